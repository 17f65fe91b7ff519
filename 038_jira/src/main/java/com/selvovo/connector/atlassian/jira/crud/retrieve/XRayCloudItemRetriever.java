package com.selvovo.connector.atlassian.jira.crud.retrieve;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.GuardedSuspender;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.testmanagement.TestManagementFields;
import com.selvovo.connector.atlassian.jira.convert.JiraIssueToArtifactFieldConverter;
import com.selvovo.connector.atlassian.jira.model.JiraRetrieveIssueResponse;
import com.selvovo.connector.atlassian.jira.model.xray.cloud.XRayCloudPrecondition;
import com.selvovo.connector.atlassian.jira.model.xray.cloud.XRayCloudTest;
import com.selvovo.connector.atlassian.jira.model.xray.cloud.XRayCloudTestPlan;
import com.selvovo.connector.atlassian.jira.model.xray.cloud.XRayCloudTestSet;
import com.selvovo.connector.atlassian.jira.xray.XRayCloudFieldTemplates;
import com.selvovo.connector.atlassian.jira.xray.XRayCloudRestClient;
import com.selvovo.connector.atlassian.jira.xray.pagination.XRayCloudPreconditionRelationsPaginationStrategy;
import com.selvovo.connector.atlassian.jira.xray.pagination.XRayCloudPreconditionRelationsVisitor;
import com.selvovo.connector.atlassian.jira.xray.pagination.XRayCloudTestPlanRelationsPaginationStrategy;
import com.selvovo.connector.atlassian.jira.xray.pagination.XRayCloudTestPlanRelationsVisitor;
import com.selvovo.connector.atlassian.jira.xray.pagination.XRayCloudTestRelationsPaginationStrategy;
import com.selvovo.connector.atlassian.jira.xray.pagination.XRayCloudTestRelationsVisitor;
import com.selvovo.connector.atlassian.jira.xray.pagination.XRayCloudTestSetRelationsPaginationStrategy;
import com.selvovo.connector.atlassian.jira.xray.pagination.XRayCloudTestSetRelationsVisitor;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Fills the Xray cloud specific fields of an issue. Each item type runs a paged GraphQL query, and
 * its visitor gathers the related data that is then handed to the converter.
 */
public class XRayCloudItemRetriever {

	private final XRayCloudRestClient cloudClient;

	/**
	 * All cloud queries go through one XRayCloudRestClient, which combines the shared RestClient
	 * with the authentication state.
	 */
	public XRayCloudItemRetriever(RestClient client, AuthenticationStateProvider authProvider) {
		this.cloudClient = new XRayCloudRestClient(client, authProvider);
	}

	/**
	 * Retrieves and converts the xray cloud Test item
	 *
	 * @param issue
	 *            that is the base item received from the server
	 * @param converter
	 *            that does the conversion of the retrieved
	 *            JiraRetrieveIssueResponse into an Artifact.
	 */
	public void getConvertXRayCloudTest(JiraRetrieveIssueResponse issue, JiraIssueToArtifactFieldConverter converter) {
		// The visitor collects results across every page of the query. Its getters are only
		// meaningful after attemptPagedCall has returned.
		XRayCloudTestRelationsVisitor visitor = new XRayCloudTestRelationsVisitor();
		XRayCloudTestRelationsPaginationStrategy strategy = new XRayCloudTestRelationsPaginationStrategy();
		// checkNotNull runs inside the supplier, so a missing issue id raises NullPointerException
		// while the paged call is being attempted, not before it.
		attemptPagedCall(() -> cloudClient.executeGraphQLQueryPaged(XRayCloudTest.class,
				Preconditions.checkNotNull(issue.getId()), strategy, visitor));

		// Values are passed as suppliers backed by the visitor, so these calls must stay after the
		// paged call has completed.
		converter.convertWithSuppliedValue(XRayCloudFieldTemplates.PRECONDITIONS, visitor::getPreconditions);
		converter.convertWithSuppliedValue(XRayCloudFieldTemplates.TEST_PLANS, visitor::getTestPlans);
		converter.convertWithSuppliedValue(XRayCloudFieldTemplates.TEST_SETS, visitor::getTestSets);
		converter.convertWithSuppliedValue(TestManagementFields.TEST_STEPS, visitor::getTestSteps);
		converter.convertWithSuppliedValue(XRayCloudFieldTemplates.TEST_TYPE, visitor::getTestType);
		converter.convertWithSuppliedValue(XRayCloudFieldTemplates.TEST_UNSTRUCTURED_DEFINITION,
				visitor::getUnstructuredTestDefinition);
		converter.convertWithSuppliedValue(XRayCloudFieldTemplates.TEST_GHERKIN_SCENARIO,
				visitor::getGherkinScenarioDefinition);
	}

