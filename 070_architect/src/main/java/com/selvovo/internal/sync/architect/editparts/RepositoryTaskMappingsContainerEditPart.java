/*
 * Shows a RepositoryNode's mapping connections as child parts inside a ConnectedRepositoriesFigure
 * instead of as edges. Both connection lists inherited from RepositoryDirectEditPart are emptied,
 * so no edges are drawn.
 */
package com.selvovo.internal.sync.architect.editparts;

import com.selvovo.internal.sync.architect.figures.ConnectedRepositoriesFigure;

import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.IFigure;

/**
 * Model of all the mappings that a repository contains
 * 
 */
public class RepositoryTaskMappingsContainerEditPart extends RepositoryDirectEditPart {
	@Override
	protected IFigure createFigure() {
		return new ConnectedRepositoriesFigure();
	}

	@Override
	protected List getModelChildren() {
		return getRepository().getNodeMappingsConnections();

	}
	@Override
	protected List getModelSourceConnections() {
		return Collections.EMPTY_LIST;
	}
	
	@Override
	protected List getModelTargetConnections() {
		return Collections.EMPTY_LIST;
	}

}
