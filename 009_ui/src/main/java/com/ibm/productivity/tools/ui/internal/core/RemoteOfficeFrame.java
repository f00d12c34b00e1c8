package com.ibm.productivity.tools.ui.internal.core;

import com.ibm.productivity.tools.ui.RichDocumentControl;
import com.ibm.productivity.tools.ui.exception.ProductivityToolsException;
import com.ibm.productivity.tools.ui.internal.ProductivityToolsUIPlugin;
import com.ibm.productivity.tools.ui.viewer.RichDocumentModifyListener;
import com.sun.star.awt.XWindow;
import com.sun.star.beans.PropertyValue;
import com.sun.star.frame.DispatchResultEvent;
import com.sun.star.frame.FeatureStateEvent;
import com.sun.star.frame.XDispatch;
import com.sun.star.frame.XDispatchProvider;
import com.sun.star.frame.XDispatchResultListener;
import com.sun.star.frame.XFrame;
import com.sun.star.frame.XFrames;
import com.sun.star.frame.XFramesSupplier;
import com.sun.star.frame.XStatusListener;
import com.sun.star.lang.EventObject;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XEventListener;
import com.sun.star.uno.Any;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.util.URL;
import com.sun.star.util.XCloseable;
import com.sun.star.util.XModifiable;
import com.sun.star.util.XURLTransformer;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.osgi.framework.Bundle;

/**
 * A class to represent the Office Document Frame
 *
 */
public class RemoteOfficeFrame implements XEventListener {

    private static Logger logger = Logger.getLogger(RemoteOfficeFrame.class.getPackage().getName());

    private transient XFrame mFrame;
    private transient XFrame mInplaceFrame;
    private transient XCloseable mCloseable;
    private transient XComponent mDocument;
    private Map xStatusListeners = new HashMap();
    protected transient XDispatchProvider mDispatcher;
    protected transient XURLTransformer mURLTransformer;
    private boolean editable = false;
    private boolean ReferenceDialogStatus = false;
    private int mDocumentType; // editor type, such as TEXT, SPREADSHEET and PRESENTATION
    private int mInplaceDocumentType; // current focused window type, such as TEXT, SPREADSHEET and PRESENTATION
    private int mInplaceDocumentTypeOld; // old focused window type, such as TEXT, SPREADSHEET and PRESENTATION

    private RichDocumentControl control;
    private int handle;
    private Listener frameChangeListener = null;

    private static RemoteOfficeFrame mFocusedFrame = null;

    public static final boolean isWindowsOS = System.getProperty("os.name").startsWith("Windows");
    private static Map controlTable = Collections.synchronizedMap(new HashMap(128));

    private boolean isControlReserveFocus = false;

    private boolean isDone = false;

    public static final String UNO_DISPATCHER_AROPTIONS = ".uno:SodcDispatcher.AROptions";
    public static final String UNO_DISPATCHER_EDITTEMPLATE = ".uno:SodcDispatcher:EditTemplate";

    static {
        initEnv();
    };

    /**
     * Constructs a RemoteOfficeFrame object.
     *
     * @param c The RichDocumentControl
     * @param h The remote window handle
     */
    public RemoteOfficeFrame( RichDocumentControl c, int h ) {
        control = c;
        handle = h;

        // The window is created before initialize(), which passes it to the new XFrame.
        mWindow = Util.createRemoteWindow( control, handle );
        initialize();
        mInplaceDocumentType = 0;
        // Registering the frame here is what lets getInstance find it. closeFrame removes the
        // entry.
        controlTable.put( c, this );
    }

    /**
     * Gets the instance of RemoteOfficeFrame
     *
     * @param control The RichDocumentControl
     * @return The instance of RemoteOfficeFrame
     */
    public static RemoteOfficeFrame getInstance( RichDocumentControl control ) {
        Object obj = controlTable.get( control );
        // Returns null for a control that never had a frame, or whose frame was closed.
        return obj == null ? null : (RemoteOfficeFrame) obj;
    }

    /**
     * Sets the dialog window enabled/disabled.
     *
     * @param bEnable True to enable the window, otherwise false.
     */
    public void setEnableRemoteWindow( boolean bEnable ) {
        mWindow.setEnable( bEnable );
    }

