/*
 * Keeps the editor colour settings of a preferences dialog in step with a configuration backend,
 * reached through SODCConfigSettings by sending named dispatch messages and reading back
 * PropertyValue arrays. One shared instance from getInstance holds three pieces of state: the
 * scheme list, the current scheme index, and 33 ColorConfigEntry objects that store palette
 * indices from SODCColorTable. The backend reports colours in 41 raw slots, 8 of which are
 * skipped, and getUpdateIndex and getStoreIndex translate between raw slots and entry positions.
 * The expected order is init once per dialog opening, then scheme switches and edits, then
 * applyColorConfig or commitColorConfig. Those last two call storeColorConfigValue, which sends
 * only the modified entries.
 */
package com.ibm.productivity.tools.core.preferences.documenteditors;

import com.ibm.productivity.tools.preferences.Messages;
import com.sun.star.beans.PropertyValue;

import java.util.ArrayList;
import java.util.List;

public class ColorConfigData {
	public final String defaultSchemeName = Messages
			.getString("ColorConfigData.Default");
	public final String systemColorName = Messages
			.getString("ColorConfigData.SystemColor");

	/**
	 * Filled with four colours from the backend in the constructor; getDefaultSystemColor accepts
	 * indices 0 to 3.
	 */
	private long[] defaultSystemColor = new long[4];

	/**
	 * Labels for the 33 entries in currentColorConfig, in entry order: label i names entry i, and
	 * the array length sets colorConfigEntrtyCount.
	 */
	private static String[] colorConfigNameArray = {
			Messages.getString("ColorConfigData.DocColor"),
			Messages.getString("ColorConfigData.DocBoundaries"),
			Messages.getString("ColorConfigData.AppBackground"),
			Messages.getString("ColorConfigData.ObjectBoundaries"),
			Messages.getString("ColorConfigData.TableBoundaries"),
			Messages.getString("ColorConfigData.FontColor"),
			Messages.getString("ColorConfigData.Links"),
			Messages.getString("ColorConfigData.LinksVisited"),
			Messages.getString("ColorConfigData.Spell"),
			Messages.getString("ColorConfigData.WriterTextGrid"),
			Messages.getString("ColorConfigData.WriterFieldShadings"),
			Messages.getString("ColorConfigData.WriterIdxShadings"),
			Messages.getString("ColorConfigData.WriterDirectCursor"),
			Messages.getString("ColorConfigData.WriterNotesIndicator"),
			Messages.getString("ColorConfigData.WriterScriptIndicator"),
			Messages.getString("ColorConfigData.WriterSectionBoundaries"),
			Messages.getString("ColorConfigData.WriterPageBreaks"),
			Messages.getString("ColorConfigData.CalcGrid"),
			Messages.getString("ColorConfigData.CalcPageBreak"),
			Messages.getString("ColorConfigData.CalcPageBreakManual"),
			Messages.getString("ColorConfigData.CalcPageBreakAutomatic"),
			Messages.getString("ColorConfigData.CalcDetective"),
			Messages.getString("ColorConfigData.CalcDetectiveError"),
			Messages.getString("ColorConfigData.CalcReference"),
			Messages.getString("ColorConfigData.CalcNotesBackground"),
			Messages.getString("ColorConfigData.DrawGrid"),
			Messages.getString("ColorConfigData.BASICIdentifier"),
			Messages.getString("ColorConfigData.BASICComment"),
			Messages.getString("ColorConfigData.BASICNumber"),
			Messages.getString("ColorConfigData.BASICString"),
			Messages.getString("ColorConfigData.BASICOperator"),
			Messages.getString("ColorConfigData.BASICKeyword"),
			Messages.getString("ColorConfigData.Error"), };

