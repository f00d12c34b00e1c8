/*
 * Lets the user choose colours for twelve chart data series and write them to the chart
 * configuration. createDialogArea builds a single-select table of twelve rows. Each row shows a
 * colour swatch and stores that colour as a Long in its item data. The rows are filled by
 * readConfiguration, or from the defaults returned by mConfigSettings if that fails. Selecting a
 * row moves the ColorChooser to the row's colour, and picking in the chooser repaints the selected
 * row and replaces its data. OK saves every row's data through setConfiguration, while the
 * restore-default button repaints the rows from defaults through readDefaultConfiguration, which
 * needs chartColorList already filled.
 */
package com.ibm.productivity.tools.core.preferences.documenteditors;

import com.ibm.productivity.tools.preferences.utils.IndexChangeListener;
import com.ibm.productivity.tools.preferences.utils.ColorChooser;
import com.ibm.productivity.tools.preferences.Messages;
import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XHierarchicalPropertySet;
import com.sun.star.lang.XComponent;
import com.sun.star.uno.UnoRuntime;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class ChartColorDialog extends Dialog {
	
	private static final ILogger logger = LoggerAdvisor.getLogger(ChartColorDialog.class);
	
	private Table chartColorTable;
	private TableItem[] chartColorList;
	private ColorChooser  colorTable;
	private Label clrName;
	/**
	 * One colour value per series, twelve entries, taken from configuration or from the defaults
	 * reply.
	 */
	private long[] values;
	/**
	 * Relative configuration path of the series colours; setConfiguration also uses it as a name
	 * prefix with the row index appended, e.g. "DefaultColor/Series0".
	 */
	private String chartSeries = "DefaultColor/Series";
	/**
	 * Message name sent to mConfigSettings to fetch default colours; callers read the first twelve
	 * entries of the reply and parse each Value as a long.
	 */
	private String GetDefaultChartColorSeries =  "SODCConfig::GetDefaultChartColorSeries";
	/**
	 * Created in createDialogArea, so the default lookup, applyPressed and okPressed all depend on
	 * the dialog area having been built first.
	 */
	private SODCConfigSettings mConfigSettings;
	/**
	 * Identifier of the restore-default button; buttonPressed routes it to applyPressed instead of
	 * closing the dialog.
	 */
	protected final static int APPLY_ID = IDialogConstants.CLIENT_ID + 1;
	
	  
	public ChartColorDialog(Shell parentShell) {
		super(parentShell);
	}

	protected void configureShell(Shell parent) {
		super.configureShell(parent);
	 	
		parent.setText(Messages.getString("ChartColorDialog.DialogTitle")); 
	}
	
	protected Control createDialogArea(Composite parent) {
		Composite composite =(Composite) super.createDialogArea(parent);
		
		Composite composite_1 = new Composite(composite, SWT.NONE);
		composite_1.setLayout(new FormLayout());
		mConfigSettings = new SODCConfigSettings();
		
		IndexChangeListener colorChooserListener = new IndexChangeListener(){

			// Runs when the chooser index changes: it updates the name label and, if a row is
			// selected, disposes that row's old swatch, paints a new one and stores
			// indexToLong(nIndex) as its data, which is the value OK later saves.
			public void changeIndex(String strElement, int nIndex){
				
			    clrName.setText(SODCColorTable.getColorTable().getNameByIndex(nIndex));
				int selectionCount=chartColorTable.getSelectionCount();
               
				if(chartColorTable.getSelection().length==1){
					TableItem i=chartColorTable.getSelection()[0];
					i.getImage().dispose();
					Image img= new Image(null, 20, 10);
					GC gc= new GC(img);				
					gc.setBackground(SODCColorTable.getColorTable().getColorByIndex(nIndex));
					gc.fillRectangle(0, 0, 20, 20);
					gc.dispose();
					i.setImage(img);	
					i.setData(new Long(SODCColorTable.getColorTable().indexToLong(nIndex)));
				}	
			}
		};
		
		Label lb1= new Label(composite_1,SWT.NONE);
		FormData fd_lb1 = new FormData();
		fd_lb1.bottom = new FormAttachment(0, 48);
		fd_lb1.right = new FormAttachment(100, -37);
		fd_lb1.top = new FormAttachment(0, 0);
		fd_lb1.left = new FormAttachment(0, 5);
		lb1.setLayoutData(fd_lb1);
		lb1.setText(Messages.getString("ChartColorDialog.DialogDescription")); 
		
		// SINGLE selection means getSelection holds at most one item, which is why the handlers
		// only act when the length is exactly 1.
		chartColorTable= new Table(composite_1, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
		FormData fd_tblColor = new FormData();
		fd_tblColor.bottom = new FormAttachment(0, 255);
		fd_tblColor.right = new FormAttachment(0, 125);
		fd_tblColor.top = new FormAttachment(lb1, 5, SWT.BOTTOM);
		fd_tblColor.left = new FormAttachment(lb1, 0, SWT.LEFT);
		chartColorTable.setLayoutData(fd_tblColor);
		chartColorTable.setLinesVisible(false);
		chartColorTable.setHeaderVisible(false);
		chartColorTable.setSelection(0);
		
	    // Builds the twelve rows from the stored configuration; any UNO failure falls through to
	    // the defaults request below.
	    try {
			readConfiguration();
		} catch (com.sun.star.uno.Exception e) {
			e.printStackTrace();
			// Fall back to the default series colours so the table still gets its rows.
			try {
				PropertyValue[] defaults = mConfigSettings.sendConfigMsgWithFeedback(GetDefaultChartColorSeries, new PropertyValue[0]);
				values = new long[12];
				chartColorList = new TableItem[12];
				for (int i = 0; i < 12; i++) {
					// The Value is converted with toString and then parsed, so a reply holding
					// either a number or numeric text gives the same long.
					values[i] = (new Long(defaults[i].Value.toString())).longValue();
					chartColorList[i] = newColorListItem(i, SODCColorTable.getColorTable().longToColor(values[i]));
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		
		// Repeated here because only now do rows exist, so the chooser set up below starts on the
		// first series' colour.
		chartColorTable.setSelection(0);
		
		chartColorTable.addMouseListener(new MouseAdapter(){
			public void mouseDown(MouseEvent e){
			}
	 });

	  // Keeps the chooser in step with the table: the selected row's Long data is mapped back to a
	  // chooser index with getIndexbyLong, then shown and named.
	  chartColorTable.addSelectionListener(new SelectionListener(){
			  public void widgetSelected(SelectionEvent e) {				  												  
				 TableItem[] bItems= chartColorTable.getSelection();
				  if(bItems.length==1){
					  TableItem i = bItems[0];	
					  int nIndex=SODCColorTable.getColorTable().getIndexbyLong(((Long)i.getData()).longValue());
					  colorTable.setSelection(nIndex);
					  colorTable.redraw();
					  clrName.setText(SODCColorTable.getColorTable().getNameByIndex(nIndex));
				  }
				}  
			  public void widgetDefaultSelected(SelectionEvent evt) {	
				  				  
			  }
			});	  
	  
	  	Composite composite_3 = new Composite(composite_1, SWT.BORDER);
	  	FormData fd_composite_3 = new FormData();
	  	fd_composite_3.bottom = new FormAttachment(chartColorTable, -20, SWT.BOTTOM);
	  	fd_composite_3.right = new FormAttachment(lb1, -10, SWT.RIGHT);
	  	fd_composite_3.top = new FormAttachment(lb1, 5, SWT.BOTTOM);
	  	fd_composite_3.left = new FormAttachment(chartColorTable, 50, SWT.RIGHT);
	  	composite_3.setLayoutData(fd_composite_3);
	  	composite_3.setLayout(new FormLayout());
	  	
	  	colorTable = new ColorChooser(composite_3, SWT.BORDER);
		
		// Starts the chooser on the selected row's colour, or on index 0 when no row is selected.
		int nIndex = 0;
		if(chartColorTable.getSelectionCount() == 1)
			nIndex = SODCColorTable.getColorTable().getIndexbyLong(((Long)chartColorTable.getSelection()[0].getData()).longValue());
		SODCColorTable.getColorTable().getNameByIndex(nIndex);
		
		colorTable.setSelection(nIndex);
		colorTable.redraw();
		
		// changeIndex writes to clrName, which is only created below this point.
		colorTable.setIndexChangeListener(colorChooserListener);
		
		clrName = new Label(composite_1, SWT.BORDER | SWT.CENTER);
		FormData fd_labelColorName = new FormData();
		fd_labelColorName.bottom = new FormAttachment(100, -5);
		fd_labelColorName.right = new FormAttachment(composite_3, 0, SWT.RIGHT);
		fd_labelColorName.top = new FormAttachment(composite_3, 5, SWT.BOTTOM);
		fd_labelColorName.left = new FormAttachment(composite_3, 0, SWT.LEFT);
		clrName.setLayoutData(fd_labelColorName);
		clrName.setText(SODCColorTable.getColorTable().getNameByIndex(nIndex));
		
		
		
		// Custom Tab handling inside the chooser: Shift+Tab goes back to the table and Tab goes on
		// to the restore-default button created by createButtonBar.
		colorTable.addTabKeyListener(new Listener() {
			public void handleEvent(Event event) {
			      if (event.keyCode == SWT.TAB) {
			        if (event.stateMask == SWT.SHIFT) {
			        	chartColorTable.forceFocus();
			        } else {
			        	getButton(APPLY_ID).forceFocus();
			        }
			      }
			    }
		});
		
		return composite;
		
	}
	
	/**
	 * Restores the default colours into the table only; nothing is written until OK, and a UNO
	 * failure is only traced.
	 */
	protected void applyPressed()
	{
	    try
	    {
	        readDefaultConfiguration();
	    }
	    catch (com.sun.star.uno.Exception e )
	    {
	        if (logger.isTraceEventEnabled()) {
                logger.traceEvent(this, "applyPressed", "Exception", e);
            }
	    }
	}
	
	/**
	 * Saves the colours and then closes the dialog; a UNO failure while saving is traced, and the
	 * dialog still closes.
	 */
	protected void okPressed ()
	{
	    try
	    {
	        setConfiguration();
	    }
	    catch (com.sun.star.uno.Exception e )
	    {
	        if (logger.isTraceEventEnabled()) {
                logger.traceEvent(this, "okPressed", "Exception", e);
            }
	    }
	    super.okPressed();
	}
	
    /**
     * For APPLY_ID the superclass call is reached too, but JFace's Dialog only acts on OK and
     * Cancel there, so the dialog stays open.
     */
    protected void buttonPressed( int nID) {
		if(nID == APPLY_ID)
		{
			applyPressed();
		}
		
		super.buttonPressed(nID);
	}
    
    
    /**
     * Places the restore-default button in its own right-aligned composite and OK/Cancel in a
     * second one, instead of the single default button row.
     */
    protected Control createButtonBar(Composite parent) {
        Composite buttonComposite = new Composite(parent, SWT.NULL);
        
        //Add the restore defaults button
        GridData gdLeft = new GridData(GridData.HORIZONTAL_ALIGN_END);
        buttonComposite.setLayoutData(gdLeft);
        GridLayout layout = new GridLayout();
        layout.makeColumnsEqualWidth = true;
        layout.marginWidth = 54;
        buttonComposite.setLayout(layout);
        super.createButton(buttonComposite, APPLY_ID, Messages.getString("ApplyDialog.RestoreDefault"), false);
        
        //Add the ok/cancel buttons
        Composite buttonComposite2 = new Composite(parent, SWT.NULL);
        GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
        buttonComposite2.setLayoutData(gd);
        GridLayout layout2 = new GridLayout();
        layout2.marginWidth = 51;
        buttonComposite2.setLayout(layout2);
        super.createButton(buttonComposite2, IDialogConstants.OK_ID, Messages.getString("ApplyDialog.OK"), true);
        super.createButton(buttonComposite2, IDialogConstants.CANCEL_ID, Messages.getString("ApplyDialog.Cancel"), false);
        
        return parent;
    }
    
	/**
	 * Called by createButton, which stores the button's ID as an Integer in its data; the
	 * restore-default button spans two columns, and the others get a fixed width hint of 120.
	 */
	protected void setButtonLayoutData(Button button) {
        GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
        if (((Integer)button.getData()).intValue() == APPLY_ID)
        {
        	gd.horizontalSpan = 2;
        }
        else
        {
        	gd.widthHint = 120;
        	gd.horizontalSpan = 1;
        }
       	button.setLayoutData(gd);
    }
	 
	/**
	 * Paints a 20x10 swatch, inserts the row at position nIndex and labels it with the one-based
	 * series number, e.g. index 0 gives the DataSeries text followed by 1. The data is
	 * ColorToLong(clr), so it round-trips with the longToColor used by callers.
	 */
	protected TableItem newColorListItem(int nIndex, Color clr) {
		
		Image img= new Image(null, 20, 10);
		GC gc= new GC(img);
		gc.setBackground(clr);
		gc.fillRectangle(0, 0, 20, 10);
		gc.dispose();
		TableItem item=new TableItem(chartColorTable, SWT.NONE, nIndex);
		int dataNumber = nIndex + 1;
		item.setImage(img);
		item.setText(Messages.getString("ChartColorDialog.DataSeries") + dataNumber);
		
		Long value=new Long(0);
		RGB rgb =null;
        value= SODCColorTable.getColorTable().ColorToLong(clr);	
        item.setData(new Long(value));	  
	    return item;	
	}
	
	/**
	 * Opens an updatable view of the Chart configuration node, reads the property at chartSeries
	 * as a long array and builds one row per entry for the first twelve. The array must hold at
	 * least twelve values, and the view is disposed at the end.
	 */
	protected void readConfiguration() throws com.sun.star.uno.Exception{
			
		 SODCViewRoot cfgView = new SODCViewRoot();
		 Object root = null;
		 
		 root = cfgView.createUpdatableView("/org.openoffice.Office.Chart/");

		 com.sun.star.beans.XHierarchicalPropertySet hierarchicalPropertySet  =
		      (XHierarchicalPropertySet)UnoRuntime.queryInterface(XHierarchicalPropertySet.class, root);
		 
		Object obj =	hierarchicalPropertySet.getHierarchicalPropertyValue(chartSeries);
	    values= new long [12];
		values =(long[])obj;
		 
		this.chartColorList= new TableItem [12]; 
		for(int i=0;i< 12;i++) {	
			this.chartColorList[i] = newColorListItem(i, SODCColorTable.getColorTable().longToColor(values[i]));
		}	
		
		((XComponent)UnoRuntime.queryInterface(XComponent.class, root)).dispose();
	}
	 
	 	
	/**
	 * Builds thirteen PropertyValues: entry 0 is named chartSeries with the count 12, and entries
	 * 1 to 12 are named chartSeries plus the row index, holding that row's data (row 3 becomes
	 * "DefaultColor/Series3"). They are sent through mConfigSettings.ApplyChanges, and the opened
	 * view is only disposed. The table must have twelve rows.
	 */
	protected void setConfiguration() throws com.sun.star.uno.Exception{
			
		 SODCViewRoot cfgView = new SODCViewRoot();
		 Object root = null;
		 
		 root = cfgView.createUpdatableView("/org.openoffice.Office.Chart/");

		 XHierarchicalPropertySet hierarchicalPropertySet  =
		      (XHierarchicalPropertySet)UnoRuntime.queryInterface(XHierarchicalPropertySet.class, root);
		 
		 PropertyValue[] dafaultValues =new PropertyValue[13];

		 dafaultValues[0] = new PropertyValue();
		 dafaultValues[0].Name = this.chartSeries;
		 dafaultValues[0].Value = new Long(Long.toString(12));
		

		
		for (int i=0; i<12; i++){
			long value=((Long)chartColorTable.getItem(i).getData()).longValue();
			dafaultValues[i+1] = new PropertyValue();
	    	dafaultValues[i+1].Name = this.chartSeries+Integer.toString(i);
	    	dafaultValues[i+1].Value = new Long(value);
		}
		
		mConfigSettings.ApplyChanges(dafaultValues);
		
		((XComponent)UnoRuntime.queryInterface(XComponent.class, root)).dispose();
		
	}
	
	/**
	 * Fetches the default series colours, repaints each existing row and replaces its data, then
	 * re-syncs the chooser and name label with the selected row. The first loop fills values
	 * completely before any row is touched.
	 */
	protected void readDefaultConfiguration() throws com.sun.star.uno.Exception{
		
		this.values= new long [12]; 
		
		PropertyValue[] dafaultValues_OutArray = null;
		PropertyValue[] dafaultValues =new PropertyValue[0];		
		dafaultValues_OutArray = this.mConfigSettings.sendConfigMsgWithFeedback( this.GetDefaultChartColorSeries, dafaultValues );
		
		for (int i=0; i <12; i++){
			this.values[i]=(new Long(dafaultValues_OutArray[i].Value.toString())).longValue();
		}
		
		for (int i=0; i <12; i++){
			
			chartColorList[i].getImage().dispose();
			Image img= new Image(null, 20, 10);
			GC gc= new GC(img);				
			gc.setBackground(SODCColorTable.getColorTable().longToColor(this.values[i]));
			gc.fillRectangle(0, 0, 20, 20);
			gc.dispose();
			chartColorList[i].setImage(img);
			chartColorList[i].setData(new Long(this.values[i]));
		}	
		
		TableItem[] bItems;
		bItems =chartColorTable.getSelection();
		
		if(bItems.length==1){
			TableItem i= bItems[0];
			int nIndex=SODCColorTable.getColorTable().getIndexbyLong(((Long)i.getData()).longValue());
			colorTable.setSelection(nIndex);
			colorTable.redraw();
			clrName.setText(SODCColorTable.getColorTable().getNameByIndex(nIndex));
		}
	}

	
}
