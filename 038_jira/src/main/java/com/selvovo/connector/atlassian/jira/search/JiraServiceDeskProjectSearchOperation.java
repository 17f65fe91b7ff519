/*
 * A project search variant, gated by JiraIsServiceDeskSearchTypes, whose project and type JQL
 * comes from the Service Desk scope builder using the injected repository state.
 */
package com.selvovo.connector.atlassian.jira.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.atlassian.jira.condition.JiraIsServiceDeskSearchTypes;

import javax.inject.Inject;

@ConditionalOperation(JiraIsServiceDeskSearchTypes.class)
public class JiraServiceDeskProjectSearchOperation extends JiraAbstractProjectSearchOperation {

    @Inject
    private RepositoryStateProvider stateProvider;

    @Override
    String getProjectAndTypeQuery(SearchDefinition typedCollection) {
        // A new builder is made for each query because it reads project and type from this
        // particular definition.
        JiraServiceDeskProjectScopeJqlBuilder builder = new JiraServiceDeskProjectScopeJqlBuilder(typedCollection, stateProvider);
        return builder.createScopeExpression();
    }

}
