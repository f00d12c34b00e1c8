package com.ibm.productivity.tools.mailmerge;

import com.ibm.productivity.tools.core.service.ConnectionService;
import com.ibm.productivity.tools.mailmerge.actions.ToolbarStatusManager;
import com.ibm.productivity.tools.mailmerge.internal.NotesC;
import com.ibm.productivity.tools.mailmerge.util.MailMergeUtil;
import com.ibm.productivity.tools.mailmerge.util.NotesBootstrap;
import com.ibm.productivity.tools.service.EditorService;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {
	
	// The plug-in ID
	public static final String PLUGIN_ID = "com.ibm.productivity.tools.mailmerge"; //$NON-NLS-1$

	/**
	 * Icon file names are resolved under this folder of the installed bundle, for example
	 * "icons/linkto_help.gif".
	 */
	private static final String ICON_PATH = "icons/"; //$NON-NLS-1$
	
	private static final String BOOTSTRAP_LIBRARY_PATH = "com.ibm.oti.vm.bootstrap.library.path"; //$NON-NLS-1$
	
	// The shared instance
	private static Activator plugin = null;
	
	// Installed bundle URL
	private URL installedURL = null;
	
	// The BundleContext, maintained to get at 
	// ConnectionService
	private BundleContext context = null;
	
	// ConnectionService bundle reference, looked up once
	private ServiceReference connServiceRef = null;
	
	// EditorService bundle reference
	private EditorService service = null;
	
	/**
	 * The constructor
	 */
	public Activator() {
	}
	
	/**
	 * Method to provide access to ConnectionService
	 * @return ConnectionService{@link ConnectionService}
	 */
	public ConnectionService getConnectionService() {
		// The reference is looked up on first use and cached for later calls; stop() ungets it and
		// clears the cache.
		if(connServiceRef == null) {
			connServiceRef = context.getServiceReference(ConnectionService.class.getName());
		}
		return (ConnectionService) context.getService(connServiceRef);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// getDefault() returns null until this point and again after stop() begins.
		plugin = this;
		this.context = context;
		
		ImageRegistry reg = JFaceResources.getImageRegistry();
		// This goes into the shared JFace registry under "dialog_help_image", not into this
		// plug-in's own registry that getImageDescriptor uses.
		reg.put("dialog_help_image", imageDescriptorFromPlugin(Activator.PLUGIN_ID, ICON_PATH + MailMergeImages.HELP_IMAGE)); //$NON-NLS-1$
		
		// Bundle root URL; getImageDescriptor resolves icon paths against it, so it must be set
		// before any icon is looked up.
		installedURL = getBundle().getEntry("/"); //$NON-NLS-1$

		// The Notes library path is only configured when not running inside embedded Symphony.
		if(!MailMergeUtil.isEmbeddedSymphony())
			configNotesPath();

		//obtain the EditorService bundle reference.
		ServiceReference ref = context.getServiceReference(EditorService.class.getName());
		if(ref != null)
		{
			service = (EditorService)context.getService(ref);
		}
	}
	
	/**
	 * Reconfig the NOTES shared libraries path, set into system property com.ibm.oti.vm.bootstrap.library.path.
	 */
	private void configNotesPath()
	{
		String path = System.getProperty(BOOTSTRAP_LIBRARY_PATH);

		NotesBootstrap notesBootstrap = NotesBootstrap.getNotesBootstrap();
		String notesPath = notesBootstrap.getLibraryNotesPath();
		if(notesPath != null)
		{
			//adding Lotus Notes System PATH value into following system property.  
			String tokenizer = ";"; //$NON-NLS-1$
			// Separator is ";" by default and ":" on linux and macosx, so an existing "a:b" plus
			// "/opt/n" on linux gives "a:b:/opt/n".
			if(Platform.getOS().equals("linux") || Platform.getOS().equals("macosx")){ //$NON-NLS-1$ //$NON-NLS-2$
				tokenizer = ":"; //$NON-NLS-1$
			}
			// With no existing value the Notes path becomes the whole property.
			if(path  != null)
			{
				path += tokenizer + notesPath;
			}
			else
			{
				path = notesPath;
			}
			
			if(path != null){
				System.setProperty(BOOTSTRAP_LIBRARY_PATH, path);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		// Cleared first, so getDefault() returns null for the rest of shutdown.
		plugin = null;
		
		// Clear listeners on exit.
		ToolbarStatusManager.getDefault().clearListeners();
		super.stop(context);
		
		if(connServiceRef != null) {
			context.ungetService(connServiceRef);
			connServiceRef = null;
			context = null;	
		}
		
		// Notes is only terminated outside embedded Symphony and when getRetValue() reports true.
		if(!MailMergeUtil.isEmbeddedSymphony())
		{
			if(MailMergeUtil.getRetValue()){
				NotesC.NotesTerminate(); // -- Terminate NOTES
			}
		}
	}

	/**
	 * Returns the image descriptor for the given icon file name
	 * @return ImageDescriptor
	 */
	 public ImageDescriptor getImageDescriptor(String imageName) {
		 
		 // Descriptors are cached in this plug-in's registry by file name. A malformed URL yields
		 // the missing-image descriptor, which is not cached, so the next call tries again.
		 ImageDescriptor desc = getImageRegistry().getDescriptor(imageName);
		 if (desc == null) {
            try {
            	URL url = new URL(installedURL, ICON_PATH + imageName);
                desc = ImageDescriptor.createFromURL(url);
                getImageRegistry().put(imageName, desc);
            } catch (MalformedURLException e) {
                desc = ImageDescriptor.getMissingImageDescriptor();
            }
        }
	        
        return desc;

	  }
	
	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}
	/**
	 * Returns the EditorService
	 *
	 * @return EditorService
	 */	
	public EditorService getEditorService(){
		return service;
	}

}
