package com.ibm.productivity.tools.core.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Interface for rich document objects
 */
public interface IRichDocument
{
	/**
	 * Saves the document to the requested output stream.
	 * @param oStream
	 */
    public void save(OutputStream oStream) throws IOException;
    
    /**
     * Saves to the URL specified
     * 
     * @param docName URL of the file save location
     * @throws IOException
     */
    public void save(String docName) throws IOException;
    
	/**
	 * Populates the document frame with data from the input stream.
	 * Used when creating a new document based on a template.
	 * @param is
	 */
    public boolean newDocumentFromTemplate(InputStream is) throws IOException;
    
    /**
     * Opens a new Document based on the templates URL
     * 
     * @param templateUrl
     * @return True when it is successful
     * @throws IOException
     */
    public boolean newDocumentFromTemplate(String templateUrl) throws IOException;
    
    /**
     * Starts a new document without naming a template. AbstractRichDocument returns true for it
     * without doing anything.
     */
    public boolean newDocumentFromTemplate() throws IOException;

	/**
	 * Populates the document frame with data from the input stream.
	 * Need to interpret the input stream as the specified type.
	 * @param iStream
	 * @param type
	 */
    public boolean loaddocument(InputStream iStream, String type) throws IOException;
    
    /**
     * Populates the document frame with the data from the file in the specified URL
     * 
     * @param docName
     * @param filterFamily
     * @throws IOException
     */
    public boolean loaddocument(String docName, String filterFamily) throws IOException;
    
    /**
     * Populates the document frame with the default document template
     * 
     * @throws IOException
     */
    public boolean loaddocument() throws IOException;
    
    /**
     * Converts the document to the given format and writes it to the stream
     */
	public void convert(String nativeName, OutputStream toStream) throws IOException;
	
    /**
	 * Saves the document to the requested provided path.
	 */
    public void convert(String nativeName, String toFilePath) throws IOException;


    /**
     * Save the file in the pdf format
     */
    public void exportToPDF(OutputStream pdfFile);
    
	/**
	 * Handles any necessary cleanup actions to be called when the
	 * document is being disposed of.
	 */
	public void dispose();

 	/**
 	 * The printing and view actions take no arguments and return nothing, so a failure cannot
 	 * reach the caller through these methods.
 	 */
 	public void print();

 	public void printWithDialog();

 	public void printPreview();

 	public void pageSetup();

 	public void zoom();

	/**
	 * True while the document has changes not yet saved. AbstractRichDocument always answers
	 * false, so a subclass must override this for changes to be reported.
	 */
	public boolean isDirty();
	
	/**
	 * Returns the document type represented by this object
	 */
	public int getDocumentType();

	/**
	 * Unlike getDocumentType this may throw IOException, and the default returns null, so callers
	 * must handle both.
	 */
	public String getDocumentTypeName() throws IOException;
    
    /**
     * Adds a listener for saveActions
     * 
     * @param docSaveListener
     */
    public void addSaveListener(IDocumentSaveListener docSaveListener);
    
    /**
     * Remove the listener that does the validation for the save Actions
     * 
     * @param docSaveListener
     */
    public void removeSaveListener(IDocumentSaveListener docSaveListener);
    
    /**
     * Return if the document contain metadata information
     */
    public boolean hasODFFeature();
	/**
	 * Sets the document title.
	 * @param title
	 * @return true if set doc title sucessfully
	 */
	public boolean setDocTitle(String title) throws IOException;
}
