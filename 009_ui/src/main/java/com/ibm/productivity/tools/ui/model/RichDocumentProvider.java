package com.ibm.productivity.tools.ui.model;

import com.ibm.productivity.tools.ui.internal.model.RichDocumentImpl;

import java.io.InputStream;

/**
 * 
 * Factory class to instantiate document objects.
 * 
 */
public class RichDocumentProvider
{
  /**
   * Holds no state; every create call builds a new document object.
   */
  public RichDocumentProvider()
  {
    // nothing to do
  }

  /**
   * Load from input file path.
   * 
   * @param path Path of the input file.
   * @return RichDocument, or <code>null</code> if it could not be created
   */
  public RichDocument createRichDocument(String path)
  {
    // Opens the file itself rather than copying it as a template.
    return createRichDocument(path, false);
  }

    /**
   * Load from input file path.
   * 
   * @param path Path of the input file.
   * @param createFromTemplate if true the template is copied, otherwise opened.
   * @return RichDocument, or <code>null</code> if it could not be created
   */
  public RichDocument createRichDocument(String path, boolean createFromTemplate)
  {
    RichDocument docobj = null;
    try
    {
      // The type is left as UNKNOWN when a path is given.
      docobj = new RichDocumentImpl(path, RichDocument.UNKNOWN, createFromTemplate);
    }
    // If invalid input parameters specified
    catch (java.lang.IllegalArgumentException e)
    {
    }
    // Loading document failed
    catch (java.lang.RuntimeException e)
    {
    }
    // Any runtime failure, including bad arguments, ends as null with no cause reported.
    return docobj;
  }
  
  /**
   * Create a blank Richdocument.
   * 
   * @param type the type of the document to create
   *  
   * @return RichDocument, or <code>null</code> if it could not be created
   */
  public RichDocument createRichDocument(int type)
  {
    RichDocument docobj = null;
    try
    {
      // A null path with an explicit type asks for a blank document of that type.
      docobj = new RichDocumentImpl(null, type, false);
    }
    catch (java.lang.IllegalArgumentException e)
    {
    }
    catch (java.lang.RuntimeException e)
    {
    }
    return docobj;
  }
  
  /**
   * Load from input file stream.
   * @param inputStream The inputstream.
   * @return RichDocument, or <code>null</code> if it could not be created
   */
  public RichDocument createRichDocument(InputStream inputStream)
  {
    return createRichDocument(inputStream, false);
  }
  
  /**
   * Load from input file stream.
   * @param inputStream The inputstream.
   * @param createFromTemplate if true the template is copied, otherwise opened.
   * @return RichDocument, or <code>null</code> if it could not be created
   */
  public RichDocument createRichDocument(InputStream inputStream, boolean createFromTemplate)
  {
    RichDocument docobj = null;
    try
    {
      // Stream-based creation passes null as the second argument.
      docobj = new RichDocumentImpl(inputStream, null, createFromTemplate);
    }
    catch (java.lang.IllegalArgumentException e)
    {
    }
    catch (java.lang.RuntimeException e)
    {
    }
    return docobj;
  }
  
}
