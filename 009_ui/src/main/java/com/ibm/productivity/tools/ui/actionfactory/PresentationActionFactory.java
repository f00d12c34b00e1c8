/*
 * Supplies a fixed set of presentation commands as shared factory constants, each built from one
 * command name that is handed to the superclass. A caller picks a constant and calls one of the
 * create methods with a RichDocumentViewer. The result is a new JFace action whose id is copied
 * from the factory's getId(), and whose run passes the viewer and that id to processAction.
 * Because the constructor is private, the constants declared here are the only instances, and one
 * constant can create separate actions for many viewers.
 */
package com.ibm.productivity.tools.ui.actionfactory;

import com.ibm.productivity.tools.ui.viewer.RichDocumentViewer;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

/**
 * Instances differ only in the name given to the superclass, and the create methods have no
 * per-command logic. Adding a command therefore means adding a constant with a new name, not new
 * code.
 */
public class PresentationActionFactory extends RichDocumentActionFactory {
	
	/**
	 * Private, so no code outside this class can make new factories. Every instance is one of the
	 * static constants below, created once during class initialization in declaration order.
	 */
	private PresentationActionFactory(String name) {
		super(name);
	}
	
	/**
	 * Builds a fresh action with JFace's default Action style. Calling it twice gives two
	 * independent actions that carry the same id and both act on the given viewer.
	 */
	public IAction create(final RichDocumentViewer viewer){
		// Checked before the anonymous action is built, so the viewer captured by run is never
		// null. A null viewer fails here with a message-less IllegalArgumentException rather than
		// later, when the action runs.
		if (viewer == null) {
			throw new IllegalArgumentException();
		}
		
		IAction action = new Action() {
			// Inside this anonymous class, getId() resolves to Action's own getId(), not the
			// factory's, because Action declares that method. The id read here is therefore the
			// one stored by setId below. processAction is not a member of Action, so it resolves
			// to the enclosing factory.
			public void run() {
				processAction(viewer, getId());
			}
		};
		// run depends on this step: without it the action's id stays unset and run would hand null
		// to processAction. Outside the anonymous class, getId() is the factory's method, so the
		// factory's id is copied onto the action before the action reaches any caller.
		action.setId(getId());
		return action;
	}
	
	/**
	 * Same flow as the one-argument create, but style goes to Action's (String, int) constructor.
	 * This lets the caller request an IAction style such as AS_CHECK_BOX, AS_RADIO_BUTTON or
	 * AS_PUSH_BUTTON; the label text starts empty.
	 */
	public IAction create(final RichDocumentViewer viewer, int style){
		// Same guard as in the other create: a null viewer is rejected before any action exists.
		if (viewer == null) {
			throw new IllegalArgumentException();
		}
		
		IAction action = new Action("", style) {
			public void run() {
				// As in the other create, getId() here reads the id stored on this action. setId
				// runs before the action is returned, so a caller can never run it while the id is
				// still unset.
				processAction(viewer, getId());
			}
		};
		// Must stay before the return for the same reason as in the one-argument create.
		action.setId(getId());
		return action;
	}
	
	/**
	 * Slide Show related Actions
	 */
	public static final PresentationActionFactory SLIDESHOW_REHEARSE = 
		new PresentationActionFactory("sd_RehearseTimings");
	
	/**
	 * Each constant's string goes unchanged to the superclass constructor and reaches
	 * processAction through the action's id.
	 */
	public static final PresentationActionFactory SLIDESHOW_PRESENTATIONFROMCURRENTPAGE = 
		new PresentationActionFactory("sd_PresentationFromCurr");
	
	public static final PresentationActionFactory SLIDESHOW_PRESENTATION = 
		new PresentationActionFactory("sd_Presentation");
	
	public static final PresentationActionFactory SLIDESHOW_CUSTOMPRESENTATION = 
		new PresentationActionFactory("sd_CustomShowDialog");
	
	public static final PresentationActionFactory SLIDESHOW_PRESENTATIONSETTINGS = 
		new PresentationActionFactory("sd_PresentationDialog");
	
	public static final PresentationActionFactory SLIDESHOW_HIDEPAGE = 
		new PresentationActionFactory("sd_HideSlide");
	
