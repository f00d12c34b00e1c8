/*
 * Builds an Eclipse preference page that shows Japanese search options as check boxes and writes
 * the changed ones back to the office configuration tree "/org.openoffice.Office.Common". When the
 * page is created, readConfiguration loads every SearchOptions key into the shared static Options
 * object, and initControl sets each check box from those values. On OK, getDiffPreference compares
 * each box with the value loaded earlier and returns only the differing keys, which performOk
 * hands to the same static SODCConfigSettings instance. The match-case box is the one exception:
 * it displays the inverse of the stored flag, and both the read and the write sides must keep that
 * inversion.
 */
package com.ibm.productivity.tools.preferences.languages;

import com.ibm.productivity.tools.core.preferences.SODCConfigSettings;
import com.ibm.productivity.tools.preferences.BasePreferencePage;
import com.sun.star.beans.PropertyValue;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * PreferencesPageImpl to configure settings for Japanese searches.
 * 
 */
public class SearchEditor extends BasePreferencePage implements IWorkbenchPreferencePage {
    /**
     * Shared by every instance of the page; readConfiguration overwrites its fields, and
     * getDiffPreference treats them as the baseline when it looks for changes.
     */
    private static Options options = null;
    /**
     * Set by readConfiguration and used again by performOk, so createContents must have run before
     * OK is pressed.
     */
    private static SODCConfigSettings mConfigSettings;
    /**
     * Configuration property paths relative to the node opened in readConfiguration; each one
     * pairs with one Options field and one check box, and is reused as the PropertyValue name when
     * writing.
     */
    private final String isMatchCaseKey = "SearchOptions/IsMatchCase";
    private final String isMatchFullHalfWidthFormsKey = "SearchOptions/Japanese/IsMatchFullHalfWidthForms";
    private final String isMatchHiraganaKatakanaKey = "SearchOptions/Japanese/IsMatchHiraganaKatakana";
    private final String isMatchContractionsKey = "SearchOptions/Japanese/IsMatchContractions";
    private final String isMatchMinusDashChoonKey = "SearchOptions/Japanese/IsMatchMinusDashCho-on";
    private final String isMatchRepeatCharMarksKey = "SearchOptions/Japanese/IsMatchRepeatCharMarks";
    private final String isMatchVariantFormKanjiKey = "SearchOptions/Japanese/IsMatchVariantFormKanji";
    private final String isMatchOldKanaFormsKey = "SearchOptions/Japanese/IsMatchOldKanaForms";
    private final String isMatch_DiZi_DuZuKey = "SearchOptions/Japanese/IsMatch_DiZi_DuZu";
    private final String isMatch_BaVa_HaFaKey = "SearchOptions/Japanese/IsMatch_BaVa_HaFa";
    private final String isMatch_TsiThiChi_DhiZiKey = "SearchOptions/Japanese/IsMatch_TsiThiChi_DhiZi";
    private final String isMatch_HyuIyu_ByuVyuKey = "SearchOptions/Japanese/IsMatch_HyuIyu_ByuVyu";
    private final String isMatch_SeShe_ZeJeKey = "SearchOptions/Japanese/IsMatch_SeShe_ZeJe";
    private final String isMatch_IaIyaKey = "SearchOptions/Japanese/IsMatch_IaIya";
    private final String isMatch_KiKuKey = "SearchOptions/Japanese/IsMatch_KiKu";
    private final String isIgnoreProlongedSoundMarkKey = "SearchOptions/Japanese/IsIgnoreProlongedSoundMark";
    private final String isIgnorePunctuationKey = "SearchOptions/Japanese/IsIgnorePunctuation";
    private final String isIgnoreMiddleDotKey = "SearchOptions/Japanese/IsIgnoreMiddleDot";
    private final String isIgnoreWhitespaceKey = "SearchOptions/Japanese/IsIgnoreWhitespace";

    static {
        // Creates the Options object once per class load, so its fields start out false until a
        // read succeeds.
        options = new Options();
    }

