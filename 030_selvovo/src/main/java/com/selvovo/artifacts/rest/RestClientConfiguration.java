/*
 * Holds the settings a RestClient needs: the base URI is fixed at construction and every other
 * value comes from setters that return this, so calls can be chained. The constructor seeds the
 * interceptor list with the standard trace interceptor, installs a default redirect participant,
 * refuses insecure connections and uses canonical host names. copy() duplicates every field into a
 * new instance with its own interceptor list while sharing processor, provider and participant
 * references; RestClient relies on this to isolate itself from later changes by the caller.
 * validate() and the checked getters require request and response processors to be set before
 * requests are built.
 */
package com.selvovo.artifacts.rest;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.spi.Configurable;
import com.selvovo.artifacts.types.ProxySettings;
import com.selvovo.internal.artifacts.rest.AuthenticationPreferencesProviders;
import com.selvovo.internal.artifacts.rest.DefaultRedirectParticipant;
import com.selvovo.internal.artifacts.rest.TraceRestCallInterceptor;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Configuration object for {@link RestClient}'s
 */
@NoExtend
public class RestClientConfiguration implements Configurable {
    /**
     * One immutable list, and so one TraceRestCallInterceptor instance, shared by every
     * configuration.
     */
    @SuppressWarnings("null")
    static final private ImmutableList<RestCallInterceptor> STANDARD_INTERCEPTORS = ImmutableList.<RestCallInterceptor> of(new TraceRestCallInterceptor());

    private final URI baseUri;
    /**
     * Empty means no extra path between the base URI and the request path; withBasePath replaces
     * it on a copy.
     */
    private String basePath = "";
    /**
     * Null until set; validate and the checked getters reject a configuration that still lacks
     * either processor.
     */
    private @Nullable ResponseProcessor responseProcessor;
    private @Nullable RequestProcessor requestProcessor;
    private boolean preemptiveBasicAuth = false;
    private CookiePolicy cookiePolicy = CookiePolicy.STANDARD;
    private @Nullable ProxySettings proxySettings;
    private @Nullable String basicAuthUsername;
    private @Nullable String basicAuthPassword;
    /**
     * Owned by this instance; copy() gives the copy its own list, so adding interceptors to one
     * does not change the other.
     */
    private List<RestCallInterceptor> restCallInterceptors = new ArrayList<>();
    private RedirectParticipant redirectParticipant;
    private @Nullable AuthenticationPreferencesProvider authenticationPreferencesProvider;
    private @Nullable X509CertificateProvider certificateProvider;
    private boolean allowsInsecureConnections;
    private boolean useCanonicalHostName;
    /**
     * Consulted only when no authentication preferences provider has been set explicitly.
     */
    private boolean ntlmEnabled = true;

    public RestClientConfiguration(URI baseUri) {
        super();
        // Only null is rejected here; a missing host is caught later by the RestClient
        // constructor.
        Preconditions.checkNotNull(baseUri, "Must provide a base URI");
        this.baseUri = baseUri;
        // copy() runs this constructor and then replaces the list with its own, so the standard
        // interceptor is not added twice.
        this.restCallInterceptors.addAll(STANDARD_INTERCEPTORS);
        redirectParticipant = new DefaultRedirectParticipant();
        allowsInsecureConnections = false;
        useCanonicalHostName = true;
    }

    /**
     * Set the cookiePolicy used to control usage and persistence of cookies
     * 
     * @param policy
     *            the cookie policy
     */
    public RestClientConfiguration setCookiePolicy(CookiePolicy policy) {
        // Accepts null; RestClient attaches the cookie store for any policy other than DISABLED,
        // null included.
        this.cookiePolicy = policy;
        return this;
    }

    /**
     * Enable preemptive basic authentication
     * <p>
     * Default if not set is false
     */
    public RestClientConfiguration enablePreemptiveBasicAuthentication() {
        this.preemptiveBasicAuth = true;
        return this;
    }

    public RestClientConfiguration setBasePath(String basePath) {
        // Accepts null here; only RestClient.withBasePath rejects a null base path.
        this.basePath = basePath;
        return this;
    }

    public RestClientConfiguration setRequestProcessor(RequestProcessor requestProcessor) {
        this.requestProcessor = requestProcessor;
        return this;
    }

    public RestClientConfiguration setResponseProcessor(ResponseProcessor responseProcessor) {
        this.responseProcessor = responseProcessor;
        return this;
    }

    public URI getBaseUri() {
        return baseUri;
    }

    public @Nullable ProxySettings getProxySettings() {
        return proxySettings;
    }

    public RestClientConfiguration setProxySettings(@Nullable ProxySettings proxySettings) {
        this.proxySettings = proxySettings;
        return this;
    }

    public RestClientConfiguration setRedirectParticipant(RedirectParticipant redirectParticipant) {
        // A redirect participant is always present, from the constructor or from this setter.
        Preconditions.checkNotNull(redirectParticipant, "Must provide a redirectParticipant");
        this.redirectParticipant = redirectParticipant;
        return this;
    }

    public RedirectParticipant getRedirectParticipant() {
        return redirectParticipant;
    }

    public @Nullable String getBasicAuthUsername() {
        return basicAuthUsername;
    }

    public RestClientConfiguration setBasicAuthUsername(@Nullable String basicAuthUsername) {
        this.basicAuthUsername = basicAuthUsername;
        return this;
    }

    public @Nullable String getBasicAuthPassword() {
        return basicAuthPassword;
    }

