/*
 * Builds the XRay Cloud mutation for a Precondition issue. A change to the precondition type or
 * definition produces one updatePrecondition call. The delta of tests associated with the
 * precondition then adds a removal call and an addition call. All of these target the same issue
 * ID and are concatenated into one payload string.
 */
package com.selvovo.connector.atlassian.jira.crud.update.xray;

import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactLinksDelta;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.connector.atlassian.jira.xray.XRayCloudFieldTemplates;
import com.selvovo.connector.atlassian.jira.xray.XRayCloudGraphQLUtil;

import java.text.MessageFormat;

public class XRayCloudPreconditionUpdater extends XRayCloudAbstractUpdater {

	public XRayCloudPreconditionUpdater(RestClient client, AuthenticationStateProvider authProvider,
			ToModelValueConversion conversion) {
		super(client, authProvider, conversion);
	}

	public static boolean isXRayCloudPrecondition(Entity artifact) {
		// Matches artifacts whose type carries xray-cloud-type "Precondition".
		return isXRayCloudType(artifact, "Precondition");
	}

	@Override
	protected String getMutationPayload(ArtifactDelta delta) {
		StringBuilder payload = new StringBuilder();
		String issueId = getIssueId(delta);

		updatePreconditionFields(issueId, delta, payload);

		ArtifactLinksDelta linkDelta = getArtifactLinkDelta(delta,
				XRayCloudFieldTemplates.TESTS_ASSOCIATED_WITH_PRECONDITION);
		// Removals are written before additions, and each one is left out when its list is empty.
		if (linkDelta != null) {
			payload.append(removeLinksCommand(
					MessageFormat.format(
							"removeTestsFromPrecondition(issueId: \"{0}\", testIssueIds: ",
							issueId),
					linkDelta.getRemovedValues(), XRayCloudFieldTemplates.TESTS_ASSOCIATED_WITH_PRECONDITION));
			payload.append(addLinksCommand(
					MessageFormat.format("addTestsToPrecondition(issueId: \"{0}\", testIssueIds: ", issueId),
					linkDelta.getNewValues(), XRayCloudFieldTemplates.TESTS_ASSOCIATED_WITH_PRECONDITION));
		}
		return payload.toString();
	}

	private void updatePreconditionFields(String issueId, ArtifactDelta delta, StringBuilder payload) {
		// A change to either field is enough to emit one updatePrecondition call. Its data object
		// then holds only the fields that changed.
		if (shouldUpdateField(XRayCloudFieldTemplates.PRECONDITION_TYPE, delta)
				|| shouldUpdateField(XRayCloudFieldTemplates.PRECONDITION_DEFINITION, delta)) {
			// Only the issue ID goes through MessageFormat. The later brace text is plain appends,
			// so it needs no quoting.
			payload.append(MessageFormat.format("updatePrecondition(issueId: \"{0}\", ", issueId));
			payload.append("data: {");
			if (shouldUpdateField(XRayCloudFieldTemplates.PRECONDITION_TYPE, delta)) {
				payload.append("preconditionType: ");
				// Reads the type from the artifact view of the delta and formats it as a value
				// with label.
				payload.append(XRayCloudGraphQLUtil.getFormattedVWL(
						delta.toArtifact().getAttribute(XRayCloudFieldTemplates.PRECONDITION_TYPE)));
			}
			if (shouldUpdateField(XRayCloudFieldTemplates.PRECONDITION_DEFINITION, delta)) {
				payload.append("definition: ");
				payload.append(XRayCloudGraphQLUtil.getFormattedString(conversion
						.convertValueOf(XRayCloudFieldTemplates.PRECONDITION_DEFINITION).to(String.class)));
			}
			// Closes the data object and the call, and asks for lastModified and definition in the
			// response.
			payload.append("}){lastModified definition}");
		}
	}
}
