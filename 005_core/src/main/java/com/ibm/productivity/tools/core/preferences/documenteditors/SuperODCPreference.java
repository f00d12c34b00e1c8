/*
 * Collects the shared constants for the office-suite preference pages: preference-store key names
 * grouped by settings area, a list of color-entry names paired with a table of default color
 * values, and the identifiers of the preference pages. The page identifiers are declared one by
 * one and then gathered, in declaration order, into PreferencePageID. Within this document the
 * VIEW_* keys are read by ViewEditor.performDefaults, which fetches their default values from the
 * plugin preference store.
 */
package com.ibm.productivity.tools.core.preferences.documenteditors;

/**
 * Holds only fields, and Java makes every interface field public, static and final, so callers
 * reach them as SuperODCPreference.NAME without implementing the interface; what gets stored or
 * looked up is each string value, not the constant's name.
 */
public interface SuperODCPreference {
	// help-agent 帮助设置
	String HELP_AGENT_ACTIVATE = "Help_Agent_Activate";// 激活状态
	String HELP_AGENT_DURATION = "Help_Agent_Duration";// 提示消息显示的时间期限
	// 辅助功能设置
	String ACCESSIBILITY_SUPPORT_TOOLS = "Accessibility_Support_Tools";// 该选项设置为 true
																		// 时表示支持辅助工具。
	String ACCESSIBILITY_SELECTION_READONLY = "Accessibility_Selection_Readonly";// 该选项设置为
																					// true
																					// 时表示在屏幕上突出显示当前焦点
	String ACCESSIBILITY_ANIMATED_GRAPHICS = "Accessibility_Animated_Graphics";// 选择允许辅助功能模式下动画图形
	String ACCESSIBILITY_ANIMATED_TEXT = "Accessibility_Animated_Text";// 选择允许辅助功能模式下的动画文本
	String ACCESSIBILITY_HELPTIPS_DISAPPEAR = "Accessibility_HelpTips_Disappear";// 设置由用户控制提示框消逝
	String ACCESIBILITY_HELPTIPS_SECONDS = "Accessibility_HelpTips_Seconds";// 设置由系统控制提示框消逝
	// 显示
	String VIEW_PREVIEW = "View_Preview";// 是否在下拉表中预览字体
	/**
	 * VIEW_PREVIEW, this key and the four after it are the ones ViewEditor.performDefaults reads:
	 * the first four through getDefaultBoolean for its check boxes, the last two through
	 * getDefaultInt as combo indexes.
	 */
	String VIEW_DISPLAY = "View_Display";// 是否显示最后使用的5次字体
	String VIEW_SINGLE_LINE = "View_Single_Line";// 是否显示为单独的制表符列表
	String VIEW_REFRESH3D = "View_Refresh3D";// 是否刷新3D对象
	/**
	 * ViewEditor selects this default int directly in a combo listing NoFunc, AutoScroll and
	 * PasteClipboard in that order, so a default of 1 selects the second entry.
	 */
	String VIEW_MOUSE_MIDDLEBUTTON = "View_Mouse_MiddleButton"; // 在焦点窗口 点击鼠标滚轮时进行的操作
	/**
	 * Its default int is selected in a combo listing DefaultButton, DialogCenter and NoAutomatic
	 * in that order, so 0 selects DefaultButton; an index outside 0..2 leaves the SWT Combo with
	 * nothing selected.
	 */
	String VIEW_MOUSE_POSITION = "View_Mouse_Posion";// 在焦点窗口鼠标的起始位置
	// 内存
	String MEMORY_UNDO_STEPS = "Memory_Undo_Steps";// 设置为可用的撤消/重做步骤的数目
	String MEMORY_TOTAL_CACHESIZE = "Memory_Totle_CacheSize";// 以KB为单位的缓存大小
	String MEMORY_MAXOLE_OBJ = "Memory_MaxOle_Obj";// 文档中可以使用的OLE对象个数
	String MEMORY_OBJ_RELEASE = "Memory_Obj_Release";// 释放对象前空闲的最后时间（以毫秒为单位）
	String MEMORY_MAX_OBJ = "Memory_Max_Obj";// 可以同时使用的最大对象个数
	// 打印
	String PRINT_WARNING_PAPERSIZE = "Print_Warning_PaperSize";// 纸张格式
	String PRINT_WARNING_PAPERORIENTATION = "Print_Warning_PaperOrientation";// 纸张方向
	String PRINT_WARNING_TRANSPARENCY = "Print_Warning_Transparency";// 透明背景
	// 打印选项
	String PRINT_REDUCEBITMAPS = "Print_Option_Printer_ReduceBitmaps";// 降低位图
	String PRINT_REDUCEGRADIENTS = "Print_Option_Printer_ReduceGradients";// 渐变减缩
	String PRINT_REDUCETRANSPARENCY = "Print_Option_Printer_ReduceTransparency";// 透明过渡
	String PRINT_REDUCEBITMAPINCLUDESTRANSPARENCY = "Print_Option_Printer_ReducedBitmapIncludesTransparency";// 包含透明度信息
	String PRINT_CONVERTTOGREYSCALES = "Print_Option_Printer_ConvertToGreyscales";// 转换为灰度
	String PRINT_REDUCEBITMAPMODE = "Print_Option_Printer_ReducedBitmapMode";// 减少位图模式
	String PRINT_REDUCETRANSPARENCYMODE = "Print_Option_Printer_ReducedTransparencyMode";// 透明减缩模式
	String PRINT_REDUCEGRADIENTMODE = "Print_Option_Printer_ReducedGradientMode";// 渐变减缩模式
	String PRINT_REDUCEGRADIENTSTEPCOUNT = "Print_Option_Printer_ReducedGradientStepCount";// 渐变增值计数
	String PRINT_REDUCEBITMAPRESOLUTION = "Print_Option_Printer_ReducedBitmapResolution";// 位图分辨率
	// 安全 - 脚本
	String SECUTITY_CONFIRMATION = "Security_Scripting_Confirmation";// 加密确认
	String SECUTITY_WARNING = "Security_Scripting_Warning";// 未加密警告
	String SECUTITY_OFFICEBASIC = "Security_Scripting_OfficeBasic";// OfficeBasic 安全路径
	String SECUTITY_SECUREURL = "Security_Scripting_SecureURL";// 受信任的目录
	String SECUTITY_ADD = "Security_Add";// 将路径加入安全列表
	String SECUTITY_DELETE = "Security_Delete";// 将路径从安全列表删除
	String SECUTITY_NEWPATH = "Security_NewPath";// 新加入安全列表
	String SECUTITY_SECURELEVEL = "Security_Level";// 安全级别
	// 外部程序
	String EXTERNALAPPS_FTP = "ExternalApps_ftp";
	String EXTERNALAPPS_HTTPS = "ExternalApps_https";
	String EXTERNALAPPS_HTTP = "ExternalApps_http";
	// 外观
	String COLOR_MODEL = "Color_model";// 颜色模式
	String COLOR_INIT_INDEX = "Color_init_index";// 是否恢复默认颜色
	// 其他
	String ENABLE_PRELOAD = "Enable_preload";// 是否预装载
	String REGIONAL_CHANGE = "Regional_change";// 是否文本区域/语言环境改变
	String LANGUAGE_FOR_DOCUMENT_ONLY = "Languages_For_Document_Only";// 仅更改文档语言不改变用户界面语言
	String OO_LOADED = "OO_Loaded";// OO是否加载
	String ASIANLANG_SUPPORT = "Asian_Language_Support";// asian language是否支持
	String CTL_SUPPORT = "CTL_Support";// CTL是否支持
	// 外观页面 颜色
	String[] APPEARANCE = { "DocColor", "DocBoundaries", "AppBackground", "ObjectBoundaries", "TableBoundaries",
			"FontColor", "Links", "LinksVisited", "Spell", "WriterTextGrid", "WriterFieldShadings", "WriterIdxShadings",
			"WriterDirectCursor", "WriterNotesIndicator", "WriterScriptIndicator", "WriterSectionBoundaries",
			"WriterPageBreaks", "CalcGrid", "CalcPageBreak", "CalcPageBreakManual", "CalcPageBreakAutomatic",
			"CalcDetective", "CalcDetectiveError", "CalcReference", "CalcNotesBackground", "DrawGrid", "BASICIdentifier",
			"BASICComment", "BASICNumber", "BASICString", "BASICOperator", "BASICKeyword", "BASICError" };
	/**
	 * Holds 33 entries, the same count as APPEARANCE, so any index valid in APPEARANCE is valid
	 * here as well; adding or removing an entry in one array without the other breaks that match.
	 */
	long[] defaultColors = { 0x000000, 0xC0C0C0, 0x808080, 0xC0C0C0, 0xC0C0C0, 0x000000, 0x0000CC, 0x000080, 0xFF0000,
			0xC0C0C0, 0xC0C0C0, 0xC0C0C0, 0x000000, 0xFFFF00, 0x008000, 0xC0C0C0, 0x000080, 0xC0C0C0, 0x000080, 0x2300DC,
			0x808080, 0x0000FF, 0xFF0000, 0xFF0000, 0xFFFFC0, 0xC0C0C0, 0x008000, 0x808080, 0xFF0000, 0xFF0000, 0x000080,
			0x000080, 0x800000 };
	// PreferencePage ID
	String PREF_PRODUCTOOLS = "com.ibm.productivity.tools.core.preferences.documenteditors.DocumentEditors";// 1 文档编辑器
	/**
	 * Each PREF_ value is a fully qualified class name in this product's preferences packages; the
	 * number in the trailing comment is one more than the constant's index in PreferencePageID, so
	 * PREF_LANGUAGE, numbered 2, sits at index 1.
	 */
	String PREF_LANGUAGE = "com.ibm.productivity.tools.core.preferences.languages.Languages";// 2 语言设置
	String PREF_SPREADSHEET = "com.ibm.productivity.tools.core.preferences.spreadsheets.SpreadSheets";// 3电子表格
	String PREF_PRESENTATION = "com.ibm.productivity.tools.core.preferences.presentations.Presentations";// 4演示文稿
	String PREF_PROCESSEDITOR = "com.ibm.productivity.tools.core.preferences.processeditors.ProcessEditors";// 5文字处理器
	String PREF_ACCESSIBILITY = "com.ibm.productivity.tools.core.preferences.documenteditors.AccessibilityEditor";// 6辅助功能
	String PREF_AUTORECOGNIZER = "com.ibm.productivity.tools.core.preferences.documenteditors.AutoRecognizerSettingEditor";// 7自动识别
	String PREF_COLORSCHEME = "com.ibm.productivity.tools.core.preferences.documenteditors.AppearanceEditor";// 8外观
	String PREF_COLORS = "com.ibm.productivity.tools.core.preferences.documenteditors.ColorEditor";// 9颜色
	String PREF_FONTS = "com.ibm.productivity.tools.core.preferences.languages.FontsEditor";// 10字体
	String PREF_HELPAGENT = "com.ibm.productivity.tools.core.preferences.documenteditors.HelpEditor";// 11帮助
	String PREF_MACROSECURITY = "com.ibm.productivity.tools.core.preferences.documenteditors.SecurityEditor";// 12安全性
	String PREF_MEMORY = "com.ibm.productivity.tools.core.preferences.documenteditors.MemoryEditor";// 13内存
	String PREF_PRINT = "com.ibm.productivity.tools.core.preferences.documenteditors.PrintEditor";// 14打印
	/**
	 * Equals the fully qualified name of the ViewEditor class that follows this interface.
	 */
	String PREF_VIEW = "com.ibm.productivity.tools.core.preferences.documenteditors.ViewEditor";// 15显示

