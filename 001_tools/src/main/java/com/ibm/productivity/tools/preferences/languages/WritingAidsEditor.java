/*
 * Provides a workbench preference page for spell-checking options and user dictionaries, backed by
 * an office configuration reached through SODCConfigSettings. createContents first reads the
 * spelling keys into the shared state array and the static options, then builds two CheckBoxList
 * widgets: one for dictionaries, filled from a "GetDicList()" message, and one for six linguistic
 * options. The New, Edit and Delete buttons open nested dialogs that send their own messages
 * through the same mConfigSettings object at once. performOk gathers every row of both lists into
 * one ApplyChanges call, and performCancel sends a save message, so readConfiguration must run
 * before any list is filled or any dialog opens.
 */
package com.ibm.productivity.tools.preferences.languages;

import com.ibm.productivity.tools.core.preferences.SODCConfigSettings;
import com.ibm.productivity.tools.preferences.BasePreferencePage;
import com.ibm.productivity.tools.preferences.utils.IndexChangeListener;
import com.ibm.productivity.tools.preferences.utils.LanguageComposite;
import com.sun.star.beans.PropertyValue;

import java.util.ArrayList;
import java.util.Vector;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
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
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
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
 * The dialogs are inner classes, so they reach mConfigSettings and dicViewer of the page that
 * opened them directly.
 */
public class WritingAidsEditor extends BasePreferencePage implements IWorkbenchPreferencePage {

    /**
     * Static, so one Options instance is shared by every page instance; readConfiguration
     * overwrites its fields each time a page is built, and getDiffPreference compares the
     * all-languages row against it.
     */
    private static Options options = new Options();

    /**
     * Set in readConfiguration and used afterwards for every message the page and its dialogs
     * send, so it stays null until createContents has run.
     */
    private SODCConfigSettings mConfigSettings; //@cmember configuration settings for UNO connection.

    /**
     * Each key is a group and property path beneath the configuration node opened in
     * readConfiguration.
     */
    private final String isSpellUpperCase = "SpellChecking/IsSpellUpperCase";
    private final String isSpellWithDigits = "SpellChecking/IsSpellWithDigits";
    private final String isSpellCapitalization = "SpellChecking/IsSpellCapitalization";
    private final String isSpellSpecial = "SpellChecking/IsSpellSpecial";
    private final String isSpellInAllLocales = "SpellChecking/IsSpellInAllLocales";
    private final String isSpellAuto = "SpellChecking/IsSpellAuto";
    private final String isHideMarkings = "SpellChecking/IsHideMarkings";

    private final String isGermanPreReform = "General/IsGermanPreReform";

    private final String minWordLength = "Hyphenation/MinWordLength";
    private final String minLeading = "Hyphenation/MinLeading";
    private final String minTrailing = "Hyphenation/MinTrailing";
    private final String isHyphAuto = "Hyphenation/IsHyphAuto";
    private final String isHyphSpecial = "Hyphenation/IsHyphSpecial";
    private Button butHyphenator;

    private Button editButton;
    /**
     * Dictionary list: every row has a check box, and its state slot holds the dictionary's
     * IsCheck value from the office, which the box-click listener flips on each click.
     */
    private CheckBoxList dicViewer;

    private Composite container;

    private FocusListener buttonListener;
    /**
     * Option list whose six rows follow the EID_ indices; getDiffPreference reads it back by
     * position.
     */
    private CheckBoxList linguOptionsList; // DOCUMENT_AIDS_OPTIONS
    private boolean isFocus = false;
    /**
     * Read by the paint listener: the selected row gets a dark-grey frame only while this is true.
     */
    private boolean isOptionFocus = false;
    /**
     * Width and height hints for every row canvas a CheckBoxList creates; initControl replaces
     * height with the label height plus one before either list is filled, so a 15-pixel label
     * gives 16-pixel rows.
     */
    private int width = 400;
    private int height = 16;

    /**
     * Row indices into linguOptionsList and slots in state; they must follow the order of
     * DOCUMENT_AIDS_OPTIONS, since performDefaults and getDiffPreference address rows by these
     * numbers.
     */
    private static final int EID_CAPITAL_WORDS = 0;
    private static final int EID_WORDS_WITH_DIGITS = 1;
    private static final int EID_SPELL_SPECIAL = 2;
    private static final int EID_ALL_LANGUAGES = 3;
    private static final int EID_SPELL_AUTO = 4;
    private static final int EID_HIDE_MARKINGS = 5;

    // Document aids options
    private final static String[] DOCUMENT_AIDS_OPTIONS = {
        Messages.getString("WritingAidsEditor.OptionUpperCase"),
        Messages.getString("WritingAidsEditor.OptionNumber"),
        Messages.getString("WritingAidsEditor.OptionSpecial"),
        Messages.getString("WritingAidsEditor.OptionAllLang"),
        Messages.getString("WritingAidsEditor.OptionInstant"),
        Messages.getString("WritingAidsEditor.OptionMarkError"),
    };

    /**
     * All true, so each option row is built with a real check box and its state slot must hold a
     * Boolean for the initial tick.
     */
    private static final boolean[] DOCUMENT_AIDS_CHECKED = { true, true, true, true, true, true,  };
    /**
     * Filled slot by slot in readConfiguration and handed to linguOptionsList.setItems, which
     * copies the references into its own array.
     */
    private Object[] state = new Object[DOCUMENT_AIDS_OPTIONS.length];
    /**
    * Spell checking and hyphenation settings read from the configuration.
    */
    public static class Options {
        /**
         * Of these fields the page reads or writes only the six that mirror the option rows; the
         * others keep their Java defaults within this class.
         */
        public boolean IsSpellUpperCase;
        /// @member Includes words with digits
        private boolean IsSpellWithDigits;
        private boolean IsSpellCapitalization;
        private boolean IsSpellSpecial;
        /// @member Spell checks all supported languages
        private boolean IsSpellInAllLocales;
        /// @member Check spelling during input
        private boolean IsSpellAuto;
        /// @member Hide spelling marks
        private boolean IsHideMarkings;

        /// @member German pre-reform spelling
        private boolean IsGermanPreReform;

        /// @member Hyphenation minimum word length
        private short MinWordLength;
        /// @member Hyphenation first part
        private short MinLeading;
        /// @member Hyphenation last part
        private short MinTrailing;

        /// @member Hyphenation automatically
        private boolean IsHyphAuto;
        private boolean IsHyphSpecial;

        public boolean[] IsSelectionButton = new boolean[13];

        public int[]  Characters = new int[3];
    }

    /**
     * Only sets the page description; the configuration is not read until createContents.
     */
    public void init(IWorkbench workbench) {
        setDescription(Messages.getString("WritingAidsEditor.Description"));
    }

    /**
     * Resets only the on-screen check boxes: special-word and automatic checking on, the other
     * four off. Nothing reaches the configuration until performOk sends the current ticks, and
     * setSelection fires no selection event, so no listener runs here.
     */
    protected void performDefaults() {
        linguOptionsList.setSelect(EID_CAPITAL_WORDS, false);
        linguOptionsList.setSelect(EID_WORDS_WITH_DIGITS, false);
        linguOptionsList.setSelect(EID_SPELL_SPECIAL, true);
        linguOptionsList.setSelect(EID_ALL_LANGUAGES, false);
        linguOptionsList.setSelect(EID_SPELL_AUTO, true);
        linguOptionsList.setSelect(EID_HIDE_MARKINGS, false);

        super.performDefaults();
    }

    /**
     * Opens the workbench help system without a help context.
     */
    public void performHelp() {
        PlatformUI.getWorkbench().getHelpSystem().displayHelp();
    }

    /**
     * Reading comes first because initControl hands the state slots to linguOptionsList, which
     * builds each check box from them. Only com.sun.star.uno.Exception is caught; its trace is
     * printed and the page is built anyway, and the returned Options object is not kept.
     */
    protected Control createContents(Composite container) {
        Object aData = null;
        try {
            aData = readConfiguration();
        } catch (com.sun.star.uno.Exception e) {
            e.printStackTrace();
        }
        return initControl(container);
    }

