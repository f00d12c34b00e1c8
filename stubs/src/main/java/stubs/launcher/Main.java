/*
 * Stand-in for the client platform's launcher (not the project's own code). It does the
 * platform's part of a start and no more: it gathers the bundles that the build made, starts
 * Equinox with them and runs the workbench application of this bundle (stubs.application) as the
 * client platform's standalone product.
 */
package stubs.launcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.adaptor.EclipseStarter;

/**
 * Starts the program. The bundles are, in this order (a later one replaces an earlier one of the
 * same name): the runtime jars that the stubs build lists in launch.classpath, the jars in the
 * stubs build folder (the stubs bundle and the re-packaged bundles), the jars in the same build
 * folder of every other module that hold classes, and the jars named by -bundle options.
 * The other arguments go to the platform (-data, -configuration, -user, -consoleLog, ...).
 */
public final class Main {

	private static final String[] STARTED = { "org.apache.felix.scr@2:start", "org.eclipse.core.runtime@start" };

	public static void main(String[] args) throws Exception {
		File stubsJar = new File(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		File buildDir = stubsJar.getParentFile();
		File root = buildDir.getParentFile().getParentFile();

		List<String> platformArgs = new ArrayList<>();
		List<File> extra = new ArrayList<>();
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-bundle") && i + 1 < args.length) {
				extra.add(new File(args[++i]).getAbsoluteFile());
			} else {
				platformArgs.add(args[i]);
			}
		}
		String home = System.getProperty("user.home") + "/.productivity-tools/";
		File data = new File(option(platformArgs, "-data", home + "workspace"));
		File configuration = new File(option(platformArgs, "-configuration", home + "configuration"));
		option(platformArgs, "-user", new File(configuration, "user").getPath());
		// The workbench does not save and restore its windows (ApplicationWorkbenchAdvisor), so the
		// window model that it writes anyway is not read at the next start either.
		if (!platformArgs.contains("-clearPersistedState")) {
			platformArgs.add("-clearPersistedState");
		}
		configuration.mkdirs();
		File install = new File(configuration, "rcpinstall.properties");
		String libraryPath = installSettings(install);
		// The JVM reads its library path once, when it starts: a start whose library path lacks the
		// install settings' folders runs again with them.
		if (!libraryPath.equals(System.getProperty("java.library.path"))) {
			System.exit(relaunch(libraryPath));
		}

		Map<String, File> bundles = new LinkedHashMap<>();
		for (String entry : Files.readString(new File(buildDir, "launch.classpath").toPath()).trim().split(File.pathSeparator)) {
			add(bundles, new File(entry), false);
		}
		for (File jar : jars(buildDir)) {
			add(bundles, jar, false);
		}
		File[] modules = root.listFiles();
		if (modules != null) {
			java.util.Arrays.sort(modules);
			for (File module : modules) {
				if (!module.equals(buildDir.getParentFile()) && new File(module, "pom.xml").isFile()) {
					for (File jar : jars(new File(module, buildDir.getName()))) {
						add(bundles, jar, true);
					}
				}
			}
		}
		for (File jar : extra) {
			add(bundles, jar, true);
		}

		// A bundle that asks to be a folder (Eclipse-BundleShape: dir) is installed unpacked, as the
		// platform's installer lays it out.
		for (Map.Entry<String, File> bundle : bundles.entrySet()) {
			if (bundle.getValue().isFile() && isFolderShaped(bundle.getValue())) {
				bundle.setValue(unpack(bundle.getValue(), new File(configuration, "plugins/" + bundle.getKey())));
			}
		}

		StringBuilder list = new StringBuilder();
		for (Map.Entry<String, File> bundle : bundles.entrySet()) {
			if (list.length() > 0) {
				list.append(',');
			}
			list.append("reference:").append(bundle.getValue().toURI());
			for (String started : STARTED) {
				if (started.startsWith(bundle.getKey() + "@")) {
					list.append(started.substring(started.indexOf('@')));
				}
			}
		}

		Map<String, String> properties = new HashMap<>();
		properties.put("osgi.bundles", list.toString());
		properties.put("osgi.bundles.defaultStartLevel", "4");
		properties.put("osgi.install.area", buildDir.toURI().toString());
		properties.put("eclipse.product", "com.ibm.productivity.tools.standalone.branding.productivitytools");
		properties.put("eclipse.consoleLog", "true");
		properties.put("osgi.clean", "true");
		// The UNO jar and the UNO types of the stubs jar sit on the class path, and every bundle
		// gets them from there: the UNO bridge looks types up by name through its own loader.
		properties.put("osgi.parentClassloader", "app");
		properties.put("org.osgi.framework.bootdelegation", "com.sun.star.*,com.ibm.productivity.tools.xforms.*");
		EclipseStarter.setInitialProperties(properties);

