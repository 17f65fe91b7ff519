/*
 * Checks a job on its own, through the injected scheduler service, and against the other jobs for
 * a name clash, then folds both results into one status. The no-argument constructor fills the
 * service field from the injector container, and validateJob depends on that field. isValid turns
 * any status into a boolean; a null or OK status counts as valid.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.jobs;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.collect.FluentIterable;
import com.google.inject.Inject;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.sync.core.persistence.Job;
import com.selvovo.sync.core.scheduler.SyncSchedulableJobDefinition;
import com.selvovo.sync.core.scheduler.SyncSchedulerService;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

public final class JobValidator {
	@Inject
	private SyncSchedulerService service;

	private static final class JobNameMatchPredicate implements Predicate<Job> {

		private final String name;

		public JobNameMatchPredicate(String name) {
			this.name = name;
		}

		@Override
		public boolean apply(Job job) {
			return name.equals(job.getName());
		}
	}

	public JobValidator() {
		// Member injection sets the service field; without this step validateJob would call a
		// method on a null field.
		SyncModuleContainer.waitForSynchronizerInjector().injectMembers(this);
	}

	public boolean isValid(Job job, List<Job> jobs, Optional<String> originalJobName) {
		IStatus status = validate(job, jobs, originalJobName);
		return isValid(status);
	}

	public boolean isValid(IStatus status) {
		// A null status is treated as valid, so callers may pass a status that was never computed.
		if (status == null || status.getSeverity() == IStatus.OK) {
			return true;
		}
		return false;
	}

	public IStatus validate(Job job, List<Job> jobs, Optional<String> originalJobName) {
		// A MultiStatus takes the highest severity of its children, so one ERROR child makes the
		// combined result fail isValid.
		MultiStatus status = new MultiStatus("com.selvovo.sync.core", IStatus.OK, null, null); //$NON-NLS-1$

		// validate job
		status.add(validateJob(job));

		// validate job in schedule
		status.add(validateJobInList(job, jobs, originalJobName));

		return status;
	}

	private IStatus validateJob(Job job) {
		SyncSchedulableJobDefinition jobDefinition = new SyncSchedulableJobDefinition.Builder().setJob(job).build();
		return service.validateSyncSchedulableJobDefinition(jobDefinition);
	}

	private IStatus validateJobInList(Job job, List<Job> jobs, Optional<String> originalJobName) {
		// A null or empty name skips the duplicate check, so only the service result decides for
		// unnamed jobs.
		if (!Strings.isNullOrEmpty(job.getName())) {
			List<Job> matches = FluentIterable.from(jobs).filter(new JobNameMatchPredicate(job.getName())).toList();
			boolean isCurrentJob = originalJobName.isPresent() && originalJobName.get().equals(job.getName());
			// If the job being edited was originally "a", is still "a" and the list holds it once,
			// then matches is 1 and isCurrentJob is true, so the result is OK. If it is renamed to
			// "b" and another "b" exists, then matches is 1 and isCurrentJob is false, so the
			// result is an error. Two jobs both named "a" give 2 matches, which is an error even
			// for the current job.
			if (matches.size() > 0 && (!isCurrentJob || matches.size() != 1)) {
				return new Status(IStatus.ERROR, "com.selvovo.sync.core", NLS.bind( //$NON-NLS-1$
						Messages.JobValidator_DuplicateName, job.getName()));
			}
		}
		return Status.OK_STATUS;
	}
}
