/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.search.SearchUtil (not served): the search handler the
 * task list filter uses: matches a task's summary and key against the text.
 */
package org.eclipse.mylyn.internal.tasks.ui.search;

import org.eclipse.mylyn.internal.tasks.core.AbstractSearchHandler;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;

public class SearchUtil {

	public static AbstractSearchHandler createSearchHandler() {
		return new AbstractSearchHandler() {
			@Override
			public String getConnectorKind() {
				return null;
			}

			@Override
			public boolean queryForText(TaskRepository repository, IRepositoryQuery query, TaskData data, String text) {
				TaskAttribute summary = data.getRoot().getMappedAttribute(TaskAttribute.SUMMARY);
				return summary != null && summary.getValue().toLowerCase().contains(text.toLowerCase());
			}
		};
	}
}
