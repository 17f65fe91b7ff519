/*
 * A change that adds an already transformed comment to a target item under a mapped user, and
 * informs the sync context. When applied, it copies the transformed comment with the mapped user
 * and adds the copy to the target. It reports the source comment as copied when a source item is
 * present, then reports the copy as added to the target.
 */
package com.selvovo.internal.sync.core.delta;

import com.selvovo.internal.sync.core.ServerContext;
import com.selvovo.internal.sync.core.SyncComment;
import com.selvovo.internal.sync.core.SyncItem;
import com.selvovo.internal.sync.core.state.ISyncContext;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.util.SyncLogUtil;

import org.eclipse.mylyn.wikitext.core.parser.DocumentBuilder;

public class CommentChange extends Change {
	private static final Logger logger = Logger.getLogger(CommentChange.class);

	private final ISyncContext syncContext;
	private final SyncComment sourceComment;

	// destination comment: transformed already.
	private final SyncComment transformedComment;
	private final SyncItem sourceItem;
	private final SyncItem targetItem;
	private final String mappedUser;

	public CommentChange(ServerContext serverContext, ISyncContext syncContext, SyncItem source,
			SyncComment sourceComment, SyncItem target, SyncComment transformedComment, String mappedUser) {
		this.syncContext = syncContext;
		this.sourceComment = sourceComment;
		this.transformedComment = transformedComment;
		this.sourceItem = source;
		this.targetItem = target;
		this.mappedUser = mappedUser;
	}

	@Override
	public void describe(DocumentBuilder builder) {
		builder.characters("Add comment");
		builder.lineBreak();
	}

	@Override
	public void apply() {
		// copy the transformed comment for the target item under the mapped user
		SyncComment targetComment = transformedComment.createCopy(false, mappedUser);
		logger.debug("Synchronizing comment: " + SyncLogUtil.logIdentity(targetItem.getTaskData()) + " <- "
				+ SyncLogUtil.logIdentity(transformedComment) + " mappedUser: " + mappedUser);

		// The comment is added to the target before the context is notified, so the context is
		// told only after the target holds it.
		targetItem.addComment(targetComment);

		// A null source item skips the copied notification; the added notification is still sent.
		if (sourceItem != null) {
			syncContext.commentCopied(sourceItem, sourceComment);
		}

		syncContext.commentAdded(targetItem, targetComment);
	}

	/**
	 * @return the transformedComment
	 */
	public SyncComment getTransformedComment() {
		return transformedComment;
	}

	/**
	 * @return the targetItem
	 */
	public SyncItem getTargetItem() {
		return targetItem;
	}

	/**
	 * @return the mappedUser
	 */
	public String getMappedUser() {
		return mappedUser;
	}

	@Override
	public String toString() {
		// Identifies the target by URL only, so printing this needs a non-null target item.
		return "CommentChange [sourceComment=" + sourceComment + ", targetItem=" + targetItem.getItemUrl()
				+ ", mappedUser=" + mappedUser + "]";
	}

}
