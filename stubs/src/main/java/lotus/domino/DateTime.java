/*
 * Stand-in for the Notes client's lotus.domino API (not the project's own code): only the members
 * that the project calls, working on local database files (see lotus.domino.local.NotesStore).
 */
package lotus.domino;

import java.time.LocalDate;

/** A date as given, where "Today" is today's date (yyyy-mm-dd). */
public class DateTime {
	private final String text;

	DateTime(String text) {
		this.text = "Today".equalsIgnoreCase(text) ? LocalDate.now().toString() : text;
	}

	public String toString() {
		return text;
	}
}
