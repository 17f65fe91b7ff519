/*
 * Describes a field holding a List of Worklog, with an optional granularity constraint.
 */
package com.selvovo.artifacts.spi.schema;

import com.google.common.reflect.TypeToken;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.internal.artifacts.schema.constraint.WorklogsGranularityConfiguration;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class WorklogsFieldBuilder extends FieldBuilder<List<Worklog>, WorklogsFieldBuilder> {

	WorklogsFieldBuilder() {
		super(new TypeToken<List<Worklog>>() {
			private static final long serialVersionUID = 1L;
		});
	}

	WorklogsFieldBuilder(WorklogsFieldBuilder copyOf) {
		super(copyOf);
	}

	@Override
	public WorklogsFieldBuilder copy() {
		return new WorklogsFieldBuilder(this);
	}

	public WorklogsFieldBuilder granularity(TimeUnit granularityUnit) {
		// The amount is fixed at 1, so granularity(TimeUnit.MINUTES) configures a step of one
		// minute.
		constraint(new WorklogsGranularityConfiguration(1L, granularityUnit));
		return this;
	}
}
