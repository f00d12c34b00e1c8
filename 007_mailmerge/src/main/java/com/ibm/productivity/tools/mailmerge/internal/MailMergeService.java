/*
 * Exposes a mail merge engine to the office suite as a UNO service. Callers configure it through
 * named properties, and almost every property is routed to a single MailMerge object, except print
 * settings, which build up in a shared MailMergePrintOption. The openDataSource methods,
 * showMailMergeSideBar and execute hand off to that same MailMerge and turn its MailMergeException
 * into a UNO Exception that carries the message. dispatchWithNotification reads the first
 * argument's name, runs either the side bar or the merge in an Eclipse job, and reports State 1 or
 * 0 to the result listener. A listener attached to the current model disposes the MailMerge object
 * when that model goes away.
 */
package com.ibm.productivity.tools.mailmerge.internal;

import com.ibm.productivity.tools.mailmerge.services.MailMerge;
import com.ibm.productivity.tools.mailmerge.services.MailMergeDataSource;
import com.ibm.productivity.tools.mailmerge.services.MailMergeException;
import com.ibm.productivity.tools.mailmerge.services.MailMergePrintOption;
import com.ibm.productivity.tools.mailmerge.util.MailMergeUtil;
import com.ibm.productivity.tools.mailmerge.util.PropertySet;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.PropertyVetoException;
import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.comp.loader.FactoryHelper;
import com.sun.star.frame.DispatchResultEvent;
import com.sun.star.frame.XDispatchResultListener;
import com.sun.star.frame.XFrame;
import com.sun.star.frame.XModel;
import com.sun.star.frame.XNotifyingDispatch;
import com.sun.star.frame.XStatusListener;
import com.sun.star.lang.EventObject;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XEventListener;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.lang.XSingleServiceFactory;
import com.sun.star.registry.XRegistryKey;
import com.sun.star.text.MailMergeFieldMap;
import com.sun.star.text.XMailMergeService;
import com.sun.star.uno.Any;
import com.sun.star.uno.AnyConverter;
import com.sun.star.uno.Type;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.util.URL;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

/**
 * The implementation for the MailMergeService which is an mail merge service provide by eclipse plug-in to OOo
 */
