package com.selvovo.internal.server.oslc.adapter.ui.test;

import static org.junit.Assert.assertEquals;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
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
import org.eclipse.mylyn.tasks.ui.wizards.ITaskRepositoryPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;

import com.selvovo.internal.commons.core.TasktopCommonsCoreInternal;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;

/**
 * What the studio holds for the OSLC node: the Tasks UI's repositories and task list handed to the commons core, and
 * a tracker (connector and connector UI) whose one task every query finds; and a workbench to run a check in.
 */
final class OslcUiFixture {

	static final String KIND = "oslcuitracker";

	static final String URL = "http://127.0.0.1:1/oslcuitracker";

	static void install() {
		if (TasktopCommonsCoreInternal.getRepositoryManager() == null) {
			TasktopCommonsCoreInternal.setRepositoryManager(TasksUiPlugin.getRepositoryManager());
			TasktopCommonsCoreInternal.setTaskList(TasksUiPlugin.getTaskList());
			TasktopCommonsCoreInternal.setRepositoryModel(TasksUiPlugin.getRepositoryModel());
			TasktopCommonsCoreInternal.setTaskDataManager(TasksUiPlugin.getTaskDataManager());
			TasktopCommonsCoreInternal.setTaskActivityManager(TasksUiPlugin.getTaskActivityManager());
			TasktopCommonsCoreInternal.setTaskJobFactory(TasksUiPlugin.getTaskJobFactory());
		}
		TasksUiPlugin.getRepositoryManager().addRepositoryConnector(new Tracker());
		TasksUiPlugin.addRepositoryConnectorUi(new AbstractRepositoryConnectorUi() {
			@Override
			public String getConnectorKind() {
				return KIND;
			}

			@Override
			public ITaskRepositoryPage getSettingsPage(TaskRepository taskRepository) {
				return new SettingsPage(taskRepository);
			}
		});
	}

	static TaskRepository repository(String label) {
		TaskRepository repository = new TaskRepository(KIND, URL);
		repository.setRepositoryLabel(label);
		TasksUiPlugin.getRepositoryManager().addRepository(repository);
		return repository;
	}

	static RepositoryQuery query(String handle, String summary) {
		RepositoryQuery query = new RepositoryQuery(KIND, handle);
		query.setRepositoryUrl(URL);
		query.setSummary(summary);
		TasksUiPlugin.getTaskList().addQuery(query);
		return query;
	}

	/** The sync model as the studio publishes it (SyncModelWrapper.rebuildModel): read from the synchronizer's file. */
	static void publishSyncModel() {
		// as the studio's plug-in does once Mylyn's task data is up
		SyncCore.setInitialized();
		// as in the platform's threads: the engine's classes (JAXB's model) found from its bundle
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(SyncCore.class.getClassLoader());
		try {
			SyncCore.setTaskSyncModel(SyncModuleContainer.getSyncModelCache().getSyncModel(
					SyncCore.getSynchronizer().getConfigurationFile()));
		} catch (SyncException e) {
			throw new IllegalStateException(e);
		} finally {
			Thread.currentThread().setContextClassLoader(loader);
		}
	}

	/** Runs a check inside a started workbench (one per test JVM), then closes it. */
	static void runInWorkbench(final Runnable check) {
		final Display display = PlatformUI.createDisplay();
		final Throwable[] failure = new Throwable[1];
		int code = PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
			@Override
			public String getInitialWindowPerspectiveId() {
				return null;
			}

			@Override
			public void postStartup() {
				try {
					check.run();
				} catch (Throwable t) {
					failure[0] = t;
				}
				display.asyncExec(() -> getWorkbenchConfigurer().getWorkbench().close());
			}
		});
		display.dispose();
		assertEquals(PlatformUI.RETURN_OK, code);
		if (failure[0] instanceof Error) {
			throw (Error) failure[0];
		} else if (failure[0] != null) {
			throw new RuntimeException(failure[0]);
		}
	}

	/** Runs the UI events posted so far. */
	static void drain() {
		while (Display.getCurrent().readAndDispatch()) {
			// next
		}
	}

	/** The tracker's settings: its URL. */
	static class SettingsPage extends WizardPage implements ITaskRepositoryPage {
		private final TaskRepository repository;

		SettingsPage(TaskRepository repository) {
			super("settings");
			this.repository = repository;
		}

		@Override
		public void createControl(Composite parent) {
			setControl(new Composite(parent, SWT.NONE));
		}

		@Override
		public String getRepositoryUrl() {
			return repository != null ? repository.getRepositoryUrl() : URL;
		}

		@Override
		public void applyTo(TaskRepository taskRepository) {
			taskRepository.setRepositoryLabel(getRepositoryUrl());
		}
	}

	/** The tracker: every query finds its one task. */
	static class Tracker extends AbstractRepositoryConnector {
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
			return "OSLC UI Tracker";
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
	}

	private OslcUiFixture() {
	}
}
