/*
 * Immutable transition entity whose schema is checked when it is constructed. Both the transition
 * id and label standard fields must map to required, read-only fields, or the constructor throws
 * IllegalArgumentException with the collected message. validate repeats that schema check and adds
 * the base entity checks. copy hands the instance to a builder, which makes new transitions
 * through the package-private constructor.
 */
package com.selvovo.artifacts.types;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepositoryHandle;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.schema.StandardField;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.internal.artifacts.schema.AttributeHolder;
import com.selvovo.internal.artifacts.types.DefaultTransitionBuilder;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A transition entity whose schema must provide required, read-only id and
 * label fields.
 * 
 */
@NoExtend
public class Transition extends Entity {
	/**
	 * May be null, unlike the repository handle.
	 */
	@Nullable
	private final ArtifactHandle artifactHandle;
	private final ArtifactRepositoryHandle repositoryHandle;

	Transition(@Nullable ArtifactHandle artifactHandle, ArtifactRepositoryHandle repositoryHandle, Schema schema,
			AttributeHolder attributeHolder) {
		super(schema, attributeHolder);

		this.artifactHandle = artifactHandle;
		this.repositoryHandle = repositoryHandle;

		// Runs after the fields are assigned, so a bad schema still aborts construction and no
		// instance is returned.
		ValidationStatus schemaValidation = checkTransitionSchema(schema);
		Preconditions.checkArgument(!schemaValidation.isError(), schemaValidation.getMessage());
	}

	@Nullable
	ArtifactHandle getArtifactHandle() {
		return artifactHandle;
	}

	public ArtifactRepositoryHandle getRepositoryHandle() {
		return repositoryHandle;
	}

	/**
	 * The stored attribute is turned into text with toString, whatever value type the field holds.
	 */
	public String getId() {
		return getAttributeChecked(StandardFields.TRANSITION_ID).toString();
	}

	public String getLabel() {
		return getAttributeChecked(StandardFields.TRANSITION_LABEL).toString();
	}

	public TransitionBuilder copy() {
		return new DefaultTransitionBuilder(this);
	}

	/**
	 * With label "Approve" and id "42" this yields "Approve (42)"; without a label field it yields
	 * just the id.
	 */
	public String logIdentity() {
		if (getSchema().hasField(StandardFields.TRANSITION_LABEL)) {
			return MessageFormat.format("{0} ({1})", getLabel(), this.getId());
		}
		return this.getId();
	}

	@Override
	public ValidationStatus validate() {
		ValidationStatus status = new ValidationStatus();
		status.merge(checkTransitionSchema(this.getSchema()));
		status.merge(super.validate());
		return status;
	}

	/**
	 * Collects errors for both fields rather than stopping at the first, so a schema lacking both
	 * reports two errors, label before id.
	 */
	private ValidationStatus checkTransitionSchema(Schema schema) {
		ValidationStatus status = new ValidationStatus();

		status.merge(checkRequiredReadOnlyField(schema, StandardFields.TRANSITION_LABEL));
		status.merge(checkRequiredReadOnlyField(schema, StandardFields.TRANSITION_ID));

		return status;
	}

	private ValidationStatus checkRequiredReadOnlyField(Schema schema, StandardField standardField) {
		ValidationStatus status = new ValidationStatus();
		Field<?> field = schema.getField(standardField);
		// An absent, optional or writable field all fail this test alike; the error records the
		// field, which is null when absent.
		if (field == null || !field.isRequired() || !field.isReadOnly()) {
			status.addError(MessageFormat.format("Must provide a required, read-only field mapping to {0}",
					standardField), field);
		}
		return status;
	}
}
