package com.ibm.productivity.tools.core.statusline;

/**
 * Adds page, zoom, modified and style items to a status line. The items argument is a bit mask of
 * the ITEMTYPE_ constants in AbstractRichDocumentStatusLineProvider; ITEMTYPE_ZOOM |
 * ITEMTYPE_ISMODIFY, which is 0x6, adds the zoom and modified items. Overloads without an item id
 * use the default ids, and those without a relative id pass an empty one.
 */
public interface IRichDocumentStatusLineProvider {
  
  /**
   * Insert status line current after idRalavant;
   * After Insert, user can use IStatusLineManager to get a instance of the item.
   * For example:
   * 1.Call IRichDocumentStatusLineProvider.insertAfter("SAMPLE","SODCPageNumber", AbstractRichDocumentStatusLineProvider.ITEMTYPE_PAGESTATUS);
   * 2.Get the instance:
   *   IStatusLineManager statusLineManager = super.getStatusLineManager();//Get the status line manager
   *   IContributionItem item = statusLineManager.find("SODCPageNumber");//Use the idItem to get the item instance
   *
   * @param idRelavant the id of the relavant item.
   * @param idItem an unique id for this new item, it will be used in IStatusLineManager.find(String).
   * If "" then default item id used.
   * @param items items need to be insert.
   */
  public void insertAfter(String idRelavant, String idItem, int items);
  
  /**
   * Insert status line current after idRalavant. Default id will be used for the item.
   *
   * @param idRelavant the id of the relavant item.
   * @param items items need to be insert.
   */
  public void insertAfter(String idRelavant, int items);
  
  
  /**
   * Insert status line current before idRalavant;
   * After Insert, user can use IStatusLineManager to get a instance of the item.
   * For example:
   * 1.Call IRichDocumentStatusLineProvider.insertAfter("SAMPLE","SODCPageNumber", AbstractRichDocumentStatusLineProvider.ITEMTYPE_PAGESTATUS);
   * 2.Get the instance:
   *   IStatusLineManager statusLineManager = super.getStatusLineManager();//Get the status line manager
   *   IContributionItem item = statusLineManager.find("SODCPageNumber");//Use the idItem to get the item instance
   *
   * @param idRelavant the id of the relavant item.
   * @param idItem an unique id for this new item, it will be used in IStatusLineManager.find(String).
   * If "" then default item id used.
   * @param items items need to be insert.
   */
  public void insertBefore(String idRelavant, String idItem, int items);
  
  /**
   * Insert status line current before idRalavant. Default id will be used for the item.
   *
   * @param idRelavant the id of the relavant item.
   * @param items items need to be insert.
   */
  public void insertBefore(String idRelavant, int items);
  
  /**
   * Insert status line current after idRalavant. Default id will be used for the item.
   *
   * @param items items need to be insert.
   */
  public void insertAfter(int items);
  
  /**
   * Insert status line current before idRalavant. Default id will be used for the item.
   *
   * @param items items need to be insert.
   */
  public void insertBefore(int items);
}
