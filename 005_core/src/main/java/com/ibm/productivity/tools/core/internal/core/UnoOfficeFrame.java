/*
 * Embeds an office frame from a UNO office process inside the native window of a SuperODCControl,
 * and wraps document loading, storing, closing, printing, zoom, page style and status-listener
 * registration around that frame. The constructor runs initialize, which creates a remote work
 * window parented to the control's native handle, then a frame initialized with that window and
 * appended to the desktop's frame list, then a URL transformer and a dispatch provider. Most
 * office calls run inside local Runnable classes handed to
 * control.runBlockingMethodWithUIInteraction, and results and exceptions come back through fields
 * of those runnables. Interfaces derived from mDocument or mFrame are cached lazily and dropped by
 * cleanup, and two statics are shared by every instance: a flag that stops doClose and a counter
 * of loads in progress.
 */
package com.ibm.productivity.tools.core.internal.core;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.internal.core.util.SODCInputStream;
import com.ibm.productivity.tools.core.internal.core.util.SODCOutputStream;
import com.ibm.productivity.tools.core.internal.core.util.XSODCStatusListener;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.core.viewer.IRichDocumentModifiedListener;
import com.sun.star.awt.Rectangle;
import com.sun.star.awt.WindowAttribute;
import com.sun.star.awt.WindowClass;
import com.sun.star.awt.WindowDescriptor;
import com.sun.star.awt.XPointer;
import com.sun.star.awt.XSystemDependentWindowPeer;
import com.sun.star.awt.XToolkit;
import com.sun.star.awt.XWindow;
import com.sun.star.awt.XWindowPeer;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XPropertySet;
import com.sun.star.frame.DispatchResultEvent;
import com.sun.star.frame.DispatchResultState;
import com.sun.star.frame.FeatureStateEvent;
import com.sun.star.frame.FrameSearchFlag;
import com.sun.star.frame.XComponentLoader;
import com.sun.star.frame.XController;
import com.sun.star.frame.XDispatch;
import com.sun.star.frame.XDispatchProvider;
import com.sun.star.frame.XDispatchResultListener;
import com.sun.star.frame.XFrame;
import com.sun.star.frame.XFrames;
import com.sun.star.frame.XFramesSupplier;
import com.sun.star.frame.XModel;
import com.sun.star.frame.XStatusListener;
import com.sun.star.frame.XStorable;
import com.sun.star.io.BufferSizeExceededException;
import com.sun.star.io.NotConnectedException;
import com.sun.star.io.XInputStream;
import com.sun.star.io.XOutputStream;
import com.sun.star.lang.DisposedException;
import com.sun.star.lang.EventObject;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XEventListener;
import com.sun.star.uno.IUnoObjectInterface;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.util.CloseVetoException;
import com.sun.star.util.URL;
import com.sun.star.util.XCloseable;
import com.sun.star.util.XModifiable;
import com.sun.star.util.XURLTransformer;
import com.sun.star.view.XPrintable;
import com.sun.star.view.XViewSettingsSupplier;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.Vector;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public abstract class UnoOfficeFrame
implements com.sun.star.lang.XEventListener
{
	private static final ILogger sLogger = LoggerAdvisor.getLogger(UnoOfficeFrame.class);

	/**
	 * The work window the frame is initialized with; initialize creates it before the frame, and
	 * closeDocument, setVisible, setEnabled and setFocus act on it.
	 */
	protected transient com.sun.star.awt.XWindow mWindow= null;
	protected transient com.sun.star.frame.XFrame mFrame;

	protected transient com.sun.star.util.XCloseable mCloseable;
	/**
	 * The loaded document, read by getXModel, getXModifiable, internalSetDocTitle and
	 * GetXDocument; closeDocument closes it and sets it to null.
	 */
	protected transient com.sun.star.lang.XComponent mDocument;
	/**
	 * Filled from mDocument the first time getXModel or getXModifiable needs them and never
	 * queried again while non-null; only cleanup resets them.
	 */
	protected transient com.sun.star.frame.XModel xModel = null;
	protected transient com.sun.star.util.XModifiable xModifiable = null;
	/**
	 * Holds whatever OfficeCommand.addStatusListener returns in addDocumentModifiedListener, so a
	 * later call replaces the earlier value.
	 */
	protected transient java.lang.Object mModifiedDisp;
	/**
	 * The dispatch provider of mFrame, set in initialize and refilled by the getDispatchProvider
	 * methods when it is null.
	 */
	protected transient com.sun.star.frame.XDispatchProvider mDispatcher;
	protected transient com.sun.star.util.XURLTransformer mURLTransformer;

	protected SuperODCControl control = null;
	/**
	 * Native window handle that becomes the parent of the remote work window through
	 * SODCWinWrapper.
	 */
	protected int handle = 0;

	/**
	 * Default URL of both option classes and the resource URL attached in internalSetDocTitle, so
	 * stream-based loads, stores and titles all use it.
	 */
	static final String streamURL = "private:stream" ;
	
	/**
	 * Shared by all instances; while true, doClose returns without closing anything.
	 */
	private static boolean m_bIntentionalCrashByRenderer = false;
	
	/**
	 * Raised by one when a load starts and lowered when the load's runnable finishes, so a
	 * non-zero value means a load is in progress.
	 */
	public static int docLoadNum = 0;

    /**
     * Toolkit from the most recent createRemoteWindow call, shared by all instances through
     * getXToolkit.
     */
    private static XToolkit xToolkit4Rmt = null ;
    
	/**
	 * initialize runs here, so the window and frame exist once construction returns; a UNO failure
	 * while building the frame is thrown as a RuntimeException.
	 */
	public UnoOfficeFrame(SuperODCControl ctrl, int handle, int style)
	{
		this.control = ctrl;
		this.handle = handle;
		initialize();
	}

	/**
	 * Creates the remote office window as a child of the control's native window
	 */
	synchronized protected XWindow createRemoteWindow()
	{
		// A 1 by 1 size is the fallback when there is no control to take the size from.
		int cx = 1;
		int cy = 1;
		if (control != null)
		{
			cx = control.getSize().x;
			cy = control.getSize().y;
		};
        final Rectangle rect = new Rectangle(0, 0, cx, cy);  
        
        final WindowDescriptor desc = new WindowDescriptor();
        desc.Type = WindowClass.TOP;
        if (control != null) 
        {
        	// The wrapper hands the toolkit the native handle through getWindowHandle, which makes
        	// the work window a child of the control's window.
        	desc.Parent = new SODCWinWrapper(handle);
        }
        else
        {
            desc.Parent = null;
        };
        desc.Bounds = rect;
        desc.WindowServiceName ="workwindow";
        desc.WindowAttributes = WindowAttribute.SHOW;
        
		try
        {
		    final XToolkit xToolkit = (XToolkit) UnoRuntime.queryInterface(XToolkit.class,
                SODCServiceConnection.getServiceFactory().createInstance("com.sun.star.awt.Toolkit"));
		    xToolkit4Rmt = xToolkit ;
		    // Runnable.run returns nothing, so the created peer is carried out in a field; when
		    // createWindow throws IllegalArgumentException it is only traced and the peer stays
		    // null.
		    class RunnableWithReturnValue implements Runnable 
		    {
		    	XWindowPeer xWindowPeer;
		    	
                public void run() {
                try
                {
                    xWindowPeer = xToolkit.createWindow(desc);
                }
                catch (com.sun.star.lang.IllegalArgumentException e1)
                {
                	if (sLogger.isTraceEventEnabled())
                	{
                		sLogger.traceEvent("UnoHelper", "createRemoteWindow-run", "IllegalArgumentException", e1);
                	}
                }
				}
            }
		    RunnableWithReturnValue ret = new RunnableWithReturnValue();
		    // The blocking call returns after the runnable has run, so ret.xWindowPeer can be read
		    // right after it.
		    control.runBlockingMethodWithUIInteraction(ret);
		    return (XWindow)UnoRuntime.queryInterface(XWindow.class, ret.xWindowPeer);
		} catch (com.sun.star.uno.Exception e) {
			if (sLogger.isTraceEventEnabled())
			{
				sLogger.traceEvent("UnoHelper", "createRemoteWindow", "Exception", e); //$NON-NLS-1$
			}
		}
		return null;
    }

	public static XToolkit getXToolkit(){
	    return xToolkit4Rmt;
    }
	/**
	 * Attaches the stream URL with a DocumentTitle property to the document model and returns what
	 * attachResource returns, or false when there is no document.
	 */
	protected boolean internalSetDocTitle(String title) throws IOException
	{
		if (mDocument !=null)
		{
			XModel xModel=getXModel();

			PropertyValue[] props = new PropertyValue[1];
			props[0] = new PropertyValue();
	        props[0].Name = "DocumentTitle";
	        props[0].Value = title;
	        return xModel.attachResource( streamURL, props );
		}
		return false;
	}
	
	/**
	 * Asks the service factory for a Frame and, if that gives null, for a Task; the frame is bound
	 * to mWindow, so mWindow has to be created first, and it is appended to the desktop's frames.
	 */
	protected com.sun.star.frame.XFrame createFrame()
	throws com.sun.star.uno.Exception
	{
		Object instance = null;
		XFrame retVal = null;
		
		instance = SODCServiceConnection.getServiceFactory().createInstance("com.sun.star.frame.Frame");
		
        if (instance == null)
        {
        	instance = SODCServiceConnection.getServiceFactory().createInstance("com.sun.star.frame.Task");
        }

        retVal = (XFrame) UnoRuntime.queryInterface(XFrame.class, instance);
        retVal.initialize(mWindow);
        // Each frame is named by its own toString, and doLoad uses that name as the default load
        // target, so loads land in this frame.
        retVal.setName(retVal.toString());
        Object desktopService = SODCServiceConnection.getServiceFactory().createInstance("com.sun.star.frame.Desktop");
		XFramesSupplier xfSup = (XFramesSupplier) UnoRuntime.queryInterface(XFramesSupplier.class,desktopService);
		XFrames xf = xfSup.getFrames();
		xf.append(retVal);
		return retVal;
	}

	/**
	 * Set the status of the control
	 * @param enabled
	 */
	public void setEnabled(boolean enabled) {
		// Works only while mWindow is set; after cleanup mWindow is null.
		mWindow.setEnable(enabled);
	}

	/**
	 * Order matters: the window comes first because createFrame binds the frame to it, and the
	 * closeable and dispatch provider are both taken from the new frame.
	 */
	protected void initialize()
	{
		if (sLogger.isTraceEntryExitEnabled())
		{
			sLogger.traceEntry(this, "initialize");
		}
		mWindow = createRemoteWindow();
		
		try
		{
			mFrame = createFrame();
			mCloseable = (XCloseable)UnoRuntime.queryInterface(XCloseable.class, mFrame);
			// Registers this object with the service connection as a termination listener.
			SODCServiceConnection.addTerminatedListener(this);
			
			Object instance = SODCServiceConnection.getServiceFactory().createInstance("com.sun.star.util.URLTransformer");
			mURLTransformer = (XURLTransformer) UnoRuntime.queryInterface(XURLTransformer.class, instance);

			mDispatcher = (XDispatchProvider) UnoRuntime.queryInterface(XDispatchProvider.class, mFrame);
			
			mFrame.activate();
			
			if (sLogger.isTraceEntryExitEnabled())
			{
				sLogger.traceExit(this, "initialize");
			}
		}
		catch (com.sun.star.uno.Exception e)
		{	
			// The failure is traced and ends the construction, so no half-built frame is handed out.
			if (sLogger.isTraceEventEnabled())
			{
				sLogger.traceEvent(this, "initialize", "unable to initialize UnoOfficeFrame", e);
			}
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Prefers the control's in-place frame when one exists and otherwise returns the main frame.
	 */
	public XFrame getCurrentFrame()
	{
		XFrame iface = control.getInplaceFrameMgr().getInplaceFrame(); 
		if (iface!=null)
			return iface;
		else
			return mFrame;
	}
		
	/**
	 * Runs on the control's blocking UI call, asks the main dispatch provider for the
	 * ".uno:SodcDispatcher" dispatch and adds the listener for the given URL; when no dispatch is
	 * returned, nothing is registered and no error is reported.
	 */
	public void registerStatusListener(final XStatusListener sl,
			final com.sun.star.util.URL url)
	{			
		control.runBlockingMethodWithUIInteraction(new Runnable(){
			public void run() { 
				// Called for its effect of filling mDispatcher from mFrame when it is null; the
				// query below then uses mDispatcher.
				getDispatchProvider();
				com.sun.star.util.URL cUrl = new com.sun.star.util.URL();
				cUrl.Complete = ".uno:SodcDispatcher";
				XDispatch dsp = mDispatcher.queryDispatch(cUrl, "", 0);
				if (dsp == null)
					return;
				dsp.addStatusListener(sl, url);
			}});			
	}
	
	/**
	 * Only drops references; nothing is closed or disposed here, and methods using control,
	 * mWindow or mFrame cannot be used afterwards.
	 */
	protected void cleanup()
	{
		if (sLogger.isTraceEntryExitEnabled())
		{
			sLogger.traceEntry(this, "cleanup");
		}
		
		mFrame = null;
		mDispatcher = null;
		mURLTransformer = null;
		mWindow = null;
		mCloseable = null;
		mDocument = null;
		mModifiedDisp = null;
		
		control = null;
		xModifiable = null;
		xModel = null;
		
		if (sLogger.isTraceEntryExitEnabled())
		{
			sLogger.traceExit(this, "cleanup");
		}
	}
	
	/**
	 * Hides the window and detaches the component from the frame before closing the document, so
	 * the frame no longer shows or holds it; needs mWindow and mFrame to be set.
	 */
	protected void closeDocument()
	{
		if (sLogger.isTraceEntryExitEnabled())
		{
			sLogger.traceEntry(this, "closeDocument");
		}
		
		mWindow.setVisible(false);
		mFrame.setComponent(null,null); 
		
		closeDocument(mDocument);
		
		mDocument = null;
		
		if (sLogger.isTraceEntryExitEnabled())
		{
			sLogger.traceExit(this, "closeDocument");
		}
	}
	
	/**
	 * Does nothing for null; a document that offers XCloseable goes through doClose, and any other
	 * document is disposed directly.
	 */
	protected static void closeDocument(XComponent document)
	{
		if (document == null)
			return;
      	XCloseable closeable = (XCloseable)UnoRuntime.queryInterface(XCloseable.class, document);
      	if (closeable != null)
      	{
            doClose(closeable);
         }
      else
		{
			document.dispose();
		}
	}

	/**
	 * Closes the given closeable; when the close is vetoed, the vetoing listener takes over closing
	 * @param c
	 */
	protected  static void doClose(com.sun.star.util.XCloseable c)
	{
		// While the crash flag is set, nothing is closed.
		if (c == null || isIntendedCrashMessageFromsoffice())
		return;
		
		try
		{
			// Every close waits 50 milliseconds first; an interrupt during the wait is ignored and
			// the close still goes ahead.
			Thread.sleep( 50 );
		}
		catch (InterruptedException ie)
		{/*empty*/}
		
		try
		{
			// Passing true means a vetoing listener takes over closing, so a veto ends
			// the attempt here.
			c.close( true );
		}
		catch( DisposedException ex )
		{
		}
		catch( CloseVetoException exCloseVeto )
		{
			// The vetoing listener now owns the close and closes it later.
		}
	}

	protected void setVisible(boolean visible)
	{
		mWindow.setVisible(visible);
	}

	public static void setIntendedCrashMessageFromsoffice(boolean m_bIntentionalCrashByRenderer)
	{
		UnoOfficeFrame.m_bIntentionalCrashByRenderer = m_bIntentionalCrashByRenderer;
	}
	
	public static boolean isIntendedCrashMessageFromsoffice()
	{
		return m_bIntentionalCrashByRenderer;
	}
	
	/**
	 * Runs doLoad on the blocking UI call; a java IOException is carried out and rethrown, while
	 * NotConnectedException and UNO IOException are only traced, in which case the returned
	 * document is null.
	 */
	protected XComponent loadDocument(final DocumentLoadOption option) 
	throws IOException 
	{
	    class RunnableWithReturnValue implements Runnable {
	    	XComponent doc ;
	    	IOException ioe= null ;
	    	public void run() {
				docLoadNum ++;
				try 
				{
	        		doc = doLoad(option);
	        		if (option.is!=null)
	        		{
	        			// The input stream is closed only after doLoad returns normally; when
	        			// doLoad throws, this step is skipped.
	        			option.is.closeInput();
	        		}
				} 
				catch (IOException e) 
				{
				    ioe = e;
				}
				catch (NotConnectedException e)
				{
					if (sLogger.isTraceEventEnabled())
					{
						sLogger.traceEvent("UnoOfficeFrame", "loadDocument", "unable to load document when cannot connect", e);
					}
				}
				catch (com.sun.star.io.IOException e)
				{
					if (sLogger.isTraceEventEnabled())
					{
						sLogger.traceEvent("UnoOfficeFrame", "loadDocument", "IOException", e);
					}
				}
				docLoadNum --;
			}
		} 
	    RunnableWithReturnValue ret = new RunnableWithReturnValue();
	    control.runBlockingMethodWithUIInteraction(ret);
	    if(ret.ioe!=null)
	    	throw ret .ioe ; 
		// Focus moves to the window after every load that does not throw, including one that
		// returned null.
		setFocus();
	    return ret.doc;
	}
	
	/**
	 * Returns null when there is no frame; otherwise suspends the current controller, loads into
	 * the option's target frame or, by default, this frame's name, and resumes the controller only
	 * when nothing was loaded. UNO exceptions become an IOException with the same message.
	 */
	private XComponent doLoad(DocumentLoadOption option) throws IOException
	{
        if (mFrame == null)
        	return null;
        PropertyValue pVal[] = getLoadDocArguments(option);

        XComponent xDoc = null;
		try
		{
			XComponentLoader xComponentLoader = (XComponentLoader)UnoRuntime.queryInterface(XComponentLoader.class, mFrame);
			XController xc = mFrame.getController();
			if (xc != null) xc.suspend(true);

			if (sLogger.isTraceEventEnabled())
			{
				// The new exception is created only to put the current stack into the trace.
				sLogger.traceEvent("loadComponentFromURL", "Begin to load", option.url, new com.sun.star.uno.Exception());
			}
			xDoc = xComponentLoader.loadComponentFromURL(option.url,
					(option.targetFrame == null) ? mFrame.getName() : option.targetFrame
					,FrameSearchFlag.ALL
					,pVal 
					);
			if (sLogger.isTraceEventEnabled())
			{
				sLogger.traceEvent("loadComponentFromURL", "Load finished", option.url, new com.sun.star.uno.Exception());
			}
			if (xDoc == null && xc != null) xc.suspend(false);
		}
		catch (com.sun.star.uno.Exception e)
		{
			throw new IOException(e.getMessage());
		}
		
		return xDoc;
	}
	
	/**
	 * Adds a property only for each option that is set, in the order ReadOnly, Hidden,
	 * InputStream, AsTemplate with AsyncMode false, FilterName; for example readonly true with a
	 * filter name gives two entries, and default options give an empty array.
	 */
	private PropertyValue[] getLoadDocArguments(final DocumentLoadOption option)
	{
		Vector props = new Vector();
        PropertyValue pVal = null ;
        if (option.readonly)
        {
            pVal = new PropertyValue() ;
            pVal.Name = "ReadOnly" ;
            pVal.Handle = -1 ;
            pVal.Value = new Boolean( true ) ;
            props.add( pVal ) ;
        }
        if (option.hidden)
        {
           pVal  = new PropertyValue() ;
            pVal.Name = "Hidden" ;
            pVal.Handle = -1 ;
            pVal.Value = new Boolean( true ) ;
            props.add( pVal ) ;
        }
        if (option.is != null)
        {
            pVal  = new PropertyValue() ;
            pVal.Name = "InputStream" ;
            pVal.Handle = -1 ;
            pVal.Value = option.is;
            props.add( pVal ) ;
        }
        if(option.asTemplate)
        {
        	pVal =  new PropertyValue();
        	pVal.Name = "AsTemplate";
        	pVal.Handle = -1;
        	pVal.Value = new Boolean(true);
        	props.add(pVal);
        	
        	pVal =  new PropertyValue();
        	pVal.Name = "AsyncMode";
        	pVal.Handle = -1;
        	pVal.Value = new Boolean(false);
        	props.add(pVal);
        	
        }
        if(option.filtername!=null)
        {
        	pVal = new PropertyValue();
            pVal.Name = "FilterName";
            pVal.Handle = -1;
            pVal.Value = option.filtername;
            props.add(pVal);
        }

        PropertyValue[] ret = new PropertyValue[props.size()];
        if (props.size() > 0) props.copyInto(ret);
		return ret;
	}

	/**
	 * Runs doStore on the blocking UI call and closes the output stream afterwards; a java
	 * IOException is rethrown as is, and NotConnectedException, BufferSizeExceededException or UNO
	 * IOException are rethrown as an IOException carrying their message.
	 */
	protected boolean storeDocument(final DocumentStoreOption option)
			throws IOException 
	{
	    class RunnableWithReturnValue implements Runnable 
	    {
	    	boolean success= false;
	    	IOException ioe= null ;
	    	Exception eother = null ;
	    	
			public void run() {
				try 
				{
					success = doStore(option);
					if (option.os!= null) 
					{
						option.os.closeOutput();
					}
					// Reached only when doStore and the stream close both returned normally, so
					// success is true on every path that gets here.
					success = true ;
				}
				catch (IOException e)
				{
					ioe = e ;
				}
				catch (NotConnectedException e)
				{
					eother = e;
					if (sLogger.isTraceEventEnabled())
					{
						sLogger.traceEvent("UnoOfficeFrame", "storeDocument", "NotConnectedException", e); //$NON-NLS-1$
					}
				} 
				catch (BufferSizeExceededException e)
				{
					eother = e;
					if (sLogger.isTraceEventEnabled())
					{
						sLogger.traceEvent("UnoOfficeFrame", "storeDocument", "BufferSizeExceededException", e); //$NON-NLS-1$
					}
				}
				catch (com.sun.star.io.IOException e)
				{
					eother = e;
					if (sLogger.isTraceEventEnabled())
					{
						sLogger.traceEvent("UnoOfficeFrame", "storeDocument", "IOException", e); //$NON-NLS-1$
					}
				}
			}
	    } ;
	    RunnableWithReturnValue ret = new RunnableWithReturnValue();
	    control.runBlockingMethodWithUIInteraction(ret);
	    if (ret.ioe != null)
	    	throw ret.ioe;
		if (ret.eother != null)
			throw new IOException(ret.eother.getMessage());
		return ret.success;
	} 	

	/**
	 * Filter names ending in "pdf_Export" go through storeToURL, which writes a copy without
	 * changing the document's location; every other store uses storeAsURL, which makes the target
	 * the document's new location. A UNO IOException is traced and replaced by an IOException
	 * without a message.
	 */
	private boolean doStore (DocumentStoreOption option) throws IOException {
	
		PropertyValue[] mediaprops = genSaveDocArguments(option);
		XStorable xStore = (XStorable) UnoRuntime.queryInterface(XStorable.class, option.xDocument);
		try
		{
			if(option.filtername != null && option.filtername.endsWith("pdf_Export")){
				xStore.storeToURL(option.url,mediaprops);
			}else{
				xStore.storeAsURL(option.url, mediaprops);
			}
		}
		catch (com.sun.star.io.IOException e)
		{
			if (sLogger.isTraceEventEnabled())
			{
				sLogger.traceEvent("UnoOfficeFrame", "doStore", "IOException", e); //$NON-NLS-1$
			}
			throw new IOException();
		}
		return true;
	}

	/**
	 * Adds a property only for each option that is set, in the order OutputStream, Overwrite,
	 * Hidden, CompressionMode, FilterName, MediaType, Pages; with no options set the result is an
	 * empty array.
	 */
	private PropertyValue[] genSaveDocArguments(final DocumentStoreOption option)
	{
		Vector props = new Vector();
        PropertyValue pVal = null ;

        if (option.os != null )
        {
            pVal = new PropertyValue() ;
            pVal.Name = "OutputStream" ;
            pVal.Handle = -1 ;
            pVal.Value = option.os;			
            props.add( pVal ) ;
        }
		if (option.overwrite)
		{
			pVal  = new PropertyValue() ;
            pVal.Name = "Overwrite" ;
            pVal.Handle = -1 ;
            pVal.Value = new Boolean( true ) ;
            props.add( pVal ) ;
		}
		if (option.hidden)
		{
			pVal  = new PropertyValue() ;
            pVal.Name = "Hidden" ;
            pVal.Handle = -1 ;
            pVal.Value = new Boolean( true ) ;
            props.add( pVal ) ;
		}
		if (option.compressionmode)
		{
			pVal = new PropertyValue();
			pVal.Name = "CompressionMode";
			pVal.Handle = -1;
			pVal.Value = "1";
			props.add(pVal);
		}
		if (option.filtername != null)
		{
			pVal = new PropertyValue();
            pVal.Name = "FilterName";
            pVal.Handle = -1;
            pVal.Value = option.filtername;			
            props.add(pVal);
		}
		if (option.mediatype != null)
		{
			pVal = new PropertyValue();
			pVal.Name = "MediaType";
			pVal.Handle = -1;
			pVal.Value = option.mediatype;
			props.add(pVal);
		}
		if (option.pages!=null)
		{
			pVal =  new PropertyValue();
			pVal.Name = "Pages";
			pVal.Handle = -1;
			pVal.Value = option.pages;
			props.add(pVal);
		}
				
        PropertyValue[] ret = new PropertyValue[props.size()];
        if (props.size() > 0) props.copyInto(ret);
		return ret;	
	}

	/**
	 * Builds a status listener and registers it through an OfficeCommand on the current dispatch
	 * provider, all on the blocking UI call; each qualifying state change calls the given listener
	 * later on the SWT display thread through asyncExec.
	 */
	public void addDocumentModifiedListener(final IRichDocumentModifiedListener listener)
	{
		
			control.runBlockingMethodWithUIInteraction(new Runnable () 
			{
				public void run() 
				{
					XSODCStatusListener sodcListener = new XSODCStatusListener()
					{
						// Each listener gets its own random identifier, returned by getOid.
						final String Oid = java.util.UUID.randomUUID().toString();
						
						public void statusChanged(FeatureStateEvent featureStateEvent) 
						{
							String CommandState = featureStateEvent.State.toString();
							// Only states whose string form ends in "*" are passed on; for example
							// "abc*" reaches the listener and "abc" does not.
							if (! CommandState.endsWith("*"))
								return;
							else
								Display.getDefault().asyncExec(new Runnable()
								{	
									public void run() 
									{
										listener.statusChanged();								
									}
								});
						}
						
						public void disposing(EventObject eventObject) 
						{
							//nothing to do							
						}
						public String getOid() { return Oid; }
					};
					XDispatchProvider xRemote=getDispatchProvider();
					OfficeCommand command = new OfficeCommand((short) 5584);
					mModifiedDisp = command.addStatusListener(UnoOfficeFrame.this,sodcListener,xRemote);
				}
			});
	}
	
	/**
	 * Registers a listener for CommandName whose state arrives as PropertyValue pairs; they are
	 * copied into a Properties map in an SWT event with doit false, and when the handler sets doit
	 * to true, the event's data goes back as a SUCCESS result to the event source if it is a
	 * dispatch result listener.
	 */
	public void registerCustomizedListener(String CommandName,
	final Listener handler)
	{
		if (sLogger.isTraceEntryExitEnabled())
		{
			sLogger.traceEntry(this, "registerCustomizedListener"); //$NON-NLS-1$
		}
		
		XSODCStatusListener xListener = new XSODCStatusListener() {
			final String Oid = java.util.UUID.randomUUID().toString();
			
			public void statusChanged(FeatureStateEvent featureStateEvent) {
				com.sun.star.beans.PropertyValue[] arrayOfProps 
					= (com.sun.star.beans.PropertyValue[]) featureStateEvent.State;
				Properties map = new Properties();
				for (int i = 0; i < arrayOfProps.length; i++)
				{
					// When two entries share a name, the later value replaces the earlier one in
					// the map.
					map.put(arrayOfProps[i].Name, arrayOfProps[i].Value);
				}
				
				Event swtEvent = new Event();
				
				swtEvent.data = map;
				swtEvent.doit = false;
				
				handler.handleEvent(swtEvent);
				
				if (swtEvent.doit)
				{
					// The handler may replace data before setting doit, and whatever object data
					// then holds becomes the dispatch result.
					Object obj = swtEvent.data;
					
					// Here we return dispatchFinished event["The result returned by the dispatch"] 
					XDispatchResultListener xResultListener = 
						(XDispatchResultListener)UnoRuntime.queryInterface(
								XDispatchResultListener.class, featureStateEvent.Source);
					
					if (xResultListener != null)
					{
						DispatchResultEvent dsE = new DispatchResultEvent();
						dsE.State = DispatchResultState.SUCCESS;
						dsE.Result = obj;
						
						xResultListener.dispatchFinished(dsE);
					}
				}
			}

			public void disposing(EventObject eventObject) 
			{
				//nothing to do							
			}
			public String getOid() { return Oid; }
		};
		
		URL url = new URL();
		url.Complete = CommandName;
		
		registerStatusListener(xListener, url);
		if (sLogger.isTraceEntryExitEnabled())
		{
			sLogger.traceExit(this, "registerCustomizedListener"); //$NON-NLS-1$
		}
	}
	
	/**
	 * Answers false both when the document gives no XModifiable and when any exception occurs
	 * while asking.
	 */
	public boolean isDirty()
	{
		try 
		{
			xModifiable = getXModifiable();
	    	
	    	if ( xModifiable == null )
	    		return false;
	    	
		    return xModifiable.isModified();
	    } 
		catch(Exception e) 
		{
			return false;
		}		
	}
	
	/**
	 * Once found, the interface stays cached; while mDocument is null the query gives null and is
	 * tried again on the next call.
	 */
	private XModifiable getXModifiable()
	{
		// the interface is queried through the control's blocking UI call
		if ( xModifiable == null )
		{
			class GetModifiable implements Runnable
			{
				public XModifiable returnValue=null;
				public void run ()
				{
					returnValue = (XModifiable) UnoRuntime.queryInterface(XModifiable.class, mDocument);
				}
			};
			GetModifiable ret=new GetModifiable();
			control.runBlockingMethodWithUIInteraction(ret);
			xModifiable=ret.returnValue;			
		}
		return xModifiable;
	}
		
	/**
	 * Sets the zoom through the controller's property set or, failing that, its view settings;
	 * when neither exists it falls back to a dispatch command whose zoom type comes from the map.
	 * A value of -32768 or less means only the type is set.
	 */
	public void setZoom(short nZoomType, short value)
	{ 				
		XController xc = getXModel().getCurrentController();

		XViewSettingsSupplier xSuppl = null;
		
		XPropertySet xProp = (XPropertySet)UnoRuntime.queryInterface(XPropertySet.class, xc); 
		
		if ( xProp == null )
		{
			xSuppl = (XViewSettingsSupplier)UnoRuntime.queryInterface(XViewSettingsSupplier.class, xc);
			if ( xSuppl != null )
				xProp = xSuppl.getViewSettings();
		}
		
		try
		{  
			if ( xProp == null )
			{
				// maps the document zoom type to the zoom type of the dispatch command
				short[] aZoomTypeMap = { 1, 3, 2, 0, 4 };
				
				OfficeCommand command = new OfficeCommand((short) 10000);
				
				command.appendParameter("Zoom.ValueSet", (short) 32767);
				command.appendParameter("Zoom.Type", aZoomTypeMap[nZoomType]);
				if (value > -32768)
				{
					command.appendParameter("Zoom.Value", value);
				}
				// The cast needs this object to be a RemoteOfficeFrame, or a ClassCastException is
				// thrown.
				command.execute((RemoteOfficeFrame)this);
			}
			else 
			{
				xProp.setPropertyValue( "ZoomType", new Short(nZoomType)  );
				if (value  > -32768 )
				{
					xProp.setPropertyValue( "ZoomValue", new Short(value)  );
				}
			}
		}
		catch (com.sun.star.uno.Exception e)
		{
			if (sLogger.isTraceEventEnabled())
			{
				sLogger.traceEvent(this, "setZoom", "Exception while setting zoom", e);
			}
		}
	}
	
	/**
	 * Sets the page style name "Envelope" by the same lookup as setZoom: through the controller's
	 * or view settings' property set, or through a dispatch command when neither exists.
	 */
	public void setPageStyle()
	{
		XController xc = getXModel().getCurrentController();

		XViewSettingsSupplier xSuppl = null;
		
		XPropertySet xProp = (XPropertySet)UnoRuntime.queryInterface(XPropertySet.class, xc); 
		
		if ( xProp == null )
		{
			xSuppl = (XViewSettingsSupplier)UnoRuntime.queryInterface(XViewSettingsSupplier.class, xc);
			if ( xSuppl != null )
				xProp = xSuppl.getViewSettings();
		}
		try
		{
			if ( xProp == null )
			{
				OfficeCommand command =new OfficeCommand((short) 20493);
				command.appendParameter("PageStyleName", "Envelope");
				command.execute((RemoteOfficeFrame)this);
			}
			else
			{
				xProp.setPropertyValue("PageStyleName", "Envelope");
				
				if( sLogger.isTraceEventEnabled() )
				{
					sLogger.traceEvent(this, "setPageStyle", "xProp.setPropertyValue(PageStyleName,Envelope)");
				}
			}
		}
		catch(com.sun.star.uno.Exception e)
		{
			if( sLogger.isTraceEventEnabled() )
			{
				sLogger.traceEvent(this, "setPageStyle", "Exception while setting pagestyle", e);
			}
		}
	}
	
	/**
	 * Prints with no print properties; only IllegalArgumentException is caught and traced.
	 */
	protected static void printDocument(XComponent xcomponent)
	{
		XPrintable xprintable = (XPrintable)UnoRuntime.queryInterface(XPrintable.class, xcomponent);
		try
		{
			xprintable.print(new PropertyValue[0]);
		}
		catch (com.sun.star.lang.IllegalArgumentException e)
		{
			if (sLogger.isTraceEventEnabled())
			{
				sLogger.traceEvent("UnoOfficeFrame", "printDocument", "there is illegal argument when print document", e);
			}
		}
	}
	
	public XComponent GetXDocument() 
	{
		return mDocument;
	}
	
	public XFrame getMainFrame()
	{
	    return mFrame;
	    
	}
	/**
	 * The in-place frame's provider is queried anew on each call and never cached; without an
	 * in-place frame, the provider of mFrame is cached in mDispatcher.
	 */
	public XDispatchProvider getDispatchProvider()
	{
		XFrame XInpl = control.getInplaceFrameMgr().getInplaceFrame(); 
		if (XInpl!=null)
		{
			return (XDispatchProvider)UnoRuntime.queryInterface(XDispatchProvider.class, XInpl);
		}else
		{
			if (mDispatcher == null)
			{
				mDispatcher = (XDispatchProvider)UnoRuntime.queryInterface(XDispatchProvider.class, mFrame);
			}
		}
		return mDispatcher;
	}
			
	/**
	 * Only the main frame, compared by reference, uses the cached provider; any other frame is
	 * queried each time.
	 */
	public XDispatchProvider getDispatchProvider(XFrame c)
	{
		if (c == mFrame )
		{
			if (mDispatcher == null)
			{
				mDispatcher = (XDispatchProvider)UnoRuntime.queryInterface(XDispatchProvider.class, mFrame);
			}
			return mDispatcher ;
		}else
		{
			return (XDispatchProvider)UnoRuntime.queryInterface(XDispatchProvider.class, c);
		}
			
	}
	

	
	/**
	 * Queried from mDocument once and cached; returns null while both the cache and the document
	 * are empty.
	 */
	public XModel getXModel()
	{
		if (xModel == null && mDocument != null)
		 {
			xModel = (XModel)UnoRuntime.queryInterface( XModel.class, mDocument );	
		}
		return xModel;
	}
	
	/**
	 * Does nothing when the window is gone; otherwise focuses it on the blocking UI call.
	 */
	public void setFocus()
	{
		if(mWindow == null)
			return ;		
		control.runBlockingMethodWithUIInteraction(new Runnable(){
			public void run(){
		      mWindow.setFocus();
			}
		  });
	}

	/**
	 * Load settings read by getLoadDocArguments and doLoad; the url defaults to the stream URL, so
	 * an option built from a stream loads from that stream.
	 */
	protected static class DocumentLoadOption
	{
		public String url = streamURL ;
		public XInputStream is;
		public boolean readonly = false;
		public boolean hidden = false;
		public String targetFrame;
		public String filtername ;
		public boolean asTemplate = false;

		public DocumentLoadOption() {	}

		public DocumentLoadOption(String filename) { url = filename;}
		public DocumentLoadOption(XInputStream instream) { is = instream ;}	
		/**
		 * A Java stream is wrapped in SODCInputStream so it can be passed as the UNO InputStream
		 * property.
		 */
		public DocumentLoadOption(InputStream instream)
		{
			this(new SODCInputStream(instream));
		}
	}

	/**
	 * Store settings read by genSaveDocArguments and doStore; stream constructors keep the stream
	 * URL, while the filename constructor sets the url and leaves the output stream null.
	 */
	protected static class DocumentStoreOption
	{
		public XComponent xDocument;
		public String url = streamURL ;
		public XOutputStream os ;
		public boolean overwrite = false;
		public boolean hidden = false;
		public boolean compressionmode = false;
		public String filtername ;
		public String mediatype;
		
		
		public String pages;
	
		public DocumentStoreOption(XComponent document, XOutputStream out)
		{
			xDocument = document ;
			os = out ;
		}
		public DocumentStoreOption(XComponent document, OutputStream out)
		{
			this(document, new SODCOutputStream(out)) ;
		}
		public DocumentStoreOption(XComponent document, String filename)
		{
			xDocument = document ;
			url = filename ;
		}
	}
	
	
	/**
	 * Minimal peer used only as the parent of the remote window's descriptor: getWindowHandle
	 * returns the stored handle for every process id and system type, getToolkit returns null, and
	 * every other method does nothing.
	 */
	private static class SODCWinWrapper implements XSystemDependentWindowPeer, XWindowPeer, IUnoObjectInterface
	{
		Integer handle ;
		
		final String Oid = java.util.UUID.randomUUID().toString();

		public SODCWinWrapper(long handle)
		{
			// The long handle is cast to int, so only its low 32 bits are kept.
			this.handle = new Integer((int) handle) ;
		}

		public Object getWindowHandle(byte[] processId, short systemType)
		throws com.sun.star.uno.RuntimeException {
			return handle ;
		}
		public XToolkit getToolkit() throws com.sun.star.uno.RuntimeException {
			return null;
		}
		public void setPointer(XPointer pointer) throws com.sun.star.uno.RuntimeException {
		}
		public void setBackground(int nColor) throws com.sun.star.uno.RuntimeException {
		}
		public void invalidate(short nFlags) throws com.sun.star.uno.RuntimeException {
		}
		public void invalidateRect(Rectangle aRect, short nFlags) throws com.sun.star.uno.RuntimeException {
		}
		public void dispose() throws com.sun.star.uno.RuntimeException {
		}
		public void addEventListener(XEventListener xListener) throws com.sun.star.uno.RuntimeException {
		}
		public void removeEventListener(XEventListener xListener) throws com.sun.star.uno.RuntimeException {
		}
		public String getOid() { return Oid; }
	}
}
