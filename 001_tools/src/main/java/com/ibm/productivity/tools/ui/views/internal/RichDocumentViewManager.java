/*
 * Keeps the program's single view factory and sends view events to the listeners that plug-ins
 * declare. getInstance creates the one manager lazily under the class lock. fireEvent takes a
 * snapshot of the listeners, which are built from the extension registry on first use. It calls
 * each listener through SafeRunner, so a failure is logged instead of ending the loop.
 */
package com.ibm.productivity.tools.ui.views.internal;

import com.ibm.productivity.tools.ui.views.RichDocumentViewEvent;
import com.ibm.productivity.tools.ui.views.RichDocumentViewListener;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SafeRunner;

/**
 * Holds the view factory and the {@link RichDocumentViewListener}s that plug-ins register through
 * the extension point com.ibm.productivity.tools.standalone.richDocumentViewListeners.
 */
public class RichDocumentViewManager {

	private static final String CLAZZ = RichDocumentViewManager.class.getName();
	private static final Logger logger = Logger.getLogger("com.ibm.productivity.tools.standalone"); //$NON-NLS-1$

	public static final String EXTENSION_POINT = "com.ibm.productivity.tools.standalone.richDocumentViewListeners"; //$NON-NLS-1$

	private static RichDocumentViewManager instance = null;

	private final ViewFactoryImp viewFactory = new ViewFactoryImp();

	/**
	 * Null until the first getListeners call and never rebuilt after that, so extensions added
	 * later are not seen.
	 */
	private List listeners = null;

	/**
	 * synchronized so that two threads never create two managers.
	 */
	public static synchronized RichDocumentViewManager getInstance() {
		if (instance == null) {
			instance = new RichDocumentViewManager();
		}
		return instance;
	}

	public ViewFactoryImp getViewFactory() {
		return viewFactory;
	}

	/**
	 * Hands the event to every registered listener. One that fails is logged and the others are
	 * still told.
	 */
	public void fireEvent(final RichDocumentViewEvent event) {
		// A copied array, so the listeners run outside the lock that getListeners holds while
		// building.
		RichDocumentViewListener[] all = getListeners();
		for (int i = 0; i < all.length; i++) {
			final RichDocumentViewListener listener = all[i];
			SafeRunner.run(new ISafeRunnable() {
				public void handleException(Throwable t) {
					logger.logp(Level.WARNING, CLAZZ, "fireEvent", "A rich document view listener failed.", t); //$NON-NLS-1$ //$NON-NLS-2$
				}

				public void run() throws Exception {
					listener.handleEvent(event);
				}
			});
		}
	}

	/**
	 * The listeners are made from the extension registry on the first call.
	 */
	private synchronized RichDocumentViewListener[] getListeners() {
		if (listeners == null) {
			listeners = new ArrayList();
			IExtensionPoint point = Platform.getExtensionRegistry().getExtensionPoint(EXTENSION_POINT);
			// A missing extension point gives an empty list, which stays empty for the rest of the
			// run.
			IConfigurationElement[] elements = point == null ? new IConfigurationElement[0] : point.getConfigurationElements();
			for (int i = 0; i < elements.length; i++) {
				try {
					// Each element's class attribute names the listener class; one that can't be
					// made is logged and skipped, and the rest are kept.
					listeners.add(elements[i].createExecutableExtension("class")); //$NON-NLS-1$
				} catch (CoreException e) {
					logger.logp(Level.WARNING, CLAZZ, "getListeners", "Can't create listener " + elements[i].getAttribute("class"), e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
			}
		}
		return (RichDocumentViewListener[]) listeners.toArray(new RichDocumentViewListener[listeners.size()]);
	}
}
