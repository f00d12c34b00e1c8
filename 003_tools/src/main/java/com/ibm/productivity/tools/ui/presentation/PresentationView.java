/*
 * The spreadsheet view set to filter type 3, with the presentation's status line item ids and
 * title message, so the office viewer and the part title follow the presentation type.
 */
package com.ibm.productivity.tools.ui.presentation;

import com.ibm.productivity.tools.standalone.common.ISEditorConstants;
import com.ibm.productivity.tools.ui.spreadsheet.SpreadsheetView;

/**
 * The view of one presentation
 */
public class PresentationView extends SpreadsheetView
{
    public static final String ID = ISEditorConstants.IMPRESS_VIEW_ID;

    /**
     * The viewer's status line shows the slide and the layout of the presentation.
     */
    public PresentationView()
    {
        super(3, (short) 27086, (short) 27087, "title.type.presentation");
    }
}
