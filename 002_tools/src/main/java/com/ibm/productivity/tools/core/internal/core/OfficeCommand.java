package com.ibm.productivity.tools.core.internal.core;

import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.internal.core.util.MenuHelper;
import com.ibm.productivity.tools.core.util.ILogger;
import com.sun.star.beans.PropertyState;
import com.sun.star.beans.PropertyValue;
import com.sun.star.frame.FeatureStateEvent;
import com.sun.star.frame.XDispatch;
import com.sun.star.frame.XDispatchProvider;
import com.sun.star.frame.XStatusListener;
import com.sun.star.lang.EventObject;
import com.sun.star.util.URL;
import com.sun.star.util.XURLTransformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Dispatches office slot command "slot:<n>" with the collected PropertyValue arguments.
 */
public class OfficeCommand {
	private short mSlot;
	private List mProps = new ArrayList();
	// Caller's listener -> { command URL listener, command URL } registered for it.
	private Map mCommandListeners = new HashMap();

	public OfficeCommand(short slot, PropertyValue[] args) {
		mSlot = slot;
		// args must be non-null. Its elements are copied into mProps, and the array itself is not
		// kept.
		for (int idx = 0; idx < args.length; idx++)
			mProps.add(args[idx]);
	}

	public OfficeCommand(short slot) {
		mSlot = slot;
	}

	/** Method: appendParameter */
	public synchronized void appendParameter(String name, Object value) {
		// Uses handle 0 and DIRECT_VALUE.
		mProps.add(new PropertyValue(name, 0, value, PropertyState.DIRECT_VALUE));
	}

	private URL[] assembleUrl(XURLTransformer xURLTransformer) {
		URL[] url = new URL[1];
		// For slot 5504: Complete and Main are "slot:5504", Protocol is "slot:", Path is "5504",
		// and the other fields are empty.
		url[0] = new URL("slot:" + Short.toString(mSlot), //$NON-NLS-1$
				"slot:" + Short.toString(mSlot), //$NON-NLS-1$
				"slot:", //$NON-NLS-1$
				"", "", "", (short) 0, Short.toString(mSlot), "", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		return url;
	}

	/** Method: execute */
	public synchronized boolean execute(RemoteOfficeFrame office) {
		synchronized (office) {
			// Build the slot URL for the command.
			final URL[] url = assembleUrl(office.mURLTransformer);

			String printUrl = "slot:" + Short.toString((short) 5504); //$NON-NLS-1$ //$NON-NLS-2$

			// Create a dispatcher for the command
			final XDispatchProvider xDispProvider = office
					.getDispatchProvider();
			if (xDispProvider == null)
				return false;

			// On the thread named "main", dispatch runs in a system Job. True is returned once the
			// job is scheduled, so a null dispatcher or a failure inside the job never reaches the
			// caller.
			if (Thread.currentThread().getName().equalsIgnoreCase("main")) { //$NON-NLS-1$
				Job job = new Job("Editor dispatcher") { //$NON-NLS-1$

					protected IStatus run(IProgressMonitor monitor) {
						try {
							final XDispatch dispatcher = xDispProvider
									.queryDispatch(url[0], "", 0); //$NON-NLS-1$
							if (dispatcher == null)
								return Status.OK_STATUS;

							// mProps is read when the job runs, so parameters appended after
							// execute() returns but before the job runs are included.
							dispatcher.dispatch(url[0],
									(PropertyValue[]) mProps
											.toArray(new PropertyValue[mProps
													.size()]));
						} catch (Exception e) {
							ILogger logger = LoggerAdvisor.getLogger(SuperODCPlugin.class);
							if(logger.isTraceEventEnabled()) {
							// Failures are logged only when trace events are enabled.
							logger.traceEvent(this,"OfficeCommand:"+url[0], "Error in action execution");	
							}
						}
						return Status.OK_STATUS;
					}
				};
				job.setSystem(true);
				job.schedule();
			} else {
				final XDispatch dispatcher = xDispProvider.queryDispatch(
						url[0], "", 0); //$NON-NLS-1$
				if (dispatcher == null)
					return false;

				dispatcher.dispatch(url[0], (PropertyValue[]) mProps
						.toArray(new PropertyValue[mProps.size()]));
			}

		}

		// Allowed because execute holds this object's lock. It wakes threads waiting on this
		// command.
		notifyAll();
		return true;
	}

	/** Method: addStatusListener */
	public XDispatch addStatusListener(UnoOfficeFrame office,
			final XStatusListener xListener, XDispatchProvider xDispProvider) {
		// Locks the same office object as execute, so listener registration and dispatch do not
		// interleave.
		synchronized (office) {
			if (xDispProvider == null)
				return null;

			// Build the slot URL for the command.
			final URL[] url = assembleUrl(office.mURLTransformer);

			// Create a dispatcher for the command
			XDispatch xDisp = xDispProvider.queryDispatch(url[0], "", 0); //$NON-NLS-1$
			// With no dispatcher for the slot, no listener is registered and null is returned.
			if (xDisp == null)
				return null;

			// Register the dispatch object as a listener for our command.
			// We will receive status events if the status of the
			// command. This allows commands to enable or disable their
			// item states.
			xDisp.addStatusListener(xListener, url[0]);
			// The office tells the changes of a slot's state only under the slot's command URL,
			// which the menu map names as the UI plug-in's does; they reach the listener under the
			// slot URL.
			String command = MenuHelper.getMenuMap() == null ? null : (String) MenuHelper.getMenuMap().get(Short.toString(mSlot));
			if (command != null) {
				URL[] commandUrl = { new URL() };
				commandUrl[0].Complete = command;
				office.mURLTransformer.parseStrict(commandUrl);
				XStatusListener wrapper = new XStatusListener() {
					public void statusChanged(FeatureStateEvent state) {
						state.FeatureURL = url[0];
						xListener.statusChanged(state);
					}

					public void disposing(EventObject event) {
						xListener.disposing(event);
					}
				};
				mCommandListeners.put(xListener, new Object[] { wrapper, commandUrl[0] });
				xDisp.addStatusListener(wrapper, commandUrl[0]);
			}
			return xDisp;
		}
	}

	/** Method: removeStatusListener */
	public XDispatch removeStatusListener(UnoOfficeFrame office,
			XStatusListener xListener, XDispatchProvider xDispProvider) {
		synchronized (office) {
			if (xDispProvider == null)
				return null;

			// Build the slot URL for the command.
			final URL[] url = assembleUrl(office.mURLTransformer);

			// Create a dispatcher for the command
			XDispatch xDisp = xDispProvider.queryDispatch(url[0], "", 0); //$NON-NLS-1$
			if (xDisp == null)
				return null;

			// Unregister the listener from status events of our command.
			xDisp.removeStatusListener(xListener, url[0]);
			Object[] entry = (Object[]) mCommandListeners.remove(xListener);
			if (entry != null)
				xDisp.removeStatusListener((XStatusListener) entry[0], (URL) entry[1]);
			return xDisp;
		}
	}

}
