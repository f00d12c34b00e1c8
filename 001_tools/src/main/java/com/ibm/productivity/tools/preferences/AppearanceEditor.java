/*
 * Builds a preference page where the user picks a named color scheme and one color for each user
 * interface element, spread over tabs for general, text document, spreadsheet and presentation
 * settings. All scheme names and color choices live in the shared ColorConfigData singleton.
 * createContents initializes it, each ColorPalette reads its starting selection from it, and every
 * selection change is written straight back through colorEntryComboChanged. Saving, deleting or
 * switching a scheme updates the singleton first, and resetColorEntry then pulls the stored
 * selections back into all palettes. The page buttons hand the outcome to the singleton: OK
 * commits, Apply applies, Cancel exits, and Restore Defaults moves to the default scheme and
 * resets every palette.
 */
package com.ibm.productivity.tools.preferences;

import com.ibm.productivity.tools.preferences.utils.ColorConfigData;
import com.ibm.productivity.tools.preferences.utils.ColorPalette;
import com.ibm.productivity.tools.preferences.utils.IndexChangeListener;
import com.ibm.productivity.tools.preferences.utils.SODCColorTable;
import com.sun.star.beans.PropertyValue;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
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
import org.eclipse.swt.graphics.FontData;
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
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * Entries are addressed by one flat index shared by colorEntry, colorEntryName and the
 * ColorConfigData entries. Each tab owns a contiguous range given by its start and count fields.
 */
