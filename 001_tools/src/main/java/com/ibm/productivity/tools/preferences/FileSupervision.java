package com.ibm.productivity.tools.preferences;

import com.ibm.productivity.tools.standalone.SEditorPlugin;
import com.ibm.productivity.tools.standalone.api.NamingFactory;
import com.ibm.productivity.tools.standalone.internal.RecentFileManager;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

public class FileSupervision extends PreferencePage implements
		IWorkbenchPreferencePage {
	
	public static final String SE_FSVISION_AUTO_SAVE_TITLE_KEY = "seditor.autosave.title"; //$NON-NLS-1$
	
	public static final String SE_FSVISION_AUTO_SAVE_WARNING_KEY 
		= "str.seditor.fsvisionPref.autoSaveWarnings"; //$NON-NLS-1$
	
	public static final String SE_FSVISION_RECENT_FILES_TITLE_KEY 
			= "seditor.recentfiles.title"; //$NON-NLS-1$
	
	private static final String SE_FSVISION_ACCESS_ITV_KEY = "seditor.access.intervaltext";  //$NON-NLS-1$

	private static final String SE_FSVISION_ACCESS_NUM_KEY = "seditor.access.numtext";  //$NON-NLS-1$
	
	private static final String FSVISION_AUTOSAVE_DISABLE_MSG = "str.autosave.disableMsg"; //$NON-NLS-1$
	
	private static final String FSVISION_RECENTFILE_DISABLE_MSG = "str.recentfile.disableMsg"; //$NON-NLS-1$

	
	// Default values for auto save
	public static final int DEFAULT_AUTO_INVERVAL = 10;
	public static final boolean DEFAULT_AUTO_SAVE = true;

	private Composite composite = null;
	private Composite asCmpst = null;
	private Label asLabel;
	private Button chkAutosave;
	private Button chkRecentFiles;
	private Label labRecentFiles;
	private Text asInterval;
	private Combo asNum;
	private IPreferenceStore store;
	
	private boolean enableAutoSave = DEFAULT_AUTO_SAVE;
	private boolean enableRecentFiles = true;
	private int interval = DEFAULT_AUTO_INVERVAL;
	/**
	 * This is a zero-based combo index, and the combo lists 1 to 15, so index 8 shows "9". init
	 * overwrites it with the stored count minus one.
	 */
	private int seleNum = 8;
	
	// variables for UI related
	public static final int MAX_INTERVAL_VALUE = 60;
	public static final int MIN_INTERVAL_VALUE = 1;
	public static final int FILE_NUM_UPPERLMT = 15;
    
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createContents(Composite parent) {
		// Registers a default so that getInt returns 10 when no interval has been stored.
		if (!getPreferenceStore().contains("seditor.interval")) {
			getPreferenceStore().setDefault("seditor.interval", DEFAULT_AUTO_INVERVAL);
		}
		parent.addHelpListener(new HelpListener(){
			public void helpRequested(HelpEvent event) {
				PlatformUI.getWorkbench().getHelpSystem().displayHelp();
			}
		});

		// create a scrolled area for the preference page.
		ScrolledComposite sComposite = new ScrolledComposite(
				parent,
				SWT.V_SCROLL | SWT.H_SCROLL);
		composite = new Composite(sComposite, SWT.NONE);
		sComposite.setContent(composite);
		
		RowLayout rLayout = new RowLayout(SWT.VERTICAL);
		rLayout.marginLeft = 6;
		rLayout.spacing = 6;
		composite.setLayout(rLayout);
		
		// create the Title for Auto Save group
		Label asTitle = new Label(composite, SWT.NONE);
		asTitle.setText(Messages.getString(SE_FSVISION_AUTO_SAVE_TITLE_KEY));
		// create the description for auto save
		new Label(composite, SWT.NONE).setText(Messages.getString("seditor.autosave.descrition")); //$NON-NLS-1$

		// check box for auto save
		asCmpst = new Composite(composite, SWT.NONE);
		RowLayout cLayout = new RowLayout(SWT.HORIZONTAL);
		asCmpst.setLayout(cLayout);
		chkAutosave = new Button(asCmpst, SWT.CHECK);
		chkAutosave.setText(Messages.getString("seditor.autosave"));
		asInterval = new Text(asCmpst, SWT.SINGLE | SWT.BORDER | SWT.RIGHT);
		asInterval.setText(String.valueOf(interval));
		asInterval.setLayoutData(new RowData(25, SWT.DEFAULT));
		asInterval.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				e.result = Messages.getString(SE_FSVISION_ACCESS_ITV_KEY);
		    }
		 });
		asLabel = new Label(asCmpst, SWT.NONE);
		asLabel.setText(Messages.getString("seditor.interval"));
		// register the selection adapter to process the event when "chkAutosave" is clicked
		chkAutosave.addSelectionListener(new SelectionAdapter() {
			// Unchecking asks for confirmation. If the user refuses, the box is checked again. The
			// interval field follows whatever the final state is.
			public void widgetSelected(SelectionEvent e) {
				boolean sele = chkAutosave.getSelection();
				if (!sele) {
					Object obj = e.getSource();
					if (null != obj) {
						sele = !confirmAutoSaveDiableDlg(((Button)obj).getShell());
						chkAutosave.setSelection(sele);
					}
				}
				asInterval.setEnabled(sele);
			}
		});
		// Setting the selection in code does not fire the selection listener, so the enabled state
		// is set directly.
		chkAutosave.setSelection(enableAutoSave);
		asInterval.setEnabled(enableAutoSave);
		// create the Title for Recent Files group
		labRecentFiles = new Label(composite, SWT.NONE);
		labRecentFiles.setText(Messages.getString(SE_FSVISION_RECENT_FILES_TITLE_KEY));

		// widgets for Recent files
		Composite numCmpst = new Composite(composite, SWT.NONE);
		RowLayout numLayout = new RowLayout(SWT.HORIZONTAL);
		numCmpst.setLayout(numLayout);
		chkRecentFiles = new Button(numCmpst, SWT.CHECK);
		chkRecentFiles.setText(Messages.getString("seditor.recentfiles"));
		chkRecentFiles.setSelection(enableRecentFiles);
		asNum = new Combo(numCmpst, SWT.DROP_DOWN | SWT.READ_ONLY);
		// Item i sits at index i - 1.
		for (int i = 1; i <= FILE_NUM_UPPERLMT; i++) {
			asNum.add(String.valueOf(i));
		}
		asNum.select(seleNum);
		asNum.setEnabled(enableRecentFiles);
		// register the selection adapter to process the event when "chkRecentFiles" is clicked
		chkRecentFiles.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				boolean sele = chkRecentFiles.getSelection();
				if (!sele) {
					Object obj = e.getSource();
					if (null != obj) {
						sele = !confirmRecentFileDisableDlg(((Button)obj).getShell());
						chkRecentFiles.setSelection(sele);
					}
				}
				asNum.setEnabled(sele);
			}
		});
		asNum.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				e.result = Messages.getString(SE_FSVISION_ACCESS_NUM_KEY);
		    }
		});
		
		
		// Listen to modification
		asInterval.addModifyListener(new ModifyListener(){
			// Validates on every edit. Only whole numbers from 1 to 60 inclusive are accepted.
			// Input such as "", "0", "61" or "abc" sets an error and marks the page invalid, which
			// disables OK and Apply.
			public void modifyText(ModifyEvent me) {
				try {
					int tInt = Integer.parseInt(asInterval.getText());
					if ((tInt > MAX_INTERVAL_VALUE) || (tInt < MIN_INTERVAL_VALUE)) {
						// Prompt error message
						String warn = Messages.getString(SE_FSVISION_AUTO_SAVE_WARNING_KEY);
						isInputNotValid(warn);
					} else { // return a valid message
						isInputValid();
					}
				} catch (NumberFormatException ne) {
					String warn = Messages.getString(SE_FSVISION_AUTO_SAVE_WARNING_KEY);
					isInputNotValid(warn);
				}
			}
		});
		
		asInterval.addFocusListener(new FocusAdapter() {
			// When focus is lost, text that is invalid reverts to the last applied interval. That
			// setText fires the modify listener again, which clears the error.
			public void focusLost(FocusEvent fe) {
				// Check whether the input content is valid.
				try {
					int tInt = Integer.parseInt(asInterval.getText());
					if ((tInt > MAX_INTERVAL_VALUE) || (tInt < MIN_INTERVAL_VALUE)) {
						// If an invalid content is entered into the text field, set it to 
						// the previous value
						asInterval.setText(String.valueOf(interval));
					} 
				} catch (NumberFormatException e) {
					asInterval.setText(String.valueOf(interval));
				}
			}
		});
		
		// ScrolledComposite does not size its content, so the content is given its preferred size
		// here.
		composite.setSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		return sComposite;
	}

	public void init(IWorkbench workbench) {
		// getPreferenceStore is overridden to always return the SEditorPlugin store. This call
		// makes the page use that store.
		setPreferenceStore(getPreferenceStore());
		IPreferenceStore dMgrStore = getPreferenceStore();
		// Get Auto-save setting
		String atSave=dMgrStore.getString("seditor.autosave");
		// getString returns an empty string for an absent key. In that case DEFAULT_AUTO_SAVE is
		// kept.
		if (atSave.length() != 0) {
			enableAutoSave = new Boolean(atSave);		
		}
		if (dMgrStore.contains("seditor.interval")) {
			interval = dMgrStore.getInt("seditor.interval");
		}
		// Get enableRecentFiles setting
		enableRecentFiles = RecentFileManager.getDefault().isEnableRecentFile();
		// Get recent file number setting.
		seleNum = RecentFileManager.getDefault().getRecentFileNumber() - 1;
	}
	
	@Override
	public IPreferenceStore getPreferenceStore() {
		// The field is reassigned on every call, so it always refers to the plugin's store.
		store = SEditorPlugin.getDefault().getPreferenceStore();
		return store;
	}
	
	@Override
	protected void performDefaults() {
		chkAutosave.setSelection(DEFAULT_AUTO_SAVE);
		asInterval.setText(String.valueOf(DEFAULT_AUTO_INVERVAL));
		asInterval.setEnabled(DEFAULT_AUTO_SAVE);
		chkRecentFiles.setSelection(true);
		// Index 8 selects 9 files, the same as the field initializer.
		asNum.select(8);
		asNum.setEnabled(chkRecentFiles.getSelection());
		super.performDefaults();
	}
	
	protected void performApply() {
		// From the composite
		enableAutoSave = chkAutosave.getSelection();
		// Stored as the string "true" or "false", which init parses back with Boolean.
		String strAutoSave = new Boolean(enableAutoSave).toString();
		getPreferenceStore().setValue("seditor.autosave", strAutoSave);
		
		// The text is expected to parse here, because Apply and OK are enabled only while it holds
		// a value from 1 to 60.
		interval = Integer.parseInt(asInterval.getText());
		getPreferenceStore().setValue("seditor.interval", interval);

		enableRecentFiles = chkRecentFiles.getSelection();
		seleNum = asNum.getSelectionIndex();
		// The index is converted back to a count, so index 8 saves 9 files.
		RecentFileManager.getDefault().updateRecentFile(enableRecentFiles, seleNum + 1);
	}
	
	/**
	 * Applies the values of the controls and always accepts the OK request.
	 */
	@Override
	public boolean performOk() {
		// The page always accepts OK, whatever the superclass returns.
		performApply();
		super.performOk();
	    return true;
	}
	
	

	/**
	 * will be called to indicate that property value(s) in the page are
	 * correct.
	 * 
	 */
	private void isInputValid() {
		setErrorMessage(null);
		setTitle(getTitle());
		setValid(true);
	}

	/**
	 * will be called to indicate that there is something wrong with the certain
	 * property value(s)
	 * 
	 * @param warning
	 *            The warning message to be displayed in the title
	 */
	private void isInputNotValid(String warning) {
		// A null warning leaves the error message and page validity unchanged.
		if (null != warning) {
			setErrorMessage(warning);
			setValid(false);
		}
	}
	
	/**
	 * Ask user to confirm whether to disable the function of auto-save.
	 * @return true if the user confirmed
	 */
	static boolean confirmAutoSaveDiableDlg(Shell shell) {
		// openConfirm returns true only when OK is pressed.
		return  MessageDialog.openConfirm(shell,
				NamingFactory.getNameProvider().getProductName(),
				Messages.getString(FSVISION_AUTOSAVE_DISABLE_MSG));
	}
	
	/**
	 * Ask user to confirm whether to disable the function of recent files.
	 * @return true if the user confirmed
	 */
	static boolean confirmRecentFileDisableDlg(Shell shell) {
		// OK is button 0 and is the default. Any other result, including closing the dialog,
		// counts as refusal.
		MessageDialog dialog = new MessageDialog(shell,
				NamingFactory.getNameProvider().getProductName(), null,
				Messages.getString(FSVISION_RECENTFILE_DISABLE_MSG),
				MessageDialog.WARNING,
				new String[] { IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL }, 
				0);
		return dialog.open() == 0;
	}

}
