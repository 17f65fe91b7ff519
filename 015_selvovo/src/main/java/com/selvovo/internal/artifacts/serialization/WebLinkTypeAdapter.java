/*
 * Supplies the WebLink hooks for the schema-based entity adapter: whether an entity is created,
 * how to build the entity from its builder, and which builder factory to use for a schema, chosen
 * by the created flag.
 */
package com.selvovo.internal.artifacts.serialization;

import com.google.gson.Gson;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.artifacts.types.WebLinkBuilder;
import com.selvovo.internal.artifacts.types.DefaultWebLinkBuilder;

public class WebLinkTypeAdapter extends EntityWithSchemaTypeAdapter<WebLinkBuilder, WebLink> {

	public WebLinkTypeAdapter(Gson gson) {
		super(gson);
	}

	@Override
	protected boolean isCreated(WebLink entity) {
		return entity.isCreated();
	}

	@Override
	protected WebLink createEntity(WebLinkBuilder builder) {
		return builder.create();
	}

	@Override
	protected WebLinkBuilder createEntityBuilder(Schema schema, boolean created) {
		return created ? DefaultWebLinkBuilder.newCreatedWebLinkBuilder(schema) : DefaultWebLinkBuilder
				.newWebLinkBuilder(schema);
	}
}
