/*
 * Preference page that shows and edits three complex-text-layout settings: sequence checking as a
 * checkbox, cursor movement as two radio buttons, and numeral style as a read-only combo. When the
 * page builds its controls, it reads the current values through an SODCConfigSettings object into
 * the static Options record. That record then serves as the baseline. On OK, only settings whose
 * controls differ from the baseline are written back, and the baseline is updated to match. The
 * settings object created while reading is kept in a static field so that performOk can apply
 * changes with it later.
 */
package com.ibm.productivity.tools.core.preferences.languages;

import com.ibm.productivity.tools.preferences.languages.Messages;
import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.preferences.documenteditors.SODCConfigSettings;
import com.sun.star.beans.PropertyValue;

import java.util.ArrayList;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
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

public class ComplexLayoutEditor extends PreferencePage implements IWorkbenchPreferencePage {
	/**
	 * Values last read from or written to the configuration. They are shared by every instance of
	 * the page because the field holding them is static.
	 */
	public static class Options {
		public boolean IsCTLSequenceChecking;
		/**
		 * 0 means logical movement and 1 means visual, matching the two radio buttons.
		 */
		public int IsCTLCursorMovement;
		/**
		 * Index into the numerals combo items, in the order they are added in initControl.
		 */
		public int IsCTLTextNumerals;
	}

	private static Options options = null;

	/**
	 * Section heading: a label followed by a horizontal separator, laid out in a two-column row.
	 */
	class FixedTextLine {

		public FixedTextLine(Composite rParent, String rText) {
			Label label2 = new Label(rParent,SWT.NONE);
			label2.setText(rText);
			GridData griddata = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
			griddata.horizontalIndent =0;
			label2.setLayoutData(griddata);
			// The separator takes the second column and grabs the extra width, so it stretches to
			// the right edge of the heading box.
			Label label3 = new Label(rParent, SWT.SEPARATOR | SWT.HORIZONTAL);
			griddata = new GridData(GridData.VERTICAL_ALIGN_CENTER
					| GridData.FILL_HORIZONTAL | GridData.GRAB_HORIZONTAL);
			label3.setLayoutData(griddata);
		}
	}

	static {
		// Created once when the class loads, so the fields start as false and 0 until
		// readConfiguration succeeds. Those values preselect the logical radio and the first
		// numeral item.
		options = new Options();
	}

	/**
	 * Set by readConfiguration and reused by performOk; it stays null until a read has started.
	 */
	private static SODCConfigSettings mConfigSettings = null;

	private final String aCTLSequenceChecking = "I18N/CTL/CTLSequenceChecking";
	private final String aCTLCursorMovement = "I18N/CTL/CTLCursorMovement";
	private final String aCTLTextNumerals = "I18N/CTL/CTLTextNumerals";
	private final String aGetCTLTextNumerals = "SODCConfig::GetCTLTextNumerals";

	/**
	 * Left indent in pixels for controls under each heading. The visual radio adds 8 more, giving
	 * 20.
	 */
	private final int indent = 12;

	private Button butSequence;
	private Button butLogical;
	private Button butVisual;
	private Combo comboNum;

	@Override
	public void init(IWorkbench workbench) {
		setDescription(Messages.getString("ComplexLayoutEditor.Description")); //$NON-NLS-1$
	}

	@Override
    protected Control createContents(Composite parent) {
		return initControl(parent);
	}

