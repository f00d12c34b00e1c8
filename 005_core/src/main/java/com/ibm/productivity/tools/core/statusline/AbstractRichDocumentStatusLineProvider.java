package com.ibm.productivity.tools.core.statusline;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.internal.core.util.Situation;
import com.ibm.productivity.tools.core.util.ILogger;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IStatusLineManager;

/**
 * AbstractRichDocumentStatusLineProvider
 * 
 * This class provides implementation of the pageStatus and style status items 
 * for status line of certain document types
 */
public abstract class AbstractRichDocumentStatusLineProvider implements IRichDocumentStatusLineProvider
{
  private static final ILogger logger = LoggerAdvisor.getLogger(AbstractRichDocumentStatusLineProvider.class);
  
  // Declare status line items. Defined with binary "or" method
  public static final int ITEMTYPE_PAGESTATUS = 0x1;
  /**
   * Item types are bit flags combined with "|". ITEMTYPE_PAGESTATUS | ITEMTYPE_STYLE is 0x9 and
   * adds the page and style items. A value of 0 adds nothing, and bits above 0x8 are ignored.
   */
  public static final int ITEMTYPE_ZOOM = 0x2;
  public static final int ITEMTYPE_ISMODIFY = 0x4;
  public static final int ITEMTYPE_STYLE = 0x8;
    
  // Status IDs of the zoom and modified items
  private final short SID_ZOOM = 10000; 
  private final short SID_ISMODIFY = 5584;

    
  private IStatusLineManager statusLineManager;
  private SuperODCControl control;
  
    /**
     * Creates a new IRichDocumentStatusLineProvider.
     * 
     * @param statusLineManager IStatusLineManager
     * @param control SuperODCControl
     */
    public AbstractRichDocumentStatusLineProvider(IStatusLineManager statusLineManager, 
        SuperODCControl control)
    {
      if(logger.isTraceEventEnabled()){
        logger.traceEvent(this, "AbstractRichDocumentStatusLineProvider", Situation.SITUATION_CREATE);
      }
      this.statusLineManager = statusLineManager;
      // Every item this provider creates is bound to these two objects.
      this.control = control;
    }
  
  
    // Create new status line contribution item to display modified status
    private SODCStatusLineContributionItem createModifyItem(String itemID, 
        SuperODCControl control){
      if(logger.isTraceEntryExitEnabled()){
        logger.traceEntry(this, "createModifyItem", new Object[]{itemID});
      }
      
      // An empty id selects the default; itemID must not be null, or equals throws
      // NullPointerException.
      if (itemID.equals("")){
        itemID = "SODCModify";
      }
      
      // Width 20 with single-space prefix and appendix, so only the status value shows.
      SODCStatusLineContributionItem modify = 
        new SODCStatusLineContributionItem(itemID,//ID
                SID_ISMODIFY, 
                (short)20, 
                " ",
                " ",
                control, 
                this.statusLineManager);
      
      if(logger.isTraceEntryExitEnabled()){
        logger.traceExit(this, "createModifyItem", modify);
      }
      return modify;
    }
    
    // Create new status line contribution item to display zoom information
    private SODCStatusLineContributionItemZoom createZoomItem(String itemID, 
        SuperODCControl control){
      if(logger.isTraceEntryExitEnabled()){
        logger.traceEntry(this, "createZoomItem", new Object[]{itemID});
      }
      
      if (itemID.equals("")){
        itemID = "SODCZoom";
      }
      
      // Create new information item to display zoom information in status line. 
      SODCStatusLineContributionItemZoom zoom = 
        new SODCStatusLineContributionItemZoom(
          itemID,//ID
          SID_ZOOM,
          (short)80,
          "    ", 
          "%   ", 
          control,
          this.statusLineManager);
      
      if(logger.isTraceEntryExitEnabled()){
        logger.traceExit(this, "createZoomItem", zoom);
      }
      return zoom;
    }    
    
    /**
     * get the status ID of the page status item for the specific document type
     * @return short
     */
    protected abstract short getPageStatusID();
    
    // Create new Page number item and display in status line.
    private SODCStatusLineContributionItem createPageNumItem(String itemID, 
        SuperODCControl control){
      if(logger.isTraceEntryExitEnabled()){
        logger.traceEntry(this, "createPageNumItem", new Object[]{itemID});
      }
      
      if (itemID.equals("")){
        itemID = "SODCPageNumber";
      }
      
      // Create new contribution to display page numbers
      SODCStatusLineContributionItem pageNum = 
        new SODCStatusLineContributionItem(
          itemID,//ID
          getPageStatusID(),
          (short)120,
          "    ", 
          "    ", 
          control, 
          this.statusLineManager);
      
      if(logger.isTraceEntryExitEnabled()){
        logger.traceExit(this, "createPageNumItem", pageNum);
      }
      return pageNum;
    }
    
