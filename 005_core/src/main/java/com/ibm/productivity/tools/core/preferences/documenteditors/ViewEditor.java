/*
 * Provides an Eclipse preference page that shows and edits six office-suite view settings: three
 * font display switches, a 3D refresh switch and two mouse behaviour choices. init creates the
 * SODCConfigSettings used later; createContents builds the widgets and, before filling them, calls
 * readConfiguration, which opens an updatable view of /org.openoffice.Office.Common, copies the
 * six values into an Options snapshot and disposes the view. performOk compares the widgets
 * against that snapshot and passes only changed entries, as PropertyValue name/value pairs, to
 * ApplyChanges. performDefaults only resets the widgets, from defaults kept in the plugin
 * preference store.
 */
package com.ibm.productivity.tools.core.preferences.documenteditors;

import com.ibm.productivity.tools.preferences.Messages;
import com.ibm.productivity.tools.core.SuperODCControl;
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
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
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
 * The widget fields and options are assigned only while createContents runs, so performOk and
 * performDefaults rely on it having run first.
 */
public class ViewEditor extends PreferencePage implements IWorkbenchPreferencePage {

	private static final ILogger logger = LoggerAdvisor.getLogger(ViewEditor.class);

	private SuperODCControl control = null;
	/**
	 * Snapshot of the values as readConfiguration last read them; getDiffPreference compares the
	 * widget state against it to decide what to write.
	 */
	private Options options;
	/**
	 * Created in init; performOk hands it the changed values through ApplyChanges.
	 */
	private SODCConfigSettings mConfigSettings;
	// 字体显示部分 （显示字体预览；在下拉列表中显示最后使用的5次字体 ; 在单独一行中显示字体）
	private final String aShowFontBoxWYSIWYG = "View/Font/View/ShowFontBoxWYSIWYG";
	/**
	 * Each write key is the path readConfiguration reads, prefixed with "View/", e.g.
	 * "Font/View/History" is read and "View/Font/View/History" is written back.
	 */
	private final String aHistory = "View/Font/View/History";
	private final String aSingleLineTab = "View/View/Dialog/SingleLineTab";
	// 3D显示部分 （刷新）
	private final String aShowFull = "View/_3D_Engine/ShowFull";
	// 鼠标部分 （在焦点窗口鼠标滚轮时进行的操作;在焦点窗口鼠标的起始位置）
	private final String aMiddleMouseButton = "View/View/Dialog/MiddleMouseButton";
	private final String aMousePositioning = "View/View/Dialog/MousePositioning";
	// 控件
	private Button butPreview, butDispLast5, butSingleLineTab;
	private Button butRefresh3D;
	/**
	 * Both combos are READ_ONLY, so getText is always one of the items or empty, which lets
	 * getDiffPreference turn the text back into an index with indexOf.
	 */
	private Combo comboMiddleMouseButton, comboMousePositioning;

	private XHierarchicalPropertySet xHierarchicalProperties;
	private Object xViewRoot;

	@Override
	protected Control createContents(Composite parent) {
		// Delegates to initControls, whose ScrolledComposite becomes the page's control.
		return initControls(parent);
	}

	/**
	 * Builds the page and loads the current settings; readConfiguration has to run before the
	 * widgets are created because every setSelection and select call below reads from options.
	 */
	private Control initControls(Composite parent) {
		ScrolledComposite scrollpanel = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);

		GridData scrollpanellayData = new GridData(GridData.FILL_BOTH);
		scrollpanellayData.grabExcessHorizontalSpace = true;
		scrollpanel.setLayoutData(scrollpanellayData);
		scrollpanel.setLayout(new GridLayout());

		Composite composite = new Composite(scrollpanel, SWT.NONE);
		scrollpanel.setContent(composite);

		GridData compositelayData = new GridData(GridData.FILL_HORIZONTAL);
		compositelayData.grabExcessHorizontalSpace = true;
		composite.setLayoutData(compositelayData);
		GridLayout compositelayout = new GridLayout();
		compositelayout.verticalSpacing = 10;
		composite.setLayout(compositelayout);

