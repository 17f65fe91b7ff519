/*
 * Builds fields holding a list of test steps and adds no constraints of its own; the generic type
 * token comes from a static helper, and copy() goes through the copy constructor.
 */
package com.selvovo.artifacts.spi.schema;

import com.google.common.reflect.TypeToken;
import com.selvovo.artifacts.types.testmanagement.TestStep;

import java.util.List;

public class TestStepsFieldBuilder extends FieldBuilder<List<TestStep>, TestStepsFieldBuilder> {

	TestStepsFieldBuilder() {
		super(getTestStepsTypeToken());
	}

	TestStepsFieldBuilder(TestStepsFieldBuilder copyOf) {
		super(copyOf);
	}

	private static TypeToken<List<TestStep>> getTestStepsTypeToken() {
		return new TypeToken<List<TestStep>>() {
			private static final long serialVersionUID = 1L;
		};
	}

	@Override
	public TestStepsFieldBuilder copy() {
		return new TestStepsFieldBuilder(this);
	}

}
