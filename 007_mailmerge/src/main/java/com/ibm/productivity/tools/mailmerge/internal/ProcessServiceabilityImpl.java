/*
 * Marks mail merge fields when a process start is reported with a model object. A background job
 * first checks that the model is a UNO text document. It then finds the rich document view showing
 * that model and, if the view holds a word-processing document, marks fields in its visible mail
 * merge sidebar on the UI thread. A view matches when its UNO model is the same object as the
 * given model, or when its viewer's office main frame is the model's controller frame. The frame
 * test runs on the display thread.
 */
package com.ibm.productivity.tools.mailmerge.internal;

import com.ibm.productivity.tools.core.serviceability.IProcessServiceability;
import com.ibm.productivity.tools.core.viewer.IRichDocumentViewer;
import com.ibm.productivity.tools.mailmerge.ui.MailMergeSidebar;
import com.ibm.productivity.tools.mailmerge.util.MailMergeUtil;
import com.ibm.productivity.tools.ui.RichDocumentViewFactory;
import com.ibm.productivity.tools.ui.views.RichDocumentType;
import com.ibm.productivity.tools.ui.views.RichDocumentView;
import com.sun.star.frame.XController;
import com.sun.star.frame.XFrame;
import com.sun.star.frame.XModel;
import com.sun.star.text.XTextDocument;
import com.sun.star.uno.UnoRuntime;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;

/**
 * Implementation of the {@link IProcessServiceability}
 * @see {@link IProcessServiceability} for more information
 */
@SuppressWarnings(value = { "rawtypes" })
public class ProcessServiceabilityImpl implements IProcessServiceability {

	/*
	 * (non-Javadoc) Marks the fields using the model passed by the
	 * processStarted method from com.ibm.productivity.tools.ui
	 */
	public void processStarted(final Object model) {
		final Object modelRef = model;
		// The lookup runs in a job so the caller is not held up; only the widget work is sent back
		// to the display thread.
		Job job = new Job("Mark Fields") {
			protected IStatus run(IProgressMonitor monitor) {
				// Only text documents are handled
				XModel xModel = (XModel) UnoRuntime.queryInterface(XModel.class,
						modelRef);

				// queryInterface gives null when the model is not a text document, and the job
				// then ends without doing anything.
				XTextDocument xDoc = (XTextDocument) UnoRuntime
						.queryInterface(XTextDocument.class, xModel);
				if (xDoc != null) {
					final XModel currentModel = xModel;
					final RichDocumentView currentView = findRichDocumentView(currentModel);

					if (currentView != null) {
						final RichDocumentType type = currentView
								.getDocumentType();
						// Only views of DOCUMENT_TYPE go on; other rich document types are
						// skipped.
						if (RichDocumentType.DOCUMENT_TYPE.equals(type)) {
							// syncExec blocks the job thread until markFields has run on the UI
							// thread, where the sidebar widgets must be touched.
							Display.getDefault().syncExec(new Runnable() {
								public void run() {
									markFields(currentView, currentModel);
								}
							});
						}
					}
				}
				// OK status is returned in every case, including when no view or sidebar is found.
				return Status.OK_STATUS;
			}
		};

		job.schedule();
	}

	/*
	 * Returns the RichDocumentView object that corresponds to the XModel
	 * sent from the processStarted method.
	 */
	private RichDocumentView findRichDocumentView(XModel xModel) {
		RichDocumentView currentView = null;
		// A model without a current controller or frame cannot be matched by frame, so null is
		// returned early.
		XController controller = xModel.getCurrentController();
		if (controller == null) 
			return null;
		
		XFrame xFrame = controller.getFrame();
		if (xFrame == null) 
			return null;
		
		RichDocumentView[] richDocumentViews = RichDocumentViewFactory.getViews();
		if (currentView == null && richDocumentViews != null
				&& richDocumentViews.length > 0) {
			// For each view the model identity is tried first, then the frame test for that same
			// view, so the first view matching either way wins.
			for (int i = 0, n = richDocumentViews.length; i < n; i++) {
				if (UnoRuntime
						.areSame(xModel, richDocumentViews[i].getUNOModel())) {
					currentView = richDocumentViews[i];
					break;
				}
				if (xFrame != null) {
					currentView = findView(richDocumentViews[i], xFrame);
					if (currentView != null)
						break;
				}
			}
		}
		return currentView;
	}

	/*
	 * Helper method that returns the given RichDocumentView if the main
	 * office frame of its viewer is the given frame, otherwise null.
	 */
	private RichDocumentView findView(final RichDocumentView richView,
			final XFrame xFrame) {
		// A one-element array lets the anonymous Runnable hand its result back, since captured
		// locals must be final.
		final RichDocumentView[] result = { null };
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				IViewPart viewPart = MailMergeUtil.findViewPart(richView);
				if (viewPart != null) {
					Object object = viewPart.getAdapter(IRichDocumentViewer.class);
					if (object instanceof IRichDocumentViewer) {
						IRichDocumentViewer viewer = (IRichDocumentViewer) object;
						// Compares, by UNO identity, the viewer's office main frame with the frame
						// of the model's controller.
						if (UnoRuntime
								.areSame(xFrame, viewer.getODCControl()
										.getOfficeFrame().getMainFrame()))
							result[0] = richView;
					}
				}
			}
		});
		return result[0];
	}

	/*
	 * Marks the fields through the mail merge sidebar of the left sidebar
	 * of the document view, if that mail merge sidebar is visible.
	 */
	private void markFields(RichDocumentView richDocumentView, XModel xModel) {
		if (richDocumentView != null) {
			IViewPart docViewPart = null;
			docViewPart = MailMergeUtil.findViewPart(richDocumentView);
			if (docViewPart != null) {
				Object obj = null;
				MailMergeSidebar mailMergeSidebar = null;
				Composite leftSidebar = null;
				obj = docViewPart.getAdapter(Composite.class);
				// The Composite adapter is expected to be an array; the first composite whose
				// "position" data equals "left", ignoring case, is taken as the left sidebar.
				if (obj instanceof Composite[]) {
					Composite[] composites = (Composite[]) obj;
					for (int i = 0; i < composites.length; i++) {
						Composite composite = composites[i];
						String data = (String) composite.getData("position");
						if ("left".equalsIgnoreCase(data)) {
							leftSidebar = composite;
							break;
						}
					}
				}

				IRichDocumentViewer viewer  = (IRichDocumentViewer) docViewPart.getAdapter(IRichDocumentViewer.class);
				if (leftSidebar != null && viewer != null && !leftSidebar.isDisposed()) {
					// The mail merge sidebar is kept as data on the left sidebar under this key;
					// if it is hidden, nothing is marked.
					Object data = leftSidebar.getData("MAILMERGESIDEBAR_DATA");
					if (data instanceof MailMergeSidebar) {
						mailMergeSidebar = (MailMergeSidebar) data;
						if (mailMergeSidebar != null && mailMergeSidebar.isVisible()) {
							mailMergeSidebar.markFields();
						}
					}
				}
			}
		}
	}

	// Nothing happens when the process ends.
	public void processTerminal() {
	}

}
