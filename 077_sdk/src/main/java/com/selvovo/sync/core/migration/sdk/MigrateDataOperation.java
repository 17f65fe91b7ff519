/*
 * Rewrites persisted sync data so that task mapping states, log entries, comment hashes and
 * repository person rows use the URLs and ids the upgradable connector produces for the new
 * repository. doMigrate first checks that every task needing a database id can get one, and aborts
 * with the list of task URLs if not. It then runs transformers over the task mapping, log and
 * comment stores in that order. The task mapping pass fills oldTaskUrlToNewUrl, which the log and
 * comment passes only read, so that order matters. Last, it moves repository person rows when the
 * repository URL itself is rewritten, and hands the new task URLs to the shared state.
 */
package com.selvovo.sync.core.migration.sdk;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncLogInfo;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.persistence.Transformer;
import com.selvovo.internal.sync.core.persistence.model.CommentData;
import com.selvovo.internal.sync.core.persistence.model.RepositoryPerson;
import com.selvovo.internal.sync.core.persistence.model.TaskMappingState;
import com.selvovo.internal.sync.core.persistence.person.RepositoryPersonSynchronization;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.persistence.Repository;
import com.selvovo.sync.core.persistence.Scope;
import com.selvovo.sync.core.persistence.SyncModel;
import com.selvovo.sync.core.persistence.TaskMapping;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;

class MigrateDataOperation extends MigrateOperation {
	private static final Logger logger = Logger.getLogger(MigrateDataOperation.class);
	/**
	 * Keyed by the old task URL and filled only by the task mapping transformer. It is empty
	 * before that pass, so running the log or comment pass first would change nothing.
	 */
	private final Map<String, String> oldTaskUrlToNewUrl = new HashMap<String, String>();

	MigrateDataOperation(MigrateOperationState state) {
		super(state);
	}

