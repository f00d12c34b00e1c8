/*
 * Implements a workbench preference page for editing a shared table of named colors held by the
 * SODCColorTable singleton. Two selectors, the colorlist composite and the colortable chooser,
 * keep each other's selection in step through index-change listeners. A selection loads the
 * entry's name, fills both previews and writes its components into the R_C, G_M, B_Y and K fields
 * in RGB or CMYK form. Typed components go through validValue, which sets the page error state,
 * and valid ones repaint preview_2; the Add, Modify and Delete buttons then change the table.
 * performOk saves the table and stores the chooser selection and color model, which
 * readConfiguration reads back.
 */
package com.ibm.productivity.tools.preferences;

import com.ibm.productivity.tools.preferences.utils.ChartColorDialog;
import com.ibm.productivity.tools.preferences.utils.ColorChooser;
import com.ibm.productivity.tools.preferences.utils.ColorComposite;
import com.ibm.productivity.tools.preferences.utils.IndexChangeListener;
import com.ibm.productivity.tools.preferences.utils.SODCColorTable;
import com.sun.star.beans.XHierarchicalPropertySet;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.Accessible;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.accessibility.AccessibleListener;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.osgi.service.prefs.Preferences;

/**
 * Color Editor
 */
public class ColorEditor extends BasePreferencePage implements IWorkbenchPreferencePage {

	/**
	 * Page state loaded by readConfiguration and updated as the user selects entries or switches
	 * color model.
	 */
	public static class Options {
		/**
		 * Index into the color table of the current entry, where -1 means no entry is selected.
		 */
		public int ColorIndex;
		/**
		 * Selection index in the Option combo: 0 is RGB and 1 is CMYK, matching the order of the
		 * combo items.
		 */
		public int ColorModel;
	}

	/**
	 * The component fields hold blue, green and red in RGB mode, or yellow, magenta and cyan as
	 * percentages in CMYK mode. They are static, so every instance of the page sees the widgets
	 * made by the latest initControls call.
	 */
	private static Text B_Y;
	private static Text G_M;
	private static Text R_C;
	/**
	 * Black percentage, shown only in CMYK mode.
	 */
	private static Text K;
	private static Combo Option;
	/**
	 * Chooser whose getSelection is what Modify overwrites and what performOk stores.
	 */
	private static ColorChooser colortable;
	/**
	 * Delete looks up the entry to remove by this composite's text.
	 */
	private static ColorComposite colorlist;
	private static Text nametext;
	/**
	 * preview_1 shows the stored color of the selected entry, and preview_2 shows the color being
	 * edited. Add and Modify both take preview_2's background.
	 */
	private static CLabel preview_1;
	private static CLabel preview_2;
	private static Label label_R_C;
	private static Label label_G_M;
	private static Label label_B_Y;
	private static Label label_K;
	private static Button editButton;
	private static Button modifyButton;
	private static Button addButton;
	private static Button deleteButton;

	/**
	 * Latest text of each component field, with slots 0 to 3 for R_C, G_M, B_Y and K. validValue
	 * reads these slots, not the widgets.
	 */
	private String[] warnings;
	private MouseAdapter adapter;
	private Options options;
	private MouseTrackListener track1;
	private MouseAdapter adapter1;
	private MouseMoveListener moveListener1;
	private XHierarchicalPropertySet xHierarchicalProperties;
	private Object xViewRoot;
	private boolean isEnabled;

	/**
	 * true while all entered color values are valid
	 */
	private boolean isColorAllRight = true;

	/**
	 * Set true around programmatic setColor calls, so the field listeners skip validation and only
	 * clear the error state.
	 */
	private boolean isColorAutoChanged = false;

	@Override
	protected Control createContents(Composite parent) {
		// All widget creation happens in initControls.
		return initControls(parent);
	}

