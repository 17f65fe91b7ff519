/*
 * Records one test result in an existing test run. First it fetches the test case from its plan
 * and suite, which gives the title, revision and test point for the chosen configuration. It adds
 * these to the body built from the delta and POSTs the body as a one-element list to the run's
 * results endpoint. The single returned item supplies the handle id, and the handle also keeps the
 * parent run id. Any ArtifactNotFoundException during this becomes a
 * LinkedArtifactNotFoundException.
 */
package com.selvovo.connector.microsoft.tfs.crud.create.artifact;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.LinkedArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.artifact.CreateArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.testmanagement.TestManagementFields;
import com.selvovo.connector.microsoft.tfs.TfsRestUrlUtils;
import com.selvovo.connector.microsoft.tfs.condition.TfsTestResultTypePredicate;
import com.selvovo.connector.microsoft.tfs.convert.TfsArtifactHandleBuilder;
import com.selvovo.connector.microsoft.tfs.convert.TfsTestItemToModelConverter;
import com.selvovo.connector.microsoft.tfs.crud.TfsTestItemRestHandler;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsTestItem;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsTestItemCollection;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsTestSuiteTestCase;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsTestSuiteTestCase.TestCase;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.util.Map;
import java.util.Optional;

import javax.inject.Inject;

@ConditionalOperation(TfsTestResultTypePredicate.class)
public class TfsCreateTestResultOperation extends CreateArtifactOperation {

	@Inject
	private RestClient restClient;

	@Inject
	private ArtifactRepository repository;

	@Inject
	private Conversions conversions;

	@Inject
	private ArtifactOptionsProvider optionsProvider;

	@Override
	protected ArtifactHandle createArtifact(ArtifactDelta delta) {
		// Wrapping here covers the test case GET and the results POST alike. In either case the
		// exception is rethrown with the original message and cause.
		try {
			return createInternal(delta);
		} catch (ArtifactNotFoundException e) {
			throw new LinkedArtifactNotFoundException(e.getMessage(), e);
		}
	}

	private ArtifactHandle createInternal(ArtifactDelta delta) {
		Artifact artifact = delta.toArtifact();

		ToModelValueConversion conversion = conversions.forEntity(delta);
		TfsTestItemToModelConverter builder = TfsTestItemToModelConverter.forCreation(conversion, delta);

		// The results endpoint takes a list, so the one result is wrapped in ImmutableList.of.
		// getSingleTestItemChecked then takes the one item out of the returned collection. The
		// test case GET runs while this argument is built, before the POST is sent.
		TfsTestItem testResult = restClient.doPost(testRunResultsUrl(artifact), TfsTestItemCollection.class,
				ImmutableList.of(buildTestResult(builder, artifact)))
				.getSingleTestItemChecked();

		return new TfsArtifactHandleBuilder(newHandleBuilder())
				.withArtifact(artifact, optionsProvider)
				.withTestRunId(getTestRunId(artifact))
				.withId(testResult.getId())
				.build();
	}

	private String testRunResultsUrl(Artifact artifact) {
		// Example: with base B and run id 42, the URL becomes B/runs/42/results?api-version=6.0.
		return UriUtil.replaceUriVariables("{0:unencoded}/runs/{1}/results?api-version=6.0",
				TfsTestItemRestHandler.getBaseUrl(artifact, repository), getTestRunId(artifact));
	}

	private Map<String, Object> buildTestResult(TfsTestItemToModelConverter builder, Artifact artifact) {
		// The map from buildTestItem is extended in place, so the puts below need it to be
		// modifiable.
		Map<String, Object> result = builder.buildTestItem();

		TestCase testCase = getSuiteTestCase(artifact);

		// The test point is chosen by the artifact's CONFIGURATION attribute. If the test case has
		// no point for that configuration, creation stops with a ConnectorException before any
		// POST.
		String pointId = testCase.getTestPoint(artifact.getAttributeChecked(TfsFieldTemplates.CONFIGURATION))
				.orElseThrow(() -> new ConnectorException(
						"Configuration provided is not part of the provided test suite."));

		result.put("testCaseTitle", testCase.getSummary());
		result.put("testCaseRevision", testCase.getRevision());
		result.put("testPoint", ImmutableMap.of("id", pointId));
		// AutomatedTestName reuses the test case summary, the same value as testCaseTitle.
		result.put("AutomatedTestName", testCase.getSummary());
		return result;
	}

	private TestCase getSuiteTestCase(Artifact artifact) {
		Optional<TestCase> testCase = restClient.doGet(testCaseUrl(artifact), TfsTestSuiteTestCase.class)
				.getTestCase();
		// An empty Optional means the GET returned no test case for that plan and suite. The
		// exception names the linked TEST_CASE target and has no cause.
		if (testCase.isEmpty()) {
			throw new LinkedArtifactNotFoundException(artifact.<ArtifactLink> getAttributeChecked(
					TestManagementFields.TEST_CASE).getTarget(),
					"Test case is not in provided test suite or test suite is not in provided test plan.", null);
		}

		return testCase.get();
	}

	private String testCaseUrl(Artifact artifact) {
		// checkNotNull throws a NullPointerException when a plan or suite container link has no
		// target. The test case link target below gets no such check.
		Long planId = Preconditions.checkNotNull(
				artifact.<ContainerLink> getAttributeChecked(TfsFieldTemplates.PARENT_PLAN_CONTAINER).getTarget())
				.getAttributeChecked(TfsFieldTemplates.ID);
		Long suiteId = Preconditions.checkNotNull(
				artifact.<ContainerLink> getAttributeChecked(TfsFieldTemplates.PARENT_SUITE_CONTAINER).getTarget())
				.getAttributeChecked(TfsFieldTemplates.ID);
		Long caseId = artifact.<ArtifactLink> getAttributeChecked(TestManagementFields.TEST_CASE)
				.getTarget()
				.getAttributeChecked(TfsFieldTemplates.ID);

		// The base comes from TfsRestUrlUtils.getApiBaseUrl with collection and project, not from
		// TfsTestItemRestHandler.getBaseUrl. witFields limits the returned fields to id, rev and
		// System.Title. Example: plan 5, suite 7 and case 9 give
		// base/testplan/Plans/5/Suites/7/TestCase/9 followed by the query.
		return UriUtil.replaceUriVariables(
				"{base:unencoded}/testplan/Plans/{planId}/Suites/{suiteId}/TestCase/{testCaseId}"
						+ "?api-version=6.0-preview.2&witFields=id,rev,System.Title",
				TfsRestUrlUtils.getApiBaseUrl(
						repository,
						artifact.getAttributeChecked(TfsFieldTemplates.COLLECTION),
						artifact.getAttributeChecked(ArtifactFields.PROJECT)),
				planId,
				suiteId,
				caseId);
	}

	private Long getTestRunId(Artifact artifact) {
		// The run id is the ID attribute of the PARENT_RUN link's target; a missing target is not
		// checked for first.
		return artifact.<ArtifactLink> getAttributeChecked(TfsFieldTemplates.PARENT_RUN).getTarget()
				.getAttributeChecked(TfsFieldTemplates.ID);
	}
}
