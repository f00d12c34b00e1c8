/*
 * Lets the editor open spreadsheets: it decides from a file's extension, or for XML from its
 * content, whether the file has this provider's document type, and it makes the document objects.
 * It also names the view, perspective and tab image. The public constructor fixes type 1 and the
 * spreadsheet ids, and subclasses pass their own through the protected constructor. Every method
 * reads only these final fields, so a subclass overrides createDocument to make its own document
 * class and inherits the rest.
 */
package com.ibm.productivity.tools.ui.spreadsheet;

import com.ibm.productivity.tools.common.Document;
import com.ibm.productivity.tools.standalone.common.FileTypeManager;
import com.ibm.productivity.tools.standalone.common.ISEditorConstants;
import com.ibm.productivity.tools.standalone.views.SEditorProvider;
import com.ibm.productivity.tools.ui.writer.Activator;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

/**
 * This class is used to handle spreadsheets, including viewing and editing files.
 * PresentationProvider handles presentations the same way, with their own type, view and
 * perspective.
 */
public class SpreadsheetProvider extends SEditorProvider
{
    /**
     * Compared with the type numbers that FileTypeManager derives, by extension or by the MS 2003
     * XML check, in checkSupported.
     */
    private final int documentType;
    private final String viewID;
    private final String perspectiveID;
    private final String imageName;

    public SpreadsheetProvider()
    {
        this(1, SpreadsheetView.ID, ISEditorConstants.SPREADSHEET_PERSPECTIVE_ID, ISEditorConstants.TAB_SPREADSHEET_IMAGE_NAME);
    }

    /**
     * @param documentType the type of this provider's documents, as FileTypeManager numbers them
     */
    protected SpreadsheetProvider(int documentType, String viewID, String perspectiveID, String imageName)
    {
        this.documentType = documentType;
        this.viewID = viewID;
        this.perspectiveID = perspectiveID;
        this.imageName = imageName;
    }

    public Document createDocument(URI uri, Map properties)
    {
        return new SpreadsheetDocument(uri, properties);
    }

    public ImageDescriptor getImageDescriptor()
    {
        return Activator.getImageDescriptor(imageName);
    }

    /**
     * @return Tab icon image, owned by the plug-in's image registry, where it is kept under the
     *         view id
     */
    public Image getImage()
    {
        ImageRegistry registry = Activator.getDefault().getImageRegistry();
        // The image is keyed by view id, so the spreadsheet and presentation providers keep
        // separate images. Registering the descriptor only when none is present stops a second put
        // for the same key on later calls.
        if (registry.getDescriptor(getViewID()) == null)
            registry.put(getViewID(), getImageDescriptor());
        return registry.get(getViewID());
    }

    public String getPerspectiveID()
    {
        return perspectiveID;
    }

    public String getViewID()
    {
        return viewID;
    }

    /**
     * Check if the given uri is a document of this provider's type, by its file extension, or for
     * XML by its content (MS Office 2003 XML), as the text documents' provider does.
     */
    public boolean checkSupported(URI uri) throws IOException
    {
        String fullname = uri.getPath();
        // lastIndexOf gives -1 when there is no dot, so the extension is then the whole path. For
        // example "/docs/ods" stays "/docs/ods", and "letter." gives an empty extension.
        String extension = fullname.substring(fullname.lastIndexOf(".") + 1);
        // Any extension except xml, in any letter case, is judged by name alone, so the file need
        // not exist.
        if (!extension.equalsIgnoreCase("xml"))
            return documentType == FileTypeManager.getRoughDocTypeByExtension(extension);
        // Only XML files are opened. The stream is closed on every path, and a failure to open or
        // read reaches the caller as IOException.
        try (InputStream input = uri.toURL().openStream()) {
            return documentType == FileTypeManager.checkMS2003XMLFormat(input);
        }
    }
}
