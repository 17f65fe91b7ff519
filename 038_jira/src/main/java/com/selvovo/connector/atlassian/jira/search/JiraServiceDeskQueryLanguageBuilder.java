/*
 * A JQL builder whose scope clause comes from the Service Desk scope builder, so query-language
 * searches get the same project, type and request-type restriction as project searches.
 */
package com.selvovo.connector.atlassian.jira.search;

import com.selvovo.artifacts.search.QueryLanguageSearchDefinition;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;

public class JiraServiceDeskQueryLanguageBuilder extends JiraQueryLanguageBuilder {

    private final RepositoryStateProvider stateProvider;

    public JiraServiceDeskQueryLanguageBuilder(QueryLanguageSearchDefinition definition,
            RepositoryStateProvider stateProvider) {
        super(definition);
        this.stateProvider = stateProvider;
    }

    @Override
    protected String createScopeExpression() {
        // The builder reads the definition inherited from the parent class.
        return new JiraServiceDeskProjectScopeJqlBuilder(definition, stateProvider).createScopeExpression();
    }
}
