/*
 * Converts between the generic ArtifactLink type and the shapes Jira uses to point at another
 * issue: issue-link objects, maps, plain strings, R4J requirement objects and Xray test-execution
 * responses. The abstract base holds the injected builders, the conversion service and the REST
 * client, plus helpers that the nested converters share. bind registers all ten nested subclasses,
 * and each one picks a path by input shape or by the field's template or properties. Most paths
 * end in convertToJiraIssueArtifactLink. Key-to-id and id-to-key lookups use GET requests on the
 * issue resource; depending on the helper, a failed lookup either becomes null, which drops the
 * link, or is rethrown as LinkedArtifactNotFoundException.
 */
package com.selvovo.connector.atlassian.jira.convert;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.LinkedArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.PermissionDeniedException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.spi.conversion.ValueConversionConfiguration;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ArtifactLinkBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.JiraConstants;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;
import com.selvovo.connector.atlassian.jira.model.JiraIssueLink;
import com.selvovo.connector.atlassian.jira.model.JiraIssueLinkRequest;
import com.selvovo.connector.atlassian.jira.model.JiraR4JChildRequirement;
import com.selvovo.connector.atlassian.jira.model.JiraR4JParentEntity;
import com.selvovo.connector.atlassian.jira.model.JiraR4JParentRequirementRequest;
import com.selvovo.connector.atlassian.jira.model.JiraRetrieveIssueResponse;
import com.selvovo.connector.atlassian.jira.model.JiraValueWithLabel;
import com.selvovo.connector.atlassian.jira.model.xray.JiraXRayTestExecutionAssociatedWithTestResponse;
import com.selvovo.connector.atlassian.jira.schema.JiraArtifactHandleSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.JiraXRayFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.ZephyrFieldTemplates;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrCloudCompositeId;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrHelper;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

abstract class JiraArtifactLinkConverters {

	/**
	 * These fields are filled by injection and every subclass inherits them. Each call on an
	 * instance uses the same handleBuilder and linkBuilder, so handle fields set by one helper go
	 * straight into the next create.
	 */
	@Inject
	protected ArtifactHandleBuilder handleBuilder;
	@Inject
	protected ArtifactLinkBuilder linkBuilder;
	@Inject
	private Conversions conversions;
	@Inject
	protected RestClient client;

	/**
	 * Registers converter classes, not instances. This is the only way the private nested
	 * converters become available to the conversion configuration.
	 */
	public static void bind(ValueConversionConfiguration config) {
		config.registerConverter(JiraMapOfStringsToArtifactLinkConverter.class);
		config.registerConverter(JiraMapOfObjectsToArtifactLinkConverter.class);
		config.registerConverter(JiraStringToArtifactLinkConverter.class);
		config.registerConverter(JiraArtifactLinkConverter.class);
		config.registerConverter(ZephyrDefectConverter.class);
		config.registerConverter(JiraArtifactLinkToJiraIssueLinkRequestConverter.class);
		config.registerConverter(JiraR4JChildRequirementToArtifactLinkConverter.class);
		config.registerConverter(JiraR4JParentRequirementToArtifactLinkConverter.class);
		config.registerConverter(JiraR4JArtifactLinkToParentRequirementConverter.class);
		config.registerConverter(JiraXrayTestExecutionToTestArtifactLinkConverter.class);
	}

	/**
	 * Builds a link whose target is a Jira issue handle for the given issue id. newEmptyBuilder
	 * starts a separate link, so nothing from the shared builder carries over. A null sourceLinkId
	 * means the link did not come from a Jira issue link.
	 */
	@Nullable
	protected ArtifactLink convertToJiraIssueArtifactLink(String targetIssueId, @Nullable Long sourceLinkId) {
		ArtifactHandle handle = new JiraHandleStrategy().createJiraHandle(targetIssueId, handleBuilder);
		ArtifactLinkBuilder artifactLink = linkBuilder.newEmptyBuilder().target(handle);
		if (sourceLinkId != null) {
			// record the source link Id in case it needs to be converted back
			conversions.forEntity(artifactLink).convert(sourceLinkId).applyTo(JiraFieldTemplates.ISSUE_LINK_ID);
		}
		return artifactLink.create();
	}

	/**
	 * Fails with IllegalStateException unless zephyrType is a Zephyr type. It writes the id and
	 * type onto the shared handle builder, then creates the handle and wraps it in a fresh link.
	 */
	protected ArtifactLink convertToZephyrArtifactLink(String targetIssueId, ValueWithLabel zephyrType) {
		Preconditions.checkState(ZephyrHelper.isZephyrType(zephyrType));
		new JiraHandleStrategy().setHandleFields(handleBuilder, targetIssueId, zephyrType);
		ArtifactLinkBuilder artifactLinkBuilder = linkBuilder.newEmptyBuilder();
		return artifactLinkBuilder.target(handleBuilder.create()).create();
	}

