/*
 * Computes at construction which top-level attribute ids are not equivalent between a task's new
 * and old data, and keeps them in insertion order for iteration. The first constructor takes the
 * union of the ids present on either side; the second takes only the ids derived from the
 * mappings. Both then call compare, which looks each id up on both sides and applies the recursive
 * equivalent check; null task data counts as having no attributes.
 */
package com.selvovo.sync.core.util;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;

import com.selvovo.sync.core.strategy.TaskAttributeMapping;

/**
 * The ids of the top-level attributes that differ between two states of a task: an attribute counts as changed when
 * it is present in only one of them, or when its values, type or children (recursively) differ. Given attribute
 * mappings, only the attributes those mappings read are compared.
 */
public class SyncTaskDataDiff implements Iterable<String> {

    private final Set<String> changedAttributeIds = new LinkedHashSet<String>();

    public SyncTaskDataDiff(TaskData newTaskData, TaskData oldTaskData) {
        Set<String> ids = new LinkedHashSet<String>();
        ids.addAll(attributes(newTaskData).keySet());
        ids.addAll(attributes(oldTaskData).keySet());
        compare(newTaskData, oldTaskData, ids);
    }

    public SyncTaskDataDiff(TaskData newTaskData, TaskData oldTaskData, List<TaskAttributeMapping> attributeMappings) {
        Set<String> ids = new LinkedHashSet<String>();
        for (TaskAttributeMapping mapping : attributeMappings) {
            // the attribute the mapping reads: by key, or by id through the repository's attribute mapper
            if (mapping.getSourceKey() != null) {
                ids.add(mapping.getSourceKey());
            } else if (mapping.getSourceId() != null) {
                // Only the new data's mapper resolves source ids, so newTaskData must not be null
                // on this path even though compare accepts null; a mapping with neither a key nor
                // an id adds nothing.
                ids.add(newTaskData.getAttributeMapper().mapToRepositoryKey(newTaskData.getRoot(),
                        mapping.getSourceId()));
            }
        }
        compare(newTaskData, oldTaskData, ids);
    }

    private static Map<String, TaskAttribute> attributes(TaskData taskData) {
        if (taskData == null) {
            return Collections.emptyMap();
        }
        return taskData.getRoot().getAttributes();
    }

    private void compare(TaskData newTaskData, TaskData oldTaskData, Set<String> ids) {
        Map<String, TaskAttribute> newAttributes = attributes(newTaskData);
        Map<String, TaskAttribute> oldAttributes = attributes(oldTaskData);
        for (String id : ids) {
            if (!equivalent(newAttributes.get(id), oldAttributes.get(id))) {
                changedAttributeIds.add(id);
            }
        }
    }

    private static boolean equivalent(TaskAttribute a, TaskAttribute b) {
        if (a == null || b == null) {
            // If either side is absent, the attributes are equivalent only when both are. Example:
            // an attribute in the new data but missing from the old gives a null b, so its id is
            // reported as changed.
            return a == b;
        }
        // Value lists are compared in order, so values a,b against b,a count as a change; types
        // are compared null-safely.
        if (!a.getValues().equals(b.getValues())
                || !Objects.equals(a.getMetaData().getType(), b.getMetaData().getType())) {
            return false;
        }
        Map<String, TaskAttribute> aChildren = a.getAttributes();
        Map<String, TaskAttribute> bChildren = b.getAttributes();
        // Different sets of child ids decide at once; when the sets are equal, each child is then
        // compared recursively.
        if (!aChildren.keySet().equals(bChildren.keySet())) {
            return false;
        }
        for (Map.Entry<String, TaskAttribute> child : aChildren.entrySet()) {
            if (!equivalent(child.getValue(), bChildren.get(child.getKey()))) {
                return false;
            }
        }
        return true;
    }

    public Set<String> getChangedAttributeIds() {
        return Collections.unmodifiableSet(changedAttributeIds);
    }

    @Override
    public Iterator<String> iterator() {
        return getChangedAttributeIds().iterator();
    }
}
