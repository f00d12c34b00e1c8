/*
 * Supplies presentation status line entries as shared factory constants. Each constant is an
 * anonymous subclass whose createContributionItem builds a new control contribution, giving it the
 * factory's id from getId and the viewer passed in, so one constant can serve many viewers.
 * PAGE_STATUS and PAGE_STYLE reuse the ids "IPTPageStatus" and "IPTPageStyle" that the spreadsheet
 * and writer factories also declare. As a result, the same status slot gets a different item class
 * depending on which family's constant a caller picks.
 */
package com.ibm.productivity.tools.ui.statusline;

import com.ibm.productivity.tools.ui.internal.statusline.SODCAbstractControlContribution;
import com.ibm.productivity.tools.ui.internal.statusline.SODCStatusContentItem;
import com.ibm.productivity.tools.ui.internal.statusline.SODCStatusPresentationLayoutItem;
import com.ibm.productivity.tools.ui.internal.statusline.SODCStatusPresentationPageItem;
import com.ibm.productivity.tools.ui.viewer.RichDocumentViewer;

import org.eclipse.jface.action.IContributionItem;

/**
 * Viewer status contribution item factory.
 */
public abstract class PresentationStatusLineContributionItemFactory extends RichDocumentStatusLineContributionItemFactory {

	/**
	 * Only passes the id up to the base class, which stores it and returns it from getId for every
	 * item this factory creates.
	 */
	protected PresentationStatusLineContributionItemFactory(String contributionItemId) {
		super(contributionItemId);
	}

	
	public static final RichDocumentStatusLineContributionItemFactory PAGE_STATUS = new PresentationStatusLineContributionItemFactory("IPTPageStatus") {

		public IContributionItem createContributionItem(RichDocumentViewer viewer) {
			SODCAbstractControlContribution spagenumitem;
			spagenumitem = new SODCStatusPresentationPageItem(getId(), viewer);
			return spagenumitem;
		}
	};
	
	public static final RichDocumentStatusLineContributionItemFactory PAGE_STYLE = new PresentationStatusLineContributionItemFactory("IPTPageStyle") {

		public IContributionItem createContributionItem(RichDocumentViewer viewer) {
			SODCAbstractControlContribution styleItem;
			styleItem = new SODCStatusPresentationLayoutItem(getId(), viewer);
			return styleItem;
		}
	};
	
	/**
	 * The "IPTContext" id has no counterpart in the writer or spreadsheet factories.
	 */
	public static final RichDocumentStatusLineContributionItemFactory CONTEXT= new PresentationStatusLineContributionItemFactory("IPTContext") {

		public IContributionItem createContributionItem(RichDocumentViewer viewer) {
			SODCAbstractControlContribution scontextitem;
			scontextitem = new SODCStatusContentItem(getId(), viewer);
			return scontextitem;
		}
	};	
	
	
	
	
}
