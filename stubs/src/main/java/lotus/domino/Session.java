/*
 * Stand-in for the Notes client's lotus.domino API (not the project's own code): only the members
 * that the project calls, working on local database files (see lotus.domino.local.NotesStore).
 */
package lotus.domino;

import java.io.IOException;

import lotus.domino.local.NotesStore;

public class Session {
	Session() {
	}

	public Database getDatabase(String server, String database) throws NotesException {
		return getDatabase(server, database, false);
	}

	/** A database that can't be found comes back not open, unless createOnFail makes a new one. */
	public Database getDatabase(String server, String database, boolean createOnFail) throws NotesException {
		try {
			return new Database(NotesStore.open(server, database, createOnFail));
		} catch (IOException e) {
			throw new NotesException(e.getMessage());
		}
	}

	public Name createName(String name) throws NotesException {
		return new Name(name);
	}

	/** The notes.ini variable, from the system property notes.ini.NAME; "" when it is not set. */
	public String getEnvironmentString(String name, boolean isSystem) throws NotesException {
		// isSystem is ignored here; Notes reads the $-prefixed variable when it is false.
		return System.getProperty("notes.ini." + name, "");
	}

	public DateTime createDateTime(String time) throws NotesException {
		return new DateTime(time);
	}
}
