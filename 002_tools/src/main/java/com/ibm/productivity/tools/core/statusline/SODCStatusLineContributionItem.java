/*
 * Shows one office status value in a status line label and keeps it current. The full constructor
 * registers a listener for its feature id with the control's rich document. Status events are
 * handed to the SWT display thread, where the value is wrapped in prefix and appendix and written
 * to the label that fill created. The latest text stays in statusText for a label built later, and
 * dispose removes the listener from its dispatch.
 */
package com.ibm.productivity.tools.core.statusline;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.internal.core.OfficeCommand;
import com.ibm.productivity.tools.core.internal.core.RemoteOfficeFrame;
import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.sun.star.frame.FeatureStateEvent;
import com.sun.star.frame.XDispatch;
import com.sun.star.frame.XDispatchProvider;
import com.sun.star.frame.XStatusListener;
import com.sun.star.lang.EventObject;
import com.sun.star.util.URL;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class SODCStatusLineContributionItem extends ContributionItem {

	private static final ILogger logger = LoggerAdvisor
			.getLogger(SODCStatusLineContributionItem.class);

	/**
	 * Receives feature state events and remembers the dispatch it was registered on and the last
	 * feature URL, so dispose can unregister it.
	 */
	private final class PrivateStatusListener implements XStatusListener {
		private SODCStatusLineContributionItem item = null;
		public XDispatch xDispatch1 = null;
		private URL featureURL = null;

		private PrivateStatusListener(SODCStatusLineContributionItem item) {
			this.item = item;
		}

		public void statusChanged(final FeatureStateEvent state) {
			// Stored before the null checks, so dispose can remove the listener even when no
			// update is shown.
			featureURL = state.FeatureURL;

			if (statusLineManager == null || control == null) {
				return;
			}			
			try {
                
				// SWT widgets may only be touched on the display thread, so the label update is
				// queued there with asyncExec and runs later.
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						if (m_label != null && m_label.isDisposed()) {
							return;
						}
						String status = state.State.toString();
						// A void state carries no value, so the label is left as it is.
						if (status.compareTo("Any[Type[void], null]") == 0) {
							return;
						}
						// Only events for this item's id update it; with sid 10000 the path must
						// be "10000".
						if (state.FeatureURL.Path.equalsIgnoreCase(String.valueOf(sid))) {
							setLabelTextFromStatusValue(status);
						}
					}
				});
			}

			catch (Exception e) {
				if (logger.isTraceEventEnabled()) {
					logger.traceEvent(this, "SODCStatusLineContributionItem",
							"Exception", e);

				}
			}
		}

		public void disposing(EventObject eveObj) {
		}

	}

	private IStatusLineManager statusLineManager = null;
	private PrivateStatusListener statusListener = null;

	protected CLabel m_label = null;
	private String statusPrefix = null;
	private String statusAppendix = null;
	protected SuperODCControl control = null;

	protected String statusText = null;
	protected short sid = 0;
	protected short itemWidth = 20;

	/**
	 * 
	 * Creates a status line item with the given id and no status line manager.
	 */
	private SODCStatusLineContributionItem(String id) {
		this(id, null);
	}

	public SODCStatusLineContributionItem(String id,
			IStatusLineManager statusLineManager) {
		super(id);
		this.statusLineManager = statusLineManager;
	}

	/**
	 * Registers the status listener at once, so control and its rich document must be ready; the
	 * two-argument constructor registers none.
	 */
	public SODCStatusLineContributionItem(String id, short SODCSID,
			short itemWidth, String statusPrefix, String statusAppendix,
			SuperODCControl control, IStatusLineManager statusLineManager) {
		super(id);
		this.statusPrefix = statusPrefix;
		this.statusAppendix = statusAppendix;
		this.sid = SODCSID;
		this.itemWidth = itemWidth;
		this.statusLineManager = statusLineManager;
		this.control = control;
		addListener();
	}

	public void fill(Composite parent) {

		Composite c = new Composite(parent, SWT.NONE);
		CLabel label = new CLabel(c, SWT.LEFT | SWT.SHADOW_IN);
		label.setSize(itemWidth, 20);
		m_label = label;
		m_label.setText(statusText);
	}
	

	

	public IStatusLineManager getIStatusLineManager() {
		return statusLineManager;
	}

	public void dispose() {
		// featureURL is only set by the first status event, so before that no removal is
		// attempted.
		if (statusListener != null && statusListener.xDispatch1 != null
				&& statusListener.featureURL != null) {
			try {
				statusListener.xDispatch1.removeStatusListener(statusListener,
						statusListener.featureURL);
			} catch (Exception e) {
				if (logger.isTraceEventEnabled()) {
					logger.traceEvent(this, "SODCStatusLineContributionItem",
							"Exception", e);
				}
			}
		}
		statusListener = null;
		super.dispose();
	}

	/**
	 * Sets the given string as the label's text.
	 * 
	 * @param string -
	 *            The given string
	 */
	public void setLabelText(String string) {
		// fill must have run first, as m_label is created there; statusText keeps the text for the
		// next fill.
		m_label.setText(string);
		statusText = string;
	}

	/**
	 * Sets the given string with the prefix and appendix as the label's text
	 * 
	 * 
	 * @param string -
	 *            The given string
	 */
	public void setLabelTextFromStatusValue(String string) {
		// For the zoom item, status "100" becomes "    100%   ".
		String tempStr = this.statusPrefix + string + this.statusAppendix;
		setLabelText(tempStr);
	}

	public void addListener() {

		PrivateStatusListener sListener = new PrivateStatusListener(this);

		XDispatchProvider xDispProvider = ((RemoteOfficeFrame)control
				.getRichDocument()).getDispatchProvider();
		OfficeCommand cm = new OfficeCommand(sid);

		// The dispatch returned here is kept on the listener so dispose can remove the listener
		// from it.
		sListener.xDispatch1 = cm.addStatusListener(
				(RemoteOfficeFrame)control.getRichDocument(), sListener,
				xDispProvider);
		statusListener = sListener;
	}

}
