/*
 * Preference page that edits two groups of settings: whether a startup dialog is shown with which
 * new-item choice is preselected, and whether and at what level preload runs. The workbench calls
 * init first, which sets isStandalone and the description. createContents then reads the stored
 * preload option, checks the active perspective and builds the controls; the startup group appears
 * only when the active perspective id equals seditorPerspectiveId. performOk reads the widgets
 * back into the fields and writes only what changed, while performDefaults resets the widgets
 * without writing anything. Startup keys live in PlatformUI's preference store; "Enable_preload"
 * lives in the plugin's store.
 */
package com.ibm.productivity.tools.preferences;

import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.standalone.api.NamingFactory;
import com.ibm.productivity.tools.standalone.common.ProductHelper;
import com.ibm.productivity.tools.standalone.preload.Preloader;

import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 *
 * Preference page for the startup dialog and the preload settings.
 *
 */
public class DocumentEditors extends PreferencePage implements IWorkbenchPreferencePage {

    /**
     * Class name passed to the logger as the source class of warning records.
     */
    private static final String CLAZZ = DocumentEditors.class.getName();
    private static final Logger logger = 
        Logger.getLogger("com.ibm.productivity.tools.standalone");
    
    /**
     * Indexes into displayRadios, in the order of displayItemTexts: index 0 is the "display" radio
     * and index 1 the "not display" radio.
     */
    private static final int DISPLAY_INITIAL_DLG     = 0;
    private static final int NOT_DISPLAY_INITIAL_DLG = 1;
    
    /**
     * Message keys, each resolved to display text through Messages.getString when a control is
     * built.
     */
    private final String STR_STARTUP_DESC         = "str.startup.desc";
    private final String STR_STARTUP_DISPLAY      = "str.startup.display";
    private final String STR_STARTUP_NOTDISPLAY   = "str.startup.notdisplay";
    private final String STR_STARTUP_SELECT       = "str.startup.select";
    private final String STR_NEW_DOCUMENT         = "str.new.document";
    private final String STR_NEW_SPREADSHEET      = "str.new.spreadsheet";
    private final String STR_NEW_PRESENTATION     = "str.new.presentation";
    private final String STR_NEW_PROJECT          = "str.new.project";
    private final String STR_STARTUP_PROMPT       = "str.startup.prompt";
    
    /**
     * Set once in createContents; when false the startup controls are never built and both radio
     * vectors stay empty.
     */
    private boolean isSEditorWindow = false;
    
    /**
     * String keys in seStore; DISPLAY_INITIAL_DLG_CHECK_KEY is read first, and performOk writes
     * the same value to both display keys.
     */
    private final String DISPLAY_INITIAL_DLG_KEY       = "seditor.displayInitialDialog";
    private final String DISPLAY_INITIAL_DLG_CHECK_KEY = "seditor.initialDialogCheck";
    private final String PREF_INITIAL_ITEM_KEY         = "seditor.prefInitialItem";
    
    /**
     * Values performDefaults selects: the display radio and the fifth item radio, index 4, which
     * is the STR_STARTUP_PROMPT entry.
     */
    private int DefaultDisplayOrNot            = DISPLAY_INITIAL_DLG;
    private int DefaultInitialItem             = 4;
    /**
     * Current startup choices as radio indexes, loaded from seStore and overwritten from the
     * selected radios in performOk.
     */
    private int ishowInitialDlg                = DISPLAY_INITIAL_DLG;
    private int ishowItem                      = 4;
    
    /**
     * Perspective id compared with the active page's perspective to decide whether this page shows
     * the startup settings.
     */
    private String seditorPerspectiveId = "com.ibm.productivity.tools.baseshell.seditorperspective";
    
    // The preference store in which preferences should be kept.
    private IPreferenceStore seStore = null;
    
    private int Margin = 10;
    
    /**
     * Order defines the index stored for the display choice, so it must stay aligned with
     * DISPLAY_INITIAL_DLG and NOT_DISPLAY_INITIAL_DLG.
     */
    private String[] displayItemTexts = {STR_STARTUP_DISPLAY, 
                                     STR_STARTUP_NOTDISPLAY};
    
