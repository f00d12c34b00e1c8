/*
 * Boots an Equinox framework on a thread of the test JVM with a gathered bundle list, waits for
 * the workbench, then loads NotesDriver from its bundle on the display thread and connects it to a
 * database file in a temporary folder. The calls must come in the order start, then the query
 * helpers, then stop: folder and connection are static state that start sets and table, rows and
 * the tests use. stop closes the connection, closes the workbench and deletes the folder.
 * onDisplay and bundle reach the bundles' classes through their class loaders by reflection.
 */
package com.ibm.productivity.tools.mailmerge.notes.db;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.star.sdbc.XConnection;
import com.sun.star.sdbc.XDriver;
import com.sun.star.sdbc.XResultSet;
import com.sun.star.sdbc.XResultSetMetaData;
import com.sun.star.sdbc.XResultSetMetaDataSupplier;
import com.sun.star.sdbc.XRow;
import com.sun.star.uno.UnoRuntime;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.osgi.framework.Bundle;

/**
 * The program as the launcher starts it, in this test's JVM: Equinox with the platform's bundles,
 * stubs, the project's bundles and this module's, running the launcher's workbench application
 * under the given product. The product decides which Notes API the driver takes, so a small
 * bundle that declares it is added. The driver is then loaded as mail merge loads it, and
 * connected to a database file of the Notes stand-in.
 */
class NotesPlatform {
	/**
	 * The thread running EclipseStarter.run; stop joins it after closing the workbench.
	 */
	private static Thread platform;
	static File folder;
	static XConnection connection;

