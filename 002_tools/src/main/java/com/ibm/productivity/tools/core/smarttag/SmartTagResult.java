/*
 * Plain holder for one recognized span returned to the smart tag caller: the id that SmartTag maps
 * to the span's result manager, the start offset (0 by default), the matched text, and a recognize
 * type.
 */
package com.ibm.productivity.tools.core.smarttag;

import com.sun.star.smarttag.XSmartTagResult;

public class SmartTagResult implements XSmartTagResult {

	public static final int CONTENT_RECOGNIZE = 0;
	public static final int AUTO_RECOGNIZER = 1;

	private int recognizeType;
	private Object id;
	private int offset = 0;
	private String text;
	
	public Object getId(){
		return id;
	}
	public void setId(Object id){
		this.id = id;
	}
	public int getOffset(){
		return offset;
	}
	public void setOffset(int offset){
		this.offset = offset;
	}
	public int getRecognizeType() {
		return recognizeType;
	}
	public void setRecognizeType(int recognizeType) {
		this.recognizeType = recognizeType;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	
	
}
