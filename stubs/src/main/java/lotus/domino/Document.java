/*
 * Stand-in for the Notes client's lotus.domino API (not the project's own code): only the members
 * that the project calls, working on local database files (see lotus.domino.local.NotesStore).
 */
package lotus.domino;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import lotus.domino.local.NotesStore;

public class Document {
	private final Database database;
	final NotesStore.Note note;
	private boolean signOnSend;

	Document(Database database, NotesStore.Note note) {
		this.database = database;
		this.note = note;
	}

	/** The item's first value, or null when the document has no such item. */
	public String getItemValueString(String name) throws NotesException {
		return note.text(name);
	}

	/** A Vector gives one value an element, null an empty item, anything else one value. */
	public Item replaceItemValue(String name, Object value) throws NotesException {
		Vector<Object> values = new Vector<>();
		if (value instanceof Vector) {
			values.addAll((Vector<?>) value);
		} else if (value != null) {
			values.add(value);
		}
		Item item = new Item(note, name);
		item.setValues(values);
		return item;
	}

	public RichTextItem createRichTextItem(String name) throws NotesException {
		note.put(name, new ArrayList<>());
		return new RichTextItem(note, name);
	}

	public void setSignOnSend(boolean flag) throws NotesException {
		signOnSend = flag;
	}

	/** Signs with the user's name, kept in the $Signature item. */
	public void sign() throws NotesException {
		// Only the text CN= plus the user.name system property is stored, with no key or ID file,
		// unlike Notes, which signs with the user's ID.
		note.put("$Signature", new ArrayList<>(Collections.singletonList("CN=" + System.getProperty("user.name"))));
	}

	/** Adds the document to its database, if new, and writes the database file. */
	public boolean save() throws NotesException {
		NotesStore store = database.open();
		if (!store.documents.contains(note)) {
			store.documents.add(note);
		}
		try {
			store.write();
		} catch (IOException e) {
			throw new NotesException(e.getMessage());
		}
		return true;
	}

	/** Writes the memo and its attachments to the mail folder (see NotesStore.send). */
	public void send(boolean attachForm) throws NotesException {
		// attachForm is ignored here, while Notes stores the form in the memo when it is true.
		if (signOnSend) {
			sign();
		}
		try {
			NotesStore.send(note);
		} catch (IOException e) {
			throw new NotesException(e.getMessage());
		}
	}
}
