/*
 * Shows mail-merge recipients in a hidden side panel as a table with a checkbox per row, and runs
 * preview and close-preview merges for the row the user picks. update() schedules a SetInputJob
 * that reads every row of the controller's row set into DataModel objects on a background thread.
 * It stores that list in the controller, then a UIJob rebuilds the columns and sets the controller
 * as the viewer input. The controller's row list is the shared state: the checkboxes,
 * checkAllItems and getSelections all read or write its checked flags. Selecting a row schedules
 * the single reused DoPreviewJob, which swaps in that row's index as the controller selection for
 * one merge run. Status events reach ToolbarStatusManager only while the panel is visible.
 */
package com.ibm.productivity.tools.mailmerge.ui;

import com.ibm.productivity.tools.mailmerge.Messages;
import com.ibm.productivity.tools.mailmerge.actions.ToolbarStatusManager;
import com.ibm.productivity.tools.mailmerge.providers.DataModel;
import com.ibm.productivity.tools.mailmerge.providers.DataRowLabelProvider;
import com.ibm.productivity.tools.mailmerge.providers.DataRowPagedContentProvider;
import com.ibm.productivity.tools.mailmerge.providers.MailMergeController;
import com.ibm.productivity.tools.mailmerge.services.MailMerge;
import com.ibm.productivity.tools.mailmerge.services.MailMergeDataSource;
import com.ibm.productivity.tools.mailmerge.util.MailMergeUtil;
import com.ibm.rcp.jface.viewers.CollectionContentProvider;
import com.ibm.rcp.jface.viewers.IControlProvider;
import com.ibm.rcp.jface.viewers.TableViewer;
import com.ibm.rcp.swt.swidgets.SButton;
import com.ibm.rcp.swt.swidgets.table.ControlLayoutData;
import com.ibm.rcp.swt.swidgets.table.IPaintModifier;
import com.ibm.rcp.swt.swidgets.table.STable;
import com.ibm.rcp.swt.swidgets.table.STableCell;
import com.ibm.rcp.swt.swidgets.table.STableColumn;
import com.ibm.rcp.swt.swidgets.table.STableItem;
import com.sun.star.sdbc.XRow;
import com.sun.star.sdbc.XRowSet;
import com.sun.star.uno.UnoRuntime;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

public class MailMergePreviewSidebar {

	/**
	 * Property names passed to firePropertyChangeEvent: selection events carry the chosen row
	 * data, status events follow checkbox changes, and finish-merge events carry Boolean false
	 * when loading starts and true when it ends.
	 */
	public static final String SELECTION_CHANGE_PROPERTY = "SELECTION_CHANGE_PROPERTY";//$NON-NLS-1$
	public static final String STATUS_CHANGE_PROPERTY = "STATUS_CHANGE_PROPERTY";//$NON-NLS-1$
	public static final String FINISHMERGE_CHANGE_PROPERTY = "FINISHMERGE_CHANGE_PROPERTY";//$NON-NLS-1$
	/**
	 * Used as the panel's left margin, and doubled for the title's top offset and the gap above
	 * the separator.
	 */
	private static final int VERTICAL_SPACING = 3;

	private MailMergeSidebar mailMergeSideBar = null;
	private TableViewer viewer = null;

	private Display display = null;
	private Composite panel = null;

	private SButton selectAllBtn = null;
	private SButton deselectAllBtn = null;
	private Cursor busyCursor = null;
	private Listener settingsListener = null;

	private STable table = null;
	private Label recipLabel = null;

	private DataRowPagedContentProvider pagedContentProvider = null;

	private MailMergeController controller = null;
	private DoPreviewJob doPreviewJob = null;

	/** Custom Data model colors */
	private org.eclipse.swt.graphics.Color tableColor = new org.eclipse.swt.graphics.Color( null, 50, 50, 50 );
	/**
	 * Both colors are created without a device and released in dispose(); tableColor is the body
	 * text color and tableHeaderColor colors the headers of the index and data columns.
	 */
	private org.eclipse.swt.graphics.Color tableHeaderColor = new org.eclipse.swt.graphics.Color( null, 0, 74, 74 );
	/**
	 * Created lazily in createMainComposite from the parent font's height, with the header font
	 * one point smaller; both are released in dispose().
	 */
	private Font tableFont = null;
	private Font tableHeaderFont = null;

