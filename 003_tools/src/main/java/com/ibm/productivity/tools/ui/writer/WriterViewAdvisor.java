package com.ibm.productivity.tools.ui.writer;

import com.ibm.productivity.tools.common.IEditorViewConfigurer;
import com.ibm.productivity.tools.core.viewer.IRichDocumentViewer;
import com.ibm.productivity.tools.standalone.views.SEditorSwitcherViewAdvisor;

import org.eclipse.ui.contexts.IContextActivation;

/**
 * Wrapper around EditorView. Used as a viewer for documents.
 */
public class WriterViewAdvisor extends SEditorSwitcherViewAdvisor
{
    /**
     * Null until postViewOpen, so a close without an open passes null to disableContext.
     */
    private IContextActivation contextToken = null;
    
    public WriterViewAdvisor(IEditorViewConfigurer configurer)
    {
        super(configurer);
    }
    
    public void postViewOpen()
    {
        super.postViewOpen();
        // Enable the document key binding context
        contextToken = this.enableContext("com.ibm.productivity.tools.keybindings.context.document");
    }

    
    public void postDocumentOpen()
    {
        super.postDocumentOpen();
        // Show the document's status items in the view's status line
        IRichDocumentViewer viewer = (IRichDocumentViewer) getEditorViewConfigurer().getViewPart().getAdapter(IRichDocumentViewer.class);
        if (viewer != null)
            viewer.addViewerStatusListener();
    }

    
    public void postViewClose()
    {
        super.postViewClose();
        disableContext(contextToken);
    }
}
