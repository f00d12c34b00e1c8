/*
 * Embeds an office document in an SWT control and keeps the Eclipse workbench action sets, the
 * extra menu sets and the native menu items in step with whichever office frame, main or in-place,
 * is active. The constructor wires a dispose listener and, when menus are wanted, a frame-change
 * listener and a focus listener; each of them works out a document type and calls the hide/show
 * helpers that map types to action-set names and menu-set slots. Menu items are updated from
 * office status listeners kept in a table keyed by frame hash and menu id, with the menu map from
 * Util translating menu ids to office slot ids. setDocument and setInput swap the loaded document
 * and notify input listeners, while a separate status listener on the modify slot drives the
 * document modify listeners. Teardown runs through releaseListeners, handleDispose and
 * handleDocumentDispose, which hide the type's action set and menu set.
 */
package com.ibm.productivity.tools.ui.viewer;

import com.ibm.productivity.tools.ui.RichDocumentControl;
import com.ibm.productivity.tools.ui.actionfactory.RichDocumentMenuSet;
import com.ibm.productivity.tools.ui.exception.DocumentAlreadyInitializedException;
import com.ibm.productivity.tools.ui.exception.EmptyFileObjectException;
import com.ibm.productivity.tools.ui.exception.LocalizedProductivityToolsException;
import com.ibm.productivity.tools.ui.exception.UninitializedDocumentException;
import com.ibm.productivity.tools.ui.internal.core.InternalConstants;
import com.ibm.productivity.tools.ui.internal.core.OfficeCommand;
import com.ibm.productivity.tools.ui.internal.core.RemoteOfficeFrame;
import com.ibm.productivity.tools.ui.internal.core.Util;
import com.ibm.productivity.tools.ui.internal.model.DocumentDisposedListener;
import com.ibm.productivity.tools.ui.internal.model.RichDocumentExtension;
import com.ibm.productivity.tools.ui.model.RichDocument;
import com.ibm.productivity.tools.ui.model.RichDocumentProvider;
import com.sun.star.frame.FeatureStateEvent;
import com.sun.star.frame.XDispatch;
import com.sun.star.frame.XDispatchProvider;
import com.sun.star.frame.XFrame;
import com.sun.star.frame.XStatusListener;
import com.sun.star.lang.EventObject;
import com.sun.star.uno.UnoRuntime;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.core.runtime.Assert;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ArmEvent;
import org.eclipse.swt.events.ArmListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.ActionSetContributionItem;

/**
 * Viewer that hosts an office rich document and keeps the workbench
 * action sets and menus in sync with it.
 */
public class RichDocumentViewer {

	/**
	 * Shared by all instances and named after the package; only warnings from caught product
	 * exceptions are written to it.
	 */
	private static Logger logger = Logger.getLogger(RichDocumentViewer.class.getPackage().getName());
	
	/**
	 * The hosting control; dispose and fireDispose set it to null, and the focus and frame-change
	 * callbacks check for null before using it.
	 */
	private RichDocumentControl control;
	
	/**
	 * The loaded document, replaced by setDocument and set to null when the document reports its
	 * own disposal through documentDisposed.
	 */
	private RichDocument _document = null;
        
        /**
         * Refreshed from the office frame on every getDocumentType call, so it only holds the last
         * value read.
         */
        private int documentType;
	
	/**
	 * ArmListener for the menu-item in the main menubar
	 */ 
	private ArmListener menuitemarmListener;
	
	/**
	 * MenuListener for all menu items in the main menubar
	 */ 
	private MenuListener menuListener;

	/**
	 * Local variable to store the main menu bar
	 */
	private Menu mainMenu;
	
	/**
	 * Office frame obtained for this control in the constructor; type queries, command execution,
	 * status listener registration and custom URL listeners all go through it.
	 */
	RemoteOfficeFrame officeFrame = null;
	
	/**
	 * Flag to handle the case when the view is not visible
	 */
	private boolean isMenuShown = false;
	
	/**
	 * Local variable to handle maps of rich document input object listeners
	 */ 
	private List fRichTextInputListeners;

	/**
	 * Local variable to handle list of status listener for the registered menu(s)
	 */ 	
	private Hashtable statusListeners = new Hashtable();
	
	/** Status listener to monitor office document status */
	private DocumentStatusListener xDocumentStatusListener = null;
	
	/** List to store RichDocumentModifyListener(s) */
	private List documentModifyListeners = new ArrayList();

	/**
	 * Five slots indexed by document type minus one, so types 1 to 4 use slots 0 to 3, and type 0
	 * becomes -1, which hideMenuSet and showMenuSet move to slot 4.
	 */
	private RichDocumentMenuSet[] menuSetArray = new RichDocumentMenuSet[5];

	/**
	 * Five action-set names filled by setActionSetNames; getActionSetName reads only slots 0 to 3,
	 * for types 1 to 4.
	 */
	private String[] actionNames = new String[5];
	
	/**
	 * These constants equal the menu-set slot for their type, which is the type value minus one.
	 */
	public static final int WRITER_CONTRIBUTIONSET = 0;
	public static final int SPREADSHEET_CONTRIBUTIONSET = 1;
	public static final int PRESENTATION_CONTRIBUTIONSET = 2;
	public static final int CHART_CONTRIBUTIONSET = 3;
	
	
	/**
	 * Not reachable from outside the class, so every public path to an instance supplies a parent
	 * composite.
	 */
	private RichDocumentViewer(){		
	} 