	/**
	 * Thirty-three localized strings returned by getDefaultNameByIndex, which does no bounds
	 * check, so valid indices are 0 to 32.
	 */
	public static String[] defaultColorNames = {
			Messages.getString("ColorConfigData.0"),
			Messages.getString("ColorConfigData.1"),
			Messages.getString("ColorConfigData.2"),
			Messages.getString("ColorConfigData.3"),
			Messages.getString("ColorConfigData.4"),
			Messages.getString("ColorConfigData.5"),
			Messages.getString("ColorConfigData.6"),
			Messages.getString("ColorConfigData.7"),
			Messages.getString("ColorConfigData.8"),
			Messages.getString("ColorConfigData.9"),
			Messages.getString("ColorConfigData.10"),
			Messages.getString("ColorConfigData.11"),
			Messages.getString("ColorConfigData.12"),
			Messages.getString("ColorConfigData.13"),
			Messages.getString("ColorConfigData.14"),
			Messages.getString("ColorConfigData.15"),
			Messages.getString("ColorConfigData.16"),
			Messages.getString("ColorConfigData.17"),
			Messages.getString("ColorConfigData.18"),
			Messages.getString("ColorConfigData.19"),
			Messages.getString("ColorConfigData.20"),
			Messages.getString("ColorConfigData.21"),
			Messages.getString("ColorConfigData.22"),
			Messages.getString("ColorConfigData.23"),
			Messages.getString("ColorConfigData.24"),
			Messages.getString("ColorConfigData.25"),
			Messages.getString("ColorConfigData.26"),
			Messages.getString("ColorConfigData.27"),
			Messages.getString("ColorConfigData.28"),
			Messages.getString("ColorConfigData.29"),
			Messages.getString("ColorConfigData.30"),
			Messages.getString("ColorConfigData.31"),
			Messages.getString("ColorConfigData.32"), };

	/**
	 * Dispatch targets passed to SODCConfigSettings; each backend operation below sends one of
	 * them, with any arguments in a PropertyValue array.
	 */
	private final String initColorConfigUrl = "SODCConfig:ColorConfig.InitColorConfig()";
	private final String getSchemeNameUrl = "SODCConfig:ColorConfig.GetSchemeName()";
	private final String updateColorConfigUrl = "SODCConfig:ColorConfig.UpdateColorConfig()";
	private final String changeSchemeNameUrl = "SODCConfig:ColorConfig.ChangeScheme()";
	private final String deleteCurrentSchemeUrl = "SODCConfig:ColorConfig.DeleteCurrentScheme()";
	private final String addSchemeNameUrl = "SODCConfig:ColorConfig.AddSchemeName()";
	private final String storeColorConfigValueUrl = "SODCConfig:ColorConfig.StoreColorConfigValue()";
	private final String commitColorConfigUrl = "SODCConfig:ColorConfig.CommitColorConfig()";
	private final String applyColorConfigUrl = "SODCConfig:ColorConfig.ApplyColorConfig()";
	private final String exitColorConfigUrl = "SODCConfig:ColorConfig.ExitColorConfig()";
	private final String getDefaultSystemColorUrl = "SODCConfig:ColorConfig.GetDefaultSystemColor()";

	/**
	 * updateColorConfig treats a raw slot as visible only when its Name equals isVisibleStr
	 * exactly; any other Name, notVisibleStr included, reads as hidden.
	 */
	private final String isVisibleStr = "Visible";
	private final String notVisibleStr = "Unvisible";

	/**
	 * Each scheme is a PropertyValue whose Name is the scheme name and whose Value is a Boolean
	 * marking the current scheme; currentSchemeIndex points into this list, and both are static.
	 */
	private static List colorSchemeNameList = new ArrayList();
	private static int currentSchemeIndex = 0;
	/**
	 * Filled by init with one ColorConfigEntry per label; the other methods index it 0 to 32 and
	 * fail if init has not run.
	 */
	private static List currentColorConfig = new ArrayList();
	private static SODCConfigSettings mConfigSettings = new SODCConfigSettings();
	/**
	 * Converts between the backend's long colour values and palette indices; the entries hold
	 * indices, not colour values.
	 */
	private SODCColorTable colorTable = SODCColorTable.getColorTable();

