/*
 * Hosts an office document inside a native parent window by way of a UNO remote connection.
 * Construction builds a top-level office window parented to the control's native handle, then a
 * frame on that window, which is registered with the desktop and given a URL transformer and
 * dispatch provider. Loading, storing, status listeners, zoom and page style then work through
 * that frame and the loaded document. Nearly every UNO call goes through the control's blocking
 * runner, so results are handed back through fields of small local Runnable classes. cleanup()
 * only drops references and is meant to follow closeDocument(), which still needs the window and
 * frame.
 */
package com.ibm.productivity.tools.core.internal.core;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.internal.core.util.FilterProvider;
import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.internal.core.util.SODCInputStream;
import com.ibm.productivity.tools.core.internal.core.util.SODCOutputStream;
import com.ibm.productivity.tools.core.internal.core.util.XSODCStatusListener;
import com.ibm.productivity.tools.core.service.ConnectionService;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.core.viewer.IRichDocumentModifiedListener;
import com.sun.star.awt.Rectangle;
import com.sun.star.awt.WindowClass;
import com.sun.star.awt.WindowDescriptor;
import com.sun.star.awt.XPointer;
import com.sun.star.awt.XSystemDependentWindowPeer;
import com.sun.star.awt.XToolkit;
import com.sun.star.awt.XWindow;
import com.sun.star.awt.XWindowPeer;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XPropertySet;
import com.sun.star.frame.DispatchResultEvent;
import com.sun.star.frame.FeatureStateEvent;
import com.sun.star.frame.XComponentLoader;
import com.sun.star.frame.XController;
import com.sun.star.frame.XDispatch;
import com.sun.star.frame.XDispatchProvider;
import com.sun.star.frame.XDispatchResultListener;
import com.sun.star.frame.XFrame;
import com.sun.star.frame.XFrames;
import com.sun.star.frame.XFramesSupplier;
import com.sun.star.frame.XModel;
import com.sun.star.frame.XStatusListener;
import com.sun.star.frame.XStorable;
import com.sun.star.io.BufferSizeExceededException;
import com.sun.star.io.NotConnectedException;
import com.sun.star.io.XInputStream;
import com.sun.star.io.XOutputStream;
import com.sun.star.lang.DisposedException;
import com.sun.star.lang.EventObject;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XEventListener;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.uno.IUnoObjectInterface;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.util.CloseVetoException;
import com.sun.star.util.URL;
import com.sun.star.util.XCloseable;
import com.sun.star.util.XModifiable;
import com.sun.star.util.XURLTransformer;
import com.sun.star.view.XPrintable;
import com.sun.star.view.XViewSettingsSupplier;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.Vector;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Abstract base; subclasses supply the document field and the disposing callback this class
 * receives as a terminated listener of the connection service.
 */
public abstract class UnoOfficeFrame implements XEventListener {


 /**
  * Lets an integer native window handle act as the Parent of a UNO window descriptor;
  * getWindowHandle returns the stored handle and every other peer method does nothing, while
  * getToolkit returns null.
  */
 private static class SODCWinWrapper implements XSystemDependentWindowPeer, XWindowPeer, IUnoObjectInterface {

    Integer h;

    public SODCWinWrapper(long wh) {
     // The long is narrowed to int; the only caller here passes the int handle field, so no bits
     // are lost.
     h = new Integer((int) wh);
    }

    /**
     * The same Integer comes back whatever process id or system type is asked for.
     */
    public Object getWindowHandle(byte[] aProcessId, short aSystem) throws com.sun.star.uno.RuntimeException {

     return h;

    }

    public void setPointer(XPointer xPointer) throws com.sun.star.uno.RuntimeException {
    }

    public void setBackground(int nColor) throws com.sun.star.uno.RuntimeException {
    }

    public void invalidate(short nFlags) throws com.sun.star.uno.RuntimeException {
    }

    public void invalidateRect(Rectangle aRect, short nFlags) throws com.sun.star.uno.RuntimeException {
    }

    public void dispose() throws com.sun.star.uno.RuntimeException {
    }

    public void addEventListener(XEventListener xListener) throws com.sun.star.uno.RuntimeException {
    }

    public void removeEventListener(XEventListener xListener) throws com.sun.star.uno.RuntimeException {
    }

    public XToolkit getToolkit() throws com.sun.star.uno.RuntimeException {

     return null;

    }

    /**
     * A random id per wrapper, returned through IUnoObjectInterface so the bridge can tell each
     * wrapper apart.
     */
    final String Oid = java.util.UUID.randomUUID().toString();

    public String getOid() {
     return Oid;
    }

 }

    /**
     * Container window for the frame; createFrame needs it set first, and setVisible, setEnabled
     * and closeDocument use it without a null check.
     */
    protected transient XWindow mWindow = null;
    protected transient XFrame mFrame;
    protected transient XCloseable mCloseable;
    protected transient XComponent mDocument;
    protected transient XModel xModel = null;
    protected transient XModifiable xModifiable = null;
    /**
     * The dispatch that addDocumentModifiedListener registered on, stored even when the query
     * returned null.
     */
    protected transient Object mModifiedDisp;
    protected transient XDispatchProvider mDispatcher;
    protected transient XURLTransformer mURLTransformer;

