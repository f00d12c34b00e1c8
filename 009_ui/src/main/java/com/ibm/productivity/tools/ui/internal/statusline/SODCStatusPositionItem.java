/*
 * Shows the position reported by the office in a status bar label, formatted in the user's measure
 * unit, and dispatches the item's command on a left double-click. createControl builds the label
 * from the stored status and tooltip. The listener from createStatusListener rewrites both fields
 * on every feature-state event and then pushes them into the label on the UI thread. The status
 * and text fields are shared between the two, so an event that arrives before the label exists
 * still sets what createControl will show. The measure unit settings object is kept across events
 * and reused for document types without their own case.
 */
package com.ibm.productivity.tools.ui.internal.statusline;

import com.ibm.productivity.tools.ui.internal.core.InternalConstants;
import com.ibm.productivity.tools.ui.internal.core.OfficeCommand;
import com.ibm.productivity.tools.ui.internal.core.RemoteOfficeFrame;
import com.ibm.productivity.tools.ui.internal.core.Util;
import com.ibm.productivity.tools.ui.viewer.RichDocumentViewer;
import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.ibm.productivity.tools.core.preferences.SODCConfigSettings;
import com.sun.star.awt.Point;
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

public class SODCStatusPositionItem extends SODCAbstractControlContribution {

	private static Logger logger = Logger.getLogger(SODCStatusPositionItem.class
			.getPackage().getName());

	CLabel label = null;

	/**
	 * Field initializers run after the superclass constructor, so a value stored in status while
	 * that constructor ran is kept; otherwise the label starts as blanks.
	 */
	String status = this.status != null ? this.status : "         ";

	String text = this.text != null ? this.text : "";

	private MetricFormatter metricFormatter;

	private SODCConfigSettings configSettings;

	public SODCStatusPositionItem(String id, RichDocumentViewer viewer) {
		super(id, InternalConstants.SID_POSITION, viewer);
	}

	protected Control createControl(Composite parent) {
		label = new CLabel(parent, SWT.LEFT | SWT.SHADOW_IN);
		label.setSize(300, 20);
		// A status that does not start with the X prefix from the resources, such as the initial
		// blanks, is shown as blanks with the blank tooltip.
		if (!status.startsWith(getResourceString("statusbar.writer.positionXPrefix"))) {
			label.setText("           ");
			label.setToolTipText(getResourceString("statusbar.writer.positionBlankTip"));
		} else {
			label.setText(status);
			label.setToolTipText(text);
		}
		label.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent arg0) {
				if (arg0.button == 1) {
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							final RemoteOfficeFrame office = getRemoteOfficeFrame();

							// The command runs only while the main frame is the current frame, so
							// a double-click while another frame is active does nothing.
							Util.runBlockingMethodWithUIInteraction(viewer
									.getRichDocumentControl(), new Runnable() {
								public void run() {
									if (office.getMainFrame().equals(office
											.getCurrentFrame()))
										new OfficeCommand(sid).execute(office);
								}
							});
						}
					});

				}

			}

			public void mouseDown(MouseEvent arg0) {

			}

			public void mouseUp(MouseEvent arg0) {

			}
		});
		return label;
	}

	/**
	 * Left empty, so filling an SCoolBar with this item adds nothing; the label is made only by
	 * createControl.
	 */
	public void fill(SCoolBar parent, int index) {

	}

	public AbstractStatusListener createStatusListener() {
		AbstractStatusListener listener = new AbstractStatusListener(this) {

			public void statusChanged(FeatureStateEvent arg0) {

				// Starts from the string form of an empty UNO value, so a null State takes the
				// blank branch below.
				status = "Any[Type[void], null]";
				if (arg0.State != null)
					status = arg0.State.toString();
				// Only a State whose string form names com.sun.star.awt.Point is cast to Point;
				// anything else blanks the label.
				if (status.compareTo("Any[Type[void], null]") != 0
						&& status.startsWith(new String(
								"com.sun.star.awt.Point"))) {
					Point oPos = (Point) arg0.State;

					String strPosX = "";
					String strPosY = "";
					String strUnit = "";

					// get size unit and format for status bar
					try {
						boolean bTwip = false;
						int nMetric;

						// get the number of the FieldUnit according to the
						// document type
						int docType = getRemoteOfficeFrame().getDocumentType();
						// Writer reads its plain measure unit key and formats in twips, while Calc
						// and Impress read the NonMetric key. Any other type reuses the settings
						// object left by an earlier event, and with none yet it throws.
						switch (docType) {
						case 1:
							configSettings = new SODCConfigSettings(
									"/org.openoffice.Office.Writer");
							nMetric = (Integer) configSettings
									.getPropertyValue("Layout/Other/MeasureUnit");
							bTwip = true;
							break;
						case 2:
							configSettings = new SODCConfigSettings(
									"/org.openoffice.Office.Calc");
							nMetric = (Integer) configSettings
									.getPropertyValue("Layout/Other/MeasureUnit/NonMetric");
							break;
						case 3:
							configSettings = new SODCConfigSettings(
									"/org.openoffice.Office.Impress");
							nMetric = (Integer) configSettings
									.getPropertyValue("Layout/Other/MeasureUnit/NonMetric");
							break;
						default:
							if (configSettings == null)
								throw new com.sun.star.uno.Exception(
										"No measure unit settings available");
							nMetric = (Integer) configSettings
									.getPropertyValue("Layout/Other/MeasureUnit/NonMetric");
						}

						FieldUnit eUnit = FieldUnitTable.getValueById(nMetric);

						strUnit = eUnit.getMeasureName();
						metricFormatter = new MetricFormatter(eUnit);
						strPosX = metricFormatter
								.FormatUnit_ForStatusBar(oPos.X, eUnit, bTwip);
						strPosY = metricFormatter
								.FormatUnit_ForStatusBar(oPos.Y, eUnit, bTwip);

					} catch (com.sun.star.uno.Exception e) {
						// On failure the unit and both coordinates stay empty, so the label still
						// gets the template with blank placeholders.
						logger.log(Level.WARNING, e.getMessage());
					}

					// $(ARG0), $(ARG1) and $(ARG2) are replaced by the unit name and the formatted
					// X and Y, so a template "$(ARG1) / $(ARG2) $(ARG0)" with X 1.50, Y 2.00 and
					// unit cm becomes "1.50 / 2.00 cm".
					status = getResourceString("statusbar.writer.position");
					status = status.replaceAll("\\$\\(ARG0\\)", strUnit);
					status = status.replaceAll("\\$\\(ARG1\\)", strPosX);
					status = status.replaceAll("\\$\\(ARG2\\)", strPosY);

					text = getResourceString("statusbar.writer.positionTip");
					text = text.replaceAll("\\$\\(ARG0\\)", strUnit);
					text = text.replaceAll("\\$\\(ARG1\\)", strPosX);
					text = text.replaceAll("\\$\\(ARG2\\)", strPosY);

					// The label is changed on the UI thread and only while it exists and is not
					// disposed, because events can arrive before createControl or after the label
					// is gone.
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							if (label != null && !label.isDisposed()) {
								label.setText(status);
								label.setToolTipText(text);
							}
						}
					});
				} else {
					// Non-point states show blanks with the blank tooltip, the same look
					// createControl gives an unset status.
					status = "         ";
					text = getResourceString("statusbar.writer.positionBlankTip");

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
