/*
 * Shows a JFace dialog for editing the colors of twelve chart data series, stored under the office
 * configuration node /org.openoffice.Office.Chart/. When the dialog area is built,
 * readConfiguration reads the series colors through a UNO hierarchical property set and adds one
 * table row per series. Each row carries a color swatch image and, as item data, the color's long
 * value. Selecting a row moves the ColorChooser to that color's index. Picking in the chooser
 * fires the index change listener, which repaints the selected row and stores the new long.
 * Restore Default refills all rows from a config message, and OK writes the twelve row values back
 * through SODCConfigSettings before closing.
 */
package com.ibm.productivity.tools.preferences.utils;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.preferences.SODCConfigSettings;
import com.ibm.productivity.tools.core.preferences.SODCViewRoot;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.preferences.Messages;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XHierarchicalPropertySet;
import com.sun.star.lang.XComponent;
import com.sun.star.uno.UnoRuntime;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * This class implements the chart color dialog in options tree.
 * It inherits from Eclipse Dialog Class and overide its APIs
 * 
 * @see org.eclipse.jface.dialogs.Dialog
 * 
 */
public class ChartColorDialog extends Dialog {
	/**
	 * Used only to trace UNO exceptions from restore-default and OK, and only when trace events
	 * are enabled.
	 */
	private static final ILogger logger = LoggerAdvisor
			.getLogger(ChartColorDialog.class);

	private Table chartColorTable;

	/**
	 * The twelve rows created by readConfiguration, in series order; readDefaultConfiguration
	 * indexes into it directly, so it needs readConfiguration to have succeeded.
	 */
	private TableItem[] chartColorList;

	/**
	 * The chooser works with an index into SODCColorTable, while rows store the color's long
	 * value, so every handoff converts through getIndexbyLong or indexToLong.
	 */
	private ColorChooser colorTable;

	private Label clrName;

	/**
	 * Holds the twelve color longs last read, from the configuration or from the defaults message.
	 */
	private long[] values;

	/**
	 * Read as one array-valued property; when writing, it names the count entry and, with 0 to 11
	 * appended, each color entry.
	 */
	private String chartSeries = "DefaultColor/Series";

	/**
	 * Message name sent to SODCConfigSettings to obtain the default series colors.
	 */
	private String GetDefaultChartColorSeries = "SODCConfig::GetDefaultChartColorSeries";

	private SODCConfigSettings mConfigSettings;

	/**
	 * Id of the restore-default button, checked in buttonPressed, setButtonLayoutData and the tab
	 * listener.
	 */
	protected static final int APPLY_ID = 1025;

	public ChartColorDialog(Shell parentShell) {
		super(parentShell);
	}

