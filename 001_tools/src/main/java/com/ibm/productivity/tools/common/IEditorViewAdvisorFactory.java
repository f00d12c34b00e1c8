/*
 * Builds a new advisor for each view that the service opens.
 */
package com.ibm.productivity.tools.common;

public interface IEditorViewAdvisorFactory {
	public EditorViewAdvisor create(IEditorViewConfigurer configurer);
}
