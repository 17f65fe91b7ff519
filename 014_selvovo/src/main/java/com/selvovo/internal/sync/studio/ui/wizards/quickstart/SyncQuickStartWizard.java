/*
 * A JFace wizard that has the user pick two task repositories and their query scopes, then appends
 * one new task mapping to the root sync model, saves it and opens it in an editor. Only the
 * welcome, details and connector selection pages are added up front. Every later page is created
 * lazily by the getters that getNextPageAndUpdate calls, and it is added to the wizard at that
 * moment. The mode picks the route: FULL_SCOPE runs through attribute mappings and reconciliation,
 * and LIMITED_SCOPE ends on a page that pairs single tasks. The repositories recorded on leaving
 * the repository steps feed the later pages, addTaskMapping and the saving of proxy associations.
 */
package com.selvovo.internal.sync.studio.ui.wizards.quickstart;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.selvovo.client.ui.TasktopImages;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.internal.sync.core.model.persistence.sync.AttributeMappingBuilder;
import com.selvovo.internal.sync.core.model.persistence.sync.RepositoryBuilder;
import com.selvovo.internal.sync.core.model.persistence.sync.SyncModelBuilder;
import com.selvovo.internal.sync.core.persistence.ISyncContextPersistenceStore;
import com.selvovo.internal.sync.core.proxystore.ProxyAssociation;
import com.selvovo.internal.sync.studio.ui.actions.OpenTaskMappingAction;
import com.selvovo.internal.sync.studio.ui.model.SyncModelWrapper;
import com.selvovo.internal.sync.studio.ui.model.TaskMappingWrapper;
import com.selvovo.internal.sync.studio.ui.wizards.SyncWizardsUtil;
import com.selvovo.sync.core.persistence.AttributeMapping;
import com.selvovo.sync.core.persistence.SourceMode;
import com.selvovo.sync.core.persistence.SyncModel;
import com.selvovo.sync.core.persistence.TaskMapping;
import com.selvovo.sync.core.persistence.service.IModelPersistenceService;
import com.selvovo.sync.core.util.Pair;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.mylyn.tasks.ui.wizards.AbstractRepositorySettingsPage;

/**
 * This helps define a quick start path for a Tasktop Sync wizard.
 */
public class SyncQuickStartWizard extends Wizard {
	/**
	 * FULL_SCOPE syncs query-defined task sets and may add attribute mappings and reconciliation
	 * pairs. LIMITED_SCOPE links one chosen task from each repository and gives it only a summary
	 * mapping.
	 */
	public static enum SyncWizardMode {
		FULL_SCOPE, LIMITED_SCOPE
	}

	/**
	 * Filled by the injectMembers call in the constructor and used in performFinish to save the
	 * updated model.
	 */
	@Inject
	private IModelPersistenceService modelPersistenceService;

	/**
	 * Receives one proxy association per reconciliation pair, and only when finishing from the
	 * reconciliation page.
	 */
	@Inject
	private ISyncContextPersistenceStore syncContextStore;

	/**
	 * Read only in addPages, to decide whether the welcome page goes first.
	 */
	private final boolean showWelcome;
	/**
	 * Read by canFinish, page routing and addTaskMapping at the moment they run, so setMode
	 * changes where navigation goes from then on.
	 */
	private SyncWizardMode mode;
	private MappingDetailsPage mappingDetailsPage;
	private MappingRepositoryConnectorSelectionPage repositorySelectionPage;

	/**
	 * Replaced by updatePages whenever the chosen connector no longer matches the repository
	 * picked earlier.
	 */
	private SelectOrCreateRepositoryPage firstRepositoryPage;
	private SelectOrCreateRepositoryPage secondRepositoryPage;
	/**
	 * Recorded when the user leaves the matching repository step and cleared when updatePages
	 * swaps that step's page; it is null until the step has been left.
	 */
	private TaskRepository lastSelectedFirstRepository;
	private TaskRepository lastSelectedSecondRepository;

