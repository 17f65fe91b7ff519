/*
 * Edit part for a ComponentsModel, drawn in a ComponentsFigure. Its children are the model's
 * members as chosen by the includeMappings flag, reordered so repository nodes come first. The
 * ordered list is computed once and then reused.
 */
package com.selvovo.internal.sync.architect.editparts;

import com.selvovo.internal.sync.architect.figures.ComponentsFigure;
import com.selvovo.internal.sync.architect.model.ComponentsModel;
import com.selvovo.internal.sync.architect.model.RepositoryNode;
import com.selvovo.internal.sync.architect.model.RoleAreaNode;
import com.selvovo.sync.core.persistence.TaskMapping;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;

/**
 * EditPart for the model ComponentsModel
 * 
 */
public class SystemComponentsEditPart extends AbstractServerUiEditPart {

	/**
	 * Doubles as the show-detail setting. It is read when the children are first computed.
	 */
	private boolean includeMappings = true;
	private List<Object> nodeOrdered;

	public SystemComponentsEditPart(boolean includeMappings){
		this.includeMappings = includeMappings;
	}
	
	@Override
	protected void createEditPolicies() {
	}

	protected IFigure createFigure() {
		ComponentsModel model = getComponentsModel();
		// The model's connections are cleared every time a figure is made, before the new
		// ComponentsFigure is built.
		model.resetConnections();		
		return new ComponentsFigure(this);
	}

	@Override
	protected List getModelChildren() {
		// Members [M1, R1, M2, R2], with R as repositories, become [R1, R2, M1, M2], and
		// repositories keep their relative order. Later changes to the flag or the model do not
		// reach this cached list.
		if (nodeOrdered == null) {
			ComponentsModel model = getComponentsModel();
			List nodeChildren = model.getMembers(includeMappings);
			// repositories are placed before all other members
			List repositories = new ArrayList();
			for (Object object : model.getMembers(includeMappings)) {
				if (object instanceof RepositoryNode) {
					repositories.add(object);
				}
			}

			nodeChildren.removeAll(repositories);
			nodeOrdered = new ArrayList(nodeChildren);
			nodeOrdered.addAll(0, repositories);
		}
		return nodeOrdered;
	}

	/**
	 * A task mapping counts as included only when the model's role area owns it.
	 */
	protected boolean isIncludeMapping(TaskMapping taskMapping) {
		return getConcernArea().owns(taskMapping);
	}

	RoleAreaNode getConcernArea() {
		return ((ComponentsModel) getModel()).getRoleArea();
	}
	
	public void setShowDetail(boolean showDetail){
		this.includeMappings  = showDetail;
	}
	
	public boolean isShowDetail(){
		return includeMappings;
	}
	
	public ComponentsModel getComponentsModel(){
		return ((ComponentsModel) getModel());
	}

}
