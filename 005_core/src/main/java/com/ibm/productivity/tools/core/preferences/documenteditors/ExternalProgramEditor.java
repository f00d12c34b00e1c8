/*
 * Lets the user choose which programs open http, https and ftp links, using the office
 * configuration node ExternalApps as the source. createContents builds the form after
 * readConfiguration loads the current values through a UNO updatable view, which it disposes right
 * after reading. The loaded Options fill the text fields and also serve as the baseline that
 * getDiffPreference compares against on OK. Only the fields that changed are handed to
 * SODCConfigSettings.ApplyChanges, keyed by ExternalApps paths. init creates that settings object,
 * which performOk relies on, and Defaults only refills the fields from the plugin preference
 * store.
 */
package com.ibm.productivity.tools.core.preferences.documenteditors;

import com.ibm.productivity.tools.preferences.Messages;
import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XHierarchicalPropertySet;
import com.sun.star.container.XHierarchicalNameAccess;
import com.sun.star.lang.XComponent;
import com.sun.star.uno.UnoRuntime;

import java.util.ArrayList;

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
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class ExternalProgramEditor extends PreferencePage implements IWorkbenchPreferencePage {

  private static final ILogger logger = LoggerAdvisor.getLogger(ExternalProgramEditor.class);

  /**
   * Holds the three values read from configuration. After loading it is not updated, so it stays
   * the baseline for deciding which fields the user edited.
   */
  public static class Options {
    public String Ftp;
    public String Https;
    public String Http;
  }

  private Options options;
  private SODCConfigSettings mConfigSettings;
  /**
   * Names given to the PropertyValue entries passed to ApplyChanges: the ExternalApps node that
   * readConfiguration opens, joined with each protocol key.
   */
  private final String ftpPath = "ExternalApps/ftp";
  private final String httpsPath = "ExternalApps/https";
  private final String httpPath = "ExternalApps/http";
  private Text textFtp;
  private Text textHttps;
  private Text textHttp;
  /**
   * Assigned in readConfiguration and used there as the fallback lookup when name access returns
   * null.
   */
  private XHierarchicalPropertySet xHierarchicalProperties;
  private Object xViewRoot;

  protected Control createContents(Composite parent) {
    return this.initControls(parent);
 }

  private Control initControls(Composite parent) {
    Composite client = new Composite(parent, SWT.NONE);
    GridData gd = new GridData(GridData.FILL_HORIZONTAL);
    gd.grabExcessHorizontalSpace = true;
    client.setLayoutData(gd);
    client.setLayout(new GridLayout());
    // readConfiguration assigns options before any UNO call, so options is non-null in the catch.
    // The catch only fills in values not yet read, so that the setText calls below never get null.
    // Example: if the ftp read succeeded and the http read threw, ftp keeps its value while http
    // and https become "".
    try {
      readConfiguration();
    } catch (com.sun.star.uno.Exception e) {
      if (logger.isTraceEventEnabled()) logger.traceEvent(this, "initControls", "Exception", e);
      if (options.Ftp == null) options.Ftp = "";
      if (options.Http == null) options.Http = "";
      if (options.Https == null) options.Https = "";
    }
    // création du groupe programmes externes
    new Label(client, SWT.NONE);
    Label label = new Label(client, SWT.NONE);
    gd = new GridData();
    gd.horizontalSpan = 3;
    label.setLayoutData(gd);
    String strVal = Messages.getString("ExternalProgramEditor.Description");
    label.setText(strVal);
    label = new Label(client, SWT.NONE);
    gd = new GridData();
    gd.horizontalSpan = 3;
    label.setLayoutData(gd);

    Group group = new Group(client, SWT.NONE);
    group.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
    strVal = Messages.getString("ExternalProgramEditor.OpenLinksUsing");
    group.setText(strVal);
    group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    // Five equal columns give each protocol one row: the label, a text field spanning three
    // columns, and a Browse button.
    GridLayout layout = new GridLayout();
    layout.makeColumnsEqualWidth = true;
    layout.numColumns = 5;
    group.setLayout(layout);
    label = new Label(group, SWT.NONE);
    label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
    label.setText("HTTP:");
    textHttp = new Text(group, SWT.BORDER);
    gd = new GridData(GridData.FILL_HORIZONTAL);
    gd.horizontalSpan = 3;
    textHttp.setLayoutData(gd);
    textHttp.setText(options.Http);
    Button btnBrowse = new Button(group, SWT.NONE);
    btnBrowse.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
    btnBrowse.setText(Messages.getString("ExternalProgramEditor.Browse"));
    btnBrowse.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        // Cancelling the dialog returns null and leaves the field as it was; otherwise the chosen
        // file path replaces the text.
        FileDialog fd = new FileDialog(group.getShell(), SWT.OPEN);
        fd.setText("Http");
        String selected = fd.open();
        if (selected == null)
          return;
        textHttp.setText(selected);
      }
    });

    label = new Label(group, SWT.NONE);
    label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
    label.setText("HTTPS:");
    textHttps = new Text(group, SWT.BORDER);
    gd = new GridData(GridData.FILL_HORIZONTAL);
    gd.horizontalSpan = 3;
    textHttps.setLayoutData(gd);
    textHttps.setText(options.Https);
    btnBrowse = new Button(group, SWT.NONE);
    btnBrowse.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
    btnBrowse.setText(Messages.getString("ExternalProgramEditor.Browse"));
    btnBrowse.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        FileDialog fd = new FileDialog(group.getShell(), SWT.OPEN);
        fd.setText("Https");
        String selected = fd.open();
        if (selected == null)
          return;
        textHttps.setText(selected);
      }
    });
    label = new Label(group, SWT.NONE);
    label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
    label.setText("FTP:");
    textFtp = new Text(group, SWT.BORDER);
    gd = new GridData(GridData.FILL_HORIZONTAL);
    gd.horizontalSpan = 3;
    textFtp.setLayoutData(gd);
    textFtp.setText(options.Ftp);
    btnBrowse = new Button(group, SWT.NONE);
    btnBrowse.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
    btnBrowse.setText(Messages.getString("ExternalProgramEditor.Browse"));
    btnBrowse.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        FileDialog fd = new FileDialog(group.getShell(), SWT.OPEN);
        fd.setText("FTP");
        String selected = fd.open();
        if (selected == null)
          return;
        textFtp.setText(selected);
      }
    });
    parent.pack();
    return client;
  }

  /**
   * Runs before the page contents are created; the settings object made here is the one performOk
   * writes through.
   */
  public void init(IWorkbench workbench) {
    mConfigSettings = new SODCConfigSettings();
  }

  /**
   * Each of ftp, http and https is looked up by hierarchical name first; only when that yields
   * null is the property set of the same view asked. All three values are cast to String, so a
   * non-string value would throw here rather than reach the form. The view is disposed once the
   * three reads finish, so it is never used for writing; changes go through SODCConfigSettings
   * instead.
   */
  protected Options readConfiguration() throws com.sun.star.uno.Exception {
    options = new Options();
    SODCViewRoot vr = new SODCViewRoot();
    Object viewRoot = vr.createUpdatableView("/org.openoffice.Office.Common/ExternalApps");
    xHierarchicalProperties = (XHierarchicalPropertySet) UnoRuntime.queryInterface(XHierarchicalPropertySet.class,
        viewRoot);
    XHierarchicalNameAccess xNamAcc = (XHierarchicalNameAccess) UnoRuntime.queryInterface(
        XHierarchicalNameAccess.class, viewRoot);
    // The lookups and their fallbacks run in the order ftp, http, https, so an exception leaves
    // options filled for the keys already read and null for the rest.
    Object oValue = xNamAcc.getByHierarchicalName("ftp");
    if ((String) oValue == null) {
      oValue = xHierarchicalProperties.getHierarchicalPropertyValue("ftp");
    }
    options.Ftp = (String) oValue;
    oValue = xNamAcc.getByHierarchicalName("http");
    if ((String) oValue == null) {
      oValue = xHierarchicalProperties.getHierarchicalPropertyValue("http");
    }
    options.Http = (String) oValue;
    oValue = xNamAcc.getByHierarchicalName("https");
    if ((String) oValue == null) {
      oValue = xHierarchicalProperties.getHierarchicalPropertyValue("https");
    }
    options.Https = (String) oValue;
    XComponent xCompView = (XComponent) UnoRuntime.queryInterface(XComponent.class, viewRoot);
    xCompView.dispose();
    return options;
  }

  @Override
  public boolean performOk() {
    // A null result means no field differs from the loaded values, so ApplyChanges is skipped
    // entirely.
    PropertyValue prop[] = getDiffPreference();
    if (prop != null) {
      mConfigSettings.ApplyChanges(prop);
    }
    return super.performOk();
  }

  @Override
  protected void performDefaults() {
    // Defaults come from the plugin preference store keys ExternalApps_ftp, _https and _http, not
    // from the office configuration. Nothing is saved here; on OK the refilled fields are compared
    // against options and only the values that now differ are written.
    IPreferenceStore store = SuperODCPlugin.getInstance().getPreferenceStore();
    textFtp.setText(store.getDefaultString("ExternalApps_ftp"));
    textHttps.setText(store.getDefaultString("ExternalApps_https"));
    textHttp.setText(store.getDefaultString("ExternalApps_http"));
    super.performDefaults();
  }

  /**
   * Builds one PropertyValue per text field whose text differs from the loaded value, in the order
   * ftp, http, https. Example: if only the HTTP field changed, the result is a single entry named
   * ExternalApps/http whose value is the new text. It returns null instead of an empty array when
   * nothing changed.
   */
  private PropertyValue[] getDiffPreference() {
    ArrayList lst = new ArrayList();
    PropertyValue elt = null;
    if (!textFtp.getText().equals(options.Ftp)) {
      elt = new PropertyValue();
      elt.Name = ftpPath;
      elt.Value = textFtp.getText();
      lst.add(elt);
    }
    if (!textHttp.getText().equals(options.Http)) {
      elt = new PropertyValue();
      elt.Name = httpPath;
      elt.Value = textHttp.getText();
      lst.add(elt);
    }
    if (!textHttps.getText().equals(options.Https)) {
      elt = new PropertyValue();
      elt.Name = httpsPath;
      elt.Value = textHttps.getText();
      lst.add(elt);
    }
    if (lst.size() == 0) {
      return null;
    }
    PropertyValue[] prop = new PropertyValue[lst.size()];
    // toArray yields Object[], so the elements are copied into a PropertyValue[] of the same
    // length to give the caller a typed array.
    System.arraycopy(lst.toArray(), 0, prop, 0, prop.length);
    return prop;
  }

}
