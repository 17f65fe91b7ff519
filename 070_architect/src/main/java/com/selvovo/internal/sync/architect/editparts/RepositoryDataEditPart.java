/*
 * Leaf edit part that draws its model, passed on untyped, as a TaskRepositoryFigure, with no
 * children.
 */
package com.selvovo.internal.sync.architect.editparts;

import com.selvovo.internal.sync.architect.figures.TaskRepositoryFigure;

import org.eclipse.draw2d.IFigure;

/**
 * EditPart showing a task repository
 */
public class RepositoryDataEditPart extends GenericEditPart {
	@Override
	protected IFigure createFigure() {
		return new TaskRepositoryFigure(getModel());
	}
}
