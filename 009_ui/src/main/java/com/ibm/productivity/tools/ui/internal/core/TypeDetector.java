/*
 * Finds a document's type through the office TypeDetection service. getInstance picks a subclass
 * by input kind, and that subclass builds the media descriptor. action sends the descriptor to the
 * service and throws RuntimeException unless a non-empty type name comes back; otherwise it
 * returns null.
 */
package com.ibm.productivity.tools.ui.internal.core;

import com.ibm.productivity.tools.ui.internal.ProductivityToolsUIPlugin;
import com.sun.star.beans.PropertyValue;
import com.sun.star.document.XTypeDetection;
import com.sun.star.uno.UnoRuntime;

import java.io.InputStream;

public abstract class TypeDetector {
	
	public TypeDetector(Object object) {
		this.input = object;
	}
	
	public Object action() {
		if (!this.isRecognised(this.getXTypeDectection().queryTypeByDescriptor(this.getDescriptor(), true))) {
			throw new RuntimeException("Undefined document type");
		}
		return null;
	}
	
	Object input;
	
	protected Object getInternalObject() {
		return input;
	}
	
	protected abstract PropertyValue[][] getDescriptor();

	
	/**
	 * A String is taken as a URL. Any other input, including null, gives IllegalArgumentException.
	 */
	public static TypeDetector getInstance(Object input) {
		if (input instanceof String) {
			return new URLDetector((String) input);
		} else
		if (input instanceof InputStream) {
			return new InputStreamDetector((InputStream) input);
		} else {
			throw new IllegalArgumentException("The input has to be a URL or input stream");
		}
	}
	
	protected XTypeDetection getXTypeDectection() {
	    XTypeDetection typeDetection = null;
		try {
		    // connect is called before each service lookup, and a UNO exception becomes a
		    // RuntimeException.
		    ProductivityToolsUIPlugin.getInstance().getConnectionService().connect();
		    Object obj = ProductivityToolsUIPlugin.getInstance().getConnectionService().getServiceFactory().createInstance("com.sun.star.document.TypeDetection");
            typeDetection = ((XTypeDetection) UnoRuntime.queryInterface(XTypeDetection.class, obj));			
		} catch (com.sun.star.uno.Exception e) {
			throw new RuntimeException("Unable to detect the document type");
		}
		return typeDetection;
	}



	
	protected boolean isRecognised(String arg) {
		if (arg == null || "".equals(arg)) {
			return false;
		}
		return true;
	}
}
