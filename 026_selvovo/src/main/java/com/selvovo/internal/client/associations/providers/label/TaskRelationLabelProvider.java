/*
 * Supplies text, icons and fonts for nodes in the relations tree: tasks, relation kinds, single
 * relations, provider category nodes and "Loading..." placeholders. Its single-column methods
 * delegate to the table ones: getText asks getColumnText with index 1, which ignores the index,
 * and getImage asks getColumnImage with index 0. A relation that resolves to a task in the task
 * list borrows that task's label, icon and font from the Mylyn base class. An unresolved relation
 * falls back to its URL, a cached page title or a favicon. The listener and dispose methods do
 * nothing.
 */
package com.selvovo.internal.client.associations.providers.label;

import com.selvovo.client.associations.core.TaskRelation;
import com.selvovo.client.associations.core.TaskRelationKind;
import com.selvovo.client.associations.core.TaskRelationsMapper;
import com.selvovo.client.associations.ui.AbstractCustomRelationsProvider;
import com.selvovo.commons.core.util.TasktopCommonsUtil;
import com.selvovo.commons.ui.FavIconCache;
import com.selvovo.commons.ui.TasktopCommonsImages;
import com.selvovo.internal.client.associations.providers.content.AbstractTaskRelationProvider;
import com.selvovo.internal.client.associations.providers.content.ImplicitRelationsContentProvider;
import com.selvovo.internal.client.associations.providers.content.ParentTaskProvider;
import com.selvovo.internal.client.associations.providers.content.SubtaskProvider;
import com.selvovo.internal.client.associations.providers.content.WebRelationProvider;
import com.selvovo.internal.client.associations.ui.TasktopAssociationsUiPlugin;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.ui.TaskElementLabelProvider;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.mylyn.tasks.ui.TasksUiImages;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.progress.PendingUpdateAdapter;

/**
 * Label provider used to show the proper image for a relation or relation category.
 * 
 */
@SuppressWarnings({ "restriction" })
public class TaskRelationLabelProvider extends TaskElementLabelProvider implements ITableLabelProvider {

	public TaskRelationLabelProvider() {
		super(true);
	}

	@Override
	public String getText(Object object) {
		return getColumnText(object, 1);
	}

	@Override
	public Image getImage(Object element) {
		return getColumnImage(element, 0);
	}

