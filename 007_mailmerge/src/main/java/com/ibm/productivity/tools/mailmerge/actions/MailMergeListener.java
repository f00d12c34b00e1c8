/*
 * Ties mail merge to text documents in the workbench. On a document-open event it reads the active
 * window, checks that the active part is a text document, hooks a listener on the tools menu and
 * restores the stored panel and data source settings. On a close event it removes the view's
 * entries from two static tables, which all instances share. If no sidebar was registered for the
 * view, it also resets or blanks settings in the plugin preference store, whose keys are the file
 * path plus a fixed suffix. The window field changes on every open, menu show and close, and the
 * helper methods read whatever value it holds at that moment.
 */
package com.ibm.productivity.tools.mailmerge.actions;

import com.ibm.productivity.tools.core.viewer.IRichDocumentViewer;
import com.ibm.productivity.tools.mailmerge.Activator;
import com.ibm.productivity.tools.mailmerge.Messages;
import com.ibm.productivity.tools.mailmerge.providers.MailMergeController;
import com.ibm.productivity.tools.mailmerge.ui.MailMergeSidebar;
import com.ibm.productivity.tools.mailmerge.util.MailMergeUtil;
import com.ibm.productivity.tools.ui.views.RichDocumentType;
import com.ibm.productivity.tools.ui.views.RichDocumentView;
import com.ibm.productivity.tools.ui.views.RichDocumentViewEvent;
import com.ibm.productivity.tools.ui.views.RichDocumentViewListener;

import java.io.File;
import java.util.Hashtable;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.ActionSetContributionItem;
import org.eclipse.ui.internal.WorkbenchWindow;

/**
 * Restriction warnings are suppressed because getToolsMenuManager casts to the internal workbench
 * types WorkbenchWindow and ActionSetContributionItem.
 */
@SuppressWarnings("restriction")
public class MailMergeListener implements RichDocumentViewListener
{
	/**
	 * ID of the top-level menu bar entry that getToolsMenuManager looks for.
	 */
	private static final String TOOLS_MENU = "com.ibm.rcp.ui.toolsmenu"; //$NON-NLS-1$
	/**
	 * When the tools menu entry is wrapped in an action set item, its action set ID must equal
	 * this value for the entry to be used.
	 */
	private static final String WRITER_MENU = "com.ibm.productivity.tools.writer.actionSet.menu"; //$NON-NLS-1$
	
	/**
	 * Each suffix is appended to a document's file path to form a preference key; for example the
	 * path /docs/letter gives the key /docs/letter.datasource.
	 */
	public static final String DATA_SOURCE = ".datasource"; //$NON-NLS-1$
	public static final String DATA_COMMAND = ".table"; //$NON-NLS-1$
	public static final String DATA_COMMAND_TYPE = ".commandtype"; //$NON-NLS-1$
	public static final String MAILMERGE_PANEL_SHOW = ".panelshow"; //$NON-NLS-1$
	public static final String MAILMERGE_RECIPIENT_SELECTION = ".selection"; //$NON-NLS-1$

	/**
	 * The mail merge item is placed before the item with the MODEL_DESIGNER ID, and the separator
	 * is placed before the mail merge item.
	 */
	private static final String MODEL_DESIGNER = "document.ModelDesigner"; //$NON-NLS-1$
	private static final String MAIL_MERGE = "mailmerge"; //$NON-NLS-1$
	private static final String SEPARATOR = "separator_before"; //$NON-NLS-1$

	/**
	 * Set on document open and on each menu show, and nulled on close; checkType,
	 * getToolsMenuManager and the action init calls all read it.
	 */
	private IWorkbenchWindow window;

	/**
	 * Runs the add-or-remove logic every time the tools menu is about to open, so the mail merge
	 * entry tracks the type of the active part.
	 */
	private IMenuListener menuListener = new IMenuListener()
	{
		public void menuAboutToShow(IMenuManager manager)
		{
			handleMenuAboutToShow(manager);
		}
	};

