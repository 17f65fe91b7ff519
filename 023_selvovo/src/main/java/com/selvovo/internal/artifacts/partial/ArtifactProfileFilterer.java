/*
 * Produces a copy of an artifact whose schema keeps only the fields the profile accepts. The copy
 * keeps the original repository handle, handle schema, attribute holder and created flag.
 */
package com.selvovo.internal.artifacts.partial;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactRepositoryHandle;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.spi.artifact.ArtifactFieldProfile;
import com.selvovo.artifacts.spi.schema.Schemas;
import com.selvovo.internal.artifacts.DefaultArtifact;
import com.selvovo.internal.artifacts.schema.AttributeHolder;

import java.util.List;
import java.util.stream.Collectors;

public class ArtifactProfileFilterer {

	private final ArtifactFieldProfile profile;

	public ArtifactProfileFilterer(ArtifactFieldProfile profile) {
		this.profile = Preconditions.checkNotNull(profile, "Must provide a profile");
	}

	public Artifact filter(Artifact artifact) {
		Preconditions.checkNotNull(artifact, "Must provide an artifact");
		Schema schema = filterSchema(artifact.getSchema());
		// The attribute holder is reused as is, so values are not filtered, only the schema that
		// exposes them.
		return copyArtifactUsingSchema(artifact, schema);
	}

	private Artifact copyArtifactUsingSchema(Artifact artifact, Schema schema) {
		ArtifactRepositoryHandle repositoryHandle = artifact.getRepositoryHandle();
		Schema handleSchema = artifact.getHandleSchema();
		// The artifact must be a DefaultArtifact; any other implementation fails here with a
		// ClassCastException.
		AttributeHolder attributes = ((DefaultArtifact) artifact).getAttributeHolder();

		return new DefaultArtifact(repositoryHandle, handleSchema, schema, attributes,
				artifact.isCreated());
	}

	private Schema filterSchema(Schema schema) {
		// Keeps the schema's field order; for example, fields A, B, C with B rejected give the
		// schema [A, C].
		List<Field<?>> filteredSchema = schema.getFields().stream().filter(field -> profile.shouldRetrieve(field))
				.collect(Collectors.toList());
		return Schemas.schemaWithFields(filteredSchema);
	}

}
