/*
 * Base for UNO status listeners tied to one status-line control; it holds that control and an
 * optional dispatch, and disposing does nothing.
 */
package com.ibm.productivity.tools.ui.internal.statusline;

import com.sun.star.frame.XDispatch;
import com.sun.star.frame.XStatusListener;
import com.sun.star.lang.EventObject;

public abstract class AbstractStatusListener implements XStatusListener 
{
    public SODCAbstractControlContribution item = null;
    public XDispatch xDispatch1 = null;
    
    public AbstractStatusListener( SODCAbstractControlContribution item_input )
    {
         item = item_input;
    }
    
    public void disposing(EventObject arg0) {
    }
}
