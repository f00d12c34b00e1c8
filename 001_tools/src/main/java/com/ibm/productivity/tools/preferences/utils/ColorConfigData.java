/*
 * Holds one shared, in-memory copy of the office color settings and exchanges it with the office
 * through SODCConfigSettings messages, each addressed by a "SODCConfig:ColorConfig" command
 * string. init opens a session, reads the scheme list and creates 33 entries. updateColorConfig
 * then fills those entries from a 41-entry office table, skipping the 8 office positions this
 * class does not show. Edits made through setColorConfigEntryValue mark entries modified, and
 * storeColorConfigValue sends only those. applyColorConfig or commitColorConfig then push the
 * changes, reopening the session first when a commit has closed it. Switching, adding or deleting
 * a scheme notifies the office and reloads every entry.
 */
package com.ibm.productivity.tools.preferences.utils;

import com.ibm.productivity.tools.core.preferences.SODCConfigSettings;
import com.ibm.productivity.tools.preferences.Messages;
import com.sun.star.beans.PropertyValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Model class for ColorConfiguration
 */
public class ColorConfigData
{
	public final String	 defaultSchemeName  		 = Messages.getString("ColorConfigData.Default"); //$NON-NLS-1$
	public final String	 systemColorName    		 = Messages.getString("ColorConfigData.SystemColor"); //$NON-NLS-1$
	
	/**
	 * Filled in the constructor from the first four values the office returns;
	 * getDefaultSystemColor reads it by index 0 to 3.
	 */
	private long[]      defaultSystemColor          = new long[4];

	/**
	 * Labels of the 33 entries shown here, in plug-in order; its length sets
	 * colorConfigEntrtyCount.
	 */
	private static String[] colorConfigNameArray	= {
		Messages.getString("ColorConfigData.DocColor"),	//$NON-NLS-1$
		Messages.getString("ColorConfigData.DocBoundaries"), //$NON-NLS-1$
		Messages.getString("ColorConfigData.AppBackground"), //$NON-NLS-1$
		Messages.getString("ColorConfigData.ObjectBoundaries"), //$NON-NLS-1$
		Messages.getString("ColorConfigData.TableBoundaries"), //$NON-NLS-1$
		Messages.getString("ColorConfigData.FontColor"), //$NON-NLS-1$
		Messages.getString("ColorConfigData.Links"), //$NON-NLS-1$
		Messages.getString("ColorConfigData.LinksVisited"), //$NON-NLS-1$
		Messages.getString("ColorConfigData.Spell"), //$NON-NLS-1$
		Messages.getString("ColorConfigData.WriterTextGrid"), //$NON-NLS-1$
		Messages.getString("ColorConfigData.WriterFieldShadings"), //$NON-NLS-1$
		Messages.getString("ColorConfigData.WriterIdxShadings"), //$NON-NLS-1$
		Messages.getString("ColorConfigData.WriterDirectCursor"), //$NON-NLS-1$
		Messages.getString("ColorConfigData.WriterNotesIndicator"), //$NON-NLS-1$
		Messages.getString("ColorConfigData.WriterScriptIndicator"), //$NON-NLS-1$
		Messages.getString("ColorConfigData.WriterSectionBoundaries"), //$NON-NLS-1$
		Messages.getString("ColorConfigData.WriterPageBreaks"), //$NON-NLS-1$
		Messages.getString("ColorConfigData.CalcGrid"), //$NON-NLS-1$
		Messages.getString("ColorConfigData.CalcPageBreak"), //$NON-NLS-1$
		Messages.getString("ColorConfigData.CalcPageBreakManual"), //$NON-NLS-1$
		Messages.getString("ColorConfigData.CalcPageBreakAutomatic"), //$NON-NLS-1$
		Messages.getString("ColorConfigData.CalcDetective"), //$NON-NLS-1$
		Messages.getString("ColorConfigData.CalcDetectiveError"), //$NON-NLS-1$
		Messages.getString("ColorConfigData.CalcReference"), //$NON-NLS-1$
		Messages.getString("ColorConfigData.CalcNotesBackground"), //$NON-NLS-1$
		Messages.getString("ColorConfigData.DrawGrid"), //$NON-NLS-1$
		Messages.getString("ColorConfigData.BASICIdentifier"), //$NON-NLS-1$
		Messages.getString("ColorConfigData.BASICComment"), //$NON-NLS-1$
		Messages.getString("ColorConfigData.BASICNumber"), //$NON-NLS-1$
		Messages.getString("ColorConfigData.BASICString"), //$NON-NLS-1$
		Messages.getString("ColorConfigData.BASICOperator"), //$NON-NLS-1$
		Messages.getString("ColorConfigData.BASICKeyword"), //$NON-NLS-1$
		Messages.getString("ColorConfigData.Error")		//$NON-NLS-1$
		};
	
