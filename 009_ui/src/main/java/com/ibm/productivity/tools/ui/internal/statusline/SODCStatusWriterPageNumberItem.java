/*
 * Shows the writer page status reported by the office in a status-bar label and offers page
 * navigation from it. The listener from createStatusListener takes each state event, builds the
 * label text and a tooltip filled with the numbers found in it, and pushes both to the label on
 * the UI thread. The mouse handlers act only while the office's main frame is its current frame.
 * There, a left double-click runs this item's own command, and a press rebuilds a context menu
 * whose entries repeat slot commands through MultipleExecute.
 */
package com.ibm.productivity.tools.ui.internal.statusline;

import com.ibm.productivity.tools.ui.internal.core.InternalConstants;
import com.ibm.productivity.tools.ui.internal.core.OfficeCommand;
import com.ibm.productivity.tools.ui.internal.core.RemoteOfficeFrame;
import com.ibm.productivity.tools.ui.internal.core.Util;
import com.ibm.productivity.tools.ui.viewer.RichDocumentViewer;
import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.sun.star.frame.FeatureStateEvent;
import com.sun.star.lang.EventObject;

import java.util.logging.Level;
import java.util.logging.Logger;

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

public class SODCStatusWriterPageNumberItem extends SODCAbstractControlContribution {		
	private static Logger logger = Logger.getLogger(SODCStatusWriterPageNumberItem.class.getPackage().getName());
    /**
     * Stays null until createControl runs, so the status update checks it before writing.
     */
    CLabel label = null;
    /**
     * Label text, with its tooltip on the next line. statusChanged overwrites both, and
     * createControl shows whatever they hold when the label is built.
     */
    String status = this.status != null ? this.status : "     ";
    String text = this.text != null ? this.text : "";
    
    public SODCStatusWriterPageNumberItem(String id, RichDocumentViewer viewer) {
		super(id, InternalConstants.SID_SWPAGESTATUS, viewer); 
	}		

	protected Control createControl(Composite parent) {
		label = new CLabel(parent, SWT.LEFT|SWT.SHADOW_IN);
		label.setSize(300,  20);
		label.setText(status);
		label.setToolTipText(text);
      	label.addMouseListener(new MouseListener() {	
			public void mouseDoubleClick(MouseEvent e) {
				// Only the first button acts. The command goes through the blocking helper with
				// the document control, and only when the main frame is current.
				if (e.button == 1) {
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							final RemoteOfficeFrame office = getRemoteOfficeFrame();
							if (office.getMainFrame().equals(office.getCurrentFrame())) {
								Util.runBlockingMethodWithUIInteraction(
										viewer.getRichDocumentControl(),
										new Runnable() {
											public void run() {
												new OfficeCommand(sid).execute(office);
											}
										});
							}
						}
					});
				}
			}