    protected SuperODCControl control;
    /**
     * Set by loadDocument from FilterProvider after each non-null load; the constructor's doctype
     * argument is not stored here.
     */
    protected int documentType;
    /**
     * Native handle of the parent window, wrapped as the Parent of the office window.
     */
    protected int handle;

    /**
     * Default load and store URL when data goes through streams, and the resource URL passed to
     * attachResource.
     */
    static final String streamURL = "private:stream";

    private static final ILogger logger = LoggerAdvisor.getLogger(UnoOfficeFrame.class);

    /**
     * Shared by all frames: while true, doClose returns without closing anything.
     */
    private static boolean intendedCrashMessageFromsoffice = false;


    /**
     * Raised at the start of each load run and lowered after doLoad and closing the input return
     * or fail through one of the caught exceptions.
     */
    public static int docLoadNum = 0;


    /**
     * Options turned into load arguments by getLoadDocArguments; a null targetFrame means the
     * frame's own name and a null filtername adds no FilterName.
     */
    protected static class DocumentLoadOption {

        public String url;
        public XInputStream is;
        public boolean readonly;
        public boolean hidden;
        public String targetFrame;
        public String filtername;
        public boolean asTemplate;


        public DocumentLoadOption() {
            this.url = streamURL;
            this.readonly = false;
            this.hidden = false;
            this.asTemplate = false;
        }

        public DocumentLoadOption(String url) {
            this.url = url;
            this.readonly = false;
            this.hidden = false;
            this.asTemplate = false;
        }

        public DocumentLoadOption(XInputStream is) {
            this.url = streamURL;
            this.is = is;
            this.readonly = false;
            this.hidden = false;
            this.asTemplate = false;
        }

        /**
         * Wraps a Java stream so it can be passed to the office as an XInputStream.
         */
        public DocumentLoadOption(InputStream is) {
            this(new SODCInputStream(is));
        }
    }


    /**
     * Options turned into store arguments by genSaveDocArguments; saveToURL picks storeToURL over
     * storeAsURL for non-PDF filters.
     */
    protected static class DocumentStoreOption {

        public String url;
        public XComponent xDocument;
        public XOutputStream os;
        public boolean overwrite;
        public boolean hidden;
        public boolean compressionmode;
        public String mediatype;
        public String pages;
        public boolean confirminput;
        public String filtername;
        public boolean saveToURL = false;


        /**
         * confirminput starts true, so genSaveDocArguments adds no ConfirmInput entry unless it is
         * cleared.
         */
        public DocumentStoreOption(XComponent xDocument, XOutputStream os) {
            this.url = streamURL;
            this.xDocument = xDocument;
            this.os = os;
            this.overwrite = false;
            this.hidden = false;
            this.compressionmode = false;
            this.confirminput = true;
        }

        /**
         * Wraps a Java stream so the office can write through an XOutputStream.
         */
        public DocumentStoreOption(XComponent xDocument, OutputStream os) {
            this(xDocument, new SODCOutputStream(os));
        }

        /**
         * The given URL replaces the stream URL and os stays null, so no OutputStream argument is
         * sent.
         */
        public DocumentStoreOption(XComponent xDocument, String url) {
            this.url = streamURL;
            this.xDocument = xDocument;
            this.url = url;
            this.overwrite = false;
            this.hidden = false;
            this.compressionmode = false;
            this.confirminput = true;
        }

    }

    /**
     * initialize runs at once and calls control, so control must not be null here.
     */
    public UnoOfficeFrame(SuperODCControl control, int handle, int doctype) {
     this.control = control;
     this.handle = handle;
     initialize();
    }


    /**
     * Builds the office window on the control's UI runner; the size follows the control, or 1 by 1
     * without one, and the result is null if the toolkit call throws, which is only traced.
     */
    protected synchronized XWindow createRemoteWindow() {

     int width = 1;
     int height = 1;

     if(control!=null) {
      width = control.getSize().x;
      height = control.getSize().y;
     }

        Rectangle aRect = new Rectangle(0, 0, width, height);
        final WindowDescriptor desc = new WindowDescriptor();
        // A TOP window with a native parent is placed inside the host window rather than on the
        // desktop.
        desc.Type = WindowClass.TOP;
     if(control!=null)
       desc.Parent = new SODCWinWrapper(handle);
     else
      desc.Parent = null;

        desc.Bounds = aRect;
        desc.WindowServiceName = "workwindow";
        desc.WindowAttributes = 1;

    // Local class only to carry the created window out of run().
    class RunnableWithReturnValue implements Runnable{

        XWindow xWindow;

        public void run(){
          try{
           XToolkit xToolkit = (XToolkit) UnoRuntime.queryInterface(XToolkit.class, SuperODCPlugin.getDefault().getConnectionService().getServiceFactory().createInstance("com.sun.star.awt.Toolkit"));
           XWindowPeer xWindowPeer = xToolkit.createWindow(desc);
           xWindow = (XWindow) UnoRuntime.queryInterface(XWindow.class, xWindowPeer);
          }catch (Exception e){
           if (logger.isTraceEventEnabled())
            logger.traceEvent("UnoHelper", "createRemoteWindow-run", "Exception", e);
          }
        }
    }

         RunnableWithReturnValue runnable = new RunnableWithReturnValue();
         // The runner blocks, so xWindow is filled in before it is read below.
         control.runBlockingMethodWithUIInteraction(runnable);

     return runnable.xWindow;
    }