    /**
     * get the status ID of the page style item for the specific document type
     * @return short
     */
    protected abstract short getPageStyleID();
    
    // Create new status line contribution item to display style status
    private SODCStatusLineContributionItem createStyleItem(String itemID, 
        SuperODCControl control){
      if(logger.isTraceEntryExitEnabled()){
        logger.traceEntry(this, "createStyleItem", new Object[]{itemID});
      }
      
      if (itemID.equals("")){
        itemID = "SODCStyle";
      }
      
      SODCStatusLineContributionItem style = 
        new SODCStatusLineContributionItem(itemID,//ID
                    getPageStyleID(), 
                    (short)120, 
                    "    ",
                    "    ", 
                    control, 
                    this.statusLineManager);
      
      if(logger.isTraceEntryExitEnabled()){
        logger.traceExit(this, "createStyleItem", style);
      }
      return style;
    }
    
    /**
     * These overloads pass "" so each item takes its default id.
     */
    public void insertBefore(String relavantItemID, int iterms){
      this.insertBefore(relavantItemID, "", iterms);
    }
    
    public void insertAfter(String relavantItemID, int items){
      this.insertAfter(relavantItemID, "", items);
    }
    
    public void insertBefore(int iterms){
      this.insertBefore("", iterms);
    }
    
    public void insertAfter(int iterms){
      this.insertAfter("", iterms);
    }
    
    /**
     * Items are handled in the order page, zoom, modified, style. With a relative id of "" they are
     * added at the end; otherwise each goes right after the relative item, so they end up in reverse
     * order, and a relative id the manager does not hold throws IllegalArgumentException.
     * With a non-empty id and several flags, every item gets that same id; with "" each gets its
     * own default.
     */
    public void insertAfter(String relavant, String id, int items){
      if(logger.isTraceEntryExitEnabled()){
        logger.traceEntry(this, "insertAfter");
      }
      
      if ((items&ITEMTYPE_PAGESTATUS)!=0){
        SODCStatusLineContributionItem pageNum = createPageNumItem(id, this.control);
        place(relavant, pageNum, true);
      }
      
      if ((items&ITEMTYPE_ZOOM)!=0){
        SODCStatusLineContributionItemZoom zoom = createZoomItem(id, this.control);
        place(relavant, zoom, true);
      }

      if ((items&ITEMTYPE_ISMODIFY)!=0){
        SODCStatusLineContributionItem modify = createModifyItem(id, this.control);
        place(relavant, modify, true);
      }
      
      if ((items&ITEMTYPE_STYLE)!=0){
        SODCStatusLineContributionItem style = createStyleItem(id, this.control);
        place(relavant, style, true);
      }
      
      if(logger.isTraceEntryExitEnabled()){
        logger.traceExit(this, "insertAfter");
      }
    }
    
    /**
     * Same as insertAfter, but before the relative item and in the order page, modified, zoom,
     * style.
     */
    public void insertBefore(String relavant, String id, int items){
      if(logger.isTraceEntryExitEnabled()){
        logger.traceEntry(this, "insertBefore");
      }
      
      if ((items&ITEMTYPE_PAGESTATUS)!=0){
        SODCStatusLineContributionItem pageNum = createPageNumItem(id, this.control);
        place(relavant, pageNum, false);
      }

      if ((items&ITEMTYPE_ISMODIFY)!=0){
        SODCStatusLineContributionItem modify = createModifyItem(id, this.control);
        place(relavant, modify, false);
      }
      
      if ((items&ITEMTYPE_ZOOM)!=0){
        SODCStatusLineContributionItemZoom zoom = createZoomItem(id, this.control);
        place(relavant, zoom, false);
      }

      
      if ((items&ITEMTYPE_STYLE)!=0){
        SODCStatusLineContributionItem style = createStyleItem(id, this.control);
        place(relavant, style, false);
      }
      
      if(logger.isTraceEntryExitEnabled()){
        logger.traceExit(this, "insertBefore");
      }
    }

    /**
     * Adds the item at the end when the relative id is "", else right after or before that item.
     */
    private void place(String relavant, IContributionItem item, boolean after){
      if (relavant.equals(""))
        statusLineManager.add(item);
      else if (after)
        statusLineManager.insertAfter(relavant, item);
      else
        statusLineManager.insertBefore(relavant, item);
    }
    
}
