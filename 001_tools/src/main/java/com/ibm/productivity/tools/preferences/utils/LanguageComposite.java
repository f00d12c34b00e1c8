/*
 * A read-only drop-down picker of language entries. A CLabel shows the chosen entry with a marker
 * image, and an arrow button opens a borderless popup Shell holding a LanguagePicker, which is a
 * scrolled list with one CLabel per entry. A single Listener built in the constructor routes
 * events from the popup, the label, the arrow and the composite itself to popupEvent, textEvent,
 * arrowEvent and comboEvent. Entries come from setItems, and the list's labels are built lazily,
 * guarded by flag, the first time the composite gains focus or drops down. The picker keeps a
 * highlighted index (colorIndex) and a committed one (currentIndex); committing updates the label
 * through resetText and reports the new index, with the name from setName, to the
 * IndexChangeListener.
 */
package com.ibm.productivity.tools.preferences.utils;

import com.ibm.productivity.tools.core.internal.core.util.EnvironmentAdvisor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.Accessible;
import org.eclipse.swt.accessibility.AccessibleControlEvent;
import org.eclipse.swt.accessibility.AccessibleControlListener;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.accessibility.AccessibleListener;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;

/**
 * Composite whose only visible parts are the label, the arrow and the separate popup shell.
 */
public final class LanguageComposite extends Composite {
	private CLabel text;
	private LanguagePicker cp;
	private Shell popup;
	private Button arrow;
	/**
	 * True while focus is anywhere inside the label, arrow or list, so the composite's own FocusIn
	 * and FocusOut are sent once per entry and exit rather than once per inner control.
	 */
	private boolean hasFocus;
	private MouseAdapter adapter;
	private MouseTrackListener track;
	private MouseMoveListener move;
	private String compName = null;
	private String strShortcutKey = null;
	/**
	 * Set by the popup's Deactivate when the pointer is over the arrow; the next arrow MouseUp
	 * clears it instead of reopening, so the click that closed the popup does not open it again.
	 */
	private boolean isArrowPopup = false;
	/**
	 * Same role as isArrowPopup, for clicks on the label.
	 */
	private boolean isTextPopup = false;
	/**
	 * Marks that Esc or Enter is closing the popup, so the following Deactivate skips the pointer
	 * check and leaves both popup flags false.
	 */
	private boolean isKeyEvent = false;
	/**
	 * True until the picker's listeners and labels are first built; resetLanguageComposite
	 * rebuilds only once it has turned false.
	 */
	private boolean flag = true;
	private int index;
	private String name;
	private IndexChangeListener indexChangeListener = null;
	
	/**
	 * Size of the two blank images below, so checked and unchecked rows carry an image of the same
	 * dimensions.
	 */
	private int imageWidth = 15;
	private int	imageHeight = 13;	
	/**
	 * Image for checked entries at rest; hoverImage replaces it when the row or label is
	 * highlighted or focused.
	 */
	private Image checkImage = ImageDescriptor.createFromFile(this
			.getClass(), "abc.jpg").createImage();
	private Image hoverImage = ImageDescriptor.createFromFile(this
			.getClass(), "abc1.jpg").createImage();
	/**
	 * Blank images used instead of checkImage and hoverImage for unchecked entries; hoverImagenull
	 * is filled with system color 26 in the constructor.
	 */
	private Image imagenull = new Image(null,imageWidth,imageHeight);
	private Image hoverImagenull = new Image(null,imageWidth,imageHeight);
	
	/**
	 * The stored name is passed to IndexChangeListener.changeIndex with every index change.
	 */
	public void setName(String aName)
	{
	    name=aName;
	}
	
	public int getIndex() {
		return index;
	}		
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	public LanguageComposite(Composite parent,int style) {
		this(parent, style, null);
	}
	
