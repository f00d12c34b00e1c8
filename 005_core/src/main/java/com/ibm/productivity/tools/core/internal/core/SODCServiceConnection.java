package com.ibm.productivity.tools.core.internal.core;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.internal.core.postcfg.PostInstCfg;
import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.internal.core.util.ModalDialogHelper;
import com.ibm.productivity.tools.core.internal.core.util.Situation;
import com.ibm.productivity.tools.core.preferences.SODCConfigSettings;
import com.ibm.productivity.tools.core.recovery.ServiceExitManager;
import com.ibm.productivity.tools.core.service.ConnectListener;
import com.ibm.productivity.tools.core.service.ConnectionService;
import com.ibm.productivity.tools.core.service.HeartbeatListener;
import com.ibm.productivity.tools.core.service.HeartbeatService;
import com.ibm.productivity.tools.core.util.ILogger;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.beans.XPropertySet;
import com.sun.star.bridge.BridgeExistsException;
import com.sun.star.bridge.XBridge;
import com.sun.star.bridge.XBridgeFactory;
import com.sun.star.comp.helper.Bootstrap;
import com.sun.star.connection.NoConnectException;
import com.sun.star.connection.XConnection;
import com.sun.star.connection.XConnector;
import com.sun.star.frame.XFrame;
import com.sun.star.heartbeat.XHeartbeat;
import com.sun.star.lang.DisposedException;
import com.sun.star.lang.EventObject;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XEventListener;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.lib.uno.helper.UnoUrl;
import com.sun.star.system.XOfficeBridgeNum;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Static holder of the single connection to the remote office service: it starts the process if
 * needed, builds the UNO bridge, caches the remote service factory and a shared frame, and keeps
 * the service alive with a heartbeat.
 */
public class SODCServiceConnection {

	/**
	 * Job family name for all Super ODC tasks.
	 */
	public static final String PRELOAD_JOB_FAMILY_NAME = "Super ODC";

	/**
	 * The logger
	 */
	private static final ILogger logger = LoggerAdvisor.getLogger(SODCServiceConnection.class);

	// The id of the OpenOffice service after the user name and hash.
	private static final String OFFICE_ID_SUFFIX = "_Office";
	// MultiServiceFactory to the remote service
	private static XMultiServiceFactory mServiceFactory;
	// XBridge to the remote service
	private static XBridge mBridge;

	// URL created to connect to the remote service
	private static transient String mURL;
	// different elements from the URL specified above
	private static transient String mConnType;
	private static transient String mPipe;
	private static transient String mPort;
	private static transient String mProtocol;
	private static transient String mInitialObject;

	// configuration to start up the remote service
	private static transient PostInstCfg mConfiguration = new PostInstCfg();
	// frame used to host all the documents
	private static XFrame xFrame = null; // shared OpenOffice Frame

	// Heartbeat thread
	private static final int SEND_HEARTBEAT_DELAY = 5000; // 5 seconds
	private static HeartbeatThread heartbeatThread;

	// Flag indicating if need to kill service while closing Eclipse
	private static boolean needRestartService = true;

	private static boolean serviceRefreshed = false;

	static {
		// make sure the RemoteOfficeFrame class is loaded
		try {
			// Forces RemoteOfficeFrame to load and run its static setup now; a missing class is
			// only traced.
			Class.forName("com.ibm.productivity.tools.core.internal.core.RemoteOfficeFrame");
		} catch (ClassNotFoundException cnfEx) {
			if (logger.isTraceEventEnabled()) {
				logger.traceEvent("SODCServiceConnection", "startSodcEditorService",
						"Error loading class RemoteOfficeFrame", cnfEx);
			}
		}
	}

	// cached parameter string used to start up the remote service
	private static String mStartServiceParameter = null;

