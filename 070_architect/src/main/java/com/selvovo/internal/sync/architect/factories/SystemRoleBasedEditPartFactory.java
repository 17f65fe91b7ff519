/*
 * Role-based factory variant. A SyncModel gets SystemRoleEditPart, and a RepositoryNode gets
 * RepositoryDirectEditPart in any context. Every ComponentsModel gets
 * ComponentsMappingsEditPart(false) whatever its role, so the base factory's role checks never run
 * for it. Other models fall back to the base factory.
 */
package com.selvovo.internal.sync.architect.factories;

import com.selvovo.internal.sync.architect.editparts.ComponentsMappingsEditPart;
import com.selvovo.internal.sync.architect.editparts.RepositoryDirectEditPart;
import com.selvovo.internal.sync.architect.editparts.SystemRoleEditPart;
import com.selvovo.internal.sync.architect.model.ComponentsModel;
import com.selvovo.internal.sync.architect.model.RepositoryNode;
import com.selvovo.sync.core.persistence.SyncModel;

import org.eclipse.gef.EditPart;

public class SystemRoleBasedEditPartFactory extends SystemEditPartFactory {

	@Override
	public EditPart createEditPartInstance(EditPart context, Object model) {
		if (model instanceof SyncModel) {
			return new SystemRoleEditPart();
		}
		if (model instanceof RepositoryNode) {
			return new RepositoryDirectEditPart();
		}
		if (model instanceof ComponentsModel) {
			return new ComponentsMappingsEditPart(false);
		}
		return super.createEditPartInstance(context, model);
	}
}
