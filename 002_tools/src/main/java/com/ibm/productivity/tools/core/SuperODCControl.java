package com.ibm.productivity.tools.core;

import com.ibm.productivity.tools.core.internal.core.RemoteOfficeFrame;
import com.ibm.productivity.tools.core.internal.core.util.BarStatusManager;
import com.ibm.productivity.tools.core.internal.core.util.BlockingMethodHelper;
import com.ibm.productivity.tools.core.internal.core.util.FocusHelper;
import com.ibm.productivity.tools.core.internal.core.util.InplaceFrameHelper;
import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.internal.core.util.MenuHelper;
import com.ibm.productivity.tools.core.internal.core.util.ModalDialogHelper;
import com.ibm.productivity.tools.core.model.IImplicitRichDocument;
import com.ibm.productivity.tools.core.model.IRichDocument;
import com.ibm.productivity.tools.core.internal.core.util.EnvironmentAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.sun.star.frame.XStatusListener;

import java.net.URL;
import java.util.HashMap;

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
 * 
 * This class is used to display office document.
 *
 */
public class SuperODCControl extends Composite {
	
//---------------------------------------------------------------------------------------------------------
	/**
	 * The remote office frame within this SuperODC control object,
	 * this is instantiated in the constructor
	 */
	private RemoteOfficeFrame officeFrame = null;
	/**
	 * This is set only on Windows and stays null elsewhere; dispose checks both conditions before
	 * removing the filter.
	 */
	protected Listener mouseclickListener;
	
	/**
	 * This is the shell captured at construction. It is disabled while the remote frame is being
	 * created.
	 */
	private Control topWindow;
	
	/** 
	 * Menu Helper object, instantiated in the constructor
	 * @see MenuHelper
	 */
	protected  MenuHelper menuMgr;

	/**
	 * The barstatus manager instance after initialization.
	 * @see BarStatusManager
	 */
	protected BarStatusManager bsMgr;

	/**
	 * Helper to manage focus events
	 */
	protected FocusHelper focusMgr;

	/**
	 * Helper to control modal dialogs.
	 */
	protected ModalDialogHelper modalDialogMgr;
	
	/**
	 * Helper Class instance of type InplaceFrameHelper.
	 * @see InplaceFrameHelper
	 */
	protected InplaceFrameHelper inplaceFrameMgr;
	
	/**
	 * Helper class to manage blocking methods.
	 */
	protected BlockingMethodHelper blockingMethodMgr;

	
	
	private static final ILogger logger =
			LoggerAdvisor.getLogger(SuperODCControl.class);	
	/**
	 * This is read once when the class loads, so changing the trace level later does not affect
	 * the entry and exit logging.
	 */
	private static final boolean isDebugEnabled = logger.isTraceDebugEnabled(); 

	private boolean	isPermitMenuStatusListener=false;
/* ========================================================================== */
/* start of constructors */
	
	/**
	 * The constructor - creates a control for a writer document.
	 * 
	 * @param parent the parent composite.
	 */
	public SuperODCControl(Composite parent) {
		// A control created without a type opens a Writer document.
		this(parent, SUPERODC.WRITER);
	}
	
