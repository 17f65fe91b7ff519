/*
 * Defines the artifact handle schema for repositories without configuration management as just the
 * type and resource ID. Type is built without the dependency on configuration that RrcFields.TYPE
 * has.
 */
package com.selvovo.connector.ibm.rrc.artifact.schema;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.DefineArtifactHandleSchemaOperation;

import java.util.List;

public class RrcLegacyArtifactHandleSchemaOperationWithoutConfiguration extends DefineArtifactHandleSchemaOperation {

	@Override
	protected List<Field<?>> defineSchema() {
		return ImmutableList.of(
				RrcFields.buildTypeField().create(), RrcFields.ID
				);
	}
}
