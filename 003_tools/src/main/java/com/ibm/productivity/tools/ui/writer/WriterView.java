package com.ibm.productivity.tools.ui.writer;

import com.ibm.productivity.tools.core.viewer.IRichDocumentViewer;
import com.ibm.productivity.tools.standalone.ui.UIMessage;
import com.ibm.productivity.tools.standalone.views.SEditorAbstractView;
import com.ibm.productivity.tools.writer.RichTextDocumentViewer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 *  This class manages the placeholder for the editor view
 */
public class WriterView extends SEditorAbstractView
{
    /**
     * Must equal the primary id in the perspective's placeholder, or the view has no slot there.
     */
    public static final String ID = "com.ibm.productivity.tools.ui.writer";
    Composite leftParent = null;
    Composite centerParent = null;
    SashForm sashForm = null;

    /**
     * Create the rich text viewer inside the given edit area
     * 
     * @param editArea
     */
    protected IRichDocumentViewer createSODCDocumentViewer(Composite editArea) {
        return new RichTextDocumentViewer(editArea, this);
    }

    /**
     * Add the current document part name to the view
     * 
     * @see org.eclipse.ui.part.WorkbenchPart#setPartName(java.lang.String)
     */
    public void setPartName(String name)
    {
        
        String typeText = UIMessage.getMessage("title.type.document");
        // Every call appends the suffix, so passing an already suffixed name repeats it, e.g. "a -
        // T - T".
        super.setPartName(name + " - " + typeText);
    }
    
   
    
    /**
     * This method partitions the parent SWT Composite into two regions.
     * The left area if for spell-checking and the right region is for the 
     * document.
     * 
     * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
     */
    public void createPartControl(Composite parent)
    {
        parent.setLayout(new FillLayout());

        sashForm = new SashForm(parent, SWT.HORIZONTAL);
        
        // Child order sets sash position: the first child is the left pane, the second the right.
        leftParent = new Composite(sashForm, SWT.NULL);
        leftParent.setData("position", "left");
        leftParent.setLayout(new FillLayout());
        

        centerParent = new Composite(sashForm, SWT.NULL);
        centerParent.setData("position", "right");
        centerParent.setLayout(new FillLayout());

        super.createPartControl(centerParent);
            
        // Needs exactly one weight per sash child, so it runs after both composites exist. The
        // 20/80 split shows only once the sash is no longer maximized.
        sashForm.setWeights(new int[] { 20, 80 });
        
        centerParent.setVisible(true);
        
        // The left pane stays hidden until a holder of the SashForm adapter clears the maximized
        // control.
        sashForm.setMaximizedControl(centerParent);
    }
    
    
    /**
     * This method is responsible for allowing the spellchecking feature
     * to attach itself to the right local area.
     */
    public Object getAdapter(Class adapter)
    {     
        if (Composite.class == adapter)
        {
            // Returns a Composite[], not a Composite, ordered left then right. Both entries are
            // null before createPartControl.
            Composite[] parents = { leftParent, centerParent };
            return parents;
        }
        
        if (SashForm.class == adapter)
        {
          return sashForm;
 
        }
        
        return super.getAdapter(adapter);
    }
}
