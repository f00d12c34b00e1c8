package com.ibm.productivity.tools.ui.writer;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * This class is responsible for the GUI layout of the active Document perspective, and of the
 * spreadsheet and presentation perspectives, whose view id is the data after the class name in
 * plugin.xml ("...DocumentPerspective:viewId").
 */
public class DocumentPerspective implements IPerspectiveFactory, IExecutableExtension
{
    /**
     * Perspective id returned by DocumentProvider.getPerspectiveID, so changing it changes which
     * perspective writer documents open in.
     */
    public static final String ID = "com.ibm.productivity.tools.ui.documentperspective";

    private String viewId = WriterView.ID;

    public void setInitializationData(IConfigurationElement config, String propertyName, Object data)
    {
        if (data instanceof String)
            viewId = (String) data;
    }

    /**
     * This method is responsible for the layout of GUI elements
     * 
     * @param layout
     * @see org.eclipse.ui.IPerspectiveFactory#createInitialLayout(org.eclipse.ui.IPageLayout)
     */
    public void createInitialLayout(IPageLayout layout)
    {
        defineLayout(layout);
    }
    
    /**
     * The wildcard placeholder takes views with primary id viewId and any secondary id.
     * With the editor area hidden, those views fill the page.
     */
    private void defineLayout(IPageLayout layout)
    {
        // Placeholder for Document Viewer
        layout.addStandaloneViewPlaceholder(viewId + ":*", 4, 1.0F, IPageLayout.ID_EDITOR_AREA, false);
        
        // Show no editor view area
        layout.setEditorAreaVisible(false);
    }
}
