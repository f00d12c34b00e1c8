/*
 * Implements a drop-down color chooser made of a CLabel that shows the chosen swatch and name, a
 * down-arrow button, and a borderless popup Shell whose scrolling list of swatch rows is built and
 * managed by the inner ColorPicker. One Listener routes events from the composite, popup, label,
 * list and arrow to comboEvent, popupEvent, textEvent, colorEvent and arrowEvent, which open and
 * close the popup through dropDown and re-send focus, key, modify and traverse events as events of
 * the composite itself. Rows are built lazily, guarded by flag, the first time focus, a drop-down
 * or a label-list call needs them. Up to two optional default colors occupy the first rows ahead
 * of the shared SODCColorTable entries, so row and table indexes differ by zero, one or two. A
 * listener on SODCColorTable keeps rows in step with table changes, and selection changes reach an
 * IndexChangeListener as table indexes.
 */
package com.ibm.productivity.tools.preferences.utils;

import com.ibm.productivity.tools.core.internal.core.util.EnvironmentAdvisor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.Accessible;
import org.eclipse.swt.accessibility.AccessibleControlEvent;
import org.eclipse.swt.accessibility.AccessibleControlListener;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.accessibility.AccessibleListener;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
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
 * Extends Composite directly and builds its own label, arrow and popup; getChildren hides them, so
 * callers iterating children see none.
 */
public final class ColorComposite extends Composite {

    /**
     * The visible field: shows the selected row's swatch (textImage) and name, and receives the
     * key, mouse and traverse events that textEvent handles.
     */
    private CLabel text;
    /**
     * Owns the row list inside popup; created in the constructor and set to null when the
     * composite is disposed.
     */
    private ColorPicker cp;
    /**
     * Separate shell parented to the top-level shell; its visibility is the drop-down state that
     * isDropped reads.
     */
    private Shell popup;
    private Button arrow;
    /**
     * Set when the label or arrow first gains focus so the composite's own FocusIn is sent once;
     * cleared only by the deferred FocusOut check.
     */
    private boolean hasFocus;
    /**
     * Holds the last listener given to addMouseListener; the rows' own click handling uses the
     * inner class's field of the same name.
     */
    private MouseAdapter adapter;
    private MouseTrackListener track;
    private MouseMoveListener move;
    /**
     * Name and shortcut returned to accessibility clients by the listener added in
     * setAccessibleInfo; read at query time, so later calls change what is reported.
     */
    private String compName=null;
    private String strShortcutKey=null;
    /**
     * Optional default shown as the first row; when set, table index i appears at row i + 1.
     */
    private String defaultColorName=null;
    private Long defaultColor=null;
	/**
	 * Second optional default; when both are set it is row 0 and defaultColor is row 1, so table
	 * index i appears at row i + 2.
	 */
	private String defaultColorName1=null;
	private Long defaultColor1=null;
	/**
	 * Set on Deactivate when the pointer is over the arrow, so the MouseUp that caused the
	 * deactivation closes the list instead of reopening it.
	 */
	private boolean isArrowPopup = false;
	/**
	 * Same as isArrowPopup, for a click on the label.
	 */
	private boolean isTextPopup = false;
	/**
	 * Set by Esc and Enter handling so the next Deactivate skips the pointer check once and then
	 * clears it.
	 */
	private boolean isKeyEvent = false;
	private int index;
	/**
	 * Sent as the first argument of every IndexChangeListener.changeIndex call made by
	 * selectionChanged.
	 */
	private String  name;
	/**
	 * While null, selection changes are not reported.
	 */
	private IndexChangeListener indexChangeListener = null;
	/**
	 * Swatch image currently on the label; each replacement disposes the previous one, and a
	 * dispose listener on the label disposes the last one.
	 */
	private Image textImage = null;
	
