/*
 * Lists all projects (Scope assets) with labels that spell out their path from the top, such as
 * "Root/Child/Leaf". One paged query fetches each scope's Name and Parent, sorted by ID.
 * collectProjectInfo fills two maps keyed by asset ID, one to the parent ID and one to the name.
 * createProjectOptions then walks each project's parent chain to prefix the ancestor names. The
 * options are then sorted by label.
 */
package com.selvovo.connector.versionone.options;

import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.versionone.model.VersionOneAsset;
import com.selvovo.connector.versionone.model.VersionOneAssetsResponse;
import com.selvovo.connector.versionone.schema.VersionOneFields;
import com.selvovo.connector.versionone.search.VersionOnePaginationStrategy;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Find all projects and create a display list with full project names.
 */
public class VersionOneProjectOptionsOperation extends ListFieldOptionsOperation {

	@Inject
	private RestClient client;

	@Override
	@Nullable
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		final List<VersionOneAsset> results = client.doGetPaged(
				"/rest-1.v1/Data/Scope?sel=Name,Parent&page=1000,0&sort=ID", VersionOneAssetsResponse.class,
				new VersionOnePaginationStrategy(), VersionOneAssetsResponse::getAssets);

		return createProjectOptions(results);
	}

	private List<ValueWithLabel> createProjectOptions(List<VersionOneAsset> assets) {
		List<ValueWithLabel> results = new ArrayList<>();

		Map<String, String> projectParents = new HashMap<>();
		Map<String, String> projectNames = new HashMap<>();
		collectProjectInfo(assets, projectParents, projectNames);

		// HashMap iteration order is arbitrary; the byLabel ordering sorts the result afterwards.
		for (Map.Entry<String, String> project : projectNames.entrySet()) {
			String projectId = project.getKey();
			String parent = projectParents.get(projectId);
			String projectLabel = project.getValue();
			// Prefixes ancestor names until a project without a parent is reached. For example, C
			// under B under A goes "C", then "B/C", then "A/B/C".
			while (parent != null) {
				projectLabel = MessageFormat.format("{0}/{1}", projectNames.get(parent), projectLabel);
				parent = projectParents.get(parent);
			}

			results.add(ValueWithLabel.create(projectId, projectLabel));
		}
		return results;
	}

	private void collectProjectInfo(final List<VersionOneAsset> assets, final Map<String, String> projectParents,
			final Map<String, String> projectNames) {
		for (VersionOneAsset asset : assets) {
			// Top-level projects are stored with a null parent, which is what ends the label loop.
			// Other parents are stored by reference ID and looked up in the same ID-keyed maps.
			final VersionOneAsset parent = asset.getRelationChecked("Parent").getSingleRelationAsset();
			if (parent == null) {
				projectParents.put(asset.getId(), null);
			} else {
				projectParents.put(asset.getId(), parent.getRefId());
			}
			projectNames.put(asset.getId(), asset.getAttributeChecked(VersionOneFields.SUMMARY.getIdentity())
					.getSingleValue());
		}
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		return OptionsOrdering.byLabel();
	}
}
