/*
 * Builds HTTP requests against one repository base URI and wraps them as RestRequest objects that
 * callers configure and execute. Each create method resolves a path template through the
 * UrlResolver, joins it to the base URI and base path, and passes the Apache request to
 * createRequest. createRequest pairs that request with a new HttpContext carrying an auth cache,
 * the shared cookie store and an NTLM user token. The do methods create, execute and unwrap the
 * payload in one call, and the paged variants hand the loop to PaginationHandler. The with methods
 * derive new clients from a copied configuration that keep this client's cookie store, HTTP client
 * provider and URL resolver.
 */
package com.selvovo.artifacts.rest;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.annotations.OperationScoped;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.rest.data.PaginationStrategy;
import com.selvovo.artifacts.rest.url.UrlResolver;
import com.selvovo.internal.artifacts.rest.DefaultRestClient;
import com.selvovo.internal.artifacts.rest.DefaultRestRequest;
import com.selvovo.internal.artifacts.rest.HttpClientAuthProvider;
import com.selvovo.internal.artifacts.rest.HttpClientProvider;
import com.selvovo.internal.artifacts.rest.HttpClientProviderFactory;
import com.selvovo.internal.artifacts.rest.HttpEntityEnclosingDelete;
import com.selvovo.internal.artifacts.rest.RepositoryRestClientConfiguration;
import com.selvovo.internal.artifacts.rest.RepositoryScopedConnectionManager;
import com.selvovo.internal.artifacts.rest.RepositoryScopedCookieStore;
import com.selvovo.internal.artifacts.rest.RequestUriBuilder;
import com.selvovo.internal.artifacts.rest.RestClientContext;
import com.selvovo.internal.artifacts.rest.data.PaginationHandler;
import com.selvovo.metrics.MetricsName;
import com.selvovo.metrics.MetricsService;

import java.net.URI;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.apache.http.HttpHost;
import org.apache.http.auth.NTUserPrincipal;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.BasicAuthCache;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * A client for REST invocations.
 */
@OperationScoped
@NoExtend
public class RestClient {
    /**
     * Configures every request in createClientContext and goes into each RestClientContext;
     * clients derived through the with methods get this same instance.
     */
    private final HttpClientProvider httpClientProvider;
    /**
     * Attached to each request context unless the cookie policy is DISABLED; derived clients share
     * this instance, so cookies received through one client are sent by the others.
     */
    private final CookieStore cookieStore;
    /**
     * A private copy taken at construction, so later changes to the caller's configuration object
     * do not reach this client.
     */
    final private RestClientConfiguration configuration;
    final private MetricsService metricsService;
    final private UrlResolver urlResolver;

    /**
     * Unwraps the repository-scoped cookie store and connection manager and builds the HTTP client
     * provider from that connection manager and the configuration before delegating.
     */
    @Inject
    private RestClient(MetricsService metricsService, RepositoryRestClientConfiguration configuration,
            RepositoryScopedCookieStore cookieStore, UrlResolver urlResolver,
            RepositoryScopedConnectionManager connectionManager, HttpClientProviderFactory httpClientProviderFactory) {
        this(metricsService, configuration, cookieStore.get(), httpClientProviderFactory.create(connectionManager.get(),
                configuration), urlResolver);
    }

    /**
     * The configuration is null-checked before its base URI is read, and the host check rejects
     * URIs without an authority, such as relative ones, for which URI.getHost returns null.
     * validate runs on the copy, so a configuration missing its request or response processor
     * fails with NullPointerException here rather than at the first request.
     */
    protected RestClient(MetricsService metricsService, RestClientConfiguration configuration, CookieStore cookieStore,
            HttpClientProvider httpClientProvider, UrlResolver urlResolver) {
        super();
        Preconditions.checkNotNull(configuration, "Must provide a RestClientConfiguration");
        Preconditions.checkNotNull(configuration.getBaseUri().getHost(),
                MessageFormat.format("RestClient cannot be initalized with null host: {0}", configuration.getBaseUri()));
        this.configuration = configuration.copy();
        this.metricsService = Preconditions.checkNotNull(metricsService, "Must provide a metricsService");
        this.configuration.validate();
        this.cookieStore = Preconditions.checkNotNull(cookieStore);
        this.httpClientProvider = Preconditions.checkNotNull(httpClientProvider);
        this.urlResolver = Preconditions.checkNotNull(urlResolver);
    }