	/**
	 * Starts the platform under the product bundleId.extensionId and connects to a database with
	 * the given content.
	 */
	static void start(String productBundle, String productExtension, String database) throws Exception {
		// A fresh temporary folder for each start holds the database, the framework's workspace,
		// configuration and user areas, and the product jar.
		folder = Files.createTempDirectory("notes-driver").toFile();
		File file = new File(folder, "people.nsf");
		Files.write(file.toPath(), database.getBytes(StandardCharsets.UTF_8));

		Map<String, String> properties = new HashMap<>();
		properties.put("osgi.bundles", bundles(productBundle(productBundle, productExtension)));
		// Bundles without a start level of their own get 4; the list built by bundles puts scr at
		// level 2.
		properties.put("osgi.bundles.defaultStartLevel", "4");
		// eclipse.product must be bundle.extension of the product jar written by productBundle,
		// which declares this same stubs application.
		properties.put("eclipse.application", "stubs.application");
		properties.put("eclipse.product", productBundle + "." + productExtension);
		properties.put("eclipse.consoleLog", "true");
		// osgi.clean drops any cached framework state, so every start reads the bundle list anew.
		properties.put("osgi.clean", "true");
		// With the application class loader as parent and these packages boot-delegated, bundles
		// use the test class path's copies of the UNO types, so objects cross between the test and
		// the bundles without casts failing.
		properties.put("osgi.parentClassloader", "app");
		properties.put("org.osgi.framework.bootdelegation", "com.sun.star.*,com.ibm.productivity.tools.xforms.*");
		EclipseStarter.setInitialProperties(properties);
		String[] args = {"-data", new File(folder, "workspace").toURI().toString(),
				"-configuration", new File(folder, "configuration").toURI().toString(),
				"-user", new File(folder, "user").toURI().toString()};
		// run blocks until the application ends, hence its own thread; a failure is only printed,
		// and the wait loop below then finds the thread dead.
		platform = new Thread(() -> {
			try {
				EclipseStarter.run(args, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		platform.start();
		// Polls every 200 ms for at most 120000 ms, i.e. two minutes, and fails at once if the
		// platform thread has died.
		long end = System.currentTimeMillis() + 120000;
		while (!workbenchRunning()) {
			assertTrue("the workbench did not start", platform.isAlive() && System.currentTimeMillis() < end);
			Thread.sleep(200);
		}

		// Mail merge starts from the program's UI, on the display thread, and then loads the driver.
		XDriver[] driver = new XDriver[1];
		// The driver is created on the display thread from its own bundle, so it gets that
		// bundle's class loader; only the XDriver interface crosses back to the test.
		onDisplay(workbench -> driver[0] = (XDriver) bundle("com.ibm.productivity.tools.mailmerge.notes")
				.loadClass("com.ibm.productivity.tools.mailmerge.notes.db.NotesDriver").getDeclaredConstructor().newInstance());
		// For example sdbc:notes:file:/tmp/notes-driver123/people.nsf, since File.toURI gives the
		// file: form.
		String url = "sdbc:notes:" + file.toURI();
		assertTrue(driver[0].acceptsURL(url));
		connection = driver[0].connect(url, null);
	}

	static void stop() throws Exception {
		// The connection is closed first, while the driver's bundle is still running.
		if (connection != null) {
			connection.close();
		}
		// The workbench is closed on its own display thread, and join then waits at most 60 s for
		// run to return.
		if (platform != null && workbenchRunning()) {
			onDisplay(workbench -> workbench.getClass().getMethod("close").invoke(workbench));
			platform.join(60000);
		}
		try (Stream<Path> files = Files.walk(folder.toPath())) {
			// Reverse path order lists children before their parents, so each folder is already
			// empty when it is deleted.
			files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		}
	}

	/** The result as text: the column names, then each row, values split by '|'; "" for no columns. */
	static String table(String sql) throws Exception {
		StringBuilder text = new StringBuilder();
		for (String[] row : rows(sql)) {
			text.append(String.join("|", row)).append('\n');
		}
		// With no columns, rows gives one empty header and no rows, so the text is the single
		// "\n", which becomes "".
		return text.length() == 1 ? "" : text.toString();
	}

	/** The column names, then the rows. */
	static List<String[]> rows(String sql) throws Exception {
		// SDBC column indexes start at 1, hence i + 1 for both names and values.
		XResultSet result = connection.createStatement().executeQuery(sql);
		XResultSetMetaData meta = UnoRuntime.queryInterface(XResultSetMetaDataSupplier.class, result).getMetaData();
		XRow row = UnoRuntime.queryInterface(XRow.class, result);
		List<String[]> rows = new ArrayList<>();
		String[] values = new String[meta.getColumnCount()];
		for (int i = 0; i < values.length; i++) {
			values[i] = meta.getColumnName(i + 1);
		}
		rows.add(values);
		while (result.next()) {
			// A fresh array for each row, because the list keeps a reference to every array added.
			values = new String[values.length];
			for (int i = 0; i < values.length; i++) {
				values[i] = row.getString(i + 1);
			}
			rows.add(values);
		}
		// Once next has returned false, it must keep returning false.
		assertFalse(result.next());
		return rows;
	}

	/** A bundle that declares the product, as a product's branding plug-in does. */
	private static File productBundle(String name, String extension) throws IOException {
		// The jar is named after its symbolic name, and singleton:=true is set as the extension
		// registry wants of bundles that contribute extensions.
		File jar = new File(folder, name + ".jar");
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().putValue("Bundle-ManifestVersion", "2");
		manifest.getMainAttributes().putValue("Bundle-SymbolicName", name + ";singleton:=true");
		manifest.getMainAttributes().putValue("Bundle-Version", "1.0.0");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest)) {
			out.putNextEntry(new JarEntry("plugin.xml"));
			// The single products extension has the given id, so the full product id is
			// name.extension, matching eclipse.product in start.
			out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><?eclipse version=\"3.4\"?><plugin>"
					+ "<extension id=\"" + extension + "\" point=\"org.eclipse.core.runtime.products\">"
					+ "<product application=\"stubs.application\" name=\"" + name + "\"/></extension></plugin>")
					.getBytes(StandardCharsets.UTF_8));
		}
		return jar;
	}

