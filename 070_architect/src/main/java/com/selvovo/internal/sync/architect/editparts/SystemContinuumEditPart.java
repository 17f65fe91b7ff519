/*
 * Top edit part of the continuum view: a SystemFigure whose children are the sync-only role areas,
 * fetched once and then cached.
 */
package com.selvovo.internal.sync.architect.editparts;

import com.selvovo.internal.sync.architect.figures.SystemFigure;
import com.selvovo.internal.sync.architect.model.RoleAreaNode;

import java.util.List;

import org.eclipse.draw2d.IFigure;

/**
 * Never needs a visual refresh.
 */
public class SystemContinuumEditPart extends AbstractServerUiEditPart {

	private List<RoleAreaNode> children;

	@Override
	protected void createEditPolicies() {
	}

	protected IFigure createFigure() {
		return new SystemFigure();
	}

	/**
	 * An empty override also stops GenericEditPart's recursive refresh, so no part below this one
	 * is updated through it.
	 */
	@Override
	public void refreshVisuals() {
		// don't refresh anything in the Continuum
	}

	@Override
	protected List getModelChildren() {
		if (children == null) {
			children = RoleAreaNode.getSyncOnly();
		}
		return children;
	}
}
