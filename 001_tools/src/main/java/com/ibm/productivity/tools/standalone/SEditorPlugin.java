package com.ibm.productivity.tools.standalone;

import com.ibm.productivity.tools.service.EditorDelegate;
import com.ibm.productivity.tools.service.EditorService;
import com.ibm.productivity.tools.service.internal.EditorServiceImpl;
import com.ibm.productivity.tools.standalone.api.internal.EditorDelegateImp;
import com.ibm.productivity.tools.standalone.common.ProductHelper;
import com.ibm.productivity.tools.standalone.internal.ProductNameRegistryControl;
import com.ibm.rcp.ui.launcher.SwitcherService;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;

/**
 * This class controls all activities of plug-in. 
 */
public class SEditorPlugin extends AbstractUIPlugin{
    /***********************************************************************************
     * static fields  
     **********************************************************************************/
    // static string for logger exceptions
    public static final String ID = "com.ibm.productivity.tools.standalone";
    private final static String CLAZZ = SEditorPlugin.class.getName();	
	private static final Logger logger = Logger.getLogger(ID);	
	private final String tobeActiveBundle = "com.ibm.productivity.tools.notes.branding";
    /***********************************************************************************
     * dynamic fields  
     **********************************************************************************/
    private static SEditorPlugin plugin;
    private BundleContext bc = null;
    private static ResourceBundle resourceBundle;
    private EditorService service;
    
    /***********************************************************************************
     * constructor / start / stop
     **********************************************************************************/
    /**
     * The constructor.
     */
    public SEditorPlugin() {
        super();
        // The shared instance is set when the framework constructs the plug-in; getDefault returns
        // null before that.
        plugin = this;
    }

    // Here we are trying to activate the Notes branding bundle at the startup.    
    public void start(BundleContext context) throws Exception {
    	super.start(context);
    	
    	if(!ProductHelper.isSymphonyProduct()){ // only do it in Notes context
    		Bundle tobeActive = Platform.getBundle(tobeActiveBundle);
    		// Only bundles that are INSTALLED or RESOLVED are touched; one already starting or
    		// active is left alone. The ClassNotFoundException is the expected result, and only
    		// the lookup's side effect matters.
    		if(tobeActive != null && (tobeActive.getState() & (Bundle.INSTALLED | Bundle.RESOLVED)) != 0){
    			try {
    				// loading any class triggers activation of the bundle
    				tobeActive.loadClass("does.not.exist.aaaNoClass");
    			} catch(ClassNotFoundException e){}
    		}
    	}
    	
    		// bc is only set here. getSwitcherService and registerSwitcherService dereference it,
    		// so they need start to have run.
    		this.bc = context;
    	
    		Dictionary prop = new Hashtable();
    		String serviceName = EditorDelegate.class.getName();
    		ServiceRegistration reg = context.registerService(serviceName, new EditorDelegateImp(), prop);
    		ServiceReference ref = reg.getReference();
    		
    		if(ref == null) {
    			SEditorPlugin.logger.logp(Level.WARNING, CLAZZ, "start", "Failed to register service 'EditorDelegate'.");
    		}
    		
    		context.registerService(EditorService.class.getName(), new EditorServiceImpl(), prop);
    		
    		// EditorService is looked up once. If it is not registered yet, getEditorService
    		// returns null for the life of the plug-in.
    		ref = context.getServiceReference(EditorService.class.getName());
    		if(ref != null)
    			service = (EditorService) context.getService(ref);
    		
    		//Add product name extension listener
    		IExtensionRegistry registry = Platform.getExtensionRegistry();
    		// The same singleton listener is removed again in stop.
    		registry.addRegistryChangeListener(ProductNameRegistryControl.getInstance());
    		
    		
    		//Force the preference store to be initialized
    		this.getPreferenceStore().getString("dummy");
	}
	
	public void stop(BundleContext context) throws Exception {
		// The superclass is stopped before the registry listener is removed.
		super.stop(context);
		
		//Remove the product name extension listener
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		registry.removeRegistryChangeListener(ProductNameRegistryControl.getInstance());
	}

    /***********************************************************************************
     * others 
     **********************************************************************************/
    /**
     * Returns the shared instance.
     */
    public static SEditorPlugin getDefault() {
        return plugin;
    }
    /**
     * Returns the singleton instance of the Application Resources.
     */
    public static ResourceBundle getResourceBundle() {
        // Cached after the first call, and it needs the plug-in instance to exist.
        if (resourceBundle == null) {
            resourceBundle= Platform.getResourceBundle(plugin.getBundle());
        }
        return resourceBundle;
    
    }
    /**
     * Returns an image descriptor for the image file at the given
     * plug-in relative path.
     *
     * @param imageName the relative path of the image file, relative to
     *   the 'icons' directory in the plugin
     * @return the image descriptor
     */
    public static ImageDescriptor getImageDescriptor( String imageName) {
        String iconPath= "icons/"; //$NON-NLS-1$
        
        URL installURL = null;
        URL url = null;
        ImageDescriptor imageDesc = null;
		try {
			// A malformed URL falls back to the missing-image descriptor, so callers never get
			// null from this path.
			installURL = getDefault().getBundle().getEntry("/");   
			url = new URL(installURL, iconPath + imageName);
			imageDesc = ImageDescriptor.createFromURL(url);  
		} catch (MalformedURLException e) {
			// should not happen
			imageDesc = ImageDescriptor.getMissingImageDescriptor();
		}  
        return imageDesc;        
    }
    
    /**
     * Return the value of the specified string as a resource in the Application
     * Properties file, adding the "%" prefix if missing.
     */
    public String getResourceString2(String key) {
    	// "title" becomes "%title"; "%title" stays unchanged. The prefixed key is the one looked
    	// up.
    	if (!key.startsWith("%"))
			key = "%" + key;
    	return getResourceString(key);
    }  
	
	/**
	 * 	Return the value of the specified string as an resource in the Application
	 * 	Properties file.
	 */
	public static String getResourceString(String key) 
	{
		ResourceBundle bundle= SEditorPlugin.getResourceBundle();
		try {
			// A null bundle or a missing key returns the key unchanged instead of throwing.
			return (bundle != null) ? bundle.getString(key) : key;
		} 
		catch (MissingResourceException e) 
		{
			return key;
		}
	}

	public BundleContext getBundleContext() {
		return this.bc;
	}
	
	public SwitcherService getSwitcherService(){
		SwitcherService switcher = null;
		// Queried on every call, with nothing cached; gives null when no SwitcherService is
		// registered.
		ServiceReference switcherRef = this.bc.getServiceReference(SwitcherService.class.getName());
		if(switcherRef != null){
			switcher = (SwitcherService)this.bc.getService(switcherRef);
		}
		
		return switcher;
	}
	
	public void registerSwitcherService(SwitcherService serviceImpl){
		// The registration is not kept, so nothing here unregisters the service.
		this.bc.registerService(SwitcherService.class.getName(), serviceImpl, null);
	}
	
	public EditorService getEditorService() {
		return service;
	}

	public BundleContext getContext(){
		return this.bc;
	}

}