	/**
	 * getDefaultNameByIndex indexes this array by office position through getStoreIndex, not by
	 * plug-in position.
	 */
	public static String[] defaultColorNames = {
		Messages.getString("ColorConfigData.0"),  //$NON-NLS-1$
		Messages.getString("ColorConfigData.1"),  //$NON-NLS-1$
		Messages.getString("ColorConfigData.2"),  //$NON-NLS-1$
		Messages.getString("ColorConfigData.3"),  //$NON-NLS-1$
		Messages.getString("ColorConfigData.4"),  //$NON-NLS-1$
		Messages.getString("ColorConfigData.5"),  //$NON-NLS-1$
		Messages.getString("ColorConfigData.6"),  //$NON-NLS-1$
		Messages.getString("ColorConfigData.7"),  //$NON-NLS-1$
		Messages.getString("ColorConfigData.8"),  //$NON-NLS-1$
		Messages.getString("ColorConfigData.9"),  //$NON-NLS-1$
		Messages.getString("ColorConfigData.10"),  //$NON-NLS-1$
		Messages.getString("ColorConfigData.11"),  //$NON-NLS-1$
		Messages.getString("ColorConfigData.12"),  //$NON-NLS-1$
		Messages.getString("ColorConfigData.13"),  //$NON-NLS-1$
		Messages.getString("ColorConfigData.14"),  //$NON-NLS-1$
		Messages.getString("ColorConfigData.15"),  //$NON-NLS-1$
		Messages.getString("ColorConfigData.16"),  //$NON-NLS-1$
		Messages.getString("ColorConfigData.17"),  //$NON-NLS-1$
		Messages.getString("ColorConfigData.18"),  //$NON-NLS-1$
		Messages.getString("ColorConfigData.19"),  //$NON-NLS-1$
		Messages.getString("ColorConfigData.20"),  //$NON-NLS-1$
		Messages.getString("ColorConfigData.21"),  //$NON-NLS-1$
		Messages.getString("ColorConfigData.22"),  //$NON-NLS-1$
		Messages.getString("ColorConfigData.23"),  //$NON-NLS-1$
		Messages.getString("ColorConfigData.24"),  //$NON-NLS-1$
		Messages.getString("ColorConfigData.25"),  //$NON-NLS-1$
		Messages.getString("ColorConfigData.26"),  //$NON-NLS-1$
		Messages.getString("ColorConfigData.27"),  //$NON-NLS-1$
		Messages.getString("ColorConfigData.28"),  //$NON-NLS-1$
		Messages.getString("ColorConfigData.29"),  //$NON-NLS-1$
		Messages.getString("ColorConfigData.30"),  //$NON-NLS-1$
		Messages.getString("ColorConfigData.31"),  //$NON-NLS-1$
		Messages.getString("ColorConfigData.32") }; //$NON-NLS-1$
		
