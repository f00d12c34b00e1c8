/*
 * Listens from outside to the opening and closing of editor views; each call passes the view
 * concerned.
 */
package com.ibm.productivity.tools.service;

import org.eclipse.ui.IViewPart;

/**
 * Told when an editor view opens and closes. Implementations are registered through the extension
 * point com.ibm.productivity.tools.service.extendEditors.
 */
public interface IExtendEditor {

	public void preViewOpen(IViewPart viewPart);

	public void postViewOpen(IViewPart viewPart);

	public void preViewClose(IViewPart view);

	public void postViewClose(IViewPart view);
}
