/*
 * Builds and manages an "Open Recent" submenu inside the File menu of a workbench window's top
 * menu, and offers lookups that unwrap SubContributionItem wrappers. contributeRecentFilesMenu
 * finds the File menu, inserts the submenu just before Exit, and records it in a static map keyed
 * by the top menu. hideRecentFileMenu and removeRecentFile later work only on top menus found in
 * that map, so contributeRecentFilesMenu must run first. The submenu fills in its labels each time
 * it is about to show, reading the current list from RecentFileManager and shortening long paths.
 */
package com.ibm.productivity.tools.standalone.common;

import com.ibm.productivity.tools.standalone.internal.RecentFileManager;
import com.ibm.productivity.tools.standalone.ui.UIMessage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.osgi.util.TextProcessor;
import org.eclipse.ui.IWorkbenchWindow;

public class MenuHelper {
	/**
	 * Creates a "Open Recent" menu instance
	 * @return a "Open Recent" Menu
	 */
	public static IMenuManager getRecentFileMenu() {
		// Each call returns a new submenu with its own listener, so the caller owns it and must
		// dispose it.
		return new RecentFileMenuManager();
	}

	/**
	 * 
	 * @param parentMenu
	 *            The parent menu instance to traverse
	 * @param childId
	 *            The id of the child menu
	 * @return An IMenuManager instance matching the id or null if not found
	 */
	public static IMenuManager findChildMenu(IMenuManager parentMenu,
			String childId) {
		if (parentMenu == null)
			return null;
		IMenuManager childMenu = null;
		// findUsingPath can return a wrapper when the item was added through a sub-manager, which
		// is why the wrapped inner item is checked as well. Any match that is not a menu gives
		// null, the same result as a missing id.
		IContributionItem item = parentMenu.findUsingPath(childId);
		if (item == null)
			return null;
		if (item instanceof IMenuManager) {
			childMenu = (IMenuManager) item;
		} else if (item instanceof SubContributionItem) {
			IContributionItem innerItem = ((SubContributionItem) item)
					.getInnerItem();
			if (innerItem instanceof IMenuManager) {
				childMenu = (IMenuManager) innerItem;
			}
		}
		return childMenu;
	}

	public static IAction findChildAction(IMenuManager parentMenu,
			String childId) {
		if (parentMenu == null)
			return null;
		// Same unwrapping as findChildMenu, but for action items. A match that is a menu or a
		// separator gives null.
		IContributionItem item = parentMenu.findUsingPath(childId);
		if (item == null)
			return null;
		if (item instanceof ActionContributionItem) {
			return ((ActionContributionItem) item).getAction();
		} else if (item instanceof SubContributionItem) {
			item = ((SubContributionItem) item).getInnerItem();
			if (item instanceof ActionContributionItem) {
				return ((ActionContributionItem) item).getAction();
			}
		}
		return null;
	}

	public static IContributionItem getLastMenuId(IMenuManager fileMenu) {
		IContributionItem lastItem = null;
		if (fileMenu == null)
			return lastItem;
		IContributionItem[] items = fileMenu.getItems();
		// Scans from the bottom and stops at the first menu or action, direct or wrapped. A null
		// menu gives null.
		for (int i = items.length - 1; i >= 0; i--) {
			if (items[i] instanceof SubContributionItem) {
				lastItem = ((SubContributionItem) items[i]).getInnerItem();
				if ((lastItem instanceof IMenuManager)
						|| (lastItem instanceof ActionContributionItem))
					return lastItem;
			}
			if ((items[i] instanceof ActionContributionItem)
					|| (items[i] instanceof IMenuManager)) {
				lastItem = items[i];
				return lastItem;
			}
		}
		return lastItem;
		

	}

	private static class RecentFileMenuManager extends MenuManager {
		/**
		 * Paths up to 40 characters are shown whole. The limit rises to 60 when the file name
		 * alone is longer than 50 characters.
		 */
		private static final int DEFAULT_FILEPATH_LENGTH = 40;
		private static final int ADVANCE_FILEPATH_LENGTH = 60;
		private static final int MAX_FILENAME_LENGTH = 50;
		public RecentFileMenuManager() {
			super(
					UIMessage.getMessage("str.menu.recentfiles"), ISEditorConstants.FILE_RECENT_FILES_MENUID); //$NON-NLS-1$
			initialize();
		}

