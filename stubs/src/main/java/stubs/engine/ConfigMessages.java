/*
 * Stand-in for the office engine's answers to the "SODCConfig:*" messages of the preference pages
 * (not the project's own code). Messages that write store their values in the office
 * configuration under the names the pages send (OfficeSettings); messages that ask are answered in
 * the layout the pages read, from the office's configuration, fonts, dictionaries and linguistic
 * services, or from the values stored before.
 */
package stubs.engine;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.sun.star.awt.FontDescriptor;
import com.sun.star.awt.FontPitch;
import com.sun.star.awt.Rectangle;
import com.sun.star.awt.WindowClass;
import com.sun.star.awt.WindowDescriptor;
import com.sun.star.awt.XDevice;
import com.sun.star.awt.XStyleSettings;
import com.sun.star.awt.XStyleSettingsSupplier;
import com.sun.star.awt.XToolkit;
import com.sun.star.awt.XWindowPeer;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XPropertySet;
import com.sun.star.container.XHierarchicalNameAccess;
import com.sun.star.container.XNameAccess;
import com.sun.star.container.XNameContainer;
import com.sun.star.lang.XSingleServiceFactory;
import com.sun.star.linguistic2.DictionaryType;
import com.sun.star.linguistic2.XDictionary;
import com.sun.star.linguistic2.XDictionaryEntry;
import com.sun.star.linguistic2.XDictionaryList;
import com.sun.star.linguistic2.XLinguServiceManager;
import com.sun.star.text.XNumberingTypeInfo;
import com.sun.star.frame.XStorable;
import com.sun.star.uno.AnyConverter;
import com.sun.star.uno.Exception;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;
import com.sun.star.util.XChangesBatch;

public class ConfigMessages {

	static final String COMMON = "/org.openoffice.Office.Common";
	static final String LINGUISTIC = "/org.openoffice.Office.Linguistic";
	static final String SCHEMES = "/org.openoffice.Office.UI/ColorScheme";
	static final String SPELLING = "com.sun.star.linguistic2.SpellChecker";
	static final String HYPHENATION = "com.sun.star.linguistic2.Hyphenator";

	/** The languages, with the engine's language codes (Windows language ids). */
	static final String[][] LANGUAGES = { { "en-US", "1033" }, { "en-GB", "2057" }, { "de-DE", "1031" },
			{ "fr-FR", "1036" }, { "es-ES", "3082" }, { "it-IT", "1040" }, { "pt-BR", "1046" }, { "pt-PT", "2070" },
			{ "nl-NL", "1043" }, { "sv-SE", "1053" }, { "da-DK", "1030" }, { "nb-NO", "1044" }, { "fi-FI", "1035" },
			{ "pl-PL", "1045" }, { "cs-CZ", "1029" }, { "hu-HU", "1038" }, { "el-GR", "1032" }, { "tr-TR", "1055" },
			{ "ru-RU", "1049" }, { "ja-JP", "1041" }, { "ko-KR", "1042" }, { "zh-CN", "2052" }, { "zh-TW", "1028" },
			{ "ar-SA", "1025" }, { "he-IL", "1037" }, { "th-TH", "1054" }, { "hi-IN", "1081" } };
	static final List<String> CJK = Arrays.asList("zh", "ja", "ko");
	static final List<String> CTL = Arrays.asList("ar", "he", "th", "hi");

	/** The engine's 41 color settings in its order; the pages leave out the empty names. */
	static final String[] COLOR_ENTRIES = { "DocColor", "DocBoundaries", "AppBackground", "ObjectBoundaries",
			"TableBoundaries", "FontColor", "Links", "LinksVisited", "", "Spell", "WriterTextGrid", "WriterFieldShadings",
			"WriterIdxShadings", "WriterDirectCursor", "WriterNotesIndicator", "WriterScriptIndicator",
			"WriterSectionBoundaries", "WriterPageBreaks", "", "", "", "", "", "CalcGrid", "CalcPageBreak",
			"CalcPageBreakManual", "CalcPageBreakAutomatic", "CalcDetective", "CalcDetectiveError", "CalcReference",
			"CalcNotesBackground", "DrawGrid", "", "", "BASICIdentifier", "BASICComment", "BASICNumber", "BASICString",
			"BASICOperator", "BASICKeyword", "BASICError" };

