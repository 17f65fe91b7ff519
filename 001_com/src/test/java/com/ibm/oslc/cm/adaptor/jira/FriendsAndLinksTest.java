/*
 * Tests the link between the host and a Jazz server simulated by JazzServer. In the first test, an
 * administrator registers the server as a friend from its rootservices URL; alice is then sent
 * into the OAuth authorization flow when fetching link titles, grants access, and adds back-links
 * that land on a JazzServer work item. Other tests check that root-services calls are limited to
 * the administrator, and that a consumer created with a user id can act for that user through a
 * signed OAuth request. JUnit runs the host setup in HostTestBase before startJazz, and runs
 * stopJazz before the host stops.
 */
package com.ibm.oslc.cm.adaptor.jira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URLEncoder;
import java.util.Collections;

import net.oauth.OAuthAccessor;
import net.oauth.OAuthConsumer;
import net.oauth.OAuthMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.selvovo.stubs.jazz.JazzServer;

/** Job: back-links and hover titles; Jazz friend/consumer discovery (against the Jazz stand-in). */
public class FriendsAndLinksTest extends HostTestBase {
	private JazzServer jazz;

	@Before
	public void startJazz() throws Exception {
		jazz = new JazzServer();
		CookieHandler.setDefault(new CookieManager()); // the browser's session with the host
	}

	@After
	public void stopJazz() {
		// Clears the process-wide default so that stored cookies do not carry over into later
		// tests.
		CookieHandler.setDefault(null);
		jazz.stop();
	}

	/**
	 * Builds an OAuth 1.0 Authorization header from a consumer key and secret only, with no token
	 * and no extra parameters. The signature covers the method and the URL, so the header fits
	 * only the request it was built for.
	 */
	static String signed(String method, String url, String key, String secret) throws Exception {
		OAuthAccessor accessor = new OAuthAccessor(new OAuthConsumer(null, key, secret, null));
		OAuthMessage m = accessor.newRequestMessage(method, url, Collections.<java.util.Map.Entry<String, String>>emptyList());
		return m.getAuthorizationHeader(null);
	}

	@Test
	public void friendDiscoveryBackLinksAndHoverTitles() throws Exception {
		// root posts the friend form with the server's rootservices URL. The first consumer key
		// recorded by JazzServer must appear in the reply.
		Reply friend = send("POST", "discovery/createFriend", "root", null, "application/x-www-form-urlencoded",
				"name=CCM&rootservices=" + URLEncoder.encode(jazz.getRootServicesUrl(), "UTF-8"));
		assertEquals(friend.body, 200, friend.status);
		String key = jazz.getConsumerKeys().get(0);
		assertTrue(friend.body, friend.body.contains(key));
		Reply friends = get("discovery/friends", "root", "application/json");
		assertTrue(friends.body, friends.body.contains("CCM"));

		jazz.approveConsumer(key);
		JazzServer.WorkItem item = jazz.addWorkItem("Fix the build");
		Reply titles = send("POST", "LinkingServices/getTitles", "alice", "application/json", "application/x-www-form-urlencoded",
				"oslcLinksUrls=" + URLEncoder.encode(jazz.workItemUrl(item), "UTF-8"));
		// alice has no access token for the Jazz server yet, so getTitles answers 403. It places
		// the Jazz authorization URL, with a request token after oauth_token=, in the
		// X-OAuth-Authorization header.
		assertEquals(titles.body, 403, titles.status);
		String authorize = titles.header("X-OAuth-Authorization");
		assertTrue(authorize, authorize.startsWith(jazz.getBase() + "oauth-authorize?oauth_token="));

		// the user grants the adaptor access at the Jazz server; the next calls exchange the token
		jazz.authorizeToken(authorize.substring(authorize.indexOf('=') + 1), "alice");
		// Creates DEMO-1 so the back-links below point at an existing issue.
		send("POST", "projects/DEMO/factory", "alice", null, "application/rdf+xml", QueryAndCreationTest.changeRequest("Crash on login"));
		Reply link = send("POST", "LinkingServices/addBackLink", "alice", null, "application/x-www-form-urlencoded",
				"uri=" + URLEncoder.encode(jazz.workItemUrl(item), "UTF-8") + "&jKey=DEMO-1&jTitle=Crash+on+login&linkType=relatedChangeRequest");
		assertEquals(link.body, 200, link.status);
		// The first back-link must add exactly one link to the work item, whose predicate is
		// relatedChangeRequest and whose object is the issue's changerequests URI.
		assertEquals(1, item.links.size());
		assertEquals("http://open-services.net/ns/cm#relatedChangeRequest", item.links.get(0)[0]);
		assertEquals(base + "changerequests/DEMO-1", item.links.get(0)[1]);
		link = send("POST", "LinkingServices/addBackLink", "alice", null, "application/x-www-form-urlencoded",
				"uri=" + URLEncoder.encode(jazz.workItemUrl(item), "UTF-8") + "&jKey=DEMO-1&jTitle=Crash+on+login&linkType=affectedByDefect");
		assertEquals(link.body, 200, link.status);
		// The call with linkType affectedByDefect must add a link whose predicate is
		// cm#affectsPlanItem. Both predicates are joined into one string so the check does not
		// depend on the order of the two links.
		String kinds = item.links.get(0)[0] + " " + item.links.get(1)[0];
		assertTrue(kinds, kinds.contains("http://open-services.net/ns/cm#affectsPlanItem"));
		titles = send("POST", "LinkingServices/getTitles", "alice", "application/json", "application/x-www-form-urlencoded",
				"oslcLinksUrls=" + URLEncoder.encode(jazz.workItemUrl(item), "UTF-8"));
		assertEquals(titles.body, 200, titles.status);
		// Now that the token is authorized, getTitles returns 200 and the work item's title
		// appears after a "1: " prefix.
		assertTrue(titles.body, titles.body.contains("1: Fix the build"));
	}

