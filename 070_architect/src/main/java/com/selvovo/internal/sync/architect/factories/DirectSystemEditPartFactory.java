/*
 * Factory variant that nests repository content in three levels. A RepositoryNode becomes a panel,
 * and inside that panel the same node becomes a task-mappings container.
 * RepositoryDirectConnection children of that container become monitor parts, and every other
 * model falls back to the base factory.
 */
package com.selvovo.internal.sync.architect.factories;

import com.selvovo.internal.sync.architect.editparts.RepositoryPanelEditPart;
import com.selvovo.internal.sync.architect.editparts.RepositoryTaskMappingMonitorEditPart;
import com.selvovo.internal.sync.architect.editparts.RepositoryTaskMappingsContainerEditPart;
import com.selvovo.internal.sync.architect.model.RepositoryNode;
import com.selvovo.internal.sync.architect.model.connections.RepositoryDirectConnection;

import org.eclipse.gef.EditPart;

public class DirectSystemEditPartFactory extends SystemEditPartFactory {

	@Override
	protected EditPart createEditPartInstance(EditPart context, Object model) {
		// A RepositoryDirectConnection gets a monitor part only under a container; anywhere else
		// it falls through to the base factory.
		if (model instanceof RepositoryDirectConnection && context instanceof RepositoryTaskMappingsContainerEditPart) {
			return new RepositoryTaskMappingMonitorEditPart();
		}

		if (model instanceof RepositoryNode) {
			if (context instanceof RepositoryPanelEditPart) {
				return new RepositoryTaskMappingsContainerEditPart();
			}

			return new RepositoryPanelEditPart();
		}
		return super.createEditPartInstance(context, model);
	}
}
