/*
 * Sets up the query scope for one side of a task mapping built from a template, where the side is
 * chosen by the page's position. Each time the page is shown it asks the wizard to create
 * repositories, then takes the repository and sync adapter for its position, and rebuilds its
 * contents when that repository has changed. The contents are a RepositoryScopePart, and a new one
 * is built on every rebuild. Completion, the error message and the resulting Repository are read
 * from that part, and the part calls back through updateIsComplete and updateErrorMessage. Long
 * work started by the part runs in the wizard container through run.
 */
package com.selvovo.internal.sync.studio.ui.wizards.template.from;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.schema.RepositorySchema;
import com.selvovo.internal.sync.studio.ui.SyncConnectorBrandingService;
import com.selvovo.sync.core.persistence.Repository;
import com.selvovo.sync.core.persistence.TaskMapping;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.commons.ui.CommonUiUtil;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.TasksUiImages;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;

public class QueryScopePage extends WizardPage {
	/**
	 * Null before the first build and when no repository exists for this position, which is why
	 * every reader checks for null.
	 */
	private RepositoryScopePart repositoryScopePart;
	/**
	 * Root control made in createControl; innerRecreate replaces its children and keeps the
	 * composite itself.
	 */
	private Composite composite;
	private SyncAdapter syncAdapter;
	private TaskRepository taskRepository;
	/**
	 * Picks both the wizard's first or second repository and adapter and the matching repository
	 * of the template mapping.
	 */
	private final TaskMapping.Position position;

	/**
	 * taskRepository must be non-null here because its label is read for the page name and title;
	 * setVisible may later replace it with null.
	 */
	protected QueryScopePage(TaskMapping.Position position, SyncAdapter syncAdaptor, TaskRepository taskRepository) {
		super(NLS.bind(Messages.Wizard_Repository_Scope, taskRepository.getRepositoryLabel()));
		setTitle(NLS.bind(Messages.Wizard_Repository_Scope, taskRepository.getRepositoryLabel()));
		this.position = position;
		this.syncAdapter = syncAdaptor;
		this.taskRepository = taskRepository;
	}

