/*
 * Wraps a UNO office frame as a rich document editor. It loads documents from a factory URL,
 * stream or path into mDocument, saves or converts them with filters chosen by FilterProvider, and
 * runs hidden load/convert/print jobs on a separate component. Most calls that touch the frame go
 * through control.runBlockingMethodWithUIInteraction, with results carried back in one-element
 * arrays or a local task object. Static state shared by all instances holds the focused frame, two
 * SWT listeners that status callbacks forward to, and a table mapping office configuration paths
 * to preference keys. The createFromTemplate flag is set by the template loaders, read by save and
 * getDocumentTypeName, and cleared only after a successful save or convert.
 */
package com.ibm.productivity.tools.core.internal.core;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.internal.core.postcfg.PostInstCfg;
import com.ibm.productivity.tools.core.internal.core.util.FilterProvider;
import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.internal.core.util.OfficeBarHelper;
import com.ibm.productivity.tools.core.internal.core.util.Situation;
import com.ibm.productivity.tools.core.internal.core.util.XSODCStatusListener;
import com.ibm.productivity.tools.core.model.IDocumentSaveListener;
import com.ibm.productivity.tools.core.model.IImplicitRichDocument;
import com.ibm.productivity.tools.core.model.IRichDocument;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.xforms.XHttpClientCpp;
import com.ibm.productivity.tools.xforms.XHttpClientJava;
import com.sun.star.beans.PropertyValue;
import com.sun.star.drawing.XDrawPage;
import com.sun.star.drawing.XDrawPageSupplier;
import com.sun.star.drawing.XDrawPages;
import com.sun.star.drawing.XDrawPagesSupplier;
import com.sun.star.frame.FeatureStateEvent;
import com.sun.star.lang.EventObject;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.smil.XSmilElements;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.util.URL;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Superclass for frame based remote document editors.
 */
