package com.ibm.productivity.tools.core.statusline;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.internal.core.OfficeCommand;
import com.ibm.productivity.tools.core.internal.core.RemoteOfficeFrame;
import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.sun.star.beans.PropertyValue;
import com.sun.star.frame.FeatureStateEvent;
import com.sun.star.frame.XDispatch;
import com.sun.star.frame.XDispatchProvider;
import com.sun.star.frame.XStatusListener;
import com.sun.star.lang.EventObject;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/** Represents an SODCStatusLineContributionItem.
 * <p>
 * This class provides basic implementation of the IContributionItem interface
 * using an SWT CLabel.
 * <p>
 * Clients may wish to instead subclass ContributionItem directly to reduce
 * the class load required (in the case where the widget is not an CLabel) and
 * minimize code changes when the internals of this class is changed.
 * </p>
 *
 * @see IContributionItem
 */
public class SODCStatusLineContributionItem extends ContributionItem
{
  private static final ILogger logger = LoggerAdvisor.getLogger(SODCStatusLineContributionItem.class);
  private IStatusLineManager statusLineManager = null;
  /**
   * Stays null until fill creates the widget.
   */
  protected CLabel m_label = null;
    // prefix and appendix are text preceeding and following status item values
    // in the item, ie. "Page number:      3       of 17 pages"
  private String statusPrefix = null;
    private String statusAppendix = null;
    protected SuperODCControl control = null;
    /**
     * Last text set. fill copies it into a newly created label, so a rebuilt status line keeps the
     * value.
     */
    protected String statusText = null;
    protected short sid = 0;
    protected short itemWidth = 20;
    private OfficeCommand statusCommand = null;
    private PrivateStatusListener statusListener = null;

  /**
     * Creates a status line contribution item with the given ID.
     *
     * @param id the contribution item identifier, or <code>null</code>
     */
    private SODCStatusLineContributionItem(String id) {
        // Builds an item with no status line manager.
        this(id, null);
    }
  
  /**
   * Creates a status line contribution item with the given ID and
   * the given IStatusLineManager.
   *
   * @param id the contribution item identifier, or <code>null</code>
   * @param statusLineManager the instance of a status line manager 
   *                          associated with this item
   */  
  public SODCStatusLineContributionItem (String id, IStatusLineManager statusLineManager){
    super(id);
    
    this.statusLineManager = statusLineManager;
  }
    
    /**
     * Creates a status line contribution item with the given ID and given 
     * prefix and appendix Strings. Also has references to the control and the 
     * SID from which the status-text is fetched.
     *
     * @param id the contribution item identifier, or <code>null</code>
     */
    public SODCStatusLineContributionItem (String id, 
    		short sid, 
    		short width, 
            String prefix, 
            String appendix, 
            SuperODCControl control,
            IStatusLineManager statusLineManager) {
        super(id);
        this.statusPrefix = prefix;
        this.statusAppendix = appendix;
        this.sid = sid;
        this.itemWidth = width;
        this.statusLineManager = statusLineManager;
        this.control = control;
        
        // Registration happens during construction. control must be non-null and its rich document
        // a RemoteOfficeFrame, or the cast fails.
        this.addListener();
    }
    
    /* (non-Javadoc)
     * Method declared on IContributionItem (and ContributionItem).
     */
    public void fill(Composite parent) {
        Composite wrapper = new Composite(parent, SWT.NONE);
        CLabel cb= new CLabel(wrapper, SWT.SHADOW_IN | SWT.LEFT);
        // Width comes from the constructor; the height is always 20.
        cb.setSize(itemWidth,20);
        m_label = cb;
        m_label.setText(this.statusText);
    }
    
    public IStatusLineManager getIStatusLineManager(){
    	return this.statusLineManager;
    }

