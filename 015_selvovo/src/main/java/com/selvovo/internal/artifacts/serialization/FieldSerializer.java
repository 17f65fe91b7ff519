/*
 * Writes a schema field as a JSON object and reads such an object back into a field builder.
 * writeField always emits id, label, type and constraints. It emits the other entries only when
 * they differ from the defaults that readField starts with, so omitted entries read back as those
 * same defaults. readField first collects every member, in any order, and then checks the required
 * ones. After that it decodes the constraints against the now-known type and configures a builder
 * obtained from the ManagedFields argument, which also resolves the dependsOn link. Constraint
 * encoding is delegated to FieldConstraintsSerializer.
 */
package com.selvovo.internal.artifacts.serialization;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldConstraints;
import com.selvovo.artifacts.schema.FieldPropertyKey;
import com.selvovo.artifacts.schema.FieldSemantics;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.StandardFieldSemantics;
import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.serialization.types.FieldTypeMapper;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.internal.artifacts.schema.DefaultField;
import com.selvovo.internal.artifacts.schema.DefaultFieldConstraints;
import com.selvovo.internal.artifacts.schema.GenericFieldBuilder;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Serializer for {@link Field Field} object.
 * 
 * 
 */
public class FieldSerializer {

    /**
     * Member names of the serialized field object; readField rejects any name that is not one of
     * these constants.
     */
    private static final String NAME_PROPERTIES = "properties";
    private static final String NAME_SEMANTICS = "semantics";
    private static final String NAME_TYPE = "type";
    private static final String NAME_ID = "id";
    private static final String NAME_LABEL = "label";
    private static final String NAME_DESCRIPTION = "description";
    private static final String NAME_COMPONENT_TYPE = "componentType";
    private static final String NAME_FIELD_TEMPLATE = "template";
    private static final String NAME_CONSTRAINTS = "constraints";

    private static final String NAME_REQUIRED = "required";
    private static final String NAME_REQUIRED_IF_NON_EMPTY = "requiredIfNonEmpty";
    private static final String NAME_READ_ONLY = "readOnly";
    private static final String NAME_VOLATILITY = "volatility";
    private static final String NAME_SECRET = "secret";
    private static final String NAME_DEPENDS_ON = "dependsOn";

    private final Gson gson;
    /**
     * Converts between Java types and the type names stored under NAME_TYPE and
     * NAME_COMPONENT_TYPE.
     */
    private final FieldTypeMapper mapper = FieldTypeMapper.getInstance();

    public FieldSerializer(Gson gson) {
        this.gson = Preconditions.checkNotNull(gson);
    }