    /**
     * Builds a two-column grid: the dictionary list on the left with New, Edit and Delete stacked
     * on its right, then the option list with its Edit button. Order matters: height is measured
     * before any list builds rows, and editButton exists before initComposite disables it and
     * before any user selection reaches the option list's listener.
     */
    private Control initControl(Composite parent){

        container = new Composite(parent, SWT.NONE);
        {
            GridLayout gridLayout = new GridLayout();
            gridLayout.horizontalSpacing = 20;
            gridLayout.numColumns = 2;
            container.setLayout(gridLayout);
        }

        Label dictionaryLabel = new Label(container, SWT.NONE);
        GridData dictionaryLabelData = new GridData();
        dictionaryLabelData.horizontalSpan = 2;
        dictionaryLabel.setLayoutData(dictionaryLabelData);
        dictionaryLabel.setText(Messages.getString("WritingAidsEditor.Dictionary"));
        // calculate a label height
        height = dictionaryLabel.computeSize(SWT.DEFAULT,SWT.DEFAULT).y + 1;

        dicViewer = new CheckBoxList(container, SWT.NONE);
        GridData dicViewerData = new GridData(GridData.FILL_BOTH);
        dicViewerData.widthHint = 330;
        dicViewerData.heightHint = 50;
        // Spans three grid rows so the New, Edit and Delete buttons stack beside it in the second
        // column.
        dicViewerData.verticalSpan = 3;
        dicViewer.setLayoutData(dicViewerData);
        dicViewer.setBoxCheckClickListener(new BoxCheckClickListener(){
            public void onClick(String name, int index, boolean bchecked){
                // Only names with a '[' after the first character and before the last are handled.
                // The prefix is cut one character before the bracket, so "IgnoreAllList [x]", with
                // the bracket at index 14, yields substring(0, 13), which is "IgnoreAllList".
                // Names without such a bracket leave the stored state as it is.
                int endIndex = name.lastIndexOf('[');
                if( endIndex > 0 && endIndex < name.length()-1) {

                    // the ignore list always stays selected, other dictionaries toggle their state
                    String subStr = name.substring(0, 0+endIndex-1);
                    if(0 == subStr.compareToIgnoreCase("IgnoreAllList")){
                        // setSelect changes the widget without an event, so ticking the box again
                        // here does not call this listener a second time.
                        dicViewer.setSelect(index, true);
                    } else {
                        // Keeps the stored value in step with the box, because the rebuild after
                        // the Edit dialog restores each box from these states; the cast expects
                        // the Boolean read from IsCheck.
                        Boolean state = (Boolean) dicViewer.getState(index);
                        dicViewer.setState(index, !state.booleanValue());
                    }

                }

            }
        });

        Button newDicButton = new Button(container, SWT.NONE);
        GridData newDicButtonData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        newDicButton.setLayoutData(newDicButtonData);
        newDicButton.setText(Messages.getString("WritingAidsEditor.NewDictionary"));
        // After NewDicDialog returns OK, its okPressed has already sent the creation message; the
        // page then asks "GetNewDicList()" and appends only the first entry of the reply, with its
        // IsCheck value as state. Cancel or a null reply leaves the list unchanged.
        newDicButton.addSelectionListener(new SelectionListener(){

            public void widgetSelected(SelectionEvent event) {
                NewDicDialog dialog = new NewDicDialog(WritingAidsEditor.this.getShell());

                dialog.open();
                if(dialog.getReturnCode() == Window.OK){

                    String name =null;
                    Object state =null;
                    PropertyValue[] dicValues = mConfigSettings.sendConfigMsgWithFeedback("SODCConfig::SvxLinguTabPage.GetNewDicList()", new PropertyValue[0]);
                    if(dicValues!=null){
                        name = dicValues[0].Name;

                        // Each reply entry's Value is a nested PropertyValue array; only the
                        // IsCheck sub-value is taken, and state stays null if it is missing.
                        PropertyValue[] propertyValues = (PropertyValue[])dicValues[0].Value;

                        for (int j=0; j<propertyValues.length;j++) {
                            if (propertyValues[j].Name.equals("Data")) {
                            }
                            if (propertyValues[j].Name.equals("IsCheck")) {
                                state = propertyValues[j].Value;
                            }
                        }

                        // addItem rebuilds every row and adds this one at the end, with a check
                        // box.
                        dicViewer.addItem(name, true, state);
                    }
                }
            }

            public void widgetDefaultSelected(SelectionEvent event) {
            }


        });

        // Tab on a dictionary row then moves focus to the New button; the option list sets no next
        // control, so Tab there goes to the page's Defaults button.
        dicViewer.setNextComposite(newDicButton);

        Button buttonEditDic = new Button(container, SWT.NONE);
        GridData editDicButtonData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        buttonEditDic.setLayoutData(editDicButtonData);
        buttonEditDic.setText(Messages.getString("WritingAidsEditor.EditDictionary"));
        buttonEditDic.addSelectionListener(new SelectionListener(){

            // The dialog is opened for the selected row's name. After it closes, the current row
            // states are captured and the rows rebuilt from a fresh "GetDicList()" reply, so
            // renamed dictionaries show their new names while states are matched to rows by
            // position.
            public void widgetSelected(SelectionEvent event) {
                EditDicDialog dialog = new EditDicDialog(WritingAidsEditor.this.getShell(), dicViewer.getItem(dicViewer.getSelectIndex()));

                dialog.open();

                Object[] state = new Object[dicViewer.itemCount];
                for(int i=0; i<dicViewer.itemCount; i++ ){
                    state[i] = dicViewer.getState(i);
                }
                populateDictionarys(state);
            }

            public void widgetDefaultSelected(SelectionEvent event) {
            }


        });

        Button buttonDelDic = new Button(container, SWT.NONE);
        GridData deleteDicButtonData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        buttonDelDic.setLayoutData(deleteDicButtonData);
        buttonDelDic.setText(Messages.getString("WritingAidsEditor.DeleteDictionary"));
        buttonDelDic.addSelectionListener(new SelectionListener(){

            public void widgetSelected(SelectionEvent event) {
                // Asks for confirmation first; declining sends nothing.
                boolean isOk = MessageDialog.openConfirm(WritingAidsEditor.this.getShell(), Messages.getString("WritingAidsEditor.MessageBoxTitle"), Messages.getString("WritingAidsEditor.DelDictionaryOrNot"));

                if(isOk){

                    PropertyValue[] paramPVs = new PropertyValue[1];
                    paramPVs[0] = new PropertyValue();
                    // The office identifies the dictionary by its row index, so dicViewer's order
                    // has to match the office list order.
                    paramPVs[0].Value = new Integer(dicViewer.getSelectIndex());
                    PropertyValue[] wordPropertyValues = mConfigSettings.sendConfigMsgWithFeedback("SODCConfig::SvxLinguTabPage.RemoveDictionary()", paramPVs);

                    // The row is removed from the widget only when the first reply value is
                    // Boolean false; any other value leaves it in place.
                    if( ((Boolean)wordPropertyValues[0].Value).booleanValue() == false){
                        //delete is ok
                        dicViewer.removeItem(dicViewer.getSelectIndex());
                    }
                }
            }

            public void widgetDefaultSelected(SelectionEvent event) {
            }


        });

        Label linguLabel = new Label(container, SWT.NONE);
        GridData linguLabelData = new GridData();
        linguLabelData.horizontalSpan = 2;
        linguLabel.setLayoutData(linguLabelData);
        linguLabel.setText(Messages.getString("WritingAidsEditor.LinguOption"));

        linguOptionsList = new CheckBoxList( container, SWT.NONE);
        GridData linguOptionsData = new GridData(GridData.FILL_BOTH);
        linguOptionsData.horizontalSpan= 1;
        linguOptionsData.widthHint = 330;
        linguOptionsData.heightHint = 160;
        linguOptionsList.setLayoutData(linguOptionsData);
        linguOptionsList.setItemDoubleClickListener(new ItemDoubleClickListener(){
            public void doubleClick(int index){
                // Only a row without a check box opens LanguOptionDialog, seeded with the row's
                // Short value; on OK the new value is stored and setState repaints it after the
                // name. All six rows on this page have check boxes, so here a double-click opens
                // nothing.
                if( !linguOptionsList.getChecked(index) ){
                    LanguOptionDialog dialog = new LanguOptionDialog(WritingAidsEditor.this.getShell(), ((Short)linguOptionsList.getState(index)).shortValue());

                    dialog.open();
                    if(dialog.getReturnCode() == Window.OK){

                        short  charNum = dialog.getCharNum();

                        linguOptionsList.setState(index, new Short(charNum));
                    }
                }
            }

        });


        linguOptionsList.addSelectionListener(new SelectionListener(){
            public void widgetSelected(SelectionEvent event){
                // event.doit carries whether the newly selected row has a check box, as set in
                // notifySelectionListener; Edit is enabled only for rows without one, which are
                // the rows holding a number.
                int index = event.detail;
                if( event.doit ){
                    editButton.setEnabled(false);
                } else {
                    editButton.setEnabled(true);
                }
            }
            public void widgetDefaultSelected(SelectionEvent event){
            }

        });

        // Builds all six rows; each check box starts from the Boolean read into state.
        linguOptionsList.setItems(DOCUMENT_AIDS_OPTIONS, DOCUMENT_AIDS_CHECKED, state, DOCUMENT_AIDS_OPTIONS.length);

        editButton = new Button(container, SWT.NONE );
        GridData editButtonData = new GridData();
        editButtonData.horizontalSpan= 1;
        editButton.setLayoutData(editButtonData);
        editButton.setText(Messages.getString("WritingAidsEditor.LinguEdit"));
        editButton.addSelectionListener(new SelectionListener(){
            // Same edit as a double-click, for the selected row; the cast expects a Short, which
            // only rows without a check box hold.
            public void widgetSelected(SelectionEvent e) {
                int index = linguOptionsList.getSelectIndex();
                LanguOptionDialog dialog = new LanguOptionDialog(WritingAidsEditor.this.getShell(), ((Short)linguOptionsList.getState(index)).shortValue());

                dialog.open();
                if(dialog.getReturnCode() == Window.OK){

                    short  charNum = dialog.getCharNum();

                    linguOptionsList.setState(index, new Short(charNum));
                }
            }
             public void widgetDefaultSelected(SelectionEvent e) {
            }

        });
        // Hidden as well as disabled, since every row here has a check box and so no number to
        // edit.
        editButton.setVisible(false);

        // initComposite disables Edit and fills the dictionary list from the office, so
        // mConfigSettings must already exist.
        initComposite();

        shouldApplyToDocuments();

        return container;
    }

    /**
     * Each "GetDicList()" reply entry gives a row: Name is the label and Value is a nested
     * PropertyValue array whose IsCheck item becomes the row state. Every row gets a check box and
     * initContents unboxes that state as a Boolean, so each entry must carry IsCheck. Example: two
     * entries A and B with IsCheck true and false yield two rows, only A ticked.
     */
    private void populateDictionarys() {

        PropertyValue[] dicPropertyValues = mConfigSettings.sendConfigMsgWithFeedback("SODCConfig::SvxLinguTabPage.GetDicList()", new PropertyValue[0]);

        String[] names = new String[dicPropertyValues.length];
        boolean[] bChecked = new boolean[dicPropertyValues.length];
        Object[] state = new Object[dicPropertyValues.length];
        for(int i=0; i<dicPropertyValues.length; i++ ){
            names[i] = dicPropertyValues[i].Name;
            bChecked[i] = true;

            PropertyValue[] propertyValues = (PropertyValue[])dicPropertyValues[i].Value;


            for (int j=0; j<propertyValues.length;j++) {
                if (propertyValues[j].Name.equals("Data")) {
                }
                if (propertyValues[j].Name.equals("IsCheck")) {
                    state[i] = propertyValues[j].Value;
                }
            }
        }

        dicViewer.setItems(names, bChecked, state, dicPropertyValues.length);
    }

    /**
     * Same request, but row states come from the caller by position instead of from IsCheck; the
     * array must be at least as long as the new reply, since setItems reads one state per row.
     */
    private void populateDictionarys(Object[] state) {
        PropertyValue[] dicPropertyValues = mConfigSettings.sendConfigMsgWithFeedback("SODCConfig::SvxLinguTabPage.GetDicList()", new PropertyValue[0]);

        String[] names = new String[dicPropertyValues.length];
        boolean[] bChecked = new boolean[dicPropertyValues.length];
        for(int i=0; i<dicPropertyValues.length; i++ ){
            names[i] = dicPropertyValues[i].Name;
            bChecked[i] = true;
        }

        dicViewer.setItems(names, bChecked, state, dicPropertyValues.length);
    }
    /**
    * Reads the spell checking settings from the configuration into the options
    * and the option states.
    */
    protected WritingAidsEditor.Options readConfiguration() throws com.sun.star.uno.Exception {

        // Root node of the linguistic configuration; the key paths held in the fields are relative
        // to it.
        String cOptionsPath = "/org.openoffice.Office.Linguistic";


        // Replaces any earlier settings object; all later messages from the page and its dialogs
        // go through this one.
        mConfigSettings = new SODCConfigSettings(cOptionsPath);

        // Slots 0-5 follow the EID_ constants, and each value must be a Boolean or the cast fails.
        // IsSpellCapitalization, IsGermanPreReform and the hyphenation keys are not read here.
        // IsSpellInAllLocales and IsHideMarkings are not in the office configuration: slots 3 and 5
        // keep false.
        state[0] = mConfigSettings.getPropertyValue(isSpellUpperCase);
        options.IsSpellUpperCase = ( (Boolean) state[0]).booleanValue();

        state[1] = mConfigSettings.getPropertyValue(isSpellWithDigits);
        options.IsSpellWithDigits = ( (Boolean) state[1]).booleanValue();

        state[2] = mConfigSettings.getPropertyValue(isSpellSpecial);
        options.IsSpellSpecial = ( (Boolean) state[2]).booleanValue();

        state[3] = Boolean.valueOf(options.IsSpellInAllLocales);

        state[4] = mConfigSettings.getPropertyValue(isSpellAuto);
        options.IsSpellAuto = ( (Boolean) state[4]).booleanValue();

        state[5] = Boolean.valueOf(options.IsHideMarkings);


        // Called after the last value is read; the same object is still used afterwards for every
        // message call.
        mConfigSettings.disposeSodcReader();

        // Returns the shared static options; createContents ignores the result.
        return options;
    }

    public boolean performOk() {
        // getDiffPreference always adds two entries, so ApplyChanges is sent on every OK with all
        // current rows, not only those that changed.
        PropertyValue[] pPropertyValues = getDiffPreference();

        if( pPropertyValues != null )
            mConfigSettings.ApplyChanges(pPropertyValues);

        return super.performOk();

    }

    public boolean performCancel() {
            // Sends only the save message; word and dictionary changes already sent by the dialogs
            // are not reversed here, and the option ticks are simply not applied.
            mConfigSettings.sendConfigMsgWithFeedback("SODCConfig::SvxLinguTabPage.SaveDictionary()", new PropertyValue[0]);


        return super.performCancel();
    }

    /**
     * Builds two entries for ApplyChanges. "LinguPage/Dictionary" holds one BOOL per dictionary
     * row with its box selection. "LinguPage/Options" holds the six option values in EID_ order
     * followed by two unnamed extras: the first is true when the all-languages box differs from
     * options.IsSpellInAllLocales, the second is always false.
     */
    private PropertyValue[] getDiffPreference() {
        ArrayList list = new ArrayList();

        PropertyValue pPropertyValue = null;

        //Dictionary
        PropertyValue[] dicPVs= dicViewer.getAllPropertyValues();

        pPropertyValue = new PropertyValue();
        pPropertyValue.Name = "LinguPage/Dictionary";
        pPropertyValue.Value = dicPVs;

        list.add(pPropertyValue);

        //Linguistic options, followed by whether spelling in all languages changed
        PropertyValue[] optionPVs= linguOptionsList.getAllPropertyValues();
        // Two extra slots follow the six option values, so the array has eight entries.
        PropertyValue[] newOptionPVs = new PropertyValue[optionPVs.length+2];
        System.arraycopy(optionPVs, 0, newOptionPVs, 0, optionPVs.length);


        newOptionPVs[optionPVs.length] = new PropertyValue();
        // Example: IsSpellInAllLocales stays false after readConfiguration, so ticking the
        // all-languages row (slot 3) makes the first extra true, and leaving it unticked sends
        // false.
        if( options.IsSpellInAllLocales != ((Boolean)optionPVs[EID_ALL_LANGUAGES].Value).booleanValue() ){
            newOptionPVs[optionPVs.length].Value = new Boolean(true);
        } else {
            newOptionPVs[optionPVs.length].Value = new Boolean(false);
        }

        newOptionPVs[optionPVs.length+1] = new PropertyValue();
        newOptionPVs[optionPVs.length+1].Value = new Boolean(false);

        pPropertyValue = new PropertyValue();
        pPropertyValue.Name = "LinguPage/Options";
        pPropertyValue.Value = newOptionPVs;

        list.add(pPropertyValue);
        // Two entries were just added, so the array branch is taken and the result is never null.
        if (list.size()==0) {
            return null;
        } else {
            PropertyValue[] pPropertyValues = new PropertyValue[list.size()];
            // toArray returns Object[], so the entries are copied into a typed PropertyValue array
            // for ApplyChanges.
            System.arraycopy(list.toArray(), 0, pPropertyValues, 0, pPropertyValues.length);
            return pPropertyValues;
        }

    }

