/*
 * Turns an incoming URL into an editor action and runs it. Three fixed factory URLs create a new
 * text document, spreadsheet or presentation, and any other URL is decoded as a file URL into a
 * local path and opened. The notification variant also stores the notifier on the action under
 * SEditorDocument.NOTIFIER_PROPERTY before running it.
 */
package com.ibm.productivity.tools.standalone.common;

import com.ibm.productivity.tools.core.loader.AsyncLoader;
import com.ibm.productivity.tools.core.loader.AsyncLoaderNotifier;
import com.ibm.productivity.tools.standalone.actions.CommonAction;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StandaloneLoader implements AsyncLoader {

    private static final Logger logger = Logger.getLogger(StandaloneLoader.class
            .getPackage().getName());

    /**
     * The factory URLs are matched ignoring case, and anything else is assumed to begin with
     * "file:".
     */
    public void loadDocument(String sURL, ArrayList props) {
        String url = sURL;
        CommonAction action = null;
        if (url.equalsIgnoreCase("private:factory/swriter")) {
            action = new CommonAction.NewDocumentAction();
        } else if (url.equalsIgnoreCase("private:factory/scalc")) {
            action = new CommonAction.NewSpreadsheetAction();
        } else if (url.equalsIgnoreCase("private:factory/simpress")) {
            action = new CommonAction.NewPresentationAction();
        } else {
            url = decodeFileURL(url);
            action = new CommonAction.OpenAction();
            ((CommonAction.OpenAction) action).setURI(new File(url).toURI());
        }
        if (null != action) {
            action.run(null);
        }
    }

    public void loadDocumentWithNotification(String sURL, ArrayList props, AsyncLoaderNotifier notifier) {
        String url = sURL;
        CommonAction.AbstractOpenAction action = null;
        if (url.equalsIgnoreCase("private:factory/swriter")) {
            action = new CommonAction.NewDocumentAction();
        } else if (url.equalsIgnoreCase("private:factory/scalc")) {
            action = new CommonAction.NewSpreadsheetAction();
        } else if (url.equalsIgnoreCase("private:factory/simpress")) {
            action = new CommonAction.NewPresentationAction();
        } else {
            url = decodeFileURL(url);
            action = new CommonAction.OpenAction();
            ((CommonAction.OpenAction) action).setURI(new File(url).toURI());
        }
        if (null != action) {
        	// The notifier is stored before run so that it is already on the action when the
        	// action executes.
        	action.setProperty(SEditorDocument.NOTIFIER_PROPERTY, notifier);
            action.run(null);
        }
    }

    private String decodeFileURL(String surl) {
        String url = surl;
        try {
            // A literal "+" is escaped first, since URLDecoder would turn it into a space.
            url = URLDecoder.decode(url.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            logger.logp(Level.SEVERE, "StandaloneLoader", "decodeFileURL",
                "Error occurred when decoding the file url ", e);
        }

        // remove the "file:" protocol string
        url = url.substring("file:".length());

        // reduce a leading "///" to a single "/"
        if (url.startsWith("///")) {
            // Dropping two characters keeps a single leading slash.
            url = url.substring(2);
        }

        // Converts to the platform's separator so the path suits java.io.File.
        url = url.replace('/', File.separatorChar);

        return url;
    }
}
