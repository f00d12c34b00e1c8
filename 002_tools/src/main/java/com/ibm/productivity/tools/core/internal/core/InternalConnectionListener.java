/*
 * Prepares the office service around each connection and restarts it when the workbench closes.
 * preConnected runs its body once per instance: it registers a workbench window listener and, if
 * the configuration asks for a kill or the locale changed, disconnects the current service and
 * waits briefly. postConnected, given a non-null factory, applies a pending regional setting and
 * hooks crash handling to the heartbeat. It then inserts factories for several UNO services into
 * the office service manager and initializes smart tag settings. When the last workbench window
 * closes, the listener optionally shuts the service down and then starts it again.
 */
package com.ibm.productivity.tools.core.internal.core;

import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.internal.core.util.ModalDialogHelper;
import com.ibm.productivity.tools.core.linguistic.spell.SpellCheckerImpl;
import com.ibm.productivity.tools.core.linguistic.udm.DictionaryListImpl;
import com.ibm.productivity.tools.core.loader.AsyncLoaderService;
import com.ibm.productivity.tools.core.preferences.SODCConfigSettings;
import com.ibm.productivity.tools.core.recovery.ServiceExitManager;
import com.ibm.productivity.tools.core.service.ConnectListener;
import com.ibm.productivity.tools.core.service.ConnectionService;
import com.ibm.productivity.tools.core.service.HeartbeatListener;
import com.ibm.productivity.tools.core.service.HeartbeatService;
import com.ibm.productivity.tools.core.service.extend.ConfigurationServiceExtend;
import com.ibm.productivity.tools.core.smarttag.SmartTag;
import com.ibm.productivity.tools.core.smarttag.SmartTagSettingsManager;
import com.ibm.productivity.tools.core.unoservice.ExpeditorServiceFactory;
import com.sun.star.beans.PropertyValue;
import com.sun.star.container.ElementExistException;
import com.sun.star.container.XSet;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.system.XOfficeBridgeNum;
import com.sun.star.uno.UnoRuntime;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class InternalConnectionListener implements ConnectListener {

	/**
	 * Class name passed to the logger's entering/exiting and logp calls.
	 */
	private static final String CLAZZ = InternalConnectionListener.class
			.getName();

	private static final Logger logger = Logger
			.getLogger("com.ibm.productivity.tools.core");

	/**
	 * Set by the first preConnected call; later calls skip all of its work, including adding
	 * another window listener.
	 */
	private boolean serviceRefreshed = false;

	/** Keep/Kill service after close all AWF */
	private static boolean needRestartService = true;

	/**
	 * A null factory means nothing was connected, so no setup is done. The register methods each
	 * also return early on null.
	 */
	public void postConnected(XMultiServiceFactory factory) {
		if (factory != null) {
			updateRegionSetting();
			initializeServiceExitManager();
			registerSpellCheckService(factory);
			registerSmartTagService(factory);
			registerSecurityJCECipher(factory);
			registerAsyncLoader(factory);
			registerExpeditorServiceFactory(factory);
			SmartTagSettingsManager.getInstance().initSmartTagSettings();
		}
	}

	/**
	 * With no heartbeat service, neither the dispose listener nor the heartbeat hook is installed.
	 */
	private void initializeServiceExitManager() {
		HeartbeatService heartbeatService = SuperODCPlugin.getDefault()
				.getHeartbeatService();
		if (heartbeatService != null) {
			final ServiceExitManager svrExitMgr = ServiceExitManager
					.getDefault();
			svrExitMgr.addListener(ModalDialogHelper
					.getConnectionDisposeListener());
			// On an unexpected dispose, the exit manager handles the event first. The dialog
			// listener is then removed, so that listener does not stay registered after this
			// dispose.
			heartbeatService.addHeartbeatEvent(new HeartbeatListener() {
				public void unexpectedDisposed() {
					svrExitMgr.handleEvent();
					svrExitMgr
							.removeListener(ModalDialogHelper
									.getConnectionDisposeListener());
				}
			});
		}
	}

	private void registerSpellCheckService(XMultiServiceFactory fac) {
		if (null == fac)
			return;
		// The office's service manager has no has(): a factory that is already there makes insert
		// throw ElementExistException, which is caught.
		XSet factorySet = (XSet) UnoRuntime.queryInterface(XSet.class, fac);
		// The dictionary list factory is built without the service manager, while the spell
		// checker below receives fac.
		Object factoryDicList = DictionaryListImpl.__getServiceFactory(
				"com.ibm.productivity.tools.core.linguistic.udm.DictionaryListImpl",
				null, null);
		Object factorySpellChecker = SpellCheckerImpl.__getServiceFactory(
				"com.ibm.productivity.tools.core.linguistic.spell.SpellCheckerImpl",
				fac, null);

		try {
			// Both inserts share one try block, so if the spell checker insert throws, the
			// dictionary list factory is not inserted.
			factorySet.insert(factorySpellChecker);
			factorySet.insert(factoryDicList);
		} catch (com.sun.star.lang.IllegalArgumentException e) {
			e.printStackTrace();
		} catch (ElementExistException e) {
			e.printStackTrace();
		}
	}

	private void registerSecurityJCECipher(XMultiServiceFactory fac) {
		if (null == fac)
			return;
		XSet factorySet = (XSet) UnoRuntime.queryInterface(XSet.class, fac);
		Object factoryJCECihper = SecurityJCEJava.__getServiceFactory(
				"com.ibm.productivity.tools.core.internal.core.SecurityJCEJava",
				null, null);

		try {
			factorySet.insert(factoryJCECihper);
		} catch (com.sun.star.lang.IllegalArgumentException e) {
			e.printStackTrace();
		} catch (ElementExistException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing when SmartTag reports its service unavailable, so no factory is inserted for
	 * it.
	 */
	private static void registerSmartTagService(XMultiServiceFactory fac) {
		if (null == fac) {
			return;
		}
		if (!SmartTag.isServiceAvailable()) {
			return;
		}
		XSet factorySet = (XSet) UnoRuntime.queryInterface(XSet.class, fac);

		Object factory = SmartTag.__getServiceFactory(
				"com.ibm.productivity.tools.core.smarttag.SmartTag", null,
				null);

		try {
			factorySet.insert(factory);
		} catch (com.sun.star.lang.IllegalArgumentException e) {
			e.printStackTrace();
		} catch (ElementExistException e) {
			e.printStackTrace();
		}
	}

	private static void registerAsyncLoader(XMultiServiceFactory fac) {
		if (null == fac) {
			return;
		}

		XSet factorySet = (XSet) UnoRuntime.queryInterface(XSet.class, fac);

		Object factory = AsyncLoaderService.__getServiceFactory(
				"com.ibm.productivity.tools.core.loader.AsyncLoaderService",
				null, null);
		try {
			factorySet.insert(factory);
		} catch (com.sun.star.lang.IllegalArgumentException e) {
			e.printStackTrace();
		} catch (ElementExistException e) {
			e.printStackTrace();
		}
	}

	private void registerExpeditorServiceFactory(XMultiServiceFactory fac) {
		if (null == fac) {
			return;
		}

		XSet factorySet = (XSet) UnoRuntime.queryInterface(XSet.class, fac);

		// Like the spell checker, this factory is created with the office service manager passed
		// in.
		Object factory = ExpeditorServiceFactory
				.__getServiceFactory(
						"com.ibm.productivity.tools.core.unoservice.ExpeditorServiceFactory",
						fac, null);
		try {
			factorySet.insert(factory);
		} catch (com.sun.star.lang.IllegalArgumentException e) {
			e.printStackTrace();
		} catch (ElementExistException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The "Regional_change" preference holds a pending locale, and "nochange" (matched
	 * case-insensitively) means there is nothing to apply. For example, a stored "fr-FR" is
	 * written to RegionalSettings/LocaleEx, and the preference is reset to "nochange" so it is
	 * applied only once.
	 */
	private void updateRegionSetting() {
		IPreferenceStore store = SuperODCPlugin.getInstance()
				.getPreferenceStore();
		String localeEx = store.getString("Regional_change");
		if (!localeEx.equalsIgnoreCase("nochange")) {
			String aLocaleEx = "RegionalSettings/LocaleEx";
			SODCConfigSettings mConfigSettings = new SODCConfigSettings();
			PropertyValue[] pPropertyValues;
			pPropertyValues = new PropertyValue[1];
			PropertyValue propertyValue = new PropertyValue();
			propertyValue.Name = aLocaleEx;
			propertyValue.Value = localeEx;
			pPropertyValues[0] = propertyValue;
			mConfigSettings.ApplyChanges(pPropertyValues);
			store.setValue("Regional_change", "nochange");
		}

	}

	/**
	 * Called before connecting. The disconnect below forces the next connection to use a freshly
	 * started service.
	 */
	public void preConnected() {
		if (!serviceRefreshed) {
			registerCloseListener();
			ConfigurationServiceExtend service = SuperODCPlugin.getDefault()
					.getConfigurationService();

			// Either condition means the running service must not be reused, so it is dropped
			// before reconnecting.
			if (service.isKillSvcEnabled() || service.isLocaleChanged()) {
				SuperODCPlugin.getDefault().getConnectionService().disconnect();
				try {
					// Gives the disconnect a short pause before the connection continues; an
					// interrupt is printed and ignored.
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// Set even when no disconnect happened, so the kill/locale check runs only on the
			// first call.
			serviceRefreshed = true;
		}
	}

	/**
	 * Registers a window listener that, when the last workbench window is
	 * closed, optionally kills the office service and then starts it up again.
	 */
	private void registerCloseListener() {
		PlatformUI.getWorkbench().addWindowListener(new IWindowListener() {

			public void windowActivated(IWorkbenchWindow arg0) {
			}

			public void windowClosed(IWorkbenchWindow arg0) {
				// A window count of 0 or 1 is treated as the last window closing.
				if (PlatformUI.getWorkbench().getWorkbenchWindowCount() <= 1) {
					ConnectionService connService = SuperODCPlugin.getDefault()
							.getConnectionService();
					// needRestartService is static, so setNeedRestartService affects this check
					// for every instance.
					if (isNeedRestartService()) {
						doKillSvc(connService);
					}
					// The service is started again whether or not it was killed.
					connService.startupService();
				}
			}

			public void windowDeactivated(IWorkbenchWindow arg0) {
			}

			public void windowOpened(IWorkbenchWindow arg0) {
			}
		});
	}

	/**
	 * Stops the heartbeat whenever a heartbeat service exists. The service itself is killed only
	 * if keep-service is disabled and at most one bridge is attached.
	 */
	private void doKillSvc(ConnectionService connService) {
		String method = "doKillSvc";
		logger.entering(CLAZZ, method);

		HeartbeatService service = SuperODCPlugin.getDefault()
				.getHeartbeatService();
		if (service != null) {
			service.stopHeartbeat();
			if (!SuperODCPlugin.getDefault().getConfigurationService()
					.isKeepSvcEnabled()) {
				// Stays 0 if the bridge query throws, and 0 passes the check below, so a failed
				// query still leads to a kill.
				int bridegNum = 0;
				try {
					Object bridgeObject = connService.getServiceFactory()
							.createInstance(
									"com.sun.star.system.OfficeBridgeNum");
					XOfficeBridgeNum xOfficeBridgeNum = (XOfficeBridgeNum) UnoRuntime
							.queryInterface(XOfficeBridgeNum.class,
									bridgeObject);
					bridegNum = xOfficeBridgeNum.GetBridgeNum();
				} catch (Exception e) {
					logger.logp(Level.INFO, CLAZZ, method,
							"com.ibm.productivity.tools.core.internal.core.SODCServiceConnection",
							e);
				}

				// For example, with two bridges attached only the heartbeat is stopped and the
				// service keeps running.
				if (bridegNum <= 1) {
					// Only kill the service when no other bridge is using it.
					service.euthanatize();
				}
			}
		}
		logger.exiting(CLAZZ, method);
	}

	/**
	 * Read on every last-window close; defaults to true.
	 */
	public static boolean isNeedRestartService() {
		return needRestartService;
	}

	public static void setNeedRestartService(boolean needRestartService) {
		InternalConnectionListener.needRestartService = needRestartService;
	}

}