    /**
     * The create methods only build the request; nothing is sent until execute is called on the
     * returned RestRequest. Path placeholders are filled from values by the UrlResolver.
     */
    public RestRequest createHead(String path, Object... values) {
        return createRequest(new HttpHead(buildRequestUri(path, values)));
    }

    public RestRequest createPut(String path, Object... values) {
        return createRequest(new HttpPut(buildRequestUri(path, values)));
    }

    public RestRequest createPost(String path, Object... values) {
        return createRequest(new HttpPost(buildRequestUri(path, values)));
    }

    public RestRequest createPatch(String path, Object... values) {
        return createRequest(new HttpPatch(buildRequestUri(path, values)));
    }

    public RestRequest createGet(String path, Object... values) {
        return createRequest(new HttpGet(buildRequestUri(path, values)));
    }

    public RestRequest createDelete(String path, Object... values) {
        // Builds an HttpEntityEnclosingDelete rather than the plain HttpDelete; the three-argument
        // doDelete below hands a payload to this request through execute.
        return createRequest(new HttpEntityEnclosingDelete(buildRequestUri(path, values)));
    }

    public RestRequest createOptions(String path, Object... values) {
        return createRequest(new HttpOptions(buildRequestUri(path, values)));
    }

    /**
     * The do methods pass no template values, so path reaches the UrlResolver with an empty values
     * array.
     */
    public <T> T doDelete(String path, Class<T> payloadType) {
        return createDelete(path).execute(payloadType).getPayload();
    }

    public <T> T doDelete(String path, Class<T> responsePayloadType, Object payload) {
        return createDelete(path).execute(responsePayloadType, payload).getPayload();
    }

    /**
     * Returns the whole response instead of a payload, since a Void payload carries nothing and
     * the status code and headers are the useful parts.
     */
    public RestResponse<Void> doHead(String path) {
        return createHead(path).execute(Void.class);
    }

    public <T> T doGet(String path, Class<T> payloadType) {
        return createGet(path).execute(payloadType).getPayload();
    }

    /**
     * This method fetches the "page" given by {@code path} of type {@code payloadType}. The contents of the page are
     * inspected using {@code paginationStrategy}. Subsequent pages are fetched until no more pages remain.
     */
    public <T> List<T> doGetPaged(String path, Class<T> payloadType, PaginationStrategy<T> paginationStrategy) {
        PaginationHandler<T> handler = new PaginationHandler<T>(this, payloadType, paginationStrategy);
        return handler.doGetPaged(path);
    }

    public <T> void doGetPaged(String path, Class<T> payloadType, PaginationStrategy<T> paginationStrategy,
            PageVisitor<T> visitor) {
        PaginationHandler<T> handler = new PaginationHandler<T>(this, payloadType, paginationStrategy);
        handler.doGetPaged(path, visitor);
    }

    /**
     * Fetches and holds every page first through the list overload, then maps each page to a list
     * of R and flattens them in page order. An extractor that returns null for a page makes the
     * flatMap step throw NullPointerException.
     */
    public <T, R> List<R> doGetPaged(String path, Class<T> payloadType, PaginationStrategy<T> paginationStrategy,
            Function<T, List<R>> extractor) {
        return doGetPaged(path, payloadType, paginationStrategy).stream().map(extractor) // Convert each page to a list
                // of R
                .flatMap(Collection::stream) // Convert the streams of R into a single stream
                .collect(Collectors.toList());
    }

    public <T> T doPost(String path, Class<T> responsePayloadType, Object payload) {
        return createPost(path).execute(responsePayloadType, payload).getPayload();
    }

