/*
 * Builds a composite Revision from a Jira project version. It adds eight parts in a fixed order:
 * name, id, description, start date, release date, project id, and the archived and released
 * flags. The numeric ids and the two booleans are turned into strings first, so that, for example,
 * an archived version adds "true" as its seventh part.
 */
package com.selvovo.connector.atlassian.jira.convert;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.connector.atlassian.jira.model.JiraProjectVersion;

import org.eclipse.jdt.annotation.Nullable;

public class JiraVersionRevisionConverter implements ToEntityValueConverter<JiraProjectVersion, Revision> {

    @Override
    @Nullable
    public Revision toEntityValue(Entity entity, Field<Revision> field, JiraProjectVersion value) {
        return Revision.composite().add(value.getName()).add(String.valueOf(value.getId())).add(value.getDescription())
                .add(value.getStartDate()).add(value.getReleaseDate()).add(String.valueOf(value.getProjectId()))
                .add(Boolean.toString(value.isArchived())).add(Boolean.toString(value.isReleased()))
                .create();
    }

}
