/*
 * Converts SearchDefinition objects to and from JSON and handles null itself by writing and
 * reading a JSON null. Writing emits the search type under "searchType", then the schema, then the
 * attributes. Reading takes the search type and an optional schema, obtains a definition and fills
 * in its attributes. If no schema was serialized and an ArtifactService is present, the definition
 * comes from the service: first the migration service's legacy lookup, then the regular lookup.
 * readSearchDefinition and createSearchDefinition are protected, so subclasses can change how the
 * definition is obtained.
 */
package com.selvovo.internal.artifacts.serialization;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.serialization.spi.JsonMapReader;
import com.selvovo.artifacts.serialization.spi.JsonMapWriter;
import com.selvovo.internal.artifacts.DefaultSearchDefinition;

import java.io.IOException;
import java.util.Optional;

import org.eclipse.jdt.annotation.Nullable;

public class SearchDefinitionTypeAdapter extends TypeAdapter<SearchDefinition> {

	private static final String NAME_SEARCH_TYPE = "searchType"; //$NON-NLS-1$
	private final Gson gson;
	/**
	 * Empty when no service is available; in that case a serialized definition without a schema
	 * cannot be read and fails in createSearchDefinition.
	 */
	private final Optional<ArtifactService> artifactService;

	public SearchDefinitionTypeAdapter(Gson gson, Optional<ArtifactService> artifactService) {
		this.gson = Preconditions.checkNotNull(gson);
		this.artifactService = Preconditions.checkNotNull(artifactService);
	}

	@Override
	public void write(JsonWriter writer, @Nullable SearchDefinition searchDefinition) throws IOException {

		if (searchDefinition == null) {
			writer.nullValue();
			return;
		}

		writer.beginObject();
		writeSearchDefinition(searchDefinition, writer);
		writer.endObject();

	}

	private void writeSearchDefinition(SearchDefinition searchDefinition, JsonWriter writer) throws IOException {
		JsonMapWriter mapWriter = JsonMapWriter.create(gson, writer);

		mapWriter.write(NAME_SEARCH_TYPE, SearchType.class, searchDefinition.getSearchType());
		mapWriter.writeSchema(searchDefinition.getSchema());
		mapWriter.writeAttributes(searchDefinition);
	}

	@Override
	@Nullable
	public SearchDefinition read(JsonReader reader) throws IOException {
		JsonToken token = reader.peek();

		// Peeking lets a JSON null be consumed with nextNull, so the object-reading steps below
		// run only on an actual object.
		if (token == JsonToken.NULL) {
			reader.nextNull();
			return null;
		}

		reader.beginObject();
		JsonMapReader mapReader = JsonMapReader.create(gson, reader);

		SearchType searchType = mapReader.read(NAME_SEARCH_TYPE, SearchType.class);
		Schema schema = mapReader.readOptionalSchema();

		// Attributes are read into the definition after it is obtained, so a definition supplied
		// by the service also receives the serialized attribute values.
		SearchDefinition searchDefinition = readSearchDefinition(reader, mapReader, searchType, schema);
		reader.endObject();
		return searchDefinition;
	}

	protected SearchDefinition readSearchDefinition(JsonReader reader, JsonMapReader mapReader, SearchType searchType,
			@Nullable Schema schema) throws IOException {
		SearchDefinition searchDefinition = createSearchDefinition(searchType, schema);
		mapReader.readAttributes(searchDefinition);
		return searchDefinition;
	}

	protected SearchDefinition createSearchDefinition(SearchType searchType, @Nullable Schema schema) {
		if (schema == null && artifactService.isPresent()) {
			return createSearchDefinitionWithoutSerializedSchema(searchType, artifactService.get());
		}

		// Reached when a schema was serialized or no service is present; with a null schema and no
		// service, checkNotNull throws NullPointerException.
		return new DefaultSearchDefinition(searchType, Preconditions.checkNotNull(schema));
	}

	private SearchDefinition createSearchDefinitionWithoutSerializedSchema(SearchType searchType,
			ArtifactService artifactService) {
		SearchDefinition searchDefinition = artifactService.getConnector().getMigrationService()
				.getLegacySearchDefinition(searchType);

		// A null legacy result falls through to the service's regular definition for the same
		// search type.
		if (searchDefinition != null) {
			return searchDefinition;
		}

		return artifactService.getSearchDefinition(searchType);
	}

}
