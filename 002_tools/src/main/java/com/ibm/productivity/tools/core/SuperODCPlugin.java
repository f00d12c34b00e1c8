/*
 * Acts as the bundle activator and startup hook for the core tools plugin. start stores the bundle
 * context, registers a PostInstCfg object as the configuration service, and registers one
 * SODCServiceConnection.Service object under both the connection and heartbeat service names. It
 * then initialises any contributed auto-save manager and, if the toolbar bundle is only resolved,
 * asks it to load a class. The service getters fetch lazily through the stored context and cache
 * what they get, and stop releases those references. A static field exposes the most recently
 * constructed instance.
 */
package com.ibm.productivity.tools.core;

import com.ibm.productivity.tools.core.autosave.AutoSaveProvider;
import com.ibm.productivity.tools.core.autosave.IAutoSaveManager;
import com.ibm.productivity.tools.core.internal.core.InternalConnectionListener;
import com.ibm.productivity.tools.core.internal.core.SODCServiceConnection;
import com.ibm.productivity.tools.core.internal.core.postcfg.PostInstCfg;
import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.service.ConnectListener;
import com.ibm.productivity.tools.core.service.ConnectionService;
import com.ibm.productivity.tools.core.service.HeartbeatService;
import com.ibm.productivity.tools.core.service.extend.ConfigurationServiceExtend;
import com.ibm.productivity.tools.core.util.ILogger;

import java.net.URL;
import java.util.Dictionary;
import java.util.Hashtable;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;

/**
 * The main plugin class to be used in the desktop.
 */
public class SuperODCPlugin extends AbstractUIPlugin implements IStartup {
	/**
	 * Assigned in the constructor, so it refers to the last instance created; read by getInstance,
	 * getDefault and getMenuConfigFilePath, and null before any construction.
	 */
	private static SuperODCPlugin plugin;
	private static final String MENU_CONFIG_FILE_NAME = "config/SODCUI_SID_Common.TXT";
	private static final ILogger logger = LoggerAdvisor
			.getLogger(SuperODCPlugin.class);
	public final static String PLUGIN_NAME = "com.ibm.productivity.tools.core";
	private ConfigurationServiceExtend configurationService = null;
	/**
	 * Static, so once fetched it is shared by every instance and survives stop.
	 */
	private static ConnectionService service = null;
	private ConnectListener connectListener = null;
	private HeartbeatService heartbeat = null;
	private ServiceReference heartbeatRef = null;
	private ServiceRegistration confserviceReg;
	private ServiceReference connServiceRef;
	private BundleContext context;

	/**
	 * Needs start to have run first, because context and connServiceRef are set there. The
	 * listener is attached at most once, and only after a non-null service is obtained; if the
	 * lookup yields null, the next call tries again.
	 */
	public ConnectionService getConnectionService() {
		if (service == null) {
			service = (ConnectionService)context.getService(connServiceRef);
		}
		if (connectListener == null && service != null) {
			connectListener = new InternalConnectionListener();
			service.addConnectListener(connectListener);
		}
		return service;

	}

	public ConfigurationServiceExtend getConfigurationService() {

		return configurationService;
	}

	public HeartbeatService getHeartbeatService() {
		// Until a service is found, each call looks the reference up again; once found, the
		// reference and the service are both cached for stop to release.
		if (heartbeat == null) {
			heartbeatRef = context.getServiceReference(HeartbeatService.class
					.getName());
			if (heartbeatRef != null) {
				heartbeat = (HeartbeatService)context.getService(heartbeatRef);
			}
		}
		return heartbeat;
	}

	public void stop(BundleContext context) throws Exception {
		super.stop(context);
		// Clearing both fields means a later getHeartbeatService call repeats the lookup instead
		// of returning a released service.
		if (heartbeatRef != null) {
			context.ungetService(heartbeatRef);
			heartbeatRef = null;
			heartbeat = null;
		}
		if (connServiceRef != null) {
			if (connectListener != null) {
				// connectListener is only set once the static service is non-null, so this call
				// returns the cached service and does not fetch it again.
				getConnectionService().removeConnetListener(connectListener);
			}
			context.ungetService(connServiceRef);
			connServiceRef = null;
		}
		// confserviceReg is set only in start, so stop must follow a successful start.
		confserviceReg.unregister();

	}