	/**
	 * Set by initColorConfig and cleared by commitColorConfig, so an apply or commit after a
	 * commit re-sends the init message first.
	 */
	private boolean bInitialized;

	private static ColorConfigData colorConfigData = null;
	private static Object lock = new Object();

	/**
	 * Creates the instance lazily under lock, so the constructor's backend round trip happens on
	 * the first call only.
	 */
	public static ColorConfigData getInstance() {
		synchronized (lock) {
			if (null == colorConfigData) {
				colorConfigData = new ColorConfigData();
			}
		}
		return colorConfigData;
	}

	private ColorConfigData() {

		this.loadDefaultSystemColor();
	}

	/**
	 * Sends the init message and loads the scheme names before creating the entries, then fills
	 * the entries from the backend. Entries are appended rather than replaced, and later code
	 * reads only positions 0 to 32.
	 */
	public void init() { // Must call init Once after open the preference dialog
		initColorConfig();
		loadSchemeNameList();
		for (int i = 0; i < colorConfigEntrtyCount; i++) {
			currentColorConfig.add(new ColorConfigEntry(colorConfigNameArray[i],
					0, false));
		}
		updateColorConfig();
	}

	/**
	 * Evaluated after colorConfigNameArray because it is declared later, giving 33.
	 */
	private final static int colorConfigEntrtyCount = colorConfigNameArray.length;

	// Fixed Variable for Color config
	private final int GENERAL_END_INDEX = 7;
	/**
	 * Boundaries and offsets shared by getUpdateIndex and getStoreIndex: entries 8 to 16 sit one
	 * slot later in the backend, entries 17 to 25 six slots later, and entries 26 to 32 eight
	 * slots later.
	 */
	private final int SW_END_INDEX = 17;
	private final int SD_END_INDEX = 31;
	private final int NOUSE_ENTRIES_1 = 1;
	private final int NOUSE_ENTRIES_2 = 6;
	private final int NOUSE_ENTRIES_3 = 8;

	public String getColorConfigNameArray(int i) {
		return ColorConfigData.colorConfigNameArray[i];
	}

	public SODCColorTable getColorTable() {
		return colorTable;
	}

	public List getSchemeNameList() {
		return ColorConfigData.colorSchemeNameList;
	}

	public int getCurrentSchemeIndex() {
		return ColorConfigData.currentSchemeIndex;
	}

	public String getSchemeName(int i) {
		return ((PropertyValue) ColorConfigData.colorSchemeNameList
				.get(i)).Name;
	}

	public int getSchemeNameCount() {
		return ColorConfigData.colorSchemeNameList.size();
	}

	/**
	 * Moves the Boolean current flag from the old PropertyValue to the new one, then schemeChanged
	 * tells the backend and reloads every entry. An index that is out of range or equal to the
	 * current one is ignored.
	 */
	public void setCurrentSchemeIndex(int currentSchemeIndex) {
		if (currentSchemeIndex >= 0
				&& currentSchemeIndex < ColorConfigData.colorSchemeNameList
						.size()
				&& currentSchemeIndex != ColorConfigData.currentSchemeIndex) {
			PropertyValue currentProp = (PropertyValue) ColorConfigData.colorSchemeNameList
					.get(currentSchemeIndex);
			((PropertyValue) ColorConfigData.colorSchemeNameList
					.get(ColorConfigData.currentSchemeIndex)).Value = new Boolean(
					false);
			currentProp.Value = new Boolean(true);
			ColorConfigData.currentSchemeIndex = currentSchemeIndex;
			this.schemeChanged(ColorConfigData.currentSchemeIndex);
		}
	}

	/**
	 * The ColorConfigEntry setters mark the entry modified only when a value actually changes, and
	 * that flag decides whether storeColorConfigValue sends the entry.
	 */
	public void setColorConfigEntryValue(int index, int colorIndex,
			boolean isVisible) {
		ColorConfigEntry ccEntry = (ColorConfigEntry) ColorConfigData.currentColorConfig
				.get(index);
		ccEntry.setColorIndex(colorIndex);
		ccEntry.setIsVisible(isVisible);
	}

