/*
 * Leaf edit part drawing its model as a RepositoryCylinderFigure with the flag false, unlike
 * RepositoryEditPart, which passes true.
 */
package com.selvovo.internal.sync.architect.editparts;

import com.selvovo.internal.sync.architect.figures.RepositoryCylinderFigure;

import org.eclipse.draw2d.IFigure;

/**
 * EditPart showing a repository as a cylinder
 */
public class RepositoryOslcEditPart extends GenericEditPart {
	@Override
	protected IFigure createFigure() {
		return new RepositoryCylinderFigure(getModel(), false);
	}
}
