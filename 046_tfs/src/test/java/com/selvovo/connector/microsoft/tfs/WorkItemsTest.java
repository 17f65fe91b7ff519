/*
 * Tests work items against a Tfs environment and, without any server, the TfsMarkupLanguage
 * conversion in both directions. The work-item tests check that the Bug schema exposes a server
 * field by its reference name, and that a Bug can be created, read, renamed and deleted, checking
 * server state directly. The markup test runs MarkupParser twice: reading TFS HTML into plain HTML
 * turns the h1 into a paragraph, and writing HTML as TFS markup adds inline border styles to the
 * table and its cells.
 */
package com.selvovo.connector.microsoft.tfs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.connector.microsoft.tfs.richtext.TfsMarkupLanguage;

import java.io.StringWriter;

import org.eclipse.mylyn.wikitext.html.HtmlLanguage;
import org.eclipse.mylyn.wikitext.parser.MarkupParser;
import org.junit.Test;

public class WorkItemsTest {

	@Test
	public void definesWorkItemSchemaFromTypeFields() {
		try (Tfs tfs = new Tfs()) {
			ArtifactService service = tfs.service();
			Schema schema = service.getArtifactSchema(Tfs.scope(service, "Bug"));
			// Among the types Tfs defines, only Bug has the Priority field, so finding it shows
			// the schema was built from the type's fields.
			assertTrue(schema.toString(), schema.getFieldByIdentity("Microsoft.VSTS.Common.Priority") != null);
			assertTrue(tfs.server.unanswered.toString(), tfs.server.unanswered.isEmpty());
		}
	}

	@Test
	public void createsRetrievesUpdatesAndDeletesWorkItems() {
		try (Tfs tfs = new Tfs()) {
			ArtifactService service = tfs.service();
			ArtifactWorkingCopy bug = service.newArtifactWorkingCopy(Tfs.scope(service, "Bug"));
			bug.setAttribute(ArtifactFields.SUMMARY, "Crash on start");
			ArtifactHandle handle = service.createArtifact(bug.toDelta());
			// Checks the server's stored title of work item 1, the only item this test creates.
			assertEquals("Crash on start", tfs.server.field(1, "System.Title"));

			Artifact created = service.retrieveArtifact(handle);
			assertEquals("Crash on start", created.getAttribute(ArtifactFields.SUMMARY));

			ArtifactWorkingCopy change = created.createWorkingCopy();
			change.setAttribute(ArtifactFields.SUMMARY, "Crash on start-up");
			service.updateArtifact(change.toDelta());
			assertEquals("Crash on start-up", service.retrieveArtifact(handle).getAttribute(ArtifactFields.SUMMARY));

			service.deleteArtifact(handle);
			// After the delete, the server must hold no work items at all.
			assertEquals(0, tfs.server.workItemCount());
			assertTrue(tfs.server.unanswered.toString(), tfs.server.unanswered.isEmpty());
		}
	}

	@Test
	public void tfsHtmlReadsOnlyItsTypesAndWritesNoDocumentMarkup() {
		StringWriter read = new StringWriter();
		// Parsing with asDocument false keeps the result a fragment, which the expected string
		// relies on.
		new MarkupParser(new TfsMarkupLanguage(), new HtmlLanguage().createDocumentBuilder(read, false))
				.parse("<h1>Steps</h1><p>Open it</p>", false);
		assertEquals("<p>Steps</p><p>Open it</p>", read.toString());

		StringWriter written = new StringWriter();
		// This parse passes no asDocument flag, yet the expected output has no document wrapper,
		// which the TfsMarkupLanguage builder is expected to ensure.
		new MarkupParser(new HtmlLanguage(), new TfsMarkupLanguage().createDocumentBuilder(written, false))
				.parse("<table><tr><td>x</td></tr></table>");
		assertEquals("<table style=\"border-collapse:collapse\"><tr><td style=\"border:1px;border-style:solid\">x</td>"
				+ "</tr></table>", written.toString());
	}
}
