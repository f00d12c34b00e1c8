package com.ibm.productivity.tools.standalone.views;

import com.ibm.productivity.tools.common.Document;
import com.ibm.productivity.tools.common.EditorProvider;
import com.ibm.productivity.tools.common.IDocumentable;
import com.ibm.productivity.tools.preferences.utils.EditorWarningDialog;
import com.ibm.productivity.tools.service.EditorService;
import com.ibm.productivity.tools.standalone.SEditorPlugin;
import com.ibm.productivity.tools.standalone.common.DocumentUtil;
import com.ibm.productivity.tools.standalone.common.FileTypeManager;
import com.ibm.productivity.tools.standalone.common.SEditorDocument;
import com.ibm.productivity.tools.standalone.common.SEditorUtil;
import com.ibm.productivity.tools.standalone.common.WindowHelper;
import com.ibm.productivity.tools.standalone.ui.UIMessage;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * The descriptor gives the necessary information to the system about the SEditor
 * since the SEditor is embedded editor, this descriptor is indicating necessary
 * information for new UI to host the Editor 
 * and lifecycle management to control how to use the Editor
 */
public abstract class SEditorProvider implements EditorProvider {
	
	public boolean checkSupported(URI uri) throws IOException{
		return false;
	}
	
	/**
	 * Returns true only when opening should go on. It returns false for an unknown type, a file
	 * already open (whose editor is activated instead), or a declined prompt. A null document
	 * throws.
	 */
	public boolean prepareOpen(Document document){
		if(document == null){
			throw new IllegalArgumentException("Document is null.");
		}
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		
		// check if support according document type (0 is unknown)
		if(document.getType() == 0){
			UIMessage.notsupportFormatDialog(shell);
			return false;
		}
		
		final EditorService editorService = SEditorPlugin.getDefault().getEditorService();
		final IViewPart[] editors = editorService.getEditors();
		for (int i = 0; i < editors.length; i++) {
			Document tmpDoc = (Document) editors[i].getAdapter(Document.class);
			// New documents have no file location to compare, so they never count as already open.
			if (tmpDoc == null || tmpDoc.isNew() || document.isNew())
				continue;

			boolean hasOpened = false;
			// check if file is already opened
			try {
				// For Windows file URIs only the paths are compared, ignoring case. Elsewhere
				// URL.sameFile decides.
				if (Platform.getOS().equals(Platform.OS_WIN32)
						&& tmpDoc.getURI().getScheme()
								.equalsIgnoreCase("file")) {
					if (tmpDoc.getURI().getPath()
							.equalsIgnoreCase(document.getURI().getPath())) {
						hasOpened = true;
					}
				} else if (tmpDoc.getURI().toURL()
						.sameFile(document.getURI().toURL())) {
					hasOpened = true;
				}
			} catch (MalformedURLException mue) {
				// A URI that cannot become a URL aborts the whole check with
				// IllegalArgumentException.
				throw new IllegalArgumentException(
						"Couldn't convert to URL.");
			}
			if (hasOpened) {
				editorService.activate(editors[i]);
				return false;
			}
		}

		// check if file is already opened by another application
		if (DocumentUtil.touchFile(document, null) == DocumentUtil.FILE_STATUS_OPENED){
			if (!UIMessage.promptOpenByAnotherAppliationDlg(shell))
				return false;
		}
		
		// Formats that cannot be saved back get one warning. Savable MS Office formats get a
		// different warning depending on whether the document is new from a template.
		if(!FileTypeManager.isSupportSavebackByExtension(document.getFormat())){
			if(!EditorWarningDialog.showWarningDilog(shell, 5)){
				return false;
			}
		}else{
			// see if it is MS Office file and new from template
			if (((SEditorDocument) document).isNewFromTemplate()
					&& FileTypeManager.isMSOfficeFormatByExtension(document.getFormat())) {
				if (!EditorWarningDialog
						.showWarningDilog(
								shell,
								4))
					return false;
			} else if (FileTypeManager.isMSOfficeFormatByExtension(document.getFormat())) {
				if (!EditorWarningDialog
						.showWarningDilog(
								shell,
								1))
					return false;
			}
		}
		
		
		return true;
	}
	

	public String getPersonality() {
		return "com.ibm.productivity.tools.standalone.leafWinPersonality";
	}


	/**
	 * Get a valid window to host the editor.
	 * 
	 * @param current
	 *            the current active window
	 * @return The given window if it is the SEditor or Hannover main window,
	 *         otherwise one of those main windows, or the active workbench window
	 */
	public IWorkbenchWindow getValidWindow(IWorkbenchWindow current) {
		// Preference order is the given window if it is one of the two main windows, then the
		// standalone main window, then the Hannover main window, then the active workbench window.
		if (current != null
				&& (WindowHelper.getInstance().getStandaloneMainWindow() == current || WindowHelper
						.getInstance().getHannoverMainWindow() == current)) {
			return current;
		} else
			return (WindowHelper.getInstance().getStandaloneMainWindow() != null ? WindowHelper
					.getInstance().getStandaloneMainWindow()
					: (WindowHelper.getInstance().getHannoverMainWindow() != null ? WindowHelper
							.getInstance().getHannoverMainWindow()
							: PlatformUI.getWorkbench()
									.getActiveWorkbenchWindow()));
	}

	/**
	 * Tab mode needs new-window mode, the standalone main window, and no documentable view in that
	 * window.
	 */
	public boolean isTabMode(IWorkbenchWindow window) {
		return SEditorUtil.isNewWindowMode()
				&& WindowHelper.getInstance().isStandAloneMainWindow(window)
				&& !hasSODCView(window);
	}

	/**
	 * True if any restored view on the active page adapts to IDocumentable. With no active page it
	 * returns false.
	 */
	protected boolean hasSODCView(IWorkbenchWindow win) {
		IWorkbenchPage page = win.getActivePage();
		if (page == null)
			return false;

		IViewReference[] viewarr = page.getViewReferences();
		for (int i = 0; i < viewarr.length; i++) {
			IViewPart view = viewarr[i].getView(false);
			// views that are not restored yet have no part
			if (view == null)
				continue;
			IDocumentable documentable = (IDocumentable) view
					.getAdapter(IDocumentable.class);
			if (documentable != null)
				return true;
		}
		return false;
	}
}
