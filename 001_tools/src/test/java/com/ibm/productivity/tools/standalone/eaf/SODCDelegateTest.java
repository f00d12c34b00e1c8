package com.ibm.productivity.tools.standalone.eaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.productivity.tools.common.Document;
import com.ibm.productivity.tools.core.viewer.IRichDocumentViewer;
import com.ibm.productivity.tools.standalone.views.SEditorAbstractView;

import java.io.File;

import org.eclipse.swt.widgets.Composite;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The delegate through which an add-in saves the open document to a file it names.
 */
public class SODCDelegateTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A text view that records the filter it was asked to save with. */
	static class View extends SEditorAbstractView {
		String saved;

		protected IRichDocumentViewer createSODCDocumentViewer(Composite parent) {
			return null;
		}

		public String getFilterType() {
			return "OpenDocument Text"; //$NON-NLS-1$
		}

		public boolean saveAs(Document newdoc, String filter, boolean silence) {
			saved = filter;
			return true;
		}
	}

	@Test
	public void aDocumentIsSavedToAFileThatDoesNotExistYet() {
		View view = new View();
		File target = new File(folder.getRoot(), "new.odt"); //$NON-NLS-1$
		assertTrue(new SODCDelegate(view).saveTo(target.getPath()));
		assertEquals("OpenDocument Text", view.saved); //$NON-NLS-1$
	}
}
