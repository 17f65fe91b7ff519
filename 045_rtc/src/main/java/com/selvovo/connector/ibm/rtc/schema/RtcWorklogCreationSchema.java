/*
 * Worklog creation schema made of the inherited fields, start and duration with RTC limits, and a
 * required time code field. The time code field is built on each call for the project taken from
 * the scope, so it carries that project's ID.
 */
package com.selvovo.connector.ibm.rtc.schema;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.worklog.DefineArtifactWorklogCreationSchemaOperation;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.Date;
import java.util.List;

public class RtcWorklogCreationSchema extends DefineArtifactWorklogCreationSchemaOperation {

	public static final Field<Date> START = RtcWorklogFields.buildStart().create();
	public static final Field<Duration> DURATION = RtcWorklogFields.buildDuration().create();

	@Override
	public List<Field<?>> defineSchema(ArtifactSchemaScope context) {
		List<Field<?>> schema = super.defineSchema(context);

		// Needs the project attribute in the scope; each call builds a fresh field.
		Field<ValueWithLabel> timeCode = RtcWorklogFields.buildTimeCode(
				context.<ValueWithLabel> getAttributeChecked(RtcFields.PROJECT).getId()).create();
		schema.add(timeCode);

		return schema;
	}

}