	String PREF_LANG_LANGUAGES = "com.ibm.productivity.tools.core.preferences.languages.LanguageEditor";// 16语言
	String PREF_LANG_SPEELCHECK = "com.ibm.productivity.tools.core.preferences.languages.WritingAidsEditor";// 17书写助手
	String PREF_LANG_SEARCHJAPA = "com.ibm.productivity.tools.core.preferences.languages.SearchEditor";// 18日语查询
	String PREF_LANG_COMPLEXLAYOUT = "com.ibm.productivity.tools.core.preferences.languages.ComplexLayoutEditor";// 19复杂文字布局
	String PREF_LANG_ASIANLAYOUT = "com.ibm.productivity.tools.core.preferences.languages.LayoutEditor";// 20亚洲语言布局

	/**
	 * Ends in ViewEditor like PREF_VIEW, PREF_SC_VIEW and PREF_SW_VIEW; only the package segment
	 * (presentations, spreadsheets, processeditors, documenteditors) tells these four IDs apart.
	 */
	String PREF_SD_VIEW = "com.ibm.productivity.tools.core.preferences.presentations.ViewEditor";// 21演示文稿显示

	String PREF_SC_CALCULATE = "com.ibm.productivity.tools.core.preferences.spreadsheets.CalculateEditor";// 22计算
	String PREF_SC_CHANGES = "com.ibm.productivity.tools.core.preferences.spreadsheets.ChangesEditor";// 23改变
	String PREF_SC_SORTLISTS = "com.ibm.productivity.tools.core.preferences.spreadsheets.SortListsEditor";// 24排序列表
	String PREF_SC_VIEW = "com.ibm.productivity.tools.core.preferences.spreadsheets.ViewEditor";// 25电子表格视图

