/*
 * Builds the executed timestamp of a test run from its separate execution-date and execution-time
 * string fields. Only fields with the EXECUTED template are accepted; any other field raises
 * IllegalArgumentException. If either part is missing or empty, the result is null. Otherwise both
 * parts are parsed and their millisecond values are added.
 */
package com.selvovo.connector.hp.alm.convert.values;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.types.Dates;
import com.selvovo.artifacts.types.testmanagement.TestManagementFields;
import com.selvovo.connector.hp.alm.model.HpAlmEntity;

import java.text.MessageFormat;
import java.util.Date;

import org.eclipse.jdt.annotation.Nullable;

/**
 * ALM splits execution date and execution time but Test-Management API expects Date type in executed field. Join these
 * in conversion to entity.
 * 
 */
public class HpAlmSyntheticDateConverter implements ToEntityValueConverter<HpAlmEntity, Date> {

	/**
	 * Time-of-day pattern, e.g. "14:30:05"; combineDates adds the parsed result to the parsed
	 * date.
	 */
	private static final Dates TIME_FORMAT = Dates.newDatesBuilder()
			.withPatterns("HH:mm:ss")
			.create();

	@Override
	@Nullable
	public Date toEntityValue(@Nullable Entity entity, Field<Date> field, HpAlmEntity model) {
		if (TestManagementFields.EXECUTED.equals(field.getFieldTemplate())) {
			String executionDateString = model.getFieldValue("execution-date");
			String executionTimeString = model.getFieldValue("execution-time");
			// An empty string counts as absent, just like null.
			if (Strings.isNullOrEmpty(executionDateString) || Strings.isNullOrEmpty(executionTimeString)) {
				// Leave date empty when either part is absent.
				return null;
			}
			// The null checks cannot fail after the test above; they only restate non-null for the
			// annotation checker.
			return combineDates(Preconditions.checkNotNull(executionDateString),
					Preconditions.checkNotNull(executionTimeString));
		} else {
			throw new IllegalArgumentException(MessageFormat.format("Converter {0} should only be used to convert "
					+ "field with template {1}. Was given: {2}", this.getClass().getSimpleName(),
					TestManagementFields.EXECUTED, field));
		}
	}

	private Date combineDates(String executionDateString, String executionTimeString) {
		Date executionDate = HpAlmDateConverter.DATE_FORMAT.parse(executionDateString);
		Date executionTime = TIME_FORMAT.parse(executionTimeString);
		// E.g. a time parsed to 52,205,000 ms, which is 14:30:05 past the parser's epoch start,
		// moves the parsed date forward by 14h 30m 5s.
		long sum = executionDate.getTime() + executionTime.getTime();
		return new Date(sum);
	}

}