public class MailMergeService extends PropertySet implements XMailMergeService, XNotifyingDispatch,
        XServiceInfo, XComponent {

    /**
     * the service name for MailMergeService
     */
    public final static String SERVICE_NAME = "com.sun.star.text.MailMergeService";

    /**
     * Base id for the properties registered in the constructor; each one adds an offset, so the
     * ids run from 1 ("Model") to 30 ("Pages").
     */
    private static final int PROPERTY_ID = 1;

    /**
     * Holds every merge setting and does the actual work; the property setters and getters, the
     * openDataSource methods and execute all go through this one instance.
     */
    private MailMerge mailMerge = null;
    /**
     * Shared print settings that persist across calls: each "PrintOption" write updates only the
     * fields it names and then hands this same object to mailMerge again.
     */
    private MailMergePrintOption options = null;

    /**
     * Attached to whichever model was last set through "Model", so the merge engine is disposed
     * together with the document it works on.
     */
    private XEventListener xEventListener = new XEventListener() {

        /*
         * (non-Javadoc)
         * 
         * @see com.sun.star.lang.XEventListener#disposing(com.sun.star.lang .EventObject)
         */
        public void disposing(EventObject event) {
            try {
                // Any failure is printed rather than rethrown, so a problem in the merge engine
                // cannot break the model's disposal notification.
                mailMerge.dispose();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Constructor method
     */
    public MailMergeService() {
        // These objects must exist before any property call, since every setter and getter uses
        // them directly without checking for null.
        mailMerge = new MailMerge();
        options = new MailMergePrintOption();

        // Registers the names and Java types with PropertySet, giving ids as PROPERTY_ID plus an
        // offset. The overriding setPropertyValue matches names itself, so a name listed here can
        // be written only if that method also has a branch for it, and it can also accept names
        // such as "MainFrame" and "PrintOption" that are not listed here.
        registerProperty("Model", PROPERTY_ID, Type.ANY,(short) 256);
        this.registerProperty("DocumentURL", PROPERTY_ID + 1, Type.STRING, (short) 256);
        this.registerProperty("ActiveConnection", PROPERTY_ID + 2, Type.ANY, (short) 256);
        this.registerProperty("EscapeProcessing", PROPERTY_ID + 3, Type.BOOLEAN, (short) 256);
        this.registerProperty("ResultSet", PROPERTY_ID + 4, Type.ANY, (short) 256);
        this.registerProperty("DataSourceName", PROPERTY_ID + 5, Type.STRING, (short) 256);
        this.registerProperty("Command", PROPERTY_ID + 6, Type.STRING, (short) 256);
        this.registerProperty("CommandType", PROPERTY_ID + 7, Type.LONG, (short) 256);
        this.registerProperty("Filter", PROPERTY_ID + 8, Type.STRING, (short) 256);

        this.registerProperty("OutputType", PROPERTY_ID + 9, Type.LONG, (short) 256);
        this.registerProperty("Selection", PROPERTY_ID + 10, Type.ANY, (short) 256);
        this.registerProperty("OutputFrom", PROPERTY_ID + 11, Type.LONG, (short) 256);
        this.registerProperty("OutputTo", PROPERTY_ID + 12, Type.LONG, (short) 256);
        this.registerProperty("FieldMaps", PROPERTY_ID + 13, Type.ANY, (short) 256);
        this.registerProperty("SaveAsOneFile", PROPERTY_ID + 14, Type.BOOLEAN, (short) 256);
        this.registerProperty("IsMailMergeSilent", PROPERTY_ID + 15, Type.BOOLEAN, (short) 256);

        this.registerProperty("OutputURL", PROPERTY_ID + 16, Type.STRING, (short) 256);
        this.registerProperty("OutputFilterName", PROPERTY_ID + 17, Type.STRING, (short) 256);
        this.registerProperty("FileNamePrefix", PROPERTY_ID + 18, Type.STRING, (short) 256);
        this.registerProperty("FileNameColumn", PROPERTY_ID + 19, Type.STRING, (short) 256);
        this.registerProperty("FileNameExtension", PROPERTY_ID + 20, Type.STRING, (short) 256);

        this.registerProperty("MailSendTo", PROPERTY_ID + 21, Type.STRING, (short) 256);
        this.registerProperty("MailCopyTo", PROPERTY_ID + 22, Type.ANY, (short) 256);
        this.registerProperty("MailBlindCopyTo", PROPERTY_ID + 23, Type.ANY, (short) 256);
        this.registerProperty("MailSubject", PROPERTY_ID + 24, Type.STRING, (short) 256);
        this.registerProperty("MailAttachmentName", PROPERTY_ID + 25, Type.STRING, (short) 256);

        this.registerProperty("SinglePrintJobs", PROPERTY_ID + 26, Type.BOOLEAN, (short) 256);

        this.registerProperty("CopyCount", PROPERTY_ID + 27, Type.LONG, (short) 256);
        this.registerProperty("Collate", PROPERTY_ID + 28, Type.BOOLEAN, (short) 256);
        this.registerProperty("Pages", PROPERTY_ID + 29, Type.STRING, (short) 256);
    }

    /**
     * Set a property for a MailMergeService instance, such as Model, DocumentURL etc.
     */
    @Override
    public void setPropertyValue(String propertyName, Object value) throws UnknownPropertyException, PropertyVetoException,
            com.sun.star.lang.IllegalArgumentException, WrappedTargetException {

        // A null value is rejected for every property, so nothing can be cleared by writing null.
        if (propertyName == null || value == null)
            throw new com.sun.star.lang.IllegalArgumentException("Property Name or Value is NULL");

        // The value may arrive as a UNO Any or as a plain UNO object; both forms are narrowed to
        // XModel.
        if (propertyName.equals("Model")) {
            XModel model = null;
            try {
                if (value instanceof Any) {
                    model = (XModel) AnyConverter.toObject(XModel.class, (Any) value);
                } else {
                    model = (XModel) UnoRuntime.queryInterface(XModel.class, value);
                }
                // Detaches the listener from the previous model first, so disposing that old
                // document no longer disposes the shared merge engine.
                if (mailMerge.getXModel() != null) {
                    mailMerge.getXModel().removeEventListener(xEventListener);
                }
                if (model == null) {
                    throw new com.sun.star.lang.IllegalArgumentException("Error value for property: Model");
                }
                model.addEventListener(xEventListener);
                mailMerge.setXModel(model);
            } catch (Throwable e) {
                throw new com.sun.star.lang.IllegalArgumentException("Error value for property: Model");
            }
            return;
        }
        // The frame is stored as the conversion returns it, with no null check, unlike "Model".
        if (propertyName.equals("MainFrame")) {
            XFrame xFrame = null;
            try {
                if (value instanceof Any) {
                    xFrame = (XFrame) AnyConverter.toObject(XFrame.class, (Any) value);
                } else {
                    xFrame = (XFrame) UnoRuntime.queryInterface(XFrame.class, value);
                }
                mailMerge.setMainFrame(xFrame);
            } catch (Throwable e) {
                throw new com.sun.star.lang.IllegalArgumentException("Error value for property: Model");
            }
            return;
        }
        // Each branch needs both the name and the exact Java type. A known name with another type
        // falls through to the final else and raises UnknownPropertyException; for example, an
        // Integer for "SaveAsOneFile" is rejected that way.
        if (propertyName.equals("DocumentURL") && value instanceof String) {
            mailMerge.setSourceDocURL((String) value);
        } else if (propertyName.equals("OutputType") && value instanceof Short) {
            // Only Short values 1, 2 and 3 are accepted, even though the property is registered as
            // LONG. Any other value, such as 5, first sets the type to 0 and then throws, so a
            // later execute fails until a valid type is written.
            if (((Short) value).shortValue() == 2
                    || ((Short) value).shortValue() == 3
                    || ((Short) value).shortValue() == 1) {
                mailMerge.setMailMergeType((Short) value);
            } else {
                mailMerge.setMailMergeType(new Short((short) 0));
                throw new com.sun.star.lang.IllegalArgumentException("Error mail merge output type");
            }
        } else if (propertyName.equals("Selection")) {
            // Copies element by element and keeps the length; entries that are not Integer stay
            // null at their index, so {1, "x", 3} becomes {1, null, 3}. A value of any other type
            // is ignored without an error.
            if (value instanceof Object[]) {
                int len = ((Object[]) value).length;
                Object[] selectionObj = (Object[]) value;
                Integer[] selections = new Integer[len];
                for (int i = 0; i < len; i++) {
                    if (selectionObj[i] instanceof Integer) {
                        selections[i] = (Integer) selectionObj[i];
                    }
                }
                mailMerge.setSelections(selections);
            } else if (value instanceof Integer[]) {
                mailMerge.setSelections((Integer[]) value);
            }
        } else if (propertyName.equals("OutputFrom") && value instanceof Integer) {
            mailMerge.setOutputFrom((Integer) value);
        } else if (propertyName.equals("OutputTo") && value instanceof Integer) {
            mailMerge.setOutputTo((Integer) value);
        } else if (propertyName.equals("FieldMaps") && value instanceof MailMergeFieldMap[]) {
            mailMerge.setMailMergeFieldMap((MailMergeFieldMap[]) value);
        } else if (propertyName.equals("SaveAsOneFile") && value instanceof Boolean) {
            mailMerge.setMergeAsOneFile((Boolean) value);
        } else if (propertyName.equals("IsMailMergeSilent") && value instanceof Boolean) {
            mailMerge.setIsMergeSilent((Boolean) value);
        } else if (propertyName.equals("OutputURL") && value instanceof String) {
            mailMerge.setOutputURL((String) value);
        } else if (propertyName.equals("OutputFilterName") && value instanceof String) {
            mailMerge.setFileFilterName((String) value);
        } else if (propertyName.equals("FileNamePrefix") && value instanceof String) {
            mailMerge.setFilePrefixName((String) value);
        } else if (propertyName.equals("FileNameColumn") && value instanceof String) {
            mailMerge.setFieldForFileName((String) value);
        } else if (propertyName.equals("MailSendTo") && value instanceof String) {
            mailMerge.setMailAddressFieldName((String) value);
        } else if (propertyName.equals("MailCopyTo") && value instanceof String[]) {
            mailMerge.setMailCopyTo((String[]) value);
        } else if (propertyName.equals("MailBlindCopyTo") && value instanceof String[]) {
            mailMerge.setMailBlindCopyTo((String[]) value);
        } else if (propertyName.equals("MailSubject") && value instanceof String) {
            mailMerge.setMailSubject((String) value);
        } else if (propertyName.equals("MailAttachmentName") && value instanceof String) {
            mailMerge.setMailAttachmentName((String) value);
        } else if (propertyName.equals("SinglePrintJobs") && value instanceof Boolean) {
            mailMerge.setIsSinglePrintJobs((Boolean) value);
        } else if (propertyName.equals("PrintOption") && value instanceof PropertyValue[]) {
            // Only the names "CopyCount" (Short), "IsCollate" (Boolean) and "Pages" (String) are
            // applied. Other names, wrong types and null entries are skipped without an error, and
            // fields not named keep their earlier values.
            PropertyValue[] printOptions = (PropertyValue[]) value;
            PropertyValue printOption = null;
            if (printOptions != null) {
                int len = printOptions.length;
                for (int i = 0; i < len; i++) {
                    printOption = printOptions[i];
                    if (printOption != null) {
                        if ("CopyCount".equals(printOption.Name)
                                && printOption.Value instanceof Short) {
                            options.setCopyCount((Short) printOption.Value);
                        } else if ("IsCollate".equals(printOption.Name)
                                && printOption.Value instanceof Boolean) {
                            options.setIsCollate((Boolean) printOption.Value);
                        } else if ("Pages".equals(printOption.Name)
                                && printOption.Value instanceof String) {
                            options.setPages((String) printOption.Value);
                        }
                    }
                }
                // Hands the same shared options object to mailMerge after each update, so it
                // always sees the combined settings.
                mailMerge.setMailMergePrintOptions(options);
            }
        } else {
            // Reached both for names with no branch and for known names given the wrong value
            // type.
            throw new UnknownPropertyException("UnknownProperty:" + propertyName);
        }
    }

    /**
     * Get a property value, such as the property value "Model" returns the current mail merge model of the instance of MailMergeService.
     */
    @Override
    public Object getPropertyValue(String propertyName) throws UnknownPropertyException, WrappedTargetException {

        // Reads come back from mailMerge or from the local print options; this method does not
        // consult the values stored in PropertySet.
        Object propertyValue = null;

        if (propertyName == null)
            throw new UnknownPropertyException("Property Name is NULL");

        // "Fields" can only be read: setPropertyValue has no branch for it and the constructor
        // does not register it.
        if (propertyName.equals("Fields")) {
            propertyValue = mailMerge.getMailMergeFields();
        } else if (propertyName.equals("Model")) {
            propertyValue = mailMerge.getXModel();
        } else if (propertyName.equals("DocumentURL")) {
            propertyValue = mailMerge.getSourceDocURL();
        } else if (propertyName.equals("ResultSet")) {
            // The four data-source properties are read from the currently open data source; when
            // none is open they return null, "", "" and Integer 0.
            MailMergeDataSource dataSource = mailMerge.getDataSource();
            propertyValue = (dataSource == null) ? null : dataSource.getRowSet();
        }  else if (propertyName.equals("DataSourceName")) {
            MailMergeDataSource dataSource = mailMerge.getDataSource();
            propertyValue = (dataSource == null) ? "" : dataSource.getName();
        }  else if (propertyName.equals("Command")) {
            MailMergeDataSource dataSource = mailMerge.getDataSource();
            propertyValue = (dataSource == null) ? "" : dataSource.getCommand();
        }  else if (propertyName.equals("CommandType")) {
            MailMergeDataSource dataSource = mailMerge.getDataSource();
            propertyValue = (dataSource == null) ? new Integer(0) : dataSource.getCommandType();
        } else if (propertyName.equals("OutputType")) {
            propertyValue = mailMerge.getMailMergeType();
        } else if (propertyName.equals("Selection")) {
            propertyValue = mailMerge.getSelections();
        } else if (propertyName.equals("OutputFrom")) {
            propertyValue = mailMerge.getOutputFrom();
        } else if (propertyName.equals("OutputTo")) {
            propertyValue = mailMerge.getOutputTo();
        } else if (propertyName.equals("FieldMaps")) {
            propertyValue = mailMerge.getMailMergeFieldMap();
        } else if (propertyName.equals("SaveAsOneFile")) {
            propertyValue = mailMerge.getMergeAsOneFile();
        } else if (propertyName.equals("IsMailMergeSilent")) {
            propertyValue = mailMerge.getIsMergeSilent();
        } else if (propertyName.equals("OutputURL")) {
            propertyValue = mailMerge.getOutputURL();
        } else if (propertyName.equals("OutputFilterName")) {
            propertyValue = mailMerge.getFileFilterName();
        } else if (propertyName.equals("FileNamePrefix")) {
            propertyValue = mailMerge.getFilePrefixName();
        } else if (propertyName.equals("FileNameColumn")) {
            propertyValue = mailMerge.getFieldForFileName();
        } else if (propertyName.equals("MailSendTo")) {
            propertyValue = mailMerge.getMailAddressFieldName();
        } else if (propertyName.equals("MailCopyTo")) {
            propertyValue = mailMerge.getMailCopyTo();
        } else if (propertyName.equals("MailBlindCopyTo")) {
            propertyValue = mailMerge.getMailBlindCopyTo();
        } else if (propertyName.equals("MailSubject")) {
            propertyValue = mailMerge.getMailSubject();
        } else if (propertyName.equals("MailAttachmentName")) {
            propertyValue = mailMerge.getMailAttachmentName();
        } else if (propertyName.equals("SinglePrintJobs")) {
            propertyValue = mailMerge.getIsSinglePrintJobs();
        } else if (propertyName.equals("CopyCount")) {
            propertyValue = options.getCopyCount();
        } else if (propertyName.equals("IsCollate")) {
            propertyValue = options.getIsCollate();
        } else if (propertyName.equals("Pages")) {
            propertyValue = options.getPages();
        } else {
            // Any name without a branch here, including write-only ones such as "MainFrame" and
            // "PrintOption", ends up here.
            throw new UnknownPropertyException("UnknownProperty: " + propertyName);
        }
        return propertyValue;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sun.star.text.XMailMergeService#openDataSource(java.lang.String)
     */
    public void openDataSource(String dsName) throws com.sun.star.uno.Exception {
        try {
            // Only MailMergeException is converted; its message becomes the message of the UNO
            // Exception.
            mailMerge.openDataSource(dsName);
        }catch (MailMergeException e) {
            throw new com.sun.star.uno.Exception(e.getMessage());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sun.star.text.XMailMergeService#openDataSourceWithCommand(java.lang.String, java.lang.String, int)
     */
    public void openDataSourceWithCommand(String dsName, String command, int commandType) throws com.sun.star.uno.Exception {
        try {
            // The int command type is boxed because MailMerge takes an Integer.
            mailMerge.openDataSource(dsName, command, new Integer(commandType));
        } catch (MailMergeException e) {
            throw new com.sun.star.uno.Exception(e.getMessage());
        }
        
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sun.star.text.XMailMergeService#openDataSourceWithProperty(java.lang.String, java.lang.String, int, com.sun.star.beans.PropertyValue[])
     */
    public void openDataSourceWithProperty(String dsName, String filter, int commandType, PropertyValue[] properties) throws com.sun.star.uno.Exception {
        try {
            // MailMerge takes these arguments in a different order: properties, then filter, then
            // the boxed command type.
            mailMerge.openDataSource(dsName, properties, filter, new Integer(commandType));
        } catch (MailMergeException e) {
            throw new com.sun.star.uno.Exception(e.getMessage());
        }
        
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sun.star.text.XMailMergeService#showMailMergeSideBar(boolean)
     */
    public void showMailMergeSideBar(boolean showPreview) throws com.sun.star.uno.Exception {
        
        try {
            mailMerge.showMailMergeSideBar(showPreview);
        } catch (MailMergeException e) {
            throw new com.sun.star.uno.Exception(e.getMessage());
        }
        
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sun.star.text.XMailMergeService#execute()
     */
    public void execute() throws com.sun.star.uno.Exception {
        
        // Repeats the setter's output-type rule, so a type that is null or anything other than 1,
        // 2 or 3 stops the run before the merge engine is called.
        Short mailMergeType = mailMerge.getMailMergeType();
        if (  mailMergeType == null || 
                !(mailMergeType.shortValue() == 2
                        || mailMergeType.shortValue() == 3
                        || mailMergeType.shortValue() == 1)) {
                    throw new com.sun.star.uno.Exception("Error mail merge output type");
        }
        
        try {
            // Runs the merge with whatever settings and data source were configured earlier
            // through the properties and openDataSource calls.
            mailMerge.execute();
        } catch (MailMergeException e) {
            throw new com.sun.star.uno.Exception(e.getMessage());
        }
    }

    ///////////////////////////////////////////////////////////////////////
    //////////// implementation of XDispatch
    // //////////////////////////////////////////////////////////////////////

    /*
     * (non-Javadoc)
     * 
     * @see com.sun.star.frame.XDispatch#dispatch(com.sun.star.util.URL, com.sun.star.beans.PropertyValue[])
     */
    public void dispatch(URL url, PropertyValue[] properties) {

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sun.star.frame.XDispatch#addStatusListener(com.sun.star.frame.XStatusListener, com.sun.star.util.URL)
     */
    public void addStatusListener(XStatusListener listener, URL url) {

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sun.star.frame.XDispatch#removeStatusListener(com.sun.star.frame.XStatusListener, com.sun.star.util.URL)
     */
    public void removeStatusListener(XStatusListener listener, URL url) {

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sun.star.frame.XNotifyingDispatch#dispatchWithNotification(com.sun.star.util.URL, com.sun.star.beans.PropertyValue[], com.sun.star.frame.XDispatchResultListener)
     */
    public void dispatchWithNotification(URL url, PropertyValue[] properties, final XDispatchResultListener listener) {

        // Only the first argument is looked at; any later entries are ignored. A null or empty
        // array leads to the failure notice at the end.
        PropertyValue property = null;
        if (properties != null && properties.length > 0) {
            property = properties[0];
        }

        if (property != null) {
            // The command is the argument's name, compared without regard to case. For
            // "ShowSideBar" the value must be a Boolean, which is passed on as the showPreview
            // flag.
            if ("ShowSideBar".equalsIgnoreCase(property.Name)) {
                Object value = property.Value;
                if (value instanceof Boolean) {
                    
                    //Marks the left side bar to show the mail merge panel
                    PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
                        // Runs on the SWT display thread through syncExec, so the caller waits
                        // until the left panel has been marked and only then schedules the job
                        // below.
                        public void run() {
                            if (mailMerge != null) {
                                // Finds the view part for the merge engine's main frame, asks it
                                // for its Composite areas, and expects to get them back as an
                                // array.
                                IViewPart viewPart = MailMergeUtil.findViewPart(mailMerge.getMainFrame());
                                if (viewPart != null) {
                                    Object adapting = (Object) viewPart.getAdapter(org.eclipse.swt.widgets.Composite.class);
                                    if (adapting instanceof org.eclipse.swt.widgets.Composite[]) {
                                        org.eclipse.swt.widgets.Composite[] area = (org.eclipse.swt.widgets.Composite[]) adapting;
                                        org.eclipse.swt.widgets.Composite aArea = null;
                                        org.eclipse.swt.widgets.Composite left = null;
                                        int i;
                                        // Stops at the first area that is not disposed and whose
                                        // "position" data equals "left", ignoring case; if none
                                        // matches, nothing is marked.
                                        for (i = 0; i < area.length; i++) {
                                            aArea = area[i];
                                            if (aArea != null && !aArea.isDisposed()) {
                                                Object position = (Object) aArea.getData("position");
                                                if ("left".equalsIgnoreCase((String) position)) {
                                                    left = aArea;
                                                    break;
                                                }
                                            }
                                        }
                                        if (left != null) {
                                            // Stores Boolean true under this key on the left area;
                                            // nothing in this class reads the key back.
                                            left.setData("MAIL_MERGE_ISSHOWPANEL", new Boolean(true));
                                        }
                                    }
                                }
                            }
                        }
                    });
                    
                    // Copied into a final local so the anonymous UIJob below can use it.
                    final boolean showPreview = ((Boolean) value).booleanValue();
                    // A UIJob runs later on the UI thread, so this method returns before the side
                    // bar opens; the outcome reaches the caller only through the listener.
                    UIJob showSidebarUIJob = new UIJob("Opening mail merge side bar") {

                        public IStatus runInUIThread(IProgressMonitor monitor) {
                            // The finally block always notifies the listener, with State 1 on
                            // success, or State 0 plus a UNO Exception holding the failure's
                            // message in Result.
                            DispatchResultEvent dispatchResult = new DispatchResultEvent();
                            try {
                                // dispatch command
                                showMailMergeSideBar(showPreview);

                                // succeed STATE
                                dispatchResult.State = 1;
                            } catch (Throwable t) {
                                // failed STATE
                                dispatchResult.State = 0;
                                // exception
                                dispatchResult.Result = new com.sun.star.uno.Exception(t.getMessage());
                            } finally {
                                // notify dispatch result when task is done
                                if (listener != null) {
                                    listener.dispatchFinished(dispatchResult);
                                }
                            }

                            // The job reports OK even on failure, so errors show up only in the
                            // dispatch result, not in the Eclipse job status.
                            return Status.OK_STATUS;
                        }

                    };

                    // Marked as a system job so that Eclipse treats it as internal work.
                    showSidebarUIJob.setSystem(true);
                    showSidebarUIJob.schedule();
                } else {

                    // notify failed STATE
                    if (listener != null) {
                        // A non-Boolean value fails at once, on the calling thread, with State 0
                        // and no Result.
                        DispatchResultEvent dispatchResult = new DispatchResultEvent();
                        dispatchResult.State = 0;
                        listener.dispatchFinished(dispatchResult);
                    }
                }
            } else if ("Execute".equalsIgnoreCase(property.Name)) {
                // A plain Job runs off the UI thread, so a long merge does not block the display;
                // execute() still checks the output type first.
                Job executeJob = new Job("Executing mail merge") {

                    public IStatus run(IProgressMonitor monitor) {
                        // execute mail merge command
                        DispatchResultEvent dispatchResult = new DispatchResultEvent();
                        try {
                            execute();

                            // succeed STATE
                            dispatchResult.State = 1;
                        } catch (Throwable t) {
                            // failed STATE
                            dispatchResult.State = 0;
                            // exception
                            dispatchResult.Result = new com.sun.star.uno.Exception(t.getMessage());
                        } finally {
                            // notify dispatch result when task is done
                            if (listener != null) {
                                // Notified in finally with the same State 1 or 0 convention as the
                                // side bar job, so the listener always hears about the outcome.
                                listener.dispatchFinished(dispatchResult);
                            }
                        }

                        return Status.OK_STATUS;
                    }

                };
                // Like the side bar job, marked as a system job so Eclipse treats it as internal.
                executeJob.setSystem(true);
                executeJob.schedule();
            } else {

                // notify failed STATE
                if (listener != null) {
                    // Any other command name gets an immediate State 0 notice with no Result.
                    DispatchResultEvent dispatchResult = new DispatchResultEvent();
                    dispatchResult.State = 0;
                    listener.dispatchFinished(dispatchResult);
                }
            }
        } else {

            // notify failed STATE
            if (listener != null) {
                // Used when no arguments are given or the first one is null, with the same
                // immediate failure notice.
                DispatchResultEvent dispatchResult = new DispatchResultEvent();
                dispatchResult.State = 0;
                listener.dispatchFinished(dispatchResult);
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////
    /////////// implementation of XComponent ////////////////////////////////////////////
    /*
     * (non-Javadoc)
     * 
     * @see com.sun.star.lang.XComponent#dispose()
     */
    @Override
    public void dispose() {
        // Only calls PropertySet's dispose; in this class the merge engine is disposed only from
        // the model listener.
        super.dispose();
    }

    ///////////////////////////////////////////////////////////////////
    ///////// implementation of XServiceInfo ////////////
    ///////////////////////////////////////////////////////////////////

    public String getImplementationName() {
        // Returns the fully qualified class name, which is not the same string as SERVICE_NAME.
        return getClass().getName();
    }

    public boolean supportsService(String ServiceName) {
        // Case-sensitive exact match against the one name this service supports.
        if (ServiceName.equals(SERVICE_NAME)) {
            return true;
        }
        return false;
    }

    public String[] getSupportedServiceNames() {
        return new String[] { SERVICE_NAME };
    }

    /**
     * This method returns an <code>XSingleServiceFactory</code> for the given implementation name.
     * 
     * @param implName The implementation name of the service to be instantiated.
     * @param multiFactory A multi service factory, can be used to instantiate other services.
     * @param regKey The registry key for this service.
     * @return An XSingleServiceFactory that can be used to instantiate a new service.
     */

    public static com.sun.star.lang.XSingleServiceFactory __getServiceFactory(String implName, com.sun.star.lang.XMultiServiceFactory multiFactory, XRegistryKey regKey) {

        XSingleServiceFactory xSingleServiceFactory = null;

        // The requested name is compared with SERVICE_NAME rather than with
        // getImplementationName(), and any other name makes the method return null.
        if (implName.equals(SERVICE_NAME)) {
            // FactoryHelper builds a factory that creates new MailMergeService instances
            // registered under SERVICE_NAME.
            xSingleServiceFactory = FactoryHelper.getServiceFactory(MailMergeService.class, SERVICE_NAME, multiFactory, regKey);
        }

        return xSingleServiceFactory;
    }
}
