/*
 * Runs one Apache HttpClient request, held in a RestClientContext, through a fixed sequence. The
 * request processor sees it first, then interceptors run in reverse list order, the request is
 * sent (with at most one redirect followed), interceptors see the response in list order, and the
 * body is either deserialized into a typed payload or streamed into a sink. Two metric timers
 * cover each execution. Transport and client failures become connector exceptions, and the
 * response entity is drained, or the request aborted, afterwards. Header, URI, redirect and cookie
 * methods all act on the request base and HTTP context shared through the client context.
 */
package com.selvovo.internal.artifacts.rest;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.exceptions.AuthenticationStateExpiredException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.ConnectorInterruptedException;
import com.selvovo.artifacts.exceptions.ConnectorTransportException;
import com.selvovo.artifacts.exceptions.InsecureRepositoryConnectionException;
import com.selvovo.artifacts.io.ContentSink;
import com.selvovo.artifacts.rest.HttpMethod;
import com.selvovo.artifacts.rest.RedirectParticipant;
import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.ResponseProcessor;
import com.selvovo.artifacts.rest.RestCallInterceptor;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.data.Deserializer;
import com.selvovo.internal.artifacts.cancellation.ConnectorCancellation;
import com.selvovo.metrics.MetricsFlag;
import com.selvovo.metrics.MetricsName;
import com.selvovo.metrics.MetricsService;
import com.selvovo.metrics.Timer;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpCookie;
import java.net.SocketException;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.impl.execchain.RequestAbortedException;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * No request state is stored in this object itself: every method reaches the request and HTTP
 * context through restContext, so changes made by one call, such as a redirect URI, are seen by
 * all later calls.
 */
public class DefaultRestRequest extends RestRequest {

	private final Logger logger = LoggerFactory.getLogger(DefaultRestRequest.class);

	private final RestClientContext restContext;

	private final ResponseProcessor responseProcessor;

	private final RequestProcessor requestProcessor;

	private final MetricsService metricsService;

	private final MetricsName repositoryMetricsName;

	/**
	 * Order matters here: requests pass through these interceptors from last to first, and
	 * responses pass through them from first to last.
	 */
	private final List<? extends RestCallInterceptor> restInterceptors;

	/**
	 * Consulted only after the first response, and only while redirects are enabled in the request
	 * config; a non-null location it returns causes exactly one follow-up request.
	 */
	private final RedirectParticipant redirectParticipant;

	/**
	 * Only the metrics arguments are null-checked; the rest are stored as given. Because
	 * prepareRequestBase runs here, responseProcessor and restContext must already be usable when
	 * the constructor is called.
	 */
	public DefaultRestRequest(MetricsService metricsService, MetricsName repositoryMetricsName,
			RestClientContext restContext, ResponseProcessor responseProcessor, RequestProcessor requestProcessor,
			List<? extends RestCallInterceptor> restInterceptors, RedirectParticipant redirectParticipant) {
		this.repositoryMetricsName = Preconditions.checkNotNull(repositoryMetricsName);
		this.metricsService = Preconditions.checkNotNull(metricsService);
		this.restContext = restContext;
		this.responseProcessor = responseProcessor;
		this.requestProcessor = requestProcessor;
		this.restInterceptors = restInterceptors;
		this.redirectParticipant = redirectParticipant;
		prepareRequestBase();
	}

	/**
	 * Joins the deserializer's content types into a single Accept header: ["application/json",
	 * "text/plain"] becomes "application/json,text/plain". A null list fails with the message
	 * below; an empty list leaves the request's Accept header as it was.
	 */
	private void prepareRequestBase() {
		Deserializer deserial = responseProcessor.getDeserializer();
		List<String> contentTypes = deserial.getAcceptableContentTypes();
		Preconditions.checkNotNull(contentTypes, "Supported Content types must be specified.");
		if (!contentTypes.isEmpty()) {
			getRequestBase().setHeader("Accept", Joiner.on(",").join(contentTypes));
		}
	}

	@Override
	public <T> RestResponse<T> execute(Class<T> payloadType) {
		return executeAndProcessResponse(payloadType, null, null);
	}

	@Override
	public void executeStreamInto(ContentSink contentSink) {
		executeAndProcessResponse(Void.class, null, contentSink);
	}

	/**
	 * The response is written to the sink and typed as Void, so calling getPayload on such a
	 * response would throw.
	 */
	@Override
	public void executeIntoStream(ContentSink contentSink, Object payload) {
		executeWithPayload(Void.class, payload, contentSink);
	}

	@Override
	public <T> RestResponse<T> execute(Class<T> payloadType, Object payload) {
		return executeWithPayload(payloadType, payload, null);
	}

