/*
 * Reads the Enable_preload preference when constructed and switches preloading on or off to match
 * it. The constructor picks the library path variable for the OS and fetches the configuration
 * service once. Both feed createPreloadConfig, which builds a Windows or Linux config that
 * setPreload then enables or disables. On a Symphony product, a second config is built from the
 * first registered application and switched the same way.
 */
package com.ibm.productivity.tools.standalone.preload;

import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.service.ConfigurationService;
import com.ibm.productivity.tools.core.internal.core.util.EnvironmentAdvisor;
import com.ibm.productivity.tools.fileassociation.IPolicy;
import com.ibm.productivity.tools.filetype.Application;
import com.ibm.productivity.tools.filetype.Configuration;
import com.ibm.productivity.tools.standalone.SEditorPlugin;
import com.ibm.productivity.tools.standalone.association.StandaloneAssociation;
import com.ibm.productivity.tools.standalone.common.ProductHelper;
import com.ibm.productivity.tools.standalone.preload.linux.SodcPreloadConfigLinux_Impl;
import com.ibm.productivity.tools.standalone.preload.linux.SymphonyPreloadLinux_Impl;
import com.ibm.productivity.tools.standalone.preload.win32.SodcPreloadConfigWin32_Impl;
import com.ibm.productivity.tools.standalone.preload.win32.SymphonyPreloadWin32_Impl;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.preference.IPreferenceStore;
import org.osgi.util.tracker.ServiceTracker;

public class Preloader
{
	/**
	 * PATH_ENV and configurationService must be set before checkPreload runs, since checkPreload
	 * reaches createPreloadConfig, which reads both.
	 */
	public Preloader()
	{
		if (EnvironmentAdvisor.isWindowsOS())
		{
			PATH_ENV = "PATH"; //$NON-NLS-1$
		}
		else
		{
			PATH_ENV = "LD_LIBRARY_PATH"; //$NON-NLS-1$
		}
		// get service
		ServiceTracker tracker = new ServiceTracker(SEditorPlugin.getDefault().getBundleContext(),
				ConfigurationService.class.getName(), null);
		// The tracker is closed right after one lookup, so the service is resolved only once. If
		// none is registered, getService returns null, later config building throws, and
		// setPreload reports that as false.
		tracker.open();
		configurationService = (ConfigurationService) tracker.getService();
		tracker.close();

		// check preload flag
		checkPreload();
	}

	private String PATH_ENV;

	/**
	 * check whether use preload
	 * 
	 * @return 0 - without preload 1 - preload for standalone 2 - preload for symphony
	 */
	private int checkPreload()
	{
		int launchOption = 0;
		try
		{
			IPreferenceStore store = SuperODCPlugin.getInstance().getPreferenceStore();
			// 0 disables both; 1 enables the standalone preload and, on Symphony, disables the
			// Symphony one; 2 enables both. Any value of 1 or more enables the standalone preload.
			launchOption = store.getInt("Enable_preload"); //$NON-NLS-1$
			setPreload(launchOption >= 1);
			if (ProductHelper.isSymphonyProduct()) // check for Symphony
			{
				setSymphonyPreload(launchOption == 2);
			}
		}
		catch (Throwable t)
		{
			// Exceptions from setSymphonyPreload are not caught there, so they end up here and are
			// only logged; the constructor ignores the returned option.
			logger.logp(Level.WARNING, Preloader.class.getName(), "checkPreload", "Error occured when checking preload.", t); //$NON-NLS-1$ //$NON-NLS-2$
		}

		return launchOption;
	}

	private static final Logger logger = Logger.getLogger("com.ibm.productivity.tools.standalone"); //$NON-NLS-1$

	private static final String SYMPHONY_PRELOAD_ARG = "-nogui -nosplash"; //$NON-NLS-1$

	private ConfigurationService configurationService = null;

