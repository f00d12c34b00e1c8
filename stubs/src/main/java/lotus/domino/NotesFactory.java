/*
 * Stand-in for the Notes client's lotus.domino API (not the project's own code): only the members
 * that the project calls, working on local database files (see lotus.domino.local.NotesStore).
 */
package lotus.domino;

import java.io.IOException;

import lotus.domino.local.NotesStore;

public class NotesFactory {
	/** A local session, on a thread that NotesThread.sinitThread initialised. */
	public static Session createSession() throws NotesException {
		try {
			NotesStore.checkThread();
		} catch (IOException e) {
			throw new NotesException(e.getMessage());
		}
		return new Session();
	}
}
