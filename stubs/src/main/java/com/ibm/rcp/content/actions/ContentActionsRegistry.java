/*
 * Stand-in for the client platform's content types (com.ibm.rcp.content), which is not available here.
 * Written for this build from the project's calls; not the project's own code.
 * The actions that plug-ins contribute for each content type. This host contributes none.
 */
package com.ibm.rcp.content.actions;

import com.ibm.rcp.content.IDocumentContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.IAction;

public class ContentActionsRegistry {

	private static final ContentActionsRegistry instance = new ContentActionsRegistry();

	private final Map<String, List<IAction>> actions = new HashMap<String, List<IAction>>();

	public static ContentActionsRegistry getDefault() {
		return instance;
	}

	public synchronized IAction[] getActions(IDocumentContent content) {
		List<IAction> list = content == null || content.getContentType() == null ? null
				: actions.get(content.getContentType().getId());
		return list == null ? new IAction[0] : list.toArray(new IAction[list.size()]);
	}
}
