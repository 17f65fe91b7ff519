package com.selvovo.connector.ibm.rrc.options;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.containment.ListContainerOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResource;
import com.selvovo.connector.ibm.rrc.RrcServerVersionUtil;
import com.selvovo.connector.ibm.rrc.RrcTypes;
import com.selvovo.connector.ibm.rrc.RrcUrl;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFieldTemplates;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFields;
import com.selvovo.connector.ibm.rrc.models.RrcChildFoldersQueryResponse;
import com.selvovo.connector.ibm.rrc.models.RrcFolder;
import com.selvovo.connector.ibm.rrc.operation.RrcRestClient;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Returns all the child folders of a parent folder. If the parent is not specified, returns all the child folders of
 * the root folder.
 */
public class RrcFolderListContainerOperation extends ListContainerOperation {

    @Inject
    private RrcRestClient client;

    @Inject
    private ArtifactService service;

    @Inject
    private ArtifactRepository repository;

    @Inject
    private RepositoryStateProvider repoState;

    @Override
    @Nullable
    protected List<ContainerLink> listContainers(Field<?> field, @Nullable ContainerLink parent) {
        // Only the Folder container field is supported; any other field fails with
        // IllegalArgumentException before any server request is made.
        Preconditions.checkArgument(RrcFieldTemplates.FOLDER_CONTAINER.equals(field.getFieldTemplate()),
                "The field to list container links for is not the Folder container field.");
        String parentId = getParentId(parent);
        // On 7.0 and later servers the parent folder is requested from the server before its
        // children are listed; older servers skip this request.
        validateParentFolderLink(parentId);
        // Each child folder becomes a container link whose summary is the folder title and whose
        // target is a folder handle.
        return fetchChildFolders(getParentId(parent))//
                .stream()//
                .map(folder -> convertToContainerLink(folder.getId(), folder.getTitle()))//
                .collect(Collectors.toList());
    }

    /**
     * Returns the ID of the parent folder. If the parent is not specified, returns the ID of the root folder.
     */
    private String getParentId(@Nullable ContainerLink parent) {
        return parent == null ? getParentIdFromRootFolder() : getParentIdFromContainerLink(parent);
    }

    /**
     * Returns the ID of the root folder, as determined by {@link RrcRootFolderUrlFetcher}.
     */
    private String getParentIdFromRootFolder() {
        // With no parent link, the root folder URL is looked up from the repository and its state
        // on every call.
        String rootFolderUrl = new RrcRootFolderUrlFetcher(client, getContext())//
                .getRootFolderUrl(repository, repoState);
        return RrcFolder.createRootFolder(rootFolderUrl).getId();
    }

    /**
     * Returns the ID of the parent folder extracted from the parent's artifact handle.
     */
    private String getParentIdFromContainerLink(ContainerLink parent) {
        ArtifactHandle parentArtifactHandle = parent.getTarget();
        // A link with no target cannot name a folder, so it fails with NullPointerException.
        Preconditions.checkNotNull(parentArtifactHandle, "Parent must be a valid folder.");
        return parentArtifactHandle.getAttributeChecked(RrcFields.ID);
    }

    /**
     * Ensures the parent folder exists by retrieving it from the server. Only done for 7.0 and later servers.
     */
    private void validateParentFolderLink(String parentId) {
        if (RrcServerVersionUtil.is70AndLater(repoState)) {
            client.forPrivateApi().doGet(getContext(), RrcUrl.fetchFolderUrl(parentId), OslcResource.class);
        }
    }

    /**
     * Retrieves the child folders for the parent with the specified ID.
     */
    private List<RrcFolder> fetchChildFolders(String parentId) {
        return client.forPrivateApi()//
                .doGet(getContext(),//
                        RrcUrl.fetchAllFoldersWithParentId(parentId),//
                        RrcChildFoldersQueryResponse.class)//
                .getPayload()//
                .getChildFolders(RrcFolder.createRootFolder(RrcUrl.fetchFolderUrl(parentId)));
    }

    /**
     * The handle carries the folder ID, the folder type and the context's configuration, so the
     * link target resolves as a folder in the same configuration.
     */
    private ContainerLink convertToContainerLink(String folderId, String folderName) {
        ArtifactHandleBuilder builder = ArtifactHandle.builder(service.getConnector(), service.getRepository());
        builder.setAttribute(RrcFields.ID, folderId);
        builder.setAttribute(RrcFields.TYPE, RrcTypes.getFolderType());
        builder.setAttribute(RrcFieldTemplates.CONFIGURATION,
                getContext().getAttributeChecked(RrcFieldTemplates.CONFIGURATION));

        return newContainerLinkBuilder().summary(folderName).target(builder.create()).create();
    }
}
