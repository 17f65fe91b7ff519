package com.selvovo.internal.artifacts.bridge.connector;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Options;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Helper for warming the caches used to back {@link ArtifactService#listOptions}.
 * 
 */
public class ListOptionsCacheWarmer {
    private static final String PROPERTY_OPTIONS_BREADTH = "com.selvovo.artifacts.bridge.cache.options.breadth";
    private static final int DEFAULT_OPTIONS_BREADTH = 25;

    protected int getOptionsBreadth() {
        // Read on every call. An unset or unparsable property gives 25. A negative value removes
        // the limit on branching.
        return Integer.getInteger(PROPERTY_OPTIONS_BREADTH, DEFAULT_OPTIONS_BREADTH);
    }

    /**
     * Warm all of the options caches for {@link ArtifactService#listOptions} for this particular {@code artifact}.
     */
    public void warmCache(ArtifactService service, ArtifactWorkingCopy workingCopy, IProgressMonitor monitor) {
        // To warm the cache, we have to simulate walking the tree of hierarchical dependencies.
        // For example, consider Rally's schema with dependency relationships:
        // project -> release -> iteration
        // A call to getOptionsFor(... iteration) will result in cache hits against most
        // releases, all projects.

        // Consider each base dependency chain:
        // - (Project)
        // - (Release)
        // - (Release -> Iteration)

        for (List<Field<?>> fieldList : partitionByDependencyChain(workingCopy.getSchema().getFields())) {
            populateDependentOptionsRecursively(service, workingCopy, fieldList, monitor);
        }
    }

    /**
     * Walking backwards keeps only the longest chain. Example: fields [A, B, C] where
     * C.dependencies() is [A, B] give the single chain [A, B, C], and A and B are skipped.
     * dependencies() must therefore list the full chain, root first.
     */
    protected List<List<Field<?>>> partitionByDependencyChain(List<Field<?>> fields) {
        List<List<Field<?>>> dependencyLists = Lists.newArrayList();
        Set<Field<?>> processedList = Sets.newHashSet();
        // Walk the list backwards
        for (Field<?> field : Lists.reverse(fields)) {
            if (processedList.contains(field)) {
                continue;
            }
            // Every field in a dependency chain will include the same dependency chain as part of its own
            // dependency chain, so we can walk the list backwards and avoid having to step into
            // dependencies that have already been processed.
            LinkedList<Field<?>> dependencyList = Lists.newLinkedList(field.dependencies());
            dependencyList.add(field);
            dependencyLists.add(dependencyList);
            processedList.addAll(dependencyList);
        }
        return dependencyLists;
    }

    protected void populateDependentOptionsRecursively(ArtifactService service, ArtifactWorkingCopy workingCopy,
            List<Field<?>> fields, IProgressMonitor monitor) {
        // Checked at every level, so cancelling stops further listOptions calls.
        if (fields.isEmpty() || monitor.isCanceled()) {
            return;
        }

        Field<?> currentField = fields.get(0);
        List<Field<?>> rest = fields.subList(1, fields.size());

        Options options = null;
        if (currentField.hasOptions()) {
            // Also runs for the last field in the chain. This is what fills the leaf's cache.
            options = service.listOptions(workingCopy, currentField);
        }

        // Base case - make no changes to workingCopy, and just step in..
        if (rest.isEmpty()) {
            return;
        }

        // Branching multiplies calls: with a breadth of 25, three dependent levels can mean up to
        // 25 × 25 leaf listings. Read-only fields and fields with too many options are not
        // branched on.
        if (options != null && !currentField.isReadOnly()
                && (getOptionsBreadth() < 0 || options.size() <= getOptionsBreadth())) {
            // We know the options for a given field. Recursively call populateDependentOptions with a new working copy
            // for each option.
            for (ValueWithLabel option : options) {
                ArtifactWorkingCopy newWorkingCopy = createNewWorkingCopy(workingCopy, currentField, option);
                populateDependentOptionsRecursively(service, newWorkingCopy, rest, monitor);
            }
        } else {
            // We don't know the dependent fields for this option, just step in.
            populateDependentOptionsRecursively(service, workingCopy, rest, monitor);
        }
    }

    @SuppressWarnings("unchecked")
    private ArtifactWorkingCopy createNewWorkingCopy(ArtifactWorkingCopy workingCopy, Field<?> field,
            ValueWithLabel option) {
        // Each option gets its own fresh copy, so sibling branches never see each other's values.
        ArtifactWorkingCopy newWorkingCopy = workingCopy.toArtifact().createWorkingCopy();
        if (field.isMultiValue()) {
            // Multi-value fields take a list, so the single option is wrapped.
            newWorkingCopy.setAttribute((Field<List<ValueWithLabel>>) field, Lists.newArrayList(option));
        } else {
            newWorkingCopy.setAttribute((Field<ValueWithLabel>) field, option);
        }
        return newWorkingCopy;
    }
}
