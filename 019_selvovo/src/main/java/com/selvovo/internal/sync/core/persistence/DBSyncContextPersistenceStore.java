/*
 * Stores sync context models as TaskMappingState JPA entities, each pairing a source task URL with
 * a proxy task URL, and keeps per-task-mapping status counts in memory. Lookups by task URL match
 * against both stored URL columns, so a task is found whichever side it sits on, and a save
 * collapses every matching row into a single record. Reads turn entities back into models, and the
 * list and count queries share one JPQL builder driven by a filter. The count map is built lazily
 * from a grouped query on first read. After that, each save adjusts it by subtracting the old
 * status of every touched row and adding the model's new status. The proxy association methods
 * convert between one task's view of its partner and the stored pair, and they write through the
 * same save path.
 */
package com.selvovo.internal.sync.core.persistence;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.persistence.model.TaskMappingState;
import com.selvovo.internal.sync.core.persistence.model.TaskMappingStateQueryFilter;
import com.selvovo.internal.sync.core.proxystore.ProxyAssociation;
import com.selvovo.internal.sync.core.state.SyncContextModel;
import com.selvovo.internal.sync.core.state.SyncState;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.util.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;

import org.eclipse.osgi.util.NLS;

@TransactionAdvice.Transactional
class DBSyncContextPersistenceStore extends AbstractJpaService implements ISyncContextPersistenceStore {
	private static final Logger logger = Logger.getLogger(DBSyncContextPersistenceStore.class);

	/**
	 * Upper bound for a stored error message, including the three-character "..." suffix that is
	 * added when a message is cut.
	 */
	private static final int MAX_MESSAGE_LENGTH = 5120;

	/**
	 * Sort key for the single-argument transform, so rows are visited in id order.
	 */
	protected static final String[] TRANSFORM_ORDER_BY = new String[] { "id" };

	private final Connection db;
	private final int maxErrorMessageSize = MAX_MESSAGE_LENGTH;

	/**
	 * Status counters keyed by task mapping id; rows without a mapping id are never counted. Saves
	 * can create entries here before the first refresh, and refreshTaskMappingStats clears them
	 * and rebuilds them from the database.
	 */
	private final Map<String, TaskMappingStats> taskMappingStats = new ConcurrentHashMap<String, TaskMappingStats>();
	/**
	 * Set once refreshTaskMappingStats succeeds; until then, the public stats getter triggers that
	 * refresh. cleanAll leaves it set, which matches the emptied table and the cleared map.
	 */
	private boolean statsInitialized = false;

	DBSyncContextPersistenceStore(Connection db, DatabaseManager databaseManager) throws SyncException {
		super(databaseManager);
		// A null connection fails here with a NullPointerException before any field is assigned.
		Preconditions.checkNotNull(db);
		this.db = db;
	}

