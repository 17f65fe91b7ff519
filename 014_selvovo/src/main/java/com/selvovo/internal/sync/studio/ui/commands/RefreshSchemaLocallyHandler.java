/*
 * Eclipse command handler that refreshes the schemas of the selected repositories locally, through
 * the shared base handler.
 */
package com.selvovo.internal.sync.studio.ui.commands;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class RefreshSchemaLocallyHandler extends RefreshSchemaHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		return execute(event, true);
	}

}
