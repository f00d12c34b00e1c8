/*
 * Pairs, for one recognized span, the auto recognizer result and the annotator's document content;
 * either may be null. getResultObject picks one by constant and returns null for any other value.
 */
package com.ibm.productivity.tools.core.smarttag;

import com.ibm.rcp.autorecognizer.recognizer.RecogniseResult;
import com.ibm.rcp.content.IDocumentContent;

public class SmartTagResultManager {

	public static final int AUTO_RECOGNIZER = 0;
	public static final int CONTENT_RECOGNIZER = 1;
	private RecogniseResult ar_result;
	private IDocumentContent cr_result;
	
	public Object getResultObject(int recognizerType){
		if (recognizerType == AUTO_RECOGNIZER){
			return ar_result;
		} else if (recognizerType == CONTENT_RECOGNIZER){
			return cr_result;
		}
		return null;
	}
	
	public void setAr_result(RecogniseResult ar_result) {
		this.ar_result = ar_result;
	}
	public void setCr_result(IDocumentContent cr_result) {
		this.cr_result = cr_result;
	}
	
}
