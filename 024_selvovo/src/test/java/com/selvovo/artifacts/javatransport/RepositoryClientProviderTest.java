/*
 * Drives the Sessions test connector against a local server that names each login s1, s2 and so on
 * in order. The metadata version that whoAmI reads is the server's answer user@token, so the token
 * shows which session served each call. Pooled repositories are expected to keep one session each
 * and log none out. The unpooled one is expected to log in afresh for every call and log out
 * afterwards.
 */
package com.selvovo.artifacts.javatransport;

import static org.junit.Assert.assertEquals;

import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.RepositoryService;
import com.selvovo.artifacts.registry.ConnectorRegistry;
import com.selvovo.artifacts.schema.RepositoryMetadataFields;

import org.junit.Test;

public class RepositoryClientProviderTest {

	private static String whoAmI(ArtifactConnector connector, ArtifactRepository repository) {
		RepositoryService service = connector.getRepositoryService(repository);
		// metadata is cached per repository: ask the server each time
		service.invalidateCache();
		// The VERSION attribute carries the text that the session's whoAmI call returned.
		return service.retrieveRepositoryMetadata().getAttributeChecked(RepositoryMetadataFields.VERSION);
	}

	private static ArtifactRepository repository(ArtifactConnector connector, SessionsServer server, String user,
			String sessions) {
		return ArtifactRepository.builder(connector).allowInsecureConnections(true)
				.setAttribute(SessionsConnector.RepositorySchema.LOCATION, server.uri())
				.setAttribute(SessionsConnector.RepositorySchema.USERNAME, user)
				.setAttribute(SessionsConnector.RepositorySchema.SESSIONS, sessions).create();
	}

	@Test
	public void createsSharesAndClosesAClientPerRepository() throws Exception {
		ArtifactConnector connector = ConnectorRegistry.newRegistry().getConnector(SessionsConnector.KIND);
		try (SessionsServer server = new SessionsServer()) {
			ArtifactRepository ann = repository(connector, server, "ann", "pooled");
			assertEquals("ann@s1", whoAmI(connector, ann));
			// Getting s1 again means the pooled provider reused ann's session instead of logging
			// in again.
			assertEquals("ann@s1", whoAmI(connector, ann));

			ArtifactRepository bob = repository(connector, server, "bob", "pooled");
			// A second repository gets its own session, so the server's login counter moves on to
			// s2.
			assertEquals("bob@s2", whoAmI(connector, bob));
			assertEquals(2, server.logins);
			assertEquals(0, server.logouts);

			ArtifactRepository cid = repository(connector, server, "cid", "unpooled");
			assertEquals("cid@s3", whoAmI(connector, cid));
			// Unpooled sessions log in for each call (s3, then s4) and are logged out after use.
			// That gives two logouts, while s1 and s2 remain open.
			assertEquals("cid@s4", whoAmI(connector, cid));
			assertEquals(2, server.logouts);
			assertEquals(2, server.open.size());
		}
	}
}
