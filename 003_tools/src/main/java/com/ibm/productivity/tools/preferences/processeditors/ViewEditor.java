/*
 * Preference page that shows a set of document view settings as check boxes, loads their current
 * values from a configuration node, and writes back only the ones the user changed.
 * readConfiguration fills the shared static Options snapshot, initControl builds the widgets and
 * seeds each box from that snapshot, and getDiffPreference later compares every box against the
 * same snapshot to build named PropertyValue entries. performOk hands those entries to the
 * settings object created during reading, so the page contents must have been built before OK is
 * pressed. The simple-selection box is shown inverted relative to its stored value.
 */
package com.ibm.productivity.tools.preferences.processeditors;

import com.ibm.productivity.tools.core.preferences.SODCConfigSettings;
import com.ibm.productivity.tools.preferences.BasePreferencePage;
import com.sun.star.beans.PropertyValue;

import java.util.ArrayList;
import java.util.List;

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

public class ViewEditor extends BasePreferencePage implements
		IWorkbenchPreferencePage {

	/**
	 * Snapshot of the stored values; being static, it is shared by every instance of the page, so
	 * a later read overwrites what an earlier page compares against.
	 */
	private static Options options = null;

	/**
	 * Created anew by each readConfiguration call and used by performOk to write changes; it stays
	 * null until the first read starts.
	 */
	private static SODCConfigSettings mConfigSettings;

	/**
	 * Names written by getDiffPreference: each is the path that readConfiguration reads, with an
	 * SW/ prefix in front.
	 */
	private final String aGuides = "SW/Layout/Line/Guide";

	private final String aGraphics = "SW/Content/Display/GraphicObject";

	private final String aSimpleSelection = "SW/Layout/Line/SimpleControlPoint";

	private final String aTables = "SW/Content/Display/Table";

	private final String aLargeSelection = "SW/Layout/Line/LargeControlPoint";

	private final String aDrawingControl = "SW/Content/Display/DrawingControl";

	private final String aFieldCodes = "SW/Content/Display/FieldCode";

	private final String aNotes = "SW/Content/Display/Note";

	private final String aHorizontalScroll = "SW/Layout/Window/HorizontalScroll";

	private final String aVerticalScroll = "SW/Layout/Window/VerticalScroll";

	private final String aSmoothScroll = "SW/Layout/Window/SmoothScroll";

	/**
	 * Passed to ApplyChanges together with the array of changed values.
	 */
	private final String aApplyChangesUrl = "SODCConfig:SW.ApplyChanges()";

	private final String aHRuler = "SW/Layout/Window/HorizontalRuler";

	private final String aVRuler = "SW/Layout/Window/VerticalRuler";

	private Button butSimple;

	private Button butGuides;

	private Button butGraphics;

	private Button butTables;

	private Button butLarge;

	private Button butDrawings;

	private Button butField;

	private Button butNotes;

	private Button butHorizontal;

	private Button butVertical;

	private Button butSmooth;

	private Button butHRuler;

	private Button butVRuler;

	private Button butMeasure;

	/**
	 * Holder for the values read from configuration; all fields start false, and the boxes show
	 * those values if reading fails before setting them.
	 */
	public static class Options {

		public boolean Guides = false;

		public boolean Graphics = false;

		public boolean SimpleSelection = false;

		public boolean Tables = false;

		public boolean LargeSelection = false;

		public boolean DrawingControl = false;

		public boolean FieldCodes = false;

		public boolean Notes = false;

		public boolean HorizontalScroll = false;

		public boolean VerticalScroll = false;

		public boolean SmoothScroll = false;

		public boolean AnyRuler = false;

		public boolean HRuler = false;

		public boolean VRuler = false;
	}

	static {
		options = new Options();
	}

	public ViewEditor() {
		super();
	}

	public void init(IWorkbench workbench) {
		this.setDescription(Messages.getString("ViewEditor.Description"));
	}

	protected Control createContents(Composite parent) {

		return initControl(parent);

	}

	private Control initControl(final Composite parent) {

		// The page content lives inside a scrolled area so that the groups stay reachable when the
		// preference dialog is smaller than the page.
		ScrolledComposite scrolledComposite = new ScrolledComposite(parent,
				SWT.H_SCROLL | SWT.V_SCROLL);
		GridData scdata = new GridData(GridData.FILL_BOTH);
		scdata.grabExcessHorizontalSpace = true;
		scrolledComposite.setLayoutData(scdata);
		scrolledComposite.setLayout(new GridLayout());

		Composite container = new Composite(scrolledComposite, SWT.NONE);
		scrolledComposite.setContent(container);

		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.grabExcessHorizontalSpace = true;
		container.setLayoutData(data);
		GridLayout layout = new GridLayout();
		layout.verticalSpacing = 10;
		// Two equal columns: the page group spans both, while the window and objects groups sit
		// side by side, one per column.
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = true;
		container.setLayout(layout);

		Object config = null;
		try {
			// Must run before any box is created, because each box takes its initial state from
			// the options it fills.
			config = readConfiguration();
		} catch (com.sun.star.uno.Exception e) {
			// On failure the boxes fall back to whatever options already holds: the initial false
			// values, or values from an earlier read.
			e.printStackTrace();
		}

		// Page group
		Group group = new Group(container, SWT.NONE);
		group.setText(Messages.getString("ViewEditor.PageGroup"));
		GridData pageGroupData = new GridData(GridData.FILL_HORIZONTAL);
		pageGroupData.verticalSpan = 5;
		pageGroupData.horizontalSpan = 2;
		group.setLayoutData(pageGroupData);
		GridLayout pageLayout = new GridLayout();
		pageLayout.numColumns = 2;
		pageLayout.makeColumnsEqualWidth = true;
		group.setLayout(pageLayout);

		// horizontal rulers check box
		butHRuler = new Button(group, SWT.CHECK);
		GridData hRulerData = new GridData();
		// No horizontal span, so the measure-unit button below shares this row in the group's
		// second column.
		butHRuler.setLayoutData(hRulerData);
		butHRuler.setText(Messages.getString("ViewEditor.HRulers"));
		butHRuler.setSelection(options.HRuler);

		// measure unit button
		butMeasure = new Button(group, SWT.NONE);
		butMeasure.setText(Messages.getString("ViewEditor.MeasureUnit"));
		butMeasure.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {
				// Switches the surrounding dialog to another page rather than opening a new
				// window.
				openMeasurementPage();
			}

			public void widgetDefaultSelected(SelectionEvent event) {
			}
		});

		// vertical rulers check box
		butVRuler = new Button(group, SWT.CHECK);
		GridData vRulerData = new GridData();
		vRulerData.horizontalSpan = 2;
		butVRuler.setLayoutData(vRulerData);
		butVRuler.setText(Messages.getString("ViewEditor.VRulers"));
		butVRuler.setSelection(options.VRuler);

		// show additional guides check box
		butGuides = new Button(group, SWT.CHECK);
		GridData guidesData = new GridData();
		guidesData.horizontalSpan = 2;
		butGuides.setLayoutData(guidesData);
		butGuides.setText(Messages.getString("ViewEditor.Guides"));
		butGuides.setSelection(options.Guides);

		// simple control points on select objects check box
		butSimple = new Button(group, SWT.CHECK);
		GridData simpleData = new GridData();
		simpleData.horizontalSpan = 2;
		butSimple.setLayoutData(simpleData);
		butSimple.setText(Messages.getString("ViewEditor.SimpleSelection"));
		// Shown inverted: a stored true leaves the box unchecked, and getDiffPreference inverts
		// again when writing.
		butSimple.setSelection(!options.SimpleSelection);

		// large control points on select objects check box
		butLarge = new Button(group, SWT.CHECK);
		GridData largeData = new GridData();
		largeData.horizontalSpan = 2;
		butLarge.setLayoutData(largeData);
		butLarge.setText(Messages.getString("ViewEditor.LargeSelection"));
		butLarge.setSelection(options.LargeSelection);

		// Window group
		Group windowGroup = new Group(container, SWT.NONE);
		windowGroup.setText(Messages.getString("ViewEditor.WindowGroup"));
		GridData windowGroupData = new GridData(GridData.FILL_HORIZONTAL);
		// Takes one column of the container; the objects group below fills the other.
		windowGroupData.verticalSpan = 3;
		windowGroup.setLayoutData(windowGroupData);
		windowGroup.setLayout(new GridLayout());

		// display horizontal scroll bar check box
		butHorizontal = new Button(windowGroup, SWT.CHECK);
		butHorizontal.setText(Messages.getString("ViewEditor.Horizontal"));
		butHorizontal.setSelection(options.HorizontalScroll);

		// display vertical scroll bar check box
		butVertical = new Button(windowGroup, SWT.CHECK);
		butVertical.setText(Messages.getString("ViewEditor.Vertical"));
		butVertical.setSelection(options.VerticalScroll);

		// enable smooth scroll
		butSmooth = new Button(windowGroup, SWT.CHECK);
		butSmooth.setText(Messages.getString("ViewEditor.Smooth"));
		butSmooth.setSelection(options.SmoothScroll);

		// Show objects group
		Group objectsGroup = new Group(container, SWT.NONE);
		objectsGroup.setText(Messages.getString("ViewEditor.ObjectsDisplay"));
		GridData objectsGroupData = new GridData(GridData.FILL_HORIZONTAL);
		objectsGroupData.verticalSpan = 3;
		objectsGroup.setLayoutData(objectsGroupData);
		objectsGroup.setLayout(new GridLayout());

		// show graphics checkbox
		butGraphics = new Button(objectsGroup, SWT.CHECK);
		butGraphics.setText(Messages.getString("ViewEditor.Graphics"));
		butGraphics.setSelection(options.Graphics);

		// show drawings checkbox
		butDrawings = new Button(objectsGroup, SWT.CHECK);
		butDrawings.setText(Messages.getString("ViewEditor.Drawings"));
		butDrawings.setSelection(options.DrawingControl);

		// show field codes checkbox
		butField = new Button(objectsGroup, SWT.CHECK);
		butField.setText(Messages.getString("ViewEditor.Field"));
		butField.setSelection(options.FieldCodes);

		// The scrolled area does not size its content by itself, so without this the container
		// would keep a zero size and show nothing.
		container.setSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		shouldApplyToDocuments();

		return scrolledComposite;
	}

	/**
	 * Each value is cast to Boolean; a missing (null) or non-Boolean value ends in a runtime
	 * exception that the caller's catch of the configuration exception does not handle.
	 */
	protected Options readConfiguration() throws com.sun.star.uno.Exception {
		mConfigSettings = new SODCConfigSettings("/org.openoffice.Office.Writer");

		Object value = mConfigSettings.getPropertyValue("Layout/Line/Guide");
		options.Guides = ((Boolean) value).booleanValue();

		value = mConfigSettings
				.getPropertyValue("Layout/Line/SimpleControlPoint");
		options.SimpleSelection = ((Boolean) value).booleanValue();

		value = mConfigSettings
				.getPropertyValue("Layout/Line/LargeControlPoint");
		options.LargeSelection = ((Boolean) value).booleanValue();

		value = mConfigSettings
				.getPropertyValue("Content/Display/GraphicObject");
		options.Graphics = ((Boolean) value).booleanValue();

		value = mConfigSettings.getPropertyValue("Content/Display/FieldCode");
		options.FieldCodes = ((Boolean) value).booleanValue();

		value = mConfigSettings
				.getPropertyValue("Content/Display/DrawingControl");
		options.DrawingControl = ((Boolean) value).booleanValue();

		value = mConfigSettings
				.getPropertyValue("Layout/Window/HorizontalScroll");
		options.HorizontalScroll = ((Boolean) value).booleanValue();

		value = mConfigSettings
				.getPropertyValue("Layout/Window/VerticalScroll");
		options.VerticalScroll = ((Boolean) value).booleanValue();

		value = mConfigSettings.getPropertyValue("Layout/Window/SmoothScroll");
		options.SmoothScroll = ((Boolean) value).booleanValue();

		// AnyRuler is read together with the two single-ruler flags.
		value = mConfigSettings.getPropertyValue("Layout/Window/ShowRulers");
		options.AnyRuler = ((Boolean) value).booleanValue();

		value = mConfigSettings
				.getPropertyValue("Layout/Window/HorizontalRuler");
		options.HRuler = ((Boolean) value).booleanValue();

		value = mConfigSettings.getPropertyValue("Layout/Window/VerticalRuler");
		options.VRuler = ((Boolean) value).booleanValue();

		return options;
	}

	public boolean performOk() {

		// Null means no box differs from the stored snapshot, and then nothing is written.
		PropertyValue[] pPropertyValues = getDiffPreference();

		if (pPropertyValues != null) {
			mConfigSettings.ApplyChanges(aApplyChangesUrl, pPropertyValues);
		}

		return super.performOk();
	}

	/**
	 * Builds one entry per box whose state differs from options, named with the SW/ paths; for
	 * example, options.Guides false with the guides box checked yields a single entry named after
	 * aGuides with value true.
	 */
	private PropertyValue[] getDiffPreference() {
		List<PropertyValue> list = new ArrayList<PropertyValue>();
		PropertyValue pPropertyValue = null;
		if (options.Guides != this.butGuides.getSelection()) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = this.aGuides;
			pPropertyValue.Value = new Boolean(this.butGuides.getSelection());
			list.add(pPropertyValue);
		}

		if (options.Graphics != this.butGraphics.getSelection()) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = this.aGraphics;
			pPropertyValue.Value = new Boolean(this.butGraphics.getSelection());
			list.add(pPropertyValue);
		}

		// Inverted check to match the inverted display: stored true, box checked (true) is a
		// change, and the written value is !true, i.e. false, so false is what a checked box
		// means.
		if (options.SimpleSelection == this.butSimple.getSelection()) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = this.aSimpleSelection;
			pPropertyValue.Value = new Boolean(!this.butSimple.getSelection());
			list.add(pPropertyValue);
		}

		if (options.LargeSelection != this.butLarge.getSelection()) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = this.aLargeSelection;
			pPropertyValue.Value = new Boolean(this.butLarge.getSelection());
			list.add(pPropertyValue);
		}

		if (options.DrawingControl != this.butDrawings.getSelection()) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = this.aDrawingControl;
			pPropertyValue.Value = new Boolean(this.butDrawings.getSelection());
			list.add(pPropertyValue);
		}

		if (options.FieldCodes != this.butField.getSelection()) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = this.aFieldCodes;
			pPropertyValue.Value = new Boolean(this.butField.getSelection());
			list.add(pPropertyValue);
		}

		if (options.HorizontalScroll != this.butHorizontal.getSelection()) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = this.aHorizontalScroll;
			pPropertyValue.Value = new Boolean(this.butHorizontal
					.getSelection());
			list.add(pPropertyValue);
		}

		if (options.VerticalScroll != this.butVertical.getSelection()) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = this.aVerticalScroll;
			pPropertyValue.Value = new Boolean(this.butVertical.getSelection());
			list.add(pPropertyValue);
		}

		if (options.SmoothScroll != this.butSmooth.getSelection()) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = this.aSmoothScroll;
			pPropertyValue.Value = new Boolean(this.butSmooth.getSelection());
			list.add(pPropertyValue);
		}

		if (options.HRuler != this.butHRuler.getSelection()) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = this.aHRuler;
			pPropertyValue.Value = new Boolean(this.butHRuler.getSelection());
			list.add(pPropertyValue);
		}

		if (options.VRuler != this.butVRuler.getSelection()) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = this.aVRuler;
			pPropertyValue.Value = new Boolean(this.butVRuler.getSelection());
			list.add(pPropertyValue);
		}
		// Returns null rather than an empty array, which performOk uses to skip ApplyChanges.
		if (list.size() == 0) {
			return null;
		} else {
			PropertyValue[] pPropertyValues = new PropertyValue[list.size()];
			// Copies into a typed PropertyValue array, since the toArray result is an Object
			// array.
			System.arraycopy(list.toArray(), 0, pPropertyValues, 0,
					pPropertyValues.length);
			return pPropertyValues;
		}
	}

	private void openMeasurementPage() {
		// Relies on the page being hosted in a WorkbenchPreferenceDialog; any other container
		// makes this cast throw ClassCastException.
		WorkbenchPreferenceDialog newPreDialog = (WorkbenchPreferenceDialog) this
				.getContainer();

		newPreDialog
				.setCurrentPageId("com.ibm.productivity.tools.preferences.processeditors.ProcessEditors");
	}

	protected void performDefaults() {
		// Only the boxes change here; nothing is stored until performOk, where each reset box that
		// differs from options is written.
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
		// Opens the help system's default view, not a page-specific topic.
		PlatformUI.getWorkbench().getHelpSystem().displayHelp();
	}
}
