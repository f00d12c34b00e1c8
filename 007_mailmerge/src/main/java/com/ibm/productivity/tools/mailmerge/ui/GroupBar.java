/*
 * Shows a vertical, scrollable stack of GroupItem rows on a double-buffered canvas; a click or the
 * Enter key expands or collapses any row that has a control. Items live in one ordered list.
 * layoutItems gives each item bounds in unscrolled item coordinates and records totalHeight, and
 * setScrollBar sizes or hides the vertical bar from that height and the cached clientArea.
 * Scrolling changes yOrigin, which always equals minus oldSelection, and the translate methods
 * convert between item and client coordinates for painting, hit-testing and showItem. One item
 * holds the focus flag at a time, moved by arrow keys and clicks, and toggling a row fires
 * SWT.Expand or SWT.Collapse to registered ExpandListeners.
 */
package com.ibm.productivity.tools.mailmerge.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ExpandListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.TypedListener;

public class GroupBar extends Canvas 
{
	/**
	 * Horizontal inset applied to both sides of non-separator items; separators span the full
	 * client width.
	 */
	private static final int MARGIN_LEFT = 2;
	/**
	 * Ordered GroupItem list; index order is both the top-to-bottom layout order and the order
	 * used for keyboard navigation.
	 */
	private List items;
	/**
	 * Offset added to item coordinates to get client coordinates; zero at the top and negative
	 * once scrolled down, e.g. -30 after scrolling 30 pixels.
	 */
	private int yOrigin;
	/**
	 * Pixel scroll offset last applied by scrollVertical; the scroll bar listener scrolls by the
	 * difference between the bar's selection and this value.
	 */
	private int oldSelection;
	int spacing;
	Rectangle clientArea;
	/**
	 * Distance from the first item's top to the last item's bottom, without trailing spacing;
	 * compared with clientArea.height to decide whether the bar is shown.
	 */
	private int totalHeight;
	/**
	 * Item holding the focus flag; it is the first item added and is moved by arrow keys, clicks
	 * and removal.
	 */
	private GroupItem focusItem;
	Point expandImgSize;
	Point collapseImgSize;
	Image collapseImage, expandImage;
	/**
	 * Kept so the Display-level listener can be removed on dispose.
	 */
	private Listener settingListener;
	
	/**
	 * clientArea stays empty until the first Resize event, so bounds computed before then use a
	 * zero width.
	 */
	public GroupBar(Composite parent, int style)
	{
		super(parent, checkStyle(style));
		this.items = new ArrayList();
		this.spacing = 4;
		this.clientArea = new Rectangle(0,0,0,0);
		this.expandImgSize = new Point(0,0);
		this.collapseImgSize = new Point(0,0);
		hookListeners();
	}

	/**
	 * Static because it runs inside the super constructor call, before any instance state exists.
	 */
	private static int checkStyle(int style) 
	{
		style = style & ~SWT.H_SCROLL;//remove the horizontal scrolling style
		return style |= SWT.DOUBLE_BUFFERED | SWT.NO_REDRAW_RESIZE;//enable double buffering and noredrawresize
	}

	private void hookListeners() 
	{
		// One listener dispatches every canvas event type listed below to its handler.
		Listener listener = new Listener(){
			public void handleEvent(Event event)
			{
				switch (event.type){
				case SWT.Paint: handlePaint(event); break;
				case SWT.Dispose: handleDispose(event); break;
				case SWT.Resize: handleResize(event); break;
				case SWT.MouseDown: handleMouseDown(event); break;
				case SWT.MouseDoubleClick: handleMouseDoubleClick(event); break;
				case SWT.Traverse: handleTraverse(event); break;
				case SWT.MouseMove: handleMouseMove(event); break;
				case SWT.FocusIn: handleFocusIn(event); break;
				case SWT.FocusOut: handleFocusOut(event); break;
				case SWT.KeyDown: handleKeyDown(event); break;					
				}
			}
		};
		int[] eventType = {SWT.Paint, SWT.Dispose, SWT.Resize, SWT.MouseDown, SWT.MouseDoubleClick, SWT.Traverse,
							SWT.MouseMove, SWT.FocusIn, SWT.FocusOut, SWT.KeyDown};
		
		for (int i = 0; i < eventType.length; i++)
		addListener(eventType[i], listener);
		
		//Add a selection listener to the vertical scroll bar of the group bar
		this.getVerticalBar().addSelectionListener(
					new SelectionListener(){
						public void widgetDefaultSelected(SelectionEvent e){}
						public void widgetSelected(SelectionEvent e)
						{
							// Only the change since the last applied offset is scrolled;
							// scrollVertical then advances oldSelection to match.
							scrollVertical(getVerticalBar().getSelection() - oldSelection);
						}						
					}
		);
		
		//Add a setting change listener to the display to update when the user changes the theme
		settingListener = new Listener(){
			public void handleEvent(Event event)
			{
				switch (event.type){
				case SWT.Settings: handleSettingsChange(event); break;
				}
			}
		};
		// Registered on the Display, which outlives this widget, so handleDispose has to remove
		// it.
		this.getDisplay().addListener(SWT.Settings, settingListener);
	}
	