public class AppearanceEditor extends BasePreferencePage implements
		IWorkbenchPreferencePage {
	private TabFolder tabFolder;

	/**
	 * Tab items are kept as fields so the Shift+Tab handlers can move focus back to a tab's page
	 * control.
	 */
	private TabItem generalItem;

	private TabItem swItem, scItem, sdItem, syntaxItem;

	/**
	 * The index ranges are general 0 to 8, text document 9 to 16, spreadsheet 17 to 24 and
	 * presentation 25. Instance initializers run in textual order, so each start field must stay
	 * below the fields it adds up.
	 */
	private int colorEntryGeneralStart = 0;
	private static int colorEntryCountGeneral = 9;

	private int colorEntrySWStart = colorEntryCountGeneral;
	private int colorEntryCountSW = 8;

	private int colorEntrySCStart = colorEntrySWStart + colorEntryCountSW;
	private int colorEntryCountSC = 8;

	private int colorEntrySDStart = colorEntrySCStart + colorEntryCountSC;
	private int colorEntryCountSD = 1;

	private int colorEntrySyntaxStart = colorEntrySDStart + colorEntryCountSD;
	private int colorEntryCountSyntax = 7;

	/**
	 * The total stops at the syntax start, 26, so the arrays below hold the general through
	 * presentation entries and the syntax count is not added in. colorEntry and colorEntryName
	 * must stay declared after this field, or they would be sized from its default of zero.
	 */
	private int colorEntryTotal = colorEntrySyntaxStart;
	private static int intevalOfCombo = 25;

	private static ColorPalette comboNext;
	
	private static ColorPalette colorEntryCombo;
	
	/**
	 * This combo, and the buttons and label below, are static and so shared by every instance.
	 * Each call to initControls replaces them with the newest page's widgets, and the scheme
	 * handlers act on those.
	 */
	private static Combo colorSchemeNameListCombo;
	
	private int schemeNameComboIndex;

	private ColorPalette[] colorEntry = new ColorPalette[colorEntryTotal];
	
	private Label[] colorEntryName = new Label[colorEntryTotal];
	private static Button saveButton, deleteButton;
	private static Label customColorSchemeLabel;

	/**
	 * The singleton is fetched once when the class loads. It holds the scheme list, the current
	 * scheme index and each entry's selected color index for the whole page.
	 */
	private static ColorConfigData colorConfigData = null;
	static {
		colorConfigData = ColorConfigData.getInstance();
	}

	private SODCColorTable colorTable = null;
	
	/**
	 * Holds the bold header fonts, two per tab (element header and color header) for four tabs.
	 * Each slot is disposed and nulled by the dispose listener of the label that uses it, so no
	 * font outlives its label and none is disposed twice.
	 */
	private Font[] font = new Font[8];
	
	/**
	 * Text of the note shown above the system color entries in the general tab.
	 */
	private final String aSystemColorDesc = Messages.getString("AppearanceEditor.SystemColorDesc");

	@Override
	protected Control createContents(Composite parent) {
		// Reloads the singleton's working state before any widget reads from it. initControls
		// depends on this order for the combo items and every palette selection.
		colorConfigData.init();
		return initControls(parent);
	}


	/**
	 * A loop counter shared across the initControls loops. In the general tab it holds the mapped
	 * entry index; in the other tabs it only counts iterations, while i2, i3 and i4 carry the
	 * entry index.
	 */
	private int idx;

	private Control initControls(Composite base) {

		// Scrollbars appear when the page area is smaller than the content size that is set at the
		// end of this method.
		ScrolledComposite scrolled = new ScrolledComposite(base, SWT.H_SCROLL|SWT.V_SCROLL);
		FormLayout formlayout = new FormLayout();
		scrolled.setLayout(formlayout);
		
		Composite composite = new Composite(scrolled, SWT.NONE);
		scrolled.setContent(composite);
		FormLayout formlayoutcom = new FormLayout();
		composite.setLayout(formlayoutcom);
		
		Composite CSchemecomposite = new Composite(composite, SWT.NONE);
		FormData fd1 = new FormData();
		fd1.right = new FormAttachment(100, 0);
		fd1.top = new FormAttachment(0, 5);
		fd1.left = new FormAttachment(0, 5);
		CSchemecomposite.setLayoutData(fd1);
		FormLayout layout = new FormLayout();
		CSchemecomposite.setLayout(layout);

		// create the controls
		customColorSchemeLabel = new Label(CSchemecomposite, SWT.NONE);
		FormData formData = new FormData();
		formData.top = new FormAttachment(0, 10);
		formData.left = new FormAttachment(0, 0);
		customColorSchemeLabel.setLayoutData(formData);
		customColorSchemeLabel.setText(Messages.getString("AppearanceEditor.CustomColorScheme"));

		colorSchemeNameListCombo = new Combo(CSchemecomposite, SWT.DROP_DOWN | SWT.READ_ONLY);
		// Fills the combo and selects the current scheme before the listener is attached. SWT's
		// select raises no selection event in any case, so this never calls
		// schemeNameComboChanged.
		resetSchemeNameListCombo();
		SelectionAdapter selHandler = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				schemeNameComboChanged();
			}
		};

		colorSchemeNameListCombo.addSelectionListener(selHandler);
		
		colorSchemeNameListCombo.addMouseTrackListener(new MouseTrackListener(){
		      
				public void mouseEnter(MouseEvent e)
				{	
				}

				public void mouseExit(MouseEvent e)
				{	
				}

				public void mouseHover(MouseEvent e)
				{	
				}
				
		});

		FormData data = new FormData();
		// The combo's right edge is fixed at 380 pixels from the composite's left. The save and
		// delete buttons follow it, each 5 pixels to the right of its neighbor and matched to the
		// combo's height.
		data.right = new FormAttachment(0, 380);		
		data.top = new FormAttachment(customColorSchemeLabel, 0, SWT.TOP);
		data.left = new FormAttachment(customColorSchemeLabel, 5, SWT.RIGHT);
		colorSchemeNameListCombo.setLayoutData(data);

		saveButton = new Button(CSchemecomposite, SWT.NONE);
		saveButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				saveScheme();
			}
		});

		FormData data2 = new FormData();
		data2.bottom = new FormAttachment(colorSchemeNameListCombo, 0, SWT.BOTTOM);
		data2.top = new FormAttachment(colorSchemeNameListCombo, 0, SWT.TOP);
		data2.left = new FormAttachment(colorSchemeNameListCombo, 5, SWT.RIGHT);
		saveButton.setLayoutData(data2);
		saveButton.setText(Messages.getString("AppearanceEditor.Saveas"));
		
		deleteButton = new Button(CSchemecomposite, SWT.NONE);
		deleteButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				deleteScheme();
			}
		});
		FormData data3 = new FormData();
		data3.bottom = new FormAttachment(colorSchemeNameListCombo, 0, SWT.BOTTOM);
		data3.top = new FormAttachment(colorSchemeNameListCombo, 0, SWT.TOP);
		data3.left = new FormAttachment(saveButton, 5, SWT.RIGHT);
		deleteButton.setLayoutData(data3);
		deleteButton.setText(Messages.getString("AppearanceEditor.Delete"));

		// A scheme whose name matches the localized default name cannot be deleted, so the delete
		// button starts disabled for it. deleteScheme, schemeNameComboChanged and performDefaults
		// repeat this check after each change.
		if (colorConfigData.getSchemeName(colorSchemeNameListCombo.getSelectionIndex()).equals(Messages.getString("AppearanceEditor.DefaultName")))
			deleteButton.setEnabled(false);

		// the second composite
		Composite SubTabcomposite = new Composite(composite, SWT.NONE);
		FormData fd2 = new FormData();
		fd2.bottom = new FormAttachment(100, 0);
		fd2.right = new FormAttachment(CSchemecomposite, 0, SWT.RIGHT);
		fd2.top = new FormAttachment(CSchemecomposite, 5, SWT.BOTTOM);
		fd2.left = new FormAttachment(CSchemecomposite, 0, SWT.LEFT);		
		SubTabcomposite.setLayoutData(fd2);

		FormLayout layout2 = new FormLayout();
		SubTabcomposite.setLayout(layout2);

		tabFolder = new TabFolder(SubTabcomposite, SWT.NONE);

		generalItem = new TabItem(tabFolder, SWT.NONE);
		generalItem.setText(Messages.getString("AppearanceEditor.General"));

		Composite subComposite = new Composite(tabFolder, SWT.NONE);

		// A fallback height of 9 points for the bold headers, replaced by the group's own font
		// height when one is reported.
		int fontheight = 9;
		GridLayout layout0 = new GridLayout();
		subComposite.setLayout(layout0);
		generalItem.setControl(subComposite);
		
		Group grpColors = new Group(subComposite, SWT.NONE);
		// This local array shadows the font field, which is why the Font slots below are written
		// as this.font.
		FontData[] font = grpColors.getFont().getFontData();
		if (font.length > 0)
			fontheight = font[0].getHeight();
		
		GridData groupData = new org.eclipse.swt.layout.GridData(GridData.FILL_BOTH);
		grpColors.setLayoutData(groupData);
		grpColors.setText(Messages.getString("AppearanceEditor.ColorSettings"));

		GridLayout grpLayout = new GridLayout();
		// There are three columns: element name, palette and a filler column. The filler keeps the
		// rows below the system color note aligned with the rows above it.
		grpLayout.numColumns = 3;
		grpLayout.marginWidth = 5;
		grpColors.setLayout(grpLayout);
		
		// A new Font is an operating system resource that the label does not release, hence the
		// dispose listener that frees it together with the label.
		this.font[0] = new Font(null, "BOLD", fontheight,
				SWT.BOLD);
		Label lblUserInterfaceElement = new Label(grpColors, SWT.NONE);
		lblUserInterfaceElement.setFont(this.font[0]);
		lblUserInterfaceElement.setText(Messages.getString("AppearanceEditor.UserInterfaceElement"));		
		lblUserInterfaceElement.addDisposeListener(new DisposeListener(){

			public void widgetDisposed(DisposeEvent arg0) {
				if (AppearanceEditor.this.font[0] != null) {
					AppearanceEditor.this.font[0].dispose();
					AppearanceEditor.this.font[0] = null;
				}
			}
		});

		this.font[1] = new Font(null, "BOLD", fontheight,
				SWT.BOLD);
		Label lblColor = new Label(grpColors, SWT.NONE);
		lblColor.setFont(this.font[1]);
		lblColor.setText(Messages.getString("AppearanceEditor.Color"));
		lblColor.addDisposeListener(new DisposeListener(){

			public void widgetDisposed(DisposeEvent arg0) {
				if (AppearanceEditor.this.font[1] != null) {
					AppearanceEditor.this.font[1].dispose();
					AppearanceEditor.this.font[1] = null;
				}
			}
		});
		PropertyValue[] defaultcolors;

		// An invisible label spanning six rows of the third column: the header row plus the five
		// entries of the first loop, each of which fills only the first two columns.
		Label blankLabel0 = new Label(grpColors, SWT.NONE);
		GridData lblSplaySpan = new GridData();
		lblSplaySpan.verticalSpan = 6;
		blankLabel0.setLayoutData(lblSplaySpan);
		blankLabel0.setVisible(false);

		int index;
		// Display positions 0 to 4 map through switchIndex to entries 1, 3, 4, 6 and 7. These are
		// the entries whose default name comes from defaultColorNames rather than from the system
		// color name.
		for (index = colorEntryGeneralStart; index < colorEntryCountGeneral - 4; index++) {
			idx = switchIndex(index);

			colorEntryName[idx] = new Label(grpColors, SWT.NONE);

			colorEntryName[idx].setText(colorConfigData
					.getColorConfigNameArray(idx));

			defaultcolors = new PropertyValue[1];
			defaultcolors[0] = new PropertyValue();
			// The palette's single default choice is a named value built from
			// getDefaultNameByIndex and getDefaultColor for this entry, with the color boxed as a
			// Long.
			defaultcolors[0].Name = getDefaultNameByIndex(idx);
			defaultcolors[0].Value = new Long(getDefaultColor(idx));

			colorEntry[idx] = new ColorPalette(grpColors, SWT.READ_ONLY,
					defaultcolors);

			GridData comboBoxData = new org.eclipse.swt.layout.GridData(GridData.HORIZONTAL_ALIGN_FILL);
			comboBoxData.horizontalSpan = 1;
			colorEntry[idx].setLayoutData(comboBoxData);
			
			String colorstr = colorEntryName[idx].getText();
			// The shortcut letter is the character after '&' in the label text, so '&Background'
			// gives 'Alt+B' and the accessible name 'Background'. A label without '&' yields its
			// first character, because indexOf returns -1.
			String strShCkey = "Alt+" + colorstr.charAt(colorstr.indexOf("&") + 1);
			colorEntry[idx].setAccessibleInfo(colorstr.replaceFirst("&", ""), strShCkey);
			
			// The starting selection is the color index the singleton stores for the same entry.
			colorEntry[idx].setSelection(colorConfigData
					.getColorConfigEntry(idx).getColorIndex());
			
			// The entry index is stored as the palette's name so the listener can recover it with
			// Integer.valueOf. The listener's local idx hides the idx field.
			colorEntry[idx].setName(Integer.toString(idx));
			colorEntry[idx].setIndexChangeListener(new IndexChangeListener(){
				public void changeIndex(String name, int index) {
					int idx = Integer.valueOf(name);
					// Stores the palette's reported index less one as this entry's color index in
					// the singleton.
					colorEntryComboChanged(idx, index-1);
				}
			});
			
			// The palette's index is its display position, not its entry index. The Tab handler
			// uses it to find neighbors through switchIndex.
			colorEntry[idx].setIndex(index);

			// The key event comes from the palette's CLabel, whose parent is the ColorPalette.
			// Shift+Tab from position 0 focuses the tab's page; otherwise focus goes to the entry
			// at the previous position. Tab moves to the next position, so position 4 (entry 7)
			// goes to position 5 (entry 2), in the second loop. Only a state mask of exactly SHIFT
			// counts as backward.
			colorEntry[idx].addTabKeyListener(new Listener(){

				public void handleEvent(Event event) {
					if ( event.keyCode == SWT.TAB )
					 {
						 CLabel text = (CLabel)event.widget;
						 ColorPalette colorComp = (ColorPalette)text.getParent();
						 int index = colorComp.getIndex();
						 if ( event.stateMask == SWT.SHIFT )
						 {
							 if (index == 0)
								 generalItem.getControl().forceFocus();
							 else
								 colorEntry[switchIndex(index - 1)].forceFocus();
						 }
						 else
						 {
							 colorEntry[switchIndex(index + 1)].forceFocus();
						 }
					 }					
				}
			});

		}

		// A note label spanning all three columns that separates the two groups of general
		// entries.
		Label aLabel0 = new Label(grpColors, SWT.NONE);
		aLabel0.setText(aSystemColorDesc);
		GridData systemColorLabel = new GridData();
		systemColorLabel.horizontalSpan = 3;
		aLabel0.setLayoutData(systemColorLabel);
		
		Label[] blankLabels = new Label[4];
		int i = 0;

		// Display positions 5 to 8 map to entries 2, 0, 5 and 8. Their defaults come from the
		// system colors in getDefaultColor, and their default names use the system color name.
		for (index = colorEntryCountGeneral - 4; index < colorEntryCountGeneral; index++) {
			idx = switchIndex(index);

			colorEntryName[idx] = new Label(grpColors, SWT.NONE);
			GridData lbeldata = new GridData();
			lbeldata.horizontalSpan = 1;
			colorEntryName[idx].setLayoutData(lbeldata);
			colorEntryName[idx].setText(colorConfigData
					.getColorConfigNameArray(idx));

			defaultcolors = new PropertyValue[1];
			defaultcolors[0] = new PropertyValue();
			defaultcolors[0].Name = getDefaultNameByIndex(idx);
			defaultcolors[0].Value = new Long(getDefaultColor(idx));

			colorEntry[idx] = new ColorPalette(grpColors, SWT.READ_ONLY,
					defaultcolors);

			GridData comboBoxData = new org.eclipse.swt.layout.GridData(GridData.HORIZONTAL_ALIGN_FILL);
			comboBoxData.horizontalSpan = 1;
			colorEntry[idx].setLayoutData(comboBoxData);

			String colorstr = colorEntryName[idx].getText();
			String strShCkey = "Alt+" + colorstr.charAt(colorstr.indexOf("&") + 1);
			colorEntry[idx].setAccessibleInfo(colorstr.replaceFirst("&", ""), strShCkey);
			
			colorEntry[idx].setSelection(colorConfigData
					.getColorConfigEntry(idx).getColorIndex());

			colorEntry[idx].setName(Integer.toString(idx));
			colorEntry[idx].setIndexChangeListener(new IndexChangeListener() {
				public void changeIndex(String name, int index) {
					int idx = Integer.valueOf(name);
					colorEntryComboChanged(idx, index - 1);
				}
			});
			colorEntry[idx].setIndex(index);
			// Shift+Tab here always has a previous position, since the first position is 5. Tab
			// from the last position, 8, leaves the list for the Restore Defaults button when the
			// base page has one.
			colorEntry[idx].addTabKeyListener(new Listener(){

				public void handleEvent(Event event) {
					if ( event.keyCode == SWT.TAB )
					 {
						 CLabel text = (CLabel)event.widget;
						 ColorPalette colorComp = (ColorPalette)text.getParent();
						 int index = colorComp.getIndex();
						 if ( event.stateMask == SWT.SHIFT )
						 {
							 colorEntry[switchIndex(index - 1)].forceFocus();
						 }
						 else
						 {
							 if (index < colorEntryCountGeneral - 1)
								 colorEntry[switchIndex(index + 1)].forceFocus();
							 else if (getDefaultsButton()!=null)
								 getDefaultsButton().forceFocus();
						 }
					 }					
				}
			});

			// A hidden filler for the third column, so the next entry starts on a new row. There
			// are four of them, one per entry.
			blankLabels[i] = new Label(grpColors, SWT.NONE);
			blankLabels[i].setVisible(false);
			i++;
		}

		// Text document tab
		swItem = new TabItem(tabFolder, SWT.NULL);
		swItem.setText(Messages.getString("AppearanceEditor.TextDocument"));

		Composite swComposite = new Composite(tabFolder, SWT.NONE);
		GridLayout layoutSW = new GridLayout();
		swComposite.setLayout(layoutSW);
		swItem.setControl(swComposite);

		grpColors = new Group(swComposite, SWT.NONE);
		GridData groupDataSW = new org.eclipse.swt.layout.GridData(GridData.FILL_BOTH);
		grpColors.setLayoutData(groupDataSW);
		grpColors.setText(Messages.getString("AppearanceEditor.ColorSettings"));

		GridLayout grpLayoutSW = new GridLayout();
		// This tab has two columns, element name and palette, with no filler.
		grpLayoutSW.numColumns = 2;
		grpColors.setLayout(grpLayoutSW);
		
		this.font[2] = new Font(null, "BOLD", fontheight,
				SWT.BOLD);
		Label lblUserInterfaceElementSW = new Label(grpColors, SWT.NONE);
		lblUserInterfaceElementSW.setFont(this.font[2]);
		lblUserInterfaceElementSW.setText(Messages.getString("AppearanceEditor.UserInterfaceElement"));
		lblUserInterfaceElementSW.addDisposeListener(new DisposeListener(){

			public void widgetDisposed(DisposeEvent arg0) {
				if (AppearanceEditor.this.font[2] != null) {
					AppearanceEditor.this.font[2].dispose();
					AppearanceEditor.this.font[2] = null;
				}
			}
		});

		this.font[3] = new Font(null, "BOLD", fontheight,
				SWT.BOLD);
		Label lblColorSW = new Label(grpColors, SWT.NONE);
		lblColorSW.setFont(this.font[3]);
		lblColorSW.setText(Messages.getString("AppearanceEditor.Color"));
		lblColorSW.addDisposeListener(new DisposeListener(){

			public void widgetDisposed(DisposeEvent arg0) {
				if (AppearanceEditor.this.font[3] != null) {
					AppearanceEditor.this.font[3].dispose();
					AppearanceEditor.this.font[3] = null;
				}
			}
		});

		// i2 walks entry indices 9 to 16, while idx only counts the iterations.
		int i2 = colorEntrySWStart;
		for (idx = 0; idx < colorEntryCountSW; idx++, i2++) {
			colorEntryName[i2] = new Label(grpColors, SWT.NONE);
			colorEntryName[i2].setText(colorConfigData
					.getColorConfigNameArray(i2));

			defaultcolors = new PropertyValue[1];
			defaultcolors[0] = new PropertyValue();
			defaultcolors[0].Name = getDefaultNameByIndex(i2);
			defaultcolors[0].Value = new Long(getDefaultColor(i2));

			colorEntry[i2] = new ColorPalette(grpColors, SWT.READ_ONLY,
					defaultcolors);
			GridData comboBoxData = new org.eclipse.swt.layout.GridData(GridData.HORIZONTAL_ALIGN_FILL);
			comboBoxData.horizontalSpan = 1;
			colorEntry[i2].setLayoutData(comboBoxData);
			
			String colorstr = colorEntryName[i2].getText();
			String strShCkey = "Alt+" + colorstr.charAt(colorstr.indexOf("&") + 1);
			colorEntry[i2].setAccessibleInfo(colorstr.replaceFirst("&", ""), strShCkey);
			
			colorEntry[i2].setSelection(colorConfigData
					.getColorConfigEntry(i2).getColorIndex());
			colorEntry[i2].setName(Integer.toString(i2));
			colorEntry[i2].setIndexChangeListener(new IndexChangeListener(){
				public void changeIndex(String name, int index) {
					int idx = Integer.valueOf(name);
					colorEntryComboChanged(idx, index-1);
				}
			});
			
			// Here the palette index is the entry index itself. switchIndex leaves 9 and above
			// unchanged, so Shift+Tab from 12 focuses 11, and Shift+Tab from 9 focuses the tab's
			// page.
			colorEntry[i2].setIndex(i2);
			colorEntry[i2].addTabKeyListener(new Listener(){

				public void handleEvent(Event event) {
					if ( event.keyCode == SWT.TAB )
					 {
						 CLabel text = (CLabel)event.widget;
						 ColorPalette colorComp = (ColorPalette)text.getParent();
						 int index = colorComp.getIndex();
						 if ( event.stateMask == SWT.SHIFT )
						 {
							 if (index == colorEntrySWStart)
								 swItem.getControl().forceFocus();
							 else
								 colorEntry[switchIndex(index - 1)].forceFocus();
						 }
						 else
						 {
							 // Tab from entry 16, the last in this tab, goes to the Restore
							 // Defaults button when present; otherwise this handler moves focus
							 // nowhere.
							 if (index < colorEntrySWStart + colorEntryCountSW - 1)
								 colorEntry[index + 1].forceFocus();
							 else if (getDefaultsButton()!=null)
								 getDefaultsButton().forceFocus();
						 }
					 }					
				}
			});

		}

		// Spreadsheet tab
		scItem = new TabItem(tabFolder, SWT.NONE);
		scItem.setText(Messages.getString("AppearanceEditor.Spreadsheet"));

		Composite scComposite = new Composite(tabFolder, SWT.NONE);
		GridLayout layoutSC = new GridLayout();
		scComposite.setLayout(layoutSC);
		scItem.setControl(scComposite);

		grpColors = new Group(scComposite, SWT.NONE);
		GridData groupDataSC = new org.eclipse.swt.layout.GridData(GridData.FILL_BOTH);
		grpColors.setLayoutData(groupDataSC);
		grpColors.setText(Messages.getString("AppearanceEditor.ColorSettings"));

		GridLayout grpLayoutSC = new GridLayout();
		grpLayoutSC.numColumns = 2;
		grpLayoutSC.marginWidth = 5;
		grpColors.setLayout(grpLayoutSC);
		
		this.font[4] = new Font(null, "BOLD", fontheight,
				SWT.BOLD);
		Label lblUserInterfaceElementSC = new Label(grpColors, SWT.NONE);
		lblUserInterfaceElementSC.setFont(this.font[4]);
		lblUserInterfaceElementSC.setText(Messages.getString("AppearanceEditor.UserInterfaceElement"));
		lblUserInterfaceElementSC.addDisposeListener(new DisposeListener(){

			public void widgetDisposed(DisposeEvent arg0) {
				if (AppearanceEditor.this.font[4] != null) {
					AppearanceEditor.this.font[4].dispose();
					AppearanceEditor.this.font[4] = null;
				}
			}
		});

		this.font[5] = new Font(null, "BOLD", fontheight,
				SWT.BOLD);
		Label lblColorSC = new Label(grpColors, SWT.NONE);
		lblColorSC.setFont(this.font[5]);
		lblColorSC.setText(Messages.getString("AppearanceEditor.Color"));
		lblColorSC.addDisposeListener(new DisposeListener(){

			public void widgetDisposed(DisposeEvent arg0) {
				if (AppearanceEditor.this.font[5] != null) {
					AppearanceEditor.this.font[5].dispose();
					AppearanceEditor.this.font[5] = null;
				}
			}
		});

		// i3 walks entry indices 17 to 24. As in the text document tab, each palette's index
		// equals its entry index.
		int i3 = colorEntrySCStart;
		for (idx = 0; idx < colorEntryCountSC; idx++, i3++) {
			colorEntryName[i3] = new Label(grpColors, SWT.NONE);
			colorEntryName[i3].setText(colorConfigData
					.getColorConfigNameArray(i3));

			defaultcolors = new PropertyValue[1];
			defaultcolors[0] = new PropertyValue();
			defaultcolors[0].Name = getDefaultNameByIndex(i3);
			defaultcolors[0].Value = new Long(getDefaultColor(i3));

			colorEntry[i3] = new ColorPalette(grpColors, SWT.READ_ONLY,
					defaultcolors);

			String colorstr = colorEntryName[i3].getText();
			String strShCkey = "Alt+" + colorstr.charAt(colorstr.indexOf("&") + 1);
			colorEntry[i3].setAccessibleInfo(colorstr.replaceFirst("&", ""), strShCkey);
			colorEntry[i3].setSelection(colorConfigData
					.getColorConfigEntry(i3).getColorIndex());
			
			colorEntry[i3].setName(Integer.toString(i3));
			colorEntry[i3].setIndexChangeListener(new IndexChangeListener(){
				public void changeIndex(String name, int index) {
					int idx = Integer.valueOf(name);
					colorEntryComboChanged(idx, index-1);
				}
			});

			GridData comboBoxData = new org.eclipse.swt.layout.GridData(GridData.HORIZONTAL_ALIGN_FILL);
			comboBoxData.horizontalSpan = 1;
			colorEntry[i3].setLayoutData(comboBoxData);
			
			colorEntry[i3].setIndex(i3);
			colorEntry[i3].addTabKeyListener(new Listener(){

				public void handleEvent(Event event) {
					if ( event.keyCode == SWT.TAB )
					 {
						 CLabel text = (CLabel)event.widget;
						 ColorPalette colorComp = (ColorPalette)text.getParent();
						 int index = colorComp.getIndex();
						 if ( event.stateMask == SWT.SHIFT )
						 {
							 if (index == colorEntrySCStart)
								 scItem.getControl().forceFocus();
							 else
								 colorEntry[switchIndex(index - 1)].forceFocus();
						 }
						 else
						 {
							 // The last entry here is 24, and Tab from it goes to the Restore
							 // Defaults button when present.
							 if (index < colorEntrySCStart + colorEntryCountSC - 1)
								 colorEntry[index + 1].forceFocus();
							 else if (getDefaultsButton()!=null)
								 getDefaultsButton().forceFocus();
						 }
					 }					
				}
			});
		}

		// Presentation tab
		sdItem = new TabItem(tabFolder, SWT.NONE);
		sdItem.setText(Messages.getString("AppearanceEditor.Presentation"));

		Composite sdComposite = new Composite(tabFolder, SWT.NONE);
		GridLayout layoutSD = new GridLayout();
		sdComposite.setLayout(layoutSD);
		sdItem.setControl(sdComposite);

		grpColors = new Group(sdComposite, SWT.NONE);
		GridData groupDataSD = new org.eclipse.swt.layout.GridData(GridData.FILL_BOTH);
		grpColors.setLayoutData(groupDataSD);
		grpColors.setText(Messages.getString("AppearanceEditor.ColorSettings"));

		GridLayout grpLayoutSD = new GridLayout();
		grpLayoutSD.numColumns = 2;
		grpLayoutSD.marginWidth = 5;
		grpColors.setLayout(grpLayoutSD);
		
		this.font[6] = new Font(null, "BOLD", fontheight,
				SWT.BOLD);
		Label lblUserInterfaceElementSD = new Label(grpColors, SWT.NONE);
		lblUserInterfaceElementSD.setFont(this.font[6]);
		lblUserInterfaceElementSD.setText(Messages.getString("AppearanceEditor.UserInterfaceElement"));
		lblUserInterfaceElementSD.addDisposeListener(new DisposeListener(){

			public void widgetDisposed(DisposeEvent arg0) {
				if (AppearanceEditor.this.font[6] != null) {
					AppearanceEditor.this.font[6].dispose();
					AppearanceEditor.this.font[6] = null;
				}
			}
		});

		this.font[7] = new Font(null, "BOLD", fontheight,
				SWT.BOLD);
		Label lblColorSD = new Label(grpColors, SWT.NONE);
		lblColorSD.setFont(this.font[7]);
		lblColorSD.setText(Messages.getString("AppearanceEditor.Color"));
		lblColorSD.addDisposeListener(new DisposeListener(){

			public void widgetDisposed(DisposeEvent arg0) {
				if (AppearanceEditor.this.font[7] != null) {
					AppearanceEditor.this.font[7].dispose();
					AppearanceEditor.this.font[7] = null;
				}
			}
		});

		// There is one presentation entry, index 25, so Tab always goes to the Restore Defaults
		// button when present and Shift+Tab always to the tab's page.
		int i4 = colorEntrySDStart;
		for (idx = 0; idx < colorEntryCountSD; idx++, i4++) {
			colorEntryName[i4] = new Label(grpColors, SWT.NONE);
			colorEntryName[i4].setText(colorConfigData
					.getColorConfigNameArray(i4));

			defaultcolors = new PropertyValue[1];
			defaultcolors[0] = new PropertyValue();
			defaultcolors[0].Name = getDefaultNameByIndex(i4);
			defaultcolors[0].Value = new Long(getDefaultColor(i4));

			colorEntry[i4] = new ColorPalette(grpColors, SWT.READ_ONLY,
					defaultcolors);

			String colorstr = colorEntryName[i4].getText();
			String strShCkey = "Alt+" + colorstr.charAt(colorstr.indexOf("&") + 1);
			colorEntry[i4].setAccessibleInfo(colorstr.replaceFirst("&", ""), strShCkey);
			
			colorEntry[i4].setSelection(colorConfigData
					.getColorConfigEntry(i4).getColorIndex());
			
			colorEntry[i4].setName(Integer.toString(i4));
			colorEntry[i4].setIndexChangeListener(new IndexChangeListener(){
				public void changeIndex(String name, int index) {
					int idx = Integer.valueOf(name);
					colorEntryComboChanged(idx, index-1);
				}
			});

			GridData comboBoxData = new org.eclipse.swt.layout.GridData(GridData.HORIZONTAL_ALIGN_FILL);
			comboBoxData.horizontalSpan = 1;
			colorEntry[i4].setLayoutData(comboBoxData);
			
			colorEntry[i4].setIndex(i4);
			colorEntry[i4].addTabKeyListener(new Listener(){

				public void handleEvent(Event event) {
					if ( event.keyCode == SWT.TAB )
					 {
						 CLabel text = (CLabel)event.widget;
						 ColorPalette colorComp = (ColorPalette)text.getParent();
						 int index = colorComp.getIndex();
						 if ( event.stateMask == SWT.SHIFT )
						 {
							 if (index == colorEntrySDStart)
								 sdItem.getControl().forceFocus();
							 else
								 colorEntry[switchIndex(index - 1)].forceFocus();
						 }
						 else
						 {
							 if (index < colorEntrySDStart + colorEntryCountSD - 1)
								 colorEntry[index + 1].forceFocus();
							 else if (getDefaultsButton()!=null)
								 getDefaultsButton().forceFocus();
						 }
					 }					
				}
			});
		}

		// A ScrolledComposite does not size its content by itself. Setting the content to its
		// preferred size gives the scrollbars their range.
		composite.setSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		base.pack();
		shouldApplyToDocuments();
		return scrolled;
	}

	/**
	 * Entries 0, 2, 5 and 8 share the singleton's system color name. Any other key gets
	 * defaultColorNames[key], a space and the default scheme name; a key outside that array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String getDefaultNameByIndex(int key) {
		String defaultColorName;
		switch (key) {
			case 0:
			case 2:
			case 5:
			case 8:
				defaultColorName = colorConfigData.systemColorName;
				break;
			default:
				defaultColorName = new StringBuilder().append(ColorConfigData.defaultColorNames[key])
						.append(" ").append(colorConfigData.defaultSchemeName).toString();
				break;
		}
		return defaultColorName;
	}
	
	/**
	 * Rebuilds the combo items from the singleton in order, so combo positions equal scheme
	 * indices. It then selects the current scheme and shows its name as the tooltip; getItem
	 * requires the current index to lie within the list.
	 */
	public void resetSchemeNameListCombo() {
		
		colorSchemeNameListCombo.removeAll();

		for (int idx = 0; idx < colorConfigData.getSchemeNameCount(); ++idx)
			colorSchemeNameListCombo.add(colorConfigData.getSchemeName(idx));

		colorSchemeNameListCombo.select(colorConfigData.getCurrentSchemeIndex());
		colorSchemeNameListCombo.setToolTipText(colorSchemeNameListCombo.getItem(colorConfigData.getCurrentSchemeIndex()));

	}

	/**
	 * Prompts until a non-empty name is entered or the dialog is cancelled. The last entry is
	 * passed back as the initial value, so a rejected attempt reappears for editing.
	 */
	public void saveScheme() {

		String newSchemeName = "";
		boolean isInputRight = false;

		while (!isInputRight) {
			InputDialog dialog = new LimitInputDialog(getShell(), Messages.getString("AppearanceEditor.SaveSchemeAs"),
					Messages.getString("AppearanceEditor.NameColorScheme"), newSchemeName,
					null);

			dialog.open();

			// Cancelling or closing the dialog returns with nothing changed.
			if (dialog.getReturnCode() != InputDialog.OK)
				return;

			newSchemeName = dialog.getValue();

			// An empty name shows a warning and reopens the dialog. A name made only of spaces
			// passes this check.
			if (newSchemeName.length() == 0) {

				MessageDialog.openWarning(getShell(), Messages.getString("MessageBox.Title"),
						Messages.getString("AppearanceEditor.SchemeNameEmptyWarning"));
				isInputRight = false;
				continue;
			}

			isInputRight = true;
		}

		// The scheme is added only when checkSchemeName accepts the name. The combo is then
		// rebuilt so its positions keep matching the singleton's scheme indices.
		if (colorConfigData.checkSchemeName(newSchemeName)) {
			colorConfigData.addSchemeName(newSchemeName);
			resetSchemeNameListCombo();
			// Pulls the singleton's stored selections into all 26 palettes.
			resetColorEntry();
			deleteButton.setEnabled(true);
		}
	}

	/**
	 * Removes the selected scheme only after the user confirms.
	 */
	public void deleteScheme() {

		boolean isDel = MessageDialog.openConfirm(getShell(),
				Messages.getString("MessageBox.Title"), 
				Messages.getString("AppearanceEditor.DeleteSchemeInfo"));

		if (!isDel)
			return;

		// The combo item is removed first. Because SWT's select raises no selection event, the
		// singleton's current scheme stays unchanged until deleteCurrentScheme runs.
		int currentIndex = colorSchemeNameListCombo.getSelectionIndex();
		colorSchemeNameListCombo.remove(currentIndex);

		// Selects the previous item, or item 0 when the deleted item was at 0 or 1. Deleting item
		// 3 selects item 2, deleting item 1 selects item 0, and deleting item 0 selects the item
		// that moved into position 0.
		colorSchemeNameListCombo.select(currentIndex > 1 ? currentIndex - 1
				: 0);

		colorConfigData.deleteCurrentScheme();
		resetColorEntry();

		// Delete stays enabled unless the newly selected scheme carries the localized default
		// name.
		if (colorConfigData.getSchemeName(colorSchemeNameListCombo.getSelectionIndex()).equals(Messages.getString("AppearanceEditor.DefaultName")))
			deleteButton.setEnabled(false);
		else
			deleteButton.setEnabled(true);
	}

	/**
	 * Runs on each user selection. The tooltip is updated first, so it follows the selection even
	 * when the scheme is unchanged.
	 */
	public void schemeNameComboChanged() {
		
		int schemeSelected = colorSchemeNameListCombo.getSelectionIndex();
		colorSchemeNameListCombo.setToolTipText(colorSchemeNameListCombo.getItem(schemeSelected));

		// Reselecting the current scheme skips the singleton update and the palette refresh.
		if (schemeSelected == colorConfigData.getCurrentSchemeIndex())
			return;

		colorConfigData.setCurrentSchemeIndex(schemeSelected);
		resetColorEntry();
				
		if (colorConfigData.getSchemeName(colorSchemeNameListCombo.getSelectionIndex()).equals(Messages.getString("AppearanceEditor.DefaultName")))
				deleteButton.setEnabled(false);
		else
				deleteButton.setEnabled(true);

	}

	/**
	 * Requires initControls to have filled all 26 slots. Each palette takes the color index the
	 * singleton stores for its entry.
	 */
	public void resetColorEntry() {
		for (int i = 0; i < colorEntryTotal; ++i) {
			colorEntry[i].setSelection(colorConfigData
					.getColorConfigEntry(i).getColorIndex());
		}
	}

	/**
	 * Writes the selection straight into the singleton on each change. The page keeps no copy, so
	 * Apply, OK and Cancel act only through ColorConfigData.
	 */
	public void colorEntryComboChanged(int index, int selected) {
		
		colorConfigData.setColorConfigEntryValue(index, selected, true);
	}

	/**
	 * The workbench calls init before the page's controls are created. The singleton's color table
	 * is kept in colorTable.
	 */
	public void init(IWorkbench workbench) {
		//Set the description here
		setDescription(Messages.getString("AppearanceEditor.DialogDescription"));
		colorTable = colorConfigData.getColorTable();

	}

	/**
	 * Input dialog whose text field accepts at most 100 characters.
	 */
	private class LimitInputDialog extends InputDialog {
		public LimitInputDialog(Shell parentShell, String title, String message,
				String initialValue, IInputValidator validator) {
			super(parentShell, title, message, initialValue, validator);
		}
		
		@Override
		protected Control createDialogArea(Composite parent) {
			// The text field exists only after super.createDialogArea returns, so the 100
			// character limit must be set after that call.
			Control comp = super.createDialogArea(parent);
			getText().setTextLimit(100);
			return comp;
		}
	}
	
	@Override
	public boolean performOk() {
		
		// Commits the singleton's pending changes before the base page finishes OK.
		colorConfigData.commitColorConfig();
		
		return super.performOk();
	}

	@Override
	protected void performApply() {
		// Applies the singleton's changes. The base class's performApply is not called here.
		colorConfigData.applyColorConfig();
	}

	@Override
	public boolean performCancel() {
		
		// Tells the singleton to exit before the base class handles cancel.
		colorConfigData.exitColorConfig();

		return super.performCancel();
	}

	@Override
	protected void performDefaults() {

		// Finds the scheme whose name equals defaultSchemeName. With duplicates the last match
		// wins, and with no match the index stays -1.
		int defaultScheme = -1;
		for (int i = 0; i < colorConfigData.getSchemeNameCount(); i++)
			if (colorConfigData.getSchemeName(i).equals(colorConfigData.defaultSchemeName))
				defaultScheme = i;

		colorConfigData.setCurrentSchemeIndex(defaultScheme);
		this.resetSchemeNameListCombo();
		// Selecting again after the rebuild repeats what resetSchemeNameListCombo already did. The
		// delete button then follows the usual default-name check.
		colorSchemeNameListCombo.select(colorConfigData.getCurrentSchemeIndex());
		deleteButton.setEnabled(!colorConfigData.getSchemeName(colorSchemeNameListCombo.getSelectionIndex()).equals(Messages.getString("AppearanceEditor.DefaultName")));

		// Resets each of the 26 palettes with setToDefaultColor after the scheme switch, before
		// the base class restores its own defaults.
		for (int i = 0; i < colorEntryTotal; i++) {
			colorEntry[i].setToDefaultColor();
		}

		super.performDefaults();
	}

	public void performHelp() {
		// Opens the workbench help system's default help display.
		PlatformUI.getWorkbench().getHelpSystem().displayHelp();
	}

	/**
	 * This function provides a mechanism to re-order the entries in the dialog.
	 * @param aIndex
	 * @return
	 */
	private int switchIndex(int aIndex) {
		// A permutation of display positions 0 to 8 onto entry indices: the general tab shows
		// entries 1, 3, 4, 6 and 7 first, then 2, 0, 5 and 8. For example, position 6 gives entry
		// 0. Any other value, including the other tabs' indices of 9 and above, is returned
		// unchanged.
		int ret;
		switch (aIndex) {
			case 0:
				ret = 1;
				break;
			case 1:
				ret = 3;
				break;
			case 2:
				ret = 4;
				break;
			case 3:
				ret = 6;
				break;
			case 4:
				ret = 7;
				break;
			case 5:
				ret = 2;
				break;
			case 6:
				ret = 0;
				break;
			case 7:
				ret = 5;
				break;
			case 8:
				ret = 8;
				break;
			default:
				ret = aIndex;
		}
		return ret;
	}
	
	/**
	 * Convenience method for obtaining the default color.
	 * 
	 * @param aIndex
	 * @return
	 */
	private long getDefaultColor(int aIndex) {

		// Entries 0, 2 and 5 take system default slots 0, 1 and 2, and entry 8 takes slot 3 only
		// in high contrast mode. Every other entry, and entry 8 otherwise, reads the default
		// preference node under APPEARANCE[aIndex], falling back to defaultColors[aIndex].
		long retval = 0;
		switch (aIndex) {
			case 0:
				retval = colorConfigData.getDefaultSystemColor(0);
				break;
			case 2:
				retval = colorConfigData.getDefaultSystemColor(1);
				break;
			case 5:
				retval = colorConfigData.getDefaultSystemColor(2);
				break;
			case 8:
				// in high-contrast mode the system color is the default
				boolean isHighContrast = Display.getCurrent().getHighContrast();
				retval = isHighContrast ? 
						colorConfigData.getDefaultSystemColor(3) : 
							getDefaultPreferenceNode().getLong(SuperODCPreference.APPEARANCE[aIndex], SuperODCPreference.defaultColors[aIndex]);
				break;
			default:
				retval = getDefaultPreferenceNode().getLong(SuperODCPreference.APPEARANCE[aIndex], SuperODCPreference.defaultColors[aIndex]);
		}
		return retval;
	}
	
}
