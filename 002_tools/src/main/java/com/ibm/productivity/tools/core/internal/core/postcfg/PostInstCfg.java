/*
 * Prepares the process environment and per-user files that an embedded office editor needs, then
 * describes how to connect to that editor over UNO. init() runs once per JVM: it clears the
 * managed SODC_* variables, walks the "configuration" extension point, and turns each path, help,
 * template and copy element into environment variables, library paths or copied directories. It
 * then fills default English paths, writes the Java settings file and fixes the locale in the user
 * registry files. It also records a hash of the result so a later start can tell that the settings
 * changed. Most public getters call init() first, and the nested ConnectionConfiguration builds
 * the pipe name, UNO URL and launch arguments from the application path that init() found.
 */
package com.ibm.productivity.tools.core.internal.core.postcfg;

import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.configuration.Updator;
import com.ibm.productivity.tools.core.internal.core.postcfg.linux.SodcPreloadConfigLinux_Impl;
import com.ibm.productivity.tools.core.internal.core.postcfg.win32.SodcPreloadConfigWin32_Impl;
import com.ibm.productivity.tools.core.service.extend.ConfigurationServiceExtend;
import com.ibm.productivity.tools.core.internal.core.util.EnvironmentAdvisor;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.sun.star.lib.uno.helper.UnoUrl;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.osgi.service.resolver.BundleDescription;
import org.eclipse.osgi.service.resolver.State;
import org.osgi.framework.Bundle;

public class PostInstCfg implements ConfigurationServiceExtend {

	/**
	 * Holds the UNO connection settings for one office installation: a pipe name derived from the
	 * user and install path, the parsed parts of the UNO URL, and the cached launch arguments that
	 * make the office accept that connection.
	 */
	private class ConnectionConfiguration {
		/** The string appended to all object names in shared mode. */
		private static final String			OFFICE_ID_SUFFIX	= "_Office";

		/**
		 * Class name passed to the logger's entering and exiting calls.
		 */
		private final String				CLAZZ				= ConnectionConfiguration.class.getName();

		/** Path to the office program directory. */
		private String						appPath;

		/**
		 * The full UNO URL, assigned only after setUnoUrl has parsed it; getConnectionUNOUrl
		 * splits this string again rather than reading the parsed fields.
		 */
		String								mURL;

		/**
		 * Connection kind taken from the URL, for example "pipe"; getStartServiceParameter accepts
		 * only "pipe" or "socket" and throws for anything else.
		 */
		String								mConnType;

		/** The name of a pipe used for pipe connections. */
		private String						mPipe;

		/** The port of a connection used for socket connections. */
		String								mPort;

		/** The connection protocol to be used with UNO bridges. */
		String								mProtocol;

		/** The initial object to be used. */
		String								mInitialObject;

		/** The cached parameter list passed to starting the office. */
		private List						mStartServiceParameter;

		/**
		 * Set the path to the office installation directory.
		 * 
		 * @param applicationPath The path to the office installation directory.
		 */
		public ConnectionConfiguration(String applicationPath) {
			appPath = applicationPath;
			try {
				// mPipe is still null here, so getIdentifier derives the pipe name; setUnoUrl then
				// copies that name back into mPipe, so later calls return the same identifier
				// without recomputing it.
				setUnoUrl("uno:pipe,name=" + getIdentifier() + ";urp;StarOffice.ServiceManager");
			} catch (MalformedURLException eMal) {
				// ignored, the URL is built from a fixed pattern
			} // end try
		}

		/**
		 * Provide an identifier for this connection.
		 * 
		 * <p>
		 * The identifier is used to look up a running Soffice instance.
		 * </p>
		 * 
		 * @return a string representation of the identifier.
		 */
		String getIdentifier() {
			if (mPipe != null) {
				return mPipe;
			}

			// derive a pipe name from the user name and the application path
			int nHashCode = (System.getProperty("user.name") + appPath).hashCode();
			// A negative hash would start with '-', so it becomes '_'; for example a hash of
			// -12345 gives "_12345", then "_12345_Office" after the suffix.
			String sPipeName = String.valueOf(nHashCode).replace('-', '_');
			sPipeName += OFFICE_ID_SUFFIX;
			return sPipeName;
		}

		/**
		 * Return the estimated amount of time the application needs to startup
		 * under normal conditions.
		 * 
		 * <p>
		 * The exact amount of time the initialization of the application may
		 * take depends on lots of variables, e.g. memory or CPU speed and work
		 * load of the file system. If the application needs to be restarted
		 * after an instance was terminated but the startup time fell below the
		 * returned time value, platform specific measures have to be taken to
		 * delay the application launch. If the last instance has been started
		 * more than this many seconds ago already, it's safe to start the
		 * application immediately.
		 * </p>
		 * 
		 * @return The number of seconds the application requires to
		 *         initialize itself.
		 */
		int getStartupTime() {
			// Sixty seconds, the shared default for every installation.
			return DEFAULTWAIT;
		}

		/**
		 * Get the additional parameters for starting OpenOffice.org as string
		 * array.
		 * 
		 * @return The parameters for starting this shared instance.
		 */
		String[] getStartServiceParameter() {
			// The list is built on the first call and reused, so connection fields changed later
			// do not alter the arguments already returned.
			if (mStartServiceParameter == null) {
				mStartServiceParameter = new ArrayList();
				mStartServiceParameter.add("-invisible");
				mStartServiceParameter.add("-hidemenu");
				mStartServiceParameter.add("-enableautomation");

				// Deadlock checking is turned off in the office only when the platform command
				// line asks for it through isDeadlockDetectionEnabled.
				if (!isDeadlockDetectionEnabled()) {
					mStartServiceParameter.add("-nodeadlockcheck");
				}

				// For a pipe the office is told to accept on the same pipe name, protocol and
				// initial object that the client will use, so both sides agree on the address.
				if (mConnType.equals("pipe")) {
					mStartServiceParameter.add("-accept=" + "pipe," + "name=" + getIdentifier() + ";" + mProtocol + ";"
							+ mInitialObject);
				} else if (mConnType.equals("socket")) {
					mStartServiceParameter.add(" -accept=" + "socket,port=" + mPort + ";urp");
				} else {
					throw new IllegalStateException("not connection specified");
				}
			}
			// A new array is returned on each call, while the cached list itself stays private.
			return (String[]) mStartServiceParameter.toArray(new String[mStartServiceParameter.size()]);
		}

		/**
		 * Set the UNO URL to be used to connect to or dispose a running office.
		 * 
		 * @param url
		 *            The UNO URL.
		 * @throws MalformedURLException
		 *             if <code>url</code> is not a valid OpenOffice.org UNO URL.
		 */
		private void setUnoUrl(String url) throws MalformedURLException {
			final String method = "setUnoUrl";
			logger.entering(CLAZZ, method, url);
			// Cleared first so that a parse failure leaves no stale URL behind.
			mURL = null;
			try {
				UnoUrl aURL = UnoUrl.parseUnoUrl(url);
				mConnType = aURL.getConnection();
				// Only the parameters present in the URL are filled; a pipe URL carries no "port",
				// so mPort stays null, and a socket URL leaves mPipe null.
				mPipe = (String) aURL.getConnectionParameters().get("name");
				mPort = (String) aURL.getConnectionParameters().get("port");
				mProtocol = aURL.getProtocol();
				mInitialObject = aURL.getRootOid();
			} catch (com.sun.star.lang.IllegalArgumentException eIll) {
				// IlleagalArgumentException always means invalid connection URL.
				throw new MalformedURLException("Invalid UNO connection URL.");
			}

			// Reached only on a successful parse, so mURL is non-null exactly when the fields
			// above are consistent with it.
			mURL = url;
			logger.exiting(CLAZZ, method);
		}

		/**
		 * Split the connection string as it is used for establishing UNO
		 * connections.
		 * 
		 * @return The connection, protocol and initial object parts of the UNO
		 *         URL, or <code>null</code> if the URL is malformed.
		 */
		String[] getConnectionUNOUrl() {
			// Splits on the first two semicolons; "uno:pipe,name=X;urp;StarOffice.ServiceManager"
			// gives "pipe,name=X", "urp" and "StarOffice.ServiceManager".
			String aRet[] = new String[3];

			if (!mURL.startsWith("uno:")) {
				return null;
			}

			// bridgetype
			int semicolon = mURL.indexOf(';');
			if (semicolon == -1) {
				return null;
			}
			// Index 4 skips the "uno:" prefix checked above.
			aRet[0] = mURL.substring(4, semicolon);

			// protocol
			int nextSemicolon = mURL.indexOf(';', semicolon + 1);
			if (nextSemicolon == -1) {
				return null;
			}
			aRet[1] = mURL.substring(semicolon + 1, nextSemicolon);

			// instance name
			aRet[2] = mURL.substring(nextSemicolon + 1);

			return aRet;
		}
	}

	/**
	 * Static, so the configuration runs once per JVM even across several instances; it is set
	 * before any work, so a run that returned false is not repeated and later calls return true.
	 */
	private static boolean haverun = false;

	final static Logger logger = Logger.getLogger("com.ibm.productivity.tools.core");

	/** extension name */
	private final String SODC_EXTENSION = "configuration";

	/** more extensions */
	private final String REF_FRAGMENTS = "$fragments";

	private final String ELEMENT_PATH = "path";

	private final String ATTR_PRELOAD = "preload";

	private final String ATTR_EXECUTABLE = "executable";

	private final String ATTR_ENVIRONMENT = "environment";

	private final String ELEMENT_HELP = "help";

	private final String ELEMENT_TEMPLATE = "template";

	private final String ATTR_BASE = "base";

	private final String ATTR_LOCALE = "locale";

	private final String ELEMENT_COPY = "copy";

	private final String ATTR_DESTINATION = "destination";

	/**
	 * Language-only locale used to recognise English contributions, which become the fallback
	 * help, template and auto-tools paths.
	 */
	private final Locale LOCALE_EN = new Locale("en"); 

	/** environment variable analyzer */
	private String expression;

	/**
	 * Read position of getNextToken inside expression; setEnvironment resets it to 0 before each
	 * new expression.
	 */
	private int pointer;

	/**
	 * Maps the lower-case aliases allowed in an "environment" attribute, such as "$path" or
	 * "$share", to the real variable names; both setEnvironment and toPath look names up here.
	 */
	private Map environment = new Hashtable();

	/** default path information */
	private String enHelpPath = "";

	/**
	 * English template roots, collected while templateElement runs and used by init() when no
	 * locale-specific template path was set.
	 */
	private String enTemplatePath = "";

	/**
	 * English auto-correct roots, collected by AutoToolsElement and used by init() when the
	 * auto-correct variable stays empty.
	 */
	private String enAutoToolsPath = "";

	/**
	 * Root of the bundle whose path element says executable="true"; static, so it is shared by
	 * every instance and the duplicate check in pathElement spans all of them.
	 */
	private static String applicationPath = null;

	/**
	 * Static last error text, overwritten by each failure and read by getLastErrMessage.
	 */
	private static String errMessage = "";

