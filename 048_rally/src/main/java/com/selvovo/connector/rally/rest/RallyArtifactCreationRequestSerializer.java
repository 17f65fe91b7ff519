/*
 * Converts an artifact creation request to JSON in three steps: it serializes the request with a
 * plain Gson that keeps nulls, swaps a fixed placeholder string for the request's type string, and
 * parses the text back into a JSON object.
 */
package com.selvovo.connector.rally.rest;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.selvovo.connector.rally.model.ArtifactCreationRequest;

import java.lang.reflect.Type;

import org.eclipse.jdt.annotation.Nullable;

class RallyArtifactCreationRequestSerializer implements JsonSerializer<ArtifactCreationRequest> {

    /**
     * Serializes the request including nulls, then replaces the type placeholder in the JSON with the type string of the
     * request.
     */
    @Override
    public JsonElement serialize(@Nullable ArtifactCreationRequest src, @Nullable Type typeOfSrc,
            @Nullable JsonSerializationContext context) {
        Gson gson = new GsonBuilder().serializeNulls().create();
        String defaultGsonString = gson.toJson(src);
        // Every occurrence of the placeholder anywhere in the JSON text is replaced, not just one
        // field. A null request has already become the text null and then fails at the check with
        // a NullPointerException.
        String typedGsonRequestString = defaultGsonString.replace("ReplacedByCustomTasktopConnectorSerializer",
                Preconditions.checkNotNull(src).getTypeString());
        return JsonParser.parseString(typedGsonRequestString).getAsJsonObject();
    }
}
