/*
 * Listens for office document events and, for "LoadFinished" only, passes the event's source
 * document model to every serviceability phase on the SWT UI thread. Each phase's processStarted
 * call runs inside SafeRunner with an empty handleException. That way one phase that throws
 * neither stops the remaining phases nor reports an error.
 */
package com.ibm.productivity.tools.core.internal.core;

import com.ibm.productivity.tools.core.serviceability.ServiceabilityManager;
import com.ibm.productivity.tools.core.serviceability.ServiceabilityPhase;
import com.sun.star.document.XEventListener;
import com.sun.star.lang.EventObject;

import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.swt.widgets.Display;

/**
 * OO event listener, to perform jobs when EventName = LoadFinished.
 */
class SODCALEventListener implements XEventListener {

	public void disposing(EventObject Source) {
		// do nothing
	}

	private void checkFailedCrashReport(final Object model) {
		ServiceabilityPhase[] phases = ServiceabilityManager.getPhase();
		for (int i = 0; i < phases.length; i++) {
			final ServiceabilityPhase phase = phases[i];
			// Each phase gets its own SafeRunner call, so a failure is confined to that phase.
			SafeRunner.run(new ISafeRunnable() {
				public void run() throws Exception {
					phase.createProcessServiceability().processStarted(model);
				}

				public void handleException(Throwable exception) {
				}
			});
		}
	}

	public void notifyEvent(com.sun.star.document.EventObject evt) {
		final Object model = evt.Source;
		if (evt.EventName.equals("LoadFinished")) {
			// asyncExec queues the work and returns at once, so notifyEvent does not wait for the
			// phases.
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					checkFailedCrashReport(model);
				}
			});
		}
	}

}
