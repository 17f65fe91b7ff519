package com.selvovo.internal.sync.architect.editparts;

import com.selvovo.internal.sync.architect.figures.SystemFigure;
import com.selvovo.internal.sync.architect.model.RoleAreaNode;

import java.util.List;

import org.eclipse.draw2d.IFigure;

/**
 * Shows all role areas and never needs a visual refresh.
 */
public class SystemRoleEditPart extends AbstractServerUiEditPart {

	@Override
	protected void createEditPolicies() {
	}

	protected IFigure createFigure() {
		return new SystemFigure();
	}

	@Override
	public void refreshVisuals() {
		// don't refresh anything in the Continuum
	}

	@Override
	protected List getModelChildren() {
		// Unlike SystemEditPart, the areas are not cached and are fetched again on every refresh.
		return RoleAreaNode.getAll();
	}
}