	/**
	 * The name identifies this combo in IndexChangeListener callbacks.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
	/**
	 * True until rows and their listeners are built; comboEvent FocusIn, dropDown and
	 * ColorPicker.getLabelList build them and clear it, and resetColorComposite rebuilds only once
	 * it is false.
	 */
	private boolean flag = true;


/**
 * Delegates with a null locale.
 */
public ColorComposite(Composite parent, int style) {
	this(parent, style, null);
}

public ColorComposite(Composite parent, int style, Locale locale) {
	super(parent, style = checkStyle(style));
	
	int textStyle = SWT.SINGLE;
	if ((style & SWT.READ_ONLY) != 0) textStyle |= SWT.READ_ONLY;
	if ((style & SWT.FLAT) != 0) textStyle |= SWT.FLAT;
	// The field is a CLabel, so the value can only come from the list, never be typed; it starts
	// with the list background color.
	text = new CLabel(this, SWT.LEFT | SWT.BORDER);
	text.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
	// Runs before popup and cp exist because it only needs the label and the color table.
	initText();
	// Off Windows the popup also gets ON_TOP; on Windows only NO_TRIM is used.
	if (!EnvironmentAdvisor.isWindowsOS()) {
		popup = new Shell (this.getShell(), SWT.NO_TRIM | SWT.ON_TOP);
	} else {
		popup = new Shell (this.getShell(), SWT.NO_TRIM);
	}

	int dateStyle = SWT.SINGLE;
	if ((style & SWT.FLAT) != 0) dateStyle |= SWT.FLAT;
	if ((style & SWT.RIGHT_TO_LEFT) != 0) dateStyle |= SWT.RIGHT_TO_LEFT;
	if ((style & SWT.LEFT_TO_RIGHT) != 0) dateStyle |= SWT.LEFT_TO_RIGHT;
	
	// The picker builds its scrolled list inside popup and writes selections straight into the
	// label.
	cp = new ColorPicker(popup, text);

	int arrowStyle = SWT.ARROW | SWT.DOWN;
	if ((style & SWT.FLAT) != 0) arrowStyle |= SWT.FLAT;
	arrow = new Button (this, arrowStyle);
	// Dispatches by source widget; each branch returns, so an event reaches exactly one handler.
	Listener listener = new Listener() {
		public void handleEvent(Event event) {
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
			if (ColorComposite.this == event.widget) {
				comboEvent(event);
				return;
			}
		}
	};
	// Dispose tears down, Move closes the popup, Resize lays out, and FocusIn builds rows lazily
	// and hands focus to the label.
	int[] comboEvents = new int[]{SWT.Dispose, SWT.Move, SWT.Resize, SWT.FocusIn, SWT.FocusOut};
	for (int i = 0; i < comboEvents.length; i++) {
		addListener(comboEvents[i], listener);
	}

	// Paint frames the list, Deactivate and Close hide it, and Activate scrolls to and focuses the
	// highlighted row.
	int[] popupEvents = new int[]{SWT.Close, SWT.Paint, SWT.Deactivate, SWT.Activate, SWT.FocusIn, SWT.FocusOut, SWT.MouseDown};
	for (int i = 0; i < popupEvents.length; i++) {
		popup.addListener(popupEvents[i], listener);    	
	}

	// Label events drive opening by mouse, keyboard browsing and the re-sent composite events.
	int[] textEvents = new int[]{SWT.KeyDown, SWT.KeyUp, SWT.Modify, SWT.MouseDown, SWT.MouseUp, SWT.Traverse, SWT.FocusIn, SWT.FocusOut};
	for (int i = 0; i < textEvents.length; i++) {
		text.addListener(textEvents[i], listener);
	}

	int[] dateEvents = new int[]{SWT.MouseUp, SWT.Selection, SWT.Traverse, SWT.KeyDown, SWT.KeyUp, SWT.FocusIn, SWT.FocusOut};
	for (int i = 0; i < comboEvents.length; i++) {
		cp.composite.addListener(dateEvents[i], listener);
	}

	// Arrow events: focus mirrors the label's, MouseUp opens the list.
	int[] arrowEvents = new int[]{SWT.Selection, SWT.FocusIn, SWT.FocusOut, SWT.MouseUp, SWT.MouseDown};
	for (int i = 0; i < arrowEvents.length; i++) {
		arrow.addListener(arrowEvents[i], listener);
	}

	// Keeps the rows in step with the shared table: type 1 calls addColor, 2 removeColor and 3
	// modifyColor, after shifting the table index past the default rows. Example: with both
	// defaults set, table index 4 becomes row 6.
	SODCColorTable.getColorTable().addColorListener(new SODCColorTable.ColorChangeListener() {
		public void handleEvent(SODCColorTable.ColorEvent changeEvent) {
			int type = changeEvent.getType();
			int index = changeEvent.getColorIndex();
			int idx;
			if( ColorComposite.this.defaultColor != null) {
				idx = index + 1;
			} else
				idx = index;
			
			if (ColorComposite.this.defaultColor1 != null) idx = idx + 1;
			switch (type) {
			case 1:
				if (cp != null) {
					// addColor appends rows up to the table's current size, so the event index is
					// not needed here.
					cp.addColor(cp.getComposite());
				}
				break;
			case 2:
				if (cp != null) {
					cp.removeColor(cp.getComposite(), idx);
				}
				break;
			case 3:
				if (cp != null) {
					cp.modifyColor(idx);
					// The label is redrawn only when the changed row is the committed selection.
					if (idx == cp.currentSelection) {
						resetClabel(idx);
					}
				}
				break;
			}
		}
	});
	
}

/**
 * Keeps READ_ONLY, BORDER, FLAT and both direction bits and drops the rest; e.g. SWT.BORDER |
 * SWT.V_SCROLL becomes SWT.BORDER.
 */
static int checkStyle(int style) {
	int mask = SWT.READ_ONLY | SWT.BORDER | SWT.FLAT | SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT;
	return style & mask;
}


/**
 * The listener runs on the label's raw KeyDown events after textEvent, which was registered first
 * in the constructor.
 */
public void addTabKeyListener(Listener listner){
	this.text.addListener(SWT.KeyDown,listner);
}

/**
 * Focus on the arrow is shown on the label, and both share hasFocus, so label and arrow act as one
 * focusable control.
 */
void arrowEvent(Event event) {
	switch (event.type) {
		case SWT.FocusIn: {
			text.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION));
			text.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));
			
			// The highlight updates on every FocusIn, but the composite's FocusIn is sent only on
			// the first gain; moving between label and arrow sends none.
			if (hasFocus) return;
			hasFocus = true;
			Event e = new Event();
			e.time = event.time;
			notifyListeners(SWT.FocusIn, e);
			break;
		}
		case SWT.FocusOut:{
			text.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
			text.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
	
			// While the popup is open, focus is pushed into the list and no FocusOut is reported.
			if (isDropped()) {
				cp.composite.setFocus();
				return;
			}
			
			// Deferred so the new focus owner is known; if focus moved to the arrow, list or
			// label, the composite still counts as focused and nothing is sent.
			event.display.asyncExec(new Runnable() {
				public void run() {
					// The composite may be disposed before the queued runnable runs.
					if (isDisposed()) return;
					Control focusControl = getDisplay().getFocusControl();
					if (focusControl == arrow || focusControl == cp.composite || focusControl == text) {
						return;
					}
					hasFocus = false;
					Event e = new Event();
					notifyListeners(SWT.FocusOut, e);
				}
			});
			break;
		}
		case SWT.MouseUp:{
			// A MouseUp right after the popup closed over this arrow only clears the flag, so one
			// click closes rather than reopens the list.
			if (!isArrowPopup){
				text.forceFocus();
				dropDown(true);
			} else{
				isArrowPopup = false;
				return;
			}
			break;
		}	
	}
}
/**
 * Handles events on the composite itself.
 */
void comboEvent(Event event) {
	switch (event.type) {
		case SWT.Move:{
			// The popup's position is computed only when it opens, so moving the combo closes it.
			dropDown(false);
			break;
		}
		case SWT.Resize:{
			internalLayout();
			break;
		}
		// The popup is a separate shell and is not disposed with this composite, so it is disposed
		// here; fields are then nulled, which is why the setters below check for null.
		case SWT.Dispose:{
			if (popup != null && !popup.isDisposed()) {
				popup.dispose();
			}
			popup = null;
			text = null;
			cp = null;
			arrow = null;
			break;
		}
		case SWT.FocusIn:{
			// Same lazy build as in dropDown, so keyboard focus alone makes the rows available.
			if (flag){
				cp.initListener();
				setItems();
				flag = false;
			}
			// Focus goes to the label so key events reach textEvent.
			text.forceFocus();
			break;
		}
	}
}

@Override
public Point computeSize(int wHint, int hHint, boolean changed) {
	checkWidget();
	int width = 0, height = 0;
	Point textSize = text.computeSize(wHint, SWT.DEFAULT, changed);
	Point arrowSize = arrow.computeSize(SWT.DEFAULT, SWT.DEFAULT, changed);
	Point dateSize = cp.composite.computeSize(wHint, SWT.DEFAULT, changed);
	int borderWidth = getBorderWidth();
	
	height = Math.max(hHint, Math.max(textSize.y, arrowSize.y) + 2 * borderWidth);
	width = Math.max(wHint, Math.max(textSize.x + arrowSize.x + 2 * borderWidth, dateSize.x + 2));
	return new Point(width, height);
}

/**
 * Opens or closes the popup; a request for the current state returns at once.
 */
void dropDown (boolean drop) {
	if (drop == isDropped())  {
		return;
	}

	// Closing goes through hideColorList, which rolls an uncommitted highlight back to the
	// committed row, then focus returns to the composite.
	if (!drop) {
		cp.hideColorList();
		forceFocus();
		return;
	}
	// Labels and listeners are built lazily on the first drop-down, focus-in or item call.
	// initListener must run first, because initColorCombo attaches adapter, move, track and
	// keyListener to every label it creates.
	if (flag){
		cp.initListener();
		setItems();
		flag = false;
	}
	Display display = getDisplay();
	// The popup is sized from the list bounds set in internalLayout, at least as wide as the
	// combo, and placed just below it.
	Rectangle dateRect = cp.composite.getBounds();
	// Maps the combo's bounds from parent coordinates to display coordinates.
	Rectangle parentRect = display.map(getParent(), null, getBounds());
	Point comboSize = getSize();
	Rectangle displayRect = getMonitor().getClientArea();
	int width = Math.max(comboSize.x, dateRect.width + 2);
	int height = dateRect.height + 2;
	int x = parentRect.x;
	int y = parentRect.y + comboSize.y;
	// Flips above the combo when it would pass the monitor bottom. Example: combo at y = 700, 24
	// high, list 300 (popup 302), monitor bottom 900: 724 + 302 > 900, so y = 700 - 302 = 398.
	if (y + height > displayRect.y + displayRect.height) y = parentRect.y - height;
	popup.setBounds(x -3, y, width + 1, height + 1);
	popup.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
	popup.setVisible(true);
	// Activating the shell fires Activate, which popupEvent answers by highlighting and scrolling
	// to colorSelection and focusing the list.
	popup.setActive();
	
}

