/*
 * Turns collected operation metrics into string attributes, one field per metric name. All entries
 * recorded under a name are joined into a single multi-line value.
 */
package com.selvovo.internal.artifacts.operation;

import com.google.common.base.Joiner;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.metrics.MetricsName;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class OperationMetricsToAttributeConverter {

	private final Multimap<MetricsName, DefaultOperationMetrics.OperationMetricsEntry> metrics;

	public OperationMetricsToAttributeConverter(
			Multimap<MetricsName, DefaultOperationMetrics.OperationMetricsEntry> metrics) {
		// ArrayListMultimap.create copies the given entries, so later changes to the caller's
		// multimap do not reach this converter.
		this.metrics = ArrayListMultimap.create(metrics);
	}

	public Map<Field<String>, String> toAttributes() {
		Map<Field<String>, String> attributes = new HashMap<>();
		// asMap groups entries by name; for example, two entries under one name become one field
		// whose value is the first entry's text, a newline, then the second's.
		metrics.asMap().forEach((k, v) -> attributes.put(createField(k.toString()), createValueString(v)));
		return attributes;
	}

	private Field<String> createField(String key) {
		// The field's identity and label are both the metric name's string form, and line breaks
		// are allowed so the joined value displays correctly.
		return Fields.newStringField().identity(key).label(key).withLineBreaks().create();
	}

	private String createValueString(Collection<DefaultOperationMetrics.OperationMetricsEntry> value) {
		return Joiner.on("\n").join(value);
	}

}
