/*
 * Describes one data source handler as fixed values: where it comes from, how it connects, whether
 * it allows several tables, and which data file types it accepts. All values are set once in the
 * constructor and are only read afterward.
 */
package com.ibm.productivity.tools.mailmerge.services;

import java.util.List;

/**
 * Data Source Handler Class.
 * 
 */
public class DataSourceHandler {
  private String bundleID = null;

  private String handlerID = null;

  private String handlerName = null;

  private String urlPrefix = null;

  private String driverClassName = null;

  private boolean allowMultipleTable = false;

  // The element type is DataFileType.
  private List dataFileTypeList = null;

  /**
   * Arguments are stored as given, with no null checks. The list is kept by reference, so later
   * changes to it show through getDataFileTypeList.
   */
  public DataSourceHandler(String bundleID, String handlerID, String handlerName,
      String urlPrefix, boolean allowMultipleTable, String driverClassName,
      List dataFileTypeList) {
    this.bundleID = bundleID;
    this.handlerID = handlerID;
    this.handlerName = handlerName;
    this.urlPrefix = urlPrefix;
    this.driverClassName = driverClassName;
    this.allowMultipleTable = allowMultipleTable;
    this.dataFileTypeList = dataFileTypeList;
  }

  public String getBundleID() {
    return bundleID;
  }

  public String getHandlerID() {
    return handlerID;
  }

  public String getHandlerName() {
    return handlerName;
  }

  public String getUrlPrefix() {
    return urlPrefix;
  }

  public String getDriverClassName() {
    return driverClassName;
  }

  public boolean getAllowMultipleTable() {
    return allowMultipleTable;
  }

  public List getDataFileTypeList() {
    return dataFileTypeList;
  }
}
