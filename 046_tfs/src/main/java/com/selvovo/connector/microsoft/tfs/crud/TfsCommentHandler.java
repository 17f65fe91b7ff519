/*
 * Writes a delta's new comments into a TFS work item. Each comment's rich-text content goes into
 * the System.History field, and when the comment has a creator, System.ChangedBy is set from it.
 * The item is then saved. saveWorkItemWithComments runs convertComment and applyImpersonation on
 * the current work item before every save. When more comments remain, it reloads the saved item
 * through the shared read handler, and it returns the id from the last save.
 */
package com.selvovo.connector.microsoft.tfs.crud;

import com.google.common.base.Preconditions;
import com.microsoft.tfs.core.clients.workitem.WorkItem;
import com.microsoft.tfs.core.clients.workitem.fields.Field;
import com.selvovo.artifacts.CommentsDelta;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.connector.microsoft.tfs.convert.TfsPersonConverter;
import com.selvovo.connector.microsoft.tfs.schema.TfsCommentCreationSchema;

import java.util.Iterator;

/**
 * Support for converting comments.
 */
public class TfsCommentHandler {

	/**
	 * Used only to reload the work item by id between saves. It is supplied through the
	 * package-private constructor.
	 */
	private final TfsReadWorkItemHandler readWorkItemHandler;

	TfsCommentHandler(TfsReadWorkItemHandler readWorkItemHandler) {
		this.readWorkItemHandler = readWorkItemHandler;
	}

	/**
	 * Requires at least one new comment, otherwise Preconditions throws IllegalStateException. For
	 * example, three comments give three saves and two reloads.
	 */
	int saveWorkItemWithComments(WorkItem unsavedWorkItem, CommentsDelta commentsDelta) {
		Preconditions.checkState(!commentsDelta.getNewComments().isEmpty(), "No changes in comments.");
		// Each save carries a single comment, so the work item is saved once per comment
		// and re-read between saves.
		WorkItem currentWorkItem = unsavedWorkItem;
		Integer workItemId = null;
		for (Iterator<Comment> commentIterator = commentsDelta.getNewComments().iterator(); commentIterator.hasNext();) {
			Comment comment = commentIterator.next();
			convertComment(comment, currentWorkItem);
			applyImpersonation(comment, currentWorkItem);
			workItemId = TfsWriteWorkItemHandler.saveWorkItem(currentWorkItem);
			// Nothing is reloaded after the last comment. With a single comment, only the
			// passed-in unsaved work item is saved and nothing is read.
			if (commentIterator.hasNext()) {
				currentWorkItem = readWorkItemHandler.getWorkItemChecked(Preconditions.checkNotNull(workItemId));
			}
		}
		// The comment list is known to be non-empty, so the loop has run and workItemId is set.
		return Preconditions.checkNotNull(workItemId);
	}

	private void convertComment(Comment comment, WorkItem workItem) {
		Field field = workItem.getFields().getField("System.History");
		// The CONTENT value is cast to RichText, and only its text content is stored. A value of
		// another type fails with ClassCastException.
		field.setValue(((RichText) comment.getAttributeChecked(TfsCommentCreationSchema.CONTENT)).getContent());
	}

	private void applyImpersonation(Comment comment, WorkItem currentWorkItem) {
		// With no creator, System.ChangedBy keeps whatever value the work item already holds.
		PersonHandle creator = comment.getAttribute(TfsCommentCreationSchema.CREATOR);
		if (creator != null) {
			final Field changedByField = currentWorkItem.getFields().getField("System.ChangedBy");
			changedByField.setValue(TfsPersonConverter.toTfsValue(creator));
		}
	}

}
