/*
 * Builds a Worklog entity value from a composite that pairs a time entry item with a time entry
 * value. A conversion bound to the injected WorklogBuilder writes each non-null source value into
 * the matching worklog field, and create() then produces the result. The id, date and hours come
 * from the value, while the user and the week-entry id come from the item. Because the builder is
 * an injected field, one instance's conversions share it across calls.
 */
package com.selvovo.connector.rally.convert;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.WorklogFields;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.artifacts.types.WorklogBuilder;
import com.selvovo.connector.rally.model.TimeEntryComposite;
import com.selvovo.connector.rally.model.TimeEntryItem;
import com.selvovo.connector.rally.model.TimeEntryValue;
import com.selvovo.connector.rally.schema.RallyWorklogSchema;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class RallyWorklogConverter implements ToEntityValueConverter<TimeEntryComposite, Worklog> {

	@Inject
	private WorklogBuilder builder;

	@Inject
	private Conversions conversions;

	@Override
	@Nullable
	public Worklog toEntityValue(Entity entity, Field<Worklog> field, TimeEntryComposite model) {
		TimeEntryItem timeEntryItem = model.getTimeEntryItem();
		TimeEntryValue timeEntryValue = model.getTimeEntryValue();

		// The conversion writes into the same builder that create() reads from below, so every
		// apply call must happen before create().
		ToEntityValueConversion conversion = conversions.forEntity(builder);
		apply(conversion, WorklogFields.ID, timeEntryValue.getObjectId());
		apply(conversion, WorklogFields.START, timeEntryValue.getEntryDate());
		apply(conversion, WorklogFields.DURATION, timeEntryValue.getHours());
		apply(conversion, WorklogFields.WORKER, timeEntryItem.getUser());
		apply(conversion, RallyWorklogSchema.WEEK_ENTRY_ID, timeEntryItem.getObjectId());
		return builder.create();
	}

	/**
	 * Null source values are skipped, so the corresponding worklog field is left unset rather than
	 * converted.
	 */
	private void apply(ToEntityValueConversion conversion, FieldTemplate<?> field, @Nullable Object fieldValue) {
		if (fieldValue != null) {
			conversion.convert(fieldValue).applyTo(field);
		}
	}

	/**
	 * This overload does the same for a concrete Field instead of a FieldTemplate, and also skips
	 * nulls.
	 */
	private void apply(ToEntityValueConversion conversion, Field<?> field, @Nullable Object fieldValue) {
		if (fieldValue != null) {
			conversion.convert(fieldValue).applyTo(field);
		}
	}
}
