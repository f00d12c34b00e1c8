/*
 * Stand-in for the Notes client's local lotus.notes API (not the project's own code): only the
 * members that the project calls, working on local database files (see lotus.domino.local.NotesStore).
 */
package lotus.notes;

import lotus.domino.local.NotesStore;

public class Document {
	final NotesStore.Note note;

	Document(NotesStore.Note note) {
		this.note = note;
	}

	/** The item's first value, or null when the document has no such item. */
	public String getItemValueString(String name) throws NotesException {
		return note.text(name);
	}
}
