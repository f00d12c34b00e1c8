/*
 * Chooses a RichDocumentExtension implementation from the running mode that RunningEnvironment
 * reports. Mode 2 gives a standalone document. Mode 1 first checks that a UI is usable by creating
 * and disposing a Shell, falls back to standalone if that throws, and otherwise returns a document
 * bound to the given control, or an implicit one with its own hidden control when none is given.
 * Any other mode returns null.
 */
package com.ibm.productivity.tools.ui.internal.model;

import com.ibm.productivity.tools.ui.RichDocumentControl;
import com.ibm.productivity.tools.ui.exception.LocalizedProductivityToolsException;
import com.ibm.productivity.tools.ui.internal.RunningEnvironment;

import org.eclipse.swt.widgets.Shell;

class InternalDocumentFactory {
    public RichDocumentExtension createDocument(RichDocumentControl odcControl,
                                                Object fileObj, String extName,
                                                int type,
                                                boolean createFromTemplate) {
        RichDocumentExtension richDocument = null;
        int runningModel = RunningEnvironment.getRunningMode();

        if (runningModel == 2) {
            richDocument =
                    new StandaloneRichDocumentImpl(fileObj, extName, type,
                                                   createFromTemplate);
        } else if (runningModel == 1) {

            try {
                // Creating a Shell fails when no display is available, which marks the non-UI
                // case.
                Shell shell = new Shell();
                shell.dispose();

            } catch (Exception e) {
                // Not ui mode
                return
                        new StandaloneRichDocumentImpl(fileObj, extName, type,
                                                       createFromTemplate);
            }
            // This assignment runs only when the probe succeeds, since the catch block
            // returns the standalone document.
            if (odcControl != null) {
                //Get document in the context of a control.
                richDocument =
                        new ExplicitRichDocumentImpl(fileObj, extName, type,
                                                     createFromTemplate);

                try {
                    // A LocalizedProductivityToolsException from binding is ignored, and the
                    // document is returned unbound.
                    richDocument.applyTo(odcControl);
                } catch (LocalizedProductivityToolsException e) {
                    // ignored
                }
            } else {
                //Get document in the context of the whole class instance.
                richDocument =
                        new ImplicitRichDocumentImpl(fileObj, extName, type,
                                                     createFromTemplate);
            }
        }
        
        // Still null when the running mode is neither 1 nor 2.
        return richDocument;
    }
}
