/*
 * Implements the editor service on top of the extension registry and the workbench. Descriptors
 * are read from the extension point once and cached; create matches the requested type, while open
 * asks each provider whether it supports the file. Both then call the provider's prepareOpen and,
 * when it agrees, openView, which places the view in an editor perspective, builds the advisor,
 * shows a view with a fresh secondary id and loads the document. getEditors finds document views
 * in every window through their IDocumentable adapter, and findOpened uses it to avoid showing one
 * file twice.
 */
package com.ibm.productivity.tools.service.internal;

import com.ibm.productivity.tools.common.Document;
import com.ibm.productivity.tools.common.DocumentFactory;
import com.ibm.productivity.tools.common.EditorProvider;
import com.ibm.productivity.tools.common.EditorView;
import com.ibm.productivity.tools.common.EditorViewAdvisor;
import com.ibm.productivity.tools.common.IDocumentable;
import com.ibm.productivity.tools.common.IEditorViewAdvisorFactory;
import com.ibm.productivity.tools.service.EditorService;
import com.ibm.productivity.tools.service.IEmbeddedEditorDescriptor;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

/**
 * The EditorService of the editors registered at the extension point
 * com.ibm.productivity.tools.standalone.embeddedEditors. Each document gets a view of its own: the
 * provider's view, with a new secondary id, in the provider's perspective.
 */
public class EditorServiceImpl implements EditorService {

	private static final String CLAZZ = EditorServiceImpl.class.getName();
	private static final Logger logger = Logger.getLogger("com.ibm.productivity.tools.standalone"); //$NON-NLS-1$

	public static final String EXTENSION_POINT = "com.ibm.productivity.tools.standalone.embeddedEditors"; //$NON-NLS-1$

	/**
	 * Null until getEmbeddedEditor first runs; later changes in the registry are not read again.
	 */
	private EmbeddedEditorDescriptor[] descriptors = null;

	/**
	 * Shared by all instances and only ever increased, so each view gets a secondary id ("1", "2",
	 * ...) that no earlier view used; this lets one view id show many documents at once.
	 */
	private static int viewCount = 0;

	public synchronized IEmbeddedEditorDescriptor[] getEmbeddedEditor() {
		if (descriptors == null) {
			IExtensionPoint point = Platform.getExtensionRegistry().getExtensionPoint(EXTENSION_POINT);
			// A missing extension point gives no editors rather than an error.
			IConfigurationElement[] elements = point == null ? new IConfigurationElement[0] : point.getConfigurationElements();
			descriptors = new EmbeddedEditorDescriptor[elements.length];
			for (int i = 0; i < elements.length; i++) {
				descriptors[i] = new EmbeddedEditorDescriptor(elements[i]);
			}
		}
		// A copy, so callers can't change the cached array.
		return (IEmbeddedEditorDescriptor[]) descriptors.clone();
	}

	public IViewPart create(IWorkbenchWindow window, Map properties) {
		// A missing "type" entry gives null, which matches no descriptor, so the call logs and
		// returns null.
		String type = (String) properties.get("type"); //$NON-NLS-1$
		IEmbeddedEditorDescriptor[] editors = getEmbeddedEditor();
		for (int i = 0; i < editors.length; i++) {
			EditorProvider provider = editors[i].getEditorProvider();
			if (editors[i].getType().equals(type) && provider != null) {
				// A new document has no URI; the open properties go along so the provider sees
				// flags such as "newFromTemplate".
				Document doc = provider.createDocument(null, properties);
				// The first descriptor of the type decides: a refusal returns null without trying
				// another editor of that type.
				if (!provider.prepareOpen(doc)) {
					return null;
				}
				return openView(window, (EmbeddedEditorDescriptor) editors[i], doc);
			}
		}
		logger.logp(Level.WARNING, CLAZZ, "create", "No editor for documents of type " + type); //$NON-NLS-1$ //$NON-NLS-2$
		return null;
	}

