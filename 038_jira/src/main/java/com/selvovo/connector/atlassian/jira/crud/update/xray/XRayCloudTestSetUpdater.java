/*
 * Builds the XRay Cloud mutation for a Test Set issue from changes to its associated tests. It
 * writes removeTestsFromTestSet for removed links and then addTestsToTestSet for new ones, both
 * for the set's issue ID. When the link field is not in the delta the payload is empty.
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

public class XRayCloudTestSetUpdater extends XRayCloudAbstractUpdater {

	public XRayCloudTestSetUpdater(RestClient client, AuthenticationStateProvider authProvider,
			ToModelValueConversion conversion) {
		super(client, authProvider, conversion);
	}

	public static boolean isXRayCloudTestSet(Entity artifact) {
		// Matches artifacts whose type carries xray-cloud-type "Test Set".
		return isXRayCloudType(artifact, "Test Set");
	}

	@Override
	protected String getMutationPayload(ArtifactDelta delta) {
		StringBuilder payload = new StringBuilder();
		String issueId = getIssueId(delta);

		ArtifactLinksDelta linkDelta = getArtifactLinkDelta(delta, XRayCloudFieldTemplates.TESTS_ASSOCIATED_WITH_TEST_SET);
		// Removal comes before addition, and either one is empty when its list has no links.
		if (linkDelta != null) {
			payload.append(removeLinksCommand(
					MessageFormat.format("removeTestsFromTestSet(issueId: \"{0}\", testIssueIds: ", issueId),
					linkDelta.getRemovedValues(), XRayCloudFieldTemplates.TESTS_ASSOCIATED_WITH_TEST_SET));
			payload.append(addLinksCommand(MessageFormat.format("addTestsToTestSet(issueId: \"{0}\", testIssueIds: ", issueId),
					linkDelta.getNewValues(), XRayCloudFieldTemplates.TESTS_ASSOCIATED_WITH_TEST_SET));
		}
		return payload.toString();
	}

}
