/*
 * Supplies the TestStep-specific steps to EntityWithSchemaTypeAdapter: a DefaultTestStepBuilder
 * for a schema, the create call, and the entity's created flag.
 */
package com.selvovo.internal.artifacts.serialization;

import com.google.gson.Gson;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.types.testmanagement.TestStep;
import com.selvovo.artifacts.types.testmanagement.TestStepBuilder;
import com.selvovo.internal.artifacts.testmanagement.DefaultTestStepBuilder;

class TestStepTypeAdapter extends EntityWithSchemaTypeAdapter<TestStepBuilder, TestStep> {
	public TestStepTypeAdapter(Gson gson) {
		super(gson);
	}

	@Override
	protected TestStep createEntity(TestStepBuilder builder) {
		return builder.create();
	}

	@Override
	protected TestStepBuilder createEntityBuilder(Schema schema, boolean created) {
		// The created flag chooses between a builder for an already created step and one for a new
		// step, matching the flag returned by isCreated.
		return created ? DefaultTestStepBuilder.newCreatedTestStepBuilder(schema)
				: DefaultTestStepBuilder.newTestStepBuilder(schema);
	}

	@Override
	protected boolean isCreated(TestStep entity) {
		return entity.isCreated();
	}

}
