/*
 * Draws a RoleAreaNode as an AreaFigure whose only child is a ComponentsModel wrapped around that
 * same area.
 */
package com.selvovo.internal.sync.architect.editparts;

import com.selvovo.internal.sync.architect.figures.AreaFigure;
import com.selvovo.internal.sync.architect.model.ComponentsModel;
import com.selvovo.internal.sync.architect.model.RoleAreaNode;

import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.IFigure;

/**
 * EditPart model of a RoleAreaNode
 * 
 */
public class RoleAreaEditPart extends AbstractServerUiEditPart {

	private List nodeChildren;

	@Override
	protected void createEditPolicies() {
	}

	protected IFigure createFigure() {
		return new AreaFigure((RoleAreaNode) getModel());
	}

	@Override
	protected List getModelChildren() {
		// The child list is built once and cached, so every refresh returns the same
		// ComponentsModel object and GEF can match it to the existing child part.
		if (nodeChildren == null) {
			ComponentsModel child = new ComponentsModel((RoleAreaNode) getModel());
			nodeChildren = Collections.singletonList(child);
		}
		return nodeChildren;
	}
}