	/**
	 * Constructor of the class.<p>
	 * Setup the window and register event listeners to make sure
	 * the application works.
	 * @param parent parent composite <code>Composite</code> to host the rich document viewer
	 */ 
	public RichDocumentViewer(Composite parent) {
		// Without the flag no menu handling is set up: no main menu, no menu map, no frame-change
		// or focus listener.
		this(parent, false);
	}
	/**
	 * The control is created first because RemoteOfficeFrame.getInstance is looked up by that
	 * control.
	 */
	public RichDocumentViewer(Composite parent, boolean menuFlag) {
        control = new RichDocumentControl(parent, SWT.NONE);
        officeFrame = RemoteOfficeFrame.getInstance(control);
        
        // always add dispose listener first of all
        control.addDisposeListener(new DisposeListener(){
            public void widgetDisposed(DisposeEvent event) {
                handleDispose(event);
            }
        });
        
        // Reads the menu bar of the parent's shell and builds the menu map before
        // initMenuListener, since the listeners created there read that map when menus open.
        if (menuFlag) {
            isMenuShown = true;

            setMainMenu(parent.getShell().getMenuBar(), Util.getMenuConfigFilePath());

            initMenuListener();

            // Runs when the office frame switches between the main document and an in-place frame;
            // event.detail carries the in-place type that was active before the switch.
            setMenuSetChangeListener(new Listener() {
                public void handleEvent(Event event) {
                    // The callback can arrive before a document is set or after disposal, so it
                    // does nothing then.
                    if (control == null || _document == null) {
                        return;
                    }
                    // The active part comes from the part service and is compared below with the
                    // active page's active part; both must be the same part for the new sets to be
                    // shown.
                    IWorkbenchPart workbenchPart = PlatformUI.getWorkbench()
                            .getActiveWorkbenchWindow().getPartService()
                            .getActivePart();
                    IWorkbenchPart part = workbenchPart.getSite()
                            .getWorkbenchWindow().getActivePage().getActivePart();
                    try {
                        int mainType = _document.getDocumentType();
                        int previousInplaceType = event.detail;
                        int inplaceType = getInplaceDocumentType();

                        // An in-place type of 0 means the main frame is active again. Example:
                        // main type 1 with a chart (4) leaving gives hide 4 and show 1; the chart
                        // opening gives hide 1 and show 4.
                        int typeToHide = inplaceType == 0 ? previousInplaceType
                                : mainType;
                        int typeToShow = inplaceType == 0 ? mainType
                                : inplaceType;
                        
                        // Each type has three things to toggle: its workbench action set, its menu
                        // set at slot type minus one, and, for types 1 to 3 under an Asian locale,
                        // its ".asian" action set.
                        workbenchPart.getSite().getWorkbenchWindow().getActivePage().hideActionSet(getActionSetName(typeToHide));
                        hideMenuSet(typeToHide - 1);
                        hideActionSetAsian(typeToHide);
                        // Hiding always happens, but showing only when the part from the part
                        // service is the active page's part, so another part's menus are not
                        // turned on.
                        if(workbenchPart.equals(part)){
                            workbenchPart.getSite().getWorkbenchWindow().getActivePage().showActionSet(getActionSetName(typeToShow));
                            showMenuSet(typeToShow - 1);
                            showActionSetAsian(typeToShow);
                        }

                        // Re-registers the arm listeners on the top-level items and the menu
                        // listeners on every submenu, because the set of menus may have changed
                        // after the action sets were toggled.
                        updateMenuItems();
                    } catch (UninitializedDocumentException e) {
                        logger.log(Level.WARNING, e.getMessage());
                    }
                }
            });
            
            // Only registered when menuFlag is true; focus moving into or out of the office
            // control decides whether this document's action sets and menus are visible.
            control.addFocusListener(new FocusListener()
            {
                /**
                 * When ever focus gets as the above control is in focus 
                 * add listeners
                 */
                public void focusGained(FocusEvent event)
                {  
                    // Nothing to show before a document is loaded or after the control is gone.
                    if(control == null || control.isDisposed() || _document == null){
                        return;
                    }
                    try {
                        int mainType = _document.getDocumentType();
                        int inplaceType = getInplaceDocumentType();
                        // The in-place type wins over the main type when an in-place frame is
                        // active, as in the frame-change listener.
                        int typeToShow = inplaceType == 0 ? mainType
                                : inplaceType;

                        IWorkbenchPart workbenchPart = PlatformUI
                                .getWorkbench().getActiveWorkbenchWindow()
                                .getPartService().getActivePart();
                        if (workbenchPart.getSite() == null) {
                            return;
                        }
                        IWorkbenchWindow win = workbenchPart.getSite()
                                .getWorkbenchWindow();
                        if (win == null) {
                            return;
                        }
                        if (win.getActivePage() == null) {
                            return;
                        }
                        // getDocumentType reads the frame's current type; when it differs from the
                        // type to show, its sets are hidden first so only one type's sets stay
                        // visible.
                        if (getDocumentType() != typeToShow) {
                            workbenchPart
                                    .getSite()
                                    .getWorkbenchWindow()
                                    .getActivePage()
                                    .hideActionSet(
                                            getActionSetName(getDocumentType()));
                            hideMenuSet(getDocumentType() - 1);
                            hideActionSetAsian(getDocumentType());
                        }
                        workbenchPart
                                .getSite()
                                .getWorkbenchWindow()
                                .getActivePage()
                                .showActionSet(getActionSetName(typeToShow));
                        showMenuSet(typeToShow - 1);
                        showActionSetAsian(typeToShow);

                        updateMenuItems();

                    } catch (LocalizedProductivityToolsException e) {
                        logger.log(Level.WARNING, e.getMessage());
                    }
    				// Menu listeners are attached only when the control is on screen, since
    				// menuShown reads office state through this control.
    				if( !control.isDisposed() && control.isVisible() ) {
    					if( mainMenu == null || menuListener == null ) return;
                        addMenuListeners(mainMenu, menuListener);
    				}
                }
                /**
                 * When ever focus gets lost from the above control 
                 * remove listeners
                 */
                public void focusLost(FocusEvent event)
                {
                    if(control == null || control.isDisposed() || _document == null){
                        return;
                    }
                    try {
                        int mainType = _document.getDocumentType();

                        int inplaceType = getInplaceDocumentType();

                        // The focus loss hides the sets of the type that focus gained would have
                        // shown.
                        int typeToHide = inplaceType == 0 ? mainType
                                : inplaceType;

                        // The sets are hidden only when focus went to a control other than the
                        // workbench shell; when focus is null or the shell itself keeps it, they
                        // stay shown.
                        Control focusControl = control.getDisplay()
                                .getFocusControl();
                        Shell topShell = null;
                        if (PlatformUI.getWorkbench()
                                .getActiveWorkbenchWindow() != null) {
                            topShell = PlatformUI.getWorkbench()
                                    .getActiveWorkbenchWindow().getShell();
                        }
                        final IWorkbenchPart workbenchPart = PlatformUI
                                .getWorkbench().getActiveWorkbenchWindow()
                                .getPartService().getActivePart();

                        if (focusControl != topShell && focusControl != null) {
                            workbenchPart
                                    .getSite()
                                    .getWorkbenchWindow()
                                    .getActivePage()
                                    .hideActionSet(getActionSetName(typeToHide));
                            hideMenuSet(typeToHide - 1);
                            hideActionSetAsian(typeToHide);
                        }

                        // Runs in both cases so the menu and arm listeners match the current menu
                        // bar.
                        updateMenuItems();
                    } catch (LocalizedProductivityToolsException e) {
                        logger.log(Level.WARNING, e.getMessage());
                    }
                }
            });
        }
        
        // Custom dispatch URLs are forwarded by the office frame to these listeners with a
        // Properties object in event.data.
        registerCustomizedListener(".uno:SodcDispatcher.OSMHelp", new Listener() {
            public void handleEvent(Event event) {
                String help = ((Properties)event.data).getProperty("OSMHELP");
            }
        });
        
        // The "LinkTarget" property must be present, since getProperty returns null for a missing
        // key and equals on it would throw.
        registerCustomizedListener(".UNO:OSM:HyperLink", new Listener() {
            public void handleEvent(Event event) {
                final String url = ((Properties)event.data).getProperty("LinkTarget");
                if (!url.equals("")) {
                    Display.getDefault().asyncExec(new Runnable() {
                        public void run() {
                        }
                    });
                }
            }
        }); 
    }
	
	
	/**
	 * Invoked by the control's dispose listener; listeners are released before fireDispose so no
	 * menu or status callback reaches the viewer while its document is torn down.
	 */
	protected void handleDispose(DisposeEvent event) {
		// we will release out listeners here
		releaseListeners();
		fireDispose();
	}
	
