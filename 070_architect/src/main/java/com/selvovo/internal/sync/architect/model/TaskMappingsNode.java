/*
 * Groups the task mappings between one pair of repositories and holds one endpoint connection per
 * repository; instances are created by RepositoryNode.createMappingsNode. The pair is unordered
 * for matches, which compares repositories by identity, but ordered for hashCode.
 */
package com.selvovo.internal.sync.architect.model;

import com.selvovo.internal.sync.architect.model.connections.TaskMappingsToRepositoryConnection;
import com.selvovo.sync.core.persistence.TaskMapping;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/** Describes a connection between RepositoryNodes in a DSM or a DTM view */
public class TaskMappingsNode {

	private final Collection<TaskMapping> mappings;

	private final TaskMappingsToRepositoryConnection connection1;

	private final TaskMappingsToRepositoryConnection connection2;

	private final List<TaskMappingsToRepositoryConnection> connections;

	public TaskMappingsNode(TaskMappingsToRepositoryConnection connection1,
			TaskMappingsToRepositoryConnection connection2) {
		// Because this is a HashSet, adding the same mapping again leaves a single copy.
		mappings = new HashSet<TaskMapping>();
		this.connection1 = connection1;
		this.connection2 = connection2;
		connections = new ArrayList<TaskMappingsToRepositoryConnection>();
		connections.add(connection1);
		connections.add(connection2);
	}

	public TaskMappingsToRepositoryConnection getConnection1() {
		return connection1;
	}

	public TaskMappingsToRepositoryConnection getConnection2() {
		return connection2;
	}

	public boolean matches(RepositoryNode node1, RepositoryNode node2) {
		if ((connection1.getRepository() == node1 && connection2.getRepository() == node2)
				|| (connection2.getRepository() == node1 && connection1.getRepository() == node2)) {
			return true;
		}
		return false;
	}

	

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// With repository hashes h1 and h2, the result is 83 * (31 + h1) + h2, so swapping the two
		// repositories generally changes it.
		result = prime * result + connection1.getRepository().hashCode();
		result = 83 * result + connection2.getRepository().hashCode();
		return result;
	}

	


	public Collection<TaskMapping> getMappings() {
		return mappings;
	}

	/**
	 * Holds connection1 then connection2, fixed at construction.
	 */
	public List<TaskMappingsToRepositoryConnection> getConnections() {
		return connections;
	}
	
}
