/*
 * Declares the fields a caller supplies when creating a worklog. None of them is read-only, unlike
 * their counterparts in the read schema, and the start date carries no range bounds. Start and
 * duration are required and mapped onto the platform's standard worklog start and duration fields.
 * The comment is rich text in the connector's Confluence media type.
 */
package com.selvovo.connector.atlassian.jira.schema;

import static com.selvovo.artifacts.spi.schema.Fields.newDateField;
import static com.selvovo.artifacts.spi.schema.Fields.newDurationField;
import static com.selvovo.artifacts.spi.schema.Fields.newRichTextField;
import static com.selvovo.connector.atlassian.jira.JiraConstants.RICH_TEXT_CONFLUENCE;
import static java.util.concurrent.TimeUnit.MINUTES;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.WorklogFields;
import com.selvovo.artifacts.spi.worklog.DefineArtifactWorklogCreationSchemaOperation;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.RichText;

import java.util.Date;

public class JiraWorklogCreationSchema extends DefineArtifactWorklogCreationSchemaOperation {

	public static final Field<RichText> COMMENT = newRichTextField().identity("comment").label("Comment")
			.mediaType(RICH_TEXT_CONFLUENCE).create();

	public static final Field<Date> STARTED = newDateField().identity("started").mapsTo(WorklogFields.START).label(
			"Started").required().create();

	/**
	 * The identity names a seconds-based key, but the value must be at least one minute and is
	 * held to minute precision.
	 */
	public static final Field<Duration> DURATION = newDurationField().identity("timeSpentSeconds")
			.mapsTo(WorklogFields.DURATION).minValue(1l, MINUTES).constrainPrecision(MINUTES).required().create();

}