	/**
	 * Each of these pages is built once on first request and never rebuilt, so it keeps the
	 * repositories it was given at creation.
	 */
	private QueryScopePage queryScopePage1;
	private QueryScopePage queryScopePage2;
	private AttributeMappingsPage attributeMappingsPage;
	private ReconciliationPage reconciliationPage;
	private QueryResultsPage queryResultsPage;

	/**
	 * Copied from the connector selection page by updatePages; the reconciliation page and the
	 * proxy task URLs use them.
	 */
	private BrandedSyncAdapter firstSyncAdapter;
	private BrandedSyncAdapter secondSyncAdapter;

	public SyncQuickStartWizard(SyncWizardMode mode, boolean showWelcome) {
		// Injection must come before anything touches the injected services; this call may wait
		// until the injector is available.
		SyncModuleContainer.waitForSynchronizerInjector().injectMembers(this);
		this.showWelcome = showWelcome;
		this.mode = mode;
		setDefaultPageImageDescriptor(TasktopImages.BANNER_FIRST_RUN);
		// always show the nav buttons
		setForcePreviousAndNextButtons(true);
		setNeedsProgressMonitor(true);
		setWindowTitle(Messages.SyncQuickStartWizard_Tasktop_Sync);
		setHelpAvailable(false);
	}

	@Override
	public void addPages() {
		if (showWelcome) {
			addPage(new QuickStartWelcomePage());
		}
		// The remaining pages are not known until connectors and repositories are chosen, so they
		// are appended later by the lazy getters.
		mappingDetailsPage = new MappingDetailsPage(SyncModelWrapper.getRoot().getSyncModel());
		addPage(mappingDetailsPage);
		repositorySelectionPage = new MappingRepositoryConnectorSelectionPage(this);
		addPage(repositorySelectionPage);
	}

