/*
 * Records size-based cache evictions on a metrics meter that is named per entity. Guava calls
 * onRemoval for each entry it removes. A removal marks the "sizeBasedEvictions" meter only when
 * its cause is SIZE and the entity passes isValidRepository, so explicit removals, replacements
 * and expiries are not counted.
 */
package com.selvovo.internal.artifacts.cache;

import com.google.common.cache.RemovalCause;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalNotification;
import com.selvovo.artifacts.Entity;
import com.selvovo.metrics.MetricsName;
import com.selvovo.metrics.MetricsService;

import org.eclipse.jdt.annotation.Nullable;

class CacheEvictionListener implements RemovalListener<Object, Object> {

    private final Entity key;
    private final MetricsService metricsService;

    CacheEvictionListener(Entity key, MetricsService metricsService) {
        this.key = key;
        this.metricsService = metricsService;
    }

    @Override
    public void onRemoval(@Nullable RemovalNotification<Object, Object> notification) {
        // only increase counts for eviction based on size
        if (MemoryOperationCacheMetrics.isValidRepository(key) //
                && isRemovedDueToSize(notification)) {

            MetricsName meterName = MemoryOperationCacheMetrics.getMetricsName("sizeBasedEvictions", key);
            metricsService.meter(meterName).mark();
        }
    }

    private boolean isRemovedDueToSize(@Nullable RemovalNotification<Object, Object> notification) {
        // A null notification counts as not size-based, so it never marks the meter.
        return notification != null && RemovalCause.SIZE.equals(notification.getCause());
    }

}
