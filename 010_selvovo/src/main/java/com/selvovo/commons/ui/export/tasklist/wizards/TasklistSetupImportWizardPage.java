/*
 * Acts as the first page of the import wizard: it reads a chosen setup file into repositories and
 * queries, shows them in a checkable tree, and exposes the checked sets to the wizard. Reading
 * runs in a forked, non-cancelable runnable of the wizard container. Its outcome is held as a
 * single IStatus, which decides whether the tree is enabled and filled or cleared with an error
 * shown. A successful read checks everything and calls handleCheckedEvent, which makes the wizard
 * add settings pages for the chosen repositories.
 */
package com.selvovo.commons.ui.export.tasklist.wizards;

import com.selvovo.commons.core.export.tasklist.RepositoryQueryWrapper;
import com.selvovo.commons.core.export.tasklist.TasklistSetupSaxReader;
import com.selvovo.commons.core.util.TasktopStatusHandler;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.tasks.core.TaskRepository;

public class TasklistSetupImportWizardPage extends AbstractTasklistSetupWizardPage {

	private static final String PAGE_ID = "com.selvovo.resources.ui.tasklistsetup.importPage"; //$NON-NLS-1$

	private static final String DEFAULT_MESSAGE = Messages.TasklistSetupImportWizardPage_Select_a_task_list_setup_file_to_import;

	public TasklistSetupImportWizardPage() {
		super(PAGE_ID);
		setImageDescriptor(CommonImages.BANNER_IMPORT);
		setTitle(Messages.TasklistSetupImportWizardPage_Import_Task_List_Setup);
		setMessage(DEFAULT_MESSAGE);
	}

	@Override
	protected String getFileLabelText() {
		return Messages.TasklistSetupImportWizardPage_Import_from;
	}

	@Override
	protected String getInstructionsLabelText() {
		return Messages.TasklistSetupImportWizardPage_Select_the_repositories_and_queries_you_want_to_import;
	}

	/**
	 * Returns the field itself. The wizard reads it on every navigation and finish check, and
	 * importFromFile replaces it with a new set on each read.
	 */
	public Set<RepositoryQueryWrapper> getSelectedQueries() {
		return selectedQueries;
	}

	public Set<TaskRepository> getSelectedRepositories() {
		return selectedRepositories;
	}

	/**
	 * Any change in the checked items lets the wizard add settings pages for newly chosen
	 * repositories; the page is complete only while at least one repository is checked.
	 */
	@Override
	protected void handleCheckedEvent() {
		getWizard().addPages();
		setPageComplete(selectedRepositories.size() > 0);
	}

	@Override
	protected void handleFileSelected() {
		importFromFile();
	}

	@Override
	protected boolean ignoreExistingRepository() {
		return true;
	}

	void importFromFile() {
		// An empty file field leaves the page as it is.
		if (StringUtils.isEmpty(fileText.getText())) {
			return;
		}

		final TasklistSetupSaxReader importer = new TasklistSetupSaxReader();
		// One-element array so the anonymous runnable can store its status for the code that runs
		// after run returns.
		final IStatus[] result = new Status[1];
		final File file = new File(fileText.getText());
		// A missing or unreadable file gives an error status with code 250 without starting the
		// reader.
		if (!file.exists()) {
			result[0] = new Status(IStatus.ERROR, "com.selvovo.commons.ui", 250, //$NON-NLS-1$
					Messages.TasklistSetupImportWizardPage_File_not_found, null);
		} else if (!file.canRead()) {
			result[0] = new Status(IStatus.ERROR, "com.selvovo.commons.ui", 250, //$NON-NLS-1$
					Messages.TasklistSetupImportWizardPage_Could_not_read_file, null);
		} else {
			try {
				getContainer().run(true, false, new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						monitor.beginTask(Messages.TasklistSetupImportWizardPage_Reading_task_list_setup_from_file, -1);
						try {
							result[0] = importer.readTasklistSetup(file);
						} catch (CoreException e) {
							result[0] = e.getStatus();
						}
					}
				});
			} catch (Exception e) {
				result[0] = new Status(IStatus.ERROR, "com.selvovo.commons.ui", //$NON-NLS-1$
						Messages.TasklistSetupImportWizardPage_Failed_to_import_task_list_setup, e);
			}
		}

		// The tree and the instructions are usable only after a successful read.
		treeViewer.getTree().setEnabled(result[0].isOK());
		instructionsLabel.setEnabled(result[0].isOK());

		if (result[0].isOK()) {
			setErrorMessage(null);
			setMessage(DEFAULT_MESSAGE);
			// A read that yields neither a query nor a repository only shows a warning and leaves
			// the previous selection and tree in place.
			if (importer.getQueries().size() >= 1 || importer.getRepositories().size() >= 1) {

				if (importer.getMissingConnectors().size() > 0) {
					// Adds each missing connector followed by ", " and then cuts at the last
					// separator; for example, names a and b give the prefix, then "a, b", then the
					// suffix.
					String msg = Messages.TasklistSetupImportWizardPage_Reading_task_list_setup_file_successful_but;
					for (String s : importer.getMissingConnectors()) {
						msg += s + ", "; //$NON-NLS-1$
					}
					msg = msg.substring(0, msg.lastIndexOf(", ")); //$NON-NLS-1$
					msg += Messages.TasklistSetupImportWizardPage__could_not_be_found;
					setMessage(msg, IMessageProvider.WARNING);
				}

				allRepositories = importer.getRepositories();
				allQueries = importer.getQueries();
				treeViewer.setInput(allRepositories);
				// Checks the whole subtree of each element that the viewer reports as expanded.
				for (Object element : treeViewer.getExpandedElements()) {
					treeViewer.setSubtreeChecked(element, true);
				}

				// We are checking all the queries as well as all the repositories for
				// the case when there are not queries
				selectedRepositories = new HashSet<TaskRepository>(allRepositories);
				selectedQueries = new HashSet<RepositoryQueryWrapper>(allQueries);
				// The selection sets are new copies, so changes to them leave allRepositories and
				// allQueries unchanged. handleCheckedEvent then adds the settings pages and
				// completes the page.
				handleCheckedEvent();
				return;
			} else {
				setMessage(Messages.TasklistSetupImportWizardPage_No_task_list_setup_information_found,
						IMessageProvider.WARNING);
			}

		} else {
			// On failure, the collections, the selection and the tree are emptied, so content from a
			// previously read file cannot be imported.
			allRepositories = Collections.emptySet();
			allQueries = Collections.emptySet();
			selectedRepositories = new HashSet<TaskRepository>();
			selectedQueries = new HashSet<RepositoryQueryWrapper>();
			// The page is marked incomplete, and the failing status is logged as well as shown.
			setPageComplete(false);
			treeViewer.setInput(allRepositories);
			setErrorMessage(Messages.TasklistSetupImportWizardPage_Failed_to_import_task_list_setup_
					+ result[0].getMessage());
			TasktopStatusHandler.log(result[0]);
		}
	}

	@Override
	protected boolean isDisableableTree() {
		return true;
	}
}
