package com.ibm.productivity.tools.writer;

import com.ibm.productivity.tools.core.statusline.AbstractRichDocumentStatusLineProvider;
import com.ibm.productivity.tools.core.viewer.AbstractRichDocumentViewer;

import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * The class RichTextDocumentViewer provides a viewer for text documents.
 * 
 */
public class RichTextDocumentViewer extends AbstractRichDocumentViewer {
  private ViewPart      viewpart;

  /**
   * Construct a new RichTextDocumentViewer. 
   * 
   * @param parent a parent SWT composite
   * @param viewpart the view part hosting the viewer
   */
  public RichTextDocumentViewer(Composite parent, ViewPart viewpart) {
    super(parent, viewpart);
    // Also kept here, though the same view part is handed to the superclass.
    this.viewpart = viewpart;
  }
  
	/**
	 * @see com.ibm.productivity.tools.core.viewer.AbstractRichDocumentViewer#getFilterType()
	 */
  public int getFilterType(){
  	// Fixed filter code for text documents; it equals the value RichTextDocument.getDocumentType
  	// returns.
  	return 2;
  }

  /**
   * Shows the page, zoom, modified and style items of the loaded document in the status line of
   * the view part.
   */
  public void addViewerStatusListener() {
    IStatusLineManager statusLine = viewpart.getViewSite().getActionBars().getStatusLineManager();
    new RichTextStatusLineProvider(statusLine, getODCControl()).insertAfter(
        AbstractRichDocumentStatusLineProvider.ITEMTYPE_PAGESTATUS | AbstractRichDocumentStatusLineProvider.ITEMTYPE_ZOOM
        | AbstractRichDocumentStatusLineProvider.ITEMTYPE_ISMODIFY | AbstractRichDocumentStatusLineProvider.ITEMTYPE_STYLE);
    statusLine.update(true);
  }
  
}
