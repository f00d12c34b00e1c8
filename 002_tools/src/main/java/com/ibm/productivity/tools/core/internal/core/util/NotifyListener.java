/*
 * Callback that tells an implementer some status has changed, with no details.
 */
package com.ibm.productivity.tools.core.internal.core.util;

public interface NotifyListener {
	public void statusChanged();
}
