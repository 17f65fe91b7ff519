/*
 * Static factory that turns an operation class, plus values taken from an execution context or
 * passed in directly, into the matching CacheKey subtype. The scope-based of picks which instance
 * to read from the context, then hands it to a typed overload. Most of those overloads wrap the
 * value in an EntitySnapshot and build an EntityCacheKey. The overloads differ only in parameter
 * types, so the compile-time type of the argument decides which kind of key is built.
 */
package com.selvovo.internal.artifacts.cache;

import com.google.common.collect.Sets;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.PersonSearchScope;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.authentication.AuthenticationSchemaScope;
import com.selvovo.artifacts.authentication.spi.AuthenticatorOperation;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.CacheKey;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.OperationCacheScope;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.internal.artifacts.operation.OperationExecutionContext;
import com.selvovo.internal.artifacts.spi.PersonSearchFilter;

import java.util.Collections;
import java.util.List;

public class CacheKeys {
    public static CacheKey of(OperationCacheScope cacheScope, Class<? extends Operation<?>> operationKlass,
            OperationExecutionContext context) {

        // Each scope reads a different type from the context. For example, REPOSITORY reads the
        // ArtifactRepository and produces an EntityCacheKey from the operation's name and a
        // snapshot of that repository.
        if (cacheScope == OperationCacheScope.CONNECTOR) {
            // The key uses only the operation's class name and the connector's kind, so
            // repositories of the same connector kind share its entries.
            return new ClassCacheKey(context.getInstance(ArtifactConnector.class), operationKlass);
        } else if (cacheScope == OperationCacheScope.REPOSITORY) {
            return of(operationKlass, context.getInstance(ArtifactRepository.class));
        } else if (cacheScope == OperationCacheScope.SCHEMA_SCOPE) {
            return of(operationKlass, context.getInstance(ArtifactSchemaScope.class));
        } else if (cacheScope == OperationCacheScope.SEARCH_TYPE) {
            return of(operationKlass, context.getInstance(SearchType.class));
        } else if (cacheScope == OperationCacheScope.FIELD) {
            // FIELD keys on the schema scope together with the single field, whereas
            // FIELD_AND_DEPENDENCIES snapshots the context entity in a way that depends on the
            // field.
            return of(operationKlass, context.getInstance(ArtifactSchemaScope.class), context.getField());
        } else if (cacheScope == OperationCacheScope.FIELD_AND_DEPENDENCIES) {
            return of(operationKlass, context.getInstance(Entity.class), context.getField());
        } else if (cacheScope == OperationCacheScope.CONTAINER_LINK) {
            return new ContainerLinkCacheKey(operationKlass, context);
        } else if (cacheScope == OperationCacheScope.PERSON_HANDLE) {
            return of(operationKlass, context.getInstance(PersonHandle.class));
        } else if (cacheScope == OperationCacheScope.PERSON_SEARCH_SCOPE) {
            return of(operationKlass, context.getInstance(PersonSearchScope.class));
        } else if (cacheScope == OperationCacheScope.PERSON_SEARCH_FILTER) {
            return of(operationKlass, context.getInstance(PersonSearchFilter.class));
        } else {
            // Any scope not handled above ends here, including NONE, so callers must not ask for a
            // key for an operation that is not cached.
            throw new IllegalArgumentException("Unable to generate CacheKey for cache scope " + cacheScope);
        }
    }

    private static CacheKey of(Class<? extends Operation<?>> operationKlass, ArtifactRepository repository) {
        EntitySnapshot repositorySnapshot = new EntitySnapshot(repository);
        return new EntityCacheKey(operationKlass, repositorySnapshot);
    }

    /**
     * The snapshot comes from EntitySnapshot.withDependenciesExcludingSpecifiedFieldValue, and the
     * result is then built through the EntitySnapshot overload below.
     */
    private static CacheKey of(Class<? extends Operation<?>> operationKlass, Entity entity, Field<?> field) {
        EntitySnapshot snapshot = EntitySnapshot.withDependenciesExcludingSpecifiedFieldValue(entity,
                field);
        return of(operationKlass, snapshot);
    }

    /**
     * Keys on the operation class alone, with no context values.
     */
    public static CacheKey of(Class<? extends Operation<?>> operationClass) {
        return new OperationCacheKey(operationClass);
    }

    static CacheKey of(Class<? extends Operation<?>> operationClass, ArtifactSchemaScope scope) {
        return new EntityCacheKey(operationClass, new EntitySnapshot(scope));
    }

    public static CacheKey of(Class<? extends Operation<?>> operationClass, ArtifactSchemaScope scope, Field<?> field) {
        return new EntityFieldsCacheKey(operationClass, new EntitySnapshot(scope), Collections.singletonList(field));
    }

    public static CacheKey of(Class<? extends Operation<?>> operationClass, EntitySnapshot entity) {
        return new EntityCacheKey(operationClass, entity);
    }

    public static CacheKey of(Class<? extends Operation<?>> operationClass, List<EntitySnapshot> entities) {
        // The list becomes a set, so neither order nor duplicates change the key: [a, b, a] and
        // [b, a] produce equal keys.
        return new EntitiesCacheKey(operationClass, Sets.newHashSet(entities));
    }

    public static CacheKey of(Class<? extends Operation<?>> operationClass, SearchType searchType) {
        return new SearchTypeCacheKey(operationClass, searchType);
    }

    static CacheKey of(Class<? extends Operation<?>> operationClass, PersonSearchScope personSearchScope) {
        return new EntityCacheKey(operationClass, new EntitySnapshot(personSearchScope));
    }

    static CacheKey of(Class<? extends Operation<?>> operationClass, PersonHandle handle) {
        return new EntityCacheKey(operationClass, new EntitySnapshot(handle));
    }

    public static CacheKey of(Class<? extends Operation<?>> operationClass, PersonSearchFilter filter) {
        return new PersonSearchCacheKey(operationClass, filter);
    }

    public static CacheKey of(Class<? extends AuthenticatorOperation<?>> operationClass,
            ArtifactRepository repository, AuthenticationSchemaScope scope) {
        return new AuthenticatorCacheKey(operationClass, repository, new EntitySnapshot(scope));
    }

    /**
     * There is a private constructor because only the static methods are meant to be used.
     */
    private CacheKeys() {
    }

}
