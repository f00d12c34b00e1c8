/*
 * Stand-in for the Notes client's local lotus.notes API (not the project's own code): only the
 * members that the project calls, working on local database files (see lotus.domino.local.NotesStore).
 */
package lotus.notes;

public class ViewColumn {
	private final String itemName;

	ViewColumn(String itemName) {
		this.itemName = itemName;
	}

	public String getItemName() throws NotesException {
		return itemName;
	}
}