    /**
     * Static, so every listener shares it: it maps a view to the sidebar registered through
     * putViews. A view that still has an entry here at close keeps its stored settings unchanged.
     */
    private static Hashtable richViewMailMergePanels = new Hashtable();

    /**
     * Holds the file path each view had when it was opened. It is filled in
     * restoreMailMergeSetting and emptied at close, so a document saved under a new path can be
     * detected.
     */
    private static Hashtable richViewFilePathMap = new Hashtable();

	/**
	 * Only event types 2 and 4 are handled; every other type is ignored.
	 */
	public void handleEvent(RichDocumentViewEvent event)
	{
		switch (event.getType())
		{
			// post document open
			case 2:
				handlePostDocumentOpen(event);
				break;

			// post document close
			case 4:
				handlePostDocumentClose(event);
				break;

			default:
				break;
		}
	}
	
	/**
	 * Null arguments are ignored, which keeps the Hashtable from throwing on a null key or value.
	 */
	public static void putViews(final RichDocumentView richView, final MailMergeSidebar sidebar)
	{	
		if (richView != null && sidebar != null)
		{
		    richViewMailMergePanels.put(richView, sidebar);
		}
	}
	
	/**
	 * Acts only on text documents. If the view has a path and no registered sidebar, the panel
	 * flag is set to false. The data source, command, type and selection keys under the current
	 * path are also blanked when the open-time path is unknown or resolves to a different file.
	 * For example, a document opened as /a/x and closed as /b/y has its settings under /b/y
	 * blanked.
	 */
	private void handlePostDocumentClose(RichDocumentViewEvent event)
	{
	    // Cleared so nothing uses this window after the close; the next open or menu show reads
	    // the active window again.
	    window = null;
        // reset the mail merge settings of the document in the preference store
        Object source = event.getSource();
        if (source instanceof RichDocumentView)
        {
            RichDocumentView richView = (RichDocumentView)source;
            RichDocumentType docType = richView.getDocumentType();
            if (docType != null && docType.equals(RichDocumentType.DOCUMENT_TYPE))
            {
                // Whether the mailmerge panel was shown or not when the document was closed
                Object filePathObject = richViewFilePathMap.remove(richView);
                // Both entries are removed before any check, so they are dropped for every closing
                // text document, whether or not the settings get reset.
                Object object = richViewMailMergePanels.remove(richView);
                String filePath = richView.getFilePath();
                IPreferenceStore prefStore = Activator.getDefault().getPreferenceStore();
                // If a sidebar was registered for this view, the preference store is left
                // untouched.
                if (filePath != null && object == null)
                {
                    if (prefStore != null)
                    {
                        prefStore.setValue(filePath + MailMergeListener.MAILMERGE_PANEL_SHOW, false);
                        // Starts as true, so a failed canonical-path lookup counts as the same
                        // file and keeps the stored data source.
                        boolean isSameFile = true;
                        if (filePathObject instanceof String)
                        {
                            try
                            {
                                File oldFile = new File((String)filePathObject);
                                File newFile = new File(filePath);
                                // Canonical paths resolve relative segments and links, so two
                                // spellings of one file compare equal; the IOException this can
                                // throw is swallowed below.
                                File canonicalFile = oldFile.getCanonicalFile();
                                if (canonicalFile != null)
                                {
                                    isSameFile = canonicalFile.equals(newFile.getCanonicalFile());
                                }
                            }
                            catch (Throwable e)
                            {
                                // Do nothing.
                            }
                        }
                        // A missing open-time path, or a path that differs from the current one,
                        // means the settings under the current path do not belong to this
                        // document.
                        if (filePathObject == null || !isSameFile)
                        {
                            prefStore.setValue(filePath + MailMergeListener.DATA_SOURCE, ""); //$NON-NLS-1$
                            prefStore.setValue(filePath + MailMergeListener.DATA_COMMAND, ""); //$NON-NLS-1$
                            prefStore.setValue(filePath + MailMergeListener.DATA_COMMAND_TYPE, ""); //$NON-NLS-1$
                            prefStore.setValue(filePath + MailMergeListener.MAILMERGE_RECIPIENT_SELECTION, ""); //$NON-NLS-1$
                        }
                    }
                }
            }
        }
	}

