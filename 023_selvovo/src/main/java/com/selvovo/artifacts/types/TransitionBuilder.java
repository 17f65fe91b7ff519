/*
 * Mutable builder for Transition. The transition field holds either a fresh empty transition built
 * from the handles and schema, or the one being copied. It supplies the handles to create and the
 * original side to toDelta. Attribute setters return the builder for chaining. create validates
 * only the id and label fields before building a new Transition from the builder's attributes.
 */
package com.selvovo.artifacts.types;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepositoryHandle;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.schema.TransitionFields;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.internal.artifacts.schema.AttributeHolder;

import org.eclipse.jdt.annotation.Nullable;

@NoExtend
public abstract class TransitionBuilder extends MutableEntity {

	private final Transition transition;

	protected TransitionBuilder(@Nullable ArtifactHandle artifactHandle, ArtifactRepositoryHandle repositoryHandle,
			Schema schema) {
		super(schema);
		// Building this empty transition runs the schema check at once, so no builder can be made
		// for a schema lacking required read-only id and label fields.
		transition = new Transition(artifactHandle, repositoryHandle, schema, new AttributeHolder());
	}

	protected TransitionBuilder(Transition transition) {
		super(transition);
		this.transition = transition;
	}

	@Nullable
	protected ArtifactHandle getArtifactHandle() {
		return transition.getArtifactHandle();
	}

	public ArtifactRepositoryHandle getRepositoryHandle() {
		return transition.getRepositoryHandle();
	}

	public TransitionBuilder setId(String identifier) {
		setAttribute(TransitionFields.ID, identifier);
		return this;
	}

	public TransitionBuilder setLabel(String label) {
		setAttribute(TransitionFields.LABEL, label);
		return this;
	}

	@Override
	public <V> TransitionBuilder setAttribute(Field<V> field, @Nullable V value) {
		super.setAttribute(field, value);
		return this;
	}

	@Override
	public <V> TransitionBuilder setAttribute(FieldTemplate<V> key, @Nullable V value) {
		super.setAttribute(key, value);
		return this;
	}

	@Override
	public TransitionBuilder clearAttribute(Field<?> field) {
		super.clearAttribute(field);
		return this;
	}

	@Override
	public TransitionBuilder clearAttribute(FieldTemplate<?> fieldTemplate) {
		super.clearAttribute(fieldTemplate);
		return this;
	}

	public Transition create() {
		ValidationStatus validationStatus = new ValidationStatus();
		// Both fields validate against the builder's current attributes into one shared status;
		// any error fails with IllegalStateException carrying the combined message.
		this.getSchema().getFieldChecked(StandardFields.TRANSITION_ID).validate(validationStatus, this);
		this.getSchema().getFieldChecked(StandardFields.TRANSITION_LABEL).validate(validationStatus, this);
		Preconditions.checkState(!validationStatus.isError(), validationStatus.getMessage());

		return new Transition(transition.getArtifactHandle(), transition.getRepositoryHandle(), this.getSchema(),
				getAttributeHolder());
	}

	/**
	 * Pairs a newly created transition with the starting one; for a builder made from a schema,
	 * the original is the empty transition from the constructor.
	 */
	public TransitionDelta toDelta() {
		return new TransitionDelta(create(), transition);
	}

}
