/*
 * Preference page that shows five accessibility values from the office configuration and writes
 * back only those the user changed. When the page contents are created, readConfiguration loads
 * the values under the Common configuration node into the static Options object, and initControls
 * builds checkboxes and a seconds combo from it. The help-tip checkbox turns the combo and its
 * label on and off, and the combo text must be from 1 to 99 for the page to be valid. On OK,
 * getDiffPreference compares each widget with the Options snapshot and passes only the differing
 * entries to the shared SODCConfigSettings.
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

public class AccessibilityEditor extends PreferencePage implements IWorkbenchPreferencePage
{
    private static final ILogger logger = LoggerAdvisor.getLogger(AccessibilityEditor.class);
    /**
     * Shared by every instance of the page: each readConfiguration call overwrites its fields, and
     * getDiffPreference compares the widgets against whatever was read last.
     */
    private static Options options = null;
    /**
     * A single settings object for all instances; performOk hands it the changed properties.
     */
    private static SODCConfigSettings mConfigSettings = new SODCConfigSettings();
    private final String aGetATToolSupport = "SODCConfig:Accessibility::GetATToolSupport()";
    private final String aIsSupportATTools = "Accessibility/IsSupportATTools";
    /**
     * These paths are relative to the node opened in readConfiguration; the same strings are used
     * to read each value and as the names of the PropertyValues written back.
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
    private XHierarchicalPropertySet xHierarchicalProperties;
    private Object xViewRoot;
    /**
     * Tracks whether the help-tip checkbox is selected; the checkbox listener flips it instead of
     * reading the checkbox, so it must be reset whenever code sets the checkbox.
     */
    private boolean isEnabled;
    private Label lblSeconds;

    /**
     * Holds the values last read from configuration; a field keeps its default of false or 0 when
     * a failed read never reached it, and the page then shows an unchecked box or 0 seconds.
     */
    public static class Options
    {
        public boolean IsSelectionInReadonly = false;
        public boolean IsAllowAnimatedText = false;
        public boolean IsAllowAnimatedGraphics = false;
        public boolean IsHelpTipsDisappear = false;
        public short HelpTipSeconds = 0;
    }

    static
    {
        options = new Options();
    }

    @Override
    protected Control createContents(Composite parent)
    {
        return initControls(parent);
    }

    private Control initControls(Composite parent)
    {

        ScrolledComposite item0 = new ScrolledComposite(parent, 768);
        Composite entryTable = new Composite(item0, SWT.NONE);
        item0.setContent(entryTable);
        GridData gd_entryTable = new GridData(GridData.FILL_HORIZONTAL);
        gd_entryTable.grabExcessHorizontalSpace = true;
        entryTable.setLayoutData(gd_entryTable);
        GridLayout gl_entryTable = new GridLayout();
        gl_entryTable.numColumns = 1;
        entryTable.setLayout(gl_entryTable);
        // A failed read is only logged, and only when trace logging is on; the page still opens
        // with whatever the shared options already hold.
        try
        {
            readConfiguration();
        }
        catch (com.sun.star.uno.Exception xx)
        {
            if (logger.isTraceEventEnabled())
                logger.traceEvent(this,
                        "initControls", "unable to initialize control", xx);
        }
        // Seeded from the same value that selects the checkbox below, so the first click enables
        // the combo exactly when the box becomes checked.
        isEnabled = options.IsHelpTipsDisappear;
        setTitle(getTitle());
        Composite composite = new Composite(entryTable, SWT.NONE);
        GridData data = new GridData(768);
        composite.setLayoutData(data);
        GridLayout layout = new GridLayout();
        layout.numColumns = 3;
        composite.setLayout(layout);
        butIsSelectionInReadonly = new Button(composite, 32);
        GridData data2 = new GridData();
        data2.horizontalSpan = 3;
        butIsSelectionInReadonly.setLayoutData(data2);

        butIsSelectionInReadonly.setSelection(options.IsSelectionInReadonly);
        butIsSelectionInReadonly.setText(Messages.getString("AccessibilityEditor.SelectionInReadOnly")); //$NON-NLS-1$

        butIsAllowAnimatedGraphics = new Button(composite, 32);
        GridData data3 = new GridData();
        data3.horizontalSpan = 3;
        butIsAllowAnimatedGraphics.setLayoutData(data3);

        butIsAllowAnimatedGraphics.setSelection(options.IsAllowAnimatedGraphics);
        butIsAllowAnimatedGraphics.setText(Messages.getString("AccessibilityEditor.AllowAnimatedGraphics"));

        butIsAllowAnimatedText = new Button(composite, 32);
        GridData data4 = new GridData();
        data4.horizontalSpan = 3;
        butIsAllowAnimatedText.setLayoutData(data4);

        butIsAllowAnimatedText.setSelection(options.IsAllowAnimatedText);
        butIsAllowAnimatedText.setText(Messages.getString("AccessibilityEditor.AllowAnimatedText"));

        butIsHelpTipsDisappear = new Button(composite, 32);
        GridData data5 = new GridData();
        data5.horizontalSpan = 1;
        butIsHelpTipsDisappear.setLayoutData(data5);

        butIsHelpTipsDisappear.setSelection(options.IsHelpTipsDisappear);
        butIsHelpTipsDisappear.setText(Messages.getString("AccessibilityEditor.HelpTipsDisppear"));

        butIsHelpTipsDisappear.addSelectionListener(new SelectionAdapter()
        {

            @Override
            public void widgetSelected(SelectionEvent arg0)
            {
                // Example: with isEnabled false, a click that checks the box enables the combo and
                // label, then sets isEnabled to true.
                textHelpTipSeconds.setEnabled(!isEnabled);
                lblSeconds.setEnabled(!isEnabled);
                isEnabled = !isEnabled;
            }
        });
        // The combo offers seven preset values but is editable, so any text can be typed; the
        // modify listener decides whether the page is valid.
        textHelpTipSeconds = new Combo(composite, SWT.NONE);
        textHelpTipSeconds.setItems(new String[] { "5", "15", "30", "45", "60", "75", "90" });
        textHelpTipSeconds.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        // Shows the configured seconds even when the value is not a preset, such as 10 or 0.
        textHelpTipSeconds.setText(String.valueOf(options.HelpTipSeconds));
        textHelpTipSeconds.setEnabled(options.IsHelpTipsDisappear);
        textHelpTipSeconds.addModifyListener(new ModifyListener()
        {

            public void modifyText(ModifyEvent arg0)
            {
                try
                {
					// Accepts 1 to 99: "45" clears the error and makes the page valid, while "0",
					// "100", an empty string or "abc" shows the warning and marks the page
					// invalid.
					int aInt = Integer.parseInt(textHelpTipSeconds.getText());
					if (aInt > 0 && aInt < 100) 
					{
						setErrorMessage(null);
						setTitle(getTitle());
						setValid(true);
					}
					else
					{
						setErrorMessage(Messages.getString("AccessibilityEditor.TipSecondsWarning")); //$NON-NLS-1$
						setValid(false);
					}
				} catch (NumberFormatException e)
				{
					setErrorMessage(Messages.getString("AccessibilityEditor.TipSecondsWarning")); //$NON-NLS-1$
					setValid(false);
				}
            }
        });
        // Gives screen readers the same name as the visible seconds label, because that label is a
        // separate widget.
        textHelpTipSeconds.getAccessible().addAccessibleListener(new AccessibleAdapter() {
            public void getName(AccessibleEvent e) {
                e.result=Messages.getString("AccessibilityEditor.Seconds");
            }
        });
        lblSeconds = new Label(composite, SWT.NONE);
        lblSeconds.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
        lblSeconds.setText(Messages.getString("AccessibilityEditor.Seconds"));
        lblSeconds.setEnabled(options.IsHelpTipsDisappear);
        
        // The ScrolledComposite does not size its content itself, so the inner composite is set to
        // its preferred size after packing; otherwise the content stays at zero size.
        parent.pack();
        entryTable.setSize(entryTable.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        SuperODCPlugin.getInstance().setShellDisposeListener(getShell());
        return item0;
    }

    public void init(IWorkbench workbench)
    {

        setDescription(Messages.getString("AccessibilityEditor.DialogDescription")); //$NON-NLS-1$

    }

    /**
     * Opens an updatable view of the Common configuration node, reads the five values through the
     * hierarchical property interface, then disposes the view. Each value is cast directly to
     * Boolean or Short, so a value of another type raises a ClassCastException, which initControls
     * does not catch.
     */
    protected Options readConfiguration() throws com.sun.star.uno.Exception
    {
        String cOptionsPath = "/org.openoffice.Office.Common/";

        SODCViewRoot xRoot = new SODCViewRoot();
        Object xViewRoot = xRoot.createUpdatableView(cOptionsPath);
        xHierarchicalProperties = (XHierarchicalPropertySet) UnoRuntime.queryInterface(
                XHierarchicalPropertySet.class, xViewRoot);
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
        ((XComponent) UnoRuntime.queryInterface(XComponent.class, xViewRoot)).dispose();
        // Returns the shared static object itself, not a copy.
        return options;
    }

    @Override
    public boolean performOk()
    {
        // A null result means no widget differs from the values read, so the settings object is
        // not called.
        PropertyValue[] pPropertyValues = getDiffPreference();
        if (pPropertyValues != null)
        {
            mConfigSettings.ApplyChanges(pPropertyValues);
        }
        return super.performOk();
    }

    @Override
    protected void performDefaults()
    {
        // Only the widgets are reset, from the plugin's default preferences. The configuration
        // changes only if OK is then pressed and those defaults differ from the values read.
        IPreferenceStore pref = SuperODCPlugin.getInstance().getPreferenceStore();
        boolean val  = pref.getDefaultBoolean("Accessibility_Selection_Readonly");
        butIsSelectionInReadonly.setSelection(val);
        val = pref.getDefaultBoolean("Accessibility_Animated_Graphics");
        butIsAllowAnimatedGraphics.setSelection(val);
        val = pref.getDefaultBoolean("Accessibility_Animated_Text");
        butIsAllowAnimatedText.setSelection(val);
        
        val = pref.getDefaultBoolean("Accessibility_HelpTips_Disappear");
        butIsHelpTipsDisappear.setSelection(val);
        String number = pref.getDefaultString("Accessibility_HelpTips_Seconds");
        textHelpTipSeconds.setText(number);
        textHelpTipSeconds.setEnabled(val);
        lblSeconds.setEnabled(val);
        // keep the toggle state in step with the restored checkbox
        isEnabled = val;
        super.performDefaults();
    }

    /**
     * Builds one PropertyValue for each setting whose widget differs from the shared options,
     * named by its configuration path. Example: with 15 seconds read and "30" in the combo, the
     * result is a single entry Accessibility/HelpTipSeconds holding Integer 30, although that
     * value is read back as a Short.
     */
    private PropertyValue[] getDiffPreference()
    {
        ArrayList list = new ArrayList();
        PropertyValue pPropertyValue = null;
        if (options.IsSelectionInReadonly != butIsSelectionInReadonly.getSelection())
        {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = aIsSelectionInReadonly;
            pPropertyValue.Value = new Boolean(butIsSelectionInReadonly.getSelection());
            list.add(pPropertyValue);
        }

        if (options.IsAllowAnimatedGraphics != butIsAllowAnimatedGraphics.getSelection())
        {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = IsAllowAnimatedGraphics;
            pPropertyValue.Value = new Boolean(butIsAllowAnimatedGraphics.getSelection());
            list.add(pPropertyValue);
        }

        if (options.IsAllowAnimatedText != butIsAllowAnimatedText.getSelection())
        {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = aIsAllowAnimatedText;
            pPropertyValue.Value = new Boolean(butIsAllowAnimatedText.getSelection());
            list.add(pPropertyValue);
        }

        if (options.IsHelpTipsDisappear != butIsHelpTipsDisappear.getSelection())
        {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = aIsHelpTipsDisappear;
            pPropertyValue.Value = new Boolean(butIsHelpTipsDisappear.getSelection());
            list.add(pPropertyValue);
        }

        // parseInt throws NumberFormatException when the combo text is not a number, and nothing
        // here catches it.
        if (options.HelpTipSeconds != Integer.parseInt(textHelpTipSeconds.getText()))
        {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = aHelpTipSeconds;
            Integer aInt = new Integer(Integer.parseInt(textHelpTipSeconds.getText()));
            pPropertyValue.Value = aInt;
            list.add(pPropertyValue);
        }

        // Returning null instead of an empty array lets performOk skip the settings call.
        if (list.size() == 0) return null;
        PropertyValue[] pPropertyValues = new PropertyValue[list.size()];
        // The raw list's toArray returns Object[], so its elements are copied into a typed
        // PropertyValue array.
        System.arraycopy(list.toArray(), 0, pPropertyValues, 0, pPropertyValues.length);
        return pPropertyValues;
    }
    
    /**
     * Opens the workbench help system's general help view, not a topic for this page.
     */
    public void performHelp() {
        PlatformUI.getWorkbench().getHelpSystem().displayHelp();
    }

}
