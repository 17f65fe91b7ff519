/*
 * Stand-in for Mylyn's org.eclipse.mylyn.tasks.ui.wizards.AbstractRepositoryQueryPage (not served): the query page
 * of a query wizard: it writes its settings to a query (new, or the one edited).
 */
package org.eclipse.mylyn.tasks.ui.wizards;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.TaskRepository;

public abstract class AbstractRepositoryQueryPage extends WizardPage implements ITaskSearchPage {

	private final TaskRepository taskRepository;

	private final IRepositoryQuery query;

	private ITaskSearchPageContainer searchContainer;

	public AbstractRepositoryQueryPage(String pageName, TaskRepository taskRepository, IRepositoryQuery query) {
		super(pageName);
		this.taskRepository = taskRepository;
		this.query = query;
		setTitle(pageName);
	}

	public abstract String getQueryTitle();

	public abstract void applyTo(IRepositoryQuery query);

	public TaskRepository getTaskRepository() {
		return taskRepository;
	}

	public IRepositoryQuery getQuery() {
		return query;
	}

	public ITaskSearchPageContainer getSearchContainer() {
		return searchContainer;
	}

	@Override
	public void setContainer(ITaskSearchPageContainer container) {
		this.searchContainer = container;
	}

	public boolean inSearchContainer() {
		return searchContainer != null;
	}

	/** The query this page describes: the edited one, or a new one of the repository. */
	public IRepositoryQuery createQuery() {
		IRepositoryQuery result = query != null ? query
				: TasksUiPlugin.getRepositoryModel().createRepositoryQuery(taskRepository);
		applyTo(result);
		return result;
	}

	@Override
	public boolean performSearch() {
		return false;
	}
}
