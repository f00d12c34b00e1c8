/*
 * Keeps an SWT menu bar in step with the enabled and checked state of office commands shown in a
 * SuperODCControl. A static map, loaded once from a comma-separated file by buildMenuMap, ties
 * each contribution item id to an office command number. When a submenu opens, the MenuListener
 * calls updateMenuItems, which registers ViewerStatusListener objects with the office dispatch for
 * mapped items without a working listener, caches them per frame, and copies their last reported
 * state onto the items. On Windows an ArmListener on top-level items asks the office to close its
 * popups, and dispose detaches both listeners and empties the main-frame cache. setMainMenu has to
 * run before menus open so the map exists.
 */
package com.ibm.productivity.tools.core.internal.core.util;

import com.ibm.productivity.tools.core.SUPERODC;
import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.internal.core.OfficeCommand;
import com.ibm.productivity.tools.core.internal.core.RemoteOfficeFrame;
import com.ibm.productivity.tools.core.util.ILogger;
import com.sun.star.frame.FeatureStateEvent;
import com.sun.star.frame.XDispatch;
import com.sun.star.frame.XDispatchProvider;
import com.sun.star.frame.XFrame;
import com.sun.star.lang.EventObject;
import com.sun.star.uno.UnoRuntime;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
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

public class MenuHelper {

    protected Menu mainMenu;

    protected SuperODCControl control;

    /**
     * Created by the factory methods below; attaching code returns early while these are null, so
     * a helper whose fields stay null never hooks the menus.
     */
    protected ArmListener menuitemarmListener;
    protected MenuListener menuListener;
	/**
	 * Static and shared by every MenuHelper: the first successful buildMenuMap call fixes it for
	 * all instances.
	 */
	private static Map menuMap = null;
    private static final ILogger logger = LoggerAdvisor.getLogger(MenuHelper.class);

    /**
     * Listeners registered on the main frame, keyed 'frameHashCode_itemId'; kept until dispose
     * clears them.
     */
    private Hashtable listeners = new Hashtable();
	/**
	 * Listeners for any other frame, same key format, dropped whenever updateMenuItems sees a
	 * different current frame.
	 */
	private Hashtable tmpFrmListeners = new Hashtable();
	/**
	 * Compared by reference to detect a switch of the current frame.
	 */
	private XFrame xLastActiveFrame = null;

	public MenuHelper(SuperODCControl control) {
        this.control = control;
    }

    /**
     * buildMenuMap ignores the path once an earlier call has loaded the map.
     */
    public void setMainMenu(Menu menu, String mapFileFullPath) {
        mainMenu = menu;
        buildMenuMap(mapFileFullPath);
    }

    public Menu getMainMenu() {
        return mainMenu;
    }

    /**
     * Re-applies the arm listener to each top-level item; removing before adding keeps a single
     * registration per item however often this runs. Does nothing off Windows, while hidden or
     * disposed, or before a menu and listener are set.
     */
    public void updateMenuitemArmListener() {
        if (menuitemarmListener == null) {
        	return;
        }
        if (!EnvironmentAdvisor.isWindowsOS()) {
        	return;
        }
        if (control.isDisposed() || !control.isVisible()) {
            return;
        }
        if (mainMenu == null) {
        	return;
        }
        MenuItem[] items = mainMenu.getItems();
        for (int i = 0; i < items.length; i++) {
            MenuItem item = items[i];
            item.removeArmListener(menuitemarmListener);
            item.addArmListener(menuitemarmListener);
        }
    }

