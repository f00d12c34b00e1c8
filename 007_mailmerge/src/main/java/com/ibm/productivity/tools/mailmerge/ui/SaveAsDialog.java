/*
 * Shows a dialog that collects mail merge save settings. It asks which records to save (all, or a
 * from/to range) and whether to write one file or separate files named from a merge field plus a
 * prefix, then takes a target path and format from a native save dialog. The constructor reads the
 * merge fields and the current document format from the controller and builds parallel arrays from
 * the supported filter records. createDialogArea builds the widgets, fills them from the
 * controller's earlier settings and then adds listeners. okPressed runs preSaveAs to get the path,
 * file name and filter name, closes only when that succeeds, and callers then read the results
 * through the getters.
 */
package com.ibm.productivity.tools.mailmerge.ui;

import com.ibm.productivity.tools.common.DocumentFactory;
import com.ibm.productivity.tools.core.internal.core.util.FilterProvider;
import com.ibm.productivity.tools.core.model.IRichDocument;
import com.ibm.productivity.tools.core.viewer.IRichDocumentViewer;
import com.ibm.productivity.tools.mailmerge.Messages;
import com.ibm.productivity.tools.mailmerge.providers.MailMergeController;
import com.ibm.productivity.tools.standalone.common.DocumentUtil;
import com.ibm.productivity.tools.standalone.common.FileTypeManager;
import com.ibm.productivity.tools.standalone.common.FilterRecord;
import com.ibm.productivity.tools.standalone.ui.UIMessage;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SaveAsDialog extends TrayDialog {

  /**
   * Extension used without a dot, for the file-name preview and whenever no filter record supplies
   * an extension.
   */
  private static final String DEFAULT_ODT_EXT = "odt"; //$NON-NLS-1$
  /**
   * Width hint in pixels given to the top composite in createDialogArea.
   */
  private static int DEFAULT_WIDTH = 520;
  /**
   * Set in configureShell and used as the parent of the file dialog and of the message dialogs
   * shown in preSaveAs.
   */
  private Shell shell = null;
  private Composite topControl = null;
  private int spacing = 10;
  private Button saveAllBtn = null;
  private Button saveFromBtn = null;  // start saving from 
  private Button saveAsSingleBtn = null;
  private Button saveAsSeparateBtn = null;
  private Composite saveAsSepComp = null;
  private Combo fieldCombo = null;
  private Text prefixText = null;
  private Text fromText = null;
  private Text toText = null;
  private FilterRecord[] filterRecords = null;
  private FileDialog fileDialog = null;
  /**
   * Characters accepted by the from/to verify listeners.
   */
  private String numbers = "0123456789"; //$NON-NLS-1$
  /**
   * Characters the prefix verify listener refuses, since they cannot appear in file names on
   * common file systems.
   */
  private String invalidChars = ":*?\"<>|\\/"; //$NON-NLS-1$
  private CLabel fullNameLabel = null;
  private String[] fields = null;
  private MailMergeController controller = null;
  private String curFormatName = null;
  /**
   * Result fields: they are filled by okPressed and read through the public getters once the
   * dialog has closed with OK.
   */
  private boolean isSaveAll = true;
  private Integer from = null;
  private Integer to = null;
  private boolean isSaveAsSingle = false;
  private String storedFilterName = null;
  private String directory = null;
  private String fileName = null;
  private String filePrefixName = null;
  private String fieldForFileName = null;
  /**
   * Parallel arrays with one entry per filter record, filled in the constructor. They stay null
   * when no record is found.
   */
  private String[] formatExtensions = null;
  private String[] formatDspNames = null;
  private String[] formatNames = null;
  private String[] filterNames = null;
  
  /**
   * Needs a controller for everything past the constructor, because initializeControl and the
   * focus listeners call it without a null check.
   */
  public SaveAsDialog(Shell shell, MailMergeController controller) {
    super(shell);
    setShellStyle(getShellStyle() | SWT.RESIZE);
    this.controller = controller;
    // Format name used when there is no controller. getFilterName uses the same fallback.
    curFormatName = "OpenDocument Text"; //$NON-NLS-1$
    if (this.controller != null) {
      // get fields
      fields = this.controller.getFields();
      // get format
      curFormatName = getFilterName(this.controller.getRichDocumentViewer());
    }
    // get file type and set filter.
    filterRecords = FileTypeManager.getSupportFilterRecsByFilterType(curFormatName);
    FilterProvider filterProvider = new FilterProvider("com.sun.star.text.TextDocument"); //$NON-NLS-1$
    if (filterRecords != null && filterRecords.length > 0) {
      int len = filterRecords.length;
      formatExtensions = new String[len];
      formatDspNames = new String[len];
      formatNames = new String[len];
      filterNames= new String[len];

      for (int i = 0; i < len; i++) {
        // The extension is stored as a glob, e.g. filterExt "odt" becomes "*.odt", because
        // FileDialog.setFilterExtensions expects patterns. preSaveAs later cuts ".odt" back out of
        // it.
        formatExtensions[i] = "*." + filterRecords[i].filterExt;
        formatDspNames[i] = filterRecords[i].filterSaveDesc;
        formatNames[i] = filterRecords[i].filterName;
        // Converts the record's filter name through the text-document FilterProvider. These
        // converted names are what get compared with controller.getFileFilterName() and returned
        // as the stored filter name.
        filterNames[i] = filterProvider.getFilterName(filterRecords[i].filterName);
      }
    }
  }

  @Override
  protected void configureShell(Shell newShell) {

    super.configureShell(newShell);
    newShell.setText(Messages.getString("str.mailmerge.savedialog.title"));
    // JFace calls this before createDialogArea, so shell is set before any file or message dialog
    // needs a parent.
    shell = newShell;
  }

  /**
   * Fills the widgets from the controller's earlier settings. It must run after every widget
   * exists, because it writes to all of them.
   */
  private void initializeControl() {
    // default: save all
    if (controller.getIsMergeAllDocument()) {

      // With a selection array, the range covers the selected records, e.g. 7 selections give 1 to
      // 7. An empty selection gives 0 to 0.
      if (controller.getSelections() != null) {
        if (controller.getSelections().length == 0) {
          fromText.setText("0");
          toText.setText("0");
        }
        else if (controller.getSelections().length > 0) {
          fromText.setText("1");
          toText.setText(String.valueOf(controller.getSelections().length));
        }
      }
      else {
        // Without selections, the range is 1 to total count. A total of 0 or less gives "0" to the
        // total.
        if (controller.getTotalCount() <= 0) {
          fromText.setText("0");
        }
        else {
          fromText.setText("1");
        }
        toText.setText(String.valueOf(controller.getTotalCount()));
      }
    }
    else {
      // Partial saving was chosen earlier, so "from" is selected and the range fields are enabled.
      // This overrides the enableText(false) that createControl ran just before this method.
      saveAllBtn.setSelection(false);
      saveFromBtn.setSelection(true);
      fromText.setEnabled(true);
      toText.setEnabled(true);
      fromText.setText("0");
      toText.setText("0");
      // The upper bound is the selection count when a selection array exists, otherwise the total
      // record count. The focus listeners use the same rule.
      int totalCount = controller.getSelections() == null ? controller.getTotalCount() : controller.getSelections().length;
      // from
      if (controller.getOutputFrom() != null) {
        // Clamps the stored value to 0..totalCount. For example, with totalCount 10, a stored 15
        // shows 10 and a stored -3 shows 0.
        int from = controller.getOutputFrom().intValue() >= totalCount ? totalCount : controller.getOutputFrom().intValue();
        from = from <= 0 ? 0 : from;
        fromText.setText(String.valueOf(from));
      }

      // to
      if (controller.getOutputTo() != null) {
        int to = controller.getOutputTo().intValue() >= totalCount ? totalCount : controller.getOutputTo().intValue();
        to = to <= 0 ? 0 : to;
        toText.setText(String.valueOf(to));
      }
    }

    // field combo data
    if (fields != null && fields.length > 0) {
      int len = fields.length;
      // Falls back to the first field when the earlier field name is null or no longer in the
      // list.
      int selIndex = 0;
      String defaultFieldName = controller.getFieldForFileName();

      // select old field infos
      for (int i = 0; i < len; i++) {
        fieldCombo.add(fields[i]);
        if (defaultFieldName != null && defaultFieldName.equals(fields[i])) {
          selIndex = i;
        }
      }
      fieldCombo.select(selIndex);
    }

    if (controller.getFilePrefixName() != null) {
      prefixText.setText(controller.getFilePrefixName());
    }

    // initialize saving setting
    String selFilterName = controller.getFileFilterName();
    // Chooses the filter whose converted name matches the stored one, or index 0 when there is
    // none. preSaveAs repeats the same lookup to preselect the file dialog's filter.
    int selFilterIndex = 0; // index 0 by default
    if (selFilterName != null && filterNames != null) {
      int len = filterNames.length;
      for (int i = 0; i < len; i++) {
    	  if (selFilterName.equals(filterNames[i])) {
          selFilterIndex = i;
          break;
        }
      }
    }

    // Extension for the first preview, e.g. prefix "Letter_", field "Name" and a record with
    // filterExt "odt" give "Letter_[Name].odt".
    String extension = (selFilterIndex < filterRecords.length) ? filterRecords[selFilterIndex].filterExt : DEFAULT_ODT_EXT;
    // update
    setFullNameLabel(prefixText.getText(), fieldCombo.getText(), extension);


    // save as one file
    if (controller.getMergeAsOneFile() == null || controller.getMergeAsOneFile()) {
      saveAsSingleBtn.setSelection(true);
      saveAsSeparateBtn.setSelection(false);
    }
    // save as seperate
    else {
      saveAsSingleBtn.setSelection(false);
      saveAsSeparateBtn.setSelection(true);
      // Shows the separate-file options by replacing the zero height with -1 (SWT.DEFAULT), so
      // FormLayout uses the preferred height. No shell resize is needed here, because the dialog
      // is sized after its contents are created.
      saveAsSepComp.setVisible(true);
      FormData fd = (FormData) this.saveAsSepComp.getLayoutData();
      fd.height = -1;
      this.saveAsSepComp.setLayoutData(fd);
    }
  }

  @Override
  protected Control createDialogArea(Composite parent) {

    // Widgets are created first and listeners added afterwards. As a result, the text and
    // selection changes made in initializeControl do not fire the button listeners.
    this.topControl = new Composite(parent, SWT.NONE);
    GridData gd = new GridData(GridData.FILL_BOTH);
    gd.widthHint = SaveAsDialog.DEFAULT_WIDTH;
    this.topControl.setLayoutData(gd);
    createControl(this.topControl);
    addControlListeners();

    return this.topControl;
  }

  /**
   * create controls for us in this dialog
   * 
   * @param parent
   */
  private void createControl(Composite parent) {

    // ======== "Please set save prompt" Label ==========
    FormLayout formlayout = new FormLayout();
    formlayout.marginLeft = spacing;
    formlayout.marginTop = spacing;
    formlayout.spacing = 2;
    parent.setLayout(formlayout);

    Label saveDescLabel = new Label(parent, SWT.WRAP);
    saveDescLabel.setText(Messages.getString("str.mailmerge.savedialog.savedesc"));
    FormData fd = new FormData();
    fd.left = new FormAttachment(0);
    fd.right = new FormAttachment(100);
    fd.top = new FormAttachment(0);
    saveDescLabel.setLayoutData(fd);

    // ======== Selected Recipeint(s) Option Group ==============
    Label selRecipientDescLabel = new Label(parent, SWT.WRAP);
    selRecipientDescLabel.setText(Messages.getString("str.mailmerge.savedialog.selrecipientdesc"));
    fd = new FormData();
    fd.left = new FormAttachment(0);
    fd.right = new FormAttachment(100);
    fd.top = new FormAttachment(saveDescLabel, spacing);
    selRecipientDescLabel.setLayoutData(fd);

    Composite savingNumButtonGroup = new Composite(parent, SWT.NONE);

    fd = new FormData();
    fd.left = new FormAttachment(0,spacing);
    fd.right = new FormAttachment(100);
    fd.top = new FormAttachment(selRecipientDescLabel, 0);
    savingNumButtonGroup.setLayoutData(fd);
    // Four columns put the "from" button, the from field, the "to" label and the to field on one
    // row. The "save all" button spans all four columns above them.
    savingNumButtonGroup.setLayout(new GridLayout(4, false));
    saveAllBtn = new Button(savingNumButtonGroup, SWT.RADIO);
    saveAllBtn.setText(Messages.getString("str.mailmerge.savedialog.option1"));
    GridData gridData = new GridData();
    gridData.horizontalSpan = 4;
    saveAllBtn.setLayoutData(gridData);
    saveAllBtn.setSelection(true); // default select the first button

    saveFromBtn = new Button(savingNumButtonGroup, SWT.RADIO);
    saveFromBtn.setText(Messages.getString("str.mailmerge.savedialog.option2"));
    fromText = new Text(savingNumButtonGroup, SWT.BORDER);
    fromText.addVerifyListener(new VerifyListener() {

      public void verifyText(VerifyEvent e) {
        // Keeps the insert only when the whole inserted string appears inside "0123456789".
        // Deletions (empty text) and single digits pass, and a paste of "234" passes, but a paste
        // of "21" is refused. Unlike the to field, this checks the inserted string as a whole, not
        // digit by digit.
        if (SaveAsDialog.this.numbers.indexOf(e.text) == -1) {
          e.doit = false;
        }
      }
    });
    fromText.addFocusListener(new FocusAdapter() {

      // Normalises the from field when it loses focus. An empty field gets "1" (or "0" when there
      // are no records), and the value is then clamped into 1..totalCount.
      public void focusLost(FocusEvent event) {
        if (SaveAsDialog.this.fromText != null && !SaveAsDialog.this.fromText.isDisposed()) {
          int totalCount = SaveAsDialog.this.controller.getSelections() == null ? SaveAsDialog.this.controller.getTotalCount() : SaveAsDialog.this.controller
              .getSelections().length;
          // default from text
          if (SaveAsDialog.this.fromText.getText().length() == 0) {
            SaveAsDialog.this.fromText.setText(totalCount <= 0 ? "0" : "1");
          }
          String strValue = SaveAsDialog.this.fromText.getText();
          // This start value is always replaced, either by the parsed value or by totalCount in
          // the catch.
          int fromVal = Integer.MAX_VALUE;
          try {
            fromVal = Integer.parseInt(strValue);
          }
          catch (Throwable t) {
            // invalid number
            fromVal = totalCount;
          }
          // Example with totalCount 5: "9" becomes "5" and "0" becomes "1". "3" is left as typed.
          // When totalCount is 0 or less, the field always shows "0".
          if (totalCount <= 0) {
            SaveAsDialog.this.fromText.setText("0");
          }
          else if (fromVal >= totalCount) {
            SaveAsDialog.this.fromText.setText(String.valueOf(totalCount));
          }
          else if (fromVal <= 0) {
            SaveAsDialog.this.fromText.setText("1");
          }
        }
      }
    });
    fd = new FormData();
    gridData = new GridData();
    gridData.widthHint = 40;
    fromText.setLayoutData(gridData);

    Label toLabel = new Label(savingNumButtonGroup, SWT.NONE);
    toLabel.setText(Messages.getString("str.mailmerge.savedialog.option3"));
    toText = new Text(savingNumButtonGroup, SWT.BORDER);
    toText.addVerifyListener(new VerifyListener() {

      public void verifyText(VerifyEvent e) {
        String strText = e.text;
        if (strText == null) {
          return;
        }

        // Accepts a paste only if every inserted character is a digit. Empty text from a deletion
        // has length 0 and passes.
        int len = strText.length();
        for (int i = 0; i < len; i++) {
          if (SaveAsDialog.this.numbers.indexOf(strText.charAt(i)) == -1) {
            e.doit = false;
            break;
          }
        }
      }
    });
    toText.addFocusListener(new FocusAdapter() {

      // Same normalisation as the from field, except that an empty field defaults to totalCount
      // and not to 1. Nothing checks that "from" is not greater than "to".
      public void focusLost(FocusEvent event) {
        if (SaveAsDialog.this.toText != null && !SaveAsDialog.this.toText.isDisposed()) {
          int totalCount = SaveAsDialog.this.controller.getSelections() == null ? SaveAsDialog.this.controller.getTotalCount() : SaveAsDialog.this.controller
              .getSelections().length;
          // default to text
          if (SaveAsDialog.this.toText.getText().length() == 0) {
            SaveAsDialog.this.toText.setText(totalCount <= 0 ? "0" : String.valueOf(totalCount));
          }
          String strValue = SaveAsDialog.this.toText.getText();
          int toVal = Integer.MAX_VALUE;
          try {
            toVal = Integer.parseInt(strValue);
          }
          catch (Throwable t) {
            // invalid number
            toVal = totalCount;
          }
          if (totalCount <= 0) {
            SaveAsDialog.this.toText.setText("0");
          }
          else if (toVal >= totalCount) {
            SaveAsDialog.this.toText.setText(String.valueOf(totalCount));
          }
          else if (toVal <= 0) {
            SaveAsDialog.this.toText.setText("1");
          }
        }
      }
    });
    gridData = new GridData();
    gridData.widthHint = 40;
    toText.setLayoutData(gridData);

    // The range fields start disabled to match the default "save all" selection. initializeControl
    // may enable them again.
    enableText(false);

    // ======== Save As Option Group ==============
    Label saveTypeDescLabel = new Label(parent, SWT.WRAP);
    saveTypeDescLabel.setText(Messages.getString("str.mailmerge.savedialog.savetypedesc"));
    fd = new FormData();
    fd.left = new FormAttachment(0);
    fd.right = new FormAttachment(100);
    fd.top = new FormAttachment(savingNumButtonGroup, spacing);
    saveTypeDescLabel.setLayoutData(fd);

    Composite savingTypeButtonGroup = new Composite(parent, SWT.NONE);
    savingTypeButtonGroup.setLayout(new GridLayout());
    fd = new FormData();
    fd.left = new FormAttachment(0,spacing);
    fd.top = new FormAttachment(saveTypeDescLabel, 0);
    fd.right = new FormAttachment(100);
    savingTypeButtonGroup.setLayoutData(fd);

    // ======== radio button group ===========
    saveAsSingleBtn = new Button(savingTypeButtonGroup, SWT.RADIO);
    saveAsSingleBtn.setText(Messages.getString("str.mailmerge.savedialog.option4"));
    saveAsSingleBtn.setSelection(true);

    // ======== "save as separate files" Display composite =============
    saveAsSeparateBtn = new Button(savingTypeButtonGroup, SWT.RADIO);
    saveAsSeparateBtn.setText(Messages.getString("str.mailmerge.savedialog.option5"));

    saveAsSepComp = new Composite(parent, SWT.NONE);
    fd = new FormData();
    fd.left = new FormAttachment(0);
    fd.top = new FormAttachment(savingTypeButtonGroup, spacing);
    fd.right = new FormAttachment(100);
    // Height 0 hides the separate-file composite inside the form layout. showSavingSeparateControl
    // switches between 0 and -1.
    fd.height = 0;
    saveAsSepComp.setLayoutData(fd);
    formlayout = new FormLayout();
    formlayout.marginLeft = spacing;
    formlayout.marginTop = spacing;
    formlayout.spacing = 2;
    saveAsSepComp.setLayout(formlayout);

    // create separated save control
    createSeparatedSaveControl(saveAsSepComp);

    // initialize controls
    initializeControl();

  }

  /**
   * Create Field Merging based Saving Controls.
   * 
   * @param separateComp
   */
  private void createSeparatedSaveControl(Composite separateComp) {

    FormData fd = null;

    // ====== "Please set file name field" Label =========
    Label saveAsSepDescLabel = new Label(separateComp, SWT.WRAP);
    saveAsSepDescLabel.setText(Messages.getString("str.mailmerge.savedialog.filenamedetail"));

    fd = new FormData();
    fd.left = new FormAttachment(0);
    fd.top = new FormAttachment(0);
    // The right edge of each control sits 5 * spacing (50 pixels) in from the composite's edge.
    fd.right = new FormAttachment(100, -5 * spacing);
    saveAsSepDescLabel.setLayoutData(fd);
    // ====== End Label =========

    // ===== "file name field" Combo ===========
    Label fileNameFieldLabel = new Label(separateComp, SWT.WRAP);
    fileNameFieldLabel.setText(Messages.getString("str.mailmerge.savedialog.filenamefield"));

    fd = new FormData();
    fd.left = new FormAttachment(0);
    fd.top = new FormAttachment(saveAsSepDescLabel, spacing);
    fd.right = new FormAttachment(100, -5 * spacing);
    fileNameFieldLabel.setLayoutData(fd);

    // Read-only, so the user can only pick one of the merge fields added in initializeControl.
    fieldCombo = new Combo(separateComp, SWT.BORDER | SWT.READ_ONLY | SWT.DROP_DOWN);
    fieldCombo.addSelectionListener(new SelectionAdapter() {

      @Override
      public void widgetSelected(SelectionEvent e) {
        // set Full Name Label
        setFullNameLabel(SaveAsDialog.this.prefixText.getText(), SaveAsDialog.this.fieldCombo.getText(), DEFAULT_ODT_EXT);
      }
    });
    fd = new FormData();
    fd.left = new FormAttachment(0);
    fd.top = new FormAttachment(fileNameFieldLabel);
    fd.right = new FormAttachment(100, -5 * spacing);
    fieldCombo.setLayoutData(fd);
    // ==== End Combo ============

    // ==== "file name prefix" Label =======
    Label prefixLabel = new Label(separateComp, SWT.WRAP);
    prefixLabel.setText(Messages.getString("str.mailmerge.savedialog.filenameprefix"));

    fd = new FormData();
    fd.left = new FormAttachment(0);
    fd.top = new FormAttachment(fieldCombo, spacing);
    fd.right = new FormAttachment(100, -5 * spacing);
    prefixLabel.setLayoutData(fd);
    // ==== End Label ============

    // ==== "file name prefix" Text ========
    prefixText = new Text(separateComp, SWT.BORDER);
    prefixText.addModifyListener(new ModifyListener() {

      public void modifyText(ModifyEvent e) {

        // Fires for every text change, including setText from initializeControl, so the preview
        // follows the prefix as it is typed.
        setFullNameLabel(SaveAsDialog.this.prefixText.getText(), SaveAsDialog.this.fieldCombo.getText(), DEFAULT_ODT_EXT);
      }
    });

    prefixText.addVerifyListener(new VerifyListener() {

      public void verifyText(VerifyEvent e) {

        String strText = e.text;
        // Refuses an insert that is a substring of invalidChars, which covers any single forbidden
        // character typed. Deletions (empty text) always pass.
        if (!strText.equals("")) {
          if (SaveAsDialog.this.invalidChars.indexOf(strText) >= 0) {
            e.doit = false;
            return;
          }
        }

      }
    });

    fd = new FormData();
    fd.left = new FormAttachment(0);
    fd.top = new FormAttachment(prefixLabel);
    fd.right = new FormAttachment(100, -5 * spacing);
    prefixText.setLayoutData(fd);
    // ==== End Text ===========

    // ===== file name Label ========
    Label fileNameLabel = new Label(separateComp,SWT.NONE);
    fileNameLabel.setText(Messages.getString("str.mailmerge.savedialog.filename"));
    fd = new FormData();
    fd.left = new FormAttachment(0);
    fd.top = new FormAttachment(prefixText, spacing);
    fileNameLabel.setLayoutData(fd);
    
    // ===== full name Label ========
    int style = SWT.LEFT_TO_RIGHT;
    // Right-aligns the preview label when the section is laid out right to left.
    if ((separateComp.getStyle() & SWT.RIGHT_TO_LEFT) != 0) {
      style = style | SWT.RIGHT;
    }
    fullNameLabel = new CLabel(separateComp, style);
    fd = new FormData();
    fd.left = new FormAttachment(fileNameLabel);
    fd.right = new FormAttachment(100, -5 * spacing);
    // The fixed 8-pixel offset places the preview on the same row as the "file name" caption, to
    // the right of it.
    fd.top = new FormAttachment(prefixText, 8);
    fullNameLabel.setLayoutData(fd);
    // ==== End Label ============
    
    Label tmpLabel = new Label(separateComp, SWT.NONE);
    fd = new FormData();
    fd.left = new FormAttachment(0);
    fd.right = new FormAttachment(100, -5 * spacing);
    fd.top = new FormAttachment(fileNameLabel, 0);
    tmpLabel.setLayoutData(fd);

  }

  private void addControlListeners() {

    // SWT sends a selection event to both radio buttons whose state changes. So this listener also
    // fires with false when "one file" is picked, and the separate-file section is hidden again.
    saveAsSeparateBtn.addSelectionListener(new SelectionAdapter() {

      @Override
      public void widgetSelected(SelectionEvent e) {
        showSavingSeparateControl(SaveAsDialog.this.saveAsSeparateBtn.getSelection());
      }
    });

    // "Save all" has no listener of its own. Picking it deselects this button, this listener runs
    // with false and the range fields are disabled.
    saveFromBtn.addSelectionListener(new SelectionAdapter() {

      @Override
      public void widgetSelected(SelectionEvent e) {
        if (SaveAsDialog.this.saveFromBtn == null || SaveAsDialog.this.saveFromBtn.isDisposed()) {
          return;
        }
        enableText(SaveAsDialog.this.saveFromBtn.getSelection());
      }
    });

  }

  private void enableText(boolean bln) {

    fromText.setEnabled(bln);
    toText.setEnabled(bln);
  }

  /**
   * Shows or hides the separate-file section and resizes the shell to its new preferred height.
   */
  private void showSavingSeparateControl(boolean show) {

    // show composite
    saveAsSepComp.setVisible(show);
    FormData fd = (FormData) saveAsSepComp.getLayoutData();
    if (show) {
      // -1 equals SWT.DEFAULT and lets FormLayout use the composite's preferred height. 0
      // collapses it.
      fd.height = -1;
    }
    else {
      fd.height = 0;
    }

    // Layout data is set again so the changed height is picked up by the layout pass below.
    saveAsSepComp.setLayoutData(fd);

    // resize the shell to the new preferred height
    Shell curShell = getShell();
    if (curShell != null && !curShell.isDisposed()) {
      Point oldSize = curShell.getSize();
      // Computes the preferred size of the whole shell. Only its height is used, so hiding or
      // showing the section changes the height and the user's width stays.
      Point size = curShell.computeSize(-1, -1);
      // only the height changes; keep the current width
      size.x = oldSize.x;
      size.y = size.y;
      curShell.setSize(size);
      // The layout pass moves the controls to fit the new size.
      curShell.layout(true, true);
    }
  }

  /**
   * Set Full Name Label
   * 
   * @param prefix
   * @param fieldName
   * @param extention
   *          : without "."
   */
  private void setFullNameLabel(String prefix, String fieldName, String extention) {

    if (this.fullNameLabel != null && !this.fullNameLabel.isDisposed()) {
      // Builds e.g. prefix "Invoice-", field "City" and extention "pdf" into "Invoice-[City].pdf".
      // The brackets hold the field name and are not replaced here.
      this.fullNameLabel.setText(prefix + "[" + fieldName + "]." + extention);
    }
  }

  /**
   * Returns the document type name of the viewer's document. It falls back to "OpenDocument Text"
   * when the viewer or its document is null or reading the type throws IOException.
   */
  public String getFilterName(IRichDocumentViewer richViewer) {

    String filterName = "OpenDocument Text"; //$NON-NLS-1$
    if (null == richViewer) {
      return filterName;
    }

    if (null == richViewer.getDocument()) {
      return filterName;
    }

    IRichDocument document = richViewer.getDocument();
    try {
      String docTypeName = document.getDocumentTypeName();
      filterName = docTypeName;
    }
    catch (IOException e) {
    }
    return filterName;
  }

  /**
   * Tests whether a directory is writable by creating a temporary file in it and deleting it
   * again. Returns false when the directory is null, missing or not a directory, or when creating
   * the file throws.
   */
  public boolean dirCanWrite(File aDir) {
    boolean canWrite = false;
    if (aDir != null && aDir.exists() && aDir.isDirectory()) {
      try {
        File temp = File.createTempFile("test", "saveDialog", aDir);
        temp.delete();
        canWrite = true;
      }
      catch (Exception e) {
        canWrite = false;
      }
    }
    return canWrite;
  }

  private boolean permissionCheck(Shell aShell, String path) {
    File dir = new File(path);
    boolean isWriteable = dirCanWrite(dir);
    if (isWriteable) {
      return true;
    }
    // Tells the user the folder cannot be written before returning false. preSaveAs then returns
    // null and the dialog stays open.
    UIMessage.errorDialogAccess(aShell);
    return false;
  }

  /**
   * Creates the native save dialog on the first call and reuses it afterwards, so the filter list
   * is set only once. preSaveAs sets the file name, filter index and path again before each open.
   */
  private FileDialog getFileDialog(boolean bIsSaveAsOne, String field, String prefixText) {
    if (fileDialog == null) {
      fileDialog = new FileDialog(shell, SWT.SAVE | SWT.APPLICATION_MODAL);
      if (filterRecords != null && filterRecords.length > 0) {
        fileDialog.setFilterExtensions(formatExtensions);
        fileDialog.setFilterNames(formatDspNames);
      }
      fileDialog.setText(Messages.getString("str.mailmerge.savefiledialog.title"));
    }
    return fileDialog;
  }

  // check setting filename extension name
  private boolean checkExtension(String filename) {
    boolean correct = false;
    int index = filename.lastIndexOf("."); //$NON-NLS-1$
    if (index >= 0 && filename.length() > 1) {
      String ext = filename.substring(index + 1);
      if (ext == null || ext.equals("")) {//$NON-NLS-1$
        return correct;
      }
      if (filterRecords != null && filterRecords.length > 0) {
        int len = filterRecords.length;
        for (int i = 0; i < len; i++) {
          if (ext.equals(filterRecords[i].filterExt)) {
            correct = true;
            return correct;
          }
        }
      }
    }
    return correct;
  }

  /**
   * Pre save as
   * @param bIsSaveAsOne
   * @param field
   * @param prefixText
   * @return
   */
  private String[] preSaveAs(boolean bIsSaveAsOne, String field, String prefixText) {

    // placeholder for (1)save path; (2)save file name; (3)save document format name.
    String[] saveAsResult = null;

    // initialized file dialog
    FileDialog dlg = getFileDialog(bIsSaveAsOne, field, prefixText);

    if (!bIsSaveAsOne) {
      // For separate files, the dialog suggests the pattern "prefix[field]" as the name. For one
      // file, it suggests the prefix saved earlier, or an empty name.
      dlg.setFileName(prefixText + "[" + field + "]");
    }
    else {
      // get default prefixed name
      String filterPrefixName = controller.getFilePrefixName();
      filterPrefixName = filterPrefixName == null ? "" : filterPrefixName;
      // set file dialog's name
      dlg.setFileName(filterPrefixName);
    }

    // get setting filter name
    String selFilterName = controller.getFileFilterName();
    int selFilterIndex = 0; // index 0 by default
    if (selFilterName != null && filterNames != null) {
      int len = filterNames.length;
      for (int i = 0; i < len; i++) {
        if (selFilterName.equals(filterNames[i])) {
          selFilterIndex = i;
          break;
        }
      }
    }

    // filter index
    dlg.setFilterIndex(selFilterIndex);

    // select a directory with setting infos
    String filePath = controller.getOutputURL();
    // A stored output location is turned from a file: URI into a plain path so the dialog can open
    // in that folder. A malformed URI leaves the value as it is.
    if (filePath != null && filePath.startsWith("file:/")) { //$NON-NLS-1$
      try {
        File aFile = new File(new URI(filePath));
        filePath = aFile.getPath();
      }
      catch (URISyntaxException e) {
      }
    }
    dlg.setFilterPath(filePath);
    // open() returns null when the user cancels, and then null is returned below.
    String strPath = dlg.open();
    if (strPath != null) {

      // fix the file name, if the file name without extension
      int iFilterIndex = dlg.getFilterIndex();
      if (this.formatExtensions != null && iFilterIndex >= 0 && iFilterIndex < this.formatExtensions.length) {

        // Adds the selected filter's extension when the user typed none. For example, pattern
        // "*.odt" gives ".odt", so a path ending in "letters" becomes "letters.odt". The
        // comparison ignores case, so "A.ODT" is kept.
        String selectedExt = this.formatExtensions[iFilterIndex];
        if (selectedExt != null) {
          int extIdx = selectedExt.lastIndexOf(".");
          if (extIdx != -1) {
            String ext = selectedExt.substring(extIdx);
            if (!strPath.toLowerCase().endsWith(ext.toLowerCase())) {
              strPath += ext;
            }
          }
        }
      }

      //check overwrite
      File oFile = new File(strPath);
      if (oFile.exists()) {
        // Runs an existing target file through DocumentUtil.touchFile and chooses a prompt from
        // its result. 2 leads to an overwrite question with a cancel button, 1 to a read-only
        // question with a cancel button, and any other value to a plain overwrite confirmation.
        int err = DocumentUtil.touchFile(DocumentFactory.create(oFile.toURI(), Collections.EMPTY_MAP), null);
        if (err == 2) {
          //got an exist filepath, warn overwriting or not
          boolean overwrite = UIMessage.confirmDialogOverwriteWithCancelButton(shell);
          if (overwrite) {
            // Confirming does not save directly. The file dialog is opened again through a
            // recursive call, and that call's result is returned.
            return preSaveAs(bIsSaveAsOne, field, prefixText);
          }
          else {
            //cancel
            return null;
          }
        }
        else if (err == 1) {
          boolean ok = UIMessage.confirmDialogReadonlyWithCancelButton(shell);
          if (ok) {
            return preSaveAs(bIsSaveAsOne, field, prefixText);
          }
          else {
            //cancel
            return null;
          }
        }
        else {
          boolean ret = UIMessage.confirmDialogOverwrite(shell);
          if (!ret) {
            return null;
          }
        }
      }

      // Splits at the last separator. For example, "/home/u/a.odt" gives directory "/home/u" and
      // file name "a.odt".
      int index = strPath.lastIndexOf(File.separator);
      // path without file name
      String strPathName = ""; //$NON-NLS-1$
      if (index > 0) {
        if (index == 0) {
          strPathName = strPath.substring(0, 1);
        }
        else {
          strPathName = strPath.substring(0, index);
        }

      }

      String strFileName = ""; //$NON-NLS-1$
      if (index + 1 <= strPath.length()) {
        strFileName = strPath.substring(index + 1);
      }

      //check the extension
      boolean correctExtension = checkExtension(strFileName);
      if (!correctExtension) {
        //append a extension 
        String extension = DEFAULT_ODT_EXT;
        if (filterRecords != null && filterRecords.length > 0) {
          extension = filterRecords[0].filterExt;
        }
        strFileName = strFileName + "." + extension; //$NON-NLS-1$
      }

      saveAsResult = new String[3]; // collect save file path(0), name(1) and document type(2).
      saveAsResult[0] = strPathName;
      saveAsResult[1] = strFileName;
      // save document format type name.
      // get store filetype name
      if (iFilterIndex < filterNames.length) {
        saveAsResult[2] = filterNames[iFilterIndex];// store setting filter name
      }   
      else {
        saveAsResult[2] = filterNames.length > 0 ? filterNames[0] : null;
      }

      // make sure the target folder is writable
      boolean permissionOK = permissionCheck(shell, strPathName);
      if (!permissionOK) {
        return null;
      }
    }
    return saveAsResult;
  }

  /**
   * Validates the input and asks for a target. Only when preSaveAs returns a full result are the
   * results stored and the dialog closed.
   */
  @Override
  protected void okPressed() {
    String[] saveAsResult = null;
    boolean isSaveAsOneFile = false;
    // from and to are reset on every press, so a range from an earlier attempt cannot remain when
    // "save all" is picked now.
    from = null;
    to = null;
    try {
      // === "from" and "to" ==
      if (saveAllBtn != null && !saveAllBtn.isDisposed()) {
        isSaveAll = saveAllBtn.getSelection();
      }
      try {
        if (!isSaveAll) {
          if (fromText != null && !fromText.isDisposed()) {
            if (!fromText.getText().equals("")) {
              // Number parse errors are swallowed by the inner catch. The bound that failed to
              // parse, and any bound after it, stays null.
              from = new Integer(fromText.getText());
            }
          }
          if (toText != null && !toText.isDisposed()) {
            if (!toText.getText().equals("")) {
              to = new Integer(toText.getText());
            }
          }
        }
      }
      catch (Exception ex) {
        // do nothing
      }

      if (saveAsSingleBtn != null && !saveAsSingleBtn.isDisposed()) {
        isSaveAsSingle = saveAsSingleBtn.getSelection();
      }

      // === "save as as one file" ===
      if (saveAsSingleBtn != null && !saveAsSingleBtn.isDisposed() && saveAsSingleBtn.getSelection()) {
        isSaveAsOneFile = true;
      }

      if (isSaveAsOneFile) {
        saveAsResult = preSaveAs(isSaveAsOneFile, null, null);
      }
      else {
        this.fieldForFileName = this.fieldCombo.getText();
        this.filePrefixName = this.prefixText.getText();
        saveAsResult = preSaveAs(isSaveAsOneFile, this.fieldForFileName, this.filePrefixName);
      }

      // A cancelled or failed save returns without super.okPressed(), so the dialog stays open and
      // the user can change the settings.
      if (saveAsResult == null || saveAsResult.length != 3) {
        return;
      }
      else {
        this.directory = saveAsResult[0];
        // convert directory into uri
        this.directory = new File(this.directory).toURI().toString();
        this.fileName = saveAsResult[1];

        if (this.fileName != null) {
          int index = this.fileName.lastIndexOf(".");
          if (isSaveAsOneFile) {// if only save as one file, save the name.
            // In single-file mode, the chosen name without its extension becomes the prefix, e.g.
            // "report.odt" gives "report". preSaveAs always returns a name containing a dot.
            this.filePrefixName = this.fileName.substring(0, index);
          }
        }
        this.storedFilterName = saveAsResult[2];
        // Closes the dialog with the OK return code only after every result field has been set.
        super.okPressed();
      }
    }
    catch (Exception e) {
      // Any other exception is printed and the dialog stays open.
      e.printStackTrace();
    }
  }

  /**
   * return save all or not
   * 
   * @return
   */
  public boolean IsSaveAll() {

    // True unless the "from" option was selected when OK was last pressed.
    return this.isSaveAll;
  }

  public Integer getSaveFrom() {
    // The lower bound typed in the from field, or null when saving all or when the field was empty
    // or could not be parsed.
    return this.from;
  }

  public Integer getSaveTo() {
    return this.to;
  }

  public boolean IsSaveAsSingle() {
    // Mirrors the "one file" radio button at the time OK was pressed.
    return this.isSaveAsSingle;
  }

  public String getFilterName() {
    // Filter name for the chosen format, taken from the filterNames entry of the file dialog's
    // selected index.
    return this.storedFilterName;
  }

  public String getFileDirectory() {
    // file: URI string of the target folder, as set by okPressed.
    return this.directory;
  }

  public String getFilePrefixName() {
    // The prefix typed for separate files, or the chosen file name without its extension in
    // single-file mode.
    return this.filePrefixName;
  }

  public String getFieldForFileName() {
    // The merge field chosen to name separate files. It stays null when "one file" was chosen.
    return this.fieldForFileName;
  }

}
