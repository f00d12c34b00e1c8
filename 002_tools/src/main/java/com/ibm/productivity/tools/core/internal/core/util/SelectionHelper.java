package com.ibm.productivity.tools.core.internal.core.util;

import com.sun.star.awt.XVclWindowPeer;
import com.sun.star.awt.XWindow;
import com.sun.star.datatransfer.DataFlavor;
import com.sun.star.datatransfer.UnsupportedFlavorException;
import com.sun.star.datatransfer.clipboard.XClipboard;
import com.sun.star.frame.XFrame;
import com.sun.star.frame.XModel;
import com.sun.star.io.IOException;
import com.sun.star.uno.Any;
import com.sun.star.uno.AnyConverter;
import com.sun.star.uno.UnoRuntime;

// Selection helpers
public class SelectionHelper {
	
	/**
	 * Return the selected text in a document
	 * 
	 * @param unomodel
	 * @return selected text
	 */
	public static String getSelectedText(Object unomodel) {

		// Returned unchanged when the selection cannot be converted or read as text.
		String ret = "";		
		// Only the calls inside the try block are caught; a null from any lookup before it throws
		// NullPointerException.
		XModel xmodel = (XModel) UnoRuntime.queryInterface(XModel.class, unomodel);
		// Get the frame of the model's current controller
		XFrame frame = xmodel.getCurrentController().getFrame();
		// Get a window from the controller frame
		XWindow window = frame.getComponentWindow();
		
        // Get a windowPeer from the model's window
        XVclWindowPeer windowPeer = (XVclWindowPeer) UnoRuntime.queryInterface(XVclWindowPeer.class, window);
        Any anySelection = (Any) windowPeer.getProperty("Selection");

		try {
			
			// access the selection as a clipboard
			XClipboard xSelection = (XClipboard) AnyConverter.toObject(XClipboard.class, anySelection);		
			DataFlavor df = new DataFlavor();
			// The cast below assumes the transfer data for this flavor is a String.
			df.MimeType = "text/plain;charset=utf-16";
			Object obj = xSelection.getContents().getTransferData(df);
			ret = (String) obj;
			
		} catch (com.sun.star.lang.IllegalArgumentException e) {
			// Errors are printed to standard error and the empty string is returned.
			e.printStackTrace();
		} catch (UnsupportedFlavorException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}	
		return ret;
	}	
}
