package com.ibm.productivity.tools.core.internal.core.util;

import com.sun.star.beans.PropertyValue;

/**
 * Helper class for toolbars
 *
 */
public class OfficeBarHelper
{
    /**
     * Expected to be one of the single-bit values 1, 2, 4 up to 128; a combined value such as 3
     * matches no case.
     */
    private int barType = 0;
    
    public OfficeBarHelper(int type)
    {
        barType = type;
    }
    
    /**
     * Returns the property name and handle used to toggle the visibility
     * of this bar type; unknown types get handle 0 and no name.
    */
    public PropertyValue getToggleCommand()
    {
        PropertyValue pair = new PropertyValue();
        
        switch(barType)
        {
        case 1:
            pair.Name = "MenuBarVisible"; //$NON-NLS-1$
            pair.Handle = 6661;
        break;
        
        case 2:
            pair.Name = "ObjectBarVisible"; //$NON-NLS-1$
            pair.Handle = 5905;
        break;
    
        case 4:
            pair.Name = "ToolBarVisible"; //$NON-NLS-1$
            pair.Handle = 5909;
        break;
    
        case 8:
            pair.Name = "FunctionBarVisible"; //$NON-NLS-1$
            pair.Handle = 5910;
        break;
    
        case 16:
            pair.Name = "OptionBarVisible"; //$NON-NLS-1$
            pair.Handle = 5911;
        break;
    
        case 32:// CommandLine
            pair.Name = "InputLineVisible"; //$NON-NLS-1$
            pair.Handle = 26241;
        break;
    
        case 64:
            pair.Name = "CommonTaskBarVisible"; //$NON-NLS-1$
            pair.Handle = 5928;
        break;
    
        case 128:
            pair.Name = "StatusBarVisible"; //$NON-NLS-1$
            pair.Handle = 5920;
        break;
    
        // Unknown types get handle 0 and keep whatever name a new PropertyValue starts with.
        default:
            pair.Handle = 0;
        break;
        
        }
        
        return pair;
    }
}
