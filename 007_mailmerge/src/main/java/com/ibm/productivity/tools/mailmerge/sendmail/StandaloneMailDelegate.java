/*
 * Sends mail through the native Notes calls wrapped by NotesC, for the standalone and iNotes
 * products. init reports success through MailMergeUtil; send and terminate turn a zero return code
 * into true.
 */
package com.ibm.productivity.tools.mailmerge.sendmail;

import com.ibm.productivity.tools.mailmerge.internal.NotesC;
import com.ibm.productivity.tools.mailmerge.util.MailMergeUtil;
import com.ibm.productivity.tools.mailmerge.util.NotesBootstrap;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class StandaloneMailDelegate implements IMailDelegate {
	private static final String NOTES_EXEC = "notes";

	public StandaloneMailDelegate() {
		// do nothing
	}

	public void init() {
		// initialise Lotus Notes, then open a session while the shell is disabled
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		// The executable path is the bootstrap library path plus "notes". A nonzero code ends init
		// before any session is opened.
		int errCode = NotesC.NotesInit(NotesBootstrap.getNotesBootstrap().getLibraryNotesPath() + NOTES_EXEC);
		boolean ret = errCode == 0;
		if (!ret) {
			MailMergeUtil.setRetValue(ret);
			return;
		}

		try {
			// The workbench shell is disabled while the session opens. It is re-enabled and
			// focused in finally, even when InitSession fails.
			shell.setEnabled(false);
			errCode = NotesC.InitSession();
			ret = errCode == 0;
			if (!ret) {
				NotesC.CloseSession();
				NotesC.NotesTerminate();
				MailMergeUtil.setRetValue(ret);
				return;
			}
		} finally {
			shell.setEnabled(true);
			shell.forceFocus();
		}
		MailMergeUtil.setRetValue(ret);
	}

	public boolean send(MailMessage message) {
		return NotesC.Send(message) == 0;

	}

	public boolean terminate() {
		return NotesC.CloseSession() == 0;
	}
}
