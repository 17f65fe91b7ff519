/*
 * Turns a Jira revision string into a Revision: digits-only values such as "1234" stay
 * string-based revisions, and anything else is parsed as a Jira date with time to make a
 * time-based revision.
 */
package com.selvovo.connector.atlassian.jira.convert;

import com.google.common.primitives.Longs;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.connector.atlassian.jira.JiraConstants;

import org.eclipse.jdt.annotation.Nullable;

class JiraRevisionValueConverter implements ToEntityValueConverter<String, Revision> {

    @Override
    public @Nullable Revision toEntityValue(Entity entity, Field<Revision> field, String value) {
        if (Longs.tryParse(value) != null) {
            return Revision.stringBased(value);
        } else {
            return Revision.timeBased(JiraConstants.JIRA_DATES_WITH_TIME.parse(value));
        }

    }

}
