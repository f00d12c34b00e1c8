/*
 * Declares a pair of callbacks, each given the rich document being saved.
 */
package com.ibm.productivity.tools.core.model;

public interface IDocumentSaveListener {
    
    public void preDocumentSaving(IRichDocument richDocument);

    public void postDocumentSaving(IRichDocument richDocument);

}
