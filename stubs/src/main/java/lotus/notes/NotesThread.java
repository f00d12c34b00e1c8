/*
 * Stand-in for the Notes client's local lotus.notes API (not the project's own code): only the
 * members that the project calls, working on local database files (see lotus.domino.local.NotesStore).
 */
package lotus.notes;

import lotus.domino.local.NotesStore;

/** Notes is initialised per thread; each sinitThread is ended by one stermThread. */
public class NotesThread {
	public static void sinitThread() {
		NotesStore.initThread();
	}

	public static void stermThread() {
		NotesStore.termThread();
	}
}
