/*
 * Shows a preferences page where the user picks one of four object types (table, frame, graphic,
 * chart) from a list of check boxes and painted labels, edits that type's caption category,
 * numbering, position, level and separator, and writes only the changed values back to the Writer
 * configuration. createContents calls initControl, which first calls readConfiguration; that fills
 * the static Options snapshot and the page's working fields, and supplies the Category and
 * Numbering arrays used by the combos. Listeners share indexButton, PreCanvas, isSelectionButton
 * and isFocus: the first says which type the combos edit, the others drive highlighting and
 * painting. On Ok, performOk calls getDiffPreference, which compares the working fields and check
 * boxes against the snapshot and sends the differences through the mConfigSettings object that
 * readConfiguration created.
 */
package com.ibm.productivity.tools.core.preferences.processeditors;

import com.ibm.productivity.tools.preferences.processeditors.Messages;
import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.preferences.documenteditors.SODCConfigSettings;
import com.sun.star.beans.PropertyValue;

import java.util.ArrayList;

import org.eclipse.jface.preference.PreferencePage;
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
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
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
 * Preference page whose state lives in two layers: the static options snapshot of what was read,
 * and the per-instance working fields that the widgets edit.
 */
public class CaptionEditor  extends PreferencePage implements IWorkbenchPreferencePage{

	/**
	 * Display names of the numbering formats from the configuration reply, parallel to
	 * numberingId, so combo index i stands for the format id numberingId[i].
	 */
	private String[] Numbering;
	private int[] numberingId;
	/**
	 * Category names from the configuration reply; when this is empty the category combo falls
	 * back to four localized default names.
	 */
	private String[] Category;
	/**
	 * Static, so every page instance shares one snapshot; readConfiguration overwrites its fields
	 * and getDiffPreference compares against them.
	 */
	private static Options options=null;
	/**
	 * Assigned at the start of readConfiguration and used again by performOk to send changes, so
	 * Ok depends on that read having run.
	 */
	private static SODCConfigSettings mConfigSettings;
	
	/**
	 * Configuration paths relative to the Writer root node opened in readConfiguration; the same
	 * strings serve as the names of the change entries built in getDiffPreference.
	 */
	private final String aAutomatic = "Insert/Caption/Automatic";
	private final String aTableEnable = "Insert/Caption/WriterObject/Table/Enable";
	private final String aTableCategory = "Insert/Caption/WriterObject/Table/Settings/Category";
	private final String aTableNumbering = "Insert/Caption/WriterObject/Table/Settings/Numbering";
	private final String aTableCaption = "Insert/Caption/WriterObject/Table/Settings/CaptionText";
	private final String aTablePosition = "Insert/Caption/WriterObject/Table/Settings/Position";
	private final String aTableLevel = "Insert/Caption/WriterObject/Table/Settings/Level";
	private final String aTableDelimiter = "Insert/Caption/WriterObject/Table/Settings/Delimiter";
	private final String aFrameEnable = "Insert/Caption/WriterObject/Frame/Enable";
	private final String aFrameCategory = "Insert/Caption/WriterObject/Frame/Settings/Category";
	private final String aFrameNumbering = "Insert/Caption/WriterObject/Frame/Settings/Numbering";
	private final String aFrameCaption = "Insert/Caption/WriterObject/Frame/Settings/CaptionText";
	private final String aFramePosition = "Insert/Caption/WriterObject/Frame/Settings/Position";
	private final String aFrameLevel = "Insert/Caption/WriterObject/Frame/Settings/Level";
	private final String aFrameDelimiter = "Insert/Caption/WriterObject/Frame/Settings/Delimiter";
	private final String aGraphicEnable = "Insert/Caption/WriterObject/Graphic/Enable";
	private final String aGraphicCategory = "Insert/Caption/WriterObject/Graphic/Settings/Category";
	private final String aGraphicNumbering = "Insert/Caption/WriterObject/Graphic/Settings/Numbering";
	private final String aGraphicCaption = "Insert/Caption/WriterObject/Graphic/Settings/CaptionText";
	private final String aGraphicLevel = "Insert/Caption/WriterObject/Graphic/Settings/Level";
	private final String aGraphicDelimiter = "Insert/Caption/WriterObject/Graphic/Settings/Delimiter";
	private final String aCalcEnable = "Insert/Caption/OfficeObject/Calc/Enable";
	private final String aCalcCategory = "Insert/Caption/OfficeObject/Calc/Settings/Category";
	private final String aCalcNumbering = "Insert/Caption/OfficeObject/Calc/Settings/Numbering";
	private final String aCalcCaption = "Insert/Caption/OfficeObject/Calc/Settings/CaptionText";
	private final String aCalcPosition = "Insert/Caption/OfficeObject/Calc/Settings/Position";
	private final String aCalcLevel = "Insert/Caption/OfficeObject/Calc/Settings/Level";
	private final String aCalcDelimiter = "Insert/Caption/OfficeObject/Calc/Settings/Delimiter";
	private final String aChartEnable = "Insert/Caption/OfficeObject/Chart/Enable";
	private final String aChartCategory = "Insert/Caption/OfficeObject/Chart/Settings/Category";
	private final String aChartNumbering = "Insert/Caption/OfficeObject/Chart/Settings/Numbering";
	private final String aChartCaption = "Insert/Caption/OfficeObject/Chart/Settings/CaptionText";
	private final String aChartPosition = "Insert/Caption/OfficeObject/Chart/Settings/Position";
	private final String aChartLevel = "Insert/Caption/OfficeObject/Chart/Settings/Level";
	private final String aChartDelimiter = "Insert/Caption/OfficeObject/Chart/Settings/Delimiter";
	private final String aImpressEnable = "Insert/Caption/OfficeObject/Impress/Enable";
	private final String aImpressCategory = "Insert/Caption/OfficeObject/Impress/Settings/Category";
	private final String aImpressNumbering = "Insert/Caption/OfficeObject/Impress/Settings/Numbering";
	private final String aImpressCaption = "Insert/Caption/OfficeObject/Impress/Settings/CaptionText";
	private final String aImpressPosition = "Insert/Caption/OfficeObject/Impress/Settings/Position";
	private final String aImpressLevel = "Insert/Caption/OfficeObject/Impress/Settings/Level";
	private final String aImpressDelimiter = "Insert/Caption/OfficeObject/Impress/Settings/Delimiter";

	// Constants used for accessing OOo settings
	private final String aGetNumbering = "SODCConfig::GetFormatNumbering";
	private final String aGetCategory = "SODCConfig::GetCategory";
	/**
	 * Used both as the target of the numbering query in readConfiguration and as the target of the
	 * change message in performOk.
	 */
	private final String aApplyChangesUrl = "SODCConfig:SW.ApplyChanges()";
	
