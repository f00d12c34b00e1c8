/*
 * Wraps a spreadsheet for the editor and tells the base document its type (1), its default
 * extension and the names of new documents. Subclasses such as PresentationDocument override
 * getType and getNewPrefixName. getDefaultExtension then follows their type as well, because it
 * asks the overridable getType.
 */
package com.ibm.productivity.tools.ui.spreadsheet;

import com.ibm.productivity.tools.standalone.common.FileTypeManager;
import com.ibm.productivity.tools.standalone.common.SEditorDocument;
import com.ibm.productivity.tools.standalone.ui.UIMessage;

import java.net.URI;
import java.util.Map;

/**
 * This object wraps a spreadsheet and maintains its document state
 */
public class SpreadsheetDocument extends SEditorDocument
{
    /**
     * Static, so it counts over every spreadsheet created while the class is loaded; nothing here
     * ever resets it, and PresentationDocument keeps a separate field of the same name.
     */
    private static int count = 0; // Count for creating the name of the new spreadsheet

    public SpreadsheetDocument(URI uri, Map properties)
    {
        super(uri, properties);
    }

    public int getType()
    {
        return 1;
    }

    protected String getDefaultExtension()
    {
        // FileTypeManager maps the type number to an extension; the tests show "ods" for type 1
        // and "odp" for a presentation's type 3.
        return FileTypeManager.getDefaultExtension(getType());
    }

    protected String getNewPrefixName()
    {
        return getNewName("str.new.spreadsheet", ++count);
    }

    /**
     * The first new document of a type has the bare message as its name, the next ones the
     * message plus " 2", " 3", and so on, as new text documents.
     */
    protected static String getNewName(String messageKey, int count)
    {
        String name = UIMessage.getMessage(messageKey);
        // For example, count 1 gives the message unchanged and count 3 gives the message, a space
        // and 3.
        return count == 1 ? name : name + " " + count;
    }
}