	public static final PresentationActionFactory SLIDESHOW_SLIDECHANGEWINDOW = 
		new PresentationActionFactory("sd_SlideChangeWindow");
	
	public static final PresentationActionFactory SLIDESHOW_INTERACTION = 
		new PresentationActionFactory("sd_AnimationEffects");
	
	public static final PresentationActionFactory SLIDESHOW_EFFECTWINDOW = 
		new PresentationActionFactory("sd_EffectWindow");
	
	public static final PresentationActionFactory SLIDESHOW_ANIMATION = 
		new PresentationActionFactory("sd_AnimationObjects");

	/**
	 * Group Action
	 */
	public static final PresentationActionFactory FORMAT_GROUP_LEAVEGROUP = 
		new PresentationActionFactory("sd_LeaveGroup");
	
	/**
	 * ENTERGROUP and LEAVEGROUP are separate instances with different names, so actions made from
	 * them carry different ids even when built for the same viewer.
	 */
	public static final PresentationActionFactory FORMAT_GROUP_ENTERGROUP = 
		new PresentationActionFactory("sd_EnterGroup");
	
	public static final PresentationActionFactory FORMAT_GROUP_FORMATUNGROUP = 
		new PresentationActionFactory("sd_FormatUngroup");
	
	public static final PresentationActionFactory FORMAT_GROUP_FORMATGROUP =  
		new PresentationActionFactory("sd_FormatGroup");
	
	/**
	 * Format Menu
	 */
	public static final PresentationActionFactory FORMAT_3DOBJECT = 
		new PresentationActionFactory("sd_Window3D");
	
	public static final PresentationActionFactory FORMAT_FONTWORK = 
		new PresentationActionFactory("sd_FontWork");
	
	/**
	 * The field name and the command string differ here; processAction receives the string, not
	 * the field name.
	 */
	public static final PresentationActionFactory FORMAT_STYLIST = 
		new PresentationActionFactory("sd_DesignerDialog");
	
	public static final PresentationActionFactory FORMAT_PRESENTATIONLAYOUT = 
		new PresentationActionFactory("sd_PresentationLayout");
	
	public static final PresentationActionFactory FORMAT_STYLECATALOG = 
		new PresentationActionFactory("sd_StyleCatalog");
	
	public static final PresentationActionFactory FORMAT_MODIFYSLIDELAYOUT = 
		new PresentationActionFactory("sd_ModifyPage");
	
	public static final PresentationActionFactory FORMAT_IFBXPAGE = 
		new PresentationActionFactory("sd_IFBXPage");
	
	/**
	 * Unlike most names in this class, this one has no sd_ prefix. The string is used exactly as
	 * written, so changing it changes the id of every action this constant creates.
	 */
	public static final PresentationActionFactory FORMAT_TEXTASIANTYPOGRAPHY =
		new PresentationActionFactory("IFBXTextAsianTypography");
	
	public static final PresentationActionFactory FORMAT_CASECHARACTERS_CHANGECASETOKATAGANA = 
		new PresentationActionFactory("sd_ChangeCaseToKatagana");
	
	public static final PresentationActionFactory FORMAT_CASECHARACTERS_CHANGECASETOHIRAGANA = 
		new PresentationActionFactory("sd_ChangeCaseToHiragana");
	
	public static final PresentationActionFactory FORMAT_CASECHARACTERS_CHANGECASETOFULLWIDTH = 
		new PresentationActionFactory("sd_ChangeCaseToFullWidth");
	
	public static final PresentationActionFactory FORMAT_CASECHARACTERS_CHANGECASETOHALFWIDTH = 
		new PresentationActionFactory("sd_ChangeCaseToHalfWidth");
	
	public static final PresentationActionFactory FORMAT_CASECHARACTERS_CHANGECASETOLOWER = 
		new PresentationActionFactory("sd_ChangeCaseToLower");
	
	public static final PresentationActionFactory FORMAT_CASECHARACTERS_CHANGECASETOUPPER = 
		new PresentationActionFactory("sd_ChangeCaseToUpper");	
	
	public static final PresentationActionFactory FORMAT_BULLETSANDNUMBERING = 
		new PresentationActionFactory("sd_BulletsAndNumberingDialog");
	
