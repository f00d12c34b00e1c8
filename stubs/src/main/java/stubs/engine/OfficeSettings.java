/*
 * Stand-in for the office engine's settings behind the "SODCConfig:*" messages (not the project's
 * own code). A setting is named as the pages name it: "SW/<path>" is <path> in the Writer
 * configuration, any other name is looked up in the office's configuration components, and a name
 * that none of them has is kept in this stand-in's own configuration set
 * (/org.openoffice.Office.SODC/Settings, engine/SODC.xcs).
 */
package stubs.engine;

import com.sun.star.beans.NamedValue;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XHierarchicalPropertySet;
import com.sun.star.beans.XPropertySet;
import com.sun.star.container.XHierarchicalNameAccess;
import com.sun.star.container.XNameContainer;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.lang.XSingleServiceFactory;
import com.sun.star.uno.Exception;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;
import com.sun.star.util.XChangesBatch;

public class OfficeSettings {

	/** The office's configuration components that hold settings of the pages, searched in order. */
	static final String[] COMPONENTS = { "/org.openoffice.Office.Common", "/org.openoffice.Office.Linguistic",
			"/org.openoffice.Office.Writer", "/org.openoffice.Setup", "/org.openoffice.Office.Calc",
			"/org.openoffice.Office.Impress", "/org.openoffice.VCL" };
	static final String OWN = "/org.openoffice.Office.SODC/Settings";

	private final XComponentContext context;

	public OfficeSettings(XComponentContext context) {
		this.context = context;
	}

	/** Runs a message and returns its answer. */
	public synchronized PropertyValue[] answer(String message, PropertyValue[] arguments) {
		try {
			if (message.endsWith(".ApplyChanges()")) {
				store(arguments);
			}
		} catch (Exception e) {
			throw new com.sun.star.uno.RuntimeException(message + ": " + e.getMessage());
		}
		return new PropertyValue[0];
	}

	/** Writes each value into the office configuration under its name. */
	void store(PropertyValue[] values) throws Exception {
		for (PropertyValue value : values) {
			String path = value.Name;
			String[] components = COMPONENTS;
			if (path.startsWith("SW/")) {
				path = path.substring(3);
				components = new String[] { "/org.openoffice.Office.Writer" };
			}
			boolean stored = false;
			for (int i = 0; i < components.length && !stored; i++) {
				Object root = access(components[i]);
				if (UnoRuntime.queryInterface(XHierarchicalNameAccess.class, root).hasByHierarchicalName(path)) {
					UnoRuntime.queryInterface(XHierarchicalPropertySet.class, root).setHierarchicalPropertyValue(path, value.Value);
					UnoRuntime.queryInterface(XChangesBatch.class, root).commitChanges();
					stored = true;
				}
			}
			if (!stored) {
				storeOwn(value.Name, value.Value);
			}
		}
	}

	private void storeOwn(String name, Object value) throws Exception {
		Object root = access(OWN);
		XNameContainer set = UnoRuntime.queryInterface(XNameContainer.class, root);
		if (!set.hasByName(name)) {
			set.insertByName(name, UnoRuntime.queryInterface(XSingleServiceFactory.class, root).createInstance());
		}
		UnoRuntime.queryInterface(XPropertySet.class, set.getByName(name)).setPropertyValue("Value", value);
		UnoRuntime.queryInterface(XChangesBatch.class, root).commitChanges();
	}

	private Object access(String path) throws Exception {
		XMultiServiceFactory provider = UnoRuntime.queryInterface(XMultiServiceFactory.class,
				context.getValueByName("/singletons/com.sun.star.configuration.theDefaultProvider"));
		return provider.createInstanceWithArguments("com.sun.star.configuration.ConfigurationUpdateAccess",
				new Object[] { new NamedValue("nodepath", path) });
	}
}
