/*
 * Computes the comment changes that copy a source item's comments onto its proxy item. Both items'
 * comments are marked first, then working copies of the two lists are filtered: conflict notices
 * carrying AUTO_COMMENT_TAG are dropped, matched source/proxy pairs are removed and recorded as
 * synchronized, and marked comments are dropped. Each remaining non-empty source comment becomes
 * one CommentChange, with its text converted to the proxy's comment content type and its author
 * mapped through the person searcher. Proxy comments left over produce no change.
 */
package com.selvovo.internal.sync.core.strategy;

import com.google.common.base.Preconditions;
import com.selvovo.commons.tasks.core.CommentSupport;
import com.selvovo.commons.tasks.core.util.MediaType;
import com.selvovo.internal.sync.core.ServerContext;
import com.selvovo.internal.sync.core.SyncComment;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncItem;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.comment.CommentMarker;
import com.selvovo.internal.sync.core.comment.CommentMatcher;
import com.selvovo.internal.sync.core.delta.ChangeSet;
import com.selvovo.internal.sync.core.delta.CommentChange;
import com.selvovo.internal.sync.core.state.ISyncContext;
import com.selvovo.internal.sync.core.util.MediaTypeTransformer;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.TaskSyncStrategyMetadata;
import com.selvovo.sync.core.person.PersonMapping;
import com.selvovo.sync.core.util.StringUtil;
import com.selvovo.sync.core.util.SyncLogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.osgi.util.NLS;

public class CommentSynchronizer {

	private static final Logger logger = Logger.getLogger(CommentSynchronizer.class);

	/**
	 * Prefix of the conflict notices written by AttributeSynchronizer; a comment with any
	 * comparison text starting with it is never matched or copied.
	 */
	public static final String AUTO_COMMENT_TAG = "[Synchronization Conflict]"; //$NON-NLS-1$

	private final CommentMatcher commentMatcher;
	private final CommentSupport sourceCommentSupport;
	private final CommentSupport targetCommentSupport;
	private final RepositoryPersonSearcher repositoryPersonSearcher;

	/**
	 * commentMatcher is stored without a check, while the other three arguments throw
	 * NullPointerException when null.
	 */
	public CommentSynchronizer(CommentMatcher commentMatcher, CommentSupport sourceCommentSupport,
			CommentSupport targetCommentSupport, RepositoryPersonSearcher repositoryPersonSearcher) {
		this.commentMatcher = commentMatcher;
		Preconditions.checkNotNull(sourceCommentSupport, "Source connector must specify comment support");
		Preconditions.checkNotNull(targetCommentSupport, "Target connector must specify comment support");
		this.sourceCommentSupport = sourceCommentSupport;
		this.targetCommentSupport = targetCommentSupport;
		this.repositoryPersonSearcher = Preconditions.checkNotNull(repositoryPersonSearcher);
	}

