/*
 * Expands nothing. When the active part is the sync mappings view, it collapses every node of its
 * tree.
 */
package com.selvovo.internal.sync.studio.ui.commands;

import com.selvovo.internal.sync.studio.ui.SyncUiUtils;
import com.selvovo.internal.sync.studio.ui.views.configuration.SyncMappingsView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class SyncMappingsCollapseAllHandler extends AbstractHandler {
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// This is null when the active part is another kind of part, and then the command does
		// nothing.
		SyncMappingsView activePartOfType = SyncUiUtils.getActivePartOfType(event, SyncMappingsView.class);
		if (activePartOfType != null) {
			activePartOfType.getCommonViewer().collapseAll();
		}

		return null;
	}
}
