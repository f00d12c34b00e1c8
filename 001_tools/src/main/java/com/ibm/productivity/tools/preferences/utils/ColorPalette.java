/*
 * Builds a combo-like color chooser: a bordered label showing the chosen color's swatch and name,
 * a down-arrow button, and a borderless popup shell holding optional named default entries above a
 * scrolled grid of table colors. One shared listener routes events from the combo, label, arrow
 * and popup to a handler for each source. Clicking the label or arrow, or pressing Alt+Up/Down,
 * drops the popup under the combo, or above it when it would run off the monitor. The inner picker
 * keeps one index space, with default entries first and table colors at index minus the default
 * count; the label updates, color lookups and value getters all rely on that layout. Moves in the
 * popup change the selection and notify an optional index-change listener, and Enter, Escape,
 * mouse up or deactivation hide the popup.
 */
package com.ibm.productivity.tools.preferences.utils;

import com.ibm.productivity.tools.core.internal.core.util.EnvironmentAdvisor;
import com.sun.star.beans.PropertyValue;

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
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;

/**
 * Composite that manages its own children instead of a layout: getChildren reports none,
 * internalLayout stretches the label over the whole client area and places the arrow on top of its
 * right edge, and the popup lives in a separate shell.
 */
public class ColorPalette extends Composite {
    private  int style;
    private CLabel colortext;
    /**
     * Swatch image currently shown in the label; it is disposed before each replacement and when
     * the label is disposed, so at most one exists at a time.
     */
    private Image textImage;
    /**
     * Accessible name and shortcut are stored in fields and read lazily by the listeners installed
     * in setAccessibleInfo, so a later call changes what assistive tools receive.
     */
    private String compName = null;
    private String strShortcutKey = null;
    private Shell popup;
    private ColorPicker cp;
    private Button arrow;
    /**
     * True while focus is anywhere inside the combo; FocusIn is forwarded once when it turns true,
     * and FocusOut only after the deferred check finds focus outside the arrow, label and picker
     * container.
     */
    private boolean hasFocus;
    /**
     * Count and parallel arrays of named default entries from the constructor; entry i in both
     * arrays is selection index i, ahead of all table colors.
     */
    private int defaultColorTotal = 0;
    private String[] defaultColorName = null;
    private Long[] defaultColor = null;
    /**
     * Set when the popup deactivates while the cursor is over the arrow or the label, so the
     * MouseUp of that same click is swallowed instead of reopening the popup it just closed.
     */
    private boolean isArrowPopup = false;
    private boolean isTextPopup = false;
    /**
     * Set by picker key and mouse-up handlers before they hide the popup, so the resulting
     * Deactivate skips the cursor check; that Deactivate clears it again.
     */
    private boolean isKeyEvent = false;
    /**
     * Caller-assigned position, stored and returned unchanged by setIndex and getIndex.
     */
    private int index;
    /**
     * Passed as the first argument of every IndexChangeListener.changeIndex call the picker makes.
     */
    private String name;

    /**
     * Builds a palette with no default entries, so every selection index maps straight to the
     * color table.
     */
    public ColorPalette(final Composite parent, int style) {
        // The masked style is assigned back to the parameter inside the super call, so the field
        // stores exactly the bits the widget received.
        super(parent, style = checkStyle(style));
        this.style = style;
        
        initColorPalette();
    }

	/**
	 * Builds a palette whose first entries come from dflcolors: each Name becomes a display name
	 * and each Value is cast to Long, so a Value of another type throws ClassCastException.
	 */
	public ColorPalette(final Composite parent, int style, PropertyValue[] dflcolors) {
        super(parent, style = checkStyle(style));
        this.style = style;
        // Null or empty input leaves defaultColorTotal at 0, which makes this behave like the
        // two-argument constructor.
        if (dflcolors != null && dflcolors.length > 0){
        	defaultColorTotal = dflcolors.length;
        	defaultColor = new Long[defaultColorTotal];
            defaultColorName = new String[defaultColorTotal];
            for (int i = 0; i < defaultColorTotal; i++) {
            	defaultColorName[i] = dflcolors[i].Name;
            	defaultColor[i] = (Long)dflcolors[i].Value;
            }
        }
        // The arrays must be filled first because ColorPicker reads the default count and names
        // while it builds its rows and measures text.
        initColorPalette();
	}

	/**
	 * Creates the label, then the popup shell and picker, then the arrow, and hooks one shared
	 * listener on each; the picker comes after the label because it measures the label's height.
	 */
	private void initColorPalette() {
		// combo text
        colortext = new CLabel(this, SWT.LEFT | SWT.BORDER);
        colortext.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        // initText calls setClabelOutFocus(0), which reads the default arrays or the color table,
        // so it needs the constructor's default data already in place.
        initText();

        // combo popup list
        if (!EnvironmentAdvisor.isWindowsOS()) {
        	popup = new Shell(getShell(), SWT.ON_TOP | SWT.NO_TRIM);
        } else {
        	popup = new Shell (getShell(), SWT.NO_TRIM);		
        }
        cp = new ColorPicker(popup, colortext);
        int arrowStyle = SWT.ARROW | SWT.DOWN;
        // A flat combo gets a flat arrow so the two parts match.
        if ((style & SWT.FLAT) != 0) arrowStyle |= SWT.FLAT;
        arrow = new Button(this, arrowStyle);

        // Dispatches by source widget; the four sources are distinct objects, so each event goes
        // to at most one handler, and events from any other source fall through without action.
        Listener listener = new Listener() {
            public void handleEvent(Event event) {
                if (ColorPalette.this.popup == event.widget) {
                    popupEvent(event);
                    return;
                }
                if (ColorPalette.this.colortext == event.widget) {
                    textEvent(event);
                    return;
                }
                if (ColorPalette.this.arrow == event.widget) {
                    arrowEvent(event);
                    return;
                }
                if (ColorPalette.this == event.widget) {
                    comboEvent(event);
                    return;
                }
            }
        };

        // Combo-level events: Dispose tears down the popup, Move closes it, Resize relays out, and
        // FocusIn hands focus to the label.
        int[] comboEvents = new int[]{SWT.Dispose, SWT.Move, SWT.Resize, SWT.FocusIn, SWT.FocusOut};
        for (int i = 0; i < comboEvents.length; i++) {
            addListener(comboEvents[i], listener);
        }

        // Popup events draw its border, turn Close into a hide, move focus into the picker on
        // Activate and hide on Deactivate.
        int[] popupEvents = new int[]{SWT.Close, SWT.Paint, SWT.Deactivate, SWT.Activate, SWT.FocusIn, SWT.FocusOut, SWT.MouseDown};
        for (int i = 0; i < popupEvents.length; i++) {
            popup.addListener(popupEvents[i], listener);
        }

        // The label carries the keyboard handling, so its key, mouse, traverse and focus events
        // are all routed to textEvent.
        int[] textEvents = new int[]{SWT.KeyDown, SWT.KeyUp, SWT.Modify, SWT.MouseDown, SWT.MouseUp, SWT.Traverse, SWT.FocusIn, SWT.FocusOut};
        for (int i = 0; i < textEvents.length; i++) {
            colortext.addListener(textEvents[i], listener);
        }

        int[] dateEvents = new int[]{SWT.MouseUp, SWT.Selection, SWT.Traverse, SWT.KeyDown, SWT.KeyUp, SWT.FocusIn, SWT.FocusOut};
        for (int i = 0; i < comboEvents.length; i++) {
            cp.container.addListener(dateEvents[i], listener);
        }

        // Arrow events: MouseUp opens the popup, and focus events share the label's highlight and
        // focus bookkeeping.
        int[] arrowEvents = new int[]{SWT.Selection, SWT.FocusIn, SWT.FocusOut, SWT.MouseUp, SWT.MouseDown};
        for (int i = 0; i < arrowEvents.length; i++) {
            arrow.addListener(arrowEvents[i], listener);
        }
	}
    
    /**
     * The stored name identifies this palette in every IndexChangeListener callback.
     */
    public void setName(String aName)
    {
        name = aName;
    }

    /**
     * Shows the first item and releases the swatch image when the text is disposed.
     **/
    public void initText(){
    	// the default color shows when initializing, and the focus lost.
    	setClabelOutFocus(0);
    	
    	// The swatch image is owned by this class rather than by the label, so it is freed here
    	// when the label goes away.
    	colortext.addDisposeListener(new DisposeListener()
        {
            public void widgetDisposed(DisposeEvent disposeEvent)
            {
            	if (textImage != null) {
            		textImage.dispose();
            		textImage = null;
            	}
            }
            
        });
    }
    
