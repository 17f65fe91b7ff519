/*
 * Supplies concrete test step builders. The constructors pass either a schema with a created flag
 * or an existing step to the base builder, and static factories pick the form.
 */
package com.selvovo.internal.artifacts.testmanagement;

import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.types.testmanagement.TestStep;
import com.selvovo.artifacts.types.testmanagement.TestStepBuilder;

/**
 * Default implementation of {@link TestStepBuilder}
 */
public class DefaultTestStepBuilder extends TestStepBuilder {

	public DefaultTestStepBuilder(Schema schema, boolean created) {
		super(schema, created);
	}

	public DefaultTestStepBuilder(TestStep other) {
		super(other);
	}

	/**
	 * Passes true as the created flag, while newTestStepBuilder(Schema) passes false.
	 */
	public static TestStepBuilder newCreatedTestStepBuilder(Schema schema) {
		return new DefaultTestStepBuilder(schema, true);
	}

	public static TestStepBuilder newTestStepBuilder(Schema schema) {
		return new DefaultTestStepBuilder(schema, false);
	}

	public static TestStepBuilder newTestStepBuilder(TestStep existing) {
		return new DefaultTestStepBuilder(existing);
	}
}
