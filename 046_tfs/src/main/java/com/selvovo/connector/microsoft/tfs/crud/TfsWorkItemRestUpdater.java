/*
 * Writes an artifact's changes back to a TFS work item over REST in two steps. Changed fields that
 * are not comments are turned into field operations and sent as a single PATCH. New comments are
 * then added by a separate comment creator. Before the field step, the work item's current
 * relations are fetched, because the converter that builds the operations takes them along with
 * the changed fields and the revision field. Each step is skipped when it has nothing to send.
 */
package com.selvovo.connector.microsoft.tfs.crud;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.CommentsDelta;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.schema.FieldPredicates;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsRestUrlUtils;
import com.selvovo.connector.microsoft.tfs.convert.TfsWorkItemToModelConverter;
import com.selvovo.connector.microsoft.tfs.rest.TfsWorkItemRequestProcessor;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItem;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemFieldOperation;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemRelation;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.text.MessageFormat;
import java.util.List;

/**
 * Write to a TFS server using the Rest API
 */
public class TfsWorkItemRestUpdater {
    private final RestClient restClient;
    private final ArtifactRepository repository;
    private final Conversions conversions;

    public TfsWorkItemRestUpdater(RestClient restClient, ArtifactRepository repository, Conversions conversions) {
        this.restClient = restClient;
        this.repository = repository;
        this.conversions = conversions;
    }

    public void updateArtifact(ArtifactDelta delta) throws ArtifactNotFoundException {
        Artifact artifact = delta.toArtifact();
        // Fields are written before comments, so an exception from the PATCH ends the method
        // before any comment is added.
        updateNonCommentFields(delta, artifact);

        CommentsDelta commentsDelta = delta.getCommentsDelta();
        if (hasComment(commentsDelta)) {
            TfsCommentCreatorUsingRest commentsHandler = new TfsCommentCreatorUsingRest(restClient, repository);
            // The ID attribute is passed as a Number, and the artifact's collection is passed so
            // the comments target the same collection as the work item.
            commentsHandler.addComments((Number) artifact.getAttributeChecked(TfsFieldTemplates.ID), commentsDelta,
                    artifact.getAttributeChecked(TfsFieldTemplates.COLLECTION));
        }
    }

    private boolean hasComment(CommentsDelta commentsDelta) {
        return !commentsDelta.getNewComments().isEmpty();
    }

    private void updateNonCommentFields(ArtifactDelta delta, Artifact artifact) {
        // Comment-typed fields are removed here because comments go through the separate comment
        // path in updateArtifact.
        List<Field<?>> changedFields = FieldIterable.from(delta.getChangedFields()).filter(
                FieldPredicates.not(FieldPredicates.ofType(Comment.class))).toList();
        // Returning early also skips the relations GET when only comments changed.
        if (changedFields.isEmpty()) {
            // no updates for non comment fields
            return;
        }
        Field<Revision> revisionField = artifact.getSchema().getFieldChecked(ArtifactFields.REVISION);

        // The "{#System.Id}" template at the end is left unexpanded here and goes to the client as
        // part of the path.
        String workItemsPath = TfsRestUrlUtils.getWitWorkitemsBaseUrl(repository, artifact
                .getAttributeChecked(TfsFieldTemplates.COLLECTION)) + "/{#System.Id}";

        TfsWorkItemToModelConverter converter = new TfsWorkItemToModelConverter(conversions.forEntity(delta),
                changedFields, revisionField, getRelations(artifact));
        List<TfsWorkItemFieldOperation> fieldOperations = converter.buildWorkItem();
        // The converter may produce no operations even when fields changed, and then no PATCH is
        // sent.
        if (!fieldOperations.isEmpty()) {
            // The request processor is attached only for this PATCH call.
            restClient.with(new TfsWorkItemRequestProcessor()).doPatch(workItemsPath, TfsWorkItem.class, fieldOperations);
        }
    }

    private List<TfsWorkItemRelation> getRelations(Artifact artifact) {
        // The id is turned into a string first, because MessageFormat would otherwise format it
        // with grouping, giving "12,345" instead of "12345" in the URL. $expand=Relations asks the
        // server to include the work item's links.
        String workItemPath = MessageFormat.format("{0}/{1}?$expand=Relations",
                TfsRestUrlUtils.getWitWorkitemsBaseUrl(repository
                        , artifact.getAttributeChecked(TfsFieldTemplates.COLLECTION)), Long
                        .toString(artifact.getAttributeChecked(TfsFieldTemplates.ID)));
        TfsWorkItem workItemForRelations = restClient.doGet(workItemPath, TfsWorkItem.class);
        return workItemForRelations.getRelations();

    }

}