		/**
		 * Registered in initialize and removed in dispose, so the labels are rebuilt from the live
		 * recent-file list every time the menu opens. TextProcessor.process prepares each path for
		 * display in bidirectional locales before it is shortened.
		 */
		private IMenuListener menuLister = new IMenuListener() {

			@Override
			public void menuAboutToShow(IMenuManager arg0) {
				String[] recentFiles = RecentFileManager.getDefault()
						.getRecentFiles();

				for (int i = 0; i < recentFiles.length; i++) {
					recentFiles[i] = TextProcessor.process(recentFiles[i]);
				}
				updateMenu(recentFiles);
			}

		};

		public void dispose() {
			removeMenuListener(menuLister);
			super.dispose();
		}

		private void initialize() {
			IAction recentAction = null;
			final Separator recentSep = new Separator(
					ISEditorConstants.PRODTOOLS_SEPARATOR_ID);

			// Creates one fixed action for each RecentFileManager key slot, with the key as the
			// action id. The action's run method passes that id back to openRecentFile, so slot i
			// always opens whatever the manager currently stores under key i.
			for (int i = 0; i < RecentFileManager.RECENTFILES_KEY.length; i++) {

				recentAction = new Action() {
					public void run() {
						RecentFileManager.getDefault().openRecentFile(getId(),
								null);
					}

				};
				recentAction.setId(RecentFileManager.RECENTFILES_KEY[i]);

				add(recentAction);
			}
			addMenuListener(menuLister);
		}