	/**
	 * Get the parameter used to start the editor service.
	 * 
	 * @return the parameter used to start the editor service
	 */
	public static String getStartServiceParameter() {
		String serviceName = EditorService.getIdentifier();
		try {
			setUnoUrl("uno:pipe,name=" + serviceName + ";urp;StarOffice.ServiceManager");
		} catch (MalformedURLException e) {
		}

		// prepare the string to start up the remote service
		if (mStartServiceParameter == null) {
			// Built only on the first call and cached; later calls return the same string.
			mStartServiceParameter = "-invisible";
			mStartServiceParameter += " -hidemenu";

			if (!EditorService.isDeadlockDetectionEnabled()) {
				mStartServiceParameter += " -nodeadlockcheck";
			}

			// mConnType comes from the setUnoUrl call above, which always passes a pipe URL; the
			// socket branch uses mPort instead of a name.
			if (mConnType.equals("pipe")) {
				mStartServiceParameter += " -accept=pipe,name=\"" + serviceName + ";" + mProtocol + ";" + mInitialObject + "\"";
			} else if (mConnType.equals("socket")) {
				// protocol is always URP in the case of socket
				mStartServiceParameter += " -accept=socket,port=\"" + mPort + ";urp\"";
			}
		}
		return mStartServiceParameter;
	}

	/**
	 * Adds the specified termination listener to this remote office.
	 * 
	 * @param pListener
	 *            Interface of the listener to add.
	 */
	public static void addTerminatedListener(XEventListener pListener) {
		if (logger.isTraceEntryExitEnabled()) {
			logger.traceEntry("com.ibm.productivity.tools.core.internal.core.SODCServiceConnection", "addTerminatedListener");
		}
		// Connecting first makes sure mBridge exists; the listener is tied to the bridge, so it
		// fires when the bridge is disposed.
		if (mServiceFactory == null) {
			// Connect to remote office
			connectAndNotify();
			if (mServiceFactory == null) {
				return;
			}
		}

		// Add listener
		((XComponent) UnoRuntime.queryInterface(XComponent.class, mBridge)).addEventListener(pListener);

		if (logger.isTraceEntryExitEnabled()) {
			logger.traceExit("com.ibm.productivity.tools.core.internal.core.SODCServiceConnection", "addTerminatedListener");
		}
	}

	/**
	 * Removes the specified termination listener from this remote office.
	 * 
	 * @param pListener
	 *            Interface of the listener to remove.
	 */
	public static void removeTerminatedListener(XEventListener pListener) {
		if (logger.isTraceEntryExitEnabled()) {
			logger.traceEntry("com.ibm.productivity.tools.core.internal.core.SODCServiceConnection", "removeTerminatedListener");
		}
		// Nothing to remove before a connection has been made.
		if (mServiceFactory == null) {
			return;
		}

		// Remove listener
		((XComponent) UnoRuntime.queryInterface(XComponent.class, mBridge)).removeEventListener(pListener);

		if (logger.isTraceEntryExitEnabled()) {
			logger.traceExit("com.ibm.productivity.tools.core.internal.core.SODCServiceConnection", "removeTerminatedListener");
		}
	}

	/** 
	 * Set the URL specified to connect to the remote service
	 * 
	 * @param pURL The complete URL used to connect to the remote service
	 * @throws MalformedURLException
	 */
	private static void setUnoUrl(String pURL) throws MalformedURLException {
		if (logger.isTraceEntryExitEnabled()) {
			logger.traceEntry("com.ibm.productivity.tools.core.internal.core.SODCServiceConnection", "setUnoUrl", new Object[] { pURL });
		}
		// mURL is cleared first and set again only after parsing succeeds, so it never keeps a URL
		// that failed to parse. The connection fields keep their old values on failure.
		mURL = null;

		try {
			UnoUrl parsedUrl;
			parsedUrl = UnoUrl.parseUnoUrl(pURL);

			mConnType = parsedUrl.getConnection();
			// At most one of these is set: a pipe URL has a name, a socket URL a port.
			mPipe = (String) parsedUrl.getConnectionParameters().get("name");
			mPort = (String) parsedUrl.getConnectionParameters().get("port");
			mProtocol = parsedUrl.getProtocol();
			mInitialObject = parsedUrl.getRootOid();

		} catch (com.sun.star.lang.IllegalArgumentException iaex) {
			throw new MalformedURLException("Invalid UNO connection URL.");
		}

		mURL = pURL;

		if (logger.isTraceEntryExitEnabled()) {
			logger.traceExit("com.ibm.productivity.tools.core.internal.core.SODCServiceConnection", "setUnoUrl", pURL);
		}
	}

