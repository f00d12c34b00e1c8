/*
 * Keeps the enabled and checked state of menu items in step with office command status. A static
 * map, loaded once from a file of "menuId,slotId" lines, ties each contribution id to a slot
 * number. When a menu is shown, each mapped item gets a status listener for its frame and slot,
 * registered through the frame's dispatch provider. The listeners record state that is applied to
 * the items on the UI thread: at once on the first event, and again each time the menu is shown.
 * setMainMenu must run first, since it loads the map and creates the arm and menu listeners that
 * the other methods rely on.
 */
package com.ibm.productivity.tools.core.internal.core.util;

import com.ibm.productivity.tools.core.SUPERODC;
import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.internal.core.OfficeCommand;
import com.ibm.productivity.tools.core.internal.core.RemoteOfficeFrame;
import com.ibm.productivity.tools.core.internal.core.util.EnvironmentAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.sun.star.frame.FeatureStateEvent;
import com.sun.star.frame.XDispatch;
import com.sun.star.frame.XDispatchProvider;
import com.sun.star.frame.XFrame;
import com.sun.star.lang.EventObject;
import com.sun.star.uno.UnoRuntime;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.swt.events.ArmEvent;
import org.eclipse.swt.events.ArmListener;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.internal.ActionSetContributionItem;

public class MenuHelper 
{
	protected Menu mainMenu;
	protected SuperODCControl control;
	protected ArmListener menuitemarmListener;
	protected MenuListener menuListener;
	/**
	 * Shared by all instances: contribution id to slot id string, filled by the first buildMenuMap
	 * call and null before it.
	 */
	private static Map menuMap = null;
	private static final ILogger logger = LoggerAdvisor.getLogger(MenuHelper.class);
	/**
	 * Status listener wrappers for the main frame, keyed as "frameHash_menuId" and kept until
	 * dispose.
	 */
	private Hashtable listeners = new Hashtable();
	/**
	 * Wrappers for other frames, under the same key form; emptied whenever the current frame
	 * changes.
	 */
	private Hashtable tmpFrmListeners = new Hashtable();
	/**
	 * Frame seen by the last updateMenuItems pass, compared by identity to detect a frame switch.
	 */
	private XFrame xLastActiveFrame = null;
	
	/**
	 * Receives status for one slot in one frame and stores it in isEnabled and isSelected, which
	 * updateMenuItems reads when the menu is shown.
	 */
	private class ViewerStatusListener implements XSODCStatusListener {
		public boolean isEnabled = false;
		public boolean isSelected = false;
		public  String key;
		public  MenuItem item;
		/**
		 * Random id unique to this instance, returned by getOid.
		 */
		final String oid = java.util.UUID.randomUUID().toString();
		
		public String getOid(){
			return this.oid;
		}
		
		public ViewerStatusListener(String key,MenuItem item) {
            this.key = key;
			this.item = item;				
		}
		
		public void statusChanged(FeatureStateEvent state)  {
        	final String sId;
        	String s = "";
			// The key is "frameHash_menuId", and a hash string holds no underscore, so the text
			// after the first underscore is the menu id. For example, "-41_a.save" gives "a.save",
			// whose slot is then looked up.
			int nIndex = key.indexOf("_");
			if (nIndex != -1)
				sId = (String)getMenuMap().get(key.substring(nIndex + 1));
			else
				sId = s;
			// Save stays disabled in a read-only frame, whatever the status says.
			if (control.getOfficeFrame().isReadonly() && null != sId && sId.equals(Integer.toString(SUPERODC.SID_SAVE)))
				isEnabled = false;
			else
			isEnabled = state.IsEnabled;
			// Only a Boolean state carries a checked flag; any other state type clears it.
			if ( state.State instanceof java.lang.Boolean )
			    isSelected = ((java.lang.Boolean) state.State).booleanValue();
			else
				isSelected = false;
			
			// Widgets may be touched only on the UI thread, so the update is posted there, and the
			// disposed check is repeated when it runs.
			if ( ( item != null ) && ( !item.isDisposed() ) )
				Display.getDefault().asyncExec( new Runnable()
					{
						public void run() {
							if ( ( item != null ) && ( !item.isDisposed() ) ) {
							    String menuId = null;
							    if (item.getData() instanceof ActionSetContributionItem) {
							    	menuId = ((ActionSetContributionItem)item.getData()).getId();
							    } else if (item.getData() instanceof ActionContributionItem) {
							    	menuId = ((ActionContributionItem)item.getData()).getId();
							    }
		
							    String slotId = (String)getMenuMap().get(menuId);
								// Slot 5909 is disabled and unchecked whenever the current frame
								// is not the main frame, with the frames compared by hash code.
								if (slotId.equals(Integer.toString(5909)) &&
									control.getOfficeFrame().getCurrentFrame().hashCode() !=
									control.getOfficeFrame().getMainFrame().hashCode())
								{
									item.setEnabled(false);
						    		item.setSelection(false);
								}
								else
								{
								if (control.getOfficeFrame().isReadonly() && slotId.equals(Integer.toString(SUPERODC.SID_SAVE)))
									isEnabled = false;
								item.setEnabled( isEnabled );
								item.setSelection( isSelected );
								}//else
								// Clearing item makes later events for this listener skip the UI
								// post. Their state then reaches the item only through
								// updateMenuItems on the next show.
								item = null;
							}//if
						}//run
					});//asyncExec

		}//statusChanged

