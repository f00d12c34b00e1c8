/*
 * Wraps the office's mail merge UNO service in Java. The constructor creates the service and
 * forwards its progress events to registered IMailMergeListener objects. Each setter keeps its
 * value in a Java field and pushes the matching property to the service. openDataSource builds a
 * MailMergeDataSource and hands its connection and row set to the service. execute validates the
 * settings, narrows the Selection, runs the service as an XJob and fires start and complete events
 * around it. showMailMergeSideBar attaches a sidebar to the document view, and UNO calls made on
 * the UI thread run through ModalContext.
 */
package com.ibm.productivity.tools.mailmerge.services;

import com.ibm.productivity.tools.core.viewer.IRichDocumentViewer;
import com.ibm.productivity.tools.mailmerge.providers.MailMergeController;
import com.ibm.productivity.tools.mailmerge.sendmail.MailLauncher;
import com.ibm.productivity.tools.mailmerge.ui.MailMergeSidebar;
import com.ibm.productivity.tools.mailmerge.util.MailMergeUtil;
import com.ibm.productivity.tools.mailmerge.util.UNOUtil;
import com.ibm.productivity.tools.ui.RichDocumentViewFactory;
import com.ibm.productivity.tools.ui.views.RichDocumentView;
import com.sun.star.beans.NamedValue;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XPropertySet;
import com.sun.star.frame.XFrame;
import com.sun.star.frame.XModel;
import com.sun.star.frame.XStorable;
import com.sun.star.lang.XComponent;
import com.sun.star.sdbc.SQLException;
import com.sun.star.sdbc.XConnection;
import com.sun.star.task.XJob;
import com.sun.star.text.MailMergeFieldMap;
import com.sun.star.text.XMailMergeBroadcaster;
import com.sun.star.text.XMailMergeListener;
import com.sun.star.uno.UnoRuntime;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;

/**
 * Two copies of the state are kept: the Java fields hold the last value a caller passed, while the
 * service holds what setPropertyValue actually sent, and the two can differ for null values.
 */
public class MailMerge {
	public static final String MAILMERGE_SERVICE_NAME = "com.sun.star.text.MailMerge";
	/**
	 * Raw list of IMailMergeListener; dispose clears it and sets it to null.
	 */
	private List listeners = null;
	
	/**
	 * Stays null if the service could not be created, which checkParameters reports as code 3;
	 * dispose also nulls it.
	 */
	private Object mailMergeService = null;
	
	private XPropertySet mmPropertySet = null;
	
	/**
	 * The URL after openDataSource has added any handler prefix; closeDataSource clears it, and
	 * the sidebar controller receives it.
	 */
	private String dataSourceURL = null;
	private String sourceDocURL = null;
	private XModel xModel = null;
	
	private MailMergeDataSource dataSource = null;
	/**
	 * One-based record numbers as the caller gave them; checkParameters replaces them with the
	 * result of MailMergeUtil.checkSelections.
	 */
	private Integer[] selections = null;
	private Integer outputFrom = null;
	private Integer outputTo = null;
	private Boolean isMergeSilent = null;
	private Short mailMergeType = null;
	private MailMergeFieldMap[] mailMergeFieldMap = null;
	private String fieldForFileName = null;
	private String outputURL = null;
	private String filePrefixName = null;
	private String fileFilterName = null;
	private Boolean mergeAsOneFile = null;
	private String mailAddressFieldName = null;
	private String[] mailCopyTo = null;
	private String[] mailBlindCopyTo = null;
	private String mailSubject = null;
	private String mailAttachmentName = null;
	private Boolean isSinglePrintJobs = null;
	private MailMergePrintOption mailMergePrintOptions = null;
	
	private MailMergeFields fields = null;
	
	/**
	 * True only while execute runs; the finally block there resets it, even on failure or early
	 * return.
	 */
	private boolean isInMerge = false;
	
	/**
	 * Used only by showSideBarInternal, to pick the view whose office frame is this frame when no
	 * view shows xModel.
	 */
	private XFrame xFrame = null;

