package com.ibm.productivity.tools.core;

import com.ibm.productivity.tools.core.internal.core.RemoteOfficeFrame;
import com.ibm.productivity.tools.core.internal.core.SODCServiceConnection;
import com.ibm.productivity.tools.core.internal.core.util.BlockingMethodHelper;
import com.ibm.productivity.tools.core.internal.core.util.EnvironmentAdvisor;
import com.ibm.productivity.tools.core.internal.core.util.FocusHelper;
import com.ibm.productivity.tools.core.internal.core.util.InplaceFrameHelper;
import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.internal.core.util.MenuHelper;
import com.ibm.productivity.tools.core.internal.core.util.ModalDialogHelper;
import com.ibm.productivity.tools.core.model.IImplicitRichDocument;
import com.ibm.productivity.tools.core.model.IRichDocument;
import com.ibm.productivity.tools.core.util.ILogger;
import com.sun.star.frame.XStatusListener;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobManager;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;

/**
 * SWT composite that hosts a remote office frame. It wires the frame to SWT focus, traversal,
 * modal-dialog and in-place-frame handling through helper objects created once per control.
 */
public class SuperODCControl extends Composite {

    /**
     * Stays null when creation throws while the top window was enabled. In that case both document
     * getters return null and dispose skips closeFrame.
     */
    private RemoteOfficeFrame officeFrame = null;
    protected Listener mouseclickListener;
    private Control topWindow;

    protected MenuHelper menuMgr;
    protected FocusHelper focusMgr;
    protected ModalDialogHelper modalDialogMgr;
    protected InplaceFrameHelper inplaceFrameMgr;
    protected BlockingMethodHelper blockingMethodMgr;

    private static final ILogger logger = LoggerAdvisor.getLogger(SuperODCControl.class);
    /**
     * Read once when the class loads, so changing the trace level later does not affect the
     * entry/exit logging below.
     */
    private static final boolean isDebugEnabled = logger.isTraceDebugEnabled();


    /**
     * Ensures the SODC service is connected to the office process.
     */
    public static void prepareEnvironment() {
    	SODCServiceConnection.ensureConnection();
    }
    
    public SuperODCControl(Composite parent) {
        // The one-argument form always asks for OBJECTBAR (0x02).
        this(parent, SUPERODC.OBJECTBAR);


    }
    
    public SuperODCControl(Composite parent, int frameType) {
        super(parent, SWT.NONE);

        setLayout(new FillLayout());

        topWindow = getShell();

        // Manager Creation
        if (menuMgr == null)
            menuMgr = createMenuManager();

        // The create* factories are overridable and run here, inside the base constructor, before
        // any subclass field initializer. An override must not rely on fields of its own class.
        if (focusMgr == null)
            focusMgr = createFocusManager();

        if (modalDialogMgr == null)
            modalDialogMgr = createModalDialogManager();

        if (inplaceFrameMgr == null)
            inplaceFrameMgr = createInplaceFrameManager();

        if (blockingMethodMgr == null)
            blockingMethodMgr = createBlockingMethodManager();

        addListener(SWT.Dispose, new Listener() {
            public void handleEvent(Event event) {
                releaseResources();
            }
        });


        // Block until any running "Super ODC" job has completed
        IJobManager jobMgr = Platform.getJobManager();
        try {
            // Blocks the calling thread until every job in the "Super ODC" family has finished.
            // The null monitor means no progress reporting and no cancel. An interruption or
            // cancellation is only logged, and construction continues.
            jobMgr.join("Super ODC", null);
        } catch (Exception e) {
            if(logger.isTraceEventEnabled()) logger.traceEvent(this, "SuperODCControl", "Exception while joining SuperODC job", e);
        }

        // The window is disabled and re-enabled only when it was enabled to begin with, so a
        // window disabled elsewhere is not switched back on by this constructor.
        if (topWindow.isEnabled()) {
            // Prevent the user from interacting with the top level window
            // while the frame gets created.
            topWindow.setEnabled(false);
            try {
                officeFrame = createRemoteOfficeFrame(frameType);
            } catch (RuntimeException e) {
                if(logger.isTraceEventEnabled()) logger.traceEvent(this, "SuperODCControl", "Exception while create remote office frame", e);
                throw e;
            } finally {
                // Runs even when creation failed; the failure then reaches the caller, as in the
                // else branch.
                topWindow.setEnabled(true);
            }
        }
        else {
        	officeFrame = createRemoteOfficeFrame(frameType);
        }

        // Requires officeFrame to be non-null; a creation failure has already reached the caller.
        initListeners();
    }

    // *****************************************************************************
    // Initialization Methods
    // *****************************************************************************

    protected FocusHelper createFocusManager() {
        return new FocusHelper(this);
    }

    protected MenuHelper createMenuManager() {
        return new MenuHelper(this);
    }

