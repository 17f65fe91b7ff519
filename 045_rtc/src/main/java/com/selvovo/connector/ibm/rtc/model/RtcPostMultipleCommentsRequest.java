/*
 * Builds the XML body of a SOAP save request that attaches a list of comments to one work item.
 * The constructor fills the envelope's item id placeholders, renders each comment with one of two
 * fragment templates, and splices the joined fragments in at the comments placeholder. The
 * finished string is kept and returned by toString. A comment with an id is rendered with its id
 * and creation date, while one without an id gets nil-valued id and date elements. Each inserted
 * value is XML-escaped, using attribute escaping inside attributes and content escaping for
 * element text.
 */
package com.selvovo.connector.ibm.rtc.model;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.xml.XmlEscapers;
import com.selvovo.connector.ibm.jazz.oslc.converter.OslcDateTimeConverter;

import java.util.Date;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class RtcPostMultipleCommentsRequest {

    /**
     * Envelope for a save call on the work item repository service: {internalItemId} fills the
     * auditable itemId attribute, {artifactFormattedId} fills the id element, and {comments} takes
     * the rendered comment fragments.
     */
    private static final String SOAP_REQUEST = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n"
            + "<soapenv:Envelope\n"
            + "   xmlns:process=\"com.ibm.team.process\"\n"
            + "   xmlns:workitem.rcpDTO=\"com.ibm.team.workitem.rcp.dto\"\n"
            + "   xmlns:com.ibm.team.repository.common.services=\"http:///com/ibm/team/core/services.ecore\"\n"
            + "   xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"\n"
            + "   xmlns:repository=\"com.ibm.team.repository\"\n" + "   xmlns:workitem=\"com.ibm.team.workitem\"\n"
            + "   xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n" + "   <soapenv:Body>\n"
            + "      <request>\n" + "         <method>save</method>\n"
            + "         <interface>com.ibm.team.workitem.common.internal.IWorkItemRepositoryService</interface>\n"
            + "         <parameters xsi:type=\"com.ibm.team.repository.common.services:ComplexDataArg\">\n"
            + "            <type>COMPLEX</type>\n"
            + "            <value xsi:type=\"workitem.rcpDTO:MultiSaveParameterDTO\">\n" + "               <saveParameters>\n"
            + "                  <auditable xsi:type=\"workitem:WorkItem\" itemId=\"{internalItemId}\">\n"
            + "                     <workingCopy>true</workingCopy>\n" + "                     <id>{artifactFormattedId}</id>\n"
            + "{comments}\n" + "                  </auditable>\n" + "               </saveParameters>\n"
            + "            </value>\n" + "         </parameters>\n" + "      </request>\n" + "   </soapenv:Body>\n"
            + "</soapenv:Envelope>";

    /**
     * Fragment for a comment that already has an id, so its internal id and creation date are sent
     * back along with the content and creator.
     */
    private static final String EXISITING_COMMENT = "                      <internalComments>\n"
            + "                        <internalId>{id}</internalId>\n"
            + "                        <creationDate>{creationDate}</creationDate>\n"
            + "                        <content>{content}</content>\n" + "                        <edited>false</edited>\n"
            + "                        <creator itemId=\"{creatorId}\" stateId=\"{creatorStateId}\" />\n"
            + "                     </internalComments>";

    /**
     * Fragment for a new comment: internal id and creation date are sent as xsi:nil, so only the
     * content, creator id and creator state id placeholders remain.
     */
    private static final String COMMENT = "                      <internalComments>\n"
            + "                        <internalId xsi:nil=\"true\"/>\n"
            + "                        <creationDate xsi:nil=\"true\"/>\n"
            + "                        <content>{content}</content>\n" + "                        <edited>false</edited>\n"
            + "                        <creator itemId=\"{creatorId}\" stateId=\"{creatorStateId}\" />\n"
            + "                     </internalComments>";

    private final String request;

    /**
     * Input for one comment. A null id marks it as new, and a comment with an id must also carry a
     * creation date or rendering it fails.
     */
    public static class RtcPostComment {

        private final String content;
        private final String creatorId;
        private final String creatorStateId;
        @Nullable
        private final Date creationDate;
        @Nullable
        private final String id;

        public RtcPostComment(String content, String creatorId, String creatorStateId, @Nullable Date creationDate,
                @Nullable String id) {
            this.content = content;
            this.creatorId = creatorId;
            this.creatorStateId = creatorStateId;
            // Copies the date so that later changes to the caller's Date object cannot alter what
            // gets rendered.
            if (creationDate != null) {
                this.creationDate = new Date(creationDate.getTime());
            } else {
                this.creationDate = null;
            }
            this.id = id;
        }

        public boolean isNew() {
            return id == null;
        }
    }

    /**
     * The whole payload is built once here, so any rendering failure, such as an existing comment
     * without a date, surfaces at construction.
     */
    public RtcPostMultipleCommentsRequest(String artifactUuid, String artifactId, List<RtcPostComment> comments) {
        String payload = SOAP_REQUEST.replace("{internalItemId}",
                XmlEscapers.xmlAttributeEscaper().escape(artifactUuid));
        payload = payload.replace("{artifactFormattedId}", XmlEscapers.xmlContentEscaper().escape(artifactId));
        // Filled after the item placeholders, so placeholder-like text inside the comment
        // fragments is not substituted. An empty list leaves an empty line inside auditable.
        payload = payload.replace("{comments}", computeComments(comments));
        request = payload;
    }

    @Override
    public String toString() {
        return request;
    }

    /**
     * Appends the fragments in list order with no separator between them.
     */
    private String computeComments(List<RtcPostComment> comments) {
        StringBuilder commentPayload = new StringBuilder();

        for (RtcPostComment newRtcComment : comments) {
            commentPayload.append(computeComment(newRtcComment));
        }

        return commentPayload.toString();
    }

    private String computeComment(RtcPostComment newRtcComment) {
        // The template choice decides which placeholders exist: COMMENT has no {id} or
        // {creationDate}, so those two are filled only for existing comments.
        String template = newRtcComment.isNew() ? COMMENT : EXISITING_COMMENT;
        String payload = template.replace("{creatorId}",
                XmlEscapers.xmlAttributeEscaper().escape(newRtcComment.creatorId));
        payload = payload.replace("{creatorStateId}",
                XmlEscapers.xmlAttributeEscaper().escape(newRtcComment.creatorStateId));
        if (!newRtcComment.isNew()) {
            // checkNotNull throws NullPointerException when an existing comment lacks a date.
            // Otherwise the date goes through OslcDateTimeConverter, and the string form of its
            // literal is escaped as element text.
            String creationDate = new OslcDateTimeConverter().convertDateTime(
                    checkNotNull(newRtcComment.creationDate)).asLiteral().getString();
            payload = payload.replace("{creationDate}", XmlEscapers.xmlContentEscaper().escape(creationDate));
            payload = payload.replace("{id}",
                    XmlEscapers.xmlContentEscaper().escape(checkNotNull(newRtcComment.id)));
        }
        // Content is substituted last, so any text in it that looks like a placeholder is left as
        // it is.
        payload = payload.replace("{content}", XmlEscapers.xmlContentEscaper().escape(newRtcComment.content));

        return payload;
    }

}