		public void disposing(EventObject arg0) {
        }
		
	}//ViewerStatusListener
	
	/**
	 * Pairs a listener with the dispatch it was registered on; a null xDispatch means registration
	 * has not happened, and it is retried.
	 */
	private class ViewerStatusListenerWrapper {
		public ViewerStatusListenerWrapper(String key, MenuItem item) {
			this.listener = new ViewerStatusListener(key, item);
		}
		public XDispatch xDispatch = null;
		ViewerStatusListener listener = null;
	}

	
	public MenuHelper(SuperODCControl control) {
		this.control = control;
	}
	
	/**
	 * Order matters: the slot map is loaded before the listeners are created. Because the map is
	 * static, only the first URL ever given is read.
	 */
	public void setMainMenu(Menu menu, URL menuConfigFile) {
		this.mainMenu = menu;
		buildMenuMap(menuConfigFile);
			menuitemarmListener = createMenuItemArmListener();
		menuListener = createMenuListener();
		}

	public Menu getMainMenu() {
		return this.mainMenu;
	}
	
	/**
	 * Windows only: attaches the arm listener to each top-level item of the main menu, removing it
	 * first so that repeated calls keep a single registration.
	 */
	public void updateMenuitemArmListener()
	{
		if (menuitemarmListener == null)
			return;
		
		if(!EnvironmentAdvisor.isWindowsOS())
			return;
		
		if (control.isDisposed() || !control.isVisible())
				return;
	    if (this.mainMenu == null )
			return;

	    MenuItem[] menuItems = this.mainMenu.getItems();
		for (int i = 0; i < menuItems.length; i++) {
			MenuItem item = menuItems[i];
			item.removeArmListener(menuitemarmListener);
			item.addArmListener(menuitemarmListener);
		}
	}
	
	/**
	 * When a top-level item is armed while no modal dialog is open and this office frame holds the
	 * focus, asks the office to close its popup windows.
	 */
	protected ArmListener createMenuItemArmListener() {
		return new ArmListener() {
			public void widgetArmed(ArmEvent event) {
				if (control.isDisposed() || !control.isVisible())
					return;
				if ( !ModalDialogHelper.getModalDialogStatus()
						&& RemoteOfficeFrame.isOfficeHasFocus()
						&& MenuHelper.this.control.getOfficeFrame().isThisOfficeFocused())
				{
					MenuHelper.this.control.getOfficeFrame().executeMenuCommand(SUPERODC.SID_CLOSEPOPUPWINDOWS);
				}
			}
		};				
	}	

	/**
	 * Showing a menu registers this listener on its submenus and refreshes its items; hiding it
	 * removes the listener from those submenus again.
	 */
	protected MenuListener createMenuListener() {
		return new MenuListener() { 
			public void menuHidden(MenuEvent event) {
				if (control.isDisposed() || !control.isVisible())
					return; 
				removeMenuListeners( ((Menu) event.getSource()),menuListener);
			}
	
			public void menuShown(MenuEvent event) {
				if (control.isDisposed() || !control.isVisible())
					return; 
				addMenuListeners( ((Menu) event.getSource()));
				updateMenuItems( ((Menu) event.getSource()).getItems());
			}
		};
	}
	