	/** 
	 * Returns the service from the remote service after connection
	 * 
	 * @return XMultiServiceFactory instance
	 */
	public synchronized static XMultiServiceFactory getServiceFactory() {
		if (logger.isTraceEntryExitEnabled()) {
			logger.traceEntry("com.ibm.productivity.tools.core.internal.core.SODCServiceConnection", "getServiceFactory");
		}
		// Synchronized, so concurrent callers of this method connect only once.
		if (mServiceFactory == null) {
			// Connect to remote office
			connectAndNotify();
			
			// Apply a pending Regional_change preference now that the
			// service is available.
			if (null != mServiceFactory) 
			{
				IPreferenceStore sodcPrefStore = SuperODCPlugin.getInstance().getPreferenceStore();
				String oldPref = sodcPrefStore.getString("Regional_change");
				if (! oldPref.equalsIgnoreCase("nochange"))
				{		
					String preferenceString = "RegionalSettings/LocaleEx";
					SODCConfigSettings sodcConfigSettings = new SODCConfigSettings();
					PropertyValue[] preferenceUpdate = new PropertyValue[1];
					PropertyValue preferences = new PropertyValue();
					preferences.Name = preferenceString;
					preferences.Value = oldPref;
					preferenceUpdate[0] = preferences;
					// The preference is reset to "nochange" before ApplyChanges runs, so a pending
					// locale change is applied once, on the first successful connect, and is not
					// retried if applying it fails.
					sodcPrefStore.setValue("Regional_change", "nochange");
					sodcConfigSettings.ApplyChanges(preferenceUpdate);
				}
			}
				

		}

		if (logger.isTraceEntryExitEnabled()) {
			logger.traceExit("com.ibm.productivity.tools.core.internal.core.SODCServiceConnection", "getServiceFactory", mServiceFactory);
		}
		return mServiceFactory;
	}

	public static void ensureConnection() {
		// Only the first call in this JVM kills a running service with the same identifier; later
		// calls reuse whatever connection exists.
		if (!serviceRefreshed) {
			// Make sure we always start with a clean service
			String serviceName = EditorService.getIdentifier();
			killSvc(serviceName);
			serviceRefreshed = true;
		}

		getServiceFactory();
	}

	/** 
	 * Returns a array of strings. The string in position 0 is the connection description (e.g. pipe,name=...),
	 * position 1 is the protocol and the string in position 2 is the initial object.
	 * 
	 * @param pConnectionString URL to connect to the remote service
	 * @return array of strings, or null if the URL cannot be parsed
	 */
	private static String[] parseUnoUrl(String pConnectionString) {
		// Splits at the first two semicolons. "uno:pipe,name=X;urp;StarOffice.ServiceManager"
		// gives "pipe,name=X", "urp" and "StarOffice.ServiceManager". Without the "uno:" prefix or
		// with fewer than two semicolons it returns null; any further semicolons stay in the third
		// part.
		String result[] = new String[3];

		if (!pConnectionString.startsWith("uno:")) {
			return null;
		}
		int index1 = pConnectionString.indexOf(';');
		if (index1 == -1) {
			return null;
		}
		result[0] = pConnectionString.substring(4, index1);

		int index2 = pConnectionString.indexOf(';', index1 + 1);
		if (index2 == -1) {
			return null;
		}
		result[1] = pConnectionString.substring(index1 + 1, index2);
		result[2] = pConnectionString.substring(index2 + 1);

		return result;
	}

	private static XConnection conn = null;

	// told before and after each new connection
	private static final List<ConnectListener> connectListeners = new CopyOnWriteArrayList<ConnectListener>();
	// told when the heartbeat finds the remote service gone
	private static final List<HeartbeatListener> heartbeatListeners = new CopyOnWriteArrayList<HeartbeatListener>();

	/**
	 * Connects, telling the connect listeners before, and after the factory is set.
	 */
	private static void connectAndNotify() {
		for (ConnectListener l : connectListeners) {
			l.preConnected();
		}
		mServiceFactory = connect();
		if (mServiceFactory != null) {
			for (ConnectListener l : connectListeners) {
				l.postConnected(mServiceFactory);
			}
		}
	}

