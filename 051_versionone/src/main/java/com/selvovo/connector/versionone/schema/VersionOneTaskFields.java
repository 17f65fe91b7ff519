/*
 * Tasks use only the workitem revision attributes and add worklogs as their single type-specific
 * derived field.
 */
package com.selvovo.connector.versionone.schema;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.Field;

import java.util.List;

public class VersionOneTaskFields extends VersionOneTypeDerivedFields {

	@Override
	List<String> getRevisionAttributes() {
		return WORKITEM_REVISION_ATTRIBUTES;
	}

	@Override
	List<Field<?>> getDerivedFieldsForType() {
		return ImmutableList.<Field<?>> builder().add(VersionOneFields.WORKLOGS).build();
	}

}
