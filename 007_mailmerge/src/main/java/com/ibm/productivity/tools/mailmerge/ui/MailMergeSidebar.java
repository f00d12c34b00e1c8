/*
 * Builds and runs a mail-merge side panel next to a text document viewer. It creates the SWT
 * widgets, opens recipient data sources in background Eclipse jobs, inserts and marks database
 * fields in the document over UNO, and passes finished merges to a MailMergeController. The
 * constructor registers the panel on its parent, resolves the document model and builds a main
 * panel and a preview panel. It then calls initMailMergeSettings, which may reopen a data source
 * already recorded on the controller. OpenDataSourceJob connects to the source, picks a table,
 * updates controller state and then refreshes the field list and labels on the UI thread.
 * DoMailMergeJob starts a second job that runs the merge under DO_MAILMERGE_JOB_RULE. The
 * controller, xModel and xTextFields are shared by every path, and the listeners added in
 * addControlListeners are removed when the panel is disposed.
 */
package com.ibm.productivity.tools.mailmerge.ui;

import com.ibm.productivity.tools.common.Document;
import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.internal.core.OfficeCommand;
import com.ibm.productivity.tools.core.internal.core.RemoteOfficeFrame;
import com.ibm.productivity.tools.core.internal.core.util.BarStatusManager;
import com.ibm.productivity.tools.core.internal.core.util.StatusChangeListener;
import com.ibm.productivity.tools.core.viewer.IRichDocumentViewer;
import com.ibm.productivity.tools.mailmerge.Activator;
import com.ibm.productivity.tools.mailmerge.Messages;
import com.ibm.productivity.tools.mailmerge.actions.MailMergeListener;
import com.ibm.productivity.tools.mailmerge.providers.MailMergeController;
import com.ibm.productivity.tools.mailmerge.services.DataFileType;
import com.ibm.productivity.tools.mailmerge.services.DataSourceHandler;
import com.ibm.productivity.tools.mailmerge.services.DataSourceService;
import com.ibm.productivity.tools.mailmerge.services.MailMerge;
import com.ibm.productivity.tools.mailmerge.services.MailMergeDataSource;
import com.ibm.productivity.tools.mailmerge.util.MailMergeUtil;
import com.ibm.productivity.tools.mailmerge.util.NotesBootstrap;
import com.ibm.productivity.tools.mailmerge.util.UNOUtil;
import com.ibm.productivity.tools.standalone.views.SEditorAbstractView;
import com.ibm.productivity.tools.ui.views.RichDocumentType;
import com.ibm.productivity.tools.ui.views.RichDocumentView;
import com.ibm.rcp.swt.swidgets.SButton;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XPropertySet;
import com.sun.star.beans.XPropertySetInfo;
import com.sun.star.container.XEnumeration;
import com.sun.star.container.XEnumerationAccess;
import com.sun.star.container.XIndexAccess;
import com.sun.star.frame.FeatureStateEvent;
import com.sun.star.frame.XDispatch;
import com.sun.star.frame.XDispatchProvider;
import com.sun.star.frame.XModel;
import com.sun.star.frame.XStatusListener;
import com.sun.star.lang.EventObject;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.sdb.CommandType;
import com.sun.star.sdbc.SQLException;
import com.sun.star.sdbc.XConnection;
import com.sun.star.sdbc.XDataSource;
import com.sun.star.text.MailMergeFieldMap;
import com.sun.star.text.XDependentTextField;
import com.sun.star.text.XText;
import com.sun.star.text.XTextFieldsSupplier;
import com.sun.star.text.XTextRange;
import com.sun.star.uno.UnoRuntime;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * Each instance registers itself on its parent composite under MAILMERGESIDEBAR_DATA. It also
 * registers with MailMergeListener against the view's RichDocumentView, so other code can reach
 * the sidebar from either the widget tree or the view.
 */
public class MailMergeSidebar {

	/**
	 * Key under which the constructor stores this sidebar with setData on the parent composite, so
	 * code that holds only that composite can find the sidebar.
	 */
	public static final String MAILMERGESIDEBAR_DATA = "MAILMERGESIDEBAR_DATA"; //$NON-NLS-1$
	
	/**
	 * Preference page id opened by checkNotes when the user agrees to specify a path.
	 */
	private static final String MAIL_MERGE_PERFERENCE_ID = 
		"com.ibm.productivity.tools.mailmerge.preferences.MailMergePreferencePage"; //$NON-NLS-1$
	/**
	 * Help page path passed to MailMergeUtil.showHelp by the Help button.
	 */
	private static final String HELP_FILE_NAME = "text/swriter/mailmerge.html"; //$NON-NLS-1$
	/**
	 * Pixel gap used by the FormLayout attachments and added to each group item height in resize.
	 * Multiples of it (2x and 3x) separate the title row and the data-source block.
	 */
	private static final int VERTICAL_SPACING = 3;
	/**
	 * Fixed height in pixels of the column list in the insert-fields group.
	 */
	private static final int FIELDS_LIST_HEIGHT = 200;
	/**
	 * Action id passed to processActions in doPreview to switch the document into its print
	 * preview.
	 */
	private static final String PREVIEW_ID = "PrintPreview"; //$NON-NLS-1$
	
	/**
	 * Three states of the office properties sidebar. The string names are passed as action ids to
	 * processActionsWithParameter, and the numeric ids are the slots whose status events
	 * addPropertiesSidebarListener maps back onto those names.
	 */
	private static final String SIDEBAR_CLOSE = "sidebar_close"; //$NON-NLS-1$
	private static final int SIDEBAR_CLOSE_ID = 6890;
	private static final String SIDEBAR_OPEN = "sidebar_open"; //$NON-NLS-1$
	private static final int SIDEBAR_OPEN_ID = 6888;
	private static final String SIDEBAR_FLOAT = "sidebar_float"; //$NON-NLS-1$
	private static final int SIDEBAR_FLOAT_ID = 6889;
	
	/**
	 * Last state reported by the office status listener. doPreview copies it into
	 * oldPropertiesSidebarState before closing the office sidebar, and switchPreview reapplies the
	 * saved state when preview ends.
	 */
	private String currentPropertiesSidebarState = SIDEBAR_OPEN;
	private String oldPropertiesSidebarState = SIDEBAR_OPEN;
	
	private Label dataSourceLabel = null;
	private Label dataSourceNameLabel = null;
	private Label mailMergeLabel = null;
	private Label insertFieldsDetailsLabel = null;
	private Label selectRecipDetailLabel = null;
	
	/**
	 * Custom-painted close control in the title row; its selection listener calls close().
	 */
	private CloseButton closeButton = null;
	
	/**
	 * Holds the three icon buttons (preview, new document, new envelope). setDataSourceNameVisible
	 * hides and collapses it together with the data-source labels until a source has been opened.
	 */
	private Composite previewBtnComp = null;
	private SButton previewRecipBtn = null;
	private SButton newDocumentBtn = null;
	private SButton newEnvelopeBtn = null;
	private SButton browseBtn = null;
	private SButton matchFieldBtn = null;
	private SButton insertFieldsBtn = null;
	private SButton finishMergeBtn = null;
	private SButton helpBtn = null;
	/**
	 * Menu of the finish-merge drop-down button. The button's selection listener shows it below
	 * the button on each click.
	 */
	private MenuManager menuMgr = null;
	
	private List fieldsList = null;
	private Display display = null;
	private Shell shell = null;
	
	/**
	 * View that was active when addControlListeners ran. Its window's part service is used both to
	 * add and to remove partListener, so the removal in dispose reaches the same service.
	 */
	private IWorkbenchPart part = null;
	private IPartListener partListener = null;
	
	/**
	 * Collapsible group bar that holds the recipients item and the insert-fields item.
	 */
	private GroupBar bar = null;
	private Composite panel = null;
	private Cursor busyCursor = null;
	/**
	 * Reacts to SWT.Settings events from the display; it is added in addControlListeners and
	 * removed in dispose.
	 */
	private Listener settingsListener = null;

	private GroupItem recipItem = null;
	private GroupItem fieldItem = null;

	/**
	 * UNO model of the edited document. It comes from the office frame, or from the controller
	 * when the frame returns null.
	 */
	private XModel xModel = null;
	/**
	 * Text-field supplier queried from xModel. Every field scan (has-field, mark, restore,
	 * unmatched, replace) starts here and does nothing while it is null.
	 */
	private XTextFieldsSupplier xTextFields = null;
	private MailMergeController controller = null;
	/**
	 * Handlers from UNOUtil.getDataSourceHandlerList. They supply the file dialog's filter names
	 * and extensions in the same order, so the two arrays line up index by index.
	 */
	private java.util.List dataSourceHandlerList = null;
	
	private Composite selectRecipComp = null;
	private Composite fieldComposite = null;
	
	private SuperODCControl superODCControl = null;
	private Document document = null;
	
	/**
	 * Status source that statusChangeListener is registered on with event id 8; dispose removes it
	 * with the same id.
	 */
	private BarStatusManager barStatusManager = null;
	private StatusChangeListener statusChangeListener = null;
	/**
	 * RGB colors created without a device. Both are disposed in dispose, and isHighContrast
	 * selects between them and system colors.
	 */
	private Color backgroundColor = new Color(null, 216, 224, 232);
	private Font titleFont = null;
	private Font titleBarFont = null;
	private Color titleBarFontColor = new Color(null, 79, 106, 137);
	/**
	 * Captured at construction and refreshed by onSettings. The title font, title-bar font and
	 * title-bar color getters return system resources while it is true.
	 */
	private boolean isHighContrast = Display.getDefault().getHighContrast();
	/**
	 * Both dialogs are created on first use and reused. The file dialog's filters are therefore
	 * computed only once from dataSourceHandlerList.
	 */
	private MatchFieldsDialog matchFieldsDialog = null;
	private FileDialog fileDialog = null;
	/**
	 * Sibling composites inside panel. doPreview and switchPreview swap which one is shown by
	 * toggling GridData.exclude and visibility, then laying out the parent.
	 */
	private Composite mainSidebar = null;
	private Composite previewSidebar = null;
	private MailMergePreviewSidebar mailMergePreviewSidebar = null;
	
	/**
	 * Job reused by Browse. selectRecipientList schedules it only when it is neither running nor
	 * waiting, so a second Browse during an open is ignored.
	 */
	private OpenDataSourceJob openDataSourceJob = null;
	/**
	 * Recorded by setVisible and cleared by close. switchPreview passes it to
	 * MailMergeUtil.setMailMergeSidebarVisible, and handlePreDocumentClose stores it as
	 * ".panelshow".
	 */
	private boolean visible = false;
	/**
	 * Dispatch objects returned when the sidebar-state listener is registered for each of the
	 * three slots; dispose drops these references.
	 */
	private XDispatch dispatch1 = null;
	private XDispatch dispatch2 = null;
	private XDispatch dispatch3 = null;
	
	/**
	 * Set by doPreview. switchPreview clears it when the document shell is anything other than
	 * "PageView". It also decides whether an open marks fields or restores their colors.
	 */
	private boolean isMailMergePreview = false;
	/**
	 * Connection handed to the merge service by the last OpenDataSourceJob. The next open closes
	 * it before replacing it, and a Notes-database open closes and clears it when the job ends.
	 */
	private XConnection currentConnection = null;
	
	/**
	 * Filter names last confirmed in the save and send dialogs. They are set on the controller
	 * before the next doSave or doSend so the dialog can preselect them.
	 */
	private String currentSaveFilter = ""; //$NON-NLS-1$
	private String currentSendFilter = ""; //$NON-NLS-1$
	
	/**
	 * Document view of the viewer, used to look up the Document, RichDocumentView, SashForm and
	 * Composite adapters.
	 */
	private IWorkbenchPart viewPart = null;
	/**
	 * Job family marker. OpenDataSourceJob and DoMailMergeJob both report belonging to it, so
	 * cancelling this object drops pending opens and merge launches together.
	 */
	public final Object OPEN_DATASOURCE_JOB_FAMILY = new Object () {
		public String toString() {
			return "OPEN_DATASOURCE_JOB_FAMILY"; //$NON-NLS-1$
		}
	};
	/**
	 * Scheduling rule that contains and conflicts only with itself, by equality, so jobs carrying
	 * it run one after another. OpenDataSourceJob and DoMailMergeJob both use it.
	 */
	public final ISchedulingRule OPEN_DATASOURCE_JOB_RULE = new ISchedulingRule() {
		public boolean contains(ISchedulingRule rule) {
			return this.equals(rule);
		}
		public boolean isConflicting(ISchedulingRule rule) {
			return this.equals(rule);
		}
		public String toString() {
			return "OPEN_DATASOURCE_JOB_RULE"; //$NON-NLS-1$
		}
	};

	/**
	 * Self-conflicting rule for jobs that call the merge service: the job that runs the merge and
	 * the job that disposes the service. Disposal therefore waits until a running merge ends.
	 */
	public final ISchedulingRule DO_MAILMERGE_JOB_RULE = new ISchedulingRule() {
		public boolean contains(ISchedulingRule rule) {
			return this.equals(rule);
		}
		public boolean isConflicting(ISchedulingRule rule) {
			return this.equals(rule);
		}
		public String toString() {
			return "DO_MAILMERGE_JOB_RULE"; //$NON-NLS-1$
		}
	};
	
	/**
	 * Family of the selection-check jobs. checkSelectedObject cancels this family before
	 * scheduling a new check, so only the latest check is pending.
	 */
	public final Object CHECK_SELECTEDOBJECT_JOB_FAMILY = new Object() {
		public String toString() {
			return "CHECK_SELECTEDOBJECT_JOB_FAMILY"; //$NON-NLS-1$
		}
	};
	
	/**
	 * Rule that keeps selection checks from overlapping.
	 */
	public final ISchedulingRule CHECK_SELECTEDOBJECT_JOB_RULE = new ISchedulingRule() {
		public boolean contains(ISchedulingRule rule) {
			return this.equals(rule);
		}
		public boolean isConflicting(ISchedulingRule rule) {
			return this.equals(rule);
		}
		public String toString() {
			return "CHECK_SELECTEDOBJECT_JOB_RULE"; //$NON-NLS-1$
		}
	};	
	
	/**
	 * Builds the sidebar with a new controller that wraps a new MailMerge service.
	 */
	public MailMergeSidebar(Composite parent, IRichDocumentViewer richDocumentViewer) {
		this(parent, richDocumentViewer, new MailMergeController(new MailMerge()));
	}
	
