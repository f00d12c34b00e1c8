/*
 * Shows search options from an office configuration node as check boxes on a workbench preference
 * page, and writes back only the ones the user changed. When the page's control is requested,
 * readConfiguration fills the shared static Options from the configuration, and each check box
 * gets its first state from Options. On OK, getDiffPreference compares every box with the Options
 * value read earlier, and performOk passes the differing entries to the same settings object used
 * for reading. The match-case box is inverted throughout: a checked box means the stored
 * IsMatchCase is false. Restore Defaults only ticks boxes; nothing is stored until OK.
 */
package com.ibm.productivity.tools.core.preferences.languages;

import com.ibm.productivity.tools.preferences.languages.Messages;
import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.preferences.documenteditors.SODCConfigSettings;

import java.util.ArrayList;

import org.eclipse.jface.preference.PreferencePage;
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
 * As an IWorkbenchPreferencePage, the workbench calls init first, then createContents when the
 * page's control is needed, and later performOk or performDefaults from the dialog buttons; the
 * check box fields used by the last two exist only after createContents has run.
 */
public class SearchEditor extends PreferencePage implements IWorkbenchPreferencePage {
	
	/**
	 * Static, so every instance of the page shares it; readConfiguration overwrites its fields in
	 * place and getDiffPreference compares against them, so it holds the values as last read, not
	 * as last written.
	 */
	private static Options options = null;
	/**
	 * Assigned in readConfiguration and used again by performOk to apply changes, which ties
	 * performOk to a prior call of createContents.
	 */
	private static SODCConfigSettings mConfigSettings;
	
    /**
     * Paths relative to the configuration node opened in readConfiguration; each key is used both
     * to read a value and as the Name of the PropertyValue written back, so reading and writing
     * address the same entry.
     */
    private final String matchCaseKey 						= "SearchOptions/IsMatchCase"; //$NON-NLS-1$
    private final String matchFullHalfWidthFormsKey 		= "SearchOptions/Japanese/IsMatchFullHalfWidthForms"; //$NON-NLS-1$
    private final String matchHiraganaKatakanaKey 			= "SearchOptions/Japanese/IsMatchHiraganaKatakana"; //$NON-NLS-1$
    private final String matchContractionsKey 				= "SearchOptions/Japanese/IsMatchContractions"; //$NON-NLS-1$
    private final String matchMinusDashChoonKey 			= "SearchOptions/Japanese/IsMatchMinusDashCho-on"; //$NON-NLS-1$
    private final String matchRepeatCharMarksKey 			= "SearchOptions/Japanese/IsMatchRepeatCharMarks"; //$NON-NLS-1$
    private final String matchVariantFormKanjiKey 			= "SearchOptions/Japanese/IsMatchVariantFormKanji"; //$NON-NLS-1$
    private final String matchOldKanaFormsKey 				= "SearchOptions/Japanese/IsMatchOldKanaForms"; //$NON-NLS-1$
    private final String matchDiZiDuZuKey 					= "SearchOptions/Japanese/IsMatch_DiZi_DuZu"; //$NON-NLS-1$
    private final String matchBaVaHaFaKey 					= "SearchOptions/Japanese/IsMatch_BaVa_HaFa"; //$NON-NLS-1$
    private final String matchTsiThiChiDhiZiKey 			= "SearchOptions/Japanese/IsMatch_TsiThiChi_DhiZi"; //$NON-NLS-1$
    private final String matchHyuIyuByuVyuKey 				= "SearchOptions/Japanese/IsMatch_HyuIyu_ByuVyu"; //$NON-NLS-1$
    private final String matchSeSheZeJeKey 					= "SearchOptions/Japanese/IsMatch_SeShe_ZeJe"; //$NON-NLS-1$
    private final String matchIaIyaKey 						= "SearchOptions/Japanese/IsMatch_IaIya"; //$NON-NLS-1$
    private final String matchKiKuKey 						= "SearchOptions/Japanese/IsMatch_KiKu"; //$NON-NLS-1$
    private final String ignoreProlongedSoundMarkKey 		= "SearchOptions/Japanese/IsIgnoreProlongedSoundMark"; //$NON-NLS-1$
    private final String ignorePunctuationKey 				= "SearchOptions/Japanese/IsIgnorePunctuation"; //$NON-NLS-1$
    private final String ignoreMiddleDotKey 				= "SearchOptions/Japanese/IsIgnoreMiddleDot"; //$NON-NLS-1$
    private final String ignoreWhitespaceKey 				= "SearchOptions/Japanese/IsIgnoreWhitespace"; //$NON-NLS-1$
			
	
	/**
	 * Horizontal indent in pixels given to each check box that opens a row, that is the
	 * first-column boxes, so they sit to the right of the heading labels.
	 */
	private final int indent = 16;
	
