/*
 * Builds a preference page for how tracked changes are shown: a text attribute and color for
 * insertions, deletions and attribute changes, and a margin position and color for marks on
 * changed lines. initControls first calls readConfiguration, which loads the Writer configuration
 * into the shared Options, then creates each combo and color palette and selects those loaded
 * values. Each row has a preview canvas whose paint listener reads the current combo and palette
 * selection and draws a sample through paintAll, paintMore, paintSmallCaps or paintMargin, and
 * widget listeners trigger those redraws. performOk asks getDiffPreference for the value pairs
 * that differ from Options and passes them to the configuration object that readConfiguration
 * created, so a read must come first.
 */
package com.ibm.productivity.tools.preferences.processeditors;

import com.ibm.productivity.tools.core.preferences.SODCConfigSettings;
import com.ibm.productivity.tools.preferences.BasePreferencePage;
import com.ibm.productivity.tools.preferences.utils.ColorPalette;
import com.ibm.productivity.tools.preferences.utils.IndexChangeListener;
import com.ibm.productivity.tools.preferences.utils.SODCColorTable;
import com.sun.star.beans.PropertyValue;

import java.util.ArrayList;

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
 * Widgets, Options and the configuration object are static fields, so every listener and performOk
 * act on the widgets of the page instance built most recently.
 */
public class ChangeEditor extends BasePreferencePage implements IWorkbenchPreferencePage{ 
	
	/**
	 * Holds the loaded values in the form the widgets use: each style field is a combo index, with
	 * deletions and mark already remapped by readConfiguration, and each color is a long widened
	 * from the stored Integer. getDiffPreference compares the widgets against these values to
	 * decide what to write.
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
	};
	
	/**
	 * Created once in the static block and refilled in place by each readConfiguration; its fields
	 * stay 0 until a read succeeds.
	 */
	private 	static Options options = null;	
	/**
	 * Assigned at the start of readConfiguration; performOk later calls ApplyChanges on this same
	 * object.
	 */
	private static SODCConfigSettings mConfigSettings = null;
	private static SODCColorTable sodcColorTable  = SODCColorTable.getColorTable();
	
	/**
	 * Configuration paths under /org.openoffice.Office.Writer, in style and color pairs;
	 * getDiffPreference always writes both members of a pair together.
	 */
	private final String aInsertions="Revision/TextDisplay/Insert/Attribute";
	private final String aInsertColor="Revision/TextDisplay/Insert/Color";
	private final String aDeletions="Revision/TextDisplay/Delete/Attribute";
	private final String aDeleteColor="Revision/TextDisplay/Delete/Color";
	private final String aFormatting="Revision/TextDisplay/ChangedAttribute/Attribute";
	private final String aFormattingColor="Revision/TextDisplay/ChangedAttribute/Color";
	private final String aMark="Revision/LinesChanged/Mark";
	private final String aMarkColor="Revision/LinesChanged/Color";
	/**
	 * Command URL handed to ApplyChanges together with the changed values in performOk.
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
	 * Geometry for paintMargin: each mark starts xCoordinate pixels in from a page edge, lies
	 * yCoordinate pixels from the top or bottom, and is lineWidth long; the page outlines are
	 * inset by rectangleX and rectangleY.
	 */
	private static int xCoordinate = 3;
	private static int yCoordinate = 10;
	private static int lineWidth = 3;
	private static int rectangleX =9;
	private static int rectangleY =6;

	/**
	 * Sample text for every style preview; small caps uppercases it and draws the first letter
	 * larger than the rest.
	 */
	private static final String FONT_INSERT="AaBbCc";
	private static final String FONT_DELETE="AaBbCc";
	private static final String FONT_ATTRIBUTES="AaBbCc";
	
	/**
	 * Every preview paint builds a font from this name and size (size minus 4 for the small
	 * letters of small caps) and disposes it afterwards.
	 */
	private static final String FONT_STYLE="Times new roman";
	private static final int FONT_SIZE=18;
	
	static{
		options = new Options();
	}

	
	/**
	 * Only sets the page description; the configuration is read later, when createContents builds
	 * the controls.
	 */
	public void init(IWorkbench workbench) {
		setDescription(Messages.getString("ChangeEditor.Description"));
	}
	
	protected Control createContents(Composite container) {	
		return initControls(container);
		
	}

	/**
	 * Reads the configuration before any widget exists, because every combo and palette is
	 * selected from options right after it is created. If the read throws a UNO exception, the
	 * stack trace is printed and the page is built from whatever Options already held, which is
	 * all zeros on first use. Only com.sun.star.uno.Exception is caught, so a value that is not an
	 * Integer escapes from the casts in readConfiguration as a ClassCastException.
	 */
	private Control initControls(Composite parent){
		// The scrolled composite does not size its content itself; container.setSize near the end
		// of this method gives it its preferred size.
		ScrolledComposite scrolledComposite= new ScrolledComposite(parent,SWT.V_SCROLL | SWT.H_SCROLL);
		GridData scdata = new GridData(GridData.FILL_BOTH);
		scdata.grabExcessHorizontalSpace=true;
		scrolledComposite.setLayoutData(scdata);
		scrolledComposite.setLayout(new GridLayout());
		
		Composite container = new Composite(scrolledComposite,SWT.NULL);
		scrolledComposite.setContent(container);	

		GridData data = new GridData();
		container.setLayoutData(data);
		
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		
		Object configuration = null;
		try{
		configuration = readConfiguration();
		}catch(com.sun.star.uno.Exception e){
			e.printStackTrace();
		}
		
//Change Options *************************************		
		Group group = new Group(container, SWT.NONE);
		group.setText(Messages.getString("ChangeEditor.ChangeOptions"));
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		group.setLayoutData(gridData);
		
		// Five equal columns: a row is a label, a combo spanning two columns and a canvas spanning
		// two columns and two rows, so the color label and palette on the next row sit to the left
		// of the same canvas.
		GridLayout gridLayout_1 = new GridLayout();
		gridLayout_1.horizontalSpacing = 15;		
		gridLayout_1.numColumns = 5;
		gridLayout_1.makeColumnsEqualWidth = true;
		group.setLayout(gridLayout_1);
		
		Label label_1 = new Label(group, SWT.NONE);
		label_1.setText(Messages.getString("ChangeEditor.Insertions"));
			
		insertStyleCombo = new Combo(group, SWT.READ_ONLY);
		GridData gridData_2 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData_2.horizontalSpan = 2;
		insertStyleCombo.setLayoutData(gridData_2);		
		// Item positions equal the stored attribute values and drive the painters: 1 bold, 2
		// italic, 3 and 4 single and double underline, 5 and 6 upper and lower case, 7 small caps,
		// 9 background fill; 0 and 8 paint plain text.
		insertStyleCombo.setItems(new String[] { 
				Messages.getString("ChangeEditor.NoneOptions"),
				Messages.getString("ChangeEditor.Bold"), 
				Messages.getString("ChangeEditor.Italic"), 
				Messages.getString("ChangeEditor.Underlined"),
				Messages.getString("ChangeEditor.UnderlinedDouble"), 
				Messages.getString("ChangeEditor.Uppercase"), 
				Messages.getString("ChangeEditor.Lowercase"), 
				Messages.getString("ChangeEditor.SmallCaps"), 
				Messages.getString("ChangeEditor.TitleFont"), 
				Messages.getString("ChangeEditor.BackgroundColor") });		
		
		// Repaints only the 118 by 38 area inside the canvas border, which is where the preview
		// image is copied.
		insertStyleCombo.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e){
				int flag = insertStyleCombo.getSelectionIndex();
				insertCanvas.redraw(1, 1, 118, 38, true);
			}
			
