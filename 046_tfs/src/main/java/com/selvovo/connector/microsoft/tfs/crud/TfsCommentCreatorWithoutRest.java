/*
 * Saves new comments through the TFS client library by writing each comment's text into a work
 * item's System.History field and saving once per comment. For each comment, convertComment sets
 * the history text, applyImpersonation may set System.ChangedBy from the comment's creator, and
 * the item is saved. Before the next comment, the saved item is read again by id through the read
 * handler, so each change starts from the stored state. The id from the last save is returned.
 */
package com.selvovo.connector.microsoft.tfs.crud;

import com.microsoft.tfs.core.clients.workitem.WorkItem;
import com.microsoft.tfs.core.clients.workitem.fields.Field;
import com.selvovo.artifacts.CommentsDelta;
import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.microsoft.tfs.convert.TfsPersonConverter;
import com.selvovo.connector.microsoft.tfs.schema.TfsCommentCreationSchema;

import java.util.Iterator;

/**
 * Creates new comments via the SOAP API, saving the work item once per comment.
 * 
 */
public class TfsCommentCreatorWithoutRest {

    private final TfsReadWorkItemHandler readWorkItemHandler;

    TfsCommentCreatorWithoutRest(TfsReadWorkItemHandler readWorkItemHandler) {
        this.readWorkItemHandler = readWorkItemHandler;
    }

    /**
     * Because an empty delta is rejected here, the loop below always runs at least once.
     */
    int saveWorkItemWithComments(WorkItem unsavedWorkItem, CommentsDelta commentsDelta) {
        if (commentsDelta.getNewComments().isEmpty()) {
            throw new IllegalStateException("No changes in comments.");
        }

        WorkItem currentWorkItem = unsavedWorkItem;
        Integer workItemId = null;

        Iterator<Comment> commentIterator = commentsDelta.getNewComments().iterator();
        while (commentIterator.hasNext()) {
            Comment comment = commentIterator.next();
            convertComment(comment, currentWorkItem);
            applyImpersonation(comment, currentWorkItem);
            workItemId = TfsWriteWorkItemHandler.saveWorkItem(currentWorkItem);
            // There is no re-read after the last comment, so three comments mean three saves but
            // only two reads.
            if (commentIterator.hasNext()) {
                currentWorkItem = this.readWorkItemHandler.getWorkItemChecked(workItemId);
            }
        }

        if (workItemId != null) {
            return workItemId;
        } else {
            throw new IllegalStateException("work item id is null");
        }
    }

    private void convertComment(Comment comment, WorkItem workItem) {

        // If the work item type lacks System.History, the content is not written, but the save
        // below still happens.
        if (workItem.getFields().contains("System.History")) {

            Field field = workItem.getFields().getField("System.History");
            field.setValue(comment.getAttributeChecked(TfsCommentCreationSchema.CONTENT).getContent());      
        }
    }

    private void applyImpersonation(Comment comment, WorkItem currentWorkItem) {
        // ChangedBy is only overwritten when the comment schema has a creator field, the creator
        // is non-null and the work item has System.ChangedBy. In every other case ChangedBy keeps
        // its current value.
        if (comment.getSchema().hasField(CommentFields.CREATOR)) {
            PersonHandle creator = comment.getAttribute(CommentFields.CREATOR);
            if (creator != null && currentWorkItem.getFields().contains("System.ChangedBy")) {
                currentWorkItem.getFields().getField("System.ChangedBy")
                        .setValue(TfsPersonConverter.toTfsValue(creator));
            }
        }
    }
}