	/**
	 * Retrieves and converts the xray cloud Precondition item
	 *
	 * @param issue
	 *            that is the base item received from the server
	 * @param converter
	 *            that does the conversion of the retrieved
	 *            JiraRetrieveIssueResponse into an Artifact.
	 */
	public void getConvertXRayPrecondition(JiraRetrieveIssueResponse issue,
			JiraIssueToArtifactFieldConverter converter) {
		XRayCloudPreconditionRelationsVisitor visitor = new XRayCloudPreconditionRelationsVisitor();
		XRayCloudPreconditionRelationsPaginationStrategy strategy = new XRayCloudPreconditionRelationsPaginationStrategy();
		// Same pattern as for tests: the paged query must finish before the visitor's tests,
		// definition and type are read.
		attemptPagedCall(() -> cloudClient.executeGraphQLQueryPaged(XRayCloudPrecondition.class,
				Preconditions.checkNotNull(issue.getId()), strategy, visitor));
	
		converter.convertWithSuppliedValue(XRayCloudFieldTemplates.TESTS_ASSOCIATED_WITH_PRECONDITION,
				visitor::getTests);
		converter.convertWithSuppliedValue(XRayCloudFieldTemplates.PRECONDITION_DEFINITION, visitor::getDefinition);
		converter.convertWithSuppliedValue(XRayCloudFieldTemplates.PRECONDITION_TYPE, visitor::getPreconditionType);
	}

	/**
	 * Retrieves and converts the xray cloud Test Plan item
	 *
	 * @param issue
	 *            that is the base item received from the server
	 * @param converter
	 *            that does the conversion of the retrieved
	 *            JiraRetrieveIssueResponse into an Artifact.
	 */
	public void getConvertXRayTestPlan(JiraRetrieveIssueResponse issue, JiraIssueToArtifactFieldConverter converter) {
		XRayCloudTestPlanRelationsVisitor visitor = new XRayCloudTestPlanRelationsVisitor();
		XRayCloudTestPlanRelationsPaginationStrategy strategy = new XRayCloudTestPlanRelationsPaginationStrategy();
		attemptPagedCall(() -> cloudClient.executeGraphQLQueryPaged(XRayCloudTestPlan.class,
				Preconditions.checkNotNull(issue.getId()), strategy, visitor));
		converter.convertWithSuppliedValue(XRayCloudFieldTemplates.TESTS_ASSOCIATED_WITH_TEST_PLAN, visitor::getTests);
	}

	/**
	 * Retrieves and converts the xray cloud TestSet item
	 *
	 * @param issue
	 *            that is the base item received from the server
	 * @param converter
	 *            that does the conversion of the retrieved
	 *            JiraRetrieveIssueResponse into an Artifact.
	 */
	public void getConvertXRayTestSet(JiraRetrieveIssueResponse issue, JiraIssueToArtifactFieldConverter converter) {
		XRayCloudTestSetRelationsVisitor visitor = new XRayCloudTestSetRelationsVisitor();
		XRayCloudTestSetRelationsPaginationStrategy strategy = new XRayCloudTestSetRelationsPaginationStrategy();
		attemptPagedCall(() -> cloudClient.executeGraphQLQueryPaged(XRayCloudTestSet.class,
				Preconditions.checkNotNull(issue.getId()), strategy, visitor));
		converter.convertWithSuppliedValue(XRayCloudFieldTemplates.TESTS_ASSOCIATED_WITH_TEST_SET, visitor::getTests);
	}

	/**
	 * The request is handed to a GuardedSuspender with delays of 0 s and then 1 s. If await still
	 * reports false, the artifact is treated as not found rather than converted with partial
	 * relations.
	 */
	private void attemptPagedCall(BooleanSupplier pagedRequest) {
		GuardedSuspender suspender = GuardedSuspender.withDelays(ImmutableList.of(Duration.ofSeconds(0), Duration.ofSeconds(1)));

		if (!suspender.await(pagedRequest)) {
			throw new ArtifactNotFoundException("Couldn't retrieve the xray information for the artifact");
		}
	}

}
