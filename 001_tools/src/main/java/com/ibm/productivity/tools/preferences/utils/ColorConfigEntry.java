package com.ibm.productivity.tools.preferences.utils;

import com.ibm.productivity.tools.preferences.Messages;

/**
 * Class detailing the ColorConfigEntry
 */
public class ColorConfigEntry
{
    private String entryLabelText;
    private int    colorIndex;
    private boolean isVisible;
    private boolean isModified;
    
    /**
     * A new entry always starts unmodified.
     */
    public ColorConfigEntry(String sEntry, int nColorIndex, boolean bIsVisible)
    {
        entryLabelText = sEntry;
        colorIndex = nColorIndex;
        isVisible = bIsVisible;
        isModified = false;
    }  
    
    public String toString()
    {
        // The separators come from the message bundle.
        return new String(entryLabelText.toString() 
                          +Messages.getString("ColorConfigEntry.0")+ colorIndex  //$NON-NLS-1$
                          +Messages.getString("ColorConfigEntry.1") + isVisible); //$NON-NLS-1$
    }

    /**
     * Set label Text
     * @param sEntry
     */
    public void setLabelText(String sEntry)
    {
        // Each setter flags a change only when the value really differs, so setting the same value
        // again leaves the entry unsent. A null label throws.
        if (!sEntry.equals(entryLabelText)) {
            entryLabelText = sEntry;
            isModified = true;            
        }
    }
    
    /**
     * @return get Label text
     */
    public String getLabelText()
    {
        return entryLabelText;
    }
    
    /**
     * Set Color Index parameter
     * @param nColorIndex
     */
    public void setColorIndex(int nColorIndex)
    {
        if (colorIndex != nColorIndex) {
            colorIndex = nColorIndex;
            isModified = true;
        }
    }
    
    /**
     * Return the color Index value
     */
    public int getColorIndex()
    {
        return colorIndex;
    }
    
    /**
     * Set whether visible
     * @param bIsVisible
     */
    public void setIsVisible(boolean bIsVisible)
    {
        if (isVisible != bIsVisible) {
            isVisible = bIsVisible;
            isModified = true;
        }
    }
    
    /**
     * Get whether visible
     */
    public boolean getIsVisible()
    {
        return isVisible;
    }
    
    /**
     * Set whether modified
     * @param bModified
     */
    public void setModified(boolean bModified)
    {
        // Unlike the setters, this overrides the flag in either direction.
        isModified = bModified;
    }
    
    /**
     * Check whether modified
     */
    public boolean isModified()
    {
        return isModified;
    }
    
    /**
     * Clear the modification
     */
    public void clearModified()
    {
        isModified = false;
    }
}
