package com.selvovo.connector.ibm.rrc.options;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.exceptions.ContainerNotFoundException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;
import com.selvovo.connector.ibm.rrc.RrcServerVersionUtil;
import com.selvovo.connector.ibm.rrc.RrcUrl;
import com.selvovo.connector.ibm.rrc.models.RrcChildFoldersQueryResponse;
import com.selvovo.connector.ibm.rrc.models.RrcFolder;
import com.selvovo.connector.ibm.rrc.operation.RrcRestClient;
import com.selvovo.connector.ibm.rrc.rest.RrcXmlRequestProcessor;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class to fetch folder resources. This will traverse through the tree of folders and return all descendants in
 * a flat list.
 */
public class RrcFoldersFetcher {

    private static final Logger LOGGER = LoggerFactory.getLogger(RrcFoldersFetcher.class);

    private final RrcRestClient client;

    /**
     * Entity to pass into REST requests so we can determine the proper owning context.
     */
    private final Entity entity;

    private final RepositoryStateProvider repoState;

    /**
     * Holds every folder reached so far and is never cleared, so a second listFolders call on the
     * same instance also returns the earlier folders and does not fetch them again.
     */
    private final Set<RrcFolder> visitedFolders = new HashSet<RrcFolder>();

    /**
     * FIFO queue, which makes the traversal breadth-first.
     */
    private final Queue<RrcFolder> foldersToVisit = new LinkedList<RrcFolder>();

    /**
     * Checks whether the given folder ID is the project's root folder.
     *
     * @param folderId
     *            the ID of the folder to look for
     * @param entityContainingProject
     *            an entity whose project attribute is filled in
     * @param rootFolderUri
     *            the URI of the root folder
     * @return true if the folder ID matches the project's ID or the root folder's ID
     */
    public static boolean isRootFolder(String folderId, Entity entityContainingProject, String rootFolderUri) {
        // The project ID itself is also accepted as the root folder ID.
        ValueWithLabel project = entityContainingProject.getAttributeChecked(ArtifactFields.PROJECT);
        if (project.getId().equals(folderId)) {
            return true;
        }
        return OslcUtil.getResourceIdFromUri(rootFolderUri).equals(folderId);
    }

    public RrcFoldersFetcher(RrcRestClient client, Entity entity, RepositoryStateProvider repoState) {
        // Every request from this fetcher goes through the XML request processor.
        this.client = client.with(new RrcXmlRequestProcessor());
        this.entity = entity;
        this.repoState = repoState;
    }

    public List<RrcFolder> listFolders(String rootFolderUrl) {
        return listFolders(ImmutableList.of(rootFolderUrl));
    }

    public List<RrcFolder> listFolders(Collection<String> rootFolderUris) {
        List<RrcFolder> rootFolders = rootFolderUris.stream()//
                .map(folderUri -> RrcFolder.createRootFolder(folderUri))//
                .collect(Collectors.toList());

        foldersToVisit.addAll(rootFolders);
        visitFolders();
        // Result order follows HashSet iteration, not the order in which folders were visited.
        return ImmutableList.<RrcFolder> builder().addAll(visitedFolders).build();
    }

    private void visitFolders() {
        // Breadth-first traversal; each folder's children are fetched only the first time it is visited.
        while (!foldersToVisit.isEmpty()) {
            RrcFolder folder = foldersToVisit.remove();
            // add returns false for a folder already seen, so repeated or cyclic entries are
            // skipped without another request.
            boolean isNewFolder = visitedFolders.add(folder);
            // Folders that report no children cost no request.
            if (isNewFolder && folder.hasChildFolders()) {
                foldersToVisit.addAll(listChildFolders(folder));
            }
        }
    }

    private List<RrcFolder> listChildFolders(RrcFolder folder) {
        final RrcChildFoldersQueryResponse fetchFoldersResponse;
        try {
            fetchFoldersResponse = fetchChildFolders(folder);
        } catch (ContainerNotFoundException e) {
            // A missing folder is not treated as an error.
            LOGGER.debug(MessageFormat.format(
                    "Child folder(s) were not found for folder ''{0}''; returning empty results",
                    folder.getUri()), e);
            // The missing folder contributes no children, and the traversal carries on with the
            // remaining queued folders.
            return ImmutableList.of();
        }
        return fetchFoldersResponse.getChildFolders(folder);
    }

    private RrcChildFoldersQueryResponse fetchChildFolders(RrcFolder parentFolder) {
        return client.forPrivateApi()
                .owningContext(getOwningContext()) //
                .doGet(Preconditions.checkNotNull(entity),
                        RrcUrl.fetchAllFoldersWithParent(parentFolder.getUri()),
                        RrcChildFoldersQueryResponse.class) //
                .getPayload();
    }

    private ValueWithLabel getOwningContext() {
        // On 6.0.3 and later, if the schema has a component field, the component is the owning
        // context; otherwise the project is.
        if (RrcServerVersionUtil.is603AndLater(repoState) && entity.getSchema().hasField(ArtifactFields.COMPONENT)) {
            return entity.getAttributeChecked(ArtifactFields.COMPONENT);
        } else {
            return entity.getAttributeChecked(ArtifactFields.PROJECT);
        }
    }
}
