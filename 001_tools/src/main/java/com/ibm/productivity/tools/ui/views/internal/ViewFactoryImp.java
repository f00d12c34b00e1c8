/*
 * Maps editor view parts to their RichDocumentView wrappers, and opens, lists and closes editors
 * through OSGi services. getRichView makes each wrapper once through EditorDelegate and keeps it
 * in a weak map keyed by the part. getViews fills that map for all open editors. closeView finds
 * the part again in the map before closing it through EditorService. Each call looks the services
 * up again, and a missing service makes the call return null, an empty array or nothing.
 */
package com.ibm.productivity.tools.ui.views.internal;

import com.ibm.productivity.tools.common.IDocumentable;
import com.ibm.productivity.tools.service.EditorDelegate;
import com.ibm.productivity.tools.service.EditorService;
import com.ibm.productivity.tools.ui.views.RichDocumentType;
import com.ibm.productivity.tools.ui.views.RichDocumentView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.ui.ISaveablePart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

/**
 * Makes the {@link RichDocumentView} of each editor view, once per view, and opens and closes views
 * through the EditorService.
 */
public class ViewFactoryImp {

	/**
	 * Weak keys: a part that is no longer referenced drops out together with its wrapper.
	 */
	private final Map views = new WeakHashMap();

	/**
	 * @return the one RichDocumentView of the part, made by the EditorDelegate service on the
	 *         first call; null when that service is missing
	 */
	public synchronized RichDocumentView getRichView(IViewPart part) {
		RichDocumentView view = (RichDocumentView) views.get(part);
		if (view == null) {
			EditorDelegate delegate = (EditorDelegate) getService(EditorDelegate.class);
			if (delegate != null) {
				// The wrapper is stored only when it is made; without the service nothing is
				// stored, and the next call tries again.
				view = (RichDocumentView) delegate.createWrap(part, null);
				views.put(part, view);
			}
		}
		return view;
	}

	/**
	 * Opens a view on a new document of the type. An envelope is a text document.
	 */
	public RichDocumentView openView(RichDocumentType type) {
		Map properties = new HashMap();
		// ENVELOPE_TYPE has no type of its own in the properties; it opens as document with
		// newEnvelope=true.
		if (type == RichDocumentType.ENVELOPE_TYPE) {
			properties.put("type", RichDocumentType.DOCUMENT_TYPE.toString()); //$NON-NLS-1$
			properties.put("newEnvelope", String.valueOf(true)); //$NON-NLS-1$
		} else {
			properties.put("type", type.toString()); //$NON-NLS-1$
		}
		EditorService service = (EditorService) getService(EditorService.class);
		// The new part is adapted to RichDocumentView; a null part, or a part without that
		// adapter, gives null.
		return service == null ? null : toView(service.create(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), properties));
	}

	/**
	 * Opens a view on the file, or on a new document from it when asTemplate is set.
	 */
	public RichDocumentView openView(String fileName, boolean asTemplate) {
		Map properties = new HashMap();
		// The path becomes a file URI, with a relative path resolved against the working
		// directory.
		properties.put("uri", new File(fileName).toURI().toString()); //$NON-NLS-1$
		properties.put("newFromTemplate", String.valueOf(asTemplate)); //$NON-NLS-1$
		EditorService service = (EditorService) getService(EditorService.class);
		return service == null ? null : toView(service.open(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), properties));
	}

	/**
	 * @return the views of all open editors
	 */
	public RichDocumentView[] getViews() {
		List list = new ArrayList();
		EditorService service = (EditorService) getService(EditorService.class);
		IViewPart[] parts = service == null ? new IViewPart[0] : service.getEditors();
		for (int i = 0; i < parts.length; i++) {
			RichDocumentView view = getRichView(parts[i]);
			if (view != null) {
				list.add(view);
			}
		}
		return (RichDocumentView[]) list.toArray(new RichDocumentView[list.size()]);
	}

	/**
	 * Closes the view. With saveChanges a modified document is saved first; without, its changes
	 * are dropped. A document that can't be saved silently is offered to the user instead.
	 */
	public void closeView(RichDocumentView view, boolean saveChanges) {
		// findPart searches only the wrappers made by getRichView, so a view that was never
		// recorded there is not closed.
		IViewPart part = findPart(view);
		EditorService service = (EditorService) getService(EditorService.class);
		if (part == null || service == null) {
			return;
		}
		if (saveChanges) {
			if (part instanceof ISaveablePart && ((ISaveablePart) part).isDirty()) {
				try {
					((ISaveablePart) part).doSave(null);
				} catch (IllegalStateException e) {
					// a new document has no file yet; closing asks the user where to save it
				}
			}
		} else {
			IDocumentable documentable = (IDocumentable) part.getAdapter(IDocumentable.class);
			if (documentable != null) {
				documentable.close();
			}
		}
		service.close(part);
	}

	private synchronized IViewPart findPart(RichDocumentView view) {
		// A linear search by identity over the values, under the same lock as getRichView.
		for (Iterator it = views.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			if (entry.getValue() == view) {
				return (IViewPart) entry.getKey();
			}
		}
		return null;
	}

	private RichDocumentView toView(IViewPart part) {
		return part == null ? null : (RichDocumentView) part.getAdapter(RichDocumentView.class);
	}

	private static Object getService(Class clazz) {
		Bundle bundle = FrameworkUtil.getBundle(ViewFactoryImp.class);
		BundleContext context = bundle == null ? null : bundle.getBundleContext();
		ServiceReference ref = context == null ? null : context.getServiceReference(clazz.getName());
		// Null when this class was not loaded by a bundle, when the bundle has no context, or when
		// no service is registered under the class name.
		return ref == null ? null : context.getService(ref);
	}
}
