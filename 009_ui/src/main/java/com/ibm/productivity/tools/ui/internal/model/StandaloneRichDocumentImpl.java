/*
 * Loads and operates on an office document over a UNO bridge to an office process. load() first
 * connects, reusing one named bridge and caching the remote service factory in the static xMSF. It
 * then picks a loader by the runtime type of fileObj: a URL string, an InputStream, or anything
 * else, which yields a blank document of mDocumentType. The resulting XComponent in mDocument is
 * the shared state that save, saveAs, exportToPDF, printing, dirty checks and type queries use
 * through Util, so they expect a successful load first. Streams travel as "private:stream" wrapped
 * in SODCInputStream or SODCOutputStream. Control binding, cancellation and dispose listeners do
 * nothing in this class.
 */
package com.ibm.productivity.tools.ui.internal.model;

import com.ibm.productivity.tools.ui.ProductivityToolsUtil;
import com.ibm.productivity.tools.ui.RichDocumentControl;
import com.ibm.productivity.tools.ui.exception.BufferSizeExceededException;
import com.ibm.productivity.tools.ui.exception.InvalidDocumentFormatException;
import com.ibm.productivity.tools.ui.exception.ServiceNotConnectedException;
import com.ibm.productivity.tools.ui.exception.UninitializedDocumentException;
import com.ibm.productivity.tools.ui.internal.RunningEnvironment;
import com.ibm.productivity.tools.ui.internal.core.FilterProvider;
import com.ibm.productivity.tools.ui.internal.core.InternalConstants;
import com.ibm.productivity.tools.ui.internal.core.SODCInputStream;
import com.ibm.productivity.tools.ui.internal.core.SODCOutputStream;
import com.ibm.productivity.tools.ui.internal.core.Util;
import com.ibm.productivity.tools.ui.model.AsyncLoadingListener;
import com.ibm.productivity.tools.ui.model.DocumentInfo;
import com.sun.star.beans.PropertyState;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XPropertySet;
import com.sun.star.bridge.BridgeExistsException;
import com.sun.star.bridge.XBridge;
import com.sun.star.bridge.XBridgeFactory;
import com.sun.star.comp.helper.Bootstrap;
import com.sun.star.connection.XConnection;
import com.sun.star.frame.XController;
import com.sun.star.frame.XDispatch;
import com.sun.star.frame.XDispatchProvider;
import com.sun.star.frame.XFrame;
import com.sun.star.frame.XModel;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;
import com.sun.star.uno.XInterface;
import com.sun.star.util.URL;
import com.sun.star.util.XModifiable;
import com.sun.star.util.XURLTransformer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

class StandaloneRichDocumentImpl implements RichDocumentExtension {

	private static Logger logger = Logger.getLogger(StandaloneRichDocumentImpl.class.getPackage().getName());

	private XComponent mDocument = null;

	private Object fileObj;

	private int mDocumentType;

	private String fileExtension = null;

	private boolean createFromTemplate = false;

	private static String connectionURL = RunningEnvironment.getConnectionURL();


	/**
	 * Static and shared by every instance; each connect() overwrites it, and every loader reads
	 * it.
	 */
	private static XMultiServiceFactory xMSF = null;

	/**
	 * Set only by enableAsyncLoadingMode and passed unchanged to Util.loadDocument.
	 */
	private boolean loadingAsync = false;

	private com.ibm.productivity.tools.ui.model.AsyncLoadingListener  asynclsr = null;

	/**
	 * Only stores its arguments; no connection is made until load().
	 */
	public StandaloneRichDocumentImpl(Object obj, String fileExtension, int documentType, boolean createFromTemplate) {
		fileObj = obj;
		this.fileExtension = fileExtension;
		mDocumentType = documentType;
		this.createFromTemplate = createFromTemplate;
	}

