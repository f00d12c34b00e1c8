/*
 * Holds one colour-setting row: a label, a palette index, a visibility flag, and a modified flag
 * that ColorConfigData.storeColorConfigValue uses to choose what to send.
 */
package com.ibm.productivity.tools.core.preferences.documenteditors;

import com.ibm.productivity.tools.preferences.Messages;

public class ColorConfigEntry {
	private String entryLabelText;
	private int colorIndex;
	private boolean isVisible;
	/**
	 * Set by the setters only when the new value differs, so reapplying the same value leaves it
	 * clear; clearModified resets it after a load from the backend.
	 */
	private boolean isModified;

	public ColorConfigEntry(String entryLabelText, int colorIndex,
			boolean isVisible) {
		this.entryLabelText = entryLabelText;
		this.colorIndex = colorIndex;
		this.isVisible = isVisible;
		this.isModified = false;
	}

	
	/**
	 * Joins the label, index and visibility with two localized separators.
	 */
	public String toString() {
		return new String(entryLabelText.toString()
				+ Messages.getString("ColorConfigEntry.0")
				+ colorIndex
				+ Messages.getString("ColorConfigEntry.1") + isVisible);
	}

	public void setLabelText(String entryLabelText) {
		if (!entryLabelText.equals(this.entryLabelText)) {
			this.entryLabelText = entryLabelText;
			isModified = true;
		}
	}

	public String getLabelText() {
		return this.entryLabelText;
	}

	public void setColorIndex(int colorIndex) {
		if (this.colorIndex != colorIndex) {
			this.colorIndex = colorIndex;
			isModified = true;
		}
	}

	public int getColorIndex() {
		return this.colorIndex;
	}

	public void setIsVisible(boolean isVisible) {
		if (this.isVisible != isVisible) {
			this.isVisible = isVisible;
			isModified = true;
		}
	}

	public boolean getIsVisible() {
		return this.isVisible;
	}

	public void setModified(boolean isModified) {
		this.isModified = isModified;
	}

	public boolean isModified() {
		return this.isModified;
	}

	public void clearModified() {
		this.isModified = false;
	}

}