	/**
	 * Non-entity methods are rejected with IllegalArgumentException before any serialization
	 * happens. The entity is attached to the shared request base, so it stays on the request after
	 * this call returns.
	 */
	private <T> RestResponse<T> executeWithPayload(Class<T> payloadType, Object payload, @Nullable ContentSink contentSink) {
		Preconditions.checkArgument(getRequestBase() instanceof HttpEntityEnclosingRequestBase, MessageFormat.format(
				"Only PUT, PATCH, DELETE or POST request support payloads.", new Object[0]));
		Preconditions.checkNotNull(payloadType, MessageFormat.format("Payload type must be non-null.", new Object[0]));
		HttpEntityEnclosingRequestBase entityRequestBase = (HttpEntityEnclosingRequestBase) getRequestBase();
		try {
			HttpEntity entity = getPayloadEntity(payload);
			entityRequestBase.setEntity(entity);
			return executeAndProcessResponse(payloadType, payload, contentSink);
		} catch (IOException e) {
			if (e.getCause() != null) {
				// An InsecureRepositoryConnectionException carried as the cause is rethrown as
				// itself instead of being wrapped in a generic ConnectorException.
				Throwables.throwIfInstanceOf(e.getCause(), InsecureRepositoryConnectionException.class);
			}
			throw new ConnectorException("Error constructing request", e);
		} finally {
			// A streaming payload is closed on success and on failure alike, and any error from
			// closing it is discarded.
			if (payload instanceof StreamingSerializer) {
				try {
					((StreamingSerializer) payload).close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}

	/**
	 * A StreamingSerializer provides its own entity. Every other payload, including null, goes to
	 * the request processor's serializer.
	 */
	private HttpEntity getPayloadEntity(Object payload) throws IOException {
		if (payload instanceof StreamingSerializer) {
			StreamingSerializer streamingPayload = (StreamingSerializer) payload;
			return streamingPayload.getEntity();
		} else {
			return requestProcessor.getSerializer().serialize(payload);
		}
	}

	private <T> RestResponse<T> executeAndProcessResponse(Class<T> payloadType, @Nullable Object requestPayload,
			@Nullable ContentSink contentSink) {
		// This runs before either timer starts, so its time is not included in the metrics. Both
		// timers are closed in reverse order only after the response body has been processed.
		requestProcessor.process(this, requestPayload);
		// The per-request metric name is built here from the URI as it is before any redirect.
		try (Timer.TimerContext requestTimer = captureRequestMetrics();
				Timer.TimerContext repositoryTimer = captureRepositoryMetrics()) {
			interceptRequest();

			ResponseContainer<T> response = executeRequest(payloadType, requestPayload);
			DefaultRestResponse<T> restResponse = response.getRestResponse();

			interceptResponse(restResponse);
			return processResponse(payloadType, contentSink, response, restResponse);
		} catch (SocketException e) {
			// Convert socket exceptions in to an interrupted exception if the calling thread was interrupted.
			if (Thread.currentThread().isInterrupted()) {
				throw new ConnectorInterruptedException(e);
			}
			throw new ConnectorTransportException(getURI(), e);
		} catch (RequestAbortedException e) {
			throw new ConnectorInterruptedException(e);
		} catch (IOException e) {
			if (e.getCause() != null) {
				// A ConnectorException that arrives wrapped in an IOException, for example one
				// raised inside the client call, is rethrown unchanged rather than reported as a
				// transport error.
				Throwables.throwIfInstanceOf(e.getCause(), ConnectorException.class);
			}
			throw new ConnectorTransportException(getURI(), e);
		} catch (IllegalStateException e) {
			// Only this exact message is mapped, to AuthenticationStateExpiredException. Any other
			// IllegalStateException is rethrown as it is.
			if ("Connection pool shut down".equals(e.getMessage())) {
				throw new AuthenticationStateExpiredException(e.getMessage());
			}
			throw e;
		}
	}

	/**
	 * The result depends on the response. With no entity, the payload is set to null. With a sink,
	 * the body is streamed and the payload is never set. Otherwise the body is deserialized into
	 * the payload.
	 */
	private <T> RestResponse<T> processResponse(Class<T> payloadType, @Nullable ContentSink contentSink,
			ResponseContainer<T> response, DefaultRestResponse<T> restResponse) {
		try {
			// process response payload if present
			HttpEntity entity = response.getHttpResponse().getEntity();

			if (entity == null) {
				restResponse.setPayload(null);
			} else if (contentSink != null) {
				processResponseIntoStream(restResponse, entity, contentSink);
			} else {
				T payload = this.<T> processResponse(payloadType, restResponse, entity);
				restResponse.setPayload(payload);
			}
		} catch (Throwable e) {
			try {
				// On any failure, the rest of the body is drained before the original error is
				// rethrown.
				EntityUtils.consume(response.getHttpResponse().getEntity());
			} catch (IOException consumeException) {
				// Force the connection to close.
				getRequestBase().abort();
			}
			throw e;
		}
		// consume the entity so that the client can reuse a connection
		DefaultRestResponse<T> result = null;
		try {
			result = restResponse;
			EntityUtils.consume(response.getHttpResponse().getEntity());
		} catch (IOException e) {
			// Force the connection to close.
			getRequestBase().abort();
		}
		return result;
	}

	/**
	 * Registers a callback that aborts the shared request base. executeBaseRequest closes the
	 * returned handle as soon as the client call returns, so body processing is not covered by it.
	 */
	private Closeable installCircuitBreaker() {
		return ConnectorCancellation.getInstance().installCircuitBreaker(() -> {
			getRequestBase().abort();
		});
	}

	private <T> ResponseContainer<T> executeRequest(Class<T> payloadType, @Nullable Object requestPayload) throws IOException,
			ClientProtocolException {
		// The redirect location is taken from the first response only. The redirected response is
		// returned without being checked for another redirect.
		ResponseContainer<T> response = executeBaseRequest(payloadType, requestPayload);
		URI redirectLocation = null;
		// Because of short-circuit evaluation, the participant is asked only when redirects are
		// enabled, and the assignment happens only then.
		if (isFollowingRedirects() && (redirectLocation = redirectParticipant.getLocation(response.getRestResponse())) != null) {
			// The first response's body is drained before the request is sent again.
			EntityUtils.consume(response.getHttpResponse().getEntity());
			response = followRedirect(payloadType, requestPayload, redirectLocation);
		}
		return response;
	}

	private <T> ResponseContainer<T> executeBaseRequest(Class<T> payloadType, @Nullable Object requestPayload) throws IOException,
			ClientProtocolException {
		HttpResponse response;
		try (Closeable circuitBreaker = installCircuitBreaker()) {
			response = restContext.getClient().execute(getRequestBase(), getHttpContext());
		}
		DefaultRestResponse<T> restResponse = new DefaultRestResponse<>(getRequestBase(), requestPayload, response, payloadType);
		return new ResponseContainer<>(response, restResponse);
	}

	/**
	 * Changes the shared request base in place: Referer becomes the old URI and the URI becomes
	 * the redirect target, while the method, headers and entity are reused. From then on, getURI
	 * and error messages report the target.
	 */
	private <T> ResponseContainer<T> followRedirect(Class<T> payloadType, @Nullable Object requestPayload, URI redirectLocation)
			throws IOException, ClientProtocolException {
		getRequestBase().setHeader("Referer", getRequestBase().getURI().toString());
		getRequestBase().setURI(redirectLocation);

		HttpResponse response = restContext.getClient().execute(getRequestBase(), getHttpContext());

		DefaultRestResponse<T> restResponse = new DefaultRestResponse<>(getRequestBase(), requestPayload, response, payloadType);
		return new ResponseContainer<>(response, restResponse);
	}

	private void interceptRequest() {
		for (RestCallInterceptor interceptor : Lists.reverse(restInterceptors)) {
			interceptor.interceptRequest(this);
		}
	}

	private <T> void interceptResponse(RestResponse<T> restResponse) {
		for (RestCallInterceptor interceptor : restInterceptors) {
			interceptor.interceptResponse(this, restResponse);
		}
	}

	private Timer.TimerContext captureRepositoryMetrics() {
		return metricsService.timer(repositoryMetricsName).time();
	}

	private Timer.TimerContext captureRequestMetrics() {
		return metricsService.timer(requestMetricName(), MetricsFlag.TRANSIENT).time();
	}

	/**
	 * The name combines the repository metric name, the request URI string and the method, for
	 * example "GET", so each URI and method pair gets its own timer.
	 */
	private MetricsName requestMetricName() {
		String method = getRequestBase().getMethod();
		String requestUri = getURI().toString();
		return MetricsName.name(repositoryMetricsName, requestUri, method);
	}

	/**
	 * The response processor reads the raw content stream and writes it into the sink. A read
	 * failure becomes a ConnectorException that names the current URI.
	 */
	private void processResponseIntoStream(RestResponse<?> restResponse, HttpEntity entity, ContentSink contentSink) {
		try {
			responseProcessor.process(restResponse, entity.getContent(), contentSink);
		} catch (IOException e) {
			throw new ConnectorException(MessageFormat.format("Error reading response from {0}", getURI()), e);
		}
	}

	@Nullable
	private <T> T processResponse(Class<T> payloadType, RestResponse<T> restResponse, HttpEntity entity) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent(), getCharset(entity)));
			try {
				return responseProcessor.process(payloadType, restResponse, reader);
			} finally {
				closeQuietly(reader);
			}
		} catch (IOException e) {
			throw new ConnectorException(MessageFormat.format("Error reading response from {0}", getURI()), e);
		}
	}

	private void closeQuietly(BufferedReader reader) {
		try {
			reader.close();
		} catch (IOException e) {
			logger.trace("Unexpected exception while closing response reader.", e);
		}
	}

	/**
	 * Uses the charset parameter of the Content-Type header: "text/plain; charset=ISO-8859-1"
	 * gives ISO-8859-1. It falls back to UTF-8 when the header is missing or, as with
	 * "application/json", has no charset.
	 */
	private Charset getCharset(HttpEntity entity) {
		ContentType contentType = ContentType.get(entity);
		return Optional.ofNullable(contentType).map(ContentType::getCharset).orElse(StandardCharsets.UTF_8);
	}

	@Override
	public URI getURI() {
		return getRequestBase().getURI();
	}

	@Override
	public void setURI(URI uri) {
		Preconditions.checkNotNull(uri, "Must provide a uri");
		getRequestBase().setURI(uri);
	}

	@Override
	public RestRequest ignoreRedirects() {
		// The existing config is copied, so its other settings are kept. Disabling redirects here
		// also makes isFollowingRedirects false, which stops the redirect participant from being
		// consulted.
		RequestConfig requestConfig = RequestConfig.copy(getRequestBase().getConfig()).setRedirectsEnabled(false).build();
		getRequestBase().setConfig(requestConfig);
		return this;
	}

	private boolean isFollowingRedirects() {
		return getRequestBase().getConfig().isRedirectsEnabled();
	}

	public HttpRequestBase getRequestBase() {
		return restContext.getRequestBase();
	}

	private HttpContext getHttpContext() {
		return restContext.getHttpContext();
	}

	@Override
	public RestRequest httpHeader(String headerName, String headerValue) {
		Preconditions.checkNotNull(headerName, "Must provide a headerName");
		Preconditions.checkNotNull(headerValue, "Must provide a headerValue");
		Preconditions.checkArgument(!headerName.isEmpty(), "Must provide a headerName");

		getRequestBase().setHeader(headerName, headerValue);
		return this;
	}

	@Override
	public List<String> getCookieNames() {
		List<Cookie> cookies = Optional.ofNullable(getCookieStore()).map(CookieStore::getCookies).orElse(
				Collections.<Cookie> emptyList());
		return cookies.stream().map(Cookie::getName).collect(ImmutableList.toImmutableList());
	}

	@Override
	@Nullable
	public String getCookieValue(String cookieName) {
		// Returns the value of the first cookie whose name matches, whatever its domain or path.
		// It returns null when there is no store or no match.
		Preconditions.checkNotNull(cookieName, "Must provide a cookieName");
		CookieStore cookieStore = getCookieStore();
		if (cookieStore != null) {
			for (Cookie cookie : cookieStore.getCookies()) {
				if (cookieName.equals(cookie.getName())) {
					return cookie.getValue();
				}
			}
		}
		return null;
	}

	@Override
	public void addCookie(HttpCookie cookie) {
		// Fails with NullPointerException when the HTTP context has no cookie store.
		CookieStore cookieStore = Preconditions.checkNotNull(getCookieStore(), MessageFormat.format(
				"Unable to set cookie \"{0}\" because a CookieStore was not found in the HTTP context.", cookie));
		BasicClientCookie basicCookie = new BasicClientCookie(cookie.getName(), cookie.getValue());
		basicCookie.setComment(cookie.getComment());
		// A max age of -1 leaves the cookie without an expiry date. Otherwise the age is counted
		// from now in milliseconds: a max age of 3600 expires one hour later, and 0 expires
		// immediately.
		if (cookie.getMaxAge() != -1) {
			basicCookie.setExpiryDate(new Date(System.currentTimeMillis() + (cookie.getMaxAge() * 1000L)));
		}
		basicCookie.setPath(cookie.getPath());
		basicCookie.setSecure(cookie.getSecure());
		basicCookie.setVersion(cookie.getVersion());

		// use the request host as the cookie domain
		basicCookie.setDomain(getURI().getHost());
		// now add the cookie
		cookieStore.addCookie(basicCookie);
	}

	@Nullable
	private CookieStore getCookieStore() {
		// This is the attribute key under which Apache HttpClient's context keeps its cookie
		// store. It yields null when none is set.
		return (CookieStore) getHttpContext().getAttribute("http.cookie-store");
	}

	@Override
	public String getRequestLine() {
		return getRequestBase().getRequestLine().toString();
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.valueOf(getRequestBase().getMethod());
	}
}
