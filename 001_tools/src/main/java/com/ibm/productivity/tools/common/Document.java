/*
 * Describes one document as the editor views and the service see it: its type code, format, name
 * and location, its save and open state, a keyed data map that travels with it, and a stream of
 * its content.
 */
package com.ibm.productivity.tools.common;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

/**
 * A document that an editor view shows. Its type codes are shared across the editors: 1 is a
 * spreadsheet, 2 a text document, 3 a presentation and 0 a type that no editor supports.
 */
public interface Document {

	/**
	 * @return the document type code, 0 when no editor supports the document
	 */
	public int getType();

	/**
	 * @return the file extension without the dot, for example "odt"
	 */
	public String getFormat();

	/**
	 * @return the name shown for the document, without the extension
	 */
	public String getName();

	/**
	 * @return the location of the document, or null for a new or unrecognised one
	 */
	public URI getURI();

	/**
	 * @return true when the document has never been saved
	 */
	public boolean isNew();

	public boolean isReadonly();

	/**
	 * @return true when the document can be written back in its own format
	 */
	public boolean isSavebackable();

	/**
	 * True for a new document made from a template; EditorService passes the "newFromTemplate"
	 * open property along to the document for this.
	 */
	public boolean isNewFromTemplate();

	public boolean isNewEnvelope();

	/**
	 * Values stored here are read back by getData under the same key.
	 */
	public void setData(String key, Object data);

	public Object getData(String key);

	public InputStream getInputStream() throws IOException;
}
