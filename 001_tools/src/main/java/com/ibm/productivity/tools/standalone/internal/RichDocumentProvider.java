/*
 * Builds rich documents for the editor from SEditorDocument descriptions, and supplies simple
 * properties for documents. getDocument asks the given factory for an empty rich document, then
 * fills it by one of five routes, checked in order: stream from a remote source, template,
 * envelope, blank new document, or a local URL. A load that throws IOException or reports false
 * yields null, so callers get either a loaded document or nothing. Saving is a no-op that reports
 * success.
 */
package com.ibm.productivity.tools.standalone.internal;

import com.ibm.productivity.tools.common.Document;
import com.ibm.productivity.tools.core.model.IRichDocument;
import com.ibm.productivity.tools.core.model.IRichDocumentProvider;
import com.ibm.productivity.tools.core.viewer.IRichDocumentFactory;
import com.ibm.productivity.tools.standalone.common.DocumentUtil;
import com.ibm.productivity.tools.standalone.common.SEditorDocument;
import com.ibm.productivity.tools.standalone.ui.LogMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.osgi.util.NLS;

/**
 * The SEditor document provider.
 */
public class RichDocumentProvider implements IRichDocumentProvider
{

	/**
	 * Passed as the source class in every logger call of this class.
	 */
	private static final String CLAZZ = RichDocumentProvider.class.getName();
	private static final Logger logger = Logger.getLogger("com.ibm.productivity.tools.standalone"); // for
																									// logging

	private static final String DOCNAME = "DocumentName";
	private static final String DOCPATH = "DocumentPath";
	private static final String AUTHOR = "Author";

	/**
	 * Get the document
	 * 
	 * Method:
	 * getDocument(Object, com.ibm.productivity.tools.core.viewer.IRichDocumentFactory)
	 * 
	 * @param element
	 * @param factory
	 * @return IRichDocument
	 * @see com.ibm.productivity.tools.core.model.IRichDocumentProvider#getDocument(java.lang.Object,
	 *      com.ibm.productivity.tools.core.viewer.IRichDocumentFactory)
	 */
	public IRichDocument getDocument(Object element, IRichDocumentFactory factory)
	{
		final String method = "getDocument"; //$NON-NLS-1$
		logger.entering(CLAZZ, method);

		// A null element and any element that is not an SEditorDocument both give null without
		// touching the factory.
		if (null == element)
		{
			return null;
		}
		if (element instanceof SEditorDocument)
		{
			SEditorDocument document = (SEditorDocument) element;
			IRichDocument doc = factory.createRichDocument();
			boolean loadret = true;
			try
			{
				// open from remote, unstored.
				if (DocumentUtil.isOpenFromRemote(document) && document.getURI() != null
						&& !"smb".equals(document.getURI().getScheme()))
				{
					InputStream is = null;
					if (document instanceof SEditorDocument)
					{
						is = (document).getInputStream();
					}
					else
					{
						URL url = document.getURI().toURL();
						is = url.openStream();
					}
					// Reads remote, unstored content from the document's own input stream; the
					// stream is closed here only when loading returns normally.
					loadret = doc.loaddocument(is, document.getFormat());
					is.close();
				}
				// new from template
				else if (document.isNewFromTemplate())
				{
					// With no URI the factory's default template is used and the tab title comes
					// from the document name; otherwise the URI's URL string names the template.
					if(document.getURI() == null)
					{
						loadret = doc.newDocumentFromTemplate();
						doc.setDocTitle(document.getName());
					}
					else
					{
						URL url = document.getURI().toURL();
						loadret = doc.newDocumentFromTemplate(url.toString());
					}	
				}
				// new envelope
				else if (document.isNewEnvelope())
				{
					loadret = doc.newEnvelope();
					doc.setDocTitle(document.getName());
				}
				// new
				else if (document.isNew())
				{					
					// A new document loads a blank factory URL picked by its type, then takes the
					// document name as its title.
					String url = getBlankDocumentUrl(document.getType());
					loadret = doc.loaddocument(url,
							document.getFormat());
					String sTitle = document.getName();
					doc.setDocTitle(sTitle);
				}
				// from local disk
				else
				{
					// The fallback case assumes a non-null URI; a URL that cannot be formed raises
					// MalformedURLException, an IOException, and lands in the catch below.
					URL url = document.getURI().toURL();
					loadret = doc.loaddocument(url.toString(), document.getFormat());
				}

				// Applied after any successful route, so even template or new documents can be
				// marked read-only.
				if (document.isReadonly())
				{
					doc.setFileReadOnly(true);
				}

			}
			catch (IOException e)
			{
				// The warning names the URI path, so this branch expects the document to have a
				// URI.
				doc = null;
				logger.logp(
						Level.WARNING,
						CLAZZ,
						"getDocument", NLS.bind(LogMessage.E_LoadDocument, document.getURI().getPath()), e); //$NON-NLS-1$
			}
			// A load that returned false is treated like an exception: the half-built document is
			// dropped.
			if (!loadret)
			{
				doc = null;
			}
			logger.exiting(CLAZZ, method);
			return doc;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Maps a document type to a blank-document URL: 1 gives scalc, 3 gives simpress, and every
	 * other value, such as 2, falls to swriter.
	 */
	private String getBlankDocumentUrl(int type)
	{
		String url = null;
		switch(type)
		{
		case 1:
			url = "private:factory/scalc";
			break;
		case 3:
			url = "private:factory/simpress";
			break;
		default:
			url = "private:factory/swriter";
		}
		
		return url;
	}
	
	/**
	 * Save the document
	 * 
	 * Method: saveDocument(IProgressMonitor, Object,
	 * com.ibm.productivity.tools.core.model.IRichDocument, boolean)
	 * 
	 * @param monitor
	 * @param element
	 * @param document
	 * @param overwrite
	 * @return boolean
	 * @see com.ibm.productivity.tools.core.model.IRichDocumentProvider#saveDocument(org.eclipse.core
	 *      .runtime.IProgressMonitor, java.lang.Object,
	 *      com.ibm.productivity.tools.core.model.IRichDocument, boolean)
	 */
	public boolean saveDocument(IProgressMonitor monitor, Object element,
			IRichDocument document, boolean overwrite)
	{
		// Nothing is written; every call reports success whatever the arguments.
		return true;
	}

	/**
	 * Get the document properties
	 * 
	 * Method: getDocumentProperties(Object)
	 * 
	 * @param element
	 * @return Properties
	 * @see com.ibm.productivity.tools.core.model.IRichDocumentProvider#getDocumentProperties(java.lang.Object)
	 */
	public Properties getDocumentProperties(Object element)
	{
		Properties prop = new Properties();
		Document doc = null;
		// Any non-Document element, null included, gets only the placeholder name.
		if (element instanceof Document)
		{
			doc = (Document) element;
		}
		if (null != doc)
		{
			// file name
			prop.setProperty(DOCNAME, doc.getName());
			// file path
			prop.setProperty(DOCPATH, doc.getURI().getPath());
			// author
			prop.setProperty(AUTHOR, System.getProperty("user.name"));
			return prop;
		}
		else
		{
			prop.setProperty(DOCNAME, "NONAME"); //$NON-NLS-1$			
		}
		return prop;
	}

}
