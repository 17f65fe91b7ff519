package com.selvovo.internal.server.oslc.adapter.ui.test;

import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMapper;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskMapper;
import org.eclipse.mylyn.tasks.ui.AbstractRepositoryConnectorUi;
import org.eclipse.mylyn.tasks.ui.wizards.ITaskRepositoryPage;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.testsupport.MylynTasksHost;
import com.selvovo.testsupport.Tracker;

/**
 * What the studio holds for the OSLC node: the Tasks UI's repositories and task list handed to the commons core, and
 * a tracker (connector and connector UI) whose one task every query finds.
 */
final class OslcUiFixture {

	static final String KIND = "oslcuitracker";

	static final String URL = "http://127.0.0.1:1/oslcuitracker";

	static void install() {
		MylynTasksHost.install();
		// the tracker: every query finds its one task
		Tracker tracker = new Tracker(KIND, URL, "OSLC UI Tracker");
		TaskData task = new TaskData(new TaskAttributeMapper(new TaskRepository(KIND, URL)), KIND, URL, "1");
		new TaskMapper(task, true).setSummary("Login fails");
		tracker.tasks.put("1", task);
		TasksUiPlugin.getRepositoryManager().addRepositoryConnector(tracker);
		TasksUiPlugin.addRepositoryConnectorUi(new AbstractRepositoryConnectorUi() {
			@Override
			public String getConnectorKind() {
				return KIND;
			}

			@Override
			public ITaskRepositoryPage getSettingsPage(TaskRepository taskRepository) {
				return new SettingsPage(taskRepository);
			}

			@Override
			public IWizard getQueryWizard(TaskRepository taskRepository, IRepositoryQuery queryToEdit) {
				return queryToEdit == null ? null : new QueryWizard(taskRepository);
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

	/** The tracker's wizard that edits a query: its one page. */
	static class QueryWizard extends Wizard {
		QueryWizard(TaskRepository repository) {
			addPage(new SettingsPage(repository));
		}

		@Override
		public boolean performFinish() {
			return true;
		}
	}

	private OslcUiFixture() {
	}
}
