/*
 * Builds an Eclipse preference page for office font settings: font replacement pairs, plus the
 * name, height and non-proportional flag of the source-view font. createContents lays out the
 * widgets and then calls readConfiguration, which loads the font lists and current values through
 * SODCConfigSettings into the combos and the rule list; performOk later sends the edits back
 * through getDiffPreference. Rules live in the inner FontRuleList, which notifies registered
 * IRuleListViewer listeners, and FontContentProvider is such a listener that mirrors every add,
 * remove and update into the CheckboxTableViewer. The shared comboModifyListener and the table
 * listeners keep the Add and Delete buttons and the two font combos in step with the selected
 * rule.
 */
package com.ibm.productivity.tools.core.preferences.languages;

import com.ibm.productivity.tools.preferences.languages.Messages;
import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.preferences.documenteditors.SODCConfigSettings;
import com.sun.star.beans.PropertyValue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.Accessible;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.accessibility.AccessibleListener;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

public class FontsEditor extends PreferencePage implements
    IWorkbenchPreferencePage {

  /**
   * Callback contract through which FontRuleList tells a registered viewer that a rule was
   * appended, removed or changed in place, so the table can refresh just that row.
   */
  public interface IRuleListViewer {
    public void addRule(FontRule rule);

    public void removeRule(FontRule rule);

    public void updateRule(FontRule rule);
  }

  public static final String CHECKED_IMAGE = "checked";
  public static final String UNCHECKED_IMAGE = "unchecked";; 
  public static final String ADD_IMAGE = "add";
  public static final String DEL_IMAGE = "del";
  /**
   * Command strings passed to sendConfigMsgWithFeedback; each reply is read as a PropertyValue
   * array whose Name fields are font names.
   */
  private static final String FONT_LIST_COMMAND = "SODCConfig:Fonts::GetFontList()";
  private static final String PROPORTIONAL_FONT_LIST_COMMAND = "SODCConfig:Fonts::GetProportionalFontList()";

  /**
   * Shared by all instances and filled once in the static block, keyed by the image constants
   * above.
   */
  private static ImageRegistry imageRegistry = new ImageRegistry();
  private String[] columnNames = new String[] {
      Messages.getString("FontsEditor.ColumName1"),
      Messages.getString("FontsEditor.ColumName3"),
      Messages.getString("FontsEditor.ColumName4"), };
  /**
   * Model behind the table; its index order matches the table's row order, which the Delete
   * button, updateFontCombo and comboModifyListener all rely on.
   */
  private FontRuleList ruleList = new FontRuleList();;
  private Combo fontSizeCombo;
  private Combo fontTypeCombo;
  private Combo replaceFontCombo;
  private Combo fontCombo;
  private CheckboxTableViewer tableViewer;
  private Accessible tableAcc;
  private Button fontReplaceButton;
  private Button addButton;
  private Button delButton;
  private Table table;
  private CellEditor[] editors = null;
  private SODCConfigSettings configSettings = null;
  /**
   * The full font list fills both pair combos; the proportional list fills the source-view font
   * combo and is fetched again each time the non-proportional checkbox changes.
   */
  private PropertyValue[] fontList;
  private PropertyValue[] proportionalFontList;
  private Button noProportionButton;
  /**
   * Load-time values of the source-view settings; getDiffPreference compares the widgets against
   * these and only writes the ones that differ.
   */
  private short fontHeight;
  private int fontIndex;
  private boolean nonProportionalFontsOnly;
  /**
   * Set only after readConfiguration finishes without an exception, so performOk never writes back
   * widgets that were never filled from the configuration.
   */
  private boolean configurationRead = false;

  static {
    String iconsRoot = "";//$NON-NLS-1$

    // Each descriptor is resolved as a resource relative to the FontsEditor class, using the
    // constant name plus a file extension.
    imageRegistry.put(CHECKED_IMAGE, ImageDescriptor.createFromFile(
        FontsEditor.class, iconsRoot + CHECKED_IMAGE + ".gif")); //$NON-NLS$
    imageRegistry.put(UNCHECKED_IMAGE, ImageDescriptor.createFromFile(
        FontsEditor.class, iconsRoot + UNCHECKED_IMAGE + ".gif")); //$NON-NLS-1$
    imageRegistry.put(ADD_IMAGE, ImageDescriptor.createFromFile(
        FontsEditor.class, iconsRoot + ADD_IMAGE + ".bmp"));
    imageRegistry.put(DEL_IMAGE, ImageDescriptor.createFromFile(
        FontsEditor.class, iconsRoot + DEL_IMAGE + ".bmp"));

  }

  /**
   * Builds the whole page inside a ScrolledComposite: the replacement checkbox, the font and
   * replacement combos with Add and Delete buttons, the rule table, and a group for the
   * source-view font. The configuration is read last, after every widget it fills exists.
   */
  protected Control createContents(Composite parent) {

    ScrolledComposite scrolledComposite = new ScrolledComposite(parent,
        SWT.V_SCROLL | SWT.H_SCROLL);
    Composite composite = new Composite(scrolledComposite, SWT.NONE);
    scrolledComposite.setContent(composite);

    // create the layout for this page
    GridLayout gl = new GridLayout();
    int ncol = 3;
    gl.numColumns = ncol;
    composite.setLayout(gl);

    fontReplaceButton = new Button(composite, SWT.CHECK);
    GridData gd = new GridData();
    gd.horizontalSpan = 3;
    fontReplaceButton.setLayoutData(gd);
    fontReplaceButton.setText(Messages.getString("FontsEditor.ApplyReplace"));

    Composite fontComp = new Composite(composite, SWT.NONE);
    fontComp.setLayoutData(new GridData());
    GridLayout gridLayout = new GridLayout();
    gridLayout.numColumns = 1;
    fontComp.setLayout(gridLayout);

    Label fontLabel = new Label(fontComp, SWT.NONE);
    fontLabel.setText(Messages.getString("FontsEditor.Font"));
    fontCombo = new Combo(fontComp, SWT.NONE);
    GridData gd4 = new GridData();
    fontCombo.setLayoutData(gd4);
    // Both pair combos share one ModifyListener, which decides from their combined text whether
    // Add and Delete are enabled.
    fontCombo.addModifyListener(comboModifyListener);

    Composite replaceFontComp = new Composite(composite, SWT.NONE);
    replaceFontComp.setLayoutData(new GridData());
    GridLayout gridLayout1 = new GridLayout();
    gridLayout1.numColumns = 1;
    replaceFontComp.setLayout(gridLayout1);

    Label replaceLabel = new Label(replaceFontComp, SWT.NONE);
    replaceLabel.setText(Messages.getString("FontsEditor.Replace"));
    replaceFontCombo = new Combo(replaceFontComp, SWT.NONE);
    GridData gd5 = new GridData();
    replaceFontCombo.setLayoutData(gd5);
    
    
    replaceFontCombo.addModifyListener(comboModifyListener);

    Composite bComp = new Composite(composite, SWT.NONE);
    bComp.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_END));
    GridLayout gridLayout2 = new GridLayout();
    gridLayout2.numColumns = 2;
    gridLayout2.makeColumnsEqualWidth = true;
    bComp.setLayout(gridLayout2);
    addButton = new Button(bComp, SWT.NONE);
    GridData gd6 = new GridData(GridData.FILL_HORIZONTAL
        | GridData.VERTICAL_ALIGN_END);
    addButton.setLayoutData(gd6);
    addButton.setText(Messages.getString("FontsEditor.Add"));

    // Add either appends a new pair or changes the replacement of an existing one; the lookup on
    // the font name ignores case.
    addButton.addSelectionListener(new SelectionListener() {

      public void widgetDefaultSelected(SelectionEvent e) {

      }

      public void widgetSelected(SelectionEvent e) {
        String fontName = fontCombo.getText();
        int index = ruleList.indexOf(fontName);
        // A new rule starts with both flags false, so its row appears unchecked. Appending it
        // makes FontContentProvider add the row at the end, which is why the last row is selected.
        if (index == -1) {

          FontRule rule = new FontRule(fontName);
          rule.setAlways(false);
          rule.setScreen(false);
          rule.setReplaceFont(replaceFontCombo.getText());
          ruleList.addRule(rule);
          table.setSelection(table.getItemCount() - 1);

        } else {

          // The existing rule keeps its font and its flags; only the replacement name changes and
          // the row is refreshed through updateRule.
          ruleList.updateRule(index, replaceFontCombo.getText());
          table.setSelection(index);

        }

        table.setFocus();
        // The combos now match a stored pair, so Add stays off until the user edits one of them
        // again.
        addButton.setEnabled(false);
      }

    });

    delButton = new Button(bComp, SWT.NONE);
    GridData gd7 = new GridData(GridData.FILL_HORIZONTAL
        | GridData.VERTICAL_ALIGN_END);
    delButton.setLayoutData(gd7);
    delButton.setText(Messages.getString("FontsEditor.Delete"));

    delButton.addSelectionListener(new SelectionListener() {

      public void widgetDefaultSelected(SelectionEvent e) {

      }

      // Removes the rule at the selected row, then moves the selection to the previous row, or to
      // the same index when the first row was deleted. Example: deleting row 0 of three selects
      // the new row 0; deleting row 2 selects row 1.
      public void widgetSelected(SelectionEvent e) {
        int i = table.getSelectionIndex();
        if (i != -1) {
          FontRule rule = (FontRule) ruleList.get(i);
          ruleList.removeRule(rule);

          // With no rows left nothing can be deleted, so focus moves to Add.
          if (table.getItemCount() == 0) {
            addButton.setEnabled(true);

            addButton.setFocus();
            delButton.setEnabled(false);

          } else {

            int j = i > 0 ? i - 1 : i;
            table.setSelection(j);
            table.setFocus();

          }

        }

      }

    });
    
    
    // The Table must exist before createTableViewer wraps it. The providers must be set before
    // setInput, because setInput triggers inputChanged, which registers the content provider as a
    // listener on ruleList.
    createTable(composite);
    createTableViewer();

    tableViewer.setContentProvider(new FontContentProvider());
    tableViewer.setLabelProvider(new FontLabelProvider());

    tableViewer.setInput(ruleList);
    
    Group group = new Group(composite, SWT.NONE);
    group.setText(Messages.getString("FontsEditor.FontSetting"));
    GridData gd3 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
    gd3.horizontalSpan = 3;
    
    group.setLayoutData(gd3);
    
     
    GridLayout  comboLayout = new GridLayout();
    comboLayout.numColumns = 4;
    group.setLayout(comboLayout);
    
    Label fontTypeLabel = new Label(group,SWT.NONE);
    fontTypeLabel.setText(Messages.getString("FontsEditor.Fonts"));
    fontTypeCombo= new Combo(group,SWT.READ_ONLY);
    GridData gd10 = new GridData();
    fontTypeCombo.setLayoutData(gd10);
    
    
    Label fontSizeLabel =  new Label(group,SWT.NONE);
    GridData gd8 = new GridData();
    gd8.horizontalIndent=30;
    fontSizeLabel.setLayoutData(gd8);
    fontSizeLabel.setText(Messages.getString("FontsEditor.Size"));
    // Read-only, so the size can only be one of the values readConfiguration adds, which keeps the
    // Short parsing in getDiffPreference on numeric text.
    fontSizeCombo = new Combo(group,SWT.READ_ONLY );
    GridData gd9 = new GridData();
    
    fontSizeCombo.setLayoutData(gd9);
    SuperODCPlugin.getInstance().setShellDisposeListener(getShell());
  
    Label placeHolder = new Label(group,SWT.NONE);
    noProportionButton = new Button(group,SWT.CHECK);
    GridData gd11=new GridData();
    noProportionButton.setLayoutData(gd11);
    noProportionButton.setText(Messages.getString("FontsEditor.Nonproportion"));
    
    noProportionButton.addSelectionListener(new SelectionListener(){

      public void widgetDefaultSelected(SelectionEvent e) {

      }
      // Asks the configuration again for the source-view font list, filtered by the checkbox
      // state, and rebuilds the combo with the automatic entry at index 0. The font shown before
      // is kept selected when it is still in the new list (matched ignoring case), otherwise the
      // automatic entry is selected. Example: if the font was at index 2 of the new list, index 3
      // is selected.
      public void widgetSelected(SelectionEvent e) {
        int fIndex=0;
        String fontName =  fontTypeCombo.getText();
        
        PropertyValue[] output = new PropertyValue[1];
        output[0] = new PropertyValue(); 
        output[0].Name=Messages.getString("FontsEditor.Proportion");
        output[0].Value = new Boolean(noProportionButton.getSelection());
            
        proportionalFontList = (PropertyValue[])configSettings.sendConfigMsgWithFeedback(PROPORTIONAL_FONT_LIST_COMMAND,output);
    
        fontTypeCombo.removeAll();
        fontTypeCombo.add(Messages.getString("FontsEditor.Automatic"));
        
 
        for (int i = 0 ; i < proportionalFontList.length; i++) { 
            PropertyValue value =  proportionalFontList[i];
            fontTypeCombo.add(value.Name);
          if(fontName.equalsIgnoreCase(value.Name))
            fIndex=i+1; 
        }
        
        fontTypeCombo.select(fIndex);  
      }

  });
      
        
    
     
    // A failed read is only printed; configurationRead then stays false and the page shows
    // whatever the widgets hold.
    try {
      readConfiguration();
      configurationRead = true;
    } catch (Exception e) {
      e.printStackTrace();
    }

    //This line is used to make the scrollbar stretch along the vertical direction.
    composite.setSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));

    return scrolledComposite;

  }

  /**
   * Fills every widget from the configuration node and records the values that getDiffPreference
   * compares against later. It also installs the replacement checkbox listener and sets the
   * initial enabled states; the reader is released only once all reads are done.
   */
  private void readConfiguration() throws Exception {

    configSettings = new SODCConfigSettings(
        "/org.openoffice.Office.Common/");
    // The same full list is added to both combos, so any font can be picked as either side of a
    // pair.
    fontList = (PropertyValue[]) configSettings.sendConfigMsgWithFeedback(
        FONT_LIST_COMMAND, new PropertyValue[0]);
    for (int i = 0; i < fontList.length; i++) { 
      PropertyValue value =  fontList[i];
      fontCombo.add(value.Name);
      replaceFontCombo.add(value.Name);  
    }

	boolean fontReplaceButtonFlag = ((Boolean) configSettings.getPropertyValue("Font/Substitution/Replacement")).booleanValue();
	fontReplaceButton.setSelection(fontReplaceButtonFlag);

    // Turning replacement on or off enables or disables the table, both pair combos and both
    // buttons together. The same states are applied once below for the value just loaded.
    fontReplaceButton.addSelectionListener(new SelectionListener(){
      
      public void widgetSelected(SelectionEvent e) {
        
        boolean enabled = fontReplaceButton.getSelection();
        if(enabled){
          table.setEnabled(true);
          addButton.setEnabled(true);
          delButton.setEnabled(true);
          replaceFontCombo.setEnabled(true);
          fontCombo.setEnabled(true);
        }
        else{
          table.setEnabled(false);
          addButton.setEnabled(false);
          delButton.setEnabled(false);
          replaceFontCombo.setEnabled(false);
          fontCombo.setEnabled(false);
        }
        
      }
      
      public void widgetDefaultSelected(SelectionEvent e) {
        
      }
      
    });
    
	 	 
    replaceFontCombo.setEnabled(fontReplaceButtonFlag);
    fontCombo.setEnabled(fontReplaceButtonFlag);
    addButton.setEnabled(fontReplaceButtonFlag);
    delButton.setEnabled(fontReplaceButtonFlag);
    table.setEnabled(fontReplaceButtonFlag);
    
    // Each FontPairs sub-node becomes one rule. The node's ReplaceFont goes into the rule's font
    // (first column) and its SubstituteFont into the rule's replacement (second column);
    // getDiffPreference writes them back to the same keys.
    Object[] replacementModule = configSettings.getSubNodeList("Font/Substitution/FontPairs/");
    int length = replacementModule.length;

    for (int i = 0; i < length; i++) {
      Object fontReplacementElement = replacementModule[i];
      boolean alwaysBoolean = ((Boolean) configSettings.getSubPropertyValue(fontReplacementElement, "Always")).booleanValue();
      boolean screenBoolean = ((Boolean) configSettings.getSubPropertyValue(fontReplacementElement, "OnScreenOnly")).booleanValue();
      String replaceFontString = ((String) configSettings.getSubPropertyValue(fontReplacementElement, "ReplaceFont"));
      String fontString = ((String) configSettings.getSubPropertyValue(fontReplacementElement, "SubstituteFont"));
      
      FontRule rule = new FontRule(replaceFontString);
      rule.setAlways(alwaysBoolean);
      rule.setScreen(screenBoolean);
      rule.setFont(replaceFontString);
      rule.setReplaceFont(fontString);
      ruleList.addRule(rule);
 
    }
    
    
    /*used to store the original value*/
    nonProportionalFontsOnly = ((Boolean)configSettings.getPropertyValue("Font/SourceViewFont/NonProportionalFontsOnly")).booleanValue();
    noProportionButton.setSelection(nonProportionalFontsOnly);

    // The size choices are 6 to 16 in steps of 1, 18 to 28 in steps of 2, 32 to 48 in steps of 4,
    // 54 to 72 in steps of 6 and 80 to 96 in steps of 8, which is 29 entries in all.
    fontHeight = ((Short) configSettings.getPropertyValue("Font/SourceViewFont/FontHeight")).shortValue();
    for(int i=6;i<=16;i++)
      fontSizeCombo.add(i+"");
    for(int i=18;i<=28;i=i+2)
      fontSizeCombo.add(i+"");
    for(int i=32;i<=48;i=i+4)
      fontSizeCombo.add(i+"");
    for(int i=54;i<=72;i=i+6)
      fontSizeCombo.add(i+""); 
    for(int i=80;i<=96;i=i+8)
      fontSizeCombo.add(i+"");
    fontSizeCombo.setText(fontHeight+"");

  // The stored font name may be null; then fontIndex stays 0 and the automatic entry is selected.
  Object fontBox =configSettings.getPropertyValue("Font/SourceViewFont/FontName");
  
  PropertyValue[] output = new PropertyValue[1];
  output[0] = new PropertyValue(); 
  output[0].Name="proportional";
  output[0].Value = new Boolean(nonProportionalFontsOnly);
      
  proportionalFontList = (PropertyValue[]) configSettings.sendConfigMsgWithFeedback(PROPORTIONAL_FONT_LIST_COMMAND,output);
  
  
  fontTypeCombo.removeAll();
  fontTypeCombo.add(Messages.getString("FontsEditor.Automatic"));
  fontIndex=0;
  
  for (int i = 0 ; i < proportionalFontList.length; i++) { 
      PropertyValue value =  proportionalFontList[i];
      fontTypeCombo.add(value.Name);
      // The combo holds the automatic entry at index 0, so list entry i sits at combo index i + 1.
      // Example: a stored name equal to the third entry (i = 2) gives fontIndex 3. The match here
      // is exact, while the checkbox listener ignores case.
      if (fontBox!=null && (fontBox.equals(value.Name)))
        
        fontIndex=i+1; 
  }
  
  fontTypeCombo.select(fontIndex);  

    // These override the enabled states set from the replacement flag: Add starts off until the
    // combos are edited, and Delete needs a selected row.
    addButton.setEnabled(false);
    if (table.getSelectionIndex() == -1) {
      delButton.setEnabled(false);
    }
    
    configSettings.disposeSodcReader();
  } 

  /**
   * Writes only when the configuration was read, so a page that failed to load does not overwrite
   * the stored settings with unfilled widgets.
   */
  public boolean performOk() {
    if (configurationRead) {
    PropertyValue[] removeListener = getDiffPreference(); 
    if(removeListener!=null)
    configSettings.ApplyChanges(removeListener);
    }
      return super.performOk();
  }

  /**
   * Collects the settings to write as PropertyValues. The replacement flag is always included, and
   * every current rule is sent as a FontPairs entry whether or not it changed. Only the three
   * source-view values are compared with the values read at load time and added when they differ.
   */
  private PropertyValue[] getDiffPreference() {
    ArrayList getValue = new ArrayList();
    PropertyValue pValue = null;
    
    
    PropertyValue alwaysName = new PropertyValue();
    alwaysName.Name = "Font/Substitution/Replacement";
    alwaysName.Value = new Boolean(fontReplaceButton.getSelection());
    getValue.add(alwaysName);
    
    
    // Each pair becomes a FontPairs value that holds a four-element array, keeping the same
    // ReplaceFont and SubstituteFont mapping that readConfiguration used to build the rule.
    for(int i =0;i<ruleList.getRuleCount();i++){
      PropertyValue alwaysNodeName = new PropertyValue();
      alwaysNodeName.Name = "Font/Substitution/FontPairs";
      PropertyValue[] alwaysNodeValue = new PropertyValue[4];
      alwaysNodeValue[0] = new PropertyValue();
      alwaysNodeValue[0].Name = "Font/Substitution/Always";
      alwaysNodeValue[0].Value = new Boolean(ruleList.get(i).isAlways());
      alwaysNodeValue[1] = new PropertyValue();
      alwaysNodeValue[1].Name = "Font/Substitution/OnScreenOnly";
      alwaysNodeValue[1].Value = new Boolean(ruleList.get(i).isScreen());
      alwaysNodeValue[2] = new PropertyValue();
      alwaysNodeValue[2].Name = "Font/Substitution/ReplaceFont";
      alwaysNodeValue[2].Value = ruleList.get(i).getFont();
      alwaysNodeValue[3] = new PropertyValue();
      alwaysNodeValue[3].Name = "Font/Substitution/SubstituteFont";
      alwaysNodeValue[3].Value = ruleList.get(i).getReplaceFont();
      alwaysNodeName.Value = alwaysNodeValue;
      getValue.add(alwaysNodeName);
    }
    
    // The check on length skips the comparison when the size combo shows no text, so an empty
    // string is never parsed as a Short.
    if(fontSizeCombo.getText().length() > 0 && fontHeight!=new Short(fontSizeCombo.getText()).shortValue()){
       pValue = new PropertyValue();
       pValue.Name = "Font/SourceViewFont/FontHeight";
       pValue.Value = new Short(fontSizeCombo.getText());
       getValue.add(pValue);
    }

    // This compares positions, not names, against the index recorded at load time; fontIndex is
    // not updated when the checkbox rebuilds the list.
    if(fontIndex!=fontTypeCombo.getSelectionIndex()) {
      pValue = new PropertyValue();
      pValue.Name = "Font/SourceViewFont/FontName";
      pValue.Value = fontTypeCombo.getText(); 
      getValue.add(pValue);
    }
    
    if(nonProportionalFontsOnly!=noProportionButton.getSelection()) { 	 
      pValue = new PropertyValue();
      pValue.Name = "Font/SourceViewFont/NonProportionalFontsOnly";
      pValue.Value = new Boolean(noProportionButton.getSelection()) ;
      getValue.add(pValue);
    }	 
    
    if(getValue.size() == 0) 
      return null;

    PropertyValue[] values = new PropertyValue[getValue.size()]; 
    System.arraycopy(getValue.toArray(), 0, values, 0 , values.length);

    return values;

  }

  /**
   * Creates the three-column check table: an empty centred column carries the checkbox for the
   * always flag, then the font and its replacement. It also attaches the selection, focus and
   * accessibility listeners.
   */
  private void createTable(Composite parent) {

    table = new Table(parent, SWT.CHECK | SWT.MULTI | SWT.FULL_SELECTION | SWT.H_SCROLL |SWT.V_SCROLL |SWT.BORDER);

    GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
    gd.horizontalSpan = 3;
    gd.heightHint = 120;
    table.setLayoutData(gd);

    table.setLinesVisible(true);
    table.setHeaderVisible(true);

    TableColumn column = new TableColumn(table, SWT.CENTER);
    column.setText(columnNames[0]);
    column.setWidth(80);

    column = new TableColumn(table, SWT.LEFT);
    column.setText(columnNames[1]);
    column.setWidth(200);

    column = new TableColumn(table, SWT.LEFT);
    column.setText(columnNames[2]);
    column.setWidth(200);
    
    
    
    // Both selecting a row and the table gaining focus copy the selected rule into the pair
    // combos.
    table.addSelectionListener(new SelectionListener(){
      
      public void widgetSelected(SelectionEvent e) {
    	updateFontCombo();
      }
      
      public void widgetDefaultSelected(SelectionEvent e) {
        
      }
      
    });
    
    table.addFocusListener(new FocusListener(){
  	  public void focusGained(FocusEvent e) {
  	    updateFontCombo();
      }
      public void focusLost(FocusEvent e) {
    
	  }
    });

    tableAcc = table.getAccessible();
    
    // Supplies only an accessible name, which is the first column's header text; the other
    // accessibility callbacks leave the event unchanged.
    tableAcc.addAccessibleListener(new AccessibleListener(){

      public void getDescription(AccessibleEvent e) {
        
      }

      public void getHelp(AccessibleEvent e) {
        
      }

      public void getKeyboardShortcut(AccessibleEvent e) {
        
      }

      public void getName(AccessibleEvent e) {

        e.result = columnNames[0];

      }
      
    });
  }

  /**
   * Copies the selected rule into both combos. Those setText calls fire comboModifyListener, so
   * the explicit button states set afterwards are the ones that remain: Add off and Delete on.
   */
  private void updateFontCombo(){
	  
	    int i = table.getSelectionIndex();
	    if (i != -1) {
	      FontRule rule = (FontRule) ruleList.get(i);      
	      fontCombo.setText(rule.getFont());
	      replaceFontCombo.setText(rule.getReplaceFont());
	      addButton.setEnabled(false);
	      delButton.setEnabled(true);
	    }
	    
	  }

  /**
   * Wraps the existing Table. Hash lookup lets the viewer find a row for a FontRule object quickly
   * in add, remove, update and setChecked.
   */
  private void createTableViewer() {
    tableViewer = new CheckboxTableViewer(table);
    tableViewer.setUseHashlookup(true);
    tableViewer.setColumnProperties(columnNames);
    // A row's checkbox is the rule's always flag. taskChanged then asks every listener to refresh
    // that row.
    tableViewer.addCheckStateListener(new ICheckStateListener(){
      
      public void checkStateChanged(CheckStateChangedEvent event) {
        FontRule element2 = (FontRule) event.getElement();
        if (event.getChecked() == true) {
          element2.setAlways(true);
        } else
          element2.setAlways(false);
        ruleList.taskChanged(element2);
      }
    });

  }

  public FontsEditor() {
    super();

  }

  /**
   * @see IWorkbenchPreferencePage#init
   */
  public void init(IWorkbench workbench) {
    // Only sets the page description; the widgets are built later in createContents.
    setDescription(Messages.getString("FontsEditor.Description"));

  } 

  /**
   * Acts both as the viewer's content provider and as a listener on the rule list, translating
   * list events into viewer add, remove, update and check calls.
   */
  class FontContentProvider implements IStructuredContentProvider,
      IRuleListViewer { 
    public Object[] getElements(Object inputElement) {
      return ruleList.getRules().toArray();
    }

    public void dispose() {
      ruleList.removeChangeListener(this);
    }

    /**
     * Moves the listener registration from the old input to the new one, so that only the current
     * FontRuleList drives the table.
     */
    public void inputChanged(Viewer v, Object oldInput, Object newInput) {   
      if (newInput != null)
        ((FontRuleList) newInput).addChangeListener(this);

      if (oldInput != null)
        ((FontRuleList) oldInput).removeChangeListener(this);
       
    }

    /**
     * The row's checkbox is set from the always flag right after the row is added, because a plain
     * add does not carry check state.
     */
    public void addRule(FontRule rule) {
      tableViewer.add(rule);
      tableViewer.setChecked(rule, rule.isAlways());
    }

    public void removeRule(FontRule rule) {
      tableViewer.remove(rule);
    }

    public void updateRule(FontRule rule) {
      tableViewer.update(rule, null); 
    }
  }

  /**
   * Ordered store of FontRule objects plus a set of IRuleListViewer listeners. Every change method
   * changes the Vector first and then notifies each listener; because it is a set, a viewer
   * registered twice is notified only once.
   */
  class FontRuleList {

    private final int COUNT = 2;
    private Vector rules = new Vector(COUNT);
    private Set changeListeners = new HashSet();

    /** Creates a new instance of FontRuleList */

    public FontRuleList() {
      initData();
    }

    /**
     * Matches the font name ignoring case and returns the last match, or -1 for a null or absent
     * name. Example: with rules "Arial" and "arial", indexOf("ARIAL") returns 1.
     */
    public int indexOf(String val) {
      if (val == null)
        return -1;
     
      int index = -1;
      for (int i = 0; i < getRuleCount(); i++) {
        if (val.equalsIgnoreCase(get(i).getFont())) {
          index = i;
        }
      }
      return index;
    }
    private void initData() {   
    }

    public int getRuleCount() {
      return rules.size();
    }

    public FontRule get(int i) {
      return (FontRule) rules.get(i);
    }

    public Vector getRules() {
      return rules;
    }

    /**
     * Appends at the end so the new rule's index equals the row the viewer adds.
     */
    public void addRule(FontRule rule) {

      rules.add(rules.size(), rule);

      Iterator it = changeListeners.iterator();
      while (it.hasNext()) {
        IRuleListViewer eachViewer = (IRuleListViewer) it.next();
        eachViewer.addRule(rule);
      }
    }

    /**
     * Assumes a valid index; the rule object is changed in place, so listeners only need to
     * refresh the row.
     */
    public void updateRule(int index, String val) {
      FontRule rule = (FontRule)rules.get(index);
      rule.setReplaceFont(val);

      Iterator it = changeListeners.iterator();
      while (it.hasNext()) {
        IRuleListViewer eachViewer = (IRuleListViewer) it.next();
        eachViewer.updateRule(rule);
      }
    }

    public void removeRule(FontRule rule) {

      rules.remove(rule);

      Iterator it = changeListeners.iterator();
      while (it.hasNext()) {
        IRuleListViewer eachViewer = (IRuleListViewer) it.next();
        eachViewer.removeRule(rule);
      }
    }
 

    /**
     * Changes nothing itself; it is called after a rule was changed elsewhere, so that listeners
     * refresh its row.
     */
    public void taskChanged(FontRule rule) {

      Iterator it = changeListeners.iterator();
      while (it.hasNext()) {
        IRuleListViewer eachViewer = (IRuleListViewer) it.next();
        eachViewer.updateRule(rule);
      }
    }

    public void removeChangeListener(IRuleListViewer viewer) {
      changeListeners.remove(viewer);
    }

    public void addChangeListener(IRuleListViewer viewer) {
      changeListeners.add(viewer);
    }
  }

  class FontLabelProvider extends LabelProvider implements ITableLabelProvider {

    public FontLabelProvider() {

    }

    public Image getColumnImage(Object element, int columnIndex) {
     
        return null;
    }

    /**
     * Column 0 is the checkbox column and stays empty; columns 1 and 2 show the font and its
     * replacement. Any other index gives an empty string.
     */
    public String getColumnText(Object element, int columnIndex) {
      String result = "";
      FontRule rule = (FontRule) element;
      switch (columnIndex) {
        case 1 : {

          result = rule.getFont();
          break;
        }
        case 2 : {
          result = rule.getReplaceFont();
          break;
        }
      }
      return result;
    }
  }

  /**
   * One replacement pair: font is the name to be replaced and replaceFont its substitute, with the
   * always and screen flags that map to the Always and OnScreenOnly keys.
   */
  class FontRule {

    private boolean always = false;
    private boolean screen = false;
    private String font = "";
    private String replaceFont = "";

    public FontRule(String fontName) {
      font = fontName; 
    }

    public boolean isAlways() {
      return always;

    }

    public boolean isScreen() {
      return screen;
    }

    public String getFont() {
      return font;
    }

    public String getReplaceFont() {
      return replaceFont;
    }

    public void setAlways(boolean val) {
      always = val;
    }

    public void setScreen(boolean val) {
      screen = val;
    }

    public void setFont(String val) {
      font = val;
    }

    public void setReplaceFont(String val) {
      replaceFont = val;
    }
  }

  /**
   * Resets the widgets only: replacement off with its controls disabled, automatic source-view
   * font, size 10, and non-proportional on. The rule list is not cleared, so a later performOk
   * still sends the existing pairs.
   */
  protected void performDefaults() {
    fontReplaceButton.setSelection(false); 
    fontCombo.setEnabled(false);
    replaceFontCombo.setEnabled(false);
    addButton.setEnabled(false);
    delButton.setEnabled(false);
    table.setEnabled(false); 
    
    fontTypeCombo.select(0);
    fontSizeCombo.setText("10");
    noProportionButton.setSelection(true);
 
    super.performDefaults();
  }
  /**
   * Opens the workbench help system rather than a page-specific topic.
   */
  public void performHelp() {
    PlatformUI.getWorkbench().getHelpSystem().displayHelp();
  }
  
  /**
   * Runs on every text change in either pair combo. Editing the font combo also syncs the table
   * selection and Delete; the Add state is recomputed for both combos.
   */
  private ModifyListener comboModifyListener = new ModifyListener(){

	public void modifyText(ModifyEvent e) {
	  String font = fontCombo.getText();
      String rpltFont = replaceFontCombo.getText();
      boolean canAdd = false;
      boolean canDelete = false;
      
      if(e.getSource() == fontCombo) {
    	 	 
        if (font != null && font.length() > 0){
          int index = ruleList.indexOf(font);       
          if (index != -1) {
            
            // When the typed font names an existing rule, that row is selected and its replacement
            // copied in. The copy fires this listener again, this time from replaceFontCombo,
            // which recomputes Add only.
            if(index!=table.getSelectionIndex()){
              table.setSelection(index);
              replaceFontCombo.setText(((FontRule)ruleList.get(index)).getReplaceFont());
            }
            
            canDelete = true;
          }
        }
        delButton.setEnabled(canDelete);
      }
    
      // Add is allowed only when both names are non-empty, differ ignoring case, and would either
      // create a new pair or change a stored replacement. Example: with the rule Arial to
      // Helvetica, the pair Arial and Helvetica leaves Add off, while Arial and Times turns it on
      // and updates that rule.
      if (font != null && font.length() > 0 && 
    		  rpltFont != null && rpltFont.length() > 0 &&
    		  !font.equalsIgnoreCase(rpltFont)) {
    	  int index = ruleList.indexOf(font);
    	  if (index == -1)
        canAdd = true;
    	  else if (!rpltFont.equalsIgnoreCase(((FontRule)ruleList.get(index)).getReplaceFont()))
        canAdd = true;
      }
      addButton.setEnabled(canAdd); 
	}
  };
}
