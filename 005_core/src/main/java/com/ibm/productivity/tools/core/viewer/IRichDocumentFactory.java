package com.ibm.productivity.tools.core.viewer;

import com.ibm.productivity.tools.core.model.IRichDocument;

/**
 * Factory for {@link IRichDocument}
 * 
 * 
 */
public interface IRichDocumentFactory {
	/**
	 * @return the {@link IRichDocument}
	 */
	IRichDocument createRichDocument();
	
	/**
	 * @return type of the {@link IRichDocument}
	 */
	int getFilterType();
}
