/*
 * Exercises, from inside the running program, the Java services that the core added to the office
 * and the editor API a plug-in would use, writing one line per result into the probe's list. run
 * first waits for a loaded document in the main window. It then works through services and
 * spelling on its own thread, editors and ownView on the display's thread through syncExec, and
 * product names last. Each step catches every Throwable and records a failed line, so one broken
 * step leaves the later ones running. ownView loads the letter.odt that editors saved, so the two
 * must keep that order.
 */
package start.probe;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.ContributorFactoryOSGi;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import com.ibm.productivity.tools.common.Document;
import com.ibm.productivity.tools.common.IDocumentable;
import com.ibm.productivity.tools.core.internal.core.SODCServiceConnection;
import com.ibm.productivity.tools.service.EditorDelegate;
import com.ibm.productivity.tools.standalone.api.INameProvider;
import com.ibm.productivity.tools.standalone.api.NamingFactory;
import com.ibm.productivity.tools.ui.RichDocumentViewFactory;
import com.ibm.productivity.tools.ui.views.RichDocumentType;
import com.ibm.productivity.tools.ui.views.RichDocumentView;
import com.ibm.productivity.tools.ui.views.RichDocumentViewEvent;
import com.ibm.productivity.tools.ui.views.RichDocumentViewListener;
import com.ibm.productivity.tools.ui.views.operations.Operation;
import com.ibm.productivity.tools.ui.views.operations.OperationFactory;
import com.ibm.productivity.tools.ui.views.operations.OperationListener;
import com.ibm.productivity.tools.xforms.XHttpClientJava;
import com.ibm.rcp.editor.addin.editorspi.IEditorDelegate;
import com.sun.net.httpserver.HttpServer;
import com.sun.star.beans.NamedValue;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XHierarchicalPropertySet;
import com.sun.star.beans.XPropertySet;
import com.sun.star.container.XNameAccess;
import com.sun.star.frame.DispatchResultEvent;
import com.sun.star.frame.XDispatchResultListener;
import com.sun.star.frame.XNotifyingDispatch;
import com.sun.star.lang.EventObject;
import com.sun.star.lang.Locale;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.lib.uno.helper.WeakBase;
import com.sun.star.linguistic2.DictionaryType;
import com.sun.star.linguistic2.XDictionary;
import com.sun.star.linguistic2.XLinguServiceManager;
import com.sun.star.linguistic2.XSearchableDictionaryList;
import com.sun.star.linguistic2.XSpellAlternatives;
import com.sun.star.linguistic2.XSpellChecker;
import com.sun.star.security.JCEOpMode;
import com.sun.star.security.XSomethingA;
import com.sun.star.smarttag.XSmartTag;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.util.URL;
import com.sun.star.util.XChangesBatch;

/**
 * Runs inside the started program (test code): the office asks for the Java UNO services that the
 * core inserted, by their names, and spells through the text analyzer; another plug-in uses the
 * editor API. Its files go to the folder named by start.probe.api.
 */
class ApiScenario {

	/**
	 * Locale for en-US with an empty variant, used for every spelling call.
	 */
	static final Locale US = new Locale("en", "US", "");

	/**
	 * Implementation name that spelling configures as the only en-US spell checker.
	 */
	static final String SPELLCHECKER = "com.ibm.productivity.tools.core.linguistic.spell.SpellCheckerImpl";

	/** The events that the rich document view listeners got. */
	static final List<Integer> EVENTS = Collections.synchronizedList(new ArrayList<>());

	static void run(Display display, List<String> lines) {
		File folder = new File(System.getProperty("start.probe.api"));
		// The office is left alone until the first view's document is loaded.
		long deadline = System.currentTimeMillis() + 60000;
		// Each views call is one syncExec, so the loop polls the display's thread about every 300
		// ms. It stops once the first editor view adapts to Document.
		while (views(display).length == 0 || views(display)[0].getAdapter(Document.class) == null) {
			if (System.currentTimeMillis() > deadline) {
				// After 60 seconds the scenario gives up with this single line and runs no other
				// step.
				lines.add("no document");
				return;
			}
			sleep(300);
		}
		// The core's factory is taken only after a document is loaded, so the office is up by
		// then.
		XMultiServiceFactory office = SODCServiceConnection.getServiceFactory();
		services(office, lines);
		spelling(office, lines);
		// syncExec blocks until each step ends, so editors finishes before ownView starts, as
		// ownView needs the file editors saved.
		display.syncExec(() -> editors(folder, lines));
		display.syncExec(() -> ownView(folder, lines));
		productNames(lines);
	}

