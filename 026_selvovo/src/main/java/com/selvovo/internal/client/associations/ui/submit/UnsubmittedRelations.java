/*
 * Registry of pending relations in two levels: the handle of the task being waited for maps to
 * source handles, and each source has a bucket of relations to create from it. addRelation()
 * creates the levels as needed. A bucket's removeAll() removes the bucket when it empties, then
 * the parent entry when that empties too, so lookups return nothing once all work is done.
 * getSourceUnsubmittedRelations() returns a copied list.
 */
package com.selvovo.internal.client.associations.ui.submit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.mylyn.tasks.core.ITask;

/**
 * Internal class for keeping track of relations that are to be created between two tasks when one of them gets an
 * associated handle
 */
class UnsubmittedRelations {
	/**
	 * Non-static inner class, so removeAll can prune the enclosing registry's map.
	 */
	class SourceAndRelations {
		private final String taskToWaitFor;
		private final String sourceHandle;
		private final Set<UnsubmittedTaskRelation> unsubmittedRelations = Collections
				.synchronizedSet(new HashSet<UnsubmittedTaskRelation>());

		private SourceAndRelations(ITask taskToWaitFor, ITask src) {
			this.taskToWaitFor = taskToWaitFor.getHandleIdentifier();
			this.sourceHandle = src.getHandleIdentifier();
		}

		public String getSourceHandle() {
			return sourceHandle;
		}

		/**
		 * Returns the live synchronized set; callers that iterate it should hold its lock, as
		 * AddAssociationsJob does when it copies the set.
		 */
		public Set<UnsubmittedTaskRelation> getRelations() {
			return unsubmittedRelations;
		}

		public void addRelation(String relationKind, String connectorKind, ITask target) {
			unsubmittedRelations.add(new UnsubmittedTaskRelation(relationKind, connectorKind, target));
		}

		public void removeAll(Set<UnsubmittedTaskRelation> taskRelations) {
			synchronized (unsubmittedRelations) {
				unsubmittedRelations.removeAll(taskRelations);
				if (unsubmittedRelations.isEmpty()) {
					Map<String, SourceAndRelations> srcToRelations = relations.get(taskToWaitFor);
					if (srcToRelations != null) {
						srcToRelations.remove(sourceHandle);
						// When the last bucket for a waited-on task is removed, the task's whole
						// entry goes too; removing the only relation of the only source leaves no
						// entry for that task.
						if (srcToRelations.isEmpty()) {
							removeRelations(taskToWaitFor);
						}
					}
				}
			}
		}

		@Override
		public String toString() {
			return sourceHandle + " -> " + unsubmittedRelations;
		}
	}

	/**
	 * The structure here: taskToWaitFor->(source->relations).
	 */
	private final Map<String, Map<String, SourceAndRelations>> relations = Collections
			.synchronizedMap(new HashMap<String, Map<String, SourceAndRelations>>());

	public void addRelation(ITask taskToWaitFor, String relationKind, String connectorKind, ITask src, ITask target) {
		Map<String, SourceAndRelations> sourceToRelations = relations.get(taskToWaitFor.getHandleIdentifier());
		if (sourceToRelations == null) {
			sourceToRelations = Collections.synchronizedMap(new HashMap<String, SourceAndRelations>());
			relations.put(taskToWaitFor.getHandleIdentifier(), sourceToRelations);
		}
		SourceAndRelations unsubmittedRelations = sourceToRelations.get(src.getHandleIdentifier());
		if (unsubmittedRelations == null) {
			unsubmittedRelations = new SourceAndRelations(taskToWaitFor, src);
			sourceToRelations.put(src.getHandleIdentifier(), unsubmittedRelations);
		}
		unsubmittedRelations.addRelation(relationKind, connectorKind, target);
	}

	public void removeRelation(ITask taskToWaitFor, ITask src, UnsubmittedTaskRelation relation) {
		Map<String, SourceAndRelations> sourceToRelations = relations.get(taskToWaitFor.getHandleIdentifier());
		if (sourceToRelations != null) {
			SourceAndRelations unsubmittedRelations = sourceToRelations.get(src.getHandleIdentifier());
			if (unsubmittedRelations != null) {
				unsubmittedRelations.removeAll(Collections.singleton(relation));
			}
		}
	}

	public void removeRelations(String taskToWaitForHandle) {
		relations.remove(taskToWaitForHandle);
	}

	public Collection<SourceAndRelations> getSourceUnsubmittedRelations(ITask taskToWaitFor) {
		Map<String, SourceAndRelations> sourceAndRelations = relations.get(taskToWaitFor.getHandleIdentifier());
		if (sourceAndRelations == null) {
			return Collections.emptySet();
		}
		// Copying under the map's lock gives callers a list they can iterate while buckets remove
		// themselves.
		synchronized (sourceAndRelations) {
			return new ArrayList<SourceAndRelations>(sourceAndRelations.values());
		}
	}

	@Override
	public String toString() {
		return relations.toString();
	}
}
