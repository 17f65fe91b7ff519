/*
 * Finds the test plan that contains a given test suite by probing each plan. The static entry
 * point builds a fetcher for one suite ID. The fetcher lists every plan under the base URL and
 * requests plans/{plan}/suites/{suite} for each, treating a successful response as a hit and
 * ArtifactNotFoundException as a miss. This costs one request for the plan list plus one per plan.
 */
package com.selvovo.connector.microsoft.tfs.crud;

import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsTestItem;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsTestItemCollection;

import java.text.MessageFormat;
import java.util.List;
import java.util.stream.Collectors;

/**
 * This is a helper class that encapsulates the logic to find a corresponding test plan for a given test suite ID.
 */
public final class TfsParentTestPlanFetcher {

	private final RestClient client;
	private final String baseUrl;
	/**
	 * The suite looked for in every plan; it is also named in the not-found message.
	 */
	private final Long testSuiteId;

	public static Long getParentTestPlanIdForTestSuite(final RestClient client, final String baseUrl,
			final Long testSuiteId) {

		final TfsParentTestPlanFetcher fetcher = new TfsParentTestPlanFetcher(client, baseUrl, testSuiteId);

		return fetcher.getParentTestPlanIdForTestSuite();
	}

	private TfsParentTestPlanFetcher(final RestClient client, final String baseUrl, final Long testSuiteId) {
		this.client = client;
		this.baseUrl = baseUrl;
		this.testSuiteId = testSuiteId;
	}

	/**
	 * All plans are probed before the first match is taken. With plans 3, 7 and 9, where 7 and 9
	 * contain the suite, three suite requests are made and 7 is returned.
	 */
	public Long getParentTestPlanIdForTestSuite() {
		// checks every test plan for the suite and takes the first one that has it
		final List<Long> parentTestPlans = fetchTestPlanIds().stream()
				.filter(testPlanId -> containsTargetTestSuite(testPlanId))
				.collect(Collectors.toList());

		return getTestPlanIdChecked(parentTestPlans);
	}

	private Long getTestPlanIdChecked(final List<Long> parentTestPlans) {
		// An empty plan list, or no plan that contains the suite, ends here with
		// ArtifactNotFoundException.
		if (parentTestPlans.isEmpty()) {
			throw new ArtifactNotFoundException(
					MessageFormat.format("Did not find a test suites with ID {0,number,#} within existing test plans.", //$NON-NLS-1$
							testSuiteId));
		}

		return parentTestPlans.stream().findFirst()
				.orElseThrow(ArtifactNotFoundException::new);
	}

	private List<Long> fetchTestPlanIds() {

		final TfsTestItemCollection testPlanCollection = client.doGet(buildListTestPlansUrl(),
				TfsTestItemCollection.class);

		return testPlanCollection.getTestItems().stream()
				.map(testItem -> testItem.getId())
				.collect(Collectors.toList());
	}

	private String buildListTestPlansUrl() {
		// baseUrl is inserted unencoded because it is a ready URL prefix.
		return UriUtil.replaceUriVariables("{0:unencoded}/plans", baseUrl); //$NON-NLS-1$
	}

	/**
	 * Only ArtifactNotFoundException counts as a miss; any other exception from the request
	 * propagates and aborts the whole search.
	 */
	private boolean containsTargetTestSuite(final Long testPlanId) {
		final String url = buildTestSuiteUrl(testPlanId);
		try {
			client.doGet(url, TfsTestItem.class);
			return true;
		} catch (ArtifactNotFoundException e) {
			return false;
		}
	}

	private String buildTestSuiteUrl(final Long testPlanId) {
		return UriUtil.replaceUriVariables("{0:unencoded}/plans/{1}/suites/{2}", //$NON-NLS-1$
				this.baseUrl, testPlanId, this.testSuiteId);
	}
}
