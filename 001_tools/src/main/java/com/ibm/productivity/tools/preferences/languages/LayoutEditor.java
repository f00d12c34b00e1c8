/*
 * Builds an Eclipse preference page for Asian text layout: the kerning mode, the character
 * compression level, and start-of-line and end-of-line character strings for four languages. While
 * createContents builds the controls, readConfiguration loads the stored values from
 * "/org.openoffice.Office.Common" into the shared Options snapshot and into matching instance
 * fields. Listeners keep those instance fields in step with the user's edits. performOk compares
 * the controls against the snapshot and sends the resulting property list through ApplyChanges.
 * performOk and performDefaults use the controls and the config handle, so they depend on
 * createContents having run first.
 */
package com.ibm.productivity.tools.preferences.languages;

import com.ibm.productivity.tools.core.preferences.SODCConfigSettings;
import com.ibm.productivity.tools.preferences.BasePreferencePage;
import com.sun.star.beans.PropertyValue;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

public class LayoutEditor extends BasePreferencePage implements IWorkbenchPreferencePage {
	/**
	 * Locale names from the GetStartEndCharLocales reply, in reply order. Blank names are skipped
	 * when the combo is filled, so a combo index matches an array index only when no blank
	 * precedes it.
	 */
	private String[] languageSettings;
	private String selectedSetting = null;
	
	/**
	 * Snapshot of the values as read. getDiffPreference compares the kerning, compression and
	 * language controls against it to decide what to send.
	 */
	public static class Options {
		public boolean IsKerningWesternTextOnly;
		public int     CompressCharacterDistance;
		public String Language;
		public String SimplifiedStartChars;
		public String SimplifiedEndChars;
		public String TraditionalStartChars;
		public String TraditionalEndChars;
		public String JanpaneseStartChars;
		public String JanpaneseEndChars;
		public String KoreanStartChars;
		public String KoreanEndChars;
		public boolean isSimplifiedDefault;
		public boolean isTraditionalDefault;
		public boolean isJapaneseDefault;
		public boolean isKoreanDefault;
	}

	/**
	 * Created once in the static initializer and shared by every instance of the page, so each
	 * readConfiguration call overwrites the values an earlier page read.
	 */
	private static Options options = null;
	/**
	 * Created in readConfiguration and used again by performOk, so saving relies on the
	 * configuration having been read first.
	 */
	private static SODCConfigSettings mConfigSettings;
	
	// current (possibly edited) values per language
	private boolean isSimplifiedDefault;
	private boolean isTraditionalDefault;
	private boolean isJapaneseDefault;
	private boolean isKoreanDefault;
	/**
	 * These strings follow the text fields through the modify listeners, and they persist while
	 * the user switches languages in the combo.
	 */
	private String SimplifiedStartChars;
	private String SimplifiedEndChars;
	private String TraditionalStartChars;
	private String TraditionalEndChars;
	private String JanpaneseStartChars;
	private String JanpaneseEndChars;
	private String KoreanStartChars;
	private String KoreanEndChars;
	
	/**
	 * These two paths are read with getPropertyValue and reused as property names in the change
	 * list.
	 */
	private final String aIsKerningWesternTextOnly = "AsianLayout/IsKerningWesternTextOnly";
	private final String aCompressCharacterDistance = "AsianLayout/CompressCharacterDistance";
	/**
	 * Property names used only as keys in the change list built by getDiffPreference.
	 */
	private final String aLocaleLanguage = "SODCConfig::LocalLanguage";
	private final String aSimplifiedStartChars = "SODCConfig::SimplifiedStartChars";
	private final String aSimplifiedEndChars = "SODCConfig::SimplifiedEndChars";
	private final String aTraditionalStartChars = "SODCConfig::TraditionalStartChars";
	private final String aTraditionalEndChars = "SODCConfig::TraditionalEndChars";
	private final String aJanpaneseStartChars = "SODCConfig::JanpaneseStartChars";
	private final String aJanpaneseEndChars = "SODCConfig::JanpaneseEndChars";
	private final String aKoreanStartChars = "SODCConfig::KoreanStartChars";
	private final String aKoreanEndChars = "SODCConfig::KoreanEndChars";
	
