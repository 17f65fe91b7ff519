/*
 * Builds the options for a cycle field from the release or project field it depends on.
 * listOptions first resolves which releases apply through getOrderedReleases, then fetches cycles
 * through HpAlmReleaseAndCycleHandler. It groups the cycles by parent release id and emits them
 * release by release, each labelled release/cycle. When the dependency is the project field, every
 * release and every cycle of the project are fetched instead of filtering by selected releases.
 */
package com.selvovo.connector.hp.alm.options;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.model.HpAlmEntity;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class HpAlmListCycleOptionsOperation extends ListFieldOptionsOperation {
    @Inject
    private RestClient client;

    @Override
    @Blocking
    @Nullable
    protected List<ValueWithLabel> listOptions(Field<?> field) {
        // dependsOn must be set; a field without a dependency fails here with a
        // NullPointerException.
        Field<?> dependentField = Preconditions.checkNotNull(field.dependsOn());
        List<ValueWithLabel> orderedReleases = getOrderedReleases(dependentField);
        // No releases means no cycles, so this returns before any cycle request is made.
        if (orderedReleases.isEmpty()) {
            return ImmutableList.of();
        }
        if (shouldGetAllCycles(dependentField)) {
            // The empty list tells getCyclesForReleases to load every cycle of the project; the
            // ordered releases are still passed for grouping and labels.
            return asOptionsInReleaseOrder(getCyclesForReleases(ImmutableList.<ValueWithLabel> of()), orderedReleases);
        }
        return asOptionsInReleaseOrder(getCyclesForReleases(orderedReleases), orderedReleases);
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        return OptionsOrdering.byLabel();
    }

    private List<ValueWithLabel> asOptionsInReleaseOrder(Map<String, List<HpAlmEntity>> cyclesByRelease,
            List<ValueWithLabel> releases) {
        List<ValueWithLabel> options = Lists.newArrayList();
        for (ValueWithLabel release : releases) {
            // Only releases in the list are visited, so cycles whose parent release is not among
            // them are left out.
            List<HpAlmEntity> releaseCycles = cyclesByRelease.get(release.getId());
            if (releaseCycles != null) {
                // Cycles within one release are sorted by name, e.g. release 2.0 with cycles B
                // then A yields 2.0/A before 2.0/B, each keyed by its cycle id.
                HpAlmReleaseAndCycleHandler.sortByName(releaseCycles);
                for (HpAlmEntity cycle : releaseCycles) {
                    options.add(ValueWithLabel.create(HpAlmReleaseAndCycleHandler.getId(cycle),
                            createCycleLabel(release, cycle)));
                }
            }
        }
        return options;
    }

    private Map<String, List<HpAlmEntity>> getCyclesForReleases(List<ValueWithLabel> releases) {
        HpAlmReleaseAndCycleHandler handler = new HpAlmReleaseAndCycleHandler(client, getContext());
        Collection<HpAlmEntity> cycles = releases.isEmpty() ? handler.retrieveCyclesForProject().values() : handler
                .retrieveCyclesByParentIds(getReleaseIds(releases)).values();
        // Groups cycles by parent release id, creating each release's list when its first cycle
        // arrives.
        Map<String, List<HpAlmEntity>> cyclesByRelease = Maps.newHashMap();
        for (HpAlmEntity cycle : cycles) {
            String releaseId = HpAlmReleaseAndCycleHandler.getParentId(cycle);
            List<HpAlmEntity> releaseCycles = cyclesByRelease.get(releaseId);
            if (releaseCycles == null) {
                releaseCycles = Lists.newArrayList();
                cyclesByRelease.put(releaseId, releaseCycles);
            }
            releaseCycles.add(cycle);
        }
        return cyclesByRelease;
    }

    private List<String> getReleaseIds(List<ValueWithLabel> releases) {
        List<String> releaseIds = Lists.newArrayList();
        for (ValueWithLabel release : releases) {
            releaseIds.add(release.getId());
        }
        return releaseIds;
    }

    private String createCycleLabel(ValueWithLabel release, HpAlmEntity cycle) {
        return release.getLabel() + "/" + HpAlmReleaseAndCycleHandler.getName(cycle);
    }

    private List<ValueWithLabel> getOrderedReleases(Field<?> dependentField) {
        List<ValueWithLabel> releases;
        // An empty dependency attribute yields no releases and a project dependency means all
        // releases; otherwise the selected value or values are used, and the result is then sorted
        // by sortReleases.
        if (getContext().isAttributeEmpty(dependentField)) {
            releases = ImmutableList.of();
        } else if (shouldGetAllCycles(dependentField)) {
            releases = HpAlmListReleaseOptionsOperation.getAllReleasesAsOptions(client, getContext());
        } else if (dependentField.isMultiValue()) {
            // A multi-value dependency attribute is cast to a list of ValueWithLabel without a
            // check.
            releases = (List<ValueWithLabel>) getContext().getAttributeChecked(dependentField);
        } else {
            releases = ImmutableList.of((ValueWithLabel) getContext().getAttributeChecked(dependentField));
        }
        return HpAlmReleaseAndCycleHandler.sortReleases(releases);
    }

    private boolean shouldGetAllCycles(Field<?> field) {
        return ArtifactFields.PROJECT.equals(field.getFieldTemplate());
    }
}