    /**
     * After this the frame is finished. For example, setFocus returns early once mWindow is null.
     */
    private void cleanup() {
        mFrame = null;
        mInplaceFrame = null;
        mDispatcher = null;
        mURLTransformer = null;

        mWindow = null;
        mCloseable = null;
        mDocument = null;
        mInplaceFrame = null;
    }

    private void closeDocument() {
        // The window is hidden and the component detached from the frame before the document
        // itself is closed.
        mWindow.setVisible( false );
        mFrame.setComponent( null, null );

        Util.closeDocument( mDocument );
        mDocument = null;
    }

    /**
     * Closes Frame
     */
    public void closeFrame() {

        // The static focus marker is cleared first, so isOfficeHasFocus does not report a frame
        // that is closing.
        if ( isThisOfficeFocused() )
            setFocusedOffice( null );

        if ( control != null && !control.isDisposed() ) {
            // Focus moves to the top window before the office frame closes.
            Util.setFocusOnTopWindow( control );
        }

        Util.runBlockingMethodWithUIInteraction( control, new Runnable() {
            public void run() {
                Util.close( mCloseable );
            }
        } );

        // The terminated listener is removed so disposing is not called for this closed frame if
        // the connection ends later.
        ProductivityToolsUIPlugin.getInstance().getConnectionService().removeTerminatedListener( this );

        if ( control != null )
            controlTable.remove( control );

        cleanup();
    }

    /**
     * Sets the flag indicating that the remote frame's control already reserved focus.
     */
    public void setFocusReserveFlag( boolean focusreservedoncontrol ) {
        // On Windows this is set to true from a worker thread when a modal dialog closes with
        // closing code 2.
        isControlReserveFocus = focusreservedoncontrol;
    }

    /**
     * Gets the flag indicating whether the remote frame's control already reserved focus.
     * @return The flag indicating whether the remote frame's control already reserved focus.
     */
    public boolean getFocusReserveFlag() {
        return isControlReserveFocus;
    }

