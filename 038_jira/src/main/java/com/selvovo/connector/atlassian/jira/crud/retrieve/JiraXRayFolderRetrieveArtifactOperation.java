/*
 * Builds the artifact for one Xray test repository folder. The handle's issue id is split into a
 * project id and a folder id. The folder is fetched from the 2.0 test repository API, and its
 * fields are converted into a working copy built from the folder schema. Next, the whole folder
 * tree is fetched from the 1.0 API and searched depth-first for the folder's parent, which becomes
 * a container link. The project value is then resolved from the options that artifactService lists
 * for the PROJECT field. The original formatted id is written last.
 */
package com.selvovo.connector.atlassian.jira.crud.retrieve;

import com.google.common.base.Strings;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.artifact.RetrieveArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;
import com.selvovo.connector.atlassian.jira.condition.JiraIsXRayFolderArtifact;
import com.selvovo.connector.atlassian.jira.model.xray.JiraXRayFolder;
import com.selvovo.connector.atlassian.jira.model.xray.JiraXRayRootFolder;
import com.selvovo.connector.atlassian.jira.model.xray.JiraXRayRootFolder.JiraXRayNestedFolder;
import com.selvovo.connector.atlassian.jira.schema.JiraArtifactHandleSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.JiraXRayFolderSchema;

import java.util.List;
import java.util.Optional;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

@ConditionalOperation(JiraIsXRayFolderArtifact.class)
public class JiraXRayFolderRetrieveArtifactOperation extends RetrieveArtifactOperation {

	@Inject
	private RestClient client;
	@Inject
	private Conversions conversions;
	@Inject
	private ArtifactService artifactService;

	@Override
	protected Artifact retrieveArtifact(ArtifactHandle artifactHandle) throws ArtifactNotFoundException {
		// unpack the project and folder ids from the handle.
		String formattedId = artifactHandle
				.getAttributeChecked(JiraArtifactHandleSchema.ISSUE_ID);
		// The id is expected in the form used at the handle creation below, for example
		// "xrayFolder-10000-42", which gives project "10000" and folder "42". An id with fewer
		// than three parts throws ArrayIndexOutOfBoundsException. Extra dashes shift the parts.
		String[] formattedIdComponents = formattedId.split("-");
		String projectId = formattedIdComponents[1];
		String folderId = formattedIdComponents[2];

		// The folder request and the tree request further down use the same project id, so one
		// artifact costs at least two test repository requests.
		JiraXRayFolder folder = retrieveFolder(projectId, folderId);

		ArtifactWorkingCopy workingCopy = convertToWorkingCopy(folder);

		// This always sets the parent attribute, with null when no parent is found.
		convertParentFolder(workingCopy, projectId, folderId);
		convertProjectFields(workingCopy, projectId);

		// The handle's id string is copied unchanged into both the formatted id and the issue id.
		workingCopy.setAttribute(ArtifactFields.FORMATTED_ID, formattedId);
		workingCopy.setAttribute(JiraFieldTemplates.ISSUE_ID, formattedId);

		return workingCopy.toArtifact();
	}

	private JiraXRayFolder retrieveFolder(String projectId, String folderId) {
		// projectId and folderId fill the two path placeholders in order.
		return client.createGet(
				"/rest/raven/2.0/api/testrepository/{projectId}/folders/{folderId}",
				projectId,
				folderId).execute(JiraXRayFolder.class).getPayload();
	}

	private ArtifactWorkingCopy convertToWorkingCopy(JiraXRayFolder folder) {
		ArtifactWorkingCopy workingCopy = newArtifactWorkingCopy(new JiraXRayFolderSchema().defineSchema());
		ToEntityValueConversion toEntity = conversions.forEntity(workingCopy);
		workingCopy.setAttribute(ArtifactFields.TYPE, JiraXRayFolderSchema.X_RAY_FOLDER_TYPE);
		workingCopy.setAttribute(JiraFieldTemplates.API_ID, JiraHandleStrategy.ApiDescriptor.XRAY_FOLDER.handleValue());

		toEntity.convert(folder.getName()).applyTo(JiraXRayFolderSchema.NAME);
		toEntity.convert(folder.getRank()).applyTo(JiraXRayFolderSchema.RANK);
		toEntity.convert(folder.getTestCount()).applyTo(JiraXRayFolderSchema.TEST_COUNT);
		toEntity.convert(folder.getTotalTestCount()).applyTo(JiraXRayFolderSchema.TOTAL_TEST_COUNT);
		toEntity.convert(folder.getTestRepositoryPath()).applyTo(JiraXRayFolderSchema.TEST_REPOSITORY_PATH);
		// The whole folder object is converted to produce the revision value.
		toEntity.convert(folder).applyTo(ArtifactFields.REVISION);

		return workingCopy;
	}

