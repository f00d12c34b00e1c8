/*
 * Hosts an embedded office control inside an Eclipse workbench part and forwards viewer requests
 * to it. The constructor creates the SuperODCControl, publishes it to the plugin, builds its main
 * menu and registers two custom listeners on the office frame, one for help commands and one for
 * hyperlinks. Most public methods delegate to the control or to its RemoteOfficeFrame. Action-set
 * names are kept per document type; Asian variants are shown or hidden only under Chinese,
 * Japanese or Korean locales. After dispose, the control field is cleared asynchronously, and
 * getOfficeFrame then returns null.
 */
package com.ibm.productivity.tools.core.viewer;

import com.ibm.productivity.tools.core.SUPERODC;
import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.internal.core.RemoteOfficeFrame;
import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.internal.core.util.Situation;
import com.ibm.productivity.tools.core.model.IRichDocument;
import com.ibm.productivity.tools.core.model.IRichDocumentProvider;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.core.viewer.internal.DocumentUserInfoProvider;
import com.ibm.productivity.tools.core.viewer.internal.EditorFocusListener;
import com.ibm.productivity.tools.core.viewer.internal.EditorFrameChangeListener;
import com.ibm.productivity.tools.core.viewer.internal.HelpRunnable;
import com.ibm.productivity.tools.core.viewer.internal.HyperLinkListener;
import com.ibm.productivity.tools.core.viewer.internal.WorkbenchPartListener;

import java.util.Properties;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Abstract implementation of {@link IRichDocumentViewer}
 * 
 */

