/*
 * Holds where a rich document comes from and how to load it, and creates the real document only
 * when load() is called. The constructors store a normalized URL, the result of type detection on
 * a stream, or a placeholder for a blank document. applyTo may bind a control first. load() then
 * has InternalDocumentFactory build actualRichDocument, passes it any async setting and loads it.
 * Most other methods forward to that delegate and throw UninitializedDocumentException until it
 * exists. dispose() notifies the registered dispose listeners first and then releases the delegate
 * and the control.
 */
package com.ibm.productivity.tools.ui.internal.model;

import com.ibm.productivity.tools.ui.RichDocumentControl;
import com.ibm.productivity.tools.ui.exception.DocumentAlreadyInitializedException;
import com.ibm.productivity.tools.ui.exception.EmptyFileObjectException;
import com.ibm.productivity.tools.ui.exception.InvalidDocumentFormatException;
import com.ibm.productivity.tools.ui.exception.UninitializedDocumentException;
import com.ibm.productivity.tools.ui.internal.core.TypeDetector;
import com.ibm.productivity.tools.ui.model.AsyncLoadingListener;
import com.ibm.productivity.tools.ui.model.DocumentInfo;
import com.ibm.productivity.tools.ui.model.RichDocument;
import com.sun.star.lang.XComponent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class RichDocumentImpl implements RichDocumentExtension {
	/**
	 * Null until prepareLoad runs; a non-null value is what makes a second load or applyTo fail.
	 * dispose and loadCancelled set it back to null.
	 */
	private RichDocument actualRichDocument = null;

	private int filterType;

	/**
	 * Source handed to the factory: a normalized URL string, whatever TypeDetector.action()
	 * returned for a stream, a bare Object for a blank document, or null when a null stream was
	 * given.
	 */
	private Object fileObj;

	private String fileExtension = null;

	private boolean createFromTemplate = false;

	private RichDocumentControl control = null;

	/**
	 * True for blank documents and documents created from a template; only then does load() send
	 * loadStarted/loadFinished itself.
	 */
	private boolean bCreateNewDoc = false;
	
	/**
	 * Null means enableAsyncLoadingMode was never called, which is how loadModeSet tells "unset"
	 * apart from an explicit false.
	 */
	private Boolean loadingAsync = null;
	
	private ProxyAsyncLoadingListener asynclsr = null;
	

	public RichDocumentImpl(int filterType) {
		this(null, filterType, false);
	}
	public RichDocumentImpl(String fileName) {
		this(fileName, 0, false);
	}
	public RichDocumentImpl(String fileName, boolean createFromTemplate) {
		this(fileName, 0, createFromTemplate);
	}
	/**
	 * A null fileName makes a blank document of filterType. Otherwise the name must normalize to a
	 * URL whose path opens as a local file, so TypeDetector can read it; any open or read failure
	 * becomes IllegalArgumentException.
	 */
	public RichDocumentImpl(String fileName, int filterType, boolean createFromTemplate) {
		if (fileName == null) {
			fileObj = new Object();
			bCreateNewDoc = true;
		} else {
			String normalizedURL = normalizeURL(fileName);
			if (null == normalizedURL) {
				throw new IllegalArgumentException("Invalid file url or the url does not exist.");
			}
			fileObj = normalizedURL;
			this.createFromTemplate = createFromTemplate;
			try {
				URL fileURL = new URL(normalizedURL);
				final FileInputStream fis = new FileInputStream(fileURL.getPath());
				final TypeDetector detector = getTypeDetector(fis);
				// The detector's result is dropped here; the URL string stays as fileObj.
				detector.action();
				fis.close();
			} catch (FileNotFoundException e) {
				throw new IllegalArgumentException("Invalid file url or the url does not exist.");
			} catch (IOException e) {
				throw new IllegalArgumentException("Invalid file url or the url does not exist.");
			}
			if (createFromTemplate) {
				bCreateNewDoc = true;
			}
		}
		this.filterType = filterType;
		// String-based documents never carry an extension hint for the factory.
		fileExtension = null;
	}
	
	
	/**
	 * An existing file wins over URL parsing. For example, "/tmp/a.odt" gives File.toURL
	 * "file:/tmp/a.odt", which becomes "file:/" + "//" + "tmp/a.odt". Any other string must parse
	 * as a URL, or null is returned.
	 */
	private String normalizeURL(String url){
		URL tempURL = null;
		File file = null;
		file = new File(url);
		if (file.isFile()){
			try {
				// turn "file:/path" into "file:///path"
				return new StringBuilder().append(file.toURL().toString().substring(0, 6)).append("//").append(file.toURL().toString().substring(6)).toString();
			} catch (MalformedURLException e) {
				return null;
			}						
		}
		try {
			tempURL = new URL(url);
		} catch (MalformedURLException e) {
			return null;
		}
		
		return tempURL.toString();
	}

	public RichDocumentImpl(InputStream inputStream) {
		this(inputStream, false);
	}

	public RichDocumentImpl(InputStream inputStream, boolean createFromTemplate) {
		this(inputStream, null, createFromTemplate);
	}

	public RichDocumentImpl(InputStream inputStream, String fileExtension, boolean createFromTemplate) {
		this(inputStream, fileExtension, 0, createFromTemplate);
	}

	/**
	 * The stream is replaced by what detector.action() returns, and that value is what the factory
	 * receives. A null stream leaves fileObj null, so applyTo rejects it with
	 * EmptyFileObjectException.
	 */
	RichDocumentImpl(InputStream objStream, String fileExtension, int filterType, boolean createFromTemplate) {
		fileObj = objStream;
		this.fileExtension = fileExtension;
		this.filterType = filterType;
		if (objStream != null) {
			this.createFromTemplate = createFromTemplate;
			final TypeDetector detector = getTypeDetector(objStream);
			fileObj = detector.action();
		}
		if (objStream == null || createFromTemplate) {
			bCreateNewDoc = true;
		}
	}

	/**
	 * A null stream is reported before the uninitialized state.
	 */
	public void save(OutputStream os) throws IOException, UninitializedDocumentException {
		if (os == null) throw new IOException("The output stream can not be null");
		if (actualRichDocument == null) throw new UninitializedDocumentException();
		actualRichDocument.save(os);
	}

	/**
	 * The path is turned into a file URL before it is forwarded. Path problems surface as
	 * IllegalArgumentException even when the document is not loaded.
	 */
	public void save(String documentPath) throws IOException, UninitializedDocumentException {
		String fileURL = null;
		try {
			URL filePath = new File(documentPath).toURL();
			fileURL = filePath.toString();
		}catch(Exception e){
			throw new IllegalArgumentException("Invalid file url or the url does not exist.");
		}
		if(fileURL == null){
			throw new IllegalArgumentException("Invalid file url or the url does not exist.");
		}
		if (actualRichDocument == null) throw new UninitializedDocumentException();
		actualRichDocument.save(fileURL);
	}

	public void saveAs(String documentTypeName, OutputStream os) throws IOException, InvalidDocumentFormatException, UninitializedDocumentException {
		if (actualRichDocument == null) throw new UninitializedDocumentException();
		if (os == null) throw new IOException("The output stream is invalid.");
		actualRichDocument.saveAs(documentTypeName, os);
	}

	public void exportToPDF(OutputStream os) throws IOException, UninitializedDocumentException {
		if (os == null) throw new IOException("The output stream can not be null.");
		if (actualRichDocument == null) throw new UninitializedDocumentException();
		actualRichDocument.exportToPDF(os);
	}

	/**
	 * Listeners run while the delegate is still alive, so they can still reach it through
	 * getActualDocument. The listener list itself is kept.
	 */
	public void dispose() {
		if (listeners != null) {
			for (int i = 0; i < listeners.size(); i++) {
				DocumentDisposedListener l = (DocumentDisposedListener) listeners.get(i);
				l.disposed();
			}
		}
		if (actualRichDocument != null) actualRichDocument.dispose();
		actualRichDocument = null;
		control = null;
	}

	
	public void print() throws UninitializedDocumentException {
		if (actualRichDocument == null) throw new UninitializedDocumentException();
		actualRichDocument.print();
	}

	
	public void printWithDialog() throws UninitializedDocumentException {
		if (actualRichDocument == null) throw new UninitializedDocumentException();
		actualRichDocument.printWithDialog();
	}

	
	/**
	 * Returns false instead of throwing when nothing is loaded.
	 */
	public boolean isDirty() {
		if (actualRichDocument != null) {
			return actualRichDocument.isDirty();
		} else {
			return false;
		}
	}

	
	public int getDocumentType() throws UninitializedDocumentException {
		if (actualRichDocument == null) throw new UninitializedDocumentException();
		return actualRichDocument.getDocumentType();
	}

	
	public String getDocumentTypeName() throws IOException, UninitializedDocumentException {
		if (actualRichDocument == null) throw new UninitializedDocumentException();
		return actualRichDocument.getDocumentTypeName();
	}
	
	/**
	 * Passing false drops the listener but still sets loadingAsync to FALSE, so loadModeSet
	 * reports true afterwards. The listener is wrapped in a proxy that also gets this document.
	 */
	public void enableAsyncLoadingMode(boolean mode, AsyncLoadingListener lsr){
		
		loadingAsync = new Boolean(mode);
		
		if(mode){
			asynclsr = new ProxyAsyncLoadingListener(this, lsr);
		} else {
			asynclsr = null;
		}
		
	}

	/**
	 * The delegate's boolean result is not passed on. True is returned whenever no exception is
	 * thrown.
	 */
	public boolean load() throws IOException,
			DocumentAlreadyInitializedException {
		if (actualRichDocument != null) throw new DocumentAlreadyInitializedException();

		prepareLoad();
		
		// The same proxy is also handed to the delegate in prepareLoad when async mode is on.
		if(bCreateNewDoc && asynclsr != null){
			asynclsr.loadStarted(this);
		}
		
		actualRichDocument.load();
		
		if(bCreateNewDoc && asynclsr != null){
			asynclsr.loadFinished(this);
		}
		
		return true;
	}


	/**
	 * Calling again after load with the same non-null control does nothing. A different or null
	 * control throws. Before load, the control is replaced and any dispose listeners already added
	 * are cleared.
	 */
	public void applyTo(RichDocumentControl odcControl) throws EmptyFileObjectException, DocumentAlreadyInitializedException{
		if(fileObj==null){
			throw new EmptyFileObjectException();
		}
		if (actualRichDocument != null) {
			if (odcControl != null && odcControl == control) {
				return;
			} else {
				throw new DocumentAlreadyInitializedException();
			}
		}
		control = odcControl;
		if (listeners != null) listeners.clear();
	}

	private void prepareLoad() {
		final InternalDocumentFactory docFactory = new InternalDocumentFactory();
		// control may still be null if applyTo was never called.
		actualRichDocument = docFactory.createDocument(control, fileObj, fileExtension, filterType, createFromTemplate);
		
		// Unboxing only happens after the null check, so the delegate switches to async only after
		// an explicit true.
		if(loadingAsync!=null && loadingAsync){
			actualRichDocument.enableAsyncLoadingMode(true, asynclsr); 
		}
	}

	private TypeDetector getTypeDetector(Object arg) {
		return TypeDetector.getInstance(arg);
	}

	public XComponent getUNOModel() throws UninitializedDocumentException {
		if (actualRichDocument == null) throw new UninitializedDocumentException();
		return actualRichDocument.getUNOModel();
	}

	public RichDocument getActualDocument() {
		return actualRichDocument;
	}

	public DocumentInfo getDocumentInfo() throws UninitializedDocumentException {
		if (actualRichDocument == null) throw new UninitializedDocumentException();
		return actualRichDocument.getDocumentInfo();
	}

	/**
	 * Unlike dispose, this does not notify listeners or clear the control, so load() can run
	 * again.
	 */
	public void loadCancelled() {
		if(actualRichDocument!=null){
			actualRichDocument.dispose();
			actualRichDocument = null;
		}
	}

	public boolean loadModeSet() {
		if(loadingAsync==null){
			return false;
		}
		return true;
	}
	/**
	 * Raw list of DocumentDisposedListener, created on first add. contains() skips duplicates by
	 * equals.
	 */
	private List listeners = null;

	public void addDocumentDisposeListener(DocumentDisposedListener lsr) {
		if (listeners == null) {
			listeners = new ArrayList();
		}
		if (!listeners.contains(lsr)) {
			listeners.add(lsr);
		}
	}

	public void updateDocModel() {
		if (actualRichDocument != null){
			// Assumes the factory's document also implements RichDocumentExtension; otherwise the
			// cast throws ClassCastException.
			RichDocumentExtension docExtension = (RichDocumentExtension) actualRichDocument;
			docExtension.updateDocModel();
		}
	}
}
