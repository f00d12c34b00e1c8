/*
 * Keeps the editor's smart tag configuration in step with the annotation settings.
 * initSmartTagSettings registers one listener and sends the initial flag saying whether
 * recognizing text should be sent. The listener forwards settings changes as enable, color and
 * line style properties. On content type enablement changes it recomputes the flag, sends a
 * refresh event only while the flag stays on, and sends the flag itself only when it flips. Every
 * outgoing value is applied as a named property through the config settings object.
 */
package com.ibm.productivity.tools.core.smarttag;

import com.ibm.productivity.tools.core.preferences.SODCConfigSettings;
import com.ibm.rcp.annotation.AnnotationInterface;
import com.ibm.rcp.annotation.AnnotationSettings;
import com.ibm.rcp.annotation.IAnnotationSettingsListener;
import com.ibm.rcp.autorecognizer.AutorecognizerPlugin;
import com.ibm.rcp.autorecognizer.internal.RecognizerRegistry;
import com.ibm.rcp.content.ContentType;
import com.ibm.rcp.content.ContentTypeRegistry;
import com.ibm.rcp.content.IContentType;
import com.sun.star.beans.PropertyValue;

import java.util.ArrayList;

import org.eclipse.swt.graphics.Color;

public class SmartTagSettingsManagerForNotes extends SmartTagSettingsManager {

	private static final String PROP_ENABLE = "SmartTag/StartupEnable";
	private static final String PROP_COLOR = "SmartTag/MarkLineColor";
	private static final String PROP_LINESTYLE = "SmartTag/MarkLineStyle";
	private static final String PROP_CONTENTTYPEENABLEMENTCHANGED = "SmartTag/ContentTypeEnablementChanged";
	private static final String PROP_CONTRIBUTIONAVAILABLE = "SmartTag/SendRecognizingText";
	
	/**
	 * The listener is created and registered once; later initSmartTagSettings calls only resend
	 * the initial flag.
	 */
	IAnnotationSettingsListener annotationSettingsListener = null;
	
	/**
	 * Holds the last flag value sent, so the listener can tell when the flag has flipped.
	 */
	private boolean isPreviousSendRecognizingText = false;
	private boolean isSendRecognizingText = false;
	public void initSmartTagSettings() {	
		if (annotationSettingsListener == null) {
			annotationSettingsListener = new IAnnotationSettingsListener() {
				public void enablementChanged(
						IContentType[] arg0, IContentType[] arg1) {
					isSendRecognizingText = needSendingRecognizingText();
					// A refresh event goes out only when sending was on both before and after this
					// change.
					if (isSendRecognizingText && isPreviousSendRecognizingText) {
						// 1: content types were enabled, 2: content types were disabled
						if (arg0 != null && arg0.length == 0
							&& arg1 != null && arg1.length > 0) {
							// An empty first array with a non-empty second gives event 1. Any
							// non-empty first array gives event 2. A null first array, or an empty
							// one with a null or empty second, sends nothing.
							refreshSmartTagging((short) 1);
						}else if (arg0 != null && arg0.length > 0){
							refreshSmartTagging((short) 2);
						}
						
					}
					
					// This check also runs when no refresh was sent, so switching sending on or
					// off is always reported.
					if (isSendRecognizingText!=isPreviousSendRecognizingText){
						updateSendRecognizingText(isSendRecognizingText);
						isPreviousSendRecognizingText = isSendRecognizingText;
					}
				}

				public void settingsChanged(AnnotationSettings arg0) {
					setSmartTagSettings(arg0);
				}
			};
			
			AnnotationInterface.addListener(annotationSettingsListener);
		}

		// set initial values
		isSendRecognizingText = needSendingRecognizingText();
		// Both flags start equal, so the listener's first call only reacts to an actual change.
		isPreviousSendRecognizingText = isSendRecognizingText;
		updateSendRecognizingText(isSendRecognizingText);// send the initial value
	}
	