	/**
	 * Builds the page inside a scrolled composite on a three-column grid. Each heading box spans
	 * all three columns. The movement row uses a label, the logical radio and the visual radio as
	 * its three cells, and the numerals row uses a label plus a combo spanning two columns.
	 */
	private Control initControl(Composite parent) {
		ScrolledComposite scrollContainer = new ScrolledComposite(parent,
				SWT.H_SCROLL | SWT.V_SCROLL);
		scrollContainer.setExpandHorizontal(true);
		scrollContainer.setExpandVertical(true);

		Composite container = new Composite(scrollContainer, SWT.NONE);
		scrollContainer.setContent(container);
		GridData containerData = new GridData(GridData.FILL_HORIZONTAL);
		containerData.grabExcessHorizontalSpace = true;
		container.setLayoutData(containerData);

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		container.setLayout(gridLayout);
		Label label;
		GridData griddata;
		Composite lineBox;
		GridLayout lineLayout;

		// Any failure, including a cast error on an unexpected value type, is only printed. The
		// controls are still built from whatever Options holds, which may be a partly updated mix
		// if the read stopped midway.
		try {
			readConfiguration();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// sequence checking
		lineBox = new Composite(container, SWT.NONE);
		griddata = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		griddata.grabExcessHorizontalSpace = true;
		// The negative indent shifts the heading box left against the inner grid's margin.
		griddata.horizontalIndent = -3;
		griddata.horizontalSpan = 3;
		lineBox.setLayoutData(griddata);
		lineLayout = new GridLayout();
		lineLayout.numColumns = 2;
		lineBox.setLayout(lineLayout);
		new FixedTextLine(lineBox, Messages
				.getString("ComplexLayoutEditor.SquenceChecking")); //$NON-NLS-1$
		butSequence = new Button(container, SWT.CHECK);
		griddata = new GridData(SWT.CHECK);
		griddata.horizontalSpan = 3;
		griddata.horizontalIndent = indent;
		butSequence.setLayoutData(griddata);
		butSequence.setText(Messages
				.getString("ComplexLayoutEditor.UseSquenceChecking")); //$NON-NLS-1$
		butSequence.setSelection(options.IsCTLSequenceChecking);

		// cursor control
		lineBox = new Composite(container, SWT.NONE);
		griddata = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		griddata.grabExcessHorizontalSpace = true;
		griddata.horizontalSpan = 3;
		griddata.horizontalIndent = -3;
		lineBox.setLayoutData(griddata);
		lineLayout = new GridLayout();
		lineLayout.numColumns = 2;
		lineBox.setLayout(lineLayout);
		new FixedTextLine(lineBox, Messages
				.getString("ComplexLayoutEditor.CursorControl")); //$NON-NLS-1$
		label = new Label(container, SWT.NONE);
		griddata = new GridData(SWT.CHECK);
		griddata.horizontalIndent = indent;
		label.setLayoutData(griddata);
		label.setText(Messages.getString("ComplexLayoutEditor.Movement")); //$NON-NLS-1$
		butLogical = new Button(container, SWT.RADIO);
		griddata = new GridData();
		griddata.horizontalIndent = indent;
		butLogical.setLayoutData(griddata);
		butLogical.setText(Messages.getString("ComplexLayoutEditor.Logical")); //$NON-NLS-1$
		// Both radios are derived from the stored number, so a value other than 0 or 1 leaves
		// neither selected.
		butLogical.setSelection(0 == options.IsCTLCursorMovement);
		butVisual = new Button(container, SWT.RADIO);
		griddata = new GridData();
		griddata.horizontalIndent = 8 + indent;
		butVisual.setLayoutData(griddata);
		butVisual.setText(Messages.getString("ComplexLayoutEditor.Visual")); //$NON-NLS-1$
		butVisual.setSelection(1 == options.IsCTLCursorMovement);

		// general options
		lineBox = new Composite(container, SWT.NONE);
		griddata = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		griddata.grabExcessHorizontalSpace = true;
		griddata.horizontalSpan = 3;
		griddata.horizontalIndent = -3;
		lineBox.setLayoutData(griddata);
		lineLayout = new GridLayout();
		lineLayout.numColumns = 2;
		lineBox.setLayout(lineLayout);
		new FixedTextLine(lineBox, Messages
				.getString("ComplexLayoutEditor.GeneralOptions")); //$NON-NLS-1$
		label = new Label(container, SWT.NONE);
		griddata = new GridData(SWT.CHECK);
		griddata.horizontalIndent = indent;
		label.setLayoutData(griddata);
		label.setText(Messages.getString("ComplexLayoutEditor.Numerals")); //$NON-NLS-1$
		comboNum = new Combo(container, SWT.READ_ONLY);
		griddata = new GridData(SWT.CHECK);
		griddata.horizontalSpan = 2;
		griddata.horizontalIndent = indent;
		griddata.widthHint = 120;
		comboNum.setLayoutData(griddata);
		String[] strings = new String[3];
		strings[0] = Messages.getString("ComplexLayoutEditor.Arabic"); //$NON-NLS-1$
		strings[1] = Messages.getString("ComplexLayoutEditor.Hindi"); //$NON-NLS-1$
		strings[2] = Messages.getString("ComplexLayoutEditor.System"); //$NON-NLS-1$
		comboNum.setItems(strings);
		comboNum.select(options.IsCTLTextNumerals);

		// Must run after all children exist, so the computed size covers them and scroll bars
		// appear when the page is smaller than that size.
		scrollContainer.setMinSize(container.computeSize(SWT.DEFAULT,
				SWT.DEFAULT));

		SuperODCPlugin.getInstance().setShellDisposeListener(getShell());

		return scrollContainer;
	}

	/**
	 * Opens the settings on the common node and reads sequence checking as a Boolean and cursor
	 * movement as an Integer by path. It then asks for the numeral style by sending a message with
	 * an empty argument array and taking the Value of the first reply element. The reader is
	 * disposed afterwards, but the object stays in mConfigSettings for later writes.
	 */
	protected Options readConfiguration() throws com.sun.star.uno.Exception {
		mConfigSettings = new SODCConfigSettings("/org.openoffice.Office.Common");
		Object obj = mConfigSettings.getPropertyValue(aCTLSequenceChecking);
		options.IsCTLSequenceChecking = ((Boolean) obj).booleanValue();

		obj = mConfigSettings.getPropertyValue(aCTLCursorMovement);
		options.IsCTLCursorMovement = ((Integer) obj).intValue();

		PropertyValue[] value = new PropertyValue[0];
		value = mConfigSettings.sendConfigMsgWithFeedback(aGetCTLTextNumerals,
				value);

		options.IsCTLTextNumerals = ((Integer) value[0].Value).intValue();

		mConfigSettings.disposeSodcReader();

		return options;
	}

	@Override
    public boolean performOk() {
		// Writes only when something changed. The baseline in options is updated after
		// ApplyChanges, so the next comparison starts from the values just written.
		PropertyValue[] value = getDiffPreference();
		if (value != null) {
			mConfigSettings.ApplyChanges(value);
			options.IsCTLSequenceChecking = butSequence.getSelection();
			if (butLogical.getSelection()) options.IsCTLCursorMovement = 0;
			if (butVisual.getSelection()) options.IsCTLCursorMovement = 1;
			options.IsCTLTextNumerals = comboNum.getSelectionIndex();
		}

		return super.performOk();
	}

	/**
	 * Compares each control with the baseline and collects one PropertyValue per changed setting,
	 * or returns null when none differ. For cursor movement, if the stored value is 1 and Logical
	 * is selected, the first check adds value 0 and the second is skipped because Visual is no
	 * longer selected. With neither radio selected, nothing is added.
	 */
	private PropertyValue[] getDiffPreference() {
		ArrayList arrayList = new ArrayList();

		if (options.IsCTLSequenceChecking != butSequence.getSelection()) {
			PropertyValue pvSequence = new PropertyValue();
			pvSequence.Name = aCTLSequenceChecking;
			pvSequence.Value = new Boolean(butSequence.getSelection());
			arrayList.add(pvSequence);
		}
		if (options.IsCTLCursorMovement != 0 && butLogical.getSelection()) {
			PropertyValue pvStandard = new PropertyValue();
			pvStandard.Name = aCTLCursorMovement;
			pvStandard.Value = new Integer(0);
			arrayList.add(pvStandard);
		}
		if (options.IsCTLCursorMovement != 1 && butVisual.getSelection()) {
			PropertyValue pvVisual = new PropertyValue();
			pvVisual.Name = aCTLCursorMovement;
			pvVisual.Value = new Integer(1);
			arrayList.add(pvVisual);
		}

		if (options.IsCTLTextNumerals != comboNum.getSelectionIndex()) {
			PropertyValue pvNumeral = new PropertyValue();
			pvNumeral.Name = aCTLTextNumerals;
			pvNumeral.Value = new Integer(comboNum.getSelectionIndex());
			arrayList.add(pvNumeral);
		}

		if (arrayList.size() == 0)
			return null;
		else {
			PropertyValue[] value = new PropertyValue[arrayList.size()];
			// toArray returns an Object[], so the elements are copied into a typed PropertyValue
			// array.
			System.arraycopy(arrayList.toArray(), 0, value, 0, value.length);
			return value;
		}
	}

	/**
	 * Resets only the controls, to sequence checking off, logical movement and the first numeral
	 * item. Nothing is written until OK.
	 */
	@Override
    protected void performDefaults() {
		butSequence.setSelection(false);
		butLogical.setSelection(true);
		butVisual.setSelection(false);
		comboNum.select(0);
		super.performDefaults();
	}

	@Override
    public void performHelp() {
		PlatformUI.getWorkbench().getHelpSystem().displayHelp();
	}

}
