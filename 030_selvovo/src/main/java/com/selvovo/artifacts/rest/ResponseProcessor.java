/*
 * Turns a RestResponse into a deserialized payload, a copied byte stream, or a ConnectorException.
 * Both process methods first ask isSuccessful. A success goes to the Deserializer or to a
 * ContentSink, and a failure goes to createUnsuccessfulException. That method throws directly for
 * authentication, permission, proxy and rate-limit failures, then lets an HTML body raise its own
 * error. Otherwise it returns a ConnectorTransportException for retryable status codes or a plain
 * ConnectorException. The protected predicates and hooks are where subclasses change how statuses
 * are classified and which detail messages are added.
 */
package com.selvovo.artifacts.rest;

import com.google.common.base.Joiner;
import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicates;
import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.google.common.io.ByteStreams;
import com.google.common.io.CharStreams;
import com.google.common.net.HttpHeaders;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.ConnectorTransportException;
import com.selvovo.artifacts.exceptions.PermissionDeniedException;
import com.selvovo.artifacts.exceptions.ProxyAuthenticationFailedException;
import com.selvovo.artifacts.io.ContentSink;
import com.selvovo.artifacts.rest.data.Deserializer;
import com.selvovo.artifacts.types.MediaType;
import com.selvovo.internal.artifacts.rest.RetryAfterParser;
import com.selvovo.internal.artifacts.rest.SniffingReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResponseProcessor {

	/**
	 * Non-standard status codes that isRetryableError also treats as transient; package-private so
	 * code in this package can reuse them.
	 */
	static final int HTTP_STATUS_CODE_NETWORK_READ_TIMEOUT = 598;
	static final int HTTP_STATUS_CODE_NETWORK_CONNECT_TIMEOUT = 599;

	/**
	 * Used only to write received HTML error pages at trace level in logHtmlPayload.
	 */
	private final Logger logger;

	private final Deserializer deserializer;

	/**
	 * Must match the whole document: DOTALL lets .* cross line breaks and CASE_INSENSITIVE accepts
	 * <TITLE>. Group 1 holds the title text, so '<html><head><title>Bad
	 * Gateway</title></head></html>' yields 'Bad Gateway'. A page without a head element gets the
	 * fallback text.
	 */
	private static final Pattern HTML_TITLE_PATTERN = Pattern.compile(".*<head.*<title.*>(.*)</title>.*</head>.*",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	private static final MediaType HTML_MEDIA_TYPE = MediaType.parse("text/html");

	/*
	 * Many over-the-wire failures represent transient errors that can be fixed without client input
	 * (e.g., a gateway issue). Certain HTTP response codes are known to be retryable. In these cases
	 * a ConnectorTransportException will be thrown.
	 */
	static final int HTTP_STATUS_CODE_TOO_MANY_REQUESTS = 429;
	private static final int HTTP_STATUS_AWS_CLOSED_CONNECTION = 460;
	private static final int HTTP_STATUS_BANDWIDTH_LIMIT_EXCEEDED = 509;
	private static final int HTTP_STATUS_CLOUDFLARE_WEB_SERVER_DOWN = 521;
	private static final int HTTP_STATUS_CLOUDFLARE_CONNECTION_TIME_OUT = 522;
	private static final int HTTP_STATUS_CLOUDFLARE_UNREACHABLE = 523;
	private static final int HTTP_STATUS_CLOUDFLARE_TIME_OUT = 524;
	private static final int HTTP_STATUS_SITE_OVERLOADED = 529;
	private static final int HTTP_STATUS_SITE_FROZEN = 530;

	public ResponseProcessor(Deserializer deserializer) {
		this(deserializer, LoggerFactory.getLogger(ResponseProcessor.class));
	}

	/**
	 * Package-private so code in this package can supply its own Logger; a null deserializer fails
	 * at once in checkNotNull.
	 */
	ResponseProcessor(Deserializer deserializer, Logger logger) {
		this.deserializer = Preconditions.checkNotNull(deserializer, "Must provide a deserializer");
		this.logger = logger;
	}

	public final Deserializer getDeserializer() {
		return deserializer;
	}

	/**
	 * For a Void payload type the reader is never read and null is returned. A failed response
	 * always ends in an exception, either thrown inside createUnsuccessfulException or returned by
	 * it and thrown here.
	 */
	@Nullable
	public <T> T process(Class<T> payloadType, RestResponse<?> response, Reader reader) throws ConnectorException {
		if (isSuccessful(response)) {
			if (payloadType == Void.class) {
				return null;
			} else {
				return processResponse(payloadType, response, reader);
			}
		} else {
			throw createUnsuccessfulException(response, reader);
		}
	}

	/**
	 * Error bodies are decoded as UTF-8 before the shared failure path. On success the raw bytes
	 * are copied into the sink's stream, which is closed even if copying fails; this method does
	 * not close the input stream. Any IOException becomes a ConnectorTransportException.
	 */
	public void process(RestResponse<?> response, InputStream inputStream, ContentSink contentSink)
			throws ConnectorException {
		if (!isSuccessful(response)) {
			Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
			throw createUnsuccessfulException(response, reader);
		}
		try {

			OutputStream outputStream = contentSink.openStream();
			try {
				ByteStreams.copy(inputStream, outputStream);
			} finally {
				outputStream.close();
			}

		} catch (IOException e) {
			throw new ConnectorTransportException(MessageFormat.format("Error while processing response stream.",
					new Object[0]), e);
		}
	}

	/*
	 * by default, any of these HTTP error codes is considered transient and may succeed if retried.
	 */
	protected boolean isRetryableError(RestResponse<?> response, Reader reader) {
		// Decides by status code alone and ignores the reader. 500, 502, 503, 504, 408, 419 and
		// the named constants count as retryable, so a 503 yields true and a 501 yields false.
		int code = response.getResponseCode();
		return code == HttpURLConnection.HTTP_UNAVAILABLE || code == HttpURLConnection.HTTP_BAD_GATEWAY
				|| code == HttpURLConnection.HTTP_GATEWAY_TIMEOUT || code == HTTP_STATUS_CODE_NETWORK_READ_TIMEOUT
				|| code == HTTP_STATUS_CODE_NETWORK_CONNECT_TIMEOUT || code == HttpURLConnection.HTTP_CLIENT_TIMEOUT
				|| code == HttpURLConnection.HTTP_INTERNAL_ERROR || code == 419
				|| code == HTTP_STATUS_AWS_CLOSED_CONNECTION || code == HTTP_STATUS_BANDWIDTH_LIMIT_EXCEEDED
				|| code == HTTP_STATUS_CLOUDFLARE_WEB_SERVER_DOWN || code == HTTP_STATUS_CLOUDFLARE_CONNECTION_TIME_OUT
				|| code == HTTP_STATUS_CLOUDFLARE_UNREACHABLE || code == HTTP_STATUS_CLOUDFLARE_TIME_OUT
				|| code == HTTP_STATUS_SITE_OVERLOADED || code == HTTP_STATUS_SITE_FROZEN;
	}

	/**
	 * This and the next two checks look only at the status code (401, 403, 407), never at the
	 * body.
	 */
	protected boolean isAuthenticationError(RestResponse<?> response, Reader reader) {
		return response.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED;
	}

	protected boolean isPermissionDeniedError(RestResponse<?> response, Reader reader) {
		return response.getResponseCode() == HttpURLConnection.HTTP_FORBIDDEN;
	}

	protected boolean isProxyAuthenticationError(RestResponse<?> response, Reader reader) {
		return response.getResponseCode() == HttpURLConnection.HTTP_PROXY_AUTH;
	}

	/**
	 * Any Retry-After header counts, whatever the status. Because
	 * handleCommonUnsuccessfulResponses runs first, a 503 carrying Retry-After is raised through
	 * RetryAfterParser rather than as a retryable transport error.
	 */
	protected boolean isRateLimitExceededError(RestResponse<?> response, Reader reader) {
		return response.getResponseCode() == HTTP_STATUS_CODE_TOO_MANY_REQUESTS
				|| response.getHeader(HttpHeaders.RETRY_AFTER) != null;
	}

	/**
	 * Any exception from deserializing is wrapped. If an IOException appears anywhere in its cause
	 * chain, the failure is treated as transport-level; otherwise it is treated as a content
	 * error.
	 */
	@Nullable
	protected <T> T processResponse(Class<T> payloadType, RestResponse<?> response, Reader reader) {
		try {
			return deserializer.deserialize(payloadType, reader);
		} catch (Exception e) {
			String errorMessage = getExceptionMessage(response, createDeserializingErrorMessage(response, e));
			if (Throwables.getCausalChain(e).stream().anyMatch(Predicates.instanceOf(IOException.class))) {
				throw new ConnectorTransportException(errorMessage, e);
			} else {
				throw new ConnectorException(errorMessage, e);
			}
		}
	}

	/**
	 * Doubled single quotes are MessageFormat's escape for a literal quote; a missing Content-Type
	 * prints as empty.
	 */
	private String createDeserializingErrorMessage(RestResponse<?> response, Exception e) {
		return MessageFormat.format(
				"Unable to parse response (received content type ''{0}'', acceptable content types ''{1}''): {2}",
				Strings.nullToEmpty(response.getHeader(HttpHeaders.CONTENT_TYPE)),
				Joiner.on(", ").join(deserializer.getAcceptableContentTypes()), e.getMessage());
	}

	protected boolean isSuccessful(RestResponse<?> response) {
		return response.isSuccess();
	}

	/**
	 * Order matters: the common checks may throw before anything else, then an HTML body may throw
	 * its own exception, and only then are detail messages gathered. Each stage after the first
	 * reads through getReaderForContent, so text already captured by the sniffing reader is
	 * replayed rather than lost.
	 */
	protected ConnectorException createUnsuccessfulException(RestResponse<?> response, Reader reader) {
		SniffingReader sniffing = new SniffingReader(reader);
		handleCommonUnsuccessfulResponses(response, sniffing);
		if (isHtmlResponse(response)) {
			processHtmlError(response, getReaderForContent(sniffing));
		}
		String message = null;
		// A subclass returning null fails here with NullPointerException. For a 400 with messages
		// ['bad id', null] the result is 'Error processing response (HTTP 400: Bad Request): bad
		// id', with the null skipped.
		List<String> messages = Preconditions.checkNotNull(extractDetailedUnsuccessfulMessages(response,
				getReaderForContent(sniffing)));
		if (!messages.isEmpty()) {
			message = MessageFormat.format("{0}: {1}", getExceptionMessage(response, null),
					Joiner.on("; ").skipNulls().join(messages));
		} else {
			message = getExceptionMessage(response, null);
		}
		if (isRetryableError(response, getReaderForContent(sniffing))) {
			return new ConnectorTransportException(message);
		} else {
			return new ConnectorException(message);
		}
	}

	/**
	 * Returns a fresh StringReader over the captured text when some was captured, else the
	 * sniffing reader itself.
	 */
	private Reader getReaderForContent(SniffingReader sniffing) {
		if (sniffing.hasSniffedContent()) {
			return new StringReader(sniffing.getSniffedContent().toString());
		} else {
			return sniffing;
		}
	}

	/**
	 * Status and phrase are joined first, skipping a null phrase. A 502 with 'Bad Gateway' gives
	 * 'Error processing response (HTTP 502: Bad Gateway)', and a null phrase gives '(HTTP 502)'.
	 */
	private String getExceptionMessage(RestResponse<?> response, @Nullable String errorMessage) {
		String status = Joiner
				.on(": ")
				.skipNulls()
				.join(Integer.valueOf(response.getResponseCode()), response.getStatusPhrase());
		return MessageFormat.format("{0} (HTTP {1})",
				MoreObjects.firstNonNull(errorMessage, "Error processing response"), status);
	}

	/**
	 * The checks run in this order, so a 401 carrying Retry-After is reported as an authentication
	 * failure, not as rate limiting.
	 */
	protected void handleCommonUnsuccessfulResponses(RestResponse<?> response, Reader reader) {
		if (isAuthenticationError(response, reader)) {
			throw new AuthenticationFailedException();
		} else if (isPermissionDeniedError(response, reader)) {
			throw new PermissionDeniedException();
		} else if (isProxyAuthenticationError(response, reader)) {
			throw new ProxyAuthenticationFailedException();
		} else if (isRateLimitExceededError(response, reader)) {
			RetryAfterParser retryAfterParser = new RetryAfterParser(response);
			throw retryAfterParser.asException();
		}
	}

	/**
	 * A missing or unparseable Content-Type header counts as not HTML rather than failing.
	 */
	protected final boolean isHtmlResponse(RestResponse<?> response) {
		String contentTypeHeader = response.getHeader(HttpHeaders.CONTENT_TYPE);
		if (contentTypeHeader == null) {
			return false;
		}
		try {
			MediaType mediaType = MediaType.parse(contentTypeHeader);
			return mediaType.is(HTML_MEDIA_TYPE);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	/**
	 * Reads the whole body into a string. Retryable statuses always throw a
	 * ConnectorTransportException. Other statuses go to handleHtmlErrorResponse, which by default
	 * returns and lets createUnsuccessfulException continue. A read failure throws
	 * ConnectorException.
	 */
	private void processHtmlError(RestResponse<?> response, Reader reader) {
		SniffingReader sniffing = new SniffingReader(reader);
		try {
			String html = CharStreams.toString(sniffing);
			if (isRetryableError(response, getReaderForContent(sniffing))) {
				handleRetryableHtmlErrorResponse(response, html);
			} else {
				handleHtmlErrorResponse(response, html);
			}
		} catch (IOException e) {
			throw new ConnectorException("Error reading HTML response.", e);
		}
	}

	/**
	 * A 502 page titled 'Bad Gateway' gives 'Error processing HTML response: Bad Gateway (HTTP
	 * 502: Bad Gateway)'.
	 */
	protected void handleRetryableHtmlErrorResponse(RestResponse<?> response, String html) {
		String message = getExceptionMessage(response,
				extractDetailedUnsuccessfulMessagesFromHtmlResponse(response, html));
		throw new ConnectorTransportException(message);
	}

	/**
	 * Logs the full page at trace level first, since only the title reaches the exception message.
	 */
	protected String extractDetailedUnsuccessfulMessagesFromHtmlResponse(RestResponse<?> response, String html) {
		logHtmlPayload(html);
		String title = getTitleFromHtml(Strings.nullToEmpty(html));
		return "Error processing HTML response: " + title; // NON-NLS
	}

	private void logHtmlPayload(String html) {
		logger.trace("Error processing HTML response. HTML document received:\n{}", html);
	}

	private String getTitleFromHtml(String html) {
		Matcher matcher = HTML_TITLE_PATTERN.matcher(html);
		if (matcher.matches() && matcher.groupCount() == 1) {
			return matcher.group(1);
		}
		return "Unable to extract HTML title. See trace logs for payload details.";
	}

	/**
	 * Returning normally sends non-retryable HTML errors on to the generic message and exception
	 * choice.
	 */
	protected void handleHtmlErrorResponse(RestResponse<?> response, String html) {
		// allow subclasses to map html responses to exceptions, if possible
	}

	/**
	 * An empty list leaves the message without a detail suffix; null is rejected by the caller.
	 */
	protected List<String> extractDetailedUnsuccessfulMessages(RestResponse<?> response, Reader reader) {
		return Collections.emptyList();
	}
}