	public ChangeSet computeCommentChanges(ServerContext serverContext, ISyncContext syncContext,
			PersonMapping personMapping) throws SyncException {
		SyncItem source = syncContext.getSourceItem();
		SyncItem proxy = syncContext.getProxyItem();

		// Both sides must support comments; otherwise the whole computation fails with a connector
		// error naming both repository URLs.
		if (!sourceCommentSupport.commentsSupported() || !targetCommentSupport.commentsSupported()) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONNECTOR, NLS.bind(
					com.selvovo.internal.sync.core.Messages.CommentSynchronizer_CannotSynchronizeComments,
					source.getTaskData().getRepositoryUrl(), proxy.getTaskData().getRepositoryUrl())));
		}

		ChangeSet changes = new ChangeSet();

		CommentMarker commentMarker = serverContext.getCommentMarker();
		// Must come before the filters below, which read isMarked on these comments.
		commentMarker.markComments(source);
		commentMarker.markComments(proxy);

		// Working copies, so the filters can remove entries without touching the items' own
		// comment lists.
		List<SyncComment> sourceComments = new ArrayList<SyncComment>(source.getComments());
		List<SyncComment> proxyComments = new ArrayList<SyncComment>(proxy.getComments());

		// Auto comments posted on conflicts are recognized by their tag and removed.
		removeAutoComments(sourceComments);
		// Auto comments leave both lists before matching, so a notice is never paired or copied.
		// Matching then runs before marked comments are dropped; otherwise a source comment whose
		// only proxy match is marked would find no match and be copied again.
		removeAutoComments(proxyComments);

		// Remove and record comments that have been previously synced.
		removeEquivalentComments(commentMarker, source, proxy, sourceComments, proxyComments);

		// Remove and record comments that have been marked as not to be synced.
		removeMarkedComments(sourceComments, proxyComments);

		// replicate the changes directly from source to proxy, skipping empty comments
		TaskSyncStrategyMetadata proxyMetadata = syncContext.getSyncStrategy().getTargetMetadata();
		// E.g. 5 source comments with 3 matched and 1 marked leave 1 to copy, unless it is empty.
		for (SyncComment comment : sourceComments) {
			if (isCommentEmpty(comment)) {
				continue;
			}
			String mappedUser = repositoryPersonSearcher.getMappedUserId(syncContext, comment.getAuthor(),
					personMapping);
			MediaType proxyContentType = proxyMetadata.getCommentContentType();
			// Converts from the source comment's type to the proxy's configured type; the new
			// comment keeps author, date, number and privacy, and the mapped user id travels
			// separately in the change.
			String newCommentText = MediaTypeTransformer.create(comment.getContentType(), proxyContentType).transform(
					comment.getText());
			SyncComment newComment = new SyncComment(comment.getAuthor(), comment.getCreationDate(),
					comment.getNumber(), proxyContentType, newCommentText, comment.isPrivate());
			logger.debug("[Add comment]: " + SyncLogUtil.logIdentity(comment));
			changes.addChange(new CommentChange(serverContext, syncContext, source, comment, proxy, newComment,
					mappedUser));
		}

		return changes;
	}

	/**
	 * A comment that is not plain text is reduced to plain text, so a comment holding only markup
	 * also counts as empty. A SyncException here is only logged and the comment counts as
	 * non-empty, so it is still copied.
	 */
	boolean isCommentEmpty(SyncComment sourceComment) {
		if (StringUtil.empty(sourceComment.getText())) {
			return true;
		} else if (!sourceComment.getContentType().equals(MediaType.TEXT_PLAIN)) {
			// Could be markup only
			try {
				String plainText = commentMatcher.getCommentInPlainText(sourceComment);
				if (!StringUtil.empty(plainText)) {
					return false;
				}
				return true;
			} catch (SyncException e) {
				logger.debug("Non-critical error checking for empty comment: " + e.getMessage());
			}
		}
		return false;
	}

	private void removeMarkedComments(List<SyncComment> sourceComments, List<SyncComment> proxyComments) {
		for (Iterator<SyncComment> sourceCommentIter = sourceComments.iterator(); sourceCommentIter.hasNext();) {
			SyncComment comment = sourceCommentIter.next();
			if (comment.isMarked()) {
				logger.debug("Comment " + SyncLogUtil.logIdentity(comment) + " is marked, not syncing");
				sourceCommentIter.remove();
			}
		}
		for (Iterator<SyncComment> proxyCommentIter = proxyComments.iterator(); proxyCommentIter.hasNext();) {
			SyncComment comment = proxyCommentIter.next();
			if (comment.isMarked()) {
				logger.debug("Comment " + SyncLogUtil.logIdentity(comment) + " is marked, not syncing");
				proxyCommentIter.remove();
			}
		}
	}

	/**
	 * A SyncException from the matcher propagates and aborts computeCommentChanges.
	 */
	private void removeAutoComments(List<SyncComment> comments) throws SyncException {
		for (Iterator<SyncComment> it = comments.iterator(); it.hasNext();) {
			SyncComment comment = it.next();
			if (isAutoComment(comment)) {
				it.remove();
			}
		}
	}

	/**
	 * Greedy pairing: each source comment takes the first proxy comment that compareComments
	 * accepts, and that proxy comment is removed, so it pairs only once. This costs up to source
	 * count times proxy count comparisons.
	 */
	private void removeEquivalentComments(CommentMarker commentMarker, SyncItem sourceItem, SyncItem proxyItem,
			List<SyncComment> sourceComments, List<SyncComment> proxyComments) throws SyncException {
		for (Iterator<SyncComment> sourceCommentIter = sourceComments.iterator(); sourceCommentIter.hasNext();) {
			SyncComment sourceComment = sourceCommentIter.next();
			for (Iterator<SyncComment> proxyCommentIter = proxyComments.iterator(); proxyCommentIter.hasNext();) {
				SyncComment proxyComment = proxyCommentIter.next();
				if (commentMatcher.compareComments(sourceComment, proxyComment)) {
					// The break below is needed: once the source comment is removed, a second
					// match would call remove on the outer iterator again and throw
					// IllegalStateException.
					sourceCommentIter.remove();
					proxyCommentIter.remove();
					logger.debug("Comments matched: " + SyncLogUtil.logIdentity(sourceComment) + " <=> "
							+ SyncLogUtil.logIdentity(proxyComment));

					// Marked or unpersisted comments are not recorded.
					if (!sourceComment.isMarked() && sourceComment.isPersisted()) {
						commentMarker.recordSynchronizedComment(sourceItem, sourceComment);
					}
					if (!proxyComment.isMarked() && proxyComment.isPersisted()) {
						commentMarker.recordSynchronizedComment(proxyItem, proxyComment);
					}
					break;
				}
			}
		}
	}

	private boolean isAutoComment(SyncComment comment) throws SyncException {
		List<String> texts = commentMatcher.getComparisonTexts(comment);
		for (String text : texts) {
			if (text.startsWith(AUTO_COMMENT_TAG)) {
				return true;
			}
		}
		return false;
	}

}