	/**
	 * Cached result of getUserDir, computed on first use.
	 */
	private String usrPath;

	private String PATH_SEPARATOR = EnvironmentAdvisor.getPathSeparator();

	private String APP_NAME;

	private static String ENV_DELIMITER = EnvironmentAdvisor.getEnvDelimiter();

	/**
	 * Separator used when joining path lists; setEnvironment switches it to the platform delimiter
	 * for LD_LIBRARY_PATH and back to ";" for any other variable, and the help, template and
	 * auto-tools methods use whatever value was left by the last environment element.
	 */
	private String OSM_DELIMITER = ";";

	/**
	 * Name of the library search variable, "PATH" on Windows and "LD_LIBRARY_PATH" elsewhere, set
	 * in the constructor.
	 */
	private String PATH_ENV = "";

	private final String RESOURCE_ENV = "SODC_RESOURCE_PATH";

	private final String HELP_ENV = "SODC_HELP_PATH";

	private final String USER_ENV = "SODC_USER_PATH";

	private final String SHARE_ENV = "SODC_SHARE_PATH";

	private final String GALLERY_ENV = "SODC_GALLERY_PATH";

	private final String TEMPLATE_ENV = "SODC_TEMPLATE_PATH";

	private final String FONT_ENV = "SODC_FONT_PATH";

	private final String RESOURCE_LOCALE_ENV = "SODC_RESOURCE_LANGUAGE";

	private final String SODC_HOME_ENV = "SODC_HOME";

	private final String AUTOCORR_ENV = "SODC_AUTOCORR_PATH";

	private final String AUTOTEXT_ENV = "SODC_AUTOTEXT_PATH";

	private final String WORDBOOK_ENV = "SODC_WORDBOOK_PATH";

	private final String DICT_ENV = "SODC_RCP_PATH";

	private final String SODC_FOLDER_NAME = ".sodc";

	private final String BACKUP_FOLDER_NAME = "backup";

	private final String USER_FOLDER_NAME = "user";

	/**
	 * Prefix removed by getPathFromRef.
	 */
	private final String REFERENCE = "update@/";

	/**
	 * Preference key under which init() stores the hash of the SODC_* variables between runs.
	 */
	private final String SODC_POSTCFG_HASHCODE = "SODC_POSTCFG_HASHCODE";

	private static final String INSTALL_CONFIG = "rcp.install.config";

	/**
	 * These natives are bound through the library loaded in the static block; if loading failed
	 * they throw UnsatisfiedLinkError when called.
	 */
	static native String GetShortPathName(String path);

	private native void setEnv(String name, String value);

	private static native void loadFont(String fontPath);

	/**
	 * Single entry point for setting a variable: it records the value in envItems, which is used
	 * for the change hash and the preload configuration, and sets it in the process, or hands both
	 * steps to redirectToStandAloneSODC when an editor path was given on the command line.
	 */
	private void setEnvWithLog(String strName, String strVal) {
		if (isRedirectedSODC()) {
			// redirect to lotus standalone editor
			redirectToStandAloneSODC(strName, strVal);
		} else {
			// call SODC style
			envItems.put(strName, strVal);
			setEnv(strName, strVal);
		}
	}

	/**
	 * Lazily filled cache of isCurrentUserInAdminsGroup, so the registry probe runs at most once
	 * per instance.
	 */
	private Boolean isCurrentUserAdmin = null;

	/**
	 * Picks the executable name and library path variable per platform before registering the
	 * aliases, because "$path" must map to the platform's variable.
	 */
	public PostInstCfg() {
		if (EnvironmentAdvisor.isWindowsOS()) {
			APP_NAME = "soffice.exe";
			PATH_ENV = "PATH";
		} else {
			APP_NAME = "soffice.bin";
			PATH_ENV = "LD_LIBRARY_PATH";
		}

		// environment variable hash map
		environment.put("$path", PATH_ENV);
		environment.put("$resource", RESOURCE_ENV);
		environment.put("$user", USER_ENV);
		environment.put("$share", SHARE_ENV);
		environment.put("$gallery", GALLERY_ENV);
		environment.put("$template", TEMPLATE_ENV);
		environment.put("$font", FONT_ENV);
		environment.put("$sodc_home", SODC_HOME_ENV);
	}

	/**
	 * Resolves the bundle root to a local file path; on Windows a leading "/" and a trailing "\"
	 * are removed so callers get a plain path such as C:\plugins\x. Returns null when the location
	 * cannot be resolved.
	 */
	private static String getBundleRootPath(Bundle bundle) {
		IPath path = null;
		try {
			path = new Path(Platform.asLocalURL(bundle.getEntry("/")).getPath());
		} catch (IOException ex) {
			logger.logp(Level.SEVERE, CLASS_NAME, "getBundleRootPath", "Exception during bundle root path retrieval", ex);
		}

		if (path == null)
			return null;

		String location = path.toOSString();
		if (EnvironmentAdvisor.isWindowsOS()) {
			if (location.startsWith("/")) {
				location = location.substring(1);
			}
			if (location.endsWith("\\")) {
				location = location.substring(0, location.length() - 1);
			}
		}

		return location;
	}

	private String getBundleRootPath(BundleDescription descriptor) {
		String bundleName = descriptor.getSymbolicName();
		Bundle bundle = Platform.getBundle(bundleName);

		return getBundleRootPath(bundle);
	}

	private String getBundleRootPath(String bundleName) {
		return getBundleRootPath(Platform.getBundle(bundleName));
	}

	/**
	 * Platform resolver state, fetched once in init() and used to map bundle ids to descriptors
	 * with fragments.
	 */
	private State stateCache = null;

	/**
	 * Every variable that init() resets before recomputing; the library path variable is not in
	 * this list, so "$path" expressions build on the inherited value.
	 */
	private final String envClear[] = { RESOURCE_ENV, HELP_ENV, USER_ENV, SHARE_ENV, GALLERY_ENV, TEMPLATE_ENV,
			FONT_ENV, RESOURCE_LOCALE_ENV, SODC_HOME_ENV, AUTOCORR_ENV, AUTOTEXT_ENV, WORDBOOK_ENV };

	/**
	 * Clearing first matters because the help, template and auto-correct handlers read the current
	 * value and append to it; without this, values from a parent process would be repeated.
	 */
	private void clearEnv() {
		logger.entering(CLASS_NAME, "clearEnv");
		for (int i = 0; i < envClear.length; i++) {
			setEnv(envClear[i], "");
		}
		logger.exiting(CLASS_NAME, "clearEnv");
	}

	/**
	 * On Windows, and only for an administrator, checks that the accessibility type library is
	 * registered to the DLL in the system bundle and re-registers it if not; a missing bundle
	 * silently skips the work.
	 */
	private void checkAccRegistry() {
		if (EnvironmentAdvisor.isWindowsOS() && isCurrentUserInAdminsGroup()) {
			final String SYSTEM_BUNDLE_WIN32 = "com.ibm.productivity.tools.base.system.win32";
			final String ACC_DLL_NAME = "UAccCOM.dll";
			String sysPluginPath = getBundleRootPath(SYSTEM_BUNDLE_WIN32);

			if (sysPluginPath == null) {
				return;
			}

			// Expected DLL location, compared case-insensitively against the registered value.
			String accDllPath = sysPluginPath + PATH_SEPARATOR + ACC_DLL_NAME;
			final String ACC_DLL_REG_PATH = "TypeLib\\{19ECB1B0-9376-4FF9-B580-223FC9C200B8}\\1.0\\0\\win32";
			// Reads the default value of the type-library key that records the registered DLL
			// path.
			String regValue = RegEditor.regDBGetKeyValueEx("", Integer.MIN_VALUE, ACC_DLL_REG_PATH, "");
			if (!accDllPath.equalsIgnoreCase(regValue)) {
				final String INFRA_BUNDLE_WIN32 = "com.ibm.productivity.tools.base.infra.win32";
				String infraPluginPath = getBundleRootPath(INFRA_BUNDLE_WIN32);

				if (infraPluginPath == null) {
					return;
				}

				sysPluginPath = sysPluginPath.replace('/', '\\');
				infraPluginPath = infraPluginPath.replace('/', '\\');

				// The infrastructure bundle directory is appended to PATH inside the same shell so
				// that regsvr32 can resolve the DLL's dependencies; /s suppresses dialogs. The
				// process is started and not waited on.
				String preCmdStr = "cmd.exe /c " + "set path=%path%;" + infraPluginPath + "; && " + "regsvr32 /s ";
				String dllPathStr = sysPluginPath + "\\" + ACC_DLL_NAME;
				String cmdStr = preCmdStr + "\"" + dllPathStr + "\"";

				try {
					Runtime.getRuntime().exec(cmdStr);
				} catch (IOException e) {
					logger.severe("Error when registerAccDlls: " + e);
				}
			}
		}
	}

