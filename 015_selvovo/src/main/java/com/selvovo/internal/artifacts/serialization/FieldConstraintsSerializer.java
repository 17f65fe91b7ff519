/*
 * Converts a field's constraint configurations to and from one flat JSON object that maps property
 * identifiers to values. Writing flattens the properties of every configuration of the field and
 * orders them by identifier. Reading happens in two steps. First the raw object is captured as a
 * map of JsonElements. Later, once the field's Java type is known, each key is matched to a
 * registered constraint, that constraint's properties are deserialized with their declared types,
 * and the configuration is built reflectively. Entries in the legacy format are then migrated into
 * the same set.
 */
package com.selvovo.internal.artifacts.serialization;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldConstraints;
import com.selvovo.artifacts.schema.constraint.FieldConstraintConfiguration;
import com.selvovo.artifacts.serialization.SerializationException;
import com.selvovo.internal.artifacts.schema.DefaultFieldConstraints;
import com.selvovo.internal.artifacts.schema.constraint.ConstraintConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.ConstraintProperty;
import com.selvovo.internal.artifacts.schema.constraint.DefaultFieldConstraint;
import com.selvovo.internal.artifacts.schema.constraint.FieldConstraintPropertyRegistry;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Type;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Reads and writes field constraints.
 * 
 *
 */
public class FieldConstraintsSerializer {

    /**
     * Type token for the raw map returned by read(JsonReader); its values stay undecoded
     * JsonElements until their property types are known.
     */
    private static final TypeToken<Map<String, JsonElement>> JSON_MAP = new TypeToken<Map<String, JsonElement>>() {
    };

    @SuppressWarnings("PMD")
    private final Gson gson;

    public FieldConstraintsSerializer(Gson gson) {
        this.gson = gson;
    }

    /**
     * Writes out all of the constraints defined for provided field.
     */
    public void write(JsonWriter out, Field<?> field) throws IOException {
        out.beginObject();
        // Each configuration is cast to ConstraintConfiguration to reach its property map, so
        // every configuration the field returns must be of that type; sorting by identifier makes
        // the output independent of set iteration order.
        field.getConstraints()
                .getAllConfigurations()
                .stream()
                .map(it -> (ConstraintConfiguration) it)
                .flatMap(it -> it.getProperties().entrySet().stream())
                .sorted(Comparator.comparing(it -> it.getKey().getIdentifier()))
                .forEach(it -> writeProperty(out, it.getKey(), it.getValue()));
        out.endObject();
    }

    private void writeProperty(JsonWriter out, ConstraintProperty<?> key, Object value) {
        // Runs inside the stream's forEach, which cannot throw checked exceptions, so an
        // IOException is rethrown unchecked as JsonIOException.
        try {
            out.name(key.getIdentifier());
            writeValue(out, value);
        } catch (IOException e) {
            throw new JsonIOException(e);
        }
    }

    private <T> void writeValue(JsonWriter out, T value) throws IOException {
        // The adapter is chosen from the value's runtime class, not the property's declared type;
        // for example, an Integer value is written with Gson's Integer adapter.
        @SuppressWarnings("unchecked")
        TypeAdapter<T> adapter = (TypeAdapter<T>) gson.getAdapter(TypeToken.get(value.getClass()));
        adapter.write(out, value);
    }

    /**
     * Reads the raw constraint properties from the passed in JsonReader.
     */
    public Map<String, JsonElement> read(JsonReader in) throws IOException {
        // Nothing is interpreted here; read(Map, Class) decodes the map later, once the field type
        // is available.
        return gson.getAdapter(JSON_MAP).read(in);
    }

    /**
     * Creates instances of FieldConstraint and FieldConstraintConfigurations for
     * the provided fieldType and member properties.
     */
    public FieldConstraints read(Map<String, JsonElement> constraintProperties, Class<?> fieldType) {
        Set<FieldConstraintConfiguration> configurations = readConstraints(constraintProperties, fieldType);
        return new DefaultFieldConstraints(configurations);
    }

