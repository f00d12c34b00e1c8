/*
 * Sends an office slot command, with the property arguments it has collected, through the UNO
 * dispatch framework of a RemoteOfficeFrame, and attaches or detaches status listeners for that
 * slot or for a given command URL. execute turns the slot into a "slot:<n>" URL, picks a frame,
 * asks it for an XDispatch and dispatches. Listener calls either use the slot's status URL
 * directly or go through a Dispatcher built by getDispatch. getDispatch runs its query on a worker
 * thread while an SWT UI thread keeps handling events. execute and the listener methods lock on
 * the frame object passed in.
 */
package com.ibm.productivity.tools.ui.internal.core;

import com.sun.star.beans.PropertyState;
import com.sun.star.beans.PropertyValue;
import com.sun.star.frame.XDispatch;
import com.sun.star.frame.XDispatchProvider;
import com.sun.star.frame.XFrame;
import com.sun.star.frame.XStatusListener;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.util.URL;
import com.sun.star.util.XURLTransformer;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.widgets.Display;


public class OfficeCommand {
	
	private static Logger logger = 
		Logger.getLogger(OfficeCommand.class.getPackage().getName());
	
	private short mSlot;
	/**
	 * Static, so it is shared by every instance; it holds the worker started by
	 * runWithUIInteraction and is null when none runs.
	 */
	private static Thread runningBlockMethodThread = null;
	/**
	 * PropertyValue arguments, passed to dispatch in the order they were added.
	 */
	private List  mProps = new ArrayList();

	public OfficeCommand(short slot, PropertyValue[] args){
		mSlot = slot;
		// A null array throws NullPointerException here.
		for (int i=0; i<args.length; i++) mProps.add(args[i]);
	}
	
	public OfficeCommand(short slot){
		mSlot = slot;
	}
	
	public synchronized void appendParameter(String name, Object value){
		// Each call adds a new entry, even when the name is already present.
		mProps.add(new PropertyValue(name, 0, value, 
				PropertyState.DIRECT_VALUE));
	}

	private URL[] assembleUrl(XURLTransformer xURLTransformer){
		URL[] urls = new URL[1];
		// For slot 5504 this gives Complete "slot:5504"; parseSmart with the "slot" protocol fills
		// Main, which then replaces Complete.
		urls[0] = new com.sun.star.util.URL( "slot:" + Short.toString(mSlot),
								  "", "", "", "", "", (short)0, "", "", "", "");
		xURLTransformer.parseSmart( urls, "slot");
		urls[0].Complete = urls[0].Main;
		return urls;
	}

	/**
	 * The office tells the changes of a slot's state only to the listeners of its command URL,
	 * which the menu config file names; a slot that it doesn't name keeps its slot URL.
	 */
	private URL[] assembleStatusUrl(XURLTransformer xURLTransformer){
		URL[] urls = assembleUrl(xURLTransformer);
		String command = (String) Util.buildMenuMap(Util.getMenuConfigFilePath()).get(Short.toString(mSlot));
		if (command != null) {
			urls[0].Complete = command;
			xURLTransformer.parseStrict(urls);
		}
		return urls;
	}
	
	public synchronized boolean execute(RemoteOfficeFrame office ){
	    synchronized(office){	
			URL[] urls=assembleUrl(office.mURLTransformer);
			// Slot 5504 goes to the main frame; any other slot goes to the current frame.
			XFrame xFrame = urls[0].Main.equals("slot:5504") ? 
							office.getMainFrame() : office.getCurrentFrame() ;
			XDispatchProvider xDispProvider = (XDispatchProvider)
		    UnoRuntime.queryInterface ( XDispatchProvider.class, xFrame );
			// false means nothing was sent; true only means dispatch was called.
			if (xDispProvider == null) return false;
			XDispatch xDisp = xDispProvider.queryDispatch(urls[0], "", 0);
			if( xDisp == null ) return false;
			xDisp.dispatch(urls[0], (PropertyValue[])
			    mProps.toArray(new PropertyValue[mProps.size()]));
    	}
	    // The method holds this command's monitor, so waiters on this object are woken after the
	    // dispatch.
	    notifyAll();
	    return true;
	}
	