    /**
     * Both editButton and dicViewer must already exist when this runs.
     */
    private void initComposite(){

        editButton.setEnabled(false);

        populateDictionarys();
    }


    /**
     * Receives selectedIndex rather than the clicked position; the mouse-down of the same click
     * has already selected the row under the pointer, so the two agree.
     */
    interface ItemDoubleClickListener{
    void doubleClick(int index);
    }

    /**
     * Called with the row name, index and new box state, both when the check box itself is clicked
     * and when the text of an already-selected checkable row is clicked.
     */
    interface BoxCheckClickListener{
    void onClick(String name, int index, boolean bchecked);
    }

    /**
     * Custom list: each row is either a check box plus a text canvas, or a canvas alone that spans
     * both columns and shows its state value after the name. One row is selected at a time; mouse
     * and arrow keys move the selection, scroll it into view and tell registered selection
     * listeners. setItems, addItem and removeItem each dispose every row and build them again from
     * the parallel names, bChecked and state arrays.
     */
    class CheckBoxList extends Composite {

        /**
         * Content of sc; holds the rows in a two-column grid.
         */
        private Composite comp;
        /**
         * Control that Tab jumps to; when null, Tab goes to the page's Defaults button.
         */
        private Control nextComp;
        private ScrolledComposite sc;

        private Canvas[] canvas;

        /**
         * One per row; entries stay null for rows without a check box, as do the matching access
         * entries.
         */
        private Button[] button;
        private Label[] labels;
        private Accessible[] access;

        /**
         * Parallel arrays indexed by row; for checkable rows state is the stored Boolean, for the
         * rest a value painted after the name.
         */
        private String[] names;
        private boolean[] bChecked;
        private Object[] state;

        private MouseListener mouseListener;
        private PaintListener paintListener;
        private SelectionListener selectionListener;
        private KeyListener keyListener;
        /**
         * Listeners told of row changes through notifySelectionListener, in the order they were
         * added.
         */
        private Vector selectionListeners = new Vector();
        /**
         * Number of checkable rows, used to size getCheckBoxPropertyValues.
         */
        private int buttonNum = 0;
        private int selectedIndex = -1;
        /**
         * Stays -1 until the first setItems, so clear loops zero times before then.
         */
        private int itemCount = -1;

        private ItemDoubleClickListener doubleClickListener = null;
        private BoxCheckClickListener  boxCheckClickListener = null;

        public CheckBoxList(Composite parent, int style){
            super(parent, style);
        }

        private void focusIn(){
            if(selectedIndex != -1){
                button[selectedIndex].setFocus();
            }

        }

        public void setNextComposite(Control control){
            nextComp = control;
        }

        public void setItemDoubleClickListener(ItemDoubleClickListener doubleClickListener){
            this.doubleClickListener = doubleClickListener;
        }

        public void setBoxCheckClickListener(BoxCheckClickListener listener){
            boxCheckClickListener = listener;
        }

        /**
         * Sums per-character advance widths. For a two-letter string with advances 7 and 8 it
         * returns 15, and the paint listener then highlights 19 pixels starting at x=2.
         */
        private int getStringWidth(GC gc, String string){
            char ch;
            int stringWidth = 0;

            for (int i = 0; i < string.length(); i++) {
                ch = string.charAt(i);
                stringWidth = stringWidth + gc.getAdvanceWidth(ch);

            }

            return stringWidth;
        }