	private int selectedItem;
	private Button butCaption;
	/**
	 * canvas, button and access are parallel arrays of length itemCount; index i in each refers to
	 * the same object type, and getButtonIndex/getCanvasIndex map a widget back to that index.
	 */
	private Canvas[] canvas;
	private Button[] button;
	private Text captionText,separatorText;
	private Combo categoryCombo,numberingCombo, positionCombo, levelCombo;
	/**
	 * These listener fields are reassigned on each pass of the row loop in initControl, so each
	 * row's widgets get their own listener instance and the fields end up holding the last one.
	 */
	private FocusListener buttonListener;  
	private MouseListener mouseListener;
	private PaintListener paintListener;
	private SelectionListener selectionListener;
	private KeyListener keyListener;
	private Composite objectComp;
	private Accessible[] access;

	/**
	 * Working copies that the page edits. The numbering fields hold positions in numberingId
	 * (combo indices), not configuration ids; getDiffPreference converts them back.
	 */
	private boolean TableEnable;
	private String TableCategory;
	private int TableNumbering;
	private String TableCaption;
	private int TablePosition;
	private int TableLevel;
	private String TableDelimiter;
	/**
	 * The Enable copies are filled in readConfiguration, while getDiffPreference reads the check
	 * buttons themselves when it decides what changed.
	 */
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
	 * Which row is drawn highlighted; only indexes 0 to itemCount-1 are read or written.
	 */
	private boolean[] isSelectionButton= new boolean[6];
	/**
	 * True while a row's check button has focus; the paint listener draws the dark-gray focus
	 * rectangle around the highlighted label only in that state.
	 */
	private boolean isFocus=false;
	/**
	 * Size hints for each label canvas; initControl replaces height with the object label's
	 * preferred height plus one.
	 */
	private int width=200;
	private int height=14;
	/**
	 * Row whose values the format combos read and write; -1 until initComposite sets 0, and the
	 * combo listeners store nothing while it is outside 0 to 3.
	 */
	private int indexButton=-1;
	/**
	 * Scratch index set by the mouse and paint listeners to the canvas that sent the event.
	 */
	private int indexCanvas=-1;
	/**
	 * Currently highlighted row, kept so the previous highlight can be cleared when another row is
	 * chosen.
	 */
	private int PreCanvas=-1;
	private int selectIndex=-1;
	/**
	 * Number of rows; it must match the length of objectStyle and the four index cases handled in
	 * the listeners.
	 */
	private int itemCount = 4;
	/**
	 * Labels painted on the canvases and reported as the accessible value; their order fixes the
	 * row meanings 0 table, 1 frame, 2 graphic, 3 chart.
	 */
	private String[] objectStyle= {Messages.getString("CaptionEditor.EditorTable"),Messages.getString("CaptionEditor.EditorFrame"),
			Messages.getString("CaptionEditor.EditorGraphics"),Messages.getString("CaptionEditor.ProductivityToolsCharts")};
	
	/**
	 * Position items for table, graphic and chart; frame uses horizontalPosition. In both cases
	 * the stored position is the combo index, 0 or 1.
	 */
	private String[] verticalPosition={Messages.getString("CaptionEditor.Above"),Messages.getString("CaptionEditor.Below")};

	private String[] horizontalPosition={Messages.getString("CaptionEditor.Beginning"),Messages.getString("CaptionEditor.End")};

static{
	// Runs once when the class loads, so the same Options instance is reused by every page created
	// afterwards.
	options= new Options();	
}
	/**
	 * Only sets the page description; all widget and configuration work happens in createContents.
	 */
	public void init(IWorkbench workbench) {
			setDescription(Messages.getString("CaptionEditor.Description"));
			
	}
	
	protected Control createContents(Composite parent){
		return initControl(parent);
	}

	/**
	 * Builds the scrolled page: the object list on the left, the format settings on the right,
	 * then highlights the table row and focuses its check button.
	 */
	private Control initControl(Composite parent){

	
		// Page content sits in a ScrolledComposite; the inner composite is sized explicitly near
		// the end, because the scroller does not size its content by itself.
		ScrolledComposite sc = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		GridData grid = new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL);
		grid.grabExcessHorizontalSpace = true;
		sc.setLayoutData(grid);
		sc.setLayout(new GridLayout());
		
		Composite composite = new Composite(sc, SWT.NONE);
		sc.setContent(composite);
		grid = new GridData(GridData.FILL_HORIZONTAL);
		grid.grabExcessHorizontalSpace = true;
		composite.setLayoutData(grid);
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.verticalSpacing = 10;
		gridLayout.numColumns = 4;
		composite.setLayout(gridLayout);
		
		// The configuration must be read before the combos are built because Category and
		// Numbering become their items; on a UNO failure empty arrays take their place so the
		// length checks and setItems calls below do not meet null.
		try {
			readConfiguration();
		} catch (com.sun.star.uno.Exception e) {
			e.printStackTrace();
			if (Category == null) Category = new String[0];
			if (Numbering == null) {
				Numbering = new String[0];
				numberingId = new int[0];
			}
		}

		final Label objectLabel = new Label(composite, SWT.NONE);
		grid = new GridData();
		grid.horizontalSpan = 4;
		objectLabel.setLayoutData(grid);
		objectLabel.setText(Messages.getString("CaptionEditor.ObjectType")); 
		
//		create button & canvas for selection button state
		objectComp = new Composite(composite,
				SWT.BORDER);	
		// Two columns per row, check button then label canvas; verticalSpacing -1 packs the rows
		// together, and verticalSpan 10 lets the list sit beside the rows of settings on the
		// right.
		GridLayout objectCompLayout = new GridLayout();
		objectCompLayout.numColumns = 2;
		objectCompLayout.marginHeight = 0;
		objectCompLayout.marginWidth = 1;
		objectCompLayout.verticalSpacing = -1;
		objectCompLayout.horizontalSpacing = 2;
		objectComp.setLayout(objectCompLayout);
		grid = new GridData(GridData.VERTICAL_ALIGN_FILL);
		grid.verticalSpan = 10;
		objectComp.setLayoutData(grid);	
		objectComp.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

