package com.selvovo.connector.microsoft.tfs.convert;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.constraint.ArtifactLinkFieldConstraints;
import com.selvovo.artifacts.schema.constraint.ContainerLinkFieldConstraints;
import com.selvovo.artifacts.schema.constraint.FieldConstraint;
import com.selvovo.artifacts.schema.constraint.LinkRequiresAttributeValue;
import com.selvovo.artifacts.spi.ArtifactOptions;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsPreconditions;
import com.selvovo.connector.microsoft.tfs.TfsTestItemType;
import com.selvovo.connector.microsoft.tfs.schema.TfsArtifactHandleSchema;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Base class for converters that need a target handle for artifact links.
 * 
 */
public class TfsRestArtifactLinkConverter {
	
	/**
	 * Captures the path segment just before "/_apis/test/", ignoring case. For example,
	 * ".../MyProject/_apis/test/plans/5" gives "MyProject". It is used with find(), so the first
	 * occurrence wins.
	 */
	private static final Pattern API_ROOT_URL_PATTERN = Pattern.compile("([^\\/]+)\\/_apis\\/test\\/", Pattern.CASE_INSENSITIVE);
	
	/**
	 * Captures the project segment and the numeric run id. For example,
	 * "MyProject/_apis/test/runs/12/" gives "MyProject" and "12". Group 2 accepts digits only.
	 */
	private static final Pattern TEST_RESULT_URL_PATTERN = Pattern.compile("([^\\/]+)\\/_apis\\/test\\/runs\\/(\\d+)\\/", Pattern.CASE_INSENSITIVE);
	
	@Inject
	protected ArtifactHandleBuilder handleBuilder;

	@Inject
	protected ArtifactOptionsProvider optionsProvider;

	protected static String getArtifactTargetIdAsString(ArtifactLink value) {
		// The id attribute is rendered with String.valueOf, so a Long 42 becomes "42".
		return String.valueOf(value.getTarget().getAttributeChecked(TfsFieldTemplates.ID));
	}

	/**
	 * If the constrained type id is not yet an option, getOrCreateById creates one.
	 */
	protected ValueWithLabel getArtifactLinkTargetType(Entity entity, Field<?> field) {
		ArtifactOptions artifactTypeOptions = optionsProvider.getOptions(entity,
				entity.getSchema().getFieldChecked(TfsFieldTemplates.ARTIFACT_HANDLE_TYPE));

		String linkTargetTypeId = getLinkTargetTypeId(field);
		return artifactTypeOptions.getOrCreateById(linkTargetTypeId);
	}

	/**
	 * ContainerLink fields and other link fields keep their target type under different constraint
	 * keys.
	 */
	private static String getLinkTargetTypeId(Field<?> field) {
		// Obtain the generic constraint based on the field type.
		FieldConstraint<?, LinkRequiresAttributeValue> constraint = field.getType().equals(ContainerLink.class) ? ContainerLinkFieldConstraints.TARGET_ATTRIBUTE_VALUE
				: ArtifactLinkFieldConstraints.TARGET_ATTRIBUTE_VALUE;

		Set<String> targetTypeIds = field.getConstraints().getConfiguration(constraint).getValues();
		// TFS test management fields should be constrained to a single target type.
		TfsPreconditions.checkState(targetTypeIds.size() == 1,
				"Expected target value of test management link to be constrained to a single target type.");
		return targetTypeIds.iterator().next();
	}

	/**
	 * Encapsulates logic for returning the appropriately configured TfsArtifactHandleBuilder, which may be configured
	 * in several different ways. For example, a Work Item link target may only contain the target id attribute
	 * appropriate for TFS work item handles, whereas a test result link target requires the project and test run id be
	 * parsed from the url. The proper handle pieces are initialized in all instances.
	 */
	protected final class TfsLinkTargetArtifactHandleBuilder {

		private final Entity sourceEntity;

		private final Field<?> linkField;

		private final TfsArtifactHandleBuilder tfsHandleBuilder;

		@Nullable
		private String linkTargetUrl;

		/**
		 * The collection and target type are resolved eagerly. The source entity must carry a
		 * collection, and its schema must have the handle type field, or construction fails.
		 */
		public TfsLinkTargetArtifactHandleBuilder(Entity sourceEntity, Field<?> linkField) {
			// As an inner class it reuses the enclosing converter's injected handle builder and
			// options provider.
			this.tfsHandleBuilder = new TfsArtifactHandleBuilder(TfsRestArtifactLinkConverter.this.handleBuilder);
			this.sourceEntity = sourceEntity;
			this.linkField = linkField;

			// Initialize constant and common handle attributes.
			tfsHandleBuilder.withCollection(sourceEntity.getAttributeChecked(TfsFieldTemplates.COLLECTION));
			tfsHandleBuilder.withType(getArtifactLinkTargetType(sourceEntity, linkField));
		}

