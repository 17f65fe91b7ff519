/*
 * Collects a project's favorite queries by walking the REST query tree with an explicit stack of
 * folder IDs. initialize seeds the stack with an empty ID, which stands for the root listing.
 * fetchAllQueries pops IDs and fetches either the root hierarchy or a single folder, then hands
 * each item to processQueryOrFolder. Folders whose children arrived inline are walked at once,
 * folders with children still on the server are pushed for a later fetch, and queries go into the
 * result list only when they pass validation. The stack and the list are instance state, and each
 * getQueries call resets them.
 */
package com.selvovo.connector.microsoft.tfs.search;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsRestUrlUtils;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsQueryHierarchy;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsQueryOrFolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

class TfsFavoriteQueriesFetcherUsingRest {

    private final ArtifactRepository repository;
    private final RestClient client;
    private final ValueWithLabel collection;
    private final ValueWithLabel project;

    /**
     * Folder IDs still to fetch; push and pop make this last-in-first-out, and an empty ID
     * requests the root listing instead of a folder.
     */
    private final Deque<String> folderIdsToFetch = new LinkedList<>();
    /**
     * Accepted queries in discovery order; folders are never added.
     */
    private final List<TfsQueryOrFolder> queries = new ArrayList<>();

    public TfsFavoriteQueriesFetcherUsingRest(ArtifactRepository repository, RestClient client,
            ValueWithLabel collection, ValueWithLabel project) {
        this.repository = repository;
        this.client = client;
        this.collection = collection;
        this.project = project;
    }

    /**
     * Gets all queries within all folders, include them loose in the root. Folders themselves are not included in the
     * returned list.
     */
    public List<TfsQueryOrFolder> getQueries() {
        // Resetting first means a second call on the same instance starts again from the root
        // rather than appending to the previous results.
        initialize();
        fetchAllQueries();
        // The wrapper is a view over the field, so a later getQueries call on this instance clears
        // and refills the list an earlier caller still holds.
        return Collections.unmodifiableList(queries);
    }

    private void initialize() {
        folderIdsToFetch.clear();
        folderIdsToFetch.push("");
        queries.clear();
    }

    private void fetchAllQueries() {
        while (!folderIdsToFetch.isEmpty()) {
            String folderId = folderIdsToFetch.pop();
            // The root request returns a hierarchy with a list of entries, while a folder request
            // returns the folder itself, wrapped as a one-element list so both go through the same
            // processing.
            List<TfsQueryOrFolder> queriesAndFolders = shouldFetchRootFoldersAndDescendants(folderId)
                    ? getRootFoldersAndDescendants(folderId)
                    : getSubfolderAndDescendants(folderId);
            queriesAndFolders.forEach(this::processQueryOrFolder);
        }
    }

    private boolean shouldFetchRootFoldersAndDescendants(String folderId) {
        return folderId.isEmpty();
    }

    private List<TfsQueryOrFolder> getRootFoldersAndDescendants(String folderId) {
        return client.doGet(buildQueryUrl(folderId), TfsQueryHierarchy.class).getQueriesOrFolders();
    }

    private List<TfsQueryOrFolder> getSubfolderAndDescendants(String folderId) {
        return Collections.singletonList(client.doGet(buildQueryUrl(folderId), TfsQueryOrFolder.class));
    }

    private String buildQueryUrl(String folderId) {
        // $depth=2 asks the server to nest children two levels deep, so deeper folders arrive
        // without their children and are fetched later through the stack. For the root, folderId
        // is empty and the path ends at queries/.
        return UriUtil.replaceUriVariables("{0:unencoded}/wit/queries/{1}?$depth=2&$expand=minimal",
                TfsRestUrlUtils.getApiBaseUrl(repository, collection, project), folderId);
    }

    private void processQueryOrFolder(TfsQueryOrFolder queryOrFolder) {
        if (queryOrFolder.isFolder()) {
            processFolder(queryOrFolder);
        } else {
            processQuery(queryOrFolder);
        }
    }

    /**
     * A folder with children in the payload is walked recursively right away. One that reports
     * children but carries none is queued for its own fetch. A folder without children is dropped.
     */
    private void processFolder(TfsQueryOrFolder folder) {
        if (hasFolderChildrenInPayload(folder)) {
            processFolderChildrenFromPayload(folder);
        } else if (shouldFetchFolderDescendants(folder)) {
            folderIdsToFetch.push(folder.getId());
        }
    }

    private boolean hasFolderChildrenInPayload(TfsQueryOrFolder folder) {
        return folder.hasChildren() && !folder.getChildren().isEmpty();
    }

    private void processFolderChildrenFromPayload(TfsQueryOrFolder folder) {
        folder.getChildren().forEach(this::processQueryOrFolder);
    }

    private boolean shouldFetchFolderDescendants(TfsQueryOrFolder folder) {
        // The non-empty ID check matters because an empty ID pushed here would be read as the root
        // and fetch the root listing again instead of this folder.
        return folder.hasChildren() && !folder.getId().isEmpty();
    }

    private void processQuery(TfsQueryOrFolder query) {
        if (isValidQuery(query)) {
            queries.add(query);
        }
    }

    private boolean isValidQuery(TfsQueryOrFolder query) {
        // The ID and path must be non-empty because they become an option's value and label. The
        // WIQL must also be a form TfsWiqlQueries accepts for favorite query searches.
        return !query.getId().isEmpty() && !query.getPath().isEmpty()
                && TfsWiqlQueries.isSupportedFavoriteQueryWiql(query.getWiql());
    }

}
