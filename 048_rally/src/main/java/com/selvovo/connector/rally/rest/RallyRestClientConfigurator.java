/*
 * Configures the Rally REST client with the web service base path and with one Gson setup shared
 * by the response deserializer and the request serializer.
 */
package com.selvovo.connector.rally.rest;

import com.google.gson.GsonBuilder;
import com.selvovo.artifacts.rest.RestClientConfiguration;
import com.selvovo.artifacts.rest.json.DynamicAttributesTypeAdapterFactory;
import com.selvovo.artifacts.rest.json.GsonDeserializer;
import com.selvovo.artifacts.rest.json.GsonSerializer;
import com.selvovo.artifacts.spi.Configurator;
import com.selvovo.connector.rally.model.ArtifactCreationRequest;
import com.selvovo.connector.rally.model.RallyArtifactResponseAdapterFactory;

public class RallyRestClientConfigurator extends Configurator<RestClientConfiguration> {
    public static final String WEBSERVICE_BASE = "/slm/webservice/v2.0";

    @Override
    public void configure(RestClientConfiguration configuration) {
        configuration.setBasePath(WEBSERVICE_BASE);

        // Nulls are serialized, adapter factories handle dynamic attributes and artifact
        // responses, and dates use millisecond timestamps with a literal Z suffix.
        GsonBuilder gsonBuilder = new GsonBuilder().serializeNulls();
        gsonBuilder.registerTypeAdapterFactory(new DynamicAttributesTypeAdapterFactory());
        gsonBuilder.registerTypeAdapterFactory(new RallyArtifactResponseAdapterFactory());
        // The custom serializer builds its own Gson, so the adapters and date format registered
        // here do not apply inside creation requests.
        gsonBuilder.registerTypeAdapter(ArtifactCreationRequest.class, new RallyArtifactCreationRequestSerializer());
        gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

        configuration.setResponseProcessor(new RallyResponseProcessor(new GsonDeserializer(gsonBuilder)));
        configuration.setRequestProcessor(new RallyRequestProcessor(new GsonSerializer(gsonBuilder)));
    }
}
