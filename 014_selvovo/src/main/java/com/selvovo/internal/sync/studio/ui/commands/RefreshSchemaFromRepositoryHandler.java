/*
 * Eclipse command handler that refreshes the schemas of the selected repositories from the
 * repository rather than locally.
 */
package com.selvovo.internal.sync.studio.ui.commands;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class RefreshSchemaFromRepositoryHandler extends RefreshSchemaHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		return execute(event, false);
	}
}