	/**
	 * Re-attaches the arm listeners and menu listeners across the whole menu tree; each step
	 * removes before adding, so frequent calls keep one registration each.
	 */
	public void updateMenuItems()
	{
		updateMenuitemArmListener();
		addMenuListeners(mainMenu);
	}
	
	public void addMenuListeners()
	{
		if ( ( this.mainMenu != null ) && ( this.menuListener != null ) ) {
			addMenuListeners(mainMenu);
		}
	}
	
	/**
	 * Recursive. Removing before adding leaves exactly one registration per submenu. A window that
	 * closes may dispose its menu bar before the control loses the focus.
	 */
	protected void addMenuListeners(Menu parent) {
		// Does nothing until setMainMenu has created menuListener, or after dispose has cleared
		// it.
		if ( ( parent != null ) && !parent.isDisposed() && ( this.menuListener != null ) ) {
			MenuItem[] menuItems = parent.getItems();
			for (int i = 0; i < menuItems.length; i++) {
				MenuItem item = menuItems[i];
				Menu menu = item.getMenu();
				if (menu != null) {
					menu.removeMenuListener(menuListener);
					menu.addMenuListener(menuListener);
					addMenuListeners(menu);
				}
			}
		}
	}

	/**
	 * Walks the submenus recursively; the parent menu itself keeps its listener.
	 */
	private void removeMenuListeners(Menu parent,MenuListener listener) {
		if ( ( parent != null ) && ( listener != null ) ) {
			MenuItem[] menuItems = parent.getItems();
			for (int i = 0; i < menuItems.length; i+=1) {
				MenuItem item = menuItems[i];
				Menu menu = item.getMenu();
				if (menu != null) {
					menu.removeMenuListener(listener);
					removeMenuListeners(menu,listener);
				}
			}
		}
	}
	
