/*
 * Keeps one shared list of exit listeners. When told the service is exiting, it first runs the
 * terminal step of every contributed serviceability extension. It then notifies each registered
 * listener in the order they were added. The shared instance is created on the first getDefault
 * call.
 */
package com.ibm.productivity.tools.core.recovery;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.serviceability.ServiceabilityManager;
import com.ibm.productivity.tools.core.serviceability.ServiceabilityPhase;
import com.ibm.productivity.tools.core.util.ILogger;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.SafeRunner;

public class ServiceExitManager {
    private List observer = new ArrayList();
 // The shared instance.
    private static ServiceExitManager instance = null;
	
	/**
	 * Private so that getDefault is the only way to get an instance.
	 */
	private ServiceExitManager(){}
	
    /**
     * Get the default instance of ServiceExitManager.
     * 
     * @return the default instance of this class.
     */
	public static ServiceExitManager getDefault(){
		if(instance == null){
			instance = new ServiceExitManager();
		}
		return instance;
	}
	
    public void addListener(IServiceExitListener obj){
        observer.add(obj);
    }

    public void removeListener(IServiceExitListener obj){
        try{
            observer.remove(obj);
        }catch (Exception e) {
			ILogger logger = LoggerAdvisor.getLogger(null);
			if (logger.isTraceEventEnabled()) {
				e.printStackTrace();
			}
		}
    }

    /**
     * Removes from the end toward the front, so the indices of entries not yet removed stay valid.
     */
    public void removeAllListener(){
        for(int i=observer.size()-1;i>=0;i--){
            observer.remove(i);
        }
        
    }

    public void handleEvent() {
    	ServiceabilityPhase[] phases = ServiceabilityManager.getPhase();
        for (int i = 0; i < phases.length; i++) {
            final ServiceabilityPhase phase = phases[i];
            // SafeRunner wraps each phase, so a failure in one extension is swallowed by the empty
            // handler and the remaining phases and listeners still run.
            SafeRunner.run(new ISafeRunnable() {
                public void handleException(Throwable exception) {
                }

                public void run() throws Exception {
                        phase.createProcessServiceability().processTerminal();
                }
            });
        }
        for(int i=0;i<observer.size();i++){
            try {
				((IServiceExitListener)observer.get(i)).handleEvent();
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    }

}
