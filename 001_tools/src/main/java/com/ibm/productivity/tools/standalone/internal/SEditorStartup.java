/*
 * Adds the recent files menu to every workbench window, existing and future, and removes it when a
 * window closes. earlyStartup only schedules this work on the UI thread. The restricted
 * WorkbenchWindow type is used to reach the menu bar manager.
 */
package com.ibm.productivity.tools.standalone.internal;

import com.ibm.productivity.tools.standalone.common.MenuHelper;

import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;

/**
 * Starts the editor plug-in with the workbench, and puts the recent files menu into the File menu
 * of each workbench window.
 */
@SuppressWarnings("restriction")
public class SEditorStartup implements IStartup {

	public void earlyStartup() {
		final IWorkbench workbench = PlatformUI.getWorkbench();
		// earlyStartup is called off the UI thread, so menus are changed only from inside this UI
		// runnable.
		workbench.getDisplay().asyncExec(new Runnable() {
			public void run() {
				IWorkbenchWindow[] windows = workbench.getWorkbenchWindows();
				for (int i = 0; i < windows.length; i++) {
					contributeRecentFiles(windows[i]);
				}
				// The loop and the listener run in one UI runnable, so no window can open unseen
				// between them.
				workbench.addWindowListener(new IWindowListener() {
					public void windowOpened(IWorkbenchWindow window) {
						contributeRecentFiles(window);
					}

					public void windowClosed(IWorkbenchWindow window) {
						if (window instanceof WorkbenchWindow) {
							MenuHelper.removeRecentFile(((WorkbenchWindow) window).getMenuBarManager());
						}
					}

					public void windowActivated(IWorkbenchWindow window) {
					}

					public void windowDeactivated(IWorkbenchWindow window) {
					}
				});
			}
		});
	}

	/**
	 * The menu bar manager of a window is the workbench's own (no API gives it).
	 */
	private static void contributeRecentFiles(IWorkbenchWindow window) {
		if (window instanceof WorkbenchWindow) {
			MenuHelper.contributeRecentFilesMenu(((WorkbenchWindow) window).getMenuBarManager(), window);
		}
	}
}
