/*
 * Containment serves as its own builder: createEntityBuilder returns a new DefaultContainment for
 * the schema, createEntity returns that same object, and every containment reports itself as
 * created, whatever flag it was read with.
 */
package com.selvovo.internal.artifacts.serialization;

import com.google.gson.Gson;
import com.selvovo.artifacts.Containment;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.internal.artifacts.types.DefaultContainment;

class ContainmentTypeAdapter extends EntityWithSchemaTypeAdapter<Containment, Containment> {

	/**
	 * Create a ContainmentTypeAdapter.
	 * 
	 * @param gson
	 */
	public ContainmentTypeAdapter(Gson gson) {
		super(gson);
	}

	@Override
	protected boolean isCreated(Containment entity) {
		return true;
	}

	@Override
	protected Containment createEntity(Containment builder) {
		return builder;
	}

	@Override
	protected Containment createEntityBuilder(Schema schema, boolean created) {
		return new DefaultContainment(schema);
	}
}
