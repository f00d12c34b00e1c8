/*
 * Creates status line items for a rich document and places them in a JFace status line manager.
 * Callers pass a bit mask of ITEMTYPE flags, and each set bit makes one item through a matching
 * factory method. The place method then puts that item at the end of the line or next to an
 * existing item. All items share the manager and control given to the constructor, and subclasses
 * supply the office ids for the page status and style items.
 */
package com.ibm.productivity.tools.core.statusline;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.internal.core.util.Situation;
import com.ibm.productivity.tools.core.util.ILogger;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IStatusLineManager;

/**
 * The abstract class of the rich document status line item provider.
 * It contains an implementation of the insertAfter and insertBefore methods.
 *
 */

public abstract class AbstractRichDocumentStatusLineProvider implements
		IRichDocumentStatusLineProvider {

	private static final ILogger logger = LoggerAdvisor
	.getLogger(AbstractRichDocumentStatusLineProvider.class);
	
	/**
	 * Flags are single bits, so they combine with |: for example ITEMTYPE_ZOOM | ITEMTYPE_STYLE is
	 * 0xA and makes a zoom item and then a style item in one call.
	 */
	public static final int ITEMTYPE_PAGESTATUS = 0x00000001;
	public static final int ITEMTYPE_ZOOM = 0x00000002;
	public static final int ITEMTYPE_ISMODIFY = 0x00000004;
	public static final int ITEMTYPE_STYLE = 0x00000008;

	/**
	 * Feature ids that the modify and zoom items listen to; each item compares its id, as decimal
	 * text, with the path of every incoming status event.
	 */
	private final short SID_ZOOM = 10000;
	private final short SID_ISMODIFY = 5584;	
	private IStatusLineManager statusLineManager;
	private SuperODCControl control;
	/**
	 * Every item created later gets this manager and control, so both must be set; an item's
	 * constructor fetches the control's rich document to register its status listener.
	 */
	public AbstractRichDocumentStatusLineProvider(IStatusLineManager statusLineManager,SuperODCControl control) {		
		
		if (logger.isTraceEventEnabled()) {
			logger.traceEvent(this,
					"AbstractRichDocumentStatusLineProvider",
					Situation.SITUATION_CREATE);
		}
		
		this.statusLineManager = statusLineManager;
		this.control = control;
	}
	
	/**
	 * Passes an empty id, so each created item gets its per-type default id.
	 */
	public void insertAfter(String pos,int type){
		insertAfter(pos,"",type);
	}
	
	private SODCStatusLineContributionItem createModifyItem(String id,
			SuperODCControl control) {

		if (logger.isTraceEntryExitEnabled())
			logger.traceEntry(this, "createModifyItem", new Object[] { id });

		// An empty id falls back to a fixed default; id must not be null since equals is called on
		// it.
		if (id.equals("")) {
			id = "SODCModify";
		}
		// Width 20 and a single space as prefix and appendix, so a status value v shows as " v ".
		SODCStatusLineContributionItem smodifyitem = new SODCStatusLineContributionItem(
				id, SID_ISMODIFY, (short) 20, " ", " ", control,
				statusLineManager);

		if (logger.isTraceEntryExitEnabled())
			logger.traceExit(this, "createModifyItem", smodifyitem);
		return smodifyitem;
	}
	
	private SODCStatusLineContributionItemZoom createZoomItem(String id,
			SuperODCControl control) {

		if (logger.isTraceEntryExitEnabled())
			logger.traceEntry(this, "createZoomItem", new Object[] { id });

		if (id.equals("")) {
			id = "SODCZoom";
		}
		// The zoom item is 80 wide and wraps a value such as 100 as four spaces, then 100, then "%
		// ".
		SODCStatusLineContributionItemZoom szoomitem = new SODCStatusLineContributionItemZoom(
				id, SID_ZOOM, (short) 80, "    ", "%   ", control,
				statusLineManager);

		if (logger.isTraceEntryExitEnabled())
			logger.traceExit(this, "createZoomItem", szoomitem);
		return szoomitem;
	}
	
	/**
	 * Subclass hook giving the feature id that the page number item listens to.
	 */
	protected abstract short getPageStatusID();
	private SODCStatusLineContributionItem createPageNumItem(String id,SuperODCControl control){

		if (logger.isTraceEntryExitEnabled())
			logger.traceEntry(this, "createPageNumItem", new Object[] { id });

		if (id.equals("")) {
			id = "SODCPageNumber";
		}
		// Page and style items are 120 wide and pad their value with four spaces on each side.
		SODCStatusLineContributionItem spagenumitem = new SODCStatusLineContributionItem(
				id, getPageStatusID(), (short)120, "    ", "    ", control, statusLineManager);
		if (logger.isTraceEntryExitEnabled())
			logger.traceExit(this, "createPageNumItem", spagenumitem);
		return spagenumitem;
	}
	
	/**
	 * Subclass hook giving the feature id that the style item listens to.
	 */
	protected abstract short getPageStyleID();
	private SODCStatusLineContributionItem  createStyleItem(String id,SuperODCControl control){

		if (logger.isTraceEntryExitEnabled())
			logger.traceEntry(this, "createStyleItem", new Object[] { id });

		if (id.equals("")) {
			id = "SODCStyle";
		}
		SODCStatusLineContributionItem styleItem = new SODCStatusLineContributionItem(
				id, getPageStyleID(), (short)120, "    ", "    ", control, statusLineManager);
		if (logger.isTraceEntryExitEnabled())
			logger.traceExit(this, "createStyleItem", styleItem);
		return styleItem;
	}
	
	public void insertBefore(String pos, int type) {
		insertBefore(pos, "", type);
	}
	
	/**
	 * With pos "" every item is appended at the end of the status line.
	 */
	public void insertAfter(int type) {
		insertAfter("", type);
	}
	
	public void insertBefore(int type) {
		insertBefore("", type);
	}
	
	/**
	 * Items are handled in the order page, zoom, modify, style. With pos "" they are added at the
	 * end; otherwise each goes right after pos, so they end up in reverse order, and a pos the
	 * manager does not hold throws IllegalArgumentException.
	 * The same id goes to every item created in one call, so a non-empty id combined with several
	 * flags gives items with equal ids.
	 */
	public void insertAfter(String pos, String id, int type) {

		if (logger.isTraceEntryExitEnabled()) {
			logger.traceEntry(this, "insertAfter");
		}

		// Each check is independent, so type 0 creates nothing and bits outside the four flags are
		// ignored.
		if ((type & ITEMTYPE_PAGESTATUS) != 0) {
			SODCStatusLineContributionItem spagenumitem = createPageNumItem(
					id, control);
			place(pos, spagenumitem, true);
		}
		
		if ((type & ITEMTYPE_ZOOM) != 0) {
			SODCStatusLineContributionItemZoom szoomitem = createZoomItem(id,
					control);
			place(pos, szoomitem, true);
		}
		
		if ((type & ITEMTYPE_ISMODIFY) != 0) {
			SODCStatusLineContributionItem smodifyitem = createModifyItem(id,
					control);
			place(pos, smodifyitem, true);
		}
		
		 if ((type & ITEMTYPE_STYLE) != 0) {        	
	        	SODCStatusLineContributionItem styleItem =createStyleItem(id,control);
	        	place(pos, styleItem, true);
	        }  
		

		if (logger.isTraceEntryExitEnabled()) {
			logger.traceExit(this, "insertAfter");
		}

	}
	
	/**
	 * Same as insertAfter, but before pos and with the modify item handled before the zoom item.
	 */
	public void insertBefore(String pos, String id, int type) {
		if (logger.isTraceEntryExitEnabled()) {
			logger.traceEntry(this, "insertBefore");
		}

		// With a pos, each item goes right before pos, so the items stay in the order handled
		// here: page, modify, zoom, style.
		if ((type & ITEMTYPE_PAGESTATUS) != 0) {
			SODCStatusLineContributionItem spagenumitem = createPageNumItem(
					id, control);
			place(pos, spagenumitem, false);
		}
		
		if ((type & ITEMTYPE_ISMODIFY) != 0) {
			SODCStatusLineContributionItem smodifyitem = createModifyItem(id,
					control);
			place(pos, smodifyitem, false);
		}
		
		if ((type & ITEMTYPE_ZOOM) != 0) {
			SODCStatusLineContributionItemZoom szoomitem = createZoomItem(id,
					control);
			place(pos, szoomitem, false);
		}
		
		 if ((type & ITEMTYPE_STYLE) != 0) {        	
	        	SODCStatusLineContributionItem styleItem =createStyleItem(id,control);
	        	place(pos, styleItem, false);
	     }
		
		 if (logger.isTraceEntryExitEnabled()) {
			 logger.traceExit(this, "insertBefore");
		 }
		
	}

	/**
	 * Adds the item at the end when pos is "", else right after or before the item named pos.
	 */
	private void place(String pos, IContributionItem item, boolean after) {
		if (pos.equals(""))
			statusLineManager.add(item);
		else if (after)
			statusLineManager.insertAfter(pos, item);
		else
			statusLineManager.insertBefore(pos, item);
	}

	

	
	
	
}
