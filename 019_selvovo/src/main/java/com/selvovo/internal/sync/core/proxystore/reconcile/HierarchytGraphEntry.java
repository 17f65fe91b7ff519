/*
 * Holds one node of a hierarchy graph: its task, its title attribute, an optional parent id and
 * the ids of its children. Nodes compare only by the first title value, so sorted sets of them
 * order and match nodes by title alone.
 */
package com.selvovo.internal.sync.core.proxystore.reconcile;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;
import com.selvovo.internal.sync.core.delta.TaskAttributeModel;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import org.eclipse.mylyn.tasks.core.ITask;

class HierarchytGraphEntry implements Comparable<HierarchytGraphEntry> {
	private final ITask task;
	private final TaskAttributeModel titleAttribute;
	/**
	 * Absent until a parent found in the same batch is recorded; an absent value marks the node as
	 * a root.
	 */
	private Optional<String> parentArtifactId;
	private final Set<String> childrenArtifactIds;

	HierarchytGraphEntry(ITask task, TaskAttributeModel titleAttribute) {
		this.task = Preconditions.checkNotNull(task);
		this.titleAttribute = Preconditions.checkNotNull(titleAttribute);
		this.parentArtifactId = Optional.absent();
		this.childrenArtifactIds = Sets.newHashSet();
	}

	public ITask getTask() {
		return task;
	}

	public String getArtifactId() {
		return task.getTaskId();
	}

	TaskAttributeModel getTitleAttribute() {
		return titleAttribute;
	}

	String getTitleAttributeValue() {
		List<String> values = titleAttribute.getValues();
		// An attribute with no values yields null, which sorts before any title.
		return values.size() > 0 ? values.get(0) : null;
	}

	HierarchytGraphEntry setParentArtifactId(String parentArtifactId) {
		// Optional.of rejects a null id with NullPointerException.
		this.parentArtifactId = Optional.of(parentArtifactId);
		return this;
	}

	Optional<String> getParentArtifactId() {
		return parentArtifactId;
	}

	HierarchytGraphEntry addChildArtifactId(String childArtifactId) {
		Preconditions.checkNotNull(childArtifactId);
		childrenArtifactIds.add(childArtifactId);
		return this;
	}

	Set<String> getChildrenArtifactIds() {
		// Returns a copy, so changes by callers don't reach the stored child ids.
		return Sets.newHashSet(childrenArtifactIds);
	}

	public SortedSet<HierarchytGraphEntry> getChildrenEntries(Map<String, HierarchytGraphEntry> allEntriesMap) {
		SortedSet<HierarchytGraphEntry> children = Sets.newTreeSet();
		for (String childArtifactId : childrenArtifactIds) {
			// Child ids missing from the given map are skipped, and children whose titles compare
			// equal collapse to one entry in the sorted set.
			HierarchytGraphEntry entry = allEntriesMap.get(childArtifactId);
			if (entry != null) {
				children.add(entry);
			}
		}
		return children;
	}

	@Override
	public String toString() {
		return new StringBuilder("LinkageEntry [artifactId=").append(getArtifactId()).append(", titleAttribute=")
				.append(getTitleAttributeValue()).append(", parentArtifactId=").append(parentArtifactId)
				.append(", childrenArtifactIds=").append(childrenArtifactIds).append("]").toString();
	}

	@Override
	public int compareTo(HierarchytGraphEntry o) {
		// Zero means equal titles even for different tasks, which is what lets tasks from two
		// repositories match during reconciliation.
		return Ordering.<String> natural().nullsFirst().compare(getTitleAttributeValue(), o.getTitleAttributeValue());
	}
}
