/*
 * Converts a Person to and from a JSON object. Writing emits the repository handle, the schema of
 * the person's handle, the person's own schema and then its attributes. Reading takes the handle
 * and both schemas, builds a DefaultPersonBuilder from them, fills its attributes and creates the
 * Person. The handle and schemas are read before the attributes because the builder that receives
 * the attributes is constructed from them.
 */
package com.selvovo.internal.artifacts.serialization;

import static com.selvovo.internal.artifacts.serialization.SerializationConstants.PERSON_HANDLE_SCHEMA;
import static com.selvovo.internal.artifacts.serialization.SerializationConstants.REPOSITORY_HANDLE;
import static com.selvovo.internal.artifacts.serialization.SerializationConstants.SCHEMA;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.selvovo.artifacts.ArtifactRepositoryHandle;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.serialization.spi.AbstractTypeAdapter;
import com.selvovo.artifacts.serialization.spi.JsonMapReader;
import com.selvovo.artifacts.serialization.spi.JsonMapWriter;
import com.selvovo.artifacts.types.Person;
import com.selvovo.artifacts.types.PersonBuilder;
import com.selvovo.internal.artifacts.types.DefaultPersonBuilder;

import java.io.IOException;

public class PersonTypeAdapter extends AbstractTypeAdapter<Person> {

	/**
	 * Passed to JsonMapReader and JsonMapWriter so that nested values such as handles and schemas
	 * go through the adapters registered on this Gson instance.
	 */
	private final Gson gson;

	public PersonTypeAdapter(Gson gson) {
		this.gson = gson;
	}

	@Override
	protected Person readValue(JsonReader reader) throws IOException {
		JsonMapReader mapReader = JsonMapReader.create(gson, reader);
		reader.beginObject();
		ArtifactRepositoryHandle repositoryHandle = mapReader.read(REPOSITORY_HANDLE, ArtifactRepositoryHandle.class);
		Schema personHandleSchema = mapReader.read(PERSON_HANDLE_SCHEMA, Schema.class);
		Schema personSchema = mapReader.read(SCHEMA, Schema.class);
		// The builder needs the repository handle and both schemas up front, which is why these
		// three reads precede readAttributes.
		PersonBuilder personBuilder = DefaultPersonBuilder.builder(repositoryHandle, personHandleSchema, personSchema);
		mapReader.readAttributes(personBuilder);
		reader.endObject();
		return personBuilder.create();
	}

	@Override
	protected void writeValue(JsonWriter writer, Person person) throws IOException {
		JsonMapWriter mapWriter = JsonMapWriter.create(gson, writer);
		writer.beginObject();
		mapWriter.write(REPOSITORY_HANDLE, ArtifactRepositoryHandle.class, person.getRepositoryHandle());
		// The handle schema is taken from person.toHandle(); readValue passes it back to the
		// builder as personHandleSchema.
		mapWriter.write(PERSON_HANDLE_SCHEMA, Schema.class, person.toHandle().getSchema());
		mapWriter.writeSchema(person.getSchema());
		mapWriter.writeAttributes(person);
		writer.endObject();
	}
}
