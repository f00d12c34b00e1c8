package com.ibm.productivity.tools.preferences.utils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.ACC;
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
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;

/**
 * Color items are laid out row by row, and index i of rects, the selection and the listener
 * callbacks always refers to entry i of the SODCColorTable.
 */
public class ColorChooser {
	private Canvas colorCanvas;

	ScrolledComposite scrolledComposite;

	private SODCColorTable colorTable = SODCColorTable.getColorTable();

	Color background;

	private int canvasWidth;

	private int canvasHeight;

	/**
	 * 0 makes the paint listener draw every item in the damaged area, and 1 makes it draw only the
	 * current selection. The paint listener resets it to 0 after each paint.
	 */
	private int redrawType = 0;

	private int itemColumn = 8;

	private int intevalOfItem = 3;

	private int itemRow;

	private int totalItem;

	private int itemWidth;

	private int itemHeight;

	private boolean focusGain = false;

	private IndexChangeListener indexChangeListener = null;

	private int currentSelection = 0;
	/**
	 * Starts at 0 like currentSelection, so the first move redraws item 0 as the previous item.
	 */
	private int oldSelection = currentSelection;

	private Rectangle[] rects;

	private String compName = null;

	private String strShortcutKey = null;

	/**
	 * ColorChooser holds a canvas,on which many color items are shown. A color
	 * item is a rect with size itemWidth and itemHeight. Background of the
	 * rect is the color item.
	 *
	 * Key board was used to navigate the selection between color items. Arrow
	 * keys are supported including left arrow, right arrow, up arrow and down
	 * arrow. Mouse can also be used to change selection.
	 *
	 * An class instance implement the interface of IndexChangeListener should
	 * be set to capture the change of index(selection index). Use this class,
	 * user can manage changes on one or more ColorChooser or color items in
	 * a centralized way.
	 *
	 * ColorChooser support tool tip, which is the name of specific color item.
	 *
	 * ColorChooser support SWT accessbility.
	 *
	 * @param parent
	 *            Composite
	 * @param style
	 *            style of the widget
	 */
	public ColorChooser(Composite parent, int style) {
		// canvasWidth below must stay equal to this width, or the 8 columns will not fit the area.
		parent.setSize(150, 300);
		// With 8 columns and 3 px gaps, (150 - 9*3) / 8 = 15 px per item, with the remainder
		// dropped.
		canvasWidth = 150;
		// calculate item size
		itemWidth = (canvasWidth - (itemColumn + 1) * intevalOfItem)
				/ itemColumn;
		itemHeight = itemWidth;
		parent.setLayout(new FillLayout());
		Display display = Display.getDefault();
		background = display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
		scrolledComposite = new ScrolledComposite(parent, SWT.H_SCROLL
				| SWT.V_SCROLL);
		// show colors on the canvas
		colorCanvas = new Canvas(scrolledComposite, SWT.NONE);
		// The canvas size set in redraw() decides the scrollable extent of the ScrolledComposite.
		scrolledComposite.setContent(colorCanvas);
		// set background color
		colorCanvas.setBackground(background);
		// initialuze the panel
		redraw();
		// add key and mouse listener
		colorCanvas.addKeyListener(keyListener);
		colorCanvas.addMouseListener(mouseListener);
		colorCanvas.addPaintListener(paintListener);
		colorCanvas.addMouseTrackListener(mouseTrackListener);
		// this is for tool tip
		colorCanvas.addMouseTrackListener(mouseTrackListener);

		// A repaint on each focus change adds or removes the focus ring around the selection.
		colorCanvas.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent event) {
				focusGain = true;
				colorCanvas.redraw();
			}

