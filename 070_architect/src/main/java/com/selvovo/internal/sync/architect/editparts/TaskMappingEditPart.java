/*
 * Edit part for a TaskMappingsNode drawn as a TaskMappingFigure. Its children are the node's
 * mappings, and all of its connections are incoming ones taken from the node.
 */
package com.selvovo.internal.sync.architect.editparts;

import com.selvovo.internal.sync.architect.figures.TaskMappingFigure;
import com.selvovo.internal.sync.architect.model.TaskMappingsNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.IFigure;

/**
 * EditPart of a task mappings node; it has only target connections.
 */
public class TaskMappingEditPart extends GenericEditPart {

	@Override
	protected IFigure createFigure() {
		return new TaskMappingFigure(getModel());
	}

	TaskMappingsNode getMapping() {
		return ((TaskMappingsNode) getModel());
	}

	@Override
	protected List getModelChildren() {
		// Copied into a new list on each call, so GEF never holds the node's own collection.
		return new ArrayList(((TaskMappingsNode) getModel()).getMappings());
	}

	@Override
	protected List getModelSourceConnections() {
		return Collections.EMPTY_LIST;
	}

	protected List getModelTargetConnections() {
		return getMapping().getConnections();
	}

}
