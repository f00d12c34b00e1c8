/*
 * Serves as the smart tag service: it runs text through the auto recognizer and the content
 * annotator, returns one result per recognized span, and later answers requests for that span's
 * actions. The shared state is the per-instance map from result id to SmartTagResultManager.
 * recognise fills it, getActions reads it by the id the caller passes back, and
 * removeScrapSmartTagResult drops entries and tells the recognizer to release its results. Ids
 * must therefore come from recognise on the same instance and are valid until they are removed.
 * sendMsg opens a small preference dialog on request.
 */
package com.ibm.productivity.tools.core.smarttag;

import com.ibm.productivity.tools.core.linguistic.OneInstanceFactory;
import com.ibm.rcp.annotation.Annotator;
import com.ibm.rcp.annotation.IDocumentAnnotation;
import com.ibm.rcp.autorecognizer.AutorecognizerPlugin;
import com.ibm.rcp.autorecognizer.recognizer.IActionAdapter;
import com.ibm.rcp.autorecognizer.recognizer.IAutoRecognizer;
import com.ibm.rcp.autorecognizer.recognizer.RecogniseResult;
import com.ibm.rcp.content.IDocumentContent;
import com.ibm.rcp.content.actions.ContentActionsRegistry;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.lang.XSingleServiceFactory;
import com.sun.star.lib.uno.helper.WeakBase;
import com.sun.star.registry.XRegistryKey;
import com.sun.star.smarttag.XAction;
import com.sun.star.smarttag.XSmartTag;
import com.sun.star.smarttag.XSmartTagResult;
import com.sun.star.uno.IUnoObjectInterface;
import com.sun.star.uno.UnoRuntime;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class SmartTag extends WeakBase
	implements XSmartTag,
		XServiceInfo,
		IUnoObjectInterface
{
    private final static String m_ServiceName = "com.sun.star.smarttag.SmartTag";
    /**
     * A random object id is made per instance and returned by getOid.
     */
    final String Oid = java.util.UUID.randomUUID().toString();
    
	/**
	* @see com.sun.star.uno.IUnoObjectInterface#getOid()
	*/
    public String getOid()
    {
        return Oid;
    }
    
    /**
     * Each entry holds the recognizer result, the annotator content, or both for one returned
     * span, and stays until removeScrapSmartTagResult removes it.
     */
    private Map smartTagResultMgrMap;

	public SmartTag() {
		smartTagResultMgrMap = new HashMap();
	}
    
    //---- IMPLEMENTATION OF XServiceInfo
    public String getImplementationName()
    {
    	return this.getClass().getName();
    }

	public boolean supportsService(String servicename)
    {
        // Only the one smart tag service name matches; any other name, including null, gives
        // false.
        if (m_ServiceName.equals(servicename))
            return true;
        return false;
    }

	public String[] getSupportedServiceNames()
    {
		String[] services = new String[1];
		services[0] = "com.sun.star.smarttag.SmartTag";
		return services;
    }
	
	/**
	 * Registration hook that returns a factory only when asked for this class's own name, and null
	 * for any other name.
	 */
	public static XSingleServiceFactory __getServiceFactory(
        String implName,
        XMultiServiceFactory multiFactory,
        XRegistryKey regKey)
    {
        XSingleServiceFactory xSingleServiceFactory = null;

        if(implName.equals(SmartTag.class.getName()) )
            xSingleServiceFactory = new OneInstanceFactory(SmartTag.class,SmartTag.class.getName(), getSupportedServiceNames_Static(), multiFactory);
	
        return xSingleServiceFactory;
    }

	public static String [] getSupportedServiceNames_Static()
    {
		String [] services = new String[1];
		services[0] = m_ServiceName;
		return services;
    }
    
    public static boolean isServiceAvailable()
	{
		return true;
	}
	// --- IMPLEMENTATION OF XSmartTag
	/**
	 * Builds an id from a random number and the hash of the given text that is not yet used as a key of the result map.
	 */
	private String getUUID(String factor) {
		String result = "";
		
		// Repeats until the candidate is not already a key of the map, creating a new time-seeded
		// Random on each pass.
		do {
			Random random = new Random((new Date()).getTime());
			// For the text "abc" the hash part is 96354, so an id reads like a random fraction
			// such as "0.5..." followed directly by "96354".
			result=String.valueOf(random.nextDouble())+String.valueOf(factor.hashCode()) ;
		} while (smartTagResultMgrMap.containsKey(result));
		return result;
	}
	/**
	 * @see com.sun.star.smarttag.XSmartTag#recognise(String)
	 */
	public XSmartTagResult[] recognise(String content) {
		
		// Recognizer results and annotator-only results are collected separately and joined after
		// both stages.
		List arSmartTagResultList = new ArrayList();
		List crSmartTagResultList = new ArrayList();
		
		IAutoRecognizer recognizer=AutorecognizerPlugin.getRecognizer();
        
        List arResultList=recognizer.recognise(content);
        // A null or empty list from the recognizer simply skips this stage.
        if(null!=arResultList && arResultList.size()!=0){

            for(int i=0; i<arResultList.size(); i++) {
                Object obj= arResultList.get(i);
                // Items that are not RecogniseResult, or that report failure, get no id and no map
                // entry.
                if (obj instanceof RecogniseResult){
                	RecogniseResult arResult =(RecogniseResult) obj;
                	if (arResult.isSuccess){
                		SmartTagResult smartTagresult=  new SmartTagResult();
                		smartTagresult.setId(getUUID(arResult.value));
                		smartTagresult.setOffset(arResult.offset);
                		smartTagresult.setText(arResult.value);
                		SmartTagResultManager resultManager = new SmartTagResultManager();
                		resultManager.setAr_result(arResult);
                		// getActions later finds this manager through the id carried by the
                		// returned result.
                		smartTagResultMgrMap.put(smartTagresult.getId(), resultManager);
                		arSmartTagResultList.add(smartTagresult);
                	}
                }
            }
        }
		
        // Content recognition: results at the same text and offset as an auto recognizer result are merged into it
        IDocumentAnnotation[] annotations = Annotator.annotate(null, content);
        if (annotations != null && annotations.length > 0){
        	for(int i = 0; i < annotations.length; i++){
        		boolean isOverlap = false;
        		String text = annotations[i].getText();
        		int offset = annotations[i].getOffset();
        		// A match needs equal text and equal offset. For example, an annotation "Boston"
        		// at 10 merges with a recognizer hit "Boston" at 10 but not with one at 25.
        		for (int j = 0; j < arSmartTagResultList.size(); j++){
        			SmartTagResult result = (SmartTagResult)arSmartTagResultList.get(j);
        			if (!text.equals(result.getText()) || offset != result.getOffset()) continue;
        			String id = (String) result.getId();
        			SmartTagResultManager manager = (SmartTagResultManager) smartTagResultMgrMap.get(id);
        			// The merged span keeps a single id and manager, so it offers both kinds of
        			// action and produces no second result.
        			manager.setCr_result(annotations[i].getContent());
        			isOverlap = true;
        			break;
        		}
        		
        		// Only annotations with no matching recognizer result become results of their own.
        		if (!isOverlap)
        		{
        			SmartTagResult smartTagresult=  new SmartTagResult();
        			smartTagresult.setId(getUUID(text));
        			smartTagresult.setOffset(offset);
        			smartTagresult.setText(text);
        			crSmartTagResultList.add(smartTagresult);
                    SmartTagResultManager resultManager = new SmartTagResultManager();
                    resultManager.setCr_result(annotations[i].getContent());
                    smartTagResultMgrMap.put(smartTagresult.getId(), resultManager);
        		}
        	}
        }

        /*** the result of combination ***/
        List smartTagResultList = new ArrayList();
        // When recognizer results exist the pointer becomes 1, so annotator-only results are
        // inserted at index 1. For example, recognizer [A, B] and annotator [C] give [A, C, B].
        // With no recognizer results the annotator results fill the list from index 0.
        int iIncrementPointer = 0;
        if (arSmartTagResultList.size() > 0){
        	smartTagResultList.addAll(iIncrementPointer, arSmartTagResultList);
        	iIncrementPointer++;
        }
        if (crSmartTagResultList.size() > 0){
        	smartTagResultList.addAll(iIncrementPointer, crSmartTagResultList);
        }
        
        // Nothing recognized yields an empty array.
        return (XSmartTagResult[]) smartTagResultList.toArray(new XSmartTagResult[smartTagResultList.size()]);
	}
	/**
	 * @see com.sun.star.smarttag.XSmartTag#getActions(Object)
	 */
	public XAction[] getActions(Object datatypeInfo) {
		// The argument must be an id string returned by recognise and not yet removed; the manager
		// found for it decides which kinds of action are collected.
		String id = (String) datatypeInfo;
		SmartTagResultManager manager = (SmartTagResultManager)smartTagResultMgrMap.get(id);
		
		List actionList = new ArrayList();

		// Recognizer actions are fetched by the stored result's id, and each is bound to that
		// result so it can read the recognized value when executed.
		Object arObject = manager.getResultObject(SmartTagResultManager.AUTO_RECOGNIZER);
		if (arObject != null && arObject instanceof RecogniseResult){
			RecogniseResult result = (RecogniseResult)arObject;
			IAutoRecognizer recognizer=AutorecognizerPlugin.getRecognizer();
			IActionAdapter[] actions = recognizer.getActions(result.id);	
			for (int i = 0; i < actions.length; i++) {
				actionList.add(new Action(actions[i], result));
			}
		}
		
		// Annotator actions come from the content action registry for the stored document content.
		Object crObject = manager.getResultObject(SmartTagResultManager.CONTENT_RECOGNIZER);
		if (crObject != null && crObject instanceof IDocumentContent){
			IDocumentContent result = (IDocumentContent)crObject;
			ContentActionsRegistry actionsRegistry = ContentActionsRegistry.getDefault();
			IAction[] actions = actionsRegistry.getActions(result);
			for (int i = 0; i < actions.length; i++) {
				actionList.add(new Action(actions[i]));
			}
		}
		// Recognizer actions come before annotator actions in the returned array.
		return (XAction[])actionList.toArray(new XAction[actionList.size()]);
	}

	/**
	 * For each id, a stored recognizer result is released in the recognizer by its numeric id,
	 * then the map entry is removed. Ids missing from the map are removed with no other effect.
	 */
	public void removeScrapSmartTagResult(Object[] resultID) {
		for (int i = 0; i < resultID.length; i++) {
			Object managerObj = smartTagResultMgrMap.get(resultID[i]);
			if (managerObj != null && managerObj instanceof SmartTagResultManager){
				SmartTagResultManager manager = (SmartTagResultManager)managerObj;
				Object arObj = manager.getResultObject(SmartTagResultManager.AUTO_RECOGNIZER);
				if (resultID != null && arObj instanceof RecogniseResult){
					RecogniseResult arResult = (RecogniseResult)arObj;
					IAutoRecognizer recognizer=AutorecognizerPlugin.getRecognizer();
					recognizer.removeScrapRecognizeResult(new Integer(arResult.id));
				}
			}
			smartTagResultMgrMap.remove(resultID[i]);
		}
	}

	public void sendMsg(String msg) {
		// Only "Preference.Open" is handled; any other message is ignored.
		if (msg.equals("Preference.Open")){
			// A fresh preference manager holds just the auto recognizer settings page found under
			// the document editors node, so the dialog shows only that page.
			PreferenceManager miniPrefMan = new PreferenceManager();

			PreferenceManager manager = PlatformUI.getWorkbench().getPreferenceManager();
			IPreferenceNode node=null;
			if (manager !=null)
				node = manager.find("com.ibm.productivity.tools.core.preferences.documenteditors.DocumentEditors"+"/"+ "com.ibm.productivity.tools.core.preferences.documenteditors.AutoRecognizerSettingEditor");
			       
			miniPrefMan.addToRoot(node);
			// With no active workbench window, the dialog opens with a null parent shell.
			Shell shell = null;
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			
			if(window != null) {
				shell = window.getShell();
				
			}
			PreferenceDialog prefDialog= new PreferenceDialog(shell,
					miniPrefMan);
			prefDialog.open();
		} 
		
	}
					
}
