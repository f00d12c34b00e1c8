/*
 * Static entry points that forward every call to the one ViewFactoryImp held by
 * RichDocumentViewManager, which works through the EditorService and EditorDelegate services.
 */
package com.ibm.productivity.tools.ui;

import com.ibm.productivity.tools.ui.views.RichDocumentType;
import com.ibm.productivity.tools.ui.views.RichDocumentView;
import com.ibm.productivity.tools.ui.views.internal.RichDocumentViewManager;

/**
 * Opens, lists and closes the rich document views for other plug-ins. Call it on the UI thread.
 */
public class RichDocumentViewFactory {

	/**
	 * @return a view on a new document of the type, or null when no editor shows that type
	 */
	public static RichDocumentView openView(RichDocumentType type) {
		// Also gives null when the EditorService is not registered.
		return RichDocumentViewManager.getInstance().getViewFactory().openView(type);
	}

	/**
	 * @param fileName the path of the file
	 * @param asTemplate true for a new document made from the file
	 * @return the view, or null when the file was not opened
	 */
	public static RichDocumentView openView(String fileName, boolean asTemplate) {
		return RichDocumentViewManager.getInstance().getViewFactory().openView(fileName, asTemplate);
	}

	public static RichDocumentView[] getViews() {
		// Each call returns a new array of the editors open now.
		return RichDocumentViewManager.getInstance().getViewFactory().getViews();
	}

	/**
	 * @param saveChanges true to save a modified document first, false to drop its changes
	 */
	public static void closeView(RichDocumentView view, boolean saveChanges) {
		// Only a view already made through this factory is found; any other view is ignored
		// without closing.
		RichDocumentViewManager.getInstance().getViewFactory().closeView(view, saveChanges);
	}
}