public class RemoteOfficeFrame extends UnoOfficeFrame implements
		IRichDocument, IImplicitRichDocument {

	private static final ILogger logger = LoggerAdvisor
			.getLogger(RemoteOfficeFrame.class);

	/**
	 * Frame that currently holds focus, shared by all instances. closeFrame clears it only when
	 * this frame is the one recorded, and the auto-recognizer listener reads it to decide whether
	 * to open preferences.
	 */
	private static RemoteOfficeFrame mFocusedFrame = null;

	/**
	 * Copied into every DocumentLoadOption built by the explicit load methods; setEditable and
	 * isEditable are its inverse view.
	 */
	protected boolean readonly = false;

	/**
	 * Numeric document kind. Per getBlankDocumentUrl, 1 maps to the calc factory, 2 to writer and
	 * 3 to impress. Successful path and stream loads overwrite it from the loaded component.
	 */
	protected int documentType;

	/**
	 * URL loaded by the no-argument loaddocument. It starts as the blank factory URL for docType,
	 * and newDocumentFromTemplate() replaces it with the template variant.
	 */
	protected String documentUrl;

	/**
	 * Raw list of IDocumentSaveListener. addSaveListener keeps entries unique, and
	 * callSaveListeners skips null entries.
	 */
	protected List saveListeners = new ArrayList();
	
	/**
	 * Set by every newDocumentFromTemplate overload before loading, even when the load then fails.
	 */
	private boolean createFromTemplate = false;

	/**
	 * A single static slot rather than a list, so addNewDocRequestListener replaces any earlier
	 * listener for all frames.
	 */
	private static Listener newDocReqListner = null;

	private static Listener updateConfigListener = null;

	/**
	 * Maps an office configuration path, as sent in update-config status events, to the key handed
	 * to updateConfigListener. A path missing from the table yields null event data.
	 */
	private static final HashMap<String, String> PREFERENCE_KEY_MAPPING_TABLE;

	static {
		// Runs once when the class loads, before any frame is built. initEnv swallows every
		// Throwable, so a failed post-install configuration never aborts class initialization.
		initEnv();

		PREFERENCE_KEY_MAPPING_TABLE = new HashMap<String, String>();
		PREFERENCE_KEY_MAPPING_TABLE
				.put(
						"/org.openoffice.Office.Common/FileTypeWarnings/UseMSOfficeTemplateWarning",
						"seditor.newFromMsTemplate"); //$NON-NLS-1$
	}

	/**
	 * Records docType and derives the starting documentUrl from it, for example docType 1 gives
	 * private:factory/scalc. No document is loaded until a loaddocument or newDocumentFromTemplate
	 * method runs.
	 */
	public RemoteOfficeFrame(SuperODCControl control, int componentFlag,
			int docType) {
		super(control, componentFlag, docType);
		this.documentType = docType;
		this.documentUrl = getBlankDocumentUrl(docType);

		if (logger.isTraceEventEnabled()) {

			logger.traceEvent(this, "RemoteOfficeFrame", //$NON-NLS-1$
					Situation.SITUATION_CREATE);
		}

	}

	/**
	 * Initialize enviroment Settings for OpenOffice
	 * 
	 */
	private static void initEnv() {

		PostInstCfg cfg = new PostInstCfg();

		try {

			// Any Throwable, errors included, is caught and only traced, so the static initializer
			// always completes.
			cfg.init();

		} catch (Throwable e) {

			if (logger.isTraceEventEnabled()) {

				logger.traceEvent("RemoteOfficeFrame", //$NON-NLS-1$
						"initEnv", "Exception in PostinstCfg.init()", e); //$NON-NLS-1$ //$NON-NLS-2$
			}

		}

	}

	protected void initialize() {
		super.initialize();

		// Runs after the superclass setup. registerHttpClient only traces its failures, so a
		// missing office service does not stop initialize.
		registerHttpClient();
		registerJCE();
	}

	public void closeFrame() {

		if (logger.isTraceEntryExitEnabled()) {

			logger.traceEntry(this, "closeFrame"); //$NON-NLS-1$

		}

		// Clears the shared focus only if this frame holds it, leaving another frame's focus
		// untouched.
		if (this.isThisOfficeFocused()) {

			RemoteOfficeFrame.setFocusedOffice(null);

		}

		control.getTopWindow().setFocus();

		// doClose runs inside the blocking wrapper, so listener removal, cleanup and clearing the
		// save listeners happen only after it returns.
		control.runBlockingMethodWithUIInteraction(new Runnable() {

			public void run() {

				doClose(mCloseable);

			}

		});

		SODCServiceConnection.removeTerminatedListener(this);
		cleanup();

		this.saveListeners.clear();

		if (logger.isTraceEntryExitEnabled()) {

			logger.traceExit(this, "closeFrame"); //$NON-NLS-1$
		}

	}

	public void registerFrameChangeListener(Listener listener) {

		this.control.getInplaceFrameMgr().setFrameChangeListener(listener);

	}

	public void deactivateFrame() {

		// Skips deactivation when there is no frame or the SWT control is already disposed.
		if (mFrame != null && !this.control.isDisposed()) {

			mFrame.deactivate();

		}
	}

	public static void setFocusedOffice(RemoteOfficeFrame office) {

		mFocusedFrame = office;

	}

	public static boolean isOfficeHasFocus() {
		return mFocusedFrame != null;
	}

	public boolean isThisOfficeFocused() {
		// Compares by equals against the static slot, so the result is false whenever no frame is
		// focused.
		return this.equals(mFocusedFrame);

	}

	protected boolean executeCommand(final OfficeCommand command) {

		// The anonymous Runnable cannot assign a local, so the command's result comes back through
		// this one-element array once the blocking call returns.
		final boolean[] result = new boolean[1];

		final OfficeCommand[] cmds = new OfficeCommand[1];

		cmds[0] = command;

		control.runBlockingMethodWithUIInteraction(new Runnable() {

			public void run() {

				result[0] = cmds[0].execute(RemoteOfficeFrame.this);

			}

		});

		return result[0];

	}

	public boolean executeCommand(short commandID) {

		return executeCommand(new OfficeCommand(commandID));

	}

	/**
	 * Copies each PropertyValue's Name and Value onto the command in array order. A null array
	 * gives a command with no parameters.
	 */
	public boolean executeCommand(short commandID, PropertyValue[] property) {

		OfficeCommand cmd = new OfficeCommand(commandID);

		if (property != null) {

			for (int idx = 0; idx < property.length; idx++) {

				cmd.appendParameter(property[idx].Name, property[idx].Value);

			}

		}
		return this.executeCommand(cmd);

	}

	public boolean executeMenuCommand(short commandID) {

		// Unlike executeCommand, this runs the command directly on the calling thread rather than
		// through runBlockingMethodWithUIInteraction.
		OfficeCommand command = new OfficeCommand(commandID);

		command.appendParameter("SynchronMode", new Boolean(false)); //$NON-NLS-1$

		return command.execute(this);
	}

	public boolean executeCommandWithParameter(short commandID, String paramName,
			Object paramValue) {

		// SynchronMode false is appended before the caller's parameter, so both are sent, and
		// execution happens on the calling thread.
		OfficeCommand command = new OfficeCommand(commandID);

		command.appendParameter("SynchronMode", new Boolean(false)); //$NON-NLS-1$

		command.appendParameter(paramName, paramValue);

		return command.execute(this);
	}

	/*
	 * Show or hide the specified bar by repeatedly dispatching its toggle
	 * command with an explicit boolean parameter.
	 * 
	 * @param barId The id of the bar as found in OfficeBarHelper
	 * @param visible the desired visibility.
	 */
	public void setBarVisible(int barId, boolean visible) {

		// Seven dispatches are made, each built from a fresh OfficeBarHelper for barId. A Handle
		// of 0 ends the method on the first pass, before anything is sent.
		for (int i = 0; i < 7; i++) {

			PropertyValue prop = new OfficeBarHelper(barId).getToggleCommand();

			if (prop.Handle == 0) {
				// bar not found, a bail out
				return;
			}

			// The helper's Handle serves as the command ID and its Name as the name of the boolean
			// parameter.
			OfficeCommand command = new OfficeCommand((short) prop.Handle);

			command.appendParameter(prop.Name, new Boolean(visible));

			this.executeCommand(command);
		}
	}

	/**
	 * Listeners get preDocumentSaving before the store and postDocumentSaving only after a
	 * successful one. A failed store throws an IOException with no message, skips the post-save
	 * callbacks and leaves createFromTemplate set.
	 */
	public void save(OutputStream out) throws IOException {

		if (logger.isTraceEntryExitEnabled()) {

			logger.traceEntry(this, "save"); //$NON-NLS-1$

		}

		// prop.Name holds the current filter name and prop.Value the media type string for the
		// model.
		PropertyValue prop = FilterProvider.getFilterMediaInfo(this.getXModel());

		this.callSaveListeners(true);

		DocumentStoreOption option = new DocumentStoreOption(this.mDocument,
				out);

		// A document created from a template is stored with the template's default filter, derived
		// from the current filter name, and no media type is set.
		if (!createFromTemplate) {
			option.filtername = prop.Name;
			option.mediatype = (String) prop.Value;
		}
		else {
			option.filtername = FilterProvider.getTemplateDefaultFilterName(prop.Name);
		}

		

		if (!this.storeDocument(option)) {

			throw new IOException();

		}

		this.callSaveListeners(false);

		if (logger.isTraceEntryExitEnabled()) {

			logger.traceExit(this, "save"); //$NON-NLS-1$

		}
		

		// Cleared only on success, so after this the document is saved with its own filter and
		// media type.
		createFromTemplate = false;

	}

	/**
	 * Same sequence as the stream overload, but the store targets an absolute path.
	 */
	public void save(String toAbsolutePath) throws IOException {

		if (logger.isTraceEntryExitEnabled()) {

			logger.traceEntry(this, "save"); //$NON-NLS-1$

		}

		PropertyValue prop = FilterProvider.getFilterMediaInfo(this.getXModel());

		this.callSaveListeners(true);

		DocumentStoreOption option = new DocumentStoreOption(this.mDocument,
				toAbsolutePath);

		if (!createFromTemplate) {
			option.filtername = prop.Name;
			option.mediatype = (String) prop.Value;
		}
		else {
			option.filtername = FilterProvider.getTemplateDefaultFilterName(prop.Name);
		}

		if (!this.storeDocument(option)) {

			throw new IOException();

		}

		this.callSaveListeners(false);

		if (logger.isTraceEntryExitEnabled()) {

			logger.traceExit(this, "save"); //$NON-NLS-1$

		}
		
		createFromTemplate = false;

	}

	/**
	 * Listeners run in insertion order. An exception from one is not caught here, so it stops the
	 * rest and leaves save early.
	 */
	private void callSaveListeners(boolean preSave) {

		for (Iterator it = this.saveListeners.iterator(); it.hasNext();) {

			IDocumentSaveListener listener = (IDocumentSaveListener) it.next();

			if (listener == null) {

				continue;

			}

			if (preSave) {

				listener.preDocumentSaving(this);

			} else {

				listener.postDocumentSaving(this);

			}

		}

	}

	/**
	 * run() cannot throw checked exceptions, so the IOException from internalSetDocTitle is stored
	 * on the task and rethrown here on the caller's thread after the blocking call.
	 */
	public boolean setDocTitle(final String title) throws IOException {

		class SetTitle implements Runnable {

			public boolean returnValue = false;

			public IOException ex = null;

			public String title;

			SetTitle(String title) {

				this.title = title;

			}

			public void run() {

				try {
					returnValue = internalSetDocTitle(title);

				} catch (IOException e) {

					ex = e;

				}
			}

		}

		SetTitle titleTask = new SetTitle(title);

		this.control.runBlockingMethodWithUIInteraction(titleTask);

		if (titleTask.ex != null) {

			throw titleTask.ex;

		}

		return titleTask.returnValue;

	}

	/**
	 * Closes any open document, then loads documentUrl with the current readonly flag. A null
	 * component returns false and leaves mDocument null. Unlike the other loaders, documentType is
	 * not refreshed here.
	 */
	public boolean loaddocument() throws IOException {

		if (this.mDocument != null) {

			this.closeDocument();

		}

		DocumentLoadOption option = new DocumentLoadOption();

		option.readonly = readonly;
		option.url = documentUrl;

		mDocument = loadDocument(option);
		if (mDocument == null) {
			if (logger.isTraceEventEnabled()) {
				logger.traceEvent(this, "loaddocument", "RemoteOfficeFrame.loaddocument return false");
			}
			return false;
		}
		else {
			return true;
		}
	}

	public boolean loaddocument(InputStream docInput, String srcExt)
			throws IOException {

		if (this.mDocument != null) {

			this.closeDocument();

		}

		// An available() count of 0 is treated as an empty stream, even if more bytes could still
		// arrive.
		if (docInput.available() == 0) {

			// stream is empty, making an empty document of specified type
			if (documentUrl.equals("private:factory/simpress?slot=10425")) { //$NON-NLS-1$
				documentUrl = "private:factory/simpress"; //$NON-NLS-1$
			}
			// Falls back to loading documentUrl. Only the impress template URL is swapped back to
			// the plain factory URL, so a writer or calc template URL set by
			// newDocumentFromTemplate() is still used.
			return this.loaddocument();

		}

		String srcFormat = FilterProvider.getFormatNameFromFileExt(srcExt);
		// documentType is taken from srcExt first so FilterProvider can pick the import filter for
		// srcFormat, then overwritten from the loaded component on success.
		this.documentType = FilterProvider.getDocumentTypeFromFileExt(srcExt);

		DocumentLoadOption option = new DocumentLoadOption(docInput);

		option.readonly = readonly;

		FilterProvider fp = new FilterProvider(this.documentType);

		option.filtername = fp.getFilterName(srcFormat);

		mDocument = loadDocument(option);
		if (mDocument == null) {
			if (logger.isTraceEventEnabled()) {
				logger.traceEvent(this, "loaddocument", "RemoteOfficeFrame.loaddocument return false");
			}
			return false;
		}
		else {
			this.documentType = this.getDocumentType(mDocument);			
			return true;
		}
	}

	public boolean loaddocument(String absolutePath, String srcExt)
			throws IOException {

		if (this.mDocument != null) {

			this.closeDocument();

		}

		// Only a null path selects a blank document; any other string goes on to a real load.
		if (absolutePath == null) {

			// no path given, making an empty document of specified type
			if (documentUrl.equals("private:factory/simpress?slot=10425")) {//$NON-NLS-1$
				documentUrl = "private:factory/simpress";//$NON-NLS-1$
			}
			return this.loaddocument();

		}

		String srcFormat = FilterProvider.getFormatNameFromFileExt(srcExt);
		this.documentType = FilterProvider.getDocumentTypeFromFileExt(srcExt);

		DocumentLoadOption option = new DocumentLoadOption(absolutePath);

		option.readonly = readonly;

		FilterProvider fp = new FilterProvider(this.documentType);

		option.filtername = fp.getFilterName(srcFormat);

		mDocument = loadDocument(option);
		
		if (mDocument == null) {
			if (logger.isTraceEventEnabled()) {
				logger.traceEvent(this, "loaddocument", "RemoteOfficeFrame.loaddocument return false");
			}
			return false;
		}
		else {
			this.documentType = this.getDocumentType(mDocument);			
			return true;
		}
	}

	public boolean newDocumentFromTemplate(InputStream docInput)
			throws IOException {

		if (this.mDocument != null) {

			this.closeDocument();

		}

		// Set before the empty-input check, so even the blank fallback is later saved with
		// template filters.
		createFromTemplate = true;
		
		if (docInput.available() == 0) {

			// stream is empty, making an empty document of specified type
			if (documentUrl.equals("private:factory/simpress?slot=10425")) {//$NON-NLS-1$
				documentUrl = "private:factory/simpress";//$NON-NLS-1$
			}
			return this.loaddocument();

		}

		DocumentLoadOption option = new DocumentLoadOption(docInput);

		option.readonly = readonly;
		// asTemplate is passed to loadDocument, and no filter name is set here, unlike the
		// loaddocument overloads.
		option.asTemplate = true;

		mDocument = loadDocument(option);
		if (mDocument == null) {
			if (logger.isTraceEventEnabled()) {
				logger.traceEvent(this, "newDocumentFromTemplate", "RemoteOfficeFrame.newDocumentFromTemplate return false");
			}
			return false;
		}
		else {
			this.documentType = this.getDocumentType(mDocument);			
			return true;
		}
	}

	public boolean newDocumentFromTemplate(String absolutePath)
			throws IOException {

		if (this.mDocument != null) {

			this.closeDocument();

		}

		createFromTemplate = true;
		
		if (absolutePath == null) {

			// no path given, making an empty document of specified type
			if (documentUrl.equals("private:factory/simpress?slot=10425")) {//$NON-NLS-1$
				documentUrl = "private:factory/simpress";//$NON-NLS-1$
			}
			return this.loaddocument();

		}

		DocumentLoadOption option = new DocumentLoadOption(absolutePath);

		option.readonly = readonly;
		option.asTemplate = true;

		mDocument = loadDocument(option);
		if (mDocument == null) {
			if (logger.isTraceEventEnabled()) {
				logger.traceEvent(this, "newDocumentFromTemplate", "RemoteOfficeFrame.newDocumentFromTemplate return false");
			}
			return false;
		}
		else {
			this.documentType = this.getDocumentType(mDocument);			
			return true;
		}
	}

	public boolean newDocumentFromTemplate() throws IOException {

		// Uses the template URL for the current documentType, for example type 3 gives
		// private:factory/simpress?slot=10425. That URL stays in documentUrl for later blank
		// loads.
		documentUrl = this.getBlankTemplateDocumentUrl(documentType);

		createFromTemplate = true;
		return this.loaddocument();

	}

	/**
	 * Stores mDocument with overwrite on and a filter matched to Format. A false store result
	 * becomes an IOException, and any IOException is rethrown as a new one carrying the same
	 * message.
	 */
	public void convert(String Format, OutputStream destOutput)
			throws IOException {

		try {

			DocumentStoreOption option = new DocumentStoreOption(mDocument,
					destOutput);

			option.overwrite = true;

			option.filtername = FilterProvider.getSupportFilterName(mDocument,
					Format);

			if (!this.storeDocument(option)) {

				throw new IOException();

			}

		} catch (IOException e) {

			throw new IOException(e.getMessage());

		}
		
		// Reset only when the store succeeded, as in save.
		createFromTemplate = false;

	}

	public void convert(String Format, String toAbsolutePath)
			throws IOException {

		try {

			DocumentStoreOption option = new DocumentStoreOption(mDocument,
					toAbsolutePath);

			option.overwrite = true;

			option.filtername = FilterProvider.getSupportFilterName(mDocument,
					Format);

			if (!this.storeDocument(option)) {

				throw new IOException();

			}

		} catch (IOException e) {

			throw new IOException(e.getMessage());

		}

		createFromTemplate = false;
		
	}

	/**
	 * Writes a compressed PDF of the open document. The boolean from storeDocument is ignored and
	 * IOException is only traced, so this method returns normally either way.
	 */
	public void exportToPDF(OutputStream out) {

		try {

			DocumentStoreOption option = new DocumentStoreOption(mDocument, out);

			option.overwrite = true;

			option.compressionmode = true;

			option.filtername = FilterProvider.getPdfFilterName(mDocument);

			this.storeDocument(option);

		} catch (IOException e) {

			if (logger.isTraceEventEnabled()) {

				logger.traceEvent(this, "exportToPDF",
						"unable to export file to PDF", e);

			}

		}
	}

	public void dispose() {

		this.closeDocument();

	}

	public void print() {

		printDocument(mDocument);

	}

	public void printWithDialog() {

		// The frame is activated before command 5504 is dispatched through executeMenuCommand.
		this.mFrame.activate();

		executeMenuCommand((short) 5504);
	}

	public int getDocumentType() {

		return documentType;

	}

	/**
	 * The type name is read from the model inside the blocking wrapper. For template-created
	 * documents, FilterProvider then maps it to a template default using documentType and
	 * mDocument.
	 */
	public String getDocumentTypeName() throws IOException {

		final String[] result = new String[1];

		control.runBlockingMethodWithUIInteraction(new Runnable() {

			public void run() {

				result[0] = FilterProvider.getTypeName(getXModel());

			}

		});

		if (this.createFromTemplate) {
			result[0] = FilterProvider.getTemplateDefaultDocType(result[0], this.documentType, this.mDocument);
		}
		
		return result[0];

	}

	/**
	 * Loads the stream read-only and hidden into a new _blank target, separate from mDocument,
	 * stores it as PDF with pages set to 1-1, then closes that component. A null load returns
	 * silently.
	 */
	public void implicitExportToPDF(InputStream input, OutputStream out) {

		try {

			DocumentLoadOption option = new DocumentLoadOption(input);

			option.readonly = true;
			option.hidden = true;

			option.targetFrame = "_blank";

			XComponent doc = loadDocument(option);

			if (doc == null) {

				return;

			}

			DocumentStoreOption storeOption = new DocumentStoreOption(doc, out);

			storeOption.overwrite = true;

			storeOption.hidden = true;

			storeOption.filtername = FilterProvider.getPdfFilterName(doc);

			storeOption.pages = "1-1";

			this.storeDocument(storeOption);

			this.closeDocument(doc);

		} catch (IOException e) {

			if (logger.isTraceEventEnabled()) {

				logger.traceEvent(this, "implicitExportToPDF",
						"unable to export implicitly file to PDF", e);

			}

		}
	}

	/**
	 * A null component returns with nothing written. An IOException is traced, then rethrown as a
	 * new one with the same message.
	 */
	public void implicitConvert(String targetFormat, InputStream input,
			OutputStream out) throws IOException {

		try {

			DocumentLoadOption option = new DocumentLoadOption(input);

			option.readonly = true;
			option.hidden = true;
			option.targetFrame = "_blank";

			XComponent doc = loadDocument(option);

			if (doc == null) {

				return;

			}

			DocumentStoreOption storeOption = new DocumentStoreOption(doc, out);

			storeOption.overwrite = true;

			storeOption.filtername = FilterProvider.getSupportFilterName(doc,
					targetFormat);

			this.storeDocument(storeOption);

			this.closeDocument(doc);

		} catch (IOException e) {

			if (logger.isTraceEventEnabled()) {

				logger.traceEvent(this, "implicitConvert", "Exception", e);

			}

			throw new IOException(e.getMessage());

		}
	}

	/**
	 * Prints a hidden read-only copy and closes it; mDocument is untouched and IOException is only
	 * traced.
	 */
	public void implicitPrint(InputStream input) {

		try {

			DocumentLoadOption option = new DocumentLoadOption(input);

			option.readonly = true;
			option.hidden = true;
			option.targetFrame = "_blank";

			XComponent doc = loadDocument(option);

			if (doc == null) {

				return;

			}

			this.printDocument(doc);

			this.closeDocument(doc);

		} catch (IOException e) {

			if (logger.isTraceEventEnabled()) {

				logger.traceEvent(this, "implicitPrint", "Exception", e);

			}

		}
	}

	public void implicitPrintWithDialog(InputStream input) {

		// Unlike the other implicit methods, this one replaces mDocument. The hidden load sets no
		// targetFrame, and documentType is refreshed before printWithDialog runs.
		if (this.mDocument != null) {

			this.closeDocument();

		}

		try {

			DocumentLoadOption option = new DocumentLoadOption(input);

			option.readonly = true;
			option.hidden = true;

			mDocument = loadDocument(option);

			if (mDocument == null) {

				return;

			}

			documentType = getDocumentType(mDocument);

			this.printWithDialog();

		} catch (IOException e) {

			if (logger.isTraceEventEnabled()) {

				logger.traceEvent(this, "implicitPrintWithDialog", "Exception",
						e);

			}

		}

	}

	/**
	 * In this class readonly is read only when load options are built, so the change affects later
	 * loads, not the open document.
	 */
	public void setEditable(boolean editable) {

		this.readonly = !editable;

	}

	public boolean isEditable() {

		return !this.readonly;

	}

	private static native void setEnv(String key, String value);

	public void registerOSMExceptionListener(
			com.sun.star.frame.XStatusListener listener) {

		URL[] url = new URL[1];

		url[0] = new URL();

		// The listener receives status for the dispatcher's crash-exception URL.
		url[0].Complete = ".uno:SodcDispatcher.CrashException";

		this.registerStatusListener(listener, url[0]);

	}

	/**
	 * The work is posted with asyncExec, so control.dispose and cleanup run later on the SWT
	 * display thread rather than in this callback.
	 */
	public void disposing(EventObject event) {

		Display.getDefault().asyncExec(new Runnable() {

			public void run() {

				if (control != null) {

					control.dispose();

				}

				cleanup();

			}

		});

	}

	public void registerModalDialogListener(
			com.sun.star.frame.XStatusListener listener) {

		if (logger.isTraceEntryExitEnabled()) {

			logger.traceEntry(this, "registerModalDialogListener"); //$NON-NLS-1$

		}

		URL[] url = new URL[1];

		url[0] = new URL();

		url[0].Complete = ".uno:SodcDispatcher.ModalDialog";

		this.registerStatusListener(listener, url[0]);

		if (logger.isTraceEntryExitEnabled()) {

			logger.traceExit(this, "registerModalDialogListener"); //$NON-NLS-1$

		}

	}

	public void registerInplaceFrameListener(
			com.sun.star.frame.XStatusListener listener) {

		if (logger.isTraceEntryExitEnabled()) {

			logger.traceEntry(this, "registerInplaceFrameListener"); //$NON-NLS-1$

		}

		URL[] url = new URL[1];

		url[0] = new URL();

		url[0].Complete = ".uno:SodcDispatcher.newFrame";

		this.registerStatusListener(listener, url[0]);

		if (logger.isTraceEntryExitEnabled()) {

			logger.traceExit(this, "registerInplaceFrameListener"); //$NON-NLS-1$

		}

	}

	private void registerJCE() {

		SecurityJCEJava.registerJCE();

	}

	/**
	 * Exposes the Java HTTP client as a UNO interface and hands it to the office-side
	 * XFormsHttpClient service. Each missing piece returns quietly, and any exception is only
	 * traced.
	 */
	private void registerHttpClient() {

		HttpClientJava client = new HttpClientJava();

		if (client == null) {

			return;

		}

		XHttpClientJava http = (XHttpClientJava) UnoRuntime.queryInterface(
				XHttpClientJava.class, client);

		if (http == null) {

			return;

		}

		try {

			XMultiServiceFactory fac = SODCServiceConnection
					.getServiceFactory();

			Object obj = fac
					.createInstance("com.ibm.productivity.tools.xforms.XFormsHttpClient");

			if (obj == null) {

				return;

			}

			XHttpClientCpp cpp = (XHttpClientCpp) UnoRuntime.queryInterface(
					XHttpClientCpp.class, obj);

			// The string returned by the office side is used only for tracing.
			String ret = cpp.registerHttpClientJava(http);

			if (logger.isTraceEventEnabled()) {

				logger.traceEvent(this, "registerHttpClient",
						"return string from CPP:" + ret);

			}

		} catch (Exception e) {

			if (logger.isTraceEventEnabled()) {

				logger.traceEvent(this, "registerHttpClient",
						"UNO Exception caught: " + e.getMessage(), e);

			}

		}
	}

	/**
	 * Unknown types fall back to writer, for example docType 0 gives private:factory/swriter.
	 */
	protected String getBlankDocumentUrl(int docType) {

		String url = "";

		switch (docType) {
		case 2:
			url = "private:factory/swriter";
			break;
		case 1:
			url = "private:factory/scalc";
			break;
		case 3:
			url = "private:factory/simpress";
			break;
		default:
			url = "private:factory/swriter";
		}

		return url;

	}

	/**
	 * Same type mapping as getBlankDocumentUrl, with a per-type slot query added; the default is
	 * again writer.
	 */
	protected String getBlankTemplateDocumentUrl(int docType) {

		String url = "";

		switch (docType) {
		case 2:
			url = "private:factory/swriter?slot=10466";
			break;
		case 1:
			url = "private:factory/scalc?slot=10467";
			break;
		case 3:
			url = "private:factory/simpress?slot=10425";
			break;
		default:
			url = "private:factory/swriter?slot=10466";
		}

		return url;

	}

	public void addSaveListener(IDocumentSaveListener listener) {

		// indexOf uses equals, so an equal listener is never added twice. A null listener can be
		// added once and is then skipped when listeners are called.
		if (this.saveListeners.indexOf(listener) >= 0) {

			return;

		}

		this.saveListeners.add(listener);

	}

	public void removeSaveListener(IDocumentSaveListener listener) {

		this.saveListeners.remove(listener);

	}

	/**
	 * Returns FilterProvider.supportsFormat's type code for the given component. The parameter
	 * shadows the field of the same name.
	 */
	private int getDocumentType(XComponent mDocument) {

		return FilterProvider.supportsFormat(mDocument);

	}

	/**
	 * For type 2, only the single draw page is checked for custom shapes. For types 1 and 3, each
	 * draw page is scanned for custom shapes or SMIL elements, returning true at the first hit. A
	 * page that fails to load is traced and skipped, and all other types return false.
	 */
	public boolean hasODFFeature() {

		if (this.documentType == 2) {

			XDrawPageSupplier supplier = (XDrawPageSupplier) UnoRuntime
					.queryInterface(XDrawPageSupplier.class, this.mDocument);

			XDrawPage page = supplier.getDrawPage();

			if (page.getCustomShapeCount() > 0) {

				return true;

			}

		} else if (this.documentType == 1
				|| this.documentType == 3) {

			XDrawPagesSupplier supplier = (XDrawPagesSupplier) UnoRuntime
					.queryInterface(XDrawPagesSupplier.class, this.mDocument);

			XDrawPages pages = supplier.getDrawPages();

			for (int i = 0; i < pages.getCount(); i++) {

				try {

					XDrawPage page = (XDrawPage) UnoRuntime.queryInterface(
							XDrawPage.class, pages.getByIndex(i));

					if (page.getCustomShapeCount() > 0) {

						return true;

					}

					XSmilElements element = (XSmilElements) UnoRuntime
							.queryInterface(XSmilElements.class, page);

					// queryInterface yields null when the page lacks XSmilElements, so such pages
					// are checked for custom shapes only.
					if (element != null) {

						if (element.getSmilElementCount() > 0) {

							return true;

						}

					}

				} catch (Exception e) {

					if (logger.isTraceEventEnabled()) {

						logger.traceEvent(this, "hasODFFeature",
								"unable to get draw page from document", e);

					}

				}

			}

		}

		return false;

	}

	/**
	 * Opens the auto-recognizer preference page when the office requests it.
	 */
	public void registerAROptionsListener() {

		XSODCStatusListener listener = new XSODCStatusListener() {

			// Random per-instance identity string, returned by getOid.
			final private String Oid = java.util.UUID.randomUUID().toString();

			public void statusChanged(FeatureStateEvent arg0) {

				// Dialog work is posted with asyncExec so it runs on the SWT display thread.
				Display.getDefault().asyncExec(new Runnable() {

					public void run() {

						if (RemoteOfficeFrame.mFocusedFrame != null) {

							// Acts only when the focused frame is type 2; otherwise the request is
							// ignored.
							if (RemoteOfficeFrame.mFocusedFrame
									.getDocumentType() == 2) {

								// A private PreferenceManager holds only the auto-recognizer node
								// found in the workbench tree, so the dialog shows that one page.
								PreferenceManager mgr = new PreferenceManager();

								IPreferenceNode node = null;

								PreferenceManager root = PlatformUI
										.getWorkbench().getPreferenceManager();

								if (root != null) {

									node = root
											.find("com.ibm.productivity.tools.core.preferences.documenteditors.DocumentEditors/com.ibm.productivity.tools.core.preferences.documenteditors.AutoRecognizerSettingEditor");

								}

								mgr.addToRoot(node);

								Shell shell = null;

								IWorkbenchWindow win = PlatformUI.getWorkbench()
										.getActiveWorkbenchWindow();

								// No dialog opens when there is no active workbench window.
								if (win != null) {

									shell = win.getShell();

									PreferenceDialog dialog = new PreferenceDialog(
											shell, mgr);

									dialog.open();

								}

							}

						}

					}

				});

			}

			public void disposing(EventObject arg0) {

			}

			public String getOid() {

				return this.Oid;

			}

		};

		URL[] url = new URL[1];

		url[0] = new URL();

		url[0].Complete = ".uno:SodcDispatcher.AROptions";

		this.registerStatusListener(listener, url[0]);

	}

	public void registerEditTemplateListener() {

		XSODCStatusListener listener = new XSODCStatusListener() {

			final private String Oid = java.util.UUID.randomUUID().toString();

			public void statusChanged(final FeatureStateEvent arg0) {

				Display.getDefault().asyncExec(new Runnable() {

					public void run() {

						// A null State is ignored. Otherwise the first PropertyValue's Value
						// becomes the SWT event data, and nothing is sent while no request
						// listener is set.
						PropertyValue[] args = (PropertyValue[]) arg0.State;

						if (args != null) {

							Event event = new Event();

							event.data = args[0].Value;

							if (newDocReqListner != null) {

								newDocReqListner.handleEvent(event);

							}

						}

					}

				});

			}

			public void disposing(EventObject arg0) {

			}

			public String getOid() {

				return this.Oid;

			}

		};

		URL[] url = new URL[1];

		url[0] = new URL();

		url[0].Complete = ".uno:SodcDispatcher:EditTemplate";

		this.registerStatusListener(listener, url[0]);

	}

	public static void addNewDocRequestListener(Listener listener) {

		// Replaces any earlier listener rather than adding one.
		newDocReqListner = listener;

	}

	public static void addUpdateConfigListener(Listener listener) {

		updateConfigListener = listener;

	}

	public void registerUpdateConfigListener() {

		XSODCStatusListener listener = new XSODCStatusListener() {

			final private String Oid = java.util.UUID.randomUUID().toString();

			public void statusChanged(final FeatureStateEvent arg0) {

				// Runs on the callback's thread, without asyncExec. args[0] carries the
				// configuration path and args[1] a Boolean copied into doit. For example, the
				// UseMSOfficeTemplateWarning path yields data seditor.newFromMsTemplate.
				PropertyValue[] args = (PropertyValue[]) arg0.State;

				String key = (String) args[0].Value;

				if (null != updateConfigListener) {

					Event e = new Event();

					e.data = PREFERENCE_KEY_MAPPING_TABLE.get(key);

					e.doit = (Boolean) args[1].Value;

					updateConfigListener.handleEvent(e);

				}

			}

			public void disposing(EventObject arg0) {

			}

			public String getOid() {

				return this.Oid;

			}

		};

		URL[] url = new URL[1];

		url[0] = new URL();

		url[0].Complete = ".uno:SodcDispathcer.UpdateConfig";

		this.registerStatusListener(listener, url[0]);

	}

	public com.sun.star.lang.XComponent getXDocument() {
		return this.mDocument;
	}

	/**
	 * Type 1 sends command 26242 and type 2 sends 6313 with BrowseView. Other types return without
	 * sending anything, and the command runs directly, not through the blocking wrapper.
	 */
	public void toggleBrowseView(boolean browseView) {
		OfficeCommand cmd;

		switch (this.getDocumentType()) {
		case 1:
			cmd = new OfficeCommand((short) 26242);
			// row and column headers are hidden in browse view
			cmd.appendParameter("ViewRowColumnHeaders", new Boolean(!browseView));
			break;
		case 2:
			cmd = new OfficeCommand((short) 6313);
			cmd.appendParameter("BrowseView", new Boolean(browseView));
			break;
		default:
			return;
		}

		
		cmd.execute(this);
	}

}