	/**
	 * The order matters: the context is stored first because the lazy getters use it, and
	 * connServiceRef is looked up only after the connection service has been registered.
	 */
	@SuppressWarnings("unchecked")
	public void start(BundleContext bc) throws Exception {
		super.start(bc);
		this.context = bc;
		Dictionary properties = new Hashtable();
		configurationService = new PostInstCfg();
		confserviceReg = bc
				.registerService(
						"com.ibm.productivity.tools.core.service.ConfigurationService",
						configurationService, properties);
		// A single object is registered under two interface names, so the connection and heartbeat
		// getters may return the same instance. Its registration handle is not kept; OSGi
		// withdraws a stopped bundle's services itself.
		bc.registerService(new String[] { ConnectionService.class.getName(),
				HeartbeatService.class.getName() },
				new SODCServiceConnection.Service(), properties);
		connServiceRef = bc.getServiceReference(ConnectionService.class
				.getName());

		// Do auto save recovery
		IAutoSaveManager manager = AutoSaveProvider.getAutoSaveManager();
		// Null when no auto-save extension of type SODC is contributed.
		if (manager != null) {
			manager.init();
		}

		Bundle bundle = Platform.getBundle(
				"com.ibm.productivity.tools.ui.toolbar");

		// This runs only for a bundle that is resolved but not yet started or active, and any
		// exception from the load is discarded.
		if (bundle != null && bundle.getState() == Bundle.RESOLVED) {
			try {
				bundle.loadClass("check");
			} catch (Exception e) {
				
			}
		}

	}

	public SuperODCPlugin() {
		plugin = this;
	}

	public static SuperODCPlugin getInstance() {
		return plugin;
	}
	
	/**
	 * Get the menu config file path to be used in ConfigurationRegistry
	 * @return 
	 */
	public static URL getMenuConfigFilePath(){
		// Returns null if the entry is absent from the bundle. Any exception, including one caused
		// by a null plugin field, is traced only when event tracing is enabled and also gives
		// null.
		URL configFileURL = null;
		try {
			Bundle bundle = plugin.getBundle();
			configFileURL = bundle.getEntry("/"+MENU_CONFIG_FILE_NAME);
		} catch(Exception e){
			if (SuperODCPlugin.logger.isTraceEventEnabled()) {
				SuperODCPlugin.logger.traceEvent(SuperODCPlugin.class.getSimpleName(), "getMenuConfigFilePath", "Exception", e);
			}
		}
		return configFileURL;
	}

	/**
	 * Intentionally empty; IStartup requires the method.
	 */
	public void earlyStartup() {

	}

	/**
	 * Returns the shared instance.
	 */
	public static SuperODCPlugin getDefault() {
		return plugin;
	}

	/**
	 * The preference dialog shell that the core's older pages registered. When it closes, the
	 * office is asked once to save the configuration.
	 */
	private org.eclipse.swt.widgets.Shell prefShell = null;

	/**
	 * Only the first shell is tracked while prefShell is null, and later calls are ignored.
	 * Disposal sends the save-changes message once and clears prefShell, which lets the next
	 * dialog's shell register.
	 */
	public void setShellDisposeListener(org.eclipse.swt.widgets.Shell shell) {
		if (prefShell == null) {
			prefShell = shell;
			shell.addDisposeListener(new org.eclipse.swt.events.DisposeListener() {
				public void widgetDisposed(org.eclipse.swt.events.DisposeEvent event) {
					new com.ibm.productivity.tools.core.preferences.SODCConfigSettings().sendConfigMsg(
							"SODCConfig:SODC.SaveChanges()", new com.sun.star.beans.PropertyValue[0]);
					prefShell = null;
				}
			});
		}
	}
}
