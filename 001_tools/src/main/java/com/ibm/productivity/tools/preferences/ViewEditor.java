/*
 * Shows a workbench preference page with six view settings: three font display check boxes, a 3D
 * refresh check box and two mouse combo boxes. When the page is built, readConfiguration fills an
 * Options snapshot from the office configuration, and every widget starts from that snapshot. On
 * OK, getDiffPreference compares each widget with the snapshot and hands only the differing
 * entries to SODCConfigSettings.ApplyChanges. Restore Defaults only moves the widgets to the
 * plugin preference store's defaults, so nothing is written until OK. init has to run before
 * performOk, because it creates mConfigSettings.
 */
package com.ibm.productivity.tools.preferences;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.preferences.SODCConfigSettings;
import com.ibm.productivity.tools.core.preferences.SODCViewRoot;
import com.ibm.productivity.tools.core.util.ILogger;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XHierarchicalPropertySet;
import com.sun.star.lang.XComponent;
import com.sun.star.uno.UnoRuntime;

import java.util.ArrayList;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * the class implements the UI for the appearance view
 * containing interface behavior settings for View preference page
 */

public class ViewEditor extends PreferencePage implements IWorkbenchPreferencePage{
	/**
	 * Used only at trace level, to record a failed configuration read in initControls.
	 */
	static private final ILogger logger = LoggerAdvisor.getLogger(ViewEditor.class);
	
	private SuperODCControl		control = null;

	/**
	 * Holds the values shown when the page opened; readConfiguration sets it and getDiffPreference
	 * compares against it, so it has to stay unchanged while the page is open or edits would go
	 * undetected.
	 */
	private Options options;
	
	/**
	 * Created in init; performOk passes it the changed values.
	 */
	private SODCConfigSettings mConfigSettings;
	
	// option names
	private final String aShowFontBoxWYSIWYG
			= "View/Font/View/ShowFontBoxWYSIWYG";
	private final String aHistory
			= "View/Font/View/History";
	private final String aSingleLineTab
			= "View/View/Dialog/SingleLineTab";
	private final String aShowFull
			= "View/_3D_Engine/ShowFull";	
	private final String aMiddleMouseButton
			= "View/View/Dialog/MiddleMouseButton";
	private final String aMousePositioning
			= "View/View/Dialog/MousePositioning";
	
	// UI elements
	private Button butPreview;
	private Button butDispLast5;
	private Button butSingleLineTab;
	private Button butRefresh3D;
	private Combo comboMiddleMouseButton;
	private Combo comboMousePositioning;
	
	// interfaces
	private XHierarchicalPropertySet xHierarchicalProperties = null;
	
	private Object xViewRoot;
	
	/**
	 * Plain holder for the snapshot: booleans for the four check boxes, and ints for the two combo
	 * box positions.
	 */
	public static class Options {
		public boolean	ShowFontBoxWYSIWYG;
		public boolean	History;
		public boolean	SingleLineTab;
		public boolean	ShowFull;	
		public int		MiddleMouseButton;
		public int		MousePositioning;
	}
	
	
	
	/**
	* Constructor for ViewEditor
	*/
	public ViewEditor() {
		super();
	}
	
	/**
	 * @see org.eclipse.jface.preference.PreferencePage#createContents(Composite)
	 */
	protected Control createContents(Composite parent) {
				// set up the general part of the dialog		
		return initControls(parent);
	}
	
