/*
 * Uses reflection on each registered constraint's configuration class to find which
 * ConstraintProperty constants belong to which constraint. allPropertiesByConstraints walks
 * FieldConstraintRegistry's set, collects each configuration's declared property fields, and maps
 * every property to its constraint.
 */
package com.selvovo.internal.artifacts.schema.constraint;

import com.selvovo.artifacts.schema.constraint.FieldConstraint;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class FieldConstraintPropertyRegistry {

    public static Map<ConstraintProperty<?>, DefaultFieldConstraint<?, ?>> allPropertiesByConstraints() {
        Map<ConstraintProperty<?>, DefaultFieldConstraint<?, ?>> properties = new HashMap<>();
        for (FieldConstraint<?, ?> constraint : FieldConstraintRegistry.listConstraints()) {
            // Throws ClassCastException for any registered constraint that is not a
            // DefaultFieldConstraint, because only that class exposes a configuration type.
            DefaultFieldConstraint<?, ?> fieldConstraint = (DefaultFieldConstraint<?, ?>) constraint;
            Set<ConstraintProperty<?>> constraintProperties = listTypeProperties(fieldConstraint
                    .getConfigurationType());
            // If an equal property appears under two constraints, put keeps the one that comes
            // later in registry order.
            constraintProperties.forEach(p -> properties.put(p, fieldConstraint));
        }
        return properties;
    }

    public static Set<ConstraintProperty<?>> listTypeProperties(Class<?> configurationType) {
        // getDeclaredFields skips inherited fields, and the exact type match skips fields declared
        // as a subtype. Each matched field is read with a null receiver, which suits static
        // fields.
        return Arrays.stream(configurationType.getDeclaredFields())
                .filter(f -> f.getType() == ConstraintProperty.class)
                .map(f -> getAsProperty(f))
                .collect(Collectors.toSet());
    }

    private static ConstraintProperty<?> getAsProperty(Field f) {
        try {
            // Needed for private property fields such as those in the duration precision
            // configuration.
            f.setAccessible(true);
            return (ConstraintProperty<?>) f.get(null);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e); // not expected to happen
        }
    }

    private FieldConstraintPropertyRegistry() {
    }
}
