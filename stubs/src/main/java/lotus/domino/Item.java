/*
 * Stand-in for the Notes client's lotus.domino API (not the project's own code): only the members
 * that the project calls, working on local database files (see lotus.domino.local.NotesStore).
 */
package lotus.domino;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import lotus.domino.local.NotesStore;

public class Item {
	final NotesStore.Note note;
	final String name;

	Item(NotesStore.Note note, String name) {
		this.note = note;
		this.name = name;
	}

	/** Replaces the item's values with the text of each element. */
	public void setValues(Vector<?> values) throws NotesException {
		List<String> texts = new ArrayList<>();
		for (Object value : values) {
			// Numbers and dates become text here; Notes keeps their types.
			texts.add(String.valueOf(value));
		}
		note.put(name, texts);
	}
}