	//
	//public constructor
	//
	public MailMerge (){
		listeners = new ArrayList();
		// On the UI thread, ModalContext with fork=true runs the UNO creation in another thread
		// while the display keeps handling events; off the UI thread the service is created
		// directly.
		if(Display.getCurrent() != null) {
			try {
				ModalContext.run(new IRunnableWithProgress(){
					public void run(IProgressMonitor monitor)
					throws InvocationTargetException,
					InterruptedException {
						try{
							// Creation errors are only printed, so the constructor returns
							// normally with mailMergeService null.
							mailMergeService = UNOUtil.getMultiServiceFactory().createInstance(MailMerge.MAILMERGE_SERVICE_NAME);
						}catch(com.sun.star.uno.Exception e) {
							e.printStackTrace();
						}
					}
				}, true, new NullProgressMonitor(), PlatformUI.getWorkbench().getDisplay());
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else {		
			try{
				mailMergeService = UNOUtil.getMultiServiceFactory().createInstance(MailMerge.MAILMERGE_SERVICE_NAME);	
			}catch(com.sun.star.uno.Exception e) {
				e.printStackTrace();
			}
		}
		// Without the service, no property set and no event bridge exist, and every later
		// setPropertyValue call does nothing.
		if(mailMergeService != null) {
			mmPropertySet = (XPropertySet)UnoRuntime.queryInterface(XPropertySet.class, mailMergeService);	
			XMailMergeBroadcaster xMailMergeBroadcaster = (XMailMergeBroadcaster)UnoRuntime.queryInterface(XMailMergeBroadcaster.class, mailMergeService);
			if(xMailMergeBroadcaster != null) {
				// Each service event is copied into this class's own MailMergeEvent. The type is
				// taken from the mailMergeType field at the moment of the event, not from the
				// service.
				xMailMergeBroadcaster.addMailMergeEventListener(new XMailMergeListener(){
					public void notifyMailMergeEvent(com.sun.star.text.MailMergeEvent mailMergeEvent) {
						com.ibm.productivity.tools.mailmerge.services.MailMergeEvent event = new com.ibm.productivity.tools.mailmerge.services.MailMergeEvent(this);
						event.mailMergeType = mailMergeType;
						event.totalCount = mailMergeEvent.TotalCount;
						event.currentIndex = mailMergeEvent.CurrentIndex;
						event.model = mailMergeEvent.Model;
						event.attachmentName = mailMergeEvent.AttachmentName;
						event.bccRecipient = mailMergeEvent.BccRecipient;
						event.ccRecipient = mailMergeEvent.CcRecipient;
						event.outputFileURL = mailMergeEvent.OutputFileURL;
						String[] recipient = null;
						if(mailMergeEvent.Recipient != null) {
							// Recipients are split on commas without trimming, so "a@x, b@y"
							// becomes {"a@x", " b@y"}; a null Recipient leaves recipient null.
							recipient = mailMergeEvent.Recipient.split(",");
						}
						event.recipient = recipient;
						event.subject = mailMergeEvent.Subject;
						MailMerge.this.fireMailMergingEvent(event);
					}				
				});
			}
		}
	}

	/**
	 * Initializes the mail delegate on the UI thread: directly when already there, otherwise
	 * through syncExec, which blocks until it is done.
	 */
	private void initNotes() {
		if(Display.getCurrent() != null) {
			MailLauncher.getLauncher().getMailDelegate().init();
		} else {
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
				public void run() {
					MailLauncher.getLauncher().getMailDelegate().init();
				}	
			});			
		}
	}
	/**
	 * Each fire method dispatches over an array snapshot, so a listener may add or remove
	 * listeners during dispatch. An exception from a listener stops the remaining ones and
	 * propagates to the caller.
	 */
	private void fireMailMergeStartEvent(MailMergeEvent event) {
		IMailMergeListener[] mailMergeListeners = (IMailMergeListener[])listeners.toArray(new IMailMergeListener[0]);
		if(mailMergeListeners != null && mailMergeListeners.length > 0) {
			int len = mailMergeListeners.length;
			IMailMergeListener mailMergeListener = null;
			for(int i=0; i<len; i++) {
				mailMergeListener = mailMergeListeners[i];
				mailMergeListener.handleMergeStartEvent(event);
			}			
		}
	}
	
	/**
	 * Called from the UNO event bridge once for each event the service reports, between the start
	 * and complete events of execute.
	 */
	private void fireMailMergingEvent(MailMergeEvent event) {
		IMailMergeListener[] mailMergeListeners = (IMailMergeListener[])listeners.toArray(new IMailMergeListener[0]);
		if(mailMergeListeners != null && mailMergeListeners.length > 0) {
			int len = mailMergeListeners.length;
			IMailMergeListener mailMergeListener = null;
			for(int i=0; i<len; i++) {
				mailMergeListener = mailMergeListeners[i];
				mailMergeListener.handleMergingEvent(event);
			}			
		}		
	}
	
	/**
	 * execute calls this only after the job has returned without error, with the same event object
	 * it used for the start event.
	 */
	private void fireMailMergeCompleteEvent(MailMergeEvent event) {
		IMailMergeListener[] mailMergeListeners = (IMailMergeListener[])listeners.toArray(new IMailMergeListener[0]);
		if(mailMergeListeners != null && mailMergeListeners.length > 0) {
			int len = mailMergeListeners.length;
			IMailMergeListener mailMergeListener = null;
			for(int i=0; i<len; i++) {
				mailMergeListener = mailMergeListeners[i];
				mailMergeListener.handleMergeCompleteEvent(event);
			}			
		}
	}