    protected ModalDialogHelper createModalDialogManager() {
        return new ModalDialogHelper(this);
    }

    protected InplaceFrameHelper createInplaceFrameManager() {
        return new InplaceFrameHelper(this);
    }

    protected BlockingMethodHelper createBlockingMethodManager() {
        return new BlockingMethodHelper(this);
    }


    protected RemoteOfficeFrame createRemoteOfficeFrame(int frameID) {
        // handle is this control's SWT native handle. It passes through the native getNativeWindow
        // before the frame is built on the result.
        return new RemoteOfficeFrame(this, getNativeWindow(handle), frameID);
    }

    /**
     * Use this class to get access to APIs that are specific to RichDocument
     */
    public IRichDocument getRichDocument() {
        // Returns the same object as getImplicityDocument, seen through the other interface. It is
        // null if frame creation failed.
        return officeFrame;
    }

    /**
     * Use this class to get access to APIs that are NOT specific to RichDocument
     */
    public IImplicitRichDocument getImplicityDocument() {
        return officeFrame;
    }


    // *****************************************************************************
    // Private methods to initialize the different listeners.
    // *****************************************************************************

    private void initListeners() {
        initialFocusTraversal();
        this.addFocusListener(focusMgr.createControlFocusListener());
        officeFrame.registerModalDialogListener(modalDialogMgr.createListener());
        officeFrame.registerInplaceFrameListener(inplaceFrameMgr.createListener());
        officeFrame.registerAROptionsListener();
        officeFrame.registerEditTemplateListener();
        officeFrame.registerUpdateConfigListener();
    }

    /**
     * Creates a listener that, on each event, schedules a system job closing
     * the office popup windows when this office frame has the focus and no
     * modal dialog is shown.
     */
    protected Listener createMouseClickListener() {
        return new Listener() {
            public void handleEvent(final Event event) {
                // A new system job is scheduled for every event, so the office call runs off the
                // UI thread. System jobs are not shown in the progress UI.
                Job closePopupWinowsJob = new Job("CLOSEPOPUPWINDOWS") {
                    protected IStatus run(IProgressMonitor monitor) {
                        // Both checks run when the job executes, not when the click happened.
                        if (!ModalDialogHelper.getModalDialogStatus() && RemoteOfficeFrame.isOfficeHasFocus()) {
                            if (officeFrame.isThisOfficeFocused()) {
                                try {
                                    // 5304 equals SUPERODC.SID_CLOSEPOPUPWINDOWS. Any failure is
                                    // dropped, and the job still reports OK.
                                    officeFrame.executeMenuCommand((short)5304);

                                } catch (Exception e) {
                                }
                            }
                        }

                        return Status.OK_STATUS;
                    }
                };
                closePopupWinowsJob.setSystem(true);
                closePopupWinowsJob.schedule();
            }
        };
    }

    public void setMainMenu(Menu mainMenu, String moduleId) {
        menuMgr.setMainMenu(mainMenu, moduleId);
    }


    /**
     * Executes the office command mapped to the given menu command.
     *
     * @param command a key of MenuHelper's menu map
     * @return false if the command is unknown; otherwise the result of the execution
     */
    public boolean executeCommand(String command) {
        // Menu map values are decimal strings parsed with Short.valueOf. A non-numeric value, or
        // one above 32767, throws NumberFormatException instead of returning false.
        String ooOrder2 = (String)MenuHelper.getMenuMap().get(command);
        if (ooOrder2 == null)
            return false;
        return officeFrame.executeMenuCommand(Short.valueOf(ooOrder2));
    }

    /**
     * Executes the office command mapped to the given menu command with a given parameter/argument.
     * @param command a key of MenuHelper's menu map
     * @param parameterName name of the argument to be placed before <code>parameter</code>
     * @param parameter any Java object
     * @return false if the command is unknown; otherwise the result of the execution
     */
    public boolean executeCommandWithParameter(String command, String parameterName, Object parameter) {
        String ooOrder2 = (String)MenuHelper.getMenuMap().get(command);
        if (ooOrder2 == null)
            return false;
        return officeFrame.executeCommandWithParameter(Short.valueOf(ooOrder2), parameterName, parameter);
    }


    private Object controlFocusChanged(boolean activate) {
        focusMgr.focusChanged(activate);
        return null;
    }

    public void setEditable(boolean editable) {
        officeFrame.setEditable(editable);
    }

    public boolean getEditable(){
        return officeFrame.isEditable();
    }

    @Override
    public void dispose () {
        super.dispose();
    }