    public void dispose() {
        if (statusListener != null) {
            try {
                RemoteOfficeFrame frame = (RemoteOfficeFrame) this.control.getRichDocument();
                statusCommand.removeStatusListener(frame, statusListener, frame.getDispatchProvider());
            } catch (Exception e) {
                if(logger.isTraceEventEnabled()){
                    logger.traceEvent(this, "SODCStatusLineContributionItem", "Exception", e);
                }
            }
        }
        statusListener = null;
        super.dispose();
    }

    /**
     * Set the label the label, text contains prefix, value, appendix.
     *
     * @param text the label text
     */
    public void setLabelText(String text) {
        // Before fill, or once the closed view's status line has dropped the label, the text is
        // only kept for fill.
        if (m_label != null && !m_label.isDisposed())
            m_label.setText(text);
        this.statusText = text;
    }
    
    /**
     * Sets the text of the label based on the value passed as argument. In this 
     * case sets the status text to have prefix + value + appendix.
     *
     * @param value the new value
     */
    public void setLabelTextFromStatusValue(String value) {
        // With prefix "    ", value "100" and appendix "%   ", the label reads "    100%   ".
        setLabelText(statusPrefix+value+statusAppendix);
    }
    
    public void addListener(){
        final SODCStatusLineContributionItem _item = this;
        final PrivateStatusListener l = new PrivateStatusListener(_item);
    	
    	XDispatchProvider stateListenerProvider = 
    		((RemoteOfficeFrame) this.control.getRichDocument()).getDispatchProvider();
    	// The dispatch returned by the registration is kept on the listener.
    	statusCommand = new OfficeCommand(this.sid);
    	l.xDispatch1 = statusCommand.addStatusListener( 
        		(RemoteOfficeFrame) this.control.getRichDocument(), l, 
        		stateListenerProvider
        );				
    	statusListener = l;
	}
       
	/**
	 * Forwards office status events for this item's sid to its label.
	 */
	private final class PrivateStatusListener implements XStatusListener {
	    private SODCStatusLineContributionItem item = null;	    
	    
	    public XDispatch xDispatch1 = null;
	    
	    private PrivateStatusListener( SODCStatusLineContributionItem pItem) {
	        this.item	= pItem;
	    }
	    
	    public void statusChanged( final FeatureStateEvent state )
		{
	        // Events are dropped when the item has no status line manager or control.
	        if (statusLineManager != null && control != null){
				try{
		            // asyncExec moves the label update onto the UI thread without blocking the
		            // office callback. The catch below covers only scheduling, not the code in
		            // run.
		            Display.getDefault().asyncExec(new Runnable(){
		                public void run() {
		                	// The office answers the page with its texts (the first is shown), the
		                	// zoom with its properties ("Value" first), and the modified state as a
		                	// Boolean, shown as the one-character marker that the item's width holds.
		                	Object shown = state.State instanceof Object[] ? ((Object[]) state.State)[0] : state.State;
		                	shown = shown instanceof PropertyValue ? ((PropertyValue) shown).Value : shown;
		                	// A void state has no value; skipping it leaves the label at its last
		                	// text.
		                	String value = shown instanceof Boolean ? (((Boolean) shown).booleanValue() ? "*" : "") : shown.toString();
		                	if( 0 == value.compareTo("Any[Type[void], null]"))
		                		return;
	                	
		                	// Listening only selected SID
	                		if (state.FeatureURL.Path.equalsIgnoreCase(String.valueOf(sid)))
	                			setLabelTextFromStatusValue(value);
		            	}
		            });
				}
				catch(Exception e){
					if(logger.isTraceEventEnabled()){
						logger.traceEvent(this, "SODCStatusLineContributionItem", "Exception", e);
					}
				}
	        }
	    }
	    
	    /**
	     * Disposing method of the listener; Is called when the listener was registered at an 
	     * StarOffice object, but this one is disposing its existence. 
	     * 
	     * @param	updateSource	the object that sent this event.
	     */
	    public void disposing( EventObject updateSource ) 
	    {
	    }
	
	}
}
