/*
 * Shows a selection size in a status-bar label, formatted in the measurement unit configured for
 * the current document type, and runs the item's command on a left double click. The listener from
 * createStatusListener turns each Size state into a localized caption and tooltip, stores them in
 * the status and text fields, then pushes them to the label on the display thread. Unit lookup
 * reads office configuration through SODCConfigSettings, and that settings object stays in a field
 * between events. createControl shows the stored status only if it starts with the localized
 * height prefix; otherwise it shows a blank caption.
 */
package com.ibm.productivity.tools.ui.internal.statusline;

import com.ibm.productivity.tools.ui.internal.core.InternalConstants;
import com.ibm.productivity.tools.ui.internal.core.OfficeCommand;
import com.ibm.productivity.tools.ui.internal.core.RemoteOfficeFrame;
import com.ibm.productivity.tools.ui.internal.core.Util;
import com.ibm.productivity.tools.ui.viewer.RichDocumentViewer;
import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.ibm.productivity.tools.core.preferences.SODCConfigSettings;
import com.sun.star.awt.Size;
import com.sun.star.frame.FeatureStateEvent;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class SODCStatusSizeItem extends SODCAbstractControlContribution {

	/** Logger. */
	private static Logger logger = Logger.getLogger(SODCStatusSizeItem.class.getPackage().getName());

	CLabel label = null;

	/**
	 * Keeps any value assigned before field initializers run; otherwise it starts as ten spaces,
	 * which fails the prefix test in createControl.
	 */
	String status = this.status != null ? this.status : "          "; //$NON-NLS-1$

	String text = this.text != null ? this.text : ""; //$NON-NLS-1$

	/**
	 * Rebuilt on every Size event from the unit found at that point, and used only within that
	 * event.
	 */
	private MetricFormatter metricFormatter;

	/**
	 * Assigned for document types 1 to 3 and kept afterwards, so an event for any other type
	 * reuses the last configuration read; before any such read it is null.
	 */
	private SODCConfigSettings configSettings;

	/**
	 * SODCStatusSizeItem constructor.
	 *
	 * @param sid
	 * @param viewer
	 */
	public SODCStatusSizeItem(String sid, RichDocumentViewer viewer) {
		super(sid, InternalConstants.SID_SIZE,viewer);
	}

	protected Control createControl(Composite parent) {
		label = new CLabel(parent,SWT.LEFT | SWT.SHADOW_IN);
		label.setSize(300, 20);

		// A status still holding blank or void text fails this prefix test, so the label opens
		// with ten spaces and the blank-size tooltip.
		if (!status.startsWith(getResourceString("statusbar.writer.sizeHPrefix"))) {
			label.setText("          "); //$NON-NLS-1$
			label.setToolTipText(getResourceString("statusbar.writer.sizeBlankTip")); //$NON-NLS-1$
		}
		else {
			label.setText(status);
			label.setToolTipText(text);
		}

		// Size label mouse listener
		label.addMouseListener(new MouseListener() {

			// Only a left double click acts, and the command built from sid runs only when the
			// main frame equals the current frame.
			public void mouseDoubleClick(MouseEvent e) {
				if (e.button == 1) {
					Display.getDefault().syncExec(new Runnable() {

						public void run() {

							final RemoteOfficeFrame office = getRemoteOfficeFrame();
							Util.runBlockingMethodWithUIInteraction(viewer.getRichDocumentControl(),new Runnable() {

								public void run() {
									if (office.getMainFrame().equals(office.getCurrentFrame())) {
										OfficeCommand officeCommand = new OfficeCommand(sid);
										officeCommand.execute(office);
									}
								}
							});
						}

					});
				}
			}

			public void mouseDown(MouseEvent e) {

			}

			public void mouseUp(MouseEvent e) {

			}

		});
		return label;
	}

	public void fill(SCoolBar parent, int orientation) {

	}

	public AbstractStatusListener createStatusListener() {

		AbstractStatusListener listener = new AbstractStatusListener(this) {

			public void statusChanged(FeatureStateEvent event) {

				// Starts from the void text so that a null State takes the blank branch below.
				status = "Any[Type[void], null]"; //$NON-NLS-1$
				if (event.State != null) {
					status = event.State.toString();
				}

				// The type is tested through the string form of State before the cast to Size.
				if (status.compareTo("Any[Type[void], null]") != 0 && status.startsWith(new String("com.sun.star.awt.Size"))) { //$NON-NLS-1$ //$NON-NLS-2$

					Size oSize = (Size) event.State;
					String sHeight = ""; //$NON-NLS-1$
					String sWidth = ""; //$NON-NLS-1$
					String sUnit = ""; //$NON-NLS-1$
					try {

						// Writer (1) reads the MeasureUnit key and formats with bTwip true; Calc
						// (2) and Impress (3) read the NonMetric key and keep bTwip false.
						int docType = getRemoteOfficeFrame().getDocumentType();
						int nMetric;
						boolean bTwip = false;
	                    // 1 = Writer, 2 = Calc, 3 = Impress
	                    switch (docType) {
	                    case 1:
	                        configSettings = new SODCConfigSettings("/org.openoffice.Office.Writer");
	                        nMetric = (Integer) configSettings.getPropertyValue("Layout/Other/MeasureUnit");
	                        bTwip = true;
	                        break;
	                    case 2:
	                        configSettings = new SODCConfigSettings("/org.openoffice.Office.Calc");
	                        nMetric = (Integer) configSettings.getPropertyValue("Layout/Other/MeasureUnit/NonMetric");
	                        break;
	                    case 3:
	                        configSettings = new SODCConfigSettings("/org.openoffice.Office.Impress");
	                        nMetric = (Integer) configSettings.getPropertyValue("Layout/Other/MeasureUnit/NonMetric");
	                        break;
	                    default:
	                        // Any other type reuses configSettings from an earlier event; without
	                        // one, it throws, and the catch leaves unit, height and width as empty
	                        // strings.
	                        if (configSettings == null) {
	                            throw new com.sun.star.uno.Exception("No configuration settings for document type " + docType); //$NON-NLS-1$
	                        }
	                        nMetric = (Integer) configSettings.getPropertyValue("Layout/Other/MeasureUnit/NonMetric");
	                        break;
	                    }

						// nMetric is an id looked up in FieldUnitTable; the resulting unit
						// supplies both the unit name used for ARG0 and the formatter.
						FieldUnit unit = FieldUnitTable.getValueById(nMetric);
						sUnit = unit.getMeasureName();
						metricFormatter = new MetricFormatter(unit);

						// Because bTwip is true only for Writer, the same Size numbers can format
						// differently there than in Calc or Impress.
						sHeight = metricFormatter.FormatUnit_ForStatusBar(oSize.Height, unit, bTwip);
						sWidth = metricFormatter.FormatUnit_ForStatusBar(oSize.Width, unit, bTwip);
					}
					catch (com.sun.star.uno.Exception e) {
						// After a failure, the strings keep whatever was set before it, possibly
						// all empty, and the texts below are still built from them.
						logger.log(Level.WARNING, e.getMessage());
					}

					// Build the size text from the property file
					status = getResourceString("statusbar.writer.size"); //$NON-NLS-1$
					// ARG0 becomes the unit name, ARG1 the height and ARG2 the width, each
					// replaced everywhere it appears in the template.
					status = status.replaceAll("\\$\\(ARG0\\)", sUnit); //$NON-NLS-1$
					status = status.replaceAll("\\$\\(ARG1\\)", sHeight); //$NON-NLS-1$
					status = status.replaceAll("\\$\\(ARG2\\)", sWidth); //$NON-NLS-1$

					text = getResourceString("statusbar.writer.sizeTip"); //$NON-NLS-1$
					text = text.replaceAll("\\$\\(ARG0\\)", sUnit); //$NON-NLS-1$
					text = text.replaceAll("\\$\\(ARG1\\)", sHeight); //$NON-NLS-1$
					text = text.replaceAll("\\$\\(ARG2\\)", sWidth); //$NON-NLS-1$

					Display.getDefault().syncExec(new Runnable() {

						public void run() {

							if (label != null && !label.isDisposed()) {
								label.setText(status);
								label.setToolTipText(text);
							}
						}
					});
				}

				else {
					// Any state that is not a Size, including void or null, stores eight spaces
					// with the blank-size tooltip and pushes them to the label at once.
					status = "        "; //$NON-NLS-1$
					text = getResourceString("statusbar.writer.sizeBlankTip"); //$NON-NLS-1$
					Display.getDefault().syncExec(new Runnable() {

						public void run() {

							if (label != null && !label.isDisposed()) {
								label.setText(status);
								label.setToolTipText(text);
							}
						}
					});
				}
			}
		};

		return listener;
	}
}