    /**
     * Sets the title by re-attaching the model to the stream URL with a DocumentTitle property;
     * returns attachResource's answer, or false when no document is loaded.
     */
    protected boolean internalSetDocTitle(String sTitle) throws IOException {
     if (mDocument != null) {
      XModel model = getXModel();
      PropertyValue[] resProp = new PropertyValue[1];

      resProp[0] = new PropertyValue();
      resProp[0].Name = "DocumentTitle";
      resProp[0].Value = sTitle;

      return model.attachResource(streamURL, resProp);
     }
     return false;
    }


    /**
     * Same route as internalSetDocTitle, carrying the AccReadOnlyTitle flag instead of a title.
     */
    protected boolean internalSetFileReadOnly(boolean bReadOnly) throws IOException {
     if (mDocument != null) {
      XModel model = getXModel();
      PropertyValue[] resProp = new PropertyValue[1];

      resProp[0] = new PropertyValue();
      resProp[0].Name = "AccReadOnlyTitle";
      resProp[0].Value = new Boolean(bReadOnly);

      return model.attachResource(streamURL, resProp);
     }

     return false;
    }




    /**
     * Creates a frame service, falling back to the Task service when Frame yields null, binds it
     * to mWindow and appends it to the desktop's frame list.
     */
    protected XFrame createFrame() throws com.sun.star.uno.Exception {

     XFrame frame = null;

     Object object = null;

       XMultiServiceFactory factory = SuperODCPlugin.getDefault().getConnectionService().getServiceFactory();

       object = factory.createInstance("com.sun.star.frame.Frame");

       if (object == null) {
        object = factory.createInstance("com.sun.star.frame.Task");
       }

     frame = (XFrame) UnoRuntime.queryInterface(XFrame.class, object);
        // mWindow must already exist; initialize creates it before this call.
        frame.initialize(mWindow);
        // The unique name lets doLoad target this very frame when no target is given.
        frame.setName( frame.toString());

     Object xDesktop =  factory.createInstance("com.sun.star.frame.Desktop");
     XFramesSupplier xFramesSup = (XFramesSupplier) UnoRuntime.queryInterface(XFramesSupplier.class,xDesktop);
     XFrames xFrames = xFramesSup.getFrames();
     // Appending makes the frame one of the desktop's frames.
     xFrames.append(frame);

     return frame;
    }

    public void setEnabled(boolean bEnable) {
     mWindow.setEnable(bEnable);
    }

    /**
     * Order matters: the window is made first because createFrame binds to it, then frame,
     * closeable, URL transformer and dispatch provider are set up on the UI runner.
     */
    protected void initialize() {
     if (logger.isTraceEntryExitEnabled())
      logger.traceEntry(this, "initialize");
     mWindow = createRemoteWindow();
     final UnoOfficeFrame frame = this;
     // The run cannot throw out of the blocking method's thread, so it keeps the failure here.
     final Exception[] failure = new Exception[1];
     control.runBlockingMethodWithUIInteraction(new Runnable() {
       public void run() {
        try {
         mFrame = createFrame();
         mCloseable = (XCloseable) UnoRuntime
           .queryInterface(
             XCloseable.class,
             mFrame);

         // add listeners
         ConnectionService connService = SuperODCPlugin
           .getDefault().getConnectionService();

         // Registers this object with the connection service's terminated listeners, so it
         // receives disposing events when the connection ends.
         connService.addTerminatedListener(frame);

         Object object = connService.getServiceFactory()
           .createInstance(
             "com.sun.star.util.URLTransformer");
         mURLTransformer = (XURLTransformer) UnoRuntime
           .queryInterface(XURLTransformer.class,
             object);
         mDispatcher = (XDispatchProvider) UnoRuntime
           .queryInterface(
             XDispatchProvider.class,
             mFrame);
         // Activating makes the new frame the active one before any document is loaded.
         mFrame.activate();
         if (logger.isTraceEntryExitEnabled())
          logger.traceExit(this, "initialize");
        } catch (Exception exp) {
         if (logger.isTraceEventEnabled())
          logger.traceEvent(this, "initialize",
            "unable to initialize UnoOfficeFrame", exp);
         failure[0] = exp;
        }
       }});
     // A failure ends the construction, so no half-built frame is handed out.
     if (failure[0] != null)
      throw new RuntimeException(failure[0]);
    }

