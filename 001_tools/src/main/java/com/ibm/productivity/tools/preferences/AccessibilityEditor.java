/*
 * Edits five accessibility settings stored under /org.openoffice.Office.Common/ in the office
 * configuration, and writes back only the ones the user changed. When the page is built,
 * readConfiguration copies the stored values into the shared static Options object, and the
 * controls are then set from it: four checkboxes, plus a combo for the help-tip timeout in
 * seconds. On OK, getDiffPreference compares each control with Options and passes only the
 * differences to SODCConfigSettings. The isEnabled flag tracks the help-tip checkbox so that the
 * seconds combo and its label are enabled only while that box is checked.
 */
package com.ibm.productivity.tools.preferences;

import com.ibm.productivity.tools.core.preferences.SODCConfigSettings;
import com.ibm.productivity.tools.core.preferences.SODCViewRoot;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XHierarchicalPropertySet;
import com.sun.star.lang.XComponent;
import com.sun.star.uno.UnoRuntime;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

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
import org.osgi.service.prefs.Preferences;

public class AccessibilityEditor extends BasePreferencePage implements IWorkbenchPreferencePage {

	private static final String CLAZZ = AccessibilityEditor.class.getName();
	private static final Logger logger = Logger.getLogger("com.ibm.productivity.tools.standalone"); //$NON-NLS-1$

	private final String aGetATToolSupport = "SODCConfig:Accessibility::GetATToolSupport()";

	//Get Value of Accessibility settings
	private final String aIsSupportATTools = "Accessibility/IsSupportATTools";
	/**
	 * These paths are relative to the view that readConfiguration opens on
	 * /org.openoffice.Office.Common/. getDiffPreference reuses the same strings as the
	 * PropertyValue names it sends back.
	 */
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

	/**
	 * Static, so it is shared by every instance of the page; it holds the values last read from
	 * configuration and is the baseline that getDiffPreference compares against.
	 */
	private static Options options = null;
	private static SODCConfigSettings mConfigSettings = new SODCConfigSettings();
	private XHierarchicalPropertySet xHierarchicalProperties;
	private Object xViewRoot;
	/**
	 * Mirrors whether the help-tip checkbox is checked; the checkbox listener uses its old value
	 * to set the enabled state of the combo and label, then flips it.
	 */
	private boolean isEnabled;
	private Label lblSeconds;

	static {
		options = new Options();
	}

	/**
	 * Plain holder for the values read from configuration; HelpTipSeconds is a short because the
	 * stored value is read as a Short.
	 */
	public static class Options {
		public boolean IsSelectionInReadonly;
		public boolean IsAllowAnimatedText;
		public boolean IsAllowAnimatedGraphics;
		public boolean IsHelpTipsDisappear;
		public short HelpTipSeconds;
	}

	/**
     * Create contents of the preference page.
     * @param parent
     */
    @Override
    protected Control createContents(Composite parent) {
		return initControls(parent);
	}

	/**
     * Create contents of the preference page.
     * @param parent
     */
	private Control initControls(Composite parent) {

        String method = "initControls";

		// The scrolled wrapper lets the settings scroll when the preference dialog is smaller than
		// their preferred size.
		ScrolledComposite scrolledComposite =
            new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);

		Composite entryTable = new Composite(scrolledComposite, SWT.NONE);
		scrolledComposite.setContent(entryTable);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.grabExcessHorizontalSpace = true;
		entryTable.setLayoutData(data);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		entryTable.setLayout(layout);
		// If reading fails, the exception is only logged and the controls show whatever Options
		// already holds: values from an earlier read, or false and 0 the first time.
		Object aData = null;
		try {
          aData = readConfiguration();
        }
        catch (com.sun.star.uno.Exception e1) {
          logger.logp(Level.WARNING, CLAZZ, method, "unable to initialize control", e1);
        }
        // Seeded from configuration so the first click computes the right state; for example, if
        // it starts true, unchecking disables the combo and label and sets the flag to false.
        isEnabled = options.IsHelpTipsDisappear;

		this.setTitle(getTitle());