	/**
	 * Reads the entity's ISSUE_ID through the conversion service and requires it to be non-null,
	 * both before and after the composite id is parsed. Either check throws NullPointerException,
	 * and the second message names the entity.
	 */
	protected String getIssueId(Entity entity) {
		String issueId = Preconditions.checkNotNull(conversions.forEntity(entity).convertValueOf(JiraFieldTemplates.ISSUE_ID).to(String.class));
		// the jira issue id may be a composite of the object id and the
		// type of object, so parse it out before returning it
		issueId = ZephyrCloudCompositeId.getArtifactId(issueId);
		return Preconditions.checkNotNull(issueId, "Expected a non-null Issue Id on " + entity);

	}

	/**
	 * Asks only for the id and key fields. A missing issue is reported as
	 * LinkedArtifactNotFoundException with the id in the message. A PermissionDeniedException is
	 * not caught here and reaches the caller unchanged.
	 */
	protected JiraRetrieveIssueResponse getIssueDetails(String id) {
		JiraRetrieveIssueResponse payload = null;
		try {
			payload = client
					.createGet("{#basepath}/issue/{id}?fields=id,key", id)
					.execute(JiraRetrieveIssueResponse.class)
					.getPayload();

		} catch (ArtifactNotFoundException e) {
			throw new LinkedArtifactNotFoundException("Linked artifact with id " + id + " not found", e);

		}
		return payload;
	}

	/**
	 * The hasProperty test runs first, so the checked lookup happens only when the property
	 * exists. A field without the property counts as not an Xray relationship.
	 */
	protected static boolean isXRayRelationshipField(Field<?> field) {
		return field.hasProperty(JiraConstants.PROPERTY_XRAY_RELATIONSHIP)
				&& field.getPropertyChecked(JiraConstants.PROPERTY_XRAY_RELATIONSHIP);
	}

	/**
	 * Unlike getIssueDetails, this lookup never throws for a missing or forbidden issue: both
	 * cases return null. Callers then return no link instead of failing the whole conversion.
	 */
	@VisibleForTesting
	@Nullable
	String lookupIssueIdForKey(String key) {
		try {
			return client.createGet(
					"{#basepath}/issue/{key}?fields=id", key)
					.execute(JiraRetrieveIssueResponse.class)
					.getPayload().getId();

		} catch (ArtifactNotFoundException | PermissionDeniedException e) {
			return null;
		}
	}

	/**
	 * Reads a Jira issue link into an ArtifactLink and writes an ArtifactLink back as a labelled
	 * issue reference.
	 */
	private static class JiraArtifactLinkConverter extends JiraArtifactLinkConverters
			implements ToEntityValueConverter<JiraIssueLink, ArtifactLink>,
			ToModelValueConverter<ArtifactLink, JiraValueWithLabel> {

		@Override
		@Nullable
		public ArtifactLink toEntityValue(Entity entity, Field<ArtifactLink> field, JiraIssueLink value) {
			JiraRetrieveIssueResponse targetIssue = value.getTargetIssue();
			if (targetIssue != null) {
				String id = targetIssue.getId();
				String linkId = value.getId();
				// Returns null when there is no target issue or it has no id. The link id string
				// is parsed with Long.valueOf: for example, "10001" is stored as 10001L, and a
				// non-numeric string throws NumberFormatException.
				return id != null ? convertToJiraIssueArtifactLink(id, linkId != null ? Long.valueOf(linkId) : null) : null;
			} else {
				return null;
			}
		}

		@Override
		@Nullable
		public JiraValueWithLabel toModelValue(Entity entity, Field<ArtifactLink> field, ArtifactLink value) {
			// Starts from the target's parsed issue id. For fields marked as portfolio parent
			// links, it makes one extra REST call and sends the key instead.
			String issueIdentifier = getIssueId(value.getTarget());
			if (field.hasProperty(JiraConstants.PROPERTY_PORTFOLIO_PARENT_LINK)) {
				// we need to use the key for issue id
				issueIdentifier = getIssueDetails(issueIdentifier).getKey();
			}
			return new JiraValueWithLabel(issueIdentifier);
		}
	}