    public void writeField(JsonWriter out, Field<?> field) throws IOException {
        out.beginObject();

        out.name(NAME_ID);
        out.value(field.getIdentity());

        out.name(NAME_LABEL);
        out.value(field.getLabel());

        out.name(NAME_TYPE);
        // The type is stored as the mapper's type name, so readField must resolve it back through
        // the same mapper.
        out.value(mapper.getTypeNameFromJavaType(field.getType()));

        // A null component type means the componentType entry is left out, and readField then
        // passes null to the builder.
        Class<?> componentType = field.getComponentType();
        if (componentType != null) {
            out.name(NAME_COMPONENT_TYPE);
            out.value(mapper.getTypeNameFromJavaType(componentType));
        }

        FieldTemplate<?> fieldTemplate = field.getFieldTemplate();
        if (fieldTemplate != null) {
            out.name(NAME_FIELD_TEMPLATE);
            gson.getAdapter(FieldTemplate.class).write(out, fieldTemplate);
        }

        // Each of the four flags is written only when true; readField defaults all of them to
        // false, so an absent flag reads back as false.
        if (field.isRequired()) {
            out.name(NAME_REQUIRED);
            out.value(true);
        }

        if (field.isRequiredIfNonEmpty()) {
            out.name(NAME_REQUIRED_IF_NON_EMPTY);
            out.value(true);
        }
        if (field.isReadOnly()) {
            out.name(NAME_READ_ONLY);
            out.value(true);
        }

        if (field.isSecret()) {
            out.name(NAME_SECRET);
            out.value(true);
        }

        // Volatility is written by enum name only when it is not STABLE, which is the reader's
        // default; readField parses it back with Volatility.valueOf.
        if (field.getVolatility() != Volatility.STABLE) {
            out.name(NAME_VOLATILITY);
            out.value(field.getVolatility().name());
        }

        if (field.getDescription() != null) {
            out.name(NAME_DESCRIPTION);
            out.value(field.getDescription());
        }

        // Only the dependency's identity is stored; readField passes that string to
        // ManagedFields.addDependency.
        Field<?> dependency = field.dependsOn();
        if (dependency != null) {
            out.name(NAME_DEPENDS_ON);
            out.value(dependency.getIdentity());
        }

        // Custom properties are read from DefaultField, so a Field of any other implementation
        // makes this cast throw ClassCastException.
        DefaultField<?> defaultField = (DefaultField<?>) field;
        Map<String, String> properties = defaultField.getProperties();
        if (!properties.isEmpty()) {
            out.name(NAME_PROPERTIES);
            gson.getAdapter(Map.class).write(out, properties);
        }

        // Constraints are written in every case, as an empty object when the field has none.
        out.name(NAME_CONSTRAINTS);
        new FieldConstraintsSerializer(gson).write(out, field);
        Set<FieldSemantics> semantics = field.getSemantics();
        if (!semantics.isEmpty()) {
            out.name(NAME_SEMANTICS);
            // Semantics are stored as identity strings; on reading, only identifiers known to
            // StandardFieldSemantics are restored.
            Set<String> semanticsIdentifiers = semantics.stream().map(it -> it.getIdentity()).collect(Collectors.toSet());
            gson.getAdapter(Set.class).write(out, semanticsIdentifiers);
        }

        out.endObject();
    }

