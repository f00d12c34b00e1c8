/*
 * Shows and edits the automatic caption settings for four object kinds (table, frame, graphic,
 * chart) kept in a Writer configuration node, and writes back only the values the user changed.
 * createContents runs initControl, which first calls readConfiguration to fill the numbering and
 * category lists, the static Options snapshot and the per-kind working fields. It then builds a
 * four-row list of check boxes and painted labels beside one shared form. Picking a row loads that
 * kind's working fields into the form, and the form's listeners write edits back to the kind named
 * by indexButton. performOk uses getDiffPreference to compare the working fields and check boxes
 * with the snapshot and sends only the differences through the settings object that
 * readConfiguration created.
 */
package com.ibm.productivity.tools.preferences.processeditors;

import com.ibm.productivity.tools.core.preferences.SODCConfigSettings;
import com.ibm.productivity.tools.preferences.BasePreferencePage;
import com.sun.star.beans.PropertyValue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.Accessible;
import org.eclipse.swt.accessibility.AccessibleControlEvent;
import org.eclipse.swt.accessibility.AccessibleControlListener;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.accessibility.AccessibleListener;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * State is held twice: the static options object keeps the values as read, and the instance fields
 * named after each kind hold the user's working copy. Widgets write only to the working copy until
 * performOk compares the two.
 */
public class CaptionEditor extends BasePreferencePage implements IWorkbenchPreferencePage{

	/**
	 * {@code CaptionEditor} is the preference page for the automatic caption settings
	 * (enable, category, numbering, position, level, delimiter) of tables, frames,
	 * graphics and charts.
	 */


	private String[] Numbering;
	/**
	 * Runs parallel to Numbering: the combo item at position i has the configuration id
	 * numberingId[i]. Working Numbering fields store that position, and getDiffPreference turns it
	 * back into an id.
	 */
	private int[] numberingId;
	/**
	 * Names returned by the category query; when it is empty the category combo falls back to four
	 * localized names instead.
	 */
	private String[] Category;
	/**
	 * Static, so every instance of the page reads and overwrites the same snapshot;
	 * getDiffPreference treats it as the baseline for detecting changes.
	 */
	private static Options options= null;
	
	/**
	 * Static; replaced at the start of each readConfiguration call and used again by performOk to
	 * apply the changes.
	 */
	private static SODCConfigSettings mConfigSettings;
	
	/**
	 * getDiffPreference sends true for this key whenever the value read was false, even if nothing
	 * else changed.
	 */
	private final String aAutomatic= "Insert/Caption/Automatic";

	/**
	 * Paths under the Writer configuration node that the constructor of mConfigSettings receives;
	 * each one is read by readConfiguration and written back by getDiffPreference only when its
	 * working value differs.
	 */
	private final String aTableEnable= "Insert/Caption/WriterObject/Table/Enable";
	private final String aTableCategory= "Insert/Caption/WriterObject/Table/Settings/Category";
	private final String aTableNumbering= "Insert/Caption/WriterObject/Table/Settings/Numbering";
	private final String aTableCaption= "Insert/Caption/WriterObject/Table/Settings/CaptionText";
	private final String aTablePosition= "Insert/Caption/WriterObject/Table/Settings/Position";
	private final String aTableLevel= "Insert/Caption/WriterObject/Table/Settings/Level";
	private final String aTableDelimiter= "Insert/Caption/WriterObject/Table/Settings/Delimiter";

	private final String aFrameEnable= "Insert/Caption/WriterObject/Frame/Enable";
	private final String aFrameCategory= "Insert/Caption/WriterObject/Frame/Settings/Category";
	private final String aFrameNumbering= "Insert/Caption/WriterObject/Frame/Settings/Numbering";
	private final String aFrameCaption= "Insert/Caption/WriterObject/Frame/Settings/CaptionText";
	private final String aFramePosition= "Insert/Caption/WriterObject/Frame/Settings/Position";
	private final String aFrameLevel= "Insert/Caption/WriterObject/Frame/Settings/Level";
	private final String aFrameDelimiter= "Insert/Caption/WriterObject/Frame/Settings/Delimiter";

	/**
	 * Graphics have no Position key; for this kind the form disables the position combo and shows
	 * item 1.
	 */
	private final String aGraphicEnable= "Insert/Caption/WriterObject/Graphic/Enable";
	private final String aGraphicCategory= "Insert/Caption/WriterObject/Graphic/Settings/Category";
	private final String aGraphicNumbering= "Insert/Caption/WriterObject/Graphic/Settings/Numbering";
	private final String aGraphicCaption= "Insert/Caption/WriterObject/Graphic/Settings/CaptionText";
	private final String aGraphicLevel= "Insert/Caption/WriterObject/Graphic/Settings/Level";
	private final String aGraphicDelimiter= "Insert/Caption/WriterObject/Graphic/Settings/Delimiter";

	private final String aCalcEnable= "Insert/Caption/OfficeObject/Calc/Enable";
	private final String aCalcCategory= "Insert/Caption/OfficeObject/Calc/Settings/Category";
	private final String aCalcNumbering= "Insert/Caption/OfficeObject/Calc/Settings/Numbering";
	private final String aCalcCaption= "Insert/Caption/OfficeObject/Calc/Settings/CaptionText";
	private final String aCalcPosition= "Insert/Caption/OfficeObject/Calc/Settings/Position";
	private final String aCalcLevel= "Insert/Caption/OfficeObject/Calc/Settings/Level";
	private final String aCalcDelimiter= "Insert/Caption/OfficeObject/Calc/Settings/Delimiter";

	private final String aChartEnable= "Insert/Caption/OfficeObject/Chart/Enable";
	private final String aChartCategory= "Insert/Caption/OfficeObject/Chart/Settings/Category";
	private final String aChartNumbering= "Insert/Caption/OfficeObject/Chart/Settings/Numbering";
	private final String aChartCaption= "Insert/Caption/OfficeObject/Chart/Settings/CaptionText";
	private final String aChartPosition= "Insert/Caption/OfficeObject/Chart/Settings/Position";
	private final String aChartLevel= "Insert/Caption/OfficeObject/Chart/Settings/Level";
	private final String aChartDelimiter= "Insert/Caption/OfficeObject/Chart/Settings/Delimiter";

	private final String aImpressEnable= "Insert/Caption/OfficeObject/Impress/Enable";
	private final String aImpressCategory= "Insert/Caption/OfficeObject/Impress/Settings/Category";
	private final String aImpressNumbering= "Insert/Caption/OfficeObject/Impress/Settings/Numbering";
	private final String aImpressCaption= "Insert/Caption/OfficeObject/Impress/Settings/CaptionText";
	private final String aImpressPosition= "Insert/Caption/OfficeObject/Impress/Settings/Position";
	private final String aImpressLevel= "Insert/Caption/OfficeObject/Impress/Settings/Level";
	private final String aImpressDelimiter= "Insert/Caption/OfficeObject/Impress/Settings/Delimiter";

