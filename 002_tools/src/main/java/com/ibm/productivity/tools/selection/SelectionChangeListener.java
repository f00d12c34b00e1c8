/*
 * Forwards selection changes in the office document to Eclipse selection listeners.
 * attachSelectionListener and detachSelectionListener schedule background Jobs that run the
 * synchronized attachIt and detachIt. These register this object with the current controller's
 * selection supplier and with the bar status manager under id 8, and listenerAdded keeps each
 * registration to one at a time. A status event from that manager calls statusChanged, which
 * schedules another attach. Office selection events are handed to the SWT display thread, which
 * calls every listener held by the SelectionProvider.
 */
package com.ibm.productivity.tools.selection;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.internal.core.util.StatusChangeListener;
import com.sun.star.frame.XController;
import com.sun.star.lang.EventObject;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.view.XSelectionChangeListener;
import com.sun.star.view.XSelectionSupplier;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.swt.widgets.Display;

public class SelectionChangeListener implements XSelectionChangeListener,StatusChangeListener{
	
	private SuperODCControl control;
	/**
	 * Supplier found by the last attachIt; disposing sets it back to null.
	 */
	private XSelectionSupplier curSupplier = null;
	/**
	 * True from a successful attachIt until the next detachIt or disposing; attach and detach both
	 * check it before acting.
	 */
	private boolean listenerAdded = false;
	private SelectionProvider provider;
	
	private static final Logger logger = Logger.getLogger(SelectionChangeListener.class.getPackage().getName());
	private static final String CLASS_NAME = SelectionChangeListener.class.getName();


	public SelectionChangeListener(SuperODCControl control,SelectionProvider provider)
	{
		this.control=control;
		this.provider = provider;
	}


	/**
	 * Returns at once, because the work runs later on an Eclipse Job, so the listener may not be
	 * attached yet when this returns; an exception is logged and ends the job with CANCEL_STATUS.
	 */
	public synchronized void attachSelectionListener()
	{
		logger.entering(CLASS_NAME, "attachSelectionListener");
		Job j = new Job("Selection Change Listener") {
			protected IStatus run(IProgressMonitor monitor) {
				try {
					attachIt();
				} catch (Exception e) {
					logger.logp(Level.SEVERE, this.getClass().getName(), "run", e.getMessage(), e);
					return Status.CANCEL_STATUS;
				}
				return Status.OK_STATUS;
			}
		};
		j.schedule();
		logger.exiting(CLASS_NAME, "attachSelectionListener");
	}
	
	/**
	 * Asynchronous like attachSelectionListener; removal happens when the Job runs, not before
	 * this returns.
	 */
	public synchronized void detachSelectionListener()
	{
		logger.entering(CLASS_NAME, "detachSelectionListener");
		Job j = new Job("Selection Change Listener - detachSelectionListener") {
			protected IStatus run(IProgressMonitor monitor) {
				try {
					detachIt();
				} catch (Exception e) {
					logger.logp(Level.SEVERE, this.getClass().getName(), "run", e.getMessage(), e);
					return Status.CANCEL_STATUS;
				}
				return Status.OK_STATUS;
			}
		};
		j.schedule();
		logger.exiting(CLASS_NAME, "detachSelectionListener");
	}


	private synchronized void attachIt() {
		logger.entering(CLASS_NAME, "attachIt");
		// Looked up again on every call, even when already attached, so curSupplier follows the
		// controller that is current at that moment.
		curSupplier = getSelectionSupplier();
		if (curSupplier!=null&&!listenerAdded)
		{
			logger.info("adding listener");
			curSupplier.addSelectionChangeListener(this);
			// Status events with id 8 reach statusChanged, which schedules another attach.
			control.getBarStatusManager().addStatusChangeListener(8, this);
			listenerAdded= true;
		}
		else
		{
			logger.info("No valid supplier or listener already added");
		}
		logger.exiting(CLASS_NAME, "attachIt");
	}


	private synchronized void detachIt() {
		logger.entering(CLASS_NAME, "detachIt");
		if (curSupplier!=null&&listenerAdded)
		{
			logger.info("removeing listener");
			curSupplier.removeSelectionChangeListener(this);
			control.getBarStatusManager().removeStatusChangeListener(8, this);
			listenerAdded = false;
		}
		else
		{
			logger.info("No valid supplier or no listener added");
		}
		logger.exiting(CLASS_NAME, "detachIt");
	}


	/**
	 * The office side calls this, so the work is queued with asyncExec so that the JFace listeners
	 * run on the SWT display thread.
	 */
	public void selectionChanged(EventObject arg0) {
		logger.entering(CLASS_NAME, "selectionChanged",arg0);
		Display.getDefault().asyncExec(new Runnable(){
			public void run() {
					logger.entering(getClass().getName(), "run");
					// toArray returns a copy, so listeners added or removed during the loop do not
					// change it.
					Object[] listeners =  provider.getListeners();
					// Each listener gets null in place of an event, and each entry must be an
					// ISelectionChangedListener or the cast throws.
					for (int i=0;i<listeners.length;i++)
					{
						((ISelectionChangedListener)listeners[i]).selectionChanged(null);
					}
			}});
		logger.exiting(CLASS_NAME, "selectionChanged");
	}


	/**
	 * Drops only the selection listener and leaves the status listener registered, so a later
	 * status event can attach again.
	 */
	public void disposing(EventObject arg0) {
		logger.entering(CLASS_NAME, "disposing",arg0);
		if (curSupplier!=null&&listenerAdded)
		{
			logger.info("!!disposing!!");
			curSupplier.removeSelectionChangeListener(this);
			curSupplier=null;
			listenerAdded=false;
		}
		logger.exiting(CLASS_NAME, "disposing");
	}
	
	/**
	 * Goes from frame to model to current controller and queries it for XSelectionSupplier;
	 * returns null when the controller lacks that interface or when any step throws.
	 */
	private XSelectionSupplier getSelectionSupplier() {
		logger.entering(CLASS_NAME, "getSelectionSupplier");
		try	{		
			com.sun.star.frame.XController controller = null;
			
			Object obj = control.getOfficeFrame().getXModel().getCurrentController();
			controller = (XController) UnoRuntime.queryInterface(XController.class, obj);
			XSelectionSupplier supplier =( XSelectionSupplier) UnoRuntime.queryInterface(XSelectionSupplier.class, controller);
			logger.exiting(CLASS_NAME, "disposing",curSupplier);
			return supplier;
			
		}
		catch (Exception e)	{	
			
			logger.log(Level.SEVERE, "Error occurs when getting supplier: "+e.getMessage(), e);

			return null;
		}

	}


	/**
	 * The event id and payload are ignored, so any status event leads to a new attach attempt.
	 */
	public void statusChanged(int EventId, Object object) {
		logger.entering(CLASS_NAME, "statusChanged");
		attachSelectionListener();
		logger.exiting(CLASS_NAME, "statusChanged");
	}
	
	/**
	 * Removes only the status listener; the selection listener is removed through
	 * detachSelectionListener or disposing.
	 */
	public void dispose(){
		control.getBarStatusManager().removeStatusChangeListener(
				8, this);
	}
}
