package com.ibm.productivity.tools.mailmerge.actions;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * <p>A class to manage the WindowData.  Mainly determines when to
 * create and remove the data.</p>
 *
 */
public class WindowManager
{
    /**
     * Map of the windows
     */
    private Map dataMap;
    
    /**
     * Only window close matters here; the other window events are ignored.
     */
    private IWindowListener listener = new IWindowListener()
    {
        public void windowActivated(IWorkbenchWindow window)
        {
        }

        public void windowClosed(IWorkbenchWindow window)
        {
            handleWindowClosed(window);
        }

        public void windowDeactivated(IWorkbenchWindow window)
        {
        }

        public void windowOpened(IWorkbenchWindow window)
        {
        }
    };
    
    public WindowManager()
    {
        dataMap = new HashMap();
        getWorkbench().addWindowListener(listener);
    }
    
    /**
     * Handle the window close event.
     * @param window the window
     */
    private void handleWindowClosed(final IWorkbenchWindow window)
    {
        // SafeRunner routes any exception from cleanup to handleException, so it does not
        // propagate into the workbench's window-close notification.
        SafeRunner.run(new ISafeRunnable()
        {
            public void run()
            {
                clearData(window);
            }

            public void handleException(Throwable exception)
            {
                exception.printStackTrace();
            }
        });
    }
    
    /**
     * Gets the workbench.
     * @return the workbench
     */
    private IWorkbench getWorkbench()
    {
        return PlatformUI.getWorkbench();
    }
    
    /**
     * Cleans up window data.
     * @param window the window
     */
    private void clearData(IWorkbenchWindow window)
    {
        // The entry is removed first, so the window leaves the map even if removing the menu
        // listener throws.
        WindowData data = (WindowData)dataMap.remove(window);
        if (data != null)
        {
            if (data.actionMap!= null)
            {
                data.actionMap.clear();
                data.actionMap = null;
            }
            if (data.menuManager != null)
            {
                // The listener is detached only when both the manager and the listener are set.
                if (data.menuListener != null)
                    data.menuManager.removeMenuListener(data.menuListener);
                
                data.menuManager = null;
                data.menuListener = null;
            }
        }
        data = null;
    }
    
    /**
     * Assign the window data to the window.
     * @param window the window
     * @param data the window data
     */
    public void setData(IWorkbenchWindow window, WindowData data)
    {
        // The first data assigned to a window wins. Later calls for the same window are ignored
        // until that window closes.
        if (!dataMap.containsKey(window))
            dataMap.put(window, data);
    }
    
    /**
     * Returns the window data.
     * @param window the window
     * @return a WindowData object
     */
    public WindowData getData(IWorkbenchWindow window)
    {
        return (WindowData)dataMap.get(window);
    }
    
    /**
     * Dispose all data.<br/>
     * <b>This must be called when you are done with this manager.</b>
     */
    public void dispose()
    {
        // After dispose the map is null. Later setData or getData calls throw
        // NullPointerException, and a later window close ends up in handleException.
        dataMap.clear();
        dataMap = null;
    }
}
