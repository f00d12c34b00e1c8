/*
 * Stand-in for the Notes client's local lotus.notes API (not the project's own code): only the
 * members that the project calls, working on local database files (see lotus.domino.local.NotesStore).
 */
package lotus.notes;

import java.util.List;

import lotus.domino.local.NotesStore;

public class DocumentCollection {
	private final List<NotesStore.Note> notes;

	DocumentCollection(List<NotesStore.Note> notes) {
		this.notes = notes;
	}

	public Document getFirstDocument() throws NotesException {
		return notes.isEmpty() ? null : new Document(notes.get(0));
	}

	/** The document after the given one, or null after the last. */
	public Document getNextDocument(Document document) throws NotesException {
		int next = notes.indexOf(document.note) + 1;
		return next > 0 && next < notes.size() ? new Document(notes.get(next)) : null;
	}
}
