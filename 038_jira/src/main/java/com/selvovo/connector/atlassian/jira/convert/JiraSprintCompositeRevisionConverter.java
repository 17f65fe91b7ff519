/*
 * Builds a composite revision for a Jira sprint from its name followed by its start and end dates,
 * so the revision reflects all three values.
 */
package com.selvovo.connector.atlassian.jira.convert;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.types.CompositeRevisionBuilder;
import com.selvovo.artifacts.types.Dates;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.connector.atlassian.jira.model.JiraSprint;

import java.util.Date;

import org.eclipse.jdt.annotation.Nullable;

public class JiraSprintCompositeRevisionConverter implements ToEntityValueConverter<JiraSprint, Revision> {

    @Override
    public @Nullable Revision toEntityValue(Entity entity, Field<Revision> field, JiraSprint sprint) {
        CompositeRevisionBuilder revisionBuilder = Revision.composite().add(sprint.getName());
        // One default-format parser is built per call and shared by both date parses.
        Dates dates = Dates.newDatesBuilder().create();
        addDateToRevision(sprint.getStartDate(), revisionBuilder, dates);
        addDateToRevision(sprint.getEndDate(), revisionBuilder, dates);

        return revisionBuilder.create();
    }

    private void addDateToRevision(@Nullable String dateString, CompositeRevisionBuilder revisionBuilder, Dates dates) {
        Date startDateRevision = dateString != null ? dates.parse(dateString) : null;
        // A missing date is still added as null, which keeps the end date in third position even
        // when the start date is absent.
        revisionBuilder.add(startDateRevision);
    }

}
