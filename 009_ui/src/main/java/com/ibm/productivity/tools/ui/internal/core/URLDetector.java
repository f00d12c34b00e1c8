/*
 * Finds the type of a document named by a URL string. Afterwards it closes any input stream that
 * type detection put into the descriptor.
 */
package com.ibm.productivity.tools.ui.internal.core;

import com.sun.star.beans.PropertyValue;
import com.sun.star.io.IOException;
import com.sun.star.io.NotConnectedException;
import com.sun.star.io.XInputStream;
import com.sun.star.uno.AnyConverter;

class URLDetector extends TypeDetector {

	public URLDetector(Object object) {
		super(object);
	}

	protected PropertyValue[][] getDescriptor() {
		PropertyValue arg = new PropertyValue();
		arg.Name = "URL"; 
		arg.Value = (String) input;
		return new PropertyValue[][] {{arg}};
	}
	
	public Object action() {
	    PropertyValue[][] props = this.getDescriptor();
	    // props is an in-out argument, so the service may add entries such as an InputStream. The
	    // result is held so the cleanup below runs before an unknown type throws.
	    boolean isRec = this.isRecognised(this.getXTypeDectection().queryTypeByDescriptor(props,true));
	    for (int i = 0; i < props.length; i++) {
	    	for (int j = 0; j < props[i].length; j++) {
	    		PropertyValue prop = props[i][j];
	    		if (prop.Name.compareTo("InputStream") == 0) {
	    			// Close the InputStream that type detection put into the descriptor
	    			XInputStream xis;
					try {
						// Conversion and close errors are ignored, and the property is renamed
						// either way.
						xis = (XInputStream) AnyConverter.toObject(XInputStream.class, prop.Value);
		    			if (xis != null) {
		    				xis.closeInput();
		    			}
					} catch (com.sun.star.lang.IllegalArgumentException e) {
					} catch (NotConnectedException e) {
					} catch (IOException e) {
					}
	    			
	    			// rename the property so the closed InputStream is no longer used
	    			prop.Name = "InvalidInputStream";		// not null String
	    		}
	    	}
	    }
	    if (!isRec) {
	        throw new RuntimeException("Undefined document type");
	    }
	    return null;
	}

}