    /**
     * During in-place editing the in-place frame is returned, otherwise the main frame.
     */
    public XFrame getCurrentFrame() {

     XFrame inplace = control.getInplaceFrameMgr().getInplaceFrame();

     return inplace != null ? inplace : mFrame;
    }


    /**
     * The dispatch is always looked up for the fixed .uno:SodcDispatcher command on the main
     * frame's provider; the url argument only names the status the listener is added for. No
     * dispatch means the listener is silently not registered.
     */
    public void registerStatusListener(final XStatusListener listener,
      final URL url) {

      final URL[] url1 = new URL[1];
      url1[0] = new URL();
      url1[0].Complete = ".uno:SodcDispatcher";
      control.runBlockingMethodWithUIInteraction(new Runnable() {
       public void run() {
        XDispatch xDisp = mDispatcher.queryDispatch(url1[0], "",
          0);
        if (xDisp == null)
         return;
        xDisp.addStatusListener(listener, url);
       }});
    }


    /**
     * Only clears references, closing nothing; the frame can't be used afterwards, since later
     * calls would find null fields.
     */
    protected void cleanup() {

     if (logger.isTraceEntryExitEnabled())
      logger.traceEntry(this, "cleanup");

     mFrame = null;
     mDispatcher = null;
     mURLTransformer = null;
     mWindow = null;
     mCloseable = null;
     mDocument = null;
     mModifiedDisp = null;
     control = null;
     xModifiable = null;
     xModel = null;

     if (logger.isTraceEntryExitEnabled())
      logger.traceExit(this, "cleanup");
    }

    /**
     * Hides the window and detaches the component from the frame before closing it, so the frame
     * no longer holds the document while it is closed.
     */
    protected void closeDocument() {
     if (logger.isTraceEntryExitEnabled())
      logger.traceEntry(this, "closeDocument");
     mWindow.setVisible(false);

     mFrame.setComponent(null, null);
     closeDocument(mDocument);

     mDocument = null;
     if (logger.isTraceEntryExitEnabled())
      logger.traceExit(this, "closeDocument");
    }

    /**
     * Prefers a veto-aware close and falls back to dispose for components that are not closeable;
     * null is ignored.
     */
    protected static void closeDocument(XComponent xDocument) {
      if (xDocument == null)
        return;

      XCloseable xCloseable = (XCloseable) UnoRuntime.queryInterface(XCloseable.class, xDocument);
      if (xCloseable != null)
        doClose(xCloseable);
      else
       xDocument.dispose();
    }


    protected static void doClose(XCloseable xCloseable) {
     if (xCloseable == null || UnoOfficeFrame.isIntendedCrashMessageFromsoffice())
      return;

     // Waits 50 ms before the close. A veto hands the closing over to the vetoing listener, and a
     // document already disposed counts as closed; the static crash flag skips the close.
     // Interrupts are swallowed.
     try {
      Thread.sleep(50);
     } catch (InterruptedException e) {
     }
     try {
      // Passing true hands ownership to a vetoing listener, which then closes the object itself.
      xCloseable.close(true);
     } catch (DisposedException aExc) {
     } catch (CloseVetoException aExc) {
      // close was vetoed; the vetoing listener takes over closing
     }
    }

    protected void setVisible(boolean visible) {
     mWindow.setVisible(visible);
    }

    public static void setIntendedCrashMessageFromsoffice(boolean intendedCrashMessageFromsoffice) {
     UnoOfficeFrame.intendedCrashMessageFromsoffice = intendedCrashMessageFromsoffice;
    }

    public static boolean isIntendedCrashMessageFromsoffice() {
     return UnoOfficeFrame.intendedCrashMessageFromsoffice;
    }


    /**
     * Runs doLoad on the UI runner. A Java IOException is rethrown here, while not-connected and
     * UNO IO errors are only traced and make the result null. A non-null result also updates
     * documentType, and focus goes back to the window in every case.
     */
    protected XComponent loadDocument(final DocumentLoadOption option) throws IOException {



     class RunnableWithReturnValue implements Runnable {
      XComponent xDocument;
      IOException exception = null;

      public void run() {
       docLoadNum++;
       try {
        xDocument = doLoad(option);

        // The input stream is closed only after a load that returned without an exception.
        if (option.is != null)
         option.is.closeInput();
       } catch (IOException e) {
        exception = e;
       } catch (NotConnectedException e) {
        if (logger.isTraceEventEnabled())
         logger.traceEvent("UnoOfficeFrame", "loadDocument",
           "unable to load document when cannot connect",
           e);
       } catch (com.sun.star.io.IOException e) {
        if (logger.isTraceEventEnabled())
         logger.traceEvent("UnoOfficeFrame", "loadDocument",
           "IOException", e);
       }
       docLoadNum--;
      }
     }

         RunnableWithReturnValue runnable = new RunnableWithReturnValue();
         control.runBlockingMethodWithUIInteraction(runnable);

         // Rethrown on the calling thread, since run() itself cannot throw it.
         if (runnable.exception != null)
      throw runnable.exception;

         if(runnable.xDocument!=null)
        documentType = getDocumentType(runnable.xDocument);

    setFocus();

     return runnable.xDocument;
    }