    protected ArmListener createMenuItemArmListener() {
        return new ArmListener() {
            public void widgetArmed(ArmEvent e) {
                if (control.isDisposed() || !control.isVisible()) {
                    return;
                }

                // Acts only when no modal dialog is showing and this control's office frame holds
                // focus; otherwise arming an item sends nothing.
                if (!ModalDialogHelper.getModalDialogStatus()) {

                    if (RemoteOfficeFrame.isOfficeHasFocus() && control.getOfficeFrame().isThisOfficeFocused() ) {

                        control
                                .getOfficeFrame()
                                .executeMenuCommand(
                                        SUPERODC.SID_CLOSEPOPUPWINDOWS);

                    }

                }
            }

        };
    }
    
    
    protected MenuListener createMenuListener() {
        return new MenuListener() {
            public void menuHidden(MenuEvent e) {}
            // Refreshes only the items of the menu that just opened; nested submenus are refreshed
            // by their own menuShown.
            public void menuShown(MenuEvent e) {

                if (control.isDisposed() || !control.isVisible()) {
                    return;
                }

                Menu menu = (Menu) e.getSource();
                updateMenuItems(menu.getItems());
            }
        };
    }

    /**
     * Refreshes the arm listener and re-adds the menu listeners to all submenus.
     */
    public void updateMenuItems() {
        // Arm listener first, then submenu listeners; both remove before adding, so repeated calls
        // do not stack duplicates.
        updateMenuitemArmListener();
        addMenuListeners(mainMenu);
    }

    /**
     * Add the MenuListener to all submenus
     */
    public void addMenuListeners() {
    	if (mainMenu != null && menuListener != null) {
    		addMenuListeners(mainMenu);
	    }
    }

    /**
     * Recurses through all submenus and adds the MenuListener
     */
    protected void addMenuListeners(Menu theMenu) {
        // Attaches to submenus only, never to theMenu itself, so the top-level bar has no
        // MenuListener.
        if (theMenu == null || menuListener == null) {
        	return;
        }
        MenuItem[] items = theMenu.getItems();
        for (int i=0; i<items.length; i++) {
            Menu subMenu = items[i].getMenu();
            if (subMenu!=null) {
                subMenu.removeMenuListener(menuListener);
                subMenu.addMenuListener(menuListener);
                addMenuListeners(subMenu);
            }
        }
    }
    
    /**
     * Recurses through all submenus and removes the given MenuListener
     */
    private void removeMenuListeners(Menu theMenu, MenuListener myListener) {
        if (theMenu == null || myListener == null) {
        	return;
        }
        MenuItem[] items = theMenu.getItems();
        for (int i=0; i<items.length; i++) {
            Menu subMenu = items[i].getMenu();
            if (subMenu!=null) {
                subMenu.removeMenuListener(myListener);
                removeMenuListeners(subMenu, myListener);
            }
        }
    }

