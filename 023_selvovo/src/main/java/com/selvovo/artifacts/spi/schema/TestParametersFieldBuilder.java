/*
 * Builds fields whose value is a list of test parameters and adds no constraints of its own;
 * copy() makes a new builder through the copy constructor.
 */
package com.selvovo.artifacts.spi.schema;

import com.google.common.reflect.TypeToken;
import com.selvovo.artifacts.types.testmanagement.TestParameter;

import java.util.List;

public class TestParametersFieldBuilder extends
		FieldBuilder<List<TestParameter>, TestParametersFieldBuilder> {
	TestParametersFieldBuilder() {
		super(new TypeToken<List<TestParameter>>() {
			private static final long serialVersionUID = 1L;
		});
	}

	TestParametersFieldBuilder(TestParametersFieldBuilder copyOf) {
		super(copyOf);
	}

	@Override
	public TestParametersFieldBuilder copy() {
		return new TestParametersFieldBuilder(this);
	}
}