	/**
	 * Compared by identity only: SetInputJob.belongsTo matches this object, so cancelJobs cancels
	 * every SetInputJob of this sidebar, while toString gives the family a readable name.
	 */
	public final Object SETINPUT_JOB_FAMILY = new Object() {
		@Override
		public String toString() {
			return "SETINPUT_JOB_FAMILY";//$NON-NLS-1$
		}
	};

	/**
	 * Order matters: the controller must be fetched before createMainComposite builds the content
	 * provider with it, and addControlListeners runs last because it needs the table, viewer and
	 * panel.
	 */
	public MailMergePreviewSidebar(Composite parent, MailMergeSidebar mailMergeSideBar) {
		//MailMergeSidebar
		this.mailMergeSideBar = mailMergeSideBar;

		//MailMergeController
		controller = mailMergeSideBar.getController();

		//Main Composite
		GridData gridData = new GridData(GridData.FILL_BOTH);
		// Together with setVisible(false) below, this keeps the panel hidden and out of the parent
		// grid layout until it is shown.
		gridData.exclude = true; // Hide the preview sidebar at initialization
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginLeft = VERTICAL_SPACING;
		panel = new Composite(parent, SWT.BORDER);
		panel.setVisible(false);
		panel.setLayoutData(gridData);
		panel.setLayout(gridLayout);
		display = panel.getDisplay();
		// Set on the panel while SetInputJob loads rows, then cleared in that job's finally block.
		busyCursor = new Cursor(PlatformUI.getWorkbench().getDisplay(), SWT.CURSOR_WAIT);
		
		//Sidebar Label Composite
		createLabelComposite(panel);

		//List of Recipients Composite
		createMainComposite(panel);

		//panel content handlers for the event listener
		addControlListeners();

	}

	/**
	 * Stacks the title label over a horizontal separator with FormLayout, in a composite spanning
	 * both grid columns of the panel.
	 */
	private void createLabelComposite(Composite parent) {
		Composite previewLabelComp = new Composite(parent, SWT.NONE);
		previewLabelComp.setLayout(new FormLayout());
		
		recipLabel = new Label(previewLabelComp, SWT.NONE);
		recipLabel.setText(Messages.getString("str.mailmerge.preview.label.title"));
		// Font and color come from the main sidebar; onSettings applies them again when system
		// settings change.
		recipLabel.setFont(mailMergeSideBar.getTitleBarFont());
		recipLabel.setForeground(mailMergeSideBar.getTitleBarFontColor());
		
		Label separator = new Label(previewLabelComp, SWT.SEPARATOR | SWT.HORIZONTAL);
		
		FormData formData = new FormData();
		formData.top = new FormAttachment(0, VERTICAL_SPACING * 2);
		formData.left = new FormAttachment(0, VERTICAL_SPACING);
		formData.right = new FormAttachment(100);
		recipLabel.setLayoutData(formData);
		
		formData = new FormData();
		formData.top = new FormAttachment(recipLabel, VERTICAL_SPACING * 2);
		formData.left = new FormAttachment(0);
		formData.right = new FormAttachment(100);
		separator.setLayoutData(formData);

		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 2;
		previewLabelComp.setLayoutData(gridData);
		
	}

