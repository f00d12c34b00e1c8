/*
 * Wraps a view part as a rich document selection that never reports itself empty. Each getView
 * call looks up the view again from the view manager's factory, so no view object is cached.
 */
package com.ibm.productivity.tools.standalone.views;

import com.ibm.productivity.tools.ui.views.RichDocumentView;
import com.ibm.productivity.tools.ui.views.RichDocumentViewSelection;
import com.ibm.productivity.tools.ui.views.internal.RichDocumentViewManager;
import com.ibm.productivity.tools.ui.views.internal.ViewFactoryImp;

import org.eclipse.ui.IViewPart;

public class ViewSelectionImpl implements RichDocumentViewSelection
{
    private IViewPart part = null;
    public ViewSelectionImpl(IViewPart part)
    {
        this.part = part;
    }    
    public RichDocumentView getView()
    {
        ViewFactoryImp factory = RichDocumentViewManager.getInstance().getViewFactory();
        return factory.getRichView(part);
    }

    public boolean isEmpty()
    {
        // Returns false even when the wrapped part is null.
        return false;
    }
}