	/**
	 * Each TaskMappingState has a source side and a proxy side, and each is rewritten
	 * independently. The transformer returns true when either side changed, which is what the
	 * store's transform counts.
	 */
	private Transformer<TaskMappingState> updateTaskMappingState(final SyncModel model) {
		// Read once when the transformer is built, and then written to every side that changes.
		final String newConnectorKind = state.getUpgradableConnector().sdkConnector.getConnector().getConnectorKind();
		return new Transformer<TaskMappingState>() {
			@Override
			public boolean apply(TaskMappingState tms, EntityManager entityManager) {
				// Absent when the row has no task mapping id or the id is not in the model, and
				// the absent value is passed on to computeChange.
				Optional<Scope> repositoryScope = extractOldRepositoryScope(tms);

				Optional<UpgradableConnector.TaskDataChange> sourceChange = computeChange(tms.getSourceUrl(),
						tms.getSourceId(), repositoryScope);
				// A present change sets the connector kind even when it carries neither a new URL
				// nor a new id.
				if (sourceChange.isPresent()) {
					tms.setSourceConnectorKind(newConnectorKind);
					if (sourceChange.get().newUrl.isPresent()) {
						String url = sourceChange.get().newUrl.get();
						logger.debug(String.format("Migrating url: [%s] -> [%s]", tms.getSourceUrl(), url));
						// The old URL must be recorded before setSourceUrl overwrites it, because
						// the later log and comment passes look entries up by the old value.
						oldTaskUrlToNewUrl.put(tms.getSourceUrl(), url);
						tms.setSourceUrl(url);
					}
					if (sourceChange.get().newId.isPresent()) {
						String id = sourceChange.get().newId.get();
						logger.debug(String.format("Migrating id: [%s] -> [%s]", tms.getSourceId(), id));
						tms.setSourceId(id);
					}
				}

				// we need to do exactly the same thing for the proxy, which is the same except for some
				// method names
				Optional<UpgradableConnector.TaskDataChange> proxyChange = computeChange(tms.getProxyUrl(),
						tms.getProxyId(), repositoryScope);
				if (proxyChange.isPresent()) {
					tms.setProxyConnectorKind(newConnectorKind);
					if (proxyChange.get().newUrl.isPresent()) {
						String url = proxyChange.get().newUrl.get();
						logger.debug(String.format("Migrating url: [%s] -> [%s]", tms.getProxyUrl(), url));
						oldTaskUrlToNewUrl.put(tms.getProxyUrl(), url);
						tms.setProxyUrl(url);
					}
					if (proxyChange.get().newId.isPresent()) {
						String id = proxyChange.get().newId.get();
						logger.debug(String.format("Migrating id: [%s] -> [%s]", tms.getProxyId(), id));
						tms.setProxyId(id);
					}
				}

				// Returning true marks the entity as modified, and the store counts it as an
				// update.
				if (sourceChange.isPresent() || proxyChange.isPresent()) {
					// there was a change!
					return true;
				}
				return false;
			}

			private Optional<Scope> extractOldRepositoryScope(TaskMappingState tms) {

				TaskMapping taskMapping = null;
				if (tms.getTaskMappingId() != null) {
					taskMapping = model.getTaskMappingById(tms.getTaskMappingId());
				}
				if (taskMapping == null) {
					logger.debug(String.format("Task Mapping id %s not found in XML.", tms.getTaskMappingId()));
					return Optional.absent();
				}
				// Throws NullPointerException if the mapping lacks either repository.
				Repository firstRepository = Preconditions.checkNotNull(taskMapping.getRepository(TaskMapping.Position.FIRST));
				Repository secondRepository = Preconditions.checkNotNull(taskMapping.getRepository(TaskMapping.Position.SECOND));

				Scope repositoryScope = null;
				// If both repositories match the old repository URL, the first repository's scope
				// is used.
				if (state.getUpgradableConnector().shouldMigrateRepositoryUrl(state.getOldRepositoryUrl(),
						firstRepository.getUrl())) {
					repositoryScope = firstRepository.getScope();
				} else if (state.getUpgradableConnector().shouldMigrateRepositoryUrl(state.getOldRepositoryUrl(),
						secondRepository.getUrl())) {
					repositoryScope = secondRepository.getScope();
				}

				return Optional.fromNullable(repositoryScope);
			}

			private Optional<UpgradableConnector.TaskDataChange> computeChange(String url, String id,
					Optional<Scope> scope) {
				// Only task URLs the connector says belong to the old repository are rewritten.
				// The scope Optional is passed through whether or not it is present.
				if (state.getUpgradableConnector().shouldMigrateTaskUrl(state.getOldRepositoryUrl(), url) && scope != null) {
					return state.getUpgradableConnector().rewriteTaskUrlAndId(url, id, scope,
							state.getOldRepository(),
							state.getNewRepository());
				}
				return Optional.absent();
			}
		};

	}

	private Transformer<SyncLogInfo> updateLogState() {
		return new Transformer<SyncLogInfo>() {

			@Override
			public boolean apply(SyncLogInfo entity, EntityManager entityManager) {
				// Lookups are by the exact old URL. For example, with the map holding A→B, a log
				// with proxy A and source C gets proxy B, keeps source C, and returns true.
				String newProxy = oldTaskUrlToNewUrl.get(entity.getProxyUrl());
				if (newProxy != null) {
					entity.setProxyUrl(newProxy);
				}
				String newSource = oldTaskUrlToNewUrl.get(entity.getSourceUrl());
				if (newSource != null) {
					entity.setSourceUrl(newSource);
				}
				if (newProxy == null && newSource == null) {
					return false;
				}
				return true;
			}
		};
	}

	private Transformer<CommentData> updateCommentData() {
		return new Transformer<CommentData>() {

			@Override
			public boolean apply(CommentData entity, EntityManager entityManager) {
				// Only the source URL is checked here, because it is the part of the comment's key
				// that the task mapping pass can change.
				String newSource = oldTaskUrlToNewUrl.get(entity.getKey().getSourceUrl());
				if (newSource != null) {
					// The source url is part of this object's primary key. So in this case
					// do it the hard way

					entityManager.remove(entity);
					// Flushing makes the delete reach the database before the same object is
					// persisted again under its new key.
					entityManager.flush(); // need to do this here so it will commit before we try to
											// re-save

					entity.getKey().setSourceUrl(newSource);
					entityManager.persist(entity);
					return true;
				}
				return false;
			}
		};
	}

