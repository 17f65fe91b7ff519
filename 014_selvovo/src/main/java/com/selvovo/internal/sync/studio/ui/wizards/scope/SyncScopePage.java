/*
 * Shows a wizard page where the user edits a repository's sync scope through a
 * TaskSchemaScopePart. Edits go into a new repositoryToEdit rather than the passed repository, and
 * SyncScopeWizard copies the fields across on finish. Each visibility change schedules a
 * background RefreshJob, which gathers item types from the repository's initialization and changes
 * queries and passes them to the part on the UI thread. Page completeness is worked out again
 * after every value change.
 */
package com.selvovo.internal.sync.studio.ui.wizards.scope;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.commons.tasks.core.TaskSchemaFieldId;
import com.selvovo.commons.tasks.core.TaskSchemaFieldValue;
import com.selvovo.commons.tasks.core.TaskSchemaScope;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.Tasks;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.internal.sync.studio.ui.wizards.quickstart.TaskSchemaScopePart;
import com.selvovo.sync.core.persistence.Field;
import com.selvovo.sync.core.persistence.Repository;

import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class SyncScopePage extends WizardPage implements TaskSchemaScopePart.TaskSchemaParent {

	@Inject
	private Tasks tasks;
	private TaskSchemaScopePart taskSchemaPart;
	private Composite composite;
	private final TaskRepository taskRepository;
	private final Repository repository;
	private final Repository repositoryToEdit;
	private final SyncAdapter syncAdapter;

	/**
	 * The tasks field is filled by injection here, after waiting for the injector, and RefreshJob
	 * reads it later.
	 */
	public SyncScopePage(TaskRepository taskRepository, Repository repository, SyncAdapter syncAdapter) {
		super(Messages.SyncScopePage_Title);

		setTitle(Messages.SyncScopePage_Title);
		setDescription(Messages.SyncScopePage_Description);

		SyncModuleContainer.waitForSynchronizerInjector().injectMembers(this);

		this.taskRepository = taskRepository;

		repositoryToEdit = new Repository();
		this.repository = repository;
		this.syncAdapter = syncAdapter;
	}

	@Override
	public void createControl(Composite parent) {

		composite = new Composite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(composite);
		GridLayoutFactory.fillDefaults().equalWidth(false).numColumns(4).applyTo(composite);

		setErrorMessage(null);
		setMessage(null, NONE);

		// If the schema part cannot be built, an empty part is built instead so the page still has
		// a control. The error message then names the repository label and the exception text, and
		// no change listener is attached.
		try {
			taskSchemaPart = TaskSchemaScopePart.buildTaskSchemaPart(this, composite, syncAdapter, repositoryToEdit,
					taskRepository);
			// A single field change or a whole-scope change both work out completeness again, so
			// the page's complete state follows the current input.
			taskSchemaPart.addListener(new TaskSchemaScopePart.TaskSchemaPartListener() {

				@Override
				public void valueUpdated(TaskSchemaFieldId fieldId, TaskSchemaFieldValue value,
						TaskSchemaScopePart part) {
					setPageComplete(isPageComplete());
				}

				@Override
				public void valuesUpdated(TaskSchemaScope scope, TaskSchemaScopePart part) {
					setPageComplete(isPageComplete());
				}
			});
		} catch (CoreException e) {
			taskSchemaPart = TaskSchemaScopePart.buildEmptyTaskSchemaPart(this, composite, syncAdapter,
					repositoryToEdit, taskRepository);
			setErrorMessage(NLS.bind(
					com.selvovo.internal.sync.studio.ui.wizards.quickstart.Messages.RepositoryScopePart_ScopeError,
					taskRepository.getRepositoryLabel(), e.getMessage()));
		}

		setControl(composite);

	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);

		// A new refresh job is scheduled on each call, whether the page is being shown or hidden.
		new RefreshJob(taskRepository, repository, syncAdapter, taskSchemaPart).schedule();

	}

	@Override
	public boolean isPageComplete() {
		// Copies the current widget values into the part before asking whether it is complete.
		taskSchemaPart.updateFromUI();
		return taskSchemaPart.isComplete();
	}

	@Override
	public void run(IRunnableWithProgress runnable) throws InvocationTargetException, InterruptedException {
		// Runs the runnable in the wizard container on a forked thread, with cancel enabled.
		getContainer().run(true, true, runnable);
	}

	@Override
	public WizardPage getPage() {
		return this;
	}

	@Override
	public IWizardContainer getContainer() {
		return super.getContainer();
	}

	public List<Field> getFields() {
		return repositoryToEdit.getScope().getField();
	}

	/**
	 * Non-static, so it can use the page's injected tasks field.
	 */
	class RefreshJob extends Job {

		private final TaskRepository taskRepository;
		private final Repository repository;
		private final SyncAdapter syncAdapter;
		private final TaskSchemaScopePart taskSchemaPart;

		public RefreshJob(TaskRepository taskRepository, Repository repository, SyncAdapter syncAdapter,
				TaskSchemaScopePart taskSchemaPart) {
			super(Messages.SyncScopePage_RefreshMetadataJob);

			this.taskRepository = taskRepository;
			this.repository = repository;
			this.syncAdapter = syncAdapter;
			this.taskSchemaPart = taskSchemaPart;
		}

		@Override
		protected IStatus run(IProgressMonitor monitor) {
			// Three units of work: one after the initialization query, one after the changes query
			// and one after the metadata refresh. Artifact connectors skip the queries and report
			// two units at once.
			monitor.beginTask(Messages.SyncScopePage_RefreshMetadataJob, 3);

			// Merges the item types from both queries, so a type found by both appears once.
			final Set<String> combinedSet = new HashSet<String>();
			try {

				// get item types from queries
				if (!syncAdapter.isArtifactConnector()) {
					String initQuery = repository.getOrCreateSource().getInitializationQueriesString();
					if (initQuery != null) {
						combinedSet.addAll(getItemTypes(initQuery));
					}

					monitor.worked(1);

					String changesQuery = repository.getOrCreateSource().getChangesQueryString();
					if (changesQuery != null) {
						combinedSet.addAll(getItemTypes(changesQuery));
					}

					// Widget updates must run on the display thread. This runnable is queued
					// before the metadata refresh, so the part gets the item types first.
					Display.getDefault().asyncExec(new Runnable() {
						@Override
						public void run() {
							taskSchemaPart.updateItemTypes(combinedSet);
						}
					});

					monitor.worked(1);
				} else {
					monitor.worked(2);
				}

				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						taskSchemaPart.refreshMetaData();
					}
				});

				monitor.worked(1);

				monitor.done();
			} catch (CoreException e) {
				TasktopStatusHandler.log(e.getStatus());
				return e.getStatus();
			}
			return Status.OK_STATUS;

		}

		/**
		 * Looks up the named query by the repository's connector kind and URL, then maps each
		 * child task's data to an item type through the sync adapter.
		 */
		private Set<String> getItemTypes(String queryName) throws CoreException {
			HashSet<String> set = new HashSet<String>();
			RepositoryQuery query = tasks.getQuery(taskRepository.getConnectorKind(), taskRepository.getUrl(),
					queryName);

			for (ITask iTask : query.getChildren()) {
				TaskData taskData = tasks.getTaskData(iTask);
				set.add(syncAdapter.getItemType(taskData));
			}
			return set;
		}
	}
}
