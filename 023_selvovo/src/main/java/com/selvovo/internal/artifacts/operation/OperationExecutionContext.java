/*
 * Collects the values an operation needs before it runs, keyed by Guice TypeLiteral, and later
 * seeds them into a SeedableScope through applyTo. The fluent put overloads choose each value's
 * key. Fields, operation classes and binding sets get fixed literals. Connectors and services are
 * stored under both the interface and the implementation type. Any other object goes under the
 * first matching entry of KEY_TYPES. Reads through getInstance require the key to be present.
 */
package com.selvovo.internal.artifacts.operation;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.PartialArtifactVisitor;
import com.selvovo.artifacts.PersonHandleVisitor;
import com.selvovo.artifacts.PersonSearchScope;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.io.ContentSink;
import com.selvovo.artifacts.io.ContentSource;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.AbstractArtifactConnector;
import com.selvovo.artifacts.spi.ExceptionConverter;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.artifact.ArtifactFieldProfile;
import com.selvovo.artifacts.spi.extension.ContributedOperationContext;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.TransitionDelta;
import com.selvovo.internal.artifacts.binding.OperationBinding;
import com.selvovo.internal.artifacts.modules.SeedableScope;
import com.selvovo.internal.artifacts.spi.DefaultArtifactService;
import com.selvovo.internal.artifacts.spi.PersonSearchFilter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Responsible for encapsulating the state that is - or should be - propagated when executing an {@link Operation}.
 * 
 */
public class OperationExecutionContext implements ContributedOperationContext {

    // TypeLiterals for certain types that require more/special handling
    private static final TypeLiteral<Field<?>> FIELD_TYPE_LITERAL = new TypeLiteral<Field<?>>() {
    };

    /**
     * Key for the operation class that putOperation stores and getOperationClass reads.
     */
    private static final TypeLiteral<Class<? extends Operation<?>>> OPERATION_CLASS_TYPE_LITERAL = new TypeLiteral<Class<? extends Operation<?>>>() {
    };

    /**
     * Key for the set of operation bindings given to put(Set).
     */
    private static final TypeLiteral<Set<OperationBinding>> BINDINGS_TYPE_LITERAL = new TypeLiteral<Set<OperationBinding>>() {
    };

    // Used in cases where the provided instance is a subtype of the type which should be used as the key in the context
    private static final List<Class<?>> KEY_TYPES = ImmutableList.<Class<?>> builder().add(Artifact.class)
            .add(ArtifactHandle.class).add(ArtifactSchemaScope.class).add(ArtifactRepository.class)
            .add(Attachment.class).add(ContentSink.class).add(ContentSource.class).add(ExceptionConverter.class)
            .add(PartialArtifactVisitor.class).add(PersonHandle.class).add(PersonHandleVisitor.class)
            .add(PersonSearchFilter.class).add(PersonSearchScope.class).add(SearchDefinition.class)
            .add(SearchType.class).add(TransitionDelta.class).add(ArtifactFieldProfile.class).build();

    /**
     * A later put under the same key replaces the earlier value, so only one value per type is
     * kept.
     */
    private final Map<TypeLiteral<?>, Object> context = new HashMap<TypeLiteral<?>, Object>();

    public static OperationExecutionContext empty() {
        return new OperationExecutionContext();
    }

    /**
     * Java picks this overload only when the argument's static type is Field. A Field passed as
     * Object goes to put(Object) and is keyed through computeKeyType instead of
     * FIELD_TYPE_LITERAL.
     */
    public OperationExecutionContext put(Field<?> field) {
        context.put(FIELD_TYPE_LITERAL, Preconditions.checkNotNull(field));
        return this;
    }

    public OperationExecutionContext putOperation(Class<? extends Operation<?>> operationClass) {
        context.put(OPERATION_CLASS_TYPE_LITERAL, Preconditions.checkNotNull(operationClass));
        return this;
    }

