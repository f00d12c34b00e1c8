/*
 * Reads the configuration lazily, the first time any getter needs it, and keeps both arrays for
 * the object's life. read is synchronized and returns at once when extensions is set, so
 * concurrent first calls parse the file only once. A missing or broken file is logged and leaves
 * both arrays empty rather than null, so lookups return null and loops do nothing. Lookups scan in
 * file order and return the first match.
 */
package com.ibm.productivity.tools.filetype;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The applications and file extensions of fileExtensionsConfig.xml: a root element holding
 * &lt;application id name execName icon/&gt; and &lt;fileExtension id mimeType application
 * default/&gt; elements. Subclasses say where the file is read from.
 */
public abstract class Configuration {

	public static final String FILE_EXTENSIONS_CONFIG = "fileExtensionsConfig.xml"; //$NON-NLS-1$

	private static final Logger logger = Logger.getLogger("com.ibm.productivity.tools.standalone"); //$NON-NLS-1$

	/**
	 * Both null until read runs; extensions doubles as the loaded flag.
	 */
	private Application[] applications = null;
	private FileExtension[] extensions = null;

	/**
	 * @return the content of the named configuration file
	 */
	protected abstract InputStream getConfiguration(String filename) throws IOException;

	/**
	 * @return the folder of the launcher bundle, which holds the program that opens files, or null
	 */
	public abstract String getLauncherBundlePath();

	/**
	 * @return the applications, in file order; empty when the file can't be read
	 */
	public Application[] getApplications() {
		read();
		return applications;
	}

	/**
	 * @return the file extensions, in file order; empty when the file can't be read
	 */
	public FileExtension[] getFileExtensions() {
		read();
		return extensions;
	}

	/**
	 * @return the extension with the given id, ignoring case, or null
	 */
	public FileExtension getFileExtension(String id) {
		FileExtension[] all = getFileExtensions();
		for (int i = 0; i < all.length; i++) {
			// The first match wins when ids repeat; "ODT" finds an extension listed as "odt".
			if (all[i].getId().equalsIgnoreCase(id)) {
				return all[i];
			}
		}
		return null;
	}

	/**
	 * @return the application with the given id, or null
	 */
	public Application getApplication(String id) {
		Application[] all = getApplications();
		for (int i = 0; i < all.length; i++) {
			// Unlike extension ids, application ids match case-sensitively.
			if (all[i].getId().equals(id)) {
				return all[i];
			}
		}
		return null;
	}

	private synchronized void read() {
		// Once set, even after a failure, the file is never read again.
		if (extensions != null) {
			return;
		}
		List apps = new ArrayList();
		List exts = new ArrayList();
		try {
			InputStream in = getConfiguration(FILE_EXTENSIONS_CONFIG);
			try {
				Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
				// Matches application elements at any depth under the root, in document order.
				NodeList nodes = root.getElementsByTagName("application"); //$NON-NLS-1$
				for (int i = 0; i < nodes.getLength(); i++) {
					Element e = (Element) nodes.item(i);
					// Missing attributes come back as empty strings, so no field is null.
					apps.add(new Application(e.getAttribute("id"), e.getAttribute("name"), //$NON-NLS-1$ //$NON-NLS-2$
							e.getAttribute("execName"), e.getAttribute("icon"))); //$NON-NLS-1$ //$NON-NLS-2$
				}
				nodes = root.getElementsByTagName("fileExtension"); //$NON-NLS-1$
				for (int i = 0; i < nodes.getLength(); i++) {
					Element e = (Element) nodes.item(i);
					exts.add(new FileExtension(e.getAttribute("id"), e.getAttribute("mimeType"), //$NON-NLS-1$ //$NON-NLS-2$
							e.getAttribute("application"), "true".equals(e.getAttribute("default")))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
			} finally {
				// Runs whether or not parsing succeeded.
				in.close();
			}
		} catch (Exception e) {
			// Any exception, parse errors included, is only logged; the arrays below are still set
			// from whatever was collected.
			logger.logp(Level.SEVERE, Configuration.class.getName(), "read", "Can't read " + FILE_EXTENSIONS_CONFIG, e); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// Set on success and failure alike, which ends all later parsing.
		applications = (Application[]) apps.toArray(new Application[apps.size()]);
		extensions = (FileExtension[]) exts.toArray(new FileExtension[exts.size()]);
	}
}
