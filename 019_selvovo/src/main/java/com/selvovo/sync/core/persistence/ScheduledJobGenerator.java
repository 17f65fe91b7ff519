/*
 * Turns configured jobs, plus change-detector definitions that carry a schedule, into validated
 * SyncSchedulableJobDefinition objects, and reports every problem into the caller's MultiStatus.
 * Change detectors are first converted into synthetic Job objects, so both sources go through the
 * same path. Each job is built into a definition, its type and name are recorded, and it is
 * validated by the scheduler service; required types and duplicate names are checked after that.
 * Jobs that fail validation or share a name with another job are left out of the returned list,
 * while a missing required type is only reported. The result comes from HashMap values, so its
 * order is not the input order.
 */
package com.selvovo.sync.core.persistence;

import com.google.common.base.Preconditions;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.selvovo.internal.sync.core.util.StatusUtils;
import com.selvovo.sync.core.change.ChangeDetectorDefinition;
import com.selvovo.sync.core.change.QueryChangeDetectorDefinition;
import com.selvovo.sync.core.change.TaskChangeDetectorDefinition;
import com.selvovo.sync.core.scheduler.SyncSchedulableJobDefinition;
import com.selvovo.sync.core.scheduler.SyncSchedule;
import com.selvovo.sync.core.scheduler.SyncSchedulerService;
import com.selvovo.sync.core.util.ValidationStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.osgi.util.NLS;

public class ScheduledJobGenerator {
	/**
	 * Provides both the per-definition validation and the set of job types that must be present.
	 */
	private final SyncSchedulerService syncSchedulerService;

	public ScheduledJobGenerator(SyncSchedulerService syncSchedulerService) {
		this.syncSchedulerService = Preconditions.checkNotNull(syncSchedulerService);
	}

	public List<SyncSchedulableJobDefinition> computeScheduledJobs(MultiStatus multiStatus, List<Job> jobs,
			List<ChangeDetectorDefinition> changeDetectorDefinitions) {
		Preconditions.checkNotNull(multiStatus);
		Preconditions.checkNotNull(jobs);
		Preconditions.checkNotNull(changeDetectorDefinitions);

		// Holds valid definitions keyed by name. Duplicates are pruned from it afterwards, so
		// until then it may hold whichever same-named job validated last.
		Map<String, SyncSchedulableJobDefinition> resultsByName = new HashMap<String, SyncSchedulableJobDefinition>();
		Multimap<String, Job> jobsByName = HashMultimap.create();

		List<Job> allJobs = new ArrayList<Job>();
		allJobs.addAll(jobs);
		allJobs.addAll(transformChangeDetectorDefinitionsToJobs(changeDetectorDefinitions));

		// Types are recorded before validation, so a required type counts as present even when its
		// only job fails validation.
		Set<String> existingJobTypes = new HashSet<String>();
		for (Job job : allJobs) {
			SyncSchedulableJobDefinition definition = new SyncSchedulableJobDefinition.Builder().setJob(job).build();
			if (definition.getType() != null) {
				existingJobTypes.add(definition.getType());
			}
			if (definition.getName() != null) {
				// Every named job is recorded here, valid or not, so invalid jobs still take part
				// in the duplicate-name check.
				jobsByName.put(definition.getName(), job);
			}
			IStatus jobStatus = syncSchedulerService.validateSyncSchedulableJobDefinition(definition);
			if (jobStatus.isOK()) {
				resultsByName.put(definition.getName(), definition);
			} else {
				multiStatus.add(StatusUtils.toValidationStatus(jobStatus, null, job.getLocation()));
			}
		}
		// Runs after every job has been seen, because presence is checked against the complete set
		// of types.
		for (String requiredJobType : syncSchedulerService.getSchedulableJobFactory().getRequiredTypes()) {
			if (!existingJobTypes.contains(requiredJobType)) {
				final ValidationStatus status = new ValidationStatus(null, IStatus.ERROR, NLS.bind(
						Messages.TaskSyncModelGenerator_MissingRequiredJob, requiredJobType));
				multiStatus.add(status);
			}
		}

		for (String potentialDuplicateJobName : jobsByName.keySet()) {
			Collection<Job> jobsWithName = jobsByName.get(potentialDuplicateJobName);
			// For example, three jobs with the same name produce three errors, one at each job's
			// location, and no definition with that name is returned.
			if (jobsWithName.size() > 1) {
				// remove from map, since it is no longer valid
				resultsByName.remove(potentialDuplicateJobName);

				// report the error.
				for (Job job : jobsWithName) {
					final ValidationStatus status = new ValidationStatus(null, IStatus.ERROR, NLS.bind(
							Messages.TaskSyncModelGenerator_JobDuplicateName, job.getName()), job.getLocation());
					multiStatus.add(status);
				}
			}
		}

		return new ArrayList<SyncSchedulableJobDefinition>(resultsByName.values());

	}

