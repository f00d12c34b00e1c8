/*
 * Tracks the presentation view and shell of the office document behind a SuperODCControl and
 * broadcasts changes to listeners grouped by event bit. createToolbar records the document type
 * and workbench window, then schedules a system job whose addViewListener registers office status
 * listeners on slot commands. Their callbacks move to the SWT UI thread, update the one shared
 * BarStatus in place, and call statusChangeNotify with the matching bits. Menu and language
 * listeners form separate lists that fire only on explicit notify calls, and static helpers find
 * the visible rich-document viewer and a control's workbench window.
 */
package com.ibm.productivity.tools.core.internal.core.util;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.internal.core.OfficeCommand;
import com.ibm.productivity.tools.core.internal.core.RemoteOfficeFrame;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.core.viewer.IRichDocumentViewPart;
import com.ibm.productivity.tools.core.viewer.IRichDocumentViewer;
import com.sun.star.frame.FeatureStateEvent;
import com.sun.star.frame.XDispatch;
import com.sun.star.frame.XDispatchProvider;
import com.sun.star.frame.XStatusListener;
import com.sun.star.lang.EventObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class BarStatusManager{
    /**
     * Office slot ids. The six presentation views are registered by the main toolbar listener and
     * come back as FeatureURL.Path text that is parsed into view_model; OBJECTBAR_CHANGE is
     * registered by the object bar listener.
     */
    public static final short PRESENTATION_DRAWING_VIEW = 27009;
    public static final short PRESENTATION_OUTLINE_VIEW = 27010;
    public static final short PRESENTATION_PAGESORTER_VIEW = 27011;
    public static final short PRESENTATION_NOTES_VIEW = 27069;
    public static final short PRESENTATION_DRAWINGMASTER_VIEW = 27351;
    public static final short PRESENTATION_NOTESMASTER_VIEW = 27350;
    public static final short OBJECTBAR_CHANGE = 6891;
    
    // Shell
    public static final String SW_PRINT_PREVIEW_SHELL = "PageView"; //$NON-NLS-1$
    
    /**
     * Staus change notification ids
     */
    public final static int docTypeEventId = 1<<1;
    /**
     * Each id is a single bit (2, 4, 8, 16, 32, 64), so ids can be OR-ed together; allEventId is
     * 0xFF and therefore matches all six in add, remove and notify.
     */
    public final static int viewModelEventId = 1<<2;
    public final static int shellEventId = 1<<3;
    public final static int windowEventId = 1<<4;
    public final static int statusBarEventId = 1<<5;
    public final static int toolbarEventId = 1<<6;
    public final static int allEventId = 0xFF;
    
    /**
     * Set by the constructor; addViewListener and both callbacks check it for null before use.
     */
    protected SuperODCControl control = null;       
    /**
     * The single status object that the callbacks mutate and hand to listeners by reference.
     */
    protected BarStatus currentStatus;
    
    private static Logger logger = Logger.getLogger(BarStatusManager.class.getPackage().getName());

    private static final String CLASS_NAME = BarStatusManager.class.getName();

    /**
     * Listeners for the menu and tool bar services.
     */
    private XDispatch xMaintoolbarDispatch1 = null;
    /**
     * These fields hold the dispatch objects returned when each slot's status listener was added;
     * a non-null field means that slot is already registered.
     */
    private XDispatch xMaintoolbarDispatch2 = null;
    private XDispatch xMaintoolbarDispatch3 = null;
    private XDispatch xMaintoolbarDispatch4 = null;
    private XDispatch xMaintoolbarDispatch5 = null;
    private XDispatch xMaintoolbarDispatch6 = null;
    private XDispatch xObjectbarDispatch1 = null;
    /**
     * Created lazily by addViewListener and reused on later calls.
     */
    MaintoolbarStatusListener lMainbarListener = null;
    ObjectBarStatusListener lObjectbarListener = null;
    /**
     * One list per event bit; ArrayList keeps registration order and accepts the same listener
     * twice.
     */
    private List docTypeChangeListeners= new ArrayList();
    private List viewModelChangeListeners= new ArrayList();
    private List shellChangeListeners= new ArrayList();
    private List windowChangeListeners= new ArrayList();
    private List statusBarChangeListeners= new ArrayList();
    private List toolbarChangeListeners= new ArrayList();
    private List allEventIdChangeListeners= new ArrayList();
    
 

    public BarStatusManager(SuperODCControl control){
        this.control = control;
        if(currentStatus==null)
            currentStatus = new BarStatus();
        
        // Set the flag to false incase if ODC control set this flag
        // previously
        ModalDialogHelper.setModalDialogActionInvoked(false); 
        // Also clears the open-dialog counter alongside the flag.
        ModalDialogHelper.isSODCModalDialogOpened = 0;
  
        
    }
    
    
    //Document Type change,View model change,Shell change,Window change triggered by this BarStausManager Listener
    public void addStatusChangeListener(int EventId, StatusChangeListener scl){
        // Each bit is tested separately, so one call can subscribe to several lists. Example:
        // viewModelEventId | toolbarEventId = 68 adds scl to the view-model and toolbar lists
        // only.
        if((EventId&docTypeEventId)==docTypeEventId)
             docTypeChangeListeners.add(scl);
        if((EventId&viewModelEventId)==viewModelEventId)
             viewModelChangeListeners.add(scl);
        if ((EventId&shellEventId)==shellEventId)
             shellChangeListeners.add(scl);
        if ((EventId&windowEventId)==windowEventId)
            windowChangeListeners.add(scl);
        if ((EventId&statusBarEventId)==statusBarEventId)
            statusBarChangeListeners.add(scl);
        if ((EventId&toolbarEventId)==toolbarEventId)
            toolbarChangeListeners.add(scl);
    }
    
    /* Notification manager
     * 
     */
    public void statusChangeNotify(int EventId, BarStatus barStatus){
        
     //1.Notify docType change listeners
        if((EventId&docTypeEventId)==docTypeEventId){
            // Payload per group: doc type boxed as Integer, view model as Short, shell as its
            // String, window as the IWorkbenchWindow, status bar as the PropertyValue array,
            // toolbar as the whole BarStatus.
            Iterator iter = docTypeChangeListeners.iterator();
            StatusChangeListener scl ;
            while(iter.hasNext()){
                scl = (StatusChangeListener)iter.next();
                Integer docType = new Integer(barStatus.docType);
                scl.statusChanged(docTypeEventId, docType);
                
            }
        }
     //2.Notify view model chage listeners
        if((EventId&viewModelEventId)==viewModelEventId){
            Iterator iter = viewModelChangeListeners.iterator();
            StatusChangeListener scl ;
            while(iter.hasNext()){
                scl = (StatusChangeListener)iter.next();
                Short view_model = new Short(barStatus.view_model);
                scl.statusChanged(viewModelEventId, view_model);
                
            }
        }
        
     //3.Notify shell change listeners
       if ((EventId&shellEventId)==shellEventId){
           Iterator iter = shellChangeListeners.iterator();
           StatusChangeListener scl ;
           while(iter.hasNext()){
               scl = (StatusChangeListener)iter.next();
               scl.statusChanged(shellEventId,barStatus.currentShell);
               
           }
  
       }
       
       //4.Notify window change listenrs
       if((EventId&windowEventId)==windowEventId){
           Iterator iter = windowChangeListeners.iterator();
           StatusChangeListener scl ;
           while(iter.hasNext()){
               scl = (StatusChangeListener)iter.next();
               scl.statusChanged(windowEventId,barStatus.window);
               
           }
 
       }
       
       //5.Notify statusbar update listeners
       if ((EventId&statusBarEventId)==statusBarEventId){
           Iterator iter = statusBarChangeListeners.iterator();
           StatusChangeListener scl ;
           while(iter.hasNext()){
               scl = (StatusChangeListener)iter.next();
               scl.statusChanged(statusBarEventId,barStatus.statusbarItemList);
           }
       
       }
     //6.Notify toolbar change listeners
       if ((EventId&toolbarEventId)==toolbarEventId){
           Iterator iter = toolbarChangeListeners.iterator();
           StatusChangeListener scl ;
           while(iter.hasNext()){
               scl = (StatusChangeListener)iter.next();
               // Toolbar listeners get the live BarStatus itself, the same object that later
               // callbacks change.
               scl.statusChanged(toolbarEventId,barStatus);
               
           }
           
       }
        
    }
    
    /**
     * Mirrors the add method: each set bit removes one occurrence of scl from that list, and a
     * listener that is not present is ignored.
     */
    public void removeStatusChangeListener(int EventId, StatusChangeListener scl){
        if((EventId&docTypeEventId)==docTypeEventId)
            docTypeChangeListeners.remove(scl);
        if((EventId&viewModelEventId)==viewModelEventId)
            viewModelChangeListeners.remove(scl);
        if ((EventId&shellEventId)==shellEventId)
            shellChangeListeners.remove(scl);
        if ((EventId&windowEventId)==windowEventId)
            windowChangeListeners.remove(scl);
        if ((EventId&statusBarEventId)==statusBarEventId)
            statusBarChangeListeners.remove(scl);
        if ((EventId&toolbarEventId)==toolbarEventId)
            toolbarChangeListeners.remove(scl);
    }
    
    /**
     * Holds the default PRESENTATION_DRAWING_VIEW until a main toolbar callback reports another
     * view.
     */
    public short getCurrentViewModel(){
        return currentStatus.view_model;
    }
    /**
     * Holds the text "null" until the object bar callback first reports a shell.
     */
    public String getCurrentShell(){
        return currentStatus.currentShell;
    }
    
    /**
     * Listens on the six presentation-view slots; a true state on one of them makes that slot the
     * current view model.
     */
    private final class MaintoolbarStatusListener implements XStatusListener {
        /**
         * Each slot is registered only while its field is null, so repeated calls add no second
         * listener; dispose resets the fields.
         */
        public void addListeners() {
            if (xMaintoolbarDispatch1 == null) {
                xMaintoolbarDispatch1 = addListener(BarStatusManager.PRESENTATION_DRAWING_VIEW);
            }
            if (xMaintoolbarDispatch2 == null) {
                xMaintoolbarDispatch2 = addListener(BarStatusManager.PRESENTATION_OUTLINE_VIEW);
            }
        
            if (xMaintoolbarDispatch3 == null) {
                xMaintoolbarDispatch3 = addListener(BarStatusManager.PRESENTATION_PAGESORTER_VIEW);
            }
            if (xMaintoolbarDispatch4 == null) {
                xMaintoolbarDispatch4 = addListener(BarStatusManager.PRESENTATION_NOTES_VIEW);
            }
            if (xMaintoolbarDispatch5 == null) {
                xMaintoolbarDispatch5 = addListener(BarStatusManager.PRESENTATION_DRAWINGMASTER_VIEW);
            }
            if (xMaintoolbarDispatch6 == null) {
                xMaintoolbarDispatch6 = addListener(BarStatusManager.PRESENTATION_NOTESMASTER_VIEW);
            }  
        }
        
        /**
         * Registers this listener for slot sid through the frame's dispatch provider and returns
         * the dispatch that OfficeCommand hands back. The casts require the control's rich
         * document to be a RemoteOfficeFrame.
         */
        private XDispatch addListener(short sid) {
            XDispatchProvider xDispProvider = ((RemoteOfficeFrame)control.getRichDocument()).
                                                                         getDispatchProvider();

            OfficeCommand cm = new OfficeCommand(sid);
            XDispatch xDispatch = cm.addStatusListener(
                                                       (RemoteOfficeFrame)control.getRichDocument(), 
                                                       this, 
                                                       xDispProvider);
            return xDispatch;
            
        }

        /**
         * asyncExec queues the work on the display's UI thread and returns at once, so listeners
         * run on that thread and the try covers only the queueing.
         */
        public void statusChanged(final FeatureStateEvent state) {
            if (control != null) {
                try {
                    Display.getDefault().asyncExec(new Runnable() {
                        public void run() {
                            // Converting the current slot Id as short
                            String slotId = state.FeatureURL.Path;
                            // Only a Boolean true changes the model; other states are ignored.
                            // Example: Path "27010" with true sets view_model to
                            // PRESENTATION_OUTLINE_VIEW, then notifies view-model listeners
                            // followed by toolbar listeners.
                            if (state.State instanceof Boolean && ((Boolean) state.State).booleanValue()) {
                               currentStatus.view_model = Short.valueOf(slotId).shortValue();
                               statusChangeNotify(viewModelEventId | toolbarEventId, currentStatus);
                              
                            }
                        }
                     });
                } catch (Exception e) {
                    ILogger logger = LoggerAdvisor.getLogger(null);
                    if(logger.isTraceEventEnabled()) {
                        logger.traceEvent(this, "SODCStatusLineContributionItem", e.toString());	//$NON-NLS-1$
                    }
                }
            }
        }

        /**
         * Nothing is released here; the dispatch fields are cleared only by dispose.
         */
        public void disposing(EventObject eveObj) {
        }
    }//end maintoolbar status listening        
        
        
        //Notify shell change
        private final class ObjectBarStatusListener implements XStatusListener {
            /**
             * Registers once for OBJECTBAR_CHANGE; the state text of that slot becomes the current
             * shell name.
             */
            public void addListeners() {
                if (xObjectbarDispatch1 == null) {
                    xObjectbarDispatch1 = addListener(BarStatusManager.OBJECTBAR_CHANGE);
                }
               
            }
            
            private XDispatch addListener(short sid) {
                XDispatchProvider xDispProvider = ((RemoteOfficeFrame)control.getRichDocument()).
                                                                             getDispatchProvider();

                OfficeCommand cm = new OfficeCommand(sid);
                XDispatch xDispatch = cm.addStatusListener(
                                                           (RemoteOfficeFrame)control.getRichDocument(), 
                                                           this, 
                                                           xDispProvider);
                return xDispatch;
                
            }

            public void statusChanged(final FeatureStateEvent state) {
                if (control != null) {
                    try {
                        Display.getDefault().asyncExec(new Runnable() {
                            public void run() {
                                // The state's toString text is used as the shell name. A void
                                // state prints as the compared text, and in that case the shell
                                // stays unchanged and no one is notified.
                                String status = state.State.toString();
                                if(status.compareTo("Any[Type[void], null]") ==0)   
                                    return;
                                // For doc type 3, a name shorter than two characters is replaced
                                // by "Bezier". Example: "" becomes "Bezier" there but stays "" for
                                // other types.
                                if((status.length() < 2) && (currentStatus.docType == 3)){
                                    status = "Bezier";
                                }
                                // Shell listeners and then toolbar listeners are notified after
                                // the shared status has changed.
                                currentStatus.currentShell = status;
                                statusChangeNotify(shellEventId | toolbarEventId,currentStatus);
                            }
                         });
                    } catch (Exception e) {
                        ILogger logger = LoggerAdvisor.getLogger(null);
                        if(logger.isTraceEventEnabled()) {
                            logger.traceEvent(this, "SODCStatusLineContributionItem", e.toString());	//$NON-NLS-1$
                        }
                    }
                }
            }
           
            public void disposing(EventObject eveObj) {
            }
        }//end objectbar status listener



        /**
         * Adds view listeners to test the statuses.
         */
        private void addViewListener() {
            // Runs inside the job started by createToolbar; without a control there is no document
            // to query.
            if(control == null) {
                return;
            }
            // The view-slot listener is added only for doc type 3, while the object bar listener
            // is added for every type; each is created once and reused.
            if(currentStatus.docType==3){
                if (lMainbarListener == null) {
                    lMainbarListener = new MaintoolbarStatusListener();            
                }
                lMainbarListener.addListeners();
             }    
            if (lObjectbarListener == null){
                lObjectbarListener = new ObjectBarStatusListener();
            }
            lObjectbarListener.addListeners();
         }

    
    /**
     * update current status member variables and register listener
     */
    public void createToolbar() {
        // The doc type must be stored before the job runs, because addViewListener chooses which
        // listeners to add from it.
        currentStatus.docType = control.getOfficeFrame().getDocumentType();
        currentStatus.window = 
        getWorkbenchWindowForControl(control);
                
        // Registration runs in a background job, so createToolbar returns without waiting on the
        // office calls, and setSystem hides the job from progress views. Exceptions are only
        // traced, and the job still reports OK.
        Job job = new Job("Editor Bar Job") { //$NON-NLS-1$
          public IStatus run(IProgressMonitor progress) {
              try {
                  addViewListener();
              } catch (Exception e){
                ILogger logger = LoggerAdvisor.getLogger(null);
                if(logger.isTraceEventEnabled()) {
                    logger.traceEvent(this,"addViewListener " , e.toString());    //$NON-NLS-1$
                }
              }
                return Status.OK_STATUS;
            }
        }; 
        job.setSystem(true);           
        job.schedule();        
    }
    
    /**
     * Listeners without a payload, fired only by toolbarmenuChangeNotify.
     */
    private List menuChangeListeners = new ArrayList();
    
    public void addmenuChangeListener(NotifyListener l){
        menuChangeListeners.add(l);
    }
    
    public void removemenuChangeListener(NotifyListener l){
        menuChangeListeners.remove(l);
    }
    
    /**
     * Returns the live list, so changes made through it change who is notified.
     */
    public List getmenuChangeListener(){
       return menuChangeListeners;
    }

    
    public void toolbarmenuChangeNotify(){
            Iterator iter = menuChangeListeners.iterator();
            NotifyListener mcl ;
              while(iter.hasNext()){
                  mcl = (NotifyListener)iter.next();
                  mcl.statusChanged();
                
            }
    }
    
    /**
     * Same pattern as the menu listeners, fired only by languageChangeNotify.
     */
    private List languageChangeListeners = new ArrayList();
    
    public void addlanguageChangeListener(NotifyListener l){
        languageChangeListeners.add(l);
    }
    
    public void removelanguageChangeListener(NotifyListener l){
        languageChangeListeners.remove(l);
    }
    
    public List getlanguageChangeListener(){
       return languageChangeListeners;
    }
    
    public void languageChangeNotify(){
        Iterator iter = languageChangeListeners.iterator();
        NotifyListener lcl ;
          while(iter.hasNext()){
              lcl = (NotifyListener)iter.next();
              lcl.statusChanged();
            
        }
    }

    public static SuperODCControl getSuperODCControl() {
        return getSuperODCControl(null);
    }
    
    /**
     * Returns the control of the viewer found by getTargetViewer, cast to SuperODCControl, or null
     * when none is found; a null page means the active window's active page.
     */
    public static SuperODCControl getSuperODCControl(IWorkbenchPage page) {
        IRichDocumentViewer activeViewer = getTargetViewer(page);
        
        if (activeViewer != null) {
            return (SuperODCControl)activeViewer.getControl();
        } else {
            return null;
        }
    }
    
    public static IRichDocumentViewer getTargetViewer() {
        return getTargetViewer(null);
    }
    
    /**
     * Prefers the active part when it adapts to IRichDocumentViewPart and is visible; otherwise
     * returns the viewer of the first visible adapting view. Any exception, for example from
     * having no active window, becomes null.
     */
    public static IRichDocumentViewer getTargetViewer(IWorkbenchPage page) {
        try {
            IWorkbenchPage currentPage;
            if (null == page) {
                currentPage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
            } else {
                currentPage = page;
            }
            if (currentPage == null) {
                return null;
            }

            // check active view
            IWorkbenchPart activePart = currentPage.getActivePart();
            
            if (activePart != null && null != activePart.getAdapter(IRichDocumentViewPart.class) && currentPage.isPartVisible(activePart)) {
                return ((IRichDocumentViewPart)activePart.getAdapter(IRichDocumentViewPart.class)).getActiveRichDocumentViewer();
            }
            
            // check all views
            IViewReference[] viewRefs = currentPage.getViewReferences();
            for (int i=0; i<viewRefs.length; i++) {
                // getPart(false) does not restore a view, so the search never instantiates views.
                IWorkbenchPart view = viewRefs[i].getPart(false);
                if (currentPage.isPartVisible(view) && null != view.getAdapter(IRichDocumentViewPart.class)) {
                    return ((IRichDocumentViewPart)view.getAdapter(IRichDocumentViewPart.class)).getActiveRichDocumentViewer();
                }
            }
           
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Walks up the Composite parent chain looking for widget data that is an IWorkbenchWindow. A
     * non-Composite item, or no match, falls back to the active workbench window, which can be
     * null.
     */
    public static IWorkbenchWindow getWorkbenchWindowForControl(Object item) {
        IWorkbenchWindow window = null;
        if (item instanceof Composite) {
               Composite shell = (Composite) item;
            while (shell != null) {
                Object data = shell.getData();
                if (data instanceof IWorkbenchWindow) {
                    window = (IWorkbenchWindow) data;
                    break;
                }
                shell = shell.getParent();
            }
        }
        if(window == null) {
            window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        }
        return window;
    }

    /**
     * Drops only the stored dispatch references, so a later addViewListener registers every slot
     * again; the listener lists and listener objects are kept.
     */
    public void dispose() {
        xObjectbarDispatch1 = null;
        xMaintoolbarDispatch1 = null;
        xMaintoolbarDispatch2 = null;
        xMaintoolbarDispatch3 = null;
        xMaintoolbarDispatch4 = null;
        xMaintoolbarDispatch5 = null;
        xMaintoolbarDispatch6 = null;
    }    
}
