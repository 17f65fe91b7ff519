/*
 * Unwraps a Jira Service Desk date into a plain Date for the entity, passing a null value through
 * as null instead of reading from it.
 */
package com.selvovo.connector.atlassian.jira.convert;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.connector.atlassian.jira.model.servicedesk.JiraServiceDeskDate;

import java.util.Date;

import org.eclipse.jdt.annotation.Nullable;

public class JiraServiceDeskDateConverter implements ToEntityValueConverter<JiraServiceDeskDate, Date> {
    @Override
    public @Nullable Date toEntityValue(Entity entity, Field<Date> field, @Nullable JiraServiceDeskDate value) {
        return value == null ? null : value.getJiraDate();
    }

}
