/*
 * Builds the state of a document that the standalone editor opens or creates. The constructor
 * takes the name and format from the URI path, or from the subclass defaults when there is no URI.
 * It then applies the template, envelope and view flags from the property map, works out read-only
 * status, and finally copies the map for getData and setData. getNewPrefixName and
 * getDefaultExtension are called from the constructor, so a subclass implementation runs before
 * that subclass's own fields are initialized. isSavebackable combines the new and read-only flags
 * with the filter stored under FILTER_PROPERTY.
 */
package com.ibm.productivity.tools.standalone.common;

import com.ibm.productivity.tools.common.Document;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.IViewPart;

/**
 * Common class for document open from Standalone editor
 *
 */
public abstract class SEditorDocument implements Document {
    /** key for notifier */
    public static final String NOTIFIER_PROPERTY = "AsyncLoaderNotifier";
    /** key for filter property in document */
    public static final String FILTER_PROPERTY = "filter";
    
    // document attributes
    private URI uri;
    private boolean isNew = false;
    private boolean isReadonly = false;
    private boolean isNewFromTemplate;
    private boolean isNewEnvelope = false;
    private String name;
    private String format;
    /**
     * Holds a copy of the caller's properties, filled at the end of the constructor; setData and
     * getData read and write it, and isSavebackable reads the filter entry.
     */
    private Map properties = new HashMap();
    // view part which opens this document
    private IViewPart curViewPart = null;

    /**
     * Constructor
     * 
     * @param properties  properties for opening document
     */
    public SEditorDocument(Map properties) {
        // Passing no URI makes the document new, with a generated name and the default extension.
        this(null, properties);
    }

    /**
     * Constructor
     * 
     * @param uri      uri for document
     * @param properties  properties for opening document
     */
    public SEditorDocument(URI uri, Map properties) {
        if (null == uri) {
            name = createNewName();
            format = getDefaultExtension();
            isNew = true;
        } else {
            this.uri = uri;
            String fullname = uri.getPath();
            // Only a dot after the last slash counts as an extension: "/docs/report.odt" gives idx
            // 12 and separatorIdx 5, so format "odt" and name "report". With a dot only before the
            // slash, as in "/a.b/file", neither branch runs and name and format stay null.
            int idx = fullname.lastIndexOf(".");
            int separatorIdx = fullname.lastIndexOf("/");
            if (idx != -1 && idx > separatorIdx && (idx != fullname.length() - 1)) {
                format = fullname.substring(idx + 1);
                name = fullname.substring(separatorIdx + 1, idx);
            } else if (idx == fullname.length() - 1) { //path ends with a dot, no extension
                name = fullname;
            }
        }
        
        // Must run after uri is set, because the newFromTemplate check reads uri.
        parseProperties(properties,
                new String[] {"newFromTemplate",
                              "newEnvelope",
                              "viewObject"
                              });
        
        // A template that is opened becomes a new document with a generated name, and its format
        // becomes the extension FileTypeManager maps the template to; documents already new are
        // left as they are.
        if (isNewFromTemplate && (isNew == false)) {
            isNew    = true;
            name     = createNewName();
            format = FileTypeManager.getNewExtensionFromTemplate(format);
        }
        if (isNewEnvelope && (isNew == false)) {
            isNew    = true;
            name     = createNewName();
        }
        // Runs after name, format and isNew are final, because the detector receives this object.
        isReadonly = DocumentUtil.readonlyDetect(this);
        
        //check whether the file is read-only
        if (!isReadonly) {
            // curViewPart comes from the "viewObject" property, so it is only set when the caller
            // passed one.
            int rst = DocumentUtil.touchFile(this, curViewPart);
            if (rst == 2) { //2: read-only
                isReadonly = true;
            }
        }
        this.properties.putAll(properties);
    }
    
    /**
     * A null map, or a listed key that is present with a null value, throws
     * IllegalArgumentException. The flag values must be Strings, and new Boolean gives true only
     * for "true" in any case.
     */
    private void parseProperties(Map properties, String[] keys) {
    	if (null == properties) {
    		throw new IllegalArgumentException("The properties of document is null.");
    	}
    	
    	for (int i = 0; i < keys.length; i++) {
    		if (properties.containsKey(keys[i])) {    	    	
    	    	Object value = properties.get(keys[i]);
    	    	if (null == value) {
    	    		throw new IllegalArgumentException("The value of '" + keys[i] + "' is null.");
    	    	}
    	    	//New Document from template
    	    	if ("newFromTemplate".equals(keys[i])) {
    	    		isNewFromTemplate = new Boolean((String)value);
    	    		if (null != uri) {
    	    			// When there is a URI, the template flag survives only if FileTypeManager
    	    			// reports that URI as a template.
    	    			isNewFromTemplate = isNewFromTemplate && FileTypeManager.isTemplate(uri.toString());
    	    		}
    	    	} else if("newEnvelope".equals(keys[i])) {
    	    		//new envelope document
        			isNewEnvelope = new Boolean((String)value);
    	    	}else if ("viewObject".equals(keys[i])) { //view part which opens this document
    	    	    curViewPart = (IViewPart)value;
    	    	}
    	    }    	        	    
    	}
    }
    
    /**
     * Create new name for document
     * @return new document name
     */
    private String createNewName() {
        return getNewPrefixName();
    }

    /**
     * {@inheritDoc}
     */
    public boolean isNewFromTemplate() {
        return isNewFromTemplate;
    }
    
    /**
     * {@inheritDoc}
     */
    public boolean isNewEnvelope() {
    	return isNewEnvelope;
    }

    /**
     * {@inheritDoc}
     */
    abstract protected String getNewPrefixName();
    
    /**
     * {@inheritDoc}
     */
    abstract protected String getDefaultExtension();
    
    /**
     * {@inheritDoc}
     */
    public String getFormat() {
        return format;
    }
    
    /**
     * {@inheritDoc}
     */
    public String getName() {
        return name;
    }
    
    /**
     * {@inheritDoc}
     */
    public URI getURI() {
        return this.uri;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isNew() {
        return isNew;
    }
    
    /**
     * {@inheritDoc}
     */
    public boolean isReadonly() {
        return isReadonly;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isSavebackable() {
        // New or read-only documents are never saved back; otherwise an empty or absent filter
        // falls back to checking the format's extension.
        boolean saveable = true;
        if (isNew || isReadonly) {
            saveable = false;
        } else {
            String filter = (String) getData(FILTER_PROPERTY);
            if (null == filter || filter.equals("")) {
                saveable = FileTypeManager.isSupportSavebackByExtension(format);
            } else {
                saveable = FileTypeManager.isSupportSavebackByFilter(filter);
            }
        }
        return saveable;
    }
    
    /**
     * {@inheritDoc}
     */
    public void setData(String key, Object data) {
        properties.put(key, data);
    }
    
    /**
     * {@inheritDoc}
     */
    public Object getData(String key) {
        return properties.get(key);
    }
    
    /**
     * {@inheritDoc}
     */
    public InputStream getInputStream() throws IOException {
        // Opens the content through the URI's URL; only documents built with a URI have one.
        return uri.toURL().openStream();
    }
}
