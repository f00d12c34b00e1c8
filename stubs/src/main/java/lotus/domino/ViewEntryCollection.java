/*
 * Stand-in for the Notes client's lotus.domino API (not the project's own code): only the members
 * that the project calls, working on local database files (see lotus.domino.local.NotesStore).
 */
package lotus.domino;

import java.util.List;

import lotus.domino.local.NotesStore;

public class ViewEntryCollection {
	private final List<String[]> columns;
	private final List<NotesStore.Note> notes;
	private int position;

	ViewEntryCollection(List<String[]> columns, List<NotesStore.Note> notes) {
		this.columns = columns;
		this.notes = notes;
	}

	public ViewEntry getFirstEntry() throws NotesException {
		position = 0;
		return entry();
	}

	/** The entry after the one last returned, or null after the last. */
	public ViewEntry getNextEntry() throws NotesException {
		position++;
		return entry();
	}

	private ViewEntry entry() {
		return position < notes.size() ? new ViewEntry(columns, notes.get(position)) : null;
	}
}
