/*
 * Stand-in for the Notes client's local databases (not the project's own code, and not the Notes
 * client). The lotus.domino and lotus.notes stand-ins read and write their databases through it.
 *
 * A database is a UTF-8 text file, one entry a line:
 *
 *   # a comment; blank lines are skipped
 *   [view My Contacts]      a view; each line below it is a column, in order:
 *   Last name = LastName    column title = name of the item that the column shows
 *   [form Contact]          a form; each line below it is the name of one of its fields
 *   FirstName
 *   [document]              a document; each line below it is an item:
 *   FirstName = Ann         item name = value; the same name again adds a value to the item
 *
 * Every view holds every document of its database, in file order. Names of views, forms and items
 * are matched ignoring case. In a value, a line break is written \n and a backslash \\.
 *
 * Settings (system properties):
 *   notes.data.dir  the Notes data folder: a database path that is not absolute is resolved
 *                   against it (without it, against the working folder). Server names are
 *                   ignored: every database is a local file.
 *   notes.mail.dir  the folder that Document.send writes each memo to: a new folder memo-N with
 *                   the memo as a one-document database, memo.nsf, and its attached files.
 *   notes.ini.NAME  the notes.ini variable NAME, read by Session.getEnvironmentString; for
 *                   example notes.ini.Mailfile names the mail database that memos are saved in.
 */
