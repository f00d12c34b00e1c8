/*
 * Adapts either an auto recognizer action, paired with the result it acts on, or a plain workbench
 * action to the smart tag action interface. Each constructor fills only its own fields. getCaption
 * and execute test the recognizer action first, then the workbench action, and return null or
 * false when neither is set.
 */
package com.ibm.productivity.tools.core.smarttag;

import com.ibm.rcp.autorecognizer.AutorecognizerPlugin;
import com.ibm.rcp.autorecognizer.recognizer.IActionAdapter;
import com.ibm.rcp.autorecognizer.recognizer.IAutoRecognizer;
import com.ibm.rcp.autorecognizer.recognizer.RecogniseResult;
import com.ibm.rcp.propertybroker.property.PropertyValue;
import com.sun.star.smarttag.XAction;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Display;

public class Action implements XAction {
	private IActionAdapter ar_Action=null;
	private RecogniseResult ar_Result;
	
	private IAction cr_Action=null;
	
	public Action(IActionAdapter action, RecogniseResult result){
		ar_Action=action;
		ar_Result=result;
	}
	
	public Action(IAction action){
		cr_Action=action;
	}
	

	public String getCaption() {
		if (ar_Action!=null){
			return ar_Action.getActionLabel();
		}else if(cr_Action!=null){
			return cr_Action.getText();
		}else{
			return null;
		}
	}

	public boolean execute(Object params) {
		PropertyValue ptv;
		if (ar_Action!=null){
			IAutoRecognizer ar= AutorecognizerPlugin.getRecognizer();
			// The property value is looked up by the result's id when the action runs, not when
			// the action is built.
			ptv=ar.getValue(ar_Result.id);
			ar_Action.execute(ptv);
			return true;
		}else if(cr_Action!=null){
			// The action is queued on the default display's thread, so true is returned before it
			// has run.
			Display.getDefault().asyncExec(new Runnable(){

				public void run() {
					cr_Action.run();
				}
				
			});
			
			return true;
		}else{
			return false;
		}
	}

}
