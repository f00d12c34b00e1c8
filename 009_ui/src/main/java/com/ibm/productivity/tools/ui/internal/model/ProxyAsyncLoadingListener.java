package com.ibm.productivity.tools.ui.internal.model;

import com.ibm.productivity.tools.ui.model.AsyncLoadingListener;
import com.ibm.productivity.tools.ui.model.RichDocument;

/**
 * This listener is a listener to "proxy". It will manage the loading event happened 
 * on a document. 
 *
 */
public class ProxyAsyncLoadingListener implements AsyncLoadingListener{

    /**
     * Events are forwarded with this document in place of the event's own source argument.
     */
    RichDocumentExtension document = null;
    AsyncLoadingListener lsr = null;
    
    /**
     * Constructor.
     *  
     * @param doc the document which issues the event
     * @param lsr the listener which will be notified.
     */
    public ProxyAsyncLoadingListener(RichDocumentExtension doc, AsyncLoadingListener lsr){
        this.document = doc;
        this.lsr = lsr;
    }
    
    public void loadCancelled(RichDocument doc) {
        // The document is told first, and this happens even when no listener is set.
        document.loadCancelled();
        // A null listener is allowed; events are then only handled locally.
        if(lsr!=null){
            lsr.loadCancelled(document);
        }
    }

    public void loadFinished(RichDocument doc) {
        if(lsr!=null){
            lsr.loadFinished(document);
        }
    }

    public void loadStarted(RichDocument doc) {
        if(lsr!=null){
            lsr.loadStarted(document);
        }
    }

}
