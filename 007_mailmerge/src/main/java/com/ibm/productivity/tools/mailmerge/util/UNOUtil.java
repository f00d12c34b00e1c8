/*
 * Connects mail merge to the office's UNO service manager on first use and caches the office
 * objects it needs in static fields. getMultiServiceFactory gets the factory from the connection
 * service and hooks a terminated listener that clears the cached state. It also registers each
 * driver class contributed through the Eclipse extension point as both an sdbc and an sdbcx Driver
 * service. The database context, connection pool and name-to-XDataSource map are each created
 * through that factory when first asked for, and a container listener keeps the map in step with
 * data sources registered later. The parsed handler list outlives a terminated office connection,
 * while the registration flag is reset so the drivers are registered again with the next factory.
 */
package com.ibm.productivity.tools.mailmerge.util;

import com.ibm.productivity.tools.core.service.ConnectionService;
import com.ibm.productivity.tools.mailmerge.Activator;
import com.ibm.productivity.tools.mailmerge.services.DataFileType;
import com.ibm.productivity.tools.mailmerge.services.DataSourceHandler;
import com.sun.star.comp.loader.FactoryHelper;
import com.sun.star.container.ContainerEvent;
import com.sun.star.container.ElementExistException;
import com.sun.star.container.XContainer;
import com.sun.star.container.XContainerListener;
import com.sun.star.container.XNameAccess;
import com.sun.star.container.XSet;
import com.sun.star.lang.EventObject;
import com.sun.star.lang.XEventListener;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.lang.XSingleServiceFactory;
import com.sun.star.sdbc.XDataSource;
import com.sun.star.uno.UnoRuntime;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public class UNOUtil {
	
	/**
	 * Namespace and id of the extension point that plug-ins extend to contribute data source
	 * handlers.
	 */
	private final static String EXTENSIONPOINT_NAMSPACE = "com.ibm.productivity.tools.mailmerge";				//$NON-NLS-1$
	private final static String EXTENSIONPOINT_ID = "dataSourceHandler";			//$NON-NLS-1$
	
	//------------------ICofiguration Element------------------------------------
	private static final String EXTENSION_ELEMENT = "dataSourceHandler";
	
	//-----------------ICofigurationElement:Attribute------------------------
	private static final String EXTENSION_HANDLER_ATTRIBUTE_ID = "id";
	private static final String EXTENSION_HANDLER_ATTRIBUTE_NAME = "name";
	private static final String EXTENSION_HANDLER_ATTRIBUTE_URLPREFIX = "urlPrefix";
	/**
	 * Read through Boolean, so only the text "true" in any case gives true; a missing attribute
	 * gives false.
	 */
	private static final String EXTENSION_HANDLER_ATTRIBUTE_ALLOWMULTIPLETABLE = "allowMultipleTable";
	
	//-----------------ICofigurationElement/Child:Attribute------------------------
	private static final String EXTENSION_CHILDELEMENT_FILETYPE = "dataFileType";
	
	//---------------IConfigurationElement / Child:dataFileType---------------
	private static final String EXTENSION_FILETYPE_ATTRIBUTE_NAME = "name";
	private static final String EXTENSION_FILETYPE_ATTRIBUTE_EXTENSION = "extension";
	/**
	 * Read from the dataSourceHandler element itself, not from its dataFileType children.
	 */
	private static final String EXTENSION_FILETYPE_ATTRIBUTE_DRIVER = "databaseDriver";

	/**
	 * Null until getMultiServiceFactory first runs and again after the office terminates.
	 */
	private static XMultiServiceFactory mxMSF = null;
	private static List dataSourceHandlerList = null;
	
	/**
	 * Makes driver registration run once per factory; the terminated listener resets it.
	 */
	private static boolean isDSRegistered = false;
	
	private static Object databaseContext = null;
	private static Object connectionPool = null;
	/**
	 * Keyed by registered data source name; built by getRegisteredDataSource and updated by the
	 * container listener.
	 */
	private static Hashtable dataSourceMap = null;
	
	/**
	 * Drops every cached office object when the office terminates, so the next getter call
	 * rebuilds them against a new factory; dataSourceHandlerList is kept.
	 */
	private static XEventListener xEventListener  = new XEventListener(){
		public void disposing(EventObject source) {
			
			mxMSF = null;
			isDSRegistered = false;
			databaseContext = null;
			connectionPool = null;
			dataSourceMap = null;
		}
	};
	
	private static XContainerListener xContainerListener = new XContainerListener(){

		public void elementInserted(ContainerEvent ev) {
			
			// Only events carrying a String name and a non-null element are stored, replacing any
			// entry already held under that name.
			if ((ev.Accessor instanceof String) && ev.Element != null){
				Hashtable dataSourcesMap = getRegisteredDataSource();
				
				String driverName = (String)ev.Accessor;
				
				if (dataSourcesMap.containsKey(driverName))
					dataSourcesMap.remove(driverName);
				
				dataSourcesMap.put(driverName,ev.Element);
			}
		}

		public void elementRemoved(ContainerEvent ev) {
			
			if (ev.Accessor instanceof String){
				Hashtable dataSourcesMap = getRegisteredDataSource();
				
				String driverName = (String)ev.Accessor;
				if (dataSourcesMap.containsKey(driverName))
					dataSourcesMap.remove(driverName);
			}
		}

		// A replaced registration leaves the cached entry for that name unchanged.
		public void elementReplaced(ContainerEvent ev) {
		}

		
		// Empties the map in place instead of dropping it, so code already holding the Hashtable
		// sees it emptied.
		public void disposing(EventObject source) {
			
			if (dataSourceMap != null)
				dataSourceMap.clear();
		}
		
	};

	/**
	 * Registers one handler's driver class with the service manager; does nothing without a
	 * factory or without non-empty bundle and driver names.
	 */
	private static void registerDriverService(final DataSourceHandler dataSourceHandler){
		
		try {
			if (dataSourceHandler != null){
				if (mxMSF != null){
					String bundleName = dataSourceHandler.getBundleID();
					String driverName = dataSourceHandler.getDriverClassName();
					
					if (bundleName != null && !bundleName.equals("") && 
						driverName != null && !driverName.equals("")){
						
						//It is within try / catch ClassNotFoundException
						Bundle pluginBundle = Platform.getBundle(bundleName);
						// Loaded through the contributing bundle, because the driver class lives
						// in that plug-in rather than in this one.
						Class ppdsDriver = pluginBundle.loadClass(driverName);
	
						// Querying XSet on the service manager is what allows new service
						// factories to be inserted at run time.
						XSet xServiceFactorySet = (XSet)UnoRuntime.queryInterface(XSet.class,mxMSF);
						XSingleServiceFactory xServiceFactory = null;
						
						//sdbc
						xServiceFactory = FactoryHelper.getServiceFactory(ppdsDriver,"com.sun.star.sdbc.Driver",mxMSF,null);
						// Each driver class is offered as both an sdbc and an sdbcx Driver service.
						// The office's service manager has no has() check, and each factory is new.
						xServiceFactorySet.insert(xServiceFactory);
						
						//sdbcx
						xServiceFactory = FactoryHelper.getServiceFactory(ppdsDriver,"com.sun.star.sdbcx.Driver",mxMSF,null);
						xServiceFactorySet.insert(xServiceFactory);
					}
				}
	
			}
		} catch (ClassNotFoundException e) {
			// Every failure is printed and swallowed, so the loop in registerDriverService goes on
			// to the remaining handlers.
			e.printStackTrace();
		} catch (com.sun.star.lang.IllegalArgumentException e){
			e.printStackTrace();
		} catch (ElementExistException e) {
			e.printStackTrace();
		} catch (Throwable e){
			e.printStackTrace();
		}
		
	}
		
		
	/**
	 * Marks registration done even if some handlers failed, so failed drivers are not retried
	 * until the office restarts.
	 */
	private static void registerDriverService(){
		if (dataSourceHandlerList == null)
			dataSourceHandlerList = parseDataSourceHandlerRegistry();
			
		if (!isDSRegistered && mxMSF != null){

			//Register driver service
			Object obj = null;
			int length = dataSourceHandlerList.size();
			DataSourceHandler dsh = null;
			
			for (int i=0;i<length;++i){
				obj = dataSourceHandlerList.get(i);
				// Entries that are not DataSourceHandler objects are skipped.
				if (obj instanceof DataSourceHandler){
					dsh = (DataSourceHandler)obj;
					registerDriverService(dsh);
				}
			}
			
			isDSRegistered = true;
		}
	}
	
	
	/**
	 * Walks every extension of the point and each top-level dataSourceHandler element in it;
	 * returns an empty list if the point is not defined.
	 */
	private static List parseDataSourceHandlerRegistry(){
		
		List handlerList = new ArrayList();
		
		DataSourceHandler dataSourceHandler = null;
		
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IExtensionPoint extensionPoint = registry.getExtensionPoint(EXTENSIONPOINT_NAMSPACE,EXTENSIONPOINT_ID);
		
		if (extensionPoint != null){
			
			if (extensionPoint.getExtensions() != null){
				IExtension[] extensions = extensionPoint.getExtensions();
				
				int elementLength = extensions.length;
				int attriLength = 0;
				
				IConfigurationElement[] configElements = null;
				IConfigurationElement[] childElements = null;
				IConfigurationElement configEle = null;
				String bundleName = null;
				
				String handlerID = "";
				String hilfeName = "";
				String urlPrefix = "";
				
				boolean allowMultipleTable = false;
				String driverClassName = null;

				
				String name = "";
				String extension = "";
				List dataFileTypeList = null;
				
				for (int i=0;i<elementLength;++i){
					configElements = extensions[i].getConfigurationElements();
					if (configElements != null && configElements.length > 0){
						attriLength = configElements.length;
						for (int j=0;j<attriLength;++j){
							configEle = configElements[j];
							if (configEle != null && 
								configEle.getName() != null && 
								configEle.getName().equals(EXTENSION_ELEMENT)){

								//DataHandler
								IContributor contributor = configEle.getContributor();
								// The contributor's name is later passed to Platform.getBundle to
								// load the driver class.
								bundleName = contributor.getName();
								handlerID = configEle.getAttribute(EXTENSION_HANDLER_ATTRIBUTE_ID);
								hilfeName = configEle.getAttribute(EXTENSION_HANDLER_ATTRIBUTE_NAME);
								urlPrefix = configEle.getAttribute(EXTENSION_HANDLER_ATTRIBUTE_URLPREFIX);
								// For example allowMultipleTable="TRUE" gives true, while "yes" or
								// an absent attribute gives false.
								allowMultipleTable = new Boolean(configEle.getAttribute(EXTENSION_HANDLER_ATTRIBUTE_ALLOWMULTIPLETABLE)).booleanValue();
								driverClassName = configEle.getAttribute(EXTENSION_FILETYPE_ATTRIBUTE_DRIVER);
								
								//Children
								childElements = configEle.getChildren(EXTENSION_CHILDELEMENT_FILETYPE);
								
								// A new list per handler so handlers never share file types; it
								// stays empty when the element has no dataFileType children.
								dataFileTypeList = new ArrayList();
								
								if (childElements != null && childElements.length > 0){
									for (int k=0;k<childElements.length;k++){
										name = childElements[k].getAttribute(EXTENSION_FILETYPE_ATTRIBUTE_NAME);
										extension = childElements[k].getAttribute(EXTENSION_FILETYPE_ATTRIBUTE_EXTENSION);
										
										dataFileTypeList.add(new DataFileType(name,extension));
									}
								}
								
								dataSourceHandler = new DataSourceHandler(bundleName,handlerID,hilfeName,urlPrefix,allowMultipleTable,driverClassName,dataFileTypeList);
								handlerList.add(dataSourceHandler);
							}
						}
					}
				}
			}
			
		}
		
		return handlerList;
	}

	/**
	 * Callers must go through this method before any other getter works, since all UNO objects
	 * here are created from the returned factory.
	 */
	public static XMultiServiceFactory getMultiServiceFactory(){
								
		if (mxMSF == null){
			
			ConnectionService connService = Activator.getDefault().getConnectionService();
			
			mxMSF = connService.getServiceFactory();
			
			// Removing before adding keeps one listener registration across repeated reconnects.
			connService.removeTerminatedListener(xEventListener);
			connService.addTerminatedListener(xEventListener);
			
			//Register Driver service
			registerDriverService();
		}
		
		return mxMSF;
	}
	
	
	/**
	 * On failure the field stays null and the next call tries again.
	 */
	public static Object getDatabaseContext(){
		if (databaseContext == null){
			try{
				databaseContext = UNOUtil.getMultiServiceFactory().createInstance("com.sun.star.sdb.DatabaseContext");
				
				// Listening on the context lets newly registered or revoked data sources update
				// the cached map.
				XContainer xContainer = (XContainer)UnoRuntime.queryInterface(XContainer.class,databaseContext);	
				if (xContainer != null)
					xContainer.addContainerListener(xContainerListener);
				
			}
			catch(Throwable e){
				e.printStackTrace();
			}
		}
		
		return databaseContext;
	}
	
	/**
	 * Builds the map once; names whose object does not support XDataSource are left out.
	 */
	public static Hashtable getRegisteredDataSource(){
				
		if (dataSourceMap == null){
			
			// Assigned before loading, so if an exception stops the loop the partly filled map is
			// kept and not rebuilt on later calls.
			dataSourceMap = new Hashtable();
			
			try{
			
				XNameAccess dataSources = null;
				if (getDatabaseContext() != null){
					dataSources = (XNameAccess)UnoRuntime.queryInterface(XNameAccess.class,getDatabaseContext());
					
					String[] aNames = dataSources.getElementNames();
					String name = null;
					
					if (aNames != null){
					
						int len = aNames.length;
						for (int i=0;i<len;++i){
							
							name = aNames[i];
							if (name != null){
								XDataSource xDataSource = (XDataSource ) UnoRuntime.queryInterface(XDataSource.class,dataSources.getByName(name));
								if (xDataSource != null){
									dataSourceMap.put(name,xDataSource);
								}
							}
						}
					}
				}
			}catch(Throwable e){
				e.printStackTrace();
			}
		}
		
		return dataSourceMap;
	}
	
	
	
	
	/**
	 * Created once through the factory; stays null after a failure and is retried on the next
	 * call.
	 */
	public static Object getConnectionPool(){
		
		if (connectionPool == null){
			try {
				
				connectionPool = UNOUtil.getMultiServiceFactory().createInstance("com.sun.star.sdbc.ConnectionPool");
				
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		
		return connectionPool;
	}
	
	public static List getDataSourceHandlerList(){
		
		if (dataSourceHandlerList == null)
			dataSourceHandlerList = parseDataSourceHandlerRegistry();
		
		// Called so the handlers' driver services are registered with the office before the list
		// is handed out.
		getMultiServiceFactory();

		return dataSourceHandlerList;
	}
	
	
}
