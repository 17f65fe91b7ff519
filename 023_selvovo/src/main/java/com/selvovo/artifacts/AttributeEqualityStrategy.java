/*
 * Provides value equality and hashing for entities, field by field over the entity's schema. An
 * attribute that is empty on both sides counts as equal. Lists of link, person, web-link or
 * labelled-value components are compared as sets, ignoring order and duplicates. The hash applies
 * the same rules so that it agrees with the equality check.
 */
package com.selvovo.artifacts;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.WebLink;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

class AttributeEqualityStrategy {

    static boolean attributeValuesAreEqual(Entity entity, Entity otherEntity) {
        Preconditions.checkNotNull(entity);
        Preconditions.checkNotNull(otherEntity);
        // Entities with different schemas are never equal, even if their attribute values match.
        if (!entity.getSchema().equals(otherEntity.getSchema())) {
            return false;
        }
        return entity.getSchema().getFields().stream()
                .allMatch(field -> attributeValuesAreEqual(entity, otherEntity, field));
    }

    /**
     * Builds one list entry per schema field: null for an empty attribute, a HashSet for unordered
     * list types, and the raw value otherwise. The hash of that list is returned, so [a, b] and
     * [b, a] in a link field hash alike.
     */
    static int attributeValueHashCode(Entity entity) {
        Preconditions.checkNotNull(entity);
        return entity.getSchema().getFields().stream()
                .map(field -> (entity.isAttributeEmpty(field) ? null
                        : isListOfUnorderedComponentTypes(field.getComponentType())
                                ? new HashSet<>((List<?>) entity.getAttribute(field))
                                : entity.getAttribute(field)))
                .collect(Collectors.toList()).hashCode();
    }

    static boolean attributeValuesAreEqual(Entity lhs, Entity rhs, Field<?> field) {
        boolean lhsEmpty = lhs.isAttributeEmpty(field);
        boolean rhsEmpty = rhs.isAttributeEmpty(field);
        // If exactly one side is empty, the result is false without reading any values.
        return (lhsEmpty && rhsEmpty) || (!lhsEmpty && !rhsEmpty && isAttributeEqual(lhs, rhs, field));
    }

    private static boolean isAttributeEqual(Entity lhs, Entity rhs, Field<?> field) {
        if (isListOfUnorderedComponentTypes(field.getComponentType())) {
            List<?> lhsAttr = (List<?>) lhs.getAttribute(field);
            List<?> rhsAttr = (List<?>) rhs.getAttribute(field);
            // Set comparison means [a, a, b] equals [b, a].
            return new HashSet<>(lhsAttr).equals(new HashSet<>(rhsAttr));
        } else {
            // Other types use ordinary equals, so list order matters for them.
            return Objects.equals(lhs.getAttributeChecked(field), rhs.getAttributeChecked(field));
        }
    }

    /**
     * A null component type returns false, so such values fall back to plain equals.
     */
    private static boolean isListOfUnorderedComponentTypes(@Nullable Class<?> componentType) {
        if (componentType != null) {
            return componentType == ArtifactLink.class || componentType == ContainerLink.class
                    || componentType == PersonHandle.class || componentType == WebLink.class
                    || componentType == ValueWithLabel.class;
        } else {
            return false;
        }
    }

}
