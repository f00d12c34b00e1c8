/*
 * A workbench preference page that shows Writer view settings as checkboxes and writes back only
 * the ones the user changed. When the page is built, readConfiguration loads every value from the
 * "/org.openoffice.Office.Writer" configuration node into the shared static Options snapshot, and
 * each checkbox starts from that snapshot. On OK, getDiffPreference compares each checkbox against
 * the snapshot, and any differences go as PropertyValue entries to ApplyChanges on the settings
 * object that readConfiguration created. performDefaults only resets the checkboxes, so nothing is
 * stored until OK runs the comparison.
 */
package com.ibm.productivity.tools.core.preferences.processeditors;

import com.ibm.productivity.tools.preferences.processeditors.Messages;
import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.preferences.documenteditors.SODCConfigSettings;
import com.sun.star.beans.PropertyValue;

import java.util.ArrayList;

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
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.dialogs.WorkbenchPreferenceDialog;

public class ViewEditor extends PreferencePage implements IWorkbenchPreferencePage
{
	/**
	 * Snapshot of the configuration values as last read; getDiffPreference treats it as the
	 * baseline, so a checkbox counts as changed only when it differs from the value stored here.
	 */
	public static class Options
	{
		public boolean			Guides;
		public boolean			Graphics;
		public boolean			SimpleSelection;
		public boolean			Tables;
		public boolean			LargeSelection;
		public boolean			DrawingControl;
		public boolean			FieldCodes;
		public boolean			Notes;
		public boolean			HorizontalScroll;
		public boolean			VerticalScroll;
		public boolean			SmoothScroll;
		public boolean			AnyRuler;
		public boolean			HRuler;
		public boolean			VRuler;
	}

	/**
	 * These are the property names sent to ApplyChanges; they carry an "SW/" prefix, while
	 * readConfiguration reads the same settings by paths relative to the Writer node without that
	 * prefix.
	 */
	private final String		guides            = "SW/Layout/Line/Guide";
	private final String		graphics          = "SW/Content/Display/GraphicObject";
	private final String		simpleSelection   = "SW/Layout/Line/SimpleControlPoint";
	private final String		tables            = "SW/Content/Display/Table";
	private final String		largeSelection    = "SW/Layout/Line/LargeControlPoint";
	private final String		drawingControl    = "SW/Content/Display/DrawingControl";
	private final String		fieldCodes        = "SW/Content/Display/FieldCode";
	private final String		notes             = "SW/Content/Display/Note";
	private final String		horizontalScroll  = "SW/Layout/Window/HorizontalScroll";
	private final String		verticalScroll    = "SW/Layout/Window/VerticalScroll";
	private final String		smoothScroll      = "SW/Layout/Window/SmoothScroll";
	/**
	 * Passed to ApplyChanges together with the array of changed values.
	 */
	private final String		applyChangesUrl   = "SODCConfig:SW.ApplyChanges()";
	private final String		hRuler            = "SW/Layout/Window/HorizontalRuler";
	private final String		vRuler            = "SW/Layout/Window/VerticalRuler";
	/**
	 * Static, so every instance of the page shares one snapshot; each readConfiguration call
	 * overwrites its fields in place.
	 */
	private static Options		options           = new Options();

	private Button				butSimple;
	private Button				butGuides;
	private Button				butGraphics;
	private Button				butTables;
	private Button				butLarge;
	private Button				butDrawings;
	private Button				butField;
	private Button				butNotes;
	private Button				butHorizontal;
	private Button				butVertical;
	private Button				butSmooth;
	private Button				butHRuler;
	private Button				butVRuler;
	private Button				butMeasure;

	/**
	 * Created by readConfiguration and used again by performOk to write changes, so a read must
	 * happen before OK can store anything.
	 */
	private static SODCConfigSettings		mConfigSettings;