    /**
     * Returns null when no frame exists. The old controller is suspended so the frame can take the
     * new component, and resumed when the load returns null so the old view stays usable. UNO
     * exceptions become IOExceptions carrying their message.
     */
    private XComponent doLoad(DocumentLoadOption option) throws IOException {

     if (mFrame == null)
      return null;

     PropertyValue[] aArgs = getLoadDocArguments(option);

     XComponent xComponent = null;
     try {

     XComponentLoader xLoader = (XComponentLoader) UnoRuntime.queryInterface(
       XComponentLoader.class, mFrame);

     XController xOldController = mFrame.getController();

     if (xOldController != null) {
      xOldController.suspend(true);
     }
     // A new exception object is traced only for its stack, to show where the load began.
     if (logger.isTraceEventEnabled()) {
      logger.traceEvent("loadComponentFromURL",
      "Begin to load",
      option.url,
      new com.sun.star.uno.Exception());
     }
     xComponent = xLoader.loadComponentFromURL(
       option.url,
       option.targetFrame == null ? mFrame.getName() : option.targetFrame,
       23,
       aArgs);
     if (logger.isTraceEventEnabled()) {
      logger.traceEvent("loadComponentFromURL",
      "Load finished",
      option.url,
      new com.sun.star.uno.Exception());
     }

     if (xComponent == null && xOldController != null) {
      xOldController.suspend(false);
     }
     return xComponent;
    } catch(com.sun.star.uno.Exception exp) {
     throw new IOException(exp.getMessage());
    }
   }

    /**
     * Builds arguments in a fixed order. Non-template loads get AsyncMode true and AsTemplate
     * false; template loads get AsTemplate true and AsyncMode false. A WithNotification entry is
     * always last. Example: read-only from a stream, no template, no filter gives ReadOnly,
     * InputStream, AsyncMode, AsTemplate, WithNotification, five entries.
     */
    private PropertyValue[] getLoadDocArguments(DocumentLoadOption option) {
    Vector list = new Vector();
    if (option.readonly) {

     PropertyValue arg = new PropertyValue();
        arg.Name = "ReadOnly";
        arg.Handle = -1;
        arg.Value = new Boolean(true);
     list.add(arg);
    }
    if (option.hidden) {

     PropertyValue arg = new PropertyValue();
        arg.Name = "Hidden";
        arg.Handle = -1;
        arg.Value = new Boolean(true);
     list.add(arg);
    }
    if (option.is != null) {
     PropertyValue arg = new PropertyValue();
        arg.Name = "InputStream";
        arg.Handle = -1;
        arg.Value = option.is;
     list.add(arg);
    }


    if (option.asTemplate) {
     PropertyValue arg = new PropertyValue();
        arg.Name = "AsTemplate";
        arg.Handle = -1;
        arg.Value = new Boolean(true);
     list.add(arg);

     arg = new PropertyValue();
        arg.Name = "AsyncMode";
        arg.Handle = -1;
        arg.Value = new Boolean(false);
     list.add(arg);
    }

    if (option.filtername != null) {
     PropertyValue arg = new PropertyValue();
        arg.Name = "FilterName";
        arg.Handle = -1;
        arg.Value = option.filtername;
     list.add(arg);
    }

    // A fresh notification listener per load, passed through the WithNotification argument.
    SODCALEventListener myListener = new SODCALEventListener();
    if(!option.asTemplate){

    PropertyValue arg = new PropertyValue();
    arg.Name = "AsyncMode";
    arg.Value = new Boolean(true);
    list.add(arg);

    arg = new PropertyValue();
    arg.Name = "AsTemplate";
    arg.Value = new Boolean(false);
    list.add(arg);
    }

    PropertyValue withNotification = new PropertyValue();
    withNotification.Name = "WithNotification";
    withNotification.Value = myListener;
    list.add(withNotification);

    PropertyValue[] aArgs = new PropertyValue[list.size()];
    // The list always holds at least the WithNotification entry.
    if (list.size() > 0) {
     list.copyInto(aArgs);
    }

    return aArgs;
   }


    /**
     * Runs doStore on the UI runner and reports success. A Java IOException is rethrown as is, and
     * the UNO stream exceptions become IOExceptions carrying only their message.
     */
    protected boolean storeDocument(final DocumentStoreOption option) throws IOException {

      class RunnableWithReturnValue implements Runnable {

             boolean successful = false;
             IOException exception = null;
             Exception  otherException = null;

             public void run() {
               try {
                     successful = doStore(option);

                     // The output stream is closed after the store so the caller's stream gets all
                     // written data.
                     if (option.os != null)
                       option.os.closeOutput();

                     successful = true;
               } catch (IOException e) {
                 exception = e;
               } catch (NotConnectedException e) {
                 otherException = e;
                 if(logger.isTraceEventEnabled())
                  logger.traceEvent("UnoOfficeFrame", "storeDocument","NotConnectedException", e);
               } catch (BufferSizeExceededException e) {
                 otherException = e;
                 if(logger.isTraceEventEnabled())
                  logger.traceEvent("UnoOfficeFrame", "storeDocument","BufferSizeExceededException", e);
               } catch (com.sun.star.io.IOException e) {
                 otherException = e;
                 if(logger.isTraceEventEnabled())
                  logger.traceEvent("UnoOfficeFrame", "storeDocument","IOException", e);
               }
         }
    }

         RunnableWithReturnValue runnable = new RunnableWithReturnValue();
         control.runBlockingMethodWithUIInteraction(runnable);

         if (runnable.exception != null)
           throw runnable.exception;
         if (runnable.otherException != null)
           throw new IOException(runnable.otherException.getMessage());
    return runnable.successful;
   }

