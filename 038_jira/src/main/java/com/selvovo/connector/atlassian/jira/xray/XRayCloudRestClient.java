package com.selvovo.connector.atlassian.jira.xray;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.io.ContentSink;
import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.ResponseProcessor;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.rest.json.GsonDeserializer;
import com.selvovo.artifacts.rest.json.GsonSerializer;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.connector.atlassian.jira.authentication.JiraSharedPerformAuthentication;
import com.selvovo.connector.atlassian.jira.model.xray.cloud.XRayCloudGraphQLRequest;
import com.selvovo.connector.atlassian.jira.model.xray.cloud.XRayCloudGraphQLResponse;
import com.selvovo.connector.atlassian.jira.rest.JiraRestClientConfigurator;
import com.selvovo.connector.atlassian.jira.schema.JiraRepositorySchema;
import com.selvovo.connector.atlassian.jira.xray.pagination.XRayCloudAbstractPaginationStrategy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Wraps the XRay Cloud REST and GraphQL endpoints; GraphQL calls go through processors that attach
 * the bearer token and treat GraphQL errors as failures.
 */
public class XRayCloudRestClient {

    /** System property with Xray Cloud's API url (default: Xray's cloud host), read at each call, so that another Xray can be used. */
    public static final String XRAY_CLOUD_URL_PROPERTY = "com.selvovo.atlassian.jira.xrayCloudUrl";
    private final RestClient graphQLClient;

    public XRayCloudRestClient(RestClient restClient, AuthenticationStateProvider authProvider) {
        graphQLClient = graphQlRestClient(restClient, authProvider);
    }

    /**
     * Generate the XRay Cloud authentication token
     */
    @Nullable
    public static String generateXrayCloudAuthToken(RestClient client, ArtifactRepository repository) {
        // Returns null without calling XRay when the repository has no XRay credentials.
        if (!JiraSharedPerformAuthentication.xRayCredentialsProvided(repository)) {
            return null;
        }

        // Uses the plain processors rather than XRayCloudRequestProcessor, whose header needs the
        // very token being requested here.
        RestClient authClient = client.with(
                new RequestProcessor(new GsonSerializer(JiraRestClientConfigurator.createDefaultGsonBuilder())))
                .with(new ResponseProcessor(
                        new GsonDeserializer(JiraRestClientConfigurator.createDefaultGsonBuilder())))
                .withBasePath(getXrayCloudRestEndpoint());

        String token = null;
        try {
            // Any other failure propagates; only a rejected authentication turns into a null
            // result.
            token = authClient.doPost(getXrayCloudRestEndpoint() + "/authenticate", String.class,
                    createAuthPayload(repository));
        } catch (AuthenticationFailedException ignored) {
            // null token returned indicates failed authentication
        }

        return token;
    }

    private static Map<String, String> createAuthPayload(ArtifactRepository repository) {
        // Missing credential attributes are sent as empty strings rather than omitted.
        String clientId = Strings
                .nullToEmpty(repository.getAttribute(JiraRepositorySchema.XRAY_CLOUD_CLIENT_ID));
        String clientSecret = Strings
                .nullToEmpty(repository.getAttribute(JiraRepositorySchema.XRAY_CLOUD_CLIENT_SECRET));
        return ImmutableMap.of("client_id", clientId, "client_secret", clientSecret);
    }

