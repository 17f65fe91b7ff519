/*
 * Collects a required summary and exactly one of a string id or an artifact handle target, then
 * produces a ContainerLink. The id lives in the attribute holder under CONTAINER_ID, while the
 * target is kept in a separate field. The id and target setters each refuse to run while the other
 * is set, so switching between them needs clearId or clearTarget first. create checks the summary
 * and the id-or-target rule before building; createUnchecked builds without those checks.
 */
package com.selvovo.artifacts.types;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.Schemas;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Builds an instance of {@link ContainerLink}.
 */
@NoExtend
public class ContainerLinkBuilder extends MutableEntity {

	/**
	 * Marked required, which validateAttributes enforces with a null check before create builds
	 * anything.
	 */
	static final Field<String> CONTAINER_SUMMARY = Fields.newStringField().identity("container-summary")
			.label("Container Summary").mapsTo(ArtifactFields.SUMMARY).required().withLineBreaks().create();
	static final Field<String> CONTAINER_ID = Fields.newStringField().identity("container-id")
			.label("Container Id").create();

	/**
	 * Held outside the attribute holder; null means no target, and then create needs an id.
	 */
	@Nullable
	private ArtifactHandle target;

	protected ContainerLinkBuilder() {
		this(Schemas.schemaWithFields(CONTAINER_ID, CONTAINER_SUMMARY));
	}

	protected ContainerLinkBuilder(Schema schema) {
		super(schema);
	}

	public ContainerLinkBuilder id(String id) {
		checkNotNull(id, "Must provide an id");
		// Rejects the id while a target is set; for example target(h) followed by id("x") throws
		// IllegalStateException until clearTarget is called.
		checkState(target == null, "ContainerLink can have either a target or id but not both");
		setAttribute(CONTAINER_ID, id);
		return this;
	}

	public ContainerLinkBuilder summary(String summary) {
		checkNotNull(summary, "Must provide a summary");
		setAttribute(CONTAINER_SUMMARY, summary);
		return this;
	}

	public ContainerLinkBuilder target(ArtifactHandle target) {
		checkNotNull(target, "Must provide a target");
		checkState(getAttribute(CONTAINER_ID) == null, "ContainerLink can have either a target or id but not both");
		this.target = target;
		return this;
	}

	public ContainerLink create() {
		validateAttributes();
		return createUnchecked();
	}

	/**
	 * Picks the constructor by whether a target is set; with neither target nor id it still
	 * builds, because only create validates.
	 */
	protected ContainerLink createUnchecked() {
		if (target != null) {
			return new ContainerLink(getSchema(), getAttributeHolder(), target);
		}
		return new ContainerLink(getSchema(), getAttributeHolder());
	}

	/**
	 * Overridden only to narrow the return type, so chained calls keep this builder's type.
	 */
	@Override
	public <V> ContainerLinkBuilder setAttribute(Field<V> key, @Nullable V value) {
		super.setAttribute(key, value);
		return this;
	}

	@Override
	public <V> ContainerLinkBuilder setAttribute(FieldTemplate<V> key, @Nullable V value) {
		super.setAttribute(key, value);
		return this;
	}

	@Override
	public ContainerLinkBuilder clearAttribute(Field<?> field) {
		super.clearAttribute(field);
		return this;
	}

	@Override
	public ContainerLinkBuilder clearAttribute(FieldTemplate<?> key) {
		super.clearAttribute(key);
		return this;
	}

	public ContainerLinkBuilder clearId() {
		super.clearAttribute(CONTAINER_ID);
		return this;
	}

	public ContainerLinkBuilder clearTarget() {
		target = null;
		return this;
	}

	private void validateAttributes() {
		checkState(getAttribute(CONTAINER_SUMMARY) != null, "A ContainerLink must have a summary.");
		// Either source is enough; having both is already blocked by the id and target setters.
		if (target == null && getAttribute(CONTAINER_ID) == null) {
			throw new IllegalStateException("A ContainerLink must have a target or an id but both are null.");
		}
	}
}
