/*
 * Pushes changes to an issue's parent-requirements link field to the requirements plugin's REST
 * API. `update` runs only when the artifact's schema has that field, and it skips all work when
 * the link delta is empty. Added links are converted to request objects and handled first, then
 * removed links. For each parent, an issue search by id fetches its parent paths, and the project
 * comes from the first path. If the parent has no path, the caller's project is used instead, and
 * on add the parent is first placed at that project's root folder. A POST or DELETE on the
 * child-req resource then links or unlinks the child. All of these calls go through the client
 * that the constructor wraps with the factory's request processor.
 */
package com.selvovo.connector.atlassian.jira.crud.update;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactLinksDelta;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.LinkedArtifactNotFoundException;
import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.model.JiraR4JFolderData;
import com.selvovo.connector.atlassian.jira.model.JiraR4JFolderRequest;
import com.selvovo.connector.atlassian.jira.model.JiraR4JParentEntity;
import com.selvovo.connector.atlassian.jira.model.JiraR4JParentEntityResponse;
import com.selvovo.connector.atlassian.jira.model.JiraR4JParentEntityResponse.JiraR4JParentEntityData;
import com.selvovo.connector.atlassian.jira.model.JiraR4JParentRequirementRequest;
import com.selvovo.connector.atlassian.jira.rest.JiraRequestProcessorFactory;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;

import java.util.List;

class JiraR4JParentRequirementsUpdater {
	private final RestClient client;
	private final ToModelValueConversion conversion;
	private final ArtifactRepository artifactRepository;

	/**
	 * `checkNotNull` rejects a null client at construction. `conversion` and `artifactRepository`
	 * are stored as given and later passed on to the folder updater.
	 */
	JiraR4JParentRequirementsUpdater(RestClient client, ToModelValueConversion conversion,
			ArtifactRepository artifactRepository) {
		JiraRequestProcessorFactory rpFactory = new JiraRequestProcessorFactory();
		RequestProcessor requestProcessor = rpFactory.createRequestProcessorForEntities(artifactRepository);
		this.client = Preconditions.checkNotNull(client).with(requestProcessor);
		this.conversion = conversion;
		this.artifactRepository = artifactRepository;
	}

	/**
	 * Artifacts whose schema lacks the parent-requirements field are left untouched.
	 */
	public void update(ArtifactDelta artifactDelta, ValueWithLabel project) {
		Field<List<ArtifactLink>> parentRequirementsField = artifactDelta.toArtifact().getSchema()
				.getField(JiraFieldTemplates.PARENT_REQUIREMENTS);

		if (parentRequirementsField != null) {
			updateParentRequirements(artifactDelta, project, parentRequirementsField);
		}
	}

	private void updateParentRequirements(ArtifactDelta artifactDelta, ValueWithLabel project,
			Field<List<ArtifactLink>> parentRequirementsField) {
		// The issue key is sent as the `childKey` query parameter in every add and remove request
		// below.
		String issueKey = artifactDelta.toArtifact().getAttributeChecked(ArtifactFields.FORMATTED_ID);

		ArtifactLinksDelta delta = artifactDelta.getArtifactLinksDelta(parentRequirementsField);
		// Each parent costs its own search and its own write request. An exception on one parent
		// stops the loop, and requests already sent for earlier parents stay applied.
		if (!delta.isEmpty()) {
			// handle added parent requirements
			conversion.convert(parentRequirementsField, delta.getNewValues()).toListOf(
					JiraR4JParentRequirementRequest.class)
					.forEach(requirement -> addNewParentRequirement(project.getId(), issueKey, requirement));

			// handle removed parent requirements
			conversion.convert(parentRequirementsField, delta.getRemovedValues()).toListOf(
					JiraR4JParentRequirementRequest.class)
					.forEach(requirement -> removeParentRequirement(project.getId(), issueKey, requirement));
		}
	}

