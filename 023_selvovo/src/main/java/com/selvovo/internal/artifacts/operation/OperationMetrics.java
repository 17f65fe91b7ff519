/*
 * Collects operation metrics by name and turns them into string attributes keyed by schema field.
 */
package com.selvovo.internal.artifacts.operation;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.metrics.MetricsName;

import java.util.Map;

public interface OperationMetrics {
    void put(MetricsName name, OperationMetric metric);

    Map<Field<String>, String> toAttributes();
}
