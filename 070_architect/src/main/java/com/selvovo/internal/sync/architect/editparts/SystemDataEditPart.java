package com.selvovo.internal.sync.architect.editparts;

import com.selvovo.internal.server.oslc.adapter.core.service.OslcAdapterUtil;
import com.selvovo.internal.sync.architect.figures.BucketFigure;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.mylyn.tasks.core.TaskRepository;

/**
 * Creates and gathers children for the Data side of integration topology
 * 
 * 
 */
public class SystemDataEditPart extends AbstractGraphicalEditPart {

	@Override
	protected IFigure createFigure() {
		return new BucketFigure();
	}

	@Override
	protected void createEditPolicies() {
	}
	
	@Override
	protected List getModelChildren() {
		List children = new ArrayList();
		// A new list is built on each call, so every refresh reads the repositories again.
		Collection<TaskRepository> list = OslcAdapterUtil.getValidOslcRepositories(false);
		for (TaskRepository repos : list) {
			// Only repositories that are not OSLC-enabled become children, with the TaskRepository
			// itself as the model. This class is not a GenericEditPart, so the recursive refresh
			// skips it.
			if (!OslcAdapterUtil.isOslcEnabled(repos)){
				children.add(repos);
			}
		}
		return children;
	}
}
