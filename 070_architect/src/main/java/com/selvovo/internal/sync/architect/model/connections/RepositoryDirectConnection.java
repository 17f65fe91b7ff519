/*
 * Models a link between two repository nodes, marked as an edge or not, and holds the set of task
 * mappings that run over it. Equality and hashing ignore the order of the two nodes. hashCode adds
 * the two node hashes, and equals accepts either pairing by reference, so A–B and B–A match as
 * keys. getOpposite goes from one end to the other.
 */
package com.selvovo.internal.sync.architect.model.connections;

import com.selvovo.internal.sync.architect.model.IModelConnection;
import com.selvovo.internal.sync.architect.model.RepositoryNode;
import com.selvovo.sync.core.persistence.TaskMapping;

import java.util.Collection;
import java.util.HashSet;

public class RepositoryDirectConnection implements IModelConnection {

	RepositoryNode repository1;

	RepositoryNode repository2;

	boolean edge;

	/**
	 * Starts empty and is filled through getMapppings, which returns this same set; duplicates
	 * collapse under TaskMapping equality.
	 */
	Collection<TaskMapping> mappings = new HashSet<TaskMapping>();

	public RepositoryDirectConnection(RepositoryNode repository1, RepositoryNode repository2, boolean edge) {
		this.repository1 = repository1;
		this.repository2 = repository2;
		this.edge = edge;
	}

	@Override
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		// Adding the two hashes makes the result independent of order: hashes 5 and 9 give 31 + 14
		// = 45 either way.
		result = PRIME * result + (repository1.hashCode() + repository2.hashCode());
		// The edge flag multiplies by 71, so the same pair hashes differently with and without it:
		// 45 becomes 3195.
		result = (edge) ? result * 71 : result;
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final RepositoryDirectConnection other = (RepositoryDirectConnection) obj;
		// Nodes are compared by reference in either order, and the edge flags must also match.
		if ((((this.repository1 == other.getRepository1()) && (this.repository2 == other.getRepository2())) || ((this.repository1 == other.getRepository2()) && (this.repository2 == other
				.getRepository1())))
				&& this.edge == other.edge) {
			return true;
		}

		return false;
	}

	public RepositoryNode getRepository1() {
		return repository1;
	}

	public RepositoryNode getRepository2() {
		return repository2;
	}

	public RepositoryNode getOpposite(RepositoryNode repository) {
		if (repository == repository1) {
			return repository2;
		}
		if (repository == repository2) {
			return repository1;
		}
		// Null when the given node is neither end.
		return null;
	}

	public Collection<TaskMapping> getMapppings() {
		return mappings;
	}
}
