/*
 * Provides a combo-like SWT control that shows the chosen color as a swatch and name in a label,
 * with an arrow button that opens a borderless popup shell listing colors. The inner ColorPicker
 * fills that popup with one full-width named row per caller-supplied default color, followed by a
 * scrollable eight-column grid of colors from SODCColorTable. A single palette index covers both
 * lists, with the defaults first and table entries shifted up by the default count. One shared
 * listener routes events from the composite, label, arrow and popup to comboEvent, textEvent,
 * arrowEvent and popupEvent. These open and close the popup, move the keyboard selection, and
 * re-fire focus, key, modify and traverse events on the palette itself. ColorPicker keeps a
 * browsed currentSelection and a committed originalColor: a click, Enter or Alt+Up commits,
 * closing the list any other way reverts to originalColor, and every change is reported through
 * IndexChangeListener together with the palette name.
 */
package com.ibm.productivity.tools.core.preferences.documenteditors;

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
 * Implements a color palette similar to a combo. The palette pops up a color list for the user
 * to choose from.
 * 
 */
public class ColorPalette extends Composite {

    private int style;
    private CLabel colortext;
    /**
     * Swatch image currently shown in the label. This class owns it, disposes it before each
     * replacement in setClabelOutFocus and setClabelInFocus, and again when the label is disposed.
     */
    private Image textImage;

    /**
     * Accessible name and keyboard shortcut; the listeners added in setAccessibleInfo read these
     * fields when a query arrives rather than when they are registered.
     */
    private String compName = null;
    private String strShortcutKey = null;

    /**
     * Borderless shell holding the color picker; its visibility is the drop-down state that
     * isDropped reports.
     */
    private Shell popup;
    private ColorPicker cp;
    private Button arrow;
    /**
     * True while focus is anywhere inside the palette, so FocusIn is forwarded to palette
     * listeners once per entry and FocusOut only after focus has left the label, arrow and picker.
     */
    private boolean hasFocus;
    /**
     * Number of caller-supplied colors. They take palette indices 0 to defaultColorTotal - 1, and
     * every SODCColorTable index is shifted up by this amount; zero means the palette shows only
     * the table.
     */
    private int defaultColorTotal = 0;
    private String[] defaultColorName = null;
    private Long[] defaultColor = null;
    /**
     * Set by popupEvent when the popup deactivates with the pointer over the arrow or the label,
     * so the click that closed the list does not reopen it on its MouseUp; the MouseUp handler
     * clears the flag again.
     */
    private boolean isArrowPopup = false;
    private boolean isTextPopup = false;
    /**
     * Set when the picker closes the list itself by key or mouse, so the Deactivate that follows
     * skips the pointer check that would set isArrowPopup or isTextPopup.
     */
    private boolean isKeyEvent = false;
    /**
     * Stored by setIndex and returned by getIndex only; it is independent of the picker's
     * currentSelection.
     */
    private int index;
    /**
     * Passed with each new index to IndexChangeListener.changeIndex, identifying which palette
     * changed.
     */
    private String name;
    /**
     * True until the first FocusIn on the composite or the first drop-down, which call setItems
     * and clear it; resetColorComposite rebuilds the picker only once this is false.
     */
    private boolean flag = true;
    
    /**
     * Initializes a new instance of the document editing color palette.
     *
     * @param parent  Parent composite that contains this palette control.
     * @param style   Style bitmask for the palette control
     */
    public ColorPalette(Composite parent, int style) {
        super(parent,  checkStyle(style));
        this.style = checkStyle(style);
        this.initColorPalette();
    }

    /**
     * Initializes a new instance of the document editing color palette.
     *
     * @param parent  Parent composite that contains this palette control.
     * @param style   Style bitmask for the palette control
     * @param colors  Array of name-value pairs which are the colors to initialize the palette with
     */
    public ColorPalette(Composite parent, int style, com.sun.star.beans.PropertyValue[] colors) {
        super(parent, checkStyle(style));
        this.style = checkStyle(style);
        // A null or empty array leaves defaultColorTotal at 0, so the palette shows table colors
        // only. Each Value must be a Long, or the cast throws ClassCastException.
        if (colors != null && colors.length > 0) {
            defaultColorTotal = colors.length;
            defaultColor = new Long[defaultColorTotal];
            defaultColorName = new String[defaultColorTotal];
            for (int i = 0; i < defaultColorTotal; i++) {
                defaultColorName[i] = colors[i].Name;
                defaultColor[i] = (Long) colors[i].Value;
            }
        }
        // Must run after the default arrays are filled, because ColorPicker sizes and builds its
        // default rows from them.
        this.initColorPalette();
    }

    /**
     * Initializes the swt components for the color palette
     */
    private void initColorPalette() {
        
    	// Create the label on the palette. It displays the current color value from the palette
        this.colortext = new CLabel(this, SWT.LEFT | SWT.BORDER);
        // The list background here, and the unfocused colors used in textEvent and arrowEvent,
        // make the label look like a combo's text field.
        this.colortext.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
       
        // Shows palette index 0 in the label, which matches the picker's initial currentSelection
        // of 0.
        this.initText();

        // Create the pop-up shell for the Color composite to hold
        if (!EnvironmentAdvisor.isWindowsOS()) {
            this.popup = new Shell(getShell(), SWT.NO_TRIM | SWT.ON_TOP);
        } else {
            this.popup = new Shell(getShell(), SWT.NO_TRIM);
        }

        // Create the Color picker that is the main color control contents
        this.cp = new ColorPicker(popup, this.colortext);
        int arrowStyle = SWT.ARROW | SWT.DOWN;
        if ((this.style & SWT.FLAT) != 0) {
            arrowStyle |= SWT.FLAT;
        }
        this.arrow = new Button(this, arrowStyle);

        // Add GUI listeners
        Listener listener = new Listener() {

            public void handleEvent(Event event) {
                if (ColorPalette.this.popup == event.widget) {
                    ColorPalette.this.popupEvent(event);
                    return;
                }
                if (ColorPalette.this.colortext == event.widget) {
                    ColorPalette.this.textEvent(event);
                    return;
                }
                if (ColorPalette.this.arrow == event.widget) {
                    ColorPalette.this.arrowEvent(event);
                    return;
                }
                if (ColorPalette.this == event.widget) {
                    ColorPalette.this.comboEvent(event);
                    return;
                }
            }
        };

        // comboEvent acts on Dispose, Move, Resize and FocusIn; other types fall to its default
        // branch.
        int[] compositeEvents = new int[] { SWT.Dispose, SWT.Move, SWT.Resize, SWT.FocusIn,
                SWT.FocusOut };
        for (int i = 0; i < compositeEvents.length; i++) {
            this.addListener(compositeEvents[i], listener);
        }

        // popupEvent acts on Paint, Close, Activate and Deactivate; the others reach its default
        // branch.
        int[] popupEvents = new int[] { SWT.Close, SWT.Paint, SWT.Deactivate, SWT.Activate,
                SWT.FocusIn, SWT.FocusOut, SWT.MouseDown };
        for (int i = 0; i < popupEvents.length; i++) {
            this.popup.addListener(popupEvents[i], listener);
        }

        // Label events drive keyboard navigation, opening by mouse, and the re-fired key, modify,
        // traverse and focus events in textEvent.
        int[] textEvents = new int[] { SWT.KeyDown, SWT.KeyUp, SWT.Modify, SWT.MouseDown, SWT.MouseUp,
                SWT.Traverse, SWT.FocusIn, SWT.FocusOut };
        for (int i = 0; i < textEvents.length; i++) {
            this.colortext.addListener(textEvents[i], listener);
        }

        int[] containerEvents = new int[] { SWT.MouseUp, SWT.Selection, SWT.Traverse,
                SWT.KeyDown, SWT.KeyUp, SWT.FocusIn, SWT.FocusOut };
        for (int i = 0; i < compositeEvents.length; i++) {
            this.cp.container.addListener(containerEvents[i], listener);
        }

        // arrowEvent acts only on MouseUp, FocusIn and FocusOut, so a click opens the list when
        // the button is released.
        int[] arrowEvents = new int[] { SWT.Selection, SWT.FocusIn, SWT.FocusOut,
                SWT.MouseUp, SWT.MouseDown };
        for (int i = 0; i < arrowEvents.length; i++) {
            this.arrow.addListener(arrowEvents[i], listener);
        }
    }

    /**
     * Pass-through method for setting color palette name. 
     * 
     * @param name   Name string for this palette.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Defines the initialization of the text for the color palette. Sets the initial image and
     * adds a disposal listener for the image.
     */
    public void initText() {
        // Index 0 is shown in the unfocused style.
        this.setClabelOutFocus(0);
        // The label's disposal is the last point at which textImage can be released, since no
        // other widget owns it.
        this.colortext.addDisposeListener(new DisposeListener() {

            public void widgetDisposed(DisposeEvent e) {
                if (ColorPalette.this.textImage != null) {
                    ColorPalette.this.textImage.dispose();
                    ColorPalette.this.textImage = null;
                }
            }

        });

    }

    /**
     * Gets the index representing the current color.
     *
     * @return  Index
     */
    public int getIndex() {
        return this.index;
    }

    /**
     * Sets the index for the current color.
     *
     * @param index  New index value
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Validates and fixes the SWT styling.
     * 
     * @param style   Style bitmask
     * @return        Validated style
     */
    static int checkStyle(int style) {
        // Masks away every bit except READ_ONLY, BORDER, FLAT and the two orientation bits; for
        // example SWT.BORDER | SWT.V_SCROLL becomes SWT.BORDER.
        return style & (SWT.READ_ONLY | SWT.BORDER | SWT.FLAT | SWT.LEFT_TO_RIGHT
                | SWT.RIGHT_TO_LEFT);
    }