	private final XComponentContext context;
	private final OfficeSettings settings;
	/** The dictionary that the dictionary dialog edits (GetDicWords chooses it). */
	private int dictionary = -1;
	/** The dictionary that NewDic made last. */
	private XDictionary created;

	public ConfigMessages(XComponentContext context) {
		this.context = context;
		settings = new OfficeSettings(context);
	}

	/** Runs a message and returns its answer. */
	public synchronized PropertyValue[] answer(String message, PropertyValue[] arguments) {
		try {
			String key = key(message);
			return key.endsWith(".ApplyChanges") ? apply(arguments) : ask(key, arguments);
		} catch (Exception | RuntimeException e) {
			throw new com.sun.star.uno.RuntimeException(message + ": " + e);
		}
	}

	/** "SODCConfig::GetLocale()" and "SODCConfig:Fonts::GetFontList()" give "GetLocale" and "Fonts::GetFontList". */
	static String key(String message) {
		String key = message.startsWith("SODCConfig:") ? message.substring("SODCConfig:".length()) : message;
		while (key.startsWith(":")) {
			key = key.substring(1);
		}
		return key.endsWith("()") ? key.substring(0, key.length() - 2) : key;
	}

	/**
	 * Stores each value under its name. A "SODCConfig::" name without a value asks within the
	 * message and its answer is returned; "SODCConfig::DefautFontCJK" (or CTL) makes the default
	 * fonts that follow those of Asian (or complex) text. The chart colors come as their count
	 * under "DefaultColor/Series", then each under "DefaultColor/Series<i>", and the font page
	 * sends its whole replacement table as "Font/Substitution/FontPairs" entries after
	 * "Font/Substitution/Replacement"; the office keeps each as one list.
	 */
	PropertyValue[] apply(PropertyValue[] arguments) throws Exception {
		List<PropertyValue> answer = new ArrayList<>();
		String script = "";
		long[] series = null;
		List<PropertyValue[]> pairs = null;
		for (PropertyValue argument : arguments) {
			String name = argument.Name;
			if (name == null) {
				continue;
			}
			if (name.startsWith("SODCConfig:") && AnyConverter.isVoid(argument.Value)) {
				String key = key(name);
				if (key.startsWith("DefautFont")) {
					script = key.substring("DefautFont".length());
				} else {
					answer.addAll(Arrays.asList(ask(key, new PropertyValue[] { argument })));
				}
			} else if (name.equals("LinguPage/Dictionary")) {
				PropertyValue[] rows = (PropertyValue[]) argument.Value;
				XDictionary[] dictionaries = dictionaries().getDictionaries();
				for (int i = 0; i < rows.length && i < dictionaries.length; i++) {
					dictionaries[i].setActive(AnyConverter.toBoolean(rows[i].Value));
				}
			} else if (name.equals("LinguPage/Options")) {
				String[] options = { "IsSpellUpperCase", "IsSpellWithDigits", "IsSpellSpecial", "IsSpellInAllLocales",
						"IsSpellAuto", "IsHideMarkings" };
				PropertyValue[] rows = (PropertyValue[]) argument.Value;
				for (int i = 0; i < options.length && i < rows.length; i++) {
					settings.store("SpellChecking/" + options[i], rows[i].Value);
				}
			} else if (name.startsWith("General/DefaultLocale") || name.equals("RegionalSettings/Locale")) {
				settings.store(name, tag((String) argument.Value));
			} else if (name.equals("SW/Gerneral/TabStop")) {
				// The writer's page sends the tab stop in twips; the office keeps 1/100 mm.
				settings.store(name, Integer.valueOf((int) (AnyConverter.toLong(argument.Value) * 127 / 72)));
			} else if (name.equals("DefaultColor/Series")) {
				series = new long[(int) AnyConverter.toLong(argument.Value)];
			} else if (name.startsWith("DefaultColor/Series") && series != null) {
				series[Integer.parseInt(name.substring("DefaultColor/Series".length()))] = AnyConverter.toLong(argument.Value);
			} else if (name.equals("Font/Substitution/FontPairs") && pairs != null) {
				pairs.add((PropertyValue[]) argument.Value);
			} else if (!script.isEmpty() && name.startsWith("DefaultFont/") && !name.equals("DefaultFont/Document")) {
				settings.storeOwn(script + "/" + name, argument.Value);
			} else {
				settings.store(name, argument.Value);
				pairs = name.equals("Font/Substitution/Replacement") ? new ArrayList<>() : pairs;
			}
		}
		if (series != null) {
			settings.store("DefaultColor/Series", series);
		}
		if (pairs != null) {
			fontPairs(pairs);
		}
		return answer.toArray(new PropertyValue[0]);
	}