	private void registerCustomizedListener(String url, Listener listener) {
		officeFrame.registerCustomizedListener(url, listener);
	}
	
	private void setMenuSetChangeListener(Listener listener) {
		officeFrame.setFrameChangeListener(listener);
	}
	
	private int getInplaceDocumentType() {
		return officeFrame.getInplaceFrameType();
	}
	
	/**
	 * Maps document type 1 to 4 to actionNames slots 0 to 3; type 0 and any value outside 0 to 4
	 * give null. Example: type 2 returns actionNames[1].
	 */
	private String getActionSetName(int type) {
		if (type < 0 || type > 4) {
			return null;
		}
		String retValue = null;
		switch (type) {
			case 1:
				retValue = actionNames[0];
				break;
			case 2:
				retValue = actionNames[1];
				break;				
			case 3:
				retValue = actionNames[2];
				break;				
			case 4:
				retValue = actionNames[3];
				break;				
			default:
				break;				
		}
			
		return retValue;
	}
	
	/**
	 * Only types 1 to 3 get a name here, actionNames[type - 1] with ".asian" appended; every other
	 * value returns null.
	 */
	private String getActionSetNameAsian(int type) {
		if (type < 1 || type > 3) {
			return null;
		}
		String retValue = null;
		switch (type) {
			case 1:
				retValue = actionNames[0];
				break;
			case 2:
				retValue = actionNames[1];
				break;				
			case 3:
				retValue = actionNames[2];
				break;				
			case 4:
				retValue = actionNames[3];
				break;							
			default:
				break;				
		}
		
		// Avoids producing "null.asian" when the slot for the type holds no name.
		if (retValue != null) {
			retValue += ".asian";
		}

		return retValue;
	}	
	
	private void showActionSetAsian(int type) {
		String asianActionSet = getActionSetNameAsian(type);
		// Both showActionSetAsian and hideActionSetAsian are no-ops outside a Chinese, Japanese or
		// Korean locale and for types without an Asian name.
		if (asianActionSet != null && isAsianLocale()) {
			IWorkbenchPart workbenchPart = PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getPartService()
					.getActivePart();
			workbenchPart.getSite().getWorkbenchWindow().getActivePage()
					.showActionSet(asianActionSet);						
		}
	}
	
	private void hideActionSetAsian(int type) {
		String asianActionSet = getActionSetNameAsian(type);
		if (asianActionSet != null && isAsianLocale()) {
			IWorkbenchPart workbenchPart = PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getPartService()
					.getActivePart();
			workbenchPart.getSite().getWorkbenchWindow().getActivePage()
					.hideActionSet(asianActionSet);						
		}				
	}
	