    /**
     * Adds a tab key listener which listens for keys being pressed on the label.
     *
     * @param listener  The listener that listens for key events
     */
    public void addTabKeyListener(Listener listener) {
        // The listener goes on the label, which holds keyboard focus while the palette is focused,
        // rather than on the composite.
        this.colortext.addListener(SWT.KeyDown, listener);
    }

    /**
     * Triggers color palette events for drop-downs, selections, and focus changes
     *
     * @param event  The original SWT event that triggered the color palette event
     */
    void arrowEvent(Event event) {
        
        switch (event.type) {
            case SWT.MouseUp:
                // MouseUp opens the list unless the same click has just closed it, as recorded by
                // popupEvent through isArrowPopup; in that case the flag is consumed and the list
                // stays closed. Focus moves to the label first so keyboard navigation works once
                // the list is open.
                if (!this.isArrowPopup) {
                    this.colortext.forceFocus();
                    this.dropDown(true);
                } else {
                    this.isArrowPopup = false;
                }
                break;
            case SWT.FocusIn:
                this.colortext.setBackground(Display.getDefault()
                        .getSystemColor(SWT.COLOR_LIST_SELECTION));
                this.colortext.setForeground(Display.getDefault()
                        .getSystemColor(SWT.COLOR_TITLE_FOREGROUND));
                // hasFocus limits the FocusIn notification to once per entry, even when focus
                // moves between the label and the arrow.
                if (this.hasFocus) {
                    return;
                }
                this.hasFocus = true;
                Event e = new Event();
                e.time = event.time;
                this.notifyListeners(SWT.FocusIn, e);
                break;
            case SWT.FocusOut:
                this.colortext.setBackground(Display.getDefault()
                        .getSystemColor(SWT.COLOR_LIST_BACKGROUND));
                this.colortext
                        .setForeground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
                // With the list open, focus leaving the arrow is moving into the popup, so focus
                // goes to the selected canvas and no FocusOut is sent.
                if (this.isDropped()) {
                    this.cp.setFocus();
                    return;
                }
                // The check is deferred because the new focus owner is not known yet during
                // FocusOut. When the event loop runs it, FocusOut is sent only if focus landed
                // outside the arrow, picker container and label; the disposal check covers a
                // palette destroyed in between.
                event.display.asyncExec(new Runnable() {
                    public void run() {
                        if (ColorPalette.this.isDisposed()) {
                            return;
                        }
                        Control control = ColorPalette.this.getDisplay().getFocusControl();
                        if (control == ColorPalette.this.arrow
                                || control == ColorPalette.this.cp.container
                                || control == ColorPalette.this.colortext) {
                            return;
                        }
                        ColorPalette.this.hasFocus = false;
                        Event e = new Event();
                        ColorPalette.this.notifyListeners(SWT.FocusOut, e);
                    }
                });
                break;
            default:
              break;
        }
    }

    /**
     * Overrides the default combo event to ensure the ColorPicker combo control works correctly
     * in the context of the parent palette control.
     *
     * @param event  The original SWT event that was intercepted for the child combo
     */
    void comboEvent(Event event) {
        switch (event.type) {
            case SWT.Dispose:
                // The popup is a separate Shell owned by the enclosing shell, so disposing this
                // composite does not dispose it; it is disposed here and every part reference is
                // cleared.
                if ((this.popup != null) && (!this.popup.isDisposed())) {
                    this.popup.dispose();
                }
                this.popup = null;
                this.colortext = null;
                this.cp = null;
                this.arrow = null;
                break;
            case SWT.Move:
                // Moving the palette closes the list because the popup's position was computed
                // from the old bounds.
                this.dropDown(false);
                break;
            case SWT.Resize:
                // internalLayout also closes an open list before laying out the parts.
                this.internalLayout();
                break;
            case SWT.FocusIn:
                // FocusIn on the composite runs the one-time setItems step, then passes focus to
                // the label, where key handling lives.
                if (this.flag) {
                    this.setItems();
                    this.flag = false;
                }
                this.colortext.forceFocus();
                break;
            default:
              break;
        }
    }

    
    /*
     * (non-Javadoc)
     * @see org.eclipse.swt.widgets.Control#computeSize(int, int, boolean)
     */
    public Point computeSize(int wHint, int hHint, boolean changed) {
        // Height is the taller of label and arrow plus both borders; width fits label, arrow and
        // borders side by side but is never narrower than the picker container plus 2. Example:
        // label 80 wide, arrow 17, border 1, container 170 gives max(99, 172) = 172. An
        // SWT.DEFAULT hint is -1 and loses every max.
        checkWidget();
        Point labelSize = this.colortext.computeSize(wHint, SWT.DEFAULT, changed);
        Point arrowSize = this.arrow.computeSize(SWT.DEFAULT, SWT.DEFAULT, changed);
        Point containerSize = this.cp.container.computeSize(wHint, SWT.DEFAULT, changed);
        int borderWidth = this.getBorderWidth();

        int height = Math.max(hHint, Math.max(labelSize.y, arrowSize.y) + 2 * borderWidth);
        int width = Math.max(wHint, Math.max(labelSize.x + arrowSize.x + 2 * borderWidth,
                containerSize.x + 2));

        return new Point(width, height);
    }

    /**
     * Triggers the dropdown event for the palette. Shows the drop down list for colors. 
     *
     * @param drop  Flag to indicate whether the color list should be drop down or closed.
     */
    void dropDown(boolean drop) {
        
        // A request that matches the current state returns at once, so dropDown(false) on a closed
        // list neither runs hideColorList nor moves focus.
        if (drop == this.isDropped()) {
            return;
        }

        if (!drop) {
            // hideColorList hides the popup and may restore originalColor; focus then returns to
            // the composite, whose FocusIn handler hands it to the label.
            this.cp.hideColorList();
            this.forceFocus();
            return;
        }
        if (this.flag) {
            this.setItems();
            this.flag = false;
        }

        Display display = getDisplay();

        Point containerSize = this.cp.container.getSize();

        // Palette bounds mapped to display coordinates, because the popup shell is placed on the
        // screen, not inside the parent.
        Rectangle rect = display.map(getParent(), null, getBounds());
        Point size = getSize();

        Rectangle parenrect = getMonitor().getClientArea();
        // The popup is one pixel larger than the container each way to hold its painted border.
        // Its right edge lines up with the palette's right edge and it opens just below, or above
        // if it would pass the monitor's client area bottom. Example: container 170x235, palette
        // at y 700 and 25 high, client area bottom 800: y = 725, 725 + 236 > 800, so y = 700 - 236
        // = 464.
        int width = containerSize.x + 1;
        int height = containerSize.y + 1;
        int x = rect.x + rect.width - width;
        int y = rect.y + size.y;
        if (y + height > parenrect.y + parenrect.height) {
            y = rect.y - height;
        }
        // Final bounds are shifted 3 pixels left and 1 down and grow by 1 in each dimension.
        this.popup.setBounds(x - 3, y + 1, width + 1, height + 1);

        this.popup.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

        // Activation triggers the Activate branch of popupEvent, which moves focus to the selected
        // color.
        this.popup.setVisible(true);
        this.popup.setActive();
    }

    /**
     * Reports no children, so code walking the control tree sees none of the label, arrow or
     * picker parts.
     */
    public Control[] getChildren() {
        checkWidget();
        return new Control[0];
    }

    public boolean getEditable() {
        checkWidget();
        return this.colortext.getEnabled();
    }

    public int getStyle() {
        // Always reports READ_ONLY, whatever style was passed to the constructor.
        int style = super.getStyle() & ~SWT.READ_ONLY;
        style |= SWT.READ_ONLY;
        return style;
    }

    public String getText() {
        checkWidget();
        return this.colortext.getText();
    }

    public int getTextHeight() {
        checkWidget();
        return this.colortext.getBorderWidth();
    }

    public int getTextLimit() {
        checkWidget();
        return this.colortext.getAlignment();
    }

    /**
     * Gets the drop-down color list visibility state.
     *
     * @return  True if the color list is visible
     */
    boolean isDropped() {
        // The popup shell's visibility is the only record of the drop-down state.
        return this.popup.getVisible();
    }

    /**
     * Gets focus.
     *
     * @return  True if this component or one of its graphical children has focus.
     */
    public boolean isFocusControl() {
        checkWidget();
        // The palette counts as focused when the label, arrow or popup has focus; otherwise the
        // composite's own answer is returned.
        if (!this.colortext.isFocusControl() && !this.arrow.isFocusControl()
                && !this.popup.isFocusControl()) {
            return super.isFocusControl();
        }
        return true;
    }

    /**
     * Aligns the color text on the composite.
     */
    void internalLayout() {
        // A layout change would leave an open popup at a stale position, so it is closed first.
        if (this.isDropped()) {
            this.dropDown(false);
        }
        Rectangle rect = getClientArea();
        int width = rect.width;
        int height = rect.height;
        Point pa = this.arrow.computeSize(SWT.DEFAULT, height);
        // The label fills the whole client area and the arrow is raised above it at the right
        // edge, inset one pixel. Example: client area 120x24 and an arrow 17 wide puts the arrow
        // at (102, 1).
        this.colortext.setBounds(0, 0, width, height);
        this.arrow.moveAbove(this.colortext);
        this.arrow.setBounds(width - pa.x - 1, 1, pa.x, pa.y - 2);
        Point container = this.cp.container.getSize();

        // Keeps the container at (1, 1) inside the popup, leaving room for the one-pixel border
        // that popupEvent paints.
        this.cp.container.setBounds(1, 1, container.x, container.y);
    }

