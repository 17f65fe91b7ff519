/*
 * A link holds a target handle next to the entity's schema and attribute values, and equality and
 * hashing take both into account.
 */
package com.selvovo.artifacts.types;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.spi.schema.Schemas;
import com.selvovo.internal.artifacts.Entities;
import com.selvovo.internal.artifacts.schema.AttributeHolder;
import com.selvovo.internal.artifacts.types.DefaultArtifactLinkBuilder;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Represents a link from an artifact to a target artifact, with the attributes of the link's schema.
 */
@NoExtend
public class ArtifactLink extends Entity {
	private final ArtifactHandle target;

	/**
	 * Creates a link to the given target with an empty link schema.
	 */
	public static ArtifactLink create(ArtifactHandle target) {
		// Uses a schema with no fields, so the link holds nothing but its target.
		return DefaultArtifactLinkBuilder.builder(Schemas.schemaWithFields()).target(target).create();
	}

	ArtifactLink(Schema schema, AttributeHolder attributes, ArtifactHandle target) {
		super(schema, attributes);
		this.target = target;
	}

	public ArtifactHandle getTarget() {
		return target;
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		// The instanceof check guards the cast; Objects.equal also treats two null targets as
		// equal.
		return valueEquals(obj) && obj instanceof ArtifactLink && Objects.equal(target, ((ArtifactLink) obj).target);
	}

	@Override
	public int hashCode() {
		// Uses the same target and entity values as equals, so equal links have the same hash
		// code.
		return Objects.hashCode(target, valueHashCode());
	}

	@Override
	public String toString() {
		MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper(ArtifactLink.class);
		helper.add("target", target);
		// The entity's fields and values are appended after the target.
		Entities.addFieldsAndValues(helper, this);
		return helper.toString();
	}
}