	/** Replaces the office's font replacement table; each pair holds Always, OnScreenOnly, ReplaceFont, SubstituteFont. */
	void fontPairs(List<PropertyValue[]> pairs) throws Exception {
		Object root = settings.access(COMMON + "/Font/Substitution/FontPairs", true);
		try {
			XNameContainer table = UnoRuntime.queryInterface(XNameContainer.class, root);
			for (String name : table.getElementNames()) {
				table.removeByName(name);
			}
			for (int i = 0; i < pairs.size(); i++) {
				Object pair = UnoRuntime.queryInterface(XSingleServiceFactory.class, root).createInstance();
				XPropertySet properties = UnoRuntime.queryInterface(XPropertySet.class, pair);
				for (PropertyValue value : pairs.get(i)) {
					properties.setPropertyValue(value.Name.substring(value.Name.lastIndexOf('/') + 1), value.Value);
				}
				table.insertByName("_" + i, pair);
			}
			UnoRuntime.queryInterface(XChangesBatch.class, root).commitChanges();
		} finally {
			OfficeSettings.dispose(root);
		}
	}

	PropertyValue[] ask(String key, PropertyValue[] arguments) throws Exception {
		List<PropertyValue> answer = new ArrayList<>();
		switch (key) {
		case "aGetDefaultFonts":
		case "Fonts::GetFontList":
			for (String font : fonts(false)) {
				answer.add(value(font, null));
			}
			break;
		case "Fonts::GetProportionalFontList":
			boolean fixed = arguments.length > 0 && AnyConverter.toBoolean(arguments[0].Value);
			for (String font : fonts(fixed)) {
				answer.add(value(font, null));
			}
			break;
		case "GetDefautFont":
		case "GetDefautFontCJK":
		case "GetDefautFontCTL":
			String script = key.substring("GetDefautFont".length());
			for (String font : new String[] { "Standard", "Heading", "List", "Caption", "Index" }) {
				Object name = script.isEmpty() ? settings.read(OfficeSettings.WRITER, "DefaultFont/" + font)
						: settings.readOwn(script + "/DefaultFont/" + font);
				answer.add(value(name == null ? "" : name.toString(), null));
			}
			answer.add(value(null, settings.read(OfficeSettings.WRITER, "DefaultFont/Document")));
			break;
		case "GetNonprintCharacters":
			Object characters = settings.access(OfficeSettings.WRITER + "/Content/NonprintingCharacter", false);
			try {
				XNameAccess names = UnoRuntime.queryInterface(XNameAccess.class, characters);
				for (String name : names.getElementNames()) {
					answer.add(value("Content/NonprintingCharacter/" + name, names.getByName(name)));
				}
			} finally {
				OfficeSettings.dispose(characters);
			}
			answer.add(value("Cursor/DirectCursor/Insert", settings.read(OfficeSettings.WRITER, "Cursor/DirectCursor/Insert")));
			break;
		case "GetFormatNumbering":
			XNumberingTypeInfo numbering = UnoRuntime.queryInterface(XNumberingTypeInfo.class,
					create("com.sun.star.text.DefaultNumberingProvider"));
			for (short type : numbering.getSupportedNumberingTypes()) {
				answer.add(value(numbering.getNumberingIdentifier(type), Integer.valueOf(type)));
			}
			break;
		case "GetCategory":
			TreeSet<String> categories = new TreeSet<>();
			for (String kind : new String[] { "WriterObject/Table", "WriterObject/Frame", "WriterObject/Graphic",
					"OfficeObject/Calc", "OfficeObject/Chart", "OfficeObject/Impress" }) {
				Object category = settings.read(OfficeSettings.WRITER, "Insert/Caption/" + kind + "/Settings/Category");
				if (category != null && category.toString().length() > 0) {
					categories.add(category.toString());
				}
			}
			for (String category : categories) {
				answer.add(value(category, null));
			}
			break;
		case "GetDefaultLocale":
		case "GetDefaultLocale_CJK":
		case "GetDefaultLocale_CTL":
			String kind = key.substring("GetDefaultLocale".length());
			for (String[] language : LANGUAGES) {
				if (kind(language[0]).equals(kind)) {
					answer.add(value(display(language[0]), Boolean.valueOf(spelled(language[0]))));
				}
			}
			break;
		case "DefaultLocaleAll":
			for (String kind2 : new String[] { "", "_CJK", "_CTL" }) {
				Object locale = settings.read(LINGUISTIC, "General/DefaultLocale" + kind2);
				if ((locale == null || locale.toString().isEmpty()) && kind2.isEmpty()) {
					// No default set: the office takes the system's locale.
					locale = settings.read("/org.openoffice.Setup", "L10N/ooSetupSystemLocale");
					locale = locale == null || locale.toString().isEmpty() ? Locale.getDefault().toLanguageTag() : locale;
				}
				answer.add(value(locale == null || locale.toString().isEmpty() ? "" : display(locale.toString()), null));
			}
			answer.add(value(null, Boolean.TRUE));
			Object simple = settings.readOwn("General/SimpleSelection");
			answer.add(value(null, simple == null ? Boolean.FALSE : simple));
			break;
		case "GetLangListAll":
			for (String[] language : LANGUAGES) {
				answer.add(value(display(language[0]), Integer.valueOf(language[1])));
			}
			break;
		case "GetDefaultLocaleSetting":
		case "GetStartEndCharLocales":
			Object current = settings.read("/org.openoffice.Setup", "L10N/ooSetupSystemLocale");
			for (String[] language : LANGUAGES) {
				if (key.equals("GetDefaultLocaleSetting")) {
					answer.add(value(display(language[0]), Integer.valueOf(language[0].equals(current) ? 1 : 0)));
				} else if (kind(language[0]).equals("_CJK")) {
					answer.add(value(display(language[0]), null));
				}
			}
			break;
		case "GetLocale":
			// The Asian layout page sends the language as its position in GetStartEndCharLocales.
			Object local = settings.readOwn("SODCConfig::LocalLanguage");
			answer.add(value(local == null ? display("zh-CN") : ask("GetStartEndCharLocales", arguments)[AnyConverter.toInt(local)].Name, null));
			break;
		case "GetSimplifiedStartEndChars":
		case "GetTraditionalStartEndChars":
		case "GetJanpaneseStartEndChars":
		case "GetKoreanStartEndChars":
			String language = key.substring(3, key.length() - "StartEndChars".length());
			Object start = settings.readOwn("SODCConfig::" + language + "StartChars");
			Object end = settings.readOwn("SODCConfig::" + language + "EndChars");
			answer.add(value(start == null ? "" : start.toString(), end == null ? "" : end.toString()));
			answer.add(value(null, Boolean.valueOf(start == null && end == null)));
			break;
		case "GetCTLTextNumerals":
			answer.add(value(null, settings.read(COMMON, "I18N/CTL/CTLTextNumerals")));
			break;
		case "Accessibility::GetATToolSupport":
			Object support = settings.readOwn("Accessibility/IsSupportATTools");
			answer.add(value("Accessibility/IsSupportATTools", support == null ? Boolean.FALSE : support));
			break;
		case "GetDefaultChartColorSeries":
			// The series that the office's chart configuration gives new charts.
			for (long color : (long[]) AnyConverter.toObject(long[].class,
					settings.read("/org.openoffice.Office.Chart", "DefaultColor/Series"))) {
				answer.add(value(null, Long.valueOf(color)));
			}
			break;
		default:
			if (key.startsWith("ColorTable.")) {
				return colorTable(key.substring("ColorTable.".length()), arguments);
			} else if (key.startsWith("ColorConfig.")) {
				return colorConfig(key.substring("ColorConfig.".length()), arguments);
			} else if (key.startsWith("Svx")) {
				return dictionary(key, arguments);
			}
			// SODC.SaveChanges and the other notices: the settings are already stored.
		}
		return answer.toArray(new PropertyValue[0]);
	}

