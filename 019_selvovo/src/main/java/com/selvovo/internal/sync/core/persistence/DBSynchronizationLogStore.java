/*
 * Stores synchronization log entries (SyncLogInfo rows) through JPA and answers queries about
 * them. It saves, counts, reads and bulk-deletes entries, lists timestamps for a pair of URLs, and
 * finds the URL paired with a task. It trims history under three policies, and the two date- and
 * success-based policies commit and restart transactions between batches of up to MAX_ROWS rows.
 * renameRepository works one page at a time: the caller passes the returned last id back as
 * firstId until null comes back. Every database call goes through the inherited
 * getEntityManager(), and almost every failure is rethrown as a SyncException with
 * ERR_PERSISTENT_STORE.
 */
package com.selvovo.internal.sync.core.persistence;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncLogInfo;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.state.SyncState;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.persistence.SyncHistoryTrimmingType;
import com.selvovo.sync.core.util.Pair;
import com.selvovo.sync.core.util.StringUtil;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;

import org.eclipse.osgi.util.NLS;

@TransactionAdvice.Transactional
public class DBSynchronizationLogStore extends AbstractJpaService implements ISynchronizationLogStore {
	private static final Logger logger = Logger.getLogger(DBSynchronizationLogStore.class);
	/**
	 * Upper bound, in characters, for a stored log message; longer messages are cut to exactly
	 * this length before persisting.
	 */
	private static final int LOG_MSG_MAX = 25600;
	/**
	 * Milliseconds in one day (86,400,000), used to step dates day by day.
	 */
	private static final long DAYS = 1000 * 60 * 60 * 24;
	/**
	 * Used when no log exists yet: day-by-day trimming then starts 365 days before now.
	 */
	private static final int DEFAULT_START_DAYS = 365;
	// max rows deleted in a single query
	private static final long MAX_ROWS = 1000;

	public DBSynchronizationLogStore(Connection db, DatabaseManager databaseManager) throws SyncException {
		super(databaseManager);
	}

