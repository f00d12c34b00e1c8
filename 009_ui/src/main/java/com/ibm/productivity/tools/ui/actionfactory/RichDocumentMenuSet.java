/*
 * Keeps a group of menu managers and shows or hides them all together, refreshing each one's
 * parent menu so the change takes effect at once.
 */
package com.ibm.productivity.tools.ui.actionfactory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.SubMenuManager;

public abstract class RichDocumentMenuSet {
	
	/**
	 * Raw list whose elements are cast to IMenuManager when shown or hidden; addMenu allows the
	 * same manager to be added twice.
	 */
	private List menuSet = new ArrayList();
	
	protected IMenuManager rootMenuManager;
	
	public List getMenuSet(){
		return menuSet;
	}
	
	private void showMenuSet(){
		int size = menuSet.size();
		for(int i = 0; i < size; i ++){
			IMenuManager menuManager = (IMenuManager)menuSet.get(i);
			menuManager.setVisible(true);			
			// setVisible alone does not rebuild the parent menu, so the parent is force-updated;
			// managers of other types are only flagged visible or hidden.
			if(menuManager instanceof MenuManager){
				((MenuManager)menuManager).getParent().update(true);
			}
			else if(menuManager instanceof SubMenuManager){
				((SubMenuManager)menuManager).getParent().update(true);
			}
		}
	}
	
	private void hideMenuSet(){
		int size = menuSet.size();
		for(int i = 0; i < size; i ++){
			IMenuManager menuManager = (IMenuManager)menuSet.get(i);
			menuManager.setVisible(false);
			if(menuManager instanceof MenuManager){
				((MenuManager)menuManager).getParent().update(true);
			}
			else if(menuManager instanceof SubMenuManager){
				((SubMenuManager)menuManager).getParent().update(true);
			}
		}
	}

	public void setVisibility(boolean isVisable){
		if(isVisable){
			showMenuSet();
		}
		else{
			hideMenuSet();
		}
	}
	
	public void addMenu(IMenuManager menuManager){
		menuSet.add(menuManager);
	}
	
	public void removeMenu(IMenuManager menuManager){
		// Removes only the first equal entry, so a manager added twice stays in the set once.
		menuSet.remove(menuManager);
	}
}
