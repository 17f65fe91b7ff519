package com.selvovo.connector.atlassian.jira.authentication.oauth1a;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.HttpMethod;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.rest.RestResponse;

import java.net.URI;
import java.net.URISyntaxException;
import java.security.PrivateKey;
import java.text.MessageFormat;

import org.apache.http.client.utils.URIBuilder;

/**
 * This class is in charge of performing the basic request of a JIRA temporary oauth token and parse its output.
 *
 */
class JiraOAuth1aTemporaryTokenRequestor {

	private final JiraOAuth1aAuthorizationHeaderCreator authorizationHeaderCreator;

	private final JiraOAuth1aAuthenticationTemporaryTokenParser tokenParser;

	/**
	 * Creates a {@link JiraOAuth1aTemporaryTokenRequestor}
	 */
	public JiraOAuth1aTemporaryTokenRequestor() {
		super();
		// Both helpers are created per instance and are not injected.
		this.authorizationHeaderCreator = new JiraOAuth1aAuthorizationHeaderCreator();
		this.tokenParser = new JiraOAuth1aAuthenticationTemporaryTokenParser();
	}

	/**
	 * Creates and performs a request for a temporary oauth token and returns its result in the format
	 * {@link JiraOAuth1aTemporaryTokenResponse}
	 * 
	 * @param restClientFactory {@link JiraOAuth1aRestClientFactory}
	 * @param baseUri {@link URI}
	 * @param repository {@link ArtifactRepository}
	 * @param requestTokenPath {@link String}
	 * @param consumerKey {@link String}
	 * @param privateKey {@link PrivateKey}
	 * @return {@link JiraOAuth1aTemporaryTokenResponse}
	 */
	JiraOAuth1aTemporaryTokenResponse getRequestToken(JiraOAuth1aRestClientFactory restClientFactory, URI baseUri,
			ArtifactRepository repository, String requestTokenPath, String consumerKey, PrivateKey privateKey) {
		RestRequest tokenRequest = createTemporaryTokenRequest(restClientFactory, baseUri, repository,
				requestTokenPath, consumerKey, privateKey);
		// The body is taken as a raw string and handed to the parser unchanged.
		RestResponse<String> response = tokenRequest.execute(String.class);
		return tokenParser.parseResponseFromString(response.getPayload());
	}

	/**
	 * Creates a request to retrieve a temporary oauth token
	 * 
	 * @param restClientFactory {@link JiraOAuth1aRestClientFactory}
	 * @param baseUri {@link URI}
	 * @param repository {@link ArtifactRepository}
	 * @param requestTokenPath {@link String}
	 * @param consumerKey {@link String}
	 * @param privateKey {@link PrivateKey}
	 * @return {@link RestRequest}
	 */
	private RestRequest createTemporaryTokenRequest(JiraOAuth1aRestClientFactory restClientFactory, URI baseUri,
			ArtifactRepository repository, String requestTokenPath, String consumerKey, PrivateKey privateKey) {
		// The OAuth signature covers the method and this full URL, while the POST is built from
		// the path alone. Both must resolve to the same address, or the server rejects the
		// signature.
		URI requestTokenURI = appendPathToUri(baseUri, requestTokenPath);
		String authorizationHeaderValue = authorizationHeaderCreator.createAuthorizationHeaderValueForTokenRequest(
				new JiraOAuth1aUrl(HttpMethod.POST, requestTokenURI), consumerKey, privateKey);
		RestClient restClientOnPremise = restClientFactory.forTemporaryTokenRequest(repository);
		// The Accept header matches the plain text response processor configured for this client.
		return restClientOnPremise.createPost(requestTokenPath).ignoreRedirects()
				.httpHeader("Accept", "text/plain;charset=UTF-8").httpHeader("Authorization", authorizationHeaderValue);
	}

	/**
	 * Appends the provided path to the path of the provided base URI
	 * 
	 * @param baseUri {@link URI}
	 * @param path {@link String}
	 * @return {@link URI}
	 */
	@VisibleForTesting
	URI appendPathToUri(URI baseUri, String path) {
		// The path is appended without a separator, so it must start with "/". For example,
		// "/jira/" plus "/plugins/token" gives "/jira/plugins/token". Only one trailing slash is
		// removed. Scheme, host, port and query of the base URI are kept.
		String contextPath = baseUri.getPath();
		if (contextPath.endsWith("/")) {
			contextPath = contextPath.substring(0, contextPath.length() - 1);
		}
		try {
			return new URIBuilder(baseUri).setPath(contextPath + path).build();
		} catch (URISyntaxException e) {
			// Syntax errors are rethrown as ConnectorException, with both inputs in the message.
			throw new ConnectorException(MessageFormat.format("Cannot form authorizationUri based on {0} {1}", baseUri,
					path), e);
		}
	}

}