    /**
     * Reacts to the popup shell's Paint, Close, Activate and Deactivate events; other types are
     * ignored.
     */
    void popupEvent(Event event) {
        
        switch (event.type) {
            case SWT.Paint:
                // SWT rectangles cover width + 1 by height + 1 pixels, so this outline runs from 0
                // to r.width + 1 and surrounds the container placed at (1, 1). Example: a
                // container 170 wide spans 1 to 170, with border pixels at 0 and 171.
                Rectangle r = this.cp.container.getBounds();
                Color black = getDisplay().getSystemColor(SWT.COLOR_BLACK);
                event.gc.setForeground(black);
                event.gc.drawRectangle(0, 0, r.width + 1, r.height + 1);
                break;
            case SWT.Close:
                // Closing the popup shell is vetoed and the list is only hidden, so the shell and
                // picker stay reusable.
                event.doit = false;
                this.dropDown(false);
                break;
            case SWT.Activate:
                this.cp.setFocus();
                break;
            case SWT.Deactivate:
                // When the popup loses activation because of a click, the pointer tells which part
                // was clicked: over the arrow or the label, the matching flag is set so that
                // click's MouseUp does not reopen the list. If the picker closed the list itself,
                // isKeyEvent skips this check and is reset.
                this.isArrowPopup = false;
                this.isTextPopup = false;
                if (!this.isKeyEvent) {
                    if (Display.getDefault().getCursorControl() == this.arrow) {
                        this.isArrowPopup = true;
                    }
                    if (Display.getDefault().getCursorControl() == this.colortext) {
                        this.isTextPopup = true;
                    }
                } else {
                    this.isKeyEvent = false;
                }
                // Closing here runs hideColorList, which reverts any browsed but uncommitted
                // selection to originalColor.
                this.dropDown(false);
                break;
            default:
              break;
        }
    }

    /**
     * Pass-through method to nested component, and GUI redraws method
     */
    public void redraw() {
        super.redraw();
        this.arrow.redraw();
        this.colortext.redraw();
        // The picker container is redrawn only while the popup is showing.
        if (this.popup.isVisible()) {
            this.cp.container.redraw();
        }
    }

    /**
     * Pass-through method to redraw
     */
    public void redraw(int x, int y, int width, int height, boolean all) {
        // The all argument is ignored; children are always redrawn with the area.
        super.redraw(x, y, width, height, true);
    }

    /**
     * Pass-through method to nested component, and GUI set background method
     */
    public void setBackground(Color color) {
        super.setBackground(color);
        // Null checks cover the period before initColorPalette creates the parts and after Dispose
        // clears them.
        if (this.colortext != null) {
            this.colortext.setBackground(color);
        }
        if (this.cp != null) {
            this.cp.container.setBackground(color);
        }
        if (this.arrow != null) {
            this.arrow.setBackground(color);
        }
    }

    public void setEditable(boolean editable) {
        checkWidget();
    }

    /**
     * Pass-through method to nested component, and GUI set enabled method
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Any enable change also hides an open list without going through hideColorList, so
        // originalColor is not restored here.
        if (this.popup != null) {
            this.popup.setVisible(false);
        }
        if (this.colortext != null) {
            this.colortext.setEnabled(enabled);
        }
        if (this.arrow != null) {
            this.arrow.setEnabled(enabled);
        }
    }

    /**
     * Pass-through method to nested component, and GUI set font method
     */
    public void setFont(Font font) {
        super.setFont(font);
        this.colortext.setFont(font);
        // A new font changes the label's preferred size, so the parts are laid out again, which
        // also closes an open list.
        this.internalLayout();
    }

    /**
     * Pass-through method to nested component, and GUI set foreground method
     */
    public void setForeground(Color color) {
        super.setForeground(color);
        if (this.colortext != null) {
            this.colortext.setForeground(color);
        }
    }

    /**
     * Changes the current selected color based on a system color value.
     *
     * @param color   Color value
     */
    public void setSelection(long color) {
        // Takes a color value in the same long form as the default colors and SODCColorTable and
        // turns it into a palette index through getColorIndex.
        int index = this.cp.getColorIndex(color);
        this.cp.setSelection(index); 
    }

    /**
     * Changes the current selected color based on an index in the color list.
     *
     * @param index   Color index
     */
    public void setSelection(int index) {
        // Here index is a table index, not a palette index, and it is shifted past the default
        // colors. Example: with 2 defaults, setSelection(3) selects palette index 5. The picker's
        // own setSelection already refreshes the label; this draws it once more in the unfocused
        // style.
        this.cp.setSelection(index + this.defaultColorTotal);
        this.setClabelOutFocus(this.cp.currentSelection);
    }

    public void setText(String string) {
        checkWidget();
        // A null string is rejected with SWT's null-argument error before the label is touched.
        if (string == null) {
            SWT.error(SWT.ERROR_NULL_ARGUMENT);
        }
        this.colortext.setText(string);
    }

    public void setTextLimit(int limit) {
        checkWidget();
    }

    /**
     * Sets a tool-tip for the color palette.
     *
     * @param text  Text to display
     */
    public void setToolTipText(String text) {
        checkWidget();
        super.setToolTipText(text);
        // The tooltip is copied to both parts because together they cover the composite's whole
        // area.
        this.arrow.setToolTipText(text);
        this.colortext.setToolTipText(text);
    }

