/*
 * Narrows the inherited task selection dialog to the tasks of one repository. createFilter wraps
 * the default filter in RepositoryTasksFilter, which first applies the default text match. It then
 * keeps only tasks whose repository URL equals the one given to the constructor.
 */
package com.selvovo.commons.tasks.ui.dialogs;

import org.apache.commons.lang.StringUtils;
import org.eclipse.mylyn.internal.tasks.ui.actions.TaskSelectionDialog;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.FilteredItemsSelectionDialog;

/**
 * Task selection dialog that only offers tasks of a single repository.
 */
public class RepositoryTaskSelectionDialog extends TaskSelectionDialog {
	private final String repositoryUrl;

	public RepositoryTaskSelectionDialog(String repositoryUrl, Shell parent) {
		super(parent);
		this.repositoryUrl = repositoryUrl;
	}

	private final class RepositoryTasksFilter extends FilteredItemsSelectionDialog.ItemsFilter {
		private final FilteredItemsSelectionDialog.ItemsFilter parentFilter;

		public RepositoryTasksFilter(FilteredItemsSelectionDialog.ItemsFilter parentFilter) {
			super();
			this.parentFilter = parentFilter;
			// A leading wildcard lets typed text match anywhere in a label; typing 42 becomes the
			// pattern *42.
			patternMatcher.setPattern("*" + patternMatcher.getPattern());
		}

		@Override
		public boolean matchItem(Object item) {
			if (!parentFilter.matchItem(item)) {
				return false;
			}
			if (item instanceof ITask) {
				ITask task = (ITask) item;

				// Items that are not tasks are rejected, as are tasks with an empty or null URL
				// and tasks from another repository.
				if (!StringUtils.isEmpty(task.getUrl()) && task.getRepositoryUrl().equals(repositoryUrl)) {
					return true;
				}
			}

			return false;
		}

		@Override
		public boolean isConsistentItem(Object item) {
			return parentFilter.isConsistentItem(item);
		}
	}

	@Override
	protected FilteredItemsSelectionDialog.ItemsFilter createFilter() {
		return new RepositoryTasksFilter(super.createFilter());
	}

	@Override
	public void setNeedsCreateTask(boolean value) {
		super.setNeedsCreateTask(value);
	}
}