    /**
     * Filter names ending in pdf_Export always go through storeToURL, which writes a copy and
     * leaves the document's own location unchanged; otherwise saveToURL picks between a copy and
     * storeAsURL, which moves the document to the new URL. A UNO IO error becomes an IOException
     * without a message.
     */
    private boolean doStore(DocumentStoreOption option) throws IOException {
    PropertyValue[] aArgs = genSaveDocArguments(option);

    XStorable storable = (XStorable) UnoRuntime.queryInterface(XStorable.class, option.xDocument);
    try{
     if(option.filtername != null && option.filtername.endsWith("pdf_Export"))
   storable.storeToURL(option.url, aArgs);

     else
      if (option.saveToURL)
        storable.storeToURL(option.url, aArgs);
      else
       storable.storeAsURL(option.url, aArgs);
     return true;
    }catch (com.sun.star.io.IOException e){
     if (logger.isTraceEventEnabled())
      logger.traceEvent("UnoOfficeFrame", "doStore",
        "IOException", e);
     throw new IOException();
    }

   }




    /**
     * Adds only options that differ from their defaults, so the array may be empty. Example: a URL
     * store with defaults gives zero entries, while a stream store with a filter gives
     * OutputStream and FilterName. CompressionMode is sent as the string "1", and ConfirmInput
     * only when it is false.
     */
    private PropertyValue[] genSaveDocArguments(DocumentStoreOption option) {

    Vector list = new Vector();

    if (option.os != null) {
     PropertyValue arg = new PropertyValue();
        arg.Name = "OutputStream";
        arg.Handle = -1;
        arg.Value = option.os;
     list.add(arg);
    }

    if (option.overwrite) {
     PropertyValue arg = new PropertyValue();
        arg.Name = "Overwrite";
        arg.Handle = -1;
        arg.Value = new Boolean(true);
     list.add(arg);
    }

    if (option.hidden) {
     PropertyValue arg = new PropertyValue();
        arg.Name = "Hidden";
        arg.Handle = -1;
        arg.Value = new Boolean(true);
     list.add(arg);
    }

    if (option.compressionmode) {
     PropertyValue arg = new PropertyValue();
        arg.Name = "CompressionMode";
        arg.Handle = -1;
        arg.Value = "1";
     list.add(arg);
    }

    if (option.filtername != null) {
     PropertyValue arg = new PropertyValue();
        arg.Name = "FilterName";
        arg.Handle = -1;
        arg.Value = option.filtername;
     list.add(arg);
    }

    if (option.mediatype != null) {
     PropertyValue arg = new PropertyValue();
        arg.Name = "MediaType";
        arg.Handle = -1;
        arg.Value = option.mediatype;
     list.add(arg);
    }

    if (option.pages != null) {
     PropertyValue arg = new PropertyValue();
        arg.Name = "Pages";
        arg.Handle = -1;
        arg.Value = option.pages;
     list.add(arg);
    }

    if (!option.confirminput) {
     PropertyValue arg = new PropertyValue();
        arg.Name = "ConfirmInput";
        arg.Handle = -1;
        arg.Value = new Boolean(false);
     list.add(arg);
    }

    PropertyValue[] aArgs = new PropertyValue[list.size()];
    if (list.size() > 0) {
     list.copyInto(aArgs);
    }
    return aArgs;
   }



    /**
     * On the UI runner this builds a status listener, finds the dispatch for .uno:ModifiedStatus
     * through the in-place-aware provider and registers on it. parseStrict fills in the URL parts
     * the dispatch lookup needs.
     */
    public void addDocumentModifiedListener(final IRichDocumentModifiedListener listener) {

     control.runBlockingMethodWithUIInteraction(new Runnable() {
       public void run() {
     XStatusListener sListener = new XSODCStatusListener() {
      public void statusChanged(FeatureStateEvent state) {

       // Only states whose text ends in "*" notify, and Boolean states, which the office here
       // sends for both values. The listener then runs later on the SWT display thread, not on
       // the thread that delivered the event.
       if (!(state.State instanceof Boolean) && !state.State.toString().endsWith("*"))
        return;

       Display.getDefault().asyncExec(new Runnable() {
         public void run() {
          listener.statusChanged();
         }
       });

      }
      public void disposing(EventObject eveObj) {
      }
      final String Oid = java.util.UUID.randomUUID().toString();
      public String getOid() {return Oid;}
     };

     // Follows the in-place frame when one is active, unlike registerStatusListener.
     XDispatchProvider xDispProvider = getDispatchProvider();
     // The office here sends the changes of slot 5584 only to the listeners of its command name.
     URL[] url = { new URL() };
     url[0].Complete = ".uno:ModifiedStatus";
     mURLTransformer.parseStrict(url);

     XDispatch xDisp = xDispProvider.queryDispatch(url[0], "", 0);
     if (xDisp != null)
      xDisp.addStatusListener(sListener, url[0]);
     // Kept even when null, replacing any earlier dispatch.
     mModifiedDisp = xDisp;
      }});
    }

