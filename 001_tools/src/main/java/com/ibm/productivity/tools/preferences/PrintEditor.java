/*
 * Shows a preference page for printer output and printer warnings, backed by values under
 * /org.openoffice.Office.Common/ in the office configuration. When the page is built,
 * readConfiguration loads every setting into the static Options snapshot, and initControls builds
 * the checkboxes, radio groups, step-count editor and resolution combo from that snapshot. While
 * the page is open, checkbox listeners enable or disable the dependent controls, and radio
 * listeners write the chosen mode straight into the snapshot. On OK, getDiffPreference compares
 * the controls and mode fields with the snapshot and builds PropertyValue entries only for changed
 * settings; these are handed to SODCConfigSettings, and updateSnapshot then makes the snapshot
 * match what was written.
 */
package com.ibm.productivity.tools.preferences;

import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.preferences.SODCConfigSettings;
import com.ibm.productivity.tools.core.preferences.SODCViewRoot;
import com.ibm.productivity.tools.core.util.ILogger;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XHierarchicalPropertySet;
import com.sun.star.lang.XComponent;
import com.sun.star.uno.UnoRuntime;

import java.util.ArrayList;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.IntegerFieldEditor;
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

public class PrintEditor extends BasePreferencePage implements IWorkbenchPreferencePage {

    private static final ILogger  logger          = LoggerAdvisor.getLogger(PrintEditor.class);

    /**
     * Snapshot of the print settings as read from the configuration or last applied. The old* fields keep the
     * loaded mode values, because the mode radio buttons write straight into the matching non-old
     * field; getDiffPreference compares the pair to decide whether to write.
     */
    public static class Options {

        public boolean Transparency;
        public boolean PaperOrientation;
        public boolean PaperSize;
        public boolean ReduceBitmaps;
        public boolean ReduceGradients;
        public boolean ReduceTransparency;
        public boolean ReducedBitmapIncludesTransparency;
        public boolean ConvertToGreyscales;

        public short   ReducedBitmapMode;
        public short   oldReducedBitmapMode;
        public short   ReducedTransparencyMode;
        public short   oldReducedTransparencyMode;
        public short   ReducedGradientMode;
        public short   oldReducedGradientMode;
        /**
         * Read from the configuration and shown in the step-count editor, which accepts only 2 to
         * 256.
         */
        public short   ReducedGradientStepCount;

        /**
         * Index into the resolution combo's six items rather than a resolution value;
         * readConfiguration maps a negative stored value to 3.
         */
        public short   ReducedBitmapResolution;
    };

    /**
     * Static, so every instance of the page in the same class loader shares one snapshot; each
     * readConfiguration call overwrites it in place.
     */
    private static Options        options         = new Options();

    /**
     * Shared writer that receives the changed PropertyValue array from performOk.
     */
    private static SODCConfigSettings  mConfigSettings = new SODCConfigSettings();

    // constants are used for get/set of config-settings
    private final String   aPaperSize               = "Print/Warning/PaperSize";
    private final String   aPaperOrientation        = "Print/Warning/PaperOrientation";
    private final String   aTransparency            = "Print/Warning/Transparency";
    private final String   aReduceBitmaps           = "Print/Option/Printer/ReduceBitmaps";
    private final String   aReduceGradients         = "Print/Option/Printer/ReduceGradients";
    private final String   aReduceTransparency      = "Print/Option/Printer/ReduceTransparency";
    private final String   aReducedBitmapIncludesTransparency = "Print/Option/Printer/ReducedBitmapIncludesTransparency";
    private final String   aConvertToGreyscales     = "Print/Option/Printer/ConvertToGreyscales";
    private final String   aReducedBitmapMode       = "Print/Option/Printer/ReducedBitmapMode";
    private final String   aReducedTransparencyMode = "Print/Option/Printer/ReducedTransparencyMode";
    private final String   aReducedGradientMode     = "Print/Option/Printer/ReducedGradientMode";
    private final String   aReducedGradientStepCount = "Print/Option/Printer/ReducedGradientStepCount";
    private final String   aReducedBitmapResolution = "Print/Option/Printer/ReducedBitmapResolution";

    private Button         butTransparency;
    private Button         butPaperOrientation;
    private Button         butPaperSize;
    private Button         butConvertToGreyscales;
    private Button         butReduceBitmaps;
    private Button         butReduceGradients;
    private Button         butReduceTransparency;
    private Button         butReducedTransparencyMode0;
    private Button         butReducedTransparencyMode1;
    private Button         butReducedGradientMode0;
    private Button         butReducedGradientMode1;
    private Button         butReducedBitmapMode0;
    private Button         butReducedBitmapMode1;
    private Button         butReducedBitmapMode2;
    private Combo          comboReducedBitmapResolution;
    private IntegerFieldEditor      textReducedGradientStepCount;
    private Composite      compositeStepCount;
    private Button         butReducedBitmapIncludesTransparency;
    /**
     * Set by readConfiguration from the view it creates; the view is disposed before that method
     * returns.
     */
    private XHierarchicalPropertySet xHierarchicalProperties;
    private Object         xViewRoot;
    /**
     * Each of these flags holds a checkbox's state from before the current click. The matching
     * listener uses the inverted flag as the new state and then flips it, so performDefaults must
     * reset the flags whenever it changes the checkboxes.
     */
    private boolean        isReduceTransparency;
    private boolean        isReduceGradients;
    private boolean        isReduceBitmaps;
    private boolean        isReducedBitmapMode2;


