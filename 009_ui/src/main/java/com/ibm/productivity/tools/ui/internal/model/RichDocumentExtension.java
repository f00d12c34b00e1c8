/*
 * Extends RichDocument with internal hooks: binding to a control, being told an async load was
 * cancelled, a load-mode query, dispose listeners and refreshing the cached UNO model from the
 * current frame.
 */
package com.ibm.productivity.tools.ui.internal.model;

import com.ibm.productivity.tools.ui.RichDocumentControl;
import com.ibm.productivity.tools.ui.exception.DocumentAlreadyInitializedException;
import com.ibm.productivity.tools.ui.exception.EmptyFileObjectException;
import com.ibm.productivity.tools.ui.model.RichDocument;

public interface RichDocumentExtension extends RichDocument {

    public void applyTo(RichDocumentControl control)
            throws EmptyFileObjectException,
            DocumentAlreadyInitializedException;

    public void loadCancelled();

    public boolean loadModeSet();

    public void addDocumentDisposeListener(DocumentDisposedListener lsr);

    public void updateDocModel();
}