	/**
	 * A file that no editor supports goes to the first editor's provider, which tells the user.
	 */
	public IViewPart open(IWorkbenchWindow window, Map properties) {
		// The "uri" property must be present and well formed, since URI.create throws otherwise.
		URI uri = URI.create((String) properties.get("uri")); //$NON-NLS-1$
		IEmbeddedEditorDescriptor[] editors = getEmbeddedEditor();
		if (editors.length == 0) {
			return null;
		}
		// The first editor stays in charge when none supports the file, so its provider's
		// prepareOpen sees the fallback document.
		IEmbeddedEditorDescriptor editor = editors[0];
		Document doc = null;
		// Stops at the first provider that makes a document; a provider that throws is logged and
		// skipped.
		for (int i = 0; i < editors.length && doc == null; i++) {
			EditorProvider provider = editors[i].getEditorProvider();
			try {
				if (provider != null && provider.checkSupported(uri)) {
					editor = editors[i];
					doc = provider.createDocument(uri, properties);
				}
			} catch (IOException e) {
				logger.logp(Level.WARNING, CLAZZ, "open", "Can't read " + uri, e); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		if (doc == null) {
			// Never null: DocumentFactory falls back to its type-0 document, whose isNew is true.
			doc = DocumentFactory.create(uri, properties);
		}
		// A refusal means the document is open already or the user has been told why not: the view
		// already showing the file, when there is one, is brought forward and returned instead of
		// null.
		if (editor.getEditorProvider() == null || !editor.getEditorProvider().prepareOpen(doc)) {
			IViewPart opened = findOpened(doc);
			if (opened != null) {
				activate(opened);
			}
			return opened;
		}
		return openView(window, (EmbeddedEditorDescriptor) editor, doc);
	}

	/**
	 * @return the view that shows the same file, or null
	 */
	private IViewPart findOpened(Document doc) {
		IViewPart[] parts = getEditors();
		// The loop doesn't run for a new document, so new documents never match, and getURI is
		// compared only for documents that aren't new.
		for (int i = 0; i < parts.length && !doc.isNew(); i++) {
			Document shown = (Document) parts[i].getAdapter(Document.class);
			// URI equality decides, so two spellings of one path count as different files.
			if (shown != null && !shown.isNew() && doc.getURI().equals(shown.getURI())) {
				return parts[i];
			}
		}
		return null;
	}

	/**
	 * Shows a new view of the editor and loads the document into it, with the advisor told at each
	 * step. A view whose document doesn't load is closed again.
	 */
	private IViewPart openView(IWorkbenchWindow window, EmbeddedEditorDescriptor editor, Document doc) {
		EditorProvider provider = editor.getEditorProvider();
		// The provider may pick another window; a null answer falls back to the active window.
		window = provider.getValidWindow(window);
		if (window == null) {
			window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		}
		IViewPart part = null;
		EditorViewAdvisor advisor = null;
		try {
			IWorkbenchPage page = window.getActivePage();
			String perspectiveId = provider.getPerspectiveID();
			// A page reaches the views of its active perspective only (getViewReferences,
			// hideView), so the documents stay together in the editor perspective that is shown.
			if (perspectiveId != null && (page == null || page.getPerspective() == null
					|| !isEditorPerspective(page.getPerspective().getId()))) {
				page = PlatformUI.getWorkbench().showPerspective(perspectiveId, window);
			}
			// The configurer exists before the view, so the advisor can be built and initialized
			// before showView.
			EditorViewConfigurer configurer = new EditorViewConfigurer(doc, perspectiveId);
			IEditorViewAdvisorFactory factory = editor.getAdvisorFactory();
			if (factory != null) {
				advisor = factory.create(configurer);
				advisor.initialize();
			}
			// VIEW_ACTIVATE brings the new view forward; a PartInitException here is a
			// WorkbenchException, so the method logs and returns null.
			part = page.showView(provider.getViewID(), String.valueOf(++viewCount), IWorkbenchPage.VIEW_ACTIVATE);
			configurer.setViewPart(part);
			// Views that don't extend EditorView get no advisor and so no postViewClose call.
			if (part instanceof EditorView) {
				((EditorView) part).setEditorViewAdvisor(advisor);
			}
		} catch (WorkbenchException e) {
			logger.logp(Level.WARNING, CLAZZ, "openView", "Can't show view " + provider.getViewID(), e); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}
		if (advisor != null) {
			// preViewOpen and postViewOpen both run after showView has returned, so the view
			// exists in each.
			advisor.preViewOpen();
			advisor.postViewOpen();
			advisor.preDocumentOpen();
		}
		IDocumentable documentable = (IDocumentable) part.getAdapter(IDocumentable.class);
		// A view without the IDocumentable adapter, or whose load fails, is closed again and null
		// returned, so postDocumentOpen never runs for it.
		if (documentable == null || !documentable.load(doc)) {
			close(part);
			return null;
		}
		if (advisor != null) {
			advisor.postDocumentOpen();
		}
		return part;
	}

	/**
	 * @return whether the perspective is the perspective of one of the editors
	 */
	private boolean isEditorPerspective(String perspectiveId) {
		IEmbeddedEditorDescriptor[] editors = getEmbeddedEditor();
		for (int i = 0; i < editors.length; i++) {
			EditorProvider provider = editors[i].getEditorProvider();
			// A provider with a null perspective id never matches.
			if (provider != null && perspectiveId.equals(provider.getPerspectiveID())) {
				return true;
			}
		}
		return false;
	}

	public void activate(IViewPart part) {
		// Uses the view's own page, not the caller's window.
		part.getSite().getPage().activate(part);
	}

	/**
	 * A view that is closed already has no page, and nothing is done.
	 */
	public void close(IViewPart part) {
		if (part != null && part.getSite().getPage() != null) {
			part.getSite().getPage().hideView(part);
		}
	}

	/**
	 * @return the views of every window's pages that show a document
	 */
	public IViewPart[] getEditors() {
		List parts = new ArrayList();
		IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
		for (int i = 0; i < windows.length; i++) {
			IWorkbenchPage[] pages = windows[i].getPages();
			for (int j = 0; j < pages.length; j++) {
				IViewReference[] refs = pages[j].getViewReferences();
				for (int k = 0; k < refs.length; k++) {
					// getView(false) doesn't restore views the workbench hasn't created yet, so
					// such views are left out.
					IViewPart view = refs[k].getView(false);
					// The IDocumentable adapter is what marks a view as an editor, whatever its
					// class.
					if (view != null && view.getAdapter(IDocumentable.class) != null) {
						parts.add(view);
					}
				}
			}
		}
		return (IViewPart[]) parts.toArray(new IViewPart[parts.size()]);
	}
}
