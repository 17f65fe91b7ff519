/*
 * Keeps the change log in the database through JPA. recordRun persists a ChangeLog entity holding
 * the ID and the current date, and hasRun queries for entities with that ID. Both carry
 * Transactional, so through a TransactionAdvice proxy each call gets its own transaction.
 */
package com.selvovo.internal.sync.core.persistence.changelog;

import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.persistence.AbstractJpaService;
import com.selvovo.internal.sync.core.persistence.DatabaseManager;
import com.selvovo.internal.sync.core.persistence.TransactionAdvice;

import java.sql.Connection;
import java.util.Date;

import javax.persistence.Query;

public class DBChangeLogStore extends AbstractJpaService implements ChangeLogStore {

	public DBChangeLogStore(Connection connection, DatabaseManager dbManager) throws SyncException {
		super(dbManager);
	}

	@TransactionAdvice.Transactional
	@Override
	public boolean hasRun(String changeId) throws SyncException {
		try {
			// A null ID throws inside the try and so reaches the caller as a SyncException.
			Preconditions.checkNotNull(changeId);
			String queryString = "SELECT c FROM " + ChangeLog.class.getSimpleName() + " c WHERE c.changeId = :changeId";

			Query query = getEntityManager().createQuery(queryString).setParameter("changeId", changeId);
			// recordRun does not check hasRun first, so an ID may be stored more than once; any
			// non-empty result means true.
			return !query.getResultList().isEmpty();
		} catch (Exception e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e));
		}
	}

	@TransactionAdvice.Transactional
	@Override
	public void recordRun(String changeId) throws SyncException {
		try {
			Preconditions.checkNotNull(changeId);
			ChangeLog changeLog = new ChangeLog();
			changeLog.setChangeId(changeId);
			// The run date is the time of this call.
			changeLog.setRunDate(new Date());
			getEntityManager().persist(changeLog);
		} catch (Exception e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e));
		}
	}

}