		XHierarchicalPropertySet xHierarchicalProperties = null;
		try {
			this.readConfiguration();
		} catch (com.sun.star.uno.Exception e1) {
			// Only UNO exceptions are caught; since readConfiguration assigns a fresh Options
			// first, after such a failure any value not yet read shows as false or index 0 instead
			// of failing on null.
			if (logger.isTraceEventEnabled())
				logger.traceEvent(this, "initControls", "Exception",e1);
		}

		// 字体显示部分
		Group fontdisplay = new Group(composite, SWT.NONE);
		fontdisplay.setText(Messages.getString("ViewEditor.FontDisplay"));
		fontdisplay.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout containerLayout = new GridLayout();
		containerLayout.marginHeight = 10;
		fontdisplay.setLayout(containerLayout);

		butPreview = new Button(fontdisplay, SWT.CHECK);
		butPreview.setSelection(options.ShowFontBoxWYSIWYG);
		butPreview.setText(Messages.getString("ViewEditor.Preview"));

		butDispLast5 = new Button(fontdisplay, SWT.CHECK);
		butDispLast5.setSelection(options.History);
		butDispLast5.setText(Messages.getString("ViewEditor.DisplayLast"));

		butSingleLineTab = new Button(fontdisplay, SWT.CHECK);
		butSingleLineTab.setSelection(options.SingleLineTab);
		butSingleLineTab.setText(Messages.getString("ViewEditor.DisplayText"));

		// 3D显示设置部分
		Group display = new Group(composite, SWT.NONE);
		display.setText(Messages.getString("ViewEditor.3DDisplay"));
		display.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout displaylayout = new GridLayout();
		displaylayout.marginHeight = 10;
		displaylayout.marginRight = 60;
		display.setLayout(displaylayout);

		butRefresh3D = new Button(display, SWT.CHECK);
		butRefresh3D.setSelection(options.ShowFull);
		butRefresh3D.setText(Messages.getString("ViewEditor.Refresh3D"));

		// 鼠标设置部分
		Group mouse = new Group(composite, SWT.NONE);
		mouse.setText(Messages.getString("ViewEditor.MouseSettings"));
		mouse.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout mouselayout = new GridLayout();
		mouselayout.marginHeight = 10;
		mouse.setLayout(mouselayout);

		Label lblMousePos = new Label(mouse, SWT.NONE);
		lblMousePos.setText(Messages.getString("ViewEditor.MousePosition")); // 鼠标在焦点窗口的位置
		comboMousePositioning = new Combo(mouse, SWT.BORDER | SWT.READ_ONLY);
		comboMousePositioning.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		comboMousePositioning
				.setItems(new String[] { Messages.getString("ViewEditor.DefaultButton"), Messages.getString("ViewEditor.DialogCenter"),
						Messages.getString("ViewEditor.NoAutomatic") });

