/*
 * Provides a workbench preference page that edits font replacement rules and the font settings of
 * a source view, read from and written back through SODCConfigSettings. createContents builds the
 * widgets, wires a CheckboxTableViewer to a FontRuleList model and then calls readConfiguration to
 * fill the combos, the rule list and the font settings. FontRuleList tells each registered
 * IRuleListViewer of every add, update and remove, and FontContentProvider mirrors those calls
 * into the table, so a rule's index in the list is also its table row. On OK, getDiffPreference
 * turns the current UI state into property values that are applied only if the configuration was
 * read without error.
 */
package com.ibm.productivity.tools.preferences.languages;

import com.ibm.productivity.tools.core.preferences.SODCConfigSettings;
import com.ibm.productivity.tools.preferences.BasePreferencePage;
import com.sun.star.beans.PropertyValue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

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

public class FontsEditor extends BasePreferencePage implements IWorkbenchPreferencePage
{
	/**
	 * Registry keys for the icons loaded in the static initializer.
	 */
	final static public String        CHECKED_IMAGE   = "checked";
	final static public String        UNCHECKED_IMAGE = "unchecked";
	final static public String        ADD_IMAGE       = "add";
	final static public String        DEL_IMAGE       = "del";
	
	/**
	 * Message strings sent through sendConfigMsgWithFeedback; the answer is an array whose
	 * entries' Name fields are font names.
	 */
	private static final String GET_FONT_LIST = "SODCConfig:Fonts::GetFontList()";
	private static final String GET_PROPORTIONAL_FONT_LIST = "SODCConfig:Fonts::GetProportionalFontList()";
	
	/**
	 * Shared by all instances and filled once by the static initializer.
	 */
	private static ImageRegistry imageRegistry = new ImageRegistry();
	
	private Button fontReplaceButton;
	private Combo fontCombo;
	
	private Combo replaceFontCombo;
	private Button addButton;
	private Button delButton;
	
	private Button noProportionButton;
	
	private Table table;
	/**
	 * Headers of the three table columns, also used as the viewer's column properties; the first
	 * column carries only the check box.
	 */
	private String[] columnNames =
	{
		Messages.getString("FontsEditor.ColumName1"),
		Messages.getString("FontsEditor.ColumName3"),
		Messages.getString("FontsEditor.ColumName4") };
	private CheckboxTableViewer tableViewer;
	private Accessible tableAcc;
    /**
     * Model behind the table; because rules are only appended or removed and the viewer has no
     * sorter, index i in this list is row i of the table.
     */
    private FontRuleList ruleList = new FontRuleList();
	private CellEditor[] editors = null;
	private Combo fontTypeCombo;
	private Combo fontSizeCombo;
	private SODCConfigSettings configSettings = null;
	/**
	 * Font names shown in both the font and the replacement combos.
	 */
	private PropertyValue[] fontList;
	/**
	 * Fonts shown in the source-view font combo after the leading "Automatic" entry, so list
	 * position i is combo index i + 1.
	 */
	private PropertyValue[] proportionalFontList;
	/**
	 * fontHeight, fontIndex and nonProportionalFontsOnly hold the values as read, and
	 * getDiffPreference compares the widgets against them to decide what to write.
	 */
	private short fontHeight ;
	private int fontIndex;
	private boolean nonProportionalFontsOnly;
	/**
	 * Set only when readConfiguration returns without an exception; performOk writes nothing while
	 * it is false.
	 */
	private boolean configurationRead = false;
	
	
	/**
	 * Shared by both combos. Typing a font that already has a rule selects that row and copies its
	 * replacement; add is enabled only for a new font or a changed replacement, and delete only
	 * when the font combo names an existing rule.
	 */
	private ModifyListener comboModifyListener = new ModifyListener(){
		public void modifyText(ModifyEvent arg0)
		{
			//Simple code to enable/disable add/del button when combo text changed.
			String curFont = fontCombo.getText();
			String curReplaceFont = replaceFontCombo.getText();
			boolean add = false;
			boolean del = false;
			if(arg0.getSource()==fontCombo){
				if(curFont!=null && curFont.length()>0){
					int listIndex = ruleList.indexOf(curFont);
					if(listIndex!=-1){//found in ruleList
						if(listIndex!=table.getSelectionIndex()){
							table.setSelection(listIndex);
							// setText fires this listener again with the replacement combo as
							// source, which recomputes only the add state for the copied pair.
							replaceFontCombo.setText(ruleList.get(listIndex).getReplaceFont());
						}
						del = true;
					}
				}
				delButton.setEnabled(del);
			}
			// Example: with the rule Arial to Courier, typing "arial" selects its row and fills in
			// "Courier", so add stays off; choosing "Times" as replacement enables add, which then
			// updates that rule.
			if(curFont!=null&&curFont.length()>0&&
					curReplaceFont!=null && curReplaceFont.length()>0 && !curFont.equalsIgnoreCase(curReplaceFont)){
				int listIndex = ruleList.indexOf(curFont);
				if(listIndex==-1){ //not existed in ruleList
					add= true;
				}else{
					if(!curReplaceFont.equalsIgnoreCase(ruleList.get(listIndex).getReplaceFont())){
						add = true;
					}
				}
			}
			addButton.setEnabled(add);
		}};
	