	public static final PresentationActionFactory FORMAT_FONT = 
		new PresentationActionFactory("sd_FontDialog");
	
	/**
	 * The field name says properties while the string says attributes; only the string becomes the
	 * action id.
	 */
	public static final PresentationActionFactory FORMAT_MEASUREAPROPERTIES = 
		new PresentationActionFactory("sd_MeasureAttributes");
	
	public static final PresentationActionFactory FORMAT_TEXT = 
		new PresentationActionFactory("sd_TextAttributes");
	
	public static final PresentationActionFactory FORMAT_AREA = 
		new PresentationActionFactory("sd_FormatArea");
	
	public static final PresentationActionFactory FORMAT_LINE =  
		new PresentationActionFactory("sd_FormatLine");
	
	/**
	 * Properties Object
	 */
	public static final PresentationActionFactory FORMAT_PROPERTIES_3DOBJECT = 
		new PresentationActionFactory("sd_IFBX3DProp");
	
	public static final PresentationActionFactory FORMAT_PROPERTIES_CONNECTOR = 
		new PresentationActionFactory("sd_IFBXConnectorProp");
	
	/**
	 * This constant and the next three use unprefixed IFBX names, while the connector and 3D
	 * entries above carry the sd_ prefix. Each string is kept as written.
	 */
	public static final PresentationActionFactory FORMAT_PROPERTIES_CALLOUT =  
		new PresentationActionFactory("IFBXCalloutProp");
	
	public static final PresentationActionFactory FORMAT_PROPERTIES_TEXT =  
		new PresentationActionFactory("IFBXTextProp");
	
	public static final PresentationActionFactory FORMAT_PROPERTIES_LINE =  
		new PresentationActionFactory("IFBXLineProp");
	
	public static final PresentationActionFactory FORMAT_PROPERTIES_SHAPE =  
		new PresentationActionFactory("IFBXShapeProp");
	
	public static final PresentationActionFactory FORMAT_PROPERTIES_TRANSFORMATION =  
		new PresentationActionFactory("sd_TransformDialog");
	
	public static final PresentationActionFactory FORMAT_PROPERTIES_GRAPHICS = 
		new PresentationActionFactory("sd_GraphicProperties");
	
	public static final PresentationActionFactory FORMAT_PROPERTIES_SETDEFAULT = 
		new PresentationActionFactory("sd_SetDefault");
	
	/**
	 * Edit Menu
	 */	
	public static final PresentationActionFactory EDIT_PASTESPECIAL = 
		new PresentationActionFactory("sd_PasteClipboard");
	
	/**
	 * Navigator and SearchDialog are also unprefixed names, passed through as they stand.
	 */
	public static final PresentationActionFactory EDIT_NAVIGATOR  = 
		new PresentationActionFactory("Navigator");
	
	public static final PresentationActionFactory EDIT_SEARCHDIALOG  = 
		new PresentationActionFactory("SearchDialog");
	
	public static final PresentationActionFactory EDIT_EDITHYPERLINK  = 
		new PresentationActionFactory("sd_EditHyperlink");
	
	public static final PresentationActionFactory EDIT_LAYER_RENAMELAYER = 
		new PresentationActionFactory("sd_RenameLayer");
	
	public static final PresentationActionFactory EDIT_LAYER_DELETELAYER = 
		new PresentationActionFactory("sd_DeleteLayer");

	public static final PresentationActionFactory EDIT_LAYER_MODIFYLAYER = 
		new PresentationActionFactory("sd_ModifyLayer");
	
	public static final PresentationActionFactory EDIT_LAYER_INSERTLAYER = 
		new PresentationActionFactory("sd_InsertLayer");
	
	/**
	 * The field name speaks of the current slide while the string names a page; the action id is
	 * the string.
	 */
	public static final PresentationActionFactory EDIT_DELETECURRENTSLIDE = 
		new PresentationActionFactory("sd_DeletePage");
	
	public static final PresentationActionFactory EDIT_MODIFYFIELD = 
		new PresentationActionFactory("sd_ModifyField");
	
	public static final PresentationActionFactory EDIT_GLUEEDITMODE = 
		new PresentationActionFactory("sd_GlueEditMode");
	