		// If the stored value lies outside 0..2, SWT ignores the call and the combo shows no
		// selection.
		comboMousePositioning.select(options.MousePositioning);
		comboMousePositioning.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));

		Label lblMiddleMouseButton = new Label(mouse, SWT.NONE);
		lblMiddleMouseButton.setText(Messages.getString("ViewEditor.MiddleMouseBehavior")); // 鼠标在焦点窗口的中间按钮行为
		comboMiddleMouseButton = new Combo(mouse, SWT.BORDER | SWT.READ_ONLY);
		comboMiddleMouseButton.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		comboMiddleMouseButton.setItems(new String[] { Messages.getString("ViewEditor.NoFunc"),
				Messages.getString("ViewEditor.AutoScroll"), Messages.getString("ViewEditor.PasteClipboard") });
		comboMiddleMouseButton.select(options.MiddleMouseButton);
		comboMiddleMouseButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));

		// 调整 composite 的大小
		Point pt = composite.computeSize(-1, -1);
		// Nothing here sets expand flags or a minimum size on the ScrolledComposite, so the
		// content must be given its preferred size explicitly; otherwise it stays 0x0 and nothing
		// is visible.
		composite.setSize(pt);

		parent.pack();
		return scrollpanel;
	}

	/**
	 * The workbench calls this before createContents; the settings object must exist before
	 * performOk uses it.
	 */
	public void init(IWorkbench workbench) {
		setDescription(Messages.getString("ViewEditor.Description"));
		mConfigSettings = new SODCConfigSettings();
	}

	/**
	 * Opens a temporary updatable view of the Common node, reads each value by a path relative to
	 * it, stores the results in a new Options also kept in the field, then disposes the view;
	 * initControls ignores the return value.
	 */
	protected Options readConfiguration() throws com.sun.star.uno.Exception {
		options = new Options();
		Object xViewRoot = (new SODCViewRoot()).createUpdatableView("/org.openoffice.Office.Common");
		xHierarchicalProperties = (XHierarchicalPropertySet) UnoRuntime.queryInterface(XHierarchicalPropertySet.class,
				xViewRoot);

		Object aShowFontBoxWYSIWYG = xHierarchicalProperties.getHierarchicalPropertyValue("Font/View/ShowFontBoxWYSIWYG");
		options.ShowFontBoxWYSIWYG = ((Boolean) aShowFontBoxWYSIWYG).booleanValue();

		Object aHistory = xHierarchicalProperties.getHierarchicalPropertyValue("Font/View/History");
		options.History = ((Boolean) aHistory).booleanValue();

		Object aSingleLineTab = xHierarchicalProperties.getHierarchicalPropertyValue("View/Dialog/SingleLineTab");
		options.SingleLineTab = ((Boolean) aSingleLineTab).booleanValue();

		Object aMiddleMouseButton = xHierarchicalProperties.getHierarchicalPropertyValue("View/Dialog/MiddleMouseButton");
		// The configuration returns both mouse settings as Short; they become int so they can be
		// passed straight to Combo.select as indexes.
		options.MiddleMouseButton = ((Short) aMiddleMouseButton).intValue();

		Object aMousePositioning = xHierarchicalProperties.getHierarchicalPropertyValue("View/Dialog/MousePositioning");
		options.MousePositioning = ((Short) aMousePositioning).intValue();

		Object aShowFull = xHierarchicalProperties.getHierarchicalPropertyValue("_3D_Engine/ShowFull");
		options.ShowFull = ((Boolean) aShowFull).booleanValue();

		// The view is disposed only after every value has been copied into options as a primitive,
		// so nothing in this class reads from it afterwards.
		XComponent xcomponent = (XComponent) UnoRuntime.queryInterface(XComponent.class, xViewRoot);
		xcomponent.dispose();
		return options;
	}

	public boolean performOk() {
		PropertyValue[] aValues = getDiffPreference();
		// A null result means no widget differs from the snapshot, so ApplyChanges is skipped;
		// super.performOk is still returned.
		if (aValues != null) {
			mConfigSettings.ApplyChanges(aValues);
		}
		return super.performOk();
	}

	/**
	 * Takes defaults from the plugin preference store under the SuperODCPreference VIEW_* keys,
	 * not from the office configuration; nothing is written until performOk, which then writes any
	 * widget that now differs from options.
	 */
	protected void performDefaults() {
		// 获取IPreferenceStore 并得到常用选项的默认值
		IPreferenceStore pStore = SuperODCPlugin.getInstance().getPreferenceStore();
		boolean bPreview = pStore.getDefaultBoolean(SuperODCPreference.VIEW_PREVIEW);
		butPreview.setSelection(bPreview);

		boolean bDispLast5 = pStore.getDefaultBoolean(SuperODCPreference.VIEW_DISPLAY);
		butDispLast5.setSelection(bDispLast5);

		boolean bSingLineTab = pStore.getDefaultBoolean(SuperODCPreference.VIEW_SINGLE_LINE);
		butSingleLineTab.setSelection(bSingLineTab);

		boolean bRefresh3D = pStore.getDefaultBoolean(SuperODCPreference.VIEW_REFRESH3D);
		butRefresh3D.setSelection(bRefresh3D);

		int defaultMiddleMouseButton = pStore.getDefaultInt(SuperODCPreference.VIEW_MOUSE_MIDDLEBUTTON);
		comboMiddleMouseButton.select(defaultMiddleMouseButton);

		int defaultMousePosition = pStore.getDefaultInt(SuperODCPreference.VIEW_MOUSE_POSITION);
		comboMousePositioning.select(defaultMousePosition);

		// 调用父类的 performDefaults()方法
		super.performDefaults();
	}

	protected void defaultGridConfiguration() throws com.sun.star.uno.Exception {
	}

	/**
	 * Builds one PropertyValue per changed setting, named by the write key and holding the
	 * widget's current value: if only the preview box went from true to false, the result is a
	 * single entry with Name "View/Font/View/ShowFontBoxWYSIWYG" and Value false.
	 */
	private PropertyValue[] getDiffPreference() {
		ArrayList<PropertyValue> aNodes = new ArrayList<PropertyValue>();
		PropertyValue aValue = null;
		boolean bValue = false;

		// 存储是否改变
		if (options.ShowFontBoxWYSIWYG != butPreview.getSelection()) {
			aValue = new PropertyValue();
			aValue.Name = aShowFontBoxWYSIWYG;
			aValue.Value = (Object) new Boolean(butPreview.getSelection());
			aNodes.add(aValue);
		}

		if (options.History != butDispLast5.getSelection()) {
			aValue = new PropertyValue();
			aValue.Name = aHistory;
			aValue.Value = (Object) new Boolean(butDispLast5.getSelection());
			aNodes.add(aValue);
		}

		if (options.SingleLineTab != butSingleLineTab.getSelection()) {
			aValue = new PropertyValue();
			aValue.Name = aSingleLineTab;
			aValue.Value = (Object) new Boolean(butSingleLineTab.getSelection());
			aNodes.add(aValue);
		}

		if (options.ShowFull != butRefresh3D.getSelection()) {
			aValue = new PropertyValue();
			aValue.Name = aShowFull;
			aValue.Value = (Object) new Boolean(butRefresh3D.getSelection());
			aNodes.add(aValue);
		}

		// The index is recovered from the selected text: choosing the second item gives indexOf 1,
		// and if options held 0, an entry with Integer 1 is added.
		if (options.MiddleMouseButton != comboMiddleMouseButton.indexOf(comboMiddleMouseButton.getText())) {
			aValue = new PropertyValue();
			aValue.Name = aMiddleMouseButton;
			aValue.Value = (Object) new Integer(comboMiddleMouseButton.indexOf(comboMiddleMouseButton.getText()));
			aNodes.add(aValue);
		}

		if (options.MousePositioning != comboMousePositioning.indexOf(comboMousePositioning.getText())) {
			aValue = new PropertyValue();
			aValue.Name = aMousePositioning;
			aValue.Value = (Object) new Integer(comboMousePositioning.indexOf(comboMousePositioning.getText()));
			aNodes.add(aValue);
		}

		// performOk checks for null, not for an empty array, to skip ApplyChanges.
		if (aNodes.size() == 0)
			return null;

		PropertyValue[] aNodeValues = new PropertyValue[aNodes.size()];
		// toArray() returns Object[], so the elements are copied into a PropertyValue[] of the
		// same length; arraycopy checks each element's type at runtime.
		System.arraycopy(aNodes.toArray(), 0, aNodeValues, 0, aNodeValues.length);
		return aNodeValues;
	}

	/**
	 * Opens the workbench's general help display rather than a topic tied to this page.
	 */
	public void performHelp() {
		PlatformUI.getWorkbench().getHelpSystem().displayHelp();
	}

	/**
	 * Plain holder for the six values as read; the two ints are combo indexes, matching the item
	 * order set up in initControls.
	 */
	public static class Options {

		public boolean ShowFontBoxWYSIWYG;
		public boolean History;
		public boolean SingleLineTab;
		public boolean ShowFull;
		public int MiddleMouseButton;
		public int MousePositioning;
	}
}