    private void registerModalDialogListener() {
        URL[] url = new URL[1];
        url[0] = new URL();
        url[0].Complete = ".uno:SodcDispatcher.ModalDialog";

        XStatusListener xListener = new XStatusListener() {
            public void disposing( EventObject event ) {

            }

            /**
             * The XStatusListener#statusChanged method
             * When a modal dialog is open or is closed, statusChanged gets called.
             */
            public void statusChanged( final FeatureStateEvent event ) {

                boolean _modal_start = false;
                int _modal_closing_code = 0;
                // The state is expected to be a PropertyValue array whose first value reads as an
                // integer. A value of 1 means a modal dialog has just opened, and any other value
                // means it has closed. If the text does not parse, the code treats it as closing
                // code 0.
                PropertyValue[] props = (PropertyValue[]) event.State;
                try {
                    _modal_closing_code = Integer.valueOf( props[0].Value.toString() ).intValue();
                    _modal_start = _modal_closing_code == 1;
                } catch ( NumberFormatException e ) {
                }

                // final copies for use in the callbacks below
                final boolean modal_start = _modal_start;
                final int modal_closing_code = _modal_closing_code;

                // The result listener comes from the event source and may be null. Both
                // dispatchFinished calls below are skipped in that case.
                final XDispatchResultListener xResultListener = (XDispatchResultListener) UnoRuntime.queryInterface( XDispatchResultListener.class,
                                                                                                                     event.Source );
                /*
                 * While a modal dialog is open, the statusChanged callback blocks
                 * and waits. The reference
                 * counter of the thread that is carrying out the actual
                 * dispatch command at the same time is blocked. Therefore we
                 * trigger dispatchFinished already at this time so the primary
                 * call does not block anymore.
                 */
                if ( modal_start && xResultListener != null )
                    xResultListener.dispatchFinished( new DispatchResultEvent() );

                // The status callback arrives on a UNO thread, so everything that touches SWT
                // widgets or workbench windows is posted to the display thread.
                Display.getDefault().asyncExec( new Runnable() {
                    public void run() {
                        
                        Util.setModalDialogStatus( modal_start );
                        // Workbench windows stay disabled for as long as the office modal dialog
                        // is open, and they are enabled again when it closes.
                        Util.enableWorkbenchWindows( control, !modal_start );

                        // Once a modal dialog has opened, we set focus
                        // to RichText control.
                        if ( modal_start )
                            control.setFocus();

                        if ( !modal_start ) {
                            // Off Windows the remote window is enabled again once the modal dialog
                            // has closed.
                            if ( !isWindowsOS )
                                RemoteOfficeFrame.this.setEnableRemoteWindow( true );
                        }
                        /*
                         * modal dialogs are allowed during event callbacks.
                         * When a modal dialog is open the event callbacks
                         * block. Therefore we call
                         * dispatchFinished again now to give to the office
                         * the chance to continue event processing.
                         */
                        if ( !modal_start && xResultListener != null ) {
                            // The second dispatchFinished is a remote call, so it runs on its own
                            // thread and the display thread does not wait on it.
                            new Thread( new Runnable() {
                                public void run() {
                                    xResultListener.dispatchFinished( new DispatchResultEvent() );
                                    
                                    if ( isWindowsOS ) {
                                        if ( modal_closing_code == 2 ) {
                                            /* Reserve the focus to set it to the RichText
                                             * control when the activation of the current (z-order)
                                             * topmost top level window of the application
                                             * is different from the last activated top level
                                             * window of the application.
                                             *
                                             * This means that there is a modal dialog open
                                             * owned by a top level window of the application. (e.g. gallery)
                                             *
                                             * Then after the closing of the modal dialog when
                                             * the activation returns to the RichText top level
                                             * window this flag can be tested and the focus can be
                                             * set to the RichText control.
                                             *
                                             * Without this feature the last activated top level
                                             * window would become active.
                                             *
                                             * This cannot be achieved by calling setFocus here because
                                             * that would result in loosing the focus and a lost of
                                             * activation of the top level window.
                                             *
                                             * The modal_closing_code variable is 2 when the activation
                                             * state of the current (z-order) topmost top level window
                                             * of the application is different from the last activated
                                             * top level window of the application.
                                             *
                                             * When there are no other top level windows the variable
                                             * is 0.
                                             *
                                             * This flag is not needed on Unix systems.
                                             */
                                            setFocusReserveFlag( true );
                                        }
                                    } else {
                                        // Off Windows there is no focus reservation, so focus goes
                                        // straight back to the control. This is posted to the
                                        // display thread because this code runs on a worker
                                        // thread.
                                        Display.getDefault().asyncExec( new Runnable() {
                                            public void run() {
                                                control.setFocus();
                                            }
                                        } );
                                    }
                                }
                            } ).start();
                        }
                    }
                } );
            }
        };

        registerStatusListener( xListener, url[0] );
    }

    // get visibility of Reference Dialog
    private void registerReferenceDialogListener() {

        URL[] url = new URL[1];
        url[0] = new URL();
        url[0].Complete = ".uno:SodcDispatcher.RefModalDialog";

        XStatusListener xListener = new XStatusListener() {
            public void disposing( EventObject event ) {

            }

            public void statusChanged( final FeatureStateEvent event ) {
                boolean referencedialogstart = false;
                PropertyValue[] props = (PropertyValue[]) event.State;
                try {
                    referencedialogstart = Integer.valueOf( props[0].Value.toString() ).intValue() == 1;
                } catch ( NumberFormatException e ) {
                }
                ReferenceDialogStatus = referencedialogstart;
            }
        };

        registerStatusListener( xListener, url[0] );
    }
    private void registerInplaceFrameListener() {
        URL[] url = new URL[1];
        url[0] = new URL();
        url[0].Complete = ".uno:SodcDispatcher.newFrame";

        XStatusListener xListener = new XStatusListener() {
            public void disposing( EventObject event ) {

            }
            public void statusChanged( final FeatureStateEvent event ) {
                // The in-place frame change is handled in a background job, which makes remote
                // calls to find the frame type away from the UNO callback thread. Listeners are
                // then notified on the display thread.
                Job job = new Job( "Editor Inplace Frame Job" ) {
                    public IStatus run( IProgressMonitor progress ) {
                        try {
                            Object x = ((Any) ( ((PropertyValue[]) event.State)[0] ).Value).getObject();
                            XFrame xFrame = (XFrame) UnoRuntime.queryInterface( XFrame.class, x );
                            // If the frame has not changed, the job stops here: no type update and
                            // no listener event.
                            if ( mInplaceFrame == xFrame ) {
                                return Status.CANCEL_STATUS;
                            }
                            // The previous type must be saved before mInplaceDocumentType is
                            // overwritten, because it becomes the event's detail.
                            mInplaceDocumentTypeOld = mInplaceDocumentType;
                            if ( xFrame != null ) {
                                mInplaceDocumentType = Util.getInplaceFrameType( xFrame );
                            }
                            mInplaceFrame = xFrame;
                            // A null frame means in-place editing has ended, and the type falls
                            // back to whatever getInplaceFrameType(null) returns.
                            if ( xFrame == null ) {
                                mInplaceDocumentType = Util.getInplaceFrameType( null );
                            }
                            if ( frameChangeListener != null ) {
                                final Event e = new Event();
                                // The event fields are: type holds the main document type, detail
                                // holds the previous in-place type, and end holds the new in-place
                                // type.
                                e.type = mDocumentType;
                                e.detail = mInplaceDocumentTypeOld;
                                e.end = ( xFrame == null ) ? Util.getInplaceFrameType( null ) : mInplaceDocumentType;

                                Display.getDefault().asyncExec( new Runnable() {
                                    public void run() {
                                        frameChangeListener.handleEvent( e );
                                    }
                                } );
                            }
                        } catch ( Exception e ) {
                            logger.log( Level.WARNING, e.getMessage() );
                        }

                        return Status.OK_STATUS;
                    }

                };

                job.setSystem( true );
                job.schedule();

            }

        };

        registerStatusListener( xListener, url[0] );
    }