	public static final PresentationActionFactory EDIT_TOGGLEOBJECTBEZIERMODE = 
		new PresentationActionFactory("sd_ToggleObjectBezierMode");
	
	public static final PresentationActionFactory EDIT_COPYOBJECTS = 
		new PresentationActionFactory("sd_CopyObjects");
	
	/**
	 * Another unprefixed name, used as the id exactly as written.
	 */
	public static final PresentationActionFactory EDIT_FASTFORMATTING =
		new PresentationActionFactory("FastFormatting");
	
	public static final PresentationActionFactory EDIT_LINKDIALOG = 
		new PresentationActionFactory("sd_LinkDialog");
	/**
	 * Insert Menu
	 */	
	public static final PresentationActionFactory INSERT_HYPERLINK  = 
		new PresentationActionFactory("HyperlinkDialog");
	
	/**
	 * The field name and string differ again, special character versus sd_Bullet. Code that
	 * matches on action ids must use the string.
	 */
	public static final PresentationActionFactory INSERT_SPECIALCHARACTER  = 
		new PresentationActionFactory("sd_Bullet");
	
	public static final PresentationActionFactory INSERT_FIELDS_VARIABLETIME  =  
		new PresentationActionFactory("sd_InsertTimeFieldVar");
	
	public static final PresentationActionFactory INSERT_FIELDS_FIXECTIME  =  
		new PresentationActionFactory("sd_InsertTimeFieldFix");
	
	public static final PresentationActionFactory INSERT_FIELDS_VARIABLEDATE  =  
		new PresentationActionFactory("sd_InsertDateFieldVar");
	
	public static final PresentationActionFactory INSERT_FIELDS_FIXEDDATE  =  
		new PresentationActionFactory("sd_InsertDateFieldFix");
	
	public static final PresentationActionFactory INSERT_FIELDS_PAGENUMBER  =  
		new PresentationActionFactory("sd_InsertPageField");
	
	public static final PresentationActionFactory INSERT_SUMMARYPAGE  =  
		new PresentationActionFactory("sd_SummaryPage");
	
	public static final PresentationActionFactory INSERT_EXPANDPAGE  = 
		new PresentationActionFactory("sd_ExpandPage");
	
	public static final PresentationActionFactory INSERT_DUPLICATEPAGE  =  
		new PresentationActionFactory("sd_DuplicatePage");
	
	public static final PresentationActionFactory INSERT_INSERTPAGE  =  
		new PresentationActionFactory("sd_InsertPage");
	
	/**
	 * The chart and graphic commands below use names without the sd_ prefix, while most
	 * neighbouring insert commands carry it.
	 */
	public static final PresentationActionFactory INSERT_CHART  =  
		new PresentationActionFactory("InsertObjectChart");
	
	public static final PresentationActionFactory INSERT_TEXT  =  
		new PresentationActionFactory("sd_InsertText");
	
	public static final PresentationActionFactory INSERT_GRAPHIC  =  
		new PresentationActionFactory("InsertGraphic");
	
	public static final PresentationActionFactory INSERT_TABLE  =  
		new PresentationActionFactory("sd_InsertTable");
	
	public static final PresentationActionFactory INSERT_CONNECTOR  =  
		new PresentationActionFactory("sd_Connector");
	
	public static final PresentationActionFactory INSERT_LINESANDARROWS  =  
		new PresentationActionFactory("sd_LinesAndArrows");
	
	public static final PresentationActionFactory INSERT_CURVE  =  
		new PresentationActionFactory("sd_Curve");
	
	public static final PresentationActionFactory INSERT_3DOBJECT  =  
		new PresentationActionFactory("sd_3DObject");
	
	public static final PresentationActionFactory INSERT_ELLIPSE  = 
		new PresentationActionFactory("sd_Ellipse");
	
	/**
	 * The last insert constant. Like the others, it is created once at class initialization and
	 * shared by every caller.
	 */
	public static final PresentationActionFactory INSERT_RECTANGLE  =  
		new PresentationActionFactory("sd_Rectangle");;
	
	/**
	 * Tools Menu
	 */
	public static final PresentationActionFactory TOOLS_RECORD_MACRO = 
		new PresentationActionFactory("ToolsRecordMacro");
	
