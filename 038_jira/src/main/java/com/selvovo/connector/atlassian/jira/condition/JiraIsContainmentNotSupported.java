/*
 * Satisfied only when the entity fits neither containment model. R4J containment needs the R4J
 * plugin flag plus either an R4J folder or a standard issue type. X-Ray containment needs the
 * on-premise X-Ray flag plus either an X-Ray folder or an X-Ray test type. Both flags are read
 * from the injected repository state map.
 */
package com.selvovo.connector.atlassian.jira.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.atlassian.jira.JiraServiceDeskTypeHandling;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryStateKeys;
import com.selvovo.connector.atlassian.jira.schema.JiraR4JFolderSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraVersionSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraXRayFolderSchema;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrHelper;

import javax.inject.Inject;

/**
 * Checks that neither R4J nor X-Ray containment is supported for the entity.
 */
public class JiraIsContainmentNotSupported implements OperationCondition {

    @Inject
    private RepositoryStateProvider repositoryStateProvider;

    @Override
    public boolean isSatisfied(Entity entity) {
        // The helpers run left to right, so once R4J containment applies the X-Ray flag is never
        // read.
        return !isSupportedR4JContainmentType(entity) && !isSupportedXRayContainmentType(entity);
    }

    private boolean isSupportedR4JContainmentType(Entity entity) {
        // The flag is unboxed, so a null state value throws
        // NullPointerException. An R4J folder qualifies even though the standard-type check
        // rejects nothing on that account.
        return repositoryStateProvider.get().get(JiraRepositoryStateKeys.IS_R4J_PLUGIN_SUPPORTED)
                && (JiraR4JFolderSchema.isR4JFolder(entity) || isStandardJiraIssueType(entity));
    }

    /**
     * A standard type is anything that is not Zephyr, a version, service desk, an X-Ray folder or
     * an X-Ray test type. For example, a service desk entity with the R4J flag on fails R4J
     * containment unless it is an R4J folder.
     */
    private boolean isStandardJiraIssueType(Entity entity) {
        return !ZephyrHelper.isZephyrType(entity)
                && !new JiraVersionSchema().isVersion(entity)
                && !JiraServiceDeskTypeHandling.isServiceDesk(entity, repositoryStateProvider)
                && !JiraXRayFolderSchema.isXRayFolder(entity)
                && !JiraXRayFolderSchema.isXRayTestType(entity);
    }

    private boolean isSupportedXRayContainmentType(Entity entity) {
        return repositoryStateProvider.get().get(JiraRepositoryStateKeys.X_RAY_ON_PREM_ENABLED)
                && (JiraXRayFolderSchema.isXRayFolder(entity) || JiraXRayFolderSchema.isXRayTestType(entity));
    }

}