		// Each canvas row is as tall as the label's text plus one pixel, so the painted label
		// lines up with the check box.
		height = objectLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT).y + 1;

		canvas = new Canvas[itemCount];
		button = new Button[itemCount];
		access = new Accessible[itemCount];
		
		// One pass per object type: create the check button, attach its selection, focus, key and
		// accessibility handlers, then create and wire the label canvas.
		for (int i=0;i<itemCount;i++)
		{
			this.button[i] = new Button(objectComp, SWT.CHECK);
			this.button[i].setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
			// Toggling a check box also moves the highlight to that row and loads the row's
			// working values into the format widgets.
			selectionListener = new SelectionListener(){

				public void widgetSelected(SelectionEvent e) {
					
					Button getSource=(Button)e.getSource();
					int curIndex=getButtonIndex(getSource);
					
					// The old highlight is cleared only when a different row is chosen;
					// re-clicking the same row keeps it lit.
					if(PreCanvas>-1 && curIndex!=PreCanvas){
						isSelectionButton [PreCanvas]= false;
						canvas[PreCanvas].redraw();
					}	
					
					isSelectionButton [curIndex]= true;	
					canvas[curIndex].redraw();
					PreCanvas=curIndex;
					if(curIndex==0) {//table
						// indexOf returns -1 when the stored category is not among the combo
						// items, and SWT's select ignores out-of-range indexes, so the previous
						// text then stays.
						categoryCombo.select(categoryCombo.indexOf(TableCategory));
						numberingCombo.select(TableNumbering);
						positionCombo.setEnabled(true);
						// setItems comes before select because replacing the items clears the
						// selection.
						positionCombo.setItems(verticalPosition);
						positionCombo.select(TablePosition);
						levelCombo.select(TableLevel);
						separatorText.setText(TableDelimiter);
					} 
					
					if(curIndex==1) {//Frame
						categoryCombo.select(categoryCombo.indexOf(FrameCategory));
						numberingCombo.select(FrameNumbering);
						positionCombo.setEnabled(true);
						positionCombo.setItems(horizontalPosition);
						positionCombo.select(FramePosition);
						levelCombo.select(FrameLevel);
						separatorText.setText(FrameDelimiter);
					}
					if(curIndex==2) {//Graphic
						categoryCombo.select(categoryCombo.indexOf(GraphicCategory));
						numberingCombo.select(GraphicNumbering);			
						positionCombo.setEnabled(false);
						positionCombo.setItems(verticalPosition);
						// Graphic has no position key, so the combo is disabled and always shows
						// index 1.
						positionCombo.select(1);
						levelCombo.select(GraphicLevel);
						separatorText.setText(GraphicDelimiter);
					}					
					if(curIndex==3) {//Charts
						categoryCombo.select(categoryCombo.indexOf(ChartCategory));
						numberingCombo.select(ChartNumbering);			
						positionCombo.setEnabled(true);
						positionCombo.setItems(verticalPosition);
						positionCombo.select(ChartPosition);
						levelCombo.select(ChartLevel);
						separatorText.setText(ChartDelimiter);
					}	
				}

				public void widgetDefaultSelected(SelectionEvent e) {
				}};
			button[i].addSelectionListener(selectionListener);
			
			// Focus sets indexButton, which makes the combos edit this row, and narrows
			// objectComp's tab list to this one button so Tab leaves the list after a single stop;
			// losing focus repaints the row to drop the focus rectangle.
			buttonListener = new FocusListener(){

				public void focusGained(FocusEvent e) {
					isFocus=true;
					Button[] curButton = new Button[1];					
					Button getSource=(Button)e.getSource();
					indexButton=getButtonIndex(getSource);
					curButton[0] = getSource;	
					objectComp.setTabList(curButton);
				}
				public void focusLost(FocusEvent e) {
					isFocus=false;

					Button getSource=(Button)e.getSource();
					int curIndex=getButtonIndex(getSource);
					canvas[curIndex].redraw();
				}};
				button[i].addFocusListener(buttonListener);
				
				// Up and down arrows move highlight and focus within rows 0 to itemCount-1; Tab
				// sends focus to the category combo and returns without reloading. Any other key,
				// or an arrow at either end, reloads the current row. Example: on row 3,
				// ARROW_DOWN fails the 3 < 3 check and row 3's values are reloaded.
				keyListener = new KeyListener(){
					public void keyPressed(KeyEvent e) {
							int MyCurCanvas=-1;
							Button getSource=(Button)e.getSource();
							MyCurCanvas=getButtonIndex(getSource);
							
							switch(e.keyCode){
								case	SWT.ARROW_DOWN:
									if(MyCurCanvas<(itemCount-1)){
										isSelectionButton [MyCurCanvas]= false;
										canvas[MyCurCanvas].redraw();
										MyCurCanvas=MyCurCanvas+1;
										isSelectionButton [MyCurCanvas]= true;
										canvas[MyCurCanvas].redraw();
										button[MyCurCanvas].setFocus();
										PreCanvas=MyCurCanvas;
									}
									break;
								case	SWT.ARROW_UP:
									if(MyCurCanvas>0){
										isSelectionButton [MyCurCanvas]= false;
										canvas[MyCurCanvas].redraw();
										MyCurCanvas=MyCurCanvas-1;
										isSelectionButton [MyCurCanvas]=true;
										canvas[MyCurCanvas].redraw();
										button[MyCurCanvas].setFocus();
										PreCanvas=MyCurCanvas;
									}
									break;
								case	SWT.TAB :
									categoryCombo.forceFocus(); 
									return;
							}
							
						// MyCurCanvas is now the newly focused row, or the unchanged row, and its
						// working values are loaded into the widgets.
						if(MyCurCanvas==0) {//Table
							categoryCombo.select(categoryCombo.indexOf(TableCategory));
							numberingCombo.select(TableNumbering);
							positionCombo.setEnabled(true);
							positionCombo.setItems(verticalPosition);
							positionCombo.select(TablePosition);
							levelCombo.select(TableLevel);
							separatorText.setText(TableDelimiter);
						} else {
						if(MyCurCanvas==1) {//Frame
							categoryCombo.select(categoryCombo.indexOf(FrameCategory));
							numberingCombo.select(FrameNumbering);
							
							positionCombo.setEnabled(true);
							positionCombo.setItems(horizontalPosition);
							positionCombo.select(FramePosition);
							levelCombo.select(FrameLevel);
							separatorText.setText(FrameDelimiter);
						} else {
						if(MyCurCanvas==2) {//Graphic
							categoryCombo.select(categoryCombo.indexOf(GraphicCategory));
							numberingCombo.select(GraphicNumbering);
							
							positionCombo.setEnabled(false);
							positionCombo.setItems(verticalPosition);
							positionCombo.select(1);
							levelCombo.select(GraphicLevel);
							separatorText.setText(GraphicDelimiter);
						} else {
						if(MyCurCanvas==3) {//Charts
							categoryCombo.select(categoryCombo.indexOf(ChartCategory));
							numberingCombo.select(ChartNumbering);
							
							positionCombo.setEnabled(true);
							positionCombo.setItems(verticalPosition);
							positionCombo.select(ChartPosition);
							levelCombo.select(ChartLevel);
							separatorText.setText(ChartDelimiter);
						}}}}		
					}
					public void keyReleased(KeyEvent e) {
					}};
					button[i].addKeyListener(keyListener);
					
			// Initial check states come from the snapshot, one Enable flag per row.
			if(i==0) button[i].setSelection(options.TableEnable);
			if(i==1) button[i].setSelection(options.FrameEnable);
			if(i==2) button[i].setSelection(options.GraphicEnable);
			if(i==3) button[i].setSelection(options.ChartEnable);
			
				// Label canvas for the row, fixed at width by the current height so each row has
				// the same size.
				canvas[i] = new Canvas(objectComp, SWT.NONE);
				GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
				gridData.widthHint = width;
				gridData.heightHint = height;
				
				canvas[i].setLayoutData(gridData);

				canvas[i].setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));				
			
			// A click on a label highlights its row; a second click on the row already highlighted
			// toggles its check box. Example: PreCanvas 1, clicking row 1 toggles it, clicking row
			// 2 only highlights it. The button then takes focus, which also sets indexButton
			// through the focus handler.
			mouseListener = new MouseListener(){
				public void mouseDoubleClick(MouseEvent e) {					
				}
				public void mouseDown(MouseEvent e) {
					if(PreCanvas>-1){
						isSelectionButton [PreCanvas]= false;
						canvas[PreCanvas].redraw();
					}
					Canvas getSource=(Canvas)e.getSource();
					indexCanvas=getCanvasIndex(getSource);					
					
					isSelectionButton [indexCanvas]= true;	
					getSource.redraw();
					if(indexCanvas==PreCanvas){
						button[indexCanvas].setSelection(!button[indexCanvas].getSelection());
					}
					PreCanvas=indexCanvas;
					button[indexCanvas].setFocus();
					indexButton=indexCanvas;
					if(indexCanvas==0) {//Table
						categoryCombo.select(categoryCombo.indexOf(TableCategory));
						numberingCombo.select(TableNumbering);
						positionCombo.setEnabled(true);
						positionCombo.setItems(verticalPosition);
						positionCombo.select(TablePosition);
						levelCombo.select(TableLevel);
						separatorText.setText(TableDelimiter);
					} 
					
					if(indexCanvas==1) {//Frame
						categoryCombo.select(categoryCombo.indexOf(FrameCategory));
						numberingCombo.select(FrameNumbering);
						positionCombo.setEnabled(true);
						positionCombo.setItems(horizontalPosition);
						positionCombo.select(FramePosition);
						levelCombo.select(FrameLevel);
						separatorText.setText(FrameDelimiter);
					}
					if(indexCanvas==2) {//Graphic
						categoryCombo.select(categoryCombo.indexOf(GraphicCategory));
						numberingCombo.select(GraphicNumbering);			
						positionCombo.setEnabled(false);
						positionCombo.setItems(verticalPosition);
						positionCombo.select(1);
						levelCombo.select(GraphicLevel);
						separatorText.setText(GraphicDelimiter);
					}					
					if(indexCanvas==3) {//Charts
						categoryCombo.select(categoryCombo.indexOf(ChartCategory));
						numberingCombo.select(ChartNumbering);			
						positionCombo.setEnabled(true);
						positionCombo.setItems(verticalPosition);
						positionCombo.select(ChartPosition);
						levelCombo.select(ChartLevel);
						separatorText.setText(ChartDelimiter);
					}	
				}
				public void mouseUp(MouseEvent e) {
				}};
			canvas[i].addMouseListener(mouseListener);		
			// Draws into an off-screen Image and copies it to the canvas in one call; the image
			// and its GC are created and disposed on every paint.
			paintListener = new PaintListener(){
				public void paintControl(PaintEvent e) {
					Canvas sender= (Canvas) e.getSource();
					indexCanvas=getCanvasIndex(sender);	
					
					int width = sender.getBounds().width;
					int height = sender.getBounds().height;
					

					Image image = new Image(null, width, height);

					GC gcBuff = new GC(image);
					// Vertical centering: with a canvas 18 pixels high and a font height of 15,
					// permHeight is 16 and the text is drawn at y = (18-16)/2 = 1.
					int permHeight=gcBuff.getFontMetrics().getHeight() + 1;
					// Text width in pixels; the selection fill and focus rectangle cover only
					// temp+2 pixels, not the whole row.
					int temp=getStringWidth(gcBuff,objectStyle[indexCanvas]);
					
					// Unhighlighted rows are painted in plain list colors; highlighted ones get
					// the selection color behind the text and selection text color.
					if(!isSelectionButton[indexCanvas])
					{
						gcBuff.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
						gcBuff.fillRectangle(image.getBounds());
						gcBuff.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_FOREGROUND));
					}
					else
					{
						gcBuff.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
						gcBuff.fillRectangle(image.getBounds());
						gcBuff.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION));
						gcBuff.fillRectangle(0, 0, temp + 2, image.getBounds().height);
						if(isFocus)
						{
							gcBuff.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));						
							gcBuff.drawRectangle(0,0,temp + 2, image.getBounds().height-1);
						}
						gcBuff.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT));
					}
					gcBuff.drawText(objectStyle[indexCanvas],2, (height-permHeight)/2);				
					e.gc.drawImage(image, 0, 0);
	
					// GC is disposed before the image it draws on; both hold native resources that
					// are not freed otherwise.
					gcBuff.dispose();
					image.dispose();
	}};	
	canvas[i].addPaintListener(paintListener);	
				
			canvas[i].redraw();
			// The redraw above only queues a paint, so the later paint already sees this false
			// value.
			isSelectionButton[i]=false;
	
	
	// Screen readers get the object-type label with its first '&' mnemonic marker removed as the
	// name, the row label as the value, and zero children.
	access[i] = button[i].getAccessible();

	
	access[i].addAccessibleListener(new AccessibleListener(){

		public void getDescription(AccessibleEvent e) {			
		}

		public void getHelp(AccessibleEvent e) {	
		}

		public void getKeyboardShortcut(AccessibleEvent e) {				
		}

		public void getName(AccessibleEvent e) {
			 e.result = objectLabel.getText().replaceFirst("&", "");

		}});
	access[i].addAccessibleControlListener(new AccessibleControlListener(){

		public void getChild(AccessibleControlEvent e) {
		}

		public void getChildAtPoint(AccessibleControlEvent e) {
		}

		public void getChildCount(AccessibleControlEvent e) {
			e.detail = 0;					
		}

		public void getChildren(AccessibleControlEvent e) {
		}

		public void getDefaultAction(AccessibleControlEvent e) {
		}

		public void getFocus(AccessibleControlEvent e) {
		}

		public void getLocation(AccessibleControlEvent e) {
		}

		public void getRole(AccessibleControlEvent e) {
		}

		public void getSelection(AccessibleControlEvent e) {
		}

		public void getState(AccessibleControlEvent e) {
		}

		public void getValue(AccessibleControlEvent e) {
			// Maps the accessible back to its button, then to the row index, to report that row's
			// label.
			Button button = (Button) ((Accessible)e.getSource()).getControl();
			int index = getButtonIndex(button);
			e.result= objectStyle[index];
		}});
	}
	
