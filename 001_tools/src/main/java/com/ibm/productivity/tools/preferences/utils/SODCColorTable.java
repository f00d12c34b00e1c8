package com.ibm.productivity.tools.preferences.utils;

import com.ibm.productivity.tools.core.preferences.SODCConfigSettings;
import com.sun.star.beans.PropertyValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Color;

/**
 * A class that controls the color list of SODC
 */
public class SODCColorTable {

	private List colorTable = null;
	
	private static SODCColorTable singletonColorTable = null;
	
	private SODCConfigSettings mConfigSettings = null;
	
	private PropertyValue[] loadProps = null;
	
	private List colorListeners = null;
	
	
	private final String aColorTableGetCountUrl = "SODCConfig:ColorTable.GetCount()";
	private final String aColorTableInsertUrl = "SODCConfig:ColorTable.Insert()";
	private final String aColorTableReplaceByIndexUrl = "SODCConfig:ColorTable.ReplaceByIndex()";
	private final String aColorTableRemoveByIndexUrl = "SODCConfig:ColorTable.RemoveByIndex()";	
	private final String aColorTableGetByIndexUrl = "SODCConfig:ColorTable.GetByIndex()";
	private final String aColorTableGetAllUrl = "SODCConfig:ColorTable.GetAll()";
	private final String aColorTableSaveUrl = "SODCConfig:ColorTable.Save()";
	private final String aColorTableInitUrl = "SODCConfig:ColorTable.Init()";
	private final String aColorTableRestoreDefaultUrl = "SODCConfig:ColorTable.RestoreDefault()";
	
	/**
     * This array contains the English names of the color indices.
     */
    public String [] colorTableNameArray =
    {
        "Black", "Blue", "Green", "Turquoise",
        "Red", "Magenta" ,"Brown", "Gray",
        "Light gray", "Light blue", "Light green", "Light cyan",
        "Light red", "Light magenta", "Yellow", "White",
        "Gray 80%", "Gray 70%", "Gray 60%",  "Gray 40%",
        "Gray 30%", "Gray 20%", "Gray 10%", "Blue gray",
        "Red 1", "Red 2", "Red 3", "Red 4",
        "Red 5", "Red 6", "Red 7", "Red 8",
        "Magenta 1", "Magenta 2", "Magenta 3", "Magenta 4",
        "Magenta 5", "Magenta 6", "Magenta 7", "Magenta 8",
        "Blue 1", "Blue 2", "Blue 3", "Blue 4",
        "Blue 5", "Blue 6", "Blue 7", "Blue 8",
        "Turquoise 1", "Turquoise 2", "Turquoise 3", "Turquoise 4",
        "Turquoise 5", "Turquoise 6", "Turquoise 7", "Turquoise 8",
        "Green 1", "Green 2", "Green 3", "Green 4",
        "Green 5", "Green 6", "Green 7", "Green 8",
        "Yellow 1", "Yellow 2", "Yellow 3", "Yellow 4",
        "Yellow 5", "Yellow 6", "Yellow 7", "Yellow 8",
        "Brown 1", "Brown 2", "Brown 3", "Brown 4",
        "Orange 1", "Orange 2", "Orange 3", "Orange 4",
        "Violet", "Bordeaux", "Pale yellow", "Pale green",
        "Dark violet", "Salmon", "Sea blue", "Slate Blue 1",
        "Slate Blue 2", "Slate Blue 3", "Slate Blue 4"
    };
	
	/**
	 * colorTableNameArray holds 91 names, the same as this count.
	 */
	private final int defaultColorTableCount = 91;
	
	
    private SODCColorTable (){
    	// Init is sent before GetAll. colorListeners is created last, and addColorListener ignores
    	// listeners while it is null.
    	mConfigSettings = new SODCConfigSettings();
    	colorTable = new ArrayList();
    	initSODCColorTable();	
    	loadSODCColorTable();
    	colorListeners = new ArrayList();    	
    }
    