    static {
        // Runs once when the class loads, so before any configuration is read every flag is false.
        options = new Options();
    }
    
    
	/**
	 * Plain holder with one public flag per configuration key, each filled from the key of
	 * matching name in readConfiguration; IsMatchCase keeps the stored value, not what its check
	 * box shows.
	 */
	static public class Options {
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
	
	  /* (non-Javadoc)
	  * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	  */
	  public void init(IWorkbench workbench) {
		  // Only sets the description text above the page; no configuration is read here.
		  setDescription(Messages.getString("SearchEditor.Description")); //$NON-NLS-1$
	  }

	 @Override
	 protected Control createContents(Composite parent) {
		 // The configuration is read inside initControl, so it happens when the workbench asks for
		 // the page's control rather than in init.
		 return initControl(parent);
	 }
	 
	 /**
	  * Declared in the pairs that share one row of the two-column grid; getDiffPreference and
	  * performDefaults read these fields and would throw NullPointerException if called before
	  * createContents.
	  */
	 Button butMatchCase;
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
	 
	 
	 /**
	  * ProlongedSoundMark shares a row with OldKanaForms above it; the other three follow the
	  * Ignore heading.
	  */
	 Button butIgnoreProlongedSoundMark;
	 Button butIgnorePunctuation;
	 Button butIgnoreMiddleDot;
	 Button butIgnoreWhitespace;
	 
