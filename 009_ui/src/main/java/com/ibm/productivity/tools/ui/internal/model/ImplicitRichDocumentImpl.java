/*
 * Hosts a rich document in a RichDocumentControl placed on a private SWT Shell, which is built on
 * the UI thread, so the document can be loaded, saved, exported and printed without an editor the
 * user works in. The constructor builds the shell and the control. load() then picks a URL,
 * stream, template or blank loader from the runtime type of fileObj and from createFromTemplate.
 * Each loader shrinks the office frame's window and keeps the resulting model in mDocument. The
 * save, export and print methods pass mDocument and the control to Util, so a load must succeed
 * first; dispose() releases the shell later on the UI thread.
 */
package com.ibm.productivity.tools.ui.internal.model;

import com.ibm.productivity.tools.ui.RichDocumentControl;
import com.ibm.productivity.tools.ui.exception.InvalidDocumentFormatException;
import com.ibm.productivity.tools.ui.exception.UninitializedDocumentException;
import com.ibm.productivity.tools.ui.internal.core.FilterProvider;
import com.ibm.productivity.tools.ui.internal.core.InternalConstants;
import com.ibm.productivity.tools.ui.internal.core.RemoteOfficeFrame;
import com.ibm.productivity.tools.ui.internal.core.SODCInputStream;
import com.ibm.productivity.tools.ui.internal.core.SODCOutputStream;
import com.ibm.productivity.tools.ui.internal.core.Util;
import com.ibm.productivity.tools.ui.internal.recovery.RichDocumentErrorManagerFactory;
import com.ibm.productivity.tools.ui.model.AsyncLoadingListener;
import com.ibm.productivity.tools.ui.model.DocumentInfo;
import com.sun.star.beans.PropertyValue;
import com.sun.star.frame.XFrame;
import com.sun.star.lang.XComponent;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.util.XModifiable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ImplicitRichDocumentImpl implements RichDocumentExtension {
    /**
     * Source of the document: a String is loaded as a URL, an InputStream as content, and anything
     * else, null included, gives a blank document of mDocumentType.
     */
    private Object fileObj;
    /**
     * Set to the requested type at construction and overwritten with the loaded model's type after
     * URL, stream and template loads; blank loads keep the requested value.
     */
    private int mDocumentType;
    /**
     * Read only by the stream loader with an extension, which may replace it with the value
     * FilterProvider writes back.
     */
    private String fileExtension = null;
    private XComponent mDocument = null;
    /**
     * Mirrors the control's editability and is passed to Util.loadDocument as the read-only flag.
     */
    private boolean readonly = false;
    /**
     * When true, load treats fileObj as a template, and saving and getDocumentTypeName remap the
     * type through FilterProvider; a successful save or saveAs clears it.
     */
    private boolean createFromTemplate = false;
    private RichDocumentControl control = null;
    private Shell shell = null;
    private Composite composite = null;

    // async loading
    private boolean loadingAsync = false;
    /**
     * Both async fields are set only by enableAsyncLoadingMode and read by load().
     */
    private AsyncLoadingListener asynclsr = null;

    /**
     * Constructor. Creates the hidden control that hosts the document.
     * 
     * @param fileObj
     * @param extension
     * @param type
     * @param createFromTemplate
     */
    public ImplicitRichDocumentImpl(Object fileObj, String extension,
                                    int type, boolean createFromTemplate) {
        super();
        this.fileObj = fileObj;
        this.fileExtension = extension;
        this.mDocumentType = type;
        this.createFromTemplate = createFromTemplate;
        
        // Must run before load(), because every loader looks up the RemoteOfficeFrame of the
        // control created here.
        intialize();
    }

    /*
     * Intialize this document.
     */
    private void intialize() {
        //Create the shell of the document in UI thread.        
        Display.getDefault().syncExec(new Runnable(){
            public void run() {
                shell = new Shell(Display.getDefault());
                composite = new Composite(shell, SWT.NONE);
                composite.setVisible(true);
                control = new RichDocumentControl(composite, SWT.NONE);
                control.setEditable(true);
                // Taken from what the control reports after setEditable(true) rather than assumed
                // to be false.
                readonly = !control.getEditable();
            }
        });
    }

    /**
     * Detaches the model from the main frame before closing it; if the control has no
     * RemoteOfficeFrame, mDocument is left unchanged.
     */
    private void closeDocument() {
        RemoteOfficeFrame oframe = RemoteOfficeFrame.getInstance(control);
        if (oframe != null) {
            XFrame xFrame = oframe.getMainFrame();
            // detach the model of the frame
            xFrame.setComponent(null, null);
            Util.closeDocument(mDocument);
            mDocument = null;
        }
    }

    public void dispose() {
        /*
         * Delay the disposing of the control: it runs later on the UI thread.
         */
        Display.getDefault().asyncExec(new Runnable(){
            public void run() {
                control.dispose();
                shell.dispose();
                shell = null;
                composite = null;
                control = null;
                mDocument = null;                
            }
        });
    }

    public boolean isModified() {
        // Returns false when the model exposes no XModifiable, otherwise the model's own modified
        // flag.
        XModifiable odoc = (XModifiable) UnoRuntime.queryInterface(
                XModifiable.class, mDocument);
        if (odoc != null) {
            return odoc.isModified();
        } else {
            return false;
        }
    }

    public boolean isDirty() {
        return isModified();
    }

    public void save(OutputStream os) throws IOException {

        // The Name and Value of this PropertyValue are passed to storeDocument as the filter name
        // and the string argument that follows it.
        PropertyValue FilterDetails = Util.getFilterMediaInfo(mDocument);
        if (createFromTemplate) {
            // template
            FilterDetails.Name = FilterProvider.getTemplateDefaultDocType(
                    mDocument, mDocumentType, FilterDetails.Name);
        }
        try {
            // "private:stream" with an SODCOutputStream makes the office write into the caller's
            // stream, which is flushed even when storing reports failure.
            boolean ret = Util.storeDocument(control, mDocument,
                    "private:stream", new SODCOutputStream(os), false, // hidden
                    false, // interactive
                    false, // bsaveTo
                    FilterDetails.Name, (String) FilterDetails.Value, null);
            os.flush();
            if (ret == false) {
                // A false result becomes an IOException with no message, which the catch below
                // wraps again, copying its stack trace.
                throw new IOException();
            }
        } catch (Exception e) {
            IOException ioe = new IOException(e.getMessage());
            ioe.setStackTrace(e.getStackTrace());
            throw ioe;
        }
        // Reached only on success, so after a failed save the next save still remaps the filter
        // for the template.
        createFromTemplate = false;
    }

    public void save(String url) throws IOException {
        PropertyValue FilterDetails = Util.getFilterMediaInfo(mDocument);
        if (createFromTemplate) {
            // template
            FilterDetails.Name = FilterProvider.getTemplateDefaultDocType(
                    mDocument, mDocumentType, FilterDetails.Name);
        }
        boolean ret = false;
        try {
            // Stores straight to the URL without a stream; the rewrapped exception keeps only the
            // message.
            ret = Util.storeDocument(control, mDocument, url, null, false, // hidden
                    false, // interactive
                    false, // bsaveTo
                    FilterDetails.Name, (String) FilterDetails.Value, null);
            if (ret == false) {
                throw new IOException();
            }
        } catch (Exception e) {
            IOException ioe = new IOException(e.getMessage());
            throw ioe;
        }
        createFromTemplate = false;
    }

    public void saveAs(String stringType, OutputStream os) throws IOException,
            InvalidDocumentFormatException {
        // The filter comes from stringType through Util.getSupportFilterName rather than from the
        // document's current media info.
        String filtername = Util.getSupportFilterName(mDocument, stringType);
        try {
            boolean ret = Util.storeDocument(control, mDocument, "private:stream",
                    new SODCOutputStream(os), true, // hidden
                    false, // interactive
                    false, // bsaveTo
                    filtername, null, null);
            // As in save, a false result from storeDocument is raised as an IOException, which
            // stops the template flag from being cleared.
            if (ret == false) {
                throw new IOException();
            }
            createFromTemplate = false;
        } catch (Exception e) {
            IOException ioe = new IOException(e.getMessage());
            ioe.setStackTrace(e.getStackTrace());
            throw ioe;
        }
    }

    public void viewToEdit() throws IOException {

        try {
            // Stores into a dummy stream with no filter name and ignores the boolean result; only
            // exceptions reach the caller.
            Util.storeDocument(control, mDocument, "private:stream",
                    Util.getDummyOutputStream(), true, // hidden
                    false, // interactive
                    false, // bsaveTo
                    null, null, null);
        } catch (Exception e) {
            IOException ioe = new IOException(e.getMessage());
            ioe.setStackTrace(e.getStackTrace());
            throw ioe;
        }
    }

    public void exportToPDF(java.io.OutputStream os) throws IOException {
        try {
            // Unlike the save methods, the third flag (bsaveTo) is true and the filter is the
            // document's PDF filter; createFromTemplate is left unchanged.
            boolean ret = Util.storeDocument(control, mDocument, "private:stream",
                    new SODCOutputStream(os), true, //hidden
                    false, //interactive
                    true,
                    Util.getPdfFilterName(mDocument), null, null);
            if (ret == false) {
                throw new IOException();
            }
        } catch (Exception e) {
            IOException ioe = new IOException(e.getMessage());
            ioe.setStackTrace(e.getStackTrace());
            throw ioe;
        }
    }

    public void print() {
        Util.printDocument(control, mDocument);    	
    }

    public void printWithDialog() {
        // open the print dialog through the frame's menu command
        XFrame xFrame = (RemoteOfficeFrame.getInstance(control)).getMainFrame();
        // Activates the main frame, then issues SID_PRINT through the RemoteOfficeFrame of the
        // same control.
        xFrame.activate();
        RemoteOfficeFrame.getInstance(control).executeMenuCommand(InternalConstants.SID_PRINT);      
    }

    public int getDocumentType() {
        return mDocumentType;
    }

    public void setDocumentType(int type) {
        (RemoteOfficeFrame.getInstance(control)).setDocumentType(type);
        // The frame's type is updated before the field.
        this.mDocumentType = type;
    }

    public String getDocumentTypeName() throws IOException {
        // A one-element array lets the anonymous Runnable hand its result back, because captured
        // locals must be final.
        final String result[] = new String[1];
        Util.runBlockingMethodWithUIInteraction(control, new Runnable() {
            public void run() {
                result[0] = Util.getDocumentTypeName(mDocument);
            };
        });
        // Template documents report the remapped type, matching the filter used by save.
        if (createFromTemplate) {
            // template
            result[0] = FilterProvider.getTemplateDefaultDocType(mDocument,
                    mDocumentType, result[0]);
        }
        return result[0];
    }

    /**
     * Check update code in updateDocModel
     */
    public XComponent getUNOModel() {        
        // Holds whatever the last load or updateDocModel stored, which may differ from the frame's
        // current model.
        return mDocument;
    }

    public DocumentInfo getDocumentInfo()
            throws UninitializedDocumentException {
        if (mDocument == null) {
            // A document info object can only be built once a model exists.
            throw new UninitializedDocumentException();
        }
        return new DocumentInfoImpl(this);
    }

    public void applyTo(RichDocumentControl odcControl) {
        // Later loads and saves use this control, while the shell and control built in intialize
        // stay in place.
        control = odcControl;
    }

    public boolean load() throws IOException {
        // Uses the async mode and listener last given to enableAsyncLoadingMode, false and null by
        // default.
        return loadIt(control, loadingAsync, asynclsr);
    }

    /*
     * Loads the document from the file object, a template or a blank document.
     */
    private boolean loadIt(RichDocumentControl odcControl, final boolean async, final AsyncLoadingListener asyncListener) throws IOException {        
        boolean ret = false;
        // Example: fileObj "a.odt" with createFromTemplate false goes to loadDocument(String).
        // After any branch but the template stream, the frame receives mDocumentType and the crash
        // listener is registered.
        if (fileObj instanceof String) {
            ret = createFromTemplate ? newDocumentFromTemplate((String)fileObj, async, asyncListener) : loadDocument((String)fileObj, async, asyncListener);
        } else if (fileObj instanceof InputStream) {
            if (createFromTemplate) {
                ret = newDocumentFromTemplate((InputStream)fileObj, async, asyncListener);
                // Returns here, so the frame type update and crash listener registration below do
                // not run for stream templates.
                return ret;
            }
            ret = (fileExtension != null) ? loadDocument((InputStream)fileObj, fileExtension, async, asyncListener) : loadDocument((InputStream)fileObj, async, asyncListener);
        } else {
            // A blank document is created from the type given at construction.
            ret = loadDocument(mDocumentType, async, asyncListener);
        }

        (RemoteOfficeFrame.getInstance(control)).setDocumentType(mDocumentType);
        // Register the crash listener.
        if(control!=null)
        {
            (RemoteOfficeFrame.getInstance(control)).registerOSMExceptionListener(RichDocumentErrorManagerFactory.getCrashManager().getOSMCrashListener());            
        }
        
        return ret;
    }
       
    
    private boolean loadDocument(InputStream is, boolean async, AsyncLoadingListener asyncListener) throws IOException {
        XFrame mFrame = (RemoteOfficeFrame.getInstance(control)).getMainFrame();
        hideWindow(mFrame);
        // No filter name is given, so the format is left to the office to detect.
        mDocument = Util.loadDocument(control, mFrame, "private:stream", new SODCInputStream(is), readonly, false, null, null, false, async, asyncListener);
        if (mDocument == null) {
            throw new IOException("Fail in loading the inputsream" + is);
        }
        mDocumentType = Util.getDocumentType(mDocument);
        return true;
    }
    
    private boolean loadDocument(InputStream is, String fileExtension, boolean async, AsyncLoadingListener asyncListener) throws IOException {
        XFrame mFrame = (RemoteOfficeFrame.getInstance(control)).getMainFrame();
        hideWindow(mFrame);
        // arg[0] carries the extension in and arg[1] receives a replacement; a nonzero returned
        // type switches the document type and adopts that replacement.
        String[] arg = new String[2];
        arg[0] = fileExtension;
        arg[1] = null;
        int type = FilterProvider.getDefaultTypeFromTemplateExtension(this, arg);
        // A type of 0 keeps the original extension and document type.
        if (type != 0) {
            setDocumentType(type);
            fileExtension = arg[1];
        }
        // The import filter is looked up for the current mDocumentType and the possibly replaced
        // extension.
        mDocument = Util.loadDocument(control, mFrame, "private:stream", new SODCInputStream(is), readonly, false, null, new FilterProvider(
                mDocumentType).getFilterName(fileExtension), false, async, asyncListener);
        if (mDocument == null) {
            throw new IOException("Fail in loading the inputsream" + is);
        }
        mDocumentType = Util.getDocumentType(mDocument);
        return true;
    }
    
    private boolean loadDocument(String url, boolean async, AsyncLoadingListener asyncListener) throws IOException {
        XFrame mFrame = (RemoteOfficeFrame.getInstance(control)).getMainFrame();
        hideWindow(mFrame);
        // Editability follows Util.lockTest(url), and the document loads in that mode.
        control.setEditable(Util.lockTest(url));
        // A URL that fails the lock test is loaded read-only.
        readonly = !control.getEditable();
        mDocument = Util.loadDocument(control, mFrame, url, null, readonly, false, null, null, false, async, asyncListener);
        if (mDocument == null) {
            throw new IOException("Fail in loading the url" + url);
        }
        mDocumentType = Util.getDocumentType(mDocument);
        return true;
    }

    private boolean loadDocument(int filterType, boolean async, AsyncLoadingListener asyncListener) throws IOException {
        XFrame mFrame = (RemoteOfficeFrame.getInstance(control)).getMainFrame();
        hideWindow(mFrame);
        // mDocumentType is not read back from the model here, so it stays the type passed in.
        final String url = Util.getBlankDocumentUrl(filterType);
        // Blank documents always load with the read-only flag false.
        mDocument = Util.loadDocument(control, mFrame, url, null, false, false, null, null, false, async, asyncListener);
        if (mDocument == null) {
            throw new IOException("Fail in creating document");
        }
        return true;
    }

    private void hideWindow(XFrame xFrame) {
        // shrink the container window to 1x1 at the origin
        xFrame.getContainerWindow().setPosSize(0, 0, 1, 1, (short) 15);
    }

    private boolean newDocumentFromTemplate(String templatefile, boolean async, AsyncLoadingListener asyncListener) throws IOException {
        XFrame mFrame = (RemoteOfficeFrame.getInstance(control)).getMainFrame();
        hideWindow(mFrame);
        // Set before loading, so a template load that returns false still leaves the flag true.
        createFromTemplate = true;
        if (mDocument != null) {
            // Any model already held is detached and closed before the template replaces it.
            closeDocument();
        }
        // The true argument loads the file as a template; a null model returns false instead of
        // throwing, unlike the other loaders.
        mDocument = Util.loadDocument(control, mFrame, templatefile, null, readonly, false, null, null, true, async, asyncListener);
        if (mDocument == null) {
            return false;
        }
        mDocumentType = Util.getDocumentType(mDocument);
        return true;
    }

    private boolean newDocumentFromTemplate(InputStream templateStrm, boolean async, AsyncLoadingListener asyncListener) throws IOException {
        XFrame mFrame = (RemoteOfficeFrame.getInstance(control)).getMainFrame();
        hideWindow(mFrame);
        createFromTemplate = true;
        // Unlike the URL variant, an earlier model is not closed first.
        mDocument = Util.loadDocument(control, mFrame, "private:stream", new SODCInputStream(templateStrm), readonly, false, null, null, true, async, asyncListener);
        if (mDocument == null) {
            return false;
        }
        mDocumentType = Util.getDocumentType(mDocument);
        return true;
    }

    public boolean loadModeSet() {
        // Always false for this implementation.
        return false;
    }

    public void loadCancelled() {
        // nothing to do
    }

    public void updateDocModel() {
        // Replaces mDocument with the model of the frame's current controller; nothing changes
        // when the control has no RemoteOfficeFrame.
        RemoteOfficeFrame officeFrame = RemoteOfficeFrame.getInstance(control);
        if (officeFrame != null)
        {
            XFrame frame = officeFrame.getCurrentFrame();
            mDocument = frame.getController().getModel();
        }
    }

    public void addDocumentDisposeListener(DocumentDisposedListener lsr) {
    }

    public void enableAsyncLoadingMode(boolean async, AsyncLoadingListener asyncListener){
        // Only stored; the values take effect on the next load().
        this.loadingAsync = async;
        this.asynclsr = asyncListener;
    }
}
