/*
 * Hosts a rich-document viewer inside a workbench view and manages the lifecycle of one document
 * at a time. load builds the viewer and sets its input, close disposes it, and the save paths
 * write through the viewer's IRichDocument. Closing a dirty view runs promptToSaveOnClose, then
 * preViewClose, then preSave or preSaveAs. These return the ISaveablePart2 codes 0 (save), 1
 * (don't save) or 2 (cancel), and can stash a target path and filter in saveAsResults with the
 * saveAs flag, which doSave later consumes. Extension editors are notified around view close and
 * document open and close, and registered action listeners get an EditorEvent after each save.
 */
package com.ibm.productivity.tools.standalone.views;

import com.ibm.productivity.tools.common.Document;
import com.ibm.productivity.tools.common.DocumentFactory;
import com.ibm.productivity.tools.common.EditorEvent;
import com.ibm.productivity.tools.common.EditorView;
import com.ibm.productivity.tools.common.IDocumentable;
import com.ibm.productivity.tools.common.IEditorActionListener;
import com.ibm.productivity.tools.core.model.IRichDocument;
import com.ibm.productivity.tools.core.model.IRichDocumentProvider;
import com.ibm.productivity.tools.core.viewer.IRichDocumentModifiedListener;
import com.ibm.productivity.tools.core.viewer.IRichDocumentViewPart;
import com.ibm.productivity.tools.core.viewer.IRichDocumentViewer;
import com.ibm.productivity.tools.preferences.utils.EditorWarningDialog;
import com.ibm.productivity.tools.service.IExtendEditor;
import com.ibm.productivity.tools.service.IExtendEditor2;
import com.ibm.productivity.tools.standalone.SEditorPlugin;
import com.ibm.productivity.tools.standalone.common.DocumentUtil;
import com.ibm.productivity.tools.standalone.common.FileTypeManager;
import com.ibm.productivity.tools.standalone.common.SEditorUtil;
import com.ibm.productivity.tools.standalone.common.WindowHelper;
import com.ibm.productivity.tools.standalone.internal.ExtendEditors;
import com.ibm.productivity.tools.standalone.internal.RichDocumentProvider;
import com.ibm.productivity.tools.standalone.ui.LogMessage;
import com.ibm.productivity.tools.standalone.ui.UIMessage;
import com.ibm.productivity.tools.ui.views.RichDocumentView;
import com.ibm.productivity.tools.ui.views.internal.RichDocumentViewManager;
import com.ibm.productivity.tools.ui.views.internal.ViewFactoryImp;
import com.ibm.rcp.editor.addin.editorspi.IEditorDelegate;
import com.ibm.rcp.ui.launcher.SwitcherService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.ISaveablePart;
import org.eclipse.ui.ISaveablePart2;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;

