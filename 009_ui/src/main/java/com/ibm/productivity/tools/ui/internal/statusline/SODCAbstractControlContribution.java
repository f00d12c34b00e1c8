package com.ibm.productivity.tools.ui.internal.statusline;

import com.ibm.productivity.tools.ui.internal.core.OfficeCommand;
import com.ibm.productivity.tools.ui.internal.core.RemoteOfficeFrame;
import com.ibm.productivity.tools.ui.viewer.RichDocumentViewer;
import com.ibm.rcp.jface.action.SControlContribution;
import com.sun.star.frame.XDispatchProvider;
import com.sun.star.uno.UnoRuntime;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Base for status-bar items that show the status of one office command. The subclass supplies the
 * listener, which is registered during construction.
 */
public abstract class SODCAbstractControlContribution extends SControlContribution
{
	protected RichDocumentViewer viewer = null;
	protected short sid = 0;
	protected short itemWidth = 0;

	//Abstract StatusListener
	private AbstractStatusListener sListener = null;


	/**
	 * @param id the id of the contribution
	 * @param sid the office command id whose status is listened to
	 * @param viewer the current document viewer
	 */
	public SODCAbstractControlContribution(String id, short sid,
			RichDocumentViewer viewer)
	{
		super(id);
		this.sid = sid;
		this.viewer = viewer;

		// This runs before the subclass constructor body and field initializers, so
		// createStatusListener must not rely on subclass fields, and the initializers of fields the
		// listener writes must keep a state the office already reported. sid and viewer are
		// assigned first because addListener reads them.
		addListener();
	}

	/**
	 * @return the remote office frame associated to the viewer.
	 */
	RemoteOfficeFrame getRemoteOfficeFrame()
	{
		return RemoteOfficeFrame
				.getInstance(viewer.getRichDocumentControl());
	}

	/**
	 * Each subclass must create/return an instance of AbstractStatusListener 
	 * The concrete listener must manage the statusChanged() method.
	 * @return the Status Listener that will manage the corresponding feature
	 */
	public abstract AbstractStatusListener createStatusListener();


	public void addListener()
	{
		//Create Status Listener
		sListener= createStatusListener();
		XDispatchProvider xDispProvider = (XDispatchProvider) UnoRuntime.queryInterface(XDispatchProvider.class, RemoteOfficeFrame.getInstance(viewer.getRichDocumentControl()).getCurrentFrame());
		OfficeCommand cm = new OfficeCommand(sid);
		// Subscribes the listener to the status of command sid on the current frame and keeps the
		// returned dispatch in the listener.
		sListener.xDispatch1=cm.addStatusListener(RemoteOfficeFrame.getInstance(viewer.getRichDocumentControl()), sListener,xDispProvider);
	}


	
	private static ResourceBundle resourceBundle = null;

	/**
	 * @param key the resource to lookup 
	 * @return the resource corresponding value
	 */
	public static String getResourceString(String key)
	{
		// The bundle is loaded on first use. While it is missing, each call retries and returns
		// the key itself, as happens for an unknown key.
		ResourceBundle _resourceBundle = resourceBundle;
		if (_resourceBundle == null)
		{
			try
			{
				resourceBundle = ResourceBundle
						.getBundle("com.ibm.productivity.tools.ui.internal.statusline.statusline"); //$NON-NLS-1$ 
			}
			catch (MissingResourceException e)
			{
				resourceBundle = null;
			}
			if (resourceBundle == null)
			{
				return key;
			}
			_resourceBundle = resourceBundle;
		}
		try
		{
			return _resourceBundle.getString(key);
		}
		catch (MissingResourceException e)
		{
			return key;
		}
	}


}
