/*
 * Drives SodcInstallHandler through the callbacks the update manager makes, on folders built under
 * a per-test TemporaryFolder. The install test starts an OSGi framework whose instance location is
 * a scratch data folder. It then describes a file site holding one feature and one plug-in, calls
 * initialize, installInitiated, pluginsDownloaded and installCompleted(true) in that order, and
 * expects the .sodc/user folder to be gone while .sodc is kept. The unconfigure test starts a
 * long-running process named soffice.bin and expects completeUnconfigure to end it within ten
 * seconds.
 */
package com.ibm.productivity.tools.installhandler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.eclipse.update.core.Feature;
import org.eclipse.update.core.IInstallHandler;
import org.eclipse.update.core.IPluginEntry;
import org.eclipse.update.core.PluginEntry;
import org.eclipse.update.core.SiteContentProvider;
import org.eclipse.update.core.VersionedIdentifier;
import org.eclipse.update.internal.core.FeatureExecutableContentProvider;
import org.eclipse.update.internal.core.SiteFile;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.BundleContext;

/** The after-install and unconfigure steps, called as the update manager calls them, on a feature laid out in a folder. */
public class SodcInstallHandlerTest {

	/**
	 * A new folder for each test, deleted afterwards, so both tests can create a folder named site
	 * without clashing.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void installCompletedRemovesTheOfficeUserFolder() throws Exception {
		File site = tmp.newFolder("site");
		new File(site, "features/com.ibm.productivity.tools.feature_1.0.0").mkdirs();
		new File(site, "plugins/com.ibm.productivity.tools.core_1.0.0").mkdirs();
		File data = tmp.newFolder("data");
		File userDir = new File(data, ".sodc/user");
		// The child folder makes the user folder non-empty, so the test also requires its contents
		// to be removed along with it.
		new File(userDir, "registrymodifications").mkdirs();

		// The platform's instance location (-data) is where the handler looks for the user folder.
		BundleContext context = EclipseStarter.startup(new String[] { "-data", data.toURI().toString(),
				"-configuration", tmp.newFolder("configuration").toURI().toString() }, null);
		InternalPlatform.getDefault().start(context);
		try {
			// A file site, as the one the platform installs into, with the feature and its plug-in.
			SiteFile updateSite = new SiteFile();
			updateSite.setSiteContentProvider(new SiteContentProvider(site.toURI().toURL()) { });
			Feature feature = new Feature();
			feature.setFeatureIdentifier("com.ibm.productivity.tools.feature");
			feature.setFeatureVersion("1.0.0");
			feature.setSite(updateSite);
			PluginEntry plugin = new PluginEntry();
			plugin.setVersionedIdentifier(new VersionedIdentifier("com.ibm.productivity.tools.core", "1.0.0"));
			// The entry goes on the site the feature points at, and the same entry is then
			// reported as downloaded.
			updateSite.addPluginEntry(plugin);

			SodcInstallHandler handler = new SodcInstallHandler();
			handler.initialize(IInstallHandler.HANDLER_ACTION_INSTALL, feature, null, null);
			handler.installInitiated();
			handler.pluginsDownloaded(new IPluginEntry[] { plugin });
			// true reports a successful install, the last of the calls, which follow the update
			// manager's order with initialize first.
			handler.installCompleted(true);
		} finally {
			// Stopping in finally shuts the framework down even when a handler call throws, and
			// the assertions run only after shutdown.
			InternalPlatform.getDefault().stop(context);
			EclipseStarter.shutdown();
		}
		assertFalse(userDir.exists());
		assertTrue(userDir.getParentFile().exists());
	}

	@Test
	public void unconfigureEndsTheOfficeEngine() throws Exception {
		// The feature folder holds the handler's native library, as a feature that names the handler ships it.
		File featureDir = new File(tmp.newFolder("site"), "features/com.ibm.productivity.tools.feature_1.0.0");
		featureDir.mkdirs();
		Files.copy(Paths.get(getClass().getResource("/libkillsvc.so").toURI()), new File(featureDir, "libkillsvc.so").toPath());
		// An engine process of this user: a program named as the engine's binary.
		File engine = new File(tmp.getRoot(), "soffice.bin");
		// A copy of /bin/sleep gives a plain process the engine's binary name, so the test needs a
		// system that has /bin/sleep.
		Files.copy(Paths.get("/bin/sleep"), engine.toPath());
		// Files.copy without COPY_ATTRIBUTES need not keep the execute bit, so it is set again
		// before starting.
		engine.setExecutable(true);
		// The process sleeps 60 seconds, so it can exit within the 10-second wait below only if
		// something ends it.
		Process office = new ProcessBuilder(engine.getPath(), "60").start();

		Feature feature = new Feature();
		feature.setFeatureContentProvider(new FeatureExecutableContentProvider(featureDir.toURI().toURL()));
		SodcInstallHandler handler = new SodcInstallHandler();
		handler.initialize(IInstallHandler.HANDLER_ACTION_UNCONFIGURE, feature, null, null);
		handler.completeUnconfigure();

		// waitFor returns false if the process is still running after 10 seconds, which fails the
		// test.
		assertTrue(office.waitFor(10, TimeUnit.SECONDS));
	}
}
