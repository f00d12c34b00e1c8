package com.ibm.productivity.tools.standalone.launcher;

import com.ibm.rcp.ui.launcher.LauncherContributionItem;
import com.ibm.rcp.ui.launcher.LauncherItemParameter;
import com.ibm.rcp.ui.launcher.LauncherManager;
import com.ibm.rcp.ui.launcher.Param;

import java.lang.reflect.Method;
import java.util.Locale;

import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.Parameterization;

/**
 * This is the class that plugin developers use to add a new LauncherContributionItem to the
 * Launcher's menu. Instances of this method represent an Application that the user can launch via
 * the launcher. This class uses the Eclipse Command Framework to populate the menu in the form of
 * launcher commands.
 */
public class ProdToolsLauncherContributionItem extends LauncherContributionItem
{
	/** Key for the parameter. */
	static String DOCUMENT_TYPE_KEY = "documentType"; //$NON-NLS-1$
	/** the type of document that will be opened when this menu item is chosen. */
	private String documentType = ""; //$NON-NLS-1$

	/**
	 * Instance of the handler shared by all launcher items.
	 */
	private static IHandler prodToolsLauncherItemHandler = null;

	/**
	 * Constructor for the class.
	 */
	public ProdToolsLauncherContributionItem()
	{
		// The handler is static and registered once, by the first instance created while a
		// LauncherManager exists. Later instances reuse it. If no manager exists yet, the next
		// instance tries again.
		if (prodToolsLauncherItemHandler == null)
		{
			LauncherManager manager = LauncherManager.getInstance();
			if (manager != null)
			{
				prodToolsLauncherItemHandler = new ProdToolsLauncherItemHandler();
				// Registered under the runtime class name, so a subclass created first registers
				// under its own name.
				manager.setCommandHandler(this.getClass().getName(), "ProdToolsLaunchCommand", //$NON-NLS-1$
						"Command for launching editors", prodToolsLauncherItemHandler); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Return the parameters for the executed command.
	 * 
	 * @return Returns an array containing parameter values.
	 */
	public Parameterization[] getParameters()
	{
		// Null is returned only when the document type is null. An empty string still yields one
		// parameter.
		Parameterization[] parameters = null;

		String docType = getDocumentType();
		if (docType != null)
		{
			parameters = new Parameterization[1];

			// ProdToolsLauncherItemHandler reads this key back through event.getParameter, so both
			// must stay the same.
			LauncherItemParameter parameter = new LauncherItemParameter(DOCUMENT_TYPE_KEY, "Document Type attribute."); //$NON-NLS-1$
			parameters[0] = new Parameterization(parameter, docType);
		}
		return parameters;
	}

	/**
	 * Sets the type of document this item shall open.
	 * <p>
	 * E.g. the value of this is either "document", "presentation" or "spreadsheet"
	 * </P>
	 * 
	 * @param value the type of the document that shall be opened.
	 */
	public void setDocumentType(String value)
	{
		documentType = value;
	}

	/**
	 * Returns the type of document that will be opened.
	 * 
	 * @return the type of the document.
	 */
	public String getDocumentType()
	{
		return documentType;
	}

	/**
	 * <B> DO NOT USE THIS FUNCTION. </B>
	 * <P>
	 * This method should not be used. Use setDocumentType instead.
	 * </P>
	 * 
	 * @param valueString DONT USE THIS
	 */
	public void setValue(String valueString)
	{
		// This shares its field with setDocumentType, so whichever setter runs last wins.
		documentType = valueString;
	}

	/**
	 * <B> DO NOT USE THIS FUNCTION. </B>
	 * <P>
	 * This method should not be used. Use getDocumentType instead.
	 * </P>
	 * 
	 * @return String DONT USE THIS
	 */
	public String getValue()
	{
		return documentType;
	}

	/**
	 * <B> DO NOT USE THIS FUNCTION </B>
	 * <P>
	 * this function adds a new attribute to the object. It finds the setter member function for the
	 * attribute name and uses it to set the value of the attribute.
	 * </P>
	 * 
	 * @param para attribute name : value
	 */
	public void addAttribute(Param para)
	{
		// Maps an attribute name to a public setter taking one String by capitalising the first
		// letter. For example, "documentType" calls setDocumentType.
		Class<?>[] argTypes = new Class<?>[1];
		argTypes[0] = String.class;
		Object[] args = new Object[1];
		Class<? extends LauncherContributionItem> cla = this.getClass();
		String key = para.getName();
		int keyLength = key.length();
		// Attributes with empty names are ignored.
		if (key.length() == 0)
		{
			return; // empty key
		}
		String methodName = "set"; //$NON-NLS-1$
		try
		{
			if (keyLength == 1)
			{
				// Locale.US keeps the capitalisation independent of the default locale.
				methodName += key.toUpperCase(Locale.US);
			}
			else
			{
				methodName += key.substring(0, 1).toUpperCase(Locale.US);
				methodName += key.substring(1);
			}
			// A missing setter, or an exception thrown inside it, is printed and swallowed, and
			// the attribute stays unset.
			Method setter = cla.getMethod(methodName, argTypes);
			args[0] = para.getValue();
			setter.invoke(this, args);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

}
