/*
 * Tracks the frame in which an embedded document is being edited in place and classifies its
 * document type. The status listener from createListener hands each event to a system Job. The job
 * pulls an XFrame out of the event and stores it with its type code. If a frame change listener is
 * set, the job posts an SWT Event to it on the UI thread. Events naming the frame already held are
 * cancelled without notification.
 */
package com.ibm.productivity.tools.core.internal.core.util;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.util.ILogger;
import com.sun.star.beans.PropertyValue;
import com.sun.star.chart.XChartDocument;
import com.sun.star.frame.FeatureStateEvent;
import com.sun.star.frame.XController;
import com.sun.star.frame.XFrame;
import com.sun.star.frame.XModel;
import com.sun.star.frame.XStatusListener;
import com.sun.star.lang.EventObject;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.uno.Any;
import com.sun.star.uno.UnoRuntime;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class InplaceFrameHelper {
	protected transient XFrame mInplaceFrame;
	protected Listener frameChangeListener;

	private SuperODCControl control;

	public InplaceFrameHelper(SuperODCControl control) {
		this.control = control;
	}

	public XFrame getInplaceFrame() {
		return mInplaceFrame;
	}

	/**
	 * listener for editor frame changes.
	 * 
	 */
	public XStatusListener createListener() {
		XStatusListener xListener = new XSODCStatusListener() {
			// Random per listener instance, so each listener created has a distinct id.
			final String Oid = java.util.UUID.randomUUID().toString();

			public String getOid() {
				return Oid;
			}

			public void statusChanged(final FeatureStateEvent event) {
				Job job = new Job("Editor Inplace Frame Job") {
					@Override
					public IStatus run(IProgressMonitor progress) {
						try {
							// Expects State to be a PropertyValue array whose first value is an
							// Any. An empty array or any other shape throws into the catch, and
							// the event is dropped with OK status.
							PropertyValue[] propertyValues = (PropertyValue[]) event.State;
							Any any = (Any) propertyValues[0].Value;
							Object x = any.getObject();
							XFrame xFrame = (XFrame) UnoRuntime.queryInterface(
									XFrame.class, x);
							// Reference comparison; a null frame arriving while the held frame is
							// already null also cancels.
							if (mInplaceFrame == xFrame) {
								return Status.CANCEL_STATUS;
							}
							// The old type is kept for the event. Example: leaving a chart frame
							// gives old 4, then the null frame resets the type to 0, so the event
							// carries detail 4 and end 0.
							int mInplaceDocumentTypeOld = inplaceDocumentType;

							if (xFrame != null) {
								inplaceDocumentType = getInplaceFrameType(xFrame);
							}
							mInplaceFrame = xFrame;
							if (xFrame == null) {
								inplaceDocumentType = getInplaceFrameType(null);
							}
							if (frameChangeListener != null) {
								final Event e = new Event();
								// type holds the outer office frame's document type, detail the
								// previous in-place type and end the new one.
								e.type = control.getOfficeFrame()
										.getDocumentType();
								e.detail = mInplaceDocumentTypeOld;
								e.end = xFrame == null ? getInplaceFrameType(null)
										: inplaceDocumentType;

								Display.getDefault().asyncExec(new Runnable() {
									public void run() {
										frameChangeListener.handleEvent(e);
									}
								});
							}
						} catch (Exception e) {
							ILogger logger = LoggerAdvisor.getLogger(null);
							// to be safe, don't throw exception here
							if (logger.isTraceEventEnabled()) {
								e.printStackTrace();
							}
						}
						return Status.OK_STATUS;
					}
				};
				// A system job is hidden from the progress UI.
				job.setSystem(true);
				job.schedule();
			}

			public void disposing(EventObject arg0) {
			}
		};
		return xListener;
	}

	public void dispose() {
		this.control = null;
		frameChangeListener = null;
	}

	public void setFrameChangeListener(Listener frameChangeListener) {
		this.frameChangeListener = frameChangeListener;
	}

	public int getInplaceFrameType() {
		return inplaceDocumentType;
	}

	/**
	 * Written from the job thread and read by getInplaceFrameType(); stays 0 until a frame is
	 * seen.
	 */
	protected int inplaceDocumentType = 0;

	/**
	 * Maps the document in the frame to a type code: 0 none or unknown,
	 * 1 spreadsheet, 2 text, 3 presentation, 4 chart.
	 */
	private static int getInplaceFrameType(XFrame xFrame) {
		if (xFrame == null) {
			return 0;
		}

		// Chart is tested first, so a chart model maps to 4 whatever services it reports; the
		// service checks that follow return on the first match.
		XController xController = xFrame.getController();
		XModel xModel = xController.getModel();

		XChartDocument xChartDocument = (XChartDocument) UnoRuntime
				.queryInterface(XChartDocument.class, xModel);
		if (xChartDocument != null) {
			return 4;
		}

		XServiceInfo xInfo = (XServiceInfo) UnoRuntime.queryInterface(
				XServiceInfo.class, xModel);
		if (xInfo == null) {
			return 0;
		}
		if (xInfo.supportsService("com.sun.star.text.TextDocument")) {
			return 2;
		}

		if (xInfo.supportsService("com.sun.star.presentation.PresentationDocument")) {
			return 3;
		}

		if (xInfo.supportsService("com.sun.star.sheet.SpreadsheetDocument")) {
			return 1;
		}
		return 0;
	}
}