	/**
	 * Checks run in a fixed order, and the first failure wins. No service gives code 3, no model
	 * and no non-empty document URL gives code 6, an unusable data source gives code 5 (unless the
	 * type is 5), a type outside 1 to 5 gives code 4, and a missing prefix gives code 7. On
	 * success the selections are normalized.
	 */
	private boolean checkParameters() throws MailMergeException{
		if(mailMergeService == null) {
			throw new MailMergeException("Can't not create mail merge uno service:" + MailMerge.MAILMERGE_SERVICE_NAME, 3);
		}
		if(xModel == null && (sourceDocURL == null || sourceDocURL.equals(""))) {
			throw new MailMergeException("No source document for mail merge", 6);
		}
			
		// Type 5 skips the data source requirement. Any other type needs a source with a non-empty
		// name and command, a connection and a command type.
		if( (mailMergeType != null && mailMergeType.shortValue() == 5) 
			|| ((dataSource != null 
				&& dataSource.getName() != null 
				&& !dataSource.getName().equals("")
				&& dataSource.getConnection() != null
				&& dataSource.getCommand() != null 
				&& !dataSource.getCommand().equals("")
				&& dataSource.getCommandType() != null))) {

			if(mailMergeType == null 
				|| (!(mailMergeType.shortValue() == 2) 
					&& !(mailMergeType.shortValue() == 3)
					&& !(mailMergeType.shortValue() == 1) 
					&& !(mailMergeType.shortValue() == 4) 
					&& !(mailMergeType.shortValue() == 5))) {
				throw new MailMergeException("Error mail merge output type", 4);
			}
			
			// The empty branch means this passes unless all three hold: the prefix is null, the
			// type is 2, and mergeAsOneFile is explicitly FALSE. With type 2 and mergeAsOneFile
			// null, it passes.
			if(!(filePrefixName == null) || !(mailMergeType.shortValue() == 2) || !(mergeAsOneFile != null && mergeAsOneFile == false)) {
				
			} else {
				throw new MailMergeException("You must call setFilePrefixName(...) to set output file name", 7);
			}

			// The row count is 0 when type 5 runs without a data source, and checkSelections
			// receives that bound.
			int selectionsLen = 0;
			if(dataSource != null) {
				selectionsLen = dataSource.getRowCount();
			}
			setSelections(MailMergeUtil.checkSelections(this.getSelections(), selectionsLen));
	
		} else {
			// The URL is added to the message only when a data source object exists, for example
			// when it lacks a name or a command.
			String url = "";
			if(dataSource == null) {
				url = "";
			} else {
				url = ", this url is \"" + dataSource.getURL() + "\"";
			}
			throw new MailMergeException("Data source url has not been opened or can't be opened" + url, 5);
		}
		return true;
	}
	
