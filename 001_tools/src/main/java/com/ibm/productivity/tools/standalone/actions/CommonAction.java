/*
 * Workbench action delegates that create, open, close, save and export editor documents. `init`
 * stores the workbench window, which later calls read, so it must run before `run`. The create and
 * open actions queue work on the display thread with `asyncExec` and pass a property map to the
 * plugin's editor service, so `run` returns before the editor appears. The save, save-as, export
 * and base actions first resolve the active part's view through `initializeView`. The base `run`
 * then hands the action id to that view in a background `Job`.
 */
package com.ibm.productivity.tools.standalone.actions;

import com.ibm.productivity.tools.standalone.SEditorPlugin;
import com.ibm.productivity.tools.standalone.common.FileTypeManager;
import com.ibm.productivity.tools.standalone.common.FilterRecord;
import com.ibm.productivity.tools.standalone.ui.UIMessage;
import com.ibm.productivity.tools.standalone.views.SEditorAbstractView;

import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

/**
 * Super class of action for SEditor.
 */
public class CommonAction implements IWorkbenchWindowActionDelegate {
	static final String CLAZZ = CommonAction.class.getName();

	/**
	 * Shared by every action; the base `run` logs failed jobs through it.
	 */
	static final Logger logger = Logger.getLogger("com.ibm.productivity.tools.standalone");
	/**
	 * Null until `init` is called; the create, open and dialog paths read it.
	 */
	protected IWorkbenchWindow window;
	
	/**
	 * `setViewPart` must be called before `run`; the field is read only when the queued runnable
	 * executes on the display thread.
	 */
	public static class CloseAction extends CommonAction {
		private IViewPart viewPart;
		
		public void setViewPart(IViewPart part){
			viewPart = part;
		}
		