    /**
     * Plain holder for the last values read from configuration, one boolean per key. IsMatchCase
     * holds the stored value, not what the match-case box shows.
     */
    public static class Options {
        public boolean IsMatchCase;
        public boolean IsMatchFullHalfWidthForms;
        public boolean IsMatchHiraganaKatakana;
        public boolean IsMatchContractions;
        public boolean IsMatchMinusDashChoon;
        public boolean IsMatchRepeatCharMarks;
        public boolean IsMatchVariantFormKanji;
        public boolean IsMatchOldKanaForms;
        public boolean IsMatch_DiZi_DuZu;
        public boolean IsMatch_BaVa_HaFa;
        public boolean IsMatch_TsiThiChi_DhiZi;
        public boolean IsMatch_HyuIyu_ByuVyu;
        public boolean IsMatch_SeShe_ZeJe;
        public boolean IsMatch_IaIya;
        public boolean IsMatch_KiKu;
        public boolean IsIgnoreProlongedSoundMark;
        public boolean IsIgnorePunctuation;
        public boolean IsIgnoreMiddleDot;
        public boolean IsIgnoreWhitespace;
    }

    // UI settings
    private final int indent = 16;

    /**
     * Only sets the page description text; controls are built later, in createContents.
     */
    public void init(IWorkbench workbench) {
        setDescription(Messages.getString("SearchEditor.Description"));
    }

    /**
     * Delegates to initControl and returns the scrolled wrapper, so the page scrolls instead of
     * clipping when the dialog is small.
     */
    protected Control createContents(Composite container) {
        return initControl(container);
    }