	/** The color table: named colors, from the office's standard palette until the pages change it. */
	PropertyValue[] colorTable(String key, PropertyValue[] arguments) throws Exception {
		List<String> names = new ArrayList<>();
		List<Integer> colors = new ArrayList<>();
		Object storedNames = settings.readOwn("ColorTable/Names");
		if (storedNames == null || key.equals("RestoreDefault")) {
			palette(names, colors);
		} else {
			names.addAll(Arrays.asList((String[]) storedNames));
			for (int color : (int[]) settings.readOwn("ColorTable/Colors")) {
				colors.add(Integer.valueOf(color));
			}
		}
		List<PropertyValue> answer = new ArrayList<>();
		switch (key) {
		case "GetAll":
			for (int i = 0; i < names.size(); i++) {
				answer.add(value(names.get(i), Long.valueOf(colors.get(i).intValue() & 0xFFFFFFL)));
			}
			break;
		case "GetCount":
			answer.add(value(null, Integer.valueOf(names.size())));
			break;
		case "GetByIndex":
			int index = AnyConverter.toInt(arguments[0].Value);
			answer.add(value(names.get(index), Long.valueOf(colors.get(index).intValue() & 0xFFFFFFL)));
			break;
		case "Insert":
			names.add(arguments[0].Name);
			colors.add(Integer.valueOf((int) AnyConverter.toLong(arguments[0].Value)));
			break;
		case "ReplaceByIndex":
			int replaced = (int) AnyConverter.toLong(arguments[0].Value);
			names.set(replaced, arguments[1].Name);
			colors.set(replaced, Integer.valueOf((int) AnyConverter.toLong(arguments[1].Value)));
			break;
		case "RemoveByIndex":
			int removed = (int) AnyConverter.toLong(arguments[0].Value);
			if (removed >= 0 && removed < names.size()) {
				names.remove(removed);
				colors.remove(removed);
			}
			break;
		default:
			// Init and Save: the table is kept as it changes.
		}
		if (!key.startsWith("Get")) {
			int[] values = new int[colors.size()];
			for (int i = 0; i < values.length; i++) {
				values[i] = colors.get(i).intValue();
			}
			settings.storeOwn("ColorTable/Names", names.toArray(new String[0]));
			settings.storeOwn("ColorTable/Colors", values);
		}
		return answer.toArray(new PropertyValue[0]);
	}

