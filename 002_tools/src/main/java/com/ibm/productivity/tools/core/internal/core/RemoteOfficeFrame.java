/*
 * Wraps an office document hosted in an embedded UNO frame and exposes it as a rich document that
 * can load from blank factory URLs, streams, URLs or templates, save and convert through filters
 * chosen by FilterProvider, print, and export to PDF. Office work is often wrapped in a Runnable
 * passed to control.runBlockingMethodWithUIInteraction, and the caller reads the result the
 * Runnable captured once that call returns. The fields documentUrl, documentType and
 * createFromTemplate carry state from a load to later saves: a template-derived document is stored
 * with its application's default filter until one store succeeds. Status listeners registered on
 * ".uno:SodcDispatcher" command URLs relay office events to SWT listeners held in static fields
 * that all instances share.
 */
package com.ibm.productivity.tools.core.internal.core;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.internal.core.util.FilterProvider;
import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.internal.core.util.OfficeBarHelper;
import com.ibm.productivity.tools.core.internal.core.util.Situation;
import com.ibm.productivity.tools.core.internal.core.util.XSODCStatusListener;
import com.ibm.productivity.tools.core.model.IDocumentSaveListener;
import com.ibm.productivity.tools.core.model.IImplicitRichDocument;
import com.ibm.productivity.tools.core.model.IRichDocument;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.xforms.XHttpClientCpp;
import com.ibm.productivity.tools.xforms.XHttpClientJava;
import com.sun.star.beans.PropertyValue;
import com.sun.star.drawing.XDrawPage;
import com.sun.star.drawing.XDrawPageSupplier;
import com.sun.star.drawing.XDrawPages;
import com.sun.star.drawing.XDrawPagesSupplier;
import com.sun.star.frame.FeatureStateEvent;
import com.sun.star.frame.XStatusListener;
import com.sun.star.lang.XComponent;
import com.sun.star.smil.XSmilElements;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.util.URL;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Rich document backed by a remote office frame.
 * 
 */