    /**
     * Create gui components
     * 
     * @param parent
     *            Parent for components
     */
    private Control initControl(Composite parent) {
        // Both scroll bars are requested, and expanding in both directions lets the content fill
        // the viewport until it falls below the minimum size set at the end of this method.
        ScrolledComposite scrolledComposite = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
        scrolledComposite.setExpandHorizontal(true);
        scrolledComposite.setExpandVertical(true);

        // The inner composite holds all widgets; it must be set as the scrolled composite's
        // content before its size is computed below.
        Composite container = new Composite(scrolledComposite, SWT.NONE);
        scrolledComposite.setContent(container);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        data.grabExcessHorizontalSpace = true;
        container.setLayoutData(data);
        GridLayout layout = new GridLayout();
        // Two columns let the check boxes alternate left and right: each indented button goes in
        // column one and the unindented button after it in column two.
        layout.numColumns = 2;
        container.setLayout(layout);

        /**
         * Read configuration from storage
         */
        Object configuration = null;
        // Loading must happen before any setSelection call below, because the boxes copy the
        // static Options values. If the read throws, the trace is printed and the page still
        // opens: fields read before the failure hold new values, and the rest keep whatever they
        // held before (false on the first load).
        try {
            configuration = this.readConfiguration();
        } catch (com.sun.star.uno.Exception e) {
            e.printStackTrace();
        }
        /**
         * Treat as equal heading
         */
        Composite group = new Composite(container, SWT.NONE);
        // The heading row spans both columns; the negative indent offsets the nested composite's
        // own margin so the heading text lines up with the outer left edge.
        GridData groupdata1 = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        groupdata1.grabExcessHorizontalSpace = true;
        groupdata1.horizontalSpan = 2;
        groupdata1.horizontalIndent = -3;
        group.setLayoutData(groupdata1);
        GridLayout gridLayout_1 = new GridLayout();
        gridLayout_1.numColumns = 2;
        // Two columns here as well, so FixedTextLine can put its label in the first cell and its
        // separator line in the second.
        group.setLayout(gridLayout_1);
        /**
         * Treat as equal labels
         */
        FixedTextLine treatAsEqualTitle = new FixedTextLine(group, Messages.getString("SearchEditor.TreatAsEqual"));

        // Each left-column box gets its own GridData with the 16-pixel indent; layout data objects
        // are not shared between controls.
        butMatchCase = new Button(container, SWT.CHECK);
        GridData data1 = new GridData();
        data1.horizontalIndent = indent;
        butMatchCase.setLayoutData(data1);
        butMatchCase.setText(Messages.getString("SearchEditor.MatchCase"));
        // Inverted on display: a stored IsMatchCase of false shows as checked. getDiffPreference
        // and performDefaults depend on this inversion.
        butMatchCase.setSelection(!options.IsMatchCase);

        // Right-column boxes take default layout data and are not indented; their creation order
        // after a left-column box decides which row and column they land in.
        butMatch_DiZi_DuZu = new Button(container, SWT.CHECK);
        butMatch_DiZi_DuZu.setText(Messages.getString("SearchEditor.Match_DiZi_DuZu"));
        butMatch_DiZi_DuZu.setSelection(options.IsMatch_DiZi_DuZu);

        butMatchFullHalfWidthForms = new Button(container, SWT.CHECK);
        GridData data2 = new GridData();
        data2.horizontalIndent = indent;
        butMatchFullHalfWidthForms.setLayoutData(data2);
        butMatchFullHalfWidthForms.setText(Messages.getString("SearchEditor.MatchFullHalfWidthForms"));
        butMatchFullHalfWidthForms.setSelection(options.IsMatchFullHalfWidthForms);

        butMatch_BaVa_HaFa = new Button(container, SWT.CHECK);
        butMatch_BaVa_HaFa.setText(Messages.getString("SearchEditor.Match_BaVa_HaFa"));
        butMatch_BaVa_HaFa.setSelection(options.IsMatch_BaVa_HaFa);

        butMatchHiraganaKatakana = new Button(container, SWT.CHECK);
        GridData data3 = new GridData();
        data3.horizontalIndent = indent;
        butMatchHiraganaKatakana.setLayoutData(data3);
        butMatchHiraganaKatakana.setText(Messages.getString("SearchEditor.MatchHiraganaKatakana"));
        butMatchHiraganaKatakana.setSelection(options.IsMatchHiraganaKatakana);

        butMatch_TsiThiChi_DhiZi = new Button(container, SWT.CHECK);
        butMatch_TsiThiChi_DhiZi.setText(Messages.getString("SearchEditor.Match_TsiThiChi_DhiZi"));
        butMatch_TsiThiChi_DhiZi.setSelection(options.IsMatch_TsiThiChi_DhiZi);

        butMatchContractions = new Button(container, SWT.CHECK);
        GridData data4 = new GridData();
        data4.horizontalIndent = indent;
        butMatchContractions.setLayoutData(data4);
        butMatchContractions.setText(Messages.getString("SearchEditor.MatchContractions"));
        butMatchContractions.setSelection(options.IsMatchContractions);

        butMatch_HyuIyu_ByuVyu = new Button(container, SWT.CHECK);
        butMatch_HyuIyu_ByuVyu.setText(Messages.getString("SearchEditor.Match_HyuIyu_ByuVyu"));
        butMatch_HyuIyu_ByuVyu.setSelection(options.IsMatch_HyuIyu_ByuVyu);

        butMatchMinusDashChoon = new Button(container, SWT.CHECK);
        GridData data5 = new GridData();
        data5.horizontalIndent = indent;
        butMatchMinusDashChoon.setLayoutData(data5);
        butMatchMinusDashChoon.setText(Messages.getString("SearchEditor.MatchMinusDashChoon"));
        butMatchMinusDashChoon.setSelection(options.IsMatchMinusDashChoon);

        butMatch_SeShe_ZeJe = new Button(container, SWT.CHECK);
        butMatch_SeShe_ZeJe.setText(Messages.getString("SearchEditor.Match_SeShe_ZeJe"));
        butMatch_SeShe_ZeJe.setSelection(options.IsMatch_SeShe_ZeJe);

        butMatchRepeatCharMarks = new Button(container, SWT.CHECK);
        GridData data6 = new GridData();
        data6.horizontalIndent = indent;
        butMatchRepeatCharMarks.setLayoutData(data6);
        butMatchRepeatCharMarks.setText(Messages.getString("SearchEditor.MatchRepeatCharMarks"));
        butMatchRepeatCharMarks.setSelection(options.IsMatchRepeatCharMarks);

        butMatch_IaIya = new Button(container, SWT.CHECK);
        butMatch_IaIya.setText(Messages.getString("SearchEditor.Match_IaIya"));
        butMatch_IaIya.setSelection(options.IsMatch_IaIya);

        butMatchVariantFormKanji = new Button(container, SWT.CHECK);
        GridData data7 = new GridData();
        data7.horizontalIndent = indent;
        butMatchVariantFormKanji.setLayoutData(data7);
        butMatchVariantFormKanji.setText(Messages.getString("SearchEditor.MatchVariantFormKanji"));
        butMatchVariantFormKanji.setSelection(options.IsMatchVariantFormKanji);

        butMatch_KiKu = new Button(container, SWT.CHECK);
        butMatch_KiKu.setText(Messages.getString("SearchEditor.Match_KiKu"));
        butMatch_KiKu.setSelection(options.IsMatch_KiKu);

        butMatchOldKanaForms = new Button(container, SWT.CHECK);
        GridData data8 = new GridData();
        data8.horizontalIndent = indent;
        butMatchOldKanaForms.setLayoutData(data8);
        butMatchOldKanaForms.setText(Messages.getString("SearchEditor.MatchOldKanaForms"));
        butMatchOldKanaForms.setSelection(options.IsMatchOldKanaForms);

        // This is the last box of the treat-as-equal group and fills the right cell of the final
        // row, although its key belongs to the ignore set.
        butIgnoreProlongedSoundMark = new Button(container, SWT.CHECK);
        butIgnoreProlongedSoundMark.setText(Messages.getString("SearchEditor.IgnoreProlongedSoundMark"));
        butIgnoreProlongedSoundMark.setSelection(options.IsIgnoreProlongedSoundMark);

        /**
         * Ignore labels
         */
        Composite group_1 = new Composite(container, SWT.NONE);
        // Same spanning, negatively indented heading layout as the first group, so the ignore
        // heading begins on a fresh full-width row.
        GridData groupdata2 = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        groupdata2.grabExcessHorizontalSpace = true;
        groupdata2.horizontalSpan = 2;
        groupdata2.horizontalIndent = -3;
        group_1.setLayoutData(groupdata2);
        GridLayout gridLayout_2 = new GridLayout();
        gridLayout_2.numColumns = 2;
        group_1.setLayout(gridLayout_2);
        FixedTextLine ignoreTitle = new FixedTextLine(group_1, Messages.getString("SearchEditor.Ignore"));

        // The three ignore boxes keep the same alternation: punctuation and whitespace in the
        // indented left column, middle dot on the right.
        butIgnorePunctuation = new Button(container, SWT.CHECK);
        GridData data9 = new GridData();
        data9.horizontalIndent = indent;
        butIgnorePunctuation.setLayoutData(data9);
        butIgnorePunctuation.setText(Messages.getString("SearchEditor.IgnorePunctuation"));
        butIgnorePunctuation.setSelection(options.IsIgnorePunctuation);

        butIgnoreMiddleDot = new Button(container, SWT.CHECK);
        butIgnoreMiddleDot.setText(Messages.getString("SearchEditor.IgnoreMiddleDot"));
        butIgnoreMiddleDot.setSelection(options.IsIgnoreMiddleDot);

        // Left alone in the final row, since three boxes leave the right cell of the second row
        // empty.
        butIgnoreWhitespace = new Button(container, SWT.CHECK);
        GridData data10 = new GridData();
        data10.horizontalIndent = indent;
        butIgnoreWhitespace.setLayoutData(data10);
        butIgnoreWhitespace.setText(Messages.getString("SearchEditor.IgnoreWhitespace"));
        butIgnoreWhitespace.setSelection(options.IsIgnoreWhitespace);

        // The minimum size comes from the content's natural size after every widget exists; below
        // that size the scroll bars appear instead of squeezing the layout.
        scrolledComposite.setMinSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));

        // Inherited from BasePreferencePage and called once all controls have been built.
        this.shouldApplyToDocuments();

        return scrolledComposite;

    }

    /**
     * Opens a fresh settings reader on each call, copies every key into the static Options object,
     * releases the reader, and returns that same shared object, not a copy.
     */
    protected Options readConfiguration() throws com.sun.star.uno.Exception {
        /**
         * Read configuration from uno
         */
        mConfigSettings = new SODCConfigSettings("/org.openoffice.Office.Common");
        // Each key must hold a Boolean: a null value or any other type fails in the cast and stops
        // the read partway, leaving the later fields unchanged.
        Object value = mConfigSettings.getPropertyValue(isMatchCaseKey);
        options.IsMatchCase = ((Boolean) value).booleanValue();
        value = mConfigSettings.getPropertyValue(isMatchFullHalfWidthFormsKey);
        options.IsMatchFullHalfWidthForms = ((Boolean) value).booleanValue();
        value = mConfigSettings.getPropertyValue(isMatchHiraganaKatakanaKey);
        options.IsMatchHiraganaKatakana = ((Boolean) value).booleanValue();
        value = mConfigSettings.getPropertyValue(isMatchContractionsKey);
        options.IsMatchContractions = ((Boolean) value).booleanValue();
        value = mConfigSettings.getPropertyValue(isMatchMinusDashChoonKey);
        options.IsMatchMinusDashChoon = ((Boolean) value).booleanValue();
        value = mConfigSettings.getPropertyValue(isMatchRepeatCharMarksKey);
        options.IsMatchRepeatCharMarks = ((Boolean) value).booleanValue();
        value = mConfigSettings.getPropertyValue(isMatchVariantFormKanjiKey);
        options.IsMatchVariantFormKanji = ((Boolean) value).booleanValue();
        value = mConfigSettings.getPropertyValue(isMatchOldKanaFormsKey);
        options.IsMatchOldKanaForms = ((Boolean) value).booleanValue();
        value = mConfigSettings.getPropertyValue(isMatch_DiZi_DuZuKey);
        options.IsMatch_DiZi_DuZu = ((Boolean) value).booleanValue();
        value = mConfigSettings.getPropertyValue(isMatch_BaVa_HaFaKey);
        options.IsMatch_BaVa_HaFa = ((Boolean) value).booleanValue();
        value = mConfigSettings.getPropertyValue(isMatch_TsiThiChi_DhiZiKey);
        options.IsMatch_TsiThiChi_DhiZi = ((Boolean) value).booleanValue();
        value = mConfigSettings.getPropertyValue(isMatch_HyuIyu_ByuVyuKey);
        options.IsMatch_HyuIyu_ByuVyu = ((Boolean) value).booleanValue();
        value = mConfigSettings.getPropertyValue(isMatch_SeShe_ZeJeKey);
        options.IsMatch_SeShe_ZeJe = ((Boolean) value).booleanValue();
        value = mConfigSettings.getPropertyValue(isMatch_IaIyaKey);
        options.IsMatch_IaIya = ((Boolean) value).booleanValue();
        value = mConfigSettings.getPropertyValue(isMatch_KiKuKey);
        options.IsMatch_KiKu = ((Boolean) value).booleanValue();
        value = mConfigSettings.getPropertyValue(isIgnoreProlongedSoundMarkKey);
        options.IsIgnoreProlongedSoundMark = ((Boolean) value).booleanValue();
        value = mConfigSettings.getPropertyValue(isIgnorePunctuationKey);
        options.IsIgnorePunctuation = ((Boolean) value).booleanValue();
        value = mConfigSettings.getPropertyValue(isIgnoreMiddleDotKey);
        options.IsIgnoreMiddleDot = ((Boolean) value).booleanValue();
        value = mConfigSettings.getPropertyValue(isIgnoreWhitespaceKey);
        options.IsIgnoreWhitespace = ((Boolean) value).booleanValue();
        // Reached only when every key was read; an exception before this point skips it.
        mConfigSettings.disposeSodcReader();
        // Returns the shared instance; initControl ignores the result and reads the static field
        // directly.
        return options;
    }

    /**
     * Writes only the changed keys, then lets the base class finish; the return value of
     * super.performOk decides whether the dialog closes.
     */
    public boolean performOk() {
        // A null result means no box differs from the loaded values, so the configuration is not
        // touched at all.
        PropertyValue pPropertyValues[] = this.getDiffPreference();
        if (null != pPropertyValues) {
            // Uses the settings object created by the last readConfiguration call, even though its
            // reader was already released there.
            mConfigSettings.ApplyChanges(pPropertyValues);
        }
        return super.performOk();
    }

    /**
     * Builds one PropertyValue for each box whose state differs from its loaded Options value, in
     * key order, and returns null rather than an empty array when nothing changed.
     */
    private PropertyValue[] getDiffPreference() {
        // A raw list is used, so its elements come back as Object and are copied into the typed
        // array at the end.
        java.util.List list = new java.util.ArrayList();
        PropertyValue pPropertyValue = null;
        // The match case check box is shown inverted, so equal values mean a change
        if (options.IsMatchCase == butMatchCase.getSelection()) {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = isMatchCaseKey;
            // Writes the inverse of the box. Example: stored false shows as checked; the user
            // unchecks it, so false == false marks a change, and true is written.
            pPropertyValue.Value = new Boolean(butMatchCase.getSelection()==true?false:true);
            list.add(pPropertyValue);
        }

        // The remaining boxes map directly: inequality means a change, and the new value is the
        // box state itself.
        if (options.IsMatchFullHalfWidthForms != butMatchFullHalfWidthForms.getSelection()) {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = isMatchFullHalfWidthFormsKey;
            pPropertyValue.Value = new Boolean(butMatchFullHalfWidthForms.getSelection());
            list.add(pPropertyValue);
        }

        if (options.IsMatchHiraganaKatakana != butMatchHiraganaKatakana.getSelection()) {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = isMatchHiraganaKatakanaKey;
            pPropertyValue.Value = new Boolean(butMatchHiraganaKatakana.getSelection());
            list.add(pPropertyValue);
        }

        if (options.IsMatchContractions != butMatchContractions.getSelection()) {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = isMatchContractionsKey;
            pPropertyValue.Value = new Boolean(butMatchContractions.getSelection());
            list.add(pPropertyValue);
        }

        if (options.IsMatchMinusDashChoon != butMatchMinusDashChoon.getSelection()) {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = isMatchMinusDashChoonKey;
            pPropertyValue.Value = new Boolean(butMatchMinusDashChoon.getSelection());
            list.add(pPropertyValue);
        }

        if (options.IsMatchRepeatCharMarks != butMatchRepeatCharMarks.getSelection()) {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = isMatchRepeatCharMarksKey;
            pPropertyValue.Value = new Boolean(butMatchRepeatCharMarks.getSelection());
            list.add(pPropertyValue);
        }

        if (options.IsMatchVariantFormKanji != butMatchVariantFormKanji.getSelection()) {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = isMatchVariantFormKanjiKey;
            pPropertyValue.Value = new Boolean(butMatchVariantFormKanji.getSelection());
            list.add(pPropertyValue);
        }

        if (options.IsMatchOldKanaForms != butMatchOldKanaForms.getSelection()) {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = isMatchOldKanaFormsKey;
            pPropertyValue.Value = new Boolean(butMatchOldKanaForms.getSelection());
            list.add(pPropertyValue);
        }

        if (options.IsMatch_DiZi_DuZu != butMatch_DiZi_DuZu.getSelection()) {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = isMatch_DiZi_DuZuKey;
            pPropertyValue.Value = new Boolean(butMatch_DiZi_DuZu.getSelection());
            list.add(pPropertyValue);
        }

        if (options.IsMatch_BaVa_HaFa != butMatch_BaVa_HaFa.getSelection()) {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = isMatch_BaVa_HaFaKey;
            pPropertyValue.Value = new Boolean(butMatch_BaVa_HaFa.getSelection());
            list.add(pPropertyValue);
        }

        if (options.IsMatch_TsiThiChi_DhiZi != butMatch_TsiThiChi_DhiZi.getSelection()) {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = isMatch_TsiThiChi_DhiZiKey;
            pPropertyValue.Value = new Boolean(butMatch_TsiThiChi_DhiZi.getSelection());
            list.add(pPropertyValue);
        }

        if (options.IsMatch_HyuIyu_ByuVyu != butMatch_HyuIyu_ByuVyu.getSelection()) {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = isMatch_HyuIyu_ByuVyuKey;
            pPropertyValue.Value = new Boolean(butMatch_HyuIyu_ByuVyu.getSelection());
            list.add(pPropertyValue);
        }

        if (options.IsMatch_SeShe_ZeJe != butMatch_SeShe_ZeJe.getSelection()) {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = isMatch_SeShe_ZeJeKey;
            pPropertyValue.Value = new Boolean(butMatch_SeShe_ZeJe.getSelection());
            list.add(pPropertyValue);
        }

        if (options.IsMatch_IaIya != butMatch_IaIya.getSelection()) {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = isMatch_IaIyaKey;
            pPropertyValue.Value = new Boolean(butMatch_IaIya.getSelection());
            list.add(pPropertyValue);
        }

        if (options.IsMatch_KiKu != butMatch_KiKu.getSelection()) {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = isMatch_KiKuKey;
            pPropertyValue.Value = new Boolean(butMatch_KiKu.getSelection());
            list.add(pPropertyValue);
        }

        if (options.IsIgnoreProlongedSoundMark != butIgnoreProlongedSoundMark.getSelection()) {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = isIgnoreProlongedSoundMarkKey;
            pPropertyValue.Value = new Boolean(butIgnoreProlongedSoundMark.getSelection());
            list.add(pPropertyValue);
        }

        if (options.IsIgnorePunctuation != butIgnorePunctuation.getSelection()) {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = isIgnorePunctuationKey;
            pPropertyValue.Value = new Boolean(butIgnorePunctuation.getSelection());
            list.add(pPropertyValue);
        }

        if (options.IsIgnoreMiddleDot != butIgnoreMiddleDot.getSelection()) {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = isIgnoreMiddleDotKey;
            pPropertyValue.Value = new Boolean(butIgnoreMiddleDot.getSelection());
            list.add(pPropertyValue);
        }

        if (options.IsIgnoreWhitespace != butIgnoreWhitespace.getSelection()) {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = isIgnoreWhitespaceKey;
            pPropertyValue.Value = new Boolean(butIgnoreWhitespace.getSelection());
            list.add(pPropertyValue);
        }

        // Returning null here is what lets performOk skip ApplyChanges entirely.
        if (list.size() == 0) {
            return null;
        }

        // Sized exactly to the list, so the array holds only changed keys.
        PropertyValue pPropertyValues[] = new PropertyValue[list.size()];

        // System.arraycopy copies the Object[] from toArray into the PropertyValue[]; every
        // element is a PropertyValue, so the element store checks pass.
        System.arraycopy(list.toArray(), 0, pPropertyValues, 0, pPropertyValues.length);

        return pPropertyValues;
    }

    /**
     * Checks every box but does not write anything; the defaults reach configuration only if OK
     * follows, through the normal diff.
     */
    protected void performDefaults() {
        // Because the match-case box is inverted, checking it here means the default stored
        // IsMatchCase is false.
        butMatchCase.setSelection(true);
        butMatch_DiZi_DuZu.setSelection(true);
        butMatchFullHalfWidthForms.setSelection(true);
        butMatch_BaVa_HaFa.setSelection(true);
        butMatchHiraganaKatakana.setSelection(true);
        butMatch_TsiThiChi_DhiZi.setSelection(true);
        butMatchContractions.setSelection(true);
        butMatch_HyuIyu_ByuVyu.setSelection(true);
        butMatchMinusDashChoon.setSelection(true);
        butMatch_SeShe_ZeJe.setSelection(true);
        butMatchRepeatCharMarks.setSelection(true);
        butMatch_IaIya.setSelection(true);
        butMatchVariantFormKanji.setSelection(true);
        butMatch_KiKu.setSelection(true);
        butMatchOldKanaForms.setSelection(true);

        // The ignore boxes are also checked by default, the same as the treat-as-equal boxes.
        butIgnoreProlongedSoundMark.setSelection(true);
        butIgnorePunctuation.setSelection(true);
        butIgnoreMiddleDot.setSelection(true);
        butIgnoreWhitespace.setSelection(true);

        // Called after the widgets are reset so the base class runs its own default handling last.
        super.performDefaults();
    }

    /**
     * Opens the workbench help system's default view, not a topic tied to this page.
     */
    public void performHelp() {
        PlatformUI.getWorkbench().getHelpSystem().displayHelp();
    }

    // Treat as equal options
    Button butMatchCase;
    /**
     * These widget fields are null until createContents runs; performDefaults and
     * getDiffPreference both dereference them, so both assume the page controls already exist.
     */
    Button butMatch_DiZi_DuZu;
    Button butMatchFullHalfWidthForms;
    Button butMatch_BaVa_HaFa;
    Button butMatchHiraganaKatakana;
    Button butMatch_TsiThiChi_DhiZi;
    Button butMatchContractions;
    Button butMatch_HyuIyu_ByuVyu;
    Button butMatchMinusDashChoon;
    Button butMatch_SeShe_ZeJe;
    Button butMatchRepeatCharMarks;
    Button butMatch_IaIya;
    Button butMatchVariantFormKanji;
    Button butMatch_KiKu;
    Button butMatchOldKanaForms;
    // Ignore
    Button butIgnoreProlongedSoundMark;
    Button butIgnorePunctuation;
    Button butIgnoreMiddleDot;
    Button butIgnoreWhitespace;

    /**
     * Draws a section heading as a label followed by a horizontal separator in the parent's next
     * two grid cells; the object itself holds no state once constructed.
     */
    class FixedTextLine {
        public FixedTextLine(Composite parent, String title) {
            // The label keeps its natural width at the start of the first cell.
            Label textLabel = new Label(parent, SWT.NONE);
            textLabel.setText(title);
            GridData data2 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
            textLabel.setLayoutData(data2);

            // The separator fills the remaining width and is centred vertically, so it lines up
            // with the middle of the heading text.
            Label line = new Label(parent, SWT.HORIZONTAL | SWT.SEPARATOR);
            GridData gd2 = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER);
            line.setLayoutData(gd2);
        }
    }
}
