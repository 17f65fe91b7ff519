/*
 * Plugs ArtifactSchemaScope into EntityWithSchemaTypeAdapter, with the scope serving as its own
 * builder. The builder is a DefaultArtifactSchemaScope built from the schema. createEntity returns
 * it unchanged, and isCreated reports true for every scope.
 */
package com.selvovo.internal.artifacts.serialization;

import com.google.gson.Gson;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.internal.artifacts.DefaultArtifactSchemaScope;

class ArtifactSchemaScopeTypeAdapter extends
		EntityWithSchemaTypeAdapter<ArtifactSchemaScope, ArtifactSchemaScope> {

	public ArtifactSchemaScopeTypeAdapter(Gson gson) {
		super(gson);
	}

	@Override
	protected boolean isCreated(ArtifactSchemaScope entity) {
		return true;
	}

	@Override
	protected ArtifactSchemaScope createEntity(ArtifactSchemaScope entityBuilder) {
		return entityBuilder;
	}

	@Override
	protected ArtifactSchemaScope createEntityBuilder(Schema schema, boolean created) {
		return new DefaultArtifactSchemaScope(schema);
	}

}