public Control[] getChildren () {
	checkWidget();
	return new Control[0];
}


/**
 * Reports whether the label is enabled.
 */
public boolean getEditable () {
	checkWidget();
	return text.getEnabled();
}

@Override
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

boolean isDropped () {
	return popup.getVisible();
}

@Override
public boolean isFocusControl () {
	checkWidget();
	if (text.isFocusControl () || arrow.isFocusControl () || popup.isFocusControl ()) {
		return true;
	}
	return super.isFocusControl ();
}

/**
 * Closes the popup first because its position was computed for the old size.
 */
void internalLayout () {
	if (isDropped()) dropDown(false);
	Rectangle rect = getClientArea();
	int width = rect.width, height = rect.height;

	Point arrowSize = arrow.computeSize(SWT.DEFAULT, height);
	// The label fills the client area and the arrow sits over its right edge, one pixel in from
	// the top and right.
	text.setBounds(0, 0, width, height);
	// Raises the arrow in z-order so the label, which covers the whole area, does not hide it.
	arrow.moveAbove(text);
	arrow.setBounds(width  - arrowSize.x -1, 1, arrowSize.x, arrowSize.y - 2);
	
	Point size = getSize();
	// The list viewport is sized from the combo, 20 wider and 100 taller; e.g. a 150x24 combo
	// gives a 170x124 list that dropDown frames in a 172-pixel-wide popup.
	cp.composite.setBounds(1, 1, size.x + 20, size.y + 100);
	
}
/**
 * Events from the scrolled list are accepted here without any action.
 */
void colorEvent(Event event) {
	switch (event.type) {
		default:
		break;
	}
}

void popupEvent (Event event) {
	switch (event.type) {
		case SWT.Paint:
			// draw a rectangle around the popup composite to look like a window.
			Rectangle dateRect = cp.composite.getBounds();
			Color black = getDisplay().getSystemColor (SWT.COLOR_BLACK);
			event.gc.setForeground(black);
			event.gc.drawRectangle(0, 0, dateRect.width + 1, dateRect.height + 1);
			break;
		// Clicking outside closes the list; if the pointer is over the arrow or label, a flag
		// makes that control's MouseUp close instead of reopen. After Esc or Enter, isKeyEvent
		// skips the pointer check once.
		case SWT.Deactivate:{
			isArrowPopup = false;
			isTextPopup = false;
			if (!isKeyEvent){
				if (Display.getDefault().getCursorControl() == arrow){
					isArrowPopup = true;
				}
				if (Display.getDefault().getCursorControl() == text){
					isTextPopup = true;
				}
			} else{
				isKeyEvent = false;
			}
			dropDown(false);
			break;
		}
		case SWT.Close: {
			// The close is vetoed and the shell only hidden, so the same popup is reused on the
			// next drop-down.
			event.doit = false;
			dropDown(false);
			break;
		}
		case SWT.Activate: {	
			cp.setSelColorTop();
			cp.composite.setFocus();
			break;
		}
		default:
		break;
	}
}

@Override
public void redraw() {
	super.redraw();
	arrow.redraw();
	text.redraw();
	if (popup.isVisible()) {
		cp.composite.redraw();
	}
}

@Override
public void redraw(int x, int y, int width, int height, boolean all) {
	super.redraw(x, y, width, height, true);
}
@Override
public void setBackground (Color color) {
	super.setBackground(color);
	if (text != null) text.setBackground(color);
	if (cp != null) cp.composite.setBackground(color);
	if (arrow != null) arrow.setBackground(color);
}


public void setEditable (boolean editable) {
	checkWidget();
}

@Override
public void setEnabled (boolean enabled) {
	super.setEnabled(enabled);
	if (popup != null) popup.setVisible(false);
	if (text != null) text.setEnabled(enabled);
	if (arrow != null) arrow.setEnabled(enabled);
}

/**
 * Adds accessibility listeners to the label: name and shortcut come from the fields, the role is
 * combo box, the value is the label text, and the child count is zero.
 */
public void setAccessibleInfo(String name, String strkey){
	this.compName = name;
	this.strShortcutKey = strkey;
	Accessible accObject = text.getAccessible();
	accObject.addAccessibleListener(new AccessibleListener() {
	
		public void getKeyboardShortcut(AccessibleEvent accessibleEvent) {
			accessibleEvent.result = strShortcutKey;
		}
	
		public void getName(AccessibleEvent accessibleEvent) {
			accessibleEvent.result = compName;
			
		}
		
		public void getHelp(AccessibleEvent accessibleEvent) {
			
		}
		
		public void getDescription(AccessibleEvent accessibleEvent) {
			
		}
	});
	accObject.addAccessibleControlListener(new AccessibleControlListener() {
		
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
			e.detail = ACC.ROLE_COMBOBOX;
		}
		
		public void getSelection(AccessibleControlEvent e) {
			
		}
		
		public void getState(AccessibleControlEvent e) {

		}
		
		public void getValue(AccessibleControlEvent e) {
			e.result = text.getText();
		}
	});
}

@Override
public void setFont (Font font) {
	super.setFont(font);
	text.setFont(font);
	internalLayout();
}

@Override
public void setForeground (Color color) {
	super.setForeground(color);
	if (text != null) text.setForeground(color);
}

