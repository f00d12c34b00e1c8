/*
 * Presentation documents reuse the spreadsheet document's state handling but answer type 3. They
 * take their names from their own counter, so presentations and spreadsheets are numbered apart.
 */
package com.ibm.productivity.tools.ui.presentation;

import com.ibm.productivity.tools.ui.spreadsheet.SpreadsheetDocument;

import java.net.URI;
import java.util.Map;

/**
 * This object wraps a presentation and maintains its document state
 */
public class PresentationDocument extends SpreadsheetDocument
{
    private static int count = 0; // Count for creating the name of the new presentation

    public PresentationDocument(URI uri, Map properties)
    {
        super(uri, properties);
    }

    public int getType()
    {
        return 3;
    }

    protected String getNewPrefixName()
    {
        // The pre-increment gives the first new presentation count 1, which getNewName turns into
        // the bare message.
        return getNewName("str.new.presentation", ++count);
    }
}
