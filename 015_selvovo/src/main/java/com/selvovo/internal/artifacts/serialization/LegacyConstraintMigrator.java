/*
 * Turns constraint keys of an older schema format into field constraint configurations for one
 * field type. migrate runs three independent steps over the same input map. Each step adds zero or
 * one configuration to the caller's set and only reads the map.
 */
package com.selvovo.internal.artifacts.serialization;

import com.google.gson.JsonElement;
import com.selvovo.artifacts.schema.constraint.FieldConstraintConfiguration;
import com.selvovo.artifacts.schema.constraint.PathType;
import com.selvovo.internal.artifacts.schema.constraint.DoubleMaxValueConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.DoubleMinValueConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.LongMaxValueConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.LongMinValueConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.PathTypeConfiguration;

import java.io.File;
import java.util.Map;
import java.util.Set;

public class LegacyConstraintMigrator {

    private final Class<?> fieldType;

    public LegacyConstraintMigrator(Class<?> fieldType) {
        this.fieldType = fieldType;
    }

    public void migrate(Map<String, JsonElement> input, Set<FieldConstraintConfiguration> configurations) {
        migratePathType(input, configurations);
        migrateNumberMaxValue(input, configurations);
        migrateNumberMinValue(input, configurations);
    }

    private void migratePathType(Map<String, JsonElement> input, Set<FieldConstraintConfiguration> configurations) {
        // Every File field without a "pathType" key gets a path type: DIRECTORY if a "directory"
        // key is present, whatever its value, and FILE otherwise, even when no legacy key exists
        // at all.
        if (fieldType == File.class && !hasNewPathTypeConstraint(input)) {
            if (isOldDirectoryConstraint(input)) {
                configurations.add(new PathTypeConfiguration(PathType.DIRECTORY));
            } else {
                configurations.add(new PathTypeConfiguration(PathType.FILE));
            }
        }
    }

    private boolean hasNewPathTypeConstraint(Map<String, JsonElement> input) {
        return input.containsKey("pathType");
    }

    private boolean isOldDirectoryConstraint(Map<String, JsonElement> input) {
        return input.containsKey("directory");
    }

    private void migrateNumberMaxValue(Map<String, JsonElement> input, Set<FieldConstraintConfiguration> configurations) {
        if (input.containsKey("numberMaxValue")) {
            // Only a field type of exactly Long.class gets a long bound; any other type, e.g.
            // Integer, gets a double, so 10 becomes DoubleMaxValueConfiguration(10.0). A
            // non-numeric value fails in the JsonElement conversion.
            if (fieldType == Long.class) {
                configurations.add(new LongMaxValueConfiguration(input.get("numberMaxValue").getAsLong()));
            } else {
                configurations.add(new DoubleMaxValueConfiguration(input.get("numberMaxValue").getAsDouble()));
            }
        }
    }

    private void migrateNumberMinValue(Map<String, JsonElement> input, Set<FieldConstraintConfiguration> configurations) {
        if (input.containsKey("numberMinValue")) {
            // Same type rule as for the maximum.
            if (fieldType == Long.class) {
                configurations.add(new LongMinValueConfiguration(input.get("numberMinValue").getAsLong()));
            } else {
                configurations.add(new DoubleMinValueConfiguration(input.get("numberMinValue").getAsDouble()));
            }
        }
    }

}
