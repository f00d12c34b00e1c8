/*
 * Supplies workbench selections for an editor view part. Each selection wraps the part and, when
 * adapted, builds on demand a URI provider, a view selection or a content selection for that part.
 * Listeners added here are told of a fresh selection whenever setSelection is called.
 */
package com.ibm.productivity.tools.standalone.views;

import com.ibm.productivity.tools.common.Document;
import com.ibm.productivity.tools.service.IEmbeddedEditorDescriptor;
import com.ibm.productivity.tools.standalone.SEditorPlugin;
import com.ibm.productivity.tools.ui.views.RichDocumentContentSelection;
import com.ibm.productivity.tools.ui.views.RichDocumentViewSelection;
import com.ibm.rcp.ui.launcher.IURIProvider;
import com.ibm.rcp.ui.launcher.URIProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IViewPart;

public class SEditorSlectionProvider implements ISelectionProvider {
	private IViewPart part;
	
	/**
	 * Adaptable selection whose adapters are all built from the enclosing provider's part, not
	 * from the wrapped element.
	 */
	private class SODCStructuredSelection extends StructuredSelection implements IAdaptable {
		
		public SODCStructuredSelection(Object element) {
			super(element);
		}
		/**
		 * Classes match by identity, so any other class, subclasses included, yields null. A new
		 * view or content selection object is made on each call.
		 */
		public Object getAdapter(Class clazz) {
			if(clazz == IURIProvider.class){
				return getIURIProviderInstance();
			}else if(clazz == RichDocumentViewSelection.class){
				return new ViewSelectionImpl(part);
			}else if(clazz == RichDocumentContentSelection.class){
				return new ContentSelectionImpl(part);
			}else{
				return null;
			}
		}
		
		/**
		 * Returns the selection itself rather than the part, so callers that adapt the first
		 * element reach getAdapter.
		 */
		public Object getFirstElement(){
			return this;
		}
	}
	

	List listeners = new ArrayList();
	
	public SEditorSlectionProvider(IViewPart part){
		this.part = part;
	}
	
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		listeners.add(listener);
	}

	public ISelection getSelection() {		
		return new SODCStructuredSelection(part);
	}

	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		listeners.remove(listener);
	}

	/**
	 * The passed selection plays no part. All listeners, in insertion order, receive one event
	 * built from the part, and with no listeners nothing is created.
	 */
	public void setSelection(ISelection selection) {
		int size = listeners.size();
		if(size == 0)
			return;
		
		SelectionChangedEvent event = new SelectionChangedEvent(this, new SODCStructuredSelection(part));
		for(int i = 0; i<size; i++){
			ISelectionChangedListener notifyListner = (ISelectionChangedListener)listeners.get(i);
			notifyListner.selectionChanged(event);
		}
	}
	
	/**
	 * Gives null for a missing or new document or for one without a URI. The icon comes from the
	 * first embedded editor whose view ID equals the part's view site ID, falling back to the
	 * missing-image descriptor.
	 */
	private IURIProvider getIURIProviderInstance() {
		URIProvider uriProvider = null;
		String name = null;

		Document document = (Document) part.getAdapter(Document.class);
		if (document != null && !document.isNew())
			name = document.getName();
		else
			return null;
		
		if (document.getURI() != null) {
			ImageDescriptor desc = null;
			final IEmbeddedEditorDescriptor[] descs = SEditorPlugin.getDefault()
					.getEditorService().getEmbeddedEditor();
			for(int i = 0; i< descs.length; i++){
				if (descs[i].getEditorProvider().getViewID().equals(part.getViewSite().getId())) {
					desc = descs [i].getEditorProvider().getImageDescriptor();
					break;
				}

			}
			if(desc == null)
				desc = ImageDescriptor.getMissingImageDescriptor();
			uriProvider = new URIProvider(name, document.getURI(), desc);
		} else
			return null;

		return uriProvider;
	}
}
