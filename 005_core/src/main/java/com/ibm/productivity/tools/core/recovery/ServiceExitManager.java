/*
 * Keeps one lazily created instance that holds exit listeners. handleEvent calls each listener in
 * the order it was added.
 */
package com.ibm.productivity.tools.core.recovery;

import java.util.ArrayList;
import java.util.List;

public class ServiceExitManager {
	
	private List observer = new ArrayList();
	private static ServiceExitManager instance = null;
	
	private ServiceExitManager() {
		
	}
	
	public static ServiceExitManager getDefault() {
		if (instance == null) {
			instance = new ServiceExitManager();
		}
		return instance;
	}
	
	public void addListener(IServiceExitListener l) {
		observer.add(l);
	}
	
	public void removeListener(IServiceExitListener l) {
		observer.remove(l);
	}
	
	public void removeAllListener() {
		for (int i = observer.size()-1; i >= 0; i--) {
			observer.remove(i);
		}
	}
	
	public void handleEvent() {
		// The size is read again on each pass, so a listener added during handleEvent is also
		// called.
		for (int i = 0; i < observer.size(); i++) {
			IServiceExitListener l = (IServiceExitListener) observer.get(i);
			l.handleEvent();
		}
	}

}