	/**
	 * Message names passed to sendConfigMsgWithFeedback. Each reply is a PropertyValue array read
	 * by position in readConfiguration.
	 */
	private final String aGetLocalLanguage = "SODCConfig::GetLocale()";
	private final String aGetLocales = "SODCConfig::GetStartEndCharLocales()";
	private final String aGetStartEndChar = "SODCConfig::GetStartEndChars()";
	private final String aGetSimplifiedStartEndChars = "SODCConfig::GetSimplifiedStartEndChars";
	private final String aGetTraditionalStartEndChars = "SODCConfig::GetTraditionalStartEndChars";
	private final String aGetJanpaneseStartEndChars = "SODCConfig::GetJanpaneseStartEndChars";
	private final String aGetKoreanStartEndChars = "SODCConfig::GetKoreanStartEndChars";
	
	// UI controls
	private Text startText;
	private Text endText;
	/**
	 * One checkbox is shared by all languages. Its state is reloaded from the selected language's
	 * flag whenever the combo selection changes.
	 */
	private Button butDefault;
	
	private Button	kerningWesternOnlyButton;
	private Button  kerningPunctuationButton;
	private Button	noCompressionButton;
	private Button	compressOnlyButton;
	private Button	compressPunctuationButton;
	private Combo 	languageCombo;

	private final int indent = 16;

	static{
		options = new Options();
	}
	
