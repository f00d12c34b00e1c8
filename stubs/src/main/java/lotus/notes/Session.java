/*
 * Stand-in for the Notes client's local lotus.notes API (not the project's own code): only the
 * members that the project calls, working on local database files (see lotus.domino.local.NotesStore).
 */
package lotus.notes;

import java.io.IOException;

import lotus.domino.local.NotesStore;

public class Session {
	private Session() {
	}

	/** A local session, on a thread that NotesThread.sinitThread initialised. */
	public static Session newInstance() throws NotesException {
		try {
			NotesStore.checkThread();
		} catch (IOException e) {
			throw new NotesException(e.getMessage());
		}
		return new Session();
	}

	/** A database that can't be found comes back not open. */
	public Database getDatabase(String server, String database) throws NotesException {
		try {
			return new Database(NotesStore.open(server, database, false));
		} catch (IOException e) {
			throw new NotesException(e.getMessage());
		}
	}

	public Name createName(String name) throws NotesException {
		return new Name(name);
	}
}
