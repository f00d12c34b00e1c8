/*
 * Adapts an Eclipse view part to RichDocumentView: executeOperation runs new, load, close, save
 * and save-as operations against the part's IDocumentable adapter and tells registered
 * OperationListeners before and after. New, load and close are refused unless a separate delegate
 * view was given, and that delegate is what listeners receive. Save and save-as fire only their
 * before-event directly; their after-event comes from the editor's action events through
 * EditorActionListener, which reuses the operation held in cachedOperation while executeOperation
 * is still running. updateUI and disableUI show or hide the workbench action sets that match the
 * loaded document's type.
 */
package com.ibm.productivity.tools.standalone.api.internal;

import com.ibm.productivity.tools.common.Document;
import com.ibm.productivity.tools.common.DocumentFactory;
import com.ibm.productivity.tools.common.EditorEvent;
import com.ibm.productivity.tools.common.EditorProvider;
import com.ibm.productivity.tools.common.IDocumentable;
import com.ibm.productivity.tools.common.IEditorActionListener;
import com.ibm.productivity.tools.core.internal.core.util.BarStatusManager;
import com.ibm.productivity.tools.core.viewer.IRichDocumentViewer;
import com.ibm.productivity.tools.service.IEmbeddedEditorDescriptor;
import com.ibm.productivity.tools.standalone.SEditorPlugin;
import com.ibm.productivity.tools.standalone.common.FileTypeManager;
import com.ibm.productivity.tools.standalone.common.FilterRecord;
import com.ibm.productivity.tools.standalone.views.SEditorAbstractView;
import com.ibm.productivity.tools.ui.views.RichDocumentType;
import com.ibm.productivity.tools.ui.views.RichDocumentView;
import com.ibm.productivity.tools.ui.views.internal.operations.LoadOperationImpl;
import com.ibm.productivity.tools.ui.views.internal.operations.NewOperationImpl;
import com.ibm.productivity.tools.ui.views.operations.CloseOperation;
import com.ibm.productivity.tools.ui.views.operations.LoadOperation;
import com.ibm.productivity.tools.ui.views.operations.NewOperation;
import com.ibm.productivity.tools.ui.views.operations.Operation;
import com.ibm.productivity.tools.ui.views.operations.OperationFactory;
import com.ibm.productivity.tools.ui.views.operations.OperationListener;
import com.ibm.productivity.tools.ui.views.operations.SaveAsOperation;
import com.ibm.productivity.tools.ui.views.operations.SaveOperation;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Path;
import org.eclipse.ui.ISaveablePart;
import org.eclipse.ui.IViewPart;

/**
 * RichDocumentViewImp implements the {@link RichDocumentView} interface.
 * 
 * 
 */
public class RichDocumentViewImp implements RichDocumentView {
	
	/**
	 * Action set ID for the spreadsheet page setup.
	 */
	private static final String SPREADSHEET_PAGESETUP = "com.ibm.productivity.tools.spreadsheet.pagesetup"; //$NON-NLS-1$
	
	/**
	 * Action set ID for the presentation page setup.
	 */
	private static final String PRESENTATION_PAGESETUP = "com.ibm.productivity.tools.presentation.pagesetup";	 //$NON-NLS-1$
	
	/**
	 * Action set ID for the writer page setup.
	 */
	private static final String WRITER_PAGESETUP = "com.ibm.productivity.tools.writer.pagesetup"; //$NON-NLS-1$
	
	/**
	 * Action set ID for the file common.
	 */
	private static final String FILE_COMMON = "com.ibm.productivity.tools.standalone.file.common"; //$NON-NLS-1$
	
	/**
	 * IWorkbenchPart object.
	 */
	IViewPart part = null;
	
	/**
	 * RichDocumentView object.
	 */
	private RichDocumentView view;
	
	/**
	 * IDocumentable object.
	 */
	private IDocumentable documentable = null;
	
	/**
	 * {@link OperationListener} listeners.
	 */
	private List listeners = new ArrayList();
	
	/**
	 * Configuration table.
	 */
	private Map configMap;
	
	/**
	 * IEditorActionListener listener.
	 */
	private IEditorActionListener editorListener;
	
	/**
	 * Cached operation.
	 */
	private Operation cachedOperation = null;
	
