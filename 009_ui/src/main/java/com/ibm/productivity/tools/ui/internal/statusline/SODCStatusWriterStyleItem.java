/*
 * Shows the page style name reported by the office in a status-bar label and lets the user apply
 * another page style from it. The status listener takes the state's string as the style name, puts
 * it into the tooltip resource and updates the label on the UI thread. While the office's main
 * frame is current, a left double-click runs the item's own command, and each press rebuilds a
 * context menu of nine style names. Picking a name sends command 5552 with that name and a family
 * value.
 */
package com.ibm.productivity.tools.ui.internal.statusline;

import com.ibm.productivity.tools.ui.internal.core.InternalConstants;
import com.ibm.productivity.tools.ui.internal.core.OfficeCommand;
import com.ibm.productivity.tools.ui.internal.core.RemoteOfficeFrame;
import com.ibm.productivity.tools.ui.internal.core.Util;
import com.ibm.productivity.tools.ui.viewer.RichDocumentViewer;
import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.sun.star.frame.FeatureStateEvent;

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

public class SODCStatusWriterStyleItem extends SODCAbstractControlContribution{
	private static Logger logger = Logger.getLogger(SODCStatusWriterStyleItem.class.getPackage().getName());
	CLabel label = null;
	/**
	 * Label text and tooltip, shared by createControl and the status listener. The label starts as
	 * blank padding.
	 */
	String status = this.status != null ? this.status : "            ";
    String text = this.text != null ? this.text : ""; 	

    public SODCStatusWriterStyleItem(String id, RichDocumentViewer viewer) {
		super(id, InternalConstants.SID_SWSTYLE, viewer);
	}	
	
