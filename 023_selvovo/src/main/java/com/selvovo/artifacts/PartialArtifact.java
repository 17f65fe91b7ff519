package com.selvovo.artifacts;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.internal.artifacts.DefaultArtifactHandle;
import com.selvovo.internal.artifacts.schema.AttributeHolder;

/**
 * Base class for all objects which are derived from an ArtifactRepositoryHandle instance. This class offers direct read
 * access to fields that are a part of the repository handle.
 */
@NoExtend
public abstract class PartialArtifact extends CreatableEntity {
	private final ArtifactRepositoryHandle repositoryHandle;
	private final Schema handleSchema;

	/**
	 * Allows subclasses to provide their schema in addition to this object's schema.
	 */
	protected PartialArtifact(ArtifactRepositoryHandle repositoryHandle, Schema handleSchema, Schema schema,
			Entity entity, boolean created) {
		super(schema, entity, created);
		// The handle checks run after the super constructor, so a null handle or handle schema
		// fails with NullPointerException only after the entity part is built.
		this.repositoryHandle = Preconditions.checkNotNull(repositoryHandle);
		this.handleSchema = Preconditions.checkNotNull(handleSchema);
	}

	PartialArtifact(ArtifactRepositoryHandle repositoryHandle, Schema handleSchema, Schema schema,
			AttributeHolder attributes, boolean created) {
		super(schema, attributes, created);
		this.repositoryHandle = Preconditions.checkNotNull(repositoryHandle);
		this.handleSchema = Preconditions.checkNotNull(handleSchema);
	}

	public ArtifactRepositoryHandle getRepositoryHandle() {
		return repositoryHandle;
	}

	public Schema getHandleSchema() {
		return handleSchema;
	}

	public ArtifactHandle toHandle() {
		// Builds the handle from this object's own schema and attributes; it throws if the schema
		// lacks a field for any handle field.
		return toHandle(repositoryHandle, handleSchema, schema, attributes);
	}

	/**
	 * If this instance is also an {@link Artifact}, get the typed Artifact.
	 * 
	 * @throws IllegalStateException
	 *             if this {@link PartialArtifact} is not an {@link Artifact}.
	 */
	public Artifact toArtifact() {
		// Throws IllegalStateException instead of letting the cast below fail with
		// ClassCastException.
		Preconditions.checkState(isArtifact(), "PartialArtifact is not an Artifact instance");
		return (Artifact) this;
	}

	/**
	 * @return true if this instance is also an {@link Artifact}.
	 */
	public boolean isArtifact() {
		return this instanceof Artifact;
	}

	public Revision getRevision() {
		return getAttributeChecked(ArtifactFields.REVISION);
	}

	/**
	 * Extract the identity keys for the given artifact using the given handle schema. It is expected that the artifact
	 * schema is a complete schema that contains all the keys in the given handle schema.
	 */
	static ArtifactHandle toHandle(ArtifactRepositoryHandle repositoryHandle, Schema handleSchema, Schema schema,
			AttributeHolder attributes) {
		// Handle values are keyed by the handle schema's fields, not by the artifact schema's
		// fields.
		AttributeHolder handleAttributes = new AttributeHolder();

		for (Field<?> field : handleSchema.getFields()) {
			// A handle field without a field template cannot be matched to an artifact field, so
			// it fails with NullPointerException naming the field.
			FieldTemplate<?> fieldTemplate = Preconditions.checkNotNull(field.getFieldTemplate(),
					"Fields in the handle schema must provide a mapsTo relation, found field %s without mapsTo.",
					field.logIdentity());

			// The match is by template, so handle and artifact fields may have different
			// identities as long as they share a template.
			Field<?> artifactField = schema.getField(fieldTemplate);
			// This throws IllegalStateException when the artifact schema has no field for the
			// template, which the message ties to an artifact not yet in the repository.
			Preconditions.checkState(
					artifactField != null,
					"The artifact schema must contain a mapsTo relation for all fields in the handle schema; the artifact must exist in the repository to retrieve its handle."
							+ " Expected to find field with template %s in artifact schema %s.", fieldTemplate,
					schema);

			// The value is copied as it is, under the handle field's key.
			handleAttributes.put(field, attributes.get(artifactField));
		}
		return new DefaultArtifactHandle(repositoryHandle, handleSchema, handleAttributes);
	}
}