	/**
	 * The macro, event and spelling names here mix prefixed and unprefixed strings; each is stored
	 * exactly as given.
	 */
	public static final PresentationActionFactory TOOLS_MACRO = 
		new PresentationActionFactory("ToolsMacro");
	
	public static final PresentationActionFactory TOOLS_EVENTCONFIG = 
		new PresentationActionFactory("DocEventConfig");
	
	public static final PresentationActionFactory TOOLS_SPELLCHECK_SPELLONLINE = 
		new PresentationActionFactory("SpellOnline");
	
	public static final PresentationActionFactory TOOLS_SPELLCHECK_SPELLING = 
		new PresentationActionFactory("sd_Spelling");
	
	public static final PresentationActionFactory TOOLS_HYPHENATE = 
		new PresentationActionFactory("sd_Hyphenate");
	
	public static final PresentationActionFactory TOOLS_AUTOCORRECT = 
		new PresentationActionFactory("AutoCorrectDlg");
	
	/**
	 * The field name and the command string sd_BmpMask differ; the action id follows the string.
	 */
	public static final PresentationActionFactory TOOLS_EYEDROPPER_DIALOG = 
		new PresentationActionFactory("sd_BmpMask");
	
	public static final PresentationActionFactory TOOLS_GALLERY = 
		new PresentationActionFactory("Gallery");
	
	/**
	 * The short name Option is passed unchanged, like every other constant's name.
	 */
	public static final PresentationActionFactory TOOLS_OPTIONS = 
		new PresentationActionFactory("Option");
	
	public static final PresentationActionFactory TOOLS_CONFIGURE = 
		new PresentationActionFactory("Configure");
	
	/**
	 * View menu 
	 */
	public static final PresentationActionFactory VIEW_STATUSBAR = 
		new PresentationActionFactory("Statusbar");
	
	public static final PresentationActionFactory VIEW_TOOLBAR_COLORBAR = 
		new PresentationActionFactory("sd_Colorbar");
	
	public static final PresentationActionFactory VIEW_TOOLBAR_PRESENTATION = 
		new PresentationActionFactory("sd_PresentationBox");
	
	/**
	 * The toolbar constants mix prefixed names such as sd_Colorbar with unprefixed ones such as
	 * Maintoolbar; nothing here adds or strips a prefix.
	 */
	public static final PresentationActionFactory VIEW_TOOLBAR_MAINTOOLBAR = 
		new PresentationActionFactory("Maintoolbar");
	
	public static final PresentationActionFactory VIEW_TOOLBAR_OBJECTBAR = 
		new PresentationActionFactory("Objectbar");
	
	public static final PresentationActionFactory VIEW_ZOOM = 
		new PresentationActionFactory("Zoom");
	
	public static final PresentationActionFactory VIEW_RULER = 
		new PresentationActionFactory("sd_Ruler");
	
	public static final PresentationActionFactory VIEW_PREVIEW = 
		new PresentationActionFactory("sd_PreviewWindow");
	
	/**
	 * VIEW_PAGEMODE and VIEW_WORKPLACE_PAGEMODE have similar field names but different strings,
	 * sd_PageMode and sd_DiaMode, so their actions get different ids.
	 */
	public static final PresentationActionFactory VIEW_PAGEMODE = 
		new PresentationActionFactory("sd_PageMode");
	
	public static final PresentationActionFactory VIEW_LAYERMODE = 
		new PresentationActionFactory("sd_LayerMode");
	
	public static final PresentationActionFactory VIEW_HEADERANDFOOTER = 
		new PresentationActionFactory("sd_HeaderAndFooter");
	
	public static final PresentationActionFactory VIEW_WORKPLACE_HANDOUTMODE = 
		new PresentationActionFactory("sd_HandoutMode");
	
	public static final PresentationActionFactory VIEW_WORKPLACE_NOTESMODE = 
		new PresentationActionFactory("sd_NotesMode");
	
	/**
	 * The field says page mode while the string is sd_DiaMode. Only the string reaches
	 * processAction.
	 */
	public static final PresentationActionFactory VIEW_WORKPLACE_PAGEMODE = 
		new PresentationActionFactory("sd_DiaMode");
	