    /**
     * Called from menuShown. Both passes run from last item to first over items whose data is an
     * action contribution with an id in the menu map; for an item 'myAction' in a frame whose hash
     * is 77, the cache key is '77_myAction'.
     */
    private void updateMenuItems(MenuItem[] itemList) {
    	
		boolean isThisOfficeHasFocus	= RemoteOfficeFrame.isOfficeHasFocus();	    	
		boolean isOurOfficeFrameIsActive = control.getOfficeFrame().isThisOfficeFocused();
		
		// Another office window owns focus, so this menu's state is left untouched.
		if( isThisOfficeHasFocus && !isOurOfficeFrameIsActive)
			return;
		
	   	XFrame xFrame = control.getOfficeFrame().getCurrentFrame();
	   	String officeFrameNumber = String.valueOf(xFrame.hashCode());
	   	
	   	// Per-frame listeners belong to the previous frame once the current frame changes, so they
	   	// are dropped and rebuilt on demand.
	   	if( xLastActiveFrame != xFrame ) {
	   		xLastActiveFrame = xFrame;
	   		tmpFrmListeners.clear();
	   	}
	   	
		boolean bPause = false;
		// First pass, only while the office has focus: register a status listener for any mapped
		// item that has none or whose dispatch is null.
		if( isThisOfficeHasFocus ) {			
			for( int i=itemList.length-1; i >=0 ; i-- ) {								
				String id = null;
				if( itemList[i].getData() instanceof ActionSetContributionItem )
					id = ((ActionSetContributionItem)itemList[i].getData()).getId(); 
				else if( itemList[i].getData() instanceof ActionContributionItem )
					id = ((ActionContributionItem)itemList[i].getData()).getId();
				else continue;

		        String cmdId = (String) getMenuMap().get(id);
				if (cmdId != null) {
					// command 5504 is bound to the main frame
					boolean bStartFrame = cmdId.equals(Integer.toString(SUPERODC.SID_PRINT));					
					XFrame xActiveFrame;
					String frameNumber;												
					if( bStartFrame ) {
						xActiveFrame = control.getOfficeFrame().getMainFrame();						
				   		frameNumber = String.valueOf(xActiveFrame.hashCode());
					} else {
						xActiveFrame = xFrame;
						frameNumber = officeFrameNumber;
					}

					ViewerStatusListener listener = (ViewerStatusListener)listeners.get(frameNumber+"_"+id);
					if( listener == null )
						listener = (ViewerStatusListener)tmpFrmListeners.get(frameNumber+"_"+id);
					// A listener with no dispatch never registered and is retried.
					if( listener == null || listener.xDispatch == null ) {
						updateListener(xActiveFrame, itemList[i] );
						bPause = true;
					}
				}
			}
		}
		
		// After any new registration the calling thread sleeps 100 ms before the second pass reads
		// cached state; with no new listeners there is no delay.
		if( bPause )
			try{ Thread.sleep(100);	} catch ( InterruptedException e ) {e.printStackTrace();};

		
		Display display = Display.getDefault();
			    
		// Second pass: copy cached state onto each item, or, when the office lacks focus, disable
		// most mapped items.
		for( int i=itemList.length-1; i >=0 ; i-- ) {				
			String id = null;
			
			// Disposed items are skipped here; the first pass has no such check.
			if( itemList[i].isDisposed() ) 
				continue;
			
			if( itemList[i].getData() instanceof ActionSetContributionItem )
				id = ((ActionSetContributionItem)itemList[i].getData()).getId(); 
			else if( itemList[i].getData() instanceof ActionContributionItem )
				id = ((ActionContributionItem)itemList[i].getData()).getId();
			else continue;

	        String cmdId = (String)getMenuMap().get(id);
			if (cmdId != null) {
				if( isThisOfficeHasFocus )	{ 
					boolean bStartFrame = cmdId.equals(Integer.toString(SUPERODC.SID_PRINT));					
					XFrame xActiveFrame;
					String frameNumber;
					
					if( bStartFrame ) {
						xActiveFrame = control.getOfficeFrame().getMainFrame();						
				   		frameNumber = String.valueOf(xActiveFrame.hashCode());
					} else {
						xActiveFrame = xFrame;
						frameNumber = officeFrameNumber;
					}

					ViewerStatusListener listener = (ViewerStatusListener)listeners.get(frameNumber+"_"+id);
					if( listener == null ) 
						listener = (ViewerStatusListener)tmpFrmListeners.get(frameNumber+"_"+id);
					
					// Without a cached listener the item keeps its current state; a listener
					// updateListener just made for a non-main frame is found through
					// tmpFrmListeners.
					if( listener!=null ) {
						itemList[i].setEnabled(listener.isEnabled);
						itemList[i].setSelection(listener.isSelected);
					}

					// On Windows, pending UI events are drained after each mapped item, which can
					// run other callbacks, including queued ViewerStatusListener updates, before
					// the next item.
					if ( EnvironmentAdvisor.isWindowsOS() ) {
						while (display.readAndDispatch());
					}
				} else {
					// these commands stay enabled while the office has no focus
					if ( !cmdId.equals(Integer.toString(SUPERODC.SID_CUT)) 
							&& !cmdId.equals(Integer.toString(SUPERODC.SID_COPY)) 
							&& !cmdId.equals(Integer.toString(SUPERODC.SID_PASTE)) 
							&& !cmdId.equals(Integer.toString(SUPERODC.SID_SELECTALL))
							&& !cmdId.equals(Integer.toString(SUPERODC.SID_PRINT))
							) {
						itemList[i].setEnabled(false);
					}
					// Only the main-frame cache is read, under the current frame's hash, so a
					// check mark is restored only when the current frame is the main frame;
					// enabled state stays as set above.
					ViewerStatusListener listener = (ViewerStatusListener)listeners.get(officeFrameNumber+"_"+id);
					if( listener!=null ) {			
						itemList[i].setSelection(listener.isSelected);	
					}					
				}	
			}
		}
	}
    
    
    /**
     * Keys by theFrame's hash and the item id and makes a new listener when the main cache has
     * none for that key or its dispatch is null; tmpFrmListeners is not consulted, so for other
     * frames the new listener overwrites any stored one. Returns the listener found or made.
     */
    private ViewerStatusListener updateListener(XFrame theFrame, MenuItem anItem) {
		
		String id = null;
		ViewerStatusListener listener = null;
		
		if( anItem.getData() instanceof ActionSetContributionItem )
			id = ((ActionSetContributionItem)anItem.getData()).getId(); 
		else if( anItem.getData() instanceof ActionContributionItem )
			id = ((ActionContributionItem)anItem.getData()).getId();
			
        String cmdId = (String)getMenuMap().get(id);
		String key = String.valueOf(theFrame.hashCode())+"_"+id;
        listener = (ViewerStatusListener)listeners.get(key);
        if ( listener == null || (listener != null && listener.xDispatch == null) ) {
			listener = new ViewerStatusListener( key, anItem );
            XDispatchProvider xDispatchProvider = control.getOfficeFrame().getDispatchProvider(theFrame);
            // The mapped value must parse as a short, such as '1234'; anything else throws
            // NumberFormatException.
            OfficeCommand officeCommand = new OfficeCommand( Short.valueOf(cmdId).shortValue() );
            // The returned dispatch is what later null checks treat as proof of registration.
            listener.xDispatch = officeCommand.addStatusListener( control.getOfficeFrame(), listener, xDispatchProvider );
            // Main-frame listeners go to the long-lived cache, all others to the per-frame one;
            // the three excluded commands are stored in neither, so updateMenuItems registers a
            // fresh listener for them each time their menu opens.
            if (theFrame == control.getOfficeFrame().getMainFrame()) {
                // listeners for these commands are not cached
                if (!cmdId.equals(Integer.toString(SUPERODC.SID_SC_PROTECTEDTRACECHANGEMODE))
                	    && !cmdId.equals(Integer.toString(SUPERODC.SID_PROTECTEDTRACECHANGEMODE))
                	    && !cmdId.equals(Integer.toString(SUPERODC.SID_SC_INSERT)))
                    listeners.put(key,listener);
            } else {
            	tmpFrmListeners.put(key,listener);
            }
        }
        return listener;
	}



