/*
 * Holds the state of one mail merge session between the UI and the MailMerge service. Most merge
 * settings, such as source document, selections, output, mail and print options, are forwarded
 * straight to the service and live only there. Replacing the service with setMailMerge therefore
 * makes later reads come from the new service. The viewer, the flags, the data source URL, the
 * command and the table's row list are kept in this object. Queries on the data source return null
 * or 0 while the service has none.
 */
package com.ibm.productivity.tools.mailmerge.providers;

import com.ibm.productivity.tools.core.viewer.IRichDocumentViewer;
import com.ibm.productivity.tools.mailmerge.services.MailMerge;
import com.ibm.productivity.tools.mailmerge.services.MailMergeDataSource;
import com.ibm.productivity.tools.mailmerge.services.MailMergeFields;
import com.ibm.productivity.tools.mailmerge.services.MailMergePrintOption;
import com.sun.star.frame.XModel;
import com.sun.star.sdbc.XRowSet;
import com.sun.star.text.MailMergeFieldMap;

import java.util.List;

/**
 * Wraps the mail merge service and holds related state, such as the Rich Document Viewer
 */
public class MailMergeController {
	
	/**
	 * Every delegating accessor dereferences this, so it must stay non-null. The constructors
	 * ensure that, so setMailMerge must not be given null.
	 */
	private MailMerge service = null;
	
	/**
	 * Stored only; no method here calls the viewer.
	 */
	private IRichDocumentViewer richDocumentViewer = null;
	/**
	 * Starts true, so a merge covers all records until a caller sets it false.
	 */
	private boolean isMergeAll = true;
	private boolean isShowPreview = false;
	private boolean isMergeFromAPI = false;
	private boolean isReset = false;
	private boolean isDataSourceChanged = false;
	private boolean isLoadingData = false;
	private boolean isInMerge = false;
	/**
	 * dataSourceURL, command and commandType are plain stored values; nothing here passes them to
	 * the service.
	 */
	private String dataSourceURL = null;
	private String command = null;
	private Integer commandType = null;
	/**
	 * Row list that DataRowPagedContentProvider.inputChanged reads when this controller becomes
	 * the viewer input. setRowData stores the caller's list itself, not a copy, and must be called
	 * before the input is set for the rows to show.
	 */
	private List elements = null;
	
	public MailMergeController() {
		service = new MailMerge();
	}
	
	/**
	 * A null service falls back to a fresh MailMerge, so service is non-null after either
	 * constructor.
	 */
	public MailMergeController(MailMerge service) {
		if (service == null) {
			this.service = new MailMerge();
		}
		else {
			this.service = service;
		}
	}
	
	public void setMailMerge(MailMerge service) {
		this.service = service;
	}

	public MailMerge getMailMerge() {
		return service;
	}	
	
	public void setRichDocumentViewer(IRichDocumentViewer richDocumentViewer) {
		this.richDocumentViewer = richDocumentViewer;
	}
	
	public IRichDocumentViewer getRichDocumentViewer() {
		return richDocumentViewer;
	}
	
	public void setDataSourceURL(String dataSourceURL) {
		this.dataSourceURL = dataSourceURL;
	}
	
	public String getDataSourceURL() {
		return dataSourceURL;
	}
	
	/**
	 * Do a mail merge to all records, instead of part of them
	 */
	public void setIsMergeAllDocument(boolean isMergeAll) {
		this.isMergeAll = isMergeAll;
	}
	
	public boolean getIsMergeAllDocument() {
		return isMergeAll;
	}
	
	/**
	 * Show a preview after a mail merge
	 */
	public void setIsShowPreview(boolean isShowPreview) {
		this.isShowPreview = isShowPreview;
	}
	
	public boolean getIsShowPreview() {
		return isShowPreview;
	}
	
	/**
	 * Merge was originated from public API
	 */
	public void setIsMergeFromAPI(boolean isMergeFromAPI) {
		this.isMergeFromAPI = isMergeFromAPI;
	}
	
	public boolean getIsMergeFromAPI() {
		return isMergeFromAPI;
	}
	
	/**
	 * Reset data source and data table
	 */
	public void setIsReset(boolean isReset) {
		this.isReset = isReset;
	}
	
	public boolean getIsReset() {
		return isReset;
	}
	
	/**
	 * DataSource was changed
	 */
	public void setIsDataSourceChanged(boolean isDataSourceChanged) {
		this.isDataSourceChanged = isDataSourceChanged;
	}
	
	public boolean getIsDataSourceChanged() {
		return isDataSourceChanged;
	}
	
	/**
	 * DataSource is being loaded
	 */
	public void setIsLoadingData(boolean isLoadingData) {
		this.isLoadingData = isLoadingData;
	}
	
	public boolean getIsLoadingData() {
		return isLoadingData;
	}
	
	public void setRowData(List data) {
		elements = data;
	}
	
	public List getRowData() {
		return elements;
	}
	
	/**
	 * Column names come from the service's current data source; the result is null when the
	 * service has no data source.
	 */
	public String[] getFields() {
		if (service.getDataSource() != null)
			return service.getDataSource().getColumns();
		else
			return null;
	}
	
	public void setCommand(String command) {
		this.command = command;
	}
	
	public String getCommand() {
		return command;
	}
	
	public void setCommandType(Integer commandType) {
		this.commandType = commandType;
	}
	
	public Integer getCommandType() {
		return commandType;
	}
	
