package com.selvovo.internal.sync.core.state;

import com.selvovo.internal.sync.core.RefreshPolicy;
import com.selvovo.internal.sync.core.ServerContext;
import com.selvovo.internal.sync.core.SyncComment;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncItem;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.comment.CommentMarker;
import com.selvovo.internal.sync.core.comment.CommentMatcher;
import com.selvovo.internal.sync.core.time.TimeId;
import com.selvovo.server.core.logging.Logger;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;

/**
 * The state used to map comments that have been submitted
 * 
 */
public class CommentStateUpdateState extends SyncState {
    private static final Logger logger = Logger.getLogger(CommentStateUpdateState.class);

    public CommentStateUpdateState() {
	super("Updating Comment State", SyncState.SyncStateStatus.PROCESSING);
    }

    /**
     * This method attempts to find the comment in the target item associated with a submitted comment. Two heuristics
     * are used.
     * 
     * First, the comments of the target item that don't have an existing marker are searched for a comment that the
     * matcher says represents the submitted comment. If we find one, we assume it's a match and record that.
     * 
     * Second, if no comment matches and there's only one comment that doesn't have an existing marker, we assume that
     * to be the comment in question.
     * 
     * Note that this method modifies the targetItem by marking its comments.
     * 
     * @param matcher
     * @param marker
     * @param targetItem
     * @param sourceComment
     * @throws SyncException
     */
    private void recordSubmittedComment(final CommentMatcher matcher, final CommentMarker marker,
	    final SyncItem targetItem, final SyncComment sourceComment) throws SyncException {
	// Marking first lets the loop below drop every comment already tied to a synchronized comment,
	// leaving only the ones the submission could have produced.
	marker.markComments(targetItem);

	/*
	 * Let's collect all non-marked comments right now. One of these is likely the comment we just submitted, and it
	 * might have been modified in flight.
	 */
	List<SyncComment> candidateComments = new LinkedList<SyncComment>(targetItem.getComments());
	// Unmarked comments are filtered out of a copy, so the target item's own comment list is left
	// as it was. Removal goes through the iterator so it is legal during iteration.
	for (Iterator<SyncComment> commentIter = candidateComments.iterator(); commentIter.hasNext();) {
	    SyncComment c = commentIter.next();
	    if (c.isMarked()) {
		commentIter.remove();
	    }
	}

	/*
	 * Heuristic #1: Find the first non-marked comment that matches the submitted comment. If there is none,
	 * continue to next heuristic...
	 */
	for (final SyncComment candidateComment : candidateComments) {
	    // The first match in the item's comment order wins; later matching candidates are never
	    // recorded.
	    if (matcher.compareComments(sourceComment, candidateComment)) {
		logger.debug("Found candidate by match heuristic.");
		marker.recordSynchronizedComment(targetItem, candidateComment);
		return;
	    }
	}

	/*
	 * Heuristic #2: If there's only one comment in our candidate list, chances are that, that's the comment that
	 * was added, regardless of content.
	 */
	if (candidateComments.size() == 1) {
	    logger.debug("Found candidate by size heuristic.");
	    marker.recordSynchronizedComment(targetItem, candidateComments.get(0));
	    return;
	}

    }

    /**
     * A null item or one with comments disabled counts as having no changes, so that side is
     * neither refreshed nor matched.
     */
    private boolean hasChangedComments(ISyncContext syncContext, SyncItem item) {
	if (item == null) {
	    return false;
	} else if (!item.isCommentsEnabled()) {
	    return false;
	}

	final Collection<SyncComment> changedComments = syncContext.getChangedComments(item);
	return changedComments.size() != 0;
    }

