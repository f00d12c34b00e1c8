/*
 * Makes the program open file types by editing the desktop's plain-text files. associate first
 * writes the application's desktop entry, then reads mimeapps.list into a list of lines, changes
 * one key of one section through setEntry and writes every line back; isAssociating and
 * unAssociate read the same file. Extensions are looked up in the Configuration, which gives each
 * its MIME type and application id, and desktopId ties the list values to the written entry file.
 * refresh is a separate step that callers run after their changes.
 */
package com.ibm.productivity.tools.fileassociation.linux;

import com.ibm.productivity.tools.fileassociation.IAssociation;
import com.ibm.productivity.tools.fileassociation.IPolicy;
import com.ibm.productivity.tools.filetype.Application;
import com.ibm.productivity.tools.filetype.Configuration;
import com.ibm.productivity.tools.filetype.FileExtension;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Associates extensions through the user's freedesktop.org files: a desktop entry per application
 * in $XDG_DATA_HOME/applications, and the extension's MIME type in the [Default Applications] or
 * [Added Associations] section of $XDG_CONFIG_HOME/mimeapps.list.
 */
public class DesktopAssociation implements IAssociation, IPolicy {

	/**
	 * Section headers are compared with whole trimmed lines.
	 */
	private static final String DEFAULTS = "[Default Applications]"; //$NON-NLS-1$
	private static final String ADDED = "[Added Associations]"; //$NON-NLS-1$

	private final Configuration configuration;

	public DesktopAssociation(Configuration configuration) {
		this.configuration = configuration;
	}

	/**
	 * An unset or empty variable falls back to the home folder plus the given path: with
	 * XDG_CONFIG_HOME unset and home /home/u, mimeapps.list is /home/u/.config/mimeapps.list.
	 */
	private static File xdgHome(String variable, String fallback) {
		String home = System.getenv(variable);
		return new File(home != null && home.length() > 0 ? home : System.getProperty("user.home") + File.separator + fallback); //$NON-NLS-1$
	}

