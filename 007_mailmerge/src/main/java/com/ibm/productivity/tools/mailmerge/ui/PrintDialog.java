/*
 * Collects the print options for a merge: print every record or only a from/to range, and print as
 * one file or as separate files. createDialogArea builds the widgets through createControl, which
 * ends by calling initializeControl to fill them from the controller's saved options and counts.
 * addControlListeners then ties the range radio to the two text fields. The text fields accept
 * only typed digits, and when they lose focus they clamp their value into 1..count, where count is
 * the selection length or else the total count. okPressed copies the widget states into plain
 * fields so the getters still work after the dialog's widgets are disposed.
 */
package com.ibm.productivity.tools.mailmerge.ui;

import com.ibm.productivity.tools.mailmerge.Messages;
import com.ibm.productivity.tools.mailmerge.providers.MailMergeController;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class PrintDialog extends TrayDialog 
{
	private Composite topControl = null;

	//layout params
	private int spacing = 10;

	/**
	 * The first two radios share one group composite and the last two share another, so SWT keeps
	 * each pair mutually exclusive.
	 */
	private Button printAllBtn = null;
	private Button printFromBtn = null;
	private Button printAsSingleBtn = null;
	private Button printAsSeparateBtn = null;

	private Text fromText = null;
	private Text toText = null;
	/**
	 * The only characters the verify listeners on fromText and toText let through.
	 */
	private String numbers = "0123456789";	

	/**
	 * Supplies the record counts and the previously saved print options; it is read here and never
	 * written.
	 */
	private MailMergeController controller = null;

	/**
	 * Results captured by okPressed; if the dialog is cancelled they keep these defaults: print
	 * all, no range, separate files.
	 */
	private boolean isPrintAll = true;
	private Integer from = null;
	private Integer to = null;
	private boolean isPrintAsSingle = false;

	/**
	 * 38 * 13.7 = 520.6, truncated to a 520-pixel width hint for the dialog area.
	 */
	private static int DEFAULT_WIDTH = (int)(38*13.7);
	//dialog ui definition
	public PrintDialog(Shell shell, MailMergeController controller) 
	{
		super(shell);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		this.controller = controller;
	}

	//set title
	@Override
	protected void configureShell(Shell shell) 
	{
		super.configureShell(shell);
		shell.setText(Messages.getString("str.mailmerge.printdialog.title")); //$NON-NLS-1$
	}

	@Override
	protected Control createDialogArea(Composite parent)
	{
		topControl = new Composite(parent, SWT.NONE);

		GridData data =new GridData(GridData.FILL_BOTH);
		data.widthHint = DEFAULT_WIDTH;
		topControl.setLayoutData(data);

		// Must run before addControlListeners, which dereferences printFromBtn, and this call is
		// what creates that button.
		createControl(topControl);

		addControlListeners();

		return topControl;
	}

	private void addControlListeners()
	{
		printFromBtn.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e) 
			{
				// Selection events reach both radios when the choice changes, so reading
				// getSelection makes the fields enabled only while the range option is chosen.
				if(printFromBtn != null && !printFromBtn.isDisposed())
				{
					enableText(printFromBtn.getSelection());
				}
			}
		});
	}

	private void enableText(boolean isEnabled)
	{
		fromText.setEnabled(isEnabled);
		toText.setEnabled(isEnabled);
	}

	/**
	 * Either shows the full range for a merge of all documents, or restores the saved from/to,
	 * clamped into 0..count, and selects the range radio.
	 */
	private void initializeControl()
	{
		if(controller.getIsMergeAllDocument())
		{
			if(controller.getSelections() != null)
			{
				// With an empty selection, 0 to 0 is shown; otherwise the range is 1 to the
				// selection length, e.g. 1 to 8 for eight selections.
				if(controller.getSelections().length == 0)
				{
					this.fromText.setText("0");
					this.toText.setText("0");
				}
				else if(controller.getSelections().length > 0)
				{
					this.fromText.setText("1");
					this.toText.setText(String.valueOf(controller.getSelections().length));
				}
			}
			else
			{				
				// When there is no selection array, the total record count bounds the range, and
				// "from" drops to 0 when there are no records.
				if(controller.getTotalCount() <= 0)
				{
					this.fromText.setText("0");
				}
				else
				{
					this.fromText.setText("1");
				}

				this.toText.setText(String.valueOf(controller.getTotalCount()));
			}
		}
		else
		{
			// Setting a radio programmatically does not clear its sibling in SWT, so printAllBtn
			// is cleared explicitly.
			printAllBtn.setSelection(false);
			printFromBtn.setSelection(true);

			this.fromText.setEnabled(true);
			this.toText.setEnabled(true);

			this.fromText.setText("0");
			this.toText.setText("0");

			// Same count rule as the focus listeners: the selection length when a selection array
			// exists, otherwise the total count.
			int count = (controller.getSelections() == null ? controller.getTotalCount() : controller.getSelections().length);

			if(controller.getOutputFrom() != null)
			{
				// Clamps the saved value into 0..count: with count 5, a saved 7 shows 5 and a
				// saved -2 shows 0.
				int from = (controller.getOutputFrom().intValue() >= count ? count : controller.getOutputFrom().intValue());
				from = (from <= 0 ? 0 : from);
				this.fromText.setText(String.valueOf(from));
			}

			if(controller.getOutputTo() != null)
			{
				int to = (controller.getOutputTo().intValue() >= count ? count : controller.getOutputTo().intValue());
				to = (to <= 0 ? 0 : to);
				this.toText.setText(String.valueOf(to));
			}
		}

		// When the controller has no stored preference, the "single file" default set in
		// createControl stays.
		if(controller.getMergeAsOneFile() != null)
		{
			printAsSingleBtn.setSelection(controller.getMergeAsOneFile());
			printAsSeparateBtn.setSelection(!controller.getMergeAsOneFile());
		}
	}

	private void createControl(Composite parent)
	{				
		//create top description label
		FormLayout formLayout = new FormLayout();
		formLayout.marginLeft = this.spacing;
		formLayout.marginTop = this.spacing;
		formLayout.spacing = 2;
		parent.setLayout(formLayout);

		Label printDescLabel = new Label(parent, SWT.WRAP);
		printDescLabel.setText(Messages.getString("str.mailmerge.printdialog.printdesc")); //$NON-NLS-1$
		FormData formData = new FormData();
		formData.left = new FormAttachment(0);
		formData.right = new FormAttachment(100);
		formData.top = new FormAttachment(0);
		printDescLabel.setLayoutData(formData);

		Label selRecipientDescLabel = new Label(parent, SWT.WRAP);
		selRecipientDescLabel.setText(Messages.getString("str.mailmerge.printdialog.selrecipientdesc")); //$NON-NLS-1$
		formData = new FormData();
		formData.left = new FormAttachment(0);
		formData.right = new FormAttachment(100);
		formData.top = new FormAttachment(printDescLabel, this.spacing);
		selRecipientDescLabel.setLayoutData(formData);

		//layout radio buttons
		Composite printSelButtonGroup = new Composite(parent, SWT.NONE);
		formData = new FormData();
		formData.left = new FormAttachment(0, this.spacing);
		formData.right = new FormAttachment(100);
		formData.top = new FormAttachment(selRecipientDescLabel, 0);
		printSelButtonGroup.setLayoutData(formData);		
		// Four columns: printAllBtn spans the whole first row, and the second row holds
		// printFromBtn, fromText, toLabel and toText.
		printSelButtonGroup.setLayout(new GridLayout(4, false));

		//print all radio button
		printAllBtn = new Button(printSelButtonGroup, SWT.RADIO);
		printAllBtn.setText(Messages.getString("str.mailmerge.printdialog.option1")); //$NON-NLS-1$
		GridData gridData = new GridData();
		gridData.horizontalSpan = 4;
		printAllBtn.setLayoutData(gridData);
		printAllBtn.setSelection(true);

		//print from radio button
		printFromBtn = new Button(printSelButtonGroup, SWT.RADIO);
		printFromBtn.setText(Messages.getString("str.mailmerge.printdialog.option2")); //$NON-NLS-1$

		//from text control
		this.fromText = new Text(printSelButtonGroup, SWT.BORDER);		
		fromText.addVerifyListener(new VerifyListener()
		{
			// e.text is the text being inserted; a deletion passes through untouched, while a
			// paste with any non-digit, such as "12a" or "-3", is rejected as a whole.
			public void verifyText(VerifyEvent e) 
			{				
				String text = e.text;
				if(text != null)
				{
					int length = text.length();
					for(int index = 0; index < length; index ++)
					{
						if(numbers.indexOf(text.charAt(index)) == -1)
						{
							e.doit = false;
							return;
						}
					}
				}
			}			
		});
		fromText.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent event)
			{
				if(PrintDialog.this.fromText != null && !PrintDialog.this.fromText.isDisposed())
				{					
					int count = (controller.getSelections() == null ? controller.getTotalCount() : controller.getSelections().length);

					if(PrintDialog.this.fromText.getText().length() == 0)
					{						
						// An emptied field becomes "1", or "0" when there are no records.
						PrintDialog.this.fromText.setText((count <= 0 ? "0" : "1"));
					}

					String fromStr = PrintDialog.this.fromText.getText();

					int from = Integer.MAX_VALUE;

					try
					{
						// A value too large for an int, e.g. "99999999999", fails to parse and is
						// treated as count.
						from = Integer.parseInt(fromStr);
					}
					catch(Throwable ex)
					{
						from = count;
					}

					// Clamps into 1..count. With count 10, a typed 0 becomes 1 and a typed 25
					// becomes 10. The value is not compared with the "to" field.
					if(count <= 0)
					{
						PrintDialog.this.fromText.setText("0");
					}					
					else if(from >= count)
					{
						PrintDialog.this.fromText.setText(String.valueOf(count));
					}
					else if(from <= 0)
					{
						PrintDialog.this.fromText.setText("1");
					}
				}
			}
		});

		gridData = new GridData();
		gridData.widthHint = 40;		
		fromText.setLayoutData(gridData);

		//to label
		final Label toLabel = new Label(printSelButtonGroup, 0);
		toLabel.setText(Messages.getString("str.mailmerge.printdialog.option3")); //$NON-NLS-1$

		//to text control
		this.toText = new Text(printSelButtonGroup, SWT.BORDER);
		toText.addVerifyListener(new VerifyListener()
		{
			public void verifyText(VerifyEvent e) 
			{
				String text = e.text;
				if(text != null)
				{
					int length = text.length();
					for(int index = 0; index < length; index ++)
					{
						if(numbers.indexOf(text.charAt(index)) == -1)
						{
							e.doit = false;
							return;
						}
					}
				}
			}			
		});

		toText.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent event)
			{
				if(PrintDialog.this.toText != null && !PrintDialog.this.toText.isDisposed())
				{
					int count = (controller.getSelections() == null ? controller.getTotalCount() : controller.getSelections().length);

					if(PrintDialog.this.toText.getText().length() == 0)
					{
						// An emptied "to" field becomes the full count, or "0" when there are no
						// records.
						PrintDialog.this.toText.setText((count <= 0 ? "0" : String.valueOf(count)));
					}

					String toStr = PrintDialog.this.toText.getText();
					int to = Integer.MAX_VALUE;

					try
					{
						to = Integer.parseInt(toStr);
					}
					catch(Throwable ex)
					{
						to = count;
					}

					if(count <= 0)
					{
						PrintDialog.this.toText.setText("0");
					}
					else if(to >= count)
					{
						PrintDialog.this.toText.setText(String.valueOf(count));
					}
					else if(to <= 0)
					{
						PrintDialog.this.toText.setText("1");
					}
				}
			}
		});

		gridData = new GridData();
		gridData.widthHint = 40;
		toText.setLayoutData(gridData);

		// The range fields start disabled to match printAllBtn, which is selected by default;
		// initializeControl may re-enable them.
		this.enableText(false);

		Label saveTypeDescLabel = new Label(parent, SWT.WRAP);
		saveTypeDescLabel.setText(Messages.getString("str.mailmerge.printdialog.printtypedesc")); //$NON-NLS-1$
		formData = new FormData();
		formData.left = new FormAttachment(0);
		formData.right = new FormAttachment(100);
		formData.top = new FormAttachment(printSelButtonGroup, this.spacing);
		saveTypeDescLabel.setLayoutData(formData);

		//layout radio buttons
		Composite printTypeButtonGroup = new Composite(parent, SWT.NONE);
		printTypeButtonGroup.setLayout(new GridLayout());
		formData = new FormData();
		formData.left = new FormAttachment(0, this.spacing);
		formData.top = new FormAttachment(saveTypeDescLabel, 0);
		formData.right = new FormAttachment(100);
		printTypeButtonGroup.setLayoutData(formData);

		//print as single file radio button
		printAsSingleBtn = new Button(printTypeButtonGroup, SWT.RADIO);
		printAsSingleBtn.setText(Messages.getString("str.mailmerge.printdialog.option4")); //$NON-NLS-1$
		printAsSingleBtn.setSelection(true);

		//print as separate file radio button
		printAsSeparateBtn = new Button(printTypeButtonGroup, SWT.RADIO);
		printAsSeparateBtn.setText(Messages.getString("str.mailmerge.printdialog.option5")); //$NON-NLS-1$

		Label printNoteLabel = new Label(parent, SWT.WRAP);
		printNoteLabel.setText(Messages.getString("str.mailmerge.printdialog.note")); //$NON-NLS-1$
		formData = new FormData();
		formData.left = new FormAttachment(0);
		formData.right = new FormAttachment(100);
		formData.top = new FormAttachment(printTypeButtonGroup, this.spacing);
		printNoteLabel.setLayoutData(formData);
		
		// Runs last because it writes to every button and text field created above.
		this.initializeControl();
	}

	/**
	 * assign the user input to inner var for outer to access
	 */
	@Override
	public void okPressed()
	{
		// Resets to the defaults so the results reflect only the current widget states.
		this.isPrintAll = true;
		this.from = null;
		this.to = null;
		this.isPrintAsSingle = false;

		if(this.printAllBtn != null && !this.printAllBtn.isDisposed())
		{
			this.isPrintAll = this.printAllBtn.getSelection();
		}

		try
		{
			if(!this.isPrintAll)
			{
				// Range values are read only when the range option is chosen. If parsing throws,
				// any value already parsed is kept and the rest stays null.
				if(this.fromText != null && !this.fromText.isDisposed() && !(this.fromText.getText().equals("")))
				{
					this.from = new Integer(this.fromText.getText());
				}

				if(this.toText != null && !this.toText.isDisposed() && !(this.toText.getText().equals("")))
				{
					this.to = new Integer(this.toText.getText());
				}
			}
		}
		catch(Exception ex)
		{

		}

		if(this.printAsSingleBtn != null && !this.printAsSingleBtn.isDisposed())
		{
			this.isPrintAsSingle = this.printAsSingleBtn.getSelection();
		}

		// The base implementation closes the dialog, so every widget must be read before this
		// call.
		super.okPressed();
	}

	/**
	 * These getters return the values captured at OK, or the field defaults if OK was never
	 * pressed.
	 */
	public boolean IsPrintAll()
	{
		return this.isPrintAll;
	}

	public Integer getPrintFrom()
	{
		return this.from;
	}

	public Integer getPrintTo()
	{
		return this.to;
	}

	public boolean IsPrintAsSingle()
	{
		return this.isPrintAsSingle;
	}
}
