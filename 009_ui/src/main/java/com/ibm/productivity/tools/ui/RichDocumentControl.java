/*
 * An SWT composite that hosts a remote office frame inside its own native window and drives it as
 * an embedded rich document editor. Construction waits for pending jobs of one job family and
 * creates the frame. When the parent is visible, it also installs focus and traversal handling and
 * loads a blank document of the requested type. Focus listeners that callers add are kept in a
 * private list and notified asynchronously when focus moves into or out of the office frame,
 * rather than being registered on the widget. setDocument attaches a RichDocument, and disposing
 * the widget disposes that document and closes the frame.
 */
package com.ibm.productivity.tools.ui;

import com.ibm.productivity.tools.ui.exception.DocumentAlreadyInitializedException;
import com.ibm.productivity.tools.ui.exception.EmptyFileObjectException;
import com.ibm.productivity.tools.ui.internal.core.InternalConstants;
import com.ibm.productivity.tools.ui.internal.core.RemoteOfficeFrame;
import com.ibm.productivity.tools.ui.internal.core.Util;
import com.ibm.productivity.tools.ui.internal.model.DocumentDisposedListener;
import com.ibm.productivity.tools.ui.internal.model.RichDocumentExtension;
import com.ibm.productivity.tools.ui.model.RichDocument;
import com.sun.star.frame.XFrame;