    /**
	 * Gets the index of the color palette.
	 * 
	 * @return the index of the color palette.
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * Sets the index of the color palette.
	 * 
	 * @param index
	 *            int value of the index to set for the color palette.
	 */
	public void setIndex(int index) {
		this.index = index;
	}
	/**
	 * True until the first combo FocusIn or drop-down runs setItems; resetColorComposite acts only
	 * after it has turned false.
	 */
	private boolean flag = true;

    /**
     * Keeps only border, read-only, flat and text-direction bits; for example SWT.BORDER |
     * SWT.MULTI yields SWT.BORDER alone.
     */
    static int checkStyle(int style) {
		int mask = SWT.BORDER | SWT.READ_ONLY | SWT.FLAT | SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT;
		return style & mask;
	}

	/**
	 * The given listener receives the label's raw KeyDown events directly, so their widget is the
	 * label rather than this combo.
	 */
	public void addTabKeyListener(Listener listner) {
        colortext.addListener(SWT.KeyDown,listner);
    }

	/**
	 * Arrow focus mirrors label focus: both highlight the label and share hasFocus, so moving
	 * focus between them raises no combo-level focus change.
	 */
	void arrowEvent(Event event) {
    	switch (event.type) {
    		case SWT.FocusIn: {
    			colortext.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION));
    			colortext.setForeground (Display.getDefault().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));
    			// Focus already arrived through the label, so combo FocusIn listeners are not told
    			// twice.
    			if (hasFocus) return;
    			hasFocus = true;
    			Event e = new Event ();
    			e.time = event.time;
    			notifyListeners(SWT.FocusIn, e);
    			break;
    		}
    		case SWT.FocusOut: {
    			colortext.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
    			colortext.setForeground (Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
    			// While the popup is open, focus is pushed into the picker's selected cell and no
    			// FocusOut is reported.
    			if (isDropped ()) {
    				cp.setFocus();
    				return;
    			}
    			Display display = event.display;
    			// Deferred to the event loop so the check sees the control that ends up with
    			// focus; FocusOut is sent only if it is none of the arrow, picker container or
    			// label.
    			display.asyncExec (new Runnable () {
    				public void run () {
    					// The palette may have been disposed before the deferred check runs, so it
    					// does nothing then.
    					if (isDisposed()) return;
    					Control focusControl = getDisplay().getFocusControl();
    					if	(focusControl == arrow		||
    						 focusControl == cp.container	||
    						 focusControl == colortext)
    						return;
    					hasFocus = false;
    					Event e = new Event ();
    					notifyListeners (SWT.FocusOut, e);
    				}
    			});
    			break;
    		}
    		case SWT.MouseUp: {
    			// If this click's press already closed the popup through Deactivate over the
    			// arrow, only the marker is cleared, so one click closes the popup instead of
    			// closing and reopening it.
    			if (!isArrowPopup)
    			{
    				// ensure focus on Text control
    				colortext.forceFocus();
    				dropDown (true);
    			}
    			else
    				isArrowPopup = false;
    			break;
    		}
    	}
	}

	/**
	 * Handles events on the combo itself; Dispose must also clean up the popup because it is
	 * parented to the top shell rather than to this composite.
	 */
	void comboEvent(Event event) {
    	switch (event.type) {
    		// References are nulled after disposal, which is why setBackground, setEnabled and
    		// setForeground check children for null.
    		case SWT.Dispose:
    			if (popup != null && !popup.isDisposed()) popup.dispose();
    			popup = null;
    			colortext = null;
    			cp = null;
    			arrow = null;
    			break;
    		// The first FocusIn triggers the one-time setItems, then focus passes to the label so
    		// keyboard handling happens there.
    		case SWT.FocusIn: {
		    	if (flag){
		    		setItems();
		    		flag=false;
		    	}
    			colortext.forceFocus();
    			break;
    		}
    		case SWT.Resize:
    			internalLayout();
    			break;
    		// The popup's screen position was fixed when it dropped, so any move of the combo
    		// closes it.
    		case SWT.Move:
	    		dropDown(false);
    		    break;
	    }
	}

	/**
	 * Height is the taller of label and arrow plus both borders; width is the larger of label plus
	 * arrow plus borders and the picker container plus 2; both are raised to the hints. E.g. label
	 * 100x20, arrow 16x18, border 1, container width 181, hints DEFAULT (-1): height max(-1,
	 * 22)=22, width max(-1, max(118, 183))=183.
	 */
	public Point computeSize(int wHint, int hHint, boolean changed) {
    	checkWidget();
    	int width = 0, height = 0;
    	Point textSize = colortext.computeSize(wHint, SWT.DEFAULT,	changed);
    	Point arrowSize = arrow.computeSize(SWT.DEFAULT, SWT.DEFAULT, changed);
    	Point dateSize = cp.container.computeSize(wHint, SWT.DEFAULT, changed);

    	int borderWidth = getBorderWidth();

    	height = Math.max (hHint, Math.max (textSize.y, arrowSize.y) + 2 * borderWidth );
    	width = Math.max (wHint, Math.max (textSize.x+arrowSize.x+2 * borderWidth , dateSize.x+2));
    	return new Point (width, height);
    }

	/**
	 * Does nothing when the popup is already in the requested state.
	 */
	void dropDown(boolean drop) {
    	if (drop == isDropped()) return;
    	if (!drop) {
    		// Closing goes through hideColorList, which restores a committed selection if the
    		// highlight moved, and then focus returns to the combo.
    		cp.hideColorList();
    		forceFocus();
    		return;
    	}
    	if (flag){
    		setItems();
    		flag=false;
    	}

    	Display display = getDisplay();
    	Rectangle dateRect = cp.container.getBounds();
		// Combo bounds mapped into display coordinates so the popup can be placed relative to
		// them.
		Rectangle parentRect = display.map(getParent(), null, getBounds());

		Point comboSize = getSize();
		Rectangle displayRect = getMonitor().getClientArea();
		int width = dateRect.width + 1;
		int height = dateRect.height + 1;
		// The popup's right edge lines up with the combo's: e.g. combo at x=400 with width 120 and
		// container width 181 gives popup width 182 and x=400+120-182=338, shifted to 335 by
		// setBounds.
		int x = parentRect.x + parentRect.width - width;
		int y = parentRect.y + comboSize.y;
		// When the popup would extend below the monitor's client area it is placed above the combo
		// instead.
		if (y + height > displayRect.y + displayRect.height) {
			y = parentRect.y - height;
		}
		// The extra pixel on each side leaves room for the one-pixel black frame that the Paint
		// case draws around the container, which sits at (1,1).
		popup.setBounds(x - 3, y + 1, width + 1, height + 1);
		popup.setBackground (Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		popup.setVisible (true);
		// Activating the shell fires Activate, whose handler moves focus into the picker's
		// selected cell.
		popup.setActive();
    }
    
    /**
     * Reports no children, so callers see the combo as a single control.
     */
    public Control[] getChildren () {
    	checkWidget();
    	return new Control[0];
    }

    /**
     * Editable state is read from whether the label is enabled.
     */
    public boolean getEditable() {
    	checkWidget();
    	return colortext.getEnabled();
    }

    /**
     * Always includes SWT.READ_ONLY in the reported style, whatever bits the widget was built
     * with.
     */
    public int getStyle(){
    	int style = super.getStyle ();
    	style &= ~SWT.READ_ONLY;
    	style |= SWT.READ_ONLY;
    	return style;
    }

    public String getText() {
    	checkWidget();
    	return colortext.getText();
    }

    public int getTextHeight() {
    	checkWidget();
    	return colortext.getBorderWidth();
    }

    public int getTextLimit() {
    	checkWidget();
    	return colortext.getAlignment();
    }

    /**
     * The popup's visibility is the only open/closed state; there is no separate flag.
     */
    boolean isDropped() {
    	return popup.getVisible();
    }

    /**
     * True when the label, arrow or popup shell holds focus, not only when the composite itself
     * does.
     */
    public boolean isFocusControl() {
    	checkWidget();
    	if (colortext.isFocusControl() || arrow.isFocusControl() || popup.isFocusControl ()) {
    		return true;
    	}
    	return super.isFocusControl();
    }

    /**
     * An open popup is closed first because its position came from the old bounds. E.g. client
     * area 150x24 with an arrow wanting 17x24 puts the arrow at (132,1) with size 17x22 over a
     * 150x24 label.
     */
    void internalLayout() {
    	if (isDropped()) dropDown (false);
    	Rectangle rect = getClientArea();
    	int width = rect.width;
    	int height = rect.height;
    	Point arrowSize = arrow.computeSize (SWT.DEFAULT, height);
    	colortext.setBounds(0, 0, width, height);
    	arrow.moveAbove (colortext);
    	arrow.setBounds(width - arrowSize.x - 1, 1, arrowSize.x, arrowSize.y - 2);
    	// The picker container keeps its own size and sits one pixel in from the popup's corner,
    	// leaving space for the frame.
    	cp.container.setBounds(1, 1, cp.container.getSize().x, cp.container.getSize().y);
    }

    void popupEvent(Event event) {
    	switch (event.type) {
    		case SWT.Paint:
    			// draw black rectangle around the popup shell
    			Rectangle dateRect = cp.container.getBounds();
    			Color black = getDisplay().getSystemColor(SWT.COLOR_BLACK);
    			event.gc.setForeground(black);

    			// The frame is one pixel outside the container on every side: for a 181x235
    			// container it covers pixels 0..182 across and 0..236 down.
    			event.gc.drawRectangle(0, 0, dateRect.width + 1, dateRect.height + 1);
    			break;
    		// Closing the popup shell is vetoed and turned into a hide, so the same shell is
    		// reused for the next drop-down.
    		case SWT.Close:
    			event.doit = false;
    			dropDown(false);
    			break;
    		// Activation moves focus to the selected cell so arrow keys work in the popup at once.
    		case SWT.Activate:
    			cp.setFocus();
    			break;
    		// Deactivation always hides the popup; unless a picker key or mouse handler caused it,
    		// the control under the cursor is recorded so that click's MouseUp does not reopen the
    		// popup.
    		case SWT.Deactivate:
    			isArrowPopup = false;
    			isTextPopup = false;
    			if (!isKeyEvent)
    			{
    				//detect where the mouse position was when the popup deactivates
    				if (Display.getDefault().getCursorControl() == arrow)
    					isArrowPopup = true;
    				if (Display.getDefault().getCursorControl() == colortext)
    					isTextPopup = true;
    			}
    			else
    				isKeyEvent = false;
    			dropDown (false);
    			break;
    	}
    }

    /**
     * Children are repainted explicitly, and the picker container only while the popup is showing.
     */
    public void redraw() {
    	super.redraw();
    	arrow.redraw();
    	colortext.redraw();
    	if (popup.isVisible()) cp.container.redraw();
    }

    /**
     * Forwards with all set to true whatever the argument, so children inside the area always
     * repaint.
     */
    public void redraw(int x, int y, int width, int height, boolean all) {
    	super.redraw(x, y, width, height, true);
    }

    /**
     * The null checks let this run after Dispose has cleared the child references.
     */
    public void setBackground(Color color) {
    	super.setBackground (color);
    	if (colortext != null) colortext.setBackground (color);
    	if (cp != null) cp.container.setBackground (color);
    	if (arrow != null) arrow.setBackground (color);
    }

    public void setEditable(boolean editable) {
    	checkWidget();
    }

    /**
     * Any enable change hides an open popup before the children follow the new state.
     */
    public void setEnabled(boolean enabled) {
    	super.setEnabled (enabled);
    	if (popup != null) popup.setVisible(false);
    	if (colortext != null) colortext.setEnabled(enabled);
    	if (arrow != null) arrow.setEnabled(enabled);
    }

    public void setFont(Font font) {
    	super.setFont(font);
    	colortext.setFont(font);
    	internalLayout();
    }

    public void setForeground(Color color) {
    	super.setForeground (color);
    	if (colortext != null) colortext.setForeground (color);
    }
    /**
     * Selects the item holding the given color value.
     *
     * @param colorValue - color value to select
     */
    public void setSelection(long colorValue){
        // Maps a color value to a picker index, default entries first; if the result lies outside
        // 0..totalItem-1 the picker's selection becomes -1 and the label is left as it was.
        int index = this.cp.getColorIndex(colorValue);
    	this.cp.setSelection(index);
    }
    /**
     * Sets the receiver index.
     *
     * @param idx - index of item from colorlist
     */
    public void setSelection(int idx) {
    	// idx counts table colors only and is shifted past the default entries, so with 2 defaults
    	// idx 0 selects picker index 2. The label is then refreshed from the resulting selection,
    	// which blanks it when the shifted index was out of range and became -1.
    	this.cp.setSelection(idx+this.defaultColorTotal);
        setClabelOutFocus(this.cp.currentSelection);
    }

    /**
     * Only the label text changes; the swatch image and the picker selection stay as they are.
     */
    public void setText(String string) {
    	checkWidget();
    	if (string == null) {
    		SWT.error(SWT.ERROR_NULL_ARGUMENT);
    	}
    	colortext.setText(string);
    }

    public void setTextLimit(int limit) {
    	checkWidget();
    }

    /**
     * The tooltip goes on the combo and both visible parts so hovering any of them shows it.
     */
    public void setToolTipText(String string) {
    	checkWidget();
    	super.setToolTipText(string);
    	arrow.setToolTipText(string);
    	colortext.setToolTipText(string);
    }

    /**
     * The popup is a separate shell, so hiding the combo hides it explicitly; showing the combo
     * does not reopen it.
     */
    public void setVisible(boolean visible) {
    	super.setVisible(visible);
    	if (!visible) popup.setVisible(visible);
    }

    /**
     * Label events: focus is highlighted and forwarded like the arrow's, arrow keys move the
     * selection, clicks drop the popup, and key, modify and traverse events are re-fired on the
     * combo.
     */
    void textEvent(Event event) {
    	switch (event.type) {
    		case SWT.FocusIn: {
    			colortext.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION));
    			colortext.setForeground (Display.getDefault().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));
    			// Focus already arrived through the arrow, so combo FocusIn listeners are not told
    			// twice.
    			if (hasFocus) return;
    			hasFocus = true;
    			Event e = new Event ();
    			e.time = event.time;
    			notifyListeners(SWT.FocusIn, e);
    			break;
    		}
    		case SWT.FocusOut: {
    			colortext.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
    			colortext.setForeground (Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
    			// While the popup is open, focus is pushed into the picker and no FocusOut is
    			// reported.
    			if (isDropped ()) {
    				cp.setFocus();
    				return;
    			}
    			Display display = event.display;
    			// Deferred so the check sees the control that ends up with focus; FocusOut is sent
    			// only when it is none of the combo's parts.
    			display.asyncExec (new Runnable () {
    				public void run () {
    					if (isDisposed()) return;
    					Control focusControl = getDisplay().getFocusControl();    					
    					if	(focusControl == arrow		||
    						 focusControl == cp.container	||
    						 focusControl == colortext)
    						return;
    					hasFocus = false;
    					Event e = new Event ();
    					notifyListeners (SWT.FocusOut, e);
    				}
    			});
    			break;
    		}
    		// Alt+Up or Alt+Down toggles the popup; plain arrows move the selection while it is
    		// closed and commit it at once by copying it to originalColor, so a later
    		// hideColorList does not roll it back.
    		case SWT.KeyDown: {
    			if (isDisposed()) break;
    			switch (event.keyCode) {
    				case SWT.ARROW_UP:
    					if ((event.stateMask & SWT.ALT) != 0) {
    						boolean dropped = isDropped ();
    						if (!dropped) setFocus ();
    						dropDown (!dropped);
    					} else {
    						cp.upSelection(true);
    						cp.originalColor = cp.currentSelection;
    					}
    					break;
    				case SWT.ARROW_DOWN:
    					if ((event.stateMask & SWT.ALT) != 0) {
    						boolean dropped = isDropped ();
    						if (!dropped) setFocus ();
    						dropDown (!dropped);
    					} else {
    						cp.downSelection(true);
    						cp.originalColor = cp.currentSelection;
    					}
    					break;
    				case SWT.ARROW_RIGHT:
    					cp.nextSelection(true);
    					cp.originalColor = cp.currentSelection;
    					break;
    				case SWT.ARROW_LEFT:
    					cp.previousSelection(true);
    					cp.originalColor = cp.currentSelection;
    					break;
    			}
    			// Selection moves notify the index-change listener, which may dispose the palette,
    			// so the key is not re-fired on a disposed widget.
    			if (isDisposed()) break;
    			// The key is re-fired on the combo so listeners registered on ColorPalette see the
    			// label's keystrokes.
    			Event keyEvent = new Event ();
    			keyEvent.time = event.time;
    			keyEvent.character = event.character;
    			keyEvent.keyCode = event.keyCode;
    			keyEvent.stateMask = event.stateMask;
    			notifyListeners(SWT.KeyDown, keyEvent);
    			break;
    		}
    		case SWT.KeyUp: {
    			Event keyEvent = new Event ();
    			keyEvent.time = event.time;
    			keyEvent.character = event.character;
    			keyEvent.keyCode = event.keyCode;
    			keyEvent.stateMask = event.stateMask;
    			notifyListeners(SWT.KeyUp, keyEvent);
    			break;
    		}
    		case SWT.MouseUp: {
    			// Only the primary button opens the popup.
    			if (event.button != 1) return;
    			boolean dropped = isDropped ();
    			if (!dropped) setFocus ();
    			// If this click's press already closed the popup through Deactivate over the
    			// label, the marker is cleared and the popup stays closed.
    			if (!isTextPopup)
    				dropDown (true);
    			else
    				isTextPopup = false;
    			break;
    		}
    		// Re-fired so Modify listeners on the combo see changes to the label.
    		case SWT.Modify: {
    			Event e = new Event ();
    			e.time = event.time;
    			notifyListeners (SWT.Modify, e);
    			break;
    		}
    		case SWT.Traverse: {
    			switch (event.detail) {
    				// Return and arrow traversals are cancelled so those keys reach KeyDown
    				// instead of moving focus; combo listeners get the event next and may change
    				// doit, which is copied back to the original.
    				case SWT.TRAVERSE_RETURN:
    				case SWT.TRAVERSE_ARROW_PREVIOUS:
    				case SWT.TRAVERSE_ARROW_NEXT:
    					event.doit = false;
    					break;
    			}
    			Event e = new Event ();
    			e.time = event.time;
    			e.detail = event.detail;
    			e.doit = event.doit;
    			e.keyCode = event.keyCode;
    			notifyListeners (SWT.Traverse, e);
    			event.doit = e.doit;
    			break;
    		}
    	}
    }
   
   /**
    * Each call adds another pair of accessibility listeners to the label; they read compName and
    * strShortcutKey when queried, so the latest values are reported.
    */
   public void setAccessibleInfo(String name, String strkey)
   {
       compName = name;
       strShortcutKey = strkey;
       Accessible accessible = colortext.getAccessible();
       accessible.addAccessibleListener(new AccessibleListener(){
           public void getDescription(AccessibleEvent e) { }
           public void getHelp(AccessibleEvent e) { }
           public void getKeyboardShortcut(AccessibleEvent e)
           {
               e.result = strShortcutKey;
           }
           public void getName(AccessibleEvent e) 
           {       
               e.result = compName;
           }
       
       });

       // The label is presented to assistive tools as a combo box with no children whose value is
       // the label's current text.
       accessible.addAccessibleControlListener(new AccessibleControlListener(){
           public void getChild(AccessibleControlEvent e) { }
           public void getChildAtPoint(AccessibleControlEvent e) { }
           public void getChildCount(AccessibleControlEvent e) { e.detail = 0; }
           public void getChildren(AccessibleControlEvent e) { }
           public void getDefaultAction(AccessibleControlEvent e) { }
           public void getFocus(AccessibleControlEvent e) { }
           public void getLocation(AccessibleControlEvent e) { }
           public void getRole(AccessibleControlEvent e) { e.detail = ACC.ROLE_COMBOBOX; }
           public void getSelection(AccessibleControlEvent e) { }
           public void getState(AccessibleControlEvent e) {  }
           public void getValue(AccessibleControlEvent e) { e.result = colortext.getText(); }
       });
   }   
   
   /**
    * Returns the label itself; it is null after the combo has been disposed.
    */
   public CLabel getCLable()
   {
       return this.colortext;
   }
   /**
    * Returns the popup shell; it is null after the combo has been disposed.
    */
   public Composite getPopupShell()
   {
       return this.popup;
   }
   public ColorPicker getColorPicker()
   {
       return this.cp;
   }

    public void addMouseListener(MouseAdapter listener) {
}

    public void removeMouseListener(MouseListener listener) {
}
    /**
     * Only a true argument has an effect: it repaints the label and the popup shell.
     */
    public void setRedraw(boolean flag)
    {
        if(flag)
        {
            this.colortext.redraw();
            this.cp.getShell().redraw();
        }
    }


	/**
	 * Indices below the default count read defaultColor directly and later ones go through the
	 * table at index minus that count; e.g. with 2 defaults, selection 5 returns indexToLong(3).
	 * With defaults present the selection must not be -1, since that would index the array at -1.
	 */
	public long getSelectColor() {
    	int index = this.cp.currentSelection;
    	long colorValue;
		if ( defaultColorTotal > 0){
			if (index < defaultColorTotal)
				colorValue = defaultColor[index];
			else
				colorValue = SODCColorTable.getColorTable().indexToLong(index-defaultColorTotal);
        } else{
        	colorValue = SODCColorTable.getColorTable().indexToLong(index);
        }		
		return colorValue;
	}
	
	/**
	 * Read back from the label, so it reflects setText calls as well as selections.
	 */
	public String getSelectColorName() {
		
    	return this.colortext.getText();
	}
	
	/**
	 * Returns -1 when nothing is selected.
	 */
	public int getSelectionIndex() {
		return this.cp.currentSelection;
	}
	
	public void disposeColorPicker(){
		
	}
	
	public void addMouseTrackListener(MouseTrackListener trackListener){}
	public void removeMouseTrackListener(MouseTrackListener trackListener){}
	public void addMouseMoveListener(MouseMoveListener moveListener){}
	public void removeMouseMoveListener(MouseMoveListener moveListener){}
		
	/**
     * set the listbox items properites
     *
     */
    public void setItems(){
		  
	}
	
	/**
	 * The picker's currentSelection is not changed here; only the label is blanked.
	 */
	public void reset()
	{
		resetColorComposite();
		// reset text, no focus
		setClabelOutFocus(-1);
	}
	
	/**
	 * Acts only after setItems has run once (flag false): every picker cell is disposed, then
	 * setItems runs again.
	 */
	public void resetColorComposite()
	{
        if (this.flag==false){
			// clear and free resources, reset items
            this.cp.disposeColorPicker();
            
        	setItems();
        }
    }


	/**
	 * @see com.ibm.productivity.tools.preferences.utils.IndexChangeListener
	 * 
	 */
    class ColorPicker {
    	private Shell cp;
        /**
         * The picker lays out in this container the default-entry rows, then the scrolled grid,
         * then a name label at the bottom.
         */
        private Composite container;
        private ScrolledComposite scrolledComposite;
        private Canvas[] defcolorCanvas = null;
        private Canvas[] colorCanvas = null;
        private Label curColorName;
        /**
         * Table colors fill the grid in table order, so grid cell i shows table index i.
         */
        private SODCColorTable colorTable = SODCColorTable.getColorTable();
        private Color background;
        private int itemColumn=8;
        private int itemRow;
        private int itemWidth=15;
        private int itemHeight=15;
        private int textHeight=15;
        private int textWidth=0;
        /**
         * Each cell is itemWidth+5 by itemHeight+5 pixels, so eight columns give a 160-pixel-wide
         * grid panel.
         */
        private int canvasWidth=itemColumn*(itemWidth+5);
        private int canvasHeight;
        private int colorPickerWidth=181;
        /**
         * Set by the cell focus listeners and read through isFocus.
         */
        private boolean focusGain = false;
        /**
         * Default count plus table count, set in drawColorArea; every index and wraparound bound
         * uses it.
         */
        private int totalItem = 0;
        private IndexChangeListener indexChangeListener = null;
        /**
         * currentSelection is the highlighted index, -1 for none; originalColor is the committed
         * index that hideColorList restores, -1 if none; currentColumn remembers the grid column
         * when Up/Down passes through the default rows, so coming back lands in the same column.
         */
        private int currentSelection=0;
        private int originalColor = -1;
        private int oldSelection=currentSelection;
        private int currentColumn = 0;
        private Accessible[] accListener = null, defAccListener = null;
		
		
		/**
		 * Builds the picker inside the popup shell: measures row height from the label and the
		 * widest default name, builds the default rows and the grid, then attaches the name label
		 * under the grid and sizes the container.
		 */
		public ColorPicker(Shell cp, CLabel text) {
	        this.cp = cp;
			
	        Display display=Display.getDefault();
			background=display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
	        cp.setBackground(background);
	        
	        // text height
	        textHeight=text.computeSize(SWT.DEFAULT, SWT.DEFAULT).y-3;

	        // default display
	        textWidth=getDefaultColotMaxWidth();
	        
			container = new Composite(cp, SWT.NONE);
			container.setBackground(background);
			container.setLayout(new FormLayout());
			
			drawDefaultColorArea(container);

			drawColorArea(container);

	        curColorName=new Label(container, SWT.CENTER|SWT.BORDER);
	        FormData formData1 = new FormData();
	        // The name label spans the container's width below the scrolled grid and fills the
	        // space down to the bottom.
	        formData1.top = new FormAttachment(scrolledComposite, 3, SWT.BOTTOM);
	        formData1.left = new FormAttachment(0, 1);
	        formData1.right = new FormAttachment(100, -1);
	        formData1.bottom = new FormAttachment(100, 0);
	        curColorName.setLayoutData(formData1);
	        
	        // set text visible area		
	        int iwidth = container.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
	        if (textWidth>iwidth)
	        	iwidth=textWidth;
	        container.setSize(iwidth, 235);
		}

		/**
		 * Picks the name with the most characters, not the one widest in pixels, then sums its
		 * per-character advance widths. Returns 0 when there are no defaults or all names are
		 * empty.
		 */
		private int getDefaultColotMaxWidth(){
			int strLength=0;
			int index_maxLength=-1;
			for (int i = 0; i < defaultColorTotal; i++) {
				if (strLength<defaultColorName[i].length()){
					strLength=defaultColorName[i].length();
					index_maxLength=i;
				}
			}
			if (strLength==0)
				return 0;
			// A throwaway 1x1 image provides a GC for measuring with the default font; both are
			// disposed before returning.
			Image image = new Image(null, 1, 1);
			GC gc = new GC(image);
		
			String str=defaultColorName[index_maxLength];
			int strWidth=0;
			for(int i=0;i<str.length();i++){
				char ch=str.charAt(i);
				strWidth+=gc.getAdvanceWidth(ch);
			}
			
			gc.dispose();
			image.dispose();
			return strWidth;
		}
		
		/**
		 * One full-width row per default entry, stacked downward with 1-pixel gaps and
		 * textHeight+5 tall; rows share the grid's key and mouse listeners but have their own
		 * painting.
		 */
		private void drawDefaultColorArea(Composite parent) {
			if (defaultColorTotal > 0) {
				defcolorCanvas = new Canvas[defaultColorTotal];
				defAccListener = new Accessible[defaultColorTotal];

				// define FormLayout items
				FormData[] formData = new FormData[defaultColorTotal];
				for (int i = 0; i < defaultColorTotal; i++) {
					defcolorCanvas[i] = new Canvas(container, SWT.NONE);
					defcolorCanvas[i].setBackground(background);

					formData[i] = new FormData();
					// The first row sits 2 pixels below the top; each later row attaches under the
					// previous one.
					if (i == 0) {
						formData[i].top = new FormAttachment(0, 2);
					}
					else
						formData[i].top = new FormAttachment(defcolorCanvas[i-1], 1, SWT.BOTTOM);
					
					formData[i].left = new FormAttachment(0, 2);
					formData[i].right = new FormAttachment(100, -2);
					formData[i].height = textHeight+5;

					defcolorCanvas[i].setLayoutData(formData[i]);

					defcolorCanvas[i].addKeyListener(keyListener);
					defcolorCanvas[i].addMouseListener(mouseListener);
					// Focus changes toggle focusGain and repaint the row.
					defcolorCanvas[i].addFocusListener(new FocusListener(){
						public void focusLost(FocusEvent focusevent) {
							Canvas curControl=(Canvas) focusevent.getSource();
							focusGain=false;
							curControl.redraw();
						}

						public void focusGained(FocusEvent focusevent) {
							Canvas curControl=(Canvas) focusevent.getSource();
							focusGain=true;
							curControl.redraw();
						}
					});
					
		        	// Draws a recessed white field with gray top and left edges and white bottom
		        	// and right edges, writes the entry's name, and adds a double black frame when
		        	// this row is the current selection.
		        	defcolorCanvas[i].addPaintListener(new PaintListener(){
						public void paintControl(PaintEvent event) {
				            Canvas curCanvas = (Canvas) event.getSource();
				            GC gc = event.gc;
				            int index = getIndexByControl(curCanvas);
				            int x1=2;
				            int y1=2;
				            int width=curCanvas.getSize().x-5;
				            int height=textHeight;
				            
				            //set back color of the rectangle area whithin widget
				            gc.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
				            gc.fillRectangle(x1, y1, width, height);

				            // set the recessed color with 3d effect
				            gc.setForeground (Display.getDefault().getSystemColor(SWT.COLOR_GRAY));
				            gc.drawLine(x1,y1,x1+width,y1);
				            gc.drawLine(x1,y1,x1,y1+height);
				            gc.setForeground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
				            gc.drawLine(x1,y1+height,x1+width,y1+height);
				            gc.drawLine(x1+width,y1,x1+width,y1+height);

				            // display its item
				            String defColorName = getColorName(getIndexByControl((Canvas) event.getSource()));
			                gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
			                gc.drawString(defColorName,x1+2,y1+2);            

			                // set the selection with 3d effect
			                Color foreColor = new Color(null, 0, 0, 0);
			                if ( index == currentSelection){
				                gc.setForeground(foreColor);
				                gc.drawRectangle(x1,y1,width,height);
				                gc.drawRectangle(x1-2,y1-2,width+4,height+4);
			                }
			                if (foreColor!=null){
			                	foreColor.dispose();
			                	foreColor=null;
			                }
						}
		        	});
		        	
		            defAccListener[i] = defcolorCanvas[i].getAccessible();
		            // The accessible name is taken from the current selection rather than from
		            // this row's own index.
		            defAccListener[i].addAccessibleListener(new AccessibleListener() {
		                public void getName(AccessibleEvent e)
		                {
		                    e.result = getColorName(currentSelection);
		                }
		                public void getDescription(AccessibleEvent e) { }
		                public void getHelp(AccessibleEvent e) { }
		                public void getKeyboardShortcut(AccessibleEvent e) { }
		            });
		            defAccListener[i].addAccessibleControlListener(new AccessibleControlListener() {
		                public void getChild(AccessibleControlEvent e) { }
		                public void getChildAtPoint(AccessibleControlEvent e) { }
		                public void getChildCount(AccessibleControlEvent e) { e.detail = 0; }
		                public void getChildren(AccessibleControlEvent e) { }
		                public void getDefaultAction(AccessibleControlEvent e) { }
		                public void getFocus(AccessibleControlEvent e) { }
		                public void getLocation(AccessibleControlEvent e) { }
		                public void getRole(AccessibleControlEvent e) { e.detail = ACC.ROLE_LISTITEM; }
		                public void getSelection(AccessibleControlEvent e) { }
		                public void getState(AccessibleControlEvent e) { }
		                public void getValue(AccessibleControlEvent e) {  }
		            });					
				}
			}        	
		}
		
		/**
		 * Sets totalItem and, when the table has colors, builds a vertically scrolled panel of
		 * fixed-size cells; with an empty table neither scrolledComposite nor colorCanvas is
		 * created.
		 */
		private void drawColorArea(Composite parent) {
			int colorTotal = colorTable.getSODCColorTableCount();			
			totalItem = colorTotal + defaultColorTotal;
			
			// no other color except default color item
			if (colorTotal==0) return;
			
			// set visiable area size and scroll bar in the same time
			scrolledComposite = new ScrolledComposite(parent, SWT.V_SCROLL);
		   
			FormData formData1 = new FormData();

				
		    // The grid starts 3 pixels below the last default row, or 2 pixels from the top when
		    // there are none.
		    if (defaultColorTotal > 0)
		        formData1.top = new FormAttachment(defcolorCanvas[defaultColorTotal - 1], 3,SWT.BOTTOM);
		    else
		        formData1.top = new FormAttachment(0, 2);
		    formData1.left = new FormAttachment(0, 2);
		    formData1.right = new FormAttachment(100, -2);
		    // The bottom edge leaves textHeight+4 pixels for the name label.
		    formData1.bottom = new FormAttachment(100, -(textHeight+4));
		    scrolledComposite.setLayoutData(formData1);
		    scrolledComposite.setAlwaysShowScrollBars(true);
		    
			Composite canvasPanel = new Composite(scrolledComposite, SWT.NONE);
			scrolledComposite.setContent(canvasPanel);
			
			canvasPanel.setBackground(background);
			canvasPanel.setLayout(new FormLayout());
			
			// adjust the size for displaying 		
			itemRow=colorTotal/itemColumn;
			if (itemRow*itemColumn!=colorTotal)
				itemRow++;
			canvasHeight=(itemHeight+5)*itemRow;
			
			int rowIndex=0, colIndex=0;
			colorCanvas = new Canvas[ colorTotal];
	        accListener = new Accessible[colorTotal];
			
			// define FormLayout items
			FormData[] formData = new FormData[colorTotal];
		
			
			for(int i=0;i<colorTotal;i++){
				colorCanvas[i] = new Canvas(canvasPanel, SWT.NONE);
				colorCanvas[i].setBackground(background);
				
				colorCanvas[i].setSize(itemWidth+5, itemHeight+5);
				
				formData[i] = new FormData();
				// rowIndex steps across and colIndex steps down: cell i sits at left (i mod 8)*20
				// and top (i div 8)*20, so cell 10 lands at (40,20).
				formData[i].top = new FormAttachment(0, colIndex*(itemHeight+5));
				formData[i].left = new FormAttachment(0, rowIndex*(itemWidth+5));
				formData[i].width = itemWidth+5;
				formData[i].height = itemHeight+5;

				colorCanvas[i].setLayoutData(formData[i]);
				
				rowIndex++;
				// increase the item position
				if (rowIndex==8)
				{
					rowIndex=0;
					colIndex++;
				}
				
				colorCanvas[i].addKeyListener(keyListener);
				colorCanvas[i].addMouseListener(mouseListener);
				// Grid cells also get the shared paint listener and the hover tooltip listener,
				// which default rows do not.
				colorCanvas[i].addPaintListener(paintListener);
				colorCanvas[i].addMouseTrackListener(mouseTrackListener);
				colorCanvas[i].addFocusListener(new FocusListener(){
					public void focusLost(FocusEvent focusevent) {
						Canvas curControl=(Canvas) focusevent.getSource();
						focusGain=false;
						curControl.redraw();
					}

					public void focusGained(FocusEvent focusevent) {
						Canvas curControl=(Canvas) focusevent.getSource();
						focusGain=true;
						curControl.redraw();
					}
				});
		        // Like the default rows, each cell reports itself as a list item named after the
		        // current selection.
		        accListener[i] = colorCanvas[i].getAccessible();
		        accListener[i].addAccessibleListener(new AccessibleListener() {
		            public void getName(AccessibleEvent e)
		            {
		                e.result = getColorName(currentSelection);
		            }
		        
		            public void getDescription(AccessibleEvent e)
		            {
		        
		            }
		        
		            public void getHelp(AccessibleEvent e)
		            {
		        
		            }
		        
		            public void getKeyboardShortcut(AccessibleEvent e)
		            {
		        
		            }
		        
		        });

		        accListener[i].addAccessibleControlListener(new AccessibleControlListener() {
		                public void getChild(AccessibleControlEvent e)
		            {
		        
		            }
		        
		            public void getChildAtPoint(AccessibleControlEvent e)
		            {
		        
		            }
		        
		            public void getChildCount(AccessibleControlEvent e)
		            {
		                e.detail = 0;
		            }
		        
		            public void getChildren(AccessibleControlEvent e)
		            {
		        
		            }
		        
		            public void getDefaultAction(AccessibleControlEvent e)
		            {
		        
		            }
		        
		            public void getFocus(AccessibleControlEvent e)
		            {
		        
		            }
		        
		            public void getLocation(AccessibleControlEvent e)
		            {
		        
		            }
		        
		            public void getRole(AccessibleControlEvent e)
		            {
		                e.detail = ACC.ROLE_LISTITEM;
		            }
		        
		                public void getSelection(AccessibleControlEvent e)
		            {
		        
		            }
		        
		            public void getState(AccessibleControlEvent e)
		            {
		        
		            }
		        
		            public void getValue(AccessibleControlEvent e)
		            {
		        
		            }
		        
		        });
			}
			
			// set the canvase panel width to default widget
			canvasPanel.setSize(canvasWidth, canvasHeight);
		}
		
		/**
		 * Linear search: a default row maps to its own index and a grid cell to its position plus
		 * defaultColorTotal, e.g. colorCanvas[4] with 3 defaults gives 7; an unknown canvas gives
		 * -1.
		 */
		private int getIndexByControl(Canvas src){
			int idx=-1;

			for (int i = 0; i < defaultColorTotal; i++) {
				if (src == defcolorCanvas[i]){
					idx=i;
					return idx;
				}				
			}

			for (int i = 0; i < totalItem-defaultColorTotal; i++) {
				if (src == colorCanvas[i]) {
					idx = i + defaultColorTotal;
					return idx;
				}
			}
			
			return idx;
		}

		
		// Keyboard events processing
		private void nextSelection(boolean bInFocus) {
			// Moves one step forward across both areas, wrapping from the last index to 0; nothing
			// happens with fewer than two items. bInFocus picks the highlighted or normal label
			// colors.
			if (totalItem<=1)
	            return;
			
			oldSelection=currentSelection;
			currentSelection++;
			if (currentSelection == totalItem)
				currentSelection = 0;

			selectionChanged();
			if (bInFocus)
			    setClabelInFocus(currentSelection);
			else
			    setClabelOutFocus(currentSelection);
				
			if (indexChangeListener!=null)
				indexChangeListener.changeIndex(name, currentSelection);
		}

		/**
		 * Moves one step back, wrapping from 0 to totalItem-1, with the same guard and label
		 * handling as nextSelection.
		 */
		private void previousSelection(boolean bInFocus) {
			if (totalItem<=1)
	            return;

			oldSelection=currentSelection;
			currentSelection--;
			if (currentSelection < 0)
				currentSelection = totalItem - 1;

			selectionChanged();
			if (bInFocus)
			    setClabelInFocus(currentSelection);
			else 
                setClabelOutFocus(currentSelection);
			if (indexChangeListener!=null)
				indexChangeListener.changeIndex(name, currentSelection);
		}
			
		/**
		 * Moves up one grid row; without defaults a single-row grid (fewer than 8 items) cannot
		 * move, and with defaults only a single item stops it.
		 */
		private void upSelection(boolean bInFocus) {
			if (defaultColorTotal == 0)
			{
				if (totalItem<this.itemColumn)
		            return;
			}else if(totalItem == 1) return;
			oldSelection=currentSelection;
			if (defaultColorTotal > 0) {
				// From the first grid row, Up goes to the last default row and remembers the
				// column; from a default row it goes to the row above; from the top row it wraps
				// to the grid's bottom.
				if (currentSelection < (defaultColorTotal + itemColumn)) {
					if (currentSelection > (defaultColorTotal-1)) {
						currentColumn = (currentSelection-defaultColorTotal)% itemColumn;
						currentSelection = defaultColorTotal-1;
					}else if(currentSelection>0){
						currentSelection--;
					}else {
						// Wrap from the top row lands in the remembered column of the last row
						// that has it. E.g. 2 defaults and 20 colors (total 22, mod 4): column 3
						// gives 22-4-5=13, and 21<22 so 21 (last row, column 3); column 5 gives
						// 15, and 23 is not below 22, so it stays 15, one row higher.
						int mod = (totalItem - defaultColorTotal) % itemColumn;
						currentSelection = totalItem - mod - (itemColumn-currentColumn);
						if ((currentSelection + itemColumn) < totalItem)
							currentSelection += itemColumn;
					}
				}else
					currentSelection -= itemColumn;
			} else {
				// Without defaults Up wraps within the column. E.g. 20 colors in 3 rows: index 2
				// becomes -6, then 18; index 5 becomes -3, then 21, which is past the end, so 13.
				currentSelection -= itemColumn;
				if (currentSelection < 0)
					currentSelection += itemRow * itemColumn;
				if (currentSelection >= totalItem)
					currentSelection -= itemColumn;
			}
			
			selectionChanged();
			if (bInFocus)
			    setClabelInFocus(currentSelection);
			else 
			    setClabelOutFocus(currentSelection);

			if (indexChangeListener!=null)
				indexChangeListener.changeIndex(name, currentSelection);
		}
			
		/**
		 * Moves down one grid row with the same guards as upSelection.
		 */
		private void downSelection(boolean bInFocus) {
			if (defaultColorTotal == 0)
			{
				if (totalItem<this.itemColumn)
		            return;
			}else if(totalItem == 1) return;
			
			oldSelection=currentSelection;
			if (defaultColorTotal > 0) {
				// Down walks through the default rows, then enters the grid at the remembered
				// column; from the grid's last row it remembers the column and wraps to index 0.
				if (currentSelection < (defaultColorTotal-1))
					currentSelection += 1;
				else if (currentSelection == defaultColorTotal-1) {
					currentSelection = currentColumn+defaultColorTotal;
				} else if ((currentSelection + itemColumn)>=totalItem) {
					currentColumn = (currentSelection-defaultColorTotal)% itemColumn;
					currentSelection = 0;
				}else
					currentSelection += itemColumn;
			} else {
				// Without defaults, stepping past the end keeps only the column, e.g. 20 colors:
				// 17 becomes 25, then 25-8*3=1.
				currentSelection += itemColumn;
				if (currentSelection >= totalItem) {
					currentSelection -= itemColumn * (currentSelection / itemColumn);
				}
			}
				
			selectionChanged();
			if (bInFocus)
			    setClabelInFocus(currentSelection);
			else 
			    setClabelOutFocus(currentSelection);

			if (indexChangeListener!=null)
				indexChangeListener.changeIndex(name, currentSelection);
		}
			
		/**
	     * Sets the receiver index.
	     *
	     * @param idx - index of item from colorlist
	     */
		public void changeSelection(int idx){
			// setSelection also copies idx into originalColor, so this commits the entry; the
			// listener is notified with idx even when it was out of range.
			setSelection(idx);
			if (indexChangeListener!=null)
				indexChangeListener.changeIndex(name, idx);
		}

	    /**
	     * In range: records the old selection, commits i as originalColor, focuses and scrolls to
	     * the cell, and updates the name and the combo's label. Out of range: both become -1 with
	     * no repaint or label change.
	     */
	    public void setSelection(int i) {
	        if (i>=0 && i<=(totalItem-1)){
	        	oldSelection=currentSelection;	        	
	        	originalColor = i;
	    		currentSelection=i;
	    		selectionChanged();
	    		// focus on combo
	            setClabelOutFocus(currentSelection);
	            
	        }else{
	            originalColor = -1;
	        	currentSelection=-1;
	        }
	    }

		// size adjustment when changing selection	    
		private void selectionChanged() {
			{
				// set focus for selection
				if (currentSelection<defaultColorTotal)
					defcolorCanvas[currentSelection].setFocus();
				else
					colorCanvas[currentSelection-defaultColorTotal].setFocus();
				// specify the position to display color if necessary
				if (currentSelection >= defaultColorTotal) {
					// Scrolls only when the cell's top lies above the visible window or below its
					// bottom edge, putting it 5 pixels below the top; e.g. a 100-pixel view at
					// scroll 0 and a cell at y=120 gives scroll 115. ScrollBar.setSelection does
					// not notify listeners, so a Selection event is sent for ScrolledComposite to
					// move its content.
					ScrollBar scrollBar = scrolledComposite.getVerticalBar();
					Rectangle rect=colorCanvas[currentSelection-defaultColorTotal].getBounds();
			        if (rect.y < scrollBar.getSelection() || rect.y > ((scrolledComposite.getClientArea().height) + scrollBar.getSelection())){
						// notify the scrollbar to position	
			            scrollBar.setSelection(rect.y - 5);
			            Event selectionEvent = new Event();
			            selectionEvent.detail=SWT.NONE;
			            selectionEvent.widget=scrollBar;
			            scrollBar.notifyListeners(SWT.Selection, selectionEvent);
			            oldSelection=currentSelection;
			        }
				}	        
			}
				
			// set current selected color name to the label
			if (currentSelection == -1)
				curColorName.setText("");
		    else
			    curColorName.setText(getColorName(currentSelection));

			
		}
		
		// paint current selection on the item	
		private PaintListener paintListener=new PaintListener(){
			// Fills the cell with its table color, draws recessed edges, and adds a double black
			// frame when the cell is the current selection.
			public void paintControl(PaintEvent event) {
	            Canvas curControl=(Canvas) event.getSource();
	            GC gc = event.gc;
	            Color backColor = null;
	            Color foreColor = null;
	            int index=getIndexByControl(curControl);
				int x1=2;
	            int y1=2;
	            // With 20x20 cells the corners are 2 and 17, giving a 15x15 fill.
	            int x2=curControl.getSize().x-3;
	            int y2=curControl.getSize().y-3;
	            
	            // The Color from getColorByIndex is disposed at the end of each paint.
	            backColor = SODCColorTable.getColorTable().getColorByIndex(index - defaultColorTotal);

	            // set the whole row back color as the cell color
	            gc.setBackground(backColor);
	            gc.fillRectangle(x1,y1,x2-x1,y2-y1);
	           
	            //set the recessed color with 3d effect
	            gc.setForeground (Display.getDefault().getSystemColor(SWT.COLOR_GRAY));
	            gc.drawLine(x1, y1, x2, y1);
	            gc.drawLine(x1,y1,x1,y2);

	            gc.setForeground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));            
	            gc.drawLine(x1,y2,x2,y2);
	            gc.drawLine(x2, y1, x2, y2);

	            // A new black Color is created for each paint and disposed afterwards.
	            foreColor = new Color(null, 0, 0, 0);
	            if ( index == currentSelection){		            
	                gc.setForeground(foreColor);
	                gc.drawRectangle(x1,y1,x2-x1,y2-y1);
	                gc.drawRectangle(x1-2,y1-2,x2-x1+4,y2-y1+4);
	            }
	            
	            if (backColor != null){
	            	backColor.dispose();
	            	backColor= null;
	            }

	            if (foreColor!=null){
	            	foreColor.dispose();
	            	foreColor=null;
	            }
	        }
		};
		
		//  Listener implementation
		private KeyListener keyListener=new KeyListener(){
			
			// Escape returns to the committed entry if there is one; Enter and Alt+Up commit the
			// highlighted one; all three close the popup. isKeyEvent is set first so the
			// Deactivate that follows does not read the cursor position as a click.
			public void keyPressed(KeyEvent e) {
		    	if (e.keyCode == SWT.ESC){
		    		// Escape returns to the committed entry, if there is one.
		    		if (originalColor != -1)
		    			changeSelection(originalColor);
		    		// After Escape the label shows the now-current entry in highlighted colors.
		    		setClabelInFocus(currentSelection);
		    		isKeyEvent = true;
					hideColorList();
					forceFocus();		    		
					return;
		    	}
		    	// Enter commits the highlighted entry, so hideColorList finds nothing to restore.
		    	if (e.keyCode == SWT.CR) {
		    		changeSelection(currentSelection);
		    		setClabelInFocus(currentSelection);
		    		isKeyEvent = true;
		    		hideColorList();
					forceFocus();
					return;

				}
		    	// Plain arrows move the highlight without committing; closing later without Enter
		    	// reverts it.
		    	if (e.keyCode == SWT.ARROW_RIGHT)
				    nextSelection(false);
			    if (e.keyCode == SWT.ARROW_LEFT)
				    previousSelection(false);
			    if (e.keyCode == SWT.ARROW_UP){
			    	if ((e.stateMask & SWT.ALT) != 0) {
			    		changeSelection(currentSelection);
			    		setClabelInFocus(currentSelection);
			    		isKeyEvent = true;
			    		hideColorList();
			    		forceFocus();
			    		return;
			    	}else
			    		upSelection(false);		            
			    }
			    if (e.keyCode == SWT.ARROW_DOWN)
				    downSelection(false);

			    // Every key that reaches here, including ones not handled above, redraws the label
			    // in normal colors.
			    setClabelOutFocus(currentSelection);
			}


			public void keyReleased(KeyEvent arg0) {
			}			
		};
		
		// MouseListener implementation
		private MouseListener mouseListener=new MouseListener(){
			public void mouseDoubleClick(MouseEvent arg0) {}

		    // A press commits the clicked entry at once, so the later hideColorList has nothing to
		    // restore.
		    public void mouseDown(MouseEvent arg0) {
		    	Canvas curCanvas=(Canvas) arg0.getSource();
		    	int idx=getIndexByControl(curCanvas);
		    	if (idx!=-1) {
			        changeSelection(idx);
			        setClabelOutFocus(currentSelection);
		    	}
			}

		    // Release closes the popup; isKeyEvent makes the resulting Deactivate skip the cursor
		    // check, and focus returns to the combo.
		    public void mouseUp(MouseEvent arg0) {
		    	//hide color pick list
				isKeyEvent = true;
		        hideColorList();
	            setClabelInFocus(currentSelection);
		        forceFocus();		        
			}
		};
		
		// MouseTrackListener implementation.
		private MouseTrackListener mouseTrackListener=new MouseTrackListener(){

			public void mouseEnter(MouseEvent arg0) {
				
			}

			public void mouseExit(MouseEvent arg0) {
			}

			// Tooltips are set lazily on hover, and only for grid cells, from the table name at
			// index minus defaultColorTotal.
			public void mouseHover(MouseEvent arg0) {
				Canvas canvas = (Canvas)arg0.getSource();
				int idx = getIndexByControl(canvas);
				if (idx>(defaultColorTotal-1))
					canvas.setToolTipText(colorTable.getNameByIndex(idx-defaultColorTotal));
					
			}

		};
		
		public boolean isFocus(){
			return focusGain;
		}
		
		public int getSelection(){
			return currentSelection;
		}
		
        /**
         * Default entries are searched first by exact value and take precedence over an equal
         * table color; otherwise the table index is shifted past the defaults. Without defaults
         * the table index is returned unshifted.
         */
        public int getColorIndex(long colorValue){
            int index = -1;
            if ( defaultColorTotal == 0){
                index = SODCColorTable.getColorTable().colorToIndex(colorValue);
            } else {
                for(int i = 0; i < defaultColorTotal; i++){
                    if(defaultColor[i].longValue() == colorValue){
                        return i;
                    }
                }
                index = SODCColorTable.getColorTable().colorToIndex(colorValue) + defaultColorTotal;
                
            }
            return index;
        }
        
        public Composite getComposite(){
        	return container;
        }
        
        public Shell getShell(){
        	return cp;
        }
        

    	/**
    	 * Removes the shared listeners from each default row and grid cell and disposes them; the
    	 * arrays still hold the disposed canvases.
    	 */
    	public void disposeColorPicker(){
        	Canvas canv;
			for (int i = 0; i < defaultColorTotal; i++) {
				canv = defcolorCanvas[i];
				canv.removeKeyListener(keyListener);
				canv.removeMouseListener(mouseListener);
				canv.dispose();
				canv = null;
			}
			
			for (int i = 0; i < totalItem-defaultColorTotal; i++) {
				canv = colorCanvas[i];
				canv.removeKeyListener(keyListener);
				canv.removeMouseListener(mouseListener);
				canv.removePaintListener(paintListener);
				canv.removeMouseTrackListener(mouseTrackListener);
				canv.dispose();
				canv = null;
			}        	
        }
        
        /**
         * Hides the popup and, if there is a committed entry and the highlight has moved away from
         * it, restores it through changeSelection, which also notifies the index-change listener.
         */
        public void hideColorList(){
        	ColorPalette.this.popup.setVisible(false);
        	// Clicks and Enter commit before hiding, so this restore only undoes moves made
        	// without committing.
        	if (originalColor !=-1 && this.currentSelection != originalColor) 
        	{
	        	changeSelection(originalColor);
	        	setClabelInFocus(this.currentSelection);
        	}
        }
        
        /**
         * Focuses the selected row or cell; -1 or an index past the end focuses nothing.
         */
        private void setFocus(){
	        if (currentSelection >=0 && currentSelection < defaultColorTotal)
	        	defcolorCanvas[currentSelection].setFocus();
	        else if (currentSelection >(defaultColorTotal-1) && currentSelection<totalItem)
	        	colorCanvas[currentSelection-defaultColorTotal].setFocus();
        }
        
    }
    
    /*
     * set the listener notified when the selected index changes
     * */
    public void setIndexChangeListener(IndexChangeListener listener)
    {    
        // Only one listener is held: a new call replaces the previous one, and null turns
        // notifications off.
        this.cp.indexChangeListener = listener;
    }
    
    /**
     * display the image, text, and it get out of focus
     * 
     * */
    public void setClabelOutFocus(int idx){
    	// show the color swatch and name of the item at idx
    	
    	if (textImage!=null){    		
            // The old swatch is freed first so each call leaves at most one image alive.
            textImage.dispose();
            textImage = null;
    	}

    	// Index -1 blanks both text and image.
    	if ( idx == -1 ) {
    		colortext.setText("");
    		colortext.setImage(null);
    		return ;
    	}
    		
    	// getColor returns null for a default entry with a negative value, in which case only its
    	// name is shown.
    	Color color = getColor(idx);
    	String colorName = getColorName(idx);
    	if (color !=null){
			
	        if (textImage!=null){    		
	            textImage.dispose();
	            textImage = null;
			}
	        // A 30x10 swatch is filled with the color and framed in black; the Color is disposed
	        // once drawn because only the image is kept.
	        textImage = new Image(null, 30, 10);
			GC gc = new GC (textImage);
			gc.setBackground(color);
			gc.fillRectangle(0, 0, 30, 10);
			gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
			gc.drawRectangle(0, 0, 29, 9);
    	
			gc.dispose();
			colortext.setImage(textImage);
        
			colortext.setText(colorName);        

			// Normal foreground marks the unfocused state; setClabelInFocus differs only in using
			// the title foreground.
			colortext.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND));

			color.dispose();
			color=null;
    	}else{
    		colortext.setImage(null);
            colortext.setText(colorName);
            colortext.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND));

        }
    	
    }
    
    /**
     * display the image, text, and it get into focus
     * 
     * */    
    public void setClabelInFocus(int idx){
    	// show the color swatch and name of the item at idx
 
    	if (textImage!=null){    		
            // The old swatch is freed first so each call leaves at most one image alive.
            textImage.dispose();
            textImage = null;
    	}

    	if ( idx == -1 ) {
    		colortext.setText("");
    		colortext.setImage(null);
    		return ;
    	}
    		
    	Color color = getColor(idx);
    	String colorName = getColorName(idx);
    	if (color !=null){
			
	        if (textImage!=null){    		
	            textImage.dispose();
	            textImage = null;
			}
	        textImage = new Image(null, 30, 10);
			GC gc = new GC (textImage);
			gc.setBackground(color);
			gc.fillRectangle(0, 0, 30, 10);
			gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
			gc.drawRectangle(0, 0, 29, 9);
    	
			gc.dispose();
			colortext.setImage(textImage);
        
			colortext.setText(colorName);        

			// Title foreground marks the focused state; the rest matches setClabelOutFocus.
			colortext.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));

			color.dispose();
			color=null;
    	}else{
    		colortext.setImage(null);
            colortext.setText(colorName);
            colortext.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));

        }
    	
    }
    
	/**
	 * Without defaults the index goes straight to the table; with defaults, lower indices use
	 * defaultColor and the rest the table at index minus the default count. The callers in this
	 * class dispose the returned Color.
	 */
	public Color getColor(int index) {
		long colorValue;
		Color rectColor=null;

		if (defaultColorTotal==0)
				rectColor = SODCColorTable.getColorTable().getColorByIndex(index);
		else if (index < defaultColorTotal) {
			colorValue = defaultColor[index];
			// Negative default values produce no Color, leaving the caller to show the name
			// without a swatch.
			if (colorValue >= 0)
				rectColor = SODCColorTable.getColorTable().longToColor(colorValue);
		} else
				rectColor = SODCColorTable.getColorTable().getColorByIndex(index - defaultColorTotal);
		
		return rectColor;
	}
	
	/**
	 * Same split as getColor: default names first, then table names at index minus the default
	 * count.
	 */
	public String getColorName(int index) {
		String colorName=null;
		// Negative indices, such as the -1 used for no selection, have no name.
		if (index < 0)
			return null;		
		
		if (defaultColorTotal==0)
				colorName = SODCColorTable.getColorTable().getNameByIndex(index);
		else if (index < defaultColorTotal) {
				colorName = defaultColorName[index];
		} else
				colorName = SODCColorTable.getColorTable().getNameByIndex(index - defaultColorTotal);
		
		return colorName;
	}
	
    /**
     * Requires at least one default entry; shows entry 0's name and swatch directly, then commits
     * index 0 in the picker.
     */
    public void setToDefaultColor(){
    	int defindex = 0;
    	this.colortext.setText(this.defaultColorName[defindex]);
		Image image = new Image(null, 30, 10);
		GC gc = new GC (image);
		gc.setBackground(SODCColorTable.getColorTable().longToColor(this.defaultColor[defindex]));
		gc.fillRectangle(0, 0, 30, 10);
		gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
		gc.drawRectangle(0, 0, 29, 9);
    	
		gc.dispose();

        this.colortext.setImage(image);        

		// changeSelection notifies the index-change listener and also redraws the label through
		// setClabelOutFocus, replacing the swatch drawn above.
		this.cp.changeSelection(defindex);
    }
}
