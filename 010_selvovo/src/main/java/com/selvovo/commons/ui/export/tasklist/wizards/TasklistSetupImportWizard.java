/*
 * Imports repositories and queries read from a task list setup file. It shows a first page that
 * chooses them, then one connector settings page per chosen repository. The import page calls
 * addPages again whenever its selection changes, which appends settings pages for newly chosen
 * repositories and records each one in settingsPages. Pages are never removed, so navigation and
 * the finish checks skip pages whose repository is no longer chosen. Finishing applies the
 * settings, registers repositories that are not yet known, and imports the queries, substituting
 * the user name and scheduling one synchronization job per repository.
 */
package com.selvovo.commons.ui.export.tasklist.wizards;

import com.selvovo.commons.core.export.tasklist.RepositoryQueryWrapper;
import com.selvovo.commons.core.util.TasktopStatusHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.sync.SynchronizationJob;
import org.eclipse.mylyn.tasks.ui.AbstractRepositoryConnectorUi;
import org.eclipse.mylyn.tasks.ui.wizards.AbstractRepositorySettingsPage;
import org.eclipse.mylyn.tasks.ui.wizards.ITaskRepositoryPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;

public class TasklistSetupImportWizard extends Wizard implements IImportWizard {

	private TasklistSetupImportWizardPage importPage;

	/**
	 * Maps each settings page added so far to the imported repository it edits; a lookup for any
	 * other page, such as the import page, gives null.
	 */
	private final Map<AbstractRepositorySettingsPage, TaskRepository> settingsPages = new HashMap<AbstractRepositorySettingsPage, TaskRepository>();

	public TasklistSetupImportWizard() {
		setNeedsProgressMonitor(true);
		setWindowTitle(Messages.TasklistSetupImportWizard_Import);
		setForcePreviousAndNextButtons(true);
	}

	@Override
	public void addPages() {
		// Later calls come from the import page after a selection change. A repository already
		// present as a value keeps its existing page, and a connector whose settings page is not
		// an AbstractRepositorySettingsPage gets none.
		if (importPage != null) {
			for (TaskRepository repository : importPage.getSelectedRepositories()) {
				AbstractRepositoryConnectorUi connectorUi = TasksUiPlugin.getConnectorUi(repository.getConnectorKind());
				if (!settingsPages.containsValue(repository) && connectorUi != null) {
					ITaskRepositoryPage settingsPage = connectorUi.getSettingsPage(repository);
					if (settingsPage instanceof AbstractRepositorySettingsPage) {
						addPage(settingsPage);
						settingsPages.put((AbstractRepositorySettingsPage) settingsPage, repository);
					}
				}
			}
			// Buttons are refreshed because the newly added pages can change whether Next and
			// Finish are enabled.
			getContainer().updateButtons();
			return;

		}

		// First call, made when the wizard is shown: only the import page exists until
		// repositories are selected.
		importPage = new TasklistSetupImportWizardPage();
		importPage.setWizard(this);
		addPage(importPage);
	}

	@Override
	public boolean canFinish() {
		// Finish is allowed only on the last page that getNextPage would reach, so a chosen
		// repository's settings page cannot be skipped.
		if (getNextPage(getContainer().getCurrentPage()) != null) {
			return false;
		}

		// Every settings page of a still-chosen repository must be complete, not only the current
		// one.
		for (IWizardPage page : getPages()) {
			if (isRepositorySettingsPageSelected(page)) {
				if (!page.isPageComplete()) {
					return false;
				}
			}

		}

		if (!handleMeQueries(getContainer().getCurrentPage())) {
			return false;
		}

		// At least one repository must be chosen; choosing only queries is not enough.
		if (importPage.getSelectedRepositories().size() > 0) {
			return true;
		}

		return false;
	}

	private boolean isRepositorySettingsPageSelected(IWizardPage page) {
		if (page instanceof AbstractRepositorySettingsPage) {
			AbstractRepositorySettingsPage repoPage = (AbstractRepositorySettingsPage) page;
			return importPage.getSelectedRepositories().contains(repoPage.getRepository());
		}
		return false;
	}

	/**
	 * Returns null, which blocks Next, while the current settings page still lacks a required user
	 * name. Otherwise it walks forward through the pages in order and returns the first one whose
	 * repository is chosen. For example, with pages import, A and B and only B chosen, the next
	 * page after import is B.
	 */
	@Override
	public IWizardPage getNextPage(IWizardPage page) {
		// We don't want to move on to another page
		// if this one is not completed
		if (!handleMeQueries(page)) {
			return null;
		}

		Collection<TaskRepository> selectedRepositories = importPage.getSelectedRepositories();
		IWizardPage nextPage = super.getNextPage(page);
		while (nextPage != null) {
			if (selectedRepositories.contains(settingsPages.get(nextPage))) {
				return nextPage;
			}
			nextPage = super.getNextPage(nextPage);
		}
		return nextPage;
	}

