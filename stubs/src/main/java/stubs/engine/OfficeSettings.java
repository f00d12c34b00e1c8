/*
 * Stand-in for the office engine's settings behind the "SODCConfig:*" messages (not the project's
 * own code). A setting is named as the pages name it: "SW/<path>" is <path> in the Writer
 * configuration, any other name is looked up in the office's configuration components, then under
 * the path that LibreOffice gives the engine's setting (RENAMED), and a name that none of them has
 * is kept in this stand-in's own configuration set
 * (/org.openoffice.Office.SODC/Settings, engine/sodc-engine/SODC.xcs).
 */
package stubs.engine;

import com.sun.star.beans.NamedValue;
import com.sun.star.beans.XHierarchicalPropertySet;
import com.sun.star.beans.XPropertySet;
import com.sun.star.container.XHierarchicalNameAccess;
import com.sun.star.container.XNameAccess;
import com.sun.star.container.XNameContainer;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.lang.XSingleServiceFactory;
import com.sun.star.uno.Any;
import com.sun.star.uno.AnyConverter;
import com.sun.star.uno.Exception;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;
import com.sun.star.util.XChangesBatch;

public class OfficeSettings {

	/** The office's configuration components that hold settings of the pages, searched in order. */
	static final String[] COMPONENTS = { "/org.openoffice.Office.Common", "/org.openoffice.Office.Linguistic",
			"/org.openoffice.Office.Writer", "/org.openoffice.Setup", "/org.openoffice.Office.Calc",
			"/org.openoffice.Office.Impress", "/org.openoffice.Office.Chart", "/org.openoffice.VCL" };
	/**
	 * The engine's names of settings that LibreOffice keeps under another path: a name that the
	 * office has nowhere and starts with the first is looked up with the second in its place.
	 */
	static final String[][] RENAMED = { { "View/", "" }, { "Memory/Steps", "Undo/Steps" },
			{ "Memory/GraphicManager/", "Cache/GraphicManager/" }, { "Memory/OLE_Objects", "Cache/DrawingEngine/OLE_Objects" },
			{ "SW/Gerneral/", "SW/Layout/Other/" }, { "RegionalSettings/Locale", "L10N/ooSetupSystemLocale" } };
	static final String WRITER = "/org.openoffice.Office.Writer";
	static final String OWN = "/org.openoffice.Office.SODC/Settings";

	private final XComponentContext context;

	public OfficeSettings(XComponentContext context) {
		this.context = context;
	}

	/** Writes a value into the office configuration under its name. */
	public void store(String name, Object value) throws Exception {
		if (set(name, value)) {
			return;
		}
		for (String[] renamed : RENAMED) {
			if (name.startsWith(renamed[0]) && set(renamed[1] + name.substring(renamed[0].length()), value)) {
				return;
			}
		}
		storeOwn(name, value);
	}

	/** Whether the office has the setting, which then takes the value. */
	boolean set(String name, Object value) throws Exception {
		String path = name;
		String[] components = COMPONENTS;
		if (path.startsWith("SW/")) {
			path = path.substring(3);
			components = new String[] { WRITER };
		}
		for (String component : components) {
			Object root = access(component, true);
			try {
				if (UnoRuntime.queryInterface(XHierarchicalNameAccess.class, root).hasByHierarchicalName(path)) {
					XHierarchicalPropertySet properties = UnoRuntime.queryInterface(XHierarchicalPropertySet.class, root);
					properties.setHierarchicalPropertyValue(path, convert(value, properties.getHierarchicalPropertyValue(path)));
					UnoRuntime.queryInterface(XChangesBatch.class, root).commitChanges();
					return true;
				}
			} finally {
				dispose(root);
			}
		}
		return false;
	}

	/** A value of the office configuration ("/component/path"), or null where it has none. */
	public Object read(String component, String path) throws Exception {
		Object root = access(component, false);
		try {
			XHierarchicalNameAccess names = UnoRuntime.queryInterface(XHierarchicalNameAccess.class, root);
			if (!names.hasByHierarchicalName(path)) {
				return null;
			}
			Object value = names.getByHierarchicalName(path);
			return AnyConverter.isVoid(value) ? null : value;
		} finally {
			dispose(root);
		}
	}

	/** A setting that the office has nowhere else and this stand-in keeps, or null. */
	public Object readOwn(String name) throws Exception {
		Object root = access(OWN, false);
		try {
			XNameAccess set = UnoRuntime.queryInterface(XNameAccess.class, root);
			if (!set.hasByName(name)) {
				return null;
			}
			Object value = UnoRuntime.queryInterface(XPropertySet.class, set.getByName(name)).getPropertyValue("Value");
			return AnyConverter.isVoid(value) ? null : value;
		} finally {
			dispose(root);
		}
	}

	public void storeOwn(String name, Object value) throws Exception {
		Object root = access(OWN, true);
		try {
			XNameContainer set = UnoRuntime.queryInterface(XNameContainer.class, root);
			if (!set.hasByName(name)) {
				set.insertByName(name, UnoRuntime.queryInterface(XSingleServiceFactory.class, root).createInstance());
			}
			UnoRuntime.queryInterface(XPropertySet.class, set.getByName(name)).setPropertyValue("Value", value);
			UnoRuntime.queryInterface(XChangesBatch.class, root).commitChanges();
		} finally {
			dispose(root);
		}
	}

	/** A view of a configuration node, for reading or for writing. */
	public Object access(String path, boolean update) throws Exception {
		XMultiServiceFactory provider = UnoRuntime.queryInterface(XMultiServiceFactory.class,
				context.getValueByName("/singletons/com.sun.star.configuration.theDefaultProvider"));
		return provider.createInstanceWithArguments(update ? "com.sun.star.configuration.ConfigurationUpdateAccess"
				: "com.sun.star.configuration.ConfigurationAccess", new Object[] { new NamedValue("nodepath", path) });
	}

	public static void dispose(Object view) {
		UnoRuntime.queryInterface(XComponent.class, view).dispose();
	}

	/** Pages send numbers as they have them (an Integer for a short setting): the setting's type wins. */
	static Object convert(Object value, Object current) {
		if (value instanceof Number && !AnyConverter.isVoid(current)) {
			Number number = (Number) value;
			if (current instanceof Short) {
				return Short.valueOf(number.shortValue());
			} else if (current instanceof Integer) {
				return Integer.valueOf(number.intValue());
			} else if (current instanceof Long) {
				return Long.valueOf(number.longValue());
			}
		}
		return value instanceof Any ? ((Any) value).getObject() : value;
	}
}
