/*
 * Shows the spreadsheet quick-calculation result in a status bar label and lets the user pick
 * which function the office computes for it. Each mouse press on the label in the main frame
 * builds a new popup menu of functions and attaches it to the label. Choosing an entry sends
 * command 10423 with a StatusBarFunc code. The status listener then receives the result, stores it
 * in the status and text fields, and refreshes the label on the UI thread.
 */
package com.ibm.productivity.tools.ui.internal.statusline;

import com.ibm.productivity.tools.ui.internal.core.InternalConstants;
import com.ibm.productivity.tools.ui.internal.core.OfficeCommand;
import com.ibm.productivity.tools.ui.internal.core.RemoteOfficeFrame;
import com.ibm.productivity.tools.ui.viewer.RichDocumentViewer;
import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.sun.star.frame.FeatureStateEvent;
import com.sun.star.lang.EventObject;

import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class SODCStatusQuickCalculationItem extends SODCAbstractControlContribution {

	private static Logger logger = Logger.getLogger(SODCStatusQuickCalculationItem.class
			.getPackage().getName());

	CLabel label = null;

	/**
	 * Field initializers run after the superclass constructor, so a status set during it is kept;
	 * otherwise blanks.
	 */
	String status = this.status != null ? this.status : "        ";

	String text = this.text != null ? this.text : "";

	public SODCStatusQuickCalculationItem(String id, RichDocumentViewer viewer) {
		super(id, InternalConstants.SID_QUICK_CALCULATION, viewer);
	}

	protected Control createControl(Composite parent) {
		label = new CLabel(parent, SWT.LEFT | SWT.SHADOW_IN);
		label.setSize(300, 20);
		label.setText(status);
		label.setToolTipText(text);
		label.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent arg0) {

			}

			public void mouseDown(MouseEvent arg0) {
				// In another frame the label's menu is disposed so no function menu pops up there;
				// in the main frame a fresh menu replaces the attached one on each press.
				RemoteOfficeFrame office = getRemoteOfficeFrame();
				if (office.getMainFrame().equals(office.getCurrentFrame())) {
					fillOtherControls();
				} else {
					Menu menu = ((CLabel) arg0.widget).getMenu();
					if (menu != null) {
						menu.dispose();
					}
				}

			}

			public void mouseUp(MouseEvent arg0) {

			}
		});
		return label;
	}

	/**
	 * Builds seven entries that share one selection listener, which tells them apart by comparing
	 * the event widget with each item.
	 */
	public void fillOtherControls() {

		Menu contextMenu = new Menu(label.getShell(), SWT.POP_UP);

		MenuItem contextItemAverage = new MenuItem(contextMenu, SWT.POP_UP);
		contextItemAverage.setText(getResourceString("statusbar.spreadsheet.functionAverage"));

		MenuItem contextItemCountA = new MenuItem(contextMenu, SWT.POP_UP);
		contextItemCountA.setText(getResourceString("statusbar.spreadsheet.functionCountA"));

		MenuItem contextItemCount = new MenuItem(contextMenu, SWT.POP_UP);
		contextItemCount.setText(getResourceString("statusbar.spreadsheet.functionCount"));

		MenuItem contextItemMaximum = new MenuItem(contextMenu, SWT.POP_UP);
		contextItemMaximum.setText(getResourceString("statusbar.spreadsheet.functionMaximum"));

		MenuItem contextItemMinimum = new MenuItem(contextMenu, SWT.POP_UP);
		contextItemMinimum.setText(getResourceString("statusbar.spreadsheet.functionMinimum"));

		MenuItem contextItemSum = new MenuItem(contextMenu, SWT.POP_UP);
		contextItemSum.setText(getResourceString("statusbar.spreadsheet.functionSum"));

		MenuItem contextItemNone = new MenuItem(contextMenu, SWT.POP_UP);
		contextItemNone.setText(getResourceString("statusbar.spreadsheet.functionNone"));

		SelectionListener sl = new SelectionListener() {
			public void widgetSelected(SelectionEvent arg0) {
				try {
					final RemoteOfficeFrame office = getRemoteOfficeFrame();
					// Codes are None 0, Average 1, Count 2, CountA 3, Maximum 4, Minimum 5 and Sum
					// 9, with 9 also the fallback. None matches none of the later branches, so its
					// 0 is kept; picking Maximum sends StatusBarFunc 4.
					short nFunc = 9;
					if (arg0.widget == contextItemNone) {
						nFunc = 0;
					}
					if (arg0.widget == contextItemAverage) {
						nFunc = 1;
					} else if (arg0.widget == contextItemCount) {
						nFunc = 2;
					} else if (arg0.widget == contextItemCountA) {
						nFunc = 3;
					} else if (arg0.widget == contextItemMaximum) {
						nFunc = 4;
					} else if (arg0.widget == contextItemMinimum) {
						nFunc = 5;
					} else if (arg0.widget == contextItemSum) {
						nFunc = 9;
					}
					OfficeCommand cmd = new OfficeCommand((short) 10423);
					cmd.appendParameter("StatusBarFunc", new Short(nFunc));
					cmd.execute(office);
				} catch (Exception e) {
					// Any failure building or sending the command is only logged, and the menu
					// stays usable.
					logger.log(Level.WARNING, e.getMessage());
				}
			}

			public void widgetDefaultSelected(SelectionEvent arg0) {

			}
		};

		contextItemAverage.addSelectionListener(sl);
		contextItemCountA.addSelectionListener(sl);
		contextItemCount.addSelectionListener(sl);
		contextItemMaximum.addSelectionListener(sl);
		contextItemMinimum.addSelectionListener(sl);
		contextItemSum.addSelectionListener(sl);
		contextItemNone.addSelectionListener(sl);

		// Attaching the menu to the label is what makes it pop up on the current press.
		label.setMenu(contextMenu);
	}

	public void fill(SCoolBar parent, int index) {

	}

	public AbstractStatusListener createStatusListener() {
		AbstractStatusListener listener = new AbstractStatusListener(this) {

			public void statusChanged(FeatureStateEvent arg0) {

				status = "";
				if (arg0.State != null) {
					status = arg0.State.toString();
				}
				// A void value becomes blanks. The tooltip is rebuilt from the template in every
				// case, so clearing text here has no lasting effect, and a null State leaves an
				// empty status.
				if (status.compareTo("Any[Type[void], null]") == 0) {
					status = "                ";
					text = "";
				}
				text = getResourceString("statusbar.spreadsheet.quickcalculationTip");
				// The result text is quoted, so '$' and '\' in it are taken literally.
				text = text.replaceAll("\\$\\(ARG1\\)", Matcher.quoteReplacement(status));

				// Unlike the presentation items, the label is refreshed for every event, including
				// the void one.
				Display.getDefault().syncExec(new Runnable() {
					public void run() {
						if (label != null && !label.isDisposed()) {
							label.setText(status);
							label.setToolTipText(text);
						}
					}
				});
			}

			// Overrides the inherited disposing with a no-op, so the label and fields are left as
			// they are.
			@Override
			public void disposing(EventObject arg0) {

			}
		};
		return listener;
	}

}