	/**
	 * Bootstraps a local component context, gets a bridge factory and opens a urp bridge over the
	 * shared connection from ProductivityToolsUtil. It then reaches the remote service manager's
	 * DefaultContext. Returns false when the remote service manager, the DefaultContext or the
	 * resulting service factory is missing. Exceptions propagate to loadIt, which logs them and
	 * returns false.
	 */
	private static boolean connect() throws Exception {
		XConnection conn = ProductivityToolsUtil.getUNOConnection();
		XComponentContext _ctx = Bootstrap.createInitialComponentContext(null);
		Object x = _ctx.getServiceManager().createInstanceWithContext(
				"com.sun.star.bridge.BridgeFactory", _ctx);
		XBridgeFactory xBridgeFactory = (XBridgeFactory) UnoRuntime
				.queryInterface(XBridgeFactory.class, x);

		XBridge mBridge;
		try {
			// The bridge name is fixed, so once a bridge with this name exists, a later call gets
			// BridgeExistsException and reuses that bridge.
			mBridge = xBridgeFactory.createBridge("SODC_Bridge", "urp", conn,
					null);
		} catch (BridgeExistsException e) {
			mBridge = xBridgeFactory.getBridge("SODC_Bridge");
		}

		x = mBridge.getInstance("StarOffice.ServiceManager");
		if (x == null) {
			return false;
		}

		XMultiComponentFactory xOfficeMultiComponentFactory = (XMultiComponentFactory) UnoRuntime
				.queryInterface(XMultiComponentFactory.class, x);
		XPropertySet xProperySet = (XPropertySet) UnoRuntime.queryInterface(
				XPropertySet.class, xOfficeMultiComponentFactory);
		Object oDefaultContext = xProperySet.getPropertyValue("DefaultContext");
		if (oDefaultContext == null) {
			return false;
		}
		XComponentContext context = (XComponentContext) UnoRuntime
				.queryInterface(XComponentContext.class, oDefaultContext);
		xMSF = (XMultiServiceFactory) UnoRuntime.queryInterface(
				XMultiServiceFactory.class, context.getServiceManager());
		if (xMSF == null) {
			return false;
		} else {
			return true;
		}
	}
	
	public void enableAsyncLoadingMode(boolean loadAsync, AsyncLoadingListener lsr){
		loadingAsync = loadAsync;
		asynclsr = lsr;
	}

	public boolean load() throws IOException {
		return loadIt(loadingAsync, asynclsr);
	}

	/**
	 * Connects on every load. A String is loaded as a URL or opened as a template. A stream is
	 * opened as a template, with an extension hint, or plain. Template loads report failure as
	 * false, while the other loaders throw IOException.
	 */
	private boolean loadIt(boolean async, AsyncLoadingListener asyncListener) throws IOException {
		try {
			boolean isConnected = connect();
			if (!isConnected) {
				return false;
			}
		} catch (Exception e) {
			logger.log(Level.WARNING, e.getMessage());
			return false;
		}

		boolean ret = false;
		if (fileObj instanceof String) {
			ret = createFromTemplate ? newDocumentFromTemplate((String) fileObj, async, asyncListener)
					: loadDocument((String) fileObj, async, asyncListener);
		} else if (fileObj instanceof InputStream) {
			if (createFromTemplate) {
				return newDocumentFromTemplate((InputStream) fileObj, async, asyncListener);
			}
			if (fileExtension != null) {
				ret = loadDocument((InputStream) fileObj, fileExtension, async, asyncListener);
			} else {
				ret = loadDocument((InputStream) fileObj, async, asyncListener);
			}
		} else {
			// Reached for the bare Object used for blank documents and for any other non-String,
			// non-stream value, including null.
			ret = loadDocument(mDocumentType, async, asyncListener);
		}
		return ret;
	}

	/**
	 * Util supplies the blank-document URL for filterType. mDocumentType is then reset to the type
	 * Util reports for the loaded document.
	 */
	private boolean loadDocument(int filterType, boolean async, AsyncLoadingListener asyncListener) throws IOException {
		String url = Util.getBlankDocumentUrl(filterType);
		mDocument = Util.loadDocument(xMSF, url, null, false, true, null, false,
				async, asyncListener);
		if (mDocument == null) {
			throw new IOException("Fail in creating document");
		} else {
			mDocumentType = Util.getDocumentType(mDocument);
			return true;
		}
	}

	private boolean loadDocument(InputStream is, boolean async, AsyncLoadingListener asyncListener) throws IOException {
		mDocument = Util.loadDocument(xMSF, "private:stream",
				new SODCInputStream(is), false, true, null, false, async,
				asyncListener);
		if (mDocument == null) {
			throw new IOException("Fail in loading the inputsream" + is);
		} else {
			mDocumentType = Util.getDocumentType(mDocument);
			return true;
		}
	}

