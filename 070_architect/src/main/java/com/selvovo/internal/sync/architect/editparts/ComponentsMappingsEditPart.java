package com.selvovo.internal.sync.architect.editparts;

import com.selvovo.internal.sync.architect.figures.ComponentsFigure;
import com.selvovo.internal.sync.architect.model.ComponentsModel;
import com.selvovo.internal.sync.architect.model.RepositoryNode;
import com.selvovo.internal.sync.architect.model.RoleAreaNode;
import com.selvovo.internal.sync.architect.model.connections.TaskMappingToQueryConnection;
import com.selvovo.sync.core.persistence.SyncModel;
import com.selvovo.sync.core.persistence.TaskMapping;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.IFigure;
import org.eclipse.mylyn.tasks.core.TaskRepository;

/**
 * Edit part showing the task mappings of the sync model. The connection maps are reset whenever the figure, a
 * {@link com.selvovo.internal.sync.architect.figures.ComponentsFigure}, is created.
 */
public class ComponentsMappingsEditPart extends SystemComponentsEditPart {

	public ComponentsMappingsEditPart(boolean showDetail) {
		super(showDetail);
		this.showDetail = showDetail;
	}

	private Map<TaskRepository, List<TaskMappingToQueryConnection>> reposConnections;
	private Map<TaskMapping, List<TaskMappingToQueryConnection>> taskMappingConnections;
	private Map<Object, List<Object>> connections;

	@Override
	protected void createEditPolicies() {
	}

	/**
	 * This field shadows the superclass flag and starts as true. The constructor argument goes to
	 * the superclass and to this field, and the accessors below read and write only this field.
	 */
	private boolean showDetail = true;

	/**
	 * Every new figure starts with empty connection maps, so entries from an earlier figure are
	 * never reused.
	 */
	protected IFigure createFigure() {
		resetConnections();
		return new ComponentsFigure(this);
	}
	
	protected void resetConnections(){
		reposConnections = new HashMap<TaskRepository, List<TaskMappingToQueryConnection>>();
		taskMappingConnections = new HashMap<TaskMapping, List<TaskMappingToQueryConnection>>();
		connections = new HashMap<Object, List<Object>>();
		
	}

	@Override
	protected List getModelChildren() {
		// The mapping list is copied so that reordering does not change the sync model's own list.
		SyncModel syncModel = getSyncModel();
		List nodeChildren = new ArrayList(syncModel.getTaskMapping());
		// repositories are placed before all other children
		List repositories = new ArrayList();
		// Repositories are moved to the front and keep their order. For example, [m1, r1, m2, r2]
		// becomes [r1, r2, m1, m2].
		for (Object object : nodeChildren) {
			if (object instanceof RepositoryNode) {
				repositories.add(object);
			} 
		}
		nodeChildren.removeAll(repositories);
		nodeChildren.addAll(0, repositories);
		// A new list is returned on each call.
		return new ArrayList(nodeChildren);
	}

	SyncModel getSyncModel() {
		// The grandparent part's model must be a SyncModel, and both parents must be set.
		return ((SyncModel) getParent().getParent().getModel());
	}

	@Override
	RoleAreaNode getConcernArea() {
		return ((ComponentsModel) getModel()).getRoleArea();
	}
	
	/**
	 * This returns null for a repository with no entry. Before createFigure the map itself is
	 * null, so this call throws.
	 */
	List<TaskMappingToQueryConnection> getConnections(TaskRepository repos) {
		return reposConnections.get(repos);
	}
	
	List<TaskMappingToQueryConnection> getConnections(TaskMapping mapping) {
		return taskMappingConnections.get(mapping);
	}
	
	/**
	 * This returns null for an unknown object. The map only exists after createFigure has run.
	 */
	public List getRawConnections(Object object){
		return connections.get(object);
	}
	
	public void setShowDetail(boolean showDetail){
		this.showDetail = showDetail;
	}
	
	public boolean isShowDetail(){
		return showDetail;
	}

}
