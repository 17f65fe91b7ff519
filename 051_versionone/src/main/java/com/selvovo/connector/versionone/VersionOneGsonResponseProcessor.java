/*
 * Parses JSON responses with a Gson deserializer that registers the dynamic-attributes adapter
 * factory, and turns an HTML error page with status 404 into an ArtifactNotFoundException while
 * passing every other HTML error to the base handling.
 */
package com.selvovo.connector.versionone;

import com.google.gson.GsonBuilder;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.ResponseProcessor;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.json.DynamicAttributesTypeAdapterFactory;
import com.selvovo.artifacts.rest.json.GsonDeserializer;

import java.net.HttpURLConnection;

public class VersionOneGsonResponseProcessor extends ResponseProcessor {

	public VersionOneGsonResponseProcessor() {
		super(constructGsonDeserializer());
	}

	/**
	 * A static method is used because the deserializer must exist before the superclass
	 * constructor runs, when no instance method may yet be called.
	 */
	private static GsonDeserializer constructGsonDeserializer() {
		GsonBuilder gsonBuilder = new GsonBuilder().serializeNulls();
		gsonBuilder.registerTypeAdapterFactory(new DynamicAttributesTypeAdapterFactory());

		return new GsonDeserializer(gsonBuilder);
	}

	/**
	 * Inspect the given response code. If it indicates the resource was not found, throw an
	 * ArtifactNotFoundException. Otherwise, delegate to super class.
	 */
	@Override
	protected void handleHtmlErrorResponse(RestResponse<?> response, String html) {
		if (response.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
			throw new ArtifactNotFoundException("HTML 404");
		} else {
			super.handleHtmlErrorResponse(response, html);
		}
	}
}
