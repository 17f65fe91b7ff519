/*
 * Collapses the first selected server tree node and everything beneath it in the active sync
 * mappings view.
 */
package com.selvovo.internal.sync.studio.ui.commands;

import com.selvovo.internal.sync.studio.ui.SyncUiUtils;
import com.selvovo.internal.sync.studio.ui.views.configuration.SyncMappingsView;
import com.selvovo.internal.sync.studio.ui.views.configuration.model.ServerUiObject;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.AbstractTreeViewer;

public class SyncMappingsCollapseHandler extends AbstractHandler {
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Only a first selected element of type ServerUiObject counts. Otherwise this is null and
		// nothing happens.
		ServerUiObject firstSelection = SyncUiUtils.getCurrentFirstSelection(event, ServerUiObject.class);
		SyncMappingsView activePartOfType = SyncUiUtils.getActivePartOfType(event, SyncMappingsView.class);
		// The command requires the active sync mappings view, a matching selection and at least
		// one child. Leaf nodes and nodes whose children are null are skipped.
		if (activePartOfType != null && firstSelection != null && firstSelection.getChildren() != null
				&& firstSelection.getChildren().size() > 0) {
			// ALL_LEVELS collapses the whole subtree under the node, not just its direct children.
			activePartOfType.getCommonViewer().collapseToLevel(firstSelection, AbstractTreeViewer.ALL_LEVELS);
		}

		return null;
	}
}