    /**
     * Sets the FrameChangeListener of specific editor type
     *
     * @param frameListener the frame change listener
     */
    public void setFrameChangeListener( Listener frameListener ) {

        this.frameChangeListener = frameListener;
    }

    /**
     * Registers a listener for the given url
     *
     *
     * @param url_content the url of the customized status.
     * @param l the listener listened the event.
     */
    public void registerCustomizedListener( String url_content, final Listener l ) {
        URL[] url = new URL[1];
        url[0] = new URL();
        url[0].Complete = url_content;

        XStatusListener xListener = new XStatusListener() {
            public void disposing( EventObject event ) {

            }
            // Every status property is copied into a Properties object by name and passed to the
            // listener as e.data.
            public void statusChanged( final FeatureStateEvent event ) {
                PropertyValue[] props = (PropertyValue[]) event.State;
                Properties p = new Properties();
                for ( int i = 0; i < props.length; i++ )
                    p.put( props[i].Name, props[i].Value );

                Event e = new Event();
                e.data = p;
                // The listener opts in to replying by setting e.doit to true and placing its
                // result in e.data. If doit stays false, no dispatchFinished is sent.
                e.doit = false;

                l.handleEvent( e );
                if ( e.doit ) {
                    Object oReturn = e.data;
                    XDispatchResultListener xResultListener = (XDispatchResultListener) UnoRuntime.queryInterface( XDispatchResultListener.class,
                                                                                                                   event.Source );
                    if ( xResultListener != null ) {
                        DispatchResultEvent aEvent = new DispatchResultEvent();
                        aEvent.State = 1; // success
                        aEvent.Result = oReturn;
                        xResultListener.dispatchFinished( aEvent );
                    }
                }
            }
        };

        registerStatusListener( xListener, url[0] );
    }


    /**
     * Deactivates Office Frame
     */
    public void deactivateFrame() {
        if ( mFrame != null )
            if ( mFrame.isActive() )
                mFrame.deactivate();
    }