    /**
     * JFace calls this once to build the page; the returned scrolled composite is the page's
     * control.
     */
    protected Control createContents(Composite parent) {
        return initControls(parent);
    }

    /**
     * Reads the configuration before creating any widget, because every control's initial
     * selection and enablement comes from options. Listeners refer to controls created further
     * down (the transparency checkbox listener uses butTransparency, for example). That works only
     * because listeners run on user clicks, after this method has assigned every field.
     */
    private Control initControls(Composite parent) {

        // ScrolledComposite does not size its content by itself, so entryTable is given its
        // preferred size explicitly near the end of this method.
        ScrolledComposite scrolledComposite = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
        GridData scdata = new GridData(GridData.FILL_BOTH);
        scdata.grabExcessHorizontalSpace = true;
        scrolledComposite.setLayoutData(scdata);
        scrolledComposite.setLayout(new GridLayout());
        
        Composite entryTable = new Composite(scrolledComposite, SWT.NONE);
        scrolledComposite.setContent(entryTable);

        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        entryTable.setLayoutData(data);
        GridLayout layout = new GridLayout();
        layout.verticalSpacing = 10;
        layout.numColumns = 1;
        entryTable.setLayout(layout);

        // The returned value is not used further; the controls read the static options object
        // directly.
        Object aData = null;
        try {
            aData = readConfiguration();

        } catch (com.sun.star.uno.Exception e) {
            // A failed read is only traced, and the page is still built from whatever options
            // holds. On a first load that means Java field defaults (false and 0), or the fields
            // that were read before the failure.
            if (logger.isTraceEventEnabled())
                logger.traceEvent(this, "initControls", "Exception", e);
        }

        // Seeds the toggle flags from the loaded snapshot so the first click on each checkbox
        // inverts the right state.
        isReduceTransparency = options.ReduceTransparency;
        isReduceGradients    = options.ReduceGradients;
        isReduceBitmaps      = options.ReduceBitmaps;
        isReducedBitmapMode2 = options.ReducedBitmapMode == 2;

        // The printer group uses two columns. composite and composite1 share the first row, and
        // composite2, the third child, wraps to the first column of the next row, under the
        // transparency and bitmap checkboxes.
        Group grpPrinter = new Group(entryTable, SWT.NONE);
        grpPrinter.setText(Messages.getString("PrintEditor.Printer"));
        grpPrinter.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        GridLayout gridLayout_1 = new GridLayout();
        gridLayout_1.marginHeight = 0;
        gridLayout_1.numColumns = 2;
        grpPrinter.setLayout(gridLayout_1);

        Composite composite = new Composite(grpPrinter, SWT.NONE);
        composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        GridLayout gridLayout_2 = new GridLayout();
        gridLayout_2.numColumns = 1;
        composite.setLayout(gridLayout_2);

        // Checking "reduce transparency" enables its two mode radios and disables the transparency
        // warning checkbox; unchecking does the opposite.
        butReduceTransparency = new Button(composite, SWT.CHECK);

        GridData gridData = new GridData();
        gridData.horizontalSpan = 1;
        butReduceTransparency.setLayoutData(gridData);
        butReduceTransparency.setText(Messages.getString("PrintEditor.ReduceTransparence"));
        butReduceTransparency.setSelection(options.ReduceTransparency);

        butReduceTransparency.addSelectionListener(new SelectionAdapter() {

            // Example: the flag is false, the user checks the box, both mode radios become
            // enabled, butTransparency becomes disabled, and the flag becomes true.
            public void widgetSelected(SelectionEvent e) {
                butReducedTransparencyMode0.setEnabled(!isReduceTransparency);
                butReducedTransparencyMode1.setEnabled(!isReduceTransparency);
                butTransparency.setEnabled(isReduceTransparency);
                isReduceTransparency = !isReduceTransparency;
            }
        });

        // Mode radios write options.ReducedTransparencyMode directly, while
        // oldReducedTransparencyMode keeps the loaded value so the diff can detect the change.
        butReducedTransparencyMode0 = new Button(composite, SWT.RADIO);
        GridData gridData1 = new GridData();
        gridData1.horizontalSpan = 1;
        gridData1.horizontalIndent = 5;
        butReducedTransparencyMode0.setLayoutData(gridData1);
        butReducedTransparencyMode0.setText(Messages.getString("PrintEditor.Automatically"));
        butReducedTransparencyMode0.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                options.ReducedTransparencyMode = 0;
            }

        });

        butReducedTransparencyMode1 = new Button(composite, SWT.RADIO);
        GridData gridData2 = new GridData();
        gridData2.horizontalSpan = 1;
        gridData2.horizontalIndent = 5;
        butReducedTransparencyMode1.setLayoutData(gridData2);
        butReducedTransparencyMode1.setText(Messages.getString("PrintEditor.NoTransparency"));
        butReducedTransparencyMode1.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                options.ReducedTransparencyMode = 1;
            }

        });

        // Radios start enabled only when transparency reduction is on. Any stored mode other than
        // 0 selects radio 1.
        butReducedTransparencyMode0.setEnabled(options.ReduceTransparency);
        butReducedTransparencyMode1.setEnabled(options.ReduceTransparency);
        if (options.ReducedTransparencyMode == 0)
            butReducedTransparencyMode0.setSelection(true);
        else
            butReducedTransparencyMode1.setSelection(true);

        Label label = new Label(composite, SWT.NONE);
        label.setLayoutData(new GridData());

        // Controls the three bitmap mode radios, the include-transparency checkbox and, only in
        // mode 2, the resolution combo; those controls sit in composite2.
        butReduceBitmaps = new Button(composite, SWT.CHECK);
        GridData gridData3 = new GridData();
        gridData3.horizontalSpan = 1;
        butReduceBitmaps.setLayoutData(gridData3);
        butReduceBitmaps.setText(Messages.getString("PrintEditor.ReduceBitmaps"));
        butReduceBitmaps.setSelection(options.ReduceBitmaps);

        butReduceBitmaps.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                butReducedBitmapMode0.setEnabled(!isReduceBitmaps);
                butReducedBitmapMode1.setEnabled(!isReduceBitmaps);
                butReducedBitmapMode2.setEnabled(!isReduceBitmaps);
                butReducedBitmapIncludesTransparency.setEnabled(!isReduceBitmaps);
                // The combo follows the bitmap checkbox only while resolution mode 2 is chosen; in
                // modes 0 and 1 it stays disabled whatever the checkbox does.
                if(options.ReducedBitmapMode == 2)
                    comboReducedBitmapResolution.setEnabled(!isReduceBitmaps);
                isReduceBitmaps = !isReduceBitmaps;
            }

        });

        // composite1 has two columns so the stripes radio and its step-count editor sit on one
        // row, while the other controls span both columns.
        Composite composite1 = new Composite(grpPrinter, SWT.NONE);
        composite1.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        GridLayout gridLayout_21 = new GridLayout();
        gridLayout_21.marginHeight = 0;
        gridLayout_21.numColumns = 2;
        composite1.setLayout(gridLayout_21);

        butReduceGradients = new Button(composite1, SWT.CHECK);
        GridData gridData4 = new GridData();
        gridData4.horizontalSpan = 2;
        butReduceGradients.setLayoutData(gridData4);
        butReduceGradients.setText(Messages.getString("PrintEditor.ReduceGradients"));
        butReduceGradients.setSelection(options.ReduceGradients);

        butReduceGradients.addSelectionListener(new SelectionAdapter() {

            // The step-count editor follows the gradients checkbox only while mode 0 (stripes) is
            // chosen; in mode 1 it stays disabled.
            public void widgetSelected(SelectionEvent e) {
                butReducedGradientMode0.setEnabled(!isReduceGradients);
                butReducedGradientMode1.setEnabled(!isReduceGradients);
                if (options.ReducedGradientMode == 0)
                    textReducedGradientStepCount.setEnabled(!isReduceGradients, compositeStepCount);
                isReduceGradients = !isReduceGradients;
            }

        });

        // Selecting stripes sets mode 0 and enables the step-count editor.
        butReducedGradientMode0 = new Button(composite1, SWT.RADIO);
        GridData gridData5 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData5.horizontalSpan = 1;
        gridData5.horizontalIndent = 5;
        butReducedGradientMode0.setLayoutData(gridData5);
        butReducedGradientMode0.setText(Messages.getString("PrintEditor.GradientStripes"));
        butReducedGradientMode0.setEnabled(options.ReduceGradients);

        butReducedGradientMode0.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                options.ReducedGradientMode = 0;
                textReducedGradientStepCount.setEnabled(true, compositeStepCount);
            }
        });

        // Gives the step-count editor its own one-column parent, because IntegerFieldEditor lays
        // out its label and text inside the composite passed to it and needs that same composite
        // for setEnabled.
        compositeStepCount = new Composite(composite1, SWT.NONE);
        GridData gridData6 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        gridData6.horizontalSpan = 1;
        gridData6.widthHint = 12;
        compositeStepCount.setLayoutData(gridData6);
        GridLayout gridLayout2 = new GridLayout();
        gridLayout2.numColumns = 1;
        compositeStepCount.setLayout(gridLayout2);
        
        IPreferenceStore store =  getPreferenceStore();
        // The editor is bound to a preference-store key of its own; the page uses only its text
        // and validity, and reads the value back through getIntValue in getDiffPreference and
        // updateSnapshot.
        textReducedGradientStepCount = new IntegerFieldEditor(
                "MULTI_KEY_ASSIST_TIME",
                "", compositeStepCount);
        textReducedGradientStepCount.setPreferenceStore(store);
        textReducedGradientStepCount.setPreferencePage(this);
        // Three characters is enough for the largest valid value, 256.
        textReducedGradientStepCount.setTextLimit(3);
        textReducedGradientStepCount.setErrorMessage(Messages.getString("PrintEditor.ReduceGradientWarnings")); //$NON-NLS-1$
        // Text outside 2..256, or text that is not an integer, makes the editor invalid and shows
        // the error message set just above.
        textReducedGradientStepCount.setValidRange(2,256);
        textReducedGradientStepCount.setStringValue(String.valueOf(options.ReducedGradientStepCount));
        
        // Passes the editor's validity on to the page, so the page reports itself invalid while
        // the step count is out of range.
        textReducedGradientStepCount.setPropertyChangeListener(new IPropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                if (event.getProperty().equals(FieldEditor.IS_VALID)) {
                    setValid(textReducedGradientStepCount.isValid());
                }
            }
        });


        butReducedGradientMode1 = new Button(composite1, SWT.RADIO);
        GridData gridData7 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData7.horizontalSpan = 2;
        gridData7.horizontalIndent = 5;
        butReducedGradientMode1.setLayoutData(gridData7);
        butReducedGradientMode1.setText(Messages.getString("PrintEditor.IntermediateColor"));
        butReducedGradientMode1.setEnabled(options.ReduceGradients);

        // Selecting intermediate colour sets mode 1 and disables the step-count editor.
        butReducedGradientMode1.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                options.ReducedGradientMode = 1;
                textReducedGradientStepCount.setEnabled(false, compositeStepCount);
            }
        });

        // Mode 0 selects stripes, and the editor is enabled only if gradient reduction is on; any
        // other stored mode selects intermediate colour and disables the editor.
        if (options.ReducedGradientMode == 0) {
            butReducedGradientMode0.setSelection(true);
            textReducedGradientStepCount.setEnabled(options.ReduceGradients, compositeStepCount);
        }
        else {
            butReducedGradientMode1.setSelection(true);
            textReducedGradientStepCount.setEnabled(false, compositeStepCount);
        }

        Label label1 = new Label(composite1, SWT.NONE);
        GridData gridData8 = new GridData();
        gridData8.horizontalSpan = 2;
        label1.setLayoutData(gridData8);
        
        butConvertToGreyscales = new Button(composite1, SWT.CHECK);
        GridData gridData9 = new GridData();
        gridData9.horizontalSpan = 2;
        butConvertToGreyscales.setLayoutData(gridData9);
        butConvertToGreyscales.setText(Messages.getString("PrintEditor.ColvertColorstoGray"));
        butConvertToGreyscales.setSelection(options.ConvertToGreyscales);

        // Holds the bitmap quality radios, the resolution radio and combo side by side, and the
        // include-transparency checkbox, all enabled only while bitmap reduction is on.
        Composite composite2 = new Composite(grpPrinter, SWT.NONE);
        GridLayout gridLayout_22 = new GridLayout();
        gridLayout_22.numColumns = 2;
        gridLayout_22.marginHeight = 0;
        composite2.setLayout(gridLayout_22);

        // Modes 0 and 1 disable the resolution combo; only mode 2 (resolution) enables it.
        butReducedBitmapMode0 = new Button(composite2, SWT.RADIO);
        GridData gridData10 = new GridData();
        gridData10.horizontalSpan = 2;
        gridData10.horizontalIndent = 5;
        butReducedBitmapMode0.setLayoutData(gridData10);
        butReducedBitmapMode0.setText(Messages.getString("PrintEditor.HighPrintQuality"));
        butReducedBitmapMode0.setEnabled(options.ReduceBitmaps);

        butReducedBitmapMode0.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                options.ReducedBitmapMode = 0;
                comboReducedBitmapResolution.setEnabled(false);
            }
        });

        butReducedBitmapMode1 = new Button(composite2, SWT.RADIO);
        GridData gridData11 = new GridData(GridData.FILL_HORIZONTAL);
        gridData11.horizontalSpan = 2;
        gridData11.horizontalIndent = 5;
        butReducedBitmapMode1.setLayoutData(gridData11);
        butReducedBitmapMode1.setText(Messages.getString("PrintEditor.NormalPrintQuality"));
        butReducedBitmapMode1.setEnabled(options.ReduceBitmaps);
        
        butReducedBitmapMode1.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                options.ReducedBitmapMode = 1;
                comboReducedBitmapResolution.setEnabled(false);
            }
        });

        // Spans one column so that the resolution combo, created next, sits beside it in the same
        // row.
        butReducedBitmapMode2 = new Button(composite2, SWT.RADIO);
        GridData gridData12 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData12.horizontalSpan = 1;
        gridData12.horizontalIndent = 5;
        butReducedBitmapMode2.setLayoutData(gridData12);
        
        butReducedBitmapMode2.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                options.ReducedBitmapMode = 2;
                comboReducedBitmapResolution.setEnabled(true);
            }
        });
        butReducedBitmapMode2.setText(Messages.getString("PrintEditor.Resolution"));
        butReducedBitmapMode2.setEnabled(options.ReduceBitmaps);

        // Read-only, so its text is always one of the six items. The selected index is what gets
        // stored.
        comboReducedBitmapResolution = new Combo(composite2, SWT.READ_ONLY);
        comboReducedBitmapResolution.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        comboReducedBitmapResolution.setItems(new String[] {
              Messages.getString("PrintEditor.72DPI"),   //$NON-NLS-1$
              Messages.getString("PrintEditor.96DPI"),   //$NON-NLS-1$
              Messages.getString("PrintEditor.150DPI"),   //$NON-NLS-1$
             Messages.getString("PrintEditor.200DPI"),  //$NON-NLS-1$
             Messages.getString("PrintEditor.300DPI"),     //$NON-NLS-1$
             Messages.getString("PrintEditor.600DPI")     //$NON-NLS-1$
              });
        // Uses the stored index directly, after readConfiguration has mapped a negative value to
        // 3.
        comboReducedBitmapResolution.select(options.ReducedBitmapResolution);

        // The combo is usable only when mode 2 is chosen and bitmap reduction is on.
        if (options.ReducedBitmapMode == 2)
            comboReducedBitmapResolution.setEnabled(options.ReduceBitmaps);
        else
            comboReducedBitmapResolution.setEnabled(false);

        butReducedBitmapIncludesTransparency = new Button(composite2, SWT.CHECK);
        GridData gridData13 = new GridData(GridData.FILL_HORIZONTAL);
        gridData13.horizontalSpan = 2;
        gridData13.horizontalIndent = 5;
        butReducedBitmapIncludesTransparency.setLayoutData(gridData13);
        butReducedBitmapIncludesTransparency.setText(Messages.getString("PrintEditor.IncludeTransparent"));
        butReducedBitmapIncludesTransparency.setEnabled(options.ReduceBitmaps);
        butReducedBitmapIncludesTransparency.setSelection(options.ReducedBitmapIncludesTransparency);

        // Any stored mode other than 0 or 1 selects the resolution radio.
        if (options.ReducedBitmapMode == 0)
            butReducedBitmapMode0.setSelection(true);
        else if (options.ReducedBitmapMode == 1)
            butReducedBitmapMode1.setSelection(true);
        else
            butReducedBitmapMode2.setSelection(true);

        // Holds the three warning checkboxes; none of them has a listener, so their state is read
        // only when the diff is built.
        Group grpPrinterWarning = new Group(entryTable, SWT.NONE);
        grpPrinterWarning.setText(Messages.getString("PrintEditor.PrinterWarning"));
        grpPrinterWarning.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        GridLayout gridLayout_11 = new GridLayout(); 
        gridLayout_11.marginHeight = 10;
        gridLayout_11.numColumns = 2;
        grpPrinterWarning.setLayout(gridLayout_11);

        Composite composite3 = new Composite(grpPrinterWarning, SWT.NONE);
        composite3.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        composite3.setLayout(new GridLayout());

        butPaperSize = new Button(composite3, SWT.CHECK);
        butPaperSize.setLayoutData( new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING));
        butPaperSize.setText(Messages.getString("PrintEditor.PaperSize"));
        butPaperSize.setSelection(options.PaperSize);

        butPaperOrientation = new Button(composite3, SWT.CHECK);
        butPaperOrientation.setText(Messages.getString("PrintEditor.PaperOrientation"));      //$NON-NLS-1$
        butPaperOrientation.setSelection(options.PaperOrientation);

        Composite composite4 = new Composite(grpPrinterWarning, SWT.NONE);
        composite4.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        composite4.setLayout(new GridLayout());

        butTransparency = new Button(composite4, SWT.CHECK);
        butTransparency.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        butTransparency.setText(Messages.getString("PrintEditor.Transparency"));                        //$NON-NLS-1$
        butTransparency.setSelection(options.Transparency);
        // The transparency warning starts disabled while transparency reduction is on, matching
        // what the reduce-transparency listener does on each click.
        butTransparency.setEnabled(!options.ReduceTransparency);

        new Label(composite4, SWT.NONE);

        // SWT.DEFAULT is -1, so this sizes the scrolled content to its preferred size; without it
        // the ScrolledComposite would show nothing.
        entryTable.setSize(entryTable.computeSize(-1,-1));
        parent.pack();
        
        shouldApplyToDocuments();
        return scrolledComposite;
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
     */
    public void init(IWorkbench workbench) {
        // The description appears above the page contents in the preferences dialog.
        setDescription(Messages.getString("PrintEditor.Description"));
    }

    /**
     * Opens an updatable view on the common office configuration, reads all thirteen print
     * settings into the shared options object, disposes the view and returns that same object.
     * Flags are cast to Boolean and modes, counts and resolution to Short, so a stored value of
     * another type raises ClassCastException.
     */
    protected Options readConfiguration() throws com.sun.star.uno.Exception {

        String cOptionsPath = "/org.openoffice.Office.Common/";
        SODCViewRoot xRoot = new SODCViewRoot();
        Object xViewRoot = xRoot.createUpdatableView(cOptionsPath);
        // The hierarchical property set lets each setting be read by a relative slash-separated
        // path such as Print/Warning/PaperSize.
        xHierarchicalProperties = (XHierarchicalPropertySet) UnoRuntime.queryInterface(XHierarchicalPropertySet.class,xViewRoot);

        Object aObject = xHierarchicalProperties.getHierarchicalPropertyValue(aPaperSize);
        options.PaperSize = ((Boolean) aObject).booleanValue();
        aObject = xHierarchicalProperties.getHierarchicalPropertyValue(aPaperOrientation);
        options.PaperOrientation = ((Boolean) aObject).booleanValue();
        aObject = xHierarchicalProperties.getHierarchicalPropertyValue(aTransparency);
        options.Transparency = ((Boolean) aObject).booleanValue();

        aObject = xHierarchicalProperties.getHierarchicalPropertyValue(aReduceBitmaps);
        options.ReduceBitmaps = ((Boolean) aObject).booleanValue();
        aObject = xHierarchicalProperties.getHierarchicalPropertyValue(aReduceGradients);
        options.ReduceGradients = ((Boolean) aObject).booleanValue();
        aObject = xHierarchicalProperties.getHierarchicalPropertyValue(aReduceTransparency);
        options.ReduceTransparency = ((Boolean) aObject).booleanValue();
        aObject = xHierarchicalProperties.getHierarchicalPropertyValue(aReducedBitmapIncludesTransparency);
        options.ReducedBitmapIncludesTransparency = ((Boolean) aObject).booleanValue();
        aObject = xHierarchicalProperties.getHierarchicalPropertyValue(aConvertToGreyscales);
        options.ConvertToGreyscales = ((Boolean) aObject).booleanValue();
        aObject = xHierarchicalProperties.getHierarchicalPropertyValue(aReducedBitmapMode);
        // Each mode is stored twice: the radio listeners change the plain field, and the old copy
        // stays as the loaded value for getDiffPreference.
        options.ReducedBitmapMode = options.oldReducedBitmapMode = ((Short) aObject).shortValue();
        aObject = xHierarchicalProperties.getHierarchicalPropertyValue(aReducedTransparencyMode);
        options.ReducedTransparencyMode = options.oldReducedTransparencyMode = ((Short) aObject).shortValue();
        aObject = xHierarchicalProperties.getHierarchicalPropertyValue(aReducedGradientMode);
        options.ReducedGradientMode = options.oldReducedGradientMode = ((Short) aObject).shortValue();
        aObject = xHierarchicalProperties.getHierarchicalPropertyValue(aReducedGradientStepCount);
        options.ReducedGradientStepCount = ((Short) aObject).shortValue();
        aObject = xHierarchicalProperties.getHierarchicalPropertyValue(aReducedBitmapResolution);
        options.ReducedBitmapResolution = ((Short) aObject).shortValue();

        // A negative stored index cannot select a combo item, so it falls back to index 3, the
        // fourth item, whose message key is PrintEditor.200DPI.
        if (options.ReducedBitmapResolution < 0)
            options.ReducedBitmapResolution = 3;

        ((XComponent) UnoRuntime.queryInterface(XComponent.class,xViewRoot)).dispose();

        // Returns the static options instance itself, not a copy.
        return options;

    }

    /**
     * Writes only the settings that differ from the snapshot. If nothing changed, no write happens
     * and the snapshot stays as it is.
     */
    public boolean performOk() {
        PropertyValue[] pPropertyValues = this.getDiffPreference();
        
        if (pPropertyValues != null) {
            mConfigSettings.ApplyChanges(pPropertyValues);
            // Refreshing the snapshot after the write keeps a second OK or Apply from resending
            // the same values.
            updateSnapshot();
        }

        // The base implementation runs whether or not anything was written.
        return super.performOk();
    }

    /**
     * Copies the current control state into options so that later diffs compare against what was
     * last written.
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
        // Aligning each old mode with its current mode stops getDiffPreference from reporting that
        // mode again.
        options.oldReducedBitmapMode = options.ReducedBitmapMode;
        options.oldReducedTransparencyMode = options.ReducedTransparencyMode;
        options.oldReducedGradientMode = options.ReducedGradientMode;
        // Takes the editor's parsed integer and narrows it to short, which holds any value in
        // 2..256.
        options.ReducedGradientStepCount = (short) textReducedGradientStepCount.getIntValue();
        // Stores the selected item's index, worked out from the combo's text.
        options.ReducedBitmapResolution = (short) comboReducedBitmapResolution.indexOf(comboReducedBitmapResolution.getText());
    }

    /**
     * Resets the controls to defaults from the plugin's preference store, whose keys use
     * underscores in place of the configuration path's slashes. Nothing is written until OK;
     * controls are updated and the mode fields in options are set, but the old copies are left
     * alone so the diff reports any mode that changed.
     */
    protected void performDefaults() {
        IPreferenceStore store = SuperODCPlugin.getInstance().getPreferenceStore();
        boolean value = store.getDefaultBoolean("Print_Warning_PaperOrientation");
        butPaperOrientation.setSelection(value);
        value = store.getDefaultBoolean("Print_Warning_PaperSize");
        butPaperSize.setSelection(value);
        value = store.getDefaultBoolean("Print_Option_Printer_ConvertToGreyscales");
        butConvertToGreyscales.setSelection(value);
        value = store.getDefaultBoolean("Print_Option_Printer_ReduceGradients");
        butReduceGradients.setSelection(value);
        // The toggle flag must match the new checkbox state, or the next click would invert the
        // wrong value.
        isReduceGradients = value;
        butReducedGradientMode0.setEnabled(value);
        butReducedGradientMode1.setEnabled(value);
        int aInt = store.getDefaultInt("Print_Option_Printer_ReducedGradientMode");
        // Writes the default mode into options directly, because setSelection here does not fire
        // the radio listeners.
        options.ReducedGradientMode = (short) aInt;
        if (aInt == 0) {
            butReducedGradientMode0.setSelection(true);
            butReducedGradientMode1.setSelection(false);
            textReducedGradientStepCount.setEnabled(value, compositeStepCount);
        }
        else {
            butReducedGradientMode0.setSelection(false);
            butReducedGradientMode1.setSelection(true);
            textReducedGradientStepCount.setEnabled(false, compositeStepCount);
        }
        value = store.getDefaultBoolean("Print_Warning_Transparency");
        butTransparency.setSelection(value);
        value = store.getDefaultBoolean("Print_Option_Printer_ReduceTransparency");
        butReduceTransparency.setSelection(value);
        isReduceTransparency = value;
        // Keeps the rule that the transparency warning is usable only when transparency reduction
        // is off.
        butTransparency.setEnabled(!value);
        butReducedTransparencyMode0.setEnabled(value);
        butReducedTransparencyMode1.setEnabled(value);
        aInt = store.getDefaultInt("Print_Option_Printer_ReducedTransparencyMode");
        options.ReducedTransparencyMode = (short) aInt;
        if (aInt == 0) {
            butReducedTransparencyMode0.setSelection(true);
            butReducedTransparencyMode1.setSelection(false);
        }
        else {
            butReducedTransparencyMode1.setSelection(true);
            butReducedTransparencyMode0.setSelection(false);
        }
        value = store.getDefaultBoolean("Print_Option_Printer_ReducedBitmapIncludesTransparency");
        butReducedBitmapIncludesTransparency.setSelection(value);
        value = store.getDefaultBoolean("Print_Option_Printer_ReduceBitmaps");
        butReduceBitmaps.setSelection(value);
        // The include-transparency checkbox follows the bitmap checkbox here, just as in the
        // bitmap listener.
        isReduceBitmaps = value;
        butReducedBitmapMode0.setEnabled(value);
        butReducedBitmapMode1.setEnabled(value);
        butReducedBitmapMode2.setEnabled(value);
        butReducedBitmapIncludesTransparency.setEnabled(value);
        aInt = store.getDefaultInt("Print_Option_Printer_ReducedBitmapMode");
        options.ReducedBitmapMode = (short) aInt;
        if (aInt == 0) {
            butReducedBitmapMode0.setSelection(true);
            butReducedBitmapMode1.setSelection(false);
            butReducedBitmapMode2.setSelection(false);
            comboReducedBitmapResolution.setEnabled(false);
        }
        else if(aInt == 1) {
            butReducedBitmapMode0.setSelection(false);
            butReducedBitmapMode1.setSelection(true);
            butReducedBitmapMode2.setSelection(false);
            comboReducedBitmapResolution.setEnabled(false);
        }
        else {
            butReducedBitmapMode0.setSelection(false);
            butReducedBitmapMode1.setSelection(false);
            butReducedBitmapMode2.setSelection(true);
            // In resolution mode the combo follows the default bitmap flag; in modes 0 and 1 it
            // stays disabled.
            comboReducedBitmapResolution.setEnabled(value);
        }
        
        // The default step count goes into the editor as text, and the editor's usual range check
        // applies to it.
        String num = store.getDefaultString("Print_Option_Printer_ReducedGradientStepCount");
        textReducedGradientStepCount.setStringValue(num);
        
        // The default resolution is a combo index, just as in the configuration.
        int idx = store.getDefaultInt("Print_Option_Printer_ReducedBitmapResolution");
        comboReducedBitmapResolution.select(idx);
        
        // Lets the base page finish its default handling after the controls are reset.
        super.performDefaults();
    }

    protected void defaultGridConfiguration() throws com.sun.star.uno.Exception {
    }

    /**
     * Builds one PropertyValue for each setting whose current value differs from the snapshot,
     * named by its configuration path. Checkbox settings are compared with the widget selection,
     * modes with their old copies, the step count with the editor's integer and the resolution
     * with the combo index. Returns null instead of an empty array when nothing differs.
     */
    private PropertyValue[] getDiffPreference() {
        ArrayList list = new ArrayList();
        PropertyValue pPropertyValue = null;

        // Boolean settings are sent as Boolean objects holding the widget's current selection.
        if(options.PaperSize != butPaperSize.getSelection()) {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = aPaperSize;
            pPropertyValue.Value = new Boolean(butPaperSize.getSelection());
            list.add(pPropertyValue);
        }
        
        if(options.PaperOrientation != butPaperOrientation.getSelection()) {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = aPaperOrientation;
            pPropertyValue.Value = new Boolean(butPaperOrientation.getSelection());
            list.add(pPropertyValue);
        }

        if(options.Transparency != butTransparency.getSelection()) {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = aTransparency;
            pPropertyValue.Value = new Boolean(butTransparency.getSelection());
            list.add(pPropertyValue);
        }

        if(options.ReduceBitmaps != butReduceBitmaps.getSelection()) {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = aReduceBitmaps;
            pPropertyValue.Value = new Boolean(butReduceBitmaps.getSelection());
            list.add(pPropertyValue);
        }

        if(options.ReduceGradients != butReduceGradients.getSelection()) {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = aReduceGradients;
            pPropertyValue.Value = new Boolean(butReduceGradients.getSelection());
            list.add(pPropertyValue);
        }

        if(options.ReduceTransparency != butReduceTransparency.getSelection()) {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = aReduceTransparency;
            pPropertyValue.Value = new Boolean(butReduceTransparency.getSelection());
            list.add(pPropertyValue);
        }

        if(options.ReducedBitmapIncludesTransparency != butReducedBitmapIncludesTransparency.getSelection()) {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = aReducedBitmapIncludesTransparency;
            pPropertyValue.Value = new Boolean(butReducedBitmapIncludesTransparency.getSelection());
            list.add(pPropertyValue);
        }

        if(options.ConvertToGreyscales != butConvertToGreyscales.getSelection()) {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = aConvertToGreyscales;
            pPropertyValue.Value = new Boolean(butConvertToGreyscales.getSelection());
            list.add(pPropertyValue);
        }

        // Example: ReducedBitmapMode loads as 1 and the user picks the resolution radio, so it
        // becomes 2 while old stays 1, and an entry with Short 2 is added.
        if(options.oldReducedBitmapMode != options.ReducedBitmapMode) {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = aReducedBitmapMode;
            pPropertyValue.Value = new Short(options.ReducedBitmapMode);
            list.add(pPropertyValue);
        }

        if(options.oldReducedTransparencyMode != options.ReducedTransparencyMode) {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = aReducedTransparencyMode;
            pPropertyValue.Value = new Short(options.ReducedTransparencyMode);
            list.add(pPropertyValue);
        }

        if(options.oldReducedGradientMode != options.ReducedGradientMode) {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = aReducedGradientMode;
            pPropertyValue.Value = new Short(options.ReducedGradientMode);
            list.add(pPropertyValue);
        }

        // Compares the snapshot's short with the editor's int; any difference adds an entry.
        if(options.ReducedGradientStepCount != textReducedGradientStepCount.getIntValue()) {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = aReducedGradientStepCount;
            // The step count is sent as an Integer, while the other numeric settings are sent as
            // Short.
            pPropertyValue.Value = new Integer(textReducedGradientStepCount.getIntValue());
            list.add(pPropertyValue);
        }

        // Works out the selected combo index from its text; indexOf returns -1 if the text matches
        // no item, and -1 then differs from any stored index of 0 or more.
        if(options.ReducedBitmapResolution != new Integer(comboReducedBitmapResolution.indexOf(comboReducedBitmapResolution.getText())).shortValue()) {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = aReducedBitmapResolution;
            pPropertyValue.Value = new Short(new Integer(comboReducedBitmapResolution.indexOf(comboReducedBitmapResolution.getText())).shortValue());
            list.add(pPropertyValue);
        }

        // The null return is what lets performOk skip the write and the snapshot refresh.
        if (list.size() == 0)
            return null;

        // Copies the raw list into a typed array, because the untyped ArrayList only gives back an
        // Object array.
        PropertyValue[] pPropertyValues = new PropertyValue[list.size()];
        System.arraycopy(list.toArray(), 0, pPropertyValues, 0, pPropertyValues.length);
        return pPropertyValues;
    }

    /**
     * Opens the workbench help system's general help display, not a page-specific topic.
     */
    public void performHelp() {
        
        PlatformUI.getWorkbench().getHelpSystem().displayHelp();
        
        
    }
    
}