	static {
		String iconPath = "";
		// Each descriptor is resolved relative to the FontsEditor class, the check images as .gif
		// and the add and delete images as .bmp.
		imageRegistry.put(CHECKED_IMAGE, ImageDescriptor.createFromFile(FontsEditor.class, iconPath + CHECKED_IMAGE + ".gif"));
		imageRegistry.put(UNCHECKED_IMAGE, ImageDescriptor.createFromFile(FontsEditor.class, iconPath + UNCHECKED_IMAGE + ".gif"));
		imageRegistry.put(ADD_IMAGE, ImageDescriptor.createFromFile(FontsEditor.class, iconPath + ADD_IMAGE + ".bmp"));
		imageRegistry.put(DEL_IMAGE, ImageDescriptor.createFromFile(FontsEditor.class, iconPath + DEL_IMAGE + ".bmp"));
	}
	
	/**
	 * Registered as a listener of the rule list when the viewer's input is set, so every model
	 * change is applied to the table as a single row operation instead of a full refresh.
	 */
	class FontContentProvider implements IStructuredContentProvider, IRuleListViewer
	{
		public Object[] getElements(Object input)
		{
			return ruleList.getRules().toArray();
		}
		
		public void dispose()
		{
			ruleList.removeChangeListener(this);
		}
		
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
		{
			// Registering the new input before dropping the old one keeps this provider in sync
			// when setInput is called with ruleList.
			if(newInput != null)
			((FontRuleList) newInput).addChangeListener(this);
			if(oldInput != null)
			((FontRuleList) oldInput).removeChangeListener(this);
		}
		
		/**
		* Handles a rule add
		*/
		public void addRule(FontRule rule)
		{
			tableViewer.add(rule);
            // Adding a row leaves it unchecked, so the check box is set from the rule's always
            // flag.
            tableViewer.setChecked(rule, rule.isAlways());
		}
		
		/**
		* Handles a rule remove
		*/
		public void removeRule(FontRule rule)
		{
			tableViewer.remove(rule);
		}
		
		/**
		* Handles a rule update
		*/
		public void updateRule(FontRule rule)
		{
			tableViewer.update(rule,null);
		}
	}
	
	/**
	 * Column 0 gets no text because it only shows the check box; columns 1 and 2 show the font and
	 * its replacement.
	 */
	class FontLabelProvider
	extends LabelProvider
	implements ITableLabelProvider
	{
		public Image getColumnImage(Object element, int columnIndex)
		{
			return null;
		}
		
		/**
		* @see ITableLabelProvider#getColumnText(Object, int)
		*/
		public String getColumnText(Object element, int idx)
		{
			String result = "";
			FontRule rule = (FontRule) element;
			switch (idx)
			{
				case 1 :
				result = rule.getFont();
				break;
				case 2 :
				result = rule.getReplaceFont();
				break;
				default:
				break;
			}
			return result;
		}
	}
	
	/**
	 * One substitution pair: font is the font to be replaced and replaceFont its substitute;
	 * always is bound to the table check box and screen is kept only to be written back.
	 */
	class FontRule
	{
		private boolean always = false;
		private boolean screen = false;
		private String font = "";
		private String replaceFont = "";
		
		public FontRule(String font)
		{
			this.font = font;
		}
		
		public boolean isAlways()
		{
			return always;
		}
		