	/**
	 * Moves repository person and repository person synchronization rows to newRepoUrl. Any row
	 * whose rewritten URL differs from newRepoUrl is left alone.
	 */
	private void doUpdateRepositoryPersonStore(final String newRepoUrl) throws SyncException {
		Transformer<RepositoryPerson> repoPersonTransformer = new Transformer<RepositoryPerson>() {
			@Override
			public boolean apply(RepositoryPerson entity, EntityManager entityManager) {
				try {
					Optional<String> newUrl = state.getUpgradableConnector().rewriteRepositoryUrl(entity.getRepositoryUrl());
					if (!newUrl.isPresent() || !newUrl.get().equals(newRepoUrl)) {
						return false;
					}

					// The old row is removed before the duplicate check. So when a row with the
					// new URL and the same person id already exists, the old row is still removed,
					// nothing is persisted, and false is returned.
					entityManager.remove(entity);

					RepositoryPerson newRepoPerson = new RepositoryPerson();
					newRepoPerson.setRepositoryUrl(newUrl.get());
					newRepoPerson.setPersonId(entity.getPersonId());
					List<?> matches = entityManager.createQuery(
							new StringBuilder("SELECT rp FROM ").append(RepositoryPerson.class.getSimpleName())
									.append(" rp WHERE  rp.key.repositoryUrl = :repositoryUrl AND rp.key.personId = :personId")
									.toString())
							.setParameter("repositoryUrl", newUrl.get())
							.setParameter("personId", entity.getPersonId())
							.getResultList();
					if (matches.size() != 0) {
						logger.debug(String.format(
								"Repository Person %s already found for repository %s.  Continuing with migratons.",
								entity.getPersonId(), newUrl.get()));
						return false;
					}
					entityManager.persist(newRepoPerson);
					return true;
				} catch (RuntimeException e) {
					// Logs the exception and rethrows it, so the failure still reaches the store's
					// transform.
					logger.debug(e);
					throw e;
				}
			}
		};

		// Rows with the new URL are queued here rather than persisted inside the transformer. They
		// are added through the store after its transform has finished.
		final List<RepositoryPersonSynchronization> repositoryPersonSynchronizationsToCreate = Lists.newArrayList();
		Transformer<RepositoryPersonSynchronization> repoPersonTxTransformer = new Transformer<RepositoryPersonSynchronization>() {
			@Override
			public boolean apply(RepositoryPersonSynchronization entity, EntityManager entityManager) {
				try {
					Optional<String> newUrl = state.getUpgradableConnector()
							.rewriteRepositoryUrl(entity.getRepositoryUrl());
					if (!newUrl.isPresent() || !newUrl.get().equals(newRepoUrl)) {
						return false;
					}

					// The URL is part of this entity's primary key, so the row is removed and an
					// equivalent copy with newRepoUrl is queued.
					entityManager.remove(entity);
					// this entity types primary key is the repo url. SO we have to clone it, update the url and create then...

					repositoryPersonSynchronizationsToCreate.add(new RepositoryPersonSynchronization(entity
							.getSynchronizationId(), newRepoUrl,
							entity.getPersonId(), entity.getAttributeLabel(), entity.getTimestamp(), entity
									.getMappedPersonId()));
					return true;
				} catch (RuntimeException e) {
					logger.debug(e);
					throw e;
				}
			}
		};
		logger.debug("Updating Repository Person table...");
		int repositoryPersonUpdates = state.getPersistenceManager().getRepositoryPersonStore().transform(
				repoPersonTransformer);
		logger.debug(String.format("Updated %d repository person records", repositoryPersonUpdates));
		logger.debug("Updating Repository Person Synchronization table...");
		int repositoryPersonSynchronziationUpdates = state.getPersistenceManager()
				.getRepositoryPersonSynchronizationStore().transform(repoPersonTxTransformer);
		logger.debug(String.format("Updated %d repository person synchronization records",
				repositoryPersonSynchronziationUpdates));
		// Runs only after the transform above has removed the old rows.
		for (RepositoryPersonSynchronization synchronization : repositoryPersonSynchronizationsToCreate) {
			state.getPersistenceManager().getRepositoryPersonSynchronizationStore().addRepositoryPerson(synchronization);
		}
		logger.debug(String.format("Added %d repository person synchronization records",
				repositoryPersonSynchronizationsToCreate.size()));
	}