import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.IJobManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class RichDocumentControl extends Composite  {
    /**
     * Package-named logger shared by all instances; job-join and document-load failures are only
     * logged as warnings.
     */
    private static Logger logger = Logger.getLogger(RichDocumentControl.class.getPackage().getName());
  
    /**
     * Set by the public constructors; almost every public method dereferences it.
     */
    private RemoteOfficeFrame officeFrame = null;
    
    /**
     * Display-wide MouseDown filter, created only on Windows; kept so releaseControl can remove it
     * from the display again.
     */
    private Listener mouseclickListener;
    
    /**
     * Focus listeners registered through addFocusListener or addListener, guarded by synchronizing
     * on the vector itself.
     */
    private Vector editorFocusListeners = new Vector();
    
    /**
     * Kept so releaseControl can unregister it after it has run.
     */
    private DisposeListener disposeListener = null;

    /**
     * Current document; cleared when the document reports its own disposal or when this control is
     * disposed.
     */
    private RichDocument doc = null;

    /**
     * Command name under which setDocument registers a listener on the frame; that listener
     * answers requests sent under this name.
     */
    private static final String UNO_DISPATCHER_DOCUSERINFO = ".uno:SodcDispatcher.newCommand";       
    

    RichDocumentControl() {
        super(null, 0);
        XFrame xf = officeFrame.getMainFrame();
        xf.getController();
        
    }

    /**
     * Creates Rich document editor control
     * @param parent : parent Composite 
     * @param style : SWT style attribute for the control that has to be created
     */
    public RichDocumentControl(Composite parent, int style) {
       // Delegates with docType 1, the value handed to Util.getBlankDocumentUrl.
       this(parent,1,style);
    }
    
    /**
     * Creates Rich document editor control
     * @param style : SWT style attribute for the control that has to be created
     *                This could be editable/browse view
     * @param parent : parent Composite 
     * @param docType : Type of the document that should be loaded
     */
    public RichDocumentControl(Composite parent, int docType, int style) {
        super(parent, style);
        
        // FillLayout stretches any child to the full client area of the composite.
        this.setLayout(new FillLayout());
        
        // Following should be called to make sure there are no jobs hanging around
        IJobManager jobManager = Job.getJobManager();
        
        try
        {
            // Blocks until all jobs of this family have finished; a cancel or interrupt is only
            // logged and construction goes on.
            jobManager.join("IBM Lotus Productivity Tools", null);
        }
        catch (OperationCanceledException e)
        {
            logger.log(Level.WARNING, e.getMessage());
        }
        catch (InterruptedException e)
        {
            logger.log(Level.WARNING, e.getMessage());
        }

        Shell topWindow = this.getShell();

        // The shell is disabled while the remote frame is created and then enabled again, also when
        // the creation fails. A shell that was already disabled is left disabled.
        if (topWindow.isEnabled())
        {
            topWindow.setEnabled(false);
            try
            {
                // getNativeWindow turns this composite's SWT handle into the native window that
                // the remote frame is created in.
                officeFrame = new RemoteOfficeFrame(this, getNativeWindow(this.handle));
            }
            finally
            {
                topWindow.setEnabled(true);
            }
        }       
        else
        {
            officeFrame = new RemoteOfficeFrame(this, getNativeWindow(this.handle));
        }

        // Listeners and the blank document are set up only if the parent is visible at
        // construction; otherwise the control gets just the frame and the dispose listener.
        if (parent.getVisible())
        {
            initListeners();
            String url = Util.getBlankDocumentUrl(docType);
            
            //Check to make sure that the url is not private:factory/simpress?slot=10425
            //if yes then it should be converted to private:factory/simpress
            if (url.equals("private:factory/simpress?slot=10425")){
                url = "private:factory/simpress";
            }
            
            XFrame mFrame = officeFrame.getMainFrame();
            
            try {
                // Loads the blank URL into the main frame; an IOException is logged and the
                // control stays without a loaded document.
                Util.loadDocument(this, mFrame, url, null, false, false, null, null, true, false, null);
            } catch (IOException e) {
                logger.log(Level.WARNING, e.getMessage());
            }
            
        }

        // Registered last and in every case, so disposal cleanup happens even when the parent was
        // hidden.
        initDisposeListener();
    }
    
    private void initDisposeListener()
    {
        // Disposes the attached document first and then releases the frame; doc is nulled before
        // releaseControl so nothing later reaches the disposed document.
        disposeListener = new DisposeListener(){
            public void widgetDisposed( DisposeEvent e ){
                if (doc != null) {
                    doc.dispose();
                    doc = null;
                }                    
                
                releaseControl();
            }
        };
        
        this.addDisposeListener(disposeListener);
    }
    
    private void setEnableRemoteWindow(boolean bEnable){
        // Turns input on the remote window on or off through the frame.
        officeFrame.setEnableRemoteWindow(bEnable);
    }
    
    private void initListeners() {
        // Traversal handling comes first, then the focus listener; the mouse filter after it is
        // only set up on Windows.
        initialFocusTraversal();

        FocusListener focusListener = new FocusListener() {
            public void focusGained(final FocusEvent focusEvent) {
                // Off Windows the change is handled at once and the remote window is enabled only
                // while no modal dialog is open, e.g. a modal status of true gives
                // setEnableRemoteWindow(false).
                if (!officeFrame.isWindowsOS) 
                {
                    controlFocusChanged(true);
                    setEnableRemoteWindow(!Util.getModalDialogStatus());

                }
                else
                {    
                    // On Windows handling is deferred and done only if this widget still holds
                    // focus when the runnable runs, so a focus change that was already undone is
                    // ignored.
                    Display.getDefault().asyncExec(new Runnable(){
                        public void run(){
                            if (focusEvent.widget.equals(Display.getDefault()
                                    .getFocusControl())) {
                                controlFocusChanged(true);
                                // A set reserve flag skips moving focus into the frame once; the
                                // flag is reset to false either way.
                                if (!officeFrame.getFocusReserveFlag())
                                {
                                    officeFrame.setFocus();
                                }
                                officeFrame.setFocusReserveFlag(false);
                            }
                        } 
                     });
                }
            }

            public void focusLost(FocusEvent focusEvent) {
                // On Windows a focus loss is not reported from here.
                if (!officeFrame.isWindowsOS)
                {
                    controlFocusChanged(false);
                }
            }            
        };

        super.addFocusListener(focusListener);
        
        if (!officeFrame.isWindowsOS)
        {
            return;
        }

        // Any mouse press anywhere in the display closes the frame's popup windows, but only if no
        // modal dialog is open and this control's office has focus; exceptions from the command
        // are swallowed.
        mouseclickListener = new Listener() {
            public void handleEvent(Event event){
                Display.getDefault().asyncExec(new Runnable() {
                    public void run() {                        
                        if (!Util.getModalDialogStatus() &&
                             (officeFrame.isOfficeHasFocus() && officeFrame.isThisOfficeFocused())
                           )
                        {  
                            Util.runBlockingMethodWithUIInteraction(RichDocumentControl.this,
                                new Runnable() 
                                {
                                    public void run() {
                                        try{
                                            officeFrame.executeMenuCommand(InternalConstants.SID_CLOSEPOPUPWINDOWS);
                                        }
                                        catch(Exception exception){
                                        }
                                    }
                                });          
                            
                        }
                    }                            
                });
            }                
        };
        
        Display.getDefault().addFilter(SWT.MouseDown, mouseclickListener);
    }
    
    /**
     * Records this frame as the focused office on gain, or clears it on loss, only when that state
     * differs. It then posts focusGained or focusLost with a null event to every registered
     * listener and always returns null.
     */
    private Object controlFocusChanged(boolean focused) {
        
        if (officeFrame != null)
        {
            if(focused != officeFrame.isThisOfficeFocused())
            {
                officeFrame.setFocusedOffice(focused?officeFrame:null);
            }
        }
        
        java.util.Iterator  iterator;
        
        synchronized (editorFocusListeners) {
            // Iterates over a copy taken under the lock, so listeners added or removed during
            // notification do not disturb the loop.
            iterator = (new Vector(editorFocusListeners)).iterator();
        }
         
        while (iterator.hasNext()) {
            
            final FocusListener editorFocusListener = (FocusListener) iterator.next();
            
            if (focused)
            {
                // Each callback is posted with asyncExec, so listeners run later on the UI thread
                // and not inside this call.
                Display.getDefault().asyncExec(new Runnable(){
                    public void run(){
                        editorFocusListener.focusGained(null);
                    }
                });
            }
            else 
            {
                Display.getDefault().asyncExec(new Runnable(){
                    public void run(){
                        editorFocusListener.focusLost(null);
                    }
                });
            }
        }
        
        return null;
    }
    
    /**
     * Sets new Rich document to the editable control
     * @param doc : New RichDocument (could be editable/browse view document)
     * @throws DocumentAlreadyInitializedException, EmptyFileObjectException if The parameter is null
     * @throws IOException 
     */
    public void setDocument (RichDocument doc) throws EmptyFileObjectException,
      DocumentAlreadyInitializedException, IOException{
        // A null document is rejected before anything is attached or loaded.
        if (doc == null) {
            throw new EmptyFileObjectException();
        }
        
        // The document must be a RichDocumentExtension; otherwise the cast throws
        // ClassCastException, which is caught, and the document is still stored without being
        // applied, loaded or hooked to the command.
        try {
            
            ((RichDocumentExtension) doc).applyTo(this);
            ((RichDocumentExtension) doc).addDocumentDisposeListener(new DocumentDisposedListener(){
            
                public void disposed(){                     
                    documentDisposed();                       
                }                
            });

         // Loaded only after applyTo has tied the document to this control and the dispose
         // listener is in place.
         doc.load();
         
         // Requests sent under the command name are answered by setting e.data to a result string
         // and e.doit to true.
         officeFrame.registerCustomizedListener(RichDocumentControl.UNO_DISPATCHER_DOCUSERINFO, new Listener(){
                
            public void handleEvent(Event e)
            {
                // Traced cases: null data gives the marker string below, a CommandName of
                // GetDocumentInfo gives Untitled, and any other command leaves a single space.
                String result = " ";
                                
                if (e.data == null) {
                    
                    result = (new String("NULL1"));
                    
                }
                else {

                    Properties values = (Properties)e.data;

                    String myCommandName = values.getProperty("CommandName");

                    String myPropertyName = values.getProperty("PropertyName");

                    if (myCommandName.equals("GetDocumentInfo")) {
                
                        result = "Untitled";

                    }
                    
                }
                
                e.doit = true;
                e.data = result;

            }
            
         });
     
        } catch (ClassCastException e) {
        }
        
        // Stored after the try, so getDocument returns the document even when the cast failed.
        this.doc = doc;        
    }
    
    private void documentDisposed()
    {
        // Reached through the document's dispose listener, so getDocument returns null once the
        // document was disposed elsewhere.
        this.doc = null;
    }

    /**
     * Return current document used by this control.
     * @return RichDocument
     */
    public RichDocument getDocument() {
        return this.doc;
    }
    
    /**
     * Check whether document is dirty or not
     * @return true if document is dirty, otherwise returns false
     */
    public boolean isDirty() {
        // The dirty state comes from the frame's modified flag, not from the document object.
        return officeFrame.isModified();        
    }
  
    /**
     * Hide all floating windows such as toolbar,
     * This has to be called once the user change Rich text content
     * and by clicking on different tab that is not Rich text
     */
    public void hideFloatingWindows(){
        officeFrame.deactivateFrame();
    }
    
    /**
     * Enable/Disable editing
     * @param editable : enable(true)/disable(false)
     */
    public void setEditable(boolean editable){
        officeFrame.setEditable(editable);
        // A document that turned read-only was reloaded: the document takes the frame's new model
        // (a frame that a new document is about to load into has none).
        if (doc != null && officeFrame.getCurrentFrame().getController() != null) ((RichDocumentExtension) doc).updateDocModel();
    }
    
    /**
     * Check whether editing is enabled on this editor/viewer
     * @return true if editing is enabled, otherwise false
     */
    public boolean getEditable(){
        return officeFrame.getEditable();
    }
    
    /**
     * Enable/Disable BrowseView mode
     * @param browseView : true/false to enable/disable browse view mode
     */
    public void enableBrowseViewMode(boolean browseView){
        officeFrame.toggleBrowseView(browseView);
    }
    
    /**
     * Check whether editor/viewer has focus of not.
     */
    public boolean hasFocus(){
        // Reports the frame's focus state, not the SWT focus of this widget.
        return officeFrame.isThisOfficeFocused();
    }
    
    /**
     * Removes the mouse filter when one was installed, closes the frame, and unregisters the
     * dispose listener so it does not run again.
     */
    private void releaseControl()
    {
        if (officeFrame.isWindowsOS && mouseclickListener != null)
        {
            Display.getDefault().removeFilter(SWT.MouseDown, mouseclickListener);
        }
        
        if (officeFrame != null) {
            officeFrame.closeFrame();
        }
        
        mouseclickListener = null;
        
        if (disposeListener != null)
        {
            removeDisposeListener(disposeListener);
            disposeListener = null;
        }
    }    
    
    public void dispose()
    {       
        // Only delegates; cleanup runs from the dispose listener installed at construction.
        super.dispose();
    } 
    
    /**
     * Keeps the listener in the private list instead of registering it on the widget, so it is
     * called only through controlFocusChanged; null raises SWT's null-argument error.
     */
    public void addFocusListener(FocusListener listener) {
        checkWidget();

        if (listener == null)
            SWT.error(SWT.ERROR_NULL_ARGUMENT);

        synchronized(editorFocusListeners){
            editorFocusListeners.add(listener);
        }                
    }
    
    /**
     * FocusIn and FocusOut listeners that are also FocusListeners go to the private list; every
     * other listener, including the internal traversal listener, is registered normally.
     */
    public void addListener (int eventType, Listener listener) {

        if (eventType == SWT.FocusIn || eventType == SWT.FocusOut )
        {
            if (listener instanceof FocusListener)
            {
                checkWidget();

                if (listener == null)
                    SWT.error(SWT.ERROR_NULL_ARGUMENT);

                addFocusListener((FocusListener) listener);
                return;
            }
        }
        
        super.addListener(eventType, listener);
    }
    
    public void removeListener (int eventType, Listener listener) {
        
        // Mirrors addListener, so a focus listener is removed from the same private list it was
        // added to.
        if (eventType == SWT.FocusIn || eventType == SWT.FocusOut ) {
            if (listener instanceof FocusListener) {
                checkWidget();

                if (listener == null)
                    SWT.error(SWT.ERROR_NULL_ARGUMENT);

                removeFocusListener((FocusListener) listener);
                return;
            }
        }
        
        super.removeListener(eventType, listener);
    }
    
    public void removeFocusListener(FocusListener listener) {
        // Removing a listener that was never added leaves the list unchanged.
        checkWidget();

        synchronized (editorFocusListeners) {
            editorFocusListeners.remove(listener);
        }
    }
        
    /**
     * Implemented in native code; returns the native window for the given widget handle.
     */
    private native int getNativeWindow(long hWndEclipse);
    
    /**
     * The clipboard and selection methods below each send one menu command to the frame.
     */
    public void copy()
    {
      //5711 is the command to perform copy
      officeFrame.executeMenuCommand( InternalConstants.SID_COPY );      
    } 
    
    public void cut()
    {
      //5710 is the command to perform cut
       officeFrame.executeMenuCommand( InternalConstants.SID_CUT );
    } 

    public void selectAll()
    {
        //5723 is the command to perform Select All 
      officeFrame.executeMenuCommand( InternalConstants.SID_SELECTALL );
    } 

    public void paste()
    {            
        //5712 is the command to perform paste
      officeFrame.executeMenuCommand( InternalConstants.SID_PASTE );
    }     
    
    /**
     * Handles only Traverse events. Return and arrow traversal are first stopped, then a copy of
     * the event goes to the parent's Traverse listeners and their doit and detail are copied back,
     * so the parent decides the outcome. For TRAVERSE_TAB_NEXT, the parent listener added in
     * initialFocusTraversal sets doit to true, letting Tab leave this control.
     */
    void controlEvent(Event event) {
       switch (event.type) {
       case SWT.Traverse: {

          switch (event.detail) {
          
          case SWT.TRAVERSE_RETURN:
          case SWT.TRAVERSE_ARROW_PREVIOUS:
          case SWT.TRAVERSE_ARROW_NEXT:
           event.doit = false;
           break;
          default:    
             break;
          }       
          Event e = new Event ();
          e.time = event.time;
          e.detail = event.detail;   
          e.doit = event.doit;
          e.character = event.character;
          e.keyCode = event.keyCode;
          getParent().notifyListeners(SWT.Traverse, e);
          event.doit = e.doit;
          event.detail = e.detail;
          break;

          }
       }
    }

    /**
     * Package-private listener shared by all the event types registered in initialFocusTraversal.
     */
    Listener listener;    

    private void initialFocusTraversal(){
       listener = new Listener () {
          public void handleEvent(final Event event) {
             // Events for other widgets are ignored; only this control's own events reach
             // controlEvent.
             if (RichDocumentControl.this != event.widget)
                return;
             
             controlEvent(event);
          }
       };

       // Tab traversal on the parent is always allowed, which is what lets the forwarded Tab
       // events go through.
       this.getParent().addTraverseListener(new TraverseListener(){
          public void keyTraversed( TraverseEvent e )
          {
             if (e.detail == SWT.TRAVERSE_TAB_NEXT  ||
                   e.detail == SWT.TRAVERSE_TAB_PREVIOUS){
                e.doit = true;
             } 
          }
       });

       // All these types reach the same listener, but controlEvent acts only on Traverse; the
       // others pass through unchanged.
       int[] controlEvents = new int[] {
             SWT.FocusIn,
             SWT.FocusOut,
             SWT.Traverse,
             SWT.KeyUp,
             SWT.KeyDown,
             SWT.Activate,
             SWT.Selection,
          };

      for (int i=0; i<controlEvents.length; i++) {
         addListener (controlEvents[i], listener);
      }
   }
}
