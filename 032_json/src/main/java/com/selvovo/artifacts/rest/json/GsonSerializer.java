/*
 * Turns any non-null object into a UTF-8 JSON HTTP entity, using a Gson built once from the given
 * builder and logging each result at trace level.
 */
package com.selvovo.artifacts.rest.json;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selvovo.artifacts.rest.data.Serializer;

import java.nio.charset.StandardCharsets;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GsonSerializer implements Serializer {

	private final Gson gson;
	private final Logger logger;

	public GsonSerializer(GsonBuilder builder) {
		// The public constructor logs under the Serializer interface's logger, while the
		// package-private one lets a different logger be supplied.
		this(builder, LoggerFactory.getLogger(Serializer.class));
	}

	GsonSerializer(GsonBuilder builder, Logger logger) {
		super();
		this.gson = Preconditions.checkNotNull(builder, "Must provide a builder").create();
		this.logger = Preconditions.checkNotNull(logger);
	}

	@Override
	public HttpEntity serialize(Object data) {
		Preconditions.checkNotNull(data);
		String jsonField = gson.toJson(data);
		logger.trace("Serialized ({}) {} as {}", this.getClass().getName(), data.getClass().getName(), jsonField);
		byte[] dataAsByteArray = jsonField.getBytes(StandardCharsets.UTF_8);
		ByteArrayEntity entity = new ByteArrayEntity(dataAsByteArray);
		// The charset declared here matches the UTF-8 bytes encoded above.
		entity.setContentType("application/json; charset=utf-8");
		return entity;
	}

}
