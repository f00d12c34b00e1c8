/*
 * Gives every IRichDocument operation a body that does nothing, so a concrete document class
 * overrides only the operations it supports. Save, load, convert, print, listener and dispose
 * methods return without effect. Methods that must return a value give a fixed result: true for
 * the load and template methods, false for isDirty, hasODFFeature and setDocTitle, null for
 * getEnvironment and getDocumentTypeName, and 0 for getDocumentType. The class holds no state, and
 * the constructor does not keep its environment argument.
 */
package com.ibm.productivity.tools.core.model;

import com.ibm.productivity.tools.core.viewer.IRichDocumentListener;
import com.ibm.productivity.tools.core.viewer.IRichDocumentModifiedListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base class for RichDocument objects.
 * This class implements all the methods of the base interface with
 * a default no-op implementation.
 */
public abstract class AbstractRichDocument implements IRichDocument
{
    /**
     * Constructor for the abstract Rich Document object.
     * All specific implemntations should call this superclass
     * constructor as well.
     * 
     * @param m_Environment
     */
    public AbstractRichDocument(Object m_Environment)
    {
    }

    /**
     * Nothing is written to the stream and the stream is not closed; a subclass with real content
     * must override both save forms.
     */
    public void save(OutputStream oStream) throws IOException {
    }
    
    public void save(String docName) throws IOException {
    }

    public void load(InputStream iStream) throws IOException {
    }
    
    public void load(String docName) throws IOException {
    }
    
    public void load() throws IOException {
    }

    /**
     * Reports success without reading anything, so a caller that checks the boolean cannot tell
     * that nothing was loaded unless a subclass overrides this.
     */
    public boolean loaddocument(InputStream iStream) throws IOException {
        return true;
    }
    
    public boolean loaddocument(String docName) throws IOException {
        return true;
    }

    public boolean loaddocument() throws IOException {
        return true;
    }

    public boolean newDocumentFromTemplate(String docName) throws IOException {
        return true;
    }

    public boolean newDocumentFromTemplate(InputStream is) throws IOException {
        return true;
    }

    public boolean newDocumentFromTemplate() throws IOException {
        return true;
    }

    public boolean loaddocument(InputStream iStream, String filterFamily) throws IOException {
        return true;
    }

	public boolean loaddocument(String docName, String filterFamily) throws IOException {
		return true;
	}

    public void exportToPDF(OutputStream os) {
    }

    public void convert(String type, OutputStream os) throws IOException {
    }    

    public void convert(String nativeName, String toFilePath) throws IOException {
    }
    
    public void dispose() {
    }
    
    /**
     * Constant false: a subclass that tracks edits must override this, or its document always
     * reads as unmodified.
     */
    public boolean isDirty() {
        return false;
    }
    
    public void addRichDocumentListener(IRichDocumentListener l) {
    }
    
    public void addRichDocumentListener(IRichDocumentModifiedListener docListener) {
    }
    
    public void viewToEdit() throws IOException {
    }
    
    /**
     * Returns null, not the object given to the constructor, because that argument is not kept.
     */
    public Object getEnvironment() {
        return null;
    }
    
    public void print() {
    }
    
    public void printWithDialog() {
    }
    
    public int getDocumentType() {
    	return 0;
    }
    
    public String getDocumentTypeName() throws IOException {
    	return null;
    }
    
    public boolean hasODFFeature() {
        return false;
    }
    
    public void addSaveListener(IDocumentSaveListener listener) {
    }
    
    public void removeSaveListener(IDocumentSaveListener listener) {
    }
    public boolean setDocTitle(String title) throws IOException {
    	return false ;
    }
    
    public void pageSetup() {
    }

    public void printPreview() {
    }

    public void zoom() {
    }
}
