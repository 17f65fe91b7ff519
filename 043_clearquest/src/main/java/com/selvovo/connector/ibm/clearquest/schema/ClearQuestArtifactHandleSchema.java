/*
 * Declares the three fields that identify a ClearQuest record, in this order: the database, the
 * record id and the record type.
 */
package com.selvovo.connector.ibm.clearquest.schema;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.DefineArtifactHandleSchemaOperation;

import java.util.List;

public class ClearQuestArtifactHandleSchema extends DefineArtifactHandleSchemaOperation {

	@Override
	protected List<Field<?>> defineSchema() {
		return ImmutableList.<Field<?>> of(ClearQuestFields.DB, ClearQuestFields.ID, ClearQuestFields.TYPE);
	}

}
