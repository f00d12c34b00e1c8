/*
 * Tracks the in-place frame that an office document opens for an embedded object and reports when
 * it changes. The status listener from createListener receives each change and, in a background
 * job, reads the frame from the event, classifies its document type and stores both. A frame
 * change listener set beforehand is then called on the UI thread with the host type, the old
 * in-place type and the new one.
 */
package com.ibm.productivity.tools.core.internal.core.util;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.sun.star.beans.PropertyValue;
import com.sun.star.chart.XChartDocument;
import com.sun.star.frame.FeatureStateEvent;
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
	
	/**
	 * Handler to the sodc control created this helper
	 */
	private SuperODCControl control;
	
	public InplaceFrameHelper(SuperODCControl control)
	{
		this.control=control;
	}
	
	/**
	 * The current in-place frame, or null when none is active; it is set by the job that
	 * createListener schedules.
	 */
	protected transient XFrame mInplaceFrame;
	protected Listener frameChangeListener;
	
	// 0: unknown document type
	protected int inplaceDocumentType = 0;

	public XFrame getInplaceFrame() {
		return mInplaceFrame;
	}
	
	public XStatusListener createListener() {
		return new XSODCStatusListener() {
			// Each listener instance carries its own random identifier, which getOid returns.
			final String Oid = java.util.UUID.randomUUID().toString();
			
			public String getOid() {
				return Oid;				
			}
			
			public void disposing(EventObject arg0) {
			}

			public void statusChanged(final FeatureStateEvent status) {
				// The frame is read and classified in a system job, not in the callback itself;
				// the result reaches the UI only through asyncExec.
				Job eofficeWindowSetFocusJob = new Job("Editor Inplace Frame Job") { //$NON-NLS-1$

					public IStatus run(IProgressMonitor monitor) {
						try {
						
							// Expects State to be a PropertyValue array whose first value is an
							// Any wrapping the frame; any other shape throws and is caught below.
							PropertyValue[] properties = (PropertyValue[])status.State;
							Object obj = ((Any)properties[0].Value).getObject();
							final XFrame inplaceFrame = (XFrame)UnoRuntime.queryInterface(XFrame.class, obj);
							
							// A repeat of the current frame, including null followed by null,
							// changes nothing and fires no event.
							if (mInplaceFrame == inplaceFrame)
								return Status.CANCEL_STATUS;
												
							int oldInplaceDocumentType = inplaceDocumentType;
							
							if (inplaceFrame != null)
								inplaceDocumentType = getInplaceFrameType(inplaceFrame);
							
							mInplaceFrame = inplaceFrame;
							
							if (inplaceFrame == null)
								inplaceDocumentType = getInplaceFrameType(null);
								
							if (frameChangeListener != null) {
								// Example: leaving an embedded chart gives detail 4 and end 0,
								// while type carries the host document's type from the office
								// frame.
								final Event e = new Event();
								e.type = control.getOfficeFrame().getDocumentType();
								e.detail = oldInplaceDocumentType;
								e.end = (inplaceFrame==null)? getInplaceFrameType(null) : inplaceDocumentType; 
			
								Display.getDefault().asyncExec(new Runnable() {
									public void run() {
										frameChangeListener.handleEvent(e);
									}							
								});
								
							}
						} catch (Exception e) {
							// Failures are only printed; the job still reports OK_STATUS.
							e.printStackTrace();
						}
						
						return Status.OK_STATUS;
					}			
				};
				
				eofficeWindowSetFocusJob.setSystem(true);
				eofficeWindowSetFocusJob.schedule();
				
			}
			
		};
	}
		
		
	public void dispose()
	{
		control=null;
		frameChangeListener=null;
	}

	public void setFrameChangeListener(Listener frameChangeListener) {
		this.frameChangeListener = frameChangeListener;
	}

	public int getInplaceFrameType() {
		return inplaceDocumentType;
	}

	/**
	 * @return 0 unknown, 1 calc, 2 writer, 3 impress, 4 chart
	 */
	private static int getInplaceFrameType(XFrame inplaceFrame) {
		if (inplaceFrame == null)
			return 0;
		
		XModel model = inplaceFrame.getController().getModel();
		// Charts are tested first, through XChartDocument, before any service name is checked.
		if (null != UnoRuntime.queryInterface(XChartDocument.class, model)) {
			return 4;
		}
		XServiceInfo serviceinfo = (XServiceInfo) UnoRuntime.queryInterface(XServiceInfo.class, model);
		
		// A model without service info, or one that matches none of the three services, counts as
		// unknown (0).
		if (serviceinfo == null)
			return 0;
			
		if (serviceinfo.supportsService("com.sun.star.text.TextDocument")) { //$NON-NLS-1$
			// is WriterDocument
			return 2;
		} else if (serviceinfo.supportsService("com.sun.star.presentation.PresentationDocument")) { //$NON-NLS-1$
			// is Impress
			return 3;
		} else if (serviceinfo.supportsService("com.sun.star.sheet.SpreadsheetDocument")) { //$NON-NLS-1$
			// is Calc
			return 1;
		} else {
			return 0;
		}
	}
	

}
