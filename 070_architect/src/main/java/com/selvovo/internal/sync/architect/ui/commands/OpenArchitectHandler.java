/*
 * Command handler that opens the architect editor by running a new OpenArchitectAction, and
 * returns null because the command produces no result.
 */
package com.selvovo.internal.sync.architect.ui.commands;

import com.selvovo.internal.sync.architect.ui.actions.OpenArchitectAction;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class OpenArchitectHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		new OpenArchitectAction().run();
		return null;
	}
}
