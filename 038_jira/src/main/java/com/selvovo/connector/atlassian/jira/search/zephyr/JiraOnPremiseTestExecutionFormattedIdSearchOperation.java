/*
 * Looks up a single Zephyr on-premise test execution by the object id read from the search
 * definition, and reports it to the visitor as a partial artifact. performSearch first requires
 * that Zephyr is enabled for the repository and that an id is present. fetchById then issues a GET
 * against the Zephyr API, and the response is normalized and converted by the handler. An
 * ArtifactNotFoundException from the request or from the conversion leaves the result empty
 * instead of failing the search.
 */
package com.selvovo.connector.atlassian.jira.search.zephyr;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.atlassian.jira.condition.search.JiraIsOnPremiseTestExecutionSearchDefinition;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrNormalizedExecution;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrNormalizedExecutionFactory;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrOnPremiseExecutionResponse;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrHelper;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrOnPremiseRestClientConfigurator;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrStateProvider;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * On premise search for a single Test Execution by the Zephyr object id taken from the search definition. Only
 * searches when Zephyr is enabled for the repository.
 */
@ConditionalOperation(JiraIsOnPremiseTestExecutionSearchDefinition.class)
public class JiraOnPremiseTestExecutionFormattedIdSearchOperation extends JiraZephyrAbstractSearchArtifactOperation {
	@Inject
	private RestClient client;

	@Inject
	private Conversions conversions;

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	protected void performSearch(SearchDefinition searchDefinition, SearchResultVisitor visitor) {
		// The id is read even when Zephyr is disabled, and both checks run before any REST call.
		boolean zephyrEnabled = new ZephyrStateProvider().isRepositoryZephyrEnabled(repositoryStateProvider);

		Long id = ZephyrHelper.getZephyrOnPremiseObjectId(searchDefinition);
		// With Zephyr disabled or no id in the definition, the search ends without calling the
		// visitor.
		if (!zephyrEnabled || id == null) {
			return;
		}
		ZephyrNormalizedExecutionFactory normalizedExecutionFactory = new ZephyrNormalizedExecutionFactory();
		ZephyrOnPremiseSearchResultHandler searchHandler = new ZephyrOnPremiseSearchResultHandler(
				newPartialArtifactBuilder(), conversions);
		// A null here means the GET threw ArtifactNotFoundException.
		ZephyrOnPremiseExecutionResponse result = fetchById(id);
		if (result != null) {
			try {

				ZephyrNormalizedExecution normalizedExecution = normalizedExecutionFactory
						.createNormalizedExecutionFromOnPremiseResponse(result.getExecution());
				// At most one artifact is passed to the visitor per search.
				visitor.accept(searchHandler.createPartialArtifactForExecution(normalizedExecution,
						result.getExecution()));
			} catch (ArtifactNotFoundException e) {
				// Nothing to do - leaves the result set empty
			}
		}
	}

	@Nullable
	private ZephyrOnPremiseExecutionResponse fetchById(Long id) {
		ZephyrOnPremiseExecutionResponse result = null;
		try {
			// The {type} and {id} placeholders are filled in array order: first the path segment
			// that ZephyrHelper gives for test executions, then the id.
			result = new ZephyrOnPremiseRestClientConfigurator().getRestClientforZephyrApi(client)
					.createGet("{type}/{id}", new Object[] {
							ZephyrHelper.getUriPathforType(ZephyrHelper.TEST_EXECUTION), id })
					.execute(ZephyrOnPremiseExecutionResponse.class).getPayload();
		} catch (ArtifactNotFoundException e) {
			// Nothing to do - leaves the result set empty
		}
		// Null when the request threw ArtifactNotFoundException; any other exception propagates to
		// performSearch.
		return result;
	}

}