	/**
	 * Builds a link request whose source is the owning entity's issue id and whose target is the
	 * link's target handle.
	 */
	private static class JiraArtifactLinkToJiraIssueLinkRequestConverter extends JiraArtifactLinkConverters implements
			ToModelValueConverter<ArtifactLink, JiraIssueLinkRequest> {

		@Override
		@Nullable
		public JiraIssueLinkRequest toModelValue(Entity entity, Field<ArtifactLink> field, ArtifactLink value) {
			return new JiraIssueLinkRequest(field, getIssueId(entity), value.getTarget());
		}

	}

	private static class JiraMapOfObjectsToArtifactLinkConverter extends JiraArtifactLinkConverters implements
			ToEntityValueConverter<Map<String, Object>, ArtifactLink> {

		@Override
		@Nullable
		public ArtifactLink toEntityValue(Entity entity, Field<ArtifactLink> field, Map<String, Object> value) {
			// For the field that lists tests associated with a test execution, the key in "b" is
			// turned into an id through a REST lookup, and an unknown key gives null. For any
			// other field the "id" entry is used directly as the issue id, with no lookup.
			if (JiraXRayFieldTemplates.TESTS_ASSOCIATED_WITH_TEST_EXECUTION.equals(field.getFieldTemplate())) {
				// the Jira key is held in the b field
				String XRayTestIssueKey = String.valueOf(value.get("b"));
				String xRayIssue = lookupIssueIdForKey(XRayTestIssueKey);
				return xRayIssue == null ? null : convertToJiraIssueArtifactLink(xRayIssue, null);
			} else {
				// TODO this is not a Jira issue in all cases!
				return convertToJiraIssueArtifactLink(String.valueOf(value.get("id")), null);
			}
		}

	}

	private static class JiraMapOfStringsToArtifactLinkConverter extends JiraArtifactLinkConverters implements
			ToEntityValueConverter<Map<String, String>, ArtifactLink> {

		@Override
		@Nullable
		public ArtifactLink toEntityValue(Entity entity, Field<ArtifactLink> field, Map<String, String> value) {
			// TODO this is not necessarily a Jira issue in all cases!
			String issueId = value.get("id");
			return convertToJiraIssueArtifactLink(issueId, null);
		}

	}

	/**
	 * Takes the map's "id" entry as a Jira issue id, without any lookup.
	 */
	private static class ZephyrDefectConverter extends JiraArtifactLinkConverters implements
			ToEntityValueConverter<LinkedHashMap, ArtifactLink> {

		@Override
		@Nullable
		public ArtifactLink toEntityValue(Entity entity, Field<ArtifactLink> field, LinkedHashMap value) {
			return convertToJiraIssueArtifactLink(value.get("id").toString(), null);
		}
	}

	static class JiraStringToArtifactLinkConverter extends JiraArtifactLinkConverters
			implements ToEntityValueConverter<String, ArtifactLink>, ToModelValueConverter<ArtifactLink, String> {

		@Override
		@Nullable
		public ArtifactLink toEntityValue(Entity entity, Field<ArtifactLink> field, String issueKeyOrId) {
			// Cycle fields build a Zephyr test-cycle handle directly from the string. The fields
			// listed next (epic link, portfolio parent link, Xray relationship, test run execution
			// key, test run test key) carry a key, which must be resolved to an id. Any other
			// field's string is already treated as the issue id.
			if (ZephyrFieldTemplates.CYCLE.equals(field.getFieldTemplate())) {
				return convertToZephyrArtifactLink(issueKeyOrId, ZephyrHelper.TEST_CYCLE);
			} else {
				// TODO this is not necessarily a Jira issue in all cases!
				if (JiraFieldTemplates.EPIC_LINK.equals(field.getFieldTemplate())
						|| field.hasProperty(JiraConstants.PROPERTY_PORTFOLIO_PARENT_LINK)
						|| isXRayRelationshipField(field)
						|| JiraXRayFieldTemplates.TEST_RUN_TEST_EXECUTION_KEY.equals(field.getFieldTemplate())
						|| JiraXRayFieldTemplates.TEST_RUN_TEST_KEY.equals(field.getFieldTemplate())) {
					return artifactLinkFromKeyValue(issueKeyOrId);
				} else {
					return convertToJiraIssueArtifactLink(issueKeyOrId, null);
				}
			}
		}

		@Nullable
		private ArtifactLink artifactLinkFromKeyValue(String issueKey) {
			String issueId = lookupIssueIdForKey(issueKey);
			return issueId == null ? null : convertToJiraIssueArtifactLink(issueId, null);
		}

		@Override
		@Nullable
		public String toModelValue(Entity entity, Field<ArtifactLink> field, ArtifactLink value) {

			// Xray relationship fields must send the issue key, so the handle's raw ISSUE_ID is
			// fetched over REST. Other fields send the parsed issue id with no REST call.
			if (isXRayRelationshipField(field)) {
				return getIssueDetails(value.getTarget().getAttributeChecked(JiraFieldTemplates.ISSUE_ID))
						.getKey();
			} else {
				return getIssueId(value.getTarget());
			}
		}
	}

