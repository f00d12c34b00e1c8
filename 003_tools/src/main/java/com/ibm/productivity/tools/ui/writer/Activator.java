/*
 * The plug-in activator: start publishes the running instance for getDefault and stop clears it,
 * so getDefault returns null before start and after stop. getImageDescriptor resolves image file
 * names inside this plug-in's icons folder, which SpreadsheetProvider uses for its tab images.
 */
package com.ibm.productivity.tools.ui.writer;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.ibm.productivity.tools.ui.writer"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin = null;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Set only after super.start has finished, so getDefault never hands out a half-started
		// plug-in.
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop, so lookups made during shutdown get null rather than a
		// stopping plug-in.
		plugin = null;
		super.stop(context);
	}

	/**
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * @param imageName the file name of an image in the plug-in's icons folder
	 * @return the image descriptor, or null when there is no such image
	 */
	public static ImageDescriptor getImageDescriptor(String imageName) {
		return imageDescriptorFromPlugin(PLUGIN_ID, "icons/" + imageName); //$NON-NLS-1$
	}
}