	/**
	 * The ActionSet IDs.
	 */
	private String[] actionSetIds = {
			null,
			"com.ibm.productivity.tools.spreadsheet.actionSet.menu", //$NON-NLS-1$
			"com.ibm.productivity.tools.writer.actionSet.menu", //$NON-NLS-1$
			"com.ibm.productivity.tools.presentation.actionSet.menu", //$NON-NLS-1$
			"com.ibm.productivity.tools.chart.actionSet.menu" //$NON-NLS-1$
	};
	
	/**
	 * EditorActionListener class manages the IEditorActionListener listener.
	 */
	class EditorActionListener implements IEditorActionListener {

		/**
		 * Handles the editor action listener.
		 * 
		 * @param event
		 *            the editor event
		 */
		public void handleAction(EditorEvent event) {
			// Only save and save-as events produce an operation; any other event type leaves oper
			// null and nothing is fired. No before-event is sent from here, so a save started
			// outside executeOperation reaches listeners only as an after-event.
			Operation oper = null;
			switch (event.eventType) {
			case 0: // save
				// While executeOperation is running a save, the caller's own operation object is
				// reported; otherwise a new one is made through the factory.
				if (cachedOperation == null)
					oper = OperationFactory.createSaveOperation(false);
				else
					oper = cachedOperation;
				break;
			case 1: // save as
				if (cachedOperation == null)
					oper = OperationFactory.createSaveAsOperation(new File(
							event.newDocument.getURI()).getAbsolutePath());
				else
					oper = cachedOperation;
				break;
			default:
			}
			if (oper != null)
				fireAfterListener(oper);
		}
	}
	
	/**
	 * Creates a RichDocumentViewImp instance.
	 * 
	 * @param part
	 *            the IViewPart
	 */
	public RichDocumentViewImp(IViewPart part) {

		// The IDocumentable adapter is looked up once and reused by every operation and by
		// listener registration.
		this.part = part;
		// With no delegate, the wrapper is its own view: listeners receive this object, and new,
		// load and close are refused.
		view = this;
		documentable = (IDocumentable) part.getAdapter(IDocumentable.class);
		editorListener = new EditorActionListener();
	}
	
	/**
	 * Creates a RichDocumentViewImp instance.
	 * 
	 * @param part
	 *            {@link IViewPart}
	 * @param view
	 *            {@link RichDocumentView}
	 */
	public RichDocumentViewImp(IViewPart part, RichDocumentView view) {
		this(part);
		// Replaces the self-reference set by the other constructor, so view != this and new, load
		// and close become available.
		this.view = view;
	}
	
