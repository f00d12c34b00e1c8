/*
 * Shows a page for complex text layout settings: sequence checking, cursor movement and the
 * numeral style. These values are read from and written to the office configuration at
 * "/org.openoffice.Office.Common". initControl first calls readConfiguration to fill the static
 * Options cache, then builds check box, radio and combo widgets from it. On OK, getDiffPreference
 * compares the widgets with the cache and returns only the changed settings. performOk applies
 * those through the shared SODCConfigSettings and copies the widget states back into the cache.
 */
package com.ibm.productivity.tools.preferences.languages;

import com.ibm.productivity.tools.core.preferences.SODCConfigSettings;
import com.ibm.productivity.tools.preferences.BasePreferencePage;
import com.sun.star.beans.PropertyValue;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

public class ComplexLayoutEditor extends BasePreferencePage implements IWorkbenchPreferencePage {
  
  /**
   * Static, so it is shared by all instances; each readConfiguration call replaces it, and
   * performOk applies changes through whichever reader was created last.
   */
  private static SODCConfigSettings mConfigSettings=null;
  /**
   * Configuration paths under the root node given to SODCConfigSettings; the first two are read
   * directly, and all three are used as names in the change list.
   */
  private final	String	aCTLSequenceChecking	= "I18N/CTL/CTLSequenceChecking";
  private final	String	aCTLCursorMovement	= "I18N/CTL/CTLCursorMovement";
  private final	String aCTLTextNumerals 	= "I18N/CTL/CTLTextNumerals";
  /**
   * Message name sent to the reader; the numerals value is taken from the reply to this message
   * rather than read as a property.
   */
  private final String 	aGetCTLTextNumerals = "SODCConfig::GetCTLTextNumerals";

  private final int indent=12;

  
  /**
   * Cached settings: the sequence-checking flag, cursor movement (0 selects the logical radio, 1
   * the visual one) and numerals as a combo index (0 Arabic, 1 Hindi, 2 System, following the
   * order of setItems).
   */
  public static class Options {
    public boolean IsCTLSequenceChecking;
    public int IsCTLCursorMovement;
    public int IsCTLTextNumerals;
  }
  
  public ComplexLayoutEditor() {
  }

  public void init(IWorkbench workbench) {
    setDescription(Messages.getString("ComplexLayoutEditor.Description"));  
  }
   
  // Controls
  private Button butSequence;
  private Button butLogical;
  private Button butVisual;
  private Combo comboNum;
  /**
   * Static, so the last values read or applied are shared across page instances; getDiffPreference
   * treats them as the baseline.
   */
  private static Options options=new Options();
  