	/**
	 * The two buttons share the panel's first grid row, and the table spans both columns below
	 * them; the viewer pairs a label provider with a paged content provider that reads from the
	 * controller.
	 */
	private void createMainComposite(Composite parent) {
		//Button select all
		selectAllBtn = new SButton(parent, SWT.PUSH);
		selectAllBtn.setText(Messages.getString("str.mailmerge.preview.btn.selectall"));
		selectAllBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				checkAllItems(true);
			}
		});

		//Button deselect all
		deselectAllBtn = new SButton(parent, SWT.PUSH);
		deselectAllBtn.setText(Messages.getString("str.mailmerge.preview.btn.deselectall"));
		deselectAllBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				checkAllItems(false);
			}
		});

		//STable
		table = new STable(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 2;
		table.setLayoutData(gridData);
		table.setData("class", "table"); //$NON-NLS-1$ //$NON-NLS-2$
		table.setHeaderVisible(true);
		table.setShowFocusBorder(true);
		table.setBottomLineVisible(true);
		table.setLinesVisible(true);
		// Grid lines take the panel background, so they blend into it.
		table.setLineColor(panel.getBackground());
		table.setAllowSelectionOnRightClick(false);

		//Table Font Color
		table.setForeground(tableColor);
		table.setItemTrimming(true);

		//Set the font name and font size.
		Font font = parent.getFont();
		// Only the height of the first FontData is used; both table fonts are Arial at that size.
		FontData fontData = font.getFontData()[0];
		int fontHeight = fontData.getHeight();
		
		// Creates a font only when none exists or the old one was disposed, so repeated builds
		// don't leak fonts.
		if ((tableFont == null) || tableFont.isDisposed()) {
			tableFont = new Font(table.getBody().getDisplay(), "Arial", fontHeight, SWT.NORMAL);
			table.setFont(tableFont);
		}
		if ((tableHeaderFont == null) || tableHeaderFont.isDisposed()) {
			tableHeaderFont = new Font(table.getBody().getDisplay(), "Arial", fontHeight - 1, SWT.NORMAL);
			table.getHeader().setFont(tableHeaderFont);
		}

		//TableViewer
		viewer = new TableViewer(table) {
			@Override
			protected void asyncFetchCompleted(Object[] objs) {
				if ((objs != null) && (objs.length > 0)) {
					Object object = null;
					Object modelObj = null;
					Button button = null;
					DataModel model = null;
					for (int i = 0; i < objs.length; i++) {
						STableItem tableItem = MailMergePreviewSidebar.this.viewer.getItem(objs[i]);
						STableCell tableCell = tableItem.getCell(0);
						object = tableCell.getData();
						modelObj = objs[i];
						if ((object instanceof Button) && (modelObj instanceof DataModel)) {
							button = (Button)object;
							model = (DataModel) modelObj;
							button.setSelection(model.isChecked());
						}
					}
					
					STableItem[] selectedItems = MailMergePreviewSidebar.this.table.getSelection();
					if ((selectedItems == null) || (selectedItems.length == 0)) {
						StructuredSelection selection = new StructuredSelection(MailMergePreviewSidebar.this.viewer.getTopData());
						MailMergePreviewSidebar.this.viewer.setSelection(selection, true);
						firePropertyChangeEvent(SELECTION_CHANGE_PROPERTY, MailMergePreviewSidebar.this.viewer.getTopData());
					}
				}
			}
		};
		viewer.setLabelProvider(new DataRowLabelProvider());
		this.pagedContentProvider = new DataRowPagedContentProvider(this.controller);
		viewer.setContentProvider(new CollectionContentProvider(this.pagedContentProvider));

		//Support for Checkbox column
		enableCheckboxColumn(viewer);
	}

	/**
	 * One DoPreviewJob is reused: its fields are set and it is scheduled, so the run reads the
	 * latest values. Scheduling a job that is already waiting does not queue a second run.
	 */
	private void preview(boolean preview, Integer selection) {

		if (doPreviewJob == null) {
			doPreviewJob = new DoPreviewJob(controller);
			doPreviewJob.setSystem(true);
		}

		doPreviewJob.setSelection(selection);
		doPreviewJob.setIsPreview(preview);
		doPreviewJob.schedule();

	}

	/**
	 * Called from the panel's dispose listener. It cancels pending SetInputJobs and releases the
	 * colors, fonts and cursor made here. It also removes the Settings listener, which is
	 * registered on the Display and would otherwise outlive the panel.
	 */
	private void dispose() {
		cancelJobs();

		if ((tableColor != null) && !tableColor.isDisposed()) {
			tableColor.dispose();
		}
		if ((tableHeaderColor != null) && !tableHeaderColor.isDisposed()) {
			tableHeaderColor.dispose();
		}

		if ((tableFont != null) && !tableFont.isDisposed()) {
			tableFont.dispose();
		}
		if ((tableHeaderFont != null) && !tableHeaderFont.isDisposed()) {
			tableHeaderFont.dispose();
		}

		if (viewer != null) {
			viewer.removeAll();
		}

		if ((table != null) && !table.isDisposed()) {
			table.dispose();
		}

		if ((busyCursor != null) && !busyCursor.isDisposed()) {
			busyCursor.dispose();
			// Nulled so that a later call will not touch the released cursor.
			busyCursor = null;
		}

		if ((display != null) && !display.isDisposed()) {
			display.removeListener(SWT.Settings, settingsListener);
		}
	}

	private void addControlListeners() {
		//STable selection listener
		table.addSelectionListener(new SelectionListener() {

			// Both plain and default selection forward the event's data as a selection change.
			public void widgetDefaultSelected(SelectionEvent e) {
				firePropertyChangeEvent(SELECTION_CHANGE_PROPERTY, e.data);
			}

			public void widgetSelected(SelectionEvent e) {
				firePropertyChangeEvent(SELECTION_CHANGE_PROPERTY, e.data);
			}

		});

		//TableViewer selection listener
		viewer.addPostSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				// Acts only while the panel exists and is visible; the first selected element's
				// row index becomes the single recipient to preview, so selecting the row with
				// index 5 schedules a preview of row 5.
				if (event.getSelection() instanceof IStructuredSelection) {

					//Check if panel is defined, not disposed and visible
					if ((panel != null) && !panel.isDisposed() && panel.isVisible()) {

						IStructuredSelection structuredSelection = (IStructuredSelection)event.getSelection();
					    Object object = structuredSelection.getFirstElement();

					    if (object instanceof DataModel) {

					    	DataModel dataModel = (DataModel) object;
					        // The row index is the row-set position stored by SetInputJob, so the
					        // first data row is 1.
					        Integer selections = new Integer(dataModel.getRowIndex());
					        preview(true, selections);

					    }
					}

				}

			}
		});

		//Settings event
		settingsListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.Settings:
					onSettings(event);
					break;
				default:
					break;
				}
			}
		};

		if ((display != null) && !display.isDisposed()) {
			display.addListener(SWT.Settings, settingsListener);
		}

		//Handle widget dispose event
		panel.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				dispose();
			}
		});

	}

	/**
	 * Re-reads the sidebar's title font and color, which may have changed with the system
	 * settings.
	 */
	protected void onSettings(Event event) {
		recipLabel.setFont(mailMergeSideBar.getTitleBarFont());
		recipLabel.setForeground(mailMergeSideBar.getTitleBarFontColor());
	}

	/**
	 * Events are dropped while the panel is hidden; the viewer is the source and the old value is
	 * always null.
	 */
	protected void firePropertyChangeEvent(String property, Object data) {
		if (panel.isVisible()) {
			PropertyChangeEvent event = new PropertyChangeEvent(viewer, property, null, data);
			ToolbarStatusManager.getDefault().firePropertyChange(event);
		}
	}

	/**
	 * Model flags are changed first and at once, so getSelections reflects them right away. The
	 * UIJob then updates only the checkbox widgets the table has created; rows fetched later get
	 * their state from asyncFetchCompleted. With no row data, only the widgets change.
	 */
	private void checkAllItems(final boolean checked) {
		
		//Set all tableRowData.check = checked
		List items = controller.getRowData();
		if (items != null) {
			DataModel model = null;
			Iterator it = items.iterator();
			while (it.hasNext()) {
				model = (DataModel)it.next();
				model.setChecked(checked);
			}
		}
		
		//Set all table rows check state according to tableRowData.check
		UIJob checkAllItemsUIJob = new UIJob("") {
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				ListIterator iterator = table.getItemIterator();
				Object object = null;
				STableItem tableItem = null;
				STableCell cell = null;
				Button btn = null;
				while (iterator.hasNext()) {
					object = iterator.next();
					if (object instanceof STableItem) {
						tableItem = (STableItem)object;
						cell = tableItem.getCell(0);
						// Cells that are missing, disposed or hold no Button are skipped.
						if ((cell != null) && !cell.isDisposed()) {
							if (cell.getData() instanceof Button) {
								btn = (Button)cell.getData();
								btn.setSelection(checked);
							}
						}
					}
				}
				// One status event follows the whole batch rather than one per row.
				firePropertyChangeEvent(STATUS_CHANGE_PROPERTY, null);
				return Status.OK_STATUS;
			}
		};
		checkAllItemsUIJob.setSystem(true);
		checkAllItemsUIJob.schedule();
	}

	/**
	 * Creates a fresh check button for column 0 of each DataModel row; other columns get no
	 * control. A click returns focus to the table body, because the button takes none itself. It
	 * then writes the new state into that row's model and fires a status event carrying the model.
	 */
	private void enableCheckboxColumn(TableViewer viewer) {
		viewer.setControlProvider(new IControlProvider() {
			public Control getCellControl(final Object element, final int column) {
				Control rc = null;
				if ((element instanceof DataModel) && (column == 0)) {

		            // No background and the body's background color let the box blend into the
		            // row.
		            final Button btn = new Button(table.getBody(), SWT.CHECK | SWT.NO_BACKGROUND | SWT.NO_FOCUS);
		            btn.setBackground(table.getBody().getBackground());
		            btn.setLayoutData(new ControlLayoutData());
		            btn.addListener(SWT.Selection, new Listener() {
						public void handleEvent(Event e) {
							table.getBody().setFocus();
							
							//Set internal table row data check state
							if (element instanceof DataModel) {
								DataModel recip = (DataModel)element;
								recip.setChecked(btn.getSelection());
								
								firePropertyChangeEvent(STATUS_CHANGE_PROPERTY, recip);
							}
						}
		            });
		            rc = btn;
				}
				return rc;
			}
		});
	}

	/**
	 * Cancels every job whose belongsTo accepts SETINPUT_JOB_FAMILY, which in this class means
	 * SetInputJob.
	 */
	protected void cancelJobs() {
		Job.getJobManager().cancel(SETINPUT_JOB_FAMILY);
	}

	public Composite getControl() {
		return panel;
	}

	public MailMergeController getMailMergeController() {
		return this.controller;
	}
	
	/**
	 * Column layout: column 0 holds the checkbox at 20 pixels, and column 1 the row index at 6
	 * units. Each name then gets a column of 10 units, where a unit is the header font width of
	 * "a". With a unit of 7 that gives a 42-pixel index column and 70-pixel data columns. A null
	 * name array leaves the table with no columns.
	 */
	public void updateTableColumns(String [] columnNames) {

		if ((table == null) || table.isDisposed()) {
			return;
		}

		GC gc = new GC(table);
		gc.setFont(table.getHeader().getFont());
		int unitWidth = gc.textExtent("a").x;//$NON-NLS-1$
		gc.dispose();

		table.removeAllColumns();
		
		if (columnNames != null) {
			STableColumn[] tableColumns = table.getColumns();
			
			// When the table already has two more columns than there are names, only header texts
			// are replaced; for example three names match five columns, with name i-2 in column i.
			if ((columnNames.length + 2) == tableColumns.length) {
				//Re-use existing columns
				
				for (int i = 2; i <= (columnNames.length + 1); i++) {
					tableColumns[i].setText(columnNames[i - 2]);
				}
			}
			else { //Get some new columns
				
				tableColumns = new STableColumn[columnNames.length + 2];
	
				//first column for checkbox
				tableColumns[0] = new STableColumn(table, SWT.CENTER);
				tableColumns[0].setWidth(20);
				tableColumns[0].setMaskCodedColorWithSelection(false);
				// Keeps the checkbox cells painted in the panel background, with no foreground
				// override and plain style.
				tableColumns[0].setCellPaintModifier(new IPaintModifier() {
					public void dispose() {
					}
	
					public Color getBackground(Object element) {
						return panel.getBackground();
					}
	
					public Color getForeground(Object element) {
						return null;
					}
	
					public int getStyle(Object element) {
						return SWT.NONE;
					}
				});
	
				//second column for index
				tableColumns[1] = new STableColumn(table, SWT.CENTER);
				tableColumns[1].setWidth(unitWidth * 6);
				tableColumns[1].setResizable(true);
				tableColumns[1].setAlignment(SWT.RIGHT);
				tableColumns[1].setHeaderFontColor(tableHeaderColor);
	
				//Dynamic column names, starting from the third column
				for (int i = 2; i <= (columnNames.length + 1); i++) {
					tableColumns[i] = new STableColumn(table, SWT.LEFT);
					tableColumns[i].setText(columnNames[i - 2]);
					tableColumns[i].setWidth(unitWidth * 10);
					tableColumns[i].setResizable(true);
					tableColumns[i].setHeaderFontColor(tableHeaderColor);
				}
	
				table.layout(true);
			}
		}
	}

	/**
	 * With no row-set update and no data source change, the current selection is only applied
	 * again and revealed. Otherwise the viewer is cleared and a reload is scheduled under the
	 * sidebar's open-datasource rule, so it won't run at the same time as jobs holding that rule.
	 * It is a user job, so it shows in the progress UI.
	 */
	public void update(boolean isUpdatingRowSet) {
		if ((controller != null)) {
			
			if (!isUpdatingRowSet && !controller.getIsDataSourceChanged()) {
				viewer.setSelection(viewer.getSelection(), true);
			} else {
				viewer.removeAll();
				// Cleared before scheduling; SetInputJob sets it again if cancelled, so the next
				// update reloads instead of just reselecting.
				controller.setIsDataSourceChanged(false);
				
				SetInputJob setInputJob = new SetInputJob(controller);
				setInputJob.setRule(mailMergeSideBar.OPEN_DATASOURCE_JOB_RULE);
				setInputJob.setSystem(false);
				setInputJob.schedule();
			}
		}
	}
	
	/**
	 * Passes a null selection, so the close-preview run leaves the controller's selections
	 * untouched.
	 */
	public void closePreview() {
		preview(false, null);
	}

	/**
	 * Runs the close-preview merge in a forked thread through ModalContext, so the caller waits
	 * while the display keeps processing events. It uses the same guard and data-source check as
	 * DoPreviewJob, and prints any failure.
	 */
	public void closePreviewInModalContext() {
		try {
			ModalContext.run(new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					try {
						if ((controller == null) || (controller.getMailMerge() == null) || (mailMergeSideBar == null) || !mailMergeSideBar.hasMailMergeField()) {
							return;
						}
		
						MailMerge service = controller.getMailMerge();
		
						if ((service.getDataSource() != null) && !service.getDataSource().isClosed()) {
							controller.setMailMergeType(MailMergeUtil.MAILMERGETYPE_CLOSEPREVIEW);
							service.execute();
						}
		
					} catch (Throwable ex) {
						ex.printStackTrace();
					}
				}
			}, true, new NullProgressMonitor(), PlatformUI.getWorkbench().getDisplay());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return the recipient index array
	 */
	public Integer[] getSelections() {
		// Three cases. With no row list, it returns MailMergeUtil.checkSelections of the
		// controller's selections and total count. An empty list means every index from 1 to the
		// total count. Otherwise it returns the checked rows' indexes in list order, for example
		// [1, 3, 4] when row 2 of four is unchecked.
		List checkedItemList = null;
		List elements = controller.getRowData();
		if (elements == null) {
			return MailMergeUtil.checkSelections(controller.getSelections(), controller.getTotalCount());
		}
		
		if (elements.size() > 0) {
			checkedItemList = new ArrayList();
			DataModel model = null;
			for (Iterator it = elements.iterator(); it.hasNext(); ) {
				model = (DataModel)it.next();
				if (model.isChecked()) {
					checkedItemList.add(new Integer(model.getRowIndex()));
				}
			}
		}
		else {

			int totalCount = controller.getTotalCount();

			if (totalCount > 0) {

				checkedItemList = new ArrayList();

				// A total count of 3 yields [1, 2, 3].
				for (int index = 1; index <= totalCount; index++) {
					checkedItemList.add(new Integer(index));
				}

			}

		}
		
		// Null here only when the row list was empty and the total count was zero or less; a
		// non-empty list with nothing checked gives an empty array.
		return ((checkedItemList == null) ? null : (Integer[])checkedItemList.toArray(new Integer[0]));
	}

	/**
	 * Background loader that turns every row of the data source's row set into a DataModel. It
	 * hands the list to the controller, then rebuilds the table from a UIJob.
	 */
	class SetInputJob extends Job {

		private String [] columns = null;
		private MailMergeController controller = null;

		public SetInputJob(MailMergeController controller) {
			super("Updating Recipient List ");//$NON-NLS-1$
			this.controller = controller;
		}

		@Override
		public boolean belongsTo(Object family) {
			return SETINPUT_JOB_FAMILY.equals(family);
		}

		/**
		 * A null selection array means every row starts checked; otherwise a linear scan runs, so
		 * with [2, 5] index 5 is checked and index 3 is not.
		 */
		private boolean isSelected(Integer[] selections, int index) {
			//no pre-selected recipient means all selected
			boolean selected = false;
			if (selections != null) {
				int length = selections.length;
				for (int i = 0; i < length; i++) {
					if ((selections[i] != null) && (selections[i].intValue() == index)) {
						selected = true;
						break;
					}
				}
			}
			else {
				selected = true;
			}
			return selected;
		}

		protected IStatus run(IProgressMonitor monitor) {
			// Stays true for the whole load and is reset in the finally block on every exit.
			this.controller.setIsLoadingData(true);
			
			//WE CANNOT DO THIS IN BACKGROUND THREAD
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
					public void run() {
						if ((panel != null) && !panel.isDisposed()) {
							selectAllBtn.setEnabled(false);
							deselectAllBtn.setEnabled(false);
							panel.setCursor(busyCursor);
							firePropertyChangeEvent(STATUS_CHANGE_PROPERTY, null);
							firePropertyChangeEvent(FINISHMERGE_CHANGE_PROPERTY, Boolean.valueOf(false));
						}
					}
			});

			try {
				//Reading from XResultSet
				List elements = null;
				XRowSet xRowSet = null;
				XRow xRow = null;
				String [] columnValues = null;
				String columnValue = null;
				DataModel model = null;
				int rowIndex = 0;
				int columnIndex = 1;
				int columnCount = 0;
				
				//Reset
				columns = null;
				// Read once, so every row's checked flag is decided against the same array.
				Integer[] selections = (Integer[])this.controller.getSelections();
				MailMergeDataSource dataSource = this.controller.getDataSource();
				if (dataSource != null) {
					xRowSet = dataSource.getRowSet();
					columns = dataSource.getColumns();
				}
				
				columnCount = (columns == null) ? 0 : columns.length;
				// Rows are read only with a row set, an open data source and at least one column;
				// otherwise the controller receives null row data, which getSelections handles
				// through checkSelections.
				if ((xRowSet != null) && !dataSource.isClosed() && (columnCount > 0)) {
					try {
						boolean isFirst = true;
						// An empty row set returns false here, leaving elements null.
						isFirst = xRowSet.first();
						xRow = (XRow)UnoRuntime.queryInterface(XRow.class, xRowSet);
						if (isFirst && (xRow != null)) {
							elements = new ArrayList();
							do {
								// Marking the data source as changed makes the next update reload
								// instead of only reselecting.
								if (monitor.isCanceled()) {
									this.controller.setIsDataSourceChanged(true);
									return Status.CANCEL_STATUS;
								}

								if (dataSource.isClosed()) {
									break;
								}
								
								rowIndex = xRowSet.getRow();
								
								// Slot 0 is an empty string for the checkbox column, slot 1 the
								// row number, and slots 2 onward hold row-set columns 1 to
								// columnCount. Row 7 with three columns becomes ["", "7", c1, c2,
								// c3].
								columnValues = new String[columnCount + 2];
								columnValues[0] = "";//$NON-NLS-1$
								columnValues[1] = String.valueOf(rowIndex);
								
								// Stops as soon as the data source closes, leaving later slots
								// null.
								for (columnIndex = 2; (columnIndex <= (columnCount + 1)) && !dataSource.isClosed(); columnIndex++) {
									columnValue = xRow.getString(columnIndex - 1);
									columnValues[columnIndex] = columnValue;
								}
								
								model = new DataModel(rowIndex, columnValues);
								model.setChecked(isSelected(selections, rowIndex));
								elements.add(model);

								// The index moves one past the current row, and absolute() then
								// moves there: after row 7 it tries row 8, and a false result past
								// the last row ends the loop.
								rowIndex++;
							} while (!dataSource.isClosed() && xRowSet.absolute(rowIndex));
						}
					} catch (com.sun.star.uno.Exception ex) {
						// After a UNO error the rows already read are still stored in the
						// controller below.
						ex.printStackTrace();
					}
				}

				if (monitor.isCanceled()) {
					this.controller.setIsDataSourceChanged(true);
					return Status.CANCEL_STATUS;
				}
				
				//Attach the data to the controller
				this.controller.setRowData(elements);

				// Takes the column names from controller.getFields() on the display thread before
				// setting the input. It is scheduled and not awaited, so the finally block may
				// re-enable the buttons before the table fills.
				UIJob setInputUIJob = new UIJob("Updating Recipient List") {
					@Override
					public IStatus runInUIThread(IProgressMonitor monitor) {
						//Get the Columns
						SetInputJob.this.columns = SetInputJob.this.controller.getFields();

						//Set the column names to the table
						updateTableColumns(SetInputJob.this.columns);

						//Here, recipients is from this.controller.getRowData()
						//Feed to viewer.setInput
						if ((viewer != null) && !viewer.isDisposed()) {
							viewer.setInput(SetInputJob.this.controller);
						}

						return Status.OK_STATUS;
					}
				};
				setInputUIJob.setSystem(false);
				setInputUIJob.schedule();
				
			} finally {
				// Runs after success, cancellation or an exception: it clears the loading flag,
				// re-enables the buttons, restores the cursor and signals that merging may finish.
				this.controller.setIsLoadingData(false);
				//WE CANNOT DO THIS IN BACKGROUND THREAD
				PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
						public void run() {
							if ((panel != null) && !panel.isDisposed()) {
								selectAllBtn.setEnabled(true);
								deselectAllBtn.setEnabled(true);
								panel.setCursor(null);
								firePropertyChangeEvent(FINISHMERGE_CHANGE_PROPERTY, Boolean.valueOf(true));
							}
						}
					});
			}
			return Status.OK_STATUS;
		}

	}

	/**
	 * Runs the mail merge service in preview or close-preview mode. The controller's selections
	 * are swapped for the single row and restored afterwards, so the checked recipient set is
	 * kept. Any failure is printed and the job still reports OK.
	 */
	class DoPreviewJob extends Job {

		private MailMergeController controller = null;
		private Integer selection = null;
		private boolean isPreview = true;

		public DoPreviewJob(MailMergeController controller) {
			super("Preview mail merge result");
			this.controller = controller;
		}

		public void setSelection(Integer selection) {
			this.selection = selection;
		}

		public void setIsPreview(boolean isPreview) {
			this.isPreview = isPreview;
		}

		public IStatus run(IProgressMonitor monitor) {

			try {
				// Nothing is run without a controller, a service, the sidebar, or a merge field in
				// the document.
				if ((controller == null) || (controller.getMailMerge() == null) || (mailMergeSideBar == null) || !mailMergeSideBar.hasMailMergeField()) {
					return Status.OK_STATUS;
				}

				Integer[] oldSelection = controller.getSelections();
				// A null selection, as from closePreview, keeps the current selections.
				if (selection != null) {
					controller.setSelections(new Integer[] { selection });
				}

				if (isPreview) {
					controller.setMailMergeType(MailMergeUtil.MAILMERGETYPE_PREVIEW);
				} else {
					controller.setMailMergeType(MailMergeUtil.MAILMERGETYPE_CLOSEPREVIEW);
				}

				MailMerge service = controller.getMailMerge();

				try {
					// The merge runs only when the service has an open data source.
					if ((service.getDataSource() != null) && !service.getDataSource().isClosed()) {
						service.execute();
					}
				} finally {
					// Restored even when execute throws.
					controller.setSelections(oldSelection);
				}

			} catch (Throwable ex) {
				ex.printStackTrace();
			}
			return Status.OK_STATUS;
		}

	}

}