	/**
	 * The window must be read before checkType, which depends on it. A document that is not a text
	 * document returns here with no menu hook and no restore.
	 */
	private void handlePostDocumentOpen(RichDocumentViewEvent event)
	{
		window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

		if (!checkType())
			return;

		// With the listener in place, the mail merge item is added or removed each time the tools
		// menu shows; if no tools menu is found, no listener is added.
		IMenuManager menuManager = getToolsMenuManager();
		if (menuManager != null)
		{
			menuManager.addMenuListener(menuListener);
		}
		
		restoreMailMergeSetting(event);
	}
	
	/**
	 * Searches the composites the part adapts to for one whose "position" data is "left". It
	 * reuses the sidebar stored on that composite, or creates one, stores it under two data keys
	 * and lays out the parent again. It then un-maximizes the sash form and shows the sidebar.
	 * Nothing happens when no left composite or no viewer is found.
	 */
	private void createMailMergeSideBar(IWorkbenchPart part, MailMergeController controller)
	{
	    MailMergeSidebar mailMergeSidebar = null;
	    
	    Composite leftSidebar = null;
	    
	    SashForm sashForm = null;
        
        if (part != null)
        {
            Object compositeObjects = part.getAdapter(Composite.class);
            // The Composite.class adapter is expected to be an array; any other result leaves
            // leftSidebar null and no sidebar is created.
            if (compositeObjects instanceof Composite[])
            {
            	Composite[] composites = (Composite[]) compositeObjects;
            	for(int i = 0; i < composites.length; i++)
            	{
            		Composite composite = composites[i];
            		// The loop does not stop at the first match, so if several composites are
            		// marked "left", the last one wins.
            		if("left".equalsIgnoreCase((String) composite.getData("position"))) { //$NON-NLS-1$ //$NON-NLS-2$
            			leftSidebar = composite;
            		}
            	}
            }
            
            Object object = part.getAdapter(SashForm.class);
            if (object instanceof SashForm)
            {
                sashForm = (SashForm)object;
            }
            
            if (leftSidebar != null) {
            	Object controlObj = leftSidebar.getData("MAILMERGESIDEBAR_DATA"); //$NON-NLS-1$
            	// An existing sidebar is reused, so reopening does not build a second one; in that
            	// case the given controller is not used.
            	if(controlObj instanceof MailMergeSidebar) 
            	{
            		mailMergeSidebar = (MailMergeSidebar)controlObj;
            	} else {
            		IRichDocumentViewer viewer = (IRichDocumentViewer)part.getAdapter(IRichDocumentViewer.class);
                	if (viewer != null && !leftSidebar.isDisposed())
                    {
                        mailMergeSidebar = new MailMergeSidebar(leftSidebar, viewer, controller);
                        leftSidebar.setData("MailMerge", mailMergeSidebar); //$NON-NLS-1$
                        leftSidebar.setData("MAILMERGESIDEBAR_DATA", mailMergeSidebar); //$NON-NLS-1$
                        // Laying out the parent and all its descendants lets the new sidebar take
                        // its space.
                        leftSidebar.getParent().layout(true, true);
                    }
            	}
            }
            
            if (sashForm != null && mailMergeSidebar != null)
            {
                // Passing null to setMaximizedControl restores the normal sash layout, so the
                // sidebar is not hidden behind a maximized sibling.
                sashForm.setMaximizedControl(null);
                mailMergeSidebar.setVisible(true);
            }
        }
	}

