/*
 * Builds a read-only, combo-style SWT control for picking a text color. It shows a label with the
 * chosen swatch and name, an arrow button, and a popup shell whose scrolled list of swatch labels
 * is run by the inner ColorPicker. One untyped listener routes events by source widget to
 * popupEvent, textEvent, arrowEvent or comboEvent, which re-send focus, key, traverse and
 * default-selection events from the composite. List positions are color table indexes shifted by
 * one for each default color that is set, with defaultColor1 first when both are set. The picker
 * keeps a highlighted index and a committed index, reports commits to the IndexChangeListener and
 * follows SODCColorTable changes.
 */
package com.ibm.productivity.tools.core.preferences.documenteditors;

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
import org.eclipse.swt.widgets.Shell;

/**
 * Provide the simplified formatting composite to enable users to control text
 * foregroundcolor/ background color so that text could be highlighted.
 */
public final class ColorComposite extends Composite {

    /**
     * Shows the committed swatch and name, and is the part that holds keyboard focus and receives
     * the key, traverse and mouse events. comboEvent sets it to null on dispose.
     */
    private CLabel text;
    /**
     * Owns the popup list of color labels and both selection indexes. It is set to null on
     * dispose, which is why the color table listener and the setters check it before use.
     */
    private ColorPicker cp;
    /**
     * Trimless shell that hosts the scrolled list; its visibility is the only state isDropped
     * looks at.
     */
    private Shell popup;
    private Button arrow;

    /**
     * True while focus is anywhere in the combo. FocusIn on the label or arrow notifies composite
     * listeners only when this changes from false to true. FocusOut clears it later, once focus
     * has left the label, the arrow and the list.
     */
    private boolean hasFocus;

    private MouseAdapter adapter;
    private MouseTrackListener track;
    private MouseMoveListener move;

    // user defined accessible value
    private String compName = null;
    /**
     * Both accessible values are read from these fields when an assistive client asks, so later
     * calls to setAccessibleInfo change what every registered listener reports.
     */
    private String strShortcutKey = null;

    // defaultColor and defaultColorName not included in color table
    private String defaultColorName = null;
    /**
     * When set, takes list position 0, or position 1 if defaultColor1 is also set, and pushes
     * every table entry one slot down. A negative value makes getColor return null, so the entry
     * is shown as text only.
     */
    private Long defaultColor = null;

    // defaultColor and defaultColorName not included in color table
    private String defaultColorName1 = null;
    /**
     * getColor, getColorName, getSelectColor and getColorByIndex use this only when defaultColor
     * is also set, and then place it at position 0 ahead of defaultColor.
     */
    private Long defaultColor1 = null;

    /**
     * Set by the popup's Deactivate handling when the cursor is over the arrow. The MouseUp that
     * follows then only clears it, so clicking the arrow of an open combo closes the list instead
     * of opening it again.
     */
    private boolean isArrowPopup = false;
    /**
     * Same role as isArrowPopup for a click on the label: the next left-button MouseUp on the
     * label consumes the flag instead of dropping the list down.
     */
    private boolean isTextPopup = false;
    /**
     * Marks that the list was closed by Enter or Escape. The next Deactivate then skips the
     * cursor-position check and clears this flag, so a cursor resting over the arrow or label does
     * not swallow the next click.
     */
    private boolean isKeyEvent = false;

    private int index;
    /**
     * Sent as the first argument of every changeIndex notification made by selectionChanged.
     */
    private String name;
    /**
     * Optional; selectionChanged skips the notification while it is null.
     */
    private IndexChangeListener indexChangeListener = null;

    /**
     * Swatch currently shown in the label. Each replacement disposes the previous image before
     * creating a new one, and a dispose listener on the label frees the last one.
     */
    private Image textImage;
    // true until the color list has been populated (on first focus,
    // drop-down or item call)
    private boolean flag = true;

    /**
     * Set the class's name.
     * 
     * @param String
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Get the class's index.
     * 
     * @return int
     */
    public int getIndex() {
        return index;
    }

    /**
     * Set the class's index.
     * 
     * @param int
     */
    public void setIndex(int index) {
        this.index = index;

    }

    /**
     * Create a new instance of the receiver within the parent with the style.
     */

    public ColorComposite(Composite parent, int style) {
        this(parent, style, null);
    }

    /**
     * Create a new instance of the receiver within the parent with the style.
     * 
     */
    public ColorComposite(Composite parent, int style, Locale locale) {
        super(parent, checkStyle(style));

        int textStyle = SWT.SINGLE;
        
        if ((style & SWT.READ_ONLY) != 0) {
            textStyle |= SWT.READ_ONLY;
        }
        
        if ((style & SWT.FLAT) != 0) {
            textStyle |= SWT.FLAT;
        }

        // The label is always left-aligned with a border, whatever style the composite was given.
        text = new CLabel(this, SWT.LEFT | SWT.BORDER);
        text.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        // initialize the CLabel to show the default values
        initText();

        // Outside Windows the popup is also created ON_TOP. In both cases it is a trimless child
        // shell of this control's shell, positioned in display coordinates by dropDown.
        if(!EnvironmentAdvisor.isWindowsOS()){
            popup = new Shell(getShell(), SWT.NO_TRIM | SWT.ON_TOP);            
        }else{
            popup = new Shell(getShell(), SWT.NO_TRIM);
        }

        int popupStyle = SWT.SINGLE;
        if ((style & SWT.FLAT) != 0) {
            popupStyle |= SWT.FLAT;
        }
        if ((style & SWT.RIGHT_TO_LEFT) != 0) {
            popupStyle |= SWT.RIGHT_TO_LEFT;
        }
        if ((style & SWT.LEFT_TO_RIGHT) != 0) {
            popupStyle |= SWT.LEFT_TO_RIGHT;
        }

        // The picker needs the popup as the parent of its scrolled list, and the label to write
        // committed swatches and names into. Its list of labels stays unbuilt until flag is
        // cleared.
        cp = new ColorPicker(popup, text);

        int arrowStyle = SWT.ARROW | SWT.DOWN;
        if ((style & SWT.FLAT) != 0) {
            arrowStyle |= SWT.FLAT;
        }
        arrow = new Button(this, arrowStyle);

        // One listener serves all five sources and dispatches on the identity of event.widget, so
        // every registration below must be on a widget tested here. Events from the scrolled list
        // go to colorEvent, which acts on none of them.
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

        // On the composite itself: Dispose tears down the popup, Move closes the list, Resize lays
        // out again, and FocusIn builds the list lazily and hands focus to the label. FocusOut
        // reaches comboEvent but is ignored there.
        int[] events = new int[] { SWT.Dispose, SWT.Move, SWT.Resize, SWT.FocusIn, SWT.FocusOut };
        for (int i = 0; i < events.length; i++) {
            addListener(events[i], listener);
        }
        // Paint draws the frame, Close is turned into hiding, Deactivate closes the list and
        // records where the click landed, and Activate scrolls to the highlighted entry and
        // focuses the list.
        events = new int[] { SWT.Close, SWT.Paint, SWT.Deactivate, SWT.Activate, SWT.FocusIn, SWT.FocusOut, SWT.MouseDown };
        for (int i = 0; i < events.length; i++) {
            popup.addListener(events[i], listener);
        }
        // The label carries the real keyboard and click handling of the combo; textEvent re-sends
        // most of these events from the composite.
        events = new int[] { SWT.KeyDown, SWT.KeyUp, SWT.Modify, SWT.MouseDown, SWT.MouseUp, SWT.Traverse, SWT.FocusIn, SWT.FocusOut, };
        for (int i = 0; i < events.length; i++) {
            text.addListener(events[i], listener);
        }
        // Key handling for the open list lives in the picker's KeyListener on the inner composite.
        // These registrations on the scrolled list only reach colorEvent.
        events = new int[] { SWT.MouseUp, SWT.Selection, SWT.Traverse, SWT.KeyDown, SWT.KeyUp, SWT.FocusIn, SWT.FocusOut, };
        for (int i = 0; i < events.length; i++) {
            cp.composite.addListener(events[i], listener);
        }
        // arrowEvent acts only on MouseUp, FocusIn and FocusOut; Selection and MouseDown fall
        // through to its default case.
        events = new int[] { SWT.Selection, SWT.FocusIn, SWT.FocusOut, SWT.MouseUp, SWT.MouseDown };
        for (int i = 0; i < events.length; i++) {
            arrow.addListener(events[i], listener);
        }

        // keep the color list in step with the shared color table:
        // 1. ADD : add the color to the list of colors
        // 2. DELETE : delete the removed color
        // 3. MODIFY : if required, modify the color at that index.
        SODCColorTable.getColorTable().addColorListener(new SODCColorTable.ColorChangeListener() {

            // The listener stays registered on the shared table for the lifetime of the table. The
            // cp checks make it skip work once this combo has been disposed.
            public void handleEvent(SODCColorTable.ColorEvent event) {
                int eventType = event.getType();
                int colorIndex = event.getColorIndex();

                // Table indexes become list positions by adding one for each non-null default.
                // Example: with both defaults set, a change to table entry 4 affects list label 6.
                int currIndex = colorIndex;
                if (defaultColor != null) {
                    currIndex++;
                }
                if (defaultColor1 != null) {
                    currIndex++;
                }

                switch (eventType) {
                    // addColor creates labels only for positions past the current label count, so
                    // an added color is expected at the end of the table.
                    case 1:
                        if (cp != null) {
                            cp.addColor(cp.getComposite());
                        }
                        break;
                    // removeColor also renumbers the labels after the removed one and moves both
                    // selection indexes down when they lie after it.
                    case 2:
                        if (cp != null) {
                            cp.removeColor(cp.getComposite(), currIndex);
                        }
                        break;
                    // The label in the combo shows the committed entry, so it is redrawn only when
                    // the modified position is the committed one.
                    case 3:
                        if (cp != null) {
                            cp.modifyColor(currIndex);
                            if (currIndex == cp.currentSelection) {
                                resetClabel(currIndex);
                            }
                        }
                        break;
                    default:
                        break;
                }

            }
        });

    }

