package com.ibm.productivity.tools.core.preferences.languages;

import com.ibm.productivity.tools.preferences.languages.Messages;
import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.preferences.documenteditors.SODCConfigSettings;
import com.sun.star.beans.PropertyValue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.PreferencePage;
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

/**
 * This class builds the Asian Layout preference page.
 * 
 * [es] Genera la página de preferencias de la composición asiática.
 */
public class LayoutEditor extends PreferencePage implements IWorkbenchPreferencePage {

	private String[] languageSettings;

	private String selectedSetting = null;

	/**
	 * This is static, so every instance of the page shares it, and each readConfiguration
	 * overwrites its fields. getDiffPreference compares the controls against these values.
	 */
	private static Options options = new Options();

	/**
	 * readConfiguration creates this anew, and performOk reuses it to apply changes.
	 */
	private static SODCConfigSettings mConfigSettings;

	/** 
	 * Checks if the Properties for currently selected Language is Default Properties
	 *   Default Properties is when Properties values are stored in Default folder
	 *   It will be user Properties if they was changed and stored in the User folder
	 * [es] comprueba si las propiedades para el idioma seleccionado en ese momento son las propiedades
	 * predeterminadas. 
	 */ 
	private boolean isSimplifiedDefault = false;
	/**
	 * While a flag is true, that language's text fields are disabled and its characters are left
	 * out of getDiffPreference.
	 */
	private boolean isTraditionalDefault = false;

	private boolean isJapaneseDefault = false;
	private boolean isKoreanDefault = false;

	/**
	 * Simplified Chinese Start of Line Punctuation
	 * [es] La puntuación china simplificada al inicio de la línea
	 */
	private String SimplifiedStartChars;

	/** 
	 * Simplified Chinese End of Line Punctuation
	 * [es] La puntuación china simplificada al final de la línea
	 */
	private String SimplifiedEndChars;

	/**
	 * Traditional Chinese Start of Line Punctuation
	 * [es] La puntuación Chino tradicional al inicio de la línea
	 */
	private String TraditionalStartChars;

	/**
	 * Traditional Chinese End of Line Punctuation
	 * [es] La puntuación Chino tradicional al final de la línea
	 */
	private String TraditionalEndChars;

	/**
	 * Japanese Start of Line Punctuation
	 * [es] La puntuación japonesa al inicio de la línea
	 */
	private String JanpaneseStartChars;

	/**
	 * Japanese End of Line Punctuation
	 * [es] La puntuación japonesa al final de la línea
	 */
	private String JanpaneseEndChars;

	/**
	 * Korean Start of Line Punctuation
	 * [es] La puntuación coreana al inicio de la línea
	 */
	private String KoreanStartChars;

	/**
	 * Korean End of Line Punctuation
	 * [es] La puntuación coreana al final de la línea
	 */
	private String KoreanEndChars;

	/**
	 * The TypeName of the kerningwesternTextOnly item.
	 * [es] El tipo del elemento kerningwesternTextOnly.
	 */
	private final String kerningWesternTextOnlyName = "AsianLayout/IsKerningWesternTextOnly";

	/**
	 * The TypeName of the compressCharacterDistance item.
	 * [es] El tipo del elemento compressCharacterDistance.
	 */
	private final String compressCharacterDistanceName = "AsianLayout/CompressCharacterDistance";

	/**
	 * The TypeName of the LocalLanguage item.
	 * [es] El tipo del elemento LocalLanguage.
	 */
	private final String localLanguageName = "SODCConfig::LocalLanguage";

	/**
	 * The TypeName of the SimplifiedStartChars item.
	 * [es] El tipo del elemento SimplifiedStartChars.
	 */
	private final String simplifiedStartCharsName = "SODCConfig::SimplifiedStartChars";

	/**
	 * The TypeName of the SimplifiedEndChars item.
	 * [es] El tipo del elemento SimplifiedEndChars.
	 */
	private final String simplifiedEndCharsName = "SODCConfig::SimplifiedEndChars";

	/**
	 * The TypeName of the TraditionalStartChars item.
	 * [es] El tipo del elemento TraditionalStartChars.
	 */
	private final String traditionalStartCharsName = "SODCConfig::TraditionalStartChars";

	/**
	 * The TypeName of the TraditionalEndChars item.
	 * [es] El tipo del elemento TraditionalEndChars.
	 */
	private final String traditionalEndCharsName = "SODCConfig::TraditionalEndChars";

	/**
	 * The TypeName of the JanpaneseStartChars item.
	 * [es] El tipo del elemento JanpaneseStartChars.
	 */
	private final String janpaneseStartCharsName = "SODCConfig::JanpaneseStartChars";