	/**
	 * Command strings passed to SODCConfigSettings; each names the office-side operation that a
	 * message performs.
	 */
	private final String aInitColorConfigUrl        = "SODCConfig:ColorConfig.InitColorConfig()"; //$NON-NLS-1$
	private final String aGetSchemeNameUrl          = "SODCConfig:ColorConfig.GetSchemeName()"; //$NON-NLS-1$
	private final String aUpdateColorConfigUrl      = "SODCConfig:ColorConfig.UpdateColorConfig()"; //$NON-NLS-1$
	private final String aChangeSchemeNameUrl	    = "SODCConfig:ColorConfig.ChangeScheme()"; //$NON-NLS-1$
	private final String aDeleteCurrentSchemeUrl	= "SODCConfig:ColorConfig.DeleteCurrentScheme()"; //$NON-NLS-1$
	private final String aAddSchemeNameUrl			= "SODCConfig:ColorConfig.AddSchemeName()"; //$NON-NLS-1$
	private final String aStoreColorConfigValueUrl	= "SODCConfig:ColorConfig.StoreColorConfigValue()"; //$NON-NLS-1$
	private final String aCommitColorConfigUrl      = "SODCConfig:ColorConfig.CommitColorConfig()"; //$NON-NLS-1$
	private final String aApplyColorConfigUrl      = "SODCConfig:ColorConfig.ApplyColorConfig()"; //$NON-NLS-1$	
	private final String aExitColorConfigUrl      	= "SODCConfig:ColorConfig.ExitColorConfig()"; //$NON-NLS-1$	
	private final String aGetDefaultSystemColorUrl      	= "SODCConfig:ColorConfig.GetDefaultSystemColor()"; //$NON-NLS-1$
	
    /**
     * updateColorConfig treats an office entry as visible only when its Name equals this string
     * exactly.
     */
    private final String aIsVisibleStr    			= "Visible"; //$NON-NLS-1$
	private final String aNotVisibleStr   			= "Unvisible"; //$NON-NLS-1$
	
	/**
	 * Static, so every call shares one scheme list, current index and entry list. Each scheme is a
	 * PropertyValue whose Name is the scheme name and whose Value is a Boolean that is true for
	 * the active scheme.
	 */
	private static List colorSchemeNameList = new ArrayList();
	/**
	 * Position of the active scheme in colorSchemeNameList; setCurrentSchemeIndex keeps it in step
	 * with the Boolean flags.
	 */
	private static int	currentSchemeIndex  = 0;
	/**
	 * After init, holds colorConfigEntrtyCount ColorConfigEntry objects in plug-in order.
	 */
	private static List currentColorConfig  = new ArrayList();
	
	private static SODCConfigSettings mConfigSettings = new SODCConfigSettings();
	
	//converts between color values and color table indexes
	private SODCColorTable colorTable = SODCColorTable.getColorTable();
	
	//determine whether ColorConfig is initilized
	private boolean  bInitialized;

	private static ColorConfigData colorConfigData = null;
	private static Object lock = new Object();
	
	private static final  int  colorConfigEntrtyCount = colorConfigNameArray.length;
	
	//the office table has 41 entries,
	//entries 8, 18~22, 32 and 33 of it are of no use here
	private final int GENERAL_END_INDEX = 7;
	/**
	 * Office positions where a used block ends: 17 is followed by the unused positions 18 to 22,
	 * and 31 by the unused positions 32 and 33.
	 */
	private final int SW_END_INDEX = 17;
	private final int SD_END_INDEX = 31;	
	
	//number of entries that have no use 
	private final int NOUSE_ENTRIES_1 = 1;
	/**
	 * Cumulative counts of unused office entries before each block: 1 (entry 8) before office 9, 6
	 * (adding 18 to 22) before office 23, and 8 (adding 32 and 33) before office 34.
	 * getUpdateIndex subtracts them and getStoreIndex adds them.
	 */
	private final int NOUSE_ENTRIES_2 = 6;
	private final int NOUSE_ENTRIES_3 = 8;
	
