package com.ibm.productivity.tools.mailmerge.services;

/**
 * Data File Type Class.
 * 
 */
public class DataFileType {
  private String name = null;

  private String extensions = null;

  private String[] extensionArray = null;

  /**
   * Constructor.
   * @param name
   *          The name of data file type.
   * @param extensions
   *          The extensions of data file type.
   */
  public DataFileType(String name, String extensions) {
    this.name = name;

    this.extensions = extensions;
    if (extensions != null) {
      // "*.csv;*.txt" becomes {"*.csv", "*.txt"}. A null extensions string leaves the array null,
      // so isSupport always returns false.
      extensionArray = extensions.split(";");
    }
  }

  /**
   * Gets the name of data file type.
   * @return the name of data file type.
   */
  public String getName() {
    return name;
  }

  /**
   * Gets the extensions of data file type. Many extension names are joined by ';'.
   * @return the extensions of data file type. Many extension names are joined by ';'.
   */
  public String getExtensions() {
    return extensions;
  }

  /**
   * return true if the extension is supported. If <code>extension</code> does not
   * start with '*.', '*.' is prepended first; if extension is null, return false.
   * @param extension
   *          the extension to check, with or without the leading '*.'.
   * @return true if the extension is supported.
   */
  public boolean isSupport(String extension) {
    boolean support = false;

    if (extension != null) {
      // "csv" and "*.csv" are both checked as "*.csv". The comparison ignores case, so "*.CSV"
      // also matches. Empty entries, as in "*.csv;;*.txt", never match.
      if (!extension.startsWith("*.")) {
        extension = "*." + extension;
      }

      if (extensionArray != null) {
        int length = extensionArray.length;
        String ext = null;
        for (int index = 0; index < length; index++) {
          ext = extensionArray[index];
          if ((ext != null && !ext.equals("")) && ext.equalsIgnoreCase(extension)) {
            support = true;
            return support;
          }
        }
      }
    }

    return support;
  }

}
