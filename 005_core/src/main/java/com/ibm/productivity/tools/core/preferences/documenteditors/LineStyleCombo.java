/*
 * A read-only drop-down widget for picking one of five dashed line styles. It is built from a
 * CLabel that shows the current style's preview image and name, an arrow Button, and a popup Shell
 * holding a ScrolledComposite with one CLabel per style. A single Listener sends events from the
 * combo, popup shell, label and arrow to comboEvent, popupEvent, textEvent and arrowEvent. The
 * popup's item labels are built lazily, guarded by flag, and initListener must run before setItems
 * so the items receive the picker's listeners. The picker keeps two indices, one shown in the
 * label and one highlighted in the popup, and hiding the list copies the highlighted one into the
 * label.
 */
package com.ibm.productivity.tools.core.preferences.documenteditors;

import com.ibm.productivity.tools.core.internal.core.util.EnvironmentAdvisor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.Accessible;
import org.eclipse.swt.accessibility.AccessibleControlEvent;
import org.eclipse.swt.accessibility.AccessibleControlListener;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.accessibility.AccessibleListener;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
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
 * LineStyleCombo combines a LineStylePicker with a label without editing ability. SWT.Selection
 * listeners added to LineStyleCombo will not be notified.
 *
 */
public final class LineStyleCombo extends Composite {
	/*
	 * LineStyleCombo class use the following component:        
	 * 	a CLabel for displaying the LineStyle image and label.
	 *
	 * 	LineStylePicker : a custom pop up for LineStyle Picking. 
	 * 		It is implemented as a separate class.
	 * 		a Shell contains a composite for holding items. 
	 * 		At the initial stage, an empty Composite is created. Only when the combo 
	 * 			first gets focus or drops down, the composite will be filled with selections. 
	 * 
	 */
	private CLabel m_ComboBox;
	/**
	 * Owns the popup content. It is created in the constructor after the popup shell and is
	 * cleared to null by the Dispose handler.
	 */
	private LineStylePicker m_LineStylePicker;
	private Shell m_PopupShell;
	private Button m_ArrowBtn;
	/**
	 * True while focus is on any part of the combo. It stops FocusIn from being re-sent as focus
	 * moves between the label and the arrow, and the FocusOut runnables clear it only once focus
	 * has left every part.
	 */
	private boolean hasFocus;
	private MouseAdapter adapter;
	private MouseTrackListener track;
	private MouseMoveListener move;
	/**
	 * Set by the popup's Deactivate handler when the pointer is over the arrow, so the MouseUp of
	 * the same click only clears it instead of reopening the list that the click just closed.
	 */
	private boolean isArrowPopup = false;
	/**
	 * Same role as isArrowPopup, but for a click on the label, consumed by textEvent's MouseUp.
	 */
	private boolean isTextPopup = false;
	/**
	 * Set when Escape or Return hides the list from the label's KeyDown, so the Deactivate that
	 * follows skips the pointer check and just clears it.
	 */
	private boolean isKeyEvent = false;
	private String name ;
	/**
	 * True until the popup items have been built. comboEvent FocusIn, dropDown and textEvent
	 * KeyDown each build the items once and then clear it, and resetColorComposite rebuilds only
	 * when it is already false.
	 */
	private boolean flag = true;
	/**
	 * The last index given to setSelection(int). It starts at -1 so that the first call is never
	 * skipped.
	 */
	private int m_SelectedStyle=-1;
	//Constant of LineStyle
	public static final int LINE_DASHED = 0;
	public static final int LINE_DOTTED = 1;
	public static final int LINE_LONG_DASH = 2;
	public static final int LINE_DASH_DOT = 3;
	public static final int LINE_DASH_DOT_DOT = 4;
	
	/**
	 * The array order matches the LINE_* constants, so LINE_DOTTED (1) selects the {2,2} pattern.
	 * Each pattern alternates dash and gap lengths for GC.setLineDash; for example, {5,2,2,2}
	 * draws a dash of 5, a gap of 2, a dot of 2 and a gap of 2.
	 */
	private final LineStyle[] m_LineStyles = {
		new LineStyle(SWT.LINE_CUSTOM, new int[] {5,2},"Dash"),	
		new LineStyle(SWT.LINE_CUSTOM, new int[] {2,2},"Dotted"),	//$NON-NLS-1$
		new LineStyle(SWT.LINE_CUSTOM, new int[] {7, 2},"Long"),	//$NON-NLS-1$
		new LineStyle(SWT.LINE_CUSTOM, new int[] {5,2,2,2},"Dash Dot"), //$NON-NLS-1$
		new LineStyle(SWT.LINE_CUSTOM, new int[] {5,2,2,2,2,2},"Dash Dot Dot") //$NON-NLS-1$
	};
	