	/** The office's standard palette (share/palette/standard.soc). */
	void palette(List<String> names, List<Integer> colors) throws Exception {
		XPropertySet paths = UnoRuntime.queryInterface(XPropertySet.class,
				context.getValueByName("/singletons/com.sun.star.util.thePathSettings"));
		for (String folder : AnyConverter.toString(paths.getPropertyValue("Palette")).split(";")) {
			File file = new File(java.net.URI.create(folder).getPath(), "standard.soc");
			if (file.isFile()) {
				try {
					NodeList entries = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
							.getElementsByTagName("draw:color");
					for (int i = 0; i < entries.getLength(); i++) {
						Element entry = (Element) entries.item(i);
						names.add(entry.getAttribute("draw:name"));
						colors.add(Integer.valueOf(Integer.parseInt(entry.getAttribute("draw:color").substring(1), 16)));
					}
				} catch (java.lang.Exception e) {
					throw new Exception(e.toString());
				}
				return;
			}
		}
	}

	/** The color schemes of the office (Tools > Options > Application Colors) and their entries. */
	PropertyValue[] colorConfig(String key, PropertyValue[] arguments) throws Exception {
		List<PropertyValue> answer = new ArrayList<>();
		Object root = settings.access(SCHEMES, true);
		try {
			XHierarchicalNameAccess access = UnoRuntime.queryInterface(XHierarchicalNameAccess.class, root);
			XNameContainer schemes = UnoRuntime.queryInterface(XNameContainer.class, access.getByHierarchicalName("ColorSchemes"));
			XPropertySet node = UnoRuntime.queryInterface(XPropertySet.class, root);
			String scheme = AnyConverter.toString(node.getPropertyValue("CurrentColorScheme"));
			if (!schemes.hasByName(scheme)) {
				scheme = schemes.getElementNames()[0];
			}
			XHierarchicalNameAccess current = UnoRuntime.queryInterface(XHierarchicalNameAccess.class, schemes.getByName(scheme));
			switch (key) {
			case "GetSchemeName":
				for (String name : schemes.getElementNames()) {
					answer.add(value(name, Boolean.valueOf(name.equals(scheme))));
				}
				break;
			case "UpdateColorConfig":
				for (String entry : COLOR_ENTRIES) {
					boolean known = !entry.isEmpty() && current.hasByHierarchicalName(entry + "/Color");
					Object visible = known && current.hasByHierarchicalName(entry + "/IsVisible")
							? current.getByHierarchicalName(entry + "/IsVisible") : Boolean.TRUE;
					Object color = known ? current.getByHierarchicalName(entry + "/Color") : null;
					answer.add(value(known && AnyConverter.toBoolean(visible) ? "Visible" : "Unvisible",
							String.valueOf(color == null || AnyConverter.isVoid(color) ? -1 : AnyConverter.toInt(color))));
				}
				break;
			case "StoreColorConfigValue":
				for (PropertyValue entry : arguments) {
					String name = COLOR_ENTRIES[Integer.parseInt(entry.Name)];
					if (!name.isEmpty() && current.hasByHierarchicalName(name + "/Color")) {
						UnoRuntime.queryInterface(XPropertySet.class, current.getByHierarchicalName(name))
								.setPropertyValue("Color", Integer.valueOf((int) AnyConverter.toLong(entry.Value)));
					}
				}
				UnoRuntime.queryInterface(XChangesBatch.class, root).commitChanges();
				break;
			case "ChangeScheme":
				if (schemes.hasByName(arguments[0].Name)) {
					node.setPropertyValue("CurrentColorScheme", arguments[0].Name);
					UnoRuntime.queryInterface(XChangesBatch.class, root).commitChanges();
				}
				break;
			case "AddSchemeName":
				if (!schemes.hasByName(arguments[0].Name)) {
					schemes.insertByName(arguments[0].Name,
							UnoRuntime.queryInterface(XSingleServiceFactory.class, schemes).createInstance());
					UnoRuntime.queryInterface(XChangesBatch.class, root).commitChanges();
				}
				break;
			case "DeleteCurrentScheme":
				if (schemes.hasByName(arguments[0].Name) && schemes.getElementNames().length > 1) {
					schemes.removeByName(arguments[0].Name);
					UnoRuntime.queryInterface(XChangesBatch.class, root).commitChanges();
				}
				break;
			case "GetDefaultSystemColor":
				for (int color : systemColors()) {
					answer.add(value(null, Long.valueOf(color & 0xFFFFFFL)));
				}
				break;
			default:
				// InitColorConfig, CommitColorConfig, ApplyColorConfig, ExitColorConfig: each change is
				// committed as it comes.
			}
		} finally {
			OfficeSettings.dispose(root);
		}
		return answer.toArray(new PropertyValue[0]);
	}

