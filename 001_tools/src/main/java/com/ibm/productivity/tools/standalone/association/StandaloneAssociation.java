/*
 * Single shared entry point for file association that passes each call to an IAssociation
 * implementation chosen by AssociationHelper from a RuntimeConfiguration. The instance is made on
 * the first getInstance call. Each wrapper catches any exception, logs it at SEVERE and returns
 * false, an empty list or null instead of throwing, so callers cannot tell a failure from a
 * negative answer.
 */
package com.ibm.productivity.tools.standalone.association;

import com.ibm.productivity.tools.fileassociation.AssociationHelper;
import com.ibm.productivity.tools.fileassociation.IAssociation;
import com.ibm.productivity.tools.fileassociation.IPolicy;
import com.ibm.productivity.tools.filetype.Configuration;
import com.ibm.productivity.tools.filetype.FileExtension;
import com.ibm.productivity.tools.standalone.ui.LogMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StandaloneAssociation {
	private final static Logger logger = Logger
			.getLogger("com.ibm.productivity.tools.standalone");

	private IAssociation registerImp = null;

	private static StandaloneAssociation instance = null;

	private Configuration configuration = null;

	private StandaloneAssociation() {
		configuration = new RuntimeConfiguration();
		// The helper picks the implementation from the configuration, so the configuration must be
		// created first.
		registerImp = AssociationHelper.getImp(configuration);
	}

	public static StandaloneAssociation getInstance() {
		if (instance == null) {
			instance = new StandaloneAssociation();
		}
		return instance;
	}

	public IPolicy getPolicy() {
		// Cast without a check, so the implementation from AssociationHelper must also implement
		// IPolicy.
		return (IPolicy)registerImp;
	}

	/*
	 * Get the Configuration
	 */
	public Configuration getConfiguration() {
		return this.configuration;
	}

	/*
	 * Return the status if it is associated or not.
	 */
	public boolean isAssociateNow(String extension) {
		boolean result = false;
		try {
			result = registerImp.isAssociating(extension);
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage());
		}

		return result;
	}

	/*
	 * Associate file with ST
	 */
	public boolean regFileExt(String fileExt, boolean isAssociating) {
		boolean result = false;
		try {
			// isAssociating is passed through to the implementation unchanged; a thrown exception
			// yields false.
			result = registerImp.associate(fileExt, isAssociating);
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage());
		}

		return result;
	}

	/*
	 * Unassociate file with ST
	 */
	public boolean unRegFileExt(String fileExt) {

		boolean result = false;
		try {
			result = registerImp.unAssociate(fileExt);
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage());
		}
		return result;
	}

	/*
	 * Refresh the association
	 */
	public void refreshFileAssociation() {
		try {
			registerImp.refresh();
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage());
		}
	}

	/*
	 * Get the ids of all currently associated file extensions
	 */
	public List getRegFileTypes() {
		// Only extensions listed in the configuration are checked, each through isAssociateNow, so
		// a failure for one extension is logged there and just leaves that id out.
		List list = new ArrayList();
		try {
			// Just get the registered extension for ST
			FileExtension[] exts = configuration.getFileExtensions();
			for (int i = 0; i < exts.length; i++) {
				if (isAssociateNow(exts[i].getId())) {
					list.add(exts[i].getId());
				}
			}
		} catch (Exception e) {
			logger.log(Level.SEVERE, LogMessage.E_GetRegTypes, e);
		}

		return list;
	}
	
	public FileExtension[] getAllExtensions() {
		FileExtension[] exts = null;
		try {
			exts = configuration.getFileExtensions();
		} catch(Exception e){
			logger.log(Level.SEVERE, LogMessage.E_GetRegTypes);
		}
		// Null when the configuration could not be read.
		return exts;
	}
}
