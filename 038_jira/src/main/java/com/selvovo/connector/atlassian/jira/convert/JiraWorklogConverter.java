/*
 * Converts between the Jira worklog model and the generic Worklog entity in both directions.
 * Toward the entity, each model value is fed through a conversion bound to the injected
 * WorklogBuilder, and the result comes from that builder's create(). Before it is stored, the
 * start timestamp is reduced to a calendar day in the author's timezone. Toward the model, the id
 * (only when the entity's schema declares it), comment, start and duration are read back out of
 * the entity into a new JiraWorklog.
 */
package com.selvovo.connector.atlassian.jira.convert;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.WorklogFields;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.Dates;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.artifacts.types.WorklogBuilder;
import com.selvovo.connector.atlassian.jira.model.JiraUser;
import com.selvovo.connector.atlassian.jira.model.JiraWorklog;
import com.selvovo.connector.atlassian.jira.schema.JiraWorklogSchema;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

class JiraWorklogConverter implements ToEntityValueConverter<JiraWorklog, Worklog>,
		ToModelValueConverter<Worklog, JiraWorklog> {

	/**
	 * Shared by every toEntityValue call: each call fills it field by field and then calls
	 * create().
	 */
	@Inject
	private WorklogBuilder worklogBuilder;
	@Inject
	private Conversions conversions;

	@SuppressWarnings("unchecked")
	@Override
	@Nullable
	public Worklog toEntityValue(Entity context, Field<Worklog> entityField, final JiraWorklog modelFieldValue) {
		// Each apply below converts one model value and writes it into the builder under the given
		// schema field.
		ToEntityValueConversion toEntity = conversions.forEntity(worklogBuilder);
		apply(toEntity, JiraWorklogSchema.ID, modelFieldValue.getId());
		apply(toEntity, JiraWorklogSchema.AUTHOR, modelFieldValue.getAuthor());
		apply(toEntity, JiraWorklogSchema.COMMENT, modelFieldValue.getComment());
		// The author is passed along so that the day is cut in the author's own timezone, not the
		// server's.
		apply(toEntity, JiraWorklogSchema.STARTED,
				getStartedDate(modelFieldValue.getAuthor(), modelFieldValue.getStarted()));
		apply(toEntity, JiraWorklogSchema.DURATION, modelFieldValue.getTimeSpentSeconds());
		return worklogBuilder.create();
	}

	@VisibleForTesting
	Date getStartedDate(@Nullable JiraUser author, Date modelFieldValue) {
		TimeZone timezone;
		if (author != null && !Strings.isNullOrEmpty(author.getTimeZone())) {
			// TimeZone.getTimeZone gives GMT for an id it does not recognise rather than throwing.
			timezone = TimeZone.getTimeZone(author.getTimeZone());
		} else {
			timezone = TimeZone.getTimeZone("UTC");
		}

		// Calendar is ok here, we only want to truncate time and the date is in user's timezone
		Calendar result = new GregorianCalendar();
		// Locale.US keeps the digits ASCII whatever the default locale is, so Dates can parse the
		// text.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

		result.setTime(modelFieldValue);
		result.setTimeZone(timezone);
		// The formatter renders the instant in its own zone, so it must get the author's zone too
		// for the right day to come out.
		sdf.setTimeZone(timezone);

		// need common Date now.
		return Dates.newDatesBuilder().create().parse(sdf.format(result.getTime()));
	}

	private void apply(ToEntityValueConversion conv, Field<?> field, @Nullable Object val) {
		// Converts one value and applies it to one field of the conversion's target builder.
		conv.convert(val).applyTo(field);
	}

	@SuppressWarnings("unchecked")
	@Override
	@Nullable
	public JiraWorklog toModelValue(Entity context, Field<Worklog> modelField, final Worklog entityFieldValue) {
		// Reads values from the given entity and converts them to the model's Java types.
		ToModelValueConversion toModel = conversions.forEntity(entityFieldValue);
		String id = null;
		// An entity whose schema has no ID field yields a worklog with a null id.
		if (entityFieldValue.getSchema().hasField(JiraWorklogSchema.ID)) {
			id = toModel.convertValueOf(WorklogFields.ID).to(String.class);
		}
		String comment = toModel.convertValueOf(JiraWorklogSchema.COMMENT).to(String.class);
		Date started = toModel.convertValueOf(WorklogFields.START).to(Date.class);
		Long duration = toModel.convertValueOf(WorklogFields.DURATION).to(Long.class);
		// Comment and start may stay null, but a missing duration makes checkNotNull throw
		// NullPointerException.
		return new JiraWorklog(id, comment, started, Preconditions.checkNotNull(duration));
	}
}