//	spacer between the object list and the format settings
	Label pLabel = new Label(composite, SWT.NONE);
	// Empty label used as a 15-pixel spacer spanning the settings rows, between the object list
	// and the format settings.
	GridData grid1 = new GridData();
	grid1.verticalSpan = 11;
	grid1.widthHint = 15;
	pLabel.setLayoutData(grid1);

	Label ftLabel = new Label(composite, SWT.NONE);
	GridData grid2 = new GridData();
	grid2.horizontalSpan = 2;
	ftLabel.setLayoutData(grid2);
	ftLabel.setText(Messages.getString("CaptionEditor.FormatSettings"));	
	
	Label catText= new Label(composite,SWT.NONE);	
	catText.setText(Messages.getString("CaptionEditor.Catagory"));

	// The category combo is editable (not READ_ONLY), unlike the other combos.
	categoryCombo = new Combo(composite, SWT.NONE);
	
	// Uses the categories read from the configuration; if none came back, four localized default
	// names are shown instead.
	if (Category.length > 0)
	{
		categoryCombo.setItems(Category);
	}	
	else
	{
		categoryCombo.setItems(new String[]{
													Messages.getString("CaptionEditor.Drawing"),
													Messages.getString("CaptionEditor.Illustation"),
													Messages.getString("CaptionEditor.Table"),
													Messages.getString("CaptionEditor.Text")
												});
	}
	GridData grid0 = new GridData();
	grid0.widthHint = 100;
	categoryCombo.setLayoutData(grid0);
	// Starts with the table row's category because the table row is highlighted first.
	categoryCombo.select(categoryCombo.indexOf(options.TableCategory));
	
	// Stores the chosen category into the working field of the row named by indexButton.
	categoryCombo.addSelectionListener(new SelectionListener(){

		public void widgetSelected(SelectionEvent e) {

			String curCategory = categoryCombo.getItem(categoryCombo.getSelectionIndex());
			if(indexButton==0) TableCategory=curCategory;//table
			if(indexButton==1) FrameCategory=curCategory;//frame

			if(indexButton==2) GraphicCategory=curCategory;//graphic
			if(indexButton==3) ChartCategory=curCategory;//charts

		}

		public void widgetDefaultSelected(SelectionEvent e) {	
		}});	
	
