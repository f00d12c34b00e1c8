package com.ibm.productivity.tools.core.internal.core.util;

import com.sun.star.frame.XStatusListener;
import com.sun.star.uno.IUnoObjectInterface;

/**
 * The listener from ModalDialogHelper.createListener implements this and returns an oid fixed per
 * instance.
 */
public interface XSODCStatusListener extends XStatusListener, IUnoObjectInterface {
	// Used to join two object interfaces.
}
