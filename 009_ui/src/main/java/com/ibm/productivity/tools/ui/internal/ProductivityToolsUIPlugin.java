/*
 * Serves as the UI plugin's activator and lazily hands out the ConnectionService from the OSGi
 * service registry. The framework calls start, which keeps the BundleContext. getConnectionService
 * later uses that context: it first makes sure two prerequisite bundles are started, then looks up
 * the service and caches it. The constructor records the singleton instance that getInstance
 * returns, and stop releases the held service reference.
 */
package com.ibm.productivity.tools.ui.internal;

import com.ibm.productivity.tools.core.service.ConnectionService;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.ServiceReference;

/**
 * The ProductivityTools Plugin.
 */
public class ProductivityToolsUIPlugin
extends AbstractUIPlugin
{
	private static Logger				logger = Logger.getLogger(ProductivityToolsUIPlugin.class.getPackage().getName());
	/**
	 * Set by the constructor, so getInstance returns null until the framework has created the
	 * plugin.
	 */
	private static ProductivityToolsUIPlugin	plugin;
	private BundleContext               context;
	private ServiceReference            connServiceRef;
	private ConnectionService           service = null;

	public ProductivityToolsUIPlugin()
	{
		plugin = this;
	}
	
	/**
	 * Get the basic instance of this plugin.
	 * @return The instance.
	 */
	public static ProductivityToolsUIPlugin getInstance()
	{
		return plugin;
	}
	
	/**
	 * Get connection service to open office.
	 * 
	 * @return The connection service to open office.
	 */
	public ConnectionService getConnectionService()
	{
		// The service is fetched once and then cached, and this path needs start to have stored
		// the context first. A missing reference or a null service object becomes a
		// RuntimeException.
		if (service == null)
		{
			startBundle("com.ibm.symphony.core.service");
			startBundle("com.ibm.productivity.tools.core");
			connServiceRef = context.getServiceReference(ConnectionService.class.getName());
			if (connServiceRef == null)
			{
				throw new RuntimeException("The ConnectionService is unavailable");
			}

			service = (ConnectionService)context.getService(connServiceRef);
			if (service == null)
			{
				throw new RuntimeException("The ConnectionService is unavailable");
			}
		}

		return service;
	}

	/**
	 * Does nothing when the bundle is absent or already ACTIVE, and fails when it is only
	 * INSTALLED or UNINSTALLED. Otherwise it calls start, first polling every 100 ms while a
	 * STOPPING bundle settles to RESOLVED.
	 */
	private void startBundle(String bundleName)
	{
		Bundle coreBundle = Platform.getBundle(bundleName);

		if (coreBundle == null || coreBundle.getState() == Bundle.ACTIVE)
			return;

		if (coreBundle.getState() == Bundle.UNINSTALLED || coreBundle.getState() == Bundle.INSTALLED)
		{
			throw new RuntimeException("The Plugin com.ibm.symphony.core is unavailable");
		}
		else if (coreBundle.getState() == Bundle.STOPPING)
		{
			// Wait until the bundle has finished stopping before starting it again
			while (coreBundle.getState() != Bundle.RESOLVED)
			{
				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException e)
				{
					logger.log(Level.WARNING, e.getMessage());
				}
			}
		}

		try
		{
			coreBundle.start();
		}
		catch (BundleException e)
		{
			throw new RuntimeException("The Bundle com.ibm.symphony.core cannot be started");
		}
	}
	
	public void start(
		BundleContext context)
	throws Exception
	{
		super.start(context);
		this.context = context;
	}

	public void stop(
		BundleContext context)
	throws Exception
	{
		super.stop(context);
		if (connServiceRef != null)
		{
			context.ungetService(connServiceRef);
			this.connServiceRef = null;
			context = null;
		}
	}
}
