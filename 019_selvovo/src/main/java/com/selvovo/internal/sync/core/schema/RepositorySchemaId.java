/*
 * An immutable value that pairs a repository URL with a schema scope. Because equals and hashCode
 * both cover the two fields, it can serve as a map key. Either field may be null, and two ids with
 * null in the same field still compare equal.
 */
package com.selvovo.internal.sync.core.schema;

import java.util.Objects;

import com.selvovo.commons.tasks.core.TaskSchemaScope;

/**
 * Identifies the schema of a repository within one scope: the repository URL and the scope.
 */
public class RepositorySchemaId {

	private final String repositoryUrl;

	private final TaskSchemaScope scope;

	public RepositorySchemaId(String repositoryUrl, TaskSchemaScope scope) {
		this.repositoryUrl = repositoryUrl;
		this.scope = scope;
	}

	public String getRepositoryUrl() {
		return repositoryUrl;
	}

	public TaskSchemaScope getScope() {
		return scope;
	}

	@Override
	public int hashCode() {
		return Objects.hash(repositoryUrl, scope);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof RepositorySchemaId)) {
			return false;
		}
		RepositorySchemaId other = (RepositorySchemaId) obj;
		return Objects.equals(repositoryUrl, other.repositoryUrl) && Objects.equals(scope, other.scope);
	}

	@Override
	public String toString() {
		// Joins the URL and the scope's own string form with one space.
		return repositoryUrl + " " + scope;
	}
}
