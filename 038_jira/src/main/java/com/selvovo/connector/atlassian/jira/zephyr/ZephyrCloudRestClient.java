/*
 * Sends Zephyr Cloud REST calls. It turns a relative path into an absolute URL under a
 * configurable base, then wraps the shared RestClient with a request processor that carries a
 * freshly signed JWT and the access key, and with a Zephyr response processor. Each public method
 * resolves the path first and then gets the account id: from repository state, except createGet,
 * which is given the id directly. A new wrapped client is built for every call, because the token
 * is signed over the HTTP method and the exact URL. The shared secret and access key are read from
 * repository attributes on each call.
 */
package com.selvovo.connector.atlassian.jira.zephyr;

import com.google.common.base.MoreObjects;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.rest.data.PaginationStrategy;
import com.selvovo.artifacts.rest.json.GsonSerializer;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryStateRetriever;
import com.selvovo.connector.atlassian.jira.rest.JiraRestClientConfigurator;
import com.selvovo.connector.atlassian.jira.rest.ZephyrCloudResponseProcessor;
import com.selvovo.connector.atlassian.jira.schema.JiraRepositorySchema;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.List;

/**
 * A class to manage the zephyr endpoint for JIRA Cloud using JSON Web Tokens and the Zephyr Cloud Rest endpoint.
 */
public class ZephyrCloudRestClient {
    // Zephyr Cloud public api endpoint.
    /** System property with Zephyr Cloud's API url (default: Zephyr's cloud host), read at each call, so that another Zephyr can be used. */
    public static final String ZEPHYR_CLOUD_URL_PROPERTY = "com.selvovo.atlassian.jira.zephyrCloudUrl";

    /**
     * Base client that every call wraps with its own request and response processors.
     */
    private final RestClient client;

    private final ArtifactRepository repository;

    /**
     * Supplies the authenticated account id that goes into the token claims.
     */
    private final JiraRepositoryStateRetriever repositoryStateRetriever;

    public ZephyrCloudRestClient(RestClient client, ArtifactRepository repository) {
        // Uses a new JiraRepositoryStateRetriever as the retriever.
        this(client, repository, new JiraRepositoryStateRetriever());
    }

    private ZephyrCloudRestClient(RestClient client, ArtifactRepository repository,
            JiraRepositoryStateRetriever repositoryStateRetriever) {
        this.client = client;
        this.repository = repository;
        this.repositoryStateRetriever = repositoryStateRetriever;
    }

    public <T> List<T> doGetPaged(String relativePath, Class<T> payloadType,
            PaginationStrategy<T> paginationStrategy, RepositoryStateProvider repositoryStateProvider) {
        // The path is resolved before signing, because the token covers the absolute path and not
        // the relative one.
        String absolutePath = generateAbsolutePath(relativePath);

        String accountId = repositoryStateRetriever.getAuthenticatedAccountId(repositoryStateProvider);

        // The same absolutePath is signed into the token and then requested; if the two differed,
        // the signed hash would not describe the request.
        return getRestClientforZephyrCloudApi(ZephyrHttpMethod.GET, absolutePath, accountId).doGetPaged(absolutePath,
                payloadType,
                paginationStrategy);
    }

    /**
     * Given the relative path returns a RestRequest, accountId is used to create the JWT token.
     */
    public RestRequest createGet(String relativePath, String connectorAccountId) {
        String absolutePath = generateAbsolutePath(relativePath);
        // Unlike the other methods, the account id comes from the caller rather than from
        // repository state.
        return getRestClientforZephyrCloudApi(ZephyrHttpMethod.GET, absolutePath, connectorAccountId).createGet(
                absolutePath);
    }

    public <T> void doPostPaged(String relativePath, Class<T> payloadType, Object payload,
            PaginationStrategy<T> paginationStrategy, PageVisitor<T> pageVisitor,
            RepositoryStateProvider repositoryStateProvider) {
        String absolutePath = generateAbsolutePath(relativePath);
        String accountId = repositoryStateRetriever.getAuthenticatedAccountId(repositoryStateProvider);

        getRestClientforZephyrCloudApi(ZephyrHttpMethod.POST, absolutePath, accountId).doPostPaged(absolutePath,
                payloadType,
                payload,
                paginationStrategy, pageVisitor);
    }

