/*
 * Static helpers that connect the Eclipse workbench with the office document model for mail merge.
 * Lookups find the view part that hosts a rich document: from the active page, by office frame, or
 * by a RichDocumentView searched across every window and page. From that part they take the
 * adapted Composite whose "position" data is "left". createMailMergeSidebar stores a
 * MailMergeSidebar in that composite's data slots, and getMailMergeSidebar and
 * getCurrentMailMergeSidebar read it back from those slots. Other helpers build and insert
 * database text fields with a background highlight, show or hide the sidebar through the part's
 * SashForm, and parse and filter comma-separated 1-based record selections.
 */
package com.ibm.productivity.tools.mailmerge.util;

import com.ibm.productivity.tools.core.viewer.IRichDocumentViewer;
import com.ibm.productivity.tools.mailmerge.Activator;
import com.ibm.productivity.tools.mailmerge.providers.MailMergeController;
import com.ibm.productivity.tools.mailmerge.services.MailMerge;
import com.ibm.productivity.tools.mailmerge.services.MailMergeException;
import com.ibm.productivity.tools.mailmerge.ui.MailMergeSidebar;
import com.ibm.productivity.tools.ui.views.RichDocumentView;
import com.ibm.rcp.ui.controlset.ControlSetHelper;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XPropertySet;
import com.sun.star.frame.XFrame;
import com.sun.star.frame.XModel;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.text.XDependentTextField;
import com.sun.star.text.XText;
import com.sun.star.text.XTextRange;
import com.sun.star.uno.UnoRuntime;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * Has only static members; the single mutable state is the retValue flag, which all callers share.
 */
public class MailMergeUtil {
	
	/**
	 * Mail merge custom property (name - value) in the view part of rich document
	 */
	public static final String MAIL_MERGE_PROPERTY = "MailMerge";
	/**
	 * Data key under which createMailMergeSidebar stores Boolean true on the left composite just
	 * before it builds a new sidebar there.
	 */
	public static final String MAIL_MERGE_ISPANELCREATED = "MAIL_MERGE_ISPANELCREATED";
	/**
	 * Data key that createMailMergeSidebar reads from the left composite; a stored Boolean true
	 * forces the new sidebar to be shown even when the caller passed show=false.
	 */
	public static final String MAIL_MERGE_ISSHOWPANEL = "MAIL_MERGE_ISSHOWPANEL";
	
	/**
	 * Prefix for showHelp, so showHelp("a/b.html") asks for
	 * "/com.ibm.productivity.tools.help/a/b.html".
	 */
	public static final String PlUGIN_NAME = "com.ibm.productivity.tools.help";
	
	/**
	 * CharBackColor value -1 means no background; insertField falls back to it when the range
	 * gives no Integer color.
	 */
	public static final Integer CHAR_BACK_COLOR_DEFAULT = new Integer(-1);// no color
	/**
	 * insertField paints each inserted field with this color and never copies this color or
	 * UNMATCH onto the text around a field.
	 */
	public static final Integer CHAR_BACK_COLOR_MATCH = new Integer(0xE1FFFF);
	public static final Integer CHAR_BACK_COLOR_UNMATCH = new Integer(0xE6E6E6);
	
	public static final Short MAILMERGETYPE_PRINTER = new Short((short)1);
	public static final Short MAILMERGETYPE_FILE = new Short((short)2);
	public static final Short MAILMERGETYPE_MAILING = new Short((short)3);
	public static final Short MAILMERGETYPE_PREVIEW = new Short((short)4);
	public static final Short MAILMERGETYPE_CLOSEPREVIEW = new Short((short)5);
	
	/**
	 * isEmbeddedSymphony compares the running product id against this id and INOTES_ID, ignoring
	 * case.
	 */
	private static final String SYMPHONY_ID = "com.ibm.productivity.tools.standalone.branding.productivitytools";//$NON-NLS-1$
	private static final String INOTES_ID = "com.ibm.productivity.tools.inotes.branding.productivitytools";//$NON-NLS-1$
	
	/**
	 * Separator for parseSelections, e.g. "1,2,6".
	 */
	public static final String SELECTION_SEPARATOR = ",";//$NON-NLS-1$
	
