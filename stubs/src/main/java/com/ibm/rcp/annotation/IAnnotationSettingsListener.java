/*
 * Stand-in for the client platform's annotation framework (com.ibm.rcp.annotation), which is not available here.
 * Written for this build from the project's calls; not the project's own code.
 */
package com.ibm.rcp.annotation;

import com.ibm.rcp.content.IContentType;

public interface IAnnotationSettingsListener {

	void enablementChanged(IContentType[] disabled, IContentType[] enabled);

	void settingsChanged(AnnotationSettings settings);
}
