/*
 * Lists R4J folders of the context artifact's project as containers: with no parent it gives the
 * root folders, and with a parent it gives that folder's child folders. Projects missing from the
 * R4J_ENABLED_PROJECTS repository state get an empty list before any REST call. Each folder
 * becomes a ContainerLink whose summary is the folder name and whose target handle carries the
 * R4J_FOLDER API id and an issue id of the form projectKey#folderId. retrieveChildFoldersForParent
 * reads that form back from the parent's handle to find the folder id for the child request.
 */
package com.selvovo.connector.atlassian.jira.options;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.exceptions.ContainerNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.containment.ListContainerOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;
import com.selvovo.connector.atlassian.jira.model.JiraR4JFoldersResponse;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryStateKeys;
import com.selvovo.connector.atlassian.jira.schema.JiraArtifactHandleSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * List the R4J folders in a given project. If a folder is provided, list the sub folders (if any exist).
 *
 */
public class JiraR4JListFoldersOperation extends ListContainerOperation {

    @Inject
    private RestClient client;

    @Inject
    private RepositoryStateProvider repositoryStateProvider;

    @Override
    @Nullable
    public List<ContainerLink> listContainers(Field<?> field, @Nullable ContainerLink parent) {
        // The project key is the id of the PROJECT attribute; it is used for the enabled check and
        // in every folder path and handle.
        String projectKey = getContext().getAttributeChecked(ArtifactFields.PROJECT).getId();

        if (isProjectNotEnabledForR4J(projectKey)) {
            return ImmutableList.of();
        }

        // One builder is shared by all folders; API_ID is set once here and only ISSUE_ID changes
        // per folder.
        ArtifactHandleBuilder handleBuilder = newHandleBuilder().setAttribute(JiraArtifactHandleSchema.API_ID,
                JiraHandleStrategy.ApiDescriptor.R4J_FOLDER.handleValue());

        List<JiraR4JFoldersResponse> folders = parent == null ? retrieveRootLevelFolders(projectKey)
                : retrieveChildFoldersForParent(projectKey, parent);

        return folders //
                .stream() //
                .map(folder -> buildContainerLink(folder, handleBuilder, projectKey)) //
                .collect(Collectors.toList());
    }

    private boolean isProjectNotEnabledForR4J(String projectKey) {
        // The state entry is expected to hold project keys as strings.
        List<String> r4jEnabledProjects = repositoryStateProvider.get().get(
                JiraRepositoryStateKeys.R4J_ENABLED_PROJECTS);
        // List.contains compares with equals, so the key must match exactly, including case.
        return !r4jEnabledProjects.contains(projectKey);
    }

    private List<JiraR4JFoldersResponse> retrieveRootLevelFolders(String projectKey) {
        return Arrays
                .asList(client //
                        .createGet("/rest/com.easesolutions.jira.plugins.requirements/1.0/tree/{projectKey}/folders",
                                projectKey) //
                        .execute(JiraR4JFoldersResponse[].class) //
                        .getPayload());
    }

    private List<JiraR4JFoldersResponse> retrieveChildFoldersForParent(String projectKey, ContainerLink parent) {
        ArtifactHandle parentHandle = parent.getTarget();

        if (parentHandle == null) {
            return ImmutableList.of();
        }

        // Splitting an id such as REQ#42 on '#' gives [REQ, 42]; element 1 is the folder id sent
        // in the request.
        String[] parentId = parentHandle.getAttributeChecked(JiraFieldTemplates.ISSUE_ID).split("#");

        // An id without '#' has no folder part, so it is reported as a missing container rather
        // than being indexed out of bounds.
        if (parentId.length < 2) {
            throw new ContainerNotFoundException(
                    MessageFormat.format("Parent Folder with ID {0} not found",
                            parentHandle.getAttributeChecked(JiraFieldTemplates.ISSUE_ID)));
        }

        JiraR4JFoldersResponse parentFolder = client //
                .createGet(
                        "/rest/com.easesolutions.jira.plugins.requirements/1.0/tree/{projectKey}/foldertree/{parentId}?folderOnly=1&n=1",
                        projectKey, parentId[1]) //
                .execute(JiraR4JFoldersResponse.class) //
                .getPayload();

        // Only the child folders of the fetched parent are returned, not the parent itself.
        return Arrays.asList(parentFolder.getChildFolders());
    }

    private ContainerLink buildContainerLink(JiraR4JFoldersResponse folder, ArtifactHandleBuilder handleBuilder,
            String projectKey) {
        // A folder without a name fails here with a NullPointerException from checkNotNull.
        return newContainerLinkBuilder().summary(Preconditions.checkNotNull(folder.getName())).target(
                buildHandleForId(handleBuilder, folder, projectKey)).create();
    }

    private ArtifactHandle buildHandleForId(ArtifactHandleBuilder handleBuilder, JiraR4JFoldersResponse folder,
            String projectKey) {
        // For project REQ and folder id 42, the issue id is REQ#42.
        StringBuilder sb = new StringBuilder(projectKey);
        sb.append("#").append(folder.getId());

        handleBuilder.setAttribute(JiraArtifactHandleSchema.ISSUE_ID, sb.toString());

        return handleBuilder.create();
    }
}