    /**
     * creates XFrame
     */
    private void initialize() {
        try {
            Object object;

            // Creation falls back to the "com.sun.star.frame.Task" service when
            // "com.sun.star.frame.Frame" yields nothing.
            object = ProductivityToolsUIPlugin.getInstance().getConnectionService().getServiceFactory().createInstance( "com.sun.star.frame.Frame" );
            if ( object == null )
                object = ProductivityToolsUIPlugin.getInstance().getConnectionService().getServiceFactory().createInstance( "com.sun.star.frame.Task" );

            mFrame = (XFrame) UnoRuntime.queryInterface( XFrame.class, object );
            // mWindow must already exist here, which is why the constructor creates the remote
            // window before calling initialize.
            mFrame.initialize( mWindow );
            // The frame's own string form serves as its name, so each frame gets a distinct name.
            mFrame.setName( mFrame.toString() );
            Object xDesktop = ProductivityToolsUIPlugin.getInstance().getConnectionService().getServiceFactory().createInstance( "com.sun.star.frame.Desktop" );
            XFrames xFrames = ( (XFramesSupplier) UnoRuntime.queryInterface( XFramesSupplier.class, xDesktop ) ).getFrames();
            // The frame is appended to the desktop's frame list so the office desktop holds it
            // alongside its own frames.
            xFrames.append( mFrame );

            this.mInplaceFrame = null;
            mCloseable = (XCloseable) UnoRuntime.queryInterface( XCloseable.class, mFrame );

            // This registration makes disposing(EventObject) run when the office connection
            // terminates. closeFrame removes it again.
            ProductivityToolsUIPlugin.getInstance().getConnectionService().addTerminatedListener( this );

            object = ProductivityToolsUIPlugin.getInstance().getConnectionService().getServiceFactory()
                                              .createInstance( "com.sun.star.util.URLTransformer" );
            mURLTransformer = (XURLTransformer) UnoRuntime.queryInterface( XURLTransformer.class, object );
            mDispatcher = (XDispatchProvider) UnoRuntime.queryInterface( XDispatchProvider.class, mFrame );

            // The listeners register through getCurrentFrame(). mInplaceFrame was nulled above, so
            // they attach to the main frame.
            registerModalDialogListener();
            registerReferenceDialogListener();
            registerInplaceFrameListener();

            mFrame.activate();
        } catch ( com.sun.star.uno.Exception e ) {
            // A failed UNO call ends the construction, so no half-built frame gets registered.
            throw new RuntimeException( e );
        }
    }

    /* The corresponding remote window of this remote office frame.
     * A high level control to remote window.
     */
    private transient XWindow mWindow = null;

    /**
     * Sets focus on this frame
     */
    public void setFocus() {
        if ( mWindow == null )
            return;
        // The one-element array lets the anonymous listener set the flag, because captured locals
        // must be final.
        final boolean[] isDone = new boolean[1];
        // This must run on the display thread, since Display.getCurrent() is null elsewhere.
        final Display display = Display.getCurrent();
        Job job = new Job( "Set Focus" ) {
            protected IStatus run( IProgressMonitor monitor ) {
                mWindow.setFocus();
                return Status.OK_STATUS;
            }
        };
        // The listener is added before schedule() so the done notification cannot be missed.
        job.addJobChangeListener( new JobChangeAdapter() {
            public void done( IJobChangeEvent event ) {
                isDone[0] = true;
                display.wake();
            }
        } );
        job.schedule();
        // The event loop keeps running until the job ends, which keeps the UI responsive while the
        // remote call runs.
        while ( !isDone[0] ) {
            if ( !display.readAndDispatch() )
                display.sleep();
        }
    }

    /**
     * Returns document modification inforamtion
     *
     * @return <code>true</code> if the document had been modified,
     *         <code>false</code> otherwise.
     */
    public boolean isModified() {
        try {
            // The model is fetched again on every call. If the fetch fails, the previously cached
            // document is used.
            mDocument = control.getDocument().getUNOModel();
        } catch ( ProductivityToolsException e ) {
        }
        XModifiable xModifiable = (XModifiable) UnoRuntime.queryInterface( XModifiable.class,
                                                                           mDocument );
        // A document that does not support XModifiable counts as unmodified.
        if ( xModifiable != null )
            return xModifiable.isModified();
        else
            return false;
    }

    /**
     * Sets the Focused Office window
     *
     * @param office the Office window
     */
    public static void setFocusedOffice( RemoteOfficeFrame office ) {
        // There is a single focused frame shared by all instances, and null means no office window
        // has focus.
        mFocusedFrame = office;
    }

    /**
     * Return focus state of Office window
     *
     * @return True if a Office window has focus, else false.
     */
    public static boolean isOfficeHasFocus() {
        if ( mFocusedFrame != null )
            return true;
        return false;
    }

    /**
     * Returns true if this Office window is focused
     *
     * @return True if this Office window is focused
     */
    public boolean isThisOfficeFocused() {
        return this.equals( mFocusedFrame );
    }