	public static final PresentationActionFactory VIEW_WORKPLACE_OUTLINEMODE = 
		new PresentationActionFactory("sd_OutlineMode");
	
	public static final PresentationActionFactory VIEW_WORKPLACE_DRAWINGMODE = 
		new PresentationActionFactory("sd_DrawingMode");
	
	/**
	 * The four display quality constants differ only in the end of their strings. Each is its own
	 * instance, so each created action has its own id.
	 */
	public static final PresentationActionFactory VIEW_DISPLAYQUALITY_HIGHCONTRAST = 
		new PresentationActionFactory("sd_OutputQualityContrast");
	
	public static final PresentationActionFactory VIEW_DISPLAYQUALITY_BLACKWHITE = 
		new PresentationActionFactory("sd_OutputQualityBlackWhite");
	
	public static final PresentationActionFactory VIEW_DISPLAYQUALITY_GRAYSCALE = 
		new PresentationActionFactory("sd_OutputQualityGrayscale");
	
	public static final PresentationActionFactory VIEW_DISPLAYQUALITY_COLOR = 
		new PresentationActionFactory("sd_OutputQualityColor");
	
	/**
	 * These preview quality names parallel the output quality names above but are separate
	 * strings, so the two groups never share an id.
	 */
	public static final PresentationActionFactory VIEW_PREVIEWMODE_PREVIEWQUALITYCONTRAST = 
		new PresentationActionFactory("sd_PreviewQualityContrast");
	
	public static final PresentationActionFactory VIEW_PREVIEWMODE_PREVIEWQUALITYBLACKWHITE = 
		new PresentationActionFactory("sd_PreviewQualityBlackWhite");
	
	public static final PresentationActionFactory VIEW_PREVIEWMODE_PREVIEWQUALITYGRAYSCALE = 
		new PresentationActionFactory("sd_PreviewQualityGrayscale");
	
	public static final PresentationActionFactory VIEW_PREVIEWMODE_PREVIEWQUALITYCOLOR = 
		new PresentationActionFactory("sd_PreviewQualityColor");
	
	public static final PresentationActionFactory VIEW_MASTER_HANDOUTMASTERPAGE = 
		new PresentationActionFactory("sd_HandoutMasterPage");
	
	public static final PresentationActionFactory VIEW_MASTER_NOTESMASTERPAGE = 
		new PresentationActionFactory("sd_NotesMasterPage");
	
	public static final PresentationActionFactory VIEW_MASTER_TITLEMASTERPAGE = 
		new PresentationActionFactory("sd_TitleMasterPage");
	
	/**
	 * The field names a drawing master page while the string names a slide master page; the action
	 * id is the string.
	 */
	public static final PresentationActionFactory VIEW_MASTER_DRAWINGMASTERPAGE = 
		new PresentationActionFactory("sd_SlideMasterPage");
	

	/**
	 * Names of the comand that allow draw grid option
	 */
	public static final PresentationActionFactory VIEW_GRID_GRIDTOFRONT = 
		new PresentationActionFactory("sd_GridFront");
	
	/**
	 * The field name speaks of snapping while the string is sd_GridUse; processAction sees only
	 * the string.
	 */
	public static final PresentationActionFactory VIEW_GRID_SNAPTOGRID = 
		new PresentationActionFactory("sd_GridUse");
	
	public static final PresentationActionFactory VIEW_GRID_SHOWGRID = 
		new PresentationActionFactory("sd_GridVisible");
	
	/**
	 * Names of the commands that allow to draw snapLinea
	 */
	public static final PresentationActionFactory VIEW_SNAPLINES_SNAPLINETOFRONT = 
		new PresentationActionFactory("sd_HelplinesFront");
	
	/**
	 * The field name is used as spelled. Its string, sd_HelplinesUse, is the id its actions carry.
	 */
	public static final PresentationActionFactory VIEW_SNAPLINES_SANPTOLINE = 
		new PresentationActionFactory("sd_HelplinesUse");
	
	/**
	 * The last constant. As with all the others, create copies this name into the id of each
	 * action built from it.
	 */
	public static final PresentationActionFactory VIEW_SNAPLINES_SHOWSANPLINE = 
		new PresentationActionFactory("sd_HelplinesVisible");
		
}
