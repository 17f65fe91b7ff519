/*
 * Creates person handle builders in three ways: from an existing handle, from a given schema with
 * or without a repository handle, or from a shared default schema holding only the id and display
 * name fields. The default schema is built once when the class loads, and both
 * builderWithDefaultSchema factories reuse it. The constructors are package-private, so code
 * outside this package must use the static factories.
 */
package com.selvovo.internal.artifacts.types;

import com.selvovo.artifacts.ArtifactRepositoryHandle;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.spi.schema.Schemas;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.PersonHandleBuilder;
import com.selvovo.internal.artifacts.DefaultPersonHandleSchema;

public class DefaultPersonHandleBuilder extends PersonHandleBuilder {

	/**
	 * Shared default person handle schema with the id and display name fields.
	 */
	public static final Schema DEFAULT_PERSON_HANDLE_SCHEMA = Schemas.schemaWithFields(DefaultPersonHandleSchema.ID,
			DefaultPersonHandleSchema.DISPLAY_NAME);

	public static PersonHandleBuilder builder(PersonHandle existing) {
		return new DefaultPersonHandleBuilder(existing);
	}

	public static PersonHandleBuilder builder(Schema personHandleSchema) {
		return new DefaultPersonHandleBuilder(personHandleSchema);
	}

	public static PersonHandleBuilder builder(Schema personHandleSchema, ArtifactRepositoryHandle repositoryHandle) {
		return new DefaultPersonHandleBuilder(personHandleSchema, repositoryHandle);
	}

	/**
	 * Same as builder(Schema, ArtifactRepositoryHandle), but with the shared default schema.
	 */
	public static PersonHandleBuilder builderWithDefaultSchema(ArtifactRepositoryHandle repositoryHandle) {
		return new DefaultPersonHandleBuilder(DEFAULT_PERSON_HANDLE_SCHEMA, repositoryHandle);
	}

	/**
	 * Uses the default schema with no repository handle.
	 */
	public static PersonHandleBuilder builderWithDefaultSchema() {
		return new DefaultPersonHandleBuilder(DEFAULT_PERSON_HANDLE_SCHEMA);
	}

	DefaultPersonHandleBuilder(Schema personHandleSchema) {
		super(personHandleSchema);
	}

	DefaultPersonHandleBuilder(Schema personHandleSchema, ArtifactRepositoryHandle repositoryHandle) {
		super(personHandleSchema, repositoryHandle);
	}

	DefaultPersonHandleBuilder(PersonHandle existing) {
		super(existing);
	}

}