	/**
	 * ext is an in/out pair: ext[0] carries the given extension and FilterProvider may fill
	 * ext[1]. When it returns a nonzero type, both the type and the extension are replaced. Only
	 * the parameter changes; the field fileExtension keeps its value. If the type is 0, the
	 * constructor's type picks the filter.
	 */
	private boolean loadDocument(InputStream is, String fileExtension, boolean async, AsyncLoadingListener asyncListener)
			throws IOException {
		String[] ext = new String[2];
		ext[0] = fileExtension;
		ext[1] = null;
		int type = FilterProvider
				.getDefaultTypeFromTemplateExtension(this, ext);
		if (type != 0) {
			mDocumentType = type;
			fileExtension = ext[1];
		}
		mDocument = Util.loadDocument(xMSF, "private:stream",
				new SODCInputStream(is), false, true, new FilterProvider(
						mDocumentType).getFilterName(fileExtension), false, async,
				asyncListener);
		if (mDocument == null) {
			throw new IOException("Fail in loading the inputsream" + is);
		} else {
			mDocumentType = Util.getDocumentType(mDocument);
			return true;
		}
	}

	private boolean loadDocument(String url, boolean async, AsyncLoadingListener asyncListener) throws IOException {
		mDocument = Util.loadDocument(xMSF, url, null, false, true, null, false, async, asyncListener);
		if (mDocument == null) {
			throw new IOException("Fail in loading the url" + url);
		} else {
			mDocumentType = Util.getDocumentType(mDocument);
			return true;
		}
	}

	/**
	 * Clearing mDocument keeps later template loads from closing the same component twice.
	 */
	private void closeDocument() {
		Util.closeDocument(mDocument);
		mDocument = null;
	}

