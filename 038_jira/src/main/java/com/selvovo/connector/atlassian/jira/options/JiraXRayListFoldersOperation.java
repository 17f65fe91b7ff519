/*
 * Lists the X-Ray test repository folders of the context project as container links, one tree
 * level per call. Nothing is listed when the repository state marks X-Ray on premises as disabled.
 * Otherwise a null parent fetches the root level through folder id -1. For a child level, the
 * parent handle's issue id is split to find the parent folder, and its child ids are then fetched
 * one by one. Connector errors caused by a JSON syntax error become an empty list.
 */
package com.selvovo.connector.atlassian.jira.options;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.gson.JsonSyntaxException;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.ContainerNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.containment.ListContainerOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;
import com.selvovo.connector.atlassian.jira.model.xray.JiraXRayFolder;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryStateKeys;
import com.selvovo.connector.atlassian.jira.schema.JiraArtifactHandleSchema;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JiraXRayListFoldersOperation extends ListContainerOperation {

	@Inject
	private RestClient client;
	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	private static final Logger LOGGER = LoggerFactory.getLogger(JiraXRayListFoldersOperation.class);

	@Override
	protected @Nullable List<ContainerLink> listContainers(Field<?> field, @Nullable ContainerLink parent) {
		if (isXRayEnabled()) {
			try {
				return listContainersInternal(parent);
			} catch (ConnectorException e) {
				// A JSON syntax error anywhere in the cause chain is treated as an X-Ray version
				// whose response cannot be parsed, so the listing falls back to empty with a
				// warning; other connector errors propagate.
				if (checkForJsonSyntaxException(e)) {
					LOGGER.warn("List folders operation failed, only X-Ray versions 6 and above supported");
					return ImmutableList.of();
				} else {
					throw e;
				}
			}
		} else {
			return ImmutableList.of();
		}
	}

	private boolean checkForJsonSyntaxException(ConnectorException e) {
		Throwable currException = e;
		// Only the causes are walked, never the exception itself, and the class must match
		// exactly, so subclasses of JsonSyntaxException do not count.
		while (currException.getCause() != null) {
			if (currException.getCause().getClass() == JsonSyntaxException.class) {
				return true;
			}
			currException = currException.getCause();
		}
		return false;
	}

	private boolean isXRayEnabled() {
		return repositoryStateProvider.get().get(JiraRepositoryStateKeys.X_RAY_ON_PREM_ENABLED);
	}

	private List<ContainerLink> listContainersInternal(@Nullable ContainerLink parent) {
		// The project must be set in the operation context; its id is used both in the request
		// path and in every handle id built here.
		String projectId = getContext().getAttributeChecked(ArtifactFields.PROJECT).getId();

		List<JiraXRayFolder> folders = parent == null ? retrieveRootFolders(projectId)
				: retrieveChildFolders(projectId, parent);
		return folders.stream().map(folder -> {
			return buildContainerLink(projectId, folder);
		}).collect(Collectors.toList());
	}

	private List<JiraXRayFolder> retrieveRootFolders(String projectId) {
		return Arrays.asList(createGetFolderRequest(projectId, "-1").execute(JiraXRayFolder[].class).getPayload());
	}

	private List<JiraXRayFolder> retrieveChildFolders(String projectId, ContainerLink parent) {
		// Parent handle ids have the form xrayFolder-projectId-folderId
		ArtifactHandle parentHandle = parent.getTarget();
		if (parentHandle == null) {
			return ImmutableList.of();
		}
		String parentHandleId = parentHandle.getAttributeChecked(JiraArtifactHandleSchema.ISSUE_ID);
		String[] formattedId = parentHandleId.split("-");
		// Splitting on "-" expects xrayFolder, the project id and the folder id, e.g.
		// xrayFolder-10000-42 gives folder 42 at index 2; fewer than three parts are reported as a
		// missing container.
		if (formattedId.length < 3) {
			throw new ContainerNotFoundException(MessageFormat.format("Parent Folder with ID {0} not found", parentHandleId));
		}
		String parentId = formattedId[2];
		// The parent folder carries only the ids of its children, so one request fetches the
		// parent and one more request is made for each child.
		JiraXRayFolder parentFolder = createGetFolderRequest(projectId, parentId).execute(JiraXRayFolder.class).getPayload();

		List<String> folderIds = parentFolder.getFolderIds();

		return folderIds.stream().map(folderId -> {
			return retrieveFolder(projectId, folderId);
		}).collect(Collectors.toList());
	}

	private RestRequest createGetFolderRequest(String projectId, String parentId) {
		return client
				.createGet("/rest/raven/2.0/api/testrepository/{projectId}/folders/{folderId}", projectId, parentId);
	}

	private JiraXRayFolder retrieveFolder(String projectId, String parentId) {
		return createGetFolderRequest(projectId, parentId).execute(JiraXRayFolder.class).getPayload();
	}

	private ContainerLink buildContainerLink(String projectId, JiraXRayFolder folder) {
		ArtifactHandleBuilder handleBuilder = newHandleBuilder().setAttribute(JiraArtifactHandleSchema.API_ID,
				JiraHandleStrategy.ApiDescriptor.XRAY_FOLDER.handleValue());
		// This is the id format that retrieveChildFolders splits when the folder is later passed
		// back as a parent.
		handleBuilder.setAttribute(JiraArtifactHandleSchema.ISSUE_ID, "xrayFolder-" + projectId + "-" + folder.getId());

		StringBuilder stringBuilder = new StringBuilder();
		// The summary is the repository path followed by a slash and the name, e.g. path
		// /Regression and name Smoke give /Regression/Smoke; with no path it is just /Smoke.
		if (!Strings.isNullOrEmpty(folder.getTestRepositoryPath())) {
			stringBuilder.append(folder.getTestRepositoryPath());
		}
		stringBuilder.append("/").append(folder.getName());

		return newContainerLinkBuilder().summary(stringBuilder.toString()).target(handleBuilder.create()).create();
	}
}
