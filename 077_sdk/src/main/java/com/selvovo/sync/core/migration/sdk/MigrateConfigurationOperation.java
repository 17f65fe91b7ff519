package com.selvovo.sync.core.migration.sdk;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.persistence.Job;
import com.selvovo.sync.core.persistence.PersonMapping;
import com.selvovo.sync.core.persistence.Property;
import com.selvovo.sync.core.persistence.Repository;
import com.selvovo.sync.core.persistence.SyncModel;
import com.selvovo.sync.core.persistence.TaskMapping;
import com.selvovo.sync.core.persistence.person.PersonMappings;
import com.selvovo.sync.core.persistence.person.ScriptedPersonMapping;

/**
 * This operation is responsible for updating URLs and other relevant attributes of the sync model and affiliated
 * artifacts
 */
class MigrateConfigurationOperation extends MigrateOperation {
	private static final Logger logger = Logger.getLogger(MigrateConfigurationOperation.class);

	/**
	 * Fails fast at construction because migrateTaskMappings calls get() on the new repository
	 * when rewriting scopes. Without this check the failure would only surface mid-run, after some
	 * mappings were already edited in memory.
	 */
	MigrateConfigurationOperation(MigrateOperationState state) {
		super(state);
		Preconditions.checkState(state.getNewRepository().isPresent(),
				"MigrateConfigurationOperation requires the New Repository");
	}

	@Override
	public void doMigrate() throws SyncException {
		// All three steps edit this one in-memory model, and only saveModel writes it back. A
		// SyncException from the person mappings therefore leaves task mapping and job edits
		// unsaved, while person mappings saved earlier in that loop stay written.
		SyncModel model = state.getModelPersistenceService().getModel();
		migrateTaskMappings(model);
		migratePersonMappings(model);
		migrateJobs(model);
		state.getModelPersistenceService().saveModel(model);
	}

	private void migrateTaskMappings(SyncModel model) {
		// Iterate over the task mappings in the model and update urls if necessary.
		// Instruct the rest of the migration to lazy migrate
		for (TaskMapping mapping : model.getTaskMapping()) {
			// The display name is optional, so the id is used instead and every log line still
			// names the mapping.
			String mappingName = mapping.getDisplayName() != null ? mapping.getDisplayName() : mapping.getId();
			// Both ends are checked. If both repositories match the old url, both are rewritten
			// and each one flags the other.
			for (TaskMapping.Position position : TaskMapping.Position.values()) {
				Repository repo = mapping.getRepository(position);
				if (state.getUpgradableConnector().shouldMigrateRepositoryUrl(state.getOldRepositoryUrl(),
						repo.getUrl())) {
					String oldRepoUrl = repo.getUrl();
					Optional<String> newRepoUrl = state.getUpgradableConnector().rewriteRepositoryUrl(oldRepoUrl);
					if (newRepoUrl.isPresent()) {
						logger.debug(String.format("Updating repository url for mapping [%s]", mappingName));
						repo.setUrl(newRepoUrl.get());
					}

					// The scope is rewritten even when rewriteRepositoryUrl returns nothing;
					// getOrCreateScope makes sure there is a scope to rewrite.
					state.getUpgradableConnector().rewriteScope(oldRepoUrl, repo.getOrCreateScope(),
							state.getNewRepository().get());

					// Now that we have modified this repository (which is either being sync'd directly, or is part of a
					// to-many association), tell the OTHER repository in this mapping to do a lazy migration of proxy
					// records.
					Repository otherRepo = mapping.getRepository((TaskMapping.Position.FIRST.equals(position))
							? TaskMapping.Position.SECOND
							: TaskMapping.Position.FIRST);
					logger.debug(String.format("Configuring to lazy migrate proxy store on repository [%s] for mapping [%s]",
							otherRepo.getUrl(), mappingName));
					// The other side's proxy records still refer to tasks under the old url. This
					// flag defers their update to later use instead of doing it in this migration.
					otherRepo.setProperty(Property.PropertyName.FORCE_PROXY_STORE_UPDATE_FROM_DB.getName(), "true");
				}
			}
		}
	}

	private void migratePersonMappings(SyncModel model) throws SyncException {
		// For each person mapping, hydrate the child model and update urls accordingly

		for (PersonMapping personMapping : model.getPersonMapping()) {
			// Each person mapping lives in its own child model and is loaded, edited and saved
			// back separately.
			PersonMappings personMappingModel = state.getModelPersistenceService().loadPersonMappings(personMapping);
			for (com.selvovo.sync.core.persistence.person.PersonMappings.Repository repoUrl : personMappingModel.getRepository()) {
				String thisRepoUrl = repoUrl.getUrl();
				if (state.getUpgradableConnector().shouldMigrateRepositoryUrl(state.getOldRepositoryUrl(), thisRepoUrl)) {
					Optional<String> newUrl = state.getUpgradableConnector().rewriteRepositoryUrl(thisRepoUrl);
					if (newUrl.isPresent()) {
						logger.debug(String.format("Migrating repo url to [%s] for person mapping [%s]", newUrl.get(),
								personMapping.getName()));
						repoUrl.setUrl(newUrl.get());
					}
				}
			}
			// Source and target are checked independently, so a script mapping whose two ends both
			// match gets both rewritten.
			for (ScriptedPersonMapping mapping : personMappingModel.getScriptedPersonMapping()) {
				if (state.getUpgradableConnector().shouldMigrateRepositoryUrl(state.getOldRepositoryUrl(),
						mapping.getSourceRepository())) {
					Optional<String> newUrl = state.getUpgradableConnector().rewriteRepositoryUrl(
							mapping.getSourceRepository());
					if (newUrl.isPresent()) {
						logger.debug(String.format("Migrating source repo url to [%s] for person mapping [%s] script [%s]",
								newUrl.get(), personMapping.getName(), mapping.getPersonScript()));
						mapping.setSourceRepository(newUrl.get());
					}
				}
				if (state.getUpgradableConnector().shouldMigrateRepositoryUrl(state.getOldRepositoryUrl(),
						mapping.getTargetRepository())) {
					Optional<String> newUrl = state.getUpgradableConnector().rewriteRepositoryUrl(
							mapping.getTargetRepository());
					if (newUrl.isPresent()) {
						logger.debug(String.format("Migrating target repo url to [%s] for person mapping [%s] script [%s]",
								newUrl.get(), personMapping.getName(), mapping.getPersonScript()));
						mapping.setTargetRepository(newUrl.get());
					}
				}

			}

			state.getModelPersistenceService().savePersonMappings(personMapping, personMappingModel);
		}
	}

	private void migrateJobs(SyncModel model) {
		String oldUrl = state.getOldRepositoryUrl();
		Optional<String> newUrl = state.getUpgradableConnector().rewriteRepositoryUrl(oldUrl);
		// If there is no new url, or it equals the old one, job parameters already hold the right
		// value and are left untouched.
		if (!newUrl.isPresent() || newUrl.get().equals(oldUrl)) {
			// nothing else to do here
			return;
		} else {
			// The URL is changing. Find all reference to jobs that point at this repository and update them
			// to reflect the new url:
			for (Job job : model.getJob()) {
				for (Job.JobParameter jobParam : job.getJobParameter()) {
					// Job params named repository-url refer to a repository
					if ("repository-url".equals(jobParam.getName())) {
						if (state.getUpgradableConnector().shouldMigrateRepositoryUrl(jobParam.getValue(), oldUrl)) {
							jobParam.setValue(newUrl.get());
						}
					}
				}
			}
		}

	}

}
