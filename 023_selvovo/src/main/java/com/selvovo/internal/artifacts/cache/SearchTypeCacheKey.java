/*
 * Cache key that identifies an operation class, by its name, together with a search type; equality
 * and hashing use exactly those two fields.
 */
package com.selvovo.internal.artifacts.cache;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.spi.CacheKey;
import com.selvovo.artifacts.spi.Operation;

import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

public class SearchTypeCacheKey extends CacheKey {
    private final String operation;
    private final SearchType searchType;

    public SearchTypeCacheKey(Class<? extends Operation<?>> operationClass, SearchType searchType) {
        super();
        // Only the class name is stored, so keys built from the same operation class compare
        // equal; a null class or search type throws NullPointerException here.
        this.operation = Preconditions.checkNotNull(operationClass).getName();
        this.searchType = Preconditions.checkNotNull(searchType);
    }

    @Override
    protected Set<Object> getValues() {
        // Both fields go into an unordered set, so their order is lost here, while equals and
        // hashCode still compare them by position.
        return Sets.newHashSet(operation, searchType);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(operation, searchType);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Uses an exact class match rather than instanceof, so a subclass instance never equals a
        // SearchTypeCacheKey.
        if (SearchTypeCacheKey.class != obj.getClass()) {
            return false;
        }
        SearchTypeCacheKey other = (SearchTypeCacheKey) obj;
        return other.operation.equals(operation) && other.searchType.equals(searchType);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(SearchTypeCacheKey.class) //
                        .add("operation", operation) //
                        .add("searchType", searchType) //
                        .toString();
    }
}
