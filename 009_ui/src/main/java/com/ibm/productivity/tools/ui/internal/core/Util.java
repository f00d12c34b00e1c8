/*
 * Connects the SWT workbench to a remote office process over UNO. It loads, stores, prints, zooms
 * and closes office documents, creates the office window placed inside a viewer's shell, and
 * tracks whether an office modal dialog is open. Long office calls run on a worker thread through
 * runBlockingMethodWithUIInteraction, which keeps dispatching SWT events on the calling thread
 * until the worker ends. loadDocument, storeDocument and createRemoteWindow wrap their work in a
 * local Runnable whose fields carry the result or exception back to the caller. Shared state lives
 * in static fields: the modal-dialog flag and shell, docLoadNum, the cached menu map, and the
 * per-shell worker thread kept in the shell's data, which disposing clears.
 */
package com.ibm.productivity.tools.ui.internal.core;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.preferences.SODCConfigSettings;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.ui.RichDocumentControl;
import com.ibm.productivity.tools.ui.exception.BufferSizeExceededException;
import com.ibm.productivity.tools.ui.exception.InvalidDocumentFormatException;
import com.ibm.productivity.tools.ui.exception.ServiceNotConnectedException;
import com.ibm.productivity.tools.ui.internal.ProductivityToolsUIPlugin;
import com.ibm.productivity.tools.ui.model.AsyncLoadingListener;
import com.ibm.productivity.tools.ui.viewer.RichDocumentModifyListener;
import com.sun.star.awt.Rectangle;
import com.sun.star.awt.WindowClass;
import com.sun.star.awt.WindowDescriptor;
import com.sun.star.awt.XPointer;
import com.sun.star.awt.XSystemDependentWindowPeer;
import com.sun.star.awt.XToolkit;
import com.sun.star.awt.XWindow;
import com.sun.star.awt.XWindowPeer;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.PropertyVetoException;
import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.beans.XPropertySet;
import com.sun.star.chart.XChartDocument;
import com.sun.star.frame.FeatureStateEvent;
import com.sun.star.frame.XCloseReferenceDialog;
import com.sun.star.frame.XComponentLoader;
import com.sun.star.frame.XController;
import com.sun.star.frame.XDesktop;
import com.sun.star.frame.XDispatchProvider;
import com.sun.star.frame.XFrame;
import com.sun.star.frame.XModel;
import com.sun.star.frame.XStatusListener;
import com.sun.star.frame.XStorable;
import com.sun.star.io.NotConnectedException;
import com.sun.star.io.XOutputStream;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.system.XOfficeBridgeNum;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.util.XCloseable;
import com.sun.star.view.XPrintable;
import com.sun.star.view.XViewSettingsSupplier;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.nio.channels.FileLock;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * All members are static, and the class keeps its shared state only in static fields.
 */
public class Util {
	public static final int MODALDIALOG_NORMAL_CLOSE = 0;
	public static final int MODALDIALOG_NORMAL_OPEN = 1;
	public static final int MODALDIALOG_CLOSE_BEFORE_OTHERFRAME_OPENING = 2;
	public static final int MODALDIALOG_CLOSE_AFTER_OTHERFRAME_OPENING = 3;


	/**
	 * Incremented when a load's worker starts and decremented after _loadDocument returns or a
	 * checked failure is caught, so it is nonzero while a viewer-driven load is running.
	 */
	public static int docLoadNum = 0;
	/**
	 * Relative to the plugin bundle's root entry; getMenuConfigFilePath resolves it to a local
	 * file path for buildMenuMap.
	 */
	private static final String cfgName = "config/IPTUI_SID_Common.TXT";
	private static final ILogger LOGGER = LoggerAdvisor.getLogger(Util.class);
	/**
	 * Set together with isSODCModalDialogOpened by setModalDialogStatus: the workbench shell that
	 * was active when the dialog opened, or null while none is open.
	 */
	public static Shell shellWithModalDialog = null;
	public static boolean isSODCModalDialogOpened = false;
	/**
	 * Display-wide SWT.Activate filter, installed only while a modal office dialog is open. If the
	 * active workbench shell is enabled, it is disabled again. If it is already disabled and the
	 * OS is Windows, activating any other shell sends activation back to the shell that owns the
	 * dialog.
	 */
	private static Listener activateListener = new Listener() {
		public void handleEvent(Event event) {
			Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
			if (shell.getEnabled()) {
				shell.setEnabled(false);
			}
			else if (RemoteOfficeFrame.isWindowsOS == true) {
				if (shell != shellWithModalDialog) {
					shellWithModalDialog.setActive();
				}
			}
		}
	};
	/**
	 * Resource URL that _loadDocument attaches to new factory documents, together with a
	 * MediaType, so the model has a location to store to.
	 */
	public static final String streamURL = "private:stream";
	
	/**
	 * Calls must come in open/close pairs, because opening adds the filter and closing removes it.
	 * The active workbench window is read here, so this runs on the UI thread. Opening records the
	 * shell before the filter can fire, so the listener always has a target.
	 */
	public static void setModalDialogStatus(boolean open) {
		isSODCModalDialogOpened = open;
		if (open) {
			shellWithModalDialog = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
			Display.getDefault().addFilter(SWT.Activate, activateListener);
		}
		else {
			shellWithModalDialog = null;
			Display.getDefault().removeFilter(SWT.Activate, activateListener);
		}		
	}

	/**
	 * Resolves cfgName against the bundle root and converts the result to a local file URL, whose
	 * path is returned. A malformed URL or an I/O failure is logged and yields null.
	 */
	public static String getMenuConfigFilePath() {
		try {
			return Platform.asLocalURL(
					new URL(ProductivityToolsUIPlugin.getInstance().getBundle().getEntry("/"), cfgName)).getPath();
		} catch (MalformedURLException e) {
			if (LOGGER.isErrorEnabled()) {
				LOGGER.error(LogMessage.get_menuconfigpath_failed, new Object[] {"Util.getMenuConfigPath"}, e);
			}		
		} catch (IOException e) {
			if (LOGGER.isErrorEnabled()) {
				LOGGER.error(LogMessage.get_menuconfigpath_failed, new Object[] {"Util.getMenuConfigPath"}, e);
			}				
		}

		return null;
	}

	public static boolean getModalDialogStatus() {
		return isSODCModalDialogOpened;
	}
	
