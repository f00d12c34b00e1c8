package com.ibm.productivity.tools.core.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This interface must be implemented by all classes that can perform
 * "implicit" manipulation of a document source provided as an InputStream.  
 * 
 */
public interface IImplicitRichDocument {
	
	/**
	 * Each method reads the document from the given stream. Only implicitConvert declares
	 * IOException.
	 */
	public void implicitExportToPDF(InputStream inStream, OutputStream os);

	public void implicitConvert (String format, InputStream inStream, OutputStream outStream) throws IOException;
	
	public void implicitPrint(InputStream inStream);
	
	public void implicitPrintWithDialog(InputStream inStream);
}
