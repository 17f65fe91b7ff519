package com.selvovo.connector.ibm.jazz.jts;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.exceptions.ConnectorTransportException;
import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.data.FormEntitySerializer;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Provides authentication against a Jazz application.
 */
public class JazzOAuthAuthenticator {
    protected final RestClient restClient;

    /* access to a few response headers of interest */
    static final String HEADER_LOCATION = "Location";
    public static final String HEADER_OAUTH_URL = "X-jazz-web-oauth-url";
    public static final String HEADER_AUTH_MSG = "X-com-ibm-team-repository-web-auth-msg";
    /*
     * Initial response contain this header's value if this authentication method, is enabled, and credentials are not
     * present
     */
    public static final String WEB_AUTH_MSG_AUTHREQUIRED = "authrequired";
    static final String WEB_AUTH_MSG_AUTHFAILED = "authfailed";
    static final String PATH_AUTH_SECURITY_CHECK = "/authenticated/j_security_check";

    private static final String PARAM_PASSWORD = "j_password";
    private static final String PARAM_USERNAME = "j_username";

    static final String ERROR_REDIRECT_LIMIT = "Too many redirects when attempting OAuth authentication.";
    static final String ERROR_AUTH_FAILED = "Received value authfailed for header " + HEADER_AUTH_MSG;
    static final String ERROR_UNEXPECTED_RESPONSE = "Unexpected ''{0}'' response during OAuth authentication.";

    /**
     * Limits the number of passes through the performOAuth loop. A pass that posts credentials
     * counts as one pass.
     */
    private static final int MAX_REDIRECTS = 10;

    /**
     * Construct an authenticator using the specified client.
     * 
     * @param restClient
     *            Client prepared for repository.
     */
    public JazzOAuthAuthenticator(RestClient restClient) {
        // Every request made through this client, including the credential post, goes through
        // JazzAuthenticationResponseProcessor.
        this.restClient = restClient.with(new JazzAuthenticationResponseProcessor());
    }

    /**
     * Attempts authentication for the desired path with the credentials provided in <code>repository</code>.
     * <p/>
     * The workflow for OAuth Authentication is:
     * </p>
     * <ol>
     * <li>Attempt to access a bootstrap root path, which returns 200-Success if unauthenticated (!)</li>
     * <li>If authentication temporarily fails, resulting 200-Success contains header:
     * <code>X-jazz-web-oauth-url</code>, and will direct client to another oauth-relevant path.</li> (until the header
     * provides a link to the actual credential processing path and continue call the provided path).<br/>
     * <li>Post credentials to path resolved above</li>
     * </ol>
     * 
     * @param repository
     *            The repository to authenticate against
     * @param authenticationPath
     *            The path to authenticate against, or null to use the default path.
     * @throws AuthenticationFailedException
     *             If authentication fails.
     */
    public void authenticate(ArtifactRepository repository, @Nullable String authenticationPath) {
        // firstNonNull takes both values, so the default path is computed even when
        // authenticationPath is given.
        RestRequest request = restClient
                .createGet(MoreObjects.firstNonNull(authenticationPath, defaultAuthenticationPath(repository)));
        authenticateResponse(repository, request);
    }

    /**
     * Try to authenticate based on the result of sending the request.
     * <p/>
     * Executes against the service and checks the response. If the response directly requests credentials, it posts the
     * user's credentials. If it instead requests to be redirected for credentials, it makes the redirect call and
     * repeats.
     * 
     * @param repository
     *            A repository containing the username and password to authenticate.
     * @param request
     *            An unexecuted REST request to inspect and use for execution.
     */
    protected void authenticateResponse(ArtifactRepository repository, RestRequest request) {
        // This response is not followed automatically here. If it is neither a credentials request
        // nor a challenge, the method returns without posting anything.
        RestResponse<Void> response = request.execute(Void.class);

        /*
         * A 200 response that directly requests credentials needs no OAuth redirect URL.
         */
        if (hasSuccessfulCredentialsRequest(response)) {
            // Passes an empty URL and an empty base. The loop then GETs "" and posts to the bare
            // PATH_AUTH_SECURITY_CHECK, and the client resolves both paths.
            performOAuth("", "", repository);
        } else if (hasAuthenticationChallenge(response)) {
            // hasAuthenticationChallenge already required this header, so checkNotNull only
            // satisfies the null analysis.
            String redirectUrl = Preconditions.checkNotNull(response.getHeader(HEADER_OAUTH_URL));
            String jtsBasePath = trimUrlToLastPath(redirectUrl);
            performOAuth(redirectUrl, jtsBasePath, repository);
        }
    }

