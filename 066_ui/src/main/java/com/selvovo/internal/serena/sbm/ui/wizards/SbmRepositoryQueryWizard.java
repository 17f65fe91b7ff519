/*
 * A query wizard with one report-selection page. On Finish it first runs a license check, then
 * validates the query built from the page against the repository in a cancelable background run.
 * It completes through the base class only when validation succeeds. On a license failure,
 * cancellation or validation error, it shows the message on the page, logs it, and keeps the
 * wizard open.
 */
package com.selvovo.internal.serena.sbm.ui.wizards;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.serena.sbm.core.SbmCorePlugin;
import com.selvovo.internal.serena.sbm.core.SbmCoreUtils;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.wizards.AbstractRepositoryQueryPage;
import org.eclipse.mylyn.tasks.ui.wizards.RepositoryQueryWizard;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressService;

public class SbmRepositoryQueryWizard extends RepositoryQueryWizard {

	public SbmRepositoryQueryWizard(TaskRepository repository, IRepositoryQuery query) {
		super(repository);
		addPage(new SbmRepositoryQueryPage(repository, query));
	}

	@Override
	public boolean performFinish() {
		// The query is built from the page before the runnable starts, so the background thread
		// only reads this finished query object.
		final AbstractRepositoryQueryPage page = (AbstractRepositoryQueryPage) getContainer().getCurrentPage();
		final IRepositoryQuery query = page.createQuery();

		IRunnableWithProgress runnable = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				// SubMonitor.convert also accepts a null monitor, so the calls below need no null
				// check.
				monitor = SubMonitor.convert(monitor);

				// IProgressMonitor.UNKNOWN gives an indeterminate progress bar.
				monitor.beginTask(Messages.SbmRepositoryQueryWizard_ValidatingQuery, IProgressMonitor.UNKNOWN);
				try {
					SbmCorePlugin.getRepositoryConnector().validateQuery(getTaskRepository(), query, monitor);
				} catch (OperationCanceledException e) {
					// Cancellation inside validation becomes an InterruptedException, which the
					// caller's catch handles.
					throw new InterruptedException();
				} catch (CoreException e) {
					// A validation failure is wrapped so it can leave the runnable, whose
					// signature allows only these two checked exceptions.
					throw new InvocationTargetException(e);
				} finally {
					monitor.done();
				}
			}
		};

		try {
			// The license check runs before any validation. A CoreException from it lands in the
			// catch below and stops Finish.
			SbmCoreUtils.checkLicense(null);
			// Without a wizard container, the same runnable runs under the workbench progress
			// service with a busy cursor.
			if (getContainer() != null) {
				getContainer().run(true, true, runnable);
			} else {
				IProgressService service = PlatformUI.getWorkbench().getProgressService();
				service.busyCursorWhile(runnable);
			}
		} catch (CoreException e) {
			page.setErrorMessage(e.getMessage());
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.serena.sbm.ui", e.getMessage(), e)); //$NON-NLS-1$
			return false;
		} catch (InterruptedException e) {
			page.setErrorMessage(e.getMessage());
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.serena.sbm.ui", e.getMessage(), e)); //$NON-NLS-1$
			return false;
		} catch (InvocationTargetException e) {
			// The wrapped exception's own message is shown, since it carries the validation error
			// text.
			page.setErrorMessage(e.getTargetException().getMessage());
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.serena.sbm.ui", e.getTargetException() //$NON-NLS-1$
					.getMessage(), e));
			return false;
		}

		// Reached only when the check and validation both finish without an exception.
		return super.performFinish();
	}
}
