/*
 * Defines the person search scope as one required value-with-label field bound to the
 * ClearQuestFieldTemplates.DB template. A search scope therefore cannot be defined without that
 * value, and the returned list is immutable.
 */
package com.selvovo.connector.ibm.clearquest.schema;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefinePersonSearchScopeSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.connector.ibm.clearquest.ClearQuestFieldTemplates;

import java.util.List;

public class ClearQuestPersonSchemaScope extends DefinePersonSearchScopeSchemaOperation {

	@Override
	protected List<Field<?>> defineSchema() {
		return ImmutableList.<Field<?>> of(Fields.newValueWithLabelField().mapsTo(ClearQuestFieldTemplates.DB).required().create());
	}

}
