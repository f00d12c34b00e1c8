package com.ibm.productivity.tools.core.internal.core.util;

import com.sun.star.frame.XDispatchResultListener;
import com.sun.star.uno.IUnoObjectInterface;

/**
 * Implementations must provide getOid as well as the dispatch result callbacks.
 */
public interface XSODCDispatchResultListener extends XDispatchResultListener,IUnoObjectInterface {

	// joins the two interfaces IUnoObjectInterface and XDispatchResultListener.
	// IUnoObjectInterface provides getOid.
}
