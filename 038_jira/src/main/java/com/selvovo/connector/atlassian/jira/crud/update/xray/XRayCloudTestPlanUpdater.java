/*
 * Builds the XRay Cloud mutation for a Test Plan issue from changes to its associated tests. When
 * that link field changed, it writes removeTestsFromTestPlan for removed links and then
 * addTestsToTestPlan for new ones, both against the plan's issue ID. Without a link change the
 * payload is an empty string.
 */
package com.selvovo.connector.atlassian.jira.crud.update.xray;

import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactLinksDelta;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.connector.atlassian.jira.xray.XRayCloudFieldTemplates;

import java.text.MessageFormat;

public class XRayCloudTestPlanUpdater extends XRayCloudAbstractUpdater {

	public XRayCloudTestPlanUpdater(RestClient client, AuthenticationStateProvider authProvider,
			ToModelValueConversion conversion) {
		super(client, authProvider, conversion);
	}

	public static boolean isXRayCloudTestPlan(Entity artifact) {
		// Matches artifacts whose type carries xray-cloud-type "Test Plan".
		return isXRayCloudType(artifact, "Test Plan");
	}

	@Override
	protected String getMutationPayload(ArtifactDelta delta) {
		StringBuilder payload = new StringBuilder();
		String issueId = getIssueId(delta);

		ArtifactLinksDelta linkDelta = getArtifactLinkDelta(delta,
				XRayCloudFieldTemplates.TESTS_ASSOCIATED_WITH_TEST_PLAN);
		// Null means the link field is not in the delta. An empty removed or new list yields no
		// text for that command.
		if (linkDelta != null) {
			payload.append(removeLinksCommand(
					MessageFormat.format(
							"removeTestsFromTestPlan(issueId: \"{0}\", testIssueIds: ",
							issueId),
					linkDelta.getRemovedValues(), XRayCloudFieldTemplates.TESTS_ASSOCIATED_WITH_TEST_PLAN));
			payload.append(addLinksCommand(
					MessageFormat.format("addTestsToTestPlan(issueId: \"{0}\", testIssueIds: ", issueId),
					linkDelta.getNewValues(), XRayCloudFieldTemplates.TESTS_ASSOCIATED_WITH_TEST_PLAN));
		}
		return payload.toString();
	}
}