	public ColorConfigEntry getColorConfigEntry(int i) {
		return (ColorConfigEntry) ColorConfigData.currentColorConfig.get(i);

	}

	private void initColorConfig() {
		mConfigSettings
				.sendConfigMsg(this.initColorConfigUrl, new PropertyValue[0]);
		this.bInitialized = true;

	}

	/**
	 * Replaces the list with the backend's. A scheme named Default in any letter case is shown
	 * under its localized name, and the last entry whose Value is true becomes current; if none is
	 * true, currentSchemeIndex keeps its old value. Each Value must be a Boolean or the cast
	 * fails.
	 */
	private void loadSchemeNameList() {
		String fullURL = this.getSchemeNameUrl;
		PropertyValue[] values = mConfigSettings.sendConfigMsgWithFeedback(
				fullURL, new PropertyValue[0]);
		ColorConfigData.colorSchemeNameList.clear();

		for (int i = 0; i < values.length; i++) {
			if (values[i].Name.equalsIgnoreCase("Default")) {
				values[i].Name = Messages.getString("AppearanceEditor.DefaultName");
			}
			ColorConfigData.colorSchemeNameList.add(values[i]);
			if (((Boolean) values[i].Value).booleanValue()) {
				ColorConfigData.currentSchemeIndex = i;
			}
		}

	}

	private void loadColorConfig() {
		this.loadSchemeNameList();

	}

	/**
	 * Runs only while at least two schemes exist. The neighbour becomes current: the previous
	 * scheme, or index 1 when deleting the first.
	 */
	public void deleteCurrentScheme() {

		if (ColorConfigData.colorSchemeNameList.size() > 1) {
			int newCurrentIndex = ColorConfigData.currentSchemeIndex > 0 ? ColorConfigData.currentSchemeIndex - 1
					: 1;
			((PropertyValue) ColorConfigData.colorSchemeNameList
					.get(ColorConfigData.currentSchemeIndex)).Value = new Boolean(
					true);
			// Switches the backend and the entries to the neighbour before sending the delete
			// message. That message still names the old scheme because currentSchemeIndex has not
			// moved yet.
			this.schemeChanged(newCurrentIndex);
			String fullURL = this.deleteCurrentSchemeUrl;
			PropertyValue[] properties = new PropertyValue[1];
			properties[0] = new PropertyValue();
			properties[0].Name = this
					.getSchemeName(ColorConfigData.currentSchemeIndex);
			mConfigSettings.sendConfigMsg(fullURL, properties);
			ColorConfigData.colorSchemeNameList
					.remove(ColorConfigData.currentSchemeIndex);
			// Example: with [A, B, C] and C current, B at index 1 becomes current. With A current,
			// B shifts from 1 to 0 after the removal, so the index stays 0.
			if (ColorConfigData.currentSchemeIndex != 0)
				ColorConfigData.currentSchemeIndex = newCurrentIndex;
		}
	}

	/**
	 * Reads 41 raw slots (33 entries plus 8 skipped) and copies each used slot's visibility and
	 * colour into its entry. Clearing the modified flag afterwards keeps the loaded values from
	 * being sent back as edits.
	 */
	public void updateColorConfig() {
		String fullURL = this.updateColorConfigUrl;
		PropertyValue values[] = mConfigSettings.sendConfigMsgWithFeedback(
				fullURL, new PropertyValue[0]);
		int updateIndex = 0;
		for (int i = 0; i < colorConfigEntrtyCount + NOUSE_ENTRIES_3; i++) {
			// Because && binds tighter than ||, this skips slots 8, 32, 33 and 18 to 22, eight
			// slots in all.
			if (i == 8 || i == 32 || i == 33 || i > SW_END_INDEX
					&& i < SW_END_INDEX + 6) {
				continue;
			}
			boolean isVisible = values[i].Name.equals(isVisibleStr);
			long lColorValue = Long.valueOf(values[i].Value.toString())
					.longValue();
			int index = colorTable.colorToIndex(lColorValue);
			updateIndex = getUpdateIndex(i);
			this.setColorConfigEntryValue(updateIndex, index, isVisible);
			((ColorConfigEntry) ColorConfigData.currentColorConfig
					.get(updateIndex)).clearModified();
		}

	}