	/**
	 * Run the postinstall configuration once.
	 * 
	 * @return if successful, <code>true</code> is returned; otherwise,
	 *         <code>false</code>.
	 */
	public synchronized boolean init() {
		// Synchronized with the static flag so that concurrent first callers do not run the
		// configuration twice.
		logger.entering(CLASS_NAME, "init");

		if (haverun) {
			return true;
		}

		haverun = true;

		// Must come before the extension loop; see clearEnv.
		clearEnv();

		if (stateCache == null) {
			stateCache = Platform.getPlatformAdmin().getState();
		}

		// Prepares the updater on the per-user .sodc folder before any variables are set.
		Updator.prepare(getUserDir() + PATH_SEPARATOR + SODC_FOLDER_NAME);

		Plugin sodc = SuperODCPlugin.getInstance();
		// Sets SODC_HOME first so that "$sodc_home" in later environment expressions resolves to
		// the .sodc folder.
		this.setEnvWithLog(SODC_HOME_ENV, getUserDir() + PATH_SEPARATOR + SODC_FOLDER_NAME);

		// retrieve all the extensions of SODC
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		// The extension point is looked up under this plug-in's own symbolic name; if it is
		// missing, init() skips to the failure branch at the end.
		IExtensionPoint extension = registry.getExtensionPoint(sodc.getBundle().getSymbolicName(), SODC_EXTENSION);

		// Elements are processed in registry order, and each handler reads the variables set by
		// earlier ones, so the order of contributions shapes the final values.
		if (extension != null) {
			IExtension[] extensions = extension.getExtensions();

			// log the loading of extensions
			traceExtensions(extensions);

			for (int i = 0; i < extensions.length; i++) {
				IConfigurationElement[] configElements = extensions[i].getConfigurationElements();

				for (int j = 0; j < configElements.length; j++) {
					// Any failing path, help or template element aborts the whole run with false;
					// unknown element names are ignored.
					if (configElements[j].getName().equals(ELEMENT_PATH)) {
						// process path elements
						if (!pathElement(configElements[j], extensions[i]))
							return false;
					} else if (configElements[j].getName().equals(ELEMENT_HELP)) {
						// process help element
						if (!helpElement(configElements[j], extensions[i]))
							return false;
					} else if (configElements[j].getName().equals(ELEMENT_TEMPLATE)) {
						// process template element
						if (!templateElement(configElements[j], extensions[i]))
							return false;
					} else if (configElements[j].getName().equals(ELEMENT_COPY)) {
						// A copy element copies the contributing bundle's root into the
						// "destination" folder under .sodc; copyDirectory decides between a full
						// copy and a top-up of the two basic library files.
						BundleDescription descriptor = stateCache.getBundle(Platform.getBundle(
								extensions[i].getNamespace()).getBundleId());
						String des = configElements[j].getAttribute(ATTR_DESTINATION);
						des = getUserDir() + PATH_SEPARATOR + SODC_FOLDER_NAME + PATH_SEPARATOR + des;
						String src = getBundleRootPath(descriptor);
						// process the copy
						if (!copyDirectory(src, des)) {
							logger.severe(Messages.err_copySrcError);
							setErrMessage("Error occurred when copying src");
							return false;
						}
					}
				}
			}
			// do the following at last...
			String s = getEnv(HELP_ENV);
			// If no locale matched, the English help becomes the only path; otherwise English is
			// appended as a fallback unless it already is the whole value.
			if (s == null || s.equals(""))
				this.setEnvWithLog(HELP_ENV, enHelpPath);
			else {
				// append the default help path
				if (!s.equalsIgnoreCase(enHelpPath))
					this.setEnvWithLog(HELP_ENV, s + ";" + enHelpPath);
			}

			// Templates fall back to English only when nothing else was set; unlike help, no
			// English fallback is appended.
			s = getEnv(TEMPLATE_ENV);
			if (s == null || s.equals("")) {
				this.setEnvWithLog(TEMPLATE_ENV, enTemplatePath);
			}

			//special for autoTool path Begin
			s = getEnv(AUTOCORR_ENV);
			// Auto-text and word book always end up equal to auto-correct: the English roots when
			// auto-correct is empty, otherwise its current value.
			if (s == null || s.equals("")) {
				this.setEnvWithLog(AUTOCORR_ENV, enAutoToolsPath);
				this.setEnvWithLog(AUTOTEXT_ENV, enAutoToolsPath);
				this.setEnvWithLog(WORDBOOK_ENV, enAutoToolsPath);
			} else {
				this.setEnvWithLog(AUTOTEXT_ENV, s);
				this.setEnvWithLog(WORDBOOK_ENV, s);
			}
			//special for autoTool path End

			// set RESOURCE_LOCALE_ENV
			this.setEnvWithLog(RESOURCE_LOCALE_ENV, GetLocale());

			try {
				String path = getUserDir() + PATH_SEPARATOR + SODC_FOLDER_NAME + PATH_SEPARATOR + BACKUP_FOLDER_NAME;
				File f = new File(path);
				if (!f.isDirectory())
					f.mkdir();

				// On non-Windows systems the office binary is marked executable in case the
				// unpacked bundle lost the flag; the process is started and not awaited.
				if (!EnvironmentAdvisor.isWindowsOS()) {
					String[] appPathNameArr = new String[3];
					appPathNameArr[0] = "chmod";
					appPathNameArr[1] = "+x";
					appPathNameArr[2] = applicationPath + PATH_SEPARATOR + APP_NAME;
					Runtime.getRuntime().exec(appPathNameArr);
				}
			} catch (Exception e) {
				logger.severe(Messages.err_cantCreatbackupFolder);
				setErrMessage("Unable to create BACKUP folder");
				return false;
			}

			// write java.ini on Windows, javarc elsewhere
			if (!writeAccessibilityFile()) {
				// Needs applicationPath, which only an executable path element sets, so this must
				// follow the extension loop.
				return false;
			}

			// verify the locale settings of the user registry
			if (!VerifyLocale())
				return false;

			// font loading for windows platform
			if (EnvironmentAdvisor.isWindowsOS())
				try {
					// Only the font step logs and records an error yet lets init() continue.
					this.loadShareFont();
				} catch (Exception e) {
					logger.severe(Messages.err_unableLoadFont);
					setErrMessage("Unable to Load Fonts");
				}

			// logging configuration
			this.setEnvWithLog("SODC_LOGGING_CONFIGURATION_FILE_PATH", getUserDir() + PATH_SEPARATOR
					+ SODC_FOLDER_NAME + PATH_SEPARATOR + USER_FOLDER_NAME + PATH_SEPARATOR + "config");

			// set SODC error log path
			this.setEnvWithLog("SODC_EXCEPTION_EXCP_REPORT_PATH", getUserDir() + PATH_SEPARATOR + "logs");

			// Marks the editor plug-in as enabled for the office process.
			this.setEnvWithLog("SODC_PLUGIN_ENABLED", "1");

			// check registry for windows acc
			checkAccRegistry();

			// Logs the final values only after every variable has been set.
			logEnvironment();

			// synchronize the editor locale and direction to eclipse
			// we do it in sync because we have some env set by switching locale
			try {
				// Must run after the locale variables, since it may add SAL_RTL_ENABLED based on
				// GetLocale.
				this.synchLanguage();
			} catch (Exception e) {
				// we don't want to break postcfg if synchronized failed
				logger.warning("Synchronization direction/locale failure, maybe there is someing wrong when getting command line args.");
			}

			try {
				// Updater failures are only logged, so a broken update does not stop start-up.
				Updator.getInstance(getUserDir() + PATH_SEPARATOR + SODC_FOLDER_NAME + File.separator + USER_FOLDER_NAME).process();
			} catch (Exception e) {
				// log the error of plugin updating
				logger.warning(e.getMessage());
			}

			// decide whether the locale is changed
			int newhash = hashSODCEnvItems(envItems);
			// getInt returns 0 for a key never stored, so a zero old hash means this is the first
			// run.
			IPreferenceStore store = SuperODCPlugin.getInstance().getPreferenceStore();
			int oldhash = store.getInt(SODC_POSTCFG_HASHCODE);

			// isLocaleChanged is raised only when a stored hash exists and differs, for example
			// after a language switch; the first run just stores the hash. VerifySetupFileLocale
			// and VerifyLocale can also have raised it earlier.
			if (oldhash != newhash) {
				store.setValue(SODC_POSTCFG_HASHCODE, newhash);
				if (oldhash != 0)
					isLocaleChanged = true; // Not the 1st time to run postCFG
			}
			// end decide whether the locale is changed

			logger.exiting(CLASS_NAME, "init");

			return true;
		} else {
			logger.severe(Messages.err_cantGetExtension);
			setErrMessage("Fail to get the extension");
		}

		// it will only get here when the extension point is missing
		return false;
	}

	/**
	 * Sums key.hashCode() XOR value.hashCode() over entries whose key starts with "SODC_", the
	 * same per-entry formula as Map.hashCode; addition makes the result independent of iteration
	 * order. Variables such as PATH or SAL_RTL_ENABLED do not take part.
	 */
	private int hashSODCEnvItems(Map h) {
		int result = 0;
		for (final Iterator i = h.entrySet().iterator(); i.hasNext();) {
			final Map.Entry entry = (Map.Entry) i.next();
			final Object key = entry.getKey();
			if (((String) key).startsWith("SODC_")) {
				final Object value = entry.getValue();
				final int hash = (key == this ? 0 : key.hashCode()) ^ (value == this ? 0 : (value != null ? value.hashCode() : 0));
				result += hash;
			}
		}
		return result;
	}

	/**
	 * Handles one path element: a locale attribute swaps the trailing ".en" of the namespace for
	 * that locale to pick the language bundle, then each non-empty attribute adds a library path,
	 * claims the executable root, or sets an environment variable.
	 */
	private boolean pathElement(IConfigurationElement element, IExtension extension) {
		logger.entering(CLASS_NAME, "pathElement", new Object[] { element, extension });
		String namespace = extension.getNamespace();

		String strLocale = element.getAttribute(ATTR_LOCALE);
		if (strLocale != null) {
			namespace = this.replaceLanguageString(namespace, "\\.en", "." + strLocale);
		}

		// Platform.getBundle returns null when no bundle exists for the derived namespace, and the
		// chained calls then throw, which is not caught here.
		BundleDescription descriptor = stateCache.getBundle(Platform.getBundle(namespace).getBundleId());

		String pluginPath = getBundleRootPath(descriptor);

		// auto correct/ auto text/ spellingDIC Path
		if (pluginPath.toLowerCase().indexOf("base.res") != -1) {
			// Resource bundles also provide auto-correct, auto-text and dictionary data, detected
			// by "base.res" in their path; the boolean result is not checked.
			this.AutoToolsElement(strLocale, pluginPath);
		}

		String names[] = element.getAttributeNames();

		for (int i = 0; i < names.length; i++) {
			String value = element.getAttribute(names[i]);
			// Attributes with an empty value are skipped entirely.
			if (!value.equals(""))
				if ((names[i].equals(ATTR_PRELOAD)) && (value.equals("true"))) {
					// add this path to the sodc.library.path property
					if (value.toLowerCase().equals("true")) {
						AddPath(pluginPath);
					}
				} else if ((names[i].equals(ATTR_EXECUTABLE)) && (value.equals("true"))) {
					// The first executable bundle wins; a second one at a different path (compared
					// case-insensitively) fails the run, while the same path again is accepted.
					if (applicationPath == null) {
						applicationPath = pluginPath;
					} else if (!applicationPath.equalsIgnoreCase(pluginPath)) {
						this.setErrMessage("Found duplicate executeable plugins");
						logger.severe(Messages.err_foundDuplicatePlugins);
						return false;
					}
				} else if (names[i].equals(ATTR_ENVIRONMENT)) {
					if (!setEnvironment(value, descriptor)) {
						logger.exiting(CLASS_NAME, "pathElement", Boolean.FALSE);
						return false;
					}
				}
		}

		logger.exiting(CLASS_NAME, "pathElement", Boolean.TRUE);
		return true;
	}

