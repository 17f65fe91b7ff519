/*
 * Configures the REST client for the server's JSON API. Requests go under the /jsonapi base path,
 * and basic credentials are sent preemptively rather than after a challenge. Request and response
 * bodies both pass through Gson processors built with serializeNulls, so null fields are written
 * as explicit JSON nulls.
 */
package com.selvovo.connector.serena.businessmanager.rest;

import com.google.gson.GsonBuilder;
import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.ResponseProcessor;
import com.selvovo.artifacts.rest.RestClientConfiguration;
import com.selvovo.artifacts.rest.json.GsonDeserializer;
import com.selvovo.artifacts.rest.json.GsonSerializer;
import com.selvovo.artifacts.spi.Configurator;

public class SbmRestClientConfigurator extends Configurator<RestClientConfiguration> {

	@Override
	public void configure(RestClientConfiguration configurable) {
		configurable.setBasePath("/jsonapi");
		configurable.enablePreemptiveBasicAuthentication();
		configurable.setRequestProcessor(new RequestProcessor(
				new GsonSerializer(new GsonBuilder().serializeNulls())));
		configurable.setResponseProcessor(new ResponseProcessor(
				new GsonDeserializer(new GsonBuilder().serializeNulls())));
	}

}