	/**
	 * Reuses the document's own filter: the name and value from getFilterMediaInfo go to
	 * storeDocument. The stream is flushed before the result is checked and is never closed here.
	 * Connection and buffer exceptions are rethrown as IOException with only their message.
	 */
	public void save(OutputStream os) throws IOException {
		PropertyValue pair = Util.getFilterMediaInfo(mDocument);
		try {
			boolean saveResult = Util.storeDocument(mDocument,
					"private:stream", new SODCOutputStream(os), false, true,
					false, pair.Name, (String) pair.Value, null);
			os.flush();
			if (saveResult == false)
				throw new IOException();
		} catch (ServiceNotConnectedException e) {
			throw new IOException(e.getMessage());
		} catch (BufferSizeExceededException e) {
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * Differs from loadDocument(String, ...) only in passing true as the seventh Util.loadDocument
	 * argument. Any open document is closed first, and mDocumentType is not updated.
	 */
	private boolean newDocumentFromTemplate(String templatefile, boolean async, AsyncLoadingListener asyncListener) throws IOException {
		if (mDocument != null) {
			closeDocument();
		}
		mDocument = Util.loadDocument(xMSF, templatefile, null, false, true,
				null, true, async, asyncListener);
		if (mDocument == null) {
			return false;
		} else {
			return true;
		}
	}

	private boolean newDocumentFromTemplate(InputStream templateStrm, boolean async, AsyncLoadingListener asyncListener)
			throws IOException {
		if (mDocument != null) closeDocument();
		
		mDocument = Util.loadDocument(xMSF, "private:stream",
				new SODCInputStream(templateStrm), false, true, null, true, async, asyncListener);
		if (mDocument == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * The filter lookup sits outside the try, so its exceptions propagate unchanged. Inside the
	 * try, any failure, including a false store result, becomes a new IOException that keeps the
	 * original message and stack trace.
	 */
	public void saveAs(String documentTypeName, OutputStream os)
			throws IOException, InvalidDocumentFormatException {
		String filter = Util
				.getSupportFilterName(mDocument, documentTypeName);
		try {
			boolean saveResult = Util.storeDocument(mDocument, "private:stream",
					new SODCOutputStream(os), true, false, false, filter, null,
					null);
			os.flush();
			if (saveResult == false)
				throw new IOException();
		} catch (Exception e) {
			IOException exception = new IOException(e.getMessage());
			exception.setStackTrace(e.getStackTrace());
			throw exception; 
		}
	}

	/**
	 * Stores the document to Util's dummy stream and ignores the result. Failures are rewrapped as
	 * IOException in the same way as saveAs.
	 */
	public void viewToEdit() throws IOException {
		try {
			Util.storeDocument(mDocument, "private:stream",
					Util.getDummyOutputStream(), true, false, false, null, null, null);
		} catch (Exception e) {
			IOException exception = new IOException(e.getMessage());
			exception.setStackTrace(e.getStackTrace());
			throw exception; 
		}
	}
	/**
	 * Activates the document's frame before storing with the PDF filter Util picks. Any exception,
	 * including a missing model or controller, ends as IOException.
	 */
	public void exportToPDF(OutputStream os) throws IOException {
		XModel model;
		try {
			model = (XModel) UnoRuntime.queryInterface(XModel.class, mDocument);
			model.getCurrentController().getFrame().activate();
			boolean saveResult = Util.storeDocument(mDocument,
					"private:stream", new SODCOutputStream(os), true, true,
					true, Util.getPdfFilterName(mDocument), null, null);
			os.flush();
			if (saveResult == false)
				throw new IOException();
		} catch (Exception e) {
			IOException exception = new IOException(e.getMessage());
			exception.setStackTrace(e.getStackTrace());
			throw exception; 
		}
	}

	public void dispose() {
		closeDocument();
	}

	public void print() {
		// Passes null as the first argument.
		Util.printDocument(null, mDocument);
	}

	/**
	 * Builds a SynchronMode=false property, then dispatches the print slot through a
	 * URLTransformer on the document's frame. Only checked UNO exceptions are caught and logged;
	 * runtime exceptions propagate.
	 */
	public void printWithDialog() {
		List mProps = new ArrayList();
		try {
			XModel xModel = (XModel) UnoRuntime.queryInterface(XModel.class,
					mDocument);
			XController xController = xModel.getCurrentController();
			XFrame xFrame = xController.getFrame();
			xFrame.activate();
			appendParameter(mProps, "SynchronMode", new Boolean(false));

			XInterface xInterface = (XInterface) xMSF
					.createInstance("com.sun.star.util.URLTransformer");
			XURLTransformer mURLTransformer = (XURLTransformer) UnoRuntime
					.queryInterface(XURLTransformer.class, xInterface);

			// dispatch the office's print slot on the document frame
			URL[] url = assembleUrl(mURLTransformer, InternalConstants.SID_PRINT);
			XDispatchProvider xDispProvider = (XDispatchProvider) UnoRuntime
					.queryInterface(XDispatchProvider.class, xFrame);
			XDispatch dispatcher = xDispProvider.queryDispatch(url[0], "", 0);
			dispatcher.dispatch(url[0], (PropertyValue[]) mProps
					.toArray(new PropertyValue[mProps.size()]));
		} catch (com.sun.star.uno.Exception e) {
			logger.log(Level.WARNING, e.getMessage());
		}
	}

	private synchronized void appendParameter(List mProps, String name,
			Object value) {
		// Handle 0 and DIRECT_VALUE state; only the name and value vary.
		mProps.add(new PropertyValue(name, 0, value,
				PropertyState.DIRECT_VALUE));
	}

	/**
	 * Builds "slot:" plus the slot number in decimal, lets parseSmart fill the other fields with
	 * "slot" as the default protocol, and copies Main into Complete before dispatch.
	 */
	private URL[] assembleUrl(XURLTransformer xURLTransformer, short mSlot) {
		final URL[] url = new URL[1];
		url[0] = new URL("slot:" + Short.toString(mSlot), "", "", "", "", "",
				(short) 0, "", "", "", "");
		xURLTransformer.parseSmart(url, "slot");
		url[0].Complete = url[0].Main;
		return url;
	}

	/**
	 * Returns false when the component does not expose XModifiable.
	 */
	public boolean isDirty() {
		XModifiable xModifiable = (XModifiable) UnoRuntime.queryInterface(XModifiable.class, mDocument);
		if(xModifiable!=null){
			return xModifiable.isModified();
		}else{
			return false;
		}
	}

	/**
	 * Holds the constructor's type until a non-template loader replaces it with the loaded
	 * document's type.
	 */
	public int getDocumentType() {
		return this.mDocumentType;
	}

	public String getDocumentTypeName() throws IOException {
		final String[] result = new String[1];
		result[0] = Util.getDocumentTypeName(mDocument);
		return result[0];
	}

	/**
	 * Creates or truncates the file at documentPath and writes it with the same filter logic as
	 * save(OutputStream).
	 */
	public void save(String documentPath) throws IOException {
		OutputStream outputStream = new FileOutputStream(documentPath);
		save(outputStream);
		outputStream.close();
	}

	public XComponent getUNOModel() {
		return mDocument;
	}

	public DocumentInfo getDocumentInfo() throws UninitializedDocumentException {
		if (mDocument == null) throw new UninitializedDocumentException();
		// The info object is built over this instance rather than over mDocument directly.
		return new DocumentInfoImpl(this);
	}

	public void applyTo(RichDocumentControl odcControl) {
	}

	
	public void loadCancelled() {
		
	}

	
	/**
	 * Stays false even after enableAsyncLoadingMode has been called on this class.
	 */
	public boolean loadModeSet() {
		return false;
	}

	
	public void addDocumentDisposeListener(DocumentDisposedListener lsr) {
		
	}

	public void updateDocModel() {
	}
}