    /**
     * Order defines the index stored under PREF_INITIAL_ITEM_KEY; a stored value of 4 selects
     * STR_STARTUP_PROMPT.
     */
    private String[] buttonTexts = {STR_NEW_DOCUMENT, STR_NEW_SPREADSHEET, 
                                    STR_NEW_PRESENTATION, STR_NEW_PROJECT, 
                                    STR_STARTUP_PROMPT};

    /**
     * Radio buttons for the display choice, added in displayItemTexts order so a button's index
     * equals its stored value.
     */
    private Vector displayRadios = new Vector();
    /**
     * Radio buttons for the initial item, in buttonTexts order; they are enabled only while the
     * "not display" radio is selected.
     */
    private Vector sRadio = new Vector();
    
    // Preload controls and state
    private Button butEnablePreload = null;
    /**
     * In the non-standalone layout a check box, in the standalone layout the radio for option 1.
     */
    private Button butLaunch = null;
    /**
     * Radio for option 2; created only in the standalone layout, like butEnablePreload.
     */
    private Button butJavaPreload = null;
    /**
     * Last known "Enable_preload" value: 0 means off, 1 selects butLaunch and 2 selects
     * butJavaPreload; performOk compares the widgets against it to detect a change.
     */
    private int launchOption = 0;
    /**
     * Chosen in init before any controls exist, and decides which preload layout initControls
     * builds and which branch performOk runs.
     */
    private boolean isStandalone = false;
    