		public boolean isScreen()
		{
			return screen;
		}
		
		public String getFont()
		{
			return font;
		}
		
		public String getReplaceFont()
		{
			return replaceFont;
		}
		
		public void setAlways(boolean always)
		{
			this.always = always;
		}
		
		public void setScreen(boolean screen)
		{
			this.screen = screen;
		}
		
		public void setFont(String font)
		{
			this.font = font;
		}
		
		public void setReplaceFont(String replaceFont)
		{
			this.replaceFont = replaceFont;
		}
	}
	
	class FontRuleList
	{
		
		/**
		 * Only the initial capacity of the vector; the list grows as rules are added.
		 */
		private final int COUNT = 2;
		private Vector rules = new Vector(COUNT);
		
		private Set changeListeners = new HashSet();
		
		public FontRuleList()
		{
			initData();
		}
		
		/**
		 * Case-insensitive lookup by font name that scans the whole list, so with duplicates the
		 * last match wins; null or no match gives -1.
		 */
		public int indexOf(String ruleName)
		{
			if(ruleName==null)
			{
				return -1;
			}
			int sel = -1;
			for (int i = 0; i < getRuleCount(); i++)
			{
				if(ruleName.equalsIgnoreCase(get(i).getFont()))
				sel = i;
			}
			return sel;
		}
		
		private void initData()
		{
		}
		
		public int getRuleCount()
		{
			return rules.size();
		}
		
		public FontRule get(int i)
		{
			return (FontRule) rules.get(i);
		}
		
		public Vector getRules()
		{
			return rules;
		}
		
		/**
		 * Appends to the end, matching where the viewer adds the row, then notifies each listener.
		 */
		public void addRule(FontRule rule)
		{
			rules.add(rules.size(), rule);
			FontRule stackFrame = rule;
			Iterator iterator = changeListeners.iterator();
			while (iterator.hasNext())
			{
				((IRuleListViewer) iterator.next()).addRule(stackFrame);
			}
		}
		
		/**
		 * Changes only the replacement font of the rule at index and asks listeners to redraw that
		 * row.
		 */
		public void updateRule(int index,String replaceFont)
		{
			FontRule rule = (FontRule)rules.get(index);
			rule.setReplaceFont(replaceFont);
			Iterator iterator = changeListeners.iterator();
			while (iterator.hasNext())
			{
				((IRuleListViewer) iterator.next()).updateRule(rule);
			}
		}
		
		public void removeRule(FontRule rule)
		{
			// Vector.remove uses equals, which FontRule does not override, so only this exact
			// instance is removed.
			rules.remove(rule);
			Iterator iterator = changeListeners.iterator();
			while (iterator.hasNext())
			{
				((IRuleListViewer) iterator.next()).removeRule(rule);
			}
		}
		
		/**
		 * Notifies listeners that a rule changed in place, for changes made directly on the rule
		 * such as the check state.
		 */
		public void taskChanged(FontRule rule)
		{
			Iterator iterator = changeListeners.iterator();
			while (iterator.hasNext())
			{
				((IRuleListViewer) iterator.next()).updateRule(rule);
			}
		}
		
		public void removeChangeListener(IRuleListViewer viewer)
		{
			changeListeners.remove(viewer);
		}
		