	/**
	 * The locale argument is accepted but not read by the code shown.
	 */
	public LanguageComposite(Composite parent,int style,Locale locale) {
		super(parent,style=checkStyle(style));
		
		// Fills the blank hover image with system color 26, the same color that highlighted rows
		// and the focused label get as background.
		GC gc = new GC(hoverImagenull);			
		Rectangle bounds = hoverImagenull.getBounds();
		gc.setBackground(Display.getDefault().getSystemColor(26));
		gc.fillRectangle(bounds);
		gc.dispose();
		
		int textStyle = SWT.SINGLE; 
		if ((style & SWT.READ_ONLY) != 0) {
			textStyle |= SWT.READ_ONLY;
		}
		if ((style & SWT.FLAT) != 0) {
			textStyle |= SWT.FLAT;
		}
		// Label that shows the current entry; its background switches between system colors 25 and
		// 26 as focus enters and leaves.
		text = new CLabel(this,SWT.LEFT | SWT.BORDER);		
		text.setBackground(Display.getDefault().getSystemColor(25));

		initText();
				
		// On hosts other than Windows the popup also gets SWT.ON_TOP.
		if (!EnvironmentAdvisor.isWindowsOS())
			popup = new Shell(getShell(), SWT.NO_TRIM | SWT.ON_TOP);
		else
			popup = new Shell(getShell(), SWT.NO_TRIM);

		int dateStyle = SWT.SINGLE;
		if ((style & SWT.FLAT) != 0) {
			dateStyle |= SWT.FLAT;
		}
		if ((style & SWT.RIGHT_TO_LEFT) != 0) {
			dateStyle |= SWT.RIGHT_TO_LEFT;
		}
		if ((style & SWT.LEFT_TO_RIGHT) != 0) {
			dateStyle |= SWT.LEFT_TO_RIGHT;
		}
            
		// The picker builds its scrolled list inside the popup shell.
		cp = new LanguagePicker(popup, text);
		int arrowStyle = SWT.ARROW | SWT.DOWN;
		if ((style & SWT.FLAT) != 0) {
			arrowStyle |= SWT.FLAT;
		}
		arrow = new Button(this, arrowStyle);
		// Dispatches by widget identity. Each source has exactly one handler, and events the
		// handler's switch does not name are dropped.
		Listener listener = new Listener() {
		    public void handleEvent(final Event event) {
		        if (popup == event.widget) {
                    popupEvent(event);
                    return;
                }
		        if (text == event.widget) {
                    textEvent(event);
                    return;
                }
		        if (cp.composite == event.widget) {
                    colorEvent(event);
                    return;
                }
		        if (arrow == event.widget) {
                    arrowEvent(event);
                    return;
                }
		        if (LanguageComposite.this == event.widget) {
                    comboEvent(event);
					return;
				}
			}
		};
		// Events on the composite itself: disposal, moves that must close the popup, resizes that
		// relayout the parts, and focus.
		int[] comboEvents = new int[]{
				SWT.Dispose,
				SWT.Move,
				SWT.Resize,
				SWT.FocusIn,
				SWT.FocusOut
		};		
		for (int i=0; i<comboEvents.length; i++) {
			addListener(comboEvents[i], listener);
		}
		// Popup events: painting the border, vetoed closes, and activation changes that open and
		// close the list.
		int[] popupEvents = new int[]{
				SWT.Close,
				SWT.Paint,
				SWT.Deactivate,
                SWT.Activate,
				SWT.FocusIn,
				SWT.FocusOut,
				SWT.MouseDown
		};		
		for (int i=0; i<popupEvents.length; i++) {
            popup.addListener(popupEvents[i], listener);
        }
		// Label events; most are re-sent as the composite's own events from textEvent.
		int[] textEvents = new int[]{
				SWT.KeyDown,
				SWT.KeyUp,
				SWT.Modify,
				SWT.MouseDown,
				SWT.MouseUp,
				SWT.Traverse,
                SWT.FocusIn,
                SWT.FocusOut
		};		
		for (int i=0; i<textEvents.length; i++) {
			text.addListener(textEvents[i], listener);
		}		
		int[] dateEvents = new int[]{
				SWT.MouseUp,				
				SWT.Selection,
				SWT.Traverse,
				SWT.KeyDown,
				SWT.KeyUp,
                SWT.FocusIn,
                SWT.FocusOut
		};		
		for (int i=0; i<comboEvents.length; i++) {
			cp.composite.addListener(dateEvents[i], listener);
		}   
		// arrowEvent acts only on MouseUp, FocusIn and FocusOut; the other registered types reach
		// its switch and do nothing.
		int[] arrowEvents = new int[]{
				SWT.Selection,
				SWT.FocusIn,
				SWT.FocusOut,
				SWT.MouseUp,
				SWT.MouseDown
		};		
		for (int i=0; i<arrowEvents.length; i++) {
			arrow.addListener(arrowEvents[i], listener);
		}
	}

	/**
	 * Keeps only BORDER, READ_ONLY, FLAT and the two direction bits. For example, SWT.BORDER |
	 * SWT.V_SCROLL becomes SWT.BORDER.
	 */
	static int checkStyle (int style) {
		int mask = SWT.BORDER | SWT.READ_ONLY | SWT.FLAT | SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT;
		return style & mask;
	}	
	
	/**
	 * The listener goes straight onto the label. SWT calls listeners in the order they were added,
	 * so it runs after the dispatch listener has handled the same KeyDown.
	 */
	public void addTabKeyListener(Listener listner) {
	    text.addListener(SWT.KeyDown, listner);
	}
	
	/**
	 * Mouse release on the arrow opens the list unless that click just closed it. Focus changes
	 * mirror textEvent, because focus can land on the arrow as well as on the label.
	 */
	void arrowEvent(Event event) {
		switch (event.type) {
		case SWT.MouseUp:
			if (!isArrowPopup) {
				text.forceFocus();
				dropDown(true);
			} else {
				isArrowPopup = false;
			}
			break;
		case SWT.FocusIn:{
				text.setBackground(Display.getDefault().getSystemColor(26));
				
				// Swaps the resting image for its highlighted counterpart: checkImage becomes
				// hoverImage, and anything else becomes the blank hover image.
				if( text.getImage() == checkImage )
					text.setImage(hoverImage);
				else
					text.setImage(hoverImagenull);
					
				// Focus moving between the label and the arrow has already been reported once, so
				// no second FocusIn is sent.
				if (hasFocus)
					return;
				hasFocus = true;
	
				Event e = new Event();
				e.time = event.time;
				notifyListeners (SWT.FocusIn, e);
			}
			break;
		case SWT.FocusOut: {
				text.setBackground(Display.getDefault().getSystemColor(25));
				if( text.getImage() == hoverImage )
					text.setImage(checkImage);
				else
					text.setImage(imagenull);
				
				// While the list is shown, focus is sent to it and no FocusOut is reported.
				if (isDropped()) {
					cp.composite.setFocus();
					return;
				}
	
				// Deferred check, because the new focus owner is known only after the current
				// focus change finishes; FocusOut is sent only if focus left the label, arrow and
				// list.
				Runnable runnable = new Runnable() {
					public void run() {
						if (isDisposed())
							return;
						Control focusControl = getDisplay().getFocusControl();
						if (focusControl == arrow
								|| focusControl == cp.composite
								|| focusControl == text) {
							return;
						}
						hasFocus = false;
						Event e = new Event();
						notifyListeners(SWT.FocusOut, e);
					}
				};
				event.display.asyncExec(runnable);
			}
			break;
		}
	}
	
