package com.ibm.productivity.tools.core.loader;

import java.util.ArrayList;

public interface AsyncLoader {
    /**
     * Load the specified document.
     *
     * @param documentLocation
     *            the location of the document ('http://' base URL or other protocol scheme)
     *
     * @param dispatchArgumentsList
     *            the dispatch arguments.
     */
	public void loadDocument(String documentLocation, ArrayList dispatchArgumentsList);

	/**
	 * Like loadDocument, but also receives the notifier that AsyncLoaderService builds around the
	 * dispatch result listener.
	 */
	public void loadDocumentWithNotification(String documentLocation, ArrayList dispatchArgumentsList, AsyncLoaderNotifier notifier);
}