	/**
	 * Two passes, both last item first. The first makes sure each mapped item has a status
	 * listener; the second copies the stored state onto the items.
	 */
	private void updateMenuItems(MenuItem[] items)
	{
		boolean isOfficeHasFocus = RemoteOfficeFrame.isOfficeHasFocus();
		boolean isThisOfficeFocused = control.getOfficeFrame().isThisOfficeFocused();
		// Another office window has the focus, so this one leaves its items alone.
		if (isOfficeHasFocus && !isThisOfficeFocused)
			return;
		
		XFrame xFrame = null;		
		xFrame = control.getOfficeFrame().getCurrentFrame();
		String currentFrame = String.valueOf(xFrame.hashCode());
		// A different current frame makes the cached non-main-frame listeners stale, so they are
		// dropped.
		if (xLastActiveFrame != xFrame){
			xLastActiveFrame = xFrame;
			tmpFrmListeners.clear();
		}
		boolean bNewListenerCreated = false;

		if (isOfficeHasFocus)
		{
		   for ( int i = items.length - 1 ; i >= 0 ; i-- )
		    {
				String menuId = null;
			    if (items[i].getData() instanceof ActionSetContributionItem) {
			    	menuId = ((ActionSetContributionItem)items[i].getData()).getId();
			    } else  if (items[i].getData() instanceof ActionContributionItem) {
			    	menuId = ((ActionContributionItem)items[i].getData()).getId();
			    } else {
				    continue;
			    }
			    String slotId = (String)getMenuMap().get(menuId);
			    if (slotId != null) {
					// Print status always comes from the main frame, so its key uses the main
					// frame's hash.
					boolean bUseMainFrame = slotId.equals(Integer.toString(SUPERODC.SID_PRINT)); 
					XFrame aFrame = bUseMainFrame ? control.getOfficeFrame().getMainFrame() : xFrame; 
					String aFrameStr = bUseMainFrame ? String.valueOf(aFrame.hashCode()) : currentFrame;
				    ViewerStatusListenerWrapper listenerWrapper = (ViewerStatusListenerWrapper)listeners.get(aFrameStr+"_"+menuId);
				    if (listenerWrapper == null)
				        listenerWrapper = (ViewerStatusListenerWrapper)tmpFrmListeners.get(aFrameStr+"_"+menuId);
				    // A wrapper without a dispatch failed to register earlier, so it is registered
				    // again.
				    if (listenerWrapper == null || listenerWrapper.xDispatch == null) {
						listenerWrapper = updateListener(aFrame,items[i]);
						bNewListenerCreated = true;
				    }
			    }
		    }
		}
		// The second pass reads fields that status events set, so a pause after any new
		// registration gives those first events time to arrive.
		if (bNewListenerCreated) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				if (this.logger.isTraceEventEnabled())
					e.printStackTrace();
			}
		}

		Display d = Display.getDefault();
		for ( int i = items.length - 1 ; i >= 0 ; i-- )
	    {
			String menuId = null;
			if(items[i].isDisposed())
				continue;
		    if (items[i].getData() instanceof ActionSetContributionItem) {
		    	menuId = ((ActionSetContributionItem)items[i].getData()).getId();
		    } else  if (items[i].getData() instanceof ActionContributionItem) {
		    	menuId = ((ActionContributionItem)items[i].getData()).getId();
		    } else {
			    continue;
		    }
		    String slotId = (String)getMenuMap().get(menuId);
		    if (slotId != null) {
				// Without office focus, only cut, copy, paste, select all and print keep their
				// enablement; every other mapped item is disabled. Checked state comes from
				// listeners, which holds only main-frame entries.
				if(!isOfficeHasFocus)
				{
					if (!(slotId.equals(Integer.toString(SUPERODC.SID_CUT))
							|| slotId.equals(Integer.toString(SUPERODC.SID_COPY))
							|| slotId.equals(Integer.toString(SUPERODC.SID_PASTE))
							|| slotId.equals(Integer.toString(SUPERODC.SID_SELECTALL))
							|| slotId.equals(Integer.toString(SUPERODC.SID_PRINT))))
		    			items[i].setEnabled(false);
				    ViewerStatusListenerWrapper listenerWrapper = (ViewerStatusListenerWrapper)listeners.get(currentFrame+"_"+menuId);
				    if (listenerWrapper != null)
				        items[i].setSelection(listenerWrapper.listener.isSelected);
				}else
				{
					boolean bUseMainFrame = slotId.equals(Integer.toString(SUPERODC.SID_PRINT)); 
					XFrame aFrame = bUseMainFrame ? control.getOfficeFrame().getMainFrame() : xFrame; 
					String aFrameStr = bUseMainFrame ? String.valueOf(aFrame.hashCode()) : currentFrame;
				    ViewerStatusListenerWrapper listenerWrapper = (ViewerStatusListenerWrapper)listeners.get(aFrameStr+"_"+menuId);
					if (listenerWrapper == null)
					   listenerWrapper = (ViewerStatusListenerWrapper)tmpFrmListeners.get(aFrameStr+"_"+menuId);
				    if (listenerWrapper != null){
					    items[i].setEnabled(listenerWrapper.listener.isEnabled);
					    items[i].setSelection(listenerWrapper.listener.isSelected);
				    }
				    // On Windows, pending UI events are handled after each item, which also runs
				    // any posted status updates.
				    if(EnvironmentAdvisor.isWindowsOS())
				      while(d.readAndDispatch()){}
				}
		    }
	    }
	}
	
	/**
	 * Returns the stored wrapper for this frame and item, or registers a new one. Registration
	 * runs directly off Windows and through runBlockingMethodWithUIInteraction on Windows. It is
	 * skipped when the control forbids menu status listeners, which leaves xDispatch null.
	 */
	private ViewerStatusListenerWrapper updateListener(XFrame xFrame,MenuItem item)
	{
		String menuId = null;
	    if (item.getData()  instanceof ActionSetContributionItem) {
	    	menuId = ((ActionSetContributionItem)item.getData()).getId();
	    } else  if (item.getData() instanceof ActionContributionItem) {
	    	menuId = ((ActionContributionItem)item.getData()).getId();
	    }
	    String slotId = (String)getMenuMap().get(menuId);
		String key = String.valueOf(xFrame.hashCode())+"_"+menuId;
		ViewerStatusListenerWrapper listenerWrapper = (ViewerStatusListenerWrapper)listeners.get(key);
		if (listenerWrapper == null || listenerWrapper.xDispatch == null) {
		   listenerWrapper = new ViewerStatusListenerWrapper(key,item);
		   XDispatchProvider xDispProvider = control.getOfficeFrame().getDispatchProvider(xFrame);
		   // The slot string is parsed as a short, so the map value must be a number within short
		   // range.
		   OfficeCommand command = new OfficeCommand(Short.valueOf(slotId).shortValue());
		   
		   class addlistenerRunnable implements Runnable{
			   public XDispatchProvider xDispProvider;
			   public OfficeCommand command;
			   public ViewerStatusListenerWrapper listenerWrapper;
			   public XDispatch xDispatch;
		   public void run(){
			   if (control.isPermitMenuStatusListener()) {
				   xDispatch = command.addStatusListener(control.getOfficeFrame(),listenerWrapper.listener, xDispProvider);
				  }
		   }
		  }
		  addlistenerRunnable addlistener = new addlistenerRunnable();
		  addlistener.xDispProvider = xDispProvider;
		  addlistener.command = command;
		  addlistener.listenerWrapper = listenerWrapper;
		  if(!EnvironmentAdvisor.isWindowsOS())
			  addlistener.run();
		  else
		    control.runBlockingMethodWithUIInteraction( addlistener );
		  listenerWrapper.xDispatch = addlistener.xDispatch;
		  // Main-frame wrappers are cached until dispose, except for the five slots listed. Those
		  // are never cached, so they get a new registration on each show. Wrappers for other
		  // frames go to the temporary cache.
		  if (xFrame == control.getOfficeFrame().getMainFrame()) {
			  if (!slotId.equals( Integer.toString(SUPERODC.SID_SC_PROTECTEDTRACECHANGEMODE) )
					  && !slotId.equals( Integer.toString(SUPERODC.SID_PROTECTEDTRACECHANGEMODE) )
					  && !slotId.equals(Integer.toString(SUPERODC.SID_SC_INSERT))
					  && !slotId.equals(Integer.toString(SUPERODC.SID_SC_REFRESHDATA))
					  && !slotId.equals(Integer.toString(SUPERODC.SID_sC_IMPORTDATAFROMFILE)))
			     listeners.put(key, listenerWrapper);		  
		  } else {
			tmpFrmListeners.put(key, listenerWrapper);
		  }
		}//if
	    return listenerWrapper;
	}
	/**
	 * Removes the arm listeners (Windows only) and the menu listeners, and empties the main-frame
	 * cache. With both listener fields null afterwards, the add methods do nothing.
	 */
	public void dispose() {
		if(EnvironmentAdvisor.isWindowsOS())
		{
			if (this.mainMenu != null && !this.mainMenu.isDisposed()) {
				MenuItem[] menuItems = this.mainMenu.getItems();
				for (int i = 0; i < menuItems.length; i++) {
					MenuItem item = menuItems[i];
					item.removeArmListener(menuitemarmListener);
				}
			}
		}

		// When the window closes, its menu bar may go before the control, and its listeners with it.
		if (this.mainMenu != null && !this.mainMenu.isDisposed())
			removeMenuListeners(this.mainMenu,menuListener);
		
		if ( listeners != null) 
			listeners.clear();

		menuitemarmListener = null;
		menuListener = null;
	 }
	
	public static Map getMenuMap(){
		return menuMap;
	}
	
	/**
	 * Runs once per process; a non-null map is returned unchanged. Each line not starting with "#"
	 * is split on commas, and only lines with exactly two tokens are kept, e.g. "a.copy,42" maps
	 * "a.copy" to "42". StringTokenizer skips empty tokens, so "a,,42" also counts as two. Read
	 * errors are only traced.
	 */
	private static Map buildMenuMap(URL filePath){
		if (menuMap != null){
			return menuMap;
		}
		BufferedReader br = null;
		try
		{
			br = new BufferedReader(new InputStreamReader(filePath.openStream()));
			menuMap = new HashMap();
			String line = null;			
			StringTokenizer st = null;
			while((line = br.readLine()) != null){
				if (!line.startsWith("#")){
					st = new StringTokenizer(line,",");
					int tokenCount = st.countTokens();
					if (tokenCount == 2){
						menuMap.put(st.nextToken(),st.nextToken());						
					}					
				}
			}
			br.close();
		} catch (FileNotFoundException e1) {
			if (logger.isTraceEventEnabled())
				logger.traceEvent("MehuHelper", "buildMenuMap", "FileNotFoundException", e1);
		} catch (IOException e1) {
			if (logger.isTraceEventEnabled())
				logger.traceEvent("MehuHelper", "buildMenuMap", "IOException", e1);
		}
		
		return menuMap;

	}

}
