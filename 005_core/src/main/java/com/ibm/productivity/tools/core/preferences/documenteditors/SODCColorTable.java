/*
 * Keeps a shared list of named colors in step with a configuration backend that is reached by
 * sending SODCConfig message URLs through SODCConfigSettings. The single instance is built on
 * first request: it sends an init message, fetches all entries, and copies them into both the
 * loadProps array and the colorTable list. Insert, modify and delete each change the list, patch
 * the array, send the matching message and then tell registered listeners with a ColorEvent.
 * Colors are stored as longs packed as 0xRRGGBB, and the lookup helpers convert between list
 * indices, names, SWT Colors and those longs.
 */
package com.ibm.productivity.tools.core.preferences.documenteditors;

import com.sun.star.beans.PropertyValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Color;

public class SODCColorTable {
	/**
	 * Holds PropertyValue entries whose Name is the color name and whose Value is the packed RGB
	 * number; its positions are the indices used by every by-index method.
	 */
	private List colorTable = null;
	private static SODCColorTable singletonColorTable = null;
	private SODCConfigSettings mConfigSettings = null;
	/**
	 * Array copy of the entries returned by the backend; it grows on insert, and delete shrinks it
	 * by matching on name, so its positions can drift from colorTable's.
	 */
	private PropertyValue loadProps[] = null;
	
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
	 * Holds 91 names, the same count as defaultColorTableCount.
	 */
	public String colorTableNameArray[] = new String[]{
		"Black",
		"Blue",
		"Green",
		"Turquoise",
		"Red",
		"Magenta",
		"Brown",
		"Gray",
		"Light gray",
		"Light blue",
		"Light green",
		"Light cyan",
		"Light red",
		"Light magenta",
		"Yellow",
		"White",
		"Gray 80%",
		"Gray 70%",
		"Gray 60%" ,
		"Gray 40%",
		"Gray 30%",
		"Gray 20%",
		"Gray 10%",
		"Blue gray",
		"Red 1",
		"Red 2",
		"Red 3",
		"Red 4",
		"Red 5",
		"Red 6",
		"Red 7",
		"Red 8",
		"Magenta 1",
		"Magenta 2",
		"Magenta 3",
		"Magenta 4",
		"Magenta 5",
		"Magenta 6",
		"Magenta 7",
		"Magenta 8",
		"Blue 1",
		"Blue 2",
		"Blue 3",
		"Blue 4",
		"Blue 5",
		"Blue 6",
		"Blue 7",
		"Blue 8",
		"Turquoise 1",
		"Turquoise 2",
		"Turquoise 3",
		"Turquoise 4",
		"Turquoise 5",
		"Turquoise 6",
		"Turquoise 7",
		"Turquoise 8",
		"Green 1",
		"Green 2",
		"Green 3",
		"Green 4",
		"Green 5",
		"Green 6",
		"Green 7",
		"Green 8",
		"Yellow 1",
		"Yellow 2",
		"Yellow 3",
		"Yellow 4",
		"Yellow 5",
		"Yellow 6",
		"Yellow 7",
		"Yellow 8",
		"Brown 1",
		"Brown 2",
		"Brown 3",
		"Brown 4",
		"Orange 1",
		"Orange 2",
		"Orange 3",
		"Orange 4",
		"Violet",
		"Bordeaux",
		"Pale yellow",
		"Pale green",
		"Dark violet",
		"Salmon",
		"Sea blue",
		"Slate Blue 1",
		"Slate Blue 2",
		"Slate Blue 3",
		"Slate Blue 4"
		};
	
	private final int defaultColorTableCount = 91;
	
	/**
	 * The init message is sent before the GetAll request, and the listener list is created after
	 * loading.
	 */
	private SODCColorTable(){
		mConfigSettings = new SODCConfigSettings();
		colorTable = new ArrayList();
		initSODCColorTable();
		loadSODCColorTable();
		colorListeners = new ArrayList();
	}
	/**
	 * Creates the instance on the first call and returns that same object afterwards, so all
	 * callers share one list and one set of listeners.
	 */
	public static SODCColorTable getColorTable(){
		if(singletonColorTable == null){
			singletonColorTable = new SODCColorTable();
		}
		return singletonColorTable;
	}
	/**
	 * Returns the live list rather than a copy, so changes made through it send no backend message
	 * and notify no listener.
	 */
	public List getSODCColorList(){
		return colorTable;
	}
	
	public int getSODCColorTableCount(){
		return colorTable.size();
	}
	
