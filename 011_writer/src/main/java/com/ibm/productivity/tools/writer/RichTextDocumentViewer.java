/*
 * Rich document viewer that passes its parent widget and view part to the shared base viewer,
 * keeps its own reference to the view part, and reports filter type 2.
 */
package com.ibm.productivity.tools.writer;

import com.ibm.productivity.tools.core.viewer.AbstractRichDocumentViewer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

public class RichTextDocumentViewer extends AbstractRichDocumentViewer {

	private ViewPart viewpart;
	
	public RichTextDocumentViewer(Composite parent, ViewPart viewpart) {
		super(parent, viewpart);
		this.viewpart = viewpart;
	}

	public int getFilterType() {
		return 2;
	}
}
