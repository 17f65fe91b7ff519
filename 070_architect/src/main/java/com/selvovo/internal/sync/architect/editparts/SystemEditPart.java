/*
 * Draws a SystemFigure whose children are the system role areas. The list is fetched on the first
 * call and the same list is returned afterwards, even if the areas change.
 */
package com.selvovo.internal.sync.architect.editparts;

import com.selvovo.internal.sync.architect.figures.SystemFigure;
import com.selvovo.internal.sync.architect.model.RoleAreaNode;

import java.util.List;

import org.eclipse.draw2d.IFigure;

/**
 * EditPart model of all the spaces for clients
 * 
 */
public class SystemEditPart extends AbstractServerUiEditPart {

	private List<RoleAreaNode> children;

	@Override
	protected void createEditPolicies() {
	}

	protected IFigure createFigure() {
		return new SystemFigure();
	}
	
	@Override
	protected List getModelChildren() {
		if (children == null) {
			children = RoleAreaNode.getSystemAreas();
		}
		return children;
	}
}
