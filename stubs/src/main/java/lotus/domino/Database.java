/*
 * Stand-in for the Notes client's lotus.domino API (not the project's own code): only the members
 * that the project calls, working on local database files (see lotus.domino.local.NotesStore).
 */
package lotus.domino;

import java.util.Vector;

import lotus.domino.local.NotesStore;

public class Database {
	/** null when the database is not open. */
	final NotesStore store;

	Database(NotesStore store) {
		this.store = store;
	}

	NotesStore open() throws NotesException {
		if (store == null) {
			throw new NotesException("Database has not been opened yet");
		}
		return store;
	}

	public boolean isOpen() throws NotesException {
		return store != null;
	}

	/** The view of that name, ignoring case, or null. */
	public View getView(String name) throws NotesException {
		String key = NotesStore.key(open().views, name);
		return key == null ? null : new View(this, key);
	}

	public Vector<View> getViews() throws NotesException {
		Vector<View> views = new Vector<>();
		for (String name : open().views.keySet()) {
			views.add(new View(this, name));
		}
		return views;
	}

	/** The form of that name, ignoring case, or null. */
	public Form getForm(String name) throws NotesException {
		String key = NotesStore.key(open().forms, name);
		return key == null ? null : new Form(store.forms.get(key));
	}

	public DocumentCollection getAllDocuments() throws NotesException {
		return new DocumentCollection(this, open().documents);
	}

	/** A new document, kept in the database once it is saved. */
	public Document createDocument() throws NotesException {
		open();
		return new Document(this, new NotesStore.Note());
	}

	/** Nothing is held outside the Java objects, so nothing is freed. */
	public void recycle() throws NotesException {
	}
}