	/**
	 * Failures are printed, never thrown, so setters return normally even when the service rejects
	 * a value.
	 */
	private void setPropertyValue(final String name, final Object value) {
		if(Display.getCurrent() != null) {
			try {
				ModalContext.run(new IRunnableWithProgress(){
					public void run(IProgressMonitor monitor)
					throws InvocationTargetException,
					InterruptedException {
						try{
							// Null values are never sent to the service, so passing null to a
							// setter keeps the last value on the service even though the Java
							// field becomes null. This is why some setters swap in a default for
							// null. Nor are properties that the service lacks: a value of a type
							// that the office does not know would end its connection.
							if(mmPropertySet != null && value != null && mmPropertySet.getPropertySetInfo().hasPropertyByName(name)) {
								mmPropertySet.setPropertyValue(name, value);
							}
						}catch(Throwable e) {
							// Only the message survives this wrapping; ModalContext rethrows it,
							// and the outer catch prints it.
							throw new InterruptedException(e.getMessage());
						}
					}
				}, true, new NullProgressMonitor(), PlatformUI.getWorkbench().getDisplay());
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else {
			try {
				if(mmPropertySet != null && value != null && mmPropertySet.getPropertySetInfo().hasPropertyByName(name)) {
					mmPropertySet.setPropertyValue(name, value);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
	
	
	//
	//source document
	//
	public void setSourceDocURL(String sourceDocURL) {
		this.sourceDocURL = sourceDocURL;
		setPropertyValue("DocumentURL", sourceDocURL);
	}
	
	public String getSourceDocURL() {
		return sourceDocURL;
	}
	
	public void setXModel(XModel xModel) {
		this.xModel = xModel;
		setPropertyValue("Model", xModel);
	}
	
	public XModel getXModel() {
		return xModel;
	}
	
	public void setMainFrame(XFrame xFrame){
		this.xFrame = xFrame;
	}
	
	public XFrame getMainFrame(){
		return this.xFrame;
	}
	//
	//datasource
	//
	public MailMergeDataSource getDataSource() {
		return dataSource;
	}
	//
	//selections
	//
	public void setSelections(Integer[] selections) {
		this.selections = selections;
		if(selections != null ) {
			int len = selections.length;
			List tmp = new ArrayList();
			for(int i=0; i<len; i++) {
				if(selections[i] != null && selections[i].intValue() > 0) {
					tmp.add(selections[i]);
				}
			}
			if(tmp.size() > 0) {
				Object[] objs = tmp.toArray();
				setPropertyValue("Selection", objs);				
			} else {
				setPropertyValue("Selection", new Object[0]);
			}
		} else {
			setPropertyValue("Selection", new Object[0]);
		}

	}
		
	public Integer[] getSelections() {
		return selections;
	}

	//
	//merge as one file
	//
	public void setMergeAsOneFile(Boolean mergeAsOneFile) {
		this.mergeAsOneFile = mergeAsOneFile;
		setPropertyValue("SaveAsSingleFile", mergeAsOneFile);
	}
	
	public Boolean getMergeAsOneFile() {
		return mergeAsOneFile;
	}

	//
	//outputFrom
	//
	public void setOutputFrom(Integer outputFrom) {
		// The field stays null while the service gets 1. execute builds its own range from the
		// field, not from the service value.
		this.outputFrom = outputFrom;
		if(outputFrom == null) {
			outputFrom = new Integer(1);
		}
		setPropertyValue("OutputFrom", outputFrom);
	}
	
	public Integer getOutputFrom() {
		return outputFrom;
	}
	
	//
	//outputTo
	//
	public void setOutputTo(Integer outputTo) {
		// The field stays null while the service gets Integer.MAX_VALUE, which the service sees as
		// no upper bound.
		this.outputTo = outputTo;
		if(outputTo == null) {
			outputTo = new Integer(Integer.MAX_VALUE);
		}
		setPropertyValue("OutputTo", outputTo);
	}
	
	public Integer getOutputTo() {
		return outputTo;
	}
	
	//
	//isMergeSilent
	//
	public void setIsMergeSilent(Boolean isMergeSilent) {
		this.isMergeSilent = isMergeSilent;
		setPropertyValue("IsMailMergeSilent", isMergeSilent);
	}
	
	public Boolean getIsMergeSilent() {
		return isMergeSilent;
	}
	
	
	//
	//MailMergeType
	//
	public void setMailMergeType(Short mailMergeType) {
		// This value decides the checks in checkParameters and the extra steps that execute takes
		// for type 3, and it is copied into every event.
		this.mailMergeType = mailMergeType;
		setPropertyValue("OutputType", mailMergeType);
	}
	
	public Short getMailMergeType() {
		return mailMergeType;
	}
	//
	//Mail Merge Fields
	//
	public void setMailMergeFieldMap(MailMergeFieldMap[] mailMergeFieldMap) {
		// Null becomes an empty array so that it reaches the service and replaces earlier maps,
		// which setPropertyValue would otherwise keep.
		this.mailMergeFieldMap = mailMergeFieldMap;
		if(mailMergeFieldMap == null) {
			mailMergeFieldMap = new MailMergeFieldMap[0];
		}
		setPropertyValue("FieldMaps", mailMergeFieldMap);
	}
	
	public MailMergeFieldMap[] getMailMergeFieldMap() {
		return mailMergeFieldMap;
	}	
	
	//
	//Save merged output to file(s)
	//
	public void setOutputURL(String outputURL) {
		this.outputURL = outputURL;
		setPropertyValue("OutputURL", outputURL);
	}
	
	public String getOutputURL() {
		return outputURL;
	}

	//
	//FieldNameForFileName
	//
	public void setFieldForFileName(String fieldForFileName) {
		this.fieldForFileName = fieldForFileName;
		// The office names the files after a column when FileNameFromColumn is set, and then
		// takes the column's name from FileNamePrefix; otherwise FileNamePrefix is the prefix.
		boolean fromColumn = fieldForFileName != null && !fieldForFileName.equals("");
		setPropertyValue("FileNameFromColumn", new Boolean(fromColumn));
		setPropertyValue("FileNamePrefix", fromColumn ? fieldForFileName : filePrefixName);
	}
	
	public String getFieldForFileName() {
		return fieldForFileName;
	}
	
	//
	//setFilePrefixName
	//
	public void setFilePrefixName(String filePrefixName) {
		this.filePrefixName = filePrefixName;
		// While a column names the files, FileNamePrefix holds the column's name.
		if(fieldForFileName == null || fieldForFileName.equals("")) {
			setPropertyValue("FileNamePrefix", filePrefixName);
		}
	}
	
	public String getFilePrefixName() {
		return filePrefixName;
	}
	
	//
	//file filter name
	//
	public void setFileFilterName(String fileFilterName){
		this.fileFilterName = fileFilterName;
		setPropertyValue("SaveFilter", fileFilterName);
	}
	
	public String getFileFilterName() {
		return fileFilterName;
	}
			
	//
	//setMailAddressFieldName
	//
	public void setMailAddressFieldName(String mailAddressFieldName) {
		this.mailAddressFieldName = mailAddressFieldName;
		setPropertyValue("AddressFromColumn", mailAddressFieldName);
	}
	
	public String getMailAddressFieldName() {
		return mailAddressFieldName;
	}
	
	//
	//setMailCopyTo
	//
	public void setMailCopyTo(String[] mailCopyTo) {
		this.mailCopyTo = mailCopyTo;
		setPropertyValue("CopiesTo", mailCopyTo);
		
	}
	
	public String[] getMailCopyTo() {
		return mailCopyTo;
	}
	
	//
	//setMailBlindCopyTo
	//
	public void setMailBlindCopyTo(String[] mailBlindCopyTo) {
		this.mailBlindCopyTo = mailBlindCopyTo;
		setPropertyValue("BlindCopiesTo", mailBlindCopyTo);
	}
	
	public String[] getMailBlindCopyTo() {
		return mailBlindCopyTo;
	}
	
	//
	//setMailSubject
	//
	public void setMailSubject(String mailSubject) {
		this.mailSubject = mailSubject;
		setPropertyValue("Subject", mailSubject);
	}
	
	public String getMailSubject() {
		return mailSubject;
	}

	//
	//setMailAttachmentName
	//
	public void setMailAttachmentName(String mailAttachmentName) {
		this.mailAttachmentName = mailAttachmentName;
		setPropertyValue("AttachmentName", mailAttachmentName);
	}
	
	public String getMailAttachmentName() {
		return mailAttachmentName;
	}
	
	//
	//setIsSinglePrintJobs
	//
	public void setIsSinglePrintJobs(Boolean isSinglePrintJobs) {
		this.isSinglePrintJobs = isSinglePrintJobs;
		setPropertyValue("SinglePrintJobs", isSinglePrintJobs);
	}
	
	public Boolean getIsSinglePrintJobs() {
		return isSinglePrintJobs;
	}
	
	//
	//setMailMergePrintOptions
	//
	public void setMailMergePrintOptions(MailMergePrintOption mailMergePrintOptions) {
		// Only non-null options are sent. With just a copy count of 2, PrintOptions holds a single
		// PropertyValue, CopyCount=2. A null options object updates the field but leaves the
		// service untouched.
		this.mailMergePrintOptions = mailMergePrintOptions;
		if(mmPropertySet != null && mailMergePrintOptions != null) {

			List printProperties = new ArrayList();
			PropertyValue pv = null;

			if(mailMergePrintOptions.getCopyCount() != null) {
				pv = new PropertyValue();
				pv.Name = "CopyCount";
				pv.Value = mailMergePrintOptions.getCopyCount();
				printProperties.add(pv);				
			}
			
			if(mailMergePrintOptions.getIsCollate() != null) {
				pv = new PropertyValue();
				pv.Name = "Collate";
				pv.Value = mailMergePrintOptions.getIsCollate();
				printProperties.add(pv);
			}
			
			if(mailMergePrintOptions.getPages() != null) {
				pv = new PropertyValue();
				pv.Name = "Pages";
				pv.Value = mailMergePrintOptions.getPages();
				printProperties.add(pv);
			}
			setPropertyValue("PrintOptions", (PropertyValue[])printProperties.toArray(new PropertyValue[0]));
		}

	}
	
	public MailMergePrintOption getMailMergePrintOptions() {
		return mailMergePrintOptions;
	}
	//
	//MailMergeFields
	//
	public MailMergeFields getMailMergeFields() {
		// Built lazily from the model at the first call. A later setXModel does not rebuild it;
		// dispose releases it.
		if(fields == null){
			fields = new MailMergeFields(this, xModel);
		}
		return fields;		
	}
	
	public boolean getIsInMerge(){
		return isInMerge;
	}
	
	//
	//open side bar
	//
	private void showSideBarInternal(boolean isShowPreview) throws MailMergeException {
		if(sourceDocURL == null && xModel == null) {
			throw new MailMergeException("You must open the mail merge source document first", 6);
		}
		RichDocumentView targetView = null;
		if(sourceDocURL != null) {

			String url = sourceDocURL;
			// A view is opened from the URL only when no model is set, and the opened view's model
			// becomes xModel. A malformed URL is ignored, and the view search below runs instead.
			if(xModel == null) {
				try {
					Path path = new Path(new URL(url).getPath());
					url = path.toOSString();
					targetView = RichDocumentViewFactory.openView(url, false);
					xModel = (XModel)targetView.getUNOModel();					
				} catch (MalformedURLException e) {
				}
			}

		}
		
		IViewPart activeViewPart = null;
		RichDocumentView[] views = RichDocumentViewFactory.getViews();
		if(targetView == null && views != null){
			int len = views.length;
			RichDocumentView view = null;
			IViewPart tmpView = null;
			IRichDocumentViewer viewer = null;
			Object obj = null;
			for(int i=0; i<len; i++) {
				view = views[i];
				// A view showing the same model is matched first. A frame match is tried only when
				// xFrame is set, and it also fixes the view part, so no second findViewPart call
				// is made for it.
				if(UnoRuntime.areSame(xModel, view.getUNOModel())) {
					targetView = view;
					break;
				} else {
					if(xFrame != null){
						tmpView = MailMergeUtil.findViewPart(view);
						if(tmpView != null){
							obj = tmpView.getAdapter(IRichDocumentViewer.class);
							viewer = null;
							if(obj instanceof IRichDocumentViewer){
								viewer = (IRichDocumentViewer)obj;
								if(UnoRuntime.areSame(xFrame, viewer.getODCControl().getOfficeFrame().getMainFrame())){
									activeViewPart = tmpView;
									targetView = view;
									break;
								}
							}
							
						}
					}
				}
			}
		}
				
		if(targetView != null) {
			if(activeViewPart == null){
				activeViewPart = MailMergeUtil.findViewPart(targetView, true);			
			}
			if(activeViewPart != null) {
				MailMergeSidebar mailMergeSideBar = null;
				Composite position = null;
				SashForm sashForm = null;
				Object obj = activeViewPart.getAdapter(Composite.class);
				// The view part's Composite adapter returns an array; the last container whose
				// "position" data is "left" is used.
				if(obj instanceof Composite[]) {
					Composite[] compositeContainer = (Composite[])obj;
					for(int i=0; i<compositeContainer.length; i++) {
						Composite container = compositeContainer[i];
						if("left".equalsIgnoreCase((String)container.getData("position"))){
							position = container;
						}
						
					}					
				}
				obj = activeViewPart.getAdapter(SashForm.class);
				if(obj instanceof SashForm) {
					sashForm = (SashForm)obj;
				}
				
				IRichDocumentViewer viewer = (IRichDocumentViewer)activeViewPart.getAdapter(IRichDocumentViewer.class);
				if(position != null && viewer != null && !position.isDisposed()){
					// When the container is flagged as already holding a panel, the method returns
					// without touching the sidebar.
					Object panelCreatedObj = position.getData("MAIL_MERGE_ISPANELCREATED");
					boolean isPanelCreated = false;
					if(panelCreatedObj instanceof Boolean) {
						isPanelCreated = ((Boolean) panelCreatedObj).booleanValue();
						if(isPanelCreated) {
							return;
						}
					}
					
					obj = position.getData("MAILMERGESIDEBAR_DATA");
					if(obj instanceof MailMergeSidebar) {
						mailMergeSideBar = (MailMergeSidebar)obj;
						MailMergeController controller = mailMergeSideBar.getController();
						// The sidebar belongs to the container, not to a MailMerge. Another
						// instance attached to it is disposed before this one takes over the
						// controller; this instance itself is never disposed here.
						MailMerge oldMailMerge = controller.getMailMerge();
						if(oldMailMerge != null) {
							if(oldMailMerge != this) {
								oldMailMerge.dispose();
							}
						}
						controller.setMailMerge(this);
						controller.setDataSourceURL(this.dataSourceURL);
						String command = getDataSource() == null ? null : getDataSource().getCommand();
						controller.setCommand(command);
						controller.setRichDocumentViewer(viewer);
						controller.setIsMergeFromAPI(true);
						controller.setIsShowPreview(isShowPreview);
						
						// The sidebar merges all documents only when the controller has neither
						// bound set.
						if(controller.getOutputFrom() == null  && controller.getOutputTo() == null){
							controller.setIsMergeAllDocument(true);
						} else {
							controller.setIsMergeAllDocument(false);
						}
						mailMergeSideBar.setController(controller);
						mailMergeSideBar.initMailMergeSettings();						
					} else {
						MailMergeController controller = new MailMergeController(this);
						controller.setDataSourceURL(this.dataSourceURL);
						controller.setIsMergeFromAPI(true);
						controller.setIsShowPreview(isShowPreview);
						if(controller.getOutputFrom() == null  && controller.getOutputTo() == null){
							controller.setIsMergeAllDocument(true);
						} else {
							controller.setIsMergeAllDocument(false);
						}
						String command = getDataSource() == null ? null : getDataSource().getCommand();
						controller.setCommand(command);
						mailMergeSideBar = new MailMergeSidebar(position, viewer, controller);
						// Stored under two keys. The reuse lookup above reads
						// MAILMERGESIDEBAR_DATA.
						position.setData("MailMerge", mailMergeSideBar);
						position.setData("MAILMERGESIDEBAR_DATA", mailMergeSideBar);
						position.getParent().layout(true, true);
					}
					
					if(sashForm != null && mailMergeSideBar != null) {
						// Setting the maximized control to null shows both panes of the sash form,
						// so the sidebar becomes visible next to the document.
						sashForm.setMaximizedControl(null);
						mailMergeSideBar.setVisible(true);						
					}
				}				
			} else {
				throw new MailMergeException("Can't open mail merge side bar, you have not open document yet or document is not visible", 10);
			}
		} else {
			throw new MailMergeException("Can't open mail merge side bar, you have not open document yet or document is not visible", 10);
		}	
	}
	
	public void showMailMergeSideBar() throws MailMergeException {
		showMailMergeSideBar(false);
	}
	
	public void showMailMergeSideBar(final boolean isShowPreview) throws MailMergeException {
		// Off the UI thread, the work runs synchronously on the display thread, and a
		// MailMergeException there is printed instead of reaching the caller. On the UI thread it
		// propagates.
		if(Display.getCurrent() == null) {
			final boolean finalIsShowPreview = isShowPreview;
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable(){
				public void run(){
					try{
						showSideBarInternal(finalIsShowPreview);						
					}catch(MailMergeException e) {
						e.printStackTrace();
					}
				}
			});			
		} else {
			showSideBarInternal(isShowPreview);			
		}
	}
	
	//
	//set data source
	//
	public void openDataSource(String url) throws MailMergeException {
		openDataSource(url, (String)null, (Integer)null);
	}

	public void openDataSource(String url, String tableOrQuery, Integer commandType)  throws MailMergeException {
		openDataSource(url, (PropertyValue[])null, tableOrQuery, commandType);
	}
	
	public void openDataSource(String url, PropertyValue[] properties, String tableOrQuery, Integer commandType) throws MailMergeException{
		openDataSource(url, properties, (XConnection)null, tableOrQuery, commandType);
	}
	
	/**
	 * When a registered handler has a URL prefix, the URL gets that prefix unless it already
	 * starts with it. For example, prefix "P:" turns "data" into "P:data", while "P:data" stays
	 * unchanged. Any failure, including closing the previous source, becomes code 9.
	 */
	public void openDataSource(String url, PropertyValue[] properties, XConnection dbConnection, String command, Integer commandType) throws MailMergeException {
		String realURL = url;
		MailMergeDataSource newDataSource = null;

		DataSourceHandler dsHandler = DataSourceService.getDataSourceHandler(realURL);
		if(dsHandler != null) {
			String urlPrefix = dsHandler.getUrlPrefix();
			if(urlPrefix != null){
				if(realURL != null && !realURL.startsWith(urlPrefix)){
					realURL = urlPrefix + realURL;
				}				
			}
		}
		
		try{
			// The current source is closed before the new one is built, so a failed open leaves no
			// earlier source open.
			closeDataSource();
			if(dbConnection != null){
				newDataSource = new MailMergeDataSource(realURL, properties, dbConnection, command, commandType);
			} else {
				newDataSource = new MailMergeDataSource(realURL, properties, command, commandType);
			}
			// The constructor records its failure instead of throwing; rethrowing it here turns it
			// into code 9.
			if(newDataSource.getException() != null){
				throw newDataSource.getException();
			}
			// The query runs before the finally block publishes the row set, so the service
			// receives a result set that has already been executed.
			newDataSource.executeQuery();
		}catch(Throwable e) {
			throw new MailMergeException(e.getMessage(), 9);			
		}finally {
			
			// This runs even when the open fails, so the dataSource field always reflects the new
			// attempt rather than the previous source, and so do the service properties when a
			// new source was built. Null name and command are sent as empty strings.
			if(newDataSource != null) {
				setPropertyValue("DataSourceName", newDataSource.getName() == null ? "" : newDataSource.getName());
				setPropertyValue("Command", newDataSource.getCommand() == null ? "" : newDataSource.getCommand());
				setPropertyValue("CommandType", newDataSource.getCommandType());
				setPropertyValue("ActiveConnection", newDataSource.getConnection());
				setPropertyValue("ResultSet", newDataSource.getRowSet());
			}
			
			this.dataSourceURL = realURL;
			dataSource = newDataSource;

		}
		
		// The empty branch means this throws code 9 only on the success path, when the source was
		// built but has no name; the catch above already threw for failures.
		if(!(newDataSource == null || newDataSource.getName() == null)) {
			
		} else {
			throw new MailMergeException("Can't create data source for URL:"+realURL, 9);
		}		
		
	}
	
	//
	//close data source
	//
	public void closeDataSource() throws SQLException {
		// The URL is cleared even when nothing is open. On the UI thread, a close failure becomes
		// an SQLException carrying the message, and dataSource keeps its value because the null
		// assignment comes after close.
		dataSourceURL = null;
		if(dataSource != null){
			if(Display.getCurrent() != null) {
				try {
					ModalContext.run(new IRunnableWithProgress(){
						public void run(IProgressMonitor monitor)
						throws InvocationTargetException,
						InterruptedException {
							try{
								dataSource.close();
								dataSource = null;
							}catch(Throwable e) {
								throw new InterruptedException(e.getMessage());
							}
						}
					}, true, new NullProgressMonitor(), PlatformUI.getWorkbench().getDisplay());
				} catch(Throwable e) {
					throw new SQLException(e.getMessage());
				}
			}else{
				dataSource.close();
				dataSource = null;
			}
		}
	}
	
	//
	//execute
	//
	public boolean execute() throws MailMergeException {
		try {
			isInMerge = true;
			checkParameters();
			// The office's merge service has no output range: the records outputFrom to outputTo
			// of the selection, or of all rows, go to it as its Selection.
			if(dataSource != null && (outputFrom != null || outputTo != null)) {
				List records = new ArrayList();
				int count = selections == null ? dataSource.getRowCount() : selections.length;
				// For example, selections {4, 7, 9, 12} with outputFrom 2 and outputTo 3 give
				// records {7, 9}. With no selections, 10 rows, outputFrom null and outputTo 4, the
				// records are {1, 2, 3, 4}. An outputFrom of 0 or less starts at 1.
				for(int i = outputFrom == null ? 1 : Math.max(1, outputFrom.intValue()); i <= count && (outputTo == null || i <= outputTo.intValue()); i++) {
					records.add(selections == null ? new Integer(i) : selections[i - 1]);
				}
				setPropertyValue("Selection", records.toArray());
			}
			// For type 3, a false result from MailMergeUtil after initNotes returns false before
			// any event fires, and finally still clears isInMerge.
			if(mailMergeType != null && mailMergeType.shortValue() == 3){
				initNotes();	
				boolean retValue = MailMergeUtil.getRetValue();
				if(!retValue){
					return false;
				}
				// Each mail carries the merged document as its attachment (AttachmentName), in the
				// file filter's format.
				setPropertyValue("SendAsAttachment", Boolean.TRUE);
				setPropertyValue("AttachmentFilter", fileFilterName);
			}
			// The same event object goes to the start and complete listeners; merging events are
			// separate objects built by the UNO bridge.
			MailMergeEvent event = new MailMergeEvent(this);
			event.mailMergeType = mailMergeType;
			fireMailMergeStartEvent(event);
			// The job runs with no arguments, so everything it uses comes from properties set
			// earlier. setDocumentCopy runs just before it in the same thread, so the copy matches
			// the model at that moment.
			final XJob job = (XJob) UnoRuntime.queryInterface(XJob.class, mailMergeService);
			if(Display.getCurrent() != null) {
				try {
					
					ModalContext.run(new IRunnableWithProgress(){
						public void run(IProgressMonitor monitor)
						throws InvocationTargetException,
						InterruptedException {
							try{
								setDocumentCopy();
								job.execute(new NamedValue[0]);
							}catch(com.sun.star.uno.Exception e) {
								throw new InterruptedException(e.getMessage());
							}catch(Throwable e) {
								throw new InterruptedException(e.getMessage());
							}
						}
					}, true, new NullProgressMonitor(), PlatformUI.getWorkbench().getDisplay());
				} catch (InvocationTargetException e) {
					// The cause's message is preferred when there is one; both catch paths report
					// code 8.
					String msg = e.getCause() == null ? e.getMessage() : e.getCause().getMessage();
					throw new MailMergeException("Occur error when executing mail merge operation: " + msg, 8);
				} catch (InterruptedException e) {
					String msg = e.getCause() == null ? e.getMessage() : e.getCause().getMessage();
					throw new MailMergeException("Occur error when executing mail merge operation: " + msg, 8);
				}
			} else {
				try{
					setDocumentCopy();
					job.execute(new NamedValue[0]);
				}catch(com.sun.star.uno.Exception e) {
					throw new MailMergeException("Occur error when executing mail merge operation: " + e.getMessage(), 8);
				}catch(Throwable e) {
					throw new MailMergeException("Occur error when executing mail merge operation: " + e.getMessage(), 8);
				}
			}
			// Reached only when the job returned normally; failures skip the complete event.
			fireMailMergeCompleteEvent(event);
		}catch(MailMergeException ex) {
			throw ex;
		}catch(Throwable ex){
			throw new MailMergeException(ex.getMessage());
		}finally{
			isInMerge = false;
			
		}
		return true;
	}
	/**
	 * The office's merge service reads its document from DocumentURL only (its Model is
	 * read-only), so an open document without one goes to it as a copy of its current content.
	 */
	private void setDocumentCopy() throws Exception {
		// The property is set directly rather than through setPropertyValue, so a store or set
		// failure reaches execute and becomes code 8. sourceDocURL stays empty, so every execute
		// stores a new copy.
		if((sourceDocURL == null || sourceDocURL.equals("")) && xModel != null && mmPropertySet != null) {
			// The name depends only on this instance's identity hash, so repeated runs of one
			// instance overwrite the same file; it is removed when the JVM exits.
			File copy = new File(System.getProperty("java.io.tmpdir"), "mailmerge-" + System.identityHashCode(this) + ".odt");
			copy.deleteOnExit();
			XStorable storable = (XStorable)UnoRuntime.queryInterface(XStorable.class, xModel);
			storable.storeToURL(copy.toURI().toString(), new PropertyValue[0]);
			mmPropertySet.setPropertyValue("DocumentURL", copy.toURI().toString());
		}
	}

	//
	//dispose
	//
	public void dispose() {
		
		if(mailMergeService != null) {
			XComponent xComponent = (XComponent)UnoRuntime.queryInterface(XComponent.class, mailMergeService);
			if(xComponent != null) {
				xComponent.dispose();
			}
			mailMergeService = null;
		}
		
		if(fields != null) {
			fields.dispose();
			fields = null;
		}
		
		try {
			closeDataSource();
		} catch(Throwable e ){
			e.printStackTrace();
		}
		
		if(listeners != null) {
			listeners.clear();
			listeners = null;
		}
		mmPropertySet = null;
		xModel = null;
	}
	
	//
	//merge listener
	//
	public void addMailMergeListener(IMailMergeListener mergeListener) {
		// Null is ignored. Duplicates are kept, and a listener added twice receives each event
		// twice; removal drops one occurrence.
		if(mergeListener != null) {
			listeners.add(mergeListener);	
		}
	}
	
	public void removeMailMergeListener(IMailMergeListener mergeListener) {
		if(mergeListener != null) {
			listeners.remove(mergeListener);
		}
	}

	/**
	 * The raw service, or null when creation failed or after dispose.
	 */
	public Object getMailMergeUNOObject(){
		return mailMergeService;
	}
}