public abstract class AbstractRichDocumentViewer implements
		IRichDocumentViewer, IRichDocumentFactory {
	private static final ILogger logger = LoggerAdvisor
			.getLogger(AbstractRichDocumentViewer.class);
	/**
	 * Read once when the class loads, so a later change of the trace level is not seen by
	 * setInput.
	 */
	private static final boolean isDebugEnabled = logger
			.isTraceDebugEnabled();

	private SuperODCControl control;
	private IRichDocumentProvider documentProvider;
	private String perspectiveID = null;// perspective id

	private IPartListener2 workbenchPartListener = null;
	private IWorkbenchPart workbenchView = null;

	private DocumentUserInfoProvider infoProvider;
	/**
	 * Indexed by document type; getActionSetName accepts 0 to 4 and the Asian lookup accepts 1 to
	 * 3.
	 */
	private String[] actionNames = { null, null, null, null, null };

	private EditorFrameChangeListener frameChangeListener;
	private EditorFocusListener focusListener;

	public AbstractRichDocumentViewer(Composite parent,
			IWorkbenchPart workbenchView) {

		if (logger
				.isTraceEventEnabled()) {
			logger.traceEvent(this, "AbstractRichDocumentViewer",
					Situation.SITUATION_CREATE);
		}

		// control must be assigned before getOfficeFrame below, which returns null while control
		// is null.
		control = new SuperODCControl(parent, getFilterType());
		// The plugin holds a single static control, so the most recently constructed viewer's
		// control is the one it sees.
		SuperODCPlugin.setControl(control);// set static control object
		this.workbenchView = workbenchView;
		workbenchPartListener = new WorkbenchPartListener(this);

		control.setMainMenu(workbenchView.getSite().
				getShell().getMenuBar(), SuperODCPlugin.getMenuConfigFilePath());

		RemoteOfficeFrame frame = getOfficeFrame();
		frame.registerCustomizedListener(".uno:SodcDispatcher.OSMHelp",
				new Listener() {
					public void handleEvent(Event event) {
						Properties p = (Properties) event.data;
						String strHelpCommand = p.getProperty("OSMHELP");
						if (!strHelpCommand.equals("")) {
							// asyncExec queues the help request on the UI thread and returns at
							// once, so the office event callback is not held up; an empty command
							// is ignored.
							Display.getDefault().asyncExec(
									new HelpRunnable(strHelpCommand));
						}
					}
				});

		// register HyperLink Listener
		frame.registerCustomizedListener(".UNO:OSM:HyperLink",
				new HyperLinkListener());
	}

	private String getPerspectiveId(final IWorkbenchPart view) {
		final String[] result = new String[1];
		// syncExec blocks until the UI thread has run the task; the one-element array carries the
		// id out, since the anonymous class can only read final locals.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				result[0] = view.getSite().getPage().getPerspective()
						.getId();
			}
		});
		return result[0];
	}

	public String getActionSetName(int type) {
		String actionSetName = null;
		// Out-of-range types give null, e.g. type 5 or -1.
		if (type < 0 || type > 4)
			return null;
		actionSetName = actionNames[type];
		return actionSetName;
	}

	private String getActionSetNameAsian(int type) {
		String actionSetName = null;
		if (type < 1 || type > 3)
			return null;
		actionSetName = actionNames[type];
		// E.g. a slot holding "a.b" yields "a.b.asian".
		actionSetName = actionSetName + ".asian";
		return actionSetName;
	}

	public void showActionSetAsian(int type) {
		String actionSetNameAsian = null;
		actionSetNameAsian = getActionSetNameAsian(type);

		// Both conditions must hold; under a non-Asian locale nothing changes.
		if (actionSetNameAsian != null && isAsianLocale()) {
			IWorkbenchPage activeWorkbenchPage = workbenchView.getSite()
					.getWorkbenchWindow().getActivePage();
			activeWorkbenchPage.showActionSet(actionSetNameAsian);
		}
	}

	public void hideActionSetAsian(int type) {
		String actionSetNameAsian = null;
		actionSetNameAsian = getActionSetNameAsian(type);

		if (actionSetNameAsian != null && isAsianLocale()) {
			IWorkbenchPage activeWorkbenchPage = workbenchView.getSite()
					.getWorkbenchWindow().getActivePage();
			activeWorkbenchPage.hideActionSet(actionSetNameAsian);
		}
	}

	private boolean isAsianLocale() {
		String nl = Platform.getNL();
		// Matches on the prefix of Platform.getNL, e.g. "zh_CN" or "ja" give true and "en_US"
		// gives false.
		if (nl.startsWith("zh") || nl.startsWith("ja") || nl.startsWith("ko")) {
			return true;
		}
		return false;
	}

	public void setActionSetName(String[] actIDs) {
		actionNames = actIDs;
	}

	public SuperODCControl getODCControl() {
		return control;
	}

	public Control getControl() {
		return control;
	}

	public void setDocumentProvider(IRichDocumentProvider documentProvider) {
		this.documentProvider = documentProvider;
	}

	public IRichDocumentProvider getDocumentProvider() {
		return documentProvider;
	}

	public boolean setInput(Object element) {
		if (isDebugEnabled) {
			logger.debugEntryExit(this, "Entry ", new Exception());
		}
		boolean result = false;

		// While the provider loads, the top window is disabled so it takes no input; an exception
		// is traced and leaves result false, and the window is re-enabled afterwards.
		if (control.getTopWindow().isEnabled()) {
			control.getTopWindow().setEnabled(false);
			try {
				IRichDocument document = documentProvider.getDocument(element,
						this);
				if (document != null) {
					result = true;
				}
			} catch (Exception e) {
				if (logger
						.isTraceEventEnabled()) {
					logger.traceEvent(this, "AbstractRichDocumentViewer",
							"Exception while create remote office frame", e);
				}
			}
			control.getTopWindow().setEnabled(true);
		} else {
			// top window already disabled: load the document without toggling it
			IRichDocument document = documentProvider.getDocument(element, this);
			if (document != null) {
				result = true;
			}
		}
		if (isDebugEnabled) {
			logger.debugEntryExit(this, "Exit", new Exception());
		}
		return result;
	}

	public IRichDocument getDocument() {
		return control.getRichDocument();
	}

	public void setEditable(boolean editable) {
		control.setEditable(editable);
	}

	public boolean getEditable() {
		return control.getEditable();
	}

	public void enableToolBars(int s) {
		RemoteOfficeFrame officeframe = getOfficeFrame();
		// Bar 1 is hidden before bar s is shown, so enableToolBars(1) still leaves bar 1 visible.
		officeframe.setBarVisible(1, false);
		officeframe.setBarVisible(s, true);
	}

	public void dispose() {
		workbenchView.getSite().getWorkbenchWindow().getPartService()
				.removePartListener(workbenchPartListener);
		workbenchView = null;
		workbenchPartListener = null;
		infoProvider = null;
		frameChangeListener = null;
		focusListener = null;

		// The control is disposed at once, but the field is cleared only when the queued task runs
		// on the UI thread; until then it still refers to the disposed control.
		control.dispose();
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				control = null;
			}
		});
	}

	public IWorkbenchPart getView() {
		return workbenchView;
	}

	public boolean processActions(String id) {
		return control.executeCommand(id);
	}

	public boolean processActionsWithParameter(String id, String value,
			Object paramValue) {
		return control.executeCommandWithParameter(id, value, paramValue);
	}

	public void addViewerStatusListener() {
	}

	public void addDocumentModifiedListener(IRichDocumentModifiedListener listener) {
		getOfficeFrame().addDocumentModifiedListener(listener);
	}

	public boolean isActive() {
		return getOfficeFrame().isThisOfficeFocused();
	}

	/**
	 * Returns false for every id.
	 */
	public boolean getMenuStatus(String id) {
		return false;
	}

	public int getFilterType() {
		// The constructor asks for the type before control exists; a control made without a type
		// opens a Writer document too.
		return control == null ? SUPERODC.WRITER : getOfficeFrame().getDocumentType();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.productivity.tools.core.viewer.IRichDocumentFactory#createRichDocument
	 * ()
	 */
	public IRichDocument createRichDocument() {
		// Returns the control's current rich document instead of creating a new one.
		return control.getRichDocument();
	}

	public RemoteOfficeFrame getOfficeFrame(){
		if (control == null) {
			/* 
			 * This method could be called after control.dispose
			 */
			return null;
		}
		
		return control.getOfficeFrame();
	}
	
	/**
	 * @return ID of the perspective
	 */
	public String getPerspectiveID(){
		return perspectiveID;
	}

}
