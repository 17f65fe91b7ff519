/*
 * Supplies concrete test parameter builders. The constructors pass either a schema with a created
 * flag or an existing test parameter to the base builder, and three static factories choose which
 * form to use.
 */
package com.selvovo.internal.artifacts.testmanagement;

import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.types.testmanagement.TestParameter;
import com.selvovo.artifacts.types.testmanagement.TestParameterBuilder;

/**
 * Default implementation of {@link TestParameterBuilder}
 */
public class DefaultTestParameterBuilder extends TestParameterBuilder {

	public DefaultTestParameterBuilder(Schema schema, boolean created) {
		super(schema, created);
	}

	public DefaultTestParameterBuilder(TestParameter other) {
		super(other);
	}

	/**
	 * Passes true as the created flag, while the schema-only overload below passes false.
	 */
	public static TestParameterBuilder newCreatedTestParameterBuilder(Schema schema) {
		return new DefaultTestParameterBuilder(schema, true);
	}

	public static TestParameterBuilder newTestParameterBuilder(Schema schema) {
		return new DefaultTestParameterBuilder(schema, false);
	}

	public static TestParameterBuilder newTestParameterBuilder(TestParameter existing) {
		return new DefaultTestParameterBuilder(existing);
	}
}