	@Override
	public void saveSynchronizationLog(SyncLogInfo syncLog) throws SyncException {
		try {
			// A message of exactly 25600 characters also takes this branch, but the substring
			// leaves it unchanged. A null message throws here and is reported as a SyncException.
			if (syncLog.getLogMessage().length() >= LOG_MSG_MAX) {
				syncLog.setLogMessage(syncLog.getLogMessage().substring(0, LOG_MSG_MAX));
			}
			getEntityManager().persist(syncLog);
		} catch (Exception e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e,
					Messages.DBSynchronizationLogStore_Failed_To_Log_Synchronization_Activity_In_Database));
		}
	}

	@Override
	public void saveSynchronizationLog(String sourceUrl, String proxyUrl, String logInfo, Timestamp timeStamp,
			String endState) throws SyncException {
		SyncLogInfo syncLogInfo = new SyncLogInfo(sourceUrl, proxyUrl, logInfo, timeStamp, endState);
		saveSynchronizationLog(syncLogInfo);
	}

	@Override
	public void cleanSynchronizationLog() throws SyncException {
		try {
			// Bulk JPQL delete of every log row; the entity name is built from the class's simple
			// name.
			getEntityManager().createQuery("DELETE FROM " + SyncLogInfo.class.getSimpleName() + " l ").executeUpdate();
		} catch (Exception e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e,
					Messages.DBSynchronizationLogStore_Failed_To_Clean_States));
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Pair<Timestamp, Integer>> getTimeStamps(String sourceUrl, String proxyUrl) throws SyncException {
		try {
			// Select all relevant elements, then drop duplicates and sort in memory
			List<Object[]> result = new ArrayList<Object[]>();
			// The %s placeholder is filled twice below, giving one query on the sourceUrl column
			// and one on the proxyUrl column. A null sourceUrl becomes an IS NULL test, because "=
			// null" would match nothing.
			String statement = "SELECT l.timestamp, l.id FROM " + SyncLogInfo.class.getSimpleName()+" l WHERE "
					+ (sourceUrl != null ? "l.%s = :sourceUrl" : "l.%s IS NULL");
			String sourceUrlQueryString = String.format(statement, "sourceUrl");
			String proxyUrlQueryString = String.format(statement, "proxyUrl");
			// With a proxy URL, each query also accepts that URL in its column. Together the two
			// queries return rows where either column holds either URL, e.g. source=A, proxy=B
			// matches rows (A,x), (x,A), (B,x) and (x,B).
			if (proxyUrl != null) {
				sourceUrlQueryString += " OR l.sourceUrl = :proxyUrl";
				proxyUrlQueryString += " OR l.proxyUrl = :proxyUrl";
			}
			Query sourceUrlQuery = getEntityManager().createQuery(sourceUrlQueryString);
			Query proxyUrlQuery = getEntityManager().createQuery(proxyUrlQueryString);
			if (sourceUrl != null) {
				sourceUrlQuery.setParameter("sourceUrl", sourceUrl);
				proxyUrlQuery.setParameter("sourceUrl", sourceUrl);
			}
			if (proxyUrl != null) {
				sourceUrlQuery.setParameter("proxyUrl", proxyUrl);
				proxyUrlQuery.setParameter("proxyUrl", proxyUrl);
			}
			// A row such as (B,A) satisfies both queries, so the combined list can hold the same
			// id twice.
			result.addAll(sourceUrlQuery.getResultList());
			result.addAll(proxyUrlQuery.getResultList());
			// Iterables.filter is lazy and this predicate keeps state, so duplicates are dropped
			// by id during the one pass in the loop below; the first occurrence wins.
			Iterable<Object[]> filtered = Iterables.filter(result, new Predicate<Object[]>() {
				private final Set<Integer> seen = new HashSet<Integer>();

				@Override
				public boolean apply(Object[] pair) {
					return this.seen.add((Integer) pair[1]);
				}
			});
			List<Pair<Timestamp, Integer>> timeStamps = new LinkedList<Pair<Timestamp, Integer>>();
			for (Object[] pair : filtered) {
				timeStamps.add(new Pair<Timestamp, Integer>((Timestamp) pair[0], (Integer) pair[1]));
			}
			// Sorts ascending by timestamp; equal timestamps are ordered by id so the result order
			// is stable.
			Collections.sort(timeStamps, new Comparator<Pair<Timestamp, Integer>>() {
				@Override
				public int compare(Pair<Timestamp, Integer> o1, Pair<Timestamp, Integer> o2) {
					int result = o1.getFirst().compareTo(o2.getFirst());
					if (result == 0) {
						result = o1.getSecond().compareTo(o2.getSecond());
					}
					return result;
				}
			});

			return timeStamps;
		} catch (Exception e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e,
					Messages.DBSynchronizationLogStore_Failed_To_Retrieve_Synchronization_Log_Timestamps));
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public SyncLogInfo getSynchronizationLogInfo(int id) throws SyncException {
		try {
			// An unknown id yields an empty SyncLogInfo, not null.
			SyncLogInfo info = getEntityManager().find(SyncLogInfo.class, id);
			if (info != null) {
				return info;
			}
			return new SyncLogInfo();
		} catch (Exception e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e,
					Messages.DBSynchronizationLogStore_Failed_To_Retrieve_Synchronization_Log_info));
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public String getAssociatedUrl(String taskUrl) throws SyncException {
		try {
			// The UNION collects the proxy URLs of logs whose source is taskUrl and the source
			// URLs of logs whose proxy is taskUrl, i.e. the partner URL on either side.
			List<String> urls = getEntityManager()
					.createQuery(
							"select l.proxyUrl from " + SyncLogInfo.class.getSimpleName()
									+ " l where l.sourceUrl = :taskUrl UNION select l.sourceUrl from "
									+ SyncLogInfo.class.getSimpleName() + " l WHERE l.proxyUrl = :taskUrl").setParameter(
							"taskUrl", taskUrl).getResultList();
			// Returns the first partner that is non-null, non-empty and not the same URL per
			// StringUtil.areURLsEqual; without ORDER BY, which one comes first depends on the
			// database. Returns null if none qualifies.
			for (String url : urls) {
				if (url != null && !StringUtil.areURLsEqual(taskUrl, url) && !url.equals("")) {
					return url;
				}
			}

			return null;
		} catch (Exception e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e,
					Messages.DBSynchronizationLogStore_Failed_To_Retrieve_Associated_URL));
		}
	}

	@Override
	public int apply(SyncHistoryTrimmingType policy, int count) throws SyncException {
		// count is ignored for DELETE_UP_TO_LAST_SUCCESS. A null policy throws
		// NullPointerException from the switch itself, outside any SyncException wrapping.
		switch (policy) {
		case DELETE_UP_TO_LAST_SUCCESS:
			return deleteTaskLogUpToLastSuccess();
		case DELETE_ALL_BUT_LAST_X_SYNCS:
			return deleteTaskLogAllButLastXxSyncs(count);
		case DELETE_ALL_BUT_LAST_X_DAYS:
			return deleteTaskLogAllButLastXxDays(count);
		default:
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, NLS.bind(
					Messages.DBSynchronizationLogStore_Unknown_Sync_Log_Policy_X, policy)));
		}
	}

	@SuppressWarnings("unchecked")
	private int deleteTaskLogUpToLastSuccess() throws SyncException {
		try {
			int page = 0;
			int deleted = 0;
			List<SyncLogInfo> logs = null;
			do {
				logs = getEntityManager().createQuery(
						"SELECT l FROM " + SyncLogInfo.class.getSimpleName() + " l WHERE l.endState = :done ORDER BY l.timestamp DESC")
						.setParameter("done", SyncState.SyncStateStatus.DONE.name())
						.setMaxResults((int) MAX_ROWS)
						.setFirstResult(page).getResultList();
				int deletedFromThisPage = 0;
				for (SyncLogInfo logInfo : logs) {
					deletedFromThisPage += getEntityManager().createQuery(
							"DELETE FROM " + SyncLogInfo.class.getSimpleName()
									+ " l "
									+ "WHERE l.sourceUrl = :sourceUrl "
									+ "AND l.proxyUrl = :proxyUrl "
									+ "AND l.timestamp < :timestamp")
							.setParameter("sourceUrl", logInfo.getSourceUrl())
							.setParameter("proxyUrl", logInfo.getProxyUrl())
							.setParameter("timestamp", logInfo.getTimestamp())
							.executeUpdate();
				}
				// Flushes, detaches and commits after each page, then opens a new transaction, so
				// one run never holds more than a page of deletions uncommitted.
				getEntityManager().flush();
				getEntityManager().clear();
				getEntityManager().getTransaction().commit();
				getEntityManager().getTransaction().begin();
				deleted += deletedFromThisPage;
				logger.debug(String.format("Deleted [%s] logs at offset [%s]", deleted, page));
				// Deleted rows can include later DONE rows, which shifts the remaining rows toward
				// lower offsets, so the offset advances only by rows not deleted. E.g. a 1000-row
				// page with 300 deletions moves it by 700; 1000 or more deletions leave it
				// unchanged. The loop stops when a page comes back empty.
				page += Math.max(MAX_ROWS - deletedFromThisPage, 0);
			} while (!logs.isEmpty());
			return deleted;
		} catch (Exception e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e,
					Messages.DBSynchronizationLogStore_Failed_To_Delete_Log_Entries));
		}
	}

	/**
	 * Deletes all but the last X days logs
	 * 
	 * @param daysNr
	 * @return number of logs deleted.
	 * @throws SyncException
	 */
	private int deleteTaskLogAllButLastXxDays(int daysNr) throws SyncException {
		try {
			int deleteCount = 0;
			// logs older than this date need to be deleted
			Date endDate = new Date(System.currentTimeMillis() - (daysNr * DAYS));
			// get oldest log timestamp
			Date initialDate;
			try {
				Timestamp timestamp = (Timestamp) getEntityManager().createQuery(
						"SELECT l.timestamp FROM " + SyncLogInfo.class.getSimpleName() + " l ORDER by l.timestamp ")
						.setMaxResults(1).getSingleResult();
				// Starts one day after the oldest log, so the first pass removes that first day's
				// rows; later passes move the cutoff forward one day at a time.
				initialDate = new Date(timestamp.getTime() + DAYS);
			} catch (NoResultException e) {
				// no logs - start from default initial date
				initialDate = new Date(System.currentTimeMillis() - (DEFAULT_START_DAYS * DAYS));
			}

			long updateCount;
			// Deletion moves in whole-day steps and stops at the last step still before endDate,
			// so the cutoff actually applied can lie up to a day before endDate.
			while (initialDate.before(endDate)) {
				updateCount = 0;
				// The native delete takes at most MAX_ROWS rows per statement. It repeats and
				// commits through commitTrxAndRestart until a batch returns fewer than MAX_ROWS,
				// which means the current day is exhausted.
				do {
					// delete one day
					updateCount =
							getEntityManager()
									.createNativeQuery("DELETE FROM sync_log WHERE timestamp < ? LIMIT " + MAX_ROWS)
									.setParameter(1, new Timestamp(initialDate.getTime())).executeUpdate();
					deleteCount += updateCount;
					commitTrxAndRestart();
				} while (updateCount >= MAX_ROWS);
				initialDate = new Date(initialDate.getTime() + DAYS);
			}
			return deleteCount;
		} catch (Exception e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e, NLS.bind(
					Messages.DBSynchronizationLogStore_Failed_To_Delete_Log_Entries_Older_Days, daysNr)));
		}
	}

	private int deleteTaskLogAllButLastXxSyncs(int lastSyncsNr) throws SyncException {
		try {
			Query deletionQuery;
			try {
				@SuppressWarnings("unchecked")
				Timestamp limit = (Timestamp) getEntityManager().createQuery(
						"SELECT l.timestamp FROM " + SyncLogInfo.class.getSimpleName() + " l " + "ORDER BY l.timestamp DESC")
						.setFirstResult(lastSyncsNr - 1).setMaxResults(1).getSingleResult();
				// A strict "<" keeps every row sharing the limit timestamp, so ties can leave more
				// than lastSyncsNr rows.
				deletionQuery = getEntityManager().createQuery(
						"DELETE FROM " + SyncLogInfo.class.getSimpleName() + " l " + "WHERE l.timestamp < :limit ")
						.setParameter("limit", limit);
			} catch (NoResultException e) {
				// fewer logs than the number to keep: all of them are kept.
				return 0;
			}
			return deletionQuery.executeUpdate();
		} catch (Exception e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e, NLS.bind(
					Messages.DBSynchronizationLogStore_Failed_To_Delete_All_But_Last_X_Log_Entries, lastSyncsNr)));
		}
	}

	@Override
	public Integer renameRepository(final SyncAdapter syncAdapter, final String oldRepoUrl, final String newRepoUrl,
			int pageSize) throws SyncException {
		// Starts before id -1, so the first page holds the lowest ids above -1.
		return renameRepository(syncAdapter, oldRepoUrl, newRepoUrl, -1, pageSize);
	}

	@Override
	public Integer renameRepository(final SyncAdapter syncAdapter, final String oldRepoUrl, final String newRepoUrl,
			Integer firstId, int pageSize) throws SyncException {
		// For each of the source and proxy URLs: if the adapter maps it to oldRepoUrl, it keeps
		// the task id and rebuilds the URL on newRepoUrl. It returns true if either URL changed.
		// The changes are made on entities loaded through the entity manager; no explicit update
		// is issued.
		Transformer<SyncLogInfo> function = new Transformer<SyncLogInfo>() {

			@Override
			public boolean apply(SyncLogInfo log, EntityManager entityManager) {
				boolean applied = false;
				// Possible null URLs are filtered out here in memory.
				if (log.getSourceUrl() != null
						&& oldRepoUrl.equals(syncAdapter.getRepositoryUrlFromTaskUrl(log.getSourceUrl()))) {
					String sourceId = syncAdapter.getTaskIdFromTaskUrl(log.getSourceUrl());
					String newSourceUrl = syncAdapter.getTaskUrl(newRepoUrl, sourceId);
					log.setSourceUrl(newSourceUrl);
					applied = true;
				}
				if (log.getProxyUrl() != null
						&& oldRepoUrl.equals(syncAdapter.getRepositoryUrlFromTaskUrl(log.getProxyUrl()))) {
					String proxyId = syncAdapter.getTaskIdFromTaskUrl(log.getProxyUrl());
					String newProxyUrl = syncAdapter.getTaskUrl(newRepoUrl, proxyId);
					log.setProxyUrl(newProxyUrl);
					applied = true;
				}
				return applied;
			}
		};
		try {
			int numTransformed = 0;
			Integer lastId = null;
			@SuppressWarnings("unchecked")
			List<SyncLogInfo> entities = getEntityManager().createQuery(
					"SELECT e FROM " + SyncLogInfo.class.getSimpleName() + " e WHERE e.id > :id ORDER BY e.id ASC")
					.setParameter("id", firstId).setMaxResults(pageSize).getResultList();
			for (SyncLogInfo e : entities) {
				boolean transformed = function.apply(e, getEntityManager());
				if (transformed) {
					numTransformed++;
				}
				lastId = e.getId();
			}
			logger.debug(String.format("Transformed [%s] entries", numTransformed));
			// Returns the id of the last row processed, for the next call's firstId; an empty page
			// returns null, which ends the paging.
			return lastId;
		} catch (Exception e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e));
		}
	}

	@SuppressWarnings("unchecked")
	SyncLogInfo getFirstDoneLog(String url) {
		List<SyncLogInfo> logs = new ArrayList<SyncLogInfo>();
		logs.addAll(getEntityManager()
				.createQuery(
						"SELECT l FROM " + SyncLogInfo.class.getSimpleName()
								+ " l WHERE l.sourceUrl = :url AND l.endState = :done ORDER BY l.timestamp").setParameter(
						"url", url)
				.setParameter("done", SyncState.SyncStateStatus.DONE.toString()).setMaxResults(1).getResultList());
		logs.addAll(getEntityManager()
				.createQuery(
						"SELECT l FROM " + SyncLogInfo.class.getSimpleName()
								+ " l WHERE l.proxyUrl = :url AND l.endState = :done ORDER BY l.timestamp").setParameter(
						"url", url)
				.setParameter("done", SyncState.SyncStateStatus.DONE.toString()).setMaxResults(1).getResultList());
		if (logs.isEmpty()) {
			return null;
		}
		Collections.sort(logs, new Comparator<SyncLogInfo>() {
			@Override
			public int compare(SyncLogInfo o1, SyncLogInfo o2) {
				return o1.getTimestamp().compareTo(o2.getTimestamp());
			}
		});
		return logs.get(0);
	}

	@Override
	public int getSynchronizationLogCount() throws SyncException {
		try {
            Long result = (Long) getEntityManager().createQuery(
                    "SELECT count(l) FROM " + SyncLogInfo.class.getSimpleName() + " l ").getSingleResult();
            // The count comes back as a Long and is narrowed to int.
            return result.intValue();
		} catch (Exception e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e,
					Messages.DBSynchronizationLogStore_Failed_To_Clean_States));
		}
	}

    @Override
    public int transform(Transformer<SyncLogInfo> function) throws SyncException {
        // Delegates to the inherited generic transform, fixed to the SyncLogInfo entity.
        return super.transform(SyncLogInfo.class, function);
    }
}
