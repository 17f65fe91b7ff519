/*
 * Drives the running host over HTTP as alice. The first test creates an issue and a saved filter,
 * then checks the filter listing, the issue lookup by filter name, the gadget spec, the gadget's
 * content page and the widget catalog. The second test checks the Base64 URL redirect and the
 * about document, both without credentials.
 */
package com.ibm.oslc.cm.adaptor.jira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Base64;

import org.junit.Test;

import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.jql.builder.JqlQueryBuilder;

/** Job: saved filters and gadgets; the Base64 redirect; the about page. */
public class FiltersGadgetsAboutTest extends HostTestBase {

	@Test
	public void savedFiltersAndGadgets() throws Exception {
		send("POST", "projects/DEMO/factory", "alice", null, "application/rdf+xml", QueryAndCreationTest.changeRequest("Crash on login"));
		ComponentManager cm = ComponentManager.getInstance();
		// The filter is created in-process through Jira's SearchRequestService, owned by alice,
		// with the query project = DEMO, so it matches the DEMO-1 issue posted just before.
		cm.getSearchRequestService().createFilter(cm.getUserUtil().getUser("alice"), "Demo issues", "All of DEMO",
				JqlQueryBuilder.newBuilder().where().project("DEMO").buildQuery());

		Reply filters = get("MyFilterUserService/DEMO", "alice", "application/json");
		assertEquals(filters.body, 200, filters.status);
		assertTrue(filters.body, filters.body.contains("Demo issues"));
		// The same listing requested without credentials must be refused with 401.
		assertEquals(401, get("MyFilterUserService/DEMO", null, "application/json").status);
		// The filter is addressed by its name, with the space percent-encoded.
		Reply issues = get("IssuesByFilterUserService/Demo%20issues", "alice", "application/json");
		assertTrue(issues.body, issues.body.contains("DEMO-1"));

		Reply gadget = get("widgets/myFilters", "alice", "text/xml");
		assertEquals(gadget.body, 200, gadget.status);
		// The gadget spec must be XML with a ModulePrefs section that points at the OAuth
		// request-token endpoint.
		assertTrue(gadget.body, gadget.body.contains("ModulePrefs") && gadget.body.contains("oauth/request_token"));
		Reply content = get("widgets/myFilters/content", "alice", "text/html");
		// The rendered content must link to alice's user resource under the REST base.
		assertTrue(content.body, content.body.contains(base + "users/alice"));
		Reply catalog = get("widgetCatalog", "alice", "application/xml");
		assertEquals(catalog.body, 200, catalog.status);
		assertTrue(catalog.body, catalog.body.contains("widgets/myFilters"));
	}

	@Test
	public void base64RedirectAndAboutPage() throws Exception {
		// The target is the host root (the part of base before /rest/) plus an issue page with a
		// query string, so the round trip must keep the ? and = intact. URL-safe Base64 keeps /
		// and + out of the encoded path segment.
		String target = base.substring(0, base.indexOf("/rest/")) + "/browse/DEMO-1?x=1";
		Reply redirect = get("encoded/" + Base64.getUrlEncoder().encodeToString(target.getBytes("UTF-8")), null, "text/html");
		// send does not follow redirects, so the 307 status itself and its Location header can be
		// checked.
		assertEquals(307, redirect.status);
		assertEquals(target, redirect.header("Location"));

		Reply about = get("application-about", null, "application/rdf+xml");
		assertEquals(about.body, 200, about.status);
		assertTrue(about.body, about.body.contains("Rational Adapter for JIRA") && about.body.contains(base + "application-about"));
	}
}
