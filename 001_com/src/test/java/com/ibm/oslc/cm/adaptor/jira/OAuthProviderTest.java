/*
 * Runs the three-legged OAuth flow end to end against the host. A consumer key is requested, an
 * admin activates it through the management page, a request token is fetched, a user authorizes it
 * with form credentials, and it is traded for an access token that then signs a catalog read. The
 * second test checks that a signature made with an unknown consumer and a made-up token is
 * refused.
 */
package com.ibm.oslc.cm.adaptor.jira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Map;

import net.oauth.OAuth;
import net.oauth.OAuthAccessor;
import net.oauth.OAuthConsumer;

import org.junit.Test;

/** Job: the OAuth 1.0a provider (request token, authorize, access token) and its admin pages. */
public class OAuthProviderTest extends HostTestBase {

	/**
	 * Builds a request message with no extra parameters and returns only its Authorization header
	 * value, signed with the consumer secret and the accessor's current token secret; passing null
	 * leaves the realm out.
	 */
	private String signed(OAuthAccessor accessor, String method, String url) throws Exception {
		return accessor.newRequestMessage(method, url, Collections.<Map.Entry<String, String>>emptyList()).getAuthorizationHeader(null);
	}

	/**
	 * Parses a URL-encoded token reply into a map. The body is trimmed first so that a trailing
	 * newline does not end up in the last value.
	 */
	private Map<String, String> form(String body) {
		return OAuth.newMap(OAuth.decodeForm(body.trim()));
	}

	@Test
	public void threeLeggedOAuthAndAdminPages() throws Exception {
		// The regular expression keeps only the value of the key field from the JSON reply.
		String key = get("oauth/consumer_key?name=CLM&secret=clmsecret", null, null).body.replaceAll(".*\"key\":\"([^\"]+)\".*", "$1").trim();
		assertTrue(key, key.length() > 8);
		Reply admin = get("oauth/manager", "root", "text/html");
		assertEquals(200, admin.status);
		assertTrue(admin.body, admin.body.contains(key) && admin.body.contains("PENDING"));
		// A user without admin rights gets 403 from the same page.
		assertEquals(403, get("oauth/manager", "alice", "text/html").status);
		Reply activate = send("PUT", "oauth/manager/updateOAuth", "root", null, "application/json",
				"{\"consumerKey\":\"" + key + "\",\"name\":\"CLM\",\"secret\":\"\",\"state\":\"ACTIVE\"}");
		assertEquals(200, activate.status);

		OAuthAccessor accessor = new OAuthAccessor(new OAuthConsumer(null, key, "clmsecret", null));
		Reply request = send("POST", base + "oauth/request_token", null, null, null, null, "Authorization", signed(accessor, "POST", base + "oauth/request_token"));
		assertEquals(request.body, 200, request.status);
		accessor.requestToken = form(request.body).get("oauth_token");
		accessor.tokenSecret = form(request.body).get("oauth_token_secret");

		// Authorization is a form login with callback none. Any status below 400 passes, so a
		// redirect also counts as success.
		Reply authorize = send("POST", "oauth/authorize", null, null, "application/x-www-form-urlencoded",
				"userId=alice&pass=secret&oauth_callback=none&oauth_token=" + accessor.requestToken);
		assertTrue(authorize.body, authorize.status < 400);

		accessor.accessToken = accessor.requestToken; // net.oauth signs with the token held as the access token
		Reply access = send("POST", base + "oauth/access_token", null, null, null, null, "Authorization", signed(accessor, "POST", base + "oauth/access_token"));
		assertEquals(access.body, 200, access.status);
		// The request token is cleared so that the catalog request is signed with the access token
		// alone.
		accessor.requestToken = null;
		accessor.accessToken = form(access.body).get("oauth_token");
		accessor.tokenSecret = form(access.body).get("oauth_token_secret");

		Reply catalog = send("GET", base + "catalog", null, "application/rdf+xml", null, null, "Authorization", signed(accessor, "GET", base + "catalog"));
		assertEquals(catalog.body, 200, catalog.status);
		assertTrue(catalog.body.contains("projects/DEMO/services"));
	}

	@Test
	public void requestWithoutValidTokenRefused() throws Exception {
		OAuthAccessor forged = new OAuthAccessor(new OAuthConsumer(null, "nobody", "x", null));
		forged.accessToken = "made-up";
		forged.tokenSecret = "x";
		Reply refused = send("GET", base + "catalog", null, "application/rdf+xml", null, null, "Authorization", signed(forged, "GET", base + "catalog"));
		assertEquals(401, refused.status);
		// The refusal body names the OAuth problem.
		assertTrue(refused.body, refused.body.contains("oauth_problem"));
	}
}
