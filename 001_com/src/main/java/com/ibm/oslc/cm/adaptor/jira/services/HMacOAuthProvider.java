package com.ibm.oslc.cm.adaptor.jira.services;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import net.oauth.OAuth;
import net.oauth.OAuthAccessor;
import net.oauth.OAuthConsumer;
import net.oauth.OAuthException;
import net.oauth.OAuthMessage;
import net.oauth.OAuthProblemException;
import net.oauth.OAuthValidator;
import net.oauth.SimpleOAuthValidator;
import net.oauth.server.OAuthServlet;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.log4j.Logger;

import com.ibm.oslc.cm.adaptor.jira.DatastoreFactory;
import com.ibm.oslc.cm.adaptor.jira.data.JIRAOAuthConfig;
import com.ibm.oslc.cm.adaptor.jira.filters.WrappedRequest;

/**
 * The OAuth 1.0a provider: the consumers (the active consumer keys of the datastore), the
 * request and access tokens handed out, and the validator of signed requests. A consumer marked
 * trusted acts for its configured user without a token ("user" property).
 */
public class HMacOAuthProvider {
	private static Logger LOGGER = Logger.getLogger(HMacOAuthProvider.class);

	public static final OAuthValidator VALIDATOR = new SimpleOAuthValidator();
	public static final String REALM = "JIRA";

	private static final Map<String, OAuthConsumer> ALL_CONSUMERS = new HashMap<String, OAuthConsumer>();
	private static final Set<OAuthAccessor> ALL_TOKENS = new HashSet<OAuthAccessor>();
	private static final SecureRandom RANDOM = new SecureRandom();

	private static String randomToken() {
		byte[] bytes = new byte[32];
		RANDOM.nextBytes(bytes);
		return DigestUtils.md5Hex(bytes);
	}

	/** Reloads the consumers from the active OAuth configurations. */
	public static synchronized void loadConsumers() {
		ALL_CONSUMERS.clear();
		try {
			for (JIRAOAuthConfig config : DatastoreFactory.getInstance().getAllOAuthConfigurationsByState(JIRAOAuthConfig.STATE_ACTIVE)) {
				OAuthConsumer consumer = new OAuthConsumer(null, config.getConsumerKey(), config.getSecret(), null);
				consumer.setProperty("name", config.getName());
				if (config.isTrusted() && config.getUserId() != null && !config.getUserId().isEmpty()) {
					consumer.setProperty("user", config.getUserId());
				}
				ALL_CONSUMERS.put(config.getConsumerKey(), consumer);
			}
		} catch (Exception e) {
			LOGGER.error("Loading the OAuth consumers failed", e);
		}
	}

	public static synchronized OAuthConsumer getConsumer(OAuthMessage requestMessage) throws IOException, OAuthProblemException {
		String consumerKey = requestMessage.getConsumerKey();
		if (consumerKey != null && !ALL_CONSUMERS.containsKey(consumerKey)) {
			// activated since the last load (the admin page saves a state without reloading)
			loadConsumers();
		}
		OAuthConsumer consumer = consumerKey == null ? null : ALL_CONSUMERS.get(consumerKey);
		if (consumer == null) {
			throw new OAuthProblemException(OAuth.Problems.CONSUMER_KEY_UNKNOWN);
		}
		return consumer;
	}

	/** The accessor holding the message's token, request or access. */
	public static OAuthAccessor getAccessor(OAuthMessage requestMessage) throws IOException, OAuthProblemException {
		String token = requestMessage.getToken();
		OAuthAccessor accessor = getAccessor(token);
		if (accessor == null) {
			throw new OAuthProblemException(OAuth.Problems.TOKEN_EXPIRED);
		}
		return accessor;
	}

	/** The accessor of a token, null when the token is unknown. */
	public static synchronized OAuthAccessor getAccessor(String token) {
		if (token == null) return null;
		for (OAuthAccessor a : ALL_TOKENS) {
			if (token.equals(a.requestToken) || token.equals(a.accessToken)) return a;
		}
		return null;
	}

	public static synchronized void markAsAuthorized(OAuthAccessor accessor, String userId) {
		accessor.setProperty("user", userId);
		accessor.setProperty("authorized", Boolean.TRUE);
	}

	public static synchronized void generateRequestToken(OAuthAccessor accessor) {
		String consumerKey = (String) accessor.consumer.getProperty("name");
		String token = randomToken();
		String secret = randomToken();
		accessor.requestToken = token;
		accessor.tokenSecret = secret;
		accessor.accessToken = null;
		ALL_TOKENS.add(accessor);
	}

	/** Swaps the authorized request token for an access token. */
	public static synchronized void generateAccessToken(OAuthAccessor accessor) {
		String token = randomToken();
		String secret = randomToken();
		accessor.requestToken = null;
		accessor.accessToken = token;
		accessor.tokenSecret = secret;
		ALL_TOKENS.add(accessor);
	}

	/** Drops every token handed to the consumer. */
	public static synchronized void removeToken(String consumerKey) {
		for (Iterator<OAuthAccessor> it = ALL_TOKENS.iterator(); it.hasNext();) {
			if (consumerKey.equals(it.next().consumer.consumerKey)) it.remove();
		}
		loadConsumers();
	}

	public static String getOAuthRejectedHTML(HttpServletRequest request) {
		return "<html><head><title>OAuth</title></head><body><p>The OAuth request was rejected: no request token was given.</p></body></html>";
	}

	/** Answers an OAuth failure of a request the servlet filter checked. */
	public static Response handleException(Exception e, WrappedRequest request, HttpServletResponse response, boolean sendBody)
			throws IOException {
		return handleException(e, (HttpServletRequest) request, response, sendBody);
	}

	/**
	 * Answers an OAuth failure on the servlet response itself (401, or the problem's own status,
	 * with the WWW-Authenticate header and the problem), so that it reaches the client both from a
	 * REST resource and from the filter, which calls the token services directly. The response is
	 * committed; the resource then has nothing more to write (null).
	 */
	public static Response handleException(Exception e, HttpServletRequest request, HttpServletResponse response, boolean sendBody)
			throws IOException {
		if (!(e instanceof OAuthException)) {
			LOGGER.error("OAuth request failed", e);
		}
		try {
			OAuthServlet.handleException(response, e, getRealm(request), sendBody);
		} catch (javax.servlet.ServletException se) {
			throw new IOException(se);
		}
		response.flushBuffer();
		return null;
	}

	private static String getRealm(HttpServletRequest request) {
		return REALM;
	}

	/** The consumers known, for the admin pages. */
	public static synchronized Collection<OAuthConsumer> getConsumers() {
		return ALL_CONSUMERS.values();
	}
}
