/*
 * Turns fixed spreadsheet command ids into JFace actions bound to one RichDocumentViewer. Each
 * public static constant is a factory holding a single id string, and each of its two create
 * methods returns a new IAction. That action carries the id, and its run method passes the viewer
 * and the id to the static processAction method. The second create overload also takes a JFace
 * style, so a caller can get a checkbox, radio or drop-down action instead of a plain one. The
 * constants hold no viewer, so one constant can serve any number of viewers, each through its own
 * action object.
 */
package com.ibm.productivity.tools.ui.actionfactory;

import com.ibm.productivity.tools.ui.viewer.RichDocumentViewer;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

/**
 * Spreadsheet action factory implementation.
 */
public class SpreadsheetActionFactory extends RichDocumentActionFactory {

    /**
     * Protected, so new factories can be made only from this class, its subclasses or this
     * package. Outside code picks one of the constants below rather than supplying its own id.
     */
    protected SpreadsheetActionFactory(String actionId) {
        // The id goes to RichDocumentActionFactory, and create reads it back through this.getId().
        // This class declares no field of its own for it.
        super(actionId);
    }

    /**
     * @see com.ibm.productivity.tools.ui.actionfactory.RichDocumentActionFactory#create(com.ibm.productivity.tools.ui.viewer.RichDocumentViewer)
     */
    public IAction create(final RichDocumentViewer viewer) {
        // The viewer is only captured here and is not used until run fires. Without this check a
        // null would go unnoticed until the action was run; rejecting it now ties the error to the
        // caller that built the action.
        if (viewer == null) {
            // Thrown with no message, so the stack trace, not the text, identifies the bad call.
            throw new IllegalArgumentException();
        }
        // Create a new action for this action template
        IAction newAction = new Action() {
            // run takes no arguments, so everything it needs comes from the captured final viewer
            // parameter and the action's own id.
            public void run() {
                // Inside the anonymous class, getId() resolves to the Action's own getId, not the
                // factory's. The id is therefore read from the action object at run time, so a
                // later setId on the returned action changes which id is sent.
                SpreadsheetActionFactory.processAction(viewer, getId());
            }
        };
        // A JFace Action starts with no id, so this copy of the factory id is what run later reads
        // back. Without it run would forward an unset id. It is also the id a JFace contribution
        // manager sees when the action is added to a menu or toolbar.
        newAction.setId(this.getId());
        // Each call returns a new object that the caller owns. Calling create twice for the same
        // viewer gives two independent actions with the same id.
        return newAction;
    }
    
    /**
     * @see com.ibm.productivity.tools.ui.actionfactory.RichDocumentActionFactory#create(com.ibm.productivity.tools.ui.viewer.RichDocumentViewer, int)
     */
    public IAction create(final RichDocumentViewer viewer, int actionStyle) {
        // Same precondition as the one-argument create: a null viewer is rejected before any
        // action object exists.
        if (viewer == null) {
            throw new IllegalArgumentException();
        }
        // Create a new action for this action template
        IAction newAction = new Action("", actionStyle) {
            // Dispatch is identical to the default-style action. The style changes how JFace
            // presents the action, not which id reaches processAction.
            public void run() {
                SpreadsheetActionFactory.processAction(viewer, getId());
            }
        };
        // As in the other overload, without this the action would have no id for run to forward.
        newAction.setId(this.getId());
        // A new object on every call, with the same ownership as the one-argument form.
        return newAction;
    }

