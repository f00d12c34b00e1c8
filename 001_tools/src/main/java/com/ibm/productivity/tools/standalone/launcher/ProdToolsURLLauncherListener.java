package com.ibm.productivity.tools.standalone.launcher;

import com.ibm.productivity.tools.standalone.actions.CommonAction;
import com.ibm.productivity.tools.standalone.common.FileTypeManager;
import com.ibm.rcp.ui.launcher.ILauncherListener;
import com.ibm.rcp.ui.launcher.LauncherContributionItem;
import com.ibm.rcp.ui.launcher.LauncherEvent;
import com.ibm.rcp.ui.launcher.UrlLauncherContributionItem;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Listens to URL item to see whether it's a symphony supported file. If it is, launch it with
 * symphony.
 */
public class ProdToolsURLLauncherListener implements ILauncherListener
{

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.ui.launcher.ILauncherListener#postLaunchItem(com.ibm.rcp.ui.launcher.LauncherEvent)
	 */
	public void postLaunchItem(LauncherEvent launcherEvent)
	{
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.ui.launcher.ILauncherListener#postLaunchItemInNewWindow(com.ibm.rcp.ui.launcher.LauncherEvent)
	 */
	public void postLaunchItemInNewWindow(LauncherEvent launcherEvent)
	{
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.ui.launcher.ILauncherListener#preLaunchItem(com.ibm.rcp.ui.launcher.LauncherEvent)
	 */
	public void preLaunchItem(LauncherEvent launcherEvent)
	{
		// Only URL items whose text after the last '.' is a supported extension are taken over.
		// All others launch normally.
		LauncherContributionItem contributionItem = launcherEvent.getLauncherContributionItem();

		if ((Object) contributionItem instanceof UrlLauncherContributionItem)
		{
			UrlLauncherContributionItem urlItem = (UrlLauncherContributionItem) (Object) contributionItem;
			String url = urlItem.getUrl();
			if (null == url)
				return;

			// For example, "report.odt" gives "odt". A trailing dot passes an empty extension to
			// the check.
			int offset = url.lastIndexOf('.');
			if (-1 != offset)
			{
				if (offset < url.length() && FileTypeManager.isSupportedFileExtension(url.substring(offset + 1)))
				{
					launcherEvent.doIt = false;
					// Opens in the active window, not a new one.
					openSodcDoc(url, false, PlatformUI.getWorkbench().getActiveWorkbenchWindow());
				}
			}
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.ui.launcher.ILauncherListener#preLaunchItemInNewWindow(com.ibm.rcp.ui.launcher.LauncherEvent)
	 */
	public void preLaunchItemInNewWindow(LauncherEvent launcherEvent)
	{
		// Taken over only for supported extensions, and only when the string is a file URL or not
		// a parseable URL at all. Other protocols launch normally.
		if ((Object) launcherEvent.getLauncherContributionItem() instanceof UrlLauncherContributionItem)
		{
			UrlLauncherContributionItem contribItem = (UrlLauncherContributionItem) (Object) launcherEvent.getLauncherContributionItem();
			String urlStr = contribItem.getUrl();
			String protocol = ""; //$NON-NLS-1$

			if (null == urlStr || null == launcherEvent)
			{
				return;
			}

			URL url = null;
			boolean isUrlStr = true;
			boolean isOpenBySodc = false;
			try
			{
				// if not a supported file, leave launcherEvent.doIt as true
				int lastIdx = urlStr.lastIndexOf("."); //$NON-NLS-1$
				if (-1 != lastIdx)
				{
					isOpenBySodc = lastIdx < urlStr.length() && FileTypeManager.isSupportedFileExtension(urlStr.substring(lastIdx + 1));
				}
				// The extension is worked out before parsing, so it is known even when parsing
				// fails.
				url = new URL(urlStr);
			}
			catch (MalformedURLException me)
			{
				// A string that is not a URL, such as a plain path, leaves protocol empty, which
				// is treated the same as "file".
				isUrlStr = false;
				me.printStackTrace();
			}

			if (isUrlStr)
			{
				protocol = url.getProtocol();
			}

			if (protocol.equalsIgnoreCase("file") || protocol.equals("")) //$NON-NLS-1$ //$NON-NLS-2$
			{
				if (isOpenBySodc)
				{
					try
					{
						// doIt is cleared before opening. If opening throws, the error is
						// swallowed and the launcher does not launch the item either.
						launcherEvent.doIt = false;
						openSodcDoc(urlStr, true, null);
					}
					catch (Exception e)
					{
						// errors while opening are ignored
					}
				}
			}
		}
	}

	/**
	 * Tries the string as a URI first. If its syntax is rejected, it falls back to the file part
	 * of the string parsed as a URL. If both fail, the string is taken as a plain file path.
	 */
	private void openSodcDoc(String urlStr, boolean bNewWin, IWorkbenchWindow win)
	{
		URI uri = null;
		try
		{
			uri = URI.create(urlStr);
		}
		catch (IllegalArgumentException ie)
		{
			try
			{
				uri = new File((new URL(urlStr)).getFile()).toURI();
			}
			catch (MalformedURLException e)
			{
				e.printStackTrace();
				uri = new File(urlStr).toURI();
			}
		}
		if (null == uri)
		{
			return;
		}

		CommonAction.OpenAction action = new CommonAction.OpenAction();
		// The new-window path passes null, so init is skipped there.
		if (null != win)
			action.init(win);
		action.setURI(uri);
		if (bNewWin)
			action.setProperty("windowmode", String.valueOf(3)); //$NON-NLS-1$
		action.run(null);
	}
}
