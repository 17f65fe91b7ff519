/*
 * Builds a signed POST to the access-token URI and executes it through a REST client obtained from
 * the factory. The URI is formed by joining the base URI's path with the access-token path. The
 * form-encoded plain-text reply is scanned for the first oauth_token pair, whose raw value is
 * returned. An empty reply, a missing token or a malformed pair raises ConnectorException, as does
 * a URI that cannot be built.
 */
package com.selvovo.connector.atlassian.jira.authentication.oauth1a;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;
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
 * Encapsulates the required steps to exchange an OAuth 1.0a temporary token and verification code for an end-product
 * access token
 */
class JiraOAuth1aAccessTokenRequestor {

    private final JiraOAuth1aAuthorizationHeaderCreator headerCreator = new JiraOAuth1aAuthorizationHeaderCreator();

    /**
     * Retrieves an OAuth 1.0a access token based on its temporary token portion and a verification code
     * 
     * @return String access token
     * @see JiraOAuth1aRestClientFactory#forAccessTokenRequest(ArtifactRepository)
     */
    String retrieveAccessToken(JiraOAuth1aRestClientFactory restClientFactory, ArtifactRepository repository,
            String temporaryToken, String consumerKey, String oauthVerificationCode, PrivateKey privateKey, URI baseUri,
            String accessTokenPath) {
        RestRequest restRequest = createAccessTokenRequest(restClientFactory, baseUri, repository, accessTokenPath,
                temporaryToken, consumerKey, oauthVerificationCode, privateKey);

        RestResponse<String> response = restRequest.execute(String.class);

        return parseAccessToken(response.getPayload());
    }

    @VisibleForTesting
    String parseAccessToken(String payload) {
        // A null or empty payload fails at once, before any splitting.
        if (Strings.isNullOrEmpty(payload)) {
            throw new ConnectorException("Unable to retrieve access token from empty response");
        }
        // Example: "oauth_token=abc&oauth_token_secret=xyz" splits into two pairs. Only the first
        // starts with "oauth_token=", because the secret's name continues with an underscore, so
        // "abc" is returned.
        String[] split = payload.split("&");
        for (String keyValuePair : split) {
            if (keyValuePair.startsWith("oauth_token=")) {
                String[] tokenKeyValuePair = keyValuePair.split("=");
                // The length is not 2 when the value is empty ("oauth_token=" yields one element,
                // since split drops trailing empty strings) or when the value itself contains "="
                // ("oauth_token=a=b" yields three).
                if (tokenKeyValuePair.length != 2) {
                    throw new ConnectorException(MessageFormat.format(
                            "Unable to retrieve access token due to parsing issues. Payload = {0}", payload));
                }
                // The first matching pair wins and later pairs are ignored; the value is returned
                // without URL decoding.
                return tokenKeyValuePair[1];
            }
        }
        // Reached only when no pair starts with "oauth_token=".
        throw new ConnectorException(MessageFormat.format("Access token not found in payload. {0}", payload));
    }

    private RestRequest createAccessTokenRequest(JiraOAuth1aRestClientFactory restClientFactory, URI baseUri,
            ArtifactRepository repository, String accessTokenPath, String temporaryToken, String consumerKey,
            String verificationCode, PrivateKey privateKey) {
        RestClient restClientOnPremise = restClientFactory.forAccessTokenRequest(repository);

        URI accessTokenUri = appendPathToUri(baseUri, accessTokenPath);
        // The signed URL is POST plus the absolute access-token URI, while the request itself is
        // created below from the path alone on the factory's client.
        JiraOAuth1aRequestSignatureParameters parameters = new JiraOAuth1aRequestSignatureParameters(
                new JiraOAuth1aUrl(HttpMethod.POST, accessTokenUri), consumerKey, temporaryToken, verificationCode,
                privateKey);

        // Passes true here, whereas the per-request interceptor passes false to the same creator
        // method.
        String authorizationHeaderValue = headerCreator.createAuthorizationHeaderValue(parameters, true);

        // Redirect responses are not followed, and plain text is requested, matching the
        // form-encoded text that parseAccessToken splits.
        return restClientOnPremise.createPost(accessTokenPath).ignoreRedirects()
                .httpHeader("Accept", "text/plain;charset=UTF-8")
                .httpHeader("Authorization", authorizationHeaderValue);
    }

    private URI appendPathToUri(URI baseUri, String path) {
        String contextPath = baseUri.getPath();
        // The trailing slash is dropped so that a path beginning with "/" joins with a single
        // slash. For example, base path "/jira/" and path "/x" give "/jira/x", and a base with an
        // empty path gives "/x".
        if (contextPath.endsWith("/")) {
            contextPath = contextPath.substring(0, contextPath.length() - 1);
        }
        try {
            // setPath replaces the whole path while keeping the base URI's scheme, host and port.
            return new URIBuilder(baseUri).setPath(contextPath + path).build();
        } catch (URISyntaxException e) {
            // Syntax errors are wrapped in ConnectorException, with the base URI and the path in
            // the message.
            throw new ConnectorException(MessageFormat.format("Cannot form authorizationUri based on {0} {1}", baseUri,
                    path), e);
        }
    }
}
