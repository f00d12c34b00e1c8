/*
 * Stand-in for the Notes client's local lotus.notes API (not the project's own code): only the
 * members that the project calls, working on local database files (see lotus.domino.local.NotesStore).
 */
package lotus.notes;

import java.util.List;
import java.util.Vector;

public class Form {
	private final List<String> fields;

	Form(List<String> fields) {
		this.fields = fields;
	}

	public Vector<String> getFields() throws NotesException {
		return new Vector<>(fields);
	}
}
