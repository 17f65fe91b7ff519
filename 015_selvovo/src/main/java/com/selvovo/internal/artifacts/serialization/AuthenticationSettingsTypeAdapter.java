/*
 * Serializes authentication settings as a JSON object of schema plus attributes, and rebuilds them
 * through a DefaultAuthenticationSettingsBuilder for that schema. Before writing, every field the
 * schema marks as secret is cleared on a copy, so secret values never reach the JSON and settings
 * read back have those fields unset.
 */
package com.selvovo.internal.artifacts.serialization;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.selvovo.artifacts.authentication.AuthenticationSettings;
import com.selvovo.artifacts.authentication.AuthenticationSettingsBuilder;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.serialization.spi.AbstractTypeAdapter;
import com.selvovo.artifacts.serialization.spi.JsonMapReader;
import com.selvovo.artifacts.serialization.spi.JsonMapWriter;
import com.selvovo.internal.artifacts.authentication.DefaultAuthenticationSettingsBuilder;

import java.io.IOException;

class AuthenticationSettingsTypeAdapter extends AbstractTypeAdapter<AuthenticationSettings> {

	/**
	 * Create a AuthenticationSettingsTypeAdapter.
	 * 
	 * @param gson
	 */
	public AuthenticationSettingsTypeAdapter(Gson gson) {
		this.gson = gson;
	}

	private final Gson gson;

	@Override
	protected AuthenticationSettings readValue(JsonReader reader) throws IOException {
		reader.beginObject();
		JsonMapReader mapReader = JsonMapReader.create(gson, reader);
		// The schema is read first because the builder needs it to know which attributes to
		// accept.
		Schema schema = mapReader.readSchema();
		AuthenticationSettingsBuilder settingsBuilder = new DefaultAuthenticationSettingsBuilder(schema);
		mapReader.readAttributes(settingsBuilder);
		reader.endObject();
		return settingsBuilder.create();
	}

	@Override
	protected void writeValue(JsonWriter writer, AuthenticationSettings value) throws IOException {
		writer.beginObject();
		JsonMapWriter mapWriter = JsonMapWriter.create(gson, writer);
		mapWriter.writeSchema(value.getSchema());
		// The secret-stripped copy is written instead of value, while the schema above comes from
		// value itself.
		AuthenticationSettings desensitized = desensitize(value);
		mapWriter.writeAttributes(desensitized);
		writer.endObject();
	}

	/**
	 * Strip out any sensitive values
	 * 
	 * @param value
	 * @return authentication settings
	 */
	private AuthenticationSettings desensitize(AuthenticationSettings value) {
		// Clearing happens on a builder obtained from copy rather than on value, and create turns
		// the cleaned builder back into settings.
		AuthenticationSettingsBuilder settingsCopy = value.copy();
		for (Field<?> field : settingsCopy.getSchema().getFields()) {
			if (field.isSecret()) {
				// for secret fields, strip out the value
				settingsCopy.clearAttribute(field);
			}
		}
		return settingsCopy.create();
	}
}