	/** The services that the core inserted, as the office creates and calls them. */
	private static void services(XMultiServiceFactory office, List<String> lines) {
		try {
			for (String name : new String[] { "com.ibm.productivity.tools.ExpeditorServiceFactory",
					"com.ibm.productivity.tools.core.loader.AsyncLoaderService", "com.sun.star.security.JCECipher",
					"com.sun.star.smarttag.SmartTag" }) {
				// Null in the line means the office created nothing under that name.
				lines.add("service " + name + " " + implementation(office.createInstance(name)));
			}
			// The expeditor factory is itself a service factory, asked next for the two names it
			// serves.
			XMultiServiceFactory expeditor = UnoRuntime.queryInterface(XMultiServiceFactory.class,
					office.createInstance("com.ibm.productivity.tools.ExpeditorServiceFactory"));
			for (String name : new String[] { "com.ibm.productivity.tools.ToplevelAPIs", "HttpClient" }) {
				lines.add("service " + name + " " + implementation(expeditor.createInstance(name)));
			}
			// The HTTP client asks a server of this machine.
			HttpServer server = HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", exchange -> {
				byte[] answer = "<answer/>".getBytes("UTF-8");
				exchange.getResponseHeaders().add("Content-Type", "application/xml");
				exchange.sendResponseHeaders(200, answer.length);
				exchange.getResponseBody().write(answer);
				exchange.close();
			});
			server.start();
			XHttpClientJava http = UnoRuntime.queryInterface(XHttpClientJava.class, expeditor.createInstance("HttpClient"));
			http.setRequestURL("http://127.0.0.1:" + server.getAddress().getPort() + "/form");
			http.send();
			// The server is stopped, with no delay, before the response is read, so the line shows
			// what the client already kept from send.
			server.stop(0);
			lines.add("http " + http.getResponseCode() + " " + new String(http.getResponseContent(), "UTF-8"));
			// The async loader hands the office's request to the loader that a plug-in contributes.
			XNotifyingDispatch loader = UnoRuntime.queryInterface(XNotifyingDispatch.class,
					office.createInstance("com.ibm.productivity.tools.core.loader.AsyncLoaderService"));
			URL url = new URL();
			url.Complete = "private:factory/swriter";
			// A one-slot array that Finished fills from the office's callback; the loop below
			// polls it until it is set or 60 seconds pass.
			Object[] result = new Object[1];
			loader.dispatchWithNotification(url, new PropertyValue[0], new Finished(result));
			long deadline = System.currentTimeMillis() + 60000;
			while (result[0] == null && System.currentTimeMillis() < deadline) {
				sleep(300);
			}
			// The result is read as an array and its first element printed. A result of another
			// type throws, caught below as a services failure; no callback prints null.
			lines.add("async " + (result[0] == null ? null : ((Object[]) result[0])[0]));
			// The cipher encrypts, and a second one decrypts with the same password.
			XSomethingA encrypt = UnoRuntime.queryInterface(XSomethingA.class, office.createInstance("com.sun.star.security.JCECipher"));
			// A second instance decrypts, so the round trip does not rely on state kept in the
			// encrypting one.
			XSomethingA decrypt = UnoRuntime.queryInterface(XSomethingA.class, office.createInstance("com.sun.star.security.JCECipher"));
			byte[] salt = "0123456789abcdef".getBytes("UTF-8");
			byte[] vector = "vector08".getBytes("UTF-8");
			// Both sides use the same password, the 16-byte salt, 100 as the count and the 8-byte
			// vector; only the mode differs.
			encrypt.PBEDESCryptoOut("secret".getBytes("UTF-8"), salt, 100, vector, JCEOpMode.ENCRYPT_MODE);
			byte[] secret = encrypt.EnCryptoOut("Dear reader".getBytes("UTF-8"), true);
			decrypt.PBEDESCryptoOut("secret".getBytes("UTF-8"), salt, 100, vector, JCEOpMode.DECRYPT_MODE);
			// The line holds true when the output differs from the plain text, then the decrypted
			// text, so a working round trip ends with Dear reader.
			lines.add("cipher " + !"Dear reader".equals(new String(secret, "UTF-8")) + " "
					+ new String(decrypt.DeCryptoOut(secret, true), "UTF-8"));
		} catch (Throwable e) {
			lines.add("services failed " + e);
			e.printStackTrace();
		}
	}

	/**
	 * The office spells with the Java spell checker, which reads the text analyzer's word list and
	 * the active user dictionaries of the Java dictionary list; smart tags.
	 */
	private static void spelling(XMultiServiceFactory office, List<String> lines) {
		try {
			XLinguServiceManager lingu = UnoRuntime.queryInterface(XLinguServiceManager.class,
					office.createInstance("com.sun.star.linguistic2.LinguServiceManager"));
			String service = "com.sun.star.linguistic2.SpellChecker";
			// Lists every spell checker the office offers for en-US before the configuration
			// narrows it.
			lines.add("spellcheckers " + Arrays.asList(lingu.getAvailableServices(service, US)));
			// Configures the Java checker alone for en-US, so the spell and isValid calls below
			// reach it.
			lingu.setConfiguredServices(service, US, new String[] { SPELLCHECKER });
			XSpellChecker spell = lingu.getSpellChecker();
			// The office's spell call gives null for a word it accepts and alternatives otherwise;
			// the line prints null or the list.
			XSpellAlternatives alternatives = spell.spell("wrold", US, new PropertyValue[0]);
			lines.add("spell wrold " + (alternatives == null ? null : Arrays.asList(alternatives.getAlternatives())));
			XSearchableDictionaryList list = UnoRuntime.queryInterface(XSearchableDictionaryList.class,
					office.createInstance("com.ibm.productivity.tools.core.linguistic.udm.DictionaryListImpl"));
			// A positive dictionary named probe with an empty URL; adding wrold as a non-negative
			// entry makes it an accepted word.
			XDictionary dictionary = list.createDictionary("probe", US, DictionaryType.POSITIVE, "");
			list.addDictionary(dictionary);
			dictionary.add("wrold", false, "");
			// The writing aids list the dictionary as active in the office configuration.
			XMultiServiceFactory provider = UnoRuntime.queryInterface(XMultiServiceFactory.class,
					office.createInstance("com.sun.star.configuration.ConfigurationProvider"));
			Object linguistic = provider.createInstanceWithArguments("com.sun.star.configuration.ConfigurationUpdateAccess",
					new Object[] { new NamedValue("nodepath", "/org.openoffice.Office.Linguistic") });
			// Replaces the active list with probe alone; the change reaches the configuration only
			// after commitChanges.
			UnoRuntime.queryInterface(XHierarchicalPropertySet.class, linguistic)
					.setHierarchicalPropertyValue("General/DictionaryList/ActiveDictionaries", new String[] { "probe" });
			UnoRuntime.queryInterface(XChangesBatch.class, linguistic).commitChanges();
			dictionary.setActive(true);
			// Asked only after the dictionary is committed as active and switched on, so the
			// answer shows whether user dictionaries count.
			lines.add("user wrold " + spell.isValid("wrold", US, new PropertyValue[0]));
			XSmartTag tag = UnoRuntime.queryInterface(XSmartTag.class, office.createInstance("com.sun.star.smarttag.SmartTag"));
			XNameAccess settings = UnoRuntime.queryInterface(XNameAccess.class, provider.createInstanceWithArguments(
					"com.sun.star.configuration.ConfigurationAccess", new Object[] { new NamedValue("nodepath", "/org.openoffice.Office.SODC/Settings") }));
			// Records the count of items recognised in the sentence, then the Value property of
			// the SmartTag/SendRecognizingText setting node.
			lines.add("smarttags " + tag.recognise("Call me at noon").length + " "
					+ UnoRuntime.queryInterface(XPropertySet.class, settings.getByName("SmartTag/SendRecognizingText")).getPropertyValue("Value"));
		} catch (Throwable e) {
			lines.add("spelling failed " + e);
			e.printStackTrace();
		}
	}

	/** The editor views through RichDocumentViewFactory, and the add-in framework's delegate. */
	private static void editors(File folder, List<String> lines) {
		try {
			// Cleared so the printed events are only those of this step's views.
			EVENTS.clear();
			// Views are counted before and after, so views opened earlier do not change the
			// reported difference.
			int before = RichDocumentViewFactory.getViews().length;
			RichDocumentView view = RichDocumentViewFactory.openView(RichDocumentType.DOCUMENT_TYPE);
			lines.add("factory views " + (RichDocumentViewFactory.getViews().length - before) + " " + view.getDocumentType());
			listen(view, "factory", lines);
			File saved = new File(folder, "letter.odt");
			// The listener attached just before logs the before and after lines of this save.
			view.executeOperation(OperationFactory.createSaveAsOperation(saved.getPath()));
			lines.add("factory saved " + saved.isFile() + " " + saved.getPath().equals(view.getFilePath()));
			// An add-in acts on the document through the delegate that the view gave the add-in framework.
			IViewPart part = views(Display.getCurrent())[views(Display.getCurrent()).length - 1];
			IEditorDelegate delegate = (IEditorDelegate) part.getAdapter(IEditorDelegate.class);
			lines.add("eaf path " + saved.getPath().equals(delegate.getActiveFilePath()));
			File copy = new File(folder, "copy.odt");
			// Created empty first, so a length above zero shows the save wrote into it.
			Files.write(copy.toPath(), new byte[0]);
			lines.add("eaf saveTo " + delegate.saveTo(copy.getPath()) + " " + (copy.length() > 0));
			File locked = new File(folder, "readonly.odt");
			Files.write(locked.toPath(), new byte[0]);
			// An empty read-only file: the line gives the save's answer and the file's length, 0
			// if nothing was written.
			locked.setReadOnly();
			lines.add("eaf saveTo readonly " + delegate.saveTo(locked.getPath()) + " " + locked.length());
			RichDocumentViewFactory.closeView(view, false);
			// 0 after closing, as the count is back where it started.
			lines.add("factory closed " + (RichDocumentViewFactory.getViews().length - before));
			// Reopens the file saved above; the line compares the view's path with it.
			RichDocumentView opened = RichDocumentViewFactory.openView(saved.getPath(), false);
			lines.add("factory opened " + saved.getPath().equals(opened.getFilePath()));
			RichDocumentViewFactory.closeView(opened, false);
			// Prints every event the contributed listeners heard during the opens, saves and
			// closes above.
			lines.add("view events " + EVENTS);
		} catch (Throwable e) {
			lines.add("factory failed " + e);
			e.printStackTrace();
		}
	}

	/** A plug-in's own view shows documents through the EditorDelegate service. */
	private static void ownView(File folder, List<String> lines) {
		try {
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			// showView calls createPartControl, which keeps the parent composite that the editor
			// is built into below.
			ApiView own = (ApiView) page.showView(ApiView.ID);
			BundleContext context = FrameworkUtil.getBundle(ApiScenario.class).getBundleContext();
			// The EditorDelegate comes from the OSGi service registry; without a registration this
			// line fails, and the failure is logged below.
			EditorDelegate delegate = (EditorDelegate) context.getService(context.getServiceReference(EditorDelegate.class.getName()));
			IViewPart editor = delegate.create(own);
			editor.createPartControl(own.parent);
			// The inner createWrap gets null as its second argument, and its result goes into the
			// outer one, whose result is used as the view.
			RichDocumentView view = (RichDocumentView) delegate.createWrap(editor, delegate.createWrap(editor, null));
			listen(view, "own", lines);
			view.executeOperation(OperationFactory.createNewOperation(RichDocumentType.DOCUMENT_TYPE));
			lines.add("own new " + view.getDocumentType() + " " + (view.getUNOModel() != null));
			File saved = new File(folder, "letter.odt");
			// Loads the letter.odt that editors saved, so editors must have run first.
			view.executeOperation(OperationFactory.createLoadOperation(saved.getPath(), false));
			lines.add("own loaded " + saved.getPath().equals(view.getFilePath()));
			// Save and close run in that order on the same view; the line then checks that the
			// model is gone.
			view.executeOperation(OperationFactory.createSaveOperation(true));
			view.executeOperation(OperationFactory.createCloseOperation(false));
			lines.add("own closed " + (view.getUNOModel() == null));
			// Hides the probe's view once the delegate's document is closed.
			page.hideView(own);
		} catch (Throwable e) {
			lines.add("own failed " + e);
			e.printStackTrace();
		}
	}

	/** A branding plug-in arrives and names the product. */
	private static void productNames(List<String> lines) {
		try {
			String xml = "<?eclipse version=\"3.4\"?><plugin><extension id=\"com.ibm.productivity.tools.standalone.branding.probe\""
					+ " point=\"com.ibm.productivity.tools.standalone.productname\"><provider id=\"probe\" name=\"Probe\""
					+ " class=\"start.probe.ApiScenario$Names\"/></extension></plugin>";
			// The extension is added at run time for the test bundle, not persisted; its class
			// attribute points at Names below.
			Platform.getExtensionRegistry().addContribution(new ByteArrayInputStream(xml.getBytes("UTF-8")),
					ContributorFactoryOSGi.createContributor(FrameworkUtil.getBundle(ApiScenario.class)), false, null, null, null);
			// The names are read only after the contribution is in the registry, each through a
			// fresh getNameProvider call.
			lines.add("product " + NamingFactory.getNameProvider().getProductName() + ", "
					+ NamingFactory.getNameProvider().getSpreadsheetProductName());
		} catch (Throwable e) {
			lines.add("product failed " + e);
			e.printStackTrace();
		}
	}

	private static void listen(RichDocumentView view, String name, List<String> lines) {
		// Lines carry the listener's name and the operation's simple class name, once before and
		// once after each executed operation.
		view.addOperationListener(new OperationListener() {
			public void beforeExecute(Operation operation, RichDocumentView source) {
				lines.add(name + " before " + operation.getClass().getSimpleName());
			}

			public void afterExecute(Operation operation, RichDocumentView source) {
				lines.add(name + " after " + operation.getClass().getSimpleName());
			}
		});
	}

	private static String implementation(Object service) {
		// Null in gives null out. A service without XServiceInfo makes queryInterface give null
		// and the call throws, caught by the caller.
		return service == null ? null : UnoRuntime.queryInterface(XServiceInfo.class, service).getImplementationName();
	}

	/** The editor views of the main window, in their order. */
	private static IViewPart[] views(Display display) {
		List<IViewPart> views = new ArrayList<>();
		Runnable find = () -> {
			// getView(false) does not create views that are not yet restored, so those are
			// skipped, as are views with no IDocumentable adapter.
			for (org.eclipse.ui.IViewReference reference : PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getViewReferences()) {
				IViewPart part = reference.getView(false);
				if (part != null && part.getAdapter(IDocumentable.class) != null) {
					views.add(part);
				}
			}
		};
		// Workbench pages are read on the display's thread: directly when already there, as from
		// editors, else through syncExec, as from run.
		if (Display.getCurrent() == display) {
			find.run();
		} else {
			display.syncExec(find);
		}
		return views.toArray(new IViewPart[0]);
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag; the calling loops still run to their own deadlines.
			Thread.currentThread().interrupt();
		}
	}

	/** The office's listener of a dispatch: keeps the result. */
	static class Finished extends WeakBase implements XDispatchResultListener {
		/**
		 * Shared with the caller, which polls slot 0.
		 */
		private final Object[] result;

		Finished(Object[] result) {
			this.result = result;
		}

		public void dispatchFinished(DispatchResultEvent event) {
			// Written by the office's callback and polled by services.
			result[0] = event.Result;
		}

		public void disposing(EventObject event) {
		}
	}

	/** A plug-in's own view (start.probe.ApiView in the probe's plugin.xml). */
	public static class ApiView extends ViewPart {
		static final String ID = "start.probe.ApiView";

		/**
		 * Set by createPartControl and used by ownView as the editor's parent.
		 */
		Composite parent;

		public void createPartControl(Composite parent) {
			this.parent = parent;
		}

		public void setFocus() {
		}
	}

	/** A rich document view listener that a plug-in contributes (the probe's plugin.xml). */
	public static class Events implements RichDocumentViewListener {
		public void handleEvent(RichDocumentViewEvent event) {
			// The event type is stored as an Integer, so the printed list shows the numbers.
			EVENTS.add(Integer.valueOf(event.getType()));
		}
	}

	/** The product names of a branding plug-in. */
	public static class Names implements INameProvider {
		public String getName(String key) {
			// Keys ending in spreadsheet get Probe Sheets; every other key, null excluded, gets
			// Probe Suite.
			return key.endsWith("spreadsheet") ? "Probe Sheets" : "Probe Suite";
		}
	}
}
