/*
 * Holds one office document as a UNO XComponent, loaded into the main frame of the
 * RemoteOfficeFrame tied to a RichDocumentControl, and saves, exports, prints, reports on and
 * closes that document. The constructor only records the input object, extension, type and
 * template flag. The document is not opened until load(), which picks a loading route by the
 * runtime type of the input object. The control has to be set through applyTo before load(),
 * because loading reads its editability and frame. Loads set mDocument and mDocumentType, and
 * successful saves clear createFromTemplate.
 */
package com.ibm.productivity.tools.ui.internal.model;

import com.ibm.productivity.tools.ui.RichDocumentControl;
import com.ibm.productivity.tools.ui.exception.BufferSizeExceededException;
import com.ibm.productivity.tools.ui.exception.DocumentAlreadyInitializedException;
import com.ibm.productivity.tools.ui.exception.EmptyFileObjectException;
import com.ibm.productivity.tools.ui.exception.InvalidDocumentFormatException;
import com.ibm.productivity.tools.ui.exception.ServiceNotConnectedException;
import com.ibm.productivity.tools.ui.exception.UninitializedDocumentException;
import com.ibm.productivity.tools.ui.internal.core.FilterProvider;
import com.ibm.productivity.tools.ui.internal.core.InternalConstants;
import com.ibm.productivity.tools.ui.internal.core.OfficeCommand;
import com.ibm.productivity.tools.ui.internal.core.RemoteOfficeFrame;
import com.ibm.productivity.tools.ui.internal.core.SODCInputStream;
import com.ibm.productivity.tools.ui.internal.core.SODCOutputStream;
import com.ibm.productivity.tools.ui.internal.core.Util;
import com.ibm.productivity.tools.ui.internal.recovery.RichDocumentErrorManagerFactory;
import com.ibm.productivity.tools.ui.model.AsyncLoadingListener;
import com.ibm.productivity.tools.ui.model.DocumentInfo;
import com.sun.star.beans.PropertyValue;
import com.sun.star.frame.XController;
import com.sun.star.frame.XFrame;
import com.sun.star.lang.XComponent;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.util.XModifiable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ExplicitRichDocumentImpl implements RichDocumentExtension  {
	/**
	 * Starts as the constructor's value. Most load routes overwrite it with the type read back
	 * from the loaded document. The value 2 makes both save methods run a focus command first.
	 */
	private int mDocumentType;
	private String fileExtension = null;
	private XComponent mDocument = null;;
	// the readonly of the mDocument
	private boolean readonly = false;
	// when should monitor user changes - this flag means a new document is the
	// input
	private boolean createFromTemplate = false;

	// set in apply
	private RichDocumentControl control = null;

	/**
	 * Set together with asynclsr by enableAsyncLoadingMode and handed to whichever load route
	 * load() picks.
	 */
	private boolean loadingAsync = false;
	private AsyncLoadingListener asynclsr = null;

	/**********************************************************/
	// all kinds of input objects
	private Object fileObj;


	/**
	 * Stores the inputs without touching the office frame. A String is loaded as a URL or path,
	 * and an InputStream is loaded as a stream. Any other object, including null, opens a blank
	 * document of the given type. When create is true, String and InputStream inputs load as new
	 * documents from a template.
	 */
	public ExplicitRichDocumentImpl(Object obj, String ext, int type, boolean create) {
		this.fileObj = obj;
		this.fileExtension = ext;
		this.mDocumentType = type;
		this.createFromTemplate = create;
	}

	/***************************************************************************************************
	 *
	 * UI
	 *
	 **************************************************************************************************/

	public void saveAs(String docType, java.io.OutputStream oStream)
			throws java.io.IOException, InvalidDocumentFormatException {
		/**
		 * Note: here we need the short format(ex "writer8")
		 */
		final String filterName = Util.getSupportFilterName(mDocument, docType);
		// getSupportFilterName runs outside the try, so its exceptions pass through unchanged.
		// Inside the try, a false store result and any exception are both rethrown as IOException,
		// keeping the original message and stack trace.
		try {
			if (!Util.storeDocument(control, this.mDocument, "private:stream",
					new SODCOutputStream(oStream), true, false,
					false, filterName, null, null)) {
				throw new IOException();
			}
			// Cleared only after a successful store, so later type-name lookups and saves stop
			// substituting the template default type.
			this.createFromTemplate = false;
		} catch (Exception e) {
			IOException ex = new IOException(e.getMessage());
			ex.setStackTrace(e.getStackTrace());
			throw ex;
		}
	}

	/**
	 * The store result is ignored here and the output goes to a dummy stream, so only exceptions
	 * reach the caller.
	 */
	public void viewToEdit() throws IOException {
		try {
			Util.storeDocument(this.control, this.mDocument, "private:stream", Util.getDummyOutputStream(), true, false,
					false, null, null, null);
		} catch (Exception e) {
			IOException ex = new IOException(e.getMessage());
			ex.setStackTrace(e.getStackTrace());
			throw ex;
		}
	}

	/**
	 * Unlike saveAs, this passes true as the seventh store argument and takes its filter from the
	 * document itself. Failures are wrapped the same way as in saveAs.
	 */
	public void exportToPDF(java.io.OutputStream oStream) throws java.io.IOException {
		try {
			if (!Util.storeDocument(control, this.mDocument, "private:stream",
					new SODCOutputStream(oStream), true, false,
					true, Util.getPdfFilterName(this.mDocument), null, null)) {
				throw new IOException();
			}
		} catch (Exception e) {
			IOException ex = new IOException(e.getMessage());
			ex.setStackTrace(e.getStackTrace());
			throw ex;
		}
	}

	public void print() {
		Util.printDocument(this.control, this.mDocument);
	}

	public void printWithDialog() {
		// The main frame is activated before the print menu command is dispatched to the frame.
		XFrame xFrame = RemoteOfficeFrame.getInstance(control).getMainFrame();
		xFrame.activate();
		RemoteOfficeFrame.getInstance(this.control).executeMenuCommand(InternalConstants.SID_PRINT);
	}

	public boolean isDirty() {
		return this.isModified();
	}

	public boolean isModified() {
		// Reports unmodified when the document does not offer XModifiable.
		XModifiable mod = (XModifiable) UnoRuntime.queryInterface(XModifiable.class, this.mDocument);
		if (mod != null) {
			return mod.isModified();
		}
		return false;
	}

	public int getDocumentType() {
		return this.mDocumentType;
	}

	public void setDocumentType(int type) {
		// The frame is told the new type before the field changes, so the two stay in step.
		RemoteOfficeFrame.getInstance(this.control).setDocumentType(type);
		this.mDocumentType = type;
	}

	public String getDocumentTypeName() throws IOException {
		// A one-element array lets the anonymous Runnable hand its result back out.
		// Util.runBlockingMethodWithUIInteraction runs the Runnable.
		final String[] result = new String[1];
		Util.runBlockingMethodWithUIInteraction(this.control, new Runnable() {
			public void run() {
				result[0] = Util.getDocumentTypeName(mDocument);
			}
		});

		// For documents created from a template, the detected name is replaced by the template's
		// default type, until a save succeeds and clears the flag.
		if (this.createFromTemplate) {
			result[0] = FilterProvider.getTemplateDefaultDocType(mDocument, mDocumentType,
					result[0]);
		}

		return result[0];
	}

	/***************************************************************************************************
	 *
	 * CORE
	 *
	 **************************************************************************************************/


	private boolean loadDocument(InputStream inputStream, boolean asyncLoad, AsyncLoadingListener listener)
			throws IOException {
		XFrame mFrame = RemoteOfficeFrame.getInstance(this.control).getMainFrame();;
		// No filter name is passed, so format detection is left to the office. The real type is
		// then read back from the loaded document.
		mDocument = Util.loadDocument(this.control, mFrame, "private:stream", new SODCInputStream(inputStream), this.readonly,
				false, null, null, false, asyncLoad, listener);
		if (this.mDocument == null) {
			throw new IOException("Fail in loading the inputsream" + inputStream);
		}
		this.mDocumentType = Util.getDocumentType(this.mDocument);
		return true;
	}

	private boolean loadDocument(InputStream inputStream, String fileExtension, boolean asyncLoad,
			AsyncLoadingListener listener) throws IOException {
		/*
		 * Need to set the correct default format before loading, the default
		 * format is xxTemplate
		 */
		String[] typeArray = new String[2];
		// typeArray is an in/out pair. Slot 0 carries the given extension in, and slot 1 receives
		// a replacement extension when a non-zero type comes back.
		typeArray[0] = fileExtension;
		typeArray[1] = null;
		int type = FilterProvider.getDefaultTypeFromTemplateExtension(this, typeArray);
		// A zero type keeps both the original extension and the current mDocumentType for the
		// filter lookup below.
		if(type!=0)
		{
			this.setDocumentType(type);
			fileExtension = typeArray[1];
		}

		XFrame mFrame = RemoteOfficeFrame.getInstance(this.control).getMainFrame();
		// The filter name is looked up from the possibly updated type and extension. An empty
		// result from the loader becomes an IOException.
		mDocument = Util.loadDocument(this.control, mFrame, "private:stream", new SODCInputStream(inputStream), this.readonly,
				false, null, new FilterProvider(this.mDocumentType).getFilterName(fileExtension),
				false, asyncLoad, listener);
		if (this.mDocument == null) {
			throw new IOException("Fail in loading the inputsream" + inputStream);
		}
		this.mDocumentType = Util.getDocumentType(this.mDocument);
		return true;
	}

	private boolean loadDocument(String tmeplateFile, boolean asyncLoad, AsyncLoadingListener listener)
			throws IOException {
		XFrame mFrame = RemoteOfficeFrame.getInstance(this.control).getMainFrame();;
		// The lock test decides the control's editability, and the document loads in that mode.
		control.setEditable(Util.lockTest(tmeplateFile));
		// readonly follows the editability that the lock test just set, so the document opens
		// read-only exactly when the control is not editable.
		this.readonly = !this.control.getEditable();
		mDocument = Util.loadDocument(this.control, mFrame, tmeplateFile, null, this.readonly, false,null, null, false, asyncLoad, listener);
		if (mDocument == null) {
			throw new IOException("Failed in loading " + tmeplateFile);
		}
		this.mDocumentType = Util.getDocumentType(this.mDocument);
		return true;
	}

	/**
	 * called when opening a blank document of the given type
	 *
	 * @param docType
	 * @param asyncLoad
	 * @param listener
	 * @return
	 * @throws IOException
	 */
	private boolean loadDocument(int docType, boolean asyncLoad, AsyncLoadingListener listener) throws IOException {
		/**
		 * We just need to set the blank document url
		 */
		String blankUrlPattern = Util.getBlankDocumentUrl(docType);
		XFrame mFrame = RemoteOfficeFrame.getInstance(this.control).getMainFrame();;
		mDocument = Util.loadDocument(this.control, mFrame, blankUrlPattern, null, this.readonly, false, null, null, false,
				asyncLoad, listener);
		if (mDocument == null) {
			throw new IOException("Fail in creating document");
		}
		return true;
	}

	/**
	 * creates a new document from the template at the given url
	 *
	 * @param url
	 * @return
	 * @throws IOException
	 */
	private boolean newDocumentFromTemplate(String url, boolean asyncLoad, AsyncLoadingListener listener)
			throws IOException {
		// Set before loading, so the flag stays true even when loading fails.
		this.createFromTemplate = true;

		// if already has document
		if (this.mDocument != null) {
			// Any document already shown is detached and closed before the template replaces it.
			closeDocument();
		}

		XFrame mFrame = RemoteOfficeFrame.getInstance(this.control).getMainFrame();;
		// The template routes pass true as the ninth loader argument, where the plain load routes
		// pass false.
		mDocument = Util.loadDocument(this.control, mFrame, url, null, this.readonly, false, null, null, true,
				asyncLoad, listener);
		if (mDocument == null) {
			// A failed template load returns false instead of throwing, unlike the loadDocument
			// routes.
			return false;
		}
		mDocumentType = Util.getDocumentType(mDocument);
		return true;
	}

	private boolean newDocumentFromTemplate(InputStream input, boolean asyncLoad, AsyncLoadingListener listener)
			throws IOException {
		this.createFromTemplate = true;
		XFrame mFrame = RemoteOfficeFrame.getInstance(this.control).getMainFrame();;
		// This stream variant does not close a document that is already loaded before loading the
		// new one.
		mDocument = Util.loadDocument(this.control, mFrame, "private:stream", new SODCInputStream(input), this.readonly, false, null, null,
				true, asyncLoad, listener);
		if (mDocument == null) {
			return false;
		}
		mDocumentType = Util.getDocumentType(mDocument);
		return true;
	}

	private void closeDocument() {
		RemoteOfficeFrame oframe = RemoteOfficeFrame.getInstance(this.control);
		// Nothing happens when the control has no frame, and mDocument then stays set. Otherwise
		// the frame lets go of the component before it is closed.
		if (oframe != null) {
			XFrame xFrame = oframe.getMainFrame();
			xFrame.setComponent(null, null);
			Util.closeDocument(this.mDocument);
			this.mDocument = null;
		}
	}

	/***************************************************************************************************
	 *
	 * IMPLEMENT DocumentModel INTERFACE
	 *
	 **************************************************************************************************/

	public void dispose() {
		// some cleanings should be done first
		try {
			// Detaching the document from the control may throw, and those exceptions are
			// swallowed so that closeDocument still runs.
			this.control.setDocument(null);
		} catch (EmptyFileObjectException e) {
		} catch (DocumentAlreadyInitializedException e) {
		} catch (IOException e) {
		}
		closeDocument();
	}

	public void save(String url) throws java.io.IOException {   // save to url
		// For type 2, the focus-switch command runs only while the current frame is the main
		// frame, before the store.
		if (mDocumentType == 2) {
			if (RemoteOfficeFrame.getInstance(this.control).getCurrentFrame() == RemoteOfficeFrame.getInstance(this.control).getMainFrame()) {
				OfficeCommand cmd = new OfficeCommand(InternalConstants.SID_SWITCHSCFOCUS);
				cmd.execute(RemoteOfficeFrame.getInstance(this.control));
			}
		}

		// The document's current filter info gives the filter name (Name) and the option string
		// (Value, cast to String) for the store.
		PropertyValue mediaDescriptor = Util.getFilterMediaInfo(this.mDocument);
		if (this.createFromTemplate) {
			mediaDescriptor.Name = FilterProvider.getTemplateDefaultDocType(this.mDocument,
					this.mDocumentType, mediaDescriptor.Name);
		}
		// ServiceNotConnectedException and BufferSizeExceededException are rethrown as IOException.
		// They and a false result throw and leave createFromTemplate set.
		try{
			// A false result raises a bare IOException, and createFromTemplate is cleared only
			// when the store succeeds.
			boolean result = Util.storeDocument(this.control, this.mDocument, url, null, false, false,
					false, mediaDescriptor.Name, (String) mediaDescriptor.Value, null);
			if (!result) {
				throw new IOException();
			}
		}catch(ServiceNotConnectedException sce){
			throw new IOException(sce.getMessage());
		}catch(BufferSizeExceededException bse){
			throw new IOException(bse.getMessage());
		}
		this.createFromTemplate = false;
	}

	/**
	 * Empties the control's main frame when it has a controller. The getModel result is not used.
	 */
	private void clearSuperODCControl(RichDocumentControl curCtrl) {
		XFrame mFrame = null;
		XController currentController = null;

		RemoteOfficeFrame frame = RemoteOfficeFrame.getInstance(curCtrl);
		if (frame != null) {
			mFrame = frame.getMainFrame();
		}

		if (mFrame != null) {
			currentController = mFrame.getController();
		}

		if (currentController != null) {
			currentController.getModel();
			mFrame.setComponent(null, null);
		}
	}

	public void save(OutputStream oStream) throws java.io.IOException {  // save to output stream
		if (mDocumentType == 2) {
			if (RemoteOfficeFrame.getInstance(this.control).getCurrentFrame() == RemoteOfficeFrame.getInstance(this.control).getMainFrame()) {
				OfficeCommand cmd = new OfficeCommand(InternalConstants.SID_SWITCHSCFOCUS);
				cmd.execute(RemoteOfficeFrame.getInstance(this.control));
			}
		}

		PropertyValue mediaDescriptor = Util.getFilterMediaInfo(mDocument);
		if (this.createFromTemplate) {
			mediaDescriptor.Name = FilterProvider.getTemplateDefaultDocType(this.mDocument,
					this.mDocumentType, mediaDescriptor.Name);
		}
		// Same rule as save(String): those two exceptions are rethrown as IOException, and they and
		// a false result throw before createFromTemplate is cleared.
		try{
			boolean result = Util.storeDocument(this.control, mDocument, "private:stream", new SODCOutputStream(oStream), false, false,
					false, mediaDescriptor.Name, (String) mediaDescriptor.Value, null);
			// The caller's stream is flushed before the result check, so it is flushed even when
			// the store reports failure.
			oStream.flush();
			if (!result) {
				throw new IOException();
			}
		}catch(ServiceNotConnectedException sce){
			throw new IOException(sce.getMessage());
		}catch(BufferSizeExceededException bse){
			throw new IOException(bse.getMessage());
		}
		this.createFromTemplate = false;
	}
	
	public void enableAsyncLoadingMode(boolean a, AsyncLoadingListener l) {
		// Takes effect on the next load(). A document that is already loaded is not affected.
		this.loadingAsync = a;
		this.asynclsr = l;
	}

	@Override
	public boolean load() throws IOException {
		// Passes the control set by applyTo. load() has no control argument of its own.
		return loadIt(this.control, this.loadingAsync, this.asynclsr);
	}

	/**
	 * entry method - should be called as very first call as a sign that the
	 * model (ui) setup is ready
	 *
	 * @return : false if the loading of file is not successful
	 * @throws IOException
	 */
	private boolean loadIt(RichDocumentControl in_control, boolean asyncLoad, AsyncLoadingListener listener) throws IOException {
		boolean ret = false;
		this.control = in_control;
		// Whatever the frame showed before is detached first, so the new document loads into an
		// empty main frame.
		clearSuperODCControl(this.control);
		//check editability, prepare for standalone access
		this.readonly = !this.control.getEditable();

		// decide which method to call based on the input object type
		if (this.fileObj instanceof String) {
			// A String path opens as a new document when createFromTemplate is set. Otherwise
			// loadDocument opens the file, with editability decided by the lock test.
			if (this.createFromTemplate) {
				ret = newDocumentFromTemplate((String) this.fileObj, asyncLoad, listener);
			} else {
				ret = loadDocument((String) this.fileObj, asyncLoad, listener);
			}
		} else if (this.fileObj instanceof InputStream) {
			if (this.createFromTemplate) {
				ret = newDocumentFromTemplate((InputStream) this.fileObj, asyncLoad, listener);
				// This route returns at once, so the frame's type and the crash listener below are
				// not set up for it.
				return ret;
			} else if (this.fileExtension != null) {
				// With an extension, the filter is chosen from that extension and the type.
				// Without one, format detection is left to the office.
				ret = loadDocument((InputStream) this.fileObj, this.fileExtension, asyncLoad, listener);
			} else {
				ret = loadDocument((InputStream) this.fileObj, asyncLoad, listener);
			}
		} else {
			// Any other input object, null included, opens a blank document of the current
			// mDocumentType.
			ret = loadDocument(this.mDocumentType, asyncLoad, listener);
		}
		// The frame gets the type that loading produced, or the earlier value for blank documents.
		RemoteOfficeFrame.getInstance(this.control).setDocumentType(mDocumentType);
		if(this.control!=null)
			RemoteOfficeFrame.getInstance(this.control).registerOSMExceptionListener(RichDocumentErrorManagerFactory.getCrashManager().getOSMCrashListener());
		
		return ret;
	}

	public RichDocumentControl getSODCControl() {
		return this.control;
	}

	public XComponent getUNOModel(){
		return this.mDocument;
	}

	public DocumentInfo getDocumentInfo()throws UninitializedDocumentException{
		// Until a load has set mDocument, no DocumentInfo can be built.
		if(this.mDocument==null)
			throw new UninitializedDocumentException();
		else
			return new DocumentInfoImpl(this);
	}

	public void applyTo(RichDocumentControl control) {
		// Has to run before load(). Each later operation reaches the office frame through this
		// control.
		this.control = control;
	}

	public void loadCancelled() {

	}

	public boolean loadModeSet() {
		return false;
	}

	public void addDocumentDisposeListener(DocumentDisposedListener lsr) {
	}

	@Override
	public void updateDocModel() {
		RemoteOfficeFrame officeFrame = RemoteOfficeFrame.getInstance(this.control);
		if(null!=officeFrame){
			XFrame frame = officeFrame.getCurrentFrame();
			// mDocument is replaced by the model of the current frame's controller, which need not
			// be the main frame used for loading.
			this.mDocument = frame.getController().getModel();
		}
	}
}