	@Override
	public boolean canFinish() {

		// mappingDetailsPage stays null until addPages has run, and finishing is impossible before
		// then.
		if (mappingDetailsPage == null) {
			return false;
		}

		// Finishing is allowed only on the last page of a route. In FULL_SCOPE that is the second
		// query scope page when reconciliation is unsupported, because it then has no next page,
		// or otherwise the reconciliation page. In LIMITED_SCOPE it is the query results page.
		switch (mode) {
		case FULL_SCOPE:
			if ((getContainer().getCurrentPage() == queryScopePage2 && queryScopePage2.isPageComplete() && !reconciliationPageIsSupported())
					|| (getContainer().getCurrentPage() == reconciliationPage && reconciliationPage.isPageComplete())) {
				return true;
			}
			return false;
		case LIMITED_SCOPE:
			if ((getContainer().getCurrentPage() == queryResultsPage && queryResultsPage.isPageComplete())) {
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Called for the page being left. A repository settings page must first commit its new
	 * repository; returning false keeps the user on that page. The next page is computed with
	 * needUpdate true only for its side effects: recording the repository, applying settings and
	 * creating pages lazily.
	 */
	public boolean updateSettings(IWizardPage page) {
		if (page instanceof AbstractRepositorySettingsPage) {
			// perform finish on page
			if (!performFinishOn((AbstractRepositorySettingsPage) page)) {
				return false;
			}
		}
		getNextPageAndUpdate(page, true);
		return true;
	}

	private boolean performFinishOn(AbstractRepositorySettingsPage settingsPage) {
		// A fresh repository is built from the page's connector kind and URL. preFinish acts as
		// the gate, and only after it passes are the settings applied and the repository
		// registered with the Mylyn repository manager.
		TaskRepository taskRepository = new TaskRepository(settingsPage.getConnectorKind(), settingsPage.getRepositoryUrl());
		if (settingsPage.preFinish(taskRepository)) {
			settingsPage.performFinish(taskRepository);
			TasksUi.getRepositoryManager().addRepository(taskRepository);
			return true;
		}
		return false;
	}

	@Override
	public IWizardPage getNextPage(IWizardPage page) {
		if (page == repositorySelectionPage) {
			// firstRepositoryPage exists only after updatePages has run, so updatePages has to be
			// called before the user moves past the connector selection page.
			return firstRepositoryPage.getPage();
		}
		// Plain navigation applies no settings, so working out which buttons to enable does not
		// change any repository.
		return getNextPageAndUpdate(page, false);
	}

	/**
	 * Pages are matched by identity, and a step's select page and its settings page both count as
	 * that step. For example, from the first select page with a second page present, the next page
	 * is that second page. From the settings page, or when no second page exists, the repository
	 * is recorded and the second step's page comes next.
	 */
	private IWizardPage getNextPageAndUpdate(IWizardPage page, boolean needUpdate) {
		if (page == firstRepositoryPage || (firstRepositoryPage != null && page == firstRepositoryPage.getSettingsPage())) {
			// Go to second settings page first if exists
			if (firstRepositoryPage.getSecondPage() != null && page != firstRepositoryPage.getSettingsPage()) {
				return firstRepositoryPage.getSecondPage();
			}
			// Else just continue
			lastSelectedFirstRepository = firstRepositoryPage.getTaskRepository();
			// Settings are written only when reached through updateSettings.
			if (needUpdate) {
				firstRepositoryPage.applyTo(lastSelectedFirstRepository);
			}
			return secondRepositoryPage.getPage();
		}
		if (page == secondRepositoryPage
				|| (secondRepositoryPage != null && page == secondRepositoryPage.getSettingsPage())) {
			// Go to second settings page first if exists
			if (secondRepositoryPage.getSecondPage() != null && page != secondRepositoryPage.getSettingsPage()) {
				return secondRepositoryPage.getSecondPage();
			}
			// Else just continue
			lastSelectedSecondRepository = secondRepositoryPage.getTaskRepository();
			if (needUpdate) {
				secondRepositoryPage.applyTo(lastSelectedSecondRepository);
			}
			// The first query scope page is built here, so both repository steps always come
			// before query scoping.
			return getQueryScopePage1();
		}
		if (page == queryScopePage1) {
			return getQueryScopePage2();
		} else if (page == queryScopePage2) {
			// Returning null in FULL_SCOPE ends the route on this page. canFinish uses the same
			// support check to allow finishing here.
			switch (getMode()) {
			case FULL_SCOPE:
				if (attributeMappingsPageIsSupported()) {
					return getAttributeMappingsPage();
				}
				return null;
			case LIMITED_SCOPE:
				return getQueryResultsPage();
			default:
				throw new IllegalStateException("Unrecognized wizard mode.");
			}
		} else if (page == attributeMappingsPage) {
			switch (getMode()) {
			case FULL_SCOPE:
				if (reconciliationPageIsSupported()) {
					return getReconciliationPage();
				}
				return null;
			case LIMITED_SCOPE:
				return getQueryResultsPage();
			default:
				throw new IllegalStateException("Unrecognized wizard mode.");
			}
		} else if (page == queryResultsPage) {
			return null;
		}
		// The welcome and details pages fall back to the Wizard's default order of added pages.
		return super.getNextPage(page);
	}

	QueryScopePage getQueryScopePage1() {
		if (queryScopePage1 == null) {
			// Bound to the first connector adapter and the first step's repository as they are on
			// first request.
			queryScopePage1 = new QueryScopePage(TaskMapping.Position.FIRST, repositorySelectionPage.getFirstSyncAdapter(),
					firstRepositoryPage.getTaskRepository());
			addPage(queryScopePage1);
		}
		return queryScopePage1;
	}

	QueryScopePage getQueryScopePage2() {
		if (queryScopePage2 == null) {
			queryScopePage2 = new QueryScopePage(TaskMapping.Position.SECOND, repositorySelectionPage.getSecondSyncAdapter(),
					secondRepositoryPage.getTaskRepository());
			addPage(queryScopePage2);
		}
		return queryScopePage2;
	}

	/**
	 * Uses the same check as reconciliationPageIsSupported. It needs both query scope pages to
	 * exist, because it reads their repositories.
	 */
	private boolean attributeMappingsPageIsSupported() {
		return AlmRrcQuickStartPage.isSupported(getFirstRepository(), queryScopePage1.getRepository(),
				getSecondRepository(), queryScopePage2.getRepository());
	}

	AttributeMappingsPage getAttributeMappingsPage() {
		// Throws IllegalStateException when the chosen repositories are unsupported.
		// addTaskMapping reaches this in FULL_SCOPE whenever the finish comes from a page other
		// than the second query scope page.
		Preconditions.checkState(attributeMappingsPageIsSupported());
		if (attributeMappingsPage == null) {
			attributeMappingsPage = new AttributeMappingsPage(getFirstRepository(), getSecondRepository());
			addPage(attributeMappingsPage);
		}
		return attributeMappingsPage;
	}

	private boolean reconciliationPageIsSupported() {
		return AlmRrcQuickStartPage.isSupported(getFirstRepository(), queryScopePage1.getRepository(),
				getSecondRepository(), queryScopePage2.getRepository());
	}

	ReconciliationPage getReconciliationPage() {
		Preconditions.checkState(reconciliationPageIsSupported());
		if (reconciliationPage == null) {
			// Reads the adapter fields set by updatePages together with the recorded repositories.
			reconciliationPage = new ReconciliationPage(firstSyncAdapter.getAdapter(), getFirstRepository(),
					secondSyncAdapter.getAdapter(), getSecondRepository(), this);
			addPage(reconciliationPage);
		}
		return reconciliationPage;
	}

	QueryResultsPage getQueryResultsPage() {
		if (queryResultsPage == null) {
			// Built once from both task repositories and both query-scope repositories.
			queryResultsPage = new QueryResultsPage(firstRepositoryPage.getTaskRepository(),
					queryScopePage1.getRepository(), secondRepositoryPage.getTaskRepository(),
					queryScopePage2.getRepository());
			addPage(queryResultsPage);
		}
		return queryResultsPage;
	}

	@Override
	public boolean performFinish() {

		// Declining the confirmation returns false, which keeps the wizard open without saving.
		if (requestingReconciliation()) {
			boolean confirmed = MessageDialog.openQuestion(WorkbenchUtil.getShell(),
					Messages.ReconciliationPage_Title, Messages.SyncQuickStartWizard_ReconciliationCheck);
			if (!confirmed) {
				return false;
			}
		}

		try {
			// The runnable is forked and can be cancelled. A SyncException is wrapped in an
			// InvocationTargetException so it can cross the run boundary, and it is unwrapped in
			// the catch below.
			getContainer().run(true, true, new IRunnableWithProgress() {

				@Override
				public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					SyncModel updatedSyncModel = addTaskMapping(SyncModelWrapper.getRoot().getSyncModel());
					try {
						modelPersistenceService.saveModel(updatedSyncModel);
						// Proxy associations are saved only after the model save succeeds, and
						// only when finishing from the reconciliation page.
						if (getContainer().getCurrentPage() == reconciliationPage) {
							persistProxyAssociations();
						}
					} catch (SyncException e) {
						throw new InvocationTargetException(e);
					}
				}
			});
		} catch (InvocationTargetException e) {
			// A SyncException logs its own status and anything else is wrapped in an ERROR status.
			// Returning false keeps the wizard open.
			if (e.getTargetException() instanceof SyncException) {
				TasktopStatusHandler.log(((SyncException) e.getTargetException()).getStatus());
			} else {
				TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.sync.server.ui", e
						.getTargetException().getMessage(), e.getTargetException()));
			}
			return false;

		} catch (InterruptedException e) {
			// An interruption is only logged, and execution then continues to open the mapping and
			// return true.
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.sync.server.ui", e.getMessage(), e));
		}

		// Open the newly added mapping
		SyncModelWrapper.getRoot().rebuildModel(true);
		int lastIndex = SyncModelWrapper.getRoot().getSyncModel().getConcreteTaskMappings().size() - 1;
		TaskMappingWrapper taskMapping = SyncModelWrapper.getRoot().getTaskMapping(lastIndex);
		if (taskMapping != null) {
			new OpenTaskMappingAction(taskMapping).run();
		}

		return true;
	}

