/*
 * Holds a metrics name together with an integer value, both fixed at construction, as stored
 * through OperationMetrics.put.
 */
package com.selvovo.internal.artifacts.operation;

import com.selvovo.metrics.MetricsName;

public class OperationMetric {
    private final MetricsName metricName;
    private final int value;

    public OperationMetric(MetricsName metricName, int value) {
        super();
        this.metricName = metricName;
        this.value = value;
    }

    public MetricsName getMetricName() {
        return metricName;
    }

    public int getValue() {
        return value;
    }

}
