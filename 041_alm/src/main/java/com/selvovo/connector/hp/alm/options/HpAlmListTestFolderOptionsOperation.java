/*
 * Lists every test folder except the root as an option whose id is the folder id and whose label
 * is its slash-separated full path, sorted by label. Folders arrive page by page from the REST
 * client. Each folder's path is taken from a cache keyed by hierarchical path when the parent is
 * cached. Otherwise one query fetches all its ancestors by hierarchical-path prefix. The cache
 * lives as long as the instance and is shared by all its calls. When the root appears in a page,
 * its name is stored in the cache.
 */
package com.selvovo.connector.hp.alm.options;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Joiner;
import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.HpAlmPaginationStrategy;
import com.selvovo.connector.hp.alm.model.Entities;
import com.selvovo.connector.hp.alm.model.HpAlmEntity;
import com.selvovo.connector.hp.alm.model.HpAlmFolder;
import com.selvovo.connector.hp.alm.url.HpAlmPagedUrlBuilder;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class HpAlmListTestFolderOptionsOperation extends ListFieldOptionsOperation {

    @Inject
    private RestClient client;

    /**
     * Maps a hierarchical path to a full slash path. It holds at most 1000 entries and evicts the
     * least recently used.
     */
    private final Map<String, String> hierarchicalPathToFullNameCache = newLastRecentlyUsedCache(1000);

    private static final String TEST_ROOT_FOLDER_ID = "2";

    /**
     * Each level adds this many characters to the hierarchical path. For example, a path of length
     * 9 has ancestors whose paths are its prefixes of length 3 and 6.
     */
    private static final int PATH_SEGMENT_LENGTH = 3;

    /**
     * Lists all test folders except the root, labelled with their full path. The hierarchical path of a folder grows
     * by one fixed-length segment per level, so all parent folders of a folder can be fetched with one query on the
     * prefixes of its hierarchical path.
     */
    @Override
    @Blocking
    protected @Nullable List<ValueWithLabel> listOptions(Field<?> field) {
        HpAlmPagedUrlBuilder urlBuilder = HpAlmPagedUrlBuilder.testFolders(getContext());
        // The set collapses equal options repeated across pages. It keeps no order, which is why
        // getOptionsOrdering sorts by label.
        final Set<ValueWithLabel> options = new HashSet<>();
        client.doGetPaged(urlBuilder.toUrl(), Entities.class, new HpAlmPaginationStrategy(urlBuilder),
                new PageVisitor<Entities>() {
                    @Override
                    public void acceptResponse(Entities response) {
                        handleEntitiesPage(options, response);
                    }
                });

        return ImmutableList.copyOf(options);
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        return OptionsOrdering.byLabel();
    }

    @VisibleForTesting
    void handleEntitiesPage(Set<ValueWithLabel> options, Entities response) {
        List<HpAlmEntity> entities = response.getEntities();
        for (HpAlmEntity entity : entities) {
            String id = checkNotNull(entity.getFieldValue("id"));
            String name = checkNotNull(entity.getFieldValue("name"));
            HpAlmFolder folder = new HpAlmFolder(id, //
                    name, //
                    checkNotNull(entity.getFieldValue("parent-id")),//
                    checkNotNull(entity.getFieldValue("hierarchical-path")));

            // The root is never offered as an option. Its name only seeds the cache, so its direct
            // children can be resolved without a query.
            if (!isRootFolder(id)) {
                String fullName = getFullSubjectPath(getContext(), folder);
                options.add(ValueWithLabel.create(id, MoreObjects.firstNonNull(fullName, id)));
            } else {
                checkNotNull(hierarchicalPathToFullNameCache).put(folder.getHierarchicalPath(), name);
            }
        }
    }

    private boolean isRootFolder(String id) {
        return TEST_ROOT_FOLDER_ID.equals(id);
    }

    private String getFullSubjectPath(Entity artifactHandle, HpAlmFolder folder) {
        // Folders without a positive ID have no path
        if (!isValidFolderId(folder.getId())) {
            return "";
        }

        String subjectPath = folder.getName();
        String query = buildQueryForHierarchicalPathOfFolders(folder);

        // An empty query means the path has a single segment and no ancestors. In that case the
        // label is just the folder name and nothing is cached.
        if (Strings.isNullOrEmpty(query)) {
            // This means it is root folder
            return subjectPath;
        }

        String hierarchicalPath = folder.getHierarchicalPath();
        // Drops the last segment, so "abcdef" gives the parent path "abc".
        String hierarchicalPathParent = hierarchicalPath.substring(0, hierarchicalPath.length() - PATH_SEGMENT_LENGTH);
        // On a hit, no request is made. The result is also cached under the folder's own path so
        // that its children hit the cache as well.
        if (hierarchicalPathToFullNameCache.containsKey(hierarchicalPathParent)) {
            String fullSubjectPath = hierarchicalPathToFullNameCache.get(hierarchicalPathParent) + "/"
                    + folder.getName();
            hierarchicalPathToFullNameCache.put(hierarchicalPath, fullSubjectPath);
            return fullSubjectPath;
        }

        List<HpAlmEntity> folderEntities = getFolderEntitiesInPath(artifactHandle, query);
        // Collectors.toMap throws IllegalStateException if the response holds two folders with the
        // same id.
        Map<String, HpAlmFolder> folderMap = folderEntities.stream()
                .map(this::convertFromEntityPayloadToFolder)
                .collect(Collectors.toMap(HpAlmFolder::getId, Function.identity()));

        String fullSubjectPath = buildFullSubjectPathFromFolders(folder, folderMap, subjectPath);
        // Cuts the last "/name" from the full path. For example, "A/B/C" for folder C caches "A/B"
        // under the parent's path, so the folder's siblings skip the query.
        int childIndex = fullSubjectPath.lastIndexOf('/' + folder.getName());
        hierarchicalPathToFullNameCache.put(hierarchicalPathParent,
                childIndex > 0 ? fullSubjectPath.substring(0, childIndex) : folder.getName());
        hierarchicalPathToFullNameCache.put(hierarchicalPath, fullSubjectPath);
        return fullSubjectPath;
    }

    private boolean isValidFolderId(String folderId) {
        long testFolderId = Long.parseLong(folderId);
        return testFolderId > 0;
    }

    private String buildQueryForHierarchicalPathOfFolders(HpAlmFolder folder) {
        String hierarchicalPath = folder.getHierarchicalPath().trim();
        int lengthOfPath = hierarchicalPath.length();
        // Checked on the trimmed path: a length that is not a multiple of 3 throws
        // IllegalStateException.
        Preconditions.checkState(lengthOfPath % PATH_SEGMENT_LENGTH == 0,
                "Length of hierarchical path must be a multiple of %s.", PATH_SEGMENT_LENGTH);

        List<String> hierarchicalPaths = new ArrayList<>();
        // The loop stops before the full length, so the folder itself is left out. For example,
        // "abcdefghi" yields "abc" and "abcdef".
        for (int i = 1; i < lengthOfPath / PATH_SEGMENT_LENGTH; i++) {
            String folderPath = hierarchicalPath.substring(0, i * PATH_SEGMENT_LENGTH);
            hierarchicalPaths.add(folderPath);
        }

        // Quoting the braces makes MessageFormat emit them literally, giving
        // "{hierarchical-path[abc or abcdef]}".
        return hierarchicalPaths.isEmpty() ? ""
                : MessageFormat.format("'{'hierarchical-path[{0}]'}'", Joiner.on(" or ").join(hierarchicalPaths));
    }

    private List<HpAlmEntity> getFolderEntitiesInPath(Entity artifactHandle, String query) {
        HpAlmPagedUrlBuilder urlBuilder = HpAlmPagedUrlBuilder.folderPaths(artifactHandle, "test-folder",
                query);
        return client.doGetPaged(urlBuilder.toUrl(), Entities.class, new HpAlmPaginationStrategy(urlBuilder),
                Entities::getEntities);
    }

    private String buildFullSubjectPathFromFolders(HpAlmFolder initialFolder, Map<String, HpAlmFolder> folderMap,
            String initialSubjectPath) {
        StringBuilder subjectPath = new StringBuilder(initialSubjectPath);

        String parentFolderId = initialFolder.getParentId();

        HpAlmFolder parentFolder = folderMap.get(parentFolderId);
        // Climbs through parent ids and prepends each name, so C under B under A becomes "A/B/C".
        // The walk stops at the first parent id missing from the fetched map.
        while (parentFolder != null) {
            subjectPath.insert(0, "/").insert(0, parentFolder.getName());
            parentFolderId = parentFolder.getParentId();
            parentFolder = folderMap.get(parentFolderId);
        }

        return subjectPath.toString();
    }

    private HpAlmFolder convertFromEntityPayloadToFolder(HpAlmEntity entity) {
        String id = checkNotNull(entity.getFieldValue("id"), "Folder ID cannot be null.");
        String name = checkNotNull(entity.getFieldValue("name"), "Folder name cannot be null.");
        String parentId = checkNotNull(entity.getFieldValue("parent-id"), "Parent ID of folder cannot be null.");
        String hierarchicalPath = checkNotNull(entity.getFieldValue("hierarchical-path"),
                "Hierarchical path of folder cannot be null.");
        return new HpAlmFolder(id, name, parentId, hierarchicalPath);
    }

    private static Map<String, String> newLastRecentlyUsedCache(final int maxSize) {
        int initialCapacity = maxSize * 1;
        float loadFactor = 0.75F;
        // With access order, each get or put moves the entry to the end, so the eldest entry is
        // the least recently used one.
        boolean accessOrderInsteadOfInsertionOrder = true;
        return new LinkedHashMap<String, String>(initialCapacity, loadFactor, accessOrderInsteadOfInsertionOrder) {
            @Override
            protected boolean removeEldestEntry(@Nullable Map.Entry<String, String> eldest) {
                // LinkedHashMap calls this after each insertion. Returning true removes the eldest
                // entry and keeps the size at or below maxSize.
                return size() > maxSize;
            }
        };
    }

}
