/*
 * Edit part factory for the sync view that overrides the base choices for components, connections,
 * repositories, task mappings and editor input, and passes any other model to
 * SystemEditPartFactory. The checks run in order and the first match wins. Task mappings nest: a
 * TaskMappingsNode outside a TaskMappingEditPart becomes a TaskMappingEditPart, and the same node
 * under that part becomes a monitor.
 */
package com.selvovo.internal.sync.architect.factories;

import com.selvovo.internal.sync.architect.editparts.RepositoryEditPart;
import com.selvovo.internal.sync.architect.editparts.SystemComponentsEditPart;
import com.selvovo.internal.sync.architect.editparts.SystemEditPart;
import com.selvovo.internal.sync.architect.editparts.TaskMappingEditPart;
import com.selvovo.internal.sync.architect.editparts.TaskMappingMonitorEditPart;
import com.selvovo.internal.sync.architect.editparts.TopLevelEditPart;
import com.selvovo.internal.sync.architect.editparts.connections.RepositoryMappingConnectionEditPart;
import com.selvovo.internal.sync.architect.model.ComponentsModel;
import com.selvovo.internal.sync.architect.model.RepositoryNode;
import com.selvovo.internal.sync.architect.model.RoleAreaNode;
import com.selvovo.internal.sync.architect.model.TaskMappingsNode;
import com.selvovo.internal.sync.architect.model.connections.TaskMappingsToRepositoryConnection;
import com.selvovo.internal.sync.architect.ui.SyncModelEditorInput;
import com.selvovo.sync.core.persistence.TaskMapping;

import org.eclipse.gef.EditPart;

public class SyncSystemEditPartFactory extends SystemEditPartFactory {

	@Override
	public EditPart createEditPartInstance(EditPart context, Object model) {
		// Only the SYNC role gets the flagged components part here; OSLC and DATA components fall
		// through to the base factory's role checks.
		if (model instanceof ComponentsModel) {
			RoleAreaNode node = ((ComponentsModel) model).getRoleArea();
			if (node.equals(RoleAreaNode.SYNC)) {
				return new SystemComponentsEditPart(true);
			}
		}
		if (model instanceof TaskMappingsToRepositoryConnection) {
			return new RepositoryMappingConnectionEditPart();
		}
		// Every RepositoryNode gets RepositoryEditPart whatever the context, so the base factory's
		// panel-or-container choice does not apply here.
		if (model instanceof RepositoryNode) {
			return new RepositoryEditPart();
		}

		if (model instanceof TaskMappingsNode) {
			if (!(context instanceof TaskMappingEditPart)) {
				return new TaskMappingEditPart();
			}

			return new TaskMappingMonitorEditPart();
		}
		if (model instanceof TaskMapping) {
			return new TaskMappingMonitorEditPart();

		}

		if (model instanceof SyncModelEditorInput) {
			if (context instanceof TopLevelEditPart) {
				return new SystemEditPart();
			}

			return new TopLevelEditPart();
		}

		return super.createEditPartInstance(context, model);
	}
}
