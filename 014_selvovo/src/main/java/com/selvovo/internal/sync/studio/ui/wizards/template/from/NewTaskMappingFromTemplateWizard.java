/*
 * Creates a new task mapping from a template mapping that must name exactly two repositories.
 * Pages run in order: the name page, a select-or-create repository page for each template
 * repository (each may lead to a follow-up page), then two query scope pages built on demand from
 * the chosen repositories. getNextPage and updateSettings share getNextPageAndUpdate for this
 * routing, and performFinish joins the name, the template id and both scope pages' repositories
 * into a new mapping.
 */
package com.selvovo.internal.sync.studio.ui.wizards.template.from;

import com.google.common.base.Optional;
import com.selvovo.client.ui.TasktopImages;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.studio.ui.ExceptionMessageDialog;
import com.selvovo.internal.sync.studio.ui.actions.OpenTaskMappingAction;
import com.selvovo.internal.sync.studio.ui.wizards.SyncWizardsUtil;
import com.selvovo.internal.sync.studio.ui.wizards.quickstart.BrandedSyncAdapter;
import com.selvovo.internal.sync.studio.ui.wizards.quickstart.SelectOrCreateRepositoryPage;
import com.selvovo.sync.core.persistence.Repository;
import com.selvovo.sync.core.persistence.SyncModel;
import com.selvovo.sync.core.persistence.TaskMapping;
import com.selvovo.sync.core.persistence.service.TaskMappingTemplateService;

import java.util.Arrays;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.mylyn.tasks.ui.wizards.AbstractRepositorySettingsPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;

public class NewTaskMappingFromTemplateWizard extends Wizard {

	private NewMappingFromTemplateOptionsPage optionsPage;
	private SelectOrCreateRepositoryPage firstRepositoryPage;
	private SelectOrCreateRepositoryPage secondRepositoryPage;
	/**
	 * Both query scope pages stay null until navigation first reaches them; each is then created
	 * once and added to the wizard.
	 */
	private QueryScopePage queryScopePage1;
	private QueryScopePage queryScopePage2;

	private final TaskMapping templateMapping;
	private final SyncModel syncModel;
	private final TaskMappingTemplateService taskMappingTemplateService;

	public NewTaskMappingFromTemplateWizard(SyncModel syncModel, TaskMapping templateMapping,
			TaskMappingTemplateService taskMappingTemplateService) {
		this.setDefaultPageImageDescriptor(TasktopImages.BANNER_FIRST_RUN);
		setNeedsProgressMonitor(true);
		setWindowTitle(Messages.Wizard_Tasktop_Sync);
		setHelpAvailable(false);
		this.templateMapping = templateMapping;
		this.taskMappingTemplateService = taskMappingTemplateService;
		this.syncModel = syncModel;
	}

	/**
	 * Returns the reasons the template cannot be used, joined by ", ", or absent when usable. A
	 * repository count other than two gives only the invalid-template text; otherwise, e.g. both
	 * repositories lacking a connector kind gives the text for 1, ", ", then the text for 2.
	 * addPages needs both repositories to have registered adapters.
	 */
	public Optional<String> getReasonWhyWeCanNotProceed() {
		StringBuilder errors = new StringBuilder();
		// A template must define exactly two repositories
		if (templateMapping.getRepository().size() != 2) {
			errors.append(Messages.Wizard_InvalidTemplate);
		} else {
			validateRepo(errors, 0);
			validateRepo(errors, 1);
		}
		if (errors.length() > 0) {
			return Optional.of(errors.toString());
		}

		return Optional.absent();
	}

	/**
	 * repoIndex is 0-based but reported 1-based; a missing connector kind and a kind with no
	 * registered sync adapter give different messages.
	 */
	private void validateRepo(StringBuilder errors, int repoIndex) {
		String repoKind = templateMapping.getRepository().get(repoIndex).getConnectorKind();
		if (repoKind == null) {
			if (errors.length() > 0) {
				errors.append(", ");
			}
			errors.append(NLS.bind(Messages.Wizard_Missing_connector_kind_def, repoIndex + 1));
		} else {
			if (SyncCore.getSyncAdapter(repoKind) == null) {
				if (errors.length() > 0) {
					errors.append(", ");
				}
				errors.append(NLS.bind(Messages.Wizard_Missing_connector_kind, repoKind));
			}
		}
	}

