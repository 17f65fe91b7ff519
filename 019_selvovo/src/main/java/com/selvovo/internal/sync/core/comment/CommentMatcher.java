/*
 * Contract for deciding whether two comments hold the same content, and for reducing a comment to
 * plain text or to a list of comparison texts.
 */
package com.selvovo.internal.sync.core.comment;

import com.selvovo.internal.sync.core.SyncComment;
import com.selvovo.internal.sync.core.SyncException;

import java.util.List;

public abstract class CommentMatcher {
	public abstract boolean compareComments(SyncComment sourceComment, SyncComment targetComment) throws SyncException;

	public abstract String getCommentInPlainText(SyncComment comment) throws SyncException;

	public abstract List<String> getComparisonTexts(SyncComment comment) throws SyncException;
}