	private void updateSendRecognizingText(boolean needSend) {
		ArrayList list = new ArrayList();
		PropertyValue pPropertyValue = null;

		pPropertyValue = pPropertyValue = new PropertyValue();
		pPropertyValue.Name = PROP_CONTRIBUTIONAVAILABLE;
		pPropertyValue.Value = new Boolean(needSend);
		list.add(pPropertyValue);

		applyChanges(list);
	}
	
	private boolean isARContributionChecked = false;
	private boolean hasARContribution = false;
	private boolean needSendingRecognizingText(){
		// Any registered recognizer makes the answer true. Otherwise it is true only if some
		// content type is enabled; for example, no recognizers and all types disabled gives false.
		if (!isARContributionChecked){
			AutorecognizerPlugin.getRecognizer();
			if(RecognizerRegistry.getInstance().count() > 0)
				hasARContribution = true;
		}
		// hasARContribution is never reset, so once a recognizer has been counted the answer stays
		// true.
		if (hasARContribution) return true;
		
		boolean hasContentTypeEnabled = false;
		// Need to check enabled context types
		ContentType[] conentTypes = ContentTypeRegistry.getDefault().getContentTypes();
		for (int i = 0; i < conentTypes.length; i++) {
			if (conentTypes[i].isEnabled()){
				hasContentTypeEnabled = true;
				break;
			}
		}
		return hasContentTypeEnabled;
	}
	private void refreshSmartTagging(short smartTagEventFlag) {
		ArrayList list = new ArrayList();
		PropertyValue pPropertyValue = null;
		
		pPropertyValue = pPropertyValue = new PropertyValue();
		pPropertyValue.Name = PROP_CONTENTTYPEENABLEMENTCHANGED;
		pPropertyValue.Value = new Short(smartTagEventFlag);
		list.add(pPropertyValue);
		
		applyChanges(list);
		
	}

	private void setSmartTagSettings(AnnotationSettings annotationSettings) {
		ArrayList list = new ArrayList();
		PropertyValue pPropertyValue = null;
		
		pPropertyValue = pPropertyValue = new PropertyValue();
		pPropertyValue.Name = PROP_ENABLE;
		pPropertyValue.Value = new Boolean(annotationSettings.isOnByDefault());
		list.add(pPropertyValue);

		pPropertyValue = pPropertyValue = new PropertyValue();
		pPropertyValue.Name = PROP_COLOR;
		// The RGB parts are wrapped in an SWT Color only so colorToLong can pack them into one
		// integer.
		Color color = new Color(null, annotationSettings.getRed(), annotationSettings.getGreen(), annotationSettings.getBlue());
		pPropertyValue.Value = new Integer((int)colorToLong(color));
		list.add(pPropertyValue);
			
		pPropertyValue = pPropertyValue = new PropertyValue();
		pPropertyValue.Name = PROP_LINESTYLE;
		// The annotation height is sent as the line style value, cast to short.
		pPropertyValue.Value = new Short((short)annotationSettings.getHeight());
		list.add(pPropertyValue);
		
		applyChanges(list);
		
	}
	
	/**
	 * Packs red into bits 16-23, green into 8-15 and blue into 0-7; a null color gives 0.
	 */
	private long colorToLong(Color color) {
		if (color == null)
			return 0L;

		int red = color.getRed();
		int green = color.getGreen();
		int blue = color.getBlue();

		// For red 255, green 128 and blue 0: 16711680 | 32768 | 0 = 16744448 (0xFF8000).
		return (red << 16) | (green << 8) | blue;
	}
 
	/**
	 * A null or empty list is ignored. Otherwise the properties are copied into an array and
	 * applied in one call on a new SODCConfigSettings object.
	 */
	private void applyChanges(ArrayList list) {		
		if (list != null && list.size() > 0) {
			PropertyValue []pPropertyValues = new PropertyValue[list.size()];
			System.arraycopy(list.toArray(),0,pPropertyValues,0,pPropertyValues.length);
			SODCConfigSettings configSettings =new SODCConfigSettings();			
			configSettings.ApplyChanges(pPropertyValues);
		}
	}

}
