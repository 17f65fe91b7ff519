/*
 * RrcRestClient wraps a RestClient to send GET, PUT, POST, DELETE and paged GET requests to an RRC
 * server, adding headers chosen by a few settings. Each settings method returns a new instance
 * that copies every field and changes one, leaving the receiver as it was. Single requests take
 * their path through updateResourcePath, which resolves path variables and, for private-API calls
 * on 7.0+ servers, swaps the URL for the one returned by a correlator request. applyParameters
 * then adds the headers. The configuration context header comes from a stream context or from an
 * entity's configuration attribute.
 */
package com.selvovo.connector.ibm.rrc.operation;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.ResponseProcessor;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.rest.data.PaginationStrategy;
import com.selvovo.artifacts.rest.url.UrlResolver;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.OslcStandardFields;
import com.selvovo.connector.ibm.jazz.oslc.http.OslcRequestProcessor;
import com.selvovo.connector.ibm.rrc.RrcServerVersionUtil;
import com.selvovo.connector.ibm.rrc.RrcUrl;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFieldTemplates;
import com.selvovo.connector.ibm.rrc.models.changeset.RrcStreamContext;
import com.selvovo.connector.ibm.rrc.options.RrcListConfigurationOptions;
import com.selvovo.connector.ibm.rrc.rest.RrcJsonRequestProcessor;
import com.selvovo.connector.ibm.rrc.rest.RrcJsonResponseProcessor;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Modules and folders in RRC don't fit the traditional REST model. In addition, the public APIs for some of these
 * objects don't provide everything that private APIs do. This wrapper API add features and functionality 
 * specific to modules and folders.
 */
public class RrcRestClient {

	/**
	 * Header that carries the configuration resource URI; it is set only when that URI is
	 * non-null.
	 */
	public static final String CONFIGURATION_HEADER = "Configuration-Context";

	private final RestClient restClient;
	private final ArtifactRepository repository;
	private final RepositoryStateProvider repoState;
	private final UrlResolver urlResolver;

	/**
	 * Project resource URI sent in both owning-context headers; null leaves those headers off.
	 */
	@Nullable
	private String owningContext;
	/**
	 * When set, requests get the private header, paths go through the correlator on 7.0+ servers,
	 * and both doGetPaged overloads refuse to run.
	 */
	private boolean needsPrivateApiHeader;
	private boolean acceptsRdfXml;
	private boolean needsReferrerHeader;

	/**
	 * The injected instance starts with no owning context and every header flag false.
	 */
	@Inject
	public RrcRestClient(RestClient client, ArtifactRepository repository, RepositoryStateProvider repoState,
			UrlResolver urlResolver) {
		this.restClient = client;
		this.repository = repository;
		this.repoState = repoState;
		this.urlResolver = urlResolver;
	}

	/**
	 * Used only by the copy methods, so every field can be carried over and exactly one changed.
	 */
	private RrcRestClient(RestClient restClient, ArtifactRepository repository, RepositoryStateProvider repoState,
			UrlResolver urlResolver, @Nullable String projectUri, boolean needsPrivateApiHeader,
			boolean acceptsRdfXml, boolean needsReferrerHeader) {
		this.restClient = restClient;
		this.repository = repository;
		this.repoState = repoState;
		this.urlResolver = urlResolver;
		this.owningContext = projectUri;
		this.needsPrivateApiHeader = needsPrivateApiHeader;
		this.acceptsRdfXml = acceptsRdfXml;
		this.needsReferrerHeader = needsReferrerHeader;
	}

	/**
	 * Only the underlying client gains the processor; owning context and flags are kept, because
	 * applyParameters adds their headers per request rather than through processors.
	 */
	public RrcRestClient with(RequestProcessor requestProcessor) {
		return new RrcRestClient(getRestClient().with(requestProcessor), this.repository, this.repoState,
				this.urlResolver, this.owningContext, this.needsPrivateApiHeader, this.acceptsRdfXml,
				this.needsReferrerHeader);
	}

	public RrcRestClient with(ResponseProcessor responseProcessor) {
		return new RrcRestClient(getRestClient().with(responseProcessor), this.repository, this.repoState,
				this.urlResolver, this.owningContext, this.needsPrivateApiHeader, this.acceptsRdfXml,
				this.needsReferrerHeader);
	}