	/**
	 * The constructor - creates a control for the given document type.
	 * 
	 * @param parent the parent composite.
	 * @param doctype the document type.
	 */
	public SuperODCControl(Composite parent, int doctype) {
		super(parent,SWT.NONE);
		setLayout(new FillLayout());
		
		topWindow = getShell();
		
		/* First create the managers */
		if (menuMgr == null) {
			// The helpers have to exist before the frame is created, because initListeners
			// registers their listeners on it. Subclasses may override the create* factories, but
			// those overrides run before subclass field initializers, so they must not rely on the
			// subclass's own fields.
			menuMgr = createMenuManager();
		}

		if (bsMgr == null) {
			bsMgr = createBarStatusManager();
		}
		
		if (focusMgr == null)
			focusMgr = createFocusManager();

		if (modalDialogMgr == null)
			modalDialogMgr = createModalDialogManager();
		
		if (inplaceFrameMgr == null)
			inplaceFrameMgr = createInplaceFrameManager();

		if (blockingMethodMgr == null)
			blockingMethodMgr = createBlockingMethodManager();
		
		IJobManager jobManager = Job.getJobManager();
		try {
			// This blocks until every job in the "Super ODC" family has finished, before a new
			// frame is created. A failure here, such as an interrupted wait, is only traced and
			// construction continues.
			jobManager.join("Super ODC", null);
		} catch (Exception e) {
			if (logger.isTraceEventEnabled()) {
				logger.traceEvent(this, "SuperODCControl", "Exception while joining SuperODC job", e);
			}
		}
			
			// The shell is disabled so user input cannot reach it while the frame is being
			// created. The shell is always re-enabled, and a creation exception is traced and then
			// reaches the caller. If the shell was already disabled, it is left untouched and
			// creation exceptions reach the caller.
			if (topWindow.isEnabled()) {
				topWindow.setEnabled(false);
				try {
					officeFrame = createRemoteOfficeFrame(doctype);
				} catch (RuntimeException e) {
					if (logger.isTraceEventEnabled()) {
						logger.traceEvent(this, "SuperODCControl", "Exception while create remote office frame", e);
					}
					throw e;
				} finally {
					topWindow.setEnabled(true);
				}
			} else {
				officeFrame = createRemoteOfficeFrame(doctype);
			}
		initListeners();
	}

	
	/**
	 * @see FocusHelper
	 */
	protected FocusHelper createFocusManager() {
		return new FocusHelper(this);
	}
	
	/**
	 * Instantiates the {@link MenuHelper} class instance.
	 * @return Instance of MenuHelper class.
	 */
	protected MenuHelper createMenuManager() {
		return new MenuHelper(this);
	}
	
	/**
	 * Instantiates the {@link BarStatusManager} class instance.
	 * @return Instance of BarStatusManager class.
	 */
	protected BarStatusManager createBarStatusManager() {
		return new BarStatusManager(this);
	}
	/**
	 * Instantiates the {@link ModalDialogHelper} class instance.
	 * @return Instance of ModalDialogHelper class.
	 */
	protected ModalDialogHelper createModalDialogManager() {
		return new ModalDialogHelper(this);
	}
	/**
	 * Instantiates the {@link InplaceFrameHelper} class instance.
	 * @return Instance of InplaceFrameHelper class.
	 */
	protected InplaceFrameHelper createInplaceFrameManager() {
		return new InplaceFrameHelper(this);
	}
	/**
	 * Instantiates the {@link BlockingMethodHelper} class instance.
	 * @return Instance of BlockingMethodHelper class.
	 */
	protected BlockingMethodHelper createBlockingMethodManager() {
		return new BlockingMethodHelper(this);
	}
	/**
	 * Creates the remote office frame inplace.
	 * @param doctype docment type of the office document.
	 * @return Instance of RemoteOfficeFrame class.
	 */
	protected RemoteOfficeFrame createRemoteOfficeFrame(int doctype) {
		// The SWT handle of this composite goes to the native getNativeWindow, and its result is
		// given to the frame as the window to embed into.
		return new RemoteOfficeFrame(this,
				getNativeWindow(handle), doctype);
	} 
	
	
	/**
	 * Accesses the inner rich document related instance.
	 * @return instance of implementation of the IRichDocument interface. 
	 */
	public IRichDocument getRichDocument() {
		// Both accessors return the same frame object, which implements both interfaces.
		return officeFrame;
	}
	/**
	 * Accesses the inner rich document related instance in implicit manner.
	 * @return instance of implementation of the IImplicitRichDocument interface.
	 */
	public IImplicitRichDocument getImplicityDocument() {
		return officeFrame;
	}