	/**
	 * The TypeName of the JanpaneseEndChars item.
	 * [es] El tipo del elemento JanpaneseEndChars.
	 */
	private final String janpaneseEndCharsName = "SODCConfig::JanpaneseEndChars";

	/**
	 * The TypeName of the KoreanStartChars item.
	 * [es] El tipo del elemento KoreanStartChars.
	 */
	private final String koreanStartCharsName = "SODCConfig::KoreanStartChars";

	/**
	 * The TypeName of the KoreanEndChars item.
	 * [es] El tipo del elemento KoreanEndChars.
	 */
	private final String koreanEndCharsName = "SODCConfig::KoreanEndChars";

	/**
	 * The SODC Message to getLocale from the SODC Card.
	 * [es] El mensaje SODC para getLocale de la tarjeta SODC.
	 */
	private final String getLocalLanguageMessage = "SODCConfig::GetLocale()";

	/**
	 * When the page is first initialized, this is the SODC Message
	 * that will obtain all the available locales from the currently selected Card
	 * [es] Cuando se inicializa la página por primera vez, este es el mensaje SODC que obtendrá 
	 * todos los códigos regionales disponibles desde la tarjeta seleccionada
	 */
	private final String getLocalesMessage = "SODCConfig::GetStartEndCharLocales()";

	/**
	 * The SODC Message to getStartEndChar from the SODC Card.
	 * [es] El mensaje SODC para getStartEndChar de la tarjeta SODC.
	 */
	private final String getStartEndCharMessage = "SODCConfig::GetStartEndChars()";

	/**
	 * The SODC Message to getSimplifiedStartEndChars from the SODC Card.
	 * [es] El mensaje SODC para getSimplifiedStartEndChars de la tarjeta SODC.
	 */
	private final String getSimplifiedStartEndCharsMessage = "SODCConfig::GetSimplifiedStartEndChars";

	/**
	 * The SODC Message to getTraditionalStartEndChars from the SODC Card.
	 * [es] El mensaje SODC para getTraditionalStartEndChars de la tarjeta SODC.
	 */
	private final String getTraditionalStartEndCharsMessage = "SODCConfig::GetTraditionalStartEndChars";

	/**
	 * The SODC Message to getJanpaneseStartEndChars from the SODC Card.
	 * [es] El mensaje SODC para getJanpaneseStartEndChars de la tarjeta SODC.
	 */
	private final String getJanpaneseStartEndCharsMessage = "SODCConfig::GetJanpaneseStartEndChars";

	/**
	 * The SODC Message to getKoreanStartEndChars from the SODC Card.
	 * [es] El mensaje SODC para getKoreanStartEndChars de la tarjeta SODC.
	 */
	private final String getKoreanStartEndCharsMessage = "SODCConfig::GetKoreanStartEndChars";

	/**
	 * The Text widget that holds the Start of Line text
	 * [es] El control de texto tiene el texto del inicio de la línea
	 */
	private Text startText;

	/**
	 * The Text widget that holds the End of Line text
	 * [es] El control de texto tiene el texto del final de la línea
	 */
	private Text endText;

	/**
	 * One checkbox serves all four languages. Its state is swapped in from the flag of the
	 * selected combo entry and written back to that flag when toggled.
	 */
	private Button butDefault;

	/**
	 * The button used for the first item.
	 * [es] El botón utilizado para el primer elemento.
	 */
	private Button westernTextOnlyButton;

	/**
	 * The button used for the second item.
	 * [es] El botón utilizado para el segundo elemento.
	 */
	private Button westernPunctuationButton;

	/**
	 * The button used for the third item.
	 * [es] El botón utilizado para el tercer elemento.
	 */
	private Button noCompressionButton;

	/**
	 * The button used for the fourth item.
	 * [es] El botón utilizado para el cuarto elemento.
	 */
	private Button compressOnlyButton;

	/**
	 * The button used for the fifth item.
	 * [es] El botón utilizado para el quinto elemento.
	 */
	private Button compressPunctuationButton;

	/**
	 * The combo of available locales.
	 * [es] El combo de código regionales disponibles.
	 */
	private Combo languageCombo;

	/**
	 * An indent value for the children of a group.
	 * [es] Un valor de sangría para los elementos de un grupo.
	 */
	private final int indent = 16;
	/**
	 * [es] Este es el grupo punto de entrada, este método se llama cuando 
	 * se van a generar los nuevos elementos de los controles.
	 */

	public void init(IWorkbench workbench) {
		setDescription(Messages.getString("AisanLayoutEditor.Description")); //$NON-NLS-1$
	}
	/**
	 *  This is called by the PreferencePage class
	 * [es] Esto es llamado por la clase PreferencePage.
	 */
	protected Control createContents(Composite parent) {
		return initControl(parent);
	}