		@Override
		public void run(IAction action) {
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					SEditorPlugin.getDefault().getEditorService().close(viewPart);		
				}
			});
		}
	}

	public abstract static class AbstractOpenAction extends CommonAction{
		/**
		 * Keys written here are `type`, `newFromTemplate`, `newEnvelope` and `uri`. Entries stay
		 * in the map across calls on the same instance, and a later `put` of the same key replaces
		 * the earlier value.
		 */
		protected Map properties = new HashMap();
		
		public void setProperty(String key, Object value) {
			properties.put(key, value);
		}
		
		/**
		 * Only `type` is set here, so any flag put by an earlier call on this instance is still
		 * passed to `create`.
		 */
		void newBlank(final String type) {
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
			properties.put("type", type);
			SEditorPlugin.getDefault().getEditorService().create(window, properties);
		}});
}
		
		void newFromTemplate(final String type){
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					properties.put("type", type);
					// The flag is passed as the string "true", not as a Boolean.
					properties.put("newFromTemplate", String.valueOf(true));
					SEditorPlugin.getDefault().getEditorService().create(window, properties);
				}
			});

		}
		
		void newEnvelope(final String type) {
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					properties.put("type", type);
					properties.put("newEnvelope", String.valueOf(true));
					SEditorPlugin.getDefault().getEditorService().create(window, properties);
				}
			});
		}
		
	}

	public static class NewDocumentAction extends AbstractOpenAction{
		public void run(IAction action) {
			newBlank("document");
		}
	}

	public static class NewSpreadsheetAction extends AbstractOpenAction{
		public void run(IAction action) {
			newBlank("spreadsheet");
		}
	}

	public static class NewPresentationAction extends AbstractOpenAction{
		public void run(IAction action) {
			newBlank("presentation");
		}
	}

	public static class NewDocumentFromTemplateAction extends AbstractOpenAction{
		public void run(IAction action) {
			newFromTemplate("document");
		}
	}

	public static class NewEnvelopeAction extends AbstractOpenAction{
		public void run(IAction action) {
			newEnvelope("document");
		}
	}
	
	
	public static class NewSpreadsheetFromTemplateAction extends AbstractOpenAction{
		public void run(IAction action) {
			newFromTemplate("spreadsheet");
		}
	}

	public static class NewPresentationFromTemplateAction extends AbstractOpenAction{
		public void run(IAction action) {
			newFromTemplate("presentation");
		}
	}

	/**
	 * `setURI` must be called before `run`; `uri` is converted to a string only when the runnable
	 * executes.
	 */
	public static class OpenAction extends AbstractOpenAction{
		private URI uri;
		private boolean newFromTemplate = false;
		public void setURI(URI uri) {
			this.uri = uri;
		}
		
		public void setNewFromTemplate(boolean fromTemplate) {
			this.newFromTemplate = fromTemplate;
		}
		
		public void run(IAction action) {
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					properties.put("uri", uri.toString());
					properties.put("newFromTemplate", String.valueOf(newFromTemplate));
					SEditorPlugin.getDefault().getEditorService().open(window, properties);
				}
			});
		}
	}
	
	
	public static class OpenFileAction extends CommonAction{
		/**
		 * Static, so all instances share it: it starts at the user's home directory, is updated
		 * after each successful pick, is saved in `dispose` and is reloaded in `init`.
		 */
		private static String filterPath = System.getProperty("user.home");

		/**
		 * Read when the instance is constructed, so the plugin must already be available at that
		 * point.
		 */
		IPreferenceStore preferenceStore = SEditorPlugin.getDefault().getPreferenceStore();
		
		/**
		 * Returns true when the dialog is cancelled or a file was handed off for opening, and
		 * false when the chosen path does not exist, which makes `run` show the dialog again. A
		 * `docType` of 0 means all supported types. If `window` is null, the active workbench
		 * window is used instead.
		 */
		boolean doOpenFileDialog(int docType, IWorkbenchWindow window){
			Shell shell = null;
			if (window == null) {
				window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			}
			if (window != null) {
				shell = window.getShell();
			}
			
			FileDialog fDlg = new FileDialog(shell, SWT.APPLICATION_MODAL|SWT.OPEN);
			
			FilterRecord [] frs = null;
			if (docType != 0) {
				frs = FileTypeManager.getOpenDlgFilterRecsByDocType(docType);
			}
			else {
				frs = FileTypeManager.getAllSupportFilterRecs();
			}

			// Builds parallel arrays, so the pattern and the name at the same index belong
			// together. For example, a record with extension "odt" yields the pattern "*.odt",
			// shown under that record's open description.
			String [] exts = new String[frs.length];
			String [] decs = new String[frs.length];
			for (int i=0;i<frs.length;i++) {
				exts[i] = "*."+frs[i].filterExt;
				decs[i] = frs[i].filterOpenDesc;
			}
			fDlg.setFilterExtensions(exts);
			fDlg.setFilterNames(decs);
			fDlg.setText(UIMessage.getMessage("toolbar.open"));
			fDlg.setFilterPath(filterPath);
			String filepath = fDlg.open();
			if (filepath == null) {
				return true;
			}

			// Remember the directory the user browsed to, so the next dialog starts there.
			filterPath = fDlg.getFilterPath();
			File file = new File(filepath);
			if(!file.exists()){
				return false;
			}
			// Opening is delegated to `OpenAction`, which queues the open asynchronously; passing
			// null is fine because that `run` ignores its argument.
			OpenAction action = new OpenAction();
			action.init(window);
			action.setURI(file.toURI());
			action.run(null);
			return true;
		}

		public void run(IAction action) {
			while (!doOpenFileDialog(0, window)) {
				// reopen the dialog until an existing file is chosen or it is cancelled
			}
		}
		
		@Override
		public void dispose() {
			super.dispose();
			// Stores the shared path under the same key that `init` reads back.
			preferenceStore.setValue("curFileOpenPathKey", filterPath);
		}
		
		@Override
		public void init(IWorkbenchWindow window) {
			super.init(window);
			
			String curFileOpenPathKey = preferenceStore.getString("curFileOpenPathKey");
			// Each `init` replaces the shared path with the stored value, which affects every
			// instance.
			if (null != curFileOpenPathKey) { // keep the last open path 
				filterPath = curFileOpenPathKey;
			}
		}
	}
	/**
	 * The view is resolved again on each run; nothing happens if the active part does not adapt to
	 * an editor view.
	 */
	public static class SaveAction extends CommonAction {
		public void run(IAction action) {
			initializeView();
			if (this.view != null)
			this.view.save();
		}
	}


	public static class SaveAsAction extends CommonAction {
		public void run(IAction action) {
			initializeView();
			if (this.view != null)
			this.view.saveAs((String)null, null);
		}
	}


	public static class ExportAsPDFAction extends CommonAction {
		public void run(IAction action) {
			initializeView();
			if (view != null)
			view.exportAsPDF();
		}
	}
	
	/**
	 * Holds the result of the most recent `initializeView`. It keeps its old value when no active
	 * page or part is found, because it is assigned only when a part exists.
	 */
	protected SEditorAbstractView view = null;

	public CommonAction() {
	}
	
	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

	/**
	 * Walks window, then active page, then active part, then adapter; each step is skipped when
	 * the previous one is null. The adapter lookup itself may return null, which clears `view`.
	 */
	protected void initializeView() {
		IWorkbenchPage page = null;
		IWorkbenchPart activePart = null;
		
		if (window != null) {
			page = window.getActivePage();
		}
		
		if (page != null) {
			activePart = page.getActivePart();
		}
				
		if (activePart != null) {
			view = (SEditorAbstractView) activePart.getAdapter(SEditorAbstractView.class);
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

	/**
	 * `action` must be non-null here, because its id is read inside the job. The job runs away
	 * from the display thread, and `setSystem` hides it from progress reporting.
	 */
	public void run(final IAction action) {
		initializeView();

		if (view != null) {
			Job job = new Job("Editor Action Job") {
				public IStatus run(IProgressMonitor progress) {
					try {
						view.processAction(action.getId());
					} catch (Exception e) {
						// Failures are only logged, and the job still reports OK, so the job
						// framework never sees an error.
						logger.logp(Level.WARNING,Job.class.getName(),"run","" +
								"Common Action:"+action.getId() +",Error in action execution", e);						
					}
					return Status.OK_STATUS;
				}
			};
			job.setSystem(true);
			job.schedule();
		}
	}
}
