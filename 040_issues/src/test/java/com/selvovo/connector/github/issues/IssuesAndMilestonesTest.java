/*
 * Takes one issue and one milestone in the same repository through create, retrieve, update with a
 * comment, and delete. The milestone is created first so the issue can link to it. After the issue
 * is closed, the milestone's closed-issue count is expected to reflect it. Deleting the milestone
 * must clear the issue's link, and the issue is deleted afterwards. Each check reads the artifact
 * back from the server instead of trusting the working copy.
 */
package com.selvovo.connector.github.issues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.CommentBuilder;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.github.issues.artifact.GithubValueConversionConfigurator;
import com.selvovo.connector.github.issues.artifact.options.GithubListStatesOperation;
import com.selvovo.connector.github.issues.artifact.options.GithubListTypesOperation;

import java.util.Date;
import java.util.List;

import org.junit.Test;

public class IssuesAndMilestonesTest {

	@Test
	public void createsRetrievesUpdatesAndDeletesIssuesAndMilestonesWithComments() {
		try (Github github = new Github(100)) {
			ArtifactService service = github.service();
			ArtifactWorkingCopy milestone = service
					.newArtifactWorkingCopy(Github.scope(service, GithubListTypesOperation.MILESTONE));
			milestone.setAttribute(GithubFields.TITLE, "v1.0");
			milestone.setAttribute(GithubFields.STATE, GithubListStatesOperation.STATE_OPEN);
			ArtifactHandle milestoneHandle = service.createArtifact(milestone.toDelta());

			ArtifactWorkingCopy issue = service.newArtifactWorkingCopy(Github.scope(service, Github.issue()));
			issue.setAttribute(GithubFields.TITLE, "crash on start");
			// The body uses the markdown rich-text type and is expected back with its markup
			// unchanged.
			issue.setAttribute(GithubIssueFields.BODY, RichText.create("it *crashes*", GithubConstants.RICH_TEXT_MARKDOWN));
			issue.setAttribute(GithubIssueFields.LABELS, List.of(ValueWithLabel.create("bug")));
			// The assignee handle is built from the login alone, and the retrieved issue must
			// report that login as the assignee's ID.
			issue.setAttribute(GithubIssueFields.ASSIGNEE, service.newPersonHandleBuilder().id("hubot").create());
			ArtifactHandle issueHandle = service.createArtifact(issue.toDelta());

			Artifact created = service.retrieveArtifact(issueHandle);
			assertEquals("crash on start", created.getAttribute(ArtifactFields.SUMMARY));
			assertEquals("it *crashes*", created.getAttribute(GithubIssueFields.BODY).getContent());
			assertEquals(List.of(ValueWithLabel.create("bug")), created.getAttribute(GithubIssueFields.LABELS));
			assertEquals("hubot", created.getAttribute(ArtifactFields.ASSIGNEE).getAttribute(PersonFields.ID));

			// One update carries the milestone link, the new title, the closed state and a new
			// comment together.
			ArtifactWorkingCopy change = created.createWorkingCopy();
			change.setAttribute(GithubIssueFields.MILESTONE, ArtifactLink.create(milestoneHandle));
			change.setAttribute(GithubFields.TITLE, "crash on start-up");
			change.setAttribute(GithubFields.STATE, GithubListStatesOperation.STATE_CLOSED);
			CommentBuilder comment = service.newCommentBuilder(change);
			comment.setContent(RichText.create("fixed in main", GithubConstants.RICH_TEXT_MARKDOWN));
			change.addComment(comment.create());
			service.updateArtifact(change.toDelta());

			Artifact updated = service.retrieveArtifact(issueHandle);
			assertEquals("crash on start-up", updated.getAttribute(ArtifactFields.SUMMARY));
			// The link target is a full artifact, and it is expected to report number 1, as the
			// first milestone in a fresh server.
			assertEquals(Long.valueOf(1), updated.getAttribute(GithubIssueFields.MILESTONE).getTarget()
					.getAttribute(GithubFields.NUMBER));
			assertEquals("closed", updated.getAttribute(ArtifactFields.STATUS).getId());
			assertEquals("fixed in main",
					updated.getComments().get(0).getAttributeChecked(CommentFields.CONTENT).getContent());
			// The comment's creator is the signed-in user of Github.service(), not the issue's
			// assignee.
			assertEquals("octocat", updated.getComments().get(0).getAttribute(CommentFields.CREATOR)
					.getAttribute(PersonFields.ID));

			ArtifactWorkingCopy release = service.retrieveArtifact(milestoneHandle).createWorkingCopy();
			// The count is expected to be 1 because the only issue was closed in the update above.
			assertEquals(Long.valueOf(1), release.getAttribute(GithubMilestoneFields.CLOSED_ISSUES));
			// The due date is parsed with the connector's own DATE_FORMAT, so the value compared
			// after the round trip comes from the same format.
			Date due = GithubValueConversionConfigurator.DATE_FORMAT.parse("2030-01-31T00:00:00.000Z");
			release.setAttribute(GithubMilestoneFields.DESCRIPTION, "first public release");
			release.setAttribute(ArtifactFields.DUE, due);
			service.updateArtifact(release.toDelta());
			Artifact released = service.retrieveArtifact(milestoneHandle);
			assertEquals("first public release", released.getAttribute(GithubMilestoneFields.DESCRIPTION));
			assertEquals(due, released.getAttribute(ArtifactFields.DUE));

			service.deleteArtifact(milestoneHandle);
			// Deleting the milestone leaves the issue in place, and its milestone attribute must
			// then read as null.
			assertNull(service.retrieveArtifact(issueHandle).getAttribute(GithubIssueFields.MILESTONE));
			service.deleteArtifact(issueHandle);
			// Each deleted handle must raise ArtifactNotFoundException; if retrieval returns
			// instead, fail ends the test.
			for (ArtifactHandle deleted : List.of(milestoneHandle, issueHandle)) {
				try {
					service.retrieveArtifact(deleted);
					fail("deleted artifact was retrieved: " + deleted);
				} catch (ArtifactNotFoundException expected) {
					// deleted
				}
			}
		}
	}
}