	/**
	 * Sets the enabled state of the shell of each open workbench window, using the count and the
	 * array read at entry.
	 */
	public static void enableWorkbenchWindows(RichDocumentControl viewer, boolean enabled) {
		int workbenchWindowNum = PlatformUI.getWorkbench().getWorkbenchWindowCount();
		IWorkbenchWindow[] workbenchWindows = PlatformUI.getWorkbench().getWorkbenchWindows(); 
		
		for (int i=0; i<workbenchWindowNum; i++) {
			workbenchWindows[i].getShell().setEnabled(enabled);
		}		
	}	
	
	/**
	 * Only the viewer's own shell changes; other workbench windows keep their state.
	 */
	public static void enableTopWindow(RichDocumentControl viewer, boolean enabled) {
		viewer.getShell().setEnabled(enabled);
	}
	
	/**
	 * syncExec runs the focus call on the UI thread and blocks the caller until it is done, so a
	 * worker thread can call this too.
	 */
	public static void setFocusOnTopWindow(final RichDocumentControl viewer) {
		Display.getDefault().syncExec(new Runnable(){
			public void run() {
				viewer.getShell().setFocus();
			}
		});		
	}


	 /**
	  * Creates a top-level office window sized to the viewer and parented to the native handle
	  * aParentHandle, and returns it as an XWindow. The method is synchronized on the class, so
	  * window creations run one at a time. If the Toolkit service can't be created, the error is
	  * logged and null is returned.
	  */
	 static synchronized XWindow createRemoteWindow(RichDocumentControl viewer, int aParentHandle) {		
		// With no viewer to measure, the window is 1x1. It then also has no parent, and the
		// creation runs inline on the calling thread.
		int width = 1;
		int height = 1;
		if (viewer != null) {
			width = viewer.getSize().x;
			height = viewer.getSize().y;
		}

		Rectangle rectangle = new Rectangle(0, 0, width, height);

		final WindowDescriptor desc = new WindowDescriptor();
		desc.Type = WindowClass.TOP;
		// SODCWinWrapper presents the raw handle as the system-dependent parent peer that the
		// window descriptor needs.
		desc.Parent = viewer!=null ? (XWindowPeer) new SODCWinWrapper(aParentHandle) : null;
		desc.Bounds = rectangle;
		desc.WindowServiceName = "workwindow";
		desc.WindowAttributes = 1;

		try { 
			Object toolkit = ProductivityToolsUIPlugin.getInstance().getConnectionService().getServiceFactory().createInstance(
					"com.sun.star.awt.Toolkit"); 

			final XToolkit xToolkit = ( XToolkit ) UnoRuntime.queryInterface(XToolkit.class, toolkit); 

			// A local class lets the worker thread hand the created peer back through a field. If
			// createWindow throws, the field stays null.
			class RunnableWithReturnValue implements Runnable {
				public XWindowPeer xWindowPeer;

				public void run() {
					try {
						xWindowPeer = xToolkit.createWindow(desc);
					} catch (com.sun.star.lang.IllegalArgumentException e) {
						if (LOGGER.isErrorEnabled()) {
							LOGGER.error(LogMessage.create_window_failed, new Object[] {"XToolkit.creatWindow"}, e);
						}	
						e.printStackTrace();
					}
				}
			}
			
			RunnableWithReturnValue runnable = new RunnableWithReturnValue();
			
			// If the viewer is already disposed, the runnable never runs and the peer stays null.
			// The field is read only after the worker has ended, and detecting the thread's end
			// makes its write visible here.
			runBlockingMethodWithUIInteraction(viewer, runnable);
			
			XWindowPeer peer = runnable.xWindowPeer;

			XWindow ww = (XWindow) UnoRuntime.queryInterface(XWindow.class, peer);

			return ww;
		} catch(com.sun.star.uno.Exception e) { 
			if (LOGGER.isErrorEnabled()) {
				LOGGER.error(LogMessage.create_window_failed, new Object[] {"Util.createRemoteWindow"}, e);
			}	
		} 
		return null;
	} 
  