	/**
	 * Turns on the private header and the correlator lookup for requests built from the copy.
	 */
	public RrcRestClient forPrivateApi() {
		return new RrcRestClient(this.restClient, this.repository, this.repoState, this.urlResolver,
				this.owningContext, true, this.acceptsRdfXml, this.needsReferrerHeader);
	}

	/**
	 * Takes the project's resourceUri property as the owning context for requests built from the
	 * copy.
	 */
	public RrcRestClient owningContext(ValueWithLabel project) {
		return new RrcRestClient(this.restClient, this.repository, this.repoState, this.urlResolver,
				project.getProperty("com.selvovo.connector.ibm.oslc.resourceUri"), this.needsPrivateApiHeader,
				this.acceptsRdfXml, this.needsReferrerHeader);
	}

	public RrcRestClient referrer() {
		return new RrcRestClient(this.restClient, this.repository, this.repoState, this.urlResolver,
				this.owningContext, this.needsPrivateApiHeader, this.acceptsRdfXml, true);
	}

	public RrcRestClient acceptsRdfXml() {
		return new RrcRestClient(this.restClient, this.repository, this.repoState, this.urlResolver,
				this.owningContext, this.needsPrivateApiHeader, true, this.needsReferrerHeader);
	}

	/**
	 * The configuration header value comes from the stream context rather than from an entity
	 * attribute.
	 */
	public <T> RestResponse<T> doGet(RrcStreamContext context, String path, Class<T> payloadType,
			Object... pathVariables) {
		return doGet(path, extractConfigurationInfo(context), payloadType, pathVariables);
	}

	public <T> RestResponse<T> doGet(Entity entity, String path, Class<T> payloadType, Object... pathVariables) {
		return doGet(path, extractConfigurationInfo(entity), payloadType, pathVariables);
	}

	/**
	 * Built through createGet, so plain GETs and caller-built GETs get the same path resolution
	 * and headers.
	 */
	private <T> RestResponse<T> doGet(String path, @Nullable String configurationInfo, Class<T> payloadType,
			Object... pathVariables) {
		RestRequest request = createGet(path, configurationInfo, pathVariables);
		return request.execute(payloadType);
	}

	/**
	 * Public so a caller can add to the request before executing it; the path is resolved, and
	 * possibly correlated, before the request exists.
	 */
	public RestRequest createGet(String path, @Nullable String configurationInfo, Object... pathVariables) {
		String updatedPath = updateResourcePath(path, pathVariables);
		RestRequest request = this.restClient.createGet(updatedPath);
		applyParameters(request, configurationInfo);
		return request;
	}

	/**
	 * Takes the ETag from the context's artifact; getAttributeChecked is used to read it.
	 */
	public <T> RestResponse<T> doPut(RrcStreamContext context, String path, Class<T> responsePayloadType,
			Object payload, Object... pathVariables) {
		return doPut(context, path, extractETag(context.getArtifact()), responsePayloadType, payload, pathVariables);
	}

	/**
	 * The ETag goes into If-Match, so the server can refuse the write if the resource has changed
	 * since that ETag was read.
	 */
	public <T> RestResponse<T> doPut(RrcStreamContext context, String path, String eTag,
			Class<T> responsePayloadType, Object payload, Object... pathVariables) {
		// Path resolution runs first, so on a 7.0+ server with the private flag a correlator
		// request is sent even if the ETag check below then fails.
		String updatedPath = updateResourcePath(path, pathVariables);
		RestRequest request = this.restClient.createPut(updatedPath);
		decorateWithETag(eTag, request);
		applyParameters(request, extractConfigurationInfo(context));
		return request.execute(responsePayloadType, payload);
	}

	public <T> RestResponse<T> doPost(RrcStreamContext context, String path, Class<T> responsePayloadType,
			Object payload) {
		return doPost(path, extractConfigurationInfo(context), responsePayloadType, payload);
	}

	/**
	 * No configuration header is sent because null configuration info is passed down.
	 */
	public <T> RestResponse<T> doPost(String path, Class<T> responsePayloadType, Object payload) {
		return doPost(path, null, responsePayloadType, payload);
	}

