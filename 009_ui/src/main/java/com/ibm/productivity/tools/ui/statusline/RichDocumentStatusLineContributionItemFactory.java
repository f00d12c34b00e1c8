/*
 * Defines the base factory that turns a viewer into a status line contribution item tagged with a
 * fixed id string. The id is set once at construction and read back through getId. Each concrete
 * createContributionItem passes that id, together with the viewer, into the item it builds.
 * Nothing is cached, so every call yields a new object. POSITION is created as a presentation
 * factory and IS_MODIFY as a writer factory, so instanceof checks against those subclasses match
 * them even though they are declared here.
 */
package com.ibm.productivity.tools.ui.statusline;

import com.ibm.productivity.tools.ui.internal.statusline.SODCAbstractControlContribution;
import com.ibm.productivity.tools.ui.internal.statusline.SODCStatusModifyItem;
import com.ibm.productivity.tools.ui.internal.statusline.SODCStatusPositionItem;
import com.ibm.productivity.tools.ui.internal.statusline.SODCStatusSizeItem;
import com.ibm.productivity.tools.ui.internal.statusline.SODCStatusZoomItem;
import com.ibm.productivity.tools.ui.viewer.RichDocumentViewer;

import org.eclipse.jface.action.IContributionItem;

/**
 * Viewer status contribution item factory.
 */
public abstract class RichDocumentStatusLineContributionItemFactory {
	/**
	 * Final and assigned only in the constructor, so a factory's id cannot change after creation.
	 */
	private final String contributionItemId;

	protected RichDocumentStatusLineContributionItemFactory(String contributionItemId) {
		this.contributionItemId= contributionItemId;
	}
	
	public String getId() {
		return contributionItemId;
	}

	/**
	 * Every implementation shown builds a new item per call and hands the viewer through without
	 * checking it for null.
	 */
	public abstract IContributionItem createContributionItem(RichDocumentViewer viewer);
	
	/**
	 * Although declared on the base class, this constant is an instance of the presentation
	 * family.
	 */
	public static final RichDocumentStatusLineContributionItemFactory POSITION= new PresentationStatusLineContributionItemFactory("IPTPagePosition") {

		public IContributionItem createContributionItem(RichDocumentViewer viewer) {
			SODCAbstractControlContribution posItem;
			posItem = new SODCStatusPositionItem(getId(), viewer);
			return posItem;
		}
	};
	
	/**
	 * ZOOM and SIZE are direct anonymous subclasses of the base, so they belong to none of the
	 * document-specific families.
	 */
	public static final RichDocumentStatusLineContributionItemFactory ZOOM = new RichDocumentStatusLineContributionItemFactory("IPTZoom") {

		public IContributionItem createContributionItem(RichDocumentViewer viewer) {
			SODCAbstractControlContribution szoomitem;
			szoomitem = new SODCStatusZoomItem(getId(), viewer);
			return szoomitem;
		}
	};
	
	public static final RichDocumentStatusLineContributionItemFactory SIZE = new RichDocumentStatusLineContributionItemFactory("IPTSize") {

		public IContributionItem createContributionItem(RichDocumentViewer viewer) {
			SODCAbstractControlContribution ssizeitem;
			ssizeitem = new SODCStatusSizeItem(getId(), viewer);
			return ssizeitem;
		}
	};

	/**
	 * An instance of the writer family, so code that filters factories by that subclass includes
	 * it.
	 */
	public static final RichDocumentStatusLineContributionItemFactory IS_MODIFY = new WriterStatusLineContributionItemFactory("IPTIsModify") {

		public IContributionItem createContributionItem(RichDocumentViewer viewer) {
			SODCAbstractControlContribution smodifyitem;
			smodifyitem = new SODCStatusModifyItem(getId(), viewer);
			return smodifyitem;
		}
	};
}
