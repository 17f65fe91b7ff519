/*
 * Metrics sink that discards every metric and reports no attributes, for use where operation
 * metrics are not collected.
 */
package com.selvovo.internal.artifacts.operation;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.metrics.MetricsName;

import java.util.Collections;
import java.util.Map;

public class NoopOperationMetrics implements OperationMetrics {

    @Override
    public void put(MetricsName name, OperationMetric metric) {
    }

    @Override
    public Map<Field<String>, String> toAttributes() {
        return Collections.emptyMap();
    }

}
