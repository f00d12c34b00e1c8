/*
 * Shows in a sunken status-line label whether the office reports hyperlink or selection mode for
 * command 21186, and executes that same command on a primary-button click. Status callbacks map
 * the reported state to resource strings and store them in the status and text fields. They then
 * copy those fields into the label on the SWT UI thread. createControl starts from the same
 * fields.
 */
package com.ibm.productivity.tools.ui.internal.statusline;

import com.ibm.productivity.tools.ui.internal.core.OfficeCommand;
import com.ibm.productivity.tools.ui.internal.core.RemoteOfficeFrame;
import com.ibm.productivity.tools.ui.internal.core.Util;
import com.ibm.productivity.tools.ui.viewer.RichDocumentViewer;
import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.sun.star.frame.FeatureStateEvent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class SODCStatusHyperlinkModeItem extends SODCAbstractControlContribution
{


	CLabel label = null;
	/**
	 * These initializers run after the base constructor has registered the listener, so a state
	 * stored by an early callback is kept.
	 */
	String status = this.status != null ? this.status : "     ";
	String text   = this.text != null ? this.text : "";


	public SODCStatusHyperlinkModeItem(String id,
			RichDocumentViewer viewer)
	{
		super(id, (short)21186
				,viewer);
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
				// Only button 1 triggers the command; presses of any other button do nothing.
				if(e.button==1)
				{
					Display.getDefault().syncExec( new Runnable() {
						public void run()
						{ 
							final RemoteOfficeFrame office = getRemoteOfficeFrame();

							Util.runBlockingMethodWithUIInteraction(SODCStatusHyperlinkModeItem.this.viewer.getRichDocumentControl(),
									new Runnable() {
										public void run() {
											// The command runs only while the office's current
											// frame equals its main frame; otherwise the click is
											// ignored.
											if (office.getMainFrame().equals(office.getCurrentFrame()))
											{
												new OfficeCommand(SODCStatusHyperlinkModeItem.this.sid).execute(office);
											}
										}
									}
							);
						}
					});
				}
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

				// For a void state the visible label is emptied, while the fields get the
				// five-space placeholder and an empty tip, so a control created later starts
				// blank-padded.
				if(status.compareTo("Any[Type[void], null]") == 0)
				{
					Display.getDefault().syncExec(
							new Runnable() {
								public void run() {
									if (label != null && !label.isDisposed())
									{
										label.setText("");
										label.setToolTipText("");
									}
								}
							}
						);
					status = "     ";
					text = "";
					return;
				}

				// A case-insensitive "true" picks the HYP strings. Any other value, including the
				// empty string from a null State, picks the SEL strings.
				if(status.equalsIgnoreCase("true"))
				{
					status = getResourceString("statusbar.writer.hyperlinkHYP");
					text   = getResourceString("statusbar.writer.hyperlinkTipHYP");
				}
				else //It's a selection
				{
					status = getResourceString("statusbar.writer.hyperlinkSEL");
					text   = getResourceString("statusbar.writer.hyperlinkTipSEL");
				}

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