	private void convertParentFolder(ArtifactWorkingCopy workingCopy, String projectId, String folderId) {
		JiraXRayFolder parent = searchAndConvertParentFolder(projectId, folderId);

		// This stays null for a top-level folder or for a folder not found in the tree, and null
		// is then written to the attribute.
		ContainerLink container = null;
		if (parent != null) {
			// The parent's handle id follows the same "xrayFolder-project-folder" form that
			// retrieveArtifact splits.
			ArtifactHandle handle = new JiraHandleStrategy().createHandle("xrayFolder-" + projectId + "-" + parent.getId(), workingCopy,
					newHandleBuilder());

			StringBuilder stringBuilder = new StringBuilder();
			// A null or empty repository path is left out. Path "/A" with name "B" gives "/A/B",
			// and no path gives "/B".
			if (!Strings.isNullOrEmpty(parent.getTestRepositoryPath())) {
				stringBuilder.append(parent.getTestRepositoryPath());
			}
			stringBuilder.append("/").append(parent.getName());

			container = ContainerLink.newBuilder().summary(stringBuilder.toString())
					.target(handle)
					.create();
		}
		workingCopy.setAttribute(JiraFieldTemplates.X_RAY_PARENT_FOLDER, container);
	}

	@Nullable
	private JiraXRayNestedFolder searchAndConvertParentFolder(String projectId, String folderId) {
		// Folder id -1 asks for the tree from its root. The result's folders are the top level.
		JiraXRayRootFolder rootFolder = client
				.createGet("/rest/raven/1.0/api/testrepository/{projectId}/folders/-1", projectId)
				.execute(JiraXRayRootFolder.class).getPayload();
		// The search starts with a null parent, so a match among the top-level folders returns
		// null.
		return findParentFolder(null, rootFolder.getFolders(), folderId);
	}

	// Searches the folder tree depth-first; returns the folder whose direct children contain folderId.
	@Nullable
	private JiraXRayNestedFolder findParentFolder(@Nullable JiraXRayNestedFolder parentFolder,
			List<JiraXRayNestedFolder> folders, String folderId) {
		// Ids are compared without regard to case. All siblings at one level are checked before
		// any subtree is searched.
		Optional<JiraXRayNestedFolder> folder = folders.stream().filter(f -> folderId.equalsIgnoreCase(f.getId()))
				.findFirst();
		if (folder.isPresent()) {
			return parentFolder;
		}
		// The first subtree that yields a non-null parent wins. The subtrees are searched in list
		// order.
		for (JiraXRayNestedFolder nestedFolder : folders) {
			JiraXRayNestedFolder nestedParent = findParentFolder(nestedFolder, nestedFolder.getFolders(), folderId);
			if (nestedParent != null) {
				return nestedParent;
			}
		}
		return null;
	}

	private void convertProjectFields(ArtifactWorkingCopy workingCopy, String projectId) {
		// The project is looked up by the id taken from the handle among the options listed for
		// the PROJECT field.
		ValueWithLabel project = artifactService.listOptions(workingCopy, JiraXRayFolderSchema.PROJECT)
				.getValueByIdChecked(projectId);

		workingCopy.setAttribute(ArtifactFields.PROJECT, project);
		// The numeric project id comes from the option's "project-id" property, not from the
		// handle string.
		workingCopy.setAttribute(JiraFieldTemplates.PROJECT_ID, project.getProperty("project-id"));
	}
}