	@Override
	public void doMigrate() throws SyncException {
		// The check comes before any store is touched, so nothing changes when task ids are
		// missing.
		List<String> missingTaskIds = findMissingTaskIds();
		if (!missingTaskIds.isEmpty()) {
			throw createMissingTaskIdsException(missingTaskIds);
		}
		SyncModel model = state.getModelPersistenceService().getModel();
		logger.debug("Updating Task Mapping table...");
		int mappings = state.getPersistenceManager().getSyncContextPersistenceStore()
				.transform(updateTaskMappingState(model));
		logger.debug(String.format("Updated %d Task Mapping records...", mappings));

		logger.debug("Updating Logs table...");
		int logs = state.getPersistenceManager().getSynchronizationLogStore().transform(updateLogState());
		logger.debug(String.format("Updated %d Log records...", logs));

		logger.debug("Updating CommentHashes table...");
		int comments = state.getPersistenceManager().getCommentDataPersistenceStore().transform(updateCommentData());

		logger.debug(String.format("Updated %d CommentHash records...", comments));

		// When the connector gives no rewrite for the old repository URL, the repository person
		// tables are left as they are.
		Optional<String> newRepoUrl = state.getUpgradableConnector().rewriteRepositoryUrl(state.getOldRepositoryUrl());
		if (newRepoUrl.isPresent()) {
			doUpdateRepositoryPersonStore(newRepoUrl.get());
		}

		for (String newUrl : oldTaskUrlToNewUrl.values()) {
			logger.debug(String.format("Found new repository URL %s", newUrl));
		}
		state.setNewUrls(oldTaskUrlToNewUrl.values());
	}

	/**
	 * determines if there are any task ids that need to be populated manually. Returns a list of all of those task
	 * urls
	 */
	@VisibleForTesting
	List<String> findMissingTaskIds() throws SyncException {
		// The scan runs only for connectors that need task ids in the database. Its transformer
		// always returns false, so it only reads and never modifies rows.
		if (state.getUpgradableConnector().needsTaskIdsInDatabase()) {
			final List<String> missingTaskDatas = new ArrayList<String>();
			state.getPersistenceManager().getSyncContextPersistenceStore()
					.transform(new Transformer<TaskMappingState>() {
						@Override
						public boolean apply(TaskMappingState entity, EntityManager entityManager) {
							String taskUrl = entity.getSourceUrl();

							if (entity.getSourceId() == null
									&& state.getUpgradableConnector().shouldMigrateTaskUrl(state.getOldRepositoryUrl(), taskUrl)) {
								// A URL is reported only when the row has no stored source id, the
								// URL belongs to the old repository, and the old connector cannot
								// derive an id from it.
								if (state.getUpgradableConnector().oldConnector.getTaskIdFromTaskUrl(taskUrl) == null) {
									missingTaskDatas.add(taskUrl);
								}
							}
							return false;
						}
					});
			return missingTaskDatas;
		} else {
			return Collections.emptyList();
		}
	}

	/**
	 * For the urls u1 and u2, the message reads "Missing task ids for the following task urls:",
	 * then one line each for " * u1" and " * u2", then the fix instructions.
	 */
	private SyncException createMissingTaskIdsException(List<String> missingTaskIds) {
		StringBuilder sb = new StringBuilder();
		for (String id : missingTaskIds) {
			sb.append(new StringBuilder(" * ").append(id).append('\n').toString());
		}
		return new SyncException(new SyncStatus(SyncStatusCode.ERR_TASK_NOT_FOUND, new StringBuilder(
				"Missing task ids for the following task urls:\n").append(sb)
				.append("To fix, create a new query that returns all of these tasks and execute this query before invoking the Connector Upgrade Operation again.")
				.toString()));

	}
}
