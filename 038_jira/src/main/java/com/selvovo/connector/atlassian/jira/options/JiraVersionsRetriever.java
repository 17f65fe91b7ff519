package com.selvovo.connector.atlassian.jira.options;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;
import com.selvovo.connector.atlassian.jira.model.JiraProjectVersion;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Class which can be used to retrieve the JIRA versions from JIRA.
 * 
 */
public class JiraVersionsRetriever {

	/**
	 * This entry always comes first in getVersions, so runWithFirstApplicableVersion tries it
	 * before any real project version.
	 */
	private static final ValueWithLabel UNSCHEDULED_VERSION = ValueWithLabel.create("-1", "Unscheduled");
	private final RestClient restClient;

	public JiraVersionsRetriever(RestClient restClient) {
		this.restClient = restClient;
	}

	/**
	 * Get a list of versions for the given JIRA project.
	 * 
	 * @param projectId
	 * @return the list of versions of the project. There is also an 'Unscheduled' version with id '-1' at the start
	 *         of the list.
	 */
	public List<ValueWithLabel> getVersions(String projectId) {
		List<ValueWithLabel> versions = new ArrayList<ValueWithLabel>();
		JiraProjectVersion[] response = restClient.createGet("{#basepath}/project/{projectId}/versions", projectId)
				.execute(JiraProjectVersion[].class).getPayload();
		// This is added before the project's versions, so the list is never empty, even for a
		// project with no versions.
		versions.add(UNSCHEDULED_VERSION);
		versions.addAll(ValueWithLabels.fromObjects(response));
		return versions;
	}

	/**
	 * Make a REST call to JIRA, trying a list of JIRA versions one by one until a REST call succeeds (does not throw a
	 * {@link ArtifactNotFoundException}) or another {@link RuntimeException} is thrown.
	 * @param projectId the project id
	 * @param restCall The HTTP REST call to attempt that accepts a JIRA version
	 * @return the result of a REST call (the return value from the method that executes the get in the HTTP client).
	 */
	public <T> T runWithFirstApplicableVersion(String projectId, Function<ValueWithLabel, T> restCall) {
		List<ValueWithLabel> versions = getVersions(projectId);

		// This stays null only if the loop never catches anything. Since the list always holds at
		// least the Unscheduled entry, the final checkNotNull is reached only after at least one
		// recorded failure.
		RuntimeException firstException = null;
		for (ValueWithLabel version : versions) {
			try {
				// Only ArtifactNotFoundException moves on to the next version. Any other exception
				// propagates at once.
				return restCall.apply(version);
			} catch (ArtifactNotFoundException e) {
				// Later failures are discarded, so the error that is finally thrown belongs to the
				// Unscheduled attempt.
				firstException = MoreObjects.firstNonNull(firstException, e);
				// Try next version
			}
		}

		// If we've gotten to here, every version we tried failed. So throw the first exception we found from
		// the list.
		throw Preconditions.checkNotNull(firstException);
	}
}