    /**
     * Creates instances of FieldConstraintConfigurations from the provided map
     * and defined properties found in the FieldConstraintPropertyRegistry.
     */
    private Set<FieldConstraintConfiguration> readConstraints(Map<String, JsonElement> input, Class<?> fieldType) {
        Set<FieldConstraintConfiguration> configurations = new HashSet<>();
        // Each key is matched on its own; a key with no registered property is skipped here but
        // stays in the input that is later handed to the migrator.
        for (String key : input.keySet()) {
            DefaultFieldConstraint<?, ?> constraint = findMatchingConstraint(key);
            if (constraint != null) {
                FieldConstraintConfiguration configuration = createConfiguration(input, constraint);
                if (configuration != null) {
                    configurations.add(configuration);
                }
            }
        }
        // migrate constraints written in the legacy format
        LegacyConstraintMigrator migrator = new LegacyConstraintMigrator(fieldType);
        // The migrator runs after the registry-based pass, so it sees the configurations already
        // built from the same input, and it gets the field type that this pass does not use.
        migrator.migrate(input, configurations);
        return configurations;
    }

    /**
     * Finds the DefaultFieldConstraint associated with the property identifier
     * provided as key.
     */
    @Nullable
    private DefaultFieldConstraint<?, ?> findMatchingConstraint(String key) {
        // A linear scan of the registry map that returns the constraint of the first property
        // whose identifier equals the key, or null when no property matches.
        Map<ConstraintProperty<?>, DefaultFieldConstraint<?, ?>> properties = FieldConstraintPropertyRegistry
                .allPropertiesByConstraints();
        for (Map.Entry<ConstraintProperty<?>, DefaultFieldConstraint<?, ?>> entry : properties.entrySet()) {
            ConstraintProperty<?> property = entry.getKey();
            if (property.getIdentifier().equals(key)) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Creates an instance of FieldConstraintConfiguration with values obtained
     * from the provided input map and the properties associated with the
     * constraint.
     */
    @Nullable
    private FieldConstraintConfiguration createConfiguration(Map<String, JsonElement> input,
            DefaultFieldConstraint<?, ?> constraint) {
        // Figure out configuration to create
        Class<? extends FieldConstraintConfiguration> configurationType = constraint.getConfigurationType();
        // Every property of the configuration type is read, not just the key that matched, so one
        // key pulls in all the sibling properties of its constraint.
        Set<ConstraintProperty<?>> properties = FieldConstraintPropertyRegistry
                .listTypeProperties(configurationType);
        Map<ConstraintProperty<?>, Object> configurationValues = new HashMap<>();
        for (ConstraintProperty<?> constraintProperty : properties) {
            Type type = constraintProperty.getType();
            JsonElement value = input.get(constraintProperty.getIdentifier());
            // Gson returns null when given a null JsonElement, so a property whose key is absent
            // from the input is stored as a null value.
            configurationValues.put(constraintProperty, gson.fromJson(value, type));
        }
        if (shouldIgnoreConfiguration(configurationValues)) {
            return null;
        }
        return newConfigurationInstanceWithValues(configurationType, configurationValues);
    }

    private boolean shouldIgnoreConfiguration(Map<ConstraintProperty<?>, Object> configurationValues) {
        // For example, a configuration whose only property is a Boolean is dropped when the stored
        // value is false and kept when it is true; a configuration with two or more properties is
        // never dropped.
        if (configurationValues.size() == 1) {
            Map.Entry<ConstraintProperty<?>, Object> onlyEntry = configurationValues.entrySet().iterator().next();
            if (onlyEntry.getKey().getType() == Boolean.class) {
                // Boolean contraints where only the value is persisted must
                // be ignored if false
                return !(Boolean) onlyEntry.getValue();
            }
        }
        return false;
    }

    /**
     * Creates the configuration by reflectively invoking the declared Map
     * constructor of the configuration type.
     */
    private FieldConstraintConfiguration newConfigurationInstanceWithValues(
            Class<? extends FieldConstraintConfiguration> configurationType,
            Map<ConstraintProperty<?>, Object> configurationValues) {
        try {
            // The configuration type must declare a constructor that takes a single Map;
            // setAccessible allows a non-public constructor, and any reflective failure, including
            // a missing constructor, becomes a SerializationException.
            Constructor<? extends FieldConstraintConfiguration> constructor = configurationType
                    .getDeclaredConstructor(Map.class);
            constructor.setAccessible(true);
            return constructor.newInstance(configurationValues);
        } catch (ReflectiveOperationException e) {
            throw new SerializationException("Unable to instantiate constraint configuration", e);
        }
    }
}
