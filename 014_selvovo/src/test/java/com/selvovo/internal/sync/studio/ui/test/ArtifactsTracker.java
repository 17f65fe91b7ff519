package com.selvovo.internal.sync.studio.ui.test;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.mylyn.commons.workbench.forms.SectionComposite;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMapper;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataCollector;
import org.eclipse.mylyn.tasks.core.data.TaskMapper;
import org.eclipse.mylyn.tasks.core.sync.ISynchronizationSession;
import org.eclipse.mylyn.tasks.ui.AbstractRepositoryConnectorUi;
import org.eclipse.mylyn.tasks.ui.wizards.AbstractRepositoryQueryPage2;
import org.eclipse.mylyn.tasks.ui.wizards.ITaskRepositoryPage;
import org.eclipse.mylyn.tasks.ui.wizards.RepositoryQueryWizard;

/** A tracker whose every query finds its one task: what the artifacts view's refresh fetches. */
class ArtifactsTracker extends AbstractRepositoryConnector {

	static final String KIND = "artifactstracker";

	static final String URL = "http://127.0.0.1:1/artifactstracker";

	@Override
	public boolean canCreateNewTask(TaskRepository repository) {
		return false;
	}

	@Override
	public boolean canCreateTaskFromKey(TaskRepository repository) {
		return false;
	}

	@Override
	public String getConnectorKind() {
		return KIND;
	}

	@Override
	public String getLabel() {
		return "Artifacts Tracker";
	}

	@Override
	public String getRepositoryUrlFromTaskUrl(String taskUrl) {
		return taskUrl.startsWith(URL + "/") ? URL : null;
	}

	@Override
	public TaskData getTaskData(TaskRepository repository, String taskId, IProgressMonitor monitor) {
		return task(repository, taskId);
	}

	@Override
	public String getTaskIdFromTaskUrl(String taskUrl) {
		return taskUrl.startsWith(URL + "/") ? taskUrl.substring(URL.length() + 1) : null;
	}

	@Override
	public String getTaskUrl(String repositoryUrl, String taskId) {
		return repositoryUrl + "/" + taskId;
	}

	@Override
	public boolean hasTaskChanged(TaskRepository repository, ITask task, TaskData taskData) {
		return new TaskMapper(taskData).hasChanges(task);
	}

	@Override
	public IStatus performQuery(TaskRepository repository, IRepositoryQuery query, TaskDataCollector collector,
			ISynchronizationSession session, IProgressMonitor monitor) {
		collector.accept(task(repository, "1"));
		return Status.OK_STATUS;
	}

	private static TaskData task(TaskRepository repository, String id) {
		TaskData data = new TaskData(new TaskAttributeMapper(repository), KIND, URL, id);
		new TaskMapper(data, true).setSummary("Login fails");
		return data;
	}

	@Override
	public void updateRepositoryConfiguration(TaskRepository repository, IProgressMonitor monitor) {
	}

	@Override
	public void updateTaskFromTaskData(TaskRepository repository, ITask task, TaskData taskData) {
		new TaskMapper(taskData).applyTo(task);
	}

	/** The tracker's UI: its query wizard, one page with the query's title. */
	static final class Ui extends AbstractRepositoryConnectorUi {

		@Override
		public String getConnectorKind() {
			return KIND;
		}

		@Override
		public ITaskRepositoryPage getSettingsPage(TaskRepository taskRepository) {
			return null;
		}

		@Override
		public IWizard getQueryWizard(TaskRepository repository, IRepositoryQuery query) {
			RepositoryQueryWizard wizard = new RepositoryQueryWizard(repository);
			wizard.addPage(new AbstractRepositoryQueryPage2("Tracker Query", repository, query) {
				@Override
				protected void createPageContent(SectionComposite parent) {
				}

				@Override
				protected void doRefreshControls() {
				}

				@Override
				protected boolean hasRepositoryConfiguration() {
					return true;
				}

				@Override
				protected boolean restoreState(IRepositoryQuery query) {
					return true;
				}

				@Override
				public void applyTo(IRepositoryQuery query) {
					query.setSummary(getQueryTitle());
				}
			});
			return wizard;
		}
	}
}