	@Test
	public void onlyAnAdministratorHasRootServicesFetched() throws Exception {
		String root = URLEncoder.encode(jazz.getRootServicesUrl(), "UTF-8");
		// alice is refused with 403 both when validating a rootservices URI and when discovering
		// its web UI.
		assertEquals(403, send("POST", "discovery/validateRootServicesURI", "alice", null, "application/x-www-form-urlencoded",
				"rootservices=" + root).status);
		assertEquals(403, get("discovery/discoverWebUI?rootservices=" + root, "alice", "application/json").status);
		CookieHandler.setDefault(new CookieManager()); // alice's session ends; the administrator signs in
		// The fresh cookie store from the line above matters here, because otherwise CookieManager
		// would replay alice's session cookie alongside root's credentials.
		Reply valid = send("POST", "discovery/validateRootServicesURI", "root", null, "application/x-www-form-urlencoded",
				"rootservices=" + root);
		assertEquals(valid.body, 200, valid.status);
		assertEquals(200, get("discovery/discoverWebUI?rootservices=" + root, "root", "application/json").status);
	}

	@Test
	public void jazzConsumerActsForItsUser() throws Exception {
		// root creates a consumer that has a key, a shared secret and alice as the user it acts
		// for.
		Reply consumer = send("POST", "discovery/createConsumer", "root", null, "application/x-www-form-urlencoded",
				"name=CLM&publicKey=clmkey&sharedSecret=clmsecret&userId=alice");
		assertEquals(consumer.body, 200, consumer.status);
		String url = base + "catalog";
		// No Basic credentials are sent (user is null), so the OAuth header alone authenticates
		// the call. The reply must list the DEMO project's services.
		Reply catalog = send("GET", url, null, "application/rdf+xml", null, null, "Authorization", signed("GET", url, "clmkey", "clmsecret"));
		assertEquals(catalog.body, 200, catalog.status);
		assertTrue(catalog.body, catalog.body.contains("projects/DEMO/services"));
		// The same key signed with a different secret fails verification and gets 401.
		Reply forged = send("GET", url, null, "application/rdf+xml", null, null, "Authorization", signed("GET", url, "clmkey", "guess"));
		assertEquals(401, forged.status);
		// A consumer tied to a user the host does not have must not be accepted; any status other
		// than 200 passes this check.
		assertFalse(send("POST", "discovery/createConsumer", "root", null, "application/x-www-form-urlencoded",
				"name=X&publicKey=k2&sharedSecret=s&userId=nobody").status == 200);
	}
}
