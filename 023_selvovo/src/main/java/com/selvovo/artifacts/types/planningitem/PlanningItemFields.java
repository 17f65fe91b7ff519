/*
 * Holds typed field templates for planning items: each pairs a standard field from
 * PlanningItemStandardFields with Date.class, so values read or written through it are Dates.
 */
package com.selvovo.artifacts.types.planningitem;

import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.internal.artifacts.schema.DefaultFieldTemplate;

import java.util.Date;

public final class PlanningItemFields {

    private PlanningItemFields() {
	// prevent instantiation
    }

    public static final FieldTemplate<Date> START_DATE = new DefaultFieldTemplate<Date>(
	    PlanningItemStandardFields.START_DATE, Date.class);

    public static final FieldTemplate<Date> END_DATE = new DefaultFieldTemplate<Date>(
	    PlanningItemStandardFields.END_DATE, Date.class);
}