public class RemoteOfficeFrame extends UnoOfficeFrame implements
		IRichDocument, IImplicitRichDocument {
    private static final ILogger logger = LoggerAdvisor.getLogger(RemoteOfficeFrame.class);
    
	// a flag to indicate if current document is created from a template
	private boolean createFromTemplate = false;
	// flag to indicate if current document should be read only or editable.
	protected boolean readonly = false;

	// flag to indicate if current document is readonly or writable.
	private boolean fReadonly = false;

	/**
	 * Factory URL loaded by the no-argument loaddocument. It may end in "?slot=<number>", which
	 * loaddocument strips before loading and then runs as a menu command. The constructor sets it
	 * to the blank URL for the type, and newDocumentFromTemplate() and newEnvelope replace it.
	 */
	protected String documentUrl;

    /**
     * Raw list of IDocumentSaveListener. addSaveListener keeps out duplicates, callSaveListeners
     * skips null entries, and closeFrame clears the list.
     */
    protected List saveListeners = new ArrayList();
	
	/**
	 * documentType is stored here as well as passed to super, because loads from a stream or URL
	 * later overwrite it from the file extension. Example: doctype 1 gives documentUrl
	 * "private:factory/scalc", and any type other than 1 or 3 gives the writer factory.
	 */
	public RemoteOfficeFrame(SuperODCControl control, int handle, int doctype){
		super(control, handle, doctype);
		documentType = doctype;
		documentUrl = getBlankDocumentUrl(doctype);
        
        if (logger.isTraceEventEnabled())
            logger.traceEvent(this, "RemoteOfficeFrame", Situation.SITUATION_CREATE);
	}

	/**
	 * Superclass initialization runs first, so the connection is in place before the HTTP client
	 * is registered inside a blocking call.
	 */
	protected void initialize(){
		super.initialize();

		// register the HTTP client on the UI thread
		control.runBlockingMethodWithUIInteraction(new Runnable() {
			public void run() {
				registerHttpClient();
				
			}
		});
	}
	
	/**
	 * The order matters: drop the static focus if it points here, move focus to the control's top
	 * window, close the document through mCloseable only if one is loaded, stop listening for
	 * connection termination, run cleanup, and finally forget the save listeners.
	 */
	public void closeFrame(){
        if (logger.isTraceEntryExitEnabled()) logger.traceEntry(this, "closeFrame");
        
		// Clearing the shared focus first means isOfficeHasFocus stops reporting this frame while
		// it is being torn down.
		if(isThisOfficeFocused()){
			RemoteOfficeFrame.setFocusedOffice(null);
		}

		control.getTopWindow().setFocus();
        
        if (mDocument != null) {
            control.runBlockingMethodWithUIInteraction(new Runnable() {
                public void run() {
                    UnoOfficeFrame.doClose(RemoteOfficeFrame.this.mCloseable);
                }
            });
        }
        SuperODCPlugin.getDefault().getConnectionService().removeTerminatedListener(this);

        cleanup();

        saveListeners.clear();

        if (logger.isTraceEntryExitEnabled()) logger.traceExit(this, "closeFrame");
	}

	public void registerFrameChangeListener(Listener frameListener)
	{
		control.getInplaceFrameMgr().setFrameChangeListener(frameListener);
	}

	/**
	 * Deactivates the frame.
	 */
	public void deactivateFrame()
	{
		// Nothing to deactivate when no frame was created, and the frame is not touched once the
		// control has been disposed.
		if(mFrame == null || control.isDisposed()){
			return;
		}
		mFrame.deactivate();
	}

	/**
	 * Static, so at most one frame across all instances is tracked as focused. It is read by
	 * isOfficeHasFocus, isThisOfficeFocused and the Auto Recognizer options listener.
	 */
	private static RemoteOfficeFrame mFocusedFrame = null;
	
	public static void setFocusedOffice(RemoteOfficeFrame office){
		mFocusedFrame = office;
	}
	
	public static boolean isOfficeHasFocus(){
		if(mFocusedFrame != null){
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * The comparison uses equals on this object, so a null focused frame yields false.
	 */
	public boolean isThisOfficeFocused(){
		if(this.equals(mFocusedFrame)){
			return true;
		}
		return false;
	}

	/**
	 * The one-element arrays let the anonymous Runnable write the outcome back through final
	 * locals. The result is read only after the blocking call returns, and it stays false if the
	 * Runnable never runs.
	 */
	protected boolean executeCommand(final OfficeCommand command){
		final boolean[] result = new boolean[1];
		final OfficeCommand[] cmds = { command };
		control.runBlockingMethodWithUIInteraction(new Runnable(){
			public void run() {
				result[0] = cmds[0].execute(RemoteOfficeFrame.this);
			}
		});
		return result[0];
	}

	/**
	 * Unlike executeCommand, this runs the command on the calling thread with SynchronMode set to
	 * false.
	 */
	public boolean executeMenuCommand(short slotId){
	    OfficeCommand command = new OfficeCommand(slotId);
        command.appendParameter("SynchronMode", new Boolean(false));
        return command.execute(this);
	}

	public boolean executeCommandWithParameter(short slotId, String name, Object value){
        OfficeCommand command = new OfficeCommand(slotId);
        command.appendParameter("SynchronMode", new Boolean(false));
        command.appendParameter(name, value);
        return command.execute(this);
	}

    /**
     * OfficeBarHelper supplies the toggle command for the bar: pair.Handle is the slot id and
     * pair.Name the parameter that carries the visibility flag.
     */
    public void setBarVisible(int bar, boolean visible)
    {
        for (int i=0; i<7; i++)
        {
            OfficeBarHelper barHelper = new OfficeBarHelper(bar);
            PropertyValue pair = barHelper.getToggleCommand();

            if (pair.Handle == 0) {
                // FeatureStateEvent not supported
                return;
            } else {
		        // The handle is narrowed to a short slot id, and the command goes through
		        // executeCommand, so it runs inside the blocking call.
		        OfficeCommand command = new OfficeCommand((short)(pair.Handle));
                boolean bVisible = visible;
                command.appendParameter(pair.Name, new Boolean(bVisible));
                executeCommand(command);
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.productivity.tools.core.model.IRichDocument#save(java.io.OutputStream)
     */
    public void save(OutputStream os) throws IOException {
	    if (logger.isTraceEntryExitEnabled()) logger.traceEntry(this, "save");
        // The pair holds the current model's filter name in Name and its media type string in
        // Value.
        PropertyValue pair = FilterProvider.getFilterMediaInfo(getXModel());

    	// Pre-save listeners hear about the save before anything is stored. If storeDocument
    	// fails, the IOException is thrown before the post-save notification, so those listeners
    	// never receive postDocumentSaving for that attempt.
    	callSaveListeners(true);
        DocumentStoreOption option = new DocumentStoreOption(mDocument, os);
        if (!createFromTemplate) {
            // if current document is derived from a regular document, e.g., read from an existing one
            option.filtername = pair.Name;
            option.mediatype  = (String)pair.Value;
        } else {
            // if current document is derived from a template
            // need convert it to the default filter for its app
            option.filtername = FilterProvider.getTemplateDefaultFilterName(pair.Name);
        }

        // A failed store surfaces as an IOException with no message.
        if (!storeDocument(option)) {
		    throw new java.io.IOException();
	    }
        
    	callSaveListeners(false);
        if (logger.isTraceEntryExitEnabled()) logger.traceExit(this, "save");
        // The template flag is cleared only after a successful store. A failed save of a
        // template-derived document therefore uses the template default filter again on the next
        // attempt.
        createFromTemplate = false;
	}
    
    /**
     * Follows the same listener, filter and flag sequence as the stream variant, but the store
     * target is a URL.
     */
    public void save(String url) throws IOException {
        if (logger.isTraceEntryExitEnabled()) logger.traceEntry(this, "save");

        PropertyValue pair = FilterProvider.getFilterMediaInfo(getXModel());
        
        callSaveListeners(true);
        DocumentStoreOption option = new DocumentStoreOption(mDocument, url);
        if (!createFromTemplate) {
            // this is a document derived from a regular doc, e.g., from an existing doc
            option.filtername = pair.Name;
            option.mediatype  = (String)pair.Value;
        } else {
            // this is a document derived from a template, e.g., from an OTT file
            // need to convert it to a regular one.
            option.filtername = FilterProvider.getTemplateDefaultFilterName(pair.Name);
        }

        if (!storeDocument(option)) {
            throw new java.io.IOException();
        }
        callSaveListeners(false);
        if (logger.isTraceEntryExitEnabled()) logger.traceExit(this, "save");
        createFromTemplate = false;
	}
    
	/**
	 * Called with true before a store and false after it. The list is iterated directly, so a
	 * listener that adds or removes save listeners while being notified makes the ArrayList
	 * iterator throw ConcurrentModificationException.
	 */
	private void callSaveListeners(boolean preSaving) {
		Iterator iter = saveListeners.iterator();
		while (iter.hasNext()){
			IDocumentSaveListener l = (IDocumentSaveListener)iter.next();
			if (l == null) {
				continue;
			} else if(preSaving) {
				l.preDocumentSaving(this);
			} else {
				l.postDocumentSaving(this);
			}
		}
	}

	/**
	 * Runnable.run cannot throw a checked exception, so the local class captures both the result
	 * and any IOException. The exception is rethrown on the calling thread after the blocking call
	 * returns.
	 */
	public boolean setDocTitle(String sTitle) throws IOException {
        class SetTitle implements Runnable {
            public boolean returnValue = false;
            public IOException ex = null;
            public String title;
            
            SetTitle(String s) {
                title = s;
            }
            
            public void run() {
                try {
                    returnValue = internalSetDocTitle(title);
                } catch (IOException e) {
                    ex = e;
                }
            }
        }

        SetTitle setTitle = new SetTitle(sTitle);
        control.runBlockingMethodWithUIInteraction(setTitle);
        if (setTitle.ex != null)                
            throw setTitle.ex;
        return setTitle.returnValue;
    }

    /**
     * Uses the same capture-and-rethrow pattern as setDocTitle.
     */
    public boolean setFileReadOnly(boolean bReadOnly) throws IOException {
        class SetFileReadOnly implements Runnable {
            public boolean returnValue = false;
            public IOException ex = null;
            public boolean bReadOnly;
            
            SetFileReadOnly(boolean b) {
                bReadOnly = b;
            }
            
            public void run() {
                try {
                    returnValue = internalSetFileReadOnly(bReadOnly);
                } catch (IOException e) {
                    ex = e;
                }
            }
        }

        SetFileReadOnly setReadOnly = new SetFileReadOnly(bReadOnly);
        control.runBlockingMethodWithUIInteraction(setReadOnly);
        if (setReadOnly.ex != null)
            throw setReadOnly.ex;
        // fReadonly changes only when no exception occurred, and it is what isReadonly reports.
        fReadonly = setReadOnly.returnValue;
        return fReadonly;
    }
    
    public boolean loaddocument() throws IOException{
		// Any document already loaded is closed first, so each frame holds one document at a time.
		if (mDocument != null) {
			closeDocument();
		}
		
		XComponent component = null;
		DocumentLoadOption option = new DocumentLoadOption();
		// The read-only mode comes from setEditable and applies to this load onward.
		option.readonly = readonly; 
		// The office here ends itself when a factory URL that it loads carries a slot: the document
		// loads without it, and the slot then runs in its frame.
		int slot = documentUrl.indexOf("?slot=");
	  	// Example: "private:factory/swriter?slot=10466" gives slot index 23, so the loaded URL is
	  	// "private:factory/swriter" and the remaining text "10466" becomes the slot.
	  	option.url = slot < 0 ? documentUrl : documentUrl.substring(0, slot);
	  	
	  	component = loadDocument(option);

		// mDocument is assigned even when the load returns null, so a failed load leaves the frame
		// with no document.
		mDocument = component;
		
		if (mDocument == null) {
			if (logger.isTraceEventEnabled())
    			logger.traceEvent(this, "loaddocument", "RemoteOfficeFrame.loaddocument return false");
			return false;
		}
		if (slot >= 0) {
			// Adding 6 skips the characters of "?slot=". The rest must parse as a short, or
			// Short.parseShort throws NumberFormatException. The command runs only after the
			// document has loaded.
			executeMenuCommand(Short.parseShort(documentUrl.substring(slot + 6)));
		}
		return true;
    }
    
    public boolean loaddocument(InputStream is, String ext) throws IOException {
        if (mDocument != null) {
            closeDocument();
        }

        // When available() reports zero bytes, nothing is read from the stream, and the blank
        // factory URL in documentUrl is loaded instead.
        if (is.available() == 0) {
    		// Only this presentation template URL is rewritten. The writer and calc template URLs
    		// keep their slot, and loaddocument still runs it. The rewrite persists in documentUrl
    		// for later blank loads.
    		if (documentUrl.equals("private:factory/simpress?slot=10425")){
    			// open a blank presentation without the slot parameter
    			documentUrl = "private:factory/simpress";
    		}
            return loaddocument();
        } else {
            String formatName = FilterProvider.getFormatNameFromFileExt(ext);
            // documentType is replaced from the extension, so getDocumentType, getDocumentTypeName
            // and hasODFFeature follow the loaded file rather than the constructor's doctype.
            documentType = FilterProvider.getDocumentTypeFromFileExt(ext);

            DocumentLoadOption option = new DocumentLoadOption(is);
            option.readonly = readonly;                
            option.filtername = new FilterProvider(documentType).getFilterName(formatName);
                
            mDocument = loadDocument(option);

            if (mDocument == null) {
                if (logger.isTraceEventEnabled())
                    logger.traceEvent(this, "loaddocument", "RemoteOfficeFrame.loaddocument return false");                
                return false;
            }
        }
        return true;
    }
    
    /**
     * Works like the stream variant, but a null url, rather than an empty stream, selects the
     * blank factory URL.
     */
    public boolean loaddocument(String url, String ext) throws IOException {
        if (mDocument != null) {
            closeDocument();
        }

        if (url == null) {
    		if (documentUrl.equals("private:factory/simpress?slot=10425")){
    			// open a blank presentation without the slot parameter
    			documentUrl = "private:factory/simpress";
    		}
            return loaddocument();
        } else {
            String formatName = FilterProvider.getFormatNameFromFileExt(ext);
            documentType = FilterProvider.getDocumentTypeFromFileExt(ext);

            DocumentLoadOption option = new DocumentLoadOption(url);
            option.readonly = readonly;                
            option.filtername = new FilterProvider(documentType).getFilterName(formatName);
                
            mDocument = loadDocument(option);

            if (mDocument == null) {
                if (logger.isTraceEventEnabled())
                    logger.traceEvent(this, "loaddocument", "RemoteOfficeFrame.loaddocument return false");                
                return false;
            }
        }
        return true;
    }
    
    public boolean newDocumentFromTemplate(InputStream templateStrm) throws IOException {
        if (mDocument != null) {
            closeDocument();
        }
        // The flag is set before loading, so even the blank fallback counts as template-derived.
        // It stays set if the load fails.
        createFromTemplate = true;

        if (templateStrm.available() == 0) {
    		if (documentUrl.equals("private:factory/simpress?slot=10425")){
    			// open a blank presentation without the slot parameter
    			documentUrl = "private:factory/simpress";
    		}
            return loaddocument();
        } else {
            DocumentLoadOption option = new DocumentLoadOption(templateStrm);
            option.readonly = readonly;                
            // No filter name is set here, unlike loaddocument with an extension. The load is left
            // to pick the format and open the stream as a template.
            option.asTemplate = true;
        
            mDocument = loadDocument(option);

            if (mDocument == null) {
                if (logger.isTraceEventEnabled())
                    logger.traceEvent(this, "newDocumentFromTemplate", "RemoteOfficeFrame.newDocumentFromTemplate return false");                
                return false;
            }
        }
        return true;
    }

    /**
     * Works like the stream variant, with a null url selecting the blank factory URL.
     */
    public boolean newDocumentFromTemplate(String url) throws IOException {
        if (mDocument != null) {
            closeDocument();
        }

        createFromTemplate = true;

        if (url == null) {
    		if (documentUrl.equals("private:factory/simpress?slot=10425")){
    			// open a blank presentation without the slot parameter
    			documentUrl = "private:factory/simpress";
    		}
            return loaddocument();
        } else {
            DocumentLoadOption option = new DocumentLoadOption(url);
            option.readonly = readonly;                
            option.asTemplate = true;
        
            mDocument = loadDocument(option);

            if (mDocument == null) {
                if (logger.isTraceEventEnabled())
                    logger.traceEvent(this, "newDocumentFromTemplate", "RemoteOfficeFrame.newDocumentFromTemplate return false");                
                return false;
            }
        }
        return true;
    }
    
    public boolean newDocumentFromTemplate() throws IOException {
		// Example: documentType 3 gives "private:factory/simpress?slot=10425". loaddocument loads
		// "private:factory/simpress" and then runs slot 10425 as a menu command.
		documentUrl = getBlankTemplateDocumentUrl(documentType);
    	createFromTemplate = true;
    	return loaddocument();
    }
	
	public boolean newEnvelope() throws IOException {
		// createFromTemplate is left as it is, so whatever the previous load set still governs the
		// next save.
		documentUrl = "private:factory/swriter?slot=21050";
		return loaddocument();		
	}
	
	/**
	 * Stores to the stream with overwrite on and a filter that FilterProvider picks for the
	 * requested format. No save listeners are called. Any IOException is rethrown as a new
	 * IOException carrying only the message.
	 */
	public void convert(String format, OutputStream os) throws IOException {
		try {
			DocumentStoreOption option = new DocumentStoreOption(mDocument, os);
			option.overwrite = true;
			option.filtername = FilterProvider.getSupportFilterName(mDocument, format);
			if (!storeDocument(option))
				throw new IOException();
		} catch (IOException e) {
			throw new IOException(e.getMessage());
		}
    	// Reached only when the store succeeded, so a failed conversion keeps the template flag.
    	createFromTemplate = false;
	}
    
    /**
     * Does the same as the stream variant, with a URL as the store target.
     */
    public void convert(String format, String url) throws IOException {
        try {
            DocumentStoreOption option = new DocumentStoreOption(mDocument, url);
            option.overwrite = true;
            option.filtername = FilterProvider.getSupportFilterName(mDocument, format);
            if (!storeDocument(option))
                throw new IOException();
        } catch (IOException e) {
            throw new IOException(e.getMessage());
        }
        createFromTemplate = false;
    }
    
    /**
     * The result of storeDocument is not checked, and an IOException is only traced, so the caller
     * gets no failure signal from this method.
     */
    public void exportToPDF(OutputStream os) {
		try {
			DocumentStoreOption option = new DocumentStoreOption(mDocument, os);
            option.overwrite = true;
            option.compressionmode = true;
            option.filtername = FilterProvider.getPdfFilterName(mDocument);
            storeDocument(option);
		} catch (IOException e) {
            if (logger.isTraceEventEnabled())
                logger.traceEvent(this, "exportToPDF", "unable to export file to PDF", e);            
		}

	}

	/**
	 * Closes only the document; the frame and its listeners stay in place.
	 */
	public void dispose() { 
        closeDocument();
    }

    public void print() { 
        printDocument(mDocument); 
    }

	/**
	 * mFrame must already exist. It is activated before menu slot 5504 is executed on the calling
	 * thread.
	 */
	public void printWithDialog() { 
        mFrame.activate();
        executeMenuCommand((short) 5504);
    }
    
    public int getDocumentType() {
        return documentType;
    }
    
    /**
     * The type name is read from the model inside the blocking call. For a template-derived
     * document, FilterProvider then maps it using documentType and the document.
     */
    public String getDocumentTypeName() throws IOException {

        class DocTypeName implements Runnable {
            String name;
            DocTypeName() {};
            public void run() {
                name = FilterProvider.getTypeName(getXModel());
            }
        }
        DocTypeName name = new DocTypeName();
        control.runBlockingMethodWithUIInteraction(name);

        String returnValue = name.name;

        if (createFromTemplate) {
            returnValue = FilterProvider.getTemplateDefaultDocType(returnValue, documentType, mDocument);
        }

        return returnValue;
    }
	
	/**
	 * The source is loaded hidden, read-only and into a "_blank" target frame, so mDocument is
	 * untouched. pages "1-1" limits the PDF to the first page. A null load returns silently, and
	 * IOExceptions are only traced.
	 */
	public void implicitExportToPDF(InputStream is, OutputStream os) {
		try {
			DocumentLoadOption dlo = new DocumentLoadOption(is);
			dlo.readonly = true;
			dlo.hidden = true;
			dlo.targetFrame = "_blank";
			XComponent xDocument = loadDocument(dlo);
			if (xDocument == null)
				return;
			
			DocumentStoreOption dso = new DocumentStoreOption(xDocument, os);
			dso.overwrite = true;
			dso.hidden = true;
			dso.filtername = FilterProvider.getPdfFilterName(xDocument);
			// The page range "1-1" covers the first page only.
			dso.pages = "1-1";
			
			storeDocument(dso);
			
			// The temporary document is closed only after the store call returns normally.
			closeDocument(xDocument);
		} catch (IOException e) {
            if (logger.isTraceEventEnabled())
                logger.traceEvent(this, "implicitExportToPDF", "unable to export implicitly file to PDF", e);            
		}
	}
	
	/**
	 * Uses the same hidden temporary load as implicitExportToPDF. A null load returns without
	 * error, and an IOException is traced and rethrown with its message only.
	 */
	public void implicitConvert(String format, InputStream is, OutputStream os) throws IOException {
		try {
			DocumentLoadOption dlo = new DocumentLoadOption(is);
			dlo.readonly = true;
			dlo.hidden = true;
			dlo.targetFrame = "_blank";
			
			XComponent xDocument = loadDocument(dlo);
			if (xDocument == null)
				return;
			
			DocumentStoreOption option = new DocumentStoreOption(xDocument, os);
            option.overwrite = true;
            option.filtername = FilterProvider.getSupportFilterName(xDocument, format);
			storeDocument(option);
			
			closeDocument(xDocument);
			
        } catch (IOException e) {
            if (logger.isTraceEventEnabled())
                logger.traceEvent(this, "implicitConvert", "Exception", e);
        	throw new IOException(e.getMessage());
        }
	}

	/**
	 * Prints a hidden read-only copy loaded into a "_blank" frame and closes it afterwards,
	 * leaving mDocument alone. Failures are only traced.
	 */
	public void implicitPrint(InputStream is) {
		try {
			DocumentLoadOption dlo = new DocumentLoadOption(is);
			dlo.readonly = true;
			dlo.hidden = true;
			dlo.targetFrame = "_blank";
			XComponent xDocument = loadDocument(dlo);
			if (xDocument == null)
				return;
			
			printDocument(xDocument);

			closeDocument(xDocument);

        } catch (IOException e) {
            if (logger.isTraceEventEnabled())
                logger.traceEvent(this, "implicitPrint", "Exception", e);
        }
	}

	/**
	 * Unlike the other implicit methods, this replaces mDocument with the loaded document and sets
	 * no target frame. The printed document therefore stays loaded as the frame's current
	 * document.
	 */
	public void implicitPrintWithDialog(InputStream is) {
		if (mDocument != null)
			closeDocument();

		try {
			DocumentLoadOption dlo = new DocumentLoadOption(is);
			dlo.readonly = true;
			dlo.hidden = true;
			
			mDocument = loadDocument(dlo);
			if (mDocument == null)
				return;

			printWithDialog();
			
		} catch (IOException e) {
            if (logger.isTraceEventEnabled())
                logger.traceEvent(this, "implicitPrintWithDialog", "Exception", e);
		}
	}

    /**
     * Changes only the readonly option used by later loads; the open document is not touched.
     */
    public void setEditable(boolean editable) {
        readonly = !editable;
    }
    
    public boolean isEditable() {
        return !readonly;
    }

    /**
     * Reports the result of the last successful setFileReadOnly, which is separate from the
     * setEditable flag.
     */
    public boolean isReadonly() {
        return fReadonly;
    }

    /**
	 * Native method that sets an environment variable.
	 */
	private static native void setEnv(final String strVar, final String strVal);

	/**
	 * Single delegate for crash-exception events. registerOSMExceptionListener replaces it, and
	 * disposing clears it.
	 */
	private XStatusListener osmExceptionListener = null;

	public void registerOSMExceptionListener(XStatusListener xListener) {
		osmExceptionListener = xListener;
	}
	
	/**
	 * The forwarding listener looks up the delegate when each event arrives, so the delegate can
	 * be registered before or after this call. Events that arrive while no delegate is set are
	 * dropped.
	 */
	public void createOSMExceptionListener() {
		URL[] url = new URL[1];
		url[0] = new URL();
		url[0].Complete = ".uno:SodcDispatcher.CrashException";

		registerStatusListener(new XStatusListener() {
	        public void statusChanged(FeatureStateEvent evt) {
	            if (osmExceptionListener != null)
	                osmExceptionListener.statusChanged(evt);
	        }
	        
	        public void disposing(com.sun.star.lang.EventObject obj) {
	            if (osmExceptionListener != null)
	                osmExceptionListener.disposing(obj);
	        }
		}, url[0]);
	}
    
    // handling adapter disposing event
    public void disposing(com.sun.star.lang.EventObject evt) {
        // The teardown is deferred to the SWT display thread with asyncExec. It disposes the
        // control, runs cleanup and drops the crash-exception delegate.
        Display.getDefault().asyncExec(new Runnable() {
            public void run() {
                // dispose the control
                if (RemoteOfficeFrame.this.control != null) {
                    RemoteOfficeFrame.this.control.dispose();
                }
                
                RemoteOfficeFrame.this.cleanup();
                
                osmExceptionListener = null;
            }
        });        
    }
    
    /**
     * Register modal dialog status listener
     */
  	public void registerModalDialogListener(XStatusListener xListener) {
  		if (logger.isTraceEntryExitEnabled()) logger.traceEntry(this, "registerModalDialogListener");
    	URL[] url = new URL[1];
      	url[0] = new URL();
      	url[0].Complete = ".uno:SodcDispatcher.ModalDialog";
      	// The caller's listener is registered directly for the modal dialog command URL, without
      	// any forwarding wrapper.
      	registerStatusListener(xListener,url[0]);
        if (logger.isTraceEntryExitEnabled()) logger.traceExit(this, "registerModalDialogListener");      	
    }

    /**
     * Register inplace frame status listener
     */
    public void registerInplaceFrameListener(XStatusListener xListener) {
        if (logger.isTraceEntryExitEnabled()) logger.traceEntry(this, "registerInplaceFrameListener");
        URL[] url = new URL[1];
        url[0] = new URL();
        url[0].Complete = ".uno:SodcDispatcher.newFrame";
        // Registered directly in the same way, for the new-frame command URL.
        registerStatusListener(xListener, url[0]);
        if (logger.isTraceEntryExitEnabled()) logger.traceExit(this, "registerInplaceFrameListener");
    }

    /**
     * Register JCE.
     */
	private void registerJCE() {
        SecurityJCEJava.registerJCE();
	}

    /**
     * Creates the Java HTTP client and registers it with the
     * XFormsHttpClient service on the C++ side.
     */
    private void registerHttpClient() {
		// The Java client is queried for XHttpClientJava, and the XFormsHttpClient service is
		// created through the connection's service factory. The client is then handed to that
		// service's XHttpClientCpp interface.
		Object objHttpClient = new HttpClientJava();
        if(objHttpClient == null){
            return;
        }
		XHttpClientJava xHttpclient = (XHttpClientJava)UnoRuntime.queryInterface(XHttpClientJava.class, 
                                                                                 objHttpClient);
        if (xHttpclient == null) {
            return;
        }
		try
		{
            Object service = SuperODCPlugin.getDefault().getConnectionService().getServiceFactory()
                    .createInstance("com.ibm.productivity.tools.xforms.XFormsHttpClient");
            if(service == null){
                return;
            }
            XHttpClientCpp xHttpclientCpp = null;
            xHttpclientCpp = (XHttpClientCpp) UnoRuntime.queryInterface(XHttpClientCpp.class,
                                                                        service);
            // The returned string is only traced. Any exception in this block, including a null
            // interface from queryInterface, is caught and traced so initialization continues.
            String strRegister = xHttpclientCpp.registerHttpClientJava(xHttpclient);
            if(logger.isTraceEventEnabled())
                logger.traceEvent(this, "registerHttpClient", "return string from CPP:" + strRegister);
		}
		catch(Exception e)
		{
			if(logger.isTraceEventEnabled())
	            logger.traceEvent(this, "registerHttpClient", "UNO Exception caught: "
                                  + e.getMessage(), e);
		}
    }
    
    /**
     * Type 1 maps to calc, type 3 to impress, and every other value, including 2, to writer.
     */
    protected String getBlankDocumentUrl(int type) {
		switch (type){
			case 1 : return "private:factory/scalc";
			case 3 : return "private:factory/simpress";
			default : return "private:factory/swriter";
		}    	
    }
 
    /**
     * Uses the same mapping as getBlankDocumentUrl, with each URL carrying a slot that
     * loaddocument runs after the blank load.
     */
    protected String getBlankTemplateDocumentUrl(int type) {
		switch (type){
			case 1 : return  "private:factory/scalc?slot=10467";
			case 3 : return "private:factory/simpress?slot=10425";
			default : return "private:factory/swriter?slot=10466";
		}    	
    }
 
    public void addSaveListener(IDocumentSaveListener listener) {
    		// Duplicates are detected with equals through indexOf and ignored. A null listener can
    		// be added once and is skipped at notification time.
    		if(saveListeners.indexOf(listener)>=0)
    			return;
        saveListeners.add(listener);
    }

    public void removeSaveListener(IDocumentSaveListener listener) {
        saveListeners.remove(listener);
    }

    /**
     * The number of custom shapes on the page.
     */
    private static int getCustomShapeCount(XDrawPage drawPage) {
        int count = 0;
        // Only shapes whose type is "com.sun.star.drawing.CustomShape" are counted. An index that
        // cannot be read is skipped rather than aborting the count.
        for (int i = 0; i < drawPage.getCount(); i++) {
            try {
                com.sun.star.drawing.XShape shape = (com.sun.star.drawing.XShape) UnoRuntime.queryInterface(
                        com.sun.star.drawing.XShape.class, drawPage.getByIndex(i));
                if (shape != null && "com.sun.star.drawing.CustomShape".equals(shape.getShapeType()))
                    count++;
            } catch (com.sun.star.uno.Exception e) {
                // a shape that cannot be read is not counted
            }
        }
        return count;
    }

    public boolean hasODFFeature()
    {
        // Type 2 is checked through its single draw page. Types 1 and 3 walk every draw page and
        // also report pages with SMIL elements. Any other type returns false.
        if(documentType == 2) {
    		XDrawPageSupplier drawPageSupplier =  (XDrawPageSupplier)
    			UnoRuntime.queryInterface(XDrawPageSupplier.class, mDocument);
    		XDrawPage drawPage = drawPageSupplier.getDrawPage();
    		if(getCustomShapeCount(drawPage) > 0) {
    			return true;
    		}
        } else if ((documentType == 1) || (documentType == 3)) {
    		XDrawPagesSupplier supplier = (XDrawPagesSupplier)
    	    	UnoRuntime.queryInterface(XDrawPagesSupplier.class, mDocument);     
    		XDrawPages drawpages = supplier.getDrawPages();
    		for (int i = 0; i < drawpages.getCount(); i++){
    			try {
    				XDrawPage drawPage = 
    					(XDrawPage)UnoRuntime.queryInterface(XDrawPage.class, drawpages.getByIndex(i));
    				if (getCustomShapeCount(drawPage) > 0) {
    					return true;
    				}
    				
    				// Check smil
    				XSmilElements smilElements =(XSmilElements)UnoRuntime.queryInterface(XSmilElements.class, drawPage);
    				if (smilElements != null && smilElements.getSmilElementCount() > 0) {
    					return true;
    				}
    				
    			} catch (Exception e) {
    	            // An unreadable page is traced and the loop moves on to the next page.
    	            if (logger.isTraceEventEnabled())
    	                logger.traceEvent(this, "hasODFFeature", "unable to get draw page from document", e);    			
    			}
    		}
        }

		return false;
    }

    /**
     * Registers a listener that opens the Auto Recognizer preference page.
     */
    public void registerAROptionsListener() {
        // The event content is ignored; each event only schedules the dialog on the display
        // thread.
        XStatusListener listener = new XSODCStatusListener() {
            public void statusChanged(final FeatureStateEvent evt) {
                Display.getDefault().asyncExec(new Runnable() {
                    public void run() {
                        // only handled for the focused office of document type 2
                        if ((mFocusedFrame == null) || (mFocusedFrame.getDocumentType() != 2)) {
                            return;
                        } else {
                            PreferenceManager miniPrefMan = new PreferenceManager(); 
                            PreferenceManager manager = PlatformUI.getWorkbench().getPreferenceManager();

                            IPreferenceNode node = null;
                            if(manager != null) {
                                node = manager.find("com.ibm.productivity.tools.core.preferences.documenteditors.DocumentEditors/com.ibm.productivity.tools.core.preferences.documenteditors.AutoRecognizerSettingEditor");
                            }
                                           
                            // The found preference node becomes the only root of a separate
                            // manager, so the dialog shows just that page.
                            miniPrefMan.addToRoot(node);
                        
                            Shell shell = null;
                            IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                            // With no active workbench window, no dialog is opened.
                            if (window != null) {
                                shell = window.getShell();
                                PreferenceDialog prefDialog = new PreferenceDialog(shell,miniPrefMan);
                                prefDialog.open();
                            }
                        }                        
                    }
                });
            }
            
            public void disposing(com.sun.star.lang.EventObject obj) {}

            // Each listener instance gets its own random UUID, which getOid returns.
            final String Oid = java.util.UUID.randomUUID().toString();
            public String getOid() {return Oid;}
        };
            
        URL[] url = new URL[1];
        url[0] = new URL();
        url[0].Complete = ".uno:SodcDispatcher.AROptions";

        registerStatusListener(listener, url[0]);
    }

    /**
     * Registers a listener that forwards EditTemplate requests to the
     * new document request listener.
     */
    public void registerEditTemplateListener() {
        // The event State is expected to be a PropertyValue array. Its first value is passed as
        // Event.data to the shared new-document listener on the display thread.
        XStatusListener listener = new XSODCStatusListener() {
            public void statusChanged(final FeatureStateEvent evt) {
                final FeatureStateEvent event = evt;
                Display.getDefault().asyncExec(new Runnable() {
                   public void run() {
                       PropertyValue[] args = (PropertyValue[])event.State;
                       if(args != null) {
                           Event e = new Event();
                           e.data = args[0].Value;
                           // If no new-document listener is registered, the request is dropped.
                           if(newDocReqListner != null) {
                               newDocReqListner.handleEvent(e);
                           }
                       }
                   }
                });            
            }
            
            public void disposing(com.sun.star.lang.EventObject obj) {
                // Do nothing.....
            }

            final String Oid = java.util.UUID.randomUUID().toString();
            public String getOid() {return Oid;}
        };
            
        URL[] url = new URL[1];
        url[0] = new URL();
        url[0].Complete = ".uno:SodcDispatcher:EditTemplate";

        registerStatusListener(listener, url[0]);
    }
    
    /**
     * Listener notified of new document requests.
     */
    private static Listener newDocReqListner = null;
    /**
     * Static, so the last registration from any instance replaces the earlier one for all frames.
     */
    public static void addNewDocRequestListener(Listener l) {
        newDocReqListner = l;
    }

    /**
     * This listener notify the preference page update
     */
    private static Listener updateConfigListener = null;
    /**
     * Static, with the same last-one-wins rule as addNewDocRequestListener.
     */
    public static void addUpdateConfigListener(Listener l) {
        updateConfigListener = l;
    }
    /**
     * Maps office configuration paths to local preference keys. A remote key that is not in the
     * table gives null Event.data.
     */
    private static final HashMap PREFERENCE_KEY_MAPPING_TABLE = new HashMap();
    static{
        PREFERENCE_KEY_MAPPING_TABLE.put("/org.openoffice.Office.Common/FileTypeWarnings/UseMSOfficeTemplateWarning", "seditor.newFromMsTemplate");
    }
    /* Register for the UpdateConfig status listener. The status change is passed
     * on to the update config listener with the mapped local preference key.
     */
    public void registerUpdateConfigListener() {
        XStatusListener listener = new XSODCStatusListener(){
            //statusChanged() - Persist the Remote Preference Value to the local Preference Page Value of the PlugIn
            public void statusChanged(FeatureStateEvent evt) {
                // Unlike the other listeners, this handler runs on the calling thread without
                // asyncExec. It expects args[0] to be a String key and args[1] a Boolean.
                PropertyValue[] args = (PropertyValue[])evt.State;
                String sRemoteKey = (String)args[0].Value;
                if(null != updateConfigListener) {                        
                    Event evtObj = new Event();
                    evtObj.data = PREFERENCE_KEY_MAPPING_TABLE.get(sRemoteKey);
                    // The Boolean config value travels in Event.doit.
                    evtObj.doit = ((Boolean)args[1].Value).booleanValue();
                    updateConfigListener.handleEvent(evtObj);
                }
            }

            public void disposing(com.sun.star.lang.EventObject evt) {
            }
            
            final String Oid = java.util.UUID.randomUUID().toString();
            public String getOid() {return Oid;}
        };
        
        URL[] url = new URL[1];
        url[0] = new URL();
        url[0].Complete = ".uno:SodcDispathcer.UpdateConfig";
        registerStatusListener(listener, url[0]);
    }

    /**
     * Wraps autosaveToURL with pre- and post-save notifications. Post-save listeners are skipped
     * when the store throws.
     */
    public void saveToURL(String url) throws IOException {
        if (logger.isTraceEntryExitEnabled()) logger.traceEntry(this, "save");
    	callSaveListeners(true);
    	
    	autosaveToURL(url);

    	callSaveListeners(false);
        if (logger.isTraceEntryExitEnabled()) logger.traceExit(this, "save");        
    }

    /**
     * Stores with saveToURL set and confirminput off, and notifies no listeners. Otherwise it
     * chooses the filter and clears the template flag just as save does.
     */
    public void autosaveToURL(String url) throws IOException {
        if (logger.isTraceEntryExitEnabled()) logger.traceEntry(this, "autosave");
        PropertyValue pair = FilterProvider.getFilterMediaInfo(getXModel());
        DocumentStoreOption option = new DocumentStoreOption(mDocument, url);
        option.saveToURL = true;
        option.confirminput = false;
        if (!createFromTemplate) {
            // this is a document derived from a regular doc, e.g., from an existing doc
            option.filtername = pair.Name;
            option.mediatype  = (String)pair.Value;
        } else {
            // this is a document derived from a template, e.g., from an OTT file
            // need to convert it to a regular one.
            option.filtername = FilterProvider.getTemplateDefaultFilterName(pair.Name);
        }

        if (!storeDocument(option)) {
            throw new java.io.IOException();
        }
        if (logger.isTraceEntryExitEnabled()) logger.traceExit(this, "autosave");
        createFromTemplate = false;
    }
}
