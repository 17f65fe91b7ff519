/*
 * Reads a work item's comments from the hosted server's discussion resource, and builds new
 * comment resources for posting. unmarshalComments follows the work item's comments link and
 * fetches the discussion with the RestClient. It converts each comment resource through
 * unmarshalComment and setAttribute, then returns the comments oldest first. marshalComment is
 * static and uses no instance state, so the comment updater calls it directly.
 */
package com.selvovo.connector.ibm.rtc.converter;

import static com.google.common.base.Preconditions.checkNotNull;

import org.apache.jena.rdf.model.Literal;
import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.rdf.model.Resource;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.CommentBuilder;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;
import com.selvovo.connector.ibm.jazz.oslc.converter.OslcDateTimeConverter;
import com.selvovo.connector.ibm.jazz.oslc.converter.OslcFieldValueConverter;
import com.selvovo.connector.ibm.jazz.oslc.converter.OslcStringConverter;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResource;
import com.selvovo.connector.ibm.rtc.model.RtcDiscussionResponse;
import com.selvovo.connector.ibm.rtc.schema.RtcCommentSchema;
import com.selvovo.connector.ibm.rtc.schema.RtcFields;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class RtcCommentConverterBluemix {
	/**
	 * Orders comments by their CREATED date, earliest first, and rejects null comments. Every
	 * comment built by unmarshalComment has CREATED set.
	 */
	private static final Comparator<Comment> COMMENT_COMPARATOR = new Comparator<Comment>() {
		@Override
		public int compare(@Nullable Comment c1, @Nullable Comment c2) {
			return ((Date) checkNotNull(c1).getAttributeChecked(CommentFields.CREATED))
					.compareTo((Date) checkNotNull(c2).getAttributeChecked(CommentFields.CREATED));

		}
	};

	/**
	 * The client fetches the discussion and is handed to the person converter. Service and entity
	 * go to every field converter, and commentBuilder serves only as a template for empty
	 * builders.
	 */
	private final RestClient client;
	private final ArtifactService service;
	private final CommentBuilder commentBuilder;
	private final MutableEntity entity;

	public RtcCommentConverterBluemix(RestClient client, ArtifactService service, CommentBuilder commentBuilder,
			MutableEntity entity) {
		this.client = client;
		this.service = service;
		this.commentBuilder = commentBuilder;
		this.entity = entity;
	}

	public List<Comment> unmarshalComments(OslcResource rdfResource) {
		String commentsPropertyUri = OslcUtil.getFullPropertyUri(RtcFields.COMMENTS);
		// The comments property holds a link to the discussion resource, not the comments
		// themselves; checkNotNull throws if the work item lacks that property.
		String commentsUri = checkNotNull(rdfResource.getSinglePropertyValue(commentsPropertyUri)).asResource()
				.getURI();

		RestResponse<RtcDiscussionResponse> retrieveResponse = client.createGet(commentsUri).execute(
				RtcDiscussionResponse.class);

		List<Comment> comments = new ArrayList<Comment>();

		for (Resource commentResource : ((RtcDiscussionResponse) retrieveResponse.getPayload())
				.getCommentResources()) {
			comments.add(unmarshalComment(commentResource));
		}
		// Sorting makes the returned order independent of the order the model lists resources in.
		// Collections.sort is stable, so comments with equal dates keep the order they arrived in.
		Collections.sort(comments, COMMENT_COMPARATOR);

		return comments;
	}

	private Comment unmarshalComment(Resource commentResource) {
		// A fresh empty builder for each comment stops attributes of one comment from carrying
		// into the next.
		CommentBuilder newCommentBuilder = commentBuilder.newEmptyBuilder();
		setAttribute(newCommentBuilder, RtcCommentSchema.IDENTIFIER, new OslcStringConverter(), commentResource);
		setAttribute(newCommentBuilder, RtcCommentSchema.CREATED, new OslcDateTimeConverter(), commentResource);
		setAttribute(newCommentBuilder, RtcCommentSchema.DESCRIPTION, new RtcRichTextConverter(), commentResource);
		setAttribute(newCommentBuilder, RtcCommentSchema.CREATOR, new RtcPersonConverter(client), commentResource);
		return newCommentBuilder.create();
	}

	private <T> void setAttribute(CommentBuilder newCommentBuilder, Field<T> field,
			OslcFieldValueConverter<T> converter, Resource commentResource) {
		String propertyUri = OslcUtil.getFullPropertyUri(field);
		// Looks the field up by its full OSLC property URI. Jena returns null from getProperty
		// when the property is missing, so identifier, created, description and creator must all
		// be present on each comment resource.
		RDFNode rdfNode = commentResource.getProperty(commentResource.getModel().getProperty(propertyUri)).getObject();
		newCommentBuilder.setAttribute(field, converter.unmarshal(rdfNode, field, entity, service));
	}

	public static OslcResource marshalComment(Comment comment) {
		@Nullable
		RichText description = (RichText) comment.getAttributeChecked(RtcCommentSchema.DESCRIPTION);
		// Only the rdf:type and the description are set on the new resource; identifier, creator
		// and creation date are not written. The literal comes from the same converter that reads
		// descriptions back.
		String commentTypeUri = "http://open-services.net/ns/core#comment";
		OslcResource commentResource = OslcResource.createNew(commentTypeUri, null);
		commentResource.setPropertyResource("http://www.w3.org/1999/02/22-rdf-syntax-ns#type", commentTypeUri);
		Literal literal = (Literal) new RtcRichTextConverter().marshal(RtcCommentSchema.DESCRIPTION, description);
		commentResource.setPropertyLiteral(OslcUtil.getFullPropertyUri(RtcCommentSchema.DESCRIPTION),
				checkNotNull(literal));
		return commentResource;
	}

}
