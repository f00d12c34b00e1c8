package com.ibm.productivity.tools.standalone.api.internal;

import com.ibm.productivity.tools.core.statusline.AbstractRichDocumentStatusLineProvider;
import com.ibm.productivity.tools.core.viewer.AbstractRichDocumentViewer;

import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;

/**
 * RichDocumentViewer class extends the {@link AbstractRichDocumentViewer}
 * class.
 * 
 * 
 */
public class RichDocumentViewer extends AbstractRichDocumentViewer {

	/**
	 * Filter type.
	 */
	private int filterType;

	/**
	 * The office's status ids of the page and style items, 0 for a viewer without status items.
	 */
	private short pageStatusID;
	private short pageStyleID;
	
	/**
	 * Create a RichDocumentViewer instance.
	 * 
	 * @param composite the composite
	 * @param wp the workbench part
	 * @param filterType the filter type
	 */
	public RichDocumentViewer(Composite composite, IWorkbenchPart wp,
			int filterType) {
		super(composite, wp);
		// The filter type is kept as given. UserDefinedView passes the pending document's type, or
		// 2 when there is none.
		this.filterType = filterType;
	}

	/**
	 * Create a RichDocumentViewer whose addViewerStatusListener shows the page, zoom, modified and
	 * style items, the page and style items with the given office status ids.
	 */
	public RichDocumentViewer(Composite composite, IViewPart part,
			int filterType, short pageStatusID, short pageStyleID) {
		this(composite, part, filterType);
		this.pageStatusID = pageStatusID;
		this.pageStyleID = pageStyleID;
	}

	/**
	 * Retrieves the filter type.
	 * 
	 * @return the filter type
	 */
	public int getFilterType() {
		return filterType;
	}

	/**
	 * Shows the four items in the status line of the view part, when the viewer has status ids.
	 */
	public void addViewerStatusListener() {
		if (pageStatusID == 0)
			return;
		IStatusLineManager statusLine = ((IViewPart) getView()).getViewSite().getActionBars().getStatusLineManager();
		new AbstractRichDocumentStatusLineProvider(statusLine, getODCControl()) {
			protected short getPageStatusID() {
				return pageStatusID;
			}

			protected short getPageStyleID() {
				return pageStyleID;
			}
		}.insertAfter(AbstractRichDocumentStatusLineProvider.ITEMTYPE_PAGESTATUS | AbstractRichDocumentStatusLineProvider.ITEMTYPE_ZOOM
				| AbstractRichDocumentStatusLineProvider.ITEMTYPE_ISMODIFY | AbstractRichDocumentStatusLineProvider.ITEMTYPE_STYLE);
		statusLine.update(true);
	}
}
