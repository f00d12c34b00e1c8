/*
 * Builds a Writer preference page with link, field and chart update settings, a measurement unit
 * with a tab-stop distance, and a soft-page-break option, and writes the chosen values back. When
 * the contents are created, readConfiguration fills the shared static Options from the office
 * configuration and the plugin preference store, and each widget takes its initial state from it.
 * While the user edits, the MetricFormatter checks the tab-stop text and converts it whenever the
 * unit changes. On OK, getDiffPreference compares the widgets with Options and saves the unit and
 * tab stop to the preference store, and the resulting PropertyValue list goes to the office
 * through SODCConfigSettings.ApplyChanges.
 */
package com.ibm.productivity.tools.preferences.processeditors;

import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.preferences.SODCConfigSettings;
import com.ibm.productivity.tools.preferences.BasePreferencePage;
import com.ibm.productivity.tools.preferences.utils.FieldUnit;
import com.ibm.productivity.tools.preferences.utils.FieldUnitTable;
import com.ibm.productivity.tools.preferences.utils.MetricFormatter;
import com.ibm.productivity.tools.ui.writer.Activator;
import com.sun.star.beans.PropertyValue;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * 
 * <p>
 * 
 * <b>ProcessEditors</b> class is a process editors in the preference page<br>
 * 
 */