    /**
     * Get the color table
     * @return return the SODC color table
     */
    public static SODCColorTable getColorTable(){
    	if (singletonColorTable == null) {
    		singletonColorTable = new SODCColorTable();  
		}
    	return singletonColorTable;
    }
    /**
     * Get the SODC color list
     * @return return the SODC color list
     */
    public List getSODCColorList(){
    	// Returns the live list. Changes made through it bypass loadProps, the back end and the
    	// listeners.
    	return colorTable;
    }
    /**
     * Get the SODC color count
     * @return return the SODC color count
     */
    public int getSODCColorTableCount(){
    	return colorTable.size();
    }
    /**
     * Insert an new color
     * @param name Color name
     * @param color the color
     */
    public void insertColor(String name, Color color){
    	PropertyValue[] props = new PropertyValue[1];
    	props[0] = new PropertyValue();
    	props[0].Name = name;
    	props[0].Value = new Long(ColorToLong(color));
    	
    	// The new entry is appended to both loadProps and colorTable as the same PropertyValue
    	// object. loadProps is never null; it is empty when GetAll answered null.
    	PropertyValue[] tmpPropertyValues = new PropertyValue[loadProps.length + 1];
    	System.arraycopy(loadProps, 0, tmpPropertyValues, 0, loadProps.length);
    	tmpPropertyValues[loadProps.length] = props[0];
    	loadProps = tmpPropertyValues;
    	tmpPropertyValues = null;
    	colorTable.add(props[0]);
    	mConfigSettings.sendConfigMsg(aColorTableInsertUrl, props);
    	// Add events carry index -1; the new color is always the last entry of colorTable.
    	ColorEvent event = new ColorEvent(ColorEvent.COLOR_ADD_EVENT, -1);
    	this.notifyListeners(event);
    }
    /**
     * Get color by index
     * @param idx Color Index
     * @return Color by index
     */
    public Color getColorByIndex(int idx){
    	Color color = null;
    	
    	// An out-of-range index gives null rather than an exception.
    	if (colorTable.size() != 0 && !(idx<0 || idx >= colorTable.size())) {
    		PropertyValue props = (PropertyValue)colorTable.get(idx);
    		// Value is parsed through toString, so any stored number whose text is a decimal
    		// integer is accepted.
    		color = longToColor(Long.valueOf(props.Value.toString()).longValue());
		}
    	
    	return color;
    }
    /**
     * Get name by index
     * @param idx Index
     * @return The name, if not found, return empty.
     */
    public String getNameByIndex(int idx){
    	// An out-of-range index gives "" rather than null.
    	String name = "";
    	
    	if (colorTable.size() != 0) {
    		if (!(idx < 0 || idx >= colorTable.size())) {
        		PropertyValue props = (PropertyValue)colorTable.get(idx);
        		name = props.Name;
    		}
    	}
    	return name;
    }
    public void modifyColorByIndex(int idx, String name, Color color){
    	// props[0] carries only the index; props[1] carries the new name and packed color. The
    	// index is a colorTable position, and loadProps gets the new entry at the same position.
    	PropertyValue[] props = new PropertyValue[2];
    	props[0] = new PropertyValue();
    	props[1] = new PropertyValue();
    	props[0].Value = new Long(idx);
    	props[1].Name = name;
    	props[1].Value = new Long(ColorToLong(color));
    	
    	//Update the local loaded table
    	colorTable.set(idx, props[1]);    	
    	loadProps[idx] = props[1];
    	mConfigSettings.sendConfigMsg(aColorTableReplaceByIndexUrl, props);
    	ColorEvent event = new ColorEvent(ColorEvent.COLOR_MODIFY_EVENT, idx);
    	this.notifyListeners(event);
    }
    public void deleteColorByIndex(int idx){
    	// num stays -1 when no loadProps entry has the same name, and -1 is then sent as the
    	// index.
    	int num = -1;
    	PropertyValue temp = (PropertyValue)colorTable.get(idx);
    	for(int i = 0; i < loadProps.length; i++) {
    		if(loadProps[i].Name.equals(temp.Name)) {
    			num = i;    			
    			break;
    		}
    	}
    	PropertyValue[] props =  new PropertyValue[1];
    	props[0] = new PropertyValue();
    	props[0].Value = new Long(num);
    	if (num >= 0) {
    		PropertyValue[] tmpPropertyValues = new PropertyValue[loadProps.length - 1];
    		System.arraycopy(loadProps, 0, tmpPropertyValues, 0, num);
    		System.arraycopy(loadProps, num + 1, tmpPropertyValues, num, loadProps.length - num - 1);
    		loadProps = tmpPropertyValues;
    	}
    	
    	//The back end is told the index from loadProps, not from colorTable:
    	//colorTable is used to show the color list, loadProps to notify the back end.
    	colorTable.remove(idx);
    	mConfigSettings.sendConfigMsg(aColorTableRemoveByIndexUrl, props);
    	ColorEvent event = new ColorEvent(ColorEvent.COLOR_REMOVE_EVENT, idx);
    	this.notifyListeners(event);
    }
    public void saveSODCColorTable(){
    	mConfigSettings.sendConfigMsg(aColorTableSaveUrl, new PropertyValue[0]);
    }
    
    /**
     * Load color table information from the color configuration;
     */
    private void loadSODCColorTable(){
    	PropertyValue[] properties =  mConfigSettings.sendConfigMsgWithFeedback(aColorTableGetAllUrl, new PropertyValue[0]);

    	// loadProps is set to an empty array when the reply is null. The loop appends to colorTable
    	// without clearing it, so a second load duplicates entries.
    	loadProps = (properties == null) ? new PropertyValue[0] : properties;
    	if (properties == null) {
			return;
		}
    	for(int idx = 0; idx<properties.length; idx++){
    		colorTable.add(properties[idx]);	
    	}    	
    }
    
    private void initSODCColorTable(){
    	mConfigSettings.sendConfigMsg(aColorTableInitUrl, new PropertyValue[0]);
    }
    
