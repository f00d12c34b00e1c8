/*
 * Stand-in for the Notes client's lotus.domino API (not the project's own code): only the members
 * that the project calls, working on local database files (see lotus.domino.local.NotesStore).
 */
package lotus.domino;

import java.io.File;

public class RichTextItem extends Item {
	public static final int EMBED_ATTACHMENT = 1;

	RichTextItem(lotus.domino.local.NotesStore.Note note, String name) {
		super(note, name);
	}

	/** Attaches the source file under the given name, which the item lists; sent with the memo. */
	public void embedObject(int type, String className, String source, String name) throws NotesException {
		File file = new File(source);
		// className is ignored; other types throw, while Notes also embeds objects and object
		// links.
		if (type != EMBED_ATTACHMENT || !file.isFile()) {
			throw new NotesException("Cannot attach " + source);
		}
		String attachment = name == null ? file.getName() : name;
		note.attachments.put(attachment, file);
		note.values(this.name).add(attachment);
	}
}
