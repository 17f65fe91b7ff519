package com.selvovo.connector.hp.alm.crud;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.connector.hp.alm.HpAlmPaginationStrategy;
import com.selvovo.connector.hp.alm.model.Entities;
import com.selvovo.connector.hp.alm.model.HpAlmEntity;
import com.selvovo.connector.hp.alm.model.HpAlmFolder;
import com.selvovo.connector.hp.alm.url.HpAlmPagedUrlBuilder;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * This class contains the logic for retrieving the full subject path given a folder id that resides somewhere near the
 * end of the full subject path.
 */
public class HpAlmFullSubjectPathRetriever {

    // The number of characters per hierarchy level in a folder's hierarchical path.
    private static final int PATH_SEGMENT_LENGTH = 3;

    /**
     * Gets the full subject path of the given folder id.
     * 
     * @param artifactHandle artifact handle to pass through to the paged strategy
     * @param folderId folder that ends the full subject path
     * @param client rest client used to communicate with ALM server
     * @return fullSubjectPath containing the hierarchy of parents of the folder, like parent/parent/folder
     */
    public static String fetchFullSubjectPath(Entity artifactHandle, String folderId, RestClient client) {
        // Long.parseLong throws NumberFormatException for null or non-numeric ids. Ids of zero or
        // below return "" without any server request.
        if (!isValidFolderId(folderId)) {
            return "";
        }
        HpAlmFolder folder = getTestFolder(folderId, client);
        return getFullSubjectPath(artifactHandle, folder, client);
    }

    private static String getFullSubjectPath(Entity artifactHandle, HpAlmFolder folder, RestClient client) {
        // Checks the id again as returned by the server.
        if (!isValidFolderId(folder.getId())) {
            return "";
        }
        // Set the full subject path to start with the folder name. For example, if the folder named Child
        // under Parent is the entity folder, then the subject path would initially be Child.
        String subjectPath = folder.getName();
        String query = buildQueryForHierarchicalPathOfFolders(folder);
        // An empty query means the folder is at the top level, so the path is just its own name.
        if (Strings.isNullOrEmpty(query)) {
            return subjectPath;
        }
        List<HpAlmEntity> folderEntities = getFolderEntitiesInPath(artifactHandle, client, query);
        // Collectors.toMap throws IllegalStateException if two returned folders share an id.
        Map<String, HpAlmFolder> folderMap =
                folderEntities.stream().map(HpAlmFullSubjectPathRetriever::convertFromEntityPayloadToFolder).collect(
                        Collectors.toMap(HpAlmFolder::getId, Function.identity()));
        return buildFullSubjectPathFromFolders(folder, folderMap, subjectPath);
    }

    private static boolean isValidFolderId(String folderId) {
        // Folder ids that are not positive have no subject path.
        long testFolderId = Long.parseLong(folderId);
        return testFolderId > 0;
    }

    // The hierarchical path of a folder consists of one fixed-length segment per level of the folder hierarchy,
    // so each of its prefixes identifies one ancestor folder.
    private static String buildQueryForHierarchicalPathOfFolders(HpAlmFolder folder) {
        // Trimmed before the length check. For example, "002003004" has length 9, which is three
        // levels.
        String hierarchicalPath = folder.getHierarchicalPath().trim();
        int lengthOfPath = hierarchicalPath.length();
        // Throws IllegalStateException for a malformed path such as one of length 7.
        Preconditions.checkState(lengthOfPath % PATH_SEGMENT_LENGTH == 0,
                "Length of hierarchical path must be a multiple of %s.", PATH_SEGMENT_LENGTH);

        List<String> hierarchicalPaths = new ArrayList<>();

        // Collect the path prefix of every ancestor, leaving out the folder's own full path because the
        // name of the folder we are starting from is already known.
        for (int i = 1; i < lengthOfPath / PATH_SEGMENT_LENGTH; i++) {
            hierarchicalPaths.add(hierarchicalPath.substring(0, i * PATH_SEGMENT_LENGTH));
        }
        // The query at this point looks something like this:
        // {hierarchical-path[002 or 002003]}
        return hierarchicalPaths.isEmpty() ? ""
                : MessageFormat.format("'{'hierarchical-path[{0}]'}'",
                        Joiner.on(" or ").join(hierarchicalPaths.iterator()));
    }

    private static List<HpAlmEntity> getFolderEntitiesInPath(Entity artifactHandle, RestClient client, String query) {
        HpAlmPagedUrlBuilder urlBuilder = HpAlmPagedUrlBuilder.folderPaths(artifactHandle, "test-folder", query);
        return client.doGetPaged(urlBuilder.toUrl(), Entities.class, new HpAlmPaginationStrategy(urlBuilder),
                Entities::getEntities);
    }

    /**
     * The map holds only the fetched ancestors. The walk therefore stops at the first parent id
     * not in it, such as the parent of the top folder.
     */
    private static String buildFullSubjectPathFromFolders(HpAlmFolder initialFolder, Map<String, HpAlmFolder> folderMap,
            String initialSubjectPath) {
        StringBuilder subjectPath = new StringBuilder(initialSubjectPath);

        String parentFolderId = initialFolder.getParentId();
        HpAlmFolder parentFolder = folderMap.get(parentFolderId);

        // Walk up the chain of parent folders, placing each parent's name at the beginning of the path,
        // until a parent is not among the fetched folders.
        while (parentFolder != null) {
            // Inserting "/" and then the name at position 0 turns "Child" into "Parent/Child".
            subjectPath.insert(0, "/").insert(0, parentFolder.getName());
            parentFolderId = parentFolder.getParentId();
            parentFolder = folderMap.get(parentFolderId);
        }
        return subjectPath.toString();
    }

    private static HpAlmFolder convertFromEntityPayloadToFolder(HpAlmEntity entity) {
        // Every folder needs all four values. A missing one throws NullPointerException with the
        // given message.
        String id = Preconditions.checkNotNull(entity.getFieldValue("id"), "Folder ID cannot be null.");
        String name =
                Preconditions.checkNotNull(entity.getFieldValue("name"), "Folder name cannot be null.");
        String parentId = Preconditions.checkNotNull(entity.getFieldValue("parent-id"),
                "Parent ID of folder cannot be null.");
        String hierarchicalPath = Preconditions.checkNotNull(entity.getFieldValue("hierarchical-path"),
                "Hierarchical path of folder cannot be null.");
        return new HpAlmFolder(id, name, parentId, hierarchicalPath);
    }

    private static HpAlmFolder getTestFolder(String folderId, RestClient client) {
        // Fetches the one starting folder directly by its id. Its ancestors come later from the
        // paged query.
        return convertFromEntityPayloadToFolder(client.createGet("/rest/domains/{#domain}/projects/{#project}/{type}s/{entityId}",
                new Object[] { "test-folder", folderId }).execute(HpAlmEntity.class)
                        .getPayload());
    }
}