	/**
	 * Maps a raw slot to an entry position: slot 9 gives entry 8, slot 23 gives 17, and slot 40
	 * gives 32. Skipped slots never reach this method.
	 */
	private int getUpdateIndex(int i) {
		int result = 0;
		if (i < 8)
			result = i;
		else if (i < SW_END_INDEX + 1)
			result = i - NOUSE_ENTRIES_1;
		else if (i < SD_END_INDEX + 1)
			result = i - NOUSE_ENTRIES_2;
		else
			result = i - NOUSE_ENTRIES_3;
		return result;
	}

	/**
	 * Inverse of getUpdateIndex: entry 8 gives slot 9, entry 17 gives slot 23 (17 is below 26),
	 * and entry 26 gives slot 34.
	 */
	private int getStoreIndex(int i) {
		int result = 0;
		if (i < 8)
			result = i;
		else if (i < SW_END_INDEX)
			result = i + NOUSE_ENTRIES_1;
		else if (i < SD_END_INDEX - 5)
			result = i + NOUSE_ENTRIES_2;
		else
			result = i + NOUSE_ENTRIES_3;
		return result;
	}

	public String getDefaultNameByIndex(int i) {

		return ColorConfigData.defaultColorNames[i];
	}

	/**
	 * Rejects an empty name, or one equal case-sensitively to an existing scheme name; the default
	 * scheme is compared under its localized name.
	 */
	public boolean checkSchemeName(String SchemeName) {
		if (SchemeName.length() == 0)
			return false;
		for (int i = 0; i < ColorConfigData.colorSchemeNameList.size(); i++) {

			if (this.getSchemeName(i).equals(SchemeName)) {

				return false;
			}
		}
		return true;

	}

	/**
	 * Edits are flushed to the scheme that is current before the switch. The new PropertyValue is
	 * appended last, so its index always differs from the current one, and setCurrentSchemeIndex
	 * always switches to it and reloads the entries.
	 */
	public void addSchemeName(String schemeName) {
		if (checkSchemeName(schemeName) == false)
			return;
		// Store old scheme values first.
		storeColorConfigValue();
		String fullURL = this.addSchemeNameUrl;
		PropertyValue[] properties = new PropertyValue[1];
		properties[0] = new PropertyValue();
		properties[0].Name = schemeName;
		mConfigSettings.sendConfigMsg(fullURL, properties);
		ColorConfigData.colorSchemeNameList.add(properties[0]);

		setCurrentSchemeIndex(ColorConfigData.colorSchemeNameList.size() - 1);

	}

	/**
	 * Counts the modified entries first so the array has exactly that length; with none modified,
	 * an empty array is still sent. Each element gives the raw slot as a decimal string and
	 * carries the colour as a Long from the palette; visibility is not included. Modified flags
	 * stay set until the next updateColorConfig.
	 */
	public void storeColorConfigValue() {
		int entryCount = 0;
		int index = 0;

		for (int i = 0; i < colorConfigEntrtyCount; i++) {
			if (((ColorConfigEntry) ColorConfigData.currentColorConfig.get(i))
					.isModified()) {
				entryCount++;
			}
		}

		PropertyValue[] properties = new PropertyValue[entryCount];
		for (int i = 0; i < colorConfigEntrtyCount; i++) {
			ColorConfigEntry ccEntry = (ColorConfigEntry) ColorConfigData.currentColorConfig
					.get(i);
			if (ccEntry.isModified()) {
				properties[index] = new PropertyValue();
				properties[index].Name = new Integer(getStoreIndex(i))
				.toString();
				properties[index].Value = new Long(colorTable
						.indexToLong(ccEntry.getColorIndex()));
				index++;
			}

		}
		String fullURL = this.storeColorConfigValueUrl;
		mConfigSettings.sendConfigMsg(fullURL, properties);

	}