	/**
	 * Sent as the Name of the single request property; the reply is read as numbering name /
	 * Integer id pairs.
	 */
	private final String aGetNumbering= "SODCConfig::GetFormatNumbering";
	private final String aGetCategory = "SODCConfig::GetCategory";

	/**
	 * Used both as the target of the numbering query and as the target when performOk applies
	 * changes.
	 */
	private final String aApplyChangesUrl= "SODCConfig:SW.ApplyChanges()";

	private int selectedItem;
	private Button butCaption;

	/**
	 * Row labels that are painted by hand, so a row can show a selection highlight apart from its
	 * check state; index i matches button[i] and objectStyle[i].
	 */
	private Canvas[] canvas;

	/**
	 * Check boxes whose checked state is the Enable flag of row i; getDiffPreference reads them
	 * directly instead of a working field.
	 */
	private Button[] button;

	private Text captionText;
	private Text separatorText;

	private Combo categoryCombo;
	private Combo numberingCombo;
	private Combo positionCombo;
	private Combo levelCombo;

	/**
	 * Each of these is reassigned on every pass of the row loop, so every row gets its own
	 * listener object and the field ends up holding the last one.
	 */
	private FocusListener buttonListener;
	private MouseListener mouseListener;
	private PaintListener paintListener;
	private SelectionListener selectionListener;
	private KeyListener keyListener;

	/**
	 * Bordered two-column composite that holds the button/canvas pairs in grid order.
	 */
	private Composite objectComp;

	private Accessible[] access;

	/**
	 * Working copy per kind. The Numbering fields hold a combo position into numberingId, not a
	 * configuration id; Position holds the combo index and Level holds the level number (0 for
	 * none).
	 */
	private boolean TableEnable;
	private String TableCategory;
	private int TableNumbering;
	private String TableCaption;
	private int TablePosition;
	private int TableLevel;
	private String TableDelimiter;

	private boolean FrameEnable;
	private String FrameCategory;
	private int FrameNumbering;
	private String FrameCaption;
	public int FramePosition;
	public int FrameLevel;
	public String FrameDelimiter;

	public boolean GraphicEnable;
	public String GraphicCategory;
	public int GraphicNumbering;
	public String GraphicCaption;
	public int GraphicPosition;
	public int GraphicLevel;
	public String GraphicDelimiter;

	public boolean CalcEnable;
	public String CalcCategory;
	public int CalcNumbering;
	public String CalcCaption;
	public int CalcPosition;
	public int CalcLevel;
	public String CalcDelimiter;

	public boolean ChartEnable;
	public String ChartCategory;
	public int ChartNumbering;
	public String ChartCaption;
	public int ChartPosition;
	public int ChartLevel;
	public String ChartDelimiter;

	public boolean ImpressEnable;
	public String ImpressCategory;
	public int ImpressNumbering;
	public String ImpressCaption;
	public int ImpressPosition;
	public int ImpressLevel;
	public String ImpressDelimiter;

	/**
	 * Snapshot of the values as read. Unlike the instance fields, its Numbering fields hold the
	 * raw configuration ids.
	 */
	public static class Options {
		public boolean Automatic;
		public boolean TableEnable;
		public String TableCategory;
		public int TableNumbering;
		public String TableCaption;
		public int TablePosition;
		public int TableLevel;
		public String TableDelimiter;

		public boolean FrameEnable;
		public String FrameCategory;
		public int FrameNumbering;
		public String FrameCaption;
		public int FramePosition;
		public int FrameLevel;
		public String FrameDelimiter;

		public boolean GraphicEnable;
		public String GraphicCategory;
		public int GraphicNumbering;
		public String GraphicCaption;
		public int GraphicPosition;
		public int GraphicLevel;
		public String GraphicDelimiter;

		public boolean CalcEnable;
		public String CalcCategory;
		public int CalcNumbering;
		public String CalcCaption;
		public int CalcPosition;
		public int CalcLevel;
		public String CalcDelimiter;

		public boolean ChartEnable;
		public String ChartCategory;
		public int ChartNumbering;
		public String ChartCaption;
		public int ChartPosition;
		public int ChartLevel;
		public String ChartDelimiter;

		public boolean ImpressEnable;
		public String ImpressCategory;
		public int ImpressNumbering;
		public String ImpressCaption;
		public int ImpressPosition;
		public int ImpressLevel;
		public String ImpressDelimiter;

	}

	static {
		// Created once when the class loads, so the snapshot survives across page instances until
		// the next readConfiguration.
		options = new Options();
	}

	/**
	 * Highlight flag per row, read by the paint listener; only the first itemCount entries are
	 * used.
	 */
	private boolean isSelectionButton[] = new boolean[6];
	/**
	 * Set while a row's check box has focus; the paint listener draws the dark gray focus frame
	 * only when it is true.
	 */
	private boolean isFocus=false;
	private int width= 200;
	/**
	 * Starting value; initControl replaces it with the object type label's preferred height plus 1
	 * before the canvases are sized.
	 */
	private int height=14;
	/**
	 * Row whose working fields the shared form edits; every combo and text listener uses it to
	 * choose which kind to update. It stays -1 until initComposite or a focus event sets it, and
	 * while it is -1 edits are stored nowhere.
	 */
	private int indexButton=-1;
	/**
	 * Scratch index written by the mouse and paint listeners for the canvas being handled.
	 */
	private int indexCanvas=-1;
	/**
	 * Row that currently carries the highlight, so the next selection can clear it first.
	 */
	private int PreCanvas=-1;
	private int selectIndex=-1;
	/**
	 * Number of rows; sizes the canvas, button and access arrays and bounds the arrow-key
	 * navigation.
	 */
	private int itemCount=4;

	/**
	 * Row labels in the order Table, Frame, Graphics, Charts; this order fixes the meaning of row
	 * indexes 0 to 3 everywhere else.
	 */
	private String[] objectStyle = {
			Messages.getString("CaptionEditor.EditorTable"),
			Messages.getString("CaptionEditor.EditorFrame"), //$NON-NLS-1$
			Messages.getString("CaptionEditor.EditorGraphics"),
			Messages.getString("CaptionEditor.ProductivityToolsCharts")
	};

	/**
	 * Position items for tables, graphics and charts; index 0 is above, 1 is below.
	 */
	private String[] verticalPosition = {Messages.getString("CaptionEditor.Above"),
			Messages.getString("CaptionEditor.Below")
	};
	/**
	 * Position items for frames, which use beginning and end instead of above and below.
	 */
	private String[] horizontalPosition = {Messages.getString("CaptionEditor.Beginning"),
			Messages.getString("CaptionEditor.End")
	};

	@Override
	public void init(IWorkbench workbench) {
		setDescription(Messages.getString("CaptionEditor.Description"));
	}

	@Override
	protected Control createContents(Composite container) {
		return initControl(container);
	}