//	numbering part of dialog

	Label numText= new Label(composite,SWT.NONE);	
	numText.setText(Messages.getString("CaptionEditor.Numbering"));

	numberingCombo = new Combo(composite, SWT.READ_ONLY	|SWT.NONE );
	GridData grid6 = new GridData();
	grid6.widthHint = 140;
	numberingCombo.setLayoutData(grid6);

	GridData gridData3 = new GridData();
	numberingCombo.setLayoutData(gridData3);
	// Items are the numbering names, so a combo index is also an index into numberingId.
	numberingCombo.setItems(Numbering);
	
	numberingCombo.addSelectionListener(new SelectionListener(){

		public void widgetSelected(SelectionEvent e) {

			// Stores the combo index; getDiffPreference turns it back into a configuration id
			// through numberingId.
			int curNumbering=numberingCombo.getSelectionIndex();
			if(indexButton==0) TableNumbering=curNumbering;//table
			if(indexButton==1) FrameNumbering=curNumbering;//frame
			if(indexButton==2) GraphicNumbering=curNumbering;//graphic
			if(indexButton==3) ChartNumbering=curNumbering;//charts
		}

		public void widgetDefaultSelected(SelectionEvent e) {	
		}});

	// The snapshot holds a configuration id; getNumberId turns it into the combo index, and -1
	// when the id is unknown, which select ignores.
	numberingCombo.select(getNumberId(options.TableNumbering));
	
// Position part of dialog

	Label posText= new Label(composite,SWT.NONE);	
	posText.setText(Messages.getString("CaptionEditor.Position"));

	positionCombo = new Combo(composite, SWT.READ_ONLY	|SWT.NONE );
	GridData grid7 = new GridData();
	grid7.widthHint = 100;
	positionCombo.setLayoutData(grid7);
	
	positionCombo.setItems(new String[]{Messages.getString("CaptionEditor.Above"),Messages.getString("CaptionEditor.Below")});
	
	// Only table, frame and chart store a position; the graphic row leaves this combo disabled.
	positionCombo.addSelectionListener(new SelectionListener(){

		public void widgetSelected(SelectionEvent e) {

			int curPosition=positionCombo.getSelectionIndex();
			if(indexButton==0) TablePosition=curPosition;//table
			if(indexButton==1) FramePosition=curPosition;//frame

			if(indexButton==3) ChartPosition=curPosition;//charts

		}

		public void widgetDefaultSelected(SelectionEvent e) {	
		}});	
	positionCombo.select(options.TablePosition);
	
//	Level part of dialog

	Label lvText= new Label(composite,SWT.NONE);	
	lvText.setText(Messages.getString("CaptionEditor.Level"));
	levelCombo = new Combo(composite, SWT.READ_ONLY	|SWT.NONE );
	GridData grid8 = new GridData();
	grid8.widthHint = 100;
	levelCombo.setLayoutData(grid8);
	
	// Index 0 is "None" and indexes 1 to 10 are the numbers shown, so the stored level equals the
	// combo index.
	levelCombo.setItems(new String[]{Messages.getString("CaptionEditor.None"),"1","2","3","4","5","6","7","8","9","10"});

	levelCombo.addSelectionListener(new SelectionListener(){

		public void widgetSelected(SelectionEvent e) {

			int curLevel=levelCombo.getSelectionIndex();
			if(indexButton==0) TableLevel=curLevel;//table
			if(indexButton==1) FrameLevel=curLevel;//frame

			if(indexButton==2) GraphicLevel=curLevel;//graphic
			if(indexButton==3) ChartLevel=curLevel;//charts

		}

		public void widgetDefaultSelected(SelectionEvent e) {	
		}});	

	levelCombo.select(options.TableLevel);
	