	private boolean requestingReconciliation() {
		// Reconciliation is requested when the reconciliation page has proxy pairs
		if (reconciliationPage != null) {
			List<Pair<ITask, ITask>> pairs = reconciliationPage.getProxyPairs();
			if (pairs != null && pairs.size() > 0) {
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Adds one task mapping through the builder and fills it from the pages. Each repository entry
	 * takes its repository and schema from a query scope page and its auto-comment user from the
	 * chosen repository's user name.
	 */
	private SyncModel addTaskMapping(SyncModel syncModel) {
		SyncModelBuilder builder = new SyncModelBuilder(syncModel);
		TaskMapping taskMapping = builder.addTaskMapping();

		taskMapping.setDisplayName(mappingDetailsPage.getMappingName());
		taskMapping.ensureAttachmentMapping();

		RepositoryBuilder repository1Builder = new RepositoryBuilder(queryScopePage1.getRepository(),
				queryScopePage1.getRepoSchema());
		repository1Builder.getRepository().setAutoCommentUser(getFirstRepository().getUserName());

		RepositoryBuilder repository2Builder = new RepositoryBuilder(queryScopePage2.getRepository(),
				queryScopePage2.getRepoSchema());
		repository2Builder.getRepository().setAutoCommentUser(getSecondRepository().getUserName());

		// FULL_SCOPE makes both sources query based. Finishing straight from the second query
		// scope page adds only a summary mapping built from sample task data; otherwise the
		// attribute mappings page's mappings are copied in.
		switch (mode) {
		case FULL_SCOPE:

			// Apply any significant wizard settings to row objects
			repository1Builder.getRepository().getOrCreateSource().setMode(SourceMode.QUERIES);
			repository2Builder.getRepository().getOrCreateSource().setMode(SourceMode.QUERIES);

			if (getContainer().getCurrentPage() == queryScopePage2) {
				taskMapping.addAttributeMapping(new AttributeMappingBuilder(queryScopePage1.getRepoSampleTaskData(),
						queryScopePage2.getRepoSampleTaskData()).createSummaryMapping());
			} else {
				for (AttributeMapping attributeMapping : getAttributeMappingsPage().getAttributeMappings()) {
					taskMapping.addAttributeMapping(attributeMapping);
				}
			}

			break;
		case LIMITED_SCOPE:
			// Each side's source is the URL of the single task chosen on the results page, and the
			// summary mapping comes from those two tasks' data.
			repository1Builder.setTaskSource(queryResultsPage.getFirstTask().getUrl());
			repository2Builder.setTaskSource(queryResultsPage.getSecondTask().getUrl());
			taskMapping.addAttributeMapping(new AttributeMappingBuilder(queryResultsPage.getFirstTaskData(),
					queryResultsPage.getSecondTaskData()).createSummaryMapping());
			break;
		}

		// The first repository is added before the second, matching the FIRST and SECOND positions
		// the query scope pages were built with.
		taskMapping.getRepository().add(repository1Builder.getRepository());
		taskMapping.getRepository().add(repository2Builder.getRepository());
		// Runs after both repositories are attached, so jobs and id uniqueness are worked out over
		// the complete mapping.
		builder.ensureRequiredJobs();
		builder.ensureUniqueRepositoryIds();
		return builder.getSyncModel();
	}

	/**
	 * For each pair, both task URLs are built through the adapters. The association is keyed by
	 * the first task's URL and holds the second URL, the second connector kind and the first task
	 * id. A SyncException stops the loop, and pairs already saved stay saved.
	 */
	private void persistProxyAssociations() throws SyncException {
		for (Pair<ITask, ITask> proxyPair : getReconciliationPage().getProxyPairs()) {
			String taskUrl1 = getFirstSyncAdapter().getAdapter().getTaskUrl(getFirstRepository().getRepositoryUrl(),
					proxyPair.getFirst().getTaskId());
			String taskUrl2 = getSecondSyncAdapter().getAdapter().getTaskUrl(getSecondRepository().getRepositoryUrl(),
					proxyPair.getSecond().getTaskId());
			ProxyAssociation proxyAssociation = new ProxyAssociation(taskUrl2, getSecondRepository()
					.getConnectorKind(), proxyPair.getFirst().getTaskId());
			syncContextStore.saveProxyAssociation(taskUrl1, proxyAssociation);
		}
	}

	void createRepositories() {
		// Applies the latest settings to each recorded repository and registers it only when the
		// manager has no repository with that URL. A side with no recorded repository is skipped.
		if (firstRepositoryPage != null && lastSelectedFirstRepository != null) {
			firstRepositoryPage.applyTo(lastSelectedFirstRepository);
			if (TasksUiPlugin.getRepositoryManager().getRepository(lastSelectedFirstRepository.getUrl()) == null) {
				TasksUiPlugin.getRepositoryManager().addRepository(lastSelectedFirstRepository);
			}
		}
		if (secondRepositoryPage != null && lastSelectedSecondRepository != null) {
			secondRepositoryPage.applyTo(lastSelectedSecondRepository);
			if (TasksUiPlugin.getRepositoryManager().getRepository(lastSelectedSecondRepository.getUrl()) == null) {
				TasksUiPlugin.getRepositoryManager().addRepository(lastSelectedSecondRepository);
			}
		}
	}

	/**
	 * Refreshes the adapters from the selection page, then replaces each repository page only when
	 * needed. A replacement clears the recorded repository, so that step must be passed again.
	 */
	void updatePages() {
		firstSyncAdapter = repositorySelectionPage.getFirstSyncAdapter();
		secondSyncAdapter = repositorySelectionPage.getSecondSyncAdapter();

		Optional<SelectOrCreateRepositoryPage> newFirstPage = updateRepositoryPage(lastSelectedFirstRepository,
				firstSyncAdapter, Messages.SyncQuickStartWizard_Select_first_Repository);
		Optional<SelectOrCreateRepositoryPage> newSecondPage = updateRepositoryPage(lastSelectedSecondRepository,
				secondSyncAdapter, Messages.SyncQuickStartWizard_Select_second_repository);

		if (newFirstPage.isPresent()) {
			lastSelectedFirstRepository = null;
			firstRepositoryPage = newFirstPage.get();
		}
		if (newSecondPage.isPresent()) {
			lastSelectedSecondRepository = null;
			secondRepositoryPage = newSecondPage.get();
		}
	}

	private Optional<SelectOrCreateRepositoryPage> updateRepositoryPage(TaskRepository taskRepository,
			BrandedSyncAdapter syncAdapter, String message) {
		// A new page is needed when no repository has been picked yet or the picked one does not
		// match the adapter. It is given this wizard directly because it is not added through
		// addPage. Optional.absent keeps the current page.
		if (taskRepository == null || !syncAdapter.matches(taskRepository)) {
			SelectOrCreateRepositoryPage repositoryPage = new SelectOrCreateRepositoryPage(message,
					SyncWizardsUtil.getRepositorySettingsPage(syncAdapter.getAdapter(), null, syncAdapter
							.getBrandingId()), syncAdapter);
			repositoryPage.setWizard(this);
			return Optional.of(repositoryPage);
		}
		return Optional.absent();
	}

	/**
	 * Null until the first repository step has been left, or after updatePages has reset it.
	 */
	TaskRepository getFirstRepository() {
		return lastSelectedFirstRepository;
	}

	TaskRepository getSecondRepository() {
		return lastSelectedSecondRepository;
	}

	BrandedSyncAdapter getFirstSyncAdapter() {
		return firstSyncAdapter;
	}

	BrandedSyncAdapter getSecondSyncAdapter() {
		return secondSyncAdapter;
	}

	/**
	 * Pages already created stay as they are; only routing and finishing decisions made after this
	 * call follow the new mode.
	 */
	public void setMode(SyncWizardMode newMode) {
		this.mode = newMode;
	}

	public SyncWizardMode getMode() {
		return mode;
	}
}
