package com.ibm.productivity.tools.core.preferences;

import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.internal.core.util.XSODCDispatchResultListener;
import com.ibm.productivity.tools.core.util.ILogger;
import com.sun.star.beans.PropertyValue;
import com.sun.star.frame.XDispatch;
import com.sun.star.frame.XDispatchProvider;
import com.sun.star.frame.XFrame;
import com.sun.star.frame.XNotifyingDispatch;
import com.sun.star.lang.XEventListener;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.uno.UnoRuntime;

/**
 * Sends configuration commands through the .uno:SodcDispatcher dispatch of a shared work frame.
 * Instances built with a root path also read configuration through SodcProperties.
 */
public class SODCConfigSettings
{
	private static final ILogger logger = LoggerAdvisor
		.getLogger(SODCConfigSettings.class);

	public SODCConfigSettings ()
	{}

	/**
	 * Set by the result listener. sendConfigMsgWithFeedback returns this field, so a call that
	 * gets no result returns null.
	 */
	PropertyValue[] properties = null;
	private boolean isValueReturned = false;
	private final String aApplyChangesUrl = "SODCConfig:ColorTable.ApplyChanges()";

	/**
	 * Static, so the frame and dispatcher are shared by all instances; they are cleared together
	 * when the connection terminates.
	 */
	static XFrame xFrame = null;
	static XNotifyingDispatch xNotifyingDispatcher = null;

	/**
	 * @return The xNotifyingDispatcher (XNotifyingDispatch) instance for the .uno:SodcDispatcher.
	 */
	public synchronized XNotifyingDispatch GetNotifyingDispatcher ()
	{
		XDispatchProvider xDispProvider = null;
		XFrame tempFrame = null;

		// Get the workframe for OO connection;
		// the dispatcher is only looked up again when the workframe changes
		tempFrame = getWorkFrame();
		// Compared by reference: the dispatcher is queried again only when getWorkFrame returns a
		// different frame object.
		if (xFrame != tempFrame) {
			xFrame = tempFrame;
			xDispProvider = 
				(XDispatchProvider) UnoRuntime.queryInterface( 
					XDispatchProvider.class, xFrame);

			if (xDispProvider == null) 
	            return null;

			// Get the SodcDispatcher
			com.sun.star.util.URL[] url = new com.sun.star.util.URL[1];
			url[0] = new com.sun.star.util.URL();
			url[0].Complete = ".uno:SodcDispatcher";
			// Empty target frame name and zero search flags.
			XDispatch dispatcher =xDispProvider.queryDispatch(url[0],"",0);
			
			// Null when the dispatch does not support notification; callers then drop the message.
			xNotifyingDispatcher = (XNotifyingDispatch) UnoRuntime
				.queryInterface(XNotifyingDispatch.class, dispatcher);
			
		}
		return xNotifyingDispatcher;
	}

