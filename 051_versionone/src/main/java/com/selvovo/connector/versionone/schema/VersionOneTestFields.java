/*
 * Tests share the task setup: the workitem revision attributes, plus worklogs as their only extra
 * derived field.
 */
package com.selvovo.connector.versionone.schema;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.Field;

import java.util.List;

public class VersionOneTestFields extends VersionOneTypeDerivedFields {

	@Override
	List<String> getRevisionAttributes() {
		return WORKITEM_REVISION_ATTRIBUTES;
	}

	@Override
	List<Field<?>> getDerivedFieldsForType() {
		return ImmutableList.<Field<?>> of(VersionOneFields.WORKLOGS);
	}

}