	/**
	 * The order of steps matters. Widgets are built before the open job and the settings load, and
	 * initMailMergeSettings runs last because it may call doPreview and cancelJobs on the preview
	 * sidebar created just before it.
	 */
	public MailMergeSidebar(Composite parent, 
			IRichDocumentViewer richDocumentViewer, MailMergeController controller) {
		
		// Registered first so code that walks the parent's data can find this sidebar while it is
		// still being built.
		parent.setData(MAILMERGESIDEBAR_DATA, this);
		
		panel = new Composite(parent, SWT.NONE);
		display = panel.getDisplay();
		shell = panel.getShell();
		
		GridLayout layout = new GridLayout(1, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.marginRight = 0;
		layout.marginLeft = 0;
		panel.setLayout(layout);
		// In high contrast the system background is kept. INHERIT_FORCE makes every child paint
		// with the panel's background.
		if (!isHighContrast) {
			panel.setBackground(backgroundColor);
		}
		panel.setBackgroundMode(SWT.INHERIT_FORCE);
		
		// Without a viewer, xModel, xTextFields, viewPart and document stay null, and the field
		// operations and doPreview do nothing.
		if (richDocumentViewer != null) {
			superODCControl = richDocumentViewer.getODCControl();
			xModel = superODCControl.getOfficeFrame().getXModel();
			if (xModel == null) {
				xModel = controller.getXModel();
			}
			if (xModel != null) {
				try {
					// The UNO query is forked through ModalContext so the UI thread keeps
					// dispatching events during the remote call. A failure is printed and leaves
					// xTextFields null.
					ModalContext.run(new IRunnableWithProgress() {
						public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
							xTextFields = (XTextFieldsSupplier)UnoRuntime.queryInterface(XTextFieldsSupplier.class, xModel);
						}
					}, true, new NullProgressMonitor(), PlatformUI.getWorkbench().getDisplay());
				} catch (InvocationTargetException e1) {
					e1.printStackTrace();
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			viewPart = richDocumentViewer.getView();
			// document is set only when the view adapts to a Document instance; doSend uses its
			// name as the default attachment name.
			if (viewPart != null && viewPart.getAdapter(Document.class) instanceof Document) {
				document = (com.ibm.productivity.tools.common.Document)viewPart.getAdapter(Document.class);
			}
		}
		
		this.controller = controller;
		// Merges started from this panel are not silent. The viewer and model are shared with the
		// controller so its jobs work on the same document.
		this.controller.setIsMergeSilent(new Boolean(false));
		this.controller.setRichDocumentViewer(richDocumentViewer);
		this.controller.setXModel(xModel);
		
		// The title font copies the parent's first FontData through its string form and raises it
		// one point, for example 9 to 10. The bold title-bar font is fixed, and dispose frees
		// both.
		Font font = parent.getFont();
		FontData fontData = font.getFontData()[0];
		int fontHeight = fontData.getHeight();
		FontData newFontData = new FontData(fontData.toString());
		newFontData.setHeight(fontHeight+1);
		titleFont = new Font(parent.getDisplay(),
				newFontData);
		titleBarFont = new Font(parent.getDisplay(), "Arial", 9, SWT.BOLD); //$NON-NLS-1$
		
		// Building the main panel also runs initialize(), which hides the data-source block. The
		// preview panel gets a back reference to this sidebar.
		mainSidebar = createMailMergeMainSidebar(panel);
		previewSidebar = createMailMergePreviewSidebar(panel);
		dataSourceHandlerList = UNOUtil.getDataSourceHandlerList();
		
		// The wait cursor is shown on the panel during an open. The Browse job is a system job, so
		// it does not appear in the progress views.
		busyCursor = new Cursor(PlatformUI.getWorkbench().getDisplay(), SWT.CURSOR_WAIT);
		openDataSourceJob = new OpenDataSourceJob("Opening data source"); //$NON-NLS-1$
		openDataSourceJob.setSystem(true);
		
		// Reopens a data source already recorded on the controller, for example when a new
		// document copies another sidebar's source.
		initMailMergeSettings();
		
		// Records the view-to-sidebar pair in MailMergeListener so the sidebar can be found from
		// its view.
		if (viewPart != null) {
			Object object = viewPart.getAdapter(RichDocumentView.class);
			if (object instanceof RichDocumentView) {
				MailMergeListener.putViews((RichDocumentView)object, this);
			}
		}
	}
	
	/**
	 * The preview panel is owned by MailMergePreviewSidebar; only its control is placed in panel.
	 */
	private Composite createMailMergePreviewSidebar(Composite parent) {
		mailMergePreviewSidebar = new MailMergePreviewSidebar(parent, this);
		return mailMergePreviewSidebar.getControl();
	}
	
	/**
	 * An empty data-source name means nothing has been opened yet. The name block is hidden and
	 * the insert-fields group and finish button stay disabled until OpenDataSourceJob enables
	 * them.
	 */
	private void initialize() {
		if (dataSourceNameLabel.getText().equals("")) { //$NON-NLS-1$
			setDataSourceNameVisible(false);
			fieldItem.setEnabled(false);
			finishMergeBtn.setEnabled(false);
		}
	}
	
	/**
	 * The column is stacked as title row, group bar, then help row. Listeners are added only after
	 * all three parts exist, because addControlListeners dereferences every button. initialize
	 * runs last because it reads the labels.
	 */
	private Composite createMailMergeMainSidebar(Composite parent) {
		
		Composite parentComp = new Composite(parent, SWT.NONE);
		GridData layoutData = new GridData(GridData.FILL_BOTH);
		GridLayout layout = new GridLayout(1, false);
		layout.verticalSpacing = 0;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.marginLeft = VERTICAL_SPACING;
		parentComp.setLayoutData(layoutData);
		parentComp.setLayout(layout);
		
		createLabelPart(parentComp);
		createMainPart(parentComp);
		createHelpPart(parentComp);
		addControlListeners();
		initialize();
		
		return parentComp;
	}
	
	/**
	 * Each group item gets VERTICAL_SPACING plus the preferred height of its content wrapped at
	 * the current client width, for example 3 + 120 = 123 pixels. It runs on bar resize and after
	 * an open, since wrapped labels grow taller as the width shrinks.
	 */
	private void resize() {
		if (bar != null && !bar.isDisposed()) {
			Rectangle clientArea = selectRecipComp.getClientArea();
			recipItem.setHeight(VERTICAL_SPACING + selectRecipComp.computeSize(clientArea.width, -1).y);
			clientArea = fieldComposite.getClientArea();
			fieldItem.setHeight(VERTICAL_SPACING + fieldComposite.computeSize(clientArea.width, -1).y);
			bar.layout();
		}
	}
	
	/**
	 * A FormData height of 0 collapses a hidden control so the controls attached below it move up;
	 * SWT.DEFAULT restores the preferred height. Visibility alone would leave an empty gap.
	 */
	private void setDataSourceNameVisible(boolean visible) {
		FormData formData1 = (FormData)dataSourceLabel.getLayoutData();
		FormData formData2 = (FormData)dataSourceNameLabel.getLayoutData();
		FormData formData3 = (FormData)previewBtnComp.getLayoutData();
		if (visible) {
			formData1.height = SWT.DEFAULT;
			formData2.height = SWT.DEFAULT;
			formData3.height = SWT.DEFAULT;
		}
		else {
			formData1.height = 0;
			formData2.height = 0;
			formData3.height = 0;
		}
		dataSourceLabel.setVisible(visible);
		dataSourceNameLabel.setVisible(visible);
		previewBtnComp.setVisible(visible);
	}
	
	/**
	 * Runs when panel is disposed. It cancels pending opens, merge launches and selection checks,
	 * frees fonts, colors and the cursor, and detaches the status, part and settings listeners.
	 */
	private void dispose() {
		Job.getJobManager().cancel(OPEN_DATASOURCE_JOB_FAMILY);
		Job.getJobManager().cancel(CHECK_SELECTEDOBJECT_JOB_FAMILY);
		if (dispatch1 != null) {
			dispatch1 = null;
		}
		if (dispatch2 != null) {
			dispatch2 = null;
		}
		if (dispatch3 != null) {
			dispatch3 = null;
		}
		if (titleFont != null && !titleFont.isDisposed()) {
			titleFont.dispose();
		}
		if (titleBarFont != null && !titleBarFont.isDisposed()) {
			titleBarFont.dispose();
		}
		if (backgroundColor != null && !backgroundColor.isDisposed()) {
			backgroundColor.dispose();
		}
		if (titleBarFontColor != null && !titleBarFontColor.isDisposed()) {
			titleBarFontColor.dispose();
		}
		// Removed with the same event id used when it was registered.
		if (barStatusManager != null) {
			barStatusManager.removeStatusChangeListener(8, statusChangeListener);
		}
		// Uses the same null-guarded chain as the registration in addControlListeners.
		if (part != null && part.getSite() != null
				&& part.getSite().getWorkbenchWindow() != null
				&& part.getSite().getWorkbenchWindow().getPartService() != null) {
			part.getSite().getWorkbenchWindow().getPartService().removePartListener(partListener);
		}
		if (busyCursor != null && !busyCursor.isDisposed()) {
			busyCursor.dispose();
		}
		if (display != null && !display.isDisposed()) {
			display.removeListener(SWT.Settings, settingsListener);
		}
		// Disposing the merge service and closing the data source runs off the UI thread under
		// DO_MAILMERGE_JOB_RULE, so it waits for a running merge. Errors are printed and the job
		// reports OK.
		Job disposeMailMergeJob = new Job("Dispose mail merge service job") { //$NON-NLS-1$
			protected IStatus run(IProgressMonitor monitor) {
				try {
					if (controller.getMailMerge() != null) {
						controller.getMailMerge().dispose();
					}
					closeDataSource();
				} catch (Throwable ex) {
					ex.printStackTrace();
				}
				return Status.OK_STATUS;
			}
		};
		disposeMailMergeJob.setRule(DO_MAILMERGE_JOB_RULE);
		disposeMailMergeJob.schedule();
	}
	
	/**
	 * Wires the buttons and list, then registers the part, bar-status, office sidebar, settings
	 * and dispose listeners. Every widget field must already be built before this runs.
	 */
	private void addControlListeners() {
		
		closeButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				close();
			}
		});
		
		browseBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				selectRecipientList();
			}
		});
		
		matchFieldBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				matchFields();
			}
		});
		
		insertFieldsBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				insertField();
			}
		});
		
		previewRecipBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				doPreview();
			}
		});
		
		newDocumentBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				openNewDocument();
			}
		});
		
		newEnvelopeBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				openNewEnvelope();
			}
		});
		
		helpBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				MailMergeUtil.showHelp(HELP_FILE_NAME);	
			}
		});
		
		// Double-click, or Enter from the main or keypad key, on the list inserts the selected
		// field, the same as the Insert button.
		fieldsList.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent event) {
				insertField();
			}
		});
		
		fieldsList.addKeyListener(new KeyAdapter() {
	        public void keyReleased(KeyEvent event) {
	            if(event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR) {
	            	insertField();
	            }
	        }
		});
		// The active view is captured once, and partListener is added to that view's window part
		// service.
		part = MailMergeUtil.getCurrentActiveViewPart(null);
		partListener = new IPartListener() {
			
			// getDocumentViewer reads the controller's viewer, so only events for this document's
			// view re-sync preview state and the enablement of the insert controls.
			public void partActivated(IWorkbenchPart part) {
				if (part == getDocumentViewer().getView()) {
					switchPreview();
					checkSelectedObject();
				}
			}

			public void partBroughtToTop(IWorkbenchPart part) {
			}

			// Closing this document's view stores its data source and selection in the preferences
			// before the view goes away.
			public void partClosed(IWorkbenchPart part) {
				if (part == getDocumentViewer().getView()) {
					handlePreDocumentClose(part);
				}
			}

			// Every deactivation hides the preview toolbar. switchPreview shows it again on
			// reactivation while the shell is still "PageView" and the preview panel is up.
			public void partDeactivated(IWorkbenchPart part) {
				MailMergeUtil.setMailMergePreviewToolbarVisible(false);
			}

			public void partOpened(IWorkbenchPart part) {
			}
		};
		if (part != null && part.getSite() != null
				&& part.getSite().getWorkbenchWindow() != null
				&& part.getSite().getWorkbenchWindow().getPartService() != null) {
			part.getSite().getWorkbenchWindow().getPartService().addPartListener(partListener);
		}
		
		// Bar status events are acted on only while this document's view is the active part, with
		// the same re-sync as activation.
		statusChangeListener = new StatusChangeListener() {			
			public void statusChanged(int EventId, Object object) {
				IWorkbenchPart part = MailMergeUtil.getCurrentActiveViewPart(null);
				if (part != null && part.equals(getDocumentViewer().getView())) {
					switchPreview();
					checkSelectedObject();
				}
			}
		};
		if(BarStatusManager.getSuperODCControl()!= null) {
			barStatusManager = BarStatusManager.getSuperODCControl().getBarStatusManager();
			if (barStatusManager != null) {
				barStatusManager.addStatusChangeListener(8, statusChangeListener);
			}
		}
		
		// The office listener registration runs through runBlockingMethodWithUIInteraction rather
		// than directly on the calling thread.
		if (superODCControl != null) {
			superODCControl.runBlockingMethodWithUIInteraction(new Runnable() {
				public void run() {
					addPropertiesSidebarListener();
				}
			});
		}
		
		// Only SWT.Settings events are handled; other event types fall through the switch.
		settingsListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.Settings:
					onSettings(event);
					break;
				}
			}
		};
		if (display != null && !display.isDisposed()) {
			display.addListener(SWT.Settings, settingsListener);
		}
		
		// Tying dispose() to the panel's dispose event makes cleanup follow the widget's lifetime.
		if (panel != null && !panel.isDisposed()) {
			panel.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					dispose();						
				}
			});
		}
	}
	
	/**
	 * Re-reads the high-contrast setting, then picks the fixed background or the system widget
	 * background. The labels and bar take their fonts and colors from the getters, which return
	 * system resources in high contrast, and the bar is laid out and repainted.
	 */
	private void onSettings(Event event) {
		isHighContrast = Display.getDefault().getHighContrast();
		if (!isHighContrast) {
			panel.setBackground(backgroundColor);
		}
		else {
			panel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		}
		insertFieldsDetailsLabel.setForeground(getTitleBarFontColor());
		selectRecipDetailLabel.setForeground(getTitleBarFontColor());
		dataSourceLabel.setForeground(getTitleBarFontColor());
		mailMergeLabel.setForeground(getTitleBarFontColor());
		mailMergeLabel.setFont(getTitleBarFont());
		bar.setFont(getTitleFont());
		bar.layout();
		bar.redraw();
	}
	
	/**
	 * One listener serves the three sidebar slots. An event whose State text is "true" stores the
	 * state name of the slot named in its URL path, so a path of "6889" sets SIDEBAR_FLOAT; events
	 * with any other state are ignored.
	 */
	private void addPropertiesSidebarListener() {
		XStatusListener statusListner = new XStatusListener() {
			public void statusChanged(FeatureStateEvent state) {
				String status  = state.State.toString();
				String slotId =  state.FeatureURL.Path;
				if (status != null && slotId != null && status.equals("true")) { //$NON-NLS-1$
					int tempSlotId =  new Integer(slotId);
					switch (tempSlotId) {
						case SIDEBAR_OPEN_ID: {
							currentPropertiesSidebarState = SIDEBAR_OPEN;
							break;
						}
						case SIDEBAR_FLOAT_ID: {
							currentPropertiesSidebarState = SIDEBAR_FLOAT;
							break;
						}
						case SIDEBAR_CLOSE_ID: {
							currentPropertiesSidebarState = SIDEBAR_CLOSE;
							break;
						}
					}
				}
			}
			public void disposing( EventObject eventObject ) {
			}
		};
		// Each OfficeCommand registers the shared listener through the frame's dispatch provider,
		// and the returned dispatch is kept in dispatch1 to dispatch3.
		RemoteOfficeFrame officeFrame = (RemoteOfficeFrame)superODCControl.getRichDocument();
		XDispatchProvider xDispProvider = officeFrame.getDispatchProvider();
		OfficeCommand cm1 = new OfficeCommand( (short) SIDEBAR_OPEN_ID );
		dispatch1 = cm1.addStatusListener(officeFrame, statusListner, xDispProvider);
		
		OfficeCommand cm2 = new OfficeCommand( (short) SIDEBAR_FLOAT_ID );
		dispatch2 = cm2.addStatusListener(officeFrame, statusListner, xDispProvider);
		
		OfficeCommand cm3 = new OfficeCommand( (short) SIDEBAR_CLOSE_ID );
		dispatch3 = cm3.addStatusListener(officeFrame, statusListner, xDispProvider);
	}
	
	/**
	 * Saves per-document settings under preference keys built from the file path, and only when
	 * the view yields a path. Data-source keys are written only when both the URL and the command
	 * are known.
	 */
	private void handlePreDocumentClose(IWorkbenchPart part) {
		String filePath = null;
		if (part instanceof SEditorAbstractView) {
			SEditorAbstractView view = (SEditorAbstractView)part;
			RichDocumentView richView = (RichDocumentView)view.getAdapter(RichDocumentView.class);
			if (richView != null) {
				filePath = richView.getFilePath();
			}
		}
		IPreferenceStore prefStore = Activator.getDefault().getPreferenceStore();
		String dataSourceFileURL = controller.getDataSourceURL();
		MailMergeDataSource dataSource = controller.getDataSource();
		String dataCommand = dataSource == null ? null : dataSource.getCommand();
		// A null command type is stored as 0.
		Integer dataCommandType = dataSource == null ? null : dataSource.getCommandType();
		if (filePath != null) {
			if (dataSourceFileURL != null && dataCommand != null) {
				prefStore.setValue(filePath + ".datasource", dataSourceFileURL);  //$NON-NLS-1$
				prefStore.setValue(filePath + ".table", dataCommand); //$NON-NLS-1$
				prefStore.setValue(filePath + ".commandtype",  //$NON-NLS-1$
						dataCommandType == null ? 0 : dataCommandType.intValue());
			}
			// A null selection, or one with as many entries as the total record count, is stored
			// as "". No entries is stored as "0", and anything else as comma-joined indexes, for
			// example {2, 5, 7} of 10 becomes "2,5,7".
			Integer[] selections = mailMergePreviewSidebar.getSelections();
			if (selections != null && selections.length != controller.getTotalCount()) {
				int length = selections.length;
				if (length == 0) {
					prefStore.setValue(filePath + ".selection", "0");  //$NON-NLS-1$ //$NON-NLS-2$
				}
				else {
					String selectionStr = ""; //$NON-NLS-1$
					// All entries except the last are written with a trailing comma and the last
					// is added after the loop: {1, 4} becomes "1," and then "1,4".
					for (int index = 0; index < length - 1; index++) {
						selectionStr += (selections[index].toString() + ","); //$NON-NLS-1$
					}
					selectionStr += selections[length-1].toString();
					prefStore.setValue(filePath + ".selection", selectionStr);  //$NON-NLS-1$
				}
			}
			else {
				prefStore.setValue(filePath + ".selection", ""); //$NON-NLS-1$ //$NON-NLS-2$
			}
			prefStore.setValue(filePath + ".panelshow", visible); //$NON-NLS-1$
		}
	}
	
	/**
	 * The recipients item starts expanded and the insert-fields item does not. Each is followed by
	 * a separator item, and the plus and minus images are freed with the bar.
	 */
	private void createMainPart(Composite parent) {
		bar = new GroupBar(parent, SWT.V_SCROLL);
		final Image plus =
			Activator.getDefault().getImageDescriptor("Plus.gif").createImage(); //$NON-NLS-1$
		final Image minus =
			Activator.getDefault().getImageDescriptor("Minus.gif").createImage(); //$NON-NLS-1$

		bar.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				plus.dispose();
				minus.dispose();
			}
		});

		bar.setExpandImages(plus, minus);
		bar.setFont(getTitleFont());
		
		recipItem = new GroupItem(bar, SWT.NONE);
		recipItem.setText(Messages.getString("str.recipients.label.title")); //$NON-NLS-1$

		selectRecipComp = createSelectRecipComp(bar);
		recipItem.setControl(selectRecipComp);
		recipItem.setExpand(true);
		
		new GroupItem(bar, SWT.SEPARATOR);
		
		fieldItem = new GroupItem(bar, SWT.NONE);
		fieldItem.setText(Messages.getString("str.insertfields.label.title")); //$NON-NLS-1$
		
		fieldComposite = createInsertFieldsComp(bar);
		fieldItem.setControl(fieldComposite);
		
		new GroupItem(bar, SWT.SEPARATOR);

		// Item heights depend on the wrap width, so they are recomputed whenever the bar is
		// resized.
		bar.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				resize();
			}
		});
		
		GridData gd = new GridData(GridData.FILL_BOTH);
		bar.setLayoutData(gd);
	}
	
	/**
	 * A wrapping label, the fixed-height list and a button row are stacked in a FormLayout with a
	 * VERTICAL_SPACING gap. The list and the button row stop VERTICAL_SPACING short of the right
	 * edge.
	 */
	private Composite createInsertFieldsComp(Composite parent) {
		
		Composite parentComp = new Composite(parent, SWT.NONE);
		parentComp.setBackgroundMode(SWT.INHERIT_DEFAULT);
		FormLayout formLayout = new FormLayout();
		parentComp.setLayout(formLayout);
		
		insertFieldsDetailsLabel = new Label(parentComp, SWT.WRAP);
		insertFieldsDetailsLabel.setForeground(getTitleBarFontColor());
		insertFieldsDetailsLabel.setText(Messages.getString("str.insertfields.label.details")); //$NON-NLS-1$
		
		fieldsList = new List(parentComp, SWT.BORDER | SWT.V_SCROLL);
		
		Composite buttonComp = new Composite(parentComp, SWT.NONE);
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.marginTop = 0;
		gridLayout.marginBottom = 0;
		gridLayout.marginLeft = 0;
		gridLayout.marginRight = 0;
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		buttonComp.setLayout(gridLayout);
		
		// The hidden separator spans both columns, so the two buttons share the second grid row.
		Label separateLabel = new Label(buttonComp, SWT.SEPARATOR | SWT.HORIZONTAL);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		separateLabel.setVisible(false);
		separateLabel.setLayoutData(gridData);
		
		insertFieldsBtn = new SButton(buttonComp, SWT.PUSH);
		insertFieldsBtn.setText(Messages.getString("str.insertfields.btn.insert")); //$NON-NLS-1$
		matchFieldBtn = new SButton(buttonComp, SWT.PUSH);
		matchFieldBtn.setText(Messages.getString("str.insertfields.btn.matchfield")); //$NON-NLS-1$
		matchFieldBtn.setToolTipText(Messages.getString("str.insertfields.btn.matchfield.tooltip")); //$NON-NLS-1$
		//set gridData for matchField button
		gridData = new GridData();
		gridData.horizontalAlignment = SWT.RIGHT;
		matchFieldBtn.setLayoutData(gridData);
		
		//Initialize the layout for each items.
		FormData formData = new FormData();
		formData.top = new FormAttachment(0, VERTICAL_SPACING);
		formData.left = new FormAttachment(0, 0);
		formData.right = new FormAttachment(100, 0);
		insertFieldsDetailsLabel.setLayoutData(formData);
		
		formData = new FormData();
		formData.top = new FormAttachment(insertFieldsDetailsLabel, VERTICAL_SPACING);
		formData.left = new FormAttachment(0, 0);
		formData.right = new FormAttachment(100, -VERTICAL_SPACING);
		formData.height = FIELDS_LIST_HEIGHT;
		fieldsList.setLayoutData(formData);
		
		formData = new FormData();
		formData.top = new FormAttachment(fieldsList, VERTICAL_SPACING);
		formData.left = new FormAttachment(0, 0);
		formData.right = new FormAttachment(100, -VERTICAL_SPACING);
		buttonComp.setLayoutData(formData);
		
		return parentComp;
	}
	
	/**
	 * Stacks the details label, Browse, the data-source caption, the name label and the icon row
	 * in a FormLayout. A gap of three times VERTICAL_SPACING sets off the data-source block, and
	 * setDataSourceNameVisible collapses its last three controls.
	 */
	private Composite createSelectRecipComp(Composite parent) {
		
		Composite parentComp = new Composite(parent, SWT.NONE);
		
		parentComp.setLayout(new FormLayout());
		
		selectRecipDetailLabel = new Label(parentComp, SWT.WRAP);
		selectRecipDetailLabel.setForeground(getTitleBarFontColor());
		selectRecipDetailLabel.setText(Messages.getString("str.recipients.label.details")); //$NON-NLS-1$
		
		browseBtn = new SButton(parentComp, SWT.PUSH);
		browseBtn.setText(Messages.getString("str.recipients.btn.browse")); //$NON-NLS-1$
		
		dataSourceLabel = new Label(parentComp, SWT.WRAP);
		dataSourceLabel.setForeground(getTitleBarFontColor());
		dataSourceLabel.setText(Messages.getString("str.recipients.label.datasource")); //$NON-NLS-1$
		
		dataSourceNameLabel = new Label(parentComp, SWT.WRAP);
		dataSourceNameLabel.setText(""); //$NON-NLS-1$
		
		previewBtnComp = new Composite(parentComp, SWT.NONE);
		GridLayout gridLayout = new GridLayout(3, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.marginTop = 0;
		gridLayout.marginBottom = 0;
		gridLayout.marginLeft = 0;
		gridLayout.marginRight = 0;
		gridLayout.horizontalSpacing = 5;
		gridLayout.verticalSpacing = 0;
		previewBtnComp.setLayout(gridLayout);
		
		previewRecipBtn = new SButton(previewBtnComp, SWT.PUSH);
		previewRecipBtn.setToolTipText(Messages.getString("str.recipients.btn.preview.tooltip")); //$NON-NLS-1$
		previewRecipBtn.setImage(Activator.getDefault().getImageDescriptor("recipient_list_24.gif").createImage()); //$NON-NLS-1$
		
		newDocumentBtn = new SButton(previewBtnComp, SWT.PUSH);
		newDocumentBtn.setToolTipText(Messages.getString("str.recipients.btn.newdocument.tooltip")); //$NON-NLS-1$
		newDocumentBtn.setImage(Activator.getDefault().getImageDescriptor("new_document_24.gif").createImage()); //$NON-NLS-1$
		
		newEnvelopeBtn = new SButton(previewBtnComp, SWT.PUSH);
		newEnvelopeBtn.setToolTipText(Messages.getString("str.recipients.btn.newenvelope.tooltip")); //$NON-NLS-1$
		newEnvelopeBtn.setImage(Activator.getDefault().getImageDescriptor("new_envelope_24.gif").createImage()); //$NON-NLS-1$
		
		//Initialize the layout for each items.
		FormData formData = new FormData();
		formData.top = new FormAttachment(0, VERTICAL_SPACING);
		formData.left = new FormAttachment(0);
		formData.right = new FormAttachment(100);
		selectRecipDetailLabel.setLayoutData(formData);
		
		formData = new FormData();
		formData.top = new FormAttachment(selectRecipDetailLabel, VERTICAL_SPACING);
		formData.left = new FormAttachment(0);
		browseBtn.setLayoutData(formData);
		
		formData = new FormData();
		formData.top = new FormAttachment(browseBtn, VERTICAL_SPACING * 3);
		formData.left = new FormAttachment(0);
		formData.right = new FormAttachment(100);
		dataSourceLabel.setLayoutData(formData);
		
		formData = new FormData();
		formData.top = new FormAttachment(dataSourceLabel, VERTICAL_SPACING);
		formData.left = new FormAttachment(0);
		formData.right = new FormAttachment(100);
		dataSourceNameLabel.setLayoutData(formData);
		
		formData = new FormData();
		formData.top = new FormAttachment(dataSourceNameLabel, VERTICAL_SPACING * 3);
		formData.left = new FormAttachment(0);
		previewBtnComp.setLayoutData(formData);

		return parentComp;
	}
	
	/**
	 * The title label and close button share a two-column grid above a separator. Both rows are
	 * offset by twice VERTICAL_SPACING, and the title row is indented by one VERTICAL_SPACING.
	 */
	private void createLabelPart(Composite parent) {
		
		Composite mailMergeLabelComp = new Composite(parent, SWT.NONE);
		mailMergeLabelComp.setLayout(new FormLayout());
		
		Composite titleComp = new Composite(mailMergeLabelComp, SWT.NONE);
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.marginTop = 0;
		gridLayout.marginBottom = 0;
		gridLayout.marginLeft = 0;
		gridLayout.marginRight = 0;
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		titleComp.setLayout(gridLayout);
		
		mailMergeLabel = new Label(titleComp, SWT.NONE);
		mailMergeLabel.setFont(getTitleBarFont());
		mailMergeLabel.setForeground(getTitleBarFontColor());
		mailMergeLabel.setText(Messages.getString("str.mailmerge.title")); //$NON-NLS-1$
		
		closeButton = new CloseButton(titleComp, SWT.NONE);
		closeButton.setImage(Activator.getDefault().getImageDescriptor("sidebar_x_h1.gif").createImage()); //$NON-NLS-1$
		closeButton.setHoverImage(Activator.getDefault().getImageDescriptor("sidebar_x_h2.gif").createImage()); //$NON-NLS-1$
		closeButton.setPressedImage(Activator.getDefault().getImageDescriptor("sidebar_x_dn.gif").createImage()); //$NON-NLS-1$
		// FILL_HORIZONTAL with right alignment lets the close button's cell take the remaining
		// width and places the button at its right edge.
		GridData grid = new GridData(GridData.FILL_HORIZONTAL);
		grid.horizontalAlignment = SWT.RIGHT;
		grid.verticalAlignment = SWT.TOP;
		closeButton.setLayoutData(grid);
		
		Label separateLabel = new Label(mailMergeLabelComp, SWT.SEPARATOR | SWT.HORIZONTAL);
		
		//Initialize the layout for each items.
		FormData formData = new FormData();
		formData.top = new FormAttachment(0, VERTICAL_SPACING * 2);
		formData.right = new FormAttachment(100);
		formData.left = new FormAttachment(0, VERTICAL_SPACING);
		titleComp.setLayoutData(formData);
		
		formData = new FormData();
		formData.top = new FormAttachment(titleComp, VERTICAL_SPACING * 2);
		formData.right = new FormAttachment(100);
		formData.left = new FormAttachment(0);
		separateLabel.setLayoutData(formData);
		
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		mailMergeLabelComp.setLayoutData(gridData);
	}
	
	/**
	 * A full-width separator sits above Help on the left and the finish-merge button on the right.
	 */
	private void createHelpPart(Composite parent) {
		
		Composite helpComp = new Composite(parent, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		helpComp.setLayoutData(gridData);
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.horizontalSpacing = 0;
		gridLayout.marginWidth = 0;
		helpComp.setLayout(gridLayout);
		
		Label separateLabel = new Label(helpComp, SWT.SEPARATOR | SWT.HORIZONTAL);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		separateLabel.setLayoutData(gridData);
		
		helpBtn = new SButton(helpComp, SWT.PUSH);
		helpBtn.setText(Messages.getString("str.help.btn")); //$NON-NLS-1$
		gridData = new GridData();
		gridData.horizontalAlignment = SWT.LEFT;
		gridData.horizontalIndent = 2;
		helpBtn.setLayoutData(gridData);
		
		// createFinishMergeButton also stores this button in the field, so the local variable and
		// the field refer to the same widget.
		SButton finishMergeBtn = createFinishMergeButton(helpComp);
		gridData = new GridData();
		gridData.horizontalIndent = 2;
		gridData.horizontalAlignment = SWT.RIGHT;
		finishMergeBtn.setLayoutData(gridData);
	}
	
	/**
	 * The drop-down button lists Preview, Print, Save and Send. A click places the menu at the
	 * button's bottom-left corner in display coordinates.
	 */
	private SButton createFinishMergeButton(Composite parent) {
		finishMergeBtn = new SButton(parent, SWT.DROP_DOWN);
		finishMergeBtn.setText(Messages.getString("str.completemerge.btn.finishmerge")); //$NON-NLS-1$
		
		menuMgr = new MenuManager();
		menuMgr.createContextMenu(parent.getShell());
		menuMgr.add(new Action(Messages.getString("str.completemerge.btn.preview")) { //$NON-NLS-1$
			public void run() {
				doPreview();
			}
		});
		menuMgr.add(new Separator());
		menuMgr.add(new Action(Messages.getString("str.completemerge.btn.print")) { //$NON-NLS-1$
			public void run() {
				doPrint();
			}
		});
		
		menuMgr.add(new Action(Messages.getString("str.completemerge.btn.save")) { //$NON-NLS-1$
			public void run() {
				doSave();
			}
		});

		Action sendMailAction = new Action(Messages.getString("str.completemerge.btn.send")) { //$NON-NLS-1$
			public void run() {
				doSend();
			}
		};
		menuMgr.add(sendMailAction);
		
		finishMergeBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				menuMgr.getMenu().setVisible(true);
				// The y coordinate adds the button height so the menu opens below the button.
				// Bounds (10, 40, 80, 24) give the parent point (10, 64), which is then converted
				// to display coordinates.
				Point pt = parent.toDisplay(
						finishMergeBtn.getBounds().x,
						finishMergeBtn.getBounds().y + finishMergeBtn.getBounds().height);
				menuMgr.getMenu().setLocation(pt);
			}
		});

		return finishMergeBtn;
	}
	
	/**
	 * Returns true only when NotesBootstrap reports ready. Otherwise, if no new path is set, the
	 * user is asked and a yes opens the preference page; if a path is set, the restart dialog
	 * opens. Every not-ready branch still returns false, so the caller stops.
	 */
	private boolean checkNotes() {
		
		boolean isNotesReady = false;
		NotesBootstrap notesBootstrap = NotesBootstrap.getNotesBootstrap();
		isNotesReady = notesBootstrap.isNotesReady();
		if (!isNotesReady) {
			if (notesBootstrap.getNewNotesPath() == null) {
				boolean returnVal = MessageDialog.openQuestion(null, Messages.getString("str.mailmerge.msgbox.title"), 
						Messages.getString("str.mailmerge.notesinteg.specifypath")); //$NON-NLS-1$
				if (!returnVal) {
					isNotesReady = false;
				}
				else {
					PreferenceDialog preDialog =
						PreferencesUtil.createPreferenceDialogOn(shell, 
								MAIL_MERGE_PERFERENCE_ID, null, null); 
					preDialog.open();
				}
			}
			else {
				RestartSymphonyDialog restartDialog = new RestartSymphonyDialog(shell);
				restartDialog.open();
			}
		}
		
		return isNotesReady;
	}
	
	/**
	 * Strips the angle brackets that updateFieldsList puts around column names, so "<City>"
	 * becomes "City".
	 */
	private String getColumnName(String fieldName) {
		
		String columnName = null;
		
		if (fieldName != null) {
			if (fieldName.startsWith("<")) { //$NON-NLS-1$
				columnName = fieldName.substring(1);
			}
			int length = columnName.length();
			if (length > 0 && columnName.charAt(length - 1) == '>') {
				columnName = columnName.substring(0, length - 1);
			}
		}

		return columnName;
	}
	
	/**
	 * Exact, case-sensitive comparison with the controller's current column names. It returns
	 * false when the source has no columns.
	 */
	private boolean isFieldFromDataSource(String fieldName) {
		
		boolean isInDataSource = false;
		
		String[] fields = controller.getFields();
		if (fields != null && fields.length > 0) {
			int length = fields.length;
			for (int index = 0; index < length; index++) {
				if (fields[index] != null && fields[index].equals(fieldName)) {
					isInDataSource = true;
					break;
				}
			}
		}
		
		return isInDataSource;
	}
	
	/**
	 * A text field counts as a merge field when its master supports the Database field master
	 * service.
	 */
	private boolean isMailMergeField(XDependentTextField xDependentTextField) {
		boolean isMMField = false;
		if (xDependentTextField != null) {
			XServiceInfo info = (XServiceInfo)UnoRuntime.queryInterface(XServiceInfo.class,
					 xDependentTextField.getTextFieldMaster());
			if (info != null && info.supportsService("com.sun.star.text.fieldmaster.Database")) { //$NON-NLS-1$
				isMMField = true;
			}
		}
		
		return isMMField;
	}

	/**
	 * Stops at the first database field. Any exception during the scan is swallowed and yields
	 * false.
	 */
	private boolean hasMailMergeFieldInternal() {
		
		boolean hasFields = false;
		
		try {
			if (xTextFields != null && xTextFields.getTextFields() != null) {
				XEnumerationAccess enumAccess = xTextFields.getTextFields();
				XEnumeration xEnumeration = enumAccess.createEnumeration();
				if (xEnumeration != null) {
					XDependentTextField xDependentTextField = null;

					while (xEnumeration.hasMoreElements()) {
						xDependentTextField = (XDependentTextField)UnoRuntime.queryInterface(
								XDependentTextField.class, xEnumeration.nextElement());
						if (isMailMergeField(xDependentTextField)) {
							hasFields = true;
							break;
						}
					}
				}
			}
		}
		catch (Throwable ex) {
		}
		
		return hasFields;
	}

	protected boolean hasMailMergeField() {
		
		// On the UI thread the scan is forked through ModalContext so events keep being
		// dispatched; on other threads it runs directly. The one-element array carries the result
		// out of the anonymous runnable.
		if (Display.getCurrent() != null) {
			final boolean hasFields[] = new boolean[]{false};
			try {
				ModalContext.run(new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						hasFields[0] = hasMailMergeFieldInternal();
					}
				}, true, new NullProgressMonitor(), PlatformUI.getWorkbench().getDisplay());
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return hasFields[0];	
		}
		return hasMailMergeFieldInternal();
	}
	
	/**
	 * Writes the undo id to the service property "MailMergeStartUndo". It returns false when there
	 * is no service or property set, or when the write fails. Every caller shown pairs it with
	 * endUndo in a finally block.
	 */
	private boolean startUndo(short undoId) {
		try {
			if (controller.getMailMerge() == null) {
				return false;
			}
			XPropertySet mmPropertySet = (XPropertySet)UnoRuntime.queryInterface(
					XPropertySet.class, controller.getMailMerge().getMailMergeUNOObject());
			if (mmPropertySet == null) {
				return false;
			}
			mmPropertySet.setPropertyValue("MailMergeStartUndo", new Short(undoId)); //$NON-NLS-1$
			return true;
		} catch (Throwable ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Counterpart of startUndo that writes the same id to "MailMergeEndUndo" under the same
	 * failure rules.
	 */
	private boolean endUndo(short undoId) {
		try {
			if (controller.getMailMerge() == null) {
				return false;
			}
			XPropertySet mmPropertySet = (XPropertySet)UnoRuntime.queryInterface(
					XPropertySet.class, controller.getMailMerge().getMailMergeUNOObject());
			if (mmPropertySet == null) {
				return false;
			}
			mmPropertySet.setPropertyValue("MailMergeEndUndo", new Short(undoId)); //$NON-NLS-1$
			return true;
		} catch (Throwable ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Repaints a field's range only when its current background is the default color or the
	 * opposite marker color, so other colors are left alone. After a change, the range's start and
	 * end positions get back the former color, or the default if the former color was a marker.
	 */
	private void changeFieldBackColor(XDependentTextField xDependentTextField, XTextRange xTextRange,
																				boolean bMatch) {
		try {
			startUndo((short)0);
			if (xDependentTextField != null) {
				if (xTextRange == null) {
					xTextRange = xDependentTextField.getAnchor();
				}
				
				XPropertySet rangePropertySet =
					(XPropertySet)UnoRuntime.queryInterface(XPropertySet.class, xTextRange);
				if (rangePropertySet != null) {
					boolean isColorChanged = false;

					Object colorObj = rangePropertySet.getPropertyValue("CharBackColor"); //$NON-NLS-1$
					// A background value that is not an Integer is treated as the default color.
					Integer colorInt = colorObj instanceof Integer ? (Integer)colorObj : MailMergeUtil.CHAR_BACK_COLOR_DEFAULT;
		
					if (bMatch) {
						if (colorInt == null ||
								colorInt.intValue() == MailMergeUtil.CHAR_BACK_COLOR_DEFAULT.intValue() ||
								colorInt.intValue() == MailMergeUtil.CHAR_BACK_COLOR_UNMATCH.intValue()) {
		
							rangePropertySet.setPropertyValue("CharBackColor", MailMergeUtil.CHAR_BACK_COLOR_MATCH); //$NON-NLS-1$
							isColorChanged = true;
						}
					}
					else {
						if (colorInt == null ||
							colorInt.intValue() == MailMergeUtil.CHAR_BACK_COLOR_DEFAULT.intValue() ||
							colorInt.intValue() == MailMergeUtil.CHAR_BACK_COLOR_MATCH.intValue()) {
							rangePropertySet.setPropertyValue("CharBackColor", MailMergeUtil.CHAR_BACK_COLOR_UNMATCH); //$NON-NLS-1$
							isColorChanged = true;
						}
					}
									
					// Example: a default-colored field set to match gets the match color on its
					// range and the default on its start and end. An unmatch-colored field set to
					// match also ends with the default there, because marker colors are replaced
					// by the default.
					if (isColorChanged) {
						if (colorInt.equals(MailMergeUtil.CHAR_BACK_COLOR_MATCH) ||
								colorInt.equals(MailMergeUtil.CHAR_BACK_COLOR_UNMATCH)) {
							colorInt = MailMergeUtil.CHAR_BACK_COLOR_DEFAULT;
						}
		
						rangePropertySet = (XPropertySet)UnoRuntime.queryInterface(
								XPropertySet.class, xTextRange.getStart());
						if (rangePropertySet != null) {
							rangePropertySet.setPropertyValue("CharBackColor", colorInt); //$NON-NLS-1$
						}
						rangePropertySet = (XPropertySet)UnoRuntime.queryInterface(
								XPropertySet.class, xTextRange.getEnd());
						if (rangePropertySet != null) {
							rangePropertySet.setPropertyValue("CharBackColor", colorInt); //$NON-NLS-1$
						}
					}
				}
			}
		} catch (com.sun.star.uno.Exception ex) {
			ex.printStackTrace();
		} finally {			
			endUndo((short)0);
		}
	}
	
	/**
	 * Handles only database fields whose Content shows their own column as "<col>" or "<(col)>".
	 * Fields showing anything else are left alone. A column present in the source gets "<col>" and
	 * the match color; a missing one gets "<(col)>" and the unmatch color.
	 */
	private void markFieldInternal() throws Throwable {
		
		try {
			startUndo((short)0);
			
			if (xTextFields != null && xTextFields.getTextFields() != null) {
				XEnumerationAccess enumAccess = xTextFields.getTextFields();
				XEnumeration xEnumeration = enumAccess.createEnumeration();
				
				if (xEnumeration != null) {
					Object object = null;
					XDependentTextField xDependentTextField = null;
					XPropertySet fieldPropertySet = null;
					XPropertySet textFieldMaster = null;
					XPropertySetInfo propertySetInfo = null;
					String fieldName = ""; //$NON-NLS-1$
					String content = ""; //$NON-NLS-1$
					boolean isMatch = false;
					
					while (xEnumeration.hasMoreElements()) {
						object = xEnumeration.nextElement();
						xDependentTextField = (XDependentTextField) UnoRuntime.queryInterface(
									XDependentTextField.class, object);
						
						if (xDependentTextField != null && isMailMergeField(xDependentTextField)) {
							fieldPropertySet = (XPropertySet) UnoRuntime.queryInterface(
										XPropertySet.class, xDependentTextField);
							textFieldMaster = xDependentTextField.getTextFieldMaster();
							propertySetInfo = textFieldMaster == null ? null : textFieldMaster.getPropertySetInfo();
							if (propertySetInfo != null && fieldPropertySet != null) {
								fieldName = (String) textFieldMaster.getPropertyValue("DataColumnName"); //$NON-NLS-1$
								content = (String)fieldPropertySet.getPropertyValue("Content"); //$NON-NLS-1$
								// Example: with a source that has "City", a field showing
								// "<(City)>" is rewritten to "<City>". The same field against a
								// source without "City" keeps "<(City)>" and gets the unmatch
								// color.
								if (("<" + fieldName + ">").equals(content) //$NON-NLS-1$ //$NON-NLS-2$
										|| ("<(" + fieldName + ")>").equals(content)) { //$NON-NLS-1$ //$NON-NLS-2$
									isMatch = isFieldFromDataSource(fieldName);
									
									if (isMatch) {
										if (!("<" + fieldName + ">").equals(content)) { //$NON-NLS-1$ //$NON-NLS-2$
											fieldPropertySet.setPropertyValue("Content", "<" + fieldName + ">"); //$NON-NLS-1$ //$NON-NLS-2$
										}
									}
									else {
										if (!("<(" + fieldName + ")>").equals(content)) { //$NON-NLS-1$ //$NON-NLS-2$
											fieldPropertySet.setPropertyValue("Content", "<(" + fieldName + ")>"); //$NON-NLS-1$ //$NON-NLS-2$
										}
									}
									changeFieldBackColor(xDependentTextField, null, isMatch);
								}
							}
						}
					}
				}
			}
		} catch (Throwable ex) {
			// The error is rethrown after the finally block closes the undo bracket; markFields
			// prints it.
			throw ex;
		} finally {
			endUndo((short)0);
		}
	}
	
	/**
	 * Passes the current column names to the merge service property "MailMergeMarkFields" when the
	 * service and its property set exist. Errors are rethrown.
	 */
	private void markFieldsThroughService() throws Throwable {
		try {	
			if (controller.getMailMerge() != null) {
				XPropertySet mmPropertySet = (XPropertySet)UnoRuntime.queryInterface(
						XPropertySet.class, controller.getMailMerge().getMailMergeUNOObject());
				if (mmPropertySet != null) {
					mmPropertySet.setPropertyValue("MailMergeMarkFields", controller.getFields());  //$NON-NLS-1$
				}
			}
		} catch (Throwable ex) {
			throw ex;
		}
	}

	/**
	 * The fields are marked against the current column names through the document's text fields
	 * (the office's merge service has no MailMergeMarkFields property). On the UI thread the call is forked through ModalContext so events keep being
	 * processed. On any other thread it runs directly. Errors are printed, not thrown.
	 */
	public void markFields() {
		
		if (Display.getCurrent() != null) {
			try {
				ModalContext.run(new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						try {
							markFieldInternal();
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
		else {
			try {
				markFieldInternal();
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Only fields whose range background equals the match color are reset to the default. Fields
	 * with the unmatch color or any other color keep it.
	 */
	private void restoreFieldBackColorInternal() throws Throwable  {
		
		try {
			startUndo((short)0);

			if (xTextFields != null && xTextFields.getTextFields() != null) {
				XEnumerationAccess enumAccess = xTextFields.getTextFields();
				XEnumeration xEnumeration = enumAccess.createEnumeration();
				
				if (xEnumeration != null) {
					Object object = null;
					XDependentTextField xDependentTextField = null;
					XTextRange range = null;
					XPropertySet rangePropertySet = null;
					Object colorObj = null;
					
					while (xEnumeration.hasMoreElements()) {
						object = xEnumeration.nextElement();
						xDependentTextField = (XDependentTextField)UnoRuntime.queryInterface(
								XDependentTextField.class, object);
						if (xDependentTextField != null && isMailMergeField(xDependentTextField)) {
							range = xDependentTextField.getAnchor();
							if (range != null) {
								rangePropertySet = (XPropertySet)UnoRuntime.queryInterface(
										XPropertySet.class, range);
								if (rangePropertySet != null) {
									colorObj = rangePropertySet.getPropertyValue("CharBackColor"); //$NON-NLS-1$
									if (colorObj instanceof Integer &&
											MailMergeUtil.CHAR_BACK_COLOR_MATCH.intValue() == ((Integer)colorObj).intValue()) {
										rangePropertySet.setPropertyValue("CharBackColor", //$NON-NLS-1$
												MailMergeUtil.CHAR_BACK_COLOR_DEFAULT);
									}
								}
							}
						}
					}
				}
			}

		} catch (Throwable ex) {
			throw ex;
		} finally {
			endUndo((short)0);
		}
	}
	
	/**
	 * Sets the merge service property "MailMergeRestoreFieldsBackColor" to null when the service
	 * and its property set exist. Errors are rethrown.
	 */
	private void restoreFieldBackColorThroughService() throws Throwable  {
		try {
			if (controller.getMailMerge() != null) {
				XPropertySet mmPropertySet = (XPropertySet)UnoRuntime.queryInterface(
						XPropertySet.class, controller.getMailMerge().getMailMergeUNOObject());
				if (mmPropertySet != null) {
					mmPropertySet.setPropertyValue("MailMergeRestoreFieldsBackColor",  //$NON-NLS-1$
							null);
				}
			}
		} catch (Throwable ex) {
			throw ex;
		}
	}

	/**
	 * Same threading pattern as markFields; the work is done on the document's text fields (the
	 * office's merge service has no MailMergeRestoreFieldsBackColor property).
	 */
	public void restoreFieldBackColor() {
		if (Display.getCurrent() != null) {
			try {
				ModalContext.run(new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						try {
							restoreFieldBackColorInternal();
						} catch (Throwable ex) {
							ex.printStackTrace();
						}
					}
				}, true, new NullProgressMonitor(), PlatformUI.getWorkbench().getDisplay());
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
		else {
			try {
				restoreFieldBackColorInternal();
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Collects distinct, non-empty column names of database fields that the current source lacks,
	 * in document order. It returns null rather than an empty array when there are none; fields
	 * Name, Zip, Zip against columns {Name} give {"Zip"}.
	 */
	private String[] getUnMatchMailMergeFieldsInDocInternal() {
		java.util.List fieldList = new ArrayList();
		try {
			if (xTextFields != null && xTextFields.getTextFields() != null) {

				XEnumerationAccess enumAccess = xTextFields.getTextFields();
				XEnumeration xEnumeration = enumAccess.createEnumeration();
				if (xEnumeration != null) {
					Object object = null;
					XDependentTextField xDependentTextField = null;
					String fieldName = ""; //$NON-NLS-1$
					
					while (xEnumeration.hasMoreElements()) {
					
						object = xEnumeration.nextElement();
						xDependentTextField = (XDependentTextField) UnoRuntime.queryInterface(
								XDependentTextField.class, object);
						
						if (xDependentTextField != null && isMailMergeField(xDependentTextField)) {
							XPropertySet mprops = xDependentTextField.getTextFieldMaster();
							XPropertySetInfo info = mprops == null ? null : mprops.getPropertySetInfo();
							if (info != null) {
								fieldName = (String) mprops.getPropertyValue("DataColumnName"); //$NON-NLS-1$  
								if (fieldName != null && !fieldName.equals("") && !fieldList.contains(fieldName) && !isFieldFromDataSource(fieldName)) {  //$NON-NLS-1$
									fieldList.add(fieldName);
								}
							}
						}
					}
				}
			}
		}
		catch (Throwable ex) {
			ex.printStackTrace();
		}
		return fieldList.size() <= 0 ? null : (String[])fieldList.toArray(new String[0]);
	}
	
	/**
	 * The one-element holder carries the result out of the forked runnable. A ModalContext failure
	 * is printed and leaves the result null.
	 */
	private String[] getUnMatchMailMergeFieldsInDoc() {
		final String[][] unMatchedFields = new String[1][];
		if (Display.getCurrent() != null) {
			try {
				ModalContext.run(new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						unMatchedFields[0] = getUnMatchMailMergeFieldsInDocInternal();
					}
				}, true, new NullProgressMonitor(), PlatformUI.getWorkbench().getDisplay());
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
		else {
			unMatchedFields[0] = getUnMatchMailMergeFieldsInDocInternal();
		}
		
		return unMatchedFields[0];
	}
	
	/**
	 * Maps each SourceName to its field map. Each database field whose column has a mapping gets a
	 * new field, bound to the current source, that reads the TargetName column, is attached at the
	 * old field's anchor and is colored as matched. A missing name or command becomes "", and a
	 * missing type becomes 0.
	 */
	private void replaceFieldsInternal(MailMergeFieldMap[] fieldMaps) throws Throwable {
		MailMergeDataSource dataSource = controller.getDataSource();
		String dataSourceName = dataSource == null ? null : dataSource.getName();
		dataSourceName = dataSourceName == null ? "" : dataSourceName; //$NON-NLS-1$
		String dataTableName = dataSource == null ? null : dataSource.getCommand();
		dataTableName = dataTableName == null ? "" : dataTableName; //$NON-NLS-1$
		Integer commandType = dataSource == null ? new Integer(0) : dataSource.getCommandType();
		commandType = commandType == null ? new Integer(0) : commandType;
		
		try {
			if (xTextFields != null && xTextFields.getTextFields() != null
					&& fieldMaps != null && fieldMaps.length > 0) {
				HashMap hashMap = new HashMap();
				int length = fieldMaps.length;
				for (int index = 0; index < length; index++) {
					if (fieldMaps[index] != null) {
						// A later map with the same SourceName replaces an earlier one; null
						// entries are skipped.
						hashMap.put(fieldMaps[index].SourceName, fieldMaps[index]);
					}
				}

				XEnumerationAccess enumAccess = xTextFields.getTextFields();
				XEnumeration xEnumeration = enumAccess.createEnumeration();
				if (xEnumeration != null) {
					Object object = null;
					XDependentTextField xDependentTextField = null;
					String fieldName = ""; //$NON-NLS-1$
					XPropertySet textFieldMaster = null;
					XPropertySetInfo propertySetInfo = null;
					XTextRange xTextRange = null;
					
					while (xEnumeration.hasMoreElements()) {
					
						xDependentTextField = (XDependentTextField) UnoRuntime.queryInterface(
								XDependentTextField.class, xEnumeration.nextElement());
						
						if (xDependentTextField != null && isMailMergeField(xDependentTextField)) {
							
							textFieldMaster = xDependentTextField.getTextFieldMaster();
							propertySetInfo = textFieldMaster == null ? null : textFieldMaster.getPropertySetInfo();
							xTextRange = xDependentTextField.getAnchor();
							
							if (propertySetInfo != null && xTextRange != null) {
								fieldName = (String) textFieldMaster.getPropertyValue("DataColumnName"); //$NON-NLS-1$  
								if (fieldName != null) {
									// Example: the map Zip to PostalCode turns every field reading
									// Zip into one reading PostalCode, while fields with unmapped
									// columns stay as they are.
									object = hashMap.get(fieldName);
									if (object instanceof MailMergeFieldMap) {
										XDependentTextField xNewTextField = MailMergeUtil.createTextField(
												xModel, dataSourceName, dataTableName, commandType,
												((MailMergeFieldMap)object).TargetName);
										if (xNewTextField != null) {
											// Each replacement has its own undo bracket. A failure
											// on one field is printed and the loop moves on to the
											// next field.
											try {
												startUndo((short)0);
												xNewTextField.attach(xTextRange);
												changeFieldBackColor(xNewTextField, xTextRange, true);
											} catch (Throwable ex) {
												ex.printStackTrace();
											} finally {
												endUndo((short)0);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		catch (Throwable ex) {
			throw ex;
		}
	}
	
	/**
	 * Hands the whole map array to the merge service property "MailMergeReplaceFields" when the
	 * array is non-empty and the service exists. Errors are rethrown.
	 */
	private void replaceFieldsThroughService(MailMergeFieldMap[] fieldMaps) throws Throwable {
		try {
			if (fieldMaps != null && fieldMaps.length > 0) {
				if (controller.getMailMerge() != null) {
					XPropertySet mmPropertySet = (XPropertySet)UnoRuntime.queryInterface(
							XPropertySet.class, controller.getMailMerge().getMailMergeUNOObject());
					if (mmPropertySet != null) {
						mmPropertySet.setPropertyValue("MailMergeReplaceFields", fieldMaps); //$NON-NLS-1$
					}
				}
			}
		} catch (Throwable ex) {
			throw ex;
		}
	}

	/**
	 * The fields are replaced in the document's text fields; the office's merge service has no
	 * MailMergeReplaceFields property.
	 */
	private void replaceFields(final MailMergeFieldMap[] fieldMaps) {
		if (Display.getCurrent() != null) {
			try {
				ModalContext.run(new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						try {
							replaceFieldsInternal(fieldMaps);
						} catch (Throwable ex) {
							ex.printStackTrace();
						}
					}
				}, true, new NullProgressMonitor(), PlatformUI.getWorkbench().getDisplay());
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
		else {
			try {
				replaceFieldsInternal(fieldMaps);
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * The dialog offers the document's unmatched columns as sources and the current columns as
	 * targets, prefilled with the controller's pending map. On OK the replacements are applied at
	 * once and the pending map is cleared, so the next open does not apply it again.
	 */
	private void matchFields() {
		if (matchFieldsDialog == null) {
			matchFieldsDialog = new MatchFieldsDialog(shell);
		}
		String[] sourceFields = getUnMatchMailMergeFieldsInDoc();
		String[] targetFields = controller.getFields();
		
		matchFieldsDialog.setSourceFields(sourceFields);
		matchFieldsDialog.setTargetFields(targetFields);
		matchFieldsDialog.setFieldMaps(controller.getMailMergeFieldMap());
		int returnCode = matchFieldsDialog.open();
		if (returnCode == Window.OK) {
			replaceFields(matchFieldsDialog.getFieldMaps());
			controller.setMailMergeFieldMap(null);
		}
	}
	
	/**
	 * Cancels pending checks and schedules a new one after 100 ms. The check acts only when the
	 * view data is a non-empty string and the shell is not "PageView". It then enables the insert
	 * button and list only when the current selection supports TextRanges, and disables them
	 * otherwise.
	 */
	private void checkSelectedObject() {
		Job.getJobManager().cancel(CHECK_SELECTEDOBJECT_JOB_FAMILY);
		
		Job checkSelectedObjectJob = new Job("Check current selected object of document job") {
			public boolean belongsTo(Object family) {
				return CHECK_SELECTEDOBJECT_JOB_FAMILY.equals(family);
			}
			protected IStatus run(IProgressMonitor monitor) {
				try {
					if (xModel != null && xModel.getCurrentController() != null && superODCControl != null
							&& superODCControl.getBarStatusManager() != null) {
						Object viewData = xModel.getCurrentController().getViewData();
						String currentShell = superODCControl.getBarStatusManager().getCurrentShell();
						if (viewData instanceof String && !((String)viewData).equals("") && //$NON-NLS-1$
								!"PageView".equalsIgnoreCase(currentShell)) {
							
							Object selection = xModel.getCurrentSelection();
							XServiceInfo info = (XServiceInfo)UnoRuntime.queryInterface(XServiceInfo.class, selection);

							final boolean[] isEnable = new boolean[]{true};
							
							if (info != null && info.supportsService("com.sun.star.text.TextRanges")) { //$NON-NLS-1$
								isEnable[0] = true;
							}
							else {
								isEnable[0] = false;
							}

							// syncExec makes the job wait for the UI update; the disposal checks
							// cover a panel closed while the job ran. Any error in the job is
							// swallowed.
							PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
								public void run() {
									if (insertFieldsBtn != null && !insertFieldsBtn.isDisposed()) {
										insertFieldsBtn.setEnabled(isEnable[0]);
									}
									if (fieldsList != null && !fieldsList.isDisposed()) {
										fieldsList.setEnabled(isEnable[0]);
									}
								}
							});
						}
					}
				} catch (Throwable ex) {
				}
				return Status.OK_STATUS;
			}
		};
		checkSelectedObjectJob.setRule(CHECK_SELECTEDOBJECT_JOB_RULE);
		checkSelectedObjectJob.schedule(100);
	}

	/**
	 * Creates a field for the named column bound to the current source, with "" and 0 as defaults,
	 * and inserts it at the first range of a text selection inside an undo bracket. Nothing is
	 * inserted when the selection is not TextRanges or gives no XText. Errors are printed.
	 */
	private void insertFieldInternal(String fieldName) {
		MailMergeDataSource dataSource = controller.getDataSource();
		String dataSourceName = dataSource == null ? null : dataSource.getName();
		dataSourceName = dataSourceName == null ? "" : dataSourceName; //$NON-NLS-1$
		String dataTableName = dataSource == null ? null : dataSource.getCommand();
		dataTableName = dataTableName == null ? "" : dataTableName; //$NON-NLS-1$
		Integer commandType = dataSource == null ? new Integer(0) : dataSource.getCommandType();
		commandType = commandType == null ? new Integer(0) : commandType;
		
		if (xModel != null && fieldName != null) {

			try {
				XDependentTextField xUserField = MailMergeUtil.createTextField(xModel,
						dataSourceName, dataTableName, commandType, fieldName);
				
				if (xUserField != null && xModel.getCurrentSelection() != null) {
					Object selection = xModel.getCurrentSelection();
					XServiceInfo info = (XServiceInfo)UnoRuntime.queryInterface(XServiceInfo.class, selection);
					
					if (info != null && info.supportsService("com.sun.star.text.TextRanges")) { //$NON-NLS-1$
						XTextRange xTextRange = null;
						XIndexAccess xIndexAccess = (XIndexAccess)UnoRuntime.queryInterface(XIndexAccess.class, selection);
						if (xIndexAccess != null) {
							xTextRange = (XTextRange)UnoRuntime.queryInterface(
									XTextRange.class, xIndexAccess.getByIndex(0));
						}
						try {
							startUndo((short)0);
							XText xText = xTextRange == null ? null : xTextRange.getText();
							if (xText != null) {
								MailMergeUtil.insertField(xText, xTextRange, xUserField);
							}
						} catch (Throwable ex) {
							throw ex;
						} finally {
							endUndo((short)0);
						}
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Takes the first selected list entry and strips its brackets. With nothing selected the name
	 * stays null and insertFieldInternal does nothing. The insert is forked through ModalContext
	 * like the other document calls.
	 */
	private void insertField() {
		
		try {
			String[] selectedFields = fieldsList.getSelection();
			String fieldName = null;
			if (selectedFields != null && selectedFields.length > 0) {
				fieldName = selectedFields[0];
				fieldName = getColumnName(fieldName);
			}
			final String columnName = fieldName;
			ModalContext.run(new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					insertFieldInternal(columnName);
				}
			}, true, new NullProgressMonitor(), PlatformUI.getWorkbench().getDisplay());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts with the all-files entry, then adds each handler's data file type names in order.
	 * getFilterExtensions builds its list the same way with "*.*" first, so index i matches: types
	 * CSV and DBF give [all, CSV, DBF] next to [*.*, csv-ext, dbf-ext].
	 */
	private String[] getFilterNames() {
		
		ArrayList filterNames = new ArrayList();
		filterNames.add(Messages.getString("str.mailmerge.filternames.allfiles"));  //$NON-NLS-1$
		
		if (dataSourceHandlerList != null && dataSourceHandlerList.size() > 0) {
			DataSourceHandler dataSourceHandler = null;
			Object object = null;
			int size = dataSourceHandlerList.size();
			java.util.List dataFileTypeList = null;
			Object fileType = null;
			
			for (int index = 0; index < size; index++) {
				object = dataSourceHandlerList.get(index);
				if (object instanceof DataSourceHandler) {
					dataSourceHandler = (DataSourceHandler)object;
					dataFileTypeList = dataSourceHandler.getDataFileTypeList();
					if (dataFileTypeList != null) {
						int counter = dataFileTypeList.size();
						for (int number = 0; number < counter; number++) {
							fileType = dataFileTypeList.get(number);
							if (fileType instanceof DataFileType) {
								filterNames.add(((DataFileType)fileType).getName());
							}
						}
					}
				}
			}
		}
		
		return (String[])filterNames.toArray(new String[0]);
	}
	
	/**
	 * Must walk the handlers and types in the same order as getFilterNames so each extension
	 * pattern sits at the same index as its name.
	 */
	private String[] getFilterExtensions() {
		
		ArrayList filterExtensions = new ArrayList();
		filterExtensions.add("*.*"); //$NON-NLS-1$
		
		if (dataSourceHandlerList != null && dataSourceHandlerList.size() > 0) {
			DataSourceHandler dataSourceHandler = null;
			Object object = null;
			int size = dataSourceHandlerList.size();
			java.util.List dataFileTypeList = null;
			Object fileType = null;
			
			for (int index = 0; index < size; index++) {
				object = dataSourceHandlerList.get(index);
				if (object instanceof DataSourceHandler) {
					dataSourceHandler = (DataSourceHandler)object;
					dataFileTypeList = dataSourceHandler.getDataFileTypeList();
					if (dataFileTypeList != null) {
						int counter = dataFileTypeList.size();
						for (int number = 0; number < counter; number++) {
							fileType = dataFileTypeList.get(number);
							if (fileType instanceof DataFileType) {
								filterExtensions.add(((DataFileType)fileType).getExtensions());
							}
						}
					}
				}
			}
		}
		
		return (String[])filterExtensions.toArray(new String[0]);
	}
	
	/**
	 * Replaces the list content with each column wrapped in angle brackets, so "City" becomes
	 * "<City>". A null or empty array leaves the list empty.
	 */
	private void updateFieldsList(String[] columns) {
		if (fieldsList != null && !fieldsList.isDisposed()) {
			fieldsList.removeAll();
			if (columns != null && columns.length > 0) {
				int length = columns.length;
				for (int index = 0; index < length; index++) {
					fieldsList.add("<" + columns[index] + ">"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
	}
	
	/**
	 * Errors from closing the controller's data source are printed, not thrown.
	 */
	private void closeDataSource() {
		
		MailMergeDataSource dataSource = controller.getDataSource();
		if (dataSource != null) {
			try {
				dataSource.close();
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * DoMailMergeJob belongs to the open-data-source family, so this cancel drops pending opens
	 * and launches that have not yet run before the new launch is scheduled as a system job.
	 */
	private void executeMailMerge(MailMergeController controller) {
		Job.getJobManager().cancel(OPEN_DATASOURCE_JOB_FAMILY);
		DoMailMergeJob doMailMergeJob = new DoMailMergeJob(controller);
		doMailMergeJob.setSystem(true);
		doMailMergeJob.schedule();
	}
	
	/**
	 * When the handler allows several tables and there is more than one, SelectTableDialog asks
	 * the user, with every row given the same type label, and cancel yields null. Otherwise the
	 * first table is used, or null when there are none. It opens a dialog, so it must run on the
	 * UI thread.
	 */
	private String getCommand(String[] tables, boolean allowMultipleTable) {
		
		String command = null;
		int length = tables == null ? 0 : tables.length;
		
		if (tables != null && length > 0 && allowMultipleTable) {
			if (length > 1) {
				SelectTableDialog dialog = new SelectTableDialog(getShell());
				String[] types = new String[length];
				String typeName = Messages.getString("str.mailmerge.selecttabledialog.selectsheet.type"); //$NON-NLS-1$
				for (int index = 0; index < length; index++) {
					types[index] = typeName;
				}
				dialog.setTableItems(tables, types);
				int result = dialog.open();
				if (result == Window.OK) {
					command = dialog.getSelectedTable();
				}
			}
			else {
				command = tables[0];
			}
		}
		else {
			// Example: tables [Sheet1, Sheet2] with multiple tables allowed open the dialog, while
			// [Sheet1], or any list when multiple tables are not allowed, gives "Sheet1".
			command = (tables != null && length > 0) ? tables[0] : null;
		}
		
		return command;
	}
	
	/**
	 * Browse flow. The dialog is built once, starting in the user's home directory, and only an
	 * existing file is accepted. While a merge is in progress the choice is ignored.
	 */
	private void selectRecipientList() {
		if (fileDialog == null) {
			String defaultPath = System.getProperty("user.home"); //$NON-NLS-1$
			fileDialog = new FileDialog(getShell(), SWT.OPEN);
			fileDialog.setFilterNames(getFilterNames());
			fileDialog.setFilterExtensions(getFilterExtensions());
			fileDialog.setText(Messages.getString("str.mailmerge.browsedialog.title")); //$NON-NLS-1$
			fileDialog.setFilterPath(defaultPath);
		}
		String url = fileDialog.open();
		if (url != null) {
			File file = new File(url);
			if (file.exists()) {
				String command = null;
				String fileName = file.getName();
				// isNotesDatabase files need checkNotes to pass and start with the command "My
				// Contacts"; OpenDataSourceJob may change it to "Contacts".
				if (isNotesDatabase(fileName)) {
					if (!checkNotes()) {
						return;
					}
					command = "My Contacts"; //$NON-NLS-1$  
				}

				// A plain path becomes a file URI, for example "/home/u/list.csv" becomes
				// "file:/home/u/list.csv".
				if (!url.startsWith("file:/")) { //$NON-NLS-1$
					url = new File(url).toURI().toString();
				}

				if (!controller.getIsInMerge()) {
					
					DataSourceHandler dataSourceHandler = DataSourceService.getDataSourceHandler(url);
					if (dataSourceHandler != null) {
						// Pending preview jobs are cancelled and the handler's URL prefix is added
						// when missing. The reset flag makes the open job clear the old selection
						// and output range.
						mailMergePreviewSidebar.cancelJobs();
						String urlPrefix = dataSourceHandler.getUrlPrefix();
						if (urlPrefix != null && !url.startsWith(urlPrefix)) {
							url = dataSourceHandler.getUrlPrefix() + url;
						}
						controller.setIsReset(true);
						
						if (openDataSourceJob.getState() != Job.RUNNING &&
								openDataSourceJob.getState() != Job.WAITING) {
							// Browse opens are not init opens and do not request a preview.
							// isFromBrowse enables the "Contacts" fallback, and the null command
							// type becomes TABLE in setParameters.
							openDataSourceJob.setParameters(fileName, url,
									command, null, null, dataSourceHandler, false, false, true);
							openDataSourceJob.schedule();
						}
					}
					else {
						MessageDialog.openInformation(null, Messages.getString("str.mailmerge.msgbox.title"), //$NON-NLS-1$
								Messages.getString("str.recipients.msgbox.nosupport.message")); //$NON-NLS-1$
					}
				}
			}
		}
	}
	
	/**
	 * Enters preview. It saves the office sidebar state, switches the document to print preview,
	 * closes the office sidebar, swaps to the preview panel, shows the preview toolbar and enables
	 * the insert controls. Nothing happens without a document model.
	 */
	private void doPreview() {
		if (xModel != null) {
			isMailMergePreview = true;
			oldPropertiesSidebarState = currentPropertiesSidebarState;
			getDocumentViewer().processActions(PREVIEW_ID);
			getDocumentViewer().processActionsWithParameter(SIDEBAR_CLOSE, "InternalCall", true); //$NON-NLS-1$
						
			GridData gridData1 = (GridData)mainSidebar.getLayoutData();
			gridData1.exclude = true;
			mainSidebar.setVisible(false);
			GridData gridData2 = (GridData)previewSidebar.getLayoutData();
			gridData2.exclude = false;
			previewSidebar.setVisible(true);
			
			Composite parent = panel.getParent();
			parent.layout(true, true);
			MailMergeUtil.setMailMergePreviewToolbarVisible(true);

			if (insertFieldsBtn != null && !insertFieldsBtn.isDisposed()) {
				insertFieldsBtn.setEnabled(true);
			}
			if (fieldsList != null && !fieldsList.isDisposed()) {
				fieldsList.setEnabled(true);
			}
		}
	}
	
	/**
	 * Matches the panel to the shell reported by the bar status manager. In "PageView" with the
	 * preview panel up, it restores field colors, refreshes the preview and fires its events; in
	 * "PageView" outside preview, it hides the sidebar.
	 */
	private void switchPreview() {		
		if (BarStatusManager.getSuperODCControl() != null &&
				BarStatusManager.getSuperODCControl().getBarStatusManager() != null) {
			String currentShell = 
				BarStatusManager.getSuperODCControl().getBarStatusManager().getCurrentShell();
			if ("PageView".equalsIgnoreCase(currentShell)) { //$NON-NLS-1$
				if (isMailMergePreview) {
					if (previewSidebar.isVisible()) {
						restoreFieldBackColor();
						mailMergePreviewSidebar.update(false);
						MailMergeUtil.setMailMergePreviewToolbarVisible(true);
						mailMergePreviewSidebar.firePropertyChangeEvent("STATUS_CHANGE_PROPERTY", null); //$NON-NLS-1$
						// The finish-merge change event carries true only while no data is loading
						// and no merge is running.
						mailMergePreviewSidebar.firePropertyChangeEvent("FINISHMERGE_CHANGE_PROPERTY", new Boolean(!controller.getIsLoadingData() && !controller.getIsInMerge())); //$NON-NLS-1$
					}
				}
				else {
					MailMergeUtil.setMailMergeSidebarVisible(false);
				}
			}
			
			else {
				// Any other shell ends preview. If the preview panel was showing, the main panel
				// comes back, the saved office sidebar state is reapplied, the preview closes and
				// the fields are marked again.
				isMailMergePreview = false;
				MailMergeUtil.setMailMergeSidebarVisible(isVisible());
				if (previewSidebar != null && previewSidebar.isVisible()) {
					GridData gridData1 = (GridData)mainSidebar.getLayoutData();
					mainSidebar.setVisible(true);
					gridData1.exclude = false;
					GridData gridData2 = (GridData)previewSidebar.getLayoutData();
					gridData2.exclude = true;
					previewSidebar.setVisible(false);
					
					Composite parent = panel.getParent();
					parent.layout(true, true);
					getDocumentViewer().processActionsWithParameter(oldPropertiesSidebarState, "InternalCall", true); //$NON-NLS-1$
					MailMergeUtil.setMailMergePreviewToolbarVisible(false);
					mailMergePreviewSidebar.closePreviewInModalContext();
					markFields();
				}
			}
		}
	}
	
	/**
	 * Case-insensitive test of the last four characters for ".nsf" or ".ntf", so "names.NSF" gives
	 * true. Strings shorter than four characters give false. It is used with both file names and
	 * URLs.
	 */
	private boolean isNotesDatabase(String url) {
		
		if (url != null) {
			String lastPrefix = url;
			if (lastPrefix.length() >= 4) {
				lastPrefix = lastPrefix.substring(lastPrefix.length() - 4);
				if (lastPrefix.equalsIgnoreCase(".nsf") || lastPrefix.equalsIgnoreCase(".ntf")) { //$NON-NLS-1$ //$NON-NLS-2$
					return true;
				}
			}
		}
		
		return false;
	}
	
	private Font getTitleFont() {
		if (isHighContrast) {
			return panel.getDisplay().getSystemFont();
		}
		
		return titleFont;
	}
	
	/**
	 * Shows a message and returns false when the total count is 0, or when it is positive and the
	 * selections array is non-null but empty. A null selection passes.
	 */
	private boolean checkRecipients() {
		
		boolean isValid = true;
		
		if (controller.getTotalCount() == 0) {
			MessageDialog.openInformation(null, Messages.getString("str.mailmerge.msgbox.title"), //$NON-NLS-1$
				Messages.getString("str.mailmerge.notincluderecipient.message"));		 //$NON-NLS-1$
			isValid = false;
		}
		else if (controller.getTotalCount() > 0
				&& controller.getSelections() != null && controller.getSelections().length == 0) {
			MessageDialog.openInformation(null, Messages.getString("str.mailmerge.msgbox.title"), //$NON-NLS-1$
					Messages.getString("str.mailmerge.noselectedrecipient.message"));		 //$NON-NLS-1$
			isValid = false;
		}
		
		return isValid;
	}
	
	protected Font getTitleBarFont() {
		if (isHighContrast) {
			return panel.getDisplay().getSystemFont();
		}
		return titleBarFont;
	}
	
	protected Color getTitleBarFontColor() {
		if (isHighContrast) {
			return panel.getDisplay().getSystemColor(SWT.COLOR_LIST_FOREGROUND);
		}
		return titleBarFontColor;
	}
	
	/**
	 * Maximizes the sash child whose "position" data is "right", which hides the sidebar, and
	 * clears the visible flag. The flag is cleared only when the view adapts to a SashForm and a
	 * Composite array. Focus then returns to the document control.
	 */
	public void close() {
		
		if (viewPart != null) {
			Object object = viewPart.getAdapter(SashForm.class);
			if (object instanceof SashForm) {
				SashForm sashForm = (SashForm)object;
				Object compositesObj = viewPart.getAdapter(Composite.class);
				Composite docControl = null;
				if (compositesObj instanceof Composite[]) {
					Composite[] tempComposites = (Composite[])compositesObj;
					for (int i = 0; i < tempComposites.length;i++) {
						Composite composite = tempComposites[i];
						if (composite != null
								&& !composite.isDisposed()
								&& "right".equalsIgnoreCase((String)composite.getData("position"))) { //$NON-NLS-1$ //$NON-NLS-2$
							docControl = composite;
							break;
						}
					}
					if (docControl != null) {
						sashForm.setMaximizedControl(docControl);
					}
					setVisible(false);
				}
			}
		}
		if (controller.getRichDocumentViewer() != null) {
			controller.getRichDocumentViewer().getControl().setFocus();
		}
	}
	
	/**
	 * Only records the flag; the widgets are shown or hidden elsewhere.
	 */
	public void setVisible(boolean isVisible) {
		this.visible = isVisible;
	}
	
	public boolean isVisible() {
		return this.visible;
	}
	
	/**
	 * Replaces the controller; getDocumentViewer and every merge path read this field.
	 */
	public void setController(MailMergeController controller) {
		this.controller = controller;
	}
	
	public MailMergeController getController() {
		return this.controller;
	}
	
	public MailMergePreviewSidebar getMergePreviewSidebar() {
		return mailMergePreviewSidebar;
	}
	
	public boolean isMailMergePreview() {
		return isMailMergePreview;
	}
	
	public IRichDocumentViewer getDocumentViewer() {
		return controller.getRichDocumentViewer();
	}
	
	public Composite getControl() {
		return panel;
	}
	
	public Shell getShell() {
		return shell;
	}
	
	/**
	 * Reopens the source recorded on the controller, which needs both a URL and a command. A
	 * preview is started first when the controller asks for one.
	 */
	public void initMailMergeSettings() {
		
		String url = controller.getDataSourceURL();
		String command = controller.getCommand();
		Integer commandType = controller.getCommandType();
		
		if (controller.getIsShowPreview() && !isMailMergePreview) {
			doPreview();
		}
		
		if (url != null && command != null) {
			DataSourceHandler dataSourceHandler = DataSourceService.getDataSourceHandler(url);
			if (dataSourceHandler != null) {
				// Cancels pending opens and launches, then adds the handler's URL prefix when it
				// is missing.
				Job.getJobManager().cancel(OPEN_DATASOURCE_JOB_FAMILY);
				String urlPrefix = dataSourceHandler.getUrlPrefix();
				if (urlPrefix != null && !url.startsWith(urlPrefix)) {
					url = dataSourceHandler.getUrlPrefix() + url;
				}
				
				// The file name comes from the URL with the prefix removed: "P" + "file:/d/a.csv"
				// gives "a.csv". It is used for the label and the Notes check.
				String filePath = url;
				if (urlPrefix != null && filePath.startsWith(urlPrefix)) {
					filePath = filePath.substring(urlPrefix.length());
				}
				File file = new File(filePath);
	 
				String name = file.getName();
				
				if (isNotesDatabase(name)) {
					 if (!checkNotes()) {
						 return;
					 }
				}
				
				mailMergePreviewSidebar.cancelJobs();
				PropertyValue[] infoProperties = null;
				
				// For interactive use, the Info property values of the data source registered for
				// the URL are read and passed on to the connection. Failures are printed and leave
				// them null.
				if (!controller.getIsMergeFromAPI()) {
					try {
						XDataSource dataSource = DataSourceService.getDataSourceByURL(url);
						if (dataSource != null) {
							XPropertySet props = (XPropertySet)UnoRuntime.queryInterface(
									XPropertySet.class, dataSource);
							if (props != null && props.getPropertyValue("Info") instanceof PropertyValue[]) { //$NON-NLS-1$
								infoProperties = (PropertyValue[])props.getPropertyValue("Info"); //$NON-NLS-1$
							}
						}
					} catch (Throwable ex) {
						ex.printStackTrace();
					}
				}
				// A new, non-system job is used here. isInit is set from the merge-from-API flag,
				// so API merges skip connecting and only build the label and clamp the selections.
				OpenDataSourceJob dataSourceTableJob = new OpenDataSourceJob("Opening data source");
				dataSourceTableJob.setParameters(name, url, command, commandType,
						infoProperties, dataSourceHandler, controller.getIsMergeFromAPI(),
						controller.getIsShowPreview(), false);
				dataSourceTableJob.setSystem(false);
				dataSourceTableJob.schedule();
			}
		}
	}

	/**
	 * Copies the preview selections to the controller and validates them before the dialog opens.
	 * An empty selection sets the range to 0 to 0, save-all clears it, and otherwise the dialog's
	 * range is used. The chosen filter is remembered for the next save.
	 */
	public void doSave() {
		controller.setSelections(mailMergePreviewSidebar.getSelections());
		controller.setFileFilterName(currentSaveFilter);
		if (!checkRecipients()) {
			return;
		}
		SaveAsDialog dialog = new SaveAsDialog(getShell(), controller);
		if (dialog.open() == Window.OK) {
			controller.setIsMergeAllDocument(dialog.IsSaveAll());
			if (controller.getSelections() != null && controller.getSelections().length == 0) {
				controller.setOutputFrom(new Integer(0));
				controller.setOutputTo(new Integer(0));
			}
			else if (dialog.IsSaveAll()) {
				controller.setOutputFrom(null);
				controller.setOutputTo(null);
			}
			else {
				controller.setOutputFrom(dialog.getSaveFrom());
				controller.setOutputTo(dialog.getSaveTo());
			}
			controller.setIsMergeSilent(new Boolean(false));
			controller.setMergeAsOneFile(new Boolean(dialog.IsSaveAsSingle()));
			controller.setFileFilterName(dialog.getFilterName());
			controller.setOutputURL(dialog.getFileDirectory());
			controller.setFilePrefixName(dialog.getFilePrefixName());
			controller.setFieldForFileName(dialog.getFieldForFileName());
			controller.setMailMergeType(MailMergeUtil.MAILMERGETYPE_FILE);
			currentSaveFilter = controller.getFileFilterName();
			executeMailMerge(controller);
		}
	}

	/**
	 * Send first needs checkNotes to pass. An empty attachment name defaults to the document's
	 * name, and the range rules match doSave. The mail fields and filter are then copied from the
	 * dialog.
	 */
	public void doSend() {

		if (!checkNotes()) {
			return;
		}
		
		controller.setSelections(mailMergePreviewSidebar.getSelections());
		if ((controller.getMailAttachmentName() == null 
				|| controller.getMailAttachmentName().equals("")) && document != null) { //$NON-NLS-1$
			controller.setMailAttachmentName(document.getName());
		}
		controller.setFileFilterName(currentSendFilter);
		if (!checkRecipients()) {
			return;
		}
		SendEmailDialog dialog = new SendEmailDialog(getShell(), controller);
		if (dialog.open() == Window.OK) {
			controller.setIsMergeAllDocument(dialog.IsSendAll());
			if (controller.getSelections() != null && controller.getSelections().length == 0) {
				controller.setOutputFrom(new Integer(0));
				controller.setOutputTo(new Integer(0));
			}
			else if (dialog.IsSendAll()) {
				controller.setOutputFrom(null);
				controller.setOutputTo(null);
			}
			else {
				controller.setOutputFrom(dialog.getSendFrom());
				controller.setOutputTo(dialog.getSendTo());
			}
			controller.setIsMergeSilent(new Boolean(false));
			controller.setMailMergeType(MailMergeUtil.MAILMERGETYPE_MAILING);
			controller.setMailAddressFieldName(dialog.getMailToField());
			controller.setMailCopyTo(dialog.getMailCopyTo());
			controller.setMailBlindCopyTo(dialog.getMailBlindCopyTo());
			controller.setMailSubject(dialog.getMailSubject());
			controller.setMailAttachmentName(dialog.getMailAttachmentName());
			controller.setFileFilterName(dialog.getFilterName());
			currentSendFilter = controller.getFileFilterName();
			executeMailMerge(controller);
		}
	}

	/**
	 * Uses the same selection check and range rules as doSave, then sets the printer merge type
	 * and the single-file flag from the dialog.
	 */
	public void doPrint() {
		controller.setSelections(mailMergePreviewSidebar.getSelections());
		if (!checkRecipients()) {
			return;
		}
		PrintDialog dialog = new PrintDialog(getShell(), controller);
		if (dialog.open() == Window.OK) {
			controller.setIsMergeAllDocument(dialog.IsPrintAll());
			if (controller.getSelections() != null && controller.getSelections().length == 0) {
				controller.setOutputFrom(new Integer(0));
				controller.setOutputTo(new Integer(0));
			}
			else if (dialog.IsPrintAll()) {
				controller.setOutputFrom(null);
				controller.setOutputTo(null);
			}
			else {
				controller.setOutputFrom(dialog.getPrintFrom());
				controller.setOutputTo(dialog.getPrintTo());
			}
			controller.setIsMergeSilent(new Boolean(false));
			controller.setMailMergeType(MailMergeUtil.MAILMERGETYPE_PRINTER);
			controller.setMergeAsOneFile(new Boolean(dialog.IsPrintAsSingle()));
			executeMailMerge(controller);
		}
	}
	
	/**
	 * Asks the editor service for a new view with type "document"; envelopes also set
	 * "newEnvelope" to "true". Any other type, or a part without a RichDocumentView adapter,
	 * returns null.
	 */
	private RichDocumentView openView(RichDocumentType type) {
		RichDocumentView view = null;
		Map config = new HashMap();
		String doctype = null;
		if (type == RichDocumentType.DOCUMENT_TYPE || type == RichDocumentType.ENVELOPE_TYPE) {
			doctype = "document"; //$NON-NLS-1$
			if (type == RichDocumentType.ENVELOPE_TYPE) {
				config.put("newEnvelope", String.valueOf(true)); //$NON-NLS-1$
			}
		}
		if (doctype != null) {
			config.put("type", doctype); //$NON-NLS-1$
			IViewPart part =
				Activator.getDefault()
					.getEditorService()
					.create(
							PlatformUI.getWorkbench().getActiveWorkbenchWindow(),
							config);
			if (part != null) {
				Object object = part.getAdapter(RichDocumentView.class);
				if (object instanceof RichDocumentView) {
					view = (RichDocumentView) object;
				}
			}
		}

		return view;
	}
 
	/**
	 * Gives the new document's sidebar this source's URL, command and type plus the current
	 * selections. It clears the API and preview flags, then initMailMergeSettings reopens the same
	 * source there.
	 */
	public void openNewDocument() {
		
		RichDocumentView view = openView(RichDocumentType.DOCUMENT_TYPE);
		if (view != null) {
			MailMergeSidebar mailMergeSidebar = MailMergeUtil.createMailMergeSidebar(view, true);
			if (mailMergeSidebar != null) {
				MailMergeDataSource dataSource = controller.getDataSource();
				MailMergeController newController = mailMergeSidebar.getController();
				newController.setDataSourceURL(dataSource == null ? null : dataSource.getURL());
				newController.setCommand(dataSource == null ? null : dataSource.getCommand());
				newController.setCommandType(dataSource == null ? null : dataSource.getCommandType());
				controller.setSelections(mailMergePreviewSidebar.getSelections());
				newController.setSelections(controller.getSelections());
				newController.setIsMergeFromAPI(false);
				newController.setIsShowPreview(false);
				mailMergeSidebar.initMailMergeSettings();
			}
		}
	}

	/**
	 * Same hand-over as openNewDocument for an envelope view, except that false is passed to
	 * createMailMergeSidebar.
	 */
	public void openNewEnvelope() {
		RichDocumentView view = openView(RichDocumentType.ENVELOPE_TYPE);
		if (view != null) {
			MailMergeSidebar mailMergeSidebar = MailMergeUtil.createMailMergeSidebar(view, false);
			if (mailMergeSidebar != null) {
				MailMergeDataSource dataSource = controller.getDataSource();
				MailMergeController newController = mailMergeSidebar.getController();
				newController.setDataSourceURL(dataSource == null ? null : dataSource.getURL());
				newController.setCommand(dataSource == null ? null : dataSource.getCommand());
				newController.setCommandType(dataSource == null ? null : dataSource.getCommandType());
				controller.setSelections(mailMergePreviewSidebar.getSelections());
				newController.setSelections(controller.getSelections());
				newController.setIsMergeFromAPI(false);
				newController.setIsShowPreview(false);
				mailMergeSidebar.initMailMergeSettings();
			}
		}
	}
	
	/**
	 * Starts a merge with this sidebar's own controller.
	 */
	public void executeMailMerge() {
		executeMailMerge(controller);
	}
	
	/**
	 * Custom-painted close control that draws one of three images by pointer state and notifies
	 * its selection listeners on a mouse-up inside its size. The size is the larger of 16x16 and
	 * each image's bounds.
	 */
	static class CloseButton extends Composite {
		
		private static final int IMAGE_WIDTH = 16;
		private static final int IMAGE_HEIGHT = 16;
		
		private java.util.List listenerList = null;
		private Image image = null;
		private Image hoverImage = null;
		private Image pressedImage = null;
		// 0 = normal, 1 = hover, 2 = pressed
		private int imageType = 0;
		private int width = IMAGE_WIDTH;
		private int height = IMAGE_HEIGHT;

		public CloseButton(Composite parent, int style) {
			super(parent, style);
			
			this.setToolTipText(Messages.getString("str.mailmerge.title.closebutton.tooltip"));
			listenerList = new ArrayList();
			
			addControlListener();
		}
		
		private void addControlListener() {
			this.addPaintListener(new PaintListener() {
				public void paintControl(PaintEvent event) {
					onPaint(event);
				}
			});
			
			this.addMouseTrackListener(new MouseTrackAdapter() {
				public void mouseEnter(MouseEvent event) {
					onMouseEnter(event);
				}

				public void mouseExit(MouseEvent event) {
					onMouseExit(event);
				}
			});
			
			this.addMouseListener(new MouseAdapter() {
				public void mouseDown(MouseEvent event) {
					onMouseDown(event);
				}
				
				public void mouseUp(MouseEvent event) {
					onMouseUp(event);
				}
			});
		}
		
		/**
		 * Draws the image for the current state at the origin.
		 */
		private void onPaint(PaintEvent event) {
			
			GC gc = event.gc;
			if (gc != null && !gc.isDisposed()) {
				if (imageType == 1) {
					gc.drawImage(hoverImage, 0, 0);
				}
				else if (imageType == 2) {
					gc.drawImage(pressedImage, 0, 0);
				}
				else {
					gc.drawImage(image, 0, 0);
				}
			}
		}
		
		private void onMouseEnter(MouseEvent event) {
			imageType = 1;
			redraw();
		}
		
		private void onMouseExit(MouseEvent event) {
			imageType = 0;
			redraw();
		}
		
		private void onMouseDown(MouseEvent event) {
			imageType = 2;
			redraw();
		}
		
		/**
		 * Returns to the hover image, and fires only when the release point lies inside width by
		 * height, so a press dragged off the button does not close. With a width of 16, a release
		 * at x = 20 fires nothing.
		 */
		private void onMouseUp(MouseEvent event) {
			imageType = 1;
			redraw();
			if (event.x >= 0 && event.x <= width && event.y >= 0 && event.y <= height) {
				Event parent = new Event();
				parent.button = event.button;
				parent.count = event.count;
				parent.data = event.data;
				parent.display = event.display;
				parent.stateMask = event.stateMask;
				parent.time = event.time;
				parent.widget = event.widget;
				parent.x = event.x;
				parent.y = event.y;
				
				// SelectionEvent is built from an Event, so the mouse event's fields are copied
				// into a new Event first.
				SelectionEvent selectionEvent = new SelectionEvent(parent);
				fireSelectionEvent(selectionEvent);
			}
		}
		
		/**
		 * Listeners are called in the order they were added.
		 */
		private void fireSelectionEvent(SelectionEvent selectionEvent) {
			if (listenerList != null) {
				Iterator iterator = listenerList.iterator();
				if (iterator != null) {
					Object object = null;
					while (iterator.hasNext()) {
						object = iterator.next();
						if (object instanceof SelectionListener) {
							((SelectionListener)object).widgetSelected(selectionEvent);
						}
					}
				}
			}
		}
	
		/**
		 * Each image setter only grows the size: the 16x16 default with an 18x14 image becomes
		 * 18x16.
		 */
		public void setImage(Image image) {
			this.image = image;
			if (image != null && !image.isDisposed()) {
				Rectangle rect = image.getBounds();
				if (width < rect.width) {
					width = rect.width;
				}
				if (height < rect.height) {
					height = rect.height;
				}
			}
		}
		
		public void setHoverImage(Image image) {
			hoverImage = image;
			if (image != null && !image.isDisposed()) {
				Rectangle rect = image.getBounds();
				if (width < rect.width) {
					width = rect.width;
				}
				if (height < rect.height) {
					height = rect.height;
				}
			}
		}
		
		public void setPressedImage(Image image) {
			pressedImage = image;
			if (image != null && !image.isDisposed()) {
				Rectangle rect = image.getBounds();
				if (width < rect.width) {
					width = rect.width;
				}
				if (height < rect.height) {
					height = rect.height;
				}
			}
		}

		public Point computeSize(int wHint, int hHint) {
			return computeSize(wHint, hHint, true);
		}
		
		/**
		 * The preferred size ignores the hints and returns the largest image size.
		 */
		public Point computeSize(int wHint, int hHint, boolean changed) {
			return new Point(width, height);
		}
		
		/**
		 * Null listeners are ignored.
		 */
		public void addSelectionListener(SelectionListener selectionListener) {
			if (listenerList != null && selectionListener != null) {
				listenerList.add(selectionListener);
			}
		}
	}
	
	/**
	 * Opens a data source with the parameters set by setParameters. It disables the controls,
	 * works out the label and command, connects unless isInit, opens the source in the merge
	 * service, updates the selections, applies the pending field map, marks or restores the
	 * fields, and refreshes the UI. The finally block re-enables everything.
	 */
	class OpenDataSourceJob extends Job {
		private String fileName = null;
		private String url = null;
		private String command = null;
		private Integer commandType = null;
		private PropertyValue[] infoPropertyValues = null;
		private DataSourceHandler dataSourceHandler = null;
		private boolean isInit = false;
		private boolean isShowPreview = false;
		private boolean isFromBrowse = false;
		private boolean isLotusNotesDatabase = false;
		private String selectedDataSourceLabel = null;
		
		public OpenDataSourceJob(String jobName) {
			super(jobName);
			this.setRule(OPEN_DATASOURCE_JOB_RULE);
		}
		
		public boolean belongsTo(Object family) {
			return OPEN_DATASOURCE_JOB_FAMILY.equals(family);
		}
		
		public void setParameters(String fileName, String url, String command,
				Integer commandType, PropertyValue[] infoPropertyValues,
				DataSourceHandler dataSourceHandler, 
				boolean isInit, boolean isShowPreview, boolean isFromBrowse) {
			this.fileName = fileName;
			this.url = url;
			this.command = command;
			this.commandType = commandType;
			// A null command type defaults to CommandType.TABLE.
			if (this.commandType == null) {
				this.commandType = new Integer(CommandType.TABLE);
			}
			this.dataSourceHandler = dataSourceHandler;
			this.isInit = isInit;
			this.isShowPreview = isShowPreview;
			this.isFromBrowse = isFromBrowse;
			this.infoPropertyValues = infoPropertyValues;
		}
		
		/**
		 * The busy state is cleared in the finally block even when the job returns CANCEL early.
		 */
		protected IStatus run(IProgressMonitor monitor) {
			XConnection connection = null;
			selectedDataSourceLabel = null;
			isLotusNotesDatabase = false;
			try {
				PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
					public void run() {
						if (panel != null && !panel.isDisposed()) {
							browseBtn.setEnabled(false);
							previewRecipBtn.setEnabled(false);
							fieldsList.setEnabled(false);
							insertFieldsBtn.setEnabled(false);
							matchFieldBtn.setEnabled(false);
							finishMergeBtn.setEnabled(false);
							panel.setCursor(busyCursor);
						}
					}
				});
				boolean allowMultipleTable = dataSourceHandler.getAllowMultipleTable();
				
				// Decodes the file name through the URI path, so "a%20b.csv" becomes "a b.csv". A
				// name that is not a valid URI is kept as it is.
				if (fileName != null && fileName.length() > 0) {
					try {
						URI uri = new URI(fileName);
						fileName = uri.getPath();
					} catch (Throwable ex) {
					}
				}
									
				// An init open does not connect. It builds the label from the given command and
				// clamps the saved selections to the total count with checkSelections.
				if (isInit) {
					if (command != null) {
						if (allowMultipleTable) {
							// With several tables allowed, the message pattern gets {0} as the
							// command and {1} as the file name; otherwise the label is the quoted
							// file name, for example "list.csv" in quotes.
							selectedDataSourceLabel = MessageFormat.format(Messages
									.getString("str.recipients.label.datasourcename"),  //$NON-NLS-1$
									new Object[]{command == null ? "" : command, fileName}); //$NON-NLS-1$ 
						}
						else {
							selectedDataSourceLabel = "\"" + fileName + "\""; //$NON-NLS-1$ //$NON-NLS-2$
						}
					}
					controller.setSelections(MailMergeUtil.checkSelections(
							controller.getSelections(), controller.getTotalCount()));
				}
				else {	
					isLotusNotesDatabase = isNotesDatabase(url);
					try {
						// A connection failure is swallowed, and the null connection goes on to
						// getTables and the merge service.
						connection = DataSourceService.createConnection(url, infoPropertyValues);
					} catch (Throwable ex) {
					}
					// Table commands are checked against the available tables, and cancellation is
					// checked right after the table listing.
					if (commandType.intValue() == CommandType.TABLE) {
						String[] tables = DataSourceService.getTables(connection);
						if (monitor.isCanceled()) {
							return Status.CANCEL_STATUS;
						}
						int length = tables == null ? 0 : tables.length;
						java.util.List list = tables == null ? null : Arrays.asList(tables);
						// A Notes database opened from Browse whose table list lacks the command
						// but has "Contacts" switches to "Contacts".
						if (list != null && isLotusNotesDatabase && isFromBrowse && !list.contains(command) && list.contains("Contacts")) {  //$NON-NLS-1$
							command = "Contacts"; //$NON-NLS-1$
						}
						
						if (command != null) { 
							if (allowMultipleTable) {
								selectedDataSourceLabel = MessageFormat.format(Messages
										.getString("str.recipients.label.datasourcename"),  //$NON-NLS-1$
										new Object[]{command == null ? "" : command, fileName}); //$NON-NLS-1$ 
							}
							else {
								selectedDataSourceLabel = "\"" + fileName + "\""; //$NON-NLS-1$ //$NON-NLS-2$
							}
						}
						else if (tables != null && length > 0 && allowMultipleTable) {
							// The table dialog must run on the UI thread. A cancelled choice ends
							// the job with CANCEL before any source is opened.
							PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
								public void run() {
									command = getCommand(tables, allowMultipleTable);
								}
							});
							if (command == null) {
								return Status.CANCEL_STATUS;
							}
							selectedDataSourceLabel = MessageFormat.format(Messages
									.getString("str.recipients.label.datasourcename"),  //$NON-NLS-1$
									new Object[]{command == null ? "" : command, fileName}); //$NON-NLS-1$ 
						}
						else {
							// Without a command, and when several tables are not allowed or none
							// exist, the first table is used, or null.
							selectedDataSourceLabel = "\"" + fileName + "\""; //$NON-NLS-1$ //$NON-NLS-2$
							command = (tables != null && tables.length > 0) ? tables[0] : null;
						}	
					}
					else {
						// Non-table command types keep the given command and only build the label.
						if (allowMultipleTable) {
							selectedDataSourceLabel = MessageFormat.format(Messages
									.getString("str.recipients.label.datasourcename"),  //$NON-NLS-1$
									new Object[]{command == null ? "" : command, fileName}); //$NON-NLS-1$ 
						}
						else {
							selectedDataSourceLabel = "\"" + fileName + "\""; //$NON-NLS-1$ //$NON-NLS-2$
						}
					}
					
					if (monitor.isCanceled()) {
						return Status.CANCEL_STATUS;
					}
					try {
						// The previous connection is closed before the new one replaces it, and
						// the merge service opens the source with the new connection.
						if (currentConnection != null) {
							currentConnection.close();
						}
						currentConnection = connection;
						MailMerge mailMerge = controller.getMailMerge();
						mailMerge.openDataSource(url, infoPropertyValues, currentConnection, command, commandType);
					} catch (Throwable ex) {
						ex.printStackTrace();
					}
					// The reset flag set by Browse clears the output range and selections and
					// switches to merging every record. Otherwise the saved selections are clamped
					// to the new total count.
					if (controller.getIsReset()) {
						controller.setOutputFrom(null);
						controller.setOutputTo(null);
						controller.setSelections(null);
						controller.setIsMergeAllDocument(true);
						controller.setIsReset(false);
					}
					else {
						controller.setSelections(MailMergeUtil.checkSelections(
								controller.getSelections(), controller.getTotalCount()));
					}
				}
				
				if (controller.getRowData() != null) {
					controller.setRowData(null);
				}
				// Cached row data is dropped, and the source is marked as changed under its URL.
				controller.setDataSourceURL(url);
				controller.setIsDataSourceChanged(true);
				// Applies and then clears any pending field map. Fields are marked while editing
				// and their colors are restored while in preview.
				replaceFields(controller.getMailMergeFieldMap());
				controller.setMailMergeFieldMap(null);
				if (!isMailMergePreview) {
					markFields();
				}
				else {
					restoreFieldBackColor();
				}
				PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
					public void run() {
						if (panel != null && !panel.isDisposed()) {
							updateFieldsList(controller.getFields());
							if (selectedDataSourceLabel != null) {
								dataSourceNameLabel.setText(selectedDataSourceLabel);
							}
							setDataSourceNameVisible(true);
							fieldItem.setExpand(true);
							fieldItem.setEnabled(true);
						}
						// A requested preview refreshes an open preview or starts one; without a
						// request, an open preview is still closed and refreshed.
						if (isShowPreview)   {
							if (isMailMergePreview) {
								mailMergePreviewSidebar.closePreview();
								mailMergePreviewSidebar.update(true);
							}
							else {
								doPreview();
							}
							isShowPreview = false;
						}
						else if (isMailMergePreview) {
							mailMergePreviewSidebar.closePreview();
							mailMergePreviewSidebar.update(true);
						}
					}
				});
				
			} catch (Throwable e) {
				e.printStackTrace();
			}
			finally {
				// Runs on every exit path. A Notes-database connection is closed and cleared here,
				// and finish-merge is enabled only when the controller has a data source. The
				// heights are then recomputed and a new selection check is scheduled.
				PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
					public void run() {
						if (isLotusNotesDatabase && currentConnection != null) {
							try {
								currentConnection.close();
							} catch (Throwable e) {
								e.printStackTrace();
							}
							finally {
								currentConnection = null;
							}
						}
						if (panel != null && !panel.isDisposed()) {
							browseBtn.setEnabled(true);
							previewRecipBtn.setEnabled(true);
							fieldsList.setEnabled(true);
							insertFieldsBtn.setEnabled(true);
							matchFieldBtn.setEnabled(true);
							if (controller.getDataSource() != null) {
								finishMergeBtn.setEnabled(true);
							}
							panel.setCursor(null);
							resize();
						}
						checkSelectedObject();
					}
				});
			}
			
			return Status.OK_STATUS;
		}
	}
	
	/**
	 * Launcher job that uses the open-data-source family and rule, so it waits for a running open
	 * and is dropped by the same cancels. For a valid type it schedules the job that runs the
	 * merge.
	 */
	class DoMailMergeJob extends Job {
		/**
		 * Holds the controller passed to executeMailMerge, which hides the sidebar's own field of
		 * the same name.
		 */
		private MailMergeController controller = null;
		public DoMailMergeJob(MailMergeController controller) {
			super("Do mail merge job"); //$NON-NLS-1$
			this.controller = controller;
			this.setRule(OPEN_DATASOURCE_JOB_RULE);
		}

		public boolean belongsTo(Object family) {
			return OPEN_DATASOURCE_JOB_FAMILY.equals(family);
		}
		
		/**
		 * Accepts only the type values 1 to 5. A null or any other value makes run do nothing.
		 */
		private boolean isValidType() {
			
			short type = 0;
			boolean isValid = false;
			
			Short typeObj = controller.getMailMergeType();
			if (typeObj != null) {
				type = typeObj.shortValue();
				if (type == 2
						|| type == 3
						|| type == 1
						|| type == 4
						|| type == 5) {
					isValid = true;
				}
			}
			
			return isValid;
		}
		
		public IStatus run(IProgressMonitor monitor) {
			
			if (monitor.isCanceled()) {
				return Status.CANCEL_STATUS;
			}
			if (isValidType()) {
				// The merge job disables the controls and signals finish-merge off, sets the
				// in-merge flag around MailMergeUtil.doMailMerge, and in its finally block clears
				// the flag and enables the controls again. Its rule makes the dispose job wait for
				// it, and while the flag is set selectRecipientList ignores Browse.
				Job executeMailMerge = new Job("Executing mail merge") { //$NON-NLS-1$
					protected IStatus run(IProgressMonitor monitor) {
						PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
							public void run() {
								if (!panel.isDisposed()) {
									browseBtn.setEnabled(false);
									previewRecipBtn.setEnabled(false);
									matchFieldBtn.setEnabled(false);
									finishMergeBtn.setEnabled(false);
									mailMergePreviewSidebar.firePropertyChangeEvent(
											"FINISHMERGE_CHANGE_PROPERTY", new Boolean(false)); //$NON-NLS-1$
								}
							}
						});
						try {
							controller.setIsInMerge(true);
							MailMergeUtil.doMailMerge(controller);							
						} finally {
							controller.setIsInMerge(false);
							PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
								public void run() {
									if (!panel.isDisposed()) {
										browseBtn.setEnabled(true);
										previewRecipBtn.setEnabled(true);
										matchFieldBtn.setEnabled(true);
										finishMergeBtn.setEnabled(true);
										mailMergePreviewSidebar.firePropertyChangeEvent(
												"FINISHMERGE_CHANGE_PROPERTY", new Boolean(true)); //$NON-NLS-1$
									}
								}
							});
						}
						return Status.OK_STATUS;
					}
				};
				executeMailMerge.setRule(DO_MAILMERGE_JOB_RULE);
				executeMailMerge.schedule();
			}
			return Status.OK_STATUS;
		}
	}
		
}