    /**
     * Returns the XFrame on which the command should be dispatched.
     *
     * @return the current active frame.
     */
    public XFrame getCurrentFrame() {
        // Commands go to the in-place frame while an embedded object is active, and to the main
        // frame otherwise.
        if ( mInplaceFrame != null )
            return mInplaceFrame;
        else
            return mFrame;
    }


    /**
     * Returns the XFrame of Main Window.
     *
     * @return the current main window frame.
     */
    public XFrame getMainFrame() {
        return mFrame;
    }

    /**
     * Executes the given command.
     *
     * @param slotId
     *            the slot id of the command to be executed.
     * @return <code>boolean</code> Whether this command has been handled and
     *         no further notification shall occur.
     */
    public boolean executeCommand( final short slotId ) {
        return executeCommand( new OfficeCommand( slotId ) );
    }

    /**
     * Executes the given command.
     *
     * @param command the ui-command to be executed.
     * @return <code>boolean</code> Whether this command has been handled and no further notification shall occur.
     */
    public boolean executeCommand(final OfficeCommand command) {
        // The one-element arrays carry the command into the runnable and the result back out of
        // it.
        final boolean [] result = new boolean[1];
        final OfficeCommand[] cmds = new OfficeCommand[1];
        cmds[0] = command;
		Util.runBlockingMethodWithUIInteraction(control, new Runnable() {
            public void run() {
            	result[0] = cmds[0].execute(RemoteOfficeFrame.this); 
            }
        });
		return result[0];
    }
    
    /**
     * Executes the given command.
     *
     * @param slotId
     *            the slot id of the command to be executed.
     * @return <code>boolean</code> Whether this command has been handled and
     *         no further notification shall occur.
     */
    public boolean executeMenuCommand( final short slotId ) {
        OfficeCommand command = new OfficeCommand( slotId );
        // The menu command is marked asynchronous and executes directly on the calling thread,
        // without runBlockingMethodWithUIInteraction.
        command.appendParameter( "SynchronMode", new Boolean( false ) );
        return command.execute( this );
    }

    /**
     * Adds the specified status listener to the ui-command of specified URL.
     *
     * @param slotId
     *            the unique id of ui-command to be listened.
     * @param xListener
     *            the listener to be added.
     * @param xDispProvider
     *            the dispatch instance for the specified URL.
     * @param id
     *            the full qualified name for the ui-command.
     * @return Source object why removing listener.
     */
    public Object addStatusListener( short slotId,
                                     XStatusListener xListener,
                                     XDispatchProvider xDispProvider,
                                     String id ) {
        return new OfficeCommand( slotId ).addStatusListener( this,
                                                              xListener,
                                                              xDispProvider,
                                                              id );
    }


    /**
     * Removes the specified status listener from the the ui-command of specified URL.
     *
     * @param slotId
     *            the unique id of ui-command to be listened.
     * @param xListener
     *            the listener to be removed.
     * @param xDispProvider
     *            the dispatch instance for the specified URL.
     * @param id
     *            the full qualified name for the ui-command.
     */
    public void removeStatusListener( short slotId,
                                              XStatusListener xListener,
                                              XDispatchProvider xDispProvider,
                                              String id ) {

        new OfficeCommand( slotId ).removeStatusListener( this,
                                                          xListener,
                                                          xDispProvider,
                                                          id );

    }

    /**
     * Switches the current view between browse view and normal view.
     *
     * @param browseView true for switch to browse view,
     *                   false for switch to normal view.
     */
    public void toggleBrowseView(boolean browseView) {
        OfficeCommand command;
        // Only document types 1 and 2 support browse view, and any other type leaves the view
        // unchanged.
        switch (getDocumentType()) {
            case 1 :
                // The office leaves browse view by its print layout command (20237).
                command = new OfficeCommand( (short) (browseView ? InternalConstants.SID_BROWSER_MODE : 20237) );
                command.appendParameter("BrowseView", new Boolean(browseView));
                break;
            case 2 :
                command = new OfficeCommand( InternalConstants.SID_TOGGLEHEADERS );
                // For type 2 the flag is inverted: browse view hides the row and column headers.
                command.appendParameter("ViewRowColumnHeaders", new Boolean(!browseView));
                break;
            default :
                return;
        }
        command.execute(this);
    }

