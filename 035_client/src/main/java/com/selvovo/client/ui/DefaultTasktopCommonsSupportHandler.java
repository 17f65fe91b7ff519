/*
 * Handles a support request by running a new TasktopSupportAction built from the given
 * description, and reports through requiresWindow that a window is needed.
 */
package com.selvovo.client.ui;

import com.selvovo.client.ui.actions.TasktopSupportAction;
import com.selvovo.commons.ui.AbstractTasktopCommonsSupportHandler;

public class DefaultTasktopCommonsSupportHandler extends AbstractTasktopCommonsSupportHandler {
	@Override
	public boolean requiresWindow() {
		return true;
	}

	@Override
	public void handleRequest(String description, boolean forceExternalBrowser) {
		TasktopSupportAction action = new TasktopSupportAction(description, true, null);
		action.run();
	}

}
