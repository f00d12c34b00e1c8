package com.ibm.productivity.tools.core.viewer.internal;

import com.ibm.productivity.tools.core.viewer.AbstractRichDocumentViewer;

import java.util.Properties;

/**
 * Provides user and document information.
 * The implementation acts as a link to the eclipse based information.
 */

public class DocumentUserInfoProvider {

	/**
	 * Perspective id constant; this class never reads it.
	 */
	private static final String SEDITOR_PERSPECTIVE_ID = "com.ibm.productivity.tools.baseshell.seditorperspective";//$NON-NLS-1$
	
	private AbstractRichDocumentViewer	viewer;
	private Object		input;

	/**
	 * The creator takes the viewer and the input of the document
	 * 
	 * @param viewer AbstractRichDocumentViewer
	 * @param input document input
	 */
	
	public DocumentUserInfoProvider(AbstractRichDocumentViewer viewer, Object input)
	{
		
		this.viewer = viewer;
		this.input = input;
	}

	/**
	 * A expected value is get from the userinfo as a string
	 * 
	 * @param propertyName PropertyName
	 *
	 * @return Value of the property, if the property is not supported null is return.
	 */
	public String provideUserInfo(String propertyName)
	{
	    String	result = null;

	    // Only "UserName" is supported, and it maps to the JVM's user.name property. Every other
	    // name yields null.
	    if(propertyName.equals("UserName")) {//$NON-NLS-1$
	        // set the username value
		result = System.getProperty("user.name");//$NON-NLS-1$
	    }

	    return result;

	}

	/**
	 * A expected value is get from the document info as a string
	 * 
	 * @param myPropertyname PropertyName
	 *
	 * @return Value of the property; an empty string if the document properties are not available.
	 */
	public String provideDocumentInfo(String myPropertyname) {
		
		String      result = "";//$NON-NLS-1$
		
		// A missing document provider or input gives the empty string, not null.
		if(viewer.getDocumentProvider() == null) return result;
		if(input == null) return result;
		try {
			Properties aProperties = viewer.getDocumentProvider().getDocumentProperties(input);			
			if (aProperties !=null) {
				// A key missing from the property set makes getProperty return null, so null can
				// still be returned here.
				String aPropertyValue = aProperties.getProperty(myPropertyname);					
				result = aPropertyValue;
			}
			else
				result = new String ("");//$NON-NLS-1$
		}
		catch (Exception ex) {
			// Any failure while reading the properties is swallowed and reported as the empty
			// string.
			result = new String ("");//$NON-NLS-1$
		}
		return result;
	}
}
