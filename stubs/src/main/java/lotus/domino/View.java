/*
 * Stand-in for the Notes client's lotus.domino API (not the project's own code): only the members
 * that the project calls, working on local database files (see lotus.domino.local.NotesStore).
 */
package lotus.domino;

import java.util.List;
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
		List<String[]> columns = database.open().views.get(name);
		Vector<ViewColumn> result = new Vector<>();
		for (int i = 0; i < columns.size(); i++) {
			result.add(new ViewColumn(columns.get(i)[0], columns.get(i)[1], i));
		}
		return result;
	}

	public Document getFirstDocument() throws NotesException {
		return database.getAllDocuments().getFirstDocument();
	}

	public Document getNextDocument(Document document) throws NotesException {
		return database.getAllDocuments().getNextDocument(document);
	}

	public ViewEntryCollection getAllEntries() throws NotesException {
		return new ViewEntryCollection(database.open().views.get(name), database.open().documents);
	}
}
