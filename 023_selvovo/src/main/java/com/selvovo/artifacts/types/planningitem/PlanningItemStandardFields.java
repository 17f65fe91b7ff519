/*
 * Declares the start and end date standard fields for planning items. Each gives an identity, a
 * label, a description, a first class set holding only Date and an empty second class set.
 */
package com.selvovo.artifacts.types.planningitem;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.schema.StandardField;
import com.selvovo.internal.artifacts.schema.DefaultStandardField;

import java.util.Date;
import java.util.Set;

public class PlanningItemStandardFields {

    public static final StandardField START_DATE = new DefaultStandardField("planning-item-start-date", "Start Date",
	    "The start date indicates the time at which a planning item is scheduled to start.", setOf(Date.class),
	    setOf());

    public static final StandardField END_DATE = new DefaultStandardField("planning-item-end-date", "End Date",
	    "The end date indicates the time at which a planning item is scheduled to end.", setOf(Date.class), setOf());

    /**
     * Copies the varargs into an ImmutableSet; called with no arguments it yields the empty set
     * used as the second class set above.
     */
    private static Set<Class<?>> setOf(Class<?>... classes) {
	return ImmutableSet.<Class<?>> copyOf(classes);
    }
}
