/*
 * Provides spreadsheet status line entries as factory constants. Each is an anonymous subclass
 * whose createContributionItem wraps the viewer in a new item tagged with the factory's id.
 * INSERT, SELECT_MODE, PAGE_STATUS and PAGE_STYLE share their ids with the writer family, and
 * PAGE_STATUS and PAGE_STYLE also share theirs with the presentation family. The id alone
 * therefore does not determine which item class is built; the constant chosen does. These static
 * fields are distinct objects from the same-named constants in the sibling classes.
 */
package com.ibm.productivity.tools.ui.statusline;

import com.ibm.productivity.tools.ui.internal.statusline.SODCAbstractControlContribution;
import com.ibm.productivity.tools.ui.internal.statusline.SODCStatusInsertModeItem;
import com.ibm.productivity.tools.ui.internal.statusline.SODCStatusInstantFilterItem;
import com.ibm.productivity.tools.ui.internal.statusline.SODCStatusQuickCalculationItem;
import com.ibm.productivity.tools.ui.internal.statusline.SODCStatusSheetNumberItem;
import com.ibm.productivity.tools.ui.internal.statusline.SODCStatusSheetPageFormatItem;
import com.ibm.productivity.tools.ui.internal.statusline.SODCStatusSheetSelectionModeItem;
import com.ibm.productivity.tools.ui.viewer.RichDocumentViewer;

import org.eclipse.jface.action.IContributionItem;

/**
 * Viewer status contribution item factory.
 */
public abstract class SpreadsheetStatusLineContributionItemFactory extends RichDocumentStatusLineContributionItemFactory {

	/**
	 * Only forwards the id; this family adds no state of its own.
	 */
	protected SpreadsheetStatusLineContributionItemFactory(String contributionItemId) {
		super(contributionItemId);
	}

	
	/**
	 * Builds the same item class with the same id as the writer INSERT constant, so for a given
	 * viewer both create items from identical arguments.
	 */
	public static final RichDocumentStatusLineContributionItemFactory INSERT= new SpreadsheetStatusLineContributionItemFactory("IPTInsert") {

		public IContributionItem createContributionItem(RichDocumentViewer viewer) {
			SODCAbstractControlContribution sinsertitem;
			sinsertitem = new SODCStatusInsertModeItem(getId(), viewer);
			return sinsertitem;
		}
	};
	
	/**
	 * Under the shared "IPTSelMode" id, this family builds a sheet selection mode item rather than
	 * the writer's selection mode item.
	 */
	public static final RichDocumentStatusLineContributionItemFactory SELECT_MODE= new SpreadsheetStatusLineContributionItemFactory("IPTSelMode") {

		public IContributionItem createContributionItem(RichDocumentViewer viewer) {
			SODCAbstractControlContribution sselmodeitem;
			sselmodeitem = new SODCStatusSheetSelectionModeItem(getId(), viewer);
			return sselmodeitem;
		}
	};
	
	/**
	 * Page status for a spreadsheet is a sheet number item, whereas the writer family builds a
	 * page number item and the presentation family a presentation page item under this same id.
	 */
	public static final RichDocumentStatusLineContributionItemFactory PAGE_STATUS = new SpreadsheetStatusLineContributionItemFactory("IPTPageStatus") {

		public IContributionItem createContributionItem(RichDocumentViewer viewer) {
			SODCAbstractControlContribution spagenumitem;
			spagenumitem = new SODCStatusSheetNumberItem(getId(), viewer);
			return spagenumitem;
		}
	};
	
	/**
	 * Under the page style id, this family builds a sheet page format item.
	 */
	public static final RichDocumentStatusLineContributionItemFactory PAGE_STYLE = new SpreadsheetStatusLineContributionItemFactory("IPTPageStyle") {

		public IContributionItem createContributionItem(RichDocumentViewer viewer) {
			SODCAbstractControlContribution styleItem;
			styleItem = new SODCStatusSheetPageFormatItem(getId(), viewer);
			return styleItem;
		}
	};

	/**
	 * The "IPTInstantFilter" id is declared only in this family.
	 */
	public static final RichDocumentStatusLineContributionItemFactory INSTANT_FILTER= new SpreadsheetStatusLineContributionItemFactory("IPTInstantFilter") {

		public IContributionItem createContributionItem(RichDocumentViewer viewer) {
			SODCAbstractControlContribution sinstantfilteritem;
			sinstantfilteritem = new SODCStatusInstantFilterItem(getId(), viewer);
			return sinstantfilteritem;
		}
	};

	/**
	 * Its id, "PSZFunction", is the only one in this family that does not start with "IPT".
	 */
	public static final RichDocumentStatusLineContributionItemFactory FUNCTION= new SpreadsheetStatusLineContributionItemFactory("PSZFunction") {

		public IContributionItem createContributionItem(RichDocumentViewer viewer) {
			SODCAbstractControlContribution sfunctionitem;
			sfunctionitem = new SODCStatusQuickCalculationItem(getId(), viewer);
			return sfunctionitem;
		}
	};
	
}
