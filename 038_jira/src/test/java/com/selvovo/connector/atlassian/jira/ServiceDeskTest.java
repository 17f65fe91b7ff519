/*
 * Checks that a service desk project offers its request type as an issue type, and that a request
 * can be created, commented on and read back. The repository is recreated with a mapping attribute
 * that ties the desk's request type to Bug. The scope then selects the project and the request
 * type labelled with a Service Desk suffix. The last check reads the raw issue JSON from the
 * server to confirm a requestType field was stored.
 */
package com.selvovo.connector.atlassian.jira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.types.CommentBuilder;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.connector.atlassian.jira.schema.JiraRepositorySchema;

import org.junit.Test;

public class ServiceDeskTest {

	@Test
	public void listsRequestTypesAndCreatesAndCommentsServiceDeskRequests() {
		try (Jira jira = new Jira()) {
			// The project and its service desk must exist on the server before the repository and
			// its option lists are read.
			jira.server.addProject("DESK", "Help desk");
			jira.server.addServiceDesk("DESK", "Get help");
			// copy() and create() build a new repository carrying the mapping attribute. The
			// mapping text pairs the project name and request type name with the Bug type.
			ArtifactRepository repository = jira.repository("alice", "secret").copy()
					.setAttribute(JiraRepositorySchema.SERVICE_DESK_TYPE_MAPPINGS, "Help desk: Get help = Bug").create();
			ArtifactService service = jira.connector.getArtifactService(repository);
			ArtifactSchemaScope scope = service.getArtifactSchemaScope();
			scope.setAttribute(ArtifactFields.PROJECT, Jira.option(service, scope, ArtifactFields.PROJECT, "DESK"));
			// The offered type label is the request type name with " (Service Desk)" appended.
			scope.setAttribute(ArtifactFields.TYPE, Jira.option(service, scope, ArtifactFields.TYPE, "Get help (Service Desk)"));
			ArtifactWorkingCopy request = service.newArtifactWorkingCopy(scope);
			request.setAttribute(ArtifactFields.SUMMARY, "printer on fire");
			ArtifactHandle handle = service.createArtifact(request.toDelta());

			ArtifactWorkingCopy change = service.retrieveArtifact(handle).createWorkingCopy();
			assertEquals("printer on fire", change.getAttribute(ArtifactFields.SUMMARY));
			CommentBuilder comment = service.newCommentBuilder(change);
			comment.setContent(RichText.create("on it", JiraConstants.RICH_TEXT_CONFLUENCE));
			change.addComment(comment.create());
			// The added comment reaches the server only when the working copy's delta is sent
			// through updateArtifact.
			service.updateArtifact(change.toDelta());
			Artifact commented = service.retrieveArtifact(handle);
			assertEquals("on it", commented.getComments().get(0).getAttributeChecked(CommentFields.CONTENT).getContent());
			// Reads the stored issue straight from the server rather than through the service, so
			// the check sees what was actually sent.
			assertTrue(jira.server.getIssue("DESK-1").getAsJsonObject("fields").has("requestType"));
		}
	}
}
