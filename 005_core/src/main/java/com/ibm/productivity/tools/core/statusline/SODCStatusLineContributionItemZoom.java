/*
 * Places a zoom entry in the status line and uses it to drive the embedded office frame. fill
 * builds a bordered label inside a new composite and attaches a mouse listener. All later work
 * goes through that label and the rich document held by control. A mouse press while the frame's
 * current frame is its main frame calls fillOtherControls, which sets a fresh pop-up menu of five
 * zoom levels on the label; a press in any other frame disposes the label's menu instead.
 */
package com.ibm.productivity.tools.core.statusline;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.internal.core.OfficeCommand;
import com.ibm.productivity.tools.core.internal.core.RemoteOfficeFrame;

import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * 
 * status line item of zoom
 * 
 * */
public class SODCStatusLineContributionItemZoom extends
		SODCStatusLineContributionItem {

	public SODCStatusLineContributionItemZoom(String id, short width,
			short height, String txt, String tip, SuperODCControl c,
			IStatusLineManager statusLineManager) {
		super(id, width, height, txt, tip, c, statusLineManager);

	}

	@Override
	public void fill(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		m_label = new CLabel(composite, SWT.LEFT | SWT.SHADOW_IN);
		m_label.setSize(itemWidth, 20);
		// With no status text, the label gets itemWidth characters decoded from zero bytes with
		// the platform charset, so its text length still follows itemWidth.
		if (statusText == null) {
			byte[] blank = new byte[itemWidth];
			m_label.setText(new String(blank));
		} else {
			m_label.setText(statusText);
		}
		// Register Mouse Listener

		m_label.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent me) {
				try {
					// A rich document that is not a RemoteOfficeFrame raises ClassCastException
					// here, which the catch below prints; mouseDown has no such catch, so the same
					// failure there propagates.
					RemoteOfficeFrame officeFrm = ((RemoteOfficeFrame) control
							.getRichDocument());
					// Only the main frame runs the command numbered sid; a double-click while a
					// sub-frame is current does nothing.
					if (officeFrm.getMainFrame().equals(
							officeFrm.getCurrentFrame())) {
						OfficeCommand cmd = new OfficeCommand(sid);
						cmd.execute(officeFrm);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			public void mouseDown(MouseEvent me) {
				RemoteOfficeFrame officeFrm = ((RemoteOfficeFrame) control
						.getRichDocument());
				if (officeFrm.getMainFrame().equals(
						officeFrm.getCurrentFrame())) {
					fillOtherControls();
				} else {
					// me.widget is the label this listener was added to; disposing its menu means
					// no zoom menu shows outside the main frame.
					CLabel label = (CLabel) me.widget;
					if (label.getMenu() != null) {
						label.getMenu().dispose();
					}
				}
			}

			public void mouseUp(MouseEvent me) {
			}
		});
	}
	
	/** Fill Label menu
	 * 
	 * */
	public void fillOtherControls() {
		

		// A new menu is built on every call; setMenu at the end replaces whatever menu the label
		// had.
		Menu menu = new Menu(m_label.getShell(), SWT.POP_UP);
		final MenuItem contextItem200 = new MenuItem(menu, SWT.PUSH);
		contextItem200.setText("200%");
		final MenuItem contextItem150 = new MenuItem(menu, SWT.PUSH);
		contextItem150.setText("150%");
		final MenuItem contextItem100 = new MenuItem(menu, SWT.PUSH);
		contextItem100.setText("100%");
		final MenuItem contextItem75 = new MenuItem(menu, SWT.PUSH);
		contextItem75.setText("75%");
		final MenuItem contextItem50 = new MenuItem(menu, SWT.PUSH);
		contextItem50.setText("50%");

		SelectionListener commonSelectionListener = new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent arg0) {
			}

			public void widgetSelected(SelectionEvent selevt) {
				try {
					RemoteOfficeFrame officeFrm = ((RemoteOfficeFrame) control
							.getRichDocument());
					// One listener serves all five items, so the source widget is compared by
					// identity to find the level, e.g. the 75% item leads to setZoom(3, 75).
					if (selevt.widget == contextItem200) {
						officeFrm.setZoom((short) 3, (short) 200);
					} else if (selevt.widget == contextItem150) {
						officeFrm.setZoom((short) 3, (short) 150);
					} else if (selevt.widget == contextItem100) {
						officeFrm.setZoom((short) 3, (short) 100);
					} else if (selevt.widget == contextItem75) {
						officeFrm.setZoom((short) 3, (short) 75);
					} else if (selevt.widget == contextItem50) {
						officeFrm.setZoom((short) 3, (short) 50);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		contextItem200.addSelectionListener(commonSelectionListener);
		contextItem150.addSelectionListener(commonSelectionListener);
		contextItem100.addSelectionListener(commonSelectionListener);
		contextItem75.addSelectionListener(commonSelectionListener);
		contextItem50.addSelectionListener(commonSelectionListener);

		m_label.setMenu(menu);
	}
}
