package com.selvovo.internal.sync.core.comment;

import com.selvovo.internal.sync.core.SyncComment;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncItem;
import com.selvovo.internal.sync.core.persistence.PersistenceManager;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.util.SyncLogUtil;

import java.util.Map;

/**
 * Keeps, per item URL, how many times each comment content hash was synchronized, and marks up to
 * that many comments carrying each hash.
 */
public class DefaultCommentMarker extends CommentMarker {

	private static final Logger logger = Logger.getLogger(DefaultCommentMarker.class);
	private final PersistenceManager persistenceManager;

	public DefaultCommentMarker(PersistenceManager persistenceManager) {
		super();
		this.persistenceManager = persistenceManager;
	}

	@Override
	public void rebuildMarkers(SyncItem sourceItem) {
		clearMarks(sourceItem);
		Map<String, Integer> commentCounts = null;
		try {
			commentCounts = persistenceManager.getCommentDataPersistenceStore().getAllHashes(sourceItem.getItemUrl());

			// processCounts also marks comments. True means some stored count exceeds the comments
			// carrying its hash, e.g. a stored 3 for a hash only 2 comments have.
			if (processCounts(sourceItem, commentCounts)) {
				// The stored hash counts don't match the comments of the sync item,
				// so they are reset to the current state of the comments.

				// clobber all of the old hash counts to 0:
				for (String hash : commentCounts.keySet()) {
					// Zeroing instead of removing keeps every hash in the store; recording each
					// current comment then raises its hash by 1, so counts equal the current
					// comment numbers.
					persistenceManager.getCommentDataPersistenceStore().setHashCount(sourceItem.getItemUrl(), hash, 0);
				}

				// Then re-process the comments with the new hash counts:
				for (SyncComment c : sourceItem.getComments()) {
					recordSynchronizedComment(sourceItem, c);
				}
			}

		} catch (SyncException e) {
			// A store failure stops the rebuild at that point, so the counts may be left partly
			// zeroed.
			logger.logStatus(e.getSyncStatus(), e);
			return;
		}
	}

	@Override
	public void recordSynchronizedComment(SyncItem syncItem, SyncComment comment) {
		try {
			String md5ContentHash = comment.getMd5ContentHash();
			int currentCount = persistenceManager.getCommentDataPersistenceStore().getHashCount(
					syncItem.getItemUrl(), md5ContentHash);

			// The store's -1 is taken as no count for this hash, so the first record stores 1, the
			// same as from 0.
			int newCount = (currentCount == -1) ? 1 : currentCount + 1;

			persistenceManager.getCommentDataPersistenceStore().setHashCount(syncItem.getItemUrl(), md5ContentHash,
					newCount);

			logger.debug("Marking comment: " + SyncLogUtil.logIdentity(comment) + " for item " + syncItem.getItemUrl()
					+ " [Old: " + currentCount + " New: " + newCount + "]");
		} catch (SyncException e) {
			logger.logStatus(e.getSyncStatus(), e);
			return;
		}
	}

	@Override
	public void markComments(SyncItem syncItem) {
		clearMarks(syncItem);

		Map<String, Integer> commentCounts = null;
		try {
			commentCounts = persistenceManager.getCommentDataPersistenceStore().getAllHashes(syncItem.getItemUrl());
		} catch (SyncException e) {
			logger.logStatus(e.getSyncStatus(), e);
		}

		// After a store failure nothing is marked, because the marks were already cleared above.
		if (commentCounts == null) {
			return;
		}

		processCounts(syncItem, commentCounts);
	}

	/**
	 * Marks as many unmarked comments per stored hash as the stored count allows.
	 * 
	 * @return whether a stored hash count was left over
	 */
	private boolean processCounts(SyncItem syncItem, Map<String, Integer> commentCounts) {
		boolean isMismatched = false;
		for (Map.Entry<String, Integer> commentCount : commentCounts.entrySet()) {
			String hash = commentCount.getKey();
			Integer count = commentCount.getValue();
			for (SyncComment c : syncItem.getComments()) {
				// Example: with a stored count of 2 and three comments of that hash, the first two
				// in item order get marked and the third stays unmarked.
				if (!c.isMarked() && c.getMd5ContentHash().equals(hash) && count > 0) {
					c.mark();
					count--;
				}
			}

			// Above zero here means fewer comments carry this hash than were recorded.
			if (count > 0) {
				// mismatch between the stored comment state and the synchronization model
				isMismatched = true;
				logger.debug("Mismatch between saved comment state and sync item (" + syncItem.getItemUrl()
						+ ") Missing hash: " + hash);
			}
		}
		return isMismatched;
	}
}