	/**
	 * This is the data source's own row count, 0 without one. It can differ from the size of the
	 * list given to setRowData, which is what the paged table shows.
	 */
	public int getTotalCount() {
		if (service.getDataSource() != null)
			return service.getDataSource().getRowCount();
		else
			return 0;
	}
	
	/**
	 * Returns the live row set of the data source, or null when the service has none.
	 */
	public XRowSet getRowSet() {
		if (service.getDataSource() != null)
			return service.getDataSource().getRowSet();
		else
			return null;
	}
	
	/**
	 * From here on, each setter and getter pair forwards to the service and keeps no copy here.
	 */
	public void setSourceDocURL(String sourceDocURL) {
		service.setSourceDocURL(sourceDocURL);
	}
	
	public String getSourceDocURL() {
		return service.getSourceDocURL();
	}
	
	public void setXModel(XModel xModel) {
		service.setXModel(xModel);
	}
	
	public XModel getXModel() {
		return service.getXModel();
	}
	
	public MailMergeDataSource getDataSource() {
		return service.getDataSource();
	}
	
	/**
	 * The selection array is handed to the service as given; which rows it names is decided there.
	 */
	public void setSelections(Integer[] selectedItems) {
		service.setSelections(selectedItems);
	}
	
	public Integer[] getSelections() {
		return service.getSelections();
	}
	
	public void setMailMergeType(Short mailMergeType) {
		service.setMailMergeType(mailMergeType);
	}
	
	public Short getMailMergeType() {
		return service.getMailMergeType();
	}
	
	public void setMailMergeFieldMap(MailMergeFieldMap[] mailMergeFieldMap) {
		service.setMailMergeFieldMap(mailMergeFieldMap);
	}
	
	public MailMergeFieldMap[] getMailMergeFieldMap() {
		return service.getMailMergeFieldMap();
	}
	
	/**
	 * Boolean and Integer wrappers here and in the other settings are passed unchanged, so a null
	 * reaches the service as null.
	 */
	public void setMergeAsOneFile(Boolean isMergeAsOneFile) {
		service.setMergeAsOneFile(isMergeAsOneFile);
	}
	
	public Boolean getMergeAsOneFile() {
		return service.getMergeAsOneFile();
	}
	
	public void setOutputFrom(Integer outputFrom) {
		service.setOutputFrom(outputFrom);
	}
	
	public Integer getOutputFrom() {
		return service.getOutputFrom();
	}
	
	public void setOutputTo(Integer outputTo) {
		service.setOutputTo(outputTo);
	}
	
	public Integer getOutputTo() {
		return service.getOutputTo();
	}
	
	public void setIsMergeSilent(Boolean isMergeSilent) {
		service.setIsMergeSilent(isMergeSilent);
	}
	
	public Boolean getIsMergeSilent() {
		return service.getIsMergeSilent();
	}
	
	public void setFieldForFileName(String fieldForFileName) {
		service.setFieldForFileName(fieldForFileName);
	}
	
	public String getFieldForFileName() {
		return service.getFieldForFileName();
	}
	
	public void setOutputURL(String outputURL) {
		service.setOutputURL(outputURL);
	}
	
	public String getOutputURL() {
		return service.getOutputURL();
	}
	
	public void setFilePrefixName(String filePrefixName) {
		service.setFilePrefixName(filePrefixName);
	}
	
	public String getFilePrefixName() {
		return service.getFilePrefixName();
	}
	
	public void setFileFilterName(String fileFilterName) {
		service.setFileFilterName(fileFilterName);
	}
	
	public String getFileFilterName() {
		return service.getFileFilterName();
	}
	
	public void setMailAddressFieldName(String mailAddressFieldName) {
		service.setMailAddressFieldName(mailAddressFieldName);
	}
	
	public String getMailAddressFieldName() {
		return service.getMailAddressFieldName();
	}
	
	public void setMailCopyTo(String[] mailCopyTo) {
		service.setMailCopyTo(mailCopyTo);
	}
	
	public String[] getMailCopyTo() {
		return service.getMailCopyTo();
	}
	
	public void setMailBlindCopyTo(String[] mailBlindCopyTo) {
		service.setMailBlindCopyTo(mailBlindCopyTo);
	}
	
	public String[] getMailBlindCopyTo() {
		return service.getMailBlindCopyTo();
	}
	
	public void setMailSubject(String mailSubject) {
		service.setMailSubject(mailSubject);
	}
	
	public String getMailSubject() {
		return service.getMailSubject();
	}
	
	public void setMailAttachmentName(String mailAttachmentName) {
		service.setMailAttachmentName(mailAttachmentName);
	}
	
	public String getMailAttachmentName() {
		return service.getMailAttachmentName();
	}
	
	public void setIsSinglePrintJobs(Boolean isSinglePrintJobs) {
		service.setIsSinglePrintJobs(isSinglePrintJobs);
	}
	
	public Boolean getIsSinglePrintJobs() {
		return service.getIsSinglePrintJobs();
	}
	
	public void setMailMergePrintOptions(MailMergePrintOption mailMergePrintOptions) {
		service.setMailMergePrintOptions(mailMergePrintOptions);
	}
	
	public MailMergePrintOption getMailMergePrintOptions() {
		return service.getMailMergePrintOptions();
	}
	
	/**
	 * Comes from the service, and this controller has no matching setter.
	 */
	public MailMergeFields getMailMergeFields() {
		return service.getMailMergeFields();
	}
	
	/**
	 * Merge is in process
	 */
	public void setIsInMerge(boolean isInMerge) {
		this.isInMerge = isInMerge;
	}
	
	public boolean getIsInMerge() {
		return isInMerge;
	}

}
