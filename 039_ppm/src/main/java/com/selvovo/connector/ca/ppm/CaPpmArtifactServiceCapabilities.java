/*
 * Reports, per artifact schema scope, which optional service features are available. Sub-second
 * revision resolution and stale-artifact detection are always off, workflow retrieval depends on
 * the artifact type, and search results are always reported in modification order. It also
 * registers fields whose changes cannot be detected: worklog components for every scope, plus cost
 * type, assignees and open-for-time-entry on task scopes.
 */
package com.selvovo.connector.ca.ppm;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.ChangeDetectionSupport;
import com.selvovo.artifacts.spi.DefineArtifactServiceCapabilitiesOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.connector.ca.ppm.schema.CaPpmAsset;
import com.selvovo.connector.ca.ppm.schema.CaPpmProject;
import com.selvovo.connector.ca.ppm.schema.CaPpmTask;

public class CaPpmArtifactServiceCapabilities extends DefineArtifactServiceCapabilitiesOperation {

    @Override
    protected boolean supportsSubSecondRevisionResolution(ArtifactSchemaScope artifactSchemaScope) {
        return false;
    }

    @Override
    protected boolean supportsStaleArtifactDetection(ArtifactSchemaScope artifactSchemaScope) {
        return false;
    }

    @Override
    protected boolean supportsArtifactWorkflowRetrieval(ArtifactSchemaScope artifactSchemaScope) {
        // True only for asset and project types, as decided by isInvestment; tasks and every other
        // type get no workflow retrieval.
        return isInvestment(artifactSchemaScope);
    }

    @Override
    protected void collectChangeDetectionSupport(ArtifactSchemaScope artifactSchemaScope,
            ChangeDetectionSupport support) {
        // Applies to every scope before the task-only exclusions below, so worklog fields are
        // excluded whatever the type.
        support.cannotDetectChangesForFieldsOfComponentType(Worklog.class);

        // Special cases for project/tasks
        if (CaPpmTask.TASK_TYPE.equals(artifactSchemaScope.getAttributeChecked(ArtifactFields.TYPE))) {
            // checkNotNull throws a NullPointerException at once if the field has no identity,
            // rather than registering a null identity.
            support.cannotDetectChangesForFieldWithIdentity(Preconditions.checkNotNull(CaPpmTask.costType().getIdentity()));
            support.cannotDetectChangesForFieldWithFieldTemplate(ArtifactFields.ASSIGNEES);

            support.cannotDetectChangesForFieldWithIdentity(Preconditions.checkNotNull(CaPpmTask.isOpenForTimeEntry()
                    .getIdentity()));
        }
    }

    /**
     * Compares the scope's type value with the asset and project type constants; any other type
     * yields false.
     */
    private boolean isInvestment(ArtifactSchemaScope artifactSchemaScope) {
        ValueWithLabel type = artifactSchemaScope.getAttributeChecked(ArtifactFields.TYPE);
        return type.equals(CaPpmAsset.ASSET_TYPE) || type.equals(CaPpmProject.PROJECT_TYPE);
    }

    @Override
    protected boolean supportsSearchResultsInModificationOrder(ArtifactSchemaScope schemaScope, SearchType searchType) {
        // Returns true regardless of scope or search type.
        return true;
    }

}
