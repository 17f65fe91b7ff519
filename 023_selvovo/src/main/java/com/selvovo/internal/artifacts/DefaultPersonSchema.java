/*
 * Defines the person schema as exactly two fields, taken from DefaultPersonHandleSchema: the ID
 * followed by the display name.
 */
package com.selvovo.internal.artifacts;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefinePersonSchemaOperation;

import java.util.List;

public class DefaultPersonSchema extends DefinePersonSchemaOperation {

	@Override
	protected List<Field<?>> defineSchema() {
		return ImmutableList.<Field<?>> of(DefaultPersonHandleSchema.ID, DefaultPersonHandleSchema.DISPLAY_NAME);
	}
}