	/**
	 * Builds the widgets into a scrollable two-column grid. GridLayout places children row by row
	 * in creation order, so each indented box opens a row and the next unindented one fills its
	 * second column; inserting or moving one box shifts every later box to the other column.
	 * Headings span both columns and therefore always start a fresh row.
	 */
	private Control initControl(Composite parent) {
		
		// add scrolling
		ScrolledComposite scrolledComposite = new ScrolledComposite (parent, SWT.V_SCROLL | SWT.H_SCROLL);
		// Expanding in both directions together with setMinSize at the end makes the content fill
		// the viewport, while scroll bars appear only once the viewport is smaller than the
		// content's preferred size.
		scrolledComposite.setExpandHorizontal (true);
		scrolledComposite.setExpandVertical(true);
			
		Composite composite = new Composite(scrolledComposite, SWT.NONE);
		scrolledComposite.setContent (composite);

		GridData data = new GridData (GridData.FILL_HORIZONTAL);
		data.grabExcessHorizontalSpace = true;
		composite.setLayoutData (data);
		GridLayout gLayout = new GridLayout();
		gLayout.numColumns = 2;
		composite.setLayout(gLayout);
		

		// read configuration
	    try {
		    // Must run before any box is created, because every initial selection is taken from
		    // options.
		    readConfiguration();
	    } catch (com.sun.star.uno.Exception e) {
	    	// The page is still built after a failure: fields read before the exception hold the
	    	// new values, the rest keep what options held, which on first use is false everywhere,
	    	// so the match-case box shows checked and all others unchecked.
	    	e.printStackTrace();
	    }
		

	    {
			// Heading row: a nested two-column composite spanning both outer columns, holding a
			// label and a separator that stretches to the right edge.
			Composite groupE = new Composite(composite, SWT.NONE);
			GridData gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
			gridData.grabExcessHorizontalSpace = true;
			gridData.horizontalSpan = 2;	
			gridData.horizontalIndent = -3;	
			groupE.setLayoutData(gridData);
			GridLayout aLayout = new GridLayout();
			aLayout.numColumns = 2;
			groupE.setLayout(aLayout);
			// The FixedTextLine object is not kept; its label and separator are children of groupE
			// and live as long as it does.
			new FixedTextLine(groupE, Messages.getString("SearchEditor.TreatAsEqual")); //$NON-NLS-1$	    	
	    }
		
		butMatchCase = new Button(composite,  SWT.CHECK);
		{
			GridData cData = new GridData();
			cData.horizontalIndent = indent;
			butMatchCase.setLayoutData(cData);		
			butMatchCase.setText(Messages.getString("SearchEditor.MatchCase")); //$NON-NLS-1$
			// setting of button is inverted !
			butMatchCase.setSelection(!options.IsMatchCase);
		}
		{
			// Right-hand box of the row opened by butMatchCase; with no layout data of its own it
			// gets no indent.
			butMatch_DiZi_DuZu = new Button(composite,  SWT.CHECK);
			butMatch_DiZi_DuZu.setText(Messages.getString("SearchEditor.Match_DiZi_DuZu")); //$NON-NLS-1$
			butMatch_DiZi_DuZu.setSelection(options.IsMatch_DiZi_DuZu);
		}
		
		butMatchFullHalfWidthForms = new Button(composite,  SWT.CHECK);
		{
			GridData cData = new GridData();
			cData.horizontalIndent = indent;
			butMatchFullHalfWidthForms.setLayoutData(cData);		
			butMatchFullHalfWidthForms.setText(Messages.getString("SearchEditor.MatchFullHalfWidthForms")); //$NON-NLS-1$
			butMatchFullHalfWidthForms.setSelection(options.IsMatchFullHalfWidthForms);
		}
		{
			butMatch_BaVa_HaFa = new Button(composite,  SWT.CHECK);
			butMatch_BaVa_HaFa.setText(Messages.getString("SearchEditor.Match_BaVa_HaFa")); //$NON-NLS-1$
			butMatch_BaVa_HaFa.setSelection(options.IsMatch_BaVa_HaFa);
		}

		butMatchHiraganaKatakana = new Button(composite,  SWT.CHECK);
		{
			GridData cData = new GridData();
			cData.horizontalIndent = indent;
			butMatchHiraganaKatakana.setLayoutData(cData);		
			butMatchHiraganaKatakana.setText(Messages.getString("SearchEditor.MatchHiraganaKatakana")); //$NON-NLS-1$
			butMatchHiraganaKatakana.setSelection(options.IsMatchHiraganaKatakana);
		}
		{
			butMatch_TsiThiChi_DhiZi = new Button(composite,  SWT.CHECK);
			butMatch_TsiThiChi_DhiZi.setText(Messages.getString("SearchEditor.Match_TsiThiChi_DhiZi")); //$NON-NLS-1$
			butMatch_TsiThiChi_DhiZi.setSelection(options.IsMatch_TsiThiChi_DhiZi);
		}

		butMatchContractions = new Button(composite,  SWT.CHECK);
		{
			GridData cData = new GridData();
			cData.horizontalIndent = indent;
			butMatchContractions.setLayoutData(cData);		
			butMatchContractions.setText(Messages.getString("SearchEditor.MatchContractions")); //$NON-NLS-1$
			butMatchContractions.setSelection(options.IsMatchContractions);
		}
		{
			butMatch_HyuIyu_ByuVyu = new Button(composite,  SWT.CHECK);
			butMatch_HyuIyu_ByuVyu.setText(Messages.getString("SearchEditor.Match_HyuIyu_ByuVyu")); //$NON-NLS-1$
			butMatch_HyuIyu_ByuVyu.setSelection(options.IsMatch_HyuIyu_ByuVyu);
		}

		butMatchMinusDashChoon = new Button(composite,  SWT.CHECK);
		{
			GridData cData = new GridData();
			cData.horizontalIndent = indent;
			butMatchMinusDashChoon.setLayoutData(cData);		
			butMatchMinusDashChoon.setText(Messages.getString("SearchEditor.MatchMinusDashChoon")); //$NON-NLS-1$
			butMatchMinusDashChoon.setSelection(options.IsMatchMinusDashChoon);
		}
		{
			butMatch_SeShe_ZeJe = new Button(composite,  SWT.CHECK);
			butMatch_SeShe_ZeJe.setText(Messages.getString("SearchEditor.Match_SeShe_ZeJe")); //$NON-NLS-1$
			butMatch_SeShe_ZeJe.setSelection(options.IsMatch_SeShe_ZeJe);
		}

		butMatchRepeatCharMarks = new Button(composite,  SWT.CHECK);
		{
			GridData cData = new GridData();
			cData.horizontalIndent = indent;
			butMatchRepeatCharMarks.setLayoutData(cData);		
			butMatchRepeatCharMarks.setText(Messages.getString("SearchEditor.MatchRepeatCharMarks")); //$NON-NLS-1$
			butMatchRepeatCharMarks.setSelection(options.IsMatchRepeatCharMarks);
		}
		{
			butMatch_IaIya = new Button(composite,  SWT.CHECK);
			butMatch_IaIya.setText(Messages.getString("SearchEditor.Match_IaIya")); //$NON-NLS-1$
			butMatch_IaIya.setSelection(options.IsMatch_IaIya);
		}

		butMatchVariantFormKanji = new Button(composite,  SWT.CHECK);
		{
			GridData cData = new GridData();
			cData.horizontalIndent = indent;
			butMatchVariantFormKanji.setLayoutData(cData);		
			butMatchVariantFormKanji.setText(Messages.getString("SearchEditor.MatchVariantFormKanji")); //$NON-NLS-1$
			butMatchVariantFormKanji.setSelection(options.IsMatchVariantFormKanji);
		}
		{
			butMatch_KiKu = new Button(composite,  SWT.CHECK);
			butMatch_KiKu.setText(Messages.getString("SearchEditor.Match_KiKu")); //$NON-NLS-1$
			butMatch_KiKu.setSelection(options.IsMatch_KiKu);
		}

		butMatchOldKanaForms = new Button(composite,  SWT.CHECK);
		{
			GridData cData = new GridData();
			cData.horizontalIndent = indent;
			butMatchOldKanaForms.setLayoutData(cData);		
			butMatchOldKanaForms.setText(Messages.getString("SearchEditor.MatchOldKanaForms")); //$NON-NLS-1$
			butMatchOldKanaForms.setSelection(options.IsMatchOldKanaForms);
		}

		// Fills the second column of the row opened by butMatchOldKanaForms, closing the block
		// before the Ignore heading.
		butIgnoreProlongedSoundMark = new Button(composite,  SWT.CHECK);
		{
			butIgnoreProlongedSoundMark.setText(Messages.getString("SearchEditor.IgnoreProlongedSoundMark")); //$NON-NLS-1$
			butIgnoreProlongedSoundMark.setSelection(options.IsIgnoreProlongedSoundMark);
		}

	    {
			// Second heading; because it spans both columns, the boxes after it begin a new row.
			Composite groupE = new Composite(composite, SWT.NONE);
			GridData gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
			gridData.grabExcessHorizontalSpace = true;
			gridData.horizontalSpan = 2;	
			gridData.horizontalIndent = -3;	
			groupE.setLayoutData(gridData);
			GridLayout aLayout = new GridLayout();
			aLayout.numColumns = 2;
			groupE.setLayout(aLayout);
			new FixedTextLine(groupE, Messages.getString("SearchEditor.Ignore")); //$NON-NLS-1$	    	
	    }

		butIgnorePunctuation = new Button(composite,  SWT.CHECK);
		{
			GridData cData = new GridData();
			cData.horizontalIndent = indent;
			butIgnorePunctuation.setLayoutData(cData);		
			butIgnorePunctuation.setText(Messages.getString("SearchEditor.IgnorePunctuation")); //$NON-NLS-1$
			butIgnorePunctuation.setSelection(options.IsIgnorePunctuation);
		}
		{
			// Fills the second column of the row opened by butIgnorePunctuation.
			butIgnoreMiddleDot = new Button(composite,  SWT.CHECK);
			butIgnoreMiddleDot.setText(Messages.getString("SearchEditor.IgnoreMiddleDot")); //$NON-NLS-1$
			butIgnoreMiddleDot.setSelection(options.IsIgnoreMiddleDot);
		}
		
		// Opens the last row alone; nothing follows it in the second column.
		butIgnoreWhitespace = new Button(composite,  SWT.CHECK);
		{
			GridData cData = new GridData();
			cData.horizontalIndent = indent;
			butIgnoreWhitespace.setLayoutData(cData);		
			butIgnoreWhitespace.setText(Messages.getString("SearchEditor.IgnoreWhitespace")); //$NON-NLS-1$
			butIgnoreWhitespace.setSelection(options.IsIgnoreWhitespace);
		}

		// Computed after the last child is created, so the minimum size covers all content;
		// widgets added after this line would not be counted in the scrollable size.
		scrolledComposite.setMinSize (composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		
		SuperODCPlugin.getInstance().setShellDisposeListener(getShell());
		
		// The scrolled wrapper, not the grid composite, is returned, so the page's control
		// includes the scroll bars.
		return scrolledComposite;
	}
	
	/**
	 * Opens a settings object on the Common node, copies each key into the static options with a
	 * cast to Boolean, then disposes the reader and returns the same shared instance, not a copy.
	 * A uno.Exception from the settings propagates to initControl. Every key must hold a Boolean:
	 * another type makes the cast throw ClassCastException, and null throws NullPointerException
	 * when unboxed into the boolean field.
	 */
	protected Options readConfiguration() throws com.sun.star.uno.Exception {
		Object value;
		
		// create a Configuration SODCReader
		mConfigSettings = new SODCConfigSettings("/org.openoffice.Office.Common");		//$NON-NLS-1$

		value = mConfigSettings.getPropertyValue(matchCaseKey);
		// Example: a stored true gives IsMatchCase true, which initControl shows as an unchecked
		// box.
		options.IsMatchCase = (Boolean)value;

		value = mConfigSettings.getPropertyValue(matchFullHalfWidthFormsKey);
		options.IsMatchFullHalfWidthForms = (Boolean)value;

		value = mConfigSettings.getPropertyValue(matchHiraganaKatakanaKey);
		options.IsMatchHiraganaKatakana = (Boolean)value;

		value = mConfigSettings.getPropertyValue(matchContractionsKey);
		options.IsMatchContractions = (Boolean)value;

		value = mConfigSettings.getPropertyValue(matchMinusDashChoonKey);
		options.IsMatchMinusDashChoon = (Boolean)value;

		value = mConfigSettings.getPropertyValue(matchRepeatCharMarksKey);
		options.IsMatchRepeatCharMarks = (Boolean)value;

		value = mConfigSettings.getPropertyValue(matchVariantFormKanjiKey);
		options.IsMatchVariantFormKanji = (Boolean)value;

		value = mConfigSettings.getPropertyValue(matchOldKanaFormsKey);
		options.IsMatchOldKanaForms = (Boolean)value;

		value = mConfigSettings.getPropertyValue(matchDiZiDuZuKey);
		options.IsMatch_DiZi_DuZu = (Boolean)value;

		value = mConfigSettings.getPropertyValue(matchBaVaHaFaKey);
		options.IsMatch_BaVa_HaFa = (Boolean)value;

		value = mConfigSettings.getPropertyValue(matchTsiThiChiDhiZiKey);
		options.IsMatch_TsiThiChi_DhiZi = (Boolean)value;

		value = mConfigSettings.getPropertyValue(matchHyuIyuByuVyuKey);
		options.IsMatch_HyuIyu_ByuVyu = (Boolean)value;

		value = mConfigSettings.getPropertyValue(matchSeSheZeJeKey);
		options.IsMatch_SeShe_ZeJe = (Boolean)value;

		value = mConfigSettings.getPropertyValue(matchIaIyaKey);
		options.IsMatch_IaIya = (Boolean)value;

		value = mConfigSettings.getPropertyValue(matchKiKuKey);
		options.IsMatch_KiKu = (Boolean)value;

		value = mConfigSettings.getPropertyValue(ignoreProlongedSoundMarkKey);
		options.IsIgnoreProlongedSoundMark = (Boolean)value;

		value = mConfigSettings.getPropertyValue(ignorePunctuationKey);
		options.IsIgnorePunctuation = (Boolean)value;

		value = mConfigSettings.getPropertyValue(ignoreMiddleDotKey);
		options.IsIgnoreMiddleDot = (Boolean)value;

		value = mConfigSettings.getPropertyValue(ignoreWhitespaceKey);
		options.IsIgnoreWhitespace = (Boolean)value;

		// release the configuration reader
		mConfigSettings.disposeSodcReader();
		
		// mConfigSettings still references the settings object disposed above, and performOk later
		// calls ApplyChanges on it.
		return options;
	}
	
	/**
	 * Sends only the changed keys; when getDiffPreference returns null nothing is written. options
	 * is not updated here, so later comparisons on the same page still use the values read when it
	 * was built. The result is whatever the PreferencePage implementation returns.
	 */
	@Override
	public boolean performOk() {
		com.sun.star.beans.PropertyValue[] props;
		props = getDiffPreference();
		if( props != null) {
			// The array holds only differing entries, each named by its key path and carrying the
			// new value as a Boolean.
			mConfigSettings.ApplyChanges(props);
		}
		
		return super.performOk();
	}

	
	// returns null if no changes were made
	private com.sun.star.beans.PropertyValue[] getDiffPreference() {
		// Collects one PropertyValue per check box whose state differs from options; the order
		// follows the checks below, not the on-screen layout.
		ArrayList<com.sun.star.beans.PropertyValue> diffColl =
			new ArrayList<com.sun.star.beans.PropertyValue>();

		com.sun.star.beans.PropertyValue prop = null;
	
	  // generate OOo data struct		
		// setting of button is inverted !
		if (options.IsMatchCase == butMatchCase.getSelection()) {
			// Inverted test: the box normally shows the negation of IsMatchCase, so equality means
			// the user flipped it. Example: IsMatchCase false and box unchecked by the user gives
			// false == false, and the value written is the negated selection, true.
			prop = new com.sun.star.beans.PropertyValue();
			prop.Name = matchCaseKey;
			prop.Value = new Boolean(!butMatchCase.getSelection());
			diffColl.add(prop);
		}
		
		// The remaining boxes are not inverted: any difference counts as a change and the box
		// state itself is written. Example: IsIgnorePunctuation false and box checked writes true.
		if (options.IsMatchFullHalfWidthForms != butMatchFullHalfWidthForms.getSelection()) {
			prop = new com.sun.star.beans.PropertyValue();
			prop.Name = matchFullHalfWidthFormsKey;
			prop.Value = new Boolean(butMatchFullHalfWidthForms.getSelection());
			diffColl.add(prop);
		}
		
		if (options.IsMatchHiraganaKatakana != butMatchHiraganaKatakana.getSelection()) {
			prop = new com.sun.star.beans.PropertyValue();
			prop.Name = matchHiraganaKatakanaKey;
			prop.Value = new Boolean(butMatchHiraganaKatakana.getSelection());
			diffColl.add(prop);
		}
		
		if (options.IsMatchContractions != butMatchContractions.getSelection()) {
			prop = new com.sun.star.beans.PropertyValue();
			prop.Name = matchContractionsKey;
			prop.Value = new Boolean(butMatchContractions.getSelection());
			diffColl.add(prop);
		}
		
		if (options.IsMatchMinusDashChoon != butMatchMinusDashChoon.getSelection()) {
			prop = new com.sun.star.beans.PropertyValue();
			prop.Name = matchMinusDashChoonKey;
			prop.Value = new Boolean(butMatchMinusDashChoon.getSelection());
			diffColl.add(prop);
		}
		
		if (options.IsMatchRepeatCharMarks != butMatchRepeatCharMarks.getSelection()) {
			prop = new com.sun.star.beans.PropertyValue();
			prop.Name = matchRepeatCharMarksKey;
			prop.Value = new Boolean(butMatchRepeatCharMarks.getSelection());
			diffColl.add(prop);
		}
		
		if (options.IsMatchVariantFormKanji != butMatchVariantFormKanji.getSelection()) {
			prop = new com.sun.star.beans.PropertyValue();
			prop.Name = matchVariantFormKanjiKey;
			prop.Value = new Boolean(butMatchVariantFormKanji.getSelection());
			diffColl.add(prop);
		}
		
		if (options.IsMatchOldKanaForms != butMatchOldKanaForms.getSelection()) {
			prop = new com.sun.star.beans.PropertyValue();
			prop.Name = matchOldKanaFormsKey;
			prop.Value = new Boolean(butMatchOldKanaForms.getSelection());
			diffColl.add(prop);
		}
		
		if (options.IsMatch_DiZi_DuZu != butMatch_DiZi_DuZu.getSelection()) {
			prop = new com.sun.star.beans.PropertyValue();
			prop.Name = matchDiZiDuZuKey;
			prop.Value = new Boolean(butMatch_DiZi_DuZu.getSelection());
			diffColl.add(prop);
		}
		
		if (options.IsMatch_BaVa_HaFa != butMatch_BaVa_HaFa.getSelection()) {
			prop = new com.sun.star.beans.PropertyValue();
			prop.Name = matchBaVaHaFaKey;
			prop.Value = new Boolean(butMatch_BaVa_HaFa.getSelection());
			diffColl.add(prop);
		}
		
		if (options.IsMatch_TsiThiChi_DhiZi != butMatch_TsiThiChi_DhiZi.getSelection()) {
			prop = new com.sun.star.beans.PropertyValue();
			prop.Name = matchTsiThiChiDhiZiKey;
			prop.Value = new Boolean(butMatch_TsiThiChi_DhiZi.getSelection());
			diffColl.add(prop);
		}
		
		if (options.IsMatch_HyuIyu_ByuVyu != butMatch_HyuIyu_ByuVyu.getSelection()) {
			prop = new com.sun.star.beans.PropertyValue();
			prop.Name = matchHyuIyuByuVyuKey;
			prop.Value = new Boolean(butMatch_HyuIyu_ByuVyu.getSelection());
			diffColl.add(prop);
		}
		
		if (options.IsMatch_SeShe_ZeJe != butMatch_SeShe_ZeJe.getSelection()) {
			prop = new com.sun.star.beans.PropertyValue();
			prop.Name = matchSeSheZeJeKey;
			prop.Value = new Boolean(butMatch_SeShe_ZeJe.getSelection());
			diffColl.add(prop);
		}
		
		if (options.IsMatch_IaIya != butMatch_IaIya.getSelection()) {
			prop = new com.sun.star.beans.PropertyValue();
			prop.Name = matchIaIyaKey;
			prop.Value = new Boolean(butMatch_IaIya.getSelection());
			diffColl.add(prop);
		}
		
		if (options.IsMatch_KiKu != butMatch_KiKu.getSelection()) {
			prop = new com.sun.star.beans.PropertyValue();
			prop.Name = matchKiKuKey;
			prop.Value = new Boolean(butMatch_KiKu.getSelection());
			diffColl.add(prop);
		}
		
		if (options.IsIgnoreProlongedSoundMark != butIgnoreProlongedSoundMark.getSelection()) {
			prop = new com.sun.star.beans.PropertyValue();
			prop.Name = ignoreProlongedSoundMarkKey;
			prop.Value = new Boolean(butIgnoreProlongedSoundMark.getSelection());
			diffColl.add(prop);
		}
		
		if (options.IsIgnorePunctuation != butIgnorePunctuation.getSelection()) {
			prop = new com.sun.star.beans.PropertyValue();
			prop.Name = ignorePunctuationKey;
			prop.Value = new Boolean(butIgnorePunctuation.getSelection());
			diffColl.add(prop);
		}
		
		if (options.IsIgnoreMiddleDot != butIgnoreMiddleDot.getSelection()) {
			prop = new com.sun.star.beans.PropertyValue();
			prop.Name = ignoreMiddleDotKey;
			prop.Value = new Boolean(butIgnoreMiddleDot.getSelection());
			diffColl.add(prop);
		}
		
		if (options.IsIgnoreWhitespace != butIgnoreWhitespace.getSelection()) {
			prop = new com.sun.star.beans.PropertyValue();
			prop.Name = ignoreWhitespaceKey;
			prop.Value = new Boolean(butIgnoreWhitespace.getSelection());
			diffColl.add(prop);
		}
	
		// An empty list becomes null rather than an empty array, which lets performOk skip
		// ApplyChanges.
		if (diffColl.size() == 0) {
			return null;
		}
		
		com.sun.star.beans.PropertyValue[] rValue = new com.sun.star.beans.PropertyValue[diffColl.size()];
		// toArray without an argument yields Object[], so the elements are copied into a
		// PropertyValue array of the same length.
		System.arraycopy(diffColl.toArray(), 0, rValue, 0, rValue.length);
		return rValue;
	}
	
	/**
	 * Only ticks every box; options and the configuration stay unchanged until OK, when
	 * getDiffPreference turns the ticks into writes. Because the match-case box is inverted, these
	 * defaults mean every flag true except IsMatchCase, which becomes false.
	 */
	@Override
	protected void performDefaults() {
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
		butIgnoreProlongedSoundMark.setSelection(true);
		butIgnorePunctuation.setSelection(true);
		butIgnoreMiddleDot.setSelection(true);
		butIgnoreWhitespace.setSelection(true);

		super.performDefaults();
	}
	/**
	 * Draws a heading row: a label aligned to the top of its cell, then a horizontal separator
	 * filling the remaining width. Both share one row only when the parent uses a two-column
	 * GridLayout, as the groupE composites in initControl do.
	 */
	class FixedTextLine {
	    public FixedTextLine(Composite composite, String text) {
	    	Label tLabel = new Label(composite, SWT.NONE);
	    	tLabel.setText(text);
	    	GridData grid = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);	
	    	tLabel.setLayoutData(grid);
	    	Label l = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
	    	grid = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER);	
	    	l.setLayoutData(grid);
	    }
	}
	// Context Help
	public void performHelp() {
		// Opens workbench help without naming a context, so it shows general help rather than a
		// topic tied to this page.
		PlatformUI.getWorkbench().getHelpSystem().displayHelp();
	}

}