    /**
     * Masks the style to border, read-only, direction and flat. Example: SWT.BORDER | SWT.V_SCROLL
     * keeps only SWT.BORDER.
     */
    static int checkStyle(int style) {
        int mask = SWT.BORDER | SWT.READ_ONLY | SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT | SWT.FLAT;
        return style & mask;
    }

    /**
     * The listener is added directly to the label, so it receives every KeyDown there, not only
     * Tab, and gets the original event rather than the copy textEvent re-sends from the composite.
     */
    public void addTabKeyListener(Listener listener) {
        text.addListener(SWT.KeyDown, listener);

    }

    void arrowEvent(Event event) {
        switch (event.type) {
            case SWT.MouseUp: {

                // When the popup deactivated because of a press on the arrow, this MouseUp only
                // clears the flag. This is what lets a second click on the arrow close the list.
                if (isArrowPopup) {
                    isArrowPopup = false;
                } else {
                    // Focus is forced onto the label first so that later key presses and the focus
                    // tracking go through textEvent.
                    text.forceFocus();
                    dropDown(true);
                }
                break;
            }
            case SWT.FocusIn: {
                // Label and arrow paint the label as selected on focus, so tabbing to the arrow
                // highlights the combo as well.
                text.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION));
                text.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));
                
                // Moving focus between the label and the arrow must not send another FocusIn to
                // composite listeners.
                if (hasFocus) {
                    return;
                }
                hasFocus = true;
                Event e = new Event();
                e.time = event.time;
                notifyListeners(SWT.FocusIn, e);
                break;
            }
            case SWT.FocusOut: {
                text.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
                text.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
               
                // While the list is open, focus is handed to the scrolled list and no FocusOut is
                // reported.
                if (isDropped()) {
                    cp.composite.setFocus();
                    return;
                }
                // Deferred until SWT has finished moving focus, so the check sees the new focus
                // control. A move between the label, arrow and list keeps hasFocus set and reports
                // nothing.
                event.display.asyncExec(new Runnable() {

                    public void run() {
                        // return if the widget is disposed while this event
                        // is given (scenario: dropped the list using keyboard
                        // and pressed ESCAPE)
                        if (isDisposed()) {
                            return;
                        }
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
            default:
                break;
        }
    }

    void comboEvent(Event event) {
        switch (event.type) {
            // Only the popup is disposed explicitly because it is a separate shell. Setting the
            // parts to null makes the null checks in setBackground, setEnabled, setForeground and
            // the color table listener skip work after dispose.
            case SWT.Dispose:
                if (popup != null && !popup.isDisposed()) {
                    popup.dispose();
                }
                popup = null;
                text = null;
                cp = null;
                arrow = null;
                break;
            case SWT.Move:
                // The popup was placed in display coordinates from the old position, so moving the
                // combo closes it.
                dropDown(false);
                break;
            case SWT.Resize:
                internalLayout();
                break;
            case SWT.FocusIn: {
                // The listeners must be created before setItems, because initColorCombo attaches
                // the picker's current adapter, move, track and key listener objects to each new
                // label; in the other order it would pass nulls.
                if (flag) {
                    // initialize the listeners and populate combo on getting focus
                    cp.initListener();
                    setItems();
                    flag = false;
                }
                // Focus always ends on the label, where key handling and focus tracking live.
                text.forceFocus();
                break;
            }
            default:
                break;
        }

    }

    /**
     * Height is the taller of label and arrow plus both borders, or hHint if larger. Width must
     * fit label plus arrow, and also the list width plus 2 for the popup frame. Example: label
     * 80x20, arrow 16x18, list 120 wide, border 0 and no hints give 122x20.
     */
    public Point computeSize(int wHint, int hHint, boolean changed) {
        checkWidget();
        int width = 0, height = 0;
        Point textSize = text.computeSize(wHint, SWT.DEFAULT, changed);
        Point arrowSize = arrow.computeSize(SWT.DEFAULT, SWT.DEFAULT, changed);
        Point listSize = cp.composite.computeSize(wHint, SWT.DEFAULT, changed);

        int borderWidth = getBorderWidth();
        height = Math.max(hHint, Math.max(textSize.y, arrowSize.y) + 2 * borderWidth);
        width = Math.max(wHint, Math.max(textSize.x + arrowSize.x + 2 * borderWidth, listSize.x + 2));
        return new Point(width, height);
    }

    void dropDown(boolean drop) {
        // Does nothing when the list is already in the requested state, so repeated Move, Close or
        // Deactivate events make no further change.
        if (drop == isDropped()) {
            return;
        }
        if (!drop) {
            // hide the color list
            // & force the focus on ColorComposite to cause other components to
            // enable
            // this is done to handle the scenario, when Shift + Tab is pressed
            // after the drop down
            cp.hideColorList();
            forceFocus();
            return;
        }

        // initialize the listeners and populate combo before displaying it
        if (flag) {
            cp.initListener();
            setItems();
            flag = false;
        }

        Display display = getDisplay();
        Rectangle listRect = cp.composite.getBounds();
        // The composite's bounds are mapped from its parent to display coordinates, and the list
        // opens just below it. Example: combo at display y 300, height 22, list height 198 gives
        // popup height 200 and y 322; if 522 is past the monitor's client bottom, y becomes 100 so
        // the list opens above.
        Rectangle parentRect = display.map(getParent(), null, getBounds());
        Point size = getSize();
        Rectangle displayRect = getMonitor().getClientArea();
        // The popup is at least as wide as the combo, plus 2 for the one-pixel frame that
        // popupEvent draws on each side.
        int width = Math.max(size.x, listRect.width + 2);
        int height = listRect.height + 2;
        int x = parentRect.x;
        int y = parentRect.y + size.y;
        // open the drop down above the combo if it does not fit below
        if ((y + height) > (displayRect.y + displayRect.height)) {
            y = parentRect.y - height;
        }

        // offset by 3 on left and add 1 to width
        popup.setBounds(x - 3, y, width + 1, height + 1);

        popup.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

        // Activating the popup leads to its Activate event, where the picker highlights the
        // selected entry, scrolls it into view and takes focus.
        popup.setVisible(true);
        popup.setActive();
    }

    /**
     * Returns an empty array; the child controls are not exposed.
     */
    public Control[] getChildren() {
        checkWidget();
        return new Control[0];
    }

    /**
     * Reports the label's enabled state; setEditable does not change it, only setEnabled does.
     */
    public boolean getEditable() {
        checkWidget();
        return text.getEnabled();
    }

    /**
     * READ_ONLY is always added, whatever style the combo was created with.
     */
    public int getStyle() {
        return super.getStyle() | SWT.READ_ONLY;
    }

    public String getText() {
        checkWidget();
        return text.getText();
    }

    public int getTextHeight() {
        checkWidget();
        return text.getBorderWidth();
    }

    public int getTextLimit() {
        checkWidget();
        return text.getAlignment();
    }

    boolean isDropped() {
        return popup.getVisible();
    }

    /**
     * Focus on the label, the arrow or the popup shell all count as focus on the combo.
     */
    public boolean isFocusControl() {
        checkWidget();
        if (text.isFocusControl() || arrow.isFocusControl() || popup.isFocusControl()) {
            return true;
        } else {
            return super.isFocusControl();
        }
    }

    void internalLayout() {
        // Any open list is closed first because its position was computed from the old bounds.
        if (isDropped()) {
            dropDown(false);
        }
        Rectangle rect = getClientArea();
        int width = rect.width;
        int height = rect.height;
        Point arrowSize = arrow.computeSize(SWT.DEFAULT, height);
        // The label fills the whole client area and the arrow is raised above it at the right
        // edge, one pixel in from the right and top and two pixels shorter, so the label's text
        // can run under the arrow.
        text.setBounds(0, 0, width, height);
        arrow.moveAbove(text);
        arrow.setBounds(width - arrowSize.x - 1, 1, arrowSize.x, arrowSize.y - 2);
        Point p = getSize();
        // The list viewport follows the combo's size: 20 wider and 100 taller. Example: a 150x24
        // combo gives a 170x124 list, which dropDown then wraps with a frame.
        cp.composite.setBounds(1, 1, p.x + 20, p.y + 100);
    }

    void colorEvent(Event event) {

    }

    void popupEvent(Event event) {
        switch (event.type) {
            case SWT.Paint:
                // draw black rectangle around list
                Rectangle listRect = cp.composite.getBounds();
                Color black = getDisplay().getSystemColor(SWT.COLOR_BLACK);
                event.gc.setForeground(black);
                // The frame is one pixel larger than the list on every side, matching the +2 that
                // dropDown adds to the popup's width and height.
                event.gc.drawRectangle(0, 0, listRect.width + 1, listRect.height + 1);
                break;
            case SWT.Close:
                // Closing the popup shell is vetoed; it is only hidden so the same shell and list
                // can be shown again.
                event.doit = false;
                dropDown(false);
                break;
            case SWT.Deactivate:
                // Both flags are recomputed on every deactivation. If the popup lost activation
                // because the user pressed on the arrow or label, the matching flag makes the
                // following MouseUp close the list instead of reopening it. After a key-driven
                // close the cursor check is skipped and isKeyEvent is consumed.
                isArrowPopup = false;
                isTextPopup = false;
                if (!isKeyEvent) {
                    if (Display.getDefault().getCursorControl() == arrow) {
                        isArrowPopup = true;
                    }
                    if (Display.getDefault().getCursorControl() == text) {
                        isTextPopup = true;
                    }
                } else {
                    isKeyEvent = false;
                }
                dropDown(false);
                break;
            case SWT.Activate:
                // On each opening the highlighted entry is shown and the list takes focus, so the
                // picker's arrow, Enter and Escape handling starts working.
                cp.setSelColorTop();
                cp.composite.setFocus();
                break;
            default:
                break;
        }
    }

    /**
     * The parts cover the composite, so each is redrawn too; the list is redrawn only while the
     * popup is showing.
     */
    public void redraw() {
        super.redraw();
        arrow.redraw();
        text.redraw();
        if (popup.isVisible()) {
            // this is the scrolled composite
            cp.composite.redraw();
        }
    }

    /**
     * The all argument is ignored and true is always passed, so children are redrawn in the area
     * as well.
     */
    public void redraw(int x, int y, int width, int height, boolean all) {
        super.redraw(x, y, width, height, true);
    }

    /**
     * The null checks cover the time before the parts exist and after dispose has set them to
     * null.
     */
    public void setBackground(Color color) {
        super.setBackground(color);
        if (text != null) {
            text.setBackground(color);
        }
        if (cp != null) {
            cp.composite.setBackground(color);
        }
        if (arrow != null) {
            arrow.setBackground(color);
        }
    }

    /**
     * Does nothing apart from checking the widget.
     */
    public void setEditable(boolean editable) {
        checkWidget();
    }

    /**
     * Any change of enabled state, including enabling, hides the popup without going through
     * hideColorList, so an uncommitted highlight is not restored.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        if (popup != null) {
            popup.setVisible(false);
        }
        if (text != null) {
            text.setEnabled(enabled);
        }
        if (arrow != null) {
            arrow.setEnabled(enabled);
        }

    }

    /**
     * To set the Accessible value for ColorComposite
     * 
     * @param compname -
     *            String the name of the Composite
     * @param strShortcutKey -
     *            String The short cut key for going to the composite
     */
    public void setAccessibleInfo(final String compName, final String strShortcutKey) {

        this.compName = compName;
        this.strShortcutKey = strShortcutKey;
        // Both listeners go on the label's Accessible, since the label is the part that takes
        // focus. Each call adds another pair of listeners.
        Accessible accessibleObject = text.getAccessible();

        accessibleObject.addAccessibleListener(new AccessibleListener() {

            public void getName(AccessibleEvent event) {

                // The fields are read rather than the final parameters, so every registered
                // listener reports the values from the latest call.
                event.result = ColorComposite.this.compName;
            }

            public void getKeyboardShortcut(AccessibleEvent event) {
                event.result = ColorComposite.this.strShortcutKey;
            }

            public void getHelp(AccessibleEvent event) {
            }

            public void getDescription(AccessibleEvent event) {
            }
        });

        AccessibleControlListener acl = new AccessibleControlListener() {

            public void getRole(AccessibleControlEvent e) {

                // Exposed as a combo box whose value is the label's current text and which has no
                // accessible children.
                e.detail = ACC.ROLE_COMBOBOX;

            }

            public void getValue(AccessibleControlEvent e) {

                e.result = text.getText();

            }

            public void getSelection(AccessibleControlEvent event) {
            }

            public void getLocation(AccessibleControlEvent event) {
            }

            public void getFocus(AccessibleControlEvent event) {
            }

            public void getDefaultAction(AccessibleControlEvent event) {
            }

            public void getChildren(AccessibleControlEvent event) {
            }

            public void getChildCount(AccessibleControlEvent event) {

                event.detail = 0;
            }

            public void getChildAtPoint(AccessibleControlEvent event) {
            }

            public void getChild(AccessibleControlEvent event) {
            }

            public void getState(AccessibleControlEvent event) {
            }
        };

        accessibleObject.addAccessibleControlListener(acl);

    }

    /**
     * Layout is redone because the label's height, and so the arrow's size, depend on the font.
     */
    public void setFont(Font font) {
        super.setFont(font);
        text.setFont(font);
        internalLayout();
    }

    public void setForeground(Color color) {
        super.setForeground(color);
        if (text != null) {
            text.setForeground(color);
        }
    }

    public void setSelection(Point selection) {
        checkWidget();
        if (selection == null) {
            SWT.error(SWT.ERROR_NULL_ARGUMENT);
        }
        text.setLocation(selection.x, selection.y);
    }

    /**
     * Only the label's text changes; the swatch image and both selection indexes stay as they
     * were.
     */
    public void setText(String string) {
        checkWidget();
        if (string == null) {
            SWT.error(SWT.ERROR_NULL_ARGUMENT);
        }
        text.setText(string);
    }

    public void setTextLimit(int limit) {
        checkWidget();
    }

    /**
     * Set on all three parts so the tip shows wherever the pointer is over the combo.
     */
    public void setToolTipText(String string) {
        checkWidget();
        super.setToolTipText(string);
        arrow.setToolTipText(string);
        text.setToolTipText(string);
    }

    /**
     * Hiding the combo also hides its list; showing it again does not reopen the list.
     */
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (!visible) {
            popup.setVisible(false);
        }
    }

    void textEvent(Event event) {
        switch (event.type) {
            // Same focus handling as arrowEvent, so the label and the arrow act as one focus unit.
            case SWT.FocusIn: {
                text.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION));
                text.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));
                
                if (hasFocus) {
                    return;
                }
                hasFocus = true;
                Event e = new Event();
                e.time = event.time;
                notifyListeners(SWT.FocusIn, e);
                break;
            }
            case SWT.FocusOut: {
                text.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
                text.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
                
                if (isDropped()) {
                    cp.composite.setFocus();
                    return;
                }
                event.display.asyncExec(new Runnable() {

                    public void run() {
                        // return if the widget is disposed while this event
                        // is given (scenario: dropped the list using keyboard
                        // and pressed ESCAPE)
                        if (isDisposed()) {
                            return;
                        }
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
            case SWT.KeyDown: {
                // Escape and Enter set isKeyEvent before closing so the Deactivate that follows
                // ignores the cursor position. Enter also sends DefaultSelection to composite
                // listeners, which may dispose the combo; the isDisposed check below stops work in
                // that case.
                if (event.character == SWT.ESC) {
                    isKeyEvent = true;
                    cp.hideColorList();
                }
                if (event.character == SWT.CR) {
                    isKeyEvent = true;
                    cp.hideColorList();
                    Event e = new Event();
                    e.time = event.time;
                    e.stateMask = event.stateMask;
                    notifyListeners(SWT.DefaultSelection, e);
                }
                if (isDisposed()) {
                    break;
                }
                // Alt with either arrow toggles the list. Setting focus before opening keeps focus
                // inside the combo while the popup is shown.
                if (event.keyCode == SWT.ARROW_UP || event.keyCode == SWT.ARROW_DOWN) {
                    // Alt + arrow toggles the drop down
                    if ((event.stateMask & SWT.ALT) != 0) {
                        boolean dropped = isDropped();
                        if (!dropped) {
                            setFocus();
                        }
                        dropDown(!dropped);
                        break;
                    }
                    // the up arrow moves to the previous entry in the list
                    if (event.keyCode == SWT.ARROW_UP) {
                        // selectDown lowers the committed position by one and selectUp raises it.
                        // Each commits at once, redraws the label, notifies the index listener and
                        // scrolls the list, and does nothing at the first or last entry.
                        cp.selectDown();
                    } else {
                        cp.selectUp();
                    }
                    if (isDisposed()) {
                        break;
                    }
                }

                // Every KeyDown, including the arrows handled above, is re-sent from the composite
                // as a copy that carries only time, character, keyCode and stateMask.
                Event keyEvent = new Event();
                keyEvent.time = event.time;
                keyEvent.character = event.character;
                keyEvent.keyCode = event.keyCode;
                keyEvent.stateMask = event.stateMask;
                notifyListeners(SWT.KeyDown, keyEvent);

                break;
            }
            case SWT.KeyUp: {
                Event keyEvent = new Event();
                keyEvent.time = event.time;
                keyEvent.character = event.character;
                keyEvent.keyCode = event.keyCode;
                keyEvent.stateMask = event.stateMask;
                notifyListeners(SWT.KeyUp, keyEvent);
                break;
            }
            case SWT.Modify: {
                Event e = new Event();
                e.time = event.time;
                notifyListeners(SWT.Modify, e);

                break;
            }
            case SWT.MouseUp: {
                // Only the primary button opens the list.
                if (event.button != 1) {
                    return;
                }

                // Focus is taken first only when the list is closed; if it is already open,
                // dropDown(true) returns at once.
                if (!isDropped()) {
                    setFocus();
                }
                // If the press that deactivated the popup was on the label, this MouseUp only
                // consumes the flag, so clicking the open combo closes it.
                if (!isTextPopup) {
                    dropDown(true);
                } else {
                    isTextPopup = false;
                }

                break;
            }
            case SWT.Traverse: {
                // Return and arrow traversals are vetoed so Enter and the arrow keys reach the
                // KeyDown handling instead of moving focus. Composite listeners then get a copy,
                // and their doit decision is copied back to the original event.
                switch (event.detail) {
                    case SWT.TRAVERSE_RETURN:
                    case SWT.TRAVERSE_ARROW_PREVIOUS:
                    case SWT.TRAVERSE_ARROW_NEXT:
                        event.doit = false;
                        break;
                    default:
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
            default:
                break;
        }
    }

    /**
     * Return the CLable of the receiver
     * 
     * @return CLabel
     */
    public CLabel getCLable() {
        return text;
    }

    /**
     * Return the popup shell of the receiver
     * 
     * @return Composite
     */
    public Composite getPopupShell() {
        return popup;
    }

    /**
     * Return the ColorPicker instance of the receiver.
     * 
     * @return ColorPicker
     */
    public ColorPicker getColorPicker() {
        return cp;
    }

    /**
     * Return the labels in the list
     * 
     * @return List
     */
    public List getLabelList() {
        // Goes through the picker's getLabelList, so the first call builds the list.
        return cp.getLabelList();
    }

    /**
     * Adds the listener to the collection of listeners who will be notified
     * when the mouse is pressed or released by sending it one of the messages
     * defined in the MouseListener interface.
     * 
     * 
     * @param listener
     */
    public void addMouseListener(MouseAdapter listener) {
        // Attaches only to the labels that exist now and builds the list first if needed. Labels
        // created later by addColor or a reset get only the picker's own adapter.
        this.adapter = listener;
        int listSizes = cp.getLabelList().size();
        for (int i = 0; i < listSizes; i++) {
            cp.getLabels(i).addMouseListener(listener);
        }
    }

    /**
     * Removes the listener from the collection of listeners who will be
     * notified when the mouse is pressed or released.
     * 
     * 
     * @param listener
     */
    public void removeMouseListener(MouseListener listener) {

        // Removes from the current labels only; labels already disposed by a reset are no longer
        // in the list.
        int listSizes = cp.getLabelList().size();
        for (int i = 0; i < listSizes; i++) {
            cp.getLabels(i).removeMouseListener(listener);
        }
    }

    /**
     * Return the CLabel at the given index in the receiver's list
     * 
     * 
     * @param index
     */
    public CLabel getItem(int index) {
        // The index is a list position with default entries included; an out-of-range value throws
        // from the underlying List.
        return cp.getLabels(index);
    }

    /**
     * Return the number of items contained in the receiver's list
     * 
     */
    public int getItemCount() {
        return cp.getLabelList().size();
    }

    /**
     * Return the list of items
     * 
     * @return List
     */
    public List getItems() {
        return cp.getLabelList();
    }

    /**
     * If the argument is true, redraws the text and the popup shell
     * 
     * @param redraw
     */
    public void setRedraw(boolean flag) {
        if (flag) {
            text.redraw();
            // Passing false does nothing, so redraw is never suspended.
            cp.getShell().redraw();
        }
    }

    /**
     * Select the entry of the given color value.
     * 
     * @param rgb color value
     */
    public void setSelection(long rgb) {
        // Maps an RGB value to its list position, then highlights and commits it. Example: with
        // only defaultColor set, passing that value selects position 0. A result outside the list
        // clears the selection and the label.
        int index = cp.getColorIndex(rgb);
        cp.setSelection(index);
    }

    /**
     * Inverts the list layout. With both defaults, position 0 is defaultColor1, 1 is defaultColor
     * and any higher position p is table entry p minus 2. Example: currentSelection 5 with both
     * defaults reads table index 3. With no defaults, position and table index are the same.
     */
    public long getSelectColor() {
        int selectedIndex = cp.currentSelection;
        long rgb;
        if (defaultColor != null && defaultColor1 != null) {
            if (selectedIndex == 0) {
                rgb = defaultColor1;
            } else if (selectedIndex == 1) {
                rgb = defaultColor;
            } else {
                rgb = SODCColorTable.getColorTable().indexToLong(selectedIndex - 2);
            }
        } else if (defaultColor != null) {
            if (selectedIndex == 0) {
                rgb = defaultColor;
            } else {
                rgb = SODCColorTable.getColorTable().indexToLong(selectedIndex - 1);
            }
        } else {
            rgb = SODCColorTable.getColorTable().indexToLong(selectedIndex);
        }

        return rgb;
    }
    
    
    public String getSelectColorName() {
        return text.getText();
    }

    /**
     * Takes a table index and shifts it by one for each default. Example: table index 2 with both
     * defaults selects list position 4.
     */
    public void setSelection(int index) {
        if (defaultColor != null) {
            index++;
        }
        if (defaultColor1 != null) {
            index++;
        }
        cp.setSelection(index);

    }

    /**
     * Returns the list position with default entries included, unlike setSelection(int), which
     * takes a table index.
     */
    public int getSelectionIndex() {
        return cp.currentSelection;
    }

    /**
     * Disposes every label and its image. Unlike the picker's method of the same name, it removes
     * no listeners and leaves the label list holding disposed labels.
     */
    public void disposeColorPicker() {
        int listSizes = cp.getLabelList().size();
        
        for(int i=0;i<listSizes;i++) {
            cp.getLabels(i).getImage().dispose();
            cp.getLabels(i).dispose();
        }
        }

    /**
     * Adds the listener to the collection of listeners who will be notified
     * when the mouse cursor passes or hovers over items in the table by sending
     * it one of the messages defined in the MouseTrackListener interface.
     * 
     * 
     * @param listener
     */
    public void addMouseTrackListener(MouseTrackListener listener) {

        // Like addMouseListener, this reaches only labels that exist now and builds the list first
        // if needed.
        int listSizes = cp.getLabelList().size();
        for (int i = 0; i < listSizes; i++) {
            cp.getLabels(i).addMouseTrackListener(listener);
        }

    }

    /**
     * Removes the listener from the collection of listeners who will be
     * notified when the mouse cursor passes or hovers over items in the table.
     * 
     * 
     * @param listener
     */
    public void removeMouseTrackListener(MouseTrackListener listener) {

        int listSizes = cp.getLabelList().size();
        for (int i = 0; i < listSizes; i++) {
            cp.getLabels(i).removeMouseTrackListener(listener);
        }
    }

    /**
     * Adds the listener to the collection of listeners who will be notified
     * when the mouse cursor moves over items in the table by sending it one of
     * the messages defined in the MouseMoveListener interface.
     * 
     * 
     * @param listener
     */
    public void addMouseMoveListener(MouseMoveListener listener) {
        int listSizes = cp.getLabelList().size();
        for (int i = 0; i < listSizes; i++) {
            cp.getLabels(i).addMouseMoveListener(listener);
        }
    }

    /**
     * Removes the listener from the collection of listeners who will be
     * notified when the mouse cursor moves over items in the table.
     * 
     * 
     * @param listener
     */
    public void removeMouseMoveListener(MouseMoveListener listener) {
        int listSizes = cp.getLabelList().size();
        for (int i = 0; i < listSizes; i++) {
            cp.getLabels(i).removeMouseMoveListener(listener);
        }
    }

    /**
     * Replaces one label's name and swatch in place after disposing the old image. The new image
     * has no black border and is not added to the picker's image list, so only the label holds it.
     */
    public void setItem(int index, String name, Color color) {
        cp.getLabels(index).setText(name);
        cp.getLabels(index).getImage().dispose();
        
        Image image1 = new Image(null, 30, 10);
        GC gc = new GC(image1);
        gc.setBackground(color);
        gc.fillRectangle(0, 0, 30, 10);
        gc.dispose();
        cp.getLabels(index).setImage(image1);
    }

    /**
     * index is passed unchanged both to the table lookups for name and color and to the label
     * list.
     */
    public void setItem(int index) {
        cp.getLabels(index).setText(SODCColorTable.getColorTable().getNameByIndex(index));
        cp.getLabels(index).getImage().dispose();
        
        Image image1 = new Image(null, 30, 10);
        GC gc = new GC(image1);
        gc.setBackground(SODCColorTable.getColorTable().getColorByIndex(index));
        gc.fillRectangle(0, 0, 30, 10);
        gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
        gc.drawRectangle(0, 0, 29, 9);
        gc.dispose();
        cp.getLabels(index).setImage(image1);
    }

    /**
     * Builds the labels into the picker's inner composite. Callers clear flag right after, so a
     * normal build happens once, and resetColorComposite rebuilds explicitly.
     */
    public void setItems() {
        cp.initColorCombo(cp.getComposite()); // init colors
    }

    /*
     * Drop-down list of color labels shown in the popup shell.
     */
    class ColorPicker {

        /**
         * The combo's own label; the picker writes committed swatches and names into it.
         */
        private CLabel text;
        /**
         * Inner composite set as the scrolled content. It holds the labels in a one-column grid
         * and carries the key listener.
         */
        private Composite c1;
        /**
         * Stays null until initColorCombo runs; addColor, removeColor and modifyColor return early
         * while it is null.
         */
        private List labels = null;
        private Shell cp;
        private Color colors[];
        private String names[];
        /**
         * Created by initListener and attached to each label as it is built, so they must exist
         * before initColorCombo or addColor runs.
         */
        private MouseAdapter adapter;
        private MouseMoveListener move;
        private MouseTrackListener track;
        private KeyListener keyListener;
        /**
         * Public because the outer class routes, sizes, focuses and redraws it directly.
         */
        public ScrolledComposite composite;
        /**
         * Every swatch image created for a list label is recorded here. They are disposed together
         * with the popup, or by disposeColorPicker on a reset.
         */
        private List colorImageList;

        // index of the committed selection
        private int currentSelection = 0;
        // index of the highlighted color in the list
        private int colorSelection = -1;
        /**
         * Average label height in pixels, used as the scroll increment and when scrolling a label
         * into view. Example: a content height of 200 for 10 entries gives 20.
         */
        private int colorWidth = 0;

        /**
         * Builds the scrolled viewport and its content composite; no labels are created until
         * initColorCombo.
         */
        public ColorPicker(Shell cp, CLabel text) {
            this.text = text;
            this.cp = cp;
            cp.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
            // Vertical scrolling only. The starting increment of 10 is replaced by the per-label
            // height once the labels are built.
            composite = new ScrolledComposite(cp, SWT.V_SCROLL);
            // Setting the vertical scroll bar increment
            composite.getVerticalBar().setIncrement(10);
            // Setting the background color for the ScrolledComposite
            composite.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

            c1 = new Composite(composite, SWT.SINGLE);
            c1.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

            // The content composite is not resized automatically here, so every method that
            // changes the labels sets c1's size explicitly afterwards.
            composite.setContent(c1);
            GridLayout grid = new GridLayout();
            grid.numColumns = 1;
            c1.setLayout(grid);
            /* Disposing color Images */
            cp.addDisposeListener(new DisposeListener() {

                /** dispose the images when the popup shell is disposed */
                public void widgetDisposed(DisposeEvent e) {
                    // A list that was never built leaves this null, so there is nothing to free.
                    if (colorImageList == null) {
                        return;
                    }
                    for (Iterator it = colorImageList.iterator(); it.hasNext();) {
                        Image image = (Image) it.next();
                        if (image != null) {
                            image.dispose();
                            image = null;
                        }
                    }
                }
            });
        }

        /**
         * Reverse of getColor's position mapping: defaultColor1 is compared first, then
         * defaultColor, then the table lookup is shifted. Example: with only defaultColor set, a
         * table color at index 3 gives 4.
         */
        public int getColorIndex(long rgb) {
            int retIndex = -1;
            if (defaultColor != null && defaultColor1 != null) {
                if (defaultColor1.longValue() == rgb) {
                    retIndex = 0;
                } else if (defaultColor.longValue() == rgb) {
                    retIndex = 1;
                } else {
                    retIndex = SODCColorTable.getColorTable().colorToIndex(rgb) + 2;
                }
            } else if (defaultColor != null) {
                if (defaultColor.longValue() == rgb) {
                    retIndex = 0;
                } else {
                    retIndex = SODCColorTable.getColorTable().colorToIndex(rgb) + 1;
                }
            } else {
                retIndex = SODCColorTable.getColorTable().colorToIndex(rgb);
            }

            return retIndex;
        }

        /**
         * Builds one label per list position, defaults first, each tagged with its position as
         * Integer data. The mouse listeners read that tag to know which entry was used, so tags
         * must match list order.
         */
        public void initColorCombo(Composite composite) {

            List sodcColorList = SODCColorTable.getColorTable().getSODCColorList();

            int colorLength = sodcColorList.size();
            // The list length counts each non-null default. Example: 16 table colors with both
            // defaults make 18 labels.
            if (defaultColor != null) {
                colorLength++;
            }
            if (defaultColor1 != null) {
                colorLength++;
            }
            labels = new ArrayList();
            // A second call adds the key listener again, which is why resetColorComposite removes
            // the old one before rebuilding.
            composite.addKeyListener(keyListener);
            
            // color list to store images for colors
            colorImageList = new ArrayList();
            for (int i = 0; i < colorLength; i++) {
                final CLabel clabel = new CLabel(composite, SWT.NONE);
                final Image image = new Image(clabel.getDisplay(), 30, 10);
                final Image oldImage = null;
                GC gc = new GC(image);
                Color bgColor = getColor(i);
                // A null color comes from a negative default and gives an entry with a name and no
                // swatch.
                if (bgColor == null) {
                    clabel.setImage(null);
                    clabel.setText(getColorName(i));
                } else {
                    gc.setBackground(bgColor);
                    gc.fillRectangle(0, 0, 30, 10);
                    gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
                    gc.drawRectangle(0, 0, 29, 9);
                    gc.dispose();
                    clabel.setText(getColorName(i));
                    clabel.setImage(image);            
                    colorImageList.add(image);
                    // The color from getColor belongs to this method, so it is disposed once it
                    // has been painted into the image.
                    bgColor.dispose();
                    bgColor = null;
                }
                clabel.setSize(SWT.DEFAULT, SWT.DEFAULT);
                clabel.setData(new Integer(i));
                clabel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
                clabel.addMouseListener(adapter);
                clabel.addMouseMoveListener(move);
                clabel.addMouseTrackListener(track);
                GridData data = new GridData(GridData.FILL_HORIZONTAL);
                clabel.setLayoutData(data);
                labels.add(clabel);
            }
            // set the size explicitly
            Point c1Size = c1.computeSize(SWT.DEFAULT, SWT.DEFAULT);
            c1.setSize(c1Size);

            if (colorLength > 0) {
                // Integer division; the check avoids dividing by zero when there are no entries.
                colorWidth = c1Size.y / colorLength;
                this.composite.getVerticalBar().setIncrement(colorWidth);
            }

        }

        /**
         * Method used to add a color at the end
         * 
         * @param composite
         */
        public void addColor(Composite composite) {
            // Returns while the list was never built; the first build then reads the table,
            // including the new color.
            if (labels == null) {
                return;
            }
            List sodcColorList = SODCColorTable.getColorTable().getSODCColorList();

            int colorLength = sodcColorList.size();
            if (defaultColor != null) {
                colorLength++;
            }
            if (defaultColor1 != null) {
                colorLength++;
            }

            int lablesSize = labels.size();
            // no need to add the color since the size is the same
            if (lablesSize >= colorLength) {
                return;
            }

            // New labels get their position as data tag and the same listeners as in
            // initColorCombo.
            for (int i = lablesSize; i < colorLength; i++) {
                final CLabel clabel = new CLabel(composite, SWT.NONE);
                final Image image = new Image(clabel.getDisplay(), 30, 10);
                final Image oldImage = null;
                GC gc = new GC(image);
                Color bgColor = getColor(i);
                if (bgColor == null) {
                    clabel.setImage(null);
                    clabel.setText(getColorName(i));
                } else {
                    gc.setBackground(bgColor);
                    gc.fillRectangle(0, 0, 30, 10);
                    gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
                    gc.drawRectangle(0, 0, 29, 9);
                    gc.dispose();
                    clabel.setText(getColorName(i));
                    clabel.setImage(image);
                    colorImageList.add(image);
                    bgColor.dispose();
                    bgColor = null;
                }
                clabel.setSize(SWT.DEFAULT, SWT.DEFAULT);
                clabel.setData(new Integer(i));
                clabel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
                clabel.addMouseListener(adapter);
                clabel.addMouseMoveListener(move);
                clabel.addMouseTrackListener(track);
                GridData data = new GridData(GridData.FILL_HORIZONTAL);
                clabel.setLayoutData(data);
                labels.add(clabel);
            }

            // set the size explicitly
            Point c1Size = c1.computeSize(SWT.DEFAULT, SWT.DEFAULT);
            c1.setSize(c1Size);
        }

        /**
         * Method used to delete a color from the list and shift all the id's by
         * -1
         * 
         * @param composite
         * @param index
         */
        public void removeColor(Composite composite, int index) {
            if (labels == null) {
                return;
            }
            // decrement the id (stored as data) of all the clabels after the
            // given index
            int labelsSize = labels.size();
            // Tags after the removed position drop by one so clicks and hovers keep resolving to
            // the right position. Example: removing position 3 of 6 retags labels 4 and 5 as 3 and
            // 4.
            for (int i = index + 1; i < labelsSize; i++) {
                CLabel clabel = (CLabel) labels.get(i);
                clabel.setData(new Integer(i - 1));
            }

            CLabel label = (CLabel) labels.get(index);
            label.removeMouseListener(adapter);
            label.removeMouseTrackListener(track);
            label.removeMouseMoveListener(move);
            label.dispose();
            labels.remove(index);
            label = null;
            // The grid is packed after the label is removed, then the content size is set again so
            // the scrollable range shrinks.
            c1.pack();
            // set the size explicitly
            Point c1Size = c1.computeSize(SWT.DEFAULT, SWT.DEFAULT);
            c1.setSize(c1Size);

            // A removed highlighted entry resets the selection; removing an earlier entry shifts
            // both indexes down by one.
            if (index == colorSelection) {
                // set to default color
                if (defaultColor != null) {
                    // With defaultColor set, the fallback shows that default's entry at position
                    // 0; otherwise the label is cleared and nothing is selected.
                    resetClabel(0);
                    colorSelection = 0;
                    currentSelection = 0;
                } else {
                    resetClabel(-1);
                    colorSelection = -1;
                    currentSelection = -1;
                }

            } else {
                // Example: with the committed entry at 5, removing position 2 moves it to 4.
                if (index < colorSelection) {
                    colorSelection--;
                }
                if (index < currentSelection) {
                    currentSelection--;
                }
            }

        }

        /**
         * Method used to refresh the color at a given index
         * 
         * @param index
         */
        public void modifyColor(int index) {
            // Rebuilds one list position from the current table values. The label's previous image
            // is disposed and the new image is also added to colorImageList.
            if (labels == null) {
                return;
            }
            // get the clabel
            CLabel clabel = (CLabel) labels.get(index);

            // clear text.
            clabel.setText("");

            clabel.getImage().dispose();
            Color bgColor = getColor(index);
            String changedColorName = getColorName(index);
            final Image image = new Image(null, 30, 10);
            final Image oldImage = null;
            GC gc = new GC(image);
            if (bgColor == null) {
                clabel.setImage(null);
                clabel.setText(changedColorName);
            } else {
                gc.setBackground(bgColor);
                gc.fillRectangle(0, 0, 30, 10);
                gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
                gc.drawRectangle(0, 0, 29, 9);
                gc.dispose();
                clabel.setImage(image);
                colorImageList.add(image);
                clabel.setText(changedColorName);
                clabel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
                bgColor.dispose();
                bgColor = null;
            }

            // set the size explicitly
            Point c1Size = c1.computeSize(SWT.DEFAULT, SWT.DEFAULT);
            c1.setSize(c1Size);

        }

        private void drawFocusRect(CLabel label) {
            Rectangle rect = label.getBounds();
            label.toDisplay(rect.x, rect.y);
            GC gc = new GC(Display.getDefault());
            Color foreColor = Display.getDefault().getSystemColor(SWT.COLOR_CYAN);
            gc.setForeground(foreColor);
            gc.drawFocus(rect.x - 2, rect.y - 2, rect.width + 2, rect.height + 2);
            gc.dispose();
        }

        /**
         * Set the selection at the input index Note : colorSelection is used
         * instead of currentSelection parameter
         * 
         * @param index
         */
        public void setSelection(int index) {
            // security check of input param
            int sodcColorLength = SODCColorTable.getColorTable().getSODCColorTableCount();
            // The range is checked against the table count plus defaults rather than
            // labels.size(), so this also works before the list is built; then only the indexes
            // and the combo label change.
            int colorLength = sodcColorLength;
            // add one entry for each default color present
            if (defaultColor != null) {
                colorLength++;
            }
            if (defaultColor1 != null) {
                colorLength++;
            }

            // Example: 16 table colors and one default allow 0 to 16; 17 or -1 clears both indexes
            // and the label.
            if ((index < 0 || index > (colorLength - 1))) {
                // invalid case, clear the selection
                colorSelection = -1;
                currentSelection = -1;
                resetClabel(-1);
                return;
            }

            // code to set the back/fore color of the clabel
            if (labels != null) {
                int labelSize = labels.size();
                // The old highlight is restored only when it is a valid position, since
                // colorSelection may be -1.
                if (colorSelection >= 0 && colorSelection <= (labelSize - 1)) {
                    // restore the previously highlighted label
                    CLabel prevLabel = (CLabel) labels.get(colorSelection);
                    prevLabel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
                    prevLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
                    
                }
                CLabel label = (CLabel) labels.get(index);
                label.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION));
                label.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));
                
            }

            colorSelection = index;
            // Commits by copying colorSelection into currentSelection and notifying the index
            // listener.
            setSelection(true);

        }

        /**
         * Redraws the combo's label from colorSelection. With setCurrent false, keyboard browsing
         * updates the label while currentSelection keeps the committed value, which hideColorList
         * can restore later.
         */
        private void setSelection(boolean setCurrent) {

            if (textImage != null) {
                textImage.dispose();
                textImage = null;
            }
            textImage = new Image(null, 30, 10);
            GC brc = new GC(textImage);
            Color bgColor = getColor(colorSelection);
            String bgName = getColorName(colorSelection);
            if (bgColor == null) {
                text.setImage(null);
                text.setText(bgName);
                text.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
            } else {
                brc.setBackground(bgColor);
                brc.fillRectangle(0, 0, 30, 10);
                brc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
                brc.drawRectangle(0, 0, 29, 9);
                brc.dispose();
                text.setImage(textImage);
                text.setText(bgName);
                text.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
                bgColor.dispose();
                bgColor = null;
            }
            if (setCurrent) {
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
         * Creates new listener objects on each call; labels built earlier keep the old ones, so
         * resetColorComposite disposes the old labels before rebuilding.
         */
        public void initListener() {
            adapter = new MouseAdapter() {

                // A click commits the clicked entry at once. Forcing focus onto the combo itself
                // moves focus out of the popup.
                public void mouseUp(MouseEvent e) {

                    Integer index = (Integer) ((CLabel) e.getSource()).getData();

                    colorSelection = index.intValue();
                    setSelection(true);
                    forceFocus();

                }

            };

            track = new MouseTrackListener() {

                public void mouseEnter(MouseEvent event) {
                }

                public void mouseExit(MouseEvent event) {
                }

                public void mouseHover(MouseEvent event) {
                }

            };

            move = new MouseMoveListener() {

                // Hovering moves only the highlight; nothing is committed until a click or Enter.
                public void mouseMove(MouseEvent e) {

                    int labelSize = labels.size();

                    if (colorSelection >= 0 && colorSelection < labelSize) {
                        // restore the previously highlighted label
                        CLabel preLabel = (CLabel) labels.get(colorSelection);
                        preLabel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
                        preLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
                    }
                    CLabel label = (CLabel) e.getSource();
                    colorSelection = ((Integer) label.getData()).intValue();

                    label.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION));
                    label.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));
                    
                }

            };

            keyListener = new KeyListener() {

                // Arrow keys move only the highlight and the label text. Enter commits and closes,
                // and Escape closes with a restore of the committed entry.
                public void keyPressed(KeyEvent e) {

                    // navigate between the colors
                    if (e.keyCode == SWT.ARROW_UP && colorSelection > 0) {
                        // 1. reset the previous color label
                        CLabel label = (CLabel) labels.get(colorSelection);
                        label.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
                        label.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
                        
                        // 2. get the new color label and highlight it
                        label = (CLabel) labels.get(colorSelection - 1);
                        label.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION));
                        label.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));
                        
                        // 3. reset origin
                        int originY = composite.getOrigin().y;
                        // Scrolls up only when the new label's top is above the visible area, and
                        // then aligns that label to the top.
                        int clabelY = label.getLocation().y;
                        if (clabelY < originY) {
                            composite.setOrigin(0, clabelY);
                        }

                        // Browsing updates the label and notifies the index listener but leaves
                        // currentSelection unchanged, so closing without Enter can restore it.
                        colorSelection--;
                        setSelection(false);
                        selectionChanged(colorSelection);
                    }
                    // Starting from -1, with nothing highlighted, Down highlights the first entry.
                    if (e.keyCode == SWT.ARROW_DOWN && colorSelection < (labels.size() - 1)) {
                        // 1. reset the previous color label
                        CLabel label;
                        if (colorSelection >= 0) {
                            label = (CLabel) labels.get(colorSelection);
                            label.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
                            label.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
                        }
                        
                        // 2. get the new color label and highlight it
                        label = (CLabel) labels.get(colorSelection + 1);
                        label.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION));
                        label.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));
                        
                        // 3. reset origin
                        int originY = composite.getOrigin().y;
                        int h = composite.getClientArea().height;
                        int clabelY = label.getLocation().y;
                        int clabelH = label.getBounds().height;
                        // keep a margin of 5 pixels below the label
                        int clabelYCurr = (clabelY + clabelH) + 5;
                        // Example: a label at y 180 with height 20, origin 0 and view height 150
                        // gives 205, which is past 150, so the origin moves to 55.
                        if (clabelYCurr > (originY + h)) {
                            composite.setOrigin(0, clabelYCurr - h);
                        }

                        colorSelection++;
                        setSelection(false);
                        selectionChanged(colorSelection);
                    }

                    if (e.keyCode == SWT.CR) {
                        // 1. set selected color
                        setSelection(true);

                        // 2. Close the list
                        // set the flag to denote that hide was through
                        // keyboard event
                        // & force the focus on ColorComposite to cause other
                        // components to enable
                        isKeyEvent = true;
                        // The shell is hidden directly rather than through hideColorList, because
                        // the highlight was just committed and there is nothing to restore.
                        cp.setVisible(false);
                        forceFocus();
                    }

                    if (e.keyCode == SWT.ESC) {
                        // 1. restore current clabels background
                        int lastLabel = colorSelection;
                        // Only the background is restored here; hideColorList then moves the
                        // highlight and the combo's label back to currentSelection if browsing
                        // moved away from it.
                        if (lastLabel >= 0) {
                            CLabel label = (CLabel) labels.get(lastLabel);
                            label.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
                        }
                        
                        // set the flag to denote that hide was through
                        // keyboard event
                        // & force the focus on ColorComposite to cause other
                        // components to enable
                        isKeyEvent = true;
                        // 2. close the drop down list
                        hideColorList();
                        forceFocus();
                    }
                }

                public void keyReleased(KeyEvent e) {
                }

            };

        }

        public CLabel getLabels(int index) {
            return (CLabel) getLabelList().get(index);
        }

        /**
         * Populates the list first if neither focus nor a drop-down has populated it yet, the same
         * way dropDown does.
         */
        public List getLabelList() {
            if (flag) {
                initListener();
                setItems();
                flag = false;
            }
            return labels;
        }

        /**
         * Leaves labels and colorImageList holding disposed objects until initColorCombo replaces
         * both lists.
         */
        public void disposeColorPicker() {

            int labelSize = labels.size();
            for (int i = 0; i < labelSize; i++) {
                // Remove the adapter,move, track listener from clabel and
                // dispose the label
                CLabel label = (CLabel) labels.get(i);
                label.removeMouseListener(adapter);
                label.removeMouseTrackListener(track);
                label.removeMouseMoveListener(move);
                label.dispose();
                label = null;
            }
            // iterate through the list of images and perform the dispose
            for (Iterator it = colorImageList.iterator(); it.hasNext();) {
                Image image = (Image) it.next();
                if (image != null) {
                    image.dispose();
                    image = null;
                }

            }
        }

        /**
         * Reports a table index, not a list position. Example: position 3 with both defaults
         * reports 1; a default entry reports -2 or -1, and -1 with no defaults stays -1.
         */
        private void selectionChanged(int index) {
            // convert the list index to a color table index by skipping the
            // default colors
            if (defaultColor != null && defaultColor1 != null) {
                index = index - 2;
            } else if (defaultColor != null) {
                index = index - 1;
            }
            
                if (indexChangeListener !=null) {
                indexChangeListener.changeIndex(name,index);

            }
        }

        /**
         * Runs on every close. When the highlight differs from the committed entry after hover or
         * arrow browsing without Enter, it moves the highlight back, redraws the label from
         * currentSelection and reports that index again.
         */
        public void hideColorList() {
            popup.setVisible(false);

            int labelSize = labels.size();
            if ((labelSize == 0)) {
                return;
            }
            // don't bother if current selection and highlighted selection
            // are the same
            if (colorSelection != -1 && currentSelection != colorSelection) {
                // restore the state of the old selection ( in list )
                // which is colorSel
                CLabel lastSelLabel = (CLabel) labels.get(colorSelection);
                lastSelLabel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
                lastSelLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
                
                // set the current selection as colorSel
                colorSelection = currentSelection;
                // -1 means nothing is committed, so the label is cleared instead of drawn.
                if (currentSelection == -1) {
                    resetClabel(-1);
                    selectionChanged(currentSelection);
                    return;
                }
                CLabel currSelLabel = (CLabel) labels.get(colorSelection);
                currSelLabel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION));
                currSelLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));
                
                // set text in clabel
                // 1. dispose the previous image used in combo
                if (textImage != null) {
                    textImage.dispose();
                    textImage = null;
                }
                // 2. set the new image and text in combo
                textImage = new Image(null, 30, 10);
                // get bgColor
                Color bgColor = getColorByIndex(currentSelection);
                GC brc = new GC(textImage);
                brc.setBackground(bgColor);
                brc.fillRectangle(0, 0, 30, 10);
                brc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
                brc.drawRectangle(0, 0, 29, 9);
                brc.dispose();
                text.setImage(textImage);
                text.setText(currSelLabel.getText());

                // 3. dispose the color used and set to null
                if (bgColor != null) {
                    bgColor.dispose();
                    bgColor = null;
                }

                selectionChanged(currentSelection);
            }
        }

        /**
         * Used for the Down arrow on the combo's label. It commits the next position at once,
         * unlike the list's own arrow keys, which only move the highlight.
         */
        public void selectUp() {

            int labelSize = labels.size();

            if (currentSelection < (labelSize - 1)) {
                // 1. retrieve the previous clabel and reset to background
                // foreground
                CLabel label = (CLabel) labels.get(currentSelection);
                label.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
                label.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
                
                // 2. retrieve the new label and get label and bgcolor
                currentSelection++;
                CLabel newLabel = (CLabel) labels.get(currentSelection);
                Color bgColor1 = getColorByIndex(currentSelection);
                selectionChanged(currentSelection);
                // 3. set the text, image
                text.setText(newLabel.getText());
                if (textImage != null) {
                    textImage.dispose();
                }
                textImage = new Image(null, 30, 10);
                Image image = textImage;
                GC gc = new GC(image);
                gc.setBackground(bgColor1);
                gc.fillRectangle(0, 0, 30, 10);
                gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
                gc.drawRectangle(0, 0, 29, 9);
                gc.dispose();
                if (bgColor1 != null) {
                    bgColor1.dispose();
                }
                text.setImage(image);

                text.forceFocus();

                // 4. Highlight the new selection and store index
                colorSelection = currentSelection;
                newLabel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION));
                newLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));
                
                
                // 5. reset origin
                int clabelY = newLabel.getLocation().y;
                // Scrolls so the label sits near the top, offset by half the difference between
                // the average and its own height. Example: colorWidth 22 and a label height of 20
                // add 1 pixel.
                clabelY += ((colorWidth - newLabel.getBounds().height) / 2);
                composite.setOrigin(0, clabelY);
            }

        }

        /**
         * Mirror of selectUp for the Up arrow key; stops at position 0.
         */
        public void selectDown() {

            if (currentSelection > 0) {
                // 1. retrieve the previous clabel and reset to background
                // foreground
                CLabel label = (CLabel) labels.get(currentSelection);
                label.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
                label.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
                
                // 2. retrieve the new label and get label and bgcolor
                currentSelection--;
                CLabel newLabel = (CLabel) labels.get(currentSelection);
                Color bgColor1 = getColorByIndex(currentSelection);
                selectionChanged(currentSelection);
                // 3. set the text, image
                text.setText(newLabel.getText());
                if (textImage != null) {
                    textImage.dispose();
                }
                textImage = new Image(null, 30, 10);
                Image image = textImage;
                GC gc = new GC(image);
                gc.setBackground(bgColor1);
                gc.fillRectangle(0, 0, 30, 10);
                gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
                gc.drawRectangle(0, 0, 29, 9);
                gc.dispose();
                if (bgColor1 != null) {
                    bgColor1.dispose();
                }
                text.setImage(image);

                text.forceFocus();

                // 4. Highlight the new selection and store index
                colorSelection = currentSelection;
                newLabel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION));
                newLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));
                
                // 5. reset origin
                int clabelY = newLabel.getLocation().y;
                clabelY += ((colorWidth - newLabel.getBounds().height) / 2);
                composite.setOrigin(0, clabelY);
            }
        }

        /**
         * Called on every popup Activate; uses the same offset as selectUp when scrolling the
         * label into view.
         */
        private void setSelColorTop() {
            // scroll the selected color to the top
            if (colorSelection >= 0 && colorSelection <= (labels.size() - 1)) {
                // retrieve and highlight the selected label
                CLabel label = (CLabel) labels.get(colorSelection);
                label.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION));
                label.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));
                
                // reset origin in shell
                int clabelY = label.getLocation().y;
                clabelY += ((colorWidth - label.getBounds().height) / 2);

                composite.setOrigin(0, clabelY);
            }
        }

        /**
         * Same position mapping as the outer getColor, but without the check for negative
         * defaults; callers dispose the returned color.
         */
        private Color getColorByIndex(int index) {
            Color color = null;
            if (defaultColor != null && defaultColor1 != null) {
                if (index == 0) {
                    color = SODCColorTable.getColorTable().longToColor(defaultColor1);
                } else if (index == 1) {
                    color = SODCColorTable.getColorTable().longToColor(defaultColor);
                } else {
                    color = SODCColorTable.getColorTable().getColorByIndex(
                            index - 2);
                }
            } else if (defaultColor != null) {
                if (index == 0) {
                    color = SODCColorTable.getColorTable().longToColor(defaultColor);
                } else {
                    color = 
                        SODCColorTable.getColorTable().getColorByIndex(
                            index - 1);
                }
            } else {
                color = SODCColorTable.getColorTable().
                getColorByIndex(index);
            }
            return color;
        }

    }

    /**
     * Method used to set the text and image to default values
     */
    public void initText() {
        // Called from the constructor, where both defaults are still null, so the label starts on
        // table entry 0.
        resetClabel(0);

        // dispose the image in the textImage variable when the label is
        // disposed
        text.addDisposeListener(new DisposeListener() {

            /** dispose the image when the label is disposed */
            public void widgetDisposed(DisposeEvent e) {

                // The last swatch shown is freed with the label, since each replacement disposes
                // only the one it replaces.
                if (textImage != null) {

                    textImage.dispose();
                    textImage = null;
                }
            }
        });
    }

    /**
     * Method used to re-create the color list and clear the shown color
     */
    public void reset() {
        // dispose the color picker and re list the colors
        resetColorComposite();
        // clear the text and image
        resetClabel(-1);
    }

    /**
     * Method used to dispose and recreate the color list
     */
    public void resetColorComposite() {
        // if the list has not been created yet, don't perform reset
        if (flag) {
            // Nothing to rebuild while flag is set; the first build will read the current table
            // anyway.
            return;
        }
        // Order matters: old labels and images are disposed, the key listener comes off c1 because
        // initColorCombo adds it again, and new listeners are created before the labels that use
        // them. Both selection indexes are kept and now refer to positions in the rebuilt list.
        cp.disposeColorPicker();
        cp.getComposite().removeKeyListener(cp.keyListener);
        cp.initListener();
        setItems();
    }

    /**
     * @param indexChangeListener listener notified when the selection changes
     */
    public void setIndexChangeListener(
            IndexChangeListener indexChangeListener) {
        this.indexChangeListener = indexChangeListener;
    }

    /**
     * Shows the color and name at the given index in the label; -1 clears the
     * text and image.
     */
    public void resetClabel(int index) {
        if (index == -1) {
            text.setText("");
            text.setImage(null);
            return;
        }
        // The color from getColor is disposed after drawing, and the old textImage is disposed
        // only when a new swatch replaces it. Example: with only defaultColor set to a negative
        // value, position 0 shows its name with no swatch.
        Color bgColor = getColor(index);
        String changedColorName = getColorName(index);

        // if no color is available only the name is shown
        if (bgColor != null) {
            if (textImage != null) {
                textImage.dispose();
                textImage = null;
            }
            textImage = new Image(null, 30, 10);
            GC image = new GC(textImage);
            image.setBackground(bgColor);
            image.fillRectangle(0, 0, 30, 10);
            image.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
            image.drawRectangle(0, 0, 29, 9);
            image.dispose();
            text.setImage(textImage);
            bgColor.dispose();
            bgColor = null;
        } else {
            text.setImage(null);
        }
        text.setText(changedColorName);
        text.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));
    }

    /**
     * Returns the color at the given list index, taking the default colors
     * into account; null if a default color is negative.
     * 
     * @param index
     */
    public Color getColor(int index) {
        // Example: with both defaults, position 0 maps to defaultColor1, 1 to defaultColor and 5
        // to table entry 3. A negative default gives null, which callers show as text only;
        // callers dispose any color returned.
        Color colorfromTable = null;

        if ((defaultColor1 != null) && (defaultColor != null)) {
            if (index == 0) {
                if (defaultColor1 >= 0) {
                    colorfromTable = SODCColorTable.getColorTable().longToColor(defaultColor1);
                }
            } else if (index == 1) {
                if (defaultColor >= 0) {
                    colorfromTable = SODCColorTable.getColorTable().longToColor(defaultColor);
                }
            } else {
                colorfromTable = SODCColorTable.getColorTable().getColorByIndex(
                        index - 2);
            }
        } else if (defaultColor != null) {
            if (index == 0) {
                if (defaultColor >= 0) {
                    colorfromTable = SODCColorTable.getColorTable().longToColor(defaultColor);
                }
            } else {
                colorfromTable = SODCColorTable.getColorTable().getColorByIndex(
                        index - 1);
            }

        } else {
            colorfromTable = SODCColorTable.getColorTable().getColorByIndex(index);
        }
        return colorfromTable;

    }

    /**
     * Returns the color name at the given list index, taking the default
     * colors into account.
     * 
     * @param index
     */
    
    public String getColorName(int index) {
        // Same position mapping as getColor. A default's name is returned even when its color is
        // negative, so entries without a swatch still have text.
        String colorName = null;
        if ((defaultColor1 != null) && (defaultColor != null)) {
            if (index == 0) {
                colorName = defaultColorName1;
            } else if (index == 1) {
                colorName = defaultColorName;
            } else {
                colorName = SODCColorTable.getColorTable().getNameByIndex(index - 2);
            }
        } else if (defaultColor != null) {
            if (index == 0) {
                colorName = defaultColorName;
            } else {
                colorName = SODCColorTable.getColorTable().getNameByIndex(index - 1);
            }
        } else {
            colorName = SODCColorTable.getColorTable().getNameByIndex(index);
        }
        return colorName;
    }

    /**
     * @param defColor
     * @param defColorName
     */
    public void setDefaultColor(long defColor, String defColorName) {
        // Only records the default; a list already built is not rebuilt, so defaults take effect
        // on the first build or after reset.
        defaultColor = new Long(defColor);
        this.defaultColorName = defColorName;
    }

    /**
     * @param defColor1
     * @param defColor1Name
     */
    public void setDefaultColor1(long defColor1, String defColor1Name) {
        // Takes part in the position mappings only together with defaultColor.
        defaultColor1 = new Long(defColor1);
        this.defaultColorName1 = defColor1Name;
    }

    /**
     * Reset the combo value to the default color value
     */
    public void setToDefaultColor() {

        // Needs defaultColor and its name to be set, since the long value is unboxed directly and
        // the name is passed to the label.
        text.setText(defaultColorName);
        Image image = new Image(null, 30, 10);
        GC gc = new GC(image);
        long defCol = defaultColor.longValue();
        gc.setBackground(SODCColorTable.getColorTable().longToColor(defCol));
        gc.fillRectangle(0, 0, 30, 10);
        gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
        gc.drawRectangle(0, 0, 29, 9);
        gc.dispose();
        text.setImage(image);
        // notify the selection so that the color and selection stay
        // consistent
        cp.currentSelection = (defaultColor1 != null) ? 1 : 0;
        // currentSelection was just set to defaultColor's position, which is 1 when defaultColor1
        // holds position 0. Only currentSelection moves; colorSelection and the list highlight
        // stay as they were, and the listener gets the matching table-relative index.
        cp.selectionChanged(cp.currentSelection);
    }
}