	/**
	 * Singleton call
	 */
	public static ColorConfigData getInstance ()
	{
		// The constructor already messages the office, so the lock makes concurrent first calls
		// build only one instance.
		synchronized (lock)
		{
			if (colorConfigData == null)
				colorConfigData = new ColorConfigData();
		}
		return colorConfigData;
	}
	
	private ColorConfigData()
	{
		// Reads the default system colors once, when the singleton is created, before any init
		// call.
		loadDefaultSystemColor();
	}	
	
	public void init()
	{
		// Opens the office session before the queries below run against it; bInitialized records
		// that.
		initColorConfig();
		loadSchemeNameList();
		// updateColorConfig looks entries up by index, so these placeholders must exist first.
		// They are appended, so the static list grows by colorConfigEntrtyCount on each init.
		for (int idx=0; idx<colorConfigEntrtyCount; ++idx)
			currentColorConfig.add(new ColorConfigEntry(colorConfigNameArray[idx], 0, false));
		
		// Replaces the placeholder values with the active scheme's colors and clears their
		// modified flags.
		updateColorConfig();
	}
		
	public String getColorConfigNameArray(int index)
	{
		return colorConfigNameArray[index];		
	}
	
	public SODCColorTable getColorTable()
	{
		return colorTable;
	}
	
	public List getSchemeNameList()
	{
		return colorSchemeNameList;
	}
	
	public int getCurrentSchemeIndex()
	{
		return currentSchemeIndex;
	}
	
	public String getSchemeName(int index)
	{
		// The cast relies on every element being a PropertyValue, as loadSchemeNameList and
		// addSchemeName add.
		PropertyValue  prop = (PropertyValue)colorSchemeNameList.get(index);
		return prop.Name;		
	}

	public int getSchemeNameCount()
	{
		return colorSchemeNameList.size();
	}
	
	public void setCurrentSchemeIndex(int nIndex)
	{
		// Out-of-range and unchanged indexes send nothing to the office.
		if (nIndex < 0 || nIndex >= colorSchemeNameList.size())
			return;

		if (nIndex == currentSchemeIndex)
			return;
		else
		{
			PropertyValue propsNew, propsOld;
			propsNew = (PropertyValue)colorSchemeNameList.get(nIndex);
			propsOld = (PropertyValue)colorSchemeNameList.get(currentSchemeIndex);
			// The old scheme is flagged inactive and the new one active, so the list flags match
			// the new index.
			propsOld.Value = new Boolean(false);
			propsNew.Value = new Boolean(true);
			
			// schemeChanged then tells the office and reloads every entry from the new scheme,
			// overwriting unsaved edits.
			currentSchemeIndex = nIndex;
			
			//Notify office
			schemeChanged(currentSchemeIndex);
		}	
	}	
	
	public void setColorConfigEntryValue(int nEntryIndex, int nColorIndex, boolean bIsVisible)
	{
		// nEntryIndex is a plug-in index, 0 to 32. A value that differs from the current one marks
		// the entry modified, and only modified entries are sent by storeColorConfigValue.
		ColorConfigEntry entry = (ColorConfigEntry)currentColorConfig.get(nEntryIndex);
		entry.setColorIndex(nColorIndex);
		entry.setIsVisible(bIsVisible);
	}	
	
	public ColorConfigEntry getColorConfigEntry(int nEntryIndex)
	{
		return (ColorConfigEntry)currentColorConfig.get(nEntryIndex);
	}
	
	private void initColorConfig()
	{
		mConfigSettings.sendConfigMsg(aInitColorConfigUrl, new PropertyValue[0]);
		bInitialized = true;
	}
	