	private void handleKeyDown(Event event) 
	{
		// Up and Down move the focus flag; Enter toggles the focused item as a left click would.
		switch (event.keyCode){
		case SWT.ARROW_UP: move(false);break;
		case SWT.ARROW_DOWN: move(true);break;
		case SWT.CR : expandItem(focusItem); break; 
		}		
	}
	
	/**
	 * Does nothing when no eligible item lies in that direction; otherwise moves the focus flag
	 * and scrolls the new item into view.
	 */
	private void move(boolean next)
	{
		GroupItem item = nextItem(next);
		if (item == null) return;
		focusItem.setFocus(false);
		focusItem = item;
		focusItem.setFocus(true);
		showItem(item);		
	}
	
	/**
	 * Steps one index in the given direction (true is down), skipping separators and disabled
	 * items, and returns null past either end, so focus never wraps. With items [A, separator, B]
	 * and focus on A, moving down skips index 1 and returns B.
	 */
	private GroupItem nextItem(boolean i)
	{
		int current = items.indexOf(focusItem);
		int count = items.size();
		if (i) 
			current++;
		else current--;
		
		if (current < 0 || current > count - 1)
			return null;
		
		GroupItem item = (GroupItem)items.get(current);
		
		while (item.isSeparator() || !item.isEnabled())
		{	
			if (i) current++;
			else current--;
			if (current < 0 || current > count - 1)
				return null;
			item = (GroupItem)items.get(current);			
		}
		if (items.indexOf(item) > count - 1)
			return null;
		else
		return item;
	}
	
	/**
	 * Works in client coordinates: an item below the view scrolls up just far enough to show its
	 * bottom (r.y 180, height 40, view 200 scrolls by 20); an item taller than the view is left
	 * alone, and one above scrolls by its negative r.y.
	 */
	void showItem(GroupItem item)
	{
		Rectangle r = translate(item.getBounds());
		if (r.y + r.height > clientArea.height)
		{
			if (r.height <= clientArea.height)
				scrollVertical(r.height - clientArea.height + r.y);
		}
		else if (r.y < 0)
			scrollVertical(r.y);
		// Brings the scroll bar selection in line with the new offset.
		setScrollBar();
	}
	
	private void handleFocusOut(Event event)
	{
		//unfocus the focusItem
		if (focusItem != null) focusItem.setFocus(false);
	}
	
	/**
	 * Clears every item's txtSize to 0 by 0 before the full layout and repaint.
	 */
	private void handleSettingsChange(Event event)
	{
		for (int i = 0; i < items.size(); i++)
		{
			GroupItem item = (GroupItem)items.get(i);
			item.txtSize.x = 0;
			item.txtSize.y = 0;
		}
		layout();
		redraw();
	}
	
	private void handleFocusIn(Event event)
	{
		//Focus on the current focusItem
		if (focusItem != null) focusItem.setFocus(true);
	}
	
	/**
	 * Height is spacing plus each item's height and spacing: items 20 and 30 tall with spacing 4
	 * give 4 + 24 + 34 = 62. Width is the widest preferred item width; 64 replaces a zero width,
	 * and non-default hints override either value before computeTrim adds the widget trim.
	 */
	public Point computeSize(int wHint, int hHint)
	{
		checkWidget();
		int maxWidth = 0;
		int h = spacing;
		
		for (int i = 0; i < items.size(); i++)
		{
			GroupItem item = (GroupItem)items.get(i);
			Point extent = item.getPreferredSize();
			h += extent.y + spacing;
			if (extent.x > maxWidth) 
				maxWidth = extent.x;
		}
		
		if (maxWidth == 0) maxWidth = 64;
		if (h == 0) h = 64;
		if (wHint != SWT.DEFAULT) maxWidth = wHint;
		if (hHint != SWT.DEFAULT) h = hHint;
		
		Rectangle trim = computeTrim(0, 0, maxWidth, h);
		return new Point(trim.width, trim.height);
		
	}

