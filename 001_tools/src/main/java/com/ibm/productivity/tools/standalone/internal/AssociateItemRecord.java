/*
 * Plain mutable record for one file-extension association: its strings start empty, its flags
 * start false, and filters starts as an empty raw Vector.
 */
package com.ibm.productivity.tools.standalone.internal;

import java.util.Vector;

public class AssociateItemRecord {
	public String extension = "";
	public String defaultAppId = "";
	
	public boolean associateIt = false;
	public boolean isTemplate = false;
	
	public boolean isDefaultType = false;
	
	public boolean canSaveBack = false;
	public String tplOfExt = "";
	public String mimeType = "";
	public String fileTypeDesc = "";
	
	public Vector filters = new Vector();
}