    /*
	 * Convert Color type to the RGB value UNO needs
	 */
	public long ColorToLong(Color color){
		
		if (color == null ) {
			return 0;
		}
		
		int r = color.getRed();
		int g = color.getGreen();
		int b = color.getBlue();
		
		// Packs as 0xRRGGBB, e.g. (128, 0, 0) gives 0x800000 = 8388608. A null color gives 0, the
		// same value as black.
		return ( (r << 16) | (g << 8) | (b) );
	}
	
	/*
	 * Convert long to the value Color
	 */
	public Color longToColor(long value){
		
		// Negative values, including the -1 from indexToLong, map to black.
		if (value < 0 ) {
			return new Color(null,0,0,0);
		}
		
		// r is not masked, so only values up to 0xFFFFFF give r in 0..255. For example, 0x6F6F6F
		// gives (111, 111, 111).
		int r = (int)(value >> 16);
		int g = (int)((value >> 8) & 0xFF);
		int b = (int)((value) & 0xFF);
		
		return new Color(null,r,g,b);
	}
	
    public int getIndexbyName(String name) {
    	PropertyValue[] properties =  (PropertyValue[]) colorTable.toArray(new PropertyValue[colorTable.size()]);
    	int idx = -1;
    	for(int i = 0; i < properties.length; i++) {
    		if(properties[i].Name.equals(name)) {
    			idx = i;    			
    			break;
    		}
    	}
    	return idx;
    }
    
    public int getIndexbyColor(Color color) {
    	PropertyValue[] properties =  (PropertyValue[]) colorTable.toArray(new PropertyValue[colorTable.size()]);
    	int idx = -1;
    	for(int i = 0; i < colorTable.size(); i++) {
    		// Compares packed RGB values. A null color matches the first entry stored as 0, and
    		// the first match wins.
    		if(Long.valueOf(properties[i].Value.toString()).longValue() == ColorToLong(color)) {
    			idx = i;    			
    			break;
    		}
    	}
    	return idx;
    }    

    public int getIndexbyLong(long value) {
    	PropertyValue[] properties =  (PropertyValue[]) colorTable.toArray(new PropertyValue[colorTable.size()]);
    	int idx = -1;
    	for(int i = 0; i < colorTable.size(); i++) {
    		if(Long.valueOf(properties[i].Value.toString()).longValue() == value) {
    			idx = i;    			
    			break;
    		}
    	}
    	return idx;
    }  
    
    
    public int colorToIndex(long value) {
    	// -1 is passed through as "no color", mirroring what indexToLong returns for a bad index.
    	if(value == -1){
    		return -1;
    	}	
    	int idx = -1;
    	for(int i = 0; i < colorTable.size(); i++) {
    		PropertyValue props = (PropertyValue)colorTable.get(i);
    		long color = Long.valueOf(props.Value.toString()).longValue();
    		if(value == color) {
    			idx = i;    			
    			break;
    		}
    	}
    	return idx;
    }      
    
    public long indexToLong(int idx) {
    	if (idx < 0 || idx >= colorTable.size()) {
			return -1;
		}
    	PropertyValue props = (PropertyValue)colorTable.get(idx);
    	return Long.valueOf(props.Value.toString()).longValue();
    }      
    
    public void TestAll() {

    	loadSODCColorTable();

    	PropertyValue[] properties =  (PropertyValue[]) colorTable.toArray(new PropertyValue[colorTable.size()]);
    	insertColor( "eclipse red", new Color(null, 128, 0, 0));
    	insertColor( "eclipse green", new Color(null, 0, 128, 0));
    	insertColor( "eclipse blue", new Color(null, 0, 0, 128));
    	deleteColorByIndex(1);
    	modifyColorByIndex(2, "replacebyindex", new Color(null, 111, 111, 111));
    	saveSODCColorTable();
    }
	
    public void addColorListener(ColorChangeListener listener){
    	if(this.colorListeners != null){
    		colorListeners.add(listener);
    	}
    }
    
    
    public void removeColorListener(ColorChangeListener listener){
    	if(this.colorListeners != null){
    		colorListeners.remove(listener);
    	}
    }
    
    public void notifyListeners(ColorEvent colorEvent){
		
		// Listeners run synchronously, in the order they were added. Adding or removing one from
		// inside handleEvent breaks this iteration.
		Iterator it = colorListeners.iterator();
		while(it.hasNext()){
			ColorChangeListener listener = (ColorChangeListener)it.next();
			listener.handleEvent(colorEvent);
		}
	}   
    
    /**
     * Index is -1 for add events and the colorTable position for remove and modify events.
     */
    public class ColorEvent{
		private int type;
		
		private int index;
		
		public ColorEvent(int type, int colorIndex){
			this.type = type;
			this.index = colorIndex;
		}
		
		public int getType(){
			return this.type;
		}
		
		public int getColorIndex(){
			return this.index;
		}
		
		public static final int COLOR_ADD_EVENT = 1;
		public static final int COLOR_REMOVE_EVENT = 2;
		public static final int COLOR_MODIFY_EVENT = 3;
	}

public interface ColorChangeListener{
		public void handleEvent(ColorEvent colorEvent);
	}
}
