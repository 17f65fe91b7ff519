/*
 * Satisfied when the repository state flags R4J plugin support and the entity is a standard issue
 * type, meaning none of the special kinds the helper rules out. Because the helper excludes R4J
 * folders, this condition and JiraIsR4JEnabledForFolderType never both hold for one entity.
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
 * Checks if standard issue types are selected and R4J functionality is enabled.
 * 
 */
public class JiraIsR4JEnabledForStandardIssueTypes implements OperationCondition {

    @Inject
    private RepositoryStateProvider repositoryStateProvider;

    @Override
    public boolean isSatisfied(Entity entity) {
        return repositoryStateProvider.get().get(JiraRepositoryStateKeys.IS_R4J_PLUGIN_SUPPORTED)
                && isStandardIssueType(entity);
    }

    private boolean isStandardIssueType(Entity entity) {
        // These exclusions match the standard-type check in JiraIsContainmentNotSupported except
        // for the extra R4J folder test, so an R4J folder fails here but passes that class's
        // standard-type check. An X-Ray test type fails here even with R4J on.
        return !ZephyrHelper.isZephyrType(entity)
                && !(new JiraVersionSchema().isVersion(entity))
                && !JiraServiceDeskTypeHandling.isServiceDesk(entity, repositoryStateProvider)
                && !JiraR4JFolderSchema.isR4JFolder(entity)
                && !JiraXRayFolderSchema.isXRayFolder(entity)
                && !JiraXRayFolderSchema.isXRayTestType(entity);
    }

}
