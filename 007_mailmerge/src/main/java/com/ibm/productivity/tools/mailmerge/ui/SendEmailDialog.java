/*
 * Collects the settings for e-mailing merged documents and keeps them after the dialog closes. The
 * constructor caches the merge field names from the MailMergeController. createDialogArea builds
 * the widgets, fills them from the controller's current settings in initializeControl, and then
 * wires the range radio. Verify and focus listeners keep the from/to boxes numeric and inside the
 * record count, and they keep the attachment name free of file-name separators. okPressed copies
 * widget values into plain fields before the widgets are disposed, so callers read the result
 * through the getters once open() returns.
 */
package com.ibm.productivity.tools.mailmerge.ui;

import com.ibm.productivity.tools.mailmerge.Messages;
import com.ibm.productivity.tools.mailmerge.providers.MailMergeController;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog for send email message to recipient(s).
 *
 */
public class SendEmailDialog extends TrayDialog {

    /**
     * Export filter used by default; okPressed falls back to it unless the .odt radio is selected,
     * and initializeControl preselects .pdf for any controller filter other than ODT_FILTER,
     * including null.
     */
    private static final String PDF_FILTER = "writer_pdf_Export"; //$NON-NLS-1$
    /**
     * Compared with the controller's file filter name to decide whether the .odt radio starts
     * selected.
     */
    private static final String ODT_FILTER = "OpenDoc Text 1.0"; //$NON-NLS-1$

    /**
     * Width hint for the dialog area; the shell is resizable, so this only sets the initial width.
     */
    private static final int DEFAULT_WIDTH = 520;
    /**
     * Gap in pixels used for the form margins and vertical gaps; text fields are inset by -5 *
     * spacing, i.e. 50 pixels, from the right edge.
     */
    private int spacing = 10;

    private Button sendAllBtn = null;
    private Button sendFromBtn = null;
    private Text fromText = null;
    private Text toText = null;

    private Combo addressCombo = null;

    private Text ccText = null;
    private Text bccText = null;
    private Text subjectText = null;
    private Text attachText = null;
    private Button typeODT = null;
    private Button typePDF = null;

    /**
     * Only characters accepted by the from/to verify listeners; one other character in an
     * insertion vetoes the whole insertion.
     */
    private String numbers = "0123456789"; //$NON-NLS-1$
    /**
     * Characters rejected by the attachment name verify listener, so the name cannot hold path
     * separators or wildcard characters.
     */
    private String invalidChars = "\\/:*?\"<>|"; //$NON-NLS-1$

    /**
     * Merge field names read once in the constructor; they fill the address combo in
     * initializeControl.
     */
    private String[] fields = null;

    /**
     * Source of record counts, selections and default mail settings; initializeControl and the
     * focus listeners call it directly, so the dialog area needs a non-null controller.
     */
    private MailMergeController controller = null;

    // data values.
    private boolean isSendAll = true;
    /**
     * Range bounds, left null by okPressed unless the range option is chosen and the box text
     * parses.
     */
    private Integer from = null;
    private Integer to = null;
    /**
     * Holds the selected merge field name whose values are the recipients, not an address itself.
     */
    private String mailTo = ""; //$NON-NLS-1$
    /**
     * Filled by splitting the CC box on commas in okPressed; stays null after Cancel.
     */
    private String[] copyTo = null;
    private String[] blindCopyTo = null;
    private String subject = null;
    private String attachmentName = null;
    /**
     * Null until okPressed runs, then either PDF_FILTER or ODT_FILTER.
     */
    private String filterName = null;

