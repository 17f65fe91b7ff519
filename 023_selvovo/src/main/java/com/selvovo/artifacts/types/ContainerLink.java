/*
 * Represents a link to a container, carrying a container id and a summary as attributes plus an
 * optional target artifact handle. The constructor checks the schema at once, so an instance
 * exists only with a schema made of exactly the id and summary fields. Equality and hashing use
 * only the id and the target. toString also lists every field value through Entities.
 */
package com.selvovo.artifacts.types;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.internal.artifacts.Entities;
import com.selvovo.internal.artifacts.schema.AttributeHolder;
import com.selvovo.internal.artifacts.types.DefaultContainerLinkBuilder;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Represents a link from a leaf artifact to a container artifact.
 * <p>
 * The schema of a ContainerLink must consist of exactly the CONTAINER_ID and
 * CONTAINER_SUMMARY fields. The target artifact is optional.
 */
@NoExtend
public class ContainerLink extends Entity {
	private final @Nullable ArtifactHandle target;

	public static ContainerLinkBuilder newBuilder() {
		return new DefaultContainerLinkBuilder();
	}

	ContainerLink(Schema schema, AttributeHolder attributes) {
		// Delegates with a null target, so getTarget() returns null.
		this(schema, attributes, null);
	}

	ContainerLink(Schema schema, AttributeHolder attributes, @Nullable ArtifactHandle target) {
		super(schema, attributes);
		this.target = target;
		validateSchema();
	}

	private void validateSchema() {
		Preconditions.checkState(getSchema().hasField(ContainerLinkBuilder.CONTAINER_SUMMARY),
				"ContainerLink schema requires a CONTAINER_SUMMARY");
		Preconditions.checkState(getSchema().hasField(ContainerLinkBuilder.CONTAINER_ID),
				"ContainerLink schema requires a CONTAINER_ID");
		// Both required fields were checked above, so a size of 2 leaves room for no other field;
		// a schema of three fields fails here.
		Preconditions.checkState(
				getSchema().getFields().size() == 2,
				"ContainerLink schema cannot contain any field other than CONTAINER_ID and CONTAINER_SUMMARY");
	}

	public @Nullable String getId() {
		if (getSchema().hasField(ContainerLinkBuilder.CONTAINER_ID)) {
			return getAttribute(ContainerLinkBuilder.CONTAINER_ID);
		} else {
			return null;
		}
	}

	public @Nullable ArtifactHandle getTarget() {
		return target;
	}

	public String getSummary() {
		// Unlike getId, the summary is read as a required value.
		return getAttributeChecked(ContainerLinkBuilder.CONTAINER_SUMMARY);
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ContainerLink other = (ContainerLink) obj;
		// The summary is left out, so two links with the same id and target are equal even if
		// their summaries differ.
		return Objects.equal(getId(), other.getId()) && Objects.equal(target, other.target);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(target, getId());
	}

	@Override
	public String toString() {
		MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper(ContainerLink.class);
		helper.add("target", target);
		Entities.addFieldsAndValues(helper, this);
		return helper.toString();
	}

}