    public RestClientConfiguration setBasicAuthPassword(@Nullable String basicAuthPassword) {
        this.basicAuthPassword = basicAuthPassword;
        return this;
    }

    public CookiePolicy getCookiePolicy() {
        return cookiePolicy;
    }

    public boolean allowsInsecureConnections() {
        return allowsInsecureConnections;
    }

    /**
     * Allow insecure connections
     * <p>
     * Default if not set is false
     */
    public RestClientConfiguration setAllowInsecureConnections(boolean allowsInsecureConnections) {
        this.allowsInsecureConnections = allowsInsecureConnections;
        return this;
    }

    boolean isPreemptiveBasicAuthentication() {
        return preemptiveBasicAuth;
    }

    RequestProcessor getRequestProcessorChecked() {
        // Throws NullPointerException with the given message when the processor is unset.
        return Preconditions.checkNotNull(requestProcessor, "Request processor is not set.");
    }

    ResponseProcessor getResponseProcessorChecked() {
        return Preconditions.checkNotNull(responseProcessor, "Response processor is not set.");
    }

    String getBasePath() {
        return basePath;
    }

    protected List<RestCallInterceptor> getRestCallInterceptors() {
        // Returns a snapshot, so callers cannot add to the internal list and later additions do
        // not change snapshots already taken.
        return ImmutableList.copyOf(restCallInterceptors);
    }

    protected RestClientConfiguration addRestCallInterceptor(RestCallInterceptor interceptor) {
        // Duplicates are allowed; interceptors keep insertion order after the standard one.
        Preconditions.checkNotNull(interceptor, "Must provide a RestCallInterceptor");
        this.restCallInterceptors.add(interceptor);
        return this;
    }

    public @Nullable X509CertificateProvider getX509CertificateProvider() {
        return certificateProvider;
    }

    protected RestClientConfiguration setX509CertificateProvider(X509CertificateProvider certificateProvider) {
        this.certificateProvider = certificateProvider;
        return this;
    }

    public AuthenticationPreferencesProvider getAuthenticationPreferencesProvider() {
        // Without an explicit provider, the default is looked up by the current NTLM flag on each
        // call, so setNtlmEnabled takes effect even after configuration.
        return authenticationPreferencesProvider != null ? authenticationPreferencesProvider
                : AuthenticationPreferencesProviders.get(ntlmEnabled);
    }

    /**
     * Controls whether the authentication preferences use FQDNs (fully qualified domain names, i.e. canonical host
     * names) when determining authentication settings for a given baseUri.
     * 
     * When <code>true</code> the authentication preferences will use FQDNs. When <code>false</code> the provider will
     * not take steps to convert host names to FQDNs
     * 
     * @param useCanonicalHostNameForAuthenticationProviders
     *            true to convert host names to FQDN
     * 
     * @return this configuration
     */
    public RestClientConfiguration setUseCanonicalHostNameForAuthenticationProviders(
            boolean useCanonicalHostNameForAuthenticationProviders) {
        this.useCanonicalHostName = useCanonicalHostNameForAuthenticationProviders;
        return this;
    }

    /**
     * @return true if the client expects us to convert host names to FQDN; false otherwise
     */
    public boolean useCanonicalHostNameForAuthenticationProviders() {
        return useCanonicalHostName;
    }

    protected RestClientConfiguration setAuthenticationPreferencesProvider(
            AuthenticationPreferencesProvider authenticationPreferencesProvider) {
        // Rejects null, so once set the provider cannot be cleared back to the NTLM-based default
        // through this setter.
        Preconditions.checkNotNull(authenticationPreferencesProvider, "Must provide a authenticationPreferencesProvider");
        this.authenticationPreferencesProvider = authenticationPreferencesProvider;
        return this;
    }

    public RestClientConfiguration setNtlmEnabled(boolean ntlmEnabled) {
        this.ntlmEnabled = ntlmEnabled;
        return this;
    }

    public boolean isNtlmEnabled() {
        return ntlmEnabled;
    }

    /**
     * Reference fields are copied shallowly, so processors, proxy settings and providers are
     * shared with the original; only the interceptor list is a new object.
     */
    public RestClientConfiguration copy() {
        RestClientConfiguration copy = new RestClientConfiguration(baseUri);
        copy.basePath = basePath;
        copy.preemptiveBasicAuth = preemptiveBasicAuth;
        copy.cookiePolicy = cookiePolicy;
        copy.requestProcessor = requestProcessor;
        copy.responseProcessor = responseProcessor;
        copy.proxySettings = proxySettings;
        copy.basicAuthUsername = basicAuthUsername;
        copy.basicAuthPassword = basicAuthPassword;
        copy.restCallInterceptors = new ArrayList<>(restCallInterceptors);
        copy.redirectParticipant = redirectParticipant;
        copy.authenticationPreferencesProvider = authenticationPreferencesProvider;
        copy.certificateProvider = certificateProvider;
        copy.allowsInsecureConnections = allowsInsecureConnections;
        copy.useCanonicalHostName = useCanonicalHostName;
        copy.ntlmEnabled = ntlmEnabled;
        return copy;
    }

    /**
     * Called by the RestClient constructor on its own copy; throws NullPointerException for the
     * first missing processor.
     */
    void validate() {
        Preconditions.checkNotNull(requestProcessor, "RestClient must be configured with a request processor");
        Preconditions.checkNotNull(responseProcessor, "RestClient must be configured with a response processor");
    }

}
