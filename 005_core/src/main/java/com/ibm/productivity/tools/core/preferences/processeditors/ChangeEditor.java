/*
 * Builds a workbench preference page for how tracked insertions, deletions, attribute changes and
 * changed-line marks are shown, backed by the "/org.openoffice.Office.Writer" configuration.
 * createContents calls readConfiguration first, which fills the static Options snapshot; the
 * combos and color palettes are then created and preselected from that snapshot. Each preview
 * canvas has a paint listener that reads its row's current combo and palette selections and draws
 * a sample through paintAll, paintSmallCaps, paintMore or paintMargin. Combo and palette listeners
 * only trigger repaints. On OK, getDiffPreference compares the widgets against the snapshot and
 * passes only the changed key/value pairs to ApplyChanges.
 */
package com.ibm.productivity.tools.core.preferences.processeditors;

import com.ibm.productivity.tools.preferences.processeditors.Messages;
import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.preferences.documenteditors.ColorPalette;
import com.ibm.productivity.tools.core.preferences.documenteditors.IndexChangeListener;
import com.ibm.productivity.tools.core.preferences.documenteditors.SODCColorTable;
import com.ibm.productivity.tools.core.preferences.documenteditors.SODCConfigSettings;
import com.sun.star.beans.PropertyValue;

import java.util.ArrayList;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * The widgets and the options snapshot are static, so all instances of this page share one set of
 * controls; each call to createContents replaces them and reloads the snapshot.
 */
