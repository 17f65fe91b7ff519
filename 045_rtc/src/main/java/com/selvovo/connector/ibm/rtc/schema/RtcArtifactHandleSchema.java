/*
 * Defines the handle schema of an RTC artifact as one field, RtcFields.ID, in an immutable list.
 */
package com.selvovo.connector.ibm.rtc.schema;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.DefineArtifactHandleSchemaOperation;

import java.util.List;

public class RtcArtifactHandleSchema extends DefineArtifactHandleSchemaOperation {

	@Override
	protected List<Field<?>> defineSchema() {
		return ImmutableList.<Field<?>> of(RtcFields.ID);
	}

}
