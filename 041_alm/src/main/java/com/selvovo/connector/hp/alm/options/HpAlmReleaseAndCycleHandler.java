/*
 * Fetches release folders, releases and cycles for the context entity through paged REST queries.
 * Each query fills a HashMap keyed by entity id, one visitor call per page. Cycle lookups by
 * parent id are split into batches of at most 300 ids, and the results are merged. Static helpers
 * read id, name and parent-id and throw NullPointerException when a field is absent. Other helpers
 * sort release options by folder path and sort entities by name.
 */
package com.selvovo.connector.hp.alm.options;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.Maps;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.HpAlmPaginationStrategy;
import com.selvovo.connector.hp.alm.model.Entities;
import com.selvovo.connector.hp.alm.model.HpAlmEntity;
import com.selvovo.connector.hp.alm.url.HpAlmPagedUrlBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Handler for common operations related to releases and cycles in HP ALM.
 */
class HpAlmReleaseAndCycleHandler {
    private final Entity context;
    private final RestClient client;

    /**
     * For example, 650 parent ids produce three queries with 300, 300 and 50 ids.
     */
    protected final static int PARTITIONED_QUERY_SIZE = 300;

    HpAlmReleaseAndCycleHandler(RestClient client, Entity context) {
        this.client = client;
        this.context = context;
    }

    Map<String, HpAlmEntity> retrieveReleaseFolders() {
        return retrieveEntities(HpAlmPagedUrlBuilder.releaseFolders(context));
    }

    Map<String, HpAlmEntity> retrieveReleases() {
        return retrieveEntities(HpAlmPagedUrlBuilder.releases(context));
    }

    Map<String, HpAlmEntity> retrieveCyclesForProject() {
        return retrieveEntities(HpAlmPagedUrlBuilder.releaseCycles(context));
    }

    Map<String, HpAlmEntity> retrieveCyclesByParentIds(List<String> parentIds) {
        Map<String, HpAlmEntity> cycles = Maps.newHashMap();
        // An empty id list sends no request and returns an empty map.
        for (int i = 0; i < parentIds.size(); i += PARTITIONED_QUERY_SIZE) {
            List<String> subList = parentIds.subList(i, Math.min(parentIds.size(), i + PARTITIONED_QUERY_SIZE));
            cycles.putAll(retrieveEntities(HpAlmPagedUrlBuilder.releaseCyclesByParentIds(context, subList)));
        }

        return cycles;
    }

    protected Map<String, HpAlmEntity> retrieveEntities(HpAlmPagedUrlBuilder queryBuilder) {
        final Map<String, HpAlmEntity> entitiesById = Maps.newHashMap();
        client.doGetPaged(queryBuilder.toUrl(), Entities.class, new HpAlmPaginationStrategy(queryBuilder),
                visitor(entitiesById));
        return entitiesById;
    }

    private PageVisitor<Entities> visitor(final Map<String, HpAlmEntity> entitiesById) {
        return new PageVisitor<Entities>() {
            @Override
            public void acceptResponse(Entities entities) {
                for (HpAlmEntity almEntity : entities.getEntities()) {
                    // If an id comes back twice, the entity seen last replaces the earlier one.
                    entitiesById.put(getId(almEntity), almEntity);
                }
            }
        };
    }

    static String getParentId(HpAlmEntity hpAlmEntity) {
        return checkNotNull(hpAlmEntity.getFieldValue("parent-id"));
    }

    static String getId(HpAlmEntity hpAlmEntity) {
        return checkNotNull(hpAlmEntity.getFieldValue("id"));
    }

    static String getName(HpAlmEntity hpAlmEntity) {
        return checkNotNull(hpAlmEntity.getFieldValue("name"));
    }

    /**
     * @return sorted release options
     */
    static List<ValueWithLabel> sortReleases(Collection<ValueWithLabel> unorderedReleases) {
        List<ValueWithLabel> orderedReleases = new ArrayList<>(unorderedReleases);
        Collections.sort(orderedReleases, new ReleaseComparator());
        return orderedReleases;
    }

    /**
     * Labels are lowercased with the English locale. The path is the part up to and including the
     * last '/'. When one path starts with the other, the deeper path sorts first: "a/b/r1" comes
     * before "a/r2". Otherwise, plain label order applies.
     */
    static class ReleaseComparator implements Comparator<ValueWithLabel> {
        @Override
        public int compare(@Nullable ValueWithLabel releaseA, @Nullable ValueWithLabel releaseB) {
            String labelA = checkNotNull(releaseA).getLabel().toLowerCase(Locale.ENGLISH);
            String labelB = checkNotNull(releaseB).getLabel().toLowerCase(Locale.ENGLISH);
            String pathA = getPathChecked(labelA);
            String pathB = getPathChecked(labelB);
            if (!pathA.equals(pathB)) {
                if (pathA.startsWith(pathB)) {
                    return -1;
                } else if (pathB.startsWith(pathA)) {
                    return 1;
                }
            }

            return labelA.compareTo(labelB);
        }

        private String getPathChecked(String label) {
            // A label without a '/' throws IllegalArgumentException, which aborts the whole sort.
            checkArgument(label.contains("/"));
            String path = label.substring(0, label.lastIndexOf('/') + 1);
            checkArgument(path.length() > 0);
            return path;
        }

    }

    /**
     * Sorts the given list in place by name, using case-sensitive String order.
     */
    static void sortByName(List<HpAlmEntity> almEntities) {
        Collections.sort(almEntities, new Comparator<HpAlmEntity>() {
            @Override
            public int compare(@Nullable HpAlmEntity entityA, @Nullable HpAlmEntity entityB) {
                return getName(checkNotNull(entityA)).compareTo(getName(checkNotNull(entityB)));
            }
        });
    }

}
