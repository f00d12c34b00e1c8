package com.ibm.productivity.tools.ui.model;

import com.ibm.productivity.tools.ui.exception.DocumentAlreadyInitializedException;
import com.ibm.productivity.tools.ui.exception.InvalidDocumentFormatException;
import com.ibm.productivity.tools.ui.exception.UninitializedDocumentException;
import com.sun.star.lang.XComponent;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 
 * Interface to represent a rich document. A RichDocument can be opened
 * synchronously or asynchronously. <br>
 * Operations like save() or SaveAs() should be called only after the 
 * document is completely loaded. <br>
 *
 */
public interface RichDocument
{
  /**
   * Values returned by getDocumentType and accepted by
   * RichDocumentProvider.createRichDocument(int). RichDocumentProvider also passes UNKNOWN when it
   * creates a document from a path.
   */
  public static final int UNKNOWN = 0;
  /**
   * Text document type.
   */
  public static final int WRITER  = 1;
  /**
   * Spreadsheet type.
   */
  public static final int SPREADSHEET = 2;
  /**
   * Presentation type. Existing numeric values must not change, since callers may store or compare
   * them.
   */
  public static final int PRESENTATION = 3;
  
  /**
   * Load the rich document.
   * 
   * @return whether the document was loaded.
   * @throws IOException if this stream is unable to be opened.
   * @throws DocumentAlreadyInitializedException if the document has already been initialized.
   */
  public boolean load() throws IOException, DocumentAlreadyInitializedException;

  /**
   * Enable documents to be loaded asynchronously. 
   * Listener is notified at various stages of loading process. 
   * Operations (such as save() & saveAs()) should be called only after
   * the document is completely loaded.<br>
   *  
   * @param enable boolean value indicating if the asynchronous loading mode is to be enabled
   * @param listener the listener notified of the loading events
   */
  public void enableAsyncLoadingMode(boolean enable,AsyncLoadingListener listener);

  /**
   * Saves the document to the OutputStream. Modifications made to the document
   * are saved in the same format. 
   *
   * @param out The Outputstream to which the document is stored
   * @throws UninitializedDocumentException if this document is not yet loaded.
   * @throws IOException if this stream is unable to be closed.
   */
  public void save(OutputStream out) throws IOException, UninitializedDocumentException;

  /**
   * Saves the document. 
   *
   * @param path the location to which the document is stored
   * @throws UninitializedDocumentException if this document is not yet loaded.
   * @throws IOException if this RichDocument could not be stored.
   */
  public void save(String path) throws IOException, UninitializedDocumentException;

  /**
   * Saves the document in the specified file format.
   * @param filter The format in which the document must be saved.
   * This filter must be any of the standard filters specified
   * in File Format Names section.
   *
   * @param out The OutputStream to which the document is stored
   * @throws IOException if this stream is unable to be closed.
   * @throws InvalidDocumentFormatException if an invalid RichDocument format is specified.
   * @throws UninitializedDocumentException if this RichDocument is not yet loaded.
   */

  public void saveAs(String filter, OutputStream out) 
  throws IOException, InvalidDocumentFormatException, UninitializedDocumentException;

  /**
   * Exports document to PDF format.
   * @param out The OutputStream to which the document is stored in pdf format.
   * @throws IOException if this stream is unable to be closed.
   * @throws UninitializedDocumentException if this document is not yet loaded.
   */
  public void exportToPDF(OutputStream out) throws IOException, UninitializedDocumentException;

  /**
   * Dispose the underlying document. Calling this operation frees the resources 
   * and hence further implicit/explicit calls to RichDocument will not succeed.
   * 
   */
  public void dispose();

  /**
   * Causes this document to be printed without user interaction.
   * @throws UninitializedDocumentException if this document is not yet loaded.
   */
  public void print() throws UninitializedDocumentException;

  /**
   * Causes this document to be printed with user interaction.
   * @throws UninitializedDocumentException if this document is not yet loaded.
   */
  public void printWithDialog() throws UninitializedDocumentException;
  
  /** 
   * Method to determine whether the document is modified after it was loaded.
   * @return true if the document is modified, otherwise false.
   */
  public boolean isDirty();

  /** 
   * Gets the type of the rich document. The values could be writer, calc, or presentation 
   * @return an integer value indicating the type of the document.
   */
  public int getDocumentType() throws UninitializedDocumentException;
  
  /**
   * Gets the filter name that was used. 
   * @return the Filter name that was used for this version of RichDocument. 
   */
  public String getDocumentTypeName() throws IOException, UninitializedDocumentException;
  /**
   * Gets the internal component object of the rich document.
   * Operations on this object may result in undefined behavior.
   * @return the internal UNO Object of the rich document.
   */
  public XComponent getUNOModel() throws UninitializedDocumentException;
  /** 
   * Gets the DocumentInfo information of the document. 
   * @return the DocumentInfo object representing this document. 
   */
  public DocumentInfo getDocumentInfo() throws UninitializedDocumentException;
}
