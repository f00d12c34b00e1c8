/*
 * Checks the variable declared in plugin.xml against the initializer class that the declaration
 * names. The test reads the first variable element of plugin.xml in the working directory, builds
 * the named class through its no-argument constructor, and hands it a minimal variable that
 * records the value it is given. The declared name must receive a path under /opt ending in
 * framework/rcp/eclipse, and an unknown name must receive nothing.
 */
package com.ibm.productivity.tools.configuration;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.variables.IValueVariable;
import org.eclipse.core.variables.IValueVariableInitializer;
import org.junit.Test;
import org.w3c.dom.Element;

/** The variable that plugin.xml registers gets its value from the initializer that plugin.xml names. */
public class InitializeVariablesTest {

	/** A variable as the platform hands it to its initializer. */
	private static class Variable implements IValueVariable {
		/**
		 * The fields stay private, but the test reads value directly, which the nested class
		 * allows.
		 */
		private final String name;
		private String value;
		Variable(String name) { this.name = name; }
		public String getName() { return name; }
		public String getDescription() { return null; }
		public void setDescription(String description) { }
		public void setValue(String value) { this.value = value; }
		public String getValue() { return value; }
		public boolean isContributed() { return true; }
		public boolean isReadOnly() { return false; }
	}

	@Test
	public void registeredVariableGetsTheUnixInstallPathOthersNone() throws Exception {
		Element declared = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File("plugin.xml")).getElementsByTagName("variable").item(0);
		IValueVariableInitializer initializer = (IValueVariableInitializer) Class
				.forName(declared.getAttribute("initializerClass")).getDeclaredConstructor().newInstance();

		// The name is lower-cased before it is passed, so the initializer must accept the
		// lower-case form of the declared name.
		Variable registered = new Variable(declared.getAttribute("name").toLowerCase());
		initializer.initialize(registered);
		// The value itself is the failure message, so a wrong path shows up in the report.
		assertTrue(registered.value, registered.value.startsWith("/opt/")
				&& registered.value.endsWith("/framework/rcp/eclipse"));

		Variable other = new Variable("OTHER_VARIABLE");
		initializer.initialize(other);
		// The initializer leaves variables it does not know untouched, so value stays null.
		assertNull(other.value);
	}
}