    private void releaseResources() {
        if (officeFrame != null) {
            // The frame is closed from the dispose event, while this control's native window still
            // exists.
            officeFrame.closeFrame();
        }

        if (EnvironmentAdvisor.isWindowsOS() && mouseclickListener != null) {
            Display.getDefault().removeFilter(SWT.MouseDown,mouseclickListener);
        }
        mouseclickListener = null;

        // The menu helper is only released, while each of the other helpers gets dispose() first.
        menuMgr = null;
        focusMgr.dispose(); focusMgr = null;
        modalDialogMgr.dispose(); modalDialogMgr = null;
        inplaceFrameMgr.dispose(); inplaceFrameMgr = null;
        blockingMethodMgr.dispose(); blockingMethodMgr = null;
    }

    protected native int getNativeWindow(int handle);

    // *****************************************************************************
    // Public accessors
    // *****************************************************************************

    public native boolean isInModalDialogStatus();

    public RemoteOfficeFrame getOfficeFrame(){
        return officeFrame;
    }

    /**
     * Register a listener to track the exceptions reported by the office frame.
     */
    public void addOSMExceptionListener(XStatusListener listener) {
        officeFrame.registerOSMExceptionListener(listener);
    }
    
    Listener listener;
    /**
    * Return the top level window.
    */
    public Control getTopWindow(){
        return topWindow;
    }


    /**
     * After dispose() has cleared the field, these getters create a fresh helper on demand.
     */
    public MenuHelper getMenuMgr() {
        if (menuMgr == null) {
            menuMgr = createMenuManager();
        }
        return menuMgr;
    }

    public FocusHelper getFocusMgr() {
        if (focusMgr == null) {
            focusMgr = createFocusManager();
        }
        return focusMgr;
    }

    public ModalDialogHelper getModalDialogMgr() {
        if (modalDialogMgr == null) {
            modalDialogMgr = createModalDialogManager();
        }
        return modalDialogMgr;
    }

    public InplaceFrameHelper getInplaceFrameMgr() {
        if (inplaceFrameMgr == null) {
            inplaceFrameMgr = createInplaceFrameManager();
        }
        return inplaceFrameMgr;
    }

    /**
     * Runs the given method through the blocking method helper, allowing UI interaction.
     * @param method the method to run
     */
    public void runBlockingMethodWithUIInteraction(Runnable method) {
        if(isDebugEnabled) {
            // The Exception is never thrown; it only carries the current stack trace to the
            // logger.
            logger.debugEntryExit(this, "Enter: "+method.getClass().getName(), new Exception());
        }
        blockingMethodMgr.runWithUIInteraction(method);
        if(isDebugEnabled) {
            logger.debugEntryExit(this, "Exit: "+method.getClass().getName(), new Exception());
        }
    }

    void controlEvent (Event event) {
        Event newEvent;
        switch (event.type) {
            case SWT.Traverse:
                switch (event.detail) {
                    // CR and ARROW keys are left to the office instead of
                    // moving the focus outside of the control.
                    case SWT.TRAVERSE_RETURN:
                    case SWT.TRAVERSE_ARROW_PREVIOUS: 
                    case SWT.TRAVERSE_ARROW_NEXT: 
                        // Vetoed so that Return and the arrow keys stay with the office instead of
                        // moving focus out of the control.
                        event.doit = false; 
                        break;
                    default:
                        break;
                }
                // Propagate the traverse event to the parent regardless of doit's state
                newEvent = new Event();
                // The parent gets a copy with only time, detail, doit, character and keyCode set.
                // stateMask and the other fields keep their defaults.
                newEvent.time = event.time; 
                newEvent.detail = event.detail;
                newEvent.doit = event.doit;
                newEvent.character = event.character; 
                newEvent.keyCode = event.keyCode;
                getParent().notifyListeners(SWT.Traverse, newEvent);
                // Parent listeners have the last word: whatever they set on the copy is written
                // back. For example, the TAB listener on the parent forces doit to true.
                event.doit = newEvent.doit;
                event.detail = newEvent.detail;
                break;
            default:
                break;
        }
    } 

    private void initialFocusTraversal() {
        listener = new Listener() {
            public void handleEvent (Event event) {
                // Only events aimed at this control itself are handled; events from child widgets
                // are ignored.
                if (SuperODCControl.this == event.widget){
                    controlEvent (event);
                    return;
                }
            }
        };


        // Let TAB traversal through the parent
        getParent().addTraverseListener(new TraverseListener() {
            public void keyTraversed(TraverseEvent e) {
                // Forcing doit lets TAB and Shift+TAB leave the control. This listener also sees
                // the copies sent from controlEvent.
                if (e.detail == SWT.TRAVERSE_TAB_NEXT || e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
                    e.doit = true;
                }
            }
        });

        // All these event types reach controlEvent, but only Traverse is acted on there; the rest
        // fall to its default case.
        int[] events = {
                SWT.FocusIn,
                SWT.FocusOut,
                SWT.Traverse,
                SWT.KeyUp,
                SWT.KeyDown,
                SWT.Activate,
                SWT.Selection
        };
        for (int i = 0; i < events.length; i++) {
            addListener (events [i], listener);
        }
    }

}
