/*
 * Turns a file URI into a Document by asking each embedded editor that the OSGi EditorService
 * lists, in its order, whether it supports the file; the first that does makes the document. When
 * the service is absent, no editor is registered, or every provider declines or fails to read the
 * file, a type-0 document is built from the URI path alone, so create never returns null.
 */
package com.ibm.productivity.tools.common;

import com.ibm.productivity.tools.service.EditorService;
import com.ibm.productivity.tools.service.IEmbeddedEditorDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

/**
 * Makes the {@link Document} of a file through the editor whose provider supports it.
 */
public class DocumentFactory {

	private static final Logger logger = Logger.getLogger("com.ibm.productivity.tools.standalone"); //$NON-NLS-1$

	/**
	 * @return the document that the first supporting editor makes. When no editor supports the
	 *         file, a document of type 0 without a URI.
	 */
	public static Document create(URI uri, Map properties) {
		// Empty rather than null when the bundle, its context or the service is missing, so the
		// loop then runs zero times.
		IEmbeddedEditorDescriptor[] editors = getEmbeddedEditors();
		for (int i = 0; i < editors.length; i++) {
			EditorProvider provider = editors[i].getEditorProvider();
			try {
				if (provider != null && provider.checkSupported(uri)) {
					return provider.createDocument(uri, properties);
				}
			} catch (IOException e) {
				// A read failure rules out only this provider; the loop goes on to the next one.
				logger.logp(Level.WARNING, DocumentFactory.class.getName(), "create", "Can't read " + uri, e); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return new UnsupportedDocument(uri, properties);
	}

	private static IEmbeddedEditorDescriptor[] getEmbeddedEditors() {
		// Each later step stays null once one link is missing: no bundle for this class, no bundle
		// context, or no registered EditorService.
		Bundle bundle = FrameworkUtil.getBundle(DocumentFactory.class);
		BundleContext context = bundle == null ? null : bundle.getBundleContext();
		ServiceReference ref = context == null ? null : context.getServiceReference(EditorService.class.getName());
		EditorService service = ref == null ? null : (EditorService) context.getService(ref);
		return service == null ? new IEmbeddedEditorDescriptor[0] : service.getEmbeddedEditor();
	}

	/**
	 * A file that no editor supports: type 0, named after the file, with no URI.
	 */
	private static class UnsupportedDocument implements Document {
		private String name = "";
		private String format = "";
		private final Map data = new HashMap();

		UnsupportedDocument(URI uri, Map properties) {
			// Example: the path /home/u/report.v2.odt gives name "report.v2" and format "odt"; a
			// name without a dot keeps format ""; a null URI, or an opaque one whose path is null,
			// leaves name and format both "".
			String path = uri == null || uri.getPath() == null ? "" : uri.getPath(); //$NON-NLS-1$
			name = path.substring(path.lastIndexOf('/') + 1);
			int dot = name.lastIndexOf('.');
			if (dot != -1) {
				format = name.substring(dot + 1);
				name = name.substring(0, dot);
			}
			// The open properties seed the data map, so getData answers for their keys until
			// setData replaces them.
			if (properties != null) {
				data.putAll(properties);
			}
		}

		public int getType() {
			return 0;
		}

		public String getFormat() {
			return format;
		}

		public String getName() {
			return name;
		}

		public URI getURI() {
			return null;
		}

		/**
		 * EditorServiceImpl.findOpened skips new documents, so this one never matches an open
		 * view, and its null URI is never compared.
		 */
		public boolean isNew() {
			return true;
		}

		public boolean isReadonly() {
			return false;
		}

		public boolean isSavebackable() {
			return false;
		}

		public boolean isNewFromTemplate() {
			return false;
		}

		public boolean isNewEnvelope() {
			return false;
		}

		public void setData(String key, Object value) {
			data.put(key, value);
		}

		public Object getData(String key) {
			return data.get(key);
		}

		/**
		 * There is no content to read; callers always get an IOException naming the document.
		 */
		public InputStream getInputStream() throws IOException {
			throw new IOException("Unsupported document " + name); //$NON-NLS-1$
		}
	}
}
