/*
 * Loads the comments of one work item through a POST to an internal retrieval endpoint and
 * converts each returned internal comment into a Comment. The work item's item id is read once at
 * construction. fetchComments sends a request body built from that id and parses the XML reply. It
 * then hands each entry to unmarshalComment, which sets the identifier, creation date, HTML
 * description, creator handle and, where the text qualifies, the synthetic flag.
 */
package com.selvovo.connector.ibm.rtc.converter;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.PersonSearchScope;
import com.selvovo.artifacts.exceptions.PersonNotFoundException;
import com.selvovo.artifacts.exceptions.TooManyPersonsFoundException;
import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.rest.data.PlaintextSerializer;
import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.CommentBuilder;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.connector.ibm.rtc.RtcConstants;
import com.selvovo.connector.ibm.rtc.RtcUrl;
import com.selvovo.connector.ibm.rtc.model.RtcFetchCommentsRequest;
import com.selvovo.connector.ibm.rtc.model.RtcInternalComment;
import com.selvovo.connector.ibm.rtc.model.RtcSoapResponse;
import com.selvovo.connector.ibm.rtc.model.RtcSoapValue;
import com.selvovo.connector.ibm.rtc.rest.RtcXmlResponseProcessor;
import com.selvovo.connector.ibm.rtc.schema.RtcCommentSchema;
import com.selvovo.connector.ibm.rtc.schema.RtcFields;
import com.selvovo.connector.ibm.rtc.schema.RtcPersonHandleSchema;
import com.selvovo.connector.ibm.rtc.schema.RtcPersonSchema;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class RtcCommentConverter {

    private static final Logger LOGGER = LoggerFactory.getLogger(RtcCommentConverter.class);

    private final RestClient client;
    private final ArtifactService service;
    private final CommentBuilder commentBuilder;
    private final String itemId;

    RtcCommentConverter(RestClient client, ArtifactService service, CommentBuilder commentBuilder, Artifact artifact) {
        this.client = client;
        this.service = service;
        this.commentBuilder = commentBuilder;
        // Binds the converter to this one artifact: the item id is taken at construction, and
        // every later fetch uses it.
        this.itemId = artifact.getAttributeChecked(RtcFields.ITEM_ID);
    }

    List<Comment> fetchComments() {
        // The plaintext serializer sends the request body as a raw string, and the XML response
        // processor parses the reply into RtcSoapResponse.
        RestRequest post = client
                .with(new RequestProcessor(new PlaintextSerializer()))
                .with(new RtcXmlResponseProcessor())
                .createPost(RtcUrl.forInternalCommentRetrieval());
        post.httpHeader("Content-Type", "application/rdf+xml");
        RtcFetchCommentsRequest fetchCommentsRequest = new RtcFetchCommentsRequest(itemId);
        // The request body is the string form of RtcFetchCommentsRequest built from the item id.
        RtcSoapResponse rtcSoapResponse = post.execute(RtcSoapResponse.class, fetchCommentsRequest.toString())
                .getPayload();
        RtcSoapValue response = rtcSoapResponse.getValue();
        List<Comment> comments = new ArrayList<Comment>();
        // A missing value or a response without retrieved items yields an empty list rather than
        // an error.
        if (response != null && response.hasRetrievedItems()) {
            List<RtcInternalComment> rtcComments = response.getRetrievedItemsChecked().getInternalComments();
            for (RtcInternalComment rtcInternalComment : rtcComments) {
                comments.add(unmarshalComment(rtcInternalComment));
            }
        }
        return comments;
    }

    private Comment unmarshalComment(RtcInternalComment comment) {
        // Each comment starts from an empty copy of the template builder, so no attributes leak
        // between comments.
        CommentBuilder newCommentBuilder = commentBuilder.newEmptyBuilder();
        newCommentBuilder.setAttribute(RtcCommentSchema.IDENTIFIER, comment.getInternalId());
        newCommentBuilder.setAttribute(RtcCommentSchema.CREATED, comment.getCreationDate());

        // The processed content is used both for the description and for the synthetic check
        // below, so both see the same text.
        String content = replaceEntityReferences(comment.getContent());
        newCommentBuilder.setAttribute(RtcCommentSchema.DESCRIPTION, RichText.create(content,
                RtcConstants.MEDIA_TYPE_RTC_BASIC_HTML));

        PersonHandle handle = getCreatorHandle(comment.getCreator().getItemIdChecked());
        newCommentBuilder.setAttribute(RtcCommentSchema.CREATOR, handle);

        if (isSyntheticComment(content)) {
            newCommentBuilder.setAttribute(CommentFields.SYNTHETIC, true);
        }
        return newCommentBuilder.create();
    }

    /**
     * Looks the author up by USER_ITEM_ID in a default search scope. If there is no match, or more
     * than one, it logs at debug level and falls back to a handle whose USER_ID is the raw item
     * id. As a result, every comment gets a creator handle. Exceptions of other types are not
     * caught.
     */
    private PersonHandle getCreatorHandle(String creatorItemId) {
        try {
            PersonSearchScope scope = service.newPersonSearchScopeBuilder().create();
            return service.retrievePersonHandle(scope, RtcPersonSchema.USER_ITEM_ID, creatorItemId);
        } catch (PersonNotFoundException e) {
            LOGGER.debug("Unable to find comment author with item id {}.", creatorItemId);
        } catch (TooManyPersonsFoundException e) {
            LOGGER.debug("Found multiple users as comment author with item id {}.", creatorItemId);
        }
        return service.newPersonHandleBuilder().setAttribute(RtcPersonHandleSchema.USER_ID, creatorItemId).create();
    }

    /**
     * Both the pattern and the replacement are regular-expression strings passed through
     * replaceAll, so each backslash is escaped once for Java and once for the regex engine.
     */
    private @Nullable
    String replaceEntityReferences(@Nullable String htmlContent) {
        // Null content passes through as null, which the synthetic check also accepts.
        if (htmlContent == null) {
            return null;
        }
        return htmlContent.replaceAll("\\\\u", "\\u");
    }

    // System-generated comments start with "<synthetic>"
    private boolean isSyntheticComment(@Nullable String htmlContent) {
        // The match is case-sensitive and only at index 0, so leading whitespace or different
        // casing makes a comment count as not synthetic.
        return (htmlContent != null && htmlContent.startsWith("<synthetic>"));
    }
}
