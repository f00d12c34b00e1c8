/*
 * Adapts an SWT save FileDialog to SaveFileDialog. open() replaces the file name's extension with
 * the selected filter's, shows the dialog, then picks the filter from the typed extension or
 * appends the selected one. Extensions are expected in "*.ext" form, with at least one entry and
 * at least as many as descriptions.
 */
package com.ibm.productivity.tools.standalone.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * The wrapper for SWT FileDialog
 */
public class SaveDialogWrapper extends SaveFileDialog
{
   private FileDialog dialog = null;

   /**
    * Base on the style to get a new dialog
    * @param shell : Shell
    * @param style : style of the dialog
    */
   public SaveDialogWrapper(Shell shell, int style)
   {
      dialog = new FileDialog(shell, SWT.SAVE | style);
   }

   /*
    * (non-Javadoc)
    * @see com.ibm.productivity.tools.standalone.ui.SaveFileDialog#open()
    */
   public String open()
   {
      //pre-process the file name
      String fname = getFileName();
      String[] filterDecs = getFilterDecs();
      String[] filterExtensions = getFilterExtensions();

      int filterIndex = 0;
      int lIdx = fname.lastIndexOf(".");
      if (lIdx!=-1)
         fname = fname.substring(0,lIdx);
      for (int i=0; i<filterDecs.length; i++)
      {
         if (filterDecs[i].equals(getSelectedFilter()))
         {
            filterIndex = i;
            break;
         }
      }
      // With extensions {"*.odt","*.doc"} and the first description selected, "report.doc" becomes
      // "report.odt"; with no matching description, index 0 is used.
      fname += filterExtensions[filterIndex].substring(1);
      dialog.setFileName(fname);

      dialog.setFilterExtensions(getFilterExtensions());
      dialog.setFilterNames(getFilterNames());
      dialog.setFilterPath(getFilterPath());
      dialog.setText(getText());

      //open and process the return value
      String filePath = dialog.open();
      if (filePath != null)
      {
         int dotIndex = filePath.lastIndexOf(".");
         boolean matchFlag = false;
         // A returned "notes.DOC" matches "*.doc" case-insensitively and selects that filter.
         // "notes" gets the extension of the filter chosen before opening, since the filter picked
         // inside the dialog is not read.
         if (dotIndex != -1)
         {
            String extension = filePath.substring(dotIndex);
            for (int i=0; i<filterDecs.length; i++)
            {
               if (filterExtensions[i].substring(1).equalsIgnoreCase(extension))
               {
                  filterIndex = i;
                  matchFlag = true;
                  break;
               }
            }
         }
         if (!matchFlag)
         {
            filePath += filterExtensions[filterIndex].substring(1);
         }
         setSelectedFilter(filterDecs[filterIndex]);
      }
      return filePath;
   }
}
