package com.selvovo.internal.sync.architect.editparts;

import com.selvovo.internal.sync.architect.figures.TaskMappingContainedMonitorFigure;
import com.selvovo.internal.sync.architect.model.connections.TaskMappingsToRepositoryConnection;

import org.eclipse.draw2d.IFigure;

/**
 * Shows a connection between task mappings and a repository as a monitor figure.
 */
public class RepositoryTaskMappingMonitorEditPart extends GenericEditPart {

	@Override
	protected IFigure createFigure() {
		// The model must be a TaskMappingsToRepositoryConnection. It is drawn here as a node
		// figure, not as a connection line.
		TaskMappingsToRepositoryConnection connection = (TaskMappingsToRepositoryConnection) getModel();
		return new TaskMappingContainedMonitorFigure(connection);
	}

}
