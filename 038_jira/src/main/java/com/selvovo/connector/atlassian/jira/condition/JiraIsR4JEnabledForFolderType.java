/*
 * Satisfied only when the repository state flags R4J plugin support and the entity is an R4J
 * folder; the flag is read first.
 */
package com.selvovo.connector.atlassian.jira.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryStateKeys;
import com.selvovo.connector.atlassian.jira.schema.JiraR4JFolderSchema;

import javax.inject.Inject;

/**
 * Checks if R4J test folder type is selected and R4J functionality is enabled.
 * 
 */
public class JiraIsR4JEnabledForFolderType implements OperationCondition {

    @Inject
    private RepositoryStateProvider repositoryStateProvider;

    @Override
    public boolean isSatisfied(Entity entity) {
        // JiraIsContainmentNotSupported uses this same flag-and-folder test as one of the two ways
        // an entity qualifies for R4J containment.
        return repositoryStateProvider.get().get(JiraRepositoryStateKeys.IS_R4J_PLUGIN_SUPPORTED)
                && JiraR4JFolderSchema.isR4JFolder(entity);
    }

}
