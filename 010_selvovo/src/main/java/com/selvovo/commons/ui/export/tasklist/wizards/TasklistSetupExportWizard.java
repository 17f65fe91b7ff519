/*
 * Exports the repositories and queries chosen on a TasklistExportWizardPage into a zip file that
 * holds a single taskListSetup.xml entry. On finish, getQueries first marks each selected query
 * with its repository's URL-encoded user name. prepareFile then confirms overwriting an existing
 * target, and externalize writes the archive in a forked, non-cancelable runnable. Every step
 * reports problems into one shared MultiStatus. Any non-OK entry makes the finish fail, shows an
 * error on the page and logs the whole status.
 */
package com.selvovo.commons.ui.export.tasklist.wizards;

import com.selvovo.commons.core.export.tasklist.RepositoryQueryWrapper;
import com.selvovo.commons.core.export.tasklist.TasklistSetupSaxWriter;
import com.selvovo.commons.core.util.TasktopStatusHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.IWorkbench;

public class TasklistSetupExportWizard extends Wizard implements IExportWizard {

	/**
	 * Created by addPages; getQueries, performFinish and externalize read its selections and file
	 * field.
	 */
	private TasklistExportWizardPage exportPage;

	public TasklistSetupExportWizard() {
		setNeedsProgressMonitor(true);
		setWindowTitle(Messages.TasklistSetupExportWizard_Export);
	}

	@Override
	public void addPages() {
		exportPage = new TasklistExportWizardPage();
		addPage(exportPage);
	}

	/**
	 * Errors are added to result instead of being thrown, because this runs inside the progress
	 * runnable and its caller only inspects the status afterwards. The entry is opened before the
	 * compression method is set, and the writer then streams the XML straight into that entry.
	 */
	private void externalize(MultiStatus result, Collection<RepositoryQueryWrapper> queries, File target) {
		TasklistSetupSaxWriter writer = new TasklistSetupSaxWriter();
		ZipOutputStream outputStream = null;
		try {
			if (!target.exists()) {
				target.createNewFile();
			}

			outputStream = new ZipOutputStream(new FileOutputStream(target));
			ZipEntry zipEntry = new ZipEntry("taskListSetup.xml"); //$NON-NLS-1$
			outputStream.putNextEntry(zipEntry);
			outputStream.setMethod(ZipOutputStream.DEFLATED);

			writer.setOutputStream(outputStream);
			writer.writeTasklistSetupToStream(exportPage.selectedRepositories, queries);
			outputStream.flush();
			outputStream.closeEntry();
			outputStream.close();

		} catch (IOException e) {
			result.add(new Status(IStatus.ERROR, "com.selvovo.commons.ui", //$NON-NLS-1$
					Messages.TasklistSetupExportWizard_Could_not_write + target.getAbsolutePath(), e));
		} finally {
			// Closes the stream when writing failed part-way; on the success path it was already
			// closed above. An IOException from this close is recorded as its own error entry.
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					result.add(new Status(IStatus.ERROR, "com.selvovo.commons.ui", //$NON-NLS-1$
							Messages.TasklistSetupExportWizard_Unable_to_terminate_output_stream_to_applications_file,
							e));
				}
			}
		}
	}

	/**
	 * Builds a set of the page's selected query wrappers and changes each one. A query whose
	 * repository is known to the repository manager and has a non-empty user name gets that name
	 * URL-encoded in the repository's character encoding and is flagged as a me-query. A query
	 * with an unknown repository, no user name or an unsupported encoding (which is only logged as
	 * a warning) gets a null name and the flag false. For example, user "a b" in UTF-8 is encoded
	 * as "a+b".
	 */
	private Collection<RepositoryQueryWrapper> getQueries() {
		Collection<RepositoryQueryWrapper> queries = new HashSet<RepositoryQueryWrapper>();
		for (RepositoryQueryWrapper query : exportPage.selectedQueries) {
			String encodedUserName = null;
			TaskRepository repository = TasksUiPlugin.getRepositoryManager().getRepository(
					query.getQuery().getRepositoryUrl());
			if (repository != null) {
				String userName = repository.getUserName();
				try {
					if (StringUtils.isNotEmpty(userName)) {
						encodedUserName = URLEncoder.encode(userName, repository.getCharacterEncoding());
					}
				} catch (UnsupportedEncodingException e) {
					TasktopStatusHandler.log(new Status(IStatus.WARNING, "com.selvovo.commons.ui", e //$NON-NLS-1$
							.getMessage(), e));
				}
			}
			query.setEncodedUserName(encodedUserName);
			query.setMeQuery(encodedUserName != null);
			queries.add(query);
		}

		return queries;
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	@Override
	public boolean performFinish() {

		final MultiStatus result = new MultiStatus("com.selvovo.commons.ui", IStatus.OK, //$NON-NLS-1$
				Messages.TasklistSetupExportWizard_Task_List_Setup_Export, null);

		final Collection<RepositoryQueryWrapper> queries = getQueries();

		// The path is taken exactly as typed into the page's file field.
		final File exportTo = new File(exportPage.fileText.getText());
		if (!prepareFile(result, exportTo)) {
			return false;
		}

		try {
			// Fork is true and cancel is false, so externalize runs off the UI thread and cannot
			// be stopped; failures thrown by run itself land in the catch below.
			getContainer().run(true, false, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					externalize(result, queries, exportTo);
				}

			});
		} catch (Exception e) {
			result.add(new Status(IStatus.ERROR, "com.selvovo.commons.ui", "Failed to export task list setup.", e)); //$NON-NLS-1$ //$NON-NLS-2$
		}

		if (result.isOK()) {
			return true;
		}

		if (exportPage != null) {
			exportPage.setErrorMessage(Messages.TasklistSetupExportWizard_Failed_to_export_task_list_setup);
		}
		TasktopStatusHandler.log(result);

		return false;
	}

	/**
	 * Returns false only when the target exists and the user declines to overwrite it. On consent
	 * the old file is deleted and recreated along with its parent directories. A creation failure
	 * is added to result but true is still returned, so the export goes ahead and the recorded
	 * error later makes performFinish fail. A target that does not exist yet is left for
	 * externalize to create.
	 */
	private boolean prepareFile(MultiStatus result, File exportTo) {
		if (exportTo.exists()) {
			if (MessageDialog.openQuestion(getShell(), getWindowTitle(),
					Messages.TasklistSetupExportWizard_The_selected_file_already_exists
							+ exportTo.getAbsolutePath()
							+ Messages.TasklistSetupExportWizard_Do_you_want_to_overwrite_it)) {
				exportTo.delete();
				exportTo.getParentFile().mkdirs();
				try {
					exportTo.createNewFile();
				} catch (IOException e) {
					result.add(new Status(IStatus.ERROR, "com.selvovo.commons.ui", //$NON-NLS-1$
							Messages.TasklistSetupExportWizard_Could_not_create + exportTo.getAbsolutePath(), e));
				}
			} else {
				return false;
			}
		}
		return true;
	}
}
