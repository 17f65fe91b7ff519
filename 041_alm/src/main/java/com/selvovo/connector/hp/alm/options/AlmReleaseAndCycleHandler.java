package com.selvovo.connector.hp.alm.options;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.Maps;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.AlmPaginationStrategy;
import com.selvovo.connector.hp.alm.model.AlmEntity;
import com.selvovo.connector.hp.alm.model.Entities;
import com.selvovo.connector.hp.alm.url.AlmPagedUrlBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Fetches release folders, releases and cycles as id-keyed maps, and sorts options or entities for
 * callers. Each retrieve method builds a paged URL and hands it to retrieveEntities. That method
 * runs one paged GET and lets a visitor fill a HashMap across all pages. Map order is unspecified,
 * so callers order results with sortReleases or sortByName.
 */
class AlmReleaseAndCycleHandler {
	private final RestClient client;
	private final Entity context;

	AlmReleaseAndCycleHandler(RestClient client, Entity context) {
		this.client = client;
		this.context = context;
	}

	Map<String, AlmEntity> retrieveReleaseFolders() {
		return retrieveEntities(AlmPagedUrlBuilder.releaseFolders(context));
	}

	Map<String, AlmEntity> retrieveReleases() {
		return retrieveEntities(AlmPagedUrlBuilder.releases(context));
	}

	Map<String, AlmEntity> retrieveCycles(Collection<String> parentIds) {
		return retrieveEntities(AlmPagedUrlBuilder.releaseCycles(context, parentIds));
	}

	private Map<String, AlmEntity> retrieveEntities(AlmPagedUrlBuilder queryBuilder) {
		// If an id repeats across pages, put overwrites the earlier entry, so the last one seen is
		// kept.
		final Map<String, AlmEntity> entitiesById = Maps.newHashMap();
		client.doGetPaged(queryBuilder.toUrl(), Entities.class, new AlmPaginationStrategy(queryBuilder),
				visitor(entitiesById));
		return entitiesById;
	}

	private PageVisitor<Entities> visitor(final Map<String, AlmEntity> entitiesById) {
		return new PageVisitor<Entities>() {
			@Override
			public void acceptResponse(Entities entities) {
				for (AlmEntity almEntity : entities.getEntities()) {
					entitiesById.put(AlmReleaseAndCycleHandler.getId(almEntity), almEntity);
				}
			}
		};
	}

	/**
	 * These accessors throw NullPointerException when the field is absent instead of returning
	 * null.
	 */
	static String getParentId(AlmEntity entity) {
		return checkNotNull(entity.getFieldValue("parent-id"));
	}

	static String getId(AlmEntity entity) {
		return checkNotNull(entity.getFieldValue("id"));
	}

	static String getName(AlmEntity entity) {
		return checkNotNull(entity.getFieldValue("name"));
	}

	/**
	 * Return a new list of releases in alphabetical order, grouping releases within the same path, (e.g. not
	 * interleaving releases with different paths but the same name prefix).
	 */
	static List<ValueWithLabel> sortReleases(Collection<ValueWithLabel> unorderedReleases) {
		// Sorts a copy, so the caller's collection stays in its original order.
		List<ValueWithLabel> orderedReleases = new ArrayList<>(unorderedReleases);
		Collections.sort(orderedReleases, new Comparator<ValueWithLabel>() {
			@Override
			public int compare(@Nullable ValueWithLabel releaseA, @Nullable ValueWithLabel releaseB) {
				// Both labels are lower-cased, so the ordering ignores case.
				String labelA = checkNotNull(releaseA).getLabel().toLowerCase();
				String labelB = checkNotNull(releaseB).getLabel().toLowerCase();

				String pathA = getPathChecked(labelA);
				String pathB = getPathChecked(labelB);
				// Example: "p/v1/r" and "p/r2" have paths "p/v1/" and "p/"; the first path starts
				// with the second, so "p/v1/r" sorts first. When the paths are equal or neither is
				// a prefix of the other, the full labels decide.
				if (!pathA.equals(pathB)) {
					if (pathA.startsWith(pathB)) {
						return -1;
					}
					if (pathB.startsWith(pathA)) {
						return 1;
					}
				}

				return labelA.compareTo(labelB);
			}

			private String getPathChecked(String label) {
				// A label with no '/' fails with IllegalArgumentException. Labels built by
				// AlmListReleaseOptionsOperation always contain at least one folder.
				checkArgument(label.contains("/"));
				String path = label.substring(0, label.lastIndexOf('/') + 1);
				checkArgument(path.length() > 0);
				return path;
			}
		});
		return orderedReleases;
	}

	/**
	 * Sorts the given list in place by exact name, so case matters, unlike sortReleases.
	 */
	static void sortByName(List<AlmEntity> almEntities) {
		Collections.sort(almEntities, new Comparator<AlmEntity>() {
			@Override
			public int compare(@Nullable AlmEntity entityA, @Nullable AlmEntity entityB) {
				return getName(checkNotNull(entityA)).compareTo(getName(checkNotNull(entityB)));
			}
		});
	}
}
