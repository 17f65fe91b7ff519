/*
 * Builds the option list for a release field and labels each release with its full folder path.
 * listOptions fetches all releases and all release folders through AlmReleaseAndCycleHandler and
 * keeps the folders in a field. For each release it walks parent ids upward through that map to
 * build a slash-joined label, then sorts the options.
 */
package com.selvovo.connector.hp.alm.options;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.model.AlmEntity;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * List releases providing only their complete ancestry (e.g. 'Project/Version1/Iteration2') as a label for disambiguation.
 */
public class AlmListReleaseOptionsOperation extends ListFieldOptionsOperation {

	@Inject
	private RestClient client;

	/**
	 * Release folders keyed by id. listOptions refills this on every call, and the path helpers
	 * read it, so they only work once it has been set.
	 */
	private Map<String, AlmEntity> releaseFolders;

	@Override
	@Blocking
	@Nullable
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		AlmReleaseAndCycleHandler handler = new AlmReleaseAndCycleHandler(client, getContext());
		Map<String, AlmEntity> releases = handler.retrieveReleases();
		// This must be assigned before the loop below calls getPathLabel.
		releaseFolders = handler.retrieveReleaseFolders();

		List<ValueWithLabel> options = Lists.newArrayList();
		for (AlmEntity release : releases.values()) {
			options.add(ValueWithLabel.create(AlmReleaseAndCycleHandler.getId(release), getPathLabel(release)));
		}

		return AlmReleaseAndCycleHandler.sortReleases(options);
	}

	/**
	 * Prepend the label with all of its ancestor folders
	 */
	private String getPathLabel(AlmEntity release) {
		List<String> label = new ArrayList<>();
		label.add(AlmReleaseAndCycleHandler.getName(release));
		// Example: release Iteration2 sits under folder Version1, which sits under Project, whose
		// parent id is "-1"; the list becomes [Project, Version1, Iteration2] and is joined as
		// Project/Version1/Iteration2.
		prependReleaseFolders(label, release);
		return Joiner.on('/').join(label);
	}

	/**
	 * Inserts the parent folder's name at the front, then repeats for that folder until a folder's
	 * parent id is "-1". Every label therefore has at least one folder segment, which sortReleases
	 * requires.
	 */
	private void prependReleaseFolders(List<String> label, AlmEntity entity) {
		AlmEntity releaseFolder = getReleaseFolderChecked(entity);
		label.add(0, AlmReleaseAndCycleHandler.getName(releaseFolder));
		if (hasParentFolder(releaseFolder)) {
			prependReleaseFolders(label, releaseFolder);
		}
	}

	private boolean hasParentFolder(AlmEntity releaseFolder) {
		return !AlmReleaseAndCycleHandler.getParentId(releaseFolder).equals("-1");
	}

	/**
	 * Get the release's parent folder, failing if it cannot be found among the release folders.
	 */
	private AlmEntity getReleaseFolderChecked(AlmEntity release) {
		// A parent id missing from the map, including a release whose own parent id is "-1", fails
		// with ConnectorException rather than producing a partial path.
		AlmEntity releaseFolder = releaseFolders.get(AlmReleaseAndCycleHandler.getParentId(release));
		if (releaseFolder == null) {
			throw new ConnectorException(MessageFormat.format("Release {0}/{1} has an invalid parent {2}.",
					AlmReleaseAndCycleHandler.getName(release), AlmReleaseAndCycleHandler.getId(release),
					AlmReleaseAndCycleHandler.getParentId(release)));
		}
		return releaseFolder;
	}
}
