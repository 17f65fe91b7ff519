/*
 * Creates or edits a SyncModel. The no-argument constructor builds a new model with preset
 * defaults and the required jobs, while the other wraps an existing model and only marks it
 * generated. Task mappings get a free numeric id and a default display name when added, and
 * repository ids across all mappings can be renumbered to be unique.
 */
package com.selvovo.internal.sync.core.model.persistence.sync;

import com.selvovo.internal.sync.core.scheduler.MetricsEmailJob;
import com.selvovo.internal.sync.core.scheduler.StatisticsEmailJob;
import com.selvovo.sync.core.persistence.Job;
import com.selvovo.sync.core.persistence.Repository;
import com.selvovo.sync.core.persistence.SyncModel;
import com.selvovo.sync.core.persistence.TaskMapping;
import com.selvovo.sync.core.transformer.SynchronizerUpdater;
import com.selvovo.sync.core.util.StringUtil;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

/**
 * Wrapper for a {@link SyncModel} that provides some assistance for editing it.
 */
public class SyncModelBuilder {

	private final SyncModel syncModel;

	/**
	 * Create a new builder for a new {@link SyncModel}
	 */
	public SyncModelBuilder() {
		syncModel = new SyncModel();
		syncModel.setDefaultQueryIntervalMinutes(new BigDecimal("0.05"));
		syncModel.setWorkerThreads(5);
		syncModel.setGenerated(true);
		// The version is set to the highest one SynchronizerUpdater knows.
		syncModel.setVersion(new SynchronizerUpdater().getMaxVersion().toString());
		ensureRequiredJobs();
	}

	/**
	 * Create a new builder for an existing {@link SyncModel}
	 */
	public SyncModelBuilder(SyncModel syncModel) {
		this.syncModel = syncModel;
		// ensureRequiredJobs is not called here, so an existing model keeps its job list unless
		// the caller adds the jobs.
		syncModel.setGenerated(true);
	}

	public SyncModel getSyncModel() {
		return syncModel;
	}

	public TaskMapping addTaskMapping() {
		TaskMapping mapping = new TaskMapping();
		addTaskMapping(mapping);
		return mapping;
	}

	public SyncModelBuilder addTaskMapping(TaskMapping taskMapping) {
		if (taskMapping.getId() == null) {
			taskMapping.setId(generateTaskMappingId());
		}
		if (taskMapping.getDisplayName() == null) {
			taskMapping.setDisplayName(Messages.SyncModelBuilder_DefaultMappingNamePrefix
					+ taskMapping.getId());
		}
		syncModel.getTaskMapping().add(taskMapping);
		return this;
	}

	public String generateTaskMappingId() {
		// Counts up from 1 to the first id not used by any mapping: with ids "1" and "2" it
		// returns "3", and with only "2" it returns "1".
		int candidate = 1;
		String test = Integer.toString(candidate);
		if (syncModel == null) {
			return test;
		}
		while (containsTaskMappingId(test)) {
			candidate++;
			test = Integer.toString(candidate);
		}
		return test;
	}

	private boolean containsTaskMappingId(String candidate) {
		for (TaskMapping taskMapping : syncModel.getTaskMapping()) {
			if (taskMapping.getId().equals(candidate)) {
				return true;
			}
		}
		return false;
	}

	public void ensureUniqueRepositoryIds() {
		ensureUniqueRepositoryIds(getSyncModel());
	}

	public static void ensureUniqueRepositoryIds(SyncModel syncModel) {
		int nextId = 0;
		String candidateRepositoryId;
		Set<String> allRepositoryIds = new HashSet<String>();
		for (TaskMapping taskMapping : syncModel.getTaskMapping()) {
			for (Repository repository : taskMapping.getRepository()) {
				candidateRepositoryId = repository.getId();
				// Repositories are visited in mapping order, and an empty or already seen id is
				// replaced by the next unused number; nextId never goes back. With ids "" then
				// "1", the first becomes "1", so the second is now a duplicate and becomes "2".
				if (StringUtil.empty(candidateRepositoryId) || allRepositoryIds.contains(candidateRepositoryId)) {
					nextId++;
					candidateRepositoryId = Integer.toString(nextId);
					while (allRepositoryIds.contains(candidateRepositoryId)) {
						nextId++;
						candidateRepositoryId = Integer.toString(nextId);
					}
					repository.setId(candidateRepositoryId);
				}
				allRepositoryIds.add(candidateRepositoryId);
			}
		}
	}

	public SyncModelBuilder ensureRequiredJobs() {
		ensureJobByType(StatisticsEmailJob.DEFAULT_DEFINITION.toJob());
		ensureJobByType(MetricsEmailJob.DEFAULT_DEFINITION.toJob());
		return this;
	}

	void ensureJobByType(Job job) {
		for (Job foundJob : syncModel.getJob()) {
			// A job with a null type never matches, so the given job is added only when no job has
			// the same type.
			if ((foundJob.getType() != null && foundJob.getType().equals(job.getType()))) {
				return;
			}
		}
		syncModel.getJob().add(job);
	}

}