			public void widgetDefaultSelected(SelectionEvent e){				
			}
		});
		// Combo.select does not fire selection events, so selecting before insertCanvas exists
		// never reaches the listener above.
		insertStyleCombo.select(options.Insertions);
		
		insertCanvas = new Canvas(group, SWT.NONE);
		GridData gridData_1 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData_1.horizontalSpan = 2;
		gridData_1.verticalSpan = 2;
		// The 120 by 40 hint matches the border drawn from 0,0 to 119,39 and the 118 by 38 image
		// drawn at 1,1.
		gridData_1.heightHint = 40;
		gridData_1.widthHint = 120;
		insertCanvas.setLayoutData(gridData_1);
		
		insertCanvas.addPaintListener(new PaintListener(){
			public void paintControl(PaintEvent e){
			int selectkeyBoard = insertStyleCombo.getSelectionIndex();
			int index = insertColorlist.getSelectionIndex();
			Color color =null;
			// Index -1 and index 1, the by-author entry, preview in red; index 0, the first fixed
			// entry, in black; any other index takes the palette's own color.
			switch(index){
				case -1://byAuthor
				case 1:
					color = Display.getDefault().getSystemColor(SWT.COLOR_RED);
					break;
				case 0:
					color = Display.getDefault().getSystemColor(SWT.COLOR_BLACK);
					break;
				default:
					color = insertColorlist.getColor(index);
					break;
			}
			// Small caps, index 7 here, needs two font sizes and goes to paintSmallCaps; every
			// other index goes to paintAll.
			if(selectkeyBoard==7){
				paintSmallCaps(e,insertCanvas,color,FONT_INSERT,selectkeyBoard,0);	
			}else{
				paintAll(e,insertCanvas,color,FONT_INSERT,selectkeyBoard,0);
			
			}
			}			
		});
		
		Label label_2 = new Label(group, SWT.NONE);
		label_2.setText(Messages.getString("ChangeEditor.InsertionsColor"));
		
		
		// Two fixed entries come first in the palette, at indices 0 and 1; a stored color is
		// matched against these values by setSelection, which is how -1 lands on the by-author
		// entry.
		PropertyValue[] defaultcolors1 = new PropertyValue[2]; 
		defaultcolors1[0] = new PropertyValue();
		defaultcolors1[0].Name = Messages.getString("ChangeEditor.NoneColor"); 
		defaultcolors1[0].Value = new Long(-2130706433L);			
		defaultcolors1[1]=new PropertyValue();
		defaultcolors1[1].Name = Messages.getString("ChangeEditor.ByAuthor"); 
		defaultcolors1[1].Value = new Long(-1); 			
				
		insertColorlist = new ColorPalette(group,SWT.NONE,defaultcolors1);
		
		GridData gridData_IS = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData_IS.horizontalSpan = 2;
		insertColorlist.setLayoutData(gridData_IS);

		// Derives the accessible name and shortcut from the label mnemonic: a label text of
		// "&Color" gives the name "Color" and the shortcut "Alt+C". Without an "&", indexOf
		// returns -1, so the first character of the label is used.
		String colorstr = label_2.getText();
		String strShCkey = "Alt+" + colorstr.charAt(colorstr.indexOf("&")+1);
		insertColorlist.setAccessibleInfo(colorstr.replaceFirst("&",""),strShCkey);
		
		insertColorlist.setIndexChangeListener(new IndexChangeListener(){
			public void changeIndex(String names,int index){
				insertCanvas.redraw(1, 1, 118, 38, true);    		
	    		}
    		});
		
		insertColorlist.setSelection(options.InsertColor);

		// Tab moves focus to the next row's style combo and Shift+Tab back to this row's combo,
		// chaining insertions, deletions, formatting, mark and finally the Defaults button. The
		// state mask must equal SHIFT exactly, so Shift together with another modifier moves
		// forward.
		insertColorlist.addTabKeyListener(new Listener(){
			public void handleEvent(Event e){
				if(e.keyCode == SWT.TAB){
					if( ((e.stateMask  == SWT.SHIFT))){
						insertStyleCombo.forceFocus();	
					}else{
						deleteStyleCombo.forceFocus();	
					}
				}
			}
		});
		
		// Empty label spanning all five columns, used as a spacer row between option rows.
		Label label_9 = new Label(group, SWT.NONE);
		GridData gridData_17 = new GridData();
		gridData_17.horizontalSpan = 5;
		label_9.setLayoutData(gridData_17);
		
		
		
		
		
		Label label_3 = new Label(group, SWT.NONE);
		label_3.setText(Messages.getString("ChangeEditor.Delections"));
			
		deleteStyleCombo = new Combo(group, SWT.READ_ONLY);
		GridData gridData_DS = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData_DS.horizontalSpan = 2;
		deleteStyleCombo.setLayoutData(gridData_DS);
		
		// This list has no double underline, so painters read other positions than in the
		// insertion list: 3 strikethrough, 4 and 5 upper and lower case, 6 small caps, 8
		// background fill.
		deleteStyleCombo.setItems(new String[] { 
				Messages.getString("ChangeEditor.NoneOptions"),
				Messages.getString("ChangeEditor.Bold"), 
				Messages.getString("ChangeEditor.Italic"), 
				Messages.getString("ChangeEditor.Strikethrough"),
				Messages.getString("ChangeEditor.Uppercase"), 
				Messages.getString("ChangeEditor.Lowercase"), 
				Messages.getString("ChangeEditor.SmallCaps"), 
				Messages.getString("ChangeEditor.TitleFont"), 
				Messages.getString("ChangeEditor.BackgroundColor") });		
		
		deleteStyleCombo.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e){
				deleteCanvas.redraw(1, 1, 118, 38, true);
				
			}
			
			public void widgetDefaultSelected(SelectionEvent e){				
			}
		});
		deleteStyleCombo.select(options.Deletions);
		
		deleteCanvas = new Canvas(group, SWT.NONE);
		GridData gridData_5 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData_5.heightHint = 40;
		gridData_5.widthHint = 120;
		gridData_5.verticalSpan = 2;
		gridData_5.horizontalSpan = 2;
		deleteCanvas.setLayoutData(gridData_5);
		
		deleteCanvas.addPaintListener(new PaintListener(){
			public void paintControl(PaintEvent e){
			int selectkeyBoard = deleteStyleCombo.getSelectionIndex();
			int index = deleteColorlist.getSelectionIndex();
			Color color =null;
			switch(index){
				case -1://byAuthor
				case 1:
					color = Display.getDefault().getSystemColor(SWT.COLOR_RED);
					break;
				case 0:
					color = Display.getDefault().getSystemColor(SWT.COLOR_BLACK);
					break;
				default:
					color = insertColorlist.getColor(index);
					break;
			}		
			// In the deletion numbering small caps is index 6; every other index goes to
			// paintMore, which uses the same numbering.
			if(selectkeyBoard==6){				
				paintSmallCaps(e,deleteCanvas,color,FONT_DELETE,selectkeyBoard,2);					
			}else{
				
				paintMore(e,deleteCanvas,color,FONT_ATTRIBUTES,selectkeyBoard);					
			}			
			}
		});
		
		Label label_4 = new Label(group, SWT.NONE);
		label_4.setText(Messages.getString("ChangeEditor.DelectionsColor"));
		
		
		PropertyValue[] defaultcolors2 = new PropertyValue[2];
		defaultcolors2[0] = new PropertyValue();
		defaultcolors2[0].Name = Messages.getString("ChangeEditor.NoneColor"); 
		defaultcolors2[0].Value = new Long(-2130706433L);		
		defaultcolors2[1]=new PropertyValue();
		defaultcolors2[1].Name = Messages.getString("ChangeEditor.ByAuthor"); 
		defaultcolors2[1].Value = new Long(-1); 	
		
		deleteColorlist = new ColorPalette(group,SWT.NONE,defaultcolors2);
		
		GridData gridData_DC = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData_DC.horizontalSpan = 2;
		deleteColorlist.setLayoutData(gridData_DC);
		
		String colorstr2 = label_4.getText();
		String strShCkey2 = "Alt+" + colorstr2.charAt(colorstr2.indexOf("&")+1);
		deleteColorlist.setAccessibleInfo(colorstr2.replaceFirst("&",""),strShCkey2);
		
		deleteColorlist.setIndexChangeListener(new IndexChangeListener(){
			public void changeIndex(String names,int index){
				deleteCanvas.redraw(1, 1, 118, 38, true);
	    		}
    		});
		
		// A stored -1 selects the by-author entry, whose value is -1.
		deleteColorlist.setSelection(options.DeleteColor);
		
		deleteColorlist.addTabKeyListener(new Listener(){
			public void handleEvent(Event e){
				if(e.keyCode == SWT.TAB){
					if( ((e.stateMask  == SWT.SHIFT))){
						deleteStyleCombo.forceFocus();	
					}else{
						formatStyleCombo.forceFocus();	
					}
				}
			}
		});
		
		
		Label label_10 = new Label(group, SWT.NONE);
		GridData gridData_18 = new GridData();
		gridData_18.horizontalSpan = 5;
		label_10.setLayoutData(gridData_18);
		
		
		
		
		Label label_5 = new Label(group, SWT.NONE);
		label_5.setText(Messages.getString("ChangeEditor.Formatting"));
			
		formatStyleCombo = new Combo(group, SWT.READ_ONLY);
		GridData gridData_FS = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData_FS.horizontalSpan = 2;
		formatStyleCombo.setLayoutData(gridData_FS);
			
		formatStyleCombo.setItems(new String[] { 
				Messages.getString("ChangeEditor.NoneOptions"),
				Messages.getString("ChangeEditor.Bold"), 
				Messages.getString("ChangeEditor.Italic"), 
				Messages.getString("ChangeEditor.Underlined"),
				Messages.getString("ChangeEditor.UnderlinedDouble"), 
				Messages.getString("ChangeEditor.Uppercase"), 
				Messages.getString("ChangeEditor.Lowercase"), 
				Messages.getString("ChangeEditor.SmallCaps"), 
				Messages.getString("ChangeEditor.TitleFont"), 
				Messages.getString("ChangeEditor.BackgroundColor") });
		
		formatStyleCombo.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e){
				formattingCanvas.redraw(1, 1, 118, 38, true);
				
			}
			
			public void widgetDefaultSelected(SelectionEvent e){				
			}
		});
		formatStyleCombo.select(options.Formatting);
		
		formattingCanvas = new Canvas(group, SWT.NONE);
		GridData gridData_7 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData_7.widthHint = 120;
		gridData_7.heightHint = 40;
		gridData_7.verticalSpan = 2;
		gridData_7.horizontalSpan = 2;
		formattingCanvas.setLayoutData(gridData_7);
		
		formattingCanvas.addPaintListener(new PaintListener(){
			public void paintControl(PaintEvent e){
			int selectkeyBoard = formatStyleCombo.getSelectionIndex();
			int index = formattingColorlist.getSelectionIndex();
			Color color=null;
			switch(index){
			case -1://byAuthor
			case 1:
				color = Display.getDefault().getSystemColor(SWT.COLOR_RED);
				break;
			case 0:
				color = Display.getDefault().getSystemColor(SWT.COLOR_BLACK);
				break;
			default:
				color = insertColorlist.getColor(index);
				break;
			}				
			// Formatting uses the insertion numbering, so small caps is index 7 again and the rest
			// go to paintAll.
			if(selectkeyBoard==7){
				paintSmallCaps(e,formattingCanvas,color,FONT_ATTRIBUTES,selectkeyBoard,1);
				
			}else{
				paintAll(e,formattingCanvas,color,FONT_ATTRIBUTES,selectkeyBoard,1);
			}			
			}
		});
		
		Label label_6 = new Label(group, SWT.NONE);
		label_6.setText(Messages.getString("ChangeEditor.FormattingColor"));
		
		
		PropertyValue[] defaultcolors3 = new PropertyValue[2];
		defaultcolors3[0] = new PropertyValue();
		defaultcolors3[0].Name = Messages.getString("ChangeEditor.NoneColor"); 
		defaultcolors3[0].Value = new Long(-2130706433L); 		
		defaultcolors3[1]=new PropertyValue();
		defaultcolors3[1].Name = Messages.getString("ChangeEditor.ByAuthor"); 
		defaultcolors3[1].Value = new Long(-1);
				
		
		formattingColorlist = new ColorPalette(group,SWT.NONE,defaultcolors3);
		
		
		GridData gridData_FC = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData_FC.horizontalSpan = 2;
		formattingColorlist.setLayoutData(gridData_FC);
		
		String colorstr3 = label_6.getText();
		String strShCkey3 = "Alt+" + colorstr3.charAt(colorstr3.indexOf("&")+1);
		formattingColorlist.setAccessibleInfo(colorstr3.replaceFirst("&",""),strShCkey3);
		
		formattingColorlist.setIndexChangeListener(new IndexChangeListener(){
    		public void changeIndex(String names,int index){
    			formattingCanvas.redraw(1, 1, 118, 38, true);
    		}
		});
		
		// Tab from the last text row jumps into the change-lines group, to the mark combo.
		formattingColorlist.addTabKeyListener(new Listener(){
			public void handleEvent(Event e){
				if(e.keyCode == SWT.TAB){
					if( ((e.stateMask  == SWT.SHIFT))){
						formatStyleCombo.forceFocus();	
					}else{
						markCombo.forceFocus();	
					}
				}
			}
		});
		formattingColorlist.setSelection(options.FormattingColor);
		
