/*
 * Reports which service features the JIRA connector offers for a given artifact schema scope. It
 * never offers sub-second revision resolution or stale-artifact detection. It lists fields whose
 * changes cannot be detected, and decides whether search results can come in modification order
 * and whether query-language search is possible. Type-based decisions read the scope's TYPE
 * attribute and test it against the Zephyr, version, R4J folder, Xray folder, Xray test run and
 * sprint helpers. The injected repository state is shared by the standard-artifact, service-desk
 * and Zephyr Cloud checks.
 */
package com.selvovo.connector.atlassian.jira;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.ChangeDetectionSupport;
import com.selvovo.artifacts.spi.DefineArtifactServiceCapabilitiesOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.connector.atlassian.jira.condition.JiraIsStandardArtifact;
import com.selvovo.connector.atlassian.jira.model.JiraProject;
import com.selvovo.connector.atlassian.jira.options.JiraSprintType;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.JiraR4JFolderSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraSprintArtifactSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraVersionSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraXRayFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.JiraXRayFolderSchema;
import com.selvovo.connector.atlassian.jira.xray.XRayTypesHelper;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrHelper;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrStateProvider;

import javax.inject.Inject;

public class JiraArtifactServiceCapabilities extends DefineArtifactServiceCapabilitiesOperation {

	/**
	 * Injected rather than built, so every check here sees the same repository settings.
	 */
	@Inject
	private RepositoryStateProvider repositoryState;

	@Override
	protected boolean supportsSubSecondRevisionResolution(ArtifactSchemaScope artifactSchemaScope) {
		return false;
	}

	@Override
	protected boolean supportsStaleArtifactDetection(ArtifactSchemaScope artifactSchemaScope) {
		return false;
	}

	@Override
	protected void collectChangeDetectionSupport(ArtifactSchemaScope artifactSchemaScope,
			ChangeDetectionSupport changeDetectionSupport) {

		// These exclusions go by type rather than by template: every Duration field, and every
		// field whose component type is WebLink, is left out whatever its template.
		changeDetectionSupport.cannotDetectChangesForFieldsOfType(Duration.class);
		changeDetectionSupport.cannotDetectChangesForFieldsOfComponentType(WebLink.class);

		// Fields built from any of these templates are excluded, so a new field created from the
		// same template is covered without further changes.
		changeDetectionSupport.cannotDetectChangesForFieldWithFieldTemplate(JiraFieldTemplates.WATCHERS);
		changeDetectionSupport.cannotDetectChangesForFieldWithFieldTemplate(JiraFieldTemplates.CHILD_REQUIREMENTS);
		changeDetectionSupport.cannotDetectChangesForFieldWithFieldTemplate(JiraFieldTemplates.PARENT_REQUIREMENTS);
		changeDetectionSupport.cannotDetectChangesForFieldWithFieldTemplate(JiraFieldTemplates.PARENT_FOLDERS);
		changeDetectionSupport.cannotDetectChangesForFieldWithFieldTemplate(JiraFieldTemplates.PARENT_FOLDER);

		changeDetectionSupport
				.cannotDetectChangesForFieldWithFieldTemplate(JiraXRayFieldTemplates.TEST_EXECUTIONS_ASSOCIATED_WITH_TEST);
		// Xray fields are matched by a property value instead: any field tagged true for Xray test
		// steps, or for Xray Cloud, is excluded.
		changeDetectionSupport
				.cannotDetectChangesForFieldWithFieldPropertyValue(JiraConstants.PROPERTY_XRAY_TEST_STEPS_FIELD, true);
		changeDetectionSupport.cannotDetectChangesForFieldWithFieldPropertyValue(JiraConstants.PROPERTY_XRAY_CLOUD,
				true);

		// Sprint issue lists are matched by their exact field identity, not by template or type.
		changeDetectionSupport.cannotDetectChangesForFieldWithIdentity(JiraSprintArtifactSchema.ISSUES.getIdentity());
		// Type-dependent exclusions are applied last and only add to the list above.
		collectZephyrChangeDetectionSupport(artifactSchemaScope, changeDetectionSupport);
	}

