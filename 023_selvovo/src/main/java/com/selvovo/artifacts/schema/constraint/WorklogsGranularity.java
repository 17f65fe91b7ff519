/*
 * Configuration for GRANULARITY: an amount paired with the TimeUnit it counts.
 */
package com.selvovo.artifacts.schema.constraint;

import java.util.concurrent.TimeUnit;

public interface WorklogsGranularity extends FieldConstraintConfiguration {

    long getGranularity();

    TimeUnit getUnit();
}
