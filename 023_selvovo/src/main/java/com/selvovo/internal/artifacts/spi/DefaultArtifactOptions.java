/*
 * Looks up option values for one field of one entity. It keeps the provider's option list in
 * memory and falls back to a new value built from the lookup text when nothing matches. Each id,
 * label or property lookup runs against the memoized list. On a miss, if the field does not accept
 * new values and its invalidation is not blocked, the instance invalidates the repository's field
 * cache at most once, lists the options again and retries. If the second listing equals the first,
 * a key in the shared operation cache blocks further refreshes for this repository, entity and
 * field.
 */
package com.selvovo.internal.artifacts.spi;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.OptionsProvider;
import com.selvovo.artifacts.RepositoryService;
import com.selvovo.artifacts.cache.OperationCache;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Options;
import com.selvovo.artifacts.schema.constraint.ValueWithLabelFieldConstraints;
import com.selvovo.artifacts.spi.ArtifactOptions;
import com.selvovo.artifacts.spi.CacheKey;
import com.selvovo.artifacts.spi.OperationCacheScope;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.internal.artifacts.cache.CacheKeys;
import com.selvovo.internal.artifacts.cache.DoNotInvalidate;
import com.selvovo.internal.artifacts.cache.InvalidateFieldCacheOperation;
import com.selvovo.internal.artifacts.operation.OperationExecutionContext;

import java.util.concurrent.ExecutionException;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default implementation that keeps the listed options locally and refreshes the field cache once when a lookup
 * misses.
 */
public class DefaultArtifactOptions implements ArtifactOptions {
    private final OptionsProvider provider;
    private final Entity entity;
    private final Field<?> field;
    private final RepositoryService repositoryService;
    private final OperationCache cache;

    private final Logger logger;

    /**
     * Has the cache been invalidated locally?
     */
    private boolean isCacheRefreshed;

    /**
     * Null until the first listOptions call, and null again right after refreshCache clears it;
     * every lookup reads options through listOptions, so the list is refilled on demand.
     */
    @Nullable
    private Options locallyCachedOptions;

    public DefaultArtifactOptions(OptionsProvider provider, RepositoryService repositoryService,
            Entity entity, Field<?> field, OperationCache cache) {
        this(provider, repositoryService, entity, field, cache, LoggerFactory
                .getLogger(DefaultArtifactOptions.class));
    }

    /**
     * Package-private so a caller can supply its own logger; the public constructor passes the
     * class logger.
     */
    DefaultArtifactOptions(OptionsProvider provider, RepositoryService repositoryService,
            Entity entity, Field<?> field, OperationCache cache, Logger logger) {
        this.provider = provider;
        this.repositoryService = repositoryService;
        this.entity = entity;
        this.field = field;
        this.cache = cache;
        this.logger = logger;
    }

    /**
     * A miss retries once, after refreshCache. The stale-cache debug message is logged on every
     * qualifying miss, even when this instance has already refreshed and refreshCache does
     * nothing.
     */
    @Nullable
    private ValueWithLabel getById(String id) {
        ValueWithLabel value = listOptions().getValueById(id);
        if (value == null && shouldRefreshCache()) {
            logStaleCacheFor(id);
            refreshCache();
            value = listOptions().getValueById(id);
        }
        return value;
    }

    /**
     * Example: id "X" is absent from options [A, B] even after the refresh, so the call returns
     * ValueWithLabel.create("X"). That value exists only in the return value and is not added to
     * the local list.
     */
    @Override
    public ValueWithLabel getOrCreateById(String id) {
        ValueWithLabel value = getById(id);
        if (value == null) {
            value = synthesizeNewOption(id);
        }
        return value;
    }

    /**
     * A null from getUniqueValueByLabel counts as a miss and takes the same refresh-and-retry path
     * as getById.
     */
    @Nullable
    private ValueWithLabel getByLabel(String label) {
        ValueWithLabel value = listOptions().getUniqueValueByLabel(label);
        if (value == null && shouldRefreshCache()) {
            logStaleCacheFor(label);
            refreshCache();
            value = listOptions().getUniqueValueByLabel(label);
        }
        return value;

    }

    @Override
    public ValueWithLabel getOrCreateByLabel(String label) {
        ValueWithLabel value = getByLabel(label);
        if (value == null) {
            value = synthesizeNewOption(label);
        }
        return value;
    }

    @Nullable
    private ValueWithLabel getByProperty(String propertyKey, String propertyValue) {
        ValueWithLabel value = listOptions().getUniqueValueByProperty(propertyKey, propertyValue);
        if (value == null && shouldRefreshCache()) {
            logStaleCacheFor(propertyKey + "=" + propertyValue);
            refreshCache();
            value = listOptions().getUniqueValueByProperty(propertyKey, propertyValue);
        }
        return value;
    }

