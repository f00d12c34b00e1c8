/*
 * Shows the HTTP, HTTPS and FTP program paths from the office configuration node
 * /org.openoffice.Office.Common/ExternalApps in three text fields, each with a Browse button, and
 * writes back only the fields the user changed. The workbench calls init first, which creates
 * mConfigSettings for use by performOk. createContents then builds the controls, and
 * readConfiguration fills the options snapshot that seeds the fields. On OK, getDiffPreference
 * compares each field against that snapshot. Restore Defaults takes its values from the plugin
 * preference store instead of the office configuration.
 */
package com.ibm.productivity.tools.preferences;

import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.preferences.SODCConfigSettings;
import com.ibm.productivity.tools.core.preferences.SODCViewRoot;
import com.ibm.productivity.tools.core.util.ILogger;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XHierarchicalPropertySet;
import com.sun.star.container.XHierarchicalNameAccess;
import com.sun.star.lang.XComponent;
import com.sun.star.uno.UnoRuntime;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class ExternalProgramEditor extends PreferencePage implements
		IWorkbenchPreferencePage  {
	
	private static final ILogger logger = LoggerAdvisor.getLogger(ExternalProgramEditor.class); 
	/**
	 * Holds the values as read from the configuration; it is the baseline that getDiffPreference
	 * compares the text fields against.
	 */
	public static class Options { 
		public String Ftp;
		public String Https;
		public String Http;
	}
	
    private Options options;
    private SODCConfigSettings mConfigSettings;
	/**
	 * Names for changed values passed to ApplyChanges; unlike the bare keys read in
	 * readConfiguration, they carry the ExternalApps prefix because no view root applies to them.
	 */
	private final String ftpPath = "ExternalApps/ftp";
	private final String httpsPath = "ExternalApps/https";
	private final String httpPath = "ExternalApps/http";
	private Text textFtp;
	private Text textHttps;
	private Text textHttp;
	@SuppressWarnings("unused")
	private XHierarchicalPropertySet xHierarchicalProperties;
	@SuppressWarnings("unused")
	private Object xViewRoot;

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createContents(Composite parent) {
		return initControls(parent);
	}
	
	private Control initControls(Composite parent) {
		Composite entryTable = new Composite(parent, SWT.NONE);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.grabExcessHorizontalSpace = true;
		entryTable.setLayoutData(data);
		GridLayout layout = new GridLayout();
        entryTable.setLayout(layout);
        Object aData = null;
		// If reading fails, the options fall back to empty strings so the setText calls below get
		// non-null text, since SWT rejects null.
		try {
			aData = readConfiguration();
		} catch (com.sun.star.uno.Exception e) {
			if (logger.isTraceEventEnabled()) {
				logger.traceEvent(this, "initControls", "Exception", e);
			}
			options = new Options();
			options.Ftp = "";
			options.Https = "";
			options.Http = "";
		}
		// Empty label that serves only as a spacer in the first grid cell.
		new Label(entryTable, SWT.NONE); 
        Label descriptionLabel = new Label(entryTable, SWT.NONE);
        GridData descriptionData = new GridData();
        descriptionData.horizontalSpan = 3;
        descriptionLabel.setLayoutData(descriptionData);
        descriptionLabel.setText(Messages.getString("ExternalProgramEditor.Description"));
        Label separatorLabel = new Label(entryTable, SWT.NONE);
        GridData separatorData = new GridData();
        separatorData.horizontalSpan = 3;
        separatorLabel.setLayoutData(separatorData);
        final Group group = new Group(entryTable, SWT.NONE);
        group.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
        group.setText(Messages.getString("ExternalProgramEditor.OpenLinksUsing"));
        group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        GridLayout groupLayout = new GridLayout();
		groupLayout.makeColumnsEqualWidth = true;
		// Five equal columns give one row per protocol: a label (1 column), the text field (3
		// columns) and the Browse button (1 column).
		groupLayout.numColumns = 5;
        group.setLayout(groupLayout);
        Label httpLabel = new Label(group, SWT.NONE);
        GridData httpLabelData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        httpLabel.setLayoutData(httpLabelData);
        httpLabel.setText("HTTP:");
        textHttp = new Text(group, SWT.BORDER);
        GridData httpTextData = new GridData(GridData.FILL_HORIZONTAL);
        httpTextData.horizontalSpan = 3;
        textHttp.setLayoutData(httpTextData);
        textHttp.setText(options.Http);
        Button butHttpBrowse = new Button(group, SWT.NONE);
        butHttpBrowse.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        butHttpBrowse.setText(Messages.getString("ExternalProgramEditor.Browse"));
	    // A cancelled dialog returns null and leaves the field untouched; a chosen path only
	    // changes the field and is saved when OK is pressed.
	    butHttpBrowse.addSelectionListener(new SelectionAdapter() {
	      public void widgetSelected(SelectionEvent e) {
	        FileDialog dialog = new FileDialog(group.getShell(), SWT.OPEN);
	        dialog.setText("Http");
	        String result = dialog.open();
	        if(result == null) {
				return;
			}
	        textHttp.setText(result);
	      }
	    });
        Label httpsLabel = new Label(group, SWT.NONE);
        httpsLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        httpsLabel.setText("HTTPS:");
        textHttps = new Text(group, SWT.BORDER);
        GridData httpsTextData = new GridData(GridData.FILL_HORIZONTAL);
        httpsTextData.horizontalSpan = 3;
        textHttps.setLayoutData(httpsTextData);
        textHttps.setText(options.Https);
        Button butHttps = new Button(group, SWT.NONE);
        butHttps.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        butHttps.setText(Messages.getString("ExternalProgramEditor.Browse"));
	    butHttps.addSelectionListener(new SelectionAdapter() {
	      public void widgetSelected(SelectionEvent e) {
	        FileDialog dialog = new FileDialog(group.getShell(), SWT.OPEN);
	        dialog.setText("Https");
	        String result = dialog.open();
	        if(result == null) {
				return;
			}
	        textHttps.setText(result);
	      }
	    });
        Label ftpLabel = new Label(group, SWT.NONE);
        ftpLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        ftpLabel.setText("FTP:");
        textFtp = new Text(group, SWT.BORDER);
        GridData ftpTextData = new GridData(GridData.FILL_HORIZONTAL);
        ftpTextData.horizontalSpan = 3;
        textFtp.setLayoutData(ftpTextData);
        textFtp.setText(options.Ftp);
        Button butFtp = new Button(group, SWT.NONE);
        butFtp.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        butFtp.setText(Messages.getString("ExternalProgramEditor.Browse"));
	    butFtp.addSelectionListener(new SelectionAdapter() {
	      public void widgetSelected(SelectionEvent e) {
	        FileDialog dialog = new FileDialog(group.getShell(), SWT.OPEN);
	        dialog.setText("FTP");
	        String result = dialog.open();
	        if(result == null) {
				return;
			}
	        textFtp.setText(result);
	      }
	    });
	    // Sizes the parent to its preferred size now that all children exist.
	    parent.pack();
		return entryTable;
	}

	/**
	 * The workbench calls this before createContents; performOk depends on the settings object it
	 * creates.
	 */
	public void init(IWorkbench workbench) {
		mConfigSettings = new SODCConfigSettings();
	}
	
	@SuppressWarnings("deprecation")
	protected Options readConfiguration() throws com.sun.star.uno.Exception {
		options = new Options();
		final String cOptionsPath = "/org.openoffice.Office.Common/ExternalApps";
		SODCViewRoot xRoot = new SODCViewRoot();
		Object xViewRoot = xRoot.createUpdatableView(cOptionsPath);
		xHierarchicalProperties =  (XHierarchicalPropertySet)
			UnoRuntime.queryInterface(XHierarchicalPropertySet.class, xViewRoot);
		XHierarchicalNameAccess xHierarchicalAccess =  (XHierarchicalNameAccess)
			UnoRuntime.queryInterface(XHierarchicalNameAccess.class, xViewRoot);
		
		Object aObject = null;
		// Keys are read in the order ftp, http, https, and each result goes into its own options
		// field.
		String key = "ftp";
		aObject = xHierarchicalAccess.getByHierarchicalName(key);
		if ((String) aObject == null){
			aObject = xHierarchicalProperties.getHierarchicalPropertyValue(key);
		}
		options.Ftp = (String) aObject;
		
		key = "http";
		aObject = xHierarchicalAccess.getByHierarchicalName(key);
		if ((String) aObject == null){
			aObject = xHierarchicalProperties.getHierarchicalPropertyValue(key);
		}
		options.Http = (String) aObject;
		
		key = "https";
		aObject = xHierarchicalAccess.getByHierarchicalName(key);
		if ((String) aObject == null){
			aObject = xHierarchicalProperties.getHierarchicalPropertyValue(key);
		}
		options.Https = (String) aObject;
		
	    // Disposes the view only after all three reads, because the access interfaces above come
	    // from the same view object.
	    XComponent xComponent = (XComponent) UnoRuntime.queryInterface(XComponent.class, xViewRoot);
        xComponent.dispose();
		return options;
	}
	
	/**
	 * Builds a PropertyValue for each field whose text differs from the snapshot, in the order
	 * ftp, http, https. For example, if only the HTTP field changed, the result is one element
	 * named "ExternalApps/http" holding the new text. When nothing changed it returns null rather
	 * than an empty array.
	 */
	private PropertyValue[] getDiffPreference() {
		java.util.ArrayList<PropertyValue> pValues = new java.util.ArrayList<PropertyValue>();
		PropertyValue pPropertyValue = null;
		if(!textFtp.getText().equals(options.Ftp)) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = ftpPath;
			pPropertyValue.Value = textFtp.getText();
			pValues.add(pPropertyValue);	
		}
		if(!textHttp.getText().equals(options.Http)) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = httpPath;
			pPropertyValue.Value = textHttp.getText();
			pValues.add(pPropertyValue);			
		}
		if(!textHttps.getText().equals(options.Https)) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = httpsPath;
			pPropertyValue.Value = textHttps.getText();
			pValues.add(pPropertyValue);			
		}
		// The null return lets performOk skip ApplyChanges entirely when nothing changed.
		if(pValues.size() == 0){
			return null;
		}
		// Copies into a typed array because the no-argument toArray returns Object[].
		PropertyValue[] pPropertyValues = new PropertyValue[pValues.size()];
		System.arraycopy(pValues.toArray(), 0, pPropertyValues, 0,
				pPropertyValues.length);
		return pPropertyValues;	
	}
	
	/**
	 * Writes only changed entries. Unchanged fields, including ones edited back to their original
	 * text, send nothing.
	 */
	public boolean performOk() {
		PropertyValue[] pPropertyValues = getDiffPreference();
		if(pPropertyValues != null) {
			mConfigSettings.ApplyChanges(pPropertyValues);
		}
		return super.performOk();
	}
	

	@Override
	protected void performDefaults() {
		// Defaults come from the plugin preference store under underscore keys and only fill the
		// fields. They are written on OK only if they differ from the values read at startup.
		IPreferenceStore store = SuperODCPlugin.getInstance().getPreferenceStore();
		String defaultValue = store.getDefaultString("ExternalApps_ftp");
		textFtp.setText(defaultValue);
		defaultValue = store.getDefaultString("ExternalApps_https");
		textHttps.setText(defaultValue);
		defaultValue = store.getDefaultString("ExternalApps_http");
		textHttp.setText(defaultValue);
		super.performDefaults();
	}
}
