/*
 * Declares the constraints for attachment fields. The value is the whole List of Attachment, so
 * each rule covers the list rather than one attachment.
 */
package com.selvovo.artifacts.schema.constraint;

import com.selvovo.artifacts.types.Attachment;
import com.selvovo.internal.artifacts.schema.constraint.AttachmentMaxSizeConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.AttachmentNotEmptyConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.DefaultFieldConstraint;
import com.selvovo.internal.artifacts.validation.NoopValidator;

import java.util.List;

public class AttachmentFieldConstraints {

	/**
	 * Per AttachmentMaxSize the byte limit applies to the sum of all attachments in the list; the
	 * factory builds a NoopValidator and does not pass c on.
	 */
	public static final FieldConstraint<List<Attachment>, AttachmentMaxSize> MAX_SIZE = new DefaultFieldConstraint<>(
			AttachmentMaxSizeConfiguration.class, (c) -> new NoopValidator<>());

	/**
	 * NOT_EMPTY has no settings of its own, so its configuration type is
	 * NoFieldConstraintConfiguration.
	 */
	public static final FieldConstraint<List<Attachment>, NoFieldConstraintConfiguration> NOT_EMPTY = new DefaultFieldConstraint<>(
			AttachmentNotEmptyConfiguration.class, (c) -> new NoopValidator<>());
}