	/**
	 * Performs the actual work to establish a connection or startup the remote service.
	 * 
	 * 
	 * @return XMultiServiceFactory to communicate with the remote service
	 */
	private static XMultiServiceFactory connect() {
		if (logger.isTraceEntryExitEnabled()) {
			logger.traceEntry("com.ibm.productivity.tools.core.internal.core.SODCServiceConnection", "connect");
		}
		try {
			String serviceName = EditorService.getIdentifier();
			setUnoUrl("uno:pipe,name=" + serviceName + ";urp;StarOffice.ServiceManager");
		} catch (MalformedURLException e) {
		}
		XMultiServiceFactory xServiceFactory = null;

		try {
			XComponentContext xRemoteContext = null;

			// First step: get a local component context
			xRemoteContext = Bootstrap.createInitialComponentContext(null);
			Object urlResolver = xRemoteContext.getServiceManager().createInstanceWithContext("com.sun.star.connection.Connector", xRemoteContext);

			// Query for the XConnector interface
			XConnector xUrlResolver = (XConnector) UnoRuntime.queryInterface(XConnector.class, urlResolver);

			// Split the freshly generated URL into its parts
			String parsedURL[] = parseUnoUrl(mURL);
			if (null == parsedURL) {
				if (logger.isErrorEnabled()) {
					logger.error(Messages.err_couldnotparseunourl_1,
							Situation.SITUATION_CONFIGURE, new String[] { mURL });
				}
				throw new com.sun.star.uno.Exception("Couldn't parse uno-url " + mURL);
			}

			// The first connect attempt decides whether to launch. On NoConnectException any
			// process under the same identifier is killed, a new one is started, and the pipe is
			// polled every 500 ms until it answers or the deadline passes.
			conn = null;
			try {
				conn = xUrlResolver.connect(parsedURL[0]);
			} catch (NoConnectException ncex) {
				// start up the service if the connection does not exist
				killSvc(EditorService.getIdentifier());
				try {
					EditorService.startupService();
				} catch (IOException e) {
					// A failed launch is only printed; polling still runs until the deadline and
					// then fails through the NoConnectException path.
					e.printStackTrace();
				}
				//wait until the service is running - throw exception if time has expired
				long stopTime = System.currentTimeMillis() + (1000 * EditorService.getStartupTime()); // seconds
				// With a startup time of 60 seconds the deadline is 60000 ms from the first
				// failure. It is checked only after a failed attempt, so the last
				// NoConnectException is rethrown to the outer catch and connect returns null.
				while (conn == null) {
					try {
						Thread.sleep(500);
						conn = xUrlResolver.connect(parsedURL[0]);
					} catch (NoConnectException ngex) {
						if (System.currentTimeMillis() > stopTime) {
							//rethrow exception 
							if (logger.isErrorEnabled()) {
								logger.error(Messages.err_noconnect, Situation.SITUATION_CONNECT);
							}
							throw (ngex);
						}
					}
				}
			}
			registerCloseListener();

			if (logger.isInfoEnabled()) {
				logger.info(
						Messages.info_connectionAvailable,
						Situation.SITUATION_CONNECT_AVAILABLE);
			}

			// create the bridge
			Object xFactory = xRemoteContext.getServiceManager().createInstanceWithContext("com.sun.star.bridge.BridgeFactory", xRemoteContext);
			XBridgeFactory xBridgeFactory = (XBridgeFactory) UnoRuntime.queryInterface(XBridgeFactory.class, xFactory);

			// The bridge name is fixed, so a later connect in the same process gets
			// BridgeExistsException and reuses the bridge already registered under that name.
			try {
				mBridge = xBridgeFactory.createBridge("SODC_Bridge", parsedURL[1], conn, null);
			} catch (BridgeExistsException bridgeExists) {
				mBridge = xBridgeFactory.getBridge("SODC_Bridge");
			}

			((XComponent) UnoRuntime.queryInterface(XComponent.class, mBridge)).addEventListener(new XEventListener() {
				// When the bridge is disposed the cached factory and frame are cleared, so the
				// next getServiceFactory or getWorkFrame call reconnects and builds a new frame.
				public void disposing(EventObject pEventObject) {
					mServiceFactory = null;
					xFrame = null;
				}
			});

			// Now get the remote component factory
			Object rRemoteInstance = mBridge.getInstance(parsedURL[2]);

			// Returning null here leaves the factory unset, so the next call retries the whole
			// connect.
			if (null == rRemoteInstance) {
				if (logger.isWarnEnabled()) {
					logger.warn(
							Messages.war_notGetRemoteInstance,
							Situation.SITUATION_CREATE);
				}
				return null;
			}
			XMultiComponentFactory xMultiComponentFactory_remote = (XMultiComponentFactory) UnoRuntime.queryInterface(XMultiComponentFactory.class, rRemoteInstance);

			//Now we have the remote component factory we need to
			//get the property DefaultContext from the remote factory
			XPropertySet xPropertySet = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, xMultiComponentFactory_remote);
			Object rDefaultCtx = null;
			try {
				rDefaultCtx = xPropertySet.getPropertyValue("DefaultContext");
			} catch (UnknownPropertyException upex) {
				if (logger.isTraceEventEnabled()) {
					logger.traceEvent("SODCServiceConnection", "connect",
							"unable to know the property", upex);
				}
			} catch (WrappedTargetException wex) {
				if (logger.isTraceEventEnabled()) {
					logger.traceEvent("SODCServiceConnection", "connect",
							"WrappedTargetException", wex);
				}
			}
			if (rDefaultCtx == null) {
				if (logger.isWarnEnabled()) {
					logger.warn(
							Messages.war_notGetDefaultContext,
							Situation.SITUATION_CREATE);
				}
				return null;
			}
			//Query the context interface from the context
			XComponentContext xRemoteComponentContext = (XComponentContext) UnoRuntime.queryInterface(XComponentContext.class, rDefaultCtx);

			if (logger.isTraceEntryExitEnabled()) {
				logger.traceExit("com.ibm.productivity.tools.core.internal.core.SODCServiceConnection", "connect");
			}

			//enable the heartbeating on service manager level
			enableHeartbeat(xRemoteComponentContext);

			//return the service factory of the remote context.
			XMultiServiceFactory xMultiServiceFactory = (XMultiServiceFactory) UnoRuntime.queryInterface(XMultiServiceFactory.class, xRemoteComponentContext.getServiceManager());

			return xMultiServiceFactory;
		} catch (Exception e) {
			// Any failure is only traced and null is returned; mServiceFactory then stays null and
			// the next caller attempts a full connect again.
			if (logger.isTraceEventEnabled()) {
				logger.traceEvent("SODCServiceConnection", "connect",
						"Exception", e);
			}
		}
		return xServiceFactory;
	}

	private static void enableHeartbeat(XComponentContext pContext) {
		// Send a heart beat

		if (logger.isTraceEventEnabled()) {
			logger.traceEvent("com.ibm.productivity.tools.core.internal.core.SODCServiceConnection", "enableHeartbeat",
					"Try to enable heartbeat service");
		}
		// Without the heartbeat singleton in the remote context no alive checking is enabled and
		// no thread is started.
		Object o = pContext.getValueByName("/singletons/com.sun.star.heartbeat.theHeartbeat");
		XHeartbeat hb = (XHeartbeat) UnoRuntime.queryInterface(XHeartbeat.class, o);
		if (hb != null) {
			if (logger.isTraceEventEnabled()) {
				logger.traceEvent("com.ibm.productivity.tools.core.internal.core.SODCServiceConnection", "enableHeartbeat",
						"Heartbeat service available");
			}
			hb.setEnableAliveCheck(true);

			// A running heartbeat thread is asked to stop before the replacement starts, so
			// reconnecting does not leave two threads beating.
			if (heartbeatThread != null && heartbeatThread.isAlive()) {
				heartbeatThread.setShouldStop(true);
			}

			// The dispose listener registered here is removed again by the heartbeat thread when
			// it sees the remote side disposed.
			ServiceExitManager exitMgr = ServiceExitManager.getDefault();
			exitMgr.addListener(ModalDialogHelper.getConnectionDisposeListener());
			heartbeatThread = new HeartbeatThread(hb, exitMgr);
			heartbeatThread.start();
		}
	}

	/**
	 * Return the shared <strong>UNO</strong> frame, creating it if needed.
	 */
	public static XFrame getWorkFrame() {
		if (xFrame == null) {
			try {
				Object oFrame = getServiceFactory().createInstance("com.sun.star.frame.Frame");

				// If no Frame instance is created a Task is tried instead; when both yield nothing
				// xFrame stays null and the next call tries again.
				if (oFrame == null) {
					oFrame = getServiceFactory().createInstance("com.sun.star.frame.Task");
				}
				xFrame = (XFrame) UnoRuntime.queryInterface(XFrame.class, oFrame);

				if (xFrame != null) {
					xFrame.initialize(null);
				}
			} catch (Exception cse) {
				cse.printStackTrace();
			}
		}

		return xFrame;
	}

	static native void killSvc(String svr);

	// Stop the heartbeat thread
	public static void stopHeartbeat() {
		if (heartbeatThread != null && heartbeatThread.isAlive()) {
			heartbeatThread.setShouldStop(true);
			// The interrupt wakes the thread from its 5 second sleep; join then waits until it has
			// disabled the alive check and finished.
			heartbeatThread.interrupt();
			try {
				heartbeatThread.join();
			} catch (InterruptedException e) {
				if (logger.isTraceEventEnabled()) {
					logger.traceEvent("com.ibm.productivity.tools.core.SODCServiceConnection", "stopHeartbeat",
							"Thread interrupted", e);
				}
			}
			if (logger.isTraceEventEnabled()) {
				logger.traceEvent("com.ibm.productivity.tools.core.SODCServiceConnection", "stopHeartbeat",
						"SODC heartbeat stopped...");
			}
		}
	}

	/**
	 * Heartbeat thread which sends a pulse on a regular basis 
	 */
	private static class HeartbeatThread extends Thread {
		private boolean shouldStop = false;
		private XHeartbeat hb = null;
		private ServiceExitManager svrExitMgr = null;

		public HeartbeatThread(XHeartbeat hb, ServiceExitManager sem) {
			this.hb = hb;
			this.svrExitMgr = sem;
			// Daemon, so a thread left running never keeps the JVM from exiting.
			setDaemon(true);
		}

		public void run() {
			while (!isShouldStop()) {
				try {
					hb.beat();
				} catch (DisposedException dex) {
					// A DisposedException means the remote service is gone: the exit manager is
					// notified, the listener added in enableHeartbeat is removed and the loop
					// ends.
					if (logger.isTraceEventEnabled()) {
						logger.traceEvent(this, "run",
								"Remote service disposed", dex);
					}
					// Heartbeat listeners, when there are any, handle the exit themselves.
					if (heartbeatListeners.isEmpty()) {
						svrExitMgr.handleEvent();
						svrExitMgr.removeListener(ModalDialogHelper.getConnectionDisposeListener());
					}
					for (HeartbeatListener l : heartbeatListeners) {
						l.unexpectedDisposed();
					}
					break;
				}
				try {
					Thread.sleep(SEND_HEARTBEAT_DELAY);
				} catch (InterruptedException iex) {
					// An interrupt only cuts the sleep short; the loop condition decides whether
					// to continue.
					if (logger.isTraceEventEnabled()) {
						logger.traceEvent(this, "run",
								"Thread interrupted", iex);
					}
				}
			}
			// Alive checking is switched off on every way out of the loop, so the service is told
			// not to expect further beats.
			try {
				hb.setEnableAliveCheck(false);
				Thread.sleep(10); // give the disable flag time to reach the service
			} catch (DisposedException dex) {
				// the remote service may already be disposed
			} catch (InterruptedException iex) {
			}

			if (logger.isTraceEventEnabled()) {
				logger.traceEvent(this, "run", "Heartbeat thread quitting");
			}
		}

		/**
		 * Synchronized so a stop request made from another thread is seen by the loop.
		 */
		public synchronized boolean isShouldStop() {
			return shouldStop;
		}

		public synchronized void setShouldStop(boolean shouldStop) {
			this.shouldStop = shouldStop;
		}

	}

	/**
	 * Header for starting up and getting parameter setup held here
	 */
	private static class EditorService {
		/**
		 * Get the identifier used to start and connect to the remote service
		 * 
		 * @return String
		 */
		static String getIdentifier() {
			String serviceName;
			if (mPipe != null) {
				serviceName = mPipe;
			} else {
				// Before any URL has been parsed mPipe is null, so the name is derived from the
				// user name and install path. hashCode may be negative, hence the minus is
				// replaced: a hash of -12345 gives "_12345_Office". Once a URL has been parsed,
				// mPipe holds that same name.
				serviceName = System.getProperty("user.name") + mConfiguration.getApplicationPath();

				serviceName = String.valueOf(serviceName.hashCode());
				serviceName = serviceName.replace('-', '_');
				serviceName += OFFICE_ID_SUFFIX;
			}
			return serviceName;
		}

		/**
		 * Check if deadlock detection is enabled or not.
		 * During testing or automation, it will mostly likely will be disabled.
		 * @return boolean
		 */
		static boolean isDeadlockDetectionEnabled() {
			String cmds = null;

			cmds = System.getProperty("eclipse.commands");
			if (cmds != null) {
				// Either spelling of the switch in the Eclipse command line, in any letter case,
				// disables deadlock detection.
				if ((cmds.toLowerCase().contains("-nodeadlockcheck")) || (cmds.toLowerCase().contains("/nodeadlockcheck"))) {
					System.out.println("Editor DeadlockCheck is disabled!");
					return false;
				}
			}
			return true;
		}

		/**
		 * Start up the remote editor service
		 * 
		 * @throws IOException if the configuration reports an error, no
		 * connection type is specified or the process cannot be started
		 */
		static void startupService() throws IOException {
			if (logger.isTraceEntryExitEnabled()) {
				logger.traceEntry("com.ibm.productivity.tools.core.internal.core.SODCServiceConnection.EditorService", "startupService");
			}
			
			// Five arguments normally, six when deadlock checking is off so that -nodeadlockcheck
			// can be appended.
			String exec[] = new String[5];
			
			if (!isDeadlockDetectionEnabled()) {
				exec = new String[6];
			}
			
			// A non-empty last error from the post-install configuration aborts the launch before
			// any process is started.
			if (!(mConfiguration.getLastErrMessage().equals(""))) {
				throw new IOException(mConfiguration.getLastErrMessage());
			}

			exec[0] = mConfiguration.getApplicationPath() + mConfiguration.getPathSeparator() + mConfiguration.getExecFileName();
			exec[1] = "-invisible";
			exec[2] = "-hidemenu";
			if (mConnType.equals("pipe")) {
				exec[3] = "-accept=" + "pipe,name=" + getIdentifier() + ";" + mProtocol + ";" + mInitialObject;
			}
			else if (mConnType.equals("socket")) {
				// protocol is always URP in the case of socket
				exec[3] = "-accept=" + "socket,port=" + mPort + ";urp";
			}
			else {
				throw new IOException("not connection specified");
			}
			exec[4] = "-enableautomation";
			if (!isDeadlockDetectionEnabled()) {
				exec[5] = "-nodeadlockcheck";
			}

			Runtime.getRuntime().exec(exec);
			if (logger.isTraceEntryExitEnabled()) {
				logger.traceExit("com.ibm.productivity.tools.core.internal.core.SODCServiceConnection.EditorService", "startupService");
			}
		}

		/**
		 * Returns the time allowed to complete the startup.
		 * 
		 * @return integer time in seconds to allow startup
		 */
		static int getStartupTime() {
			// The connect loop turns this into its deadline in milliseconds.
			return 60; //secs
		}
	}

	public static void startEditorServiceAsync() {
		// Create the job to run silently
		Job startEditorJob = new Job("Super ODC Preload Job") //$NON-NLS-1$
		{
			final static String FAMILY_NAME = "Super ODC"; //$NON-NLS-1$

			protected IStatus run(IProgressMonitor monitor) {
				SuperODCControl.prepareEnvironment();

				if (logger.isTraceEventEnabled()) {
					logger.traceEvent(this, "startEditorServiceAsync",
							"Preload Job Finished");
				}
				return Status.OK_STATUS;
			}

			@Override
			public boolean belongsTo(Object family) {
				// Matching the shared family name lets other code join or cancel the preload job
				// by family.
				return family.equals(PRELOAD_JOB_FAMILY_NAME);
			}
		};

		// A system job is not shown to the user in progress views.
		startEditorJob.setSystem(true);
		startEditorJob.schedule();
	}

	private static void registerCloseListener() {
		PlatformUI.getWorkbench().addWindowListener(new IWindowListener() {
			public void windowActivated(IWorkbenchWindow window) {}

			public void windowDeactivated(IWorkbenchWindow window) {}

			public void windowClosed(IWorkbenchWindow window) {
				// stop the heartbeat only when the last window is closed.
				if (isNeedRestartService()) {
					doKillSvc();
				}
			}

			public void windowOpened(IWorkbenchWindow window) {}
		});
	}

	public static boolean isNeedRestartService() {
		return needRestartService;
	}

	public static void setNeedRestartService(boolean restartService) {
		SODCServiceConnection.needRestartService = restartService;
	}

	public static void doKillSvc() {
		// The heartbeat stops only when at most one workbench window is left.
		if (PlatformUI.getWorkbench().getWorkbenchWindowCount() <= 1) {
			stopHeartbeat();
		}
	}

	private static short getBridgeNum() {
		try {
			Object obridgeNum = getServiceFactory().createInstance("com.sun.star.system.OfficeBridgeNum");
			XOfficeBridgeNum xbridgeNumFunc = (XOfficeBridgeNum) UnoRuntime.queryInterface(XOfficeBridgeNum.class, obridgeNum);
			return xbridgeNumFunc.GetBridgeNum();
		} catch (com.sun.star.uno.Exception e) {
			if (logger.isTraceEventEnabled()) {
				logger.traceEvent("com.ibm.productivity.tools.core.internal.core.SODCServiceConnection", "getBridgeNum",
						"Exception", e);
			}
			// 0 is returned when the instance cannot be created.
			return 0;
		}
	}

	public static boolean isConnected() {
		return (mServiceFactory != null);
	}

	public static XConnection getUNOConnection() {
		if (mServiceFactory == null) {
			connectAndNotify();
		}
		// Returns the connection from the latest connect; null if none has been established.
		return conn;
	}

	/**
	 * The connection as the ConnectionService and HeartbeatService that the core plug-in
	 * registers; it works through the static members above.
	 */
	public static class Service implements ConnectionService, HeartbeatService {

		public void connect() {
			ensureConnection();
		}

		/** Ends the office service; the next request connects, and so starts it, again. */
		public void disconnect() {
			if (Thread.currentThread() != heartbeatThread) {
				SODCServiceConnection.stopHeartbeat();
			}
			killSvc(EditorService.getIdentifier());
			mServiceFactory = null;
			xFrame = null;
		}

		public boolean isConnected() {
			return SODCServiceConnection.isConnected();
		}

		public XMultiServiceFactory getServiceFactory() {
			return SODCServiceConnection.getServiceFactory();
		}

		public XConnection getConnection() {
			return getUNOConnection();
		}

		public void startupService() {
			try {
				EditorService.startupService();
			} catch (IOException e) {
				if (logger.isTraceEventEnabled()) {
					logger.traceEvent(this, "startupService", "Exception", e);
				}
			}
		}

		public void addConnectListener(ConnectListener listener) {
			connectListeners.add(listener);
		}

		public void removeConnetListener(ConnectListener listener) {
			connectListeners.remove(listener);
		}

		public void addTerminatedListener(XEventListener listener) {
			SODCServiceConnection.addTerminatedListener(listener);
		}

		public void removeTerminatedListener(XEventListener listener) {
			SODCServiceConnection.removeTerminatedListener(listener);
		}

		public void addHeartbeatEvent(HeartbeatListener listener) {
			heartbeatListeners.add(listener);
		}

		public void stopHeartbeat() {
			SODCServiceConnection.stopHeartbeat();
		}

		public void euthanatize() {
			disconnect();
		}
	}
}