	/**
	 * Build the control.
	 * [es] Genera el control.
	 * @param parent The parent. | [es] los padres
	 * @return The new Control. | [es] El nuevo control.
	 */
	private Control initControl(Composite parent) {
		//  Create the main composite. This is returned back
		ScrolledComposite rootSC = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		// Expanding both ways lets the content fill the viewport when there is room, and
		// setMinSize below sets the point where scrolling starts.
		rootSC.setExpandHorizontal(true);
		rootSC.setExpandVertical(true);
		Composite root = new Composite(rootSC, SWT.NONE);
		rootSC.setContent(root);

		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.grabExcessHorizontalSpace = true;

		root.setLayoutData(data);
		root.setLayout(new GridLayout());

		// Only the UNO exception is caught, and building continues with whatever readConfiguration
		// set before it failed. Values it did not reach are left empty, on defaults.
		try {
			readConfiguration();
		} catch (com.sun.star.uno.Exception ex) {
			ex.printStackTrace();
			if (languageSettings == null)
				languageSettings = new String[0];
			if (options.Language == null)
				options.Language = ""; //$NON-NLS-1$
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
		////////////////////////////////////////////////////////////
		////// Kerning
		////////////////////////////////////////////////////////////
		//      Create the composite for the group
		Composite kerningControl = new Composite(root, SWT.NONE);
		data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
		data.grabExcessHorizontalSpace = true;
		data.horizontalIndent = -3;
		kerningControl.setLayoutData(data);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		kerningControl.setLayout(layout);
		///  create the line to title the group
		new FixedTextLine(kerningControl, Messages.getString("AisanLayoutEditor.Kerning")); //$NON-NLS-1$

		//      Create the composite for items in the group
		kerningControl = new Composite(root, SWT.NONE);
		data = new GridData(GridData.FILL_HORIZONTAL);
		kerningControl.setLayoutData(data);
		layout = new GridLayout();
		layout.numColumns = 1;
		kerningControl.setLayout(layout);
		///    create the first element in the group
		westernTextOnlyButton = new Button(kerningControl, SWT.RADIO);
		GridData data1 = new GridData();
		westernTextOnlyButton.setLayoutData(data1);
		westernTextOnlyButton.setText(Messages.getString("AisanLayoutEditor.KerningWesternTextOnly")); //$NON-NLS-1$
		// Exactly one of the two kerning radio buttons starts selected.
		westernTextOnlyButton.setSelection(options.IsKerningWesternTextOnly);
		///    create the second element in the group
		westernPunctuationButton = new Button(kerningControl, SWT.RADIO);
		data1 = new GridData();
		westernPunctuationButton.setLayoutData(data1);
		westernPunctuationButton.setText(Messages.getString("AisanLayoutEditor.KerningWesternTextPunctuation")); //$NON-NLS-1$
		westernPunctuationButton.setSelection(!options.IsKerningWesternTextOnly);
		////////////////////////////////////////////////////////////
		////// Character Spacing
		////////////////////////////////////////////////////////////
		//      Create the composite for the group
		Composite characterSpacingControl = new Composite(root, SWT.NONE);
		data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
		data.grabExcessHorizontalSpace = true;
		data.horizontalIndent = -3;
		characterSpacingControl.setLayoutData(data);
		GridLayout layout1 = new GridLayout();
		layout1.numColumns = 2;
		characterSpacingControl.setLayout(layout1);
		///  create the line to title the group
		new FixedTextLine(characterSpacingControl, Messages.getString("AisanLayoutEditor.CharacterSpacing")); //$NON-NLS-1$

		//      Create the composite for items
		characterSpacingControl = new Composite(root, SWT.NONE);
		data = new GridData(GridData.FILL_HORIZONTAL);
		characterSpacingControl.setLayoutData(data);
		layout1 = new GridLayout();
		layout1.numColumns = 1;
		characterSpacingControl.setLayout(layout1);
		///    create the first element in the group
		noCompressionButton = new Button(characterSpacingControl, SWT.RADIO);
		GridData data2 = new GridData();
		noCompressionButton.setLayoutData(data2);
		noCompressionButton.setText(Messages.getString("AisanLayoutEditor.NoCompression")); //$NON-NLS-1$
		// A stored value other than 0, 1 or 2 leaves all three spacing buttons unselected.
		noCompressionButton.setSelection(options.CompressCharacterDistance == 0 ? true : false);
		///    create the second element in the group
		compressOnlyButton = new Button(characterSpacingControl, SWT.RADIO);
		data2 = new GridData();
		compressOnlyButton.setLayoutData(data2);
		compressOnlyButton.setText(Messages.getString("AisanLayoutEditor.CompressOnly")); //$NON-NLS-1$
		compressOnlyButton.setSelection(options.CompressCharacterDistance == 1 ? true : false);
		///    create the third element in the group
		compressPunctuationButton = new Button(characterSpacingControl, SWT.RADIO);
		data2 = new GridData();
		compressPunctuationButton.setLayoutData(data2);
		compressPunctuationButton.setText(Messages.getString("AisanLayoutEditor.CompressPunctuation")); //$NON-NLS-1$
		compressPunctuationButton.setSelection(options.CompressCharacterDistance == 2 ? true : false);
		////////////////////////////////////////////////////////////
		////// Characters
		////////////////////////////////////////////////////////////
		//      Create the composite for the group
		Composite CharactersControl = new Composite(root, SWT.NONE);
		data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
		data.grabExcessHorizontalSpace = true;
		data.horizontalIndent = -3;
		CharactersControl.setLayoutData(data);
		GridLayout layout2 = new GridLayout();
		layout2.numColumns = 2;
		CharactersControl.setLayout(layout2);
		///  create the line to title the group
		new FixedTextLine(CharactersControl, Messages.getString("AisanLayoutEditor.Characters")); //$NON-NLS-1$

		//      Create the composite for the group
		CharactersControl = new Composite(root, SWT.NONE);
		data = new GridData(GridData.FILL_HORIZONTAL);
		CharactersControl.setLayoutData(data);
		layout2 = new GridLayout();
		// There are three columns, with label, combo and checkbox on the first row. Each text
		// field spans the two columns after its label, and the break-symbols label spans all
		// three.
		layout2.numColumns = 3;
		CharactersControl.setLayout(layout2);
		//     create the language combo text label for the group
		Label languageLabel = new Label(CharactersControl, SWT.NONE);
		languageLabel.setText(Messages.getString("AisanLayoutEditor.Language")); //$NON-NLS-1$
		///    create the first element in the group
		languageCombo = new Combo(CharactersControl, SWT.READ_ONLY);
		GridData comboData = new GridData();
		comboData.widthHint = 120;
		languageCombo.setLayoutData(comboData);

		for (int i = 0; i < languageSettings.length; i++) {
			if (!languageSettings[i].equals("")) //$NON-NLS-1$
				languageCombo.add(languageSettings[i]);
		}

		languageCombo.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {
				// The cases assume the combo lists Traditional, Simplified, Japanese and Korean at
				// indices 0 to 3. The checkbox listener, both text listeners and the nested
				// conditionals below use the same index mapping.
				switch (languageCombo.getSelectionIndex()) {
					case 0 :
						butDefault.setSelection(isTraditionalDefault);
						startText.setText(TraditionalStartChars);
						startText.setEnabled(!isTraditionalDefault);
						endText.setText(TraditionalEndChars);
						endText.setEnabled(!isTraditionalDefault);
						break;
					case 1 :
						butDefault.setSelection(isSimplifiedDefault);
						startText.setText(SimplifiedStartChars);
						startText.setEnabled(!isSimplifiedDefault);
						endText.setText(SimplifiedEndChars);
						endText.setEnabled(!isSimplifiedDefault);
						break;
					case 2 :
						butDefault.setSelection(isJapaneseDefault);
						startText.setText(JanpaneseStartChars);
						startText.setEnabled(!isJapaneseDefault);
						endText.setText(JanpaneseEndChars);
						endText.setEnabled(!isJapaneseDefault);
						break;
					case 3 :
						butDefault.setSelection(isKoreanDefault);
						startText.setText(KoreanStartChars);
						startText.setEnabled(!isKoreanDefault);
						endText.setText(KoreanEndChars);
						endText.setEnabled(!isKoreanDefault);
						break;
					default :
						break;
				}
			}

			public void widgetDefaultSelected(SelectionEvent arg0) {
			}
		});

