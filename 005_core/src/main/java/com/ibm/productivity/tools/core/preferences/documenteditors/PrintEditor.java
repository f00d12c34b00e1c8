/*
 * Shows printer output options and printing warnings read from an office configuration tree, lets
 * the user edit them with SWT widgets, and writes back only the entries that changed.
 * createContents calls readConfiguration, which fills the static Options snapshot, and then builds
 * widgets seeded from that snapshot. The checkbox listeners enable or disable dependent controls,
 * and the radio listeners write their mode straight into the snapshot. On OK, getDiffPreference
 * compares the snapshot with the widgets and the mode fields with their old copies, and hands the
 * differences to SODCConfigSettings.ApplyChanges. updateSnapshot then aligns the snapshot with the
 * widgets, while performDefaults resets the widgets from the plugin preference store defaults.
 */
package com.ibm.productivity.tools.core.preferences.documenteditors;

import com.ibm.productivity.tools.preferences.Messages;
import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XHierarchicalPropertySet;
import com.sun.star.lang.XComponent;
import com.sun.star.uno.UnoRuntime;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

public class PrintEditor extends PreferencePage implements IWorkbenchPreferencePage {
	/**
	 * Snapshot of the configuration values that the page diffs against on OK. Radio choices are
	 * written into the mode fields as soon as they are clicked, so each old* field keeps the mode
	 * as last read or applied. getDiffPreference compares mode with old* to see whether the user
	 * changed it.
	 */
	public static class Options
	{
	    public boolean Transparency;
	    public boolean PaperOrientation; 
	    public boolean PaperSize; 
	    public boolean ReduceBitmaps; 
	    public boolean ReduceGradients; 
	    public boolean ReduceTransparency; 
	    public boolean ReducedBitmapIncludesTransparency; 
	    public boolean ConvertToGreyscales;    
	    /**
	     * Values 0, 1 and 2 select the three bitmap radio buttons. Any value other than 0 or 1
	     * selects the third one, and only that mode lets the resolution combo be enabled.
	     */
	    public short  ReducedBitmapMode;       
	    public short oldReducedBitmapMode;       
	    public short  ReducedTransparencyMode; 
	    public short oldReducedTransparencyMode; 
	    public short  ReducedGradientMode;     
	    public short oldReducedGradientMode;     
	    public short  ReducedGradientStepCount;
	    /**
	     * Used as an index into the six-item resolution combo. readConfiguration turns a negative
	     * value into 3, the fourth entry.
	     */
	    public short  ReducedBitmapResolution;          
	}
	    
    private static final ILogger logger = LoggerAdvisor.getLogger(PrintEditor.class);    
	/**
	 * Static, so every instance of the page shares one snapshot and it outlives a closed page.
	 * readConfiguration overwrites its fields in place rather than creating a new object.
	 */
	private static Options options = new Options();
	private static SODCConfigSettings mConfigSettings = new SODCConfigSettings();

	/**
	 * Paths are relative to the configuration root opened in readConfiguration. getDiffPreference
	 * reuses the same strings as the property names passed to ApplyChanges.
	 */
	private final String aPaperSize                         = "Print/Warning/PaperSize";
	private final String aPaperOrientation                  = "Print/Warning/PaperOrientation";
	private final String aTransparency                      = "Print/Warning/Transparency";
	private final String aReduceBitmaps                     = "Print/Option/Printer/ReduceBitmaps";
	private final String aReduceGradients                   = "Print/Option/Printer/ReduceGradients";
	private final String aReduceTransparency                = "Print/Option/Printer/ReduceTransparency";
	private final String aReducedBitmapIncludesTransparency = "Print/Option/Printer/ReducedBitmapIncludesTransparency";
	private final String aConvertToGreyscales               = "Print/Option/Printer/ConvertToGreyscales";
	private final String aReducedBitmapMode                 = "Print/Option/Printer/ReducedBitmapMode";
	private final String aReducedTransparencyMode           = "Print/Option/Printer/ReducedTransparencyMode";
	private final String aReducedGradientMode               = "Print/Option/Printer/ReducedGradientMode";
	private final String aReducedGradientStepCount          = "Print/Option/Printer/ReducedGradientStepCount";
	private final String aReducedBitmapResolution           = "Print/Option/Printer/ReducedBitmapResolution";

	private Button butTransparency;
	private Button butPaperOrientation;
	private Button butPaperSize;
	private Button butConvertToGreyscales;
	private Button butReduceBitmaps;
	private Button butReduceGradients;
	private Button butReduceTransparency;

	/**
	 * The digit at the end of each radio name is the mode value its listener stores into options.
	 */
	private Button butReducedTransparencyMode0;
	private Button butReducedTransparencyMode1;

	private Button butReducedGradientMode0;
	private Button butReducedGradientMode1;

	private Button butReducedBitmapMode0;
	private Button butReducedBitmapMode1;
	private Button butReducedBitmapMode2;

	private Combo comboReducedBitmapResolution;

	/**
	 * Holds the gradient step count as text. The page reads it through getIntValue, and the field
	 * editor's own validity drives the page's valid state.
	 */
	private IntegerFieldEditor textReducedGradientStepCount;
	/**
	 * Parent of the step count editor's controls. It must be passed to every setEnabled call on
	 * the editor.
	 */
	private Composite compositeStepCount;

	private Button butReducedBitmapIncludesTransparency;

	/**
	 * Assigned in readConfiguration from the updatable view, and that view is disposed before
	 * readConfiguration returns.
	 */
	private XHierarchicalPropertySet xHierarchicalProperties;

