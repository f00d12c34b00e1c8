/*
 * Provides a drop-down control for picking one of five dashed line styles. A bordered CLabel shows
 * the chosen style's preview image and label, and an arrow button opens an undecorated popup shell
 * holding a scrolled column of CLabels built from m_LineStyles. One shared listener routes events
 * from the composite, label, arrow, popup shell and scrolled list to per-widget handlers, which
 * re-fire focus, key, traverse, modify and default-selection events as events of the combo itself.
 * The list is built lazily on first focus, drop-down or key press. The inner picker keeps a
 * candidate index, moved by hover and keys, and a committed index, which hideLineStyleList copies
 * into the label when the popup closes.
 */
package com.ibm.productivity.tools.preferences.utils;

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
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;

/**
 * Children are created in the constructor and laid out by internalLayout on every Resize;
 * getChildren hides them from callers.
 */
public final  class LineStyleCombo extends Composite
{
	/**
	 * Shows the committed style's image and text. It is also the focus target for the whole combo
	 * and the source of its key, mouse and traverse events.
	 */
	private CLabel 		m_ComboBox;
	private LineStylePicker m_LineStylePicker;
	/**
	 * Parent of the picker's scrolled list. Its visibility is the dropped state that isDropped
	 * reports, so showing or hiding it is what opens or closes the list.
	 */
	private Shell				m_PopupShell;
	private Button			m_ArrowBtn;
	/**
	 * Shared by arrowEvent and textEvent so that focus moving between the label and arrow fires
	 * only one FocusIn on the combo. It is cleared only once the deferred FocusOut check finds
	 * focus outside all parts.
	 */
	private boolean 			hasFocus;
	private MouseAdapter adapter;
	private MouseTrackListener track;
	private MouseMoveListener move;
	/**
	 * Set when the popup deactivates while the cursor is over the arrow. The MouseUp from that
	 * same click then only clears the flag instead of reopening the list it just closed.
	 */
	private boolean isArrowPopup = false;
	/**
	 * Same role as isArrowPopup, for a click on the label that closed the popup.
	 */
	private boolean isTextPopup = false;
	/**
	 * Set by Esc or Enter in textEvent so that the Deactivate they cause does not record the
	 * cursor position as a closing click.
	 */
	private boolean isKeyEvent = false;
	private String name;
	public void setName(String aName){name = aName;}
	/**
	 * True until the picker's listeners and labels are first built. Each lazy-init path checks it,
	 * runs initListener then setItems, and clears it. resetColorComposite rebuilds only once it is
	 * false.
	 */
	private boolean flag = true;
	/**
	 * Last style passed to setSelection(int), or -1 before any call. Together with the picker's
	 * m_CurSelection it lets a repeated call return early.
	 */
	private int m_SelectedStyle = -1;

	// line style	
	public static final int LINE_DASHED = 0;
	public static final int LINE_DOTTED = 1;
	public static final int LINE_LONG_DASH = 2;
	public static final int LINE_DASH_DOT = 3;
	public static final int LINE_DASH_DOT_DOT = 4;
	
	public LineStyleCombo(Composite parent, int style)
	{
		super(parent, (style = checkStyle(style)));
		
	 	int textStyle = SWT.SINGLE;
		
		if ((style & SWT.READ_ONLY) != 0)
		{
			textStyle |= SWT.READ_ONLY;
		}
		
		if ((style & SWT.FLAT) != 0)
		{
			textStyle |= SWT.FLAT;
		}
		
		// The label is created before the popup and picker because LineStylePicker keeps it as the
		// text it updates on commit.
		m_ComboBox = new CLabel(this, SWT.LEFT|SWT.BORDER);
		m_ComboBox.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		// m_LineStyles is an instance field initializer, so it is already filled before this
		// constructor body runs and resetClabel(0) can read entry 0.
		initComboBox();
		
		    // On non-Windows systems the popup shell gets ON_TOP as well as NO_TRIM; on Windows it
		    // is NO_TRIM only. Both are owned by this control's shell.
		    if (!EnvironmentAdvisor.isWindowsOS())
				m_PopupShell = new Shell(getShell(), SWT.ON_TOP | SWT.NO_TRIM);
			else 
				m_PopupShell = new Shell(getShell(), SWT.NO_TRIM);
		    
		int dateStyle = SWT.SINGLE;
		
		if((style & SWT.FLAT)!= 0) 
			dateStyle |= SWT.FLAT;
		if((style & SWT.RIGHT_TO_LEFT)!= 0) 
			dateStyle |= SWT.RIGHT_TO_LEFT;
		if((style & SWT.LEFT_TO_RIGHT)!= 0) 
			dateStyle |=SWT.LEFT_TO_RIGHT;
		
		m_LineStylePicker = new LineStylePicker(m_PopupShell,  m_ComboBox );
		
		int arrowStyle = SWT.ARROW|SWT.DOWN;
		
		if((style & SWT.FLAT)!= 0)  
			arrowStyle |= SWT.FLAT;
		
		m_ArrowBtn = new Button(this, arrowStyle);
		
	
		// Compares event.widget by identity against the four sources the listener is added to
		// below. Any other widget falls through all four tests and is ignored.
		Listener listener = new Listener() {
			public void handleEvent(Event event){
				if (m_PopupShell == event.widget)
				  { popupEvent(event); 
				    return;}
				if (m_ComboBox == event.widget)
				  { textEvent(event);
				    return;}
				if (m_ArrowBtn == event.widget)
				  { arrowEvent(event);
				    return;
				  }
				if (LineStyleCombo.this == event.widget)
				  { comboEvent(event);
				    return;
				  }
			}
		};
		
		// Dispose, Move and Resize on the composite drive cleanup, popup closing and layout; its
		// FocusIn is redirected to the label.
		int[] comboEvents = new int[] { SWT.Dispose, SWT.Move,
				SWT.Resize,SWT.FocusIn, SWT.FocusOut
	    };
		
	for (int i=0; i<comboEvents.length; i++) 
	   addListener(comboEvents[i], listener);
	
	 
	 // Close, Paint, Activate and Deactivate are the only popup event types popupEvent has cases
	 // for.
	 int[] popupEvents = new int[] { SWT.Close, SWT.Paint,
				SWT.Deactivate, SWT.Activate,SWT.FocusIn, SWT.FocusOut,
				SWT.MouseDown
		};
	 
	 for (int i=0; i<popupEvents.length; i++) 
	        m_PopupShell.addListener(popupEvents[i], listener);
	  
	 // These label events are turned into combo events by textEvent, so clients listen on the
	 // combo rather than the label.
	 int[] textEvents = new int[] { SWT.KeyDown, SWT.KeyUp,
				SWT.Modify, SWT.MouseDown, SWT.MouseUp,
			    SWT.Traverse, SWT.FocusIn, SWT.FocusOut
	
		};
	  
		for (int i=0; i<textEvents.length; i++) 
	        m_ComboBox.addListener(textEvents[i], listener);
	  
	  // Events from the scrolled list also go to the shared listener, but it only dispatches the
	  // popup, label, arrow and combo, so the list's events match none of its tests.
	  int[] dateEvents = new int[] { SWT.MouseUp, SWT.Selection,
				SWT.Traverse, SWT.KeyDown, SWT.KeyUp,SWT.FocusIn, SWT.FocusOut
	  };	
	 for (int i=0; i<comboEvents.length; i++) 
	        m_LineStylePicker.composite.addListener(dateEvents[i], listener);
	 
	 int[] arrowEvents = new int[] { SWT.Selection,
				SWT.FocusIn, SWT.FocusOut, SWT.MouseUp, SWT.MouseDown
	 };
	
	   for (int i=0; i<arrowEvents.length; i++) 
	        m_ArrowBtn.addListener(arrowEvents[i], listener);
	}
	
