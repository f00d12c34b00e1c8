/*
 * Pairs a UNO command URL with the XDispatch that handles it, so callers can run the command and
 * attach status listeners without passing the URL each time.
 */
package com.ibm.productivity.tools.ui.internal.core;

import com.sun.star.beans.PropertyValue;
import com.sun.star.frame.XDispatch;
import com.sun.star.frame.XDispatchResultListener;
import com.sun.star.frame.XNotifyingDispatch;
import com.sun.star.frame.XStatusListener;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.util.URL;

public class Dispatcher
{
	private XDispatch xDispatch = null;
	private URL url;

	public Dispatcher(URL url, XDispatch xDispatch)
	{
		this.url = url;
		this.xDispatch = xDispatch;
	}
	
	public void dispatch()
	{
		xDispatch.dispatch( url, new PropertyValue[0]);
	}
	
	public void dispatch(PropertyValue[] propertyValues)
	{
		// A null argument list is sent as an empty array instead.
		if (propertyValues == null)
		{
			dispatch();
		}
		else
		{
			xDispatch.dispatch( url, propertyValues);
		}
	}
	
	public void dispatchWithNotification(PropertyValue[] propertyValues, XDispatchResultListener dispatchResultListener)
	{
		XNotifyingDispatch xNotifyingDispatch = (XNotifyingDispatch)UnoRuntime.queryInterface( XNotifyingDispatch.class, xDispatch );
		// When the dispatch does not support notification, the command is not run. If a listener
		// was given, it is told the dispatch finished, with a null event.
		if ( xNotifyingDispatch == null )
		{
			if ( dispatchResultListener != null )
				dispatchResultListener.dispatchFinished( null );
		}
		else
		{
			xNotifyingDispatch.dispatchWithNotification( url, propertyValues, dispatchResultListener );
		}
	}

	public XDispatch getXDispatch()
	{
		return xDispatch;
	}
	
	/**
	 * Listeners register for this dispatcher's URL only.
	 */
	public void addListener(XStatusListener statusListener)
	{
		xDispatch.addStatusListener(statusListener, url);
	}
	
	public void removeListener(XStatusListener statusListener)
	{
		xDispatch.removeStatusListener(statusListener, url);
	}
}
