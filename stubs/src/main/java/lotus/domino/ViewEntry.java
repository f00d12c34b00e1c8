/*
 * Stand-in for the Notes client's lotus.domino API (not the project's own code): only the members
 * that the project calls, working on local database files (see lotus.domino.local.NotesStore).
 */
package lotus.domino;

import java.util.List;
import java.util.Vector;

import lotus.domino.local.NotesStore;

public class ViewEntry {
	private final List<String[]> columns;
	private final NotesStore.Note note;

	ViewEntry(List<String[]> columns, NotesStore.Note note) {
		this.columns = columns;
		this.note = note;
	}

	/** One value a column: the first value of the column's item, or "" when it has none. */
	public Vector<Object> getColumnValues() throws NotesException {
		Vector<Object> values = new Vector<>();
		for (String[] column : columns) {
			String value = note.text(column[1]);
			values.add(value == null ? "" : value);
		}
		return values;
	}
}
