package com.selvovo.connector.rally.convert;

import com.google.gson.GsonBuilder;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.rest.json.GsonDeserializer;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.connector.rally.model.Changes;

import java.io.Reader;
import java.io.StringReader;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RallyChangesConverter implements ToEntityValueConverter<Changes, String>,
		ToModelValueConverter<String, Changes> {
	private static final Logger LOGGER = LoggerFactory.getLogger(RallyChangesConverter.class);

	@Override
	@Nullable
	public String toEntityValue(Entity entity, Field<String> field, Changes changes) {
		// An empty change list yields null rather than an empty JSON object.
		if (changes.getChanges().isEmpty()) {
			return null;
		}

		// Gson with default settings, so null members are left out of the JSON.
		return new GsonBuilder().create().toJson(changes);
	}

	@Override
	@Nullable
	public Changes toModelValue(Entity entity, Field<String> field, String value) {
		// If the API is in error, Rally returns html.
		// if you call this with an instance of a change where the Change#Changes is garbage/html. instead
		// log and try to parse an empty changes.
		String trimmedValue = value.trim();
		GsonDeserializer deserializer = new GsonDeserializer(new GsonBuilder());
		// Only text that starts with '{' and ends with '}' is parsed as JSON. Any other text is
		// logged in full and "{}" is parsed instead, giving a default Changes.
		if (trimmedValue.startsWith("{") && trimmedValue.endsWith("}")) {
			Reader reader = new StringReader(trimmedValue);
			return deserializer.deserialize(Changes.class, reader);
		} else {
			LOGGER.warn("Unable to parse Changes as JSON format. Message was: {}", trimmedValue);
			return deserializer.deserialize(Changes.class, new StringReader("{}"));
		}
	}
}