	/** The dictionaries of the office's dictionary list, and its linguistic modules. */
	PropertyValue[] dictionary(String key, PropertyValue[] arguments) throws Exception {
		List<PropertyValue> answer = new ArrayList<>();
		XDictionaryList list = dictionaries();
		XDictionary[] all = list.getDictionaries();
		switch (key) {
		case "SvxLinguTabPage.GetDicList":
			for (int i = 0; i < all.length; i++) {
				answer.add(row(all[i], i));
			}
			break;
		case "SvxLinguTabPage.GetNewDicList":
			if (created != null) {
				answer.add(row(created, all.length - 1));
			}
			break;
		case "SvxLinguTabPage.RemoveDictionary":
			int index = AnyConverter.toInt(arguments[0].Value);
			answer.add(value(null, Boolean.valueOf(index < 0 || index >= all.length || !list.removeDictionary(all[index]))));
			break;
		case "SvxLinguTabPage.SaveDictionary":
			for (XDictionary dictionary : all) {
				XStorable storable = UnoRuntime.queryInterface(XStorable.class, dictionary);
				if (storable != null && storable.hasLocation() && !storable.isReadonly()) {
					storable.store();
				}
			}
			break;
		case "SvxNewDictionaryDialog.NewDic":
			String name = arguments[0].Name;
			if (name == null || name.trim().isEmpty() || list.getDictionaryByName(name + ".dic") != null) {
				answer.add(value("A dictionary of this name is there already.", Short.valueOf((short) 1)));
				break;
			}
			XPropertySet paths = UnoRuntime.queryInterface(XPropertySet.class,
					context.getValueByName("/singletons/com.sun.star.util.thePathSettings"));
			String folder = AnyConverter.toString(paths.getPropertyValue("Dictionary_writable"));
			created = list.createDictionary(name + ".dic", locale(AnyConverter.toShort(arguments[0].Value)),
					AnyConverter.toBoolean(arguments[1].Value) ? DictionaryType.MIXED : DictionaryType.POSITIVE,
					folder + "/" + name + ".dic");
			list.addDictionary(created);
			created.setActive(true);
			answer.add(value(null, Short.valueOf((short) 0)));
			break;
		case "SvxEditDictionaryDialog.GetDicWords":
			dictionary = AnyConverter.toInt(arguments[0].Value);
			if (dictionary < 0 || dictionary >= all.length) {
				return null;
			}
			XDictionaryEntry[] entries = all[dictionary].getEntries();
			List<PropertyValue> exceptions = new ArrayList<>();
			answer.add(value(null, Short.valueOf(language(all[dictionary].getLocale()))));
			answer.add(value(null, Boolean.valueOf(all[dictionary].getLocale().Language.isEmpty())));
			answer.add(value("", null));
			for (XDictionaryEntry entry : entries) {
				if (entry.isNegative()) {
					exceptions.add(value(entry.getDictionaryWord() + "\t" + entry.getReplacementText(), null));
				} else {
					answer.add(value(entry.getDictionaryWord(), null));
				}
			}
			answer.get(2).Value = Integer.valueOf(answer.size() - 3);
			answer.addAll(exceptions);
			break;
		case "SvxEditDictionaryDialog.ChangeDicLang":
			XDictionary changed = all[AnyConverter.toInt(arguments[0].Value)];
			changed.setLocale(locale((short) AnyConverter.toInt(arguments[1].Value)));
			answer.add(value(UnoRuntime.queryInterface(com.sun.star.container.XNamed.class, changed).getName(), null));
			break;
		case "SvxEditDictionaryDialog.NewDicWord":
			boolean exception = AnyConverter.toBoolean(arguments[0].Value);
			all[dictionary].add(arguments[1].Name.trim(), exception, exception ? String.valueOf(arguments[1].Value).trim() : "");
			answer.add(value(null, Short.valueOf((short) -1)));
			break;
		case "SvxEditDictionaryDialog.RemoveWord":
			boolean negative = AnyConverter.toBoolean(arguments[0].Value);
			int word = AnyConverter.toInt(arguments[1].Value);
			for (XDictionaryEntry entry : all[dictionary].getEntries()) {
				if (entry.isNegative() == negative && word-- == 0) {
					all[dictionary].remove(entry.getDictionaryWord());
				}
			}
			break;
		case "SvxEditModulesDlg.GetLangList":
			XLinguServiceManager lingu = lingu();
			for (String[] language : LANGUAGES) {
				com.sun.star.lang.Locale locale = locale(Short.parseShort(language[1]));
				if (lingu.getAvailableServices(SPELLING, locale).length + lingu.getAvailableServices(HYPHENATION, locale).length > 0) {
					answer.add(value(display(language[0]), new PropertyValue[] { value("Data", Short.valueOf(language[1])),
							value("IsCheck", Boolean.TRUE), value("IsSelect", Boolean.FALSE) }));
				}
			}
			break;
		case "SvxEditModulesDlg.ModulesInit":
			com.sun.star.lang.Locale locale = locale(AnyConverter.toShort(arguments[0].Value));
			int row = 2;
			for (String service : new String[] { SPELLING, HYPHENATION }) {
				String[] available = lingu().getAvailableServices(service, locale);
				List<String> configured = new ArrayList<>(Arrays.asList(lingu().getConfiguredServices(service, locale)));
				if (AnyConverter.toInt(arguments[1].Value) == 3) {
					configured.clear();
					for (String module : available) {
						if (row < arguments.length && AnyConverter.toBoolean(arguments[row++].Value)) {
							configured.add(module);
						}
					}
					lingu().setConfiguredServices(service, locale, configured.toArray(new String[0]));
				}
				answer.add(value(null, Short.valueOf((short) available.length)));
				for (String module : available) {
					answer.add(value(module, Boolean.valueOf(configured.contains(module))));
				}
			}
			break;
		default:
		}
		return answer.toArray(new PropertyValue[0]);
	}

