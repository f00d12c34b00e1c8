package com.ibm.productivity.tools.core.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This interface must be implemented by all classes that represent a rich
 * document, which can provide basic document services
 * that are usually performed by the document provider.  
 * 
 */
public interface IRichDocument {
	
	public void save(OutputStream os) throws IOException;

	/**
	 *  Save the document to the specified URL.
	 */
	public void saveToURL(String url) throws IOException;
	
    /**
     *  Save the document to the specified URL as part of an autosave.
     */
    public void autosaveToURL(String url) throws IOException;
    
	public void save(String path) throws IOException;
    
	/**
	 * Three template overloads: from a stream, from a path, or with no argument. Each returns a
	 * boolean, which AbstractRichDocument always sets to true.
	 */
	public boolean newDocumentFromTemplate(InputStream templateStream) throws IOException;

	public boolean newDocumentFromTemplate(String templatePath) throws IOException;
	
	public boolean newDocumentFromTemplate() throws IOException;

    public boolean newEnvelope() throws IOException;
    
    /**
     * The boolean result of the load and newEnvelope methods reports whether the operation
     * succeeded.
     */
    public boolean loaddocument(String path, String filters) throws IOException;

    public boolean loaddocument(InputStream is, String filter) throws IOException;
	
	public boolean loaddocument() throws IOException;
		
	public void convert(String format, OutputStream os) throws IOException;
	
	public void convert(String format, String path) throws IOException;
		
	public void exportToPDF(OutputStream os);

	public void dispose();
	
	public void print();
	
	public void printWithDialog();
	
	public boolean isDirty();
	
	public int getDocumentType();
	
	public String getDocumentTypeName() throws IOException;

	/**
	 * Listeners registered here receive preDocumentSaving and postDocumentSaving for this
	 * document.
	 */
	public void addSaveListener(IDocumentSaveListener listener);

	public void removeSaveListener(IDocumentSaveListener listener);
	
	public boolean hasODFFeature();

	public boolean setDocTitle(String sTitle) throws IOException;
	public boolean setFileReadOnly(boolean bReadOnly) throws IOException;
}
