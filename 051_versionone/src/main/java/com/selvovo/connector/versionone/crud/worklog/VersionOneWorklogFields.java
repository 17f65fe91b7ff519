/*
 * Holds the builders that map the connector's worklog fields to VersionOne attribute names, shared
 * by the read schema and the creation schema. Each method returns a builder rather than a finished
 * field, so each schema can add its own settings, such as readOnly, before calling create.
 */
package com.selvovo.connector.versionone.crud.worklog;

import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.schema.WorklogFields;
import com.selvovo.artifacts.spi.schema.DateFieldBuilder;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.DurationFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.LongFieldBuilder;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.versionone.schema.VersionOneAttributeTypes;
import com.selvovo.connector.versionone.schema.VersionOneFieldProperties;

import java.util.concurrent.TimeUnit;

class VersionOneWorklogFields {

	private static final FieldTemplate<Long> VERSIONONE_WORKLOG_ID = FieldTemplate.newFieldTemplate(
			StandardFields.WORKLOG_ID, "ID", "ID");

	static LongFieldBuilder idField() {
		// The ID is required, must be at least 0 and carries the derived-field property.
		return Fields.newLongField().mapsTo(VERSIONONE_WORKLOG_ID).required().minValue(0L)
				.property(VersionOneFieldProperties.PROPERTY_DERIVED_FIELD, "true");
	}

	static DateFieldBuilder startField() {
		return Fields.newDateField().mapsTo(WorklogFields.START).identity("Date").required();
	}

	static final DefaultFieldBuilder<PersonHandle> creatorField() {
		// Creator and worker are both flagged as relation fields pointing at Member assets, and
		// their values are person handles.
		return Fields.newPersonHandleField().mapsTo(WorklogFields.CREATOR).identity("CreatedBy")
				.property(VersionOneFieldProperties.PROPERTY_RELATION_FIELD, "true")
				.property(VersionOneFieldProperties.PROPERTY_RELATION_FIELD_TYPE,
						VersionOneAttributeTypes.Member.name());
	}

	static DurationFieldBuilder durationField() {
		// Durations are capped at the given number of milliseconds and are read from the Value
		// attribute.
		return Fields.newDurationField().mapsTo(WorklogFields.DURATION).maxValue(2147483714L, TimeUnit.MILLISECONDS)
				.identity("Value").required();
	}

	static DefaultFieldBuilder<PersonHandle> workerField() {
		return Fields.newPersonHandleField().mapsTo(WorklogFields.WORKER).identity("Member")
				.property(VersionOneFieldProperties.PROPERTY_RELATION_FIELD, "true")
				.property(VersionOneFieldProperties.PROPERTY_RELATION_FIELD_TYPE,
						VersionOneAttributeTypes.Member.name());
	}

	private VersionOneWorklogFields() {
		// Prevent construction
	}
}
