/*
 * Mutable snapshot of a document's bar state, which BarStatusManager updates in place and passes
 * to its status listeners.
 */
package com.ibm.productivity.tools.core.internal.core.util;

import com.sun.star.beans.PropertyValue;

import org.eclipse.ui.IWorkbenchWindow;

public class BarStatus {
    public int docType;
    public short view_model;
    public String currentShell;
    public IWorkbenchWindow window;
    public boolean isregister;
    public PropertyValue[] statusbarItemList;
    
    public  BarStatus(){
        docType=-1;
        view_model=BarStatusManager.PRESENTATION_DRAWING_VIEW;
        // Starts as the text "null", not a null reference.
        currentShell = "null";
        window = null;
        isregister = false;
        statusbarItemList=null;
    }

}
