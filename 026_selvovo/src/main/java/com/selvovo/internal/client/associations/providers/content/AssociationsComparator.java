/*
 * Orders nodes in the associations tree: first by group, then by connector and completion inside a
 * group. The constructor fixes the group order in a list, and a node's position is its index
 * there, looked up by TaskRelationKind value or by exact runtime class. Relation providers are
 * ordered against each other by rank instead. Items in the same group are compared by
 * web-versus-task, then completion, then TaskComparator. Anything still tied goes to the default
 * label comparison of ViewerComparator.
 */
package com.selvovo.internal.client.associations.providers.content;

import com.selvovo.client.associations.core.TaskRelation;
import com.selvovo.client.associations.core.TaskRelationKind;
import com.selvovo.client.associations.core.TaskRelationsMapper;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.mylyn.internal.tasks.ui.util.TaskComparator;
import org.eclipse.mylyn.tasks.core.ITask;

public class AssociationsComparator extends ViewerComparator {

	/**
	 * Insertion order here is the display order. Moving an entry moves its whole group in the
	 * tree.
	 */
	public AssociationsComparator() {
		contentProviderOrder.add(ParentTaskProvider.class);
		contentProviderOrder.add(SubtaskProvider.class);
		contentProviderOrder.add(TaskRelationKind.DEPENDENCY);
		contentProviderOrder.add(TaskRelationKind.DEFECT);
		contentProviderOrder.add(TaskRelationKind.REQUIREMENT);
		contentProviderOrder.add(TaskRelationKind.LINK);
		
		// relation providers are placed before proxy and implicit relations
		contentProviderOrder.add(AbstractTaskRelationProvider.class);

		contentProviderOrder.add(TaskRelationKind.PROXY);
		contentProviderOrder.add(ImplicitRelationsContentProvider.class);

		// embedded comes before private
		contentProviderOrder.add(TaskRelationKind.EMBEDDED);
		contentProviderOrder.add(TaskRelationKind.PRIVATE);
	}

	private final TaskComparator taskComparator = new TaskComparator();

	/**
	 * Holds Class objects and TaskRelationKind values together, so indexOf matches either kind of
	 * key.
	 */
	private final List<Object> contentProviderOrder = new ArrayList<Object>();

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {

		// --------
		// Category
		// --------

		// First, sort by category (e.g., content provider)
		int e1Index = 0;
		int e2Index = 0;

		// indexOf gives -1 for anything not in the list, so unlisted nodes sort ahead of every
		// listed group.
		if (e1 instanceof TaskRelationKind) {
			e1Index = contentProviderOrder.indexOf(e1);
		} else {
			e1Index = contentProviderOrder.indexOf(e1.getClass());
		}

		if (e2 instanceof TaskRelationKind) {
			e2Index = contentProviderOrder.indexOf(e2);
		} else {
			e2Index = contentProviderOrder.indexOf(e2.getClass());
		}

		// Order relation providers by rank, higher rank first
		if (e1 instanceof AbstractTaskRelationProvider && e2 instanceof AbstractTaskRelationProvider) {
			float rank1 = ((AbstractTaskRelationProvider) e1).getRank();
			float rank2 = ((AbstractTaskRelationProvider) e2).getRank();
			if (rank1 < rank2) {
				e1Index = 1;
				e2Index = 0;
			} else if (rank1 == rank2) {
				e1Index = 0;
				e2Index = 0;
			} else if (rank1 > rank2) {
				e1Index = 0;
				e2Index = 1;
			}
		}

		// The index difference is the result. For example, a subtask group (index 1) against a
		// DEFECT kind (index 3) gives -2.
		if (e1Index - e2Index != 0) {
			return e1Index - e2Index;
		}

		// ------------------
		// Within Kind Sort
		// -----------------

		if (e1 instanceof TaskRelation && e2 instanceof TaskRelation) {
			TaskRelation relation1 = (TaskRelation) e1;
			TaskRelation relation2 = (TaskRelation) e2;

			// Sort by connector kind next. Puts web links last within each
			// kind.
			if (relation1.getConnectorKind().equals("web") //$NON-NLS-1$
					&& !relation2.getConnectorKind().equals("web")) { //$NON-NLS-1$
				return 1;
			} else if (!relation1.getConnectorKind().equals("web") && relation2.getConnectorKind().equals("web")) { //$NON-NLS-1$ //$NON-NLS-2$
				return -1;
			}

			// Relations of different kinds that are both web or both non-web fall through to the
			// task check and then the default comparator.
			if (relation1.getKind() == relation2.getKind()) {

				// Rules: completed tasks at bottom, other tasks by summary
				// web links at bottom
				ITask relatedTask1 = TaskRelationsMapper.getTaskForRelation(relation1);
				ITask relatedTask2 = TaskRelationsMapper.getTaskForRelation(relation2);

				// Neither relation maps to a local task, so they are ordered by URL text.
				if (relatedTask1 == null && relatedTask2 == null) {
					// two web links
					return relation1.getUrl().compareTo(relation2.getUrl());
				}
				return sortTasks(relatedTask1, relatedTask2);
			}
		}

		// Last, sort tasks
		if (e1 instanceof ITask && e2 instanceof ITask) {
			return sortTasks((ITask) e1, (ITask) e2);
		}
		// Compares the viewer's labels for the two elements, as ViewerComparator does by default.
		return super.compare(viewer, e1, e2);
	}

	/**
	 * 
	 * Sorts tasks in the order: { incompleteTasks, UnknownTasks, completeTasks }
	 */
	private int sortTasks(ITask relatedTask1, ITask relatedTask2) {
		// A missing task counts as "unknown". It goes after incomplete tasks and before completed
		// ones. For example, null against a completed task returns -1, so the null side comes
		// first.
		if (relatedTask1 != null && relatedTask2 != null) {
			if (relatedTask1.isCompleted() && !relatedTask2.isCompleted()) {
				return 1;
			} else if (!relatedTask1.isCompleted() && relatedTask2.isCompleted()) {
				return -1;
			} else {
				// Both tasks have the same completion state, so the usual task list order decides.
				return taskComparator.compare(relatedTask1, relatedTask2);
			}
		} else if (relatedTask1 == null && relatedTask2 != null) {
			if (relatedTask2.isCompleted()) {
				return -1;
			}
			return 1;
		} else if (relatedTask1 != null && relatedTask2 == null) {
			if (relatedTask1.isCompleted()) {
				return 1;
			}
			return -1;
		} else { // both null
			return 0;
		}
	}
}