	private List<Job> transformChangeDetectorDefinitionsToJobs(List<ChangeDetectorDefinition> changeDetectorDefinitions) {
		List<Job> resultList = new ArrayList<Job>();
		// A detector without a schedule yields no job. A query detector yields one QueryDetector
		// job per query schedule, and every other scheduled detector is cast to a task detector
		// and yields a single TaskDetector job.
		for (ChangeDetectorDefinition changeDetectorDef : changeDetectorDefinitions) {
			if (!changeDetectorDef.hasSchedule()) {
				continue;
			}
			if (changeDetectorDef instanceof QueryChangeDetectorDefinition) {
				QueryChangeDetectorDefinition queryChangeDetectorDef = (QueryChangeDetectorDefinition) changeDetectorDef;
				// The counter starts at 1 and keeps names distinct among one detector's schedules,
				// so two schedules give #1 and #2 and do not collide in the duplicate-name check.
				int count = 1;
				for (SyncSchedule schedule : queryChangeDetectorDef.getQuerySchedules()) {
					Job job = new Job();
					job.setType("QueryDetector"); //$NON-NLS-1$
					job.setSchedule(schedule.toString());
					job.setName(String.format("Change Detector #%s for Query %s, repository %s, handle %s", count, //$NON-NLS-1$
							queryChangeDetectorDef.getRepositoryUrl(), queryChangeDetectorDef.getQueryName(),
							queryChangeDetectorDef.getQueryHandle()));
					// The repository URL and query name are carried both in the job name and as
					// job parameters named repository-url and query-name.
					Job.JobParameter repoURLParam = new Job.JobParameter();
					repoURLParam.setName("repository-url"); //$NON-NLS-1$
					repoURLParam.setValue(queryChangeDetectorDef.getRepositoryUrl());
					job.getJobParameter().add(repoURLParam);
					Job.JobParameter queryNameParam = new Job.JobParameter();
					queryNameParam.setName("query-name"); //$NON-NLS-1$
					queryNameParam.setValue(queryChangeDetectorDef.getQueryName());
					job.getJobParameter().add(queryNameParam);
					resultList.add(job);
					count++;
				}
			} else {
				Job job = new Job();
				TaskChangeDetectorDefinition taskChangeDetectorDef = (TaskChangeDetectorDefinition) changeDetectorDef;
				job.setType("TaskDetector"); //$NON-NLS-1$
				job.setSchedule(taskChangeDetectorDef.getQuerySchedule().toString());
				job.setName(String.format("Change Detector for Task %s", taskChangeDetectorDef.getTaskUrl())); //$NON-NLS-1$
				Job.JobParameter taskUrlParam = new Job.JobParameter();
				taskUrlParam.setName("task-url"); //$NON-NLS-1$
				taskUrlParam.setValue(taskChangeDetectorDef.getTaskUrl());
				job.getJobParameter().add(taskUrlParam);
				resultList.add(job);
			}
		}
		return resultList;
	}
}
