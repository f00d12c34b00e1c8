/*
 * Stand-in for the client platform's workbench advisor (not the project's own code). It opens
 * the main window on the writer's document perspective, with the menu bar, tool bar and status
 * line into which the plug-ins contribute.
 */
package stubs.launcher;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor {

	/** The writer's document perspective (003_tools' plugin.xml). */
	static final String DOCUMENT_PERSPECTIVE_ID = "com.ibm.productivity.tools.ui.documentperspective"; //$NON-NLS-1$

	public void initialize(IWorkbenchConfigurer configurer) {
		super.initialize(configurer);
		configurer.setSaveAndRestore(false);
	}

	/** The document perspective, or none while its plug-in is not in the start. */
	public String getInitialWindowPerspectiveId() {
		return PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(DOCUMENT_PERSPECTIVE_ID) == null
				? null : DOCUMENT_PERSPECTIVE_ID;
	}

	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		return new WorkbenchWindowAdvisor(configurer) {
			public void preWindowOpen() {
				IWorkbenchWindowConfigurer window = getWindowConfigurer();
				window.setInitialSize(new Point(1024, 768));
				window.setShowMenuBar(true);
				window.setShowCoolBar(true);
				window.setShowStatusLine(true);
				window.setShowPerspectiveBar(false);
				window.setTitle("Productivity Tools"); //$NON-NLS-1$
			}

			public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer actionBars) {
				return new MainActionBarAdvisor(actionBars);
			}
		};
	}

	/**
	 * The main menu with the platform's menu and group ids, so that the menus, action sets and
	 * handlers of the plug-ins find their places, and the platform's Quit and Preferences.
	 */
	static class MainActionBarAdvisor extends ActionBarAdvisor {

		private ActionFactory.IWorkbenchAction quit;
		private ActionFactory.IWorkbenchAction preferences;

		MainActionBarAdvisor(IActionBarConfigurer configurer) {
			super(configurer);
		}

		protected void makeActions(IWorkbenchWindow window) {
			quit = ActionFactory.QUIT.create(window);
			quit.setId("com.ibm.rcp.ui.filemenu.exit"); //$NON-NLS-1$ the platform's Exit, before which the editors put their recent files
			register(quit);
			preferences = ActionFactory.PREFERENCES.create(window);
			register(preferences);
		}

		protected void fillMenuBar(IMenuManager menuBar) {
			MenuManager file = new MenuManager("&File", IWorkbenchActionConstants.M_FILE); //$NON-NLS-1$
			file.add(new GroupMarker(IWorkbenchActionConstants.FILE_START));
			file.add(new GroupMarker(IWorkbenchActionConstants.NEW_EXT));
			file.add(new GroupMarker(IWorkbenchActionConstants.OPEN_EXT));
			file.add(new Separator(IWorkbenchActionConstants.CLOSE_EXT));
			file.add(new Separator(IWorkbenchActionConstants.SAVE_EXT));
			file.add(new Separator(IWorkbenchActionConstants.PRINT_EXT));
			file.add(new Separator(IWorkbenchActionConstants.IMPORT_EXT));
			file.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
			file.add(new Separator(IWorkbenchActionConstants.FILE_END));
			file.add(new GroupMarker("prefStart")); //$NON-NLS-1$
			file.add(quit);
			menuBar.add(file);

			MenuManager edit = new MenuManager("&Edit", IWorkbenchActionConstants.M_EDIT); //$NON-NLS-1$
			edit.add(new GroupMarker(IWorkbenchActionConstants.EDIT_START));
			edit.add(new Separator(IWorkbenchActionConstants.UNDO_EXT));
			edit.add(new Separator(IWorkbenchActionConstants.CUT_EXT));
			edit.add(new Separator(IWorkbenchActionConstants.FIND_EXT));
			edit.add(new Separator(IWorkbenchActionConstants.ADD_EXT));
			edit.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
			edit.add(new GroupMarker(IWorkbenchActionConstants.EDIT_END));
			menuBar.add(edit);

			MenuManager view = new MenuManager("&View", "view"); //$NON-NLS-1$ //$NON-NLS-2$
			view.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
			menuBar.add(view);

			menuBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));

			// The platform's Tools menu, shown while empty too: the editors add their items when it opens.
			MenuManager tools = new MenuManager("&Tools", "com.ibm.rcp.ui.toolsmenu") { //$NON-NLS-1$ //$NON-NLS-2$
				public boolean isVisible() {
					return true;
				}
			};
			tools.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
			menuBar.add(tools);

			MenuManager window = new MenuManager("&Window", IWorkbenchActionConstants.M_WINDOW); //$NON-NLS-1$
			window.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
			window.add(new Separator());
			window.add(preferences);
			menuBar.add(window);

			MenuManager help = new MenuManager("&Help", IWorkbenchActionConstants.M_HELP); //$NON-NLS-1$
			help.add(new GroupMarker(IWorkbenchActionConstants.HELP_START));
			help.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
			help.add(new GroupMarker(IWorkbenchActionConstants.HELP_END));
			menuBar.add(help);
		}
	}
}