    /* 
     * Creates the controls of this page.
     *  
     * @param parent - Composite
     * @return Control
     * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected Control createContents(Composite parent) {
        
        // Read the stored option before building controls, because initControls uses launchOption
        // to set the initial selections.
        IPreferenceStore store = SuperODCPlugin.getInstance().getPreferenceStore();
        seStore = PlatformUI.getPreferenceStore();
        launchOption = store.getInt("Enable_preload");
        // Must be set before initControls, which consults it to decide whether to build the
        // startup group.
        isSEditorWindow = isSEditorWorkbenchWidow();
        return initControls(parent);
    }
    
    /**
     * This api will check if the current active workbench is SEditor window.
     * @return
     */
    private boolean isSEditorWorkbenchWidow()
    {
        // Stays false when the perspective id differs or when the lookup chain cannot be followed.
        boolean result = false;
        
        try
        {
            // Any null link, such as no active window, page or perspective, raises the
            // NullPointerException handled below.
            IPerspectiveDescriptor wPersDes = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective();
            if (wPersDes.getId().equals(seditorPerspectiveId))
            {
                result = true;
            }
        }catch (NullPointerException e)
        {
            // With no active perspective the page behaves as if it is not in the SEditor window.
            result = false;
        }
        
        return result;
    }
    
    
    /**
     * This api will initial Controls for SEditor
     * @param parent
     */
    private void initSEditorControls(Composite parent) {
        String method = "initSEditorControls";
        
        if (seStore != null) {
            // An empty check-key value falls back to the older display key; for example, an empty
            // check key and a display key of "1" give "1".
            String showInitialDlg = seStore.getString(DISPLAY_INITIAL_DLG_CHECK_KEY);
            if (showInitialDlg.equals("")) {
                showInitialDlg = seStore.getString(DISPLAY_INITIAL_DLG_KEY);
            }
                
            // An empty or non-numeric value keeps ishowItem at its default of 4.
            String showItem = seStore.getString(PREF_INITIAL_ITEM_KEY);
            
            //
            // parse showInitialDlg and showItem to integer values.
            //
            try {           
                // A value that does not parse is logged and ishowInitialDlg keeps its previous
                // value, 0 unless set before.
                if (!showInitialDlg.equals("")) {
                    ishowInitialDlg = Integer.parseInt(showInitialDlg);
                }
            } catch (NumberFormatException ne)
            {
                logger.logp(Level.WARNING, CLAZZ, method, "NumberFormatException", ne); //$NON-NLS-1$
            }
            
            // A parse failure here is silently ignored, leaving ishowItem unchanged.
            try {
                if (!showItem.equals("")) {
                    ishowItem = Integer.parseInt(showItem);
                }
            } catch (NumberFormatException ne)
            {
                // Do Nothing
            }
        }
    
        //
        // Display Startup Dialog.
        //
        Label descLab = new Label(parent, SWT.NONE);
        GridData descData = new GridData();
        descData.verticalAlignment = 8;
        descLab.setText(Messages.getString(STR_STARTUP_DESC));
        descLab.setLayoutData(descData);
        
        Composite com1 = new Composite(parent, SWT.NONE);
        GridLayout com1Layout = new GridLayout();
        com1Layout.numColumns = 1;
        com1.setLayout(com1Layout);
        
        // Both display radios share com1, so SWT keeps exactly one of them selected.
        for (int i = 0; i < displayItemTexts.length; i++) {
            Button rBtn = new Button(com1, SWT.RADIO);
            rBtn.setText(Messages.getString(displayItemTexts[i]));
            displayRadios.add(rBtn);    
        }
        
        ((Button)displayRadios.get(0)).addSelectionListener(new SelectionListener() {

            // Choosing to display the dialog disables every item radio; choosing not to display it
            // re-enables them below.
            public void widgetSelected(SelectionEvent e) {
                for (int i = 0; i < sRadio.size(); i++) {
                    ((Button)sRadio.get(i)).setEnabled(false);
                }
            }

            public void widgetDefaultSelected(SelectionEvent e) {
            }           
        });
        
        ((Button)displayRadios.get(1)).addSelectionListener(new SelectionListener() {

            public void widgetSelected(SelectionEvent e) {
                for (int i = 0; i < sRadio.size(); i++) {
                    ((Button)sRadio.get(i)).setEnabled(true);
                }
            }

            public void widgetDefaultSelected(SelectionEvent e) {
            }           
        });
        
        ((Button)displayRadios.get(ishowInitialDlg)).setSelection(true);
        
        // Empty label used only as a vertical spacer of Margin pixels.
        Label holderLab1 = new Label(parent, SWT.NONE);
        GridData hData1 = new GridData();
        hData1.heightHint = Margin;
        holderLab1.setLayoutData(hData1);
        
        Label selectLab = new Label(parent, SWT.NONE);
        selectLab.setText(Messages.getString(STR_STARTUP_SELECT));
        GridData selectData = new GridData();
        selectData.horizontalIndent = Margin;
        selectLab.setLayoutData(selectData);
        
        //
        // Select a initial item
        //
        Composite com2 = new Composite(parent, SWT.NONE);
        GridLayout com2Layout = new GridLayout();
        com2Layout.numColumns = 1;
        com2.setLayout(com2Layout);
        
        // Builds the item radios in buttonTexts order so the index of the selected radio is the
        // value stored in performOk.
        for (int i = 0; i < buttonTexts.length; i++) {
            Button rBtn = new Button(com2, SWT.RADIO);
            rBtn.setText(Messages.getString(buttonTexts[i]));
            
            GridData radioData = new GridData();
            radioData.horizontalIndent = Margin;
            rBtn.setLayoutData(radioData);
            
            sRadio.add(rBtn); 
        }
        
        ((Button)sRadio.get(ishowItem)).setSelection(true);
        
        // Setting a radio's selection programmatically does not fire the listeners above, so the
        // enabled state is applied here to match the loaded display choice.
        if (ishowInitialDlg == DISPLAY_INITIAL_DLG) {
            for (int i = 0; i < sRadio.size(); i++) {
                ((Button)sRadio.get(i)).setEnabled(false);
            } 
        }
        
        //
        // Spacer label, its height is set through heightHint.
        //
        Label holderLab2 = new Label(parent, SWT.NONE);
        // Bottom spacer of four margins, 40 pixels with Margin at 10.
        GridData hData2 = new GridData();
        hData2.heightHint = Margin * 4;
        holderLab2.setLayoutData(hData2);
    }
    
