/*
 * Runs the OAuth 1.0a three-legged exchange against a repository's base location and stores the
 * resulting credentials as authentication state. authenticate reads the consumer key and private
 * key from the repository's authentication settings and requests a temporary token signed with
 * that key. It authorizes that token to get a verification code, then trades the token and code
 * for an access token. Only after that does it record state and hand off to the superclass. The
 * helper requestors are created per instance and share one JiraOAuth1aRestClientFactory wrapping
 * the injected factory, and each step needs the previous step's output, so the calls must stay in
 * this order.
 */
package com.selvovo.connector.atlassian.jira.authentication.oauth1a;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.authentication.AuthenticationSettings;
import com.selvovo.artifacts.rest.RestClientFactory;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateKey;
import com.selvovo.connector.atlassian.jira.authentication.JiraSharedPerformAuthentication;

import java.net.URI;
import java.security.PrivateKey;

import javax.inject.Inject;

public class JiraOAuth1aPerformAuthentication extends JiraSharedPerformAuthentication {
	/**
	 * Each path is appended to the repository's base URI by its requestor; they are used in the
	 * order request-token, authorize, access-token.
	 */
	private static final String REQUEST_TOKEN_PATH = "/plugins/servlet/oauth/request-token";
	private static final String AUTHORIZATION_PATH = "/plugins/servlet/oauth/authorize";
	private static final String ACCESS_TOKEN_PATH = "/plugins/servlet/oauth/access-token";

	/**
	 * Keys under which the consumer key, access token, verification code and the private key
	 * string are stored as authentication state.
	 */
	public static final AuthenticationStateKey<String> OAUTH_1A_CONSUMER_STATE_KEY = AuthenticationStateKey.createStringKey("OAUTH_1A_CONSUMER_KEY");
	public static final AuthenticationStateKey<String> OAUTH_1A_TOKEN_STATE_KEY = AuthenticationStateKey.createStringKey("OAUTH_1A_TOKEN");
	public static final AuthenticationStateKey<String> OAUTH_1A_VERIFIER_STATE_KEY = AuthenticationStateKey.createStringKey("OAUTH_1A_VERIFIER");
	public static final AuthenticationStateKey<String> OAUTH_1A_PRIVATE_STATE_KEY = AuthenticationStateKey.createStringKey("OAUTH_1A_PRIVATE_KEY");

	private final JiraOAuth1aRestClientFactory jiraRestClientFactory;
	private final JiraOAuth1aPrivateKeyCreator privateKeyCreator = new JiraOAuth1aPrivateKeyCreator();
	private final JiraOAuth1aTemporaryTokenRequestor temporaryTokenRequestor = new JiraOAuth1aTemporaryTokenRequestor();
	private final JiraOAuth1aAuthorizationRequestor authorizeRequestor = new JiraOAuth1aAuthorizationRequestor();
	private final JiraOAuth1aAccessTokenRequestor accessTokenRequestor = new JiraOAuth1aAccessTokenRequestor();

	@Inject
	public JiraOAuth1aPerformAuthentication(RestClientFactory restClientFactory) {
		// The injected factory is wrapped once, so every step of the exchange builds its clients
		// from the same wrapper.
		this.jiraRestClientFactory = new JiraOAuth1aRestClientFactory(restClientFactory);
	}

	/**
	 * Perform the OAuth 1.0a authentication and store the resulting authentication state.
	 * <p>
	 * Things we need:<br>
	 * 1) Consumer Key <br>
	 * 2) Private Key <br>
	 * 3) Temporary token <br>
	 * 4) Verifier code <br>
	 * 5) Access tokens <br>
	 * </p>
	 */
	@Override
	protected void authenticate(ArtifactRepository repository) {
		URI baseUri = repository.getAttributeChecked(ArtifactFields.LOCATION);
		AuthenticationSettings authSettings = repository.getAuthenticationSettings();
		String consumerKey = authSettings.getAttributeChecked(JiraOAuth1aAuthenticationSchema.CONSUMER_KEY);
		String privateKeyString = authSettings.getAttributeChecked(JiraOAuth1aAuthenticationSchema.PRIVATE_KEY);
		// The key is parsed once, and the same PrivateKey signs both the temporary token request
		// and the access token request; the unparsed string is kept for the stored state.
		PrivateKey privateKey = createPrivateKey(privateKeyString);
		final JiraOAuth1aTemporaryTokenResponse tempTokenResponse = retrieveTemporaryToken(baseUri, repository, privateKey,
				consumerKey, REQUEST_TOKEN_PATH);

		final String oauthVerificationCode = authorizeTemporaryToken(tempTokenResponse, repository);

		final String accessToken = retrieveAccessToken(tempTokenResponse, repository, oauthVerificationCode, privateKey,
				consumerKey, baseUri, ACCESS_TOKEN_PATH);

		// State is added only after all three requests have returned, so if any step throws,
		// nothing is stored here; the superclass call runs last.
		addOAuthAuthenticationState(consumerKey, accessToken, oauthVerificationCode, privateKeyString);

		super.authenticate(repository);
	}

	private String authorizeTemporaryToken(JiraOAuth1aTemporaryTokenResponse tempTokenResponse, ArtifactRepository repository) {
		return authorizeRequestor.authorizeAndRetrieveVerificationCode(jiraRestClientFactory, tempTokenResponse, repository,
				AUTHORIZATION_PATH);
	}

	private String retrieveAccessToken(JiraOAuth1aTemporaryTokenResponse tempTokenResponse, ArtifactRepository repository,
			String oauthVerificationCode, PrivateKey privateKey, String consumerKey, URI baseUri, String accessTokenPath) {
		// checkNotNull throws with this message when the temporary response carries no token,
		// although the authorization step has already rejected a null or empty token; otherwise
		// the token is passed straight through.
		return accessTokenRequestor.retrieveAccessToken(jiraRestClientFactory, repository,
				Preconditions.checkNotNull(tempTokenResponse.getOauthToken(), "Temporary token not found.  Cannot retrieve access token."),
				consumerKey,
				oauthVerificationCode, privateKey, baseUri, accessTokenPath);
	}

	private void addOAuthAuthenticationState(String consumerKey, String accessToken, String oauthVerificationCode,
			String privateKeyString) {
		addAuthenticationState(OAUTH_1A_CONSUMER_STATE_KEY, consumerKey);
		addAuthenticationState(OAUTH_1A_TOKEN_STATE_KEY, accessToken);
		addAuthenticationState(OAUTH_1A_VERIFIER_STATE_KEY, oauthVerificationCode);
		// The private key is stored in its original string form, not as the parsed PrivateKey.
		addAuthenticationState(OAUTH_1A_PRIVATE_STATE_KEY, privateKeyString);
	}

	private JiraOAuth1aTemporaryTokenResponse retrieveTemporaryToken(URI baseUri, ArtifactRepository repository,
			PrivateKey privateKey, String consumerKey, String requestTokenPath) {
		return temporaryTokenRequestor.getRequestToken(jiraRestClientFactory, baseUri, repository, requestTokenPath, consumerKey, privateKey);
	}

	/**
	 * Create the private key.
	 *
	 * @param privateKeyString The private key in string form.
	 * @return The {@link PrivateKey} from the setting.
	 */
	private PrivateKey createPrivateKey(String privateKeyString) {
		return privateKeyCreator.createPrivateKeyFromString(privateKeyString);
	}
}
