/*
 * Adds mouse handling to the zoom status item. A double click runs the office command for the
 * item's id, and a mouse press builds a pop-up menu of fixed zoom percentages on the label. Both
 * act only when the document's main frame is its current frame. Choosing a menu entry sets that
 * percentage on the document through the same control.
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
 * a child class for contributing zoom to the statusline. the mouse event
 * listeners are added to the m_label.
 */
public class SODCStatusLineContributionItemZoom extends
		SODCStatusLineContributionItem {

	public SODCStatusLineContributionItemZoom(String id, short SODCSID,
			short itemWidth, String statusPrefix, String statusAppendix,
			SuperODCControl control,
			IStatusLineManager statusLineManager) {

		super(id, SODCSID, itemWidth, statusPrefix, statusAppendix, control,
				statusLineManager);
	}

	public void fill(Composite parent) {

		Composite c = new Composite(parent, SWT.NONE);
		CLabel label = new CLabel(c, SWT.LEFT | SWT.SHADOW_IN);
		label.setSize(itemWidth, 20);
		m_label = label;
		// Until a status arrives, the label gets placeholder text built from itemWidth zero bytes;
		// otherwise the last status text is shown again.
		if (statusText == null) {
			m_label.setText(new String(new byte[itemWidth]));
		} else {
			m_label.setText(statusText);
		}

		/**
		 * Register a MouseListener on the CLabel to run the zoom command on
		 * double click and to show the zoom menu on mouse down.
		 */
		m_label.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {
				OfficeCommand cmd = null;
				try {
					RemoteOfficeFrame office = (RemoteOfficeFrame)control.getRichDocument();
					// The command runs only when the main frame is the current frame; otherwise
					// the double click does nothing.
					if (office.getMainFrame().equals(office.getCurrentFrame())) {
						cmd = new OfficeCommand(sid);
						cmd.execute(office);
					}

				} catch (Exception ex) {
					// Failures are printed to standard error and not passed on.
					ex.printStackTrace();
				}
			}

			public void mouseDown(MouseEvent e) {
				RemoteOfficeFrame office = (RemoteOfficeFrame)control.getRichDocument();
				// A new menu is built on each press; when another frame is current, any menu
				// already on the label is disposed so none is offered.
				if (office.getMainFrame().equals(office.getCurrentFrame())) {
					fillOtherControls();
				} else {
					Menu menu = ((CLabel) e.widget).getMenu();
					if (menu != null) {
						menu.dispose();
					}
				}
			}

			public void mouseUp(MouseEvent e) {
			}
		});
	}

	/**
	 * fill the menu items for zoom factors..
	 *  
	 */
	public void fillOtherControls() {

		// The menu belongs to the label's shell and is attached to the label at the end, not
		// opened here.
		Menu contextMenu = new Menu(m_label.getShell(), SWT.POP_UP);

		final MenuItem contextItem200 = new MenuItem(contextMenu, SWT.PUSH);
		contextItem200.setText("200%");

		final MenuItem contextItem150 = new MenuItem(contextMenu, SWT.PUSH);
		contextItem150.setText("150%");

		final MenuItem contextItem100 = new MenuItem(contextMenu, SWT.PUSH);
		contextItem100.setText("100%");

		final MenuItem contextItem75 = new MenuItem(contextMenu, SWT.PUSH);
		contextItem75.setText("75%");

		final MenuItem contextItem50 = new MenuItem(contextMenu, SWT.PUSH);
		contextItem50.setText("50%");

		// One listener serves all five items and tells them apart by widget identity; for example,
		// choosing "75%" calls setZoom with 3 and 75.
		SelectionListener sl = new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				try {
					RemoteOfficeFrame office = (RemoteOfficeFrame)control.getRichDocument();
					if (e.widget == contextItem200) {
						office.setZoom((short) 3,(short)200);
					} else if (e.widget == contextItem150) {
						office.setZoom((short) 3,(short)150);
					} else if (e.widget == contextItem100) {
						office.setZoom((short) 3,(short)100);
					} else if (e.widget == contextItem75) {
						office.setZoom((short) 3,(short)75);
					} else if (e.widget == contextItem50) {
						office.setZoom((short) 3,(short)50);
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}

			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		};

		contextItem200.addSelectionListener(sl);
		contextItem150.addSelectionListener(sl);
		contextItem100.addSelectionListener(sl);
		contextItem75.addSelectionListener(sl);
		contextItem50.addSelectionListener(sl);

		// Replaces the label's menu with the new one.
		m_label.setMenu(contextMenu);
	}

}