    /**
     * This api will initial the Controls of the page
     * @param parent
     * @return
     */
    private Control initControls(Composite parent) {
        // Add a scrollable composite.
        ScrolledComposite scrolledComposite = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
        // The scrolled composite fills the page and scrolls the single content composite created
        // next.
        GridData scdata = new GridData(GridData.FILL_BOTH);
        scdata.horizontalIndent = 0;
        scdata.grabExcessHorizontalSpace = true;
        scdata.horizontalAlignment = 256;
        scrolledComposite.setLayoutData(scdata);
        FillLayout fillLayout = new FillLayout(768);
        fillLayout.marginWidth = 0;
        scrolledComposite.setLayout(fillLayout);

        // Every control on the page is a descendant of entryTable, which becomes the content of
        // the scrolled composite.
        Composite entryTable = new Composite(scrolledComposite, SWT.NULL);
        scrolledComposite.setContent(entryTable);

        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        layout.marginWidth = 0;
        layout.marginHeight = 6;
        entryTable.setLayout(layout);

        // The startup group comes first, so it appears above the preload settings.
        if (isSEditorWindow) {
            initSEditorControls(entryTable);
        }
        
        // The non-standalone layout offers a single check box that maps to option 1 when checked
        // and 0 when unchecked.
        if (!isStandalone) {
            // Add a check box to enable or disable preload.
            butLaunch = new Button(entryTable, SWT.CHECK);
            butLaunch.setText(Messages.getString("DocumentEditors.EnablePreload"));
            GridData comboData = new GridData(SWT.CHECK);
            comboData.horizontalSpan = 3;
            butLaunch
                    .setLayoutData(comboData);
            // Checked only when the stored option is exactly 1.
            butLaunch.setSelection(launchOption == 1);
        } else {
            
            // Enable or disable preload for standalone product
            butEnablePreload = new Button(entryTable, SWT.CHECK);
            butEnablePreload.setText(Messages.getString("DocumentEditors.EnablePreload2"));
            GridData descData = new GridData();
            descData.verticalAlignment = 8;
            butEnablePreload.setLayoutData(descData);
            // Any stored value above 0 checks the enable box; the radios below then show which
            // level is active.
            butEnablePreload.setSelection(launchOption > 0);
            // Toggling the check box resets the level: enabling selects butLaunch (option 1) and
            // enables both radios, while disabling clears and disables both, which performOk reads
            // as option 0.
            butEnablePreload.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent se) {
                    if (butEnablePreload.getSelection()) {
                        butLaunch.setSelection(true);
                        butJavaPreload.setSelection(false);
                        butLaunch.setEnabled(true);
                        butJavaPreload.setEnabled(true);
                    } else {
                        butLaunch.setSelection(false);
                        butJavaPreload.setSelection(false);
                        butLaunch.setEnabled(false);
                        butJavaPreload.setEnabled(false);
                    }
                    
                }
            });
            
            Composite radioBtns = new Composite(entryTable, SWT.NULL);
            GridLayout gLayout = new GridLayout();
            gLayout.numColumns = 1;
            gLayout.marginWidth = 10;
            gLayout.marginHeight = 6;
            radioBtns.setLayout(gLayout);
            
            // Add a radioButton to set if the user wants to enable middle preload
            // on symphony baseshell
            butLaunch = new Button(radioBtns, SWT.RADIO);
            butLaunch.setText(Messages.getString("DocumentEditors.Middle"));
            GridData comboData = new GridData(32);
            comboData.grabExcessHorizontalSpace = true;
            butLaunch.setLayoutData(comboData);
            butLaunch.setSelection(launchOption == 1);
            // With preload off (0) both radios are disabled; performOk only counts a radio that is
            // both enabled and selected.
            butLaunch.setEnabled(launchOption != 0);
            
            // Add a radioButton to set if the user wants to enable higher preload
            // on symphony baseshell
            butJavaPreload = new Button(radioBtns, SWT.RADIO);
            butJavaPreload.setText(Messages.getString("DocumentEditors.High"));
            comboData = new GridData(32);
            comboData.grabExcessHorizontalSpace = true;
            butJavaPreload.setLayoutData(comboData);
            butJavaPreload.setSelection(launchOption == 2);
            butJavaPreload.setEnabled(launchOption != 0);
                   
        }
        
        // Set the size of the scrolled composite to that of its content.
        entryTable.setSize(entryTable.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        // Sizing entryTable to its preferred size just before this lets the scrolled composite
        // show scroll bars once the page is smaller than the content.
        return scrolledComposite;
    }

    /**
     * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
     */
    public void init(IWorkbench workbench) {
        // The page store comes from getDefault(), while the preload value is read and written
        // through getInstance().
        setPreferenceStore(SuperODCPlugin.getDefault().getPreferenceStore());
        
        // Determine if the product is symphony 
        isStandalone = ProductHelper.isSymphonyProduct();
        // The description is chosen by the same flag that picks the preload layout.
        if (!isStandalone) {
            setDescription(Messages.getString("DocumentEditors.DialogDescription"));
        } else {
            setDescription(Messages.getString("DocumentEditors.PreloadDescription"));
        }
        
    }
    
    /**
     * Override of the performOk event method.
     * If the user presses OK on this page, we should set the changes.
     * @see org.eclipse.jface.preference.IPreferencePage#performOk()
     */
    @Override
    public boolean performOk() {
        // Read the selected radios back into the fields; with no selection, the fields keep their
        // loaded values.
        if (isSEditorWindow) {
            //
            // Initial Dialog setting
            //
            for (int i = 0; i < displayRadios.size(); i++) {
                if (((Button) displayRadios.get(i)).getSelection()) {
                    ishowInitialDlg = i;
                }
            }
    
            //
            // Initial Item
            //
            for (int i = 0; i < sRadio.size(); i++) {
                if (((Button) sRadio.get(i)).getSelection()) {
                    ishowItem = i;
                }
            } 
            
            // Persist the preferences.
            if (seStore != null) {
                // The same display value goes under both display keys, so the next load reads it
                // from the check key.
                seStore.setValue(DISPLAY_INITIAL_DLG_KEY, String.valueOf(ishowInitialDlg));
                seStore.setValue(PREF_INITIAL_ITEM_KEY, String.valueOf(ishowItem));
                seStore.setValue(DISPLAY_INITIAL_DLG_CHECK_KEY, String.valueOf(ishowInitialDlg));
            }
        }
        
        // Treats stored option 1 as checked; the store is written only when the check box differs
        // from this.
        boolean status = (launchOption == 1);
        if (!isStandalone && status != butLaunch.getSelection()) {
            
            IPreferenceStore store = SuperODCPlugin.getInstance().getPreferenceStore();
            boolean enableSofficePreload = butLaunch.getSelection();
            // Non-standalone writes only 0 or 1.
            store.setValue("Enable_preload", (butLaunch.getSelection() ? 1 : 0));
            launchOption = (butLaunch.getSelection() ? 1 : 0);
            Preloader preload = new Preloader();
            preload.setPreload(enableSofficePreload);
        }
        
        // For symphony baseshell, set the preference to enable/disable preload and
        // to determine if preload should occur at lower or higher level  
        if (isStandalone) {
            // A radio counts only if it is enabled; for example, with the enable box cleared both
            // radios are disabled and preloadOpt stays 0.
            int preloadOpt = 0;
            if (butJavaPreload.isEnabled() && butJavaPreload.getSelection()) {
                preloadOpt = 2;
            } else if (butLaunch.isEnabled() && butLaunch.getSelection()) {
                preloadOpt = 1;
            }
            // Nothing is stored or shown when the level is unchanged.
            if (launchOption != preloadOpt) {
                IPreferenceStore store = SuperODCPlugin.getInstance().getPreferenceStore();
                store.setValue("Enable_preload", preloadOpt);
                String proptStr = null;
                // The old value is kept to tell a switch between off and on apart from a switch
                // between levels 1 and 2.
                int previousOption = launchOption;
                launchOption = preloadOpt;
                Preloader preload = new Preloader();
                // Preload is turned on for option 1 or 2, and the second call is true only for
                // option 2.
                preload.setPreload(preloadOpt >= 1);
                preload.setSymphonyPreload(preloadOpt == 2);
                // Bring up dialog if a shutdown and restart is required
                if (preloadOpt == 2) {
                    // For option 2, a question is deferred until the preference shell is disposed,
                    // using the single cached listener.
                    disposeListener = getDisposeListener();
                    getShell().addDisposeListener(disposeListener);
                } else if ((preloadOpt == 0 && previousOption > 0) || preloadOpt > 0 && previousOption == 0) {
                    if (disposeListener != null) {
                        getShell().removeDisposeListener(disposeListener);
                    }
                    // Reached when preload is switched on from 0 or off from any level, for
                    // example from 2 to 0; any pending restart question is cancelled first.
                    proptStr = Messages.getString("DocumentEditors.ApplyProptMessageNoPreload");
                    MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
                            NamingFactory.getNameProvider().getProductName(), proptStr);
                } else {
                    // Reached only when the level drops from 2 to 1, since same-level changes exit
                    // earlier and option 2 is handled above.
                    if (disposeListener != null) {
                        getShell().removeDisposeListener(disposeListener);
                    }
                    proptStr = Messages.getString("DocumentEditors.ApplyProptMessagePreload");
                    MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
                            NamingFactory.getNameProvider().getProductName(), proptStr);
                }
            }
        }
        
        // The superclass result is returned after the preload changes are applied.
        return super.performOk();
    }

    /**
     * Created lazily and reused, so the same instance can be both added and removed on the shell.
     */
    private DisposeListener disposeListener;
    /**
     * Returns the cached listener, creating it on the first call.
     */
    private DisposeListener getDisposeListener() {
        if (disposeListener == null) {
            disposeListener = new DisposeListener() {
                /*
                 * (non-Javadoc)
                 * @see org.eclipse.swt.events.DisposeListener#widgetDisposed(org.eclipse.swt.events.DisposeEvent)
                 */
                public void widgetDisposed(DisposeEvent event) {
                    // Removes itself first, so disposal asks the question only once even though
                    // the field still holds the instance.
                    event.widget.removeDisposeListener(this);
                    // Restarts the workbench only if the user answers yes; otherwise the new level
                    // waits for a later start.
                    if (MessageDialog.openQuestion(event.display.getActiveShell(), 
                            NamingFactory.getNameProvider().getProductName(), 
                            Messages.getString("DocumentEditors.ApplyXPDPreload"))) {
                        PlatformUI.getWorkbench().restart();
                    }
                }
            };
        }
        return disposeListener;
    }
    
    @Override
    protected void performDefaults() {
        // Defaults change only widget state; nothing is stored until performOk.
        if (isSEditorWindow) {
            // Initial Dialog setting
            for (int i = 0; i < displayRadios.size(); i++) {
                if (i == DefaultDisplayOrNot) {
                    ((Button)displayRadios.get(i)).setSelection(true);
                    
                } else {
                    ((Button)displayRadios.get(i)).setSelection(false);
                }
            }
            
            // Initial Item
            for (int i = 0; i < sRadio.size(); i++) {
                // Every item radio is disabled because the default display choice, index 0, shows
                // the dialog, matching the rule applied in initSEditorControls.
                if (i == DefaultInitialItem) {
                    ((Button)sRadio.get(i)).setSelection(true);
                    
                } else {
                    ((Button)sRadio.get(i)).setSelection(false);
                }
                ((Button)sRadio.get(i)).setEnabled(false);
            } 
        }
                
        // The non-standalone default is the checked box, which is option 1.
        if (!isStandalone) {
            butLaunch.setSelection(true);
        }
        else {
            // These calls do not fire the enable box's listener, so the radio states are set here
            // by hand to give option 1.
            butEnablePreload.setSelection(true);
            butLaunch.setSelection(true);
            butLaunch.setEnabled(true);
            butJavaPreload.setSelection(false);
            butJavaPreload.setEnabled(true);
        }
        super.performDefaults();
    }
    

    /**
     * Opens the workbench help system's general display, not a topic specific to this page.
     */
    public void performHelp() {
        PlatformUI.getWorkbench().getHelpSystem().displayHelp();
    }

}
