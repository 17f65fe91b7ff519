/*
 * Provides creators for read-only string and revision fields shared by Zephyr schemas; each
 * registers a field with managedFields and returns its builder so the caller can refine it
 * further.
 */
package com.selvovo.connector.atlassian.jira.schema;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.types.Revision;

public class ZephyrPartialSchemaBuilder {

    /**
     * Obtained once per builder; subclasses add their fields to it and finally call create().
     */
    protected final ManagedFields managedFields = ManagedFields.instance();

    public FieldBuilder<String, ?> createSummaryField() {
        return managedFields.newStringField().mapsTo(ArtifactFields.SUMMARY).readOnly();
    }

    public FieldBuilder<String, ?> createFormattedIdField() {
        return managedFields.newStringField().mapsTo(ArtifactFields.FORMATTED_ID).required().readOnly();
    }

    public FieldBuilder<String, ?> createProjectIdField() {
        return managedFields.newStringField().mapsTo(JiraFieldTemplates.PROJECT_ID).readOnly();
    }

    public FieldBuilder<Revision, ?> createRevisionField() {
        return managedFields.newRevisionField().mapsTo(ArtifactFields.REVISION).readOnly();
    }
}
