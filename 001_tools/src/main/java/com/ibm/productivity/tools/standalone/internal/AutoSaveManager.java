/*
 * init sets the preference defaults, listens to the store, starts or stops the core timer through
 * propertyChange, then runs recover. Each timer tick calls autoSave, which scans the editor
 * service's views on the UI thread, records each copy in the copies map and listens to that view.
 * propertyChanged then uses the map to find and delete a copy once its view is clean. The copies
 * map is the only state these paths share.
 */
package com.ibm.productivity.tools.standalone.internal;

import com.ibm.productivity.tools.common.Document;
import com.ibm.productivity.tools.common.DocumentFactory;
import com.ibm.productivity.tools.core.autosave.IAutoSaveManager;
import com.ibm.productivity.tools.core.recovery.IRichDocumentAutoSaveListener;
import com.ibm.productivity.tools.core.recovery.IRichDocumentAutoSaverManager;
import com.ibm.productivity.tools.core.recovery.RichDocumentAutoSaverManagerFactory;
import com.ibm.productivity.tools.preferences.FileSupervision;
import com.ibm.productivity.tools.standalone.SEditorPlugin;
import com.ibm.productivity.tools.standalone.actions.CommonAction;
import com.ibm.productivity.tools.standalone.common.ISEditorConstants;
import com.ibm.productivity.tools.standalone.views.SEditorAbstractView;

import java.io.File;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.part.ViewPart;

/**
 * The auto-save manager of the core's autosave point. With Autosave on (File Supervision page),
 * every interval minutes each changed document view that has a file writes a copy into the
 * "autosave" folder of this plug-in's state location; the file itself is not touched. A view that
 * is saved or closed (also at exit) deletes its copy, so the copies that init finds were left by a
 * run that did not end normally: they move to the "recovered" folder and open there, each in a view.
 */
public class AutoSaveManager implements IAutoSaveManager, IRichDocumentAutoSaveListener,
		IPropertyChangeListener, IPropertyListener {

	private final File folder = SEditorPlugin.getDefault().getStateLocation().append("autosave").toFile();
	private final IPreferenceStore store = SEditorPlugin.getDefault().getPreferenceStore();
	/**
	 * The copy of each view, written from the UI thread and deleted from the thread that tells the
	 * view's modified state.
	 */
	private final Map copies = new Hashtable();
	/**
	 * The core's timer, taken when Autosave is first on (the core keeps one for the program).
	 */
	private IRichDocumentAutoSaverManager timer;

	/**
	 * Left empty because each tick finds the views through the editor service, not by
	 * registration.
	 */
	public void registerDocument(ViewPart document) {
	}

	public void unregisterDocument(ViewPart document) {
	}

	public void init() {
		// The page's defaults, which it shows while nothing is stored.
		store.setDefault(ISEditorConstants.SE_FSVISION_AUTO_SAVE_KEY, FileSupervision.DEFAULT_AUTO_SAVE);
		store.setDefault(ISEditorConstants.SE_FSVISION_INTERVAL_KEY, FileSupervision.DEFAULT_AUTO_INVERVAL);
		store.addPropertyChangeListener(this);
		// A null event makes propertyChange read both settings now, as if one had just changed.
		propertyChange(null);
		recover();
	}

	public void terminate() {
	}

	public void recover() {
		File[] left = folder.listFiles();
		// The recovered folder sits beside the autosave folder in the plug-in's state location.
		File recovered = new File(folder.getParentFile(), "recovered");
		for (int i = 0; left != null && i < left.length; i++) {
			File copy = new File(recovered, left[i].getName());
			recovered.mkdirs();
			// Clears any file of the same name from an earlier recovery, so the rename has a free
			// target.
			copy.delete();
			left[i].renameTo(copy);
			// The action opens the file on the UI thread, as File > Open does.
			CommonAction.OpenAction open = new CommonAction.OpenAction();
			open.setURI(copy.toURI());
			open.run(null);
		}
	}

	/**
	 * Follows the page's Autosave and interval: the timer runs every interval minutes while
	 * Autosave is on, and stops when it is off.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		// Changes to other keys in the store are ignored; the null event from init always passes.
		if (event != null && !event.getProperty().equals(ISEditorConstants.SE_FSVISION_AUTO_SAVE_KEY)
				&& !event.getProperty().equals(ISEditorConstants.SE_FSVISION_INTERVAL_KEY)) {
			return;
		}
		boolean on = store.getBoolean(ISEditorConstants.SE_FSVISION_AUTO_SAVE_KEY);
		// The page stores minutes and the timer takes seconds, so an interval of 5 becomes 300.
		long seconds = store.getInt(ISEditorConstants.SE_FSVISION_INTERVAL_KEY) * 60;
		if (timer == null && on) {
			timer = RichDocumentAutoSaverManagerFactory.getAutoSaverManager(seconds, seconds);
			timer.addTask(this);
		}
		// The timer is stopped before its delay and period change, and is restarted below only
		// while Autosave is on, so turning Autosave off leaves it stopped.
		if (timer != null) {
			timer.stop();
			timer.setDelay(seconds);
			timer.setPeriod(seconds);
		}
		if (on) {
			timer.start();
		}
	}

	/**
	 * Runs on the timer: writes the copy of each changed view that has a file.
	 */
	public void autoSave() {
		// syncExec runs the scan and the saves on the UI thread, as SWT requires, and holds the
		// timer thread until they end.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				IViewPart[] views = SEditorPlugin.getDefault().getEditorService().getEditors();
				for (int i = 0; i < views.length; i++) {
					SEditorAbstractView view = (SEditorAbstractView) views[i];
					Document document = (Document) view.getAdapter(Document.class);
					// New documents have no file name to base a copy on, so they are skipped.
					if (view.isDirty() && !document.isNew()) {
						File copy = (File) copies.get(view);
						if (copy == null) {
							String name = new File(document.getURI().getPath()).getName();
							copy = new File(folder, name);
							// Keeps names unique among the copies: a second a.odt becomes 2-a.odt
							// and a third 3-a.odt. A view that already has a copy keeps that name
							// on later ticks.
							for (int n = 2; copies.containsValue(copy); n++) {
								copy = new File(folder, n + "-" + name);
							}
						}
						folder.mkdirs();
						view.saveTo(DocumentFactory.create(copy.toURI(), Collections.EMPTY_MAP), true);
						copies.put(view, copy);
						view.addPropertyListener(AutoSaveManager.this);
					}
				}
			}
		});
	}

	/**
	 * A view that is no longer changed (saved, or closed) deletes its copy.
	 */
	public void propertyChanged(Object source, int propId) {
		// A view that is still dirty keeps its copy; only a clean one loses both its entry and its
		// file.
		File copy = ((SEditorAbstractView) source).isDirty() ? null : (File) copies.remove(source);
		if (copy != null) {
			copy.delete();
		}
	}
}
