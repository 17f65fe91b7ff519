/*
 * Command handler that builds a new OpenAccountAction on every execution and runs it. It returns
 * null as the handler's result.
 */
package com.selvovo.internal.client.auth.ui.commands;

import com.selvovo.internal.client.auth.ui.actions.OpenAccountAction;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class TasktopServerPropertiesHandler extends AbstractHandler {
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		new OpenAccountAction().run();
		return null;
	}
}