    public <T> List<T> doPostPaged(String path, Class<T> responsePayloadType, Object payload,
            PaginationStrategy<T> paginationStrategy) {
        // Each paged call builds a new PaginationHandler bound to this client, so no pagination
        // state carries over between calls.
        PaginationHandler<T> handler = new PaginationHandler<T>(this, responsePayloadType, paginationStrategy);
        return handler.doPostPaged(path, payload);
    }

    public <T> void doPostPaged(String path, Class<T> responsePayloadType, Object payload,
            PaginationStrategy<T> paginationStrategy, PageVisitor<T> visitor) {
        PaginationHandler<T> handler = new PaginationHandler<T>(this, responsePayloadType, paginationStrategy);
        handler.doPostPaged(path, payload, visitor);

    }

    /**
     * Posts with no request payload, unlike the three-argument doPost.
     */
    public <T> T doPost(String path, Class<T> responsePayloadType) {
        return createPost(path).execute(responsePayloadType).getPayload();
    }

    public <T> T doPut(String path, Class<T> responsePayloadType, Object payload) {
        return createPut(path).execute(responsePayloadType, payload).getPayload();
    }

    public <T> T doPatch(String path, Class<T> responsePayloadType, Object payload) {
        return createPatch(path).execute(responsePayloadType, payload).getPayload();
    }

    public <T> T doOptions(String path, Class<T> responsePayloadType) {
        return createOptions(path).execute(responsePayloadType).getPayload();
    }

    /**
     * Copies the configuration so this client keeps its own base path; the new client shares
     * cookies, HTTP client provider and URL resolver with this one. A null basePath throws
     * NullPointerException.
     */
    public RestClient withBasePath(String basePath) {
        RestClientConfiguration newConfig = configuration.copy();
        newConfig.setBasePath(Preconditions.checkNotNull(basePath, "Must provide basePath"));
        return new DefaultRestClient(metricsService, newConfig, cookieStore, httpClientProvider, urlResolver);
    }

    /**
     * @param responseProcessor
     *            to be used when processing responses
     * @return a new RestClient, configured as this one, but using the given responseProcessor
     */
    public RestClient with(ResponseProcessor responseProcessor) {
        // The response processor replaces the copied one; the request processor and all other
        // settings carry over from this client.
        RestClientConfiguration newConfig = configuration.copy();
        newConfig.setResponseProcessor(
                Preconditions.checkNotNull(responseProcessor, "A response processor must be provided"));
        return new DefaultRestClient(metricsService, newConfig, cookieStore, httpClientProvider, urlResolver);
    }

    /**
     * @param requestProcessor
     *            to be used when processing requests
     * @return a new RestClient, configured as this one, but using the given requestProcessor
     */
    public RestClient with(RequestProcessor requestProcessor) {
        RestClientConfiguration newConfig = configuration.copy();
        newConfig.setRequestProcessor(
                Preconditions.checkNotNull(requestProcessor, "A request processor must be provided"));
        return new DefaultRestClient(metricsService, newConfig, cookieStore, httpClientProvider, urlResolver);
    }

    /**
     * Create a RestRequest for the supplied HTTP request.
     * 
     * @param base
     *            the underlying HTTP request
     * @return RestRequest object
     */
    RestRequest createRequest(HttpRequestBase base) {
        // getResponseProcessor and getRequestProcessor throw NullPointerException if a processor
        // is null, which validate already rules out at construction unless the configuration is
        // changed afterwards through getConfiguration.
        return new DefaultRestRequest(metricsService, repositoryMetricName(), createClientContext(base),
                getResponseProcessor(), getRequestProcessor(), getRestCallInterceptors(), getRedirectParticipant());
    }

    /**
     * Keyed on RestClient and the full base URI string, so clients for the same base URI share one
     * metric name even when derived with a different base path.
     */
    private MetricsName repositoryMetricName() {
        String repositoryLocation = configuration.getBaseUri().toString();
        return MetricsName.name(RestClient.class, repositoryLocation);
    }

    ResponseProcessor getResponseProcessor() {
        return configuration.getResponseProcessorChecked();
    }

    RequestProcessor getRequestProcessor() {
        return configuration.getRequestProcessorChecked();
    }

