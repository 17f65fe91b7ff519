/*
 * Typed keys for schema-scope state, created only through the static factories, which fix the
 * value class; list keys also record their element class so that StateKey's collection check
 * passes.
 */
package com.selvovo.artifacts.spi.state;

import com.google.common.base.Preconditions;
import com.google.inject.util.Types;
import com.selvovo.artifacts.annotations.NoExtend;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

@NoExtend
public class ArtifactSchemaScopeStateKey<T> extends StateKey<T> {

    /**
     * Passing a collection class such as ArrayList.class here fails in StateKey's constructor,
     * because no component type is given; use createListKey for lists.
     */
    public static <T> ArtifactSchemaScopeStateKey<T> createKey(String identifier, Class<T> type) {
        return new ArtifactSchemaScopeStateKey<T>(identifier, type);
    }

    public static ArtifactSchemaScopeStateKey<String> createStringKey(String identifier) {
        return new ArtifactSchemaScopeStateKey<>(identifier, String.class);
    }

    public static ArtifactSchemaScopeStateKey<Long> createLongKey(String identifier) {
        return new ArtifactSchemaScopeStateKey<>(identifier, Long.class);
    }

    public static ArtifactSchemaScopeStateKey<Boolean> createBooleanKey(String identifier) {
        return new ArtifactSchemaScopeStateKey<>(identifier, Boolean.class);
    }

    public static ArtifactSchemaScopeStateKey<Double> createDoubleKey(String identifier) {
        return new ArtifactSchemaScopeStateKey<>(identifier, Double.class);
    }

    /**
     * Example: createListKey("tags", String.class) yields a key whose type is List.class and whose
     * component type is String.class, so T is List<String>.
     */
    @SuppressWarnings("unchecked")
    public static <T extends List<C>, C> ArtifactSchemaScopeStateKey<T> createListKey(String identifier,
            Class<C> componentType) {
        // Rejected before Types.listOf sees it, so a null element class fails with this message.
        Preconditions.checkNotNull(componentType, "Must provide a component type");
        // Types.listOf builds the parameterized type List<C>, and its raw type is List.class; the
        // cast to Class<T> is unchecked because T is only known to be some List<C>.
        Class<T> keyType = (Class<T>) Types.listOf(componentType).getRawType();
        return new ArtifactSchemaScopeStateKey<>(identifier, keyType, componentType);
    }

    protected ArtifactSchemaScopeStateKey(String identifier, Class<T> type, @Nullable Class<?> componentType) {
        super(identifier, type, componentType);
    }

    protected ArtifactSchemaScopeStateKey(String identifier, Class<T> type) {
        super(identifier, type);
    }

}
