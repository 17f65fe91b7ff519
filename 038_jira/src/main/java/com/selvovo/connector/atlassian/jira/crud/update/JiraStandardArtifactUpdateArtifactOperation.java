/*
 * Creates comments for artifacts matching JiraIsStandardArtifact. The new comments are converted
 * together into JiraComment objects, and each one is POSTed to the issue's comment endpoint.
 */
package com.selvovo.connector.atlassian.jira.crud.update;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.connector.atlassian.jira.condition.JiraIsStandardArtifact;
import com.selvovo.connector.atlassian.jira.model.JiraComment;

import java.util.List;

@ConditionalOperation(JiraIsStandardArtifact.class)
public class JiraStandardArtifactUpdateArtifactOperation extends JiraStandardAbstractUpdateArtifactOperation {

    /**
     * Posts run one after another; if one POST throws, the exception ends the forEach and later
     * comments are not sent.
     */
    @Override
    protected void convertAndCreateComments(ToModelValueConversion conversion, List<Comment> newComments) {
        // the connector sends each comment directly as a JIRA comment object

        conversion.convert(ArtifactFields.COMMENTS, newComments)
                .toListOf(JiraComment.class)
                .forEach(
                        comment -> client.createPost("{#basepath}/issue/{#id}/comment")
                                .execute(Void.class, comment));
    }
}
