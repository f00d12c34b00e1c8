/*
 * Lets the user pick one table from a two-column list of names and types. setTableItems must be
 * called before the dialog opens, because the rows are built only in createDialogArea. A choice is
 * confirmed either with OK or by double-clicking a row, and both paths set selectedTable and close
 * with the OK return code. createContents disables OK when there are no rows, and the caller reads
 * the chosen name through getSelectedTable.
 */
package com.ibm.productivity.tools.mailmerge.ui;

import com.ibm.productivity.tools.mailmerge.Messages;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class SelectTableDialog extends TrayDialog 
{
	private Table table = null;
	/**
	 * names and types are parallel arrays: row i shows names[i] and types[i]. They start empty, so
	 * the table has no rows unless setTableItems succeeds.
	 */
	private String[] names = new String[0];
	private String[] types = new String[0];
	/**
	 * Stays "" if the dialog is cancelled, and becomes null if OK is pressed with no row selected.
	 */
	private String selectedTable = "";

	public SelectTableDialog(Shell shell) 
	{
		super(shell);
		setShellStyle(getShellStyle() | SWT.MAX | SWT.RESIZE | SWT.MIN | SWT.TITLE | SWT.CLOSE);
	}

	@Override
	protected Control createDialogArea(Composite parentComp)
	{
		Composite parent = (Composite)super.createDialogArea(parentComp);
		parent.setLayout(new GridLayout(1, true));

		Label descLabel = new Label(parent, 64);
		descLabel.setText(Messages.getString("str.mailmerge.selecttabledialog.detail"));
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		descLabel.setLayoutData(gridData);

		this.table = new Table(parent, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
		this.table.setHeaderVisible(true);
		this.table.setLinesVisible(true);
		gridData = new GridData(GridData.FILL_BOTH);
		this.table.setLayoutData(gridData);

		//column for table name
		TableColumn tableColumn1 = new TableColumn(this.table, SWT.NONE);
		tableColumn1.setText(Messages.getString("str.mailmerge.selecttabledialog.columnname"));
		tableColumn1.setWidth(185);

		//column for table type
		TableColumn tableColumn2 = new TableColumn(this.table, SWT.NONE);
		tableColumn2.setText(Messages.getString("str.mailmerge.selecttabledialog.columntype"));
		tableColumn2.setWidth(185);

		//fill table data
		for(int i = 0; i < this.names.length; i ++)
		{
			TableItem tableItem = new TableItem(this.table, SWT.NONE);
			tableItem.setText(0, this.names[i]);
			tableItem.setText(1, this.types[i]);
		}
		
		// Preselects the first row so that pressing OK right away returns a table.
		if(this.names.length > 0)
		{
			this.table.setSelection(0);
		}

		// deal with table row height
		this.table.addListener(SWT.MeasureItem, new Listener() 
		{
			public void handleEvent(Event event) 
			{
				event.height = 16;
			}
		});

		//add double click listener
		this.table.addMouseListener(new MouseAdapter()
		{
			public void mouseDoubleClick(MouseEvent event)
			{
				// A double-click on empty space below the rows finds no item and is ignored. This
				// path bypasses okPressed but gives the same result.
				TableItem item = table.getItem(new Point(event.x, event.y));
				if(item != null && !item.isDisposed())
				{
					selectedTable = item.getText(0);
					setReturnCode(Window.OK);
					close();
				}
			}
		});
		return parent;
	}
	
	@Override
	protected Control createContents(Composite parent)
	{
		Control control = super.createContents(parent);
		
		Button okButton = getButton(IDialogConstants.OK_ID);
		// The buttons only exist after super.createContents, and by then createDialogArea has
		// filled the table, so the row count is final.
		if(this.table.getItemCount() <= 0 && okButton != null && !okButton.isDisposed())
		{
			this.getButton(IDialogConstants.OK_ID).setEnabled(false);
		}
		
		return control;
	}
	
	@Override
	protected void configureShell(Shell shell) 
	{
		super.configureShell(shell);
		shell.setText(Messages.getString("str.mailmerge.selecttabledialog.title")); //$NON-NLS-1$
		shell.setSize(400, 300);
	}
	
	public void setTableItems(String[] names, String[] types)
	{
		// Mismatched or null input is ignored, and any earlier arrays stay in place; accepted
		// arrays are stored as given.
		if(names == null | types == null)
		{
			return;
		}
		
		if(names.length != types.length)
		{
			return;
		}
		
		this.names = names;
		this.types = types;
	}
	
	@Override
	protected void okPressed()
	{
		// Cleared first so a missing selection yields null rather than a stale name. The selected
		// row's first column supplies the name.
		this.selectedTable = null;
		
		if(this.table != null && !this.table.isDisposed())
		{
			int selectedIndex = this.table.getSelectionIndex();
			if(selectedIndex >= 0 && selectedIndex < this.table.getItemCount())
			{
				this.selectedTable = this.table.getItem(selectedIndex).getText(0);
			}
		}
		
		this.setReturnCode(OK);
		this.close();		
	}
	
	public String getSelectedTable()
	{	
		return this.selectedTable;
	}
}