public void setSelection (Point selection) {
	checkWidget();
	if (selection == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
	text.setLocation(selection.x, selection.y);
	
}

/**
 * Changes only the shown text; the swatch and both selection indexes stay as they were.
 */
public void setText (String string) {
	checkWidget();
	if (string == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
	text.setText(string);
}


public void setTextLimit (int limit) {
	checkWidget();
}


@Override
public void setToolTipText (String string) {
	checkWidget();
	super.setToolTipText(string);
	arrow.setToolTipText(string);
	text.setToolTipText(string);
}


@Override
public void setVisible (boolean visible) {
	super.setVisible(visible);
	if (!visible) {
		popup.setVisible(false);
	}
}

/**
 * Handles events on the label and re-sends most of them as events of the composite.
 */
void textEvent(Event event) {
	switch (event.type) {
		case SWT.FocusIn: {
			text.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION));
			text.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));
			
			// Same rule as arrowEvent: only the first focus gain across label and arrow reaches
			// the composite's listeners.
			if (hasFocus) return;

			hasFocus = true;
			Event e = new Event();
			e.time = event.time;
			notifyListeners(SWT.FocusIn, e);
			break;
		}
		case SWT.FocusOut:{
			text.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
			text.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
			
			if (isDropped()) {
				cp.composite.setFocus();
				return;
			}
			
			event.display.asyncExec(new Runnable() {
				public void run() {
					if (isDisposed()) return;
					Control focusControl = getDisplay().getFocusControl();
					if (focusControl == arrow || focusControl == cp.composite || focusControl == text) {
						return;
					}
					hasFocus = false;
					Event e = new Event();
					notifyListeners(SWT.FocusOut, e);
				}
			});
			break;
		}
		// Esc and Enter close the list, and Enter also sends DefaultSelection; isKeyEvent stops
		// the following Deactivate from reading the pointer position.
		case SWT.KeyDown: {
			if ( event.character == SWT.ESC) {
				isKeyEvent = true;
				cp.hideColorList();
			}
			if ( event.character == SWT.CR){
				isKeyEvent = true;
				cp.hideColorList();
				Event e = new Event();
				e.time = event.time;
				e.stateMask = event.stateMask;
				notifyListeners(SWT.DefaultSelection,e);
				
			}
			// A DefaultSelection listener may dispose the composite, so processing stops if it
			// did.
			if (isDisposed()) return;
			// Alt+Up/Down toggles the list. Plain Up calls selectDown (previous row) and Down
			// calls selectUp (next row), so the keys move through rows in screen order without
			// opening the list.
			if (event.keyCode == SWT.ARROW_UP || event.keyCode == SWT.ARROW_DOWN) {
				if ((event.stateMask & SWT.ALT) != 0) {
					boolean dropped = isDropped();
					if (!dropped) setFocus();
					dropDown(!dropped);
					break;
				}
				if (event.keyCode == SWT.ARROW_UP) {
					cp.selectDown();
				} else {
					cp.selectUp();
				}
				
				if (isDisposed()) return;
			}
			// Except for the Alt toggle, each KeyDown is re-sent as the composite's own KeyDown
			// with the same character, key code and modifiers.
			Event e = new Event();
			e.time = event.time;
			e.character = event.character;
			e.keyCode = event.keyCode;
			e.stateMask = event.stateMask;
			notifyListeners(SWT.KeyDown, e);
			break;
		}
		case SWT.KeyUp: {
			Event e = new Event();
			e.time = event.time;
			e.character = event.character;
			e.keyCode = event.keyCode;
			e.stateMask = event.stateMask;
			notifyListeners(SWT.KeyUp, e);
			break;
		}
		case SWT.Modify: {
			Event e = new Event();
			e.time = event.time;
			notifyListeners(SWT.Modify, e);
			break;
		}
		// Only the left button opens the list; a MouseUp right after the popup closed over the
		// label only clears isTextPopup.
		case SWT.MouseUp: {
			if (event.button != 1) return;
			boolean dropped = isDropped();
			if (!dropped) {
				setFocus();
			}
			if (!isTextPopup){
				dropDown(true);
			} else{
				isTextPopup = false;
				return;
			}
			break;
		}
		// Return and arrow traversal are vetoed so those keys arrive as KeyDown; the composite's
		// listeners may then change doit, which is copied back to the original event.
		case SWT.Traverse : {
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
	}
}


	public CLabel getCLable(){
		return text;
	}

	public Composite getPopupShell() {
		return popup;
	}

	public ColorPicker getColorPicker(){
		return cp;
	}	

	/**
	 * Returns the picker's live list; calling it builds the rows if they are not built yet.
	 */
	public List getLabelList() {
		return cp.getLabelList();
	}
	
	/**
	 * Added to the rows that exist now; rows made later by addColor or a rebuild get only the
	 * picker's own listeners.
	 */
	public void addMouseListener(MouseAdapter listener) {
		adapter = listener;
		int num = cp.getLabelList().size();
		for (int i=0; i< num; i++) {
			cp.getLabels(i).addMouseListener(listener);
		}
	}
	
	/**
	 * Removes from the current rows only.
	 */
	public void removeMouseListener(MouseListener listener) {
		int num = cp.getLabelList().size();
		for (int i=0; i< num; i++) {
			cp.getLabels(i).removeMouseListener(listener);
		}
		
	}
	
	/**
	 * Takes a row index, which includes any default rows.
	 */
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
	 * Only true does anything, repainting the label and popup shell; false is ignored.
	 */
	public void setRedraw(boolean flag){
		if (flag) {
			text.redraw();
			cp.getShell().redraw();
		}
	}
	
	/**
	 * Maps a color value to its row through getColorIndex and selects it; a row outside the valid
	 * range clears the selection in ColorPicker.setSelection.
	 */
	public void setSelection(long colorValue){
		int index = cp.getColorIndex(colorValue);
		cp.setSelection(index);
	}
	
	/**
	 * Converts the committed row back to a color value. Example: with only defaultColor set, row 0
	 * returns defaultColor and row 3 returns table index 2.
	 */
	public long getSelectColor(){
		int index = cp.currentSelection;
		long colorValue;
		if( (ColorComposite.this.defaultColor != null)&& (ColorComposite.this.defaultColor1 != null)) {
			if (index == 0)
				colorValue = ColorComposite.this.defaultColor1;
			else 
				if (index == 1)
					colorValue = ColorComposite.this.defaultColor;
				else
					colorValue = SODCColorTable.getColorTable().indexToLong(index - 2);
		}
		else {
			if( ColorComposite.this.defaultColor != null) {
				if (index == 0)
					colorValue = ColorComposite.this.defaultColor;
				else
					colorValue = SODCColorTable.getColorTable().indexToLong(index - 1);
			}
			else
				colorValue = SODCColorTable.getColorTable().indexToLong(index);
		}
		return colorValue;
	}
	
	/**
	 * Returns the label text, which is empty after reset or a cleared selection.
	 */
	public String getSelectColorName(){
		return text.getText();
	}
	
	/**
	 * Takes a table index and shifts it past the default rows; e.g. with both defaults set, table
	 * index 0 selects row 2.
	 */
	public void setSelection(int idx){
		int index;
		if( ColorComposite.this.defaultColor != null) {
			index = idx + 1;
		} else
			index = idx;
		
		if (ColorComposite.this.defaultColor1 != null) index = index + 1;
		cp.setSelection(index);
	}

	/**
	 * Returns the committed row index including default rows, unlike setSelection(int), which
	 * takes a table index.
	 */
	public int getSelectionIndex(){
		return cp.currentSelection;
	}
	
	/**
	 * Disposes each row's swatch image and then the row label.
	 */
	public void disposeColorPicker(){
		int num = cp.getLabelList().size();
		for (int i=0; i< num; i++) {
			cp.getLabels(i).getImage().dispose();
			cp.getLabels(i).dispose();
		}
	}
	
	/**
	 * Like addMouseListener, reaches only rows that exist now.
	 */
	public void addMouseTrackListener(MouseTrackListener trackListener){
		int num = cp.getLabelList().size();
		for (int i=0; i< num; i++) {
			cp.getLabels(i).addMouseTrackListener(trackListener);
		}		
	}
	
	public void removeMouseTrackListener(MouseTrackListener trackListener){
		int num = cp.getLabelList().size();
		for (int i=0; i< num; i++) {
			cp.getLabels(i).removeMouseTrackListener(trackListener);
		}	

	}
	public void addMouseMoveListener(MouseMoveListener moveListener){
		int num = cp.getLabelList().size();
		for (int i=0; i< num; i++) {
			cp.getLabels(i).addMouseMoveListener(moveListener);
		}		
	}
	
	public void removeMouseMoveListener(MouseMoveListener moveListener){
		int num = cp.getLabelList().size();
		for (int i=0; i< num; i++) {
			cp.getLabels(i).removeMouseMoveListener(moveListener);
		}		
	}
    /**
     * Replaces a row's name and swatch by row index; this swatch is drawn without the black border
     * the other swatches have.
     */
    public void setItem(int idx, String name, Color color) {
    	cp.getLabels(idx).setText(name);
    	cp.getLabels(idx).getImage().dispose();
    	Image image = new Image(null, 30, 10);
		GC gc = new GC(image);
		gc.setBackground(color);
		gc.fillRectangle(0, 0, 30, 10);
		gc.dispose();
    	cp.getLabels(idx).setImage(image);

    }
    
    /**
     * Uses idx as both table index and row index, so the name and color match the row only when no
     * default color is set.
     */
    public void setItem(int idx){
    	cp.getLabels(idx).setText(SODCColorTable.getColorTable().getNameByIndex(idx));
    	cp.getLabels(idx).getImage().dispose();
    	Image image = new Image(null, 30, 10);
		GC gc = new GC(image);
		gc.setBackground(SODCColorTable.getColorTable().getColorByIndex(idx));
		gc.fillRectangle(0, 0, 30, 10);
		gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
		gc.drawRectangle(0, 0, 29, 9);
		gc.dispose();
    	cp.getLabels(idx).setImage(image);
    }

	/**
	 * Builds rows into the picker's content composite.
	 */
	public void setItems(){
		cp.initColorCombo(cp.getComposite());
	}
	
	public void initText(){
		// No default can be set yet during construction, so row 0 here is table color 0.
		resetClabel(0);
		// Disposes the last label swatch together with the label.
		text.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent disposeEvent) {
				if (textImage != null){
					textImage.dispose();
					textImage = null;
				}
				
			}
		});
	}
	
	/**
	 * Rebuilds the rows if they were built, so changed defaults take effect, then clears the
	 * label.
	 */
	public void reset(){
		resetColorComposite();
		resetClabel(-1);  
	}
	
	/**
	 * Before the first build there is nothing to rebuild, since the lazy build will read the
	 * current defaults anyway.
	 */
	public void resetColorComposite(){
		
		if (!flag){
			cp.disposeColorPicker();
			// Fresh listeners are made before setItems because initColorCombo attaches them to
			// every new row.
			cp.initListener();
			setItems();
		}
	}

	public void setIndexChangeListener(IndexChangeListener indexChangeListener) {
		this.indexChangeListener = indexChangeListener;
	}
	
	/**
	 * -1 clears text and swatch; any other row draws its swatch into a new textImage after
	 * disposing the old one.
	 */
	public void resetClabel(int idx){
		if(idx == -1)  {
			text.setText("");
			text.setImage(null);
		}
		else {
			Color color = getColor(idx);
			String colorName = getColorName(idx);
			if (color != null) {
			 if (textImage != null) {
			 	textImage.dispose();
			 	textImage = null;
			 }
			 
			 textImage = new Image(null, 30, 10);
			 
			 GC gc = new GC(textImage);
			 gc.setBackground(color);
			 gc.fillRectangle(0, 0, 30, 10);
			 gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
			 gc.drawRectangle(0, 0, 29, 9);
			 gc.dispose();
			 text.setImage(textImage);
			 // The Color from getColor is disposed once drawn, as every caller of getColor here
			 // does.
			 color.dispose();
			} else {
			 text.setImage(null);
			}
			// The name is set even without a color; e.g. a negative default shows its name with no
			// swatch.
			text.setText(colorName);
			text.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));
		}
	}
	
	/**
	 * Holds the rows and two selection indexes: currentSelection is the committed row shown in the
	 * label, and colorSelection the row highlighted while browsing; hideColorList moves
	 * colorSelection back to currentSelection.
	 */
	class ColorPicker {
		/**
		 * Same label as the outer field, which this shadows.
		 */
		private CLabel text;
		private Composite c1;
		private List labels = null;
		/**
		 * The popup shell, shadowing the outer field of the same name.
		 */
		private Shell cp;
		private Color[] colors;
		private String[] names;
		private MouseAdapter adapter;
		private MouseMoveListener move;
		private MouseTrackListener track;
		private KeyListener keyListener;
		/**
		 * Public because the outer class reads it for event routing, sizing, focus and repaint.
		 */
		public ScrolledComposite composite;
		/**
		 * Row swatch images owned by the picker, disposed with the shell or on rebuild.
		 */
		private List colorImageList;
		/**
		 * -1 in either index means no row.
		 */
		private int currentSelection = 0, colorSelection = -1;
		/**
		 * Average row height in pixels, set by initColorCombo and used as the scroll increment and
		 * centering offset.
		 */
		private int colorWidth=0;
		
		public ColorPicker(Shell cp, CLabel text) {
			this.text = text;
			this.cp = cp;
			cp.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
			composite = new ScrolledComposite(cp, SWT.V_SCROLL);
			ScrollBar scrollBar = composite.getVerticalBar();
			scrollBar.setIncrement(10);
			composite.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
			// Row container in a single-column grid; the scrolled composite shows it at whatever
			// size it is given.
			c1 = new Composite(composite, SWT.SINGLE);
			c1.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
			composite.setContent(c1);
			GridLayout layout = new GridLayout();
			layout.numColumns = 1;
			c1.setLayout(layout);
			// Disposes swatches listed in colorImageList when the popup shell goes away; before
			// the first build the list is null.
			cp.addDisposeListener(new DisposeListener(){
				public void widgetDisposed(DisposeEvent disposeEvent) {
					if (colorImageList == null)
						return;
					Iterator it =colorImageList.iterator();
					while (it.hasNext()){
						Image image = (Image) it.next();
						if (image != null){
							image.dispose();
							image = null;
						}
					}
					
				}
				
			}); 
		}
		
		/**
		 * Maps a color value to a row; a default match wins before the table is searched. Example:
		 * with only defaultColor = X set, X gives row 0 and table index 3 gives row 4.
		 */
		public int getColorIndex(long colorValue) {
			int index=-1;
			if( ColorComposite.this.defaultColor != null && ColorComposite.this.defaultColor1 != null) {
				if (ColorComposite.this.defaultColor1.longValue() == colorValue) {
					index = 0;
				} else {
					if (ColorComposite.this.defaultColor.longValue() == colorValue) {
						index = 1;
					}
					else
						index = SODCColorTable.getColorTable().colorToIndex(colorValue) + 2;
				}
			}
			else {
				if( ColorComposite.this.defaultColor != null) {
					if (ColorComposite.this.defaultColor.longValue() == colorValue) 
						index = 0;
					else
						index = SODCColorTable.getColorTable().colorToIndex(colorValue) + 1;
				}
				else
					index = SODCColorTable.getColorTable().colorToIndex(colorValue);
			}
			
			return index;
			
		}
		
		/**
		 * Creates one row per table color plus one per default, each with a 30x10 swatch and its
		 * row number as data, attaching the listeners from initListener.
		 */
		public void initColorCombo(Composite cp) {
			List colorvalue = SODCColorTable.getColorTable().getSODCColorList();
			boolean withDefaultColor = ColorComposite.this.defaultColor != null;
			int colorlistSize = withDefaultColor? colorvalue.size() + 1 : colorvalue.size();
			if (ColorComposite.this.defaultColor1 != null) colorlistSize = colorlistSize + 1;
			labels = new ArrayList();
			// Arrow, Enter and Esc keys in the list are handled on the row container.
			cp.addKeyListener(keyListener);
			colorImageList = new ArrayList();
			for (int idx = 0; idx < colorlistSize; idx ++) {
				CLabel label = new CLabel(cp, SWT.NONE);
				Image image = new Image(label.getDisplay(), 30, 10);
				Color color=null;
				GC gc = new GC(image);

				color = getColor(idx);
				if (color != null) {
					gc.setBackground(color);
					gc.fillRectangle(0, 0, 30, 10);
					gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
					gc.drawRectangle(0, 0, 29, 9);
					gc.dispose();
					label.setText(getColorName(idx));
					label.setImage(image);
					colorImageList.add(image);
					
					color.dispose();
					color = null;
					
				}else{
					label.setImage(null);
					label.setText(getColorName(idx));
				}
				
				label.setSize(SWT.DEFAULT, SWT.DEFAULT);
				// Stores the row number that the mouse listeners read to know which row was hit;
				// removeColor renumbers it.
				label.setData(new Integer(idx));
				label.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
				label.addMouseListener(adapter);
				label.addMouseMoveListener(move);
				label.addMouseTrackListener(track);
				GridData gd = new GridData(GridData.FILL_HORIZONTAL);
				label.setLayoutData(gd);
				
				labels.add(label);
			}// end for
			// The content is set to its preferred size because the scrolled composite does not
			// size it.
			Point size = c1.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			c1.setSize(size);
			
			if (colorlistSize>0) {
				// Integer average; e.g. 20 rows 500 pixels tall give colorWidth 25 and 25-pixel
				// scroll steps.
				colorWidth = size.y/colorlistSize;
				composite.getVerticalBar().setIncrement(colorWidth);
			}
		}     
		
		/**
		 * Appends rows from the current count up to the needed count; it only grows the list and
		 * does nothing before the first build.
		 */
		public void addColor(Composite cp){
			if (labels == null)
				return;
			List colorvalue = SODCColorTable.getColorTable().getSODCColorList();
			boolean withDefaultColor = ColorComposite.this.defaultColor != null;
			int colorlistSize = withDefaultColor ? colorvalue.size()+ 1 :colorvalue.size() ;
			if (ColorComposite.this.defaultColor1 != null) colorlistSize = colorlistSize + 1;

			if (labels.size() >= colorlistSize) {
				return;
			}
			
			for (int idx = labels.size(); idx < colorlistSize; idx ++) {
				CLabel label = new CLabel(cp, SWT.NONE);
				Image image = new Image(label.getDisplay(), 30, 10);
				Color color;
				GC gc = new GC(image);
				color = getColor(idx);
				if (color != null) {
				 gc.setBackground(color);
				 gc.fillRectangle(0, 0, 30, 10);
				 gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
				 gc.drawRectangle(0, 0, 29, 9);
				 gc.dispose();
				 label.setText(getColorName(idx));
				 label.setImage(image);
				 colorImageList.add(image);
				 
				 color.dispose();
				 color = null;
					
				} else{
					label.setImage(null);
					label.setText(getColorName(idx));
				 }
				
				label.setSize(SWT.DEFAULT, SWT.DEFAULT);
				label.setData(new Integer(idx));
				label.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
				label.addMouseListener(adapter);
				label.addMouseMoveListener(move);
				label.addMouseTrackListener(track);
				GridData gd = new GridData(GridData.FILL_HORIZONTAL);
				label.setLayoutData(gd);

				labels.add(label);
			}
			
			c1.setSize(c1.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		}
		
		/**
		 * Removes a row and keeps both indexes on the same rows. Later rows are renumbered first,
		 * e.g. removing row 2 while row 5 is committed makes it row 4. If the removed row was
		 * highlighted, selection moves to row 0 when a default exists and is cleared otherwise.
		 */
		public void removeColor(Composite cp, int index){
			if (labels == null)
				return;
			for (int idx = index + 1; idx < labels.size(); idx  ++) {
				((CLabel) labels.get(idx)).setData(new Integer(idx -1));
			}
			CLabel label = (CLabel) labels.get(index);
			label.removeMouseListener(adapter);
			label.removeMouseTrackListener(track);
			label.removeMouseMoveListener(move);
			label.dispose();
			
			labels.remove(index);
			label = null;
			c1.pack();
			c1.setSize(c1.computeSize(SWT.DEFAULT, SWT.DEFAULT));
			if (index == colorSelection) {
				if (ColorComposite.this.defaultColor != null) {
					ColorComposite.this.resetClabel(0);
					colorSelection = 0;
					currentSelection = 0;
				} else {
					ColorComposite.this.resetClabel(-1);
					colorSelection = -1;
					currentSelection = -1;
				}
			} else {
				if (index < currentSelection) currentSelection--;
				if (index < colorSelection) colorSelection--;
			}
		}

		/**
		 * Redraws one row in place from the current table entry; the old swatch is disposed before
		 * the new one is made.
		 */
		public void modifyColor(int index){
			if (labels == null)
				return;
			CLabel label = (CLabel) labels.get(index);
		    label.setText("");
		    label.getImage().dispose();
			Color color = getColor(index);
			String colorName = getColorName(index);
			Image image = new Image(null, 30, 10);
			 
			GC gc = new GC(image);
			if (color != null) {
				gc.setBackground(color);
				gc.fillRectangle(0, 0, 30, 10);
				gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
				gc.drawRectangle(0, 0, 29, 9);
				gc.dispose();
				label.setImage(image);
				colorImageList.add(image);
				label.setText(colorName);
				label.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

				color.dispose();
				color = null;
				
			} else{
			 	 label.setImage(null);
			 	 label.setText(colorName);
			}
			c1.setSize(c1.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		}
		
		private void drawFocusRect (CLabel label) {
			Rectangle rect = label.getBounds();
			label.toDisplay(rect.x, rect.y);
			GC gc = new GC(Display.getDefault());
			gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_CYAN));
			gc.drawFocus(rect.x - 2, rect.y - 2, rect.width + 2, rect.height + 2);
			gc.dispose();
		}
		
		/**
		 * Valid rows are the table count plus one per default; outside that, both indexes and the
		 * label are cleared. Example: 10 colors and one default allow rows 0 to 10, so 11 clears.
		 */
		public void setSelection(int idx) {
			int totalItem = SODCColorTable.getColorTable().getSODCColorTableCount();
			totalItem = (ColorComposite.this.defaultColor == null) ? totalItem : totalItem + 1;		
			totalItem = (ColorComposite.this.defaultColor1 == null) ? totalItem : totalItem + 1;
			if (idx < 0 || idx > totalItem - 1) {
				colorSelection = -1;
				currentSelection = -1;
				ColorComposite.this.resetClabel(-1);
				return;
			}
			// Highlights move only when rows exist; before the first build only the indexes and
			// label change.
			if (labels != null) {
			 if (colorSelection >= 0 && colorSelection <= labels.size() - 1) {
			 	CLabel prevLabel = (CLabel) labels.get(colorSelection);
				prevLabel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
				prevLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
			 }
			 CLabel currLabel = (CLabel) labels.get(idx);
			 currLabel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION));
			 currLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));
			}
			colorSelection = idx;
			setSelection(true);
		}
		
		/**
		 * Paints colorSelection into the label; with change true it also commits it to
		 * currentSelection and reports it. Keyboard browsing passes false, so the committed row
		 * holds until Enter or a click.
		 */
		private void setSelection(boolean change) {
			if (textImage != null){
				textImage.dispose();
				textImage = null;
			}
			
			textImage = new Image(null, 30, 10);
			GC gc = new GC(textImage);
			Color color = getColor(colorSelection);
			String colorName = getColorName(colorSelection);
			if (color != null){
				gc.setBackground(color);
				gc.fillRectangle(0, 0, 30, 10);
				gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
				gc.drawRectangle(0, 0, 29, 9);
				gc.dispose();
				text.setImage(textImage);
				text.setText(colorName);
				text.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
				color.dispose();
				color = null;
			} else{
				text.setImage(null);
				text.setText(colorName);
				text.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
			}
			if (change){
				currentSelection = colorSelection;	
				selectionChanged(currentSelection);
			}
		}
		
		public Composite getComposite() {
			return c1;
		}
		
		public CLabel getCLabel() {
			return text;
		}
		
		public Shell getShell() {
			return cp;
		}
		
		/**
		 * Makes fresh listener objects; must run before initColorCombo or addColor attach them to
		 * rows.
		 */
		public void initListener() {
			adapter = new MouseAdapter() {
				// A click commits the clicked row and returns focus to the composite.
				public void mouseUp(MouseEvent e){
					CLabel l = (CLabel) e.getSource();
					int idx = ((Integer) l.getData()).intValue();
					colorSelection = idx;
					setSelection(true);
					ColorComposite.this.forceFocus();
				}
			};
		
			track  = new MouseTrackListener() {
				public void mouseEnter(MouseEvent event) {
					
				}
				
				public void mouseExit(MouseEvent event) {
				}
				
				public void mouseHover(MouseEvent event) {
				}
			};
		
			// Hovering moves the highlight to the row under the pointer without committing it.
			move  = new MouseMoveListener() {
				public void mouseMove(MouseEvent event) {
					if (colorSelection >= 0 && colorSelection < labels.size()) {
						CLabel label = (CLabel) labels.get(colorSelection);
						label.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
						label.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
					}
					CLabel label = (CLabel) event.getSource();
					colorSelection = ((Integer) label.getData()).intValue();
					
					label.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION));
					label.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));
					
				}
			};
		
			keyListener = new KeyListener(){
				public void keyPressed(KeyEvent event){
					// Up moves the highlight one row up, scrolls so that row's top is visible, and
					// reports the row without committing it.
					if((event.keyCode ==  SWT.ARROW_UP) && (colorSelection > 0)) {
						CLabel label = (CLabel) labels.get(colorSelection);
						label.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
						label.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
						label = (CLabel) labels.get(colorSelection - 1);
						label.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION));
						label.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));
						
						// scroll up when the label is above the visible area
						int originy = composite.getOrigin().y ;
						int yLabel = label.getLocation().y;

						if( yLabel < originy ) {
							composite.setOrigin(0,yLabel);
						}
						colorSelection--;
						setSelection(false);
						selectionChanged(colorSelection);
					}
					if((event.keyCode ==  SWT.ARROW_DOWN) && (colorSelection < labels.size() - 1)) {
					 	// max(colorSelection, 0) avoids index -1, so from no selection the first
					 	// Down highlights row 0.
					 	CLabel label = (CLabel) labels.get(Math.max(colorSelection, 0));
						label.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
						label.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
						label = (CLabel) labels.get(colorSelection + 1);
						label.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION));
						label.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));
						
						// visible label is between 5 pixels from top or bottom of scroll composite
						int originy = composite.getOrigin().y ;
						int height = composite.getClientArea().height ;
						// Keeps a 5-pixel margin below the row. Example: row at y = 400, 20 high,
						// 300-pixel view at origin 100: 425 > 400, so the origin moves to 125.
						int ylabel = label.getLocation().y + label.getBounds().height + 5;
						
						if( ylabel > originy+height ) {
							originy = ylabel - height ;
							composite.setOrigin(0, originy);
						}
						colorSelection++;
						setSelection(false);
						selectionChanged(colorSelection);
					}		
					// Enter commits the highlighted row and hides the popup.
					if(event.keyCode ==  SWT.CR) {
						setSelection(true);
						isKeyEvent = true;
						cp.setVisible(false);
						ColorComposite.this.forceFocus();				
					}
		
					// Esc clears the highlight and hides, letting hideColorList roll back to the
					// committed row.
					if(event.keyCode == SWT.ESC) {
						if (colorSelection >= 0) {
							CLabel label = (CLabel) labels.get(colorSelection);
							label.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
						}
						isKeyEvent = true;			
						hideColorList();
						ColorComposite.this.forceFocus();				
					}
				}
		
				public void keyReleased(KeyEvent event) {
				}
			};
		}
		
		/**
		 * Goes through getLabelList so the rows are built first.
		 */
		public CLabel getLabels(int i) {
			return (CLabel) getLabelList().get(i);
		}
		
		/**
		 * Builds the list first if neither focus nor a drop-down has built it yet, the same way
		 * dropDown does.
		 */
		public List getLabelList() {
			if (flag){
				initListener();
				setItems();
				flag = false;
			}
			return labels;
		}

		/**
		 * Detaches listeners and disposes every row and swatch; initColorCombo then creates a new
		 * list.
		 */
		public void disposeColorPicker(){
			c1.removeKeyListener(keyListener);
			for (int i=0; i<labels.size(); i++){
				CLabel label = (CLabel) labels.get(i);
				label.removeMouseListener(adapter);
				label.removeMouseTrackListener(track);
				label.removeMouseMoveListener(move);
				label.dispose();
				label = null;
				
			}
			Iterator it =colorImageList.iterator();
			while (it.hasNext()){
				Image image = (Image) it.next();
				if (image != null){
					image.dispose();
					image = null;
				}
			}
			

		}
		
		/**
		 * Converts a row back to a table index before notifying; default rows come out negative,
		 * e.g. with both defaults rows 0 and 1 give -2 and -1.
		 */
		private void selectionChanged(int idx){
			int index;
			if (ColorComposite.this.defaultColor != null && ColorComposite.this.defaultColor1 != null){
				index = idx - 2; 
			} else
				if (ColorComposite.this.defaultColor != null){
					index = idx - 1;
				} else
					index = idx;
			
			if (ColorComposite.this.indexChangeListener!=null){
				ColorComposite.this.indexChangeListener.changeIndex(ColorComposite.this.name,index);
			}
		}
		
		/**
		 * Hides the popup; if the highlight differs from the committed row, it moves back, the
		 * label is redrawn from currentSelection and that row is reported again.
		 */
		public void hideColorList(){
			ColorComposite.this.popup.setVisible(false);
			// Check if list is empty
			if (labels.size() == 0) return;
			if (colorSelection != -1 && currentSelection != colorSelection) {
			 CLabel label;
			 label = (CLabel) labels.get(colorSelection);
			 label.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
			 label.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
			 colorSelection = currentSelection;
			 // With no committed row, the label is cleared instead.
			 if (colorSelection == -1) {
			 	ColorComposite.this.resetClabel(-1);
			 	selectionChanged(currentSelection);
			 	return;
			 }
			 label = (CLabel) labels.get(colorSelection);
			 label.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION));
			 label.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));
			  
			 if (textImage != null){
			 	 textImage.dispose();
			 	 textImage = null;
			 }
			 
			 textImage = new Image(null,30,10);
			 Color backColor = getColorByIndex(currentSelection);
			 
			 GC gc = new GC(textImage);
			 gc.setBackground(backColor);
			 gc.fillRectangle(0, 0, 30, 10);
			 gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
			 gc.drawRectangle(0, 0, 29, 9);
			 gc.dispose();
			 text.setImage(textImage);
			 text.setText(label.getText());
			 if (backColor != null) {
			 	backColor.dispose();
			 	backColor = null;
			 }
				selectionChanged(currentSelection);
			} 
		}
		
		/**
		 * Moves the committed selection to the next row straight from the label without opening
		 * the popup; on the last row nothing happens.
		 */
		public void selectUp(){
			if (currentSelection < labels.size()-1) {
				CLabel label;
				label = (CLabel) labels.get(currentSelection);
				label.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
				label.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
				currentSelection++;
				label = (CLabel) labels.get(currentSelection);
				Color color = getColorByIndex(currentSelection);			
				selectionChanged(currentSelection);
				
				text.setText(label.getText());
				
				Image image = new Image(null,30,10);
				GC gc = new GC(image);
				gc.setBackground(color);
				gc.fillRectangle(0, 0, 30, 10);
				gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
				gc.drawRectangle(0, 0, 29, 9);
				gc.dispose();
				text.setImage(image);
				text.forceFocus();
				
				colorSelection = currentSelection;

				label.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION));
				label.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));
				
				// Scrolls the row near the top, offset by half the gap between the average row
				// height and this row's height.
				int yLabel = label.getLocation().y + (colorWidth - label.getBounds().height) / 2;
				composite.setOrigin(0,yLabel);
				// The old textImage is disposed only after the label shows the new image.
				if (textImage != null) textImage.dispose();
				textImage = image;
				color.dispose();

			}
		}
		
		/**
		 * Moves the committed selection to the previous row; at row 0 or with no selection nothing
		 * happens.
		 */
		public void selectDown(){
			if (currentSelection > 0) {
				CLabel label;
				label = (CLabel)labels.get(currentSelection);
				label.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
				label.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
				currentSelection--;
				label = (CLabel) labels.get(currentSelection); 
				Color color = getColorByIndex(currentSelection);
				selectionChanged(currentSelection);
				
				text.setText(label.getText());
				
				Image image = new Image(null,30,10);
				GC gc = new GC(image);
				gc.setBackground(color);
				gc.fillRectangle(0, 0, 30, 10);
				gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
				gc.drawRectangle(0, 0, 29, 9);
				gc.dispose();
				text.setImage(image);
				text.forceFocus();
				
				colorSelection = currentSelection;

				label.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION));
				label.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));

				int yLabel = label.getLocation().y + (colorWidth - label.getBounds().height) / 2;
				composite.setOrigin(0,yLabel);
				if (textImage != null) textImage.dispose();
				textImage = image;
				color.dispose();
			}
		}
		
		/**
		 * Called on Activate so the popup opens with the highlighted row lit and scrolled near the
		 * top.
		 */
		private void setSelColorTop(){
			if (colorSelection >= 0 && colorSelection <= labels.size() - 1) {
				 	CLabel label = (CLabel) labels.get(colorSelection);

					label.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION));
					label.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));

					//position cursor at top of scroll window
					int yLabel = label.getLocation().y + (colorWidth - label.getBounds().height) / 2;
					composite.setOrigin(0,yLabel);
			}
		}
		
		/**
		 * Maps a row to a Color like getColor, but without its check for a negative default value.
		 */
		private Color getColorByIndex(int index) {
			Color temp;
			if( ColorComposite.this.defaultColor != null && ColorComposite.this.defaultColor1 != null) {
				if (index == 0)
					temp = SODCColorTable.getColorTable().longToColor(ColorComposite.this.defaultColor1);
				else {
					if (index == 1)
						temp = SODCColorTable.getColorTable().longToColor(ColorComposite.this.defaultColor);
					else
						temp = SODCColorTable.getColorTable().getColorByIndex(index - 2);
				}
			}
			else {
				if( ColorComposite.this.defaultColor != null) {
					if (index == 0)
						temp = SODCColorTable.getColorTable().longToColor(ColorComposite.this.defaultColor);
					else
						temp = SODCColorTable.getColorTable().getColorByIndex(index - 1);
				}
				else
					temp = SODCColorTable.getColorTable().getColorByIndex(index);
			}
			
			return temp;
		}
		
	} // end of class ColorPicker

	/**
	 * Maps a row to a Color; a negative default value yields null, which callers draw as a row
	 * without a swatch. Callers dispose the returned Color.
	 */
	public Color getColor(int index) {
		Color color = null;
		if( ColorComposite.this.defaultColor1 != null && ColorComposite.this.defaultColor != null) {
			if (index == 0){
				if (ColorComposite.this.defaultColor1 >= 0 )
					color=SODCColorTable.getColorTable().longToColor(ColorComposite.this.defaultColor1);
			} else {
				if (index == 1){
					if (ColorComposite.this.defaultColor >= 0 )
						color=SODCColorTable.getColorTable().longToColor(ColorComposite.this.defaultColor);
				}		else
					color=SODCColorTable.getColorTable().getColorByIndex(index - 2);
			}
		} else {
			if( ColorComposite.this.defaultColor != null) {
				if (index == 0){
					if (ColorComposite.this.defaultColor >= 0 )
						color=SODCColorTable.getColorTable().longToColor(ColorComposite.this.defaultColor);
				}	else
					color=SODCColorTable.getColorTable().getColorByIndex(index - 1);
			} else 
				color=SODCColorTable.getColorTable().getColorByIndex(index);
		}
		
		
		return color;
	}
	
	/**
	 * Maps a row to its name: default rows use the stored default names, the rest come from the
	 * table.
	 */
	public String getColorName(int index){
		String colorName = null;
		if( ColorComposite.this.defaultColor1 != null && ColorComposite.this.defaultColor != null) {
			if (index == 0){
				colorName = ColorComposite.this.defaultColorName1;
			} else {
				if (index == 1){
					colorName = ColorComposite.this.defaultColorName;
				}		else
					colorName = SODCColorTable.getColorTable().getNameByIndex(index - 2);
			}
		} else {
			if( ColorComposite.this.defaultColor != null) {
				if (index == 0){
					colorName = ColorComposite.this.defaultColorName;
					
				}	else
					colorName = SODCColorTable.getColorTable().getNameByIndex(index - 1);
			} else 
				colorName = SODCColorTable.getColorTable().getNameByIndex(index);
		}
		
		return colorName;
		
	}

