/*
 * Updates a test case in two passes. First it runs a normal work item update through
 * TfsWorkItemRestUpdater. Then, only when TEST_SUITES is among the changed fields, it syncs suite
 * membership. For each newly linked suite it POSTs to that suite's test case URL, and for each
 * unlinked suite it DELETEs it. Building each URL needs the suite's parent plan ID, which costs
 * one extra REST lookup per suite link.
 */
package com.selvovo.connector.microsoft.tfs.crud.update.artifact;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ContainerLinksDelta;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.artifact.UpdateArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.connector.microsoft.tfs.condition.TfsTestCaseTypePredicate;
import com.selvovo.connector.microsoft.tfs.crud.TfsParentTestPlanFetcher;
import com.selvovo.connector.microsoft.tfs.crud.TfsTestItemRestHandler;
import com.selvovo.connector.microsoft.tfs.crud.TfsWorkItemRestUpdater;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.util.List;

import javax.inject.Inject;

@ConditionalOperation(TfsTestCaseTypePredicate.class)
public class TfsUpdateTestCaseOperation extends UpdateArtifactOperation {
	@Inject
	private RestClient restClient;

	@Inject
	private ArtifactService service;

	@Inject
	private Conversions conversions;

	@Override
	protected void updateArtifact(ArtifactDelta delta) throws ArtifactNotFoundException {
		updateAsWorkItem(delta);
		// Runs only if the work item update returned normally, so a failure there leaves suite
		// membership untouched.
		updateAsTestItem(delta);
	}

	private void updateAsWorkItem(ArtifactDelta delta) {
		new TfsWorkItemRestUpdater(restClient, service.getRepository(), conversions).updateArtifact(delta);
	}

	private void updateAsTestItem(ArtifactDelta delta) {
		if (testSuitesChanged(delta)) {
			ContainerLinksDelta containerDelta = delta.getContainerLinksDelta(delta.toArtifact().getSchema()
					.getFieldChecked(TfsFieldTemplates.TEST_SUITES));
			// Additions go before removals, one request per link. A failure partway stops the
			// remaining requests, and earlier ones are not rolled back.
			addCases(containerDelta.getNewValues(), delta.toArtifact());
			removeCases(containerDelta.getRemovedValues(), delta.toArtifact());
		}
	}

	private void addCases(List<ContainerLink> newValues, Artifact testCase) {
		newValues.stream().forEach(
				container -> restClient.createPost(
						getSuiteTestCaseUrl(Preconditions.checkNotNull(container.getTarget()), testCase))
						.execute(Void.class));
	}

	private void removeCases(List<ContainerLink> removedValues, Artifact testCase) {
		removedValues.stream().forEach(
				container -> restClient.createDelete(
						getSuiteTestCaseUrl(Preconditions.checkNotNull(container.getTarget()), testCase))
						.execute(Void.class));
	}

	private boolean testSuitesChanged(ArtifactDelta delta) {
		// A non-null field means TEST_SUITES is among the changed fields, and the change may be
		// empty, with no new or removed links.
		return FieldIterable.from(delta.getChangedFields()).fieldTemplate(TfsFieldTemplates.TEST_SUITES).toField() != null;
	}

	private String getSuiteTestCaseUrl(ArtifactHandle suite, Artifact testCase) {
		// The four arguments fill the placeholders in order. For plan 7, suite 12 and test case
		// 345, this gives "{base}/Plans/7/suites/12/testcases/345?api-version=6.0".
		return UriUtil.replaceUriVariables(
				"{0:unencoded}/Plans/{planId}/suites/{suiteId}/testcases/{testCaseIds}?api-version=6.0",
				TfsTestItemRestHandler.getBaseUrl(testCase, service.getRepository()),
				getTestPlanForTestSuite(suite, testCase), suite.getAttributeChecked(TfsFieldTemplates.ID),
				testCase.getAttributeChecked(TfsFieldTemplates.ID));
	}

	private Long getTestPlanForTestSuite(ArtifactHandle suite, Artifact testCase) {
		// Each call asks the server for the suite's parent plan, so adding three suites means
		// three plan lookups plus three POSTs.
		return TfsParentTestPlanFetcher.getParentTestPlanIdForTestSuite(restClient,
				TfsTestItemRestHandler.getBaseUrl(testCase, service.getRepository()),
				suite.<Long> getAttributeChecked(TfsFieldTemplates.ID));
	}
}
