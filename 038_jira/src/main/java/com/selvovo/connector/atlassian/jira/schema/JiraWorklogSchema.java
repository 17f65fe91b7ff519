/*
 * Describes the fields of an existing worklog. Each field is a static constant built once through
 * the fluent field builders and mapped onto a standard worklog field where one exists. The
 * identity, author and comment are read-only here, while start and duration stay writable and
 * required. The same start and duration rules as the creation schema apply, plus a bounded date
 * range.
 */
package com.selvovo.connector.atlassian.jira.schema;

import static com.selvovo.artifacts.spi.schema.DateFieldBuilder.newIso8601Date;
import static com.selvovo.artifacts.spi.schema.Fields.newDateField;
import static com.selvovo.artifacts.spi.schema.Fields.newDurationField;
import static com.selvovo.artifacts.spi.schema.Fields.newPersonHandleField;
import static com.selvovo.artifacts.spi.schema.Fields.newRichTextField;
import static com.selvovo.artifacts.spi.schema.Fields.newStringField;
import static com.selvovo.connector.atlassian.jira.JiraConstants.RICH_TEXT_CONFLUENCE;
import static java.util.concurrent.TimeUnit.MINUTES;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.WorklogFields;
import com.selvovo.artifacts.spi.worklog.DefineArtifactWorklogSchemaOperation;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.RichText;

import java.util.Date;

public class JiraWorklogSchema extends DefineArtifactWorklogSchemaOperation {

	/**
	 * Required and read-only, so the identifier is only ever read back and never set by a caller.
	 */
	public static final Field<String> ID = newStringField().identity("id").mapsTo(WorklogFields.ID).required()
			.readOnly().create();

	public static final Field<PersonHandle> AUTHOR = newPersonHandleField().identity("author").label("Author")
			.mapsTo(WorklogFields.WORKER).readOnly().create();

	/**
	 * Read-only in this schema, though the creation schema's comment field with the same identity
	 * is writable.
	 */
	public static final Field<RichText> COMMENT = newRichTextField().identity("comment").label("Comment")
			.mediaType(RICH_TEXT_CONFLUENCE).readOnly().create();

	/**
	 * The bounds are ISO 8601 literals parsed once at class load; the creation schema's STARTED
	 * has no such range.
	 */
	public static final Field<Date> STARTED = newDateField().identity("started").mapsTo(WorklogFields.START)
			.label("Started").required().minValue(newIso8601Date("1935-01-01")).maxValue(newIso8601Date("2033-12-30"))
			.create();

	/**
	 * Same constraints as the creation duration, with the minimum and precision calls in the
	 * opposite order.
	 */
	public static final Field<Duration> DURATION = newDurationField().identity("timeSpentSeconds")
			.mapsTo(WorklogFields.DURATION).constrainPrecision(MINUTES).minValue(1l, MINUTES).required().create();

}