	/** 
	 * Independent initializations of the different
	 * objects and resources at startup
	 */
	private void initListeners() {
		// officeFrame must already be set at this point, because every registration below calls
		// it.
		initialFocusTraversal();
		addFocusListener(focusMgr.createControlFocusListener());
		
		if (EnvironmentAdvisor.isWindowsOS()) {
			mouseclickListener = createMouseClickListener();
			// A Display filter sees every mouse-down in the application, not only those on this
			// control. For that reason dispose must remove it.
			Display.getDefault().addFilter(SWT.MouseDown, mouseclickListener);	  			
		}

		officeFrame.registerModalDialogListener(this.modalDialogMgr.createListener());		
		officeFrame.registerInplaceFrameListener(this.inplaceFrameMgr.createListener());
		officeFrame.registerAROptionsListener();
		officeFrame.registerEditTemplateListener();
		officeFrame.registerUpdateConfigListener();
		// A parent that is disposed releases this control without calling dispose, so the same
		// cleanup runs from the Dispose event.
		addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				if (bsMgr != null)
					SuperODCControl.this.dispose();
			}
		});
	}
	
	protected Listener createMouseClickListener() {
        return new Listener(){
        public void handleEvent(Event event) {
                    
            //We use a Job to call office execute command
            Job job = new Job("CLOSEPOPUPWINDOWS")
            {
                protected IStatus run(IProgressMonitor monitor) {
                    try {
                        
                        // Popups are closed only when no modal dialog is open and this particular
                        // frame holds office focus.
                        if(ModalDialogHelper.getModalDialogStatus() == false)
                        {
                            if(RemoteOfficeFrame.isOfficeHasFocus() && officeFrame.isThisOfficeFocused()){
                            	officeFrame.executeMenuCommand(SUPERODC.SID_CLOSEPOPUPWINDOWS);
                            }
                        }
                    }catch(Exception e) {
                        if (logger.isTraceEventEnabled()) {
                            logger.traceEvent(this, "SuperODCControl", "Exception in CLOSEPOPUPWINDOWS", e);
                        }
                    }
                    // The job always reports OK; any failure is only traced.
                    return Status.OK_STATUS;
                }
                
            };
            job.setSystem(true);
            job.schedule();
        }
        };
	}
	
	
	/**
	 * <p>
	 * This method is used to set an appliction menu to the embedded office application.
	 * </p>.
	 */
	public void setMainMenu(Menu menu, URL menuConfigFile) {
		menuMgr.setMainMenu(menu, menuConfigFile);
	}

	
	
	/**
	 * <p>
	 *  This method is used to execute an action.  
	 * </p>
	 * <p>
	 *  The execution of actions is controlled by a static flag. Just before a modal dialog action
	 *  is executed, the flag is activated. For actions that may open a modal dialog, the flag is
	 *  deactivated again after a short delay.
	 * </p>
	 *  
	 * @param actionId command action identifier 
	 * @return true, successful 
	 * 		   false, fail 
	 */
	public boolean executeCommand(String actionId) {
		
		boolean ret = false;
		boolean bMaybeModalDialog = false;
		
		try {
			
			// The modal-dialog flag is static and so shared by every control. While it is set,
			// this method runs nothing and returns false. The flag is raised before the command
			// runs, so it is already in place when the dialog opens.
			if (!ModalDialogHelper.isModalDialogActionInvoked()) {
				if (isModalDialogAction(actionId))
					ModalDialogHelper.setModalDialogActionInvoked(true);
				
				// The action id is mapped to a slot-id string. An unknown id yields null, and
				// Short.valueOf then throws NumberFormatException, which is caught below so the
				// method returns false. The same happens for text that is not a number or is above
				// 32767.
				String slotId = (String)(MenuHelper.getMenuMap().get(actionId));
				ret = officeFrame.executeMenuCommand(Short.valueOf(slotId));
				
				bMaybeModalDialog = isMaybeModalDialog(actionId);
			}
			
			if (bMaybeModalDialog) {
				// This blocks the calling thread for 500 ms before the flag is cleared again for
				// actions that may or may not open a dialog.
				Thread.sleep(500); 
				ModalDialogHelper.setModalDialogActionInvoked(false);
			}
		}catch (Exception e) {
			if (isModalDialogAction(actionId))
				ModalDialogHelper.setModalDialogActionInvoked(false);
			if (logger.isTraceEventEnabled())
				logger.traceEvent(this,
						"executeCommand:" + actionId, "Error in action execution");
		}
		
		return ret;
	}

	/**
	 * This method executes a command with parameters.  
	 * @param actionId command action identifier
	 * @param name parameter name. 
	 * @param value parameter value.
	 * @return true, successful 
	 * 		   false, fail
	 */
	public boolean executeCommandWithParameter(String actionId, String name, Object value){
		boolean bMaybeModalDialog = false;
		
		if (!ModalDialogHelper.isModalDialogActionInvoked()) {
			if (isModalDialogAction(actionId)) {
				ModalDialogHelper.setModalDialogActionInvoked(true);
			}
			bMaybeModalDialog = isMaybeModalDialog(actionId);
		}
		
		if (bMaybeModalDialog) {
			ModalDialogHelper.setModalDialogActionInvoked(false);
		}
		
		// Unlike executeCommand, nothing is caught here, so an unknown actionId reaches the caller
		// as a NumberFormatException.
		String slotId = (String)(MenuHelper.getMenuMap().get(actionId));
		
		return(officeFrame.executeCommandWithParameter(Short.valueOf(slotId), name, value));		
		
	}
		
	/**
	 * <p>
	 * Helper method which is used internally to manage focus events.
	 * </p>
	 * @param focused whether the control gained focus
	 * @return always null
	 */
	private Object controlFocusChanged(boolean focused) {
		focusMgr.focusChanged(focused);
		return null;
	}
	
	/**
	 * <p>
	 *   This method is used to set the document to be read or edited.
	 * </p>
	 * @param editable - edit state:
	 * <ul>
	 * <li>true - set the document to be editable.</li>
	 * <li>false - set the document to be read only.</li> 
	 * </ul>
	 */
	public void setEditable(boolean editable) {
		officeFrame.setEditable(editable);
	}
	
	/**
	 * <p>
	 *   This method get the current edit state of the document embedded in the super odc control.
	 * </p>
	 * @return edit - edit state:
	 * <ul>
	 * <li>true - the document is editable.</li>
	 * <li>false - the document is read only.</li> 
	 * </ul>
	 */
	public boolean getEditable() {
		return officeFrame.isEditable();
	}
	


	public void dispose() {
		/* dispose bsMgr before officeFrame and companies */
		bsMgr.dispose();
		bsMgr=null;
		// The frame is closed before the focus, menu and dialog helpers are disposed.
		if(officeFrame != null) officeFrame.closeFrame();
	
		if (EnvironmentAdvisor.isWindowsOS() && mouseclickListener != null) {
			Display.getDefault().removeFilter(SWT.MouseDown, mouseclickListener);
		}
		mouseclickListener = null;
		
		// This only drops the reference; the listener stays attached until super.dispose releases
		// the widget.
		listener = null;
		
		menuMgr.dispose();
		menuMgr = null;

		focusMgr.dispose();
		focusMgr = null;
		
		modalDialogMgr.dispose();
		modalDialogMgr = null;
		inplaceFrameMgr.dispose();
		inplaceFrameMgr = null;
		
		blockingMethodMgr.dispose();
		blockingMethodMgr=null;
		
		// super.dispose runs last, after every helper has been disposed and cleared.
		super.dispose();
	}
	
	/**
	 * <p>
	 * this method is used to connect to office before SuperODC controls are constructed.
	 * </p>
	 */

	public static void prepareEnvironment() {
		SuperODCPlugin.getDefault().getConnectionService()
				.connect();
	}


	/**
	 * <p>
	 * Gets window native
	 * </p>.
	 */
	protected native int getNativeWindow(long parent);		

	public native boolean isInModalDialogStatus();

	/**
	 * @return the remote office frame of this control
	 */
	public RemoteOfficeFrame getOfficeFrame() {
		return officeFrame;
	}
	
	
	public void addOSMExceptionListener(XStatusListener xListener) {
		officeFrame.registerOSMExceptionListener(xListener);
	}
	
	public Control getTopWindow() {
		return topWindow;
	}

	/**
	 * These getters create the helper again if it is null, including after dispose.
	 */
	public MenuHelper getMenuMgr() {
		if (menuMgr == null)
			menuMgr = createMenuManager();
		return menuMgr;
	}

	/**
	 * Accesses the status bar management instance.
	 * @return Instance of {@link BarStatusManager} class; 
	 */
	public BarStatusManager getBarStatusManager() {
		if (null == bsMgr) {
			bsMgr =createBarStatusManager();
		}
		return bsMgr;
	}
	
	public FocusHelper getFocusMgr() {
		if (focusMgr == null)
			focusMgr = createFocusManager();
		return focusMgr;
	}

	public ModalDialogHelper getModalDialogMgr() {
		if (modalDialogMgr == null)
			modalDialogMgr = createModalDialogManager();
		return modalDialogMgr;
	}
	public InplaceFrameHelper getInplaceFrameMgr() {
		if (inplaceFrameMgr == null)
			inplaceFrameMgr = createInplaceFrameManager();
		return inplaceFrameMgr;
	}
	
	
	/**
	 * Runs a blocking method; on the main thread it is run through the blocking method helper.
	 * @param runnable instance of Runnable class.
	 */
	public void runBlockingMethodWithUIInteraction(Runnable runnable) {
		
		if (isDebugEnabled) {
			// The new Exception is passed to capture the caller's stack trace.
			logger.debugEntryExit(this, "Enter: " + runnable.getClass().getName(), new Exception());
		}
		String threadName = Thread.currentThread().getName();
		// The UI thread is recognised only by the name "main", compared without regard to case.
		// Any other thread runs the runnable directly, without the helper.
		if (threadName.equalsIgnoreCase("main")) {
			//UI thread.
			blockingMethodMgr.runWithUIInteraction(runnable);	
		} else {
		//Non-UI thread.
			runnable.run();
		}
		if (isDebugEnabled) {
			logger.debugEntryExit(this, "Exit: " + runnable.getClass().getName(), new Exception());
		}
	}
	
	void controlEvent (Event event){
		// Only Traverse events are handled; the other events registered in initialFocusTraversal
		// are ignored.
		switch (event.type) {				
			case SWT.Traverse:
			{
				switch (event.detail) {
					// Setting doit to false cancels these traversals, so SWT delivers Return and
					// arrow keys to the control as key events instead of moving focus.
					case SWT.TRAVERSE_RETURN:
					case SWT.TRAVERSE_ARROW_PREVIOUS:
					case SWT.TRAVERSE_ARROW_NEXT:
						event.doit = false;
						break;
				}
				/* 
				 * Traverse events on this control are posted
				 * to its parent for traversal.
				 */
				Event e = new Event();
				e.time = event.time;
				e.detail = event.detail;
				e.doit = event.doit;	
				e.character = event.character;
				e.keyCode = event.keyCode;
				// Parent listeners may change doit and detail, and copying them back lets their
				// decision apply to the original event.
				getParent().notifyListeners(SWT.Traverse, e);
				event.doit = e.doit;
				event.detail = e.detail;
				break;
			}			
		}
	}
	Listener listener;
	
	/**
	 * <p>
	 * Initial the listening of tab key and other key event traversal,
	 * if tab key or other traversal had been process, set the event to doit.
	 * </p>.
	 */
	private void initialFocusTraversal() {
		listener = new Listener () {
			public void handleEvent (Event event) {
				// Only events from this control itself are forwarded.
				if (SuperODCControl.this == event.widget) {
					controlEvent (event);
					return;
				}
			}
		};
		// Tab and Shift+Tab are always allowed to traverse at the parent, so focus can move out of
		// the document.
		getParent().addTraverseListener(new TraverseListener() {
			
			public void keyTraversed(TraverseEvent e) {
				if (e.detail == SWT.TRAVERSE_TAB_PREVIOUS ||
						e.detail == SWT.TRAVERSE_TAB_NEXT) {
					e.doit = true;
				}
			} 	
		});
		int [] controlEvents = {SWT.FocusIn, SWT.FocusOut, SWT.Traverse, SWT.KeyUp, SWT.KeyDown, SWT.Activate, SWT.Selection};
		for (int i=0; i<controlEvents.length; i++) {
			addListener(controlEvents[i], listener);
		}
	}
	
	public boolean isPermitMenuStatusListener() {
		return isPermitMenuStatusListener;
	}
	public void setPermitMenuStatusListener(boolean isPermitMenuStatusListener) {
		this.isPermitMenuStatusListener = isPermitMenuStatusListener;
	}
	
	/**
	 * <p>
	 *   The list of modal dialog actions. 
	 * </p>
	 */
	private static HashMap mapMustModalDialogID = null;
	/**
	 * <p>
	 *   Judge whether the action is a modal dialog action, these actions are listed in the mustModalDialogID.
	 * </p>
	 * @param id action command id
	 * @return <tt>true</tt> if is modal dialog action.
	 * 		   <tt>false</tt> otherwise.
	 */
	public static boolean isModalDialogAction(String id) {
		// The map is built on the first call. Keys are case-sensitive action ids; only the
		// presence of a key matters, and the values are never read.
		if (mapMustModalDialogID == null) {
			HashMap map = new HashMap();
			map.put("InsertGraphic", "true");
			map.put("IFBXShapeProp", "true");
			map.put("XFormDialog", "true");
			map.put("FontWork", "true");
			map.put("sd_FontWork", "true");
			map.put("drawingbar.qs.fontwork", "true");
			map.put("print", "true");
			map.put("SW_FrameDialog", "true");
			map.put("SW_Spelling", "true");
			map.put("SW_InsertTable", "true");
			map.put("sd_InsertTable", "true");
			map.put("sd_Spelling", "true");
			map.put("sd_Bullet", "true");
			map.put("sc_InsertSheet", "true");
			map.put("SC_Spelling", "true");
			
			mapMustModalDialogID = map;
		}
		
		return mapMustModalDialogID.get(id) != null;
	}
	
	/**
	 * <p>
	 *   The list of actions that may open a modal dialog
	 * </p>
	 */
	private static HashMap mapMaybeModalDialogID = null;
	/**
	 * <p>
	 *   Judge whether the action may open a modal dialog
	 * </p>
	 * @param id action command id
	 * @return <tt>true</tt> if the action may open a modal dialog
	 *         <tt>false</tt> otherwise
	 */
	public static boolean isMaybeModalDialog(String id) {
		// This is built on the first call and checked by exact, case-sensitive key presence. Being
		// listed here alone does not raise the flag; only isModalDialogAction does.
		if (mapMaybeModalDialogID == null) {
			mapMaybeModalDialogID = new HashMap();
			mapMaybeModalDialogID.put("FontWork", "true");
			mapMaybeModalDialogID.put("sd_FontWork", "true");
			mapMaybeModalDialogID.put("drawingbar.qs.fontwork", "true");
			mapMaybeModalDialogID.put("SW_InsertTable", "true");
		}
		
		return mapMaybeModalDialogID.get(id) != null;
	}

}