		// Fall back to the second entry when no usable locale is known
		if (options.Language.equals(""))
			languageCombo.select(1);
		else {
			// indexOf returns -1 when the local language is not among the listed locales, and that
			// case falls back to index 1 like the empty one. In SWT, select does not raise a
			// selection event, so the combo listener does not run before butDefault and the text
			// fields exist.
			int current = languageCombo.indexOf(options.Language);
			if (current == -1)
				languageCombo.select(1);
			else
				languageCombo.select(current);
		}

		// This is captured once after the initial select, and the checkbox and both text fields
		// take their first state from it. The nested conditionals treat any index other than 0, 1
		// or 2 as Korean.
		int selectedComboIndex = languageCombo.getSelectionIndex();

		//     create the default check box for the group
		butDefault = new Button(CharactersControl, SWT.CHECK);
		GridData buttonData = new GridData();
		butDefault.setLayoutData(buttonData);
		butDefault.setText(Messages.getString("AisanLayoutEditor.Default")); //$NON-NLS-1$
		// This stores the checkbox state into the flag of the selected language, and the text
		// fields are editable only while that language is not on defaults. An index of -1 or above
		// 3 updates no flag but still toggles the fields.
		butDefault.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {
				int index = languageCombo.getSelectionIndex();
				if (index == 0)
					isTraditionalDefault = butDefault.getSelection();
				if (index == 1)
					isSimplifiedDefault = butDefault.getSelection();
				if (index == 2)
					isJapaneseDefault = butDefault.getSelection();
				if (index == 3)
					isKoreanDefault = butDefault.getSelection();
				startText.setEnabled(!butDefault.getSelection());
				endText.setEnabled(!butDefault.getSelection());
			}

