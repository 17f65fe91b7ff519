/*
 * Converts field templates to and from a JSON object with the keys "standardField", "id", "label"
 * and "secret". readValue collects these keys in any order, then picks one of three ways to build
 * the template depending on which keys were present. writeValue emits exactly the keys that make
 * readValue take the same branch again. Standard fields are looked up by identity in a map built
 * from several standard-field classes. Identities listed as removed are read back as plain
 * templates instead of failing that lookup.
 */
package com.selvovo.internal.artifacts.serialization;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.StandardField;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.serialization.spi.AbstractTypeAdapter;
import com.selvovo.artifacts.types.planningitem.PlanningItemStandardFields;
import com.selvovo.artifacts.types.releasemanagement.ReleaseManagementStandardFields;
import com.selvovo.artifacts.types.testmanagement.TestManagementStandardFields;
import com.selvovo.artifacts.versioncontrol.VersionControlStandardFields;
import com.selvovo.internal.artifacts.schema.ConnectorFieldTemplate;
import com.selvovo.internal.artifacts.schema.DefaultFieldTemplate;
import com.selvovo.internal.artifacts.schema.RepositoryStandardFields;
import com.selvovo.internal.artifacts.schema.StaticFieldProvider;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

/**
 * {@link com.google.gson.TypeAdapter TypeAdapter} for {@link FieldTemplate} implementations.
 */
public class FieldTemplateTypeAdapter extends AbstractTypeAdapter<FieldTemplate<?>> {

    private static final String NAME_ID = "id"; //$NON-NLS-1$
    private static final String NAME_LABEL = "label"; //$NON-NLS-1$
    private static final String NAME_STANDARD_FIELD = "standardField"; //$NON-NLS-1$
    private static final String NAME_SECRET = "secret"; //$NON-NLS-1$
    
    /**
     * Standard field identities that are no longer resolved to a StandardField; a template naming
     * one is read as a plain template, so such data still loads instead of failing in
     * computeStandardField.
     */
    private static final List<String> REMOVED_STANDARD_FIELDS = Lists.newArrayList("child-artifacts");

    /**
     * Map from identity to StandardField, built once per adapter instance from the fields provided
     * for the listed classes; Collectors.toMap throws IllegalStateException if two fields share an
     * identity, so construction fails on such a clash.
     */
    private final Map<String, StandardField> standardFieldsById = new StaticFieldProvider<>(StandardField.class,
            StandardFields.class, RepositoryStandardFields.class, TestManagementStandardFields.class,
            VersionControlStandardFields.class, ReleaseManagementStandardFields.class, PlanningItemStandardFields.class)
            .getFields().stream().collect(Collectors.toMap(field -> field.getIdentity(), field -> field));

    @Override
    protected FieldTemplate<?> readValue(JsonReader reader) throws IOException {
        reader.beginObject();

        @Nullable
        String standardFieldId = null;
        @Nullable
        String id = null;
        @Nullable
        String label = null;
        // Defaults to false because writeValue emits "secret" only when it is true; it is honoured
        // only in the standard-field-only case.
        boolean secret = false;

        // A repeated key overwrites the earlier value, and any key outside the four names aborts
        // the read with IllegalStateException.
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (NAME_STANDARD_FIELD.equals(name)) {
                standardFieldId = reader.nextString();
            } else if (NAME_ID.equals(name)) {
                id = reader.nextString();
            } else if (NAME_LABEL.equals(name)) {
                label = reader.nextString();
            } else if (NAME_SECRET.equals(name)) {
                secret = reader.nextBoolean();
            } else {
                throw new IllegalStateException(MessageFormat.format("Unexpected name \"{0}\".", name));
            }
        }

        reader.endObject();

        // The label is required in every shape. Example:
        // {"standardField":"child-artifacts","label":"Children"} has no id, so it goes to
        // createDefaultFieldTemplate, and because that identity is removed it yields a plain
        // template with id "child-artifacts".
        Preconditions.checkState(label != null, MessageFormat.format("Missing required field \"{0}\".", NAME_LABEL));
        if (standardFieldId == null) {
            return createConnectorDefinedFieldTemplate(id, label);
        } else if (id != null) {
            return createConnectorDefinedFieldTemplate(standardFieldId, id, label);
        } else {
            return createDefaultFieldTemplate(standardFieldId, label, secret);
        }
    }

    /**
     * @return a connector-defined field (id of type <code>@Nullable String</code>)
     */
    private FieldTemplate<?> createConnectorDefinedFieldTemplate(@Nullable String id, String label) {
        // Without a standard field the id is the only identity, so its absence throws
        // IllegalStateException.
        Preconditions.checkState(id != null, MessageFormat.format("Missing required field \"{0}\".", NAME_ID));
        return FieldTemplate.newFieldTemplate(id, label);
    }

    /**
     * @return a connector-defined standard field (id of type <code>@NonNull String</code>)
     */
    private FieldTemplate<?> createConnectorDefinedFieldTemplate(String standardFieldId, String id, String label) {
        boolean isExistingStandardField = isExistingStandardField(standardFieldId);
        if (isExistingStandardField) {
            StandardField standardField = computeStandardField(standardFieldId);
            return FieldTemplate.newFieldTemplate(standardField, id, label);
        } else {
            return FieldTemplate.newFieldTemplate(id, label);
        }
    }

    /**
     * @return the regular counterpart
     */
    private FieldTemplate<?> createDefaultFieldTemplate(String standardFieldId, String label, boolean secret) {
        boolean isExistingStandardField = isExistingStandardField(standardFieldId);
        if (isExistingStandardField) {
            StandardField standardField = computeStandardField(standardFieldId);
            return new DefaultFieldTemplate(standardField, null, label, secret);
        } else {
            // The removed identity becomes the id of a plain template, and the secret flag is
            // dropped.
            return FieldTemplate.newFieldTemplate(standardFieldId, label);
        }
    }

    @Override
    protected void writeValue(JsonWriter writer, FieldTemplate<?> fieldTemplate) throws IOException {
        writer.beginObject();

        // Mirrors readValue: with a standard field, "id" is written only for connector templates,
        // which selects the connector or the default branch on reading; without one, only "id" and
        // "label" are written.
        StandardField standardField = fieldTemplate.getStandardField();
        if (standardField != null) {
            writer.name(NAME_STANDARD_FIELD);
            writer.value(computeStandardFieldIdentity(standardField));
            if (fieldTemplate instanceof ConnectorFieldTemplate) {
                writer.name(NAME_ID);
                writer.value(fieldTemplate.getIdentity());
            }
            writer.name(NAME_LABEL);
            writer.value(fieldTemplate.getLabel());

            // Written only when true, matching the false default in readValue.
            if (fieldTemplate.isSecret()) {
                writer.name(NAME_SECRET);
                writer.value(true);
            }

        } else {
            writer.name(NAME_ID);
            writer.value(fieldTemplate.getIdentity());

            writer.name(NAME_LABEL);
            writer.value(fieldTemplate.getLabel());
        }

        writer.endObject();
    }

    private boolean isExistingStandardField(String standardFieldId) {
        return !REMOVED_STANDARD_FIELDS.contains(standardFieldId);
    }

    /**
     * Package-private lookup; an identity missing from the map fails with NullPointerException
     * naming the unsupported id.
     */
    StandardField computeStandardField(String standardFieldId) {
        return Preconditions.checkNotNull(standardFieldsById.get(standardFieldId),
                "Unsupported standard field id %s", standardFieldId);
    }

    private String computeStandardFieldIdentity(StandardField standardField) {
        return standardField.getIdentity();
    }
}
