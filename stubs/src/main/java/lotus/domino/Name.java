/*
 * Stand-in for the Notes client's lotus.domino API (not the project's own code): only the members
 * that the project calls, working on local database files (see lotus.domino.local.NotesStore).
 */
package lotus.domino;

import lotus.domino.local.NotesStore;

public class Name {
	private final String name;

	Name(String name) {
		this.name = name;
	}

	public String getAbbreviated() throws NotesException {
		return NotesStore.abbreviate(name);
	}
}