	/**
	 * Example: BORDER|READ_ONLY|V_SCROLL becomes BORDER|READ_ONLY, since V_SCROLL is outside the
	 * mask.
	 */
	static int checkStyle(int style) 
	{
		int mask = (SWT.BORDER | SWT.READ_ONLY | SWT.FLAT |
				            SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT);
		
		return style & mask;
	}
	
	
     /**
      * The listener is added straight to the label, so it sees the raw KeyDown, including Tab,
      * before textEvent forwards a copy.
      */
     public void addTabKeyListener(Listener listner)
     {
    	 m_ComboBox.addListener(SWT.KeyDown, listner);
     }
	
	/**
	 * Handles the arrow button. Selection and MouseDown are registered for it but have no case
	 * here, so they do nothing.
	 */
	void arrowEvent(Event event)
	{
		switch (event.type){
		    case SWT.MouseUp:	   
		    	if(!isArrowPopup)
		        {
		    	   // Focus moves to the label before opening, so key handling and focus colours
		    	   // follow the label while the list is shown.
		    	   m_ComboBox.forceFocus();
		        	dropDown (true);
		        	break;
		        }
		    	isArrowPopup = false;
		    	break;
		    case SWT.FocusIn: {
	    	   // The highlight colours are applied on every FocusIn, even when hasFocus blocks the
	    	   // duplicate notification below.
	    	   m_ComboBox.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION)); 
		       m_ComboBox.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_TITLE_FOREGROUND)); 
		       
		       if(hasFocus)
		    	return ;
		       
			   hasFocus = true;
			   Event e = new Event ();
			   e.time = event.time;
			   notifyListeners (SWT.FocusIn, e);
			 
		      break;
		    }
		    case SWT.FocusOut:
		    	 m_ComboBox.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND)); 
			     m_ComboBox.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND)); 
			     // While the list is open, focus leaving the arrow goes to the selected list label
			     // and the combo reports no FocusOut.
			     if(isDropped())
			     {
			    	 m_LineStylePicker.setFocus();
			    	 return;
			     }
			      // Deferred so the display's focus control has settled. If focus has landed on
			      // another part of this combo, no FocusOut is sent and hasFocus stays true.
			      event.display.asyncExec(new Runnable ()
				  {
					public void run () 
					{
						if (isDisposed ()) return;
						Control focusControl = getDisplay ().getFocusControl ();
						if (focusControl == m_ArrowBtn || focusControl == m_LineStylePicker.composite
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
		
		
	}
	
	/**
	 * Handles events on the composite itself.
	 */
	void comboEvent(Event event)
	{
		switch (event.type)
		{
		    case SWT.Dispose:
		    	// The preview images belong to m_LineStyles, not to the labels showing them, so
		    	// they are freed here. The overridden dispose frees them as well, and
		    	// LineStyle.dispose nulls its image, so a second call does nothing.
		    	for (int i = 0; i < m_LineStyles.length; i++)
		    		m_LineStyles[i].dispose();
		    	if (m_PopupShell != null && !m_PopupShell.isDisposed())
		    	{
		    		m_PopupShell.dispose ();
		    	}
				
		    	// Nulling the parts makes the null-checked setters below skip them after disposal.
		    	m_PopupShell = null;
				m_ComboBox = null;
				m_LineStylePicker = null;
				m_ArrowBtn = null;
				break;
			case SWT.Move:
				// A moved combo would leave the popup at stale screen coordinates, so the popup is
				// closed rather than repositioned.
				dropDown (false);
				break;
			case SWT.Resize:
				internalLayout ();
				break;	
			case SWT.FocusIn:
			{
				// The first FocusIn builds the list so keys typed before any drop-down already
				// have labels to move through. initListener must come first because
				// initLineStyleCombo attaches the listener fields it creates.
				if(flag)
				{
					m_LineStylePicker.initListener();
                    setItems();
					flag = false;
				}
				
				// The composite never keeps focus itself; it hands it to the label, whose events
				// textEvent handles.
				m_ComboBox.forceFocus();
				break;
			}
		}
	}
	
	
	/**
	 * Height is the taller of label and arrow plus both borders. Width also covers the list width
	 * plus 2. Example: label (120,22), arrow (18,20), border 0, list width 100 with SWT.DEFAULT
	 * hints (-1) gives max(138, 102) = 138 by 22.
	 */
	public Point computeSize (int wHint, int hHint, boolean changed) 
	{
		checkWidget ();
		int width = 0, height = 0;
		Point textSize = m_ComboBox.computeSize(wHint, SWT.DEFAULT, changed);
		Point arrowSize = m_ArrowBtn.computeSize(SWT.DEFAULT, SWT.DEFAULT, changed);
		Point dateSize = m_LineStylePicker.composite.computeSize(wHint,SWT.DEFAULT, changed);
		
		int borderWidth = getBorderWidth();

		height = Math.max(hHint, Math.max(textSize.y, arrowSize.y) + 2* borderWidth);
		width = Math.max(wHint, Math.max((textSize.x + arrowSize.x + 2*borderWidth), dateSize.x+2 ));
		
		return new Point(width, height); 
	}
	
	/**
	 * Opening builds the list on first use, sizes the popup from the scrolled list bounds, places
	 * it under the combo in display coordinates, and flips it above when it would pass the
	 * monitor's bottom edge.
	 */
	void dropDown (boolean drop) 
	{
		// Calls that ask for the current state are ignored, so opening twice or closing a closed
		// list is harmless.
		if (drop == isDropped ()) 
			return;
		
		if (!drop) 
		{
			// hideLineStyleList both hides the shell and commits the candidate index to the label.
			m_LineStylePicker.hideLineStyleList();
			forceFocus ();
			return;
		}
		
		if(flag)
		{
			m_LineStylePicker.initListener();
		    setItems();
		    flag = false;
		    
		}

		Display display = getDisplay ();
		Rectangle dateRect = m_LineStylePicker.composite.getBounds();

		// Maps the combo's bounds from parent coordinates to display coordinates, because the
		// popup is a separate shell positioned on the display.
		Rectangle parentRect = display.map(getParent(), null, getBounds()); 
		
		Point comboSize = getSize();
		Rectangle displayRect = getMonitor().getClientArea();

		// Example: combo 200x24 with list bounds 260x124 (as set by internalLayout) gives width
		// max(200, 262) = 262 and height 126.
		int width = Math.max(comboSize.x, (dateRect.width + 2));
		
		int height = dateRect.height + 2;
	    
		int x = parentRect.x ;
		int y = parentRect.y + comboSize.y;
		// Continuing the example: if parentRect.y + 24 + 126 passes the client area's bottom, the
		// popup starts 126 pixels above the combo instead.
		if (y + height> displayRect.y + displayRect.height) 
			y = parentRect.y - height;
	
		// The popup is shifted 3 pixels left and grown by one pixel each way. The Paint case draws
		// its border from the list bounds.
		m_PopupShell.setBounds (x-3, y, width+1, height+1);
		m_PopupShell.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		m_PopupShell.setVisible (true);
		// Activating the popup triggers its Activate event, which highlights, scrolls to and
		// focuses the selected entry.
		m_PopupShell.setActive();
	}
	
	public Control[] getChildren () 
	{
		checkWidget ();
		return new Control[0];
	}
	
	
	public boolean getEditable () 
	{
		checkWidget ();

		return m_ComboBox.getEnabled();
	}
	
	/**
	 * Whatever style the combo was built with, READ_ONLY is always reported.
	 */
	public int getStyle () 
	{
		int style = super.getStyle ();
		style &= ~SWT.READ_ONLY;
		style |= SWT.READ_ONLY;
		return style;
	}
	
	public String getText () 
	{
		checkWidget ();

		return m_ComboBox.getText();
	}
	
	public int getTextHeight () 
	{
		checkWidget ();
		return m_ComboBox.getBorderWidth();
	}
	
	public int getTextLimit () 
	{
		checkWidget ();
		return m_ComboBox.getAlignment();
	}
	
	boolean isDropped () 
	{
		// The popup shell's visibility is the only record of whether the list is open.
		return m_PopupShell.getVisible ();
	}
	
	
	public boolean isFocusControl () 
	{
		checkWidget ();
		if ( m_ComboBox.isFocusControl() || m_ArrowBtn.isFocusControl() || m_PopupShell.isFocusControl()) return true;
		return super.isFocusControl ();
	}
	
	

	/**
	 * The label fills the whole client area and the arrow sits inside its right edge, one pixel
	 * from the top and two shorter than its computed height. moveAbove keeps the arrow drawn over
	 * the label.
	 */
	void internalLayout () 
	{
		// Layout changes would leave an open popup misplaced, so it is closed first.
		if (isDropped ()) dropDown (false);

		Rectangle rect = getClientArea ();
		int width = rect.width;
		int height = rect.height;
		Point arrowSize = m_ArrowBtn.computeSize(SWT.DEFAULT, height);
		
		m_ComboBox.setBounds (0, 0, width, height);

		
		m_ArrowBtn.moveAbove (m_ComboBox);
		m_ArrowBtn.setBounds (width - arrowSize.x -1, 1, arrowSize.x, arrowSize.y-2 );
		
		Point size = this.getSize();
		
		// The list is sized from the combo: a 200x24 combo gives a 260x124 list, which dropDown
		// then uses to size the popup.
		m_LineStylePicker.composite.setBounds(1,1,size.x+60,size.y+100); 
	
		
	}
	
	
	/**
	 * Handles events on the popup shell.
	 */
	void popupEvent (Event event) 
	{
		
		switch (event.type) 
		{
		
			case SWT.Paint:
			{
				Rectangle dateRect = m_LineStylePicker.composite.getBounds();
				Color black = getDisplay ().getSystemColor (SWT.COLOR_BLACK);
				event.gc.setForeground (black);
				// Draws a one-pixel black frame around the list area, one pixel larger than it in
				// each direction.
				event.gc.drawRectangle (0, 0, dateRect.width + 1, dateRect.height + 1);
				break;
			}
			case SWT.Close: 
				// Cancelling the close keeps the shell alive for reuse; it is only hidden.
				event.doit = false;
			    dropDown (false);
			break;
			case SWT.Activate:
			{
				
				// Runs each time the popup opens, so the highlight and scroll position follow the
				// candidate index from before it opened.
				m_LineStylePicker.setSelLineStyleTop();
				m_LineStylePicker.setFocus();
			   
				break;
						
			}
			// Deactivation, such as a click elsewhere, a label click moving focus back, or Esc and
			// Enter, always closes the list through dropDown(false), which commits via
			// hideLineStyleList.
			case SWT.Deactivate: {
				
				isArrowPopup = false;
				isTextPopup = false;
				// Records whether the click that caused deactivation is over the arrow or label,
				// so the following MouseUp on that control does not reopen the list. Key-caused
				// deactivation only consumes isKeyEvent.
				if(!isKeyEvent)
				{
					if(Display.getDefault().getCursorControl() == m_ArrowBtn)
						isArrowPopup = true;
					if(Display.getDefault().getCursorControl() == m_ComboBox)
						isTextPopup = true;
				}
				else
				    isKeyEvent = false;
				
				dropDown (false);
				break;
		     }
		  
		}
	}
	
	
	public void redraw () 
	{
		super.redraw ();
		m_ArrowBtn.redraw ();
		m_ComboBox.redraw ();
		if (m_PopupShell.isVisible ()) {
			m_LineStylePicker.composite.redraw ();
		}
	}
	
	/**
	 * The all argument is ignored; children are always included.
	 */
	public void redraw (int x, int y, int width, int height, boolean all) 
	{
		super.redraw (x, y, width, height, true);
	}
	
	public void setBackground (Color color) 
	{
		super.setBackground (color);
		if (m_ComboBox != null) m_ComboBox.setBackground (color);
		// The picker is reached through its scrolled list, so the labels inside it keep their own
		// colours.
		if (m_LineStylePicker !=null) m_LineStylePicker.composite.setBackground(color);
		if (m_ArrowBtn != null) m_ArrowBtn.setBackground (color);
	}
	
	public void setEditable (boolean editable) 
	{
		checkWidget ();
	}
	
	public void setEnabled (boolean enabled) 
	{
		super.setEnabled (enabled);
		// Disabling or enabling both close an open popup without committing through
		// hideLineStyleList.
		if (m_PopupShell != null) m_PopupShell.setVisible (false);
		if (m_ComboBox != null) m_ComboBox.setEnabled (enabled);
		if (m_ArrowBtn != null) m_ArrowBtn.setEnabled (enabled);
	}
	
	
	/**
	 * Adds accessibility handlers to both the combo and its label. Both report the given shortcut;
	 * only the label reports the name, a combo-box role, a focusable state, no children, and its
	 * current text as the value.
	 */
	public void setAccessibleInfo(String name,final String  strShortcutKey)
	{
		final String   compName = name;
		final String   shortcutKeyStr = strShortcutKey;
		
		Accessible accObject = m_ComboBox.getAccessible();
		
		Accessible accCombo = this.getAccessible();
		accCombo.addAccessibleListener(new AccessibleListener() {
				
			
				 public void getDescription(AccessibleEvent event)
				{
				}

				public void getHelp(AccessibleEvent event)
				{
				}

				public void getKeyboardShortcut(AccessibleEvent event)
				{
					event.result = shortcutKeyStr;
				}

				public void getName(AccessibleEvent event)
				{
				}
	    });

		accObject.addAccessibleListener(new AccessibleListener() {
		
			public void getDescription(AccessibleEvent event)
			{
			}

			public void getHelp(AccessibleEvent event)
			{
			}

			public void getKeyboardShortcut(AccessibleEvent event)
			{
				event.result = shortcutKeyStr;
			}

			public void getName(AccessibleEvent event)
			{
				event.result = compName;
			}
	    });
	
				 accObject.addAccessibleControlListener(new AccessibleControlListener() {
					public void getChild(AccessibleControlEvent event)
					{
					}

					public void getChildAtPoint(AccessibleControlEvent event)
					{
					}

					public void getChildCount(AccessibleControlEvent event)
					{
						event.detail = 0;
					}

					public void getChildren(AccessibleControlEvent event)
					{
					}

					public void getDefaultAction(AccessibleControlEvent event)
					{
					}

					public void getFocus(AccessibleControlEvent event)
					{
					}

					public void getLocation(AccessibleControlEvent event)
					{
					}

					public void getRole(AccessibleControlEvent event)
					{
						event.detail = ACC.ROLE_COMBOBOX;
					}

					public void getSelection(AccessibleControlEvent event)
					{
					}

					public void getState(AccessibleControlEvent event)
					{
						event.detail = ACC.STATE_FOCUSABLE;
					}

					public void getValue(AccessibleControlEvent event)
					{
						event.result = m_ComboBox.getText();
					}
	    });
	
	}
	
	
	public void setFont (Font font) 
	{
		super.setFont (font);
		m_ComboBox.setFont (font);
		internalLayout();
	}
	
	public void setForeground (Color color) 
	{
		super.setForeground (color);
		if (m_ComboBox != null) m_ComboBox.setForeground (color);
	}
	
	/**
	 * The point is used as a location for the label inside the combo and is not a text range; null
	 * is rejected with SWT.ERROR_NULL_ARGUMENT.
	 */
	public void setSelection (Point selection) 
	{
		checkWidget ();
		if (selection == null) 
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		
		m_ComboBox.setLocation(selection.x, selection.y);
	}
	
	
	public void setText (String string) 
	{
		checkWidget ();
		if (string == null) SWT.error (SWT.ERROR_NULL_ARGUMENT);
		m_ComboBox.setText(string);
	}

	public void setTextLimit (int limit) 
	{
		checkWidget ();
		
	}

	public void setToolTipText (String string) 
	{
		checkWidget ();
		super.setToolTipText (string);
		m_ArrowBtn.setToolTipText (string);
		m_ComboBox.setToolTipText (string);
		
	}
	
	public void setVisible (boolean visible) 
	{
		super.setVisible (visible);
		if (!visible) m_PopupShell.setVisible (false);
	}
	
	
	
	/**
	 * Handles the label's events, turning most of them into events of the combo.
	 */
	void textEvent (Event event) 
	{
		switch (event.type) 
		{
		case SWT.KeyDown:{
			// A key press before any focus or drop-down still builds the list, so arrow keys can
			// step through it.
			if(flag)
			{
				m_LineStylePicker.initListener();
				setItems();
				flag = false;
			}
	
			// Esc hides the list, and hideLineStyleList commits the candidate index. isKeyEvent
			// stops the resulting Deactivate from setting the click-close flags.
			if(event.character == 0x1B)
			 {
			isKeyEvent = true;
			m_LineStylePicker.hideLineStyleList();
			}
			// Enter commits the same way and then fires DefaultSelection on the combo with the
			// original time and modifiers.
			if(event.character == SWT.CR){
				isKeyEvent = true;
				m_LineStylePicker.hideLineStyleList();
				Event e = new Event ();
					e.time = event.time;
					e.stateMask = event.stateMask;
					notifyListeners (SWT.DefaultSelection, e);
			}
			// Listeners notified above may have disposed the combo, so later steps that touch
			// parts stop here.
			if (isDisposed()) break;

			if (event.keyCode == SWT.ARROW_DOWN ||event.keyCode == SWT.ARROW_UP ) 
			{
				// Alt with either arrow toggles the list and skips the KeyDown forwarding below.
				if ((event.stateMask & SWT.ALT) != 0) 
				{	
					boolean dropped = isDropped();
					if (!dropped) setFocus ();
					dropDown (!dropped);
					break;
				}
				// the picker's selectDown moves towards the first entry
				if (event.keyCode == SWT.ARROW_UP) m_LineStylePicker.selectDown();
				else m_LineStylePicker.selectUp();
				if (isDisposed()) break;
			}
			// Every key that reaches this point, including the arrows just handled, is re-fired as
			// KeyDown on the combo.
			Event e = new Event ();
			e.time = event.time;
			e.character = event.character;
			e.keyCode = event.keyCode;
			e.stateMask = event.stateMask;
			notifyListeners (SWT.KeyDown, e);

			 
			break;
		}
		case SWT.KeyUp: {
			Event e = new Event ();
			e.time = event.time;
			e.character = event.character;
			e.keyCode = event.keyCode;
			e.stateMask = event.stateMask;
			notifyListeners (SWT.KeyUp, e);
			break;
		}
		case SWT.MouseUp: 
		{
			// Only the first mouse button opens the list; other buttons leave early without
			// breaking.
			if (event.button != 1) return;
			boolean dropped = isDropped();
			if (!dropped) setFocus();
			// If this release ends the click that just closed the popup, the flag is consumed
			// instead of reopening.
			if(!isTextPopup)
			{
			  dropDown(true);
			  break;
			}
			isTextPopup = false;
			break;
		}
		case SWT.Modify: {
			Event e = new Event();
			e.time = event.time;
			notifyListeners (SWT.Modify, e);
			break;
		}
		case SWT.FocusIn:
		{
			m_ComboBox.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION)); 
			m_ComboBox.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_TITLE_FOREGROUND)); 
			if(hasFocus)
			 	return ;
			hasFocus = true;
			Event e = new Event ();
			e.time = event.time;
			notifyListeners (SWT.FocusIn, e);
			break;
		}
		case SWT.FocusOut:
		{
			m_ComboBox.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND)); 
			m_ComboBox.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND)); 
			// While the list is open, focus is handed to the selected entry and no FocusOut is
			// reported.
			if(isDropped())
			{
				m_LineStylePicker.setFocus();
				return;
			}
			event.display.asyncExec(new Runnable ()
			{
			   public void run ()
			   {
				if (isDisposed()) return;
				Control focusControl = getDisplay ().getFocusControl ();
				if (focusControl == m_ArrowBtn || focusControl == m_LineStylePicker.composite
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
		case SWT.Traverse: 
		{
			switch (event.detail) {
				// Arrow and Return traversal are blocked so these keys reach KeyDown for stepping
				// and committing instead of moving focus away.
				case SWT.TRAVERSE_ARROW_NEXT:
				case SWT.TRAVERSE_ARROW_PREVIOUS:
				case SWT.TRAVERSE_RETURN:
					event.doit = false;
					break;
			}
			Event e = new Event();
			e.time = event.time;
			e.detail = event.detail;
			e.doit = event.doit;
			e.keyCode = event.keyCode;
		
			// Listeners on the combo may change doit, and their decision is copied back to the
			// original event.
			notifyListeners (SWT.Traverse, e);
			event.doit = e.doit;
			break;
		}
	}
	}
	
	public CLabel getCLable(){	return this.m_ComboBox;	}
	public Composite getPopupShell(){ return this.m_PopupShell;}
	public LineStylePicker getColorPicker(){ return this.m_LineStylePicker;}
	public List getLabelList(){return m_LineStylePicker.getLabelList();}
	/**
	 * Only labels that exist now get the listener, and the list is null until setItems first runs.
	 * Labels rebuilt later by resetColorComposite do not receive it.
	 */
	public void addMouseListener(MouseAdapter listener) {
		adapter = listener;
		int num = m_LineStylePicker.getLabelList().size();
		for(int i=0;i<num;i++){
			m_LineStylePicker.getLabels(i).addMouseListener(listener);
			}
	}
	public void removeMouseListener(MouseListener listener) {
		int num = m_LineStylePicker.getLabelList().size();
		for(int i=0;i<num;i++)
			m_LineStylePicker.getLabels(i).removeMouseListener(listener);
	}
	public CLabel getItem(int index){
		return m_LineStylePicker.getLabels(index);
	}
	public int getItemCount(){
		return m_LineStylePicker.getLabelList().size();
	}
	public List getItems(){ return m_LineStylePicker.getLabelList();}
	/**
	 * The parameter shadows the field flag. This method never changes the lazy-init state; false
	 * does nothing at all.
	 */
	public void setRedraw(boolean flag){
		 if(flag){
			 m_ComboBox.redraw();
			 m_LineStylePicker.getShell().redraw();
		}
	}
	/**
	 * style must be 0 to 4, since it indexes m_LineStyles directly. A repeat call returns early
	 * only when the picker's committed index also matches. Before the list exists the picker just
	 * stores the index.
	 */
	public void setSelection(int style) { 
		if (m_SelectedStyle == style && m_LineStylePicker.m_CurSelection == style) {
			return;
		}
		m_SelectedStyle = style;
		m_ComboBox.setImage(m_LineStyles[m_SelectedStyle].getLineStyleImg());
		m_ComboBox.setText(m_LineStyles[m_SelectedStyle].getLineStyleLabel());
	 	m_LineStylePicker.setSelection(style);  
	}
	/**
	 * Reads the picker's candidate index, which hovering and arrow keys change, not only committed
	 * choices.
	 */
	public int getSelectionIndex() { return m_LineStylePicker.m_SelectedLineStyle;}
	public void disposeColorPicker(){
		int num = m_LineStylePicker.getLabelList().size();
		for(int i=0;i<num;i++){
			m_LineStylePicker.getLabels(i).dispose();
		}
	}
	public void addMouseTrackListener(MouseTrackListener listener){
		
		int num = m_LineStylePicker.getLabelList().size();
		for(int i=0;i<num;i++)
				m_LineStylePicker.getLabels(i).addMouseTrackListener(listener);
	}
	public void removeMouseTrackListener(MouseTrackListener listener){
		
		int num = m_LineStylePicker.getLabelList().size();
		for(int i=0;i<num;i++)
				m_LineStylePicker.getLabels(i).removeMouseTrackListener(listener);
	}
	public void addMouseMoveListener(MouseMoveListener listener){
		
		int num = m_LineStylePicker.getLabelList().size();
		for(int i=0;i<num;i++)
				m_LineStylePicker.getLabels(i).addMouseMoveListener(listener);
	}
	public void removeMouseMoveListener(MouseMoveListener listener){
		
		int num = m_LineStylePicker.getLabelList().size();
		for(int i=0;i<num;i++)
				m_LineStylePicker.getLabels(i).removeMouseMoveListener(listener);
	}
	public void setItems(){
		m_LineStylePicker.initLineStyleCombo(m_LineStylePicker.getComposite());
	}
	
	public void initComboBox(){
	    resetClabel(0);
	}
	
	/**
	 * Rebuilds the list if it was built, then shows entry 0, since resetClabel turns -1 into 0.
	 */
	public void reset(){
		resetColorComposite();
		resetClabel(-1);
		
	}
	/**
	 * Before the first build there are no labels, so nothing is done and the lazy path still
	 * builds them later.
	 */
	public void resetColorComposite(){
		if(flag==false)
		{
			m_LineStylePicker.disposeColorPicker();
			m_LineStylePicker.initListener();
			setItems();
		}
		
	}
	/**
	 * Out-of-range indexes fall back to 0: both -1 and 7 show the first style.
	 */
	public void resetClabel(int idx){
		if(idx<0 || idx>= m_LineStyles.length)
				idx=0;
		m_ComboBox.setImage(m_LineStyles[idx].getLineStyleImg());
		m_ComboBox.setText(m_LineStyles[idx].getLineStyleLabel());
		
		m_ComboBox.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_TITLE_FOREGROUND)); 
	}
	/**
	 * Owns the popup's scrolled list of style labels and two indices. m_SelectedLineStyle is the
	 * candidate moved by hover, keys and clicks; m_CurSelection is what the combo's label shows.
	 * hideLineStyleList moves the candidate into the committed index.
	 */
	class LineStylePicker
	{
		private CLabel text;
		private Composite c1;
		private List labels = null;
		private Shell cp;
		private MouseAdapter adapter;
		private MouseMoveListener move;
		private MouseTrackListener track;
		private KeyListener keyListener;
		public ScrolledComposite composite;

		/**
		 * Committed index, matching the image and text in the combo's label.
		 */
		private int m_CurSelection = 0;
		private int m_SelectedLineStyle = 0;
		/**
		 * Stays 0 in this class, so the scroll offsets below subtract half a label's height.
		 */
		private int colorWidth = 0;
		
		private org.eclipse.swt.accessibility.Accessible[] accListener = null;
		public LineStylePicker(Shell linepicker,CLabel text) { 
		    
		    this.text = text;
			cp = linepicker;
			cp.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
			// The scrolled list shows its content c1 through a vertical scroll bar that moves 10
			// pixels per increment.
			composite = new ScrolledComposite(linepicker, SWT.V_SCROLL | SWT.SINGLE);
		
			ScrollBar sBar = composite.getVerticalBar();
			sBar.setIncrement(10);
		
		
			composite.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

			c1 = new Composite (composite, SWT.SINGLE);
			c1.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
			composite.setContent(c1);
			

			GridLayout layout = new GridLayout();			
			layout.numColumns = 1;

			c1.setLayout(layout);
			// Focus that lands on the scroll container or its content is passed on to the
			// candidate label, so its key listener gets the arrow keys.
			composite.addFocusListener(new FocusListener()
			   { public void focusGained(FocusEvent event) 
		                {  CLabel label = (CLabel)labels.get(m_SelectedLineStyle);
		                   label.forceFocus();
		                }
			     public void focusLost(FocusEvent event){}
			
		     });
		     c1.addFocusListener(new FocusListener()
		          {public void focusGained(FocusEvent event)
		             {
		        	   CLabel label = (CLabel)labels.get(m_SelectedLineStyle);
		        	   label.forceFocus();
		             }
		        	 public void focusLost(FocusEvent event){}
		          }
		        );
		
		}
		
	    /**
	     * Creates one label per m_LineStyles entry in cp. Each label holds its index as Integer
	     * data, and the listener fields from initListener are attached to it. Content is then
	     * sized to its preferred size so the scroll bar covers every entry.
	     */
	    public void initLineStyleCombo(Composite cp) { 
	    	labels = new java.util.ArrayList<CLabel>(); 
			
	    	for (int idx = 0; idx < m_LineStyles.length; idx++) {
				final CLabel label = new CLabel(cp, SWT.NONE);
				//set label 
				label.setText(m_LineStyles[idx].getLineStyleLabel()); 
				
				//set image
				label.setImage(m_LineStyles[idx].getLineStyleImg()); 
				
				//set size
				label.setSize(SWT.DEFAULT, SWT.DEFAULT);
			    label.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
				label.addMouseListener(adapter);
				
				label.addMouseMoveListener(move);
				
				label.addMouseTrackListener(track);
				
				label.addKeyListener(keyListener);
				GridData gd = new GridData(GridData.FILL_HORIZONTAL);
				label.setLayoutData(gd);				
				// The stored index is what the mouse, hover and key handlers read back to know
				// which style a label stands for.
				label.setData(Integer.valueOf(idx));
				
		
				labels.add(label);
			}

	    	// Each list label reports its own text as its accessible name and a list-item role.
	    	accListener = new org.eclipse.swt.accessibility.Accessible[labels.size()];
			for(int idx=0;idx<labels.size();idx++)
			{
				accListener[idx]= ((CLabel)labels.get(idx)).getAccessible();
				accListener[idx].addAccessibleListener(new AccessibleListener() {
					public void getDescription(AccessibleEvent event)
					{
					}

					public void getHelp(AccessibleEvent event)
					{
					}

					public void getKeyboardShortcut(AccessibleEvent event)
					{
						
					}

					public void getName(AccessibleEvent event)
					{
						CLabel label = (CLabel)((Accessible) event.getSource()).getControl();
					    event.result = label.getText();
					}
			    });
			
						accListener[idx].addAccessibleControlListener(new AccessibleControlListener() {
							public void getChild(AccessibleControlEvent event)
							{
							}

							public void getChildAtPoint(AccessibleControlEvent event)
							{
							}

							public void getChildCount(AccessibleControlEvent event)
							{
								event.detail = 0;
							}

							public void getChildren(AccessibleControlEvent event)
							{
							}

							public void getDefaultAction(AccessibleControlEvent event)
							{
							}

							public void getFocus(AccessibleControlEvent event)
							{
							}

							public void getLocation(AccessibleControlEvent event)
							{
							}

							public void getRole(AccessibleControlEvent event)
							{
								event.detail = ACC.ROLE_LISTITEM;
							}

							public void getSelection(AccessibleControlEvent event)
							{
							}

							public void getState(AccessibleControlEvent event)
							{
							}

							public void getValue(AccessibleControlEvent event)
							{
							}

			    });
					
		    }				
			// c1's size is set by hand because ScrolledComposite scrolls content of whatever size
			// it has.
			Point size = c1.computeSize(SWT.DEFAULT,SWT.DEFAULT);
			c1.setSize(size);
	    }
	    private void drawFocusRect(CLabel label){
	    	
	      	
	    	Rectangle rect = label.getBounds();
	 	    label.toDisplay(rect.x,rect.y);
	 	    GC gc = new GC(Display.getDefault());
	 	    gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_CYAN));
	        gc.drawFocus(rect.x-2,rect.y-2,rect.width+2,rect.height+2);
	        gc.dispose();
	    }
	    
        /**
         * The candidate index is stored even when labels are not yet built or the index is out of
         * range. The highlight and committed index change only for a valid index on a built list.
         */
        public void setSelection(int style){ 
        	int prevStyle = this.m_SelectedLineStyle;
        	this.m_SelectedLineStyle = style;
        	if(null == labels) return ;
		    if (style < 0 || style >= labels.size()) return ;

		    if (prevStyle >= 0 && prevStyle <= labels.size() - 1)
		    {
		      CLabel prevLabel = (CLabel)labels.get(prevStyle);
				 prevLabel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
				 prevLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND));	
		    }
		    CLabel currLabel = (CLabel)labels.get(style);
		    currLabel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION));
		    currLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));
		    this.m_CurSelection = m_SelectedLineStyle;
      }

	  public Composite getComposite(){return c1;}

	  public CLabel getCLabel(){return text;}
	
	  public Shell getShell(){ return cp;}

	  /**
	   * Creates the listener objects that initLineStyleCombo attaches to each label. It must run
	   * before that method, and again before a rebuild.
	   */
	  public void initListener(){ 
		adapter = new MouseAdapter() 
		{ 
			// A click records the clicked index and moves focus back to the combo. The popup's
			// Deactivate then closes the list, and hideLineStyleList commits this index.
			public void mouseUp(MouseEvent e) {
				final CLabel l = (CLabel)e.getSource();
				final int idx = ((Integer)l.getData()).intValue();
				m_SelectedLineStyle = idx;
				LineStyleCombo.this.forceFocus();
		    } 
		};
	  
		track = new MouseTrackListener(){
			   
			  // Hovering moves the highlight and the candidate index to the entered label, so
			  // Enter or a close then commits the hovered style.
			  public void mouseEnter(MouseEvent event){
				  
				  final CLabel label;
				  CLabel prevLabel;
				  if(m_SelectedLineStyle >= 0 &&  m_SelectedLineStyle < labels.size()){
					  
					  prevLabel = (CLabel)labels.get(m_SelectedLineStyle);
					  prevLabel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
					  prevLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND));	}
				  label  = (CLabel)event.getSource();
				  	
				  m_SelectedLineStyle = ((Integer)label.getData()).intValue();
					
				  label.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION));
				  label.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));
			  }
			  public void mouseExit(MouseEvent event){}
			  public void mouseHover(MouseEvent event){}   
		};
	   
	    
		move = new MouseMoveListener(){
		  
			 public void mouseMove(MouseEvent event){
			   
			   
			 }
		};
		
		keyListener = new KeyListener(){
			public void keyPressed(KeyEvent event){
				
				if(event.keyCode == SWT.ARROW_UP)
				{
					if((event.stateMask & SWT.ALT)!=0)
					{
					   hideLineStyleList();
					   LineStyleCombo.this.forceFocus();
					   return;
					}
				 // Stepping up is ignored at index 0. When the new label is above the visible
				 // area, the view scrolls so the label is at its top.
				 if(m_SelectedLineStyle > 0)
				 {
					CLabel label = (CLabel)labels.get(m_SelectedLineStyle);
					label.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
					label.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
					label = (CLabel)labels.get(m_SelectedLineStyle - 1);
					label.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION));
					label.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));
					label.forceFocus();
					int originy = composite.getOrigin().y;
					int yLabel = label.getLocation().y;
				  
					if(yLabel < originy)
					{
						composite.setOrigin(0,yLabel);
					}
				  
				    m_SelectedLineStyle -= 1;
				 }
				}
					// Stepping down scrolls when the label's bottom plus 5 passes the visible
					// bottom. Example: origin 0, client height 60, label at y 50 with height 16
					// gives 71, so the origin becomes 11.
					if( (event.keyCode == SWT.ARROW_DOWN) && (0 <= m_SelectedLineStyle ) && (m_SelectedLineStyle < (labels.size() -1)))
					{
					    CLabel label = (CLabel)labels.get(m_SelectedLineStyle);
						label.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
						label.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
						label = (CLabel)labels.get(m_SelectedLineStyle + 1);
						label.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION));
						label.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));
						label.forceFocus();
						int originy = composite.getOrigin().y;
						int height = composite.getClientArea().height;
						int ylabel =  label.getLocation().y + label.getBounds().height
						                   + 5;
						if(ylabel > (originy + height) )
						{
							originy = ylabel - height;
							composite.setOrigin(0,originy);
						}
						m_SelectedLineStyle += 1;
					}
			    
					// Enter hides through hideLineStyleList, so the candidate is committed to the
					// combo's label.
					if(event.keyCode == SWT.CR)
					{
						 hideLineStyleList();
						 LineStyleCombo.this.forceFocus();
					}
				    // Esc hides the shell directly. The Deactivate that follows sees the list
				    // already closed and skips hideLineStyleList, so the label keeps its previous
				    // style.
				    if(event.keyCode == SWT.ESC)
				    {
				        cp.setVisible(false);
				        LineStyleCombo.this.forceFocus();
				    }
			}
			 public void keyReleased (KeyEvent event){
			}
		};
		
	  }
	  public CLabel getLabels(int i){ return (CLabel)labels.get(i);}
	  public List getLabelList(){return labels;}
	  public void disposeColorPicker(){
		  CLabel label;
		  for(int i=0;i<labels.size();i++){
			  label = (CLabel)labels.get(i);
			  label.removeMouseListener(adapter);
			  label.removeMouseTrackListener(track);
			  label.removeMouseMoveListener(move);
			  label.dispose();
			  label = null;
		  }
		
	  }
	  
	  /**
	   * The shell is hidden first. Then, if the candidate differs from the committed index, the
	   * highlight moves, the indices are synced, and the combo's label shows the candidate's image
	   * and text. Example: committed 1, hovered 3 makes the label show style 3.
	   */
	  public void hideLineStyleList(){
		    
		    LineStyleCombo.this.m_PopupShell.setVisible(false);
	     
		    if(labels.size() == 0) return ;
	        CLabel label ;
			
			if (m_SelectedLineStyle != -1 && m_CurSelection != m_SelectedLineStyle) 
			{
			    
				label = (CLabel)labels.get(m_CurSelection);
				label.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
				label.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
				m_CurSelection = m_SelectedLineStyle;
				label = (CLabel)labels.get(m_CurSelection);
				label.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION));
				label.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));	
				text.setImage(m_LineStyles[m_CurSelection].getLineStyleImg());
				text.setText(m_LineStyles[m_CurSelection].getLineStyleLabel()); 
			}
	  }
	  /**
	   * Moves the committed index one entry later, unless it is the last one, and updates the
	   * combo's label at once with no separate commit. The candidate index follows it.
	   */
	  public void selectUp(){
		  
          if( m_CurSelection < labels.size() -1 ) 
          {
				CLabel	label = (CLabel)labels.get(m_CurSelection);
				label.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
				label.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
				m_CurSelection++;					
				label = (CLabel)labels.get(m_CurSelection);
				
				text.setText(m_LineStyles[((Integer)label.getData()).intValue()].getLineStyleLabel());
				text.setImage(m_LineStyles[ ((Integer)label.getData()).intValue()].getLineStyleImg());
				text.forceFocus();
				m_SelectedLineStyle = m_CurSelection;
				label.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION));
				label.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));	
				
		  }
	  }
	  /**
	   * Moves the committed index one entry earlier and scrolls it into view. With colorWidth 0, a
	   * label at y 30 and height 16 sets the origin to 22.
	   */
	  public void selectDown(){
		
			if(m_CurSelection > 0) 
			{
			   CLabel label = (CLabel)labels.get(m_CurSelection);
			   label.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
				label.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
				m_CurSelection--;
				label = (CLabel)labels.get(m_CurSelection);
				text.setText(m_LineStyles[((Integer)label.getData()).intValue()].getLineStyleLabel()); 
				text.setImage(m_LineStyles[ ((Integer)label.getData()).intValue()].getLineStyleImg());
				text.forceFocus();
				
			    m_SelectedLineStyle = m_CurSelection;
				label.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION));
				label.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));
				int yLabel = label.getLocation().y+(colorWidth - label.getBounds().height)/2;
				composite.setOrigin(0,yLabel);
				
			 }
	  }

	 
	  /**
	   * Called on popup activation to highlight the candidate and scroll near it, with the same
	   * half-height offset as selectDown.
	   */
	  private void setSelLineStyleTop()
	  {
		  if(m_SelectedLineStyle >= 0 && m_SelectedLineStyle <= labels.size() - 1 )
		  {
			    CLabel label = (CLabel)labels.get(m_SelectedLineStyle);
			    label.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION));
				label.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));
			    int yLabel = label.getLocation().y+(colorWidth - label.getBounds().height)/2;
			    composite.setOrigin(0,yLabel );
		  }
	  }
	  
	  /**
	   * Requires the list to be built and the candidate index valid, since it reads that label
	   * directly.
	   */
	  private void setFocus()
	  {
		    CLabel label = (CLabel)labels.get(m_SelectedLineStyle);
		    label.forceFocus();
	  }

	}
	
	/**
	 * {5, 2} draws 5-pixel dashes with 2-pixel gaps under GC.setLineDash. The longer arrays
	 * alternate dash and gap lengths to mix long and short dashes. Labels are looked up by message
	 * key.
	 */
	private final LineStyle[]	m_LineStyles = { 
			new LineStyle(SWT.LINE_CUSTOM,new int[] {5, 2},		com.ibm.productivity.tools.preferences.Messages.getString("AutoRecognizerSettingEditor.LineStyle1")),
			new LineStyle(SWT.LINE_CUSTOM,new int[] {2, 2},		com.ibm.productivity.tools.preferences.Messages.getString("AutoRecognizerSettingEditor.LineStyle2")),
			new LineStyle(SWT.LINE_CUSTOM,new int[] {7, 2},	    com.ibm.productivity.tools.preferences.Messages.getString("AutoRecognizerSettingEditor.LineStyle3")),
			new LineStyle(SWT.LINE_CUSTOM,new int[] {5, 2, 2, 2}, com.ibm.productivity.tools.preferences.Messages.getString("AutoRecognizerSettingEditor.LineStyle4")),
			new LineStyle(SWT.LINE_CUSTOM,new int[] {5, 2, 2, 2, 2, 2}, com.ibm.productivity.tools.preferences.Messages.getString("AutoRecognizerSettingEditor.LineStyle5")) 
	};
	
	/**
	 * Holds one style's dash pattern and label, plus a preview image built on first request and
	 * kept until dispose.
	 */
	private final class LineStyle 
	{
		private final String m_Label;
		private final int m_Style;
		private final int[] m_DashStyle;
		private Image			m_LineStyleImg;
		private static final int IMAGE_WIDTH	= 80;
		private static final int IMAGE_HEIGHT	= 10;

		public LineStyle(int style, int []dashstyle, String label) 
		{
			// The style argument is not stored; m_Style is always LINE_CUSTOM, so the preview
			// always uses the dash array.
			this.m_Style				= SWT.LINE_CUSTOM;
			this.m_DashStyle = dashstyle;
			this.m_Label			= label;
		}
	
		public Image getLineStyleImg() 
		{
			if (null == m_LineStyleImg) 
			{
				// An 80x10 image on the default display, with one dashed line across row 4 from x
				// 1 to 79.
				m_LineStyleImg = new Image(null, IMAGE_WIDTH, IMAGE_HEIGHT);
				GC gc = new GC(m_LineStyleImg);
				if(m_Style == SWT.LINE_SOLID)
				{
				    gc.setLineStyle(m_Style);
				}
				else
				{
				    gc.setLineDash(this.m_DashStyle);
				}
				gc.drawLine(1, 4, IMAGE_WIDTH-1, 4);
				gc.dispose();
			}

			return m_LineStyleImg;
		}
		public String getLineStyleLabel() 
		{
			return m_Label;
		}
		
		/**
		 * Nulling the image lets a later getLineStyleImg draw a fresh one and makes repeated
		 * dispose calls harmless.
		 */
		public void dispose() 
		{
			if (null != m_LineStyleImg)
			{
				m_LineStyleImg.dispose();
				m_LineStyleImg = null;
			}
		}
	}
	/**
	 * Frees the shared preview images before the widget tree is disposed. The Dispose event
	 * handler frees them too, which is harmless because each dispose nulls its image.
	 */
	@Override
	public void dispose() 
	{
		for (int i = 0; i < m_LineStyles.length; i++)
		{
			m_LineStyles[i].dispose();
		}
		super.dispose();
	}
}
