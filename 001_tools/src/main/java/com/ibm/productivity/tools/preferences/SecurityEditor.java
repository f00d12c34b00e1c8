/*
 * Shows the macro-security settings of the office configuration as a workbench preference page and
 * writes back any changes. Creating the page runs `createContents`, which calls
 * `readConfiguration` to load four values from the `/org.openoffice.Office.Common` tree into an
 * `Options` snapshot and builds widgets from them. `createControl` then enables or locks the
 * widgets by active perspective and managed settings. `enableControls` ties each run-macros level
 * to the widgets that apply to it. On OK, `getDiffPreference` compares the widgets with the
 * snapshot and only the changed values are passed to `SODCConfigSettings.ApplyChanges`.
 */
package com.ibm.productivity.tools.preferences;

import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.preferences.SODCConfigSettings;
import com.ibm.productivity.tools.core.preferences.SODCViewRoot;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XHierarchicalPropertySet;
import com.sun.star.lang.XComponent;
import com.sun.star.uno.UnoRuntime;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashSet;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

public class SecurityEditor extends PreferencePage implements
		IWorkbenchPreferencePage {

	private static final ILogger logger = LoggerAdvisor
			.getLogger(SecurityEditor.class);

	private Options options;

	private SODCConfigSettings mConfigSettings;

	private String[] defaultPath = { "C:/Program Files/Document Editors/program",//$NON-NLS-1$
			"C:/Program Files/Document Editors/user" };//$NON-NLS-1$

	/**
	 * Configuration paths relative to the `org.openoffice.Office.Common` view; `readConfiguration`
	 * reads them and `getDiffPreference` uses them as `PropertyValue` names on write-back.
	 */
	private final String aConfirmation = "Security/Scripting/Confirmation";//$NON-NLS-1$

	private final String aWarning = "Security/Scripting/Warning";//$NON-NLS-1$

	private final String aOfficeBasic = "Security/Scripting/OfficeBasic";//$NON-NLS-1$

	private final String aSecureURL = "Security/Scripting/SecureURL";//$NON-NLS-1$

	private final String aAuthorList = "Author list";//$NON-NLS-1$

	private final String aNewAuthor = "SecurityEditor.NewAuthor";//$NON-NLS-1$

	private final String aSecurityLevel = "SecurityEditor.MacroLevel";//$NON-NLS-1$

	private final String aLowLevel = "SecurityEditor.Low";//$NON-NLS-1$

	private final String aMiddleLevel = "SecurityEditor.Middle";//$NON-NLS-1$

	private final String aHighLevel = "SecurityEditor.High";//$NON-NLS-1$

	private Button butDefault;

	private final String aRbmac = "Security/Scripting/Rbmac";//$NON-NLS-1$

	private Button butAdd;

	private Button butDelete;

	private Button butConfirmation;

	private Button butWarning;

	private org.eclipse.swt.widgets.List listPath;

	private Combo comboOfficeBasic;

	private boolean isDefaultEnable = true;

	private XHierarchicalPropertySet xHierarchicalProperties;

	private Object xViewRoot;

	private HashSet aHashSet; // secure URLs, see fillSet

	/**
	 * Replaces the contents of `aHashSet` with the given URLs, so duplicates collapse into one
	 * entry; `aHashSet` is only created in `initControls`, so this needs the page's contents to
	 * exist first.
	 */
	public void fillSet(String[] SecureURL) {

		aHashSet.clear();
		for (int i = 0; i < SecureURL.length; i++)
			aHashSet.add(SecureURL[i]);
	}

	/**
	 * Snapshot of the stored configuration taken when the page is built; `readConfiguration` fills
	 * `SecureURL`, `Confirmation`, `Warning` and `OfficeBasic`, and `getDiffPreference` compares
	 * those against the widgets to decide what to write.
	 */
	public static class Options {

		public String[] SecureURL;

		public boolean Confirmation;

		public boolean Warning;

		public int OfficeBasic;

		public String[] AuthorList;

		public int Rbmac;
	}

	protected Control createContents(Composite parent) {

		return initControls(parent);

	}

	/**
	 * Reads the stored settings first, because the combo, checkboxes and path list are all
	 * initialised from `options`.
	 */
	private Control initControls(Composite parent) {

		// top-level container
		ScrolledComposite scrolledComposite = new ScrolledComposite(parent,
				SWT.V_SCROLL | SWT.H_SCROLL);
		GridData scdata = new GridData(GridData.GRAB_HORIZONTAL
				| GridData.FILL_BOTH);
		scdata.grabExcessHorizontalSpace = true;
		scrolledComposite.setLayoutData(scdata);
		scrolledComposite.setLayout(new GridLayout());

		// this is the container that is scrollable, it must be the only child
		Composite entryTable = new Composite(scrolledComposite, SWT.NONE);

		// The scrolled composite shows only the control set here, so everything else is nested in
		// `entryTable`.
		scrolledComposite.setContent(entryTable);

		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.grabExcessHorizontalSpace = true;
		entryTable.setLayoutData(data);

		GridLayout layout = new GridLayout();
		entryTable.setLayout(layout);
		Object aData = null;

		try {
			// If reading fails, options keeps whatever fields were filled before the exception,
			// and a path list that was not read is left empty.
			aData = readConfiguration();
		} catch (com.sun.star.uno.Exception e) {

			if (logger.isTraceEventEnabled())
				logger.traceEvent(this, "createContents", "Exception", e);
			// `listPath.setItems` below needs an array, so an empty one stands in when the secure
			// URLs were never read.
			if (options.SecureURL == null)
				options.SecureURL = new String[0];
		}

		aHashSet = new HashSet();

		Group group = new Group(entryTable, SWT.NONE);
		group.setText(Messages.getString("SecurityEditor.MacroScript"));//$NON-NLS-1$
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		GridLayout gridLayout_1 = new GridLayout();
		gridLayout_1.numColumns = 6;
		gridLayout_1.marginRight = 60;
		group.setLayout(gridLayout_1);

		Label label = new Label(group, SWT.NONE);
		label.setText(Messages.getString("SecurityEditor.RunMacros"));//$NON-NLS-1$

		comboOfficeBasic = new Combo(group, SWT.READ_ONLY);
		comboOfficeBasic.setBackground(Display.getCurrent().getSystemColor(
				SWT.COLOR_LIST_BACKGROUND));
		// Item order matters: the selection index is the stored `OfficeBasic` value and the case
		// number in `enableControls` (0 never, 1 path list, 2 safe mode, 3 always).
		comboOfficeBasic.setItems(new String[] {
				Messages.getString("SecurityEditor.NeverRunMacro"),
				Messages.getString("SecurityEditor.PathListRunMacro"),
				Messages.getString("SecurityEditor.SafeMode"),
				Messages.getString("SecurityEditor.AlwaysRunMacro") });

		comboOfficeBasic.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				enableControls(comboOfficeBasic.getSelectionIndex());
			}

		});

		GridData gridData = new GridData();
		gridData.horizontalSpan = 5;
		comboOfficeBasic.setLayoutData(gridData);
		// The combo is read-only, so the text must match an item exactly; `readConfiguration`
		// clamps negative stored values to 0 so this lookup does not start below the first item.
		comboOfficeBasic.setText(comboOfficeBasic
				.getItem(options.OfficeBasic));

		new Label(group, SWT.NONE);

		butConfirmation = new Button(group, SWT.CHECK);

		GridData gridData1 = new GridData();
		gridData1.horizontalSpan = 5;

		butConfirmation.setLayoutData(gridData1);
		butConfirmation.setText(Messages
				.getString("SecurityEditor.ConformIncase"));//$NON-NLS-1$
		butConfirmation.setSelection(options.Confirmation);

		// The confirmation box only applies when macros run from the path list (level 1), matching
		// case 1 of `enableControls`.
		if (options.OfficeBasic == 1)
			butConfirmation.setEnabled(true);
		else
			butConfirmation.setEnabled(false);

		new Label(group, SWT.NONE);

		butWarning = new Button(group, SWT.CHECK);

		butWarning.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

			}

		});

		GridData gridData2 = new GridData();
		gridData2.horizontalSpan = 5;

		butWarning.setLayoutData(gridData2);
		butWarning.setText(Messages.getString("SecurityEditor.ShowWarnings"));//$NON-NLS-1$
		butWarning.setSelection(options.Warning);

		// Warnings apply to every level except "never run" (0).
		if (options.OfficeBasic == 0)
			butWarning.setEnabled(false);
		else
			butWarning.setEnabled(true);

		Label label3 = new Label(group, SWT.NONE);
		GridData gridData3 = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		gridData3.horizontalSpan = 1;
		gridData3.verticalSpan = 2;
		label3.setLayoutData(gridData3);
		label3.setText(Messages.getString("SecurityEditor.PathList"));//$NON-NLS-1$

		listPath = new org.eclipse.swt.widgets.List(group, SWT.BORDER
				| SWT.V_SCROLL | SWT.H_SCROLL);

		GridData gridData4 = new GridData(GridData.FILL_HORIZONTAL);
		gridData4.verticalSpan = 2;
		gridData4.horizontalSpan = 3;
		gridData4.heightHint = 60;
		gridData4.widthHint = 120;
		listPath.setLayoutData(gridData4);

		listPath.setItems(options.SecureURL);

		listPath.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				// Delete acts on the current selection, so it becomes usable only once an entry is
				// selected.
				butDelete.setEnabled(true);
			}

		});

		Composite panel = new Composite(group, SWT.NONE);
		GridData gridData5 = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_FILL);
		gridData5.horizontalSpan = 2;
		panel.setLayoutData(gridData5);

		FillLayout fill = new FillLayout();
		fill.spacing = 6;
		fill.type = SWT.VERTICAL;
		panel.setLayout(fill);

		butAdd = new Button(panel, SWT.NONE);
		butAdd.setText(Messages.getString("SecurityEditor.Add"));//$NON-NLS-1$
		IPreferenceStore store = SuperODCPlugin.getInstance()
				.getPreferenceStore();
		// Initial enablement of Add and Delete comes from the plugin's default preferences;
		// `createControl` later overrides it through `enableControls`.
		boolean value = store.getDefaultBoolean("Security_Add");//$NON-NLS-1$
		butAdd.setEnabled(value);
		butAdd.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				DirectoryDialog dirDlg = new DirectoryDialog(PlatformUI
						.getWorkbench().getActiveWorkbenchWindow().getShell(),
						SWT.OPEN);
				// `open` returns null when the dialog is cancelled, in which case nothing is
				// added.
				String pathName = dirDlg.open();
				if (pathName != null) {
					File aFile = new File(pathName);
					pathName = aFile.toURI().toString();
					pathName = "file:///" + pathName.substring(6);
					listPath.add(pathName);

				}
			}
		});

		butDelete = new Button(panel, SWT.NONE);

		butDelete.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				// Delete is disabled right after removing, so the next click cannot run without a
				// fresh selection.
				listPath.remove(listPath.getSelectionIndex());
				butDelete.setEnabled(false);
			}

		});

		IPreferenceStore store1 = SuperODCPlugin.getInstance()
				.getPreferenceStore();
		boolean value1 = store1.getDefaultBoolean("Security_Delete");//$NON-NLS-1$
		butDelete.setEnabled(value1);
		butDelete.setText(Messages.getString("SecurityEditor.Delete"));//$NON-NLS-1$

		butDefault = new Button(panel, SWT.NONE);
		butDefault.setText(Messages.getString("SecurityEditor.Default"));//$NON-NLS-1$

		butDefault.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				// Default empties the path list; nothing is written until OK runs
				// `getDiffPreference`.
				listPath.removeAll();

			}

		});

		// Sizing the inner composite to its preferred size lets the scrolled composite know when
		// scroll bars are needed.
		entryTable.setSize(entryTable.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		parent.pack();

		return scrolledComposite;

	}

	@Override
	public void createControl(Composite parent) {

		// The superclass builds the page through `createContents`, so all widgets exist before the
		// enablement below touches them.
		super.createControl(parent);

		String pID = null;
		try {
			// Any missing link in the chain (no active window, page or perspective) raises a
			// `NullPointerException`, which is treated as "no perspective".
			try {
				pID = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
						.getActivePage().getPerspective().getId();
			} catch (NullPointerException e) {
				pID = null;
			}
			// In the named perspective the page is read-only: combo, dependent widgets, Defaults
			// and Apply are all disabled.
			if ((pID != null)
					&& (pID.equals("com.ibm.productivity.tools.baseshell.seditorperspective"))) {
				// prefs page for seditor
				comboOfficeBasic.setEnabled(false);
				enableControls(0);
				if (getDefaultsButton() != null)
					getDefaultsButton().setEnabled(false);
				if (getApplyButton() != null)
					getApplyButton().setEnabled(false);

			} else {
				// regular prefs page
				// check if managed settings exist
				ManagedSettingsScope msScope = new ManagedSettingsScope();
				IEclipsePreferences messagingSettings = msScope
						.getNode("com.ibm.productivity.tools");
				// Controls stay editable only when the managed-settings scope returns a node for
				// the tools plugin; otherwise the page is locked as in the read-only case.
				if (messagingSettings != null) {
					enableControls(options.OfficeBasic);
					if (getDefaultsButton() != null)
						getDefaultsButton().setEnabled(true);
					if (getApplyButton() != null)
						getApplyButton().setEnabled(true);
				} else {
					comboOfficeBasic.setEnabled(false);
					enableControls(0);
					if (getDefaultsButton() != null)
						getDefaultsButton().setEnabled(false);
					if (getApplyButton() != null)
						getApplyButton().setEnabled(false);
				}
			}
		} catch (Error e) {
			comboOfficeBasic.setEnabled(false);
			enableControls(0);
			if (getDefaultsButton() != null)
				getDefaultsButton().setEnabled(false);
			if (getApplyButton() != null)
				getApplyButton().setEnabled(false);
		}

	}

	public void init(IWorkbench workbench) {

		setDescription(Messages.getString("SecurityEditor.Description"));//$NON-NLS-1$

		// The settings object that `performOk` hands changed values to is created here, before the
		// page is shown.
		mConfigSettings = new SODCConfigSettings();
	}

	/**
	 * Joins the list items with ";" and no trailing separator, e.g. ["a", "b"] gives "a;b"; an
	 * empty list gives "".
	 */
	private String getSecureURL(org.eclipse.swt.widgets.List aList) {

		StringBuffer aBuffer = new StringBuffer();
		for (int i = 0; i < aList.getItemCount(); i++) {

			aBuffer.append(aList.getItem(i));

			if (i != aList.getItemCount() - 1) {

				aBuffer.append(";");//$NON-NLS-1$

			}
		}

		return aBuffer.toString();
	}

	/**
	 * Same ";" joining as `getSecureURL` but over an array, so the stored URLs and the list
	 * contents can be compared as strings.
	 */
	private String getStringURL(String aList[]) {

		StringBuffer aBuffer = new StringBuffer();
		for (int i = 0; i < aList.length; i++) {

			aBuffer.append(aList[i]);

			if (i != aList.length - 1) {

				aBuffer.append(";");//$NON-NLS-1$

			}
		}

		return aBuffer.toString();
	}

	/**
	 * Opens an updatable view of the Common configuration tree, reads each value by hierarchical
	 * path into a fresh `Options`, then disposes the view; a missing value or wrong type aborts
	 * with an exception or cast failure partway through.
	 */
	protected Options readConfiguration() throws com.sun.star.uno.Exception {

		// Assigned before any read, so `options` exists even when a later read throws.
		options = new Options();

		String cOptionsPath = "/org.openoffice.Office.Common"; //$NON-NLS-1$
		SODCViewRoot xRoot = new SODCViewRoot();
		Object xViewRoot = xRoot.createUpdatableView(cOptionsPath);

		xHierarchicalProperties = (XHierarchicalPropertySet) UnoRuntime
				.queryInterface(XHierarchicalPropertySet.class, xViewRoot);

		// / load individual value

		Object aObject = xHierarchicalProperties
				.getHierarchicalPropertyValue(aConfirmation);

		options.Confirmation = ((Boolean) aObject).booleanValue();

		// / load individual value

		aObject = xHierarchicalProperties.getHierarchicalPropertyValue(aWarning);

		options.Warning = ((Boolean) aObject).booleanValue();

		// / load individual value

		aObject = xHierarchicalProperties
				.getHierarchicalPropertyValue(aOfficeBasic);

		options.OfficeBasic = ((Integer) aObject).intValue();
		// A negative stored level is clamped to 0, e.g. -1 becomes "never run macros".
		if (options.OfficeBasic < 0)
			options.OfficeBasic = 0;

		// / load individual value

		aObject = xHierarchicalProperties
				.getHierarchicalPropertyValue(aSecureURL);

		options.SecureURL = (String[]) aObject;
		for (int i = 0; i < options.SecureURL.length; i++) {
			String url = options.SecureURL[i];
			if (url.startsWith("file:///")) {
				try {
					url = URLDecoder.decode(url.replace("+", "%2B"));
					options.SecureURL[i] = url;
				} catch (Exception e) {
				}
			}
		}
		XComponent xComponent = (XComponent) UnoRuntime.queryInterface(
				XComponent.class, xViewRoot);

		// All Registry data in maps and records will be erased from memory !

		xComponent.dispose();

		return options;

	}

	@Override
	public boolean performOk() {

		// A null result means nothing changed, so `ApplyChanges` is skipped entirely.
		PropertyValue pPropertyValues[] = getDiffPreference();
		if (pPropertyValues != null) {
			mConfigSettings.ApplyChanges(pPropertyValues);
		}
		return super.performOk();
	}

	@Override
	protected void performDefaults() {

		// Restores the checkboxes and the combo from the plugin's default preferences; the path
		// list is not reset here.
		IPreferenceStore store = SuperODCPlugin.getInstance()
				.getPreferenceStore();

		boolean value = store
				.getDefaultBoolean("Security_Scripting_Confirmation");//$NON-NLS-1$

		butConfirmation.setSelection(value);

		value = store
				.getDefaultBoolean("Security_Scripting_Warning");//$NON-NLS-1$

		butWarning.setSelection(value);

		value = store.getDefaultBoolean("Security_Add");//$NON-NLS-1$
		butAdd.setEnabled(value);

		value = store.getDefaultBoolean("Security_Delete");//$NON-NLS-1$
		butDelete.setEnabled(value);

		store.getDefaultString("Security_NewPath");//$NON-NLS-1$
		int idx = store
				.getDefaultInt("Security_Scripting_OfficeBasic");//$NON-NLS-1$

		comboOfficeBasic.select(idx);
		// Mirrors `enableControls` for the two checkboxes only; for level 3 and unknown indexes
		// they keep their current state.
		switch (idx) {
		case 0:
			butConfirmation.setEnabled(false);
			butWarning.setEnabled(false);
			break;
		case 1:
			butConfirmation.setEnabled(true);
			butWarning.setEnabled(true);
			break;
		case 2:
			butConfirmation.setEnabled(false);
			butWarning.setEnabled(true);
			break;
		case 3:
			break;
		default:
			break;

		}
		super.performDefaults();
	}

	private String getList(org.eclipse.swt.widgets.List aList) {

		StringBuffer aBuffer = new StringBuffer();
		for (int i = 0; i < aList.getItemCount(); i++) {

			aBuffer.append(aList.getItem(i));

			if (i != aList.getItemCount() - 1) {

				aBuffer.append(";");//$NON-NLS-1$

			}
		}

		return aBuffer.toString();
	}

	/**
	 * `index` is the combo selection and turns on only the widgets that apply to that level;
	 * indexes outside 0–3 change nothing.
	 */
	private void enableControls(int index) {

		switch (index) {

		/**
		 * For never Run macro
		 */

			case 0 :
				butAdd.setEnabled(false);
				butDelete.setEnabled(false);
				butDefault.setEnabled(false);
				butConfirmation.setEnabled(false);
				butWarning.setEnabled(false);
				listPath.setEnabled(false);
				break;

			/**
			 * For running macros from the path list
			 */
			case 1 :
				butConfirmation.setEnabled(true);
				butWarning.setEnabled(true);
				listPath.setEnabled(true);
				butDefault.setEnabled(true);
				// Delete stays disabled until an entry is selected, as the list's selection
				// listener expects.
				if (listPath.getSelectionCount() != 0)
					butDelete.setEnabled(true);
		
				else
					butDelete.setEnabled(false);
					
				butAdd.setEnabled(true);

				break;
			/**
			 * For safe mode, only the warning option is available
			 */	
			case 2 :
				butConfirmation.setEnabled(false);
				butWarning.setEnabled(true);
				butAdd.setEnabled(false);
				butDelete.setEnabled(false);
				listPath.setEnabled(false);
				butDefault.setEnabled(false);
				break;
			/**
			 * For always run macro
			 */	
			case 3 :
				butAdd.setEnabled(false);
				butDelete.setEnabled(false);
				butDefault.setEnabled(false);
				butConfirmation.setEnabled(false);
				butWarning.setEnabled(true);
				listPath.setEnabled(false);
				break;
			default :
				break;

		}
	}

	/**
	 * Builds one `PropertyValue` for each setting whose widget differs from the `Options` snapshot
	 * and returns null when none differ.
	 */
	private PropertyValue[] getDiffPreference() {

		ArrayList list = new ArrayList();
		PropertyValue pPropertyValue = null;

		if (options.Confirmation != butConfirmation.getSelection()) {

			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aConfirmation;
			pPropertyValue.Value = new Boolean(butConfirmation.getSelection());
			list.add(pPropertyValue);

		}

		if (options.Warning != butWarning.getSelection()) {

			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aWarning;
			pPropertyValue.Value = new Boolean(butWarning.getSelection());
			list.add(pPropertyValue);
		}

		// The chosen level is found by looking up the combo text among its items, e.g. a stored
		// level of 1 with "always run" chosen gives index 3 and one entry named
		// `Security/Scripting/OfficeBasic` with value 3.
		if (options.OfficeBasic != comboOfficeBasic
				.indexOf(comboOfficeBasic.getText())) {

			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aOfficeBasic;
			pPropertyValue.Value = new Integer(comboOfficeBasic
					.indexOf(comboOfficeBasic.getText()));
			list.add(pPropertyValue);

		}

		// Compared as ";"-joined strings, so reordering entries also counts as a change; the new
		// value is written as a single joined string.
		if (!getStringURL(options.SecureURL).equals(getSecureURL(listPath))) {

			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aSecureURL;
			pPropertyValue.Value = getSecureURL(listPath);
			list.add(pPropertyValue);
		}

		if (list.size() == 0)
			return null;
		PropertyValue pPropertyValues[] = new PropertyValue[list.size()];

		// Copies the collected entries into a typed array because `ApplyChanges` takes
		// `PropertyValue[]`.
		System.arraycopy(list.toArray(), 0, pPropertyValues, 0,
				pPropertyValues.length);

		return pPropertyValues;
	}

	public void performHelp() {
		// Opens the workbench help view with no context id.
		PlatformUI.getWorkbench().getHelpSystem().displayHelp();
	}

}