	private void addNewParentRequirement(String projectId, String childIssueKey,
			JiraR4JParentRequirementRequest parentRequirement) {
		// Only the first search hit is used for both the parent key and the project.
		List<JiraR4JParentEntityData> parentRequirementData = fetchAllParentRequirementPaths(parentRequirement.getId());

		if (parentRequirementData.isEmpty()) {
			throw new LinkedArtifactNotFoundException("Unable to find issue " + parentRequirement.getId(), null);
		} else {
			String parentRequirementKey = parentRequirementData.get(0).getJiraR4JIssueResponse().getIssueKey();
			// Passing `true` means a parent with no parent path is moved into the current
			// project's root folder before the link is created.
			String parentProjectId = getProjectForParentRequirement(parentRequirementData, projectId, true);

			client.createPost(
					"/rest/com.easesolutions.jira.plugins.requirements/1.0/child-req/{projectId}/{parentKey}?childKey={childIssueKey}",
					parentProjectId, parentRequirementKey, childIssueKey).execute(Void.class);
		}
	}

	private void removeParentRequirement(String projectId, String childIssueKey,
			JiraR4JParentRequirementRequest parentRequirement) {
		List<JiraR4JParentEntityData> parentRequirementData = fetchAllParentRequirementPaths(parentRequirement.getId());

		if (parentRequirementData.isEmpty()) {
			throw new LinkedArtifactNotFoundException("Unable to find issue " + parentRequirement.getId(), null);
		} else {
			String parentRequirementKey = parentRequirementData.get(0).getJiraR4JIssueResponse().getIssueKey();
			// Passing `false` means removal never moves folders. A parent with no path still falls
			// back to the caller's `projectId`.
			String parentProjectId = getProjectForParentRequirement(parentRequirementData, projectId, false);

			client.createDelete(
					"/rest/com.easesolutions.jira.plugins.requirements/1.0/child-req/{projectId}/{issueKey}?childKey={childIssueKey}",
					parentProjectId, parentRequirementKey, childIssueKey).execute(Void.class);
		}
	}

	/**
	 * Returns the key of the project in the first parent path of the first hit, or the caller's
	 * `projectId` when that hit has no paths. The caller must pass a non-empty list.
	 */
	private String getProjectForParentRequirement(List<JiraR4JParentEntityData> parentRequirementData,
			String projectId, boolean shouldAddRequirementToProject) {
		List<JiraR4JParentEntity> parentRequirementPaths = parentRequirementData.get(0).getParentPaths();
		if (parentRequirementPaths.isEmpty()) {
			String parentRequirementKey = parentRequirementData.get(0).getJiraR4JIssueResponse().getIssueKey();
			addParentRequirementToCurrentProjectIfParentPathDoesNotExist(projectId, parentRequirementKey,
					shouldAddRequirementToProject);
			return projectId;
		} else
			return getProjectFromParentRequirementPaths(parentRequirementData.get(0));
	}

	/**
	 * The JQL is URL-encoded and reads `id = {issueId}`. Any `ConnectorException` is rethrown as
	 * `LinkedArtifactNotFoundException`, so a failed lookup looks the same to callers as a missing
	 * issue.
	 */
	private List<JiraR4JParentEntityData> fetchAllParentRequirementPaths(String issueId) {
		try {
			return client
					.createGet(
							"/rest/com.easesolutions.jira.plugins.requirements/2.0/issues/search?jql=id%20%3D%20{issueId}",
							issueId).execute(JiraR4JParentEntityResponse.class).getPayload()
					.getParentPathsData();
		} catch (ConnectorException e) {
			throw new LinkedArtifactNotFoundException(e.getMessage(), e);
		}
	}

	private void addParentRequirementToCurrentProjectIfParentPathDoesNotExist(String projectId,
			String parentRequirementKey, boolean shouldAddRequirementToProject) {
		// Nothing happens on removal. A new folder updater is built per call and shares this
		// updater's client, conversion and repository.
		if (shouldAddRequirementToProject) {
			// set folderId to root
			JiraR4JFolderRequest request = new JiraR4JFolderRequest(new JiraR4JFolderData("-1"));
			new JiraR4JParentFoldersUpdater(client, conversion, artifactRepository).addOrMoveIssueToParentFolder(
					projectId, parentRequirementKey, request);
		}
	}

	/**
	 * Assumes at least one parent path. `getProjectForParentRequirement` only calls this after
	 * checking that the list is not empty.
	 */
	private String getProjectFromParentRequirementPaths(JiraR4JParentEntityData parentRequirementsData) {
		return parentRequirementsData.getParentPaths().get(0).getProject().getKey();
	}
}
