package com.ibm.productivity.tools.standalone.common;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Window Helper class
 *
 */
public final class WindowHelper {
    
    /**
     * A single shared instance, created lazily in the synchronized getInstance. The window fields
     * below are caches that each getter revalidates.
     */
    private static WindowHelper instance = null;
    IWorkbenchWindow _standaloneMainWindow = null;
    IWorkbenchWindow _HannoverMainWindow = null;
    IWorkbenchWindow _DesignerMainWindow = null;
    
    
    /**
     * Get standalone main window
     * 
     * @return IWorkbenchWindow  standalone main IWorkbenchWindow
     */
    public IWorkbenchWindow getStandaloneMainWindow() {
        // A cached window is reused only while its shell exists, is not disposed and still carries
        // the standalone personality id. A missing or disposed one causes a rescan that caches and
        // returns the first match.
        if (_standaloneMainWindow == null || _standaloneMainWindow.getShell() == null || _standaloneMainWindow.getShell().isDisposed()) {
            IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
            for(int i=0; i < windows.length; i++) {
                if (isStandAloneMainWindow(windows[i])) {
                    _standaloneMainWindow = windows[i];
                    return _standaloneMainWindow;
                }
            }
        } else {
            //double check if PersonalityId property changed
            Object personality = _standaloneMainWindow.getShell().getData("com.ibm.rcp.platform.PersonalityId");
            if (personality != null && "com.ibm.productivity.tools.standalone.personality".equals(personality)) {                
                return _standaloneMainWindow;
            }
        }

        // Reached when a rescan finds no match, or when a live cached shell has a different
        // personality. In that second case no rescan happens.
        return null;        
    }
    
    /**
     * Get hannover main window
     * 
     * @return IWorkbenchWindow  HannoverMainWindow
     */
    public IWorkbenchWindow getHannoverMainWindow() {
        // Same caching rule as getStandaloneMainWindow, checked against the platform personality
        // id.
        if (_HannoverMainWindow == null || _HannoverMainWindow.getShell() == null || _HannoverMainWindow.getShell().isDisposed() ) {	
            IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
            for(int i=0; i < windows.length; i++) {
                if (isHannoverMainWindow(windows[i])) {
                    _HannoverMainWindow = windows[i];
                    return _HannoverMainWindow;
                }
            }
        } else {
            //double check if PersonalityId property changed
            Object personality = _HannoverMainWindow.getShell().getData("com.ibm.rcp.platform.PersonalityId");
            if (personality != null && "com.ibm.rcp.platform.personality".equals(personality)) {                
                return _HannoverMainWindow;
            }	
        }

        return null;        
    }
    
    
    /**
     * Get designer main window
     * 
     * @return IWorkbenchWindow  Designer MainWindow
     */
    public IWorkbenchWindow getDesignerMainWindow() {
        // Same caching rule as getStandaloneMainWindow, checked against the designer personality
        // id.
        if (_DesignerMainWindow == null || _DesignerMainWindow.getShell() == null || _DesignerMainWindow.getShell().isDisposed() ) {	
            IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
            for(int i=0; i < windows.length; i++) {
                if (isDesignerMainWindow(windows[i])) {
                	_DesignerMainWindow = windows[i];
                    return _DesignerMainWindow;
                }
            }
        } else {
            //double check if PersonalityId property changed
            Object personality = _DesignerMainWindow.getShell().getData("com.ibm.rcp.platform.PersonalityId");
            if (personality != null && "com.ibm.designer.domino.personality".equals(personality)) {                
            	return _DesignerMainWindow;
            }	
        }

        return null;        
    }


    /**
     * Check if the window is a standalone leaf window
     * 
     * @param win
     *            a SWT window
     * @return boolean true if the window is standalone leaf window, else false
     */
    public boolean isStandAloneLeafWindow(IWorkbenchWindow win) {
        // Null windows, windows without a shell and disposed windows never match any personality.
        // The same guard opens each is...Window check.
        if( null == win || null == win.getShell() || win.getShell().isDisposed()) {
            return false;
        }
        
        // The personality id is read from the shell data under the key
        // "com.ibm.rcp.platform.PersonalityId".
        Object personality = win.getShell().getData("com.ibm.rcp.platform.PersonalityId");
        if(personality != null && "com.ibm.productivity.tools.standalone.leafWinPersonality".equals(personality)) {
            return true;                
        }

        return false;
    }
    
    /**
     * Check if the window is a Hannover main window
     * 
     * @param win
     *            a SWT window
     * @return boolean true if the window is a Hannover main window, else false
     */
    public boolean isHannoverMainWindow(IWorkbenchWindow win) {
        if( null == win || null == win.getShell() || win.getShell().isDisposed()) {
            return false;
        }
        
        Object personalityValue = win.getShell().getData("com.ibm.rcp.platform.PersonalityId");
        if(personalityValue != null && "com.ibm.rcp.platform.personality".equals(personalityValue)) {
            return true;                
        }

        return false;
    }

    /**
     * Check if the window is a standalone main window
     * 
     * @param win
     *            a SWT window
     * @return boolean true if the window is standalone main window, else false
     */
    public boolean isStandAloneMainWindow(IWorkbenchWindow win) {
        if( null == win || null == win.getShell() || win.getShell().isDisposed()) {
            return false;
        }
        
        Object personality = win.getShell().getData("com.ibm.rcp.platform.PersonalityId");
        if(personality != null && "com.ibm.productivity.tools.standalone.personality".equals(personality)) {
            return true;                
        }

        return false;
    }
    
    /**
     * Check if the window is a designer main window
     * 
     * @param win
     *            a SWT window
     * @return boolean true if the window is designer main window, else false
     */
    public boolean isDesignerMainWindow(IWorkbenchWindow win) {
        if( null == win || null == win.getShell() || win.getShell().isDisposed()) {
            return false;
        }
        
        Object personalityValue = win.getShell().getData("com.ibm.rcp.platform.PersonalityId");
        if(personalityValue != null && "com.ibm.designer.domino.personality".equals(personalityValue)) {
            return true;                
        }

        return false;
    }

    
    /**
     * @return the static instance of this class
     */
    public synchronized static WindowHelper getInstance() {        
        if (instance == null) {
            instance =new  WindowHelper();
        }
        
        return instance;
    }

    /**
     * 	check if it is empty
     * @return boolean
     */
    public boolean isStandaloneEmpty() {
        // Looks only at the cached field, so a stale window whose shell has been disposed still
        // counts as not empty.
        return (_standaloneMainWindow == null);
    }

    /**
     * set standalone main window
     * @param window 
     */
    public void setStandaloneMainWindow(IWorkbenchWindow window) {
        // This overwrites the cache directly. getStandaloneMainWindow still revalidates it on the
        // next call.
        _standaloneMainWindow = window;
    }
    
    /**
     * check whether the window is a SEditor window.
     * @param window
     * @return boolean
     */
    public boolean isSEditorWindow(IWorkbenchWindow window) {
        // A SEditor window is either the standalone main window or a standalone leaf window.
        return (isStandAloneMainWindow(window) || isStandAloneLeafWindow(window));
    }
}
