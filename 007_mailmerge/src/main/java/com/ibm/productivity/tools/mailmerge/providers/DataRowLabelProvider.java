/*
 * Supplies table cell text for DataModel rows, where column N shows the row's value at index N.
 * Column 0 and any element that is not a DataModel show no text, and no images, indentation,
 * expansion or column spanning are offered.
 */
package com.ibm.productivity.tools.mailmerge.providers;

import com.ibm.rcp.jface.viewers.IExtendTableLabelProvider;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class DataRowLabelProvider extends LabelProvider 
	implements ITableLabelProvider, IExtendTableLabelProvider {

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		// Because column 0 is skipped, value index 0 is never displayed; columns past the row's
		// values get null through getValue.
		if (element instanceof DataModel && columnIndex != 0) {
			DataModel model = (DataModel) element;
			return model.getValue(columnIndex);
		}
		return null;
	}

	public int getIndentLevel(Object element) {
		return 0;
	}
	
	public boolean isExpandable(Object element, int columnIndex) {
		return false;
	}

	public int columnSpan(Object element, int column) {
		return 0;
	}
}
