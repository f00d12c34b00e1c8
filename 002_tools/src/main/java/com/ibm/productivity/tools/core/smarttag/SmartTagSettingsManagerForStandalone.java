package com.ibm.productivity.tools.core.smarttag;

import com.ibm.productivity.tools.core.preferences.SODCConfigSettings;
import com.ibm.rcp.autorecognizer.AutorecognizerPlugin;
import com.ibm.rcp.autorecognizer.internal.RecognizerRegistry;
import com.ibm.rcp.content.ContentType;
import com.ibm.rcp.content.ContentTypeRegistry;
import com.ibm.rcp.toolbox.management.FragmentManagement;
import com.sun.star.beans.PropertyValue;

import java.util.ArrayList;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * This class is used to manage the SmartTag settings by the following
 * options: 1.The recognizing text is sent out or not. 2.The smart tag
 * enablement is refreshed. This class is used for the standalone solution.
 * 
 */
public class SmartTagSettingsManagerForStandalone extends SmartTagSettingsManager{

	/**
	 * Config property that turns sending of recognizing text on or off; updateSendRecognizingText
	 * writes it as a Boolean.
	 */
	private final static String PROP_CONTRIBUTIONAVAILABLE = "SmartTag/SendRecognizingText"; //$NON-NLS-1$
	private final static String PROP_CONTENTTYPEENABLEMENTCHANGED = "SmartTag/ContentTypeEnablementChanged"; //$NON-NLS-1$
	private boolean isSendRecognizingText = false;
	/**
	 * Holds the last value written to the config settings, so the listener writes the setting only
	 * when it changes.
	 */
	private boolean isPreviousSendRecognizingText = false;
	
	/**
	 * Initialize the smart tag settings, by the following steps: 1.register the
	 * IPropertyChangeListener to the FragmentManagement. 2.get the current
	 * settings about the smart tag.
	 */
	public void initSmartTagSettings() {
		FragmentManagement.addTransactionListener(new IPropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				System.out.println(event.getProperty());
				// Recomputed on every transaction event, whatever its property name, before the
				// import check uses it.
				isSendRecognizingText = needSendingRecognizingText();
				/**
				 * Handle the event "importConfigComplete".
				 * If sendRecognizingText setting is true, refresh the smart tag.
				 */
				if(isSendRecognizingText && event.getProperty().equalsIgnoreCase("importConfigComplete")){ 		
					// The refresh is sent only while sending is enabled and only for
					// "importConfigComplete", matched case-insensitively. The flag is 2 when the
					// event has a new value and 1 when it is null.
					if(event.getNewValue() != null){
						refreshSmartTagging((short) 2);
					}else{
						refreshSmartTagging((short) 1);
					}
				}
				if (isSendRecognizingText != isPreviousSendRecognizingText) {
					//set the recognizing text setting
					updateSendRecognizingText(isSendRecognizingText);
					isPreviousSendRecognizingText = isSendRecognizingText;
				}
			}
		});
		// After the listener is registered, the current state is computed and written once
		// unconditionally, so the config holds a value even if no event ever fires.
		isSendRecognizingText = needSendingRecognizingText();
		isPreviousSendRecognizingText = isSendRecognizingText;
		updateSendRecognizingText(isSendRecognizingText);	
	}
	
	/**
	 * Set the SendRecognizingText setting based on the input param
	 * 
	 * @param needSend
	 *            The value to set
	 */
	private void updateSendRecognizingText(boolean needSend) {
		ArrayList list = new ArrayList();
		PropertyValue pPropertyValue = null;
		pPropertyValue = new com.sun.star.beans.PropertyValue();
		pPropertyValue.Name = PROP_CONTRIBUTIONAVAILABLE;
		pPropertyValue.Value = new Boolean(needSend);
		list.add(pPropertyValue);
		applyChanges(list);
	}
	
	/**
	 * Refresh the smart tagging by sending a ContentTypeEnablementChanged
	 * event with the given flag as param.
	 * 
	 * @param smartTagEventFlag
	 */
	private void refreshSmartTagging(short smartTagEventFlag) {
		ArrayList list = new ArrayList();
		PropertyValue pPropertyValue = null;
		pPropertyValue = new com.sun.star.beans.PropertyValue();
		pPropertyValue.Name = PROP_CONTENTTYPEENABLEMENTCHANGED;
		pPropertyValue.Value = new Short(smartTagEventFlag);
		list.add(pPropertyValue);
		applyChanges(list);
	}
	
	
	private boolean isARContributionChecked = false;
	private boolean hasARContribution = false;
	
	/**
	 * Returning whether the recognizing text need to be sent out.
	 * 
	 * @return If need, return true; else, return false.
	 */
	private boolean needSendingRecognizingText() {
		// hasARContribution is only ever set to true, never reset. Once a recognizer is counted,
		// this returns true without scanning content types.
		if (!isARContributionChecked) {
			AutorecognizerPlugin.getRecognizer();
			if (RecognizerRegistry.getInstance().count() > 0) {
				hasARContribution = true;
			}
		}
		if (hasARContribution) {
			return true;
		}
		// Otherwise the result is true only if at least one content type is enabled; an empty
		// registry gives false.
		boolean hasContentTypeEnabled = false;
		ContentType[] conentTypes = ContentTypeRegistry.getDefault().getContentTypes();
		for (int i = 0; i < conentTypes.length; i++) {
			if (conentTypes[i].isEnabled()) {
				hasContentTypeEnabled = true;
				break;
			}
		}
		return hasContentTypeEnabled;
	}
	
	/**
	 * Applies the given property values to the config settings.
	 * 
	 * @param list
	 */
	private void applyChanges(ArrayList list) {
		// A null or empty list writes nothing and creates no config settings object.
		if(null != list && list.size() > 0){
			// ApplyChanges takes a PropertyValue[], so the untyped list is copied into a typed
			// array.
			PropertyValue[] pPropertyValues = new PropertyValue[list.size()];
			System.arraycopy(list.toArray(), 0, pPropertyValues, 0, pPropertyValues.length);
			SODCConfigSettings configSettings = new SODCConfigSettings();
			configSettings.ApplyChanges(pPropertyValues);
		}
	}
	
}