	private void collectZephyrChangeDetectionSupport(ArtifactSchemaScope artifactSchemaScope,
			ChangeDetectionSupport changeDetectionSupport) {
		// The TYPE attribute drives both Zephyr decisions below.
		ValueWithLabel type = artifactSchemaScope.getAttributeChecked(ArtifactFields.TYPE);
		if (ZephyrHelper.isZephyrExecution(type)) {
			// Only for Zephyr executions are attachments excluded; other types keep attachment
			// change detection.
			changeDetectionSupport.cannotDetectChangesForFieldWithFieldTemplate(ArtifactFields.ATTACHMENTS);
		}

		// A new provider is created on every call, and it reads the Cloud Zephyr setting from the
		// injected repository state.
		ZephyrStateProvider zephyrStateProvider = new ZephyrStateProvider();
		boolean isZephyrCloudEnabled = zephyrStateProvider.isCloudZephyrEnabled(repositoryState);
		// Both conditions must hold, and then every String-typed field loses change detection. For
		// example, a Zephyr cycle with Cloud Zephyr off keeps its String fields detectable.
		if (isZephyrCloudEnabled && ZephyrHelper.isZephyrCycle(type)) {
			changeDetectionSupport.cannotDetectChangesForFieldsOfType(String.class);
		}
	}

	@Override
	protected boolean supportsSearchResultsInModificationOrder(ArtifactSchemaScope schemaScope,
			SearchType searchType) {
		ValueWithLabel type = schemaScope.getAttributeChecked(ArtifactFields.TYPE);
		// Returns true only for types that none of the six tests claims, so any Zephyr, version,
		// R4J folder, Xray folder, Xray test run or sprint type gives false. A new
		// JiraVersionSchema is built on each call for the version test.
		return !ZephyrHelper.isZephyrType(type) && !new JiraVersionSchema().isVersionType(type)
				&& !JiraR4JFolderSchema.isR4JFolderType(type) && !JiraXRayFolderSchema.isXRayFolderType(type)
				&& !isXrayTestRunScope(schemaScope) && !JiraSprintType.isSprintType(type);
	}

	@Override
	protected boolean supportsQueryLanguageSearch(ArtifactSchemaScope artifactSchemaScope) {
		// Any one of three cases is enough: a standard issue outside a next-gen project, a Zephyr
		// execution, or a service desk issue.
		return isStandardNotNextGenIssue(artifactSchemaScope) || isZephyrExecution(artifactSchemaScope)
				|| isServiceDeskIssue(artifactSchemaScope);
	}

	protected boolean supportsArtifactSchema(ArtifactSchemaScope schemaScope) {
		return JiraSprintType.isSprint(schemaScope);
	}

	private boolean isStandardNotNextGenIssue(ArtifactSchemaScope scope) {
		// Both parts must hold, so a standard artifact in a next-gen project is refused
		// query-language search.
		return JiraIsStandardArtifact.isStandardArtifact(scope, repositoryState) && !isNextGenProject(scope);
	}

	private boolean isZephyrExecution(ArtifactSchemaScope scope) {
		return ZephyrHelper.isZephyrExecution(scope.getAttributeChecked(ArtifactFields.TYPE));
	}

	private boolean isServiceDeskIssue(ArtifactSchemaScope scope) {
		return JiraServiceDeskTypeHandling.isServiceDesk(scope, repositoryState);
	}

	private boolean isXrayTestRunScope(ArtifactSchemaScope artifactSchemaScope) {
		return XRayTypesHelper.isXRayTestRunType(artifactSchemaScope.getAttributeChecked(ArtifactFields.TYPE));
	}

	private boolean isNextGenProject(ArtifactSchemaScope artifactSchemaScope) {
		// Reads the scope's PROJECT attribute and leaves the decision to JiraProject.isNextGen.
		ValueWithLabel project = artifactSchemaScope.getAttributeChecked(ArtifactFields.PROJECT);
		return JiraProject.isNextGen(project);
	}
}
