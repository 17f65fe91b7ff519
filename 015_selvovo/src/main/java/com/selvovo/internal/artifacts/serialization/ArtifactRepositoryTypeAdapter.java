/*
 * Reads and writes an ArtifactRepository as a JSON object holding its schema followed by its
 * attributes. On reading, the schema is widened with the connector-branding,
 * authentication-settings and insecure-connection fields if any of them is missing, so JSON
 * written with an older schema still yields a builder that accepts those attributes. After the
 * attributes are read, a repository with empty authentication settings gets the default settings
 * for its connector kind. Writing performs no such adjustment and emits exactly the repository's
 * own schema and attributes.
 */
package com.selvovo.internal.artifacts.serialization;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactRepositoryBuilder;
import com.selvovo.artifacts.authentication.AuthenticationSettings;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.serialization.spi.AbstractTypeAdapter;
import com.selvovo.artifacts.serialization.spi.JsonMapReader;
import com.selvovo.artifacts.serialization.spi.JsonMapWriter;
import com.selvovo.artifacts.spi.DefineRepositorySchemaOperation;
import com.selvovo.internal.artifacts.authentication.ArtifactServiceAuthenticator;
import com.selvovo.internal.artifacts.schema.DefaultSchema;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class ArtifactRepositoryTypeAdapter extends AbstractTypeAdapter<ArtifactRepository> {

	private final Gson gson;

	public ArtifactRepositoryTypeAdapter(Gson gson) {
		this.gson = gson;
	}

	@Override
	protected ArtifactRepository readValue(@Nullable JsonReader reader) throws IOException {
		// The parameter is declared @Nullable, but a null reader throws NullPointerException here.
		Preconditions.checkNotNull(reader).beginObject();
		JsonMapReader mapReader = JsonMapReader.create(gson, reader);
		Schema schema = mapReader.readSchema();
		// Each missing field is appended at the end in this order, so for a stored schema of five
		// fields lacking branding and the insecure flag the result has seven fields.
		schema = addIfNeccessary(schema, DefineRepositorySchemaOperation.CONNECTOR_BRANDING);
		schema = addIfNeccessary(schema, DefineRepositorySchemaOperation.AUTHENTICATION_SETTINGS);
		schema = addIfNeccessary(schema, DefineRepositorySchemaOperation.IS_INSECURE_CONNECTION_ALLOWED);
		ArtifactRepositoryBuilder builder = new ArtifactRepositoryBuilder(schema) {
		};
		mapReader.readAttributes(builder);
		// Runs after readAttributes so that stored authentication settings take priority. It reads
		// the connector kind from the attributes just read to pick the default.
		if (builder.isAttributeEmpty(RepositoryFields.AUTHENTICATION_SETTINGS)) {
			String connectorKind = builder.getAttributeChecked(RepositoryFields.CONNECTOR_KIND);
			AuthenticationSettings newDefaultAuthenticationSettings = ArtifactServiceAuthenticator
					.newDefaultAuthenticationSettings(connectorKind);
			builder.authenticationSettings(newDefaultAuthenticationSettings);
		}

		reader.endObject();
		return builder.create();
	}

	/**
	 * Presence is checked by field template rather than by field identity. A missing field
	 * produces a new DefaultSchema built from a copied list, so the schema passed in is not
	 * modified.
	 */
	private Schema addIfNeccessary(Schema schema, Field<?> field) {
		if (!schema.hasField(Preconditions.checkNotNull(field.getFieldTemplate()))) {
			List<Field<?>> newFields = new ArrayList<Field<?>>(schema.getFields());
			newFields.add(field);
			return new DefaultSchema(newFields);
		}
		return schema;
	}

	@Override
	protected void writeValue(JsonWriter writer, ArtifactRepository entity) throws IOException {
		writer.beginObject();
		Schema schema = entity.getSchema();
		JsonMapWriter mapWriter = JsonMapWriter.create(gson, writer);
		mapWriter.writeSchema(schema);
		mapWriter.writeAttributes(entity);
		writer.endObject();
	}
}
