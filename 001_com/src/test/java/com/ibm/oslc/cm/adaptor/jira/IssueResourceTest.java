/*
 * Posts one change request to DEMO and then works against its changerequests/DEMO-1 resource. It
 * reads the issue and its ETag, checks that a PUT with a non-matching If-Match is refused and one
 * carrying the current ETag succeeds, then follows the compact form to the small preview and reads
 * the TRS form; both must show the updated title. A second test checks the lookup resources, after
 * creating a component and a version in-process through Jira's managers.
 */
package com.ibm.oslc.cm.adaptor.jira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job: read, update and preview an issue; the lookups (issue types, priorities, components, versions). */
public class IssueResourceTest extends HostTestBase {

	@Test
	public void readUpdateAndPreviewAnIssue() throws Exception {
		send("POST", "projects/DEMO/factory", "alice", null, "application/rdf+xml", QueryAndCreationTest.changeRequest("Crash on login"));

		Reply read = get("changerequests/DEMO-1", "alice", "application/rdf+xml");
		assertEquals(read.body, 200, read.status);
		assertTrue(read.body, read.body.contains("Crash on login"));
		String eTag = read.header("ETag");

		// An rdf:about naming DEMO-1 is added to the creation body so that the PUT body identifies
		// the resource it replaces. Only the title text differs from the original.
		String update = QueryAndCreationTest.changeRequest("Crash on logout").replace("<oslc_cm:ChangeRequest>",
				"<oslc_cm:ChangeRequest rdf:about=\"" + base + "changerequests/DEMO-1\">");
		// An If-Match value other than the current ETag must be rejected with 412.
		Reply stale = send("PUT", "changerequests/DEMO-1", "alice", null, "application/rdf+xml", update, "If-Match", "1");
		assertEquals(412, stale.status);
		Reply put = send("PUT", "changerequests/DEMO-1", "alice", null, "application/rdf+xml", update, "If-Match", eTag);
		assertEquals(put.body, 200, put.status);

		Reply compact = get("changerequests/DEMO-1", "alice", "application/x-oslc-compact+xml");
		// Captures the document rdf:resource value that contains smallPreview. Group 1 is a full
		// URL, which send uses as it is.
		java.util.regex.Matcher document = java.util.regex.Pattern.compile("document rdf:resource=\"([^\"]*smallPreview[^\"]*)\"").matcher(compact.body);
		assertTrue(compact.body, document.find());
		Reply preview = get(document.group(1), "alice", "*/*");
		assertEquals(preview.body, 200, preview.status);
		assertTrue(preview.body, preview.body.contains("Crash on logout"));
		// trs=true requests the TRS form of the same issue, which must carry both the new title
		// and the issue's URI.
		Reply trs = get("changerequests/DEMO-1?trs=true", "alice", "application/rdf+xml");
		assertEquals(trs.body, 200, trs.status);
		assertTrue(trs.body, trs.body.contains("Crash on logout") && trs.body.contains(base + "changerequests/DEMO-1"));
	}

	@Test
	public void lookups() throws Exception {
		assertTrue(get("issueTypes", "alice", "application/rdf+xml").body.contains(base + "issueTypes/1"));
		assertTrue(get("priorities/3", "alice", "application/rdf+xml").body.contains("Major"));
		// An unknown priority id must give 404.
		assertEquals(404, get("priorities/99", "alice", "application/rdf+xml").status);
		com.atlassian.jira.ComponentManager cm = com.atlassian.jira.ComponentManager.getInstance();
		com.atlassian.jira.project.Project demo = cm.getProjectManager().getProjectObjByKey("DEMO");
		// The component and the version are created directly through Jira's managers in the test
		// JVM, and must then appear in the project's components and versions resources.
		cm.getProjectComponentManager().create("Backend", "The server", null, 0, demo.getId());
		cm.getVersionManager().createVersion("1.0", null, null, demo, null);
		assertTrue(get("projects/DEMO/components", "alice", "application/rdf+xml").body.contains("Backend"));
		Reply versions = get("projects/DEMO/versions", "alice", "application/json");
		assertEquals(versions.body, 200, versions.status);
		assertTrue(versions.body, versions.body.contains("projects/DEMO/versions/"));
	}
}