    /**
     * Execute a GraphQL query statement on the XRay GraphQL endpoint
     *
     * @param <T>
     *            anticipated response payload data
     * @param responsePayloadType
     *            the response data model class of type T
     * @param queryStatement
     *            the full XRay GraphQL query or mutation statement
     * @return the responsePayloadType object
     */
    @Nullable
    public <T> T executeGraphQLQuery(final Class<T> responsePayloadType, final String queryStatement) {
        // Parameterises the envelope with the caller's type so the data field is parsed as T, not
        // as a generic map.
        @SuppressWarnings("serial")
        final TypeToken<?> token = TypeToken.getParameterized(XRayCloudGraphQLResponse.class, responsePayloadType);

        StringContentSink contentSink = new StringContentSink();
        // The body is collected as text and parsed here, because the envelope type is generic and
        // the processor's Class-based parsing cannot express it.
        graphQLClient.createPost(getXrayCloudRestEndpoint() + "/graphql").executeIntoStream(contentSink,
                new XRayCloudGraphQLRequest(queryStatement));
        @SuppressWarnings("unchecked")
        XRayCloudGraphQLResponse<T> response = new Gson().fromJson(contentSink.getContent(), token.getType());
        return response.getData();
    }

    /**
     * Execute and page through a GraphQL query statement on the XRay GraphQL endpoint
     *
     * @param responsePayloadType
     *            the response data model class of type T
     * @param issueId
     *            the issueId to query for
     * @param paginationStrategy
     *            the strategy to use to paginate with
     * @param pageVisitor
     *            the visitor to accept each page and perform actions with as the pages paginate through
     * @return true if queries were successful, false otherwise
     *
     */
    public <T> boolean executeGraphQLQueryPaged(final Class<T> responsePayloadType, final String issueId,
            final XRayCloudAbstractPaginationStrategy<T> paginationStrategy, final PageVisitor<T> pageVisitor) {
        // The first page comes from the issue id; each later page is built from the previous
        // page's response.
        String queryStatement = paginationStrategy.getInitialPayload(issueId);
        T response = executeGraphQLQuery(responsePayloadType, queryStatement);
        // Stops at the first page with no data and returns false; pages already passed to the
        // visitor are not undone.
        if (response == null) {
            return false;
        }
        pageVisitor.acceptResponse(response);
        T finalResponse = response;
        while (paginationStrategy.hasMorePages(finalResponse)) {
            queryStatement = paginationStrategy.getNextPagePayload(finalResponse);
            response = executeGraphQLQuery(responsePayloadType, queryStatement);
            if (response == null) {
                return false;
            }
            pageVisitor.acceptResponse(response);
            finalResponse = response;
        }
        return true;
    }

    /**
     * Execute a GraphQL mutation statement on the XRay GraphQL endpoint
     *
     * @param mutationStatement
     *            the full XRay GraphQL mutation statement
     */
    public void executeGraphQLMutation(String mutationStatement) {
        final StringBuilder builder = new StringBuilder();
        // Callers pass only the mutation body; this adds the surrounding mutation block. The
        // response body is discarded.
        builder.append("mutation {").append(mutationStatement).append("}");
        graphQLClient.createPost(getXrayCloudRestEndpoint() + "/graphql").execute(Void.class,
                new XRayCloudGraphQLRequest(builder.toString()));
    }

    public static String getXrayCloudRestEndpoint() {
        return System.getProperty(XRAY_CLOUD_URL_PROPERTY, "https://xray.cloud.getxray.app/api/v2");
    }

    private RestClient graphQlRestClient(RestClient restClient, AuthenticationStateProvider authProvider) {
        return restClient.with(new XRayCloudRequestProcessor(authProvider)).with(new XRayCloudResponseProcessor())
                .withBasePath(getXrayCloudRestEndpoint());
    }

    /**
     * Buffers the response so it can be read back as a UTF-8 string.
     */
    class StringContentSink extends ContentSink {
        @Nullable
        private ByteArrayOutputStream out;

        @Override
        public OutputStream openStream() throws IOException {
            // One sink holds one response; reopening would discard the earlier content.
            Preconditions.checkState(out == null, "openStream() may only be invoked once");
            out = new ByteArrayOutputStream();
            return Preconditions.checkNotNull(out);
        }

        @Nullable
        public String getContent() {
            // Null when no stream was ever opened, i.e. nothing was written.
            return out == null ? null
                    : Preconditions.checkNotNull(out).toString(StandardCharsets.UTF_8);
        }
    }
}
