/*
 * Drives the links custom field type and its searcher directly through the host object, then
 * checks that user and issue changes reach the tracked change log. Each test first creates one
 * issue through the creation factory and expects it to get the key DEMO-1.
 */
package com.ibm.oslc.cm.adaptor.jira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.util.Map;

import org.eclipse.lyo.core.trs.ChangeEvent;
import org.eclipse.lyo.core.trs.Modification;
import org.junit.Test;

import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;

/** Job: the OSLC-links custom field and its searcher; issue and user change tracking. */
public class LinksFieldAndTrackingTest extends HostTestBase {

	@Test
	public void oslcLinksFieldAndSearcher() throws Exception {
		send("POST", "projects/DEMO/factory", "alice", null, "application/rdf+xml", QueryAndCreationTest.changeRequest("Crash on login"));
		ComponentManager cm = ComponentManager.getInstance();
		Issue issue = cm.getIssueManager().getIssueObject("DEMO-1");
		CustomField field = new CustomField("customfield_10000", "OSLC Links");

		// The links go in as one newline-separated string, out of order.
		host.getLinksFieldType().createValue(field, issue, "http://ccm/wi/2\nhttp://ccm/wi/1");
		// Reading back returns them sorted in ascending order, each line ending in a newline, so
		// the second link comes first.
		assertEquals("http://ccm/wi/1\nhttp://ccm/wi/2\n", host.getLinksFieldType().getValueFromIssue(field, issue));
		Map<?, ?> params = host.getLinksFieldType().getVelocityParameters(issue, field, null);
		assertEquals("DEMO-1", params.get("jKey"));
		// BaseUri is the REST base cut just before "/rest/", which leaves the web application's
		// root.
		assertEquals(base.substring(0, base.indexOf("/rest/")), params.get("BaseUri"));
		// A fragment of one stored link is enough to match, and exactly one issue holds it.
		assertEquals(1, host.getLinksSearcher().search(field, "ccm/wi/2", cm.getIssueManager().getIssueObjects(), cm.getCustomFieldValuePersister()).size());
		// a link given twice is stored as given
		host.getLinksFieldType().updateValue(field, issue, "http://ccm/wi/1\nhttp://ccm/wi/1");
		assertEquals("http://ccm/wi/1\nhttp://ccm/wi/1\n", host.getLinksFieldType().getValueFromIssue(field, issue));
	}

	@Test
	public void issueAndUserChangeTracking() throws Exception {
		send("POST", "projects/DEMO/factory", "alice", null, "application/rdf+xml", QueryAndCreationTest.changeRequest("Crash on login"));
		// The ETag read here goes back in If-Match, which makes the PUT below a conditional update
		// of the title.
		String eTag = get("changerequests/DEMO-1", "alice", "application/rdf+xml").header("ETag");
		send("PUT", "changerequests/DEMO-1", "alice", null, "application/rdf+xml",
				QueryAndCreationTest.changeRequest("Crash on logout"), "If-Match", eTag);

		TrsSearch.Session session = TrsSearch.getSession(TrsSearch.createSession());
		// The offsets of page 0 are saved before its total is asked for.
		session.saveChangesPageOffsets(0);
		int total = session.getTotalChanges(0);
		assertEquals(4, total); // users alice and root created, DEMO-1 created and modified
		// The first element in the session's change-log order is the modification made by the PUT,
		// and its URI carries the trs=true query.
		ChangeEvent newest = session.nextChangeLogElement(new URI(base), session.getChangeLogOrder());
		assertTrue(newest instanceof Modification);
		assertEquals(base + "changerequests/DEMO-1?trs=true", newest.getChanged().toString());
		session.release(true);
	}
}