    /**
     * The synthesized option is built from the property value, not the key: a miss on ("code",
     * "7") returns ValueWithLabel.create("7").
     */
    @Override
    public ValueWithLabel getOrCreateByProperty(String propertyKey, String propertyValue) {
        ValueWithLabel value = getByProperty(propertyKey, propertyValue);
        if (value == null) {
            value = synthesizeNewOption(propertyValue);
        }
        return value;
    }

    /**
     * The has methods run the full lookup, so a miss can invalidate the field cache and even block
     * invalidation as a side effect; they never synthesize an option.
     */
    @Override
    public boolean hasByProperty(String propertyKey, String propertyValue) {
        return getByProperty(propertyKey, propertyValue) != null;
    }

    @Override
    public boolean hasByLabel(String label) {
        return getByLabel(label) != null;
    }

    @Override
    public boolean hasById(String id) {
        return getById(id) != null;
    }

    /**
     * Example: a field whose constraints include ACCEPTS_NEW_VALUE never refreshes, so its misses
     * go straight to synthesis.
     */
    private boolean shouldRefreshCache() {
        return !acceptsNewValues() && !isInvalidationBlocked();
    }

    private boolean acceptsNewValues() {
        return field.getConstraints().hasConstraint(
                ValueWithLabelFieldConstraints.ACCEPTS_NEW_VALUE);
    }

    /**
     * Runs at most once per instance, because the flag is set before anything else, even if the
     * invalidation then throws. Callers always list options first, and the not-null check on the
     * local copy relies on that. Clearing the local copy forces listOptions to ask the provider
     * again after the invalidation. When the new list equals the old one, the refresh changed
     * nothing, so further refreshes are blocked.
     */
    private void refreshCache() {
        if (!isCacheRefreshed) {
            isCacheRefreshed = true;
            Options oldValues = Preconditions.checkNotNull(locallyCachedOptions);
            repositoryService.invalidateCache(field);
            locallyCachedOptions = null;
            Options newValues = listOptions();
            if (newValues.equals(oldValues)) {
                blockInvalidation();
            }
        }
    }

    /**
     * Blocked means the block key is present in the operation cache for this repository. An
     * ExecutionException is unwrapped: an unchecked cause is rethrown directly, and a checked one
     * is wrapped in ConnectorException.
     */
    private boolean isInvalidationBlocked() {
        try {
            return cache.isPresent(repositoryService.getRepository(), getBlockInvalidationKey());
        } catch (ExecutionException e) {
            Throwables.throwIfUnchecked(e.getCause());
            throw new ConnectorException("Unable to determine if cache should be refreshed",
                    e.getCause());
        }
    }

    /**
     * Fetches the block key through DoNotInvalidate.valueLoader(); isInvalidationBlocked then
     * tests that same key for presence. Errors are unwrapped the same way as there.
     */
    private void blockInvalidation() {
        try {
            cache.get(repositoryService.getRepository(), getBlockInvalidationKey(),
                    DoNotInvalidate.valueLoader());
        } catch (ExecutionException e) {
            Throwables.throwIfUnchecked(e.getCause());
            throw new ConnectorException("Unable to determine if cache should be refreshed",
                    e.getCause());
        }

    }

    /**
     * The key combines the repository, this entity as anchor and the field, under
     * FIELD_AND_DEPENDENCIES scope with InvalidateFieldCacheOperation, so a block is recorded per
     * repository, entity and field.
     */
    private CacheKey getBlockInvalidationKey() {
        OperationExecutionContext context =
                new OperationExecutionContext().put(repositoryService.getRepository())
                        // additional invalidation blocking based on entity values for field.
                        .anchorEntity(entity).put(field);
        return CacheKeys.of(OperationCacheScope.FIELD_AND_DEPENDENCIES,
                InvalidateFieldCacheOperation.class, context);

    }

    private void logStaleCacheFor(String staleOption) {
        logger.debug("Detected stale options cache for field {}, option \"{}\" not found, refreshing cache.",
                field.logIdentity(), staleOption);
    }

    /**
     * Fetches from the provider lazily, once, and reuses that list until refreshCache resets it to
     * null.
     */
    private Options listOptions() {
        if (locallyCachedOptions == null) {
            locallyCachedOptions = provider.listOptions(entity, field);
            return locallyCachedOptions;
        } else {
            return Preconditions.checkNotNull(locallyCachedOptions);
        }
    }

    private ValueWithLabel synthesizeNewOption(String value) {
        return ValueWithLabel.create(value);
    }
}