	public XDispatch addStatusListener(RemoteOfficeFrame office, 
			XStatusListener xListener,  XDispatchProvider xDispProvider){
	    synchronized(office){
			if (xDispProvider == null) return null ;
			// Uses the command URL from the menu map when one exists, so the listener hears the
			// office's state changes.
			URL[] urls=assembleStatusUrl(office.mURLTransformer);
			XDispatch xDisp = xDispProvider.queryDispatch(urls[0], "", 0);
			if (xDisp == null) return null;
			xDisp.addStatusListener(xListener, urls[0]);
			return xDisp;
	    }
	}
	    
	
	public XDispatch addStatusListener(RemoteOfficeFrame office, 
	        XStatusListener xListener,  XDispatchProvider xDispProvider, 
	        String command){
	    synchronized(office){ 
		    // getDispatch builds a new Dispatcher for the command URL on each call.
		    Dispatcher dispatcher=getDispatch(command,office,xDispProvider); 
		    if (dispatcher==null) return null;
		    dispatcher.addListener(xListener);
		    return dispatcher.getXDispatch();
		}
	}
	
	class RunnableWithReturnValue implements Runnable {
	    public Dispatcher dispatcher=null;
	    public String commandURL;
	    public RemoteOfficeFrame  frame;
	    public XDispatchProvider xDispatchProvider;
	    
		public void run(){
		    URL[] urls=new URL[1];
		    urls[0]=new URL();
		    urls[0].Complete=commandURL;
			// parseStrict fills the other URL fields from Complete before the query.
			frame.mURLTransformer.parseStrict(urls); 
		    XDispatch xDispatch=xDispatchProvider.queryDispatch(urls[0],
		            "",55);
		    // dispatcher stays null when no dispatch is found, which getDispatch returns to its
		    // caller.
		    if(xDispatch!=null) 
		        dispatcher=new Dispatcher(urls[0], xDispatch);
		}
	}
	
	public void runBlockingMethodWithUIInteraction(Runnable methodToCall) {
		// Only a thread that owns an SWT Display takes the worker path; any other thread runs the
		// method itself and blocks.
		if (Display.findDisplay(Thread.currentThread()) != null)
			{ runWithUIInteraction(methodToCall); }
		else 
		    methodToCall.run();
	}

	// Runs the method on a worker thread while keeping the UI event loop alive.
	private static void runWithUIInteraction(Runnable methodToCall) {
		Display display = Display.getCurrent();

		// An event handler run by readAndDispatch may call in again; it waits here until the
		// earlier worker ends, so one worker runs at a time.
		while (runningBlockMethodThread != null && runningBlockMethodThread.isAlive()) {
			if (!display.readAndDispatch()) {
				try {
					// Sleeping 3 ms when no event is pending keeps the loop from spinning.
					Thread.sleep(3);
				} catch (InterruptedException e) {
					logger.log(Level.WARNING, e.getMessage());
				}
			}
		}

		try {
			runningBlockMethodThread = new Thread(methodToCall);
			runningBlockMethodThread.start();
			while (runningBlockMethodThread != null && runningBlockMethodThread.isAlive()) {
				try {
					if (!display.readAndDispatch()) {
						Thread.sleep(3);
					}
				} catch (Throwable e) {
					logger.log(Level.WARNING, e.getMessage());
				}
			}
		} finally {
			// Cleared even on failure so the next call does not wait on a dead entry.
			runningBlockMethodThread = null;
		}
	}

	public Dispatcher getDispatch(String commandURL, RemoteOfficeFrame frame,
			XDispatchProvider xDispatchProvider){
	    RunnableWithReturnValue runnable = new RunnableWithReturnValue();
	    runnable.commandURL=commandURL;
	    runnable.frame=frame;
	    runnable.xDispatchProvider=xDispatchProvider;
	    runBlockingMethodWithUIInteraction(runnable);
	    // Read only after the worker thread has ended, so the value set in run is visible here.
	    return runnable.dispatcher;
	}
	
	public void removeStatusListener(RemoteOfficeFrame frame, 
            XStatusListener statusListener, XDispatchProvider xDispProvider) {
		synchronized(frame){
		
			// Both a null provider and a missing dispatch make this a silent no-op.
			if (xDispProvider == null) return;
			URL[] urls=assembleStatusUrl(frame.mURLTransformer);
			XDispatch xDisp = xDispProvider.queryDispatch(urls[0], "", 0);
			if (xDisp == null) return ;
			xDisp.removeStatusListener(statusListener, urls[0]);
		}
    }
	
	public void removeStatusListener(RemoteOfficeFrame frame,
			XStatusListener xListener,XDispatchProvider xDispProvider, String command) {
	    synchronized(frame){ 
			Dispatcher dispatcher=getDispatch(command, frame,xDispProvider);
			if( dispatcher==null ) return;
			dispatcher.removeListener( xListener );
	    }
	}
	
	
}
