package com.ibm.productivity.tools.core.internal.core.util;

import com.sun.star.frame.XDispatchResultListener;
import com.sun.star.uno.IUnoObjectInterface;

/**
 * Interface for monitoring dispatch results.
 *
 */
public interface XSODCDispatchResultListener 
	extends XDispatchResultListener, IUnoObjectInterface 
{

}
