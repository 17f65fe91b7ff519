/*
 * Follows the discovery chain from root services to the catalog and on to the DEMO project's
 * service provider, checking that each document links to the next.
 */
package com.ibm.oslc.cm.adaptor.jira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job: root services and the service-provider catalog; a project's service provider. */
public class ServiceDiscoveryTest extends HostTestBase {

	@Test
	public void rootServicesCatalogAndServiceProvider() throws Exception {
		Reply root = get("rootservices", null, "application/rdf+xml");
		assertEquals(200, root.status);
		assertTrue(root.body, root.body.contains(base + "catalog"));
		assertTrue(root.body, root.body.contains(base + "oauth/request_token"));

		// Root services answer without a user, but the catalog requires one and gives 401 when
		// none is sent.
		assertEquals(401, get("catalog", null, "application/rdf+xml").status);
		Reply catalog = get("catalog", "alice", "application/rdf+xml");
		assertEquals(catalog.body, 200, catalog.status);
		assertTrue(catalog.body, catalog.body.contains(base + "projects/DEMO/services"));

		Reply provider = get("projects/DEMO/services", "alice", "application/rdf+xml");
		assertEquals(provider.body, 200, provider.status);
		assertTrue(provider.body, provider.body.contains(base + "projects/DEMO/changerequests"));
		assertTrue(provider.body, provider.body.contains(base + "projects/DEMO/factory"));
	}
}