			// While the main frame is current, each press builds a fresh menu and sets it on the
			// label. Otherwise any menu already on the label is disposed, so no navigation is
			// offered for other frames.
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
	 * Eight entries, labelled from resources, share one selection listener, which tells them apart
	 * by identity. The finished menu replaces the label's previous one.
	 */
	public void fillOtherControls() {
		
		// Create context menu.
        Menu contextMenu = new Menu(label.getShell(), SWT.POP_UP);
	       
        MenuItem contextItemFirst = new MenuItem(contextMenu, SWT.POP_UP);
        contextItemFirst.setText(getResourceString("statusbar.writer.pageFirst"));
		MenuItem contextItem5Back = new MenuItem(contextMenu, SWT.POP_UP);
		contextItem5Back.setText(getResourceString("statusbar.writer.page5Back"));
		MenuItem contextItem3Back = new MenuItem(contextMenu, SWT.POP_UP);
		contextItem3Back.setText(getResourceString("statusbar.writer.page3Back"));
		MenuItem contextItemPrevious = new MenuItem(contextMenu, SWT.POP_UP);
		contextItemPrevious.setText(getResourceString("statusbar.writer.pagePrevious"));
		MenuItem contextItemNext = new MenuItem(contextMenu, SWT.POP_UP);
		contextItemNext.setText(getResourceString("statusbar.writer.pageNext"));
		MenuItem contextItem3Ahead = new MenuItem(contextMenu, SWT.POP_UP);
		contextItem3Ahead.setText(getResourceString("statusbar.writer.page3Ahead"));
		MenuItem contextItem5Ahead = new MenuItem(contextMenu, SWT.POP_UP);
		contextItem5Ahead.setText(getResourceString("statusbar.writer.page5Ahead"));
	    MenuItem contextItemLast = new MenuItem(contextMenu, SWT.POP_UP);
	    contextItemLast.setText(getResourceString("statusbar.writer.pageLast"));
			
		// Add Selectionlistener.
	    SelectionListener sl = new SelectionListener() {

			// Each entry maps to a slot and a repeat count: the three-back entry runs slot 20911
			// three times, and the first-page entry runs slot 20907 once. An exception is logged
			// as a warning with only its message, and the repeats left after it do not run.
			public void widgetSelected(SelectionEvent e) {
				try {
					if (e.widget == contextItemFirst) {	
						MultipleExecute(20907, 1);
					}
					else if (e.widget == contextItem5Back) {
						MultipleExecute(20911, 5);
					}
					else if (e.widget == contextItem3Back) {
						MultipleExecute(20911, 3);
					}
					else if (e.widget == contextItemPrevious) {
						MultipleExecute(20911, 1);
					}
					else if (e.widget == contextItemNext) {
						MultipleExecute(20909, 1);
					}
					else if (e.widget == contextItem3Ahead) {
						MultipleExecute(20909, 3);
					}
					else if (e.widget == contextItem5Ahead) {
						MultipleExecute(20909, 5);
					}
					else if (e.widget == contextItemLast){
						MultipleExecute(20908,1);
					}
				} catch (Exception exception) {
                    logger.log(Level.WARNING, exception.getMessage());
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
			
		};

		contextItemFirst.addSelectionListener(sl);
		contextItem5Back.addSelectionListener(sl);
		contextItem3Back.addSelectionListener(sl);
		contextItemPrevious.addSelectionListener(sl);
		contextItemNext.addSelectionListener(sl);
		contextItem3Ahead.addSelectionListener(sl);
		contextItem5Ahead.addSelectionListener(sl);
		contextItemLast.addSelectionListener(sl);
		
		label.setMenu(contextMenu);	
	}
	
	/**
	 * Builds one command for the slot, narrowed to a short, and executes it nTimes against the
	 * frame fetched once. A count of zero or less runs nothing.
	 */
	private void MultipleExecute(int nSlot, int nTimes)
	{
		RemoteOfficeFrame office = getRemoteOfficeFrame();
		OfficeCommand cmd = new OfficeCommand((short)nSlot);
		for(int i = 0; i < nTimes; i++) {
			cmd.execute(office);
		}
	}
	
	public void fill(SCoolBar parent, int index) {
		
	}		

	@Override
	public AbstractStatusListener createStatusListener() {
		AbstractStatusListener listener = new AbstractStatusListener(this) {	
            public void statusChanged(FeatureStateEvent event) {
            	// A null state leaves the status empty, which is not the void marker, so it takes
            	// the parsing branch below.
            	status = "";
            	if (event.State != null) {
            		// The office answers with its texts, the page text first.
            		status = event.State instanceof String[] ? ((String[]) event.State)[0] : event.State.toString();
            	}
            	// For the marker the fields are reset and the method returns before the UI update.
            	// The label keeps its previous text until the next event, and the blank values
            	// show only if the label is built afterwards.
            	if(status.compareTo("Any[Type[void], null]") == 0)
            	{
	                status = "                 ";
	                text = "";
	                return;
                }else{
	                text = getResourceString("statusbar.writer.pagenumberTip");
	                // The first number is the logical page and the second the total: "Page 3/10",
	                // or "Page 3 of 10" as the office writes it, gives "3" and "10".
	                String[] numbers = status.replaceAll("\\D+", " ").trim().split(" ");
	                String nLogicPage = numbers[0];
	                String nPage = nLogicPage;// the logical page number is also used as the page number
	                String nTotalPages = numbers.length > 1 ? numbers[1] : "";
				  	  
	                // The replacements are digit strings, so they hold no characters that
	                // replaceAll treats as special.
	                text = text.replaceAll("\\$\\(ARG1\\)", nLogicPage);
	                text = text.replaceAll("\\$\\(ARG2\\)", nPage);
	                text = text.replaceAll("\\$\\(ARG3\\)", nTotalPages);
            	}
				// syncExec blocks this thread until the UI thread has updated the label. The
				// checks skip a label not yet built or already disposed.
				Display.getDefault().syncExec(new Runnable() {
					public void run() {
						if(label != null && !label.isDisposed()) {
							label.setText(status);
		            		label.setToolTipText(text);
		            	}
					}
				});
            }

			@Override
			public void disposing(EventObject event) {
			}
        };
        return listener;
	}
}