	/**
	 * Appends the color to the end of both colorTable and loadProps, then sends Insert with a
	 * single entry; listeners get index -1, and the new entry sits at getSODCColorTableCount() -
	 * 1.
	 */
	public void insertColor(String Name, Color color){

		PropertyValue[] valueBuffer = new PropertyValue[1];
		valueBuffer[0] = new PropertyValue();
		valueBuffer[0].Name = Name;
		// A null color packs to 0, so it is stored as black.
		valueBuffer[0].Value = new Long(ColorToLong(color));
		
		PropertyValue NewloadProps[] = new PropertyValue[loadProps.length + 1];
		System.arraycopy(loadProps,0,NewloadProps,0,loadProps.length);
		NewloadProps[loadProps.length] = valueBuffer[0];
		loadProps = NewloadProps;
		Object temp = null;
		colorTable.add(valueBuffer[0]);
		mConfigSettings.sendConfigMsg(aColorTableInsertUrl,valueBuffer);
		notifyListeners(new ColorEvent(ColorEvent.COLOR_ADD_EVENT,-1));
	}
	
	/**
	 * Returns null for an empty table or an index out of range; otherwise it builds a new Color on
	 * every call.
	 */
	public Color getColorByIndex(int index){
		if(colorTable.size() == 0 || index < 0 || index >= colorTable.size())
			return null;
		PropertyValue propertyValue = (PropertyValue)colorTable.get(index);
		return longToColor(new Long(propertyValue.Value.toString()).longValue());
	}

	public String getNameByIndex(int index){
		if(colorTable.size() == 0 || index < 0 || index >= colorTable.size())
			return "";
		PropertyValue propertyValue = (PropertyValue)colorTable.get(index);
		return propertyValue.Name;
	}
	
	/**
	 * The first buffer slot carries only the target index and the second the new name and packed
	 * color; List.set throws IndexOutOfBoundsException when the index is outside colorTable.
	 */
	public void modifyColorByIndex(int index, String Name, Color color){

		PropertyValue[] valueBuffer = new PropertyValue[2];
		valueBuffer[0] = new PropertyValue();
		valueBuffer[1] = new PropertyValue();
		valueBuffer[0].Value =  new Long(index);
		valueBuffer[1].Name = Name;
		valueBuffer[1].Value = new Long(ColorToLong(color));
		colorTable.set(index,valueBuffer[1]);
		// loadProps is patched only when the index also exists there.
		if(index < loadProps.length)
			loadProps[index] = valueBuffer[1];
		mConfigSettings.sendConfigMsg(aColorTableReplaceByIndexUrl,valueBuffer);
	    notifyListeners(new ColorEvent(ColorEvent.COLOR_MODIFY_EVENT, index));
	}

	/**
	 * Finds the entry's position in loadProps by its name (the first match), removes it from that
	 * array, and sends that array position, not the list index, to the backend.
	 */
	public void deleteColorByIndex(int index){
	
		PropertyValue propertyValue = (PropertyValue)colorTable.get(index);
		int i,tableIndex = -1;
		for(i=0;i<loadProps.length; ++i){
			if(loadProps[i].Name.equals(propertyValue.Name)){
				tableIndex = i;
				break;
			}
		}
		if(tableIndex >= 0){
			PropertyValue NewloadProps[] = new PropertyValue[loadProps.length - 1];
			System.arraycopy(loadProps,0,NewloadProps,0,tableIndex);
			System.arraycopy(loadProps,tableIndex + 1,NewloadProps,tableIndex,loadProps.length - tableIndex - 1);
			loadProps = NewloadProps;
		}
		PropertyValue[] valueBuffer = new PropertyValue[1];
		valueBuffer[0] = new PropertyValue();
		// Holds -1 when no loadProps entry had the same name.
		valueBuffer[0].Value =  new Long(tableIndex);
		colorTable.remove(index);
		mConfigSettings.sendConfigMsg(aColorTableRemoveByIndexUrl,valueBuffer);
        notifyListeners(new ColorEvent(ColorEvent.COLOR_REMOVE_EVENT,index));
	}
	
	public void saveSODCColorTable(){
		mConfigSettings.sendConfigMsg(aColorTableSaveUrl,new PropertyValue[0]);
	}

	/**
	 * A null reply leaves an empty array and adds nothing to the list; entries are appended
	 * without clearing colorTable first.
	 */
	private void loadSODCColorTable(){
		loadProps = mConfigSettings.sendConfigMsgWithFeedback(aColorTableGetAllUrl,new PropertyValue[0]);
		if(loadProps == null){
			loadProps = new PropertyValue[0];
			return;
		}
		for(int i=0;i<loadProps.length; ++i){
			colorTable.add(loadProps[i]);
		}
	}
	
	private void initSODCColorTable(){
		mConfigSettings.sendConfigMsg(aColorTableInitUrl,new PropertyValue[0]);
	}

	//Get the long value of the color
	public long ColorToLong(Color color) {
		if (color == null)
		  return 0;
		// Packs each channel into its own byte: red 255, green 128, blue 0 gives 16711680 + 32768
		// + 0 = 16744448 (0xFF8000).
		long result = (color.getRed() << 16) | (color.getGreen() << 8) | (color.getBlue());
		return result;
	}
	