	/**
	 * Matches the platform NL string by prefix, so "zh_CN", "ja" and "ko_KR" all count as Asian.
	 */
	private boolean isAsianLocale() {
		String locale = Platform.getNL();
		if (locale.startsWith("zh") || locale.startsWith("ja") || locale.startsWith("ko")) 
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * All five slots are cleared first, so a null or shorter array leaves the unused slots null;
	 * names past the fifth are ignored. Example: three names fill slots 0 to 2 and leave 3 and 4
	 * null.
	 */
	public void setActionSetNames(String[] actionSetName) {
		for (int i=0; i<actionNames.length; i++) {
			actionNames[i] = null;
		}
		if (actionSetName == null) {
			return;
		}
		
		// Copies the smaller of the two lengths, which keeps arraycopy within both arrays.
		int len = (actionSetName.length < actionNames.length) ? actionSetName.length : actionNames.length;
		if (len > 0) {
			System.arraycopy(actionSetName, 0, actionNames, 0, len);
		}
	}
	
	/**
	 * Same clearing and copying rules as setActionSetNames: slots past the given length become
	 * null and entries past the fifth are dropped.
	 */
	public void setMenuSetArray(RichDocumentMenuSet[] menuSetArray) {
		for (int i=0; i<this.menuSetArray.length; i++) {
			this.menuSetArray[i] = null;
		}
		if (menuSetArray == null) {
			return;
		}
		
		int len = (menuSetArray.length < this.menuSetArray.length) ? menuSetArray.length : this.menuSetArray.length;
		if (len > 0) {
			System.arraycopy(menuSetArray, 0, this.menuSetArray, 0, len);
		}
	}
	
	/**
	 * Takes a slot index, not a type: callers pass type minus one. -1, from type 0, maps to slot
	 * 4; any index other than 0 to 3 or -1 is ignored, as is an empty slot.
	 */
	public void hideMenuSet(int typeToHide) {
		if (typeToHide == -1) {
			typeToHide = 4;
		} 
		else if (typeToHide < 0 || typeToHide > 3) {
			return;
		} 
		if (menuSetArray[typeToHide] != null) {
			menuSetArray[typeToHide].setVisibility(false);
		}
	}
	
	/**
	 * Mirrors hideMenuSet with the same index rules and sets the menu set visible.
	 */
	public void showMenuSet(int typeToShow) {
		if (typeToShow == -1) {
			typeToShow = 4;
		} 
		else if (typeToShow < 0 || typeToShow > 3) {
			return;
		} 
		if (menuSetArray[typeToShow] != null) {
			menuSetArray[typeToShow].setVisibility(true);
		}
	}

    /**
     * Get a reference to the internal RichDocumentControl instance that 
     * hosts the actual office application.
     */    
    public RichDocumentControl getRichDocumentControl() {
    	return control;
    }		

	/**
	 * Get a reference to the internal RichDocumentControl instance that 
	 * hosts the actual office application as an SWT Control.
	 */
	public Control getControl() {
		return control;	
	}

	/**
	 * Get a reference to the current document that is loaded.
	 */
	public RichDocument getDocument() {
		return _document;
	}
	
	public void setEditable(final boolean editable) {
		control.setEditable(editable);
	}
	
	public boolean isEditable() {
		return control.getEditable();
	}
	
	/**
	 * Free any resources held by this component and its internal
     * controls
	 */
	public void dispose() {
		// Listeners are released at once so no callback reaches the viewer between this call and
		// the deferred teardown below.
		releaseListeners();
		// The teardown runs later on the display thread, using whatever _document holds at that
		// time.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				handleDocumentDispose(_document);
				if (control != null) {
					// control is set to null before ctrl.dispose(), so the dispose listener's
					// handleDispose reaches fireDispose with a null control and returns without a
					// second document cleanup.
					RichDocumentControl ctrl = control;
					control = null;
					ctrl.dispose();
				}
			}
		});
	}
	
	/**
	 * Find and execute the action specified by the id given in the parameter.
	 * @param id an ID of the action to run.
	 */ 
	public boolean processAction(String id) {
		// Looks up the action id in the menu map to get the office slot id; without a map or a
		// mapping the method returns false and runs nothing.
		String slotId = null;
		if (Util.getMenuMap() != null) {
			slotId = (String)Util.getMenuMap().get(id);
		}
		if (slotId == null) {
			return false;
		}
		// The slot string is parsed as a short, so a mapping that isn't a decimal short makes
		// Short.valueOf throw NumberFormatException.
		return officeFrame.executeMenuCommand(Short.valueOf(slotId));
	}
	
	/**
	 * Checks to see whether the active viewer has focus in the current window.
	 */ 
	
	public boolean isActive() {
		return control.hasFocus();
	}
	
	public void setDocument(RichDocument doc) 
		throws IOException, EmptyFileObjectException, DocumentAlreadyInitializedException {
		
		Assert.isNotNull(doc);

		// Kept for the changed notification, since _document is replaced below.
		RichDocument oldDocument = _document;
		// Fire notification that the input will be changed.
		fireInputDocumentAboutToBeChanged(_document, doc);

		boolean isReOpen = false;
		// Setting the document that is already loaded returns here, after the about-to-change
		// notification but before any changed notification.
		if (_document != null) {
			if (_document == doc) {
				return;
			}
			_document.dispose();
			_document = null;
			removeMenuListeners(mainMenu, menuListener);
			isReOpen = true;
		}
		// Defaults to true so a document without the extension interface is loaded without turning
		// on asynchronous loading.
		boolean modeset = true;
		try {
			// A ClassCastException here only means the document has no load-mode information; it
			// is swallowed and modeset keeps its default.
			modeset = ((RichDocumentExtension)doc).loadModeSet();
		}
		catch (ClassCastException cce) {
			// safe to ignore here
		}
		// Asynchronous loading is turned on only when the document reports that no load mode was
		// set.
		if (modeset == false) {
			doc.enableAsyncLoadingMode(true, null);
		}

		// The control loads the document before the dispose hook is added and before _document is
		// assigned.
		getRichDocumentControl().setDocument(doc);
		// Hook oneself as doc's dispose listener
		// so that we can clean up the document
		((RichDocumentExtension)doc).addDocumentDisposeListener(new DocumentDisposedListener() {
			public void disposed() {
				documentDisposed();
			}
		});
		
		// Assigned only after the control has the document, so callbacks that check _document for
		// null see no document while loading runs.
		_document = doc;		
		
		try {		
			// On a first load the focus and frame-change listeners handle the sets; on a
			// replacement the old document's menu listeners were removed above, so the sets and
			// listeners are restored here.
			if (isReOpen) {
				int mainType = _document.getDocumentType();
		
				int inplaceType = this.getInplaceDocumentType();
		
				int typeToShow = inplaceType == 0 ? 
							mainType : inplaceType;
				IWorkbenchPart workbenchPart = PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getPartService().getActivePart();
				if (workbenchPart.getSite() == null ) {
					return;
				}
				IWorkbenchWindow win = workbenchPart.getSite().getWorkbenchWindow();
				if (win == null) {
					return;
				}
				if (win.getActivePage() == null) {
					return;
				}
				if (getDocumentType() != typeToShow) {
					workbenchPart.getSite().getWorkbenchWindow().getActivePage()
						.hideActionSet(getActionSetName(getDocumentType()));
					hideMenuSet(getDocumentType() - 1);
					hideActionSetAsian(getDocumentType());
				} 
				workbenchPart.getSite().getWorkbenchWindow().getActivePage()
					.showActionSet(getActionSetName(typeToShow));
				showMenuSet(typeToShow - 1);
				showActionSetAsian(typeToShow);
		
			    // New listener objects are made, so the fresh menuListener is the one attached
			    // below and later removed by releaseListeners.
			    initMenuListener();
				addMenuListeners(mainMenu, menuListener);
		
			}
		} catch (LocalizedProductivityToolsException e) {
			logger.log(Level.WARNING, e.getMessage());
		}

		// Reports the document that was loaded before this call, or null on a first load, together
		// with the new one.
		fireInputDocumentChanged(oldDocument, doc);
	}

	/**
	 * Called from the document's own dispose listener; the action sets are hidden while _document
	 * still refers to it, then the reference is dropped.
	 */
	private void documentDisposed() {
		this.handleDocumentDispose(_document);
		
		// set the document to null
		_document = null;
	}

        /**
	 * Retrieves the document type in UNO interface.
	 */
	public int getDocumentType() {
            // Asks the office frame every time instead of caching, because the active frame and
            // its type change with in-place editing.
            documentType = officeFrame.getDocumentType();
		return documentType;
	}    
	
    /* implementation of menu listener to perform update/disable/enable of
     * menu item in real terms
     */
    private void initMenuListener() {
        // Each time a submenu opens, its items are refreshed from office status, but only while
        // the control is visible.
        menuListener = new MenuListener() {
            public void menuHidden(MenuEvent event) {
            }
            
            public void menuShown(MenuEvent event) {
				if( !control.isDisposed() && control.isVisible()) {
					updateMenuItems(((Menu)event.getSource()).getItems());
				}
            }
        };
    	
    	// Arming a menu item while this office has focus and no modal dialog is open closes office
    	// popup windows, so they do not overlap the workbench menu; any failure of that command is
    	// ignored.
    	menuitemarmListener = new ArmListener() {
			public void widgetArmed(ArmEvent event) {	
				if( !control.isDisposed() && control.isVisible() ) {
					if (!Util.getModalDialogStatus() && RemoteOfficeFrame.isOfficeHasFocus()
							&& officeFrame.isThisOfficeFocused()) {
						try {
							officeFrame.executeMenuCommand(InternalConstants.SID_CLOSEPOPUPWINDOWS);
						} catch (Exception e) {
						}
					}
				}
			}
    	};
    }
    
    /**
     * Two passes over the items in reverse order: the first registers fresh office status
     * listeners, the second copies the stored status onto the items.
     */
    private void updateMenuItems(MenuItem[] items) {    	
    	boolean isOfficeHasFocus = RemoteOfficeFrame.isOfficeHasFocus();        
        boolean isThisOfficeFocused = officeFrame.isThisOfficeFocused();
        // When some other office frame has focus, its viewer handles the menu and this one leaves
        // the items as they are.
        if(isOfficeHasFocus && !isThisOfficeFocused){
        	return;
        }
        
        // Keys in statusListeners are "<frame hashCode>_<menu id>"; this string is the frame part
        // for the current frame.
        XFrame xFrame = officeFrame.getCurrentFrame();
        String currentFrame = String.valueOf(xFrame.hashCode());
        
        boolean bNewListenerCreated = false;
        // Status listeners are registered again only while an office window has focus; without
        // focus the second pass relies on values stored earlier.
        if(isOfficeHasFocus){
            for(int i = items.length - 1; i >= 0; i--){  
                String menuId = null;
                if(items[i].getData() instanceof ActionSetContributionItem){
                    menuId = ((ActionSetContributionItem)items[i].getData()).getId();
                }else if(items[i].getData() instanceof ActionContributionItem){
                    menuId = ((ActionContributionItem)items[i].getData()).getId();
                }else{
                    continue;
                }
                
                String slotId = (String)Util.getMenuMap().get(menuId);
                if(slotId != null){
                	// The print slot is tracked on the main frame and every other slot on the
                	// current frame, so the key has to use the matching frame hash.
                	boolean bUseMainFrame = slotId.equals(Integer.toString(InternalConstants.SID_PRINT));
                	XFrame aFrame = (bUseMainFrame) ? officeFrame.getMainFrame() : xFrame;
                	String aFrameStr = (bUseMainFrame) ? String.valueOf(aFrame.hashCode()) : currentFrame;
            		ViewerStatusListener listener = (ViewerStatusListener)statusListeners.get(aFrameStr + "_" + menuId);
            		updateListener(aFrame, items[i]);
                    bNewListenerCreated = true;
                }
            }              
        	
        }
    	
		// wait briefly after registering new status listeners
    	if (bNewListenerCreated) {

        	// The 100 ms pause runs only after listeners were registered in the first pass, giving
        	// the office time to send the first status events before the second pass reads them.
        	try {
            		Thread.sleep(100);
        	} catch (InterruptedException e) {
        	}
    	}

		// Taken from the default display for the event pumping in the loop below.
		Display d = Display.getDefault();
		
        // Items whose data is neither kind of contribution item have no menu id and are skipped,
        // as in the first pass.
        for(int i = items.length - 1; i >= 0; i--){ 
        	String menuId = null;
        	String slotId = null;
            if(items[i].getData() instanceof ActionSetContributionItem){
                menuId = ((ActionSetContributionItem)items[i].getData()).getId();
                slotId = (String)Util.getMenuMap().get(menuId);
            }else if(items[i].getData() instanceof ActionContributionItem){
                menuId = ((ActionContributionItem)items[i].getData()).getId();
                slotId = (String)Util.getMenuMap().get(menuId);
            }else{
            	continue;
            }
        	
        	if(slotId != null){
        		// Without office focus every mapped item except cut, copy, paste, select all and
        		// print is disabled; those five keep their current enabled state.
        		if (!isOfficeHasFocus) {
        			if (!Integer.toString(InternalConstants.SID_CUT).equals(slotId)
        					&& !Integer.toString(InternalConstants.SID_COPY).equals(slotId)
        					&& !Integer.toString(InternalConstants.SID_PASTE).equals(slotId)
        					&& !Integer.toString(InternalConstants.SID_SELECTALL).equals(slotId)
        					&& !Integer.toString(InternalConstants.SID_PRINT).equals(slotId)) {

        				items[i].setEnabled(false);
        			}
        			// Only the selection is restored from the stored status, looked up under the
        			// current frame's key.
        			ViewerStatusListener listener = (ViewerStatusListener)statusListeners.get(currentFrame + "_" + menuId);
        			if(listener != null){
        				items[i].setSelection(listener.isSelected);
        			}
                
        		}else{
                	// Same frame choice as the first pass, so print reads the status stored under
                	// the main frame's key.
                	boolean bUseMainFrame = (Integer.toString(InternalConstants.SID_PRINT).equals(slotId));
                	XFrame aFrame = (bUseMainFrame) ? officeFrame.getMainFrame() : xFrame;
                	String aFrameStr = (bUseMainFrame) ? String.valueOf(aFrame.hashCode()) : currentFrame;

        			ViewerStatusListener listener = (ViewerStatusListener)statusListeners.get(aFrameStr + "_" + menuId);
        			if(listener != null){
        				items[i].setEnabled(listener.isEnabled);
        				items[i].setSelection(listener.isSelected);                    
        			}
                    
        			// On Windows, pump pending UI events
                    if (RemoteOfficeFrame.isWindowsOS) {
                		// Drains all pending events on Windows after each mapped item, which lets
                		// queued status updates reach the items while the menu is open.
                		while (d.readAndDispatch()) {
                		}
                    }
        		}        		
        	}
        }
    }
    
    /**
     * Receives office status for one menu item; updateMenuItems reads isEnabled and isSelected,
     * and statusChanged also pushes them onto the item.
     */
    private class ViewerStatusListener implements XStatusListener{
        /**
         * Both flags start false, so an item read before any status event arrives is disabled and
         * unselected.
         */
        public boolean isEnabled = false;
        
        public boolean isSelected = false;
        
        public XDispatch xDispatch;
        
        public String key;
        
        public MenuItem item;
        
        public ViewerStatusListener(String key, MenuItem item){
            this.key = key;
            this.item = item;
        }

        public void disposing(EventObject event) {        
        }

        /**
         * Called by the office, so changes to the SWT item are posted to the display thread.
         */
        public void statusChanged(FeatureStateEvent state) {
            isEnabled = state.IsEnabled;
            // Only a Boolean state gives a checked item; any other state type counts as not
            // selected.
            if(state.State instanceof Boolean){
                isSelected = ((Boolean)state.State).booleanValue();
            }else{
                isSelected = false;
            }
            
            if(item != null && !item.isDisposed()){
                Display.getDefault().asyncExec(new Runnable(){        
                    public void run() {
                        if (item != null && !item.isDisposed())
                        {
                            String slotId = null;
                            if(item.getData() instanceof ActionSetContributionItem){
                                slotId = (String)Util.getMenuMap().get(((ActionSetContributionItem)item.getData()).getId());
                            }else{
                                slotId = (String)Util.getMenuMap().get(((ActionContributionItem)item.getData()).getId());
                            }
                            
                            // The toggle-toolbar item stays disabled and unchecked whenever the
                            // current frame is not the main frame, which is tested by comparing
                            // their hash codes.
                            if(Integer.toString(InternalConstants.SID_TOGGLETOOLBAR).equals(slotId)){
                                if(officeFrame.getCurrentFrame().hashCode() != officeFrame.getMainFrame().hashCode()){
                                    item.setEnabled(false);
                                    item.setSelection(false);
                                }else{
                                    item.setEnabled(isEnabled);
                                    item.setSelection(isSelected);
                                }
                            }else{
                                item.setEnabled(isEnabled);
                                item.setSelection(isSelected);
                            }
                            // After the first status that reaches the item, the reference is
                            // cleared; later events update only the two flags, which
                            // updateMenuItems then applies.
                            item = null;
                        }
                    }});
            }
        }
    }
    
    /**
     * If a listener with a dispatch already exists under the key, its entry is removed from the
     * statusListeners table. The old listener is then unregistered from the office
     * and a new one registered. The return value is the listener found before this call, possibly
     * null, not the new one.
     */
    private ViewerStatusListener updateListener(XFrame xFrame, MenuItem item){
    	// The item data is read as an action-set contribution item or, failing that, as a plain
    	// action contribution item.
    	String menuId = null;
        Object itemObj = item.getData();
        if(itemObj instanceof ActionSetContributionItem){
            menuId = ((ActionSetContributionItem)itemObj).getId();
        }else{
            menuId = ((ActionContributionItem)itemObj).getId();
        }
        // The menu map is used in both directions: menu id to slot id, then slot id to the id
        // passed with the status listener.
        String slotId = (String)Util.getMenuMap().get(menuId);
        String id = (String)Util.getMenuMap().get(slotId);
        // The frame hash keeps separate status for the same menu id in different frames, such as
        // the main frame and an in-place frame.
        String key = String.valueOf(xFrame.hashCode()) + "_" + menuId;
        
        ViewerStatusListener listener = (ViewerStatusListener)statusListeners.get(key);
        // An entry with a dispatch is removed from the table and unregistered from the office
        // before a new listener is made in its place.
        if(listener != null && listener.xDispatch != null){
        	statusListeners.remove(key);

        	officeFrame.removeStatusListener(Short.valueOf(slotId), listener, (XDispatchProvider) UnoRuntime.queryInterface(XDispatchProvider.class, xFrame), id);
            produceViewStatusListener(listener, key, item, slotId, id, xFrame);
        }else{
            produceViewStatusListener(listener, key, item, slotId, id, xFrame);
        }
        return listener;
    }
    
    /**
     * The listener argument is replaced by a new object; the caller's variable still refers to the
     * old listener.
     */
    private void produceViewStatusListener(ViewerStatusListener listener, String key, MenuItem item, String slotId, String id, XFrame xFrame){
        listener = new ViewerStatusListener(key, item);
        listener.xDispatch = (XDispatch) officeFrame.addStatusListener(Short.valueOf(slotId), listener, (XDispatchProvider) UnoRuntime.queryInterface(XDispatchProvider.class, xFrame), id);
        // The new listener is stored in the table only for the main frame and not for the three
        // trace-change and insert-sheet slots; other listeners are registered with the office but
        // never reach the table.
        if(xFrame == officeFrame.getMainFrame() 
        		&& !Integer.toString(InternalConstants.SID_SCPROTECTTRACECHANGEMODE).equals(slotId)
        		&& !Integer.toString(InternalConstants.SID_PROTECTTRACECHANGEMODE).equals(slotId)
        		&& !Integer.toString(InternalConstants.SID_SCINSERTSHEET).equals(slotId)
        ){
            statusListeners.put(key, listener);
        }
    }
    
    /**
     * Arm listeners are only used on Windows and only on the top-level items of the main menu bar.
     */
    private void updateMenuitemArmListener(){
    	if (menuitemarmListener == null) {
    		return;
    	}

    	// On other platforms the arm listener is created but never attached.
    	if(!RemoteOfficeFrame.isWindowsOS){
    		return;
    	}

    	if( !control.isDisposed() && control.isVisible()) {

    		if (mainMenu == null) {
    			return;
    		}

    		// Removing before adding keeps one registration per item when this runs on every focus
    		// and frame change.
    		MenuItem[] menuItems = mainMenu.getItems();
    		for(int i = 0 ; i < menuItems.length; i++){
    			MenuItem item = menuItems[i];
    			item.removeArmListener(menuitemarmListener);
    			item.addArmListener(menuitemarmListener);
    		}
    	}
    }
    
	/**
	 * The menu map has to be built here, before any menu listener or processAction looks up ids.
	 */
	private void setMainMenu(Menu menu, final String menuConfigFile) {
		this.mainMenu = menu;
		
		// Initialize the menuMap
		Util.buildMenuMap(menuConfigFile);
	}
	
	/**
	 * Called after every focus or frame change to refresh the listener registrations.
	 */
	private void updateMenuItems() {
		updateMenuitemArmListener();
		addMenuListeners(mainMenu, menuListener);
	}
	
	/**
	 * Register the MenuListeners to all components in this office doc(menubar) 
	 * 
	 * @param parent the menu from office doc menubar
	 * @param listener the MenuListener to register
	 */
	private void addMenuListeners(Menu parent, MenuListener listener) {
		// Walks the menu tree depth first and attaches the listener to every submenu; items
		// without a submenu get none.
		if (parent == null  ||  listener == null)
			return;
		
		MenuItem[] menuItems = parent.getItems();
		for (int i = 0; i < menuItems.length; i++) {
			MenuItem item = menuItems[i];
			Menu menu = item.getMenu();
			if (menu != null) {
				// Removing first keeps a single registration for each menu when this is called
				// again on the same tree.
				menu.removeMenuListener(listener);
				menu.addMenuListener(listener);
				addMenuListeners(menu, listener);
			}
		}
	}
	
	/**
	 * UnRegister the MenuListeners from all components in this office doc(menubar) 
	 * 
	 * @param parent the menu from office doc menubar
	 * @param listener the MenuListener to unregister
	 */
	private void removeMenuListeners(Menu parent, MenuListener listener) {
		if (parent == null  ||  listener == null)
			return; 
		
		MenuItem[] menuItems = parent.getItems();
		for (int i = 0; i < menuItems.length; i++) {
			MenuItem item = menuItems[i];
			Menu menu = item.getMenu();
			if (menu != null) {
				menu.removeMenuListener(listener);
				removeMenuListeners(menu, listener);
			}
		}
	}
	
	/**
	 * Detaches the arm and menu listeners, empties the status table and the input listeners, and
	 * drops the menu references; the document modify listeners are kept.
	 */
	private void releaseListeners() {
			
		// Arm listeners are only ever attached on Windows, so only then are they removed from the
		// top-level items.
		if( RemoteOfficeFrame.isWindowsOS && mainMenu != null  ) {
			MenuItem[] menuItems = mainMenu.getItems();
			for(int i = 0; i < menuItems.length; ++i) {
				MenuItem item = menuItems[i];
				if (menuitemarmListener != null)
					item.removeArmListener(menuitemarmListener);
			}
		}

		if (mainMenu != null) removeMenuListeners(mainMenu, menuListener);
		// Only the table entries are dropped; the office side of those status listeners is not
		// unregistered here.
		if (statusListeners != null) statusListeners.clear();
		menuitemarmListener = null;
		menuListener = null;
		mainMenu = null;
		if(fRichTextInputListeners != null){
			fRichTextInputListeners.clear();
			fRichTextInputListeners = null;
		}
	}
        
	/**
	 * Adds the listener to receive notifications when the status of the office document gets changed. 
	 * @param listener
	 * <code>RichDocumentModifyListener</code> to be added 
	 */
	public void addDocumentModifyListener(RichDocumentModifyListener listener) {
		// One office status listener on the modify slot of the current frame is made on first use
		// and shared by all modify listeners added later.
		if (xDocumentStatusListener == null) {
			xDocumentStatusListener = new DocumentStatusListener();
			XFrame xFrame = RemoteOfficeFrame.getInstance(control).getCurrentFrame();
			XDispatchProvider xDispProvider = (XDispatchProvider) UnoRuntime.queryInterface(XDispatchProvider.class, xFrame);
			xDocumentStatusListener.xDispatch1 = new OfficeCommand(InternalConstants.SID_ISMODIFY)
														.addStatusListener(RemoteOfficeFrame.getInstance(control), xDocumentStatusListener, xDispProvider);
		}
		// The list accepts duplicates, so a listener added twice is notified twice for each
		// change.
		documentModifyListeners.add(listener);
	}

	/**
	 * Remove the given document modify listener.
	 * The request is ignored if the listener is not registered.
	 * @param listener
	 * <code>RichDocumentModifyListener</code> to be removed
	 */
	public void removeDocumentModifyListener(RichDocumentModifyListener listener){
		// Removes a single occurrence; a listener added twice stays registered once.
		documentModifyListeners.remove(listener);
	}
	
	
    /**
     * A null or empty name is refused; load failures from setDocument come back as an IOException
     * without a message.
     */
    public void setInput(final String filename) throws IOException {
        if (filename == null || "".equals(filename))
            throw new IllegalArgumentException("Illegal URL");

        // Passes false in both setInput overloads when creating the document.
        RichDocument document = new RichDocumentProvider().createRichDocument(filename, false);
        try {
            setDocument(document);
        } 
        catch(EmptyFileObjectException eex) {
            throw new IOException();
        } catch (DocumentAlreadyInitializedException e) {
            throw new IOException();
        }        
    }
    
    /**
     * A null stream is reported as an IOException rather than an IllegalArgumentException as in
     * the filename overload.
     */
    public void setInput(InputStream is) throws IOException{
        if( is != null ) {
            RichDocument document = new RichDocumentProvider().createRichDocument(is, false);
            try {
                setDocument(document);
            } catch (EmptyFileObjectException e) {
                throw new IOException();
            } catch (DocumentAlreadyInitializedException e) {
                throw new IOException();
            }
        }
        else {
            throw new IOException("Illegal input stream");
        }
    }
    
    /*
     * Private class to handle doc status notification
     */
    private final class DocumentStatusListener implements XStatusListener {
    	
    	/**
    	 * Dispatch returned when the listener was added for the modify slot, kept on the listener
    	 * object.
    	 */
    	public XDispatch xDispatch1 = null;
    	
    	/**
    	 * Null until the first event, so the first status only records the baseline and notifies
    	 * nobody.
    	 */
    	private Object preState = null;
    	
    	public void disposing(EventObject event) {
    	}

    	/**
    	 * Modify listeners are told only when the state differs from the last one seen. Example:
    	 * false, false, true notifies once, at the true.
    	 */
    	public void statusChanged(FeatureStateEvent state) {    		
    		if (this.preState == null) {
    			preState = state.State;
    			return;
    		}
    		if (state.State.equals(preState)) {
    			return;
    		}
    		
    		preState = state.State;
    		
			Iterator it = documentModifyListeners.iterator();
			RichDocumentModifyListener aListener = null;
			while (it.hasNext()) {
				
				aListener = ((RichDocumentModifyListener)it.next());
				
				aListener.statusChanged();
			}
    	}
    }
    
    /**
     * Add the given rich document input listener. 
     * The listener will be notified when the rich document is changed.
     * The request is ignored if such listener has been registered.
     * @param listener
     * <code>RichTextInputListener</code> to be added
     */
    public void addRichTextInputListener(RichTextInputListener listener){
        // A null listener fails the assertion instead of being stored.
        Assert.isNotNull(listener);

        if (fRichTextInputListeners == null){
            fRichTextInputListeners = new ArrayList();
        }
    
         
        // Duplicates are filtered here, unlike the modify listener list.
        if (!fRichTextInputListeners.contains(listener)){
            fRichTextInputListeners.add(listener);
        }
    }

    /**
     * Remove the given rich document input listener. 
     * The request is ignored if the listener is not registered.
     * @param listener
     * <code>RichTextInputListener</code> to be removed
     */
    public void removeRichTextInputListener(RichTextInputListener listener){
    	Assert.isNotNull(listener);

    	if (fRichTextInputListeners != null) {
    		fRichTextInputListeners.remove(listener);
    		// The list is set to null once empty, so the fire methods skip work until another
    		// listener is added.
    		if(fRichTextInputListeners.size() == 0){
    			fRichTextInputListeners = null;
    		}
    	}
    }

    /**
     * Notifies registered listeners that the rich document
     * will be changed
     * @param oldInput    the old rich document
     * @param newInput    the new rich document
     */
    private void fireInputDocumentAboutToBeChanged(RichDocument oldInput, RichDocument newInput){
        // Listeners are called in the order they were added, on the thread that called
        // setDocument.
        if (fRichTextInputListeners != null){
            for (int i = 0; i < fRichTextInputListeners.size(); i++) {
                RichTextInputListener l = (RichTextInputListener)fRichTextInputListeners.get(i);
                l.inputRichDocumentAboutToBeChanged(oldInput, newInput);
            }
        }
    }

    /**
     * Notifies registered listeners that the document
     * has been changed.
     * @param oldInput  the old document
     * @param newInput  the new document
     */
    private void fireInputDocumentChanged(RichDocument oldInput, RichDocument newInput) {
	// Called at the end of setDocument with the previous document and the new one.
	if (fRichTextInputListeners != null) {
	    for (int i = 0; i < fRichTextInputListeners.size(); i++) {
        	RichTextInputListener l = (RichTextInputListener)fRichTextInputListeners.get(i);
        	l.inputRichDocumentChanged(oldInput, newInput);
	    }
	}
    }

    /**
     * Cleans up the current document when the control
     * has been disposed.
     */    
    private void fireDispose() {
        
        // Read before the control check because the control may still hold a document that
        // _document no longer refers to.
        RichDocument doc = _document;

        // A null control means dispose already ran and did the cleanup, so nothing is left to do.
        if(control == null)
        	return;

        // Falls back to the control's document when the viewer has none, so a document still held
        // by the control gets its sets hidden too.
        RichDocument _doc = doc;
        if (doc == null) {
            _doc = control.getDocument();
        }
        if (_doc == null) {
            return;
        }
        handleDocumentDispose(_doc);

        // Marks the cleanup as done so later calls return at the null check above.
        control = null;
    }

	/*
	 * Removes the action sets and clears status of menu component before 
	 * document gets disposed  
	 */
	private void handleDocumentDispose(RichDocument _doc) {
		// Tolerates a null document because dispose and documentDisposed pass _document, which may
		// already be null.
		if (_doc == null)
			return;
		
		try {
			int mainType = _doc.getDocumentType();
			
			int inplaceType = getInplaceDocumentType();
		
			// The same type choice as the focus-lost case: the in-place type when one is active,
			// else the document's own type.
			int typeToHide = inplaceType == 0 ? 
					mainType : inplaceType;

			// The workbench may have no active window or page during shutdown, so the sets are
			// hidden only when window, page and part all exist.
			IWorkbenchWindow window = PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow();
			if( window != null ) {
				IWorkbenchPart workbenchPart = window.getPartService().getActivePart();
				if( window.getActivePage() != null && workbenchPart != null ) {
					workbenchPart.getSite().getWorkbenchWindow().getActivePage().hideActionSet(getActionSetName(typeToHide));
					hideMenuSet(typeToHide - 1);
				}
			}

			// Floating office windows are hidden even when no workbench window is active; a
			// product exception from any step ends the cleanup without logging.
			if (control != null) {
				control.hideFloatingWindows();
			}
		} catch (LocalizedProductivityToolsException e) {
			
		}
	}
	
}