	/**
	 * Returns false only in this case: the page is a settings page, a chosen query contains
	 * <<me>>, its repository URL equals that of a chosen repository, that repository is the very
	 * object this page edits, and the page gives no user name (anonymous access counts as none).
	 * Because the match is by object identity, each user name is asked for only on its own
	 * repository's page. A NullPointerException from a page whose controls are not built yet also
	 * returns false.
	 */
	private boolean handleMeQueries(IWizardPage page) {
		if (page != null && page instanceof AbstractRepositorySettingsPage) {
			for (RepositoryQueryWrapper query : importPage.getSelectedQueries()) {
				String url = query.getQuery().getUrl();
				if (url != null && url.contains("<<me>>")) { //$NON-NLS-1$
					for (TaskRepository repository : importPage.getSelectedRepositories()) {
						if (repository.getUrl().equals(query.getQuery().getRepositoryUrl())) {
							String username = null;

							// We also need to make sure the repository for the
							// settings page we are on is the same one as the repository for the
							// query we are currently going through
							// Otherwise you will need to enter the username for the repository
							// twice, one for each of the repository settings pages
							if (settingsPages.get(page) == repository) {
								try {
									if (!((AbstractRepositorySettingsPage) page).isAnonymousAccess()) {
										username = ((AbstractRepositorySettingsPage) page).getUserName();
									}
								} catch (NullPointerException e) {
									// the repository hasn't set up its settings page yet
									return false;
								}

								if (StringUtils.isEmpty(username)) {
									// The warning is posted asynchronously on the display thread
									// and is set on whatever page is current when it runs.
									getShell().getDisplay().asyncExec(new Runnable() {

										public void run() {
											IWizardPage currentPage = getContainer().getCurrentPage();
											if (currentPage instanceof WizardPage) {
												((WizardPage) currentPage).setMessage(
														NLS.bind(
																Messages.TasklistSetupImportWizard_query_X_requires_username_for_repo_Y,
																query.getQuery().getSummary(), repository
																		.getRepositoryLabel()), IMessageProvider.WARNING);
											}
										}
									});

									return false;
								}
							}

						}
					}
				}
			}
		}
		return true;
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	@Override
	public boolean performFinish() {

		// Settings pages are matched to repositories by URL, and applyTo copies the entered values
		// into the repository before it is registered.
		for (TaskRepository repository : importPage.getSelectedRepositories()) {
			// If there is a settings page for this repository, we should apply it
			for (AbstractRepositorySettingsPage settingsPage : settingsPages.keySet()) {
				if (settingsPages.get(settingsPage).getUrl().equals(repository.getUrl())) {
					settingsPage.applyTo(repository);
				}
			}

			// We don't want to add the repositories twice
			if (TasksUiPlugin.getRepositoryManager().getRepository(repository.getUrl()) == null) {
				TasksUiPlugin.getRepositoryManager().addRepository(repository);
			}
		}

		importQueries(importPage.getSelectedQueries(), null);

		return true;
	}

	/**
	 * Takes an optional listener, null from performFinish, that is attached to every
	 * synchronization job it schedules. Each query's repository is looked up in the manager by the
	 * query's repository URL, so the repositories must already be registered, and queries are
	 * grouped per repository object.
	 */
	public static void importQueries(Set<RepositoryQueryWrapper> queries, IJobChangeListener listener) {
		Map<TaskRepository, Set<RepositoryQuery>> queriesByRepo = new HashMap<TaskRepository, Set<RepositoryQuery>>();
		// We need to make sure the userids in the query urls are updated
		for (RepositoryQueryWrapper query : queries) {
			TaskRepository repository = TasksUiPlugin.getRepositoryManager().getRepository(
					query.getQuery().getRepositoryUrl());
			Set<RepositoryQuery> repositoryQueries = queriesByRepo.get(repository);
			if (repositoryQueries == null) {
				repositoryQueries = new HashSet<RepositoryQuery>();
				queriesByRepo.put(repository, repositoryQueries);
			}

			String url = query.getQuery().getUrl();
			// Every <<me>> in the URL becomes the repository user name, URL-encoded; for example,
			// user "a b" in UTF-8 gives "a+b". The pattern has no regex metacharacters, and
			// URLEncoder output never contains $ or a backslash, so replaceAll treats both strings
			// literally. With no user name or no URL the query is kept unchanged.
			if (repository.getUserName() != null && url != null) {
				try {
					query.getQuery().setUrl(
							url.replaceAll("<<me>>", //$NON-NLS-1$
									URLEncoder.encode(repository.getUserName(), repository.getCharacterEncoding())));
				} catch (UnsupportedEncodingException e) {
					TasktopStatusHandler.log(new Status(IStatus.WARNING, "com.selvovo.commons.ui", e //$NON-NLS-1$
							.getMessage(), e));
				}
			}

			repositoryQueries.add(query.getQuery());
		}

		// Adds each grouped query to the task list, then schedules one synchronization job that
		// covers all of that repository's queries; the listener is attached before schedule so it
		// sees the job's events.
		for (Map.Entry<TaskRepository, Set<RepositoryQuery>> entry : queriesByRepo.entrySet()) {
			TaskRepository repository = entry.getKey();
			Set<RepositoryQuery> repositoryQueries = entry.getValue();

			for (RepositoryQuery query : repositoryQueries) {
				TasksUiPlugin.getTaskList().addQuery(query);
			}

			SynchronizationJob job = TasksUiPlugin.getTaskJobFactory().createSynchronizeQueriesJob(
					TasksUiPlugin.getConnector(repository.getConnectorKind()), repository, repositoryQueries);

			if (listener != null) {
				job.addJobChangeListener(listener);
			}

			job.schedule();

		}

	}
}