		private void updateMenu(String[] files) {

			IContributionItem[] items = this.getItems();
			int count = 0;
			for (int i = 0; i < items.length; i++) {
				IContributionItem item = items[i];
				if (item instanceof ActionContributionItem) {
					// Item index i is used directly as an index into files, so every item must be
					// one of the actions from initialize, in the same order as the keys, and files
					// must be at least as long as the item list. An empty path hides its slot.
					if (files[i].length() == 0) {
						count++;
						item.setVisible(false);
					} else {

						item.setVisible(true);
						((ActionContributionItem) item).getAction().setEnabled(
								true);
						StringBuffer sbText = new StringBuffer();
						// The leading "&" makes the slot number the keyboard mnemonic, giving
						// labels such as "&1 C:\...\q1.odt".
						sbText.append("&");
						sbText.append(i + 1);
						sbText.append(" ");
						String text = "";
						if(SEditorUtil.isWindowsPlatform()) {
							// split takes a regular expression, so "\\\\" in source is the regex
							// for one backslash; the shortened text is rebuilt with
							// File.separator.
							text =getAbbreviation(files[i],"\\\\");
						} else {
							text =getAbbreviation(files[i],"/");
						}
						// Doubles any literal ampersand in the path so it is shown as text and not
						// taken as a second mnemonic.
						text = text.replaceAll("&","&&");						
						
						sbText.append(text);
						((ActionContributionItem) item).getAction().setText(
								sbText.toString());
					}
				}

			}
			// When every slot is empty, the first slot is shown again as a disabled entry carrying
			// the "no recent files" message, so the submenu is never blank.
			if (count == files.length) {
				items[0].setVisible(true);
				((ActionContributionItem) items[0]).getAction().setText(
						UIMessage.getMessage("str.recentfile.null"));
				((ActionContributionItem) items[0]).getAction()
						.setEnabled(false);
			}
			updateAll(true);

		}
		private String getAbbreviation(String filepath,String splitStr){
			String[] str = null;
			String separator = File.separator;
			String midConStr1 = separator + "..." + separator;
			String midConStr2 = separator + "...";
			String midConStr3 = "...";
			int len = 0;
			StringBuffer result = new StringBuffer();
			try {
				 str = filepath.split(splitStr);
			} catch(Exception e) {}
			// A failed or empty split returns an empty label.
			if(str == null || 0 == str.length){
				return result.toString();
			}
			int characterNum = DEFAULT_FILEPATH_LENGTH;
			int firstLen = str[0].length();
			int lastLen = str[str.length -1].length(); 
			if(lastLen>MAX_FILENAME_LENGTH) {
				characterNum = ADVANCE_FILEPATH_LENGTH;
			} 
			// A path within the limit is kept whole. A path with a single segment is cut to limit
			// minus 3 characters and ends with "...".
			if(filepath.length() <= characterNum){
				result.append(filepath);
			}  else if (str.length < 2) {
				result.append(filepath.substring(0,characterNum - midConStr3.length())).append(midConStr3);
			} else {
				String midStr = getFilePathMidItemsStr(str,separator);
				int midItemsLen = midStr.length();
				String subStr = "";
				//[C:\...\file2][C:/.../file2]
				if(firstLen + lastLen <= characterNum - midConStr1.length()){			
					// Keeps as many trailing segments as fit after the first segment plus "\...".
					// Example, Windows, limit 40:
					// C:\data\archive\Documents\projects\reports\q1.odt (49 chars). The running
					// length grows to 7, 15, 24, 34; each total plus 6 stays within 40, so q1.odt
					// through Documents are kept. At archive it reaches 42+6>40, giving
					// C:\...\Documents\projects\reports\q1.odt. The whole path already exceeds the
					// limit, so the loop always returns before reaching segment 0.
					for(int i = str.length - 1; i > 0; i--){
						len = len + str[i].length() + 1;
						if(len + firstLen + midConStr2.length() > characterNum){
							result.insert(0,str[0] + midConStr2);
							return result.toString();
						} else {
							result.insert(0,separator+str[i]);
						}
					}
				} 
				// [C:\file1\...\file2]
				else if(lastLen <= midConStr3.length() && midItemsLen <= midConStr1.length()){
					// In the branches below, the first and last segments together are too long. A
					// short middle ("\x\" or shorter) is kept as it is; a longer one is replaced
					// by "\...\". Then either the first segment or the last segment is cut so that
					// the pieces plus the "..." markers add up to the limit.
					subStr = str[0].substring(0,characterNum - midItemsLen - lastLen - midConStr3.length());
					result.append(subStr).append(midConStr3).append(midStr).append(str[str.length -1]);
				} 
				// [C:\...\...\file2]
				else if(lastLen <= midConStr3.length() && midItemsLen > midConStr1.length() ){
					subStr = str[0].substring(0,characterNum - midConStr1.length() - lastLen - midConStr3.length());
					result.append(subStr).append(midConStr3).append(midConStr1).append(str[str.length -1]);
				} 
				// [C:\file1\...\abcdef...]
				else if(lastLen > midConStr3.length() && midItemsLen <= midConStr1.length() ){
					// When the first segment alone leaves no room, it is cut and both ends get
					// "..."; otherwise the first segment stays whole and only the file name is
					// cut.
					if(firstLen > characterNum - midItemsLen - midConStr3.length()){
						subStr = str[0].substring(0,characterNum - midItemsLen - 2*midConStr3.length());
						result.append(subStr).append(midConStr3).append(midStr).append(midConStr3);
					} else {
						subStr = str[str.length -1].substring(0,characterNum - midItemsLen - midConStr3.length() -firstLen);
						result.append(str[0]).append(midStr).append(subStr).append(midConStr3);
					}
				} 
				// [C:\10charac...\...\abcdef...]
				else if(lastLen > midConStr3.length() && midItemsLen > midConStr1.length() ){
					if(firstLen > characterNum - midConStr1.length() -midConStr3.length()){
						subStr = str[0].substring(0,characterNum - midConStr1.length() - 2*midConStr3.length());
						result.append(subStr).append(midConStr3).append(midConStr1).append(midConStr3);
					} else {
						subStr = str[str.length -1].substring(0,characterNum - midConStr1.length() -midConStr3.length() - firstLen);
						result.append(str[0]).append(midConStr1).append(subStr).append(midConStr3);
					}
					
				}
			}
			return result.toString();	
		}
		
		private String getFilePathMidItemsStr(String[] strs,String separator){
			String str = "";
			// Joins the segments between the first and the last, each with a leading separator,
			// and ends with one more separator. With only two segments the result is just the
			// separator, so the short-middle branches apply.
			for(int i = 1; i < strs.length-1; i++){
				str = str + separator+strs[i];
			}
			str = str + separator;
			return str;
		}

	}

	/**
	 * Maps each top menu manager to the recent-files submenu recorded for it. This stops a second
	 * contribution to the same window and lets hide and remove find that submenu. Entries leave
	 * only through removeRecentFile.
	 */
	private static Map menuMap = new HashMap();