	@Override
	public void addPages() {
		optionsPage = new NewMappingFromTemplateOptionsPage(getDefaultMappingName(), syncModel);
		addPage(optionsPage);
		firstRepositoryPage = createSelectRepoPage(0);
		addPage(firstRepositoryPage);
		secondRepositoryPage = createSelectRepoPage(1);
		addPage(secondRepositoryPage);
	}

	private String getDefaultMappingName() {
		return NLS.bind(Messages.Wizard_From, templateMapping.getDisplayName());
	}

	@Override
	public IWizardPage getNextPage(IWizardPage page) {
		// The options page leads to whatever page the first repository page exposes through
		// getPage; every other page is routed without applying settings.
		if (page == optionsPage) {
			return firstRepositoryPage.getPage();
		}
		return getNextPageAndUpdate(page, false);
	}

	/**
	 * Runs the same routing as Next but with needUpdate true, so the selected repository gets the
	 * page's settings; the returned page is dropped, though reaching past the second repository
	 * step creates the first query scope page.
	 */
	public void updateSettings(IWizardPage page) {
		if (page instanceof AbstractRepositorySettingsPage) {
			performFinishOn((AbstractRepositorySettingsPage) page);
		}
		getNextPageAndUpdate(page, true);
	}

	/**
	 * The built repository is registered only when preFinish accepts it; otherwise nothing is
	 * added.
	 */
	private void performFinishOn(AbstractRepositorySettingsPage settingsPage) {
		TaskRepository taskRepository = new TaskRepository(settingsPage.getConnectorKind(),
				settingsPage.getRepositoryUrl());
		if (settingsPage.preFinish(taskRepository)) {
			settingsPage.performFinish(taskRepository);
			TasksUi.getRepositoryManager().addRepository(taskRepository);
		}
	}

	/**
	 * From a select page, go to its follow-up page if it has one; from its settings page, or with
	 * no follow-up, take the selected repository, optionally apply settings to it, and move on to
	 * the second repository page or the first query scope page. The null checks stop the
	 * settings-page comparisons from failing before addPages has run.
	 */
	public IWizardPage getNextPageAndUpdate(IWizardPage page, boolean needUpdate) {
		if (page == firstRepositoryPage || (firstRepositoryPage != null && page == firstRepositoryPage.getSettingsPage())) {
			if (firstRepositoryPage.getSecondPage() != null && page != firstRepositoryPage.getSettingsPage()) {
				return firstRepositoryPage.getSecondPage();
			} else {
				TaskRepository lastSelectedFirstRepository = firstRepositoryPage.getTaskRepository();
				if (needUpdate) {
					firstRepositoryPage.applyTo(lastSelectedFirstRepository);
				}
				return secondRepositoryPage.getPage();
			}
		}

		if (page == secondRepositoryPage || (secondRepositoryPage != null && page == secondRepositoryPage.getSettingsPage())) {
			if (secondRepositoryPage.getSecondPage() != null && page != secondRepositoryPage.getSettingsPage()) {
				return secondRepositoryPage.getSecondPage();
			} else {
				TaskRepository lastSelectedSecondRepository = secondRepositoryPage.getTaskRepository();
				if (needUpdate) {
					secondRepositoryPage.applyTo(lastSelectedSecondRepository);
				}
				queryScopePage1 = createQueryScopePage1();
				return queryScopePage1;
			}
		}

		// Any page other than the routed ones falls back to the wizard's added-page order.
		if (page == queryScopePage1) {
			return createQueryScopePage2();
		}

		return super.getNextPage(page);
	}

	private SelectOrCreateRepositoryPage createSelectRepoPage(int repoIndex) {
		String title = NLS.bind(Messages.Wizard_Select_Repository, repoIndex + 1);

		// createSelectRepoPage relies on this connector kind having a registered adapter, which
		// getReasonWhyWeCanNotProceed checks.
		String connectorKind = templateMapping.getRepository().get(repoIndex).getConnectorKind();

		SyncAdapter syncAdapter = SyncCore.getSyncAdapter(connectorKind);
		AbstractRepositorySettingsPage settingsPage = SyncWizardsUtil.getRepositorySettingsPage(syncAdapter, null, null);
		return new SelectOrCreateRepositoryPage(title, settingsPage, new BrandedSyncAdapter(syncAdapter, null));
	}

