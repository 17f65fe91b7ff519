/*
 * Builds and reads JIRA artifact handles, which carry two attributes: the issue id and an API
 * descriptor string that says which API serves the artifact. setHandleFields chooses the
 * descriptor from the artifact TYPE. The isSupportedVia checks compare an entity's stored API_ID
 * with a descriptor's handleValue, so both sides rely on the same enum strings. The class also
 * hands out issue id validators: a long-number validator by default, and a GUID-style one when
 * Cloud Zephyr is enabled.
 */
package com.selvovo.connector.atlassian.jira;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.model.JiraIdResponse;
import com.selvovo.connector.atlassian.jira.options.JiraSprintType;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.JiraR4JFolderSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraVersionSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraXRayFolderSchema;
import com.selvovo.connector.atlassian.jira.xray.XRayTypesHelper;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrHelper;

import org.eclipse.jdt.annotation.Nullable;

public class JiraHandleStrategy {

	public static enum ApiDescriptor {
		/**
		 * handleValue is the string stored in API_ID; ZEPHYR_TEST_EXECUTION stores ZEPHYR, not its
		 * own name. If a string changes, handles built with the old string no longer pass the
		 * matching isSupportedVia check.
		 */
		JIRA("JIRA"), ZEPHYR_TEST_EXECUTION("ZEPHYR"), ZEPHYR_TEST_CYCLE(
				"ZEPHYR_TEST_CYCLE"), VERSION("VERSION"), R4J_FOLDER(
						"R4J_FOLDER"), XRAY_FOLDER("XRAY_FOLDER"), XRAY_TEST_RUN("XRAY_TEST_RUN"), SPRINT("SPRINT");

		private final String handleValue;

		private ApiDescriptor(String value) {
			this.handleValue = value;
		}

		public String handleValue() {
			return handleValue;
		}
	}

	private final JiraVersionSchema versionSchema = new JiraVersionSchema();

	public JiraHandleStrategy() {
	}

	public JiraIssueIdValidator getStandardJiraIssueIdValidator() {
		return new JiraIssueIdLongValidator();
	}

	/**
	 * With Cloud Zephyr on, any id without whitespace passes; with it off, only ids that parse as
	 * a long pass. A null id passes in both cases.
	 */
	public JiraIssueIdValidator getIssueIdValidator(boolean isCloudZephyrEnabled) {
		if (isCloudZephyrEnabled) {
			return new JiraIssueIdGuidValidator();
		}
		return new JiraIssueIdLongValidator();
	}

	public ArtifactHandle createHandle(JiraIdResponse response, Entity context, ArtifactHandleBuilder handleBuilder) {
		String responseId = response.getId();
		// A null or empty id is rejected before anything is written to the builder.
		if (Strings.isNullOrEmpty(responseId)) {
			throw new ConnectorException("Cannot create handle. Response had no id");
		}
		return createHandle(Preconditions.checkNotNull(responseId), context, handleBuilder);
	}

	/**
	 * The type comes from the context entity, so the handle's API follows the context's TYPE.
	 */
	public ArtifactHandle createHandle(String id, Entity context, ArtifactHandleBuilder handleBuilder) {
		setHandleFields(handleBuilder, id, context.getAttributeChecked(ArtifactFields.TYPE));
		return handleBuilder.create();
	}