		Composite composite = new Composite(entryTable, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		composite.setLayoutData(gridData);
		GridLayout gridLayout_1 = new GridLayout();
		gridLayout_1.numColumns = 3;
		composite.setLayout(gridLayout_1);

		butIsSelectionInReadonly = new Button(composite, SWT.CHECK);
		GridData gridData_1 = new GridData();
		// Each of these checkboxes spans all three columns and so gets its own row, while the
		// help-tip checkbox spans one column so the combo and label share its row.
		gridData_1.horizontalSpan = 3;
		butIsSelectionInReadonly.setLayoutData(gridData_1);
		butIsSelectionInReadonly.setSelection(options.IsSelectionInReadonly);
		butIsSelectionInReadonly.setText(Messages.getString("AccessibilityEditor.SelectionInReadOnly")); //$NON-NLS-1$

		butIsAllowAnimatedGraphics = new Button(composite, SWT.CHECK);
		GridData gridData_11 = new GridData();
		gridData_11.horizontalSpan = 3;
		butIsAllowAnimatedGraphics.setLayoutData(gridData_11);
		butIsAllowAnimatedGraphics.setSelection(options.IsAllowAnimatedGraphics);
		butIsAllowAnimatedGraphics.setText(Messages.getString("AccessibilityEditor.AllowAnimatedGraphics")); //$NON-NLS-1$

		butIsAllowAnimatedText = new Button(composite, SWT.CHECK);
		GridData gridData_12 = new GridData();
		gridData_12.horizontalSpan = 3;
		butIsAllowAnimatedText.setLayoutData(gridData_12);
		butIsAllowAnimatedText.setSelection(options.IsAllowAnimatedText);
		butIsAllowAnimatedText.setText(Messages.getString("AccessibilityEditor.AllowAnimatedText")); //$NON-NLS-1$

		butIsHelpTipsDisappear = new Button(composite, SWT.CHECK);
		GridData gridData_13 = new GridData();
		gridData_13.horizontalSpan = 1;
		butIsHelpTipsDisappear.setLayoutData(gridData_13);
		butIsHelpTipsDisappear.setSelection(options.IsHelpTipsDisappear);
		butIsHelpTipsDisappear.setText(Messages.getString("AccessibilityEditor.HelpTipsDisppear")); //$NON-NLS-1$

		butIsHelpTipsDisappear.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The flag is read before it is flipped, so the controls take the negation of the
				// old state, which equals the new checkbox state.
				textHelpTipSeconds.setEnabled(!isEnabled);
				lblSeconds.setEnabled(!isEnabled);
				isEnabled = !isEnabled;
			}
		});

		textHelpTipSeconds = new Combo(composite, SWT.NONE);
		// The list only offers presets; the combo is created without SWT.READ_ONLY, so the user
		// can also type a value, which the modify listener checks.
		textHelpTipSeconds.setItems(new String[] { "5", "15", "30", "45", "60", "75", "90" });
		textHelpTipSeconds.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		// The stored value is shown as text, so it may be a number that is not in the preset list.
		textHelpTipSeconds.setText(String.valueOf(options.HelpTipSeconds));
		textHelpTipSeconds.setEnabled(options.IsHelpTipsDisappear);

		textHelpTipSeconds.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				try {
					// Accepts only whole numbers from 1 to 99; for example "45" makes the page
					// valid, while "0", "120" or "abc" show the warning and mark the page invalid.
					int aInt = Integer.parseInt(textHelpTipSeconds.getText());
					if (0 < aInt && aInt < 100) {
						setErrorMessage(null);
						// Restores the normal title after an error message has been cleared.
						setTitle(getTitle());
						setValid(true);
					} else {
						setErrorMessage(Messages.getString("AccessibilityEditor.TipSecondsWarning")); //$NON-NLS-1$
						setValid(false);
					}
				} catch (NumberFormatException err) {
					setErrorMessage(Messages.getString("AccessibilityEditor.TipSecondsWarning")); //$NON-NLS-1$
					setValid(false);
				}
			}
		});
		// The visible "Seconds" label follows the combo and is not bound to it, so the accessible
		// name is supplied here for screen readers.
		textHelpTipSeconds.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			@Override
			public void getName(AccessibleEvent e) {
				e.result = Messages.getString("AccessibilityEditor.Seconds"); //$NON-NLS-1$
			}
		});

		lblSeconds = new Label(composite, SWT.NONE);
		lblSeconds.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		lblSeconds.setText(Messages.getString("AccessibilityEditor.Seconds")); //$NON-NLS-1$
		lblSeconds.setEnabled(options.IsHelpTipsDisappear);

		// The parent is packed, then the content is sized to its preferred size, because the
		// scrolled composite does not size its content itself.
		parent.pack();
		entryTable.setSize(entryTable.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		// Registers the save-on-close listener on the preference shell, at most once per shell.
		shouldApplyToDocuments();
		return scrolledComposite;
	}

	public void init(IWorkbench workbench) {
		setDescription(Messages.getString("AccessibilityEditor.DialogDescription")); //$NON-NLS-1$
	}

	/**
	 * Opens an updatable view on the common office settings, reads each value with a cast matching
	 * its stored type, then disposes the view before returning.
	 */
	protected Options readConfiguration() throws com.sun.star.uno.Exception {
		String cOptionsPath = "/org.openoffice.Office.Common/";

		SODCViewRoot xRoot = new SODCViewRoot();
		Object xViewRoot =
                xRoot.createUpdatableView(cOptionsPath);
		xHierarchicalProperties =
                (XHierarchicalPropertySet) UnoRuntime.queryInterface(XHierarchicalPropertySet.class,
                        xViewRoot);

		// read all necessary user data
		Object aObject;
		aObject = xHierarchicalProperties.getHierarchicalPropertyValue(aIsSelectionInReadonly);
		options.IsSelectionInReadonly = ((Boolean) aObject).booleanValue();

		aObject = xHierarchicalProperties.getHierarchicalPropertyValue(aIsAllowAnimatedText);
		options.IsAllowAnimatedText = ((Boolean) aObject).booleanValue();

		aObject = xHierarchicalProperties.getHierarchicalPropertyValue(aIsHelpTipsDisappear);
		options.IsHelpTipsDisappear = ((Boolean) aObject).booleanValue();

		aObject = xHierarchicalProperties.getHierarchicalPropertyValue(IsAllowAnimatedGraphics);
		options.IsAllowAnimatedGraphics = ((Boolean) aObject).booleanValue();

		aObject = xHierarchicalProperties.getHierarchicalPropertyValue(aHelpTipSeconds);
		options.HelpTipSeconds = ((Short) aObject).shortValue();
		((XComponent) UnoRuntime.queryInterface(
                XComponent.class, xViewRoot)).dispose();

		// Returns the same static Options instance it filled, so the caller and getDiffPreference
		// see identical data.
		return options;
	}

	@Override
    public boolean performOk() {
		// The result is null when nothing differs, so ApplyChanges is called only with at least
		// one changed value.
		PropertyValue[] pPropertyValues = getDiffPreference();
		if (pPropertyValues != null)
			mConfigSettings.ApplyChanges(pPropertyValues);

		return super.performOk();
	}

	@Override
    protected void performDefaults() {

		// Defaults come from the plug-in's default-scope node; the second argument of each lookup
		// is used only when the key is absent.
		Preferences pref = getDefaultPreferenceNode();
		boolean value;
		value = pref.getBoolean("Accessibility_Selection_Readonly", Boolean.FALSE);
		butIsSelectionInReadonly.setSelection(value);
		value = pref.getBoolean("Accessibility_Animated_Graphics", Boolean.TRUE);
		butIsAllowAnimatedGraphics.setSelection(value);

		value = pref.getBoolean("Accessibility_Animated_Text", Boolean.TRUE);
		butIsAllowAnimatedText.setSelection(value);

		value = pref.getBoolean("Accessibility_HelpTips_Disappear", Boolean.TRUE);
		butIsHelpTipsDisappear.setSelection(value);
		// Setting the combo text fires its modify listener, so the default seconds value goes
		// through the same 1 to 99 check as typed input.
		String number = pref.get("Accessibility_HelpTips_Seconds", "4");
		textHelpTipSeconds.setText(number);
		textHelpTipSeconds.setEnabled(value);
		lblSeconds.setEnabled(value);
		// Keeps the flag in step with the checkbox; otherwise the next click would invert the
		// combo and label state from a stale value.
		isEnabled = value;
		super.performDefaults();
	}

	/**
	 * Builds one PropertyValue for each control whose state differs from the values last read into
	 * Options, using the configuration path as its name.
	 */
	private PropertyValue[] getDiffPreference() {
		ArrayList list = new ArrayList();
		PropertyValue pPropertyValue = null;

		if (options.IsSelectionInReadonly != butIsSelectionInReadonly.getSelection()) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aIsSelectionInReadonly;
			pPropertyValue.Value = new Boolean(butIsSelectionInReadonly.getSelection());
			list.add(pPropertyValue);
		}

		if (options.IsAllowAnimatedGraphics != butIsAllowAnimatedGraphics.getSelection()) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = IsAllowAnimatedGraphics;
			pPropertyValue.Value = new Boolean(butIsAllowAnimatedGraphics.getSelection());
			list.add(pPropertyValue);
		}

		if (options.IsAllowAnimatedText != butIsAllowAnimatedText.getSelection()) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aIsAllowAnimatedText;
			pPropertyValue.Value = new Boolean(butIsAllowAnimatedText.getSelection());
			list.add(pPropertyValue);
		}

		if (options.IsHelpTipsDisappear != butIsHelpTipsDisappear.getSelection()) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aIsHelpTipsDisappear;
			pPropertyValue.Value = new Boolean(butIsHelpTipsDisappear.getSelection());
			list.add(pPropertyValue);
		}
		// The combo text is parsed again here; the new value is sent as an Integer, even though
		// the stored value was read as a Short.
		if (options.HelpTipSeconds != Integer.parseInt(textHelpTipSeconds.getText())) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aHelpTipSeconds;
			pPropertyValue.Value = new Integer(Integer.parseInt(textHelpTipSeconds.getText()));
			list.add(pPropertyValue);
		}

		// No differences yields null rather than an empty array, which performOk checks for.
		if (list.size() == 0)
			return null;

		PropertyValue[] pPropertyValues = new PropertyValue[list.size()];
		// Copies the untyped list contents into the typed PropertyValue array that ApplyChanges
		// takes.
		System.arraycopy(list.toArray(), 0, pPropertyValues, 0, pPropertyValues.length);

		return pPropertyValues;
	}

	// open the workbench help system
	@Override
    public void performHelp() {
	  // Opens the workbench help system's general help display rather than a page-specific topic.
	  PlatformUI.getWorkbench().getHelpSystem().displayHelp();
	}
}
