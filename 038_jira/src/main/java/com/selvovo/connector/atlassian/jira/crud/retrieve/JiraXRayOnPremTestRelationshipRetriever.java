package com.selvovo.connector.atlassian.jira.crud.retrieve;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.connector.atlassian.jira.JiraConstants;
import com.selvovo.connector.atlassian.jira.model.JiraRetrieveIssueResponse;
import com.selvovo.connector.atlassian.jira.model.xray.JiraXRayTestExecutionAssociatedWithTestResponse;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryStateKeys;
import com.selvovo.connector.atlassian.jira.schema.JiraXRayFieldTemplates;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Supplies Xray on-prem relationship fields for an issue, only when the repository state enables
 * Xray on-prem.
 */
public class JiraXRayOnPremTestRelationshipRetriever {
	private RestClient client;
	private RepositoryStateProvider repositoryStateProvider;

	public JiraXRayOnPremTestRelationshipRetriever(RestClient client, RepositoryStateProvider repositoryStateProvider) {
		this.client = client;
		this.repositoryStateProvider = repositoryStateProvider;
	}

	// Return x-ray test relationships, i.e. fields defined by the x-ray framework
	public List<Field<?>> getXRayTestRelationships(JiraRetrieveIssueResponse issue) {
		//only if the Xray on prem repository state is enabled
		if ((boolean) repositoryStateProvider.get().get(JiraRepositoryStateKeys.X_RAY_ON_PREM_ENABLED)) {
			// The probe's result is discarded. Any exception it or the field building throws
			// yields an empty list.
			try {
				// the field is only registered if this call succeeds
				getTestExecutionsAssociatedWithTest(issue);
				// register a "Test Executions Associated With Test" field
				Field<?> testExecutionsAssociatedWithTest = Fields
						.newMultiValueArtifactLinkField().mapsTo(
								JiraXRayFieldTemplates.TEST_EXECUTIONS_ASSOCIATED_WITH_TEST)
						.property(JiraConstants.PROPERTY_XRAY_RELATIONSHIP, true).create();
				return ImmutableList.of(testExecutionsAssociatedWithTest);
			} catch (Exception e) {
				//just ignore if we can't retrieve those system fields
				return Collections.emptyList();
			}
		} else {
			// do not register any field if Xray On prem is not enabled.
			return Collections.emptyList();
		}
	}

	public List<JiraXRayTestExecutionAssociatedWithTestResponse> getTestExecutionsAssociatedWithTest(
			JiraRetrieveIssueResponse issue) {
		// The issue key replaces {0}; key "T-1" gives
		// "/rest/raven/1.0/api/test/T-1/testexecutions".
		String fetchTestExecutionsAssociatedWithTestUrl = "/rest/raven/1.0/api/test/{0}/testexecutions";
		fetchTestExecutionsAssociatedWithTestUrl = UriUtil.replaceUriVariables(fetchTestExecutionsAssociatedWithTestUrl,
				issue.getKey());

		// The result is a fixed-size list backed by the response array, so adding or removing
		// throws.
		return Arrays.asList(client.createGet(fetchTestExecutionsAssociatedWithTestUrl)
				.execute(JiraXRayTestExecutionAssociatedWithTestResponse[].class).getPayload());
	}
}
