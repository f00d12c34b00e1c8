/*
 * A workbench preference page for the auto-recognizer with three settings: whether it starts
 * enabled, the mark line style and the mark line colour. createContents builds the widgets and
 * then calls readConfigurations, which loads the current values from the Common configuration
 * node. performOk collects the settings as PropertyValues, flags the service connection for
 * restart and sends them through m_ConfigSettings.ApplyChanges. m_ConfigSettings is created in
 * init, so init must run before performOk. Line styles pass through TABLE_LINESTYLE_MAP, and
 * colours are converted to and from palette indices by SODCColorTable.
 */
package com.ibm.productivity.tools.core.preferences.documenteditors;

import com.ibm.productivity.tools.preferences.Messages;
import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.internal.core.SODCServiceConnection;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XHierarchicalPropertySet;
import com.sun.star.uno.UnoRuntime;

import java.util.ArrayList;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

public class AutoRecognizerSettingEditor extends PreferencePage implements IWorkbenchPreferencePage
{
	private static final String PROP_ENABLE = "AutoRecognizer/StartupEnable";
	private final static String PROP_COLOR = "AutoRecognizer/MarkLineColor";
	private final static String PROP_LINESTYLE = "AutoRecognizer/MarkLineStyle";
	private XHierarchicalPropertySet m_HierarchicalProperties;
	private Button m_EnableCheckbox;
	private LineStyleCombo m_LineStyleComb;
	private ColorPalette m_ColorComb;
	/**
	 * Set only by the palette's change listener and starts at -1; while it is -1, performOk leaves
	 * the stored colour untouched.
	 */
	private int m_nColorIdx = -1;
	private SODCConfigSettings m_ConfigSettings;
    // line style map, convert dropdown index to line style
    private short [] TABLE_LINESTYLE_MAP = { 5, 3, 6, 7, 8};
	
	public AutoRecognizerSettingEditor() {
	}

	public AutoRecognizerSettingEditor(String title) {
		super(title);
	}

	public AutoRecognizerSettingEditor(String title, ImageDescriptor image) {
		super(title, image);
	}

	protected Control createContents(Composite parent)
	{
		Composite composite = new Composite(parent, SWT.NULL);
		composite.setLayout(new FormLayout());
		
		m_EnableCheckbox = new Button(composite, SWT.CHECK);
		m_EnableCheckbox.setText(Messages.getString("AutoRecognizerSettingEditor.Enable"));
		m_EnableCheckbox.setSelection(true);
		FormData fd_enable = new FormData();
		fd_enable.top = new FormAttachment(0, 50);
		fd_enable.left = new FormAttachment(0, 10);
		m_EnableCheckbox.setLayoutData(fd_enable);
		
		Label labelMark = new Label(composite, SWT.NONE);
		labelMark.setText(Messages.getString("AutoRecognizerSettingEditor.Mark"));
		FormData fd_labelMark = new FormData();
		fd_labelMark.top = new FormAttachment(m_EnableCheckbox, 10);
		fd_labelMark.left = new FormAttachment(0, 25);
		labelMark.setLayoutData(fd_labelMark);
		
		m_LineStyleComb = new LineStyleCombo(composite, SWT.NORMAL);
		String strMark = labelMark.getText();
		// Takes the character after '&' as the accelerator, e.g. a label "&Mark" gives "Alt+M" and
		// the accessible name "Mark". With no '&', indexOf returns -1, so the first character is
		// used.
		String strAccMark = "Alt+"+strMark.charAt(strMark.indexOf("&")+1);
		m_LineStyleComb.setAccessibleInfo(strMark.replaceFirst("&", ""), strAccMark);
		m_LineStyleComb.setSelection(0);
		FormData fd_LineStyleCombo = new FormData();
		fd_LineStyleCombo.top = new FormAttachment(m_EnableCheckbox, 10);
		fd_LineStyleCombo.left = new FormAttachment(labelMark, 10);
		m_LineStyleComb.setLayoutData(fd_LineStyleCombo);
		
		Label labelColor = new Label(composite, SWT.NONE);
		labelColor.setText(Messages.getString("AutoRecognizerSettingEditor.Color"));
		FormData fd_labelColor = new FormData();
		fd_labelColor.top = new FormAttachment(labelMark, 10);
		fd_labelColor.left = new FormAttachment(0, 25);
		labelColor.setLayoutData(fd_labelColor);
		
		m_ColorComb =  new ColorPalette(composite, SWT.NORMAL);
		String strColor = labelColor.getText();
		String strAccColor = "Alt+"+strColor.charAt(strColor.indexOf("&")+1);
		m_ColorComb.setAccessibleInfo(strColor.replaceFirst("&", ""), strAccColor);
		m_ColorComb.setIndexChangeListener(new IndexChangeListener(){
			public void changeIndex(String strName, int nIdx) {
				m_nColorIdx = nIdx;
			}
		});
		m_ColorComb.setSelection(0);
		FormData fd_colorComb = new FormData();
		fd_colorComb.top = new FormAttachment(labelMark, 10);
		fd_colorComb.left = new FormAttachment(labelColor, 10);
		fd_colorComb.right = new FormAttachment(m_LineStyleComb, 0, SWT.RIGHT);
		m_ColorComb.setLayoutData(fd_colorComb);
		
		addTabKeyListeners();
		
		// Runs after all widgets exist, because it overwrites their initial selections with the
		// stored values.
		readConfigurations();
		
		SuperODCPlugin.getInstance().setShellDisposeListener(this.getShell());
		
		return composite;
	}