//			Change lines ************************************
		Group group_1 = new Group(container, SWT.NONE);
		group_1.setText(Messages.getString("ChangeEditor.ChangeLines"));
		GridData gridData_10 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		group_1.setLayoutData(gridData_10);
		
		GridLayout gridLayout_2 = new GridLayout();
		gridLayout_2.horizontalSpacing = 15;
		gridLayout_2.numColumns = 5;
		gridLayout_2.makeColumnsEqualWidth = true;
		group_1.setLayout(gridLayout_2);
		
		Label label_7 = new Label(group_1, SWT.NONE);
		GridData gridData_11 = new GridData();
		label_7.setLayoutData(gridData_11);
		label_7.setText(Messages.getString("ChangeEditor.Mark"));
		
		
		markCombo = new Combo(group_1, SWT.READ_ONLY);
		GridData gridData_14 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData_14.horizontalSpan = 2;
		markCombo.setLayoutData(gridData_14);
		// Positions 0 to 4 mean none, left, right, outer and inner margin; the stored values use
		// other numbers and are remapped in readConfiguration and getDiffPreference.
		markCombo.setItems(new String[] { 
				Messages.getString("ChangeEditor.NoneLines"), 
				Messages.getString("ChangeEditor.LeftMargin"),
				Messages.getString("ChangeEditor.RightMargin"), 
				Messages.getString("ChangeEditor.OuterMargin"), 
				Messages.getString("ChangeEditor.InnerMargin") });
		
		markCombo.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e){
				// The whole canvas is repainted because paintMargin draws over all of it, border
				// included.
				markCanvas.redraw();
			}
			
			public void widgetDefaultSelected(SelectionEvent e){
			}
		});
		
		
		markCombo.select(options.Mark);
		
		markCanvas = new Canvas(group_1, SWT.NONE);
		GridData gridData_15 = new GridData();
		gridData_15.heightHint = 40;
		gridData_15.widthHint = 120;
		gridData_15.verticalSpan = 2;
		gridData_15.horizontalSpan = 2;
		markCanvas.setLayoutData(gridData_15);
		
		markCanvas.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent event)
			{
				int selectkeyBoard = markCombo.getSelectionIndex();
				int index = markColorlist.getSelectionIndex();
				// The mark palette is built without the two fixed entries, and its color is always
				// looked up by index, with no red or black special case.
				Color color = markColorlist.getColor(index);
				paintMargin(event,markCanvas,color,selectkeyBoard);
				
			}
		});
		
			

		Label label_8 = new Label(group_1, SWT.NONE);
		label_8.setText(Messages.getString("ChangeEditor.MarkColor"));
		

		markColorlist = new ColorPalette(group_1,SWT.NONE);
		
		GridData gridData_MC = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData_MC.horizontalSpan = 2;
		markColorlist.setLayoutData(gridData_MC);
		
		String colorstr4 = label_8.getText();
		String strShCkey4 = "Alt+" + colorstr4.charAt(colorstr4.indexOf("&")+1);
		markColorlist.setAccessibleInfo(colorstr4.replaceFirst("&",""),strShCkey4);
		
		markColorlist.setIndexChangeListener(new IndexChangeListener(){
    		public void changeIndex(String names,int index){
    				markCanvas.redraw();
    			}
    		});
    		
    		markColorlist.addTabKeyListener(new Listener(){
				public void handleEvent(Event e){
					if(e.keyCode == SWT.TAB){
						if( ((e.stateMask  == SWT.SHIFT))){
							markCombo.forceFocus();	
						}else{
							// After the mark palette, Tab leaves the page's fields and goes to the
							// Defaults button supplied by the base preference page.
							getDefaultsButton().forceFocus();	
						}
					}
				}
			});
		
		markColorlist.setSelection(options.MarkColor);
		
		
		// SWT.DEFAULT (-1) for both hints computes the preferred size; without this call the
		// scrolled content keeps a zero size and nothing shows.
		container.setSize(container.computeSize(-1,-1));
		shouldApplyToDocuments();
		return scrolledComposite;
	}	
	
	/**
	 * Reads each key, casts it to Integer and stores it into the shared options, which it also
	 * returns. Colors are widened with longValue so they compare directly with the palette's
	 * selected color in getDiffPreference. The reader is disposed after all reads, but the object
	 * stays in mConfigSettings for performOk.
	 */
	protected Options readConfiguration()throws com.sun.star.uno.Exception{	
	
			mConfigSettings = new SODCConfigSettings("/org.openoffice.Office.Writer");
			Object value = mConfigSettings.getPropertyValue(aInsertions);
			options.Insertions =(Integer)value;

			
			value = mConfigSettings.getPropertyValue(aInsertColor);
			options.InsertColor=((Integer)value).longValue();
			
			
			value = mConfigSettings.getPropertyValue(aDeletions);
			// Example of the shift below: a stored 7 becomes index 6, which is small caps in the
			// deletion list, while a stored 3 stays 3.
			options.Deletions = (Integer)value;
			/*
			 * The deletion list has one entry fewer than the stored
			 * attribute range, so values above 3 shift down by one
			 */
			if(options.Deletions > 3)
				options.Deletions--;

			
			value = mConfigSettings.getPropertyValue(aDeleteColor);
			options.DeleteColor =((Integer)value).longValue();
			
			value = mConfigSettings.getPropertyValue(aFormatting);
			options.Formatting = (Integer)value;
			
			value = mConfigSettings.getPropertyValue(aFormattingColor);
			options.FormattingColor = ((Integer)value).longValue();
			
			value = mConfigSettings.getPropertyValue(aMark);
			int temp = (Integer)value;
			// Map the stored mark position to the combo index
			switch(temp){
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
						
			value = mConfigSettings.getPropertyValue(aMarkColor);
			options.MarkColor = ((Integer)value).longValue();
			
			mConfigSettings.disposeSodcReader();
			return options;
	
		}	
	@Override
	public boolean performOk(){
			PropertyValue[] pPropertyValues = getDiffPreference();
			if(pPropertyValues!=null){
				mConfigSettings.ApplyChanges(aApplyChangesUrl,pPropertyValues);
			}
			return super.performOk();
		}
	/**
	 * Compares the widgets against the values loaded when the page was built and returns null, not
	 * an empty array, when nothing differs, so performOk can skip the write.
	 */
	private PropertyValue[] getDiffPreference(){
		
		ArrayList<PropertyValue> list = new ArrayList<PropertyValue>();
		
		PropertyValue pPropertyValue = null;
		// A change in either the style or the color writes both values of the pair, as they are
		// stored: the color of the palette selection, and the style mapped back from the combo
		// index as readConfiguration maps it.
		if(options.Insertions!=insertStyleCombo.getSelectionIndex()||options.InsertColor!=insertColorlist.getSelectColor()){
			
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aInsertions;
			// Insertion positions equal the stored values, so the index is written unchanged.
			pPropertyValue.Value = new Integer(insertStyleCombo.getSelectionIndex());		
			list.add(pPropertyValue);
			
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aInsertColor;
			// A color that was read from an Integer comes back exactly through this narrowing
			// cast; -1 stays -1.
			pPropertyValue.Value = new Integer((int) insertColorlist.getSelectColor());			
			list.add(pPropertyValue);
				
		}
		if(options.Deletions!=deleteStyleCombo.getSelectionIndex()||options.DeleteColor!=deleteColorlist.getSelectColor()){
			
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aDeletions;
			// Inverts the read-side shift: combo index 6 (small caps) writes 7, while indices 0 to
			// 3 are written unchanged.
			pPropertyValue.Value = new Integer(deleteStyleCombo.getSelectionIndex() + (deleteStyleCombo.getSelectionIndex() > 3 ? 1 : 0));		
			list.add(pPropertyValue);
			
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aDeleteColor;
			pPropertyValue.Value = new Integer((int) deleteColorlist.getSelectColor());			
			list.add(pPropertyValue);
				
		}
		if(options.Formatting!=formatStyleCombo.getSelectionIndex()||options.FormattingColor!=formattingColorlist.getSelectColor()){
			
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aFormatting;
			pPropertyValue.Value = new Integer(formatStyleCombo.getSelectionIndex());		
			list.add(pPropertyValue);
	
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aFormattingColor;
			pPropertyValue.Value = new Integer((int) formattingColorlist.getSelectColor());			
			list.add(pPropertyValue);
		}
		
		/*
		 * With an empty color table the mark color is never
		 * treated as changed
		 */
				
		boolean ColorChanged;
		if(com.ibm.productivity.tools.preferences.utils.SODCColorTable.getColorTable().getSODCColorTableCount()==0){
			ColorChanged = false;
		}else{
			ColorChanged = options.MarkColor!=markColorlist.getSelectColor();
		}		
		if(options.Mark!=markCombo.getSelectionIndex()||ColorChanged){ 
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aMark;
			// Inverts readConfiguration's mark mapping: combo index 1 writes 3, index 2 writes 1,
			// index 3 writes 5, and 0 and 4 stay the same.
			pPropertyValue.Value = new Integer(new int[] { 0, 3, 1, 5, 4 }[markCombo.getSelectionIndex()]);			
			list.add(pPropertyValue);
			
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aMarkColor;
			pPropertyValue.Value = new Integer((int) markColorlist.getSelectColor());			
			list.add(pPropertyValue);			
		}
		if(list.size()==0)
			return null;
		PropertyValue[] pPropertyValues = new PropertyValue[list.size()];
		// Copies the list into a typed array, because toArray without an argument returns
		// Object[].
		System.arraycopy(list.toArray(),0,pPropertyValues,0,pPropertyValues.length);
		return pPropertyValues;
	}

	/**
	 * Does nothing; each preview creates and disposes its own font, GC and image on every paint.
	 */
	public void dispose(){}
	
	/**
	 * Draws the border on the canvas, renders the sample into an off-screen 118 by 38 image and
	 * copies it in at 1,1, inside the border. selected uses the insertion and formatting
	 * numbering. The font, GC and image are created per paint and disposed at the end, because SWT
	 * graphics resources are not freed by garbage collection.
	 */
	private void paintAll(PaintEvent e,Canvas canvas,Color color,String paintString,int selected,int model){
		int style=0;
		int width,height;	
		if(selected==1){
			style = SWT.BOLD;
		}else if(selected==2){
			style = SWT.ITALIC;
		}else{
			style = SWT.NORMAL;
		}
		Rectangle clientArea = canvas.getClientArea();		
		e.gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
		e.gc.drawRectangle(0,0,119,39);

		Image image = new Image(null,118,38);
		GC gc = new GC(image);
		
		Font font = paintFont(Display.getDefault(),FONT_STYLE,FONT_SIZE,style);
				
		if(selected==5)		
			paintString = paintString.toUpperCase();		
		if (selected==6)		
			paintString = paintString.toLowerCase();
		
		gc.setFont(font);
		FontMetrics fontmetrics = gc.getFontMetrics();				

		width = getStringWidth(gc,paintString);
		height = fontmetrics.getHeight();
		
		//Set background color
		gc.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));		
		// Background mode fills a box in the chosen color around the text and writes the text in
		// black.
		if(selected==9){
			gc.setBackground(color);
			DrawRectangle(gc,clientArea,width,height);
			gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
		}else{
			gc.setForeground(color);
		}

		DrawString(gc,paintString,clientArea,width,height);
		// Draws a rule at y equal to the text height on both sides of the text: with a client
		// width of 120 and a text width of 80, the segments run from 0 to 20 and from 100 to 120.
		Drawline(gc,clientArea,width,height);
		
		if(selected==3){
			DrawUderlined(gc,clientArea,width,height);
		}

		if(selected==4){
			DrawdoubleUderlined(gc,clientArea,width,height);
		}

		e.gc.drawImage(image,1,1);
		gc.dispose();		
		image.dispose();
		font.dispose();		
	}
	/**
	 * Uppercases the sample, draws its first letter at FONT_SIZE and the rest at FONT_SIZE-4, and
	 * centers the two parts as one block. Example: "AaBbCc" becomes "A" in 18 point followed by
	 * "ABBCC" in 14 point.
	 */
	private void paintSmallCaps(PaintEvent e,Canvas canvas,Color color,String paintString,int selected,int model){
		int widthI,width;
		int heightI,height;
		Rectangle clientArea = canvas.getClientArea();
		e.gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
		e.gc.drawRectangle(0,0,119,39);
		
		Image image = new Image(null,118,38);		
		GC gc = new GC(image);
		
		paintString = paintString.toUpperCase();
		String sTemp=paintString.substring(0,1);
		paintString = paintString.substring(1);
		
		Font font = paintFont(Display.getDefault(),FONT_STYLE,FONT_SIZE-4,SWT.NORMAL);
		gc.setFont(font);
		FontMetrics fontmetrics = gc.getFontMetrics();

		// The width of the rest is measured while the small font is still set; the GC switches to
		// the large font right after.
		widthI= getStringWidth(gc,paintString);
		
		Font fontI = paintFont(Display.getDefault(),FONT_STYLE,FONT_SIZE,SWT.NORMAL);		
		gc.setFont(fontI);
		FontMetrics fontmetricsI = gc.getFontMetrics();

		width= getStringWidth(gc,sTemp);
		height = fontmetricsI.getHeight();
		
		//Set background color
		gc.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));		
		if(selected==9){
			gc.setBackground(color);
			DrawRectangle(gc,clientArea,width,height);
			
			gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
		}else{
			gc.setForeground(color);
		}
		// Passing the combined width puts the first letter at the left edge of the centered block,
		// at x = (W - width - widthI) / 2.
		DrawString(gc,sTemp,clientArea,width+widthI,height);
		
		gc.setFont(font);
		heightI = fontmetrics.getHeight();
		// A width of widthI - width gives x = (W - widthI + width) / 2, exactly where the first
		// letter ends. Subtracting 3 from the height lowers the smaller letters by one or two
		// pixels compared with plain centering.
		DrawString(gc,paintString,clientArea,widthI-width,heightI-3);
		
		Drawline(gc,clientArea,width+widthI,height);
		
		e.gc.drawImage(image,1,1);
		gc.dispose();		
		image.dispose();
		font.dispose();
		fontI.dispose();
	}
	
	/**
	 * Like paintAll, but with the deletion numbering: 1 bold, 2 italic, 3 strikethrough, 4 and 5
	 * upper and lower case, 8 background fill; every other value draws plain text.
	 */
	private void paintMore(PaintEvent e,Canvas canvas,Color color,String paintString,int selected){
		int style = SWT.NORMAL;
		int width,height;
		if(selected==1){
			style = SWT.BOLD;
		}else if(selected==2){
			style = SWT.ITALIC;
		}else{
			style = SWT.NORMAL;
		}
		Rectangle clientArea = canvas.getClientArea();
		e.gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
		e.gc.drawRectangle(0,0,119,39);
		Font font = paintFont(Display.getDefault(),FONT_STYLE,FONT_SIZE,style);
		if(selected==4){
			paintString = paintString.toUpperCase();
		}
		if(selected==5){
			paintString = paintString.toLowerCase();
		}
		Image image = new Image(null,118,38);
		GC gc = new GC(image);
		gc.setFont(font);
		FontMetrics fontmetrics = gc.getFontMetrics();
		width = getStringWidth(gc,paintString);
		height = fontmetrics.getHeight();
		gc.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));		
		if(selected==8){
			gc.setBackground(color);
			DrawRectangle(gc,clientArea,width,height);			
			gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
		}else{
			gc.setForeground(color);
		}
		DrawString(gc,paintString,clientArea,width,height);
		Drawline(gc,clientArea,width,height);
		
		if(selected==3){
			// The strikethrough is drawn after the text, so it lies over the glyphs.
			DrawMiddleline(gc,clientArea,width,height);
		}
		e.gc.drawImage(image,1,1);
		gc.dispose();
		image.dispose();	
		font.dispose();
	}
		
	/**
	 * Draws a two-page sketch into a 120 by 40 image: an outline, a two-pixel divider at x 60 and
	 * 61, grey page outlines holding six text lines, and short marks in the chosen color beside
	 * the first line of the left page and the last line of the right page. The image is drawn at
	 * 0,0 and covers the whole canvas.
	 */
	private void paintMargin(PaintEvent e,Canvas canvas,Color color,int selected){
		
		Rectangle clientArea = canvas.getClientArea();
		
		Image image = new Image(null,120,40);
		GC gc = new GC(image);
		//Draw fixing background
		gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));		
		gc.drawRectangle(0,0,clientArea.width-1,clientArea.height-1);
		gc.drawLine(60,0,60,40);
		gc.drawLine(61,0,61,40);
		
		gc.setForeground(color);
		
		// With a 120 by 40 client area, case 1 puts the marks at x 3 to 6 and 63 to 66 (left
		// edges), case 2 at 54 to 57 and 114 to 117 (right edges), case 3 on the outer edges and
		// case 4 on the inner edges beside the divider. Index 0 draws no mark.
		switch(selected){
			case 1:
				gc.drawLine(xCoordinate,yCoordinate, xCoordinate + lineWidth,yCoordinate);
				gc.drawLine(xCoordinate,yCoordinate+1, xCoordinate + lineWidth,yCoordinate+1);
				gc.drawLine(clientArea.width/2 + xCoordinate,clientArea.height-yCoordinate-1,
						clientArea.width/2+xCoordinate + lineWidth,clientArea.height-yCoordinate-1);
				gc.drawLine(clientArea.width/2 + xCoordinate,clientArea.height-yCoordinate, 
						clientArea.width/2 + xCoordinate + lineWidth,clientArea.height-yCoordinate);
			break;
			case 2:
				gc.drawLine(clientArea.width/2 - xCoordinate - lineWidth,yCoordinate, clientArea.width/2 - xCoordinate,yCoordinate);
				gc.drawLine(clientArea.width/2 - xCoordinate - lineWidth,yCoordinate+1, clientArea.width/2 - xCoordinate,yCoordinate+1);
				gc.drawLine(clientArea.width - xCoordinate - lineWidth,clientArea.height-yCoordinate-1, clientArea.width - xCoordinate,clientArea.height-yCoordinate-1);
				gc.drawLine(clientArea.width - xCoordinate - lineWidth,clientArea.height-yCoordinate, clientArea.width - xCoordinate,clientArea.height-yCoordinate);
			break;
			case 3:
				gc.drawLine(xCoordinate,yCoordinate, xCoordinate + lineWidth,yCoordinate);
				gc.drawLine(xCoordinate,yCoordinate+1, xCoordinate + lineWidth,yCoordinate+1);
				gc.drawLine(clientArea.width - xCoordinate - lineWidth,clientArea.height-yCoordinate-1, clientArea.width - xCoordinate,clientArea.height-yCoordinate-1);
				gc.drawLine(clientArea.width - xCoordinate - lineWidth,clientArea.height-yCoordinate, clientArea.width - xCoordinate,clientArea.height-yCoordinate);
			break;
			case 4:
				gc.drawLine(clientArea.width/2 - xCoordinate - lineWidth,yCoordinate, clientArea.width/2 - xCoordinate,yCoordinate);
				gc.drawLine(clientArea.width/2 - xCoordinate - lineWidth,yCoordinate+1, clientArea.width/2 - xCoordinate,yCoordinate+1);
				gc.drawLine(clientArea.width/2 + xCoordinate,clientArea.height-yCoordinate-1, clientArea.width/2+xCoordinate + lineWidth,clientArea.height-yCoordinate-1);
				gc.drawLine(clientArea.width/2 + xCoordinate,clientArea.height-yCoordinate, clientArea.width/2+xCoordinate + lineWidth,clientArea.height-yCoordinate);
			break;
			default:
			break;
		}
		
		gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_GRAY));
		
		// With a 120 by 40 client area, the left page outline is 42 by 28 at 9,6 and the right one
		// starts at x 69.
		gc.drawRectangle(rectangleX,rectangleY,clientArea.width/2 - 2 * rectangleX,clientArea.height - 2 * rectangleY);
		gc.drawRectangle(clientArea.width/2 + rectangleX,rectangleY,clientArea.width/2 - 2 * rectangleX,clientArea.height - 2 * rectangleY);
		
		// Six two-pixel lines at y 10, 14 and so on up to 30; the first five end at x 46 and 106,
		// and the last ends sooner, at a quarter and three quarters of the width (30 and 90).
		int increase = 4;
		for(int i=0;i<6;i++){
			if(i<5){			
				gc.drawLine(rectangleX+5,rectangleY+increase,clientArea.width/2 - 2 * rectangleX+4,rectangleY+increase);
				gc.drawLine(rectangleX+5,rectangleY+increase+1,clientArea.width/2 - 2 * rectangleX+4,rectangleY+increase+1);			
				gc.drawLine(clientArea.width/2 + rectangleX+5,rectangleY+increase,clientArea.width - rectangleX-5,rectangleY+increase);
				gc.drawLine(clientArea.width/2 + rectangleX+5,rectangleY+increase+1,clientArea.width - rectangleX-5,rectangleY+increase+1);	
			}else{
				gc.drawLine(rectangleX+5,rectangleY+increase,clientArea.width/4,rectangleY+increase);
				gc.drawLine(rectangleX+5,rectangleY+increase+1,clientArea.width/4,rectangleY+increase+1);			
				gc.drawLine(clientArea.width/2 + rectangleX+5,rectangleY+increase,clientArea.width*3/4,rectangleY+increase);
				gc.drawLine(clientArea.width/2 + rectangleX+5,rectangleY+increase+1,clientArea.width*3/4,rectangleY+increase+1);
			}
			increase+=4;
		}		
		e.gc.drawImage(image,0,0);	
		image.dispose();
		gc.dispose();
	}
	/**
	 * Uses the same centered origin as DrawString and adds one pixel of width and two of height,
	 * so the box covers the text area.
	 */
	private void DrawRectangle(GC gc,Rectangle rectangle,int stringWidth,int stringHeight){
		int width = 0;
		int height = 0;
		int xCoordinate = 0;
		int yCoordinate = 0;
		width = rectangle.width;
		height = rectangle.height;
		xCoordinate=(width-stringWidth)/2;
		yCoordinate=(height-stringHeight)/2;
		gc.fillRectangle(xCoordinate,yCoordinate,stringWidth+1,stringHeight+2);
	}

	/**
	 * Centers the text: in a 120 by 40 area, a text 80 wide and 27 high starts at 20,6.
	 */
	private void DrawString(GC gc,String paintString,Rectangle rectangle,int stringWidth,int stringHeight){
		int width = 0;
		int height = 0;
		int xCoordinate = 0;
		int yCoordinate = 0;	
		width = rectangle.width;
		height = rectangle.height;		
		xCoordinate=(width-stringWidth)/2;
		yCoordinate=(height-stringHeight)/2;
		gc.drawText(paintString,xCoordinate,yCoordinate);	
	}

	/**
	 * Draws a two-pixel line at half the text height; in the 80 by 27 example it lies at y 19 and
	 * 20, from x 20 to 100.
	 */
	private void DrawMiddleline(GC gc,Rectangle rectangle,int stringWidth,int stringHeight){
		int width = 0;
		int height = 0;
		int xCoordinate = 0;
		int yCoordinate = 0;
		width = rectangle.width;
		height = rectangle.height;
		xCoordinate=(width-stringWidth)/2;
		yCoordinate=(height-stringHeight)/2;
		gc.drawLine(xCoordinate,stringHeight/2+yCoordinate,xCoordinate+stringWidth,stringHeight/2+yCoordinate);
		gc.drawLine(xCoordinate,stringHeight/2+yCoordinate+1,xCoordinate+stringWidth,stringHeight/2+yCoordinate+1);
	}

	/**
	 * The underline's y comes from the text height alone, not the centered offset: for a text
	 * height of 27 it is drawn at y 30 and 31.
	 */
	private void DrawUderlined(GC gc,Rectangle rectangle,int stringWidth,int stringHeight){
		int width = 0;
		int height = 0;
		int xCoordinate = 0;
		int yCoordinate = 0;
		width = rectangle.width;
		height = rectangle.height;
		xCoordinate=(width-stringWidth)/2;
		yCoordinate=(height-stringHeight)/2;
		gc.drawLine(xCoordinate,stringHeight+3,xCoordinate+stringWidth,stringHeight+3);
		gc.drawLine(xCoordinate,stringHeight+4,xCoordinate+stringWidth,stringHeight+4);				
	}
	/**
	 * Two one-pixel lines at text height plus 3 and plus 5, with a one-pixel gap between them.
	 */
	private void DrawdoubleUderlined(GC gc,Rectangle rectangle,int stringWidth,int stringHeight){
		int width = 0;
		int height = 0;
		int xCoordinate = 0;
		int yCoordinate = 0;
		width = rectangle.width;
		height = rectangle.height;
		xCoordinate=(width-stringWidth)/2;
		yCoordinate=(height-stringHeight)/2;
		gc.drawLine(xCoordinate,stringHeight+3,xCoordinate+stringWidth,stringHeight+3);
		gc.drawLine(xCoordinate,stringHeight+5,xCoordinate+stringWidth,stringHeight+5);				
	}
	private void Drawline(GC gc,Rectangle rectangle,int stringWidth,int stringHeight){
		int width = 0;
		int height = 0;
		int xCoordinate = 0;
		int yCoordinate = 0;
		width = rectangle.width;
		height = rectangle.height;
		xCoordinate=(width-stringWidth)/2;
		yCoordinate=(height-stringHeight)/2;
		gc.drawLine(0,stringHeight,xCoordinate,stringHeight);
		gc.drawLine(xCoordinate+stringWidth,stringHeight,width,stringHeight);
	}			

	/**
	 * Sums the advance width of each character in the GC's current font, so the caller must set
	 * the font first; an empty string gives 0.
	 */
	private int getStringWidth(GC gc,String string){
		int stringWidth=0;
		for(int i=0;i<string.length();i++){
			char ch=string.charAt(i);
			int width = gc.getAdvanceWidth(ch);
			stringWidth = stringWidth + width;
		}
		return stringWidth+0;
	}

	private int getStringHeight(String string){
		int maxheight =0;
		int stringHeight=0;
		FontData[] fontData = font.getFontData();
		for(int i = 0; i < fontData.length; i++){
			maxheight = fontData[i].getHeight();
			if(maxheight > stringHeight)
				stringHeight = maxheight;
		}
		return maxheight;
	}
	
	/**
	 * Each call creates a new Font, and the caller must dispose it.
	 */
	private Font paintFont(Display display,String string,int size,int style){
		return new Font(display,new FontData(string,size,style));
	}
	/**
	 * Only resets the widgets and repaints the previews: insertions to index 4 (double underline),
	 * deletions to 3 (strikethrough), formatting to 1 (bold), mark to 1 (left margin), and the
	 * three text colors to the -1 by-author entry. Nothing is stored until performOk finds these
	 * differ from the loaded options.
	 */
	@Override
	protected void performDefaults(){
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
	
	/**
	 * Opens the workbench help system's general help window, without a context for this page.
	 */
	public void performHelp()
    {

            PlatformUI.getWorkbench().getHelpSystem().displayHelp();

    }
}
