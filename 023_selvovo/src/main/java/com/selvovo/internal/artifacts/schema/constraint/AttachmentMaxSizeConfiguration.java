/*
 * Configures a maximum attachment size in bytes. The size is stored as a Long property and
 * returned unboxed by getMaxSize.
 */
package com.selvovo.internal.artifacts.schema.constraint;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.constraint.AttachmentMaxSize;

import java.util.Map;

public class AttachmentMaxSizeConfiguration extends ConstraintConfiguration implements AttachmentMaxSize {

	private static final ConstraintProperty<Long> MAX_SIZE = ConstraintProperty.longProperty("attachmentMaxSizeInBytes");

	public AttachmentMaxSizeConfiguration(long maxSizeInBytes) {
		super(MAX_SIZE, maxSizeInBytes);
		// The size is stored first. Zero or a negative value then throws IllegalArgumentException.
		// The map constructor skips this check.
		Preconditions.checkArgument(maxSizeInBytes > 0, "maxSizeInBytes must be greater than zero");
	}

	protected AttachmentMaxSizeConfiguration(Map<ConstraintProperty<?>, Object> values) {
		super(values);
	}

	@Override
	public long getMaxSize() {
		return getValue(MAX_SIZE);
	}
}
