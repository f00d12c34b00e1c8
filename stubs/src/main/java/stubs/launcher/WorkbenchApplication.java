/*
 * Stand-in for the client platform's workbench application (not the project's own code): the
 * minimal IApplication that runs the workbench, so that the plug-ins' views, perspectives, menus
 * and handlers come up as the platform would show them.
 */
package stubs.launcher;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class WorkbenchApplication implements IApplication {

	public Object start(IApplicationContext context) {
		Display display = PlatformUI.createDisplay();
		try {
			int code = PlatformUI.createAndRunWorkbench(display, new ApplicationWorkbenchAdvisor());
			// A workbench that can't start or closes in an emergency gives a non-zero exit code.
			if (code == PlatformUI.RETURN_OK) {
				return IApplication.EXIT_OK;
			}
			return code == PlatformUI.RETURN_RESTART ? IApplication.EXIT_RESTART : Integer.valueOf(code);
		} finally {
			display.dispose();
		}
	}

	public void stop() {
		if (PlatformUI.isWorkbenchRunning()) {
			Display display = PlatformUI.getWorkbench().getDisplay();
			display.syncExec(() -> {
				if (!display.isDisposed()) {
					PlatformUI.getWorkbench().close();
				}
			});
		}
	}
}
