/*
 * Runs a JQL search for the project named in the search definition. It picks a JQL builder,
 * switching to the service-desk builder when the project is a service desk project, and gives the
 * resulting JQL to a standard search handler. A page visitor is passed along with it, and that
 * visitor hands results to the caller's result visitor. Partial artifacts for the results come
 * from a supplier prepared with revision, summary and formatted-ID fields.
 */
package com.selvovo.connector.atlassian.jira.search;

import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.search.QueryLanguageSearchDefinition;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperations;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.search.QueryLanguageArtifactSearchOperation;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.JiraServiceDeskTypeHandling;
import com.selvovo.connector.atlassian.jira.condition.JiraIsServiceDeskType;
import com.selvovo.connector.atlassian.jira.condition.JiraIsStandardArtifact;
import com.selvovo.connector.atlassian.jira.model.transform.JiraStandardFields;

import java.util.function.Supplier;

import javax.inject.Inject;

/**
 * Implementation of search by Jira Query Language (JQL).
 * 
 */
@ConditionalOperations({ @ConditionalOperation(JiraIsStandardArtifact.class),
		@ConditionalOperation(JiraIsServiceDeskType.class) })
public class JiraJqlSearchOperation extends QueryLanguageArtifactSearchOperation {

	@Inject
	private RestClient client;

	@Inject
	private Conversions conversions;

	@Inject
	private RepositoryStateProvider stateProvider;

	@Override
	protected void performSearch(QueryLanguageSearchDefinition searchDefinition,
			SearchArtifactOperation.SearchResultVisitor visitor) {
		JiraQueryLanguageBuilder jqlBuilder = new JiraQueryLanguageBuilder(searchDefinition);
		// getAttributeChecked is used because PROJECT is a required field; the project alone
		// decides which builder writes the JQL.
		ValueWithLabel project = searchDefinition.getAttributeChecked(JiraProjectTypeSearchDefinition.PROJECT);

		if (JiraServiceDeskTypeHandling.isServiceDeskProject(project, stateProvider)) {
			// The service-desk builder replaces the plain one and also receives the state
			// provider, which it needs in addition to the definition.
			jqlBuilder = new JiraServiceDeskQueryLanguageBuilder(searchDefinition, stateProvider);
		}

		JiraStandardSearchPageVisitor pageVisitor = getPageVisitor(visitor);
		// A new handler is made per search, wrapping the injected client, and runs the whole
		// search with the built JQL.
		new JiraStandardSearchArtifactHandler(client).performSearch(jqlBuilder.toJql(), pageVisitor);
	}

	private JiraStandardSearchPageVisitor getPageVisitor(SearchArtifactOperation.SearchResultVisitor visitor) {
		return new JiraStandardSearchPageVisitor(partialArtifactBuilderSupplier(), conversions, visitor);
	}

	// The three fields are created once here and captured by the lambda, so every builder it
	// supplies shares them instead of rebuilding them per result.
	private Supplier<PartialArtifactBuilder> partialArtifactBuilderSupplier() {
		Field<Revision> revisionField = JiraStandardFields.newRevisionField().create();
		Field<String> summaryField = JiraStandardFields.newSummaryField().create();
		Field<String> formattedIdField = JiraStandardFields.newFormattedIdField().create();
		return () -> partialArtifactBuilder(revisionField, summaryField, formattedIdField);
	}
	
}