	/**
	 * Both images must be non-null and not disposed; their sizes are cached in expandImgSize and
	 * collapseImgSize.
	 */
	public void setExpandImages(Image expandLeft, Image collapseRight)
	{
		checkWidget();
		if (expandLeft == null || collapseRight == null)
			SWT.error(SWT.ERROR_INVALID_ARGUMENT);
		if (expandLeft.isDisposed() || collapseRight.isDisposed())
			SWT.error(SWT.ERROR_INVALID_ARGUMENT);
		expandImage = expandLeft;
		collapseImage = collapseRight;
		this.expandImgSize.x = expandImage.getBounds().width;
		this.expandImgSize.y = expandImage.getBounds().height;
		this.collapseImgSize.x = collapseImage.getBounds().width;
		this.collapseImgSize.y = collapseImage.getBounds().height;
	}
	
	public Image[] getExpandImages()
	{
		checkWidget();
		// Order is expand image then collapse image, matching the setter's arguments.
		return new Image[]{expandImage, collapseImage};
	}

	/**
	 * Positive dy moves content up: everything below the first dy pixels is copied to the top and
	 * the bottom strip of height dy is redrawn; negative dy copies content down and redraws the
	 * top strip. On a 200-pixel view, dy 20 moves rows 20..199 to 0..179 and repaints 180..199.
	 * Children shift by -dy, and oldSelection and yOrigin change together so translate stays
	 * consistent.
	 */
	private void scrollVertical(int dy)
	{
		if (dy == 0) return;
		Point dest = new Point(0, 0);
		int t1 = Math.abs(dy);
		Rectangle source = new Rectangle(clientArea.x, clientArea.y, clientArea.width, clientArea.height);
		Rectangle dirty = new Rectangle(clientArea.x, clientArea.y, clientArea.width, clientArea.height);
		dirty.height = t1;
		if (dy > 0) 
		{
			dirty.y = clientArea.height - t1;
			source.y += dy;
			source.height = clientArea.height - t1;
		} 
		else dest.y = t1;
		scroll(dest.x, dest.y, source.x, source.y, source.width, source.height, false);
		Control[] children = getChildren();
		for (int i=0; i<children.length; i++) 
		{
			Control child = children[i];
			Rectangle rect = child.getBounds();
			if (! child.isVisible() || (rect.y + rect.height < source.y) && (rect.y >= source.y+source.height))
				continue;	
			child.setLocation(rect.x, rect.y - dy);
		}
		oldSelection += dy;
		yOrigin = -oldSelection;
		redraw(dirty.x, dirty.y, dirty.width, dirty.height, true);
	}

	/**
	 * Item coordinates to client coordinates: adds yOrigin to y on a copy, leaving the argument
	 * unchanged.
	 */
	Rectangle translate(Rectangle r) 
	{
		Rectangle cursor = new Rectangle(r.x, r.y, r.width, r.height);
		cursor.y += yOrigin;
		return cursor;
	}

	Point translate(Point p) {
		return translate(p.x, p.y);
	}

	/**
	 * Client coordinates to item coordinates, the inverse of the Rectangle form; with yOrigin -30,
	 * client y 70 maps to item y 100.
	 */
	Point translate(int x, int y) {
		Point cursor = new Point(x, y);
		cursor.y -= yOrigin;
		return cursor;
	}
	
	/**
	 * When content is taller than the view, the bar spans 0..totalHeight with a one-view thumb and
	 * its selection mirrors the offset; showing a hidden bar calls layout(), which re-enters here
	 * once with the bar already visible. Otherwise content scrolls back to the top and the bar is
	 * reset and hidden.
	 */
	private void setScrollBar()
	{
		ScrollBar vBar = getVerticalBar(); 
		if (this.totalHeight > this.clientArea.height) 
		{
			boolean oldVisible = vBar.getVisible();
			vBar.setVisible(true);
			vBar.setMaximum(this.totalHeight);
			vBar.setPageIncrement(clientArea.height);
			vBar.setThumb(clientArea.height);
			vBar.setMinimum(0);
			vBar.setIncrement(10);
			vBar.setSelection(-yOrigin);
			if (!oldVisible) layout();
		} 
		else
		{
			//hide the scroll bar by default
			scrollVertical(yOrigin);
			vBar.setMaximum(clientArea.height);
			vBar.setPageIncrement(clientArea.height);
			vBar.setMinimum(clientArea.height);
			vBar.setThumb(clientArea.height);
			vBar.setSelection(0);
			vBar.setVisible(false);
		} 		
	}
	