	/**
	 * Dispose releases the popup and the four images this class created, then nulls the parts,
	 * which setBackground, setForeground and setEnabled check before use. FocusIn builds the list
	 * on first use and passes focus to the label. Move closes the popup, whose position was
	 * computed from the old bounds, and Resize lays out the parts again.
	 */
	void comboEvent (Event event) {
		switch (event.type) {
		case SWT.Dispose:    
			if (popup != null && !popup.isDisposed()) {    
				popup.dispose();   
			}   
			checkImage.dispose();
			hoverImage.dispose();
			imagenull.dispose();
			hoverImagenull.dispose();
			popup = null;  
			text = null;    
			cp = null;   
			arrow = null;   
			break; 
		case SWT.FocusIn:    
			if (flag) {	   
				cp.initListener();	 			    
				cp.initColorCombo(cp.getComposite());	 			    
				flag = false;  
			}  
			   
			text.forceFocus();  
			break;
		case SWT.Move:    
			dropDown(false);
            break;  
        case SWT.Resize:  
        	internalLayout();
            break;  
		}  
	}  
	private void setTextState() {
		
	}

	/**
	 * Height is the larger of hHint and the taller of label and arrow plus both borders. Width is
	 * the largest of wHint, label plus arrow plus borders, and list width plus 2. For example, a
	 * 100x20 label, 16x18 arrow, border 1, 230-wide list and default hints give (232, 22).
	 */
	public Point computeSize (int wHint, int hHint, boolean changed) {
		checkWidget();
		int width = 0, height = 0;   
		Point textSize = text.computeSize(wHint, SWT.DEFAULT, changed); 
		Point arrowSize = arrow.computeSize(SWT.DEFAULT, SWT.DEFAULT, changed);  
		Point dateSize = cp.composite.computeSize(wHint, SWT.DEFAULT, changed);
		
		int borderWidth = getBorderWidth(); 
		height = Math.max(hHint, Math.max(textSize.y, arrowSize.y) + 2*borderWidth);	
		width = Math.max (wHint, Math.max(textSize.x + arrowSize.x + 2*borderWidth, dateSize.x + 2));   
		return new Point (width, height); 
	}
	