    /**
     * Listeners are detached while the fields still reference them, and only afterwards set to
     * null; reversing that order would leave them attached.
     */
    public void dispose() {
        if (EnvironmentAdvisor.isWindowsOS() && mainMenu != null && !mainMenu.isDisposed()) {
		    MenuItem[] items = mainMenu.getItems();
		    for (int i = 0; i < items.length; i++) {
		        MenuItem item = items[i];
		        item.removeArmListener(menuitemarmListener);
		    }
	    }

    	if (mainMenu != null && !mainMenu.isDisposed()) {
    		removeMenuListeners(mainMenu, menuListener);
	    }

        if (listeners != null) {
            listeners.clear();
    	}

		menuitemarmListener = null;
		menuListener = null;
    }

    /**
     * Holds the latest enabled and checked state the office reports for one command in one frame,
     * and pushes the first update it receives onto its menu item.
     */
    private class ViewerStatusListener implements XSODCStatusListener {
    	public boolean isEnabled = false;
        public boolean isSelected = false;
        public XDispatch xDispatch;
        public String key;
        public org.eclipse.swt.widgets.MenuItem item;

        /**
         * A distinct random id per listener instance, returned by getOid.
         */
        final String Oid = java.util.UUID.randomUUID().toString();

		public String getOid() {
			return Oid;
		}