    /**
     * The configuration returns an immutable copy, so interceptors added later do not change
     * requests already created.
     */
    List<RestCallInterceptor> getRestCallInterceptors() {
        return configuration.getRestCallInterceptors();
    }

    RedirectParticipant getRedirectParticipant() {
        return configuration.getRedirectParticipant();
    }

    RestClientContext createClientContext(HttpRequestBase base) {
        // Lets the provider adjust the request before it is wrapped; the context is built fresh
        // for every request.
        httpClientProvider.configureRequest(base);
        return new RestClientContext(httpClientProvider, createHttpContext(), base);
    }

    HttpContext createHttpContext() {
        HttpContext context = new BasicHttpContext();
        // Placing a BasicAuthCache first means getOrCreateBasicAuthCache below finds it instead of
        // creating a second one. The three configure steps write separate attributes, so their
        // order does not matter.
        context.setAttribute(HttpClientContext.AUTH_CACHE, new BasicAuthCache());

        configurePreemptiveBasicAuth(context);
        configureCookieStore(context);
        configureNtlmUserToken(context);

        return context;
    }

    /**
     * With preemptive basic auth on, a BasicScheme cached for the base host lets HttpClient send
     * credentials on the first request instead of waiting for a 401 challenge.
     */
    private void configurePreemptiveBasicAuth(HttpContext context) {
        if (configuration.isPreemptiveBasicAuthentication()) {
            BasicAuthCache authCache = getOrCreateBasicAuthCache(context);
            HttpHost host = getBaseUriHttpHost();
            if (authCache.get(host) == null) {
                // If null, then a client hasn't cached a AuthScheme for this host - provide the default
                authCache.put(host, new BasicScheme());
            }
        }
    }

    private BasicAuthCache getOrCreateBasicAuthCache(HttpContext context) {
        // A missing attribute or an AuthCache of another type is replaced by a new BasicAuthCache
        // stored under the same key.
        Object value = context.getAttribute(HttpClientContext.AUTH_CACHE);
        final BasicAuthCache cache;
        if (value instanceof BasicAuthCache) {
            cache = (BasicAuthCache) value;
        } else {
            cache = new BasicAuthCache();
            context.setAttribute(HttpClientContext.AUTH_CACHE, cache);
        }
        return cache;
    }

    private HttpHost getBaseUriHttpHost() {
        final URI uri = configuration.getBaseUri();
        return new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme());
    }

    /**
     * Configure the context to share the same cookie store across connections.
     */
    private void configureCookieStore(HttpContext context) {
        // A null cookie policy does not equal DISABLED, so it also attaches the store.
        if (!CookiePolicy.DISABLED.equals(configuration.getCookiePolicy())) {
            context.setAttribute(HttpClientContext.COOKIE_STORE, cookieStore);
        }
    }

    /**
     * Configure the user principal used as user token for NTLM connections
     */
    private void configureNtlmUserToken(HttpContext context) {
        final NTUserPrincipal userToken = HttpClientAuthProvider.asNtUserPrincipal(configuration.getBasicAuthUsername());
        // No user token attribute is set when asNtUserPrincipal returns null.
        if (userToken != null) {
            context.setAttribute(HttpClientContext.USER_TOKEN, userToken);
        }
    }

    URI buildRequestUri(String path, Object... values) {
        // Reads the base URI and base path from the configuration on each call; placeholders are
        // resolved before the builder joins the path onto them.
        RequestUriBuilder uriBuilder = new RequestUriBuilder(configuration.getBaseUri().toString(),
                configuration.getBasePath());
        String newPath = urlResolver.resolve(path, values);
        return uriBuilder.build(newPath);
    }

    protected HttpClientProvider getHttpClientProvider() {
        return httpClientProvider;
    }

    /**
     * Returns the live configuration rather than a copy, so changes through it affect requests
     * this client creates afterwards.
     */
    protected RestClientConfiguration getConfiguration() {
        return configuration;
    }

    protected CookieStore getCookieStore() {
        return cookieStore;
    }

    protected UrlResolver getUrlResolver() {
        return urlResolver;
    }
}
