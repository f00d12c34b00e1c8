/*
 * Builds a read-only drop-down list widget. A bordered label shows the current item with a
 * check-state image, and an arrow button sits on its right; a popup shell holds a scrolled column
 * of item labels. One listener routes every child event by its source widget to popupEvent,
 * textEvent, arrowEvent or comboEvent. The inner picker keeps two indices: the highlighted row
 * (colorIndex) and the committed one (currentIndex). Closing the popup without committing reverts
 * the highlight, and each change is reported to the IndexChangeListener together with name.
 * setItems must run before the first focus or drop-down, because that is when the item labels are
 * built.
 */
package com.ibm.productivity.tools.core.preferences.processeditors;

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
 * getChildren hides the label, arrow and popup from callers. The outer fields adapter, track and
 * move are separate from the picker's own listeners of the same names.
 */
public final class LanguageComposite extends Composite {
	private CLabel text;
	private LanguagePicker cp;
	private Shell popup;
	private Button arrow;
	/**
	 * Set when a composite-level FocusIn has been sent, so focus moving between the label and the
	 * arrow does not send it twice. Only the deferred FocusOut check clears it.
	 */
	private boolean hasFocus;
	private MouseAdapter adapter;
	private MouseTrackListener track;
	private MouseMoveListener move;
	private String compName = null;
	private String strShortcutKey = null;

	/**
	 * Set on Deactivate when the cursor is over the arrow or the label, so the MouseUp that closed
	 * the popup does not reopen it at once. isKeyEvent is set by ESC or CR, so a deactivation
	 * caused by the keyboard skips that cursor check.
	 */
	private boolean isArrowPopup = false;
	private boolean isTextPopup = false;
	private boolean isKeyEvent = false;

	private boolean flag = true; // true until the picker labels have been created

	private int index;
	/**
	 * Passed to IndexChangeListener.changeIndex so the listener can tell which composite changed.
	 */
	private String name;

