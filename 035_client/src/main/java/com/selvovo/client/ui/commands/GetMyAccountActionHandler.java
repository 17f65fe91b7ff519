/*
 * Command handler that ignores the execution event and returns, as its result, whatever
 * OpenDashboardMenuActionExtensionReader.getMyAccountAction() yields.
 */
package com.selvovo.client.ui.commands;

import com.selvovo.client.ui.OpenDashboardMenuActionExtensionReader;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class GetMyAccountActionHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		return OpenDashboardMenuActionExtensionReader.getMyAccountAction();
	}

}