	String PREF_SW_CAPTION = "com.ibm.productivity.tools.core.preferences.processeditors.CaptionEditor";// 26标题
	String PREF_SW_CHANGES = "com.ibm.productivity.tools.core.preferences.processeditors.ChangeEditor";// 27变化
	String PREF_SW_WESTERNFONT = "com.ibm.productivity.tools.core.preferences.processeditors.FontEditor";// 28字体
	String PREF_SW_FORMATAIDS = "com.ibm.productivity.tools.core.preferences.processeditors.FormatAidsEditor";// 29格式辅助
	String PREF_SW_VIEW = "com.ibm.productivity.tools.core.preferences.processeditors.ViewEditor";// 30文档编辑器视图
	String PREF_SW_ASIANFONT = "com.ibm.productivity.tools.core.preferences.processeditors.FontAsiaEditor";// 31亚洲语言字体
	/**
	 * Has no numbered comment, but it is the 32nd entry of PreferencePageID, at index 31.
	 */
	String PREF_SW_CTLFONT = "com.ibm.productivity.tools.core.preferences.processeditors.FontCTLEditor";

	/**
	 * Lists all 32 PREF_ constants above, each once and in declaration order, so a page's index
	 * here is its trailing number minus one, e.g. PREF_VIEW (15) at index 14; a page ID declared
	 * above but not added here is absent from the array.
	 */
	String[] PreferencePageID = { PREF_PRODUCTOOLS, PREF_LANGUAGE, PREF_SPREADSHEET, PREF_PRESENTATION,
			PREF_PROCESSEDITOR, PREF_ACCESSIBILITY, PREF_AUTORECOGNIZER, PREF_COLORSCHEME, PREF_COLORS, PREF_FONTS,
			PREF_HELPAGENT, PREF_MACROSECURITY, PREF_MEMORY, PREF_PRINT, PREF_VIEW, PREF_LANG_LANGUAGES,
			PREF_LANG_SPEELCHECK, PREF_LANG_SEARCHJAPA, PREF_LANG_COMPLEXLAYOUT, PREF_LANG_ASIANLAYOUT, PREF_SD_VIEW,
			PREF_SC_CALCULATE, PREF_SC_CHANGES, PREF_SC_SORTLISTS, PREF_SC_VIEW, PREF_SW_CAPTION, PREF_SW_CHANGES,
			PREF_SW_WESTERNFONT, PREF_SW_FORMATAIDS, PREF_SW_VIEW, PREF_SW_ASIANFONT, PREF_SW_CTLFONT };
};