public class ChangeEditor extends PreferencePage implements
		IWorkbenchPreferencePage {
	/**
	 * Holds the values as last read from configuration, in combo-index form; getDiffPreference
	 * uses it as the baseline to decide what changed.
	 */
	private static Options options = null;

	private static SODCConfigSettings mConfigSettings;

	private static SODCColorTable sodcColorTable = SODCColorTable
			.getColorTable();

	/**
	 * The int fields are selection indexes for the matching combos, after readConfiguration has
	 * remapped Deletions and Mark. The long fields are configuration color numbers widened from
	 * Integer, in the same form that ColorPalette.setSelection and getSelectColor use.
	 */
	public static class Options {
		public int Insertions;

		public long InsertColor;

		public int Deletions;

		public long DeleteColor;

		public int Formatting;

		public long FormattingColor;

		public int Mark;

		public long MarkColor;
	}

	static {
		options = new Options();
	}

	/**
	 * Configuration keys under the Writer root opened in readConfiguration; getDiffPreference uses
	 * the same strings as property names when writing back.
	 */
	private final String aInsertions = "Revision/TextDisplay/Insert/Attribute";

	private final String aInsertColor = "Revision/TextDisplay/Insert/Color";

	private final String aDeletions = "Revision/TextDisplay/Delete/Attribute";

	private final String aDeleteColor = "Revision/TextDisplay/Delete/Color";

	private final String aFormatting = "Revision/TextDisplay/ChangedAttribute/Attribute";

	private final String aFormattingColor = "Revision/TextDisplay/ChangedAttribute/Color";

	private final String aMark = "Revision/LinesChanged/Mark";

	private final String aMarkColor = "Revision/LinesChanged/Color";

	/**
	 * Command string that performOk passes to ApplyChanges along with the changed properties.
	 */
	private final String aApplyChangesUrl = "SODCConfig:SW.ApplyChanges()";

	private static Font font;

	private static Combo insertStyleCombo;

	private static Combo deleteStyleCombo;

	private static Combo formatStyleCombo;

	private static Combo markCombo;

	private static Canvas insertCanvas;

	private static Canvas deleteCanvas;

	private static Canvas formattingCanvas;

	private static Canvas markCanvas;

	private static ColorPalette insertColorlist;

	private static ColorPalette deleteColorlist;

	private static ColorPalette formattingColorlist;

	private static ColorPalette markColorlist;

	/**
	 * Geometry for paintMargin, in pixels: marks start 3 pixels in from a page edge at y 10, and
	 * are 3 pixels long and 2 lines thick.
	 */
	private static int xCoordinate = 3;

	private static int yCoordinate = 10; 

	private static int lineWidth = 3;

	/**
	 * Insets of the two gray page outlines inside the margin preview: 9 pixels horizontally and 6
	 * vertically.
	 */
	private static int rectangleX = 9; 

	private static int rectangleY = 6;

	private static final String FONT_INSERT = "Insert";

	private static final String FONT_DELETE = "Delete";

	private static final String FONT_ATTRIBUTES = "Attributes";

	/**
	 * Every text preview uses this face; FONT_SIZE 18 is the main size, and paintSmallCaps drops
	 * to 14 for the letters after the first.
	 */
	private static final String FONT_STYLE = "Times new roman";

	private static final int FONT_SIZE = 18;

	public void init(IWorkbench workbench) {
		// Only sets the page description; the controls are built later in createContents.
		setDescription(Messages.getString("ChangeEditor.Description"));
	}

	protected Control createContents(Composite parent) {
		return initControls(parent);
	}

	/**
	 * Builds the whole page inside a scrolled composite and returns that composite as the page
	 * control.
	 */
	private Control initControls(Composite parent) {
		ScrolledComposite s = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.grabExcessHorizontalSpace = true;
		s.setLayoutData(gridData);

		GridLayout layout = new GridLayout();
		s.setLayout(layout);

		Composite root = new Composite(s, SWT.NONE);
		// The ScrolledComposite shows root as its single content; root's size is set explicitly
		// near the end, once all children exist.
		s.setContent(root); 

		gridData = new GridData();
		root.setLayoutData(gridData);

		layout = new GridLayout();
		root.setLayout(layout);

		// Must run before any combo or palette is preselected from options. If it throws, the
		// stack trace is printed and options keeps whatever values it already had (zeros on first
		// use), so the page still opens.
		try {
			readConfiguration();
		} catch (com.sun.star.uno.Exception e) {
			e.printStackTrace();
		}

		Group g = new Group(root, SWT.NONE);
		g.setText(Messages.getString("ChangeEditor.ChangeOptions"));
		g.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));

		// Five equal columns. A row holds a label, a combo spanning two columns, and a preview
		// spanning two columns and two rows. The next row holds the color label and a palette
		// spanning two columns beside the same preview. An empty label spanning all five columns
		// then separates the groups.
		layout = new GridLayout(); 
		layout.horizontalSpacing = 15;
		layout.numColumns = 5; 
		layout.makeColumnsEqualWidth = true;
		g.setLayout(layout);

		new Label(g, SWT.NONE).setText(Messages
				.getString("ChangeEditor.Insertions")); 

		insertStyleCombo = new Combo(g, SWT.READ_ONLY);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 2; 
		insertStyleCombo.setLayoutData(gridData);

		// The item order is the style code that paintAll interprets: 0 none, 1 bold, 2 italic, 3
		// underline, 4 double underline, 5 upper, 6 lower, 7 small caps, 8 title font, 9
		// background color. The index is also written back unchanged as the Insert attribute.
		String[] items = { Messages.getString("ChangeEditor.NoneOptions"),
				Messages.getString("ChangeEditor.Bold"),
				Messages.getString("ChangeEditor.Italic"),
				Messages.getString("ChangeEditor.Underlined"),
				Messages.getString("ChangeEditor.UnderlinedDouble"),
				Messages.getString("ChangeEditor.Uppercase"),
				Messages.getString("ChangeEditor.Lowercase"),
				Messages.getString("ChangeEditor.SmallCaps"),
				Messages.getString("ChangeEditor.TitleFont"),
				Messages.getString("ChangeEditor.BackgroundColor") };
		insertStyleCombo.setItems(items);
		insertStyleCombo.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {

			}

			public void widgetSelected(SelectionEvent e) {
				int selectItem = insertStyleCombo.getSelectionIndex();
				// Repaints only the 118x38 area inside the 1-pixel frame, which is where paintAll
				// copies its offscreen image.
				insertCanvas.redraw(1, 1, 118, 38, true);
			}
		});
		// Preselects the index loaded by readConfiguration.
		insertStyleCombo.select(options.Insertions);

		insertCanvas = new Canvas(g, SWT.NONE);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData.horizontalSpan = 2;
		gridData.verticalSpan = 2;
		// The 120x40 hints match the frame of 0..119 by 0..39 that the painters draw.
		gridData.heightHint = 40; 
		gridData.widthHint = 120; 
		insertCanvas.setLayoutData(gridData);
		insertCanvas.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				int iBold = insertStyleCombo.getSelectionIndex();
				// Palette index 0 previews black, index 1 or no selection (-1) previews blue, and
				// any other index uses the palette's own color.
				int iIdxColor = insertColorlist.getSelectionIndex();
				Color clr = null;

				switch (iIdxColor) {
				case 0:
					clr = Display.getDefault().getSystemColor(SWT.COLOR_BLACK);
					break;
				case 1: 
				case -1:
					clr = Display.getDefault().getSystemColor(SWT.COLOR_BLUE);
					break;
				default:
					clr = insertColorlist.getColor(iIdxColor);
				}

				// Small caps (index 7) needs two font sizes, so it goes through paintSmallCaps
				// instead of paintAll.
				if ((7) == iBold) {
					paintSmallCaps(e, insertCanvas, clr, FONT_INSERT, iBold, 0);
				} else {
					paintAll(e, insertCanvas, clr, FONT_INSERT, iBold, 0);
				}
			}
		});

		Label l = new Label(g, SWT.NONE);
		l.setText(Messages.getString("ChangeEditor.InsertionsColor"));

		// Two extra entries are placed in front of the palette colors, carrying fixed color
		// numbers. These are the indexes 0 and 1 that the paint listener maps to black and blue.
		PropertyValue[] automatic = new PropertyValue[2];
		automatic[0] = new PropertyValue();
		automatic[0].Name = Messages.getString("ChangeEditor.NoneColor");
		automatic[0].Value = -2130706433L;

		automatic[1] = new PropertyValue();
		automatic[1].Name = Messages.getString("ChangeEditor.ByAuthor");
		automatic[1].Value = -1L;

		insertColorlist = new ColorPalette(g, SWT.NONE, automatic);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 2;
		insertColorlist.setLayoutData(gridData);
		String labelText = l.getText();
		// Builds the accessible shortcut from the character after the first '&' mnemonic marker.
		// For "&Color" this gives "Alt+C"; with no '&', indexOf returns -1 and the first character
		// is used.
		String labelFor = "Alt+"
				+ labelText.charAt(labelText.indexOf("&") + 1);
		// The accessible name is the label text with its first '&' removed.
		insertColorlist.setAccessibleInfo(labelText.replaceFirst("&", ""),
				labelFor);
		insertColorlist.setIndexChangeListener(new IndexChangeListener() {
			public void changeIndex(String color, int selectionIndex) {
				insertCanvas.redraw(1, 1, 118, 38, true);
			}
		});
		insertColorlist.setSelection(options.InsertColor);
		// Makes Tab leave the palette for the next row's style combo and Shift+Tab return to this
		// row's combo. The chain runs insert, delete, formatting, mark, then the Defaults button.
		insertColorlist.addTabKeyListener(new Listener() {
			public void handleEvent(Event e) {
				if (e.keyCode == SWT.TAB) {
					if (e.stateMask == SWT.SHIFT)
						insertStyleCombo.forceFocus();
					else
						deleteStyleCombo.forceFocus();
				}
			}
		});

		// An empty label spanning all five columns acts as a vertical spacer between rows.
		l = new Label(g, SWT.NONE);
		gridData = new GridData();
		gridData.horizontalSpan = 5;
		l.setLayoutData(gridData);

		new Label(g, SWT.NONE).setText(Messages
				.getString("ChangeEditor.Delections")); 

		deleteStyleCombo = new Combo(g, SWT.READ_ONLY);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 2;
		deleteStyleCombo.setLayoutData(gridData);

		// This list has no underline entries and puts strikethrough at 3, so later indexes are one
		// lower than in the insert list. readConfiguration and getDiffPreference shift values
		// above 3 to line up with the stored attribute.
		String[] dateletems = { Messages.getString("ChangeEditor.NoneOptions"),
				Messages.getString("ChangeEditor.Bold"),
				Messages.getString("ChangeEditor.Italic"),
				Messages.getString("ChangeEditor.Strikethrough"),
				Messages.getString("ChangeEditor.Uppercase"),
				Messages.getString("ChangeEditor.Lowercase"),
				Messages.getString("ChangeEditor.SmallCaps"),
				Messages.getString("ChangeEditor.TitleFont"),
				Messages.getString("ChangeEditor.BackgroundColor") };
		deleteStyleCombo.setItems(dateletems);
		deleteStyleCombo.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				deleteCanvas.redraw(1, 1, 118, 38, true);
			}
		});
		deleteStyleCombo.select(options.Deletions);

		deleteCanvas = new Canvas(g, SWT.NONE);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData.heightHint = 40;
		gridData.widthHint = 120;
		gridData.verticalSpan = 2;
		gridData.horizontalSpan = 2;
		deleteCanvas.setLayoutData(gridData);
		deleteCanvas.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				int iStrike = deleteStyleCombo.getSelectionIndex();
				int iIdxColor = deleteColorlist.getSelectionIndex();
				Color clr = null;

				switch (iIdxColor) {
				case 0:
					clr = Display.getDefault().getSystemColor(SWT.COLOR_BLACK);
					break;
				case 1: 
				case -1:
					clr = Display.getDefault().getSystemColor(SWT.COLOR_BLUE);
					break;
				default:
					clr = insertColorlist.getColor(iIdxColor);
				}

				// Index 6 is small caps in this list. Every other index goes to paintMore, which
				// uses this list's own numbering.
				if ((6) == iStrike) {
					paintSmallCaps(e, deleteCanvas, clr, FONT_DELETE, iStrike,
							2);
				} else {
					paintMore(e, deleteCanvas, clr, FONT_DELETE, iStrike);
				}
			}
		});

		l = new Label(g, SWT.NONE);
		l.setText(Messages.getString("ChangeEditor.DelectionsColor"));
		automatic = new PropertyValue[2];
		automatic[0] = new PropertyValue();
		automatic[0].Name = Messages.getString("ChangeEditor.NoneColor");
		automatic[0].Value = -2130706433L;

		automatic[1] = new PropertyValue();
		automatic[1].Name = Messages.getString("ChangeEditor.ByAuthor");
		automatic[1].Value = -1L;

		deleteColorlist = new ColorPalette(g, SWT.NONE, automatic);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 2;
		deleteColorlist.setLayoutData(gridData);
		labelText = l.getText();
		labelFor = "Alt+" + labelText.charAt(labelText.indexOf("&") + 1);
		deleteColorlist.setAccessibleInfo(labelText.replaceFirst("&", ""),
				labelFor);
		deleteColorlist.setIndexChangeListener(new IndexChangeListener() {
			public void changeIndex(String color, int selectionIndex) {
				deleteCanvas.redraw(1, 1, 118, 38, true);
			}
		});
		deleteColorlist.setSelection(options.DeleteColor);
		deleteColorlist.addTabKeyListener(new Listener() {
			public void handleEvent(Event e) {
				if (e.keyCode == SWT.TAB) {
					if (e.stateMask == SWT.SHIFT)
						deleteStyleCombo.forceFocus();
					else
						formatStyleCombo.forceFocus();
				}
			}
		});

		l = new Label(g, SWT.NONE);
		gridData = new GridData();
		gridData.horizontalSpan = 5;
		l.setLayoutData(gridData);

		new Label(g, SWT.NONE).setText(Messages
				.getString("ChangeEditor.Formatting"));
		formatStyleCombo = new Combo(g, SWT.READ_ONLY);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 2;
		formatStyleCombo.setLayoutData(gridData);
		// Same order as the insert list, so paintAll's style codes apply unchanged.
		String[] formatItems = {
				Messages.getString("ChangeEditor.NoneOptions"),
				Messages.getString("ChangeEditor.Bold"),
				Messages.getString("ChangeEditor.Italic"),
				Messages.getString("ChangeEditor.Underlined"),
				Messages.getString("ChangeEditor.UnderlinedDouble"),
				Messages.getString("ChangeEditor.Uppercase"),
				Messages.getString("ChangeEditor.Lowercase"),
				Messages.getString("ChangeEditor.SmallCaps"),
				Messages.getString("ChangeEditor.TitleFont"),
				Messages.getString("ChangeEditor.BackgroundColor") };
		formatStyleCombo.setItems(formatItems);
		formatStyleCombo.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				formattingCanvas.redraw(1, 1, 118, 38, true);
			}

		});
		formatStyleCombo.select(options.Formatting);
		formattingCanvas = new Canvas(g, SWT.NONE);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData.widthHint = 120;
		gridData.heightHint = 40;
		gridData.verticalSpan = 2;
		gridData.horizontalSpan = 2;
		formattingCanvas.setLayoutData(gridData);
		formattingCanvas.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				int iUnderline = formatStyleCombo.getSelectionIndex();
				int iIdxColor = formattingColorlist.getSelectionIndex();
				Color clr = null;

				switch (iIdxColor) {
				case 0:
					clr = Display.getDefault().getSystemColor(SWT.COLOR_BLACK);
					break;
				case 1: 
				case -1:
					clr = Display.getDefault().getSystemColor(SWT.COLOR_BLUE);
					break;
				default:
					clr = insertColorlist.getColor(iIdxColor);
				}

				// Index 7 is small caps, as for insertions.
				if (7 == iUnderline) {
					paintSmallCaps(e, formattingCanvas, clr, FONT_ATTRIBUTES,
							iUnderline, 1);
				} else {
					paintAll(e, formattingCanvas, clr, FONT_ATTRIBUTES,
							iUnderline, 1);
				}
			}
		});
		l = new Label(g, SWT.NONE);
		l.setText(Messages.getString("ChangeEditor.FormattingColor"));
		automatic = new PropertyValue[2];
		automatic[0] = new PropertyValue();
		automatic[0].Name = Messages.getString("ChangeEditor.NoneColor");
		automatic[0].Value = -2130706433L;

		automatic[1] = new PropertyValue();
		automatic[1].Name = Messages.getString("ChangeEditor.ByAuthor");
		automatic[1].Value = -1L;

		formattingColorlist = new ColorPalette(g, SWT.NONE, automatic);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 2;
		formattingColorlist.setLayoutData(gridData);
		labelText = l.getText();
		labelFor = "Alt+" + labelText.charAt(labelText.indexOf("&") + 1);
		formattingColorlist.setAccessibleInfo(labelText.replaceFirst("&", ""),
				labelFor);
		formattingColorlist.setIndexChangeListener(new IndexChangeListener() {
			public void changeIndex(String color, int selectionIndex) {
				formattingCanvas.redraw(1, 1, 118, 38, true);
			}
		});
		formattingColorlist.addTabKeyListener(new Listener() {
			public void handleEvent(Event e) {
				if (e.keyCode == SWT.TAB) {
					if (e.stateMask == SWT.SHIFT)
						formatStyleCombo.forceFocus();
					else
						markCombo.forceFocus();
				}
			}
		});
		formattingColorlist.setSelection(options.FormattingColor);

		// Second group, for the changed-line margin mark. It uses the same five-column layout.
		g = new Group(root, SWT.NONE);
		g.setText(Messages.getString("ChangeEditor.ChangeLines")); 
		g.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));

		layout = new GridLayout(); 
		layout.horizontalSpacing = 15;
		layout.numColumns = 5; 
		layout.makeColumnsEqualWidth = true;
		g.setLayout(layout);

		l = new Label(g, SWT.NONE);
		gridData = new GridData();
		l.setLayoutData(gridData);
		l.setText(Messages.getString("ChangeEditor.Mark")); 

		markCombo = new Combo(g, SWT.READ_ONLY);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 2;
		markCombo.setLayoutData(gridData);
		// Combo order: 0 none, 1 left, 2 right, 3 outer, 4 inner. The stored values use a
		// different order, which readConfiguration and getDiffPreference translate.
		String[] posItems = {
				Messages.getString("ChangeEditor.NoneLines"), 
				Messages.getString("ChangeEditor.LeftMargin"), 
				Messages.getString("ChangeEditor.RightMargin"), 
				Messages.getString("ChangeEditor.OuterMargin"), 
				Messages.getString("ChangeEditor.InnerMargin") 
		};
		markCombo.setItems(posItems);
		markCombo.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				// A full redraw is used here, because paintMargin draws its own frame and covers
				// the whole client area.
				markCanvas.redraw();
			}
		});
		markCombo.select(options.Mark);

		markCanvas = new Canvas(g, SWT.NONE);
		gridData = new GridData();
		gridData.heightHint = 40; 
		gridData.widthHint = 120; 
		gridData.verticalSpan = 2;
		gridData.horizontalSpan = 2;
		markCanvas.setLayoutData(gridData);
		markCanvas.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				int iPosition = 1;
				iPosition = markCombo.getSelectionIndex();
				int iIdxColor = markColorlist.getSelectionIndex();
				// No special cases apply here: this palette has no automatic entries, so the index
				// maps straight to a palette color.
				Color clr = markColorlist.getColor(iIdxColor);
				paintMargin(e, markCanvas, clr, iPosition);
			}
		});

		l = new Label(g, SWT.NONE);
		l.setText(Messages.getString("ChangeEditor.MarkColor"));

		markColorlist = new ColorPalette(g, SWT.NONE);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 2;
		markColorlist.setLayoutData(gridData);
		labelText = l.getText();
		labelFor = "Alt+" + labelText.charAt(labelText.indexOf("&") + 1);
		markColorlist.setAccessibleInfo(labelText.replaceFirst("&", ""),
				labelFor);
		markColorlist.setIndexChangeListener(new IndexChangeListener() {
			public void changeIndex(String color, int selectionIndex) {
				markCanvas.redraw();
			}
		});
		markColorlist.addTabKeyListener(new Listener() {
			public void handleEvent(Event e) {
				if (e.keyCode == SWT.TAB) {
					if (e.stateMask == SWT.SHIFT)
						markCombo.forceFocus();
					else
						getDefaultsButton().forceFocus();
				}
			}
		});
		markColorlist.setSelection(options.MarkColor);

		// Sizes the scrolled content to its preferred size; without an explicit size the
		// ScrolledComposite has nothing to scroll.
		root.setSize(root.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		// Registers the page's shell with the plugin instance via setShellDisposeListener.
		SuperODCPlugin.getInstance().setShellDisposeListener(getShell());

		return s;
	}

	/**
	 * Loads the Writer change-tracking display settings into the options.
	 */
	protected Options readConfiguration() throws com.sun.star.uno.Exception {
		// Opens a reader on the Writer configuration and keeps it in the static field. performOk
		// later uses the same object to apply changes. Each value is cast to Integer, so a value
		// of another type fails with ClassCastException.
		mConfigSettings = new SODCConfigSettings(
				"/org.openoffice.Office.Writer");

		Object oPref = mConfigSettings.getPropertyValue(aInsertions);
		options.Insertions = ((Integer) oPref).intValue();

		oPref = mConfigSettings.getPropertyValue(aInsertColor);
		options.InsertColor = ((Integer) oPref).longValue();

		oPref = mConfigSettings.getPropertyValue(aDeletions);
		options.Deletions = ((Integer) oPref).intValue();

		// Shifts stored deletion attributes above 3 down by one to fit the shorter delete combo.
		// For example, stored 5 becomes index 4 (Uppercase), and stored 4 also becomes index 3.
		if (options.Deletions > 3)
			options.Deletions--;

		oPref = mConfigSettings.getPropertyValue(aDeleteColor);
		options.DeleteColor = ((Integer) oPref).longValue();

		oPref = mConfigSettings.getPropertyValue(aFormatting);
		options.Formatting = ((Integer) oPref).intValue();

		oPref = mConfigSettings.getPropertyValue(aFormattingColor);
		options.FormattingColor = ((Integer) oPref).longValue();

		oPref = mConfigSettings.getPropertyValue(aMark);

		// Maps stored margin values to combo indexes: 0→0, 1→2, 3→1, 4→4 and 5→3. Any other stored
		// value, such as 2, leaves options.Mark at its previous value.
		switch (((Integer) oPref).intValue()) {
		case 0: 
			options.Mark = 0;
			break;
		case 1: 
			options.Mark = 2;
			break;
		case 3: 
			options.Mark = 1;
			break;
		case 4: 
			options.Mark = 4;
			break;
		case 5: 
			options.Mark = 3;
			break;
		default:
			break;
		}

		oPref = mConfigSettings.getPropertyValue(aMarkColor);
		options.MarkColor = ((Integer) oPref).longValue();

		// The reader is disposed only after every key has been read.
		mConfigSettings.disposeSodcReader();

		return options;
	}

	/**
	 * Writes back only when at least one row differs from the loaded snapshot. The snapshot itself
	 * is not refreshed here.
	 */
	public boolean performOk() {
		PropertyValue[] diff = getDiffPreference();
		if (diff != null) {
			mConfigSettings.ApplyChanges(aApplyChangesUrl, diff);
		}
		return super.performOk();
	}

	/**
	 * Builds the list of changed properties, or returns null when nothing changed. A row counts as
	 * changed when either its style or its color differs, and then both keys are written. The
	 * result is in the order insert, delete, formatting, mark.
	 */
	private PropertyValue[] getDiffPreference() {
		boolean diffFlag = false;
		ArrayList arrayList = new ArrayList();
		PropertyValue elemtent = null;
		if (options.Insertions != insertStyleCombo.getSelectionIndex()
				|| options.InsertColor != insertColorlist.getSelectColor()) {
			elemtent = new PropertyValue();
			elemtent.Name = aInsertions;
			// The insert combo index is stored as is, since its order matches the stored
			// attribute.
			elemtent.Value = new Integer(insertStyleCombo.getSelectionIndex());
			arrayList.add(elemtent);

			elemtent = new PropertyValue();
			elemtent.Name = aInsertColor;
			elemtent.Value = new Integer((int) insertColorlist.getSelectColor());
			arrayList.add(elemtent);
		}
		if (options.Deletions != deleteStyleCombo.getSelectionIndex()
				|| options.DeleteColor != deleteColorlist.getSelectColor()) {
			elemtent = new PropertyValue();
			elemtent.Name = aDeletions;
			// Reverses readConfiguration's shift: combo index 4 is written as 5 and index 3 as 3.
			// This works because the lookup is ((index > 3) ? index + 1 : index).
			elemtent.Value = new Integer(deleteStyleCombo.getSelectionIndex() > 3
					? deleteStyleCombo.getSelectionIndex() + 1
					: deleteStyleCombo.getSelectionIndex());
			arrayList.add(elemtent);

			elemtent = new PropertyValue();
			elemtent.Name = aDeleteColor;
			elemtent.Value = new Integer((int) deleteColorlist.getSelectColor());
			arrayList.add(elemtent);
		}
		if (options.Formatting != formatStyleCombo.getSelectionIndex()
				|| options.FormattingColor != formattingColorlist
						.getSelectColor()) {
			elemtent = new PropertyValue();
			elemtent.Name = aFormatting;
			elemtent.Value = new Integer(formatStyleCombo.getSelectionIndex());
			arrayList.add(elemtent);

			elemtent = new PropertyValue();
			elemtent.Name = aFormattingColor;
			elemtent.Value = new Integer((int) formattingColorlist.getSelectColor());
			arrayList.add(elemtent);
		}
		// When the shared color table is empty, a mark color difference is ignored, and only a
		// change of mark position causes the mark row to be written.
		if (SODCColorTable.getColorTable().getSODCColorTableCount() == 0) {
			diffFlag = false;
		} else {
			diffFlag = (options.MarkColor != markColorlist.getSelectColor());
		}
		if (options.Mark != markCombo.getSelectionIndex() || diffFlag) {
			elemtent = new PropertyValue();
			elemtent.Name = aMark;
			// Inverse of readConfiguration's mark mapping, indexed by combo position: 0→0, 1→3,
			// 2→1, 3→5, 4→4. For example, choosing the outer margin (3) stores 5.
			elemtent.Value = new Integer(new int[] { 0, 3, 1, 5, 4 }[markCombo
					.getSelectionIndex()]);
			arrayList.add(elemtent);

			elemtent = new PropertyValue();
			elemtent.Name = aMarkColor;
			elemtent.Value = new Integer((int) markColorlist.getSelectColor());
			arrayList.add(elemtent);
		}
		if (arrayList.size() == 0)
			return null;

		// Copies the collected elements into a typed array, because toArray on the raw list
		// returns Object[].
		PropertyValue[] nm = new PropertyValue[arrayList.size()];

		System.arraycopy(arrayList.toArray(), 0, nm, 0, nm.length);

		return nm;
	}

	public void dispose() {
	}

	/**
	 * Draws the insert or formatting preview. The style code is the combo index from the insert or
	 * formatting list. Codes 1 and 2 pick bold or italic font, 5 and 6 change case, 9 fills a
	 * background behind the text, and 3 and 4 add underlines. Code 8 is drawn like 0.
	 */
	private void paintAll(PaintEvent event, Canvas paint, Color clr,
			String text, int bold, int type) {
		int iFontStyle;
		if (bold == 1) {
			iFontStyle = SWT.BOLD;
		} else if (bold == 2) {
			iFontStyle = SWT.ITALIC;
		} else {
			iFontStyle = SWT.NORMAL;
		}

		Rectangle rect = paint.getClientArea();
		event.gc.setForeground(Display.getDefault()
				.getSystemColor(SWT.COLOR_BLACK));
		// The frame is drawn directly on the canvas. Everything else is drawn into a 118x38 image
		// that is copied in at (1,1), inside the frame.
		event.gc.drawRectangle(0, 0, 119, 39);
		Image canvasImage = new Image(null, 118, 38);
		GC gc = new GC(canvasImage);
		Font ft = paintFont(Display.getDefault(), FONT_STYLE, FONT_SIZE,
				iFontStyle);
		// The case change happens before measuring, so the centering width matches the text
		// actually drawn.
		if (bold == 5) {
			text = text.toUpperCase();
		}
		if (bold == 6) {
			text = text.toLowerCase();
		}
		gc.setFont(ft);
		FontMetrics fm = gc.getFontMetrics();
		int textWidth = getStringWidth(gc, text);
		int textHeight = fm.getHeight();
		gc.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		// For the background style, the color fills a box behind the text and the text itself is
		// drawn in black; otherwise the text takes the chosen color.
		if (bold == 9) {
			gc.setBackground(clr);
			DrawRectangle(gc, rect, textWidth, textHeight);
			gc.setForeground(Display.getDefault().getSystemColor(
					SWT.COLOR_BLACK));
		} else {
			gc.setForeground(clr);
		}
		DrawString(gc, text, rect, textWidth, textHeight);

		// Drawn for every style: a baseline on both sides of the word, with a gap where the text
		// sits.
		Drawline(gc, rect, textWidth, textHeight);

		if (bold == 3) {
			DrawUderlined(gc, rect, textWidth, textHeight);
		}
		if (bold == 4) {
			DrawdoubleUderlined(gc, rect, textWidth, textHeight);
		}

		// The image, its GC and the font are created on every paint and released here after the
		// copy.
		event.gc.drawImage(canvasImage, 1, 1);
		gc.dispose();
		canvasImage.dispose();
		ft.dispose();
	}

	/**
	 * Draws a small-caps preview. The uppercased text is drawn with its first letter at size 18
	 * and the rest at size 14, laid out as one centered word.
	 */
	private void paintSmallCaps(PaintEvent event, Canvas paint, Color clr,
			String text, int iStype, int iTyp) {
		Rectangle rect = paint.getClientArea();
		event.gc.setForeground(Display.getDefault()
				.getSystemColor(SWT.COLOR_BLACK));
		event.gc.drawRectangle(0, 0, 119, 39);
		Image canvasImage = new Image(null, 118, 38);
		GC gc = new GC(canvasImage);

		String sValueUpper = text.toUpperCase();

		// substring(0, 1) expects at least one character; the callers always pass the non-empty
		// FONT_ constants.
		String sValueFirst = sValueUpper.substring(0, 1);
		String sValueTail = sValueUpper.substring(1);

		Font ft = paintFont(Display.getDefault(), FONT_STYLE, 14, SWT.NORMAL);
		gc.setFont(ft);
		FontMetrics fontMetrics = gc.getFontMetrics();

		int iValueTailWidth = getStringWidth(gc, sValueTail);

		Font ftFirst = paintFont(Display.getDefault(), FONT_STYLE, FONT_SIZE, SWT.NORMAL);
		gc.setFont(ftFirst);
		FontMetrics fontMetricsFirst = gc.getFontMetrics();
		int iValueFirstWidth = getStringWidth(gc, sValueFirst);

		int textHeight = fontMetricsFirst.getHeight();

		gc.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		if (iStype == 9) {
			gc.setBackground(clr);
			DrawRectangle(gc, rect, iValueFirstWidth, textHeight);
			gc.setForeground(Display.getDefault().getSystemColor(
					SWT.COLOR_BLACK));
		} else {
			gc.setForeground(clr);
		}
		// The first letter is centered as if it were the whole word, so it starts where the word
		// starts. For example, with width 120, first letter 14 and tail 50, the word starts at
		// (120-64)/2 = 28.
		DrawString(gc, sValueFirst, rect, iValueFirstWidth + iValueTailWidth,
				textHeight);

		gc.setFont(ft);
		// Passing tail minus first as the width moves the tail right by the first letter's width.
		// With the numbers above, (120-50+14)/2 = 42 = 28+14, so the tail starts right after the
		// first letter. The height minus 3 shifts the smaller letters down toward the larger
		// letter's line.
		DrawString(gc, sValueTail, rect, iValueTailWidth - iValueFirstWidth,
				fontMetrics.getHeight() - 3);

		Drawline(gc, rect, iValueFirstWidth + iValueTailWidth, textHeight);

		event.gc.drawImage(canvasImage, 1, 1);
		gc.dispose();
		canvasImage.dispose();
		ft.dispose();
		ftFirst.dispose();
	}

	/**
	 * Deletion preview, using the delete list's numbering: 1 bold, 2 italic, 3 strikethrough, 4
	 * upper, 5 lower, 8 background color. Code 7 is drawn like 0, and 6 never reaches here.
	 */
	private void paintMore(PaintEvent event, Canvas paint, Color clr,
			String text, int iStrike) {
		int iBold;
		if (iStrike == 1) {
			iBold = SWT.BOLD;
		} else if (iStrike == 2) {
			iBold = SWT.ITALIC;
		} else {
			iBold = SWT.NORMAL;
		}

		Rectangle rect = paint.getClientArea();
		event.gc.setForeground(Display.getDefault()
				.getSystemColor(SWT.COLOR_BLACK));
		event.gc.drawRectangle(0, 0, 119, 39); 

		Font ft = paintFont(Display.getDefault(), FONT_STYLE, FONT_SIZE, iBold);
		if (iStrike == 4) {
			text = text.toUpperCase();
		}
		if (iStrike == 5) {
			text = text.toLowerCase();
		}
		Image canvasImage = new Image(null, 118, 38);
		GC gc = new GC(canvasImage);
		gc.setFont(ft);
		FontMetrics fontMetrics = gc.getFontMetrics();
		int SmallValueTailWidth = getStringWidth(gc, text);
		int textHeight = fontMetrics.getHeight();
		gc.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		// Background color is index 8 in the delete list, one lower than in the insert list.
		if (iStrike == 8) {
			gc.setBackground(clr);
			DrawRectangle(gc, rect, SmallValueTailWidth, textHeight);
			gc.setForeground(Display.getDefault().getSystemColor(
					SWT.COLOR_BLACK));
		} else {
			gc.setForeground(clr);
		}
		DrawString(gc, text, rect, SmallValueTailWidth, textHeight);

		Drawline(gc, rect, SmallValueTailWidth, textHeight);
		// Strikethrough draws a double line through the vertical middle of the text.
		if (iStrike == 3) {
			DrawMiddleline(gc, rect, SmallValueTailWidth, textHeight);
		}

		event.gc.drawImage(canvasImage, 1, 1);
		gc.dispose();
		canvasImage.dispose();
		ft.dispose();

	}

	/**
	 * Draws two miniature pages split by a double vertical line at x 60–61. A short colored mark
	 * shows the chosen margin: on the left page it sits near the top, and on the right page near
	 * the bottom. Text lines are drawn in gray.
	 */
	private void paintMargin(PaintEvent event, Canvas positionCanvas,
			Color cr, int iPosition) {
		Rectangle rect = positionCanvas.getClientArea();
		Image canvasImage = new Image(null, 120, 40);
		GC gc = new GC(canvasImage);

		gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
		gc.drawRectangle(0, 0, rect.width - 1, rect.height - 1);
		gc.drawLine(60, 0, 60, 40);
		gc.drawLine(61, 0, 61, 40);
		gc.setForeground(cr);
		// Position 1 marks the left edge of both pages, 2 the right edge of both, 3 the outer
		// edges (left of the left page, right of the right page), and 4 the inner edges. Position
		// 0 draws no mark.
		switch (iPosition) {
		case 1:
			// Each mark is two stacked 3-pixel lines. On a 120x40 area, the left page's top mark
			// is at y 10–11 and the right page's bottom mark is at y 29–30.
			gc.drawLine(xCoordinate, yCoordinate, xCoordinate + lineWidth,
					yCoordinate);
			gc.drawLine(xCoordinate, yCoordinate + 1, xCoordinate + lineWidth,
					yCoordinate + 1);
			gc.drawLine(rect.width / 2 + xCoordinate, rect.height
					- yCoordinate - 1, rect.width / 2 + xCoordinate
					+ lineWidth, rect.height - yCoordinate - 1);
			gc.drawLine(rect.width / 2 + xCoordinate, rect.height
					- yCoordinate, rect.width / 2 + xCoordinate + lineWidth,
					rect.height - yCoordinate);
			break;
		case 2:
			gc.drawLine(rect.width / 2 - xCoordinate - lineWidth, yCoordinate,
					rect.width / 2 - xCoordinate, yCoordinate);
			gc.drawLine(rect.width / 2 - xCoordinate - lineWidth,
					yCoordinate + 1, rect.width / 2 - xCoordinate, yCoordinate
							+ 1);
			gc.drawLine(rect.width - xCoordinate - lineWidth, rect.height
					- yCoordinate - 1, rect.width - xCoordinate, rect.height
					- yCoordinate - 1);
			gc.drawLine(rect.width - xCoordinate - lineWidth, rect.height
					- yCoordinate, rect.width - xCoordinate, rect.height
					- yCoordinate);
			break;
		case 3:
			gc.drawLine(xCoordinate, yCoordinate, xCoordinate + lineWidth,
					yCoordinate);
			gc.drawLine(xCoordinate, yCoordinate + 1, xCoordinate + lineWidth,
					yCoordinate + 1);
			gc.drawLine(rect.width - xCoordinate - lineWidth, rect.height
					- yCoordinate - 1, rect.width - xCoordinate, rect.height
					- yCoordinate - 1);
			gc.drawLine(rect.width - xCoordinate - lineWidth, rect.height
					- yCoordinate, rect.width - xCoordinate, rect.height
					- yCoordinate);
			break;
		case 4:
			gc.drawLine(rect.width / 2 - xCoordinate - lineWidth, yCoordinate,
					rect.width / 2 - xCoordinate, yCoordinate);
			gc.drawLine(rect.width / 2 - xCoordinate - lineWidth,
					yCoordinate + 1, rect.width / 2 - xCoordinate, yCoordinate
							+ 1);
			gc.drawLine(rect.width / 2 + xCoordinate, rect.height - yCoordinate
					- 1, rect.width / 2 + xCoordinate + lineWidth, rect.height
					- yCoordinate - 1);
			gc.drawLine(rect.width / 2 + xCoordinate, rect.height - yCoordinate,
					rect.width / 2 + xCoordinate + lineWidth, rect.height
							- yCoordinate);
			break;
		default:
			break;
		}
		gc.setForeground(Display.getDefault()
				.getSystemColor(SWT.COLOR_GRAY));
		// With a 120x40 area, each page outline is 42x28. The outlines start at (9,6) and (69,6).
		gc.drawRectangle(rectangleX, rectangleY, rect.width / 2 - 2
				* rectangleX, rect.height - 2 * rectangleY);
		gc.drawRectangle(rect.width / 2 + rectangleX, rectangleY, rect.width
				/ 2 - 2 * rectangleX, rect.height - 2 * rectangleY);
		int dis_line = 4; 
		int lineCount = 0;
		// Six double text lines are drawn at y 10, 14, 18, 22, 26 and 30. The first five run from
		// x 14 to 46 on the left page, and the last stops at x 30 (rect.width / 4), so it looks
		// like a paragraph end.
		for (lineCount = 0; lineCount < 6; lineCount++) {
			if (lineCount < 5) {
				gc
						.drawLine(rectangleX + 5, rectangleY + dis_line,
								rect.width / 2 - 2 * rectangleX + 4, rectangleY
										+ dis_line);
				gc.drawLine(rectangleX + 5, rectangleY + dis_line + 1, rect.width
						/ 2 - 2 * rectangleX + 4, rectangleY + dis_line + 1);
				gc.drawLine(rect.width / 2 + rectangleX + 5, rectangleY
						+ dis_line, rect.width - rectangleX - 5, rectangleY
						+ dis_line);
				gc.drawLine(rect.width / 2 + rectangleX + 5, rectangleY
						+ dis_line + 1, rect.width - rectangleX - 5, rectangleY
						+ dis_line + 1);
			} else {
				gc.drawLine(rectangleX + 5, rectangleY + dis_line, rect.width
						/ 4, rectangleY + dis_line);
				gc.drawLine(rectangleX + 5, rectangleY + dis_line + 1,
						rect.width / 4, rectangleY + dis_line + 1);

				gc.drawLine(rect.width / 2 + rectangleX + 5, rectangleY
						+ dis_line, rect.width * (3) / 4, rectangleY + dis_line);
				gc.drawLine(rect.width / 2 + rectangleX + 5, rectangleY
						+ dis_line + 1, rect.width * (3) / 4, rectangleY
						+ dis_line + 1);
			}
			dis_line += 4; 
		}
		event.gc.drawImage(canvasImage, 0, 0);
		canvasImage.dispose();
		gc.dispose();
	}

	/**
	 * Fills a box centered in the area, one pixel wider and two taller than the text, using the
	 * GC's current background.
	 */
	private void DrawRectangle(GC gc, Rectangle rect, int textWidth,
			int textHeight) {
		int iMarginLeft = 0, iMarginRight = 0, iMarginTop = 0, iMarginBottom = 0;
		iMarginLeft = 0;
		iMarginRight = 0;
		iMarginTop = 0;
		iMarginBottom = 0;
		int w = (rect.width - iMarginLeft - iMarginRight);
		int h = (rect.height - iMarginTop - iMarginBottom);
		gc.fillRectangle((w - textWidth) / 2, (h - textHeight) / 2,
				textWidth + 1, textHeight + 2);
	}

	/**
	 * Centers text in the area. For example, width 120 and text width 60 give x = 30; height 40
	 * and text height 20 give y = 10.
	 */
	private void DrawString(GC gc, String text, Rectangle rect, int textWidth,
			int textHeight) {
		int iMarginLeft = 0, iMarginRight = 0, iMarginTop = 0, iMarginBottom = 0;
		iMarginLeft = 0;
		iMarginRight = 0;
		iMarginTop = 0;
		iMarginBottom = 0;
		int w = (rect.width - iMarginLeft - iMarginRight);
		int h = (rect.height - iMarginTop - iMarginBottom);
		gc.drawText(text, (w - textWidth) / 2, (h - textHeight) / 2);
	}

	/**
	 * Draws a 2-pixel line through the vertical center of centered text, spanning exactly the text
	 * width.
	 */
	private void DrawMiddleline(GC gc, Rectangle rect, int textWidth,
			int textHeight) {
		int iMarginLeft = 0, iMarginRight = 0, iMarginTop = 0, iMarginBottom = 0;
		iMarginLeft = 0;
		iMarginRight = 0;
		iMarginTop = 0;
		iMarginBottom = 0;
		int w = (rect.width - iMarginLeft - iMarginRight);
		int h = (rect.height - iMarginTop - iMarginBottom);
		int x = (w - textWidth) / 2;
		int y = (h - textHeight) / 2;
		gc.drawLine(x, textHeight / 2 + y, x + textWidth, textHeight / 2 + y);
		gc.drawLine(x, textHeight / 2 + y + 1, x + textWidth, textHeight / 2
				+ y + 1);
	}

	private void DrawUderlined(GC gc, Rectangle rect, int textWidth,
			int textHeight) {
		int iMarginLeft = 0, iMarginRight = 0, iMarginTop = 0, iMarginBottom = 0;
		iMarginLeft = 0;
		iMarginRight = 0;
		iMarginTop = 0;
		iMarginBottom = 0;
		int w = (rect.width - iMarginLeft - iMarginRight);
		int h = (rect.height - iMarginTop - iMarginBottom);
		int x = (w - textWidth) / 2;
		int y = (h - textHeight) / 2;

		gc.drawLine(x, textHeight + 3, x + textWidth, textHeight + 3);
		gc.drawLine(x, textHeight + 4, x + textWidth, textHeight + 4);

	}

	/**
	 * Draws two separate lines, 3 and 5 pixels below textHeight, with a 1-pixel gap between them.
	 */
	private void DrawdoubleUderlined(GC gc, Rectangle rect, int textWidth,
			int textHeight) {
		int iMarginLeft = 0, iMarginRight = 0, iMarginTop = 0, iMarginBottom = 0;
		iMarginLeft = 0;
		iMarginRight = 0;
		iMarginTop = 0;
		iMarginBottom = 0;
		int w = (rect.width - iMarginLeft - iMarginRight);
		int h = (rect.height - iMarginTop - iMarginBottom);
		int x = (w - textWidth) / 2;
		int y = (h - textHeight) / 2;

		gc.drawLine(x, textHeight + 3, x + textWidth, textHeight + 3);
		gc.drawLine(x, textHeight + 5, x + textWidth, textHeight + 5);

	}

	/**
	 * Draws a line at y = textHeight from the left edge to where the text starts, and from where
	 * it ends to the right edge. For example, with width 120 and text width 60, the segments are
	 * 0–30 and 90–120.
	 */
	private void Drawline(GC gc, Rectangle rect, int textWidth, int textHeight) {
		int iMarginLeft = 0, iMarginRight = 0, iMarginTop = 0, iMarginBottom = 0;
		iMarginLeft = 0;
		iMarginRight = 0;
		iMarginTop = 0;
		iMarginBottom = 0;
		int w = (rect.width - iMarginLeft - iMarginRight);
		int h = (rect.height - iMarginTop - iMarginBottom);
		int x = (w - textWidth) / 2;
		int y = (h - textHeight) / 2;
		gc.drawLine(0, textHeight, x, textHeight);
		gc.drawLine(x + textWidth, textHeight, w, textHeight);
	}

	/**
	 * Width is the sum of the per-character advance widths in the GC's current font. The caller
	 * must set the font first; an empty string gives 0.
	 */
	private int getStringWidth(GC gc, String text) {
		int iLength = 0;
		for (int i = 0; i < text.length(); i++) {
			iLength += gc.getAdvanceWidth(text.charAt(i));
		}
		return iLength;
	}

	private int getStringHeight(String text) {
		int iLength = 0;
		int iTempHeight = 0;
		FontData fontData[] = font.getFontData();
		for (int i = 0; i < fontData.length; ++i) {
			iLength = fontData[i].getHeight();
			if (iLength > iTempHeight)
				iTempHeight = iLength;
		}
		return iLength;
	}

	/**
	 * Returns a new Font on each call; the caller owns it and must dispose it.
	 */
	private Font paintFont(Display display, String name, int height, int style) {
		return new Font(display, new FontData(name, height, style));
	}

	/**
	 * Sets the widgets to fixed defaults and repaints the previews: insert index 4, delete index
	 * 3, formatting index 1 and mark position 1. The text rows get color selection -1 and the mark
	 * gets 0. Nothing is written to configuration until performOk.
	 */
	protected void performDefaults() {
		insertStyleCombo.select(4);
		insertColorlist.setSelection(-1);
		insertCanvas.redraw(1, 1, 118, 38, true);

		deleteStyleCombo.select(3);
		deleteColorlist.setSelection(-1);
		deleteCanvas.redraw(1, 1, 118, 38, true);

		formatStyleCombo.select(1);
		formattingColorlist.setSelection(-1);
		formattingCanvas.redraw(1, 1, 118, 38, true);

		markCombo.select(1);
		markColorlist.setSelection(0); 
		markCanvas.redraw();
		super.performDefaults();
	}

	public void performHelp() {
		// Opens the workbench help system's default help view.
		PlatformUI.getWorkbench().getHelpSystem().displayHelp();
	}
}