	private PropertyValue row(XDictionary dictionary, int index) {
		return value(UnoRuntime.queryInterface(com.sun.star.container.XNamed.class, dictionary).getName(),
				new PropertyValue[] { value("Data", Integer.valueOf(index)), value("IsCheck", Boolean.valueOf(dictionary.isActive())) });
	}

	private XDictionaryList dictionaries() throws Exception {
		return UnoRuntime.queryInterface(XDictionaryList.class, create("com.sun.star.linguistic2.DictionaryList"));
	}

	private XLinguServiceManager lingu() throws Exception {
		return UnoRuntime.queryInterface(XLinguServiceManager.class, create("com.sun.star.linguistic2.LinguServiceManager"));
	}

	/** Whether the office has a spelling module for the language. */
	private boolean spelled(String tag) throws Exception {
		Locale locale = Locale.forLanguageTag(tag);
		return lingu().getAvailableServices(SPELLING, new com.sun.star.lang.Locale(locale.getLanguage(), locale.getCountry(), "")).length > 0;
	}

	/** The fonts of the office's screen, all or those of fixed pitch. */
	private String[] fonts(boolean fixedPitchOnly) throws Exception {
		XToolkit toolkit = UnoRuntime.queryInterface(XToolkit.class, create("com.sun.star.awt.Toolkit"));
		XDevice device = toolkit.createScreenCompatibleDevice(1, 1);
		TreeSet<String> names = new TreeSet<>();
		for (FontDescriptor font : device.getFontDescriptors()) {
			if (!fixedPitchOnly || font.Pitch == FontPitch.FIXED) {
				names.add(font.Name);
			}
		}
		return names.toArray(new String[0]);
	}

