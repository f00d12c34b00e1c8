package com.ibm.productivity.tools.core.unoservice;

import com.sun.star.lib.uno.helper.WeakBase;

/**
 * Base class for UNO service implementations.
 **/

public abstract class UNOService extends WeakBase {

}