		public ViewerStatusListener( String strKey, org.eclipse.swt.widgets.MenuItem menuItem ) {
				key = strKey;
				item = menuItem;
        }

        /**
         * @see XSODCStatusListener#statusChanged(FeatureStateEvent)
         */
        public void statusChanged(FeatureStateEvent stateEvent) {

            // A non-Boolean state, such as null or a string, counts as not selected.
            isEnabled = stateEvent.IsEnabled;
            if (stateEvent.State instanceof Boolean) {
                isSelected = ((Boolean) stateEvent.State).booleanValue();
            } else {
                isSelected = false;
            }

            if ( item!=null && !item.isDisposed() ) {
            	// asyncExec runs the widget update on the SWT UI thread; the item is checked again
            	// there because it may be disposed in between.
            	Display.getDefault().asyncExec(new Runnable() {
                    public void run() {
                        if ( item == null || item.isDisposed() ) return;

                		String id = null;
                
                		if( item.getData() instanceof ActionSetContributionItem )
                			id = ((ActionSetContributionItem)item.getData()).getId(); 
                		else if( item.getData() instanceof ActionContributionItem )
                			id = ((ActionContributionItem)item.getData()).getId();
                		
                        // command 5909 is only available in the main frame
                        if (((String)getMenuMap().get(id)).equals(Integer.toString(5909))){                       		
	                       	// Frames are compared by hash code; when the current frame is not the
	                       	// main frame the item is forced off whatever state was reported.
	                       	if (control.getOfficeFrame().getCurrentFrame().hashCode() != control.getOfficeFrame().getMainFrame().hashCode()) {                       		
	                       		item.setEnabled(false);		        
	                       		item.setSelection(false);           					
	                		} else {
	                			item.setEnabled(isEnabled);		        
	                			item.setSelection(isSelected);
                			}
                        } else {
                        	item.setEnabled(isEnabled);		        
                        	item.setSelection(isSelected);
                        }
                        // Clearing item ends direct widget updates: later status events only
                        // refresh isEnabled and isSelected, which updateMenuItems copies onto the
                        // item the next time its menu opens.
                        item =null;
                    }
            	});
            }
        }

        /**
         * @see XSODCStatusListener#disposing(EventObject)
         */
        public void disposing(EventObject source) {
        }
    }


	/**
	 * Null until buildMenuMap succeeds; callers that look ids up need it loaded before menus are
	 * shown.
	 */
	public static Map getMenuMap() {
		return menuMap;	
	}
	
	/**
	 * Loads the map once; later calls return it and ignore the path. Each line not starting with
	 * '#' that has exactly two comma-separated tokens becomes an entry, so 'myAction,1234' maps
	 * 'myAction' to '1234'; later duplicates overwrite earlier ones, and StringTokenizer skips
	 * empty tokens, so 'a,,b' still counts as two.
	 */
	public static Map buildMenuMap(String menuMapFilePath) {
		if (menuMap != null) return menuMap;
		
		BufferedReader bufferedReader = null;
	    String line = null;
	    try {
	    	bufferedReader = new BufferedReader(new FileReader(menuMapFilePath));
		    // Created only after the file opens, so a missing file leaves menuMap null and the
		    // next call tries again; an IOException mid-read keeps the entries read so far.
		    menuMap =  new HashMap();
			while ((line = bufferedReader.readLine()) != null) {
				if (line.startsWith("#")) {continue;}
				StringTokenizer st = new StringTokenizer(line, ",");
			    if (st.countTokens()==2) {
			    	menuMap.put(st.nextToken(), st.nextToken());
			    }
			}	
			bufferedReader.close();
	    } catch (FileNotFoundException e){
	    	if (logger.isTraceEventEnabled()){
				logger.traceEvent("MehuHelper", "buildMenuMap", "FileNotFoundException", e);
			}
	    } catch (IOException ioe) {
	    	if (logger.isTraceEventEnabled()){
				logger.traceEvent("MehuHelper", "buildMenuMap", "IOException", ioe);
			}
	    }
		return menuMap;
	}


}
