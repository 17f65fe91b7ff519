/*
 * Collects operation metric entries grouped by each metric's own metric name, keeping only a
 * bounded, priority-ordered set of entries per group. Entries go into a synchronized multimap
 * whose values are size-capped priority queues. toAttributes hands the whole multimap to a
 * converter, and close empties it.
 */
package com.selvovo.internal.artifacts.operation;

import com.google.common.base.Preconditions;
import com.google.common.collect.MinMaxPriorityQueue;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;
import com.google.common.primitives.Ints;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.metrics.MetricsName;

import java.io.Closeable;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

public class DefaultOperationMetrics implements OperationMetrics, Closeable {

    /**
     * Each group's queue holds at most 10 entries. MinMaxPriorityQueue drops its greatest element
     * when it overflows, and with the reversed ordering below that is the lowest value. Example:
     * when an 11th entry with value 3 arrives and the other ten are all at least 5, the 3 is the
     * one dropped.
     */
    private static final int MAX_ENTRIES_PER_METRIC = 10;

    static class OperationMetricsEntry implements Comparable<OperationMetricsEntry> {
        private final MetricsName name;
        private final int value;

        public OperationMetricsEntry(MetricsName name, int value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public String toString() {
            return MessageFormat.format("{0} = {1}", name, value);
        }

        @Override
        public int compareTo(@Nullable OperationMetricsEntry o) {
            // The argument's value is compared first, so higher values order first: comparing an
            // entry of 7 with one of 2 gives a negative result. A null argument throws
            // NullPointerException.
            return Ints.compare(Preconditions.checkNotNull(o).value, value);
        }
    }

    private final Multimap<MetricsName, OperationMetricsEntry> metrics;
    {
        // HashMap keys map to a new bounded queue created by the supplier for each new metric
        // name.
        Multimap<MetricsName, OperationMetricsEntry> multimap = Multimaps.newMultimap(new HashMap<>(),
                () -> MinMaxPriorityQueue.maximumSize(MAX_ENTRIES_PER_METRIC).<OperationMetricsEntry> create());
        metrics = Multimaps.synchronizedMultimap(multimap);
    }

    @Override
    public void put(MetricsName name, OperationMetric metric) {
        // The multimap key is the metric's own name, while the entry records the name passed in,
        // so entries from different names collect under one metric name.
        metrics.put(metric.getMetricName(), new OperationMetricsEntry(name, metric.getValue()));
    }

    @Override
    public Map<Field<String>, String> toAttributes() {
        // Conversion is delegated, and the live multimap is passed as is.
        return new OperationMetricsToAttributeConverter(metrics).toAttributes();
    }

    @Override
    public void close() throws IOException {
        metrics.clear();
    }

}