	private void handleTraverse(Event event)
	{	
		// Lets next/previous tab and Escape leave the control, clearing the focus flag as focus
		// departs.
		if (event.detail == SWT.TRAVERSE_TAB_NEXT || event.detail == SWT.TRAVERSE_TAB_PREVIOUS || event.detail == SWT.TRAVERSE_ESCAPE)
		{
			event.doit = true;
			//Unfocus the focusItem
			if (focusItem != null) focusItem.setFocus(false);
		}
	}
	
	private void handleMouseMove(Event event)
	{
		
	}
	
	private void handleMouseDoubleClick(Event event)
	{
		
	}
	
	/**
	 * Clicks on empty space, disabled items or separators are ignored. Focus moves when another
	 * item is clicked or the flag was cleared, and forceFocus pulls keyboard focus to the canvas
	 * so key events arrive here. Button 3 only moves focus; other buttons also toggle the item.
	 */
	private void handleMouseDown(Event event)
	{
		GroupItem item = getItem(new Point(event.x, event.y));
		
		if (item == null || !item.isEnabled() || item.isSeparator())
			return;
		
		//just update the focusItem and its status
		if (focusItem != item || !focusItem.isFocusItem())
		{
			focusItem.setFocus(false);
			focusItem = item;
			focusItem.setFocus(true);
			forceFocus();
		}
		//if the event is due to right-click, we do nothing	
		if (event.button == 3) return;
		//expand or collapse the group
		expandItem(item);		
	}
	
	/**
	 * Items without a control are never toggled. The event is built after the flip, so its type
	 * reports the new state, SWT.Expand when the item is now open.
	 */
	private void expandItem(GroupItem item)
	{
		if (item.getControl() == null) return;
		item.setExpand(!item.isExpand());
		Event ev = new Event();
		ev.display = item.getDisplay();
		ev.time = (int)System.currentTimeMillis();
		ev.item = item;
		ev.widget = this;
		ev.type = item.isExpand() ? SWT.Expand: SWT.Collapse;
		notifyListeners(ev.type, ev);
		setScrollBar();
	}
	
	/**
	 * Returns a new array, so callers can't change the internal list through it.
	 */
	public GroupItem[] getItems()
	{
		checkWidget();
		GroupItem[] temp = new GroupItem[items.size()];
		return (GroupItem[])items.toArray(temp);
	}
	
	/**
	 * Hit-tests in item coordinates after removing the scroll offset; returns the first item
	 * containing the point, or null.
	 */
	public GroupItem getItem(Point pt)
	{
		checkWidget();
		Point point = translate(pt.x, pt.y);
		
		for (int i = 0; i < items.size(); i++)
		{
			GroupItem item = (GroupItem)items.get(i);
			if (item.contains(point))
				return item;		
		}
		return null;
	}
	
	/**
	 * Re-lays only items from startIndex on, first summing the heights and spacing of earlier
	 * items to find where they start; totalHeight is not updated here.
	 */
	void layoutItems(int startIndex)
	{
		//move Y coordinate to the GroupItem at the startIndex position
		int offsetY = 0;
		for (int i = 0; i < startIndex; i++){
			GroupItem item = (GroupItem)items.get(i);
			Point size = item.getPreferredSize();
			offsetY += size.y + spacing;
		}
		
		for (int i = startIndex; i < items.size(); i++){
			GroupItem item = (GroupItem)items.get(i);
			Point size = item.getPreferredSize();
			if (item.isSeparator())
				item.setBounds(0, offsetY, clientArea.width, size.y);
			else
				item.setBounds(MARGIN_LEFT, offsetY, clientArea.width - 2 * MARGIN_LEFT, size.y);
			offsetY += size.y + spacing;
		}
	}
	
	/**
	 * Uses the cached clientArea rather than querying the widget, so it reflects the last Resize.
	 */
	public void layout()
	{
		checkWidget();
		//Update the Bounds (including its child control) of each item
		layoutItems();
		//update the scrollbar if needed
		setScrollBar();
	}
	