	/**
	 * Converts R4J child requirements both ways. Reading takes the child's issue id as it is;
	 * writing resolves the key from the target's id.
	 */
	private static class JiraR4JChildRequirementToArtifactLinkConverter extends JiraArtifactLinkConverters
			implements ToEntityValueConverter<JiraR4JChildRequirement, ArtifactLink>,
			ToModelValueConverter<ArtifactLink, JiraR4JChildRequirement> {

		@Override
		@Nullable
		public ArtifactLink toEntityValue(Entity entity, Field<ArtifactLink> field, JiraR4JChildRequirement value) {
			// A child requirement without an issue id gives no link.
			if (value.getIssueId() == null) {
				return null;
			}
			String targetIssueId = value.getIssueId();
			return convertToJiraIssueArtifactLink(targetIssueId, null);
		}

		@Override
		@Nullable
		public JiraR4JChildRequirement toModelValue(Entity entity, Field<ArtifactLink> field, ArtifactLink value) {
			String issueKey = lookupIssueKeyForId(
					value.getTarget().getAttributeChecked(JiraArtifactHandleSchema.ISSUE_ID));
			return new JiraR4JChildRequirement(issueKey);
		}

		@Nullable
		private String lookupIssueKeyForId(String id) {
			try {
				return getIssueDetails(id).getKey();
			} catch (ArtifactNotFoundException | PermissionDeniedException e) {
				throw new LinkedArtifactNotFoundException(e.getMessage(), e);
			}
		}
	}

	private static class JiraR4JParentRequirementToArtifactLinkConverter extends JiraArtifactLinkConverters
			implements ToEntityValueConverter<JiraR4JParentEntity, ArtifactLink> {

		@Inject
		private JiraR4JLinkConverterUtility r4jConverterUtility;

		@Override
		@Nullable
		public ArtifactLink toEntityValue(Entity entity, Field<ArtifactLink> field, JiraR4JParentEntity value) {
			// The utility works out the parent key from the owning entity and the R4J parent
			// value. A null key means there is no parent, so there is no link.
			String parentKey = r4jConverterUtility.convertToParentKey(entity, value);
			if (parentKey == null) {
				return null;
			}
			String id = r4jLookupIssueIdForKey(parentKey);
			// A null or empty id gives no link. checkNotNull only narrows the @Nullable type,
			// because the emptiness test has already excluded null.
			return Strings.isNullOrEmpty(id) ? null
					: convertToJiraIssueArtifactLink(Preconditions.checkNotNull(id), null);
		}

		@Nullable
		private String r4jLookupIssueIdForKey(String key) {
			try {
				return r4jConverterUtility.fetchIssueIdForKey(client, key);
			} catch (ArtifactNotFoundException | PermissionDeniedException e) {
				return null;
			}
		}
	}

	private static class JiraR4JArtifactLinkToParentRequirementConverter extends JiraArtifactLinkConverters
			implements ToModelValueConverter<ArtifactLink, JiraR4JParentRequirementRequest> {

		@Override
		@Nullable
		public JiraR4JParentRequirementRequest toModelValue(Entity entity, Field<ArtifactLink> field,
				ArtifactLink value) {
			// The parent request carries the target handle's issue id exactly as stored, with no
			// REST lookup.
			String issueId = value.getTarget().getAttributeChecked(JiraArtifactHandleSchema.ISSUE_ID);
			return new JiraR4JParentRequirementRequest(issueId);
		}
	}

	private static class JiraXrayTestExecutionToTestArtifactLinkConverter extends JiraArtifactLinkConverters
			implements ToEntityValueConverter<JiraXRayTestExecutionAssociatedWithTestResponse, ArtifactLink> {

		@Override
		@Nullable
		public ArtifactLink toEntityValue(Entity entity, Field<ArtifactLink> field,
				JiraXRayTestExecutionAssociatedWithTestResponse value) {
			// The response id is turned into a string with String.valueOf and used directly as the
			// issue id of the linked test.
			return convertToJiraIssueArtifactLink(String.valueOf(value.getId()), null);
		}
	}
}