//	Separator part of dialog

	Label sepText= new Label(composite,SWT.NONE);	
	sepText.setText(Messages.getString("CaptionEditor.Separator"));

	// Separator is limited to one character.
	separatorText= new Text(composite,SWT.BORDER);
	separatorText.setTextLimit(1);
	GridData grid9 = new GridData();
	grid9.widthHint = 120;
	separatorText.setLayoutData(grid9);
	
	// SWT fires this listener for setText calls as well, so loading a row's values writes the
	// shown separator into the field of the row named by indexButton at that moment.
	separatorText.addModifyListener(new ModifyListener(){

		public void modifyText(ModifyEvent e) {

			String curSep=separatorText.getText();
			if(indexButton==0) TableDelimiter=curSep;//table
			if(indexButton==1) FrameDelimiter=curSep;//frame

			if(indexButton==2) GraphicDelimiter=curSep;//graphic
			if(indexButton==3) ChartDelimiter=curSep;//charts

		}});	
	separatorText.setText(options.TableDelimiter);
	
	
	// Gives the inner composite its preferred size, which the ScrolledComposite needs to know its
	// scroll range.
	composite.setSize(composite.computeSize(SWT.DEFAULT,
			SWT.DEFAULT));
	
	
	SuperODCPlugin.getInstance().setShellDisposeListener(getShell());
	
	// Highlights row 0 and points indexButton at it, matching the table values the widgets were
	// given above.
	initComposite();
		
	button[0].forceFocus();
	
	// The scroller, not the inner composite, is returned as the page contents.
	return sc;
	}
	

	/**
	 * Reads the configuration options
	 * 
	 * @return the configuration options
	 * @throws com.sun.star.uno.Exception
	 */
	protected Options readConfiguration() throws com.sun.star.uno.Exception {
	
	// Opens the Writer configuration root; the key paths read below are relative to it.
	mConfigSettings = new SODCConfigSettings("/org.openoffice.Office.Writer");
	
//	Read numbering formats

	PropertyValue[] pValue = new PropertyValue[1];
	// The numbering query is a single property named by aGetNumbering, sent to the apply-changes
	// target; the reply is a list of name/value pairs.
	pValue[0] = new PropertyValue();
	pValue[0].Name = aGetNumbering; 

	PropertyValue[] pValueRet = mConfigSettings.sendConfigMsgWithFeedback(aApplyChangesUrl, pValue);
	String[] nTmp=new String[pValueRet.length];
	int[] nTmpId=new int[pValueRet.length];

	int nCount=0;

	// Keeps only entries whose value is an Integer; a non-Integer or null value throws inside the
	// try and is skipped. nCount compacts the kept ones. Example: replies A:1, B:"x", C:4 give
	// Numbering [A, C] and numberingId [1, 4].
	for (int i=0;i<pValueRet.length;i++) {
		try {
			//check if value is integer otherwise we don't need it
			int tmpSize=(Integer)pValueRet[i].Value;
			nTmp[nCount]=pValueRet[i].Name;
			nTmpId[nCount]=tmpSize;
			nCount++;
		} catch (Exception ex) {
			// Here we do Nothing ... value is not what we need ...	
		} 		
	}
	// Trims the temporary arrays to the nCount kept entries.
	Numbering=new String[nCount];
	numberingId =new int[nCount];
	java.lang.System.arraycopy(nTmp, 0, Numbering, 0, nCount);
	java.lang.System.arraycopy(nTmpId, 0, numberingId, 0, nCount);

//	Read categories

	pValue = new PropertyValue[0];

	// The category query takes no arguments and only the names of the reply entries are used.
	pValueRet = mConfigSettings.sendConfigMsgWithFeedback(aGetCategory, pValue);
	Category=new String[pValueRet.length];

	for (int i=0;i<pValueRet.length;i++) {

		Category[i]=pValueRet[i].Name;
	}

// Caption General Service 
	Object nRet = mConfigSettings.getPropertyValue(aAutomatic);
	// Each value is cast straight to its expected type; a missing or different type throws, and
	// nothing after that point is read.
	options.Automatic =(Boolean) nRet;

//	Writer Table Service 
	nRet = mConfigSettings.getPropertyValue(aTableEnable);
	// Each setting goes into the snapshot and into the working copy; the working copies are what
	// the widgets change.
	options.TableEnable =(Boolean) nRet;
	TableEnable=options.TableEnable;
	
	nRet = mConfigSettings.getPropertyValue(aTableCategory);
	options.TableCategory = nRet.toString();
	TableCategory=options.TableCategory;

	nRet = mConfigSettings.getPropertyValue(aTableNumbering);
	options.TableNumbering = (Integer)nRet;
	// Numbering working copies are combo indices, so this conversion must run after Numbering and
	// numberingId are built above.
	TableNumbering=getNumberId(options.TableNumbering);

	nRet = mConfigSettings.getPropertyValue(aTablePosition);
	options.TablePosition = (Integer)nRet;
	TablePosition=options.TablePosition;

	nRet = mConfigSettings.getPropertyValue(aTableLevel);
	options.TableLevel = (Integer)nRet;
	TableLevel=options.TableLevel;

	nRet = mConfigSettings.getPropertyValue(aTableDelimiter);
	options.TableDelimiter = nRet.toString();
	TableDelimiter=options.TableDelimiter;

//	Writer Frame Service 
	nRet = mConfigSettings.getPropertyValue(aFrameEnable);
	options.FrameEnable =(Boolean) nRet;
	FrameEnable=options.FrameEnable;
	
	nRet = mConfigSettings.getPropertyValue(aFrameCategory);
	options.FrameCategory = nRet.toString();
	FrameCategory=options.FrameCategory;

	nRet = mConfigSettings.getPropertyValue(aFrameNumbering);
	options.FrameNumbering = (Integer)nRet;
	FrameNumbering=getNumberId(options.FrameNumbering);

	nRet = mConfigSettings.getPropertyValue(aFramePosition);
	options.FramePosition = (Integer)nRet;
	FramePosition=options.FramePosition;

	nRet = mConfigSettings.getPropertyValue(aFrameLevel);
	options.FrameLevel = (Integer)nRet;
	FrameLevel=options.FrameLevel;

	nRet = mConfigSettings.getPropertyValue(aFrameDelimiter);
	options.FrameDelimiter = nRet.toString();
	FrameDelimiter=options.FrameDelimiter;

//	Writer Graphic Service 
	nRet = mConfigSettings.getPropertyValue(aGraphicEnable);
	options.GraphicEnable =(Boolean) nRet;
	GraphicEnable=options.GraphicEnable;
	
	nRet = mConfigSettings.getPropertyValue(aGraphicCategory);
	options.GraphicCategory = nRet.toString();
	GraphicCategory=options.GraphicCategory;

	nRet = mConfigSettings.getPropertyValue(aGraphicNumbering);
	options.GraphicNumbering = (Integer)nRet;
	GraphicNumbering=getNumberId(options.GraphicNumbering);

	nRet = mConfigSettings.getPropertyValue(aGraphicLevel);
	options.GraphicLevel = (Integer)nRet;
	GraphicLevel=options.GraphicLevel;

	nRet = mConfigSettings.getPropertyValue(aGraphicDelimiter);
	options.GraphicDelimiter = nRet.toString();
	GraphicDelimiter=options.GraphicDelimiter;

	
//	Office Charts Object Service
	nRet = mConfigSettings.getPropertyValue(aChartEnable);
	options.ChartEnable =(Boolean) nRet;
	ChartEnable=options.CalcEnable;
	
	nRet = mConfigSettings.getPropertyValue(aChartCategory);
	options.ChartCategory = nRet.toString();
	ChartCategory=options.ChartCategory;

	nRet = mConfigSettings.getPropertyValue(aChartNumbering);
	options.ChartNumbering = (Integer)nRet;
	ChartNumbering=getNumberId(options.ChartNumbering);

	nRet = mConfigSettings.getPropertyValue(aChartPosition);
	options.ChartPosition = (Integer)nRet;
	ChartPosition=options.ChartPosition;

	nRet = mConfigSettings.getPropertyValue(aChartLevel);
	options.ChartLevel = (Integer)nRet;
	ChartLevel=options.ChartLevel;

	nRet = mConfigSettings.getPropertyValue(aChartDelimiter);
	options.ChartDelimiter = nRet.toString();
	ChartDelimiter=options.ChartDelimiter;
	
	// Releases the reader once all values are read; mConfigSettings itself is kept for performOk.
	mConfigSettings.disposeSodcReader();
	// Returns the shared static snapshot, not a fresh copy.
	return options;
	}
	
	/**
	 * A null diff means nothing changed, so no message is sent.
	 */
	public boolean performOk(){		 	
		PropertyValue diff[]= getDiffPreference();
		if (diff!=null)
			mConfigSettings.ApplyChanges(aApplyChangesUrl,diff);
		return super.performOk(); 
 	}
	
	/**
	 * Builds one change entry per setting that differs from the snapshot, named by its key path.
	 * Enable flags are compared against the check buttons; strings with equals. Numbering indexes
	 * are bounds-checked and mapped to ids first, so an unknown index (-1) sends nothing.
	 */
	private PropertyValue[] getDiffPreference(){
		ArrayList<PropertyValue> changes=new ArrayList<PropertyValue>();
		PropertyValue tmpVal = null;

		//put all general values
		// automatic
		if (!options.Automatic){
			tmpVal=new PropertyValue();
			tmpVal.Name=aAutomatic;
			tmpVal.Value=new Boolean(true);
			changes.add(tmpVal);
		}
		//put all Table values
		//TableEnable
		if (options.TableEnable!=button[0].getSelection()) {
			//add PropertyValue to Array
			tmpVal=new PropertyValue();
			tmpVal.Name=aTableEnable;
			tmpVal.Value=new Boolean(button[0].getSelection());
			changes.add(tmpVal);
		}
		//TableCategory
		if (!options.TableCategory.equals(TableCategory)) {
			//add PropertyValue to Array
			tmpVal=new PropertyValue();
			tmpVal.Name=aTableCategory;
			tmpVal.Value=new String(TableCategory);
			changes.add(tmpVal);
		} 
		//TableNumbering
		if (TableNumbering>=0 && TableNumbering<numberingId.length && options.TableNumbering!=numberingId[TableNumbering]) {
			//add PropertyValue to Array
			tmpVal=new PropertyValue();
			tmpVal.Name=aTableNumbering;
			tmpVal.Value=new Integer(numberingId[TableNumbering]);
			changes.add(tmpVal);
		} 
		//TablePosition
		if (options.TablePosition!=TablePosition) {
			//add PropertyValue to Array
			tmpVal=new PropertyValue();
			tmpVal.Name=aTablePosition;
			tmpVal.Value=new Integer(TablePosition);
			changes.add(tmpVal);
		} 
		//TableLevel
		if (options.TableLevel!=TableLevel) {
			//add PropertyValue to Array
			tmpVal=new PropertyValue();
			tmpVal.Name=aTableLevel;
			tmpVal.Value=new Integer(TableLevel);
			changes.add(tmpVal);
		} 
		//TableDelimiter
		if (!options.TableDelimiter.equals(TableDelimiter)) {
			//add PropertyValue to Array
			tmpVal=new PropertyValue();
			tmpVal.Name=aTableDelimiter;
			tmpVal.Value=new String(TableDelimiter);
			changes.add(tmpVal);
		} 
		//put all Frame values
		//FrameEnable
		if (options.FrameEnable!=button[1].getSelection()) {
			//add PropertyValue to Array
			tmpVal=new PropertyValue();
			tmpVal.Name=aFrameEnable;
			tmpVal.Value=new Boolean(button[1].getSelection());
			changes.add(tmpVal);
		} 		
		//FrameCategory
		if (!options.FrameCategory.equals(FrameCategory)) {
			//add PropertyValue to Array
			tmpVal=new PropertyValue();
			tmpVal.Name=aFrameCategory;
			tmpVal.Value=new String(FrameCategory);
			changes.add(tmpVal);
		} 
		//FrameNumbering
		if (FrameNumbering>=0 && FrameNumbering<numberingId.length && options.FrameNumbering!=numberingId[FrameNumbering]) {
			//add PropertyValue to Array
			tmpVal=new PropertyValue();
			tmpVal.Name=aFrameNumbering;
			tmpVal.Value=new Integer(numberingId[FrameNumbering]);
			changes.add(tmpVal);
		} 
		//FramePosition
		if (options.FramePosition!=FramePosition) {
			//add PropertyValue to Array
			tmpVal=new PropertyValue();
			tmpVal.Name=aFramePosition;
			tmpVal.Value=new Integer(FramePosition);
			changes.add(tmpVal);
		} 
		//FrameLevel
		if (options.FrameLevel!=FrameLevel) {
			//add PropertyValue to Array
			tmpVal=new PropertyValue();
			tmpVal.Name=aFrameLevel;
			tmpVal.Value=new Integer(FrameLevel);
			changes.add(tmpVal);
		} 
		//FrameDelimiter
		if (!options.FrameDelimiter.equals(FrameDelimiter)) {
			//add PropertyValue to Array
			tmpVal=new PropertyValue();
			tmpVal.Name=aFrameDelimiter;
			tmpVal.Value=new String(FrameDelimiter);
			changes.add(tmpVal);
		} 
		//put all Graphic values
		//GraphicEnable
		if (options.GraphicEnable!=button[2].getSelection()) {
			//add PropertyValue to Array
			tmpVal=new PropertyValue();
			tmpVal.Name=aGraphicEnable;
			tmpVal.Value=new Boolean(button[2].getSelection());
			changes.add(tmpVal);
		} 		
		//GraphicCategory
		if (!options.GraphicCategory.equals(GraphicCategory)) {
			//add PropertyValue to Array
			tmpVal=new PropertyValue();
			tmpVal.Name=aGraphicCategory;
			tmpVal.Value=new String(GraphicCategory);
			changes.add(tmpVal);
		} 
		//GraphicNumbering
		if (GraphicNumbering>=0 && GraphicNumbering<numberingId.length && options.GraphicNumbering!=numberingId[GraphicNumbering]) {
			//add PropertyValue to Array
			tmpVal=new PropertyValue();
			tmpVal.Name=aGraphicNumbering;
			tmpVal.Value=new Integer(numberingId[GraphicNumbering]);
			changes.add(tmpVal);
		} 
		//GraphicLevel
		if (options.GraphicLevel!=GraphicLevel) {
			//add PropertyValue to Array
			tmpVal=new PropertyValue();
			tmpVal.Name=aGraphicLevel;
			tmpVal.Value=new Integer(GraphicLevel);
			changes.add(tmpVal);
		} 
		//GraphicDelimiter
		if (!options.GraphicDelimiter.equals(GraphicDelimiter)) {
			//add PropertyValue to Array
			tmpVal=new PropertyValue();
			tmpVal.Name=aGraphicDelimiter;
			tmpVal.Value=new String(GraphicDelimiter);
			changes.add(tmpVal);
		} 
		//put all Charts values
		//ChartEnable
		if (options.ChartEnable!=button[3].getSelection()) {
			//add PropertyValue to Array
			tmpVal=new PropertyValue();
			tmpVal.Name=aChartEnable;
			tmpVal.Value=new Boolean(button[3].getSelection());
			changes.add(tmpVal);
		} 		
		//ChartCategory
		if (!options.ChartCategory.equals(ChartCategory)) {
			//add PropertyValue to Array
			tmpVal=new PropertyValue();
			tmpVal.Name=aChartCategory;
			tmpVal.Value=new String(ChartCategory);
			changes.add(tmpVal);
		} 
		//ChartNumbering
		if (ChartNumbering >=0 && ChartNumbering<numberingId.length && options.ChartNumbering!=numberingId[ChartNumbering]) {
			//add PropertyValue to Array
			tmpVal=new PropertyValue();
			tmpVal.Name=aChartNumbering;
			tmpVal.Value=new Integer(numberingId[ChartNumbering]);
			changes.add(tmpVal);
		} 
		//ChartPosition
		if (options.ChartPosition!=ChartPosition) {
			//add PropertyValue to Array
			tmpVal=new PropertyValue();
			tmpVal.Name=aChartPosition;
			tmpVal.Value=new Integer(ChartPosition);
			changes.add(tmpVal);
		} 
		//ChartLevel
		if (options.ChartLevel!=ChartLevel) {
			//add PropertyValue to Array
			tmpVal=new PropertyValue();
			tmpVal.Name=aChartLevel;
			tmpVal.Value=new Integer(ChartLevel);
			changes.add(tmpVal);
		} 
		//ChartDelimiter
		if (!options.ChartDelimiter.equals(ChartDelimiter)) {
			//add PropertyValue to Array
			tmpVal=new PropertyValue();
			tmpVal.Name=aChartDelimiter;
			tmpVal.Value=new String(ChartDelimiter);
			changes.add(tmpVal);
		} 
		
		// Null rather than an empty array, which performOk uses to skip sending.
		if (changes.size()==0) return null;

		// Copies the list into a typed array for the configuration call.
		PropertyValue[] pRet = new PropertyValue[changes.size()];
		java.lang.System.arraycopy(changes.toArray(), 0, pRet, 0, pRet.length);

		return(pRet);
	}

	
	/**
	 * Linear search from combo index to configuration id; with duplicate ids the last match wins,
	 * e.g. ids [1, 4, 4] and id 4 give 2, and an absent id gives -1.
	 */
	private int getNumberId(int id){
		int ret=-1;
		for (int i=0;i<numberingId.length;i++){
			if (id==numberingId[i])
				ret=i;
		}
		return ret;						
	}
	
	/**
	 * Marks row 0 as highlighted and current, so the first paint shows the table row selected and
	 * the combos edit table values.
	 */
	private void initComposite(){
		
		isSelectionButton[0]= true;	
		PreCanvas=0;
		canvas[0].redraw();
		setPreCanvas(0);
		canvas[0].redraw();
		indexButton=0;

	}

	/**
	 * Finds a button by identity; -1 if it is not one of the rows, and callers index arrays with
	 * the result directly.
	 */
	private int getButtonIndex(Button curButton){
		int ret=-1;
		for(int i=0;i<itemCount;i++)
		{
			if(button[i]==curButton)
			{
				ret=i;
				break;
			}
		}
		return ret;
	}
	/**
	 * Same identity search as getButtonIndex, over the canvases.
	 */
	private int getCanvasIndex(Canvas curCanvas){
		int ret=-1;
		for(int i=0;i<itemCount;i++)
		{
			if(canvas[i]==curCanvas)
			{
				ret=i;
				break;
			}
		}
		return ret;

	}
	
	
	private int getPreCanvas(){
		return PreCanvas;
	}
	private void setPreCanvas(int newPre){
		this.PreCanvas=newPre;
	}
		
	/**
	 * Text width as the sum of per-character advance widths, so a five-letter label is the sum of
	 * five advances.
	 */
	private int getStringWidth(GC gc,String str)
	   {
	       int size = 0;
	       
	       for(int index = 0; index < str.length(); index ++)
	       {
	           size += gc.getAdvanceWidth(str.charAt(index));
	       }
	       
	       return size;
	   }	
	
	/**
	 * Unchecks all four rows, resets the working fields to fixed values, highlights the table row
	 * and loads its values into the widgets. The snapshot is left alone, so the next Ok sends the
	 * differences. Numbering values here are combo indices, and the category strings must match
	 * combo items or indexOf returns -1 and the selection stays.
	 */
	protected void performDefaults() {

		for (int i=0;i<4;i++)//items
		{
			button[i].setSelection(false);
		}


		TableCategory="Table";
		TableNumbering=6;
		TablePosition=1;
		TableLevel=0;
		TableDelimiter=".";
			
		FrameCategory="Text";
		FrameNumbering=6;
		FramePosition=1;
		FrameLevel=0;
		FrameDelimiter=".";

		GraphicCategory="Illustration";
		GraphicNumbering=6;
		GraphicLevel=0;
		GraphicDelimiter=".";

		ChartCategory="Illustration";
		ChartNumbering=0;
		ChartPosition=1;
		ChartLevel=0;
		ChartDelimiter=".";

		// Clears the old highlight before row 0 is lit again.
		if(PreCanvas>0)
		{
			isSelectionButton[PreCanvas]= false;
			canvas[PreCanvas].redraw();
		
		}
		isSelectionButton[0]= true;
		canvas[0].redraw();
		PreCanvas=0;
		button[0].setFocus();
		
		indexButton=0;
		
		categoryCombo.select(categoryCombo.indexOf(TableCategory));
		numberingCombo.select(TableNumbering);
		positionCombo.setEnabled(true);
		positionCombo.setItems(verticalPosition);
		positionCombo.select(TablePosition);
		levelCombo.select(TableLevel);
		separatorText.setText(TableDelimiter);
	super.performDefaults();
	}
	
	/**
	 * Opens the workbench help without a specific context.
	 */
	public void performHelp() {
		PlatformUI.getWorkbench().getHelpSystem().displayHelp();
	}
	
	
	/**
	 * Plain holder for the values read from the configuration; the page keeps one static instance
	 * as the baseline that getDiffPreference compares against.
	 */
	public static class Options{
//		General Options 
		public boolean Automatic;
//		Writer Table Object Settings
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

}