	private Object xViewRoot;

	/**
	 * Track whether each reduce checkbox is currently ticked. A click listener reads the value
	 * from before the click to decide enablement and then flips it. Any code that changes a
	 * checkbox without a click, as performDefaults does, has to set the matching flag too.
	 */
	private boolean isReduceTransparency;
	private boolean isReduceGradients;
	private boolean isReduceBitmaps;
	private boolean isReducedBitmapMode2;

	/*
	 * @see PreferencePage#createContents(Composite)
	 */
	protected Control createContents(Composite parent) {
		// All widgets are built in initControls. The returned scrolled composite becomes the
		// page's contents.
		return initControls(parent);
	}

	/**
	 * Sets up the widgets for the page
	 *
	 */
	private Control initControls(Composite parent) {
		// The scrolled composite lets the page scroll when the dialog is smaller than the options.
		// It only shows its content at the size given near the end of this method.
		ScrolledComposite myScrolledComposite = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		GridData panelGridData = new GridData(GridData.FILL_BOTH);
		panelGridData.grabExcessHorizontalSpace = true;
		myScrolledComposite.setLayoutData(panelGridData);
		myScrolledComposite.setLayout(new GridLayout());
		
		Composite top = new Composite(myScrolledComposite, SWT.NONE);
		myScrolledComposite.setContent(top);
		GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
		top.setLayoutData(layoutData);

		final GridLayout gridLayout = new GridLayout();
		gridLayout.verticalSpacing = 10;
		gridLayout.numColumns = 1; //default is 1

		top.setLayout(gridLayout);

		Object data = null;

		try {
			// Fills the static options, and the widgets below read options directly rather than
			// the return value. If a UNO exception occurs it is only traced, and the widgets show
			// whatever options already holds: false and 0 on first use, or the values from an
			// earlier read.
			data = readConfiguration() ;
		} catch (com.sun.star.uno.Exception e) {
	        if (logger.isTraceEventEnabled()) {
	            logger.traceEvent(this, "initControls", "Exception", e); //$NON-NLS-1$
	        }
		}

		// These must be seeded before the listeners run, because each checkbox listener treats its
		// flag as the state before the click.
		isReduceTransparency = options.ReduceTransparency;
		isReduceGradients = options.ReduceGradients;
		isReduceBitmaps = options.ReduceBitmaps;
		isReducedBitmapMode2 = options.ReducedBitmapMode == 2;

		// The Printer group has two columns. group1 (transparency and bitmap reduction) and group2
		// (gradients and greyscale) share the first row. deviceDependentComposite wraps to the
		// second row under group1, so the bitmap modes sit below the reduce bitmaps checkbox.
		Group group = new Group(top, SWT.NONE);
		group.setText( Messages.getString("PrintEditor.Printer")); //$NON-NLS-1$
		layoutData = new GridData(GridData.FILL_HORIZONTAL);
        group.setLayoutData(layoutData);
		final GridLayout gridLayout0 = new GridLayout();
  		gridLayout0.marginHeight = 0; // don't want excess margins (default is 5, setting this to 0 creates no space)
        gridLayout0.numColumns = 2;
        group.setLayout(gridLayout0);

		Composite group1 = new Composite(group, SWT.NONE);
		layoutData = new GridData(GridData.FILL_HORIZONTAL);
		group1.setLayoutData(layoutData);
        final GridLayout gridLayout1 = new GridLayout();
        gridLayout1.numColumns = 1; //default is 1
        group1.setLayout(gridLayout1);

        
		butReduceTransparency = new Button(group1, SWT.CHECK);
		GridData gridData = new GridData();
		gridData.horizontalSpan = 1;
		butReduceTransparency.setLayoutData(gridData);
		butReduceTransparency.setText(Messages.getString("PrintEditor.ReduceTransparence")); //$NON-NLS-1$
		butReduceTransparency.setSelection(options.ReduceTransparency);
	    butReduceTransparency.addSelectionListener(new SelectionAdapter() { 
	    	// Example: the box starts unticked (flag false) and is clicked. The mode radios become
	    	// enabled, the transparency warning checkbox becomes disabled, and the flag becomes
	    	// true. The warning is therefore only editable while transparency reduction is off.
	    	public void widgetSelected(SelectionEvent e) { 
	    		butReducedTransparencyMode0.setEnabled(!isReduceTransparency);
	    		butReducedTransparencyMode1.setEnabled(!isReduceTransparency);
	    		butTransparency.setEnabled(isReduceTransparency);
		        isReduceTransparency = !isReduceTransparency;
	        } 
	    }); 

		butReducedTransparencyMode0 = new Button(group1, SWT.RADIO);
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.horizontalIndent = 5;
		butReducedTransparencyMode0.setLayoutData(gridData);
        butReducedTransparencyMode0.setText(Messages.getString("PrintEditor.Automatically")); //$NON-NLS-1$
	    butReducedTransparencyMode0.addSelectionListener(new SelectionAdapter() { 
	    	public void widgetSelected(SelectionEvent e) { 
	    		// The mode goes straight into the shared snapshot. getDiffPreference finds the
	    		// change by comparing it with oldReducedTransparencyMode.
	    		options.ReducedTransparencyMode = 0; 
	        } 
	    }); 

		butReducedTransparencyMode1 = new Button(group1, SWT.RADIO);
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.horizontalIndent = 5;
		butReducedTransparencyMode1.setLayoutData(gridData);
        butReducedTransparencyMode1.setText(Messages.getString("PrintEditor.NoTransparency")); //$NON-NLS-1$
	    butReducedTransparencyMode1.addSelectionListener(new SelectionAdapter() { 
	    	public void widgetSelected(SelectionEvent e) { 
	    		options.ReducedTransparencyMode = 1; 
	        } 
	    }); 

	    // The mode radios are usable only while transparency reduction is ticked, the same rule
	    // the checkbox listener keeps.
	    butReducedTransparencyMode0.setEnabled(options.ReduceTransparency);
	    butReducedTransparencyMode1.setEnabled(options.ReduceTransparency);

	    // Any stored mode other than 0 selects the second radio.
	    if (options.ReducedTransparencyMode == 0) {
			butReducedTransparencyMode0.setSelection(true);
	    } else {
			butReducedTransparencyMode1.setSelection(true);
	    }

		// Empty label used as a vertical spacer before the bitmap checkbox.
		Label labelDummy0 = new Label(group1, SWT.NONE);
		labelDummy0.setLayoutData(new GridData());

		butReduceBitmaps = new Button(group1, SWT.CHECK);
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		butReduceBitmaps.setLayoutData(gridData);
		butReduceBitmaps.setText(Messages.getString("PrintEditor.ReduceBitmaps")); //$NON-NLS-1$
	    butReduceBitmaps.setSelection(options.ReduceBitmaps);
	    butReduceBitmaps.addSelectionListener(new SelectionAdapter() { 
	    	// Same before-the-flip logic as the transparency checkbox. The resolution combo is
	    	// only toggled when mode 2 is current, because modes 0 and 1 keep it disabled whatever
	    	// the checkbox says.
	    	public void widgetSelected(SelectionEvent e) { 
	    		butReducedBitmapMode0.setEnabled(!isReduceBitmaps);
	    		butReducedBitmapMode1.setEnabled(!isReduceBitmaps);
	    		butReducedBitmapMode2.setEnabled(!isReduceBitmaps);
	    		butReducedBitmapIncludesTransparency.setEnabled(!isReduceBitmaps);
	    		if (options.ReducedBitmapMode == 2)
	    		    	comboReducedBitmapResolution.setEnabled(!isReduceBitmaps);
		        isReduceBitmaps = !isReduceBitmaps;
	        } 
	    }); 

        // Two columns let the stripes radio share a row with the step count field. Widgets
        // spanning 2 take a full row.
        Composite group2 = new Composite(group, SWT.NONE);
		layoutData = new GridData(GridData.FILL_HORIZONTAL);
		group2.setLayoutData(layoutData);
  		final GridLayout gridLayout2 = new GridLayout();
  		gridLayout2.marginHeight = 0; // don't want excess margins (default is 5, setting this to 0 creates no space)
        gridLayout2.numColumns = 2;
        group2.setLayout(gridLayout2);

		butReduceGradients = new Button(group2, SWT.CHECK);
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		butReduceGradients.setLayoutData(gridData);
		butReduceGradients.setText(Messages.getString("PrintEditor.ReduceGradients")); //$NON-NLS-1$
	    butReduceGradients.setSelection(options.ReduceGradients);
	    butReduceGradients.addSelectionListener(new SelectionAdapter() { 
	    	public void widgetSelected(SelectionEvent e) { 
	    		// The step count field follows the checkbox only when mode 0 (stripes) is current.
	    		// Under mode 1 it stays disabled.
	    		butReducedGradientMode0.setEnabled(!isReduceGradients);
	    		butReducedGradientMode1.setEnabled(!isReduceGradients);
	    	           		
	    		if (options.ReducedGradientMode == 0)
		    		textReducedGradientStepCount.setEnabled(!isReduceGradients, compositeStepCount);
		        isReduceGradients = !isReduceGradients;
	        } 
	    }); 
		
		butReducedGradientMode0 = new Button(group2, SWT.RADIO);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData.horizontalSpan = 1;
		gridData.horizontalIndent = 5;
		butReducedGradientMode0.setLayoutData(gridData);
        butReducedGradientMode0.setText(Messages.getString("PrintEditor.GradientStripes")); //$NON-NLS-1$
	    butReducedGradientMode0.setEnabled(options.ReduceGradients);
	    butReducedGradientMode0.addSelectionListener(new SelectionAdapter() { 
	    	public void widgetSelected(SelectionEvent e) { 
	    		options.ReducedGradientMode = 0;
	    		// Choosing stripes enables the step count field. The radio itself is only
	    		// clickable while gradient reduction is ticked.
	    		textReducedGradientStepCount.setEnabled(true, compositeStepCount);
	        } 
	    }); 
	    
	    compositeStepCount = new Composite(group2, SWT.NONE);
	    gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
	    gridData.horizontalSpan = 1;
	    // A small width hint keeps the three-character field from widening the gradient column.
	    gridData.widthHint = 12;
	    compositeStepCount.setLayoutData(gridData);
  		final GridLayout gridLayoutCompositeStepCount = new GridLayout();
        gridLayoutCompositeStepCount.numColumns = 1;
        compositeStepCount.setLayout(gridLayoutCompositeStepCount);

        IPreferenceStore preferenceStore = getPreferenceStore();
	    // The page never calls load or store on this editor. Its value comes only from
	    // setStringValue and is read back with getIntValue.
	    textReducedGradientStepCount = new IntegerFieldEditor("MULTI_KEY_ASSIST_TIME", "", compositeStepCount); //$NON-NLS-1$  //$NON-NLS-2$
	    textReducedGradientStepCount.setPreferenceStore(preferenceStore);
	    textReducedGradientStepCount.setPreferencePage(this);
	    // The limit of three characters and the range 2..256 are separate checks. For example,
	    // "300" fits the limit but fails the range, which makes the editor invalid.
	    textReducedGradientStepCount.setTextLimit(3);
	    textReducedGradientStepCount.setErrorMessage(Messages.getString("PrintEditor.ReduceGradientWarnings")); //$NON-NLS-1$
	    textReducedGradientStepCount.setValidRange(2, 256);
	    textReducedGradientStepCount.setStringValue(String.valueOf(options.ReducedGradientStepCount));
        textReducedGradientStepCount.setPropertyChangeListener(new IPropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                // Passing the editor's validity on to the page lets the preference dialog refuse
                // OK while the count is out of range or not a number.
                if (event.getProperty().equals(FieldEditor.IS_VALID)) {
					setValid(textReducedGradientStepCount.isValid());
				}
            }

        });
	    
		butReducedGradientMode1 = new Button(group2, SWT.RADIO);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData.horizontalSpan = 2;
		gridData.horizontalIndent = 5;
		butReducedGradientMode1.setLayoutData(gridData);
        butReducedGradientMode1.setText(Messages.getString("PrintEditor.IntermediateColor")); //$NON-NLS-1$
	    butReducedGradientMode1.setEnabled(options.ReduceGradients);
	    butReducedGradientMode1.addSelectionListener(new SelectionAdapter() { 
	    	public void widgetSelected(SelectionEvent e) { 
	    		options.ReducedGradientMode = 1; 
	    		// Intermediate colour uses no step count, so the field is disabled.
	    		textReducedGradientStepCount.setEnabled(false, compositeStepCount);
	        } 
	    }); 

	    // Stripes enable the field only when gradient reduction is also on. Any other mode keeps
	    // it disabled.
	    if (options.ReducedGradientMode == 0) {
            butReducedGradientMode0.setSelection(true);
    		textReducedGradientStepCount.setEnabled(options.ReduceGradients, compositeStepCount);
	    } else {
			butReducedGradientMode1.setSelection(true);
    		textReducedGradientStepCount.setEnabled(false, compositeStepCount);
	    }

		// Empty label spanning both columns, spacing the greyscale checkbox away from the gradient
		// controls.
		Label labelDummy = new Label(group2, SWT.NONE);
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		labelDummy.setLayoutData(gridData);
		
		butConvertToGreyscales = new Button(group2, SWT.CHECK);
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		butConvertToGreyscales.setLayoutData(gridData);
		butConvertToGreyscales.setText(Messages.getString("PrintEditor.ColvertColorstoGray")); //$NON-NLS-1$
	    butConvertToGreyscales.setSelection(options.ConvertToGreyscales);

		Composite deviceDependentComposite = new Composite(group, SWT.NONE);
  		final GridLayout gridLayout5 = new GridLayout();
        gridLayout5.numColumns = 2;
  		gridLayout5.marginHeight = 0; // don't want excess margins (default is 5, setting this to 0 creates no space)
        deviceDependentComposite.setLayout(gridLayout5);
		
		butReducedBitmapMode0 = new Button(deviceDependentComposite, SWT.RADIO);
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		gridData.horizontalIndent = 5;
		butReducedBitmapMode0.setLayoutData(gridData);
        butReducedBitmapMode0.setText(Messages.getString("PrintEditor.HighPrintQuality")); //$NON-NLS-1$
	    butReducedBitmapMode0.setEnabled(options.ReduceBitmaps);
	    butReducedBitmapMode0.addSelectionListener(new SelectionAdapter() { 
	    	public void widgetSelected(SelectionEvent e) { 
	    		options.ReducedBitmapMode = 0; 
	    	    // Only mode 2 uses the resolution, so modes 0 and 1 disable the combo.
	    	    comboReducedBitmapResolution.setEnabled(false);
	        } 
	    }); 

		butReducedBitmapMode1 = new Button(deviceDependentComposite, SWT.RADIO);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		gridData.horizontalIndent = 5;
		butReducedBitmapMode1.setLayoutData(gridData);
        butReducedBitmapMode1.setText(Messages.getString("PrintEditor.NormalPrintQuality")); //$NON-NLS-1$
	    butReducedBitmapMode1.setEnabled(options.ReduceBitmaps);
	    butReducedBitmapMode1.addSelectionListener(new SelectionAdapter() { 
	    	public void widgetSelected(SelectionEvent e) { 
	    		options.ReducedBitmapMode = 1; 
	    	    comboReducedBitmapResolution.setEnabled(false);
	        } 
	    }); 

		// Spans one column so the resolution combo can sit beside it on the same row.
		butReducedBitmapMode2 = new Button(deviceDependentComposite, SWT.RADIO);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData.horizontalSpan = 1;
		gridData.horizontalIndent = 5;
		butReducedBitmapMode2.setLayoutData(gridData);
	    butReducedBitmapMode2.addSelectionListener(new SelectionAdapter() { 
	    	public void widgetSelected(SelectionEvent e) { 
	    		options.ReducedBitmapMode = 2; 
	    	    comboReducedBitmapResolution.setEnabled(true);
	        } 
	    }); 
        butReducedBitmapMode2.setText(Messages.getString("PrintEditor.Resolution")); //$NON-NLS-1$
	    butReducedBitmapMode2.setEnabled(options.ReduceBitmaps);

        // Read-only, so the user can only pick one of the listed items. The chosen index is what
        // gets stored and compared.
        comboReducedBitmapResolution = new Combo(deviceDependentComposite, SWT.READ_ONLY);
        comboReducedBitmapResolution.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        comboReducedBitmapResolution.setItems(new String[] {
        	Messages.getString("PrintEditor.72DPI"),  //$NON-NLS-1$
        	Messages.getString("PrintEditor.96DPI"),  //$NON-NLS-1$ 
        	Messages.getString("PrintEditor.150DPI"), //$NON-NLS-1$
        	Messages.getString("PrintEditor.200DPI"), //$NON-NLS-1$
        	Messages.getString("PrintEditor.300DPI"), //$NON-NLS-1$
        	Messages.getString("PrintEditor.600DPI") //$NON-NLS-1$
        	});
        // Example: 3 selects the fourth entry. SWT ignores an index beyond the last item and
        // leaves nothing selected. getText is then empty and indexOf yields -1 in updateSnapshot
        // and getDiffPreference.
        comboReducedBitmapResolution.select(options.ReducedBitmapResolution);
        // The combo is enabled only when mode 2 is current and bitmap reduction is ticked.
        if (options.ReducedBitmapMode == 2)
    	    comboReducedBitmapResolution.setEnabled(options.ReduceBitmaps);
        else
    	    comboReducedBitmapResolution.setEnabled(false);

        butReducedBitmapIncludesTransparency = new Button(deviceDependentComposite, SWT.CHECK);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		gridData.horizontalIndent = 5;
		butReducedBitmapIncludesTransparency.setLayoutData(gridData);
        butReducedBitmapIncludesTransparency.setText(Messages.getString("PrintEditor.IncludeTransparent")); //$NON-NLS-1$
	    butReducedBitmapIncludesTransparency.setEnabled(options.ReduceBitmaps);
	    butReducedBitmapIncludesTransparency.setSelection(options.ReducedBitmapIncludesTransparency);

 	    // Any mode other than 0 or 1 selects the resolution radio.
 	    if (options.ReducedBitmapMode == 0) {
	        butReducedBitmapMode0.setSelection(true);
	    } else if (options.ReducedBitmapMode == 1) {
			butReducedBitmapMode1.setSelection(true);
	    } else {
			butReducedBitmapMode2.setSelection(true);
	    }

		// The warnings group has two columns: paper size and orientation on the left, transparency
		// on the right.
		Group group3 = new Group(top, SWT.NONE);
		group3.setText( Messages.getString("PrintEditor.PrinterWarning")); //$NON-NLS-1$
		layoutData = new GridData(GridData.FILL_HORIZONTAL);
		group3.setLayoutData(layoutData);
  		final GridLayout gridLayout3 = new GridLayout();
  		gridLayout3.marginHeight = 10;
        gridLayout3.numColumns = 2;
        group3.setLayout(gridLayout3);
		
		Composite group31 = new Composite(group3, SWT.NONE);
		layoutData = new GridData(GridData.FILL_HORIZONTAL);
		group31.setLayoutData(layoutData);
		
        group31.setLayout(new GridLayout());
		
		butPaperSize = new Button(group31, SWT.CHECK);
		butPaperSize.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL));
		butPaperSize.setText(Messages.getString("PrintEditor.PaperSize")); //$NON-NLS-1$
	    butPaperSize.setSelection(options.PaperSize);

		butPaperOrientation = new Button(group31, SWT.CHECK);
		butPaperOrientation.setText(Messages.getString("PrintEditor.PaperOrientation")); //$NON-NLS-1$
	    butPaperOrientation.setSelection(options.PaperOrientation);

		Composite group4 = new Composite(group3, SWT.NONE);
		layoutData = new GridData(GridData.FILL_HORIZONTAL);
		group4.setLayoutData(layoutData);
  		final GridLayout gridLayout4 = new GridLayout();
        group4.setLayout(gridLayout4);

        butTransparency = new Button(group4, SWT.CHECK);
		layoutData = new GridData(GridData.FILL_HORIZONTAL);
		butTransparency.setLayoutData(layoutData);
		butTransparency.setText(Messages.getString("PrintEditor.Transparency")); //$NON-NLS-1$
	    butTransparency.setSelection(options.Transparency);
	    // The transparency warning is disabled while transparency reduction is on, matching the
	    // rule in the reduce transparency listener.
	    butTransparency.setEnabled(!options.ReduceTransparency);

	    // Empty label filling the second cell of group4.
	    Label label = new Label(group4, SWT.NONE);

		// Sizes the content to its preferred size, since the scrolled composite does not size its
		// content itself.
		top.setSize(top.computeSize(SWT.DEFAULT, SWT.DEFAULT));

	    parent.pack();
	    SuperODCPlugin.getInstance().setShellDisposeListener(getShell());

		return myScrolledComposite;
	}


	/**
	 * Only sets the page description. Configuration is read later, in createContents.
	 */
	public void init(IWorkbench workbench) {
		setDescription(Messages.getString("PrintEditor.Description")); //$NON-NLS-1$
	}


	/**
	 * Opens an updatable view rooted at the common office configuration and reads each path into
	 * options. Each value is cast to Boolean or Short, so the configuration must hold those types.
	 * A UNO failure propagates to initControls, and the same static options object is returned.
	 */
	protected Options readConfiguration()
		throws com.sun.star.uno.Exception
	{
		SODCViewRoot viewRoot = new SODCViewRoot();
  		Object xUpdRootView = viewRoot.createUpdatableView("/org.openoffice.Office.Common/"); //$NON-NLS-1$
  		// Property values are looked up by the hierarchical paths held in the string fields.
  		xHierarchicalProperties = (XHierarchicalPropertySet)UnoRuntime.queryInterface(XHierarchicalPropertySet.class, xUpdRootView);
  		Object value ;
  		value = xHierarchicalProperties.getHierarchicalPropertyValue(aPaperSize);
  		options.PaperSize = ((Boolean)value).booleanValue();
  		value = xHierarchicalProperties.getHierarchicalPropertyValue(aPaperOrientation);
  		options.PaperOrientation = ((Boolean)value).booleanValue();
  		value = xHierarchicalProperties.getHierarchicalPropertyValue(aTransparency);
  		options.Transparency = ((Boolean)value).booleanValue();
  		value = xHierarchicalProperties.getHierarchicalPropertyValue(aReduceBitmaps);
  		options.ReduceBitmaps = ((Boolean)value).booleanValue();
  		value = xHierarchicalProperties.getHierarchicalPropertyValue(aReduceGradients);
  		options.ReduceGradients = ((Boolean)value).booleanValue();
  		value = xHierarchicalProperties.getHierarchicalPropertyValue(aReduceTransparency);
  		options.ReduceTransparency = ((Boolean)value).booleanValue();
  		value = xHierarchicalProperties.getHierarchicalPropertyValue(aReducedBitmapIncludesTransparency);
  		options.ReducedBitmapIncludesTransparency = ((Boolean)value).booleanValue();
  		value = xHierarchicalProperties.getHierarchicalPropertyValue(aConvertToGreyscales);
  		options.ConvertToGreyscales = ((Boolean)value).booleanValue();
  		value = xHierarchicalProperties.getHierarchicalPropertyValue(aReducedBitmapMode);
  		// The chained assignment sets both the current and the old mode, so a freshly read mode
  		// counts as unchanged until a radio listener writes a new one.
  		options.oldReducedBitmapMode = options.ReducedBitmapMode = ((Short)value).shortValue();
  		value = xHierarchicalProperties.getHierarchicalPropertyValue(aReducedTransparencyMode);
  		options.oldReducedTransparencyMode = options.ReducedTransparencyMode = ((Short)value).shortValue();
  		value = xHierarchicalProperties.getHierarchicalPropertyValue(aReducedGradientMode);
  		options.oldReducedGradientMode = options.ReducedGradientMode = ((Short)value).shortValue();
  		value = xHierarchicalProperties.getHierarchicalPropertyValue(aReducedGradientStepCount);
  		options.ReducedGradientStepCount = ((Short)value).shortValue();
  		value = xHierarchicalProperties.getHierarchicalPropertyValue(aReducedBitmapResolution);
  		options.ReducedBitmapResolution = ((Short)value).shortValue();
  		
  		// A negative stored index falls back to 3, which selects the fourth resolution entry when
  		// the combo is built.
  		if (options.ReducedBitmapResolution < 0)
  		    	options.ReducedBitmapResolution = 3;

		// The view is disposed once all values are copied out. The widgets work only from options
		// afterward.
		XComponent xComponent = (XComponent) UnoRuntime.queryInterface(XComponent.class, xUpdRootView);
  		xComponent.dispose();
		return options ;
	}

   @Override
   public boolean performOk() {
        PropertyValue[] preferences = getDiffPreference();
        if(preferences != null)
        {
            mConfigSettings.ApplyChanges(preferences);
            updateSnapshot();
        }
        return super.performOk();
    }

    /**
     * Copies the widget states into options after changes are applied. The mode fields already
     * hold the user's choice from the radio listeners, so only their old copies advance to match.
     */
    private void updateSnapshot() {
        options.PaperSize = butPaperSize.getSelection();
        options.PaperOrientation = butPaperOrientation.getSelection();
        options.Transparency = butTransparency.getSelection();
        options.ReduceBitmaps = butReduceBitmaps.getSelection();
        options.ReduceGradients = butReduceGradients.getSelection();
        options.ReduceTransparency = butReduceTransparency.getSelection();
        options.ReducedBitmapIncludesTransparency = butReducedBitmapIncludesTransparency.getSelection();
        options.ConvertToGreyscales = butConvertToGreyscales.getSelection();
        options.oldReducedBitmapMode = options.ReducedBitmapMode;
        options.oldReducedTransparencyMode = options.ReducedTransparencyMode;
        options.oldReducedGradientMode = options.ReducedGradientMode;
        // The cast to short keeps any value the editor accepts, since the valid range 2..256 fits
        // in a short.
        options.ReducedGradientStepCount = (short) textReducedGradientStepCount.getIntValue();
        // Stores the combo's selected position. This is -1 when the shown text matches no item.
        options.ReducedBitmapResolution = (short) comboReducedBitmapResolution.indexOf(comboReducedBitmapResolution.getText());
    }

   /**
    * Defaults come from the plugin's preference store under underscore keys, not from the
    * configuration paths. Only widgets, the mode fields in options and the reduce flags are changed
    * here. setSelection sends no selection events, so the listeners do not run, and each
    * enablement rule, mode field and flag is applied by hand.
    */
   @Override
   protected void performDefaults() {
       IPreferenceStore preferenceStore = SuperODCPlugin.getInstance().getPreferenceStore();

       boolean defaultBoolean = preferenceStore.getDefaultBoolean("Print_Warning_PaperOrientation"); //$NON-NLS-1$
       butPaperOrientation.setSelection(defaultBoolean);
       defaultBoolean = preferenceStore.getDefaultBoolean("Print_Warning_PaperSize"); //$NON-NLS-1$
       butPaperSize.setSelection(defaultBoolean);
       defaultBoolean = preferenceStore.getDefaultBoolean("Print_Option_Printer_ConvertToGreyscales"); //$NON-NLS-1$
       butConvertToGreyscales.setSelection(defaultBoolean);
       defaultBoolean = preferenceStore.getDefaultBoolean("Print_Option_Printer_ReduceGradients"); //$NON-NLS-1$
       butReduceGradients.setSelection(defaultBoolean);
       // Keeps the toggle flag in step with the checkbox, so the next click's listener enables and
       // disables the right controls.
       isReduceGradients = defaultBoolean;
       butReducedGradientMode0.setEnabled(defaultBoolean);
       butReducedGradientMode1.setEnabled(defaultBoolean);
       int mode0 = preferenceStore.getDefaultInt("Print_Option_Printer_ReducedGradientMode"); //$NON-NLS-1$
       // Writing the default mode into options lets getDiffPreference see a change against
       // oldReducedGradientMode when OK is pressed.
       options.ReducedGradientMode = (short) mode0;
       if(mode0 == 0){
           butReducedGradientMode0.setSelection(true);
           butReducedGradientMode1.setSelection(false);
           // Under stripes, the step count field follows the default gradient flag. Under any
           // other mode it is disabled.
           textReducedGradientStepCount.setEnabled(defaultBoolean,compositeStepCount);
       }else{
           butReducedGradientMode0.setSelection(false);
           butReducedGradientMode1.setSelection(true);
           textReducedGradientStepCount.setEnabled(false,compositeStepCount);
       }

       defaultBoolean = preferenceStore.getDefaultBoolean("Print_Warning_Transparency"); //$NON-NLS-1$
       butTransparency.setSelection(defaultBoolean);
       defaultBoolean = preferenceStore.getDefaultBoolean("Print_Option_Printer_ReduceTransparency"); //$NON-NLS-1$
       butReduceTransparency.setSelection(defaultBoolean);
       isReduceTransparency = defaultBoolean;

       // Same rule as at build time: the warning is editable only while transparency reduction is
       // off.
       butTransparency.setEnabled(!defaultBoolean);
       butReducedTransparencyMode0.setEnabled(defaultBoolean);
       butReducedTransparencyMode1.setEnabled(defaultBoolean);
       mode0 = preferenceStore.getDefaultInt("Print_Option_Printer_ReducedTransparencyMode"); //$NON-NLS-1$
       options.ReducedTransparencyMode = (short) mode0;
       if(mode0 == 0){
           butReducedTransparencyMode0.setSelection(true);
           butReducedTransparencyMode1.setSelection(false);
       }else{
           butReducedTransparencyMode1.setSelection(true);
           butReducedTransparencyMode0.setSelection(false);
       }

       defaultBoolean = preferenceStore.getDefaultBoolean("Print_Option_Printer_ReducedBitmapIncludesTransparency"); //$NON-NLS-1$
       butReducedBitmapIncludesTransparency.setSelection(defaultBoolean);

       // From here defaultBoolean is the bitmap reduction default. The resolution branch below
       // relies on that when mode 2 is chosen.
       defaultBoolean = preferenceStore.getDefaultBoolean("Print_Option_Printer_ReduceBitmaps"); //$NON-NLS-1$
       butReduceBitmaps.setSelection(defaultBoolean);
       isReduceBitmaps = defaultBoolean;
       butReducedBitmapMode0.setEnabled(defaultBoolean);
       butReducedBitmapMode1.setEnabled(defaultBoolean);
       butReducedBitmapMode2.setEnabled(defaultBoolean);
       butReducedBitmapIncludesTransparency.setEnabled(defaultBoolean);

       mode0 = preferenceStore.getDefaultInt("Print_Option_Printer_ReducedBitmapMode"); //$NON-NLS-1$
       options.ReducedBitmapMode = (short) mode0;
       if(mode0 == 0){
           butReducedBitmapMode0.setSelection(true);
           butReducedBitmapMode1.setSelection(false);
           butReducedBitmapMode2.setSelection(false);
           comboReducedBitmapResolution.setEnabled(false);
       }else if(mode0 == 1){
           butReducedBitmapMode0.setSelection(false);
           butReducedBitmapMode1.setSelection(true);
           butReducedBitmapMode2.setSelection(false);
           comboReducedBitmapResolution.setEnabled(false);
       }else{
           butReducedBitmapMode0.setSelection(false);
           butReducedBitmapMode1.setSelection(false);
           butReducedBitmapMode2.setSelection(true);
           // The combo is enabled only for mode 2 and only if bitmap reduction defaults to on.
           comboReducedBitmapResolution.setEnabled(defaultBoolean);
       }

       String defaultString = preferenceStore.getDefaultString("Print_Option_Printer_ReducedGradientStepCount"); //$NON-NLS-1$
       // Setting the text directly means the editor re-checks the default against 2..256 only as
       // its validation runs.
       textReducedGradientStepCount.setStringValue(defaultString);
       mode0 = preferenceStore.getDefaultInt("Print_Option_Printer_ReducedBitmapResolution"); //$NON-NLS-1$
       // The index chooses the combo entry. An out-of-range default leaves nothing selected.
       comboReducedBitmapResolution.select(mode0);
       super.performDefaults();
   }

	protected void defaultGridConfiguration()
		throws com.sun.star.uno.Exception
	{
	}

    /**
     * Builds one PropertyValue per setting whose widget state differs from the snapshot.
     * Checkboxes are compared with their boolean fields, modes with their old copies, the step
     * count with the editor's integer, and the resolution with the combo index. Example: ticking
     * only the paper size warning gives one element, named by aPaperSize, with Boolean true.
     */
    private PropertyValue[] getDiffPreference() {
        List values = new ArrayList();
        Object value = null;

		if (options.PaperSize != butPaperSize.getSelection()) {
	        PropertyValue element = new PropertyValue();
	        element.Name = aPaperSize;
	        value = new Boolean(butPaperSize.getSelection());
	        element.Value = value;
	        values.add(element);
        }

		if (options.PaperOrientation != butPaperOrientation.getSelection()) {
	        PropertyValue element = new PropertyValue();
	        element.Name = aPaperOrientation;
	        value = new Boolean(butPaperOrientation.getSelection());
	        element.Value = value;
	        values.add(element);
        }

		if (options.Transparency != butTransparency.getSelection()) {
	        PropertyValue element = new PropertyValue();
	        element.Name = aTransparency;
	        value = new Boolean(butTransparency.getSelection());
	        element.Value = value;
	        values.add(element);
        }

		if (options.ReduceBitmaps != butReduceBitmaps.getSelection()) {
	        PropertyValue element = new PropertyValue();
	        element.Name = aReduceBitmaps;
	        value = new Boolean(butReduceBitmaps.getSelection());
	        element.Value = value;
	        values.add(element);
        }

		if (options.ReduceGradients != butReduceGradients.getSelection()) {
	        PropertyValue element = new PropertyValue();
	        element.Name = aReduceGradients;
	        value = new Boolean(butReduceGradients.getSelection());
	        element.Value = value;
	        values.add(element);
        }

		if (options.ReduceTransparency != butReduceTransparency.getSelection()) {
	        PropertyValue element = new PropertyValue();
	        element.Name = aReduceTransparency;
	        value = new Boolean(butReduceTransparency.getSelection());
	        element.Value = value;
	        values.add(element);
        }

		if (options.ReducedBitmapIncludesTransparency != butReducedBitmapIncludesTransparency.getSelection()) {
	        PropertyValue element = new PropertyValue();
	        element.Name = aReducedBitmapIncludesTransparency;
	        value = new Boolean(butReducedBitmapIncludesTransparency.getSelection());
	        element.Value = value;
	        values.add(element);
        }

		if (options.ConvertToGreyscales != butConvertToGreyscales.getSelection()) {
	        PropertyValue element = new PropertyValue();
	        element.Name = aConvertToGreyscales;
	        value = new Boolean(butConvertToGreyscales.getSelection());
	        element.Value = value;
	        values.add(element);
        }

		// Mode values are compared inside options because the radio listeners have already written
		// the new choice there.
		if (options.oldReducedBitmapMode != options.ReducedBitmapMode) {
	        PropertyValue element = new PropertyValue();
	        element.Name = aReducedBitmapMode;
	        value = new Short(options.ReducedBitmapMode);
	        element.Value = value;
	        values.add(element);
        }

		if (options.oldReducedTransparencyMode != options.ReducedTransparencyMode) {
	        PropertyValue element = new PropertyValue();
	        element.Name = aReducedTransparencyMode;
	        value = new Short(options.ReducedTransparencyMode);
	        element.Value = value;
	        values.add(element);
        }

		if (options.oldReducedGradientMode != options.ReducedGradientMode) {
	        PropertyValue element = new PropertyValue();
	        element.Name = aReducedGradientMode;
	        value = new Short(options.ReducedGradientMode);
	        element.Value = value;
	        values.add(element);
        }

		// The short snapshot value is widened for the int comparison. The new count is boxed as an
		// Integer, while the mode and resolution values are boxed as Short.
		if (options.ReducedGradientStepCount != textReducedGradientStepCount.getIntValue()) {
	        PropertyValue element = new PropertyValue();
	        element.Name = aReducedGradientStepCount;
	        value = new Integer(textReducedGradientStepCount.getIntValue());
	        element.Value = value;
	        values.add(element);
        }
		
		// Maps the combo's text back to its position. Example: choosing the third entry gives
		// index 2, which differs from a stored 3 and is sent as Short 2.
		if (options.ReducedBitmapResolution != new Integer(comboReducedBitmapResolution.indexOf(comboReducedBitmapResolution.getText())).shortValue()) {
	        PropertyValue element = new PropertyValue();
	        element.Name = aReducedBitmapResolution;
	        value = new Short(new Integer(comboReducedBitmapResolution.indexOf(comboReducedBitmapResolution.getText())).shortValue());
	        element.Value = value;
	        values.add(element);
        }

		// Returning null rather than an empty array is what tells performOk to skip ApplyChanges
		// and the snapshot refresh.
		if (values.size() == 0) {
		    	return null;
		}
			
        PropertyValue [] PropVals = new PropertyValue[values.size()];
        // Copies the untyped list into the typed array that ApplyChanges takes.
        System.arraycopy(values.toArray(), 0, PropVals, 0, PropVals.length);
        return PropVals;
    }

	/**
	 * Display the help system on the current help context.
	 */
	public void performHelp() {
		// Opens the workbench help system at its current context.
		PlatformUI.getWorkbench().getHelpSystem().displayHelp();
	}

}
