/*
 * Posts each new comment in an artifact delta to the server, one POST per comment in list order,
 * with the body built by the static marshalComment. An empty list sends nothing.
 */
package com.selvovo.connector.ibm.rtc.crud;

import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.connector.ibm.rtc.converter.RtcCommentConverterBluemix;
import com.selvovo.connector.ibm.rtc.schema.RtcFields;

import java.util.List;

public class RtcCommentUpdaterBluemix {
	private final RestClient client;

	public RtcCommentUpdaterBluemix(RestClient client) {
		this.client = client;
	}

	public void postComments(ArtifactDelta delta) {
		List<Comment> newComments = delta.getCommentsDelta().getNewComments();
		for (Comment newComment : newComments) {
			// The target is the work item's instance shape URI with the comments path appended.
			// The response is read as Void, so no payload is used.
			RestRequest request = client.createPost(((String) delta.toArtifact().getAttribute(
					RtcFields.INSTANCE_SHAPE_URI))
					+ "/rtc_cm:comments/oslc:comment",  new Object[0]);
			request.execute(Void.class, RtcCommentConverterBluemix.marshalComment(newComment));
		}
	}
}