	/**
	 * Create ColorEditor's contents
	 * 
	 * @param shell
	 *            the shell that contains the contents
	 * @return a control with the page
	 */
	@SuppressWarnings("deprecation")
	private Control initControls(Composite shell) {
		// Removes the Restore Defaults and Apply buttons from the page.
		noDefaultAndApplyButton();
		// Must run before any widget is built, because options feeds the combo selection and the
		// button states. A failure is only printed; options is assigned on the first line of
		// readConfiguration, so it is not null afterwards.
		try {
			readConfiguration();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// One slot per component field: R_C, G_M, B_Y, K.
		warnings = new String[4];

		// Wraps the page so it can scroll when the dialog is smaller than the content; cp1 is
		// sized explicitly near the end of this method.
		ScrolledComposite scrolledComposite = new ScrolledComposite(shell, SWT.V_SCROLL | SWT.H_SCROLL);
		scrolledComposite.setLayout(new FormLayout());

		Composite cp1 = new Composite(scrolledComposite, SWT.NULL);
		scrolledComposite.setContent(cp1);
		cp1.setLayout(new FormLayout());

		Label label = new Label(cp1, SWT.NONE);
		FormData formData = new FormData();
		formData.top = new FormAttachment(0, 25);
		formData.left = new FormAttachment(0, 0);
		label.setLayoutData(formData);
		label.setText(Messages.getString("ColorEditor.Name"));

		nametext = new Text(cp1, SWT.BORDER);
		// Placeholder text from entry 0; the changeSelection call at the end of this method sets
		// the real selection.
		nametext.setText(SODCColorTable.getColorTable().getNameByIndex(0));
		// Add is enabled only when the name is non-empty and the last validation passed.
		nametext.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent event) {
				Text e = (Text) event.getSource();
				String name = e.getText();
				if (name != null && !name.equals("") && isColorAllRight) { //$NON-NLS-1$
					addButton.setEnabled(true);
				} else {
					addButton.setEnabled(false);
				}
			}
		});
		nametext.setTextLimit(250);

		Label label_2 = new Label(cp1, SWT.NONE);
		FormData formData1 = new FormData();
		formData1.top = new FormAttachment(label, 16, SWT.BOTTOM);
		formData1.left = new FormAttachment(label, 0, SWT.LEFT);
		label_2.setLayoutData(formData1);
		label_2.setText(Messages.getString("ColorEditor.Color"));

		colorlist = new ColorComposite(cp1, SWT.NONE);
		String colorstr = label_2.getText();
		// Builds the shortcut from the mnemonic, the character after '&'; for example "&Color"
		// gives "Alt+C". With no '&', indexOf returns -1 and the first character is used.
		String strShCkey = "Alt+" + colorstr.charAt(colorstr.indexOf("&") + 1); //$NON-NLS-1$ //$NON-NLS-2$
		colorlist.setAccessibleInfo(colorstr.replaceFirst("&", ""), strShCkey); //$NON-NLS-1$ //$NON-NLS-2$
		// Custom focus cycling: Shift+Tab goes back to the name field and Tab goes on to the
		// chooser. Only an exact SHIFT state mask counts as backwards.
		colorlist.addTabKeyListener(new Listener() {

			@Override
			public void handleEvent(Event e) {
				if (e.keyCode == SWT.TAB) {
					if (e.stateMask == SWT.SHIFT) {
						nametext.forceFocus();
					} else {
						colortable.forceFocus();
					}
				}
			}
		});
		// Selection in the list. On -1 it blanks the name, paints both previews black, clears the
		// fields, disables the combo and the entry buttons, and marks the color invalid. Otherwise
		// it loads the entry's name and color, mirrors the index into the chooser, and fills the
		// previews and fields.
		colorlist.setIndexChangeListener(new IndexChangeListener() {

			@Override
			public void changeIndex(String names, int index) {
				options.ColorIndex = index;
				if (index == -1) {
					nametext.setText(""); //$NON-NLS-1$
					preview_1.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
					preview_2.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
					// The flag keeps the fields' modify listeners from validating the blanks that
					// setColor writes.
					isColorAutoChanged = true;
					setColor(null);
					isColorAutoChanged = false;
					Option.setEnabled(false);
					deleteButton.setEnabled(false);
					editButton.setEnabled(false);
					modifyButton.setEnabled(false);
					isColorAllRight = false;
					return;
				}
				String name = SODCColorTable.getColorTable().getNameByIndex(index);
				Color color = SODCColorTable.getColorTable().getColorByIndex(index);
				nametext.setText(name);
				colortable.setSelection(index);
				preview_1.setBackground(color);
				preview_2.setBackground(color);
				isColorAutoChanged = true;
				setColor(color);
				isColorAutoChanged = false;
				addButton.setEnabled(true);
				deleteButton.setEnabled(true);
				editButton.setEnabled(true);
				modifyButton.setEnabled(true);
				// The Color from getColorByIndex is disposed once the widgets have been set from
				// it.
				if (color != null) {
					color.dispose();
					color = null;
				}
			}
		});
		FormData formData2 = new FormData();
		formData2.top = new FormAttachment(label_2, 0, SWT.TOP);
		formData2.left = new FormAttachment(label_2, 27, SWT.RIGHT);
		int width = colorlist.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
		// The list is at least 180 pixels wide; for example, a computed width of 150 becomes 180.
		formData2.width = width > 180 ? width : 180;
		colorlist.setLayoutData(formData2);

		FormData formData3 = new FormData();
		formData3.top = new FormAttachment(label, 0, SWT.TOP);
		formData3.left = new FormAttachment(colorlist, 0, SWT.LEFT);
		formData3.right = new FormAttachment(colorlist, 0, SWT.RIGHT);
		nametext.setLayoutData(formData3);

		// Aligned with the name row, to the right of the name field.
		preview_1 = new CLabel(cp1, SWT.NONE);
		preview_1.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
		FormData formData4 = new FormData();
		formData4.top = new FormAttachment(label, 0, SWT.TOP);
		formData4.left = new FormAttachment(nametext, 40, SWT.RIGHT);
		formData4.height = 45;
		formData4.width = 70;
		preview_1.setLayoutData(formData4);

		// Stacked under preview_1 with the same left and right edges.
		preview_2 = new CLabel(cp1, SWT.NONE);
		preview_2.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
		FormData formData5 = new FormData();
		formData5.right = new FormAttachment(preview_1, 0, SWT.RIGHT);
		formData5.top = new FormAttachment(preview_1, 5, SWT.BOTTOM);
		formData5.left = new FormAttachment(preview_1, 0, SWT.LEFT);
		formData5.height = 45;
		preview_2.setLayoutData(formData5);

		Label label_3 = new Label(cp1, SWT.LEFT);
		FormData formData6 = new FormData();
		formData6.top = new FormAttachment(colorlist, 10, SWT.BOTTOM);
		formData6.left = new FormAttachment(nametext, 0, SWT.LEFT);
		label_3.setLayoutData(formData6);
		label_3.setText(Messages.getString("ColorEditor.ColorTable"));

		// Bordered container for the chooser, named for assistive tools from label_3's text
		// without the '&'.
		Composite cp = new Composite(cp1, SWT.BORDER);
		final String compName = label_3.getText();
		final String strShCkey1 = "Alt+" + compName.charAt(compName.indexOf("&") + 1); //$NON-NLS-1$ //$NON-NLS-2$
		Accessible accObject = cp.getAccessible();
		accObject.addAccessibleListener(new AccessibleListener() {

			@Override
			public void getName(AccessibleEvent e) {
				e.result = compName.replaceFirst("&", ""); //$NON-NLS-1$ //$NON-NLS-2$
			}

			@Override
			public void getKeyboardShortcut(AccessibleEvent e) {
				e.result = strShCkey1;
			}

			@Override
			public void getHelp(AccessibleEvent e) {
			}

			@Override
			public void getDescription(AccessibleEvent e) {
			}

		});
		FormData formData7 = new FormData();
		formData7.top = new FormAttachment(label_3, 5, SWT.BOTTOM);
		formData7.left = new FormAttachment(label_3, 0, SWT.LEFT);
		formData7.right = new FormAttachment(colorlist, 0, SWT.RIGHT);
		formData7.height = 190;
		cp.setLayoutData(formData7);

		colortable = new ColorChooser(cp, SWT.NONE);
		cp.computeSize(49, -1);
		colortable.setAccessibleInfo(compName.replaceFirst("&", ""), strShCkey1); //$NON-NLS-1$ //$NON-NLS-2$
		// Mirrors the list's listener. On -1 it also clears the list selection but leaves the
		// combo enabled, so a new color can be typed in with no entry selected.
		colortable.setIndexChangeListener(new IndexChangeListener() {

			@Override
			public void changeIndex(String names, int index) {
				options.ColorIndex = index;
				if (index == -1) {
					colorlist.setSelection(-1);
					nametext.setText(""); //$NON-NLS-1$
					preview_1.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
					preview_2.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
					isColorAutoChanged = true;
					setColor(null);
					isColorAutoChanged = false;
					Option.setEnabled(true);
					deleteButton.setEnabled(false);
					modifyButton.setEnabled(false);
					editButton.setEnabled(false);
					isColorAllRight = false;
					return;
				}
				String name = SODCColorTable.getColorTable().getNameByIndex(index);
				Color color = SODCColorTable.getColorTable().getColorByIndex(index);
				nametext.setText(name);
				colorlist.setSelection(index);
				preview_1.setBackground(color);
				preview_2.setBackground(color);
				isColorAutoChanged = true;
				setColor(color);
				isColorAutoChanged = false;
				addButton.setEnabled(true);
				deleteButton.setEnabled(true);
				editButton.setEnabled(true);
				modifyButton.setEnabled(true);
				if (color != null) {
					color.dispose();
					color = null;
				}
			}
		});
		// Shift+Tab returns to the list and Tab moves on to the model combo.
		colortable.addTabKeyListener(new Listener() {

			@Override
			public void handleEvent(Event e) {
				if (e.keyCode == SWT.TAB) {
					if (e.stateMask == SWT.SHIFT) {
						colorlist.forceFocus();
					} else {
						Option.forceFocus();
					}
				}
			}
		});

		// Read-only combo whose item order defines the values of ColorModel.
		Option = new Combo(cp1, SWT.READ_ONLY);
		FormData formData8 = new FormData();
		formData8.top = new FormAttachment(preview_2, 25, SWT.BOTTOM);
		formData8.left = new FormAttachment(preview_2, 0, SWT.LEFT);
		Option.setLayoutData(formData8);
		String[] value = { "RGB", "CMYK" }; //$NON-NLS-1$ //$NON-NLS-2$
		Option.setItems(value);
		Option.select(options.ColorModel);
		// On a real model change, the fields still hold values in the old model. getColor is
		// therefore called with the previous model's name, and setColor rewrites the fields in the
		// new model because the combo already shows it. For example, RGB 255, 0, 0 switched to
		// CMYK becomes 0%, 100%, 100%, 0%. Empty fields give a null color, and the fields are
		// cleared.
		Option.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				Combo source = (Combo) e.getSource();
				// Choosing the model that is already active changes nothing.
				if (source.getSelectionIndex() == options.ColorModel) {
					return;
				}
				options.ColorModel = source.getSelectionIndex();
				Color color = null;
				if (source.getSelectionIndex() == 0) {
					label_R_C.setText(Messages.getString("ColorEditor.R"));
					label_G_M.setText(Messages.getString("ColorEditor.G"));
					label_B_Y.setText(Messages.getString("ColorEditor.B"));
					label_K.setVisible(false);
					K.setVisible(false);
					color = getColor("CMYK");
				} else {
					label_R_C.setText(Messages.getString("ColorEditor.C"));
					label_G_M.setText(Messages.getString("ColorEditor.M"));
					label_B_Y.setText(Messages.getString("ColorEditor.Y"));
					label_K.setVisible(true);
					K.setVisible(true);
					color = getColor("RGB");
				}
				isColorAutoChanged = true;
				setColor(color);
				isColorAutoChanged = false;
				if (color != null) {
					color.dispose();
					color = null;
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		label_R_C = new Label(cp1, SWT.CENTER);
		FormData formData9 = new FormData();
		formData9.top = new FormAttachment(Option, 15, SWT.BOTTOM);
		formData9.left = new FormAttachment(nametext, 20, SWT.RIGHT);
		formData9.width = 15;
		label_R_C.setLayoutData(formData9);
		label_R_C.setText(Messages.getString("ColorEditor.R"));

		R_C = new Text(cp1, SWT.CENTER | SWT.BORDER);
		FormData formData10 = new FormData();
		formData10.top = new FormAttachment(label_R_C, 0, SWT.TOP);
		formData10.left = new FormAttachment(preview_1, 0, SWT.LEFT);
		formData10.right = new FormAttachment(preview_1, 0, SWT.RIGHT);
		R_C.setLayoutData(formData10);
		// Records the text in warnings[0]. When the user typed, it validates and, if every field
		// is valid, repaints preview_2 from the fields. When setColor wrote the text, it clears
		// any error instead, since the values came from a real color.
		R_C.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent event) {
				Text e = (Text) event.getSource();
				warnings[0] = e.getText();
				if (!isColorAutoChanged) {
					validValue();
					if (!isColorAllRight) {
						return;
					}
					// Option.getText() returns "RGB" or "CMYK", the two names getColor
					// distinguishes.
					Color preColor = getColor(Option.getText());
					if (preColor != null) {
						preview_2.setBackground(preColor);
						preColor.dispose();
						preColor = null;
					}
				} else {
					setErrorMessage(null);
					setTitle(getTitle());
					setValid(true);
					Option.setEnabled(true);
				}
			}
		});

		label_G_M = new Label(cp1, SWT.CENTER);
		FormData formData11 = new FormData();
		formData11.top = new FormAttachment(R_C, 5, SWT.BOTTOM);
		formData11.left = new FormAttachment(label_R_C, 0, SWT.LEFT);
		formData11.right = new FormAttachment(label_R_C, 0, SWT.RIGHT);
		label_G_M.setLayoutData(formData11);
		label_G_M.setText(Messages.getString("ColorEditor.G"));

		G_M = new Text(cp1, SWT.CENTER | SWT.BORDER);
		FormData formData12 = new FormData();
		formData12.top = new FormAttachment(label_G_M, 0, SWT.TOP);
		formData12.left = new FormAttachment(R_C, 0, SWT.LEFT);
		formData12.right = new FormAttachment(R_C, 0, SWT.RIGHT);
		G_M.setLayoutData(formData12);
		// Same handling as R_C, recording into slot 1.
		G_M.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent event) {
				Text e = (Text) event.getSource();
				warnings[1] = e.getText();
				if (!isColorAutoChanged) {
					validValue();
					if (!isColorAllRight) {
						return;
					}
					Color preColor = getColor(Option.getText());
					if (preColor != null) {
						preview_2.setBackground(preColor);
						preColor.dispose();
						preColor = null;
					}
				} else {
					setErrorMessage(null);
					setTitle(getTitle());
					setValid(true);
					Option.setEnabled(true);
				}
			}
		});

		label_B_Y = new Label(cp1, SWT.CENTER);
		FormData formData13 = new FormData();
		formData13.top = new FormAttachment(G_M, 5, SWT.BOTTOM);
		formData13.left = new FormAttachment(label_R_C, 0, SWT.LEFT);
		formData13.right = new FormAttachment(label_R_C, 0, SWT.RIGHT);
		label_B_Y.setLayoutData(formData13);
		label_B_Y.setText(Messages.getString("ColorEditor.B"));

		B_Y = new Text(cp1, SWT.CENTER | SWT.BORDER);
		FormData formData14 = new FormData();
		formData14.top = new FormAttachment(label_B_Y, 0, SWT.TOP);
		formData14.left = new FormAttachment(G_M, 0, SWT.LEFT);
		formData14.right = new FormAttachment(G_M, 0, SWT.RIGHT);
		B_Y.setLayoutData(formData14);
		// Same handling as R_C, recording into slot 2.
		B_Y.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent event) {
				Text e = (Text) event.getSource();
				warnings[2] = e.getText();
				if (!isColorAutoChanged) {
					validValue();
					if (!isColorAllRight) {
						return;
					}
					Color preColor = getColor(Option.getText());
					if (preColor != null) {
						preview_2.setBackground(preColor);
						preColor.dispose();
						preColor = null;
					}
				} else {
					setErrorMessage(null);
					setTitle(getTitle());
					setValid(true);
					Option.setEnabled(true);
				}
			}
		});

		label_K = new Label(cp1, SWT.CENTER);
		FormData formData15 = new FormData();
		formData15.top = new FormAttachment(B_Y, 5, SWT.BOTTOM);
		formData15.left = new FormAttachment(label_R_C, 0, SWT.LEFT);
		formData15.right = new FormAttachment(label_R_C, 0, SWT.RIGHT);
		label_K.setLayoutData(formData15);
		// Hidden until CMYK is chosen; the block after the buttons reapplies visibility for the
		// saved model.
		label_K.setVisible(false);
		label_K.setText(Messages.getString("ColorEditor.K"));

		K = new Text(cp1, SWT.CENTER | SWT.BORDER);
		FormData formData16 = new FormData();
		formData16.top = new FormAttachment(label_K, 0, SWT.TOP);
		formData16.left = new FormAttachment(B_Y, 0, SWT.LEFT);
		formData16.right = new FormAttachment(B_Y, 0, SWT.RIGHT);
		K.setLayoutData(formData16);
		K.setVisible(false);
		// Same handling as R_C, recording into slot 3.
		K.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent event) {
				Text e = (Text) event.getSource();
				warnings[3] = e.getText();
				if (!isColorAutoChanged) {
					validValue();
					if (!isColorAllRight) {
						return;
					}
					Color preColor = getColor(Option.getText());
					if (preColor != null) {
						preview_2.setBackground(preColor);
						preColor.dispose();
						preColor = null;
					}
				} else {
					setErrorMessage(null);
					setTitle(getTitle());
					setValid(true);
					Option.setEnabled(true);
				}
			}
		});

		// Single-column button stack placed to the right of the previews.
		Composite cp2 = new Composite(cp1, SWT.NONE);
		FormData formData17 = new FormData();
		formData17.top = new FormAttachment(preview_1, -10, SWT.TOP);
		formData17.left = new FormAttachment(preview_1, 40, SWT.RIGHT);
		cp2.setLayoutData(formData17);

		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		cp2.setLayout(layout);
		GridData grid = null;

		addButton = new Button(cp2, SWT.NONE);
		modifyButton = new Button(cp2, SWT.NONE);

		grid = new GridData();
		grid.grabExcessHorizontalSpace = true;
		grid.horizontalAlignment = GridData.FILL;
		modifyButton.setLayoutData(grid);
		// readConfiguration leaves ColorIndex at 0 or above, so these buttons start enabled; the
		// selection listeners and validValue adjust them later.
		modifyButton.setEnabled(this.options.ColorIndex != -1);
		modifyButton.setText(Messages.getString("ColorEditor.Modify"));
		// Rejects a name that belongs to a different entry. Keeping an entry's own name passes,
		// because idx equals index. Otherwise it overwrites the selected chooser entry with the
		// name and preview_2's color, refreshes that cell and makes it the stored color in
		// preview_1.
		modifyButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				int idx = SODCColorTable.getColorTable().getIndexbyName(nametext.getText());
				int index = colortable.getSelection();
				if (idx != -1 && idx != index) {
					MessageBox dialog = new MessageBox(getShell(), SWT.ICON_ERROR | SWT.OK);
					dialog.setText(Messages.getString("MessageBox.Title"));
					dialog.setMessage(Messages.getString("ColorEditor.NameExisted"));
					dialog.open();
				} else {
					SODCColorTable.getColorTable().modifyColorByIndex(index, nametext.getText(), preview_2.getBackground());
					colortable.modifyColor(index);
					preview_1.setBackground(preview_2.getBackground());
				}
			}
		});
		grid = new GridData();
		grid.grabExcessHorizontalSpace = true;
		grid.horizontalAlignment = GridData.FILL;
		addButton.setLayoutData(grid);
		addButton.setText(Messages.getString("ColorEditor.Add"));
		addButton.setEnabled(this.options.ColorIndex != -1);
		// Any existing name is rejected. Otherwise it inserts the name with preview_2's color,
		// rebuilds the chooser and selects the last index, count - 1.
		addButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				int idx = -1;
				idx = SODCColorTable.getColorTable().getIndexbyName(nametext.getText());
				if (idx != -1) {
					MessageBox dialog = new MessageBox(getShell(), SWT.ICON_ERROR | SWT.OK);
					dialog.setText(Messages.getString("MessageBox.Title"));
					dialog.setMessage(Messages.getString("ColorEditor.NameExisted"));
					dialog.open();
				} else {
					Color color = preview_2.getBackground();
					SODCColorTable.getColorTable().insertColor(nametext.getText(), color);
					colortable.reset();
					colortable.changeSelection(SODCColorTable.getColorTable().getSODCColorTableCount() - 1);
				}
			}
		});

		editButton = new Button(cp2, SWT.PUSH);
		editButton.setText(Messages.getString("ColorEditor.Edit"));
		editButton.setEnabled(this.options.ColorIndex != -1);
		grid = new GridData();
		grid.grabExcessHorizontalSpace = true;
		grid.horizontalAlignment = GridData.FILL;
		editButton.setLayoutData(grid);
		// Opens the system color dialog; a null result means the user cancelled. setColor runs
		// without the auto-change flag, so the field listeners validate the new values and repaint
		// preview_2.
		editButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				ColorDialog colorDialog = new ColorDialog(getShell());
				RGB newColor = colorDialog.open();
				if (newColor != null) {
					// A null device makes SWT use the current or default display.
					Color color = new Color(null, newColor.red, newColor.green, newColor.blue);
					preview_2.setBackground(color);
					setColor(color);
				}
			}
		});

		deleteButton = new Button(cp2, SWT.NONE);
		grid = new GridData();
		grid.grabExcessHorizontalSpace = true;
		grid.horizontalAlignment = GridData.FILL;
		deleteButton.setLayoutData(grid);
		deleteButton.setText(Messages.getString("ColorEditor.Delete"));
		deleteButton.setEnabled(this.options.ColorIndex != -1);
		// After confirmation, finds the entry by the list's text, deletes it and rebuilds the
		// chooser. It then selects the previous index, index 0 when the first entry was deleted,
		// or -1 when the table is empty. For example, deleting index 2 selects 1, and deleting
		// index 0 selects 0.
		deleteButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				boolean isOk = MessageDialog.openConfirm(getShell(), Messages.getString("MessageBox.Title"), Messages.getString("ColorEditor.DeleteConfirm"));
				if (isOk) {
					int idx = SODCColorTable.getColorTable().getIndexbyName(colorlist.getText());
					SODCColorTable.getColorTable().deleteColorByIndex(idx);
					colortable.reset();
					if (SODCColorTable.getColorTable().getSODCColorTableCount() == 0) {
						colortable.changeSelection(-1);
					} else {
						if (idx > 0) {
							colortable.changeSelection(idx - 1);
						} else {
							colortable.changeSelection(idx);
						}
					}
				}
				// Focus returns to the button whether or not the deletion was confirmed.
				deleteButton.setFocus();
			}
		});

		// Holds the chart color button, placed below the button stack.
		Composite cp3 = new Composite(cp1, SWT.NONE);
		FormData formData18 = new FormData();
		formData18.top = new FormAttachment(cp2, 1, SWT.BOTTOM);
		formData18.left = new FormAttachment(cp2, 0, SWT.LEFT);
		cp3.setLayoutData(formData18);

		GridLayout layout1 = new GridLayout();
		layout1.numColumns = 1;
		cp3.setLayout(layout1);

		Button chartButton = new Button(cp3, SWT.NONE);
		grid = new GridData();
		grid.horizontalAlignment = GridData.CENTER;
		chartButton.setLayoutData(grid);
		chartButton.setText(Messages.getString("ColorEditor.ChartColor"));
		chartButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				ChartColorDialog dialog = new ChartColorDialog(getShell());
				dialog.open();
			}
		});

		// Applies the saved model's labels and K visibility, the same steps the combo listener
		// takes on a change.
		if (this.options.ColorModel == 0) {
			label_R_C.setText(Messages.getString("ColorEditor.R"));
			label_G_M.setText(Messages.getString("ColorEditor.G"));
			label_B_Y.setText(Messages.getString("ColorEditor.B"));
			label_K.setVisible(false);
			K.setVisible(false);
		} else {
			label_R_C.setText(Messages.getString("ColorEditor.C"));
			label_G_M.setText(Messages.getString("ColorEditor.M"));
			label_B_Y.setText(Messages.getString("ColorEditor.Y"));
			label_K.setVisible(true);
			K.setVisible(true);
		}

		// An empty table means nothing to select, and the model combo is disabled.
		if (SODCColorTable.getColorTable().getSODCColorTableCount() == 0) {
			this.options.ColorIndex = -1;
			Option.setEnabled(false);
		}
		// Pushes the initial selection into the chooser.
		colortable.changeSelection(this.options.ColorIndex);
		// ScrolledComposite does not size its content, so cp1 gets its preferred size here.
		cp1.setSize(cp1.computeSize(-1, -1));
		shell.pack();
		return scrolledComposite;
	}

	@Override
	public void init(IWorkbench workbench) {
		// Sets the description text shown at the top of the page.
		setDescription(Messages.getString("ColorEditor.Description"));
	}

	/**
	 * Read settings
	 */
	protected Options readConfiguration() throws com.sun.star.uno.Exception {
		// Reads the saved index and model, defaulting to 0 when a key is absent, and clamps the
		// index to 0 through count - 1. For example, a saved 9 with 5 entries becomes 4. With an
		// empty table, the index first becomes -1 and then 0.
		options = new Options();
		Preferences pref = this.getPreferenceNode();
		options.ColorIndex = pref.getInt("Color_init_index", 0);
		options.ColorModel = pref.getInt("Color_model", 0);
		if (options.ColorIndex > (SODCColorTable.getColorTable().getSODCColorTableCount() - 1)) {
			options.ColorIndex = SODCColorTable.getColorTable().getSODCColorTableCount() - 1;
		}
		if (options.ColorIndex < 0) {
			options.ColorIndex = 0;
		}
		return options;
	}

	/**
	 * Store settings
	 */
	@Override
	public boolean performOk() {
		// Saves the color table, then stores the chooser selection, which may be -1, and the combo
		// index under the same keys readConfiguration reads.
		SODCColorTable.getColorTable().saveSODCColorTable();
		Preferences pref = this.getPreferenceNode();
		pref.putInt("Color_init_index", colortable.getSelection());
		pref.putInt("Color_model", Option.getSelectionIndex());

		return super.performOk();
	}

	@Override
	protected void performDefaults() {
		super.performDefaults();
	}

	/**
	 * Returns a new Color built from the fields in the given model, or null when R_C is blank;
	 * callers dispose it. CMYK parses the digits before '%', scales each by 2.55 and subtracts
	 * C+K, M+K and Y+K from 255, with a floor of 0. For example, C 40% and K 20% give 102 and 51,
	 * so red is 255 - 153 = 102.
	 */
	private Color getColor(String type) {
		if (R_C.getText() != null && !R_C.getText().trim().equals("")) {
			if (type.equalsIgnoreCase("RGB")) {
				return new Color(R_C.getDisplay(), Integer.valueOf(R_C.getText()), Integer.valueOf(G_M.getText()), Integer.valueOf(B_Y.getText()));
			} else {
				String tC = R_C.getText();
				String tM = G_M.getText();
				String tY = B_Y.getText();
				String tK = K.getText();
				int cColor = Math.round((float) (Integer.parseInt(tC.substring(0, tC.indexOf("%"))) * 2.55));
				int mColor = Math.round((float) (Integer.parseInt(tM.substring(0, tM.indexOf("%"))) * 2.55));
				int yColor = Math.round((float) (Integer.parseInt(tY.substring(0, tY.indexOf("%"))) * 2.55));
				int kColor = Math.round((float) (Integer.parseInt(tK.substring(0, tK.indexOf("%"))) * 2.55));
				int red = 255 - (cColor + kColor);
				int green = 255 - (mColor + kColor);
				int blue = 255 - (yColor + kColor);
				return new Color(R_C.getDisplay(), red < 0 ? 0 : red, green < 0 ? 0 : green, blue < 0 ? 0 : blue);
			}
		}
		return null;
	}

	/**
	 * Writes a color into the fields in the model the combo currently shows, or blanks them for
	 * null. CMYK takes each complement 255 - value as a percentage, uses the smallest complement
	 * as K and subtracts K from C, M and Y. For example, RGB 102, 153, 204 gives C 40%, M 20%, Y
	 * 0%, K 20%. Every setText fires the fields' modify listeners.
	 */
	private void setColor(Color currColor) {
		if (Option.getSelectionIndex() == 0) {
			if (currColor == null) {
				R_C.setText("");
				G_M.setText("");
				B_Y.setText("");
			} else {
				int red = currColor.getRed();
				int green = currColor.getGreen();
				int blue = currColor.getBlue();
				R_C.setText(red + "");
				G_M.setText(green + "");
				B_Y.setText(blue + "");
			}
		} else {
			if (currColor == null) {
				R_C.setText("");
				G_M.setText("");
				B_Y.setText("");
				K.setText("");
			} else {
				int red = currColor.getRed();
				int green = currColor.getGreen();
				int blue = currColor.getBlue();
				int cPercent = Math.round((float) ((255 - red) * 100.0 / 255.0));
				int mPercent = Math.round((float) ((255 - green) * 100.0 / 255.0));
				int yPercent = Math.round((float) ((255 - blue) * 100.0 / 255.0));
				int kPercent = Math.round((float) ((Math.min(Math.min(255 - red, 255 - green), 255 - blue) * 100.0) / 255.0));
				cPercent -= kPercent;
				mPercent -= kPercent;
				yPercent -= kPercent;
				R_C.setText(cPercent + "%");
				G_M.setText(mPercent + "%");
				B_Y.setText(yPercent + "%");
				K.setText(kPercent + "%");
			}
		}
	}

	/**
	 * Checks the stored field texts for the combo's model and sets the page error, validity, combo
	 * and button states. It stops at the first bad field. RGB needs three integers from 0 to 255;
	 * CMYK needs four integers from 0 to 100, each ending in '%'.
	 */
	private void validValue() {
		boolean isValid = true;
		boolean isAllEmpty = true;
		isColorAllRight = true;
		// The combo's text, not options.ColorModel, selects the rules.
		if (Option.getText().equals("RGB")) {
			String rgbWarning = Messages.getString("ColorEditor.RGBWarning");
			for (int i = 0; i < 3; i++) {
				try {
					String color = warnings[i];
					if (color != null && !color.equals("")) {
						isAllEmpty = false;
						int aInt = Integer.parseInt(color);
						if (0 <= aInt && aInt <= 255) {
							setErrorMessage(null);
							setTitle(getTitle());
							setValid(true);
						} else {
							setErrorMessage(rgbWarning);
							setValid(false);
							isValid = false;
							isColorAllRight = false;
							break;
						}
					} else {
						if(colortable.getSelection() != -1){
							isAllEmpty = false;
							setErrorMessage(rgbWarning);
							setValid(false);
							isValid = false;
							isColorAllRight = false;
							break;
						}
						isColorAllRight = false;
					}
				} catch (NumberFormatException err) {
					setErrorMessage(rgbWarning);
					setValid(false);
					isValid = false;
					isColorAllRight = false;
					break;
				}
			}
		} else {
			String cmkyWarning = Messages.getString("ColorEditor.CMKYWarning");
			for (int i = 0; i < 4; i++) {
				try {
					String color = warnings[i];
					if (color != null && !color.equals("")) {
						isAllEmpty = false;
						// Text without a trailing '%', such as "50", is rejected in CMYK mode.
						if (color.endsWith("%")) {
							int aInt = Integer.parseInt(color.substring(0, color.length() - 1));
							if (0 <= aInt && aInt <= 100) {
								setErrorMessage(null);
								setTitle(getTitle());
								setValid(true);
							} else {
								setErrorMessage(cmkyWarning);
								setValid(false);
								isValid = false;
								isColorAllRight = false;
								break;
							}
						} else {
							setErrorMessage(cmkyWarning);
							setValid(false);
							isValid = false;
							isColorAllRight = false;
							break;
						}
					} else {
						if(colortable.getSelection() != -1){
							isAllEmpty = false;
							setErrorMessage(cmkyWarning);
							setValid(false);
							isValid = false;
							isColorAllRight = false;
							break;
						}
						isColorAllRight = false;
					}
				} catch (NumberFormatException err) {
					setErrorMessage(cmkyWarning);
					setValid(false);
					isValid = false;
					isColorAllRight = false;
					break;
				}
			}
		}
		// A pass clears any error message that an earlier field set inside the loop.
		if (isValid) {
			setErrorMessage(null);
			setTitle(getTitle());
			setValid(true);
		}
		// With nothing selected, the model can be switched when all fields are empty or all are
		// valid; with a selection, only when no error was found.
		if (colortable.getSelection() == -1) {
			Option.setEnabled(isAllEmpty || isColorAllRight);
		} else {
			Option.setEnabled(isValid);
		}
		
		// Add needs valid components and a non-empty name; Modify also needs a current entry. Both
		// are disabled otherwise.
		if (isColorAllRight && nametext.getText() != null && !nametext.getText().equals("")) {
			addButton.setEnabled(true);
			if(options.ColorIndex != -1){
				modifyButton.setEnabled(true);
			}
		} else {
			addButton.setEnabled(false);
			modifyButton.setEnabled(false);
		}
	}
	
	/**
	 * Opens the workbench help system's default help display.
	 */
	@Override
	public void performHelp() {
		PlatformUI.getWorkbench().getHelpSystem().displayHelp();
	}
	
}
