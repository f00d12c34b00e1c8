/*
 * Stand-in for the Notes client's local lotus.notes API (not the project's own code): only the
 * members that the project calls, working on local database files (see lotus.domino.local.NotesStore).
 */
package lotus.notes;

import java.util.Vector;

/** A view shows every document of its database. */
public class View {
	private final Database database;
	private final String name;

	View(Database database, String name) {
		this.database = database;
		this.name = name;
	}

	public String getName() throws NotesException {
		return name;
	}

	public Vector<ViewColumn> getColumns() throws NotesException {
		Vector<ViewColumn> result = new Vector<>();
		for (String[] column : database.open().views.get(name)) {
			result.add(new ViewColumn(column[1]));
		}
		return result;
	}

	/**
	 * Every document of the database comes back, in store order, unlike a Notes view, which holds
	 * only its selection, sorted.
	 */
	public Document getFirstDocument() throws NotesException {
		return database.getAllDocuments().getFirstDocument();
	}

	public Document getNextDocument(Document document) throws NotesException {
		return database.getAllDocuments().getNextDocument(document);
	}
}