        /**
         * Builds the listeners, the scrolled area and every row from names, bChecked, state and
         * itemCount, which the caller must set first; only setItems, addItem and removeItem call
         * it, each right after clear.
         */
        private void initContents(){
            // The first row becomes selected when none was; an earlier selection is kept, which
            // removeItem clamps beforehand.
            if( selectedIndex == -1) selectedIndex = 0;

             selectionListener = new SelectionListener(){

                public void widgetSelected(SelectionEvent e) {
                    Button checkButton = (Button) e.getSource();
                    // The row index stored as data when the box was created.
                    int index = ((Integer)checkButton.getData()).intValue();
                    if(boxCheckClickListener != null){
                        boxCheckClickListener.onClick(names[index], index, checkButton.getSelection());
                    }

                }

                public void widgetDefaultSelected(SelectionEvent e) {
                }

             };

             mouseListener = new MouseListener(){
                 // Clicking the already-selected row toggles its check box (checkable rows only)
                 // and reports it, since a click on the canvas does not reach the box; clicking
                 // another row only selects it. Focus then goes to the row's check box, or to its
                 // canvas when it has none.
                 public void mouseDown(MouseEvent e){
                     int newIndex = -1;

                     Canvas srcCanvas = (Canvas) e.getSource();

                     newIndex = getCanvasIndex(srcCanvas);

                     if(selectedIndex == newIndex){
                         //click the same canvas, only change checkbox state
                         if(bChecked[selectedIndex] == true){
                             button[selectedIndex].setSelection(!button[selectedIndex].getSelection());

                             if(boxCheckClickListener != null){
                                 boxCheckClickListener.onClick(names[selectedIndex], selectedIndex, button[selectedIndex].getSelection());
                             }

                         }

                     } else {
                         changeSelection(newIndex);
                     }
                     if(bChecked[selectedIndex] == true){
                         button[selectedIndex].setFocus();
                     }else{
                         canvas[selectedIndex].setFocus();
                     }
                 }

                 public void mouseUp(MouseEvent e){
                 }

                 public void mouseDoubleClick(MouseEvent e){
                     if(doubleClickListener != null){
                         doubleClickListener.doubleClick(selectedIndex);
                     }

                 }


             };


             paintListener = new PaintListener(){

                 // Draws one row: the list background, and for the selected row a
                 // selection-coloured strip from x=2 as wide as the text plus 4, with a frame
                 // while isOptionFocus is set. Text starts at x=5 after a check box or at x=13
                 // without one, centred vertically: a 16-pixel canvas and a 14-pixel font height
                 // give y=1.
                 public void paintControl(PaintEvent e){
                     Canvas canvas = (Canvas) e.getSource();
                     int canvasWidth = canvas.getBounds().width;
                     int canvasHeight = canvas.getBounds().height;
                     int indexCanvas = getCanvasIndex(canvas);

                     GC gc = e.gc;
                     FontMetrics fontmetrics = gc.getFontMetrics();
                     int textHeight = fontmetrics.getHeight();
                     String string = names[indexCanvas];

                     // For a row without a check box the state is appended straight after the
                     // name, so a Short 5 turns "Name:" into "Name:5".
                     if( bChecked[indexCanvas] == false && state[indexCanvas] != null)
                         string = string + state[indexCanvas];

                     int textWidth = getStringWidth(gc, string);

                     if(selectedIndex != indexCanvas){
                         gc.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
                         gc.fillRectangle(canvas.getBounds());
                         gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_FOREGROUND));
                     }else{
                         gc.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
                         gc.fillRectangle(canvas.getBounds());

                         gc.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION));
                         gc.fillRectangle(2, 0, textWidth+4, canvas.getBounds().height);
                         gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
                            if(isOptionFocus == true){
                             gc.drawRectangle(0, 0, canvasWidth-1, canvasHeight-1);
                         }
                         gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT));
                     }

                     if( bChecked[indexCanvas] == true){
                         gc.drawText(string, 5, (canvasHeight - textHeight)/2);
                     }else{
                         gc.drawText(string, 13, (canvasHeight - textHeight)/2);
                     }


                 }

             };






             keyListener = new KeyListener(){

                 public void keyPressed(KeyEvent e){
                     int newIndex = -1;
                     switch(e.keyCode){
                     // Tab leaves the list at once instead of stepping through its rows.
                     case SWT.TAB:
                         if (nextComp != null){
                             nextComp.forceFocus();
                         } else {
                             getDefaultsButton().forceFocus();
                         }

                         break;

                     // Stops at the first row; focus follows the selection to its check box or
                     // canvas.
                     case SWT.ARROW_UP:
                         if( selectedIndex > 0){
                             newIndex = selectedIndex-1;
                             changeSelection(newIndex);
                             if(bChecked[selectedIndex] == true){
                                 button[selectedIndex].setFocus();
                             }else{
                                 canvas[selectedIndex].setFocus();
                             }
                         }
                         break;

                     case SWT.ARROW_DOWN:
                         // On the last row newIndex equals itemCount, which changeSelection
                         // ignores: with six rows and row 5 selected, 6 is rejected and selection
                         // and focus stay put.
                         if( selectedIndex > itemCount - 1){
                             //nothing below the last item
                         }else{
                             newIndex = selectedIndex+1;
                             changeSelection(newIndex);
                             if(bChecked[selectedIndex] == true){
                                 button[selectedIndex].setFocus();
                             }else{
                                 canvas[selectedIndex].setFocus();
                             }
                         }
                         break;

                     }


                 }

                 public void keyReleased(KeyEvent e){
                 }

             };

            // Keeps sc filling the whole list whenever the list is resized.
            addListener(SWT.Resize, new Listener(){
                public void handleEvent(Event e){
                    resize();
                }

            });



            // Bordered scroll area with a vertical bar that is always shown; the bar moves 10
            // pixels per arrow step.
            sc = new ScrolledComposite(this, SWT.BORDER | SWT.V_SCROLL );

            ScrollBar scrollBar = sc.getVerticalBar();
            scrollBar.setIncrement(10);

            comp = new Composite(sc, SWT.NONE);
            sc.setContent(comp);
            sc.setMinHeight(10);
            sc.setAlwaysShowScrollBars(true);

             // Scrolled Composite Background
            sc.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

            comp.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

            // Two columns, check box then canvas, with no spacing so rows sit directly against
            // each other.
            GridLayout layout = new GridLayout();
            layout.numColumns = 2;
            layout.marginHeight = 0;
            layout.marginWidth = 1;
            layout.verticalSpacing = 0;
            layout.horizontalSpacing = 0;
            comp.setLayout(layout);

            GridData gd = new GridData( GridData.HORIZONTAL_ALIGN_FILL );
            gd.heightHint = 160;
            gd.verticalSpan = 5;
            sc.setLayoutData(gd);

            buttonNum = 0;
            // Arrays are sized to itemCount; an empty list builds no rows.
            canvas = new Canvas[itemCount];
            button = new Button[itemCount];
            access = new Accessible[itemCount];
            for(int i=0; i<itemCount; i++){

                if(bChecked[i] == true){
                    button[i] = new Button( comp, SWT.CHECK | SWT.LEFT );
                    GridData data = new GridData( GridData.HORIZONTAL_ALIGN_FILL );
                    button[i].setLayoutData( data );
                    button[i].setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

                        button[i].addSelectionListener(selectionListener);
                    button[i].addListener(SWT.FocusIn, new Listener(){

                        public void handleEvent(Event e){
                            Button button = (Button) e.widget;
                        }

                    });

                    button[i].addListener(SWT.FocusOut, new Listener(){

                        public void handleEvent(Event e){
                            Button button = (Button) e.widget;
                        }

                    });

                    // A check box that gains focus, by click or by key, becomes the selected row,
                    // and comp's tab list is narrowed to that box alone.
                    button[i].addFocusListener(new FocusListener(){
                        public void focusGained(FocusEvent e){
                            Button button = (Button) e.getSource();
                            int index = ((Integer)button.getData()).intValue();

                            changeSelection(index);
                            Control[] items = new Button[1];
                            items[0] = button;
                            comp.setTabList(items);
                        }
                        public void focusLost(FocusEvent e){

                        }
                    });

                    button[i].addKeyListener(keyListener);

                    // Lets the shared listeners map the widget back to its row.
                    button[i].setData(new Integer(i));

                    // Initial tick from the stored state, which must be a Boolean for checkable
                    // rows.
                    button[i].setSelection(((Boolean) state[i]).booleanValue());

                    canvas[i] = new Canvas( comp, SWT.NONE );
                    GridData gd1 = new GridData( GridData.HORIZONTAL_ALIGN_FILL );
                    gd1.widthHint = width;
                    gd1.heightHint = height;
                    canvas[i].setLayoutData( gd1 );

                    buttonNum++;

                } else {
                    // Row without a check box: the canvas alone spans both grid columns.
                    canvas[i] = new Canvas( comp, SWT.NONE );
                    GridData gd2 = new GridData( GridData.HORIZONTAL_ALIGN_FILL );
                    gd2.horizontalSpan = 2;
                    gd2.widthHint = width;
                    gd2.heightHint = height;
                    canvas[i].setLayoutData( gd2 );
                }

                canvas[i].setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

                // The listeners are shared by all rows, so each handler looks up its row with
                // getCanvasIndex.
                canvas[i].addMouseListener(mouseListener);

                canvas[i].addPaintListener(paintListener);

                    canvas[i].redraw();

                canvas[i].addListener(SWT.FocusIn, new Listener(){
                    public void handleEvent(Event e){
                    }
                });

                canvas[i].addListener(SWT.FocusOut, new Listener(){

                    public void handleEvent(Event e){
                    }
                });

                // Accessibility names are attached only to check boxes.
                if(bChecked[i] != true){
                    continue;
                }
                access[i] = button[i].getAccessible();
                access[i].addAccessibleListener(new AccessibleListener(){

                    public void getName(AccessibleEvent arg0){
                        //the item name is the accessible name of its check box
                        Accessible buttonAcc = (Accessible) arg0.getSource();
                        Button button = (Button) buttonAcc.getControl();
                        // getButtonIndex finds the row by identity, which gives the name reported
                        // to assistive technology.
                        int indexButton = getButtonIndex(button);
                        arg0.result = names[indexButton];
                    }

                    public void getHelp(AccessibleEvent arg0){
                    }

                    public void getKeyboardShortcut(AccessibleEvent arg0){
                    }

                    public void getDescription(AccessibleEvent arg0){
                    }
                });


            }

            // Sizes the content to its preferred size with 10 extra pixels of height, so six rows
            // 16 pixels tall give 106; sc scrolls when that exceeds its client area.
            Point size = comp.computeSize(SWT.DEFAULT, SWT.DEFAULT);
            comp.setSize(size.x, size.y+10);
            resize();
        }

        /**
         * Public entry to changeSelection; out-of-range or unchanged indices are ignored.
         */
        public void setSelectIndex(int i){
            changeSelection(i);
        }

        /**
         * Disposes every row widget and both containers, then drops the shared listeners so
         * initContents creates new ones. Before the first setItems itemCount is -1 and sc is null,
         * so nothing is done.
         */
        private void clear() {
            for(int i=0; i<itemCount; i++){
                if(bChecked[i] == true){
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

            if(comp != null) comp.dispose();
            if(sc != null) sc.dispose();

        }

        /**
         * Stretches sc to this composite's full size at its origin.
         */
        void resize() {

            Point pt = computeSize(SWT.DEFAULT, SWT.DEFAULT);
            Rectangle rect = getBounds();
            int scrollWidth = pt.x;
            int scrollHeight = pt.y;

            sc.setBounds(0, 0, rect.width, rect.height);

        }

        /**
         * Returns false for a negative index or one above itemCount, otherwise the row's flag.
         */
        public boolean getChecked(int i){
            if(i < 0 || i > itemCount) {
                return false;
            } else {
                return bChecked[i];
            }

        }

        /**
         * Returns null for a negative index or one above itemCount.
         */
        public Object getState(int i){
            if(i < 0 || i > itemCount) {
                return null;
            } else {
                return state[i];
            }

        }

        /**
         * Repaints the row so a changed value shows after its name.
         */
        public void setState(int i, Object obj){
            if(i < 0 || i > itemCount) {
                return;
            } else {
                state[i] = obj;
                canvas[i].redraw();
            }
        }

        /**
         * True only for a checkable row whose box differs from its stored Boolean; rows without a
         * check box always report false.
         */
        public boolean isModified(int i){
            boolean value;
            if(bChecked[i] == true){
                value = ((Boolean) state[i]).booleanValue();
                if(button[i].getSelection() != value){
                   return true;
                }
            } else {
                if(state[i] != null) {
                }
            }
            return false;
        }

        public ScrolledComposite getScrollComposite() {
            return sc;
        }

        /**
         * Returns one Boolean per checkable row in row order, skipping the rest, with names left
         * unset. Example: rows Spelling, A, B, Hyphenation, C, where only A, B and C have boxes,
         * give three values for A, B and C.
         */
        public PropertyValue[] getCheckBoxPropertyValues (){
            PropertyValue[] propertyValues = new PropertyValue[buttonNum];
            int index = 0;
            for(int i=0; i<itemCount; i++){

                if(bChecked[i] == true){
                    propertyValues[index] = new PropertyValue();
                    propertyValues[index].Value = new Boolean(button[i].getSelection() );
                    index++;
                }

            }

            return propertyValues;
        }

        /**
         * Returns one value per row: checkable rows as "BOOL" with the box selection, others as
         * "Numeric" with the stored state; for checkable rows the box, not the stored state, is
         * the source.
         */
        public PropertyValue[] getAllPropertyValues (){
            PropertyValue[] propertyValues = new PropertyValue[itemCount];

            for(int i=0; i<itemCount; i++){

                if(bChecked[i] == true){
                    propertyValues[i] = new PropertyValue();
                    propertyValues[i].Name = "BOOL";
                    propertyValues[i].Value = new Boolean(button[i].getSelection() );
                } else {

                    propertyValues[i] = new PropertyValue();
                    propertyValues[i].Name = "Numeric";
                    propertyValues[i].Value = state[i];
                }

            }

            return propertyValues;
        }



        /**
         * Copies the first totalNum entries of each array, so each must be at least that long,
         * then rebuilds all rows; the selected index carries over.
         */
        public void setItems(String[] names, boolean[] checked, Object[] state, int totalNum){
            clear();
            itemCount = totalNum;

            this.names = new String[itemCount];
            bChecked = new boolean[itemCount];
            this.state = new Object[itemCount];

            for(int i=0; i<totalNum; i++) {
                this.names[i] = names[i];
                bChecked[i] = checked[i];
                this.state[i] = state[i];
            }
            initContents();

        }

        /**
         * Only for checkable rows, since the button entries of other rows are null; setSelection
         * sends no selection event.
         */
        public void setSelect(int index, boolean bcheck){
            button[index].setSelection(bcheck);
        }

        public int getSelectIndex(){
            return selectedIndex;
        }

        /**
         * Appends a row at the end and rebuilds all rows; the old arrays' slots are cleared as
         * they are copied.
         */
        public void addItem(String name, boolean checked, Object value){
            clear();

            String[] oldnames = names;
            names = new String[itemCount+1];

            boolean[] oldChecked = bChecked;
            bChecked = new boolean[itemCount+1];

            Object[] oldState = state;
            state = new Object[itemCount+1];

            for(int i=0; i<itemCount; i++) {
                names[i] = oldnames[i];
                oldnames[i]=null;
                bChecked[i] = oldChecked[i];
                state[i] = oldState[i];
                oldState[i] = null;
            }

            names[itemCount] = name;
            bChecked[itemCount] = checked;
            state[itemCount] = value;
            itemCount++;

            initContents();

        }

        public void removeItem(int index){
            // Ignores an empty list or an index outside 0 to itemCount-1.
            if(itemCount < 1 || index < 0 || index > itemCount-1) return;

            clear();

            String[] oldnames = names;
            names = new String[itemCount-1];

            boolean[] oldChecked = bChecked;
            bChecked = new boolean[itemCount-1];

            Object[] oldState = state;
            state = new Object[itemCount-1];

            for(int i=0; i<index; i++) {
                names[i] = oldnames[i];
                oldnames[i]=null;
                bChecked[i] = oldChecked[i];
                state[i] = oldState[i];
                oldState[i] = null;
            }

            oldnames[index] = null;
            oldState[index] = null;

            for(int i=index+1; i<itemCount; i++) {
                names[i-1] = oldnames[i];
                oldnames[i]=null;
                bChecked[i-1] = oldChecked[i];
                state[i-1] = oldState[i];
                oldState[i] = null;
            }

            itemCount--;

            // Keeps the selection on a real row: with three rows and row 2 selected, removing row
            // 2 leaves two rows and selects row 1. Removing the only row gives -1, which
            // initContents turns back into 0.
            if(selectedIndex > itemCount-1) selectedIndex = itemCount-1;

            initContents();

        }

        public String getItem(int index){
            return names[index];
        }


        /**
         * Ignores out-of-range and unchanged indices, repaints the old and new rows, and scrolls
         * when the new row's top lies above the visible area or at or below its bottom; then it
         * tells the selection listeners.
         */
        private void changeSelection(int newIndex) {

            if(newIndex < 0 || newIndex > itemCount-1 || selectedIndex == newIndex) return;

            ScrollBar scrollBar = sc.getVerticalBar();

            int oldIndex = selectedIndex;
            selectedIndex = newIndex;
            redrawItem(oldIndex);
            redrawItem(newIndex);

            Rectangle rect = canvas[newIndex].getBounds();
            if(rect.y < scrollBar.getSelection() || rect.y >= (sc.getClientArea().height + scrollBar.getSelection())){

                int selection = scrollBar.getSelection();
                if (newIndex > oldIndex){
                    // Moves the bar by one row height in the direction of travel: with a 160-pixel
                    // client area, the bar at 0 and 16-pixel rows, moving down to the row at y=160
                    // sets the bar to 16.
                    selection = selection + canvas[newIndex].getClientArea().height;
                }else{
                    selection = selection - canvas[newIndex].getClientArea().height;
                }

                scrollBar.setSelection(selection);

                // Simulate scroll bar action.
                Event selectionEvent = new Event();
                selectionEvent.detail = SWT.NONE;
                selectionEvent.widget = scrollBar;

                // ScrollBar.setSelection sends no event, so one is raised here so that sc moves
                // its content to the new bar position.
                scrollBar.notifyListeners(SWT.Selection, selectionEvent);
            }

            notifySelectionListener(newIndex);
        }

        private void notifySelectionListener(int index) {
            Event event = new Event();
            // detail carries the row index and doit whether the row has a check box; the page
            // reads doit to enable its Edit button.
            event.detail = index;
            event.widget = this;
            event.doit = bChecked[index];
            SelectionEvent e = new SelectionEvent(event);

            int size = selectionListeners.size();
            for (int i=0; i<size; i++) {
                SelectionListener listener = (SelectionListener)selectionListeners.elementAt(i);
                listener.widgetSelected(e);
            }

        }

        private void redrawItem(int index) {
            // -1 means there was no previous selection, so nothing is repainted.
            if (index > -1) {
                if( bChecked[index] == true){
                    button[index].setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
                }
                canvas[index].redraw();
            }
        }

        /**
         * Linear search by identity; returns -1 if the canvas is not a row of this list.
         */
        private int getCanvasIndex(Canvas idxCanvas) {
            int idx = -1;
            for (int i=0; i<itemCount; i++) {
                if (canvas[i] == idxCanvas) {
                    idx = i;
                    break;
                }
            }

            return idx;
        }

        private int getButtonIndex(Button idxButton) {
            int idx = -1;
            for (int i=0; i<itemCount; i++) {
                if (button[i] == idxButton) {
                    idx = i;
                    break;
                }
            }

            return idx;
        }

        public void addSelectionListener (SelectionListener listener) {
            selectionListeners.addElement(listener);
        }

        public void removeSelectionListener (SelectionListener listener) {
            selectionListeners.removeElement(listener);
        }

    }



    /**
    * A small dialog to edit the minimum character number of a word.
    */
    private class LanguOptionDialog  extends Dialog {

        /**
         * Starts as the caller's value and is replaced by the typed number only when OK succeeds.
         */
        private short charNum;
        private Text lengthText;

        public LanguOptionDialog (Shell parent, short charaterNum) {
            super(parent);
            charNum = charaterNum;
        }

        protected void configureShell(Shell shell) {
            super.configureShell(shell);
            shell.setText(Messages.getString("WritingAidsEditor.LanguDialogTitle"));
        }

        /**
         * Replaces the base layout so the input area and the button bar sit side by side in a
         * two-column grid.
         */
        protected Control createContents(Composite parent) {
            Composite composite= new Composite(parent, SWT.NONE);
            GridLayout layout= new GridLayout();
            layout.marginHeight= 0;
            layout.marginWidth= 0;
            layout.verticalSpacing= 0;
            layout.numColumns = 2;
            composite.setLayout(layout);

            composite.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.HORIZONTAL_ALIGN_FILL
                | GridData.GRAB_VERTICAL | GridData.VERTICAL_ALIGN_FILL));
            Dialog.applyDialogFont(composite);

            // initialize the dialog units
            initializeDialogUnits(composite);

            // create the dialog area and button bar
            dialogArea = createDialogArea(composite);
            // Both parts are stored in the Dialog fields, as the base createContents does.
            buttonBar = createButtonBar(composite);

            return composite;

        }

        protected Control createDialogArea(Composite parent){
            Composite area = (Composite) super.createDialogArea(parent);

            Composite container = new Composite(area, SWT.NONE);
            container.setLayout(new GridLayout());

            Label label = new Label(container,
            SWT.NONE);
            GridData gridData = new GridData();
            gridData.widthHint = 160;
            label.setLayoutData(gridData);
            label.setText(Messages.getString("WritingAidsEditor.LanguDialogOption"));

            lengthText = new Text(container, SWT.BORDER);
            GridData lengthTextData = new GridData(GridData.HORIZONTAL_ALIGN_END);
            lengthTextData.widthHint = 60;
            lengthText.setLayoutData(lengthTextData);
            // Input is limited to one character, so only the values 0 to 9 can parse.
            lengthText.setTextLimit(1);
            // Shows the current value, such as "5", as the starting text.
            lengthText.setText(charNum+"");

            return area;
        }

        /**
        * Create contents of the button bar.
        * @param parent the parent composite
        */
        protected Control createButtonBar(Composite parent) {
            // One column, so OK and Cancel stack vertically to the right of the input.
            Composite composite= new Composite(parent, SWT.NONE);
            GridLayout layout= new GridLayout();
            layout.numColumns= 1;
            layout.makeColumnsEqualWidth= true;
            layout.marginWidth= convertHorizontalDLUsToPixels(7);
            layout.marginHeight= convertVerticalDLUsToPixels(7);
            layout.horizontalSpacing= convertHorizontalDLUsToPixels(4);
            layout.verticalSpacing= convertVerticalDLUsToPixels(4);
            composite.setLayout(layout);
            GridData data= new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_CENTER);
            composite.setLayoutData(data);
            composite.setFont(parent.getFont());

            createButtonsForButtonBar(composite);
            return composite;
        }

        public short getCharNum(){
            return charNum;
        }

        protected void okPressed(){
            // A single digit parses to 0 to 9; an empty field or any other character makes
            // parseShort throw NumberFormatException before super.okPressed, so the dialog does
            // not close and charNum keeps its old value.
            charNum = Short.parseShort(lengthText.getText());
            super.okPressed();
        }

        protected void createButtonsForButtonBar(Composite parent) {
            createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
            createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
        }

        /**
         * The ID travels as widget data into buttonPressed, where the base class turns OK and
         * Cancel into okPressed and cancelPressed; the default button answers Enter in the shell.
         */
        protected Button createButton(Composite parent, int id, String label, boolean defaultButton){
            Button button = new Button(parent, SWT.PUSH);
            button.setText(label);
            button.setData(new Integer(id));
            button.addSelectionListener(new SelectionAdapter(){
                public void widgetSelected(SelectionEvent event){
                    buttonPressed(((Integer)event.widget.getData()).intValue());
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
    * A dialog to configure the spelling and hyphenation modules of a language.
    */
    private class LanguModuleDialog  extends Dialog {

        private LanguageComposite langCombo;
        private CheckBoxList languComposite;

        /**
         * Language codes parallel to the combo items, read from each entry's Data value.
         */
        private short[] langData;
        private String[] moduleNames;
        private boolean[] moduleChecked;
        private Object[] moduleValues;

        /**
         * Numbers of spelling and hyphenation modules from the first load; the combo listener uses
         * locals of the same names, so these keep the first counts.
         */
        private int nCount1 = 0;
        private int nCount2 = 0;
        /**
         * Combo index of the language the module rows belong to; closePressed sends this
         * language's code.
         */
        private int selectedIndex = -1;

        /**
         * Custom button IDs, handled in buttonPressed.
         */
        protected static final int CLOSE_ID = 1026;
        protected static final int HELP_ID = 1027;

        public LanguModuleDialog (Shell parent) {
            super(parent);
        }

        protected void configureShell(Shell shell) {
            super.configureShell(shell);
            shell.setText(Messages.getString("WritingAidsEditor.ModuleDialogTitle"));
        }

        protected Control createContents(Composite parent) {
            Composite composite= new Composite(parent, SWT.NONE);
            GridLayout layout= new GridLayout();
            layout.marginHeight= 0;
            layout.marginWidth= 0;
            layout.verticalSpacing= 0;
            layout.numColumns = 2;
            composite.setLayout(layout);

            composite.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.HORIZONTAL_ALIGN_FILL
                | GridData.GRAB_VERTICAL | GridData.VERTICAL_ALIGN_FILL));
            Dialog.applyDialogFont(composite);

            // initialize the dialog units
            initializeDialogUnits(composite);

            // create the dialog area and button bar
            dialogArea = createDialogArea(composite);
            buttonBar = createButtonBar(composite);

            return composite;

        }

        protected Control createDialogArea(Composite parent){
            Composite area = (Composite) super.createDialogArea(parent);

            Composite container = new Composite(area, SWT.NONE);
            container.setLayout(new GridLayout());
            Group group = new Group (container, SWT.NONE);
            GridLayout gridLayout = new GridLayout();
            gridLayout.numColumns = 3;
            group.setLayout(gridLayout);
            group.setText(Messages.getString("WritingAidsEditor.ModuleDialogOption"));
            group.setBounds(26, 20, 395, 230);

            Label label = new Label(group, SWT.NONE);
            label.setText(Messages.getString("WritingAidsEditor.ModuleDialogLanguage"));

            langCombo = new LanguageComposite(group, SWT.NONE);
            GridData gridData = new GridData();
            gridData.horizontalSpan = 2;
            gridData.widthHint = 160;

            langCombo.setLayoutData(gridData);

            languComposite = new CheckBoxList(group, SWT.BORDER);
            GridData languCompositeData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL);
            languCompositeData.verticalSpan = 2;
            languCompositeData.horizontalSpan= 2;
            languCompositeData.widthHint = 300;
            languCompositeData.heightHint = 200;
            languComposite.setLayoutData(languCompositeData);

            Composite composite = new Composite(group, SWT.NONE);
            GridData compositeData = new GridData();
            compositeData.verticalSpan = 2;
            compositeData.heightHint = 200;
            composite.setLayoutData(compositeData);
            composite.setLayout(new GridLayout());

            Button upButton = new Button(composite, SWT.NONE);
            upButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING));
            upButton.setText(Messages.getString("WritingAidsEditor.ModuleDialogUp"));
            upButton.setEnabled(false);
            Button downButton = new Button(composite, SWT.NONE);
            downButton.setText(Messages.getString("WritingAidsEditor.ModuleDialogDown"));
            downButton.setEnabled(false);

            Button backButton = new Button(composite, SWT.NONE);
            backButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
            backButton.setText(Messages.getString("WritingAidsEditor.ModuleDialogBack"));
            backButton.addSelectionListener(new SelectionListener(){

                public void widgetSelected(SelectionEvent event) {

                    // Selects the first row, the Spelling heading.
                    languComposite.setSelectIndex(0);
                }

                public void widgetDefaultSelected(SelectionEvent event) {
                }


            });

            initContents();

            return area;
        }

        /**
         * Requests "GetLangList()"; each entry has a Name and a nested PropertyValue array with
         * Data (a Short language code), IsCheck (a Boolean) and IsSelect. An empty reply returns
         * at once and leaves langData null, which closePressed treats as nothing to send.
         */
        private void initContents(){


            PropertyValue[] langPropertyValues =  mConfigSettings.sendConfigMsgWithFeedback("SODCConfig::SvxEditModulesDlg.GetLangList()", new PropertyValue[0]);

            if(langPropertyValues.length == 0) return;


            String[] langs = new String[langPropertyValues.length];
            boolean[] bChecked = new boolean[langPropertyValues.length];
            langData = new short[langPropertyValues.length];

            for(int i=0; i<langPropertyValues.length; i++ ){
                langs[i] = langPropertyValues[i].Name;

                PropertyValue[] propertyValues = (PropertyValue[])langPropertyValues[i].Value;


                for (int j=0; j<propertyValues.length;j++) {
                    if (propertyValues[j].Name.equals("Data")) {
                        langData[i] = ((Short)propertyValues[j].Value).shortValue();
                    }
                    if (propertyValues[j].Name.equals("IsCheck")) {
                        bChecked[i] = ((Boolean)propertyValues[j].Value).booleanValue();
                    }
                    if (propertyValues[j].Name.equals("IsSelect")) {
                        // The last entry marked IsSelect wins; with none marked, the first
                        // language is used.
                        if((Boolean)propertyValues[j].Value == true) selectedIndex = i;
                    }
                }
            }

            if(selectedIndex == -1) selectedIndex= 0;

            langCombo.setItems(langs, bChecked);
            langCombo.setSelection(selectedIndex);
            // On a language change the current module boxes are sent with the new language code
            // and 1 as the second value, and the module rows are rebuilt from the reply;
            // selectedIndex then moves to the new language.
            langCombo.setIndexChangeListener(new IndexChangeListener(){

                public void changeIndex(String name, int index) {
                    final int count = 2;

                    PropertyValue[] buttonStates =  languComposite.getCheckBoxPropertyValues();

                    // The two leading values come first, then one Boolean per checkable row in row
                    // order.
                    PropertyValue[] propertyValues = new PropertyValue[buttonStates.length+count];

                    propertyValues[0] = new PropertyValue();
                    propertyValues[0].Value = new Short(langData[index]);
                    propertyValues[1] = new PropertyValue();
                    propertyValues[1].Value = new Integer(1);

                    System.arraycopy(buttonStates, 0, propertyValues, count, buttonStates.length);

                    PropertyValue[] modulePropertyValues =  mConfigSettings.sendConfigMsgWithFeedback("SODCConfig::SvxEditModulesDlg.ModulesInit()", propertyValues);


                    // Reply layout: slot 0 holds the spelling module count n1, slots 1 to n1 the
                    // modules, slot n1+1 the hyphenation count n2, then n2 modules. The two count
                    // slots become unchecked headings. Example: n1=2 and n2=1 give rows Spelling,
                    // S1, S2, Hyphenation, H1, five in all.
                    moduleNames = new String[modulePropertyValues.length];
                    moduleChecked = new boolean[modulePropertyValues.length];
                    moduleValues = new Object[modulePropertyValues.length];

                    // Toplevel Spelling
                    moduleNames[0] = "Spelling";
                    moduleChecked[0] = false;
                    moduleValues[0] = null;

                    int nCount1 = ((Short) modulePropertyValues[0].Value).intValue();
                    // Spelling
                    for(int i=0; i<nCount1; i++ ){
                        moduleNames[i+1] = modulePropertyValues[i+1].Name;
                        moduleChecked[i+1] = true;
                        moduleValues[i+1] = modulePropertyValues[i+1].Value;
                    }

                     // Toplevel Hyphenation
                    moduleNames[nCount1+1] = "Hyphenation";
                    moduleChecked[nCount1+1] = false;
                    moduleValues[nCount1+1] = null;

                    int nCount2 = ((Short) modulePropertyValues[nCount1+1].Value).intValue();
                    // Hyphenation
                    for(int i=0; i<nCount2; i++ ){
                        moduleNames[i+nCount1+2] = modulePropertyValues[i+nCount1+2].Name;
                        moduleChecked[i+nCount1+2] = true;
                        moduleValues[i+nCount1+2] = modulePropertyValues[i+nCount1+2].Value;
                    }

                    // The row count is n1+n2+2, which must not exceed the reply length.
                    languComposite.setItems(moduleNames, moduleChecked, moduleValues, nCount1+nCount2+2);
                    selectedIndex = index;
                }

            });

            // First load: only the language code and 0 are sent, with no module states.
            final int count = 2;

            PropertyValue[] propertyValues = new PropertyValue[count];

            propertyValues[0] = new PropertyValue();
            propertyValues[0].Value = new Short(langData[selectedIndex]);
            propertyValues[1] = new PropertyValue();
            propertyValues[1].Value = new Integer(0);

            PropertyValue[] modulePropertyValues =  mConfigSettings.sendConfigMsgWithFeedback("SODCConfig::SvxEditModulesDlg.ModulesInit()", propertyValues);

            // Same reply layout as in the combo listener, but here the counts go into the fields
            // nCount1 and nCount2.
            moduleNames = new String[modulePropertyValues.length];
            moduleChecked = new boolean[modulePropertyValues.length];
            moduleValues = new Object[modulePropertyValues.length];

            // Toplevel Spelling
            moduleNames[0] = "Spelling";
            moduleChecked[0] = false;
            moduleValues[0] = null;

            nCount1 = ((Short) modulePropertyValues[0].Value).intValue();
            // Spelling
            for(int i=0; i<nCount1; i++ ){
                moduleNames[i+1] = modulePropertyValues[i+1].Name;
                moduleChecked[i+1] = true;
                moduleValues[i+1] = modulePropertyValues[i+1].Value;
            }

             // Toplevel Hyphenation
            moduleNames[nCount1+1] = "Hyphenation";
            moduleChecked[nCount1+1] = false;
            moduleValues[nCount1+1] = null;

            nCount2 = ((Short) modulePropertyValues[nCount1+1].Value).intValue();
            // Hyphenation
            for(int i=0; i<nCount2; i++ ){
                moduleNames[i+nCount1+2] = modulePropertyValues[i+nCount1+2].Name;
                moduleChecked[i+nCount1+2] = true;
                moduleValues[i+nCount1+2] = modulePropertyValues[i+nCount1+2].Value;
            }

            languComposite.setItems(moduleNames, moduleChecked, moduleValues, nCount1+nCount2+2);

        }

        /**
        * Create contents of the button bar.
        * @param parent the parent composite
        */
        protected Control createButtonBar(Composite parent) {
            Composite composite= new Composite(parent, SWT.NONE);
            GridLayout layout= new GridLayout();
            layout.numColumns= 1;
            layout.makeColumnsEqualWidth= true;
            layout.marginWidth= convertHorizontalDLUsToPixels(7);
            layout.marginHeight= convertVerticalDLUsToPixels(7);
            layout.horizontalSpacing= convertHorizontalDLUsToPixels(4);
            layout.verticalSpacing= convertVerticalDLUsToPixels(4);
            composite.setLayout(layout);
            GridData data= new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_FILL);
            composite.setLayoutData(data);
            composite.setFont(parent.getFont());

            createButtonsForButtonBar(composite);
            return composite;
        }

        /**
         * With no languages loaded it only closes. Otherwise the module boxes are sent for the
         * current language with 3 as the second value; the reply is not examined.
         */
        private void  closePressed(){

            if( langData == null || langData.length == 0){
                close();
                return;
            }

            final int count = 2;

            PropertyValue[] buttonStates =  languComposite.getCheckBoxPropertyValues();

            PropertyValue[] propertyValues = new PropertyValue[buttonStates.length+count];

            propertyValues[0] = new PropertyValue();
            propertyValues[0].Value = new Short(langData[selectedIndex]);
            propertyValues[1] = new PropertyValue();
            propertyValues[1].Value = new Integer(3);

            System.arraycopy(buttonStates, 0, propertyValues, count, buttonStates.length);

            PropertyValue[] modulePropertyValues =  mConfigSettings.sendConfigMsgWithFeedback("SODCConfig::SvxEditModulesDlg.ModulesInit()", propertyValues);

            close();
        }


        protected void createButtonsForButtonBar(Composite parent) {
            createButton(parent, CLOSE_ID, Messages.getString("WritingAidsEditor.ModuleDialogClose"), true);
            createButton(parent, HELP_ID, Messages.getString("WritingAidsEditor.ModuleDialogHelp"), false);
        }

        protected void buttonPressed(int buttonId) {
            if (CLOSE_ID == buttonId) {
                closePressed();
            }else if(HELP_ID == buttonId) {
                helpPressed();
            }
            // The base class acts only on the OK and Cancel IDs, so for these custom IDs the work
            // happens above.
            super.buttonPressed(buttonId);
        }

        private void helpPressed(){

        }

        /**
         * Same construction as in the other dialogs: the ID travels as widget data into
         * buttonPressed.
         */
        protected Button createButton(Composite parent, int id, String label, boolean defaultButton){
            Button button = new Button(parent, SWT.PUSH);
            button.setText(label);
            button.setData(new Integer(id));
            button.addSelectionListener(new SelectionAdapter(){
                public void widgetSelected(SelectionEvent event){
                    buttonPressed(((Integer)event.widget.getData()).intValue());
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
    * A dialog to create a new user dictionary with a name and a language.
    */
    private class NewDicDialog  extends Dialog {

        private Text nameText;
        private Combo langCombo;
        private Button exceptionButton;
        /**
         * Language codes aligned with the combo items; slots past the non-blank entries stay 0.
         */
        private short[] langData;
        /**
         * Message answered with the full list of languages.
         */
        private static final String GetDefaultLocaleSetting =
            "SODCConfig::GetLangListAll()";

        public NewDicDialog (Shell parent) {
            super(parent);
        }

        protected void configureShell(Shell shell) {
            super.configureShell(shell);
            shell.setText(Messages.getString("WritingAidsEditor.NewDictDialogTitle"));
        }

        protected Control createContents(Composite parent) {
            Composite composite= new Composite(parent, SWT.NONE);
            GridLayout layout= new GridLayout();
            layout.marginHeight= 0;
            layout.marginWidth= 0;
            layout.verticalSpacing= 0;
            layout.numColumns = 2;
            composite.setLayout(layout);

            composite.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.HORIZONTAL_ALIGN_FILL
                | GridData.GRAB_VERTICAL | GridData.VERTICAL_ALIGN_FILL));
            Dialog.applyDialogFont(composite);

            // initialize the dialog units
            initializeDialogUnits(composite);

            // create the dialog area and button bar
            dialogArea = createDialogArea(composite);
            buttonBar = createButtonBar(composite);

            return composite;

        }

        protected Control createDialogArea(Composite parent){
            Composite area = (Composite) super.createDialogArea(parent);

            Composite container = new Composite(area, SWT.NONE);
            GridLayout gridLayout = new GridLayout();
            gridLayout.numColumns = 1;
            container.setLayout(gridLayout);

            Group group = new Group (container, SWT.NONE);
            GridData gridData = new GridData();
            gridData.horizontalSpan = 1;
            gridData.widthHint = 200;
            group.setLayoutData(gridData);
            group.setText(Messages.getString("WritingAidsEditor.NewDictDialogGroup"));

            GridLayout gridLayout1 = new GridLayout();
            gridLayout1.numColumns = 2;
            group.setLayout(gridLayout1);


            Label labelName = new Label(group, SWT.NONE);
            labelName.setText(Messages.getString("WritingAidsEditor.NewDictDialogName"));

            nameText = new Text(group, SWT.BORDER);
            GridData nameTextData = new GridData(GridData.FILL_HORIZONTAL);
            nameTextData.widthHint = 60;
            nameText.setLayoutData(nameTextData);

            Label labelLang = new Label(group,
            SWT.NONE);
            labelLang.setText(Messages.getString("WritingAidsEditor.NewDictDialogLanguage"));

            langCombo = new Combo(group, SWT.BORDER);
            GridData langComboData = new GridData(GridData.FILL_HORIZONTAL);
            langComboData.widthHint = 60;
            langCombo.setLayoutData(langComboData);

            // The combo is filled while the dialog area is built; a UNO exception prints its trace
            // and the dialog still opens.
            try {
                readDefaultConfiguration();
            } catch (com.sun.star.uno.Exception ex) {
                ex.printStackTrace();
            }

            return area;
        }

        protected Control createButtonBar(Composite parent) {
            Composite composite= new Composite(parent, SWT.NONE);
            GridLayout layout= new GridLayout();
            layout.numColumns= 1;
            layout.makeColumnsEqualWidth= true;
            layout.marginWidth= convertHorizontalDLUsToPixels(7);
            layout.marginHeight= convertVerticalDLUsToPixels(7);
            layout.horizontalSpacing= convertHorizontalDLUsToPixels(4);
            layout.verticalSpacing= convertVerticalDLUsToPixels(4);
            composite.setLayout(layout);
            GridData data= new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_CENTER);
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
         * Sends the typed name as Name with the chosen language code as Value, plus Boolean true.
         * With no language selected it returns and the dialog stays open. A reply Short of 0
         * closes with OK; any other value shows the reply's first Name in an error box and keeps
         * the dialog open, and a null reply also keeps it open.
         */
        protected void okPressed(){

            PropertyValue[] propertyValues = new PropertyValue[2];
            //Name
            propertyValues[0] = new PropertyValue();
            propertyValues[0].Name = nameText.getText();
            int atemp = langCombo.getSelectionIndex();
            if(atemp < 0) return;
            short atempdata = langData[atemp];

            propertyValues[0].Value = new Short(langData[langCombo.getSelectionIndex()]);
            propertyValues[1] = new PropertyValue();
            propertyValues[1].Value = new Boolean(true);

            PropertyValue[] retValues = mConfigSettings.sendConfigMsgWithFeedback(
                "SODCConfig::SvxNewDictionaryDialog.NewDic()", propertyValues);

            if(retValues != null) {
                int retValue = ((Short)retValues[0].Value).shortValue();
                if( retValue == 0){
                    super.okPressed();
                } else {
                    //create messagebox
                    MessageBox dialog = new MessageBox(getShell(), SWT.ICON_ERROR|SWT.OK);
                    dialog.setText(Messages.getString("WritingAidsEditor.NewDictMessageBoxTitle"));
                    dialog.setMessage(retValues[0].Name);
                    dialog.open();
                }
            }
        }

        /**
         * Same construction as in the other dialogs: the ID travels as widget data into
         * buttonPressed, which the base class maps to okPressed or cancelPressed.
         */
        protected Button createButton(Composite parent, int id, String label, boolean defaultButton){
            Button button = new Button(parent, SWT.PUSH);
            button.setText(label);
            button.setData(new Integer(id));
            button.addSelectionListener(new SelectionAdapter(){
                public void widgetSelected(SelectionEvent event){
                    buttonPressed(((Integer)event.widget.getData()).intValue());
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
         * The reply carries language names as Name and Integer codes as Value, narrowed here to
         * short. Example: three entries whose second name is blank give two combo items and
         * langData holding the first code, the third code and 0.
         */
        protected void readDefaultConfiguration() throws com.sun.star.uno.Exception {
            PropertyValue[] props = mConfigSettings.sendConfigMsgWithFeedback(
                GetDefaultLocaleSetting, new PropertyValue[0]);

            langData = new short[props.length];
            // langData follows the combo indexes, so empty names are skipped here too
            int count = 0;
            for (int i=0; i<props.length;i++) {
                if(props[i].Name.trim().equals("")) continue;

                langCombo.add(props[i].Name);
                langData[count] = ((Integer)props[i].Value).shortValue();
                count++;
            }
            // Preselects the first language so OK has a selection.
            langCombo.select(0);
        }
    }

    /**
     * A dialog to edit the user words and exception words of the dictionaries
     * and the dictionary language.
     */
    private class EditDicDialog  extends Dialog {

        /**
         * Message answered with the full list of languages, as in NewDicDialog.
         */
        private static final String GetDefaultLocaleSetting = "SODCConfig::GetLangListAll()";
        /**
         * User words of the chosen dictionary.
         */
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
        /**
         * Exception words: column 0 holds the word, column 1 its replacement.
         */
        private Table wordsTable;
        private Composite WordListArea;
        private TabFolder tabFolder;
        private TabItem userWordsItem;
        private TabItem excepWordsItem;

        /**
         * Language codes aligned with langCombo items.
         */
        private short[] langData;
        private String[] moduleNames;
        private boolean[] moduleChecked;
        private Object[] moduleValues;

        private int nCount1 = 0;
        private int nCount2 = 0;
        /**
         * Index of the last confirmed language, restored when a change is declined.
         */
        private int langIndex = -1;

        protected static final int CLOSE_ID = 1026;
        protected static final int HELP_ID = 1027;

        /**
         * rName preselects the dictionary with exactly that name in the combo.
         */
        public EditDicDialog (Shell parent, String rName) {
            super(parent);
            dicName = rName;
        }

        protected void configureShell(Shell shell) {
            super.configureShell(shell);
            shell.setText(Messages.getString("WritingAidsEditor.EditDictDialogTitle"));
        }

        protected Control createContents(Composite parent) {
            Composite composite= new Composite(parent, SWT.NONE);
            GridLayout layout= new GridLayout();
            layout.marginHeight= 0;
            layout.marginWidth= 0;
            layout.verticalSpacing= 0;
            layout.numColumns = 1;
            composite.setLayout(layout);

            composite.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.HORIZONTAL_ALIGN_FILL
                | GridData.GRAB_VERTICAL | GridData.VERTICAL_ALIGN_FILL));
            Dialog.applyDialogFont(composite);

            // initialize the dialog units
            initializeDialogUnits(composite);

            // create the dialog area and button bar
            dialogArea = createDialogArea(composite);
            buttonBar = createButtonBar(composite);

            return composite;
        }

        /**
         * Does not call the base createDialogArea; builds its own container with the selection row
         * above a tab folder.
         */
        protected Control createDialogArea(Composite parent){
            Composite container = new Composite(parent, SWT.NONE);
            container.setLayout(new GridLayout());

            Group group = new Group (container, SWT.NONE);
            GridLayout gridLayout = new GridLayout();
            gridLayout.numColumns = 3;
            group.setLayout(gridLayout);
            group.setBounds(26, 20, 345, 230);

            Composite  composite1 = new Composite(group, SWT.NONE);
            GridData composite1Data = new GridData();
            composite1Data.horizontalSpan = 3;
            composite1.setLayoutData(composite1Data);

            GridLayout gridLayout1 = new GridLayout();
            gridLayout1.numColumns = 2;
            composite1.setLayout(gridLayout1);

            Label label = new Label(composite1, SWT.NONE);
            GridData gridData = new GridData();
            gridData.horizontalSpan = 1;
            label.setLayoutData(gridData);
            label.setText(Messages.getString("WritingAidsEditor.EditDictDialogBook"));

            dicCombo = new Combo(composite1, SWT.READ_ONLY);
            GridData dicComboData = new GridData();
            dicComboData.widthHint = 250;
            dicCombo.setLayoutData(dicComboData);
            dicCombo.addSelectionListener(new SelectionListener(){

                public void widgetSelected(SelectionEvent arg0) {
                    // Picking a dictionary sends its combo index to "GetDicWords()", empties both
                    // word views and reloads them from the reply, since the office identifies the
                    // dictionary by that index.
                    PropertyValue[] paramPVs = new PropertyValue[1];
                    paramPVs[0] = new PropertyValue();
                    paramPVs[0].Value = new Integer(dicCombo.getSelectionIndex());
                    PropertyValue[] wordPropertyValues = mConfigSettings.sendConfigMsgWithFeedback("SODCConfig::SvxEditDictionaryDialog.GetDicWords()", paramPVs);

                    // Clear the content in User Word's list and Text Box
                    text.setText("");
                    list.removeAll();
                    wordsTable.removeAll();
                    boolean bEnabled = false;
                    if(wordPropertyValues != null){
                        // Reply layout: slot 0 the Short language code, slot 1 a Boolean that
                        // locks the language combo when true, slot 2 the Integer count of user
                        // words, then those words, then the exception entries. Example: a count of
                        // 2 in a reply of six means slots 3 and 4 are user words and slot 5 an
                        // exception entry.
                        short langType = ((Short)wordPropertyValues[0].Value).shortValue();
                        bEnabled = ((Boolean)wordPropertyValues[1].Value).booleanValue();


                        short userWordsTotal = ((Integer)wordPropertyValues[2].Value).shortValue();
                        int n=0;
                        for(n=3; n<userWordsTotal+3; n++){
                            list.add(wordPropertyValues[n].Name);
                        }

                        for(; n<wordPropertyValues.length; n++){
                            String textStr = wordPropertyValues[n].Name;
                            // Each exception entry is the word, a tab, then the replacement;
                            // without a tab indexOf gives -1 and substring throws.
                            int splitIndex = textStr.indexOf(0x0009);
                            TableItem aNewItem = new TableItem (wordsTable, SWT.NULL);
                            aNewItem.setText (0, textStr.substring(0, splitIndex));
                            aNewItem.setText (1, textStr.substring(splitIndex+1));
                        }


                        // Selects the language item whose code matches; with no match the combo
                        // keeps its current item.
                        for(int i=0; i<langData.length; i++){
                            if(langData[i] == langType) {
                                langCombo.select(i);
                                break;
                            }
                        }


                        langCombo.setEnabled(!bEnabled);

                    }

                    // Must follow text.setText(""), whose modify event enables New.
                    newButton.setEnabled(false);
                    delButton.setEnabled(false);

                }

                public void widgetDefaultSelected(SelectionEvent arg0) {

                }


            });

            Label label1 = new Label(composite1, SWT.NONE);
            GridData label1Data = new GridData();
            label1Data.horizontalSpan = 1;
            label1Data.widthHint = 100;
            label1.setLayoutData(label1Data);
            label1.setText(Messages.getString("WritingAidsEditor.EditDictDialogLang"));

            langCombo = new Combo(composite1, SWT.READ_ONLY);
            GridData langComboData = new GridData();
            langComboData.horizontalSpan = 1;
            langComboData.widthHint = 250;
            langCombo.setLayoutData(langComboData);
            langCombo.addSelectionListener(new SelectionListener(){
                public void widgetSelected(SelectionEvent event){
                    String warning = Messages.getString("WritingAidsEditor.ChangeDicLangOrNot");
                    warning = warning.replaceFirst("%1", dicCombo.getText());
                    boolean isOk = MessageDialog.openConfirm(getShell(), Messages.getString("WritingAidsEditor.MessageBoxTitle"), warning);

                    // On confirmation the dictionary index and new code are sent; the dictionary's
                    // combo item is renamed to the reply's first Name and reselected, and the new
                    // langIndex is recorded. Declining restores the previously confirmed item.
                    if(isOk){
                        PropertyValue[] paramPVs = new PropertyValue[2];
                        paramPVs[0] = new PropertyValue();
                        paramPVs[0].Value = new Integer(dicCombo.getSelectionIndex());
                        paramPVs[1] = new PropertyValue();
                        paramPVs[1].Value = new Integer(langData[langCombo.getSelectionIndex()]);

                        PropertyValue[] dicPropertyValues = mConfigSettings.sendConfigMsgWithFeedback("SODCConfig::SvxEditDictionaryDialog.ChangeDicLang()", paramPVs);


                        if(dicPropertyValues != null){
                            int index = dicCombo.getSelectionIndex();
                            dicCombo.setItem(index, dicPropertyValues[0].Name);
                            dicCombo.select(index);
                        }

                        langIndex = langCombo.getSelectionIndex();
                    } else {
                         langCombo.select(langIndex);
                    }
                }

                public void widgetDefaultSelected(SelectionEvent event){
                }

            });

            WordListArea = new Composite( group, SWT.NONE );
            GridData wordListAreaData = new GridData( GridData.FILL_HORIZONTAL );
            wordListAreaData.horizontalSpan = 3;
            WordListArea.setLayoutData(wordListAreaData);
            GridLayout gridLayout2 = new GridLayout();
            gridLayout2.numColumns = 1;
            WordListArea.setLayout(gridLayout2);

            //User Words Tab
            tabFolder = new TabFolder(WordListArea, SWT.NONE);

            // Two tabs over the same dictionary: user words, and exception words with
            // replacements.
            userWordsItem = new TabItem(tabFolder, SWT.NONE);
            userWordsItem.setText(Messages.getString("WritingAidsEditor.UserWords"));
            Composite compositeFolder = new Composite(tabFolder, SWT.NONE);
            compositeFolder.setLayout(new GridLayout());
            userWordsItem.setControl(compositeFolder);
            createUserWordsArea(compositeFolder);

            //Exception Words Tab
            excepWordsItem = new TabItem(tabFolder, SWT.NONE);
            excepWordsItem.setText(Messages.getString("WritingAidsEditor.ExcepWords"));
            Composite compositeFolder2 = new Composite(tabFolder, SWT.NONE);
            compositeFolder2.setLayout(new GridLayout());
            excepWordsItem.setControl(compositeFolder2);
            createExceptWordsArea(compositeFolder2);


            // Runs after both tabs exist, since it fills their lists and disables their buttons.
            initContents();

            return container;
        }

        /**
         * User-word tab: a text field with New beside it, and below it the word list with Delete.
         */
        private void createUserWordsArea(Composite parent){

             Composite comp = new Composite(parent, SWT.NONE);
            comp.setLayoutData(new GridData());


            GridLayout gridLayout1 = new GridLayout();
            gridLayout1.numColumns = 2;
            comp.setLayout(gridLayout1);

            Label label = new Label(comp, SWT.NONE);
            GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
            gridData.horizontalSpan = 2;
            label.setLayoutData(gridData);
            label.setText(Messages.getString("WritingAidsEditor.EditDictDialogWord"));

            text = new Text(comp, SWT.BORDER);
            GridData textData = new GridData(GridData.FILL_HORIZONTAL);
            textData.widthHint = 350;
            textData.heightHint = 16;
            text.setLayoutData(textData);
            // Any edit enables New; New itself ignores blank text.
            text.addModifyListener(new ModifyListener(){
                public void modifyText(ModifyEvent arg0) {
                    newButton.setEnabled(true);

                }
            });

            newButton = new Button( comp, SWT.NONE );
            GridData newButtonData = new GridData( SWT.FILL, SWT.CENTER, false, false );
            newButton.setLayoutData( newButtonData );
            newButton.setText( Messages.getString("WritingAidsEditor.EditDictDialogNew") );
            newButton.addSelectionListener(new SelectionListener(){

                // Sends Boolean false, meaning not an exception word, with the word as Name. The
                // reply's first value is a Short position: -1 appends the trimmed word at the end,
                // any other value inserts it there, and the new item is selected. A null reply
                // changes nothing in the list.
                public void widgetSelected(SelectionEvent arg0) {
                    if(text.getText().trim().equals("")) return;

                    PropertyValue[] paramPVs = new PropertyValue[2];
                    paramPVs[0] = new PropertyValue();
                    paramPVs[0].Value = new Boolean(false);
                    paramPVs[1] = new PropertyValue();
                    paramPVs[1].Name = text.getText();

                    PropertyValue[] wordPropertyValues = mConfigSettings.sendConfigMsgWithFeedback("SODCConfig::SvxEditDictionaryDialog.NewDicWord()", paramPVs);

                    if(wordPropertyValues != null){
                        int nPos = ((Short)wordPropertyValues[0].Value).intValue();
                        if(nPos == -1) {
                            list.add(text.getText().trim());
                            nPos = list.getItemCount()-1;
                        } else {
                            list.add(text.getText().trim(), nPos);
                        }
                        list.select(nPos);
                    }


                }

                public void widgetDefaultSelected(SelectionEvent arg0) {
                }

            });

            list = new List(comp, SWT.BORDER);

            GridData listData = new GridData(GridData.FILL_HORIZONTAL);
            listData.heightHint = 80;
            list.setLayoutData(listData);
            list.addSelectionListener(new SelectionListener(){
                // Copies the selected word into the field and enables Delete.
                public void widgetSelected(SelectionEvent event){
                    if(list.getSelectionIndex() > -1){
                        delButton.setEnabled(true);
                        newButton.setEnabled(false);

                        text.setText(list.getItem(list.getSelectionIndex()));

                    }else{
                        delButton.setEnabled(false);
                    }
                }

                public void widgetDefaultSelected(SelectionEvent arg0){
                }
            });

            delButton = new Button(comp, SWT.NONE);
            GridData delButtonData = new GridData( SWT.FILL, SWT.BEGINNING, false, false );
            delButton.setLayoutData(delButtonData);
            delButton.setText( Messages.getString("WritingAidsEditor.EditDictDialogDel") );
            delButton.addSelectionListener(new SelectionListener(){
                // Sends false with the list index; the item is removed from the list whatever the
                // reply.
                public void widgetSelected(SelectionEvent arg0) {
                    int index = list.getSelectionIndex();

                    if( index != -1) {

                        PropertyValue[] paramPVs = new PropertyValue[2];
                        paramPVs[0] = new PropertyValue();
                        paramPVs[0].Value = new Boolean(false);
                        paramPVs[1] = new PropertyValue();
                        paramPVs[1].Value = new Integer(list.getSelectionIndex());

                        PropertyValue[] wordPropertyValues = mConfigSettings.sendConfigMsgWithFeedback("SODCConfig::SvxEditDictionaryDialog.RemoveWord()", paramPVs);

                        list.remove(index);
                    }


                }

                public void widgetDefaultSelected(SelectionEvent arg0) {
                }

            });
        }

        /**
         * Exception tab: word and replacement fields with New in a three-column row, and below
         * them the two-column table with Delete beside it.
         */
        private void createExceptWordsArea(Composite parent){
             Composite comp = new Composite(parent, SWT.NONE);
            GridData gridData1 = new GridData();
            gridData1.horizontalSpan = 3;
            comp.setLayoutData(gridData1);


            GridLayout gridLayout1 = new GridLayout();
            gridLayout1.numColumns = 3;
            comp.setLayout(gridLayout1);

            Composite comp2 = new Composite(comp, SWT.NONE);
            GridData comp2Data = new GridData(GridData.FILL_HORIZONTAL);
            comp2.setLayoutData(comp2Data);

            GridLayout gridLayout2 = new GridLayout();
            gridLayout2.marginWidth = 0;
            gridLayout2.marginHeight = 0;
            comp2.setLayout(gridLayout2);

            Label label = new Label(comp2, SWT.NONE);
            GridData labelData = new GridData();
            label.setLayoutData(labelData);
            label.setText(Messages.getString("WritingAidsEditor.EditDictDialogWord"));

            text2 = new Text(comp2, SWT.BORDER);
            GridData text2Data = new GridData(GridData.FILL_HORIZONTAL);
            text2Data.widthHint = 146;
            text2Data.heightHint = 16;
            text2.setLayoutData(text2Data);
            text2.addModifyListener(new ModifyListener(){
                public void modifyText(ModifyEvent arg0) {
                    newButton2.setEnabled(true);

                }
            });

            Composite comp3 = new Composite(comp, SWT.NONE);
            GridData comp3Data = new GridData(GridData.FILL_HORIZONTAL);
            comp3.setLayoutData(comp3Data);

            GridLayout gridLayout3 = new GridLayout();
            gridLayout3.marginWidth = 0;
            gridLayout3.marginHeight = 0;
            comp3.setLayout(gridLayout3);

            Label label1 = new Label(comp3, SWT.NONE);
            GridData label1Data = new GridData();
            label1.setLayoutData(label1Data);
            label1.setText(Messages.getString("WritingAidsEditor.ReplaceBy"));

            replaceText = new Text(comp3, SWT.BORDER);
            GridData replaceTextData = new GridData(GridData.FILL_HORIZONTAL);
            replaceTextData.widthHint = 200;
            replaceTextData.heightHint = 16;
            replaceText.setLayoutData(replaceTextData);

            newButton2 = new Button( comp, SWT.NONE );
            GridData newButton2Data = new GridData( SWT.FILL, SWT.END, false, false );
            newButton2.setLayoutData( newButton2Data );
            newButton2.setText( Messages.getString("WritingAidsEditor.EditDictDialogNew") );
            newButton2.addSelectionListener(new SelectionListener(){

                // Same as the user-word New, but sends true with the replacement as Value and
                // fills the table: -1 appends a row, another position inserts one there.
                public void widgetSelected(SelectionEvent arg0) {
                    if(text2.getText().trim().equals("")) return;

                    PropertyValue[] paramPVs = new PropertyValue[2];
                    paramPVs[0] = new PropertyValue();
                    paramPVs[0].Value = new Boolean(true); //IsExceptWord
                    paramPVs[1] = new PropertyValue();
                    paramPVs[1].Name = text2.getText(); //Word
                    paramPVs[1].Value = replaceText.getText(); //Replace Word

                    PropertyValue[] wordPropertyValues = mConfigSettings.sendConfigMsgWithFeedback("SODCConfig::SvxEditDictionaryDialog.NewDicWord()", paramPVs);

                    if(wordPropertyValues != null){
                        int nPos = ((Short)wordPropertyValues[0].Value).intValue();
                        if(nPos == -1) {
                            TableItem aNewItem = new TableItem (wordsTable, SWT.NULL);
                            aNewItem.setText (0, text2.getText().trim());
                            aNewItem.setText (1, replaceText.getText().trim());
                            nPos = wordsTable.getItemCount()-1;
                        } else {
                            TableItem aNewItem = new TableItem (wordsTable, SWT.NULL, nPos);
                            aNewItem.setText (0, text2.getText().trim() );
                            aNewItem.setText (1, replaceText.getText().trim());
                        }

                        wordsTable.select(nPos);
                    }
                }

                public void widgetDefaultSelected(SelectionEvent arg0) {
                }

            });

            wordsTable = new Table (comp, SWT.BORDER | SWT.H_SCROLL | SWT.SINGLE);
            GridData wordsTableData = new GridData(GridData.FILL_HORIZONTAL);
            wordsTableData.heightHint = 80;
            wordsTableData.horizontalSpan = 2;
            wordsTable.setLayoutData(wordsTableData);

            TableColumn column = new TableColumn (wordsTable, SWT.LEFT, 0);
            column.setWidth (152);

            column = new TableColumn (wordsTable, SWT.LEFT, 1);
            column.setWidth (200);


            wordsTable.addSelectionListener(new SelectionListener(){
                // Copies both columns of the selected row into the two fields and enables Delete.
                public void widgetSelected(SelectionEvent event){
                    int curIndex = wordsTable.getSelectionIndex ();
                    if(curIndex > -1){
                        delButton2.setEnabled(true);
                        newButton2.setEnabled(false);

                        TableItem curItem = wordsTable.getItem(curIndex);
                        text2.setText(curItem.getText(0));

                        replaceText.setText(curItem.getText(1));


                    }else{
                        delButton2.setEnabled(false);
                    }
                }

                public void widgetDefaultSelected(SelectionEvent arg0){
                }
            });


            delButton2 = new Button(comp, SWT.NONE);
            GridData delButton2Data = new GridData( SWT.FILL, SWT.BEGINNING, false, false );
            delButton2.setLayoutData(delButton2Data);
            delButton2.setText( Messages.getString("WritingAidsEditor.EditDictDialogDel") );
            delButton2.addSelectionListener(new SelectionListener(){
                // Sends true with the table index and removes the row whatever the reply.
                public void widgetSelected(SelectionEvent arg0) {
                    int index = wordsTable.getSelectionIndex();

                    if(index != -1) {

                        PropertyValue[] paramPVs = new PropertyValue[2];
                        paramPVs[0] = new PropertyValue();
                        paramPVs[0].Value = new Boolean(true);
                        paramPVs[1] = new PropertyValue();
                        paramPVs[1].Value = new Integer(wordsTable.getSelectionIndex());

                        PropertyValue[] wordPropertyValues = mConfigSettings.sendConfigMsgWithFeedback("SODCConfig::SvxEditDictionaryDialog.RemoveWord()", paramPVs);

                        wordsTable.remove(index);
                    }

                }

                public void widgetDefaultSelected(SelectionEvent arg0) {
                }

            });
        }

        /**
         * Fills the dictionary combo from "GetDicList()" and selects the entry named dicName; the
         * last matching name wins, and with none the selection index is -1, which is then sent as
         * the dictionary index. It then fills the language combo and langData and loads the
         * selected dictionary's words as the combo listener does, also recording langIndex.
         */
        private void initContents() {
            PropertyValue[] dicPropertyValues = mConfigSettings.sendConfigMsgWithFeedback("SODCConfig::SvxLinguTabPage.GetDicList()", new PropertyValue[0]);

            for(int i=0; i<dicPropertyValues.length; i++ ){
                dicCombo.add(dicPropertyValues[i].Name);
                if(dicName.equals(dicPropertyValues[i].Name)){
                    dicCombo.select(i);
                }
            }


            PropertyValue[] props = mConfigSettings.sendConfigMsgWithFeedback(
                GetDefaultLocaleSetting, new PropertyValue[0]);


            // Blank names are skipped in both passes so that langData[i] is the code of combo item
            // i.
            for(int i=0; i<props.length ; i++){
                if(props[i].Name.trim().equals("")) continue;

                langCombo.add(props[i].Name);
            }

            langData = new short[langCombo.getItemCount()];
            int count = 0;
            for (int i=0; i<props.length;i++) {
                if(props[i].Name.trim().equals("")) continue;

                langData[count] = ((Integer)props[i].Value).shortValue();
                count += 1;
            }

            PropertyValue[] paramPVs = new PropertyValue[1];
            paramPVs[0] = new PropertyValue();
            paramPVs[0].Value = new Integer(dicCombo.getSelectionIndex());
            PropertyValue[] wordPropertyValues = mConfigSettings.sendConfigMsgWithFeedback("SODCConfig::SvxEditDictionaryDialog.GetDicWords()", paramPVs);

            boolean bEnabled = false;
            if(wordPropertyValues != null){
                short langType = ((Short)wordPropertyValues[0].Value).shortValue();
                bEnabled = ((Boolean)wordPropertyValues[1].Value).booleanValue();

                // user words come first, the remaining entries are "word<TAB>replacement"
                short userWordsTotal = ((Integer)wordPropertyValues[2].Value).shortValue();
                int i=0;
                for(i=3; i<userWordsTotal+3; i++){
                    list.add(wordPropertyValues[i].Name);
                }

                for(; i<wordPropertyValues.length; i++) {
                    String textStr = wordPropertyValues[i].Name;
                    int splitIndex = textStr.indexOf(0x0009);
                    String wordStr = textStr.substring(0, splitIndex);
                    String rplStr = textStr.substring(splitIndex+1);

                    TableItem aNewItem = new TableItem (wordsTable, SWT.NULL);
                    aNewItem.setText (0, wordStr);
                    aNewItem.setText (1, rplStr);

                }

                for(i=0; i<langData.length; i++){
                    if(langData[i] == langType) {
                        langCombo.select(i);
                        langIndex = i;
                        break;
                    }
                }

                langCombo.setEnabled(!bEnabled);

            }

            // All four buttons start disabled; no text field was changed here, so no modify event
            // enables them again.
            newButton.setEnabled(false);
            delButton.setEnabled(false);

            newButton2.setEnabled(false);
            delButton2.setEnabled(false);

        }


        /**
        * Create contents of the button bar.
        * @param parent the parent composite
        */
        protected Control createButtonBar(Composite parent) {
            // Two columns, so Help and Close sit side by side.
            Composite composite= new Composite(parent, SWT.NONE);
            GridLayout layout= new GridLayout();
            layout.numColumns= 2;
            layout.marginWidth= convertHorizontalDLUsToPixels(7);
            layout.marginHeight= convertVerticalDLUsToPixels(7);
            layout.horizontalSpacing= convertHorizontalDLUsToPixels(4);
            layout.verticalSpacing= convertVerticalDLUsToPixels(4);
            composite.setLayout(layout);
            GridData data= new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_FILL);
            composite.setLayoutData(data);
            composite.setFont(parent.getFont());

            createButtonsForButtonBar(composite);
            return composite;
        }

        /**
         * Only closes; every word and language change was already sent when it was made.
         */
        private void  closePressed(){
            close();

        }


        protected void createButtonsForButtonBar(Composite parent) {
            // Help is created first so it sits left of Close, which is the default button.
            createButton(parent, HELP_ID, Messages.getString("WritingAidsEditor.EditDictDialogHelp"), false);
            createButton(parent, CLOSE_ID, Messages.getString("WritingAidsEditor.EditDictDialogClose"), true);
        }

        protected void buttonPressed(int buttonId) {
            if (CLOSE_ID == buttonId) {
                closePressed();
            }else if(HELP_ID == buttonId) {
                helpPressed();
            }
            super.buttonPressed(buttonId);
        }

        private void helpPressed(){

        }

        /**
         * Same construction as in the other dialogs: the ID travels as widget data into
         * buttonPressed, which handles Close and Help above the base call.
         */
        protected Button createButton(Composite parent, int id, String label, boolean defaultButton){
            Button button = new Button(parent, SWT.PUSH);
            button.setText(label);
            button.setData(new Integer(id));
            button.addSelectionListener(new SelectionAdapter(){
                public void widgetSelected(SelectionEvent event){
                    buttonPressed(((Integer)event.widget.getData()).intValue());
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
