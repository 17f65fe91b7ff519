/*
 * Root edit part drawing a TopLevelFigure whose single child is its own model, so one model object
 * backs both this part and its child part.
 */
package com.selvovo.internal.sync.architect.editparts;

import com.selvovo.internal.sync.architect.figures.TopLevelFigure;

import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.IFigure;

/**
 * Top level EditPart; its only child is its own model.
 */
public class TopLevelEditPart extends AbstractServerUiEditPart {

	@Override
	protected void createEditPolicies() {
	}

	protected IFigure createFigure() {
		return new TopLevelFigure();
	}

	@Override
	protected List getModelChildren() {
		return Collections.singletonList(getModel());
	}

}
