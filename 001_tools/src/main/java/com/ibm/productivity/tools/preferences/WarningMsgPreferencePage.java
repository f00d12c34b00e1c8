/*
 * Shows a preference page that turns file-format warnings on or off, with one master check box and
 * five sub-option check boxes that are kept in step with each other. The static block registers
 * defaults of true in the plugin's preference store. init reads the stored values into the
 * btnInfos table, and createContents then builds the widgets from that table. performApply writes
 * each box back to the store. It also passes the master switch, and the row for the
 * new-from-MS-template key, to an office configuration node through SodcProperties.
 */
package com.ibm.productivity.tools.preferences;

import com.ibm.productivity.tools.core.preferences.SodcProperties;
import com.ibm.productivity.tools.standalone.SEditorPlugin;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

public class WarningMsgPreferencePage extends PreferencePage implements
            IWorkbenchPreferencePage {

	/**
	 * Each key names a preference in the plugin store and is also passed to Messages.getString as
	 * a label key; KEY_WARN_MSG, KEY_WARN_WHEN and the *_EXTS keys are used only as label keys.
	 */
	public static final String KEY_WARN_MSG = "seditor.warnMsg";
	public static final String KEY_WARNING_ENABLE = "seditor.warningEnable";	
	public static final String KEY_WARN_WHEN = "seditor.warnWhen";
	public static final String KEY_SAVEBACK_EXCEPT_ODF = "seditor.savebackExceptODF";
	public static final String KEY_CONVERT_EXCEPT_ODF = "seditor.TypeConvert";
	public static final String KEY_OPEN_MS = "seditor.OpenMS";
	public static final String KEY_OPEN_MS_EXTS = "seditor.OpenMS.exts";
	public static final String KEY_CANNOT_SAVE_BACK = "seditor.CanNotSaveBack";
	public static final String KEY_CANNOT_SAVE_BACK_EXTS = "seditor.CanNotSaveBack.exts";
	public static final String KEY_NEW_FROM_MS_TEMPLATE = "seditor.newFromMsTemplate";
	public static final String KEY_NEW_FROM_MS_TEMPLATE_EXTS = "seditor.newFromMsTemplate.exts";	
    static {
	    // Registers a default of true for the master key and five sub-option keys when the class
	    // loads; getBoolean returns these while nothing is stored, and performDefaults reads them
	    // back through getDefaultBoolean.
	    SEditorPlugin.getDefault().getPreferenceStore().setDefault(
		        KEY_WARNING_ENABLE,true);
	    SEditorPlugin.getDefault().getPreferenceStore().setDefault(
			    KEY_SAVEBACK_EXCEPT_ODF,true);
	    SEditorPlugin.getDefault().getPreferenceStore().setDefault(
		        KEY_CONVERT_EXCEPT_ODF,true);
	    SEditorPlugin.getDefault().getPreferenceStore().setDefault(
			    KEY_OPEN_MS,true);
	    SEditorPlugin.getDefault().getPreferenceStore().setDefault(
			    KEY_CANNOT_SAVE_BACK,true);	    
	    SEditorPlugin.getDefault().getPreferenceStore().setDefault(
	    		KEY_NEW_FROM_MS_TEMPLATE,true);
    }

    private Composite composite = null;
    private Label    lWarnMsg;
    private Label    lWarnWhen;
    private Button   chkDispMsg;

    /**
     * Starting selections for the boxes; init replaces dispMsg only when the store holds the
     * master key. The other five are copied into btnInfos once, when the instance is built, so
     * changing them later does not reach the table.
     */
    private boolean  dispMsg           = true;
    private boolean  saveOriTypes      = true;
    private boolean  saveToDiff        = true;
    private boolean  openMs            = true;
    private boolean  openMsTpls        = true;
    private boolean  newFromMs         = true;

    private Button   chkSaveOriTypes;
    private Button   chkSaveToDiff;
    private Button   chkOpenMs;
    private Button   chkOpenMsTpls;
    private Button   chkNewFromMs;

    /**
     * Each row holds the check box, its preference and label key, the selection to show, and a
     * label key for a note under the box ("" means no note). The button slots start as null
     * because the fields are still unset here; createContents puts the real buttons in, and every
     * later loop casts slot 0 to Button.
     */
    private Object[][] btnInfos        = {
            { chkSaveOriTypes, KEY_SAVEBACK_EXCEPT_ODF, new Boolean(saveOriTypes), "" },
            { chkSaveToDiff, KEY_CONVERT_EXCEPT_ODF, new Boolean(saveToDiff), "" },
            { chkOpenMs, KEY_OPEN_MS, new Boolean(openMs), KEY_OPEN_MS_EXTS },
            { chkOpenMsTpls, KEY_CANNOT_SAVE_BACK,	 new Boolean(openMsTpls),
                    KEY_CANNOT_SAVE_BACK_EXTS }, { chkNewFromMs, KEY_NEW_FROM_MS_TEMPLATE,
                    new Boolean(newFromMs), KEY_NEW_FROM_MS_TEMPLATE_EXTS } };

    /**
     * Assigned as a side effect of getPreferenceStore; init, performApply and performDefaults all
     * use it.
     */
    private IPreferenceStore fsStore;
    protected Control createContents(Composite parent) {
    	parent.addHelpListener(new HelpListener() {
			public void helpRequested(HelpEvent event) {
				PlatformUI.getWorkbench().getHelpSystem().displayHelp();
			}
	 	});
    	// No expand flags are set on the scrolled composite, so the content is given an explicit
    	// size at the end of this method; otherwise it would stay at zero size.
    	ScrolledComposite scrolledComposite = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
	   	composite = new Composite(scrolledComposite, SWT.NONE);    	
    	scrolledComposite.setContent(composite);
    	RowLayout layout = new RowLayout(SWT.VERTICAL);
        layout.marginLeft = 6;
        layout.spacing = 6;
        composite.setLayout(layout);

        Composite warnCmpst = new Composite(composite, SWT.NONE);
        RowLayout subRLayout = new RowLayout(SWT.VERTICAL);
        subRLayout.marginLeft = 0;
        subRLayout.spacing = 6;
        warnCmpst.setLayout(subRLayout);
        lWarnMsg = new Label(warnCmpst, SWT.NONE);
        lWarnMsg.setText(Messages.getString(KEY_WARN_MSG));

        // Master box: selecting or clearing it sets every sub-option box to the same state, so
        // this listener must only fire after the loop below has filled btnInfos with buttons.
        chkDispMsg = new Button(warnCmpst, SWT.CHECK);
        chkDispMsg.setSelection(dispMsg);
        chkDispMsg.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent se) {
                boolean isSelect = chkDispMsg.getSelection();
                for (int i = 0; i < btnInfos.length; i++) {
                    Button btn = (Button) btnInfos[i][0];
                    btn.setSelection(isSelect);
                }
            }
        });
        chkDispMsg.setText(Messages.getString(KEY_WARNING_ENABLE));

        Composite msgCmpst = new Composite(composite, SWT.NONE);
        RowLayout subR2Layout = new RowLayout(SWT.VERTICAL);
        subR2Layout.marginLeft = 16;
        subR2Layout.spacing = 6;
        msgCmpst.setLayout(subR2Layout);

        lWarnWhen = new Label(msgCmpst, SWT.NONE);
        lWarnWhen.setText(Messages.getString(KEY_WARN_WHEN));

        // Each new button is stored back into its row, which replaces the null placeholder so the
        // listeners and the perform* methods can reach it.
        for (int i = 0; i < btnInfos.length; i++) {
            btnInfos[i][0] = new Button(msgCmpst, SWT.CHECK);
            Button btn = (Button) btnInfos[i][0];

            btn.setText(Messages.getString((String) btnInfos[i][1]));
            btn.setSelection(((Boolean) btnInfos[i][2]).booleanValue());
            // Each sub-box sets the master to "at least one sub-box checked". For example, if only
            // the open-MS box is checked and the user clears it, the scan finds none and the
            // master clears too.
            btn.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent se) {
                    chkDispMsg.setSelection(hasSubItemChecked());
                }

                private boolean hasSubItemChecked() {
                    boolean toReturn = false;
                    for (int j = 0; j < btnInfos.length; j++) {
                        if (((Button) btnInfos[j][0]).getSelection()) {
                            toReturn = true;
                            break;
                        }
                    }

                    return toReturn;
                }
            });

            // Only rows with a non-empty fourth element get an extra label, indented 16 pixels
            // beneath the box; in this table those are the last three rows.
            if (!btnInfos[i][3].equals("")) {
                Composite labComp = new Composite(msgCmpst, SWT.NONE);                
                RowLayout rLabLay = new RowLayout(SWT.VERTICAL);
                rLabLay.marginTop = 0;
                rLabLay.marginLeft = 16;
                labComp.setLayout(rLabLay);
                Label lab = new Label(labComp, SWT.NONE);
                lab.setText(Messages.getString((String) btnInfos[i][3]));
            }
        }
    	// Sizes the content to its preferred size, so the scrolled composite knows how much area
    	// to scroll.
    	composite.setSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));        
        return scrolledComposite;
    }

    public void init(IWorkbench workbench) {
        // getPreferenceStore also assigns fsStore, which the next lines dereference; without this
        // call fsStore would still be null.
        setPreferenceStore(getPreferenceStore());

        // The value is replaced only when the store contains the key; otherwise the true set in
        // the field initializer stays.
        if (fsStore.contains(KEY_WARNING_ENABLE)) {
            dispMsg = fsStore.getBoolean(KEY_WARNING_ENABLE);
        }
        // Stored values overwrite the selection in slot 2, which createContents reads, so this has
        // to run before the controls are built.
        for (int i = 0; i < btnInfos.length; i++) {
            if (fsStore.contains((String) btnInfos[i][1])) {
                btnInfos[i][2] = new Boolean(fsStore
                        .getBoolean((String) btnInfos[i][1]));
            }
        }
    }

    /**
     * Saves the master box first and then each sub-box under its own key, using the current widget
     * states rather than the cached booleans.
     */
    protected void performApply() {
        boolean select = false;

        select = chkDispMsg.getSelection();
        fsStore.setValue(KEY_WARNING_ENABLE, select);

        // Enable/disable MS format warnings
        SodcProperties prop = null;
        // The master state is also written as EnableAllWarnings on the office node. If creating or
        // writing to the node throws, the trace is printed and the store writes below still
        // happen.
        try {
            prop = new SodcProperties(
                    "/org.openoffice.Office.Common/FileTypeWarnings");

            // Set as master switch
            prop.setPropertyValue("EnableAllWarnings", new Boolean(select));
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (int i = 0; i < btnInfos.length; i++) {
            select = ((Button) btnInfos[i][0]).getSelection();
            fsStore.setValue((String) btnInfos[i][1], select);

            // Handle MS template warning
            if(((String) btnInfos[i][1]).equals(KEY_NEW_FROM_MS_TEMPLATE) && prop != null) {
                prop.setPropertyValue("UseMSOfficeTemplateWarning", new Boolean(select));
            }
        }
    }

    /**
     * Only resets the boxes to the store defaults (true, from the static block); nothing is saved
     * until Apply or OK.
     */
    protected void performDefaults() {
        chkDispMsg.setSelection(fsStore.getDefaultBoolean(KEY_WARNING_ENABLE));
        for (int i = 0; i < btnInfos.length; i++) {
            ((Button) btnInfos[i][0]).setSelection(fsStore
                    .getDefaultBoolean((String) btnInfos[i][1]));
        }

        super.performDefaults();
    }
    public boolean performOk() {
        // performOk saves through performApply and returns true whatever the superclass returns.
        performApply();
        super.performOk();

        return true;
    }
    public IPreferenceStore getPreferenceStore() {
        // Always returns the plugin's store and caches it in fsStore, so init's setPreferenceStore
        // call hands the page this same store.
        fsStore = SEditorPlugin.getDefault().getPreferenceStore();
        return fsStore;
    }
}
