/*
 * Builds comments from a work item's revision history via the TFS client library; each revision
 * with non-blank System.History text becomes one comment. addComments walks the revisions in the
 * order the work item returns them. For each qualifying revision, createComment fills a fresh
 * builder from the prototype: System.Rev becomes the id, the history text becomes TFS HTML rich
 * text, System.ChangedDate the creation date and System.ChangedBy a person resolved through the
 * artifact service. The work item, prototype and service are fixed at construction, so one
 * instance reads one work item.
 */
package com.selvovo.connector.microsoft.tfs.crud;

import com.microsoft.tfs.core.clients.workitem.WorkItem;
import com.microsoft.tfs.core.clients.workitem.revision.Revision;
import com.microsoft.tfs.core.clients.workitem.revision.RevisionField;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.CommentBuilder;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.convert.TfsPersonConverter;
import com.selvovo.connector.microsoft.tfs.richtext.TfsHtmlMarkupLanguageProvider;
import com.selvovo.connector.microsoft.tfs.schema.TfsArtifactSchemaScope;
import com.selvovo.connector.microsoft.tfs.schema.TfsCommentSchema;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class TfsCommentFetcherWithoutRest extends TfsCommentFetcher {

    private final WorkItem workItem;
    private final CommentBuilder commentPrototype;
    private final ArtifactService service;
    
    public TfsCommentFetcherWithoutRest(WorkItem workItem, CommentBuilder commentPrototype, ArtifactService service) {
        this.workItem = workItem;
        this.commentPrototype = commentPrototype;
        this.service = service;
    }

    @Override
    public void addComments(ArtifactWorkingCopy targetRead) {

        Field<List<Comment>> commentsField = targetRead.getSchema().getField(ArtifactFields.COMMENTS);
        if (commentsField != null) {
            // The collection is read once and passed to every creator lookup below.
            ValueWithLabel collection = targetRead.getAttributeChecked(TfsArtifactSchemaScope.COLLECTION);

            Iterator<Revision> iterator = workItem.getRevisions().iterator();

            List<Comment> comments = new ArrayList<Comment>();
            while (iterator.hasNext()) {
                Revision revision = iterator.next();
                if (hasComment(revision)) {
                    comments.add(createComment(revision, collection));
                }
            }

            // When no revision carries history text, the comments field is left untouched instead
            // of being set to an empty list.
            if (!comments.isEmpty()) {
                targetRead.setAttribute(commentsField, comments);
            }
        }
    }

    private Comment createComment(Revision revision, ValueWithLabel collection) {

        // Each comment starts from an empty builder taken from the prototype, so no attributes
        // carry over between comments.
        CommentBuilder commentBuilder = commentPrototype.newEmptyBuilder();

        String commentContent = getComment(revision);

        // The revision number becomes the comment id as a string; for example, revision 5 gives id
        // "5".
        Object revisionId = revision.getField("System.Rev").getValue();
        commentBuilder.setAttribute(TfsCommentSchema.ID, revisionId.toString());

        commentBuilder.setAttribute(TfsCommentSchema.CONTENT,
                RichText.create(commentContent, TfsHtmlMarkupLanguageProvider.MEDIA_TYPE_TFS_HTML));
        commentBuilder.setAttribute(TfsCommentSchema.CREATED, getCreationDate(revision));

        Object changedBy = revision.getField("System.ChangedBy").getValue();
        // The cast fails with ClassCastException if ChangedBy holds a non-string value. A new
        // converter is created for each comment.
        PersonHandle creator = new TfsPersonConverter(service).displayNameToPerson((String) changedBy, collection);
        commentBuilder.setAttribute(TfsCommentSchema.CREATOR, creator);

        return commentBuilder.create();
    }

    /**
     * Any value that is not a Date, including null, makes the whole fetch fail.
     */
    protected Date getCreationDate(Revision revision) {

        Object creationValue = revision.getField("System.ChangedDate").getValue();

        if (creationValue instanceof Date) {
            return (Date) creationValue;
        } else {
            throw new IllegalStateException("Invalid creation date on work item revision.");
        }
    }

    /**
     * getComment already maps blank text to "", so this test is true exactly when getComment
     * returns real text.
     */
    private boolean hasComment(Revision revision) {
        String comment = getComment(revision);
        return !comment.trim().isEmpty();
    }

    /**
     * Returns "" when the field is absent, holds a non-string value or is blank. Otherwise it
     * returns the text untrimmed; createComment calls it again to get that text.
     */
    private String getComment(Revision revision) {

        RevisionField historyField = revision.getField("System.History");
        if (historyField != null && historyField.getValue() instanceof String) {
            String comment = (String) historyField.getValue();
            if (!comment.trim().isEmpty()) {
                return comment;
            }
        }

        return "";
    }
}