	public void setName(String name2) {
		name = name2;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	private IndexChangeListener indexChangeListener = null;
	/**
	 * Size of the two blank images below.
	 */
	private int imageWidth = 15;
	private int imageHeight = 13;

	private Image checkImage = ImageDescriptor.createFromFile(this.getClass(),
			"abc.jpg").createImage();//$NON-NLS-1$
	private Image hoverImage = ImageDescriptor.createFromFile(this.getClass(),
			"abc1.jpg").createImage();//$NON-NLS-1$

	/**
	 * Blank images used for unchecked items. The hover variant is filled with the selection colour
	 * in the constructor, so it blends with a highlighted row. comboEvent disposes all four images
	 * on Dispose.
	 */
	private Image imagenull = new Image(null, imageWidth, imageHeight);
	private Image hoverImagenull = new Image(null, imageWidth, imageHeight);

	public LanguageComposite(Composite parent, int style) {
		this(parent, style, null);
	}

	public LanguageComposite(Composite parent, int style, Locale l) {
		super(parent, checkStyle(style));
		int sStyle = checkStyle(style);
		// Paints the blank hover image once with the list-selection colour, which matches the
		// highlighted background of the label and rows.
		GC gc = new GC(hoverImagenull);
		Rectangle r = hoverImagenull.getBounds();
		gc.setBackground(Display.getDefault().getSystemColor(
				SWT.COLOR_LIST_SELECTION));
		gc.fillRectangle(r);
		gc.dispose();
		int labelStyle = 0x00000004;
		if ((sStyle & SWT.READ_ONLY) != 0)
			labelStyle |= SWT.READ_ONLY;
		if ((sStyle & SWT.FLAT) != 0)
			labelStyle |= SWT.FLAT;

		text = new CLabel(this, SWT.LEFT | SWT.BORDER);
		text.setBackground(Display.getDefault().getSystemColor(
				SWT.COLOR_LIST_BACKGROUND));
		initText();
		// Off Windows the popup is created ON_TOP as well as without trim.
		if (!EnvironmentAdvisor.isWindowsOS()) {
			popup = new Shell(getShell(), SWT.ON_TOP | SWT.NO_TRIM);
		} else {
			popup = new Shell(getShell(), SWT.NO_TRIM);
		}
		int colorComboStyle = 0x00000004;
		if ((sStyle & SWT.FLAT) != 0)
			colorComboStyle |= SWT.FLAT;
		if ((sStyle & SWT.RIGHT_TO_LEFT) != 0)
			colorComboStyle |= SWT.RIGHT_TO_LEFT;
		if ((sStyle & SWT.LEFT_TO_RIGHT) != 0)
			colorComboStyle |= SWT.LEFT_TO_RIGHT;
		// The picker creates its scrolled list inside the popup shell, but no item labels exist
		// yet; they appear on the first focus or drop-down.
		cp = new LanguagePicker(popup, text);

		int arrowStyle = SWT.ARROW | SWT.DOWN;
		if ((sStyle & SWT.FLAT) != 0)
			arrowStyle |= SWT.FLAT;
		arrow = new Button(this, arrowStyle);
		// A single listener serves all the widgets, and the widget that raised the event picks the
		// handler.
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
				if (LanguageComposite.this == event.widget) {
					comboEvent(event);
					return;
				}
			}
		};
		int[] folder_event = { SWT.Dispose, SWT.Move, SWT.Resize,
				SWT.FocusIn, SWT.FocusOut };
		for (int i = 0; i < folder_event.length; i++) {
			addListener(folder_event[i], listener);
		}
		int[] popup_event = { SWT.Close, SWT.Paint, SWT.Deactivate,
				SWT.Activate, SWT.FocusIn, SWT.FocusOut, SWT.MouseDown };
		for (int i = 0; i < popup_event.length; i++) {
			popup.addListener(popup_event[i], listener);
		}
		int[] text_event = { SWT.KeyDown, SWT.KeyUp, SWT.Modify,
				SWT.MouseDown, SWT.MouseUp, SWT.Traverse, SWT.FocusIn,
				SWT.FocusOut };
		for (int i = 0; i < text_event.length; i++) {
			text.addListener(text_event[i], listener);
		}
		int[] colorCombo_event = { SWT.MouseUp, SWT.Selection, SWT.Traverse,
				SWT.KeyDown, SWT.KeyUp, SWT.FocusIn, SWT.FocusOut };
		for (int i = 0; i < folder_event.length; i++) {
			cp.composite.addListener(colorCombo_event[i], listener);
		}
		int[] arrow_event = { SWT.Selection, SWT.FocusIn, SWT.FocusOut,
				SWT.MouseUp, SWT.MouseDown };
		for (int i = 0; i < arrow_event.length; i++) {
			arrow.addListener(arrow_event[i], listener);
		}
	}

	/**
	 * Keeps only the border, read-only, flat and direction bits. For example, SWT.BORDER |
	 * SWT.V_SCROLL becomes SWT.BORDER.
	 */
	static int checkStyle(int style) {
		int mask = SWT.BORDER | SWT.READ_ONLY | SWT.FLAT
				| SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT;
		return style & mask;
	}

	/**
	 * The given listener receives the label's raw KeyDown events alongside this composite's own
	 * handling of them.
	 */
	public void addTabKeyListener(Listener listener) {
		text.addListener(SWT.KeyDown, listener);
	}

	/**
	 * FocusIn highlights the label and switches it to the hover image of its current state.
	 * FocusOut restores the normal look and decides, after a delay, whether the composite as a
	 * whole lost focus.
	 */
	void arrowEvent(Event event) {
		switch (event.type) {
		case SWT.FocusIn: {
			text.setBackground(Display.getDefault().getSystemColor(
					SWT.COLOR_LIST_SELECTION));
			if (text.getImage() == checkImage) {
				text.setImage(hoverImage);
			} else {
				text.setImage(hoverImagenull);
			}
			if (hasFocus)
				return;
			hasFocus = true;
			Event e = new Event();
			e.time = event.time;
			notifyListeners(SWT.FocusIn, e);
			break;
		}
		case SWT.FocusOut: {
			text.setBackground(Display.getDefault().getSystemColor(
					SWT.COLOR_LIST_BACKGROUND));
			if (text.getImage() == hoverImage)
				text.setImage(checkImage);
			else
				text.setImage(imagenull);
			// While the popup is open, focus moves into the list so its key listener gets the
			// keys, and no FocusOut is reported.
			if (isDropped()) {
				cp.composite.setFocus();
				return;
			}
			// Deferred so the display's focus control is the new one by then. If focus went to the
			// arrow, the list or the label, the composite keeps its focus.
			event.display.asyncExec(new Runnable() {
				public void run() {
					if (isDisposed())
						return;
					Control focusControl = getDisplay().getFocusControl();
					if (focusControl == arrow || focusControl == cp.composite
							|| focusControl == text)
						return;
					hasFocus = false;
					Event e = new Event();
					notifyListeners(SWT.FocusOut, e);
				}
			});
			break;
		}
		case SWT.MouseUp:
			// Opens the popup unless this same click has just closed it through Deactivate.
			if (!isArrowPopup) {
				text.forceFocus();
				dropDown(true);
			} else {
				isArrowPopup = false;
			}

			break;
		}
	}

	/**
	 * On Dispose the popup and the four images are released and the child fields are nulled.
	 * setBackground, setEnabled and setForeground check for null, so they skip those children from
	 * then on.
	 */
	void comboEvent(Event event) {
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
		case SWT.Move:
			dropDown(false);
			break;
		case SWT.Resize:
			internalLayout();
			break;
		case SWT.FocusIn:
			// The first focus builds the listeners and item labels; flag keeps this to one time.
			if (flag) {
				cp.initListener();
				cp.initColorCombo(cp.getComposite());
				flag = false;
			}
			text.forceFocus();
			break;
		}
	}

	private void setTextState() {
		return;
	}

	/**
	 * Overrides Composite implementation
	 */
	public Point computeSize(int wHint, int hHint, boolean changed) {
		checkWidget();
		int w = 0, h = 0;
		Point pSize = text.computeSize(wHint, SWT.DEFAULT, changed);
		Point aSize = arrow.computeSize(SWT.DEFAULT, SWT.DEFAULT, changed);
		Point lSize = cp.composite.computeSize(wHint, SWT.DEFAULT, changed);
		int borderWidth = getBorderWidth();

		h = Math.max(hHint, Math.max(pSize.y, aSize.y) + 2 * borderWidth);
		w = Math.max(wHint, Math.max(pSize.x + aSize.x + 2 * borderWidth,
				lSize.x + 2));
		return new Point(w, h);
	}

	/**
	 * Shows or hides drop down list
	 * 
	 * @param b
	 *            show or hide
	 */
	void dropDown(boolean b) {
		// Returns early when the popup is already in the requested state. Hiding goes through
		// hideDropList, so any highlight that was not committed is reverted.
		if (b == isDropped())
			return;
		if (!b) {
			cp.hideDropList();
			forceFocus();
			return;
		}
		// Builds the labels lazily if focus has not done it already.
		if (flag) {
			cp.initListener();
			cp.initColorCombo(cp.getComposite());
			flag = false;
		}

		Display display = getDisplay();
		Rectangle listRect = cp.composite.getBounds();
		// The composite's bounds are mapped into display coordinates so the popup shell can be
		// placed beside it.
		Rectangle parentRect = display.map(getParent(), null, getBounds());
		Point comboSize = getSize();
		Rectangle displayRect = getMonitor().getClientArea();
		int width = Math.max(comboSize.x, listRect.width + 2);
		int height = listRect.height + 1;
		int x = parentRect.x;
		int y = parentRect.y + comboSize.y;
		// Flips the popup above the composite when it would run past the bottom of the monitor's
		// client area. Example: top 700, height 24, list 200, client bottom 800 gives y = 724; 924
		// is past 800, so y = 500.
		if (y + height > displayRect.y + displayRect.height)
			y = parentRect.y - height;
		popup.setBounds(x - 3, y, width + 1, height + 1);
		popup.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		popup.setVisible(true);
		popup.setActive();
	}

	public Control[] getChildren() {
		checkWidget();
		return new Control[0];
	}

	public boolean getEditable() {
		checkWidget();
		return text.getEnabled();
	}

	/**
	 * READ_ONLY is always reported, whatever style was passed in.
	 */
	public int getStyle() {
		int style = super.getStyle();
		style &= ~SWT.READ_ONLY;
		return style | SWT.READ_ONLY;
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

	/**
	 * The popup's visibility is the only drop-down state kept.
	 */
	boolean isDropped() {
		return popup.getVisible();
	}

	public boolean isFocusControl() {
		checkWidget();
		if (text.isFocusControl() || arrow.isFocusControl()
				|| popup.isFocusControl()) {
			return true;
		}
		return super.isFocusControl();
	}

	/**
	 * Closes the popup first, because its position would no longer match. The label fills the
	 * client area, and the arrow is raised above the label and laid over its right end.
	 */
	void internalLayout() {
		if (isDropped())
			dropDown(false);
		Rectangle rect = getClientArea();
		int width = rect.width;
		int height = rect.height;
		Point aSize = arrow.computeSize(SWT.DEFAULT, height);
		text.setBounds(0, 0, width, height);
		arrow.moveAbove(text);
		arrow.setBounds(width - aSize.x - 1, 1, aSize.x, aSize.y - 2);

		Point listSize = getSize();
		// The list viewport is sized from the composite, 20 px wider and 100 px taller.
		cp.composite.setBounds(1, 1, listSize.x + 20, listSize.y + 100);
	}

	void colorEvent(Event event) {

	}

	/**
	 * Handles events which occur in the popup shell
	 * 
	 * @param event
	 *            the event
	 */

	void popupEvent(Event event) {
		switch (event.type) {
		// Vetoes closing the shell and only hides it, so the popup can be reused.
		case SWT.Close:
			event.doit = false;
			dropDown(false);
			break;
		case SWT.Paint:
			// draw black rectangle around list
			Rectangle listRect = cp.composite.getBounds();
			Color black = getDisplay().getSystemColor(SWT.COLOR_BLACK);
			event.gc.setForeground(black);
			event.gc.drawRectangle(0, 0, listRect.width + 1, listRect.height + 1);
			break;
		case SWT.Deactivate:
			/*
			 * Remember whether the popup was closed by a click on the arrow
			 * or the label, so that the same click does not open it again
			 */
			isArrowPopup = false;
			isTextPopup = false;
			// A keyboard-caused close uses up isKeyEvent and leaves both cursor flags false.
			if (!isKeyEvent) {
				if (Display.getDefault().getCursorControl() == arrow)
					isArrowPopup = true;
				if (Display.getDefault().getCursorControl() == text)
					isTextPopup = true;
			} else {
				isKeyEvent = false;
			}

			dropDown(false);
			break;
		case SWT.Activate:
			// On activation the highlighted row is scrolled to the top, and the list takes focus
			// for the keyboard.
			cp.setSelColorTop();
			cp.composite.setFocus();
			break;
		}

	}

	public void redraw() {
		super.redraw();
		arrow.redraw();
		text.redraw();
		if (popup.isVisible())
			cp.composite.redraw();
	}

	/**
	 * Children are redrawn whatever value is passed as all.
	 */
	public void redraw(int x, int y, int width, int height, boolean all) {
		super.redraw(x, y, width, height, true);
	}

	public void setBackground(Color color) {
		super.setBackground(color);
		if (text != null)
			text.setBackground(color);
		if (cp != null)
			cp.composite.setBackground(color);
		if (arrow != null)
			arrow.setBackground(color);
	}

	public void setEditable(boolean editable) {
		checkWidget();

	}

	/**
	 * Disabling or enabling hides the popup and greys or restores the label background.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (popup != null) {
			popup.setVisible(false);
		}
		if (text != null) {
			if (enabled)
				text
						.setBackground(Display.getDefault().getSystemColor(
								SWT.COLOR_LIST_BACKGROUND));
			else
				text
						.setBackground(Display.getDefault().getSystemColor(
								SWT.COLOR_WIDGET_LIGHT_SHADOW));
			text.setEnabled(enabled);
		}
		if (arrow != null)
			arrow.setEnabled(enabled);
	}

	public void setAccessibleInfo(String compName, String strShortcutKey) {
		this.compName = compName;
		this.strShortcutKey = strShortcutKey;
		// Screen readers see the label as a combo box; its name and shortcut come from the fields
		// set here, and its value is the label text.
		Accessible acc = text.getAccessible();
		acc.addAccessibleListener(new AccessibleListener() {
			public void getDescription(AccessibleEvent e) {
			}

			public void getHelp(AccessibleEvent e) {
			}

			public void getKeyboardShortcut(AccessibleEvent e) {
				e.result = LanguageComposite.this.strShortcutKey;
			}

			public void getName(AccessibleEvent e) {
				e.result = LanguageComposite.this.compName;
			}
		});
		acc.addAccessibleControlListener(new AccessibleControlListener() {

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

	public void setFont(Font font) {
		super.setFont(font);
		text.setFont(font);
		internalLayout();
	}

	public void setForeground(Color color) {
		super.setForeground(color);
		if (text != null)
			text.setForeground(color);
	}

	public void setSelection(Point selection) {
		checkWidget();
		if (selection == null)
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		text.setLocation(selection.x, selection.y);
	}

	public void setText(String string) {
		checkWidget();
		if (string == null)
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		text.setText(string);
	}

	public void setTextLimit(int limit) {
		checkWidget();

	}

	public void setToolTipText(String string) {
		checkWidget();
		super.setToolTipText(string);
		arrow.setToolTipText(string);
		text.setToolTipText(string);
	}

	/**
	 * The popup is hidden together with the composite.
	 */
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (!visible)
			popup.setVisible(false);
	}

	/**
	 * Handles events that occur in the text field
	 * 
	 * @param event
	 *            the event that occurred
	 */
	void textEvent(Event e) {
		switch (e.type) {
		case SWT.MouseUp: {
			// Only the left button opens the list; a click that just closed the popup is consumed
			// rather than reopening it.
			if (e.button != 1)
				return;
			if (!isDropped())
				setFocus();
			if (!isTextPopup) {
				dropDown(true);
			} else {
				isTextPopup = false;
			}
			break;
		}

		case SWT.FocusIn: {
			text.setBackground(Display.getDefault().getSystemColor(
					SWT.COLOR_LIST_SELECTION));
			if (text.getImage() == checkImage)
				text.setImage(hoverImage);
			else {
				text.setImage(hoverImagenull);
			}
			if (hasFocus)
				return;
			hasFocus = true;
			Event event = new Event();
			event.time = e.time;
			notifyListeners(SWT.FocusIn, event);
			break;
		}
		case SWT.FocusOut: {
			text.setBackground(Display.getDefault().getSystemColor(
					SWT.COLOR_LIST_BACKGROUND));
			if (text.getImage() == hoverImage)
				text.setImage(checkImage);
			else {
				text.setImage(imagenull);
			}
			if (isDropped()) {
				cp.composite.setFocus();
				return;
			}
			e.display.asyncExec(new Runnable() {
				public void run() {
					if (isDisposed())
						return;
					Control focusControl = getDisplay().getFocusControl();
					if (focusControl == arrow || focusControl == cp.composite
							|| focusControl == text)
						return;
					hasFocus = false;
					Event event = new Event();
					notifyListeners(SWT.FocusOut, event);
				}
			});
			break;
		}
		case SWT.KeyDown: {
			// ESC and CR set isKeyEvent so the Deactivate they cause does not record the cursor
			// position. hideDropList reverts any highlight that was not committed; CR then fires
			// DefaultSelection.
			if (e.character == SWT.ESC) {
				isKeyEvent = true;
				cp.hideDropList();
			}
			if (e.character == SWT.CR) {
				isKeyEvent = true;
				cp.hideDropList();
				Event event = new Event();
				event.time = e.time;
				event.stateMask = e.stateMask;
				notifyListeners(SWT.DefaultSelection, event);
			}
			// A listener notified above may have disposed the composite.
			if (isDisposed())
				break;
			if (e.keyCode == SWT.ARROW_UP || e.keyCode == SWT.ARROW_DOWN) {
				// Alt+Up/Down toggles the popup and skips the forwarded KeyDown. Plain arrows move
				// and commit at once: from committed row 2, Down selects row 3, scrolls it to the
				// top and notifies the IndexChangeListener.
				if ((e.stateMask & SWT.ALT) != 0) {
					boolean dropped = isDropped();
					if (!dropped)
						setFocus();
					dropDown(!dropped);
					break;
				}
				if (e.keyCode == SWT.ARROW_UP) {
					cp.selectUp(false);
				} else {
					cp.selectDown(false);
				}
				if (isDisposed())
					break;
			}
			// Forwards the key to the composite's own KeyDown listeners.
			Event event = new Event();
			event.time = e.time;
			event.character = e.character;
			event.keyCode = e.keyCode;
			event.stateMask = e.stateMask;
			notifyListeners(SWT.KeyDown, event);
			break;
		}
		case SWT.KeyUp: {
			Event event = new Event();
			event.time = e.time;
			event.character = e.character;
			event.keyCode = e.keyCode;
			event.stateMask = e.stateMask;
			notifyListeners(SWT.KeyUp, event);
			break;
		}
		case SWT.Modify: {
			Event event = new Event();
			event.time = e.time;
			notifyListeners(SWT.Modify, event);
			break;
		}
		case SWT.Traverse: {
			switch (e.detail) {
			// Return and arrow traversal are vetoed so those keys stay with this control.
			// Listeners may still change doit, and their value is copied back.
			case SWT.TRAVERSE_RETURN:
			case SWT.TRAVERSE_ARROW_PREVIOUS:
			case SWT.TRAVERSE_ARROW_NEXT:
				e.doit = false;
			}
			Event event = new Event();
			event.time = e.time;
			event.detail = e.detail;
			event.doit = e.doit;
			event.keyCode = e.keyCode;
			notifyListeners(SWT.Traverse, event);
			e.doit = event.doit;
			break;
		}
		}
	}

	public CLabel getCLable() {
		return text;
	}

	public Composite getPopupShell() {
		return popup;
	}

	public LanguagePicker getPicker() {
		return cp;
	}

	/**
	 * Null until the item labels are built.
	 */
	public List getLabelList() {
		return cp.getLabelList();
	}

	/**
	 * Only labels that already exist get the adapter; labels built later use the picker's own
	 * adapter. A null list is taken as zero labels.
	 */
	public void addMouseListener(MouseAdapter mouseAdapter) {
		adapter = mouseAdapter;
		int count = cp.getLabelList() == null ? 0 : cp.getLabelList().size();
		for (int i = 0; i < count; i++) {
			cp.getLabels(i).addMouseListener(mouseAdapter);
		}
	}

	public void removeMouseListener(MouseListener mouseAdapter) {
		// This method and the other label-wide methods below need the labels to exist, because the
		// list is null before the first focus or drop-down.
		int count = cp.getLabelList().size();
		for (int i = 0; i < count; i++) {
			cp.getLabels(i).removeMouseListener(mouseAdapter);
		}
	}

	public CLabel getItem(int itemNo) {
		return cp.getLabels(itemNo);
	}

	public int getItemCount() {
		return cp.getLabelList().size();
	}

	public List getItems() {
		return cp.getLabelList();
	}

	public void setRedraw(boolean draw) {
		if (draw) {
			text.redraw();
			cp.getShell().redraw();
		}
	}

	public void setSelection(int index) {
		cp.setSelection(index);
	}

	/**
	 * Finds the first item whose text equals the label text. It returns 0 when there is no match.
	 * Example: items A, B, B and label B give 1.
	 */
	public int getSelectionIndex() {
		int count = cp.getLabelList().size();
		int result = 0;
		for (int i = 0; i < count; i++) {
			String selected = text.getText();
			CLabel label = cp.getLabels(i);
			String labelText = label.getText();
			if (selected.equals(labelText)) {
				result = i;
				break;
			}
		}
		return result;
	}

	/**
	 * Disposes the item labels but leaves the list and listeners in place; the picker's method of
	 * the same name also detaches its listeners first.
	 */
	public void disposeColorPicker() {
		int count = cp.getLabelList().size();
		for (int i = 0; i < count; i++) {
			cp.getLabels(i).dispose();
		}
	}

	public void addMouseTrackListener(MouseTrackListener mouseTrack) {
		int count = cp.getLabelList().size();
		for (int i = 0; i < count; i++) {
			cp.getLabels(i).addMouseTrackListener(mouseTrack);
		}
	}

	public void removeMouseTrackListener(MouseTrackListener mouseTrack) {
		int count = cp.getLabelList().size();
		for (int i = 0; i < count; i++) {
			cp.getLabels(i).removeMouseTrackListener(mouseTrack);
		}
	}

	public void addMouseMoveListener(MouseMoveListener mouseMove) {
		int count = cp.getLabelList().size();
		for (int i = 0; i < count; i++) {
			cp.getLabels(i).addMouseMoveListener(mouseMove);
		}
	}

	public void removeMouseMoveListener(MouseMoveListener mouseMove) {
		int count = cp.getLabelList().size();
		for (int i = 0; i < count; i++) {
			cp.getLabels(i).removeMouseMoveListener(mouseMove);
		}
	}

	/**
	 * Arrays of different lengths, or a null array, are ignored. The arrays are stored as given,
	 * and existing labels are not rebuilt; the new items show after resetLanguageComposite.
	 */
	public void setItems(String[] items, boolean[] btrue) {
		if (items == null || btrue == null
				|| items.length != btrue.length)
			return;
		cp.fonts = items;
		cp.bChecked = btrue;
		cp.totalNumber = items.length;
	}

	/**
	 * Owns the scrolled item list. colorIndex is the highlighted row, currentIndex the committed
	 * one, and -1 means none. Inside this class, cp is the popup shell, not the outer picker
	 * field.
	 */
	class LanguagePicker {
		private CLabel text;
		private Composite c1;
		private List labels = null;
		private Shell cp;
		private String[] names;
		private MouseAdapter adapter;
		private MouseMoveListener move;
		private MouseTrackListener track;
		private KeyListener keyListener;
		/**
		 * The scrolled viewport, whose content c1 lays the item labels out in one column.
		 */
		public ScrolledComposite composite;
		private boolean[] bChecked = null;
		private String[] fonts = null;
		private int currentIndex = 0;
		private int colorIndex = -1; // currently selected color index
		private int totalNumber = 0;
		private int colorWidth = 0;

		public LanguagePicker(Shell cp, CLabel text) {
			this.text = text;
			this.cp = cp;
			this.cp.setBackground(Display.getDefault().getSystemColor(
					SWT.COLOR_LIST_BACKGROUND));
			composite = new ScrolledComposite(cp, SWT.V_SCROLL);
			ScrollBar scroll = composite.getVerticalBar();
			// A step of 10 px until initColorCombo sets it to the row height.
			scroll.setIncrement(10);
			composite.setBackground(Display.getDefault().getSystemColor(
					SWT.COLOR_LIST_BACKGROUND));
			c1 = new Composite(composite, SWT.SINGLE);
			c1.setBackground(Display.getDefault().getSystemColor(
					SWT.COLOR_LIST_BACKGROUND));
			composite.setContent(c1);
			GridLayout l = new GridLayout();
			l.numColumns = 1;
			c1.setLayout(l);
		}

		/**
		 * initListener must have run first, since its listeners are attached here. Each label
		 * keeps its item index as data, which the mouse listeners read back.
		 */
		public void initColorCombo(Composite c) {
			labels = new ArrayList();

			c.addKeyListener(keyListener);

			for (int i = 0; i < totalNumber; i++) {
				CLabel cl = new CLabel(c, SWT.NONE);

				GridData gd = new GridData();
				gd.widthHint = 220;
				cl.setLayoutData(gd);
				cl.setText(fonts[i]);
				cl.setData(new Integer(i));

				cl.addMouseListener(adapter);

				cl.addMouseMoveListener(move);
				cl.addMouseTrackListener(track);
				// This fill-horizontal layout data replaces the 220-px width hint set just above.
				cl.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				labels.add(cl);
				setItemState(i);
			}

			Point p = c.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			c.setSize(p.x, p.y);

			if (totalNumber > 0) {
				// Average row height, used as the scroll step and for centring. For example, 5
				// rows in 130 px give 26 px.
				colorWidth = p.y / totalNumber;
				composite.getVerticalBar().setIncrement(colorWidth);
			}
		}

		private void drawFocusRect(CLabel label) {
			Rectangle rect = label.getBounds();
			label.toDisplay(rect.x, rect.y);
			int x = rect.x - 2;
			int y = rect.y - 2;
			int width = rect.width + 2;
			int height = rect.height + 2;
			GC gc = new GC(Display.getDefault());
			gc.setForeground(Display.getDefault().getSystemColor(
					SWT.COLOR_CYAN));
			gc.drawFocus(x, y, width, height);
			gc.dispose();
		}

		/**
		 * A negative index clears both indices and the label. Otherwise colorIndex is updated
		 * before the repaint, so the old row is drawn unmarked and the new one marked; then the
		 * selection is committed and reported.
		 */
		public void setSelection(int index) {
			if (index < 0) {
				colorIndex = -1;
				currentIndex = -1;
				resetText(-1);
				return;
			}
			int oldIndex = colorIndex;
			colorIndex = index;
			if (labels != null) {
				if (oldIndex >= 0)
					setItemState(oldIndex);
				setItemState(colorIndex);
			}
			setSelection(true);
		}

		/**
		 * The label always shows the highlighted item; only a true argument commits it and
		 * notifies the listener.
		 */
		private void setSelection(boolean set) {
			resetText(colorIndex);
			if (set) {
				currentIndex = colorIndex;
				selectionChanged(currentIndex);
			}
		}

		public Composite getComposite() {
			return c1;
		}

		public Shell getShell() {
			return cp;
		}

		/**
		 * Builds new listener objects each call, so resetLanguageComposite must detach the old key
		 * listener before calling this.
		 */
		public void initListener() {
			adapter = new MouseAdapter() {
				// A click commits the clicked item and returns focus to the composite.
				public void mouseUp(MouseEvent e) {
					CLabel cl = (CLabel) e.getSource();
					int i = ((Integer) cl.getData()).intValue();
					colorIndex = i;
					setSelection(true);
					forceFocus();
				}
			};
			track = new MouseTrackListener() {
				public void mouseEnter(MouseEvent e) {
				}

				public void mouseExit(MouseEvent e) {
				}

				public void mouseHover(MouseEvent e) {
				}
			};
			// The highlight follows the mouse without committing: the new row is marked and the
			// previous row repainted.
			move = new MouseMoveListener() {
				public void mouseMove(MouseEvent e) {
					int old = colorIndex;
					CLabel cl = (CLabel) e.getSource();
					colorIndex = ((Integer) cl.getData()).intValue();
					setItemState(colorIndex);
					if ((old >= 0) && (old < totalNumber)) {
						setItemState(old);
					}
				}
			};
			keyListener = new KeyListener() {
				// Inside the list, arrows pass true, so they only highlight and scroll as needed.
				// CR commits and hides the popup; ESC reverts through hideDropList.
				public void keyPressed(KeyEvent e) {
					if (e.keyCode == SWT.ARROW_UP)
						selectUp(true);
					if (e.keyCode == SWT.ARROW_DOWN)
						selectDown(true);
					if (e.keyCode == SWT.CR) {
						setSelection(true);
						isKeyEvent = true;
						cp.setVisible(false);
						forceFocus();
					}
					if (e.keyCode == SWT.ESC) {
						isKeyEvent = true;
						hideDropList();
						forceFocus();
					}

				}

				public void keyReleased(KeyEvent e) {
				}
			};
		}

		public CLabel getLabels(int i) {
			return (CLabel) labels.get(i);
		}

		public List getLabelList() {
			return labels;
		}

		public void disposeColorPicker() {
			int count = labels.size();

			for (int i = 0; i < count; i++) {
				CLabel cl = (CLabel) labels.get(i);
				cl.removeMouseListener(adapter);
				cl.removeMouseTrackListener(track);
				cl.removeMouseMoveListener(move);
				cl.dispose();
			}
		}

		private void selectionChanged(int currentIndex) {
			if (indexChangeListener != null) {
				indexChangeListener.changeIndex(name, currentIndex);
			}
		}

		/**
		 * Hides the popup and reverts an uncommitted highlight. Example: committed 2, highlighted
		 * 5: colorIndex goes back to 2, row 5 is unmarked, row 2 marked, the label shows item 2,
		 * and the listener gets 2.
		 */
		public void hideDropList() {
			popup.setVisible(false);
			if (totalNumber == 0)
				return;
			if (colorIndex != -1 && currentIndex != colorIndex) {
				int pos = colorIndex;
				colorIndex = currentIndex;
				setItemState(pos);
				if (currentIndex != -1)
					setItemState(currentIndex);
				resetText(currentIndex);
				selectionChanged(currentIndex);
			}
		}

		public void selectDown(boolean fromUp) {
			// Stops at the last item. From -1 it moves to item 0.
			if (colorIndex < totalNumber - 1) {
				colorIndex++;
				if (labels != null) {
					// nothing was selected before when moving onto the first item
					if (colorIndex > 0)
						setItemState(colorIndex - 1);
					setItemState(colorIndex);
					CLabel label = (CLabel) labels.get(colorIndex);
					// false scrolls the row to the top; true scrolls only enough to show the row's
					// bottom plus 5 px. The same flag decides whether the move is committed.
					if (!fromUp) {
						int y = label.getLocation().y
								+ (colorWidth - label.getBounds().height) / 2;
						composite.setOrigin(0, y);
					} else {
						int y = composite.getOrigin().y;
						Rectangle r = composite.getClientArea();
						int lower = y + r.height;
						int yy = label.getLocation().y
								+ label.getBounds().height + 5;
						if (yy > lower) {
							composite.setOrigin(0, yy - r.height);
						}
					}
				}
				setSelection(!fromUp);
			}
		}

		public void selectUp(boolean fromUp) {
			// Stops at item 0, so nothing happens when nothing is highlighted.
			if (colorIndex > 0) {
				colorIndex--;
				if (labels != null) {
					setItemState(colorIndex + 1);
					setItemState(colorIndex);
					CLabel label = (CLabel) labels.get(colorIndex);
					if (!fromUp) {
						int y = label.getLocation().y
								+ (colorWidth - label.getBounds().height) / 2;
						composite.setOrigin(0, y);
					} else {
						int y = composite.getOrigin().y;
						int yy = label.getLocation().y;
						// Scrolls only when the row's top is above the visible area.
						if (yy < y) {
							composite.setOrigin(0, yy);
						}
					}
				}
				setSelection(!fromUp);
			}
		}

		/**
		 * Expects the labels to exist; an index outside the list is ignored.
		 */
		private void setSelColorTop() {
			if (colorIndex < 0 || colorIndex > labels.size() - 1) {
				return;
			}
			CLabel label = (CLabel) labels.get(colorIndex);
			int y = label.getLocation().y
					+ (colorWidth - label.getBounds().height) / 2;
			composite.setOrigin(0, y);
		}

		/**
		 * The background shows whether the row is highlighted. The image is one of four, chosen by
		 * checked state and highlight.
		 */
		private void setItemState(int pos) {
			boolean b = bChecked[pos];
			boolean mark = (colorIndex == pos);
			CLabel cl = (CLabel) labels.get(pos);
			if (mark) {
				cl.setBackground(Display.getDefault().getSystemColor(
						SWT.COLOR_LIST_SELECTION));
			} else {

				cl.setBackground(Display.getDefault().getSystemColor(
						SWT.COLOR_LIST_BACKGROUND));
			}
			if (b) {
				if (mark) {
					cl.setImage(hoverImage);
				} else
					cl.setImage(checkImage);

			} else {
				if (mark) {
					cl.setImage(hoverImagenull);
				} else
					cl.setImage(imagenull);
			}

			return;
		}
	}

	public void initText() {
	}

	public void reset() {
		resetLanguageComposite();
		resetText(-1);
	}

	/**
	 * Runs only once the labels exist. The old key listener is removed before initListener
	 * replaces it, since initColorCombo attaches the new one; otherwise both would fire.
	 */
	public void resetLanguageComposite() {
		if (!flag) {
			cp.disposeColorPicker();
			cp.getComposite().removeKeyListener(cp.keyListener);
			cp.initListener();
			cp.initColorCombo(cp.getComposite());
		}
	}

	public void setIndexChangeListener(
			IndexChangeListener indexChangeListener) {
		this.indexChangeListener = indexChangeListener;
	}

	/**
	 * -1 clears the label. Otherwise the image follows the item's check state, with the hover
	 * variant while the label has focus.
	 */
	public void resetText(int index) {
		if (index == -1) {
			text.setText("");//$NON-NLS-1$
			text.setImage(imagenull);
			return;
		}
		text.setText(cp.fonts[index]);
		if (cp.bChecked[index]) {
			if (text.isFocusControl()) {
				text.setImage(hoverImage);
			} else {
				text.setImage(checkImage);
			}
		} else {
			if (text.isFocusControl()) {
				text.setImage(hoverImagenull);
			} else {
				text.setImage(imagenull);
			}
		}
	}
}