		public void addChangeListener(IRuleListViewer viewer)
		{
			changeListeners.add(viewer);
		}
	}
	

	
	/**
	 * The order matters: the table and viewer are built and given ruleList as input before
	 * readConfiguration runs, so rules read from the configuration reach the table through the
	 * listener calls.
	 */
	protected Control createContents(Composite parent) 
	{
		ScrolledComposite scrolledComposite = new ScrolledComposite(parent, SWT.V_SCROLL|SWT.H_SCROLL);
		Composite composite = new Composite(scrolledComposite, SWT.NONE);
		scrolledComposite.setContent(composite);
		GridLayout gridLayout = new GridLayout();
		// Three columns: the replace check box and the table span all three, while the font combo,
		// replacement combo and button pair each take one.
		gridLayout.numColumns = 3;
		composite.setLayout(gridLayout);

		fontReplaceButton = new Button(composite, SWT.CHECK);
		GridData gridData_1 = new GridData();
		gridData_1.horizontalSpan = 3;
		fontReplaceButton.setLayoutData(gridData_1);
		fontReplaceButton.setText(Messages.getString("FontsEditor.ApplyReplace"));

		Composite composite_1 = new Composite(composite, SWT.NONE);
		GridData gridData_14 = new GridData();
		composite_1.setLayoutData(gridData_14);
		GridLayout gridLayout_2 = new GridLayout();
		gridLayout_2.numColumns = 1;
		composite_1.setLayout(gridLayout_2);

		Label fontLabel = new Label(composite_1, SWT.NONE);
		fontLabel.setText(Messages.getString("FontsEditor.Font"));

		fontCombo = new Combo(composite_1, SWT.NONE);
		GridData gridData_4 = new GridData();
		fontCombo.setLayoutData(gridData_4);
		fontCombo.addModifyListener(comboModifyListener);

		Composite composite_2 = new Composite(composite, SWT.NONE);
		GridData gridData_15 = new GridData();
		composite_2.setLayoutData(gridData_15);
		GridLayout gridLayout_3 = new GridLayout();
		gridLayout_3.numColumns = 1;
		composite_2.setLayout(gridLayout_3);

		Label fontReplaceLabel = new Label(composite_2, SWT.NONE);
		fontReplaceLabel.setText(Messages.getString("FontsEditor.Replace"));

		replaceFontCombo = new Combo(composite_2, SWT.NONE);
		GridData gridData_8 = new GridData();
		replaceFontCombo.setLayoutData(gridData_8);
		replaceFontCombo.addModifyListener(comboModifyListener);

		Composite composite_3 = new Composite(composite, SWT.NONE);
		composite_3.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_END));
		GridLayout gridLayout_4 = new GridLayout();
		gridLayout_4.numColumns = 2;
		gridLayout_4.makeColumnsEqualWidth = true;
		composite_3.setLayout(gridLayout_4);

		addButton = new Button(composite_3, SWT.NONE);
		GridData gridData_7 = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_END);
		addButton.setLayoutData(gridData_7);
		addButton.setText(Messages.getString("FontsEditor.Add"));
		addButton.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e)
			{
				// Looks up the font case-insensitively; a new font is appended as a rule with both
				// flags off, an existing one only gets its replacement changed.
				String font = fontCombo.getText();
				int index = ruleList.indexOf(font);
				if(index==-1){//add a new rule
					FontRule rule = new FontRule(font);
					rule.always = false;
					rule.screen = false;
					rule.replaceFont = replaceFontCombo.getText();
					ruleList.addRule(rule);
					// The new rule was appended, so its row is the last one.
					table.setSelection(table.getItemCount()-1);
				}else{//update existing rule
					ruleList.updateRule(index,replaceFontCombo.getText());
					table.setSelection(index);
				}
				table.setFocus();
				// The combos now match a stored rule, so adding again would change nothing.
				addButton.setEnabled(false);
			}
			public void widgetDefaultSelected(SelectionEvent e) {}});

		delButton = new Button(composite_3, SWT.NONE);
		GridData gridData_6 = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_END);
		delButton.setLayoutData(gridData_6);
		delButton.setText(Messages.getString("FontsEditor.Delete"));
		delButton.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e)
			{
				// Rows and rules share indices, so the selected row locates the rule to remove.
				int curSelectIndex = table.getSelectionIndex();
				if(curSelectIndex != -1){//there is a selected rule. 
				ruleList.removeRule(ruleList.get(curSelectIndex));
				//after delete, no item has been selected anymore, so change the selection
				if(table.getItemCount() == 0){
					addButton.setEnabled(true);
					addButton.setFocus();
					delButton.setEnabled(false);
				}else{
					// Selects the row above the deleted one, or the new first row when row 0 was
					// deleted; e.g. deleting row 2 of 4 selects row 1.
					if(curSelectIndex>0){
						curSelectIndex--;
					}
					table.setSelection(curSelectIndex);
					// Focusing the table fires its focus listener, which copies the newly selected
					// rule into the combos.
					table.setFocus();
				}
				}
			}
			public void widgetDefaultSelected(SelectionEvent e) {}});
		
		createTable(composite);
		createTableViewer();

		// The content provider must be set before setInput, since inputChanged is what registers
		// it with ruleList.
		tableViewer.setContentProvider(new FontContentProvider());
		tableViewer.setLabelProvider(new FontLabelProvider());
		tableViewer.setInput(ruleList);

		Group fontSettingGroup = new Group(composite, SWT.NONE);
		fontSettingGroup.setText(Messages.getString("FontsEditor.FontSetting"));
		GridData gridData_9 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData_9.horizontalSpan = 3;
		fontSettingGroup.setLayoutData(gridData_9);
		GridLayout gridLayout_1 = new GridLayout();
		// Four cells per row: label and combo for the font, label and combo for the size; the next
		// row holds an empty label and the non-proportional check box.
		gridLayout_1.numColumns = 4;
		fontSettingGroup.setLayout(gridLayout_1);

		Label fontTypeLabel = new Label(fontSettingGroup, SWT.NONE);
		fontTypeLabel.setText(Messages.getString("FontsEditor.Fonts"));

		fontTypeCombo = new Combo(fontSettingGroup, SWT.READ_ONLY);
		GridData gridData_10 = new GridData();
	
		fontTypeCombo.setLayoutData(gridData_10);

		Label fontSizeLabel = new Label(fontSettingGroup, SWT.NONE);
		GridData gridData_13 = new GridData();
		gridData_13.horizontalIndent = 30;
		fontSizeLabel.setLayoutData(gridData_13);
		fontSizeLabel.setText(Messages.getString("FontsEditor.Size"));

		fontSizeCombo = new Combo(fontSettingGroup, SWT.READ_ONLY);
		GridData gridData_12 = new GridData();
		fontSizeCombo.setLayoutData(gridData_12);

		shouldApplyToDocuments();

		// empty cell in the grid
		new Label(fontSettingGroup, SWT.NONE);

		noProportionButton = new Button(fontSettingGroup, SWT.CHECK);
		GridData gridData_11 = new GridData();
		
		noProportionButton.setLayoutData(gridData_11);
		noProportionButton.setText(Messages.getString("FontsEditor.Nonproportion"));
		// Asks for the font list matching the new check state and rebuilds the combo with
		// "Automatic" first, keeping the previous font selected if it is still listed (compared
		// case-insensitively), otherwise selecting "Automatic".
		noProportionButton.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e)
			{
					int index = 0;
					String fontName = fontTypeCombo.getText();
					PropertyValue[] propertyValues = new PropertyValue[1];
					propertyValues[0] = new PropertyValue();
					propertyValues[0].Name	= Messages.getString("FontsEditor.Proportion");
					propertyValues[0].Value	= new Boolean(noProportionButton.getSelection());
					proportionalFontList = configSettings.sendConfigMsgWithFeedback(GET_PROPORTIONAL_FONT_LIST, propertyValues);
					fontTypeCombo.removeAll();
					fontTypeCombo.add(Messages.getString("FontsEditor.Automatic"));
					for (int i = 0; i < proportionalFontList.length; i++)
					{
						PropertyValue font = proportionalFontList[i];
						fontTypeCombo.add(font.Name);
						// List position i sits at combo index i + 1 because of the leading
						// "Automatic" entry.
						if(fontName.equalsIgnoreCase(font.Name)) index = i+1 ;
						
					}
					fontTypeCombo.select(index);
			}
			public void widgetDefaultSelected(SelectionEvent e) {}});

		// Any exception while reading, including a failed cast of a value, leaves
		// configurationRead false so that performOk writes nothing over settings that were never
		// loaded.
		try{
			readConfiguration();
			configurationRead = true;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		// The inner composite gets its preferred size so the ScrolledComposite can scroll when the
		// page is smaller.
		composite.setSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		
		return scrolledComposite;
	}

	/**
	 * Fills every widget from the configuration and records the baselines used by
	 * getDiffPreference; each cast assumes the stored type, and a mismatch throws to
	 * createContents before the reader is disposed.
	 */
	private void readConfiguration() throws Exception
	{
		//read the configuration settings
		
		configSettings = new SODCConfigSettings("/org.openoffice.Office.Common/");
		fontList = configSettings.sendConfigMsgWithFeedback(GET_FONT_LIST, new PropertyValue[0]);
		 
		for (int i = 0; i < fontList.length; i++) {
			PropertyValue font = fontList[i];
			fontCombo.add(font.Name);
			replaceFontCombo.add(font.Name);
		}
		 
		Object object = configSettings.getPropertyValue("Font/Substitution/Replacement");
		// Throws if the stored value is not a Boolean.
		boolean replacement = ((Boolean)object).booleanValue();
		fontReplaceButton.setSelection(replacement);
		// Enables or disables the rule editing controls together with the replace check box.
		fontReplaceButton.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e)
			{
				if(fontReplaceButton.getSelection()){
					table.setEnabled(true);
					addButton.setEnabled(true);
					delButton.setEnabled(true);
					replaceFontCombo.setEnabled(true);
					fontCombo.setEnabled(true);
				}else{
					table.setEnabled(false);
					addButton.setEnabled(false);
					delButton.setEnabled(false);
					replaceFontCombo.setEnabled(false);
					fontCombo.setEnabled(false);
				}
			}
			public void widgetDefaultSelected(SelectionEvent e){}});
		replaceFontCombo.setEnabled(replacement);
		fontCombo.setEnabled(replacement);
		addButton.setEnabled(replacement);
		delButton.setEnabled(replacement); 
		table.setEnabled(replacement);
		 
		// Each child node is one stored pair; its ReplaceFont becomes the rule's font and its
		// SubstituteFont the rule's replacement, the same mapping getDiffPreference writes back.
		Object[] objs = configSettings.getSubNodeList("Font/Substitution/FontPairs/");
		//now we can analysis rule nodes one by one.
		for (int i = 0; i < objs.length; i++)
		{
			Object aChild = objs[i];
			//get rule values 
			object = configSettings.getSubPropertyValue(aChild, "Always");
			boolean always = ((Boolean)object).booleanValue();
			 
			object = configSettings.getSubPropertyValue(aChild, "OnScreenOnly");
			boolean onScreenOnly = ((Boolean)object).booleanValue();
			 
			String replaceFont = (String)configSettings.getSubPropertyValue(aChild, "ReplaceFont");
			 
			String substituteFont = (String)configSettings.getSubPropertyValue(aChild, "SubstituteFont");
			//create ruleinfo object.
			FontRule fontRule = new FontRule(replaceFont);
			fontRule.setAlways(always);
			fontRule.setScreen(onScreenOnly);
			fontRule.setFont(replaceFont);
			fontRule.setReplaceFont(substituteFont);
			// The rule list is the viewer's input by now, so each added rule also appears as a
			// checked or unchecked row.
			ruleList.addRule(fontRule);
		}
		object = configSettings.getPropertyValue("Font/SourceViewFont/NonProportionalFontsOnly");
		nonProportionalFontsOnly = ((Boolean)object).booleanValue();
		noProportionButton.setSelection(nonProportionalFontsOnly);
		object = configSettings.getPropertyValue("Font/SourceViewFont/FontHeight");
		fontHeight =  ((Short)object).shortValue() ;
		// The size choices are 6 to 16 in steps of 1, then 18 to 28 by 2, 32 to 48 by 4, 54 to 72
		// by 6 and 80 to 96 by 8, 29 entries in all.
		for(int nHeight =6;nHeight<=16;nHeight++) 
		{
			fontSizeCombo.add(nHeight+"");
		}
		for(int nHeight =18;nHeight<=28;nHeight+=2) 
		{
			fontSizeCombo.add(nHeight+"");
		}	
		for(int nHeight =32;nHeight<=48;nHeight+=4) 
		{
			fontSizeCombo.add(nHeight+"");
		}
		for(int nHeight =54;nHeight<=72;nHeight+=6) 
		{
			fontSizeCombo.add(nHeight+"");
		}	
	for(int nHeight =80;nHeight<=96;nHeight+=8) 
		{
			fontSizeCombo.add(nHeight+"");
		}	
		// On a read-only combo SWT only applies text that matches an item, so a stored height
		// outside the list leaves the combo empty.
		fontSizeCombo.setText(fontHeight+"");
		object = configSettings.getPropertyValue("Font/SourceViewFont/FontName");
		Object fontName =  object ;
		 
		PropertyValue[] propertyValues = new PropertyValue[1];
		propertyValues[0] = new PropertyValue();
		propertyValues[0].Name	= "proportional";
		propertyValues[0].Value	= new Boolean(nonProportionalFontsOnly);	
		proportionalFontList = configSettings.sendConfigMsgWithFeedback(GET_PROPORTIONAL_FONT_LIST, propertyValues);
		
		fontTypeCombo.removeAll();
		fontTypeCombo.add(Messages.getString("FontsEditor.Automatic"));
		// Index 0 is "Automatic", kept when the stored name does not exactly match any listed
		// font; the value is the baseline for detecting a changed font.
		fontIndex = 0;
		for (int i = 0; i < proportionalFontList.length; i++)
		 {
			
			PropertyValue font = proportionalFontList[i];
			fontTypeCombo.add(font.Name);
			if (fontName != null && fontName.equals(font.Name)) fontIndex = i+1 ;
		}
		fontTypeCombo.select(fontIndex) ;
		// Nothing can be added until the combos are edited, and delete needs a selected row.
		addButton.setEnabled(false);
		if(table.getSelectionIndex() == -1)
		{
			delButton.setEnabled(false);
		}	
		 
	  // Reached only when everything above succeeded.
	  configSettings.disposeSodcReader();
	}
	/**
	 * Writes changes only if the configuration was read, then lets the base page finish.
	 */
	@Override
	public boolean performOk()
	{
		if (configurationRead) {
		PropertyValue[] pPropertyValues = getDiffPreference() ;
		 if (null != pPropertyValues ) 
			 configSettings.ApplyChanges(pPropertyValues) ;
		}
		 
		 return super.performOk() ;	
	}
	
	/**
	 * Get the differences between system setting and UI settings.
	 * @return PropertyValue[]
	 */
	private PropertyValue[] getDiffPreference() 
	{
		PropertyValue pPropertyValue = null;
	    ArrayList list = new ArrayList();
	    pPropertyValue = new PropertyValue();
		pPropertyValue.Name = "Font/Substitution/Replacement";
		pPropertyValue.Value = new Boolean(fontReplaceButton.getSelection() );
		list.add(pPropertyValue);
		//add every rule of the list.
		
		for (int i = 0; i < ruleList.getRuleCount(); i++)
		{
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = "Font/Substitution/FontPairs";
			PropertyValue[] ruleValues = new PropertyValue[4];
			ruleValues[0] = new PropertyValue();
			ruleValues[0].Name = "Font/Substitution/Always";
			ruleValues[0].Value = new Boolean(ruleList.get(i).always);
			
			ruleValues[1] = new PropertyValue();
			ruleValues[1].Name = "Font/Substitution/OnScreenOnly";
			ruleValues[1].Value	= new Boolean(ruleList.get(i).screen);
			
			ruleValues[2] = new PropertyValue();
			ruleValues[2].Name = "Font/Substitution/ReplaceFont";
			ruleValues[2].Value	= ruleList.get(i).getFont();
			
			ruleValues[3] = new PropertyValue();
			ruleValues[3].Name = "Font/Substitution/SubstituteFont";
			ruleValues[3].Value = ruleList.get(i).getReplaceFont();
						
			pPropertyValue.Value = ruleValues;
			list.add(pPropertyValue);
		}
		
		// An empty size combo writes no height; e.g. a stored height of 12 with "14" selected adds
		// a FontHeight entry of 14.
		if( fontSizeCombo.getText().length() > 0 && fontHeight != new Short(fontSizeCombo.getText()).shortValue() ) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = "Font/SourceViewFont/FontHeight";
			pPropertyValue.Value =  new Short(fontSizeCombo.getText());
			list.add(pPropertyValue);
		}
		// Compares combo indices, so choosing a different font writes its name, while choosing
		// "Automatic" writes that entry's display text.
		if( fontIndex != fontTypeCombo.getSelectionIndex() ){
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = "Font/SourceViewFont/FontName";
			pPropertyValue.Value = fontTypeCombo.getText();
			list.add(pPropertyValue);				
		}
		if(  nonProportionalFontsOnly != noProportionButton.getSelection()  ){
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = "Font/SourceViewFont/NonProportionalFontsOnly";
			pPropertyValue.Value =  new Boolean(noProportionButton.getSelection());
			list.add(pPropertyValue);				
		}  
		
		if (list.size() == 0) return null;
		PropertyValue[] pPropertyValues = new PropertyValue[list.size()];
		System.arraycopy(list.toArray(), 0, pPropertyValues, 0, pPropertyValues.length);
		
		return pPropertyValues;
	
	}
	
	
	/**
	 * SWT.CHECK puts a check box in each row, which the CheckboxTableViewer maps to the rule's
	 * always flag.
	 */
	private void createTable(Composite parent)
	{
		int style = SWT.CHECK|SWT.MULTI|SWT.BORDER|SWT.FULL_SELECTION|SWT.V_SCROLL |SWT.H_SCROLL ;
		table = new Table(parent, style);
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		gridData.horizontalSpan = 3;
		gridData.heightHint = 120;
		table.setLayoutData(gridData);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		TableColumn column;
		column = new TableColumn(table, SWT.CENTER);
		column.setText(columnNames[0]);
		column.setWidth(80);
		column = new TableColumn(table, SWT.LEFT);
		column.setText(columnNames[1]);
		column.setWidth(200);
		column = new TableColumn(table, SWT.LEFT);
		column.setText(columnNames[2]);
		column.setWidth(200);
		
		// Selection by mouse or keyboard copies the chosen rule into the combos.
		table.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e)
			{
				updateFontCombo();
			}
			public void widgetDefaultSelected(SelectionEvent e) {}
		});
		
		// Focus also refreshes the combos, which is what updates them after a delete, since a
		// programmatic setSelection sends no selection event.
		table.addFocusListener(new FocusListener() {
			
			public void focusGained(FocusEvent e)
			{
				updateFontCombo();				
			}
			
			public void focusLost(FocusEvent e){}
			
		});
		
		tableAcc = table.getAccessible();
		tableAcc.addAccessibleListener(new AccessibleListener() {
			public void getName(AccessibleEvent e)
			{
			 
			 // Screen readers get the first column's header as the table's name.
			 e.result = columnNames[0];
			}
			public void getKeyboardShortcut(AccessibleEvent e){}
			public void getHelp(AccessibleEvent e){}
			public void getDescription(AccessibleEvent e){}
		});
	}
	
	/**
	 * setText fires the combo modify listener, so the explicit enable states are set afterwards
	 * and win: a row copied from the table can be deleted but not re-added.
	 */
	private void updateFontCombo(){
		int selIndex = table.getSelectionIndex();
			if(selIndex!=-1){
				FontRule rule = ruleList.get(selIndex);
				fontCombo.setText(rule.getFont());
				replaceFontCombo.setText(rule.getReplaceFont());
				addButton.setEnabled(false);
				delButton.setEnabled(true);
			}
	}
	
	private void createTableViewer()
	{
		
		tableViewer = new CheckboxTableViewer(table);
		// Hash lookup speeds mapping a FontRule to its table item for update, remove and
		// setChecked.
		tableViewer.setUseHashlookup(true);
		tableViewer.setColumnProperties(columnNames);
		tableViewer.addCheckStateListener(new ICheckStateListener() {
			// The check box edits the rule's always flag directly, then notifies listeners so the
			// row is refreshed.
			public void checkStateChanged(CheckStateChangedEvent e)
			{
				FontRule rule = (FontRule)e.getElement();
				if(e.getChecked()) {rule.setAlways(true);}
				else {rule.setAlways(false);}
				ruleList.taskChanged(rule);
			}
		});
		
	}
	
	public void init(IWorkbench workbench) 
	{
		
		setDescription(Messages.getString("FontsEditor.Description"));
		
	}
	
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.PreferencePage#performDefaults()
	 */
	protected void performDefaults() 
	{
		fontReplaceButton.setSelection(false);
		fontCombo.setEnabled(false);
		replaceFontCombo.setEnabled(false);
		addButton.setEnabled(false);
		delButton.setEnabled(false);
		table.setEnabled(false);
		// Index 0 is the "Automatic" entry.
		fontTypeCombo.select(0);
		fontSizeCombo.setText("10"); 
		noProportionButton.setSelection(true);
		super.performDefaults();
	}
	
	/**
	 * Interface used to register as a listener
	 */
	public interface IRuleListViewer
	{
		public void addRule(FontRule rule);
		
		public void removeRule(FontRule rule);
		
		public void updateRule(FontRule rule);
	}

	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#performHelp()
	 */
	public void performHelp() {
		 // Opens the workbench help system rather than a topic specific to this page.
		 PlatformUI.getWorkbench().getHelpSystem().displayHelp();
	}
	
}