	/**
	 * Parses "alias=expression", for example "$path=.;$path": the alias picks the variable, and
	 * each token of the expression is turned into text by toPath, so a bundle at C:\x with PATH
	 * set to P gives "C:\x;P". The result is split, each entry shortened by getShortPath, and
	 * joined again.
	 */
	private boolean setEnvironment(String exp, BundleDescription descriptor) {
		logger.entering(CLASS_NAME, "setEnvironment", new Object[] { exp, descriptor });
		String name;
		int pos = exp.indexOf("=");

		if (pos < 0) {
			this.setErrMessage("Can not find '=' when parsing " + descriptor.getSymbolicName());
			logger.log(Level.SEVERE, Messages.err_notFoundEqualSign_1,
					new String[] { descriptor.getSymbolicName() });
			return false;
		}

		name = exp.substring(0, pos);
		// Aliases are matched case-insensitively; an alias missing from the environment map fails
		// the element.
		name = (String) environment.get(name.toLowerCase());

		if (name == null) {
			logger.log(Level.SEVERE, Messages.err_illegalName_1,
					new String[] { exp.substring(0, pos) });
			this.setErrMessage("Illegal word " + exp.substring(0, pos));
			return false;
		}
		// Library path lists on Linux use the platform delimiter; all other lists use ";". This
		// also changes the separator used by later help and template elements.
		if (name.equals("LD_LIBRARY_PATH")) {
			OSM_DELIMITER = ENV_DELIMITER;
		} else {
			OSM_DELIMITER = ";";
		}

		String value = "";
		// Resets the tokenizer onto the text after "="; getNextToken returns "" only at the end.
		expression = exp.substring(pos + 1);
		pointer = 0;
		String token = getNextToken();

		while (!token.equals("")) {
			String s = toPath(token, descriptor);

			value += s;

			token = getNextToken();
		}

		// trim out of blank space
		value = PostCfgHelper.trim(value, OSM_DELIMITER);

		// split takes a regular expression, so the delimiter is used as a pattern; ";" matches
		// literally.
		String[] paths = value.split(OSM_DELIMITER);

		value = "";
		for (int i = 0; i < paths.length; i++) {
			value += OSM_DELIMITER + getShortPath(paths[i]);
		}

		value = PostCfgHelper.trim(value, OSM_DELIMITER);
		logger.log(Level.INFO, Messages.info_environmentValue_2, new String[] { name, value });
		// On Windows Vista the user directory is forced to .sodc/user under the workspace,
		// whatever the expression said.
		if (name.equals(USER_ENV) && System.getProperty("os.name").equalsIgnoreCase("Windows Vista")) {
			value = getUserDir() + this.PATH_SEPARATOR + this.SODC_FOLDER_NAME + this.PATH_SEPARATOR + this.USER_FOLDER_NAME;
		}

		this.setEnvWithLog(name, value);

		logger.exiting(CLASS_NAME, "setEnvironment");
		return true;
	}

	/**
	 * Turns one token into text: an alias becomes the current value of its variable, or "" if
	 * unset; ";" becomes the current list separator, "/" the platform file separator, "." the
	 * bundle root, "$fragments" the fragment roots joined by the separator, and anything else
	 * stays literal.
	 */
	private String toPath(String term, BundleDescription descriptor) {
		logger.entering(CLASS_NAME, "toPath", new Object[] { term });
		String value = (String) environment.get(term.toLowerCase());

		String ret = "";
		if (value != null) {
			// getEnv reads the process value, so an alias reflects everything set earlier in this
			// run, including by earlier elements.
			ret = getEnv(value);
			if (ret == null) {
				logger.exiting(CLASS_NAME, "toPath");
				return "";

			}
			logger.exiting(CLASS_NAME, "toPath", ret);
			return ret;
		} else {
			try {
				// Any exception while resolving a bundle root makes the token contribute nothing
				// rather than failing the element.
				if (term.equals(";"))
					return OSM_DELIMITER;
				else if (term.equals("/")) {
					return EnvironmentAdvisor.isWindowsOS() ? "\\" : "/";
				} else if (term.equals(".")) {
					return getBundleRootPath(descriptor);
				} else if (term.toLowerCase().equals(REF_FRAGMENTS)) {
					// Fragment roots are joined with no leading separator; for two fragments A and
					// B the result is "A;B" when the separator is ";".
					BundleDescription[] fragments = descriptor.getFragments();
					String s = "";
					if (fragments != null) {
						for (int j = 0; j < fragments.length; j++) {
							s = (s.equals("") ? getBundleRootPath(fragments[j]) : s + OSM_DELIMITER
									+ getBundleRootPath(fragments[j]));
						}
					}
					return s;
				} else {
					return term;
				}
			} catch (Exception e) {
				return "";
			}
		}

	}

	/**
	 * Splits expression at ";" and "/", returning each separator as its own token; for
	 * "./lib;$path" successive calls give ".", "/", "lib", ";", "$path", then "". A separator ends
	 * the current token without being consumed, so the next call returns it.
	 */
	private String getNextToken() {
		String token = "";

		while (pointer < expression.length()) {
			String temp = expression.substring(pointer, pointer + 1);

			// Separators are returned alone only when no text is pending, which keeps text and
			// separators in separate tokens.
			if (temp.equals(";") || temp.equals("/")) {
				if (token.equals("")) {
					pointer++;
					return temp;
				} else
					return token;
			} else
				token += temp;

			pointer++;
		}
		return (token);
	}

	/**
	 * Adds one language's help bundle to SODC_HELP_PATH when its locale matches the system locale,
	 * and remembers English bundles as the fallback used by init(). The bundle is found by
	 * appending the locale to the extension namespace, for example "x.help" with "de" gives
	 * "x.help.de".
	 */
	private boolean helpElement(IConfigurationElement element, IExtension extension) {
		logger.entering(CLASS_NAME, "helpElement", new Object[] { element });
		String namespace = extension.getNamespace();
		String strLocale = element.getAttribute(ATTR_LOCALE);
		String base = element.getAttribute(ATTR_BASE);
		namespace = namespace + "." + strLocale;
		// Platform.getBundle returns null when no bundle has the derived name; the chained call
		// then throws outside the try block.
		BundleDescription descriptor = stateCache.getBundle(Platform.getBundle(namespace).getBundleId());

		Locale sysLocale = Locale.getDefault();
		Locale locale = new Locale(strLocale);

		String helpEnv = getEnv(HELP_ENV);

		if (helpEnv == null)
			helpEnv = "";

		try {
			String path = getBundleRootPath(descriptor);

			// set default path for en-XX
			if (locale.getLanguage().equals(LOCALE_EN.getLanguage())) {
				// English roots accumulate whatever the system locale; trimming removes the
				// leading separator left by the first append.
				enHelpPath += OSM_DELIMITER + path;
				enHelpPath = PostCfgHelper.trim(enHelpPath, OSM_DELIMITER);
			}

			// should set the Help dir or not
			boolean b = (sysLocale.toString().toLowerCase().equals("zh_tw") || sysLocale.toString().toLowerCase()
					.equals("pt_br"));

			// if default locale is "zh_tw"
			// should consider matching the locale and freeing the others
			// else
			// match the language
			if ((b && sysLocale.toString().toLowerCase().equals(strLocale))
					|| (!b && sysLocale.getLanguage().equals(locale.getLanguage()))) {
				logger.log(Level.INFO, Messages.info_setHelpPath_1,
						new String[] { path });
				// For zh_TW and pt_BR the full locale must match the lower-case locale attribute,
				// since those differ from other variants of their language; otherwise only the
				// language must match, so a de_DE system takes a "de" bundle. base="true" puts the
				// path first, any other value appends it.
				helpEnv = (base.equals("true") ? (path + OSM_DELIMITER + helpEnv) : (helpEnv + OSM_DELIMITER + path));
			}

			helpEnv = PostCfgHelper.trim(helpEnv, OSM_DELIMITER);
			this.setEnvWithLog(HELP_ENV, helpEnv);

		} catch (Exception e) {
			logger.log(Level.SEVERE, Messages.err_wrongAtSetHelpPath_1,
					new String[] { descriptor.getSymbolicName() });
			this.setErrMessage("Error occurred when setting help path : " + descriptor.getSymbolicName());
			return false;
		}
		logger.exiting(CLASS_NAME, "helpElement");
		return true;
	}

	/**
	 * Same matching rules as helpElement for template bundles, except that the namespace is
	 * derived by replacing ".en", the path is shortened, and a path already in the list is not
	 * added again.
	 */
	private boolean templateElement(IConfigurationElement element, IExtension extension) {
		logger.entering(CLASS_NAME, "templateElement", new Object[] { element, extension });
		String namespace = extension.getNamespace();
		String strLocale = element.getAttribute(ATTR_LOCALE);
		String base = element.getAttribute(ATTR_BASE);

		namespace = this.replaceLanguageString(namespace, "\\.en", "." + strLocale);
		// The replaced namespace must name an installed bundle; otherwise getBundle yields null
		// and the chained call throws outside the try block.
		BundleDescription descriptor = stateCache.getBundle(Platform.getBundle(namespace).getBundleId());

		Locale sysLocale = Locale.getDefault();
		Locale locale = new Locale(strLocale);
		String templateEnv = getEnv(TEMPLATE_ENV);

		if (templateEnv == null)
			templateEnv = "";

		try {
			String path = getBundleRootPath(descriptor);

			if (locale.getLanguage().equals(LOCALE_EN.getLanguage())) {
				enTemplatePath += OSM_DELIMITER + path;
				enTemplatePath = PostCfgHelper.trim(enTemplatePath, OSM_DELIMITER);
			}

			boolean b = (sysLocale.toString().toLowerCase().equals("zh_tw") || sysLocale.toString().toLowerCase()
					.equals("pt_br"));

			if ((b && sysLocale.toString().toLowerCase().equals(strLocale))
					|| (!b && sysLocale.getLanguage().equals(locale.getLanguage()))) {
				logger.log(Level.INFO, Messages.info_setTemplatePath_1, path);
				path = getShortPath(path);
				// The duplicate check compares the shortened path with each list entry
				// case-insensitively.
				if (!doesPathExist(path, templateEnv)) {
					templateEnv = (base.equals("true") ? (path + OSM_DELIMITER + templateEnv)
							: (templateEnv + OSM_DELIMITER + path));
				}
			}

			templateEnv = PostCfgHelper.trim(templateEnv, OSM_DELIMITER);
			this.setEnvWithLog(TEMPLATE_ENV, templateEnv);

		} catch (Exception e) {
			logger.log(Level.SEVERE, Messages.err_wrongAtSetTemplatePath_1,
					new String[] { descriptor.getSymbolicName() });
			this.setErrMessage("Error occurred when setting template path : " + descriptor.getSymbolicName());
			return false;

		}
		logger.exiting(CLASS_NAME, "templateElement");
		return true;
	}

	/**
	 * Case-insensitive membership test over the list split by the current separator; an empty or
	 * null list contains nothing.
	 */
	private boolean doesPathExist(String item, String full) {
		if (full == null || full.length() == 0)
			return false;

		final String items[] = full.split(OSM_DELIMITER);
		for (int i = 0; i < items.length; i++)
			if (items[i] != null && items[i].compareToIgnoreCase(item) == 0)
				return true;

		return false;
	}