	private void loadSchemeNameList()
	{
		PropertyValue[] props;
		// The office replies with one PropertyValue per scheme; each Value must be a Boolean,
		// because it is cast below.
		props = mConfigSettings.sendConfigMsgWithFeedback(aGetSchemeNameUrl, 
													     new PropertyValue[0]);
        colorSchemeNameList.clear();
        for (int idx = 0; idx < props.length; ++idx)
        {
        	// The office's "Default" scheme is shown under a localized name, and from here on the
        	// list holds that name.
        	if(props[idx].Name.equalsIgnoreCase("Default")) //$NON-NLS-1$
        	{
        		props[idx].Name = Messages.getString("AppearanceEditor.DefaultName"); //$NON-NLS-1$
        	}
            colorSchemeNameList.add(props[idx]);
            // If no scheme is flagged true, currentSchemeIndex keeps its earlier value; if several
            // are, the last one wins.
            if (((Boolean)props[idx].Value).booleanValue() == true)
            	currentSchemeIndex = idx;	 
        }	
	}

	private void loadColorConfig()
	{
		loadSchemeNameList();
	}
	
	public void deleteCurrentScheme()
	{
		// With only one scheme left, nothing is deleted.
		if (colorSchemeNameList.size() > 1)
		{
			PropertyValue   propsNew;
			// Example: with schemes A, B, C and current 0, it switches to B (index 1), deletes A,
			// and current stays 0, which is now B. With current 2, it switches to B, deletes C and
			// current becomes 1.
			int nextIndex = (currentSchemeIndex > 0) ? currentSchemeIndex-1 : 1;
			
			propsNew = (PropertyValue)colorSchemeNameList.get(currentSchemeIndex);
			propsNew.Value = new Boolean(true);
			
			// The switch to the neighbouring scheme is sent before the delete message and reloads
			// the entries from that scheme.
			schemeChanged(nextIndex);
			
			PropertyValue[] props = new PropertyValue[1];
			props[0] = new PropertyValue();
			// currentSchemeIndex still points at the scheme being removed.
			props[0].Name = getSchemeName(currentSchemeIndex);
			mConfigSettings.sendConfigMsg(aDeleteCurrentSchemeUrl, props);  
			colorSchemeNameList.remove(currentSchemeIndex);
			// At index 0, removal shifts the neighbour from 1 to 0, so the index already points at
			// it.
			if (currentSchemeIndex != 0)
				currentSchemeIndex = nextIndex;
		}
	}
	
	public void updateColorConfig()
	{
		PropertyValue[] props;
		// The reply holds all 41 office entries in office order: Name is the visibility word, and
		// Value is a color whose string form parses as a long.
		props = mConfigSettings.sendConfigMsgWithFeedback(aUpdateColorConfigUrl, 
													     new PropertyValue[0]);
        
        boolean isVisible;
        int nColorIndex = 0;
        long color;
        int updateIndex = 0;
        for (int i=0; i<colorConfigEntrtyCount+NOUSE_ENTRIES_3; i++)
        {
        	// Runs over 41 office positions and drops 8, 18 to 22, 32 and 33, leaving exactly the
        	// 33 shown entries.
        	if(i == NOUSE_ENTRIES_3
        		|| i == (NOUSE_ENTRIES_3+24)
        		|| i == (NOUSE_ENTRIES_3+25)
        		|| (i> SW_END_INDEX && i<(SW_END_INDEX+NOUSE_ENTRIES_2)))
        	{
        		continue;
        	}

            isVisible = props[i].Name.equals(aIsVisibleStr);
            color = Long.valueOf(props[i].Value.toString()).longValue();
            // Entries store color-table indexes, not raw color values.
            nColorIndex = colorTable.colorToIndex(color);
            // Example: office position 23 maps to plug-in entry 17.
            updateIndex = getUpdateIndex(i);
        	// The loaded values are then marked unmodified, so storeColorConfigValue does not send
        	// them back.
        	setColorConfigEntryValue(updateIndex, nColorIndex, isVisible);
        	((ColorConfigEntry)currentColorConfig.get(updateIndex)).clearModified();
        }
	}
	