	/**
	 * Get the mediaType from the XModel
	 * 
	 * @param xModel from which to query properties
	 * @return PropertyValue containing the FilterName name-value pair
	 */
	public static PropertyValue getFilterMediaInfo(XModel xModel) {
		// The pair is built before the null check, so a model whose args lack a key leaves that
		// field null instead of failing.
		PropertyValue pair = new PropertyValue();
		pair.Name = null;
		pair.Value = null;
		
		// A null model yields null, not an empty pair, so callers must test for both.
		if (xModel == null) {
			return null;
		}
		
		// Name takes the FilterName value and Value takes the MediaType value; if a key appears
		// more than once, the last one wins.
		PropertyValue[] propertyValues = xModel.getArgs();
		for (int index = 0; index < propertyValues.length; index++) {
			PropertyValue myValue = propertyValues[index];
			
			if (myValue.Name.toString().equals("FilterName")) {
				pair.Name = myValue.Value.toString();
			}
			
			if (myValue.Name.toString().equals("MediaType")) {
				pair.Value = myValue.Value.toString();
			}
		}
		
		return pair;
	}
	
	/**
	 * Excute the mail merge action to current view part
	 * 
	 * @param controller
	 */
	public static void doMailMerge(MailMergeController controller) {
		// A null controller or null MailMerge makes this a no-op; every exception and error is
		// only printed, so the caller never learns that execution failed.
		if (controller != null) {
			try {
				MailMerge mailMerge = controller.getMailMerge();
				if (mailMerge != null) {
					mailMerge.execute();
				}
			} catch (MailMergeException ex) {
				ex.printStackTrace();
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Hide or show the MailMerge Preview toolbar set
	 * 
	 * @param isVisible
	 */	
	public static void setMailMergePreviewToolbarVisible(boolean isVisible) {
		// Acts on the active workbench window, not on any window the caller holds.
		ControlSetHelper.getInstance().setControlSetVisible(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow(),
				"mailmergepreview.ControlSet",
				isVisible, true);
	}
	
	/**
	 * Get the MailMergeSidebar instance from current view part of active window
	 * so the current active view part should be rich document.
	 * 
	 * @param window IWorkbenchWindow
	 * 
	 * @return MailMergeSidebar instance
	 */
	public static MailMergeSidebar getCurrentMailMergeSidebar(IWorkbenchWindow window) {
		MailMergeSidebar sidebar = null;
		Composite leftSidebar = null;
		// A null window falls back to the active one inside getCurrentActiveViewPart.
		IWorkbenchPart part = getCurrentActiveViewPart(window);
		if (part != null) {
			// Adapting the part to Composite is expected to give an array of region composites,
			// each tagged with "position" data; any other result leaves sidebar null.
			Object temp = part.getAdapter(Composite.class);
			if (temp instanceof Composite[]) {
				Composite[] tempComps = (Composite[])temp;
				for (int i = 0; i < tempComps.length; i++) {
					Composite comp = tempComps[i];
					// Every "left" composite is checked; one without a sidebar is skipped without
					// clearing an earlier hit, so the last left composite that holds a sidebar
					// wins.
					if ("left".equalsIgnoreCase((String)comp.getData("position"))) {//$NON-NLS-1$
						leftSidebar = comp;
						
						Object data = leftSidebar.getData(MailMergeUtil.MAIL_MERGE_PROPERTY);
						if (data == null || !(data instanceof MailMergeSidebar)) {
							continue;
						}
						sidebar = (MailMergeSidebar)data;
					}
				}
			}
		}
		
		return sidebar;
	}

	/**
	 * Get current active view part (maybe contain the RichDocument Object)
	 * 
	 * @param window
	 * @return
	 */
	public static IWorkbenchPart getCurrentActiveViewPart(
			IWorkbenchWindow window) {
		IWorkbenchPart part = null;
		// With no window given, the active window is used; no window or no active page gives null.
		if (window == null) {
			window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		}
		if (window != null) {
			IWorkbenchPage page = window.getActivePage();
			if (page != null) {
				part = page.getActivePart();
			}
		}
		return part;
	}
	
	/**
	 * Display a help resource of the help plugin
	 * 
	 * @param path
	 */
	public static void showHelp(String path) {
		IWorkbenchHelpSystem help = PlatformUI.getWorkbench().getHelpSystem();
		help.displayHelpResource("/"+PlUGIN_NAME+"/"+path);
	}
	
	/**
	 * Shows or hides the sidebar by maximizing the "right" composite of the active part's
	 * SashForm; if either the SashForm or a right composite is missing, nothing changes.
	 */
	public static void setMailMergeSidebarVisible(boolean visible) {
		IWorkbenchPart part = getCurrentActiveViewPart(null);
		SashForm sashForm = null;
		Composite centerControl = null;
		if (part != null) {
			Object object = part.getAdapter(Composite.class);
			if (object instanceof Composite[]) {
				Composite[] tempComps = (Composite[])object;
				for (int i = 0; i < tempComps.length; i++) {
					Composite comp = tempComps[i];					
					if ("right".equalsIgnoreCase((String)comp.getData("position"))) {//$NON-NLS-1$
						centerControl = comp;
					}

				}
			}
			
			object = part.getAdapter(SashForm.class);
			if (object != null) {
				sashForm = (SashForm)object;
			}
			
			
			if (sashForm != null && centerControl != null) {
				// Passing null to setMaximizedControl restores every sash child, so the sidebar
				// reappears; passing the right composite fills the form with it alone.
				sashForm.setMaximizedControl(visible ? null : centerControl);
			}
		}
	}
	
	/**
	 * This method is not thread safe
	 */
	private static boolean retValue = false;
	/**
	 * Returns whatever setRetValue stored last; the flag starts false and is one static shared by
	 * all callers.
	 */
	public static boolean getRetValue() {
		return retValue;
	}
	
	public static void setRetValue(boolean newValue) {
		retValue = newValue;
	}
	
	/**
	 * Figure out wether embeded Symphony
	 * 
	 * @return true if embeded Symphony
	 */
	public static boolean isEmbeddedSymphony() {
		// Only the two listed product ids count as not embedded; every other id returns true.
		String productId = Platform.getProduct().getId();
		
		if (SYMPHONY_ID.equalsIgnoreCase(productId) ||  INOTES_ID.equalsIgnoreCase(productId)) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Find the Eclipse View Part(Editor Part) based openoffice frame
	 * 
	 * @param frame
	 * @return the Eclipse View(Editor) part
	 */
	public static IViewPart findViewPart(XFrame frame) {
		// Without an editor service there are no candidates and the result is null.
		IViewPart[] viewParts = null;
		if (Activator.getDefault().getEditorService() != null) {
			viewParts = Activator.getDefault().getEditorService().getEditors();
		}
		
		if (frame != null && viewParts != null && viewParts.length > 0) {
			IViewPart viewPart = null;
			IRichDocumentViewer documentViewer = null;
			Object object = null;
			for (int index = 0, length = viewParts.length; index < length; index++) {
				viewPart = viewParts[index];
				if (viewPart != null) {
					object = viewPart.getAdapter(IRichDocumentViewer.class);
					if (object instanceof IRichDocumentViewer) {
						documentViewer = (IRichDocumentViewer)object;
						// UnoRuntime.areSame compares UNO object identity, so a different proxy
						// for the same main frame still matches; the first matching editor is
						// returned.
						if (documentViewer.getODCControl() != null && documentViewer.getODCControl().getOfficeFrame() != null &&
							UnoRuntime.areSame(frame, documentViewer.getODCControl().getOfficeFrame().getMainFrame())) {
							return viewPart;
						}
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Find the Eclipse ViewPart based RichDocumentView
	 * 
	 * @param richDocumentView
	 * @param isShowPerspective
	 * 
	 * @return Eclipse view part
	 */
	public static IViewPart findViewPart(RichDocumentView richDocumentView, boolean isShowPerspective) {
		// Searches every window, page and open perspective, but a page yields view references only
		// for its current perspective. getView(false) does not create views, so views that were
		// never created are not found. Matching compares the adapted RichDocumentView by reference
		// (==).
		IViewPart docViewPart = null;
		
		if (richDocumentView != null && PlatformUI.getWorkbench() != null && PlatformUI.getWorkbench().getWorkbenchWindows() != null) {
			IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
			IWorkbenchWindow window = null;
			IWorkbenchPage[] pages = null;
			IWorkbenchPage page = null;
			IViewReference[] refs = null;
			IPerspectiveDescriptor[] pers = null;
			IPerspectiveDescriptor per = null;
			IViewPart vp = null;
			
			for (int index = 0, length = windows.length; index < length; index++) {
				window = windows[index];
				pages = window.getPages();
				if (pages != null) {
					for (int k = 0, lengthPage = pages.length; k < lengthPage; k++) {
						page = pages[k];
						if (page != null) { // WorkbenchPage
							pers = page.getOpenPerspectives();
							if (pers != null) {
								for (int pindex = 0, lengthPer = pers.length; pindex < lengthPer; pindex++) {
									per = pers[pindex];
									if (per != null) {										
										// The page gives the view references of its active
										// perspective only.
										refs = per.equals(page.getPerspective()) ? page.getViewReferences() : null; // ViewReference
										if (refs != null) {
											for (int rindex = 0, lengthRef = refs.length; rindex < lengthRef; rindex++) {
												vp = refs[rindex].getView(false);
												if (vp!= null && richDocumentView == vp.getAdapter(RichDocumentView.class)) {
													if (isShowPerspective) {
														// The perspective is switched only for the matching
														// view and only when isShowPerspective is true.
														page.setPerspective(per);
													}													
													docViewPart = vp;
													return docViewPart;
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		
		return docViewPart;
	}
	
	/**
	 * Find the Eclipse ViewPart based RichDocumentView
	 * 
	 * @param richDocumentView
	 * 
	 * @return Eclipse view part
	 */
	public static IViewPart findViewPart(RichDocumentView richDocumentView) {
		// Same search without changing any perspective.
		return findViewPart(richDocumentView, false);
	}
	
	
	/**
	 * Create data base text field from data source
	 * 
	 * @param xModel
	 * @param dataSourceName
	 * @param dataTableName
	 * @param dataCommandType
	 * @param fieldName
	 * 
	 * @return XDependentTextField created database text field
	 * @throws Exception
	 */
	public static XDependentTextField createTextField(XModel xModel, String dataSourceName, String dataTableName, Integer dataCommandType, String fieldName) throws com.sun.star.uno.Exception {
		// If the model cannot act as a service factory, or fieldName is null, no field is created
		// and null is returned.
		XMultiServiceFactory docFactory = (XMultiServiceFactory) UnoRuntime.queryInterface(XMultiServiceFactory.class, xModel);
		XDependentTextField xTextField = null;
		
		if (docFactory != null) {
			if (fieldName != null) {
				// Null source, table and command type default to "", "" and 0 so that every master
				// property is always set.
				dataSourceName = dataSourceName == null ? "" : dataSourceName; //$NON-NLS-1$
				dataTableName = dataTableName == null ? "" : dataTableName;	//$NON-NLS-1$
				dataCommandType = dataCommandType == null ? new Integer(0) : dataCommandType;
				
				//	Create a TextField.Database
				Object dbobj = docFactory.createInstance("com.sun.star.text.TextField.Database");//$NON-NLS-1$
				xTextField = (XDependentTextField) UnoRuntime.queryInterface(XDependentTextField.class, dbobj);
				if (xTextField != null) {
					XPropertySet props = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, xTextField);
					// The field's visible placeholder wraps the column name, e.g. "Name" shows as
					// "<Name>".
					props.setPropertyValue("Content", "<"+fieldName+">");//$NON-NLS-1$

					//	Create a FieldMaster.Database
					Object fmobj = docFactory.createInstance("com.sun.star.text.FieldMaster.Database");//$NON-NLS-1$
					XPropertySet mprops = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, fmobj);
					mprops.setPropertyValue("DataBaseName", dataSourceName);//$NON-NLS-1$
					mprops.setPropertyValue("DataTableName", dataTableName);//$NON-NLS-1$
					mprops.setPropertyValue("DataCommandType", dataCommandType);//$NON-NLS-1$
					mprops.setPropertyValue("DataColumnName", fieldName);//$NON-NLS-1$
					
					// Attaching the master binds the field to the data source, table and column
					// set above.
					xTextField.attachTextFieldMaster(mprops);
				}
			}
		}
		
		return xTextField;
	}
	
	/**
	 * Insert text field to text document
	 * 
	 * @param text
	 * @param textRange
	 * @param textField
	 * 
	 * @return boolean insert sccess?
	 * @throws Exception
	 */
	public static boolean insertField(XText text, XTextRange textRange, XDependentTextField textField) throws com.sun.star.uno.Exception {
		// Returns true whenever it does not throw, including when any argument is null and nothing
		// is inserted.
		if (text == null || textRange == null || textField == null) {
			return true;
		}
		
		XPropertySet rangePropertySet = null;
		Object oldColor = null;
		rangePropertySet = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, textRange);
		if (rangePropertySet != null) {
			// Reads the range's background before the field goes in, so the edges can later be
			// reset to it.
			oldColor = rangePropertySet.getPropertyValue("CharBackColor");
		}
		
		// If the property is not an Integer, the no-color default -1 is used.
		Integer colorInt = (oldColor instanceof Integer) ? (Integer)oldColor : CHAR_BACK_COLOR_DEFAULT;
		
		textField.attach(textRange);
		rangePropertySet = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, textRange);
		if (rangePropertySet != null) {
			// Highlights the inserted field with the match color.
			rangePropertySet.setPropertyValue("CharBackColor", CHAR_BACK_COLOR_MATCH);
		}
		
		// If the old color was itself one of the field highlights, e.g. 0xE1FFFF from an earlier
		// field at the same spot, the edges get -1 instead so the highlight does not spread.
		if (colorInt.equals(CHAR_BACK_COLOR_MATCH) || colorInt.equals(CHAR_BACK_COLOR_UNMATCH)) {
			colorInt = CHAR_BACK_COLOR_DEFAULT;
		}
		
		// The start and end of the range are reset to the earlier color after the field was
		// highlighted.
		rangePropertySet = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, textRange.getStart());
		if (rangePropertySet != null) {
			rangePropertySet.setPropertyValue("CharBackColor", colorInt);
		}
		
		rangePropertySet = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, textRange.getEnd());
		if (rangePropertySet != null) {
			rangePropertySet.setPropertyValue("CharBackColor", colorInt);
		}
		
		return true;
	}
	
	/**
	 * Create Mail merge sidebar instance for RichDocumentView
	 * @return MailMergeSidebar
	 */
	public static MailMergeSidebar createMailMergeSidebar(RichDocumentView richDocumentView, boolean show) {
		// Reuses a sidebar already stored on the left composite and creates one only when none is
		// there; disposed composites are skipped and the last valid left composite wins.
		MailMergeSidebar mailMergeSidebar = null;
		SashForm sashForm = null;
		Composite leftSidebar = null;
		
		IViewPart docViewPart = findViewPart(richDocumentView);
		if (docViewPart != null) {
			Object object = docViewPart.getAdapter(Composite.class);
			if (object instanceof Composite[]) {
				Composite[] composites = (Composite[])object;
				Composite composite = null;
				for (int index = 0; index < composites.length; index++) {
					composite = composites[index];					
					if (composite != null  && !composite.isDisposed() && 
						("left".equalsIgnoreCase((String)composite.getData("position")))) {//$NON-NLS-1$
						leftSidebar = composite;
					}
				}
			}
			
			if (leftSidebar != null) {
				Object controlObj = leftSidebar.getData("MAILMERGESIDEBAR_DATA");//$NON-NLS-1$
				if (controlObj instanceof MailMergeSidebar) {
					mailMergeSidebar = (MailMergeSidebar)controlObj;
				}
				
				if (mailMergeSidebar == null) {
					// Marks the panel as created before the sidebar is constructed.
					leftSidebar.setData(MailMergeUtil.MAIL_MERGE_ISPANELCREATED, new Boolean(true));					
					IRichDocumentViewer documentViewer = (IRichDocumentViewer)docViewPart.getAdapter(IRichDocumentViewer.class);
					mailMergeSidebar = new MailMergeSidebar(leftSidebar, documentViewer);
					
					// NOTE: Add a custom property(MailMerge) to the left Sidebar composite,
					//       so when forms fields are updated, the left sidebar can be searched using the property key
					leftSidebar.setData(MailMergeUtil.MAIL_MERGE_PROPERTY, mailMergeSidebar);
					leftSidebar.setData("MAILMERGESIDEBAR_DATA", mailMergeSidebar);//$NON-NLS-1$
					// Relays out the parent and all descendants so the new sidebar gets a size.
					leftSidebar.getParent().layout(true, true);
					
					// The ISSHOWPANEL flag is read only for a newly built sidebar; a reused
					// sidebar relies on the caller's show value alone.
					Object isShowObj = leftSidebar.getData(MAIL_MERGE_ISSHOWPANEL);
					boolean isShow = false;
					if (isShowObj instanceof Boolean) {
						isShow = (Boolean)isShowObj;
						if (!show && isShow) {
							show = true;
						}
					}
				}
			}
			
			object = docViewPart.getAdapter(SashForm.class);
			if (object instanceof SashForm) {
				sashForm = (SashForm)object;
			}	
			
			// Showing clears the maximized control so both sash panes are visible, then makes the
			// sidebar visible.
			if (show && mailMergeSidebar != null && sashForm != null && !sashForm.isDisposed()) {
				sashForm.setMaximizedControl(null);
				mailMergeSidebar.setVisible(true);
			}
		}
		
		return mailMergeSidebar;
	}
	
	/**
	 * Get Mail merge sidebar instance of RichDocumentView
	 * @return MailMergeSidebar
	 */
	public static MailMergeSidebar getMailMergeSidebar(RichDocumentView richDocumentView) {
		// Looks up only and never creates; returns the first non-disposed left composite's sidebar
		// stored under "MAILMERGESIDEBAR_DATA", or null.
		MailMergeSidebar mailMergeSidebar = null;
		
		IViewPart docViewPart = findViewPart(richDocumentView);
		if (docViewPart != null) {
			Object object = docViewPart.getAdapter(Composite.class);
			if (object instanceof Composite[]) {
				Composite[] composites = (Composite[])object;
				Composite composite = null;
				for (int index = 0; index < composites.length; index++) {
					composite = composites[index];					
					if (composite != null  && !composite.isDisposed() && 
						("left".equalsIgnoreCase((String)composite.getData("position")))) {//$NON-NLS-1$
						Object controlObj = composite.getData("MAILMERGESIDEBAR_DATA");//$NON-NLS-1$
						if (controlObj instanceof MailMergeSidebar) {
							mailMergeSidebar = (MailMergeSidebar)controlObj;
							return mailMergeSidebar;
						}
					}
				}
			}
		}
		
		return mailMergeSidebar;
	}
	
	/**
	 * Check the valid selections
	 * @param selections
	 * @param totalCount
	 * @return the correct selections
	 */
	public static Integer[] checkSelections(Integer[] selections, int totalCount) {
		/*
		selections=1,2,4
		totalCount = 8
		 */
		Integer[] realSelections = selections;
		// A null or empty array is returned as the same reference, unchanged.
		if (selections != null && selections.length > 0) {
			List selectionList = new ArrayList();
			for (int index = 0, length = selections.length; index < length; index++) {
				// Keeps only non-null values in 1..totalCount, in their order and with duplicates
				// kept. E.g. {0,1,2,4,9} with totalCount 8 gives {1,2,4}.
				if (selections[index] != null && selections[index].intValue() >= 1 && selections[index].intValue() <= totalCount) {
					selectionList.add(selections[index]);
				}
			}
			
			// If every entry was filtered out, an empty array is returned.
			realSelections = selectionList.size() > 0 ? (Integer[])selectionList.toArray(new Integer[0]) : new Integer[0];
		}		

		return realSelections;
	}
	
	/**
	 * Parse the raw selections
	 * @param selectionStr
	 * @return Selections
	 */
	public static Integer[] parseSelections(String selectionStr) {
		/*
			selectionStr = 1,2,6
		*/
		Integer[] selections = null;		
		// A null or empty string gives null; the string "0" gives an empty array, which stands for
		// all records.
		List selectionList = new ArrayList();
		
		if (selectionStr != null && selectionStr.length() > 0) {
			if (!selectionStr.equals("0")) {//$NON-NLS-1$
				// Each token goes through Integer.valueOf, and tokens that fail are silently
				// dropped. E.g. "1,x,6" gives {1,6}, and " 2" with a space is dropped.
				String[] selectionArray = selectionStr.split(MailMergeUtil.SELECTION_SEPARATOR);
				if (selectionArray != null && selectionArray.length > 0) {
					for (int index = 0, length = selectionArray.length; index < length; index++) {
						if (selectionArray[index] != null) {
							try {
								selectionList.add(Integer.valueOf(selectionArray[index]));
							} catch (Throwable ex) {
								
							}
						}
					}
				}
				
				// If no token parsed, null is returned, which is distinct from the empty array
				// that "0" produces.
				if (selectionList.size() > 0) {
					selections = (Integer[])selectionList.toArray(new Integer[0]);
				}
			} else {//no selection --> select all
				selections = new Integer[0];
			}
		}
		
		return selections;
	}
}
