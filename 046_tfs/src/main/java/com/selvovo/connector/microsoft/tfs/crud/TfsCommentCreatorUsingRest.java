/*
 * Sends each new comment in a comments delta to a work item as a separate REST PATCH that adds the
 * comment text to the System.History field. addComments rejects an empty delta, then calls
 * addComment once per comment in the order the delta lists them. addComment builds the work item
 * URL from the repository and collection and sends the single-operation body from
 * buildRequestPayload. The id passed in is returned unchanged, so callers get back the same work
 * item id.
 */
package com.selvovo.connector.microsoft.tfs.crud;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.CommentsDelta;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsRestUrlUtils;
import com.selvovo.connector.microsoft.tfs.rest.TfsWorkItemRequestProcessor;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItem;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemFieldOperation;
import com.selvovo.connector.microsoft.tfs.schema.TfsCommentSchema;

import java.util.Collections;
import java.util.List;

/**
 * Creates new comments via the REST API by patching the work item's history field.
 */
public class TfsCommentCreatorUsingRest {

    private final RestClient restClient;

    private final ArtifactRepository repository;

    TfsCommentCreatorUsingRest(RestClient restClient, ArtifactRepository repository) {
        this.restClient = restClient;
        this.repository = repository;
    }

    /**
     * N new comments cause N PATCH requests, one per comment. Requests already sent stay on the
     * server if a later one does not complete.
     */
    Number addComments(Number workItemId, CommentsDelta commentsDelta, ValueWithLabel collection) {
        if (commentsDelta.getNewComments().isEmpty()) {
            throw new IllegalStateException("No changes in comments.");
        }

        for (Comment comment : commentsDelta.getNewComments()) {
            addComment(comment, workItemId, collection);
        }

        return workItemId;
    }

    private void addComment(Comment comment, Number workItemId, ValueWithLabel collection) {
        // The path is the collection's work items base URL, then "/" and the id; for example, id
        // 42 gives ".../42".
        String path = TfsRestUrlUtils.getWitWorkitemsBaseUrl(repository, collection) + "/" + workItemId;
        restClient.with(new TfsWorkItemRequestProcessor()).doPatch(path, TfsWorkItem.class,
                buildRequestPayload(comment.getAttributeChecked(TfsCommentSchema.CONTENT).getContent()));
    }

    private static List<TfsWorkItemFieldOperation> buildRequestPayload(String content) {

        // The body holds exactly one "add" operation on System.History, and the comment content is
        // passed in as it is.
        return Collections.singletonList(new TfsWorkItemFieldOperation("add",
                "/fields/System.History", content));
    }
}
