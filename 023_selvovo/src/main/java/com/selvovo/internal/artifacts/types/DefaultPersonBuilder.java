/*
 * Creates person builders for a repository handle together with separate person-handle and person
 * schemas.
 */
package com.selvovo.internal.artifacts.types;

import com.selvovo.artifacts.ArtifactRepositoryHandle;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.types.PersonBuilder;

/**
 * Implementation of PersonBuilder.
 */
public class DefaultPersonBuilder extends PersonBuilder {

	public static PersonBuilder builder(ArtifactRepositoryHandle repositoryHandle, Schema personHandleSchema,
			Schema personSchema) {
		return new DefaultPersonBuilder(repositoryHandle, personHandleSchema, personSchema);
	}

	/**
	 * Private, so instances are made only through builder.
	 */
	private DefaultPersonBuilder(ArtifactRepositoryHandle repositoryHandle, Schema personHandleSchema,
			Schema personSchema) {
		super(repositoryHandle, personHandleSchema, personSchema);
	}

}
