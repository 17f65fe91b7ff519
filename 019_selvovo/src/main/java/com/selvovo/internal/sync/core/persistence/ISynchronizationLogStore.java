/*
 * Declares persistence of synchronization log entries, either as SyncLogInfo objects or as
 * separate fields with a creation timestamp. It covers clearing the log, timestamp and id pairs
 * per repository, lookup by id and a total count. It also covers trimming by a history policy and
 * transforming entries. Repository renaming is declared twice, once with a limit and once resuming
 * from the last transformed id in batches.
 */
package com.selvovo.internal.sync.core.persistence;

import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncLogInfo;
import com.selvovo.sync.core.persistence.SyncHistoryTrimmingType;
import com.selvovo.sync.core.util.Pair;

import java.sql.Timestamp;
import java.util.List;

public interface ISynchronizationLogStore {
	void saveSynchronizationLog(SyncLogInfo syncLogInfo) throws SyncException;
	
	void saveSynchronizationLog(String repositoryKind,
			String repositoryUrl, String description, Timestamp creationDate, String syncInfo) throws SyncException;

	void cleanSynchronizationLog() throws SyncException;

	List<Pair<Timestamp, Integer>> getTimeStamps(String repositoryKind, String repositoryUrl) throws SyncException;

	SyncLogInfo getSynchronizationLogInfo(int id) throws SyncException;
	
	int getSynchronizationLogCount() throws SyncException;

	String getAssociatedUrl(String repositoryUrl) throws SyncException;

	/**
	 * Apply a sync-log trimming policy.
	 * 
	 * @param trimByType
	 * @param amountLimit
	 * @return The count of sync logs deleted as a result of apply the trim policy.
	 * @throws SyncException
	 */
	int apply(SyncHistoryTrimmingType trimByType, int amountLimit) throws SyncException;

	/**
	 * Returns an int count from applying the transformer to stored log entries.
	 */
	int transform(Transformer<SyncLogInfo> transform) throws SyncException;

	Integer renameRepository(SyncAdapter adapter, String sourceUrl, String targetUrl, int limit)
			throws SyncException;
	
	/**
	 * lastTransformedId is a boxed Integer, so a caller can pass null for a first batch; each call
	 * renames at most batchSize entries.
	 */
	Integer renameRepository(SyncAdapter adapter, String sourceUrl, String targetUrl, Integer lastTransformedId, int batchSize)
			throws SyncException;
}
