/*
 * Links a task-mappings node to one of the repositories it joins. The node holds two such
 * connections, and getOppositeRepository finds which one this is by reference, then returns the
 * repository at the other end.
 */
package com.selvovo.internal.sync.architect.model.connections;

import com.selvovo.internal.sync.architect.model.IModelConnection;
import com.selvovo.internal.sync.architect.model.RepositoryNode;
import com.selvovo.internal.sync.architect.model.TaskMappingsNode;

public class TaskMappingsToRepositoryConnection implements IModelConnection {

	RepositoryNode repository;

	private TaskMappingsNode node;

	public TaskMappingsToRepositoryConnection(TaskMappingsNode node, RepositoryNode repository) {
		this.node = node;
		this.repository = repository;
	}

	/**
	 * Leaves both fields null, so setNode and setRepository must run before hashCode or
	 * getOppositeRepository, which dereference them.
	 */
	public TaskMappingsToRepositoryConnection() {
		// Nothing to do.
	}

	@Override
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + node.hashCode();
		result = 83 * result + repository.hashCode();
		return result;
	}

	public RepositoryNode getRepository() {
		return repository;
	}

	public RepositoryNode getOppositeRepository() {
		if (getNode().getConnection1() == this) {
			return getNode().getConnection2().getRepository();
		}
		// Reached for any connection that is not connection1 by reference, including one the node
		// does not hold.
		return getNode().getConnection1().getRepository();
	}

	public TaskMappingsNode getNode() {
		return node;
	}

	public void setNode(TaskMappingsNode node) {
		this.node = node;
	}

	public void setRepository(RepositoryNode repository) {
		this.repository = repository;
	}
}