	/**
	 * Built only once, from the first repository and its adapter as selected at that moment;
	 * addPage attaches it to this wizard.
	 */
	private QueryScopePage createQueryScopePage1() {
		if (queryScopePage1 == null) {
			queryScopePage1 = new QueryScopePage(TaskMapping.Position.FIRST, getFirstSyncAdapter(),
					getFirstRepository());
			addPage(queryScopePage1);
		}
		return queryScopePage1;
	}

	private QueryScopePage createQueryScopePage2() {
		if (queryScopePage2 == null) {
			queryScopePage2 = new QueryScopePage(TaskMapping.Position.SECOND, getSecondSyncAdapter(),
					getSecondRepository());
			addPage(queryScopePage2);
		}
		return queryScopePage2;
	}

	@Override
	public boolean canFinish() {
		// Finish is enabled only on the completed second query scope page, which is created only
		// after the first, so both exist when performFinish runs.
		if (getContainer().getCurrentPage() == queryScopePage2 && queryScopePage2.isPageComplete()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean performFinish() {
		try {
			Repository repo1 = queryScopePage1.getRepository();
			Repository repo2 = queryScopePage2.getRepository();

			// Repositories are added in first-then-second order, and the template's id is recorded
			// as the mapping's source template id.
			TaskMapping newMapping = new TaskMapping();
			newMapping.setDisplayName(optionsPage.getTemplateName());
			newMapping.setFromTemplateId(templateMapping.getId());
			newMapping.getRepository().addAll(Arrays.asList(repo1, repo2));

			taskMappingTemplateService.createMappingFromTemplate(newMapping);
			int mappingIndex = syncModel.getTaskMapping().size();
			new OpenTaskMappingAction(mappingIndex).run();
		} catch (final SyncException e) {
			TasktopStatusHandler.log(e.getStatus());
			// The error dialog runs later on the UI thread, and true is still returned, so the
			// wizard closes whether or not creation succeeded.
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					new ExceptionMessageDialog(WorkbenchUtil.getShell(),
							com.selvovo.internal.sync.studio.ui.Messages.SyncServerCoolbarManager_ErrorDialogTitle,
							null, e.getLocalizedMessage(), MessageDialog.ERROR,
							new String[] { IDialogConstants.OK_LABEL }, 0, e).open();
				}
			});
		}
		return true;
	}

	/**
	 * For each repository page with a selection, copies its settings into the selected repository
	 * and adds it to the repository manager only when no repository is registered under its URL,
	 * so a known URL is not added again.
	 */
	void createRepositories() {
		if (firstRepositoryPage != null && getFirstRepository() != null) {
			firstRepositoryPage.applyTo(getFirstRepository());
			if (TasksUiPlugin.getRepositoryManager().getRepository(getFirstRepository().getUrl()) == null) {
				TasksUiPlugin.getRepositoryManager().addRepository(getFirstRepository());
			}
		}
		if (secondRepositoryPage != null && getSecondRepository() != null) {
			secondRepositoryPage.applyTo(getSecondRepository());
			if (TasksUiPlugin.getRepositoryManager().getRepository(getSecondRepository().getUrl()) == null) {
				TasksUiPlugin.getRepositoryManager().addRepository(getSecondRepository());
			}
		}
	}

	public TaskRepository getFirstRepository() {
		return firstRepositoryPage.getTaskRepository();
	}

	public TaskRepository getSecondRepository() {
		return secondRepositoryPage.getTaskRepository();
	}

	/**
	 * Uses the connector kind of the repository currently selected on the first repository page;
	 * getSecondSyncAdapter does the same for the second page.
	 */
	public SyncAdapter getFirstSyncAdapter() {
		return SyncCore.getSyncAdapter(getFirstRepository().getConnectorKind());
	}

	public SyncAdapter getSecondSyncAdapter() {
		return SyncCore.getSyncAdapter(getSecondRepository().getConnectorKind());
	}

	public TaskMapping getTemplateMapping() {
		return templateMapping;
	}

}