	/**
	 * Save model to db, updating or replacing the states found by its task URLs.
	 */
	@Override
	public synchronized void saveSyncContextModel(SyncContextModel syncContextModel) throws SyncException {
		// Counters for the model's mapping are fetched, or created empty, before anything is
		// written; a model without a mapping id skips every counter change in this method.
		TaskMappingStats mappingStats = syncContextModel.getTaskMappingId() == null ? null
				: getTaskMappingStats(syncContextModel.getTaskMappingId());
		final String sourceUrl = syncContextModel.getSourceUrl();
		SyncState.SyncStateStatus status = syncContextModel.getStatus();

		if (sourceUrl == null) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE,
					Messages.DBSyncContextPersistenceStore_Source_Url_Is_Null));
		}

		try {
			String proxyUrl = syncContextModel.getProxyUrl();
			// Matches rows where either stored URL equals either the model's source or its proxy
			// URL. This finds a pair stored with reversed roles, and it also finds separate rows
			// that exist for each side.
			List<TaskMappingState> states = getStates(sourceUrl, Optional.fromNullable(proxyUrl));
			// With several matches, every one is deleted and a single new row is built from the
			// model, so the pair ends up in one row.
			if (states.size() > 1) {
				// delete old states, and add this one
				String foundProxyUrlInDb = proxyUrl;
				for (int i = 0; i < states.size(); i++) {
					logger.debug(String.format(
							"Found [%s] SyncContextModels for source: [%s], proxy: [%s] but expected one. Will delete old models.",
							states.size(), syncContextModel.getSourceUrl(), syncContextModel.getProxyUrl()));
					TaskMappingState redundantState = states.get(i);
					// When the model has no proxy URL, the first deleted row that holds the
					// model's source on one side supplies its other side as the proxy. Example:
					// model source X with no proxy, and a stored row with source Y and proxy X,
					// gives proxy Y.
					if (foundProxyUrlInDb == null) {
						// try to find proxy URL if not present
						foundProxyUrlInDb = getProxyUrlFromOldState(syncContextModel, redundantState);
					}
					// Each deleted row's status is subtracted from the counters; the model's
					// status is added back once after the branches.
					SyncState.SyncStateStatus stateStatus = redundantState.getStatus();
					if (mappingStats != null && stateStatus != null) {
						mappingStats.decrementStatusCount(stateStatus);
					}
					getEntityManager().remove(redundantState);
					// Flushing after each removal sends the delete before the replacement row is
					// persisted.
					getEntityManager().flush();
				}

				TaskMappingState newState = toTaskMappingState(syncContextModel);
				// Replaces the proxy URL copied by toTaskMappingState; when the model had a proxy
				// URL, foundProxyUrlInDb already equals it.
				newState.setProxyUrl(foundProxyUrlInDb);
				getEntityManager().persist(newState);
			} else if (states.size() == 1) {
				TaskMappingState toUpdate = states.get(0);
				// The old status is subtracted here and the new one added at the end, so a status
				// change becomes a move between counters.
				SyncState.SyncStateStatus stateStatus = toUpdate.getStatus();
				if (mappingStats != null && stateStatus != null) {
					mappingStats.decrementStatusCount(stateStatus);
				}
				// A single match whose stored source differs from the model's source was found
				// through its proxy column. Its sides are swapped so the model's source fields
				// land on the matching side.
				if (!StringUtil.areURLsEqual(toUpdate.getSourceUrl(), syncContextModel.getSourceUrl())) {
					toUpdate.swapSourceAndProxy();
				}
				updateTaskMappingState(toUpdate, syncContextModel);
			} else {
				// persist new
				TaskMappingState newState = toTaskMappingState(syncContextModel);
				getEntityManager().persist(newState);
			}

			// Runs after all three branches, so a successful save counts the model's status once.
			if (mappingStats != null) {
				mappingStats.incrementStatusCount(status);
			}

		} catch (Exception e) {
			// Any failure, including persistence errors, is wrapped together with both URLs in the
			// message.
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e, NLS.bind(
					Messages.DBSyncContextPersistenceStore_Failed_To_Update_Current_State, sourceUrl,
					syncContextModel.getProxyUrl())));
		}
	}

	/**
	 * Two queries are run: the first matches the sourceUrl column and the second the proxyUrl
	 * column, each against the given URL and, if present, the proxy URL.
	 */
	private List<TaskMappingState> getStates(String sourceUrl, Optional<String> proxyUrl) {
		String url2WhereClause = proxyUrl.isPresent() ? " OR  m.sourceUrl = :proxyUrl" : "";

		Query query = getEntityManager().createQuery(
				"SELECT m FROM " + TaskMappingState.class.getSimpleName() + " m WHERE m.sourceUrl = :sourceUrl"
						+ url2WhereClause);
		query.setParameter("sourceUrl", sourceUrl);
		if (proxyUrl.isPresent()) {
			query.setParameter("proxyUrl", proxyUrl.get());
		}
		List<TaskMappingState> stateFromSource = query.getResultList();

		url2WhereClause = proxyUrl.isPresent() ? " OR  m.proxyUrl = :proxyUrl" : "";
		query = getEntityManager().createQuery(
				"SELECT m FROM " + TaskMappingState.class.getSimpleName() + " m WHERE m.proxyUrl = :sourceUrl"
						+ url2WhereClause);
		query.setParameter("sourceUrl", sourceUrl);
		if (proxyUrl.isPresent()) {
			query.setParameter("proxyUrl", proxyUrl.get());
		}
		List<TaskMappingState> stateFromProxy = query.getResultList();

		// Source-column matches come first; proxy-column matches are appended only if their id was
		// not already seen. Example: row 7 with source X and proxy Y, queried with X and Y, comes
		// back from both queries but is listed once.
		List<TaskMappingState> all = Lists.newArrayList(stateFromSource);
		Set<Integer> ids = Sets.newHashSet();
		for (TaskMappingState state : stateFromSource) {
			ids.add(state.getId());
		}
		for (TaskMappingState state : stateFromProxy) {
			if (!ids.contains(state.getId())) {
				all.add(state);
			}
		}
		return all;
	}

	/**
	 * Returns the incoming proxy if it is set. Otherwise it returns the other side of
	 * redundantState when one of its URLs equals the incoming source under areURLsEqual, and null
	 * if neither does.
	 */
	private String getProxyUrlFromOldState(SyncContextModel incommingModel, TaskMappingState redundantState) {
		if (incommingModel.getProxyUrl() != null) {
			return incommingModel.getProxyUrl();
		}
		if (StringUtil.areURLsEqual(incommingModel.getSourceUrl(), redundantState.getSourceUrl())) {
			return redundantState.getProxyUrl();
		}
		if (StringUtil.areURLsEqual(incommingModel.getSourceUrl(), redundantState.getProxyUrl())) {
			return redundantState.getSourceUrl();
		}
		return null;
	}

	@Override
	public synchronized SyncContextModel getSyncContext(String taskUrl) throws SyncException {
		try {
			// With no proxy URL, the given URL is matched against both columns, so either side of
			// a pair finds the row.
			List<TaskMappingState> states = getStates(taskUrl, Optional.<String> absent());
			if (states.size() == 1) {
				return fromTaskMappingState(states.get(0));
			} else if (states.isEmpty()) {
				return null;
			} else {
				// Several matching rows are logged as an internal error, but the first row, which
				// comes from the source-column matches when there are any, is still returned.
				logger.logStatus(new SyncStatus(
						SyncStatusCode.ERR_INTERNAL,
						NLS.bind(
								Messages.DBSyncContextPersistenceStore_Illegal_Database_State_More_Than_One_Sync_Context,
								taskUrl)));
				return fromTaskMappingState(states.get(0));
			}
		} catch (Exception e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e,
					Messages.DBSyncContextPersistenceStore_Failed_To_Load_Sync_Context));
		}
	}

	@Override
	public SyncContextModel getSyncContextModelById(Integer id) throws SyncException {
		try {
			Query query = getEntityManager().createQuery(
					"SELECT m FROM " + TaskMappingState.class.getSimpleName() + " m WHERE m.id = :id");
			query.setParameter("id", id);

			// getSingleResult throws NoResultException when no row has the id; that case maps to
			// null, and any other failure is wrapped.
			final TaskMappingState singleResult = (TaskMappingState) query.getSingleResult();
			return fromTaskMappingState(singleResult);
		} catch (NoResultException e) {
			return null;
		} catch (Exception e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e,
					Messages.DBSyncContextPersistenceStore_Failed_To_Load_Sync_Context));
		}
	}

	private SyncContextModel fromTaskMappingState(TaskMappingState state) {
		// Passes null as the start time, so returned models carry only the stored updated time.
		return new SyncContextModel.Builder().id(state.getId()).errorMessage(state.getErrorMessage())
				.ids(state.getSourceId(), state.getProxyId()).keys(state.getSourceKey(), state.getProxyKey())
				.kinds(state.getSourceConnectorKind(), state.getProxyConnectorKind())
				.shortSummaries(state.getSourceShortSummary(), state.getProxyShortSummary())
				.startedAndUpdated(null, state.getUpdated()).status(state.getStatus())
				.taskMappingId(state.getTaskMappingId()).taskMappingLabel(state.getTaskMappingLabel())
				.urls(state.getSourceUrl(), state.getProxyUrl())
				.browsableUrls(state.getSourceBrowsableUrl(), state.getProxyBrowsableUrl()).build();
	}

	private TaskMappingState toTaskMappingState(SyncContextModel model) {
		TaskMappingState state = new TaskMappingState();
		updateTaskMappingState(state, model);
		return state;
	}

	private void updateTaskMappingState(TaskMappingState state, SyncContextModel model) {
		String errorMsg = null;
		if (model.getErrorMessage() != null) {
			// Keeps at most 5117 characters and appends "..." only if something was cut. Example:
			// a 6000-character message becomes 5117 characters plus "...", 5120 in total; a
			// 5117-character message is stored unchanged.
			errorMsg = model.getErrorMessage().substring(0, Math.min(model.getErrorMessage().length(), maxErrorMessageSize - 3));
			if (errorMsg.length() != model.getErrorMessage().length()) {
				errorMsg += "...";
			}
		}

		// For URL, id, key, kind and summary fields, a non-null model value replaces the stored
		// one and a null keeps it. Partial models, such as those from saveProxyAssociation,
		// therefore do not erase the other side.
		state.setProxyConnectorKind(firstIfNotNull(model.getProxyConnectorKind(), state.getProxyConnectorKind()));
		state.setProxyId(firstIfNotNull(model.getProxyId(), state.getProxyId()));
		state.setProxyKey(firstIfNotNull(model.getProxyKey(), state.getProxyKey()));
		state.setProxyShortSummary(firstIfNotNull(model.getShortProxySummary(), state.getProxyShortSummary()));
		state.setProxyUrl(firstIfNotNull(model.getProxyUrl(), state.getProxyUrl()));
		state.setProxyBrowsableUrl(firstIfNotNull(model.getProxyBrowsableUrl(), state.getProxyBrowsableUrl()));

		state.setSourceConnectorKind(firstIfNotNull(model.getSourceConnectorKind(), state.getSourceConnectorKind()));
		state.setSourceId(firstIfNotNull(model.getSourceId(), state.getSourceId()));
		state.setSourceKey(firstIfNotNull(model.getSourceKey(), state.getSourceKey()));
		state.setSourceShortSummary(firstIfNotNull(model.getShortSourceSummary(), state.getSourceShortSummary()));
		state.setSourceUrl(firstIfNotNull(model.getSourceUrl(), state.getSourceUrl()));
		state.setSourceBrowsableUrl(firstIfNotNull(model.getSourceBrowsableUrl(), state.getSourceBrowsableUrl()));

		// These five fields are always overwritten, so a null error message, status, mapping id,
		// label or updated value in the model clears the stored one.
		state.setErrorMessage(errorMsg);
		state.setStatus(model.getStatus());
		state.setTaskMappingId(model.getTaskMappingId());
		state.setTaskMappingLabel(model.getTaskMappingLabel());
		state.setUpdated(model.getUpdated());
	}

	private <T> T firstIfNotNull(T value, T fallback) {
		return value != null ? value : fallback;
	}

	@Override
	public List<SyncContextModel> getQueuedSyncContextModels() throws SyncException {
		// Queue views are unpaged and sorted by ascending id; the filtered views below list the
		// most recently updated rows first.
		return getSyncContextsModels(null, null, TaskMappingStateQueryFilter.ACTIVE_QUEUE_FILTER, "id", "ASC");
	}

	@Override
	public List<SyncContextModel> getCompletedSyncContextsModels() throws SyncException {
		return getSyncContextsModels(null, null, TaskMappingStateQueryFilter.COMPLETED_QUEUE_FILTER, "id", "ASC");
	}

	@Override
	public List<SyncContextModel> getErrorSyncContextsModels() throws SyncException {
		return getSyncContextsModels(null, null, TaskMappingStateQueryFilter.ERROR_QUEUE_FILTER, "id", "ASC");
	}

	@Override
	public List<SyncContextModel> getSyncContextsModels(TaskMappingStateQueryFilter filter) throws SyncException {
		return getSyncContextsModels(null, null, filter, "updated", "DESC");
	}

	@Override
	public List<SyncContextModel> getSyncContextsModels(Integer startIndex, Integer maximumResults,
			TaskMappingStateQueryFilter filter) throws SyncException {
		return getSyncContextsModels(startIndex, maximumResults, filter, "updated", "DESC");
	}

	private List<SyncContextModel> getSyncContextsModels(Integer startIndex, Integer maximumResults,
			TaskMappingStateQueryFilter filter, String orderByField, String orderByDir) throws SyncException {
		try {
			Query query = buildSyncContextsModelsQuery("m", filter, orderByField, orderByDir);
			// A null start index or maximum leaves the query unbounded on that side.
			if (startIndex != null) {
				query = query.setFirstResult(startIndex);
			}
			if (maximumResults != null) {
				query = query.setMaxResults(maximumResults);
			}
			final List<TaskMappingState> states = query.getResultList();
			final List<SyncContextModel> result = new ArrayList<SyncContextModel>(states.size());
			for (TaskMappingState state : states) {
				result.add(fromTaskMappingState(state));
			}
			return result;
		} catch (Exception e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e,
					Messages.DBSyncContextPersistenceStore_Failed_To_Load_States));
		}
	}

	@Override
	public int getSyncContextsModelsCount(TaskMappingStateQueryFilter filter) throws SyncException {
		try {
			// Uses the same WHERE clause as the list query, but selects count(m) and has no ORDER
			// BY. Anything other than exactly one result row yields 0.
			Query query = buildSyncContextsModelsQuery("count(m)", filter, null, null);
			final List<Long> count = query.getResultList();
			return count != null && count.size() == 1 ? count.get(0).intValue() : 0;
		} catch (Exception e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e,
					Messages.DBSyncContextPersistenceStore_Failed_To_Load_States));
		}
	}

	private Query buildSyncContextsModelsQuery(String columns, TaskMappingStateQueryFilter filter, String orderByField,
			String orderByDir) throws Exception {
		final StringBuilder jpql = new StringBuilder();
		// Records whether WHERE has been written, so later clauses are joined with AND.
		boolean where = false;

		jpql.append("SELECT ");
		jpql.append(columns);
		jpql.append(" FROM ").append(TaskMappingState.class.getSimpleName()).append(" m");

		if (filter != null) {
			// A null or empty status collection adds no status restriction; it does not exclude
			// every row.
			if (filter.getStatusFilter() != null && filter.getStatusFilter().size() > 0) {
				where = true;
				jpql.append(" WHERE m.status IN :statuses");
			}
			// Mapping conditions are exclusive, in this priority: unmatched rows (null mapping
			// id), then mapping id, then label. The binding step below repeats the same priority
			// so that each named parameter in the text receives a value.
			if (filter.isShowItemsWithUnmatchedMapping()) {
				jpql.append(where ? " AND " : " WHERE");
				where = true;
				jpql.append(" (m.taskMappingId IS NULL)");
			} else if (filter.getTaskMappingId() != null) {
				jpql.append(where ? " AND " : " WHERE");
				where = true;
				jpql.append(" (m.taskMappingId = :mappingId)");
			} else if (filter.getTaskMappingLabel() != null) {
				jpql.append(where ? " AND " : " WHERE");
				where = true;
				jpql.append(" (m.taskMappingLabel = :mappingLabel)");
			}
			if (filter.getFilter() != null) {
				jpql.append(where ? " AND " : " WHERE");
				where = true;
				// Substring search across seven text columns, using one shared parameter.
				jpql.append(" (m.sourceUrl LIKE :filter OR "
						+ "m.proxyUrl LIKE :filter OR "
						+ "m.sourceId LIKE :filter OR "
						+ "m.proxyId LIKE :filter OR "
						+ "m.sourceShortSummary LIKE :filter OR "
						+ "m.proxyShortSummary LIKE :filter OR "
						+ "m.errorMessage LIKE :filter)");
			}
			if (filter.getConnectorKind() != null) {
				jpql.append(where ? " AND " : " WHERE");
				where = true;
				jpql.append(" (m.sourceConnectorKind = :connectorKind OR m.proxyConnectorKind = :connectorKind)");
			}
		}
		if (orderByField != null) {
			jpql.append(" ORDER BY m.");
			jpql.append(orderByField);
			if (orderByDir != null) {
				jpql.append(' ');
				jpql.append(orderByDir);
			}
		}
		Query query = getEntityManager().createQuery(jpql.toString());
		if (filter != null) {
			if (filter.getStatusFilter() != null && filter.getStatusFilter().size() > 0) {
				query = query.setParameter("statuses", filter.getStatusFilter());
			}
			if (!filter.isShowItemsWithUnmatchedMapping() && filter.getTaskMappingId() != null) {
				query = query.setParameter("mappingId", filter.getTaskMappingId());
			} else if (!filter.isShowItemsWithUnmatchedMapping() && filter.getTaskMappingLabel() != null) {
				query = query.setParameter("mappingLabel", filter.getTaskMappingLabel());
			}
			if (filter.getFilter() != null) {
				// Wrapped in % on both sides for a contains match: the filter "abc" binds "%abc%".
				query = query.setParameter("filter", "%" + filter.getFilter() + "%");
			}
			if (filter.getConnectorKind() != null) {
				query = query.setParameter("connectorKind", filter.getConnectorKind());
			}
		}
		return query;
	}

	@Override
	public void cleanAll() throws SyncException {
		if (db == null) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE,
					Messages.DBSyncContextPersistenceStore_Database_Not_Configured_Properly_Unable_To_Clear));
		}

		try {
			// Bulk delete of every row, followed by clearing the counters to match.
			Query query = getEntityManager().createQuery("DELETE FROM " + TaskMappingState.class.getSimpleName());
			query.executeUpdate();
			taskMappingStats.clear();
		} catch (Exception e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e,
					Messages.DBSyncContextPersistenceStore_Failed_To_Clear_Sync_Context_Store));
		}
	}

	@Override
	public synchronized Collection<TaskMappingStats> getTaskMappingStats() throws SyncException {
		// The first call builds the counts from the database; later calls return the map as saves
		// maintain it.
		if (!statsInitialized) {
			refreshTaskMappingStats();
		}
		// Read-only view backed by the live map, so later saves show through it.
		return Collections.unmodifiableCollection(taskMappingStats.values());
	}

	private synchronized TaskMappingStats getTaskMappingStats(String taskMappingId) {
		// Registers an empty counter on first use, so that save has something to adjust.
		TaskMappingStats mappingStats = taskMappingStats.get(taskMappingId);
		if (mappingStats == null) {
			mappingStats = new TaskMappingStats(taskMappingId);
			taskMappingStats.put(taskMappingId, mappingStats);
		}
		return mappingStats;
	}

	private synchronized void refreshTaskMappingStats() throws SyncException {
		// Clearing first drops counters that were adjusted before this refresh; the grouped query
		// then sets absolute counts.
		taskMappingStats.clear();
		try {
			final List<Object[]> results = getEntityManager().createQuery(
					"SELECT count(m.status), m.taskMappingId, m.status FROM "
							+ TaskMappingState.class.getSimpleName() + " m"
							+ " GROUP BY m.taskMappingId, m.status ORDER BY m.taskMappingId, m.status ASC")
					.getResultList();
			for (Object[] tuple : results) {
				// Each row is (count, mapping id, status); rows with a null mapping id are skipped
				// because the map is keyed by id.
				final long count = (Long) tuple[0];
				final String taskMappingId = (String) tuple[1];
				final SyncState.SyncStateStatus status = (SyncState.SyncStateStatus) tuple[2];
				if (taskMappingId != null) {
					TaskMappingStats stat = taskMappingStats.get(taskMappingId);
					if (stat == null) {
						stat = new TaskMappingStats(taskMappingId);
						taskMappingStats.put(taskMappingId, stat);
					}
					stat.setCount(status, (int) count);
				}
			}
			// Set only if the query and loop finish; on failure it stays false, so the next getter
			// call tries again.
			statsInitialized = true;
		} catch (Exception e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e));
		}
	}

	@Override
	public ProxyAssociation getProxyAssociation(String taskUrl) throws SyncException {
		Preconditions.checkNotNull(taskUrl);
		// Views the pair from taskUrl's side: it returns the partner's URL and kind, with
		// taskUrl's own id as the self id.
		SyncContextModel syncContextModel = getSyncContext(taskUrl);
		if (syncContextModel == null) {
			return null;
		} else if (StringUtil.areURLsEqual(taskUrl, syncContextModel.getSourceUrl())) {
			return createProxyAssociation(syncContextModel.getProxyUrl(), syncContextModel.getProxyConnectorKind(),
					syncContextModel.getSourceId());
		} else if (StringUtil.areURLsEqual(taskUrl, syncContextModel.getProxyUrl())) {
			return createProxyAssociation(syncContextModel.getSourceUrl(), syncContextModel.getSourceConnectorKind(),
					syncContextModel.getProxyId());
		} else {
			// Reached when the found row has neither URL equal to taskUrl under areURLsEqual.
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, NLS.bind(
					"Invalid sync context store state {0} for task '{1}'", syncContextModel, taskUrl)));
		}
	}

	/**
	 * 
	 * @param taskUrl
	 * @param proxyAssociation
	 * @return true if ProxyAssociation was different from database store, otherwise false
	 */
	@Override
	public synchronized boolean saveProxyAssociation(String taskUrl, ProxyAssociation proxyAssociation)
			throws SyncException {
		Preconditions.checkNotNull(taskUrl);
		Preconditions.checkNotNull(proxyAssociation);
		SyncContextModel syncContextModel = getSyncContext(taskUrl);
		// No row yet: one is created with taskUrl as the source, and the association's URL, kind
		// and self id on the matching sides; the method then returns true.
		if (syncContextModel == null) {
			syncContextModel = new SyncContextModel.Builder().urls(taskUrl, proxyAssociation.getProxyUrl())
					.ids(proxyAssociation.getSourceId(), null)
					.kinds(null, proxyAssociation.getProxyConnectorKind()).build();
			saveSyncContextModel(syncContextModel);
			return true;
		}

		ProxyAssociation dbProxyAssociation;
		// Derives the current association the same way getProxyAssociation does.
		if (StringUtil.areURLsEqual(taskUrl, syncContextModel.getSourceUrl())) {
			dbProxyAssociation = createProxyAssociation(syncContextModel.getProxyUrl(),
					syncContextModel.getProxyConnectorKind(), syncContextModel.getSourceId());
		} else if (StringUtil.areURLsEqual(taskUrl, syncContextModel.getProxyUrl())) {
			dbProxyAssociation = createProxyAssociation(syncContextModel.getSourceUrl(),
					syncContextModel.getSourceConnectorKind(), syncContextModel.getProxyId());
		} else {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, NLS.bind(
					"Invalid sync context store state {0} for task '{1}'", syncContextModel, taskUrl)));
		}

		// A null current association, meaning a missing URL or kind, is always treated as
		// different.
		if (dbProxyAssociation != null && dbProxyAssociation.isIdenticalTo(proxyAssociation)) {
			// No update needed
			return false;
		}

		// Replaces only the partner's URL and kind plus taskUrl's own id, copying everything else.
		// When taskUrl is the proxy, the partner goes into the source slot.
		if (StringUtil.areURLsEqual(taskUrl, syncContextModel.getSourceUrl())) {
			syncContextModel = new SyncContextModel.Builder()
					.syncContextModel(syncContextModel)
					.urls(syncContextModel.getSourceUrl(), proxyAssociation.getProxyUrl())
					.ids(proxyAssociation.getSourceId(), syncContextModel.getProxyId())
					.kinds(syncContextModel.getSourceConnectorKind(), proxyAssociation.getProxyConnectorKind()).build();
		} else if (StringUtil.areURLsEqual(taskUrl, syncContextModel.getProxyUrl())) {
			syncContextModel = new SyncContextModel.Builder()
					.syncContextModel(syncContextModel)
					.urls(proxyAssociation.getProxyUrl(), syncContextModel.getProxyUrl())
					.ids(syncContextModel.getSourceId(), proxyAssociation.getSourceId())
					.kinds(proxyAssociation.getProxyConnectorKind(), syncContextModel.getProxyConnectorKind())
					.build();
		}

		// The save matches rows for both taskUrl and the new partner URL, so a separate row
		// already holding the new partner is merged into this one.
		saveSyncContextModel(syncContextModel);
		return true;
	}

	/**
	 * A null URL or kind means no association; a null self id becomes an empty string.
	 */
	private ProxyAssociation createProxyAssociation(String proxyUrl, String proxyConnectorKind, String selfId) {
		if (proxyUrl == null || proxyConnectorKind == null) {
			return null;
		} else {
			return new ProxyAssociation(proxyUrl, proxyConnectorKind, Strings.nullToEmpty(selfId));
		}
	}

	@Override
	public synchronized void renameRepository(final SyncAdapter syncAdapter, final String oldRepoUrl,
			final String newRepoUl) throws SyncException {
		// Each side is rewritten on its own when its repository, as derived by the adapter, equals
		// oldRepoUrl. The task id comes from the stored id, or is parsed from the old URL when the
		// stored id is null. Returning true marks the row as changed.
		transform(new Transformer<TaskMappingState>() {
			@Override
			public boolean apply(TaskMappingState mappingState, EntityManager entityManager) {
				boolean applied = false;

				if (mappingState.getSourceUrl() != null
						&& oldRepoUrl.equals(syncAdapter.getRepositoryUrlFromTaskUrl(mappingState.getSourceUrl()))) {
					String sourceId = mappingState.getSourceId();
					if (sourceId == null) {
						sourceId = syncAdapter.getTaskIdFromTaskUrl(mappingState.getSourceUrl());
					}
					String newSourceUrl = syncAdapter.getTaskUrl(newRepoUl, sourceId);
					mappingState.setSourceUrl(newSourceUrl);
					applied = true;
				}

				if (mappingState.getProxyUrl() != null
						&& oldRepoUrl.equals(syncAdapter.getRepositoryUrlFromTaskUrl(mappingState.getProxyUrl()))) {
					String proxyId = mappingState.getProxyId();
					if (proxyId == null) {
						proxyId = syncAdapter.getTaskIdFromTaskUrl(mappingState.getProxyUrl());
					}
					String newProxyUrl = syncAdapter.getTaskUrl(newRepoUl, proxyId);
					mappingState.setProxyUrl(newProxyUrl);
					applied = true;
				}

				return applied;

			}
		});
	}

	/**
	 * Function should return <code>true</code> it modified an object, and <code>false</code> if the object didn't change and
	 * therefore should not be flushed back to db.
	 */
	@Override
	public int transform(Transformer<TaskMappingState> function) throws SyncException {
		// Orders rows by id through TRANSFORM_ORDER_BY and leaves the page size to the base class.
		return super.transform(TaskMappingState.class, Optional.of(TRANSFORM_ORDER_BY), function);
	}

	/**
	 * Function should return <code>true</code> it modified an object, and <code>false</code> if the object didn't change and
	 * therefore should not be flushed back to db.
	 */
	@Override
	public int transform(Transformer<TaskMappingState> function, String[] orderBy, int pageSize) throws SyncException {
		// Lets the caller choose the sort columns and page size for the same transform.
		return super.transform(TaskMappingState.class, Optional.of(orderBy), function, pageSize);
	}
}
