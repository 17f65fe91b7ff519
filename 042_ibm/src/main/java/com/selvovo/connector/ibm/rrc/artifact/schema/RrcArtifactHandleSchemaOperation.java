/*
 * Defines the handle schema as three fields in fixed order: a newly built type field, the ID field
 * and a newly built configuration field.
 */
package com.selvovo.connector.ibm.rrc.artifact.schema;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.DefineArtifactHandleSchemaOperation;

import java.util.List;

public class RrcArtifactHandleSchemaOperation extends DefineArtifactHandleSchemaOperation {

	@Override
	protected List<Field<?>> defineSchema() {
		return ImmutableList.of(RrcFields.buildTypeField().create(), RrcFields.ID,
				RrcFields.buildConfigurationField().create());
	}

}
