/*
 * Base for markers that record synchronized comments per item and mark that item's comments to
 * match; clearMarks unmarks every comment of an item before re-marking.
 */
package com.selvovo.internal.sync.core.comment;

import com.selvovo.internal.sync.core.SyncComment;
import com.selvovo.internal.sync.core.SyncItem;

public abstract class CommentMarker {
	public abstract void recordSynchronizedComment(SyncItem syncItem, SyncComment comment);

	public abstract void markComments(SyncItem syncItem);

	public abstract void rebuildMarkers(SyncItem syncItem);

	protected void clearMarks(SyncItem syncItem) {
		for (SyncComment c : syncItem.getComments()) {
			c.clearMark();
		}
	}
}