			public void widgetDefaultSelected(SelectionEvent arg0) {
			}
		});

		butDefault.setSelection((selectedComboIndex == 0) ? isTraditionalDefault : ((selectedComboIndex == 1) ? isSimplifiedDefault : ((selectedComboIndex == 2) ? isJapaneseDefault : isKoreanDefault)));

		//     create the start text label for the group
		Label startLabel = new Label(CharactersControl, SWT.NONE);
		startLabel.setText(Messages.getString("AisanLayoutEditor.StartOfLine")); //$NON-NLS-1$
		//     create the start text box for the group
		startText = new Text(CharactersControl, SWT.BORDER);
		GridData textData = new GridData();
		textData.horizontalSpan = 2;
		textData.widthHint = 270;
		startText.setLayoutData(textData);
		// The initial text comes from options. The instance fields hold the same values after
		// readConfiguration, and the combo listener reads those instead.
		startText.setText((selectedComboIndex == 0) ? options.TraditionalStartChars : ((selectedComboIndex == 1) ? options.SimplifiedStartChars : ((selectedComboIndex == 2) ? options.JanpaneseStartChars : options.KoreanStartChars)));
		startText.setEnabled((selectedComboIndex == 0) ? !isTraditionalDefault : ((selectedComboIndex == 1) ? !isSimplifiedDefault : ((selectedComboIndex == 2) ? !isJapaneseDefault : !isKoreanDefault)));
		// This listener is attached after the initial setText, so filling the field does not write
		// back. When the combo listener later calls setText, this listener runs with the new index
		// already selected and stores the same text into that language's field.
		startText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				int index = languageCombo.getSelectionIndex();
				String StartIMG = startText.getText();
				if (index == 0)
					TraditionalStartChars = StartIMG;
				if (index == 1)
					SimplifiedStartChars = StartIMG;
				if (index == 2)
					JanpaneseStartChars = StartIMG;
				if (index == 3)
					KoreanStartChars = StartIMG;
			}
		});

		//     create the end text label for the group
		Label endLabel = new Label(CharactersControl, SWT.NONE);
		endLabel.setText(Messages.getString("AisanLayoutEditor.EndOfLine")); //$NON-NLS-1$
		//     create the end text box for the group
		endText = new Text(CharactersControl, SWT.BORDER);
		GridData textData1 = new GridData();
		textData1.horizontalSpan = 2;
		textData1.widthHint = 270;
		endText.setLayoutData(textData1);
		endText.setText((selectedComboIndex == 0) ? options.TraditionalEndChars : ((selectedComboIndex == 1) ? options.SimplifiedEndChars : ((selectedComboIndex == 2) ? options.JanpaneseEndChars : options.KoreanEndChars)));
		endText.setEnabled((selectedComboIndex == 0) ? !isTraditionalDefault : ((selectedComboIndex == 1) ? !isSimplifiedDefault : ((selectedComboIndex == 2) ? !isJapaneseDefault : !isKoreanDefault)));
		endText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				int index = languageCombo.getSelectionIndex();
				String EndIMG = endText.getText();
				if (index == 0)
					TraditionalEndChars = EndIMG;
				if (index == 1)
					SimplifiedEndChars = EndIMG;
				if (index == 2)
					JanpaneseEndChars = EndIMG;
				if (index == 3)
					KoreanEndChars = EndIMG;
			}
		});
		//     create the break symbols label for the group.
		Label breakLabel = new Label(CharactersControl, SWT.NONE);
		GridData label3Data = new GridData();
		label3Data.horizontalSpan = 3;
		breakLabel.setLayoutData(label3Data);
		breakLabel.setText(Messages.getString("AisanLayoutEditor.BreakSymbols")); //$NON-NLS-1$
		
		// This is sized after all children exist, so the scrolled composite shows scroll bars once
		// the page is smaller than its content.
		rootSC.setMinSize(root.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		SuperODCPlugin.getInstance().setShellDisposeListener(getShell());

		return rootSC;
	}

	/**
	 * Reads the current Asian layout settings into the options.
	 * [es] Lee la configuración actual de la composición asiática en las opciones.
	 */

	protected Options readConfiguration() throws com.sun.star.uno.Exception {
		mConfigSettings = new SODCConfigSettings("/org.openoffice.Office.Common"); //$NON-NLS-1$

		Object value =
			mConfigSettings.getPropertyValue(kerningWesternTextOnlyName);
		options.IsKerningWesternTextOnly = ((Boolean) value).booleanValue();

		value =
			mConfigSettings.getPropertyValue(compressCharacterDistanceName);
		// The stored value arrives as a Short, and 0, 1 and 2 select the three character-spacing
		// radio buttons.
		options.CompressCharacterDistance = ((Short) value).shortValue();

		// This is sent with an empty argument array, and each Name in the reply is one locale for
		// the combo.
		PropertyValue[] extralang =
			mConfigSettings.sendConfigMsgWithFeedback(
				getLocalesMessage,
				new PropertyValue[] {
			});
		// Entries with an empty Name are kept here and skipped when the combo is filled.
		languageSettings = new String[extralang.length];
		for (int index = 0; index < extralang.length; index++)
			languageSettings[index] = extralang[index].Name;

		extralang =
			mConfigSettings.sendConfigMsgWithFeedback(
				getLocalLanguageMessage,
				new PropertyValue[] {
			});
		// Only the Name of the first entry is used as the local language, and it is matched
		// against the combo entries by text.
		options.Language = extralang[0].Name;

		extralang =
			mConfigSettings.sendConfigMsgWithFeedback(
				getSimplifiedStartEndCharsMessage,
				new PropertyValue[] {
			});
		// Each per-language reply has the start characters in entry 0's Name, the end characters
		// in entry 0's Value, and the default flag as a Boolean in entry 1's Value, so it needs at
		// least two entries. A null Value becomes the text "null" through String.valueOf.
		options.SimplifiedStartChars = extralang[0].Name;
		SimplifiedStartChars = options.SimplifiedStartChars;
		options.SimplifiedEndChars = String.valueOf(extralang[0].Value);
		SimplifiedEndChars = options.SimplifiedEndChars;
		options.isSimplifiedDefault = ((Boolean) extralang[1].Value).booleanValue();
		isSimplifiedDefault = options.isSimplifiedDefault;

		extralang =
			mConfigSettings.sendConfigMsgWithFeedback(
				getTraditionalStartEndCharsMessage,
				new PropertyValue[] {
			});
		options.TraditionalStartChars = extralang[0].Name;
		TraditionalStartChars = options.TraditionalStartChars;
		options.TraditionalEndChars = String.valueOf(extralang[0].Value);
		TraditionalEndChars = options.TraditionalEndChars;
		options.isTraditionalDefault = ((Boolean) extralang[1].Value).booleanValue();
		isTraditionalDefault = options.isTraditionalDefault;

		extralang =
			mConfigSettings.sendConfigMsgWithFeedback(
				getJanpaneseStartEndCharsMessage,
				new PropertyValue[] {
			});
		options.JanpaneseStartChars = extralang[0].Name;
		JanpaneseStartChars = options.JanpaneseStartChars;
		options.JanpaneseEndChars = String.valueOf(extralang[0].Value);
		JanpaneseEndChars = options.JanpaneseEndChars;
		options.isJapaneseDefault = ((Boolean) extralang[1].Value).booleanValue();
		isJapaneseDefault = options.isJapaneseDefault;

		extralang =
			mConfigSettings.sendConfigMsgWithFeedback(
				getKoreanStartEndCharsMessage,
				new PropertyValue[] {
			});
		options.KoreanStartChars = extralang[0].Name;
		KoreanStartChars = options.KoreanStartChars;
		options.KoreanEndChars = String.valueOf(extralang[0].Value);
		KoreanEndChars = options.KoreanEndChars;
		options.isKoreanDefault = ((Boolean) extralang[1].Value).booleanValue();
		isKoreanDefault = options.isKoreanDefault;
		
		// The reader is disposed after the last message. performOk later calls ApplyChanges on
		// this same static settings object.
		mConfigSettings.disposeSodcReader();

		return (options);
	}

	/**
	 * Invoked when the OK button is selected.
	 * [es] Se invoca cuando el botón de aceptar está seleccionado.
	 */
	@Override
	public boolean performOk() {
		PropertyValue[] newProps = getDiffPreference();
		if (newProps != null)
			mConfigSettings.ApplyChanges(newProps);
		return (super.performOk());
	}

	/**
	 * Returns an array of changed preferences. If no changes have been made
	 * to the preference items, this method will return null.
	 * 
	 * @return Returns an array of changed preferences, or null if no changes have been made.
	 * 
	 * [es] Devuelve una matriz de las preferencias cambiadas. Si no se han realizado cambios
	 * a los elementos de preferencia, este método devolverá null.
	 */
	private PropertyValue[] getDiffPreference() {
		List<PropertyValue> diffPropsList = new ArrayList<PropertyValue>();
		PropertyValue prop = null;
		// Kerning is written only when the selected radio button differs from the value read.
		// Since the two buttons are radios, at most one of these two blocks applies.
		if (!options.IsKerningWesternTextOnly && westernTextOnlyButton.getSelection()) {
			prop = new PropertyValue();
			prop.Name = kerningWesternTextOnlyName;
			prop.Value = new Boolean(westernTextOnlyButton.getSelection());
			diffPropsList.add(prop);
		}
		if (options.IsKerningWesternTextOnly && westernPunctuationButton.getSelection()) {
			prop = new PropertyValue();
			prop.Name = kerningWesternTextOnlyName;
			prop.Value = new Boolean(!westernPunctuationButton.getSelection());
			diffPropsList.add(prop);
		}
		// At most one of the three spacing blocks applies, the one for the selected button, and
		// only when it differs from the stored value. For example, a stored 2 with
		// compressOnlyButton selected writes 1.
		if (options.CompressCharacterDistance != 0 && noCompressionButton.getSelection()) {
			prop = new PropertyValue();
			prop.Name = compressCharacterDistanceName;
			prop.Value = new Integer(0);
			diffPropsList.add(prop);
		}
		if (options.CompressCharacterDistance != 1 && compressOnlyButton.getSelection()) {
			prop = new PropertyValue();
			prop.Name = compressCharacterDistanceName;
			prop.Value = new Integer(1);
			diffPropsList.add(prop);
		}
		if (options.CompressCharacterDistance != 2 && compressPunctuationButton.getSelection()) {
			prop = new PropertyValue();
			prop.Name = compressCharacterDistanceName;
			prop.Value = new Integer(2);
			diffPropsList.add(prop);
		}
		// indexOf gives -1 when the stored language is not listed, which differs from any selected
		// index, so the language is then written. The value written is the selection index, not
		// the locale name.
		if (languageCombo.indexOf(options.Language) != languageCombo.getSelectionIndex()) {
			prop = new PropertyValue();
			prop.Name = localLanguageName;
			prop.Value = new Integer(languageCombo.getSelectionIndex());
			diffPropsList.add(prop);
		}
		// The characters of a language that is not on defaults are written on every OK, whether
		// they changed or not. While the flag is set they are not written at all.
		if (!isSimplifiedDefault) {
			prop = new PropertyValue();
			prop.Name = simplifiedStartCharsName;
			prop.Value = new String(SimplifiedStartChars);
			diffPropsList.add(prop);

			prop = new PropertyValue();
			prop.Name = simplifiedEndCharsName;
			prop.Value = new String(SimplifiedEndChars);
			diffPropsList.add(prop);
		}
		if (!isTraditionalDefault) {
			prop = new PropertyValue();
			prop.Name = traditionalStartCharsName;
			prop.Value = new String(TraditionalStartChars);
			diffPropsList.add(prop);

			prop = new PropertyValue();
			prop.Name = traditionalEndCharsName;
			prop.Value = new String(TraditionalEndChars);
			diffPropsList.add(prop);
		}
		if (!isJapaneseDefault) {
			prop = new PropertyValue();
			prop.Name = janpaneseStartCharsName;
			prop.Value = new String(JanpaneseStartChars);
			diffPropsList.add(prop);

			prop = new PropertyValue();
			prop.Name = janpaneseEndCharsName;
			prop.Value = new String(JanpaneseEndChars);
			diffPropsList.add(prop);
		}
		if (!isKoreanDefault) {
			prop = new PropertyValue();
			prop.Name = koreanStartCharsName;
			prop.Value = new String(KoreanStartChars);
			diffPropsList.add(prop);

			prop = new PropertyValue();
			prop.Name = koreanEndCharsName;
			prop.Value = new String(KoreanEndChars);
			diffPropsList.add(prop);
		}
		// This is null only when nothing changed and all four languages use defaults, and
		// performOk then skips ApplyChanges.
		if (diffPropsList.size() == 0)
			return null;

		PropertyValue[] newProps = new PropertyValue[diffPropsList.size()];
		// toArray() yields an Object[], and arraycopy checks each element's type as it stores it
		// into the PropertyValue[]. This holds because only PropertyValue objects are added.
		System.arraycopy(diffPropsList.toArray(), 0, newProps, 0, newProps.length);
		return newProps;
	}

	/**
	 * Reset the controls to the default values.  Values saved to the
	 * preference database are not modified by this method.
	 * [es] Restablece los controles a los valores predeterminados. Valores que se guardan
	 * en la base de datos de preferencias no se modifican mediante este método.
	 */
	@Override
	protected void performDefaults() {
		// Only controls and fields change here, and nothing is applied until performOk. The text
		// widgets are disabled and emptied, because select(1) raises no selection event to
		// refresh them.
		westernTextOnlyButton.setSelection(true);
		westernPunctuationButton.setSelection(false);
		noCompressionButton.setSelection(true);
		compressOnlyButton.setSelection(false);
		compressPunctuationButton.setSelection(false);
		languageCombo.select(1);
		butDefault.setSelection(true);
		startText.setEnabled(false);
		endText.setEnabled(false);
		startText.setText("");
		endText.setText("");
			///////////////////////////////////////////////////////////////////////////////////////
			// Reset all of the local variable backing the popup/edit fields.
			///////////////////////////////////////////////////////////////////////////////////////
			isTraditionalDefault = true;
			// These empty strings are never written, because every default flag in this block is
			// set to true, and that keeps getDiffPreference from sending the characters.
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
			///////////////////////////////////////////////////////////////////////////////////////
			super.performDefaults();
	}

	/**
	 * Invoked when the HELP button is selected.
	 * [es] Se invoca cuando el botón de ayuda está seleccionado.
	 */
	public void performHelp() {
		PlatformUI.getWorkbench().getHelpSystem().displayHelp();
	}

	/**
	 * 
	 * A Custom Class used to display a textual line.
	 * [es] Una clase personalizada utilizado para mostrar una línea de texto.
	 */
	class FixedTextLine {
		/**
		 * Constructor for the FixedTextLine.
		 * [es] Constructor para el FixedTextLine.
		 * @param root The parent of this.
		 * [es] La raiz de éste
		 * @param message The TEXT to be displayed
		 * [es] TEXTO el mensaje que se va a mostrar
		 */
		public FixedTextLine(Composite root, String message) {
			// This adds two cells, a title and a separator, so the parent's GridLayout must have
			// two columns, as the group title composites do.
			Label title = new Label(root, SWT.NONE);
			title.setText(message);
			GridData data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
			data.horizontalIndent = 0;
			title.setLayoutData(data);
			Label line = new Label(root, SWT.SEPARATOR | SWT.HORIZONTAL);
			data = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER);
			line.setLayoutData(data);
		}
	}

	/**
	* Sets the initial settings for the Language Editor
	* [es] Establece la configuración inicial para el editor del idioma
	*/

	public static class Options {
		/** A Boolean indicating IsKerningWesternTextOnly. | [es] Un valor booleano que indica IsKerningWesternTextOnly. */
		public boolean IsKerningWesternTextOnly;
		/** A value indicating what to compress. | [es] un valor que indica que debe ser comprimido. */
		public int CompressCharacterDistance;
		/** The Language Code. | [es] El código del idioma a utilzar. */
		public String Language;
		/** The Simplified Start Characters. | [es] El carácter inicial chino simplificado. */
		public String SimplifiedStartChars;
		/** The Simplified End Characters. | [es] El carácter final chino simplificado. */
		public String SimplifiedEndChars;
		/** The Traditional Start Characters. | [es] El carácter inicial chino tradicional. */
		public String TraditionalStartChars;
		/** The Traditional End Characters. | [es] El carácter final chino tradicional. */
		public String TraditionalEndChars;
		/** The Japanese Start Characters. | [es] El carácter inicial japonés. */
		public String JanpaneseStartChars;
		/** The Japanese End Characters. | [es] El carácter final japonés. */
		public String JanpaneseEndChars;
		/** The Korean Start Characters. | [es] El carácter inicial coreano. */
		public String KoreanStartChars;
		/** The Korean End Characters. | [es] El carácter final coreano. */
		public String KoreanEndChars;
		/** The Default Values for Simplified. | [es] Los valores predeterminados para chino simplificado. */
		public boolean isSimplifiedDefault;
		/** The Default Values for Traditional. | [es] Los valores predeterminados para chino tradicional. */
		public boolean isTraditionalDefault;
		/** The Default Values for Japanese. | [es] Los valores predeterminados para japonés. */
		public boolean isJapaneseDefault;
		/** The Default Values for Korean. | [es] Los valores predeterminados para coreano. */
		public boolean isKoreanDefault;
	}

}