	/**
	 * Sets the issue id first and then exactly one API id. The order of the checks matters: a type
	 * matching several tests gets the first match, with Zephyr ahead of version. A null type falls
	 * through to JIRA, and a sprint type gets SPRINT.
	 */
	public void setHandleFields(MutableEntity builder, String id, @Nullable ValueWithLabel type) {
		setIssueId(builder, id);
		if (isZephyrType(type)) {
			// ZephyrHelper picks the Zephyr descriptor. checkNotNull cannot fail here, because
			// isZephyrType is false for null.
			setApiId(builder, ZephyrHelper.getApiId(Preconditions.checkNotNull(type)));
		} else if (type != null && versionSchema.isVersionType(type)) {
			setApiId(builder, ApiDescriptor.VERSION);
		} else if (type != null && JiraR4JFolderSchema.isR4JFolderType(type)) {
			setApiId(builder, ApiDescriptor.R4J_FOLDER);
		} else if (type != null && JiraXRayFolderSchema.isXRayFolderType(type)) {
			setApiId(builder, ApiDescriptor.XRAY_FOLDER);
		} else if (isXRayTestRunType(type)) {
			setApiId(builder, ApiDescriptor.XRAY_TEST_RUN);
		} else if (type != null && JiraSprintType.isSprintType(type)) {
			setApiId(builder, ApiDescriptor.SPRINT);
		} else {
			setApiId(builder, ApiDescriptor.JIRA);
		}
	}

	private boolean isZephyrType(@Nullable ValueWithLabel type) {
		return type != null && ZephyrHelper.isZephyrType(type);
	}

	private boolean isXRayTestRunType(@Nullable ValueWithLabel type) {
		return type != null && XRayTypesHelper.isXRayTestRunType(type);
	}

	/**
	 * Always uses the JIRA descriptor, whatever the artifact's type.
	 */
	public ArtifactHandle createJiraHandle(String id, ArtifactHandleBuilder handleBuilder) {
		setIssueId(handleBuilder, id);
		setApiId(handleBuilder, ApiDescriptor.JIRA);
		return handleBuilder.create();
	}

	public boolean isSupportedViaXRayTestRunApi(Entity entity) {
		return ApiDescriptor.XRAY_TEST_RUN.handleValue().equals(entity.getAttributeChecked(JiraFieldTemplates.API_ID));
	}

	public boolean isSupportedViaTestExecutionApi(Entity entity) {
		return ApiDescriptor.ZEPHYR_TEST_EXECUTION.handleValue()
				.equals(entity.getAttributeChecked(JiraFieldTemplates.API_ID));
	}

	public boolean isSupportedViaTestCycleApi(Entity entity) {
		return ApiDescriptor.ZEPHYR_TEST_CYCLE.handleValue()
				.equals(entity.getAttributeChecked(JiraFieldTemplates.API_ID));
	}

	public boolean isSupportedViaVersionApi(Entity entity) {
		return ApiDescriptor.VERSION.handleValue().equals(entity.getAttributeChecked(JiraFieldTemplates.API_ID));
	}

	public boolean isSupportedViaR4JFolderApi(Entity entity) {
		return ApiDescriptor.R4J_FOLDER.handleValue().equals(entity.getAttributeChecked(JiraFieldTemplates.API_ID));
	}

	public boolean isSupportedViaXRayFolderApi(Entity entity) {
		return ApiDescriptor.XRAY_FOLDER.handleValue.equals(entity.getAttributeChecked(JiraFieldTemplates.API_ID));
	}

	/**
	 * This check is static, and unlike the others it first checks that the schema has an API_ID
	 * field. The attribute is therefore read only for schemas that define it, and any other schema
	 * gives false.
	 */
	public static boolean isSupportedViaSprintApi(Entity entity) {
		return entity.getSchema().hasField(JiraFieldTemplates.API_ID) && ApiDescriptor.SPRINT.handleValue
				.equals(entity.getAttributeChecked(JiraFieldTemplates.API_ID));
	}

	/**
	 * Reads back the id written by setIssueId.
	 */
	public String getIssueId(ArtifactHandle handle) {
		return handle.getAttributeChecked(JiraFieldTemplates.ISSUE_ID);
	}

	private void setIssueId(MutableEntity entity, String id) {
		entity.setAttribute(JiraFieldTemplates.ISSUE_ID, id);
	}

	private void setApiId(MutableEntity entity, ApiDescriptor api) {
		entity.setAttribute(JiraFieldTemplates.API_ID, api.handleValue());
	}
}
