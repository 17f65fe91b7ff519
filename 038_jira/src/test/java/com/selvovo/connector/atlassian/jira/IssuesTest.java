package com.selvovo.connector.atlassian.jira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.ArtifactFields;

import org.junit.Test;

public class IssuesTest {

	@Test
	public void createsRetrievesUpdatesAndDeletesIssues() {
		try (Jira jira = new Jira()) {
			ArtifactService service = jira.service();
			ArtifactWorkingCopy copy = service.newArtifactWorkingCopy(Jira.scope(service, "Bug"));
			copy.setAttribute(ArtifactFields.SUMMARY, "first bug");
			ArtifactHandle handle = service.createArtifact(copy.toDelta());
			Artifact issue = service.retrieveArtifact(handle);
			assertEquals("first bug", issue.getAttribute(ArtifactFields.SUMMARY));
			// The fixture creates no issues, so this is the project's first key.
			assertEquals("DEMO-1", issue.getAttribute(ArtifactFields.FORMATTED_ID));

			ArtifactWorkingCopy update = issue.createWorkingCopy();
			update.setAttribute(ArtifactFields.SUMMARY, "renamed bug");
			service.updateArtifact(update.toDelta());
			assertEquals("renamed bug", service.retrieveArtifact(handle).getAttribute(ArtifactFields.SUMMARY));

			service.deleteArtifact(handle);
			assertNull(jira.server.getIssue("DEMO-1"));
		}
	}
}
