package com.ibm.productivity.tools.ui.writer;

import com.ibm.productivity.tools.common.Document;
import com.ibm.productivity.tools.standalone.common.FileTypeManager;
import com.ibm.productivity.tools.standalone.views.SEditorProvider;

import java.io.IOException;
import java.net.URI;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * This class is used to handle Work processing Instruments
 * including viewing and editing files
 */
public class DocumentProvider extends SEditorProvider 
{
    /**
     * Cached once for all providers. The image registry owns this Image, so it must not be
     * disposed here.
     */
    private static Image img= null;

    private static final String imgKey ="Writer_Tab_Icon";

    
    /**
     * Create a Writer Document
     * 
     * @param uri
     * @param properties
     * @return document for the given uri
     */
    public Document createDocument(URI uri, Map properties) 
    {
        // Create a Document document
        return new WriterDocument(uri, properties);
    }

    
    /**
     * @return Image descriptor associated with this class
     */
    public ImageDescriptor getImageDescriptor()
    {
        return Activator.getImageDescriptor("wordProcessing16.png");
    }
    
    
    /**
     * @return Tab icon image
     */
    public Image getImage()
    {
        // The registry is checked before put, so put is reached only for a key not yet registered.
        if (null == img) {
            img = Activator.getDefault().getImageRegistry().get(imgKey);
                      
            // A null descriptor leaves img null, and the lookup is retried on the next call.
            if (null == img && null != getImageDescriptor()) {
                Activator.getDefault().getImageRegistry().put(imgKey, getImageDescriptor());
                // Read back after put so the registry creates the Image and keeps ownership of it.
                img = Activator.getDefault().getImageRegistry().get(imgKey);
            }
        }
        return img;
    }
    
    
    /**
     * @return the perspective id used by this provider
     */
    public String getPerspectiveID()
    {
        return DocumentPerspective.ID;
    }

    
    /**
     * @return the view ID associated with this provider
     */
    public String getViewID()
    {
        return WriterView.ID;
    }

    
    /**
     * Check if the given uri is supported by this program,
     * based on the file extension.
     * 
     * @param uri
     * @return true if supported
     */
    public boolean checkSupported(URI uri) throws IOException {
        boolean bSupported = false;
        String fullname = uri.getPath();
        int idx = fullname.lastIndexOf(".");
        // Needs a dot that is not the last character, so "report." is rejected. The dot is
        // searched in the whole path, so "/a.b/readme" yields extension "b/readme".
        if (idx > -1 && idx != (fullname.length() - 1)) {
            String extension = fullname.substring(idx+1);
            if (extension.equalsIgnoreCase("xml")) { // Special case for XML. Only MS Office 2003 XML is supported.
                // XML is judged by content, not extension, so this opens and reads the file. The
                // value 2 matches WriterDocument.getType().
                bSupported = (2 == 
                    FileTypeManager.checkMS2003XMLFormat(uri.toURL().openStream()));
            }
            else {
                bSupported = (2 == FileTypeManager.getRoughDocTypeByExtension(extension));
            }
        }
        // The non-short-circuit | always calls super.checkSupported, even when already supported.
        // The uri must have a path, because getPath() is null for opaque URIs.
        return bSupported | super.checkSupported(uri);  
    }
}
