/*
 * Turns a long count of milliseconds since the epoch into a Date, which is how the java.util.Date
 * constructor reads its argument.
 */
package com.selvovo.connector.atlassian.jira.convert;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;

import java.util.Date;

import org.eclipse.jdt.annotation.Nullable;

class JiraLongDateValueConverter implements ToEntityValueConverter<Long, Date> {
	
	@Override
	public @Nullable Date toEntityValue(Entity entity, Field<Date> field, Long value) {
		return new Date(value);
	}
}
