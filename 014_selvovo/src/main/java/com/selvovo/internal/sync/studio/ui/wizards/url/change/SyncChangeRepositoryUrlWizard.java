/*
 * Drives the URL change flow from the info page through the repository settings page and the
 * refactor page to the results page. Only the info page is added up front; the others are created
 * on demand in getNextPage, and page controls are not built in advance. The old URL is captured at
 * construction, and the new URL is captured from the settings page when the flow moves on to the
 * refactor page. Finish is enabled only on the results page and does no work, because the dialog
 * runs the refactoring when Next leaves the refactor page.
 */
package com.selvovo.internal.sync.studio.ui.wizards.url.change;

import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.studio.ui.CommonSyncImages;
import com.selvovo.internal.sync.studio.ui.SyncConnectorBrandingService;
import com.selvovo.internal.sync.studio.ui.wizards.SyncWizardsUtil;
import com.selvovo.sync.core.util.StringUtil;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.wizards.AbstractRepositorySettingsPage;
import org.eclipse.swt.widgets.Composite;

public final class SyncChangeRepositoryUrlWizard extends Wizard {
	private final SyncAdapter syncAdapter;
	private final TaskRepository taskRepository;
	private SyncChangeRepositoryUrlInfoPage infoPage;
	protected AbstractRepositorySettingsPage repositorySettingsPage;
	private SyncChangeRepositoryUrlRefactorPage refactorPage;
	private SyncChangeRepositoryUrlResultsPage resultsPage;
	private final String oldRepositoryUrl;
	/**
	 * Null until the settings page first leads on to a refactor page.
	 */
	private String newRepositoryUrl;

	public SyncChangeRepositoryUrlWizard(SyncAdapter syncAdapter, TaskRepository taskRepository) {
		this.syncAdapter = syncAdapter;
		this.taskRepository = taskRepository;
		this.oldRepositoryUrl = taskRepository.getRepositoryUrl();
		setWindowTitle(Messages.SyncChangeRepositoryUrlWizard_Window_title);
		setDefaultPageImageDescriptor(CommonSyncImages.REPOSITORY_WIZARD);
		setForcePreviousAndNextButtons(true);
		setNeedsProgressMonitor(true);
		setHelpAvailable(false);
	}

	@Override
	public void createPageControls(Composite pageContainer) {
		// this method is overridden so that the contents of the pages are not created until required
	}

	@Override
	public void addPages() {
		infoPage = new SyncChangeRepositoryUrlInfoPage(this, taskRepository);
		addPage(infoPage);
	}

	@Override
	public IWizardPage getNextPage(IWizardPage page) {
		if (page == infoPage) {
			return getSettingsPage();
		} else if (page == getSettingsPage()) {
			if (StringUtil.areURLsEqual(getSettingsPage().getRepositoryUrl(), getOldRepositoryUrl())) {
				return null;
			} else {
				if (refactorPage == null
						|| (newRepositoryUrl != null && !StringUtil.areURLsEqual(newRepositoryUrl,
								getSettingsPage().getRepositoryUrl()))) {
					// url has changed;
					newRepositoryUrl = getSettingsPage().getRepositoryUrl();
					refactorPage = new SyncChangeRepositoryUrlRefactorPage(this);
					// Dropped because a results page is tied to the refactor page it was built
					// with.
					resultsPage = null;
				}
				return refactorPage;
			}
		} else if (page == refactorPage) {
			// A fresh results page is built on each pass, after the dialog has already run the
			// refactoring.
			resultsPage = new SyncChangeRepositoryUrlResultsPage(this, refactorPage);
			return resultsPage;
		}
		// Falls back to the default Wizard ordering over pages added through addPage, which here
		// holds only the info page.
		return super.getNextPage(page);
	}

	@Override
	public boolean canFinish() {
		// Finish is offered only while the results page is showing.
		if (resultsPage != null && getContainer().getCurrentPage() == resultsPage) {
			return true;
		}
		return false;
	}

	@Override
	public boolean performFinish() {
		// do nothing here; all is done inline
		return true;
	}

	protected TaskRepository getTaskRepository() {
		return taskRepository;
	}

	/**
	 * Built once, using the adapter and the repository's branding id, and then reused, so edits
	 * survive moving back and forth between pages.
	 */
	protected AbstractRepositorySettingsPage getSettingsPage() {
		if (repositorySettingsPage == null) {
			repositorySettingsPage = SyncWizardsUtil.getRepositorySettingsPage(syncAdapter, taskRepository,
					SyncConnectorBrandingService.getInstance().getBrandingId(taskRepository));
			repositorySettingsPage.setDescription(Messages.SyncChangeRepositoryUrlWizard_Settings_page_description);
			repositorySettingsPage.setWizard(this);
		}
		return repositorySettingsPage;
	}

	protected String getOldRepositoryUrl() {
		return oldRepositoryUrl;
	}

	protected String getNewRepositoryUrl() {
		return newRepositoryUrl;
	}
}
