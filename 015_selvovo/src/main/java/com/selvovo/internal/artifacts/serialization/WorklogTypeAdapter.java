/*
 * Supplies the Worklog hooks for the schema-based entity adapter: whether an entity is created,
 * how to build it from its builder, and how to make a builder for a schema.
 */
package com.selvovo.internal.artifacts.serialization;

import com.google.gson.Gson;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.artifacts.types.WorklogBuilder;
import com.selvovo.internal.artifacts.types.DefaultWorklogBuilder;

class WorklogTypeAdapter extends EntityWithSchemaTypeAdapter<WorklogBuilder, Worklog> {

	public WorklogTypeAdapter(Gson gson) {
		super(gson);
	}

	@Override
	protected boolean isCreated(Worklog entity) {
		return entity.isCreated();
	}

	@Override
	protected Worklog createEntity(WorklogBuilder builder) {
		return builder.create();
	}

	@Override
	protected WorklogBuilder createEntityBuilder(Schema schema, boolean created) {
		// The created flag is passed straight into the builder constructor rather than picking
		// between factory methods.
		return new DefaultWorklogBuilder(schema, created);
	}
}
