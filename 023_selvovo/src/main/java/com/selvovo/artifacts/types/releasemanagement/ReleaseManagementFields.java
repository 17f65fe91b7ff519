/*
 * Holds typed templates for release planning dates: PLANNED_START and PLANNED_END each pair a
 * standard field from ReleaseManagementStandardFields with Date.class. The private constructor
 * keeps the class a holder of constants.
 */
package com.selvovo.artifacts.types.releasemanagement;

import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.internal.artifacts.schema.DefaultFieldTemplate;

import java.util.Date;

public class ReleaseManagementFields {

    private ReleaseManagementFields() {
	// prevent instantiation
    }

    public static final FieldTemplate<Date> PLANNED_START = new DefaultFieldTemplate<Date>(
	    ReleaseManagementStandardFields.PLANNED_START, Date.class);
    public static final FieldTemplate<Date> PLANNED_END = new DefaultFieldTemplate<Date>(
	    ReleaseManagementStandardFields.PLANNED_END, Date.class);
}