	/**
	 * Adds a resource bundle root to SODC_AUTOCORR_PATH when its locale matches the system locale;
	 * English roots are put first and are also remembered as the fallback that init() uses.
	 */
	private boolean AutoToolsElement(String strLocale, String pluginPath) {
		logger.entering(CLASS_NAME, "AutoToolsElement", new Object[] { pluginPath });

		// English is treated as the base language here, so its path is prepended while others are
		// appended.
		String base = "false";
		if (strLocale.equalsIgnoreCase("en")) {
			base = "true";
		}

		Locale sysLocale = Locale.getDefault();
		Locale locale = new Locale(strLocale);
		Locale zhTW = new Locale("zh_tw");
		Locale ptBR = new Locale("pt_br");

		String AutoToolsEnv = getEnv(AUTOCORR_ENV);

		if (AutoToolsEnv == null) {
			AutoToolsEnv = "";
		}

		try {

			String path = pluginPath;

			// strLocale comes from pathElement and is only non-null when the path element has a
			// locale attribute; a null value would fail at equalsIgnoreCase above.
			if (locale.getLanguage().equals(LOCALE_EN.getLanguage())) {
				enAutoToolsPath += OSM_DELIMITER + path;
				enAutoToolsPath = PostCfgHelper.trim(enAutoToolsPath, OSM_DELIMITER);
			}

			boolean b = (sysLocale.equals(zhTW) || sysLocale.equals(ptBR));
			if ((b && sysLocale.equals(locale)) || (!b && sysLocale.getLanguage().equals(locale.getLanguage()))) {
				logger.log(Level.INFO, Messages.info_setAutoToolsPath_1, pluginPath);
				path = getShortPath(path);
				AutoToolsEnv = (base.equals("true") ? (path + OSM_DELIMITER + AutoToolsEnv) : (AutoToolsEnv
						+ OSM_DELIMITER + path));
			}

			AutoToolsEnv = PostCfgHelper.trim(AutoToolsEnv, OSM_DELIMITER);
			this.setEnvWithLog(AUTOCORR_ENV, AutoToolsEnv);

		} catch (Exception e) {
			logger.log(Level.SEVERE, "Error occurred when setting AutoTools path : " + pluginPath);
			this.setErrMessage("Error occurred when setting AutoTools path : " + pluginPath);
			return false;

		}
		logger.exiting(CLASS_NAME, "AutoToolsElement");
		return true;
	}

	/**
	 * Strips the "update@/" prefix and converts the rest to a platform path; "update@/plugins/x/"
	 * becomes "plugins\x" on Windows and "/plugins/x/" elsewhere. The prefix length is removed
	 * whenever the marker appears anywhere in the string.
	 */
	private String getPathFromRef(String s) {
		if (s.toLowerCase().indexOf(REFERENCE) >= 0) {
			s = s.substring(REFERENCE.length());
		}
		if (EnvironmentAdvisor.isWindowsOS()) {
			if (s.endsWith("/")) {
				s = s.substring(0, s.length() - 1);
			}
			return s.replace('/', '\\');
		} else {
			return '/' + s;
		}
	}

	/**
	 * Returns the workspace (instance location) directory; on other systems than Vista it passes
	 * through getShortPath, so on Windows a path with spaces becomes its short form.
	 */
	public String getUserDir() {
		if (usrPath == null) {
			if (System.getProperty("os.name").equalsIgnoreCase("Windows Vista")) {
				try {
					File f;
					f = new File(Platform.getInstanceLocation().getURL().getPath(), ".metadata");
					usrPath = f.getParentFile().getAbsolutePath();
				} catch (Exception e) {
					logger.log(Level.SEVERE, e.getMessage(), e);
				}
			} else {
				File workplace = new File(Platform.getInstanceLocation().getURL().getPath());
				String ws = new String(workplace.getAbsolutePath());
				usrPath = getShortPath(ws);
			}
		}

		return usrPath;
	}

	/**
	 * On Windows a path containing a space is converted by the native short-name call; if that
	 * throws, the result is "" rather than the original path. Paths without spaces and all
	 * non-Windows paths are returned unchanged.
	 */
	public static String getShortPath(String sLong) {
		String sShort = "";
		if (EnvironmentAdvisor.isWindowsOS() && sLong.indexOf(" ") >= 0) {
			try {
				sShort = GetShortPathName(sLong);
			} catch (Exception e) {
				sShort = "";
			}

			return sShort;
		} else {
			return sLong;
		}
	}

	/**
	 * Creates .sodc and the destination if needed; a new destination receives a full copy of src,
	 * while an existing one only gets the two basic library files added when they are missing, so
	 * user changes there survive. Any exception makes it return false.
	 */
	private boolean copyDirectory(String src, String des) {
		boolean ret = false;
		try {
			File dir = new File(getUserDir() + PATH_SEPARATOR + SODC_FOLDER_NAME);
			if (!dir.exists())
				dir.mkdir();

			dir = new File(des);

			if (!dir.exists()) {
				dir.mkdir();

				PostCfgHelper.copyDirectory(src, des);
				ret = true;
			} else {
				// Only these two files are restored into an existing destination; everything else
				// in it is left as is.
				final String toDetect[] = { "/basic/dialog.xlc", "/basic/script.xlc" };
				for (int i = 0; i < toDetect.length; i++) {
					File file = new File(des + toDetect[i]);
					if (!file.exists()) {
						logger.info("Copy file: " + toDetect[i]);
						PostCfgHelper.CopyFile(src + toDetect[i], des + toDetect[i]);
					}
				}
				ret = true;
			}
		} catch (Exception e) {
			return false;
		}
		return ret;
	}

	/**
	 * Writes the office Java settings file under .sodc/user/config, named java.ini on Windows and
	 * javarc elsewhere, pointing the office at the running JRE and the accessibility bridge. An
	 * existing file is never rewritten.
	 */
	private boolean writeAccessibilityFile() {
		logger.entering(CLASS_NAME, "writeAccessibilityFile");

		try {

			// Fails the run when no executable path element set the application root, since the
			// class path below is built from it.
			if (applicationPath == null) {
				this.setErrMessage("Fail to get application path");
				logger.severe(Messages.err_cantGetApplicationPath);
				return false;
			}

			// Directories are created one level at a time because File.mkdir only creates the last
			// component.
			String sFileName = getUserDir() + PATH_SEPARATOR + SODC_FOLDER_NAME;
			File f = new File(sFileName);
			if (!f.isDirectory())
				f.mkdir();

			sFileName += PATH_SEPARATOR + USER_FOLDER_NAME;
			f = new File(sFileName);
			if (!f.isDirectory())
				f.mkdir();

			sFileName += PATH_SEPARATOR + "config";
			f = new File(sFileName);
			if (!f.isDirectory())
				f.mkdir();

			if (EnvironmentAdvisor.isWindowsOS())
				sFileName += PATH_SEPARATOR + "java.ini";
			else
				sFileName += PATH_SEPARATOR + "javarc";

			f = new File(sFileName);

			boolean result;

			// The empty file is created first so CfgFile can parse it before sections and items
			// are added.
			if (!f.exists()) {
				f.createNewFile();

				CfgFile cfgfile = new CfgFile();
				cfgfile.parse(sFileName);

				cfgfile.addSection("Java");

				cfgfile.addItem("Java", "Home", toSpecificURL(System.getProperty("java.home")));
				cfgfile.addItem("Java", "VMType", "JRE");
				cfgfile.addItem("Java", "Version", System.getProperty("java.vm.version"));
				if (EnvironmentAdvisor.isWindowsOS())
					cfgfile.addItem("Java", "RuntimeLib", toSpecificURL(System.getProperty("java.home"))
							+ "/bin/classic/jvm.dll");
				else
					cfgfile.addItem("Java", "RuntimeLib", toSpecificURL(System.getProperty("java.home"))
							+ "/bin/classic/libjvm.so");

				// Jar entries are joined with ";" whatever the platform.
				String pathPrefix = applicationPath + PATH_SEPARATOR + "classes" + PATH_SEPARATOR;
				String accessibilityPathPrefix = getBundleRootPath("com.ibm.productivity.tools.accessibility")
						+ PATH_SEPARATOR;
				cfgfile.addItem("Java", "SystemClasspath", pathPrefix + "classes.jar;" + pathPrefix + "sandbox.jar;"
						+ pathPrefix + "ridl.jar;" + pathPrefix + "unoil.jar;" + pathPrefix + "jurt.jar;" + pathPrefix
						+ "juh.jar;" + pathPrefix + "java_uno.jar;" + pathPrefix + "jaxp.jar;" + pathPrefix
						+ "java_uno_accessbridge.jar;" + pathPrefix + "aportisdoc.jar;" + pathPrefix + "htmlsoff.jar;"
						+ pathPrefix + "jmc.jar;" + pathPrefix + "minicalc.jar;" + pathPrefix + "pexcel.jar;"
						+ pathPrefix + "pocketword.jar;" + pathPrefix + "XFlatXml.jar;" + pathPrefix + "xmerge.jar;"
						+ pathPrefix + "XMergeBridge.jar;" + accessibilityPathPrefix + "access-bridge.jar;"
						+ accessibilityPathPrefix + "jaccess-1_4.jar;");

				cfgfile.addItem("Java", "Java", "1");
				cfgfile.addItem("Java", "JavaScript", "1");
				cfgfile.addItem("Java", "Applets", "1");
				cfgfile.addItem("Java", "-Djavax.accessibility.assistive_technologies",
						"com.sun.java.accessibility.AccessBridge");
				
				result = cfgfile.write();
				logger.log(Level.INFO, "writeAccessibilityFile return " + result);
			}
		} catch (Exception e) {
			logger.severe(Messages.err_wrongAtWriteJavaIni);
			if (EnvironmentAdvisor.isWindowsOS())
				this.setErrMessage("Error occurred when write java.ini");
			else
				this.setErrMessage("Error occurred when write javarc");
			return false;

		}

		logger.exiting(CLASS_NAME, "writeAccessibilityFile");

		return true;
	}

