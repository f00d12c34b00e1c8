/*
 * Shows one office state value, picked by a slot id, as a centered sunken label on a status line,
 * and runs that slot's command when the label is clicked. The full constructor stores the slot,
 * width, prefix, appendix and viewer, then registers a PrivateStatusListener for the slot on the
 * current office frame. Each state event whose path matches the slot is mapped to short text,
 * wrapped in the prefix and appendix, and passed to setLabelText. setLabelText keeps the text in
 * statusText, so fill can show it if the label is built later. Four toggle slots run on the first
 * press; all other slots run on double-click.
 */
package com.ibm.productivity.tools.ui.internal.statusline;

import com.ibm.productivity.tools.ui.internal.core.InternalConstants;
import com.ibm.productivity.tools.ui.internal.core.OfficeCommand;
import com.ibm.productivity.tools.ui.internal.core.RemoteOfficeFrame;
import com.ibm.productivity.tools.ui.internal.core.Util;
import com.ibm.productivity.tools.ui.viewer.RichDocumentViewer;
import com.sun.star.awt.Point;
import com.sun.star.awt.Size;
import com.sun.star.frame.FeatureStateEvent;
import com.sun.star.frame.XDispatch;
import com.sun.star.frame.XDispatchProvider;
import com.sun.star.frame.XStatusListener;
import com.sun.star.lang.EventObject;
import com.sun.star.uno.UnoRuntime;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class SODCStatusLineContributionItem extends ContributionItem {

	private static Logger logger = Logger
			.getLogger(SODCStatusLineContributionItem.class.getPackage().getName());

	private IStatusLineManager statusLineManager = null;
	protected CLabel m_label = null;

	private String statusPrefix = null;
	private String statusAppendix = null;
	protected RichDocumentViewer viewer = null;
	protected String statusText = null;
	/**
	 * The office slot id this item shows and runs. It stays 0 when built by the two-argument
	 * constructor, which also registers no listener.
	 */
	protected short sid = 0;
	protected short itemWidth = 0;

	public SODCStatusLineContributionItem(final String id,
			final IStatusLineManager statusLineManager) {
		super(id);
		this.statusLineManager = statusLineManager;
	}

	public SODCStatusLineContributionItem(final String id, final short SODCSID,
			final short itemWidth, final String statusPrefix,
			final String statusAppendix, final RichDocumentViewer viewer) {
		this(id, SODCSID, itemWidth, statusPrefix, statusAppendix, viewer, null);
	}

	/**
	 * The fields are set before addListener because it reads viewer and sid, so viewer must not be
	 * null here.
	 */
	public SODCStatusLineContributionItem(final String id, final short SODCSID,
			final short itemWidth, final String statusPrefix,
			final String statusAppendix, final RichDocumentViewer viewer,
			final IStatusLineManager statusLineManager) {
		super(id);
		this.statusPrefix = statusPrefix;
		this.statusAppendix = statusAppendix;
		sid = SODCSID;
		this.itemWidth = itemWidth;
		this.statusLineManager = statusLineManager;
		this.viewer = viewer;
		addListener();
	}

	public void fill(final Composite parent) {
		Composite c = new Composite(parent, 0);
		CLabel label = new CLabel(c, SWT.CENTER | SWT.SHADOW_IN);
		label.setSize(itemWidth, 20);
		m_label = label;

		if (statusText == null) {
			// With no text yet, the label is filled from an itemWidth-long zero byte array rather
			// than left empty.
			m_label.setText(new String(new byte[itemWidth]));
		} else {
			m_label.setText(statusText);
		}

		m_label.addMouseListener(new MouseListener() {

			@Override
			public void mouseDoubleClick(final MouseEvent e) {
				// These ids already ran on the first press of the click.
				if (sid == InternalConstants.SID_INSERT || sid == InternalConstants.SID_SCSELMODE || sid == InternalConstants.SID_SWSELMODE || sid == InternalConstants.SID_HYPERLINKS) {
					return;
				}
				// The catch covers only the queueing of the runnable. asyncExec returns at once
				// and the runnable runs later on the UI thread, so failures inside it are not
				// caught here.
				try {
					Display.getDefault().asyncExec(new Runnable() {

						@Override
						public void run() {
							final RemoteOfficeFrame office = RemoteOfficeFrame.getInstance(viewer
									.getRichDocumentControl());
							System.out.println("execute sid:" + sid);
							if (office.getMainFrame().equals(office.getCurrentFrame())) {
								// A one-element array lets the inner runnable store the command's
								// result, since it can capture only final locals.
								final boolean[] result = new boolean[1];
								Util.runBlockingMethodWithUIInteraction(viewer.getRichDocumentControl(),
										new Runnable() {
											@Override
											public void run() {
												result[0] = new OfficeCommand(sid).execute(office);
											}
										});
							}
						}
					});
				} catch (Exception ex) {
					logger.log(Level.WARNING, ex.getMessage());

				}

			}

			@Override
			public void mouseDown(final MouseEvent e) {
				final RemoteOfficeFrame office = RemoteOfficeFrame.getInstance(viewer
						.getRichDocumentControl());

				// Only the first press of a click runs these four slots, so a double-click sends
				// one command; mouseDoubleClick returns early for them.
				if (e.count == 1 && (sid == InternalConstants.SID_INSERT || sid == InternalConstants.SID_SCSELMODE
						|| sid == InternalConstants.SID_SWSELMODE || sid == InternalConstants.SID_HYPERLINKS)) {
					System.out.println("mouse down");
					if (office.getMainFrame().equals(office.getCurrentFrame())) {
						new OfficeCommand(sid).execute(office);
					}
				}
			}

			@Override
			public void mouseUp(final MouseEvent e) {
				System.out.println("mouse up");
			}

		});

	}

	public void setLabelText(final String string) {
		System.out.println("setLabelText:" + string);
		// the label exists only after fill(); the text is kept for it until then
		if (m_label != null) {
			m_label.setText(string);
		}
		statusText = string;
	}

	public void setLabelTextFromStatusValue(final String string) {
		// A null prefix or appendix shows as the text null. For example, prefix "Sel: ", value
		// "EXT" and appendix "" give "Sel: EXT".
		String tempStr = statusPrefix + string + statusAppendix;
		setLabelText(tempStr);
	}

	/**
	 * Receives state events for the slot; addListener passes the enclosing item as item, and that
	 * item's viewer gates all handling.
	 */
	private final class PrivateStatusListener implements XStatusListener {

		private SODCStatusLineContributionItem item = null;
		/**
		 * Holds the dispatch returned when addListener registers this listener.
		 */
		public XDispatch xDispatch1 = null;

		private PrivateStatusListener(final SODCStatusLineContributionItem item) {
			this.item = item;
		}

		@Override
		public void disposing(final EventObject eventObject) {

		}

		@Override
		public void statusChanged(final FeatureStateEvent state) {

			if (item.viewer != null) {
				try {
					// Runs on the UI thread and blocks the caller until the label is updated;
					// failures are logged at WARNING and the event is dropped.
					Display.getDefault().syncExec(new Runnable() {

						@Override
						public void run() {
							String status = state.State.toString();
							if (status.compareTo("Any[Type[void], null]") == 0) {
								return;
							}
							// Only events whose feature path is the decimal text of sid are shown;
							// the blank marker was already skipped just above.
							if (state.FeatureURL.Path.equalsIgnoreCase(String.valueOf(sid))) {
								if (sid == InternalConstants.SID_INSERT) { // insert mode policy
									if (state.State.toString().equalsIgnoreCase("true")) {
										status = "INSRT";
									} else {
										status = "OVER";
									}
								}
								if (sid == InternalConstants.SID_HYPERLINKS) {
									if (state.State.toString().equalsIgnoreCase("true")) {
										status = "HYP";
									} else {
										status = "SEL";
									}
								}

								// Selection mode maps "0" to STD, "1" to EXT, and any other value,
								// such as "2", to ADD; slots with no mapping show the raw state
								// text.
								if (sid == InternalConstants.SID_SWSELMODE
										|| sid == InternalConstants.SID_SCSELMODE) { // selection mode policy
									if (state.State.toString().equalsIgnoreCase("0")) {
										status = "STD";
									} else if (state.State.toString().equalsIgnoreCase("1")) {
										status = "EXT";
									} else {
										status = "ADD";
									}
								}
								setLabelTextFromStatusValue(status);
							}
						}
					});
				} catch (Exception e) {
					logger.log(Level.WARNING, e.getMessage());
					System.out.println("status change error");
				}
			}

		}

		/**
		 * Prints the event's URL, enabled flag, descriptor and state to standard output, adding
		 * height and width for a Size state or x and y for a Point state.
		 */
		protected void printFeatureStateEvent(final FeatureStateEvent state) {
			System.out.println("FeatureURL:" + state.FeatureURL.Complete);
			if (state.FeatureURL.Complete.equalsIgnoreCase("slot:10224")) {
				System.out.println("");
			}
			System.out.println("IsEnabled:" + state.IsEnabled);
			System.out.println("FeatureDescriptor:" + state.FeatureDescriptor);
			System.out.println("state.State.getClass():" + state.State.getClass());
			System.out.println("state.State.toString:" + state.State.toString());
			if (state.State instanceof Size) {
				Size size = (Size) state.State;
				System.out.println("Size:" + size.Height + ":" + size.Width);
			}
			if (state.State instanceof Point) {
				Point p = (Point) state.State;
				System.out.println("Point:" + p.X + ":" + p.Y);
			}
		}

	}

	/**
	 * Looks up the dispatch provider of the viewer's current frame and registers a new
	 * PrivateStatusListener for sid through OfficeCommand, so each call adds another listener.
	 */
	public void addListener() {
		PrivateStatusListener sListener = new PrivateStatusListener(this);
		XDispatchProvider xDispProvider = (XDispatchProvider) UnoRuntime.queryInterface(
				XDispatchProvider.class,
				RemoteOfficeFrame.getInstance(viewer.getRichDocumentControl()).getCurrentFrame());
		OfficeCommand cm = new OfficeCommand(sid);
		sListener.xDispatch1 = cm.addStatusListener(
				RemoteOfficeFrame.getInstance(viewer.getRichDocumentControl()), sListener,
				xDispProvider);

	}

}
