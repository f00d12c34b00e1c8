package com.ibm.productivity.tools.core.preferences.documenteditors;

import com.ibm.productivity.tools.preferences.Messages;
import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.sun.star.beans.PropertyValue;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * The AppearanceEditor lets the user change the colors used by the document
 * editors, such as the document background or the spreadsheet grid colors,
 * and manage named color schemes.
 * <p>
 * The settings are shown on tabs (general, text document, spreadsheet,
 * presentation). Each tab is composed of the following widgets:
 * <ul>
 * <li>Group: A group of related settings</li>
 * <li>Label: Label of a setting</li>
 * <li>ColorPalette: Input field for the color of
 * a setting</li>
 * <li>Label: Dummy label to fill in an empty line</li>
 * </ul>
 * 
 * Note: The order in which the general settings are shown differs from the
 * order of their indices; see switchIndex.
 */
public class AppearanceEditor extends PreferencePage implements
		IWorkbenchPreferencePage {

	/**
	 * This preference store for internal usage only
	 */
	private IPreferenceStore store = SuperODCPlugin.getInstance()
			.getPreferenceStore();

	/**
	 * The tab folder for the appearance settings
	 */
	private TabFolder tabFolder;

	/**
	 * The general items
	 */
	private TabItem generalItem;

	/**
	 * The text document items
	 */
	private TabItem swItem;

	/**
	 * The spreadsheet items
	 */
	private TabItem scItem;

	/**
	 * The presentation items
	 */
	private TabItem sdItem;

	/**
	 * The syntax highlighting items
	 */
	private TabItem syntaxItem;

	/**
	 * The index (in colorEntry) of the first general appearance setting
	 */
	private int colorEntryGeneralStart = 0;

	/**
	 * The number of the general appearance settings
	 */
	private static int colorEntryCountGeneral = 9;

	/**
	 * The index (in colorEntry) of the first writer appearance setting
	 */
	private int colorEntrySWStart = colorEntryGeneralStart
			+ colorEntryCountGeneral;

	/**
	 * The number of the writer appearance settings
	 */
	private int colorEntryCountSW = 8;

	/**
	 * The index (in colorEntry) of the first spreadsheet appearance setting
	 */
	private int colorEntrySCStart = colorEntrySWStart + colorEntryCountSW;

	/**
	 * The number of the spreadsheet appearance settings
	 */
	private int colorEntryCountSC = 8;

	/**
	 * The index (in colorEntry) of the first draw appearance setting
	 */
	private int colorEntrySDStart = colorEntrySCStart + colorEntryCountSC;

	/**
	 * The number of the draw appearance settings
	 */
	private int colorEntryCountSD = 1;

	/**
	 * The index (in colorEntry) of the first syntax highlighting setting
	 */
	private int colorEntrySyntaxStart = colorEntrySDStart + colorEntryCountSD;

	/**
	 * The number of the syntax highlighting settings
	 */
	private int colorEntryCountSyntax = 7;

	/**
	 * The number of appearance settings shown in the dialog
	 */
	private int colorEntryTotal = colorEntrySyntaxStart;

	/**
	 * colorEntryTotal is 9 + 8 + 8 + 1 = 26, so both arrays hold entries 0-25. Indices start at 0
	 * for general, 9 for text document, 17 for spreadsheet and 25 for presentation. The seven
	 * syntax settings starting at 26 are not in colorEntry or colorEntryName.
	 */
	private static int intevalOfCombo = 25;

	private static ColorPalette comboNext = null;

	/**
	 * The color palettes of the appearance settings
	 */
	private ColorPalette colorEntry[] = new ColorPalette[colorEntryTotal];

	private static ColorPalette colorEntryCombo = null;

	/**
	 * The labels for the color palettes of the appearance settings
	 * (colorEntry)
	 */
	private Label colorEntryName[] = new Label[colorEntryTotal];

	/**
	 * This entry allows the user to choose appearance scheme names
	 */
	private static Combo colorSchemeNameListCombo = null;

	private int schemeNameComboIndex = 0;

	/**
	 * This button allows the user to save the current colors as a new
	 * named scheme
	 */
	private static Button saveButton = null;

	/**
	 * This button allows the user to delete appearance schemes
	 */
	private static Button deleteButton = null;

	/**
	 * The label in front of the color scheme combo
	 */
	private static Label customColorSchemeLabel = null;

	/**
	 * The shared color configuration data
	 */
	private static ColorConfigData colorConfigData = null;
	static {
		// One ColorConfigData instance is shared by every instance of this page.
		colorConfigData = ColorConfigData.getInstance();
	}

	/**
	 * A table containing the SODC colors
	 */
	private SODCColorTable colorTable = null;

	/**
	 * A table of fonts used in the appearance pane of the appearance
	 * suite. This should be disposed on a dispose event.
	 * 
	 */
	private Font font[] = new Font[8];

	/**
	 * A constant for shared strings of appearance settings with specific
	 * meaning
	 */
	private final String systemColorDesc = Messages
			.getString("AppearanceEditor.SystemColorDesc"); //$NON-NLS-1$

	/**
	 * The color entry index currently being set up
	 */
	private int idx;

	@Override
	protected Control createContents(Composite parent) {
		// Init color scheme data
		colorConfigData.init();
		// init() must run first, because the controls read names and color entries from
		// colorConfigData.
		return initControls(parent);
	}

	/**
	 * Create the components of the appearance dialog
	 * 
	 * @param parent
	 *            The parent control of the dialog
	 * @return The scrolled composite holding the dialog contents
	 */
	private Control initControls(Composite parent) {

		ScrolledComposite sc = new ScrolledComposite(parent, SWT.H_SCROLL
				| SWT.V_SCROLL);
		sc.setLayout(new FormLayout());

		Composite container = new Composite(sc, SWT.NONE);
		sc.setContent(container);
		container.setLayout(new FormLayout());

		Composite buttonComposite = new Composite(container, SWT.NONE);
		FormData buttonCompositeFormData = new FormData();
		buttonCompositeFormData.right = new FormAttachment(100, 0);
		buttonCompositeFormData.top = new FormAttachment(0, 5);
		buttonCompositeFormData.left = new FormAttachment(0, 5);
		buttonComposite.setLayoutData(buttonCompositeFormData);
		buttonComposite.setLayout(new FormLayout());

		customColorSchemeLabel = new Label(buttonComposite, SWT.NONE);
		FormData customColorSchemeLabelFormData = new FormData();
		customColorSchemeLabelFormData.top = new FormAttachment(0, 10);
		customColorSchemeLabelFormData.left = new FormAttachment(0, 0);
		customColorSchemeLabel.setLayoutData(customColorSchemeLabelFormData);
		customColorSchemeLabel.setText(Messages
				.getString("AppearanceEditor.CustomColorScheme")); //$NON-NLS-1$

		colorSchemeNameListCombo = new Combo(buttonComposite, SWT.READ_ONLY
				| SWT.DROP_DOWN);
		resetSchemeNameListCombo();

		SelectionAdapter schemeSelectionAdapter = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				schemeNameComboChanged();
			}
		};

		colorSchemeNameListCombo.addSelectionListener(schemeSelectionAdapter);
		colorSchemeNameListCombo.addMouseTrackListener(new MouseTrackListener() {
			public void mouseEnter(MouseEvent e) {
			}

			public void mouseExit(MouseEvent e) {
			}

			public void mouseHover(MouseEvent e) {
			}

		});
		FormData colorSchemeNameListComboFormData = new FormData();
		colorSchemeNameListComboFormData.right = new FormAttachment(0, 380);
		colorSchemeNameListComboFormData.top = new FormAttachment(
				customColorSchemeLabel, 0, SWT.TOP);
		colorSchemeNameListComboFormData.left = new FormAttachment(
				customColorSchemeLabel, 5, SWT.RIGHT);
		colorSchemeNameListCombo.setLayoutData(colorSchemeNameListComboFormData);

		saveButton = new Button(buttonComposite, SWT.NONE);
		saveButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				saveScheme();
			}
		});
		FormData saveButtonFormData = new FormData();
		saveButtonFormData.bottom = new FormAttachment(
				colorSchemeNameListCombo, 0, SWT.BOTTOM);
		saveButtonFormData.top = new FormAttachment(colorSchemeNameListCombo, 0,
				SWT.TOP);
		saveButtonFormData.left = new FormAttachment(colorSchemeNameListCombo,
				5, SWT.RIGHT);
		saveButton.setLayoutData(saveButtonFormData);
		saveButton.setText(Messages.getString("AppearanceEditor.Saveas")); //$NON-NLS-1$

		deleteButton = new Button(buttonComposite, SWT.NONE);
		deleteButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				deleteScheme();
			}
		});
		FormData deleteButtonFormData = new FormData();
		deleteButtonFormData.bottom = new FormAttachment(
				colorSchemeNameListCombo, 0, SWT.BOTTOM);
		deleteButtonFormData.top = new FormAttachment(colorSchemeNameListCombo,
				0, SWT.TOP);
		deleteButtonFormData.left = new FormAttachment(saveButton, 5, SWT.RIGHT);
		deleteButton.setLayoutData(deleteButtonFormData);
		deleteButton.setText(Messages.getString("AppearanceEditor.Delete")); //$NON-NLS-1$
		// Initial Delete state: disabled when the selected scheme is the default one.
		String schemeNameComboTxt = colorConfigData
				.getSchemeName(colorSchemeNameListCombo.getSelectionIndex());
		if (schemeNameComboTxt.equals(Messages
				.getString("AppearanceEditor.DefaultName"))) //$NON-NLS-1$
			deleteButton.setEnabled(false);

		Composite colorsComposite = new Composite(container, SWT.NONE);

		FormData otherFormData = new FormData();
		otherFormData.bottom = new FormAttachment(100, 0);
		otherFormData.right = new FormAttachment(buttonComposite, 0, SWT.RIGHT);
		otherFormData.top = new FormAttachment(buttonComposite, 5, SWT.BOTTOM);
		otherFormData.left = new FormAttachment(buttonComposite, 0, SWT.LEFT);
		colorsComposite.setLayoutData(otherFormData);
		colorsComposite.setLayout(new FormLayout());

		tabFolder = new TabFolder(colorsComposite, SWT.NULL);

		// General
		generalItem = new TabItem(tabFolder, SWT.NULL);
		generalItem.setText(Messages.getString("AppearanceEditor.General")); //$NON-NLS-1$
		Composite generalCmp = new Composite(tabFolder, SWT.NONE);
		generalCmp.setLayout(new GridLayout());
		generalItem.setControl(generalCmp);

		Group appearanceGroup3 = new Group(generalCmp, SWT.NONE);
		appearanceGroup3.setLayoutData(new GridData(GridData.FILL_BOTH));
		appearanceGroup3.setText(Messages
				.getString("AppearanceEditor.ColorSettings")); //$NON-NLS-1$
		GridLayout appearance_GridLayout3 = new GridLayout();
		appearance_GridLayout3.numColumns = 3;
		appearance_GridLayout3.marginWidth = 5;
		appearanceGroup3.setLayout(appearance_GridLayout3);

		// A null device means the current display. The dispose listener below sets the slot to
		// null so the font is disposed at most once.
		font[0] = new Font(null, "BOLD", 9, SWT.BOLD);//$NON-NLS-1$	
		Label label1 = new Label(appearanceGroup3, SWT.NONE);
		label1.setFont(font[0]);
		label1.setText(Messages
				.getString("AppearanceEditor.UserInterfaceElement")); //$NON-NLS-1$
		label1.addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent e) {
				if (font[0] != null) {
					font[0].dispose();
					font[0] = null;
				}
			}
		});

		font[1] = new Font(null, "BOLD", 9, SWT.BOLD);//$NON-NLS-1$	
		Label label2 = new Label(appearanceGroup3, SWT.NONE);
		label2.setFont(font[1]);
		label2.setText(Messages.getString("AppearanceEditor.Color")); //$NON-NLS-1$
		label2.addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent e) {
				if (font[1] != null) {
					font[1].dispose();
					font[1] = null;
				}
			}
		});

		// Invisible filler for the third grid column. The span of 6 covers the header row plus the
		// five rows of the first loop, so those rows have their third column filled.
		Label Label3 = new Label(appearanceGroup3, SWT.NONE);
		GridData Label3_GridData = new GridData();
		Label3_GridData.verticalSpan = 6;
		Label3.setLayoutData(Label3_GridData);
		Label3.setVisible(false);

		PropertyValue[] inputData;

		// First general block: positions 0 to colorEntryCountGeneral - 5, that is 0-4, shown above
		// the system color note. Each row fills two grid columns, and the third column is taken by
		// the hidden Label3.
		for (int i = colorEntryGeneralStart; i < colorEntryCountGeneral - 4; i++) {
			// Map the display position to the index of the color entry.
			idx = switchIndex(i);

			colorEntryName[idx] = new Label(appearanceGroup3, SWT.NONE);
			colorEntryName[idx]
					.setText(colorConfigData.getColorConfigNameArray(idx));
			inputData = new PropertyValue[1];
			inputData[0] = new PropertyValue();
			inputData[0].Name = getDefaultNameByIndex(idx);
			inputData[0].Value = (Object) (new Long(getDefaultColor(idx)));
			colorEntry[idx] = new ColorPalette(appearanceGroup3, SWT.READ_ONLY,
					inputData);
			GridData fillData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			fillData.horizontalSpan = 1;
			colorEntry[idx].setLayoutData(fillData);

			// We should use the UI name of the label (or any other) that is
			// on the left of the combo as suggesting text.
			String colorEntryAccName = colorEntryName[idx].getText();
			// Shortcut hint from the mnemonic in the label text. For example, "&Background" gives
			// "Alt+B" and the accessible name "Background". With no '&', indexOf gives -1 and the
			// first character is used. A label ending in '&' or an empty label throws
			// StringIndexOutOfBoundsException.
			String accLabel = "Alt+"
					+ colorEntryAccName.charAt(colorEntryAccName.indexOf("&") + 1);
			colorEntry[idx].setAccessibleInfo(colorEntryAccName.replaceFirst(
					"&", ""), accLabel);

			colorEntry[idx].setSelection(colorConfigData.getColorConfigEntry(
					idx).getColorIndex());
			// The listener reads the entry index back from this name, so it must stay the decimal
			// entry index.
			colorEntry[idx].setName(Integer.toString(idx));
			colorEntry[idx]
					.setIndexChangeListener(new IndexChangeListener() {
						public void changeIndex(String name, int colorIndex) {
							// The palette's name holds the entry index as text (see setName). The
							// palette reports a color position one above the index stored in
							// colorConfigData, so a reported 3 is stored as 2.
							int colorEntryIndex = Integer.valueOf(name);
							colorEntryComboChanged(colorEntryIndex, colorIndex - 1);
						}
					});
			// The display position is used for tab key traversal.
			colorEntry[idx].setIndex(i);
			colorEntry[idx]
					.addTabKeyListener(new org.eclipse.swt.widgets.Listener() {
						public void handleEvent(org.eclipse.swt.widgets.Event event) {
							if (event.keyCode == SWT.TAB) {
								int index = 0;
								CLabel widget = (CLabel) event.widget;
								ColorPalette colorPalette = (ColorPalette) widget
										.getParent();
								index = colorPalette.getIndex();
								if (event.stateMask == SWT.SHIFT) {
									// Shift+Tab on the first position returns focus to the tab's
									// composite.
									if (index == 0) {
										generalItem.getControl().forceFocus();
									} else {
										colorEntry[switchIndex(index - 1)]
												.forceFocus();
									}
								} else {
									// Forward Tab from position 4 goes to position 5, which is
									// entry 2 in the second block.
									colorEntry[switchIndex(index + 1)]
											.forceFocus();
								}
							}
						}
					});
		}

		Label labelSystemColor = new Label(appearanceGroup3, SWT.NONE);
		labelSystemColor.setText(Messages
				.getString("AppearanceEditor.SystemColorDesc")); //$NON-NLS-1$
		GridData labeSystemColor = new GridData();
		labeSystemColor.horizontalSpan = 3;
		labelSystemColor.setLayoutData(labeSystemColor);

		Label[] labelTmp = new Label[4];
		// Second general block: positions 5-8, which are the system color entries below the note.
		// Each row gets a hidden labelTmp as its third grid column.
		for (int i = 0, j = colorEntryCountGeneral - 4; i < 4; i++, j++) {
			idx = switchIndex(j);
			colorEntryName[idx] = new Label(appearanceGroup3, SWT.NONE);
			GridData centorData = new GridData();
			centorData.horizontalSpan = 1;
			colorEntryName[idx].setLayoutData(centorData);
			colorEntryName[idx]
					.setText(colorConfigData.getColorConfigNameArray(idx));
			inputData = new PropertyValue[1];
			inputData[0] = new PropertyValue();
			inputData[0].Name = getDefaultNameByIndex(idx);
			inputData[0].Value = (Object) (new Long(getDefaultColor(idx)));
			colorEntry[idx] = new ColorPalette(appearanceGroup3, SWT.READ_ONLY,
					inputData);
			GridData fillData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			fillData.horizontalSpan = 1;
			colorEntry[idx].setLayoutData(fillData);

			// We should use the UI name of the label (or any other) that is
			// on the left of the combo as suggesting text.
			String colorEntryAccName = colorEntryName[idx].getText();
			String accLabel = "Alt+"
					+ colorEntryAccName.charAt(colorEntryAccName.indexOf("&") + 1);
			colorEntry[idx].setAccessibleInfo(colorEntryAccName.replaceFirst(
					"&", ""), accLabel);

			colorEntry[idx].setSelection(colorConfigData.getColorConfigEntry(
					idx).getColorIndex());
			colorEntry[idx].setName(Integer.toString(idx));
			colorEntry[idx]
					.setIndexChangeListener(new IndexChangeListener() {
						public void changeIndex(String name, int colorIndex) {
							int colorEntryIndex = Integer.valueOf(name);
							colorEntryComboChanged(colorEntryIndex, colorIndex - 1);
						}
					});
			// The display position is used for tab key traversal.
			colorEntry[idx].setIndex(j);
			colorEntry[idx]
					.addTabKeyListener(new org.eclipse.swt.widgets.Listener() {
						public void handleEvent(org.eclipse.swt.widgets.Event event) {
							if (event.keyCode == SWT.TAB) {
								// After the last general entry the focus
								// moves on to the "Restore Defaults" button.
								int index = 0;
								CLabel widget = (CLabel) event.widget;
								ColorPalette colorPalette = (ColorPalette) widget
										.getParent();
								index = colorPalette.getIndex();
								if (event.stateMask == SWT.SHIFT) {
									// Shift+Tab from position 5 goes back to position 4, which is
									// entry 7 in the first block.
									colorEntry[switchIndex(index - 1)]
											.forceFocus();
								} else {
									// The last position (8) passes focus to the Restore Defaults
									// button instead of a palette. The button is null when the
									// page has none, so it is checked first.
									if (index < colorEntryCountGeneral - 1) {
										colorEntry[switchIndex(index + 1)]
												.forceFocus();
									} else if (getDefaultsButton() != null) {
										getDefaultsButton().forceFocus();
									}
								}
							}
						}
					});
			labelTmp[i] = new Label(appearanceGroup3, SWT.NONE);
			labelTmp[i].setVisible(false);
		}

		// Text document
		swItem = new TabItem(tabFolder, SWT.NULL);
		swItem.setText(Messages.getString("AppearanceEditor.TextDocument")); //$NON-NLS-1$
		Composite swCmp = new Composite(tabFolder, SWT.NONE);
		swCmp.setLayout(new GridLayout());
		swItem.setControl(swCmp);

		Group appearanceGroup2 = new Group(swCmp, SWT.NONE);
		appearanceGroup2.setLayoutData(new GridData(GridData.FILL_BOTH));
		appearanceGroup2.setText(Messages
				.getString("AppearanceEditor.ColorSettings")); //$NON-NLS-1$
		GridLayout appearance_GridLayout2 = new GridLayout();
		appearance_GridLayout2.numColumns = 2;
		appearanceGroup2.setLayout(appearance_GridLayout2);

		font[2] = new Font(null, "BOLD", 9, SWT.BOLD);//$NON-NLS-1$		
		Label label3 = new Label(appearanceGroup2, SWT.NONE);
		label3.setFont(font[2]);
		label3.setText(Messages
				.getString("AppearanceEditor.UserInterfaceElement")); //$NON-NLS-1$
		label3.addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent e) {
				if (font[2] != null) {
					font[2].dispose();
					font[2] = null;
				}
			}
		});

		font[3] = new Font(null, "BOLD", 9, SWT.BOLD);//$NON-NLS-1$	
		Label label4 = new Label(appearanceGroup2, SWT.NONE);
		label4.setFont(font[3]);
		label4.setText(Messages.getString("AppearanceEditor.Color")); //$NON-NLS-1$
		label4.addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent e) {
				if (font[3] != null) {
					font[3].dispose();
					font[3] = null;
				}
			}
		});

		// i is the entry index from 9, and j counts the 8 text document rows.
		for (int i = colorEntrySWStart, j = 0; j < colorEntryCountSW; j++, i++) {
			colorEntryName[i] = new Label(appearanceGroup2, SWT.NONE);
			colorEntryName[i].setText(colorConfigData
					.getColorConfigNameArray(i));
			inputData = new PropertyValue[1];
			inputData[0] = new PropertyValue();
			inputData[0].Name = getDefaultNameByIndex(i);
			inputData[0].Value = (Object) (new Long(getDefaultColor(i)));
			colorEntry[i] = new ColorPalette(appearanceGroup2, SWT.READ_ONLY,
					inputData);
			GridData fillData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			fillData.horizontalSpan = 1;
			colorEntry[i].setLayoutData(fillData);
			// Set the accessibility info from the label text.
			String colorEntryAccName = colorEntryName[i].getText();
			String accLabel = "Alt+"
					+ colorEntryAccName.charAt(colorEntryAccName.indexOf("&") + 1);
			colorEntry[i].setAccessibleInfo(colorEntryAccName.replaceFirst(
					"&", ""), accLabel);

			colorEntry[i].setSelection(colorConfigData.getColorConfigEntry(i)
					.getColorIndex());
			colorEntry[i].setName(Integer.toString(i));
			colorEntry[i]
					.setIndexChangeListener(new IndexChangeListener() {
						public void changeIndex(String name, int colorIndex) {
							int colorEntryIndex = Integer.valueOf(name);
							colorEntryComboChanged(colorEntryIndex, colorIndex - 1);
						}
					});
			// The index is used for tab key traversal.
			colorEntry[i].setIndex(i);
			colorEntry[i]
					.addTabKeyListener(new org.eclipse.swt.widgets.Listener() {
						public void handleEvent(org.eclipse.swt.widgets.Event event) {
							if (event.keyCode == SWT.TAB) {
								int index = 0;
								CLabel widget = (CLabel) event.widget;
								ColorPalette colorPalette = (ColorPalette) widget
										.getParent();
								index = colorPalette.getIndex();
								if (event.stateMask == SWT.SHIFT) {
									// Shift+Tab on the first text document entry (9) focuses the
									// tab's composite. This prevents stepping back to entry 8 on
									// the general tab.
									if (index == colorEntrySWStart) {
										swItem.getControl().forceFocus();
									} else {
										colorEntry[switchIndex(index - 1)]
												.forceFocus();
									}
								} else {
									if (index < colorEntrySWStart
											+ colorEntryCountSW - 1) {
										colorEntry[index + 1].forceFocus();
									} else if (getDefaultsButton() != null) {
										getDefaultsButton().forceFocus();
									}
								}
							}
						}
					});
		}

		// Spreadsheet
		scItem = new TabItem(tabFolder, SWT.NULL);
		scItem.setText(Messages.getString("AppearanceEditor.Spreadsheet")); //$NON-NLS-1$
		Composite scCmp = new Composite(tabFolder, SWT.NONE);
		scCmp.setLayout(new GridLayout());
		scItem.setControl(scCmp);

		Group appearanceGroup5 = new Group(scCmp, SWT.NONE);
		appearanceGroup5.setLayoutData(new GridData(GridData.FILL_BOTH));
		appearanceGroup5.setText(Messages
				.getString("AppearanceEditor.ColorSettings")); //$NON-NLS-1$
		GridLayout appearance_GridLayout5 = new GridLayout();
		appearance_GridLayout5.numColumns = 2;
		appearance_GridLayout5.marginWidth = 5;
		appearanceGroup5.setLayout(appearance_GridLayout5);

		font[4] = new Font(null, "BOLD", 9, SWT.BOLD);//$NON-NLS-1$		
		Label label7 = new Label(appearanceGroup5, SWT.NONE);
		label7.setFont(font[4]);
		label7.setText(Messages
				.getString("AppearanceEditor.UserInterfaceElement")); //$NON-NLS-1$
		label7.addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent e) {
				if (font[4] != null) {
					font[4].dispose();
					font[4] = null;
				}
			}
		});

		font[5] = new Font(null, "BOLD", 9, SWT.BOLD);//$NON-NLS-1$		
		Label label8 = new Label(appearanceGroup5, SWT.NONE);
		label8.setFont(font[5]);
		label8.setText(Messages.getString("AppearanceEditor.Color")); //$NON-NLS-1$
		label8.addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent e) {
				if (font[5] != null) {
					font[5].dispose();
					font[5] = null;
				}
			}
		});

		// Entry indices 17-24 for the spreadsheet tab.
		for (int i = colorEntrySCStart, j = 0; j < colorEntryCountSC; j++, i++) {
			colorEntryName[i] = new Label(appearanceGroup5, SWT.NONE);
			colorEntryName[i].setText(colorConfigData
					.getColorConfigNameArray(i));
			inputData = new PropertyValue[1];
			inputData[0] = new PropertyValue();
			inputData[0].Name = getDefaultNameByIndex(i);
			inputData[0].Value = (Object) (new Long(getDefaultColor(i)));
			colorEntry[i] = new ColorPalette(appearanceGroup5, SWT.READ_ONLY,
					inputData);
			// Set the right accessibility suggestion.
			String colorEntryAccName = colorEntryName[i].getText();
			String accLabel = "Alt+"
					+ colorEntryAccName.charAt(colorEntryAccName.indexOf("&") + 1);
			colorEntry[i].setAccessibleInfo(colorEntryAccName.replaceFirst(
					"&", ""), accLabel);

			colorEntry[i].setSelection(colorConfigData.getColorConfigEntry(i)
					.getColorIndex());
			colorEntry[i].setName(Integer.toString(i));
			colorEntry[i]
					.setIndexChangeListener(new IndexChangeListener() {
						public void changeIndex(String name, int colorIndex) {
							int colorEntryIndex = Integer.valueOf(name);
							colorEntryComboChanged(colorEntryIndex, colorIndex - 1);
						}
					});
			GridData fillData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			fillData.horizontalSpan = 1;
			colorEntry[i].setLayoutData(fillData);
			// The index is used for tab key traversal.
			colorEntry[i].setIndex(i);
			colorEntry[i]
					.addTabKeyListener(new org.eclipse.swt.widgets.Listener() {
						public void handleEvent(org.eclipse.swt.widgets.Event event) {
							if (event.keyCode == SWT.TAB) {
								int index = 0;
								CLabel widget = (CLabel) event.widget;
								ColorPalette colorPalette = (ColorPalette) widget
										.getParent();
								index = colorPalette.getIndex();
								if (event.stateMask == SWT.SHIFT) {
									if (index == colorEntrySCStart) {
										scItem.getControl().forceFocus();
									} else {
										colorEntry[switchIndex(index - 1)]
												.forceFocus();
									}
								} else {
									if (index < colorEntrySCStart
											+ colorEntryCountSC - 1) {
										colorEntry[index + 1].forceFocus();
									} else if (getDefaultsButton() != null) {
										getDefaultsButton().forceFocus();
									}
								}
							}
						}
					});
		}

		// Draw / Presentation
		sdItem = new TabItem(tabFolder, SWT.NULL);
		sdItem.setText(Messages.getString("AppearanceEditor.Presentation")); //$NON-NLS-1$
		Composite sdCmp = new Composite(tabFolder, SWT.NONE);
		sdCmp.setLayout(new GridLayout());
		sdItem.setControl(sdCmp);

		Group appearanceGroup6 = new Group(sdCmp, SWT.NONE);
		appearanceGroup6.setLayoutData(new GridData(GridData.FILL_BOTH));
		appearanceGroup6.setText(Messages
				.getString("AppearanceEditor.ColorSettings")); //$NON-NLS-1$
		GridLayout appearance_GridLayout6 = new GridLayout();
		appearance_GridLayout6.numColumns = 2;
		appearance_GridLayout6.marginWidth = 5;
		appearanceGroup6.setLayout(appearance_GridLayout6);

		font[6] = new Font(null, "BOLD", 9, SWT.BOLD);//$NON-NLS-1$	
		Label label9 = new Label(appearanceGroup6, SWT.NONE);
		label9.setFont(font[6]);
		label9.setText(Messages
				.getString("AppearanceEditor.UserInterfaceElement")); //$NON-NLS-1$
		label9.addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent e) {
				if (font[6] != null) {
					font[6].dispose();
					font[6] = null;
				}
			}
		});

		font[7] = new Font(null, "BOLD", 9, SWT.BOLD);//$NON-NLS-1$		
		Label label10 = new Label(appearanceGroup6, SWT.NONE);
		label10.setFont(font[7]);
		label10.setText(Messages.getString("AppearanceEditor.Color")); //$NON-NLS-1$
		label10.addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent e) {
				if (font[7] != null) {
					font[7].dispose();
					font[7] = null;
				}
			}
		});

		// Only entry 25. With a count of 1, Tab and Shift+Tab on it go to the defaults button or
		// the tab composite.
		for (int i = colorEntrySDStart, j = 0; j < colorEntryCountSD; j++, i++) {
			colorEntryName[i] = new Label(appearanceGroup6, SWT.NONE);
			colorEntryName[i].setText(colorConfigData
					.getColorConfigNameArray(i));
			inputData = new PropertyValue[1];
			inputData[0] = new PropertyValue();
			inputData[0].Name = getDefaultNameByIndex(i);
			inputData[0].Value = (Object) (new Long(getDefaultColor(i)));
			colorEntry[i] = new ColorPalette(appearanceGroup6, SWT.READ_ONLY,
					inputData);
			// Add an accessibility suggestion.
			String colorEntryAccName = colorEntryName[i].getText();
			String accLabel = "Alt+"
					+ colorEntryAccName.charAt(colorEntryAccName.indexOf("&") + 1);
			colorEntry[i].setAccessibleInfo(colorEntryAccName.replaceFirst(
					"&", ""), accLabel);

			colorEntry[i].setSelection(colorConfigData.getColorConfigEntry(i)
					.getColorIndex());
			colorEntry[i].setName(Integer.toString(i));
			colorEntry[i]
					.setIndexChangeListener(new IndexChangeListener() {
						public void changeIndex(String name, int colorIndex) {
							int colorEntryIndex = Integer.valueOf(name);
							colorEntryComboChanged(colorEntryIndex, colorIndex - 1);
						}
					});
			GridData fillData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			fillData.horizontalSpan = 1;
			colorEntry[i].setLayoutData(fillData);
			// The index is used for tab key traversal.
			colorEntry[i].setIndex(i);
			colorEntry[i]
					.addTabKeyListener(new org.eclipse.swt.widgets.Listener() {
						public void handleEvent(org.eclipse.swt.widgets.Event event) {
							if (event.keyCode == SWT.TAB) {
								int index = 0;
								CLabel widget = (CLabel) event.widget;
								ColorPalette colorPalette = (ColorPalette) widget
										.getParent();
								index = colorPalette.getIndex();
								if (event.stateMask == SWT.SHIFT) {
									if (index == colorEntrySDStart) {
										sdItem.getControl().forceFocus();
									} else {
										colorEntry[switchIndex(index - 1)]
												.forceFocus();
									}
								} else {
									if (index < colorEntrySDStart
											+ colorEntryCountSD - 1) {
										colorEntry[index + 1].forceFocus();
									} else if (getDefaultsButton() != null) {
										getDefaultsButton().forceFocus();
									}
								}
							}
						}
					});
		}


		// Set the sizes of the dialog parts
		container.setSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		// Packs the parent so it takes the size of the content set above.
		parent.pack();

		SuperODCPlugin.getInstance().setShellDisposeListener(getShell());

		return sc;
	}

	/**
	 * This function returns a default name according to the index of the
	 * option information to obtain the name.
	 * @param index of the option information
	 * @return the default name
	 */
	private String getDefaultNameByIndex(int index) {
        // Entries 0, 2, 5 and 8 carry the system color name. Every other entry carries its default
        // color name, a space and the default scheme name. For example, entry 1 gives
        // defaultColorNames[1] + " " + defaultSchemeName.
        switch (index) {
        case 0:
        case 2:
        case 5:
        case 8:
            return colorConfigData.systemColorName;
        default:
            return colorConfigData.defaultColorNames[index] + " "//$NON-NLS-1$
                    + colorConfigData.defaultSchemeName;
        }
    }

	/**
	 * This routine resets all given schemes when they are loaded
	 * newly and jumps to the scheme which is defined as current one
	 */
	public void resetSchemeNameListCombo() {
		colorSchemeNameListCombo.removeAll();
		for (int i = 0; i < colorConfigData.getSchemeNameCount(); i++)
			colorSchemeNameListCombo.add(colorConfigData.getSchemeName(i));
		// Selects the current scheme from colorConfigData, not the previous combo selection.
		// getItem throws IllegalArgumentException when that index is outside the combo items.
		colorSchemeNameListCombo.select(colorConfigData
				.getCurrentSchemeIndex());
		colorSchemeNameListCombo
				.setToolTipText(colorSchemeNameListCombo
						.getItem(colorConfigData.getCurrentSchemeIndex()));
	}

	/**
	 * Save the current appearance with the scheme name asked by the appearance
	 * name dialog
	 * 
	 */
	public void saveScheme() {
		boolean checkOK = false;
		String schemeNameTxt = "";

		// Ask again until a non-empty name is entered. Cancel leaves the loop with checkOK false,
		// and nothing is saved.
		while (!checkOK) {

			InputDialog inputDlg = new LimitInputDialog(getShell(), Messages
					.getString("AppearanceEditor.SaveSchemeAs"), //$NON-NLS-1$
					Messages
							.getString("AppearanceEditor.NameColorScheme"), //$NON-NLS-1$
					schemeNameTxt, null);
			inputDlg.open();
			if (inputDlg.getReturnCode() != Window.OK) {
				break;
			}
			schemeNameTxt = inputDlg.getValue();
			if (schemeNameTxt.length() == 0) {
				MessageDialog
						.openWarning(
								getShell(),
								Messages.getString("MessageBox.Title"), //$NON-NLS-1$
								Messages
										.getString("AppearanceEditor.SchemeNameEmptyWarning")); //$NON-NLS-1$
			} else {
				checkOK = true;
			}
		}

		// A name rejected by checkSchemeName is dropped here without any message.
		if (checkOK && colorConfigData.checkSchemeName(schemeNameTxt)) {
			colorConfigData.addSchemeName(schemeNameTxt);
			resetSchemeNameListCombo();
			resetColorEntry();
			// A newly saved scheme is never the default one, so it can be deleted.
			deleteButton.setEnabled(true);
		}

	}

	/**
	 * Delete the selected scheme and refresh connected combo box elements
	 */
	public void deleteScheme() {
		if (!MessageDialog.openConfirm(getShell(), Messages
				.getString("MessageBox.Title"), Messages //$NON-NLS-1$
				.getString("AppearanceEditor.DeleteSchemeInfo"))) //$NON-NLS-1$
			return;

		int selectIndex = colorSchemeNameListCombo.getSelectionIndex();
		colorSchemeNameListCombo.remove(selectIndex);
		// Deleting index 3 selects 2. Deleting index 1 or 0 selects the new first item, index 0.
		// The combo must keep the same order as colorConfigData's scheme names, because one index
		// is used for both.
		colorSchemeNameListCombo.select(selectIndex > 1 ? selectIndex - 1 : 0);

		// The combo is updated before the data. The selection index read below must match the data
		// list after the delete.
		colorConfigData.deleteCurrentScheme();
		resetColorEntry();
		String schemeNameComboTxt = colorConfigData
				.getSchemeName(colorSchemeNameListCombo.getSelectionIndex());
		if (schemeNameComboTxt.equals(Messages
				.getString("AppearanceEditor.DefaultName"))) //$NON-NLS-1$
			deleteButton.setEnabled(false);
		else
			deleteButton.setEnabled(true);
	}

	/**
	 * If a different scheme name is selected the scheme name in the dialog
	 * must be adjusted and the scheme itself must be set active
	 * 
	 */
	public void schemeNameComboChanged() {
		int curIndex = colorSchemeNameListCombo.getSelectionIndex();
		colorSchemeNameListCombo.setToolTipText(colorSchemeNameListCombo
				.getItem(curIndex));
		// Selecting the already current scheme keeps the palettes as they are. The tooltip is
		// still refreshed above.
		if (curIndex == colorConfigData.getCurrentSchemeIndex()) {
			return;
		}
		colorConfigData.setCurrentSchemeIndex(curIndex);
		resetColorEntry();
		String schemeNameComboTxt = colorConfigData
				.getSchemeName(colorSchemeNameListCombo.getSelectionIndex());
		// The default scheme cannot be deleted, so its Delete button is disabled.
		if (schemeNameComboTxt.equals(Messages
				.getString("AppearanceEditor.DefaultName"))) //$NON-NLS-1$
			deleteButton.setEnabled(false);
		else
			deleteButton.setEnabled(true);
	}

	/**
	 * Reset all color settings in the dialog to the values of the current
	 * scheme.
	 * 
	 */
	public void resetColorEntry() {
		// Covers entries 0-25 only, the same range the palettes were created for.
		for (int i = 0; i < colorEntryTotal; i++) {
			colorEntry[i].setSelection(colorConfigData.getColorConfigEntry(i)
					.getColorIndex());
		}
	}

	/**
	 * Stores the color selected for a color entry.
	 * 
	 * @param colorEntryIndex
	 *            Index of the color entry having changed color
	 * @param colorIndex
	 *            Index of the selected color
	 */
	public void colorEntryComboChanged(int colorEntryIndex, int colorIndex) {
		// The final true is passed to colorConfigData with every change of a single entry.
		colorConfigData.setColorConfigEntryValue(colorEntryIndex, colorIndex,
				true);
	}

	/**
	 * Set the description of the page and keep the current color table
	 * 
	 * @param workbench
	 *            The workbench
	 */
	public void init(IWorkbench workbench) {
		setDescription(Messages.getString("AppearanceEditor.DialogDescription")); //$NON-NLS-1$

		// Save the current ColorTable data
		colorTable = colorConfigData.getColorTable();

	}

	@Override
	public boolean performOk() {
		// Commit before super.performOk so the colors are stored whatever the superclass returns.
		colorConfigData.commitColorConfig();
		return super.performOk();
	}

	/**
	 * Overrides the PreferencePage version, which calls performOk. Apply therefore applies the
	 * colors without committing them, and the page stays open.
	 */
	protected void performApply() {
		colorConfigData.applyColorConfig();
	}

	@Override
	public boolean performCancel() {
		// Leaves the color configuration through colorConfigData before the page closes.
		colorConfigData.exitColorConfig();
		return super.performCancel();
	}

	@Override
	protected void performDefaults() {
		int curIndex = -1;
		// If several schemes have the default name, the last one is chosen. If none does, -1 is
		// passed on.
		for (int i = 0; i < colorConfigData.getSchemeNameCount(); i++) {
            if (colorConfigData.getSchemeName(i)
                    .equals(colorConfigData.defaultSchemeName))
				curIndex = i;
		}

		colorConfigData.setCurrentSchemeIndex(curIndex);
		resetSchemeNameListCombo();
		colorSchemeNameListCombo
				.select(colorConfigData.getCurrentSchemeIndex());
		deleteButton.setEnabled(!colorConfigData.getSchemeName(
				colorSchemeNameListCombo.getSelectionIndex()).equals(
				Messages.getString("AppearanceEditor.DefaultName"))); //$NON-NLS-1$
		// Each palette goes back to the default it was built with in initControls.
		for (int i = 0; i < colorEntryTotal; i++) {
			colorEntry[i].setToDefaultColor();
		}

		// Called last, after the scheme selection and palettes are back at their defaults.
		super.performDefaults();
	}

	/**
	 * Display the help of the workbench in the dialog
	 */
	public void performHelp() {
		PlatformUI.getWorkbench().getHelpSystem().displayHelp();
	}

    /**
     * Maps the display position of a general setting to the index used for
     * colorEntry and colorConfigData.
     * @param index the display position
     * @return the color entry index
     */
    private int switchIndex(int index) {
        int idx;
        // Display position to entry index for the general tab: positions 0-8 give entries 1, 3, 4,
        // 6, 7, 2, 0, 5, 8. Positions 5-8 are entries 0, 2, 5 and 8, the ones
        // getDefaultNameByIndex and getDefaultColor treat as system colors, so they are listed
        // after the system color note. Any other index, such as a text document entry of 9 or
        // more, comes back unchanged. This lets the other tabs' Tab handlers pass their indices
        // through here.
        switch (index) {
        case 0:
            idx = 1;
            break;
        case 1:
            idx = 3;
            break;
        case 2:
            idx = 4;
            break;
        case 3:
            idx = 6;
            break;
        case 4:
            idx = 7;
            break;
        case 5:
            idx = 2;
            break;
        case 6:
            idx = 0;
            break;
        case 7:
            idx = 5;
            break;
        case 8:
            idx = 8;
            break;
        default:
            idx = index;
            break;
        }
        return idx;
    }

    /**
     * Returns a default color for the given index.
     * @param index the color entry index
     * @return the default color
     */
    private long getDefaultColor(int index) {
        long colorIndex = 0;
        // Entries 0, 2 and 5 use system colors 0, 1 and 2; the order is not the same as the entry
        // order. Entry 8 uses system color 3 only in high contrast mode, and otherwise the stored
        // preference default. Display.getCurrent() is null off the UI thread, so this must run on
        // it.
        switch (index) {
        case 0:
            colorIndex = colorConfigData.getDefaultSystemColor(0);
            break;
        case 5:
            colorIndex = colorConfigData.getDefaultSystemColor(2);
            break;
        case 2:
            colorIndex = colorConfigData.getDefaultSystemColor(1);
            break;
        case 8:
            colorIndex = (Display.getCurrent().getHighContrast()) ? colorConfigData
                    .getDefaultSystemColor(3)
                    : store.getDefaultLong(SuperODCPreference.APPEARANCE[index]);
            break;
        default:
            colorIndex = store.getDefaultLong(SuperODCPreference.APPEARANCE[index]);
        }
        return colorIndex;
    }

	/**
	 * Input dialog that limits the length of the entered text
	 * 
	 */
	private class LimitInputDialog extends InputDialog {
		public LimitInputDialog(Shell parentShell, String dialogTitle,
				String dialogMessage, String initialValue,
				IInputValidator validator) {
			super(parentShell, dialogTitle, dialogMessage, initialValue,
					validator);
		}

		@Override
		protected Control createDialogArea(Composite parent) {
			Control control = super.createDialogArea(parent);
			// getText() exists only after super.createDialogArea has created the text field. Names
			// are limited to 100 characters.
			getText().setTextLimit(100);
			return control;
		}
	}
}