	public Image getColumnImage(Object element, int columnIndex) {
		if (columnIndex == 0) {
			if (element instanceof ITask) {
				return super.getImage(element);
			}
			// Provider nodes are drawn with their own descriptor. The null argument is accepted by
			// WebRelationProvider, which ignores it.
			if (element instanceof AbstractTaskRelationProvider) {
				return TasktopCommonsImages.getImage(((AbstractTaskRelationProvider) element).getImageDescriptor(null));
			} else if (element instanceof TaskRelation) {
				TaskRelation relation = (TaskRelation) element;
				// REQUIREMENT and LINK relations of the "web" kind return the URL's favicon. Any
				// other relation falls into default, which tries to resolve a task, and if none is
				// found it drops to the plain task icon below.
				switch (relation.getKind()) {
				case REQUIREMENT:
				case LINK:
					if (relation.getConnectorKind().equals(WebRelationProvider.CONNECTOR_KIND_WEB)) {
						return CommonImages.getCompositeTaskImage(
								FavIconCache.getInstance().getFaviconForUrl(relation.getUrl(), false),
								CommonImages.OVERLAY_CLEAR, true);
					} // Fall through if not a true web link, else do next
				default: // Fall through, fetch task from model if not a web link
					ITask task = TaskRelationsMapper.getTaskForRelation(relation);
					if (task != null) {
						return super.getImage(task);
					}
				}
				return CommonImages.getCompositeTaskImage(TasksUiImages.TASK, CommonImages.OVERLAY_CLEAR, true);
			}

			else if (element instanceof PendingUpdateAdapter) {
				return null;
			}

			else if (element instanceof AbstractCustomRelationsProvider
					&& ((AbstractCustomRelationsProvider) element).getTaskData() != null) {

				TaskData taskData = ((AbstractCustomRelationsProvider) element).getTaskData();
				ITask task = TasktopCommonsUtil.getRepositoryModel().getTask(
						TasktopCommonsUtil.getRepositoryManager().getRepository(taskData.getConnectorKind(),
								taskData.getRepositoryUrl()), taskData.getTaskId());
				if (task != null) {
					return super.getImage(task);
				}

			}
			// Any element not handled above, including TaskRelationKind nodes and custom providers
			// without task data, gets the category icon.
			return CommonImages.getCompositeTaskImage(TasksUiImages.CATEGORY, CommonImages.OVERLAY_CLEAR, true);
		}
		// Only column 0 carries an image.
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		if (element instanceof ITask) {
			return super.getText(element);
		}

		else if (element instanceof TaskRelationKind) {
			TaskRelationKind kind = (TaskRelationKind) element;
			return kind.plural();
		}
		// No headers atm, therefore flatten into one column
		else if (element instanceof TaskRelation) {
			TaskRelation relation = (TaskRelation) element;
			// Any failure while resolving the task is swallowed, including a repository lookup
			// that returns null, and the label then falls back to the URL-based text below.
			try {
				ITask task = TaskRelationsMapper.getTaskForRelation(relation);
				if (task != null) {
					TaskRepository repository = TasksUi.getRepositoryManager().getRepository(
							task.getConnectorKind(), task.getRepositoryUrl());
					// Yields the task's own label followed by its repository label, such as "Fix
					// crash [Main Tracker]".
					return super.getText(task) + " [" + repository.getRepositoryLabel() + "]";
				}
			} catch (Throwable e) {
				// catch all exceptions & errors
			}
			// A dependency whose task is not in the task list is shown as its URL followed by "
			// [Not in Task List]".
			if (relation.getKind().equals(TaskRelationKind.DEPENDENCY)) {
				return relation.getUrl() + " [Not in Task List]";
			} else {
				String title = TasktopAssociationsUiPlugin.getDefault().getWebDocumentCache()
						.getTitle(relation.getUrl());
				// When the cache has a real title, the result is "title [url]". When the cache
				// gives back the URL itself, only the URL is shown.
				if (!(title.equals(relation.getUrl()))) {
					title = NLS.bind("{0} [{1}]", title, relation.getUrl());
				}
				return title;
			}
		} else if (element instanceof SubtaskProvider) {
			return "Subtasks";
		} else if (element instanceof ParentTaskProvider) {
			return "Parents";
		} else if (element instanceof PendingUpdateAdapter) {
			return "Loading...";
		} else if (element instanceof ImplicitRelationsContentProvider) {
			ImplicitRelationsContentProvider ircp = (ImplicitRelationsContentProvider) element;
			// The count of relations is shown only once the children have been fetched, so the
			// label does not show a count before loading finishes.
			if (ircp.hasFetchedChildren()) {
				return "Comment References" + " (" + ircp.getNumRelations() + ")";
			} else {
				return "Comment References";
			}
		} else if (element instanceof AbstractCustomRelationsProvider) {
			return ((AbstractCustomRelationsProvider) element).getRelationCategoryLabel(true);
		}

		// Fallback text for any element type not matched above.
		return "Unknown";
	}

	public void addListener(ILabelProviderListener listener) {
		// nothing to do
	}

	public void dispose() {
		// nothing to do
	}

	// Returning false means no property change ever triggers a relabel.
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	public void removeListener(ILabelProviderListener listener) {
		// nothing to do
	}

	@Override
	public Font getFont(Object element) {
		// A relation that resolves to a task uses that task's font from the base class. Otherwise
		// the element's own font is used.
		if (element instanceof TaskRelation) {
			TaskRelation relation = (TaskRelation) element;
			ITask task = TaskRelationsMapper.getTaskForRelation(relation);
			if (task != null) {
				return super.getFont(task);
			}
		}

		return super.getFont(element);
	}

}
