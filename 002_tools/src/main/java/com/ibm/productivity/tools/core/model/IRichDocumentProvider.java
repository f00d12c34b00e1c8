package com.ibm.productivity.tools.core.model;

import com.ibm.productivity.tools.core.viewer.IRichDocumentFactory;

import java.util.Properties;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * This interface must be implemented by all classes which are expecting to
 * provide individual RichDocument objects based on an input source.  
 * 
 * 
 */
public interface IRichDocumentProvider {
	
    /**
     * environment is the same opaque object passed to each of the provider's methods; the factory
     * comes from the caller.
     */
    public IRichDocument getDocument(Object environment, IRichDocumentFactory factory);

    public boolean saveDocument(IProgressMonitor monitor, Object environment, IRichDocument document, boolean overwrite);
    
    public Properties getDocumentProperties(Object environment);
    
}