    /**
     * The handler gets an SWT event whose data holds the status properties and whose doit is
     * false. If it sets doit to true, whatever it leaves in data is sent back as the dispatch
     * result to the event source, provided that source is a result listener.
     */
    public void registerCustomizedListener(String url_content, final Listener l) {

     if (logger.isTraceEntryExitEnabled())
      logger.traceEntry(this, "registerCustomizedListener");

          final URL[] url = new URL[1];

          url[0] = new URL();
          url[0].Complete = url_content;

    XStatusListener xListener = new XSODCStatusListener() {
      public void statusChanged(FeatureStateEvent event) {

                 // The state must be a PropertyValue array; any other state makes the cast throw.
                 PropertyValue[] props = (PropertyValue[]) event.State ;

                 Properties p = new Properties();
                 for(int i = 0; i < props.length; i++)
                   p.put(props[i].Name, props[i].Value);

        Event e = new Event();
        e.data = p;
        e.doit = false;
                 l.handleEvent(e);
                 if(e.doit){
        Object oReturn = e.data;

        XDispatchResultListener xResultListener = (XDispatchResultListener)UnoRuntime.queryInterface( XDispatchResultListener.class, event.Source);
        if(xResultListener != null) {
            // report the handler's result back to the dispatcher
            DispatchResultEvent aEvent = new DispatchResultEvent();
            aEvent.State = 1;
            aEvent.Result = oReturn;
            xResultListener.dispatchFinished(aEvent);
        }
                 }
      }

      public void disposing(EventObject eventObj) {
      }

      final String Oid = java.util.UUID.randomUUID().toString();
      public String getOid() {return Oid;}

     };

    // Registration goes through the fixed SodcDispatcher command, with url_content naming the
    // status.
    registerStatusListener(xListener,url[0]);

    if (logger.isTraceEntryExitEnabled())
     logger.traceExit(this, "registerCustomizedListener");
    }


    /**
     * Any exception, or a document without XModifiable, counts as not modified.
     */
    public boolean isDirty(){

     try
     {
      xModifiable = getXModifiable();
      if (xModifiable == null)
            return false;
      return xModifiable.isModified();
     }
     catch(Exception e)
     {
      if (logger.isTraceEventEnabled())
       logger.traceEvent(this, "isDirty", "Exception:"+e.toString());
     }
     return false;
    }

    /**
     * Queries the document once on the UI runner and caches the result; a null result is not
     * cached, so the query runs again on the next call.
     */
    private XModifiable getXModifiable(){
     if(xModifiable == null){

      class GetModifiable implements Runnable{

       public XModifiable returnValue=null;
      public void run(){
      returnValue = (XModifiable)UnoRuntime.queryInterface(XModifiable.class, mDocument);
      }
     }

         GetModifiable getModifiable = new GetModifiable();
         control.runBlockingMethodWithUIInteraction(getModifiable);
         xModifiable = getModifiable.returnValue;
     }

     return xModifiable;
    }


    /**
     * Uses the controller's property set if it has ZoomType, else the view settings, else a
     * dispatch command. A zoomvalue of Short.MIN_VALUE leaves the zoom value unset and changes
     * only the type.
     */
    public void setZoom(final short zoomtype,final short zoomvalue){
     XModel model = getXModel();
     XController xController = model.getCurrentController();
     XPropertySet xProp = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, xController);

     // Some controllers expose view properties only through their view settings, not through
     // XPropertySet (the office's text view has a property set without the zoom). If neither is
     // available, the zoom is sent as a dispatch command instead.
     if (xProp == null || !xProp.getPropertySetInfo().hasPropertyByName("ZoomType"))
        {
          XViewSettingsSupplier xView = (XViewSettingsSupplier) UnoRuntime.queryInterface(XViewSettingsSupplier.class, xController);
          if (xView != null)
            xProp = xView.getViewSettings();
        }