	/**
	 * Builds the page inside a scrolled composite: a four-column grid with the object list in
	 * column 1, a spacer in column 2 and label/control pairs in columns 3 and 4.
	 */
	private Control initControl(Composite parent){
		ScrolledComposite scrolledComposite = new ScrolledComposite(parent,
				SWT.V_SCROLL | SWT.H_SCROLL);
		GridData scdata = new GridData(GridData.FILL_BOTH);
		scdata.grabExcessHorizontalSpace = true;
		scrolledComposite.setLayoutData(scdata);
		scrolledComposite.setLayout(new GridLayout());

		final Composite container = new Composite(scrolledComposite, SWT.NONE);
		scrolledComposite.setContent(container);

		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.grabExcessHorizontalSpace = true;

		container.setLayoutData(data);
		GridLayout layout = new GridLayout();

		layout.verticalSpacing = 10;
		layout.numColumns = 4;
		container.setLayout(layout);

		// read the current caption configuration
		Object aData = null;
		// Must run before the combos are built, because they take their items from Category and
		// Numbering and their initial selections from the snapshot.
		try {
			aData = readConfiguration();
		} catch (com.sun.star.uno.Exception e) {
			e.printStackTrace();
			// On a failed read the lists become empty so the combos can still be built; the
			// per-kind fields keep whatever readConfiguration had set before the failure.
			if (Category == null) Category = new String[0];
			if (Numbering == null) {
				Numbering = new String[0];
				numberingId = new int[0];
			}
		}
		Label objectTypeLabel = new Label(container, SWT.NONE);
		GridData objectTypeData = new GridData();
		objectTypeData.horizontalSpan = 4;
		objectTypeLabel.setLayoutData(objectTypeData);
		objectTypeLabel.setText(Messages.getString("CaptionEditor.ObjectType"));

		objectComp = new Composite(container, SWT.BORDER);

		GridLayout moduleCpLayout = new GridLayout();
		moduleCpLayout.numColumns = 2;
		moduleCpLayout.marginHeight=0;
		moduleCpLayout.marginWidth= 1;
		// Negative spacing makes consecutive rows overlap by one pixel.
		moduleCpLayout.verticalSpacing= -1;
		moduleCpLayout.horizontalSpacing= 2;

		objectComp.setLayout(moduleCpLayout);
		GridData gridData_2 = new GridData(GridData.VERTICAL_ALIGN_FILL);
		gridData_2.verticalSpan=10;
		objectComp.setLayoutData(gridData_2);
		objectComp.setBackground(Display.getDefault().getSystemColor( SWT.COLOR_LIST_BACKGROUND));

		// Rows take the object type label's preferred height plus one pixel, so a canvas fits one
		// line of text in the same font.
		this.height = objectTypeLabel.computeSize(-1,-1).y +1;


		canvas = new Canvas[itemCount];
		button = new Button[itemCount];
		access = new Accessible[itemCount];

		// Creates the check box before the canvas on each pass, so the two-column layout pairs
		// them on one row.
		for (int i=0 ; i<itemCount; i++ ){
			button[i] = new Button(objectComp, SWT.CHECK);
			button[i].setBackground(Display.getDefault().getSystemColor( SWT.COLOR_LIST_BACKGROUND));
			// Moves the highlight to the clicked check box and loads that kind into the form. The
			// local indexButton shadows the field; the field itself is set by the focus listener
			// when the button takes focus.
			selectionListener = new SelectionListener(){
				@Override
				public void widgetSelected(SelectionEvent e){
					Button button = (Button)e.getSource();
					int indexButton = getButtonIndex(button);
					if (PreCanvas >-1 && indexButton != PreCanvas){
						isSelectionButton[PreCanvas]=false;
						canvas[PreCanvas].redraw();
					}
					isSelectionButton[indexButton] = true;
					canvas[indexButton].redraw();
					PreCanvas= indexButton;
					// setItems comes before select because replacing the items drops the
					// selection. Combo.select ignores out-of-range indexes, so a category that is
					// not in the list (indexOf gives -1) leaves the earlier selection showing.
					if (indexButton == 0){
						categoryCombo.select(categoryCombo.indexOf(TableCategory));
						numberingCombo.select(TableNumbering);
						positionCombo.setEnabled(true);
						positionCombo.setItems(verticalPosition);
						positionCombo.select(TablePosition);
						levelCombo.select(TableLevel);
						separatorText.setText(TableDelimiter);


					}
					if (indexButton == 1){
						categoryCombo.select(categoryCombo.indexOf(FrameCategory));
						numberingCombo.select(FrameNumbering);
						positionCombo.setEnabled(true);
						positionCombo.setItems(horizontalPosition);
						positionCombo.select(FramePosition);
						levelCombo.select(FrameLevel);
						separatorText.setText(FrameDelimiter);

					}
					// Graphics have no stored position, so the combo is disabled and shows below
					// (index 1).
					if (indexButton == 2){
						categoryCombo.select(categoryCombo.indexOf(GraphicCategory));
						numberingCombo.select(GraphicNumbering);
						positionCombo.setEnabled(false);
						positionCombo.setItems(verticalPosition);
						positionCombo.select(1);
						levelCombo.select(GraphicLevel);
						separatorText.setText(GraphicDelimiter);

					}

					if (indexButton == 3){
						categoryCombo.select(categoryCombo.indexOf(ChartCategory));
						numberingCombo.select(ChartNumbering);
						positionCombo.setEnabled(true);
						positionCombo.setItems(verticalPosition);
						positionCombo.select(ChartPosition);
						levelCombo.select(ChartLevel);
						separatorText.setText(ChartDelimiter);

					}


				}
				@Override
				public void widgetDefaultSelected(SelectionEvent e) {}
			};
			button[i].addSelectionListener(selectionListener);

			// focusGained makes the focused button the only tab stop in the list and points
			// indexButton at its row, so form edits go to that kind. focusLost clears isFocus and
			// repaints the row to remove the focus frame.
			buttonListener= new FocusListener(){

				@Override
				public void focusGained(FocusEvent e) {
					isFocus=true;
					Button[] buttons= new Button[1];
					Button button = (Button)e.getSource();
					indexButton =getButtonIndex(button);
					buttons[0]= button;
					objectComp.setTabList(buttons);
				}

				@Override
				public void focusLost(FocusEvent e) {
					isFocus=false;
					Button button = (Button)e.getSource();
					int indexButton =getButtonIndex(button);
					canvas[indexButton].redraw();
				}

			};
			button[i].addFocusListener(buttonListener);



			// Tab jumps to the category combo and returns without reloading the form. Up and Down
			// move the highlight and focus by one row, within 0 to itemCount-1; for example, Down
			// on row 2 clears row 2, highlights row 3, focuses its button and then loads the Chart
			// values. Any other key reloads the current row's values.
			keyListener= new KeyListener(){


				@Override
				public void keyPressed(KeyEvent e) {
					Button button1 = (Button)e.getSource();
					int indexButton = getButtonIndex(button1);

					switch(e.keyCode){
					case SWT.TAB:
						categoryCombo.forceFocus();
						return;
					case SWT.ARROW_UP:
						if (indexButton>0)
						{
							isSelectionButton[indexButton]=false;
							canvas[indexButton].redraw();
							indexButton--;
							isSelectionButton[indexButton]=true;
							canvas[indexButton].redraw();
							// Moving focus fires focusGained on the new button, which sets the
							// field indexButton before the form reload below writes the separator
							// text.
							button[indexButton].setFocus();
							PreCanvas=indexButton;
						}
						break;
					case SWT.ARROW_DOWN:
						if (indexButton<itemCount-1)
						{	
							isSelectionButton[indexButton]=false;
							canvas[indexButton].redraw();	
							indexButton++;
							isSelectionButton[indexButton]=true;
							canvas[indexButton].redraw();
							button[indexButton].setFocus();
							PreCanvas=indexButton;
						}
						break;

					}

					if (indexButton == 0){
						categoryCombo.select(categoryCombo.indexOf(TableCategory));
						numberingCombo.select(TableNumbering);
						positionCombo.setEnabled(true);
						positionCombo.setItems(verticalPosition);
						positionCombo.select(TablePosition);
						levelCombo.select(TableLevel);
						separatorText.setText(TableDelimiter);

					}
					if (indexButton == 1){
						categoryCombo.select(categoryCombo.indexOf(FrameCategory));
						numberingCombo.select(FrameNumbering);
						positionCombo.setEnabled(true);
						positionCombo.setItems(horizontalPosition);
						positionCombo.select(FramePosition);
						levelCombo.select(FrameLevel);
						separatorText.setText(FrameDelimiter);

					}
					if (indexButton == 2){
						categoryCombo.select(categoryCombo.indexOf(GraphicCategory));
						numberingCombo.select(GraphicNumbering);
						positionCombo.setEnabled(false);
						positionCombo.setItems(verticalPosition);
						positionCombo.select(1);
						levelCombo.select(GraphicLevel);
						separatorText.setText(GraphicDelimiter);

					}
					if (indexButton == 3){
						categoryCombo.select(categoryCombo.indexOf(ChartCategory));
						numberingCombo.select(ChartNumbering);
						positionCombo.setEnabled(true);
						positionCombo.setItems(verticalPosition);
						positionCombo.select(ChartPosition);
						levelCombo.select(ChartLevel);
						separatorText.setText(ChartDelimiter);
					}
				}


				@Override
				public void keyReleased(KeyEvent e) {
				}
			};
			button[i].addKeyListener(keyListener);

			// Initial check state comes from the snapshot's Enable flags.
			if (i==0){button[i].setSelection(options.TableEnable);}
			if (i==1){button[i].setSelection(options.FrameEnable);}
			if (i==2){button[i].setSelection(options.GraphicEnable);}
			if (i==3){button[i].setSelection(options.ChartEnable);}
			canvas[i] = new Canvas(objectComp, SWT.NONE);
			GridData canvasData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
			canvasData.widthHint = this.width;
			canvasData.heightHint= this.height;
			canvas[i].setLayoutData(canvasData);
			canvas[i].setBackground(Display.getDefault().getSystemColor( SWT.COLOR_WHITE));
			// A click highlights the canvas's row and focuses its button. A click on the row that
			// is already highlighted also flips its check box; for example, the first click on
			// Frame moves PreCanvas from 0 to 1, and a second click toggles the Frame check box.
			mouseListener = new MouseListener() {
				@Override
				public void mouseDoubleClick(MouseEvent e) {}

				@Override
				public void mouseDown(MouseEvent e) {
					if (PreCanvas >-1){
						isSelectionButton[PreCanvas]=false;
						canvas[PreCanvas].redraw();
					}
					Canvas canvas = (Canvas)e.getSource();
					indexCanvas = getCanvasIndex(canvas);
					isSelectionButton[indexCanvas]=true;
					canvas.redraw();
					if (indexCanvas == PreCanvas){
						// setSelection called from code does not fire selection events in SWT, so
						// this only changes the checked state that getDiffPreference reads later.
						button[indexCanvas].setSelection(!button[indexCanvas].getSelection());
					}
					PreCanvas = indexCanvas;
					button[indexCanvas].setFocus();						

					// Has to be set before the form reload, because separatorText.setText fires
					// the modify listener, which stores the text into the kind at indexButton.
					indexButton = indexCanvas;
					if (indexCanvas == 0){
						categoryCombo.select(categoryCombo.indexOf(TableCategory));
						numberingCombo.select(TableNumbering);
						positionCombo.setEnabled(true);
						positionCombo.setItems(verticalPosition);
						positionCombo.select(TablePosition);
						levelCombo.select(TableLevel);
						separatorText.setText(TableDelimiter);

					}

					if (indexCanvas == 1){
						categoryCombo.select(categoryCombo.indexOf(FrameCategory));
						numberingCombo.select(FrameNumbering);
						positionCombo.setEnabled(true);
						positionCombo.setItems(horizontalPosition);
						positionCombo.select(FramePosition);
						levelCombo.select(FrameLevel);
						separatorText.setText(FrameDelimiter);

					}
					if (indexCanvas == 2){
						categoryCombo.select(categoryCombo.indexOf(GraphicCategory));
						numberingCombo.select(GraphicNumbering);
						positionCombo.setEnabled(false);
						positionCombo.setItems(verticalPosition);
						positionCombo.select(1);
						levelCombo.select(GraphicLevel);
						separatorText.setText(GraphicDelimiter);

					}
					if (indexCanvas == 3){
						categoryCombo.select(categoryCombo.indexOf(ChartCategory));
						numberingCombo.select(ChartNumbering);
						positionCombo.setEnabled(true);
						positionCombo.setItems(verticalPosition);
						positionCombo.select(ChartPosition);
						levelCombo.select(ChartLevel);
						separatorText.setText(ChartDelimiter);
					}	
				}

				@Override
				public void mouseUp(MouseEvent e) {}

			};

			canvas[i].addMouseListener(mouseListener);

			// Always fills the whole canvas with the list background. A highlighted row also gets
			// a selection-colored block as wide as the label text plus 2 pixels, with a gray frame
			// while focused. The label is drawn at x=2 and centered vertically; for example, a
			// 20-pixel canvas and a 16-pixel text height give y=2.
			paintListener = new PaintListener(){

				@Override
				public void paintControl(PaintEvent e) {
					Canvas canvas = (Canvas)e.getSource();
					indexCanvas = getCanvasIndex(canvas);
					int canvasWidth = canvas.getBounds().width;
					int canvasHeight= canvas.getBounds().height;
					GC gc =e.gc;
					FontMetrics fontmetrics = gc.getFontMetrics(); 
					int textHeight = fontmetrics.getHeight()+1;
					int textWidth = getStringWidth(gc,objectStyle[indexCanvas]);
					if (!isSelectionButton[indexCanvas]){
						gc.setBackground(Display.getDefault().getSystemColor( SWT.COLOR_LIST_BACKGROUND));
						gc.fillRectangle(canvas.getBounds());
						gc.setForeground(Display.getDefault().getSystemColor( SWT.COLOR_LIST_FOREGROUND));
					}else{
						gc.setBackground(Display.getDefault().getSystemColor( SWT.COLOR_LIST_BACKGROUND));
						gc.fillRectangle(canvas.getBounds());
						gc.setBackground(Display.getDefault().getSystemColor( SWT.COLOR_LIST_SELECTION));
						gc.fillRectangle(0,0,textWidth+2,canvas.getBounds().height);

						if (isFocus){
							gc.setForeground(Display.getDefault().getSystemColor( SWT.COLOR_DARK_GRAY));
							gc.drawRectangle(0, 0,textWidth+2,canvas.getBounds().height-1);
						}
						gc.setForeground(Display.getDefault().getSystemColor( SWT.COLOR_LIST_SELECTION_TEXT));
					}

					gc.drawText(objectStyle[indexCanvas], 2,(canvasHeight -textHeight)/2);

				}

			};
			canvas[i].addPaintListener(paintListener);
			canvas[i].redraw();
			isSelectionButton[i]=false;

			// Screen readers get the object type label (first '&' removed) as the name and the row
			// label as the value, so each check box is announced with its group and its kind.
			access[i] = button[i].getAccessible();
			access[i].addAccessibleListener(new AccessibleListener () {
				public void getName (AccessibleEvent event) {
					event.result=objectTypeLabel.getText().replaceFirst("&", "");
				}
				public void getDescription (AccessibleEvent e) {}
				public void getKeyboardShortcut(AccessibleEvent e) {}
				public void getHelp (AccessibleEvent e) {}
			});


			access[i].addAccessibleControlListener(new AccessibleControlListener() {
				public void getValue (AccessibleControlEvent event) {
					Accessible as =(Accessible)event.getSource();        					
					Button b =(Button)as.getControl();
					int indexButton = getButtonIndex(b);
					event.result =objectStyle[indexButton];}
				public void getChildCount (AccessibleControlEvent e) {
					// Reports no children, so each check box is presented as a single control.
					e.detail = 0;
				}

				public void getSelection (AccessibleControlEvent e) {}
				public void getFocus (AccessibleControlEvent e) {}
				public void getChildren (AccessibleControlEvent e) {}

				public void getChild (AccessibleControlEvent e) {}
				public void getChildAtPoint(AccessibleControlEvent e) {}
				public void getRole(AccessibleControlEvent e) {}
				public void getState(AccessibleControlEvent e) {}
				public void getLocation(AccessibleControlEvent e) {}
				public void getDefaultAction(AccessibleControlEvent e) {}
			});	

		}

		// Spans 11 rows in column 2 to keep a 15-pixel gap between the list and the form.
		Label spacerLabel = new Label(container,SWT.NONE);
		GridData spacerData = new GridData();
		spacerData.verticalSpan = 11;
		spacerData.widthHint = 15;
		spacerLabel.setLayoutData(spacerData);
		Label formatLabel= new Label(container,SWT.NONE);
		GridData formatData = new GridData();
		formatData.horizontalSpan = 2;
		formatLabel.setLayoutData(formatData);
		formatLabel.setText(Messages.getString("CaptionEditor.FormatSettings"));

		Label categoryLabel= new Label(container,SWT.NONE);
		categoryLabel.setText(Messages.getString("CaptionEditor.Catagory"));

		categoryCombo = new Combo(container,SWT.NONE);
		// Uses the queried categories, or four localized fallback names when the query returned
		// none.
		categoryCombo.setItems(
				Category.length > 0
				? Category
						: new String[]{
								Messages.getString("CaptionEditor.Drawing"),
								Messages.getString("CaptionEditor.Illustation"),
								Messages.getString("CaptionEditor.Table"),
								Messages.getString("CaptionEditor.Text")
						}
				);


		GridData gdData = new GridData();
		gdData.widthHint = 100;
		categoryCombo.setLayoutData(gdData);
		// The form starts on row 0, so the table values from the snapshot fill it first.
		categoryCombo.select(categoryCombo.indexOf(options.TableCategory));
		// Stores the selected item's text as the category of the kind at indexButton.
		categoryCombo.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetSelected (SelectionEvent e) {
				String category=categoryCombo.getItem(categoryCombo.getSelectionIndex());
				if (indexButton==0){TableCategory=category;}
				if (indexButton==1){FrameCategory=category;}
				if (indexButton==2){GraphicCategory=category;}
				if (indexButton==3){ChartCategory=category;}
			}

			@Override
			public void widgetDefaultSelected (SelectionEvent e) {
			}
		});

		Label numberingLabel= new Label(container,SWT.NONE);
		numberingLabel.setText(Messages.getString("CaptionEditor.Numbering"));

		// Read-only list of the numbering names; the listener stores the selection position, which
		// getDiffPreference later maps back to an id through numberingId.
		numberingCombo = new Combo(container,SWT.READ_ONLY);
		GridData numberingData = new GridData();
		numberingData.widthHint = 140;
		numberingCombo.setLayoutData(numberingData);
		numberingCombo.setLayoutData(new GridData());
		numberingCombo.setItems(Numbering);
		numberingCombo.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetSelected (SelectionEvent e) {
				int selectId =numberingCombo.getSelectionIndex();
				if (indexButton==0){TableNumbering =selectId;}
				if (indexButton==1){FrameNumbering=selectId;}
				if (indexButton==2){GraphicNumbering=selectId;}
				if (indexButton==3){ChartNumbering=selectId;}
			}
			@Override
			public void widgetDefaultSelected (SelectionEvent e) {}
		});

		// The snapshot holds a configuration id, so it is turned into a combo position first; an
		// id not in the list gives -1, which select ignores.
		numberingCombo.select(getNumberId(options.TableNumbering));

		Label positionLabel= new Label(container,SWT.NONE);
		positionLabel.setText(Messages.getString("CaptionEditor.Position"));


		positionCombo = new Combo(container,SWT.READ_ONLY);
		GridData positionData = new GridData();
		positionData.widthHint = 100;
		positionCombo.setLayoutData(positionData);
		positionCombo.setItems(new String[] { 
				Messages.getString("CaptionEditor.Above"), 
				Messages.getString("CaptionEditor.Below") }); 
		// Handles only rows 0, 1 and 3, since the combo is disabled while the graphic row is
		// shown.
		positionCombo.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetSelected (SelectionEvent e) {
				int position=positionCombo.getSelectionIndex();
				if (indexButton==0){TablePosition=position;}
				if (indexButton==1){FramePosition=position;}
				if (indexButton==3){ChartPosition=position;}
			}
			@Override
			public void widgetDefaultSelected (SelectionEvent e) {}
		}); 

		positionCombo.select(options.TablePosition);
		Label levelLabel= new Label(container,SWT.NONE);
		levelLabel.setText(Messages.getString("CaptionEditor.Level"));

		levelCombo = new Combo(container,SWT.READ_ONLY);
		GridData levelData = new GridData();
		levelData.widthHint = 100;
		levelCombo.setLayoutData(levelData);
		// Index 0 means no level and index n means level n, so the stored selection index equals
		// the level number, from 0 to 10.
		levelCombo.setItems(new String[] { 
				Messages.getString("CaptionEditor.None"),
				"1",
				"2",
				"3",
				"4",
				"5",
				"6",
				"7",
				"8",
				"9",
				"10" }
		);
		levelCombo.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				int level = levelCombo.getSelectionIndex();
				if (indexButton==0){TableLevel=level;}
				if (indexButton==1){FrameLevel=level;}
				if (indexButton==2){GraphicLevel=level;}
				if (indexButton==3){ChartLevel=level;}
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {}
		});   
		levelCombo.select(options.TableLevel);  

		Label separatorLabel= new Label(container,SWT.NONE);
		separatorLabel.setText(Messages.getString("CaptionEditor.Separator"));

		// Limited to one character. SWT fires the modify listener on every change, including
		// setText from code, so each row switch also stores the shown delimiter into the kind at
		// indexButton.
		separatorText = new Text(container,SWT.BORDER|SWT.NONE);
		separatorText.setTextLimit(1);
		GridData separatorData = new GridData();
		separatorData.widthHint = 120;
		separatorText.setLayoutData(separatorData);
		separatorText.addModifyListener(new ModifyListener(){
			@Override
			public void modifyText(ModifyEvent e) {
				String text = separatorText.getText();
				if (indexButton==0){TableDelimiter=text;}
				if (indexButton==1){FrameDelimiter=text;}
				if (indexButton==2){GraphicDelimiter=text;}
				if (indexButton==3){ChartDelimiter=text;}
			}
		});
		// indexButton is still -1 here, so this setText updates only the widget and no working
		// field.
		separatorText.setText(options.TableDelimiter);

		// The scrolled composite shows its content at this computed preferred size.
		container.setSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		shouldApplyToDocuments();
		// Highlights row 0 and makes it the edit target before focus is forced onto its button.
		initComposite();

		button[0].forceFocus();

		return scrolledComposite;
	}

	/**
	 * Queries the numbering list and the category list, then reads each caption key into both the
	 * static snapshot and the working fields. The numbering list is read first because getNumberId
	 * needs numberingId to turn stored ids into combo positions.
	 */
	protected Options readConfiguration() throws com.sun.star.uno.Exception{

		mConfigSettings = new SODCConfigSettings("/org.openoffice.Office.Writer");
		PropertyValue[] propertyValue= new PropertyValue[1];
		propertyValue[0]= new PropertyValue();

		propertyValue[0].Name=aGetNumbering;
		PropertyValue[] props = mConfigSettings.sendConfigMsgWithFeedback(aApplyChangesUrl, propertyValue);
		String[] numberingNames = new String[props.length];
		int[] numberingIds = new int[props.length];

		int count = 0;
		// Keeps only replies with a non-empty name and packs them to the front; any reply whose
		// Value cannot be read as an Integer is skipped by the empty catch. For example, five
		// replies with one nameless entry give four names and four ids.
		for (int i = 0; i < props.length; i++) {

			try {

				if ((props[i].Name != null) && (props[i].Name.length() != 0))

				{
					int value = ((Integer)props[i].Value).intValue();

					numberingNames[count] = props[i].Name;
					numberingIds[count] = value;

					count++;

				}

			}

			catch (Exception ex)

			{


			}

		}

		// Trims the packed arrays to the count actually kept.
		Numbering =new String[count];
		numberingId =new int[count];
		System.arraycopy(numberingNames, 0, Numbering, 0,count);
		System.arraycopy(numberingIds, 0, numberingId, 0, count);

		PropertyValue[] propsCategory = mConfigSettings.sendConfigMsgWithFeedback(aGetCategory, new PropertyValue[0]);
		Category = new String[propsCategory.length];

		for (int i = 0; i< propsCategory.length; i++) {
			Category[i]=propsCategory[i].Name;
		}

		Object settingValue = null;
		settingValue = mConfigSettings.getPropertyValue(this.aAutomatic);
		options.Automatic = ((Boolean)settingValue).booleanValue();

		settingValue = mConfigSettings.getPropertyValue(this.aTableEnable);
		options.TableEnable = ((Boolean)settingValue).booleanValue();
		this.TableEnable= options.TableEnable;

		settingValue = mConfigSettings.getPropertyValue(this.aTableCategory);
		options.TableCategory = settingValue.toString();
		this.TableCategory=options.TableCategory;

		settingValue = mConfigSettings.getPropertyValue(this.aTableNumbering);
		options.TableNumbering =((Integer)settingValue).intValue();
		// The snapshot keeps the raw id and the working field gets its combo position; for
		// example, with numberingId {0, 1, 4} a stored id of 4 becomes position 2.
		this.TableNumbering= getNumberId(options.TableNumbering);

		settingValue = mConfigSettings.getPropertyValue(this.aTablePosition);
		options.TablePosition = ((Integer)settingValue).intValue();
		this.TablePosition = options.TablePosition;

		settingValue = mConfigSettings.getPropertyValue(this.aTableLevel);
		options.TableLevel =  ((Integer)settingValue).intValue();
		this.TableLevel=options.TableLevel;

		settingValue = mConfigSettings.getPropertyValue(this.aTableDelimiter);
		options.TableDelimiter = settingValue.toString();  
		this.TableDelimiter=options.TableDelimiter;


		settingValue = mConfigSettings.getPropertyValue(this.aFrameEnable);
		options.FrameEnable = ((Boolean)settingValue).booleanValue();
		this.FrameEnable=options.FrameEnable;

		settingValue = mConfigSettings.getPropertyValue(this.aFrameCategory);
		options.FrameCategory = settingValue.toString();
		FrameCategory=options.FrameCategory;

		settingValue = mConfigSettings.getPropertyValue(this.aFrameNumbering);
		options.FrameNumbering =((Integer)settingValue).intValue();
		FrameNumbering = getNumberId(options.FrameNumbering);

		settingValue = mConfigSettings.getPropertyValue(this.aFramePosition);
		options.FramePosition =  ((Integer)settingValue).intValue();
		FramePosition=options.FramePosition;

		settingValue = mConfigSettings.getPropertyValue(this.aFrameLevel);
		options.FrameLevel = ((Integer)settingValue).intValue();
		FrameLevel=options.FrameLevel;

		settingValue = mConfigSettings.getPropertyValue(this.aFrameDelimiter);
		options.FrameDelimiter = settingValue.toString();
		FrameDelimiter=options.FrameDelimiter;

		settingValue = mConfigSettings.getPropertyValue(this.aGraphicEnable);
		options.GraphicEnable = ((Boolean)settingValue).booleanValue();
		GraphicEnable=options.GraphicEnable;

		settingValue = mConfigSettings.getPropertyValue(this.aGraphicCategory);
		options.GraphicCategory = settingValue.toString();
		GraphicCategory=options.GraphicCategory;

		settingValue = mConfigSettings.getPropertyValue(this.aGraphicNumbering);
		options.GraphicNumbering =((Integer)settingValue).intValue();
		GraphicNumbering= getNumberId(options.GraphicNumbering);

		settingValue = mConfigSettings.getPropertyValue(this.aGraphicLevel);
		options.GraphicLevel = ((Integer)settingValue).intValue();
		GraphicLevel=options.GraphicLevel;

		settingValue = mConfigSettings.getPropertyValue(this.aGraphicDelimiter);
		options.GraphicDelimiter = settingValue.toString();
		GraphicDelimiter=options.GraphicDelimiter;

		settingValue = mConfigSettings.getPropertyValue(this.aChartEnable);
		options.ChartEnable = ((Boolean)settingValue).booleanValue();
		ChartEnable= options.CalcEnable;

		settingValue = mConfigSettings.getPropertyValue(this.aChartCategory);
		options.ChartCategory = settingValue.toString();
		ChartCategory=options.ChartCategory;

		settingValue = mConfigSettings.getPropertyValue(this.aChartNumbering);
		options.ChartNumbering =((Integer)settingValue).intValue();
		ChartNumbering= getNumberId(options.ChartNumbering);

		settingValue = mConfigSettings.getPropertyValue(this.aChartPosition);
		options.ChartPosition = ((Integer)settingValue).intValue();
		ChartPosition=options.ChartPosition;

		settingValue = mConfigSettings.getPropertyValue(this.aChartLevel);
		options.ChartLevel = ((Integer)settingValue).intValue();
		ChartLevel=options.ChartLevel;

		settingValue = mConfigSettings.getPropertyValue(this.aChartDelimiter);
		options.ChartDelimiter = settingValue.toString();
		ChartDelimiter=options.ChartDelimiter;

		// Called only after the last value has been read.
		mConfigSettings.disposeSodcReader();
		return options;
	}

	/**
	 * Sends the changed values only when there are any, then lets the base page finish.
	 */
	@Override
	public boolean performOk(){
		PropertyValue[] pPropertyValues =getDiffPreference();
		if(pPropertyValues!=null){
			mConfigSettings.ApplyChanges(aApplyChangesUrl,pPropertyValues);
		}
		return super.performOk();
	}

	/**
	 * Builds one PropertyValue per key whose working value differs from the snapshot. Enable flags
	 * are compared using the check boxes, and Numbering positions are turned back into ids.
	 * Returns null when the list is empty so performOk can skip the apply call.
	 */
	private PropertyValue[] getDiffPreference(){
		List<Object> list = new ArrayList<Object>();
		PropertyValue pPropertyValue = null;
		if (!options.Automatic){
			pPropertyValue= new PropertyValue();
			pPropertyValue.Name=aAutomatic;
			pPropertyValue.Value =new Boolean(true);
			list.add(pPropertyValue);
		}


		if (options.TableEnable != button[0].getSelection()){
			pPropertyValue= new PropertyValue();
			pPropertyValue.Name=aTableEnable;
			pPropertyValue.Value =new Boolean(button[0].getSelection());
			list.add(pPropertyValue);
		}
		if (!options.TableCategory.equals(TableCategory)){
			pPropertyValue= new PropertyValue();
			pPropertyValue.Name=aTableCategory;
			pPropertyValue.Value =new String(TableCategory);
			list.add(pPropertyValue);
		}
		// Skipped when the stored position is outside numberingId, which includes -1 for an id
		// missing from the list. For example, position 2 in {0, 1, 4} gives id 4, which is sent
		// only if the snapshot id is not 4.
		if (TableNumbering >-1 && TableNumbering < numberingId.length && options.TableNumbering != numberingId[TableNumbering]){
			pPropertyValue= new PropertyValue();
			pPropertyValue.Name=aTableNumbering;
			pPropertyValue.Value =new Integer(numberingId[TableNumbering]);
			list.add(pPropertyValue);
		}
		if (options.TablePosition != TablePosition){
			pPropertyValue= new PropertyValue();
			pPropertyValue.Name=aTablePosition;
			pPropertyValue.Value =new Integer(TablePosition);
			list.add(pPropertyValue);
		}

		if (options.TableLevel != TableLevel){
			pPropertyValue= new PropertyValue();
			pPropertyValue.Name=aTableLevel;
			pPropertyValue.Value =new Integer(TableLevel);
			list.add(pPropertyValue);
		}
		if (!options.TableDelimiter.equals(TableDelimiter)){
			pPropertyValue= new PropertyValue();
			pPropertyValue.Name=aTableDelimiter;
			pPropertyValue.Value =new String(TableDelimiter);
			list.add(pPropertyValue);
		}

		if (options.FrameEnable != button[1].getSelection()){
			pPropertyValue= new PropertyValue();
			pPropertyValue.Name=aFrameEnable;
			pPropertyValue.Value =new Boolean(button[1].getSelection());
			list.add(pPropertyValue);
		}
		if (!options.FrameCategory.equals(FrameCategory)){
			pPropertyValue= new PropertyValue();
			pPropertyValue.Name=aFrameCategory;
			pPropertyValue.Value =new String(FrameCategory);
			list.add(pPropertyValue);
		}
		if (FrameNumbering >-1 && FrameNumbering < numberingId.length && options.FrameNumbering != numberingId[FrameNumbering] ){
			pPropertyValue= new PropertyValue();
			pPropertyValue.Name=aFrameNumbering;
			pPropertyValue.Value =new Integer(numberingId[FrameNumbering]);
			list.add(pPropertyValue);
		}

		if (options.FramePosition != FramePosition){
			pPropertyValue= new PropertyValue();
			pPropertyValue.Name=aFramePosition;
			pPropertyValue.Value =new Integer(FramePosition);
			list.add(pPropertyValue);
		}
		if (options.FrameLevel != FrameLevel ){
			pPropertyValue= new PropertyValue();
			pPropertyValue.Name=aFrameLevel;
			pPropertyValue.Value =new Integer(FrameLevel);
			list.add(pPropertyValue);
		}
		if (!options.FrameDelimiter.equals(FrameDelimiter)){
			pPropertyValue= new PropertyValue();
			pPropertyValue.Name=aFrameDelimiter;
			pPropertyValue.Value =new String(FrameDelimiter);
			list.add(pPropertyValue);
		}

		if (options.GraphicEnable != button[2].getSelection()){
			pPropertyValue= new PropertyValue();
			pPropertyValue.Name= aGraphicEnable;
			pPropertyValue.Value =new Boolean(button[2].getSelection());
			list.add(pPropertyValue);
		}
		if (!options.GraphicCategory.equals(GraphicCategory)){
			pPropertyValue= new PropertyValue();
			pPropertyValue.Name= aGraphicCategory;
			pPropertyValue.Value =new String(GraphicCategory);
			list.add(pPropertyValue);
		}
		if (GraphicNumbering >-1 && GraphicNumbering < numberingId.length && options.GraphicNumbering != numberingId[GraphicNumbering]){
			pPropertyValue= new PropertyValue();
			pPropertyValue.Name= aGraphicNumbering;
			pPropertyValue.Value =new Integer(numberingId[GraphicNumbering]);
			list.add(pPropertyValue);
		}

		if (options.GraphicLevel != GraphicLevel ){
			pPropertyValue= new PropertyValue();
			pPropertyValue.Name= aGraphicLevel;
			pPropertyValue.Value =new Integer(GraphicLevel);
			list.add(pPropertyValue);
		}

		if (!options.GraphicDelimiter.equals(GraphicDelimiter)){
			pPropertyValue= new PropertyValue();
			pPropertyValue.Name= aGraphicDelimiter;
			pPropertyValue.Value =new String(GraphicDelimiter);
			list.add(pPropertyValue);
		}

		if (options.ChartEnable != button[3].getSelection()){
			pPropertyValue= new PropertyValue();
			pPropertyValue.Name= aChartEnable;
			pPropertyValue.Value =new  Boolean(button[3].getSelection());
			list.add(pPropertyValue);
		}
		if (!options.ChartCategory.equals(ChartCategory)){
			pPropertyValue= new PropertyValue();
			pPropertyValue.Name= aChartCategory ;
			pPropertyValue.Value =new String(ChartCategory);
			list.add(pPropertyValue);
		}
		if (ChartNumbering >-1 && ChartNumbering < numberingId.length && options.ChartNumbering != numberingId[ChartNumbering]){
			pPropertyValue= new PropertyValue();
			pPropertyValue.Name= aChartNumbering;
			pPropertyValue.Value =new Integer(numberingId[ChartNumbering]);
			list.add(pPropertyValue);
		}

		if (options.ChartPosition != ChartPosition){
			pPropertyValue= new PropertyValue();
			pPropertyValue.Name= aChartPosition;
			pPropertyValue.Value =new Integer(ChartPosition);
			list.add(pPropertyValue);
		}
		if (options.ChartLevel != ChartLevel ){
			pPropertyValue= new PropertyValue();
			pPropertyValue.Name= aChartLevel;
			pPropertyValue.Value =new Integer(ChartLevel);
			list.add(pPropertyValue);
		}
		if (!options.ChartDelimiter.equals(ChartDelimiter)){
			pPropertyValue= new PropertyValue();
			pPropertyValue.Name= aChartDelimiter;
			pPropertyValue.Value =new String(ChartDelimiter);
			list.add(pPropertyValue);
		}
		if (list.size()==0){return null;}
		PropertyValue[] pPropertyValues = new PropertyValue[list.size()];
		// The list holds only PropertyValue objects, so the Object[] copy into the typed array
		// succeeds element by element.
		System.arraycopy(list.toArray(), 0, pPropertyValues, 0,pPropertyValues.length);
		return pPropertyValues;
	}

	/**
	 * Linear scan that returns the position of the last entry equal to id, or -1 when none matches
	 * or the list is empty; for example, with {0, 1, 4}, id 4 gives 2 and id 9 gives -1.
	 */
	private int getNumberId(int id){
		int selectId=-1;
		for (int i=0; i<numberingId.length;i++){
			if (id==numberingId[i]){selectId=i;}			
		}
		return selectId;
	}

	/**
	 * Highlights row 0, records it as the highlighted row and makes it the edit target, ready for
	 * the focus forced in initControl.
	 */
	private void initComposite(){
		this.isSelectionButton[0]=true;
		this.PreCanvas=0;
		canvas[0].redraw();
		this.setPreCanvas(0);
		canvas[0].redraw();
		indexButton=0;
	}

	/**
	 * Compares by identity and returns -1 for a button that is not one of the rows.
	 */
	private int getButtonIndex(Button idxButton){
		int idx=-1;
		for (int i=0; i<itemCount; i++){
			if (button[i]==idxButton){
				idx=i;
				break;}
		}
		return idx;
	}

	/**
	 * Compares by identity and returns -1 for a canvas that is not one of the rows.
	 */
	private int getCanvasIndex(Canvas idxCanvas){
		int idx =-1;
		for (int i=0; i<itemCount;i++){
			if (canvas[i]==idxCanvas){
				idx=i;
				break;}
		}
		return idx;
	}

	private int getPreCanvas(){
		return PreCanvas;
	}

	private void setPreCanvas(int index){
		PreCanvas=index;
	}

	/**
	 * Adds up each character's advance width to get the highlight width; an empty string gives 0.
	 */
	private int getStringWidth(GC gc, String string){
		int stringWidth=0;
		for (int i=0; i<string.length();i++){
			char ch = string.charAt(i);
			stringWidth += gc.getAdvanceWidth(ch);
		}
		return stringWidth;
	}

	/**
	 * Clears all four check boxes, sets the working fields to fixed values, moves the highlight to
	 * row 0 and reloads the form. The snapshot is not touched, so the next OK writes whatever now
	 * differs from it. The Numbering values here are combo positions, not ids.
	 */
	@Override
	protected void performDefaults() {

		for (int i = 0; i < 4; i++) {
			button[i].setSelection(false);
		}

		TableCategory = "Table"; //$NON-NLS-1$
		TableNumbering = 6;
		TablePosition = 1;
		TableLevel = 0;
		TableDelimiter = "."; //$NON-NLS-1$

		FrameCategory = "Text"; //$NON-NLS-1$
		FrameNumbering = 6;
		FramePosition = 1;
		FrameLevel = 0;
		FrameDelimiter = "."; //$NON-NLS-1$

		GraphicCategory = "Illustration"; //$NON-NLS-1$
		GraphicNumbering = 6;
		GraphicLevel = 0;
		GraphicDelimiter = "."; //$NON-NLS-1$

		ChartCategory = "Illustration"; //$NON-NLS-1$
		ChartNumbering = 0;
		ChartPosition = 1;
		ChartLevel = 0;
		ChartDelimiter = "."; //$NON-NLS-1$

		// Clears the old highlight; row 0 needs no clearing because it is highlighted again just
		// below.
		if (PreCanvas>0){
			isSelectionButton[PreCanvas]=false;
			canvas[PreCanvas].redraw();
		}
		this.isSelectionButton[0]=true;
		canvas[0].redraw();
		this.PreCanvas=0;
		button[0].setFocus();
		// Set before the form reload so the separator's modify listener writes into the Table
		// fields.
		indexButton=0;
		// The default names are literal text, so if the category list lacks one, indexOf gives -1
		// and the combo keeps its previous selection.
		categoryCombo.select(categoryCombo.indexOf(TableCategory));
		numberingCombo.select(TableNumbering);
		positionCombo.setEnabled(true);
		positionCombo.setItems(verticalPosition);
		positionCombo.select(TablePosition);
		levelCombo.select(TableLevel);
		separatorText.setText(TableDelimiter);
		super.performDefaults();
	}

	@Override
	public void performHelp() 
	{
		// Opens the workbench help system without a specific help context.
		PlatformUI.getWorkbench().getHelpSystem().displayHelp(); 
	}

}
