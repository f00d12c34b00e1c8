/*
 * Shows a warning dialog for one of several document-editing situations, unless the user has
 * turned that warning off. Callers use the static showWarningDilog, which checks a global
 * preference and then a per-type preference, and builds the dialog only when both are true. The
 * constructor loads the title and message for the type, and JFace then calls configureShell,
 * createDialogArea and createButtonsForButtonBar while opening the dialog. If the "no more" box is
 * ticked when a button is pressed, buttonPressed writes false to that type's preference, so later
 * calls return true at once without showing anything.
 */
package com.ibm.productivity.tools.preferences.utils;

import com.ibm.productivity.tools.standalone.SEditorPlugin;
import com.ibm.productivity.tools.standalone.ui.UIMessage;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class EditorWarningDialog extends Dialog {
	/**
	 * Type codes that loadString and getPrefKey map to a message and a preference key; codes not
	 * listed here get no message and a null key.
	 */
	public static final int WT_OPEN_MS                   = 1;
	
	public static final int WT_CONVERT_EXCEPT_ODF        = 3;
	public static final int WT_NEW_FROM_MS_TEMPLATE      = 4;
	public static final int WT_CANNOT_SAVE_BACK          = 5;
	public static final int WT_SAVEBACK_EXCEPT_ODF       = 8;
	
	/**
	 * Global switch that showWarningDilog checks first; nothing in this class writes it.
	 */
	public static final String KEY_WARNING_ENABLE      = "seditor.warningEnable";
	public static final String KEY_OPEN_MS             = "seditor.OpenMS"; 
	
	public static final String KEY_CONVERT_EXCEPT_ODF  = "seditor.TypeConvert";
	public static final String KEY_NEW_FROM_MS_TEMPLATE = "seditor.newFromMsTemplate";
	public static final String KEY_CANNOT_SAVE_BACK     = "seditor.CanNotSaveBack";
	public static final String KEY_SAVEBACK_EXCPET_ODF  = "seditor.savebackExceptODF";
	
	private int _type;
	
	Label _description;
	String _descrStr;
	String _questStr;
	Button _noMore;
	String _title = "";
	Shell _shell = null;

	static {
		// Runs once when the class loads, so every warning is shown by default until a stored
		// preference says otherwise.
		SEditorPlugin
				.getDefault()
				.getPreferenceStore()
				.setDefault(KEY_WARNING_ENABLE, true);
		SEditorPlugin
		.getDefault()
		.getPreferenceStore()
		.setDefault(KEY_OPEN_MS, true);
		SEditorPlugin
				.getDefault()
				.getPreferenceStore()
				.setDefault(KEY_CONVERT_EXCEPT_ODF, true);
		SEditorPlugin
		.getDefault()
				.getPreferenceStore()
				.setDefault(KEY_NEW_FROM_MS_TEMPLATE, true);
		SEditorPlugin
		.getDefault()
		.getPreferenceStore()
		.setDefault(KEY_CANNOT_SAVE_BACK, true);
		SEditorPlugin
		.getDefault()
		.getPreferenceStore()
		.setDefault(KEY_SAVEBACK_EXCPET_ODF, true);
	}
	
	/**
	 * Protected, so outside callers go through showWarningDilog; loadString runs here so that
	 * _title and _descrStr exist before open() builds the shell and the dialog area.
	 */
	protected EditorWarningDialog(Shell parentShell, int type) {
		super(parentShell);
		_type = type;
		_shell = parentShell;
		loadString();
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite dialogArea	= new Composite(parent, SWT.NONE);
		Label icon				= new Label(dialogArea, SWT.NONE);
		// Takes the system warning icon from the parent shell's display, so the shell passed in
		// must not be null.
		icon.setImage(_shell.getDisplay().getSystemImage(SWT.ICON_WARNING));
		_description			= new Label(dialogArea, SWT.WRAP);
		_noMore					= new Button(dialogArea, SWT.CHECK);
		_noMore.setText(UIMessage.getMessage("msg.no.more"));
		_description.setText(_descrStr);
	
		FormLayout layout	= new FormLayout();
		layout.marginWidth	= 8;
		layout.marginHeight = 8;
		dialogArea.setLayout(layout);
		FormData fdata 		= new FormData();
		fdata.left			= new FormAttachment(0, 0);
		fdata.top			= new FormAttachment(0, 0);
		icon.setLayoutData(fdata);
	
		fdata			   = new FormData();
		fdata.left		   = new FormAttachment(icon, 10);
		fdata.top		   = new FormAttachment(0, 0);
		// A fixed width of 70 characters lets the SWT.WRAP label wrap long messages instead of
		// widening the dialog.
		fdata.width		   = convertWidthInCharsToPixels(70);
		_description.setLayoutData(fdata);
	
		fdata 			   = new FormData();
		fdata.left		   = new FormAttachment(icon, 10);
		// The checkbox sits under the message, aligned with it and 15 pixels below it.
		fdata.top		   = new FormAttachment(_description, 15);
		_noMore.setLayoutData(fdata);
		return dialogArea;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(_title);
	}
	
	Button okButton;
	Button cancelButton;
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		okButton = createButton(parent, IDialogConstants.OK_ID,
			IDialogConstants.OK_LABEL, true);
		cancelButton = createButton(parent, IDialogConstants.CANCEL_ID,
			IDialogConstants.CANCEL_LABEL, false);		
	}

	protected void loadString() {
		_title = UIMessage.getMessage("str.product.name");
		switch(_type) {
		case WT_OPEN_MS:
			_descrStr = UIMessage.getMessage("msg.open.ms");
			break;
		// Types 3 and 8 show the same text but keep separate preference keys, so turning one off
		// leaves the other on.
		case WT_CONVERT_EXCEPT_ODF:
			_descrStr = UIMessage.getMessage("msg.save.infolost");
			break;
		case WT_NEW_FROM_MS_TEMPLATE:
			_descrStr = UIMessage.getMessage("msg.new.from.ms.template");
			break;
		case WT_CANNOT_SAVE_BACK:
			_descrStr = UIMessage.getMessage("msg.cannot.save.back");
			break;
		case WT_SAVEBACK_EXCEPT_ODF:
			_descrStr = UIMessage.getMessage("msg.save.infolost");
			break;
		}
	}

	@Override
	protected void buttonPressed(int buttonId) {
		// The opt-out is saved for whichever button is pressed, Cancel included.
		if (_noMore.getSelection()) {
			String prefKey = getPrefKey(_type);
			SEditorPlugin.getDefault().getPreferenceStore().setValue(prefKey, false);
		}
		setReturnCode(buttonId);
		close();
	}
	
	/**
	 * Returns null for any code outside the five listed types.
	 */
	protected static String getPrefKey(int wt_type) {
		String prefKey = null;
		switch(wt_type) {
		case WT_OPEN_MS:
			prefKey = KEY_OPEN_MS;
			break;
		case WT_CONVERT_EXCEPT_ODF:
			prefKey = KEY_CONVERT_EXCEPT_ODF;
			break;
		case WT_NEW_FROM_MS_TEMPLATE:
			prefKey = KEY_NEW_FROM_MS_TEMPLATE;
			break;
		case WT_CANNOT_SAVE_BACK:
			prefKey = KEY_CANNOT_SAVE_BACK;
			break;
		case WT_SAVEBACK_EXCEPT_ODF:
			prefKey = KEY_SAVEBACK_EXCPET_ODF;
			break;
		}
		
		return prefKey;
	}
	
	/**
	 * Returns true when the warning is suppressed or the user pressed OK, and false for any other
	 * return code, such as Cancel.
	 */
	public static boolean showWarningDilog(Shell shell, int wt_type) {
		boolean warningEnable = SEditorPlugin.getDefault().getPreferenceStore().getBoolean(KEY_WARNING_ENABLE);
		if (!warningEnable)
			return true;
		String prefKey = getPrefKey(wt_type);		
		boolean pref = SEditorPlugin.getDefault().getPreferenceStore().getBoolean(prefKey);
		if (!pref)
			return true;
		
		EditorWarningDialog ewd = new EditorWarningDialog(shell,wt_type);		
		return ((ewd.open()== Window.OK)?true:false);
	}
}