    public void readField(ManagedFields managedFields, JsonReader reader) throws IOException {
        reader.beginObject();

        // Every member is buffered in a local because object members may arrive in any order, and
        // the constraints can only be decoded once the type is known.
        String id = null;
        String label = null;
        @SuppressWarnings("unused")
        String typeName = null;
        Class<?> type = null;
        Class<?> componentType = null;
        boolean required = false;
        boolean requiredIfNonEmpty = false;
        boolean readOnly = false;
        boolean secret = false;

        Volatility volatility = Volatility.STABLE;
        FieldTemplate<?> template = null;
        String dependsOn = null;
        String description = null;
        Map<String, String> properties = null;
        Set<FieldSemantics> semanticsSet = null;
        FieldConstraints constraints = null;
        Map<String, JsonElement> constraintsMap = null;
        FieldConstraintsSerializer fieldConstraintsSerializer = new FieldConstraintsSerializer(gson);
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (NAME_ID.equals(name)) {
                id = reader.nextString();
            } else if (NAME_LABEL.equals(name)) {
                label = reader.nextString();
            } else if (NAME_TYPE.equals(name)) {
                typeName = reader.nextString();
                type = mapper.getJavaTypeFromTypeName(typeName);
            } else if (NAME_COMPONENT_TYPE.equals(name)) {
                componentType = mapper.getJavaTypeFromTypeName(reader.nextString());
            } else if (NAME_FIELD_TEMPLATE.equals(name)) {
                template = gson.getAdapter(FieldTemplate.class).read(reader);
            } else if (NAME_REQUIRED.equals(name)) {
                required = reader.nextBoolean();
            } else if (NAME_REQUIRED_IF_NON_EMPTY.equals(name)) {
                requiredIfNonEmpty = reader.nextBoolean();
            } else if (NAME_READ_ONLY.equals(name)) {
                readOnly = reader.nextBoolean();
            } else if (NAME_SECRET.equals(name)) {
                secret = reader.nextBoolean();
            } else if (NAME_VOLATILITY.equals(name)) {
                // An unknown volatility name makes Volatility.valueOf throw
                // IllegalArgumentException.
                volatility = Volatility.valueOf(reader.nextString());
            } else if (NAME_DESCRIPTION.equals(name)) {
                description = reader.nextString();
            } else if (NAME_DEPENDS_ON.equals(name)) {
                dependsOn = reader.nextString();
            } else if (NAME_PROPERTIES.equals(name)) {
                @SuppressWarnings("unchecked")
                Map<String, String> readProperties = gson.getAdapter(Map.class).read(reader);
                properties = readProperties;
            } else if (NAME_CONSTRAINTS.equals(name)) {
                constraintsMap = fieldConstraintsSerializer.read(reader);
            } else if (NAME_SEMANTICS.equals(name)) {
                @SuppressWarnings("unchecked")
                Set<String> semanticsIdentifiers = gson.getAdapter(Set.class).read(reader);
                semanticsSet = new HashSet<>();
                // Identifiers that StandardFieldSemantics does not recognise are dropped silently
                // rather than failing the read.
                for (String semanticsIdentifier : semanticsIdentifiers) {
                    FieldSemantics semantics = StandardFieldSemantics
                            .getStandardFieldSemanticsById(semanticsIdentifier);
                    if (semantics != null) {
                        semanticsSet.add(semantics);
                    }
                }
            } else {
                // Any unrecognised member name aborts the whole read, so only the members named by
                // the constants above are accepted.
                throw new IllegalStateException(MessageFormat.format("Unexpected name {0}", name));
            }
        }
        // id, label and type are mandatory; type is null here both when the member is missing and
        // when the mapper returned null for its name.
        if (id == null) {
            throw new JsonParseException(MessageFormat.format("expected \"{0}\"", NAME_ID));
        }
        if (label == null) {
            throw new JsonParseException(MessageFormat.format("expected \"{0}\"", NAME_LABEL));
        }
        if (type == null) {
            throw new JsonParseException(MessageFormat.format("expected \"{0}\"", NAME_TYPE));
        }
        // When the constraints member is missing, the result is empty constraints rather than
        // null, so the loop at the end always has a collection to iterate.
        if (constraintsMap != null) {
            constraints = fieldConstraintsSerializer.read(constraintsMap, type);
        } else {
            constraints = new DefaultFieldConstraints(Collections.emptySet());
        }
        // The builder comes from managedFields.newFromExisting and readField returns nothing, so
        // the configured builder reaches the rest of the program only through managedFields.
        GenericFieldBuilder builder = managedFields.newFromExisting(new GenericFieldBuilder(type,
                componentType));
        builder.identity(id).label(label);
        builder.volatility(volatility);
        if (required) {
            builder.required();
        }
        if (requiredIfNonEmpty) {
            builder.requiredIfNonEmpty();
        }
        if (readOnly) {
            builder.readOnly();
        }
        if (secret) {
            builder.secret();
        }

        if (template != null) {
            builder.mapsTo(template);
        }

        // The dependency is passed on as an identity string; turning it into a field is left to
        // managedFields.
        if (dependsOn != null) {
            managedFields.addDependency(builder, dependsOn);
        }

        if (description != null) {
            builder.description(description);
        }

        if (properties != null) {
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                // Every stored property is restored under a string-typed property key.
                builder.property(FieldPropertyKey.stringProperty(entry.getKey()), entry.getValue());
            }
        }
        if (semanticsSet != null) {
            for (FieldSemantics semantics : semanticsSet) {
                builder.semantics(semantics);
            }
        }
        // Constraint configurations are added last, after all other builder settings.
        constraints.getAllConfigurations().forEach(it -> builder.constraint(it));
        // The loop has already consumed every member, so the reader is at the object's closing
        // brace and endObject completes this field.
        reader.endObject();
    }
}
