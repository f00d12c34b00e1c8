/*
 * Supplies presentations by configuring SpreadsheetProvider with document type 3 and the
 * presentation view id, perspective and tab image, so checkSupported and getImage work from those
 * values. createDocument is overridden to make PresentationDocument objects, which carry the
 * presentation type and naming.
 */
package com.ibm.productivity.tools.ui.presentation;

import com.ibm.productivity.tools.common.Document;
import com.ibm.productivity.tools.standalone.common.ISEditorConstants;
import com.ibm.productivity.tools.ui.spreadsheet.SpreadsheetProvider;

import java.net.URI;
import java.util.Map;

/**
 * This class is used to handle presentations, the way SpreadsheetProvider handles spreadsheets
 */
public class PresentationProvider extends SpreadsheetProvider
{
    public PresentationProvider()
    {
        super(3, PresentationView.ID, ISEditorConstants.PRESENTATION_PERSPECTIVE_ID, ISEditorConstants.TAB_PRESENTATION_IMAGE_NAME);
    }

    public Document createDocument(URI uri, Map properties)
    {
        return new PresentationDocument(uri, properties);
    }
}