	/**
	 * Items 20 and 30 tall with spacing 4 are placed at y 0 and 24, and totalHeight becomes 58 - 4
	 * = 54. With no items totalHeight is -spacing, which keeps the bar hidden.
	 */
	void layoutItems()
	{
		// Starts at 0, while computeSize starts at spacing.
		int y = 0;
		for (int i = 0; i < items.size(); i++){
			GroupItem item = (GroupItem)items.get(i);
			
			Point size = item.getPreferredSize(-1, -1);
			if (item.isSeparator())
				item.setBounds(0, y, clientArea.width, size.y);
			else 
				item.setBounds(MARGIN_LEFT, y, clientArea.width - 2 * MARGIN_LEFT, size.y);
			
			y += size.y + spacing;
		}
		
		//update the totalHeight field
		totalHeight = y - spacing;
	}
	
	private void handleResize(Event event)
	{
		// Cached because layout, scrolling and showItem read this field instead of querying the
		// widget.
		clientArea = getClientArea();
		layoutItems();
		setScrollBar();
		redraw();		
	}
	
	/**
	 * Disposes every item and drops references; the Display listener must be removed since the
	 * Display outlives this widget.
	 */
	private void handleDispose(Event event)
	{
		for (int i = 0; i < items.size(); i++)
		{
			GroupItem item = (GroupItem)items.get(i);
			item.dispose();			
		}
		items.clear();
		items = null;		
		clientArea = null;
		expandImgSize= null;
		collapseImgSize = null;
		collapseImage = null;
		expandImage = null;
		focusItem = null;
		//Remove the setting listener on the display
		this.getDisplay().removeListener(SWT.Settings, settingListener);
		settingListener = null;
	}
	
	private void handlePaint(Event event)
	{
		GC gc = event.gc;
		Rectangle rect = gc.getClipping();
		// Moves the clip into item coordinates, the space item bounds use, before the intersection
		// test.
		rect.y -= yOrigin;
		//repaint each item
		for (int i = 0; i < items.size(); i++)
		{
			GroupItem item = (GroupItem)items.get(i);
			//only repaint the item that needs to be redrawn
			if  (item.getBounds().intersects(rect))
				item.paint(gc);
		}
	}
	
	/**
	 * Negative values and the current value are ignored.
	 */
	public void setSpacing(int spacing)
	{
		checkWidget();
		if (spacing < 0 || this.spacing == spacing) return;
		this.spacing = spacing;
		layoutItems();
		redraw();
	}
	
	public GroupItem getItem(int index)
	{
		checkWidget();
		//check the index range
		if (0 > index || index >= items.size()){
			SWT.error(SWT.ERROR_INVALID_RANGE);
		}
		return (GroupItem)items.get(index);
	}
	
	/**
	 * The same ExpandListener is wrapped for both event types, so it gets both expand and collapse
	 * notifications.
	 */
	public void addExpandListener(ExpandListener listener)
	{
		checkWidget();
		if (listener == null)
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		addListener(SWT.Expand, new TypedListener(listener));
		addListener(SWT.Collapse, new TypedListener(listener));
	}
	
	public void removeExpandListener(ExpandListener listener)
	{
		checkWidget();
		if (listener == null)
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		removeListener(SWT.Expand, listener);
		removeListener(SWT.Collapse, listener);
	}
	
	/**
	 * Index -1 appends; otherwise the item is inserted before the existing item at index, so valid
	 * indexes run from 0 to size - 1. The first item added while none has focus becomes the focus
	 * item.
	 */
	void addItem(GroupItem item, int index)
	{
		checkWidget();
		if (index < -1 || index >= items.size())
			throw new IndexOutOfBoundsException("Index does not exist");
		//-1 appends the item at the end
		if (index == -1) 
			items.add(item);
		else items.add(index, item);
		
		if (focusItem == null)
		{
			focusItem = item;
			focusItem.setFocus(true);
		}
	}
	
	public void remove(GroupItem item)
	{
		checkWidget();
		if (item == null) 
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		// An item not in the list gives index -1, which List.remove rejects with
		// IndexOutOfBoundsException.
		remove(items.indexOf(item));			
	}
	
	/**
	 * When the focused item is removed, focus passes to the item now at that index or to the new
	 * last item; removing index 2 of 3 gives min(2, 1) = 1. An empty list leaves no focus item.
	 */
	public void remove(int index)
	{
		checkWidget();
		GroupItem removed = (GroupItem)items.remove(index);
		if (removed == focusItem)
		{
			focusItem = items.isEmpty() ? null : (GroupItem)items.get(Math.min(index, items.size() - 1));
			if (focusItem != null) focusItem.setFocus(true);
		}
		layout();
		redraw();
	}
	
}
