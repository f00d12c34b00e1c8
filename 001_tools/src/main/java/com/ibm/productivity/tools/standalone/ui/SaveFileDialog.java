package com.ibm.productivity.tools.standalone.ui;

/**
 * This abstract class is the root for SaveDialog class
 */
public abstract class SaveFileDialog
{
   /** Magic string for all files */
   protected static final String FILTER = "*.*";
   /**
    * filterDecs, filterNames and filterExtensions are parallel arrays: entry i of each describes
    * the same filter.
    */
   private String[] filterDecs = new String[0];
   private String[] filterNames = new String[0];
   private String[] filterExtensions = new String[0];
   private String filterPath = "";
   private String fileName = "";
   
   //Title
   private String dlgTitle = "";
   /**
    * This holds an entry from filterDecs. The subclasses look it up by equals and update it after
    * the dialog closes.
    */
   private String selectedFilter = "";

   /**
    * Open the dialog
    * @return selected file path
    */
   public abstract String open();

   /**
    * Get the file name
    * @return the file name
    */
   public String getFileName()
   {
      return fileName;
   }

   /**
    * Set the file name
    * @param name: the file name
    */
   public void setFileName(String name)
   {
      fileName = name;
   }

   /**
    * Get filter extensions
    * @return extensions
    */
   public String[] getFilterExtensions()
   {
      // This returns the stored array itself, so changes made by the caller are visible to the
      // dialog.
      return filterExtensions;
   }

   /**
    * Set filter extensions
    * @param extensions: filter extensions
    */
   public void setFilterExtensions(String[] extensions)
   {
      // The array is stored without a copy. A null value replaces the empty default, and
      // SaveDialogWrapper.open then fails on it.
      filterExtensions = extensions;
   }

   /**
    * Get filter names
    * @return filter names
    */
   public String[] getFilterNames()
   {
      return filterNames;
   }

   /**
    * Set filter names
    * @param names: filter names
    */
   public void setFilterNames(String[] names)
   {
      filterNames = names;
   }

   /**
    * Get filter descriptions
    * @return filter descriptions
    */
   public String[] getFilterDecs()
   {
      return filterDecs;
   }

   /**
    * Set filter descriptions
    * @param decs: filter descriptions
    */
   public void setFilterDecs(String[] decs)
   {
      // The array is stored without a copy, in the same order as the names and extensions.
      filterDecs = decs;
   }

   /**
    * Get selected filter
    * @return selected filter
    */
   public String getSelectedFilter()
   {
      return selectedFilter;
   }

   /**
    * Set selected filter
    * @param filter: the filter
    */
   public void setSelectedFilter(String filter)
   {
      selectedFilter = filter;
   }

   /**
    * Get working path
    * @return working path
    */
   public String getFilterPath()
   {
      return filterPath;
   }

   /**
    * Set working path
    * @param string: path
    */
   public void setFilterPath(String string)
   {
      filterPath = string;
   }

   /**
    * Get text
    * @return text
    */
   public String getText()
   {
      return dlgTitle;
   }

   /**
    * Set text
    * @param s: the text
    */
   public void setText(String s)
   {
      dlgTitle = s;
   }
}
