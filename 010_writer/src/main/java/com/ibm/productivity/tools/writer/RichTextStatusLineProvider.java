package com.ibm.productivity.tools.writer;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.statusline.AbstractRichDocumentStatusLineProvider;

import org.eclipse.jface.action.IStatusLineManager;

/**
 * Status line provider for text documents. Supplies the ids of the page status
 * and page style entries.
 */
public class RichTextStatusLineProvider extends AbstractRichDocumentStatusLineProvider{
  /**
   * Fixed entry ids supplied to the superclass through getPageStatusID and getPageStyleID. Both
   * values fit in a short, whose maximum is 32767.
   */
  private final short SID_PAGESTATUS = 21181;  
  private final short SID_STYLE = 21182;
  
  /**
   * Construct a new text document status line provider.
   * 
   * @param statusLineManager Eclipse status line manager
   * @param superODCControl the document control
   */
  public RichTextStatusLineProvider(IStatusLineManager statusLineManager, SuperODCControl superODCControl) {
    // The manager and control go straight to the superclass; this class only adds the two ids.
    super(statusLineManager, superODCControl);
  }

	/**
	 * @see com.ibm.productivity.tools.core.statusline.AbstractRichDocumentStatusLineProvider#getPageStatusID()
	 */
  @Override
  protected short getPageStatusID() {
  	return SID_PAGESTATUS;
  }

	/**
	 * @see com.ibm.productivity.tools.core.statusline.AbstractRichDocumentStatusLineProvider#getPageStyleID()
	 */
  @Override
  protected short getPageStyleID() {
  	return SID_STYLE;
  }	
}
