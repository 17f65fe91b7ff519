package com.selvovo.commons.ui.export.tasklist.wizards;

import com.selvovo.commons.core.TasktopTasksConstants;
import com.selvovo.commons.core.export.tasklist.RepositoryQueryWrapper;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.TasksUi;

/**
 * An {@link AbstractTasklistSetupWizardPage} subclass that exports repository queries and the repositories used to
 * create those queries, so that importing these queries and repository information would be convenient.
 * 
 */
public class TasklistExportWizardPage extends AbstractTasklistSetupWizardPage {

	/**
	 * Identifier passed to WizardPage for this page.
	 */
	private static final String PAGE_ID = "com.selvovo.resources.ui.tasklistsetup.exportPage";

	private static final String DEFAULT_MSG = Messages.TasklistExportWizardPage_Select_repositories_and_queries_to_export;

	/**
	 * Gets the queries currently in the task list
	 * 
	 * @return a set of currently available queries
	 */
	private static Set<RepositoryQueryWrapper> getAllQueries() {
		// Only queries whose repository passes includeRepository are offered.
		Set<RepositoryQueryWrapper> queries = new HashSet<RepositoryQueryWrapper>();
		for (RepositoryQuery query : TasksUiPlugin.getTaskList().getQueries()) {
			TaskRepository repository = TasksUi.getRepositoryManager().getRepository(query.getConnectorKind(),
					query.getRepositoryUrl());
			if (repository != null && includeRepository(repository)) {
				queries.add(new RepositoryQueryWrapper(query));
			}
		}
		return queries;
	}

	/**
	 * Gets the repositories available to be exported
	 * 
	 * @return a set of available repositories
	 */
	private static Set<TaskRepository> getAllRepositories() {
		Set<TaskRepository> repositories = new HashSet<TaskRepository>();
		for (TaskRepository repository : TasksUiPlugin.getRepositoryManager().getAllRepositories()) {
			if (includeRepository(repository)) {
				repositories.add(repository);
			}
		}
		return repositories;
	}

	private static boolean includeRepository(TaskRepository repository) {
		// A repository whose certified property reads as true ("true", "yes" or "on" to
		// BooleanUtils) is included whatever its connector kind; a missing property counts as
		// false.
		if (BooleanUtils.toBoolean(repository.getProperty("com.selvovo.connector.certified"))) {
			return true;
		}

		// otherwise, check for a certified connector kind.
		repository.getConnectorKind();
		// Otherwise the connector kind must appear in the certified list.
		return ArrayUtils.contains(TasktopTasksConstants.CERTIFIED_CONNECTOR_KINDS, repository.getConnectorKind());
	}

	/**
	 * Constructor
	 */
	public TasklistExportWizardPage() {
		// Both sets are computed once here, so the tree reflects the task list as it was when the
		// page was built.
		super(PAGE_ID, getAllQueries(), getAllRepositories());
		setImageDescriptor(CommonImages.BANNER_EXPORT);
		setTitle(Messages.TasklistExportWizardPage_Export_Task_List_Setup);
		setMessage(DEFAULT_MSG);
	}

	@Override
	protected String getFileLabelText() {
		return Messages.TasklistExportWizardPage_Export_to;
	}

	@Override
	protected String getInstructionsLabelText() {
		return Messages.TasklistExportWizardPage_Select_the_repositories_and_to_export;
	}

	@Override
	protected void handleCheckedEvent() {
		// Checkbox changes and file name edits share one validation.
		handleFileSelected();
	}

	@Override
	protected void handleFileNameChanged() {
		handleFileSelected();
	}

	@Override
	protected void handleFileSelected() {
		// enable the finish button if there is an export file selected
		boolean gotFile = StringUtils.isNotEmpty(fileText.getText());

		// enable the finish button if at least one repository or query is selected
		boolean gotSelection = selectedRepositories.size() > 0;

		// Only repositories are counted. Checking a query also selects its repository when one is
		// found, so a lone query still counts. A missing selection is reported before a missing
		// file, and Finish needs both.
		if (!gotSelection) {
			setMessage(Messages.TasklistExportWizardPage_Select_at_least_one_repository_or_query_for_exporting,
					IStatus.WARNING);
		} else if (!gotFile) {
			setMessage(Messages.TasklistExportWizardPage_Provide_a_file_to_export_the_task_list_setup_to,
					IStatus.WARNING);
		} else {
			setMessage(DEFAULT_MSG);
		}

		setPageComplete(gotFile && gotSelection);
	}

	@Override
	protected boolean isExportPage() {
		return true;
	}
}
