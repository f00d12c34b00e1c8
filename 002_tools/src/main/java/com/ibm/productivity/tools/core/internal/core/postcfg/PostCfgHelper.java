/*
 * Static file and array utilities: appending BundleDescription arrays, searching java.library.path
 * for a file, copying directories and single files, collecting the directories that hold files
 * with a given extension, and stripping repeated characters from both ends of a string.
 * getPathOfEXT and iGetPathOfEXT share the static sPath buffer. getPathOfEXT clears it before the
 * walk and trims it afterwards, so a search should always start through getPathOfEXT.
 */
package com.ibm.productivity.tools.core.internal.core.postcfg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.eclipse.osgi.service.resolver.BundleDescription;

public class PostCfgHelper
{
   /**
    * Accumulator for the extension search; while the walk runs it holds each matching directory
    * followed by the separator.
    */
   private static String sPath;
   
   
   /**
    * Returns a new array one longer than whole, with append in the last slot; a null whole gives a
    * one-element array. Example: a two-element whole gives length 3 and append at index 2, because
    * i ends at whole.length.
    */
   public static BundleDescription[] appendDesArray(BundleDescription[] whole, BundleDescription append)
   {
      BundleDescription[] result ;   
     int i=0;
     if (whole==null)
         result = new BundleDescription[1];
      else
      {
         result = new BundleDescription[whole.length+1];
         for(i=0;i<whole.length;i++)
            result[i] = whole[i];
      }
     
      result[i] = append;
      return result;
   }
   
   
   /**
    * Concatenates into a new array. A null whole gives a copy of append alone, while append itself
    * must be non-null because its length is read.
    */
   public static BundleDescription[] appendDesArray(BundleDescription[] whole, BundleDescription[] append)
   {
      BundleDescription[] result ;   
     int i=0;
      if (whole==null)
         result = new BundleDescription[append.length];
      else
      {
         result = new BundleDescription[whole.length+append.length];
         for(i=0;i<whole.length;i++)
            result[i] = whole[i];
      }
     
      // i is 0 when whole was null, otherwise whole.length, so append fills the slots right after
      // the copied elements.
      for(int j=0;j<append.length;j++)
         result[i+j] = append[j];
      return result;
   }
   
   public static boolean sysFileExists(String fileName)
   {

      String sysPath = new String(System.getProperty( "java.library.path" ));
      int frmIdx=0, idx=0;
      String subStr;
      // Splits the library path on ';' and tests each entry joined to fileName with a backslash;
      // after the last segment indexOf returns -1 and the loop ends.
      while (idx>=0)
      {
       
         idx = sysPath.indexOf(';',frmIdx);
         if (idx>=0)
         {
            subStr = new String(sysPath.substring(frmIdx, idx));
            frmIdx=idx+1;
         }
         else
            subStr = new String(sysPath.substring(frmIdx));
         File f = new File(subStr+"\\"+fileName);
         if (f.exists())
            return true;           
      }
      return false;
   }
   
   public static void copyDirectory(String _src, String _des)
   {
      File src = new File(_src);
      File des = new File(_des);
      
      // Copies only when neither path is a regular file. The top destination is not created here,
      // but each source subdirectory is created under des and copied recursively. Example:
      // src/a/x.txt becomes des/a/x.txt.
      if ((!src.isFile()) && (!des.isFile()))
      {
         File files[] = src.listFiles();
         if (files==null || files.length==0)
            return;
         File dir = null;
         for(int i=0;i<files.length;i++)
         {
            if (files[i].isDirectory())                  
            {
               dir = new File (des.getPath()+"/"+ files[i].getName());
               dir.mkdir();
               copyDirectory(src.getAbsolutePath()+"/"+files[i].getName(), dir.getAbsolutePath());
            }
            else
            {  
               FileInputStream from = null;
               FileOutputStream to = null;
               // A failed file copy is printed and the loop moves on to the next entry.
               try {
                 from = new FileInputStream(files[i]);
                 to = new FileOutputStream(new File(des.getAbsoluteFile()+"/"+files[i].getName()));
                 byte[] buffer = new byte[4096];
                 int bytes_read;
                 while((bytes_read = from.read(buffer)) != -1)
                         to.write(buffer, 0, bytes_read); 

                 from.close();
                 to.close();
               } catch (Exception e){
                  e.printStackTrace();
               }
            }
         }
      }
   }
   
   // Returns a list (separated by separator) of paths containing a file with extension ext
   public static String getPathOfEXT(File f, String ext, String separator)
   {
      sPath="";
      iGetPathOfEXT(f, ext, separator);
      
      // Drops the separator left after the last match. Example: with ';' and matches in
      // directories A and B the buffer is "A;B;" and the result is "A;B"; no match gives an empty
      // string.
      int pos = sPath.lastIndexOf(separator);
      if (pos>=0)
         sPath = sPath.substring(0,pos);
      
      return (sPath);
   }
   
   
   /**
    * Depth-first walk. A directory is added at most once, on its first file whose name ends with
    * ext ignoring case and is longer than ext, so a file named exactly ext does not count. Any
    * exception is swallowed and that branch is skipped.
    */
   private static void iGetPathOfEXT(File f, String ext, String separator)
   {
      try
      {
         File [] files = f.listFiles();
         
         boolean appended = false;
         for(int i = 0;i<files.length;i++)
         {            
            if ((files[i].isFile())&&(appended==false))
            {
               String name = files[i].getName();
               if (name.length()>ext.length())
               {
                  String _ext = name.substring(name.length()-ext.length());
                  if (_ext.toLowerCase().equals(ext.toLowerCase()))
                  {
                     String parent = files[i].getParent();
                     sPath = sPath+parent+separator;
                     appended = true;
                  }
               }
               
            }
            else
               iGetPathOfEXT(files[i],ext,separator);
         }
         
      }
      catch (Exception e){}
   }
   
   
   /**
    * Copies src over des in 4096-byte chunks; failures are printed, not thrown.
    */
   public static void CopyFile(String src, String des)
   {
      FileInputStream from = null;
      FileOutputStream to = null;
      File _src = new File(src);
      File _des = new File(des);
      try {
        from = new FileInputStream(_src);
        to = new FileOutputStream(_des);
        byte[] buffer = new byte[4096];
        int bytes_read;
        while((bytes_read = from.read(buffer)) != -1)
                to.write(buffer, 0, bytes_read); 

        from.close();
        to.close();
      } catch (Exception e){
         e.printStackTrace();
      }
      
   }
   
   /**
    * Each match removes one character from that end and the test repeats. Example: trim("--a-",
    * "-") gives "a".
    */
   public static String trim(String s1, String s2)
   {
      while (s1.startsWith(s2)) s1 = s1.substring(1);
      while (s1.endsWith(s2)) s1 = s1.substring(0,s1.length()-1);
      return s1;
   }

}