  protected Control createContents(Composite container) {
	  return initControl(container);
  }

  
  private Control initControl(Composite parent) {
  	ScrolledComposite scrolledComposite = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
  	scrolledComposite.setExpandHorizontal(true);
  	scrolledComposite.setExpandVertical(true);      
     
  	Composite container = new Composite(scrolledComposite, SWT.NULL);
  	scrolledComposite.setContent(container);
  	GridData data = new GridData(GridData.FILL_HORIZONTAL);
  	data.grabExcessHorizontalSpace = true;
  	container.setLayoutData(data);
	
  	GridLayout layout = new GridLayout();       
  	layout.numColumns = 3;
  	container.setLayout(layout);
	
	 // If reading throws, including a failed cast inside readConfiguration, the trace is printed
	 // and the widgets show whatever options already holds (false, 0, 0 the first time).
	 Object config=null;
	 try {
	   config = readConfiguration();
	 }
	 catch(Exception e) {
	   e.printStackTrace();
	 }
	   
	 // The container has three columns. Each section heading is a two-column composite spanning
	 // all three, into which FixedTextLine puts a title and a separator.
	 Composite group;
	 {
	   group = new Composite(container,SWT.NONE);
	   GridData groupdata= new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
	   groupdata.grabExcessHorizontalSpace=true;
	   groupdata.horizontalIndent = -3;
	   groupdata.horizontalSpan=3;
	   group.setLayoutData(groupdata);
	   GridLayout gridLayout_1 = new GridLayout();
	   gridLayout_1.numColumns = 2;
	   group.setLayout(gridLayout_1);
	 }
	 new FixedTextLine(group,Messages.getString("ComplexLayoutEditor.SquenceChecking"));
	   
	 {
	   butSequence = new Button(container,SWT.CHECK);
	   GridData data1 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
	   data1.horizontalSpan=3;
	   data1.horizontalIndent=indent;
	   butSequence.setLayoutData(data1);
	   butSequence.setText(Messages.getString("ComplexLayoutEditor.UseSquenceChecking"));
	   butSequence.setSelection(options.IsCTLSequenceChecking);
	 }
	 {
	   group = new Composite(container,SWT.NONE);
	   GridData groupdata= new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
	   groupdata.grabExcessHorizontalSpace=true;
	   groupdata.horizontalSpan=3;
	   groupdata.horizontalIndent = -3;
	   group.setLayoutData(groupdata);
	   GridLayout gridLayout_2 = new GridLayout();
	   gridLayout_2.numColumns = 2;
	   group.setLayout(gridLayout_2);
	 }
	 new FixedTextLine(group,Messages.getString("ComplexLayoutEditor.CursorControl"));
	 {
	   // The cursor row fills the three columns with this label, the logical radio and the visual
	   // radio; both radios share a parent, so SWT keeps at most one selected.
	   Label label1 = new Label(container,SWT.NONE);
	   GridData data5 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
	   data5.horizontalIndent=indent;
	   label1.setLayoutData(data5);
	   label1.setText(Messages.getString("ComplexLayoutEditor.Movement"));
	 }
	   
	 {
	   butLogical = new Button(container,SWT.RADIO);
	   GridData data6= new GridData();
	   data6.horizontalIndent=indent;
	   butLogical.setLayoutData(data6);
	   butLogical.setText(Messages.getString("ComplexLayoutEditor.Logical"));
	   butLogical.setSelection(options.IsCTLCursorMovement == 0);
	 }
	 {
	   butVisual = new Button(container,SWT.RADIO);
	   GridData data7= new GridData();
	   data7.horizontalIndent=20;
	   butVisual.setLayoutData(data7);
	   butVisual.setText(Messages.getString("ComplexLayoutEditor.Visual"));

	   butVisual.setSelection(options.IsCTLCursorMovement == 1);
	 }
	 {
	   group = new Composite(container,SWT.NONE);
	   GridData groupdata= new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
	   groupdata.grabExcessHorizontalSpace=true;
	   groupdata.horizontalSpan=3;
	   groupdata.horizontalIndent = -3;
	   group.setLayoutData(groupdata);
	   GridLayout gridLayout_3 = new GridLayout();
	   gridLayout_3.numColumns = 2;
	   group.setLayout(gridLayout_3);
	 }
	 new FixedTextLine(group,Messages.getString("ComplexLayoutEditor.GeneralOptions"));
	   
	 {
	   Label label2 = new Label(container,SWT.NONE);
	   GridData data8 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
	   data8.horizontalIndent=indent;
	   label2.setLayoutData(data8);
	   label2.setText(Messages.getString("ComplexLayoutEditor.Numerals"));
	 }
	 {
	   // A read-only combo spanning the remaining two columns; its selection index is the numerals
	   // value itself, with no further mapping.
	   comboNum = new Combo(container,SWT.READ_ONLY);
	   GridData gd_3 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
	   gd_3.horizontalSpan=2;
	   gd_3.horizontalIndent=indent;
	   gd_3.widthHint=120;
	   comboNum.setLayoutData(gd_3);
	   comboNum.setItems(new String[] { Messages.getString("ComplexLayoutEditor.Arabic"), Messages.getString("ComplexLayoutEditor.Hindi"), Messages.getString("ComplexLayoutEditor.System")});
	   comboNum.select(options.IsCTLTextNumerals);
	 }
	 // With both expand flags set, this minimum size makes scroll bars appear only when the page
	 // is smaller than the content's natural size.
	 scrolledComposite.setMinSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));
     this.shouldApplyToDocuments();

	 return scrolledComposite;
  }

  class FixedTextLine {
    /**
     * Adds a left-aligned title label and a horizontal separator to a two-column parent; the
     * separator fills the rest of the row.
     */
    public FixedTextLine(Composite parent,String title) {
	  Label textLabel = new Label(parent, SWT.NONE);
	  textLabel.setText(title);
	  GridData data2 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
	  data2.horizontalIndent=0;
	  textLabel.setLayoutData(data2);
	  
	  Label line = new Label(parent, SWT.SEPARATOR  | SWT.HORIZONTAL);
	  GridData gd2= new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER);
	  line.setLayoutData(gd2);
    }
  }
  
  /**
   * Fills the shared options from the configuration and returns it. The first two values are cast
   * to Boolean and Integer, and the numerals value comes from the first entry of the reply to a
   * message sent with no arguments. The reader is then disposed, but the static reference is kept
   * for performOk.
   */
  protected Options readConfiguration() throws com.sun.star.uno.Exception {
    mConfigSettings = new SODCConfigSettings("/org.openoffice.Office.Common");
    Object value = mConfigSettings.getPropertyValue(aCTLSequenceChecking);
    options.IsCTLSequenceChecking=((Boolean)value).booleanValue();
    value = mConfigSettings.getPropertyValue(aCTLCursorMovement);
    options.IsCTLCursorMovement=((Integer)value).intValue();
    PropertyValue[] props = mConfigSettings.sendConfigMsgWithFeedback(aGetCTLTextNumerals,new PropertyValue[0]);
    value=props[0].Value;
    options.IsCTLTextNumerals=((Integer)value).intValue();
    mConfigSettings.disposeSodcReader();
    return options;
  }  

  public boolean performOk() {
    // A null result means nothing changed, so the configuration is not touched; OK still completes
    // through the superclass.
    PropertyValue[] pPropertyValues = getDiffPreference();
    if (pPropertyValues != null) {
      mConfigSettings.ApplyChanges(pPropertyValues);
      // The cache is updated only after applying, so the next diff compares the widgets against
      // the values that were just written.
      options.IsCTLSequenceChecking = butSequence.getSelection();
      if (butLogical.getSelection()) options.IsCTLCursorMovement = 0;
      if (butVisual.getSelection()) options.IsCTLCursorMovement = 1;
      options.IsCTLTextNumerals = comboNum.getSelectionIndex();
    }
    return super.performOk();
  }

  /**
   * This builds the list of settings that differ from the values loaded by readConfiguration or
   * last applied by performOk. For
   * example, if the stored numerals value is 1 and the user selects combo index 2, the result
   * holds one entry with that key and value 2.
   */
  private PropertyValue[] getDiffPreference() {
    ArrayList list = new ArrayList();
    PropertyValue pPropertyValue = null;
  
    /* CTL sequence checking */
    if(options.IsCTLSequenceChecking != butSequence.getSelection()) {
      pPropertyValue = new PropertyValue();
      pPropertyValue.Name = aCTLSequenceChecking;
      pPropertyValue.Value = new Boolean(butSequence.getSelection());
      list.add(pPropertyValue);
      pPropertyValue = null;
    }

    /* CTL cursor movement */
    if(options.IsCTLCursorMovement != 0 && butLogical.getSelection()) {
      pPropertyValue = new PropertyValue();
      pPropertyValue.Name = aCTLCursorMovement;
      pPropertyValue.Value = new Integer(0);	  
      list.add(pPropertyValue);
      pPropertyValue = null;
    }
    if(options.IsCTLCursorMovement != 1 && butVisual.getSelection()) {
      pPropertyValue = new PropertyValue();
      pPropertyValue.Name = aCTLCursorMovement;
      pPropertyValue.Value = new Integer(1);	  
      list.add(pPropertyValue);
      pPropertyValue = null;
    }

    /* CTL text numerals */
    if(options.IsCTLTextNumerals !=  comboNum.getSelectionIndex()) {
      pPropertyValue = new PropertyValue();
      pPropertyValue.Name = aCTLTextNumerals;
      pPropertyValue.Value = new Integer(comboNum.getSelectionIndex());
      list.add(pPropertyValue);
    }	  
    
    // Returns null instead of an empty array, which performOk uses as the signal to skip applying.
    if (list.size() == 0) {
      return null;
    }
  

    PropertyValue[] pPropertyValues =
        new PropertyValue[list.size()];
    // The untyped list's Object[] is copied element by element into a PropertyValue[] of the same
    // length.
    System.arraycopy(list.toArray(), 0, pPropertyValues, 0,
        pPropertyValues.length);
    
    return pPropertyValues;
  }

  protected void performDefaults() {
	// Sets the widgets to sequence checking off, logical movement and the first numerals entry;
	// these reach the configuration only if OK finds them different from the cache.
	butSequence.setSelection(false);
	butLogical.setSelection(true);
	butVisual.setSelection(false);
	comboNum.select(0);
	super.performDefaults();
  }

  public void performHelp() {
	  // Opens the workbench help system's general help view rather than a page-specific topic.
	  PlatformUI.getWorkbench().getHelpSystem().displayHelp();
  }
}
