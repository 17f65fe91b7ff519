/*
 * Answers capability questions for the artifact service per schema scope, using RallyType to
 * classify each scope. Milestones get no create, update or delete support and, like iterations, no
 * query-language search. For searches in modification order, the search type is ignored and only
 * the scope decides. Change detection is limited the same way for every scope, by marking each
 * field template listed in RallyChangeDetectionSupport as undetectable.
 */
package com.selvovo.connector.rally;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.spi.ChangeDetectionSupport;
import com.selvovo.artifacts.spi.DefineArtifactServiceCapabilitiesOperation;
import com.selvovo.connector.rally.options.RallyType;

/**
 * Defines capabilities for Rally artifact services.
 */
public class RallyArtifactServiceCapabilities extends DefineArtifactServiceCapabilitiesOperation {

    @Override
    protected boolean supportsSearchResultsInModificationOrder(ArtifactSchemaScope schemaScope, SearchType searchType) {
        // Modification order is supported for non workspace domain object types and for test case results
        return !RallyType.isWorkspaceDomainObjectType(schemaScope) || RallyType.isTestCaseResult(schemaScope);
    }

    @Override
    protected boolean supportsQueryLanguageSearch(ArtifactSchemaScope schemaScope) {
        // we do not allow a schemaScope for Milestone and Iteration
        return !isMilestone(schemaScope) && !RallyType.isIteration(schemaScope);
    }

    @Override
    protected boolean supportsCreateArtifact(ArtifactSchemaScope schemaScope) {
        return !isMilestone(schemaScope);
    }

    @Override
    protected boolean supportsUpdateArtifact(ArtifactSchemaScope schemaScope) {
        return !isMilestone(schemaScope);
    }

    @Override
    protected boolean supportsDeleteArtifact(ArtifactSchemaScope schemaScope) {
        return !isMilestone(schemaScope);
    }

    @Override
    protected void collectChangeDetectionSupport(ArtifactSchemaScope schemaScope, ChangeDetectionSupport builder) {
        // The scope is not consulted, so both listed templates, the changes template and worklogs,
        // are marked as undetectable for every scope.
        RallyChangeDetectionSupport.getFieldTemplatesWithoutChangeDetectionSupport()
                .forEach(builder::cannotDetectChangesForFieldWithFieldTemplate);
    }

    /**
     * Milestone checks are routed through this helper, so create, update, delete and query search
     * all use one test.
     */
    private boolean isMilestone(ArtifactSchemaScope schemaScope) {
        return RallyType.isMilestone(schemaScope);
    }

}
