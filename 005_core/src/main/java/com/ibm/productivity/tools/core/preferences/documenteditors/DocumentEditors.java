package com.ibm.productivity.tools.core.preferences.documenteditors;

import com.ibm.productivity.tools.preferences.Messages;
import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.internal.core.postcfg.PostInstCfg;
import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;

import java.util.Vector;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * Preference page with two parts. The spreadsheet startup options are built only when the active
 * perspective is the spreadsheet editor perspective. The three-way document launch option is
 * stored as an int under "Enable_preload".
 */
public class DocumentEditors
  extends PreferencePage implements IWorkbenchPreferencePage {

  private static final ILogger logger = LoggerAdvisor.getLogger(DocumentEditors.class);
  
  /*
   * Local values for radio button selections used for startup behavior in
   * spreadsheet editor.
   */
  private static final int DISPLAY_INITIAL_DLG = 0;
  /**
   * These values are both indices into displayRadios and the values saved to the store as strings.
   */
  private static final int NOT_DISPLAY_INITIAL_DLG = 1;

  /*
   * I18n table keys for Messages for the spreadsheet editor view.
   */
  private final String STR_STARTUP_DESC = "str.startup.desc";
  private final String STR_STARTUP_DISPLAY = "str.startup.display";
  private final String STR_STARTUP_NOTDISPLAY = "str.startup.notdisplay";
  private final String STR_STARTUP_SELECT = "str.startup.select";
  private final String STR_NEW_DOCUMENT = "str.new.document";
  private final String STR_NEW_SPREADSHEET = "str.new.spreadsheet";
  private final String STR_NEW_PRESENTATION = "str.new.presentation";
  private final String STR_NEW_PROJECT = "str.new.project";
  private final String STR_STARTUP_PROMPT = "str.startup.prompt";

  /*
   * The following variables are used for the spreadsheet settings of the
   * SODC initial launch dialog.
   */
  private boolean isSEditorWindow = false;
  private final String DISPLAY_INITIAL_DLG_KEY = "seditor.displayInitialDialog";
  private final String DISPLAY_INITIAL_DLG_CHECK_KEY = "seditor.initialDialogCheck";
  private final String PREF_INITIAL_ITEM_KEY = "seditor.prefInitialItem";
  private int DefaultDisplayOrNot = DISPLAY_INITIAL_DLG;
  /**
   * Index into buttonTexts: 4 is the fifth entry, STR_STARTUP_PROMPT. It must stay below
   * buttonTexts.length, because performDefaults compares it against sRadio indices.
   */
  private int DefaultInitialItem = 4;  // default is the last item (prompt)
  private int ishowInitialDlg = DISPLAY_INITIAL_DLG;
  /**
   * Replaced by the stored value in initSEditorControls and then used directly as an index into
   * sRadio, so a stored value outside 0..4 makes sRadio.get throw.
   */
  private int ishowItem = 4; // default is the last item (prompt)
  private String seditorPerspectiveId = "com.ibm.productivity.tools.baseshell.seditorperspective";
  private IPreferenceStore seStore = null;
  // Margin in pixels
  private int Margin = 10;
  /**
   * Position i must equal the matching DISPLAY_INITIAL_DLG / NOT_DISPLAY_INITIAL_DLG value, since
   * the selected position is what gets saved.
   */
  private String[] displayItemTexts = {
    STR_STARTUP_DISPLAY,
    STR_STARTUP_NOTDISPLAY };
  /**
   * Order fixes the meaning of stored startup item values 0..4. Reordering changes how existing
   * stored values are read.
   */
  private String [] buttonTexts = {
    STR_NEW_DOCUMENT,
    STR_NEW_SPREADSHEET,
    STR_NEW_PRESENTATION,
    STR_NEW_PROJECT,
    STR_STARTUP_PROMPT };
  /**
   * Element i is the button for text i. These vectors stay empty when the spreadsheet section is
   * not built, which turns the loops in performOk and performDefaults into no-ops.
   */
  private Vector displayRadios = new Vector();
  private Vector sRadio = new Vector();
  /*
   * End of variables for Symphony Spreadsheets
   */

  /**
   * The radio button controls for document launch options.
   */
  private Button butLaunch1 = null;
  private Button butLaunch2 = null;
  private Button butLaunch3 = null;
  
  /** The launch option value: "0" if Enable Preload,
   * "1" if "Using WMC settings for welcome page", "2" if "Do not preload" **/
  private int launchOption = 0;

  /**
   * launchOption and isSEditorWindow must be set before initControls, which uses them to preselect
   * radios and to decide whether the spreadsheet section is built.
   */
  protected Control createContents(Composite parent) {
    IPreferenceStore preferenceStore = SuperODCPlugin.getInstance().getPreferenceStore();
    // set up symphony preference store
    this.seStore = PlatformUI.getPreferenceStore();
    // get preference for load option
    launchOption = preferenceStore.getInt("Enable_preload");
    // set up initial view to configure spreadsheets only when in symphony perspective
    isSEditorWindow = this.isSEditorWorkbenchWidow();
    return this.initControls(parent);
  }

  /**
   * Method to detect whether or not the current workbench window
   * is for Symphony
   */
  private boolean isSEditorWorkbenchWidow() {
    // A null anywhere in the window, page or perspective chain is caught and treated as not being
    // in the spreadsheet perspective.
    boolean result = false;
    try {
      IWorkbenchPage  pa = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
      if (pa.getPerspective().getId().equals(seditorPerspectiveId)){
        result = true;
      }
    }
    catch (NullPointerException e) {
      result = false;  // Not in Symphony
    }
    return result;
  }

  /**
   * Sets up content related to the preferences for Symphony spreadsheet client.
   */
  private void initSEditorControls(Composite parent) {

    // Access preferences for the spreadsheet editor.
    if (seStore != null) {
      // Check first to see if preference set from checkBox selection
      String iDlgCheck = seStore.getString(DISPLAY_INITIAL_DLG_CHECK_KEY);
      // If it's not been set in this session, access it new from the store.
      if (iDlgCheck.equals("")) {
      iDlgCheck = seStore.getString(DISPLAY_INITIAL_DLG_KEY);
      }
    String iStartUpItem = seStore.getString(PREF_INITIAL_ITEM_KEY);
      // convert string selections to numbers
      if (!iDlgCheck.equals("")) {
        // A non-numeric stored value is only traced; the field keeps its previous value.
        try {
          ishowInitialDlg = Integer.parseInt(iDlgCheck);
        }
        catch (NumberFormatException ne){
          if (logger.isTraceEventEnabled()) {
            logger.traceEvent(this, "initSEditorControls", "NumberFormatException", ne);
          }
        }
      }
      if (!iStartUpItem.equals("")) {
        try {
          ishowItem = Integer.parseInt(iStartUpItem);
        }
        catch (NumberFormatException ne){
          if (logger.isTraceEventEnabled()) {
            logger.traceEvent(this, "initSEditorControls", "NumberFormatException", ne);
          }
        }
      }
    }

    // add description label, title, etc.
    Label label = new Label(parent,SWT.NONE);
    GridData gd = new GridData();
    gd.verticalAlignment = 8;
    label.setText(Messages.getString(STR_STARTUP_DESC));
    label.setLayoutData(gd);
    
    Composite buttonContainer = new Composite(parent, SWT.NONE);
    GridLayout buttonLayout = new GridLayout();
    buttonLayout.numColumns = 1;
    buttonContainer.setLayout(buttonLayout);
    for (int i=0; i<displayItemTexts.length; i++){
      Button button = new Button(buttonContainer, SWT.RADIO);
      button.setText(Messages.getString(displayItemTexts[i]));
      displayRadios.add(i, button);
    }
    // Add listeners to each radio button.
    ((Button)displayRadios.get(DISPLAY_INITIAL_DLG)).addSelectionListener(new
      SelectionListener() {
      // Showing the initial dialog makes the startup item irrelevant, so its radios are disabled.
      public void widgetSelected(SelectionEvent event){
        for (int i=0; i<sRadio.size(); i++){
          ((Button)sRadio.get(i)).setEnabled(false);
        }
      }
      public void widgetDefaultSelected(SelectionEvent event) {
      }
    });
    ((Button)displayRadios.get(NOT_DISPLAY_INITIAL_DLG)).addSelectionListener(new
      SelectionListener() {
      // The startup item only applies when the dialog is not shown, so its radios are enabled
      // here.
      public void widgetSelected(SelectionEvent event){
        for (int i=0; i<sRadio.size(); i++){
          ((Button)sRadio.get(i)).setEnabled(true);
        }
      }
      public void widgetDefaultSelected(SelectionEvent event) {
      }
    });
    ((Button)(displayRadios.get(ishowInitialDlg))).setSelection(true);
    
    // add next label
    label = new Label(parent,SWT.NONE);
    gd = new GridData();
    gd.heightHint = Margin;
    label.setLayoutData(gd);
    label = new Label(parent, SWT.NONE);
    label.setText(Messages.getString(STR_STARTUP_SELECT));
    gd = new GridData ();
    gd.horizontalIndent = Margin;
    label.setLayoutData(gd);

    // add radio buttons
    Composite radioContainer = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout();
    layout.numColumns = 1;
    radioContainer.setLayout(layout);
    for (int i=0; i<buttonTexts.length; i++){
      Button button = new Button(radioContainer, SWT.RADIO);
      button.setText(Messages.getString(buttonTexts[i]));
      gd = new GridData ();
      gd.horizontalIndent = Margin;
      button.setLayoutData(gd);
      sRadio.add(i, button);
    }
    ((Button)(sRadio.get(ishowItem))).setSelection(true);
    // setSelection does not fire selection events, so the listeners above never ran. The enabled
    // state is set here to match the loaded value.
    if (ishowInitialDlg == DISPLAY_INITIAL_DLG){
      for (int i=0; i<sRadio.size(); i++){
        ((Button)(sRadio.get(i))).setEnabled(false);
      }
    }
    
    // add next label
    label = new Label(parent,SWT.NONE);
    gd = new GridData();
    gd.heightHint = 4*Margin;
    label.setLayoutData(gd);
  }

  private Control initControls(Composite parent) {

    // ScrolledComposite does not size its content itself. The inner container is sized explicitly
    // from its computed size before returning.
    ScrolledComposite sc = new ScrolledComposite(parent, SWT.V_SCROLL | SWT.H_SCROLL);
    sc.setLayoutData(new GridData(GridData.FILL_BOTH));
    ((GridData)sc.getLayoutData()).grabExcessHorizontalSpace = true;
    sc.setLayout(new GridLayout());
    // Create the data container for the upper area of the preferences dialog
    Composite tableContainer = new Composite(sc, SWT.NONE);
    // add the data container to the scrolled composite
    sc.setContent(tableContainer);
    tableContainer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    GridLayout layout = new GridLayout();
    layout.numColumns = 1;
    tableContainer.setLayout(layout);
    
    // Built first so the spreadsheet options appear above the launch options.
    if (isSEditorWindow) {
      // Display configuration options for spreadsheet documents if
      // Symphony perspective is current
      initSEditorControls(tableContainer);
    }

    // Document launch options
    // Radio button control 1 - enable preload
    butLaunch1 = new Button(tableContainer, SWT.RADIO);
    butLaunch1.setText(Messages.getString("DocumentEditors.EnablePreload"));
    GridData gd = new GridData(SWT.CHECK);
    gd.horizontalSpan = 3;
    butLaunch1.setLayoutData(gd);
    // A stored value outside 0..2 leaves no launch radio selected.
    butLaunch1.setSelection(launchOption == 0);
    // Radio button control 2 - use WMC welcome page
    butLaunch2 = new Button(tableContainer, SWT.RADIO);
    butLaunch2.setText(Messages.getString("DocumentEditors.WMCStartupOption"));
    gd = new GridData(SWT.CHECK);
    gd.horizontalSpan = 3;
    butLaunch2.setLayoutData(gd);
    butLaunch2.setSelection(launchOption == 1);
    // Radio button control 3 - do not preload
    butLaunch3 = new Button(tableContainer, SWT.RADIO);
    butLaunch3.setText(Messages.getString("DocumentEditors.NotPreloadOption"));
    gd = new GridData(SWT.CHECK);
    gd.horizontalSpan = 3;
    butLaunch3.setLayoutData(gd);
    butLaunch3.setSelection(launchOption == 2);

    tableContainer.setSize(tableContainer.computeSize(SWT.DEFAULT, SWT.DEFAULT));
    
    parent.pack();

    return sc;
  }


  public void init(IWorkbench workbench) {
    setDescription(Messages.getString("DocumentEditors.DialogDescription"));
  }
  
  @Override
  public boolean performOk() {
    if (isSEditorWindow){
      // Get new value for displaying the initial dialog.
      for (int i=0; i<displayRadios.size(); i++) {
        if (((Button)displayRadios.get(i)).getSelection()){
          ishowInitialDlg = i;
        }
      }
      // Get new value of selected startup item.
      for (int i=0; i<sRadio.size(); i++){
        if (((Button)sRadio.get(i)).getSelection()){
          ishowItem = i;
        }
      }
      // Save preference values for spreadsheets
      if (seStore != null) {
        // The check key gets the same value because initSEditorControls reads it before the
        // display key; otherwise an older check value would hide this choice.
        seStore.setValue(DISPLAY_INITIAL_DLG_KEY, String.valueOf(ishowInitialDlg));
        seStore.setValue(PREF_INITIAL_ITEM_KEY, String.valueOf(ishowItem));
        // Put same initial preference settings in this property - checked on startup.
        seStore.setValue(DISPLAY_INITIAL_DLG_CHECK_KEY, String.valueOf(ishowInitialDlg));
      }
    }
    // Starting from the stored value means that when no radio is selected, step0Pref equals
    // launchOption and nothing is saved. The radios are exclusive, so at most one of the next
    // lines changes it.
    int step0Pref = launchOption;
    step0Pref = (butLaunch1.getSelection() == true) ? 0 : step0Pref;
    step0Pref = (butLaunch2.getSelection() == true) ? 1 : step0Pref;
    step0Pref = (butLaunch3.getSelection() == true) ? 2 : step0Pref;

    // If a new pref. has been chosen - save it and execute post step to make corresponding settings 
    if (step0Pref != launchOption) {
      IPreferenceStore store = SuperODCPlugin.getInstance().getPreferenceStore();
      store.setValue("Enable_preload", step0Pref);
      // Call post step 0 with the new pref. setting
      PostInstCfg post0 = new PostInstCfg();
      post0.init();
      post0.setPreload(step0Pref == 0);
    }

    return super.performOk();
  }

  @Override
  protected void performDefaults() {
    if (isSEditorWindow) {
      // Set default values on radio button controls
      for (int i=0; i<displayRadios.size(); i++) {
        if (i==DefaultDisplayOrNot) {
          ((Button)displayRadios.get(i)).setSelection(true);
        }
        else {
          ((Button)displayRadios.get(i)).setSelection(false);
        }
      }
      // The default display option shows the initial dialog, so all item radios are disabled,
      // matching what its listener would do.
      for (int i=0; i<sRadio.size(); i++) {
        if (i==DefaultInitialItem) {
          ((Button)sRadio.get(i)).setSelection(true);
        }
        else {
          ((Button)sRadio.get(i)).setSelection(false);
        }
        ((Button)sRadio.get(i)).setEnabled(false);
      }
    }

    IPreferenceStore store = SuperODCPlugin.getInstance().getPreferenceStore();
    // Reads the registered default, not the current value. Nothing is saved until performOk.
    int defaultDoc = store.getDefaultInt("Enable_preload");
    butLaunch1.setSelection(defaultDoc == 0);
    butLaunch2.setSelection(defaultDoc == 1);
    butLaunch3.setSelection(defaultDoc == 2);

    super.performDefaults();
  }

  public void performHelp() {
    PlatformUI.getWorkbench().getHelpSystem().displayHelp();
  }
}
