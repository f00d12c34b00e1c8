/*
 * Provides word-processing status line entries as factory constants. Each is an anonymous subclass
 * whose createContributionItem builds a new item from the factory's id and the given viewer. The
 * base class's IS_MODIFY is also created as a member of this family, so it counts alongside these
 * constants in subclass checks. Several ids here also appear in the spreadsheet and presentation
 * families, and each family maps them to its own item class.
 */
package com.ibm.productivity.tools.ui.statusline;

import com.ibm.productivity.tools.ui.internal.statusline.SODCAbstractControlContribution;
import com.ibm.productivity.tools.ui.internal.statusline.SODCStatusHyperlinkModeItem;
import com.ibm.productivity.tools.ui.internal.statusline.SODCStatusInsertModeItem;
import com.ibm.productivity.tools.ui.internal.statusline.SODCStatusWriterPageNumberItem;
import com.ibm.productivity.tools.ui.internal.statusline.SODCStatusWriterSelectionModeItem;
import com.ibm.productivity.tools.ui.internal.statusline.SODCStatusWriterStyleItem;
import com.ibm.productivity.tools.ui.viewer.RichDocumentViewer;

import org.eclipse.jface.action.IContributionItem;

/**
 * Viewer status contribution item factory.
 */
public abstract class WriterStatusLineContributionItemFactory extends RichDocumentStatusLineContributionItemFactory {

	/**
	 * Only forwards the id; the base class stores it.
	 */
	protected WriterStatusLineContributionItemFactory(String contributionItemId) {
		super(contributionItemId);
	}

	/**
	 * Shares its id and item class with the spreadsheet INSERT constant.
	 */
	public static final RichDocumentStatusLineContributionItemFactory INSERT= new WriterStatusLineContributionItemFactory("IPTInsert") {

		public IContributionItem createContributionItem(RichDocumentViewer viewer) {
			SODCAbstractControlContribution sinsertitem;
			sinsertitem = new SODCStatusInsertModeItem(getId(), viewer);
			return sinsertitem;
		}
	};
	
	/**
	 * Under "IPTSelMode", this family builds the writer selection mode item.
	 */
	public static final RichDocumentStatusLineContributionItemFactory SELECT_MODE= new WriterStatusLineContributionItemFactory("IPTSelMode") {

		public IContributionItem createContributionItem(RichDocumentViewer viewer) {
			SODCAbstractControlContribution sselmodeitem;
			sselmodeitem = new SODCStatusWriterSelectionModeItem(getId(), viewer);
			return sselmodeitem;
		}
	};
	
	/**
	 * Page status here is a page number item, not the spreadsheet's sheet number item.
	 */
	public static final RichDocumentStatusLineContributionItemFactory PAGE_STATUS = new WriterStatusLineContributionItemFactory("IPTPageStatus") {

		public IContributionItem createContributionItem(RichDocumentViewer viewer) {
			SODCAbstractControlContribution spagenumitem;
			spagenumitem = new SODCStatusWriterPageNumberItem(getId(), viewer);
			return spagenumitem;
		}
	};
	
	/**
	 * Under the page style id, this family builds a writer style item.
	 */
	public static final RichDocumentStatusLineContributionItemFactory PAGE_STYLE = new WriterStatusLineContributionItemFactory("IPTPageStyle") {

		public IContributionItem createContributionItem(RichDocumentViewer viewer) {
			SODCAbstractControlContribution styleItem;
			styleItem = new SODCStatusWriterStyleItem(getId(), viewer);
			return styleItem;
		}
	};
	
	/**
	 * The "IPTHyperlinksMode" id is declared only in this family.
	 */
	public static final RichDocumentStatusLineContributionItemFactory HYPERLINKS_MODE= new WriterStatusLineContributionItemFactory("IPTHyperlinksMode") {

		public IContributionItem createContributionItem(RichDocumentViewer viewer) {
			SODCAbstractControlContribution shyperlinksitem;
			shyperlinksitem = new SODCStatusHyperlinkModeItem(getId(), viewer);
			return shyperlinksitem;
		}
	};	
	
}
