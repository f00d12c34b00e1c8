/*
 * Wraps a document of type 2 and names each new untitled document from a localized prefix. One
 * counter, shared by all instances, numbers those names; a workbench window listener, registered
 * once when the class loads, resets it when a window closes while the workbench reports at most
 * one window.
 */
package com.ibm.productivity.tools.ui.writer;

import com.ibm.productivity.tools.standalone.common.FileTypeManager;
import com.ibm.productivity.tools.standalone.common.SEditorDocument;
import com.ibm.productivity.tools.standalone.ui.UIMessage;

import java.net.URI;
import java.util.Map;

import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * This object wraps an Writer document and maintains its document state
 */
public class WriterDocument extends SEditorDocument
{
    static {
        PlatformUI.getWorkbench().addWindowListener(new IWindowListener(){
            public void windowActivated(IWorkbenchWindow window) {
            }
            public void windowClosed(IWorkbenchWindow window) {
                if (PlatformUI.getWorkbench().getWorkbenchWindowCount()<=1)
                    count = 0;
            }
            public void windowDeactivated(IWorkbenchWindow window) {
            }
            public void windowOpened(IWorkbenchWindow window) {
            }
        });
    }
    
    private static int count = 0; // Count for creating the name of the new document
    

    public WriterDocument(URI uri, Map properties)
    {
        super(uri, properties);
    }


    public int getType()
    {
        return 2;
    }
    
    
    protected String getDefaultExtension()
    {
        // The extension is looked up from the type code that getType returns.
        return FileTypeManager.getDefaultExtension(getType());
    }
    
    
    protected String getNewPrefixName()
    {
        // The first call gives the bare prefix and the third gives the prefix followed by " 3".
        count++;
        if (count == 1)
            return UIMessage.getMessage("str.new.document");
        else
            return UIMessage.getMessage("str.new.document") + " " + count;
    }
}
