/*
 * Connects editor view lifecycle callbacks to the EAF editor manager. Before a document opens in
 * an SEditorAbstractView, the code builds an SODCDelegate for that view, attaches it to the view
 * and registers it with EAF. After a view opens, the EAF context is refreshed once, and a listener
 * refreshes it again on each later event of type 1. The remaining lifecycle callbacks do nothing.
 */
package com.ibm.productivity.tools.standalone.eaf;

import com.ibm.productivity.tools.common.EditorEvent;
import com.ibm.productivity.tools.common.IDocumentable;
import com.ibm.productivity.tools.common.IEditorActionListener;
import com.ibm.productivity.tools.service.IExtendEditor2;
import com.ibm.productivity.tools.standalone.views.SEditorAbstractView;
import com.ibm.rcp.editor.addin.api.EAF;

import org.eclipse.ui.IViewPart;

public class EAFExtend implements IExtendEditor2 {
	
	public void postViewClose(IViewPart view) {
	}
	
	public void postViewOpen(IViewPart viewPart) {
		
		//update EAF about add new document
		EAF.getEditorManager().updateContext();//EAF api
		
		//refresh the EAF context again when the view reports event type 1
		((IDocumentable)viewPart).registerActionListener(new IEditorActionListener(){
			public void handleAction(EditorEvent event) {
				switch(event.eventType) {
				case 1 :
					EAF.getEditorManager().updateContext();
				break;
				}
			}
		});
	}

	public void preViewClose(IViewPart view) {
	}

	public void preViewOpen(IViewPart viewPart) {
	}
	
	public void postDocumentClose(IViewPart view) {
	}

	public void postDocumentOpen(IViewPart viewPart) {
	}
	
	public void preDocumentClose(IViewPart view) {
	}

	public void preDocumentOpen(IViewPart viewPart) {
		
		// Views of any other type get no delegate and are not registered here.
		if (viewPart instanceof SEditorAbstractView) {
			SODCDelegate delegate = new SODCDelegate(viewPart);
			((SEditorAbstractView)viewPart).setDelegate(delegate);
			EAF.register(delegate);//EAF api
		}
	}
}