	File getMimeAppsList() {
		return new File(xdgHome("XDG_CONFIG_HOME", ".config"), "mimeapps.list"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	File getApplicationsDir() {
		return new File(xdgHome("XDG_DATA_HOME", ".local/share"), "applications"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Used both as the entry's file name and as the value in mimeapps.list, so the two always
	 * match; id "app1" gives productivity-tools-app1.desktop.
	 */
	private static String desktopId(String applicationId) {
		return "productivity-tools-" + applicationId + ".desktop"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public boolean isAssociating(String extension) {
		FileExtension ext = configuration.getFileExtension(extension);
		if (ext == null) {
			return false;
		}
		// A list that can't be read counts as not associated.
		List lines = readLines();
		String value = lines == null ? null : getEntry(lines, DEFAULTS, ext.getMimeType());
		// Only the first of the semicolon-separated ids counts:
		// "productivity-tools-a.desktop;x.desktop;" is associated with application a,
		// "x.desktop;productivity-tools-a.desktop;" is not.
		return value != null && value.split(";")[0].equals(desktopId(ext.getApplicationId())); //$NON-NLS-1$
	}

	public boolean associate(String extension, boolean isAssociating) {
		FileExtension ext = configuration.getFileExtension(extension);
		// An unknown extension, or an application id with no application, changes nothing and
		// returns false.
		Application app = ext == null ? null : configuration.getApplication(ext.getApplicationId());
		if (app == null) {
			return false;
		}
		try {
			// The entry is written before the list, so the id the list points at exists; a failure
			// here leaves the list untouched.
			writeDesktopEntry(app);
			List lines = readLines();
			// An unreadable list returns false rather than replace a file whose content was not
			// read.
			if (lines == null) {
				return false;
			}
			// For a default association this id alone becomes the whole value, replacing any other
			// default for the MIME type.
			String value = desktopId(app.getId()) + ";"; //$NON-NLS-1$
			String added = isAssociating ? null : getEntry(lines, ADDED, ext.getMimeType());
			if (added != null && added.length() > 0) {
				// The wrapping semicolons make only whole ids match; for "x.desktop" the value
				// becomes "x.desktop;productivity-tools-a.desktop;", and a list that holds the id
				// already stays as it is.
				value = (";" + added + ";").indexOf(";" + value) != -1 ? added : added + (added.endsWith(";") ? "" : ";") + value; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			}
			setEntry(lines, isAssociating ? DEFAULTS : ADDED, ext.getMimeType(), value);
			writeLines(lines);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public boolean unAssociate(String extension) {
		// Nothing to remove when the program isn't the default, which includes an unknown
		// extension; both count as success.
		if (!isAssociating(extension)) {
			return true;
		}
		List lines = readLines();
		if (lines == null) {
			return false;
		}
		// isAssociating returned true, so the extension exists here; an entry under [Added
		// Associations] is kept.
		setEntry(lines, DEFAULTS, configuration.getFileExtension(extension).getMimeType(), null);
		try {
			writeLines(lines);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Runs update-desktop-database on the applications folder when the desktop has it.
	 */
	public void refresh() {
		try {
			// waitFor blocks until the tool ends; its exit status is not checked.
			new ProcessBuilder("update-desktop-database", getApplicationsDir().getPath()).start().waitFor(); //$NON-NLS-1$
		} catch (IOException e) {
			// the desktop reads the files again by itself
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the calling thread still sees it.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * The associations are the current user's.
	 */
	public int getCurrentPolicy() {
		return 1;
	}

	public boolean isCurrentUserAdmin() {
		// Judged by the user.name property alone.
		return "root".equals(System.getProperty("user.name")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private void writeDesktopEntry(Application app) throws IOException {
		StringBuffer mimeTypes = new StringBuffer();
		FileExtension[] exts = configuration.getFileExtensions();
		for (int i = 0; i < exts.length; i++) {
			// Lists each distinct MIME type of the application's extensions, each followed by ';',
			// so two extensions sharing a type add it once.
			if (exts[i].getApplicationId().equals(app.getId()) && mimeTypes.indexOf(exts[i].getMimeType() + ";") == -1) { //$NON-NLS-1$
				mimeTypes.append(exts[i].getMimeType()).append(';');
			}
		}
		String folder = configuration.getLauncherBundlePath();
		// No separator is added between the launcher folder and the program name; a null folder
		// leaves the bare program name.
		String exec = (folder == null ? "" : folder) + app.getExecName(); //$NON-NLS-1$
		// The quotes keep a folder with spaces as one argument, and %f passes one file to the
		// program.
		String entry = "[Desktop Entry]\nType=Application\nName=" + app.getName() + "\nExec=\"" + exec //$NON-NLS-1$ //$NON-NLS-2$
				+ "\" %f\nIcon=" + app.getIcon() + "\nTerminal=false\nMimeType=" + mimeTypes + "\n"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		File dir = getApplicationsDir();
		dir.mkdirs();
		// Replaces any earlier entry for the application, so its MIME list is rebuilt on every
		// associate.
		Files.write(new File(dir, desktopId(app.getId())).toPath(), entry.getBytes(StandardCharsets.UTF_8));
	}

	private List readLines() {
		File file = getMimeAppsList();
		try {
			// A missing file reads as no lines, so the first write creates it; the ArrayList copy
			// is the list that setEntry changes.
			return file.exists() ? new ArrayList(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) : new ArrayList();
		} catch (IOException e) {
			return null;
		}
	}

	private void writeLines(List lines) throws IOException {
		File file = getMimeAppsList();
		// Creates the config folder when missing; Files.write then replaces the file's whole
		// content.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
	}

	/**
	 * @return the value of key in the section, or null
	 */
	static String getEntry(List lines, String section, String key) {
		boolean inSection = false;
		for (int i = 0; i < lines.size(); i++) {
			String line = ((String) lines.get(i)).trim();
			// Lines are trimmed, so indented headers and keys still match; any line starting with
			// '[' ends the section before it.
			if (line.startsWith("[")) { //$NON-NLS-1$
				inSection = line.equals(section);
			} else if (inSection && line.startsWith(key + "=")) { //$NON-NLS-1$
				return line.substring(key.length() + 1);
			}
		}
		return null;
	}

	/**
	 * Sets key to value in the section, adding the section when it is missing. A null value
	 * removes the key.
	 */
	static void setEntry(List lines, String section, String key, String value) {
		int sectionAt = -1;
		// Starts as the list size so that a key for the file's last section is added at the end.
		int end = lines.size();
		for (int i = 0; i < lines.size(); i++) {
			String line = ((String) lines.get(i)).trim();
			if (line.startsWith("[")) { //$NON-NLS-1$
				// The next header after the section means the key is missing there: for "[Default
				// Applications]", "a=1", "[Added Associations]", a new key b lands at index 2,
				// after "a=1".
				if (sectionAt != -1) {
					end = i;
					break;
				}
				// Only the first section with this header is searched and changed.
				if (line.equals(section)) {
					sectionAt = i;
				}
			} else if (sectionAt != -1 && line.startsWith(key + "=")) { //$NON-NLS-1$
				if (value == null) {
					// Only the first matching key line is removed or replaced.
					lines.remove(i);
				} else {
					lines.set(i, key + "=" + value); //$NON-NLS-1$
				}
				return;
			}
		}
		// Removing a key that isn't there changes nothing.
		if (value == null) {
			return;
		}
		if (sectionAt == -1) {
			// A missing section is appended with the key right after it: an empty list becomes the
			// header followed by "key=value".
			lines.add(section);
			end = lines.size();
		}
		lines.add(end, key + "=" + value); //$NON-NLS-1$
	}
}
