/*
 * Holds an INI-style configuration file in memory as two lists, sections and items, each item tied
 * to its section only by a stored section name string. parse loads a file, creating it when
 * missing, and records its absolute path in CFGFILENAME. The add, change and delete methods edit
 * the lists, matching names ignoring case. write rewrites the recorded file from the lists, so
 * nothing reaches disk until write runs, and write needs parse to have set CFGFILENAME first.
 */
package com.ibm.productivity.tools.core.internal.core.postcfg;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

public class CfgFile {
    /**
     * Item objects in read or insertion order across all sections; write groups them by section
     * name only at output time.
     */
    private Vector items = new Vector();
    /**
     * Section objects in read or insertion order, which fixes the order of sections in written
     * output.
     */
    private Vector sections = new Vector();
    /**
     * Absolute path recorded by parse and used by write; empty until parse runs.
     */
    private java.lang.String CFGFILENAME = ""; //$NON-NLS-1$

    /**
     * Holds only the name text taken from between the brackets of a header.
     */
    private class Section {
        private java.lang.String sectionName = new java.lang.String(""); //$NON-NLS-1$

        public boolean setName(java.lang.String name) {
            try {
                sectionName = name;
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        public java.lang.String getName() {
            return sectionName;
        }
    }

    /**
     * One name=value line plus the name of the section it was read or added under.
     */
    private class Item {

        private java.lang.String sectionName = new java.lang.String(""); //$NON-NLS-1$
        private java.lang.String itemName = new java.lang.String(""); //$NON-NLS-1$
        private java.lang.String itemValue = new java.lang.String(""); //$NON-NLS-1$

        public java.lang.String getValue() {
            return itemValue;
        }

        public boolean setValue(java.lang.String value) {
            try {
                itemValue = value;
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * Same effect as setValue.
         */
        public boolean changeValue(java.lang.String value) {
            try {
                itemValue = value;
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        public java.lang.String getSectionName() {
            return sectionName;
        }

        public boolean setSectionName(java.lang.String section) {
            try {
                sectionName = section;
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        public java.lang.String getName() {
            return itemName;
        }

        public boolean setName(java.lang.String iname) {
            try {
                itemName = iname;
                return true;
            } catch (Exception e) {
                return false;
            }
        }

    }

    /**
     * empty the file
     * 
     * @return
     */
    public boolean emptyFile() {
        // Keeps CFGFILENAME, so a later write truncates the same file to nothing.
        try {
            sections.clear();
            items.clear();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * *This method is used to parse the cfg file.
     * 
     * @param targetFileName The source file name
     * @return boolean False if parsing fails Exception would be threw, if a file's IO operations fail.
     */
    public boolean parse(java.lang.String targetFileName) throws IOException {
        // Lines come from RandomAccessFile.readLine, which turns each byte into one char, so
        // multi-byte UTF-8 text is not decoded. Existing lists are not cleared first, so parsing
        // into a used instance appends to what it already holds.
        File targetFile = new File(targetFileName);
        // A missing file is created empty and the lists are cleared, so write can later fill that
        // path.
        if (!targetFile.exists()) {
            targetFile.createNewFile();
            CFGFILENAME = targetFile.getAbsolutePath();
            this.emptyFile();
            return true;
        }
        int itemnumber = 0;
        int sectionnumber = 0;
        java.lang.String sContent = ""; //$NON-NLS-1$
        java.lang.String currSection = ""; //$NON-NLS-1$

        java.io.RandomAccessFile file = null;

        try {
            file = new RandomAccessFile(targetFile.getAbsolutePath(), "r"); //$NON-NLS-1$
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // set the cfg file path
        CFGFILENAME = targetFile.getAbsolutePath();

        java.lang.String sTemp = ""; //$NON-NLS-1$
        for (;;) {
            try {
                sContent = file.readLine();
                if (sContent == null)
                    // end of file reached
                    break;
            } catch (IOException e1) {
                e1.printStackTrace();
                break;
            }
            // Drops the first and last characters, so "[Paths]" gives "Paths" but "[Paths] " gives
            // "Paths]".
            if (sContent.startsWith("[")) { //$NON-NLS-1$
                Section s = new Section();
                sTemp = sContent.substring(1, sContent.length() - 1);
                currSection = sTemp;
                s.setName(sTemp);
                sections.add(s);
            }
            // A line starting with "[" only after spaces passes neither test and is dropped. A
            // line of only spaces becomes an item named by those spaces. Lines before the first
            // header get section "".
            if (!(sContent.trim().startsWith("[")) && !(sContent.equals(""))) { //$NON-NLS-1$//$NON-NLS-2$
                Item i = new Item();
                i.setSectionName(currSection);

                // Splits at the first "=", so "Path=a=b" gives name "Path" and value "a=b".
                // Nothing is trimmed, so spaces around "=" stay in the name and value.
                if (sContent.indexOf("=") != -1) { //$NON-NLS-1$
                    sTemp = sContent.substring(0, sContent.indexOf("=")); //$NON-NLS-1$
                    i.setName(sTemp);
                    sTemp = sContent.substring(sContent.indexOf("=") + 1, sContent.length()); //$NON-NLS-1$
                    i.setValue(sTemp);
                } else {
                    // A line with no "=" becomes a name with an empty value, which write later
                    // outputs as "name=".
                    sTemp = sContent;
                    i.setName(sTemp);
                    i.setValue(""); //$NON-NLS-1$
                }
                items.add(i);
            }
        }
        file.close();
        return true;
    }

    /**
     * Write the config file, every line ended with CR LF.
     */
    public boolean write() {
        // make sure the file exists
        try {
            // Deletes and recreates the file, so old content is gone even if writing stops
            // partway. Failures here are only printed.
            File f = new File(CFGFILENAME);
            if (f.exists()) {
                f.delete();
            }
            f.createNewFile();
            f = null;
        } catch (IOException e) {
            e.printStackTrace();
        }

        java.io.RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(CFGFILENAME, "rw"); //$NON-NLS-1$
            file.setLength(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Output follows the sections order. Under each header comes every item whose trimmed
            // section name equals the trimmed header name, in items order, each line ending with
            // bytes 13 and 10 (CR LF). Items matching no section, such as lines read before the
            // first header, are not written. writeBytes keeps only the low byte of each char.
            for (int i = 0; i < sections.size(); i++) {
                Section s = (Section) sections.elementAt(i);
                try {
                    file.writeBytes("[" + s.getName() + "]"); //$NON-NLS-1$//$NON-NLS-2$
                    file.writeByte(13);
                    file.writeByte(10);
                    for (int j = 0; j < items.size(); j++) {
                        Item it = (Item) items.elementAt(j);
                        if (s.getName().trim().equals(it.getSectionName().trim())) {
                            file.writeBytes(it.getName() + "=" + it.getValue()); //$NON-NLS-1$
                            file.writeByte(13);
                            file.writeByte(10);
                        }
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                    // An IO error returns false and leaves the file partly written.
                    return false;
                }
            }
            file.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * delete a section, the items under the section also shall be removed
     * 
     * @param sectionname The target removed the section name
     * @return boolean False if the section is not found or the operation fails
     */
    public boolean delSection(java.lang.String sectionname) {

        // Removes only the first section whose name matches ignoring case, plus every item under
        // that name in any case, then returns true. Returns false when no section matches.
        try {
            for (int i = 0; i < sections.size(); i++) {
                Section s = (Section) sections.elementAt(i);
                if (s.getName().toLowerCase().equals(sectionname.toLowerCase())) {
                    sections.remove(i);
                    for (int j = 0; j < items.size(); j++) {
                        Item it = (Item) items.elementAt(j);
                        if (it.getSectionName().toLowerCase().equals(sectionname.toLowerCase())) {
                            items.remove(j);
                            // remove(j) shifts the next item into index j, so stepping back keeps
                            // it from being skipped. Example: matches at 3 and 4; after removing 3
                            // the old 4 sits at 3 and is checked next.
                            j--;
                        }
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;

    }

    /**
     * Add the new section.
     * 
     * @param sectionname The target appended new section name. Checks for an existing section.
     * @return boolean False if the section name already exist or the operation fails
     */
    public boolean addSection(java.lang.String sectionname) {
        // Rejects a name matching an existing section ignoring case, so "Paths" and "PATHS" cannot
        // both exist. A new section starts with no items and goes last.
        try {
            if (sections.size() != 0) {
                for (int i = 0; i < sections.size(); i++) {
                    Section s = (Section) sections.elementAt(i);
                    if (s.getName().toLowerCase().equals(sectionname.toLowerCase())) {
                        return false;
                    }
                }
            }
            Section s = new Section();
            s.setName(sectionname);
            sections.add(s);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // /////////////////////////Section End//////////////////////////////////////

    /**
     * get the item value by item name
     * 
     * @param sectionname The target find the specific section through section name
     * @param itemname The target get the specific item through item name
     * @return item value of the string value. Null if the item is not found
     */
    public java.lang.String getItemValueByName(java.lang.String sectionname, java.lang.String itemname) {
        // iterate the sections and items
        try {
            // The section must exist, and the item must match both its name and section name
            // ignoring case. The first match in items order wins, and null means no match.
            for (int i = 0; i < sections.size(); i++) {
                Section s = (Section) sections.elementAt(i);
                if (s.getName().toLowerCase().equals(sectionname.toLowerCase())) {
                    for (int j = 0; j < items.size(); j++) {
                        Item it = (Item) items.elementAt(j);
                        if (it.getName().toLowerCase().equals(itemname.toLowerCase())
                                && it.getSectionName().toLowerCase().equals(sectionname.toLowerCase())) {
                            return it.getValue();
                        }
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * append new item
     * 
     * @param sectionname The target find the specific section through section name
     * @param itemname The target get the specific item through item name
     * @return boolean False if the item already has the same name in the section or the operation fails
     */
    public boolean addItem(java.lang.String sectionname, java.lang.String itemname, java.lang.String itemvalue) {
        // Adds the item only when its section already exists, returning false otherwise. The item
        // stores the section's own spelling, not the argument, so "paths" added to "Paths" is
        // stored under "Paths" and write's exact comparison still places it.
        try {
            for (int i = 0; i < sections.size(); i++) {
                Section s = (Section) sections.elementAt(i);
                if (s.getName().toLowerCase().equals(sectionname.toLowerCase())) {
                    for (int j = 0; j < items.size(); j++) {
                        Item it = (Item) items.elementAt(j);
                        if (it.getName().toLowerCase().equals(itemname.toLowerCase())
                                && it.getSectionName().toLowerCase().equals(sectionname.toLowerCase())) {
                            return false;
                        }
                    }
                    Item it = new Item();
                    it.setName(itemname);
                    it.setSectionName(s.getName());
                    it.setValue(itemvalue);
                    items.add(it);
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * get the item amounts in a specific section
     * 
     * @param sectionname The target find the specific section through section name
     * @return the number of items. -1 for section cannot find
     */
    public int getItemNumber(java.lang.String sectionname) {
        // iterate the sections and items
        try {
            // Returns -1 when no section matches ignoring case. Otherwise it counts the items
            // whose stored section name equals sectionname as given.
            for (int i = 0; i < sections.size(); i++) {
                Section s = (Section) sections.elementAt(i);
                if (s.getName().toLowerCase().equals(sectionname.toLowerCase())) {
                    int iCount = 0;
                    for (int j = 0; j < items.size(); j++) {
                        Item it = (Item) items.elementAt(j);
                        if (it.getSectionName().equals(sectionname)) {
                            iCount++;
                        }
                    }
                    return iCount;
                }
            }
        } catch (Exception e) {
            return -1;
        }
        return -1;
    }

    /**
     * delete a specific item
     * 
     * @param sectionname The target find the specific section through section name
     * @param itemname The target find the specific item through the item name
     * @return boolean False if the item is not found or the operation fails
     */
    public boolean delItem(java.lang.String sectionname, java.lang.String itemname) {
        // iterate the sections and items
        try {
            // Removes only the first matching item. Duplicates read by parse, which does not
            // reject them, need one call each.
            for (int i = 0; i < sections.size(); i++) {
                Section s = (Section) sections.elementAt(i);
                if (s.getName().toLowerCase().equals(sectionname.toLowerCase())) {
                    for (int j = 0; j < items.size(); j++) {
                        Item it = (Item) items.elementAt(j);
                        if (it.getName().toLowerCase().equals(itemname.toLowerCase())
                                && it.getSectionName().toLowerCase().equals(sectionname.toLowerCase())) {
                            items.remove(j);
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     *@param sectionname The target find the specific section through section name
     * @param itemname The target find the specific item through the item name
     * @param itemvalue The item to be changed as the value
     * @return boolean False if the item is not found or the operation fails.
     */
    public boolean changeItem(java.lang.String sectionname, java.lang.String itemname, java.lang.String itemvalue) {
        // Updates the first matching item in place. It never creates a missing section or item and
        // returns false instead.
        try {
            for (int i = 0; i < sections.size(); i++) {
                Section s = (Section) sections.elementAt(i);
                if (s.getName().toLowerCase().equals(sectionname.toLowerCase())) {
                    for (int j = 0; j < items.size(); j++) {
                        Item it = (Item) items.elementAt(j);
                        if (it.getName().toLowerCase().equals(itemname.toLowerCase())
                                && it.getSectionName().toLowerCase().equals(sectionname.toLowerCase())) {
                            it.setValue(itemvalue);
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    // ///////////////////////////Item End//////////////////////////

}