    /**
     * Get MailMergePanel visibility and data source from preference store
     * 
     */
    private void restoreMailMergeSetting(RichDocumentViewEvent event)
    {
        /** Step 1: Get the instance of view page */
        Object source = event.getSource();
        // Untitled documents, which have no file path, neither record nor restore anything.
        if (source instanceof RichDocumentView)
        {
            RichDocumentView richView = (RichDocumentView)source;
            RichDocumentType docType = richView.getDocumentType();
            if (docType != null && docType.equals(RichDocumentType.DOCUMENT_TYPE))
            {
                /** Step 2: Get a filepath, and namespace the filepath in a preferencestore */
                String filePath = richView.getFilePath();
                if (filePath != null && !filePath.equals("")) //$NON-NLS-1$
                {
                    // remember the file path among active views
                    richViewFilePathMap.put(richView, filePath);
                    IPreferenceStore prefStore = Activator.getDefault().getPreferenceStore();

                    /**
                     * Step 3: Check if there is a ".panelshow" key in a preference store. If the key
                     * doesn't exist, the panel was not opened before so do nothing and return.
                     */
                    boolean isPanelOpened = prefStore.getBoolean(filePath + MailMergeListener.MAILMERGE_PANEL_SHOW);
                    if (isPanelOpened)
                    {
                        /**
                         * Step 4: Namespace the right datasource, command, and commandtype to
                         * active document
                         */
                        String dataSourceFileURL =
                            prefStore.getString(filePath + MailMergeListener.DATA_SOURCE);

                        String dataSourceCommand =
                            prefStore.getString(filePath + MailMergeListener.DATA_COMMAND);

                        // A missing key reads as 0, the same value used as the fallback below; for
                        // example a stored 7 becomes 0, while 0, 1 and 2 pass unchanged.
                        int dataSourceCommandType =
                            prefStore.getInt(filePath + MailMergeListener.DATA_COMMAND_TYPE);

                        // fall back to the default command type when the stored one is out of range
                        if (dataSourceCommandType < 0 || dataSourceCommandType > 2)
                        {
                            dataSourceCommandType = 0;
                        }

                        // The controller is created even without a stored data source, so the
                        // sidebar still opens, just without data loaded.
                        MailMergeController controller = new MailMergeController();
                        /** Step 5: Pre-load the data for selection */
                        if (dataSourceFileURL != null && dataSourceCommand != null
                            && !dataSourceFileURL.equals("") && !dataSourceCommand.equals("")) //$NON-NLS-1$ //$NON-NLS-2$
                        {
                            // The URL, command, type and saved selections are applied only when
                            // both the URL and the command are non-empty.
                            controller.setDataSourceURL(dataSourceFileURL);
                            controller.setCommand(dataSourceCommand);
                            controller.setCommandType(new Integer(dataSourceCommandType));
                            
                            String selectionStr = prefStore.getString(filePath + MailMergeListener.MAILMERGE_RECIPIENT_SELECTION);
                            controller.setSelections(MailMergeUtil.parseSelections(selectionStr));
                        }

                        try
                        {
                            // The sidebar goes on the active part of the window captured at open,
                            // not on the event source itself.
                            if (window != null && window.getActivePage() != null &&
                            		window.getActivePage().getActivePart() != null)
                            {
                                createMailMergeSideBar(window.getActivePage().getActivePart(), controller);
                            }
                        }
                        catch (Throwable ex)
                        {
                            // don't do anything if we stumble
                        }
                    }
                }
            }
        }
    }

	/**
	 * Scans the top-level items of the window's menu bar for TOOLS_MENU. An action set wrapper
	 * counts only if its action set ID equals WRITER_MENU and its inner item is a menu manager; a
	 * plain menu manager with that ID is taken as it is. Returns null when nothing matches. The
	 * cast needs a non-null window, which checkType guarantees for callers that run after it.
	 */
	private IMenuManager getToolsMenuManager()
	{
		IMenuManager menuManager = null;
		IContributionItem[] items = ((WorkbenchWindow)window).getMenuManager().getItems();
		for(int i = 0; i < items.length; i++)
		{
			if (items[i].getId().equals(TOOLS_MENU))
			{
				if (items[i] instanceof ActionSetContributionItem)
				{
					ActionSetContributionItem item = (ActionSetContributionItem)items[i];
					if(item.getActionSetId().equals(WRITER_MENU))
					{
						IContributionItem manager = item.getInnerItem();
						if (manager instanceof IMenuManager)
						{
							menuManager = (IMenuManager)manager;
							break;
						}
					}
				}
				else if (items[i] instanceof IMenuManager)
				{
					menuManager = (IMenuManager)items[i];
					break;
				}
			}
		}
		
		return menuManager;
	}