	/**
	 * Re-sends init if an earlier commit cleared bInitialized, stores pending edits, commits, then
	 * clears the flag; applyColorConfig does the same but leaves the flag set.
	 */
	public void commitColorConfig() {
		if (!this.bInitialized)
			this.initColorConfig();
		this.storeColorConfigValue();
		String fullURL = this.commitColorConfigUrl;
		mConfigSettings.sendConfigMsg(fullURL, new PropertyValue[0]);
		this.bInitialized = false;

	}

	public void applyColorConfig() {
		if (!this.bInitialized)
			this.initColorConfig();
		this.storeColorConfigValue();
		String fullURL = this.applyColorConfigUrl;
		mConfigSettings.sendConfigMsg(fullURL, new PropertyValue[0]);

	}

	/**
	 * Sends only the exit message; bInitialized is left as it is.
	 */
	public void exitColorConfig() {
		String fullURL = this.exitColorConfigUrl;
		mConfigSettings.sendConfigMsg(fullURL, new PropertyValue[0]);
	}

	/**
	 * Called by setCurrentSchemeIndex and deleteCurrentScheme. It changes neither
	 * currentSchemeIndex nor the Boolean flags, so callers must keep those in step themselves.
	 */
	public void schemeChanged(int newSchemeIndex) {
		String fullURL = this.changeSchemeNameUrl;
		PropertyValue properties[] = new PropertyValue[1];
		properties[0] = new PropertyValue();
		properties[0].Name = this.getSchemeName(newSchemeIndex);
		mConfigSettings.sendConfigMsg(fullURL, properties);
		this.updateColorConfig();

	}

	/**
	 * Runs from the constructor. It expects at least four values back and parses the text of each
	 * Value as a long.
	 */
	public void loadDefaultSystemColor() {

		String fullURL = this.getDefaultSystemColorUrl;
		PropertyValue[] values = mConfigSettings.sendConfigMsgWithFeedback(
				fullURL, new PropertyValue[0]);
		for (int i = 0; i < defaultSystemColor.length; i++) {
			defaultSystemColor[i] = Long.valueOf(values[i].Value.toString())
					.longValue();
		}

	}

	public long getDefaultSystemColor(int arrIndex) {
		return defaultSystemColor[arrIndex];

	}

	/**
	 * Needs init to have run. Exercises the operations in sequence against the backend: reloads,
	 * switches to scheme 1, deletes it, adds a scheme named Eclipse, sets entry 0 to palette index
	 * 10 and hidden, then stores and commits. The loops only read elements into locals.
	 */
	public void TestAll() {
		loadSchemeNameList();
		PropertyValue value;
		ColorConfigEntry entry;
		for (int i = 0; i < colorSchemeNameList.size(); i++) {
			value = (PropertyValue) colorSchemeNameList.get(i);
		}
		this.updateColorConfig();
		for (int i = 0; i < colorConfigEntrtyCount; i++) {
			entry = (ColorConfigEntry) currentColorConfig.get(i);
		}
		this.setCurrentSchemeIndex(1);
		for (int i = 0; i < colorSchemeNameList.size(); i++) {
			value = (PropertyValue) colorSchemeNameList.get(i);
		}
		for (int i = 0; i < colorConfigEntrtyCount; i++) {
			entry = (ColorConfigEntry) currentColorConfig.get(i);
		}
		this.deleteCurrentScheme();

		for (int i = 0; i < colorSchemeNameList.size(); i++) {
			value = (PropertyValue) colorSchemeNameList.get(i);
		}
		String schemeName = new String("Eclipse");
		this.addSchemeName(schemeName);
		for (int i = 0; i < colorSchemeNameList.size(); i++) {
			value = (PropertyValue) colorSchemeNameList.get(i);
		}
		this.setColorConfigEntryValue(0, 10, false);
		this.storeColorConfigValue();
		this.commitColorConfig();
	}
}
