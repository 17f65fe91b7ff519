package com.selvovo.connector.atlassian.jira.rest;

import com.google.common.collect.ImmutableList;
import com.google.gson.GsonBuilder;
import com.selvovo.artifacts.rest.json.GsonDeserializer;

import java.util.List;

/**
 * The configurator hands in the serializer's builder, so responses parse with the same adapters
 * and date format.
 */
public class JiraGsonDeserializer extends GsonDeserializer {

	public JiraGsonDeserializer(GsonBuilder builder) {
		super(builder);
	}

	/**
	 * Content types for the Accept header, preferring JSON with any other type as a fallback.
	 */
	@Override
	public List<String> getAcceptableContentTypes() {
		//@formatter:off
		return ImmutableList.of(
				"application/json;q=0.9",
				"*/*;q=0.8"
		);
		//@formatter:on
	}

}