	/**
	 * Configures the shell.
	 * 
	 * @param shell
	 *            the shell.
	 */
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.getString("ChartColorDialog.DialogTitle"));
	}

	/**
	 * Create contents of the dialog. This will be the body of the dialog. This
	 * dialog should display a table with list of 12 chart items on left side
	 * and a color chooser to pick the color for each of these items on the
	 * right.
	 * 
	 * @param parent
	 * @return Control the parent control
	 */
	protected Control createDialogArea(Composite parent) {

		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayout(new FormLayout());

		// Created here so that okPressed and applyPressed, which run only after the dialog area
		// exists, have a settings object to use.
		mConfigSettings = new SODCConfigSettings();

		// Keeps the selected row and the name label in step with the chooser; it changes the row
		// only when exactly one row is selected.
		IndexChangeListener indexChangeListener = new IndexChangeListener() {
			public void changeIndex(String propertyName, int value) {
				clrName.setText(SODCColorTable.getColorTable().getNameByIndex(
						value));
				chartColorTable.getSelectionCount();
				if (chartColorTable.getSelection().length == 1) {
					TableItem current = chartColorTable.getSelection()[0];
					// SWT images are not freed when replaced by setImage, so the old swatch is
					// disposed before a new one is made.
					current.getImage().dispose();
					Image image = new Image(null, 20, 10);
					GC gc = new GC(image);
					gc.setBackground(SODCColorTable.getColorTable()
							.getColorByIndex(value));
					gc.fillRectangle(0, 0, 20, 20);
					gc.dispose();
					current.setImage(image);
					// Row data stays a long color value rather than a chooser index, because
					// setConfiguration writes it unchanged.
					current.setData(new Long(SODCColorTable.getColorTable()
							.indexToLong(value)));
				}
			}
		};

		Label title = new Label(container, SWT.NONE);
		FormData formData = new FormData();
		// Numerator 0 measures from the top or left edge and 100 from the bottom or right edge, so
		// the title sits 5 pixels from the left and 37 pixels in from the right.
		formData.bottom = new FormAttachment(0, 53);
		formData.right = new FormAttachment(100, -37);
		formData.top = new FormAttachment(0, 0);
		formData.left = new FormAttachment(0, 5);
		title.setLayoutData(formData);
		title.setText(Messages.getString("ChartColorDialog.DialogDescription")); //$NON-NLS-1$

		chartColorTable = new Table(container, SWT.SINGLE | SWT.BORDER
				| SWT.FULL_SELECTION);
		FormData formData1 = new FormData();
		formData1.bottom = new FormAttachment(0, 260);
		formData1.right = new FormAttachment(0, 125);
		// 1024 is SWT.BOTTOM and 16384 is SWT.LEFT, so the table starts 5 pixels below the title's
		// bottom and lines up with its left edge.
		formData1.top = new FormAttachment(title, 5, 1024);
		formData1.left = new FormAttachment(title, 0, 16384);
		chartColorTable.setLayoutData(formData1);
		chartColorTable.setLinesVisible(false);
		chartColorTable.setHeaderVisible(false);
		chartColorTable.setSelection(0);
		try {
			// On a UNO failure the stack trace is printed and the dialog still opens with an empty
			// table.
			readConfiguration();
		} catch (com.sun.star.uno.Exception e1) {
			e1.printStackTrace();
		}
		chartColorTable.setSelection(0);
		chartColorTable.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
			}
		});
		chartColorTable.addSelectionListener(new SelectionListener() {
			// Converts the row's stored long back to a chooser index, then moves the chooser and
			// relabels the color name.
			public void widgetSelected(SelectionEvent event) {
				TableItem[] selection = chartColorTable.getSelection();
				if (selection.length == 1) {
					TableItem currentSelection = selection[0];
					int index = 0;
					index = SODCColorTable.getColorTable().getIndexbyLong(
							(Long) currentSelection.getData());
					colorTable.setSelection(index);
					colorTable.redraw();
					clrName.setText(SODCColorTable.getColorTable()
							.getNameByIndex(index));
				}
			}

			public void widgetDefaultSelected(SelectionEvent event) {

			}
		});

		Composite compositeOut = new Composite(container, SWT.BORDER);
		FormData formData_2 = new FormData();
		// 131072 is SWT.RIGHT: the chooser frame starts 50 pixels right of the table, ends 10
		// pixels inside the title's right edge, and stops 20 pixels above the table's bottom.
		formData_2.bottom = new FormAttachment(chartColorTable, -20, 1024);
		formData_2.right = new FormAttachment(title, -10, 131072);
		formData_2.top = new FormAttachment(title, 5, 1024);
		formData_2.left = new FormAttachment(chartColorTable, 50, 131072);
		compositeOut.setLayoutData(formData_2);
		compositeOut.setLayout(new FormLayout());

		colorTable = new ColorChooser(compositeOut, SWT.BORDER);
		// This uses the selected row. Only the setSelection(0) after readConfiguration provides
		// one. If reading failed, the table is empty and the first chooser color is shown.
		int index = 0;
		if (chartColorTable.getSelectionCount() == 1)
			index = SODCColorTable.getColorTable().getIndexbyLong(
					(Long) chartColorTable.getSelection()[0].getData());
		SODCColorTable.getColorTable().getNameByIndex(index);
		colorTable.setSelection(index);
		colorTable.redraw();
		// The listener is attached only after the chooser has its initial selection.
		colorTable.setIndexChangeListener(indexChangeListener);

		clrName = new Label(container, SWT.CENTER | SWT.BORDER);
		FormData formData_1 = new FormData();
		formData_1.bottom = new FormAttachment(100, -5);
		formData_1.right = new FormAttachment(compositeOut, 0, 131072);
		formData_1.top = new FormAttachment(compositeOut, 5, 1024);
		formData_1.left = new FormAttachment(compositeOut, 0, 16384);
		clrName.setLayoutData(formData_1);
		clrName.setText(SODCColorTable.getColorTable()
				.getNameByIndex(index));

		// Shift+Tab moves focus back to the table, and any other Tab goes to the restore-default
		// button; the mask is compared exactly, so Shift held with another modifier takes the
		// second path.
		colorTable.addTabKeyListener(new Listener() {
			public void handleEvent(Event e) {
				if (e.keyCode == SWT.TAB) {
					if (e.stateMask == SWT.SHIFT)
						chartColorTable.forceFocus();
					else
						getButton(APPLY_ID).forceFocus();
				}
			}
		});
		return area;
	}

	/**
	 * capture the restore default button click event listener action. This
	 * reloads the default chart colors into the table.
	 */
	protected void applyPressed() {
		try {
			// Only the table is refreshed; nothing is written until OK.
			readDefaultConfiguration();
		} catch (com.sun.star.uno.Exception e) {
			if (logger.isTraceEventEnabled())
				logger
						.traceEvent(this, "applyPressed",
								"Exception", e);
		}
	}

	/**
	 * capture the ok button click event listener action.
	 */
	protected void okPressed() {
		//		apply modified data
		try {
			// If writing fails, the error is only traced and the dialog still closes.
			setConfiguration();
		} catch (com.sun.star.uno.Exception e) {
			if (logger.isTraceEventEnabled())
				logger.traceEvent(this, "okPressed", "Exception",
						e);
		}
		super.okPressed();
	}

	/**
	 * Notifies that the button with the given id has been pressed.
	 * 
	 * @param buttonId
	 *            the id of the button that was pressed (see
	 *            <code>IDialogConstants.*_ID</code> constants)
	 */
	protected void buttonPressed(int buttonId) {
		// JFace's buttonPressed acts only on the OK and Cancel ids, so restore-default runs here
		// and leaves the dialog open.
		if (buttonId == APPLY_ID) {
			applyPressed();
		}
		super.buttonPressed(buttonId);
	}

	/**
	 * Returns the button bar control.
	 * 
	 * @param parent Control
	 * @return result the composite
	 */
	protected Control createButtonBar(Composite parent) {
		// JFace createButton adds a column to its parent's GridLayout, so comp1 holds
		// restore-default alone and comp2 ends up with OK and Cancel in two equal columns.
		Composite comp1 = new Composite(parent, SWT.NONE);
		GridData layoutData1 = new GridData(GridData.HORIZONTAL_ALIGN_END);
		comp1.setLayoutData(layoutData1);
		GridLayout layout1 = new GridLayout();
		layout1.makeColumnsEqualWidth = true;
		layout1.marginWidth = 54;
		comp1.setLayout(layout1);
		super.createButton(comp1, APPLY_ID, Messages
				.getString("ApplyDialog.RestoreDefault"), false);

		Composite comp2 = new Composite(parent, SWT.NONE);
		GridData layoutData2 = new GridData(GridData.HORIZONTAL_ALIGN_END);
		comp2.setLayoutData(layoutData2);
		GridLayout layout2 = new GridLayout();
		layout2.marginWidth = 51;
		comp2.setLayout(layout2);
		super.createButton(comp2, IDialogConstants.OK_ID, Messages
				.getString("ApplyDialog.OK"), true);

		super.createButton(comp2, IDialogConstants.CANCEL_ID, Messages
				.getString("ApplyDialog.Cancel"), false);

		// The caller's composite is returned rather than either new composite.
		return parent;
	}

	/**
	 * Configure the layout data of the button.
	 */
	protected void setButtonLayoutData(Button button) {
		final GridData data = new GridData(GridData.HORIZONTAL_ALIGN_END);
		// createButton stores the button id as an Integer in the button data; restore-default
		// spans two columns with no width hint, while OK and Cancel get a 120 pixel hint.
		if (((Integer) button.getData()).intValue() == APPLY_ID) {
			data.horizontalSpan = 2;
		} else {
			data.widthHint = 120;
			data.horizontalSpan = 1;
		}
		button.setLayoutData(data);
	}

	/**
	 * Add a color item onto table area dynamically
	 * 
	 * @param index
	 *            Table item
	 * @param color
	 *            new color
	 */
	protected TableItem newColorListItem(int index, Color color) {
		Image image = new Image(null, 20, 10);
		GC gc = new GC(image);
		gc.setBackground(color);
		gc.fillRectangle(0, 0, 20, 10);
		gc.dispose();

		// The row is inserted at position index, so rows must be created in order from 0 upward;
		// its text is the DataSeries message followed by the 1-based number, for example index 0
		// gives suffix 1.
		TableItem item = new TableItem(chartColorTable, SWT.NONE, index);
		int num = index + 1;
		item.setImage(image);
		item.setText(Messages
				.getString("ChartColorDialog.DataSeries") + num); //$NON-NLS-1$
		long i = 0;
		String name = null;
		// The swatch color is also kept as a long in the row data, which selection handling and
		// setConfiguration later read.
		i = SODCColorTable.getColorTable().ColorToLong(color);
		item.setData(new Long(i));
		return item;
	}

	/**
	 * Read data from configuration file and display on table
	 * 
	 * @throws com.sun.star.uno.Exception
	 *             propagate com.sun.star.uno.Exception
	 * 
	 */

	protected void readConfiguration() throws com.sun.star.uno.Exception {
		final String cOptionsPath = "/org.openoffice.Office.Chart/"; //$NON-NLS-1$

		SODCViewRoot xRoot = new SODCViewRoot();
		Object xViewRoot = xRoot.createUpdatableView(cOptionsPath);

		XHierarchicalPropertySet xHierarchicalProperties = (XHierarchicalPropertySet) UnoRuntime
				.queryInterface(XHierarchicalPropertySet.class, xViewRoot);
		// The property is cast to long[], and the loop reads entries 0 to 11, so at least twelve
		// entries are needed.
		Object value = xHierarchicalProperties
				.getHierarchicalPropertyValue(chartSeries);
		values = new long[12];
		values = (long[]) value;
		chartColorList = new TableItem[12];
		for (int i = 0; i < 12; i++) {
			chartColorList[i] = newColorListItem(i, SODCColorTable
					.getColorTable().longToColor(values[i]));
		}
		XComponent xComponent = (XComponent) UnoRuntime.queryInterface(
				XComponent.class, xViewRoot);
		// The view is disposed only after all rows are built from the values.
		xComponent.dispose();
	}

	/**
	 * Write data onto configuration file
	 * 
	 * @throws com.sun.star.uno.Exception
	 *             propagate com.sun.star.uno.Exception
	 * 
	 */
	protected void setConfiguration() throws com.sun.star.uno.Exception {
		final String cOptionsPath = "/org.openoffice.Office.Chart/"; //$NON-NLS-1$

		SODCViewRoot xRoot = new SODCViewRoot();
		Object xViewRoot = xRoot.createUpdatableView(cOptionsPath);

		XHierarchicalPropertySet xHierarchicalProperties = (XHierarchicalPropertySet) UnoRuntime
				.queryInterface(XHierarchicalPropertySet.class, xViewRoot);

		// Entry 0 carries the count 12 under chartSeries; entries 1 to 12 carry the row colors.
		// For example, row 3 goes into slot 4, named DefaultColor/Series3.
		PropertyValue[] pPropertyValues = new PropertyValue[13];
		pPropertyValues[0] = new PropertyValue();
		pPropertyValues[0].Name = chartSeries;
		pPropertyValues[0].Value = new Long(12);

		for (int i = 0; i < 12; i++) {
			// Colors come from the table rows rather than the values array, so edits made with the
			// chooser are the ones saved.
			long colorIndex = (Long) chartColorTable.getItem(i).getData();
			pPropertyValues[i + 1] = new PropertyValue();
			pPropertyValues[i + 1].Name = chartSeries + Integer.toString(i);
			pPropertyValues[i + 1].Value = new Long(colorIndex);
		}
		// The write happens through ApplyChanges; the view opened above is only created and then
		// disposed.
		mConfigSettings.ApplyChanges(pPropertyValues);

		XComponent xComponent = (XComponent) UnoRuntime.queryInterface(
				XComponent.class, xViewRoot);
		xComponent.dispose();
	}

	/**
	 * Read the default chart colors and display them on table
	 * 
	 * @throws com.sun.star.uno.Exception
	 *             propagate com.sun.star.uno.Exception
	 * 
	 */

	protected void readDefaultConfiguration() throws com.sun.star.uno.Exception {
		values = new long[12];
		PropertyValue[] propList = new PropertyValue[0];
		// The message is sent with an empty property list, and the reply must hold at least twelve
		// entries.
		propList = mConfigSettings.sendConfigMsgWithFeedback(
				GetDefaultChartColorSeries, propList);
		for (int i = 0; i < 12; i++) {
			// Each Value's string form is parsed as a decimal long; a non-numeric value throws
			// NumberFormatException.
			values[i] = new Long(propList[i].Value.toString());
		}

		for (int i = 0; i < 12; i++) {
			// Rows are updated in place rather than recreated, so their order and text stay the
			// same.
			chartColorList[i].getImage().dispose();
			Image image = new Image(null, 20, 10);
			GC gc = new GC(image);
			gc.setBackground(SODCColorTable.getColorTable().longToColor(
					values[i]));
			gc.fillRectangle(0, 0, 20, 20);
			gc.dispose();
			chartColorList[i].setImage(image);
			chartColorList[i].setData(new Long(values[i]));
		}
		// Resynchronises the chooser and the name label with the selected row, so they show the
		// restored default rather than the previous color.
		TableItem[] selection = chartColorTable.getSelection();
		if (selection.length == 1) {
			TableItem currentSelection = selection[0];
			int index = 0;
			index = SODCColorTable.getColorTable().getIndexbyLong(
					(Long) currentSelection.getData());
			colorTable.setSelection(index);
			colorTable.redraw();
			clrName.setText(SODCColorTable.getColorTable()
					.getNameByIndex(index));
		}
	}

}