	/**
	 * Chains focus line style, colour, Restore Defaults on Tab, and back one step on Shift+Tab.
	 */
	private void addTabKeyListeners() {
        m_LineStyleComb.addTabKeyListener(new Listener() {
            public void handleEvent(Event event) {
                if (event.keyCode == SWT.TAB) {
                    if (event.stateMask == SWT.SHIFT) {
                        m_EnableCheckbox.setFocus();
                    } else {
                        m_ColorComb.forceFocus();
                    }
                }
            }
        });
        m_ColorComb.addTabKeyListener(new Listener() {
            public void handleEvent(Event event) {
                if (event.keyCode == SWT.TAB) {
                    if (event.stateMask == SWT.SHIFT) {
                        m_LineStyleComb.forceFocus();
                    } else {
                        getDefaultsButton().setFocus();
                    }
                }
            }
        });
    }

	public void init(IWorkbench workbench) {
		setDescription(Messages.getString("AutoRecognizerSettingEditor.Description"));
		m_ConfigSettings = new SODCConfigSettings();
	}
	
	/**
	 * Resets the checkbox to enabled, the palette to the index of 0xFF and the line style to
	 * dropdown 0 (stored code 5). The colour is only saved later if the palette's listener reports
	 * the change into m_nColorIdx.
	 */
	protected void performDefaults() {
		
		m_EnableCheckbox.setSelection(true);

		int nRed = 0xFF;
		int nIndex = SODCColorTable.getColorTable().colorToIndex(new Integer(nRed).longValue());
		m_ColorComb.setSelection(nIndex);
		
		m_LineStyleComb.setSelection(0);
		
		super.performDefaults();
	}

	/**
	 * Always writes the enable flag and the line style, and writes the colour only when
	 * m_nColorIdx has been set.
	 */
	public boolean performOk() {
		
		ArrayList listProps = new ArrayList();
		UnoRuntime unoRuntime = null;
		
		SODCServiceConnection.setNeedRestartService(true);
		
		// update enable checkbox
		PropertyValue propEnable = new PropertyValue();
		propEnable.Name = PROP_ENABLE;
		propEnable.Value = new Boolean(m_EnableCheckbox.getSelection());
		listProps.add(propEnable);
		
		// update mark line color
		if(-1 != m_nColorIdx)
		{
			PropertyValue propColor = new PropertyValue();
			propColor.Name = PROP_COLOR;
			// The palette index is turned into its long colour value and narrowed to an int for
			// storage.
			propColor.Value = new Integer((int)SODCColorTable.getColorTable().indexToLong(m_nColorIdx));
			listProps.add(propColor);
		}
		
		// update mark line style
		PropertyValue propLineStyle = new PropertyValue();
		propLineStyle.Name = PROP_LINESTYLE;
		// The dropdown index must be within the five map entries, or the lookup throws.
		propLineStyle.Value = new Short(TABLE_LINESTYLE_MAP[m_LineStyleComb.getSelectionIndex()]);
		listProps.add(propLineStyle);
		
		// Copies the raw list into a typed array of exactly the collected size, two or three
		// entries.
		PropertyValue[] Props = new PropertyValue[listProps.size()];
		System.arraycopy(listProps.toArray(), 0, Props, 0, Props.length);
		
		m_ConfigSettings.ApplyChanges(Props);
		
		return super.performOk();
	}
	
	/**
	 * Loads all three settings from the Common node. A stored line style code absent from the map
	 * falls back to dropdown 0, and a UNO failure leaves the widgets as they were.
	 */
	void readConfigurations(){

	    String path = "/org.openoffice.Office.Common/";
	    SODCViewRoot cfgView = new SODCViewRoot();
	    try {
			Object root = cfgView.createUpdatableView(path);
			m_HierarchicalProperties = (XHierarchicalPropertySet)UnoRuntime.queryInterface(XHierarchicalPropertySet.class, root);
			// restore enable checkbox
			Object value = m_HierarchicalProperties.getHierarchicalPropertyValue(PROP_ENABLE);
			m_EnableCheckbox.setSelection(((Boolean)value).booleanValue());
			// restore color combo
			value = m_HierarchicalProperties.getHierarchicalPropertyValue(PROP_COLOR);
			int nIndex = SODCColorTable.getColorTable().colorToIndex(((Integer)value).longValue());
			m_ColorComb.setSelection(nIndex);
			// restore line style combo
			value = m_HierarchicalProperties.getHierarchicalPropertyValue(PROP_LINESTYLE);
			int nIdx = 0;
			for(int i=0; i<TABLE_LINESTYLE_MAP.length; i++){
				if(TABLE_LINESTYLE_MAP[i] == ((Short)value).shortValue()){
					nIdx = i;
					break;
				}
			}
			m_LineStyleComb.setSelection(nIdx);
		} catch (com.sun.star.uno.Exception e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Opens the workbench's general help rather than a page-specific topic.
     */
    public void performHelp() {
		PlatformUI.getWorkbench().getHelpSystem().displayHelp();		
	} 
}
