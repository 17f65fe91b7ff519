/*
 * Keeps a count for each pair of source URL and comment hash, stored as CommentData entities
 * through JPA. The two read methods run JPQL built from the entity's simple name. setHashCount
 * inserts a row or updates it by its composite key. renameRepository moves rows from one
 * repository URL to another through the paged transform inherited from the base class. Failures
 * inside the reads, the write and each transform are rethrown as SyncException with
 * ERR_PERSISTENT_STORE; the null checks and the count check in getHashCount and setHashCount run
 * before that handling.
 */
package com.selvovo.internal.sync.core.persistence;

import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.persistence.model.CommentData;

import java.sql.Connection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;

@TransactionAdvice.Transactional
public class DBCommentDataPersistenceStore extends AbstractJpaService implements ICommentDataPersistenceStore {

	public DBCommentDataPersistenceStore(Connection db, DatabaseManager databaseManager) throws SyncException {
		super(databaseManager);
	}

	@Override
	public Map<String, Integer> getAllHashes(String sourceUrl) throws SyncException {
		// A null URL returns an empty map, unlike getHashCount and setHashCount, which reject
		// null.
		if (sourceUrl == null) {
			return Collections.emptyMap();
		}
		try {
			Map<String, Integer> hashes = new HashMap<String, Integer>();
			@SuppressWarnings("unchecked")
			List<Object[]> results = getEntityManager()
					.createQuery(
							new StringBuilder("SELECT c.key.commentHash, c.count").append(" FROM ")
									.append(CommentData.class.getSimpleName())
									.append(" c WHERE c.key.sourceUrl = :url").toString()).setParameter("url", sourceUrl)
					.getResultList();
			// Each tuple is [hash, count] in the order of the SELECT. Because the hash is part of
			// the key, each hash appears at most once for a given URL.
			for (Object[] tuple : results) {
				String hash = (String) tuple[0];
				Integer count = (Integer) tuple[1];
				hashes.put(hash, count);
			}
			return hashes;
		} catch (Exception e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e, e.getMessage()));
		}
	}

	@Override
	public Integer getHashCount(String sourceUrl, String hash) throws SyncException {
		Preconditions.checkNotNull(sourceUrl);
		Preconditions.checkNotNull(hash);
		try {
			@SuppressWarnings("unchecked")
			List<Object> counts = getEntityManager()
					.createQuery(
							new StringBuilder("SELECT c.count").append(" FROM ")
									.append(CommentData.class.getSimpleName())
									.append(" c WHERE c.key.sourceUrl = :url")
									.append(" AND c.key.commentHash = :hash").toString()).setParameter("url", sourceUrl)
					.setParameter("hash", hash).getResultList();
			// The method returns -1 when no row exists. Since setHashCount rejects negative
			// counts, -1 can never be a stored value.
			Integer count = -1;
			for (Object c : counts) {
				count = (Integer) c;
			}
			return count;
		} catch (Exception e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e, e.getMessage()));
		}
	}

	@Override
	public void setHashCount(String sourceUrl, String hash, int count) throws SyncException {
		Preconditions.checkNotNull(sourceUrl);
		Preconditions.checkNotNull(hash);
		Preconditions.checkArgument(count >= 0);
		try {
			// A new entity is persisted. An existing one is managed, so setting its count is
			// written out at the next flush or commit without calling persist.
			CommentData existingData = getEntityManager().find(CommentData.class,
					new CommentData.Key(sourceUrl, hash));
			if (existingData == null) {
				CommentData commentData = new CommentData();
				commentData.setKey(new CommentData.Key(sourceUrl, hash));
				commentData.setCount(count);
				getEntityManager().persist(commentData);
			} else {
				// These checks run only when Java assertions are enabled.
				assert sourceUrl.equals(existingData.getKey().getSourceUrl());
				assert hash.equals(existingData.getKey().getCommentHash());

				existingData.setCount(count);
			}
		} catch (Exception e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e, e.getMessage()));
		}
	}

	@Override
	public void renameRepository(final SyncAdapter syncAdapter, final String oldRepoUrl, final String newRepoUrl)
			throws SyncException {
		// Only rows whose task URL belongs to oldRepoUrl are rewritten. If the task id or the new
		// URL cannot be derived, the row is left unchanged and not counted.
		transform(new Transformer<CommentData>() {
			public boolean apply(CommentData commentData, EntityManager entityManager) {
				String sourceUrl = commentData.getKey().getSourceUrl();
				if (oldRepoUrl.equals(syncAdapter.getRepositoryUrlFromTaskUrl(sourceUrl))) {
					String taskId = syncAdapter.getTaskIdFromTaskUrl(sourceUrl);
					if (taskId == null) {
						return false;
					}
					String newSourceUrl = syncAdapter.getTaskUrl(newRepoUrl, taskId);
					if (newSourceUrl == null) {
						return false;
					}
					// JPA does not allow changing the id of a managed entity. The row is therefore
					// removed, the delete is flushed so it is issued before the insert, and the
					// entity is persisted again under the new key.
					entityManager.remove(commentData);
					entityManager.flush();
					commentData.getKey().setSourceUrl(newSourceUrl);
					entityManager.persist(commentData);
					return true;
				}
				return false;
			}
		});

	}

	@Override
	public int transform(Transformer<CommentData> function) throws SyncException {
		return super.transform(CommentData.class, function);
	}
}
