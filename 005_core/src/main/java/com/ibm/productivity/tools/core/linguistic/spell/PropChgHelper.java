/*
 * A base for linguistic components that react when chosen properties of a property set change.
 * AddAsListenerTo registers this object for each named property, and a subclass's property change
 * handling turns changes into LinguServiceEvents and calls LaunchEvent, which forwards them to the
 * registered listeners. disposing unregisters and drops the property set, after which
 * AddAsListenerTo and RemoveAsListenerFrom do nothing. The listener list is guarded by its own
 * monitor, while the property set field is not synchronized.
 */
package com.ibm.productivity.tools.core.linguistic.spell;

import com.sun.star.beans.XPropertyChangeListener;
import com.sun.star.beans.XPropertySet;
import com.sun.star.lang.EventObject;
import com.sun.star.linguistic2.LinguServiceEvent;
import com.sun.star.linguistic2.XLinguServiceEventBroadcaster;
import com.sun.star.linguistic2.XLinguServiceEventListener;
import com.sun.star.uno.XInterface;

import java.util.ArrayList;

/**
 * Listens to the named properties of a linguistic property set, and passes the events that a
 * subclass makes of their changes on to its linguistic service listeners.
 */
public abstract class PropChgHelper implements XPropertyChangeListener, XLinguServiceEventBroadcaster {

	private final XInterface xEvtSource;
	private XPropertySet xPropSet;
	private final String[] aPropNames;
	/**
	 * Holds XLinguServiceEventListener objects, and every access holds this list's monitor.
	 */
	private final ArrayList aLngSvcEvtListeners = new ArrayList();

	public PropChgHelper(XInterface xEvtSource, XPropertySet xPropSet, String[] aPropNames) {
		this.xEvtSource = xEvtSource;
		this.xPropSet = xPropSet;
		// A null name array becomes an empty one, so the loops below need no null check.
		this.aPropNames = aPropNames == null ? new String[0] : aPropNames;
	}

	public XInterface GetEvtSource() {
		return xEvtSource;
	}

	public XPropertySet GetPropSet() {
		return xPropSet;
	}

	public String[] GetPropNames() {
		return aPropNames;
	}

	/** Tells every linguistic service listener of the event. */
	public void LaunchEvent(LinguServiceEvent aEvt) {
		Object[] aListeners;
		synchronized (aLngSvcEvtListeners) {
			// Listeners are copied under the lock and called outside it, so a listener may add or
			// remove listeners during the call without a ConcurrentModificationException and
			// without blocking others.
			aListeners = aLngSvcEvtListeners.toArray();
		}
		for (int i = 0; i < aListeners.length; i++)
			((XLinguServiceEventListener) aListeners[i]).processLinguServiceEvent(aEvt);
	}

	public void AddAsListenerTo() {
		// The loop condition ends the loop at once when there is no property set, such as after
		// disposing.
		for (int i = 0; xPropSet != null && i < aPropNames.length; i++) {
			try {
				// An exception for one property is swallowed and the loop goes on with the next
				// name.
				xPropSet.addPropertyChangeListener(aPropNames[i], this);
			} catch (Exception e) {
				// a property the set doesn't have is not listened to
			}
		}
	}

	public void RemoveAsListenerFrom() {
		for (int i = 0; xPropSet != null && i < aPropNames.length; i++) {
			try {
				xPropSet.removePropertyChangeListener(aPropNames[i], this);
			} catch (Exception e) {
				// a property the set doesn't have is not listened to
			}
		}
	}

	public boolean addLinguServiceEventListener(XLinguServiceEventListener xListener) {
		synchronized (aLngSvcEvtListeners) {
			// Null and duplicate listeners are refused with false, so each listener gets every
			// event only once.
			if (xListener == null || aLngSvcEvtListeners.contains(xListener))
				return false;
			return aLngSvcEvtListeners.add(xListener);
		}
	}

	public boolean removeLinguServiceEventListener(XLinguServiceEventListener xListener) {
		synchronized (aLngSvcEvtListeners) {
			// Returns false when the listener was not registered.
			return aLngSvcEvtListeners.remove(xListener);
		}
	}

	/** The property set or the event source goes away: stop listening to it. */
	public void disposing(EventObject aSource) {
		// Only the first disposing call unregisters, and later calls find the set null. The field
		// is cleared only after unregistering, because RemoveAsListenerFrom still needs it.
		if (xPropSet != null) {
			RemoveAsListenerFrom();
			xPropSet = null;
		}
	}
}