		// The folders of the Notes stand-in (its databases and the mail it sends) and of the user
		// dictionaries: -D settings, in the workspace unless set.
		setting("notes.data.dir", new File(data, "notes"));
		setting("notes.mail.dir", new File(data, "notes/mail"));
		setting("textanalyzer.dictionaries", new File(data, "dictionaries"));
		data.mkdirs();
		Object result = EclipseStarter.run(platformArgs.toArray(new String[0]), null);
		int code = result instanceof Integer ? ((Integer) result).intValue() : 13;
		// The platform starts the program again when the workbench asks for a restart.
		if (code == 23) {
			code = relaunch(installSettings(install));
		}
		System.exit(code);
	}

	/**
	 * Runs the launcher again in a new JVM with the library path, and returns its exit code. The
	 * library path that the start was given goes along as stubs.library.path.
	 */
	private static int relaunch(String libraryPath) throws IOException, InterruptedException {
		List<String> command = new ArrayList<>();
		command.add(ProcessHandle.current().info().command().get());
		command.add("-Dstubs.library.path=" + System.getProperty("stubs.library.path", System.getProperty("java.library.path")));
		command.add("-Djava.library.path=" + libraryPath);
		for (String argument : ProcessHandle.current().info().arguments().get()) {
			if (!argument.startsWith("-Dstubs.library.path=") && !argument.startsWith("-Djava.library.path=")) {
				command.add(argument);
			}
		}
		return new ProcessBuilder(command).inheritIO().start().waitFor();
	}

	/**
	 * The platform's install settings in the configuration area, made at the first start. Returns
	 * the library path of the start: the one that the start was given, joined by the folders of
	 * library.path.append (where mail merge's preference page adds the Notes folder).
	 */
	private static String installSettings(File file) throws IOException {
		Properties settings = new Properties();
		if (!file.isFile()) {
			settings.setProperty("library.path.append", "");
			try (OutputStream out = new FileOutputStream(file)) {
				settings.store(out, null);
			}
		}
		try (InputStream in = new FileInputStream(file)) {
			settings.load(in);
		}
		String append = settings.getProperty("library.path.append", "");
		String given = System.getProperty("stubs.library.path", System.getProperty("java.library.path"));
		return append.length() > 0 ? given + File.pathSeparator + append : given;
	}

	private static void setting(String name, File defaultFolder) {
		if (System.getProperty(name) == null) {
			System.setProperty(name, defaultFolder.getAbsolutePath());
		}
		new File(System.getProperty(name)).mkdirs();
	}

	/** Returns the value of a platform option, adding the option with its default when absent. */
	private static String option(List<String> args, String name, String defaultValue) {
		int i = args.indexOf(name);
		if (i >= 0 && i + 1 < args.size()) {
			return args.get(i + 1);
		}
		args.add(name);
		args.add(defaultValue);
		return defaultValue;
	}

	private static List<File> jars(File dir) {
		List<File> result = new ArrayList<>();
		File[] files = dir.listFiles();
		if (files != null) {
			java.util.Arrays.sort(files);
			for (File file : files) {
				String name = file.getName();
				if (name.endsWith(".jar") && !name.endsWith("-tests.jar") && !name.endsWith("-sources.jar")) {
					result.add(file);
				}
			}
		}
		return result;
	}

	/**
	 * Adds a jar with OSGi headers under its symbolic name. The framework itself runs from the
	 * class path, and a project bundle comes in only when its module has compiled classes.
	 */
	private static void add(Map<String, File> bundles, File jar, boolean needsClasses) throws IOException {
		if (!jar.isFile() || !jar.getName().endsWith(".jar")) {
			return;
		}
		try (JarFile file = new JarFile(jar)) {
			Manifest manifest = file.getManifest();
			String name = manifest == null ? null : manifest.getMainAttributes().getValue("Bundle-SymbolicName");
			if (name == null) {
				return;
			}
			name = name.split(";")[0].trim();
			if (name.equals("org.eclipse.osgi") || (needsClasses && !holdsClasses(file))) {
				return;
			}
			bundles.remove(name);
			bundles.put(name, jar.getAbsoluteFile());
		}
	}

	private static boolean isFolderShaped(File jar) throws IOException {
		try (JarFile file = new JarFile(jar)) {
			return "dir".equals(file.getManifest().getMainAttributes().getValue("Eclipse-BundleShape"));
		}
	}

	private static File unpack(File jar, File folder) throws IOException {
		delete(folder);
		try (JarFile file = new JarFile(jar)) {
			for (Enumeration<JarEntry> entries = file.entries(); entries.hasMoreElements();) {
				JarEntry entry = entries.nextElement();
				File target = new File(folder, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
				} else {
					target.getParentFile().mkdirs();
					try (InputStream in = file.getInputStream(entry)) {
						Files.copy(in, target.toPath());
					}
				}
			}
		}
		return folder.getAbsoluteFile();
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	private static boolean holdsClasses(JarFile file) {
		for (Enumeration<JarEntry> entries = file.entries(); entries.hasMoreElements();) {
			if (entries.nextElement().getName().endsWith(".class")) {
				return true;
			}
		}
		return false;
	}

	private Main() {
	}
}