	/**
	 * The bundles as the launcher gathers them: the platform's jars that the stubs build lists in
	 * launch.classpath, the jars beside the stubs jar, then the project's bundles on this test's
	 * class path, this module's bundle and the product's. A later jar replaces an earlier one of
	 * the same name.
	 */
	private static String bundles(File product) throws IOException {
		List<File> jars = new ArrayList<>();
		List<File> project = new ArrayList<>();
		// Only the stubs jar and the project's own jars, known by their name prefix, are taken
		// from the class path that Maven Surefire sets; every other entry is ignored.
		for (String entry : System.getProperty("surefire.test.class.path").split(File.pathSeparator)) {
			File jar = new File(entry);
			if (jar.getName().startsWith("stubs-") && jar.getName().endsWith(".jar")) {
				File buildDir = jar.getParentFile();
				// launch.classpath beside the stubs jar lists the platform jars; they go in first,
				// so that the jars beside the stubs jar, and later the project's, replace them.
				for (String platformJar : Files.readString(new File(buildDir, "launch.classpath").toPath()).trim().split(File.pathSeparator)) {
					jars.add(new File(platformJar));
				}
				jars.addAll(Arrays.asList(buildDir.listFiles()));
			} else if (jar.getName().startsWith("com.ibm.productivity.tools.")) {
				project.add(jar);
			}
		}
		// The order sets precedence: platform jars, the stubs folder, the project's jars, this
		// module from the notes.bundle property, then the product jar.
		jars.addAll(project);
		jars.add(new File(System.getProperty("notes.bundle")));
		jars.add(product);
		Map<String, File> bundles = new LinkedHashMap<>();
		for (File jar : jars) {
			if (jar.isFile() && jar.getName().endsWith(".jar")) {
				try (JarFile file = new JarFile(jar)) {
					// A jar with no manifest or no Bundle-SymbolicName gets the framework's name
					// and is therefore skipped along with it.
					String name = file.getManifest() == null ? null
							: file.getManifest().getMainAttributes().getValue("Bundle-SymbolicName");
					// The framework itself runs from the class path.
					name = name == null ? "org.eclipse.osgi" : name.split(";")[0].trim();
					if (!name.equals("org.eclipse.osgi")) {
						// remove and then put moves a replaced name to the end of the
						// LinkedHashMap, so a later jar both wins and is listed later.
						bundles.remove(name);
						bundles.put(name, jar);
					}
				}
			}
		}
		StringBuilder list = new StringBuilder();
		for (Map.Entry<String, File> bundle : bundles.entrySet()) {
			// reference: makes the framework use each jar where it lies instead of copying it into
			// its configuration area.
			list.append(list.length() > 0 ? "," : "").append("reference:").append(bundle.getValue().toURI());
			// scr is started at level 2, ahead of the default 4, and core.runtime is started at
			// the default level; the other bundles are only installed.
			if (bundle.getKey().equals("org.apache.felix.scr")) {
				list.append("@2:start");
			} else if (bundle.getKey().equals("org.eclipse.core.runtime")) {
				list.append("@start");
			}
		}
		return list.toString();
	}

	/**
	 * Unlike Runnable, it lets a task throw checked exceptions, which onDisplay then rethrows to
	 * its caller.
	 */
	interface WorkbenchTask {
		void run(Object workbench) throws Exception;
	}

	/** Runs the task on the workbench's display thread, with the workbench. */
	static void onDisplay(WorkbenchTask task) throws Exception {
		Class<?> platformUI = bundle("org.eclipse.ui.workbench").loadClass("org.eclipse.ui.PlatformUI");
		Object workbench = platformUI.getMethod("getWorkbench").invoke(null);
		// getDisplay is taken from the IWorkbench interface, which is loaded through the same
		// bundle class loader as PlatformUI.
		Object display = platformUI.getClassLoader().loadClass("org.eclipse.ui.IWorkbench").getMethod("getDisplay").invoke(workbench);
		// syncExec runs the task on the display thread and waits for it; an exception is kept here
		// and rethrown on the calling thread once syncExec returns.
		Exception[] failure = new Exception[1];
		display.getClass().getMethod("syncExec", Runnable.class).invoke(display, (Runnable) () -> {
			try {
				task.run(workbench);
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
	}

	static Bundle bundle(String name) {
		// Returns the first installed bundle with that symbolic name, or null when there is none.
		for (Bundle bundle : EclipseStarter.getSystemBundleContext().getBundles()) {
			if (bundle.getSymbolicName().equals(name)) {
				return bundle;
			}
		}
		return null;
	}

	/** Looks only once the workbench bundle is active, so that looking doesn't start it. */
	private static boolean workbenchRunning() throws ReflectiveOperationException {
		// Until run has set up the framework the context is null, so polling returns false until
		// then.
		if (EclipseStarter.getSystemBundleContext() == null) {
			return false;
		}
		Bundle workbench = bundle("org.eclipse.ui.workbench");
		// isWorkbenchRunning is only asked once the bundle is ACTIVE, because && stops at the
		// first false test.
		return workbench != null && workbench.getState() == Bundle.ACTIVE && (Boolean) workbench
				.loadClass("org.eclipse.ui.PlatformUI").getMethod("isWorkbenchRunning").invoke(null);
	}
}