	public void setName (String name){
		this.name = name;
	}	
	/**
	 * The build order matters: the label must exist before initComboBox sets its image and text,
	 * and the popup shell must exist before the picker that lives inside it.
	 */
	public LineStyleCombo (Composite parent, int style) {
		super (parent, style = checkStyle (style));
		
		int textStyle = SWT.SINGLE;
		if ((style & SWT.READ_ONLY) != 0) textStyle |= SWT.READ_ONLY;
		if ((style & SWT.FLAT) != 0) textStyle |= SWT.FLAT;
		m_ComboBox = new CLabel (this, SWT.LEFT | SWT.BORDER);
		m_ComboBox.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		initComboBox();
		// Outside Windows the popup shell is created with SWT.ON_TOP. On Windows it is a plain
		// trimless child shell.
		if (!EnvironmentAdvisor.isWindowsOS())
			m_PopupShell = new Shell (getShell(), SWT.ON_TOP | SWT.NO_TRIM);
		else
			m_PopupShell = new Shell (getShell(), SWT.NO_TRIM);
		
		int listStyle = SWT.SINGLE; 
		if ((style & SWT.FLAT) != 0) listStyle |= SWT.FLAT;
		if ((style & SWT.RIGHT_TO_LEFT) != 0) listStyle |= SWT.RIGHT_TO_LEFT;		
		if ((style & SWT.LEFT_TO_RIGHT) != 0) listStyle |= SWT.LEFT_TO_RIGHT;
		m_LineStylePicker = new LineStylePicker (m_PopupShell,m_ComboBox);
		
		int arrowStyle = SWT.ARROW | SWT.DOWN;
		if ((style & SWT.FLAT) != 0) arrowStyle |= SWT.FLAT;
		m_ArrowBtn = new Button (this, arrowStyle);
		
		// One listener serves every part and dispatches on the identity of event.widget. Events
		// from the picker's ScrolledComposite match none of the four branches and are dropped
		// here.
		Listener listener = new Listener () {
			public void handleEvent (Event event) {
				if (m_PopupShell == event.widget) {
					popupEvent (event);
					return;
				}
				if (m_ComboBox == event.widget) {
					textEvent (event);
					return;
				}
				if (m_ArrowBtn == event.widget) {
					arrowEvent (event);
					return;
				}
				if (LineStyleCombo.this == event.widget) {
					comboEvent (event);
					return;
				}
			}
		};
		// Events on the combo composite itself, handled by comboEvent.
		int[] comboEvents = {SWT.Dispose, SWT.Move, SWT.Resize, SWT.FocusIn, SWT.FocusOut};
		for (int i = 0; i < comboEvents.length; i++) {
			addListener (comboEvents [i], listener);
		}
		
		// Popup shell events, handled by popupEvent. Activate and Deactivate drive focus and the
		// closing of the list.
		int[] popupEvents = {SWT.Close, SWT.Paint, SWT.Deactivate, SWT.Activate, SWT.FocusIn, SWT.FocusOut, SWT.MouseDown};
		for (int i = 0; i < popupEvents.length; i++) {
			m_PopupShell.addListener (popupEvents [i], listener);
		}

		// Label events, handled by textEvent. The label is the control that normally holds
		// keyboard focus.
		int[] labelEvents = {SWT.KeyDown, SWT.KeyUp, SWT.Modify, SWT.MouseDown, SWT.MouseUp, SWT.Traverse, SWT.FocusIn, SWT.FocusOut};
		for (int i = 0; i < labelEvents.length; i++) {
			m_ComboBox.addListener (labelEvents [i], listener);
		}
		
		int[] pickerEvents = {SWT.MouseUp, SWT.Selection, SWT.Traverse,
				SWT.KeyDown, SWT.KeyUp, SWT.FocusIn, SWT.FocusOut};
		for (int i = 0; i < comboEvents.length; i++) {
			m_LineStylePicker.composite.addListener (pickerEvents [i], listener);
		}
		
		// Arrow button events, handled by arrowEvent. Only FocusIn, FocusOut and MouseUp have
		// cases there.
		int[] arrowEvents = {SWT.Selection, SWT.FocusIn, SWT.FocusOut, SWT.MouseUp, SWT.MouseDown};
		for (int i = 0; i < arrowEvents.length; i++) {
			m_ArrowBtn.addListener (arrowEvents [i], listener);
		}
	}
	
	/**
	 * Keeps only the READ_ONLY, FLAT, BORDER and text-direction bits. For example, SWT.BORDER |
	 * SWT.V_SCROLL becomes SWT.BORDER.
	 */
	static int checkStyle (int style) {
		return style & (SWT.READ_ONLY | SWT.FLAT | SWT.BORDER | SWT.RIGHT_TO_LEFT | SWT.LEFT_TO_RIGHT);
	}
	
	/**
	 * Add a Tab Key Listener
	 * @param listener - the Tab KeyListener
	 */
	public void addTabKeyListener(Listener listener){
		// This listener is added to the label after the constructor's own listener, so it sees
		// each raw KeyDown after textEvent has handled it.
		m_ComboBox.addListener (SWT.KeyDown, listener);
	}
	