    @Override
    public void transition(final ISyncContext syncContext, final ServerContext serverContext) {
	// Time is split by phase: each connector call below is bracketed by a connector mark and a
	// return to PROCESSING_ID, so only the adapter work counts as connector time.
	syncContext.getTimer().mark(TimeId.PROCESSING_ID);
	final CommentMatcher commentMatcher = syncContext.getSyncStrategy().getCommentMatcher();
	final CommentMarker commentMarker = serverContext.getCommentMarker();

	/*
	 * We've submitted comments to one or both repositories, let's go refresh each of the items we submitted
	 * comments to in order to attempt to find the matching proxy or source comments.
	 */
	final boolean sourceHasChangedComments = hasChangedComments(syncContext, syncContext.getSourceItem());
	final boolean proxyHasChangedComments = hasChangedComments(syncContext, syncContext.getProxyItem());

	if (sourceHasChangedComments) {
	    SyncItem sourceItem = null;
	    try {
		logger.debug("Retrieving comments for source task: " + syncContext.getSourceUrl());
		syncContext.getTimer().mark(TimeId.SOURCE_CONNECTOR_ID);
		// The freshly created item is what gets matched against. The changed comments still come
		// from the item held in the context, which holds what was submitted.
		sourceItem = createSyncItem(syncContext.getSourceSyncAdapter(), syncContext.getSourceUrl(),
			RefreshPolicy.Local, syncContext.getSyncStrategy().isCommentSyncEnabled(), syncContext
				.getSyncStrategy().getSourceMetadata().getCommentContentType());
		syncContext.getTimer().mark(TimeId.PROCESSING_ID);

		for (SyncComment sourceComment : syncContext.getChangedComments(syncContext.getSourceItem())) {
		    recordSubmittedComment(commentMatcher, commentMarker, sourceItem, sourceComment);
		}

	    } catch (SyncException e) {
		// A failed refresh or match is only a warning. The proxy side is still tried, and the
		// state still moves on.
		logger.logStatus(new SyncStatus(SyncStatusCode.WARN_INTERNAL, e,
			new String[] { Messages.CommentStateUpdateState_Failed_To_Retrieve_Submitted_Comments_Source }));
	    }
	}

	if (proxyHasChangedComments) {
	    String proxyUrl = syncContext.getProxyUrl();
	    SyncItem proxyItem = null;
	    try {
		syncContext.getTimer().mark(TimeId.PROXY_CONNECTOR_ID);
		logger.debug("Retrieving proxy comments using proxy URL: " + proxyUrl);
		proxyItem = createSyncItem(syncContext.getProxySyncAdapter(), proxyUrl, RefreshPolicy.Local, syncContext
			.getSyncStrategy().isCommentSyncEnabled(),
			syncContext.getSyncStrategy().getTargetMetadata().getCommentContentType());
		syncContext.getTimer().mark(TimeId.PROCESSING_ID);

		for (SyncComment proxyComment : syncContext.getChangedComments(syncContext.getProxyItem())) {
		    recordSubmittedComment(commentMatcher, commentMarker, proxyItem, proxyComment);
		}

	    } catch (CoreException e) {
		logger.logStatus(new SyncStatus(SyncStatusCode.WARN_INTERNAL, e,
			new String[] { Messages.CommentStateUpdateState_Failed_To_Retrieve_Submitted_Comments_Proxy }));
	    }
	}

	/*
	 * If comment synchronization is turned on and there are no changed comments, then trigger a rebuild of the
	 * comment markers to ensure things are accurate.
	 */
	if (syncContext.getSyncStrategy().isCommentSyncEnabled() && !sourceHasChangedComments
		&& !proxyHasChangedComments) {
	    // The source item's markers are gated by the target side's incoming-comment setting, and
	    // the proxy item's markers by the source side's.
	    if (syncContext.getSyncStrategy().getTargetMetadata().isSyncIncomingComments()) {
		logger.debug("Rebuilding source task comment markers");
		commentMarker.rebuildMarkers(syncContext.getSourceItem());
	    }
	    if (syncContext.getSyncStrategy().getSourceMetadata().isSyncIncomingComments()) {
		logger.debug("Rebuilding proxy task comment markers");
		commentMarker.rebuildMarkers(syncContext.getProxyItem());
	    }
	}

	// Reached on every path, including after logged warnings.
	syncContext.setSyncState(new PostSynchronizationState());
    }
}