public abstract class SEditorAbstractView extends EditorView implements
		ISaveablePart2, IRichDocumentViewPart {

	/**
	 * OO Standalone Editor Main Class
	 */
	private static final String CLAZZ = SEditorAbstractView.class.getName();
	/**
	 * One logger is shared by all instances; the entering and exiting traces use CLAZZ as the
	 * source class.
	 */
	private static final Logger logger = Logger
			.getLogger("com.ibm.productivity.tools.standalone");

	// SODCEdit area
	private Composite editArea = null;
	// document viewer
	protected IRichDocumentViewer viewer;
	// Document Target
	private Document document;
	// SaveAs File and FilterType
	private String[] saveAsResults = null;
	/**
	 * Set only by preSaveAs when it returns 0; while true, saveAsResults holds the target path at
	 * index 0 and the filter name at index 1. doSave, save() and saveAs(String, String) clear both
	 * after use.
	 */
	private boolean saveAs = false;
	// FilterType
	private String filterType = null;
	// Listener
	private List actionListener = Collections
			.synchronizedList(new ArrayList());
	// slection provider
	private SEditorSlectionProvider selectionProvider;
	/**
	 * Matched against the ids of the page's open perspectives in setTitleAndPartName.
	 */
	private String perspectiveId = null;

	/**
	 * createPartControl
	 * 
	 * @param parent
	 */
	public void createPartControl(Composite parent) {
		super.createPartControl(parent);
		// With a saved memento no viewer is built here, so viewer stays null until prepareViewer
		// runs.
		if (memento == null) {
			prepareViewer(parent);
		}
		// The selection provider is created after the viewer because updateSelection, which the
		// viewer listener and load both call, dereferences it.
		this.selectionProvider = new SEditorSlectionProvider(this);
		getSite().setSelectionProvider(selectionProvider);
	}

	/**
	 * prepareViewer()
	 * 
	 * @param parent
	 */
	protected void prepareViewer(Composite parent) {
		editArea = parent;
		// The edit area stays hidden until load gets a successful setInput.
		editArea.setVisible(false);
		viewer = this.createSODCDocumentViewer(parent);
		// One column with zero margins, combined with FILL_BOTH on the viewer control, makes the
		// viewer fill the whole parent.
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		viewer.getControl().setLayoutData(
				new GridData(GridData.FILL_BOTH));
		parent.setLayout(gridLayout);
		// add the changed listener for selection change
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				updateSelection();
			}
		});
	}

	/**
	 * Subclasses return a viewer whose control is a child of parent. prepareViewer sets layout
	 * data on getControl(), so the control must already exist when this returns.
	 */
	protected abstract IRichDocumentViewer createSODCDocumentViewer(
			Composite parent);

	/**
	 * load document
	 * 
	 * @param doc
	 *            must not be null
	 */
	public boolean load(final Document doc) {
		final String method = "load"; //$NON-NLS-1$
		logger.entering(CLAZZ, method);
		if (doc == null) {
			throw new IllegalArgumentException("Document is null.");
		}
		boolean ret = false;
		// needRefresh is false only when no document is loaded and a viewer already exists, so
		// that viewer is reused and no relayout is needed. With a loaded document, close disposes
		// and nulls the viewer, so a new one is built.
		boolean needRefresh = true;
		if (document == null) {
			if (viewer == null) {
				prepareViewer(editArea);
			} else {
				needRefresh = false;
			}
		} else {
			// first, close opened document
			close();
			prepareViewer(editArea);
		}
		// The file status is taken before setInput, and only FILE_STATUS_OK leads to
		// DocumentUtil.record after a successful open.
		final int rt = DocumentUtil.touchFile(doc, this);
		IRichDocumentProvider dp = new RichDocumentProvider();
		viewer.setDocumentProvider(dp);
		// Extensions get preDocumentOpen before setInput but postDocumentOpen only on success, so
		// a failed open gets no post hook.
		firePreDocumentOpen();
		ret = viewer.setInput(doc);
		if (ret) {
			// document is assigned only on success. If a previous document was closed above and
			// setInput fails, the view is left with no document.
			document = doc;
			editArea.setVisible(true);
			if (needRefresh) {
				editArea.layout(true, true);
			}
			if (rt == DocumentUtil.FILE_STATUS_OK)
				DocumentUtil.record(this, document);

			// Stores the filter name on the document; getFilterType fills it lazily from the
			// viewer's document type name.
			document.setData("filter", getFilterType());
			// The workbench hears of each change of the modified state, so that closing the view
			// offers to save a modified document.
			viewer.addDocumentModifiedListener(new IRichDocumentModifiedListener() {
				public void statusChanged() {
					firePropertyChange(PROP_DIRTY);
				}
			});

			updateSelection();
			firePostDocumentOpen();
		} else {
			logger.logp(Level.WARNING, CLAZZ, method, "setInput failed");
			// On failure, only file URIs whose file is missing or is a directory show a not-found
			// prompt; every other failure is just logged.
			URI uri = doc.getURI();
			if (null != uri && uri.getScheme().equals("file")) {
				File file = new File(uri);
				if (!file.exists() || file.isDirectory()) {
					UIMessage.promptFileNotFound(getViewSite()
							.getShell(), uri.toString());
				}
			}
		}
		logger.exiting(CLAZZ, method);
		return ret;
	}

	/**
	 * close document
	 * 
	 * document maybe null!
	 */
	public void close() {
		final String method = "close"; //$NON-NLS-1$
		logger.entering(CLAZZ, method);
		// Pre-close hooks fire even when viewer is already null. The resulting
		// NullPointerException from dispose is caught and logged, so firePostDocumentClose is
		// skipped in that case.
		firePreDocumentClose();
		try {
			viewer.dispose();
			firePostDocumentClose();
		} catch (NullPointerException e) {
			logger.logp(Level.WARNING, CLAZZ, method,
					"RichDocumentViewer has been disposed.");
		} finally {
			// The finally block always drops the viewer and document and clears the DocumentUtil
			// record, whether or not dispose succeeded.
			viewer = null;
			document = null;
			DocumentUtil.clear(this);
		}
		logger.exiting(CLAZZ, method);
	}

	/**
	 * dispose
	 */
	public void dispose() {
		final String method = "dispose"; //$NON-NLS-1$
		logger.entering(CLAZZ, method);
		// Order is: view-close hook, super.dispose, close the document, move focus to the active
		// part, then the post hook. With no window or active page the method returns early,
		// skipping firePostViewClose.
		firePreViewClose();
		super.dispose();
		close();
		IWorkbenchWindow window = getViewSite().getWorkbenchWindow();
		if (window == null || window.getActivePage() == null) {
			return;
		}
		if (window.getActivePage().getActivePart() != null) {
			window.getActivePage().getActivePart().setFocus();
		}

		firePostViewClose();
		logger.exiting(CLAZZ, method);
	}

	public int preViewClose(boolean canCancel) {
		Shell shell = getViewSite().getShell();

		// choice starts at 1 (don't save), so a clean view, or one with save prompts disabled,
		// closes without saving.
		int choice = 1;
		if (isDirty()) {
			do {
				// With canCancel, the three-button dialog's answer is used directly. Otherwise a
				// yes/no answer is mapped to 0 or 1.
				if (canCancel) {
					if (DocumentUtil.isOpenFromRemote(document)) {
						if (this.getPromptSaveDialogEnabled())
							choice = UIMessage
									.confirmDialogSavingRemoteWithCancelButton(shell);
					} else {
						if (this.getPromptSaveDialogEnabled())
							choice = UIMessage
									.confirmDialogSavingLocalWithCancelButton(shell);
					}
				} else {
					boolean ret = false;
					if (DocumentUtil.isOpenFromRemote(document)) {
						if (this.getPromptSaveDialogEnabled())
							ret = UIMessage
									.confirmDialogSavingRemote(shell);
					} else {
						if (this.getPromptSaveDialogEnabled())
							ret = UIMessage
									.confirmDialogSavingLocal(shell);
					}
					if (ret) {
						choice = 0;
					} else {
						choice = 1;
					}
				}
				if (choice == 0) {
					// Saying save hands the decision to preSave, which may itself return 1 or 2.
					choice = preSave(false);
				}
			} while (!canCancel && choice == 2);
		}
		return choice;
	}
	
	/**
	 * With silence true this method never shows a dialog: each branch that would prompt returns 1
	 * instead, and a writable target returns 0.
	 */
	private int preSave(boolean silence) {
		if ((!isDirty()) || document.isReadonly()) {
			return 1;
		}
		
		// A document that cannot be saved back to its origin goes to the Save As dialog.
		if (!document.isSavebackable()) {
			if (silence)
				return 1;
			return preSaveAs(null, null);
		}
		Shell shell = getViewSite().getShell();
		int fileStatus = DocumentUtil.touchFile(document, this);
		// If the file is open elsewhere, declining the overwrite question cancels with 2, and
		// accepting it opens the Save As dialog. A read-only file goes straight to Save As.
		if (fileStatus == DocumentUtil.FILE_STATUS_OPENED) {
			if (silence)
				return 1;
			if (!UIMessage
					.confirmDialogOverwriteWithCancelButton(shell))
				return 2;
			return preSaveAs(null, null);
		} else if (fileStatus == DocumentUtil.FILE_STATUS_READONLY) {
			if (silence)
				return 1;
			return preSaveAs(null, null);
		} else {
			if (silence)
				return 0;
			// A writable target returns 0 only if warningPreSave accepts the current filter;
			// remote documents first show a reminder.
			if (DocumentUtil.isOpenFromRemote(document))
				UIMessage.reminderDialogSaving(shell);
			return this.warningPreSave(getFilterType()) ? 0 : 1;
		}
	}

	private int preSaveAs(String filePath, String filterName) {
		boolean ret = false;
		// With both arguments given, no dialog is shown: the path is canonicalized, falling back
		// to the raw path on IOException, and the result is always 0.
		if (filePath != null && filterName != null) {
			ret = true;
			saveAsResults = new String[2];
			try{
				saveAsResults[0] = new File(filePath).getCanonicalPath();
			}catch(IOException ie){
				saveAsResults[0] = filePath;
			}
			saveAsResults[1] = filterName;
		} else {
			String fpath ="";
			if (document == null) {
				return 2;
			}
			// A null result means the user cancelled the dialog, which is reported as 2.
			saveAsResults = SEditorUtil.openSaveAsDialog(this);
			if (saveAsResults == null) {
				// cancel
				return 2;
			}
			try{
				// Only the existence check below uses the canonical form; saveAsResults keeps the
				// path as the dialog returned it.
				fpath = new File(saveAsResults[0]).getCanonicalPath();
			}catch(IOException ie){
				fpath = saveAsResults[0];
			}
			filterName = saveAsResults[1];
			Shell shell = getViewSite().getShell();
			File file = new File(fpath);
			if (file.exists()) {
				// A temporary document is created for the chosen file only to ask DocumentUtil for
				// its status.
				int fileStatus = DocumentUtil.touchFile(
						DocumentFactory.create(file.toURI(),
								Collections.EMPTY_MAP), this);
				// A target that is open elsewhere or read-only is confirmed first; accepting
				// reopens the dialog recursively so another file can be picked.
				if (fileStatus == DocumentUtil.FILE_STATUS_OPENED) {
					if (!UIMessage
							.confirmDialogOverwriteWithCancelButton(shell))
						return 2;
					return preSaveAs(null, null);
				} else if (fileStatus == DocumentUtil.FILE_STATUS_READONLY) {
					if (!UIMessage
							.confirmDialogReadonlyWithCancelButton(shell))
						return 2;
					return preSaveAs(null, null);
				} else {
					// Any other existing file needs a plain overwrite confirmation, and declining
					// it cancels with 2.
					ret = UIMessage.confirmDialogOverwrite(shell);
					if (!ret)
						return 2;
				}
			}
			ret = this.warningPreSaveAs(getFilterType(), filterName);
		}
		if (ret) {
			// Returning 0 with the flag set tells doSave or save() to write to saveAsResults
			// instead of the current document.
			saveAs = true;
			return 0;
		} else {
			return 1;
		}
	}
	
	protected boolean warningPreSaveAs(String originFilter, String filter){
		// Keeping the same filter is treated like a plain save. Changing to a filter that
		// isODFfilter rejects shows a warning, and declining it returns false.
		if (originFilter.equals(filter)){
			return warningPreSave(originFilter);
		}
		if (!FileTypeManager.isODFfilter(filter)) {
			if (!EditorWarningDialog.showWarningDilog(
					getSite().getShell(),
					3)) {
				return false;
			}
		}
		return true;
	}
	
	protected boolean warningPreSave(String originFilter){
		// The "Text" filter always shows the warning. A filter that neither isODFfilter nor
		// isMSFilter accepts warns only when hasSpecficFeature reports true.
		if (originFilter.equals("Text")) {
			if (!EditorWarningDialog.showWarningDilog(
					getSite().getShell(),
					8)) {
				return false;
			}
		} else if (!FileTypeManager.isODFfilter(originFilter)
				&& !FileTypeManager.isMSFilter(originFilter)) {
			if (this.hasSpecficFeature()) {
				if (!EditorWarningDialog.showWarningDilog(
						getSite().getShell(),
						8)) {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Reads the viewer's current document, so a viewer must exist; subclasses may override the
	 * check.
	 */
	protected boolean hasSpecficFeature(){
		return viewer.getDocument().hasODFFeature();
	}

	/**
	 * getAdapter
	 * 
	 * @param adapter
	 * @return
	 */
	public Object getAdapter(Class adapter) {
		// Document and IRichDocumentViewer adapters can be null when no document is loaded or
		// after close.
		if (IDocumentable.class == adapter
				|| SEditorAbstractView.class == adapter) {
			return this;
		}
		if (Document.class == adapter) {
			return document;
		}
		if (IRichDocumentViewer.class == adapter) {
			return viewer;
		}
		if (IRichDocumentViewPart.class == adapter
				|| ISaveablePart.class == adapter
				|| ISaveablePart2.class == adapter) {
			return this;
		}
		if (IEditorDelegate.class == adapter) {
			return editorDelegate;
		}
		// The rich view comes from the shared view factory, keyed by this part.
		if (RichDocumentView.class == adapter) {
			ViewFactoryImp factory = RichDocumentViewManager
					.getInstance().getViewFactory();
			return factory.getRichView(this);
		}
		return super.getAdapter(adapter);
	}

	/**
	 * isDirty
	 * 
	 * @return
	 */
	public boolean isDirty() {
		// A closed view, or one with no viewer or no loaded document, is never dirty, so no save
		// prompt appears.
		if (isDisposed() || viewer == null || viewer.getDocument() == null) {
			return false;
		}
		return viewer.getDocument().isDirty();
	}

	public int promptToSaveOnClose() {
		// canCancel becomes false only when the named bundle is ACTIVE, the workbench's private
		// returnCode reads 0, and the WindowHelper window's shell has both LOGIN_COMPLETE and
		// LOGIN_IN_PROGRESS set to Boolean.FALSE.
		boolean canCancel = true;
		try {
			Bundle bundle = Platform.getBundle("com.ibm.notes.client");
			boolean active = false;
			if (bundle != null) {
				active = bundle.getState() == Bundle.ACTIVE;
			}
			IWorkbench workbench = PlatformUI.getWorkbench();
			// getDeclaredField throws NoSuchFieldException when the workbench class has no such
			// field. That is caught below and canCancel stays true.
			Field field = workbench.getClass().getDeclaredField("returnCode");
			if (field != null ) {
				IWorkbenchWindow hanWindow = WindowHelper.getInstance().getHannoverMainWindow();
				boolean loginCanceled = false;
				if (hanWindow != null) {
					Object hanLoginDone = hanWindow.getShell().getData("LOGIN_COMPLETE");
					Object hanLoginInProgress = hanWindow.getShell().getData("LOGIN_IN_PROGRESS");
					if (Boolean.FALSE.equals(hanLoginDone) && Boolean.FALSE.equals(hanLoginInProgress)) {
						loginCanceled = true;
					}
				}
				// The field's accessibility is changed only for the read and restored afterwards
				// if it was off.
				boolean isAccessiable = field.isAccessible();
				if (!isAccessiable) {
					field.setAccessible(true);
				}
				if (field.getInt(workbench) == 0 && active && loginCanceled) {
					canCancel = false;
				}
				if (!isAccessiable) {
					field.setAccessible(false);
				}
			}

		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return preViewClose(canCancel);
	}

	/**
	 * isSaveonCloseNeeded
	 * 
	 * @return
	 */
	public boolean isSaveOnCloseNeeded() {
		// Always true; whether a prompt actually appears is left to isDirty and
		// promptToSaveOnClose.
		return true;
	}

	/**
	 * doSave
	 * 
	 * @param monitor
	 */
	public void doSave(IProgressMonitor monitor) {
		// When preSaveAs stashed a target, the document is written there with the stashed filter.
		// The flag and results are cleared even if the results were null.
		if (saveAs) {
			if (this.saveAsResults != null) {
				Document newdoc = DocumentFactory.create(
						new File(this.saveAsResults[0]).toURI(),
						Collections.EMPTY_MAP);
				this.saveAs(newdoc, this.saveAsResults[1], false);
			}
			saveAs = false;
			saveAsResults = null;
		} else {
			this.save(false);
		}
	}

	/**
	 * doSaveAS
	 */
	public void doSaveAs() {
		// do nothing
	}

	/**
	 * setFocus()
	 */
	public void setFocus() {
		// Guards against a missing or disposed control, for example after close.
		if (viewer != null && viewer.getControl() != null
				&& !viewer.getControl().isDisposed()) {
			viewer.getControl().setFocus();
		}
	}

	/**
	 * getActiveRichDocumentViewer
	 * 
	 * @return
	 */
	public IRichDocumentViewer getActiveRichDocumentViewer() {
		return viewer;
	}

	/**
	 * processAction
	 * 
	 * @param action
	 */
	public void processAction(String action) {
		// Requires a viewer; after close this dereferences null.
		viewer.processActions(action);
	}

	/**
	 * save document
	 * 
	 * @return
	 */
	public boolean save() {
		final String method = "save"; //$NON-NLS-1$
		logger.entering(CLAZZ, method);
		boolean rt = false;
		// The interactive save path: preSave decides, and a 0 with the saveAs flag set routes to
		// saveAs(path, filter), which reruns preSaveAs with explicit arguments and therefore shows
		// no dialog.
		if (this.preSave(false) == 0){
			if (saveAs) {
				rt = this.saveAs(saveAsResults[0],
						saveAsResults[1]);
				saveAsResults = null;
				saveAs = false;
			} else {
				rt = this.save(false);
			}
		}
		logger.exiting(CLAZZ, method);
		return rt;
	}

	/**
	 * save document
	 * 
	 * @return
	 */
	public boolean save(boolean silence) {
		final String method = "save"; //$NON-NLS-1$
		logger.entering(CLAZZ, method);
		boolean ret = false;
		try {
			IRichDocument doc = viewer.getDocument();
			// Remote documents are not written here, so the method returns false without saving.
			if (!DocumentUtil.isOpenFromRemote(document)) {
				if (document.isNew()) {
					// This exception is not an IOException, so it propagates to the caller instead
					// of being logged.
					throw new IllegalStateException("Document is new.");
				}
				doc.save(document.getURI().toURL().toString());
				// Update Selection
				updateSelection();
				EditorEvent event = new EditorEvent();
				// Event type 0 marks an in-place save; the old and new documents are the same
				// object.
				event.eventType = 0;
				event.oldDocument = event.newDocument = document;
				fireAction(event);
				ret = true;
			}
		} catch (IOException e) {
			logger.logp(Level.WARNING, CLAZZ, method, NLS.bind(
					LogMessage.E_SaveDocument, document.getURI()), e);
			if (!silence)
				UIMessage.errorDialogSaving(getViewSite().getShell());
		}
		logger.exiting(CLAZZ, method);
		return ret;
	}

	/**
	 * saveAs
	 * 
	 * @param newdoc -
	 *            new document type
	 * @param filter -
	 *            filter type
	 * @param silence -
	 *            indicate if need to radio user for abnormal results
	 * @return true -- sucess otherwise failed
	 */
	public boolean saveAs(final Document newdoc, final String filter,
			boolean silence) {
		if (newdoc == null) {
			throw new IllegalArgumentException("Document is null.");
		}
		final String method = "saveAs"; //$NON-NLS-1$
		logger.entering(CLAZZ, method);
		boolean ret = false;
		try {
			IRichDocument doc = viewer.getDocument();
			// A remote target is skipped and false is returned.
			if (!DocumentUtil.isOpenFromRemote(newdoc)) {
				String docPath = newdoc.getURI().toURL().toString();
				// getFilterType() fills filterType lazily before the comparison. The same or a
				// null filter writes with save; any other filter converts and becomes the new
				// filterType. Example: current "writer8" and target "writer8" saves, while a
				// different target converts.
				if (filter == null
						|| (getFilterType() != null && filterType
								.equals(filter))) {
					doc.save(docPath);
				} else {
					doc.convert(filter, docPath);
					filterType = filter;
				}

				// The event keeps the old document before the field is replaced, so listeners see
				// both.
				EditorEvent event = new EditorEvent();
				event.eventType = 1;
				event.newDocument = newdoc;
				event.oldDocument = document;
				document = newdoc;
				// The filter passed in is stored on the new document even when it is null.
				document.setData("filter", filter);
				DocumentUtil.record(this, document);
				// The tab and the perspective switcher take the new document's decorated name.
				setTitleAndPartName(SEditorUtil
						.wrapWithLREandPDF(DocumentUtil.decorateName(document)));
				// Update Selection
				updateSelection();
				fireAction(event);
				ret = true;
			}
		} catch (IOException e) {
			logger.logp(Level.WARNING, CLAZZ, method, NLS.bind(
					LogMessage.E_SaveDocument, document.getURI()), e);
			if (!silence)
				UIMessage.errorDialogSaving(getViewSite().getShell());
		}
		logger.exiting(CLAZZ, method);
		return ret;
	}

	public boolean saveTo(Document target, boolean silence) {
		final String method = "saveTo"; //$NON-NLS-1$
		logger.entering(CLAZZ, method, target.getURI());
		boolean ret = false;
		try {
			// Writes a copy through autosaveToURL and leaves document, filterType and the title
			// unchanged. Event type 2 reports the target as the new document.
			IRichDocument doc = viewer.getDocument();
			doc.autosaveToURL(target.getURI().toURL().toString());
			// Update Selection
			updateSelection();
			EditorEvent event = new EditorEvent();
			event.eventType = 2;
			event.newDocument = target;
			event.oldDocument = document;
			fireAction(event);
			ret = true;
		} catch (IOException e) {
			logger.logp(Level.SEVERE, CLAZZ, method, NLS.bind(
					LogMessage.E_SaveDocument, target.toString()), e);
			if (!silence)
				UIMessage.errorDialogSaving(getViewSite().getShell());
		}
		logger.exiting(CLAZZ, method);
		return ret;
	}
	
	/**
	 * saveAs
	 * 
	 * @param filePath
	 * @param filterName
	 * @return
	 */
	public boolean saveAs(String filePath, String filterName) {
		final String method = "saveAs"; //$NON-NLS-1$
		logger.entering(CLAZZ, method, filePath);
		boolean ret = false;
		// Read before preSaveAs, because a successful saveAs replaces document.
		boolean bLastReadOnly = document.isReadonly();
		if (preSaveAs(filePath, filterName) == 0){

			Map properties = new HashMap();
			// The new document carries this view under "viewObject".
			properties.put("viewObject", this);
			Document newdoc = DocumentFactory.create(new File(
					this.saveAsResults[0]).toURI(), properties);
			ret = saveAs(newdoc, this.saveAsResults[1], false);
			saveAsResults = null;
			saveAs = false;

			// Runs whatever saveAs returned, passing the current document's read-only state to the
			// viewer document's file.
			if (bLastReadOnly) {
				try {
					IRichDocument doc = getActiveRichDocumentViewer()
							.getDocument();
					doc.setFileReadOnly(document.isReadonly());
				} catch (IOException e) {
					logger.logp(Level.WARNING, CLAZZ, method,
							"Failed to set readonly property.", e);
				}
			}
		}
		logger.exiting(CLAZZ, method);
		return ret;
	}

	/**
	 * Update Selections
	 */
	protected void updateSelection() {
		// Needs the provider created in createPartControl.
		this.selectionProvider.setSelection(null);
	}

	/**
	 * getFilterType
	 * 
	 * @return
	 */
	public String getFilterType() {
		final String method = "getFilterType"; //$NON-NLS-1$
		logger.entering(CLAZZ, method);
		// Cached after the first successful query; while no viewer exists, or after an
		// IOException, the value stays null and the next call tries again.
		if (filterType == null && viewer != null) {
			try {
				filterType = viewer.getDocument().getDocumentTypeName();
				
				// ".pps".substring(1) is "pps". A document with that format whose type name
				// matches the first literal (ignoring case) is given the name with the " Show"
				// suffix.
				if ("Microsoft PowerPoint 97/2000/XP".equalsIgnoreCase(filterType) && 
						null != document && 
						document.getFormat().equalsIgnoreCase(".pps".substring(1))){
					filterType = "Microsoft PowerPoint 97/2000/XP Show";
				}
			} catch (IOException e) {
				logger.logp(Level.WARNING, CLAZZ, method,
						"Failed to query filter type.");
			}
		}
		logger.exiting(CLAZZ, method);
		return filterType;
	}

	/**
	 * add listener fire Action
	 * 
	 * @param listener
	 */
	public void registerActionListener(IEditorActionListener listener) {
		final String method = "registerActionListener"; //$NON-NLS-1$
		logger.entering(CLAZZ, method);
		// contains and add run under one lock so concurrent registrations cannot add the same
		// listener twice.
		synchronized (this.actionListener) {
			if (!actionListener.contains(listener)) {
				this.actionListener.add(listener);
			}
		}
		logger.exiting(CLAZZ, method);
	}

	/**
	 * remove action listener
	 * 
	 * @param listener
	 */
	public void removeActionListener(IEditorActionListener listener) {
		final String method = "removeActionListener"; //$NON-NLS-1$
		logger.entering(CLAZZ, method);
		synchronized (this.actionListener) {
			actionListener.remove(listener);
		}
		logger.exiting(CLAZZ, method);
	}

	public void setTitleAndPartName(String name) {
		// A disposed view changes nothing.
		if (this.isDisposed())
			return;
		// Set name of view tab
		this.setPartName(name);
		// Set name of perspective tab
		SwitcherService switcher = SEditorPlugin.getDefault()
				.getSwitcherService();
		// The switcher service may be absent, in which case only the view tab is renamed.
		if (switcher != null) {
			IPerspectiveDescriptor perDesc = null;
			// With a perspective id, the open perspectives are searched by id; if none matches,
			// the switcher text is left unchanged.
			if (perspectiveId != null) {
				IPerspectiveDescriptor[] descArray = getViewSite().getPage()
						.getOpenPerspectives();
				for (int i = 0; i < descArray.length; i++) {
					if (perspectiveId.equals(descArray[i].getId())) {
						perDesc = descArray[i];
						break;
					}
				}
			} else {
				perDesc = getViewSite().getPage().getPerspective();
			}
			if (perDesc != null) {
				switcher.setText(getViewSite().getWorkbenchWindow(), perDesc,
						name);
			}
		}
	}

	/**
	 * Sets the id of the perspective whose switcher tab shows this view's
	 * name. If null, the page's current perspective is used.
	 * 
	 * @param perspectiveId
	 */
	void setPerspectiveId(String perspectiveId) {
		this.perspectiveId = perspectiveId;
	}

	/** Exports the current document as a PDF file chosen by the user.
	 * 
	 */
	public void exportAsPDF() {
		// Nothing happens with no document loaded. The dialog proposes the document name plus
		// ".pdf".
		if (document != null) {
			FileDialog fileDialog = new FileDialog(getSite()
					.getShell(), SWT.SAVE);
			fileDialog.setText(UIMessage
					.getMessage("title.export.pdf")); //$NON-NLS-1$
			fileDialog.setFilterNames(new String[] { "PDF Files (*.pdf)" });
			fileDialog.setFilterExtensions(new String[] { "*.pdf" });// $NON-NLS-1$
			String fileName = document.getName();
			fileName += "." + "pdf";
			fileDialog.setFileName(fileName);// $NON-NLS-1$

			fileName = fileDialog.open();
			if (fileName != null) {
				// ".pdf" is appended unless the chosen name already ends with it, ignoring case.
				// Examples: "report" becomes "report.pdf", "report.PDF" is kept, and "a.txt"
				// becomes "a.txt.pdf".
				int dot = fileName.lastIndexOf('.');
				String ext = "";
				if (dot != -1)
					ext = fileName.substring(dot, fileName.length());
				if (!ext.equalsIgnoreCase(".pdf")) {
					fileName = fileName + "." + "pdf";
				}
				File file = new File(fileName);
				if (file.exists()) {
					boolean confirmed = UIMessage.confirmDialogOverwrite(null);
					if (!confirmed)
						return;
				}

				try {
					// Writes the viewer document's PDF export to the file; IO errors show the
					// saving error dialog.
					FileOutputStream out = new FileOutputStream(file);
					viewer.getDocument().exportToPDF(out);
					out.close();
				} catch (IOException e) {
					UIMessage.errorDialogSaving(null);
				}
			}
		}
	}

	/**
	 * fireAction
	 * 
	 * @param event
	 */
	private void fireAction(final EditorEvent event) {
		final String method = "fireAction";
		logger.entering(CLAZZ, method);
		IEditorActionListener[] listeners = null;
		// Listeners are copied under the list's lock and called outside it, so a listener may
		// register or remove listeners while an event is dispatched.
		synchronized (actionListener) {
			listeners = (IEditorActionListener[]) this.actionListener
					.toArray(new IEditorActionListener[this.actionListener
							.size()]);
		}
		for (int i = 0; i < listeners.length; i++) {
			final IEditorActionListener listener = listeners[i];
			// Each listener runs through SafeRunner, so one failing listener is logged and the
			// rest still run.
			SafeRunner.run(new ISafeRunnable() {
				public void handleException(Throwable t) {
					logger.logp(Level.WARNING, CLAZZ, method,
							"Failed to run handleAction.", t);
				}

				public void run() throws Exception {
					listener.handleAction(event);
				}
			});
		}
		logger.exiting(CLAZZ, method);
	}

	private void firePreViewClose() {
		final String method = "firePreViewClose";
		logger.entering(CLAZZ, method);
		// View-close hooks go to every extension editor; the document hooks below reach only
		// IExtendEditor2 instances.
		IExtendEditor[] extendEditors = ExtendEditors.INSTANCE
				.getExtendEditors();
		for (int i = 0; i < extendEditors.length; i++) {
			final IExtendEditor editor = extendEditors[i];
			SafeRunner.run(new ISafeRunnable() {
				public void handleException(Throwable t) {
					logger.logp(Level.WARNING, CLAZZ, method,
							"Failed to run firePreViewClose", t);
				}

				public void run() throws Exception {
					editor.preViewClose(SEditorAbstractView.this);

				}
			});
		}
		logger.exiting(CLAZZ, method);
	}

	private void firePostViewClose() {
		final String method = "firePostViewClose";
		logger.entering(CLAZZ, method);
		IExtendEditor[] extendEditors = ExtendEditors.INSTANCE
				.getExtendEditors();
		for (int i = 0; i < extendEditors.length; i++) {
			final IExtendEditor editor = extendEditors[i];
			SafeRunner.run(new ISafeRunnable() {
				public void handleException(Throwable t) {
					logger.logp(Level.WARNING, CLAZZ, method,
							"Failed to run firePostViewClose", t);
				}

				public void run() throws Exception {
					editor.postViewClose(SEditorAbstractView.this);
				}
			});
		}
		logger.exiting(CLAZZ, method);
	}

	private void firePreDocumentOpen() {
		final String method = "firePreDocumentOpen";
		logger.entering(CLAZZ, method);
		IExtendEditor[] extendEditors = ExtendEditors.INSTANCE
				.getExtendEditors();
		for (int i = 0; i < extendEditors.length; i++) {
			final IExtendEditor editor = extendEditors[i];
			// Editors that are not IExtendEditor2 are skipped for this hook.
			if (editor instanceof IExtendEditor2) {
				SafeRunner.run(new ISafeRunnable() {
					public void handleException(Throwable t) {
						logger.logp(Level.WARNING, CLAZZ, method,
								"Failed to run firePreDocumentOpen", t);
					}

					public void run() throws Exception {
						IExtendEditor2 editor2 = (IExtendEditor2) editor;
						editor2.preDocumentOpen(SEditorAbstractView.this);
					}
				});
			}
		}
		logger.exiting(CLAZZ, method);
	}

	private void firePostDocumentOpen() {
		final String method = "firePostDocumentOpen";
		logger.entering(CLAZZ, method);
		IExtendEditor[] extendEditors = ExtendEditors.INSTANCE
				.getExtendEditors();
		for (int i = 0; i < extendEditors.length; i++) {
			final IExtendEditor editor = extendEditors[i];
			if (editor instanceof IExtendEditor2) {
				SafeRunner.run(new ISafeRunnable() {
					public void handleException(Throwable t) {
						logger.logp(Level.WARNING, CLAZZ, method,
								"Failed to run firePostDocumentOpen", t);
					}

					public void run() throws Exception {
						IExtendEditor2 editor2 = (IExtendEditor2) editor;
						editor2.postDocumentOpen(SEditorAbstractView.this);
					}
				});
			}
		}
		logger.exiting(CLAZZ, method);
	}

	private void firePreDocumentClose() {
		final String method = "firePreDocumentClose";
		logger.entering(CLAZZ, method);
		IExtendEditor[] extendEditors = ExtendEditors.INSTANCE
				.getExtendEditors();
		for (int i = 0; i < extendEditors.length; i++) {
			final IExtendEditor editor = extendEditors[i];
			if (editor instanceof IExtendEditor2) {
				SafeRunner.run(new ISafeRunnable() {
					public void handleException(Throwable t) {
						logger.logp(Level.WARNING, CLAZZ, method,
								"Failed to run firePreDocumentClose", t);
					}

					public void run() throws Exception {
						IExtendEditor2 editor2 = (IExtendEditor2) editor;
						editor2.preDocumentClose(SEditorAbstractView.this);
					}
				});
			}
		}
		logger.exiting(CLAZZ, method);
	}

	private void firePostDocumentClose() {
		final String method = "firePostDocumentClose";
		logger.entering(CLAZZ, method);
		IExtendEditor[] extendEditors = ExtendEditors.INSTANCE
				.getExtendEditors();
		for (int i = 0; i < extendEditors.length; i++) {
			final IExtendEditor editor = extendEditors[i];
			if (editor instanceof IExtendEditor2) {
				SafeRunner.run(new ISafeRunnable() {
					public void handleException(Throwable t) {
						logger.logp(Level.WARNING, CLAZZ, method,
								"Failed to run firePostDocumentClose", t);
					}

					public void run() throws Exception {
						IExtendEditor2 editor2 = (IExtendEditor2) editor;
						editor2.postDocumentClose(SEditorAbstractView.this);
					}
				});
			}
		}
		logger.exiting(CLAZZ, method);
	}

	/**
	 * Returned by getAdapter for IEditorDelegate; null until setDelegate is called.
	 */
	private IEditorDelegate editorDelegate;

	public void setDelegate(IEditorDelegate delegate) {
		this.editorDelegate = delegate;
	}

	/**
	 * Returns false, so the workbench offers no Save As for this part; Save As is handled through
	 * preSaveAs.
	 */
	public boolean isSaveAsAllowed() {
		return false;
	}
	
	/**
	 * When false, preViewClose shows no save prompt and the view closes without saving.
	 */
	private boolean promptSaveDialogEnabled = true;
	
	public void setPromptSaveDialogEnabled(boolean enabled){
		promptSaveDialogEnabled = enabled;
	}
	
	public boolean getPromptSaveDialogEnabled(){
		return promptSaveDialogEnabled;
	}

}
