/*
 * Holds the GRANULARITY constraint for worklog lists. Its configuration carries an amount and a
 * TimeUnit, but the factory builds a NoopValidator and does not pass that configuration to it.
 */
package com.selvovo.artifacts.schema.constraint;

import com.selvovo.artifacts.types.Worklog;
import com.selvovo.internal.artifacts.schema.constraint.DefaultFieldConstraint;
import com.selvovo.internal.artifacts.schema.constraint.WorklogsGranularityConfiguration;
import com.selvovo.internal.artifacts.validation.NoopValidator;

import java.util.List;

public class WorklogsFieldConstraints {

    public static final FieldConstraint<List<Worklog>, WorklogsGranularity> GRANULARITY = new DefaultFieldConstraint<>(
            WorklogsGranularityConfiguration.class, c -> new NoopValidator<>());

    private WorklogsFieldConstraints() {}
}