			public void focusLost(FocusEvent event) {
				focusGain = false;
				colorCanvas.redraw();
			}
		});
	}

	/**
	 * give keyboard focus to the color canvas
	 *
	 */
	public void forceFocus() {
		colorCanvas.forceFocus();
	}

	/**
	 * Add a tab keyboard lisnter to switch keyboard focus between ColorChooser
	 * or transfomers
	 */
	public void addTabKeyListener(Listener listner) {
		colorCanvas.addListener(SWT.KeyDown, listner);
	}

	/**
	 * select the index item and redraw it
	 *
	 */
	public void modifyColor(int index) {
		// Unlike setSelection, this neither records oldSelection nor notifies the listener. index
		// must be a valid item index.
		currentSelection = index;
		redrawSelected();
	}

	/**
	 * reset the ColorChooser and show index item again
	 *
	 */
	public void reset() {
		redraw();
	}

	/**
	 * reset the ColorChooser and show index item again
	 *
	 */
	public void redraw() {
		redrawType = 0;
		// Rects must be computed before the canvas is sized, because canvasHeight comes from them.
		caculateRects();
		colorCanvas.setSize(canvasWidth, canvasHeight);
		colorCanvas.redraw();
	}

	/**
	 * Save the ColorTable
	 *
	 */
	public void saveColorTable() {
		if (colorTable != null) {
			colorTable.saveSODCColorTable();
		}
	}

	/**
	 * Calculate rectangles for every color item. The size of the canvas is also
	 * calculated. PLEASE BE SURE TO GET THE ITEM SIZE before calling this
	 * method
	 *
	 */
	private void caculateRects() {
		totalItem = colorTable.getSODCColorTableCount();
		// With an empty table, rects and canvasHeight keep their previous values.
		if (totalItem == 0) {
			return;
		}
		rects = new Rectangle[totalItem];
		// This is rounding up: 20 items in 8 columns give 2 rows plus 1, so 3 rows.
		itemRow = totalItem / itemColumn ;
		if (itemRow * itemColumn != totalItem) {
			itemRow++;
		}
		// For 3 rows of 15 px items: (15 + 3) * 3 + 3 = 57 px.
		canvasHeight = (itemHeight + intevalOfItem) * itemRow + intevalOfItem;
		int index = 0;
		for (int j = 0; j < itemRow; j++) {
			// The index bound stops the last row from filling columns that have no color.
			for (int i = 0; i < itemColumn && index < totalItem; index++, i++) {
				int x = intevalOfItem + i * (itemWidth + intevalOfItem);
				int y = intevalOfItem + j * (itemHeight + intevalOfItem);
				int w = itemWidth;
				int h = itemHeight;
				rects[index] = new Rectangle(x, y, w, h);
			}
		}
	}

	public void setSelection(int i) {
		// An out-of-range index sets the selection to -1 without any repaint. Passing the current
		// index does nothing, and no listener is notified here.
		if (i >= 0 && i <= totalItem - 1) {
			if (currentSelection != i) {
				oldSelection = currentSelection;
				currentSelection = i;
				selectionChanged();
			}
		} else {
			currentSelection = -1;
		}
	}

	public void changeSelection(int idx) {
		this.setSelection(idx);
		if (indexChangeListener != null) {
			// The listener always receives null as its first argument.
			indexChangeListener.changeIndex(null, idx);
		}
	}

	//do drawing
	public void redrawSelected() {
		// The region grows by 3 px on each side to cover the outer frame, which is drawn from x -
		// 3 to x + width + 2. currentSelection must be a valid index.
		redrawType = 1;
		colorCanvas.redraw(rects[currentSelection].x - 3,
				rects[currentSelection].y - 3,
				rects[currentSelection].width + 6,
				rects[currentSelection].height + 6, true);
	}

	public boolean isFocus() {
		return this.focusGain;
	}

	private void selectionChanged() {
		// Both the new and the old cell are repainted in full mode, so the old frame is painted
		// over and the new one is drawn.
		redrawType = 0;
		colorCanvas.redraw(rects[currentSelection].x - 3,
				rects[currentSelection].y - 3,
				rects[currentSelection].width + 6,
				rects[currentSelection].height + 6, true);
		// This skips the old cell when it is -1 or out of range.
		if (oldSelection <= totalItem - 1 && oldSelection >= 0) {
			colorCanvas.redraw(rects[oldSelection].x - 3,
					rects[oldSelection].y - 3,
					rects[oldSelection].width + 6,
					rects[oldSelection].height + 6, true);
		}
		// try to get the up and down scroll bar on scoll composite
		ScrollBar scrollBar = scrolledComposite.getVerticalBar();
		// Scrolls when the item's top is above the visible offset or past the offset plus the
		// client area width.
		if (rects[currentSelection].y < scrollBar.getSelection()
				|| rects[currentSelection].y > scrolledComposite
						.getClientArea().width + scrollBar.getSelection()) {
			//set the vertical scroll distance
			scrollBar.setSelection(rects[currentSelection].y - intevalOfItem);
			// ScrollBar.setSelection sends no Selection event, so one is fired by hand to make the
			// ScrolledComposite move its content.
			Event selectionEvent = new Event();
			selectionEvent.detail = 0;
			selectionEvent.widget = scrollBar;
			scrollBar.notifyListeners(SWT.Selection, selectionEvent);
			oldSelection = currentSelection;
			colorCanvas.redraw();
		}
	}

	/**
	 * Add an listener to the ColorChooser so that you can catch the index
	 * change event
	 *
	 * @param listener
	 */
	public void setIndexChangeListener(IndexChangeListener listener) {
		this.indexChangeListener = listener;
	}

	/**
	 * Get current index(selection)
	 *
	 * @return index
	 */
	public int getSelection() {
		return currentSelection;
	}

	/**
	 * Change selection to the next item
	 */
	private void nextSelection() {
		// With zero or one item there is nowhere to move. Otherwise the selection wraps from the
		// last item to 0.
		if (totalItem <= 1) {
			return;
		}
		oldSelection = currentSelection;
		currentSelection++;
		if (currentSelection == totalItem) {
			currentSelection = 0;
		}
		selectionChanged();
		if (indexChangeListener != null) {
			indexChangeListener.changeIndex(null, currentSelection);
		}
	}

	/**
	 * Change selection to the previous item
	 */
	private void previousSelection() {
		if (totalItem <= 1) {
			return;
		}
		oldSelection = currentSelection;
		currentSelection--;
		if (currentSelection < 0) {
			currentSelection = totalItem - 1;
		}
		selectionChanged();
		if (indexChangeListener != null) {
			indexChangeListener.changeIndex(null, currentSelection);
		}
	}

	/**
	 * Change selection to the item above
	 */
	private void upSelection() {
		// With fewer items than one full row, up and down do nothing.
		if (totalItem < itemColumn) {
			return;
		}
		oldSelection = currentSelection;
		// With 20 items in 3 rows, up from 2 gives -6 + 24 = 18. Up from 5 gives 21, which is past
		// the end, so it becomes 13 in the row above.
		currentSelection -= itemColumn;
		if (currentSelection < 0) {
			currentSelection += itemRow * itemColumn;
		}
		if (currentSelection >= totalItem) {
			currentSelection -= itemColumn;
		}
		selectionChanged();
		if (indexChangeListener != null) {
			indexChangeListener.changeIndex(null, currentSelection);
		}
	}

	/**
	 * Change selection to the item below
	 */
	private void downSelection() {
		if (totalItem < itemColumn) {
			return;
		}
		oldSelection = currentSelection;
		currentSelection += itemColumn;
		if (currentSelection >= totalItem) {
			// This wraps to the same column in the top row. From 14, down gives 22, and 22 - 8 * 2
			// = 6.
			currentSelection -= itemColumn * (currentSelection / itemColumn);
		}
		selectionChanged();
		if (indexChangeListener != null) {
			indexChangeListener.changeIndex(null, currentSelection);
		}
	}

	/**
	 * Add accessibility support for the ColorChooser widget.
	 *
	 * PLEASE CALL ALL ABOVE METHODS THEN CALL THIS METHOD
	 *
	 * @param name
	 *            Name of the widget
	 * @param strkey
	 *            Short cut key of the widget
	 */
	public void setAccessibleInfo(String name, String strkey) {
		// The listeners read these fields at query time. Each call adds another pair of listeners.
		compName = name;
		strShortcutKey = strkey;

		Accessible accObject = colorCanvas.getAccessible();
		accObject.addAccessibleListener(new AccessibleListener() {
			public void getDescription(AccessibleEvent e) {

			}

			public void getHelp(AccessibleEvent e) {

			}

			public void getKeyboardShortcut(AccessibleEvent e) {

			}

			public void getName(AccessibleEvent e) {
				e.result = compName;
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
				e.detail = ACC.ROLE_LIST;
			}

			public void getSelection(AccessibleControlEvent e) {

			}

			public void getState(AccessibleControlEvent e) {

			}

			// Reports the name of the selected color as the value of the list.
			public void getValue(AccessibleControlEvent e) {
				e.result = SODCColorTable.getColorTable().getNameByIndex(
						currentSelection);
			}
		});
	}

	private KeyListener keyListener = new KeyListener() {
		public void keyPressed(KeyEvent e) {
			// Only the four arrow keys are handled, and all other keys are ignored.
			if (e.keyCode == SWT.ARROW_RIGHT) {
				nextSelection();
			}
			if (e.keyCode == SWT.ARROW_LEFT) {
				previousSelection();
			}
			if (e.keyCode == SWT.ARROW_UP) {
				upSelection();
			}
			if (e.keyCode == SWT.ARROW_DOWN) {
				downSelection();
			}
		}

		public void keyReleased(KeyEvent e) {
		}
	};

	private PaintListener paintListener = new PaintListener() {
		public void paintControl(PaintEvent e) {
			GC gc = e.gc;
			int selection = getSelection();
			Color backColor = null;
			Color foreColor = null;
			// Paints only the selected cell, then returns without touching the other items.
			if (redrawType == 1) {
				backColor = SODCColorTable.getColorTable().getColorByIndex(
						currentSelection);
				// Colors made here and the ones from getColorByIndex are disposed before the paint
				// returns.
				foreColor = new Color(null, 0, 0, 0);
				gc.setBackground(backColor);
				gc.fillRectangle(rects[currentSelection]);
				gc.setForeground(foreColor);
				gc.drawRectangle(rects[selection].x - 1,
						rects[selection].y - 1, rects[selection].width + 1,
						rects[selection].height + 1);
				gc.drawFocus(rects[selection].x - 2, rects[selection].y - 2,
						rects[selection].width + 4, rects[selection].height + 4);
				gc.drawRectangle(rects[selection].x - 3,
						rects[selection].y - 3, rects[selection].width + 5,
						rects[selection].height + 5);
				redrawType = 0;
				if (backColor != null) {
					backColor.dispose();
					backColor = null;
				}
				if (foreColor != null) {
					foreColor.dispose();
					foreColor = null;
				}
				return;
			} else if (redrawType == 2) {
				backColor = SODCColorTable.getColorTable().getColorByIndex(
						oldSelection);
				gc.setBackground(backColor);
				gc.fillRectangle(rects[oldSelection]);
				gc.setForeground(background);
				gc.drawRectangle(rects[oldSelection].x - 1,
						rects[oldSelection].y - 1,
						rects[oldSelection].width + 1,
						rects[oldSelection].height + 1);
				gc.drawRectangle(rects[oldSelection].x - 2,
						rects[oldSelection].y - 2,
						rects[oldSelection].width + 3,
						rects[oldSelection].height + 3);
				gc.drawRectangle(rects[oldSelection].x - 3,
						rects[oldSelection].y - 3,
						rects[oldSelection].width + 5,
						rects[oldSelection].height + 5);
				if (backColor != null) {
					backColor.dispose();
					backColor = null;
				}

				backColor = SODCColorTable.getColorTable().getColorByIndex(
						currentSelection);
				foreColor = new Color(null, 0, 0, 0);
				gc.setBackground(backColor);
				gc.fillRectangle(rects[currentSelection]);
				gc.setForeground(foreColor);
				gc.drawRectangle(rects[selection].x - 1,
						rects[selection].y - 1, rects[selection].width + 1,
						rects[selection].height + 1);
				gc.drawFocus(rects[selection].x - 2, rects[selection].y - 2,
						rects[selection].width + 4, rects[selection].height + 4);
				gc.drawRectangle(rects[selection].x - 3,
						rects[selection].y - 3, rects[selection].width + 5,
						rects[selection].height + 5);
				if (backColor != null) {
					backColor.dispose();
					backColor = null;
				}
				if (foreColor != null) {
					foreColor.dispose();
					foreColor = null;
				}
				oldSelection = selection;
				redrawType = 0;
				return;
			}
			// Items with a null color are skipped, so their cells show the canvas background.
			for (int i = 0; i < rects.length; i++) {
				Color rectColor = SODCColorTable.getColorTable()
						.getColorByIndex(i);
				if (rectColor != null) {
					gc.setBackground(rectColor);
					gc.fillRoundRectangle(rects[i].x, rects[i].y,
							rects[i].width, rects[i].height, 3, 3);
					foreColor = new Color(null, 0, 0, 0);
					if (i == selection) {
						gc.setForeground(foreColor);
						gc.drawRectangle(rects[i].x - 1, rects[i].y - 1,
								rects[i].width + 1, rects[i].height + 1);
						// The dotted focus ring is drawn only while the canvas has keyboard focus.
						if (isFocus()) {
							gc.drawFocus(rects[i].x - 2, rects[i].y - 2,
									rects[i].width + 4, rects[i].height + 4);
						}
						gc.drawRectangle(rects[i].x - 3, rects[i].y - 3,
								rects[i].width + 5, rects[i].height + 5);
					}
					if (rectColor != null) {
						rectColor.dispose();
						rectColor = null;
					}
					if (foreColor != null) {
						foreColor.dispose();
						foreColor = null;
					}
				}
			}
			redrawType = 0;
		}
	};

	private MouseListener mouseListener = new MouseListener() {
		public void mouseDoubleClick(MouseEvent e) {
		}

		public void mouseDown(MouseEvent e) {
			int idx = getIndexByPoint(new Point(e.x, e.y));
			// Clicks in the gaps give -1 and are ignored. Clicking the item that is already
			// selected fires no change.
			if (idx != -1 && idx != currentSelection) {
				changeSelection(idx);
			}
		}

		public void mouseUp(MouseEvent e) {
		}
	};

	private int getIndexByPoint(Point pt) {
		int idx = -1;
		for (int i = 0; i < totalItem; i++) {
			// Strict comparisons leave each cell's border pixels outside the item.
			if ((pt.x > rects[i].x) && (pt.x < rects[i].x + rects[i].width)
					&& (pt.y > rects[i].y)
					&& (pt.y < rects[i].y + rects[i].height)) {
				idx = i;
			}
		}
		return idx;
	}

	private MouseTrackListener mouseTrackListener = new MouseTrackListener() {
		public void mouseEnter(MouseEvent e) {

		}

		public void mouseExit(MouseEvent e) {

		}

		public void mouseHover(MouseEvent e) {
			Canvas canvas = (Canvas) e.getSource();
			int idx = getIndexByPoint(new Point(e.x, e.y));
			// Hovering over a gap keeps the previous tool tip.
			if (idx != -1) {
				canvas.setToolTipText(colorTable.getNameByIndex(idx));
			}
		}
	};
}