	/**
	 * Does nothing when already in the requested state. Closing goes through hideDropList, which
	 * reverts an uncommitted highlight, and then focuses the composite. Opening places the popup
	 * under the composite in display coordinates and flips it above when it would pass the bottom
	 * of the monitor's client area.
	 */
	void dropDown (boolean drop) {
		if (drop == isDropped()) return;					
		if (!drop) {
			cp.hideDropList();			
			forceFocus();	 			    
			return;
		}

		// The list must exist before its bounds are read below, so it is built here if focus did
		// not build it first.
		if (flag) {			   
			cp.initListener();			 			    
			cp.initColorCombo(cp.getComposite());			 			    
			flag = false;			  
		}
				
		Display display = getDisplay();  		

		Rectangle dateRect = cp.composite.getBounds();   		
		// Converts the composite's bounds from its parent's coordinates to display coordinates.
		Rectangle parentRect = display. map(getParent(), null, getBounds());
		Point comboSize = getSize();    		
		Rectangle displayRect = getMonitor().getClientArea();
		
		int width = Math.max (comboSize.x, dateRect.width + 2); 		
		int height = dateRect.height + 1;  		
		int x = parentRect.x;
		int y = parentRect.y + comboSize.y;
		
		// Example: composite at display y 700 and height 22, list height 200, client area from 0
		// to 768. Then y is 722 and 722 + 201 > 768, so y becomes 700 - 201 = 499.
		if (y + height > displayRect.y + displayRect.height) {
			y = parentRect.y - height;
		}
		
		popup.setBounds (x - 3, y, width + 1, height + 1);   		
		popup.setBackground (Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));			
		popup.setVisible(true); 		
		popup.setActive();	
	}
	
	/**
	 * Reports no children, so callers walking the tree do not see the inner label and arrow.
	 */
	public Control [] getChildren () {
		checkWidget ();
		return new Control[0];
	}
	
	/**
	 * Reports the label's enabled state; setEditable changes nothing.
	 */
	public boolean getEditable () {
		checkWidget();
		return text.getEnabled();
	}

	// The combo always reports itself as read-only.
	public int getStyle () {
		int style = super.getStyle();
		style &= ~SWT.READ_ONLY;
		style |= SWT.READ_ONLY;
		return style;
	}
	
	public String getText () {
		checkWidget();   	
		return text.getText();
	}

	public int getTextHeight () {
		checkWidget();
		return text.getBorderWidth();
	}

	public int getTextLimit () {
		checkWidget();
		return text.getAlignment();
	}
	 
	/**
	 * The popup's visibility is the only record of whether the list is open.
	 */
	boolean isDropped () {
		return popup.getVisible();
	}  
	
	/**
	 * Counts focus on the label, the arrow or the popup as focus on the composite.
	 */
	public boolean isFocusControl () {
		checkWidget();
		if (text.isFocusControl()|| arrow.isFocusControl()|| popup.isFocusControl()) {   
			return true;  
		}   
		return super.isFocusControl();  
	}   
		 
	/**
	 * Closes the popup first, since its position depends on the old bounds. The label fills the
	 * client area, and the arrow is raised above it and placed at its right edge. For a 200x22
	 * client area and a 16-wide arrow, the arrow lands at (183, 1), 16 wide and its computed
	 * height minus 2 tall.
	 */
	void internalLayout () {
		if (isDropped()) dropDown (false);
		Rectangle rect = getClientArea ();		
		int width = rect.width;	 		
		int height = rect.height;	 		
		Point arrowSize = arrow.computeSize(SWT.DEFAULT, height);	 
      	text.setBounds(0, 0, width, height);   
		arrow.moveAbove(text);
		arrow.setBounds(width - arrowSize.x - 1, 1, arrowSize.x, arrowSize.y - 2);
		Point size = getSize();
		// The scrolled list is made 20 pixels wider and 100 taller than the composite.
		cp.composite.setBounds(1, 1, (size.x)+20, (size.y)+100);
	}
	
	void colorEvent (Event event) {
		
	}
	
	/**
	 * Paint outlines the list. Close is vetoed and turned into a hide, so the same shell is
	 * reused. Deactivate records whether the pointer is on the arrow or the label and closes the
	 * list. Activate scrolls the highlighted row to the top and focuses the list.
	 */
	void popupEvent (Event event) {
        switch (event.type) {
        case SWT.Paint:
            // draw black rectangle around the language list
            Rectangle dateRect = cp.composite.getBounds();
            Color black = getDisplay().getSystemColor(SWT.COLOR_BLACK);
            event.gc.setForeground(black);
            event.gc.drawRectangle(0, 0, dateRect.width + 1, dateRect.height + 1);
            break;
        case SWT.Close:
            // Keeps the popup shell alive; only dropDown(false) hides it.
            event.doit = false;
            dropDown(false);
            break;
        case SWT.Deactivate:
            isArrowPopup = false;
            isTextPopup = false;
            
            // When the list was closed by a click, remember which part was clicked so its MouseUp
            // does not reopen the list; a key-driven close only clears isKeyEvent.
            if (!isKeyEvent) {
            	if(Display.getDefault().getCursorControl() == arrow) 
 				isArrowPopup = true;
            	if(Display.getDefault().getCursorControl() == text) 
 				isTextPopup = true;
            } else
                isKeyEvent = false;
            dropDown(false);
            break;        
        case SWT.Activate:
            cp.setSelColorTop();
            cp.composite.setFocus();
            break;
        }
    }

	/**
	 * Redraws the inner parts too, and the list only while the popup is visible.
	 */
	public void redraw (){
		super.redraw();
		arrow.redraw();
		text.redraw();
		if (popup.isVisible())
			cp.composite.redraw();
	} 
      
	/**
	 * Always passes true, so the area is redrawn in the children as well.
	 */
	public void redraw (int x, int y, int width, int height, boolean all){
        super.redraw(x, y, width, height, true);
    }
	
	/**
	 * Colors the label, the list and the arrow too; the null checks cover calls made before the
	 * constructor creates them or after Dispose nulls them.
	 */
	public void setBackground (Color color){
    super.setBackground(color);
    if (text != null) text.setBackground(color);
    if (cp != null) cp.composite.setBackground(color);
    if (arrow != null) arrow.setBackground (color);
	}
    
	public void setEditable (boolean editable)	{
		checkWidget (); 
	}		
	
	/**
	 * Hides any open popup. The label background uses system color 25 when enabled and 19 when
	 * disabled.
	 */
	public void setEnabled (boolean enabled){
        super.setEnabled (enabled);
        if (popup != null)
            popup.setVisible (false);
        if (text != null) {
            if (enabled) {
            	text.setBackground(Display.getDefault().getSystemColor(25)); 
            } else {
            	text.setBackground(Display.getDefault().getSystemColor(19));
            }
            text.setEnabled(enabled);
        }
        if (arrow != null)
            arrow.setEnabled (enabled);
    }   
   
	/**
	 * Name and shortcut are kept in fields that the listeners read on each query, so a later call
	 * updates the values. Each call adds another pair of listeners. The label reports itself as a
	 * combo box with no children, and its value is the label text.
	 */
	public void setAccessibleInfo(String name, String strkey){ 
		compName = name; 
		strShortcutKey = strkey;
		 
		Accessible accObject = text.getAccessible();
		accObject.addAccessibleListener(new AccessibleListener() {
			public void getDescription(AccessibleEvent arg0) {
			}
			public void getHelp(AccessibleEvent arg0) {
			}
			public void getKeyboardShortcut(AccessibleEvent arg0) {
				arg0.result = strShortcutKey;
			}
			public void getName(AccessibleEvent arg0) {
				arg0.result = compName;
			}
		});
		
		accObject.addAccessibleControlListener(new AccessibleControlListener() {
			public void getChild(AccessibleControlEvent arg0) {
			}
			public void getChildAtPoint(AccessibleControlEvent arg0) {
			}
			public void getChildCount(AccessibleControlEvent arg0) {
				arg0.detail = 0;
			}
			public void getChildren(AccessibleControlEvent arg0) {
			}
			public void getDefaultAction(AccessibleControlEvent arg0) {
			}
			public void getFocus(AccessibleControlEvent arg0) {
			}
			public void getLocation(AccessibleControlEvent arg0) {
			}
			public void getRole(AccessibleControlEvent arg0) {
				arg0.detail = ACC.ROLE_COMBOBOX;
			}
			public void getSelection(AccessibleControlEvent arg0) {
			}
			public void getState(AccessibleControlEvent arg0) {
			}
			public void getValue(AccessibleControlEvent arg0) {
				arg0.result = text.getText();
			}
		});
		
	}

	/**
	 * Lays the parts out again, since the label's preferred height can change with the font.
	 */
	public void setFont (Font font)	{
		super.setFont (font);
		text.setFont (font); 
		internalLayout ();  
	}        
	  
	public void setForeground (Color color)	{	
		super.setForeground(color);
		if (text != null) text.setForeground(color);
	}        
	public void setSelection (Point selection){     
		checkWidget ();     
		if (selection == null) SWT.error (SWT.ERROR_NULL_ARGUMENT);   
		text.setLocation (selection.x, selection.y);    
	}   
	/**
	 * Changes only the label text; the list highlight, the committed index and the
	 * IndexChangeListener are untouched.
	 */
	public void setText (String string) {    
		checkWidget (); 
		if (string == null) SWT.error (SWT.ERROR_NULL_ARGUMENT); 
		text.setText(string);   
	}    
	public void setTextLimit (int limit) {		
		checkWidget ();
	} 	
	/**
	 * Applied to the arrow and label too, since they cover the composite's whole area.
	 */
	public void setToolTipText (String string)	{ 	
		checkWidget();		
		super.setToolTipText(string);
		arrow.setToolTipText(string);
		text.setToolTipText(string);
	}
	  
	/**
	 * Hiding the composite also hides an open popup, which is a separate shell.
	 */
	public void setVisible (boolean visible) 	{ 
		super.setVisible(visible); 
		if (!visible) popup.setVisible(false);	
	}
	       
	/**
	 * Focus changes swap the label's background and image and report focus for the whole composite
	 * once. Modify, Traverse, KeyDown and KeyUp are re-sent as the composite's own events. Mouse
	 * release opens the list.
	 */
	void textEvent (final Event event) 	{ 
		switch (event.type) {
		case SWT.FocusIn:{
			text.setBackground(Display.getDefault().getSystemColor(26));
			if( text.getImage() == checkImage ) {
				text.setImage(hoverImage);
			} else
				text.setImage(hoverImagenull);
			
			if (hasFocus){
				return;
			}
			hasFocus = true;
			Event e = new Event();
			e.time = event.time;
			notifyListeners (SWT.FocusIn, e);
			break;
			}
		case SWT.FocusOut: {
			text.setBackground(Display.getDefault().getSystemColor(25)); 
			if( text.getImage() == hoverImage ) {
				text.setImage(checkImage);
			} else
				text.setImage(imagenull);
			
			if (isDropped()) {
				cp.composite.setFocus();
				return;			 }
			 
			Runnable runnable = new Runnable () {
				public void run () {
				if (isDisposed()) return;
				Control focusControl = getDisplay().getFocusControl();
				if (focusControl == arrow  || focusControl == cp.composite || focusControl == text) {    
					return;   }  
				hasFocus = false; 
				Event e = new Event();
				notifyListeners (SWT.FocusOut, e); 
				}
			}; 
			event.display.asyncExec (runnable);
			break;
		}
		case SWT.Modify: {
			Event e = new Event();
			e.time = event.time;
			notifyListeners(SWT.Modify, e);			
			break;
		}
		// Return and the arrow traversals are cancelled so those keys arrive as KeyDown. The
		// composite's listeners may change doit, and their answer is copied back to the label's
		// event.
		case SWT.Traverse: {
			switch (event.detail) {
			case SWT.TRAVERSE_RETURN:
			case SWT.TRAVERSE_ARROW_PREVIOUS:
			case SWT.TRAVERSE_ARROW_NEXT:
				event.doit = false;
				break;
			}
			Event e = new Event();
			e.time = event.time;
			e.detail = event.detail;
			e.doit = event.doit;
			e.keyCode = event.keyCode;
			notifyListeners(SWT.Traverse, e);
			event.doit = e.doit;
			break;
		}
		case SWT.KeyDown:{
			// Esc and Enter close the list and revert an uncommitted highlight; Enter then fires
			// DefaultSelection.
			if (event.character == SWT.ESC) {
				isKeyEvent = true;
				cp.hideDropList();
			}
			if (event.character == SWT.CR) {
				isKeyEvent = true;
				cp.hideDropList();
				Event e = new Event();
				e.time = event.time;
				e.stateMask = event.stateMask;
				notifyListeners(SWT.DefaultSelection, e);
			}			
			// A DefaultSelection listener may dispose the composite, so handling stops here if it
			// did.
			if (isDisposed())
				break;
			if ((event.keyCode == SWT.ARROW_DOWN) || (event.keyCode == SWT.ARROW_UP)) {
				// Alt+Up or Alt+Down toggles the list. Plain Up or Down moves the highlight
				// without opening the list and commits it at once, because selectUp and selectDown
				// with false call setSelection(true).
				if ((event.stateMask & SWT.ALT) != 0) {
					boolean dropped = isDropped();
					if (!dropped) setFocus();
					dropDown(!dropped);
					break;	  
				} else {	   
					if (event.keyCode == SWT.ARROW_UP){    
						cp.selectUp(false); 
					}else    
						cp.selectDown(false);    
					if (isDisposed()) break; 			 			    
				}			 			   
			}			 			   			 			    
			Event e = new Event();			 			    
			e.time = event.time;	
			e.character = event.character;	
			e.keyCode = event.keyCode;
			e.stateMask = event.stateMask;
			notifyListeners (SWT.KeyDown, e);
			break;   
		}
		case SWT.KeyUp: {
			Event e = new Event();			 			    
			e.time = event.time;	
			e.character = event.character;	
			e.keyCode = event.keyCode;
			e.stateMask = event.stateMask;
			notifyListeners (SWT.KeyUp, e);
			break;   
		}  
		// Only the first button opens the list. isTextPopup is set when this same click closed the
		// popup, and it is consumed here instead.
		case SWT.MouseUp: { if (event.button != 1) {  
			return;   }						
			boolean dropped = isDropped();	   
			if (!dropped) setFocus();	   
					 			    
			if(!isTextPopup)
				dropDown(true);
			else
				isTextPopup = false;
			break;   
		}
		}  
	}
    
    public CLabel getCLable(){
    	return text;
    }
    public Composite getPopupShell(){
    	return popup;
    }
    
    public LanguagePicker getPicker(){
    	return cp;
    }
    
    public List getLabelList(){
    	return cp.getLabelList();
    }
    
    /**
     * Attaches the listener only to list labels that exist now; before the first build the label
     * list is null and the count is 0.
     */
    public void addMouseListener(MouseAdapter listener){ 		
    	adapter = listener;
    	int num = cp.getLabelList() == null ? 0 : cp.getLabelList().size();
		for(int i = 0;i < num; i++)
			cp.getLabels(i).addMouseListener(listener);
    }
    /**
     * Needs the list to have been built, since the label list is null until initColorCombo runs;
     * the same holds for the methods below that read its size.
     */
    public void removeMouseListener(MouseListener listener){
    	int num = cp.getLabelList().size();
    	for (int i = 0; i < num; i++)
    		cp.getLabels(i).removeMouseListener(listener);
    }
    public CLabel getItem(int index){
    	return cp.getLabels(index);
    }
    public int getItemCount(){
    	return cp.getLabelList().size();
    }
    public List getItems(){
    	return cp.getLabelList();
    }
    
    /**
     * A false argument does nothing; true repaints the label and the popup shell.
     */
    public void setRedraw(boolean flag){
    	if(flag) {
    		text.redraw();
    		cp.getShell().redraw();
    	}
    }
    public void setSelection(int idx){
    	cp.setSelection(idx);
    }
    /**
     * Finds the first list label whose text equals the shown text, and returns 0 when none
     * matches. For example, entries A, B, A showing "A" give 0.
     */
    public int getSelectionIndex(){
    	int num = cp.getLabelList().size();
    	int idx = 0;
    	for (int i = 0;i < num; i++) {
    		if( text.getText().equals(cp.getLabels(i).getText()))
		    {
    			idx = i;
    			break;
		    }
    	}
    	
    	return idx;
    }
    
    /**
     * Disposes the labels but leaves them in the picker's list.
     */
    public void disposeColorPicker(){ 
    	int num = cp.getLabelList().size();
		for(int i = 0; i < num; i++){
			cp.getLabels(i).dispose();
		}
    }
    
    public void addMouseTrackListener(MouseTrackListener trackListener){
    	int num = cp.getLabelList().size();
		for(int i = 0;i < num; i++)
			cp.getLabels(i).addMouseTrackListener(trackListener);
    }
    public void removeMouseTrackListener(MouseTrackListener trackListener){
    	int num = cp.getLabelList().size();
    	for(int i = 0;i < num; i++)
    		cp.getLabels(i).removeMouseTrackListener(trackListener);
    }
    
    public void addMouseMoveListener(MouseMoveListener moveListener){
    	int num = cp.getLabelList().size();
		for(int i = 0;i < num; i++)
			cp.getLabels(i).addMouseMoveListener(moveListener);
    }
    public void removeMouseMoveListener(MouseMoveListener moveListener){
    	int num = cp.getLabelList().size();
    	for(int i= 0; i < num; i++)
    		cp.getLabels(i).removeMouseMoveListener(moveListener);

    }
    
    /**
     * Ignored when either array is null or the lengths differ. The picker keeps these same arrays
     * rather than copies. Labels already built keep their old text until reset rebuilds them.
     */
    public void setItems(String[] fonts, boolean[] bChecked) {
		if (fonts == null || bChecked == null) {
			return;
		}
		if (fonts.length != bChecked.length) {
			return;
		}
		cp.fonts = fonts;
		cp.bChecked = bChecked;
		cp.totalNumber = fonts.length;
	}
	
	public void initText(){
	}
    
	/**
	 * Rebuilds the list from the current entries, then clears the label.
	 */
	public void reset() {
        resetLanguageComposite();
        resetText(-1);
    }

	/**
	 * Rebuilds only after a first build; before that, the first focus or drop-down builds from the
	 * current entries anyway.
	 */
	public void resetLanguageComposite() {
	    if(!flag) {
	        cp.disposeColorPicker();
	        cp.initListener();	 			    
	        cp.initColorCombo(cp.getComposite());	 			    
	    }
	}
	
	public void setIndexChangeListener(IndexChangeListener listener) {
	    indexChangeListener = listener;
	}

    /**
     * An index of -1 clears the text and shows the blank image; any other index must be within the
     * entries. The image depends on the entry's checked state and on whether the label has focus.
     */
    public void resetText(int idx) {
		if (idx == -1) {
			text.setText("");
			text.setImage(imagenull);
			return;
		}
        text.setText(cp.fonts[idx]);
		if( cp.bChecked[idx] ) {
			if( text.isFocusControl() )
				text.setImage(hoverImage);
			else
				text.setImage(checkImage);
		}
		else {
			if( text.isFocusControl() )
				text.setImage(hoverImagenull);
			else
				text.setImage(imagenull);		
		} 
    }

    /**
     * Owns the scrolled list inside the popup: one CLabel per entry, carrying its index as data,
     * plus mouse and key listeners that move the highlight and commit choices back to the outer
     * label.
     */
    class LanguagePicker {   
		private CLabel text;
	    private Composite c1;
	    /**
	     * Null until initColorCombo runs.
	     */
	    private java.util.List labels = null;
	    private Shell cp; 
	    private String[] names;  
          
	    private MouseAdapter adapter;  
	    private MouseMoveListener move;  
	    private MouseTrackListener track;  
	    private KeyListener keyListener;  
	    public ScrolledComposite composite;  
	    /**
	     * Checked state per entry, parallel to fonts; both are set by setItems.
	     */
	    private boolean[] bChecked = null; 
	    private String[] fonts = null;
	    /**
	     * Index of the last committed choice; colorIndex is the highlighted row, which can run
	     * ahead of it while hovering or using arrow keys in the list.
	     */
	    private int currentIndex = 0;
	    private int colorIndex = -1;  
	    private int totalNumber = 0;  		
	    /**
	     * Height of one row: the list height divided by the entry count, used as the scroll step
	     * and to center a row when scrolling to it.
	     */
	    private int colorWidth = 0;
	    
	    /**
	     * c1 is the scrolled content, laid out as one column of labels.
	     */
	    public LanguagePicker(Shell cp,CLabel text) {     
	        this.text=text;	
	        this.cp=cp;      
			cp.setBackground(Display.getDefault().getSystemColor(25));            
			composite = new ScrolledComposite(cp, SWT.V_SCROLL); 
			ScrollBar scrollBar = composite.getVerticalBar(); 
			scrollBar.setIncrement(10); 
			composite.setBackground(Display.getDefault().getSystemColor(25));  
	        c1 = new Composite(composite, SWT.LINE_DASHDOT);  
	        c1.setBackground(Display.getDefault().getSystemColor(25)); 
	        composite.setContent(c1);
	        GridLayout layout = new GridLayout();  
	        layout.numColumns = 1;		
	        c1.setLayout(layout);	
	    } 
		
	    /**
	     * Callers pass the content composite c1, which also receives the key listener. Each label
	     * stores its index as data for the mouse listeners. Afterwards c1 is sized to its
	     * preferred size; for example, 10 entries 230 pixels tall in total give a row height of
	     * 23.
	     */
	    public void initColorCombo(Composite cp) {
			labels = new ArrayList();
			cp.addKeyListener(keyListener);
			for (int idx = 0; idx < totalNumber; idx++) { 
				CLabel label = new CLabel(cp, SWT.NONE);
				GridData gd = new GridData();
				gd.widthHint = 220;
				label.setLayoutData(gd);
				label.setText(fonts[idx]); 				
				label.setData( new Integer( idx ) ); 
				label.addMouseListener(adapter);  
				label.addMouseMoveListener(move);  
				label.addMouseTrackListener(track);
				GridData grid = new GridData(GridData.FILL_HORIZONTAL);
				label.setLayoutData(grid);
				labels.add(label);   
								  
				setItemState(idx);	
			}
 
			Point size = cp.computeSize(-1, -1);  
			cp.setSize(size.x, size.y);     
			if (totalNumber > 0)   {  
				colorWidth = size.y/totalNumber;
				composite.getVerticalBar().setIncrement(colorWidth);
			}  
	    } 
	        
	    private void drawFocusRect(CLabel label) {
	        Rectangle rect = label.getBounds();
	        label.toDisplay(rect.x, rect.y);
	        GC gc = new GC(Display.getDefault());
	        gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_CYAN));
	        gc.drawFocus(rect.x - 2, rect.y - 2, rect.width + 2, rect.height + 2);
	        gc.dispose();
	    }
	
	    /**
	     * A negative index clears both indices and the label. Otherwise the old and new
	     * highlighted rows are restyled, and the choice is committed and reported.
	     */
	    public void setSelection(int idx) {
	    	if( idx < 0 ){
	    		colorIndex = -1;
	    		currentIndex = -1;
	        	LanguageComposite.this.resetText(-1);
	    		return;
	    	}
	    	int lastColorIndex = colorIndex;
	        colorIndex = idx;
	        if(labels != null)        {
	        	if (lastColorIndex >= 0 && lastColorIndex < totalNumber)
	        		setItemState(lastColorIndex);
	            setItemState(colorIndex);
	        }
	        setSelection(true);  
	    }
	    
	    /**
	     * Always shows the highlighted entry in the label; it commits and notifies only when
	     * change is true.
	     */
	    private void setSelection(boolean change) {
	    	LanguageComposite.this.resetText(colorIndex);
	    	if (change) {
	    		currentIndex = colorIndex;
	    		selectionChanged(currentIndex);
	    	}
	    }
	    
	    public Composite getComposite(){ 
	        return c1;  
	    }  
	    
	    public Shell getShell(){   
	        return cp;  
	    }  
	    
	    /**
	     * Creates the listeners that initColorCombo attaches, so it must run first. Releasing the
	     * mouse on a row commits it and returns focus to the composite, which deactivates the
	     * popup. Moving the pointer only moves the highlight.
	     */
	    public void initListener(){
	        adapter = new MouseAdapter() {    		
	        	public void mouseUp(MouseEvent e) { 
	        		CLabel label = (CLabel)e.getSource();  
	              Integer idx = (Integer)label.getData();    			    
	              colorIndex = idx.intValue();
	              setSelection(true);  
	              LanguageComposite.this.forceFocus();    		
	          }      
	        }; 
	        
	        track = new MouseTrackListener() {         
	            public void mouseEnter(MouseEvent arg0) {              
	            }              
	            public void mouseExit(MouseEvent event) {    			    
	            }              
	            public void mouseHover(MouseEvent event) {    			    
	            }          
	        };     
	        
	        move = new MouseMoveListener() {              
	            public void mouseMove(MouseEvent event) {                  
	                int lastIndex = colorIndex;    			    
	                CLabel label = (CLabel) event.getSource();    			    
	                colorIndex = ((Integer) label.getData()).intValue();    			    
	                setItemState(colorIndex);    			    
	                // The previous row is restyled after colorIndex has changed, so it loses its
	                // highlight.
	                if (lastIndex >= 0 && lastIndex < totalNumber) {    			        
	                    setItemState(lastIndex);    			    
	                }    			    
	            }    		
	        };
	                
	        keyListener = new KeyListener() {              
	            public void keyPressed(KeyEvent event) {    			    
	                // Up and Down inside the list only move the highlight; Enter commits and Esc
	                // reverts.
	                if (event.keyCode == SWT.ARROW_UP) {    			        
	                    selectUp(true);    			    
	                }    			    
	                if (event.keyCode == SWT.ARROW_DOWN) {    			        
	                    selectDown(true);    			    
	                }    			    
	                if (event.keyCode == SWT.CR) {    			    	
	                	setSelection(true);
	                	// Set before hiding the shell so the resulting Deactivate does not treat
	                	// the pointer position as a click on the arrow or label.
	                	isKeyEvent = true;
	                    cp.setVisible(false);
	                    LanguageComposite.this.forceFocus();    			    
	                }    			    
	                if (event.keyCode == SWT.ESC) {    			    	
	                	isKeyEvent = true;
	                    hideDropList();    			    	
	    				LanguageComposite.this.forceFocus();    			    	
	                }    		
	            }              
	            
	            public void keyReleased(KeyEvent event) {    			    
	            }    		
	        };
	    }
	    
	    public CLabel getLabels(int i){
	    	return (CLabel)(labels.get(i));
	    }
	    
	    public java.util.List getLabelList(){
	    	return labels;
	    }
	    
	    /**
	     * Labels are disposed but stay in the list until initColorCombo replaces it.
	     */
	    public void disposeColorPicker(){
	    	c1.removeKeyListener(keyListener);
	    	int num = labels.size();
			for(int i = 0; i < num; i++){
				CLabel label = (CLabel)labels.get(i);
				label.removeMouseListener(adapter);
				label.removeMouseTrackListener(track);
				label.removeMouseMoveListener(move);
				label.dispose();
			}
	    }
	    
	    private void selectionChanged(int idx) {
			if (indexChangeListener != null)
				indexChangeListener.changeIndex(name, idx);
		}

	    /**
	     * Hides the popup. If the highlight differs from the committed index, the highlight is
	     * reset to the committed one, both rows are restyled, and the label and listener get the
	     * committed index again. For example, committed 2 and highlighted 5 leads to row 5 being
	     * cleared, row 2 highlighted, and 2 reported.
	     */
	    public void hideDropList() {
			LanguageComposite.this.popup.setVisible(false);
			if (totalNumber == 0) return;
			if (colorIndex != -1 && currentIndex != colorIndex) {
				int tmpIndex = colorIndex;
				colorIndex = currentIndex;
				setItemState(tmpIndex);
				if (currentIndex >= 0)
					setItemState(currentIndex);
				LanguageComposite.this.resetText(currentIndex);
				selectionChanged(currentIndex);
			}
	    }
	    
        /**
         * Stops at the last entry. With show false it scrolls the row near the top and commits.
         * With show true it scrolls only enough to keep the row's bottom plus 5 pixels visible: an
         * origin of 0, a view 100 high and a row at y 96 and 20 high give 121, so the origin
         * becomes 21.
         */
        public void selectDown(boolean show) {
            if (colorIndex < totalNumber - 1) {    			        
                colorIndex++;    			        
                if (labels != null) {    			            
                    if (colorIndex > 0)
                        setItemState(colorIndex - 1);    			            
                    setItemState(colorIndex);    			          
                    CLabel label = (CLabel) labels.get(colorIndex);    			            
                    if (!show) {    			                
                        int yLabel = label.getLocation().y        
                                + ((colorWidth - label.getBounds().height) / 2);                   
                        composite.setOrigin(0, yLabel); 			                         			                      			            
                    } else {                        
                    	int originy = composite.getOrigin().y;                       
                        int height = composite.getClientArea().height;    			                
                        int ylabel = label.getLocation().y + label.getBounds().height + 5 ;                            			                
                        if(ylabel > (originy + height)){                            			                	
                        	originy = ylabel - height;                            			                	
                        	composite.setOrigin(0, originy);       
                        }
                    }    			            
                }                   
                setSelection(!show);    			    
            }    		
        } 
        
        /**
         * Stops at the first entry. With show true it scrolls only when the row's top is above the
         * visible area; with show false it scrolls the row near the top and commits.
         */
        public void selectUp(boolean show) {
            if (colorIndex > 0) {    			        
                colorIndex--;    			        
                if (labels != null) {    			            
                    setItemState(colorIndex + 1);    			            
                    setItemState(colorIndex);    			          
                    CLabel label = (CLabel) labels.get(colorIndex);    			            
                    if (!show) {    			                
                        int yLabel = label.getLocation().y    			                		
                                + ((colorWidth - label.getBounds().height) / 2);                    
                        composite.setOrigin(0, yLabel);    			            
                    } else {   
                    	int originy = composite.getOrigin().y;                     
                        int yLabel = label.getLocation().y;                    
                        if(yLabel < originy)
                        	composite.setOrigin(0, yLabel);  			            
                    }    	 		            
                }                  
                setSelection(!show);    			    
            }    			    
        } 
        
        /**
         * Out-of-range highlights, such as -1, leave the scroll position unchanged.
         */
        private void setSelColorTop() {
            if (colorIndex < 0 || colorIndex > labels.size() - 1)    			        
                return;    			    
            CLabel label = (CLabel) labels.get(colorIndex);           	    			       
            int yLabel = label.getLocation().y    			    
                    + ((colorWidth - label.getBounds().height) / 2);          
            composite.setOrigin(0, yLabel);    		
        }        
	 
	    /**
	     * The highlighted row gets background 26 and the others 25; the image depends on both
	     * checked state and highlight.
	     */
	    private void setItemState(int index){
	    	boolean checked = bChecked[index];    			    
            boolean selected = colorIndex == index;    			    
            CLabel label = (CLabel) labels.get(index);    			    
            if (selected) {     
            	label.setBackground(Display.getDefault().getSystemColor(26));  
            } else {  
            	label.setBackground(Display.getDefault().getSystemColor(25));  
            }  
             
			if( checked ) {
				if( selected )
					label.setImage(hoverImage);		
				else  
					label.setImage(checkImage);
			}
			else {
				if( selected ) {  
					label.setImage(hoverImagenull);
				}
				else  
					label.setImage(imagenull);	
			} 
	    }    
	    
	}
}
