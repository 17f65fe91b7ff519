/*
 * For artifacts matching the service-desk condition, new comments are converted to service-desk
 * comment requests. Each one is posted to the service-desk request comment endpoint instead of
 * through the standard path.
 */
package com.selvovo.connector.atlassian.jira.crud.update;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.connector.atlassian.jira.condition.JiraIsServiceDeskType;
import com.selvovo.connector.atlassian.jira.model.servicedesk.JiraServiceDeskCreateCommentRequest;

import java.util.List;

@ConditionalOperation(value = JiraIsServiceDeskType.class)
public class JiraServiceDeskArtifactUpdateArtifactOperation extends JiraStandardAbstractUpdateArtifactOperation {

	@Override
	void convertAndCreateComments(ToModelValueConversion conversion, List<Comment> newComments) {
		conversion.convert(ArtifactFields.COMMENTS, newComments).toListOf(JiraServiceDeskCreateCommentRequest.class)
				.forEach(
						comment -> {
							// One POST per comment, so an exception partway leaves the earlier
							// comments already created.
							client.createPost("/rest/servicedeskapi/request/{#id}/comment").execute(Void.class, comment);
						});
	}
}