	/**
	 * @param index index in the office table
	 * @return index in this plug-in's table
	 */
	private int getUpdateIndex(int index)
	{
		// Example: 0 to 7 stay the same, 9 to 17 become 8 to 16, 23 to 31 become 17 to 25, and 34
		// to 40 become 26 to 32. The skipped positions are never passed in.
		if(index<NOUSE_ENTRIES_3)
			return index;
		else if(index< SW_END_INDEX + NOUSE_ENTRIES_1)
			return index-NOUSE_ENTRIES_1;
		else if(index<SD_END_INDEX + NOUSE_ENTRIES_1)
			return index-NOUSE_ENTRIES_2;
		else
			return index-NOUSE_ENTRIES_3;
	}
	
	private int getStoreIndex(int index)
	{
		// Inverse of getUpdateIndex: plug-in 8 becomes office 9, 17 becomes 23, and 26 becomes 34.
		if(index < NOUSE_ENTRIES_3)
			return index;
		else if (index < SW_END_INDEX)
			return index + NOUSE_ENTRIES_1;
		else if (index < SD_END_INDEX + NOUSE_ENTRIES_1 - NOUSE_ENTRIES_2)
			return index + NOUSE_ENTRIES_2;
		else
			return index + NOUSE_ENTRIES_3;
	}
	
	/**
	 * @param index Index in this plug-in's table
	 * @return Default Name for this color entry
	 */
	public String getDefaultNameByIndex(int index)
	{		
		int temp = getStoreIndex(index);
		return defaultColorNames[temp];   
	}
     
	/**
	 * @param sName
	 * 			the scheme name to check
	 * @return Check for scheme name and return a boolean whether the name is legal
	 */
    public boolean checkSchemeName(String sName)
    {
    	// Rejects empty names and exact, case-sensitive duplicates of any listed name, including
    	// the localized default name.
    	if (sName.length() == 0)
    		return false;
    	for (int i=0; i<colorSchemeNameList.size(); ++i)
    	{
    		if (getSchemeName(i).equals(sName))
    			return false;
    	}
    	return true;
    }
    
	

    public void addSchemeName(String sName)
    {
        if (!checkSchemeName(sName))
            return;
 
        // Pending edits are sent first, so they go to the scheme that was active before the switch
        // below, whose reload would otherwise discard them.
        storeColorConfigValue();        
        
        PropertyValue[] props = new PropertyValue[1];
        props[0] = new PropertyValue();
        props[0].Name = sName;
        mConfigSettings.sendConfigMsg(aAddSchemeNameUrl, props);
        
        // The new entry's Value stays null until setCurrentSchemeIndex flags it true. Because the
        // new scheme is last, its index always differs from the current one and the switch is
        // always sent.
        colorSchemeNameList.add(props[0]);
        setCurrentSchemeIndex(colorSchemeNameList.size() - 1);
    }
    
    public void storeColorConfigValue()
    {
        int count = 0;
        int index = 0;
        
        // Counts first so the array holds exactly the modified entries; with none modified, an
        // empty array is still sent.
        for (int idx=0; idx<colorConfigEntrtyCount; ++idx)
        {
           if(((ColorConfigEntry)currentColorConfig.get(idx)).isModified())
             ++count;
        }
        PropertyValue[] props = new PropertyValue[count];

        for (int idx = 0; idx < colorConfigEntrtyCount; ++idx)
        {
            ColorConfigEntry entry = (ColorConfigEntry)currentColorConfig.get(idx);
            if (entry.isModified())
            {
                props[index] = new PropertyValue();
                // Name is the office position as decimal text and Value is the color as a Long.
                // Example: plug-in entry 17 is sent with Name "23".
                props[index].Name = new Integer(getStoreIndex(idx)).toString();
                props[index].Value = new Long(colorTable.indexToLong(entry.getColorIndex()));
                ++index;                
            }
        }
        // Modified flags are not cleared here; they stay set until updateColorConfig reloads the
        // entries.
        mConfigSettings.sendConfigMsg(aStoreColorConfigValueUrl, props);
    }
    
