/*
 * Base for the full artifact field list: twelve common fields in a fixed order, followed by the
 * fields a subclass returns from getTypeSpecificFields. The injected provider gives subclasses
 * access to repository state.
 */
package com.selvovo.connector.github.issues.artifact;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactSchemaOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.github.issues.GithubFields;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public abstract class GithubArtifactSchema extends DefineArtifactSchemaOperation {
	/**
	 * The list order is kept in the returned schema, and the subclass fields always come after
	 * these.
	 */
	private static final List<Field<?>> COMMON_FIELDS = ImmutableList.<Field<?>> of(

	GithubFields.REPOSITORY,

	GithubFields.TITLE, GithubFields.TYPE, GithubFields.NUMBER,

	GithubFields.FORMATTED_ID,

	GithubFields.STATE, GithubFields.CREATED_AT, GithubFields.UPDATED_AT, GithubFields.CLOSED_AT,

	GithubFields.LOCATION, GithubFields.REVISION,

	GithubFields.CREATOR);

	@Inject
	protected RepositoryStateProvider provider;

	@Override
	protected List<Field<?>> defineSchema(ArtifactSchemaScope scope) {
		// This copies the immutable constant so the type-specific fields can be appended. It is
		// then frozen again.
		List<Field<?>> fields = new ArrayList<Field<?>>(COMMON_FIELDS);
		fields.addAll(getTypeSpecificFields());
		return ImmutableList.copyOf(fields);
	}

	abstract List<Field<?>> getTypeSpecificFields();

}
