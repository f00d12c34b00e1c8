/*
 * The spreadsheet view creates the office document viewer in its edit area, with its filter type
 * and two status line item ids, and appends the type's message to every part name. The public
 * constructor supplies the spreadsheet values, and PresentationView passes its own through the
 * protected constructor, so both views share this code.
 */
package com.ibm.productivity.tools.ui.spreadsheet;

import com.ibm.productivity.tools.core.viewer.IRichDocumentViewer;
import com.ibm.productivity.tools.standalone.api.internal.RichDocumentViewer;
import com.ibm.productivity.tools.standalone.common.ISEditorConstants;
import com.ibm.productivity.tools.standalone.ui.UIMessage;
import com.ibm.productivity.tools.standalone.views.SEditorAbstractView;

import org.eclipse.swt.widgets.Composite;

/**
 * The view of one spreadsheet. PresentationView is the view of one presentation.
 */
public class SpreadsheetView extends SEditorAbstractView
{
    public static final String ID = ISEditorConstants.CALC_VIEW_ID;

    private final int filterType;
    private final short pageStatusID;
    private final short pageStyleID;
    private final String typeKey;

    /**
     * The viewer's status line shows the sheet and the page format of the spreadsheet.
     */
    public SpreadsheetView()
    {
        this(1, (short) 26114, (short) 26115, "title.type.spreadsheet");
    }

    /**
     * @param pageStatusID the office's status id of the status line's page item
     * @param pageStyleID the office's status id of the status line's style item
     * @param typeKey the message of the type that follows the document's name in the title
     */
    protected SpreadsheetView(int filterType, short pageStatusID, short pageStyleID, String typeKey)
    {
        this.filterType = filterType;
        this.pageStatusID = pageStatusID;
        this.pageStyleID = pageStyleID;
        this.typeKey = typeKey;
    }

    /**
     * The viewer makes its office control in its super constructor, which asks getFilterType()
     * before the viewer keeps the type it is given, so the type is answered from this view.
     */
    protected IRichDocumentViewer createSODCDocumentViewer(Composite editArea)
    {
        return new RichDocumentViewer(editArea, this, filterType, pageStatusID, pageStyleID) {
            public int getFilterType()
            {
                // The qualified name reads the enclosing view's field, which is already set. A
                // field of the anonymous subclass would still be unset while RichDocumentViewer's
                // constructor runs.
                return SpreadsheetView.this.filterType;
            }
        };
    }

    public void setPartName(String name)
    {
        // For example, "Budget" becomes "Budget - " followed by the message of typeKey. The suffix
        // is added on every call, whatever the name already contains.
        super.setPartName(name + " - " + UIMessage.getMessage(typeKey));
    }
}
