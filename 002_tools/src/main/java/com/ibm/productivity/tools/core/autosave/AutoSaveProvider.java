/*
 * Creates one provider on demand and caches the manager supplied by a new AutoSaveManagerRegistry.
 * A null result is not cached, so each later call repeats the lookup.
 */
package com.ibm.productivity.tools.core.autosave;

public class AutoSaveProvider
{

	static AutoSaveProvider instance=null;
	 
	private IAutoSaveManager manager=null;
	
	public static IAutoSaveManager getAutoSaveManager() {
		 if(instance==null){
			 instance=new AutoSaveProvider();
		 }
		 return instance.getAutoSaveMgrInternal();
	}

	public IAutoSaveManager getAutoSaveMgrInternal() {
		if(manager==null){
			AutoSaveManagerRegistry reg=new AutoSaveManagerRegistry();
			manager=reg.getAutoSaveManager();
		}
		return manager;
	}
	
}
