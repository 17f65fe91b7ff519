/*
 * Declares the planned start and end standard fields for releases. Each gives an identity, a
 * label, a description, a first class set holding only Date and an empty second class set.
 */
package com.selvovo.artifacts.types.releasemanagement;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.schema.StandardField;
import com.selvovo.internal.artifacts.schema.DefaultStandardField;

import java.util.Date;
import java.util.Set;

public class ReleaseManagementStandardFields {

    public static final StandardField PLANNED_START = new DefaultStandardField("release-planned-start", "Planned Start",
	    "The start time indicates the time at which a release was planned to start.", setOf(Date.class), setOf());

    public static final StandardField PLANNED_END = new DefaultStandardField("release-planned-end", "Planned End",
	    "The end time indicates the time at which a release was planned to end.", setOf(Date.class), setOf());

    /**
     * Copies the varargs into an ImmutableSet; with no arguments it returns the empty set passed
     * as the second class set.
     */
    private static Set<Class<?>> setOf(Class<?>... classes) {
	return ImmutableSet.<Class<?>> copyOf(classes);
    }
}
