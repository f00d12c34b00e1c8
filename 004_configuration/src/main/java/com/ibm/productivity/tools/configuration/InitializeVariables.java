/*
 * Fills in an Eclipse value variable: only a variable named TEST_ENV_SYMPHONY, matched ignoring
 * case, gets an install path chosen by operating system; others are left unset.
 */
package com.ibm.productivity.tools.configuration;

import org.eclipse.core.variables.IValueVariable;
import org.eclipse.core.variables.IValueVariableInitializer;

public class InitializeVariables implements IValueVariableInitializer 
{
	
	@SuppressWarnings("static-access")
	public void initialize(IValueVariable variable) 
	{			 
		if(variable.getName().equalsIgnoreCase("TEST_ENV_SYMPHONY"))
		{
			String instlPath = "";
			// Any os.name beginning with "Windows" gets the drive-letter path; every other system
			// gets the /opt path.
			if(System.getProperty("os.name").startsWith("Windows"))
			{
				instlPath = "C:/Program Files/IBM/Lotus/Symphony/framework/rcp/eclipse";
			}
			else
			{
				instlPath = "/opt/ibm/lotus/Symphony/framework/rcp/eclipse";
			}
		
			variable.setValue(instlPath);
		}
		
	}
	
}