	protected Control createControl(Composite parent) {
		label = new CLabel(parent, SWT.LEFT|SWT.SHADOW_IN);
		label.setSize(300,  20);
		label.setText(status);
		label.setToolTipText(text);
		
		label.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {
				// The frame check runs inside the blocking runnable, so every left double-click
				// enters the helper. The command is skipped there when another frame is current.
				if (e.button == 1) {
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							final RemoteOfficeFrame office = getRemoteOfficeFrame();
							Util.runBlockingMethodWithUIInteraction(
									viewer.getRichDocumentControl(),
									new Runnable() {
										public void run() {
											if (office.getMainFrame().equals(office.getCurrentFrame())) {
												new OfficeCommand(sid).execute(office);
											}
										}
									});
						}
					});
				}
			}

			// A press while the main frame is current replaces the label's menu with a fresh one.
			// Otherwise any existing menu is disposed, so no style choices remain for other
			// frames.
			public void mouseDown(MouseEvent e) {
				final RemoteOfficeFrame office = getRemoteOfficeFrame();
				if (office.getMainFrame().equals(office.getCurrentFrame())) {
					fillOtherControls();
				} else {
					Menu menu = ((CLabel)e.widget).getMenu();
					if (menu != null) {
						menu.dispose();
					}
				}
			}

			public void mouseUp(MouseEvent e) {
			}
			
		});
		return label;
	}
	
	/**
	 * Nine entries, labelled from resources, share one listener that tells them apart by identity.
	 * The menu is set on the label only after all of them are wired.
	 */
	public void fillOtherControls() {
		
		// Create context menu.
        Menu contextMenu = new Menu(label.getShell(), SWT.POP_UP);
	       
        MenuItem contextItemDefault = new MenuItem(contextMenu, SWT.POP_UP);
        contextItemDefault.setText(getResourceString("statusbar.writer.styleDefault"));
		MenuItem contextItemFirstPage = new MenuItem(contextMenu, SWT.POP_UP);
		contextItemFirstPage.setText(getResourceString("statusbar.writer.styleFirstPage"));
		MenuItem contextItemLeftPage = new MenuItem(contextMenu, SWT.POP_UP);
		contextItemLeftPage.setText(getResourceString("statusbar.writer.styleLeftPage"));
		MenuItem contextItemRightPage = new MenuItem(contextMenu, SWT.POP_UP);
		contextItemRightPage.setText(getResourceString("statusbar.writer.styleRightPage"));
		MenuItem contextItemEnvelope = new MenuItem(contextMenu, SWT.POP_UP);
		contextItemEnvelope.setText(getResourceString("statusbar.writer.styleEnvelope"));
		MenuItem contextItemIndex = new MenuItem(contextMenu, SWT.POP_UP);
		contextItemIndex.setText(getResourceString("statusbar.writer.styleIndex"));
		MenuItem contextItemHTML = new MenuItem(contextMenu, SWT.POP_UP);
		contextItemHTML.setText(getResourceString("statusbar.writer.styleHTML"));
		MenuItem contextItemFootnote = new MenuItem(contextMenu, SWT.POP_UP);
		contextItemFootnote.setText(getResourceString("statusbar.writer.styleFootnote"));
	    MenuItem contextItemEndnote = new MenuItem(contextMenu, SWT.POP_UP);
	    contextItemEndnote.setText(getResourceString("statusbar.writer.styleEndnote"));
			
		// Add Selectionlistener.
	    SelectionListener sl = new SelectionListener() {

			// The selected entry picks a fixed literal style name, passed as the Template argument
			// together with a Family argument of 8. If no entry matches, the empty name is still
			// sent. A failure is logged as a warning with its message only.
			public void widgetSelected(SelectionEvent e) {
				try {
					final RemoteOfficeFrame office = getRemoteOfficeFrame();
					String strTemplate = new String();
					if (e.widget == contextItemDefault) {	
						strTemplate = "Default";
					}
					else if (e.widget == contextItemFirstPage) {
						strTemplate = "First Page";
					}
					else if (e.widget == contextItemLeftPage) {
						strTemplate = "Left Page";
					}
					else if (e.widget == contextItemRightPage) {
						strTemplate = "Right Page";
					}
					else if (e.widget == contextItemEnvelope) {
						strTemplate = "Envelope";
					}
					else if (e.widget == contextItemIndex) {
						strTemplate = "Index";
					}
					else if (e.widget == contextItemHTML) {
						strTemplate = "HTML";
					}
					else if (e.widget == contextItemFootnote) {
						strTemplate = "Footnote";
					}
					else if (e.widget == contextItemEndnote) {
						strTemplate = "Endnote";
					}
					OfficeCommand cmd = new OfficeCommand((short)5552);
					cmd.appendParameter("Template", strTemplate);
					cmd.appendParameter("Family", new Short((short)8));
					cmd.execute(office);		
					
				} catch (Exception exception) {
                    logger.log(Level.WARNING, exception.getMessage());
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
			
		};
		contextItemDefault.addSelectionListener(sl);
		contextItemFirstPage.addSelectionListener(sl);
		contextItemLeftPage.addSelectionListener(sl);
		contextItemRightPage.addSelectionListener(sl);
		contextItemEnvelope.addSelectionListener(sl);
		contextItemIndex.addSelectionListener(sl);
		contextItemHTML.addSelectionListener(sl);
		contextItemFootnote.addSelectionListener(sl);
		contextItemEndnote.addSelectionListener(sl);

		label.setMenu(contextMenu);	
	}	
	
	public void fill(SCoolBar parent, int index) {
		
	}		

	@Override
	public AbstractStatusListener createStatusListener() {
		AbstractStatusListener listener = new AbstractStatusListener(this) {	
            public void statusChanged(FeatureStateEvent event) {
            	status = "";
            	if (event.State != null) {
            		// A null state leaves the name empty, so the tooltip's placeholder is filled
            		// with nothing.
            		status = event.State.toString();
            	}
            	// For the marker the fields are reset and the method returns before the UI update,
            	// so the label keeps its old text until another event arrives.
            	if(status.compareTo("Any[Type[void], null]") == 0)
            	{
	                status = "            ";
	                text = "";
	                return;
                }else{
	                // Every $(ARG1) in the tooltip resource becomes the style name.
	                text = getResourceString("statusbar.writer.styleTip");
	                // The style name is quoted, so a '$' or '\' in it is copied literally.
	                text = text.replaceAll("\\$\\(ARG1\\)", Matcher.quoteReplacement(status));
            	}
            	// Blocks until the UI thread applies both texts. The checks skip a label not yet
            	// created or already disposed.
            	Display.getDefault().syncExec(new Runnable() {
					public void run() {
						if(label != null && !label.isDisposed()) {
							label.setText(status);
		            		label.setToolTipText(text);
		            	}
					}
				});
            }
        };
        return listener;
	}
	
}
