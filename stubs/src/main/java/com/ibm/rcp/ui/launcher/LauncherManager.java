/*
 * Stand-in for the client platform's launcher; not the project's own code. It reads the items and
 * listeners of the extension point com.ibm.rcp.ui.launcher.launcherItems:
 *   <item class="..." label="..."><attribute name="..." value="..."/></item>
 *   <urlItem label="..." url="..."/>
 *   <listener class="..."/>
 * A launch tells the listeners first; unless one clears doIt, the item's command handler runs
 * with the item's parameters (a URL item's URL goes to the desktop). Then the listeners are told
 * again.
 */
package com.ibm.rcp.ui.launcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.Parameterization;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.program.Program;

public class LauncherManager {

	public static final String EXTENSION_POINT = "com.ibm.rcp.ui.launcher.launcherItems"; //$NON-NLS-1$

	private static final Logger logger = Logger.getLogger(LauncherManager.class.getName());

	private static LauncherManager instance = null;

	/** item class name to its command handler */
	private final Map handlers = new HashMap();

	private List items = null;

	private final List listeners = new ArrayList();

	public static synchronized LauncherManager getInstance() {
		if (instance == null) {
			instance = new LauncherManager();
		}
		return instance;
	}

	/**
	 * Sets the handler that runs the launches of the items of the given class.
	 */
	public void setCommandHandler(String itemClassName, String commandId, String description, IHandler handler) {
		handlers.put(itemClassName, handler);
	}

	/**
	 * @return the launcher's items, made from the extension registry on the first call
	 */
	public synchronized LauncherContributionItem[] getItems() {
		if (items == null) {
			items = new ArrayList();
			IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT);
			for (int i = 0; i < elements.length; i++) {
				try {
					if ("item".equals(elements[i].getName())) { //$NON-NLS-1$
						LauncherContributionItem item = (LauncherContributionItem) elements[i].createExecutableExtension("class"); //$NON-NLS-1$
						item.setLabel(elements[i].getAttribute("label")); //$NON-NLS-1$
						IConfigurationElement[] attributes = elements[i].getChildren("attribute"); //$NON-NLS-1$
						for (int j = 0; j < attributes.length; j++) {
							item.addAttribute(new Param(attributes[j].getAttribute("name"), attributes[j].getAttribute("value"))); //$NON-NLS-1$ //$NON-NLS-2$
						}
						items.add(item);
					} else if ("urlItem".equals(elements[i].getName())) { //$NON-NLS-1$
						UrlLauncherContributionItem item = new UrlLauncherContributionItem();
						item.setLabel(elements[i].getAttribute("label")); //$NON-NLS-1$
						item.setUrl(elements[i].getAttribute("url")); //$NON-NLS-1$
						items.add(item);
					} else if ("listener".equals(elements[i].getName())) { //$NON-NLS-1$
						listeners.add(elements[i].createExecutableExtension("class")); //$NON-NLS-1$
					}
				} catch (CoreException e) {
					logger.log(Level.WARNING, "Can't create launcher entry " + elements[i].getAttribute("class"), e); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
		return (LauncherContributionItem[]) items.toArray(new LauncherContributionItem[items.size()]);
	}

	public void launch(LauncherContributionItem item, boolean newWindow) {
		getItems();
		LauncherEvent event = new LauncherEvent(item);
		ILauncherListener[] all = (ILauncherListener[]) listeners.toArray(new ILauncherListener[listeners.size()]);
		for (int i = 0; i < all.length; i++) {
			if (newWindow) {
				all[i].preLaunchItemInNewWindow(event);
			} else {
				all[i].preLaunchItem(event);
			}
		}
		if (event.doIt) {
			run(item);
		}
		for (int i = 0; i < all.length; i++) {
			if (newWindow) {
				all[i].postLaunchItemInNewWindow(event);
			} else {
				all[i].postLaunchItem(event);
			}
		}
	}

	private void run(LauncherContributionItem item) {
		if (item instanceof UrlLauncherContributionItem) {
			Program.launch(((UrlLauncherContributionItem) item).getUrl());
			return;
		}
		IHandler handler = (IHandler) handlers.get(item.getClass().getName());
		if (handler == null) {
			return;
		}
		Map parameters = new HashMap();
		Parameterization[] parameterizations = item.getParameters();
		for (int i = 0; parameterizations != null && i < parameterizations.length; i++) {
			parameters.put(parameterizations[i].getParameter().getId(), parameterizations[i].getValue());
		}
		try {
			handler.execute(new ExecutionEvent(null, parameters, null, null));
		} catch (Exception e) {
			logger.log(Level.WARNING, "Launch failed", e); //$NON-NLS-1$
		}
	}
}