    private static String getResolvedPath( String pluginID ) {
        String resolvedPath = null;

        Bundle bundle = Platform.getBundle( pluginID );
        if ( bundle != null ) {
            java.net.URL bundleURL = bundle.getEntry( "/" );
            if ( bundleURL != null ) {
                try {
                    resolvedPath = Platform.resolve( bundleURL ).getFile();
                } catch ( IOException e ) {
                }
            }
        }

        if ( resolvedPath.length() > 0 && resolvedPath.startsWith( "/" ) ) {
            resolvedPath = resolvedPath.substring( 1 );
        }
        if ( isWindowsOS ) {
            if ( resolvedPath.endsWith( "/" ) )
                resolvedPath = resolvedPath.substring( 0,
                                                       resolvedPath.length() - 1 );
            resolvedPath = resolvedPath.replace( '/', '\\' );
        } else {
            resolvedPath = "/" + resolvedPath;
        }

        return resolvedPath;
    }

    /**
     * This runs once, when the class is loaded. It loads the native bean library from this
     * plug-in's folder and then connects to the office.
     */
    private static void initEnv() {
        try {
            String plugin_path = getResolvedPath( "com.ibm.productivity.tools.ui" );
            if ( isWindowsOS ) {
                if ( plugin_path.length() > 0 ) {
                    if ( plugin_path.charAt( 0 ) == '/' )
                        plugin_path = plugin_path.substring( 1 );
                }
                plugin_path = plugin_path.replace( '/', '\\' );
                plugin_path += "\\officebean.dll";
            } else {
                plugin_path += "/libofficebean.so";
            }
            // Exceptions from resolving or loading the library are dropped, and the connection
            // attempt below runs either way.
            System.load( plugin_path );
        } catch ( Exception e ) {
        }

        ProductivityToolsUIPlugin.getInstance().getConnectionService().connect();
    }

    /**
     * Closes the document of this frame
     */
    public void dispose() {
        closeDocument();
    }

    /**
     * Close the Sheet Tools-Reference Input Mode
     *
     */
    public void closeSCRefDialog() {
        // The reference dialog is closed only for document type 2, and only while its status
        // listener has reported it open.
        if ( mDocumentType == 2 && ReferenceDialogStatus ) {
            Util.CloseReferenceDialog( mDocument );
        }
    }


    /**
     * Returns the document type.
     *
     * @return the document type.
     */
    public int getDocumentType() {
        return mDocumentType;
    }

    /**
     * Sets document type.
     *
     * @param documentType the document type.
     */
    public void setDocumentType(int documentType) {
        mDocumentType = documentType;
    }

    /**
     * Adds a RichDocumentModifyListener to the list of listener who trace whether rich document's model is
     * modified.
     *
     * @param listener The RichDocumentModifyListener instance.
     */
    public void addRichDocumentListener( final RichDocumentModifyListener listener ) {
        final RichDocumentModifyListener[] list = new RichDocumentModifyListener[1];
        list[0] = listener;
        Util.runBlockingMethodWithUIInteraction( control, new Runnable() {
            public void run() {
                XStatusListener mModifiedStatusListener = Util.addRichDocumentListener( RemoteOfficeFrame.this, list[0] );
                // The UNO listener is stored under the caller's listener so
                // removeRichDocumentListener can find it again.
                xStatusListeners.put( list[0], mModifiedStatusListener );
            }
        } );
    }

    /**
     * Removes a RichDocumentModifyListener to the list of listener who trace whether rich document's
     * model is modified.
     *
     * @param listener The RichDocumentModifyListener instance to be removed.
     */
    public void removeRichDocumentListener( final RichDocumentModifyListener listener ) {
        // The lookup happens before the runnable runs, and the map entry is removed only after the
        // UNO listener has been detached.
        final XStatusListener xStatusListener = (XStatusListener) xStatusListeners.get( listener );
        Util.runBlockingMethodWithUIInteraction( control, new Runnable() {
            public void run() {
                Util.removeRichDocumentListener( RemoteOfficeFrame.this, xStatusListener );
                xStatusListeners.remove( listener );
            }
        } );
    }

