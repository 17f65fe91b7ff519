/*
 * Base for typed state keys. A key's identity is its identifier, value class and optional element
 * class, which equals and hashCode compare together. The constructor refuses collection value
 * classes unless an element class is given, so a list key always says what it holds.
 */
package com.selvovo.artifacts.spi.state;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.annotations.NoExtend;

import java.text.MessageFormat;
import java.util.Collection;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A key used to access and store values in an {@link ArtifactSchemaScopeState}.
 * 
 * @see ArtifactSchemaScopeState
 */
@NoExtend
public abstract class StateKey<T> {

    private final String identifier;
    private final Class<T> type;

    @Nullable
    private final Class<?> componentType;

    protected StateKey(String identifier, Class<T> type, @Nullable Class<?> componentType) {
        this.identifier = Preconditions.checkNotNull(identifier, "Must provide an identifier");
        this.type = Preconditions.checkNotNull(type, "Must provide a type");
        this.componentType = componentType;
        // Examples: List.class with a null component type fails with IllegalArgumentException, and
        // String.class with null passes. A non-collection type that has a component type is still
        // accepted, because only the collection-without-element case is tested.
        Preconditions.checkArgument(!(Collection.class.isAssignableFrom(type) && componentType == null),
                "Type must not be a collection, use %s#createListKey instead", StateKey.class.getSimpleName());
    }

    protected StateKey(String identifier, Class<T> type) {
        this(identifier, type, null);
    }

    public String getIdentifier() {
        return identifier;
    }

    public Class<T> getType() {
        return type;
    }

    @Nullable
    public Class<?> getComponentType() {
        return componentType;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Uses instanceof, not a class comparison, so keys of different StateKey subclasses with
        // equal identifier, type and component type are equal.
        if (obj instanceof StateKey<?>) {
            StateKey<?> otherKey = (StateKey<?>) obj;
            return Objects.equal(getIdentifier(), otherKey.getIdentifier())
                    && Objects.equal(getType(), otherKey.getType())
                    && Objects.equal(getComponentType(), otherKey.getComponentType());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal keys land in the same hash
        // bucket.
        return Objects.hashCode(getIdentifier(), getType(), getComponentType());
    }

    @Override
    public String toString() {
        MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper(StateKey.class).add("identifier", identifier)
                .add("type", getType().getSimpleName());
        // The component type is printed only when present, so plain keys show just identifier and
        // type.
        if (componentType != null) {
            helper.add("componentType", componentType.getSimpleName());
        }
        return helper.toString();
    }

    /**
     * A short description that uniquely identifies this key for logging purposes. This method is not intended for
     * display to the end user.
     */
    public String logIdentity() {
        // Example: identifier "tags" with List.class and String.class gives "tags (List<String>)";
        // "count" with Long.class and no component gives "count (Long)".
        String fullType;
        if (componentType == null) {
            fullType = type.getSimpleName();
        } else {
            // The else branch already guarantees a non-null component type; checkNotNull only
            // narrows the @Nullable field for null analysis.
            fullType = MessageFormat.format("{0}<{1}>", type.getSimpleName(),
                    Preconditions.checkNotNull(componentType).getSimpleName());
        }

        return MessageFormat.format("{0} ({1})", identifier, fullType);
    }
}
