/*
 * Converts person handles to and from a JSON object in one of three shapes. An object with
 * "schema" is read generically through the schema's attributes. An object with "id" but no schema
 * becomes a logical handle with a few named string fields. Anything else is treated as a legacy
 * record of "name" and "id". writeValue emits the logical shape for LogicalPersonHandle and the
 * schema shape for every other handle, so each written handle is read back by the matching branch.
 */
package com.selvovo.internal.artifacts.serialization;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.selvovo.artifacts.ArtifactRepositoryHandle;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.serialization.spi.AbstractTypeAdapter;
import com.selvovo.artifacts.serialization.spi.JsonMapReader;
import com.selvovo.artifacts.serialization.spi.JsonMapWriter;
import com.selvovo.artifacts.types.LogicalPersonHandle;
import com.selvovo.artifacts.types.LogicalPersonHandleBuilder;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.PersonHandleBuilder;
import com.selvovo.internal.artifacts.types.DefaultPersonHandleBuilder;

import java.io.IOException;

import org.eclipse.jdt.annotation.Nullable;

/**
 * {@link com.google.gson.TypeAdapter TypeAdapter} for {@link PersonHandle}.
 */
public class PersonHandleTypeAdapter extends AbstractTypeAdapter<PersonHandle> {

    private static final String ID = "id";

    private static final String NAME = "name";

    private static final String DISPLAY_NAME = "display-name";

    private static final String EMAIL = "email";

    private static final String USERNAME = "username";

    private static final String FIRST_NAME = "first-name";

    private static final String LAST_NAME = "last-name";

    /**
     * Shared Gson handed to the map reader and writer, so nested values such as the repository
     * handle and the schema use their registered adapters.
     */
    private final Gson gson;

    public PersonHandleTypeAdapter(Gson gson) {
        this.gson = gson;
    }

    @Override
    protected PersonHandle readValue(JsonReader reader) throws IOException {
        reader.beginObject();

        // The object is opened before the map reader is created and closed only after the chosen
        // branch has read its values.
        JsonMapReader mapReader = JsonMapReader.create(gson, reader);

        ArtifactRepositoryHandle repositoryHandle = mapReader.readOptional("repositoryHandle",
                ArtifactRepositoryHandle.class);
        Schema schema = mapReader.readOptional("schema", Schema.class);
        PersonHandle personHandle;
        // The schema takes precedence over the id: an object carrying both takes the generic
        // schema branch.
        if (schema != null) {
            personHandle = readPersonHandle(mapReader, repositoryHandle, schema);
        } else {
            String id = mapReader.readOptionalString(ID);
            if (id != null) {
                personHandle = readLogicalPersonHandle(mapReader, id);
            } else {
                personHandle = readLegacyPersonHandle(mapReader, repositoryHandle);
            }
        }

        reader.endObject();

        return personHandle;
    }

    private PersonHandle readLegacyPersonHandle(JsonMapReader mapReader, @Nullable ArtifactRepositoryHandle repositoryHandle) throws IOException {
        // The full name becomes the display name; a repository handle, when present, is bound to
        // the built handle, otherwise only the default schema is used.
        String name = mapReader.readString(NAME); // name (full)
        String id = mapReader.readString(ID);

        if (repositoryHandle == null) {
            return DefaultPersonHandleBuilder.builderWithDefaultSchema().id(id).displayName(name).create();
        } else {
            return DefaultPersonHandleBuilder.builderWithDefaultSchema(repositoryHandle).id(id).displayName(name)
                    .create();
        }
    }

    private PersonHandle readLogicalPersonHandle(JsonMapReader mapReader, String id) throws IOException {
        LogicalPersonHandleBuilder builder = LogicalPersonHandleBuilder.newBuilder(id);

        // Each optional key is set only when present, so an absent key leaves the builder's own
        // value in place.
        String displayName = mapReader.readOptionalString(DISPLAY_NAME);
        if (displayName != null) {
            builder.displayName(displayName);
        }

        String username = mapReader.readOptionalString(USERNAME);
        if (username != null) {
            builder.username(username);
        }

        String email = mapReader.readOptionalString(EMAIL);
        if (email != null) {
            builder.email(email);
        }

        String firstName = mapReader.readOptionalString(FIRST_NAME);
        if (firstName != null) {
            builder.firstName(firstName);
        }

        String lastName = mapReader.readOptionalString(LAST_NAME);
        if (lastName != null) {
            builder.lastName(lastName);
        }

        return builder.create();
    }

    private PersonHandle readPersonHandle(JsonMapReader mapReader, @Nullable ArtifactRepositoryHandle repositoryHandle, Schema schema) throws IOException {
        PersonHandleBuilder personHandleBuilder;
        // The builder is chosen by whether a repository handle was read; all other values come
        // from the schema-driven attribute read.
        if (repositoryHandle == null) {
            personHandleBuilder = DefaultPersonHandleBuilder.builder(schema);
        } else {
            personHandleBuilder = DefaultPersonHandleBuilder.builder(schema, repositoryHandle);
        }

        mapReader.readAttributes(personHandleBuilder);
        return personHandleBuilder.create();
    }

    @Override
    protected void writeValue(JsonWriter writer, PersonHandle personHandle) throws IOException {
        JsonMapWriter mapWriter = JsonMapWriter.create(gson, writer);
        writer.beginObject();

        if (personHandle instanceof LogicalPersonHandle) {
            // No schema key is written for a logical handle, which sends readValue to the id
            // branch when it is read back.
            mapWriter.write(ID, personHandle.getAttributeChecked(StandardFields.PERSON_ID, String.class));
            mapWriter.write(DISPLAY_NAME, personHandle.getAttribute(StandardFields.PERSON_DISPLAY_NAME, String.class));
            mapWriter.write(USERNAME, personHandle.getAttribute(StandardFields.PERSON_USERNAME, String.class));
            mapWriter.write(EMAIL, personHandle.getAttribute(StandardFields.PERSON_EMAIL, String.class));
            mapWriter.write(FIRST_NAME, personHandle.getAttribute(StandardFields.PERSON_FIRST_NAME, String.class));
            mapWriter.write(LAST_NAME, personHandle.getAttribute(StandardFields.PERSON_LAST_NAME, String.class));
        } else {
            // Repository handle, schema and attributes are written so that readPersonHandle can
            // rebuild the handle from the schema.
            mapWriter.write("repositoryHandle", ArtifactRepositoryHandle.class, personHandle.getRepositoryHandle());
            mapWriter.writeSchema(personHandle.getSchema());
            mapWriter.writeAttributes(personHandle);
        }
        writer.endObject();
    }
}
