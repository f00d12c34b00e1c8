package com.ibm.productivity.tools.standalone.api.internal;

import com.ibm.productivity.tools.core.viewer.AbstractRichDocumentViewer;

import org.eclipse.swt.widgets.Composite;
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
	 * Retrieves the filter type.
	 * 
	 * @return the filter type
	 */
	public int getFilterType() {
		return filterType;
	}
}
