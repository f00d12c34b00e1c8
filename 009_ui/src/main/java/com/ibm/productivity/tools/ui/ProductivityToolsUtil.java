package com.ibm.productivity.tools.ui;

import com.ibm.productivity.tools.ui.internal.ProductivityToolsUIPlugin;
import com.ibm.productivity.tools.core.service.ConnectionService;
import com.sun.star.connection.XConnection;
import com.sun.star.lang.XEventListener;

/**
 * Utility class to initialize connection with openOffice server
 * and get UNO Connection object
 *
 */
public class ProductivityToolsUtil {
      
   /**
    * Register terminate Listener to connection service 
    * @param xListener : XEventListener object
    */
   public static void addTerminatedListener(XEventListener xListener){
       ProductivityToolsUIPlugin.getInstance().getConnectionService().addTerminatedListener(xListener);
   }
   
   /**
    * Deregister terminate Listener 
    * @param xListener : XEventListener object
    */
   public static void removeTerminatedListener(XEventListener xListener){
       ProductivityToolsUIPlugin.getInstance().getConnectionService().removeTerminatedListener(xListener);
   }
   
   /**
    * Get the connection object
    * @return XConnection object
    */
   public static XConnection getUNOConnection(){
      // A connection is opened only when the service reports none; otherwise the existing
      // connection is returned as is.
      ConnectionService service = ProductivityToolsUIPlugin.getInstance().getConnectionService();
      
      if (!service.isConnected()) {
         service.connect();
      }

      return service.getConnection();
   }
   
   //Will start OpenOffice server as soon as the tool is opened.
   static{
	   // Runs once, when this class is first initialized, so the first call to any method here has
	   // already asked the service to connect.
	   ProductivityToolsUIPlugin.getInstance().getConnectionService().connect();
   }

}
