/*
 * Lists releases as options whose label is the release's folder path joined with '/', ordered by
 * HpAlmReleaseAndCycleHandler.ReleaseComparator. getAllReleasesAsOptions is static and needs only
 * a RestClient and an Entity, so other code can call it too. It loads all releases and all release
 * folders through HpAlmReleaseAndCycleHandler, then builds each label by walking parent ids
 * through the folder map. A release or folder whose parent id is missing from the map makes the
 * whole listing fail with ConnectorException.
 */
package com.selvovo.connector.hp.alm.options;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.model.HpAlmEntity;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * @see HpAlmReleaseAndCycleHandler
 */
public class HpAlmListReleaseOptionsOperation extends ListFieldOptionsOperation {

	@Inject
	private RestClient client;

	@Nullable
	@Override
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		return getAllReleasesAsOptions(client, getContext());
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		// Sorting uses the release comparator instead of the plain label ordering.
		return new HpAlmReleaseAndCycleHandler.ReleaseComparator();
	}

	public static List<ValueWithLabel> getAllReleasesAsOptions(RestClient client, Entity entity) {
		HpAlmReleaseAndCycleHandler handler = new HpAlmReleaseAndCycleHandler(client, entity);

		Map<String, HpAlmEntity> releases = handler.retrieveReleases();
		Map<String, HpAlmEntity> releaseFolders = handler.retrieveReleaseFolders();

		List<ValueWithLabel> options = Lists.newArrayList();

		// Creates one option per release, with the release id as value and the path as label, in
		// map iteration order until sorted.
		for (HpAlmEntity release : releases.values()) {
			options.add(ValueWithLabel.create(HpAlmReleaseAndCycleHandler.getId(release), getPathLabel(release,
					releaseFolders)));
		}

		return options;
	}

	/**
	 * Builds the path leaf first and prepends each folder. For example, release R1 in folder F2,
	 * inside F1, whose parent id is "-1": [R1] becomes [F2, R1], then [F1, F2, R1], joined as
	 * "F1/F2/R1".
	 */
	private static String getPathLabel(HpAlmEntity release, Map<String, HpAlmEntity> releaseFolders) {
		List<String> label = new ArrayList<>();

		label.add(HpAlmReleaseAndCycleHandler.getName(release));
		prependReleaseFolders(label, release, releaseFolders);

		return Joiner.on('/').join(label);
	}

	/**
	 * The release's direct parent is always looked up and prepended, so a release must sit in a
	 * known folder. Recursion stops at the first folder whose parent id is "-1", and that folder's
	 * name is still included.
	 */
	private static void prependReleaseFolders(List<String> label, HpAlmEntity entity,
			Map<String, HpAlmEntity> releaseFolders) {
		HpAlmEntity releaseFolder = getReleaseFolderChecked(entity, releaseFolders);
		label.add(0, HpAlmReleaseAndCycleHandler.getName(releaseFolder));
		if (hasParentFolder(releaseFolder)) {
			prependReleaseFolders(label, releaseFolder, releaseFolders);
		}
	}

	private static boolean hasParentFolder(HpAlmEntity releaseFolder) {
		// A parent id of "-1" marks a top folder.
		return !HpAlmReleaseAndCycleHandler.getParentId(releaseFolder).equals("-1");
	}

	/**
	 * Throws ConnectorException with the entity's name, id and parent id when the parent is not
	 * among the fetched release folders.
	 */
	private static HpAlmEntity getReleaseFolderChecked(HpAlmEntity release, Map<String, HpAlmEntity> releaseFolders) {
		HpAlmEntity releaseFolder = releaseFolders.get(HpAlmReleaseAndCycleHandler.getParentId(release));
		if (releaseFolder == null) {
			throw new ConnectorException(MessageFormat.format("Release {0}/{1} has an invalid parent {2}.",
					HpAlmReleaseAndCycleHandler.getName(release), HpAlmReleaseAndCycleHandler.getId(release),
					HpAlmReleaseAndCycleHandler.getParentId(release)));
		}
		return releaseFolder;
	}

}
