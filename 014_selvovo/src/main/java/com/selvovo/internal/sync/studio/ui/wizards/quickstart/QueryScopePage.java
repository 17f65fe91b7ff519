/*
 * Builds a wizard page where the user sets the query scope for either the first or the second
 * repository of the quick start wizard, depending on the position given at construction. When the
 * page is shown, it asks the wizard to create repositories, switches to the matching repository
 * and adapter if they changed, and rebuilds its controls around one RepositoryScopePart. The
 * getters for repository, schema, sample data, tasks and scope, along with page completion and the
 * error text, delegate to that part. Without a part they fall back to null, an empty set or an
 * absent Optional.
 */
package com.selvovo.internal.sync.studio.ui.wizards.quickstart;

import com.google.common.base.Optional;
import com.google.common.collect.Sets;
import com.selvovo.commons.tasks.core.TaskSchemaScope;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.schema.RepositorySchema;
import com.selvovo.internal.sync.studio.ui.SyncConnectorBrandingService;
import com.selvovo.sync.core.persistence.Repository;
import com.selvovo.sync.core.persistence.TaskMapping;

import java.lang.reflect.InvocationTargetException;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.commons.ui.CommonUiUtil;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.ui.TasksUiImages;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;

public class QueryScopePage extends WizardPage {

	/**
	 * Picks which of the wizard's two repositories and sync adapters this page follows; it is
	 * compared against FIRST, so any other value selects the second.
	 */
	private final TaskMapping.Position position;

	/**
	 * Replaced together with taskRepository in setVisible, so the adapter and repository always
	 * belong to the same side of the wizard.
	 */
	private BrandedSyncAdapter syncAdapter;

	private TaskRepository taskRepository;

	private Composite composite;

	/**
	 * Null when no repository exists, which is why every delegating method below checks it first.
	 */
	private RepositoryScopePart repositoryScopePart;

	private Button refreshSchemaButton;

	protected QueryScopePage(TaskMapping.Position position, BrandedSyncAdapter syncAdaptor, TaskRepository taskRepository) {
		super(NLS.bind(Messages.QueryScopePage_Scope, taskRepository.getRepositoryLabel()));
		setTitle(NLS.bind(Messages.QueryScopePage_Scope, taskRepository.getRepositoryLabel()));
		this.position = position;
		this.syncAdapter = syncAdaptor;
		this.taskRepository = taskRepository;
	}