    /**
     * Pass-through method to nested component and GUI set visible method
     */
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (!visible) {
            // Hiding the palette also hides the list; showing it again does not reopen the list.
            this.popup.setVisible(false);
        }
    }

    /**
     * Handles the label's events: arrow keys move the selection or toggle the list, clicks open
     * it, and key, modify, traverse and focus events are re-fired on the palette so callers can
     * listen on the composite.
     */
    void textEvent(Event event) {
        switch (event.type) {
            case SWT.KeyDown:
                // Ignores key events that arrive after the palette has been disposed.
                if (this.isDisposed()) {
                    break;
                }
                switch (event.keyCode) {
                    case SWT.ARROW_DOWN:
                        // Alt+Down toggles the list, taking focus first when opening. Plain Down
                        // moves the selection and commits it at once by copying it into
                        // originalColor, because with the list closed there is nothing to revert
                        // to.
                        if ((event.stateMask & SWT.ALT) != 0) {
                            boolean dropped = this.isDropped();

                            if (!dropped) {
                                this.setFocus();
                            }
                            this.dropDown(!dropped);
                        } else {
                            this.cp.downSelection(true);
                            this.cp.originalColor = this.cp.currentSelection;
                        }
                        break;
                    case SWT.ARROW_UP:
                        // Alt+Up toggles the list in the same way; plain Up moves up a row and
                        // commits immediately.
                        if ((event.stateMask & SWT.ALT) != 0) {
                            boolean dropped = this.isDropped();

                            if (!dropped) {
                                this.setFocus();
                            }
                            this.dropDown(!dropped);
                        } else {
                            this.cp.upSelection(true);
                            this.cp.originalColor = this.cp.currentSelection;
                        }
                        break;
                    case SWT.ARROW_LEFT:
                        // Left and Right walk the palette in index order, wrapping at both ends,
                        // and commit immediately like Up and Down.
                        this.cp.previousSelection(true);
                        this.cp.originalColor = this.cp.currentSelection;
                        break;
                    case SWT.ARROW_RIGHT:
                        this.cp.nextSelection(true);
                        this.cp.originalColor = this.cp.currentSelection;
                        break;
                default:
                  break;
                }

                // Checked again because navigation calls IndexChangeListener, and code run there
                // may dispose the palette.
                if (this.isDisposed()) {
                    break;
                }
                // The key is re-fired as the palette's own KeyDown, so listeners on the composite
                // see keystrokes made in the label.
                Event e = new Event();
                e.time = event.time;
                e.character = event.character;
                e.keyCode = event.keyCode;
                e.stateMask = event.stateMask;
                this.notifyListeners(SWT.KeyDown, e);
                break;
            case SWT.KeyUp:
                // KeyUp is copied onto the palette the same way as KeyDown.
                Event evt = new Event();
                evt.time = event.time;
                evt.character = event.character;
                evt.keyCode = event.keyCode;
                evt.stateMask = event.stateMask;
                this.notifyListeners(SWT.KeyUp, evt);
                break;
            case SWT.Modify:
                // Modify is forwarded with only its time.
                Event ev = new Event();
                ev.time = event.time;
                this.notifyListeners(SWT.Modify, ev);
                break;
            case SWT.MouseUp:
                // Only the primary button opens the list.
                if (event.button != 1) {
                    return;
                }
                if (!this.isDropped()) {
                    this.setFocus();
                }
                // Opens the list unless the click that just closed it was on the label, as
                // recorded in isTextPopup; the flag is then consumed.
                if (!this.isTextPopup) {
                    this.dropDown(true);
                } else {
                    this.isTextPopup = false;
                }
                break;
            case SWT.FocusIn:
                // Focused look: selection background with the title foreground that
                // setClabelInFocus also uses.
                this.colortext.setBackground(Display.getDefault()
                        .getSystemColor(SWT.COLOR_LIST_SELECTION));
                this.colortext.setForeground(Display.getDefault()
                        .getSystemColor(SWT.COLOR_TITLE_FOREGROUND));
                if (this.hasFocus) {
                    return;
                }
                this.hasFocus = true;
                Event er = new Event();
                er.time = event.time;
                this.notifyListeners(SWT.FocusIn, er);
                break;
            case SWT.FocusOut:
                this.colortext.setBackground(Display.getDefault()
                        .getSystemColor(SWT.COLOR_LIST_BACKGROUND));
                this.colortext
                        .setForeground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
                // As for the arrow: with the list open, focus moves into the picker and no
                // FocusOut is sent; otherwise the asynchronous check decides.
                if (this.isDropped()) {
                    this.cp.setFocus();
                    return;
                }
                event.display.asyncExec(new Runnable() {
                    public void run() {
                        if (ColorPalette.this.isDisposed()) {
                            return;
                        }
                        Control control = ColorPalette.this.getDisplay().getFocusControl();
                        if (control == ColorPalette.this.arrow
                                || control == ColorPalette.this.cp.container
                                || control == ColorPalette.this.colortext) {
                            return;
                        }
                        ColorPalette.this.hasFocus = false;
                        Event er = new Event();
                        ColorPalette.this.notifyListeners(SWT.FocusOut, er);
                    }
                });
                break;
            case SWT.Traverse:
                switch (event.detail) {
                    // Return and arrow traversals are vetoed so Enter and the arrow keys arrive as
                    // KeyDown navigation instead of moving focus or pressing a default button.
                    case SWT.TRAVERSE_RETURN:
                    case SWT.TRAVERSE_ARROW_PREVIOUS:
                    case SWT.TRAVERSE_ARROW_NEXT:
                        event.doit = false;
                        break;
                    default:
                      break;
                }
                // Traverse is re-fired on the palette and the doit its listeners leave is copied
                // back, so they can allow or veto the traversal.
                Event eh = new Event();
                eh.time = event.time;
                eh.detail = event.detail;
                eh.doit = event.doit;
                eh.keyCode = event.keyCode;
                this.notifyListeners(SWT.Traverse, eh);
                event.doit = eh.doit;
                break;
            default:
              break;
        }
    }

    /**
     * Sets the description text and accessible information associated with the palette object
     *
     * @param compName         Component name
     * @param strShortcutKey   Associated shortcut key
     */
    public void setAccessibleInfo(String compName, String strShortcutKey) {

        // Stored in fields that the listeners below read whenever a query arrives.
        this.compName = compName;
        this.strShortcutKey = strShortcutKey;

        // Listeners go on the label because it is the part that takes focus; each call adds
        // another pair of listeners.
        Accessible accessible = this.colortext.getAccessible();
        accessible.addAccessibleListener(new AccessibleListener() {

            public void getDescription(AccessibleEvent event) {
            }

            public void getHelp(AccessibleEvent event) {
            }

            public void getKeyboardShortcut(AccessibleEvent event) {
                event.result = ColorPalette.this.strShortcutKey;
            }

            public void getName(AccessibleEvent event) {
                event.result = ColorPalette.this.compName;
            }

        });

        // Reports a combobox role with no children and the label text as its value, so assistive
        // tools read the palette as a combo showing the current color name.
        accessible.addAccessibleControlListener(new AccessibleControlListener() {

            public void getChild(AccessibleControlEvent event) {
            }

            public void getChildAtPoint(AccessibleControlEvent event) {
            }

            public void getChildCount(AccessibleControlEvent event) {
                event.detail = 0;
            }

            public void getChildren(AccessibleControlEvent event) {
            }

            public void getDefaultAction(AccessibleControlEvent event) {
            }

            public void getFocus(AccessibleControlEvent event) {
            }

            public void getLocation(AccessibleControlEvent event) {
            }

            public void getRole(AccessibleControlEvent event) {
                event.detail = ACC.ROLE_COMBOBOX;
            }

            public void getSelection(AccessibleControlEvent event) {
            }

            public void getState(AccessibleControlEvent event) {
            }

            public void getValue(AccessibleControlEvent event) {
                event.result = ColorPalette.this.colortext.getText();
            }

        });

    }

    public CLabel getCLable() {
        return this.colortext;
    }

    public Composite getPopupShell() {
        return this.popup;
    }

    public ColorPicker getColorPicker() {
        return this.cp;
    }

    public void addMouseListener(MouseAdapter mouseAdapter) {
    }

    public void removeMouseListener(MouseListener mouseListener) {
    }

    /**
     * Only redraw == true acts, redrawing the label and the popup shell.
     */
    public void setRedraw(boolean redraw) {
        if (redraw) {
            this.colortext.redraw();
            this.cp.getShell().redraw();
        }
    }

    /**
     * Retrieves the currently selected color.
     *
     * @return  Color value
     */
    public long getSelectColor() {
        // Maps the palette index back to a color value: indices below defaultColorTotal read the
        // default array, higher ones read table index index - defaultColorTotal. Example: with 3
        // defaults, index 7 reads table index 4.
        int index = this.cp.currentSelection;
        long selectcor;
        if (this.defaultColorTotal > 0) {
            if (index < this.defaultColorTotal) {
                selectcor = this.defaultColor[index];
            } else {
                selectcor = SODCColorTable.getColorTable().indexToLong(index
            			- this.defaultColorTotal);
            }
        } else {
            selectcor = SODCColorTable.getColorTable().indexToLong(index);
        }
        return selectcor;
    }

    /**
     * Retrieves the label for the currently selected color.
     *
     * @return  Color name string
     */
    public String getSelectColorName() {
        // Returns the label text, which reflects the last setClabel call rather than reading the
        // picker.
        return this.colortext.getText();
    }

    /**
     * Retrieves the index for the currently selected color.
     *
     * @return  Color list index
     */
    public int getSelectionIndex() {
        return this.cp.currentSelection;
    }

    public void disposeColorPicker() {
    }

    public void addMouseTrackListener(MouseTrackListener listener) {
    }

    public void removeMouseTrackListener(MouseTrackListener listener) {
    }

    public void addMouseMoveListener(MouseMoveListener listener) {
    }

    public void removeMouseMoveListener(MouseMoveListener listener) {
    }

    public void setItems() {
    }

    /**
     * Reset the color picker display by deleting all of the color values from the list.
     */
    public void reset() {
        // The label is cleared with -1, so it shows neither text nor swatch.
        this.resetColorComposite();
        this.setClabelOutFocus(-1);
    }

    /**
     * Removes all of the items from the color picker. This method is called as part of the
     * 'reset' handler.
     */
    public void resetColorComposite() {
        // Before the first FocusIn or drop-down, flag is still true and nothing is disposed.
        if (!this.flag) {
            this.cp.disposeColorPicker();
            this.setItems();
        }
    }

    /**
     * Sets the index change listener for the color picker. This is the listener that is notified
     * when the current color selection changes in the picker.
     *
     * @param listener   The listener that will be notified or index changes
     */
    public void setIndexChangeListener(IndexChangeListener listener) {
        // Replaces any previous listener; the picker holds only one.
        this.cp.indexChangeListener = listener;
    }

    /**
     * Handle the change in index when the palette goes out of focus. Converts an index value to a color
     * and attempts to apply back to the display label. If the index is -1 then the display label is
     * set to empty or null.
     *
     * @param index   Index value representing a color
     */
    public void setClabelOutFocus(int index) {
      
        // The previous swatch is released first, whichever branch follows.
        if (this.textImage != null) {
            this.textImage.dispose();
            this.textImage = null;
        }

        // -1 is null
        if (index == -1) {
            this.colortext.setText("");
            this.colortext.setImage(null);
            return;
        }

        // getColor gives null for a default entry whose stored value is negative, and such an
        // entry is shown as text only; getColorName gives null for negative indices.
        Color color = this.getColor(index);
        String name = this.getColorName(index);

        if (color != null) {

            if (this.textImage != null) {
                this.textImage.dispose();
                this.textImage = null;
            }
          
            // A 30x10 swatch filled with the color; drawRectangle(0, 0, 29, 9) outlines exactly
            // 30x10 pixels, since SWT rectangles span width + 1 by height + 1.
            this.textImage = new Image(null, 30, 10);
            GC gc = new GC(this.textImage);
            gc.setBackground(color);
            gc.fillRectangle(0, 0, 30, 10);
            gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
            gc.drawRectangle(0, 0, 29, 9);
            gc.dispose();
            this.colortext.setImage(this.textImage);
            this.colortext.setText(name);
            this.colortext
                    .setForeground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
            // The Color from getColor is used only to paint the swatch, so it is disposed once the
            // image holds the pixels.
            color.dispose();
            color = null;
        } else {
            this.colortext.setImage(null);
            this.colortext.setText(name);
            this.colortext
                    .setForeground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
        }

    }

    /**
     * Handle the change in index when the palette has focus. Converts an index value to a color
     * and attempts to apply back to the display label. If the index is -1 then the display label is
     * set to empty or null.
     *
     * @param index   Index value representing a color
     */
    public void setClabelInFocus(int index) {
      
    	// Clean up the temporary image
        if (this.textImage != null) {
            // Same steps as setClabelOutFocus; only the text foreground differs, using the title
            // foreground of the focused look set in textEvent and arrowEvent.
            this.textImage.dispose();
            this.textImage = null;
        }

        // -1 is null
        if (index == -1) {
            this.colortext.setText("");
            this.colortext.setImage(null);
            return;
        }

        Color background = this.getColor(index);
        String name = this.getColorName(index);

        if (background != null) {
            if (this.textImage != null) {
                this.textImage.dispose();
                this.textImage = null;
            }
            this.textImage = new Image(null, 30, 10);
            GC gc = new GC(this.textImage);
            gc.setBackground(background);
            gc.fillRectangle(0, 0, 30, 10);
            gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
            gc.drawRectangle(0, 0, 29, 9);
            gc.dispose();
            this.colortext.setImage(this.textImage);
            this.colortext.setText(name);
            this.colortext.setForeground(Display.getDefault()
                    .getSystemColor(SWT.COLOR_TITLE_FOREGROUND));
            background.dispose();
            background = null;
        } else {
            this.colortext.setImage(null);
            this.colortext.setText(name);
            this.colortext.setForeground(Display.getDefault()
                    .getSystemColor(SWT.COLOR_TITLE_FOREGROUND));
        }

    }

    /**
     * Retrieves the color for an index value.
     *
     * @param index  Index in the color list
     * @return       Corresponding color value, or null if out of range
     */
    public Color getColor(int index) {
        Color cor = null;
        // Without defaults the index is a table index. Otherwise indices below defaultColorTotal
        // are converted from the stored long, with negative stored values giving null, and higher
        // indices are shifted down into the table. Example: with 2 defaults, index 4 reads table
        // index 2.
        if (this.defaultColorTotal == 0) {
            cor = SODCColorTable.getColorTable().getColorByIndex(index);
        } else {
            if (index < this.defaultColorTotal) {
                if (this.defaultColor[index] >= 0) {
	                long selectcor = this.defaultColor[index];
	                cor = SODCColorTable.getColorTable().longToColor(selectcor);
            	}
            } else {
                cor = SODCColorTable.getColorTable().getColorByIndex(
                        index - this.defaultColorTotal);
            }
        }
        return cor;
    }

    /**
     * Retrieves the label for an index value.
     *
     * @param index  Index in the color list
     * @return       Corresponding color label, or null if out of range
     */
    public String getColorName(int index) {
        String colorName = null;
        // Negative indices, including -1 for no selection, have no name.
        if (index < 0) {
            return null;
        }
        if (this.defaultColorTotal == 0) {
            colorName = SODCColorTable.getColorTable().getNameByIndex(index);
        } else {
            if (index < this.defaultColorTotal) {
                colorName = this.defaultColorName[index];
            } else {
                colorName = SODCColorTable.getColorTable().getNameByIndex(
                        index - this.defaultColorTotal);
            }
        }
        return colorName;
    }

    /**
     * Sets the color to the default value.
     *
     */
    public void setToDefaultColor() {
        // Assumes the palette was built with at least one default color, since element 0 of both
        // default arrays is read. changeSelection(0) then selects and commits index 0, notifies
        // IndexChangeListener and redraws the label from that index.
        this.colortext.setText(this.defaultColorName[0]);
        Image image = new Image(null, 30, 10);
        GC gc = new GC(image);
        gc.setBackground(SODCColorTable.getColorTable().longToColor(this.defaultColor[0]));
        gc.fillRectangle(0, 0, 30, 10);
        gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
        gc.drawRectangle(0, 0, 29, 9);
        gc.dispose();
        this.colortext.setImage(image);
        this.cp.changeSelection(0);
    }

    /**
     * Defines the contents of the main color palette control
     */
    class ColorPicker {

        /**
         * Popup shell passed in by the palette; the container and every canvas live inside it.
         */
        private Shell cp;
        private Composite container;
        private ScrolledComposite scrolledComposite;
        /**
         * One full-width named row per default color, indexed like the default arrays.
         */
        private Canvas[] defcolorCanvas = null; // default color canvas
        /**
         * Grid swatches, one per table entry; canvas i shows palette index i + defaultColorTotal.
         */
        private Canvas[] colorCanvas = null; // nornmal color canvas
        private Label curColorName; // current color name
        private SODCColorTable colorTable = SODCColorTable.getColorTable();
        private Color background;

        /**
         * The grid has 8 columns of 20-pixel cells (15 plus 5 spacing), giving canvasWidth 160;
         * drawColorArea wraps rows at a literal 8, so both values have to change together.
         */
        private int itemColumn = 8; // color column amount
        private int itemRow; // color Row amount
        private int itemWidth = 15; // item Width
        private int itemHeight = 15; // item Hight
        private int textHeight = 15;// text area height
        private int textWidth = 0;// text area width
        private int canvasWidth = itemColumn * (itemWidth + 5);
        private int canvasHeight;// canvasHeight = itemRow * (itemHeight + 5);
        private int colorPickerWidth = 181;// color picker width
        /**
         * Whether a picker canvas currently has focus, as reported by isFocus.
         */
        private boolean focusGain = false;

        /**
         * Default count plus table count; valid picker indices run from 0 to totalItem - 1.
         */
        private int totalItem = 0;

        private IndexChangeListener indexChangeListener = null;

        /**
         * Palette index highlighted in the picker; -1 after an out-of-range setSelection.
         */
        private int currentSelection = 0;

        /**
         * Last committed index. Arrow keys in the open list leave it untouched, so hideColorList
         * can restore it when the list closes without a commit; -1 turns that restore off.
         */
        private int originalColor = -1;

        /**
         * Index held before the most recent move, rewritten on each change.
         */
        private int oldSelection = this.currentSelection;
        // default color column index
        private int currentColumn = 0;
        // normal color accessible
        private Accessible[] accListener = null;
        // default color accessible
        private Accessible[] defAccListener = null;

        /**
         * Main constructor
         */
        public ColorPicker(Shell shell, CLabel CLabel) {
            this.cp = shell;
            this.background = Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
            this.cp.setBackground(this.background);
            // Text row height is the label's preferred height less 3; each default row is drawn
            // textHeight + 5 tall.
            this.textHeight = CLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT).y - 3;

            // Pixel width of the longest default name, used below to widen the container so that
            // name fits.
            this.textWidth = this.getDefaultColotMaxWidth();
            // FormLayout stacks the default rows at the top, the scrolled grid below them and the
            // name label at the bottom.
            this.container = new Composite(this.cp, SWT.NONE);
            this.container.setBackground(this.background);
            this.container.setLayout(new FormLayout());

            // Draw the default color canvas
            this.drawDefaultColorArea(this.container);

            // Draw the standard color canvas
            this.drawColorArea(this.container);

            // display the text area
            this.curColorName = new Label(this.container, SWT.BORDER | SWT.CENTER);
            FormData fd = new FormData();
            // The name label sits 3 pixels under the grid and stretches to the container's bottom
            // and side edges.
            fd.top = new FormAttachment(this.scrolledComposite, 3, SWT.BOTTOM);
            fd.left = new FormAttachment(0, 1);
            fd.right = new FormAttachment(100, -1);
            fd.bottom = new FormAttachment(100, 0);
            this.curColorName.setLayoutData(fd);

            // Height is fixed at 235 and only the width adapts. Example: a preferred width of 166
            // and a longest name of 190 pixels give a 190x235 container.
            int containerWidth = this.container.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
            if (this.textWidth > containerWidth) {
                containerWidth = this.textWidth;
            }
            this.container.setSize(containerWidth, 235);
        }

        /**
         * Gets the pixel width of the longest default color name.
         *
         * @return  Width in pixels
         */
        private int getDefaultColotMaxWidth() {
            // Picks the name with the most characters, not the most pixels, and measures only that
            // one. A 1x1 image supplies a GC for getAdvanceWidth, and both are disposed
            // afterwards.
            int lengenMax = 0;
            int indexMax = -1;
            for (int i = 0; i < ColorPalette.this.defaultColorTotal; i++) {
                if (lengenMax < ColorPalette.this.defaultColorName[i].length()) {
                    lengenMax = ColorPalette.this.defaultColorName[i].length();
                    indexMax = i;
                }
            }
            // No defaults, or only empty names, give 0, leaving the computed container width in
            // charge.
            if (lengenMax == 0) {
                // Default color amount is 0
                return 0;
            }
            // Get the default max width start
            Image image = new Image(null, 1, 1);
            GC gc = new GC(image);
            String defaultColorName = ColorPalette.this.defaultColorName[indexMax];
            int defalutWidth = 0;
            for (int j = 0; j < defaultColorName.length(); j++) {
                defalutWidth += gc.getAdvanceWidth(defaultColorName.charAt(j));
            }
            gc.dispose();
            image.dispose();
            // Get the default max width end
            return defalutWidth;
        }

        /**
         * Draw default color area 
         * @param parent
         */
        private void drawDefaultColorArea(Composite parent) {
            
        	// If the total number of default colors is positive
            if (ColorPalette.this.defaultColorTotal > 0) {
                // Nothing is built without defaults, so defcolorCanvas and defAccListener stay
                // null and every loop over defaultColorTotal skips them.
                this.defcolorCanvas = new Canvas[ColorPalette.this.defaultColorTotal];
                // Set the accessible initial value
                this.defAccListener = new Accessible[ColorPalette.this.defaultColorTotal];
                
                FormData[] fd = new FormData[ColorPalette.this.defaultColorTotal];
                // Handle each default color separately
                for (int i = 0; i < ColorPalette.this.defaultColorTotal; i++) {
                    
                	// Create a new canvas for the current color
                	this.defcolorCanvas[i] = new Canvas(this.container, SWT.NONE);
                    this.defcolorCanvas[i].setBackground(this.background);
                    
                    fd[i] = new FormData();
                    // Rows chain downward: the first sits 2 pixels from the top and each next one
                    // 1 pixel below the previous, all spanning the width less 2-pixel margins.
                    if (i == 0) {
                        fd[i].top = new FormAttachment(0, 2);
                    } else {
                        fd[i].top = new FormAttachment(this.defcolorCanvas[i - 1], 1, SWT.BOTTOM);
                    }
                    
                    fd[i].left = new FormAttachment(0, 2);
                    fd[i].right = new FormAttachment(100, -2);
                    fd[i].height = this.textHeight + 5;
                    
                    this.defcolorCanvas[i].setLayoutData(fd[i]);
                    
                    // Set key listener.
                    this.defcolorCanvas[i].addKeyListener(this.keyListener);
                    // Set mouse listener
                    this.defcolorCanvas[i].addMouseListener(this.mouseListener);

                    // Set the focus listener.
                    this.defcolorCanvas[i].addFocusListener(new FocusListener() {

                        // Focus changes repaint the row; the outline itself depends on
                        // currentSelection, which selectionChanged keeps in step with focus.
                        public void focusGained(FocusEvent e) {
                            Canvas canvas = (Canvas) e.getSource();
                            ColorPicker.this.focusGain = true;
                            canvas.redraw();
                        }

                        public void focusLost(FocusEvent e) {
                            Canvas canvas = (Canvas) e.getSource();
                            ColorPicker.this.focusGain = false;
                            canvas.redraw();
                        }

                    });
                    
                    // Set the paint listener
                    this.defcolorCanvas[i].addPaintListener(new PaintListener() {

                        public void paintControl(PaintEvent e) {
                            Canvas canvas = (Canvas) e.getSource();
                            GC gc = e.gc;
                            // A row's palette index equals its default array index. The paint
                            // draws a white text field with a sunken edge, gray on top and left
                            // and white on bottom and right, then the name in black.
                            int index = ColorPicker.this.getIndexByControl(canvas);
                            int startX = 2;
                            int startY = 2;
                            int endX = canvas.getSize().x - 5;
                            int endY = ColorPicker.this.textHeight;
                            
                            gc.setBackground(Display.getDefault().getSystemColor(
                                    SWT.COLOR_WHITE));
                            gc.fillRectangle(startX, startY, endX, endY);
                            
                            // Draw the top and left side border lines.
                            gc.setForeground(Display.getDefault().getSystemColor(
                                    SWT.COLOR_GRAY));
                            gc.drawLine(startX, startY, startX + endX, startY);
                            gc.drawLine(startX, startY, startX, startY + endY);
                            // Draw the bottom and right side border lines.
                            gc.setForeground(Display.getDefault().getSystemColor(
                                    SWT.COLOR_WHITE));
                            gc.drawLine(startX, startY + endY, startX + endX, startY + endY);
                            gc.drawLine(startX + endX, startY, startX + endX, startY + endY);

                            String color = ColorPalette.this.getColorName(ColorPicker.this
                                    .getIndexByControl((Canvas)e.getSource()));

                            gc.setForeground(Display.getDefault()
                                    .getSystemColor(SWT.COLOR_BLACK));
                            gc.drawString(color, startX + 2, startY + 2);

                            // A pair of black outlines marks the selected row, one on the field
                            // edge and one 2 pixels outside it; the temporary black Color is
                            // disposed before returning.
                            Color lineColor1 = new Color(null, 0, 0, 0);

                            if (index == ColorPicker.this.currentSelection) {
                                gc.setForeground(lineColor1);
                                gc.drawRectangle(startX, startY, endX, endY);
                                gc.drawRectangle(startX - 2, startY - 2, endX + 4, endY + 4);

                            }

                            if (lineColor1 != null) {
                                lineColor1.dispose();
                                lineColor1 = null;
                            }
                        }
                    });

                    // Set the accessible listeners
                    this.defAccListener[i] = this.defcolorCanvas[i].getAccessible();
                    this.defAccListener[i].addAccessibleListener(new AccessibleListener() {

                        public void getDescription(AccessibleEvent e) {
                        }

                        public void getHelp(AccessibleEvent e) {
                        }

                        public void getKeyboardShortcut(AccessibleEvent e) {
                        }

                        public void getName(AccessibleEvent e) {
                            // Every row reports the name of currentSelection, not its own; since
                            // selectionChanged gives focus to the selected canvas, the focused
                            // row's name matches.
                            e.result = ColorPalette.this
                                    .getColorName(ColorPicker.this.currentSelection);

                        }
                    });
                    this.defAccListener[i]
                            .addAccessibleControlListener(new AccessibleControlListener() {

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
                                    // Each default row presents itself as a list item with no
                                    // children.
                                    e.detail = ACC.ROLE_LISTITEM;
                                }

                                public void getSelection(AccessibleControlEvent e) {
                                }

                                public void getState(AccessibleControlEvent e) {
                                }

                                public void getValue(AccessibleControlEvent e) {
                                }

                            });

                }
            }
        }

        /**
         * Draws the color area of the palette. The create color area within the
         * Color Picker composite 
         * @param parent   Parent composite
         */
        private void drawColorArea(Composite parent) {
            // totalItem is set before the empty check, so navigation still counts the default rows
            // when the table is empty; no scrolled grid is created then.
            int Count = this.colorTable.getSODCColorTableCount();
            this.totalItem = Count + ColorPalette.this.defaultColorTotal;
            if (Count == 0) {
                return;
            }
            
            // Create new scrolledcomposite to hold the picker color area
            this.scrolledComposite = new ScrolledComposite(this.container, SWT.V_SCROLL);
            FormData fd = new FormData();
            if (ColorPalette.this.defaultColorTotal > 0) {
                fd.top = new FormAttachment(this.defcolorCanvas[ColorPalette.this.defaultColorTotal - 1],
                        3, SWT.BOTTOM);
            } else {
                fd.top = new FormAttachment(0, 2);
            }

            fd.left = new FormAttachment(0, 2);
            fd.right = new FormAttachment(100, -2);
            // The bottom attachment leaves textHeight + 4 pixels for the name label; the vertical
            // bar is always shown, so the grid width does not change when content overflows.
            fd.bottom = new FormAttachment(100, -(this.textHeight + 4));
            this.scrolledComposite.setLayoutData(fd);
            this.scrolledComposite.setAlwaysShowScrollBars(true);
            Composite composite = new Composite(this.scrolledComposite, SWT.NONE);
            this.scrolledComposite.setContent(composite);
            composite.setBackground(this.background);
            composite.setLayout(new FormLayout());
            // Rows round up: 20 colors give 20 / 8 = 2, and 2 * 8 != 20, so 3 rows and
            // canvasHeight (15 + 5) * 3 = 60.
            this.itemRow = Count / this.itemColumn;
            if ((this.itemRow * this.itemColumn) != Count) {
                this.itemRow++;
            }

            this.canvasHeight = (this.itemHeight + 5) * this.itemRow;
            int column = 0;
            int row = 0;
            this.colorCanvas = new Canvas[Count];
            // Set the accessible
            this.accListener = new Accessible[Count];
            FormData[] fd1 = new FormData[Count];
            // Handle each normal color separately
            for (int i = 0; i < Count; i++) {
                // Create a new canvas for current color block
                this.colorCanvas[i] = new Canvas(composite, SWT.NONE);
                this.colorCanvas[i].setBackground(this.background);
                this.colorCanvas[i].setSize(this.itemWidth + 5, this.itemHeight + 5);
                fd1[i] = new FormData();
                // Each cell sits at column * 20, row * 20 within the inner composite; with 20
                // colors, color 9 goes to row 1, column 1, at (20, 20).
                fd1[i].top = new FormAttachment(0, row * (this.itemHeight + 5));
                fd1[i].left = new FormAttachment(0, column * (this.itemWidth + 5));
                fd1[i].width = this.itemWidth + 5;
                fd1[i].height = this.itemHeight + 5;
                this.colorCanvas[i].setLayoutData(fd1[i]);
                column++;
                if (column == 8) {
                    row++;
                    column = 0;
                }

                // All grid cells share one keyListener, mouseListener, paintListener and
                // mouseTrackListener, which look up the source canvas's index on each event.
                this.colorCanvas[i].addKeyListener(this.keyListener);
                this.colorCanvas[i].addMouseListener(this.mouseListener);
                this.colorCanvas[i].addPaintListener(this.paintListener);
                this.colorCanvas[i].addMouseTrackListener(this.mouseTrackListener);
                this.colorCanvas[i].addFocusListener(new FocusListener() {

                    public void focusGained(FocusEvent e) {
                        Canvas canvas = (Canvas) e.getSource();
                        ColorPicker.this.focusGain = true;
                        canvas.redraw();
                    }

                    public void focusLost(FocusEvent e) {
                        Canvas canvas = (Canvas) e.getSource();
                        ColorPicker.this.focusGain = false;
                        canvas.redraw();
                    }
                });
                
                // Add the accessible listener for standard colors
                this.accListener[i] = this.colorCanvas[i].getAccessible();
                this.accListener[i].addAccessibleListener(new AccessibleListener() {

                    public void getDescription(AccessibleEvent e) {
                    }

                    public void getHelp(AccessibleEvent e) {
                    }

                    public void getKeyboardShortcut(AccessibleEvent e) {
                    }

                    public void getName(AccessibleEvent e) {
                        // As for the default rows, every cell reports the name of
                        // currentSelection, which is also the focused cell.
                        e.result = ColorPalette.this.getColorName(ColorPicker.this.currentSelection);
                    }

                });
                
                this.accListener[i].addAccessibleControlListener(new AccessibleControlListener() {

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
                        e.detail = ACC.ROLE_LISTITEM;
                    }

                    public void getSelection(AccessibleControlEvent e) {
                    }

                    public void getState(AccessibleControlEvent e) {
                    }

                    public void getValue(AccessibleControlEvent e) {
                    }

                });
            }

            // The inner composite gets an explicit size because ScrolledComposite shows its
            // content at the content's own size; content taller than the viewport scrolls.
            composite.setSize(this.canvasWidth, this.canvasHeight);
        }

        /**
         * Identifies the index of the color represented by a canvas in the palette
         * @param item   Canvas item for a color block
         * @return       Index of the color represented by the canvas, 0 based
         */
        private int getIndexByControl(Canvas item) {
          
            int index =  -1;

            // Default rows are searched first and return their own index; grid cells return their
            // array index plus defaultColorTotal; -1 means the canvas belongs to neither.
            for (int i = 0; i < ColorPalette.this.defaultColorTotal; i++) {
                if (item == this.defcolorCanvas[i]) {
                    return i;
                }
            }
            
            for (int i = 0; i < this.totalItem - ColorPalette.this.defaultColorTotal; i++) {
                if (item == this.colorCanvas[i]) {
                    return i + ColorPalette.this.defaultColorTotal;
                }
            }

            return index;
        }

        /**
         * Handles when the next selection block is highlighted
         * @param state  Whether to mark the edit-field in-focus or out-of-focus
         */
        private void nextSelection(boolean state) {
            // With zero or one item there is nowhere to move; stepping past the last index wraps
            // to 0.
            if (this.totalItem <= 1) {
                return;
            }
            this.oldSelection = this.currentSelection;
            this.currentSelection = this.currentSelection + 1;
            if (this.currentSelection == this.totalItem) {
                this.currentSelection = 0;
            }
            // selectionChanged focuses and reveals the new canvas, state picks the label's focused
            // or unfocused look, and IndexChangeListener hears of every move, committed or not.
            this.selectionChanged();
            if (state) {
                ColorPalette.this.setClabelInFocus(this.currentSelection);
            } else {
                ColorPalette.this.setClabelOutFocus(this.currentSelection);
            }
            if (this.indexChangeListener != null) {
                this.indexChangeListener.changeIndex(ColorPalette.this.name,
                        this.currentSelection);
            }
        }

        /**
         * Handles when the previous selection block is highlighted
         * @param state  Whether to mark the edit-field in-focus or out-of-focus
         */
        private void previousSelection(boolean state) {
            if (this.totalItem <= 1) {
                return;
            }

            this.oldSelection = this.currentSelection;
            // Going below 0 wraps to totalItem - 1.
            this.currentSelection = this.currentSelection - 1;

            if (this.currentSelection < 0) {
                this.currentSelection = this.totalItem - 1;
            }

            this.selectionChanged();
            if (state) {
                ColorPalette.this.setClabelInFocus(this.currentSelection);
            } else {
                ColorPalette.this.setClabelOutFocus(this.currentSelection);
            }
            if (this.indexChangeListener != null) {
                this.indexChangeListener.changeIndex(ColorPalette.this.name,
                        this.currentSelection);
            }
        }

        /**
         * Handles when the above selection block is highlighted
         * @param state  Whether to mark the edit-field in-focus or out-of-focus
         */
        private void upSelection(boolean state) {
            // Without defaults, fewer than 8 items form a single row and Up does nothing; with
            // defaults only a single item blocks it.
            if (ColorPalette.this.defaultColorTotal == 0) {
                if (this.totalItem < this.itemColumn) {
                    return;
                }
            } else {
                if (this.totalItem == 1) {
                    return;
                }
            }

            this.oldSelection = this.currentSelection;
            if (ColorPalette.this.defaultColorTotal > 0) {
                // Up with defaults: a first-row grid cell moves to the last default row and
                // remembers its column, a default row moves to the one above, and the first
                // default row wraps to the grid's bottom row; other cells move up one grid row.
                // Example: 2 defaults and 20 table colors (totalItem 22): index 4 records column 2
                // and goes to 1, then 1 goes to 0.
                if (this.currentSelection < (ColorPalette.this.defaultColorTotal + this.itemColumn)) {
                    if (this.currentSelection > ColorPalette.this.defaultColorTotal - 1) {
                        this.currentColumn = (this.currentSelection - ColorPalette.this.defaultColorTotal)
                                % this.itemColumn;
                        this.currentSelection = ColorPalette.this.defaultColorTotal - 1;
                    } else if (this.currentSelection > 0) {
                        this.currentSelection = this.currentSelection - 1;
                    } else {
                        // Wrapping from row 0: lastRowItem counts cells in a partial last row.
                        // Continuing the example, 20 % 8 = 4, 22 - 4 - (8 - 2) = 12, and 12 + 8 <
                        // 22 gives 20, table index 18 at row 2, column 2. With 16 table colors the
                        // result is 12 and stays there, in the full last row.
                        int lastRowItem = (this.totalItem - ColorPalette.this.defaultColorTotal)
                                % this.itemColumn;
                        this.currentSelection = this.totalItem - lastRowItem
                                - (this.itemColumn - this.currentColumn);

                        if ((this.currentSelection + this.itemColumn) < this.totalItem) {
                            this.currentSelection = this.currentSelection + this.itemColumn;
                        }
                    }
                } else {
                    this.currentSelection = this.currentSelection - this.itemColumn;
                }
            } else {
                // Without defaults Up moves 8 back, wraps a negative result into the last row, and
                // steps up once more if that row is too short. Example: 20 colors in 3 rows: index
                // 2 gives -6 + 24 = 18; index 5 gives -3 + 24 = 21, past 19, so 13.
                this.currentSelection = this.currentSelection - this.itemColumn;
                if (this.currentSelection < 0) {
                    this.currentSelection = this.currentSelection + (this.itemRow * this.itemColumn);
                }
                if (this.currentSelection >= this.totalItem) {
                    this.currentSelection = this.currentSelection - this.itemColumn;
                }
            }

            this.selectionChanged();
            if (state) {
                ColorPalette.this.setClabelInFocus(this.currentSelection);
            } else {
                ColorPalette.this.setClabelOutFocus(this.currentSelection);
            }

            if (this.indexChangeListener != null) {
                this.indexChangeListener.changeIndex(ColorPalette.this.name,
                        this.currentSelection);
            }
        }

        /**
         * Handles when the below selection block is highlighted
         * @param state  Whether to mark the edit-field in-focus or out-of-focus
         */
        private void downSelection(boolean state) {
            // Same guard as upSelection: a single-row grid without defaults, or a single item,
            // cannot move down.
            if (ColorPalette.this.defaultColorTotal == 0) {
                if (this.totalItem < this.itemColumn) {
                    return;
                }
            } else {
                if (this.totalItem == 1) {
                    return;
                }
            }

            this.oldSelection = this.currentSelection;
            if (ColorPalette.this.defaultColorTotal > 0) {
                // Down with defaults walks down the default rows, enters the grid at the
                // remembered column, and from the grid's last row records the column and wraps to
                // default row 0. Example: 2 defaults, 20 table colors: index 20 plus 8 reaches 28
                // >= 22, so column 18 % 8 = 2 is kept and the selection becomes 0; Down from index
                // 1 later returns to 2 + 2 = 4.
                if (this.currentSelection < ColorPalette.this.defaultColorTotal - 1) {
                    this.currentSelection = this.currentSelection + 1;
                } else if (this.currentSelection == ColorPalette.this.defaultColorTotal - 1) {
                    this.currentSelection = this.currentColumn + ColorPalette.this.defaultColorTotal;
                } else {

                    if ((this.currentSelection + this.itemColumn) >= this.totalItem) {
                        this.currentColumn = (this.currentSelection - ColorPalette.this.defaultColorTotal)
                                % this.itemColumn;
                        this.currentSelection = 0;
                    } else {
                        this.currentSelection = this.currentSelection + this.itemColumn;
                    }
                }
            } else {
                // Without defaults Down moves 8 forward and on overflow keeps only the column, the
                // same as modulo 8. Example: 20 colors, index 14 gives 22, then 22 - 8 * 2 = 6.
                this.currentSelection = this.currentSelection + this.itemColumn;
                if (this.currentSelection >= this.totalItem) {
                    this.currentSelection = this.currentSelection
                            - (this.itemColumn * (this.currentSelection / this.itemColumn));
                }
            }
            this.selectionChanged();

            if (state) {
                ColorPalette.this.setClabelInFocus(this.currentSelection);
            } else {
                ColorPalette.this.setClabelOutFocus(this.currentSelection);
            }

            if (this.indexChangeListener != null) {
                this.indexChangeListener.changeIndex(ColorPalette.this.name,
                        this.currentSelection);
            }
        }

        /**
         * Respond to a color selection change
         * @param index  New color index
         */
        public void changeSelection(int index) {
            // Reports the index even when it equals the current one, which is how Enter and Alt+Up
            // commit: setSelection stores it as originalColor.
            this.setSelection(index);
            if (this.indexChangeListener != null) {
                this.indexChangeListener.changeIndex(ColorPalette.this.name, index);
            }
        }

        /**
         * Update the current color selection in the palette
         * @param palIndex  New palette index
         */
        public void setSelection(int palIndex) {
            // Out-of-range indices set both currentSelection and originalColor to -1 and return
            // without touching the label or canvases; a valid index becomes the committed
            // originalColor and is shown unfocused.
            if (palIndex < 0 || palIndex > this.totalItem - 1) {
                this.originalColor = -1;
                this.currentSelection = -1;
                return;
            }
            this.oldSelection = this.currentSelection;
            this.originalColor = palIndex;
            this.currentSelection = palIndex;
            this.selectionChanged();
            ColorPalette.this.setClabelOutFocus(this.currentSelection);

        }

        /**
         * Update the look and feel of the palette
         * when a selection changes
         */
        private void selectionChanged() {
            // Focus follows the selection, which repaints the old and new canvases through their
            // focus listeners, and their paint listeners outline currentSelection.
            if (this.currentSelection < ColorPalette.this.defaultColorTotal) {
                this.defcolorCanvas[this.currentSelection].setFocus();
            } else {
                this.colorCanvas[this.currentSelection - ColorPalette.this.defaultColorTotal]
                        .setFocus();
            }

            if (this.currentSelection >= ColorPalette.this.defaultColorTotal) {
                ScrollBar scrollBar = this.scrolledComposite.getVerticalBar();
                Rectangle rectangle = this.colorCanvas[this.currentSelection
                        - ColorPalette.this.defaultColorTotal].getBounds();
                // The grid scrolls only when the cell's top lies above the viewport or below its
                // bottom edge; it scrolls to 5 pixels above the cell and fires Selection on the
                // bar, because ScrolledComposite moves its content in response to that event.
                // Example: a viewport 100 high at offset 0 and a cell at y 140 scroll to 135.
                if ((rectangle.y < scrollBar.getSelection())
                        || (rectangle.y > (this.scrolledComposite.getClientArea().height + scrollBar
                                .getSelection()))) {
                    scrollBar.setSelection(rectangle.y - 5);
                    Event event = new Event();
                    event.detail = SWT.NONE;
                    event.widget = scrollBar;
                    scrollBar.notifyListeners(SWT.Selection, event);
                    this.oldSelection = this.currentSelection;
                }
            }
            // The name label under the grid shows the selected color's name, or nothing for -1.
            if (this.currentSelection == -1) {
                this.curColorName.setText("");

            } else {
                this.curColorName.setText(ColorPalette.this.getColorName(this.currentSelection));

            }

        }

        public boolean isFocus() {
            return this.focusGain;
        }

        /**
         * Retrieves the index of the currently selected color
         * @return  Selected color index
         */
        public int getSelection() {
            return this.currentSelection;
        }

        /**
         * Default colors are matched by exact value first and keep their own index; other values
         * are looked up in the table and shifted by defaultColorTotal.
         */
        public int getColorIndex(long color) {
            int index = -1;
            if (ColorPalette.this.defaultColorTotal == 0) {
                index = SODCColorTable.getColorTable().colorToIndex(color);
            } else {
                for (int i = 0; i < ColorPalette.this.defaultColorTotal; i++) {
                    // The Long element is unboxed, so this compares numeric values, not
                    // references.
                    if (ColorPalette.this.defaultColor[i] == color) {
                        return i;
                    }
                }
                index = SODCColorTable.getColorTable().colorToIndex(color)
                        + ColorPalette.this.defaultColorTotal;
            }
            return index;
        }

        public Composite getComposite() {
            return this.container;
        }

        public Shell getShell() {
            return this.cp;
        }

        /**
         * Disposes every default row and grid canvas after removing the shared listeners from
         * each.
         */
        public void disposeColorPicker() {
            for (int i = 0; i < ColorPalette.this.defaultColorTotal; i++) {
                Canvas canvas = this.defcolorCanvas[i];
                canvas.removeKeyListener(this.keyListener);
                canvas.removeMouseListener(this.mouseListener);
                canvas.dispose();
                canvas = null;
            }

            for (int i = 0; i < this.totalItem - ColorPalette.this.defaultColorTotal; i++) {
                Canvas canvas = this.colorCanvas[i];
                canvas.removeKeyListener(this.keyListener);
                canvas.removeMouseListener(this.mouseListener);
                canvas.removePaintListener(this.paintListener);
                canvas.removeMouseTrackListener(this.mouseTrackListener);
                canvas.dispose();
                canvas = null;
            }
        }

        /**
         * Hides the popup, then, if a committed index exists and the browsed selection differs
         * from it, reverts through changeSelection, notifying the listener and redrawing the label
         * in focused style. After Enter, a click or Alt+Up, originalColor already equals
         * currentSelection, so nothing reverts.
         */
        public void hideColorList() {
            ColorPalette.this.popup.setVisible(false);
            if (this.originalColor != -1) {
                if (this.currentSelection != this.originalColor) {
                    this.changeSelection(this.originalColor);
                    ColorPalette.this.setClabelInFocus(this.currentSelection);
                }
            }
        }

        /**
         * Gives focus to the canvas for currentSelection, either a default row or a grid cell; -1
         * or an index of totalItem or more focuses nothing.
         */
        private void setFocus() {
            if (this.currentSelection >= 0
                    && this.currentSelection < ColorPalette.this.defaultColorTotal) {
                this.defcolorCanvas[this.currentSelection].setFocus();
            } else if (this.currentSelection > ColorPalette.this.defaultColorTotal - 1
                    && this.currentSelection < this.totalItem) {
                this.colorCanvas[this.currentSelection - ColorPalette.this.defaultColorTotal]
                        .setFocus();
            }

        }

        /**
         * The cell's table color fills the area inside a sunken edge, and the selected cell gets
         * two black outlines, one on that edge and one 2 pixels outside. Example for a 20x20 cell:
         * endX = endY = 17, so the fill runs 15x15 from (2, 2).
         */
        private PaintListener paintListener = new PaintListener() {

            public void paintControl(PaintEvent e) {
                Canvas canvas = (Canvas) e.getSource();
                GC gc = e.gc;
                Color lineColor = null;
                Color bkgColor = null;
                int index = ColorPicker.this.getIndexByControl(canvas);
                int startX = 2;
                int startY = 2;
                int endX = canvas.getSize().x - 3;
                int endY = canvas.getSize().y - 3;
                bkgColor = SODCColorTable.getColorTable().getColorByIndex(
                        index - ColorPalette.this.defaultColorTotal);
                gc.setBackground(bkgColor);
                
                gc.fillRectangle(startX, startY, endX - startX, endY - startY);

                // Draw the top and left side border lines.
                gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_GRAY));
                gc.drawLine(startX, startY, endX, startY);
                gc.drawLine(startX, startY, startX, endY);
                // Draw the bottom and right side border lines.
                gc.setForeground(Display.getDefault().getSystemColor(
                        SWT.COLOR_WHITE));
                gc.drawLine(startX, endY, endX, endY);
                gc.drawLine(endX, startY, endX, endY);

                lineColor = new Color(null, 0, 0, 0);

                if (index == ColorPicker.this.currentSelection) {
                    gc.setForeground(lineColor);
                    gc.drawRectangle(startX, startY, endX - startX, endY - startY);
                    gc.drawRectangle(startX - 2, startY - 2, endX + 2 - (startX - 2), endY
                            + 2 - (startY - 2));
                }

                // The table color and the temporary black are both disposed once painting ends.
                if (bkgColor != null) {
                    bkgColor.dispose();
                    bkgColor = null;
                }
                if (lineColor != null) {
                    lineColor.dispose();
                    lineColor = null;
                }
            }
        };

        private KeyListener keyListener = new KeyListener() {

            public void keyPressed(KeyEvent e) {

                // Escape restores originalColor if there is one and closes the list; isKeyEvent is
                // set before hideColorList so the Deactivate that follows skips the pointer check,
                // and focus returns to the palette.
                if (e.keyCode == SWT.ESC) {
                    if (ColorPicker.this.originalColor != -1) {
                        ColorPicker.this.changeSelection(ColorPicker.this.originalColor);
                    }
                    ColorPalette.this.setClabelInFocus(ColorPicker.this.currentSelection);
                    ColorPalette.this.isKeyEvent = true;
                    ColorPicker.this.hideColorList();
                    ColorPalette.this.forceFocus();
                    return;
                }

                // Enter commits: changeSelection makes the current index the new originalColor, so
                // hideColorList keeps it.
                if (e.keyCode == SWT.CR) {
                    ColorPicker.this.changeSelection(ColorPicker.this.currentSelection);
                    ColorPalette.this.setClabelInFocus(ColorPicker.this.currentSelection);
                    ColorPalette.this.isKeyEvent = true;
                    ColorPicker.this.hideColorList();
                    ColorPalette.this.forceFocus();
                    return;

                }

                // Arrow keys browse without committing; they move with state false for the
                // unfocused look, and the final setClabelOutFocus refreshes the label for any key
                // that reaches it.
                if (e.keyCode == SWT.ARROW_RIGHT) {
                    ColorPicker.this.nextSelection(false);
                }

                if (e.keyCode == SWT.ARROW_LEFT) {
                    ColorPicker.this.previousSelection(false);

                }

                if (e.keyCode == SWT.ARROW_UP) {
                    // Alt+Up commits and closes like Enter.
                    if ((e.stateMask & SWT.ALT) != 0) {
                        ColorPicker.this.changeSelection(ColorPicker.this.currentSelection);
                        ColorPalette.this.setClabelInFocus(ColorPicker.this.currentSelection);
                        ColorPalette.this.isKeyEvent = true;
                        ColorPicker.this.hideColorList();
                        ColorPalette.this.forceFocus();
                        return;
                    }
                    ColorPicker.this.upSelection(false);
                }

                if (e.keyCode == SWT.ARROW_DOWN) {
                    ColorPicker.this.downSelection(false);
                }

                ColorPalette.this.setClabelOutFocus(ColorPicker.this.currentSelection);

            }

            public void keyReleased(KeyEvent e) {

            }

        };

        private MouseListener mouseListener = new MouseListener() {

            public void mouseDoubleClick(MouseEvent e) {
            }

            // Pressing on a cell commits it at once through changeSelection, so the close on
            // release keeps that index.
            public void mouseDown(MouseEvent e) {
                Canvas canvas = (Canvas) e.getSource();
                int index = ColorPicker.this.getIndexByControl(canvas);
                if (index != -1) {
                    ColorPicker.this.changeSelection(index);
                    ColorPalette.this.setClabelOutFocus(ColorPicker.this.currentSelection);
                }

            }

            public void mouseUp(MouseEvent e) {
                // isKeyEvent marks the close as coming from the picker, so Deactivate does not set
                // isArrowPopup or isTextPopup.
                ColorPalette.this.isKeyEvent = true;
                ColorPicker.this.hideColorList();
                ColorPalette.this.setClabelInFocus(ColorPicker.this.currentSelection);
                ColorPalette.this.forceFocus();
            }

        };

        private MouseTrackListener mouseTrackListener = new MouseTrackListener() {

            public void mouseEnter(MouseEvent e) {
            }

            public void mouseExit(MouseEvent e) {
            }

            public void mouseHover(MouseEvent e) {
                Canvas canvas = (Canvas) e.getSource();
                int index = ColorPicker.this.getIndexByControl(canvas);
                // Tooltips are set only on grid cells, using the table name at index -
                // defaultColorTotal; default rows already show their names.
                if (index > ColorPalette.this.defaultColorTotal - 1) {
                    canvas.setToolTipText(ColorPicker.this.colorTable.getNameByIndex(index
                            - ColorPalette.this.defaultColorTotal));
                }
            }
        };

    }

}
