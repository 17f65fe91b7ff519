/*
 * Pushes XRay Cloud changes for a Jira issue as one GraphQL mutation. update looks for any changed
 * field in the delta that carries the XRay Cloud property set to true, and only then asks the
 * subclass for a payload and sends it through the shared XRayCloudRestClient. Subclasses build
 * that payload from the helpers here. getIssueId supplies the target issue. getArtifactLinkDelta
 * and shouldUpdateField find the changed fields. addLinksCommand and removeLinksCommand render
 * link lists through the shared conversion.
 */
package com.selvovo.connector.atlassian.jira.crud.update.xray;

import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactLinksDelta;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.connector.atlassian.jira.JiraConstants;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.xray.XRayCloudGraphQLUtil;
import com.selvovo.connector.atlassian.jira.xray.XRayCloudRestClient;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * The abstract class shared amongst updaters responsible for executing xray-cloud
 * specific fields such as artifactLinks and type-dependent properties.
 */
public abstract class XRayCloudAbstractUpdater {

	/**
	 * Built once in the constructor from the given RestClient and authentication provider; every
	 * mutation this updater sends goes through it.
	 */
	protected final XRayCloudRestClient client;

	/**
	 * Turns link lists into strings for the mutation text; subclasses also use it for definition
	 * fields.
	 */
	protected final ToModelValueConversion conversion;

	public XRayCloudAbstractUpdater(RestClient client, AuthenticationStateProvider authProvider,
			ToModelValueConversion conversion) {
		this.client = new XRayCloudRestClient(client, authProvider);
		this.conversion = conversion;
	}

	/**
	 * True only when the artifact's type carries an xray-cloud-type property equal to the given
	 * name, so a type without that property never matches. Subclasses pass names such as "Test" or
	 * "Test Set".
	 */
	protected static boolean isXRayCloudType(Entity artifact, String type) {
		return artifact.getAttributeChecked(ArtifactFields.TYPE).hasProperty("xray-cloud-type")
				&& artifact.getAttributeChecked(ArtifactFields.TYPE).getProperty("xray-cloud-type")
						.equals(type);
	}

	/**
	 * Notify XRay Cloud of any fields changing.
	 */
	public void update(ArtifactDelta delta) {
		// A delta with no flagged field sends nothing, so plain Jira field changes never produce a
		// mutation.
		if (needSeparateUpdate(delta)) {
			client.executeGraphQLMutation(getMutationPayload(delta));
		}
	}

	protected abstract String getMutationPayload(ArtifactDelta delta);

	/**
	 * Return the ArtifactLinkDelta from the given Jira Cloud field family, returning null if it's not part of the
	 * delta.
	 */
	@Nullable
	protected ArtifactLinksDelta getArtifactLinkDelta(ArtifactDelta delta,
			FieldTemplate<List<ArtifactLink>> fieldToUpdate) {
		Field<List<ArtifactLink>> relation = FieldIterable.from(delta.getChangedFields()).fieldTemplate(fieldToUpdate)
				.firstField();
		// Takes the first changed field built from the template. When no such field changed it
		// returns null rather than an empty delta, so callers skip both the remove and the add
		// command.
		return relation == null ? null : delta.getArtifactLinksDelta(relation);
	}

	/**
	 * Returns the form of IDs used by the Jira Cloud API
	 */
	protected String getIssueId(ArtifactDelta delta) {
		return delta.toArtifact().getAttributeChecked(JiraFieldTemplates.ISSUE_ID);
	}

	private boolean needSeparateUpdate(ArtifactDelta delta) {
		// A field counts only when it has the XRay Cloud property and that property is true; a
		// property that is present but false is ignored.
		return delta.getChangedFields().stream().anyMatch(
				f -> f.hasProperty(JiraConstants.PROPERTY_XRAY_CLOUD) && f.getPropertyChecked(JiraConstants.PROPERTY_XRAY_CLOUD));
	}

	protected String removeLinksCommand(String methodSignature, List<ArtifactLink> links,
			FieldTemplate<List<ArtifactLink>> fieldToUpdate) {
		return modifyLinksCommand(methodSignature, links, fieldToUpdate, false);
	}

	protected String addLinksCommand(String methodSignature, List<ArtifactLink> links,
			FieldTemplate<List<ArtifactLink>> fieldToUpdate) {
		return modifyLinksCommand(methodSignature, links, fieldToUpdate, true);
	}

	protected boolean shouldUpdateField(FieldTemplate<?> template, ArtifactDelta delta) {
		// Matches on the template alone, so a field that changed to null or empty still counts as
		// changed.
		return FieldIterable.from(delta.getChangedFields()).fieldTemplate(template).firstField() != null;
	}

	private String modifyLinksCommand(String methodSignature, List<ArtifactLink> links,
			FieldTemplate<List<ArtifactLink>> fieldToUpdate, boolean includeWarning) {
		StringBuilder command = new StringBuilder();

		// An empty list yields an empty string, so a delta that only adds or only removes links
		// emits a single command. For the signature "addTestsToTestSet(issueId: \"42\",
		// testIssueIds: " the result is that text, then the formatted ID list, then ")" and, for
		// adds only, the "{warning}" selection.
		if (!links.isEmpty()) {
			command.append(methodSignature);
			command.append(getLinksList(links, fieldToUpdate));
			command.append(")");
			if (includeWarning) {
				command.append("{warning}");
			}
		}
		return command.toString();
	}

	private String getLinksList(List<ArtifactLink> values, FieldTemplate<List<ArtifactLink>> fieldToUpdate) {
		// Converts the links to strings through the field's template before XRayCloudGraphQLUtil
		// formats them as a list.
		return XRayCloudGraphQLUtil.getFormattedList(conversion.convert(fieldToUpdate, values).toListOf(String.class));
	}
}