	private <T> RestResponse<T> doPost(String path, @Nullable String configurationInfo, Class<T> responsePayloadType,
			Object payload) {
		// No path variables are passed, so the path must already be concrete apart from any
		// correlator mapping.
		String updatedPath = updateResourcePath(path);
		RestRequest request = this.restClient.createPost(updatedPath);
		applyParameters(request, configurationInfo);
		return request.execute(responsePayloadType, payload);
	}

	public <T> RestResponse<T> doDelete(RrcStreamContext context, String path, Class<T> payloadType) {
		// Like POST, the path takes no variables; the configuration comes from the stream context.
		String updatedPath = updateResourcePath(path);
		RestRequest request = this.restClient.createDelete(updatedPath);
		applyParameters(request, extractConfigurationInfo(context));
		return request.execute(payloadType);
	}

	public <T> List<T> doGetPaged(Entity entity, String path, Class<T> payloadType,
			PaginationStrategy<T> paginationStrategy) {
		// A client with the private flag throws IllegalStateException here before any request is
		// sent.
		Preconditions
		.checkState(!this.needsPrivateApiHeader,
				"Correlator endpoint must be called before a private API call in v7.0+");
		// Page requests skip updateResourcePath and applyParameters, so only the OSLC processing
		// and the entity's configuration header are applied to each page.
		return this.restClient.with(streamingSearchRequestProcessor(entity)).doGetPaged(path, payloadType,
				paginationStrategy);
	}

	public <T> void doGetPaged(Entity entity, String path, Class<T> payloadType,
			PaginationStrategy<T> paginationStrategy, PageVisitor<T> visitor) {
		// Same guard as the list-returning overload; here each page is handed to the visitor
		// instead of being collected.
		Preconditions
		.checkState(!this.needsPrivateApiHeader,
				"Correlator endpoint must be called before a private API call in v7.0+");
		this.restClient.with(streamingSearchRequestProcessor(entity)).doGetPaged(path, payloadType, paginationStrategy,
				visitor);
	}

	/**
	 * Resolves the path; for private API calls on 7.0+ servers the resolved URL is mapped through the correlator
	 * endpoint.
	 */
	public String updateResourcePath(String path, Object... pathVariables) {
		// Path variables are filled in by the injected UrlResolver.
		String resolvedResourcePath = urlResolver.resolve(path, pathVariables);
		// Both conditions are needed: a private-API client on a server older than 7.0 keeps the
		// resolved path unchanged.
		if (this.needsPrivateApiHeader && RrcServerVersionUtil.is70AndLater(repoState)) {
			// This request bypasses applyParameters, so the private header is added by hand and no
			// other configured header is sent with it.
			RestRequest request = clientForCorrelator().createPost("/correlator?mode=legacyToCurrent");
			addPrivateApiHeader(request);
			// The payload is a one-element list, and the response map is keyed by that same
			// absolute URL.
			List<String> payload = createCorrelatorPayload(resolvedResourcePath);
			@SuppressWarnings("rawtypes")
			Map correlatorMap = request.execute(HashMap.class, payload).getPayload();
			// If the map has no entry for the sent URL, or the value is not a String, the locally
			// resolved path is returned unchanged.
			Object updatedUrl = correlatorMap.get(payload.get(0));
			// The instanceof test alone already excludes null.
			if (updatedUrl != null && updatedUrl instanceof String) {
				resolvedResourcePath = (String) updatedUrl;
			}
		}
		return resolvedResourcePath;
	}

	/**
	 * A fresh client chain is built on every correlator call; the instance's own client is not
	 * changed.
	 */
	private RestClient clientForCorrelator() {
		return this.restClient.with(new RrcJsonRequestProcessor()).with(new RrcJsonResponseProcessor());
	}

	private List<String> createCorrelatorPayload(String resolvedResourcePath) {
		// With repository location R, the path "/folders/x" becomes R + "/folders/x", "folders/x"
		// becomes R + "/" + "folders/x", and a path that already starts with R is sent as is.
		String fullUrl = resolvedResourcePath;
		String repoLocation = this.repository.getNormalizedLocation().toString();
		if (!fullUrl.startsWith(repoLocation)) {
			fullUrl = resolvedResourcePath.startsWith("/") ? (repoLocation + resolvedResourcePath) : (repoLocation
					+ "/" + resolvedResourcePath);
		}
		return Collections.singletonList(fullUrl);
	}