    /**
     * Constructs a email dialog
     * @param shell
     * @param controller the MailMergeController
     */
    public SendEmailDialog(Shell shell, MailMergeController controller) {
        super(shell);
        // Adds SWT.RESIZE to the inherited shell style so the user can widen the form.
        this.setShellStyle(this.getShellStyle() | SWT.RESIZE);
        this.controller = controller;
        if (this.controller != null) {
            // Field names are fetched here once; later changes in the controller do not reach the
            // combo.
            this.fields = this.controller.getFields();
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
     */
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        // Title comes from the message bundle, like every other visible string in this dialog.
        shell.setText(Messages.getString("str.mailmerge.sendemaildialog.title")); //$NON-NLS-1$
    }

    /**
     * add control listeners
     */
    private void addControlListeners() {
        // Only the range radio is watched: SWT sends a selection event to a radio both when it
        // becomes selected and when it is deselected, so getSelection tells whether the from/to
        // boxes should be enabled.
        this.sendFromBtn.addSelectionListener(new SelectionAdapter(){
            @Override
            public void widgetSelected(SelectionEvent e) {
                if (SendEmailDialog.this.sendFromBtn != null && !SendEmailDialog.this.sendFromBtn.isDisposed()) {
                    SendEmailDialog.this.enableText(SendEmailDialog.this.sendFromBtn.getSelection());
                }
            }
        });
    }

    /**
     * initialize controls
     */
    private void initializeControl() {
        // Merge-all mode keeps the send-all radio and shows the full range, e.g. 5 selected
        // records give from 1 to 5, and an empty selection gives 0 to 0.
        if (this.controller.getIsMergeAllDocument()) {
            if (this.controller.getSelections() != null) {
                if (this.controller.getSelections().length == 0) {
                    this.fromText.setText("0"); //$NON-NLS-1$
                    this.toText.setText("0"); //$NON-NLS-1$
                } else if (this.controller.getSelections().length > 0) {
                    this.fromText.setText("1"); //$NON-NLS-1$
                    this.toText.setText(String.valueOf(this.controller.getSelections().length));
                }
            } else {
                // Without a selection the total record count is the range, e.g. 12 records give
                // from 1 to 12.
                if (this.controller.getTotalCount() <= 0) {
                    this.fromText.setText("0"); //$NON-NLS-1$
                } else {
                    this.fromText.setText("1"); //$NON-NLS-1$
                }
                this.toText.setText(String.valueOf(this.controller.getTotalCount()));
            }
        } else {
            // Otherwise the range radio is preselected and both boxes enabled, starting at 0 until
            // an earlier output range is known.
            this.sendAllBtn.setSelection(false);
            this.sendFromBtn.setSelection(true);
            this.fromText.setEnabled(true);
            this.toText.setEnabled(true);
            this.fromText.setText("0"); //$NON-NLS-1$
            this.toText.setText("0"); //$NON-NLS-1$
            // Range limit is the number of selected records when a selection exists, else the
            // total record count.
            int count = 0;
            if (this.controller.getSelections() == null) {
                count = this.controller.getTotalCount();
            } else {
                count = this.controller.getSelections().length;
            }
            if (this.controller.getOutputFrom() != null) {
                // Earlier bounds are clamped into 0..count, e.g. with count 8 an outputFrom of 10
                // shows 8 and an outputTo of -3 shows 0.
                int from = this.controller.getOutputFrom().intValue() >= count ? count
                    : this.controller.getOutputFrom().intValue();
                from = from <= 0 ? 0 : from;
                this.fromText.setText(String.valueOf(from));
            }
            if (this.controller.getOutputTo() != null) {
                int to = this.controller.getOutputTo().intValue() >= count ? count : this.controller.getOutputTo()
                    .intValue();
                to = to <= 0 ? 0 : to;
                this.toText.setText(String.valueOf(to));
            }
        }
        // Adds every field name in order and selects the one equal to the controller's mail
        // address field; with no match index 0 is selected, and with duplicates the last match
        // wins.
        if (this.fields != null && this.fields.length > 0) {
            int length = this.fields.length;
            int selectedIndex = 0;
            String defaultFieldName = this.controller.getMailAddressFieldName();
            for (int index = 0; index < length; ++index) {
                this.addressCombo.add(this.fields[index]);
                if (defaultFieldName != null && defaultFieldName.equals(this.fields[index])) {
                    selectedIndex = index;
                }
            }
            this.addressCombo.select(selectedIndex);
        }
        // Joins the CC list with commas, e.g. {"a", "b"} gives "a,b" after the trailing comma is
        // cut; okPressed splits the text back on commas.
        if (this.controller.getMailCopyTo() != null) {
            String[] mailCopyTo = this.controller.getMailCopyTo();
            String ccStr = ""; //$NON-NLS-1$
            if (mailCopyTo.length > 0) {
                int length = mailCopyTo.length;
                for (int index = 0; index < length; ++index) {
                    ccStr += mailCopyTo[index] + ","; //$NON-NLS-1$
                }
                if (ccStr.endsWith(",")) { //$NON-NLS-1$
                    ccStr = ccStr.substring(0, ccStr.length() - 1);
                }
            }
            this.ccText.setText(ccStr);
        }

        // Same joining as for CC, applied to the blind copy list.
        if (this.controller.getMailBlindCopyTo() != null) {
            String[] mailBlindCopyTo = this.controller.getMailBlindCopyTo();
            String bccStr = ""; //$NON-NLS-1$
            if (mailBlindCopyTo.length > 0) {
                int length = mailBlindCopyTo.length;
                for (int index = 0; index < length; ++index) {
                    bccStr += mailBlindCopyTo[index] + ","; //$NON-NLS-1$
                }
                if (bccStr.endsWith(",")) { //$NON-NLS-1$
                    bccStr = bccStr.substring(0, bccStr.length() - 1);
                }
            }
            this.bccText.setText(bccStr);
        }

        // Subject and attachment name are copied only when the controller has them; otherwise the
        // boxes stay empty.
        if (this.controller.getMailSubject() != null) {
            this.subjectText.setText(this.controller.getMailSubject());
        }
        if (this.controller.getMailAttachmentName() != null) {
            this.attachText.setText(this.controller.getMailAttachmentName());
        }
        // Exactly one type radio ends up selected, so okPressed always finds a definite choice.
        if (ODT_FILTER.equals(this.controller.getFileFilterName())) {
            this.typeODT.setSelection(true);
        } else {
            this.typePDF.setSelection(true);
        }
    }

    /**
     * enable or disable the text
     * @param isEnabled
     */
    private void enableText(boolean isEnabled) {
        // Both range boxes follow the range radio together.
        this.fromText.setEnabled(isEnabled);
        this.toText.setEnabled(isEnabled);
    }

    /*
    * (non-Javadoc)
    * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
    */
    protected Control createDialogArea(Composite parentComp) {
        // Builds every widget first, then attaches each with FormData below the one before it;
        // initializeControl must run after all widgets exist because it writes into them.
        Composite parent = new Composite(parentComp, SWT.NONE);
        GridData data = new GridData(GridData.FILL_BOTH);
        data.widthHint = DEFAULT_WIDTH;
        parent.setLayoutData(data);
        FormLayout formLayout = new FormLayout();
        formLayout.marginLeft = this.spacing;
        formLayout.marginTop = this.spacing;
        formLayout.marginBottom = this.spacing;
        formLayout.spacing = 2;
        parent.setLayout(formLayout);

        // description label
        Label sendEmailDescLabel = new Label(parent, SWT.WRAP);
        sendEmailDescLabel.setText(Messages.getString("str.mailmerge.sendemaildialog.desc")); //$NON-NLS-1$

        // select Recipient description label
        Label selRecipientDescLabel = new Label(parent, SWT.WRAP);
        selRecipientDescLabel.setText(Messages.getString("str.mailmerge.sendemaildialog.selrecipientdesc")); //$NON-NLS-1$

        // output option composite
        Composite sendOptionsComp = new Composite(parent, SWT.NONE);
        // Four columns let the send-all radio span a full row while the second row holds the range
        // radio, the from box, the "to" label and the to box.
        sendOptionsComp.setLayout(new GridLayout(4, false));
        this.sendAllBtn = new Button(sendOptionsComp, SWT.RADIO);
        this.sendAllBtn.setText(Messages.getString("str.mailmerge.sendemaildialog.option1")); //$NON-NLS-1$
        this.sendAllBtn.setSelection(true);
        GridData gridData = new GridData();
        gridData.horizontalSpan = 4;
        this.sendAllBtn.setLayoutData(gridData);

        this.sendFromBtn = new Button(sendOptionsComp, SWT.RADIO);
        this.sendFromBtn.setText(Messages.getString("str.mailmerge.sendemaildialog.option2")); //$NON-NLS-1$
        this.sendFromBtn.setSelection(false);
        this.fromText = new Text(sendOptionsComp, SWT.BORDER);
        // Rejects any typed or pasted text containing a non-digit, e.g. pasting "12a" inserts
        // nothing; deletions carry empty text and pass.
        this.fromText.addVerifyListener(new VerifyListener() {
            public void verifyText(VerifyEvent e) {
                String text = e.text;
                if (text != null) {
                    int length = text.length();
                    for (int index = 0; index < length; ++index) {
                        if (SendEmailDialog.this.numbers.indexOf(text.charAt(index)) == -1) {
                            e.doit = false;
                            return;
                        }
                    }
                }
            }
        });
        // On focus loss, normalizes the start: empty becomes "1" (or "0" without records), then
        // values are clamped, e.g. with count 5, "9" becomes "5", "0" becomes "1" and "3" stays.
        this.fromText.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent arg0) {
                if (SendEmailDialog.this.fromText != null && !SendEmailDialog.this.fromText.isDisposed()) {
                    int count = 0;
                    if (SendEmailDialog.this.controller.getSelections() == null) {
                        count = SendEmailDialog.this.controller.getTotalCount();
                    } else {
                        count = SendEmailDialog.this.controller.getSelections().length;
                    }
                    if (SendEmailDialog.this.fromText.getText().length() == 0) {
                        SendEmailDialog.this.fromText.setText(count <= 0 ? "0" : "1"); //$NON-NLS-1$//$NON-NLS-2$
                    }
                    String fromStr = SendEmailDialog.this.fromText.getText();
                    // Always overwritten: either the parsed value or, when parsing fails such as
                    // with more digits than an int holds, the count, which then clamps the text to
                    // count.
                    int from = Integer.MAX_VALUE;
                    try {
                        from = Integer.parseInt(fromStr);
                    } catch (Throwable t) {
                        from = count;
                    }
                    if (count <= 0) {
                        SendEmailDialog.this.fromText.setText("0"); //$NON-NLS-1$
                    } else if (from >= count) {
                        SendEmailDialog.this.fromText.setText(String.valueOf(count));
                    } else if (from <= 0) {
                        SendEmailDialog.this.fromText.setText("1"); //$NON-NLS-1$
                    }
                }
            }
        });

        gridData = new GridData();
        // Narrow fixed width, enough for a few digits.
        gridData.widthHint = 40;
        this.fromText.setLayoutData(gridData);

        Label toLabel = new Label(sendOptionsComp, SWT.NULL);
        toLabel.setText(Messages.getString("str.mailmerge.sendemaildialog.option3")); //$NON-NLS-1$
        this.toText = new Text(sendOptionsComp, SWT.BORDER);
        this.toText.addVerifyListener(new VerifyListener() {
            public void verifyText(VerifyEvent e) {
                String text = e.text;
                if (text != null) {
                    int length = text.length();
                    for (int index = 0; index < length; ++index) {
                        if (SendEmailDialog.this.numbers.indexOf(text.charAt(index)) == -1) {
                            e.doit = false;
                            return;
                        }
                    }
                }
            }
        });
        // Same normalization as the from box, except that an empty box becomes the count, e.g. "5"
        // with five records.
        this.toText.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent arg0) {
                if (SendEmailDialog.this.toText != null && !SendEmailDialog.this.toText.isDisposed()) {
                    int count = 0;
                    if (SendEmailDialog.this.controller.getSelections() == null) {
                        count = SendEmailDialog.this.controller.getTotalCount();
                    } else {
                        count = SendEmailDialog.this.controller.getSelections().length;
                    }
                    if (SendEmailDialog.this.toText.getText().length() == 0) {
                        SendEmailDialog.this.toText.setText(count <= 0 ? "0" : String.valueOf(count)); //$NON-NLS-1$
                    }
                    String toStr = SendEmailDialog.this.toText.getText();
                    int to = Integer.MAX_VALUE;
                    try {
                        to = Integer.parseInt(toStr);
                    } catch (Throwable t) {
                        to = count;
                    }
                    if (count <= 0) {
                        SendEmailDialog.this.toText.setText("0"); //$NON-NLS-1$
                    } else if (to >= count) {
                        SendEmailDialog.this.toText.setText(String.valueOf(count));
                    } else if (to <= 0) {
                        SendEmailDialog.this.toText.setText("1"); //$NON-NLS-1$
                    }
                }
            }
        });
        gridData = new GridData();
        gridData.widthHint = 40;
        this.toText.setLayoutData(gridData);
        // Range boxes start disabled to match the preselected send-all radio; initializeControl
        // enables them when not in merge-all mode.
        enableText(false);

        // address label
        Label addressLabel = new Label(parent, SWT.WRAP);
        addressLabel.setText(Messages.getString("str.mailmerge.sendemaildialog.address")); //$NON-NLS-1$

        // Read-only, so the recipient field can only be one of the merge field names.
        this.addressCombo = new Combo(parent, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);

        // Carbon Copy label
        Label ccLabel = new Label(parent, SWT.NULL);
        ccLabel.setText(Messages.getString("str.mailmerge.sendemaildialog.cc")); //$NON-NLS-1$

        this.ccText = new Text(parent, SWT.BORDER);
        this.ccText.setToolTipText(Messages.getString("str.mailmerge.sendemaildialog.cc.tips")); //$NON-NLS-1$

        // Blind Carbon Copy label
        Label bccLabel = new Label(parent, SWT.NULL);
        bccLabel.setText(Messages.getString("str.mailmerge.sendemaildialog.bcc")); //$NON-NLS-1$

        this.bccText = new Text(parent, SWT.BORDER);
        this.bccText.setToolTipText(Messages.getString("str.mailmerge.sendemaildialog.bcc.tips")); //$NON-NLS-1$

        // subject label
        Label subjectLabel = new Label(parent, SWT.NULL);
        subjectLabel.setText(Messages.getString("str.mailmerge.sendemaildialog.subject")); //$NON-NLS-1$

        this.subjectText = new Text(parent, SWT.BORDER);

        // attachment file name
        Label attachDescLabel = new Label(parent, SWT.WRAP);
        attachDescLabel.setText(Messages.getString("str.mailmerge.sendemaildialog.attachmentdesc")); //$NON-NLS-1$

        // Holding both type radios in one composite makes them mutually exclusive; zero margins
        // align the row with the labels above.
        Composite typeComposite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(3, false);
        layout.marginLeft = 0;
        layout.marginRight = 0;
        layout.marginTop = 0;
        layout.marginBottom = 0;
        layout.marginWidth = 0;
        typeComposite.setLayout(layout);
        Label selType = new Label(typeComposite, SWT.WRAP);
        selType.setText(Messages.getString("str.mailmerge.sendemaildialog.seltype")); //$NON-NLS-1$

        this.typePDF = new Button(typeComposite, SWT.RADIO);
        this.typePDF.setText(".pdf"); //$NON-NLS-1$
        this.typeODT = new Button(typeComposite, SWT.RADIO);
        this.typeODT.setText(".odt"); //$NON-NLS-1$

        // attachment name label
        Label attachNameLabel = new Label(parent, SWT.WRAP);
        attachNameLabel.setText(Messages.getString("str.mailmerge.sendemaildialog.attachmentname")); //$NON-NLS-1$

        this.attachText = new Text(parent, SWT.BORDER);
        // Rejects an insertion if any of its characters appears in invalidChars, so e.g. pasting
        // "a/b" inserts nothing.
        this.attachText.addVerifyListener(new VerifyListener() {
            public void verifyText(VerifyEvent e) {
                String text = e.text;

                if (!text.equals("")) { //$NON-NLS-1$
                    // reject the input if any of its characters is not allowed in a file name
                    int length = text.length();
                    for (int index = 0; index < length; ++index) {
                        if (SendEmailDialog.this.invalidChars.indexOf(text.charAt(index)) >= 0) {
                            e.doit = false;
                            return;
                        }
                    }
                }
            }
        });
        // Keeps OK (button id 0) enabled only while the attachment name is non-empty; before the
        // button bar exists getButton returns null and the check is skipped.
        this.attachText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent arg0) {
                Button button = SendEmailDialog.this.getButton(0);
                if (button != null && !button.isDisposed()) {
                    String text = SendEmailDialog.this.attachText.getText();
                    if (text == null || text.equals("")) { //$NON-NLS-1$
                        button.setEnabled(false);
                    } else {
                        button.setEnabled(true);
                    }
                }
            }
        });

        // Each control spans from the left edge to the right edge and is attached under the
        // previous control, so the creation order below is the visual order.
        FormData formData = new FormData();
        formData.left = new FormAttachment(0);
        formData.right = new FormAttachment(100);
        formData.top = new FormAttachment(0);
        sendEmailDescLabel.setLayoutData(formData);

        formData = new FormData();
        formData.left = new FormAttachment(0);
        formData.right = new FormAttachment(100);
        formData.top = new FormAttachment(sendEmailDescLabel, this.spacing);
        selRecipientDescLabel.setLayoutData(formData);

        formData = new FormData();
        // Range options are indented by spacing to sit under their description label.
        formData.left = new FormAttachment(0, this.spacing);
        formData.right = new FormAttachment(100);
        formData.top = new FormAttachment(selRecipientDescLabel, 0);
        sendOptionsComp.setLayoutData(formData);

        formData = new FormData();
        formData.left = new FormAttachment(0);
        formData.right = new FormAttachment(100);
        formData.top = new FormAttachment(sendOptionsComp, this.spacing);
        addressLabel.setLayoutData(formData);

        formData = new FormData();
        formData.left = new FormAttachment(0);
        // Text fields and the combo end 50 pixels short of the right edge.
        formData.right = new FormAttachment(100, -5 * this.spacing);
        formData.top = new FormAttachment(addressLabel);
        this.addressCombo.setLayoutData(formData);

        formData = new FormData();
        formData.left = new FormAttachment(0);
        formData.right = new FormAttachment(100);
        formData.top = new FormAttachment(this.addressCombo, this.spacing);
        ccLabel.setLayoutData(formData);
        formData = new FormData();
        formData.left = new FormAttachment(0);
        formData.right = new FormAttachment(100, -5 * this.spacing);
        formData.top = new FormAttachment(ccLabel);
        this.ccText.setLayoutData(formData);

        formData = new FormData();
        formData.left = new FormAttachment(0);
        formData.right = new FormAttachment(100);
        formData.top = new FormAttachment(this.ccText, this.spacing);
        bccLabel.setLayoutData(formData);

        formData = new FormData();
        formData.left = new FormAttachment(0);
        formData.right = new FormAttachment(100, -5 * this.spacing);
        formData.top = new FormAttachment(bccLabel);
        this.bccText.setLayoutData(formData);

        formData = new FormData();
        formData.left = new FormAttachment(0);
        formData.right = new FormAttachment(100);
        formData.top = new FormAttachment(this.bccText, this.spacing);
        subjectLabel.setLayoutData(formData);

        formData = new FormData();
        formData.left = new FormAttachment(0);
        formData.right = new FormAttachment(100, -5 * this.spacing);
        formData.top = new FormAttachment(subjectLabel);
        this.subjectText.setLayoutData(formData);

        formData = new FormData();
        formData.left = new FormAttachment(0);
        formData.right = new FormAttachment(100);
        // Double gap (20 pixels) separates the attachment section from the mail header fields.
        formData.top = new FormAttachment(this.subjectText, 2 * this.spacing);
        attachDescLabel.setLayoutData(formData);

        formData = new FormData();
        formData.left = new FormAttachment(0);
        formData.right = new FormAttachment(100);
        formData.top = new FormAttachment(attachDescLabel, this.spacing);
        typeComposite.setLayoutData(formData);

        formData = new FormData();
        formData.left = new FormAttachment(0);
        formData.right = new FormAttachment(100);
        formData.top = new FormAttachment(typeComposite, this.spacing);
        attachNameLabel.setLayoutData(formData);

        formData = new FormData();
        formData.left = new FormAttachment(0);
        formData.right = new FormAttachment(100, -5 * this.spacing);
        formData.top = new FormAttachment(attachNameLabel);
        this.attachText.setLayoutData(formData);

        // Values are filled before listeners are added; addControlListeners needs sendFromBtn,
        // which exists by now.
        initializeControl();
        addControlListeners();
        return parent;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
     */
    protected void createButtonsForButtonBar(Composite parent) {
        // Parent creates the OK and Cancel buttons; getButton(0) finds OK afterwards.
        super.createButtonsForButtonBar(parent);
        // The attachment name was filled before OK existed, so OK's initial state is set here.
        Button button = this.getButton(0);
        if (button != null && !button.isDisposed() && this.attachText != null && !this.attachText.isDisposed()) {
            String text = this.attachText.getText();
            button.setEnabled(text != null && !text.equals("")); //$NON-NLS-1$
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#okPressed()
     */
    public void okPressed() {
        // Resets every result first so values from an earlier OK do not survive a new one.
        this.isSendAll = true;

        this.from = null;
        this.to = null;
        this.mailTo = null;
        this.copyTo = null;
        this.blindCopyTo = null;
        // Subject and attachment name default to an empty string rather than null.
        this.subject = ""; //$NON-NLS-1$
        this.attachmentName = ""; //$NON-NLS-1$

        if (this.sendAllBtn != null && !this.sendAllBtn.isDisposed()) {
            this.isSendAll = this.sendAllBtn.getSelection();
        }
        // Bounds are read only for the range option; a parse failure is swallowed, which can leave
        // from set and to null, or both null.
        try {
            if (isSendAll == false) {
                if (this.fromText != null && !this.fromText.isDisposed() && !this.fromText.getText().equals("")) { //$NON-NLS-1$
                    this.from = new Integer(this.fromText.getText());
                }
                if (this.toText != null && !this.toText.isDisposed() && !this.toText.getText().equals("")) { //$NON-NLS-1$
                    this.to = new Integer(this.toText.getText());
                }
            }
        } catch (Exception ex) {
            // do nothing
        }
        if (this.addressCombo != null && !this.addressCombo.isDisposed()) {
            this.mailTo = this.addressCombo.getText();
        }
        // Splits on commas without trimming, e.g. "a, b" gives "a" and " b", and an empty box
        // gives one empty string.
        if (this.ccText != null) {
            String temp = this.ccText.getText();
            if (temp != null) {
                this.copyTo = temp.split(","); //$NON-NLS-1$
            }
        }
        if (this.bccText != null) {
            String temp = this.bccText.getText();
            if (temp != null) {
                this.blindCopyTo = temp.split(","); //$NON-NLS-1$
            }
        }
        if (this.subjectText != null && !this.subjectText.isDisposed() && !this.subjectText.getText().equals("")) { //$NON-NLS-1$
            this.subject = this.subjectText.getText();
        }

        if (this.attachText != null && !this.attachText.isDisposed() && !this.attachText.getText().equals("")) { //$NON-NLS-1$
            this.attachmentName = this.attachText.getText();
        }
        // PDF unless the .odt radio is selected.
        this.filterName = PDF_FILTER;
        if (this.typeODT != null && !this.typeODT.isDisposed() && typeODT.getSelection()) {
            this.filterName = ODT_FILTER;
        }

        // Parent closes the dialog with the OK code; the values above stay readable through the
        // getters afterwards.
        super.okPressed();
    }

    /**
     * checks the all data would be output
     * @return true if all data would be output.
     */
    public boolean IsSendAll() {
        // True by default, so it also reads true after Cancel.
        return isSendAll;
    }

    /**
     * get the value of the 'from'.
     * @return the value of the 'from'
     */
    public Integer getSendFrom() {
        // Null unless the range option was chosen and the from box parsed.
        return from;
    }

    /**
     * get the value of the 'to'
     * @return the value of the 'to'
     */
    public Integer getSendTo() {
        // Null unless the range option was chosen and the to box parsed.
        return to;
    }

    /**
     * get the mailTo field name
     * @return
     */
    public String getMailToField() {
        // Combo text at OK time, which is empty when no field names were loaded; after Cancel it
        // keeps its initial empty string.
        return mailTo;
    }

    /**
     * get the copy to
     * @return
     */
    public String[] getMailCopyTo() {
        // Comma-split CC entries, or null if the dialog was cancelled.
        return copyTo;
    }

    /**
     * get the blind copy to
     * @return
     */
    public String[] getMailBlindCopyTo() {
        // Comma-split BCC entries, or null if the dialog was cancelled.
        return blindCopyTo;
    }

    /**
     * get the mail subject
     * @return
     */
    public String getMailSubject() {
        // Empty string after OK when no subject was typed; null after Cancel.
        return subject;
    }

    /**
     * get the attachment name
     * @return
     */
    public String getMailAttachmentName() {
        // Attachment name after OK; the modify listener keeps OK disabled while it is empty.
        return attachmentName;
    }

    /**
     * get the file filter name for saving attachment file.
     * @return
     */
    public String getFilterName() {
        // Null before OK; otherwise the filter chosen by the type radios.
        return filterName;
    }
}