	/**
	 * Send a config msg thru dispatch to the URL.
	 */
	public void sendConfigMsg (String cmdUrl, PropertyValue[] args)
	{
		com.sun.star.util.URL[] url = new com.sun.star.util.URL[1];
		url[0] = new com.sun.star.util.URL();
		url[0].Complete = cmdUrl;

		try {
			// Get dispatcher
			XNotifyingDispatch xNotifyingDispatcher = GetNotifyingDispatcher();
			if(xNotifyingDispatcher == null) {
				return;
			}
			
			// Dispatch the command with no return from server

			xNotifyingDispatcher.dispatch(url[0], args);
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Send a config msg with request for info thru dispatch to the URL.
	 */
	public PropertyValue[] sendConfigMsgWithFeedback (
		String cmdUrl, PropertyValue[] args)
	{
		com.sun.star.util.URL[] url = new com.sun.star.util.URL[1];
		url[0] = new com.sun.star.util.URL();
		url[0].Complete = cmdUrl;

		try {
			// Reset before dispatching; the listener sets it once a result arrives.
			isValueReturned = false;
			properties = null;
			// Get dispatcher
			XNotifyingDispatch xNotifyingDispatcher = GetNotifyingDispatcher();
			if(xNotifyingDispatcher == null) {
				return properties;
			}

			// Dispatch the command; the listener receives the returned properties
			xNotifyingDispatcher.dispatchWithNotification(url[0], args,
				new XSODCDispatchResultListener() {
					public void dispatchFinished(
						com.sun.star.frame.DispatchResultEvent event)
					{
						properties = (PropertyValue[]) event.Result;
						isValueReturned = true;
						// Locks the same dispatcher object the caller waits on, so notify wakes
						// that wait.
						synchronized (xNotifyingDispatcher) {
							xNotifyingDispatcher.notify();
						}
					}

					public void disposing(com.sun.star.lang.EventObject event)
					{}
		
					// A fresh UNO id for each listener, returned by getOid.
					final String Oid = java.util.UUID.randomUUID().toString();
		
					public String getOid () {
						return Oid;
					}
				});

			// This is a synchronous call.
			// So need to wait till the property returned from OOo.
			if (isValueReturned) {
				return properties;
			}

			// The listener will notify when Done.
			synchronized (xNotifyingDispatcher) {
				try {
					xNotifyingDispatcher.wait(20000L);
				} catch (InterruptedException e) {
					if(logger.isTraceEventEnabled()) {
					    logger.traceEvent(this, "sendConfigMsgWithFeedback", "InterruptedException", e);
					}
				}
			}

		} 
		catch (Exception ex) {
			if(logger.isTraceEventEnabled()) {
               logger.traceEvent(this, "sendConfigMsgWithFeedback", "Exception", ex);
            }
		}
		return properties;
	}

	/**
	 * Apply the changes to the OpenOffice.
	 */
	public void ApplyChanges (PropertyValue[] args)
	{
		sendConfigMsg(aApplyChangesUrl, args);
	}

	static XFrame frame = null;

	/**
	 * Creates the work frame once per connection. It tries the Frame service first, falls back to
	 * Task, and then initializes the frame with no container window.
	 */
	public static XFrame getWorkFrame ()
	{
		if (frame == null) {  
			// new frame needs to be created

			// Register disposing mechanism.
			// When the connection terminates, clear all the cached frames so that
			// they can be reinitialized.
			registerTerminateListener();
			
			XMultiServiceFactory factory = SuperODCPlugin
				.getDefault().getConnectionService().getServiceFactory();
			
			try {
				Object object = factory.createInstance("com.sun.star.frame.Frame");
				if (object == null) {
					object = factory.createInstance("com.sun.star.frame.Task");
				}

				frame = (XFrame) UnoRuntime.queryInterface(XFrame.class, object);

				// frame stays null if neither service yields an XFrame, so the next call tries
				// again.
				if (frame != null) {
					frame.initialize(null);
				}
			} catch (Exception ex) {
				// The exception is printed only when warnings are enabled.
				if(logger.isWarnEnabled()) {
					ex.printStackTrace();
				}
			}
		}

		return frame;
	}
	
	public static void registerTerminateListener(){
		SuperODCPlugin.getDefault().getConnectionService().addTerminatedListener(new XEventListener() {
		
			public void disposing(com.sun.star.lang.EventObject evtObj){
				// Set all the frames to NULL.
				frame = null;
				xFrame = null;
				xNotifyingDispatcher = null;
			}
		});
		
	}

	/**
	 * Only this constructor sets propertyRead. The property methods throw NullPointerException on
	 * an instance built with the no-argument constructor.
	 */
	public SODCConfigSettings (String rootPath) throws com.sun.star.uno.Exception {
		propertyRead = new SodcProperties(rootPath);
	}

	private SodcProperties propertyRead = null;
	
	public Object getPropertyValue (String propertyName) throws com.sun.star.uno.Exception {
		return propertyRead.getPropertyValue(propertyName);
	}

	public void disposeSodcReader () {
		propertyRead.dispose();
	}

	/**
	 * Same as ApplyChanges(PropertyValue[]), but with a caller-chosen command URL.
	 */
	public void ApplyChanges (String cmdUrl, PropertyValue[] args)
	{
		sendConfigMsg(cmdUrl, args);
	}

	public Object[] getSubNodeList (String subPath) throws com.sun.star.uno.Exception{
		return propertyRead.getSubNodeList(subPath);
	}

	public Object getSubPropertyValue( Object subNode, String propertyName ) throws com.sun.star.uno.Exception {
		return propertyRead.getSubPropertyValue(subNode, propertyName);
	}

}
