/*
 * Plugs TestParameter into the shared EntityWithSchemaTypeAdapter logic by supplying three steps:
 * the builder for a schema, the final create call, and the entity's created flag.
 */
package com.selvovo.internal.artifacts.serialization;

import com.google.gson.Gson;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.types.testmanagement.TestParameter;
import com.selvovo.artifacts.types.testmanagement.TestParameterBuilder;
import com.selvovo.internal.artifacts.testmanagement.DefaultTestParameterBuilder;

public class TestParameterTypeAdapter extends EntityWithSchemaTypeAdapter<TestParameterBuilder, TestParameter> {

	public TestParameterTypeAdapter(Gson gson) {
		super(gson);
	}

	@Override
	protected TestParameter createEntity(TestParameterBuilder builder) {
		return builder.create();
	}

	@Override
	protected TestParameterBuilder createEntityBuilder(Schema schema, boolean created) {
		// The created flag chooses between a builder for an already created test parameter and one
		// for a new test parameter; isCreated below exposes that same flag from an entity.
		return created ? DefaultTestParameterBuilder.newCreatedTestParameterBuilder(schema)
				: DefaultTestParameterBuilder.newTestParameterBuilder(schema);
	}

	@Override
	protected boolean isCreated(TestParameter entity) {
		return entity.isCreated();
	}

}
