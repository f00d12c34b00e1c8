/*
 * Tells the user a restart is needed and offers "restart now" or "restart later" radios with a
 * single OK button. The restart flag follows the radio selection through listeners. Pressing OK
 * asks the workbench to restart only when "now" is chosen. Closing the window any other way skips
 * okPressed, so no restart happens.
 */
package com.ibm.productivity.tools.mailmerge.ui;

import com.ibm.productivity.tools.mailmerge.Messages;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class RestartSymphonyDialog extends TrayDialog 
{
	private Composite topControl = null;
	
	/**
	 * Starts true to match restartBtn, which is selected by default below.
	 */
	private boolean restart = true;
	
	private static int DEFAULT_WIDTH = (int)(52*10f);
	
	public RestartSymphonyDialog(Shell shell)
	{
		super(shell);
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}
	
	@Override
	protected Control createDialogArea(Composite parent)
	{
		topControl = new Composite(parent, SWT.NONE);

		GridData data =new GridData(GridData.FILL_VERTICAL);
		data.widthHint = DEFAULT_WIDTH;
		topControl.setLayoutData(data);

		GridLayout gridLayout = new GridLayout(1, true);
		gridLayout.marginTop = 6;
		topControl.setLayout(gridLayout);

		Label restartDesc1 = new Label(topControl, 64);
		restartDesc1.setText(Messages.getString("str.mailmerge.notesinteg.restart.desc1"));
		GridData gridData1 = new GridData(GridData.FILL_HORIZONTAL);
		restartDesc1.setLayoutData(gridData1);
		
		// spacer
		new Label(topControl, 0);
		
		Label restartDesc2 = new Label(topControl, 64);
		restartDesc2.setText(Messages.getString("str.mailmerge.notesinteg.restart.desc2"));
		GridData gridData2 = new GridData(GridData.FILL_HORIZONTAL);
		restartDesc2.setLayoutData(gridData2);

		Button restartBtn = new Button(topControl, SWT.RADIO);
		restartBtn.setText(Messages.getString("str.mailmerge.notesinteg.restart.btn.restartnow"));
		// Both callbacks set the flag, so it tracks the radio whether the choice comes from a
		// click or a default-selection event.
		restartBtn.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent e) 
			{
				restart = true;
			}

			public void widgetSelected(SelectionEvent e) 
			{
				restart = true;
			}			
		});
		restartBtn.setSelection(true);
		
		
		Button nonRestartBtn = new Button(topControl, SWT.RADIO);
		nonRestartBtn.setText(Messages.getString("str.mailmerge.notesinteg.restart.btn.restartlater"));
		nonRestartBtn.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent e) 
			{
				restart = false;
			}

			public void widgetSelected(SelectionEvent e) 
			{
				restart = false;
			}			
		});
		
		return topControl;
	}
	
	protected void createButtonsForButtonBar(Composite parent)
	{
		// Only an OK button is created, with no Cancel, so the only choice is made through the
		// radios.
		String okButtonLabel = IDialogConstants.OK_LABEL;
		
		createButton(parent, IDialogConstants.OK_ID, okButtonLabel, true);
	}
	
	@Override
	protected void okPressed()
	{
		if(this.restart)
		{
			// The restart is requested before super.okPressed closes the dialog.
			PlatformUI.getWorkbench().restart();
		}
		
		super.okPressed();
	}
	
	@Override
	protected void configureShell(Shell shell) 
	{
		super.configureShell(shell);
		shell.setText(Messages.getString("str.mailmerge.msgbox.title")); //$NON-NLS-1$
	}
	
	/**
	 * Opens the dialog on a new Display and Shell, outside a running workbench.
	 */
	public static void main(String[] arg)
	{
		Display display = new Display();
		Shell shell = new Shell(display);
		RestartSymphonyDialog dialog = new RestartSymphonyDialog(shell);
		dialog.open();
	}
}
