/*
 * Tests server rules as the connector sees them. An update from an outdated revision is refused
 * with StaleArtifactException and leaves the stored value intact. A deleted item is reported as
 * not found. A server below API version 6 lists no test run or test result types.
 */
package com.selvovo.connector.microsoft.tfs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.StaleArtifactException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.stream.StreamSupport;

import org.junit.Test;

public class RulesTest {

	@Test
	public void updateOfAnOutdatedRevisionIsRefusedAndDeletedItemsAreNotFound() {
		try (Tfs tfs = new Tfs()) {
			ArtifactService service = tfs.service();
			ArtifactHandle bug = LinksAndAttachmentsTest.create(service, "Bug", "first");
			Artifact read = service.retrieveArtifact(bug);
			ArtifactWorkingCopy first = read.createWorkingCopy();
			first.setAttribute(ArtifactFields.SUMMARY, "second");
			service.updateArtifact(first.toDelta());
			// This working copy comes from the same read as the first, so it still refers to
			// revision 1 after the first update raised the item to revision 2.
			ArtifactWorkingCopy outdated = read.createWorkingCopy();
			outdated.setAttribute(ArtifactFields.SUMMARY, "third");
			try {
				service.updateArtifact(outdated.toDelta());
				fail("an update of revision 1 overwrote revision 2");
			} catch (StaleArtifactException expected) {
				// Reads the stored title of work item 1 from the stub; the refused update must
				// have left "second".
				assertEquals("second", tfs.server.field(1, "System.Title"));
			}

			// After deletion, retrieving by the same handle must throw ArtifactNotFoundException.
			service.deleteArtifact(bug);
			try {
				service.retrieveArtifact(bug);
				fail("a deleted work item was retrieved");
			} catch (ArtifactNotFoundException expected) {
				// gone
			}
		}
	}

	@Test
	public void serverBelowApiVersion6OffersNoTestRunsOrResults() {
		try (Tfs tfs = new Tfs("5.0")) {
			ArtifactService service = tfs.service();
			ArtifactSchemaScope scope = Tfs.scope(service, "Bug");
			// The prefix "Test R" matches "Test Run" and "Test Result" but not "Test Case", "Test
			// Plan" or "Test Suite". A server at "5.0" must list neither of the first two types.
			assertFalse(StreamSupport.stream(service.listOptions(scope, Tfs.field(scope, ArtifactFields.TYPE))
					.spliterator(), false).map(ValueWithLabel::getLabel).anyMatch(label -> label.startsWith("Test R")));
		}
	}
}
