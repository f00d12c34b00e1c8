/*
 * Preference page that edits five accessibility settings stored in the office configuration under
 * /org.openoffice.Office.Common/. Building the page calls readConfiguration, which loads the
 * stored values into the shared static Options, and the check boxes and the seconds combo start
 * from those values. Options then serves as the baseline: on OK, getDiffPreference compares each
 * widget with it, and only changed entries are passed to SODCConfigSettings.ApplyChanges. Restore
 * Defaults changes only the widgets, using the plugin preference store's defaults, so nothing is
 * written until OK. The isEnabled flag mirrors the help-tips check box and decides whether the
 * seconds combo and its label are enabled.
 */
package com.ibm.productivity.tools.core.preferences.documenteditors;

import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XHierarchicalPropertySet;
import com.sun.star.lang.XComponent;
import com.sun.star.uno.UnoRuntime;

import java.util.ArrayList;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

public class AccessibilityEditor extends PreferencePage
		implements IWorkbenchPreferencePage {
	private static final ILogger logger = LoggerAdvisor.getLogger(AccessibilityEditor.class);

	/**
	 * Snapshot of the values read from configuration; getDiffPreference treats it as the last
	 * saved state.
	 */
	static public class Options {
		public boolean IsSelectionInReadonly;
		public boolean IsAllowAnimatedText;
		public boolean IsAllowAnimatedGraphics;
		public boolean IsHelpTipsDisappear;
		public short HelpTipSeconds;
	}

	/**
	 * Static, so every instance of the page shares one Options object; readConfiguration
	 * overwrites its fields in place, and if reading fails the fields keep what they already held
	 * (false and 0 on first use).
	 */
	static private Options options = null;

	static private SODCConfigSettings mConfigSettings = new SODCConfigSettings();
	static {
		options = new Options();
	}

	private final String aGetATToolSupport = "SODCConfig:Accessibility::GetATToolSupport()";

	/**
	 * Paths relative to the configuration view root opened in readConfiguration; each one is also
	 * used as the PropertyValue name sent to ApplyChanges.
	 */
	private final String aIsSupportATTools = "Accessibility/IsSupportATTools";
	private final String aIsSelectionInReadonly = "Accessibility/IsSelectionInReadonly";
	private final String IsAllowAnimatedGraphics = "Accessibility/IsAllowAnimatedGraphics";
	private final String aIsAllowAnimatedText = "Accessibility/IsAllowAnimatedText";
	private final String aIsHelpTipsDisappear = "Accessibility/IsHelpTipsDisappear";
	private final String aHelpTipSeconds = "Accessibility/HelpTipSeconds";

	private Button butIsSelectionInReadonly;
	private Button butIsAllowAnimatedGraphics;
	private Button butIsAllowAnimatedText;
	private Button butIsHelpTipsDisappear;
	private Combo textHelpTipSeconds;
	private Composite composite;

	private XHierarchicalPropertySet xHierarchicalProperties;
	private Object xViewRoot;

	/**
	 * Tracks whether the help-tips check box is selected; the selection listener flips it rather
	 * than reading the box, so it must be set to match the box whenever code changes the box.
	 */
	private boolean isEnabled;

	private Label lblSeconds;

	public AccessibilityEditor() {

	}

	protected Control createContents(Composite parent) {
		return initControls(parent);
	}

	private Control initControls(Composite parent) {

		// The page content sits inside a scrolled composite so it can scroll when the preference
		// dialog is smaller than the controls.
		ScrolledComposite scrolledComposite = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		Composite control = new Composite(scrolledComposite, SWT.NONE);
		scrolledComposite.setContent(control);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.grabExcessHorizontalSpace = true;
		control.setLayoutData(gridData);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		control.setLayout(gridLayout);
		

		Object xViewRoot = null;
		// populate control
		try {
			// A failed read is only traced; the page is still built from the values already held
			// in options.
			options = readConfiguration();
		} catch (com.sun.star.uno.Exception e) {
			if (logger.isTraceEventEnabled())
				logger.traceEvent(this, "initControls", "unable to initialize control", e);
		}

		// Seeds the toggle from the loaded value so that the first click enables or disables the
		// seconds controls correctly.
		isEnabled = options.IsHelpTipsDisappear;
		
		setTitle(getTitle());

		// Act as as button group.
		Composite buttonGroup = new Composite(control, SWT.NONE);
		buttonGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout gridLayout2 = new GridLayout();
		// Three columns: the first three check boxes span the full row, while the last row holds
		// the help-tips check box, the seconds combo and its label side by side.
		gridLayout2.numColumns = 3;
		buttonGroup.setLayout(gridLayout2);

		// Create the Selection in Read-only Document
		butIsSelectionInReadonly = new Button(buttonGroup, SWT.CHECK);
		GridData gridData2 = new GridData();
		gridData2.horizontalSpan = 3;
		butIsSelectionInReadonly.setLayoutData(gridData2);
		butIsSelectionInReadonly.setSelection(options.IsSelectionInReadonly);
		butIsSelectionInReadonly.setText(Messages.getString("AccessibilityEditor.SelectionInReadOnly"));

		// Create the Allow Animated Graphics
		butIsAllowAnimatedGraphics = new Button(buttonGroup, SWT.CHECK);
		GridData gridData3 = new GridData();
		gridData3.horizontalSpan = 3;
		butIsAllowAnimatedGraphics.setLayoutData(gridData3);
		butIsAllowAnimatedGraphics.setSelection(options.IsAllowAnimatedGraphics);
		butIsAllowAnimatedGraphics.setText(Messages.getString("AccessibilityEditor.AllowAnimatedGraphics"));

		// Create the Allow Animated Text
		butIsAllowAnimatedText = new Button(buttonGroup, SWT.CHECK);
		GridData gridData4 = new GridData();
		gridData4.horizontalSpan = 3;
		butIsAllowAnimatedText.setLayoutData(gridData4);
		butIsAllowAnimatedText.setSelection(options.IsAllowAnimatedText);
		butIsAllowAnimatedText.setText(Messages.getString("AccessibilityEditor.AllowAnimatedText"));

		// Create the Help Tips Disappear Seconds
		butIsHelpTipsDisappear = new Button(buttonGroup, SWT.CHECK);
		GridData gridData5 = new GridData();
		gridData5.horizontalSpan = 1;
		butIsHelpTipsDisappear.setLayoutData(gridData5);
		butIsHelpTipsDisappear.setSelection(options.IsHelpTipsDisappear);
		butIsHelpTipsDisappear.setText(Messages.getString("AccessibilityEditor.HelpTipsDisppear"));
		butIsHelpTipsDisappear.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				// The enabled state follows the check box after the click: if isEnabled was false
				// (box clear), the click checks the box, the combo and label are enabled, and
				// isEnabled becomes true.
				textHelpTipSeconds.setEnabled(!isEnabled);
				lblSeconds.setEnabled(!isEnabled);
				isEnabled = !isEnabled;
			}
		});

		// Editable combo: the preset values are only suggestions, any typed text is accepted, and
		// the modify listener then checks it.
		textHelpTipSeconds = new Combo(buttonGroup, SWT.NONE);
		String values[] = { "5", "15", "30", "45", "60", "75", "90" };
		textHelpTipSeconds.setItems(values);
		textHelpTipSeconds.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		textHelpTipSeconds.setText(String.valueOf(options.HelpTipSeconds));
		textHelpTipSeconds.setEnabled(options.IsHelpTipsDisappear);
		textHelpTipSeconds.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				try {
					int num = Integer.parseInt(textHelpTipSeconds.getText());
					// Only whole numbers from 1 to 99 pass; "100", "0" or "abc" show the warning
					// and mark the page invalid, which stops the preference dialog from accepting
					// it.
					if (0 < num && num < 100) {
						setErrorMessage(null);
						setTitle(getTitle());
						setValid(true);
					} else {
						setErrorMessage(Messages.getString("AccessibilityEditor.TipSecondsWarning")); //$NON-NLS-1$
						setValid(false);
					}
				} catch (NumberFormatException ex) {
					setErrorMessage(Messages.getString("AccessibilityEditor.TipSecondsWarning")); //$NON-NLS-1$
					setValid(false);
				}
			}
		});

		// Gives assistive technologies the "Seconds" text as the combo's name, because the visible
		// label is a separate widget placed after the combo.
		textHelpTipSeconds.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e)
			{
				e.result = Messages.getString("AccessibilityEditor.Seconds"); //$NON-NLS-1$
			}
		});

		lblSeconds = new Label(buttonGroup, SWT.NONE);
		lblSeconds.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		lblSeconds.setText(Messages.getString("AccessibilityEditor.Seconds")); //$NON-NLS-1$
		lblSeconds.setEnabled(options.IsHelpTipsDisappear);

		// The scrolled composite does not size its content, so the content is explicitly given its
		// preferred size after layout.
		parent.pack();
		control.setSize(control.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		SuperODCPlugin.getInstance().setShellDisposeListener(getShell());
		return scrolledComposite;
	}

	public void init(IWorkbench workbench) {
		setDescription(Messages.getString("AccessibilityEditor.DialogDescription"));
	}

	protected Options readConfiguration() throws com.sun.star.uno.Exception {

		// Opens an updatable view on the common office configuration node and reads each setting
		// through its hierarchical path.
		SODCViewRoot viewRoot = new SODCViewRoot();
		Object xViewRoot = viewRoot.createUpdatableView("/org.openoffice.Office.Common/");
		xHierarchicalProperties = (XHierarchicalPropertySet) UnoRuntime
		.queryInterface(XHierarchicalPropertySet.class, xViewRoot);

		// Read the configuration variables and set the appropriate UI controls.
		
		// Selection in Read-only documents
		Object prop = xHierarchicalProperties
				.getHierarchicalPropertyValue(aIsSelectionInReadonly);
		options.IsSelectionInReadonly = ((Boolean) prop).booleanValue();
		
		// Allow Animated Text
		prop = xHierarchicalProperties.getHierarchicalPropertyValue(aIsAllowAnimatedText);
		options.IsAllowAnimatedText = ((Boolean) prop).booleanValue();
		
		// Help Tips Disappear
		prop = xHierarchicalProperties.getHierarchicalPropertyValue(aIsHelpTipsDisappear);
		options.IsHelpTipsDisappear = ((Boolean) prop).booleanValue();
		
		// Allow Animated Graphics
		prop = xHierarchicalProperties.getHierarchicalPropertyValue(IsAllowAnimatedGraphics);
		options.IsAllowAnimatedGraphics = ((Boolean) prop).booleanValue();
		
		// Help Tips Disappear Seconds
		prop = xHierarchicalProperties.getHierarchicalPropertyValue(aHelpTipSeconds);
		options.HelpTipSeconds = (Short) prop;
		
		((XComponent) UnoRuntime.queryInterface(XComponent.class, xViewRoot)).dispose();

		// The view is disposed after all five reads, and the object returned is the same static
		// options instance.
		return options;
	}

	
	public boolean performOk() {
		// Null means no widget differs from the loaded values, so nothing is sent to the
		// configuration.
		PropertyValue[] configPropertyValues = getDiffPreference();
		if (configPropertyValues != null)
			mConfigSettings.ApplyChanges(configPropertyValues);
		return super.performOk();
	}

	/**
	 * Only resets the widgets from the plugin preference store's default values; the configuration
	 * changes later on OK, when these widgets are compared with options.
	 */
	protected void performDefaults() {
		boolean aBool;

		IPreferenceStore store = SuperODCPlugin.getInstance()
				.getPreferenceStore();

		// Selection in Read-Only Documents
		aBool = store.getDefaultBoolean("Accessibility_Selection_Readonly");
		butIsSelectionInReadonly.setSelection(aBool);

		// Animated Graphics
		aBool = store.getDefaultBoolean("Accessibility_Animated_Graphics");
		butIsAllowAnimatedGraphics.setSelection(aBool);

		// Animated Text
		aBool = store.getDefaultBoolean("Accessibility_Animated_Text");
		butIsAllowAnimatedText.setSelection(aBool);

		// Help Tips Disappear
		aBool = store.getDefaultBoolean("Accessibility_HelpTips_Disappear");
		butIsHelpTipsDisappear.setSelection(aBool);
		// keep the toggle state in step with the check box
		isEnabled = aBool;

		// Help Tips Seconds
		textHelpTipSeconds.setText(store.getDefaultString("Accessibility_HelpTips_Seconds"));
		// The combo and label follow the default check box state, which matches the state now held
		// in isEnabled.
		textHelpTipSeconds.setEnabled(aBool);
		lblSeconds.setEnabled(aBool);
		super.performDefaults();
	}

	/*
	 * Collect the diff(erence) preference value.
	 */
	private PropertyValue[] getDiffPreference() {

		PropertyValue propertyValue = null;
		// Builds one PropertyValue for each setting whose widget differs from options, named by
		// its configuration path; for example, toggling only animated text yields a single entry
		// named Accessibility/IsAllowAnimatedText carrying the new Boolean.
		ArrayList aList = new ArrayList();

		// Check Selection in Read-Only Documents
		if (options.IsSelectionInReadonly != butIsSelectionInReadonly.getSelection()) {
			propertyValue = new PropertyValue();
			propertyValue.Name = aIsSelectionInReadonly;
			propertyValue.Value = new Boolean(butIsSelectionInReadonly.getSelection());
			aList.add(propertyValue);
		}

		// Check Animated Graphics
		if (options.IsAllowAnimatedGraphics != butIsAllowAnimatedGraphics.getSelection()) {
			propertyValue = new PropertyValue();
			propertyValue.Name = IsAllowAnimatedGraphics;
			propertyValue.Value = new Boolean(butIsAllowAnimatedGraphics.getSelection());
			aList.add(propertyValue);
		}

		// Check Animated Text
		if (options.IsAllowAnimatedText != butIsAllowAnimatedText.getSelection()) {
			propertyValue = new PropertyValue();
			propertyValue.Name = aIsAllowAnimatedText;
			propertyValue.Value = new Boolean(butIsAllowAnimatedText.getSelection());
			aList.add(propertyValue);
		}

		// Check Help Tips Disappear
		if (options.IsHelpTipsDisappear != butIsHelpTipsDisappear.getSelection()) {
			propertyValue = new PropertyValue();
			propertyValue.Name = aIsHelpTipsDisappear;
			propertyValue.Value = new Boolean(butIsHelpTipsDisappear.getSelection());
			aList.add(propertyValue);
		}
		
		// Check Help Tips Seconds
		if (options.HelpTipSeconds != Integer.parseInt(textHelpTipSeconds.getText())) {
			propertyValue = new PropertyValue();
			propertyValue.Name = aHelpTipSeconds;
			propertyValue.Value = new Integer(Integer.parseInt(textHelpTipSeconds.getText()));
			aList.add(propertyValue);
		}
		
		// An empty list returns null instead of an empty array, and performOk checks for that.
		if (aList.size() == 0) {
			return null;
		} else {
			PropertyValue configPropertyValues[] = new PropertyValue[aList
					.size()];
			System.arraycopy(aList.toArray(), 0, configPropertyValues, 0,
					configPropertyValues.length);
			return configPropertyValues;
		}

	}

	public void performHelp() {
		// Opens the workbench help system's default help view, with no topic tied to this page.
		PlatformUI.getWorkbench().getHelpSystem().displayHelp();
	}
}