    /**
     * Sets the specific read-only and editable state.
     *
     * @param localEditable True to set editable, otherwise false.
     */
    public void setEditable(final boolean localEditable) {
    	
        // Nothing is sent when the requested state equals the current one.
        if(editable != localEditable){
        	final RemoteOfficeFrame remoteOfficeFrame = this;	
			Job job = new Job("opendocument") {
				protected IStatus run( IProgressMonitor monitor ) {
					try {
						OfficeCommand command = new OfficeCommand( InternalConstants.SID_EDITDOC );				
						command.appendParameter("Editable", new Boolean(localEditable));
						// The office switches the mode (reloading a document that turns read-only)
						// before the command returns.
						command.appendParameter("SynchronMode", new Boolean(true));
						command.execute(remoteOfficeFrame);
						// editable changes only if the command ran without throwing. On failure
						// the old state is kept and a warning is logged.
						editable = localEditable;
					} catch ( Exception e ) {
			            logger.log( Level.WARNING, e.getMessage() );
			        }
					return Status.OK_STATUS;
				}				
			};
			// Like setFocus, this must be called on the display thread, which keeps dispatching
			// events until the job is done.
			final Display display = Display.getCurrent();
			// The flag belongs to this call only, so another run cannot end this wait loop.
			final boolean[] jobDone = new boolean[1];
			job.addJobChangeListener(new JobChangeAdapter(){
		        public void done( IJobChangeEvent event ) {
		            jobDone[0] = true;
		            display.wake();
		        }
		    });
			job.schedule();
	        while (!jobDone[0]) {
	            if (!display.readAndDispatch()) display.sleep();
	        }     
        }
    }

    /**
     *Indicates whether the rich document is editable.
     *
     * @return True if the rich document is editable.
     */
    public boolean getEditable() {
        return editable;
    }

    /**
     * Sets the zoom ratio
     */
    public void setZoom( short type, short value ) {
        // The document model is fetched only when it has not been cached yet.
        if(mDocument == null){
            try {
                mDocument = control.getDocument().getUNOModel();
            } catch ( ProductivityToolsException e ) {
            }
        }
        Util.setZoom( this, mDocument, type, value );
    }

    /**
     * Gets Inplace Frame Type
     *
     * @return the type of inplace activated document
     */
    public int getInplaceFrameType() {
        return this.mInplaceDocumentType;
    }

    /**
     * This is called when the office connection terminates. The work moves to the display thread,
     * which re-enables workbench windows if an office modal dialog was open, then releases this
     * frame and disposes the control.
     */
    public void disposing( EventObject event ) {
        Display.getDefault().asyncExec( new Runnable() {
            public void run() {
                if ( Util.isSODCModalDialogOpened ) {
                    Util.setModalDialogStatus( false );
                    Util.enableWorkbenchWindows( null, true );
                }

                Util.disposing( control );
                cleanup();
                control.dispose();
            }
        } );
    }

    public boolean registerOSMExceptionListener( XStatusListener xListener ) {

        URL[] url = new URL[1];
        url[0] = new URL();
        url[0].Complete = ".uno:SodcDispatcher.CrashException";

        registerStatusListener( xListener, url[0] );

        // Always returns true, even if no dispatch was found and the listener was not registered.
        return true;
    }

    private void registerStatusListener( final XStatusListener listener,
                                         final URL url ) {
        final XStatusListener[] list = new XStatusListener[1];
        list[0] = listener;
        final URL[] u = new URL[1];
        u[0] = url;
        Util.runBlockingMethodWithUIInteraction( control, new Runnable() {
            public void run() {
                // The lookup uses the current frame, so it is the in-place frame if one is active
                // when registration runs.
                XDispatchProvider mDispatcher = (XDispatchProvider) UnoRuntime.queryInterface( XDispatchProvider.class, getCurrentFrame() );
                
                URL dispatchURL = new URL();
                // The dispatch is found through the ".uno:SodcDispatcher" URL, and the listener is
                // then attached under the more specific URL passed in.
                dispatchURL.Complete = ".uno:SodcDispatcher";
                XDispatch xDisp = mDispatcher.queryDispatch( dispatchURL,
                                                             "",
                                                             0 );
                // Without a dispatch the listener is silently left unregistered.
                if ( xDisp == null )
                    return;
                xDisp.addStatusListener( list[0], u[0] );
            }
        });
    }

    /**
     * Returns the rich document control.
     *
     * @return The RichDocumentControl instance.
     */
    public RichDocumentControl getRichDocumentControl() {
        return this.control;
    }
}
