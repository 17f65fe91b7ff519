/*
 * Builds the cache key for an authenticator operation from three parts: the operation's class
 * name, a repository, and a snapshot of the authentication scope. Outside this package the
 * constructor can't be reached, so keys come from CacheKeys.of(operationClass, repository,
 * AuthenticationSchemaScope). All three parts are null-checked up front, so equals and hashCode
 * can use them directly.
 */
package com.selvovo.internal.artifacts.cache;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.authentication.spi.AuthenticatorOperation;
import com.selvovo.artifacts.spi.CacheKey;

import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

public class AuthenticatorCacheKey extends CacheKey {

    private final String operation;
    private final EntitySnapshot scope;
    private final ArtifactRepository repository;

    AuthenticatorCacheKey(Class<? extends AuthenticatorOperation<?>> clazz, ArtifactRepository repository,
            EntitySnapshot scope) {
        this.repository = Preconditions.checkNotNull(repository);
        // Only the class name is kept, so two operation classes count as the same operation when
        // their names are equal.
        this.operation = Preconditions.checkNotNull(clazz).getName();
        this.scope = Preconditions.checkNotNull(scope);
    }

    @Override
    protected Set<Object> getValues() {
        return Sets.newHashSet(operation, repository, scope);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(operation, scope, repository);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        AuthenticatorCacheKey other = (AuthenticatorCacheKey) obj;
        // The repositories are compared by their toHandle() results, not by the repository objects
        // themselves.
        return scope.equals(other.scope) && operation.equals(other.operation)
                && repository.toHandle().equals(other.repository.toHandle());
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(AuthenticatorCacheKey.class).add("operation", operation).add("scope", scope)
                .add("repository", repository).toString();
    }
}
