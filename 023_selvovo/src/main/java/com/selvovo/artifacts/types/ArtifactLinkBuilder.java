/*
 * Gathers attributes and a target artifact for one ArtifactLink, either from scratch against a
 * schema or seeded from an existing link. The attribute setters and clearers delegate to
 * MutableEntity and return this so calls can be chained. A target must be set before create(),
 * which may run only once per builder. newEmptyBuilder gives a fresh builder on the same schema.
 */
package com.selvovo.artifacts.types;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.internal.artifacts.types.DefaultArtifactLinkBuilder;

import org.eclipse.jdt.annotation.Nullable;

@NoExtend
public class ArtifactLinkBuilder extends MutableEntity {
	/**
	 * Flipped by create() before the target check, so a create attempt that fails for lack of a
	 * target still blocks any retry.
	 */
	private boolean used;
	private @Nullable ArtifactHandle target;

	protected ArtifactLinkBuilder(Schema schema) {
		super(schema);
	}

	protected ArtifactLinkBuilder(ArtifactLink existingLink) {
		super(existingLink);
		this.target = existingLink.getTarget();
	}

	@Override
	public <V> ArtifactLinkBuilder setAttribute(Field<V> key, @Nullable V value) {
		super.setAttribute(key, value);
		return this;
	}

	@Override
	public <V> ArtifactLinkBuilder setAttribute(FieldTemplate<V> key, @Nullable V value) {
		super.setAttribute(key, value);
		return this;
	}

	@Override
	public ArtifactLinkBuilder clearAttribute(Field<?> field) {
		super.clearAttribute(field);
		return this;
	}

	@Override
	public ArtifactLinkBuilder clearAttribute(FieldTemplate<?> key) {
		super.clearAttribute(key);
		return this;
	}

	public ArtifactLinkBuilder target(ArtifactHandle target) {
		// Null is rejected here, so once set, the target can only be replaced, never cleared.
		this.target = Preconditions.checkNotNull(target, "Must provide a target");
		return this;
	}

	public @Nullable ArtifactHandle getTarget() {
		return target;
	}

	public ArtifactLinkBuilder newEmptyBuilder() {
		return DefaultArtifactLinkBuilder.builder(getSchema());
	}

	public ArtifactLink create() {
		Preconditions.checkState(!used, "ArtifactLinkBuilder may not be used more than once.");
		used = true;
		Preconditions.checkState(target != null, "Must provide a target.");
		return new ArtifactLink(getSchema(), getAttributeHolder(), Preconditions.checkNotNull(target));
	}
}
