package com.ibm.productivity.tools.ui.model;

import com.ibm.productivity.tools.ui.exception.PropertyVetoException;

/**
 * Document properties addressed by name. The constants below are the names passed to getProperty
 * and setProperty. The same name string must be used for reading and writing.
 */
public interface DocumentInfo
{
  /**
   * Constant for accessing the generator of the document.
   */
  public static final String GENERATOR = "Generator"; //$NON-NLS-1$
  /**
   * Constant for accessing the title of the document.
   */
  public static final String TITLE = "Title"; //$NON-NLS-1$
  /**
   * Constant for accessing the description of the document.
   */
  public static final String DESCRIPTION = "Description"; //$NON-NLS-1$
  /**
   * Constant for accessing the subject of the document.
   */
  public static final String SUBJECT = "Subject"; //$NON-NLS-1$
  /**
   * Constant for accessing the keywords of the document.
   */
  public static final String KEYWORDS = "Keywords"; //$NON-NLS-1$

  /**
   * Constant for accessing the original creator of the document.
   */
  public static final String INITIALCREATOR = "Author"; //$NON-NLS-1$
  /**
   * Constant for accessing the current creator of the document.
   */
  public static final String CREATOR = "ModifiedBy"; //$NON-NLS-1$

  /**
   * Constant for accessing the person who last printed this document.
   */
  public static final String PRINTEDBY = "PrintedBy"; //$NON-NLS-1$
  /**
   * Constant for accessing the creation date of the document
   */
  public static final String CREATIONDATE = "CreationDate"; //$NON-NLS-1$
  /**
   * Constant for accessing when the document was last modified.
   */
  public static final String MODIFICATIONDATE = "ModifyDate"; //$NON-NLS-1$
  /**
   * Constant for accessing when the document was last printed.
   */
  public static final String PRINTDATE = "PrintDate"; //$NON-NLS-1$

  /**
   * Constant for accessing the location of the template used by the document;
   * can be <code>null</code>.
   */
  public static final String TEMPLATELOCATION = "TemplateFileName"; //$NON-NLS-1$
  /**
   * Constant for accessing the title of the template used by the document.
   */
  public static final String TEMPLATETITLE = "Template"; //$NON-NLS-1$
  /**
   * Constant for accessing when the template was last modified; can be
   * <code>null</code>.
   */
  public static final String TEMPLATEDATE = "TemplateDate"; //$NON-NLS-1$
  /**
   * Constant for accessing the URL for re-loading the document.
   */
  public static final String RELOADURL = "AutoloadURL"; //$NON-NLS-1$

  /**
   * Constant for accessing the delay value of the reload parameter.
   */
  public static final String RELOADDELAY = "AutoloadSecs"; //$NON-NLS-1$

  /**
   * Constant for accessing the default target frame of the document.
   */
  public static final String TARGETFRAME = "DefaultTarget"; //$NON-NLS-1$

  /**
   * Constant for accessing the default language of the document.
   */
  public static final String LANGUAGE = "Language"; //$NON-NLS-1$
  /**
   * Constant for accessing the number of document revisions.
   */
  public static final String EDITINGCYCLES = "EditingCycles"; //$NON-NLS-1$
  /**
   * Constant for accessing the editing duration of the document in seconds.
   */
  public static final String EDITINGDURATION = "EditingDuration"; //$NON-NLS-1$

  /**
   * A change can be refused, in which case PropertyVetoException is thrown.
   */
  public void setProperty(String name, Object value) throws PropertyVetoException;
  /**
   * The value type depends on the property. Template location and template date can be null.
   */
  public Object getProperty(String name);
  /**
   * Names of user-defined properties, as opposed to the fixed constants above.
   */
  public String[] getCustomPropertyNames();
  /**
   * Tells whether custom properties are available for this document.
   */
  public boolean supportCustomMetadata();
}
