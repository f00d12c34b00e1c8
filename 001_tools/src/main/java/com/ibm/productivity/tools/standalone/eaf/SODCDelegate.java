/*
 * Adapts one editor view to EAF's editor delegate interface so EAF can save, open, close and query
 * the document it shows. Each operation either forwards to the view or runs the common open and
 * close actions. File-type support comes from FileTypeManager filter records for the view's filter
 * type, matched by file extension. Several methods cast the view to SEditorAbstractView or
 * IDocumentable, so the view must be both.
 */
package com.ibm.productivity.tools.standalone.eaf;

import com.ibm.productivity.tools.common.Document;
import com.ibm.productivity.tools.common.DocumentFactory;
import com.ibm.productivity.tools.common.IDocumentable;
import com.ibm.productivity.tools.standalone.actions.CommonAction;
import com.ibm.productivity.tools.standalone.common.DocumentUtil;
import com.ibm.productivity.tools.standalone.common.FileTypeManager;
import com.ibm.productivity.tools.standalone.common.FilterRecord;
import com.ibm.productivity.tools.standalone.views.SEditorAbstractView;
import com.ibm.rcp.editor.addin.editorspi.IEditorDelegate;

import java.io.File;
import java.util.Collections;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;

public class SODCDelegate implements IEditorDelegate{
	private IViewPart view = null;
	
	public SODCDelegate(IViewPart view) {
		this.view = view;
	}
	
	public Shell getShell(){
		return view.getSite().getShell();
	}
	
	/**
	 * Returns false when the extension matches no filter for this view or the file is read-only or
	 * opened elsewhere. Otherwise the view is saved as that file, new or not, using the matched filter.
	 */
	public boolean saveTo(String fileName){
		String filterName = getFilterName(fileName);
		if ((filterName == null) || filterName.equals("")) 
			return false;
		
		File file = new File(fileName);
		
		int fileStatus = 0;
		// This Document is used only to check the target file's status; a second one is created
		// for the actual save below.
		Document doc = DocumentFactory.create(file.toURI(), Collections.EMPTY_MAP);
		
		fileStatus = DocumentUtil.touchFile(doc, view);
		if (fileStatus == DocumentUtil.FILE_STATUS_OPENED) return false;
		if (fileStatus == DocumentUtil.FILE_STATUS_READONLY) return false;
		
		return ((IDocumentable)view).saveAs(DocumentFactory.create(file.toURI(), Collections.EMPTY_MAP), filterName, true);
	}
	
	public boolean openFrom(String fileName){
		String filterName = getFilterName(fileName); 
		// An unsupported extension fails before the open action is created or run.
		if ((filterName == null) || filterName.equals("")) 
			return false;
		
		CommonAction.OpenAction action = new CommonAction.OpenAction();
		action.setURI(new File(fileName).toURI());
		// True is returned once the action has run; its outcome is not checked.
		action.run(null);
		
		return true;
	}
	
	private String getFilterName(String fileName) {
		if (fileName == null) return null;
		// The extension is the text after the last dot, so "a.tar.gz" gives "gz". A name with no
		// dot gives the empty string, which matches only a record whose filterExt is empty. The
		// match is case-sensitive, so "TXT" does not match "txt".
		int idx = fileName.lastIndexOf(".");//$NON-NLS-1$
		String ext = "";//$NON-NLS-1$
		if (idx != -1)
			ext = fileName.substring(idx+1);
		
		FilterRecord[] frs = FileTypeManager.getSupportFilterRecsByFilterType(((SEditorAbstractView)view).getFilterType());
		for (int i = 0; i < frs.length; i++) {
			if(frs[i].filterExt.equals(ext)){
				return frs[i].filterName;
			}
		}
		// Callers treat this null and an empty filter name alike, as unsupported.
		return null;
	}
	
	public boolean close(String fileName){
		// fileName is ignored; the action always closes the view this delegate owns.
		CommonAction.CloseAction action = new CommonAction.CloseAction();
		action.setViewPart(view);
		action.run(null);
		
		return true;
	}
	
	public String getActiveFilePath(){
		Document doc = (Document)view.getAdapter(Document.class);
		// New documents and non-local URIs have no file path, so null is returned for them.
		if (doc != null && !doc.isNew()) {
			if (DocumentUtil.isLocalFile(doc.getURI())){
				return new File(doc.getURI()).getAbsolutePath();
			}
		}
		
		return null;
	}
	
	public String[] getFilterExtensions(){
		FilterRecord[] frs = FileTypeManager.getSupportFilterRecsByFilterType(
				((SEditorAbstractView)view).getFilterType());
		String[] exts = new String[frs.length];
		for (int i=0; i<frs.length; i++)
			exts[i] = "*." + frs[i].filterExt;
		return exts;
	}
	
	public String[] getFilterNames(){
		FilterRecord[] frs = FileTypeManager.getSupportFilterRecsByFilterType(
				((SEditorAbstractView)view).getFilterType());
		String[] decs = new String[frs.length];
		for (int i=0; i<frs.length; i++)
			decs[i] = frs[i].filterSaveDesc;
		return decs;
	}
	
	public boolean isFileOpened(String filePath){
		Document doc = (Document)view.getAdapter(Document.class);
		if (doc != null && !doc.isNew()) 
			return filePath.equals(new File(doc.getURI()).getAbsolutePath());
		return false;
	}
	
	public boolean save() {
		return ((IDocumentable)this.view).save(false);
	}
	
	public void setTitle(String title) {
		((SEditorAbstractView)this.view).setTitleAndPartName(title);
	}
	
}
