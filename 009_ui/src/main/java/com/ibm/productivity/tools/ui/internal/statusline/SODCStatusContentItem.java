/*
 * Shows the context state that the office reports for command SID_CONTEXT in a sunken status-line
 * label, with a tooltip built from a resource string. The base constructor registers the listener.
 * Each statusChanged callback rewrites the shared status and text fields, then copies them into
 * the label on the SWT UI thread. createControl reads the same fields, so a label built later
 * starts from the last reported state.
 */
package com.ibm.productivity.tools.ui.internal.statusline;

import com.ibm.productivity.tools.ui.internal.core.InternalConstants;
import com.ibm.productivity.tools.ui.viewer.RichDocumentViewer;
import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.sun.star.frame.FeatureStateEvent;

import java.util.regex.Matcher;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * The SODCStatusContentItem class displays the content status reported for the current document
 */
public class SODCStatusContentItem extends SODCAbstractControlContribution
{
	CLabel label = null;
	/**
	 * The base constructor registers the listener before these initializers run, so a value stored
	 * by an early callback is kept rather than replaced by the default.
	 */
	String status = this.status != null ? this.status : "                     ";
	String text   = this.text != null ? this.text : "";

	/**
	 * Class constructor.
	 * @param id the id of the control
	 * @param viewer the current document viewer
	 */
	public SODCStatusContentItem(String id, RichDocumentViewer viewer)
	{
		super(id, InternalConstants.SID_CONTEXT, viewer);
	}

	@Override
	protected Control createControl(Composite parent)
	{
		label = new CLabel(parent, SWT.SHADOW_IN | SWT.LEFT);
		label.setSize(300, 20);
		label.setText(status);

		label.setToolTipText(text);

		label.addMouseListener(new MouseListener(){

			public void mouseDoubleClick(MouseEvent e)
			{
			}
			public void mouseDown(MouseEvent e)
			{
			}
			public void mouseUp(MouseEvent e)
			{
			}

		});

		return label;
	}


	public void fill(SCoolBar parent, int index)
	{
	}

	@Override
	public AbstractStatusListener createStatusListener()
	{
		AbstractStatusListener listener = new AbstractStatusListener(this)
		{
			@Override
			public void statusChanged(FeatureStateEvent event)
			{
				status = "";
				if(event.State != null)
					status = event.State.toString();

				// A void state falls back to the blank placeholder with an empty tooltip.
				if(status.compareTo("Any[Type[void], null]") == 0)
				{
					status = "                     ";
					text = "";
					
					// syncExec blocks the callback until the UI thread has applied the fields. The
					// label may not exist yet or may already be disposed.
					Display.getDefault().syncExec(
							new Runnable() {
								public void run() {
									if (label == null || label.isDisposed()) {
										return;
									}
									label.setText(status);
									label.setToolTipText(text);
								}
							}
						);
					
					return;
				}

				text = getResourceString("statusbar.presentation.contentTip");
				// quoteReplacement keeps any $ or \ in the status literal. For example, a tip
				// "Context: $(ARG1)" with status "Table" yields "Context: Table". A missing key
				// leaves the key itself as the tip.
				text = text.replaceAll("\\$\\(ARG1\\)", Matcher.quoteReplacement(status));
				
				Display.getDefault().syncExec(
						new Runnable() {
							public void run() {
								if (label == null || label.isDisposed()) {
									return;
								}
								label.setText(status);
								label.setToolTipText(text);
							}
						}
					);
			}
		};
		
		return listener;
	}

}
