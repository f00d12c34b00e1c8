/*
 * Shows the document's zoom level in a status-line label and lets the user change it.
 * createControl builds the label. A left-button double-click runs an OfficeCommand for sid, and a
 * mouse press builds a popup menu of preset zooms through fillOtherControls; both act only while
 * the office's main frame is its current frame. The listener from createStatusListener rewrites
 * the shared status and text fields from each feature state event, then copies them onto the label
 * on the display thread. createControl must run before fillOtherControls, which needs the label's
 * shell.
 */
package com.ibm.productivity.tools.ui.internal.statusline;

import com.ibm.productivity.tools.ui.internal.core.InternalConstants;
import com.ibm.productivity.tools.ui.internal.core.OfficeCommand;
import com.ibm.productivity.tools.ui.internal.core.RemoteOfficeFrame;
import com.ibm.productivity.tools.ui.internal.core.Util;
import com.ibm.productivity.tools.ui.viewer.RichDocumentViewer;
import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.sun.star.beans.PropertyValue;
import com.sun.star.frame.FeatureStateEvent;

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

public class SODCStatusZoomItem extends SODCAbstractControlContribution
{
  private static Logger logger = Logger.getLogger(SODCStatusZoomItem.class.getPackage().getName());

  /**
   * Stays null until createControl runs; the status listener checks for this before touching it.
   */
  CLabel label = null;
  /**
   * During instance initialization this.status still holds its default null, so the field always
   * starts as six spaces.
   */
  String status = this.status != null ? this.status : "      "; //$NON-NLS-1$
  /**
   * Same pattern as status: the tooltip text always starts empty.
   */
  String text = this.text != null ? this.text : ""; //$NON-NLS-1$

  public SODCStatusZoomItem(String id, RichDocumentViewer viewer)
  {
    // Passes SID_ZOOM as the feature this item tracks.
    super(id, InternalConstants.SID_ZOOM, viewer);
  }
  
  protected Control createControl(Composite parent)
  {
    label = new CLabel(parent, SWT.LEFT | SWT.SHADOW_IN);
    label.setSize(300, 20);
    label.setText(status);
    label.setToolTipText(text);
    
    label.addMouseListener(new MouseListener(){

      public void mouseDoubleClick(MouseEvent e)
      {
        // Only the first mouse button triggers the zoom command.
        if (e.button == 1)
        {
          Display.getDefault().syncExec(new Runnable(){

            public void run()
            {
              final RemoteOfficeFrame office = getRemoteOfficeFrame();
              Util.runBlockingMethodWithUIInteraction(viewer.getRichDocumentControl(), 
                  new Runnable() {
                    public void run() {
                      // The command is skipped when another frame is current, matching the check
                      // in mouseDown.
                      if(office.getMainFrame().equals(office.getCurrentFrame()))
                        new OfficeCommand(sid).execute(office);
                    }
                  }
              );
            }
            
          });
        }
      }

      public void mouseDown(MouseEvent e)
      {
        final RemoteOfficeFrame office = getRemoteOfficeFrame();
        // When the main frame is not current, any menu left on the label is disposed, so a press
        // there shows no zoom menu.
        if(office.getMainFrame().equals(office.getCurrentFrame()))
          fillOtherControls();
        else if(((CLabel)e.widget).getMenu() != null)
          ((CLabel)e.widget).getMenu().dispose();
      }

      public void mouseUp(MouseEvent e) {}
    });
    
    return label;
  }
  
