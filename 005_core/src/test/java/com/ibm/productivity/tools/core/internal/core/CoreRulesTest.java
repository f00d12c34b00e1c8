/*
 * Tests core classes with no office running, driving each class directly. Private members are
 * reached through reflection using connectionSettings and call. The office side is replaced by
 * small anonymous implementations of UNO interfaces, a local HTTP server or a java.util.logging
 * handler. The class setup installs an empty extension registry first, because the core's loggers
 * read it. Tests share only that registry and the logger named com.ibm.productivity.tools.core,
 * and logged() removes its handler after each action.
 */
package com.ibm.productivity.tools.core.internal.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.productivity.tools.core.SUPERODC;
import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.statusline.AbstractRichDocumentStatusLineProvider;
import com.ibm.productivity.tools.core.internal.core.postcfg.PostInstCfg;
import com.ibm.productivity.tools.core.internal.core.util.JavaLoggerAdapter;
import com.ibm.productivity.tools.core.internal.core.util.MenuHelper;
import com.ibm.productivity.tools.core.internal.core.util.SODCInputStream;
import com.ibm.productivity.tools.core.linguistic.udm.DictionaryImpl;
import com.ibm.productivity.tools.core.preferences.SODCConfigSettings;
import com.ibm.productivity.tools.core.viewer.AbstractRichDocumentViewer;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserDictionaryManager;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserWord;
import com.sun.star.beans.PropertyValue;
import com.sun.star.frame.XDispatch;
import com.sun.star.frame.XDispatchProvider;
import com.sun.star.frame.XDispatchResultListener;
import com.sun.star.frame.XNotifyingDispatch;
import com.sun.star.frame.XStatusListener;
import com.sun.star.lang.Locale;
import com.sun.star.linguistic2.DictionaryType;
import com.sun.star.util.URL;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.net.InetSocketAddress;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.swt.widgets.Shell;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Core rules that need no office: the connection settings of the office service, the action to
 * slot table, and the dispatch of an office command.
 */
public class CoreRulesTest {