package lotus.domino.local;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NotesStore {

	/** One document: its items with their values, and the files attached to it by name. */
	public static final class Note {
		public final Map<String, List<String>> items = new LinkedHashMap<>();
		public final Map<String, File> attachments = new LinkedHashMap<>();

		/** The values of the item, or null when the document has no such item. */
		public List<String> values(String name) {
			String key = key(items, name);
			return key == null ? null : items.get(key);
		}

		/** The item's first value, or null when it has none. */
		public String text(String name) {
			List<String> values = values(name);
			return values == null || values.isEmpty() ? null : values.get(0);
		}

		/** Replaces the item's values; an item already there keeps its name and place. */
		public void put(String name, List<String> values) {
			String key = key(items, name);
			items.put(key == null ? name : key, values);
		}
	}

	/** Per thread: how many sinitThread calls have not yet been ended by stermThread. */
	private static final ThreadLocal<int[]> THREAD_INITS = ThreadLocal.withInitial(() -> new int[1]);

	private final File file;
	/** View name to its columns, each {title, item name}. */
	public final Map<String, List<String[]>> views = new LinkedHashMap<>();
	/** Form name to its field names. */
	public final Map<String, List<String>> forms = new LinkedHashMap<>();
	public final List<Note> documents = new ArrayList<>();

	private NotesStore(File file) {
		this.file = file;
	}

	public static void initThread() {
		THREAD_INITS.get()[0]++;
	}

	public static void termThread() {
		int[] count = THREAD_INITS.get();
		if (count[0] > 0) {
			count[0]--;
		}
	}

	/** A session can only be made on a thread that Notes was initialised on. */
	public static void checkThread() throws IOException {
		if (THREAD_INITS.get()[0] == 0) {
			throw new IOException("Notes is not initialised on this thread (NotesThread.sinitThread)");
		}
	}

	/**
	 * Opens the database file. Returns null (a database that is not open) for an empty path, or
	 * for a missing file unless create is set, which writes a new empty database.
	 */
	public static NotesStore open(String server, String path, boolean create) throws IOException {
		if (path == null || path.length() == 0) {
			return null;
		}
		File file = new File(path);
		String dataDir = System.getProperty("notes.data.dir");
		if (!file.isAbsolute() && dataDir != null) {
			file = new File(dataDir, path);
		}
		NotesStore store = new NotesStore(file);
		if (file.isFile()) {
			store.read();
		} else if (create) {
			store.write();
		} else {
			return null;
		}
		return store;
	}

	private void read() throws IOException {
		List<String[]> columns = null;
		List<String> fields = null;
		Note note = null;
		int number = 0;
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			number++;
			String text = line.trim();
			int equals = text.indexOf('=');
			if (text.length() == 0 || text.startsWith("#")) {
				continue;
			} else if (text.startsWith("[") && text.endsWith("]")) {
				String head = text.substring(1, text.length() - 1).trim();
				columns = null;
				fields = null;
				note = null;
				if (head.equals("document")) {
					documents.add(note = new Note());
				} else if (head.startsWith("view ")) {
					views.put(head.substring(5).trim(), columns = new ArrayList<>());
				} else if (head.startsWith("form ")) {
					forms.put(head.substring(5).trim(), fields = new ArrayList<>());
				} else {
					throw new IOException(file + ":" + number + ": unknown section " + text);
				}
			} else if (fields != null) {
				fields.add(text);
			} else if (columns != null && equals > 0) {
				columns.add(new String[] {text.substring(0, equals).trim(), text.substring(equals + 1).trim()});
			} else if (note != null && equals > 0) {
				String name = text.substring(0, equals).trim();
				if (note.values(name) == null) {
					note.put(name, new ArrayList<>());
				}
				note.values(name).add(unescape(text.substring(equals + 1).trim()));
			} else {
				throw new IOException(file + ":" + number + ": expected name = value: " + line);
			}
		}
	}

	/** Writes the whole database back to its file. */
	public void write() throws IOException {
		write(file, views, forms, documents);
	}

	private static void write(File file, Map<String, List<String[]>> views, Map<String, List<String>> forms,
			List<Note> documents) throws IOException {
		StringBuilder out = new StringBuilder();
		for (Map.Entry<String, List<String[]>> view : views.entrySet()) {
			out.append("[view ").append(view.getKey()).append("]\n");
			for (String[] column : view.getValue()) {
				out.append(column[0]).append(" = ").append(column[1]).append('\n');
			}
		}
		for (Map.Entry<String, List<String>> form : forms.entrySet()) {
			out.append("[form ").append(form.getKey()).append("]\n");
			for (String field : form.getValue()) {
				out.append(field).append('\n');
			}
		}
		for (Note note : documents) {
			out.append("[document]\n");
			for (Map.Entry<String, List<String>> item : note.items.entrySet()) {
				for (String value : item.getValue()) {
					out.append(item.getKey()).append(" = ").append(escape(value)).append('\n');
				}
			}
		}
		Files.write(file.toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String escape(String value) {
		return value.replace("\\", "\\\\").replace("\r", "").replace("\n", "\\n");
	}

	private static String unescape(String value) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' && i + 1 < value.length()) {
				c = value.charAt(++i) == 'n' ? '\n' : value.charAt(i);
			}
			out.append(c);
		}
		return out.toString();
	}

	/**
	 * Sends a memo: writes it with its attachments into a new folder memo-N of the mail folder
	 * and returns that folder. A memo needs at least one name in SendTo, CopyTo or BlindCopyTo.
	 */
	public static File send(Note note) throws IOException {
		String mailDir = System.getProperty("notes.mail.dir");
		if (mailDir == null) {
			throw new IOException("No mail folder is set (notes.mail.dir)");
		}
		boolean named = false;
		for (String item : new String[] {"SendTo", "CopyTo", "BlindCopyTo"}) {
			List<String> names = note.values(item);
			for (int i = 0; names != null && i < names.size(); i++) {
				named |= names.get(i).trim().length() > 0;
			}
		}
		if (!named) {
			throw new IOException("No names found to send mail to");
		}
		new File(mailDir).mkdirs();
		File memo;
		int number = 0;
		while (!(memo = new File(mailDir, "memo-" + ++number)).mkdir()) {
			if (!memo.exists()) {
				throw new IOException("Cannot create " + memo);
			}
		}
		for (Map.Entry<String, File> attachment : note.attachments.entrySet()) {
			Files.copy(attachment.getValue().toPath(), new File(memo, new File(attachment.getKey()).getName()).toPath());
		}
		write(new File(memo, "memo.nsf"), Collections.emptyMap(), Collections.emptyMap(), Collections.singletonList(note));
		return memo;
	}

	/** CN=Ann Lee/OU=Sales/O=Acme gives Ann Lee/Sales/Acme; a name that is not canonical stays. */
	public static String abbreviate(String name) {
		if (!name.regionMatches(true, 0, "CN=", 0, 3)) {
			return name;
		}
		StringBuilder out = new StringBuilder();
		for (String part : name.split("/")) {
			out.append(out.length() > 0 ? "/" : "").append(part.substring(part.indexOf('=') + 1));
		}
		return out.toString();
	}

	/** The key of the map that equals the name ignoring case, or null. */
	public static String key(Map<String, ?> map, String name) {
		for (String key : map.keySet()) {
			if (key.equalsIgnoreCase(name)) {
				return key;
			}
		}
		return null;
	}
}
