/*
 * Holds one window's menu state: a menu listener, the menu manager it is attached to, and an
 * action map; all three start as null.
 */
package com.ibm.productivity.tools.mailmerge.actions;

import java.util.Map;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;

/**
 * <p>A convenient class for maintaining window-specific data.</p>
 *
 */
class WindowData
{
	IMenuListener menuListener;
	IMenuManager menuManager;
	Map actionMap;

	public WindowData()
	{
		menuListener = null;
		menuManager = null;
		actionMap = null;
	}
}