    /**
     * A fallback authentication path, called if no repository path is provided to {@link #authenticate}
     * 
     * @return the repository location by default.
     */
    protected String defaultAuthenticationPath(ArtifactRepository repository) {
        return repository.getNormalizedLocation().toASCIIString();
    }

    /**
     * Follows redirects by hand. Each pass GETs redirectUrl with redirects disabled, posts
     * credentials when the page asks for them, and takes the next URL from Location. A null next
     * URL ends the loop.
     */
    private void performOAuth(@Nullable String authUrl, String jtsBaseUrl, ArtifactRepository repository) {
        String redirectUrl = authUrl;

        int redirects = 0;
        while (redirects < MAX_REDIRECTS && redirectUrl != null) {
            // don't follow the redirect yet, we will manage it
            RestResponse<Void> authResponse = restClient.createGet(redirectUrl).ignoreRedirects()
                    .execute(Void.class);
            // Any status other than 200 aborts with AuthenticationFailedException, unless the
            // response is a 302, a challenge or a credentials request.
            checkValidResponse(authResponse);

            if (hasSuccessfulCredentialsRequest(authResponse)) {
                // The post's response replaces the GET response, so its Location decides the next
                // pass.
                authResponse = postCredentials(jtsBaseUrl, repository);
            }
            String redirectLocationFromHeader = authResponse.getHeader(HEADER_LOCATION);
            // An authrequired Location is followed undecoded. A missing Location leaves null,
            // which ends the loop.
            if (hasAuthRequiredHeaderMessage(authResponse) || redirectLocationFromHeader == null) {
                redirectUrl = redirectLocationFromHeader;
            } else {
                redirectUrl = rebuildRedirectUrl(redirectLocationFromHeader);
            }
            redirects++;
        }

        // Also true when the tenth pass ends the chain, because only the count is checked.
        if (redirects >= MAX_REDIRECTS) {
            throw new ConnectorTransportException(ERROR_REDIRECT_LIMIT);
        }
    }

    private void checkValidResponse(RestResponse<Void> authResponse) {
        if (authResponse.getResponseCode() != HttpURLConnection.HTTP_OK && !isAnOAuthProtocolResponse(authResponse)) {
            throw new AuthenticationFailedException(MessageFormat.format(ERROR_UNEXPECTED_RESPONSE,
                    authResponse.getStatusPhrase()));
        }
    }

    private boolean hasAuthRequiredHeaderMessage(RestResponse<Void> authResponse) {
        String authorativeMessage = authResponse.getHeader(HEADER_AUTH_MSG);
        return authorativeMessage != null && authorativeMessage.equals(WEB_AUTH_MSG_AUTHREQUIRED);
    }

    private RestResponse<Void> postCredentials(String jtsBaseUrl, ArtifactRepository repository) {
        RestResponse<Void> authResponse = restClient
                .with(new RequestProcessor(new FormEntitySerializer()))
                .createPost(jtsBaseUrl + PATH_AUTH_SECURITY_CHECK)
                .execute(Void.class, createCredentialsFormParameters(repository));

        String authMessage = authResponse.getHeader(HEADER_AUTH_MSG);
        String headerLocation = authResponse.getHeader(HEADER_LOCATION);

        // && binds tighter than ||. Failure is either the authfailed header or a Location whose
        // last segment is authfailed.
        if (authMessage != null && authMessage.equals(WEB_AUTH_MSG_AUTHFAILED) || isAuthFailedLocation(headerLocation)) {
            throw new AuthenticationFailedException(ERROR_AUTH_FAILED);
        }
        return authResponse;
    }

    /**
     * Rebuild redirect URL from redirect location.
     *
     * Sometimes, the Location header received contains a path information much bigger that what is required to the
     * redirect. It must be trimmed.
     */
    protected String rebuildRedirectUrl(String redirectLocation) {
        String redirectPath = fullyDecodeUrl(redirectLocation);
        return getRedirectUrlFromRedirectLocation(redirectPath);
    }

    /**
     * Fully decode a URL which may be encoded multiple times
     */
    private String fullyDecodeUrl(String redirectLocation) {
        String redirectPath = redirectLocation;
        // Decodes until no '%' remains, so a double-encoded %252F becomes %2F and then '/'.
        while (redirectPath.indexOf('%') != -1) {
            redirectPath = decodeUrlEncodedCharacters(redirectPath);
        }
        return redirectPath;
    }