	/**
	 * Handles focus and clicks on the arrow, mirroring textEvent for the label so the combo
	 * reports focus as a single control.
	 */
	void arrowEvent (Event event) {
		switch (event.type) {
			// The label is highlighted on every FocusIn, but a combo-level FocusIn is sent only
			// when hasFocus was false.
			case SWT.FocusIn: {
				m_ComboBox.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION));
				m_ComboBox.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));
				if (hasFocus) return;
				hasFocus = true;
				Event e = new Event ();
				e.time = event.time;
				notifyListeners (SWT.FocusIn, e);
				break;
			}
			case SWT.FocusOut: {				
				m_ComboBox.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
				m_ComboBox.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
				// While the popup is open, focus has moved into it, so focus is passed to the
				// highlighted item and no FocusOut is reported.
				if (isDropped ()) {					
					m_LineStylePicker.setFocus();
					return;
				}	
				// The check is deferred until after the current event has been handled, when
				// getFocusControl tells where focus went. Focus moving to the label, the arrow or
				// the picker does not count as leaving the combo.
				event.display.asyncExec (new Runnable () {
					public void run () {
						if (isDisposed ()) return;
						Control focusControl = getDisplay ().getFocusControl ();
						if (focusControl == m_ArrowBtn 
								|| focusControl == m_LineStylePicker.composite
								|| focusControl == m_ComboBox)
						{
							return;
						}
						hasFocus = false;
						Event e = new Event ();
						notifyListeners (SWT.FocusOut, e);
					}
				});
				break;
			}
			// If this click deactivated the open popup, isArrowPopup is set and the click is
			// consumed. Otherwise focus goes to the label and the list opens.
			case SWT.MouseUp:
				if(isArrowPopup){
					isArrowPopup = false;
					break;
				}else{

					m_ComboBox.forceFocus();
					dropDown (true);
					break;
				
				}
		}		
	}
			
	void comboEvent (Event event) {
		switch (event.type) {
			// The popup is a separate Shell parented to the top-level shell, not to this
			// composite, so it has to be disposed explicitly here. The fields are then nulled.
			case SWT.Dispose:
				for(int i=0; i<m_LineStyles.length;i++){
					m_LineStyles[i].dispose();
				}
				if (m_PopupShell != null && !m_PopupShell.isDisposed())
					m_PopupShell.dispose();
				m_PopupShell = null;
				m_ComboBox = null;
				m_LineStylePicker = null;
				m_ArrowBtn = null;
				break;
			case SWT.Move:
				// Moving the combo closes the list, because the popup's position was computed from
				// the old bounds.
				dropDown (false);
				break;
			case SWT.Resize:
				internalLayout ();
				break;
			// Builds the items on the first FocusIn and then hands focus to the label, so key
			// events reach textEvent.
			case SWT.FocusIn: {
				if (flag) {
					m_LineStylePicker.initListener();
					setItems();
					flag = false;
				}
				m_ComboBox.forceFocus();
				break;
			}
		}
	}
	
	/**
	 * Compute the minimum size
	 */
	public Point computeSize (int wHint, int hHint, boolean changed) {
		checkWidget ();
		int width = 0, height = 0;
		Point textSize = m_ComboBox.computeSize (wHint, SWT.DEFAULT, changed);
		Point arrowSize = m_ArrowBtn.computeSize (SWT.DEFAULT, SWT.DEFAULT, changed);
		Point pickerSize =  m_LineStylePicker.composite.computeSize (wHint, SWT.DEFAULT, changed);
		int borderWidth = getBorderWidth ();

		height = Math.max (hHint, Math.max (textSize.y, arrowSize.y) + 2 * borderWidth);
		width = Math.max (wHint, Math.max (textSize.x + arrowSize.x + 2 * borderWidth, pickerSize.x + 2));
		return new Point (width, height);
	}
	
	/**
	 * Does nothing when already in the requested state. Closing goes through hideLineStyleList, so
	 * the highlighted item is committed to the label. Opening builds the items on first use and
	 * places the popup below the combo, or above it if it would pass the bottom of the monitor's
	 * client area.
	 */
	void dropDown (boolean drop) {
		if (drop == isDropped ()) {
			return;
		}
		if (!drop) {
			m_LineStylePicker.hideLineStyleList ();
			forceFocus ();
			return;
		}
		if(flag){
			m_LineStylePicker.initListener();
			setItems();
			flag = false;
		}
		Display display = getDisplay ();
		Rectangle listRect = m_LineStylePicker.composite.getBounds();
		// Converts the combo's parent-relative bounds to display coordinates so they can be
		// compared with the monitor area.
		Rectangle parentRect = display.map (getParent (), null, getBounds ());
		Point comboSize = getSize ();
		Rectangle displayRect = getMonitor ().getClientArea ();
		
		// Example: combo at display (200,500), size 120x22, list 150x300 and monitor area height
		// 768. Then y = 522, and 522 + 302 exceeds 768, so y = 500 - 302 = 198. Width is
		// max(120,152) = 152, so the shell bounds are (197,198,153,303).
		int width = Math.max (comboSize.x , listRect.width + 2);
		int height = listRect.height + 2;
		int x = parentRect.x;
		int y = parentRect.y + comboSize.y;
		if (y + height > displayRect.y + displayRect.height) {
			y = parentRect.y - height;
		}
		m_PopupShell.setBounds (x - 3, y, width +1, height + 1);
		m_PopupShell.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		
		m_PopupShell.setVisible (true);
		// Activating the shell fires its Activate event, where popupEvent scrolls to the
		// highlighted item and focuses it.
		m_PopupShell.setActive ();
	}
	
	/**
	 * Returns an empty array, so code that walks this composite's children does not see the
	 * internal label and arrow.
	 */
	public Control[] getChildren () {
		checkWidget ();
		return new Control[0];
	}

	/**
	 * Editability is reported as the label's enabled state.
	 */
	public boolean getEditable () {
		checkWidget ();
		return m_ComboBox.getEnabled();
	}

	/**
	 * The reported style always includes SWT.READ_ONLY, whatever style was passed to the
	 * constructor.
	 */
	public int getStyle () {
		int style = super.getStyle () & ~SWT.READ_ONLY;
		style |= SWT.READ_ONLY;
		return style;
	}
	
	public String getText () {
		checkWidget ();
		return m_ComboBox.getText ();
	} 
	
	public int getTextHeight () {
		checkWidget ();
		return m_ComboBox.getBorderWidth();
	}
	
	public int getTextLimit () {
		checkWidget ();
		return m_ComboBox.getAlignment();
	}

	/**
	 * The popup's visibility is the only record of the dropped state. This needs m_PopupShell,
	 * which the Dispose handler sets to null.
	 */
	boolean isDropped () {
		return m_PopupShell.getVisible();
	}
	
	public boolean isFocusControl () {
		checkWidget ();
		if (m_ComboBox.isFocusControl () || m_ArrowBtn.isFocusControl () || m_PopupShell.isFocusControl ()) {
			return true;
		}
		return super.isFocusControl ();
	}
	
	/**
	 * Closes the list first, because the popup is anchored to the current bounds. The label fills
	 * the whole client area and the arrow sits on top of its right edge, inset by 1. For example,
	 * a 120x22 client area with a 16x22 arrow gives arrow bounds (103,1,16,20).
	 */
	void internalLayout(){
		if (isDropped ()) dropDown (false);
		Rectangle rect = getClientArea ();
		int width = rect.width, height = rect.height;
		Point btnSize = m_ArrowBtn.computeSize (SWT.DEFAULT, height);
		m_ComboBox.setBounds (0, 0, width, height);
		// Puts the arrow above the label in z-order, since the two overlap.
		m_ArrowBtn.moveAbove (m_ComboBox);
		m_ArrowBtn.setBounds (width -btnSize.x -1, 1, btnSize.x, btnSize.y-2);
		
		Point size = getSize();
		// The picker is sized 60 wider and 100 taller than the combo, and dropDown reads these
		// bounds to size the popup. For example, a 120x22 combo gives a 180x122 picker.
		m_LineStylePicker.composite.setBounds(1, 1, size.x+60,size.y+100);
		
	}

	void popupEvent (Event event) {
		switch (event.type) {
			// Draws a black frame on the popup shell just outside the picker's bounds.
			case SWT.Paint:{				
				Rectangle bounds = m_LineStylePicker.composite.getBounds();
				Color fg = getDisplay().getSystemColor(SWT.COLOR_BLACK);
				event.gc.setForeground(fg);
				event.gc.drawRectangle(0,0, bounds.width+1, bounds.height+1);			
				break;
			}
			case SWT.Close:
				// The close is vetoed and the list is only hidden, so the same shell is reused on
				// the next drop-down.
				event.doit = false;
				dropDown (false);
				break;
			case SWT.Activate:
				// Scrolls to and highlights the highlighted item, then gives it focus, so the
				// arrow keys work at once.
				m_LineStylePicker.setSelLineStyleTop();
				m_LineStylePicker.setFocus();
				break;
			case SWT.Deactivate:
				// A click outside the popup deactivates it. The pointer position at that moment
				// tells the following MouseUp on the arrow or label not to reopen the list. Hides
				// caused by a key skip this check.
				isArrowPopup = false;
				isTextPopup = false;
				if(!isKeyEvent){
					if(Display.getDefault().getCursorControl() == m_ArrowBtn){
						isArrowPopup = true;
					}
					if(Display.getDefault().getCursorControl() == m_ComboBox){
						isTextPopup = true;
					}
				}else{
					isKeyEvent = false;
				}
				dropDown (false);
				break;			
		}
	}
	
	/**
	 * The picker is repainted only while the popup is visible.
	 */
	public void redraw () {
		super.redraw ();
		m_ArrowBtn.redraw ();
		m_ComboBox.redraw ();
		if (m_PopupShell.isVisible ()) {
			m_LineStylePicker.composite.redraw ();
		}
	}
	
	public void redraw (int x, int y, int width, int height, boolean all) {
		// The all argument is ignored and true is always passed, so the children are repainted
		// too.
		super.redraw (x, y, width, height, true);
	}
	
	public void setBackground (Color color) {
		super.setBackground (color);
		// The null checks let this run after the Dispose handler has cleared the parts.
		if (m_ComboBox != null) m_ComboBox.setBackground (color);
		if (m_LineStylePicker != null) m_LineStylePicker.composite.setBackground (color);
		if (m_ArrowBtn != null) m_ArrowBtn.setBackground (color);
	}
	
	public void setEditable (boolean editable) {
		// Only checks the widget state; editability never changes.
		checkWidget ();
		
	} 
	
	public void setEnabled (boolean enabled) {
		super.setEnabled (enabled);
		// Changing the enabled state always closes the popup.
		if (m_PopupShell != null) m_PopupShell.setVisible (false);
		if (m_ComboBox != null) m_ComboBox.setEnabled(enabled);
		if (m_ArrowBtn != null) m_ArrowBtn.setEnabled (enabled);
	}
	
	/**
	 * The composite's accessible object reports only the shortcut. The label reports the name, the
	 * shortcut, the combobox role, the focusable state, and its current text as the value. That
	 * text is read on each query, so it follows selection changes.
	 */
	public void setAccessibleInfo(String name, final String shortcutKey){
		final String compName = name;
		final String shortcutKeyStr = shortcutKey;
		 Accessible acc = m_ComboBox.getAccessible();
		 getAccessible().addAccessibleListener(new AccessibleListener(){

			public void getDescription(AccessibleEvent e) {
				
			}

			public void getHelp(AccessibleEvent e) {
				
			}

			public void getKeyboardShortcut(AccessibleEvent e) {
				e.result = shortcutKeyStr;
				
			}

			public void getName(AccessibleEvent e) {
				
			}});
		 acc.addAccessibleListener(new AccessibleListener(){

				public void getDescription(AccessibleEvent e) {
					
				}

				public void getHelp(AccessibleEvent e) {
					
				}

				public void getKeyboardShortcut(AccessibleEvent e) {
					e.result = shortcutKeyStr;
					
				}

				public void getName(AccessibleEvent e) {
					e.result = compName;
					
				}});
		 
		 acc.addAccessibleControlListener(new AccessibleControlListener(){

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
					e.detail = ACC.STATE_FOCUSABLE;
					
				}

				public void getValue(AccessibleControlEvent e) {
					e.result = m_ComboBox.getText();
					
				}});
	}
	public void setFont (Font font) {
		super.setFont (font);
		m_ComboBox.setFont(font);
		// Re-runs the layout after the label's font changes, which also closes the popup.
		internalLayout();
	}
	
	public void setForeground (Color color) {
		super.setForeground (color);
		if (m_ComboBox != null) m_ComboBox.setForeground (color);
	}
	
	public void setSelection (Point selection) {
		checkWidget ();
		if (selection == null) SWT.error (SWT.ERROR_NULL_ARGUMENT);
		m_ComboBox.setLocation (selection.x, selection.y);
	}
	
	public void setText (String string) {
		checkWidget ();
		if (string == null) SWT.error (SWT.ERROR_NULL_ARGUMENT);
		// Only the label text changes. The image and the selection indices keep their values.
		m_ComboBox.setText (string);
	}
	
	public void setTextLimit (int limit) {
		checkWidget ();
	}
	
	public void setToolTipText (String string) {
		checkWidget ();
		super.setToolTipText (string);
		m_ArrowBtn.setToolTipText (string);
		m_ComboBox.setToolTipText (string);
	}

	public void setVisible (boolean visible) {
		super.setVisible (visible);
		// Hiding the combo also hides the popup. Showing it does not reopen the list.
		if (!visible) m_PopupShell.setVisible (false);
	}
		
	/**
	 * Handles the label's events and re-sends focus, key, modify and traverse events as the
	 * combo's own events.
	 */
	void textEvent (Event event) {
		switch (event.type) {
			// Same focus logic as arrowEvent, so focus moving between the label and the arrow
			// produces a single combo FocusIn.
			case SWT.FocusIn: {
				m_ComboBox.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION));
				m_ComboBox.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));
				if (hasFocus) return;
				hasFocus = true;
				Event e = new Event ();
				e.time = event.time;
				notifyListeners (SWT.FocusIn, e);
				break;
			}
			case SWT.FocusOut: {
				m_ComboBox.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
				m_ComboBox.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
				if (isDropped ()) {							
					m_LineStylePicker.setFocus();
					return;
				}				
				event.display.asyncExec (new Runnable () {
					public void run () {
						if (isDisposed ()) return;
						Control focusControl = getDisplay ().getFocusControl ();
						if (focusControl == m_ArrowBtn 
								|| focusControl == m_LineStylePicker.composite
								|| focusControl == m_ComboBox)
						{
							return;
						}
						hasFocus = false;
						Event e = new Event ();
						notifyListeners (SWT.FocusOut, e);
					}
				});
				break;
			}
			case SWT.KeyUp: {
				// A new Event is sent so that combo listeners receive it from the combo rather
				// than from the inner label.
				Event e = new Event ();
				e.time = event.time;
				e.character = event.character;
				e.keyCode = event.keyCode;
				e.stateMask = event.stateMask;
				notifyListeners (SWT.KeyUp, e);
				break;
			}
			case SWT.KeyDown: {
					// The items are built before any key handling, because selectUp, selectDown
					// and hideLineStyleList read the picker's labels.
					if (flag) {
						m_LineStylePicker.initListener();
						setItems();
						flag = false;
					}
					//escape key cancel.
					if(event.character == 0x1B){
						// Marked as a key event before hiding, so the Deactivate that may follow
						// does not record the pointer position.
						isKeyEvent = true;						
						m_LineStylePicker.hideLineStyleList();
					}	
					//return key 
					if(event.character == 0x0D){						
						// Return commits the highlighted item to the label and then fires
						// DefaultSelection on the combo.
						isKeyEvent = true;
						m_LineStylePicker.hideLineStyleList();
						Event e = new Event ();
						e.time = event.time;
						e.stateMask = event.stateMask;
						notifyListeners (SWT.DefaultSelection, e);
					}
					
					
				// Listeners notified above may have disposed the combo.
				if (isDisposed ()) break;
				// Alt+Up or Alt+Down toggles the list. A plain Up or Down steps the shown
				// selection without opening it: Up calls selectDown, which lowers the index, so
				// index 2 becomes 1, and Down calls selectUp, so 2 becomes 3.
				if (event.keyCode == SWT.ARROW_UP || event.keyCode == SWT.ARROW_DOWN) {
					if ((event.stateMask & SWT.ALT) != 0) {
						boolean dropped = isDropped ();
						if (!dropped) setFocus ();
						dropDown (!dropped);
						break;
					}
					if( event.keyCode == SWT.ARROW_UP){
						m_LineStylePicker.selectDown();
					}else{
						m_LineStylePicker.selectUp();
					}
					if (isDisposed ()) break;
				}
				Event e = new Event ();
				e.time = event.time;
				e.character = event.character;
				e.keyCode = event.keyCode;
				e.stateMask = event.stateMask;
				notifyListeners (SWT.KeyDown, e);
				break;
			}
			case SWT.Modify: {
				Event e = new Event ();
				e.time = event.time;
				notifyListeners (SWT.Modify, e);
				break;
			}
			// Only the primary button opens the list. If this click just closed the popup,
			// isTextPopup is set and is consumed instead.
			case SWT.MouseUp:
				if (event.button != 1) return;
				if (!isDropped ()) setFocus ();

				if (isTextPopup){
					isTextPopup = false;
					break;
				}else{
					dropDown (true);
					break;
				}
			case SWT.Traverse: {
				// Return and arrow traversal are vetoed so those keys stay with the KeyDown
				// handling. The event is still forwarded, and any doit change made by combo
				// listeners is copied back.
				switch (event.detail) {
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
	
	public CLabel getCLable(){
		return m_ComboBox;
	}
	
	public Composite getPopupShell(){
		return m_PopupShell;
	}
	
	
	public LineStylePicker getColorPicker(){		
		return m_LineStylePicker;		
	}
	
	/**
	 * Returns null until the items have been built.
	 */
	public List getLabelList(){
		return m_LineStylePicker.getLabelList();
	}
	
	/**
	 * Adds the listener only to the item labels that exist now, so the items must already be
	 * built. Labels created later by setItems or resetColorComposite get only the picker's own
	 * adapter. The combo itself does not receive the listener.
	 */
	public void addMouseListener (MouseAdapter adapter1) {
		this.adapter = adapter1;
		int count = m_LineStylePicker.getLabelList().size();
		for(int i = 0; i<count;i++){			
			m_LineStylePicker.getLabels(i).addMouseListener(adapter1);
		}
	}
	
	public void removeMouseListener(MouseListener listener) {
		int count = m_LineStylePicker.getLabelList().size();
		for(int i = 0; i<count;i++){
			m_LineStylePicker.getLabels(i).removeMouseListener(listener);
		}
		
	}
	
	public CLabel getItem(int index){
		return m_LineStylePicker.getLabels(index);
	}

	public int getItemCount() {
		return m_LineStylePicker.getLabelList().size();
	}

	public List getItems() {
		return m_LineStylePicker.getLabelList();		
	}

	/**
	 * Only true has an effect, repainting the label and the popup shell. False does nothing.
	 */
	public void setRedraw(boolean redraw){
		if(redraw){
			this.m_ComboBox.redraw();
			this.m_LineStylePicker.getShell().redraw();
		}
	}
	
	/**
	 * Skipped when both the stored index and the picker's shown index already equal index.
	 * Otherwise the label's image and text are updated, then the picker highlight. Any index
	 * outside 0 to 4 throws from the m_LineStyles lookup.
	 */
	public void setSelection(int index) {
		if(m_SelectedStyle==index && m_LineStylePicker.m_CurSelection==index) return;
		m_SelectedStyle = index;
		m_ComboBox.setImage(m_LineStyles[m_SelectedStyle].getLineStyleImg());
		m_ComboBox.setText(m_LineStyles[m_SelectedStyle].getLineStyleLabel());		
		m_LineStylePicker.setSelection(m_SelectedStyle);
	}

	/**
	 * Returns the highlighted index. It equals the shown index after setSelection or after the
	 * list is hidden, but it changes while the pointer hovers over items.
	 */
	public int getSelectionIndex(){
		return m_LineStylePicker.m_SelectedLineStyle;
	}
	
	/**
	 * Disposes the item labels but keeps the list and flag, so the list then holds disposed
	 * labels.
	 */
	public void disposeColorPicker(){
		int count = m_LineStylePicker.getLabelList().size();
		for(int i = 0; i< count; i++){
			m_LineStylePicker.getLabels(i).dispose();
		}		
	}
	
	
	/**
	 * Like addMouseListener, this reaches only the item labels that already exist.
	 */
	public void addMouseTrackListener(MouseTrackListener listener) {		
		int count = m_LineStylePicker.getLabelList().size();
		for(int i = 0; i<count;i++){			
			m_LineStylePicker.getLabels(i).addMouseTrackListener(listener);
		}		
	}

	public void removeMouseTrackListener(MouseTrackListener listener) {
		int count = m_LineStylePicker.getLabelList().size();
		for(int i = 0; i<count;i++){			
			m_LineStylePicker.getLabels(i).removeMouseTrackListener(listener);
		}			
	}

	public void addMouseMoveListener(MouseMoveListener listener) {
		int count = m_LineStylePicker.getLabelList().size();
		for(int i = 0; i<count;i++){			
			m_LineStylePicker.getLabels(i).addMouseMoveListener(listener);
		}		
	}

	public void removeMouseMoveListener(MouseMoveListener listener) {
		int count = m_LineStylePicker.getLabelList().size();
		for(int i = 0; i<count;i++){			
			m_LineStylePicker.getLabels(i).removeMouseMoveListener(listener);
		}		
	}

	/**
	 * Creates a new set of labels on every call. Callers either guard with flag or dispose the old
	 * labels first.
	 */
	public void setItems() {
		m_LineStylePicker.initLineStyleCombo(m_LineStylePicker.getComposite());

	}

	public void initComboBox() {
		// Shows the first style, Dash, as soon as the label exists.
		resetClabel(0);
	}

	/**
	 * Rebuilds the items if they were built, and shows style 0, because -1 is clamped in
	 * resetClabel. The picker's two indices keep their values.
	 */
	public void reset(){
		resetColorComposite();
		resetClabel(-1);
	}
	
	public void resetColorComposite() {
		// Nothing was built while flag is true, so only then is there nothing to rebuild. The
		// first drop-down builds the items as usual.
		if(!flag){
			m_LineStylePicker.disposeColorPicker();
			m_LineStylePicker.initListener();
			setItems();
			
		}
	}

	/**
	 * Out-of-range indices fall back to 0; for example, 7 shows Dash. It also sets the label's
	 * foreground to the title foreground color.
	 */
	public void resetClabel(int index){
		if(index < 0 || index >= m_LineStyles.length){
			index = 0;
		}
		m_ComboBox.setImage(m_LineStyles[index].getLineStyleImg());
		m_ComboBox.setText(m_LineStyles[index].getLineStyleLabel());
		m_ComboBox.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));
		
	}
	
	/**
	 * The images are also freed by the Dispose event. LineStyle.dispose nulls its image, so the
	 * second pass does nothing.
	 */
	public void dispose() {
		//clean up images
		for(int i=0; i<m_LineStyles.length;i++){
			m_LineStyles[i].dispose();
		}
		super.dispose();
	}
	
	/**** C O M P O N E N T S ****/
	
	 private final class LineStyle{
		/**
		 * One row of the style table: a label and a dash pattern, with an 80x10 preview image
		 * created on first request and cached until dispose.
		 */
		private final String m_Label;
		private final int m_Style;
		private final int[] m_DashStyle;
		private Image m_LineStyleImg;
		private static final int IMAGE_WIDTH = 80;
		private static final int IMAGE_HEIGHT = 10;
		
		public LineStyle(int style, int[] dashStyle, String label){
			// m_Style is always SWT.LINE_CUSTOM whatever is passed, so getLineStyleImg always
			// takes the setLineDash branch.
			m_Style = SWT.LINE_CUSTOM;
			m_DashStyle = dashStyle;
			m_Label = label;
		}
		
		public Image getLineStyleImg(){
			if(null == m_LineStyleImg){
				// The image is created on the default display, and a horizontal dashed line is
				// drawn at y = 4 from x = 1 to 79.
				m_LineStyleImg = new Image(null,IMAGE_WIDTH,IMAGE_HEIGHT);
				GC g = new GC(m_LineStyleImg);			
				if( m_Style == SWT.LINE_SOLID){
					g.setLineStyle(m_Style);
				}else{
					g.setLineDash(m_DashStyle);
				}
				g.drawLine(1, 4, IMAGE_WIDTH-1, 4);
				g.dispose();
			}
			
			return m_LineStyleImg;
		}
		
		public String getLineStyleLabel(){
			return m_Label;
		}
		
		/**
		 * Nulling the image after disposing it lets getLineStyleImg create a new one and makes
		 * repeated calls harmless.
		 */
		public void dispose(){
			if(null != m_LineStyleImg){
				m_LineStyleImg.dispose();
				m_LineStyleImg = null;
			}
		}
	}
	
	 /**
	  * Contents of the popup: a scrolled one-column list of style labels, with the hover, mouse
	  * and key listeners that move the highlight and commit it to the combo label.
	  */
	 class LineStylePicker  {	
		/**
		 * The combo's label, which receives the image and text when a selection is committed.
		 */
		private CLabel text;
		private Composite content;
		/**
		 * One CLabel per style, in m_LineStyles order. It stays null until initLineStyleCombo
		 * runs.
		 */
		private List labels = null; // List of CLabels
		private Shell shell;
		private MouseAdapter adapter;
		private MouseMoveListener move;
		private MouseTrackListener track;
		private KeyListener keyListener;
		/**
		 * Public because the combo sizes it, registers listeners on it and compares focus against
		 * it.
		 */
		public ScrolledComposite composite;
		//m_CurSelection is the index currently shown in the combo label;
		//m_SelectedLineStyle is the index highlighted in the popup list
		private int m_CurSelection = 0; 
		private int m_SelectedLineStyle = 0;
		/**
		 * Never assigned in this code, so it stays 0 and the origin calculations subtract half a
		 * label height.
		 */
		private int colorWidth = 0;
	
		private Accessible [] accListener = null;		
	
		/**
		 * Sets up the scrolled area with a vertical bar that steps 10 pixels, and a one-column
		 * grid for the items. Both focus listeners forward focus to the highlighted label, so the
		 * items must exist before either composite gains focus.
		 */
		public LineStylePicker(Shell shell,CLabel text){
			this.text = text;
			this.shell = shell;
			shell.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
			composite = new ScrolledComposite(shell, SWT.V_SCROLL | SWT.SINGLE);
			composite.getVerticalBar().setIncrement(10);
			composite.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
			content = new Composite(composite, SWT.FILL);	
			content.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
			composite.setContent (content);
			
			GridLayout gridLayout = new GridLayout();
			gridLayout.numColumns = 1;
			content.setLayout(gridLayout);
			composite.addFocusListener(new FocusListener(){
			//when the popup composite got focus, we move the focus to the current active label. 
					public void focusGained(FocusEvent event){
							((CLabel)labels.get(m_SelectedLineStyle)).forceFocus();
					}
					public void focusLost(FocusEvent event){
						//do nothing.
		}
	});
	content.addFocusListener(new FocusListener(){//when the popup composite got focus, we move the focus to the current active label. 
		public void focusGained(FocusEvent event){
				
				((CLabel)labels.get(m_SelectedLineStyle)).forceFocus();
		}
		public void focusLost(FocusEvent event){
			//do nothing.
		}
	});
		}
	
		/**
		 * Each label stores its index as data, and every listener reads the index back from there.
		 * The listener fields start null, so initListener must have run first.
		 */
		public void initLineStyleCombo(Composite itemsComp) {		
			
			labels = new ArrayList();
			
			for( int i = 0; i < m_LineStyles.length; i++){
				CLabel l= new CLabel(itemsComp, SWT.NONE);
				l.setText(m_LineStyles[i].getLineStyleLabel());
				l.setImage(m_LineStyles[i].getLineStyleImg());
				l.setSize(SWT.DEFAULT, SWT.DEFAULT);
				l.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
	
				l.addMouseListener(adapter);
				l.addMouseMoveListener(move);
				l.addMouseTrackListener(track);
				l.addKeyListener(keyListener);
				l.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));				
				l.setData(new Integer(i));
				labels.add(l);
			}
			// Each item reports its own text as its name and reports the list item role.
			accListener = new Accessible[labels.size()];
			
			for(int i =0; i< labels.size(); i++){
				
				accListener[i] = ((CLabel)labels.get(i)).getAccessible();
				accListener[i].addAccessibleListener (new AccessibleListener () {
					public void getName (AccessibleEvent e) {
							e.result = ((CLabel)((Accessible)e.getSource()).getControl()).getText();
					}
					public void getKeyboardShortcut (AccessibleEvent e) {
						
					}
					public void getHelp (AccessibleEvent e) {
					
					}
					public void getDescription (AccessibleEvent e) {
						
					}
				});
				
				accListener[i].addAccessibleControlListener (new AccessibleControlListener () {
					public void getChildAtPoint (AccessibleControlEvent e) {
						
					}
					public void getLocation (AccessibleControlEvent e) {
						
					}
					public void getChildCount (AccessibleControlEvent e) {
						e.detail = 0;
					}
					public void getChildren (AccessibleControlEvent e) {
						
					}
					public void getSelection (AccessibleControlEvent e) {
						
					}
					public void getDefaultAction (AccessibleControlEvent e) {
					
					}
					public void getRole (AccessibleControlEvent e) {
						e.detail = ACC.ROLE_LISTITEM;
					}
					public void getValue (AccessibleControlEvent e) {
						
					}
					public void getFocus (AccessibleControlEvent e) {
						
					}
					public void getState (AccessibleControlEvent e) {
						
					}
					public void getChild (AccessibleControlEvent e) {
						
					}
				});
			}
			
			// The content is given its preferred size so the ScrolledComposite knows how far it
			// can scroll.
			Point s = content.computeSize(-1,-1);
			content.setSize(s);							
		}
	
		private void drawFocusRect(CLabel l) {
			Rectangle bounds = l.getBounds();
			l.toDisplay (bounds.x , bounds.y );
			GC gc =  new GC(Display.getDefault());
			gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_CYAN));
			gc.drawFocus(bounds.x - 2, bounds.y - 2, bounds.width + 2, bounds.height + 2);
			gc.dispose();
		}
	
		/**
		 * The index is stored before the null check, so a selection made before the items exist is
		 * highlighted when the popup is first activated.
		 */
		public void setSelection(int index) {
			//m_SelectedLineStyle and m_LineStyles use the same index
			this.m_SelectedLineStyle = index;
			if(null == labels){
				return;
			}
			if(index >= 0 && index < labels.size() ){
				if(this.m_SelectedLineStyle>=0 && this.m_SelectedLineStyle<=labels.size()-1){
					CLabel lastLabel = (CLabel)labels.get(this.m_SelectedLineStyle);
					lastLabel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
					lastLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
				}
				CLabel selLabel = (CLabel)labels.get(index);
				selLabel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION));
				selLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));
				
				// Makes the shown index equal to the highlighted one.
				this.m_CurSelection = this.m_SelectedLineStyle;
					
			}
		}
		
		public Composite getComposite() {
			return content;
		}
	
		public CLabel getCLabel() {
			return text;
		}
		
		public Shell getShell() {
			return shell;
		}
	
		/**
		 * Creates fresh listener objects on each call. Only labels created afterwards receive
		 * them.
		 */
		public void initListener(){

			adapter = new MouseAdapter(){	
				// Records the clicked index and moves focus to the combo. Focus leaving the popup
				// shell deactivates it, and the Deactivate handler hides the list, which commits
				// the index.
				public void mouseUp(MouseEvent e){
					int index = ((Integer)((CLabel)e.getSource()).getData()).intValue();
				
					m_SelectedLineStyle = index;
					forceFocus();
				}
			};
			track = new MouseTrackListener(){	
				// Hovering moves the highlight: the old item is cleared and the entered item
				// becomes both highlighted and the highlighted index.
				public void mouseEnter(MouseEvent e){
					//close the last selected
					if(m_SelectedLineStyle>=0&&m_SelectedLineStyle<labels.size()){
						CLabel lastLabel = (CLabel)labels.get(m_SelectedLineStyle);
						lastLabel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
						lastLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
					}
					CLabel detailLabel = (CLabel)e.getSource();					
					int idx = ((Integer)detailLabel.getData()).intValue();
					m_SelectedLineStyle = idx;					
					detailLabel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION));
					detailLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));
				}
				public void mouseExit(MouseEvent e){}
				public void mouseHover(MouseEvent e){}
			};
			move = new MouseMoveListener(){
				public void mouseMove(MouseEvent e){}
			};
			keyListener = new KeyListener(){
				public void keyReleased(KeyEvent arg0) {
				}
				// Up and Down move the highlight by one and scroll to keep it visible. Alt+Up
				// closes the list, Return commits it, and Escape hides the shell directly without
				// going through hideLineStyleList, so the label is not updated there.
				public void keyPressed(KeyEvent arg0) {
					if(arg0.keyCode == SWT.ARROW_UP){
						if ((arg0.stateMask & SWT.ALT) != 0 ) {
							hideLineStyleList();
							forceFocus();
							return;
						}
						if(m_SelectedLineStyle > 0){
							CLabel lastLabel = (CLabel)labels.get(m_SelectedLineStyle);
							lastLabel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
							lastLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
							CLabel selLabel = (CLabel)labels.get(m_SelectedLineStyle-1);
							selLabel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION));
							selLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));
							selLabel.forceFocus();
							// Scrolls up when the new item's top is above the top of the viewport.
							int origin = composite.getOrigin().y;
							int selLabelY = selLabel.getLocation().y;
							if(selLabelY < origin){
								composite.setOrigin (0, selLabelY);
							}
							m_SelectedLineStyle = m_SelectedLineStyle-1;							
						}
					}
					if(arg0.keyCode == SWT.ARROW_DOWN){
						if(0<=m_SelectedLineStyle&&m_SelectedLineStyle<labels.size()-1){
							CLabel lastLabel = (CLabel)labels.get(m_SelectedLineStyle);
							lastLabel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
							lastLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
							CLabel selLabel = (CLabel)labels.get(m_SelectedLineStyle+1);
							selLabel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION));
							selLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));
							selLabel.forceFocus();
							
							int origin =composite.getOrigin().y;
							int clientH = composite.getClientArea().height;
							// we need to make sure that the selected is viewed
							// and also include a pad of about 5.
							int selLabelY = selLabel.getLocation().y + selLabel.getBounds().height+5;
							
							// For example, origin 0, client height 100, and a label at y 90 with
							// height 16 give 111, which is over 100, so the origin becomes 11.
							if( selLabelY > origin + clientH){								
								composite.setOrigin (0, selLabelY - clientH);
							}	
							m_SelectedLineStyle = m_SelectedLineStyle+1;
						}
					}
					if(arg0.keyCode == SWT.CR){
						hideLineStyleList();
						forceFocus();
					}
					
					//escape key cancel.
					if(arg0.keyCode == SWT.ESC){
						shell.setVisible(false);
						forceFocus();
					}
				}
			};
		} 		
		
		public CLabel getLabels(int index){
			return (CLabel)labels.get(index);
		}
		
		public List getLabelList(){
			return labels;
		}
	
		/**
		 * Removes the picker's listeners before disposing each label. The list itself is replaced
		 * by the next setItems call.
		 */
		public void disposeColorPicker(){
			for(int i=0;i<labels.size();i++){
				CLabel tmpLabel = (CLabel)labels.get(i); 
				tmpLabel.removeMouseListener(adapter);
				tmpLabel.removeMouseTrackListener(track);
				tmpLabel.removeMouseMoveListener(move);
				tmpLabel.dispose();
				tmpLabel = null;
			}	
		}
			
			
			
		//Select from Pulldown to the Combo Lable.
		public void hideLineStyleList(){
			// The popup is hidden first. The items must already exist, since labels is
			// dereferenced next.
			m_PopupShell.setVisible(false);
			if(labels.size()==0 ) return;
			
			// The label is updated only when the highlighted index differs from the shown one. For
			// example, shown 1 and highlighted 3 clears item 1, highlights item 3, and shows Dash
			// Dot.
			if(m_SelectedLineStyle!=-1){				
				// if a new item was selected i.e. there has been a change...
				if(m_CurSelection!=m_SelectedLineStyle){
					//set the last item as unselected
					CLabel lastLabel = (CLabel)labels.get(m_CurSelection);
					lastLabel.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
					lastLabel.setForeground (Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
					
					//highlight the newly selected line style item
					m_CurSelection = m_SelectedLineStyle;
					CLabel selLabel = (CLabel)labels.get(m_CurSelection);
					selLabel.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION));
					selLabel.setForeground (Display.getDefault().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));
				
					//change the item in the combo box
					text.setImage(m_LineStyles[m_CurSelection].getLineStyleImg());
					text.setText(m_LineStyles[m_CurSelection].getLineStyleLabel());
				}
			}
		}
		
		/**
		 * Raises the shown index by one, which moves down the list, and stops at the last item. It
		 * updates the label text and image and keeps the highlighted index equal to the shown one;
		 * for example, 2 becomes 3, and 4 stays 4.
		 */
		public void selectUp(){
			if(this.m_CurSelection<labels.size()-1){
				CLabel lastLabel = (CLabel)labels.get(m_CurSelection);
				lastLabel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
				lastLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
				m_CurSelection = m_CurSelection +1;
				CLabel selLabel = (CLabel)labels.get(m_CurSelection);
				text.setText(m_LineStyles[((Integer)selLabel.getData()).intValue()].getLineStyleLabel());
				text.setImage(m_LineStyles[((Integer)selLabel.getData()).intValue()].getLineStyleImg());
				text.forceFocus();
				m_SelectedLineStyle = m_CurSelection;
				selLabel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION));
				selLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));
			}
		}
		
		/**
		 * Lowers the shown index by one, stopping at 0, and scrolls the list to the new item. With
		 * colorWidth at 0, an item at y 30 that is 16 high sets the origin to 30 + (0 - 16) / 2 =
		 * 22.
		 */
		public void selectDown(){
			if(this.m_CurSelection>0){
				CLabel lastLabel = (CLabel)labels.get(m_CurSelection);
				lastLabel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
				lastLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
				m_CurSelection = m_CurSelection-1;
				CLabel selLabel = (CLabel)labels.get(m_CurSelection);
				text.setText(m_LineStyles[((Integer)selLabel.getData()).intValue()].getLineStyleLabel());	
				text.setImage(m_LineStyles[((Integer)selLabel.getData()).intValue()].getLineStyleImg());
				text.forceFocus();
				m_SelectedLineStyle = m_CurSelection; 
				selLabel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION));
				selLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));			
				int y = selLabel.getLocation().y + ((colorWidth-selLabel.getBounds().height)/2);				
				composite.setOrigin(0,y);
			}
		} 
		
		/**
		 * Called on popup activation. It highlights the highlighted item and scrolls it to near
		 * the top, using the same origin formula as selectDown.
		 */
		private void setSelLineStyleTop(){
						
			if(m_SelectedLineStyle>=0&&m_SelectedLineStyle<=labels.size()-1){
				CLabel selLabel = (CLabel)labels.get(m_SelectedLineStyle);
				selLabel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION));
				selLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));	
				int y = selLabel.getLocation().y + ((colorWidth-selLabel.getBounds().height)/2);				
				this.composite.setOrigin(0,y);
			}
			
		}

		/**
		 * The items must be built and the highlighted index must be within range, or the list
		 * lookup throws.
		 */
		private void setFocus(){			
			((CLabel)getLabelList().get(m_SelectedLineStyle)).forceFocus();
		}
	}

}
