/*
 * Builds the member list of the Components DSM view from the sync model's concrete task mappings.
 * The first two repositories of each mapping become RepositoryNode objects, cached by URL with any
 * ";" options removed. Each distinct repository pair gets one TaskMappingsNode that collects the
 * mappings between them. The URL cache lasts across calls until resetConnections replaces it, and
 * repositoryConnections is filled only through connect.
 */
package com.selvovo.internal.sync.architect.model;

import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.sync.core.persistence.Repository;
import com.selvovo.sync.core.persistence.TaskMapping;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Model for the Components DSM view.
 * 
 */
public class ComponentsModel {

	RoleAreaNode realNode;

	private Map<Object, List<Object>> repositoryConnections = new HashMap<Object, List<Object>>();

	private Map<String, RepositoryNode> repositoryForURL = new HashMap<String, RepositoryNode>();

	private List<Object> members;

	public ComponentsModel(RoleAreaNode realNode) {
		this.realNode = realNode;
	}

	public RoleAreaNode getRoleArea() {
		return realNode;
	}

	public List<Object> getMembers(boolean includeMappings) {
		updateMembers(includeMappings);
		return members;
	}

	public void updateMembers(boolean includeMappings) {
		// Repository nodes are added to this set only when they are first created for a URL. On a
		// later run without resetConnections, the cached nodes are not added again, so members
		// holds only the newly created ones.
		HashSet<Object> nodeChildren = new HashSet<Object>();
		Collection<TaskMapping> mappings = SyncCore.getTaskSyncModel().getSyncModel().getConcreteTaskMappings();
		for (TaskMapping taskMapping : mappings) {
			getRepositoryNode(nodeChildren, taskMapping.getRepository().get(0));
			getRepositoryNode(nodeChildren, taskMapping.getRepository().get(1));
		}
		// By now the first loop has cached a node for every repository URL, so the lookups inside
		// addTaskMapping only find existing nodes.
		for (TaskMapping taskMapping : mappings) {
			addTaskMapping(nodeChildren, taskMapping, includeMappings);
		}
		members = new ArrayList<Object>(nodeChildren);
	}

	protected void addTaskMapping(Collection<Object> nodeChildren, TaskMapping taskMapping, boolean includeMappings) {
		RepositoryNode firstRepository = getRepositoryNode(nodeChildren, taskMapping.getRepository().get(0));
		RepositoryNode secondRepository = getRepositoryNode(nodeChildren, taskMapping.getRepository().get(1));
		// This returns the existing node for the pair in either order, so several mappings between
		// the same two repositories share one node. The mappings set keeps a single copy of a
		// mapping added twice.
		TaskMappingsNode node = firstRepository.addRepositoryConnection(secondRepository);
		node.getMappings().add(taskMapping);
		if (includeMappings) {
			nodeChildren.add(node);
		}
	}

	public void resetConnections() {
		repositoryConnections = new HashMap<Object, List<Object>>();
		repositoryForURL = new HashMap<String, RepositoryNode>();
	}

	/** Override to provide application-specific RepositoryNode */
	public RepositoryNode createRepository(Repository repository, String reposURL) {
		return new RepositoryNode(repository, "", reposURL);
	}

	public RepositoryNode getRepositoryNode(Collection<Object> nodeChildren, Repository repository) {
		// repos URL could have optional params; we want the stuff up to the
		// first ";" char
		String reposURL = repository.getUrl();
		int semiLocation = reposURL.indexOf(';');
		// Requiring semiLocation > 0 leaves a URL that starts with ";" whole, while "base;opt=1"
		// becomes "base".
		if (semiLocation > 0) {
			reposURL = reposURL.substring(0, semiLocation);
		}
		RepositoryNode repositoryNode = repositoryForURL.get(reposURL);
		if (repositoryNode == null) {
			repositoryNode = createRepository(repository, reposURL);
			repositoryForURL.put(reposURL, repositoryNode);
			nodeChildren.add(repositoryNode);
		}
		return repositoryNode;
	}

	protected void connect(Object repos, Object taskMapping) {
		List<Object> connectionList = repositoryConnections.get(repos);
		if (connectionList == null) {
			connectionList = new ArrayList<Object>();
			repositoryConnections.put(repos, connectionList);
		}
		connectionList.add(taskMapping);
	}

	public List<Object> getRawConnections(Object object) {
		return repositoryConnections.get(object);
	}

}
