/*
 * Concrete PersonSearchScopeBuilder that starts either from a repository handle and schema or from
 * an existing PersonSearchScope. All building is left to the superclass.
 */
package com.selvovo.internal.artifacts;

import com.selvovo.artifacts.ArtifactRepositoryHandle;
import com.selvovo.artifacts.PersonSearchScope;
import com.selvovo.artifacts.PersonSearchScopeBuilder;
import com.selvovo.artifacts.schema.Schema;

public class DefaultPersonSearchScopeBuilder extends PersonSearchScopeBuilder {
	public DefaultPersonSearchScopeBuilder(ArtifactRepositoryHandle repositoryHandle, Schema schema) {
		super(repositoryHandle, schema);
	}

	public DefaultPersonSearchScopeBuilder(PersonSearchScope personSearchScope) {
		super(personSearchScope);
	}
}