	public ViewEditor()
	{
		super();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench)
	{
		// Shown by the preference dialog above the page's controls.
		setDescription(Messages.getString("ViewEditor.Description"));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createContents(Composite parent)
	{
		Control contents = initControl(parent);
		return contents;
	}

	private Control initControl(Composite parent)
	{
		// The scrolled wrapper, not the inner composite, is returned as the page control, so the
		// page can scroll when the dialog is smaller than its contents.
		ScrolledComposite scroll = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.grabExcessHorizontalSpace = true;
		scroll.setLayoutData(gridData);
		GridLayout gl = new GridLayout();
		scroll.setLayout(gl);

		Composite contents = new Composite(scroll, SWT.NONE);
		scroll.setContent(contents);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.grabExcessHorizontalSpace = true;
		contents.setLayoutData(gridData);

		// Two equal columns: the page group spans both, while the window and objects groups sit
		// side by side.
		gl = new GridLayout();
		gl.verticalSpacing = 10;
		gl.numColumns = 2;
		gl.makeColumnsEqualWidth = true;
		contents.setLayout(gl);
		
		SuperODCPlugin myPlugin = null;

		// Runs before any checkbox is created because every initial selection comes from options;
		// a UNO failure is only printed, and the page still builds from whatever the static
		// snapshot holds (false for fields never read).
		try
		{
			this.readConfiguration();
		}
		catch (com.sun.star.uno.Exception e)
		{
			e.printStackTrace();
		}

		Group pageGroup = new Group(contents, SWT.NONE);
		pageGroup.setText(Messages.getString("ViewEditor.PageGroup"));
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.verticalSpan = 5;
		gridData.horizontalSpan = 2;
		pageGroup.setLayoutData(gridData);
		gl = new GridLayout();
		gl.numColumns = 2;
		gl.makeColumnsEqualWidth = true;
		pageGroup.setLayout(gl);

		butHRuler = new Button(pageGroup, SWT.CHECK);
		gridData = new GridData();
		butHRuler.setLayoutData(gridData);
		butHRuler.setText(Messages.getString("ViewEditor.HRulers"));
		butHRuler.setSelection(options.HRuler);

		// A push button, not a checkbox, placed in the second column beside the horizontal ruler
		// checkbox; selecting it switches the dialog to another page.
		butMeasure = new Button(pageGroup, SWT.NONE);
		butMeasure.setText(Messages.getString("ViewEditor.MeasureUnit"));
		butMeasure.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				openMeasurementPage();
			}
			public void widgetDefaultSelected(SelectionEvent e) {}
		});

		// Spans both columns so it starts a new row instead of filling the cell beside another
		// control.
		butVRuler = new Button(pageGroup, SWT.CHECK);
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		butVRuler.setLayoutData(gridData);
		butVRuler.setText(Messages.getString("ViewEditor.VRulers"));
		butVRuler.setSelection(options.VRuler);
		
		butGuides = new Button(pageGroup, SWT.CHECK);
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		butGuides.setLayoutData(gridData);
		butGuides.setText(Messages.getString("ViewEditor.Guides"));
		butGuides.setSelection(options.Guides);

		butSimple = new Button(pageGroup, SWT.CHECK);
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		butSimple.setLayoutData(gridData);
		butSimple.setText(Messages.getString("ViewEditor.SimpleSelection"));
		// Inverted: the box is ticked when SimpleSelection is false, and getDiffPreference inverts
		// it back before writing.
		butSimple.setSelection(!options.SimpleSelection);

		butLarge = new Button(pageGroup, SWT.CHECK);
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		butLarge.setLayoutData(gridData);
		butLarge.setText(Messages.getString("ViewEditor.LargeSelection"));
		butLarge.setSelection(options.LargeSelection);

		Group windowGroup = new Group(contents, SWT.NONE);
		windowGroup.setText(Messages.getString("ViewEditor.WindowGroup"));
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.verticalSpan = 3;
		windowGroup.setLayoutData(gridData);
		gl = new GridLayout();
		windowGroup.setLayout(gl);

		butHorizontal = new Button(windowGroup, SWT.CHECK);
		butHorizontal.setText(Messages.getString("ViewEditor.Horizontal"));
		butHorizontal.setSelection(options.HorizontalScroll);

		butVertical = new Button(windowGroup, SWT.CHECK);
		butVertical.setText(Messages.getString("ViewEditor.Vertical"));
		butVertical.setSelection(options.VerticalScroll);

		butSmooth = new Button(windowGroup, SWT.CHECK);
		butSmooth.setText(Messages.getString("ViewEditor.Smooth"));
		butSmooth.setSelection(options.SmoothScroll);

		Group objectsGroup = new Group(contents, SWT.NONE);
		objectsGroup.setText(Messages.getString("ViewEditor.ObjectsDisplay"));
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.verticalSpan = 3;
		objectsGroup.setLayoutData(gridData);
		gl = new GridLayout();
		objectsGroup.setLayout(gl);

		butGraphics = new Button(objectsGroup, SWT.CHECK);
		butGraphics.setText(Messages.getString("ViewEditor.Graphics"));
		butGraphics.setSelection(options.Graphics);

		butDrawings = new Button(objectsGroup, SWT.CHECK);
		butDrawings.setText(Messages.getString("ViewEditor.Drawings"));
		butDrawings.setSelection(options.DrawingControl);

		butField = new Button(objectsGroup, SWT.CHECK);
		butField.setText(Messages.getString("ViewEditor.Field"));
		butField.setSelection(options.FieldCodes);

		// ScrolledComposite does not size its content itself, so the content is set to its
		// preferred size here; without this it would show nothing and never scroll.
		contents.setSize(contents.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		myPlugin = SuperODCPlugin.getInstance();
		myPlugin.setShellDisposeListener(getShell());
		return scroll;
	}

	/**
	 * Reads each setting and casts it to Boolean; a value of another type would raise
	 * ClassCastException, which the UNO catch in initControl does not handle. Returns the shared
	 * static object itself, not a copy.
	 */
	protected Options readConfiguration() throws com.sun.star.uno.Exception
	{
		// A new settings object replaces the static one on every call, so performOk writes through
		// the one from the latest read.
		this.mConfigSettings = new SODCConfigSettings("/org.openoffice.Office.Writer");
		Object result = mConfigSettings.getPropertyValue("Layout/Line/Guide");
		options.Guides = ((Boolean) result).booleanValue();

		result = mConfigSettings.getPropertyValue("Layout/Line/SimpleControlPoint");
		options.SimpleSelection = ((Boolean) result).booleanValue();

		result = mConfigSettings.getPropertyValue("Layout/Line/LargeControlPoint");
		options.LargeSelection = ((Boolean) result).booleanValue();

		result = mConfigSettings.getPropertyValue("Content/Display/GraphicObject");
		options.Graphics = ((Boolean) result).booleanValue();

		result = mConfigSettings.getPropertyValue("Content/Display/FieldCode");
		options.FieldCodes = ((Boolean) result).booleanValue();

		result = mConfigSettings.getPropertyValue("Content/Display/DrawingControl");
		options.DrawingControl = ((Boolean) result).booleanValue();

		result = mConfigSettings.getPropertyValue("Layout/Window/HorizontalScroll");
		options.HorizontalScroll = ((Boolean) result).booleanValue();

		result = mConfigSettings.getPropertyValue("Layout/Window/VerticalScroll");
		options.VerticalScroll = ((Boolean) result).booleanValue();

		result = mConfigSettings.getPropertyValue("Layout/Window/SmoothScroll");
		options.SmoothScroll = ((Boolean) result).booleanValue();

		result = mConfigSettings.getPropertyValue("Layout/Window/ShowRulers");
		options.AnyRuler = ((Boolean) result).booleanValue();

		result = mConfigSettings.getPropertyValue("Layout/Window/HorizontalRuler");
		options.HRuler = ((Boolean) result).booleanValue();

		result = mConfigSettings.getPropertyValue("Layout/Window/VerticalRuler");
		options.VRuler = ((Boolean) result).booleanValue();
		
		return options;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.preference.PreferencePage#performOk()
	 */
	public boolean performOk()
	{
		// A null result means no checkbox differs from the snapshot, and ApplyChanges is skipped
		// entirely.
		PropertyValue[] preference = this.getDiffPreference();
		if (preference != null)
			this.mConfigSettings.ApplyChanges(this.applyChangesUrl, preference);
		
		// The superclass implementation lets the dialog close.
		return super.performOk();
	}

	/**
	 * Checks guides, graphics, simple selection, large selection, drawings, field codes, the three
	 * scroll options and then the two rulers, in that order, adding an entry only for a mismatch.
	 * Example: if options.Graphics is true and the user unticks Graphics, the result holds one
	 * entry named "SW/Content/Display/GraphicObject" with value false. Returns null rather than an
	 * empty array when nothing changed.
	 */
	private PropertyValue[] getDiffPreference()
	{
		ArrayList preferenceList = new ArrayList();
		PropertyValue property = null;
		PropertyValue[] preference = null;
		if (options.Guides != butGuides.getSelection())
		{
			property = new PropertyValue();
			property.Name = guides;
			property.Value = new Boolean(butGuides.getSelection());
			preferenceList.add(property);
		}

		if (options.Graphics != butGraphics.getSelection())
		{
			property = new PropertyValue();
			property.Name = graphics;
			property.Value = new Boolean(butGraphics.getSelection());
			preferenceList.add(property);
		}

		// the checkbox shows the inverse of SimpleSelection
		if (options.SimpleSelection == butSimple.getSelection())
		{
			// Equality here means a change because the box is inverted. Example: SimpleSelection
			// true shows the box unticked; ticking it makes both sides true, so the value written
			// is !true, which is false.
			property = new PropertyValue();
			property.Name = simpleSelection;
			property.Value = new Boolean(!butSimple.getSelection());
			preferenceList.add(property);
		}

		if (options.LargeSelection != butLarge.getSelection())
		{
			property = new PropertyValue();
			property.Name = largeSelection;
			property.Value = new Boolean(butLarge.getSelection());
			preferenceList.add(property);
		}

		if (options.DrawingControl != butDrawings.getSelection())
		{
			property = new PropertyValue();
			property.Name = drawingControl;
			property.Value = new Boolean(butDrawings.getSelection());
			preferenceList.add(property);
		}

		if (options.FieldCodes != butField.getSelection())
		{
			property = new PropertyValue();
			property.Name = fieldCodes;
			property.Value = new Boolean(butField.getSelection());
			preferenceList.add(property);
		}

		if (options.HorizontalScroll != butHorizontal.getSelection())
		{
			property = new PropertyValue();
			property.Name = horizontalScroll;
			property.Value = new Boolean(butHorizontal.getSelection());
			preferenceList.add(property);
		}

		if (options.VerticalScroll != butVertical.getSelection())
		{
			property = new PropertyValue();
			property.Name = verticalScroll;
			property.Value = new Boolean(butVertical.getSelection());
			preferenceList.add(property);
		}

		if (options.SmoothScroll != butSmooth.getSelection())
		{
			property = new PropertyValue();
			property.Name = smoothScroll;
			property.Value = new Boolean(butSmooth.getSelection());
			preferenceList.add(property);
		}

		if (options.HRuler != butHRuler.getSelection())
		{
			property = new PropertyValue();
			property.Name = hRuler;
			property.Value = new Boolean(butHRuler.getSelection());
			preferenceList.add(property);
		}

		if (options.VRuler != butVRuler.getSelection())
		{
			property = new PropertyValue();
			property.Name = vRuler;
			property.Value = new Boolean(butVRuler.getSelection());
			preferenceList.add(property);
		}

		if (preferenceList.size() == 0) return null;

		preference = new PropertyValue[preferenceList.size()];
		// toArray() without an argument returns Object[], which cannot be cast to PropertyValue[],
		// so the elements are copied into a typed array instead.
		System.arraycopy(preferenceList.toArray(), 0, preference, 0, preference.length);
		return preference;
	}

	private void openMeasurementPage() {
		// Casts the page container to WorkbenchPreferenceDialog; any other container type throws
		// ClassCastException. The dialog then switches to the page with the given id.
		final WorkbenchPreferenceDialog job = (WorkbenchPreferenceDialog) getContainer();
			job.setCurrentPageId(
					"com.ibm.productivity.tools.core.preferences.processeditors.ProcessEditors");
	}  
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.preference.PreferencePage#performDefaults()
	 */
	protected void performDefaults()
	{
		// Only the checkboxes change here; the configuration is updated only if OK follows,
		// through the usual comparison with the snapshot. butSimple set to true means a default of
		// SimpleSelection false, because that box is inverted.
		butHRuler.setSelection(true);
		butVRuler.setSelection(false);
		butGuides.setSelection(false);
		butSimple.setSelection(true);
		butLarge.setSelection(false);
		butHorizontal.setSelection(true);
		butVertical.setSelection(true);
		butSmooth.setSelection(false);
		butGraphics.setSelection(true);
		butDrawings.setSelection(true);
		butField.setSelection(false);

		super.performDefaults();
	}

	public void performHelp() {
		// Opens the workbench help system's general view, not a topic tied to this page.
		PlatformUI.getWorkbench().getHelpSystem().displayHelp();
	}
}
