/*
 * Loads one TFS work item and turns it into an Artifact: the work item is fetched through the
 * collection connection, a schema is built from its fields, and a full converter copies its values
 * into a fresh working copy. Revisions with a non-empty history entry then become comments, file
 * attachments become attachment values sorted by creation date, and a browser location is built on
 * the repository's normalized location. The working copy is the shared state each step writes
 * into. The COLLECTION attribute must be on it before comments and the location are added, since
 * both read it with getAttributeChecked.
 */
package com.selvovo.connector.microsoft.tfs.crud;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.net.UrlEscapers;
import com.microsoft.tfs.core.TFSTeamProjectCollection;
import com.microsoft.tfs.core.clients.workitem.WorkItem;
import com.microsoft.tfs.core.clients.workitem.WorkItemClient;
import com.microsoft.tfs.core.clients.workitem.WorkItemServerVersion;
import com.microsoft.tfs.core.clients.workitem.revision.Revision;
import com.microsoft.tfs.core.clients.workitem.revision.RevisionField;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.RetrieveArtifactOperation;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.AttachmentBuilder;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.CommentBuilder;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsHtmlMarkupLanguageProvider;
import com.selvovo.connector.microsoft.tfs.connection.TfsTeamProjectCollectionProvider;
import com.selvovo.connector.microsoft.tfs.convert.TfsArtifactConverter;
import com.selvovo.connector.microsoft.tfs.convert.TfsPersonConverter;
import com.selvovo.connector.microsoft.tfs.schema.TfsAttachmentSchema;
import com.selvovo.connector.microsoft.tfs.schema.TfsCommentSchema;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;
import com.selvovo.connector.microsoft.tfs.schema.TfsSchemaBuilder;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class TfsRetrieveArtifactOperation extends RetrieveArtifactOperation {
    /**
     * Connection source; each retrieval calls get() once and takes its work item client from the
     * result.
     */
    @Inject
    private TfsTeamProjectCollectionProvider tfs;

    @Inject
    private ArtifactService service;
    
    /**
     * Supplies the normalized base location that every work item URL starts with.
     */
    @Inject
    private ArtifactRepository repository;
    
    @Override
    protected Artifact retrieveArtifact(ArtifactHandle handle) {
        TFSTeamProjectCollection connection = tfs.get();
        WorkItemClient workItemClient = connection.getWorkItemClient();
        // The work item is looked up by the handle, and every later step reads from this one
        // instance.
        WorkItem workItem = new TfsReadWorkItemHandler(workItemClient).getWorkItemChecked(handle);

        TfsSchemaBuilder schemaBuilder = new TfsSchemaBuilder(TfsSchemaBuilder.TfsSchemaType.ARTIFACT_SCHEMA, workItemClient);
        // The working copy is built on a schema derived from this particular work item, and the
        // WEBLINKS field below is looked up in that same schema.
        ArtifactWorkingCopy workingCopy = newArtifactWorkingCopy(schemaBuilder.buildFieldsForWorkItem(workItem));
        TfsArtifactConverter converter = TfsArtifactConverter.fullConverter(service, workItemClient);
        converter.toEntity(workItem, workingCopy, newWebLinkBuilder(workingCopy, workingCopy.getSchema().getFieldChecked(
                TfsFieldTemplates.WEBLINKS)));

        // addComments reads COLLECTION with getAttributeChecked for each revision, so it can only
        // run once that attribute is on the working copy, which the lookup just below also
        // requires.
        addComments(workItem, workingCopy);
        addAttachments(workItem, workingCopy);

        ValueWithLabel collection = workingCopy.getAttributeChecked(TfsFieldTemplates.COLLECTION);
        
        // The collection's label, not its value, goes into the URL; URI.create throws
        // IllegalArgumentException if the built string is not a valid URI, which is why the path
        // segments are escaped.
        workingCopy.setAttribute(ArtifactFields.LOCATION, URI.create(getLocation(workItem, collection.getLabel())));

        return workingCopy.toArtifact();
    }

    /**
     * Builds one of two URL shapes on the repository's normalized location. With server version V3
     * it is the WorkItemEdit.aspx page, with the numeric ID and the project GUID as query
     * parameters, and the collection name is not used. Otherwise it is
     * /collection/project/_workitems/edit/id. For example, collection "Default Collection",
     * project "My Proj" and ID 42 give the base followed by
     * "/Default%20Collection/My%20Proj/_workitems/edit/42".
     */
    private String getLocation(WorkItem workItem, String collectionName) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(repository.getNormalizedLocation().toASCIIString());

        if (isTfs2010(workItem.getClient())) {
            urlBuilder.append("/web/UI/Pages/WorkItems/WorkItemEdit.aspx?id=");
            urlBuilder.append(workItem.getID());
            urlBuilder.append("&pguid=");
            urlBuilder.append(workItem.getProject().getGUID().getGUIDString());
        } else {
            urlBuilder.append("/");
            urlBuilder.append(encodeParam(collectionName));
            urlBuilder.append("/");
            urlBuilder.append(encodeParam(workItem.getProject().getName()));
            urlBuilder.append("/_workitems/edit/");
            urlBuilder.append(workItem.getID());
        }
        
        return urlBuilder.toString();
    }

    /**
     * Guava's form-parameter escaper writes a space as '+', which a URL path would keep as a
     * literal plus, so each '+' is turned into %20. A plus in the input is already escaped to %2B,
     * so only spaces are affected: "a b+c" becomes "a+b%2Bc" and then "a%20b%2Bc".
     */
    private String encodeParam(String locationParam) {
        String encodedParam = UrlEscapers.urlFormParameterEscaper().escape(locationParam);
        return encodedParam.replaceAll("\\+", "%20");
    }

    /**
     * True only when the client reports WorkItemServerVersion.V3; any other version, or null,
     * leads to the path-style URL.
     */
    private boolean isTfs2010(WorkItemClient workItemClient) {
        return WorkItemServerVersion.V3.equals(workItemClient.getVersion());
    }

    /**
     * Each TFS attachment becomes one artifact attachment built from a single prototype. The list
     * is sorted and stored only when it is non-empty, so a work item without attachments leaves
     * the ATTACHMENTS attribute unset rather than holding an empty list.
     */
    private void addAttachments(WorkItem workItem, ArtifactWorkingCopy workingCopy) {
        List<com.selvovo.artifacts.types.Attachment> attachments = new ArrayList<com.selvovo.artifacts.types.Attachment>();

        AttachmentBuilder attachmentPrototype = newAttachmentBuilder(workingCopy);

        for (Iterator<com.microsoft.tfs.core.clients.workitem.files.Attachment> iterator = workItem.getAttachments()
                .iterator(); iterator.hasNext();) {
            com.microsoft.tfs.core.clients.workitem.files.Attachment attachment = iterator.next();
            attachments.add(createAttachment(attachment, attachmentPrototype));
        }

        if (!attachments.isEmpty()) {
            sortAttachments(attachments);
            workingCopy.setAttribute(workingCopy.getSchema().getFieldChecked(ArtifactFields.ATTACHMENTS), attachments);
        }
    }

    /**
     * Sorts in place by CREATED date, oldest first; Collections.sort is stable, so attachments
     * with equal dates keep the work item's order. A null element fails checkNotNull, and a
     * CREATED value that is not a Date fails the cast.
     */
    protected void sortAttachments(List<com.selvovo.artifacts.types.Attachment> attachments) {
        Collections.sort(attachments, new Comparator<com.selvovo.artifacts.types.Attachment>() {
            @Override
            public int compare(@Nullable Attachment attachment1, @Nullable Attachment attachment2) {
                return ((Date) Preconditions.checkNotNull(attachment1).getAttributeChecked(TfsAttachmentSchema.CREATED))
                        .compareTo((Date) Preconditions.checkNotNull(attachment2)
                                .getAttributeChecked(TfsAttachmentSchema.CREATED));
            }
        });
    }

    private com.selvovo.artifacts.types.Attachment createAttachment(
            com.microsoft.tfs.core.clients.workitem.files.Attachment attachment,
            AttachmentBuilder attachmentPrototype) {

        // Each attachment starts from an empty builder derived from the shared prototype, so no
        // values carry over from the previous attachment.
        AttachmentBuilder attachmentBuilder = attachmentPrototype.newEmptyBuilder();

        attachmentBuilder.setAttribute(TfsAttachmentSchema.ID, (long) attachment.getFileID());
        attachmentBuilder.setAttribute(TfsAttachmentSchema.CREATED, attachment.getAttachmentAddedDate());
        attachmentBuilder.setAttribute(TfsAttachmentSchema.FILENAME, attachment.getFileName());
        attachmentBuilder.setAttribute(TfsAttachmentSchema.FILESIZE, attachment.getFileSize());
        attachmentBuilder.setAttribute(TfsAttachmentSchema.LOCATION, getUriChecked(attachment));
        // DESCRIPTION is set only when the attachment has a comment, so it is left absent rather
        // than set to null.
        if (attachment.getComment() != null) {
            attachmentBuilder.setAttribute(TfsAttachmentSchema.DESCRIPTION, attachment.getComment());
        }

        return attachmentBuilder.create();
    }

    /**
     * URL.toURI fails for URLs that are not valid URIs. The checked URISyntaxException is handed
     * to the inherited propagate and its result is thrown, so this method declares no checked
     * exception.
     */
    protected URI getUriChecked(com.microsoft.tfs.core.clients.workitem.files.Attachment attachment) {
        try {
            return attachment.getURL().toURI();
        } catch (URISyntaxException e) {
            throw propagate(e);
        }
    }

    /**
     * Walks revisions in the order getRevisions yields them and turns each one with a non-empty
     * System.History value into a comment; revisions that only changed other fields are skipped.
     * As with attachments, COMMENTS is set only when at least one comment was found.
     */
    private void addComments(WorkItem workItem, ArtifactWorkingCopy workingCopy) {
        Iterator<Revision> iterator = workItem.getRevisions().iterator();

        Field<List<Comment>> commentsField = workingCopy.getSchema().getFieldChecked(ArtifactFields.COMMENTS);
        List<Comment> comments = new ArrayList<Comment>();
        CommentBuilder commentPrototype = newCommentBuilder(workingCopy);

        while (iterator.hasNext()) {
            Revision revision = iterator.next();
            if (hasComment(revision)) {
                comments.add(createComment(commentPrototype, revision, (ValueWithLabel) workingCopy.getAttributeChecked(TfsFieldTemplates.COLLECTION)));
            }
        }

        if (!comments.isEmpty()) {
            workingCopy.setAttribute(commentsField, comments);
        }
    }

    /**
     * The caller has already checked hasComment, so the checkNotNull on the history text holds.
     * The comment ID is the System.Rev value as text, so revision 3 gives "3". The creator is the
     * System.ChangedBy value, cast to String and passed to TfsPersonConverter together with the
     * collection.
     */
    private Comment createComment(CommentBuilder commentPrototype, Revision revision, ValueWithLabel collection) {
        CommentBuilder commentBuilder = commentPrototype.newEmptyBuilder();

        String commentContent = Preconditions.checkNotNull(getComment(revision));
        Object revisionId = revision.getField("System.Rev").getValue();
        commentBuilder.setAttribute(TfsCommentSchema.ID, Preconditions.checkNotNull(revisionId).toString());
        commentBuilder.setAttribute(TfsCommentSchema.CONTENT,
                RichText.create(commentContent, TfsHtmlMarkupLanguageProvider.MEDIA_TYPE_TFS_HTML));
        commentBuilder.setAttribute(TfsCommentSchema.CREATED, getCreationDate(revision));
        
        Object changedBy = revision.getField("System.ChangedBy").getValue();
        PersonHandle creator = new TfsPersonConverter(service).toPerson((String) changedBy, collection);
        commentBuilder.setAttribute(TfsCommentSchema.CREATOR, creator);

        return commentBuilder.create();
    }

    /**
     * Throws IllegalStateException when the System.ChangedDate value is null or not a Date,
     * because instanceof is false for null.
     */
    protected Date getCreationDate(Revision revision) {
        Object creationValue = revision.getField("System.ChangedDate").getValue();
        Preconditions.checkState(creationValue instanceof Date, "Invalid creation date on work item revision.");
        return (Date) creationValue;
    }

    private boolean hasComment(Revision revision) {
        return !Strings.isNullOrEmpty(getComment(revision));
    }

    /**
     * Returns null for a missing System.History field, a value that is not a String, or an empty
     * string, so callers only ever see null or non-empty text; both hasComment and createComment
     * rely on this.
     */
    @Nullable
    private String getComment(Revision revision) {
        RevisionField historyField = revision.getField("System.History");
        if (historyField == null || !(historyField.getValue() instanceof String)) {
            return null;
        } else {
            return Strings.emptyToNull((String) historyField.getValue());            
        }
    }

}