	/** The office's window, workspace, text and highlight colors, from a window of its toolkit. */
	private int[] systemColors() throws Exception {
		XToolkit toolkit = UnoRuntime.queryInterface(XToolkit.class, create("com.sun.star.awt.Toolkit"));
		WindowDescriptor descriptor = new WindowDescriptor(WindowClass.TOP, "workwindow", null, (short) -1,
				new Rectangle(0, 0, 1, 1), 0);
		XWindowPeer window = toolkit.createWindow(descriptor);
		try {
			XStyleSettings style = UnoRuntime.queryInterface(XStyleSettingsSupplier.class, window).getStyleSettings();
			return new int[] { style.getWindowColor(), style.getWorkspaceColor(), style.getWindowTextColor(),
					style.getHighlightColor() };
		} finally {
			window.dispose();
		}
	}

	private Object create(String service) throws Exception {
		return context.getServiceManager().createInstanceWithContext(service, context);
	}

	/** "Western" (""), "_CJK" or "_CTL". */
	static String kind(String tag) {
		String language = tag.substring(0, 2);
		return CJK.contains(language) ? "_CJK" : CTL.contains(language) ? "_CTL" : "";
	}

	static String display(String tag) {
		return Locale.forLanguageTag(tag).getDisplayName(Locale.getDefault());
	}

	/** The locale tag of a language's display name; a tag stays a tag. */
	static String tag(String display) {
		for (String[] language : LANGUAGES) {
			if (display(language[0]).equals(display)) {
				return language[0];
			}
		}
		return display;
	}

	static com.sun.star.lang.Locale locale(short language) {
		for (String[] entry : LANGUAGES) {
			if (Short.parseShort(entry[1]) == language) {
				Locale locale = Locale.forLanguageTag(entry[0]);
				return new com.sun.star.lang.Locale(locale.getLanguage(), locale.getCountry(), "");
			}
		}
		return new com.sun.star.lang.Locale();
	}

	static short language(com.sun.star.lang.Locale locale) {
		for (String[] entry : LANGUAGES) {
			if (entry[0].equals(locale.Language + "-" + locale.Country)) {
				return Short.parseShort(entry[1]);
			}
		}
		return 0;
	}

	static PropertyValue value(String name, Object value) {
		PropertyValue property = new PropertyValue();
		property.Name = name == null ? "" : name;
		property.Value = value;
		return property;
	}
}