	/**
	 * Returns true only when a window, page and active part all exist and the part's viewer
	 * reports filter type 2; in every other case it returns false.
	 */
	private boolean checkType()
	{
		if (window != null && window.getActivePage() != null && window.getActivePage().getActivePart() != null)
		{
			Object adaptable = window.getActivePage().getActivePart().getAdapter(IRichDocumentViewer.class);
			if (adaptable != null)
			{
				IRichDocumentViewer viewer = (IRichDocumentViewer)adaptable;
				int type = viewer.getFilterType();
				// filter type of a text document
				if (type == 2)
				{
					return true;
				}			
			}
		}

		return false;
	}

	private void handleMenuAboutToShow(IMenuManager manager)
	{
		// The active window is read again here because the menu can open in a different context
		// than the one seen at document open.
		window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

		if (!checkType())
		{
			removeMailMenu(manager);
			return;
		}

		// The order matters: the mail merge item must exist before the separator can be placed in
		// front of it. Otherwise the separator is appended to the end of the menu.
		insertBefore(manager, MODEL_DESIGNER, MAIL_MERGE, false);
		insertBefore(manager, MAIL_MERGE, SEPARATOR, true);
	}

	/**
	 * Here `before` is the ID of the item to ensure and `at` is the ID of the anchor. If the item
	 * already exists and is an action item, its action is bound to the current window again and
	 * its state is refreshed. Otherwise a new item is inserted before the anchor, or appended when
	 * the anchor is missing.
	 */
	private void insertBefore(IMenuManager manager, String at, String before, boolean isSeparator)
	{
		IContributionItem beforeItem = manager.find(before);
		if (beforeItem != null)
		{
			if (beforeItem instanceof ActionContributionItem)
			{
				// Initializing on every show keeps an existing action tied to the current window
				// and keeps its enabled state current.
				IMailAction action = (IMailAction)((ActionContributionItem)beforeItem).getAction();
				action.init(window);
				action.selectionChanged();
			}
		}
		else
		{
			IContributionItem atItem = manager.find(at);
			IContributionItem item = createItem(before, isSeparator);

			if (atItem != null)
			{
				if (beforeItem == null)
				{
					manager.insertBefore(at, item);
				}
			}
			else
			{
				manager.add(item);
			}
		}
	}

	/**
	 * Removal is by ID, so both items disappear wherever they were placed; an ID that is not
	 * present leaves the menu unchanged.
	 */
	private void removeMailMenu(IMenuManager manager)
	{
		manager.remove(MAIL_MERGE);
		manager.remove(SEPARATOR);
	}

	/**
	 * Returns a separator when isSeparator is true and an action item only for MAIL_MERGE; any
	 * other ID yields null.
	 */
	private IContributionItem createItem(String id, boolean isSeparator)
	{
		Object o = null;
		if (isSeparator)
		{
			o = new Separator(id);
		}
		else
		{
			if (id.equals(MAIL_MERGE))
			{
				o = new ActionContributionItem(createAction(id));
			}
		}

		return (IContributionItem)o;
	}

	/**
	 * The ID is set so that manager.find(MAIL_MERGE) locates this item on later shows; init and
	 * selectionChanged give it its window and initial state.
	 */
	private IMailAction createAction(String id)
	{
		IMailAction action = new MailMergeAction(Messages.getString("str.mailmerge.action.mailmerge")); //$NON-NLS-1$
		action.setId(id);
		action.init(window);
		action.selectionChanged();
		return action;
	}
}