	private OslcRequestProcessor streamingSearchRequestProcessor(final Entity entity) {
		// Runs the standard OSLC processing first, then adds the configuration header read from
		// the entity captured when the processor was created.
		return new OslcRequestProcessor() {

			@Override
			public void process(RestRequest restRequest, @Nullable Object requestPayload) {
				super.process(restRequest, requestPayload);
				decorateWithConfigurationInfo(restRequest, extractConfigurationInfo(entity));
			}

		};
	}

	private String extractETag(Entity entity) {
		// The ETag is read from the standard OSLC ETag attribute.
		return entity.getAttributeChecked(OslcStandardFields.ETAG);
	}

	private void decorateWithETag(String eTag, RestRequest request) {
		// A null ETag throws NullPointerException with this message, so no PUT is built or sent.
		Preconditions.checkNotNull(eTag, "Operation requires an ETAG attribute");
		request.httpHeader("If-Match", eTag);
	}

	@Nullable
	private String extractConfigurationInfo(RrcStreamContext context) {
		return context.getConfigurationInfo();
	}

	@Nullable
	private String extractConfigurationInfo(Entity entity) {
		// Returns the configuration resource URI only when hasConfigurationInformation accepts the
		// attribute; otherwise it returns null and no header is added.
		ValueWithLabel configurationAttribute = getConfigurationField(entity);
		if (hasConfigurationInformation(configurationAttribute)) {
			return Preconditions.checkNotNull(configurationAttribute)
					.getProperty("com.selvovo.connector.ibm.oslc.resourceUri");
		} else {
			return null;
		}
	}

	private void decorateWithConfigurationInfo(RestRequest request, @Nullable String configurationInfo) {
		if (configurationInfo != null) {
			request.httpHeader(CONFIGURATION_HEADER, configurationInfo);
		}
	}

	@Nullable
	private ValueWithLabel getConfigurationField(Entity entity) {
		// The schema check comes before the read, so entities whose schema lacks the configuration
		// field yield null.
		if (entity.getSchema().hasField(RrcFieldTemplates.CONFIGURATION)) {
			return entity.getAttribute(RrcFieldTemplates.CONFIGURATION);
		} else {
			return null;
		}
	}

	private static boolean hasConfigurationInformation(@Nullable ValueWithLabel configurationAttribute) {
		// Rejects a missing attribute, the NOT_APPLICABLE option, and an attribute without a
		// resourceUri property.
		return configurationAttribute != null
				&& !configurationAttribute.equals(RrcListConfigurationOptions.NOT_APPLICABLE)
				&& configurationAttribute.hasProperty("com.selvovo.connector.ibm.oslc.resourceUri");
	}

	private RestRequest applyParameters(RestRequest request, @Nullable String configurationInfo) {
		// Each header is added only when its setting is on; the configuration header is added last
		// and only for non-null info.
		if (this.needsPrivateApiHeader) {
			addPrivateApiHeader(request);
		}
		if (this.needsReferrerHeader) {
			addRefererHeader(request, this.repository);
		}
		if (this.owningContext != null) {
			addOwningContextHeader(request, this.owningContext);
		}
		if (this.acceptsRdfXml) {
			acceptRdfXml(request);
		}
		decorateWithConfigurationInfo(request, configurationInfo);
		return request;
	}

	static void addOwningContextHeader(RestRequest request, String contextUri) {
		// Both owning-context header variants are sent.
		request.httpHeader("net.jazz.jfs.owning-context", contextUri);
		request.httpHeader("X-Jazz-Owning-Context", contextUri);
	}

	static void addPrivateApiHeader(RestRequest request) {
		// Marks the request as a private API call.
		request.httpHeader("DoorsRP-Request-Type", "private");
	}

	static void addRefererHeader(RestRequest request, ArtifactRepository repository) {
		// The Referer value is built from the repository by RrcUrl.locksRefererUrl.
		request.httpHeader("Referer", RrcUrl.locksRefererUrl(repository));
	}

	static void acceptRdfXml(RestRequest request) {
		request.httpHeader("Accept", "application/rdf+xml");
	}

	/**
	 * Requests made directly on the returned client get none of the headers that applyParameters
	 * adds.
	 */
	public RestClient getRestClient() {
		return restClient;
	}
}