	public NewTaskMappingFromTemplateWizard getNewFromTemplateWizard() {
		return (NewTaskMappingFromTemplateWizard) super.getWizard();
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			// createRepositories runs before the repository is read, so the first or second
			// repository reflects choices made on earlier pages.
			getNewFromTemplateWizard().createRepositories();
			TaskRepository repo = position.equals(TaskMapping.Position.FIRST) ? getNewFromTemplateWizard()
					.getFirstRepository() : getNewFromTemplateWizard().getSecondRepository();
			// A rebuild happens only when the repository is new or differs by equals. For example,
			// going back and picking another first repository swaps the adapter, retitles the page
			// and rebuilds; a null repository keeps the old title and the rebuild shows the
			// no-repository label.
			if (taskRepository == null || !taskRepository.equals(repo)) {
				this.taskRepository = repo;
				this.syncAdapter = position.equals(TaskMapping.Position.FIRST) ? getNewFromTemplateWizard()
						.getFirstSyncAdapter() : getNewFromTemplateWizard().getSecondSyncAdapter();
				if (taskRepository != null) {
					setTitle(NLS.bind(Messages.Wizard_Repository_Scope, taskRepository.getRepositoryLabel()));
				}
				// Skipped before createControl has run, since createControl builds from these same
				// fields.
				if (composite != null && !composite.isDisposed()) {
					innerRecreate();
				}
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
	 * Message state is cleared first so a message from the old part does not stay on screen beside
	 * the new controls.
	 */
	private void innerRecreate() {
		setErrorMessage(null);
		setMessage(null, IMessageProvider.NONE);
		// The menu is detached before the children are disposed and set back afterwards, so the
		// same Menu instance stays on the composite.
		Menu menu = composite.getMenu();
		CommonUiUtil.setMenu(composite, null);
		for (Control control : composite.getChildren()) {
			control.dispose();
		}
		CommonUiUtil.setMenu(composite, menu);
		// The old part is disposed before it is replaced by the new one.
		if (repositoryScopePart != null) {
			repositoryScopePart.dispose();
		}
		// The template's repository for this position seeds the new part's query names.
		repositoryScopePart = createRepositorySection(composite, taskRepository, syncAdapter, getNewFromTemplateWizard()
				.getTemplateMapping().getRepository(position));
		composite.layout();
	}

	private RepositoryScopePart createRepositorySection(Composite parent, TaskRepository repository,
			SyncAdapter syncAdapter, Repository templateRepository) {

		Composite cmp = new Composite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(cmp);
		GridLayoutFactory.fillDefaults().equalWidth(false).applyTo(cmp);
		// Without a repository only a label is shown and null is returned, so isPageComplete stays
		// false.
		if (repository == null) {
			Label label = new Label(cmp, SWT.NONE);
			label.setText(Messages.QueryScopePart_No_repository_exists);
			GridDataFactory.fillDefaults().applyTo(label);
			return null;
		}

		Group group = new Group(cmp, SWT.SHADOW_ETCHED_IN);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(group);
		GridLayoutFactory.fillDefaults().equalWidth(false).extendedMargins(5, 5, 5, 5).applyTo(group);

		// The information row comes first in the group, and the scope part then adds its query
		// rows below it in the same group.
		createRepositoryInformation(group, repository);
		return new RepositoryScopePart(this, group, syncAdapter, repository, templateRepository);
	}

	private void createRepositoryInformation(Composite parent, TaskRepository repository) {
		Composite repositoryInformation = new Composite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(repositoryInformation);
		GridLayoutFactory.fillDefaults().equalWidth(false).numColumns(2).applyTo(repositoryInformation);

		// The branding service overlays the connector's mark on the generic repository icon.
		Image image = SyncConnectorBrandingService.getInstance().getRepositoryOverlay(repository,
				CommonImages.getImage(TasksUiImages.REPOSITORY));
		Label imageLabel = new Label(repositoryInformation, SWT.NONE);
		GridDataFactory.fillDefaults().applyTo(imageLabel);
		imageLabel.setImage(image);

		Label repoLabel = new Label(repositoryInformation, SWT.NONE);
		GridDataFactory.fillDefaults().applyTo(repoLabel);
		repoLabel.setText(repository.getRepositoryLabel());
	}

	void updateIsComplete() {
		// isPageComplete is recomputed and pushed to the wizard so its buttons follow the part's
		// state.
		setPageComplete(isPageComplete());
	}

	public void run(IRunnableWithProgress runnable) throws InvocationTargetException, InterruptedException {
		// The runnable is forked and can be cancelled in the wizard's progress area.
		getContainer().run(true, true, runnable);
	}

	/**
	 * Failures are logged and shown as a page message instead of being thrown. For example,
	 * errorMessage "Failed" with a CoreException "timeout" shows "Failed: timeout"; any other
	 * target exception is first wrapped in a CoreException.
	 */
	void run(IRunnableWithProgress runnable, String errorMessage) {
		CoreException ex;
		try {
			run(runnable);
		} catch (InvocationTargetException e) {
			Throwable targetException = e.getTargetException();
			if (targetException instanceof CoreException) {
				ex = (CoreException) targetException;
			} else {
				ex = new CoreException(new Status(IStatus.ERROR, "com.selvovo.sync.server.ui", e.getMessage(), //$NON-NLS-1$
						e));
			}
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.sync.server.ui", ex.getMessage(), ex)); //$NON-NLS-1$
			setMessage(errorMessage + ": " + ex.getMessage(), IMessageProvider.ERROR); //$NON-NLS-1$
		} catch (InterruptedException e) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.sync.server.ui", e.getMessage(), e)); //$NON-NLS-1$
			// An interrupt shows only the given text, with no detail.
			setMessage(errorMessage, IMessageProvider.ERROR);
		}
	}

	@Override
	public boolean isPageComplete() {
		if (this.repositoryScopePart != null && this.repositoryScopePart.isComplete()) {
			return true;
		}
		return false;
	}

	public TaskRepository getTaskRepository() {
		return this.taskRepository;
	}

	public Repository getRepository() {
		return this.repositoryScopePart != null ? this.repositoryScopePart.getRepository() : null;
	}

	public RepositorySchema getRepoSchema() {
		return this.repositoryScopePart != null ? this.repositoryScopePart.getRepositorySchema() : null;
	}

	public void updateErrorMessage() {
		// Copies the part's error or clears it, so the page never keeps a message from an older
		// part.
		if (this.repositoryScopePart != null && this.repositoryScopePart.getErrorMessage() != null) {
			setErrorMessage(this.repositoryScopePart.getErrorMessage());
		} else {
			setErrorMessage(null);
		}
	}
}
