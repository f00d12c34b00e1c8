/*
 * Wraps an action as a drop-down tool bar action that is its own menu creator. A click runs the
 * wrapped action, then builds a fresh menu from the items through getMenu and shows it under the
 * clicked tool item.
 */
package com.ibm.productivity.tools.ui.toolbar.controls;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolItem;

/**
 * A tool bar button with a drop-down menu of the given contribution items. A click on the button
 * runs the given action and opens the menu under the button.
 */
public class DropDownAction extends Action implements IMenuCreator {

	private final Action action;

	private final List items;

	private Menu menu;

	/**
	 * @param action the action a click on the button runs
	 * @param items the IContributionItems of the menu, in order
	 */
	public DropDownAction(Action action, List items) {
		// Takes only the wrapped action's text; its image and tooltip are not copied.
		super(action.getText(), AS_DROP_DOWN_MENU);
		this.action = action;
		this.items = items;
		setMenuCreator(this);
	}

	public void runWithEvent(Event event) {
		action.runWithEvent(event);
		if (event != null && event.widget instanceof ToolItem) {
			ToolItem item = (ToolItem) event.widget;
			Rectangle bounds = item.getBounds();
			// This is the item's bottom-left corner in display coordinates; bounds x=10, y=0,
			// height=22 give the tool bar point (10, 22) before conversion.
			Point at = item.getParent().toDisplay(bounds.x, bounds.y + bounds.height);
			Menu dropDown = getMenu(item.getParent());
			dropDown.setLocation(at.x, at.y);
			dropDown.setVisible(true);
		}
	}

	public Menu getMenu(Control parent) {
		// The previous menu is disposed first, so at most one menu from this action exists at a
		// time; -1 appends each item at the end.
		dispose();
		menu = new Menu(parent);
		for (int i = 0; i < items.size(); i++) {
			((IContributionItem) items.get(i)).fill(menu, -1);
		}
		return menu;
	}

	public Menu getMenu(Menu parent) {
		return null;
	}

	public void dispose() {
		if (menu != null) {
			menu.dispose();
			menu = null;
		}
	}
}