public class ProcessEditors extends BasePreferencePage implements
		IWorkbenchPreferencePage
{
	/**
	 * Static, so every instance of the page shares these values. readConfiguration overwrites them
	 * in place each time the contents are built, and getDiffPreference compares the widgets
	 * against them to find changes.
	 */
	private static Options options = new Options();

	/**
	 * Values as read when the page was built. Any field the read did not reach keeps its earlier
	 * value or its default, so with nothing read Link 0 selects the never-update radio and the
	 * strings are empty.
	 */
	public static class Options
	{
		/**
		 * Link update mode: 2 selects butAlwaysUpdate, 1 butOnlyUpdate, 0 butNeverUpdate. Any
		 * other value leaves all three radios unselected.
		 */
		public int Link;

		public boolean Field;

		public boolean Chart;

		/**
		 * Unit name as listed in the combo; initControl selects the combo entry by exact text.
		 */
		public String MeasureUnit = "";

		/**
		 * Tab-stop distance already formatted in MeasureUnit. getDiffPreference compares it with
		 * the trimmed text field to decide whether the tab stop changed.
		 */
		public String TabStop = "";

		/**
		 * Measure name shown in unitLabel beside the tab-stop field.
		 */
		public String Unit = "";

		public boolean SoftPageBreak;
	}

	/**
	 * Format metric unit specification choice
	 */
	private MetricFormatter metricFormatter = new MetricFormatter(
			FieldUnit.FUNIT_CM, 50, 9999, 2);

	/**
	 * Created by readConfiguration; performOk later calls ApplyChanges on this same object.
	 */
	private static SODCConfigSettings mConfigSettings;

	/**
	 * Full property names sent to ApplyChanges, while reads use shorter paths relative to the
	 * Writer configuration node.
	 */
	private final String link = "SW/Content/Update/Link";

	private final String field = "SW/Content/Update/Field";

	private final String chart = "SW/Content/Update/Chart";

	private final String measureUnit = "SW/Gerneral/MeasureUnit";

	private final String tabStop = "SW/Gerneral/TabStop";

	/**
	 * Target passed along with the property list in performOk.
	 */
	private final String applyChangesUrl = "SODCConfig:SW.ApplyChanges()";

	private final String softPageBreak = "SW/Layout/Other/SoftPageBreaks";

	private Button butAlwaysUpdate;

	private Button butOnlyUpdate;

	private Button butNeverUpdate;

	private Button butUpdateField;

	private Button butUpdateChart;

	private Combo measurementUnitsComb;

	private Text tabStopsText;

	private Label unitLabel;

	/**
	 * Message slots read by isValid and isNotValid; initControl allocates five, all null.
	 */
	private String[] warnings;
	
	private Button butSoftPageBreak;

	/*
	 * (non-Javadoc)
	 * 
	 * @seeorg.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.
	 * IWorkbench)
	 */
	public void init(IWorkbench workbench)
	{
		Activator.getDefault().getPreferenceStore().getString("dummy");
		this.setDescription(Messages.getString("GeneralEditor.Description"));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse
	 * .swt.widgets.Composite)
	 */
	protected Control createContents(Composite container)
	{
		 return initControl(container);
	}

	/**
	 * Options must be loaded before any widget is made, because each widget's initial state comes
	 * from it. The container has two columns, so each radio shares a row with the checkbox that
	 * follows it.
	 */
	private Control initControl(Composite parent)
	{
		this.setTitle(Messages.getString("GeneralEditor.Title"));

		// Top control is a ScrolledComposite for scrolling
		ScrolledComposite scrolledComposite = new ScrolledComposite(parent,
				SWT.H_SCROLL | SWT.V_SCROLL);
		GridData scdata = new GridData(GridData.FILL_BOTH);
		scdata.grabExcessHorizontalSpace = true;
		scrolledComposite.setLayoutData(scdata);
		scrolledComposite.setLayout(new GridLayout());

		Composite container = new Composite(scrolledComposite, SWT.NONE);
		scrolledComposite.setContent(container);

		GridData data = new GridData();
		data.grabExcessHorizontalSpace = true;
		container.setLayoutData(data);

		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		container.setLayout(layout);

		warnings = new String[5];

		// A failed read is only printed, and the widgets then start from whatever Options already
		// holds.
		Object configData = null;
		try
		{
			configData = readConfiguration();
		}
		catch (com.sun.star.uno.Exception e)
		{
			e.printStackTrace();
		}

		Label emptyLabel = new Label(container, SWT.NONE);
		GridData emptyLabelData = new GridData();
		emptyLabelData.heightHint = 6;
		emptyLabel.setLayoutData(emptyLabelData);

		Label documentLabel = new Label(container, SWT.NONE);
		GridData documentLabelData = new GridData();
		documentLabelData.horizontalSpan = 2;
		documentLabel.setLayoutData(documentLabelData);
		documentLabel.setText(Messages.getString("GeneralEditor.Docment")); //$NON-NLS-1$

		butAlwaysUpdate = new Button(container, SWT.RADIO);
		butAlwaysUpdate.setText(Messages
				.getString("GeneralEditor.UpdateLink")); //$NON-NLS-1$
		butAlwaysUpdate.setSelection(options.Link == 2);

		butUpdateField = new Button(container, SWT.CHECK);
		butUpdateField.setText(Messages
				.getString("GeneralEditor.UpdateField")); //$NON-NLS-1$
		// Chart updating can be edited only while field updating is on.
		butUpdateField.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				butUpdateChart.setEnabled(butUpdateField.getSelection());
			}
		});
		butUpdateField.setSelection(options.Field);

		butOnlyUpdate = new Button(container, SWT.RADIO);
		butOnlyUpdate.setText(Messages
				.getString("GeneralEditor.UpdateLinkOnly")); //$NON-NLS-1$
		butOnlyUpdate.setSelection(options.Link == 1);

		butUpdateChart = new Button(container, SWT.CHECK);
		butUpdateChart.setText(Messages
				.getString("GeneralEditor.UpdateChart")); //$NON-NLS-1$
		// setSelection on butUpdateField raises no selection event, so the chart button's enabled
		// state is set here by hand; performDefaults does the same.
		butUpdateChart.setEnabled(butUpdateField.getSelection());
		butUpdateChart.setSelection(options.Chart);

		butNeverUpdate = new Button(container, SWT.RADIO);
		GridData neverUpdateData = new GridData();
		neverUpdateData.horizontalSpan = 2;
		butNeverUpdate.setLayoutData(neverUpdateData);
		butNeverUpdate.setText(Messages
				.getString("GeneralEditor.NeverUpdateLink")); //$NON-NLS-1$
		butNeverUpdate.setSelection(options.Link == 0);
		
		Label emptyLabel2 = new Label(container, SWT.NONE);
		GridData emptyLabel2Data = new GridData();
		emptyLabel2Data.heightHint = 2;
		emptyLabel2.setLayoutData(emptyLabel2Data);
		
		
		Group group = new Group(container, SWT.NONE);
		GridData groupData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		groupData.horizontalSpan = 2;
		group.setLayoutData(groupData);
		GridLayout groupLayout = new GridLayout();
		groupLayout.numColumns = 3;
		group.setLayout(groupLayout);
		group.setText(Messages.getString("GeneralEditor.Settings"));

		Label measurementUnitLabel = new Label(group, SWT.NONE);
		measurementUnitLabel.setText(Messages.getString("GeneralEditor.MeasurementUnit"));
		measurementUnitsComb = new Combo(group, SWT.READ_ONLY);
		GridData measurementUnitsData = new GridData(
				GridData.HORIZONTAL_ALIGN_FILL);
		measurementUnitsComb.setLayoutData(measurementUnitsData);
		// Only five units from FieldUnitTable are offered, in the table's order, so a fixed combo
		// index such as 2 in performDefaults depends on that order.
		for (int i = 0; i < FieldUnitTable.getCount(); i++)
		{   
			FieldUnit eFUnit=FieldUnitTable.getValue(i);      
			if(eFUnit==FieldUnit.FUNIT_MM || eFUnit==FieldUnit.FUNIT_CM
					|| eFUnit==FieldUnit.FUNIT_POINT
					|| eFUnit==FieldUnit.FUNIT_PICA
					|| eFUnit==FieldUnit.FUNIT_INCH)
				measurementUnitsComb.add(eFUnit.getUnitName());	
		}
		measurementUnitsComb.addSelectionListener(new SelectionListener(){

			public void widgetSelected(SelectionEvent event)
			{
				try
				{
					String unitName = measurementUnitsComb.getItem(measurementUnitsComb.getSelectionIndex());
					FieldUnit outUnit=FieldUnitTable.getValueByName(unitName);
					// Reformats the current tab-stop text for the chosen unit. If parsing throws,
					// the text and the unit label keep their old values, because both updates come
					// after FormatUnit.
					String tabStop = metricFormatter.FormatUnit(tabStopsText.getText(),outUnit);
					tabStopsText.setText(tabStop.toString());
					unitLabel.setText(outUnit.getMeasureName());

				}
				catch (ParseException ex)
				{
					ex.printStackTrace();
				}
				
			}

			public void widgetDefaultSelected(SelectionEvent event)
			{
			}});
		// If the saved unit is not among the five listed, indexOf gives -1, SWT ignores the
		// out-of-range select, and the combo starts with no selection.
		measurementUnitsComb.select(measurementUnitsComb.indexOf(options.MeasureUnit));
		
		// filler cell for the three-column grid
		Label label = new Label(group, SWT.NONE);
		
		Label tabStopLabel = new Label(group, SWT.NONE);
		tabStopLabel.setText(Messages
				.getString("GeneralEditor.TabStop")); //$NON-NLS-1$
		
		tabStopsText = new Text(group, SWT.BORDER);
		GridData tabStopsData = new GridData(
				GridData.HORIZONTAL_ALIGN_FILL);
		tabStopsText.setLayoutData(tabStopsData);
		tabStopsText.setText(options.TabStop);
		// Runs on every keystroke and also on programmatic setText calls, such as the one in
		// performDefaults.
		tabStopsText.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent event)
			{
			try
			{
				boolean isValid = metricFormatter
						.isInputValid(tabStopsText.getText());
				// Disabling the combo while the text is invalid keeps its selection handler from
				// trying to convert text that does not parse.
				if(!isValid)
				{
					String warning = Messages
							.getString("GeneralEditor.Warning1");
					// replaceFirst reads its replacement as a regex replacement string, so a '$'
					// or '\' in the min or max text would be interpreted rather than copied.
					warning = warning.replaceFirst("%1", metricFormatter
							.getMinValue());
					warning = warning.replaceFirst("%2", metricFormatter
							.getMaxValue());
					setErrorMessage(warning);
					setValid(false);
					measurementUnitsComb.setEnabled(false);
					return;
				} 
				else 
				{
					setErrorMessage(null);
					setValid(true);
					measurementUnitsComb.setEnabled(true);
				}
				
			} catch (Exception ex)
			{
				// Any exception from the check shows the generic Warning2 and blocks the page the
				// same way as invalid input.
				setErrorMessage(Messages
						.getString("GeneralEditor.Warning2"));
				setValid(false);
				measurementUnitsComb.setEnabled(false);
				return;
			}
			}
			
		});
		
		unitLabel = new Label(group, SWT.NONE);
		GridData unitLabelData = new GridData();
		unitLabelData.widthHint=30;
		unitLabel.setLayoutData(unitLabelData);
		unitLabel.setText(options.Unit);
		
		Label emptyLabel3 = new Label(container, SWT.NONE);
		GridData emptyLabel3Data = new GridData();
		emptyLabel3Data.heightHint = 6;
		emptyLabel3.setLayoutData(emptyLabel3Data);
		
		Label assistLabel = new Label(container, SWT.NONE);
		GridData assistLabelData = new GridData();
		assistLabelData.horizontalSpan = 2;
		assistLabel.setLayoutData(assistLabelData);
		assistLabel.setText(Messages.getString("GeneralEditor.Assitant")); //$NON-NLS-1$

		butSoftPageBreak = new Button(container, SWT.CHECK);
		GridData softPageBreakData = new GridData();
		softPageBreakData.horizontalSpan = 2;
		butSoftPageBreak.setLayoutData(softPageBreakData);
		butSoftPageBreak.setText(Messages
				.getString("GeneralEditor.SoftPageBreak")); //$NON-NLS-1$
		butSoftPageBreak.setSelection(options.SoftPageBreak);
		
		// The content size must be set explicitly, since the ScrolledComposite uses it to decide
		// when to show scroll bars.
		container.setSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	    
		shouldApplyToDocuments();
		
		return scrolledComposite;
	}
		
	/**
	 * Reads link, field and chart from the Writer configuration. The unit and tab stop come from
	 * the plugin preference store, with the office's unit used when no unit is saved. Any UNO
	 * failure propagates before disposeSodcReader is reached.
	 */
	protected Options readConfiguration() throws com.sun.star.uno.Exception
	{
		mConfigSettings = new SODCConfigSettings( "/org.openoffice.Office.Writer");
		Object value = mConfigSettings.getPropertyValue( "Content/Update/Link" );
		// These casts expect Integer and Boolean values; any other type throws ClassCastException,
		// which the caller's UNO catch does not handle.
		options.Link = ((Integer) value).intValue();
		
		value = mConfigSettings.getPropertyValue( "Content/Update/Field" );
		options.Field = ((Boolean) value).booleanValue();
		
		value = mConfigSettings.getPropertyValue( "Content/Update/Chart" );
		options.Chart = ((Boolean) value).booleanValue();
		
		IPreferenceStore preferStore = SuperODCPlugin.getInstance().getPreferenceStore();
		//getting the measurement unit
		int nMetric = preferStore.getInt(ProcessingPreference.GERNERAL_MEASUREMENT_UNIT);
		// -1 is taken to mean no unit has been saved yet, so the office's measurement unit is used
		// instead.
		if(nMetric == -1)
			nMetric  = ((Integer)mConfigSettings
			.getPropertyValue( "Layout/Other/MeasureUnit" )).intValue();
		
		// This unit is used both for the combo text and for formatting the tab stop below.
		FieldUnit outUnit=FieldUnitTable.getValueById(nMetric);
		options.MeasureUnit = outUnit.getUnitName();
		
		
		metricFormatter.setFieldUnit(FieldUnit.FUNIT_MM);
		long tabVal = (new Integer(preferStore.getInt(ProcessingPreference.GERNERAL_TAB_STOP))).longValue();
		/**
		 * Default property if there are not any preference at the first time opening preference pages
		 */
		if(tabVal == -1)
			tabVal = (long)124460;
		// Long division drops the remainder: the default 124460 becomes 1244.
		tabVal = tabVal/100;
		String tabStop = metricFormatter.FormatUnit(tabVal,outUnit);
		
		options.TabStop = tabStop.toString();
		options.Unit = outUnit.getMeasureName();
		
		// Soft page breaks are not in the office configuration: SoftPageBreak keeps false.
		mConfigSettings.disposeSodcReader();
		return options;
	}

	/**
	 * Calls ApplyChanges only when getDiffPreference returns entries, then returns whatever the
	 * base page's performOk returns.
	 */
	public boolean performOk()
	{
		PropertyValue[] pPropertyValues = getDiffPreference();
		if(pPropertyValues != null)
		{
			mConfigSettings.ApplyChanges(applyChangesUrl, pPropertyValues);
		}
		return super.performOk();
	}

	/**
	 * Perform defaults
	 */
	protected void performDefaults()
	{
        // Restores fixed defaults: link update-only, field and chart updating on, the combo's
        // third entry, a tab stop of 0.49 and soft page breaks off.
        this.butAlwaysUpdate.setSelection(false);
        this.butOnlyUpdate.setSelection(true);
        this.butNeverUpdate.setSelection(false);
        this.butUpdateField.setSelection(true);
        // Enabled by hand because the setSelection above raises no selection event.
        this.butUpdateChart.setEnabled(true);
        this.butUpdateChart.setSelection(true);
        try
        {
			this.measurementUnitsComb.setEnabled(true);
			this.measurementUnitsComb.select(2);
			String unitName = measurementUnitsComb.getItem(2);
			FieldUnit outUnit=FieldUnitTable.getValueByName(unitName);
			// Its result is discarded. If parsing the old text throws, 0.49 and the unit label are
			// not set, although the combo already shows its third entry.
			metricFormatter.FormatUnit(tabStopsText.getText(),outUnit);
			// setText fires the modify listener, which validates 0.49 and, if it passes,
			// re-enables the page and the combo.
			this.tabStopsText.setText("0.49");
			this.unitLabel.setText(outUnit.getMeasureName());
			
		} catch (ParseException e)
		{
			e.printStackTrace();
		}
		this.butSoftPageBreak.setSelection(false);
		super.performDefaults();
	}

	/**
	 * Builds the list for ApplyChanges by comparing each widget with Options. Chart and field
	 * entries are added every time; the other entries only when they differ. As a side effect it
	 * writes the unit, and a changed tab stop, to the plugin preference store.
	 */
	private PropertyValue[] getDiffPreference()
	{
		ArrayList list = new ArrayList();
		PropertyValue pPropertyValue = null;
		
		// The radios are exclusive, so at most one of these three link entries is added. Example:
		// loaded Link 2 with butNeverUpdate selected adds link = 0.
		if(this.butAlwaysUpdate.getSelection() && options.Link != 2)
		{
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = link;
			pPropertyValue.Value = new Integer(2);
			list.add(pPropertyValue);
		} 
		if(this.butOnlyUpdate.getSelection() && options.Link != 1)
		{
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = link;
			pPropertyValue.Value = new Integer(1);
			list.add(pPropertyValue);
		}
		if(this.butNeverUpdate.getSelection() && options.Link != 0)
		{
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = link;
			pPropertyValue.Value = new Integer(0);
			list.add(pPropertyValue);
		}
		
		pPropertyValue = new PropertyValue();
		pPropertyValue.Name = chart;
		pPropertyValue.Value = new Boolean(this.butUpdateChart.getSelection());
		list.add(pPropertyValue);

		pPropertyValue = new PropertyValue();
		pPropertyValue.Name = field;
		pPropertyValue.Value = new Boolean(this.butUpdateField.getSelection());
		list.add(pPropertyValue);
		
		// Compares combo positions rather than names. The office entry carries the FieldUnitTable
		// id of the selected unit.
		if(this.measurementUnitsComb.indexOf(options.MeasureUnit) != this.measurementUnitsComb.getSelectionIndex())
		{
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = measureUnit;
			int unitId = FieldUnitTable.getValueByName(this
					.measurementUnitsComb.getItem(this.measurementUnitsComb
							.getSelectionIndex())).getId();
			pPropertyValue.Value = new Integer(unitId);
			list.add(pPropertyValue);
		}
		// Saved on every call, changed or not, under the same key that readConfiguration reads
		// back.
		IPreferenceStore preferStore = SuperODCPlugin.getInstance().getPreferenceStore();
		//saving the measurement unit in the preference store
		preferStore.setValue(ProcessingPreference.GERNERAL_MEASUREMENT_UNIT,FieldUnitTable.getValueByName(this.measurementUnitsComb.getText()).getId());
		
		// The test is textual, so "0.490" counts as a change from a loaded "0.49".
		if(!options.TabStop.equals(tabStopsText.getText().trim()))
		{
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = tabStop;
			try
			{
				// The first conversion uses the formatter's current unit and gives the office
				// value; the second gives hundredths of a millimetre for the store. If either one
				// throws, the rest of the block is skipped and the error is only printed.
				pPropertyValue.Value = new Long(metricFormatter.convertUnit(this.tabStopsText.getText().trim()));
				list.add(pPropertyValue);
				long iTabStop = metricFormatter.convertUnit(this.tabStopsText.getText().trim(),FieldUnit.FUNIT_100TH_MM);
				// unit id 6 stores the tab stop scaled by ten
				if(FieldUnitTable.getValueByName(this.measurementUnitsComb.getText()).getId() == 6)
					iTabStop = iTabStop * 10;
				preferStore.setValue(ProcessingPreference.GERNERAL_TAB_STOP,iTabStop);
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}
			
		}
		
		if(options.SoftPageBreak != this.butSoftPageBreak.getSelection())
		{
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = softPageBreak;
			pPropertyValue.Value = new Boolean(this.butSoftPageBreak.getSelection());
			list.add(pPropertyValue);
		}
		
		// An empty list yields null, which performOk treats as nothing to send.
		if(list.size() == 0)
			return null;
		PropertyValue[] pPropertyValues = new PropertyValue[list.size()];
		// Copying the Object[] into a PropertyValue[] works because every element added above is a
		// PropertyValue, and arraycopy checks each element's type.
		System.arraycopy(list.toArray(),0,pPropertyValues,0,pPropertyValues.length);
		
		return pPropertyValues;
	}
	
	/**
	 * Clears one warning slot, then shows the first remaining warning and blocks the page. With no
	 * warnings left, it clears the error message and marks the page valid.
	 */
	private void isValid(String[] warnings,int index)
	{
		if(warnings[index] != null)
		{
			warnings[index] = null;
		}
		for(int i=0;i<warnings.length;i++)
		{
			if(warnings[i] != null)
			{
				setErrorMessage(warnings[i]);
				setValid(false);
				return;
			}
		}
		setErrorMessage(null);
		setTitle(this.getTitle());
		setValid(true);
	}
	
	/**
	 * Shows the first non-null warning and blocks the page; unlike isValid, it never marks the
	 * page valid.
	 */
	private void isNotValid(String[] warnings)
	{
		for(int i=0;i<warnings.length;i++)
		{
			if(warnings[i] != null)
			{
				setErrorMessage(warnings[i]);
				setValid(false);
				break;
			}
		}
	}
	



	/**
	 * Divides v by num, rounding half up to the given number of decimal places.
	 * 
	 * @param v
	 *            dividend
	 * @param num
	 *            divisor
	 * @param scale
	 *            number of decimal places, must not be negative
	 * @return the rounded quotient
	 */
	private double round(double v, long num, int scale)
	{
		if (scale < 0)
		{
		throw new IllegalArgumentException(
		"The scale must be a positive integer or zero");
		}
		// Double.toString gives the shortest decimal form, so 1.005 becomes exactly 1.005 rather
		// than the binary value just below it, and it rounds to 1.01 at scale 2.
		BigDecimal b = new BigDecimal(Double.toString(v));
		BigDecimal one = new BigDecimal(num+"");
		// Example: round(1244, 100, 2) gives 12.44, and round(2, 3, 2) gives 0.67 because 0.666…
		// rounds half up. A num of 0 makes divide throw ArithmeticException.
		return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public void performHelp()
	{
		 // Opens the workbench help window with no specific topic.
		 PlatformUI.getWorkbench().getHelpSystem().displayHelp(); 
	}

}