	/**
	 * Initialize
	 * @param parent
	 * @return Control
	 */
	private Control initControls(Composite parent) {
		
		/*
		 * all widgets are contained in this scrolled composite
		 */		
		ScrolledComposite scrolledComposite=new ScrolledComposite(parent,SWT.V_SCROLL| SWT.H_SCROLL );
		GridData scdata=new GridData(GridData.GRAB_HORIZONTAL|
				GridData.GRAB_VERTICAL|
				GridData.HORIZONTAL_ALIGN_FILL| 
				GridData.VERTICAL_ALIGN_FILL);
		scdata.grabExcessHorizontalSpace=true;
		scrolledComposite.setLayoutData(scdata);
		GridLayout sgrid=new GridLayout();
		scrolledComposite.setLayout(sgrid);
		// entryTable holds every group; as the scrolled composite's content it gets no size on its
		// own, which is why its size is set explicitly once all children exist.
		Composite  entryTable = new Composite(scrolledComposite, SWT.NONE);	
		scrolledComposite.setContent(entryTable);
		
		GridData data = new GridData(
				GridData.GRAB_HORIZONTAL |
				GridData.HORIZONTAL_ALIGN_FILL);
		data.grabExcessHorizontalSpace=true;		
		entryTable.setLayoutData(data);

		GridLayout grid = new GridLayout();
		grid.verticalSpacing = 10;
		
		entryTable.setLayout(grid);		
		
		Object aData = null;
		try {
			// Has to run before any widget is created, because each widget's initial state is
			// taken from options; on a UNO exception the values read so far stay and the rest
			// remain false or 0.
			aData = readConfiguration();
		} catch (com.sun.star.uno.Exception e) {
			if (logger.isTraceEventEnabled()) {
				logger.traceEvent(this, "initControls", "Exception", e);
			}
		}
		//the group containing font display selection
		Group grpFontdisplay= new Group(entryTable, SWT.NONE);
		grpFontdisplay.setText(Messages.getString("ViewEditor.FontDisplay")); //$NON-NLS-1$
		grpFontdisplay.setLayoutData(		
				new GridData(
				GridData.GRAB_HORIZONTAL| 
				GridData.HORIZONTAL_ALIGN_FILL) );
		GridLayout layoutFont= new GridLayout();
		layoutFont.marginHeight=10;
		grpFontdisplay.setLayout(layoutFont);
		
		//set up the check buttons
		butPreview = new Button(grpFontdisplay, SWT.CHECK);
		butPreview.setSelection(options.ShowFontBoxWYSIWYG);
		butPreview.setText(Messages.getString("ViewEditor.Preview")); //$NON-NLS-1$
		butDispLast5 = new Button(grpFontdisplay, SWT.CHECK);
		butDispLast5.setSelection(options.History);
		butDispLast5.setText(Messages.getString("ViewEditor.DisplayLast")); //$NON-NLS-1$
		butSingleLineTab = new Button(grpFontdisplay, SWT.CHECK);
		butSingleLineTab.setSelection(options.SingleLineTab);
		butSingleLineTab.setText(Messages.getString("ViewEditor.DisplayText")); //$NON-NLS-1$

		//3D display settings
		Group group= new Group(entryTable, SWT.NONE);
		group.setText(Messages.getString("ViewEditor.3DDisplay")); //$NON-NLS-1$
        group.setLayoutData(	
				new GridData(
						GridData.GRAB_HORIZONTAL | 
						GridData.HORIZONTAL_ALIGN_FILL	)	);				
		GridLayout layout3D= new GridLayout();
		layout3D.marginHeight=10;
		layout3D.marginRight=60;
		group.setLayout(layout3D);	
		butRefresh3D = new Button(group, SWT.CHECK);
		butRefresh3D.setSelection(options.ShowFull);
		butRefresh3D.setText(Messages.getString("ViewEditor.Refresh3D")); //$NON-NLS-1$

		//Mouse setting
        Group grpMouseSetting= new Group(entryTable, SWT.NONE);
        grpMouseSetting.setText(Messages.getString("ViewEditor.MouseSettings")); //$NON-NLS-1$
        grpMouseSetting.setLayoutData(	
				new GridData(
						GridData.GRAB_HORIZONTAL | 
						GridData.HORIZONTAL_ALIGN_FILL) );	
		GridLayout layoutMouse= new GridLayout();
		layoutMouse.marginHeight=10;
		grpMouseSetting.setLayout(layoutMouse);	
		Label labelMousePosition = new Label(grpMouseSetting, SWT.NONE);
		labelMousePosition.setText(Messages.getString("ViewEditor.MousePosition")); //$NON-NLS-1$
		//the first combo-box
		comboMousePositioning =new Combo(grpMouseSetting, SWT.BORDER | SWT.READ_ONLY);
		comboMousePositioning.setBackground(	Display.getCurrent(). getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		comboMousePositioning.setItems(new String[]{
				Messages.getString("ViewEditor.DefaultButton"),  //$NON-NLS-1$
				Messages.getString("ViewEditor.DialogCenter"), //$NON-NLS-1$
				Messages.getString("ViewEditor.NoAutomatic") //$NON-NLS-1$
		});
		// The stored number is used directly as the item position, so the item order above defines
		// which label each number means; a value outside 0 to 2 leaves nothing selected.
		comboMousePositioning.select(options.MousePositioning);
		comboMousePositioning.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		Label labelMiddleMouse = new Label(grpMouseSetting, SWT.NONE);
		labelMiddleMouse.setText(Messages.getString("ViewEditor.MiddleMouseBehavior")); //$NON-NLS-1$
		//the second combo-box
		comboMiddleMouseButton =new Combo(grpMouseSetting, SWT.BORDER | SWT.READ_ONLY);
		comboMiddleMouseButton.setBackground(	Display.getCurrent(). getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		comboMiddleMouseButton.setItems(new String[]{
				Messages.getString("ViewEditor.NoFunc"),  //$NON-NLS-1$
				Messages.getString("ViewEditor.AutoScroll"), //$NON-NLS-1$
				Messages.getString("ViewEditor.PasteClipboard") //$NON-NLS-1$
		});
		// Same mapping as the positioning combo: the stored number picks the item by position.
		comboMiddleMouseButton.select(options.MiddleMouseButton);
		comboMiddleMouseButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		
		// The size is computed here, after all three groups are added, so that the preferred size
		// includes every group.
		entryTable.setSize(entryTable.computeSize(SWT.DEFAULT,SWT.DEFAULT));
		parent.pack();
		return scrolledComposite;
	}
	/**
	 * Called by the workbench before the page contents are created; sets the description and
	 * creates the settings writer used by performOk.
	 */
	public void init(IWorkbench workbench) {
		setDescription(Messages.getString("ViewEditor.Description")); //$NON-NLS-1$
		mConfigSettings = new SODCConfigSettings();

	}
	/**
	 * Opens an updatable view on /org.openoffice.Office.Common, reads the four settings that the
	 * office has by relative path and disposes the view; writes go through mConfigSettings instead.
	 * SingleLineTab and ShowFull are not in the office configuration and keep false. The casts
	 * require the values to arrive as Boolean or Short.
	 */
	protected Options readConfiguration() throws com.sun.star.uno.Exception {
		// Assigned to the field before any UNO call, so a failure below still leaves a non-null
		// snapshot for initControls.
		options = new Options();
		String cOptionsPath = "/org.openoffice.Office.Common"; //$NON-NLS-1$
		SODCViewRoot			xRoot = new SODCViewRoot();
		Object xViewRoot = xRoot.createUpdatableView(cOptionsPath);
		xHierarchicalProperties = (XHierarchicalPropertySet)UnoRuntime.queryInterface(XHierarchicalPropertySet.class, xViewRoot);
	
		// Paths here are relative to /org.openoffice.Office.Common and lack the leading View/
		// segment that the names written in getDiffPreference carry; ApplyChanges receives those
		// names as they are.
		Object aObject = xHierarchicalProperties.getHierarchicalPropertyValue("Font/View/ShowFontBoxWYSIWYG"); //$NON-NLS-1$
		options.ShowFontBoxWYSIWYG = ((Boolean)aObject).booleanValue();
		aObject = xHierarchicalProperties.getHierarchicalPropertyValue("Font/View/History"); //$NON-NLS-1$
		options.History = ((Boolean)aObject).booleanValue();
		aObject = xHierarchicalProperties.getHierarchicalPropertyValue("View/Dialog/MiddleMouseButton"); //$NON-NLS-1$
		options.MiddleMouseButton = ((java.lang.Short)aObject).intValue();
		aObject = xHierarchicalProperties.getHierarchicalPropertyValue("View/Dialog/MousePositioning"); //$NON-NLS-1$
		options.MousePositioning = ((java.lang.Short)aObject).intValue();
	
		((com.sun.star.lang.XComponent)UnoRuntime.queryInterface(com.sun.star.lang.XComponent.class, xViewRoot)).dispose();

		return options;
	}
	
	/**
	 * A null from getDiffPreference means no widget differs from the snapshot, and ApplyChanges is
	 * skipped; super.performOk runs either way and its result is returned.
	 */
	public boolean performOk() {
		PropertyValue[] pPropertyValues = getDiffPreference();
		if (pPropertyValues != null) {
			mConfigSettings.ApplyChanges(pPropertyValues);
		}
		return super.performOk();
	}
	
	/**
	 * Reads the store's default values, not its current ones; a key with no registered default
	 * yields false or 0, which unticks the box or selects the first combo item. Only the widgets
	 * change, and options keeps its values, so a later performOk writes whatever now differs from
	 * the snapshot.
	 */
	protected void performDefaults() {
		IPreferenceStore store= SuperODCPlugin.getInstance().getPreferenceStore();
		boolean value= store.getDefaultBoolean(SuperODCPreference.VIEW_PREVIEW);
		butPreview.setSelection(value);
		value= store.getDefaultBoolean(SuperODCPreference.VIEW_DISPLAY);
		butDispLast5.setSelection(value);
		value= store.getDefaultBoolean(SuperODCPreference.VIEW_SINGLE_LINE);
		butSingleLineTab.setSelection(value);
		value= store.getDefaultBoolean(SuperODCPreference.VIEW_REFRESH3D);
		butRefresh3D.setSelection(value);
		int idx=store.getDefaultInt(SuperODCPreference.VIEW_MOUSE_MIDDLEBUTTON);
		comboMiddleMouseButton.select(idx);
		idx=store.getDefaultInt(SuperODCPreference.VIEW_MOUSE_POSITION);
		comboMousePositioning.select(idx);
		super.performDefaults();
	}
	
	
	protected void defaultGridConfiguration() throws com.sun.star.uno.Exception {
		
	}
		
	/**
	 * Compare the difference in Dialog
	 * @return PropertyValue
	 */
	private PropertyValue[] getDiffPreference() {
		// Builds one PropertyValue for each setting whose widget differs from the snapshot, named
		// with the option-name fields. Example: MousePositioning is read as 1 and the user picks
		// the third item, so indexOf returns 2, 1 differs from 2, and an entry named
		// "View/View/Dialog/MousePositioning" with Integer 2 is added.
		ArrayList list = new ArrayList();
		PropertyValue pPropertyValue = null;
		if (options.ShowFontBoxWYSIWYG != butPreview.getSelection()) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aShowFontBoxWYSIWYG;
			pPropertyValue.Value= (butPreview.getSelection()) ? new Boolean(true) : new Boolean(false);
			list.add(pPropertyValue);
		}
		if (options.History != butDispLast5.getSelection()) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aHistory;
			pPropertyValue.Value=(butDispLast5.getSelection())  ? new Boolean(true) : new Boolean(false);
			list.add(pPropertyValue);
		}
		// SingleLineTab and ShowFull start as false in the snapshot, so these two entries are
		// produced exactly when their boxes are ticked, and each is then written as true.
		if (options.SingleLineTab!= butSingleLineTab.getSelection()) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aSingleLineTab;
			pPropertyValue.Value=(butSingleLineTab.getSelection()) ? new Boolean(true) : new Boolean(false);
			list.add(pPropertyValue);
		}
		if (options.ShowFull != butRefresh3D.getSelection()) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aShowFull;
			pPropertyValue.Value=(butRefresh3D.getSelection()) ? new Boolean(true) : new Boolean(false);
			list.add(pPropertyValue);
		}
		// The position is recovered from the text shown: indexOf gives the first item with that
		// text, or -1 when none matches. The value goes out as an Integer, although it was read as
		// a Short.
		if (options.MiddleMouseButton != comboMiddleMouseButton.indexOf(comboMiddleMouseButton.getText())) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aMiddleMouseButton;
			pPropertyValue.Value = new Integer(comboMiddleMouseButton.indexOf(comboMiddleMouseButton.getText()));
			list.add(pPropertyValue);
		}
		if (options.MousePositioning != comboMousePositioning.indexOf(comboMousePositioning.getText())) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aMousePositioning;
			pPropertyValue.Value = new Integer(comboMousePositioning.indexOf(comboMousePositioning.getText()));
			list.add(pPropertyValue);
		}
		
		// Returning null rather than an empty array is what tells performOk to skip ApplyChanges.
		if (list.size() == 0) {
			return null;
		}
	
		PropertyValue[] pPropertyValues = new PropertyValue[list.size()];
		// A raw ArrayList's toArray yields Object[], which cannot be cast to PropertyValue[], so
		// the elements are copied into a typed array of the same length.
		System.arraycopy(list.toArray(), 0, pPropertyValues, 0, pPropertyValues.length);
		return pPropertyValues;
	}
	
	/**
	 * Opens the workbench help system's general view, with no topic specific to this page.
	 */
	public void performHelp() {
		PlatformUI.getWorkbench().getHelpSystem().displayHelp();
	}
}