/**
 * Defaults are read when the list is built, so set them before the first focus, drop-down or item
 * call, or call reset() afterwards to rebuild. Setting a default shifts every table color down one
 * row in the list.
 */
public void setDefaultColor(long color, String name) {
	defaultColor = new Long(color);
 	defaultColorName = name;
}

/**
 * Same timing rule as setDefaultColor; when both are set this one takes row 0, ahead of
 * defaultColor.
 */
public void setDefaultColor1(long color, String name) {
	defaultColor1 = new Long(color);
 	defaultColorName1 = name;
}

/**
 * Shows defaultColor in the label and commits its row, row 1 if defaultColor1 is set and row 0
 * otherwise, then reports that row.
 */
public void setToDefaultColor() {
	text.setText(defaultColorName);
	Image image = new Image(null,30,10);
	GC gc = new GC(image);
	gc.setBackground(SODCColorTable.getColorTable().longToColor(defaultColor));
	gc.fillRectangle(0, 0, 30, 10);
	gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
	gc.drawRectangle(0, 0, 29, 9);
	gc.dispose();
	text.setImage(image);	
	// defaultColor must have been set, because unboxing a null Long throws NullPointerException.
	cp.currentSelection = (defaultColor1 != null) ? 1 : 0;
	cp.selectionChanged(cp.currentSelection);
}

}