	//Get the color value of the long
	public Color longToColor(long m ){
		// Negative input, such as the -1 that indexToLong returns for a bad index, maps to black.
		if(m < 0)
			return new Color(null,0,0,0);;
		// Reverses ColorToLong: 16744448 >> 16 = 255, (16744448 >> 8) & 0xff = 128, and 16744448 &
		// 0xff = 0.
		return new Color(null,(int)(m >> 16),(int)((m >> 8)&0xff),(int)(m & 0xff));
	}
	
	//Get the index of the color
	public int getIndexbyName(String name){
		// Returns the first index whose name is equal to the argument, or -1 when there is none.
		PropertyValue listProp[] = (PropertyValue[]) colorTable.toArray(new PropertyValue[colorTable.size()]);
		int i,index = -1;
		for(i=0;i<listProp.length; ++i){
			if(listProp[i].Name.equals(name)){
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * Compares packed values, so a null color matches the first entry stored as 0, and two colors
	 * with the same RGB resolve to the lower index.
	 */
	public int getIndexbyColor(Color color){
		PropertyValue listProp[] = (PropertyValue[]) colorTable.toArray(new PropertyValue[colorTable.size()]);
		int i,index = -1;
		for(i=0;i<colorTable.size(); ++i){
			if((new Long(listProp[i].Value.toString())).longValue() == ColorToLong(color)){
				index = i;
				break;
			}
		}
		return index;	
	}
	
	/**
	 * Same first-match search as getIndexbyColor, but against a value that is already packed.
	 */
	public int getIndexbyLong(long color){
		PropertyValue listProp[] = (PropertyValue[]) colorTable.toArray(new PropertyValue[colorTable.size()]);
		int i,index = -1;
		for(i=0;i<colorTable.size(); ++i){
			if((new Long(listProp[i].Value.toString())).longValue() == color){
				index = i;
				break;
			}
		}
		return index;	
	}
	
	public int colorToIndex(long color){
		int i,index = -1;
		// -1 is the no-color value that indexToLong returns, so the round trip gives -1 again
		// instead of searching.
		if(color == -1)
			return index;
		for(i=0;i<colorTable.size(); ++i){
			if(color == new Long(((PropertyValue)colorTable.get(i)).Value.toString())
			.longValue()){
				index = i;
				break;
			}
		}
		return index;	
	}
	
	public long indexToLong(int index){
		// Returns -1 for any index outside the list; the value is never a valid packed color.
		if(index < 0 || index >= colorTable.size())
			return -1;
		PropertyValue propertyValue = (PropertyValue)colorTable.get(index);
		return new Long(propertyValue.Value.toString()).longValue();	
	}
		
	//just for test
	public void TestAll(){
		// Reloads, which appends the backend entries to colorTable again, then inserts three
		// colors, deletes index 1, modifies index 2, and finally sends Save, which changes the
		// stored table.
		loadSODCColorTable();
		PropertyValue listProp[] = (PropertyValue[]) colorTable.toArray(new PropertyValue[colorTable.size()]);
		insertColor("eclipse red",new Color(null,128,0,0));
		insertColor("eclipse green",new Color(null,0,128,0));
		insertColor("eclipse blue",new Color(null,0,0,128));
		deleteColorByIndex(1);
		modifyColorByIndex( 2,"replacebyindex",new Color(null,111,111,111));
		saveSODCColorTable();
	}	
	
	public void addColorListener(ColorChangeListener listener){
	    // Does nothing if the listener list has not been created yet.
	    if(colorListeners != null)
	        colorListeners.add(listener);
	}
	public void removeColorListener(ColorChangeListener listener){
	    if(colorListeners != null)
	        colorListeners.remove(listener);
	}
	
	/**
	 * Calls listeners in the order they registered, on the calling thread; a listener that adds or
	 * removes listeners inside handleEvent makes the ArrayList iterator throw
	 * ConcurrentModificationException.
	 */
	public void notifyListeners(ColorEvent event){
	    Iterator iterator = colorListeners.iterator();
	    while(iterator.hasNext()){
	        ColorChangeListener listener = (ColorChangeListener)iterator.next();
	        listener.handleEvent(event);
	    }
	}
	
	public interface ColorChangeListener{
	    public void handleEvent(ColorEvent event);
	}
	
	/**
	 * Inner, non-static class, so creating one needs an enclosing SODCColorTable; type is one of
	 * the three constants, and the index is the affected position, or -1 for an add.
	 */
	public class ColorEvent{
	    private int type;
	    private int index;
	    public static final int COLOR_ADD_EVENT = 1;
	    public static final int COLOR_REMOVE_EVENT = 2;
	    public static final int COLOR_MODIFY_EVENT = 3;
	    
	    public ColorEvent(int type,int index){
	        this.type = type;
	        this.index = index;
	    }
	    
	    public int getType(){
	        return this.type;
	    }
	    
	    public int getColorIndex(){
	        return this.index;
	    }
	}
}
