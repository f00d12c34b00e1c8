package com.ibm.productivity.tools.ui.writer;

import com.ibm.productivity.tools.common.IEditorViewConfigurer;
import com.ibm.productivity.tools.core.viewer.IRichDocumentViewer;
import com.ibm.productivity.tools.standalone.common.ISEditorConstants;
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

    /**
     * The key binding context of the view's document type.
     */
    private final String contextId;
    
    public WriterViewAdvisor(IEditorViewConfigurer configurer)
    {
        this(configurer, ISEditorConstants.FILE_DOCUMENT_CONTEXT_ID);
    }

    public WriterViewAdvisor(IEditorViewConfigurer configurer, String contextId)
    {
        super(configurer);
        this.contextId = contextId;
    }
    
    public void postViewOpen()
    {
        super.postViewOpen();
        // Enable the document type's key binding context
        contextToken = this.enableContext(contextId);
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