	/**
	 * Reads Setup.xcu as UTF-8, finds the first value after "L10N" and replaces it with the
	 * current locale written with a hyphen, so "de_DE" is stored as "de-DE", setting
	 * isLocaleChanged; a matching locale returns without writing. When "L10N" is absent the file
	 * is written back unchanged.
	 */
	private boolean VerifySetupFileLocale(String filename) {
		try {

			BufferedReader fileSrc = new BufferedReader(new InputStreamReader(new FileInputStream(filename), "utf-8"));
			char[] buffer = new char[4096];
			String s = null;
			String fullString = new String("");
			int charCount;
			do {
				charCount = fileSrc.read(buffer);
				s = charCount > 0 ? new String(buffer, 0, charCount) : null;
				if (s != null) {
					fullString += s;
				}
			} while (charCount >= 4096);
			String stail = null;
			String sLocale = null;

			// index must be greater than 0, so a marker at the very start of the file counts as
			// absent.
			int index = fullString.indexOf("L10N");
			if (index > 0) {
				// The 7 skipped characters are the length of "<value>"; the head ends just after
				// that tag and the tail starts at the closing tag.
				String shead = fullString.substring(0, fullString.indexOf("<value>", index) + 7);
				sLocale = fullString.substring(fullString.indexOf("<value>", index) + 7, fullString.indexOf(
						"</value>", index));
				stail = fullString.substring(fullString.indexOf("</value>", index), fullString.length());

				String curLocale = GetLocale();

				Bundle pBundle = Platform.getBundle("com.ibm.productivity.tools.notes.branding");

				if (pBundle != null) {
					boolean bSymRegionDefault = true;

					// With the branding bundle installed, the region comes from the managed
					// settings unless a value already sits between ooSetupCurrency and
					// ooSetupSystemLocale, meaning the user chose a currency.
					int index1 = stail.indexOf("ooSetupCurrency");
					int index2 = stail.indexOf("ooSetupSystemLocale");

					if (index1 > 0 && index2 > 0 && index2 > index1) {
						String tempStr = stail.substring(index1, index2);
						int index3 = tempStr.indexOf("<value>");
						if (index3 > 0) {
							bSymRegionDefault = false;
						}
					}

					if (bSymRegionDefault) {
						// A region that differs from GetLocale also overrides
						// SODC_RESOURCE_LANGUAGE for the office.
						curLocale = GetNotesRegionalSetting(curLocale);
						if (!curLocale.equalsIgnoreCase(GetLocale())) {
							setEnvWithLog(RESOURCE_LOCALE_ENV, curLocale);
						}
					}
				}

				// Returns early without writing when compareLocale treats the stored and current
				// locales as the same.
				if (compareLocale(sLocale, curLocale.toLowerCase())) {
					fileSrc.close();
					fileSrc = null;
					return true;
				}
				// Only the value between head and tail changes; the rest of the file is kept byte
				// for byte.
				fullString = shead + curLocale.replace('_', '-') + stail;

				isLocaleChanged = true;
			}

			fileSrc.close();
			fileSrc = null;

			BufferedWriter fileDesc = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filename),
					"utf-8"));
			fileDesc.write(fullString);
			fileDesc.close();
			fileDesc = null;

		} catch (Exception e) {
			e.printStackTrace();
			this.setErrMessage("Error occurred when VerifySetupFileLocale");
			return false;
		}
		return true;
	}

	/**
	 * Reads Office/Common.xcu, makes the stored UI locale equal to the language code of the JVM
	 * default locale, and for a Thai locale inserts the CTL numeral option when it is missing. The
	 * file is rewritten only when something changed or when the Locale property is absent.
	 */
	private boolean VerifyCommonFileLocale(String filename) {
		try {

			BufferedReader fileSrc = new BufferedReader(new InputStreamReader(new FileInputStream(filename), "utf-8"));
			char[] buffer = new char[4096];
			String s = null;
			String fullString = new String("");
			int charCount;
			do {
				charCount = fileSrc.read(buffer);
				s = charCount > 0 ? new String(buffer, 0, charCount) : null;
				if (s != null) {
					fullString += s;
				}
			} while (charCount >= 4096);
			String stail = null;
			String sLocale = null;
			// index must be greater than 0, so a property at offset 0 counts as absent and the
			// file is simply written back.
			int index = fullString.indexOf("<prop oor:name=\"Locale\" oor:type=\"xs:string\">");
			if (index > 0) {
				String shead = fullString.substring(0, fullString.indexOf("<value>", index)
						+ "<value>".length());
				sLocale = fullString.substring(fullString.indexOf("<value>", index) + "<value>".length(), fullString
						.indexOf("</value>", index));
				boolean bSetCTL = false;
				// The CTL block is inserted just after the opening I18N node tag, and only when no
				// CTLTextNumerals property exists yet, so repeated runs do not add it twice.
				if (GetLocale().equals("th_TH") && !sLocale.toLowerCase().equals(getLanguageCode("th"))) {
					int index1 = fullString.indexOf("<prop oor:name=\"CTLTextNumerals\" oor:type=\"xs:int\">");
					if (index1 < 0) {
						int index2 = fullString.indexOf("<node oor:name=\"I18N\">");
						String shead1 = fullString.substring(0, index2 + "<node oor:name=\"I18N\">".length());
						String stail1 = fullString
								.substring(index2 + "<node oor:name=\"I18N\">".length(), fullString.length());
						fullString = shead1 + G11NConstant.CTLOPTION() + stail1;
						bSetCTL = true;
					}
				}
				stail = fullString.substring(fullString.indexOf("</value>", index), fullString.length());

				// getLanguageCode turns a default locale of "de_de" into "de"; an equal stored
				// value means only a CTL insertion, if any, needs writing.
				if (sLocale.toLowerCase().equals(getLanguageCode(Locale.getDefault().toString().toLowerCase()))) {
					fileSrc.close();
					fileSrc = null;
					if (bSetCTL) {
						BufferedWriter fileDesc = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
								filename), "utf-8"));
						fileDesc.write(fullString);
						fileDesc.close();
						fileDesc = null;
					}
					return true;
				}
				// Replaces the stored value with the language code, keeping the text before and
				// after it.
				fullString = shead + getLanguageCode(Locale.getDefault().toString().toLowerCase()) + stail;
			}

			fileSrc.close();
			fileSrc = null;

			BufferedWriter fileDesc = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filename),
					"utf-8"));
			fileDesc.write(fullString);
			fileDesc.close();
			fileDesc = null;

		} catch (Exception e) {
			logger.logp(Level.SEVERE, CLASS_NAME, "VerifyCommonFileLocale", e.getMessage(), e);
			this.setErrMessage("Error occurred when VerifyCommonFileLocale");
			return false;
		}
		return true;
	}

	/**
	 * Builds .sodc/user/registry/data/org/openoffice one level at a time, copies Setup.xcu and
	 * Office/Common.xcu from the share path when missing, and verifies the locale in each. It
	 * depends on SODC_SHARE_PATH, so it must run after the path elements have set "$share".
	 */
	private boolean VerifyLocale() {
		String sFileName = getUserDir() + PATH_SEPARATOR + SODC_FOLDER_NAME;
		File f = new File(sFileName);
		if (!f.isDirectory())
			f.mkdir();

		sFileName += PATH_SEPARATOR + USER_FOLDER_NAME;
		f = new File(sFileName);
		if (!f.isDirectory())
			f.mkdir();

		sFileName += PATH_SEPARATOR + "registry";
		f = new File(sFileName);
		if (!f.isDirectory()) {
			f.mkdir();
		}

		sFileName += PATH_SEPARATOR + "data";
		f = new File(sFileName);
		if (!f.isDirectory()) {
			f.mkdir();
		}

		sFileName += PATH_SEPARATOR + "org";
		f = new File(sFileName);
		if (!f.isDirectory()) {
			f.mkdir();
		}
		sFileName += PATH_SEPARATOR + "openoffice";
		f = new File(sFileName);
		if (!f.isDirectory()) {
			f.mkdir();
		}

		String pathSuffix = "registry" + PATH_SEPARATOR + "data" + PATH_SEPARATOR + "org" + PATH_SEPARATOR
				+ "openoffice";
		f = new File(sFileName + PATH_SEPARATOR + "Setup.xcu");

		// Without a share path nothing can be copied, so the run fails here.
		String sharePath = getEnv("SODC_SHARE_PATH");
		if (sharePath == null)
			return false;

		// A freshly copied Setup.xcu counts as a locale change, since the office has not run with
		// these settings yet.
		if (!f.isFile()) {
			PostCfgHelper.CopyFile(getEnv("SODC_SHARE_PATH") + PATH_SEPARATOR + pathSuffix + PATH_SEPARATOR
					+ "Setup.xcu", sFileName + PATH_SEPARATOR + "Setup.xcu");

			isLocaleChanged = true;
		}

		// Setup.xcu is verified before Common.xcu, and a failure stops before Common.xcu is
		// touched.
		if (!VerifySetupFileLocale(sFileName + PATH_SEPARATOR + "Setup.xcu"))
			return false;

		sFileName += PATH_SEPARATOR + "Office";
		f = new File(sFileName);
		if (!f.isDirectory()) {
			f.mkdir();
		}
		f = new File(sFileName + PATH_SEPARATOR + "Common.xcu");

		// Unlike Setup.xcu, copying Common.xcu does not set isLocaleChanged.
		if (!f.isFile()) {
			PostCfgHelper.CopyFile(getEnv("SODC_SHARE_PATH") + PATH_SEPARATOR + pathSuffix + PATH_SEPARATOR + "Office"
					+ PATH_SEPARATOR + "Common.xcu", sFileName + PATH_SEPARATOR + "Common.xcu");
		}

		if (!VerifyCommonFileLocale(sFileName + PATH_SEPARATOR + "Common.xcu")) {
			return false;
		}

		return true;
	}

	/**
	 * Both values must be exactly five characters, as in "de-de" or "de_de"; any other length
	 * makes them count as different, so the file is rewritten.
	 */
	private boolean compareLocale(String src, String des) {
		if (src.length() != 5 || des.length() != 5)
			return false;

		if (src.toLowerCase().substring(1, 2).equals(des.toLowerCase().substring(1, 2))
				&& src.toLowerCase().substring(4, 5).equals(des.toLowerCase().substring(4, 5))) {
			return true;
		}

		return false;
	}

	/**
	 * Returns the text before the first "_", so "pt_br" gives "pt"; without an underscore,
	 * substring(0, -1) throws and the input comes back unchanged, so "th" stays "th".
	 */
	private String getLanguageCode(String s) {
		try {
			String s1 = s.substring(0, s.indexOf("_"));
			return s1;
		} catch (Exception e) {
			return s;
		}
	}

	private String toSpecificURL(String path) {
		try {
			URL url = new URL("file:" + path);
			return ("file:///" + url.getPath());
		} catch (Exception e) {
			return null;
		}
	}

	private void traceExtensions(IExtension[] extensions) {
		for (int i = 0; i < extensions.length; i++) {
			extensions[i].getNamespace();
		}
	}

	/**
	 * Logs the final value of each variable that init() manages, read back from the process rather
	 * than from envItems.
	 */
	private void logEnvironment() {
		logger.log(Level.INFO, Messages.info_pluginEnabledValue_1,
				new String[] { this.getEnv("SODC_PLUGIN_ENABLED") });
		logger.log(Level.INFO, Messages.info_exceptionReportPath_1, new String[] { getEnv("SODC_EXCEPTION_EXCP_REPORT_PATH") });
		logger.log(Level.INFO, Messages.info_pathEnvValue_1, new String[] { getEnv(PATH_ENV) });
		logger.log(Level.INFO, Messages.info_resourceEnvValue_1, new String[] { getEnv(RESOURCE_ENV) });
		logger.log(Level.INFO, Messages.info_helpEnvValue_1, new String[] { getEnv(HELP_ENV) });
		logger.log(Level.INFO, Messages.info_templateEnvValue_1, new String[] { getEnv(TEMPLATE_ENV) });
		logger.log(Level.INFO, Messages.info_userEnvValue_1, new String[] { getEnv(USER_ENV) });
		logger.log(Level.INFO, Messages.info_shareEnvValue_1, new String[] { getEnv(SHARE_ENV) });
		logger.log(Level.INFO, Messages.info_galleryEnvValue_1, new String[] { getEnv(GALLERY_ENV) });
		logger.log(Level.INFO, Messages.info_fontEnvValue_1, new String[] { getEnv(FONT_ENV) });
		logger.log(Level.INFO, Messages.info_resourceLocaleEnvValue_1, new String[] { getEnv(RESOURCE_LOCALE_ENV) });
		logger.log(Level.INFO, Messages.info_autocorrEnvValue_1, new String[] { getEnv(AUTOCORR_ENV) });
		logger.log(Level.INFO, Messages.info_autotextEnvValue_1, new String[] { getEnv(AUTOTEXT_ENV) });
		logger.log(Level.INFO, Messages.info_wordbookEnvValue_1, new String[] { getEnv(WORDBOOK_ENV) });
	}

	public String getExecFileName() {
		return APP_NAME;
	}

	public String getPathSeparator() {
		return PATH_SEPARATOR;
	}

	public String getLastErrMessage() {
		return errMessage;
	}

	/**
	 * Builds the platform preload configuration from the application path, the current library
	 * path, the space-joined start arguments and envItems; on Windows the user path is the .sodc
	 * folder, elsewhere the user's home directory. getApplicationPath runs init() first.
	 */
	protected AbstractSodcPreloadConfig createPreloadConfig() {
		String szOfficePath = getApplicationPath() + PATH_SEPARATOR;
		String szEnvPath = getEnv(PATH_ENV);
		String szParameter = String.join(" ", getStartServiceParameter());

		if (EnvironmentAdvisor.isWindowsOS()) {
			String szUserPath = getUserDir() + PATH_SEPARATOR + SODC_FOLDER_NAME + PATH_SEPARATOR;
			return new SodcPreloadConfigWin32_Impl(szUserPath, szOfficePath, szEnvPath, szParameter, (Hashtable) envItems);
		}
		String szUserPath = System.getProperty("user.home") + PATH_SEPARATOR;
		return new SodcPreloadConfigLinux_Impl(szUserPath, szOfficePath, szEnvPath, szParameter, (Hashtable) envItems);
	}

	/**
	 * Any Throwable, including a native link error, is logged and reported as false.
	 */
	public boolean setPreload(boolean start) {
		try {
			AbstractSodcPreloadConfig preloadConfig = createPreloadConfig();
			if (start) {
				preloadConfig.enablePreload();
			} else {
				preloadConfig.disablePreload();
			}
		} catch (Throwable t) {
			logger.log(Level.SEVERE, Messages.err_SetPreLoad, t);
			return false;
		}
		return true;
	}

	private void setErrMessage(String s) {
		errMessage = new String(s);
	}

	/**
	 * Called only on Windows, so the backslash path under the share directory matches that
	 * platform.
	 */
	private void loadShareFont() {
		loadFont(getEnv("SODC_SHARE_PATH") + "\\fonts\\truetype");
	}

	/**
	 * Reads the live process environment, so values set through setEnv are visible immediately;
	 * returns whatever the native side gives for an unset variable, which callers treat as null.
	 */
	public static native String getEnv(String name);

	public static native String[] getEnvs();

	/**
	 * Probes for administrator rights by writing a throwaway value under a random key name; a
	 * status of 0 counts as success, the value is removed again, and the answer is cached.
	 */
	private boolean isCurrentUserInAdminsGroup() {
		if (isCurrentUserAdmin == null) {
			// I am going to use registry to judge whether I am a administrator
			// Here I cannot use sysutils because sysutils depends win32 plug-in too
			// but win32 depends postcfg, this will cause infinite loop
			// now I will add an new machine generated key which contains test randomly,
			// use the status code of this operation to judge that if I am an
			// administrator.

			Random ran = new Random(new Date().getTime());
			// Seeded from the current time so repeated probes use different key names, such as
			// "4821.77".
			String keypath = String.valueOf(ran.nextDouble() * 10000);

			// The same root argument is used for the write and for the delete below, so the probe
			// leaves nothing behind on success.
			boolean successed = RegEditor.regDBSetKeyValueEx("", Integer.MIN_VALUE, keypath, "SymphonyTest",
					"test") == 0;

			if (successed) {
				RegEditor.regDeleteValue("", Integer.MIN_VALUE, keypath, "SymphonyTest");
			}

			// Cached even when false, so a failed probe is not retried by this instance.
			isCurrentUserAdmin = new Boolean(successed);
		}

		return isCurrentUserAdmin.booleanValue();
	}

	/**
	 * Appends the path and a ";" to the sodc.library.path system property, starting from empty
	 * when unset; "C:\p" then gives "C:\p;". Always returns true.
	 */
	private boolean AddPath(String path) {
		String sodc_lib_path = System.getProperty("sodc.library.path");
		if (sodc_lib_path == null) {
			sodc_lib_path = new String();
		}
		sodc_lib_path += path + ";";
		logger.info("Setting sodc.library.path=" + sodc_lib_path);
		System.setProperty("sodc.library.path", sodc_lib_path);

		return true;
	}

	/**
	 * Replaces only the last match of the pattern; with "\\.en" and ".de", "x.res.en" becomes
	 * "x.res.de". No match, or a null or empty replacement, returns the input unchanged.
	 */
	private String replaceLanguageString(String str, String regexpr, String replacement) {
		if (null == replacement || 0 == replacement.length()) {
			return str;
		}

		StringBuffer sb = new StringBuffer();
		Matcher m = Pattern.compile(regexpr).matcher(str);
		int start = 0, end = 0;
		// Each find overwrites start and end, so after the loop they mark the final match.
		while (m.find()) {
			start = m.start();
			end = m.end();
		}

		// start < end holds only when some non-empty match was found.
		if (start < end) {
			for (int c = 0; c < start; c++) {
				sb.append(str.charAt(c));
			}
			sb.append(replacement);
			for (int c = end; c < str.length(); c++) {
				sb.append(str.charAt(c));
			}

			return sb.toString();
		}

		return str;
	}

	/**
	 * Locales used to add a country to a bare language; GetLocale takes the first entry starting
	 * with the language, GetValidateLocale the last, so order decides which country is picked.
	 */
	private static String[] localList = {
			"as_IN",
			"be_BY",
			"bg_BG",
			"bn_IN",
			"ca_ES",
			"cs_CZ",
			"cy_GB",
			"da_DK",
			"el_GR",
			"et_EE",
			"fi_FI",
			"fr_FR",
			"gu_IN",
			"he_IL",
			"hi_IN",
			"hr_HR",
			"hu_HU",
			"in_ID",
			"is_IS",
			"it_IT",
			"iw_IL",
			"ja_JP",
			"kk_KZ",
			"kn_IN",
			"ko_KR",
			"kok_IN",
			"lt_LT",
			"lv_LV",
			"mk_MK",
			"ml_IN",
			"mr_IN",
			"ms_MY",
			"mt_MT",
			"nb_NO",
			"or_IN", "pa_IN", "pl_PL", "ro_RO", "ru_RU", "sa_IN", "sk_SK", "sl_SI", "sq_AL", "sv_SE", "ta_IN",
			"te_IN", "th_TH", "tr_TR", "uk_UA", "vi_VN" };

	/**
	 * Turns the platform NL value into a language_country form for the office: "no_NO" becomes
	 * "nb_NO", "en" becomes "en_US", a bare language equal to user.language takes user.country
	 * (for example "de" plus "AT" gives "de_AT"), other bare languages take the first localList
	 * match ("ja" gives "ja_JP"), and "iw_IL" becomes "he_IL".
	 */
	public static String GetLocale() {
		String local = Platform.getNL();

		// Norwegian
		if (local.compareToIgnoreCase("no_NO") == 0) {
			local = "nb_NO";
		}

		// locale without a country part
		if (local.indexOf("_") == -1) {

			// have no nation code
			if (local.equalsIgnoreCase("en")) {
				local = "en_US";
			} else {
				String language = System.getProperty("user.language");

				if (language.compareToIgnoreCase(local) == 0) {
					local += "_" + System.getProperty("user.country");
				} else {
					// try match the locale list
					for (int i = 0; i < localList.length; ++i) {
						// The match returns at once, so the later "iw_IL" mapping is not applied
						// to values found here.
						if (localList[i].startsWith(local.toLowerCase())) {
							local = localList[i];
							return local;
						}
					}

					// "x-KOK" has no match in the list; any other unmatched value falls back to
					// the JVM language and country.
					if (local.compareToIgnoreCase("x-KOK") == 0) {
						local = "kok_IN";
					} else {
						local = language + "_" + System.getProperty("user.country");
					}
				}
			}
		}

		if (local.compareToIgnoreCase("iw_IL") == 0) {
			local = "he_IL";
		}

		return local;
	}

	/**
	 * Synchronize the locale and direction settings between the RCP
	 * org::eclipse::nl/rtl and OpenOffice.org env vars SAL_RTL_ENABLED
	 */
	private void synchLanguage() {
		// Maps a "-dir" command-line argument to SAL_RTL_ENABLED: the variable is only set when
		// the requested direction differs from the locale's usual one, so "-dir ltr" with an "ar"
		// or "he" locale gives 0 and "-dir rtl" with another locale gives 1. Only the first "-dir"
		// that has a following value is used.
		try {
			String dir = null;
			String commandLineArgs[] = Platform.getCommandLineArgs();
			String nl = GetLocale();

			// The loop stops one short of the end so a trailing "-dir" without a value is ignored.
			for (int i = 0; i < commandLineArgs.length - 1; i++) {
				if (commandLineArgs[i].equalsIgnoreCase("-dir")) {
					dir = commandLineArgs[i + 1];

					if (dir.equalsIgnoreCase("ltr"))
						dir = "ltr";
					else if (dir.equalsIgnoreCase("rtl"))
						dir = "rtl";

					// A direction that already matches the locale's usual direction is dropped,
					// leaving the variable unset.
					if (dir != null && nl != null) {
						if (!nl.toLowerCase().startsWith("ar") && !nl.toLowerCase().startsWith("he")) {
							if (dir.equalsIgnoreCase("ltr"))
								dir = null;
						} else {
							if (dir.equalsIgnoreCase("rtl"))
								dir = null;
						}
					}

					if (dir != null && nl != null) {
						if (dir.equalsIgnoreCase("ltr")) {
							setEnvWithLog("SAL_RTL_ENABLED", "0");
						} else if (dir.equalsIgnoreCase("rtl")) {
							setEnvWithLog("SAL_RTL_ENABLED", "1");
						}
					}

					// Returns after the first "-dir" argument whether or not a variable was set.
					return;
				}
			}
		} catch (Exception e) {
			// we just log the warning here, don't want to break postcfg
			if (logger.isLoggable(Level.WARNING)) {
				String message = "Get and set env for synchronizing direction/locale failure. ";
				String locale1 = Platform.getNL();
				String locale2 = GetLocale();

				if (locale1 != null)
					message += "getNL=" + locale1 + "; ";

				if (locale2 != null)
					message += "GetLocale=" + locale2 + "; ";

				logger.warning(message);
			}

		}

	}

	/**
	 * Set by init() when the settings hash changed or a registry locale was rewritten; readers get
	 * it through isLocaleChanged, which runs init() first.
	 */
	private boolean isLocaleChanged = false;

	/**
	 * Created on the first connection query and reused, so its identifier and start arguments stay
	 * fixed for this instance.
	 */
	private ConnectionConfiguration editorService;

	/**
	 * Runs the configuration first because applicationPath is only known after the path elements
	 * have been processed; it stays null if no executable element exists.
	 */
	public String getApplicationPath() {
		this.init();
		return applicationPath;
	}

	public String[] getSystemEnvironments() {
		return PostInstCfg.getEnvs();
	}

	public String getSystemEnvironment(String key) {
		return PostInstCfg.getEnv(key);
	}

	/**
	 * Read-only view of every variable set through setEnvWithLog, including those set by other
	 * instances, since envItems is static.
	 */
	public Map getEnviroments() {
		this.init();
		return Collections.unmodifiableMap(envItems);
	}

	/**
	 * Runs init() first so the flag reflects this start.
	 */
	public boolean isLocaleChanged() {
		this.init();
		return isLocaleChanged;
	}

	/**
	 * Each connection getter goes through getEditorService, so the first of them triggers init()
	 * and builds the connection settings.
	 */
	public String getConnectionPort() {
		return getEditorService().mPort;
	}

	public String getConnectionProtocol() {
		return getEditorService().mProtocol;
	}

	public String getConnectionType() {
		return getEditorService().mConnType;
	}

	public String[] getConnectionUNOUrl() {
		return getEditorService().getConnectionUNOUrl();
	}

	public String getIdentifier() {
		return getEditorService().getIdentifier();
	}

	public String getInitialObject() {
		return getEditorService().mInitialObject;
	}

	public String[] getStartServiceParameter() {
		return getEditorService().getStartServiceParameter();
	}

	public int getStartupTime() {
		return getEditorService().getStartupTime();
	}

	public String getLocale() {
		return GetLocale();
	}

	/**
	 * init() must run before construction because the pipe name is derived from the application
	 * path.
	 */
	private ConnectionConfiguration getEditorService() {
		this.init();
		if (editorService == null) {
			editorService = new ConnectionConfiguration(getApplicationPath());
		}
		return editorService;
	}

	/**
	 * Finds the argument in the eclipse.commands property and returns the text after it up to the
	 * first space or line break; "-editorhomepath=/opt/ed\n-x" gives "/opt/ed". Returns null when
	 * the argument is absent.
	 */
	public String getRedirectedSODCPATH(String dlArg) {
		String cmds = System.getProperty("eclipse.commands");

		if (cmds != null && cmds.toLowerCase().indexOf(dlArg) > -1) {
			String homepath = cmds.substring(cmds.indexOf(dlArg) + dlArg.length()).substring(0);
			homepath = homepath.replace('\r', ' ');
			homepath = homepath.replace('\n', ' ');
			// Line breaks were turned into spaces above so that one search ends the value at
			// either.
			int i = homepath.indexOf(" ");
			if (i > 0) {
				homepath = homepath.substring(0, i);
			}
			homepath = homepath.trim();
			if (logger.isLoggable(Level.INFO)) {
				logger.info("Editor KeepSVC is disabled!");
			}
			return homepath;
		}
		return null;
	}

	/**
	 * Evaluated once per instance, during field initialisation before the constructor body, from
	 * the command line at that time.
	 */
	private boolean isRedirectToSODC = isRedirectToStandAloneSODC();

	public boolean isRedirectedSODC() {
		return isRedirectToSODC;
	}

	/**
	 * Replaces the computed values with locations under the editor home path for PATH, resource,
	 * help, user and share; a binary path replaces PATH again afterwards, so it wins over the home
	 * path. Every other variable keeps its computed value, and each value is still recorded and
	 * set.
	 */
	private void redirectToStandAloneSODC(String strName, String strVal) {
		String binpath = getRedirectedSODCPATH("-editorbinpath=");
		String homepath = getRedirectedSODCPATH("-editorhomepath=");
		if (homepath != null)// redirect
		{
			if (strName.equals(PATH_ENV))
				strVal = homepath + PATH_SEPARATOR + "program" + ENV_DELIMITER + homepath + ENV_DELIMITER + homepath
						+ PATH_SEPARATOR + "program" + PATH_SEPARATOR + "filter" + ENV_DELIMITER + getEnv(PATH_ENV);
			if (strName.equals(RESOURCE_ENV))
				strVal = homepath + PATH_SEPARATOR + "program" + PATH_SEPARATOR + "resouce";
			if (strName.equals(HELP_ENV))
				strVal = homepath + PATH_SEPARATOR + "help";
			if (strName.equals(USER_ENV))
				strVal = homepath + PATH_SEPARATOR + "user";
			if (strName.equals(SHARE_ENV))
				strVal = homepath + PATH_SEPARATOR + "share";
		}
		// PATH puts the program and filter directories in front of the current process value, so
		// the inherited search path is kept at the end.
		if (binpath != null)// redirect
		{
			if (strName.equals(PATH_ENV)) {
				String path_env = getEnv(PATH_ENV);
				strVal = binpath + PATH_SEPARATOR + "program" + ENV_DELIMITER + binpath + ENV_DELIMITER + binpath
						+ PATH_SEPARATOR + "program" + PATH_SEPARATOR + "filter" + ENV_DELIMITER + path_env;
			}
		}
		// Recorded like in setEnvWithLog so the change hash and preload configuration see the
		// redirected value.
		envItems.put(strName, strVal);
		setEnv(strName, strVal);
	}

	/**
	 * True when either an editor binary path or an editor home path was given on the command line.
	 */
	private boolean isRedirectToStandAloneSODC() {
		String binpath = getRedirectedSODCPATH("-editorbinpath=");
		String homepath = getRedirectedSODCPATH("-editorhomepath=");

		if (binpath == null && homepath == null) {
			return false;
		}
		return true;
	}

	/**
	 * True unless eclipse.commands contains -nodeadlockcheck or /nodeadlockcheck, matched
	 * case-insensitively anywhere in the string.
	 */
	public boolean isDeadlockDetectionEnabled() {
		String args = System.getProperty("eclipse.commands");

		if (args == null
				|| (args.toLowerCase().indexOf("-nodeadlockcheck") == -1 && args.toLowerCase().indexOf(
						"/nodeadlockcheck") == -1)) {
			return true;
		} else {
			logger.info("Editor DeadlockCheck is disabled!");
			return false;
		}
	}

	/**
	 * True only when eclipse.commands contains -editorkillsvc or /editorkillsvc, matched
	 * case-insensitively.
	 */
	public boolean isKillSvcEnabled() {
		String args = System.getProperty("eclipse.commands");

		if (args == null
				|| (args.toLowerCase().indexOf("-editorkillsvc") == -1 && args.toLowerCase().indexOf(
						"/editorkillsvc") == -1)) {
			return false;
		} else {
			logger.info("Editor KillSVC is disabled!");
			return true;
		}
	}
	
	/**
	 * True only when eclipse.commands contains -editorkeepsvc or /editorkeepsvc, matched
	 * case-insensitively.
	 */
	public boolean isKeepSvcEnabled() {
		String args = System.getProperty("eclipse.commands");

		if (args == null
				|| (args.toLowerCase().indexOf("-editorkeepsvc") == -1 && args.toLowerCase().indexOf(
						"/editorkeepsvc") == -1)) {
			return false;
		} else {
			logger.info("Editor KeepSVC is disabled!");
			return true;
		}
	}

	/**
	 * Reads the "Region" value from the managed settings node, normalises it with
	 * GetValidateLocale, and falls back to the given default when the node is missing or the
	 * result has no underscore after its first character.
	 */
	private String GetNotesRegionalSetting(String defaultRegion) {

		String notesRegionStr = defaultRegion;
		ManagedSettingsScope msScope = new ManagedSettingsScope();
		IEclipsePreferences IEPref = msScope.getNode("com.ibm.notes.desktopsets");

		if (IEPref != null) {
			notesRegionStr = IEPref.get("Region", defaultRegion);
			notesRegionStr = this.GetValidateLocale(notesRegionStr);
			if (notesRegionStr.indexOf("_") <= 0) {
				notesRegionStr = defaultRegion;
			}
		}
		return notesRegionStr;
	}

	/**
	 * Normalises a region string to language_country: "de-DE" becomes "de_DE", "no_NO" becomes
	 * "nb_NO", "iw_IL" becomes "he_IL", "x-KOK" becomes "kok_IN", "en" becomes "en_US", and
	 * another bare language takes its localList entry, so "ja" gives "ja_JP".
	 */
	private String GetValidateLocale(String orgLocale) {
		//resove the - symbol
		if (orgLocale.indexOf("-")>0) {
			orgLocale = orgLocale.replace('-','_');
		}
		
		// Norwegian
		if (orgLocale.compareToIgnoreCase("no_NO") == 0) {
			orgLocale= "nb_NO";
		}
		
		if (orgLocale.compareToIgnoreCase("iw_IL") == 0) {
			orgLocale = "he_IL";
		}
		
		if (orgLocale.compareToIgnoreCase("x_KOK") == 0) {
			orgLocale= "kok_IN";
		}
		
		if (orgLocale.indexOf("_") < 0) {
			// have no nation code
			if (orgLocale.equalsIgnoreCase("en")) {
				orgLocale= "en_US";
			} else {
				// There is no break, so the last matching entry in localList is kept.
				for (int i = 0; i < localList.length; ++i) {
					if (localList[i].startsWith(orgLocale.toLowerCase())) {
						orgLocale = localList[i];
					}
				}
			}
		}
		return orgLocale;
	}

	
	/**
	 * Static record of every variable set by this class; it must stay a Hashtable because
	 * createPreloadConfig casts it to one.
	 */
	private static Map envItems = new Hashtable();

	/** default postinst timeout */
	private final static int DEFAULTWAIT = 60;

	/**
	 * Used as the source class in log records; the static block below reads it, so it must be
	 * initialised before that block runs.
	 */
	private static final String CLASS_NAME = PostInstCfg.class.getName();

	private final String INI_SECTION_JAVA = "Java";

	private final String INI_ITEM_PATH = "PATH";

	private final String INI_ITEM_LOCALE = "LOCALE";

	private final String INI_ITEM_INSTALLATIONPATH = "InstallationPath";

	private final String INI_ITEM_CPLD = "CPLD";

	private final String INI_ITEM_ADDITIONALCLASSPATH = "AdditionalClasspath";

	private final String INI_ITEM_REQUIREDVERSION = "RequiredVersion";

	private final String INI_ITEM_EXCLUDEVERSION = "ExcludeVersion";

	private final String INI_ITEM_HOME = "Home";

	private final String INI_ITEM_VMTYPE = "VMType";

	private final String INI_ITEM_VERSION = "Version";

	private final String INI_ITEM_RUNTIMELIB = "RuntimeLib";

	private final String INI_ITEM_SYSTEMCLASSPATH = "SystemClasspath";

	private final String INI_ITEM_JAVA = "Java";

	private final String INI_ITEM_JAVASCRIPT = "JavaScript";

	private final String INI_ITEM_APPLETS = "Applets";

	private final String INI_ITEM_DJAVAX = "-Djavax.accessibility.assistive_technologies";

	static {
		// Loads the native library that the native methods of this class are bound to; a failure
		// is only logged, so later native calls would throw UnsatisfiedLinkError.
		try {
			System.loadLibrary("officebean");
			logger.exiting(CLASS_NAME, "static", "Loading officebean in library path.");
		} catch (UnsatisfiedLinkError ex) {
			logger.logp(Level.SEVERE, CLASS_NAME, "static", "Exception during initialization", ex);
		} catch (Exception ex) {
			logger.logp(Level.SEVERE, CLASS_NAME, "static", "Exception during initialization", ex);
		}
	}
}
