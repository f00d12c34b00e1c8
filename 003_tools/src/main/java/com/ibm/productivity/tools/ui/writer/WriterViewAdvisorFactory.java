package com.ibm.productivity.tools.ui.writer;

import com.ibm.productivity.tools.common.EditorViewAdvisor;
import com.ibm.productivity.tools.common.IEditorViewAdvisorFactory;
import com.ibm.productivity.tools.common.IEditorViewConfigurer;

public class WriterViewAdvisorFactory implements IEditorViewAdvisorFactory {
    /**
     * Each call builds a new advisor, each tracking its own context activation.
     */
    public EditorViewAdvisor create(IEditorViewConfigurer configurer) {
        return new WriterViewAdvisor(configurer);
    }
}