    /**
     * Decode url-encoded characters.
     *
     * @param redirectLocation
     *            The url to decode
     * @return A new instance of the decoded url if the url was successfully decoded. Otherwise the original url will be
     *         returned
     */
    private String decodeUrlEncodedCharacters(String redirectLocation) {
        try {
            // URLDecoder also turns '+' into a space, and a '%' not followed by two hex digits
            // throws IllegalArgumentException. UTF-8 is a required charset, so the catch never
            // runs.
            return URLDecoder.decode(redirectLocation, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            return redirectLocation;
        }
    }

    private String getRedirectUrlFromRedirectLocation(String url) {
        String domain = getDomainFromUrl(url);

        Pattern p = Pattern.compile("redirectPath=");
        String[] redirectPath = p.split(url, 0);

        return redirectPath.length > 1 ? domain + redirectPath[redirectPath.length - 1] : url;
    }

    private String getDomainFromUrl(String url) {
        // URI.create throws IllegalArgumentException on characters such as spaces, which decoding
        // can produce.
        URI uri = URI.create(url);
        return uri.getScheme() + "://" + uri.getAuthority();
    }

    protected boolean isAuthFailedLocation(@Nullable String headerLocation) {
        if (headerLocation == null) {
            return false;
        }

        // Example: a Location ending in /authfailed or /authfailed/ matches, because split drops
        // trailing empty strings.
        String[] headerLocationParts = headerLocation.split("/");
        return headerLocationParts[headerLocationParts.length - 1].equals(WEB_AUTH_MSG_AUTHFAILED);
    }

    /**
     * Indicates if response has response indicative of authentication failure.
     */
    public static boolean hasAuthenticationChallenge(RestResponse<?> response) {
        String authUrl = response.getHeader(HEADER_OAUTH_URL);
        // Needs the OAuth URL header together with status 401, 200 or 302. Any other status is not
        // a challenge even when the header is present.
        return (authUrl != null && (response.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED || response
                .getResponseCode() == HttpURLConnection.HTTP_OK || response.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP));
    }

    /**
     * @return true if the response is part of the OAuth protocol, and need not be further processed.
     */
    static boolean isAnOAuthProtocolResponse(RestResponse<?> response) {
        // The response processor and checkValidResponse both use this to let protocol responses
        // pass without error.
        return isRedirect(response) || hasAuthenticationChallenge(response) || hasSuccessfulCredentialsRequest(response);
    }

    static boolean isRedirect(RestResponse<?> response) {
        return response.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP;
    }

    private static boolean hasSuccessfulCredentialsRequest(RestResponse<?> response) {
        // An authrequired header on a status other than 200 is not treated as a credentials
        // request here.
        return hasCredentialsRequest(response) && response.getResponseCode() == HttpURLConnection.HTTP_OK;
    }

    /**
     * Indicates the request is asking for credentials.
     */
    public static boolean hasCredentialsRequest(RestResponse<?> response) {
        String authDirective = response.getHeader(HEADER_AUTH_MSG);
        return (authDirective != null && authDirective.equals(WEB_AUTH_MSG_AUTHREQUIRED));
    }

    /**
     * Removes the last path component from <code>authUrl</code> URL.
     * <pre> http://server:port/jts/authenticated/href --> http://server:port/jts</pre>
     */
    static String trimUrlToLastPath(String authUrl) {
        URI url = URI.create(authUrl);
        int start = authUrl.indexOf("/", url.getScheme().length() + "://".length());
        int stop = authUrl.lastIndexOf("/");

        String basePath = authUrl.substring(start, stop);

        return url.getScheme() + "://" + url.getAuthority() + basePath;
    }

    /**
     * @return the form post-parameters encoding the username and password.
     */
    static Map<String, String> createCredentialsFormParameters(ArtifactRepository repository) {
        // A missing username or password is sent as an empty string, not left out.
        Map<String, String> credentials = new HashMap<>();
        credentials.put(PARAM_USERNAME, getUsername(repository));
        credentials.put(PARAM_PASSWORD, getPassword(repository));
        return credentials;
    }

    static String getUsername(ArtifactRepository repository) {
        String username = repository.getUsername();
        return username == null ? "" : username;
    }

    static String getPassword(ArtifactRepository repository) {
        String password = repository.getPassword();
        return password == null ? "" : password;
    }
}
