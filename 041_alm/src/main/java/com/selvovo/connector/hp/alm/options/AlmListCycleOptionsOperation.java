/*
 * Builds the cycle options for a field whose dependency holds the chosen release or releases. It
 * reads those releases from the context and sorts them. It fetches the cycles of all of them in
 * one handler call, groups the cycles by parent release id, and emits them release by release,
 * with each release's cycles sorted by name. Each option's id is the cycle id and its label joins
 * the release label and the cycle name with a slash.
 */
package com.selvovo.connector.hp.alm.options;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.model.AlmEntity;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class AlmListCycleOptionsOperation extends ListFieldOptionsOperation {

	/**
	 * Injected REST client, handed to the AlmReleaseAndCycleHandler built for each lookup.
	 */
	@Inject
	private RestClient client;

	@Blocking
	@Nullable
	@Override
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		// The field must declare a dependency, or checkNotNull throws NullPointerException; that
		// dependency is read as the release field.
		List<ValueWithLabel> orderedReleases = getOrderedReleases((Field<?>) Preconditions.checkNotNull(field
				.dependsOn()));
		// With no release chosen this returns an empty immutable list and makes no server call.
		if (orderedReleases.isEmpty()) {
			return ImmutableList.of();
		}

		return asOptionsInReleaseOrder(getCyclesForReleases(orderedReleases), orderedReleases);
	}

	private List<ValueWithLabel> asOptionsInReleaseOrder(Map<String, List<AlmEntity>> cyclesByRelease,
			List<ValueWithLabel> releases) {
		List<ValueWithLabel> options = Lists.newArrayList();
		for (ValueWithLabel release : releases) {
			// A release that has no entry in the map, because no cycle named it as parent, adds
			// nothing.
			List<AlmEntity> releaseCycles = cyclesByRelease.get(release.getId());
			if (releaseCycles == null) {
				continue;
			}
			// The return value is ignored, so the name ordering depends on this call acting on the
			// list itself.
			AlmReleaseAndCycleHandler.sortByName(releaseCycles);
			for (AlmEntity cycle : releaseCycles) {
				// Example: release label "R1" with cycles "C2" and "C1" yields the labels "R1/C1"
				// and then "R1/C2".
				options.add(ValueWithLabel.create(AlmReleaseAndCycleHandler.getId(cycle), createCycleLabel(release,
						cycle)));
			}
		}
		return options;
	}

	/**
	 * Groups by each cycle's parent id, not by the requested release ids, so the keys match
	 * release ids only as far as the parent ids do.
	 */
	private Map<String, List<AlmEntity>> getCyclesForReleases(List<ValueWithLabel> releases) {
		AlmReleaseAndCycleHandler handler = new AlmReleaseAndCycleHandler(client, getContext());
		// Only the map's values are used; its keys play no part here.
		Collection<AlmEntity> cycles = handler.retrieveCycles(getReleaseIds(releases)).values();
		Map<String, List<AlmEntity>> cyclesByRelease = Maps.newHashMap();
		for (AlmEntity cycle : cycles) {
			String releaseId = AlmReleaseAndCycleHandler.getParentId(cycle);
			List<AlmEntity> releaseCycles = cyclesByRelease.get(releaseId);
			if (releaseCycles == null) {
				releaseCycles = Lists.newArrayList();
				cyclesByRelease.put(releaseId, releaseCycles);
			}
			releaseCycles.add(cycle);
		}
		return cyclesByRelease;
	}

	/**
	 * The set collapses releases that appear more than once into one id for the request.
	 */
	private Set<String> getReleaseIds(List<ValueWithLabel> releases) {
		Set<String> releaseIds = Sets.newHashSet();
		for (ValueWithLabel release : releases) {
			releaseIds.add(release.getId());
		}
		return releaseIds;
	}

	private String createCycleLabel(ValueWithLabel release, AlmEntity cycle) {
		return release.getLabel() + "/" + AlmReleaseAndCycleHandler.getName(cycle);
	}

	private List<ValueWithLabel> getOrderedReleases(Field<?> releaseField) {
		List<ValueWithLabel> releases;
		// An empty attribute gives an empty list; a multi-value field is read as a list, and a
		// single value is wrapped in a one-element list.
		if (getContext().isAttributeEmpty(releaseField)) {
			releases = ImmutableList.of();
		} else {
			if (releaseField.isMultiValue()) {
				releases = getContext().getAttributeChecked(releaseField);
			} else {
				releases = ImmutableList.of((ValueWithLabel) (getContext().getAttributeChecked(releaseField)));
			}
		}
		// This sorted order sets the order of the release groups in the final options.
		return AlmReleaseAndCycleHandler.sortReleases(releases);
	}

}
