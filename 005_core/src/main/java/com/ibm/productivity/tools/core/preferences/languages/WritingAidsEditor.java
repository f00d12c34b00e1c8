/*
 * Builds a workbench preference page for writing aids. The page has a check-box list of user
 * dictionaries, a list of linguistic options that mixes check boxes with numeric rows, and dialogs
 * that create dictionaries, edit their words and language, set a one-digit option value and choose
 * language modules. createContents first reads seven spell-checking flags from the linguistic
 * configuration into state and the shared Options, then builds the controls; both lists are
 * instances of the inner CheckBoxList. Dictionary, word and module work goes through
 * mConfigSettings.sendConfigMsgWithFeedback as a named message with a PropertyValue array, and
 * every reply is decoded by array position. performOk sends all current dictionary and option rows
 * in two grouped values through ApplyChanges.
 */
package com.ibm.productivity.tools.core.preferences.languages;

import com.ibm.productivity.tools.preferences.languages.Messages;
import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.preferences.documenteditors.SODCConfigSettings;
import com.ibm.productivity.tools.core.preferences.processeditors.IndexChangeListener;
import com.ibm.productivity.tools.core.preferences.processeditors.LanguageComposite;
import com.ibm.productivity.tools.core.preferences.processeditors.ProcessingPreference;
import com.sun.star.beans.PropertyValue;

import java.util.ArrayList;
import java.util.Vector;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.Accessible;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.accessibility.AccessibleListener;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * The inner dialogs and CheckBoxList are non-static, so they reach mConfigSettings, the width and
 * height hints and the page shell directly; none of them can be created before the page exists.
 */
public class WritingAidsEditor extends PreferencePage implements IWorkbenchPreferencePage {
	
	/**
	 * Shared by every instance of the page. readConfiguration overwrites its spell-checking fields
	 * on each load, and getDiffPreference compares the user's current row 4 choice against the
	 * IsSpellInAllLocales value stored here.
	 */
	private static Options options = null;

	static {
		 options = new Options();
	}
	
	/**
	 * Created by readConfiguration and kept for the page's lifetime. Every dictionary, word,
	 * option and module message in this class and its dialogs is sent through it, so
	 * readConfiguration must have run before any listener or dialog fires.
	 */
	private SODCConfigSettings mConfigSettings;
	

	/**
	 * readConfiguration reads the seven SpellChecking keys in declaration order into state[0] to
	 * state[6], so each key's position here fixes which option row it fills.
	 */
	private final String aIsSpellUpperCase = "SpellChecking/IsSpellUpperCase";

	private final String aIsSpellWithDigits = "SpellChecking/IsSpellWithDigits";

	private final String aIsSpellCapitalization = "SpellChecking/IsSpellCapitalization";

	private final String aIsSpellSpecial = "SpellChecking/IsSpellSpecial";

	private final String aIsSpellInAllLocales = "SpellChecking/IsSpellInAllLocales";

	private final String aIsSpellAuto = "SpellChecking/IsSpellAuto";

	private final String aIsHideMarkings = "SpellChecking/IsHideMarkings";

	private final String aIsGermanPreReform = "General/IsGermanPreReform";

	private final String aMinWordLength = "Hyphenation/MinWordLength";

	private final String aMinLeading = "Hyphenation/MinLeading";

	private final String aMinTrailing = "Hyphenation/MinTrailing";

	private final String aIsHyphAuto = "Hyphenation/IsHyphAuto";

	private final String aIsHyphSpecial = "Hyphenation/IsHyphSpecial";

	private Button butHyphenator;

	private Button editButton;

	/**
	 * One check-box row per user dictionary. A row's tick comes from the dictionary's IsCheck
	 * entry, and its row index is the dictionary index sent in the remove message.
	 */
	private CheckBoxList dicViewer;

	private Composite container;
	private FocusListener buttonListener;
	/**
	 * Rows come from ProcessingPreference.DOCUMENT_AIDS_OPTIONS. Check-box rows hold a Boolean;
	 * other rows hold a Short that LanguOptionDialog edits and that is painted after the row name.
	 */
	private CheckBoxList linguOptionsList;

	private boolean isFocus = false;

	/**
	 * Read by the row painter: while true, the selected row also gets a dark gray frame around its
	 * whole canvas.
	 */
	private boolean isOptionFocus = false;

	/**
	 * Width hint in pixels for every row canvas in both lists built by this page.
	 */
	private int width = 400;

	/**
	 * Row canvas height hint. initControl replaces the default 16 with the dictionary label's
	 * preferred height plus one before either list builds its rows, so rows follow the platform
	 * font.
	 */
	private int height = 16;

	/**
	 * Initial values for the option rows, passed to linguOptionsList.setItems. It is sized to the
	 * option list so each index lines up with a row; readConfiguration fills indexes 0 to 6.
	 */
	private Object[] state = new Object[ProcessingPreference.DOCUMENT_AIDS_OPTIONS.length];

	@Override
	public void init(IWorkbench workbench) {
		// Only the page description is set here; configuration is read later, in createContents.
		setDescription(Messages.getString("WritingAidsEditor.Description"));
	}
	
	/**
	 * Restores the first seven option rows to fixed ticks: rows 2, 3 and 5 on, rows 0, 1, 4 and 6
	 * off. setSelect goes straight to the row's button, so these seven rows must be check-box
	 * rows. Only the on-screen boxes change; nothing is written until performOk.
	 */
	@Override
	protected void performDefaults() {
		linguOptionsList.setSelect(0, false);
		linguOptionsList.setSelect(1, false);
		linguOptionsList.setSelect(2, true);
		linguOptionsList.setSelect(3, true);
		linguOptionsList.setSelect(4, false);
		linguOptionsList.setSelect(5, true);
		linguOptionsList.setSelect(6, false);
		super.performDefaults();
	}

	@Override
	public void performHelp() {
		// Opens the workbench help with no context id.
		PlatformUI.getWorkbench().getHelpSystem().displayHelp();
	}

	/**
	 * Configuration is read before the controls are built because initControl passes state to the
	 * option list. A UNO exception is only printed, and the controls are still built with whatever
	 * state entries were read before the failure.
	 */
	@Override
	protected org.eclipse.swt.widgets.Control createContents(Composite parent) {
		Exception exception = null;
		try {
			readConfiguration();
		} catch (com.sun.star.uno.Exception e) {
			e.printStackTrace();
		}

		return initControl(parent);
	}