	protected AbstractSodcPreloadConfig createPreloadConfig()
	{
		String userPath = null;
		String exePath = configurationService.getApplicationPath() + File.separator;
		String libPath = configurationService.getSystemEnvironment(PATH_ENV);

		StringBuffer oneLineParameter = new StringBuffer();
		String[] parameters = configurationService.getStartServiceParameter();
		// Each parameter is followed by a space, so {"-a", "-b"} gives "-a -b " and an empty array
		// gives an empty string.
		for (int i = 0; i < parameters.length; i++)
		{
			oneLineParameter.append(parameters[i]);
			oneLineParameter.append(" "); //$NON-NLS-1$
		}

		AbstractSodcPreloadConfig cfg = null;

		if (EnvironmentAdvisor.isWindowsOS())
		{
			userPath = configurationService.getUserDir() + File.separator + ".sodc" + File.separator; //$NON-NLS-1$
			boolean isMultiUserMode = false;
			IPolicy policy = StandaloneAssociation.getInstance().getPolicy();
			// Multi-user mode applies when the current policy is 1 or the user is not an admin;
			// setSymphonyPreload checks only the admin test.
			if (policy.getCurrentPolicy() == 1 || !policy.isCurrentUserAdmin())
			{
				isMultiUserMode = true;
			}
			cfg = new SodcPreloadConfigWin32_Impl(userPath, exePath, libPath, oneLineParameter.toString(),
					configurationService.getEnviroments(), isMultiUserMode);
		}
		else
		{
			userPath = System.getProperty("user.home") + File.separator; //$NON-NLS-1$
			cfg = new SodcPreloadConfigLinux_Impl(userPath, exePath, libPath, oneLineParameter.toString(),
					configurationService.getEnviroments());
		}

		return cfg;
	}

	/**
	 * set preload
	 * 
	 * @param enablePreload whether to enable preload for sodc
	 * @return boolean
	 */
	public boolean setPreload(boolean enablePreload)
	{
		try
		{
			AbstractSodcPreloadConfig preloadcfg = createPreloadConfig();

			// set preload
			if (enablePreload)
			{
				// The boolean from enablePreload or disablePreload is not checked; setPreload
				// returns false only when something throws.
				preloadcfg.enablePreload();
			}
			else
			{
				preloadcfg.disablePreload();
			}

		}
		catch (Throwable t)
		{
			logger.logp(Level.WARNING, Preloader.class.getName(), "setPreload", "Error occured when setting preload.", t); //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		}

		return true;
	}

	/**
	 * set symphony preload
	 * 
	 * @param enablePreload whether to enable preload for symphony
	 * @return boolean
	 */
	public boolean setSymphonyPreload(boolean enablePreload)
	{
		String userPath = null;
		Configuration configuration = StandaloneAssociation.getInstance().getConfiguration();
		// Only the first configured application is used; an empty application list throws here,
		// and nothing in this method catches it.
		Application app = configuration.getApplications()[0];
		// The executable is quoted so a path with spaces stays one token, e.g. bundle path
		// "/opt/app/" and exec name "run" give "\"/opt/app/run\" -nogui -nosplash".
		String exePath = "\"" + configuration.getLauncherBundlePath() + app.getExecName() + "\" " //$NON-NLS-1$ //$NON-NLS-2$
				+ SYMPHONY_PRELOAD_ARG;
		AbstractSymphonyPreloadConfig preloadcfg = null;
		if (EnvironmentAdvisor.isWindowsOS())
		{
			userPath = configurationService.getUserDir() + File.separator + ".sodc" + File.separator; //$NON-NLS-1$
			boolean isMultiMode = false;
			IPolicy policy = StandaloneAssociation.getInstance().getPolicy();
			if (!policy.isCurrentUserAdmin())
			{
				isMultiMode = true;
			}
			preloadcfg = new SymphonyPreloadWin32_Impl(userPath, exePath, isMultiMode);
		}
		else
		{
			userPath = System.getProperty("user.home") + File.separator; //$NON-NLS-1$
			preloadcfg = new SymphonyPreloadLinux_Impl(userPath, exePath);
		}

		if (enablePreload)
		{
			preloadcfg.enablePreload();
		}
		else
		{
			preloadcfg.disablePreload();
		}

		// Always returns true; failures surface as exceptions instead.
		return true;
	}
}