    public RestRequest createPost(String relativePath, RepositoryStateProvider repositoryStateProvider) {
        String absolutePath = generateAbsolutePath(relativePath);
        String accountId = repositoryStateRetriever.getAuthenticatedAccountId(repositoryStateProvider);

        // The method given to the signer must match the verb of the returned request, since the
        // canonical string begins with the method name.
        return getRestClientforZephyrCloudApi(ZephyrHttpMethod.POST, absolutePath, accountId).createPost(absolutePath);
    }

    public RestRequest createPut(String relativePath, RepositoryStateProvider repositoryStateProvider) {
        String absolutePath = generateAbsolutePath(relativePath);
        String accountId = repositoryStateRetriever.getAuthenticatedAccountId(repositoryStateProvider);

        return getRestClientforZephyrCloudApi(ZephyrHttpMethod.PUT, absolutePath, accountId).createPut(absolutePath);
    }

    public RestRequest createDelete(String relativePath, RepositoryStateProvider repositoryStateProvider) {
        String absolutePath = generateAbsolutePath(relativePath);
        String accountId = repositoryStateRetriever.getAuthenticatedAccountId(repositoryStateProvider);

        return getRestClientforZephyrCloudApi(ZephyrHttpMethod.DELETE, absolutePath, accountId).createDelete(
                absolutePath);
    }

    /**
     * This method creates a client for the Zephyr Cloud endpoint, with the correct request interceptor to generate the
     * JSON Web Token (JWT) needed.
     * 
     * @param httpMethod
     *            The method used for the request
     * @param absolutePath
     *            The path used for the request
     * @param accountId
     *            unique system identifier of the Atlassian Cloud user
     */
    private RestClient getRestClientforZephyrCloudApi(ZephyrHttpMethod httpMethod, String absolutePath,
            String accountId) {

        // A missing attribute falls back to the literal "none", so the token can still be built
        // instead of failing on a null.
        final String sharedSecret = MoreObjects.firstNonNull(
                repository.getAttribute(JiraRepositorySchema.SHARED_SECRET), "none");
        final String accessKey = MoreObjects.firstNonNull(
                repository.getAttribute(JiraRepositorySchema.ZEPHYR_ACCESS_KEY), "none");

        // Canonical string, e.g. "GET&/public/rest/api/1.0/cycle&" for the default base and path
        // "cycle".
        ZephyrJwtCanonicalUriGenerator uriGenerator = new ZephyrJwtCanonicalUriGenerator(absolutePath, httpMethod);

        ZephyrJwtGenerator tokenGenerator = new ZephyrJwtGenerator(accessKey, sharedSecret, accountId);

        // The token is issued at the current time. Because a new client is built on every call,
        // each request gets its own token.
        String jwtToken = tokenGenerator.generateToken(uriGenerator, System.currentTimeMillis());

        // The serializer uses the Jira default Gson settings, so payloads are encoded the same way
        // as for other Jira calls.
        RequestProcessor reqProcessor = new ZephyrCloudRequestProcessor(new GsonSerializer(
                JiraRestClientConfigurator.createDefaultGsonBuilder()),
                accessKey,
                jwtToken);

        // The response processor is added after the request processor on the derived client.
        return client.with(reqProcessor).with(new ZephyrCloudResponseProcessor());
    }

    private String generateAbsolutePath(String path) {
        // Read on every call, so changing the system property takes effect without building a new
        // client. The default base ends in a slash.
        String endpoint = System.getProperty(ZEPHYR_CLOUD_URL_PROPERTY,
                "https://prod-api.zephyr4jiracloud.com/connect/public/rest/api/1.0/");
        URL url;
        try {
            // The leading slash is dropped so that "/cycle" and "cycle" both become
            // ".../api/1.0/cycle" with the default base, rather than a double slash.
            if (path.startsWith("/")) {
                url = new URL(endpoint + path.substring(1));
            } else {
                url = new URL(endpoint + path);
            }
        } catch (MalformedURLException e) {
            // A bad property value or path is reported with both parts, so the wrong piece can be
            // found.
            throw new IllegalStateException(MessageFormat.format(
                    "Malformed url, prefix {0}, path {1}.  Please fix.",
                    endpoint,
                    path),
                    e);
        }
        return url.toString();
    }

}