    /**
     * Each constant below is a shared final template whose only input is the id string given to
     * the constructor, which create copies unchanged into every action. The strings are written
     * with mixed prefixes and cases, such as sc_, SC_, sd_ or none. Editing one changes the id
     * that every action built from that constant sends to processAction.
     */
    public final static SpreadsheetActionFactory VIEW_PAGEBREAKMODE = new SpreadsheetActionFactory("sc_PagebreakMode");
    /**
     * Declared apart from the other INSERT_ constants. Each constant is used by name, so where it
     * sits in this list only affects the order of static initialization.
     */
    public final static SpreadsheetActionFactory INSERT_HYPERLINK = new SpreadsheetActionFactory("HyperlinkDialog");
    /**
     * A DATA_ name and its id need not match word for word (for example DATA_SELECTDATABASERANGE
     * and sc_SelectDB). When tracing which command an action sends, search by the id string, not
     * the constant name.
     */
    public final static SpreadsheetActionFactory DATA_SELECTDATABASERANGE = new SpreadsheetActionFactory("sc_SelectDB");
    public final static SpreadsheetActionFactory DATA_DEFINEDATABASERANGE = new SpreadsheetActionFactory("sc_DefineDBName");
    public final static SpreadsheetActionFactory DATA_VALIDITY = new SpreadsheetActionFactory("sc_Validation");
    public final static SpreadsheetActionFactory DATA_DATASUBTOTALS = new SpreadsheetActionFactory("sc_DataSubTotals");
    public final static SpreadsheetActionFactory DATA_FILTER_DATAFILTERSPECIALFILTER = new SpreadsheetActionFactory("sc_DataFilterSpecialFilter");
    public final static SpreadsheetActionFactory DATA_FILTER_DATAFILTERSTANDARDFILTER = new SpreadsheetActionFactory("sc_DataFilterStandardFilter");
    public final static SpreadsheetActionFactory DATA_FILTER_DATAFILTERAUTOFILTER = new SpreadsheetActionFactory("sc_DataFilterAutoFilter");
    public final static SpreadsheetActionFactory DATA_FILTER_DATAFILTERREMOVEFILTER = new SpreadsheetActionFactory("sc_DataFilterRemoveFilter");
    public final static SpreadsheetActionFactory DATA_FILTER_DATAFILTERHIDEAUTOFILTER = new SpreadsheetActionFactory("sc_DataFilterHideAutoFilter");
    public final static SpreadsheetActionFactory DATA_DATASORT = new SpreadsheetActionFactory("sc_DataSort");
    /**
     * Renaming a public constant breaks callers that refer to it at compile time. Editing the id
     * string changes behaviour silently, because the compiler never checks it.
     */
    public final static SpreadsheetActionFactory DATA_ATAPILOT_DELETEPILOTTABLE = new SpreadsheetActionFactory("sc_DeletePivotTable");
    public final static SpreadsheetActionFactory DATA_ATAPILOT_RECALCPILOTTABLE = new SpreadsheetActionFactory("sc_RecalcPivotTable");
    public final static SpreadsheetActionFactory DATA_ATAPILOT_DATAPILOTRUN = new SpreadsheetActionFactory("sc_DataDataPilotRun");
    public final static SpreadsheetActionFactory DATA_OUTLINE_UNGROUP = new SpreadsheetActionFactory("sc_Ungroup");
    public final static SpreadsheetActionFactory DATA_OUTLINE_GROUP = new SpreadsheetActionFactory("sc_Group");
    public final static SpreadsheetActionFactory DATA_OUTLINE_SHOWDETAIL = new SpreadsheetActionFactory("sc_ShowDetail");
    public final static SpreadsheetActionFactory DATA_OUTLINE_HIDEDETAIL = new SpreadsheetActionFactory("sc_HideDetail");
    public final static SpreadsheetActionFactory DATA_OUTLINE_CLEAROUTLINE = new SpreadsheetActionFactory("sc_ClearOutline");
    public final static SpreadsheetActionFactory DATA_OUTLINE_AUTOOUTLINE = new SpreadsheetActionFactory("sc_AutoOutline");
    public final static SpreadsheetActionFactory DATA_DATACONSOLIDATE = new SpreadsheetActionFactory("sc_DataConsolidate");
    public final static SpreadsheetActionFactory DATA_TABLEOPERATIONDIALOG = new SpreadsheetActionFactory("sc_TableOperationDialog");
    public final static SpreadsheetActionFactory DATA_DATAAREAREFRESH = new SpreadsheetActionFactory("sc_DataAreaRefresh");
    /**
     * Several TOOLS_ ids carry no prefix at all, such as ToolsRecordMacro, Option and Configure.
     * Nothing in this class treats prefixed and unprefixed ids differently.
     */
    public final static SpreadsheetActionFactory TOOLS_RECORD_MACRO = new SpreadsheetActionFactory("ToolsRecordMacro");
    public final static SpreadsheetActionFactory TOOLS_MACRO = new SpreadsheetActionFactory("ToolsMacro");
    public final static SpreadsheetActionFactory TOOLS_EVENTCONFIG = new SpreadsheetActionFactory("DocEventConfig");
    public final static SpreadsheetActionFactory TOOLS_OPTIONS = new SpreadsheetActionFactory("Option");
    public final static SpreadsheetActionFactory TOOLS_CONFIGURE = new SpreadsheetActionFactory("Configure");
    public final static SpreadsheetActionFactory TOOLS_SPELLCHECK_SPELLONLINE = new SpreadsheetActionFactory("SpellOnline");
    /**
     * Uses an upper-case SC_ prefix unlike its neighbours; create copies it exactly as written.
     */
    public final static SpreadsheetActionFactory TOOLS_SPELLCHECK_SPELLING = new SpreadsheetActionFactory("SC_Spelling");
    public final static SpreadsheetActionFactory TOOLS_HYPHENATE = new SpreadsheetActionFactory("sc_Hyphenate");
    public final static SpreadsheetActionFactory TOOLS_AUTOCORRECTDLG = new SpreadsheetActionFactory("AutoCorrectDlg");
    public final static SpreadsheetActionFactory TOOLS_SCENARIOMANAGER = new SpreadsheetActionFactory("sc_ScenarioManager");
    public final static SpreadsheetActionFactory TOOLS_GOALSEEKDIALOG = new SpreadsheetActionFactory("sc_GoalSeekDialog");
    public final static SpreadsheetActionFactory TOOLS_CELLCONTENTS_AUTOMATICCALCULATION = new SpreadsheetActionFactory("sc_AutomaticCalculation");
    public final static SpreadsheetActionFactory TOOLS_CELLCONTENTS_CALCULATE = new SpreadsheetActionFactory("sc_Calculate");
    public final static SpreadsheetActionFactory TOOLS_CELLCONTENTS_AUTOCOMPLETE = new SpreadsheetActionFactory("sc_AutoComplete");
    public final static SpreadsheetActionFactory TOOLS_PROTECTDOC_TOOLPROTECTIONDOCUMENT = new SpreadsheetActionFactory("sc_ToolProtectionDocument");
    public final static SpreadsheetActionFactory TOOLS_PROTECTDOC_PROTECT = new SpreadsheetActionFactory("sc_Protect");
    public final static SpreadsheetActionFactory TOOLS_GALLERY = new SpreadsheetActionFactory("Gallery");
    /**
     * The FORMAT_ constants mix sc_-prefixed ids with unprefixed ones, such as FontWork and
     * FontDialog, that also appear in no other group. Each still yields actions of the same kind,
     * differing only in the id.
     */
    public final static SpreadsheetActionFactory FORMAT_CELLPROTECTION = new SpreadsheetActionFactory("sc_IFBXCellProtection");
    public final static SpreadsheetActionFactory FORMAT_FORMATCELLDIALOG = new SpreadsheetActionFactory("sc_FormatCellDialog");
    public final static SpreadsheetActionFactory FORMAT_TEXTASIANTYPOGRAPHY = new SpreadsheetActionFactory("IFBXTextAsianTypography");
    public final static SpreadsheetActionFactory FORMAT_PAGE = new SpreadsheetActionFactory("sc_IFBXPage");
    public final static SpreadsheetActionFactory FORMAT_FONTWORK = new SpreadsheetActionFactory("FontWork");
    /**
     * This sc_ToggleObjectBezierMode and EDIT_TOGGLEOBJECTBEZIERMODE's sd_ToggleObjectBezierMode
     * differ only in prefix. They are two distinct ids, so actions from the two constants send
     * different strings.
     */
    public final static SpreadsheetActionFactory FORMAT_EDITPOINTS = new SpreadsheetActionFactory("sc_ToggleObjectBezierMode");
    public final static SpreadsheetActionFactory FORMAT_FONTDIALOG = new SpreadsheetActionFactory("FontDialog");
    public final static SpreadsheetActionFactory FORMAT_CONDITIONALFORMATDIALOG = new SpreadsheetActionFactory("sc_ConditionalFormatDialog");
    public final static SpreadsheetActionFactory FORMAT_AUTOFORMAT = new SpreadsheetActionFactory("sc_AutoFormat");
    public final static SpreadsheetActionFactory FORMAT_DESIGNERDIALOG = new SpreadsheetActionFactory("DesignerDialog");
    public final static SpreadsheetActionFactory FORMAT_STYLECATALOG = new SpreadsheetActionFactory("StyleCatalog");
    public final static SpreadsheetActionFactory FORMAT_PROPERTIES_GRAPHICS_PROPERTIES = new SpreadsheetActionFactory("GraphicsAttributes");
    public final static SpreadsheetActionFactory FORMAT_PROPERTIES_RESETATTRIBUTES = new SpreadsheetActionFactory("ResetAttributes");
    public final static SpreadsheetActionFactory FORMAT_PROPERTIES_CALLOUT = new SpreadsheetActionFactory("IFBXCalloutProp");
    public final static SpreadsheetActionFactory FORMAT_PROPERTIES_TEXT = new SpreadsheetActionFactory("IFBXTextProp");
    public final static SpreadsheetActionFactory FORMAT_PROPERTIES_LINE = new SpreadsheetActionFactory("IFBXLineProp");
    public final static SpreadsheetActionFactory FORMAT_PROPERTIES_SHAPE = new SpreadsheetActionFactory("IFBXShapeProp");
    public final static SpreadsheetActionFactory FORMAT_PROPERTIES_TRANSFORMATION = new SpreadsheetActionFactory("TransformDialog");
    /**
     * Show and hide are separate factories with separate ids, and this class links no pair.
     * Creating, enabling or running one action does nothing to the action made from its
     * counterpart.
     */
    public final static SpreadsheetActionFactory FORMAT_ROW_SHOWROW = new SpreadsheetActionFactory("sc_ShowRow");
    public final static SpreadsheetActionFactory FORMAT_ROW_HIDEROW = new SpreadsheetActionFactory("sc_HideRow");
    public final static SpreadsheetActionFactory FORMAT_ROW_SETOPTIMALROWHEIGHT = new SpreadsheetActionFactory("sc_SetOptimalRowHeight");
    public final static SpreadsheetActionFactory FORMAT_ROW_ROWHEIGHT = new SpreadsheetActionFactory("sc_RowHeight");
    public final static SpreadsheetActionFactory FORMAT_COLUMN_SHOWCOLUMN = new SpreadsheetActionFactory("sc_ShowColumn");
    public final static SpreadsheetActionFactory FORMAT_COLUMN_HIDECOLUMN = new SpreadsheetActionFactory("sc_HideColumn");
    public final static SpreadsheetActionFactory FORMAT_COLUMN_SETOPTIMALCOLUMNWIDTH = new SpreadsheetActionFactory("sc_SetOptimalColumnWidth");
    public final static SpreadsheetActionFactory FORMAT_COLUMN_COLUMNWIDTH = new SpreadsheetActionFactory("sc_ColumnWidth");
    /**
     * Sheet show and hide use the short ids sc_Show and sc_Hide. The FORMAT_SHEET_ part of the
     * name is the only thing tying them to sheets here.
     */
    public final static SpreadsheetActionFactory FORMAT_SHEET_SHOW = new SpreadsheetActionFactory("sc_Show");
    public final static SpreadsheetActionFactory FORMAT_SHEET_HIDE = new SpreadsheetActionFactory("sc_Hide");
    public final static SpreadsheetActionFactory FORMAT_SHEET_RENAMETABLE = new SpreadsheetActionFactory("sc_RenameTable");
    /**
     * Split and merge are separate ids, so a menu offering both needs two actions, one from each
     * constant.
     */
    public final static SpreadsheetActionFactory FORMAT_MERGECELLS_SPLITCELL = new SpreadsheetActionFactory("sc_SplitCell");
    public final static SpreadsheetActionFactory FORMAT_MERGECELLS_MERGECELLS = new SpreadsheetActionFactory("sc_MergeCells");
    public final static SpreadsheetActionFactory FORMAT_PRINTRANGES_DELETEPRINTAREA = new SpreadsheetActionFactory("sc_DeletePrintArea");
    public final static SpreadsheetActionFactory FORMAT_PRINTRANGES_ADDPRINTAREA = new SpreadsheetActionFactory("sc_AddPrintArea");
    public final static SpreadsheetActionFactory FORMAT_PRINTRANGES_DEFINEPRINTAREA = new SpreadsheetActionFactory("sc_DefinePrintArea");
    public final static SpreadsheetActionFactory FORMAT_PRINTRANGES_EDITPRINTAREA = new SpreadsheetActionFactory("sc_EditPrintArea");
    public final static SpreadsheetActionFactory FORMAT_GRAPHICS_TEXTATTRIBUTES = new SpreadsheetActionFactory("sc_TextAttributes");
    public final static SpreadsheetActionFactory FORMAT_GRAPHICS_FORMATAREA = new SpreadsheetActionFactory("FormatArea");
    public final static SpreadsheetActionFactory FORMAT_GRAPHICS_FORMATLINE = new SpreadsheetActionFactory("FormatLine");
    public final static SpreadsheetActionFactory FORMAT_FLIP_OBJECTMIRRORHORIZONTAL = new SpreadsheetActionFactory("sc_ObjectMirrorHorizontal");
    public final static SpreadsheetActionFactory FORMAT_FLIP_OBJECTMIRRORVERTICAL = new SpreadsheetActionFactory("sc_ObjectMirrorVertical");
    public final static SpreadsheetActionFactory FORMAT_ARRANGE_SENDTOBACK = new SpreadsheetActionFactory("SendToBack");
    public final static SpreadsheetActionFactory FORMAT_ARRANGE_OBJECTBACKONE = new SpreadsheetActionFactory("ObjectBackOne");
    public final static SpreadsheetActionFactory FORMAT_ARRANGE_OBJECTFORWARDONE = new SpreadsheetActionFactory("ObjectForwardOne");
    public final static SpreadsheetActionFactory FORMAT_ARRANGE_BRINGTOFRONT = new SpreadsheetActionFactory("BringToFront");
    public final static SpreadsheetActionFactory FORMAT_ARRANGE_SETOBJECTTOBACKGROUND = new SpreadsheetActionFactory("sc_SetObjectToBackground");
    public final static SpreadsheetActionFactory FORMAT_ARRANGE_SETOBJECTTOFOREGROUND = new SpreadsheetActionFactory("sc_SetObjectToForeground");
    public final static SpreadsheetActionFactory FORMAT_ALIGNMENT_ALIGNRIGHT = new SpreadsheetActionFactory("AlignRight");
    public final static SpreadsheetActionFactory FORMAT_ALIGNMENT_ALIGNHORIZONTALCENTER = new SpreadsheetActionFactory("AlignHorizontalCenter");
    public final static SpreadsheetActionFactory FORMAT_ALIGNMENT_ALIGNLEFT = new SpreadsheetActionFactory("AlignLeft");
    public final static SpreadsheetActionFactory FORMAT_ALIGNMENT_ALIGNBOTTOM = new SpreadsheetActionFactory("AlignBottom");
    public final static SpreadsheetActionFactory FORMAT_ALIGNMENT_ALIGNVERTICALCENTER = new SpreadsheetActionFactory("AlignVerticalCenter");
    public final static SpreadsheetActionFactory FORMAT_ALIGNMENT_ALIGNTOP = new SpreadsheetActionFactory("AlignTop");
    public final static SpreadsheetActionFactory FORMAT_ANCHOR_ANCHORTOCELL = new SpreadsheetActionFactory("sc_AnchorToCell");
    public final static SpreadsheetActionFactory FORMAT_ANCHOR_ANCHORTOPAGE = new SpreadsheetActionFactory("sc_AnchorToPage");
    public final static SpreadsheetActionFactory FORMAT_GROUP_LEAVEGROUP = new SpreadsheetActionFactory("LeaveGroup");
    public final static SpreadsheetActionFactory FORMAT_GROUP_ENTERGROUP = new SpreadsheetActionFactory("EnterGroup");
    public final static SpreadsheetActionFactory FORMAT_GROUP_FORMATUNGROUP = new SpreadsheetActionFactory("FormatUngroup");
    public final static SpreadsheetActionFactory FORMAT_GROUP_FORMATGROUP = new SpreadsheetActionFactory("FormatGroup");
    /**
     * The case-conversion ids are unprefixed and are sent exactly as written, including their
     * spelling.
     */
    public final static SpreadsheetActionFactory FORMAT_CASECHARACTERS_CHANGECASETOKATAGANA = new SpreadsheetActionFactory("ChangeCaseToKatagana");
    public final static SpreadsheetActionFactory FORMAT_CASECHARACTERS_CHANGECASETOHIRAGANA = new SpreadsheetActionFactory("ChangeCaseToHiragana");
    public final static SpreadsheetActionFactory FORMAT_CASECHARACTERS_CHANGECASETOFULLWIDTH = new SpreadsheetActionFactory("ChangeCaseToFullWidth");
    public final static SpreadsheetActionFactory FORMAT_CASECHARACTERS_CHANGECASETOHALFWIDTH = new SpreadsheetActionFactory("ChangeCaseToHalfWidth");
    public final static SpreadsheetActionFactory FORMAT_CASECHARACTERS_CHANGECASETOLOWER = new SpreadsheetActionFactory("ChangeCaseToLower");
    public final static SpreadsheetActionFactory FORMAT_CASECHARACTERS_CHANGECASETOUPPER = new SpreadsheetActionFactory("ChangeCaseToUpper");
    /**
     * The constant name says sheet while the id is the shorter sc_Insert. The id, not the name, is
     * what processAction receives.
     */
    public final static SpreadsheetActionFactory INSERT_INSERTSYMBOL = new SpreadsheetActionFactory("sc_InsertSymbol");
    public final static SpreadsheetActionFactory INSERT_INSERTSHEET = new SpreadsheetActionFactory("sc_Insert");
    public final static SpreadsheetActionFactory INSERT_INSERTCELL = new SpreadsheetActionFactory("sc_InsertCell");
    public final static SpreadsheetActionFactory INSERT_INSERTROWS = new SpreadsheetActionFactory("sc_InsertRows");
    public final static SpreadsheetActionFactory INSERT_INSERTCOLUMNS = new SpreadsheetActionFactory("sc_InsertColumns");
    public final static SpreadsheetActionFactory INSERT_INSERTBREAK_INSERTCOLUMNBREAK = new SpreadsheetActionFactory("sc_InsertColumnBreak");
    public final static SpreadsheetActionFactory INSERT_INSERTBREAK_INSERTROWBREAK = new SpreadsheetActionFactory("sc_InsertRowBreak");
    /**
     * FunctionBox and FunctionDialog are two distinct ids, each with its own factory.
     */
    public final static SpreadsheetActionFactory INSERT_FUNCTIONBOX = new SpreadsheetActionFactory("sc_FunctionBox");
    public final static SpreadsheetActionFactory INSERT_FUNCTIONDIALOG = new SpreadsheetActionFactory("sc_FunctionDialog");
    public final static SpreadsheetActionFactory INSERT_INSERTANNOTATION = new SpreadsheetActionFactory("InsertAnnotation");
    public final static SpreadsheetActionFactory INSERT_NAMES_DEFINELABELRANGE = new SpreadsheetActionFactory("sc_DefineLabelRange");
    public final static SpreadsheetActionFactory INSERT_NAMES_CREATENAMES = new SpreadsheetActionFactory("sc_CreateNames");
    public final static SpreadsheetActionFactory INSERT_NAMES_INSERTNAME = new SpreadsheetActionFactory("sc_InsertName");
    public final static SpreadsheetActionFactory INSERT_NAMES_DEFINENAME = new SpreadsheetActionFactory("sc_DefineName");
    public final static SpreadsheetActionFactory INSERT_CHART_INSERTOBJECTCHART = new SpreadsheetActionFactory("sc_InsertObjectChart");
    public final static SpreadsheetActionFactory INSERT_INSERTGRAPHIC = new SpreadsheetActionFactory("InsertGraphic");
    public final static SpreadsheetActionFactory INSERT_INSERTDRAWINGOBJECT = new SpreadsheetActionFactory("sc_DrawingObject");
    /**
     * The VIEW_ toolbar and status-bar entries are ordinary factories like the rest. Whether their
     * actions appear as toggles depends only on the style a caller passes to the two-argument
     * create.
     */
    public final static SpreadsheetActionFactory VIEW_STATUSBAR = new SpreadsheetActionFactory("Statusbar");
    public final static SpreadsheetActionFactory VIEW_TOOLBAR_FORMULABAR = new SpreadsheetActionFactory("sc_Formulabar");
    public final static SpreadsheetActionFactory VIEW_TOOLBAR_OBJECTBAR = new SpreadsheetActionFactory("Objectbar");
    public final static SpreadsheetActionFactory VIEW_TOOLBAR_MAINTOOLBAR = new SpreadsheetActionFactory("Maintoolbar");
    public final static SpreadsheetActionFactory VIEW_ZOOM = new SpreadsheetActionFactory("Zoom");
    public final static SpreadsheetActionFactory VIEW_VIEWVALUEHIGHLIGHTING = new SpreadsheetActionFactory("sc_ViewValueHighlighting");
    /**
     * Declared among the VIEW_ constants despite its EDIT_ name. Declaration order matters only
     * for static initialization, which runs top to bottom when the class is first used.
     */
    public final static SpreadsheetActionFactory EDIT_EDITHEADERANDFOOTER = new SpreadsheetActionFactory("sc_EditHeaderAndFooter");
    public final static SpreadsheetActionFactory VIEW_VIEWROWCOLUMNHEADERS = new SpreadsheetActionFactory("sc_ViewRowColumnHeaders");
    public final static SpreadsheetActionFactory VIEW_FREEZEPANES = new SpreadsheetActionFactory("sc_FreezePanes");
    public final static SpreadsheetActionFactory VIEW_SPLITWINDOW = new SpreadsheetActionFactory("sc_SplitWindow");
    /**
     * Repeat is unprefixed, like the other general commands in this list.
     */
    public final static SpreadsheetActionFactory EDIT_REPEAT = new SpreadsheetActionFactory("Repeat");
    public final static SpreadsheetActionFactory EDIT_PASTESPECIAL = new SpreadsheetActionFactory("sc_PasteSpecial");
    /**
     * The change-tracking commands are separate factories with separate ids. Nothing here links
     * their actions, so a caller that wants them enabled together must handle that itself.
     */
    public final static SpreadsheetActionFactory EDIT_CHANGES_SHOWCHANGES = new SpreadsheetActionFactory("sc_ShowChanges");
    public final static SpreadsheetActionFactory EDIT_CHANGES_PROTECTTRACECHANGEMODE = new SpreadsheetActionFactory("sc_ProtectTraceChangeMode");
    public final static SpreadsheetActionFactory EDIT_CHANGES_TRACKCHANGESMODE = new SpreadsheetActionFactory("sc_TraceChangesMode");
    public final static SpreadsheetActionFactory EDIT_CHANGES_COMMENTCHANGE = new SpreadsheetActionFactory("sc_CommentChange");
    public final static SpreadsheetActionFactory EDIT_CHANGES_ACCEPTCHANGES = new SpreadsheetActionFactory("sc_AcceptChanges");
    public final static SpreadsheetActionFactory EDIT_NAVIGATOR = new SpreadsheetActionFactory("Navigator");
    public final static SpreadsheetActionFactory EDIT_SEARCHDIALOG = new SpreadsheetActionFactory("SearchDialog");
    /**
     * Column-break and row-break deletion keep the lower-case break spelling in their ids, and
     * that spelling is what actions send.
     */
    public final static SpreadsheetActionFactory EDIT_DELMANUALBREAK_DELETECOLUMNBREAK = new SpreadsheetActionFactory("sc_DeleteColumnbreak");
    public final static SpreadsheetActionFactory EDIT_DELMANUALBREAK_DELETEROWBREAK = new SpreadsheetActionFactory("sc_DeleteRowbreak");
    public final static SpreadsheetActionFactory EDIT_SHEET_REMOVE = new SpreadsheetActionFactory("sc_Remove");
    public final static SpreadsheetActionFactory EDIT_SHEET_SELECTTABLES = new SpreadsheetActionFactory("sc_SelectTables");
    public final static SpreadsheetActionFactory EDIT_SHEET_MOVE = new SpreadsheetActionFactory("sc_Move");
    public final static SpreadsheetActionFactory EDIT_DELETECELL = new SpreadsheetActionFactory("sc_DeleteCell");
    /**
     * The only all-lower-case, unprefixed id in the list; it is copied into actions unchanged like
     * every other.
     */
    public final static SpreadsheetActionFactory EDIT_CLEARCONTENTS = new SpreadsheetActionFactory("delete");
    public final static SpreadsheetActionFactory EDIT_FILLSERIES = new SpreadsheetActionFactory("sc_FillSeries");
    public final static SpreadsheetActionFactory EDIT_FILLTABLE = new SpreadsheetActionFactory("sc_FillTable");
    public final static SpreadsheetActionFactory EDIT_FILLLEFT = new SpreadsheetActionFactory("sc_FillLeft");
    public final static SpreadsheetActionFactory EDIT_FILLRIGHT = new SpreadsheetActionFactory("sc_FillRight");
    public final static SpreadsheetActionFactory EDIT_FILLDOWN = new SpreadsheetActionFactory("sc_FillDown");
    public final static SpreadsheetActionFactory EDIT_FILLUP = new SpreadsheetActionFactory("sc_FillUp");
    public final static SpreadsheetActionFactory EDIT_FASTFORMATTING = new SpreadsheetActionFactory("FastFormatting");
    /**
     * Uses the sd_ prefix where FORMAT_EDITPOINTS uses sc_ for the same command name, so the two
     * constants produce actions with different ids.
     */
    public final static SpreadsheetActionFactory EDIT_TOGGLEOBJECTBEZIERMODE = new SpreadsheetActionFactory("sd_ToggleObjectBezierMode");
    /**
     * Adding a command only takes one more constant with its id string. create needs nothing else,
     * and no list or registry in this class has to be updated.
     */
    public final static SpreadsheetActionFactory EDIT_LINKDIALOG = new SpreadsheetActionFactory("sc_LinkDialog");
}
