/*
 * Covers the project's OSLC query capability, its creation factory, its selection and creation
 * dialogs and its small preview, each reached over HTTP as a project member. changeRequest is also
 * used by the other tests to build the RDF/XML body they post to the factory.
 */
package com.ibm.oslc.cm.adaptor.jira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;

import org.junit.Test;

/** Job: OSLC query, creation factory, selection and creation dialogs, previews. */
public class QueryAndCreationTest extends HostTestBase {

	/**
	 * Builds a ChangeRequest in RDF/XML with the given title and a fixed description. The title is
	 * pasted in without escaping, so it must not contain < or &.
	 */
	static String changeRequest(String title) {
		return "<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" xmlns:dcterms=\"http://purl.org/dc/terms/\""
				+ " xmlns:oslc_cm=\"http://open-services.net/ns/cm#\">"
				+ "<oslc_cm:ChangeRequest><dcterms:title>" + title + "</dcterms:title>"
				+ "<dcterms:description>Seen on the login page</dcterms:description></oslc_cm:ChangeRequest></rdf:RDF>";
	}

	@Test
	public void queryCreationFactoryDialogsAndPreviews() throws Exception {
		Reply created = send("POST", "projects/DEMO/factory", "alice", null, "application/rdf+xml", changeRequest("Crash on login"));
		assertEquals(created.body, 201, created.status);
		// The new resource's URI is changerequests/ followed by the issue key, and the first issue
		// of project DEMO gets the key DEMO-1.
		assertEquals(base + "changerequests/DEMO-1", created.header("Location"));
		send("POST", "projects/DEMO/factory", "alice", null, "application/rdf+xml", changeRequest("Slow search"));

		// The oslc.where clause is URL-encoded so its quotes, colon and equals sign survive the
		// query string. It names the first title exactly, so the second issue must be absent from
		// the result.
		String where = URLEncoder.encode("dcterms:title=\"Crash on login\"", "UTF-8");
		Reply query = get("projects/DEMO/changerequests?oslc.where=" + where, "alice", "application/rdf+xml");
		assertEquals(query.body, 200, query.status);
		assertTrue(query.body, query.body.contains(base + "changerequests/DEMO-1"));
		assertFalse(query.body, query.body.contains(base + "changerequests/DEMO-2"));

		Reply selector = get("projects/DEMO/selector", "alice", "text/html");
		assertEquals(200, selector.status);
		assertTrue(selector.body, selector.body.contains("projects/DEMO/selector"));
		// The creation dialog is addressed per issue type, here type 1, and its page points at the
		// project's factory.
		Reply creator = get("projects/DEMO/issueTypes/1/creator", "alice", "text/html");
		assertEquals(creator.body, 200, creator.status);
		assertTrue(creator.body, creator.body.contains("projects/DEMO/factory"));

		Reply preview = get("projects/DEMO/smallPreview", "alice", "text/html");
		assertEquals(200, preview.status);
		assertTrue(preview.body, preview.body.contains("Demo"));
	}

	@Test
	public void selectionDialogListsItsSearchToBePicked() throws Exception {
		send("POST", "projects/DEMO/factory", "alice", null, "application/rdf+xml", changeRequest("Crash on login"));
		send("POST", "projects/DEMO/factory", "alice", null, "application/rdf+xml", changeRequest("Slow search"));
		// The search term is in lower case while the title starts with a capital, and the test
		// still expects the match.
		Reply selector = get("projects/DEMO/selector?oslc.searchTerms=crash", "alice", "text/html");
		assertEquals(selector.body, 200, selector.status);
		// Each hit is offered as a select call that pairs the resource URI with a label made of
		// the key, a colon and the title.
		assertTrue(selector.body, selector.body.contains("select('" + base + "changerequests/DEMO-1', 'DEMO-1: Crash on login')"));
		assertFalse(selector.body, selector.body.contains("DEMO-2"));
	}

	@Test
	public void creationDialogShowsTheDraftItWasSent() throws Exception {
		// A JSON draft posted to the creator is answered with 201 and a Location. Opening that
		// location shows the dialog with the draft's title and description filled in.
		Reply draft = send("POST", "projects/DEMO/issueTypes/1/creator", "alice", null, "application/json",
				"{\"dcterms:title\":\"Crash on login\",\"dcterms:description\":\"Seen on the login page\"}");
		assertEquals(draft.body, 201, draft.status);
		Reply dialog = get(draft.header("Location"), "alice", "text/html");
		assertEquals(dialog.body, 200, dialog.status);
		assertTrue(dialog.body, dialog.body.contains("name=\"summary\" value=\"Crash on login\""));
		assertTrue(dialog.body, dialog.body.contains(">Seen on the login page</textarea>"));
	}

	@Test
	public void creationDialogOpensForADraftWithoutDescriptionOrBody() throws Exception {
		Reply draft = send("POST", "projects/DEMO/issueTypes/1/creator", "alice", null, "application/json",
				"{\"dcterms:title\":\"Crash on login\"}");
		assertEquals(draft.body, 201, draft.status);
		Reply dialog = get(draft.header("Location"), "alice", "text/html");
		assertEquals(dialog.body, 200, dialog.status);
		assertTrue(dialog.body, dialog.body.contains("name=\"summary\" value=\"Crash on login\""));
		// An empty body is still accepted as a draft.
		Reply empty = send("POST", "projects/DEMO/issueTypes/1/creator", "alice", null, "application/json", "");
		assertEquals(empty.body, 201, empty.status);
	}

	@Test
	public void creationRefusedWithoutCreatePermission() throws Exception {
		// The new user is no admin and is not a member of DEMO, so it holds no create permission
		// there and the factory answers 403.
		host.addUser("bob", "wrong", false);
		Reply refused = send("POST", "projects/DEMO/factory", "bob", null, "application/rdf+xml", changeRequest("Nope"));
		assertEquals(refused.body, 403, refused.status);
	}
}
