package com.selvovo.internal.sync.architect.editparts;

import com.selvovo.internal.sync.architect.figures.RepositorySyncFigure;

import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.IFigure;

/**
 * EditPart showing a repository node as a panel whose only child is the repository itself
 */
public class RepositoryPanelEditPart extends RepositoryDirectEditPart {
	@Override
	protected IFigure createFigure() {
		return new RepositorySyncFigure(getModel());
	}

	@Override
	protected List getModelChildren() {
		// The same repository node is the model of this part and of its single child.
		return Collections.singletonList(getRepository());
	}
}