	/**
	 * Runs runnable on a new thread while the calling UI thread keeps dispatching SWT events, and
	 * returns only after that thread has ended. A null viewer runs it inline; a disposed viewer
	 * returns without running it. Calls for the same shell are serialized: a thread still stored
	 * under the shell's key is waited for, with events still dispatched, before the new thread
	 * starts and takes its place.
	 */
	public static void runBlockingMethodWithUIInteraction(RichDocumentControl viewer, Runnable runnable) {
		if (viewer == null) {
			runnable.run();
			return;
		}
		if (viewer.isDisposed()) {
			return;
		}
		
		Display display = Display.getDefault();
		Control control = viewer.getShell();
		Thread thread;
		
		
		// The key is per shell: the shell's hash code followed by "BlockMethod", for example hash
		// 12345 gives "12345BlockMethod".
		String key = new Integer(control.hashCode()).toString() + "BlockMethod";
		thread = (Thread)control.getData(key);
		if (thread != null) {
			// Events are dispatched during this wait too. So if a handler run by an outer call's
			// loop calls this method again, the nested call waits here for the outer worker to
			// finish.
			while(thread.isAlive()) {
				if (!display.readAndDispatch()) {
					try {
						// Sleeping 10 ms whenever no event is pending keeps the loop from spinning
						// a core.
						Thread.sleep(10);
					} catch (InterruptedException e) {
						if (LOGGER.isErrorEnabled()) {
							LOGGER.error(LogMessage.thread_iterrupted, new Object[] {"runBlockingMethodWithUIInteraction"}, e);
						}	
						e.printStackTrace();
					}						
				}				
			}
		}
		
		thread = new Thread(runnable);
		// The thread stays in the shell's data after it ends; later calls see it as no longer
		// alive, and disposing removes it.
		control.setData(key, thread);
		thread.start();

		// Both cursors are created for each call and disposed in finally, since SWT cursors hold
		// native resources.
		Cursor waitCursor = new Cursor(null, SWT.CURSOR_WAIT);
		Cursor arrowCursor = new Cursor(null, SWT.CURSOR_ARROW);

		try {
			while (thread.isAlive()) {
				// While an office modal dialog is open, the arrow cursor is shown so the dialog
				// can be used; otherwise the wait cursor marks the shell as busy.
				if (getModalDialogStatus()) {
					control.setCursor(arrowCursor);
				} else {
					control.setCursor(waitCursor);
				}
				
				// Any Throwable raised while dispatching an event is swallowed, so the loop keeps
				// waiting until the worker ends.
				try {
					if (!display.readAndDispatch()) {
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							if (LOGGER.isErrorEnabled()) {
								LOGGER.error(LogMessage.thread_iterrupted, new Object[] {"runBlockingMethodWithUIInteraction"}, e);
							}	
						}					
					}
				} catch (Throwable th) {
				}
			}
		} finally {
			// Setting null restores the control's default cursor before the two cursors are
			// disposed.
			control.setCursor(null);
			waitCursor.dispose();
			arrowCursor.dispose();
		}
	}
   	     
	/**
	 * Appends path and a ";" separator to the sodc.library.path system property, starting from
	 * empty when it is unset. For example, a value "a;" followed by AddPath("b") gives "a;b;".
	 * Always returns true.
	 */
	public static boolean AddPath(String path) {
		String libPath = System.getProperty("sodc.library.path");
		if (libPath == null) {
			libPath = new String();
		}
		System.setProperty("sodc.library.path", libPath + path + ";");
		return true;
	}

	public static XFrame getWorkFrame() {
		return SODCConfigSettings.getWorkFrame();
	}
 

 	/**
 	 * Loads url into mFrame on a worker thread through _loadDocument, and disables the viewer's
 	 * shell while the load runs. Errors are rethrown on the caller's thread as IOException: a load
 	 * failure as it is, and an office I/O error from closing the stream converted with its stack
 	 * trace. A NotConnectedException from closing the stream is dropped, and the loaded document
 	 * is still returned.
 	 */
 	public static XComponent loadDocument(RichDocumentControl viewer, XFrame mFrame,String url ,com.sun.star.io.XInputStream inStream, boolean readOnly, boolean hidden, String targetFrame, String filterName, boolean docIsTemplate, boolean bAsync, AsyncLoadingListener listener ) throws IOException {

		class RunnableWithReturnValue implements Runnable {
			public XComponent xDocument;
			public IOException exception = null;
			
			public void run() {
				docLoadNum++;
				try {
					xDocument = _loadDocument(mFrame, url, inStream, readOnly, hidden, targetFrame, filterName, docIsTemplate, bAsync, listener);
					// The input stream is closed only after a load that did not throw; a failed
					// load leaves it open.
					if(inStream!=null)inStream.closeInput();
				}catch(IOException e) {
					exception = e;
				}catch( NotConnectedException e ) {
				}catch( com.sun.star.io.IOException e ) {
					exception = new IOException(e.getMessage());
					exception.setStackTrace(e.getStackTrace());
				}			
				docLoadNum--;
				
			}
		}
		
		RunnableWithReturnValue runnable = new RunnableWithReturnValue();
		
		// isDisabled records whether this call did the disabling, so a shell that someone else had
		// already disabled stays disabled afterwards.
		boolean isDisabled = false;
		Shell shell = null;
		
		if (viewer != null) {
			shell = viewer.getShell();
			
			if (shell.isEnabled()) {
				isDisabled = true;				
				shell.setEnabled(false);
			}
		}
		
		runBlockingMethodWithUIInteraction(viewer, runnable);
		
		if (isDisabled && shell != null) {
			shell.setEnabled(true);
		}
		
		// Rethrown here rather than in run, so the exception reaches the caller's thread instead
		// of ending the worker.
		if (runnable.exception != null) {
			throw runnable.exception;			
		}
		
		return runnable.xDocument;
	}

	
	/**
	 * Loads url into a new "_blank" frame through a freshly created Desktop service. It uses no
	 * viewer and no worker thread, and turns office exceptions into an IOException that keeps only
	 * the message.
	 */
	public static XComponent loadDocument(XMultiServiceFactory mServiceFactory,
     		String url, com.sun.star.io.XInputStream inStream,
			boolean readOnly, boolean hidden, String filterName, boolean docIsTemplate,  boolean bAsync, AsyncLoadingListener listener ) throws IOException 
	{
	 	
		XComponent        xDocument = null;
		PropertyValue     prop      = null;

		Vector  vProperties=prepareProperties(inStream,readOnly,hidden,filterName,docIsTemplate,bAsync,listener);
		try {

			Object oDesktop = mServiceFactory.createInstance("com.sun.star.frame.Desktop");
			XDesktop xDesktop = (XDesktop)UnoRuntime.queryInterface(XDesktop.class, oDesktop);
			XComponentLoader xCompLoader = (XComponentLoader) UnoRuntime.queryInterface(XComponentLoader.class, xDesktop);

			PropertyValue[] propValAry = new PropertyValue[vProperties.size()];
			if (vProperties.size()>0)
				vProperties.copyInto(propValAry);
			xDocument = xCompLoader.loadComponentFromURL(url, "_blank", 0, propValAry);

		}catch (com.sun.star.uno.Exception e) {
			throw new IOException( e.getMessage() );
		}

	 return xDocument;
	}

	/**
	 * Returns null without loading when mFrame is null. For "private:factory/" URLs the new model
	 * is then attached to streamURL with a MediaType built from the URL. For example,
	 * "private:factory/simpress?slot=10425" loses its slot, and substring(17) skips the
	 * 16-character prefix plus one more character, leaving "impress". That gives
	 * "application/vnd.sun.xml.impress"; "swriter" likewise gives "writer".
	 */
	private static XComponent _loadDocument(XFrame mFrame,String url, com.sun.star.io.XInputStream inStream, boolean readOnly, boolean hidden, String targetFrame, String filterName, boolean docIsTemplate, boolean bAsync, AsyncLoadingListener listener ) throws IOException {
		if (mFrame == null)
	    	return null;

		XComponent        aCO       = null;
		PropertyValue     prop      = null;
	  
			Vector vProperties=prepareProperties(inStream,readOnly,hidden,filterName,docIsTemplate,bAsync,listener);
	  	
	  	try {
			 XComponentLoader aCompLoader = (XComponentLoader) UnoRuntime.queryInterface(
					 XComponentLoader.class, mFrame);
			 // The current controller is asked to suspend before the frame's content is replaced
			 // by the load.
			 XController controller = mFrame.getController();
			 if(controller!=null) {
					controller.suspend(true);
			   }

			 PropertyValue[] propValAry = new PropertyValue[vProperties.size()];
			  
			 if (vProperties.size()>0)
			 	vProperties.copyInto(propValAry);
			 
			// With no target frame given, the document loads into mFrame itself, found by the
			// frame's own name. The office here ends itself when a factory URL carries a slot
			// (the blank presentation's), which it has no command for: the URL goes without it.
			aCO = aCompLoader.loadComponentFromURL(url.replaceFirst("\\?slot=.*$", ""), targetFrame == null ? mFrame.getName() : targetFrame, 
					 23, propValAry);

			 // A null result means the old view was not replaced, so its controller is resumed and
			 // keeps working.
			 if(aCO==null) {
				   if(controller!=null) {
						controller.suspend(false);
				   }
			 }
			 else if (url.indexOf("private:factory/") == 0) {
				 String docType = url.replaceFirst("\\?slot=.*$", "").substring(17);
				 XModel xDocModel = (XModel) UnoRuntime.queryInterface(XModel.class, aCO);
				 PropertyValue[] pv = new PropertyValue[1];
				 pv[0] = new PropertyValue();
				 pv[0].Name = "MediaType";
				 pv[0].Value = "application/vnd.sun.xml." + docType;
				 xDocModel.attachResource(streamURL, pv);
			 }
			}catch (com.sun.star.uno.Exception e) {
				throw new IOException( e.getMessage() );
			}
			
			return aCO;
	}
	
	
	/**
	 * Builds the load descriptor in a fixed order. ReadOnly and Hidden come first, each only when
	 * true, then InputStream when one is given. Next comes either AsTemplate with AsyncMode false,
	 * or AsyncMode set to bAsync, followed by WithNotification when loading is async with a
	 * listener. FilterName comes last when given. For example, readOnly with filter "X" and
	 * nothing else set gives ReadOnly, AsyncMode=false, FilterName=X.
	 */
	private static Vector prepareProperties (com.sun.star.io.XInputStream inStream,
				boolean readOnly, boolean hidden, String filterName, boolean docIsTemplate,boolean bAsync, AsyncLoadingListener listener)
	{
		
		Vector vProperties = new Vector();
		PropertyValue     prop      = null;
		
		if ( readOnly == true ) {
		prop = new PropertyValue();

		prop.Name   = "ReadOnly";
		prop.Handle = -1;
		prop.Value  = new Boolean( true );

		vProperties.add ( prop );
		}
		
		if ( hidden == true ) {
       prop = new PropertyValue();
   
       prop.Name   = "Hidden";
       prop.Handle = -1;
       prop.Value  = new Boolean( true );
   
       vProperties.add ( prop );
       }  

		if ( inStream != null )
		{
		prop = new PropertyValue();

		prop.Name   = "InputStream";
		prop.Handle = -1;
		prop.Value  = inStream;

		vProperties.add( prop );
		}
		
		// Templates always load synchronously whatever bAsync says, and never get a notification
		// listener.
		if ( docIsTemplate ) { //use template
		    prop = new PropertyValue();
		    prop.Name   = "AsTemplate";
		    prop.Handle = -1;
		    prop.Value  = new Boolean( true );
		    vProperties.add( prop );
		    
		     prop = new PropertyValue();
		    prop.Name   = "AsyncMode";
		    prop.Handle = -1;
		    prop.Value  = new Boolean(false );
		    vProperties.add( prop );
		   
		}
		else {
			prop = new PropertyValue();
	    	prop.Name   = "AsyncMode";
	    	prop.Value = new Boolean(bAsync);
	    	vProperties.add(prop);
	    	
	    	
	    	final AsyncLoadingListener loadingListener = listener;
	    	// Only the LoadStarted, LoadFinished and LoadCancelled office events reach the
	    	// listener, each with a null argument; any other event name is ignored.
	    	if(bAsync && listener!=null) {
	    		prop = new PropertyValue();
	    		prop.Name = "WithNotification";
	    		prop.Value = new com.sun.star.document.XEventListener() {
					
					public void notifyEvent(com.sun.star.document.EventObject arg0) {
				     if("LoadStarted".equals(arg0.EventName)&&loadingListener!=null)
				     	loadingListener.loadStarted(null);
				     if("LoadFinished".equals(arg0.EventName)&&loadingListener!=null)
						     	loadingListener.loadFinished(null);
				     if("LoadCancelled".equals(arg0.EventName)&&loadingListener!=null)
					     	loadingListener.loadCancelled(null);
					}

					public void disposing(com.sun.star.lang.EventObject arg0) {
						
					}
				};
				vProperties.add(prop);
	    	}
		}

		if ( filterName != null )
		{
		prop = new PropertyValue();
			
		prop.Name   = "FilterName";
		prop.Handle = -1;
		prop.Value  = filterName;
		vProperties.add( prop );
		}			

		return vProperties;
	}



	/**
	 * Stores the document on a worker thread through _storeDocument, then closes oStream when one
	 * is given. Office exceptions become the plugin's types and are rethrown on the caller's
	 * thread: NotConnected becomes ServiceNotConnectedException, BufferSizeExceeded becomes
	 * BufferSizeExceededException, and other office I/O errors become IOException. A disposed
	 * viewer means run never executes, so false comes back.
	 */
	public static boolean storeDocument(RichDocumentControl viewer, final XComponent xComponent, final String url, final XOutputStream oStream, final boolean overwrite, final boolean hidden, final boolean compressionMode, final String filterName, final String mediaTypeStr, final String pages) throws IOException, ServiceNotConnectedException, BufferSizeExceededException {
		class RunnableWithReturnValue implements Runnable {
			public boolean successful = false;
			public Exception exception = null;
			
			public void run() {
				try {	
					successful = _storeDocument(xComponent, url, oStream, overwrite,hidden, compressionMode, filterName, mediaTypeStr, pages);
					if(oStream!=null)oStream.closeOutput();
					successful = true;
				}catch(IOException e) {
					exception = e;
				} catch (NotConnectedException e) {
					exception = new ServiceNotConnectedException();
					exception.setStackTrace(e.getStackTrace());
				} catch (com.sun.star.io.BufferSizeExceededException e) {
					exception = new BufferSizeExceededException();
					exception.setStackTrace(e.getStackTrace());
				} catch (com.sun.star.io.IOException e) {
					exception = new IOException(e.getMessage());
					exception.setStackTrace(e.getStackTrace());
				}
			}
		}

		RunnableWithReturnValue runnable = new RunnableWithReturnValue();
		
		runBlockingMethodWithUIInteraction(viewer, runnable);

		if (runnable.exception != null) {
			if (runnable.exception instanceof IOException) {
				throw (IOException)runnable.exception;
			}
	
			if (runnable.exception instanceof BufferSizeExceededException) {
				throw (BufferSizeExceededException)runnable.exception;
			}
	
			if (runnable.exception instanceof ServiceNotConnectedException) {
				throw (ServiceNotConnectedException)runnable.exception;
			}			
		}
		
		return runnable.successful;
	}

	/**
	 * Does the same store and exception mapping on the calling thread. oStream must not be null
	 * here, because it is closed after the store without a check; getDummyOutputStream supplies
	 * one whose calls do nothing. Returns true whenever nothing is thrown.
	 */
	public static boolean storeDocument(XComponent xComponent,String url, com.sun.star.io.XOutputStream oStream, boolean overwrite, boolean hidden, boolean compressionMode, String filterName, String mediaTypeStr, String pages) 
	throws IOException, BufferSizeExceededException, ServiceNotConnectedException {
		boolean succeed = false;
				
		try {	
			succeed = _storeDocument(xComponent, url, oStream, overwrite, hidden, compressionMode, filterName, mediaTypeStr, pages);
			oStream.closeOutput();
			
			return true;
		}catch (IOException e) {
			throw e;
		} catch (NotConnectedException e) {
			ServiceNotConnectedException notConnectedException = new ServiceNotConnectedException();
			notConnectedException.setStackTrace(e.getStackTrace());
			throw notConnectedException;
		} catch (com.sun.star.io.BufferSizeExceededException e) {
			BufferSizeExceededException bufferException = new BufferSizeExceededException();
			bufferException.setStackTrace(e.getStackTrace());
			throw bufferException;
		} catch (com.sun.star.io.IOException e) {
			IOException ioException = new IOException(e.getMessage());
			ioException.setStackTrace(e.getStackTrace());
			throw ioException;
		}
	}


	
	/**
	 * Adds each optional argument to the store descriptor only when it is given or true:
	 * OutputStream, Overwrite, Hidden, CompressionMode, FilterName, MediaType and Pages. It then
	 * stores through XStorable. The method returns true or throws, and office I/O errors become
	 * IOException with their stack trace kept.
	 */
	private static boolean _storeDocument(XComponent xComponent,String url, com.sun.star.io.XOutputStream oStream, boolean overwrite, boolean hidden, boolean compressionMode, String filterName, String mediaTypeStr, String pages)
		throws IOException {
		
		PropertyValue     prop      = null;
	  
			Vector vProperties=new Vector();
		 
		 if (oStream!=null){
			 prop = new PropertyValue();

			 prop.Name   = "OutputStream";
			 prop.Handle = -1;
			 prop.Value  = oStream;
	  
			 vProperties.add ( prop );
	  
		 }
		
		 
		 if ( overwrite == true ) {
			 prop = new PropertyValue();

			 prop.Name   = "Overwrite";
			 prop.Handle = -1;
			 prop.Value  = new Boolean( true );

			 vProperties.add ( prop );
	   }
		 
		 if ( hidden == true ) {
	           prop = new PropertyValue();
	       
	           prop.Name   = "Hidden";
	           prop.Handle = -1;
	           prop.Value  = new Boolean( true );
	       
	           vProperties.add ( prop );
	       }

		 if ( compressionMode == true ) {
			 prop = new PropertyValue();
		 	 prop.Name   = "CompressionMode";
		 	 prop.Handle = -1;
		 	 prop.Value  = "1";
			 vProperties.add ( prop );
		 }
		 
		  if ( filterName != null )
		  {
			  prop = new PropertyValue();   
			  prop.Name   = "FilterName";
			  prop.Handle = -1;
			  prop.Value  = filterName;
			  vProperties.add ( prop );
		  }

		  if ( mediaTypeStr != null )
		  {
			  prop = new PropertyValue();   
			  prop.Name   = "MediaType";
			  prop.Handle = -1;
			  prop.Value  = mediaTypeStr;
			  vProperties.add ( prop );
		  }
	
		  if ( pages != null )
		  {
			  prop = new PropertyValue();   
			  prop.Name   = "Pages";
			  prop.Handle = -1;
			  prop.Value  = pages;
			  vProperties.add ( prop );
		  }
	
	  
	  	 XStorable xStorable = (XStorable) UnoRuntime.queryInterface(
	            XStorable.class, xComponent);
		 PropertyValue[] propValAry = new PropertyValue[vProperties.size()];
		  
		 if (vProperties.size()>0)vProperties.copyInto(propValAry);
	  	 try {
			 // PDF export filters, whose names end in "pdf_Export" as getPdfFilterName returns, and
			 // stores to an output stream go through storeToURL. That call writes a copy and leaves
			 // the document's own location unchanged (the office can't bind a shown document to a
			 // stream). Every other store uses storeAsURL, which binds the document to url.
			 if(oStream != null || filterName != null && filterName.endsWith("pdf_Export"))
	  					xStorable.storeToURL(url,propValAry);
	  				else
	  					xStorable.storeAsURL(url,propValAry);
	  		} catch (com.sun.star.io.IOException e) {
				
					IOException ioException = new IOException(e.getMessage());
					ioException.setStackTrace(e.getStackTrace());
					throw ioException;	
	  		}
	  		return true;
	}
	
	/**
	 * Close, flush and write all return without effect, so any bytes written are discarded.
	 */
	public static XOutputStream getDummyOutputStream()
	{
		return new XOutputStream(){
			public void closeOutput() throws NotConnectedException, com.sun.star.io.BufferSizeExceededException, com.sun.star.io.IOException { 
			}

			public void flush() throws NotConnectedException, com.sun.star.io.BufferSizeExceededException, com.sun.star.io.IOException {
			}

			public void writeBytes(byte[] arg0) throws NotConnectedException, com.sun.star.io.BufferSizeExceededException, com.sun.star.io.IOException {
			}
		};
	}

	/**
	 * Checks text, then presentation, then spreadsheet document services, and returns the first
	 * one the component supports. Returns null when it supports none or offers no XServiceInfo.
	 */
	static String supportsFormat (XComponent doc) {
		XServiceInfo info = (XServiceInfo) UnoRuntime.queryInterface(XServiceInfo.class, doc);
		String string = null;
		if (info == null)
			return string;

		if (info.supportsService("com.sun.star.text.TextDocument"))
			string= "com.sun.star.text.TextDocument";
		else if (info.supportsService("com.sun.star.presentation.PresentationDocument"))
			string = "com.sun.star.presentation.PresentationDocument";
		else if (info.supportsService("com.sun.star.sheet.SpreadsheetDocument"))
			string = "com.sun.star.sheet.SpreadsheetDocument";

		return string;
	}
	
	/**
	 * A document of none of the three kinds throws InvalidDocumentFormatException; otherwise
	 * FilterProvider picks the filter for that kind and the extension ext.
	 */
	public static String getSupportFilterName(XComponent doc, String ext) throws InvalidDocumentFormatException {
	      String serviceName=Util.supportsFormat(doc);
	      if(serviceName==null) 
	    		throw new InvalidDocumentFormatException();
	      else
	    	  return new FilterProvider(serviceName).getFilterName(ext);      	    	    
	}
	
	/**
	 * Returns one PDF export filter per document kind, and null when supportsFormat finds none of
	 * the three.
	 */
	public static String getPdfFilterName(XComponent doc)
	{
        String docFormat=supportsFormat(doc);
        if(docFormat==null)
        	return null;
        else if("com.sun.star.text.TextDocument".equals(docFormat))
			return "writer_pdf_Export";
        else if("com.sun.star.sheet.SpreadsheetDocument".equals(docFormat))
        	return "calc_pdf_Export";
        else if("com.sun.star.presentation.PresentationDocument".equals(docFormat))
        	return "impress_pdf_Export";
        else
        	return null;        
        
	}
	
	/**
	 * With a viewer, printing runs on a worker thread while events keep being dispatched; a
	 * disposed viewer means nothing is printed.
	 */
	public static void printDocument(RichDocumentControl viewer, final XComponent xDoc) {
		if (viewer == null) {
			printDocument(xDoc);
		} else {
			runBlockingMethodWithUIInteraction(viewer, new Runnable() {
					public void run() {
						printDocument(xDoc);				
					}
				});
		}
		
	}
	
	/**
	 * Prints with an empty option list, so the office uses its current print settings. An illegal
	 * argument is logged and not rethrown.
	 */
	private static void printDocument(XComponent xDoc) {
        XPrintable xprt = (XPrintable)UnoRuntime.queryInterface(XPrintable.class, xDoc);
        try {
			xprt.print(new PropertyValue[0]);
		} catch (com.sun.star.lang.IllegalArgumentException e) {
			if (LOGGER.isErrorEnabled()) {
				LOGGER.error(LogMessage.print_document_failed, new Object[] {"Util.printDocument"}, e);
			}	
		}
	}
	
	/**
	 * The codes are 1 for text, 2 for spreadsheet, 3 for presentation and 0 for anything else.
	 * getBlankDocumentUrl takes the same 2 and 3, and getInplaceFrameType adds 4 for charts.
	 */
	public static int getDocumentType(XComponent doc)
	{
	     String docFormat=supportsFormat(doc);

	     if("com.sun.star.text.TextDocument".equals(docFormat))
			return 1;
	     else if("com.sun.star.sheet.SpreadsheetDocument".equals(docFormat))
	       	return 2;
	     else if("com.sun.star.presentation.PresentationDocument".equals(docFormat))
				return 3;
			
	     else
				return 0;
	}
	/**
	 * Packs the model's load arguments into one PropertyValue: the FilterName argument's value
	 * goes into Name and MediaType's into Value, for example args FilterName=F, MediaType=M give
	 * Name F and Value M. Each field stays null when its argument is absent, and a component
	 * without XModel gives null.
	 */
	public static PropertyValue getFilterMediaInfo(XComponent doc){
		PropertyValue docMediaInfo=new PropertyValue();
		docMediaInfo.Name=null;
		docMediaInfo.Value=null;
		XModel xModel = (XModel)UnoRuntime.queryInterface(XModel.class, doc);
        if( xModel == null )
            return null;
        
        PropertyValue []props = xModel.getArgs();
        for( int n = 0; n < props.length; ++n )
        {
        	PropertyValue prop=props[n];
            if( prop.Name.toString().equals("FilterName") )
            {
            	docMediaInfo.Name= prop.Value.toString();
            }
            if( prop.Name.toString().equals("MediaType") ) {
            	docMediaInfo.Value=prop.Value.toString();
            }
        }
        
        return docMediaInfo;
	}
	
	/**
	 * Looks up the type name of the filter the document was loaded with, as recorded in its model
	 * arguments.
	 */
	public static String getDocumentTypeName(XComponent doc){
		String filterName= getFilterMediaInfo(doc).Name;
	    return FilterProvider.getTypeName(filterName);
	}
	
	/**
	 * Entries read from the menu config file, keyed by their first field.
	 */
    private static Map menuMap = null;

	/**
	 * Stays null until buildMenuMap has opened a file.
	 */
	public static Map getMenuMap() {
		return menuMap;
	}
	
	/**
	 * Reads the file only once; later calls return the cached map whatever path they pass. Lines
	 * starting with "#" are skipped, and only lines with exactly two comma-separated tokens are
	 * kept: "a,b" maps a to b, while "a" or "a,b,c" is dropped. StringTokenizer ignores empty
	 * tokens, so "a,,b" also maps a to b.
	 */
	public static Map buildMenuMap(String path) {
		if(menuMap != null) {
			return menuMap;
		}

		try {
				// The reader is opened before the map is created, so a missing file leaves menuMap
				// null and a later call tries again. An I/O error after this point keeps whatever
				// entries were read so far.
				BufferedReader fileContent = new BufferedReader(new FileReader(path));
				menuMap = new HashMap();

				String key = null;
				String value = null;
				
				String line = null;
				while ((line = fileContent.readLine()) != null) {
					if (!line.startsWith("#")) {
						StringTokenizer tokenizer = new StringTokenizer(line, ",");
						if (tokenizer.countTokens() == 2) {
							key = tokenizer.nextToken();
							value = tokenizer.nextToken();
							menuMap.put(key, value);
						}
					}
				}
				
				fileContent.close();
		} catch (FileNotFoundException e) {
			if (LOGGER.isErrorEnabled()) {
				LOGGER.error(LogMessage.file_error, new Object[] {"Util.buildMenuMap"}, e);
			}	
			e.printStackTrace();			
		} catch (IOException e) {			
			if (LOGGER.isErrorEnabled()) {
				LOGGER.error(LogMessage.file_error, new Object[] {"Util.buildMenuMap"}, e);
			}	
		}
		
		return menuMap;
	}

	/**
	 * Registers a status listener for the modify-state command on the frame's current frame and
	 * returns it for removeRichDocumentListener. Only a state whose text ends in "*" notifies
	 * listener. That call is posted to the SWT thread with asyncExec, so the office callback never
	 * waits on the UI.
	 */
	public static XStatusListener addRichDocumentListener(RemoteOfficeFrame soFrame, final RichDocumentModifyListener listener) {
		XStatusListener sListener = new XStatusListener() {
				public void statusChanged(FeatureStateEvent obj) {
					if(!obj.State.toString().endsWith("*"))return;
						Display.getDefault().asyncExec(new Runnable() {
							public void run() {
									listener.statusChanged();
							}});
				}
			
				public void disposing(com.sun.star.lang.EventObject arg0) {
				}
			
			};

			
			XDispatchProvider dispatchProvider = (XDispatchProvider)UnoRuntime.queryInterface(XDispatchProvider.class, soFrame.getCurrentFrame() );
			OfficeCommand command = new OfficeCommand(InternalConstants.SID_ISMODIFY);
			command.addStatusListener(soFrame, sListener, dispatchProvider);

			return sListener;
	}
	
	/**
	 * Expects the listener returned by addRichDocumentListener for the same frame, so that the
	 * command's removal matches the registration.
	 */
	public static void removeRichDocumentListener(RemoteOfficeFrame soFrame, XStatusListener listener) {
		XDispatchProvider dispatchProvider = (XDispatchProvider)UnoRuntime.queryInterface(XDispatchProvider.class, soFrame.getCurrentFrame() );
		OfficeCommand command = new OfficeCommand(InternalConstants.SID_ISMODIFY);
		command.removeStatusListener(soFrame, listener, dispatchProvider);
	}
	
	/**
	 * Sets ZoomType through the controller's XPropertySet, or through its view settings when the
	 * controller has none, and sets ZoomValue only when val is above Short.MIN_VALUE. Passing
	 * Short.MIN_VALUE therefore keeps the current value. Property errors are logged and not
	 * rethrown.
	 */
	public static void setZoom(RemoteOfficeFrame soFrame, XComponent xDoc, short type, short val) {		
		XModel xModel = (XModel)UnoRuntime.queryInterface(XModel.class, xDoc);
        XController xController = xModel.getCurrentController();
        
        XPropertySet property = (XPropertySet)UnoRuntime.queryInterface(XPropertySet.class, xController);
        
        if(property==null) {
            XViewSettingsSupplier xViewSettingsSupplier = (XViewSettingsSupplier)UnoRuntime.queryInterface(XViewSettingsSupplier.class, xController);
            if (xViewSettingsSupplier != null) {
            	property = (XPropertySet)xViewSettingsSupplier.getViewSettings();
            }
        }
        
        try {
        	// With no property set to use, the zoom command is dispatched instead. type indexes
        	// msZoomTypes, so it must be between 0 and 4 on this path: type 0 sends Zoom.Type 1,
        	// type 1 sends 3, and type 3 sends 0.
        	if (property == null) {
        		// zoom type argument mapped to the dispatch command's zoom type values
    			short[] msZoomTypes = new short[]{1, 3, 2, 0, 4};
        		OfficeCommand command = new OfficeCommand(InternalConstants.SID_ZOOM);
        		command.appendParameter("Zoom.ValueSet", new Short(Short.MAX_VALUE));
        		command.appendParameter("Zoom.Type", new Short(msZoomTypes[type]));
        		if (val > Short.MIN_VALUE) {
        			 command.appendParameter("Zoom.Value", new Short(val));
        		}
        		 
        		command.execute(soFrame);
        	}
        	else {
        		property.setPropertyValue("ZoomType", new Short(type));
        		
        		if (val > Short.MIN_VALUE) {
        			property.setPropertyValue("ZoomValue", new Short(val));
        		}
        	}
       	} catch (UnknownPropertyException e) {
			if (LOGGER.isErrorEnabled()) {
				LOGGER.error(LogMessage.set_property_failed, 
						new Object[] {"ZoomType/ZoomValue", new Short(type)}, e);
			}	
			e.printStackTrace();
		} catch (PropertyVetoException e) {
			if (LOGGER.isErrorEnabled()) {
				LOGGER.error(LogMessage.set_property_failed, 
						new Object[] {"ZoomType/ZoomValue", new Short(type)}, e);
			}	
		} catch (com.sun.star.lang.IllegalArgumentException e) {
			if (LOGGER.isErrorEnabled()) {
				LOGGER.error(LogMessage.set_property_failed, 
						new Object[] {"ZoomType/ZoomValue", new Short(type)}, e);
			}	
		} catch (WrappedTargetException e) {
			if (LOGGER.isErrorEnabled()) {
				LOGGER.error(LogMessage.set_property_failed, 
						new Object[] {"ZoomType/ZoomValue", new Short(type)}, e);
			}	
		}
	}
	
	/**
	 * 2 gives the spreadsheet factory and 3 the presentation factory with its slot; any other
	 * value, 1 included, gives the text factory.
	 */
	public static String getBlankDocumentUrl(int type) {		
		if(2 == type) {
			return "private:factory/scalc";
		} else if(3 == type) {
			return "private:factory/simpress?slot=10425";
		} else {
			return "private:factory/swriter";
		}
	}

	public static boolean intendedcrashmessagefromsoffice = false; 
	
	static void close(XCloseable closeable){
		if(closeable==null || intendedcrashmessagefromsoffice) return;
    	// The close attempt comes after a 50 ms sleep. A veto hands the closing over to the
    	// vetoing listener, and a disposed object counts as closed. With
    	// intendedcrashmessagefromsoffice set, no close is attempted.
    	try {
    		Thread.sleep(50);
    	} catch (InterruptedException e) {}
    	try{
    		closeable.close(true);
    	}catch (com.sun.star.lang.DisposedException e) {
    	}catch (com.sun.star.util.CloseVetoException e){
    	}
	}

	/**
	 * Components that offer XCloseable go through close, which lets close listeners veto; others
	 * are disposed directly. A null component does nothing.
	 */
	public static void closeDocument(XComponent component)
	{
		if (component != null) {
	      XCloseable xCloseable = (XCloseable) UnoRuntime.queryInterface(XCloseable.class, component);
	    	if (xCloseable != null) {
	    	  	close(xCloseable);
	    	} else {
	    		component.dispose();
	    	}
		}
	}
	
	/**
	 * Uses the codes of getDocumentType plus 4 for a chart model, and checks for a chart first. A
	 * null frame, or a model without XServiceInfo, gives 0.
	 */
	static int getInplaceFrameType(XFrame xFrame){
		if (xFrame == null) {
			return 0;
		}

		Object chartObj = xFrame.getController().getModel();
		chartObj = (XChartDocument)UnoRuntime.queryInterface(XChartDocument.class, chartObj);
			
		if(chartObj!=null) return 4;

		XModel xModel = xFrame.getController().getModel();		
        if (xModel != null) {
        	XServiceInfo info = (XServiceInfo) UnoRuntime.queryInterface(XServiceInfo.class, xModel);
    		if (info == null)
    			return 0;

    		if (info.supportsService("com.sun.star.text.TextDocument"))
    			return 1;
    		else if (info.supportsService("com.sun.star.presentation.PresentationDocument"))
    			return 3;
    		else if (info.supportsService("com.sun.star.sheet.SpreadsheetDocument"))
    			return 2;
                
    		return 0; 
        }
        
        return 0;
	}

	/**
	 * Disconnects the office connection only when at most one workbench window is open, so closing
	 * one of several windows leaves the others connected.
	 */
	static public void killSvc() {
		if(PlatformUI.getWorkbench().getWorkbenchWindowCount()<=1) 
		ProductivityToolsUIPlugin.getInstance().getConnectionService().disconnect();
	}

	/**
	 * A minimal window peer that only carries a native handle: getWindowHandle returns it,
	 * getToolkit returns null, and every other call does nothing.
	 */
	private static class SODCWinWrapper implements XSystemDependentWindowPeer, XWindowPeer {
		Integer handle = null;
		public SODCWinWrapper(long hwnd)
		{
			// The long handle is narrowed to int, so only its low 32 bits are kept.
			handle = new Integer((int)hwnd);
		}
		
		/**
		 * Returns the same handle whatever process id and system type are passed.
		 */
		public Object getWindowHandle(byte[] byte0, short short1) throws com.sun.star.uno.RuntimeException {
	
			return handle;
		}

		public XToolkit getToolkit() throws com.sun.star.uno.RuntimeException {
			return null;
		}

		public void setPointer(XPointer xPointer0) throws com.sun.star.uno.RuntimeException {
		}

		public void setBackground(int int0) throws com.sun.star.uno.RuntimeException {
		}

		public void invalidate(short short0) throws com.sun.star.uno.RuntimeException {
		}

		public void invalidateRect(Rectangle rectangle0, short short1)
			throws com.sun.star.uno.RuntimeException {
		}

		public void dispose() throws com.sun.star.uno.RuntimeException {
		}

		public void addEventListener(com.sun.star.lang.XEventListener xEventListener0) throws com.sun.star.uno.RuntimeException {
		}

		public void removeEventListener(com.sun.star.lang.XEventListener xEventListener0) throws com.sun.star.uno.RuntimeException {
		}
		
	}

	/**
	 * Asks the document, through XCloseReferenceDialog, to close its reference dialog; an office
	 * I/O error is logged.
	 */
	public static void CloseReferenceDialog(XComponent mDoc)
	{
      XCloseReferenceDialog closeDialog = (XCloseReferenceDialog) UnoRuntime
              .queryInterface(XCloseReferenceDialog.class, mDoc);
      try {
		closeDialog.CloseReferenceDialog();
      } catch (com.sun.star.io.IOException e) {
  		if (LOGGER.isErrorEnabled()) {
  			LOGGER.error(LogMessage.close_referencedialog_failed, new Object[] {"XCloseReferenceDialog.CloseReferenceDialog"}, e);
  		}	
  		e.printStackTrace();
  	}
	}
		
    /**
     * Returns the number reported by the office's OfficeBridgeNum service, or 0 when the service
     * can't be created.
     */
    public static short GetBridgeNum()
    {
        short bridgeNum = 0;
        try
        {
            Object bridgeNumber = ProductivityToolsUIPlugin.getInstance().getConnectionService().getServiceFactory().createInstance("com.sun.star.system.OfficeBridgeNum");
        
            XOfficeBridgeNum xofficebridgenum = (XOfficeBridgeNum) UnoRuntime.queryInterface(XOfficeBridgeNum.class,bridgeNumber);
        
            bridgeNum = xofficebridgenum.GetBridgeNum();
        }
        catch(com.sun.star.uno.Exception e) {
        	if (LOGGER.isErrorEnabled()) {
        		LOGGER.error(LogMessage.get_brigetnum_failed, new Object[] {"Util.GetBridgeNum"}, e);
    		}
        }
        
        return bridgeNum;
    }
    
    /**
     * Tells whether the document at url may be edited: false when its local file can't be opened
     * for writing or another program holds a lock on it. A url that is no local file gives true.
     */
    public static boolean lockTest(String url) {
        RandomAccessFile file = null;
        try {
            URL fileURL = new URL(url);
            if (!"file".equals(fileURL.getProtocol())) {
                return true;
            }
            String path = fileURL.getPath();
            // A URL may name the file encoded ("a%20b.odt") or as it is ("a b.odt").
            if (!new java.io.File(path).exists()) {
                // Decoding turns "+" into a space, so "+" is encoded first to stay literal:
                // "a+b%20c" decodes to "a+b c". A stray "%" makes decode throw
                // IllegalArgumentException, which gives false.
                path = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
            }
            // Mode "rw" needs write access, so a read-only file fails here with an IOException and
            // gives false; it also creates the file when the path names none.
            file = new RandomAccessFile(path, "rw");
            // tryLock returns null when another program holds a lock on the file. A lock that is
            // obtained is released at once, since it only serves as a probe.
            FileLock lock = file.getChannel().tryLock();
            if (lock == null) {
                return false;
            }
            lock.release();
            return true;
        } catch (MalformedURLException e) {
            return true;
        } catch (IOException e) {
            return false;
        } catch (IllegalArgumentException e) {
            return false;
        } finally {
            try {
                if (file != null) {
                    file.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Removes the worker thread stored under this shell's key, so the shell no longer references
     * it and a later blocking call starts without waiting.
     */
    public static void disposing(RichDocumentControl viewer) {
    	if (viewer != null && !viewer.isDisposed()) {
    		Control control = viewer.getShell();
    		String key = new Integer(control.hashCode()).toString() + "BlockMethod";
    		control.setData(key, null);  			
    	}
    }
}
