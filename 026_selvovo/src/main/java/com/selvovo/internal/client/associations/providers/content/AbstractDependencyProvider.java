/*
 * Supplies a tree viewer with related tasks for one input, either a TaskData or a local
 * AbstractTask. inputChanged stores the input, and getElements reads it. Each subclass decides,
 * through isEligibleRelation, which relation kinds to keep. Results go into a set, so a related
 * item found twice appears once.
 */
package com.selvovo.internal.client.associations.providers.content;

import com.selvovo.client.associations.core.TaskRelationKind;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.mylyn.internal.tasks.core.AbstractTask;
import org.eclipse.mylyn.internal.tasks.core.AbstractTaskContainer;
import org.eclipse.mylyn.internal.tasks.ui.util.TasksUiInternal;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskRelation;
import org.eclipse.mylyn.tasks.ui.TasksUi;

/**
 * Base class that retrieves the current relations for a given element, and
 * extracts child nodes that are eligible.
 */
public abstract class AbstractDependencyProvider implements ITreeContentProvider {
	/**
	 * Only one input is used per call: data wins over task. inputChanged clears both fields and
	 * sets whichever type arrives.
	 */
	private TaskData data;
	private AbstractTask task;

	/**
	 * A flat provider: elements have no children and no parent, so the viewer shows only the
	 * top-level list.
	 */
	public Object[] getChildren(Object parentElement) {
		return null;
	}

	public Object getParent(Object element) {
		return null;
	}

	public boolean hasChildren(Object element) {
		return false;
	}

	/**
	 * With TaskData, the connector's relations are mapped to tasks from the task list. A relation
	 * whose task is not there becomes a URL-based DEPENDENCY relation. With a local task, its
	 * children and ITask parent containers are used instead. An empty array is returned if neither
	 * input is set.
	 */
	public Object[] getElements(Object inputElement) {
		Set<Object> collector = new HashSet<Object>();
		if (data != null) {
			AbstractRepositoryConnector connector = TasksUi.getRepositoryConnector(data.getConnectorKind());
			// A connector that returns null relations yields an empty result rather than an error.
			Collection<TaskRelation> mylynRelations = connector.getTaskRelations(data);

			if (mylynRelations != null) {
				for (TaskRelation taskRelation : mylynRelations) {
					// The lookup runs for every relation, even ones that are then found not
					// eligible.
					ITask task = TasksUiInternal.getTaskList().getTask(data.getRepositoryUrl(),
							taskRelation.getTaskId());
					if (isEligibleRelation(taskRelation)) {
						if (task != null) {
							collector.add(task);
						} else {
							// The relation's target is not in the local task list, so it is shown
							// as a link to the task's repository URL.
							String taskUrl = connector.getTaskUrl(data.getRepositoryUrl(), taskRelation.getTaskId());
							collector.add(new com.selvovo.client.associations.core.TaskRelation(
									TaskRelationKind.DEPENDENCY, data.getConnectorKind(), taskUrl));
						}
					}
				}
			}
		} else if (task != null) {
			// The id "none" only builds a relation of the subtask kind for the eligibility test.
			// The id itself is never read here.
			if (isEligibleRelation(TaskRelation.subtask("none"))) {
				collector.addAll(task.getChildren());
			}
			if (isEligibleRelation(TaskRelation.parentTask("none"))) {
				Set<AbstractTaskContainer> parentContainers = task.getParentContainers();
				Set<ITask> parentTasks = new HashSet<ITask>();
				// Parent containers can be categories or queries as well as tasks. Only the task
				// ones are kept as related items.
				for (AbstractTaskContainer containter : parentContainers) {
					if (containter instanceof ITask) {
						parentTasks.add((ITask) containter);
					}
				}
				collector.addAll(parentTasks);
			}
		}
		return collector.toArray();
	}

	public void dispose() {

	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		data = null;
		task = null;
		if (newInput instanceof TaskData) {
			data = (TaskData) newInput;
		} else if (newInput instanceof AbstractTask) {
			task = (AbstractTask) newInput;
		}
	}

	/**
	 * Decides whether a relation, based on its kind, belongs in this provider's list. It is called
	 * once per relation for TaskData input and once per kind for local tasks.
	 */
	protected abstract boolean isEligibleRelation(TaskRelation taskRelation);

	public String getDescription() {
		return null;
	}
}
