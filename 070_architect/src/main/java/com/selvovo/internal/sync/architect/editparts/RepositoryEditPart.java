/*
 * Draws a RepositoryNode as a cylinder figure, passing true where the OSLC variant passes false.
 * Outgoing links are the node's mapping connections and there are never incoming ones. Opening the
 * part brings up the repository edit wizard.
 */
package com.selvovo.internal.sync.architect.editparts;

import com.selvovo.internal.sync.architect.figures.RepositoryCylinderFigure;
import com.selvovo.internal.sync.architect.model.RepositoryNode;

import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.TasksUiUtil;

/**
 * EditPart of a repository node, drawn as a cylinder
 */
public class RepositoryEditPart extends GenericEditPart {

	@Override
	protected IFigure createFigure() {
		return new RepositoryCylinderFigure(getModel(), true);
	}

	public RepositoryNode getRepository() {
		return (RepositoryNode) getModel();
	}

	@Override
	protected List getModelSourceConnections() {
		return getRepository().getNodeMappingsConnections();
	}


	@Override
	protected List getModelTargetConnections() {
		return Collections.EMPTY_LIST;
	}

	@Override
	public void performRequest(Request req) {
		// Any other request type is ignored, and a node with no TaskRepository opens nothing.
		if (req.getType() == RequestConstants.REQ_OPEN) {
			TaskRepository taskRepository = getRepository().getTaskRepository();
			if (taskRepository != null){
				TasksUiUtil.openEditRepositoryWizard(taskRepository);
			}
		}
		
	}


}
