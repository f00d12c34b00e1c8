/*
 * Builds the wrappers for a view part: create wraps it in a UserDefinedView, and createWrap wraps
 * it in a RichDocumentViewImp.
 */
package com.ibm.productivity.tools.standalone.api.internal;

import com.ibm.productivity.tools.service.EditorDelegate;
import com.ibm.productivity.tools.ui.views.RichDocumentView;

import org.eclipse.ui.IViewPart;

/**
 * EditorDelegateImp class manages the editor delegate.
 * 
 */
public class EditorDelegateImp implements EditorDelegate{

	public IViewPart create(IViewPart part) {
		return new UserDefinedView(part);
	}

	public Object createWrap(IViewPart part, Object obj) {
		Object rt = null;
		
		// Only a RichDocumentView becomes the delegate view; any other object, null included,
		// gives a wrapper that acts as its own view.
		if( obj != null && obj instanceof RichDocumentView){
			rt = new RichDocumentViewImp(part, (RichDocumentView)obj);
		}else{
			rt = new RichDocumentViewImp(part);	
		}
		
		return rt;
	}

}