    public void commitColorConfig()
    {
        // Reopens the office session if a previous commit closed it.
        if (!bInitialized)
        	initColorConfig();
        
        storeColorConfigValue();
        
        mConfigSettings.sendConfigMsg(aCommitColorConfigUrl, new PropertyValue[0]);
        // Marks the session closed, so the next apply or commit sends InitColorConfig first.
        bInitialized = false;
    }     

    public void applyColorConfig()
    {
        if (!bInitialized)
        	initColorConfig();
        
        storeColorConfigValue();
              
        // Unlike a commit, an apply leaves the session open.
        mConfigSettings.sendConfigMsg(aApplyColorConfigUrl, new PropertyValue[0]);     
        
    }     
    
    public void exitColorConfig()
    {
        mConfigSettings.sendConfigMsg(aExitColorConfigUrl, new PropertyValue[0]);     
    }
    
    public void schemeChanged(int nextIndex)
    {
        PropertyValue[] props = new PropertyValue[1];
        props[0] = new PropertyValue();

        // nextIndex must be a valid list index; the office switch is followed by a reload of all
        // entries from that scheme.
        props[0].Name = getSchemeName(nextIndex);
        mConfigSettings.sendConfigMsg(aChangeSchemeNameUrl, props);
        updateColorConfig();
    }
    
    public void loadDefaultSystemColor()
    {
		PropertyValue[] props = mConfigSettings.sendConfigMsgWithFeedback(
                aGetDefaultSystemColorUrl,                             
                new PropertyValue[0]);
		
		for(int i=0; i<defaultSystemColor.length; i++)
		{
			// Only the first four values are read, so the reply must hold at least four.
			defaultSystemColor[i] = Long.valueOf(props[i].Value.toString()).longValue();
		}		
    }
    
    public long getDefaultSystemColor(int index)
    { 
    	return defaultSystemColor[index]; 
    }
    
     
    /**
     * Runs the whole message sequence once against the office: load, switch to scheme 1, delete
     * it, add a scheme, edit entry 0, store and commit. The loops only fetch elements and keep
     * nothing.
     */
    public void TestAll()
    {
    	loadSchemeNameList();
        for (int idx = 0; idx < colorSchemeNameList.size(); ++idx)
        {
            PropertyValue props = (PropertyValue)colorSchemeNameList.get(idx);
        }
        
        updateColorConfig();
        for (int idx=0; idx<colorConfigEntrtyCount; ++idx)
        {
            ColorConfigEntry entry = (ColorConfigEntry)currentColorConfig.get(idx);
        }
        
        // With fewer than two schemes, this switch is ignored.
        setCurrentSchemeIndex(1);
        for (int idx = 0; idx < colorSchemeNameList.size(); ++idx)
        {
            PropertyValue props = (PropertyValue)colorSchemeNameList.get(idx);
        }
        for (int idx=0; idx<colorConfigEntrtyCount; ++idx)
        {
            ColorConfigEntry entry = (ColorConfigEntry)currentColorConfig.get(idx);
        }
        
        deleteCurrentScheme();
        for (int idx = 0; idx < colorSchemeNameList.size(); ++idx)
        {
            PropertyValue props = (PropertyValue)colorSchemeNameList.get(idx);
        }
        
        addSchemeName(new String("Eclipse"));
        for (int idx = 0; idx < colorSchemeNameList.size(); ++idx)
        {
            PropertyValue props = (PropertyValue)colorSchemeNameList.get(idx);
        }
                
        // Entry 0 gets color index 10 and is hidden, which marks it modified unless it already had
        // those values.
        setColorConfigEntryValue(0, 10, false);
        
         storeColorConfigValue();
         // The commit stores again, then closes the session.
         commitColorConfig();
    }
}
