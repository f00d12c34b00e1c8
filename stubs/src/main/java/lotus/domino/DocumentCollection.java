/*
 * Stand-in for the Notes client's lotus.domino API (not the project's own code): only the members
 * that the project calls, working on local database files (see lotus.domino.local.NotesStore).
 */
package lotus.domino;

import java.util.List;

import lotus.domino.local.NotesStore;

public class DocumentCollection {
	private final Database database;
	private final List<NotesStore.Note> notes;

	DocumentCollection(Database database, List<NotesStore.Note> notes) {
		this.database = database;
		this.notes = notes;
	}

	public Document getFirstDocument() throws NotesException {
		return notes.isEmpty() ? null : new Document(database, notes.get(0));
	}

	/** The document after the given one, or null after the last. */
	public Document getNextDocument(Document document) throws NotesException {
		int next = notes.indexOf(document.note) + 1;
		return next > 0 && next < notes.size() ? new Document(database, notes.get(next)) : null;
	}
}
