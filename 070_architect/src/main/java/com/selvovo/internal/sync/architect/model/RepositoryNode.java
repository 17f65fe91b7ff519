/*
 * Represents one repository in the DSM graph and records its links to other repositories. Every
 * link is stored on both sides: the creating methods add the same connection object to this node's
 * list and to the other node's list. addRepositoryConnection is the entry point. It creates one
 * edge connection, one node connection and one TaskMappingsNode per repository pair, and on later
 * calls for that pair it returns the existing TaskMappingsNode.
 */
package com.selvovo.internal.sync.architect.model;

import com.selvovo.internal.sync.architect.model.connections.RepositoryDirectConnection;
import com.selvovo.internal.sync.architect.model.connections.TaskMappingsToRepositoryConnection;
import com.selvovo.internal.sync.studio.ui.model.SyncModelUtil;
import com.selvovo.sync.core.persistence.Repository;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.mylyn.tasks.core.TaskRepository;

public class RepositoryNode {

	String url;

	String id;

	private final List<TaskMappingsNode> taskMappings;

	private final List<RepositoryDirectConnection> edgeConnections;

	private final List<RepositoryDirectConnection> nodeConnections;

	private final List<TaskMappingsToRepositoryConnection> nodeMappingsConnections;

	private final Repository protoRepository;

	public RepositoryNode(Repository protoRepository, String id, String url) {
		this.protoRepository = protoRepository;
		this.id = id;
		this.url = url;
		edgeConnections = new ArrayList<RepositoryDirectConnection>();
		nodeConnections = new ArrayList<RepositoryDirectConnection>();
		nodeMappingsConnections = new ArrayList<TaskMappingsToRepositoryConnection>();
		taskMappings = new ArrayList<TaskMappingsNode>();
	}

	public String getUrl() {
		return url;
	}

	public String getId() {
		return id;
	}

	public Repository getProtoRepository() {
		return protoRepository;
	}

	public List<RepositoryDirectConnection> getRespositoryEdgeConnections() {
		return edgeConnections;
	}

	public List<RepositoryDirectConnection> getRepositoryNodeConnections() {
		return nodeConnections;
	}

	/**
	 * Builds two endpoint connections, one per repository, and points both at the new
	 * TaskMappingsNode. The node and each endpoint are then registered on their own side. Calling
	 * this for a pair that is already linked creates a second node.
	 */
	public TaskMappingsNode createMappingsNode(RepositoryNode other) {
		TaskMappingsToRepositoryConnection thisConnection = new TaskMappingsToRepositoryConnection();
		thisConnection.setRepository(this);
		TaskMappingsToRepositoryConnection otherConnection = new TaskMappingsToRepositoryConnection();
		otherConnection.setRepository(other);
		TaskMappingsNode repositoryToRepositoryMappingsNode = new TaskMappingsNode(thisConnection, otherConnection);
		thisConnection.setNode(repositoryToRepositoryMappingsNode);
		otherConnection.setNode(repositoryToRepositoryMappingsNode);

		taskMappings.add(repositoryToRepositoryMappingsNode);
		other.taskMappings.add(repositoryToRepositoryMappingsNode);

		getNodeMappingsConnections().add(thisConnection);
		other.getNodeMappingsConnections().add(otherConnection);
		return repositoryToRepositoryMappingsNode;
	}

	public TaskMappingsNode addRepositoryConnection(RepositoryNode otherRepository) {
		// matches ignores order, so A.addRepositoryConnection(B) after
		// B.addRepositoryConnection(A) finds the node made by the first call and creates no new
		// connections.
		for (TaskMappingsNode mappings : taskMappings) {
			if (mappings.matches(this, otherRepository)) {
				return mappings;
			}
		}
		// Edge and node connections are built the same way except for the boolean flag (true here,
		// false for the node connection), and they are kept in separate lists.
		createRepositoryEdgeConnection(otherRepository);
		createRepositoryNodeConnection(otherRepository);
		return createMappingsNode(otherRepository);
	}

	public RepositoryDirectConnection createRepositoryEdgeConnection(RepositoryNode otherRepository) {
		RepositoryDirectConnection repositoryToRepositoryConnection = new RepositoryDirectConnection(this,
				otherRepository, true);
		edgeConnections.add(repositoryToRepositoryConnection);
		// When otherRepository is this node, the connection is added to the same list twice.
		otherRepository.edgeConnections.add(repositoryToRepositoryConnection);
		return repositoryToRepositoryConnection;
	}

	public RepositoryDirectConnection createRepositoryNodeConnection(RepositoryNode otherRepository) {
		RepositoryDirectConnection repositoryToRepositoryConnectionNode = new RepositoryDirectConnection(this,
				otherRepository, false);
		nodeConnections.add(repositoryToRepositoryConnectionNode);
		otherRepository.nodeConnections.add(repositoryToRepositoryConnectionNode);
		return repositoryToRepositoryConnectionNode;
	}

	public List<TaskMappingsToRepositoryConnection> getNodeMappingsConnections() {
		return nodeMappingsConnections;
	}

	public List<TaskMappingsNode> getTaskMappings() {
		return taskMappings;
	}

	/**
	 * Looks up the Mylyn TaskRepository for the wrapped Repository through SyncModelUtil on each
	 * call; nothing is cached here.
	 */
	public TaskRepository getTaskRepository() {
		return SyncModelUtil.getTaskRepository(getProtoRepository());
	}

}