		public TfsLinkTargetArtifactHandleBuilder withLinkTargetId(String linkTargetId) {
			// The Builder defaults to work item handles. Set the id so a work item handle can be returned immediately,
			// if applicable.
			tfsHandleBuilder.withId(Long.valueOf(linkTargetId));
			return this;
		}

		public TfsLinkTargetArtifactHandleBuilder withLinkTargetUrl(String newLinkTargetUrl) {
			this.linkTargetUrl = newLinkTargetUrl;
			return this;
		}

		public ArtifactHandle build() {
			// Work item handles need only the collection, type and id. Other types go on to
			// project and test run resolution.
			if (tfsHandleBuilder.shouldBuildWorkItemHandle()) {
				return tfsHandleBuilder.build();
			} else {
				return buildHandleWithFullContext();
			}
		}

		private ArtifactHandle buildHandleWithFullContext() {
			// Add non-work item context information (project, test run id) to the handle.
			if (linkTargetUrl != null) {
				parseProjectAndTestRunIdFromUrl();
			} else {
				initializeProjectAndTestRunIdFromSourceEntity();
			}
			return tfsHandleBuilder.build();
		}

		private void parseProjectAndTestRunIdFromUrl() {
			// Only test results carry a run id in the url. Other test items get just the project,
			// and their run id is marked not applicable.
			if (isTestResultLinkTarget()) {
				parseProjectAndTestRunIdFromTestResultUrl();
			} else {
				parseProjectFromUrl();
			}
		}

		private void parseProjectAndTestRunIdFromTestResultUrl() {
			Matcher matcher = TEST_RESULT_URL_PATTERN.matcher(linkTargetUrl);
			// This pattern always has two groups, so only find() decides. A failure here is an
			// IllegalStateException, not a fallback.
			if (matcher.find() && matcher.groupCount() == 2) {
				tfsHandleBuilder.project(getProjectFromLabelOrId(sourceEntity, matcher.group(1)));
				tfsHandleBuilder.withTestRunId(Long.valueOf(matcher.group(2)));
			} else {
				throw new IllegalStateException(MessageFormat.format(
						"Failed to parse Project and Test Run Id from a Test Result''s link target url ({0}) associated with field {1}.",
						linkTargetUrl, linkField.getLabel()));
			}
		}

		private void parseProjectFromUrl() {
			Matcher matcher = API_ROOT_URL_PATTERN.matcher(linkTargetUrl);
			// This pattern always has one group, so only find() decides.
			if (matcher.find() && matcher.groupCount() == 1) {
				tfsHandleBuilder.project(getProjectFromLabelOrId(sourceEntity, matcher.group(1)));
				tfsHandleBuilder.withTestRunId(TfsArtifactHandleSchema.HANDLE_ID_NOT_APPLICABLE);
			} else {
				throw new IllegalStateException(MessageFormat.format(
						"Failed to parse Project from the link target url ({0}) associated with field {1}.",
						linkTargetUrl, linkField.getLabel()));
			}
		}

		private void initializeProjectAndTestRunIdFromSourceEntity() {
			tfsHandleBuilder.project(sourceEntity.getAttributeChecked(ArtifactFields.PROJECT));
			tfsHandleBuilder.withTestRunId(TfsArtifactHandleSchema.HANDLE_ID_NOT_APPLICABLE);
		}

		private boolean isTestResultLinkTarget() {
			// The type is always set in the constructor, so the checked getter does not fail here.
			return TfsTestItemType.TEST_RESULT.getId().equals(tfsHandleBuilder.getTypeChecked().getId());
		}

		private ValueWithLabel getProjectFromLabelOrId(Entity entity, String projectLabelOrId) {
			ArtifactOptions artifactProjectOptions = optionsProvider.getOptions(entity,
					entity.getSchema().getFieldChecked(ArtifactFields.PROJECT));

			// Decode the project label or id before looking it up by id, then by label.
			String unencoded = URLDecoder.decode(projectLabelOrId, StandardCharsets.UTF_8);
			// An id match is preferred. Only if the decoded text is not a known id is it treated
			// as a label, for example "My%20Project" becomes "My Project".
			if (artifactProjectOptions.hasById(unencoded)) {
				return artifactProjectOptions.getOrCreateById(unencoded);
			}
			return artifactProjectOptions.getOrCreateByLabel(unencoded);
		}
	}

}
