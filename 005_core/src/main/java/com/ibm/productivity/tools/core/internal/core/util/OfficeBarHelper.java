package com.ibm.productivity.tools.core.internal.core.util;

import com.sun.star.beans.PropertyValue;

/**
 * Helper class for Bar actions.  A bar code is specified during object creation and
 * this object can be used to generate appropriate toggle commands 
 * 
 */
public class OfficeBarHelper {
	private int	barType		= 0;
	
	/**
	 * barTypeId must be exactly one of the single-bit values in the switch. A combined value such
	 * as 3 falls to the default.
	 */
	public OfficeBarHelper( int barTypeId )
	{
		barType = barTypeId;
	}
	
	public PropertyValue getToggleCommand()
	{
		PropertyValue pv = new PropertyValue ();
		
		switch(barType)
		{
		case 1:
			pv.Name = "MenuBarVisible";
			pv.Handle = 6661;
			break;
		case 2:
			pv.Name = "ObjectBarVisible";
			pv.Handle = 5905;
			break;
		case 4:
			pv.Name = "ToolBarVisible";
			pv.Handle = 5909;
			break;
		case 8:
			pv.Name = "FunctionBarVisible";
			pv.Handle = 5910;
			break;
		case 16:
			pv.Name = "OptionBarVisible";
			pv.Handle = 5911;
			break;
		case 32:
			pv.Name = "InputLineVisible";
			pv.Handle = 26241;
			break;
		case 64:
			pv.Name = "CommonTaskBarVisible";
			pv.Handle = 5928;
			break;
		case 128:
			pv.Name = "StatusBarVisible";
			pv.Handle = 5920;
			break;
		// For an unknown type, Name stays unset and Handle is 0.
		default:
			pv.Handle = 0;
			break;
		}
		return pv;

	}

}
