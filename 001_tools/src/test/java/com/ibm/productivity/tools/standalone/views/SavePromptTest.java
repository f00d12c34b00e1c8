/*
 * Drives SEditorAbstractView.preViewClose and answers its message dialog from an SWT timer. The
 * view is a subclass whose dirty flag the test sets and whose site returns the test's shell.
 * Because the dialog blocks inside preViewClose and runs its own event loop, answer must be
 * scheduled first; its timer fires inside that loop, finds the dialog shell, records the texts and
 * presses a button. The checks cover the return code, the message and the buttons.
 */
package com.ibm.productivity.tools.standalone.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ibm.productivity.tools.core.viewer.IRichDocumentViewer;
import com.ibm.productivity.tools.standalone.common.DocumentUtilTest;
import com.ibm.productivity.tools.standalone.ui.UIMessage;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewSite;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The question an editor view asks before it closes a modified document: for a local or a remote
 * document, with or without Cancel, or none at all.
 */
public class SavePromptTest {

	private static Display display;
	private static Shell shell;

	@BeforeClass
	public static void openShell() {
		// One display and shell are shared by all tests and disposed after the last one.
		display = Display.getDefault();
		shell = new Shell(display);
	}

	@AfterClass
	public static void closeShell() {
		shell.dispose();
	}

	/** A view on a document that the test says is modified, in the test's shell. */
	static class View extends SEditorAbstractView {
		boolean dirty = true;

		/**
		 * No document viewer is created, since these tests only call preViewClose.
		 */
		protected IRichDocumentViewer createSODCDocumentViewer(Composite parent) {
			return null;
		}

		public boolean isDirty() {
			return dirty;
		}

		public IViewSite getViewSite() {
			// Only getShell answers, with the test's shell; every other method returns null.
			return (IViewSite) Proxy.newProxyInstance(IViewSite.class.getClassLoader(), new Class[] { IViewSite.class },
					new InvocationHandler() {
						public Object invoke(Object proxy, Method method, Object[] args) {
							return method.getName().equals("getShell") ? shell : null; //$NON-NLS-1$
						}
					});
		}
	}

	/**
	 * Answers the next message dialog with the given button, and reports its message and buttons.
	 * The list ends with "done" once the dialog was answered, or when none opened within two
	 * seconds.
	 */
	private List answer(final String button) {
		final List seen = new ArrayList();
		final int[] tries = { 0 };
		// Polls every 100 ms, at most 20 times, which gives the two-second limit.
		display.timerExec(100, new Runnable() {
			public void run() {
				Shell[] shells = display.getShells();
				for (int i = 0; i < shells.length; i++) {
					// Skips the test's own shell and hidden shells, so the first other visible
					// shell is taken as the dialog.
					if (shells[i] != shell && shells[i].isVisible()) {
						Button pressed = collect(shells[i], seen, button);
						// Recorded before pressing, so "done" is already in the list by the time
						// the dialog closes and preViewClose returns.
						seen.add("done"); //$NON-NLS-1$
						// A selection event on the chosen button answers the dialog as a click
						// would.
						pressed.notifyListeners(SWT.Selection, new Event());
						return;
					}
				}
				// Each miss reschedules the same runnable until 20 tries are spent.
				if (++tries[0] < 20) {
					display.timerExec(100, this);
				} else {
					seen.add("done"); //$NON-NLS-1$
				}
			}
		});
		return seen;
	}

	private static Button collect(Control control, List seen, String button) {
		Button pressed = null;
		// Labels without text, such as the icon, are not recorded.
		if (control instanceof Label && ((Label) control).getText().length() > 0) {
			seen.add(((Label) control).getText());
		} else if (control instanceof Button) {
			seen.add(((Button) control).getText());
			pressed = ((Button) control).getText().equals(button) ? (Button) control : null;
		} else if (control instanceof Composite) {
			Control[] children = ((Composite) control).getChildren();
			for (int i = 0; i < children.length; i++) {
				Button found = collect(children[i], seen, button);
				// A match found deeper in the tree replaces an earlier one, so the last button
				// with the label wins.
				pressed = found != null ? found : pressed;
			}
		}
		return pressed;
	}

	/** The message and the buttons, in whatever order the platform lays the buttons out. */
	private static Set asSet(Object[] texts) {
		return new HashSet(Arrays.asList(texts));
	}

	@Test
	public void aModifiedLocalDocumentMayBeSavedDroppedOrKeptOpen() {
		View view = new View();
		List seen = answer(IDialogConstants.CANCEL_LABEL);
		// The document field is unset, so the prompt is the local one; Cancel makes preViewClose
		// return 2 and the view stays open.
		assertEquals(2, view.preViewClose(true));
		assertEquals(asSet(new Object[] { UIMessage.getMessage("msg.save.local"), IDialogConstants.YES_LABEL, //$NON-NLS-1$
				IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL, "done" }), asSet(seen.toArray())); //$NON-NLS-1$
	}

	@Test
	public void aRemoteDocumentThatMustCloseIsAskedAboutWithoutCancel() throws Exception {
		View view = new View();
		Field document = SEditorAbstractView.class.getDeclaredField("document"); //$NON-NLS-1$
		document.setAccessible(true);
		// Sets the private document to an smb URI, which makes the prompt the remote one.
		document.set(view, DocumentUtilTest.document(URI.create("smb://server/share/a.odt"))); //$NON-NLS-1$
		List seen = answer(IDialogConstants.NO_LABEL);
		// With false there is no Cancel button; answering No gives 1.
		assertEquals(1, view.preViewClose(false));
		assertEquals(asSet(new Object[] { UIMessage.getMessage("msg.save.remote"), IDialogConstants.YES_LABEL, //$NON-NLS-1$
				IDialogConstants.NO_LABEL, "done" }), asSet(seen.toArray())); //$NON-NLS-1$
	}

	@Test
	public void aCleanViewOrOneWithoutPromptsClosesWithoutAsking() {
		View clean = new View();
		clean.dirty = false;
		View silent = new View();
		// Dialogs are switched off even though the view is dirty.
		silent.setPromptSaveDialogEnabled(false);
		List seen = answer(IDialogConstants.NO_LABEL);
		// Both calls return 1 at once, before any timer has fired.
		assertEquals(1, clean.preViewClose(true));
		assertEquals(1, silent.preViewClose(true));
		// Runs the event loop until the timer has used all 20 tries, giving any dialog the chance
		// to open.
		while (!seen.contains("done")) { //$NON-NLS-1$
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// Only the timer's "done" is present, so neither view opened a dialog.
		assertArrayEquals(new Object[] { "done" }, seen.toArray()); //$NON-NLS-1$
	}
}
