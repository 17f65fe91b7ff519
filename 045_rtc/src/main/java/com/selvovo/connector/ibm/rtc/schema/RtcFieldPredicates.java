/*
 * isOslcCreatable negates FieldPredicates.intersecting over RtcFields.COMMON_STATIC_SCHEMA_FIELDS,
 * so it accepts exactly the fields that predicate rejects.
 */
package com.selvovo.connector.ibm.rtc.schema;

import com.selvovo.artifacts.schema.FieldPredicate;
import com.selvovo.artifacts.schema.FieldPredicates;

public class RtcFieldPredicates {

	private RtcFieldPredicates() {
	}

	public static FieldPredicate isOslcCreatable() {
		return FieldPredicates.not(FieldPredicates.intersecting(RtcFields.COMMON_STATIC_SCHEMA_FIELDS));
	}

}