	SyncQuickStartWizard getSyncQuickStartWizard() {
		return (SyncQuickStartWizard) super.getWizard();
	};

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// The repository is resolved from the wizard only when the page becomes visible, so the
		// one passed to the constructor may be replaced here.
		if (visible) {
			getSyncQuickStartWizard().createRepositories();
			TaskRepository repo = position.equals(TaskMapping.Position.FIRST) ? getSyncQuickStartWizard().getFirstRepository()
					: getSyncQuickStartWizard().getSecondRepository();
			// Controls are rebuilt only when the resolved repository differs from the current one,
			// so showing the page again for the same repository keeps the existing scope part and
			// its state.
			if (taskRepository == null || !taskRepository.equals(repo)) {
				taskRepository = repo;
				syncAdapter = position.equals(TaskMapping.Position.FIRST) ? getSyncQuickStartWizard().getFirstSyncAdapter()
						: getSyncQuickStartWizard().getSecondSyncAdapter();
				if (taskRepository != null) {
					setTitle(NLS.bind(Messages.QueryScopePage_Scope, taskRepository.getRepositoryLabel()));
				}
				// Before createControl has run there is no composite; createControl then builds
				// the controls from the fields updated here.
				if (composite != null && !composite.isDisposed()) {
					innerRecreate();
				}
			}
			// Metadata is refreshed on every show, even when the part was kept.
			if (repositoryScopePart != null) {
				repositoryScopePart.refreshMetaData();
			}
		}
	}

	@Override
	public void createControl(Composite parent) {

		composite = new Composite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(composite);
		GridLayoutFactory.fillDefaults().equalWidth(true).applyTo(composite);
		innerRecreate();
		setControl(composite);
	}

	/**
	 * Rebuilds the page contents in place: it clears the page messages, disposes every child
	 * control and the old scope part, then creates a new repository section and refresh button and
	 * lays the composite out again. It is called from createControl and again whenever setVisible
	 * sees a different repository.
	 */
	private void innerRecreate() {
		setErrorMessage(null);
		setMessage(null, WizardPage.NONE);

		// The composite's context menu is detached from the control tree while the children are
		// disposed and reattached afterwards, so the same menu is set on the rebuilt controls.
		Menu menu = composite.getMenu();
		CommonUiUtil.setMenu(composite, null);
		for (Control control : composite.getChildren()) {
			control.dispose();
		}
		CommonUiUtil.setMenu(composite, menu);

		if (repositoryScopePart != null) {
			repositoryScopePart.dispose();
		}

		// Null when taskRepository is null; the refresh button is still created and then only
		// updates the messages.
		repositoryScopePart = createRepositorySection(composite, taskRepository);

		refreshSchemaButton = new Button(composite, SWT.NONE);
		refreshSchemaButton.setText(Messages.QueryScopePage_Refresh);
		refreshSchemaButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				generateSchemas();
			}
		});

		composite.layout();
	}

	private RepositoryScopePart createRepositorySection(Composite parent, TaskRepository repository) {
		Composite cmp = new Composite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(cmp);
		GridLayoutFactory.fillDefaults().equalWidth(false).applyTo(cmp);

		// Without a repository, only an explanatory label is shown and null is returned, which
		// leaves the page incomplete.
		if (repository == null) {
			Label label = new Label(cmp, SWT.NONE);
			label.setText(Messages.QueryScopePage_No_repository_exists);
			GridDataFactory.fillDefaults().applyTo(label);
			return null;
		}

		Group group = new Group(cmp, SWT.SHADOW_ETCHED_IN);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(group);
		GridLayoutFactory.fillDefaults().equalWidth(false).extendedMargins(5, 5, 5, 5).applyTo(group);

		createRepositoryInformation(group, repository);
		// The part receives this page and builds its own controls inside the group, below the
		// repository icon and label.
		return new RepositoryScopePart(this, group, syncAdapter.getAdapter(), repository);
	}

	private void createRepositoryInformation(Composite parent, TaskRepository repository) {
		Composite repositoryInformation = new Composite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(repositoryInformation);
		GridLayoutFactory.fillDefaults().equalWidth(false).numColumns(2).applyTo(repositoryInformation);

		// The generic repository image is the base onto which the branding service lays its
		// overlay for this repository.
		Image image = SyncConnectorBrandingService.getInstance().getRepositoryOverlay(
				repository,
				CommonImages.getImage(TasksUiImages.REPOSITORY));
		Label repoImage = new Label(repositoryInformation, SWT.NONE);
		GridDataFactory.fillDefaults().applyTo(repoImage);
		repoImage.setImage(image);

		Label repoLabel = new Label(repositoryInformation, SWT.NONE);
		GridDataFactory.fillDefaults().applyTo(repoLabel);
		repoLabel.setText(repository.getRepositoryLabel());
	}

	/**
	 * Pushes the result of isPageComplete into the wizard so its buttons reflect it.
	 */
	void updateIsComplete() {
		setPageComplete(isPageComplete());
	}

	public void run(IRunnableWithProgress runnable) throws InvocationTargetException, InterruptedException {
		// Runs the operation in a forked thread with cancel enabled, inside the wizard container's
		// progress area.
		getContainer().run(true, true, runnable);
	}

	/**
	 * Invoked by the refresh button; after the part reloads, the error text and completion state
	 * are read again so the dialog shows the new result.
	 */
	private void generateSchemas() {
		if (repositoryScopePart != null) {
			repositoryScopePart.refreshQueriesAndSchemas();
		}

		updateErrorMessage();
		updateIsComplete();
	}

	@Override
	public boolean isPageComplete() {
		// Completion depends only on the scope part, so with no repository the page can never be
		// finished.
		if (repositoryScopePart != null && repositoryScopePart.isComplete()) {
			return true;
		}
		return false;
	}

	TaskRepository getTaskRepository() {
		return taskRepository;
	}

	Repository getRepository() {
		return repositoryScopePart != null ? repositoryScopePart.getRepository() : null;
	}

	RepositorySchema getRepoSchema() {
		return repositoryScopePart != null ? repositoryScopePart.getRepositorySchema() : null;
	}

	TaskData getRepoSampleTaskData() {
		return repositoryScopePart != null ? repositoryScopePart.getSampleTaskData() : null;
	}

	Set<ITask> getRepoTasks() {
		// A new empty set is returned when there is no part, so callers can iterate without a null
		// check.
		return repositoryScopePart != null ? repositoryScopePart.getTasks() : Sets.<ITask> newHashSet();
	}

	Optional<TaskSchemaScope> getRepoScope() throws SyncException {
		return repositoryScopePart != null ? repositoryScopePart.getScope() : Optional.<TaskSchemaScope> absent();
	}

	Optional<TaskData> getTaskDataIfInScope(ITask task, TaskSchemaScope scope) throws CoreException {
		return repositoryScopePart != null ? repositoryScopePart.getTaskDataIfInScope(task, scope) : Optional
				.<TaskData> absent();
	}

	@Override
	public String getErrorMessage() {
		// Joins the page's own error with the scope part's error. For example, page error "A" and
		// part error "B" give "A ... B", which is wrapped in the multiple-errors message; a single
		// error is returned unchanged, and with none the result is null.
		int errorCount = 0;
		StringBuilder builder = new StringBuilder();
		if (super.getErrorMessage() != null) {
			builder.append(super.getErrorMessage());
			++errorCount;
		}

		if (repositoryScopePart != null && repositoryScopePart.getErrorMessage() != null) {
			if (errorCount > 0)
				builder.append(" ... "); //$NON-NLS-1$
			builder.append(repositoryScopePart.getErrorMessage());
			++errorCount;
		}

		switch (errorCount) {
		case 0:
			return null;
		case 1:
			return builder.toString();
		default:
			return NLS.bind(Messages.QueryScopePage_MultipleErrors, builder.toString());
		}
	}

	/**
	 * Updates the error message displayed on the wizard page. This is the combination of error messages added to all
	 * parts in this composite. If the page is currently shown, then the message is updated in the wizard dialog.
	 */
	public void updateErrorMessage() {
		// updateMessage makes the container read the current page's message again, so nothing
		// changes on screen while another page is shown.
		if (QueryScopePage.this.isCurrentPage()) {
			getContainer().updateMessage();
		}
	}

}
