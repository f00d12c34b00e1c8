package com.ibm.productivity.tools.core.internal.core.util;

import com.sun.star.frame.XStatusListener;
import com.sun.star.uno.IUnoObjectInterface;

/**
 * Interface for monitoring status changes.
 *
 */
public interface XSODCStatusListener extends XStatusListener,
        IUnoObjectInterface {

}