	/**
	 * Lays out a two-column grid with the lists on the left and their buttons on the right. The
	 * dictionary list spans three grid rows beside New, Edit and Delete; the option list sits
	 * beside a hidden Edit button. It ends by loading the dictionaries through initComposite.
	 */
	private Control initControl(Composite parent) {
		container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.horizontalSpacing = 20;
		layout.numColumns = 2;
		container.setLayout(layout);
		Label bookLabel = new Label(container, SWT.NONE);
		GridData gda = new GridData();
		gda.horizontalSpan = 2;
		bookLabel.setLayoutData(gda);
		bookLabel.setText(Messages.getString("WritingAidsEditor.Dictionary"));
		Point size = bookLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		// Each list row is one label height plus a pixel tall. This must run before either
		// CheckBoxList is filled, since both read height when they build their rows.
		height = size.y + 1;
		dicViewer = new CheckBoxList(container, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.widthHint = 330;
		gd.heightHint = 50;
		gd.verticalSpan = 3;
		dicViewer.setLayoutData(gd);
		Button newButton = new Button(container, SWT.NONE);
		newButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		newButton.setText(Messages.getString("WritingAidsEditor.NewDictionary"));
		newButton.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}

			@Override
			public void widgetSelected(SelectionEvent arg0) {
				NewDicDialog setting = new NewDicDialog(getShell());
				setting.open();
				// A return code of 0 is the OK id, reached only when NewDicDialog.okPressed got a
				// success reply. The new-dictionary list is then fetched and only its first entry
				// is appended, as a check-box row whose tick comes from its IsCheck entry.
				if (setting.getReturnCode() == 0) {
					PropertyValue[] peropertyValues = mConfigSettings.sendConfigMsgWithFeedback(
							"SODCConfig::SvxLinguTabPage.GetNewDicList()", new PropertyValue[0]);
					String dicName = null;
					if (peropertyValues != null) {
						Object state = null;
						dicName = peropertyValues[0].Name;
						PropertyValue[] dicOptions = (PropertyValue[]) peropertyValues[0].Value;
						for (int i = 0; i < dicOptions.length; i++) {
							if (dicOptions[i].Name.equals("Data")) {
							}

							if (dicOptions[i].Name.equals("IsCheck")) {
								state = dicOptions[i].Value;
							}
						}
						// addItem disposes and rebuilds every row widget; the selected index is
						// kept, but the new scroller starts again at the top.
						dicViewer.addItem(dicName, true, state);
					}
				}
			}
		});
		// Tab pressed inside the dictionary list jumps to the New button instead of following the
		// composite's tab order.
		dicViewer.setNextComposite(newButton);
		Button editButton2 = new Button(container, SWT.NONE);
		editButton2.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		editButton2.setText(Messages.getString("WritingAidsEditor.EditDictionary"));
		editButton2.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Opens the editor on the selected dictionary's name and, once it closes, reloads
				// the whole list, since the editor can rename a dictionary when its language
				// changes.
				new EditDicDialog(getShell(), dicViewer.getItem(dicViewer.getSelectIndex())).open();
				populateDictionarys();
			}
		});
		Button delButton = new Button(container, SWT.NONE);
		delButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		delButton.setText(Messages.getString("WritingAidsEditor.DeleteDictionary"));
		delButton.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				// After confirmation, only the selected row index is sent. The reply's first value
				// is a Boolean: the row is removed locally only when it is false; otherwise the
				// list is left as it was.
				if (MessageDialog.openConfirm(getShell(), Messages.getString("WritingAidsEditor.MessageBoxTitle"),
						Messages.getString("WritingAidsEditor.DelDictionaryOrNot"))) {
					PropertyValue[] peropertyValues = new PropertyValue[1];
					peropertyValues[0] = new PropertyValue();
					peropertyValues[0].Value = new Integer(dicViewer.getSelectIndex());//index of selection dictionary
					boolean isUsed = (Boolean) mConfigSettings.sendConfigMsgWithFeedback(
							"SODCConfig::SvxLinguTabPage.RemoveDictionary()", peropertyValues)[0].Value;
					if (!isUsed) {
						dicViewer.removeItem(dicViewer.getSelectIndex());
					}
				}
			}
		});
		Label otherOptionLabel = new Label(container, SWT.NONE);
		GridData gdl = new GridData();
		gdl.horizontalSpan = 2;
		otherOptionLabel.setLayoutData(gdl);
		otherOptionLabel.setText(Messages.getString("WritingAidsEditor.LinguOption"));
		linguOptionsList = new CheckBoxList(container, SWT.NONE);
		GridData gdals = new GridData(GridData.FILL_BOTH);
		gdals.horizontalSpan = 1;
		gdals.widthHint = 330;
		gdals.heightHint = 160;
		linguOptionsList.setLayoutData(gdals);
		// Only non-check-box rows open the numeric dialog, and their state must be a Short because
		// it is unboxed for the dialog. On OK the new value replaces the state, and setState
		// repaints the row so the number after the name updates.
		linguOptionsList.setItemDoubleClickListener(new ItemDoubleClickListener() {

			@Override
			public void doubleClick(int index) {
				if (!linguOptionsList.getChecked(index)) {
					LanguOptionDialog languDialog = new LanguOptionDialog(WritingAidsEditor.this.getShell(),
							(Short) linguOptionsList.getState(index));
					languDialog.open();
					if (languDialog.getReturnCode() == 0)// OK
					{
						short lenNum = languDialog.getCharNum();
						linguOptionsList.setState(index, lenNum);
					}
				}
			}
		});
		linguOptionsList.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}

			@Override
			public void widgetSelected(SelectionEvent arg0) {
				// notifySelectionListener puts the row index in detail and sets doit to whether
				// the row is a check-box row, so Edit is disabled on check-box rows and enabled on
				// numeric rows. editButton is created after setItems below; that is in time
				// because setItems notifies no selection listeners.
				int index = arg0.detail;
				if (arg0.doit) {
					editButton.setEnabled(false);
				} else {
					editButton.setEnabled(true);
				}
			}
		});
		// Row i gets label DOCUMENT_AIDS_OPTIONS[i], kind DOCUMENT_AIDS_CHECKED[i] and initial
		// value state[i], so the order of the keys read in readConfiguration must match these
		// arrays.
		linguOptionsList.setItems(
				ProcessingPreference.DOCUMENT_AIDS_OPTIONS,
				ProcessingPreference.DOCUMENT_AIDS_CHECKED,
				state, ProcessingPreference.DOCUMENT_AIDS_OPTIONS.length);

		editButton = new Button(container, SWT.NONE);
		GridData gd_button = new GridData();
		gd_button.horizontalSpan = 1;
		editButton.setLayoutData(gd_button);
		editButton.setText(Messages.getString("WritingAidsEditor.LinguEdit"));
		editButton.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Same edit as the double-click path, but on the selected row and without checking
				// its kind. The selection listener keeps the button disabled on check-box rows,
				// whose Boolean state could not be unboxed as a Short.
				int selectIndex = linguOptionsList.getSelectIndex();
				LanguOptionDialog languDialog = new LanguOptionDialog(WritingAidsEditor.this.getShell(),
						(Short) linguOptionsList.getState(selectIndex));
				languDialog.open();
				if (languDialog.getReturnCode() == 0)// OK
				{
					short lenNum = languDialog.getCharNum();
					linguOptionsList.setState(selectIndex, lenNum);
				}
			}
		});
		// The button is hidden, so numeric rows are edited by double-click; its enabled state is
		// still kept in step with the selection.
		editButton.setVisible(false);
		initComposite();
		// Hands the page shell to the plugin singleton's setShellDisposeListener.
		SuperODCPlugin.getInstance().setShellDisposeListener(getShell());
		return container;
	}

	/**
	 * Replaces every dictionary row with a fresh GetDicList reply. Each entry's Name becomes the
	 * row label and its nested IsCheck value the row's initial tick. All rows are check-box rows,
	 * so IsCheck must be present as a Boolean, or building the row fails when it is unboxed. An
	 * empty reply gives an empty list.
	 */
	private void populateDictionarys() {
		PropertyValue[] peropertyValues = mConfigSettings.sendConfigMsgWithFeedback(
				"SODCConfig::SvxLinguTabPage.GetDicList()", new PropertyValue[0]);
		String[] names = new String[peropertyValues.length];
		boolean[] states = new boolean[peropertyValues.length];
		Object[] values = new Object[peropertyValues.length];
		for (int i = 0; i < peropertyValues.length; i++) {
			names[i] = peropertyValues[i].Name;
			states[i] = true;
			PropertyValue[] dicOptions = (PropertyValue[]) peropertyValues[i].Value;
			for (int j = 0; j < dicOptions.length; j++) {
				if (dicOptions[j].Name.equals("Data")) {
				}
				if (dicOptions[j].Name.equals("IsCheck")) {
					values[i] = dicOptions[j].Value;
				}
			}
		}
		dicViewer.setItems(names, states, values, peropertyValues.length);
	}

	/**
	 * Opens the linguistic configuration node and reads the seven SpellChecking flags. Each is
	 * stored both as the raw value in state and as a boolean in the shared Options, and then the
	 * reader is disposed. Every value is cast to Boolean, so a missing key throws a
	 * NullPointerException and a non-Boolean one a ClassCastException, not a UNO exception.
	 */
	protected Options readConfiguration() throws com.sun.star.uno.Exception {

		// A new settings object is created on every call; it is the one later messages use.
		mConfigSettings = new SODCConfigSettings("/org.openoffice.Office.Linguistic");

		state[0] = mConfigSettings.getPropertyValue(aIsSpellUpperCase);
		options.IsSpellUpperCase = ((Boolean) state[0]).booleanValue();
		
		state[1] = mConfigSettings.getPropertyValue(aIsSpellWithDigits);
		options.IsSpellWithDigits = ((Boolean) state[1]).booleanValue();

		state[2] = mConfigSettings.getPropertyValue(aIsSpellCapitalization);
		options.IsSpellCapitalization = ((Boolean) state[2]).booleanValue();
		
		state[3] = mConfigSettings.getPropertyValue(aIsSpellSpecial);
		options.IsSpellSpecial = ((Boolean) state[3]).booleanValue();
		
		state[4] = mConfigSettings.getPropertyValue(aIsSpellInAllLocales);
		options.IsSpellInAllLocales = ((Boolean) state[4]).booleanValue();
		
		state[5] = mConfigSettings.getPropertyValue(aIsSpellAuto);
		options.IsSpellAuto = ((Boolean) state[5]).booleanValue();

		state[6] = mConfigSettings.getPropertyValue(aIsHideMarkings);
		options.IsHideMarkings = ((Boolean) state[6]).booleanValue();

		// The reader is released once the seven flags are in; mConfigSettings itself is kept for
		// the messages sent later.
		mConfigSettings.disposeSodcReader();
		return options;
	}

	/**
	 * Sends the dictionary rows and option rows together through ApplyChanges before the base
	 * class finishes. getDiffPreference builds both groups on every call, so they are sent whether
	 * or not anything changed.
	 */
	public boolean performOk() {
		PropertyValue[] diffPreference = getDiffPreference();
		if (diffPreference != null) {
			mConfigSettings.ApplyChanges(diffPreference);
		}
		return super.performOk();
	}

	/**
	 * Sends the SaveDictionary message with no arguments, then cancels. Option rows are not sent,
	 * so option changes made on the page are dropped.
	 */
	public boolean performCancel() {
		 mConfigSettings.sendConfigMsgWithFeedback(
					"SODCConfig::SvxLinguTabPage.SaveDictionary()", new PropertyValue[0]);
		return super.performCancel();
	}

	/**
	 * Reports the full current state of both lists, not only changed rows. LinguPage/Dictionary
	 * holds one BOOL value per dictionary row in list order. LinguPage/Options holds one value per
	 * option row plus two trailing Booleans. The first trailing flag is true only when row 4
	 * differs from IsSpellInAllLocales as loaded: loaded false and ticked now gives true. The
	 * second is always false.
	 */
	private PropertyValue[] getDiffPreference() {

		ArrayList<PropertyValue> list = new ArrayList<PropertyValue>();

		Object aValue = null;
		
		// Dictionarys
		// /Dictionary <name> = the value of dic list
		PropertyValue[] peropertyValues2 = dicViewer.getAllPropertyValues();

		PropertyValue peropertyValue2 = new PropertyValue();
		peropertyValue2.Name = "LinguPage/Dictionary";
		peropertyValue2.Value = peropertyValues2;
		list.add(peropertyValue2);

		// Language Option
		// /Options
		// <name> = the value is (boolean)
		// Handle the "allow language_independent spellcheck" separately, and append a second flag with false value
		PropertyValue[] propertyValues3 = linguOptionsList.getAllPropertyValues();
		
		PropertyValue[] result = new PropertyValue[propertyValues3.length + 2];

		System.arraycopy(propertyValues3, 0, result, 0, propertyValues3.length);
		result[propertyValues3.length] = new PropertyValue();
		// Row 4 must be a check-box row, since its Value is unboxed as a Boolean; it is the row
		// filled from the IsSpellInAllLocales key.
		if (options.IsSpellInAllLocales != ((Boolean) propertyValues3[4].Value).booleanValue()) {
			result[propertyValues3.length].Value = new Boolean(true);
		} else {
			result[propertyValues3.length].Value = new Boolean(false);
		}
		result[propertyValues3.length + 1] = new PropertyValue();
		result[propertyValues3.length + 1].Value = new Boolean(false);
		PropertyValue peropertyValue3 = new PropertyValue();
		peropertyValue3.Name = "LinguPage/Options";
		peropertyValue3.Value = result;
		list.add(peropertyValue3);

		if (list.size() == 0) {
			return null;
		}

		// list.toArray returns Object[], so the entries are copied into a typed PropertyValue
		// array of the same length.
		PropertyValue[] result2 = new PropertyValue[list.size()];
		System.arraycopy(list.toArray(), 0, result2, 0, result2.length);
		return result2;
	}

	/**
	 * Edit starts disabled because no option row has been chosen yet, and dictionaries are loaded
	 * so the list shows the configuration at page creation.
	 */
	private void initComposite() {
		editButton.setEnabled(false);
		populateDictionarys();
	}

	/**
	 * Holds the spell-checking flags read by readConfiguration. The outer class writes its private
	 * fields directly, which Java allows between a class and its nested classes.
	 */
	public static class Options {
		public boolean IsSpellUpperCase;

		private boolean IsSpellWithDigits;

		private boolean IsSpellCapitalization;

		private boolean IsSpellSpecial;

		private boolean IsSpellInAllLocales;

		private boolean IsSpellAuto;

		private boolean IsHideMarkings;

		private boolean IsGermanPreReform;

		private short MinWordLength;

		private short MinLeading;

		private short MinTrailing;

		private boolean IsHyphAuto;

		private boolean IsHyphSpecial;

		public boolean IsSelectionButton[] = new boolean[13];

		public int Characters[] = new int[3];
	}

	/**
	 * Called by a CheckBoxList when one of its check buttons is toggled, with that row's name and
	 * the button's new selection.
	 */
	interface BoxCheckClickListener {
		void onClick(String name, boolean on);
	}

	/**
	 * Called on a canvas double-click with the list's selected index; mouseDown on that canvas has
	 * already moved the selection there.
	 */
	interface ItemDoubleClickListener {
		void doubleClick(int index);
	}

	/**
	 * A scrollable list whose rows are either a check button beside a painted label or a painted
	 * label spanning both columns, with one row selected at a time. Row data lives in three
	 * parallel arrays of names, kinds and states. setItems, addItem and removeItem each dispose
	 * every row widget and rebuild them from those arrays in initContents. The selection is kept
	 * in selectedIndex and reported to listeners added with addSelectionListener.
	 */
	class CheckBoxList extends Composite {
		private Composite comp;
		/**
		 * Control that Tab moves to; when null, Tab goes to the page's Restore Defaults button.
		 */
		private Control nextComp;

		public void setNextComposite(Control ncomp) {
			this.nextComp = ncomp;
		}

		private ScrolledComposite sc;
		/**
		 * Per-row widget arrays indexed by row number; button and access entries exist only for
		 * check-box rows and stay null for label-only rows.
		 */
		private Canvas canvas[];
		private Button button[];
		private Label labels[];
		private Accessible[] access;
		private String[] names;
		/**
		 * True marks a check-box row whose state is its initial Boolean tick; false marks a
		 * label-only row whose non-null state is painted after its name.
		 */
		private boolean[] bChecked;
		private Object[] state;

		private MouseListener mouseListener;
		private PaintListener paintListener;
		private SelectionListener selectionListener;
		private KeyListener keyListener;

		/**
		 * Listeners called in registration order on every selection change.
		 */
		private Vector selectionListeners = new Vector();
		/**
		 * Count of check-box rows, recounted on each rebuild; it sizes the array from
		 * getCheckBoxPropertyValues.
		 */
		private int buttonNum = 0;
		/**
		 * Row that is highlighted; -1 until the first rebuild, which then picks row 0.
		 */
		private int selectedIndex = -1;
		/**
		 * -1 until the first setItems, which also makes the first clear skip its loop.
		 */
		private int itemCount = -1;
		private ItemDoubleClickListener doubleClickListener = null;
		private BoxCheckClickListener boxCheckClickListener = null;

		public CheckBoxList(Composite parent, int bits) {
			super(parent, bits);
		}

		/**
		 * Gives keyboard focus to the selected row's button; it is only meaningful when that row
		 * is a check-box row, since other rows have no button.
		 */
		private void focusIn() {
			if (selectedIndex != -1) {
				button[selectedIndex].setFocus();
			}
		}

		public void setItemDoubleClickListener(ItemDoubleClickListener listener) {
			this.doubleClickListener = listener;
		}

		public void setBoxCheckClickListener(BoxCheckClickListener listener) {
			this.boxCheckClickListener = listener;
		}

		/**
		 * Sums per-character advance widths to size the selection band; for example three
		 * characters of 7, 7 and 4 pixels give 18.
		 */
		private int getStringWidth(GC gc, String name) {
			int advance = 0;
			for (int i = 0; i < name.length(); i++) {
				advance += gc.getAdvanceWidth(name.charAt(i));
			}
			return advance;
		}

		/**
		 * Builds the widgets for the current arrays: a bordered ScrolledComposite holding a
		 * two-column grid, then for each row either a check button plus canvas or a single canvas
		 * spanning both columns. The shared listeners are created first so every row reuses the
		 * same instances. The content is sized to its preferred size plus 10 pixels of height, and
		 * resize fits the scroller to this control.
		 */
		private void initContents() {
			// Keeps an existing selection across rebuilds and starts at row 0 otherwise.
			if (selectedIndex == -1) {
				selectedIndex = 0;
			}
			selectionListener = new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
					// The row index is read back from the button's data, which the row loop sets
					// to the row number.
					Button button = (Button) e.getSource();
					int index = ((Integer) button.getData()).intValue();
					if (CheckBoxList.this.boxCheckClickListener != null) {
						CheckBoxList.this.boxCheckClickListener.onClick(CheckBoxList.this.names[index],
								button.getSelection());
					}
				}

				public void widgetDefaultSelected(SelectionEvent e) {
				}
			};
			mouseListener = new MouseListener() {
				// A click on the already selected row toggles its check button, so a first click
				// only selects and a second one ticks. A click on another row only moves the
				// selection. Focus then goes to the row's button for check-box rows or to its
				// canvas otherwise.
				public void mouseDown(MouseEvent e) {
					Canvas canvas = (Canvas) e.getSource();
					int index = getCanvasIndex(canvas);
					if (selectedIndex == index) {
						if (CheckBoxList.this.bChecked[CheckBoxList.this.selectedIndex]) {
							CheckBoxList.this.button[selectedIndex]
									.setSelection(!CheckBoxList.this.button[selectedIndex]
											.getSelection());
						}
					} else {
						changeSelection(index);
					}
					if (CheckBoxList.this.bChecked[CheckBoxList.this.selectedIndex]) {// is checkBoxList
						CheckBoxList.this.button[CheckBoxList.this.selectedIndex].setFocus();
					} else {
						CheckBoxList.this.canvas[CheckBoxList.this.selectedIndex].setFocus();
					}

				}

				public void mouseUp(MouseEvent e) {
				}

				public void mouseDoubleClick(MouseEvent e) {
					if (CheckBoxList.this.doubleClickListener != null) {
						CheckBoxList.this.doubleClickListener.doubleClick(selectedIndex);
					}
				}
			};
			paintListener = new PaintListener() {
				// Paints the row into an off-screen image of the canvas size and copies it in one
				// step. Label-only rows show their state after the name; for example name "Length
				// " with state 3 draws "Length 3". On the selected row, a selection-colored band
				// starts at x=2 and is the text width plus four pixels wide. Text is drawn at x=5
				// beside a check button, at x=13 on label-only rows, and is centered vertically.
				public void paintControl(PaintEvent e) {
					Canvas canvas = (Canvas) e.getSource();
					int width = canvas.getBounds().width;
					int height = canvas.getBounds().height;
					int index = getCanvasIndex(canvas);
					Image image = new Image(null, width, height);
					GC gc = new GC(image);
					int fontHeight = gc.getFontMetrics().getHeight();
					String name = CheckBoxList.this.names[index];

					if (CheckBoxList.this.bChecked[index] == false && CheckBoxList.this.state[index] != null) {
						name = name + CheckBoxList.this.state[index];
					}
					int stringWidth = getStringWidth(gc, name);
					if (selectedIndex != index) {
						gc.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
						gc.fillRectangle(image.getBounds());
						gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_FOREGROUND));
					} else {
						gc.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
						gc.fillRectangle(image.getBounds());
						gc.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION));
						gc.fillRectangle(2, 0, stringWidth + 4, image.getBounds().height);
						gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
						if (isOptionFocus)
							gc.drawRectangle(0, 0, width - 1, height - 1);
						gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT));
					}
					if (CheckBoxList.this.bChecked[index]) {
						gc.drawText(name, 5, (height - fontHeight) / 2);
					} else {
						gc.drawText(name, 13, (height - fontHeight) / 2);
					}
					// The image and its GC are created for each paint and disposed right after
					// copying, since both hold native resources.
					e.gc.drawImage(image, 0, 0);
					if (image != null) {
						image.dispose();
					}
					if (gc != null) {
						gc.dispose();
					}
				}
			};
			keyListener = new KeyListener() {
				// Up and Down move the selection by one row and focus the new row's button or
				// canvas. At row 0 Up does nothing, and past the last row changeSelection ignores
				// the index. Tab forces focus out of the list, to nextComp or to the page's
				// Restore Defaults button.
				public void keyPressed(KeyEvent e) {
					int index = -1;
					switch (e.keyCode) {
					case SWT.ARROW_UP:
						index = selectedIndex;
						if (selectedIndex < 1) {
							break;
						}
						index--;
						changeSelection(index);
						if (bChecked[selectedIndex]) {
							button[selectedIndex].setFocus();
						} else {
							canvas[selectedIndex].setFocus();
						}
						break;
					case SWT.ARROW_DOWN:
						index = selectedIndex;
						if (selectedIndex > itemCount - 1) {
							break;
						}
						index++;
						changeSelection(index);
						if (bChecked[selectedIndex]) {
							button[selectedIndex].setFocus();
						} else {
							canvas[selectedIndex].setFocus();
						}
						break;
					case SWT.TAB:
						if (nextComp != null) {
							nextComp.forceFocus();
						} else {
							WritingAidsEditor.this.getDefaultsButton().forceFocus();
						}
					}
				}

				public void keyReleased(KeyEvent e) {
				}
			};
			// Keeps the scroller filling this control whenever its size changes.
			addListener(SWT.Resize, new Listener() {
				public void handleEvent(Event e) {
					resize();
				}
			});
			// Scroll bars stay visible, and each arrow click scrolls 10 pixels; the backgrounds
			// use the list color so the rows read as one list.
			sc = new ScrolledComposite(this, SWT.V_SCROLL | SWT.BORDER);
			sc.getVerticalBar().setIncrement(10);
			comp = new Composite(sc, SWT.NONE);
			sc.setContent(comp);
			sc.setMinHeight(10);
			sc.setAlwaysShowScrollBars(true);
			sc.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
			comp.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
			GridLayout layout = new GridLayout();
			layout.numColumns = 2;
			layout.marginHeight = 0;
			layout.marginWidth = 1;
			layout.verticalSpacing = 0;
			layout.horizontalSpacing = 0;
			comp.setLayout(layout);
			GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			gd.heightHint = 160;
			gd.verticalSpan = 5;
			sc.setLayoutData(gd);

			buttonNum = 0;
			canvas = new Canvas[itemCount];
			button = new Button[itemCount];
			access = new Accessible[itemCount];
			// A check-box row fills two grid cells, button then canvas, and a label-only row fills
			// both cells with one canvas, so every row takes exactly one grid line.
			for (int i = 0; i < itemCount; i++) {
				if (bChecked[i]) {
					button[i] = new Button(comp, SWT.CHECK | SWT.LEFT);
					button[i].setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
					button[i].setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
					button[i].addSelectionListener(selectionListener);
					button[i].addListener(SWT.FocusIn, new Listener() {
						public void handleEvent(Event e) {
							Button button = (Button) e.widget;
						}
					});
					button[i].addListener(SWT.FocusOut, new Listener() {
						public void handleEvent(Event e) {
							Button button = (Button) e.widget;
						}
					});
					button[i].addFocusListener(new FocusListener() {
						public void focusGained(FocusEvent e) {
							Button button = (Button) e.getSource();
							int index = ((Integer) button.getData()).intValue();
							// Focusing a button, by mouse, Tab or arrow key, selects its row. The
							// content composite's tab list is then cut to that one button, so Tab
							// into the list lands on the current row.
							changeSelection(index);
							Button buttonA[] = new Button[1];
							buttonA[0] = button;
							comp.setTabList(buttonA);
						}

						public void focusLost(FocusEvent e) {
						}
					});
					button[i].addKeyListener(keyListener);
					// This row index is read back by the selection and focus listeners.
					button[i].setData(i);
					// Check-box rows need a Boolean state; null or any other type fails here.
					button[i].setSelection(((Boolean) state[i]).booleanValue());
					canvas[i] = new Canvas(comp, SWT.NONE);
					GridData gcd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
					gcd.widthHint = width;
					gcd.heightHint = height;
					canvas[i].setLayoutData(gcd);
					buttonNum++;
				} else {
					canvas[i] = new Canvas(comp, SWT.NONE);
					GridData gdc = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
					gdc.horizontalSpan = 2;
					gdc.widthHint = width;
					gdc.heightHint = height;
					canvas[i].setLayoutData(gdc);
				}
				canvas[i].setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
				canvas[i].addMouseListener(mouseListener);
				canvas[i].addPaintListener(paintListener);
				canvas[i].redraw();
				canvas[i].addListener(SWT.FocusIn, new Listener() {
					public void handleEvent(Event e) {
					}
				});
				canvas[i].addListener(SWT.FocusOut, new Listener() {
					public void handleEvent(Event e) {
					}
				});

				// Only check-box rows get an accessible name, since label-only rows have no
				// button.
				if (!bChecked[i]) {
					continue;
				}
				access[i] = button[i].getAccessible();

				access[i].addAccessibleListener(new AccessibleListener() {
					// Screen readers get the row name for the button, found by matching the button
					// against the button array.
					public void getName(AccessibleEvent e) {
						Object obj = e.getSource();
						Button button = (Button) ((Accessible) obj).getControl();
						int index = getButtonIndex(button);
						e.result = names[index];
					}

					public void getKeyboardShortcut(AccessibleEvent e) {
					}

					public void getHelp(AccessibleEvent e) {
					}

					public void getDescription(AccessibleEvent e) {
					}
				});

			}
			// Sizing the content lets the ScrolledComposite know its scroll range; the extra 10
			// pixels leave room below the last row.
			Point size = comp.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			comp.setSize(size.x, size.y + 10);
			resize();
		}

		public void setSelectIndex(int index) {
			changeSelection(index);
		}

		/**
		 * Disposes all row widgets, the content composite and the scroller, and drops the shared
		 * listeners so initContents can recreate them. On the first call itemCount is -1 and comp
		 * and sc are null, so nothing is disposed. The row arrays are left for the caller to
		 * replace.
		 */
		private void clear() {
			for (int i = 0; i < itemCount; i++) {
				if (bChecked[i]) {
					button[i].dispose();
					button[i] = null;
					canvas[i].dispose();
					canvas[i] = null;
				} else {
					canvas[i].removeMouseListener(mouseListener);
					canvas[i].removePaintListener(paintListener);
					canvas[i].removeKeyListener(keyListener);
					canvas[i].dispose();
					canvas[i] = null;
				}
			}
			mouseListener = null;
			paintListener = null;
			selectionListener = null;
			keyListener = null;
			if (comp != null) {
				comp.dispose();
			}
			if (sc != null) {
				sc.dispose();
			}
		}

		/**
		 * Stretches the scroller over this control's full bounds from 0,0; this control sets no
		 * layout of its own.
		 */
		void resize() {
			Point size = computeSize(SWT.DEFAULT, SWT.DEFAULT);
			Rectangle rect = getBounds();
			int nWidth = size.x;
			int nHeight = size.y;
			sc.setBounds(0, 0, rect.width, rect.height);
		}

		public boolean getChecked(int index) {
			if (index >= 0 && index <= itemCount) {
				return bChecked[index];
			}
			return false;
		}

		/**
		 * Returns the row's stored value. For check-box rows this is the Boolean the row was built
		 * with, not the live tick, which getAllPropertyValues reads from the button.
		 */
		public Object getState(int index) {
			if (index >= 0 && index <= itemCount) {
				return state[index];
			}
			return null;
		}

		/**
		 * Stores a new value and repaints the row, so a label-only row shows it after its name.
		 */
		public void setState(int index, Object value) {
			if (index >= 0 && index <= itemCount) {
				state[index] = value;
				canvas[index].redraw();
			}
		}

		/**
		 * For a check-box row, compares the live tick with the value the row was built with; every
		 * other row reports false.
		 */
		public boolean isModified(int index) {
			if (bChecked[index]) {
				boolean temp = ((Boolean) state[index]).booleanValue();
				if (button[index].getSelection() != temp) {
					return true;
				}
			} else {
				if (state[index] != null) {
				}
			}
			return false;
		}

		public ScrolledComposite getScrollComposite() {
			return sc;
		}

		/**
		 * Returns one Boolean per check-box row in row order and skips label-only rows, so header
		 * rows leave no gap: rows header, A, B, header, C give three values. Names are left unset.
		 */
		public PropertyValue[] getCheckBoxPropertyValues() {
			PropertyValue[] peropertyValues = new PropertyValue[buttonNum];
			int index = 0;
			for (int i = 0; i < itemCount; i++) {
				if (bChecked[i]) {
					peropertyValues[index] = new PropertyValue();
					peropertyValues[index].Value = new Boolean(button[i].getSelection());
					index++;
				}
			}
			return peropertyValues;
		}

		/**
		 * Returns one entry per row, keeping row indexes: check-box rows as Name BOOL with the
		 * live tick, other rows as Name Numeric with their stored state.
		 */
		public PropertyValue[] getAllPropertyValues() {
			PropertyValue[] peropertyValues = new PropertyValue[itemCount];
			for (int i = 0; i < itemCount; i++) {
				if (bChecked[i]) {
					peropertyValues[i] = new PropertyValue();
					peropertyValues[i].Name = "BOOL";
					peropertyValues[i].Value = new Boolean(button[i].getSelection());
				} else {
					peropertyValues[i] = new PropertyValue();
					peropertyValues[i].Name = "Numeric";
					peropertyValues[i].Value = state[i];
				}
			}
			return peropertyValues;
		}

		/**
		 * Replaces all rows with the first length entries of the three arrays, which must each
		 * hold at least that many. clear runs before itemCount changes, so it disposes the old
		 * rows by the old count.
		 */
		public void setItems(String[] newnames, boolean[] isCheck, Object[] values, int length) {
			clear();
			itemCount = length;
			names = new String[itemCount];
			bChecked = new boolean[itemCount];
			state = new Object[itemCount];
			for (int i = 0; i < length; i++) {
				names[i] = newnames[i];
				bChecked[i] = isCheck[i];
				state[i] = values[i];
			}
			initContents();
		}

		/**
		 * Changes only the button tick, not the stored state; the index must be a check-box row.
		 */
		public void setSelect(int index, boolean select) {
			button[index].setSelection(select);
		}

		public int getSelectIndex() {
			return this.selectedIndex;
		}

		/**
		 * Appends one row by copying the old arrays into arrays one slot longer, then rebuilds
		 * every widget. clear runs first, while itemCount still matches the old widget arrays. The
		 * list must already have been filled by setItems, since the copy reads the old arrays.
		 */
		public void addItem(String newName, boolean checked, Object o) {
			clear();
			String[] namest = names;
			names = new String[itemCount + 1];
			boolean[] bCheckedt = bChecked;
			bChecked = new boolean[itemCount + 1];
			Object[] stateT = state;
			state = new Object[itemCount + 1];
			for (int i = 0; i < itemCount; i++) {
				names[i] = namest[i];
				namest[i] = null;
				bChecked[i] = bCheckedt[i];
				state[i] = stateT[i];
				stateT[i] = null;
			}
			names[itemCount] = newName;
			bChecked[itemCount] = checked;
			state[itemCount] = o;
			itemCount++;
			initContents();
		}

		/**
		 * Removes a row by copying the entries before it and shifting the ones after it down one
		 * slot, then rebuilds. Out-of-range indexes are ignored. The selection is clamped to the
		 * new last row: with three rows, removing row 2 while it is selected moves the selection
		 * to row 1.
		 */
		public void removeItem(int index) {
			if (itemCount >= 1 && index >= 0 && index <= itemCount - 1) {
				clear();
				String[] namest = names;
				names = new String[itemCount - 1];
				boolean[] bCheckedt = bChecked;
				bChecked = new boolean[itemCount - 1];
				Object[] stateT = state;
				state = new Object[itemCount - 1];
				for (int i = 0; i < index; i++) {
					names[i] = namest[i];
					namest[i] = null;
					bChecked[i] = bCheckedt[i];
					state[i] = stateT[i];
					stateT[i] = null;
				}
				namest[index] = null;
				stateT[index] = null;
				for (int i = index + 1; i < itemCount; i++) {
					names[i - 1] = namest[i];
					namest[i] = null;
					bChecked[i - 1] = bCheckedt[i];
					state[i - 1] = stateT[i];
					stateT[i] = null;
				}
				itemCount--;
				if (selectedIndex > itemCount - 1) {
					selectedIndex = itemCount - 1;
				}
				initContents();
			}
		}

		public String getItem(int index) {
			return names[index];
		}

		/**
		 * Ignores indexes outside the rows and repeats of the current row. Otherwise it repaints
		 * the old and new rows, and when the new row's top lies outside the visible band it moves
		 * the scroll bar one row height toward it. With 17-pixel rows, the bar at 0 and a
		 * 160-pixel view, row 10 at y=170 is below the band, so the bar moves to 17. The Selection
		 * event sent to the bar makes the ScrolledComposite move its content.
		 */
		private void changeSelection(int index) {
			if (index < 0 || index > itemCount - 1) {
				return;
			}
			if (selectedIndex != index) {
				ScrollBar vbar = sc.getVerticalBar();
				int oldIndex = selectedIndex;
				selectedIndex = index;
				redrawItem(oldIndex);
				redrawItem(selectedIndex);
				Rectangle rect = canvas[index].getBounds();
				if (rect.y < vbar.getSelection() || rect.y >= sc.getClientArea().height + vbar.getSelection()) {
					int value = vbar.getSelection();
					if (index > oldIndex) {
						value = value + canvas[index].getClientArea().height;
					} else {
						value = value - canvas[index].getClientArea().height;
					}
					vbar.setSelection(value);
					Event e = new Event();
					e.detail = SWT.NONE;
					e.widget = vbar;
					vbar.notifyListeners(SWT.Selection, e);
				}
				notifySelectionListener(index);

			}
		}

		/**
		 * Sends a SelectionEvent whose detail is the row index and whose doit says whether the row
		 * is a check-box row; listeners of this list read these two fields in that sense.
		 */
		private void notifySelectionListener(int index) {
			Event e = new Event();
			e.detail = index;
			e.widget = this;
			e.doit = bChecked[index];
			SelectionEvent selectionEvent = new SelectionEvent(e);
			int size = selectionListeners.size();
			for (int i = 0; i < size; i++) {
				((SelectionListener) selectionListeners.elementAt(i)).widgetSelected(selectionEvent);
			}
		}

		/**
		 * Skips -1, so the first change away from no selection works; it resets the button
		 * background and repaints the canvas, whose painter decides the highlight.
		 */
		private void redrawItem(int index) {
			if (index > -1) {
				if (bChecked[index]) {
					button[index].setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
				}
				canvas[index].redraw();
			}
		}

		/**
		 * Linear search for the row that owns a canvas; -1 when none does.
		 */
		private int getCanvasIndex(Canvas canvas) {
			int index = -1;
			for (int i = 0; i < itemCount; i++) {
				if (this.canvas[i] == canvas) {
					index = i;
					break;
				}
			}
			return index;
		}

		private int getButtonIndex(Button button) {
			int index = -1;
			for (int i = 0; i < itemCount; i++) {
				if (this.button[i] == button) {
					index = i;
					break;
				}
			}
			return index;
		}

		public void addSelectionListener(SelectionListener listener) {
			selectionListeners.addElement(listener);
		}

		public void removeSelectionListener(SelectionListener listener) {
			selectionListeners.removeElement(listener);
		}

	}

	/**
	 * Asks for a name and a language, sends NewDic, and closes with OK only when the reply reports
	 * success; the language choices come from GetLangListAll.
	 */
	private class NewDicDialog extends Dialog {
		private Text nameText;
		private Combo langCombo;
		private Button exceptionButton;
		private short[] langData;

		/**
		 * Each reply entry carries a language's display name as Name and its code as an Integer
		 * Value.
		 */
		private final static String GetDefaultLocaleSetting = "SODCConfig::GetLangListAll()"; // /lang-id= List string=names,x=data

		public NewDicDialog(Shell win) {
			super(win);
		}

		protected void configureShell(Shell shell) {
			super.configureShell(shell);
			shell.setText(Messages.getString("WritingAidsEditor.NewDictDialogTitle"));
		}

		/**
		 * Places the dialog area and the button bar side by side in two columns, and assigns
		 * dialogArea and buttonBar so the base class can find them.
		 */
		protected org.eclipse.swt.widgets.Control createContents(Composite parent) {
			Composite composite = new Composite(parent, SWT.NONE);
			GridLayout layout = new GridLayout();
			layout.marginHeight = 0;
			layout.marginWidth = 0;
			layout.verticalSpacing = 0;
			layout.numColumns = 2;
			composite.setLayout(layout);
			composite.setLayoutData(new GridData(GridData.FILL_BOTH));
			applyDialogFont(composite);
			initializeDialogUnits(composite);
			dialogArea = createDialogArea(composite);
			buttonBar = createButtonBar(composite);
			return composite;
		}

		protected Control createDialogArea(Composite parent) {
			Composite composite = (Composite) super.createDialogArea(parent);

			Composite comp = new Composite(composite, SWT.NONE);
			GridLayout layout = new GridLayout();
			layout.numColumns = 1;
			comp.setLayout(layout);

			Group group = new Group(comp, SWT.NONE);
			GridData grid = new GridData();
			grid.horizontalSpan = 1;
			grid.widthHint = 200;
			group.setLayoutData(grid);
			group.setText(Messages.getString("WritingAidsEditor.NewDictDialogGroup"));
			GridLayout layout0 = new GridLayout();
			layout0.numColumns = 2;
			group.setLayout(layout0);

			Label label = new Label(group, SWT.NONE);
			label.setText(Messages.getString("WritingAidsEditor.NewDictDialogName"));
			nameText = new Text(group, SWT.BORDER);
			GridData grid2 = new GridData(GridData.FILL_HORIZONTAL);
			grid2.widthHint = 60;
			nameText.setLayoutData(grid2);

			label = new Label(group, SWT.NONE);
			label.setText(Messages.getString("WritingAidsEditor.NewDictDialogLanguage"));
			langCombo = new Combo(group, SWT.BORDER);
			GridData grid3 = new GridData(GridData.FILL_HORIZONTAL);
			grid3.widthHint = 60;
			langCombo.setLayoutData(grid3);
			try {
				readDefaultConfiguration();
			} catch (com.sun.star.uno.Exception e) {
				e.printStackTrace();
			}

			return composite;
		}

		/**
		 * A one-column grid with dialog-unit margins, so the OK and Cancel buttons stack
		 * vertically at the right.
		 */
		protected Control createButtonBar(Composite parent) {
			Composite composite = new Composite(parent, SWT.NONE);
			// create a layout with spacing and margins appropriate for the font
			// size.
			GridLayout layout = new GridLayout();
			layout.numColumns = 1;
			layout.makeColumnsEqualWidth = true;
			layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
			layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
			layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
			layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
			composite.setLayout(layout);
			GridData data = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_CENTER);
			composite.setLayoutData(data);
			composite.setFont(parent.getFont());
			createButtonsForButtonBar(composite);
			return composite;
		}

		protected void createButtonsForButtonBar(Composite parent) {
			createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
			createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		}

		/**
		 * Sends the typed name with the chosen language code and a true flag. The language index
		 * comes from the combo selection or, for typed text, from an exact match; with no match
		 * the method returns and the dialog stays open. A reply code of 0 closes the dialog as OK;
		 * any other code shows the reply's Name as an error and keeps the dialog open, as does a
		 * null reply.
		 */
		protected void okPressed() {
			PropertyValue[] values = new PropertyValue[2];
			values[0] = new PropertyValue();
			values[0].Name = nameText.getText();
			short lang = 0;
			int index = langCombo.getSelectionIndex();
			if (index < 0) {
				index = langCombo.indexOf(langCombo.getText());
				if (index < 0) {
					return;
				}
			}
			lang = langData[index];
			values[0].Value = new Short(lang);
			values[1] = new PropertyValue();
			values[1].Value = new Boolean(true);
			PropertyValue[] result = mConfigSettings.sendConfigMsgWithFeedback(
					"SODCConfig::SvxNewDictionaryDialog.NewDic()", values);
			if (result != null) {
				// A Short code of 0 in the first reply entry means success; for any other code
				// that entry's Name carries the message text.
				if (((Short) result[0].Value).shortValue() == 0) {
					super.okPressed();
				} else {
					MessageBox messageBox = new MessageBox(getShell(), SWT.ICON_ERROR | SWT.OK);
					messageBox.setText(Messages.getString("WritingAidsEditor.NewDictMessageBoxTitle"));
					messageBox.setMessage(result[0].Name);
					messageBox.open();
				}
			}
		}

		/**
		 * Stores the id in the button data and routes clicks to buttonPressed with it; the default
		 * button also becomes the shell's default, so Enter presses it.
		 */
		protected Button createButton(Composite parent, int id, String label, boolean defaultButton) {
			Button button = new Button(parent, SWT.PUSH);
			button.setText(label);
			button.setData(new Integer(id));
			button.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					buttonPressed(((Integer) event.widget.getData()).intValue());
				}
			});
			if (defaultButton) {
				Shell shell = parent.getShell();
				if (shell != null) {
					shell.setDefaultButton(button);
				}
			}
			setButtonLayoutData(button);
			return button;
		}

		/**
		 * Fills the combo with non-blank language names and langData with their codes. For example
		 * replies A, blank, B give combo entries A and B, with langData[0] and langData[1] taken
		 * from the first and third reply entries. The first shown language is preselected.
		 */
		protected void readDefaultConfiguration() throws com.sun.star.uno.Exception {
			PropertyValue[] result = mConfigSettings.sendConfigMsgWithFeedback(GetDefaultLocaleSetting,
					new PropertyValue[0]);
			langData = new short[result.length];
			// keep langData aligned with the combo entries, which skip empty names
			int index = 0;
			for (int i = 0; i < result.length; i++) {
				if (!result[i].Name.trim().equals("")) {
					langCombo.add(result[i].Name);
					langData[index++] = ((Integer) result[i].Value).shortValue();
				}
			}
			langCombo.select(0);
		}

	}

	/**
	 * Edits one numeric option. The field shows the current value and on OK it is parsed into
	 * charNum, which the caller reads after a return code of 0.
	 */
	private class LanguOptionDialog extends Dialog {
		private short charNum;
		private Text lengthText;

		public LanguOptionDialog(Shell win, short charNum) {
			super(win);
			this.charNum = charNum;
		}

		protected void configureShell(Shell shell) {
			super.configureShell(shell);
			shell.setText(Messages.getString("WritingAidsEditor.LanguDialogTitle"));
		}

		protected org.eclipse.swt.widgets.Control createContents(Composite parent) {
			Composite composite = new Composite(parent, SWT.NONE);
			GridLayout layout = new GridLayout();
			layout.marginHeight = 0;
			layout.marginWidth = 0;
			layout.verticalSpacing = 0;
			layout.numColumns = 2;
			composite.setLayout(layout);
			composite.setLayoutData(new GridData(GridData.FILL_BOTH));
			applyDialogFont(composite);
			initializeDialogUnits(composite);
			dialogArea = createDialogArea(composite);
			buttonBar = createButtonBar(composite);
			return composite;
		}

		protected Control createDialogArea(Composite parent) {
			final Composite composite = (Composite) super.createDialogArea(parent);
			// create a composite with standard margins and spacing
			Composite comp = new Composite(composite, SWT.NONE);
			comp.setLayout(new GridLayout());

			Label label = new Label(comp, SWT.NONE);
			GridData gdl = new GridData();
			gdl.widthHint = 160;
			label.setLayoutData(gdl);
			label.setText(Messages.getString("WritingAidsEditor.LanguDialogOption"));
			lengthText = new Text(comp, SWT.BORDER);
			GridData gdt = new GridData(GridData.HORIZONTAL_ALIGN_END);
			gdt.widthHint = 60;
			lengthText.setLayoutData(gdt);
			// The one-character limit keeps the field to a single character, so the parsed value
			// runs from 0 to 9.
			lengthText.setTextLimit(1);
			lengthText.setText(charNum + "");

			return composite;
		}

		protected Control createButtonBar(Composite parent) {
			Composite composite = new Composite(parent, SWT.NONE);
			// create a layout with spacing and margins appropriate for the font
			// size.
			GridLayout layout = new GridLayout();
			layout.numColumns = 1;
			layout.makeColumnsEqualWidth = true;
			layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
			layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
			layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
			layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
			composite.setLayout(layout);
			GridData data = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_CENTER);
			composite.setLayoutData(data);
			composite.setFont(parent.getFont());
			createButtonsForButtonBar(composite);
			return composite;
		}

		public short getCharNum() {
			return charNum;
		}

		protected void okPressed() {
			// Empty or non-numeric text makes parseShort throw a NumberFormatException, so
			// super.okPressed is not reached and the dialog stays open.
			charNum = Short.parseShort(lengthText.getText());
			super.okPressed();
		}

		protected void createButtonsForButtonBar(Composite parent) {
			createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
			createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		}

		protected Button createButton(Composite parent, int id, String label, boolean defaultButton) {
			Button button = new Button(parent, SWT.PUSH);
			button.setText(label);
			button.setData(new Integer(id));
			button.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					buttonPressed(((Integer) event.widget.getData()).intValue());
				}
			});
			if (defaultButton) {
				Shell shell = parent.getShell();
				if (shell != null) {
					shell.setDefaultButton(button);
				}
			}
			setButtonLayoutData(button);
			return button;
		}
	}

	/**
	 * Edits the words and language of one dictionary, chosen from a combo of all dictionaries.
	 * Words load with GetDicWords and are shown on two tabs: user words in a list, and word and
	 * replacement pairs in a table. Each add or remove is sent at once with NewDicWord or
	 * RemoveWord and mirrored locally. A language change is sent with ChangeDicLang after
	 * confirmation, and the combo entry takes the returned name.
	 */
	private class EditDicDialog extends Dialog {

		private List list;
		private Text text;
		private Combo dicCombo;
		private Combo langCombo;
		private Button newButton;
		private Button delButton;
		private String dicName;
		private Button newButton2;
		private Button delButton2;
		private Text text2;
		private Text replaceText;
		private Table wordsTable;
		private Composite WordListArea;
		private TabFolder tabFolder;
		private TabItem userWordsItem;
		private TabItem excepWordsItem;

		private short[] langData;

		private static final String GetDefaultLocaleSetting = "SODCConfig::GetLangListAll()"; // /lang-id= List string=names,x=data

		private String[] moduleNames; // names
		private boolean[] moduleChecked;
		private Object[] moduleValues; // values
		private int nCount1 = 0;
		private int nCount2 = 0;
		/**
		 * Language combo index last accepted; restored when the user declines a language change.
		 */
		private int langIndex = -1;
		/**
		 * Custom ids for the Close and Help buttons, handled in buttonPressed.
		 */
		protected final static int CLOSE_ID = 1026;
		protected final static int HELP_ID = 1027;

		public EditDicDialog(Shell win, String dicName) {
			super(win);
			this.dicName = dicName;
		}

		protected void configureShell(Shell shell) {
			super.configureShell(shell);
			shell.setText(Messages.getString("WritingAidsEditor.EditDictDialogTitle"));
		}

		protected org.eclipse.swt.widgets.Control createContents(Composite parent) {
			Composite composite = new Composite(parent, SWT.NONE);
			GridLayout layout = new GridLayout();
			layout.marginHeight = 0;
			layout.marginWidth = 0;
			layout.verticalSpacing = 0;
			layout.numColumns = 1;
			composite.setLayout(layout);
			composite.setLayoutData(new GridData(GridData.FILL_BOTH));
			applyDialogFont(composite);
			initializeDialogUnits(composite);
			dialogArea = createDialogArea(composite);
			buttonBar = createButtonBar(composite);
			return composite;
		}

		/**
		 * Builds the dictionary and language combos, then both tabs, and only then calls
		 * initContents, because it fills widgets created by both tab builders.
		 */
		protected Control createDialogArea(Composite parent) {
			Composite composite = new Composite(parent, SWT.NONE);
			composite.setLayout(new GridLayout());
			Group group = new Group(composite, SWT.NONE);
			GridLayout layout0 = new GridLayout();
			layout0.numColumns = 3;
			group.setLayout(layout0);
			group.setBounds(26, 20, 345, 230);

			Composite comp2 = new Composite(group, SWT.NONE);
			GridData gda = new GridData();
			gda.horizontalSpan = 3;
			comp2.setLayoutData(gda);
			GridLayout layout2 = new GridLayout();
			layout2.numColumns = 2;
			comp2.setLayout(layout2);

			Label label = new Label(comp2, SWT.NONE);
			GridData gda2 = new GridData();
			gda2.horizontalSpan = 1;
			label.setLayoutData(gda2);
			label.setText(Messages.getString("WritingAidsEditor.EditDictDialogBook"));

			// Read-only, so only existing dictionaries can be picked; its selection index is the
			// dictionary index sent with GetDicWords and ChangeDicLang.
			dicCombo = new Combo(comp2, SWT.READ_ONLY);
			GridData gda3 = new GridData();
			gda3.widthHint = 250;
			dicCombo.setLayoutData(gda3);
			dicCombo.addSelectionListener(new SelectionListener() {

				public void widgetDefaultSelected(SelectionEvent arg0) {
				}

				// Switching dictionary clears the word field, list and table, then reloads them
				// for the new combo index.
				public void widgetSelected(SelectionEvent arg0) {
					PropertyValue[] values = new PropertyValue[1];
					values[0] = new PropertyValue();
					values[0].Value = new Integer(dicCombo.getSelectionIndex());
					PropertyValue[] result = mConfigSettings.sendConfigMsgWithFeedback(
							"SODCConfig::SvxEditDictionaryDialog.GetDicWords()", values);
					text.setText("");
					list.removeAll();
					wordsTable.removeAll();
					if (result != null) {
						// The entries are read with the same layout as in initContents. The language
						// combo is disabled for read-only dictionaries.
						short langCode = (Short) result[0].Value;
						boolean isReadonly = (Boolean) result[1].Value; // Is readonly dic
						// The reply is positional: [0] a Short language code, [1] the Boolean
						// read-only flag, [2] the user-word count n, then n user words from index
						// 3, then exception entries. With n = 2, indexes 3 and 4 are user words
						// and entries from index 5 are exception words.
						int len = ((Integer) result[2].Value).shortValue(); // user word count
						// user words
						int n = 3;
						for (; n < len + 3; n++) {
							list.add(result[n].Name);
						}
						//exception words
						for (; n < result.length; n++) {
							String tmp = result[n].Name;
							// Each exception entry joins the word and its replacement with a tab
							// and must contain one, since the split index is used directly.
							int splitIndex = tmp.indexOf('\t');
							TableItem item = new TableItem(wordsTable, SWT.NONE);
							item.setText(0, tmp.substring(0, splitIndex));
							item.setText(1, tmp.substring(splitIndex + 1));
						}
						// languge code
						for (int i = 0; i < langData.length; i++) {
							if (langData[i] == langCode) {
								langCombo.select(i);
								break;
							}
						}
						langCombo.setEnabled(!isReadonly);
					}
					// Add and Delete stay disabled until the user types or selects a word.
					newButton.setEnabled(false);
					delButton.setEnabled(false);
				}
			});

			Label label2 = new Label(comp2, SWT.NONE);
			GridData gda5 = new GridData();
			gda5.horizontalSpan = 1;
			gda5.widthHint = 100;
			label2.setLayoutData(gda5);
			label2.setText(Messages.getString("WritingAidsEditor.EditDictDialogLang"));

			langCombo = new Combo(comp2, SWT.READ_ONLY);
			GridData gda6 = new GridData();
			gda6.horizontalSpan = 1;
			gda6.widthHint = 250;
			langCombo.setLayoutData(gda6);
			langCombo.addSelectionListener(new SelectionListener() {

				public void widgetDefaultSelected(SelectionEvent arg0) {
				}

				// Asks for confirmation with a fixed English message in which %1 becomes the
				// dictionary name. On yes it sends the dictionary index and the new language code,
				// renames the combo entry to the reply's Name and records the new index; on no it
				// restores langIndex.
				public void widgetSelected(SelectionEvent arg0) {

					String output = "Do you want to change '%1' dictionary language?";
					output = output.replaceFirst("%1", dicCombo.getText());
					if (MessageDialog.openConfirm(getShell(), Messages.getString("WritingAidsEditor.MessageBoxTitle"),
							output)) {
						// change
						PropertyValue[] values = new PropertyValue[2];
						values[0] = new PropertyValue();
						values[0].Value = new Integer(dicCombo.getSelectionIndex());
						values[1] = new PropertyValue();
						// Combo indexes map straight into langData because both skip the same
						// blank names in initContents.
						values[1].Value = new Integer(langData[langCombo.getSelectionIndex()]);
						PropertyValue[] result = mConfigSettings.sendConfigMsgWithFeedback(
								"SODCConfig::SvxEditDictionaryDialog.ChangeDicLang()", values);
						if (result != null) {
							int index = dicCombo.getSelectionIndex();
							dicCombo.setItem(index, result[0].Name);
							dicCombo.select(index);
						}
						langIndex = langCombo.getSelectionIndex();
					} else {
						langCombo.select(langIndex);
					}
				}
			});

			WordListArea = new Composite(group, SWT.NONE);
			GridData gdc2 = new GridData(GridData.FILL_HORIZONTAL);
			gdc2.horizontalSpan = 3;
			WordListArea.setLayoutData(gdc2);
			GridLayout layout22 = new GridLayout();
			layout22.numColumns = 1;
			WordListArea.setLayout(layout22);
			tabFolder = new TabFolder(WordListArea, SWT.NONE);
			userWordsItem = new TabItem(tabFolder, SWT.NONE);
			userWordsItem.setText(Messages.getString("WritingAidsEditor.UserWords"));
			Composite cwU = new Composite(tabFolder, SWT.NONE);
			cwU.setLayout(new GridLayout());
			userWordsItem.setControl(cwU);
			createUserWordsArea(cwU);
			//excepttion words
			excepWordsItem = new TabItem(tabFolder, SWT.NONE);
			excepWordsItem.setText(Messages.getString("WritingAidsEditor.ExcepWords"));
			Composite cwE = new Composite(tabFolder, SWT.NONE);
			cwE.setLayout(new GridLayout());
			excepWordsItem.setControl(cwE);
			createExceptWordsArea(cwE);
			initContents();
			return composite;
		}

		/* User Word */
		private void createUserWordsArea(final Composite comp) {
			// User-word tab: a word field with New beside it, then the word list with Delete
			// beside it.
			Composite comp3 = new Composite(comp, SWT.NONE);
			comp3.setLayoutData(new GridData());
			GridLayout layout3 = new GridLayout();
			layout3.numColumns = 2;
			comp3.setLayout(layout3);
			Label label = new Label(comp3, SWT.NONE);
			GridData gdal5 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
			gdal5.horizontalSpan = 2;
			label.setLayoutData(gdal5);
			label.setText(Messages.getString("WritingAidsEditor.EditDictDialogWord"));
			text = new Text(comp3, SWT.BORDER);
			GridData gda7 = new GridData(GridData.FILL_HORIZONTAL);
			gda7.widthHint = 350;
			gda7.heightHint = 16;
			text.setLayoutData(gda7);
			// Any edit of the word field enables New.
			text.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent arg0) {
					newButton.setEnabled(true);
				}
			});
			newButton = new Button(comp3, SWT.NONE);
			GridData gdal = new GridData(GridData.VERTICAL_ALIGN_CENTER);
			gdal.widthHint = 70;
			newButton.setLayoutData(gdal);
			newButton.setText(Messages.getString("WritingAidsEditor.EditDictDialogNew"));
			newButton.addSelectionListener(new SelectionListener() {
				public void widgetDefaultSelected(SelectionEvent e) {
				}

				// Blank input is ignored. The word goes as the Name of the second value, with
				// false marking a user word. The Short reply is -1 to append, or the position to
				// insert at, and the local list mirrors that and selects the new word.
				public void widgetSelected(SelectionEvent e) {
					// add new word to dictionary
					if (!text.getText().trim().equals("")) {
						PropertyValue[] values = new PropertyValue[2];
						values[0] = new PropertyValue();
						values[0].Value = new Boolean(false); // false = usr words
						values[1] = new PropertyValue();
						values[1].Name = text.getText(); // user words
						PropertyValue[] result = mConfigSettings.sendConfigMsgWithFeedback(
								"SODCConfig::SvxEditDictionaryDialog.NewDicWord()", values);
						if (result != null) {
							int result_index = ((Short) result[0].Value).intValue();// -1 : append, else insert position
							if (result_index == -1) {
								// userwords
								list.add(text.getText().trim());
								result_index = (list.getItemCount() - 1);
							} else {
								//userwords
								list.add(text.getText().trim(), result_index);
							}
							list.select(result_index);
						}
					}
				}
			});
			list = new List(comp3, SWT.BORDER);
			GridData gdl = new GridData(GridData.FILL_HORIZONTAL);
			gdl.heightHint = 80;
			list.setLayoutData(gdl);
			list.addSelectionListener(new SelectionListener() {

				public void widgetDefaultSelected(SelectionEvent e) {
				}

				// Selecting a word copies it into the field and enables Delete.
				public void widgetSelected(SelectionEvent e) {
					int index = EditDicDialog.this.list.getSelectionIndex();
					if (index > -1) {
						delButton.setEnabled(true);
						newButton.setEnabled(false);
						text.setText(list.getItem(list.getSelectionIndex()));
					} else {
						delButton.setEnabled(false);
					}
				}
			});
			delButton = new Button(comp3, SWT.NONE);
			GridData gdl2 = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
			gdl2.widthHint = 70;
			delButton.setLayoutData(gdl2);
			delButton.setText(Messages.getString("WritingAidsEditor.EditDictDialogDel"));
			delButton.addSelectionListener(new SelectionListener() {

				public void widgetDefaultSelected(SelectionEvent e) {
				}

				public void widgetSelected(SelectionEvent e) {
					// Removes by list index, first in the dictionary and then locally; the local
					// row is removed whatever the reply holds.
					int index = list.getSelectionIndex();
					// remove word from dictionary
					if (index != -1) {
						PropertyValue[] values = new PropertyValue[2];
						values[0] = new PropertyValue();
						values[0].Value = new Boolean(false); // false = userwords
						values[1] = new PropertyValue();
						values[1].Value = new Integer(list.getSelectionIndex());
						PropertyValue[] result = mConfigSettings.sendConfigMsgWithFeedback(
								"SODCConfig::SvxEditDictionaryDialog.RemoveWord()", values);
						list.remove(index);
					}
				}
			});
		}

		/**
		 * Exception-word tab: word and replacement fields side by side with New, then a two-column
		 * table, 152 and 200 pixels wide, with Delete beside it.
		 */
		private void createExceptWordsArea(Composite comp) {
			Composite semp = new Composite(comp, SWT.NONE);
			GridData gda = new GridData();
			gda.horizontalSpan = 3;
			semp.setLayoutData(gda);
			GridLayout layout = new GridLayout();
			layout.numColumns = 3;
			semp.setLayout(layout);
			Composite replaceComp = new Composite(semp, SWT.NONE);
			replaceComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			GridLayout layout3d = new GridLayout();
			layout3d.marginWidth = 0;
			layout3d.marginHeight = 0;
			replaceComp.setLayout(layout3d);

			Label slabel = new Label(replaceComp, SWT.NONE);
			GridData sgda2 = new GridData();
			slabel.setLayoutData(sgda2);
			slabel.setText(Messages.getString("WritingAidsEditor.EditDictDialogWord"));
			text2 = new Text(replaceComp, SWT.BORDER);
			GridData gda7 = new GridData(GridData.FILL_HORIZONTAL);
			gda7.widthHint = 146;
			gda7.heightHint = 16;
			text2.setLayoutData(gda7);
			text2.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent arg0) {
					newButton2.setEnabled(true);
				}
			});

			Composite replaceComp2 = new Composite(semp, SWT.NONE);
			replaceComp2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			GridLayout layout2 = new GridLayout();
			layout2.marginWidth = 0;
			layout2.marginHeight = 0;
			replaceComp2.setLayout(layout2);

			Label label = new Label(replaceComp2, SWT.NONE);
			GridData gda2 = new GridData();
			label.setLayoutData(gda2);
			label.setText(Messages.getString("WritingAidsEditor.ReplaceBy"));
			replaceText = new Text(replaceComp2, SWT.BORDER);
			GridData gda0 = new GridData(GridData.FILL_HORIZONTAL);
			gda0.widthHint = 200;
			gda0.heightHint = 16;
			replaceText.setLayoutData(gda0);
			newButton2 = new Button(semp, SWT.NONE);
			GridData gdal = new GridData(GridData.VERTICAL_ALIGN_END);
			gdal.widthHint = 70;
			newButton2.setLayoutData(gdal);
			newButton2.setText(Messages.getString("WritingAidsEditor.EditDictDialogNew"));
			newButton2.addSelectionListener(new SelectionListener() {
				public void widgetDefaultSelected(SelectionEvent e) {
				}

				public void widgetSelected(SelectionEvent e) {
					// Sends true to mark an exception word, with the word as Name and the
					// replacement as Value; the reply position is handled as for user words, here
					// appending or inserting a table row.
					if (!text2.getText().trim().equals("")) {
						// add new word to dictionary
						PropertyValue[] values = new PropertyValue[2];
						values[0] = new PropertyValue();
						values[0].Value = new Boolean(true); // true = Exception words
						values[1] = new PropertyValue();
						values[1].Name = text2.getText(); // exception words
						values[1].Value = replaceText.getText(); // replace by
						PropertyValue[] result = mConfigSettings.sendConfigMsgWithFeedback(
								"SODCConfig::SvxEditDictionaryDialog.NewDicWord()", values);
						if (result != null) {
							int result_index = ((Short) result[0].Value).intValue();// -1 : append, else insert position
							if (result_index == -1) {
								TableItem item = new TableItem(wordsTable, SWT.NONE);
								item.setText(0, text2.getText().trim());
								item.setText(1, replaceText.getText().trim());
								result_index = (wordsTable.getItemCount() - 1);
							} else {
								TableItem item = new TableItem(wordsTable, SWT.NONE, result_index);
								item.setText(0, text2.getText().trim());
								item.setText(1, replaceText.getText().trim());
							}
							wordsTable.select(result_index);
						}
					}
				}
			});
			wordsTable = new Table(semp, SWT.BORDER | SWT.H_SCROLL | SWT.SINGLE);
			GridData sgdl = new GridData(GridData.FILL_HORIZONTAL);
			sgdl.heightHint = 80;
			sgdl.horizontalSpan = 2;
			wordsTable.setLayoutData(sgdl);
			TableColumn column = new TableColumn(wordsTable, SWT.LEFT, 0);
			column.setWidth(152);
			column = new TableColumn(wordsTable, SWT.LEFT, 1);
			column.setWidth(200);
			wordsTable.addSelectionListener(new SelectionListener() {

				public void widgetDefaultSelected(SelectionEvent e) {
				}

				// Selecting a row copies both of its columns into the fields and enables Delete.
				public void widgetSelected(SelectionEvent e) {
					int index = EditDicDialog.this.wordsTable.getSelectionIndex();
					if (index > -1) {
						delButton2.setEnabled(true);
						newButton2.setEnabled(false);
						TableItem selectedItem = EditDicDialog.this.wordsTable.getItem(index);
						text2.setText(selectedItem.getText(0));
						replaceText.setText(selectedItem.getText(1));
					} else {
						delButton2.setEnabled(false);
					}
				}
			});
			delButton2 = new Button(semp, SWT.NONE);
			GridData sgdl2 = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
			sgdl2.widthHint = 70;
			delButton2.setLayoutData(sgdl2);
			delButton2.setText(Messages.getString("WritingAidsEditor.EditDictDialogDel"));
			delButton2.addSelectionListener(new SelectionListener() {

				public void widgetDefaultSelected(SelectionEvent e) {
				}

				public void widgetSelected(SelectionEvent e) {
					// Removes by table index, first in the dictionary and then locally, whatever
					// the reply holds.
					int index = wordsTable.getSelectionIndex();
					// remove word from dictionary
					if (index != -1) {
						PropertyValue[] values = new PropertyValue[2];
						values[0] = new PropertyValue();
						values[0].Value = new Boolean(true); // true = Exception words
						values[1] = new PropertyValue();
						values[1].Value = new Integer(wordsTable.getSelectionIndex());
						PropertyValue[] result = mConfigSettings.sendConfigMsgWithFeedback(
								"SODCConfig::SvxEditDictionaryDialog.RemoveWord()", values);
						wordsTable.remove(index);
					}
				}
			});
		}

		/**
		 * Fills the dictionary combo and selects the entry whose name equals dicName; if none
		 * matches, the selection stays -1 and that index is sent with GetDicWords. It then fills
		 * the language combo with non-blank names and builds langData from the same entries so
		 * positions match. Words load with the same reply layout as the dictionary listener, and
		 * all four add and delete buttons start disabled.
		 */
		private void initContents() {
			PropertyValue[] result = mConfigSettings.sendConfigMsgWithFeedback(
					"SODCConfig::SvxLinguTabPage.GetDicList()", new PropertyValue[0]);
			for (int i = 0; i < result.length; i++) {
				dicCombo.add(result[i].Name);
				if (dicName.equals(result[i].Name)) {
					dicCombo.select(i);
				}
			}
			result = mConfigSettings.sendConfigMsgWithFeedback(GetDefaultLocaleSetting, new PropertyValue[0]);
			for (int i = 0; i < result.length; i++) {
				if (!result[i].Name.trim().equals("")) {
					langCombo.add(result[i].Name);
				}
			}
			// Sized from the combo, so langData holds exactly one code per shown name.
			langData = new short[langCombo.getItemCount()];
			int index = 0;
			for (int i = 0; i < result.length; i++) {
				if (!result[i].Name.trim().equals("")) {
					langData[index++] = ((Integer) result[i].Value).shortValue();
				}
			}
			PropertyValue[] values = new PropertyValue[1];
			values[0] = new PropertyValue();
			values[0].Value = new Integer(dicCombo.getSelectionIndex());
			result = mConfigSettings.sendConfigMsgWithFeedback("SODCConfig::SvxEditDictionaryDialog.GetDicWords()",
					values);
			if (result != null) {
				short langCode = (Short) result[0].Value;
				boolean isReadonly = (Boolean) result[1].Value; // Is readonly dic
				int len = ((Integer) result[2].Value).shortValue(); // user word count
				int i = 3;
				for (; i < len + 3; i++) {
					list.add(result[i].Name);
				}
				//exception words
				for (; i < result.length; i++) {
					String tmp = result[i].Name;
					int splitIndex = tmp.indexOf('\t');
					String exText = tmp.substring(0, splitIndex);
					String replaceText = tmp.substring(splitIndex + 1);
					TableItem item = new TableItem(wordsTable, SWT.NONE);
					item.setText(0, exText);
					item.setText(1, replaceText);
				}

				// languge code
				for (int j = 0; j < langData.length; j++) {
					if (langData[j] == langCode) {
						langCombo.select(j);
						// Recording the index lets the language listener restore it when a change
						// is declined.
						langIndex = j;
						break;
					}
				}
				langCombo.setEnabled(!isReadonly);
			}
			// initialize the add and delete buttons
			newButton.setEnabled(false);
			delButton.setEnabled(false);
			newButton2.setEnabled(false);
			delButton2.setEnabled(false);
		}

		protected Control createButtonBar(Composite parent) {
			Composite composite = new Composite(parent, SWT.NONE);
			// create a layout with spacing and margins appropriate for the font
			// size.
			GridLayout layout = new GridLayout();
			// Two columns, so Help and Close sit side by side in one row.
			layout.numColumns = 2;
			layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
			layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
			layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
			layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
			composite.setLayout(layout);
			GridData data = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_FILL
					| GridData.VERTICAL_ALIGN_CENTER);
			composite.setLayoutData(data);
			composite.setFont(parent.getFont());
			createButtonsForButtonBar(composite);
			return composite;
		}

		private void closePressed() {
			close();
		}

		protected void createButtonsForButtonBar(Composite parent) {
			createButton(parent, HELP_ID, Messages.getString("WritingAidsEditor.EditDictDialogHelp"), false);
			createButton(parent, CLOSE_ID, Messages.getString("WritingAidsEditor.EditDictDialogClose"), true);
		}

		/**
		 * Close closes the dialog and Help does nothing. The base buttonPressed acts only on the
		 * OK and Cancel ids, so the call after them has no further effect here.
		 */
		protected void buttonPressed(int buttonId) {
			if (CLOSE_ID == buttonId) {
				closePressed();
			} else if (HELP_ID == buttonId) {
				helpPressed();
			}
			super.buttonPressed(buttonId);
		}

		private void helpPressed() {
			 
		}

		protected Button createButton(Composite parent, int id, String label, boolean defaultButton) {
			Button button = new Button(parent, SWT.PUSH);
			button.setText(label);
			button.setData(new Integer(id));
			button.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					buttonPressed(((Integer) event.widget.getData()).intValue());
				}
			});
			if (defaultButton) {
				Shell shell = parent.getShell();
				if (shell != null) {
					shell.setDefaultButton(button);
				}
			}
			setButtonLayoutData(button);
			return button;
		}

	}

	/**
	 * Shows the language modules of one language: a language combo, and a CheckBoxList with a
	 * Spelling header row, one check row per spelling module, a Hyphenation header row and one
	 * check row per hyphenation module. Every exchange uses ModulesInit with the language code
	 * first and a mode number second: 0 on the first load, 1 on a language change, carrying the
	 * ticks currently shown, and 3 on Close, carrying the ticks.
	 */
	private class LanguModuleDialog extends Dialog {
		private LanguageComposite langCombo;
		private CheckBoxList languComposite;
		private short[] langData;

		private String[] moduleNames; // spellcheckers, hyphenators
		private boolean[] moduleChecked;
		private Object[] moduleValues;
		private int nCount1 = 0; // spelling checker count
		private int nCount2 = 0; // hyphenation count
		/**
		 * Combo index of the language the shown modules belong to; updated after each language
		 * change so Close sends that language's code.
		 */
		private int selectedIndex = -1; // selected language combo index
		protected final static int CLOSE_ID = 1026;
		protected final static int HELP_ID = 1027;

		public LanguModuleDialog(Shell win) {
			super(win);
		}

		protected void configureShell(Shell shell) {
			super.configureShell(shell);
			shell.setText(Messages.getString("WritingAidsEditor.ModuleDialogTitle"));
		}

		protected org.eclipse.swt.widgets.Control createContents(Composite parent) {
			Composite composite = new Composite(parent, SWT.NONE);
			GridLayout layout = new GridLayout();
			layout.marginHeight = 0;
			layout.marginWidth = 0;
			layout.verticalSpacing = 0;
			layout.numColumns = 2;
			composite.setLayout(layout);
			composite.setLayoutData(new GridData(GridData.FILL_BOTH));
			applyDialogFont(composite);
			initializeDialogUnits(composite);
			dialogArea = createDialogArea(composite);
			buttonBar = createButtonBar(composite);
			return composite;
		}

		protected Control createDialogArea(Composite parent) {
			Composite composite = (Composite) super.createDialogArea(parent);

			Composite comp = new Composite(composite, SWT.NONE);
			GridLayout layout = new GridLayout();
			comp.setLayout(layout);

			Group group = new Group(comp, SWT.NONE);
			GridLayout layout0 = new GridLayout();
			layout0.numColumns = 3;
			group.setLayout(layout0);
			group.setText(Messages.getString("WritingAidsEditor.ModuleDialogOption"));
			group.setBounds(26, 20, 395, 230);

			Label label = new Label(group, SWT.NONE);
			label.setText(Messages.getString("WritingAidsEditor.ModuleDialogLanguage"));

			langCombo = new LanguageComposite(group, SWT.NONE);
			GridData gda2 = new GridData();
			gda2.horizontalSpan = 2;
			gda2.widthHint = 160;
			langCombo.setLayoutData(gda2);
			languComposite = new CheckBoxList(group, SWT.BORDER);
			GridData gda = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL);
			gda.verticalSpan = 2;
			gda.horizontalSpan = 2;
			gda.widthHint = 300;
			gda.heightHint = 200;
			languComposite.setLayoutData(gda);

			// Button composite
			Composite buttonComposite = new Composite(group, SWT.NONE);
			GridData gdc = new GridData();
			gdc.verticalSpan = 2;
			gdc.heightHint = 200;
			buttonComposite.setLayoutData(gdc);
			buttonComposite.setLayout(new GridLayout());
			Button upButton = new Button(buttonComposite, SWT.NONE);
			upButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING));
			upButton.setText(Messages.getString("WritingAidsEditor.ModuleDialogUp"));
			upButton.setEnabled(false);
			Button downButton = new Button(buttonComposite, SWT.NONE);
			downButton.setText(Messages.getString("WritingAidsEditor.ModuleDialogDown"));
			downButton.setEnabled(false);
			Button butBack = new Button(buttonComposite, SWT.NONE);
			butBack.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
			butBack.setText(Messages.getString("WritingAidsEditor.ModuleDialogBack"));
			butBack.addSelectionListener(new SelectionListener() {

				public void widgetDefaultSelected(SelectionEvent arg0) {
				}

				// Back only moves the selection to row 0, the Spelling header.
				public void widgetSelected(SelectionEvent arg0) {
					languComposite.setSelectIndex(0);
				}
			});
			initContents();
			return composite;
		}

		/**
		 * Loads the languages with GetLangList. Each entry's Name is shown, and its nested Data,
		 * IsCheck and IsSelect give the language code, the combo check mark and whether it is
		 * selected; if several are selected the last wins, and with none row 0 is used. An empty
		 * reply returns early and leaves langData null, which closePressed checks. Then the
		 * modules of the selected language are fetched and laid out.
		 */
		private void initContents() {
			PropertyValue[] result = mConfigSettings.sendConfigMsgWithFeedback(
					"SODCConfig::SvxEditModulesDlg.GetLangList()", new PropertyValue[0]);
			if (result.length == 0) {
				return;
			}
			String[] namesA = new String[result.length];
			boolean[] chekedA = new boolean[result.length];
			langData = new short[result.length];
			for (int i = 0; i < result.length; i++) {
				namesA[i] = result[i].Name;
				PropertyValue[] langOptions = (PropertyValue[]) result[i].Value;
				for (int j = 0; j < langOptions.length; j++) {
					if (langOptions[j].Name.equals("Data")) {
						langData[i] = ((Short) langOptions[j].Value).shortValue();
					}
					if (langOptions[j].Name.equals("IsCheck")) {
						chekedA[i] = ((Boolean) langOptions[j].Value).booleanValue();
					}
					if (langOptions[j].Name.equals("IsSelect")) {
						boolean select = ((Boolean) langOptions[j].Value).booleanValue();
						if (select) {
							selectedIndex = i;
						}
					}
				}
			}
			if (selectedIndex == -1) {
				selectedIndex = 0;
			}
			langCombo.setItems(namesA, chekedA);
			langCombo.setSelection(selectedIndex);
			langCombo.setIndexChangeListener(new IndexChangeListener() {
				// Before the new language's modules load, the ticks currently shown are sent with
				// mode 1 and the new language's code. The reply is laid out as on the first load,
				// and selectedIndex then follows the combo.
				public void changeIndex(String itemName, int index) {
					PropertyValue[] checkBoxValues = languComposite.getCheckBoxPropertyValues();
					PropertyValue[] propertyValues = new PropertyValue[checkBoxValues.length + 2];
					propertyValues[0] = new PropertyValue();
					propertyValues[0].Value = new Short(langData[index]);
					propertyValues[1] = new PropertyValue();
					propertyValues[1].Value = new Integer(1);
					System.arraycopy(checkBoxValues, 0, propertyValues, 2, checkBoxValues.length);
					PropertyValue[] result = mConfigSettings.sendConfigMsgWithFeedback(
							"SODCConfig::SvxEditModulesDlg.ModulesInit()", propertyValues);
					moduleNames = new String[result.length];
					moduleChecked = new boolean[result.length];
					moduleValues = new Object[result.length];
					moduleNames[0] = "Spelling";
					moduleChecked[0] = false;
					moduleValues[0] = null;
					// Same positional layout as the first load below: spelling count, spelling
					// modules, hyphenation count, hyphenation modules.
					int count1 = ((Short) result[0].Value).intValue();
					for (int i = 0; i < count1; i++) {
						moduleNames[i + 1] = result[i + 1].Name;
						moduleChecked[i + 1] = true;
						moduleValues[i + 1] = result[i + 1].Value;
					}
					moduleNames[count1 + 1] = "Hyphenation";
					moduleChecked[count1 + 1] = false;
					moduleValues[count1 + 1] = null;
					int count2 = ((Short) result[count1 + 1].Value).intValue();
					for (int i = 0; i < count2; i++) {
						moduleNames[i + count1 + 2] = result[i + count1 + 2].Name;
						moduleChecked[i + count1 + 2] = true;
						moduleValues[i + count1 + 2] = result[i + count1 + 2].Value;
					}
					languComposite.setItems(moduleNames, moduleChecked, moduleValues, count1 + count2 + 2);
					selectedIndex = index;
				}
			});
			PropertyValue[] propertyValues = new PropertyValue[2];
			propertyValues[0] = new PropertyValue();
			propertyValues[0].Value = new Short(langData[selectedIndex]);
			propertyValues[1] = new PropertyValue();
			propertyValues[1].Value = new Integer(0);
			result = mConfigSettings.sendConfigMsgWithFeedback("SODCConfig::SvxEditModulesDlg.ModulesInit()",
					propertyValues);
			moduleNames = new String[result.length];
			moduleChecked = new boolean[result.length];
			moduleValues = new Object[result.length];
			moduleNames[0] = "Spelling";
			moduleChecked[0] = false;
			moduleValues[0] = null;
			// Reply layout: [0] a Short spelling count, then that many modules, then a Short
			// hyphenation count, then those modules; each module's Name is its row label and its
			// Value the Boolean tick. For example counts 2 and 1 give five rows: Spelling, s1, s2,
			// Hyphenation, h1.
			nCount1 = ((Short) result[0].Value).intValue();
			for (int i = 0; i < nCount1; i++) {
				moduleNames[i + 1] = result[i + 1].Name;
				moduleChecked[i + 1] = true;
				moduleValues[i + 1] = result[i + 1].Value;
			}
			moduleNames[nCount1 + 1] = "Hyphenation";
			moduleChecked[nCount1 + 1] = false;
			moduleValues[nCount1 + 1] = null;
			nCount2 = ((Short) result[nCount1 + 1].Value).intValue();
			for (int i = 0; i < nCount2; i++) {
				moduleNames[i + nCount1 + 2] = result[i + nCount1 + 2].Name;
				moduleChecked[i + nCount1 + 2] = true;
				moduleValues[i + nCount1 + 2] = result[i + nCount1 + 2].Value;
			}
			// The row count is both module counts plus the two header rows, which equals the reply
			// length under this layout.
			languComposite.setItems(moduleNames, moduleChecked, moduleValues, nCount1 + nCount2 + 2);
		}

		protected Control createButtonBar(Composite parent) {
			Composite composite = new Composite(parent, SWT.NONE);
			// create a layout with spacing and margins appropriate for the font
			// size.
			GridLayout layout = new GridLayout();
			layout.numColumns = 1;
			layout.makeColumnsEqualWidth = true;
			layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
			layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
			layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
			layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
			composite.setLayout(layout);
			GridData data = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_FILL
					| GridData.VERTICAL_ALIGN_CENTER);
			composite.setLayoutData(data);
			composite.setFont(parent.getFont());
			createButtonsForButtonBar(composite);
			return composite;
		}

		/**
		 * With no languages loaded it only closes. Otherwise it sends mode 3 with the shown
		 * language's code and the module ticks in row order without the headers, then closes.
		 */
		private void closePressed() {
			if (langData == null || (langData != null && langData.length == 0)) {
				close();
				return;
			}
			PropertyValue[] moduleValues = languComposite.getCheckBoxPropertyValues();
			PropertyValue[] properyValues = new PropertyValue[moduleValues.length + 2];
			properyValues[0] = new PropertyValue();
			properyValues[0].Value = new Short(langData[selectedIndex]);
			properyValues[1] = new PropertyValue();
			properyValues[1].Value = new Integer(3);
			System.arraycopy(moduleValues, 0, properyValues, 2, moduleValues.length);
			mConfigSettings.sendConfigMsgWithFeedback("SODCConfig::SvxEditModulesDlg.ModulesInit()", properyValues);
			close();
		}

		protected void createButtonsForButtonBar(Composite parent) {
			createButton(parent, CLOSE_ID, Messages.getString("WritingAidsEditor.ModuleDialogClose"), true);
			createButton(parent, HELP_ID, Messages.getString("WritingAidsEditor.ModuleDialogHelp"), false);
		}

		/**
		 * Close sends the ticks and closes, and Help does nothing; the base buttonPressed acts
		 * only on the OK and Cancel ids, so the call after them has no further effect.
		 */
		protected void buttonPressed(int buttonId) {
			if (CLOSE_ID == buttonId) {
				closePressed();
			} else if (HELP_ID == buttonId) {
				helpPressed();
			}
			super.buttonPressed(buttonId);
		}

		private void helpPressed() {
			 
		}

		protected Button createButton(Composite parent, int id, String label, boolean defaultButton) {
			Button button = new Button(parent, SWT.PUSH);
			button.setText(label);
			button.setData(new Integer(id));
			button.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					buttonPressed(((Integer) event.widget.getData()).intValue());
				}
			});
			if (defaultButton) {
				Shell shell = parent.getShell();
				if (shell != null) {
					shell.setDefaultButton(button);
				}
			}
			setButtonLayoutData(button);
			return button;
		}
	}
}
