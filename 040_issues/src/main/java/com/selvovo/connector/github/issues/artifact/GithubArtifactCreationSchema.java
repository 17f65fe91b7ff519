/*
 * Base for the fields offered when creating an artifact: repository, title and type come first,
 * then whatever a subclass returns from getTypeSpecificFields. The injected provider is for
 * subclasses; the issue schema reads repository state from it.
 */
package com.selvovo.connector.github.issues.artifact;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCreationSchemaOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.github.issues.GithubFields;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public abstract class GithubArtifactCreationSchema extends DefineArtifactCreationSchemaOperation {
	private static final List<Field<?>> COMMON_CREATION_FIELDS = ImmutableList.<Field<?>> of(GithubFields.REPOSITORY,
			GithubFields.TITLE, GithubFields.TYPE);

	@Inject
	protected RepositoryStateProvider provider;

	@Override
	protected List<Field<?>> defineSchema(ArtifactSchemaScope scope) {
		// A mutable copy lets the subclass fields be appended. The list is frozen again before it
		// is returned.
		List<Field<?>> fields = new ArrayList<Field<?>>(COMMON_CREATION_FIELDS);
		fields.addAll(getTypeSpecificFields());
		return ImmutableList.copyOf(fields);
	}

	/**
	 * Package-private, so only subclasses in this package can supply the extra fields.
	 */
	abstract List<Field<?>> getTypeSpecificFields();
}
