package com.ibm.productivity.tools.ui.writer;

import com.ibm.productivity.tools.common.EditorViewAdvisor;
import com.ibm.productivity.tools.common.IEditorViewAdvisorFactory;
import com.ibm.productivity.tools.common.IEditorViewConfigurer;
import com.ibm.productivity.tools.standalone.common.ISEditorConstants;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;

/**
 * The advisor factory of the text, spreadsheet and presentation views. The key binding context
 * that the advisors switch on is the data after the class name in plugin.xml
 * ("...WriterViewAdvisorFactory:contextId"), the text documents' context when there is none.
 */
public class WriterViewAdvisorFactory implements IEditorViewAdvisorFactory, IExecutableExtension {
    private String contextId = ISEditorConstants.FILE_DOCUMENT_CONTEXT_ID;

    public void setInitializationData(IConfigurationElement config, String propertyName, Object data) {
        if (data instanceof String)
            contextId = (String) data;
    }

    /**
     * Each call builds a new advisor, each tracking its own context activation.
     */
    public EditorViewAdvisor create(IEditorViewConfigurer configurer) {
        return new WriterViewAdvisor(configurer, contextId);
    }
}