  /**
   * Builds a fresh popup of zoom choices on each call and attaches it to the label, replacing the
   * menu SWT would show.
   */
  public void fillOtherControls()
  {  
    Menu contextMenu = new Menu(label.getShell(), SWT.POP_UP);
    
    final MenuItem contextItem200 = new MenuItem(contextMenu, SWT.PUSH);
    contextItem200.setText(getResourceString("statusbar.writer.zoom200")); //$NON-NLS-1$
    
    final MenuItem contextItem150 = new MenuItem(contextMenu, SWT.PUSH);
    contextItem150.setText(getResourceString("statusbar.writer.zoom150")); //$NON-NLS-1$

    final MenuItem contextItem100 = new MenuItem(contextMenu, SWT.PUSH);
    contextItem100.setText(getResourceString("statusbar.writer.zoom100")); //$NON-NLS-1$

    final MenuItem contextItem75 = new MenuItem(contextMenu, SWT.PUSH);
    contextItem75.setText(getResourceString("statusbar.writer.zoom75")); //$NON-NLS-1$
    
    final MenuItem contextItem50 = new MenuItem(contextMenu, SWT.PUSH);
    contextItem50.setText(getResourceString("statusbar.writer.zoom50")); //$NON-NLS-1$

    
    final MenuItem contextItemZoomOptimal = new MenuItem(contextMenu, SWT.PUSH);
    contextItemZoomOptimal.setText(getResourceString("statusbar.writer.zoomOptimal")); //$NON-NLS-1$

    final MenuItem contextItemZoomPageWidth = new MenuItem(contextMenu, SWT.PUSH);
    contextItemZoomPageWidth.setText(getResourceString("statusbar.writer.zoomPageWidth")); //$NON-NLS-1$

    final MenuItem contextItemZoomEntirePage = new MenuItem(contextMenu, SWT.PUSH);
    contextItemZoomEntirePage.setText(getResourceString("statusbar.writer.zoomEntirePage")); //$NON-NLS-1$
    
    SelectionListener sl = new SelectionListener() {

      public void widgetSelected(SelectionEvent e) {
        try
        {
          RemoteOfficeFrame office = getRemoteOfficeFrame();
          // The five percentage items pass type 3 with their percentage; the optimal, page-width
          // and entire-page items pass types 0, 1 and 2 with Short.MIN_VALUE as the value.
          if(e.widget == contextItem200)
            office.setZoom((short) 3, (short) 200);
          else if(e.widget == contextItem150)
              office.setZoom((short) 3, (short) 150);
          else if(e.widget == contextItem100)
              office.setZoom((short) 3, (short) 100);
          else if(e.widget == contextItem75)
              office.setZoom((short) 3, (short) 75);
          else if(e.widget == contextItem50)
              office.setZoom((short) 3, (short) 50);
          else if(e.widget == contextItemZoomOptimal)
              office.setZoom((short) 0, Short.MIN_VALUE);
          else if(e.widget == contextItemZoomPageWidth)
              office.setZoom((short) 1, Short.MIN_VALUE);
          else if(e.widget == contextItemZoomEntirePage)
              office.setZoom((short) 2, Short.MIN_VALUE);
        }
        catch(Exception exception)
        {
          // A failed setZoom is only logged, so the menu closes with the zoom unchanged.
          logger.log(Level.WARNING, exception.getMessage());
        }
      }

      public void widgetDefaultSelected(SelectionEvent e) { }
    };
    contextItem200.addSelectionListener(sl);
    contextItem150.addSelectionListener(sl);
    contextItem100.addSelectionListener(sl);
    contextItem75.addSelectionListener(sl);
    contextItem50.addSelectionListener(sl);
    
    contextItemZoomOptimal.addSelectionListener(sl);
    contextItemZoomPageWidth.addSelectionListener(sl);
    contextItemZoomEntirePage.addSelectionListener(sl);
    
    // Every item shares the single listener sl, which tells them apart by comparing widget
    // identity.
    label.setMenu(contextMenu);
  }

  /**
   * Empty on purpose: this item adds nothing to a cool bar.
   */
  public void fill(SCoolBar parent, int index)
  {
    // do nothing
  }

  public AbstractStatusListener createStatusListener()
  {
    AbstractStatusListener statusListener = new AbstractStatusListener(this)
    {
      public void statusChanged(FeatureStateEvent event)
      {
        // A null state leaves status empty, which then fails the check below and is formatted as
        // an empty value.
        status = ""; //$NON-NLS-1$
        if (event.State != null)
          // The office answers with the zoom's properties, "Value" first.
          status = event.State instanceof PropertyValue[] ? ((PropertyValue[]) event.State)[0].Value.toString() : event.State.toString();
          
        // The text form of an empty UNO Any resets both fields to their start values and returns
        // before the label update.
        if(status.compareTo("Any[Type[void], null]") == 0) //$NON-NLS-1$
        {
          status = "      "; //$NON-NLS-1$
          text = ""; //$NON-NLS-1$
          return;
        }
        String nZoom = getResourceString("statusbar.writer.zoom"); //$NON-NLS-1$
        // Replaces each literal "$(ARG1)" in the resource pattern with the value, so a state of
        // 100 appears wherever the pattern holds that token.
        status = nZoom.replaceAll("\\$\\(ARG1\\)", status); //$NON-NLS-1$
    
        text = getResourceString("statusbar.writer.zoomTip"); //$NON-NLS-1$    
        // The tooltip embeds the already formatted status, not the raw value.
        text = text.replaceAll("\\$\\(ARG1\\)", status); //$NON-NLS-1$
                
        // syncExec runs the widget update on the display thread and blocks until it finishes.
        Display.getDefault().syncExec(new Runnable()
        {
          public void run()
          {
            // The label may not exist yet, or may already be disposed when events still arrive.
            if (label != null && !label.isDisposed())
            {
              label.setText(status);
              label.setToolTipText(text);        
            }
          }
        });
      }
    };
    return statusListener;
  }
}