     try {
      if (xProp == null) {
       // maps the zoom type to the zoom item type of the dispatch command
       short[] zoomItemType = {1, 3, 2, 0, 4};
       OfficeCommand cmd =
             new OfficeCommand((short) 10000);
       cmd.appendParameter("Zoom.ValueSet", new Short((short) 32767));
       cmd.appendParameter("Zoom.Type", new Short(
         zoomItemType[zoomtype]));
       if (zoomvalue > -32768)
        cmd.appendParameter("Zoom.Value", new Short(
          zoomvalue));
       // The command path needs this object to be a RemoteOfficeFrame, or the cast throws.
       cmd.execute((RemoteOfficeFrame)this);
      } else {
       xProp.setPropertyValue("ZoomType", new Short(zoomtype));

       if(zoomvalue > -32768)
        xProp.setPropertyValue("ZoomValue", new Short(zoomvalue));
      }
     } catch (com.sun.star.uno.Exception e) {
      if (logger.isTraceEventEnabled())
          logger.traceEvent(this, "setZoom", "Exception while setting zoom", e);
     }
    }

    /**
     * Sets the page style to Envelope on the controller's property set, else its view settings,
     * else by a dispatch command; UNO errors are only traced.
     */
    public void setPageStyle(){

     XModel model = getXModel();
     XController xController = model.getCurrentController();
     XPropertySet xProp = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, xController);

     if (xProp == null)
        {
          XViewSettingsSupplier xView = (XViewSettingsSupplier) UnoRuntime.queryInterface(XViewSettingsSupplier.class, xController);
          if (xView != null)
            xProp = xView.getViewSettings();
        }

     try {
      if (xProp == null) {
       OfficeCommand cmd =
             new OfficeCommand((short) 20493);
       cmd.appendParameter("PageStyleName", "Envelope");
       cmd.execute((RemoteOfficeFrame)this);
      } else {
       xProp.setPropertyValue("PageStyleName", "Envelope");
       if (logger.isTraceEventEnabled())
        logger.traceEvent(this, "setPageStyle", "xProp.setPropertyValue(PageStyleName,Envelope)");
      }
     } catch (com.sun.star.uno.Exception e) {
     if (logger.isTraceEventEnabled())
        logger.traceEvent(this, "setPageStyle", "Exception while setting pagestyle", e);
     }
    }

    /**
     * Prints with no options; the document must support XPrintable, and only
     * IllegalArgumentException is caught.
     */
    protected static void printDocument(XComponent xDocument){

     XPrintable xPrintable = (XPrintable)UnoRuntime.queryInterface(XPrintable.class, xDocument);

     try{
      xPrintable.print(new PropertyValue[0]);
     }catch(com.sun.star.lang.IllegalArgumentException e){
      if(logger.isTraceEventEnabled())
       logger.traceEvent("UnoOfficeFrame", "printDocument", "there is illegal argument when print document",e);
     }
    }

    public XComponent GetXDocument(){
 return mDocument;
    }

    /**
     * Classifies the document through FilterProvider on the UI runner.
     */
    private int getDocumentType(final XComponent xDocument){

    class getDocTypeRunnable implements Runnable{

        int format;

        public void run(){
         format = FilterProvider.supportsFormat(xDocument);
        }
    }

    getDocTypeRunnable runnable = new getDocTypeRunnable();
    control.runBlockingMethodWithUIInteraction(runnable);

    return runnable.format;
    }


    // various wrapper methods
    public XFrame getMainFrame() {
     return mFrame;
    }

    /**
     * In in-place mode a provider is queried from the in-place frame on each call; otherwise the
     * main frame's provider is cached in mDispatcher.
     */
    public XDispatchProvider getDispatchProvider() {

     XDispatchProvider xDispatcher;

     XFrame inplace = control.getInplaceFrameMgr().getInplaceFrame();

     if (inplace != null) {//Inplace editing mode
         xDispatcher = (XDispatchProvider) UnoRuntime.queryInterface(XDispatchProvider.class, inplace);
     } else {//Open Document mode
      if (mDispatcher == null) {
       mDispatcher = (XDispatchProvider) UnoRuntime.queryInterface(XDispatchProvider.class, mFrame);
      }
      xDispatcher = mDispatcher;
     }
     return xDispatcher;
    }

    /**
     * Only the main frame's provider is cached; any other frame is queried on each call.
     */
    public XDispatchProvider getDispatchProvider(XFrame frame) {

     XDispatchProvider xDispatcher;

     if (frame == mFrame) {
      if (mDispatcher == null) {
       mDispatcher = (XDispatchProvider) UnoRuntime.queryInterface(XDispatchProvider.class, mFrame);
      }
      xDispatcher = mDispatcher;
     } else {
         xDispatcher = (XDispatchProvider) UnoRuntime.queryInterface(XDispatchProvider.class, frame);
     }
     return xDispatcher;
    }

    public XWindow getComponentWindow() {
     return mWindow;
    }

    /**
     * Queried again on each call and kept in xModel; null when no document is loaded.
     */
    public XModel getXModel() {
     xModel = (XModel) UnoRuntime.queryInterface(XModel.class, mDocument);
        return xModel;
    }

    /**
     * Does nothing without a window; otherwise focuses it on the UI runner.
     */
    public void setFocus() {
     if(mWindow ==null)
      return;

     control.runBlockingMethodWithUIInteraction(new Runnable() {
       public void run() {
        mWindow.setFocus();
       }

     });

    }

}
