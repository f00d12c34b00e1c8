/*
 * Stand-in for the Notes client's lotus.domino API (not the project's own code): only the members
 * that the project calls, working on local database files (see lotus.domino.local.NotesStore).
 */
package lotus.domino;

public class ViewColumn {
	private final String title;
	private final String itemName;
	private final int valuesIndex;

	ViewColumn(String title, String itemName, int valuesIndex) {
		this.title = title;
		this.itemName = itemName;
		this.valuesIndex = valuesIndex;
	}

	public String getTitle() throws NotesException {
		return title;
	}

	public String getItemName() throws NotesException {
		return itemName;
	}

	/** The column's position in ViewEntry.getColumnValues. */
	public int getColumnValuesIndex() throws NotesException {
		return valuesIndex;
	}
}
