/*
 * Turns Rally's single-object JSON replies into ArtifactResponse values for Gson, keyed by the
 * reply's top-level name. The factory answers only for ArtifactResponse. The adapter it builds
 * reads the whole reply as a tree and looks at the first member. It either parses that member's
 * object as a workspace domain object result or, for an error reply, keeps only the name. Writing
 * is refused.
 */
package com.selvovo.connector.rally.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Reads Rally's single-object replies, {"&lt;TypeName&gt;": {...}}, as an {@link ArtifactResponse} of that type name;
 * an "OperationResult" reply is the error form and carries no result.
 */
public class RallyArtifactResponseAdapterFactory implements TypeAdapterFactory {

	@SuppressWarnings("unchecked")
	@Override
	@Nullable
	public <T> TypeAdapter<T> create(@Nullable Gson gson, @Nullable TypeToken<T> type) {
		// Returning null tells Gson this factory does not handle the type, so Gson looks for
		// another adapter.
		if (gson == null || type == null || type.getRawType() != ArtifactResponse.class) {
			return null;
		}
		TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
		TypeAdapter<RallyWorkspaceDomainObjectResult> resultAdapter = gson
				.getAdapter(RallyWorkspaceDomainObjectResult.class);
		// The cast to T holds because the raw type was just checked to be ArtifactResponse.
		return (TypeAdapter<T>) new TypeAdapter<ArtifactResponse>() {
			@Override
			public void write(JsonWriter out, ArtifactResponse value) throws IOException {
				throw new UnsupportedOperationException("Artifact responses are only read");
			}

			@Override
			@Nullable
			public ArtifactResponse read(JsonReader in) throws IOException {
				JsonElement element = elementAdapter.read(in);
				// A JSON null, array or primitive reply yields no response.
				if (element == null || !element.isJsonObject()) {
					return null;
				}
				JsonObject object = element.getAsJsonObject();
				// Only the first member is read, since both branches return. {"Defect":{...}}
				// gives a Defect response with a result. {"OperationResult":{...}} gives one with
				// no result.
				for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
					String typeName = entry.getKey();
					if ("OperationResult".equals(typeName) || !entry.getValue().isJsonObject()) {
						return new ArtifactResponse(typeName);
					}
					return new ArtifactResponse(typeName,
							new ArtifactResult(resultAdapter.fromJsonTree(entry.getValue()), typeName));
				}
				// Reached only for an empty object {}.
				return null;
			}
		};
	}
}
