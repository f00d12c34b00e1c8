/*
 * Draws one row of a GroupBar: a header made of an expand/collapse image, an optional item image
 * and the text, with an optional child control laid out below the header while the item is
 * expanded. An item with the SEPARATOR style draws only a two-pixel rule instead. Bounds are kept
 * relative to the bar and pass through bar.translate before drawing or placing the control. The
 * text extent and the expand-image size are cached and measured again lazily whenever they are
 * zeroed. setExpand switches the control's visibility, resets the cached image size and asks the
 * bar to lay out again.
 */
package com.ibm.productivity.tools.mailmerge.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Item;

public class GroupItem extends Item {
	private static final int MARGIN_LEFT   = 2;
	private static final int MARGIN_TOP    = 2;
	private static final int MARGIN_BOTTOM = 2;
	private static final int GAP           = 4;
	
	private static final int SEPARATOR_HEIGHT = 2;
	/**
	 * Resolved once, when the class loads, from the default display; system colors belong to the
	 * display and are never disposed here.
	 */
	private static final Color SEPARATOR_BOTTOM = Display.getDefault().getSystemColor(SWT.COLOR_WHITE);
	private static final Color SEPARATOR_TOP = Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY);
	private static final Color DISABLE_COLOR = Display.getDefault().getSystemColor(SWT.COLOR_GRAY);

	private GroupBar bar;
	private Control control;
	
	private Color fgColor;
	private Color bgColor;
	private Font  font;
	
	// outer client bounds relative to parent
	private Rectangle bounds    = new Rectangle(0,0,0,0);          
	/**
	 * Holds the bounds last applied by setBounds, so that an unchanged layout can return early and
	 * redraw can repaint the union of the old and new areas.
	 */
	private Rectangle oldBounds = new Rectangle(0,0,0,0);
	
	// Bounds of the item image and size of the expand button image
	private Rectangle imgBounds = new Rectangle(0,0,0,0);
	private Point expandImgSize = new Point(0,0);
	
	// Text size
	Point txtSize = new Point(0,0);

	private boolean expand;
	private boolean focus;
	private boolean separator;
	private boolean enabled = true;
	
	/**
	 * A minimum set through setHeight; setBounds never makes the bounds shorter than this, and the
	 * control area in getPreferredSize(int,int) is at least this tall.
	 */
	private int itemHeight;
	
	public GroupItem (GroupBar parent, int style) {
		this(parent,style,-1);
	}
	
	public GroupItem (GroupBar parent, int style, int index) {
		super (parent, style);
		
		bar = parent;
		
		// The separator flag is read from the style only once, here.
		if((getStyle() & SWT.SEPARATOR) != 0) separator = true;
		
		parent.addItem (this, index);
	}	
	
	void paint (GC gc) {
		gc.setBackground (getBackground());
		if(enabled) gc.setForeground (getForeground());
		else gc.setForeground (DISABLE_COLOR);
		gc.setFont (getFont());
		
		Rectangle rect = bar.translate (bounds);		
		
		// A separator draws its two lines and returns before any header fill, image or text.
		if(separator) {	drawSeparator (gc,rect); return; }
		
		int height = getHeaderHeight();
		
		gc.fillRectangle (rect.x, rect.y, rect.width, height);
				
		// Draw image
		Image image = !expand ? bar.expandImage : bar.collapseImage;
		Point size = getExpandImgSize();
		// Centers the expand image vertically in the header, e.g. a header 20 high and an image 9
		// high give y = (20 - 9) / 2 = 5.
		int y = (height - size.y) / 2;
		int x = rect.x + MARGIN_LEFT;
		if(image != null) gc.drawImage (image, 0, 0, size.x, size.y, x, rect.y + y, size.x, size.y);
				
		// Draw bitmap
		y = (height - imgBounds.height) / 2;
		x += size.x + GAP;
		if(getImage() != null) gc.drawImage (getImage(), 0, 0, imgBounds.width, imgBounds.height, x, rect.y + y, imgBounds.width, imgBounds.height);
		
		// Draw text
		if(getText() != null) {
			y = height / 2;
			x += imgBounds.width + GAP;
			int flag = SWT.DRAW_TRANSPARENT | SWT.DRAW_TAB | SWT.DRAW_MNEMONIC;
			gc.drawText (getText(),x,rect.y + y - txtSize.y/2, flag);
		}
		
		// Draw focus
		if(focus && bar.isFocusControl()) gc.drawFocus(rect.x,rect.y + MARGIN_TOP, size.x+txtSize.x+imgBounds.width + (GAP*3) + MARGIN_LEFT,height-MARGIN_TOP-MARGIN_BOTTOM);	
	}
	
	private void drawSeparator (GC gc, Rectangle bounds) {
		gc.setForeground (SEPARATOR_TOP);
		gc.drawLine (bounds.x, bounds.y, bounds.x + bounds.width, bounds.y);
		
		gc.setForeground (SEPARATOR_BOTTOM);
		gc.drawLine (bounds.x, bounds.y + 1, bounds.x + bounds.width, bounds.y + 1);
	}
	
	/**
	 * Hit-tests only the header strip, in bar-relative coordinates (no translate), with inclusive
	 * edges; the control area below is never a hit.
	 */
	boolean contains (Point pt) {
		Rectangle rect = new Rectangle (bounds.x, bounds.y, bounds.width, getHeaderHeight());
		
		if (pt.x < bounds.x) return false;
		if (pt.x > bounds.x + bounds.width) return false;
		if (pt.y < bounds.y) return false;
		if (pt.y > bounds.y + rect.height)	return false;
		
		return true;
	}
	
	// Returns the full bounds when expanded, otherwise the header bounds
	Rectangle getBounds () {
		if(expand) return bounds;
		
		return new Rectangle (bounds.x, bounds.y, bounds.width, getHeaderHeight());
	}
	
	private Point getTextSize () {
		// A temporary GC on the bar, used only to measure; it is disposed before returning.
		GC gc = new GC (bar);
		gc.setFont (getFont());
		Point size = gc.textExtent (getText(), SWT.DRAW_TRANSPARENT | SWT.DRAW_DELIMITER | SWT.DRAW_TAB);
		gc.dispose();
		
		return size;
	}	
	
	void setBounds (Rectangle rect) {
		setBounds (rect.x, rect.y, rect.width, rect.height);
	}
	
	void setBounds (int x, int y, int width, int height) {
		bounds.x      = x;
		bounds.y      = y;
		bounds.width  = width;
		bounds.height = Math.max(height,itemHeight);		
		
		// An unchanged layout skips both repositioning the control and repainting.
		if(bounds.equals(oldBounds)) return;
		
		if(control != null && expand) {
			Rectangle rect = bar.translate(bounds);
			
			// Indents the control past the expand image and puts it below the header; e.g. an
			// image 9 wide and a header 20 high on a 200x120 rect give the control an offset of
			// (15, 20) and a size of 185x100.
			int dx = getExpandImgSize().x + MARGIN_LEFT + GAP;
			int dy = getHeaderHeight();
			
			control.setBounds (rect.x + dx, rect.y + dy, rect.width - dx, Math.max(rect.height, itemHeight) - dy);
		}
		// Runs before oldBounds is updated, so the repainted union covers both the area the item
		// left and the area it now holds.
		redraw();
		
		// Update old bounds
		oldBounds.x = bounds.x;
		oldBounds.y = bounds.y;
		oldBounds.width = bounds.width;
		oldBounds.height = bounds.height;
	}
	
	void redraw () {
		Rectangle rect = bar.translate (oldBounds.union(bounds));
		// Extends the area upward by bar.spacing so that the gap above the item is repainted as
		// well.
		bar.redraw (rect.x, rect.y - bar.spacing, rect.width , rect.height + bar.spacing, true);
	}
	
	public void setFont (Font font) {
		checkWidget ();
		
		if(font != null && font.isDisposed()) SWT.error (SWT.ERROR_INVALID_ARGUMENT);
		if(this.font == font) return;
		
		this.font  = font;
		
		// Zeroing the cached extent makes the next getHeaderHeight measure the text again with the
		// new font.
		txtSize.x = txtSize.y = 0;
		
		redraw();
	}
	
	public Font getFont () {
		checkWidget ();
		if(font == null) return bar.getFont();
		return font;
	}

	int getHeaderHeight () {
		if(separator) return SEPARATOR_HEIGHT;

		if(txtSize.x == 0 && txtSize.y == 0) txtSize = getTextSize();
		
		int height = Math.max(txtSize.y,imgBounds.height);
		
		height = Math.max(getExpandImgSize().y, height);
		
		// The tallest of text, item image and expand image, plus both margins; e.g. text 15, image
		// 16 and expand image 9 give 16 + 4 = 20.
		return (MARGIN_TOP + MARGIN_BOTTOM + height);			
	}	
	
	Point getPreferredSize () {
		// Get preferred size of header
		int height = getHeaderHeight();
		
		// Collapse item
		if(!expand || control == null) return new Point( txtSize.x + GAP + imgBounds.width, height);

		// Expand item
		Point size = control.computeSize(-1, -1);
		
		return new Point( txtSize.x + GAP + imgBounds.width, height + size.y);
	}
	
	Point getPreferredSize (int wHint, int hHint) {
		// A separator takes whatever width is hinted and a fixed height.
		if(separator) return new Point (wHint, SEPARATOR_HEIGHT);
		
		int height = getHeaderHeight();
		
		// Collapsed item or item without control
		if(!expand || control == null)	return new Point( txtSize.x + GAP + imgBounds.width, height);
		
		// Consider width and height hint
		wHint = wHint == SWT.DEFAULT ? -1 : wHint;
		hHint = hHint == SWT.DEFAULT ? -1 : hHint;
		
		Point point = control.computeSize(wHint, hHint, true);
		
		// Compute item width
		wHint = getExpandImgSize().x + GAP + txtSize.x + GAP + imgBounds.width;
		wHint = Math.max(wHint , point.x);
		
		// Compute item height
		hHint = height + Math.max(point.y, itemHeight);
		
		return new Point (wHint, hHint);
	}
	
	private Point getExpandImgSize () {
		// A size of (0,0) means not yet resolved, so it is filled lazily from the bar.
		if(expandImgSize.x == 0 && expandImgSize.y == 0) resetSize();
		
		return expandImgSize;
	}
	
	private void resetSize () {
		// Set the image size of expand button
		expandImgSize.x = !expand ? bar.expandImgSize.x : bar.collapseImgSize.x;
		expandImgSize.y = !expand ? bar.expandImgSize.y : bar.collapseImgSize.y;
	}
	
	public void setHeight (int height) {
		checkWidget ();

		// Only stores the value; nothing is laid out or redrawn until the bar next sets bounds.
		itemHeight = height;
	}
	
	public int getHeight () {
		checkWidget ();
		
		return itemHeight;
	}
	
	public void setForeground (Color fg) {
		checkWidget ();
		
		if(fg != null && fg.isDisposed()) SWT.error (SWT.ERROR_INVALID_ARGUMENT);
		if(fgColor == fg) return;
		
		fgColor = fg;
		
		redraw();
	}
	
	@Override
	public void setImage (Image image) {
		super.setImage (image);
		// The image bounds are cached for use by header height, paint and preferred size.
		if(image != null ) imgBounds = image.getBounds();
	}
	
	@Override
	public void setText (String text) {
		super.setText (text);
		// Text is measured at once so that layout sees the new extent.
		if(text != null) txtSize = getTextSize();
	}
	
	public Color getForeground () {
		checkWidget ();
		if(fgColor == null) return bar.getForeground();
		return fgColor;
	}
	
	public void setBackground (Color bgColor) {
		checkWidget ();

		if(bgColor != null && bgColor.isDisposed()) SWT.error (SWT.ERROR_INVALID_ARGUMENT);
		if(this.bgColor == bgColor) return;
		
		this.bgColor = bgColor;
		
		redraw();
	}
	
	public Color getBackground () {
		checkWidget ();
		if(bgColor == null) return bar.getBackground();
		return bgColor;
	}
	
	public void setExpand (boolean expand) {
		checkWidget ();
		
		if(this.expand == expand) return;
		
		this.expand = expand;
		
		// The control is shown only while the item is expanded.
		if(control != null && !control.isDisposed()) control.setVisible (expand);	
		
		// Reset the size of expand image
		resetSize();
		
		bar.layout();
		
	}
	
	public boolean isExpand () {
		checkWidget ();
		return expand;
	}
	
	public void setControl (Control control) {
		checkWidget ();
		
		if(control != null) {
			if(control.isDisposed()) SWT.error (SWT.ERROR_INVALID_ARGUMENT);
			// The control must be a direct child of the bar, since setBounds places it in the
			// bar's coordinates.
			if(control.getParent() != bar) SWT.error (SWT.ERROR_INVALID_PARENT);
		}
		
		this.control = control;

		if(control != null)	control.setVisible (expand); 
	}
	
	public Control getControl () {
		checkWidget();
		return control;
	}
	
	public void setFocus(boolean focus) {
		checkWidget();
		
		this.focus = focus;
		redraw();
	}
	
	public boolean isFocusItem () {
		checkWidget();
		return focus;
	}
	
	public boolean isSeparator () {
		checkWidget ();
		return separator;
	}
	
	public void setEnabled (boolean enabled) {
		checkWidget ();
		
		this.enabled = enabled;
		
		// Redraw
		redraw();
	}
	
	public boolean isEnabled () {
		checkWidget ();
		return enabled;
	}
	
	public GroupBar getGroupBar () {
		checkWidget ();
		return bar;
	}
	
	@Override
	public String toString () {
		if(isSeparator()) return "Separator";
		
		return super.toString();
	}
	
	@Override
	public void dispose () {
		if(isDisposed()) return;
		super.dispose();
		// Takes the item out of the bar; the cached geometry and the bar reference are then
		// dropped.
		bar.remove (this);
		
		bounds    = null;		
		oldBounds = null;
		imgBounds = null;
		txtSize   = null;	
		expandImgSize = null;
		bar 	  = null;
	}
}
