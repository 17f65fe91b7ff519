/*
 * Builds number fields from Jira schemas of the number type. System number fields become durations
 * at minute precision, and three known ids are mapped to the estimate and time-spent templates.
 * Every other number field becomes a double limited to twelve total digits.
 */
package com.selvovo.connector.atlassian.jira.schema.transform;

import com.google.common.base.Strings;
import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.spi.schema.DurationFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.connector.atlassian.jira.model.JiraFieldSchema;
import com.selvovo.connector.atlassian.jira.model.transform.JiraFieldSchemaType;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.eclipse.jdt.annotation.Nullable;

public class JiraNumberFieldConverter extends JiraFieldConverter {

	/**
	 * Cap on total digits for non-system numbers: 123456789012 fits, while 1234567890123 has
	 * thirteen digits and does not.
	 */
	private static final int JIRA_MAX_NUMBER_DIGITS = 12;

	@Override
	@Nullable
	public FieldBuilder<?, ?> getFieldBuilder(JiraFieldSchema fieldSchema) {
		if (isSystemField(fieldSchema)) {
			return newDurationField(fieldSchema);
		}
		return Fields.newDoubleField().maxTotalDigits(JIRA_MAX_NUMBER_DIGITS);
	}

	/**
	 * Any non-empty system id counts, so a system number field with an unknown id still becomes a
	 * duration, only without a mapping.
	 */
	private boolean isSystemField(JiraFieldSchema fieldSchema) {
		return !Strings.isNullOrEmpty(fieldSchema.getSystem());
	}

	private DurationFieldBuilder newDurationField(JiraFieldSchema fieldSchema) {
		DurationFieldBuilder builder = Fields.newDurationField();
		builder.constrainPrecision(TimeUnit.MINUTES);
		// Durations are counted in whole minutes and can never be negative.
		builder.minValue(0, TimeUnit.MINUTES);
		String systemId = Strings.nullToEmpty(fieldSchema.getSystem());
		if (Objects.equals(systemId, "timeoriginalestimate")) {
			builder.mapsTo(JiraFieldTemplates.ORIGINAL_ESTIMATE);
			// Only the two estimates are marked volatile when empty; time spent keeps the default
			// volatility.
			builder.volatility(Volatility.VOLATILE_WHEN_EMPTY);
		}
		else if (Objects.equals(systemId, "timeestimate")) {
			builder.mapsTo(JiraFieldTemplates.REMAINING_ESTIMATE);
			builder.volatility(Volatility.VOLATILE_WHEN_EMPTY);
		}
		else if (Objects.equals(systemId, "timespent")) {
			builder.mapsTo(JiraFieldTemplates.TIME_SPENT);
		}
		return builder;
	}

	@Override
	public boolean canHandle(JiraFieldSchema fieldSchema) {
		return Objects.equals(fieldSchema.getType(), JiraFieldSchemaType.NUMBER.getTypeId());
	}

	JiraNumberFieldConverter(JiraConverterContext context) {
		super(context);
	}

}