	/**
	 * Adds OperationListener listener.
	 * 
	 * @see com.ibm.productivity.tools.ui.views.RichDocumentView#addOperationListener(com.ibm.productivity.tools.ui.views.operations.OperationListener)
	 */
	public void addOperationListener(OperationListener listener) {
		// The editor listener is registered only when the list goes from empty to one entry, and
		// removeOperationListener unregisters it when the list becomes empty, so there is one
		// registration however many operation listeners exist.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
			if (listeners.size() == 1)
				documentable.registerActionListener(editorListener);
		}
	}
	
	/**
	 * Execute operation.
	 * 
	 * @see com.ibm.productivity.tools.ui.views.RichDocumentView#executeOperation(com.ibm.productivity.tools.ui.views.operations.Operation)
	 */
	public void executeOperation(Operation operation)
			throws UnsupportedOperationException {
		// The finally block clears cachedOperation on every exit, including the exceptions thrown
		// below, so a later editor event does not pick up an operation from an earlier call.
		try {
			// new operation
			if (operation instanceof NewOperation) {
				if (view == this) {
					throw new UnsupportedOperationException(
							"This view doesn't support NewOperation."); //$NON-NLS-1$
				}
				// Before-listeners fire ahead of document creation, so they run even when load
				// later reports failure.
				this.fireBeforeListener(operation);
				RichDocumentType type = ((NewOperation) operation).getType();
				String doctype = null;
				// The operation's type becomes the type string that embedded editor descriptors
				// report, so the matching editor can build the blank document.
				if (type == RichDocumentType.DOCUMENT_TYPE) {
					doctype = "document"; //$NON-NLS-1$
				} else if (type == RichDocumentType.SPREADSHEET_TYPE) {
					doctype = "spreadsheet"; //$NON-NLS-1$
				} else if (type == RichDocumentType.PRESENTATION_TYPE) {
					doctype = "presentation"; //$NON-NLS-1$
				}
				IEmbeddedEditorDescriptor[] descs = SEditorPlugin.getDefault()
						.getEditorService().getEmbeddedEditor();
				Document doc = null;
				// The first descriptor whose type matches creates the document, with a null first
				// argument and an empty config; later matches are skipped. If none matches, doc
				// stays null and is still handed to load.
				for (int i = 0; i < descs.length; i++) {
					if (doctype.equals(descs[i].getType())) {
						EditorProvider provider = descs[i].getEditorProvider();
						doc = provider.createDocument(null, Collections.EMPTY_MAP);
						break;
					}
				}
				// The UNO model is stored and the UI refreshed only when load reports success;
				// after-listeners are told either way, so the after-event alone does not mean the
				// document loaded.
				if (documentable.load(doc)) {
					((NewOperationImpl) operation).setUNOModel(this
							.getUNOModel());
					updateUI();
				}
				this.fireAfterListener(operation);
			}// load operation
			else if (operation instanceof LoadOperation) {
				if (view == this) {
					throw new UnsupportedOperationException(
							"This view doesn't support LoadOperation."); //$NON-NLS-1$
				}
				this.fireBeforeListener(operation);
				Map config = new HashMap();
				// A relative name is resolved against the working directory. Loading /tmp/plan.ott
				// with getAsTemplate() true gives uri file:/tmp/plan.ott and config
				// {newFromTemplate="true"}.
				URI uri = new File(((LoadOperation) operation).getFileName())
						.toURI();
				config.put("newFromTemplate", String.valueOf(((LoadOperation) operation).getAsTemplate())); //$NON-NLS-1$
				Document doc = DocumentFactory.create(
						uri, config);
				// A document without a URI is rejected as an unsupported format after the
				// before-listeners have run, and no after-event follows.
				if (doc != null && doc.getURI() == null) {
					throw new UnsupportedOperationException(
					"Unsupported file format."); //$NON-NLS-1$
				}
				if (documentable.load(doc)) {
					((LoadOperationImpl) operation).setUNOModel(getUNOModel());
					updateUI();
				}
				this.fireAfterListener(operation);
			} else if (operation instanceof CloseOperation) {
				if (view == this) {
					throw new UnsupportedOperationException(
							"This view doesn't support CloseOperation."); //$NON-NLS-1$
				}
				this.fireBeforeListener(operation);
				// This local view shadows the field; the after-listeners below still receive the
				// field's view.
				SEditorAbstractView view = (SEditorAbstractView)part.getAdapter(SEditorAbstractView.class);
				// Saving before close happens only when the part is dirty, the view adapter exists
				// and the operation asks for a prompt. preViewClose(false) returning 0 saves
				// first; any other result, or no prompt, goes straight on to closing without
				// saving.
				if (((ISaveablePart) part).isDirty() && view != null) {
					if (((CloseOperation) operation).isPrompt()) {
						int result = view.preViewClose(false);
						if (result == 0) {
							view.doSave(null);
						}
					}
				}
				this.disableUI();
				documentable.close();
				this.fireAfterListener(operation);
			} else if (operation instanceof SaveOperation) {
				// The format is checked first, so an unsupported filter throws before any listener
				// is told. The operation is cached before the before-event and the save, so an
				// editor save event arriving during documentable.save reports this same object; no
				// after-event is fired here.
				checkSaveFormat(operation);
				this.cachedOperation = operation;
				this.fireBeforeListener(operation);
				documentable.save(((SaveOperation) operation).getSilentMode());
			} else if (operation instanceof SaveAsOperation) {
				checkSaveFormat((SaveAsOperation) operation);
				URI uri = new File(((SaveAsOperation) operation).getFileName())
						.toURI();
				Document newdoc = DocumentFactory.create(uri, Collections.EMPTY_MAP);
				// If no document can be made for the target URI, nothing is cached or fired and
				// IllegalArgumentException is thrown.
				if (newdoc != null) {
					this.cachedOperation = operation;
					this.fireBeforeListener(operation);
					// The format string picks the filter name passed to saveAs, ignoring case: a
					// format of "XLS" gives "Microsoft Excel 97/2000/XP". Any format not listed
					// falls back to "Text".
					String ext = newdoc.getFormat();
					String filter = "";
					if (ext.equalsIgnoreCase("odt"))
						filter = "OpenDocument Text";
					else if (ext.equalsIgnoreCase("ott"))
						filter = "OpenDocument Text Template";
					else if (ext.equalsIgnoreCase("doc"))
						filter = "Microsoft Word 97/2000/XP";
					else if (ext.equalsIgnoreCase("rtf"))
						filter = "Rich Text Format";
					else if (ext.equalsIgnoreCase("ods"))
						filter = "OpenDocument Spreadsheet";
					else if (ext.equalsIgnoreCase("ots"))
						filter = "OpenDocument Spreadsheet Template";
					else if (ext.equalsIgnoreCase("xls"))
						filter = "Microsoft Excel 97/2000/XP";
					else if (ext.equalsIgnoreCase("odp"))
						filter = "OpenDocument Presentation";
					else if (ext.equalsIgnoreCase("otp"))
						filter = "OpenDocument Presentation Template";
					else if (ext.equalsIgnoreCase("ppt"))
						filter = "Microsoft PowerPoint 97/2000/XP";
					else if (ext.equalsIgnoreCase("txt"))
						filter = "Text";
					else if (ext.equalsIgnoreCase("csv"))
						filter = "Text CSV";
					else
						filter = "Text";
					documentable.saveAs(newdoc, filter, true);
				} else {
					throw new IllegalArgumentException(
							"Invalid file name."); //$NON-NLS-1$
				}
			}
		} finally {
			cachedOperation = null;
		}
	}

	/**
	 * Checks the save format is valid or not.
	 * 
	 * @param operation
	 *            the operation
	 */
	private void checkSaveFormat(Operation operation) {
		// The extension is the text after the last dot: "q3.report.ods" gives "ods". A name with
		// no dot, such as "report", or ending in a dot, such as "report.", is rejected before the
		// filter list is consulted.
		if (operation instanceof SaveAsOperation) {
			String fileName = ((SaveAsOperation) operation).getFileName();
			int index = fileName.lastIndexOf(".");
			if (index == -1 || index == fileName.length() - 1) {
				throw new IllegalArgumentException(
						"Invalid file name."); //$NON-NLS-1$
			}
			String ext = fileName.substring(index + 1);
			// Both branches need part to be an SEditorAbstractView, since its filter type decides
			// which extensions or save-backs are allowed.
			FilterRecord[] filters = FileTypeManager
					.getSupportFilterRecsByFilterType(((SEditorAbstractView)part).getFilterType());
			if (!containsExtension(filters, ext)) {
				throw new UnsupportedOperationException(
						"Unsupported file format."); //$NON-NLS-1$
			}
		} else if (operation instanceof SaveOperation) {
			// A plain save is allowed only when the part's current filter type supports saving
			// back to its own format.
			String filter = ((SEditorAbstractView)part).getFilterType();
			if (!FileTypeManager.isSupportSavebackByFilter(filter)) {
				throw new UnsupportedOperationException(
						"Unsupported file format."); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Check the file extension.
	 * 
	 * @param filters
	 *            the filter records
	 * @param ext
	 *            the file extension
	 * @return true when the file extension is valid
	 */
	private boolean containsExtension(FilterRecord[] filters, String ext) {
		// A linear, case-insensitive match on each record's filterExt; an empty array gives false,
		// which checkSaveFormat turns into an unsupported-format error.
		for (int i = 0; i < filters.length; i++) {
			FilterRecord record = filters[i];
			if (record.filterExt.equalsIgnoreCase(ext)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Update the UI.
	 */
	private void updateUI() {
		boolean showMenu = true;
		boolean showToolbar = true;
		IRichDocumentViewer viewer = (IRichDocumentViewer) part
				.getAdapter(IRichDocumentViewer.class);
		if (viewer != null) {
			BarStatusManager.getSuperODCControl();
			if (showMenu) {
				viewer
						.setActionSetName(actionSetIds);
				part.getSite().getPage().showActionSet(FILE_COMMON);
				// The common file set is always shown; a page setup set is added only for type
				// codes 1, 2 and 3, so any other code gets the common set alone.
				switch (viewer.getDocument().getDocumentType()) {
				case 1:
					part.getSite().getPage().showActionSet(SPREADSHEET_PAGESETUP);
					break;
				case 2:
					part.getSite().getPage().showActionSet(WRITER_PAGESETUP);
					break;
				case 3:
					part.getSite().getPage().showActionSet(PRESENTATION_PAGESETUP);
					break;
				}
			} else {
				viewer.setActionSetName(null);
			}
		}
	}

	/**
	 * Disable the UI.
	 */
	private void disableUI() {
		IRichDocumentViewer viewer = (IRichDocumentViewer) part
				.getAdapter(IRichDocumentViewer.class);
		if (viewer != null) {
			BarStatusManager.getSuperODCControl();
			// All four sets are hidden without checking the type, since updateUI may have shown
			// any one of the page setup sets.
			viewer.setActionSetName(null);
			part.getSite().getPage().hideActionSet(FILE_COMMON);
			part.getSite().getPage().hideActionSet(WRITER_PAGESETUP);
			part.getSite().getPage().hideActionSet(PRESENTATION_PAGESETUP);
			part.getSite().getPage().hideActionSet(SPREADSHEET_PAGESETUP);
		}
	}

	/**
	 * Retrieves the configuration table.
	 * 
	 * @see com.ibm.productivity.tools.ui.views.RichDocumentView#getConfigMap()
	 */
	public Map getConfigMap() {
		return configMap;
	}
	
	/**
	 * Retrieves the UNO model.
	 * 
	 * @see com.ibm.productivity.tools.ui.views.RichDocumentView#getUNOModel()
	 */
	public Object getUNOModel() {
		// Null when the part has no viewer adapter; otherwise the model is read through the
		// viewer's office control and frame.
		IRichDocumentViewer viewer = (IRichDocumentViewer) part
				.getAdapter(IRichDocumentViewer.class);
		if (viewer != null) {
			return viewer.getODCControl().getOfficeFrame().GetXDocument();
		} else {
			return null;
		}
	}
	
	/**
	 * Remove the OperationListener listener.
	 * 
	 * @see com.ibm.productivity.tools.ui.views.RichDocumentView#removeOperationListener(com.ibm.productivity.tools.ui.views.operations.OperationListener)
	 */
	public void removeOperationListener(OperationListener listener) {
		// The editor listener is unregistered whenever the list ends up empty, including when the
		// removed listener was never present.
		listeners.remove(listener);
		if (listeners.size() == 0)
			documentable.removeActionListener(editorListener);
	}

	/**
	 * Set the configuration table.
	 * 
	 * @see com.ibm.productivity.tools.ui.views.RichDocumentView#setConfigMap(java.util.Map)
	 */
	public void setConfigMap(Map configMap) {
		this.configMap = configMap;
	}

	/**
	 * Fire the before listener.
	 * 
	 * @param oper the operation
	 */
	private void fireBeforeListener(Operation oper) {
		// Listeners are copied to an array first, so one that adds or removes listeners during the
		// callback does not disturb this loop; each receives the operation and the field view.
		OperationListener[] olisteners = (OperationListener[]) listeners
				.toArray(new OperationListener[listeners.size()]);
		for (int i = 0; i < olisteners.length; i++)
			olisteners[i].beforeExecute(oper, view);
	}

	/**
	 * Fires after listener.
	 * 
	 * @param oper
	 *            the operation
	 */
	private void fireAfterListener(Operation oper) {
		OperationListener[] olisteners = (OperationListener[]) listeners
				.toArray(new OperationListener[listeners.size()]);
		for (int i = 0; i < olisteners.length; i++)
			olisteners[i].afterExecute(oper, view);
	}

	/**
	 * Retrieves the document type.
	 * 
	 * @see com.ibm.productivity.tools.ui.views.RichDocumentView#getDocumentType()
	 */
	public RichDocumentType getDocumentType() {
		RichDocumentType type = null;
		IRichDocumentViewer viewer = (IRichDocumentViewer) part
				.getAdapter(IRichDocumentViewer.class);
		if (viewer != null) {
			// Uses the same codes as updateUI; a missing viewer or any code other than 1, 2 or 3
			// gives null.
			switch (viewer.getDocument().getDocumentType()) {
			case 1:
				type = RichDocumentType.SPREADSHEET_TYPE;
				break;
			case 2:
				type = RichDocumentType.DOCUMENT_TYPE;
				break;
			case 3:
				type = RichDocumentType.PRESENTATION_TYPE;
				break;
			}
		}
		return type;
	}

	/**
	 * Retrieves the file path.
	 * 
	 * @return the file path
	 */
	public String getFilePath() {
		String filePath = null;
		Document document = (Document)part.getAdapter(Document.class);

			// Null unless the part adapts to a Document with a URI. The URI becomes a URL path and
			// then a path with the platform's separators, so file:/tmp/a.odt gives /tmp/a.odt on
			// Unix.
			if (document != null && document.getURI() != null) {
				Path path = null; 
				try {
					path = new Path(document.getURI().toURL().getPath());
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				filePath = path.toOSString();
			}

		return filePath;
	}
}