    /**
     * Key and value must both be non-null, or Preconditions throws NullPointerException.
     */
    public <T> OperationExecutionContext put(TypeLiteral<T> key, T value) {
        context.put(Preconditions.checkNotNull(key), Preconditions.checkNotNull(value));
        return this;
    }

    public OperationExecutionContext put(ArtifactConnector connector) {
        put(TypeLiteral.get(ArtifactConnector.class), connector);
        // The connector is stored twice, so both types are available after applyTo. The cast
        // throws ClassCastException when the connector does not extend AbstractArtifactConnector.
        put(TypeLiteral.get(AbstractArtifactConnector.class), AbstractArtifactConnector.class.cast(connector));
        return this;
    }

    public OperationExecutionContext put(ArtifactService service) {
        put(TypeLiteral.get(ArtifactService.class), service);
        // As with the connector, the service must be a DefaultArtifactService or the cast fails.
        put(TypeLiteral.get(DefaultArtifactService.class), DefaultArtifactService.class.cast(service));
        return this;
    }

    public OperationExecutionContext put(ExceptionConverter instance) {
        put(TypeLiteral.get(ExceptionConverter.class), instance);
        return this;
    }

    public OperationExecutionContext put(Set<OperationBinding> bindings) {
        context.put(BINDINGS_TYPE_LITERAL, bindings);
        return this;
    }

    public OperationExecutionContext put(Object instance) {
        // The runtime class decides the key. For example, an object whose class implements
        // PersonHandle is stored under PersonHandle, while a class that matches no KEY_TYPES entry
        // is stored under its own class.
        context.put(TypeLiteral.get(computeKeyType(instance.getClass())), instance);
        return this;
    }

    /**
     * Walks KEY_TYPES in list order and returns the first entry that type is assignable to. A
     * class implementing both Artifact and ArtifactHandle would be keyed as Artifact, because
     * Artifact comes first.
     */
    private Class<? extends Object> computeKeyType(Class<?> type) {
        for (Class<?> superType : KEY_TYPES) {
            if (superType.isAssignableFrom(type)) {
                return superType;
            }
        }

        return type;
    }

    /**
     * The entity ends up under Entity and under the key that computeKeyType picks for its class,
     * so it can be requested either way.
     */
    public OperationExecutionContext anchorEntity(Entity entity) {
        put(TypeLiteral.get(Entity.class), entity);
        put(entity);
        return this;
    }

    public Map<TypeLiteral<?>, Object> asMap() {
        // Returns an immutable copy, so later puts do not show up in it.
        return ImmutableMap.copyOf(context);
    }

    public boolean hasInstance(Class<?> key) {
        // Lookup is by exact key: a value stored under PersonHandle is not found by asking for its
        // implementing class.
        return context.containsKey(TypeLiteral.get(Preconditions.checkNotNull(key)));
    }

    public <T> boolean hasInstance(TypeLiteral<T> key) {
        return context.containsKey(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T getInstance(Class<T> key) {
        return getInstance(TypeLiteral.get(key));
    }

    public Field<?> getField() {
        return getInstance(FIELD_TYPE_LITERAL);
    }

    public Class<? extends Operation<?>> getOperationClass() {
        return getInstance(OPERATION_CLASS_TYPE_LITERAL);
    }

    @SuppressWarnings("unchecked")
    public <T> T getInstance(TypeLiteral<T> key) {
        // A missing key throws NullPointerException instead of returning null, so optional entries
        // need a hasInstance check first.
        return (T) Preconditions.checkNotNull(context.get(key));
    }

    public void applyTo(SeedableScope scope) {
        // Every entry is seeded under Key.get of its TypeLiteral. For the two-key puts this means
        // both the interface key and the implementation key are seeded.
        for (TypeLiteral<?> type : context.keySet()) {
            seedValue(scope, type);
        }
    }

    private <T> void seedValue(SeedableScope scope, TypeLiteral<T> type) {
        Key<T> key = Key.get(type);
        T value = getInstance(type);
        scope.seed(key, value);
    }
}
