/*
 * A wizard page that either selects an existing task repository or sends the user to a repository
 * settings page to create one. The wrapped settings page is used as the next page in create mode,
 * as the first page when no repositories exist, and as the source of the new repository.
 * getTaskRepository gives the repository for the current mode, and in create mode applyTo writes
 * the settings page values into it. applyTo then tells the Mylyn repository manager about the
 * change and asks for the task data to be saved. setWizard passes the wizard on to the settings
 * page, so both pages belong to the same wizard.
 */
package com.selvovo.internal.sync.studio.ui.wizards.quickstart;

import com.google.common.base.Preconditions;
import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.internal.sync.studio.ui.SyncConnectorBrandingService;
import com.selvovo.internal.sync.studio.ui.views.configuration.model.wizards.AbstractSelectOrCreateRepositoryPage;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.internal.tasks.core.TaskRepositoryDelta;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.TasksUiImages;
import org.eclipse.mylyn.tasks.ui.wizards.AbstractRepositorySettingsPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Image;

public class SelectOrCreateRepositoryPage extends AbstractSelectOrCreateRepositoryPage {
	
	private final AbstractRepositorySettingsPage settingsPage;
	private final BrandedSyncAdapter syncAdapter;

	public SelectOrCreateRepositoryPage(String pageTitle, AbstractRepositorySettingsPage settingsPage,
			BrandedSyncAdapter syncAdapter) {
		super(pageTitle, false, settingsPage.getConnectorKind());
		setTitle(pageTitle);
		setDescription(Messages.SelectOrCreateRepositoryPage_Select_existing_or_create);
		this.settingsPage = Preconditions.checkNotNull(settingsPage);
		this.syncAdapter = Preconditions.checkNotNull(syncAdapter);
	}

	@Override
	protected Image getBrandingIcon() {
		// Asks for the 16-pixel connector icon for this branding and falls back to the generic
		// repository image.
		return SyncConnectorBrandingService.getInstance().getConnectorImage(syncAdapter.getAdapter().getConnectorAdapter(), syncAdapter.getBrandingId(),
				RepositoryConnectorAdapter.RepositoryIconType.ICON_16, CommonImages.getImage(TasksUiImages.REPOSITORY));
	}
	
	@Override
	protected String getMessageText() {
		return NLS
				.bind(Messages.SelectOrCreateRepositoryPage_Select_or_create_your_X_repository,
						syncAdapter.getAdapter().getConnectorAdapter().getConnectorLabel(syncAdapter.getBrandingId()));
	}

	@Override
	public boolean isPageComplete() {
		boolean pageComplete = super.isPageComplete();
		if (pageComplete) {
			// Any earlier page message is cleared whenever the base checks pass, even if the
			// selection check below then fails.
			setMessage(null, IMessageProvider.NONE);

			// In select mode a repository must be chosen, and create mode needs no selection.
			if (!isCreate() && getSelectedTaskRepository() == null) {
				return false;
			}

			return true;
		}

		return false;
	}

	/**
	 * Returns the external repository, this may be a new repository being created.
	 */
	public TaskRepository getTaskRepository() {
		if (isCreate()) {
			// The repository created here is stored on the settings page, so later calls in create
			// mode return the same instance and do not create a new one.
			TaskRepository repository = settingsPage.getRepository();
			if (repository == null) {
				repository = settingsPage.createTaskRepository();
				settingsPage.setRepository(repository);
			}
			return repository;
		} else {
			return getSelectedTaskRepository();
		}
	}

	public void applyTo(TaskRepository repository) {
		if (isCreate()) {
			settingsPage.applyTo(repository);
			// take over the URL entered on the settings page if it differs
			String oldUrl = repository.getUrl();
			String newUrl = settingsPage.getRepositoryUrl();
			// The URL is changed only when both values are present and they differ. The old URL is
			// kept so the URL-change notification can name it.
			if (oldUrl != null && newUrl != null && !oldUrl.equals(newUrl)) {
				repository.setRepositoryUrl(newUrl);
				TasksUiPlugin.getRepositoryManager().notifyRepositoryUrlChanged(repository, oldUrl);
			}
			// A delta of type ALL tells listeners that every setting may have changed, and then
			// the externalized task data is saved.
			TasksUiPlugin.getRepositoryManager().notifyRepositorySettingsChanged(repository, new TaskRepositoryDelta(TaskRepositoryDelta.Type.ALL));
			TasksUiPlugin.getExternalizationManager().requestSave();
		}
	}

	public IWizardPage getPage() {
		// With no existing repositories there is nothing to select, so the wizard starts directly
		// on the settings page.
		if (getRepositories() != null && getRepositories().size() > 0) {
			return this;
		} else {
			return settingsPage;
		}
	}
	
	public AbstractRepositorySettingsPage getSettingsPage() {
		return this.settingsPage;
	}

	public IWizardPage getSecondPage() {
		if (isCreate()) {
			return settingsPage;
		} else {
			// Null means no further page follows in select mode.
			return null;
		}
	}
	
	@Override
	public void setWizard(IWizard newWizard) {
		super.setWizard(newWizard);
		settingsPage.setWizard(newWizard);
	}
}
