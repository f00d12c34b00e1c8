/*
 * Answers string lookups for a document viewer. User queries are read from JVM system properties,
 * and document queries from the viewer's document provider for the stored input.
 */
package com.ibm.productivity.tools.core.viewer.internal;

import com.ibm.productivity.tools.core.viewer.AbstractRichDocumentViewer;

import java.util.Properties;

public class DocumentUserInfoProvider {
	private AbstractRichDocumentViewer viewer;
	private Object input;
	private static final String SEDITOR_PERSPECTIVE_ID="com.ibm.productivity.tools.baseshell.seditorperspective";	
	
	public DocumentUserInfoProvider(AbstractRichDocumentViewer viewer, Object input){
		this.viewer = viewer;
		this.input = input;
	}
	
	/**
	 * Only the key "UserName" is recognised, and any other key yields null.
	 */
	public String provideUserInfo(String type){
		String result = null;
		if (type.equals("UserName")){
			result = System.getProperty("user.name");
		}
		return result; 
	}
	
	/**
	 * Returns the provider's property for the key, which is null when the key is absent. Returns
	 * an empty string when there is no provider, no input, no property set, or when the lookup
	 * throws.
	 */
	public String provideDocumentInfo(String type) {
		String result = "";
		if (viewer.getDocumentProvider() != null && input != null) {
			try {
				Properties docProps = viewer.getDocumentProvider().getDocumentProperties(
						input);
				if (docProps != null)
					result = docProps.getProperty(type);
				else
					result = new String("");
					
			} catch (Exception e) {
				result = new String("");
			}
		}
		return result;
	}
	
}
