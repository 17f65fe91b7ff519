/*
 * Identifies an artifact by two fields, its type and its full item id, returned as an immutable
 * list in that order.
 */
package com.selvovo.connector.serena.businessmanager.schema;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.DefineArtifactHandleSchemaOperation;

import java.util.List;

public class SbmArtifactHandleSchema extends DefineArtifactHandleSchemaOperation {

	@Override
	protected List<Field<?>> defineSchema() {
		return ImmutableList.<Field<?>> of(SbmFields.TYPE, SbmFields.FULL_ITEM_ID);
	}

}
