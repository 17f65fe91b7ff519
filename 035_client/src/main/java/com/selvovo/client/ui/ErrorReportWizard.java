/*
 * Drives error-report creation over two pages: the first chooses the elements, the second the
 * target file. On finish the file is created and checked for write access. ErrorReportUtil.export
 * then runs under the wizard's progress monitor, and its status is shown in a dialog.
 */
package com.selvovo.client.ui;

import com.selvovo.client.core.ErrorReportUtil;
import com.selvovo.commons.core.util.TasktopStatusHandler;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.SWT;

public class ErrorReportWizard extends Wizard {
	private ConfigureReportPage configureReportPage;
	private SaveReportPage saveReportPage;

	public ErrorReportWizard() {
		setWindowTitle(Messages.ErrorReportWizard_Create_Error_Report);
		setNeedsProgressMonitor(true);
	}

	@Override
	public void addPages() {
		addPage(configureReportPage = new ConfigureReportPage());
		addPage(saveReportPage = new SaveReportPage());
	}

	@Override
	public boolean performFinish() {
		final File reportFile = saveReportPage.getSelectedFile();
		boolean success = true;
		try {
			// Creating parent folders and the file is best effort; an IOException is only logged,
			// and the canWrite test below decides whether to go on.
			reportFile.getParentFile().mkdirs();
			reportFile.createNewFile();
		} catch (IOException e) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.client", e.getMessage(), e)); //$NON-NLS-1$
		}
		if (!reportFile.canWrite()) {
			saveReportPage.setErrorMessage(Messages.ErrorReportWizard_Unable_to_write_to_the_selected_file);
			return false;
		}
		try {
			// A one-slot array lets the anonymous runnable pass the export status back out.
			final IStatus[] status = new IStatus[1];
			// Runs forked and cancelable; cancellation arrives as OperationCanceledException and
			// is turned into InterruptedException, which the outer catch handles by deleting the
			// report file.
			getContainer().run(true, true, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					try {
						status[0] = ErrorReportUtil.export(reportFile, configureReportPage.getIncludedElements(),
								monitor);
					} catch (OperationCanceledException e) {
						throw new InterruptedException();
					} catch (IOException e) {
						throw new InvocationTargetException(e);
					}
				}
			});
			MessageDialog.open(getMessageDialogKind(status[0]), getShell(),
					Messages.ErrorReportWizard_Create_Error_Report, status[0].getMessage(), SWT.NONE);
			// Returning false on an ERROR status keeps the wizard open after the dialog closes.
			if (status[0].getSeverity() == IStatus.ERROR) {
				success = false;
			}
		} catch (InvocationTargetException e) {
			success = false;
			saveReportPage.setErrorMessage(Messages.ErrorReportWizard_An_error_occurred_creating_the_report);
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.client", "Could not create error report", //$NON-NLS-1$ //$NON-NLS-2$
					e));
		} catch (InterruptedException e) {
			success = false;
			reportFile.delete();
		}
		return success;
	}

	/**
	 * Maps status severity to a dialog kind; CANCEL is shown as an error, and OK or INFO fall
	 * through to INFORMATION.
	 */
	protected static int getMessageDialogKind(IStatus status) {
		switch (status.getSeverity()) {
		case IStatus.ERROR:
			return MessageDialog.ERROR;
		case IStatus.WARNING:
			return MessageDialog.WARNING;
		case IStatus.CANCEL:
			return MessageDialog.ERROR;
		default:
			return MessageDialog.INFORMATION;
		}
	}

}