	@BeforeClass
	public static void emptyExtensionRegistry() throws Exception {
		// The core's loggers look in the extension registry; outside the platform it is empty.
		Object token = new Object();
		// One token serves as master and user token.
		final IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, token);
		// An existing default registry is kept, so this is harmless when another class set one
		// first.
		if (RegistryFactory.getRegistry() == null)
			RegistryFactory.setDefaultRegistryProvider(() -> registry);
	}

	/**
	 * The inner ConnectionConfiguration class is built by reflection; its constructor takes a
	 * PostInstCfg as its first argument and the application path as its second.
	 */
	private static Object connectionSettings(String applicationPath) throws Exception {
		Class<?> c = Class.forName(PostInstCfg.class.getName() + "$ConnectionConfiguration");
		Constructor<?> ctor = c.getDeclaredConstructor(PostInstCfg.class, String.class);
		ctor.setAccessible(true);
		return ctor.newInstance(new PostInstCfg(), applicationPath);
	}

	/**
	 * Looks only at methods declared on the target's own class that take no arguments.
	 */
	private static Object call(Object target, String method) throws Exception {
		Method m = target.getClass().getDeclaredMethod(method);
		m.setAccessible(true);
		return m.invoke(target);
	}

	@Test
	public void officeServiceIsReachedThroughAPipeNamedAfterUserAndInstall() throws Exception {
		Object settings = connectionSettings("/opt/office");
		// Example: if the hash of user name plus "/opt/office" were -123, the identifier would be
		// "_123_Office", since the minus sign becomes an underscore.
		String id = String.valueOf((System.getProperty("user.name") + "/opt/office").hashCode()).replace('-', '_')
				+ "_Office";
		assertEquals(id, call(settings, "getIdentifier"));
		// The UNO URL has three parts: the pipe with that name, the urp protocol and the service
		// manager name.
		assertArrayEquals(new String[] { "pipe,name=" + id, "urp", "StarOffice.ServiceManager" },
				(String[]) call(settings, "getConnectionUNOUrl"));
		List<String> parameters = Arrays.asList((String[]) call(settings, "getStartServiceParameter"));
		// The same pipe appears in the -accept parameter, joined with semicolons.
		assertTrue(parameters.contains("-accept=pipe,name=" + id + ";urp;StarOffice.ServiceManager"));
		assertTrue(parameters.contains("-invisible"));
		// A negative hash would put a minus sign in the pipe name; this checks that the
		// replacement removed it.
		assertFalse(id.contains("-"));
	}

	@Test
	public void emptyOfficeSettingsFilesPassTheLocaleCheck() throws Exception {
		for (String name : new String[] { "VerifySetupFileLocale", "VerifyCommonFileLocale" }) {
			// createTempFile leaves the file empty, so each check reads a settings file with no
			// content.
			File file = File.createTempFile("settings", ".xcu");
			file.deleteOnExit();
			Method verify = PostInstCfg.class.getDeclaredMethod(name, String.class);
			verify.setAccessible(true);
			// The method name is the assertion message, so a failure shows which check rejected
			// the empty file.
			assertEquals(name, Boolean.TRUE, verify.invoke(new PostInstCfg(), file.getPath()));
		}
	}

	@Test
	public void actionsMapToTheSlotsOfTheShippedTable() throws Exception {
		Method build = MenuHelper.class.getDeclaredMethod("buildMenuMap", java.net.URL.class);
		build.setAccessible(true);
		// The path is relative, so the test must run with the module root as working directory.
		Map map = (Map) build.invoke(null, new File("config/SODCUI_SID_Common.TXT").toURI().toURL());
		assertEquals("20330", map.get("SW_InsertTable"));
		assertEquals("5504", map.get("print"));
		// Any key starting with "#" would mean a comment line in the table was read as an action.
		for (Object key : map.keySet())
			assertFalse("comment line taken as action: " + key, ((String) key).startsWith("#"));
	}

	@Test
	public void commandIsDispatchedAsItsSlotWithItsParameters() throws Exception {
		final Object[] dispatched = new Object[2];
		final XDispatch dispatch = new XDispatch() {
			public void dispatch(URL url, PropertyValue[] args) {
				dispatched[0] = url;
				dispatched[1] = args;
			}

			public void addStatusListener(XStatusListener l, URL url) {
			}

			public void removeStatusListener(XStatusListener l, URL url) {
			}
		};
		// The frame's initialize does nothing, and its provider returns the recording dispatch for
		// any URL, target and flags.
		final RemoteOfficeFrame frame = new RemoteOfficeFrame(null, 0, 2) {
			protected void initialize() {
			}

			public XDispatchProvider getDispatchProvider() {
				return new XDispatchProvider() {
					public XDispatch queryDispatch(URL url, String target, int flags) {
						return dispatch;
					}

					public XDispatch[] queryDispatches(com.sun.star.frame.DispatchDescriptor[] d) {
						return null;
					}
				};
			}
		};
		// Slot 5504 is the one the shipped table maps to "print".
		final OfficeCommand command = new OfficeCommand((short) 5504);
		command.appendParameter("CopyCount", Integer.valueOf(2));
		final boolean[] result = new boolean[1];
		// Off the thread named "main" the command is dispatched at once.
		Thread worker = new Thread(() -> result[0] = command.execute(frame), "worker");
		// join waits for the worker, so result and dispatched are filled before the assertions
		// read them.
		worker.start();
		worker.join();
		assertTrue(result[0]);
		// The command reaches the office as a URL made of "slot:" and the slot number.
		assertEquals("slot:5504", ((URL) dispatched[0]).Complete);
		PropertyValue[] args = (PropertyValue[]) dispatched[1];
		assertEquals(1, args.length);
		assertEquals("CopyCount", args[0].Name);
		assertEquals(Integer.valueOf(2), args[0].Value);
	}

	/** Answers "ok" with one value; any other command fails before an answer arrives. */
	private static final XNotifyingDispatch FEEDBACK = new XNotifyingDispatch() {
		public void dispatchWithNotification(URL url, PropertyValue[] args, XDispatchResultListener l) {
			// Any URL other than "ok" throws before the listener is called, so no answer is
			// delivered.
			if (!"ok".equals(url.Complete))
				throw new com.sun.star.uno.RuntimeException("no answer");
			// The answer holds one PropertyValue; the "ok" assertions below count it.
			l.dispatchFinished(new com.sun.star.frame.DispatchResultEvent(this, (short) 0,
					new PropertyValue[] { new PropertyValue() }));
		}

		public void dispatch(URL url, PropertyValue[] args) {
		}

		public void addStatusListener(XStatusListener l, URL url) {
		}

		public void removeStatusListener(XStatusListener l, URL url) {
		}
	};

	@Test
	public void failedFeedbackRequestDoesNotReturnThePreviousAnswer() {
		SODCConfigSettings settings = new SODCConfigSettings() {
			public synchronized XNotifyingDispatch GetNotifyingDispatcher() {
				return FEEDBACK;
			}
		};
		assertEquals(1, settings.sendConfigMsgWithFeedback("ok", new PropertyValue[0]).length);
		// The first request got an answer and this one fails; null shows the earlier answer is not
		// returned again.
		assertNull(settings.sendConfigMsgWithFeedback("failing", new PropertyValue[0]));

		// The same check for the documenteditors SODCConfigSettings, a separate class with the
		// same name.
		com.ibm.productivity.tools.core.preferences.documenteditors.SODCConfigSettings colors =
				new com.ibm.productivity.tools.core.preferences.documenteditors.SODCConfigSettings() {
			public synchronized XNotifyingDispatch GetNotifyingDispatcher() {
				return FEEDBACK;
			}
		};
		assertEquals(1, colors.sendConfigMsgWithFeedback("ok", new PropertyValue[0]).length);
		assertNull(colors.sendConfigMsgWithFeedback("failing", new PropertyValue[0]));
	}

	@Test
	public void documentStreamIsHandedToTheOfficeWholeAndWithoutTrailingBytes() throws Exception {
		// A source that reports only part of its content as available, such as one joined from
		// pieces.
		InputStream source = new SequenceInputStream(new ByteArrayInputStream("abc".getBytes()),
				new ByteArrayInputStream("de".getBytes()));
		// The joined source holds 3 plus 2 bytes, but only the first piece's 3 count as available
		// at the start.
		SODCInputStream stream = new SODCInputStream(source);
		// Length 5 shows the stream counted both pieces, not just the bytes first reported as
		// available.
		assertEquals(5, stream.getLength());
		byte[][] data = new byte[1][];
		// Asking for 8 bytes yields exactly 5, and the array holds just those 5 with no trailing
		// bytes.
		assertEquals(5, stream.readBytes(data, 8));
		assertArrayEquals("abcde".getBytes(), data[0]);
		// At the end, readSomeBytes returns 0 and an empty array.
		assertEquals(0, stream.readSomeBytes(data, 8));
		assertEquals(0, data[0].length);
	}

	@Test
	public void failedRenameOfAUserDictionaryKeepsItsWords() throws Exception {
		UserDictionaryManager udm = new UserDictionaryManager();
		Locale us = new Locale("en", "US", "");
		DictionaryImpl mine = new DictionaryImpl(udm, "mine", us, DictionaryType.MIXED);
		// A second dictionary in the same locale already owns the name "taken".
		new DictionaryImpl(udm, "taken", us, DictionaryType.MIXED);
		UserWord word = new UserWord();
		word.setUserWord("Lotus");
		udm.getUserDictionary("en-US", "mine").addUserWord(word);
		// The rename clashes with "taken", so the name stays "mine" and its one word is kept.
		mine.setName("taken");
		assertEquals("mine", mine.getName());
		assertEquals(1, udm.getUserDictionary("en-US", "mine").getUserWords().length);
	}

	@Test
	public void httpClientSendsAndKeepsTheBytesAsTheyAre() throws Exception {
		final ByteArrayOutputStream received = new ByteArrayOutputStream();
		// Port 0 lets the system choose a free port; the handler copies the request body into
		// received and answers with fixed bytes that contain newlines.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.getRequestBody().transferTo(received);
			byte[] answer = "<a>\n<b/>\n</a>".getBytes("US-ASCII");
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		try {
			// The body is ISO-8859-1 with an accented byte, so any re-encoding on the way out
			// would change the bytes received.
			byte[] body = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><a>caf\u00e9</a>".getBytes("ISO-8859-1");
			HttpClientJava client = new HttpClientJava();
			client.setRequestMethod("PUT");
			client.setRequestURL("http://127.0.0.1:" + server.getAddress().getPort() + "/");
			client.setRequestContent(body, body.length);
			client.send();
			assertEquals(200, client.getResponseCode());
			assertArrayEquals(body, received.toByteArray());
			// The response is compared byte for byte, so the newlines must come back unchanged.
			assertArrayEquals("<a>\n<b/>\n</a>".getBytes("US-ASCII"), client.getResponseContent());
		} finally {
			server.stop(0);
		}
	}

	/** The messages that the core's registered logger writes while the action runs. */
	private static List<String> logged(Runnable action) {
		final List<String> messages = new ArrayList<String>();
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				messages.add(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		};
		new JavaLoggerAdapter();
		Logger.getLogger("com.ibm.productivity.tools.core").addHandler(handler);
		try {
			action.run();
		} finally {
			// Removing the handler in finally stops it from collecting messages of later tests.
			Logger.getLogger("com.ibm.productivity.tools.core").removeHandler(handler);
		}
		return messages;
	}

	@Test
	public void messageWithoutSituationIsLoggedWithoutNull() {
		// An info call with only a message must log exactly that text, with no "null" added.
		assertEquals(Arrays.asList("Saved"), logged(() -> new JavaLoggerAdapter().info("Saved")));
	}

	@Test
	public void plainMessageKeepsItsApostrophe() {
		// A warning that contains a single quote must keep it.
		assertEquals(Arrays.asList("don't"), logged(() -> new JavaLoggerAdapter().warn("don't")));
	}

	@Test
	public void viewerWithoutItsOwnFilterTypeAsksForAWriterControl() {
		final int[] asked = { -1 };
		try {
			// The override records what the superclass returns, then throws to stop construction;
			// that the value is recorded shows the constructor asks for the filter type.
			new AbstractRichDocumentViewer(null, null) {
				public int getFilterType() {
					asked[0] = super.getFilterType();
					throw new IllegalStateException("stop before the control is made");
				}
			};
		} catch (IllegalStateException expected) {
		}
		// asked stays -1 if getFilterType was never called.
		assertEquals(SUPERODC.WRITER, asked[0]);
	}

	@Test
	public void statusItemsGoNextToTheNamedItem() {
		Shell shell = new Shell();
		try {
			SuperODCControl control = new SuperODCControl(shell, SUPERODC.WRITER) {
				protected RemoteOfficeFrame createRemoteOfficeFrame(int doctype) {
					// The frame skips initialize, offers no dispatch provider and closes without
					// doing anything, so the control can be built without an office.
					return new RemoteOfficeFrame(this, 0, doctype) {
						protected void initialize() {
						}

						public XDispatchProvider getDispatchProvider() {
							return null;
						}

						public void closeFrame() {
						}
					};
				}
			};
			StatusLineManager line = new StatusLineManager();
			// The page status and page style slot ids are fixed at 1 and 2 here.
			new AbstractRichDocumentStatusLineProvider(line, control) {
				protected short getPageStatusID() {
					return 1;
				}

				protected short getPageStyleID() {
					return 2;
				}
			}.insertAfter(StatusLineManager.BEGIN_GROUP, AbstractRichDocumentStatusLineProvider.ITEMTYPE_ZOOM);
			// Index 0 holds the group marker, so index 1 is the item inserted right after it.
			assertEquals("SODCZoom", line.getItems()[1].getId());
		} finally {
			shell.dispose();
		}
	}
}