	private static void init(IMenuManager mgr, IMenuManager recentFMenu) {
		if (!menuMap.containsKey(mgr)) {
			menuMap.put(mgr, recentFMenu);
		}
	}

	private static boolean isAddedRecentFile(IMenuManager mgr) {
		return menuMap.containsKey(mgr);
	}

	public static void removeRecentFile(IMenuManager mgr) {
		// Takes the submenu out of the File menu, when that menu can still be found, then disposes
		// it, which also removes its show listener. Finally the entry is dropped, so a later
		// contributeRecentFilesMenu can add the submenu again.
		if (menuMap.containsKey(mgr)) {
			IMenuManager recentFileMenu = (IMenuManager) menuMap.get(mgr);
			IMenuManager fileMenu = findChildMenu(mgr,
					ISEditorConstants.FILE_MENUID);
			if (fileMenu != null) {
				fileMenu.remove(recentFileMenu);
			}
			recentFileMenu.dispose();
			menuMap.remove(mgr);
		}
	}

	public static void contributeRecentFilesMenu(
			IMenuManager topMenu,
			IWorkbenchWindow win) {
		// A top menu already in the map is skipped, so repeated calls for one window add nothing.
		if ((topMenu == null) || (win == null) || isAddedRecentFile(topMenu))
			return;
		// 1. Find File menu
		IMenuManager fileMenu = MenuHelper.findChildMenu(topMenu,
				ISEditorConstants.FILE_MENUID);
		if (fileMenu != null) {

			// Make sure the print end separator exists
			final IContributionItem item = fileMenu
					.findUsingPath(ISEditorConstants.FILE_PRINTEND_SEPARATOR);
			if (item == null) {
				// insertBefore throws IllegalArgumentException when no item with id "prefStart"
				// exists, so this step needs that item in the File menu.
				fileMenu.insertBefore("prefStart", new Separator(ISEditorConstants.FILE_PRINTEND_SEPARATOR));
			}
			// 2. Contribute to the File menu
			IMenuManager recentFileMenu = MenuHelper.findChildMenu(fileMenu,
					ISEditorConstants.FILE_RECENT_FILES_MENUID);
			if (recentFileMenu == null) {
				recentFileMenu = MenuHelper.getRecentFileMenu();
				final Separator recentSep = new Separator(
						ISEditorConstants.FILE_RECENT_FILES_SEPARATOR);

				IAction exitAction = MenuHelper.findChildAction(fileMenu,
						ISEditorConstants.FILE_EXIT_ACTIONID);
				if (null != exitAction) {
					// Inserting the separator before Exit and then the submenu before that
					// separator gives the order: submenu, separator, Exit. Without an Exit action
					// nothing is inserted, yet the new submenu is still recorded below, so later
					// calls for this top menu do not try again.
					fileMenu.insertBefore(exitAction.getId(), recentSep);
					fileMenu.insertBefore(
							ISEditorConstants.FILE_RECENT_FILES_SEPARATOR,
							recentFileMenu);
				}
				fileMenu.update();
			}
			// init keeps only the first submenu recorded for a top menu; a submenu found already
			// in the File menu is recorded as it is.
			init(topMenu, recentFileMenu);
		}
	}

	/**
	 * @param topMgr
	 * @param hideIt
	 *            : true, hide recent file menu; false, show recent file menu
	 */
	public static void hideRecentFileMenu(IMenuManager topMgr, boolean hideIt) {
		if (topMgr == null)
			return;
		if (menuMap.containsKey(topMgr)) {
			IMenuManager recentFileMgr = (IMenuManager) menuMap.get(topMgr);
			IMenuManager fileMenu = MenuHelper.findChildMenu(topMgr,
					ISEditorConstants.FILE_MENUID);
			if (fileMenu != null) {
				// Only hiding or showing the recorded submenu changes anything; an unknown top
				// menu, or one whose File menu is missing, is left alone. Showing also forces a
				// File menu update so the submenu reappears.
				if (hideIt) {
					recentFileMgr.setVisible(false);
				} else {
					recentFileMgr.setVisible(true);
					fileMenu.update(true);
				}
			}
		}
	}

}
