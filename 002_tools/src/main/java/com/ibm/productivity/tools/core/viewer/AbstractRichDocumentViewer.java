/*
 * An SWT viewer that hosts an office document inside a workbench part through a SuperODCControl
 * and its RemoteOfficeFrame. The constructor builds the control and hooks the frame's change,
 * focus, help, hyperlink and custom-command events. setInput then loads a document through the
 * document provider, which must be set first, and on success enables toolbars, menu status and,
 * depending on a preference, selection tracking. The control is the shared state most methods go
 * through. dispose releases the listeners and the control, and clears the control reference later
 * on the UI thread.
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
import com.ibm.productivity.tools.selection.SelectionChangeListener;
import com.ibm.productivity.tools.selection.SelectionProvider;
import com.sun.star.container.XIndexAccess;
import com.sun.star.drawing.XShape;
import com.sun.star.frame.XController;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.text.XText;
import com.sun.star.text.XTextRange;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.view.XSelectionSupplier;

import java.util.Properties;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IWorkbenchPart;

public abstract class AbstractRichDocumentViewer implements IRichDocumentViewer, IRichDocumentFactory {

	private static final ILogger logger = LoggerAdvisor.getLogger(AbstractRichDocumentViewer.class);
	private static final boolean isDebugEnabled = logger.isTraceDebugEnabled();

	/**
	 * Holds the last value passed to setEnableSelection; the listener's actual state is managed in
	 * enableSelection.
	 */
	private boolean enableSelection;

	/**
	 * Forwards office selection changes to the JFace listeners added through
	 * addSelectionChangedListener once selection tracking is attached.
	 */
	private SelectionProvider provider = new SelectionProvider();

	private SuperODCControl control;

	private IRichDocumentProvider documentProvider;

	private String perspectiveID = null;

	private IWorkbenchPart workbenchView = null;

	private DocumentUserInfoProvider infoProvider;

	// members for action registering
	private String[] actionNames = new String[] { null, null, null, null, null };

	// members for listeners
	private EditorFrameChangeListener frameChangeListener;
	private EditorFocusListener focusListener;
	private SelectionChangeListener selectionChangeListener = null;

	public AbstractRichDocumentViewer(final Composite parent, final IWorkbenchPart view) {
		if (logger.isTraceEventEnabled()) {
			logger.traceEvent(this, "AbstractRichDocumentViewer",
					Situation.SITUATION_CREATE);
		}
		// control is still null here, so getFilterType returns SUPERODC.WRITER. Every later
		// getOfficeFrame call in the constructor depends on this assignment.
		control = new SuperODCControl(parent, getFilterType());
		perspectiveID = getPerspectiveId(view);

		workbenchView = view;
		// The menu is attached at construction, before any document is loaded.
		control.setMainMenu(view.getSite().getShell().getMenuBar(),
				SuperODCPlugin.getMenuConfigFilePath());
		frameChangeListener = new EditorFrameChangeListener(this);
		getOfficeFrame().registerFrameChangeListener(frameChangeListener);
		focusListener = new EditorFocusListener(this);
		control.getFocusMgr().registerEditorFocusListener(focusListener);
		getOfficeFrame()
				.registerCustomizedListener(".uno:SodcDispatcher.OSMHelp", new Listener() {
					public void handleEvent(final Event e) {
						// The event carries a Properties object. A non-empty OSMHELP value opens
						// help asynchronously on the display thread so the event handler returns
						// at once.
						final Properties values = (Properties) e.data;
						final String url = values.getProperty("OSMHELP");

						if (!url.equals(""))
							Display.getDefault().asyncExec(
									new HelpRunnable(url));
					}
				});
		getOfficeFrame().registerCustomizedListener(".UNO:OSM:HyperLink",
				new HyperLinkListener());

		getOfficeFrame().registerCustomizedListener(
				".uno:SodcDispatcher.newCommand", new Listener() {
					public void handleEvent(final Event e) {
						String result = "";

						// infoProvider is only created in setInput, so a command arriving before
						// any input, or an event without data, is answered with "NULL1".
						if (e.data == null || infoProvider == null) {
							result = new String("NULL1");
						} else {
							final Properties values = (Properties) e.data;

							final String myCommandName = values
									.getProperty("CommandName");
							final String myPropertyname = values
									.getProperty("PropertyName");

							// Only GetDocumentInfo and GetUserInfo are answered; any other command
							// name leaves the empty string as the result.
							if (myCommandName.equals("GetDocumentInfo")) {
								result = infoProvider
										.provideDocumentInfo(myPropertyname);
							} else if (myCommandName.equals("GetUserInfo")) {
								result = infoProvider
										.provideUserInfo(myPropertyname);
							}
						}

						// The reply is written back into the same event object, so the sender
						// reads e.data after dispatch.
						e.doit = true;
						// hand the result back through the event data
						e.data = result;
					}
				});
		getOfficeFrame().createOSMExceptionListener();
	}


	private String getPerspectiveId(final IWorkbenchPart view) {
		final String[] result = new String[1];
		// syncExec blocks until the UI thread has read the id, so the value is set before it is
		// returned; the array lets the inner Runnable write it.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				result[0] = view.getSite().getPage().getPerspective().getId();
			}
		});
		return result[0];
	}

	public String getActionSetName(final int type) {
		// Outside 0 to 4 this returns null rather than indexing the array.
		if (type < 0 || type > 4)
			return null;

		return actionNames[type];
	}

	private String getActionSetNameAsian(final int type) {
		// Only types 1 to 3 have Asian variants: if actionNames[2] is "edit", the result is
		// "edit.asian", while type 0 or 4 gives null and the show/hide methods do nothing.
		if (type < 1 || type > 3)
			return null;

		return getActionSetName(type) + ".asian";
	}

	public void showActionSetAsian(final int type) {
		final String asianActionSet = getActionSetNameAsian(type);
		if (asianActionSet != null && isAsianLocale()) {
			workbenchView.getSite().getWorkbenchWindow().getActivePage()
					.showActionSet(asianActionSet);
		}
	}

	public void hideActionSetAsian(final int type) {
		final String asianActionSet = getActionSetNameAsian(type);
		if (asianActionSet != null && isAsianLocale()) {
			workbenchView.getSite().getWorkbenchWindow().getActivePage()
					.hideActionSet(asianActionSet);
		}
	}

	private boolean isAsianLocale() {
		final String locale = Platform.getNL();
		// Matched by prefix of the platform NL, so "zh_CN", "ja_JP" and "ko_KR" count as Asian and
		// "en_US" does not.
		if (locale.startsWith("zh") || locale.startsWith("ja")
				|| locale.startsWith("ko")) {
			return true;
		} else {
			return false;
		}
	}

	public void setActionSetName(final String[] actionSetName) {
		actionNames = actionSetName;
	}

	public SuperODCControl getODCControl() {
		return control;
	}

	public Control getControl() {
		return control;
	}

	public void setDocumentProvider(final IRichDocumentProvider dp) {
		documentProvider = dp;
	}

	public IRichDocumentProvider getDocumentProvider() {
		return documentProvider;
	}

	public void addSelectionChangedListener(final ISelectionChangedListener listener) {
		provider.addSelectionChangedListener(listener);
	}

	public void removeSelectionChangedListener(final ISelectionChangedListener listener) {
		provider.removeSelectionChangedListener(listener);
	}

	public String getSelectedText(final String format) {
		String ret = "";

		try {
			final XController controller = (XController) UnoRuntime.queryInterface(
					XController.class, control.getOfficeFrame().getXModel()
							.getCurrentController());
			final XSelectionSupplier supplier = (XSelectionSupplier) UnoRuntime
					.queryInterface(XSelectionSupplier.class, controller);

			// The selection is read once here for the service check. The TextRanges branch asks
			// the supplier again for the ranges.
			final Object selection = supplier.getSelection();
			final XServiceInfo info = (XServiceInfo) UnoRuntime.queryInterface(
					XServiceInfo.class, selection);

			if (info == null)
				return ret;

			// Each selected text range is appended in index order with no separator; ranges
			// without XTextRange are skipped.
			if (info.supportsService("com.sun.star.text.TextRanges")) {
				XTextRange range = null;
				final XIndexAccess xIndexAccess = (XIndexAccess) UnoRuntime
						.queryInterface(XIndexAccess.class, supplier
								.getSelection());

				if (xIndexAccess != null) {
					for (int i = 0; i < xIndexAccess.getCount(); i++) {
						range = (XTextRange) UnoRuntime.queryInterface(
								XTextRange.class, xIndexAccess.getByIndex(i));
						if (range != null) {
							ret = ret + range.getString();
						}
					}
				}
			} else if (info.supportsService("com.sun.star.sheet.SheetCell")) {
				// For a single sheet cell, the result is the cell's whole text.
				final XText cell = (XText) UnoRuntime.queryInterface(XText.class,
						selection);
				if (cell != null)
					ret = cell.getString();
			} else if (info.supportsService("com.sun.star.drawing.Shapes")) {
				XShape shape = null;
				final XIndexAccess xIndexAccess = (XIndexAccess) UnoRuntime
						.queryInterface(XIndexAccess.class, selection);

				if (xIndexAccess != null) {
					for (int i = 0; i < xIndexAccess.getCount(); i++) {
						shape = (XShape) UnoRuntime.queryInterface(XShape.class,
								xIndexAccess.getByIndex(i));
						final XText text = (XText) UnoRuntime.queryInterface(
								XText.class, shape);

						if (text != null)
							ret = ret + text.getString();
					}
				}
			}
		} catch (final com.sun.star.lang.IndexOutOfBoundsException e) {
			// An index or wrapped-target error is printed, and the text gathered up to that point
			// is returned.
			e.printStackTrace();
		} catch (final WrappedTargetException e) {
			e.printStackTrace();
		}

		return ret;
	}

	public boolean setInput(final Object element) {
		if (isDebugEnabled) {
			logger.debugEntryExit(this, "Entry ", new Exception());
		}
		
		// Created before loading, so the custom-command listener can answer document and user info
		// requests raised during the load.
		infoProvider = new DocumentUserInfoProvider(this, element);
		boolean b = false;

		// If the top window is enabled, it is disabled for the load and always re-enabled, since
		// exceptions are caught and logged and the method then returns false. If it was already
		// disabled, it is left alone and exceptions from the provider propagate.
		if (control.getTopWindow().isEnabled()) {
			control.getTopWindow().setEnabled(false);

			try {
				b = (documentProvider.getDocument(element, this) != null);
			} catch (final Exception e) {
				if (logger.isTraceEventEnabled()) {
					logger.traceEvent(this, "AbstractRichDocumentViewer",
							"Exception while create remote office frame", e);
				}
			}

			control.getTopWindow().setEnabled(true);

		} else {
			b = (documentProvider.getDocument(element, this) != null);
		}

		// Success means the provider returned a non-null document; only then are toolbars, menu
		// status updates and selection tracking set up.
		if (b) {
			control.getBarStatusManager().createToolbar();

			control.setPermitMenuStatusListener(true);

			final IPreferenceStore store = SuperODCPlugin.getInstance()
					.getPreferenceStore();
			final boolean enableSelection = store.getBoolean("Enable_Selection");

			// A false preference leaves the current selection setting as it is rather than turning
			// it off.
			if (enableSelection) {
				setEnableSelection(true);
			}
		}
		
		if (isDebugEnabled) {
			logger.debugEntryExit(this, "Exit", new Exception());
		}
		return b;
	}

	public void setEnableSelection(final boolean enableSelection) {
		this.enableSelection = enableSelection;
		enableSelection(enableSelection);
	}

	public boolean getEnableSelection() {
		return this.enableSelection;
	}

	private void enableSelection(final boolean enableSelection) {
		if (enableSelection) {
			// The listener is created once, on first enable, and reattached on later enables.
			// Disabling before any enable does nothing.
			if (selectionChangeListener == null) {
				selectionChangeListener = new SelectionChangeListener(control, provider);
			}
			selectionChangeListener.attachSelectionListener();
		}
		else{
			if (selectionChangeListener != null)
				selectionChangeListener.detachSelectionListener();
		}
	}
	public IRichDocument getDocument() {
		return control.getRichDocument();
	}

	public void setEditable(final boolean editable) {
		control.setEditable(editable);
	}

	public boolean getEditable() {
		return control.getEditable();
	}

	public void enableToolBars(int toolbarID) {
		// Bar 1 is hidden first and the requested bar shown second, so passing 1 leaves bar 1
		// visible.
		getOfficeFrame().setBarVisible(1, false); // Turn off default tool bar
		getOfficeFrame().setBarVisible(toolbarID, true); // Turn on the toolbar
															// specified by the
															// toobarID
	}

	public void dispose() {
		// The finally block disposes the control even if disposing the selection listener throws.
		try {
			workbenchView = null;
			infoProvider = null;
			frameChangeListener = null;
			focusListener = null;
			if (selectionChangeListener != null){
				selectionChangeListener.dispose();
				selectionChangeListener = null;
			}
		}
		finally{
			control.dispose();
			// The control reference is cleared later on the UI thread. Calls made before that runs
			// still reach the disposed control, and afterwards getOfficeFrame returns null.
			Display.getDefault().asyncExec(new Runnable(){
				public void run() {
					control = null;
				}				
			});
		}
	}

	public IWorkbenchPart getView() {
		return workbenchView;
	}

	public boolean processActions(final String id) {
		return control.executeCommand(id);
	}

	public boolean processActionsWithParameter(final String id, final String name,
			final Object value) {
		return control.executeCommandWithParameter(id, name, value);
	}

	public void addViewerStatusListener() {
		// no-op by default
	}

	public void addDocumentModifiedListener(
			final IRichDocumentModifiedListener listener) {
		getOfficeFrame().addDocumentModifiedListener(listener);
	}

	public boolean isActive() {
		return getOfficeFrame().isThisOfficeFocused();
	}

	public boolean getMenuStatus(final String menuId) {
		// Always false: no menu status is tracked here.
		return false;
	}

	public int getFilterType() {
		// The constructor asks for the type before control exists; a control made without a type
		// opens a Writer document too.
		return control == null ? SUPERODC.WRITER : getOfficeFrame().getDocumentType();
	}

	public IRichDocument createRichDocument() {
		// Returns the document the control already holds, the same as getDocument, rather than
		// creating a new one.
		return control.getRichDocument();
	}

	public RemoteOfficeFrame getOfficeFrame() {
		// Null before the control exists and after the deferred clear in dispose.
		if (control == null)
			return null;
		else
			return control.getOfficeFrame();
	}


	public String getPerspectiveID() {
		return perspectiveID;
	}
}