	/**
	 * Adds a title label and a horizontal separator to the parent as two cells. The group
	 * composites use two-column layouts so that the title and the line share a row. The object
	 * keeps no reference to the widgets it creates.
	 */
	class FixedTextLine{
		public FixedTextLine(Composite parent, String title) {
			Label textLabel = new Label(parent, SWT.NONE);
			textLabel.setText(title);
			GridData data2 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
			data2.horizontalIndent=0;
			textLabel.setLayoutData(data2);
			
			Label line = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
			GridData gd2 = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER);
			line.setLayoutData(gd2);			

		}
	}

	
	@Override
	public void init(IWorkbench arg0) {
		// Only sets the page text here; configuration data is loaded later, when createContents
		// runs.
		setDescription(Messages.getString("AisanLayoutEditor.Description"));
	}

	@Override
	protected Control createContents(Composite container) {
		return initControl(container);
	}
	
	/**
	 * The widgets must be created in this order. The combo listener, the checkbox and the text
	 * fields read data that readConfiguration fills, and every widget must exist before the
	 * minimum scroll size is computed.
	 */
	private Control initControl(Composite parent){
		ScrolledComposite scrolledComposite = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		
		Composite container = new Composite(scrolledComposite, SWT.NONE);

	    scrolledComposite.setContent(container);
	    GridData data = new GridData(GridData.FILL_HORIZONTAL);
	    data.grabExcessHorizontalSpace = true;
        container.setLayoutData(data);
		
		GridLayout layout = new GridLayout();;		
		container.setLayout(layout);
		
		Object aData = null;		
		
		// Fills both the Options snapshot and the instance fields. If a UNO exception occurs, the
		// catch block supplies empty values so that the controls can still be built.
		try {
			aData = readConfiguration();
		} catch (com.sun.star.uno.Exception e) {
			e.printStackTrace();
			// Only values that are still null are replaced, so data read before the failure is
			// kept. For example, if the Japanese request fails, the Simplified and Traditional
			// values stay as read, while Japanese and Korean get empty strings with their default
			// flags set to true.
			if (languageSettings == null) languageSettings = new String[0];
			if (options.Language == null) options.Language = ""; //$NON-NLS-1$
			if (SimplifiedStartChars == null) {
				options.SimplifiedStartChars = SimplifiedStartChars = ""; //$NON-NLS-1$
				options.SimplifiedEndChars = SimplifiedEndChars = ""; //$NON-NLS-1$
				isSimplifiedDefault = true;
			}
			if (TraditionalStartChars == null) {
				options.TraditionalStartChars = TraditionalStartChars = ""; //$NON-NLS-1$
				options.TraditionalEndChars = TraditionalEndChars = ""; //$NON-NLS-1$
				isTraditionalDefault = true;
			}
			if (JanpaneseStartChars == null) {
				options.JanpaneseStartChars = JanpaneseStartChars = ""; //$NON-NLS-1$
				options.JanpaneseEndChars = JanpaneseEndChars = ""; //$NON-NLS-1$
				isJapaneseDefault = true;
			}
			if (KoreanStartChars == null) {
				options.KoreanStartChars = KoreanStartChars = ""; //$NON-NLS-1$
				options.KoreanEndChars = KoreanEndChars = ""; //$NON-NLS-1$
				isKoreanDefault = true;
			}
		}
	    
		Composite kerningGroup = new Composite(container, SWT.NONE);
		GridData kerningGroupData=new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		kerningGroupData.grabExcessHorizontalSpace=true;
		kerningGroupData.horizontalIndent=-3;
		kerningGroup.setLayoutData(kerningGroupData);
		GridLayout kerningGroupLayout = new GridLayout();
		kerningGroupLayout.numColumns = 2;
		kerningGroup.setLayout(kerningGroupLayout);
		@SuppressWarnings("unused")
		FixedTextLine kerningLine = new FixedTextLine(kerningGroup, Messages.getString("AisanLayoutEditor.Kerning")); //$NON-NLS-1$					
			
		Composite kerningButtons = new Composite(container, SWT.NONE);
		kerningButtons.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout kerningButtonsLayout = new GridLayout();
		kerningButtonsLayout.numColumns = 1;	
		kerningButtons.setLayout(kerningButtonsLayout);

		// The two radio buttons encode one boolean. Exactly one is selected, and getDiffPreference
		// compares each button against the snapshot separately.
		kerningWesternOnlyButton = new Button(kerningButtons, SWT.RADIO);
		GridData kerningWesternOnlyData = new GridData();
		kerningWesternOnlyButton.setLayoutData(kerningWesternOnlyData);
		kerningWesternOnlyButton.setText( Messages.getString("AisanLayoutEditor.KerningWesternTextOnly") ); //$NON-NLS-1$
		kerningWesternOnlyButton.setSelection(options.IsKerningWesternTextOnly);  // false is false and true is true

		kerningPunctuationButton = new Button(kerningButtons, SWT.RADIO);
		GridData kerningPunctuationData = new GridData();
		kerningPunctuationButton.setLayoutData(kerningPunctuationData);
		kerningPunctuationButton.setText( Messages.getString("AisanLayoutEditor.KerningWesternTextPunctuation") ); //$NON-NLS-1$
		kerningPunctuationButton.setSelection(!options.IsKerningWesternTextOnly);  // false is true and true is false

		Composite compressionGroup = new Composite(container, SWT.NONE);
		GridData compressionGroupData=new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		compressionGroupData.grabExcessHorizontalSpace = true;
		compressionGroupData.horizontalIndent=-3;
		compressionGroup.setLayoutData(compressionGroupData);
		GridLayout compressionGroupLayout = new GridLayout();
		compressionGroupLayout.numColumns = 2;					
		compressionGroup.setLayout(compressionGroupLayout);
		FixedTextLine charSpacingLine = new FixedTextLine(compressionGroup, Messages.getString("AisanLayoutEditor.CharacterSpacing"));  //$NON-NLS-1$
	    
		Composite compressionButtons = new Composite(container, SWT.NONE);
        compressionButtons.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        GridLayout compressionButtonsLayout = new GridLayout();
        compressionButtonsLayout.numColumns = 1;	
        compressionButtons.setLayout(compressionButtonsLayout);

		// The three buttons map values 0, 1 and 2. A stored value outside that range leaves all
		// three unselected.
		noCompressionButton = new Button(compressionButtons, SWT.RADIO);
		GridData noCompressionData = new GridData();
		noCompressionButton.setLayoutData(noCompressionData);
		noCompressionButton.setText( Messages.getString("AisanLayoutEditor.NoCompression") ); //$NON-NLS-1$
		noCompressionButton.setSelection(options.CompressCharacterDistance == 0);  // 0 is "No Compression"
	    
		compressOnlyButton = new Button(compressionButtons, SWT.RADIO);
		GridData compressOnlyData = new GridData();
		compressOnlyButton.setLayoutData(compressOnlyData);
		compressOnlyButton.setText( Messages.getString("AisanLayoutEditor.CompressOnly") ); //$NON-NLS-1$
		compressOnlyButton.setSelection(options.CompressCharacterDistance == 1);  // 1 is "Compress"
	    
		compressPunctuationButton = new Button(compressionButtons, SWT.RADIO);
		GridData compressPunctuationData = new GridData();
		compressPunctuationButton.setLayoutData(compressPunctuationData);
		compressPunctuationButton.setText( Messages.getString("AisanLayoutEditor.CompressPunctuation") ); //$NON-NLS-1$
		compressPunctuationButton.setSelection(options.CompressCharacterDistance == 2);  // 2 is "Compress only punctation"

        Composite charactersGroup = new Composite(container, SWT.NONE);
        GridData charactersGroupData=new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        charactersGroupData.grabExcessHorizontalSpace = true;
        charactersGroupData.horizontalIndent=-3;
        charactersGroup.setLayoutData(charactersGroupData);
        GridLayout charactersGroupLayout = new GridLayout();
        charactersGroupLayout.numColumns = 2;					
        charactersGroup.setLayout(charactersGroupLayout);
		FixedTextLine charsLine2 = new FixedTextLine(charactersGroup, Messages.getString("AisanLayoutEditor.Characters"));  //$NON-NLS-1$
		
		Composite languageComp = new Composite(container, SWT.NONE);
		languageComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout languageCompLayout = new GridLayout();
		languageCompLayout.numColumns = 3;
		languageComp.setLayout(languageCompLayout);
		
		Label languageLabel = new Label(languageComp, SWT.NONE);
		languageLabel.setText(Messages.getString("AisanLayoutEditor.Language"));
		
		// The combo is read-only, so its only entries are the non-blank locale names from
		// languageSettings.
		languageCombo = new Combo(languageComp,SWT.READ_ONLY);
		GridData languageComboData = new GridData();
	    languageComboData.widthHint=120;
		languageCombo.setLayoutData(languageComboData);
		for (int i = 0; i < languageSettings.length; i++) {
			if (!languageSettings[i].equals("")) languageCombo.add(languageSettings[i]);
		}
		languageCombo.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Maps combo positions to languages by fixed order: 0 is Traditional, 1
				// Simplified, 2 Japanese and 3 Korean. Any other index leaves the controls
				// unchanged. The values come from the instance fields rather than the snapshot, so
				// edits survive a switch to another language and back.
				int selectIndex = languageCombo.getSelectionIndex();
				switch (selectIndex){
					case 0:
						butDefault.setSelection(isTraditionalDefault);
						startText.setText(TraditionalStartChars);
						startText.setEnabled( !isTraditionalDefault );
						endText.setText(TraditionalEndChars);
						endText.setEnabled( !isTraditionalDefault );
						break;
					case 1:
						butDefault.setSelection(isSimplifiedDefault);
						startText.setText(SimplifiedStartChars);
						startText.setEnabled( !isSimplifiedDefault );
						endText.setText(SimplifiedEndChars);
						endText.setEnabled( !isSimplifiedDefault );
						break;
					case 2:
						butDefault.setSelection(isJapaneseDefault);
						startText.setText(JanpaneseStartChars);
						startText.setEnabled( !isJapaneseDefault );
						endText.setText(JanpaneseEndChars);
						endText.setEnabled( !isJapaneseDefault );
						break;
					case 3:
						butDefault.setSelection(isKoreanDefault);
						startText.setText(KoreanStartChars);
						startText.setEnabled( !isKoreanDefault );
						endText.setText(KoreanEndChars);
						endText.setEnabled( !isKoreanDefault );
						break;
					default:
						break;
				}
			}
		});
				
		
		// Selects the stored language if it is in the list, and otherwise index 1. Calling select
		// in code does not fire SWT selection listeners, so the text fields below are filled from
		// selectId instead. This also means the listener never runs while butDefault is still
		// null.
		if (options.Language.equals("")) languageCombo.select(1);
		else {
			int index = languageCombo.indexOf(options.Language);
			if (index == -1) languageCombo.select(1);
			else languageCombo.select(index);
		}
		
		// Read once for the initial state. In the nested conditionals below, 0, 1 and 2 pick
		// Traditional, Simplified and Japanese, and any other value, including -1 for an empty
		// combo, picks Korean.
		int selectId = languageCombo.getSelectionIndex();
		butDefault = new Button(languageComp, SWT.CHECK);
		GridData defaultButtonData = new GridData();
		butDefault.setLayoutData(defaultButtonData);
		butDefault.setText(Messages.getString("AisanLayoutEditor.Default"));
		butDefault.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
			@Override
			public void widgetSelected(SelectionEvent e) {
				int selectIndex = languageCombo.getSelectionIndex();
				// Stores the checkbox state in the flag of the language currently shown. The text
				// is left as it is; only the enabled state of the fields changes.
				if ( selectIndex == 0 ) isTraditionalDefault = butDefault.getSelection();
				if ( selectIndex == 1 ) isSimplifiedDefault = butDefault.getSelection();
				if ( selectIndex == 2 ) isJapaneseDefault = butDefault.getSelection();
				if ( selectIndex == 3 ) isKoreanDefault = butDefault.getSelection();
				startText.setEnabled( !butDefault.getSelection() );
				endText.setEnabled( !butDefault.getSelection() );
			}
		});
		butDefault.setSelection( selectId == 0 ? isTraditionalDefault : 
			( selectId == 1 ? isSimplifiedDefault : (selectId == 2 ? isJapaneseDefault : isKoreanDefault) ) );
		
		Label startLabel = new Label(languageComp, SWT.NONE);
		startLabel.setText(Messages.getString("AisanLayoutEditor.StartOfLine"));
		
		startText = new Text(languageComp,SWT.BORDER);
		GridData startTextData = new GridData();
		startTextData.horizontalSpan = 2;
		startTextData.widthHint=270;
		startText.setLayoutData(startTextData);
		// Reads the snapshot here instead of the instance fields. At this point both hold the same
		// text, because readConfiguration and the catch block assign them together.
		startText.setText(selectId == 0 ? options.TraditionalStartChars :( selectId == 1 ? options.SimplifiedStartChars : 
											(selectId == 2 ? options.JanpaneseStartChars : options.KoreanStartChars )));
		startText.setEnabled( 
				selectId == 0 ? !isTraditionalDefault: 
				( selectId == 1 ? !isSimplifiedDefault : (selectId == 2 ? !isJapaneseDefault : !isKoreanDefault )) );
		// The listener is attached after the initial setText, so filling the field does not fire
		// it. Later setText calls from the combo listener or from performDefaults do fire it and
		// write into the field of the selected language.
		startText.addModifyListener(new ModifyListener(){ 
			@Override
			public void modifyText(ModifyEvent e) {
				int selectIndex = languageCombo.getSelectionIndex();
				String text = startText.getText();
				if ( selectIndex == 0) TraditionalStartChars = text;
				if ( selectIndex == 1) SimplifiedStartChars = text;
				if ( selectIndex == 2) JanpaneseStartChars = text;
				if ( selectIndex == 3) KoreanStartChars = text;
			}
		});

		Label endLabel = new Label(languageComp, SWT.NONE);
		endLabel.setText(Messages.getString("AisanLayoutEditor.EndOfLine"));
		
		endText = new Text(languageComp,SWT.BORDER);
		GridData endTextData = new GridData();
		endTextData.horizontalSpan = 2;
		endTextData.widthHint=270;
		endText.setLayoutData(endTextData);
		endText.setText( selectId == 0 ? options.TraditionalEndChars : ( selectId == 1 ? options.SimplifiedEndChars : 
					( selectId == 2 ? options.JanpaneseEndChars : options.KoreanEndChars )) );
		endText.setEnabled( 
				selectId == 0 ? !isTraditionalDefault: 
					( selectId == 1 ? !isSimplifiedDefault : (selectId == 2 ? !isJapaneseDefault : !isKoreanDefault )) );
		// Mirrors the start-text listener for the end-of-line string of the selected language.
		endText.addModifyListener(new ModifyListener(){ 
			@Override
			public void modifyText(ModifyEvent e) {
				int selectIndex = languageCombo.getSelectionIndex();
				String text = endText.getText();
				if ( selectIndex == 0) TraditionalEndChars = text;
				if ( selectIndex == 1) SimplifiedEndChars = text;
				if ( selectIndex == 2) JanpaneseEndChars = text;
				if ( selectIndex == 3) KoreanEndChars = text;
			}
		});
		
		Label symbolsLabel = new Label(languageComp, SWT.NONE);
		GridData symbolsLabelData = new GridData();
		symbolsLabelData.horizontalSpan = 3;
		symbolsLabel.setLayoutData(symbolsLabelData);
		symbolsLabel.setText(Messages.getString("AisanLayoutEditor.BreakSymbols"));
			    
		// The minimum size is computed only after every child exists, so scrollbars appear when
		// the page is smaller than the full content.
		scrolledComposite.setMinSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		shouldApplyToDocuments();

		return scrolledComposite;
	}
	
	/**
	 * Each reply is read by position and cast to a fixed type. The four language replies must each
	 * have at least two elements, with a Boolean in the Value of element 1.
	 */
	protected Options readConfiguration() throws com.sun.star.uno.Exception {
		mConfigSettings = new SODCConfigSettings("/org.openoffice.Office.Common");
	
		Object aObject = mConfigSettings.getPropertyValue(aIsKerningWesternTextOnly);	
		options.IsKerningWesternTextOnly = ((Boolean)aObject).booleanValue();
		
		aObject = mConfigSettings.getPropertyValue(aCompressCharacterDistance);  
		// The stored value arrives as a Short and is widened into the int field.
		options.CompressCharacterDistance = ((Short)aObject).shortValue();
	    
		PropertyValue[] props=mConfigSettings.sendConfigMsgWithFeedback(aGetLocales, new PropertyValue[0] );
		// The order of this array becomes the combo order, and the fixed index-to-language mapping
		// in the listeners depends on it.
		languageSettings = new String[props.length];
		for (int i = 0; i < props.length; i++) {
			languageSettings[i] = props[i].Name;
		}
		
		PropertyValue[] languageprops=mConfigSettings.sendConfigMsgWithFeedback(aGetLocalLanguage, new PropertyValue[0] );
		// Only the Name of the first element is used, as the current language.
		options.Language = languageprops[0].Name;
		
		// each reply: [0].Name = start chars, [0].Value = end chars, [1].Value = default flag
		PropertyValue[] simplifiedStartEndChars=mConfigSettings.sendConfigMsgWithFeedback(aGetSimplifiedStartEndChars, new PropertyValue[0] );
		options.SimplifiedStartChars = simplifiedStartEndChars[0].Name;
		SimplifiedStartChars = options.SimplifiedStartChars;
		// The end-of-line string travels in the Value of the same element whose Name holds the
		// start-of-line string, so it is converted with String.valueOf.
		options.SimplifiedEndChars = String.valueOf(simplifiedStartEndChars[0].Value);
		SimplifiedEndChars = options.SimplifiedEndChars;
		options.isSimplifiedDefault = ((Boolean)simplifiedStartEndChars[1].Value).booleanValue();
		isSimplifiedDefault = options.isSimplifiedDefault;
					 
		PropertyValue[] traditonalStartEndChars=mConfigSettings.sendConfigMsgWithFeedback(aGetTraditionalStartEndChars, new PropertyValue[0] );
		options.TraditionalStartChars = traditonalStartEndChars[0].Name;
		TraditionalStartChars = options.TraditionalStartChars;
		options.TraditionalEndChars = String.valueOf(traditonalStartEndChars[0].Value);
		TraditionalEndChars = options.TraditionalEndChars;
		options.isTraditionalDefault = ((Boolean)traditonalStartEndChars[1].Value).booleanValue();
		isTraditionalDefault = options.isTraditionalDefault;
		
		PropertyValue[] janpaneseStartEndChars=mConfigSettings.sendConfigMsgWithFeedback(aGetJanpaneseStartEndChars, new PropertyValue[0] );
		options.JanpaneseStartChars = janpaneseStartEndChars[0].Name;
		JanpaneseStartChars = options.JanpaneseStartChars;
		options.JanpaneseEndChars = String.valueOf(janpaneseStartEndChars[0].Value);
		JanpaneseEndChars = options.JanpaneseEndChars;
		options.isJapaneseDefault = ((Boolean)janpaneseStartEndChars[1].Value).booleanValue();
		isJapaneseDefault = options.isJapaneseDefault;
		
		PropertyValue[] koreanStartEndChars=mConfigSettings.sendConfigMsgWithFeedback(aGetKoreanStartEndChars, new PropertyValue[0] );
		options.KoreanStartChars = koreanStartEndChars[0].Name;
		KoreanStartChars = options.KoreanStartChars;
		options.KoreanEndChars = String.valueOf(koreanStartEndChars[0].Value);
		KoreanEndChars = options.KoreanEndChars;
		options.isKoreanDefault = ((Boolean)koreanStartEndChars[1].Value).booleanValue();
		isKoreanDefault = options.isKoreanDefault;
		
				
		// release the config reader once the data has been read
		mConfigSettings.disposeSodcReader();
		return options;
	}
	
	@Override
	public boolean performOk() {
		// collect the delta and fire
		PropertyValue[] pPropertyValues = getDiffPreference();
		// A null list means nothing needs writing, so ApplyChanges is skipped. The base
		// implementation runs either way.
		if ( pPropertyValues != null ) { 
			mConfigSettings.ApplyChanges(pPropertyValues);
		}
		return super.performOk();
	}
	
	private PropertyValue[] getDiffPreference(){
		ArrayList<PropertyValue> list = new ArrayList<PropertyValue>();

		PropertyValue pPropertyValue = null;
		// Kerning is sent only when the selection differs from the snapshot. For example, if the
		// stored value is true and the user picks the punctuation button, only the second block
		// runs and sends false.
		if ( !options.IsKerningWesternTextOnly &&  kerningWesternOnlyButton.getSelection()){
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aIsKerningWesternTextOnly;
			pPropertyValue.Value = new Boolean(kerningWesternOnlyButton.getSelection());
			list.add(pPropertyValue);			
		}
		if ( options.IsKerningWesternTextOnly &&  kerningPunctuationButton.getSelection()){
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aIsKerningWesternTextOnly;
			pPropertyValue.Value = new Boolean(!kerningPunctuationButton.getSelection());
			list.add(pPropertyValue);
		}
		
		// Since the three radios are exclusive, at most one of these blocks adds an entry. The
		// value is sent as an Integer although it was read as a Short.
		if ( options.CompressCharacterDistance != 0 && noCompressionButton.getSelection()){
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aCompressCharacterDistance;
			pPropertyValue.Value = new Integer(0);
			list.add(pPropertyValue);
		}
		if ( options.CompressCharacterDistance != 1 && compressOnlyButton.getSelection()){
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aCompressCharacterDistance;
			pPropertyValue.Value = new Integer(1);
			list.add(pPropertyValue);
		}
		if ( options.CompressCharacterDistance != 2 && compressPunctuationButton.getSelection()){
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aCompressCharacterDistance;
			pPropertyValue.Value = new Integer(2);
			list.add(pPropertyValue);
		}
		
		// Sends the combo index, not the locale name. If the stored name is not in the list,
		// indexOf gives -1 while the fallback selection is 1, so the index is sent even if the
		// user did not touch the combo.
		if ( languageCombo.indexOf(options.Language) != languageCombo.getSelectionIndex() ) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aLocaleLanguage;
			pPropertyValue.Value = new Integer(languageCombo.getSelectionIndex());
			list.add(pPropertyValue);
		}
		
		// Unlike the settings above, the per-language strings are sent whenever that language is
		// not on default, whether or not they changed. A language left on default contributes
		// nothing.
		if ( !isSimplifiedDefault ) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aSimplifiedStartChars;
			pPropertyValue.Value = new String(SimplifiedStartChars);
			list.add(pPropertyValue);
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aSimplifiedEndChars;
			pPropertyValue.Value = new String(SimplifiedEndChars);
			list.add(pPropertyValue);
		}
		if ( !isTraditionalDefault ) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aTraditionalStartChars;
			pPropertyValue.Value = new String(TraditionalStartChars);
			list.add(pPropertyValue);
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aTraditionalEndChars;
			pPropertyValue.Value = new String(TraditionalEndChars);
			list.add(pPropertyValue);
		}
		if ( !isJapaneseDefault ) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aJanpaneseStartChars;
			pPropertyValue.Value = new String(JanpaneseStartChars);
			list.add(pPropertyValue);
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aJanpaneseEndChars;
			pPropertyValue.Value = new String(JanpaneseEndChars);
			list.add(pPropertyValue);
		}
		if ( !isKoreanDefault ) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aKoreanStartChars;
			pPropertyValue.Value = new String(KoreanStartChars);
			list.add(pPropertyValue);
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aKoreanEndChars;
			pPropertyValue.Value = new String(KoreanEndChars);
			list.add(pPropertyValue);
		}
		
		// Returning null rather than an empty array lets performOk skip the ApplyChanges call.
		if (list.size() == 0) return null;
		
		PropertyValue[] pPropertyValues = new PropertyValue[list.size()];
		// Copies the Object array from toArray into a PropertyValue array, which ApplyChanges
		// takes.
		System.arraycopy(list.toArray(), 0, pPropertyValues, 0, pPropertyValues.length);
		
		return pPropertyValues;
	}
	
	/**
	 * Resets the controls to western-only kerning, no compression, combo index 1 and the default
	 * checkbox set, and marks every language as default with empty strings. The Options snapshot
	 * is not touched, so a later performOk sends the differences from the values read.
	 */
	protected void performDefaults() {
	   kerningWesternOnlyButton.setSelection( true );
	   kerningPunctuationButton.setSelection( false );
	   noCompressionButton.setSelection( true );
	   compressOnlyButton.setSelection( false );
	   compressPunctuationButton.setSelection( false );	 
	   languageCombo.select(1);
	   butDefault.setSelection( true );
	   startText.setEnabled( false );
	   endText.setEnabled( false );
	   // This setText fires the modify listener and writes an empty string into the selected
	   // language's field. The assignments below then clear all four languages anyway.
	   startText.setText( "" );
	   endText.setText( "" );
	   
	   isTraditionalDefault = true;
	   TraditionalStartChars = new String("");
	   TraditionalEndChars = new String("");
	   isSimplifiedDefault = true;
	   SimplifiedStartChars = new String("");
	   SimplifiedEndChars = new String("");
	   isJapaneseDefault = true;
	   JanpaneseStartChars = new String("");
	   JanpaneseEndChars = new String("");
	   isKoreanDefault = true;
	   KoreanStartChars = new String("");
	   KoreanEndChars = new String("");
	   
	   super.performDefaults();
	}
	
	/**
	 * Opens the workbench help system's default view, not a page-specific topic.
	 */
	public void performHelp(){
		PlatformUI.getWorkbench().getHelpSystem().displayHelp();
	}
	
}
