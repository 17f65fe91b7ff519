/*
 * Turns a failed ALM REST response into a thrown connector exception, and returns normally only
 * when nothing in the response is recognised as an error. handle reads the body through one
 * Reader. HTML bodies are scanned by a chain of matchers that each throw on a hit. XML bodies are
 * deserialized into a QcException and classified by id, title and server stack trace, and the
 * status code is checked last. The response and its code are fixed at construction, so one handler
 * serves one response, and the order of checks matters because several share an error id or status
 * code.
 */
package com.selvovo.connector.hp.alm;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.io.CharStreams;
import com.selvovo.artifacts.exceptions.ArtifactLockedException;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.AttachmentNotFoundException;
import com.selvovo.artifacts.exceptions.AuthenticationStateExpiredException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.PermissionDeniedException;
import com.selvovo.artifacts.exceptions.PersonNotFoundException;
import com.selvovo.artifacts.exceptions.ValidationException;
import com.selvovo.artifacts.rest.HttpMethod;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.xml.XmlDeserializer;
import com.selvovo.artifacts.spi.exceptions.RetryOperationException;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.connector.hp.alm.model.QcException;

import java.io.IOException;
import java.io.Reader;
import java.text.MessageFormat;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.ConnectionClosedException;
import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Processes error responses returned from the ALM server and converts them into exceptions that can be propagated by
 * the connector to the user.
 * <p>
 * Error responses arrive either as XML or as HTML. When an HTML error is not recognised, a RetryOperation exception is
 * thrown so the user can try the operation again.
 * </p>
 */
public class HpAlmErrorHandler {

	private static final Logger LOG = LoggerFactory.getLogger(HpAlmErrorHandler.class);

	public static final String VERSION_CONTROL_UNSUPPORTED = "unsupported by version control";
	private static final String VERSION_CONTROL_NOT_ALLOWED = "Version control opertion is not allowed";

	/**
	 * These three codes are grouped by isUrlTooLongResponse and end in a ConnectorException
	 * carrying the response's status phrase.
	 */
	private static final int UNSUPPORTED_MEDIA_TYPE_415 = 415;
	private static final int REQUEST_URI_TOO_LONG_414 = 414;
	private static final int REQUEST_ENTITY_TOO_LARGE_413 = 413;

	private static final String CHECK_IN_FAILURE = "qccore.check-in-failure";
	private static final String CHECK_OUT_FAILURE = "qccore.check-out-failure";
	private static final String ENTITY_NOT_FOUND = "qccore.entity-not-found";
	private static final String ENTITY_LOCKED = "qccore.lock-failure";
	private static final String INVALID_LIST_FIELD_VALUE = "qccore.invalid-list-field-value";
	private static final String GENERAL_ERROR = "qccore.general-error";
	/**
	 * Must match the whole title and is only consulted together with the ENTITY_NOT_FOUND id, to
	 * tell a missing attachment from other missing entities.
	 */
	private static final Pattern ATTACHMENT_NOT_FOUND_MESSAGE = Pattern
			.compile("No entity of type attachment with id .+ exists\\.");
	/**
	 * Each entry is a regex passed to findInTitleAndStackTrace, where the title must match as a
	 * whole, hence the leading and trailing .*. Any hit classifies the error as a missing parent.
	 */
	private static final Set<String> TEST_INSTANCE_LINKED_ARTIFACT_ERROR_MESSAGES = ImmutableSet
			.of(".*Entity with key '\\d*' does not exist in table 'TEST'.*",

					// HP ALM message when adding test instance that is not part of the test-set that has been pinned
					// to
					".*The test configurations could not be added to the test set as the test set is pinned to a baseline which the test configurations do not belong to.*",
					// HP ALM message when adding test instance of edited test that is part of a test set that has been
					// pinned to a baseline but the edited test has not been added into the baseline while editing it
					".*The test configurations of the test\\(s\\) cannot be added to the test set because the test configurations are not part of the baseline to which the test set is pinned.*");
	private static final String TEST_INSTANCE_TEST_SET_NOT_FOUND = ".*Entity with key '\\d*' does not exist in table 'CYCLE'.*";
	/**
	 * The second entry has no .* wrappers, so it matches a title only when the title equals it
	 * exactly, though it is still found anywhere inside the stack trace.
	 */
	private static final Set<String> TEST_SET_TEST_SET_FOLDER_NOT_FOUND = ImmutableSet
			.of(".*Entity with key '\\d*' does not exist in table 'CYCL_FOLD'.*",
			// Test Set fails to save due to "Failed to post all tests sets" when the Test Set Folder is not found.
					"Failed to post all tests sets");

	/**
	 * DOTALL lets .* cross line breaks so matches() can test a whole multi-line HTML page. Group 1
	 * is the sentence reported to the user and group 2 is the entity type, for example defect in
	 * "No entity of type defect with id 7 exists.".
	 */
	private static final Pattern ENTITY_NOT_FOUND_PATTERN = Pattern.compile(".*(No entity of type (.+?) with id .+ exists.).*", Pattern.DOTALL);

	private static final Pattern SECURITY_EXCEPTION = Pattern
			.compile("com.hp.sw.bto.ast.security.lwsso.ws.handlers.SecurityHandlersException");
	private static final Pattern SECURITY_EXCEPTION_PROBLEM = Pattern.compile("Problem accessing .*\\.");

	/**
	 * Matches a page title containing Login, Session or Sign in in any letter case; .? also admits
	 * Signin or Sign-in.
	 */
	private static final Pattern HTML_SESSION_EXPIRED = Pattern.compile("<title>.*(Login|Session|Sign.?in).*<\\/title>",
			Pattern.CASE_INSENSITIVE);
	private static final Pattern HTML_TITLE_CONTENT = Pattern.compile("<title>(.*)<\\/title>",
			Pattern.CASE_INSENSITIVE);
	private final RestResponse<?> response;
	private final int responseCode;

	public HpAlmErrorHandler(RestResponse<?> response) {
		this.response = response;
		this.responseCode = response.getResponseCode();
	}

	/**
	 * HTML handling runs first and throws for every code but 407. The XML error then throws
	 * whenever it parses, and the status-code rules come last. For example, a 404 with no
	 * Content-Type goes down the HTML path, while an XML 409 whose body does not parse and matches
	 * no status rule returns without throwing.
	 */
	public void handle(Reader reader) throws ConnectorException {

		if (requiresHtmlErrorHandling()) {
			handleHtml(reader);
		}

		// handleQcException never returns, so the lines below run only when the body is not a
		// parseable QcException.
		QcException qcException = tryGetQcException(reader);
		if (qcException != null) {
			handleQcException(qcException);
		}
		handleNonQcExceptionResponse();
		// Reached only after the 401, 403 and 500 rules have passed without throwing.
		if (isUrlTooLongResponse()) {
			throw new ConnectorException(response.getStatusPhrase());
		}
	}

	/**
	 * POST requests answering 500 outside an attachments path, and every code other than 401, 403
	 * and 500, pass through here without an exception.
	 */
	private void handleNonQcExceptionResponse() {
		if (response.getResponseCode() == 401 || response.getResponseCode() == 403) {
			throw new AuthenticationStateExpiredException("Authentication state expired");
		} else if (response.getResponseCode() == 500) {
			// Will potentially throw an attachment not found exception
			if (response.getRequestURI().getPath().contains("/attachments/")) {
				throw new AttachmentNotFoundException();
			} 
			// 500 response for GET, PUT or DELETE should be retryable failure
			else if (Lists.newArrayList(HttpMethod.GET, HttpMethod.PUT, HttpMethod.DELETE).contains(response.getRequestMethod())) {
				throw new RetryOperationException(new ConnectorException(
						"Received internal server error for delete request."));
			} 
		}
	}

	/**
	 * For example, a 200 or 404 with no Content-Type header is handled as HTML, while the same
	 * codes labelled application/xml go on to XML parsing.
	 */
	private boolean requiresHtmlErrorHandling() {
		return isContentType("text/html") ||
		(!isContentType("application/xml") && isHtmlOnlyErrorCode());
	}

	private boolean isHtmlOnlyErrorCode() {
		return responseCode == 404 || responseCode == 200;
	}

	/**
	 * A substring test, so a header value with parameters, such as text/html with a charset, still
	 * matches. checkNotNull only restates the null test made just before.
	 */
	private boolean isContentType(String htmlContentType) {
		return response.getHeader("Content-Type") != null &&
				Preconditions.checkNotNull(response.getHeader("Content-Type")).contains(htmlContentType);
	}
	
	private boolean isUrlTooLongResponse() {
		return response.getResponseCode() == REQUEST_ENTITY_TOO_LARGE_413|| 
				response.getResponseCode() == REQUEST_URI_TOO_LONG_414 ||
				response.getResponseCode() == UNSUPPORTED_MEDIA_TYPE_415;
	}

	/**
	 * Each handler throws on its own match, so the order sets priority: entity not found, security
	 * error, session expiry, person not found. The last handler throws for everything except a
	 * 407.
	 */
	private void handleHtml(Reader reader) {
		String html = parseHtmlResponse(reader);

		handleEntityNotFound(html);
		handleSecurityException(html);
		handleSessionExpired(html);
		handlePersonNotFound(html);
		handleUnknownHtmlError(html);
	}

	/**
	 * Consumes the whole Reader. A ConnectionClosedException while reading a 401 is reported as
	 * expired authentication rather than as a read error.
	 */
	private String parseHtmlResponse(Reader reader) {
		try {
			return CharStreams.toString(reader);
		} catch (IOException e) {
			if (isConnectionClosedDueToAuthStateExpired(e)) {
				throw new AuthenticationStateExpiredException("Authentication state expired", e);
			}
			throw new ConnectorException(MessageFormat.format("Error reading HTML response ({0}).", responseCode), e);
		}
	}

	private boolean isConnectionClosedDueToAuthStateExpired(IOException e) {
		// Compares the exact class, so a subclass of ConnectionClosedException falls to the
		// generic read error.
		return responseCode == 401 && e.getClass().equals(ConnectionClosedException.class);
	}

	private void handleEntityNotFound(String html) {
		Matcher entityMatcher = ENTITY_NOT_FOUND_PATTERN.matcher(html);
		if (entityMatcher.matches()) {
			String entityType = entityMatcher.group(2);
			if (entityType != null && entityType.contains("attachment")) {
				throw new AttachmentNotFoundException();
			} else {
				throw new ArtifactNotFoundException(entityMatcher.group(1));
			}
		} else if (isGenericAttachmentNotFoundException(html)) {
			throw new AttachmentNotFoundException();
		}
	}

	private boolean isGenericAttachmentNotFoundException(String html) {
		return Objects.equal(response.getRequestMethod(), HttpMethod.GET)
				&& response.getRequestURI().getPath().contains("/attachments/")
				&& responseCode == 500
				&& html.contains("General Error");
	}

	private void handleSecurityException(String html) {
		Matcher securityMatcher = SECURITY_EXCEPTION.matcher(html);
		// The exception class name may appear anywhere in the page. The message is the first
		// "Problem accessing ..." text, or a placeholder when there is none, and the error is
		// offered for retry.
		if (securityMatcher.find()) {
			String errorMessage = null;
			Matcher securityMessageMatcher = SECURITY_EXCEPTION_PROBLEM.matcher(html);
			if (securityMessageMatcher.find()) {
				errorMessage = securityMessageMatcher.group();
			} else {
				errorMessage = "Missing Error Message";
			}
			throw new RetryOperationException(new ConnectorException(errorMessage));
		}
	}

	private void handleSessionExpired(String html) {
		// A 401 or 403 counts as expired even without a login-style title; any title found is
		// appended to the message.
		if (HTML_SESSION_EXPIRED.matcher(html).find() ||
				responseCode == 401 ||
				responseCode == 403) {

			throw new AuthenticationStateExpiredException(
					"Authentication state expired. " + getHtmlTitleOrEmpty(html));
		}
	}

	private void handlePersonNotFound(String html) {
		if (isPersonNotFoundHtmlResponse(html)) {
			throw new PersonNotFoundException(MessageFormat.format("Person not found.\n{0}", getPartOfHtml(html)));
		}
	}

	private boolean isPersonNotFoundHtmlResponse(String html) {
		// Either the status code or the page text may signal 404, but only for requests to the
		// users customization path.
		return (responseCode == 404 || html.contains("404 Not Found")) &&
				response.getRequestURI().toASCIIString().contains("/customization/users");
	}

	private void handleUnknownHtmlError(String html) {
		// A 407 is the only code not thrown here, which leaves handle to continue with XML
		// parsing.
		if (!isProxyAuthError()) {
			LOG.trace("Unknown html response received: {}", html);
			throw new RetryOperationException(new ConnectorException(buildUnknownHtmlErrorMessage(html)));
		}
	}

	private boolean isProxyAuthError() {
		return responseCode == 407;
	}

	private String buildUnknownHtmlErrorMessage(String html) {
		return MessageFormat.format(
				"Unknown html response received for request to {0}. Error code: {1}. Content:\n{2}",
				response.getRequestURI(),
				responseCode,
				getPartOfHtml(html));
	}

	private String getHtmlTitleOrEmpty(String html) {
		Matcher htmlTitleMatcher = HTML_TITLE_CONTENT.matcher(html);
		if (htmlTitleMatcher.find()) {
			return htmlTitleMatcher.group(1);
		}
		return "";
	}

	/**
	 * Caps the HTML embedded in messages at 1000 characters. A 2500-character page yields its
	 * first 1000 characters, while a 300-character page is kept whole.
	 */
	private String getPartOfHtml(String html) {
		return html.substring(0, Math.min(html.length(), 1000));
	}

	@Nullable
	private QcException tryGetQcException(Reader reader) {
		try {
			XmlDeserializer deserializer = new XmlDeserializer();
			return deserializer.deserialize(QcException.class, reader);
		} catch (Exception e) {
			LOG.debug("Unable to parse response payload.", e);
		}
		return null;
	}

	/**
	 * Checks run in a fixed order, the first hit throws, and with no hit the generic exception is
	 * thrown, so this never returns. isAttachmentNotFound must precede isArtifactNotFound because
	 * both accept the entity-not-found id. The session check, which also fires on any 401 or 403,
	 * comes after the permission and lock checks.
	 */
	private void handleQcException(QcException exception) {
		if (isAttachmentNotFound(exception)) {
			throw new AttachmentNotFoundException(exception.getTitle());
		} else if (isArtifactNotFound(exception)) {
			throw new ArtifactNotFoundException(exception.getTitle());
		} else if (isParentNotFound(exception)) {
			throw new HpAlmParentNotFoundException(exception);
		} else if (isPersonNotFound(exception)) {
			throw new PersonNotFoundException(exception.getTitle());
		} else if (isInvalidFieldValue(exception)) {
			throw createValidationStatusException(exception);
		} else if (isPermissionDenied(exception)) {
			throw new PermissionDeniedException(exception.getTitle());
		} else if (isLockFailure(exception)) {
			throw new ArtifactLockedException(getGenericErrorMessage(exception));
		} else if (isExpiredSession(exception)) {
			throw new AuthenticationStateExpiredException("Authentication state expired",
					createGenericException(exception));
		} else if (isRetryable(exception)) {
			throw new RetryOperationException(createGenericException(exception));
		} else if (isValueExceedingFieldSize(exception)) {
			throw new ConnectorException(MessageFormat.format("{0}; {1}", exception.getTitle(),
					"If this is a multi-value field, added delimiters in ALM between individual items may have caused the entire content to exceed its maximum length."));
		} else if (HpAlmSuccessfulBulkDeleteErrorHandler.isSuccessfulBulkDelete(exception)) {
			throw new HpAlmBulkOperationSucceededException(getGenericErrorMessage(exception), getServerCause(exception));
		}
		throw createGenericException(exception);
	}

	private boolean isAttachmentNotFound(QcException exception) {
		return ENTITY_NOT_FOUND.equals(exception.getId()) &&
				!Strings.isNullOrEmpty(exception.getTitle()) &&
				ATTACHMENT_NOT_FOUND_MESSAGE.matcher(exception.getTitle()).matches();
	}

	private boolean isArtifactNotFound(QcException exception) {
		return ENTITY_NOT_FOUND.equals(exception.getId());
	}

	/**
	 * Accepts a title containing both "Parent with" and "does not exists", any entry of the two
	 * pattern sets, a missing test set, or an invalid owner. The last two patterns use .* wrappers
	 * so that they can match the whole title.
	 */
	private boolean isParentNotFound(QcException exception) {
		return (exception.getTitle().contains("Parent with") && exception.getTitle().contains("does not exists"))
				|| isTestInstanceTestNotFound(exception) || isTestSetTestSetFolderNotFound(exception)
				|| findInTitleAndStackTrace(exception, TEST_INSTANCE_TEST_SET_NOT_FOUND)
				|| findInTitleAndStackTrace(exception, ".*Invalid owner specified.*");
	}

	static boolean isTestInstanceTestNotFound(QcException exception) {
		for (String errorMessage : TEST_INSTANCE_LINKED_ARTIFACT_ERROR_MESSAGES) {
			if (findInTitleAndStackTrace(exception, errorMessage)) {
				return true;
			}
		}
		return false;
	}

	private static boolean isTestSetTestSetFolderNotFound(QcException exception) {
		for (String errorMessage : TEST_SET_TEST_SET_FOLDER_NOT_FOUND) {
			if (findInTitleAndStackTrace(exception, errorMessage)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The title and stack trace are matched differently: the title must match the whole pattern,
	 * while the stack trace (null treated as empty) need only contain a match. For example,
	 * "SHUTDOWN is in progress" matches a title only when it is exactly that text, but is found
	 * anywhere in a stack trace.
	 */
	private static boolean findInTitleAndStackTrace(QcException exception, String errorMessage) {
		Pattern pattern = Pattern.compile(errorMessage);
		return pattern.matcher(exception.getTitle()).matches()
				|| pattern.matcher(Strings.nullToEmpty(exception.getStackTrace())).find();
	}

	/**
	 * The second form needs both an "Invalid value" title and a stack trace mentioning
	 * UserListValidator.validate(, so other invalid values are not taken as a missing user.
	 */
	private boolean isPersonNotFound(QcException exception) {
		return (exception.getTitle().contains("The user") && exception.getTitle().contains(
				"does not exist in the project"))
				|| (exception.getTitle().contains("Invalid value") && hpStackTraceContainsUserFailure(exception));
	}

	private boolean hpStackTraceContainsUserFailure(QcException exception) {
		return Strings.nullToEmpty(exception.getStackTrace()).contains("UserListValidator.validate(");
	}

	private boolean isInvalidFieldValue(QcException exception) {
		return INVALID_LIST_FIELD_VALUE.equals(exception.getId());
	}

	private ValidationException createValidationStatusException(QcException exception) {
		ValidationStatus status = new ValidationStatus();
		status.addError(exception.getTitle());
		return new ValidationException(status);
	}

	private boolean isPermissionDenied(QcException exception) {
		return exception.getId().equals("qccore.operation-forbidden");
	}

	private boolean isExpiredSession(QcException exception) {
		return exception.getTitle().contains("Session does not exist") || responseCode == 401 || responseCode == 403;
	}

	/**
	 * Any hit becomes a RetryOperationException wrapping the generic exception, so the caller may
	 * repeat the request.
	 */
	private boolean isRetryable(QcException exception) {
		return isVersioningFailure(exception) ||
				isDatabaseTimeout(exception) ||
				isTestInstanceConfigurationFailure(exception) ||
				isMissingSourceOrTarget(exception) ||
				isTransientGetValuePostProcessError(exception) ||
				isLinkedTestCreationFailure(exception) ||
				isBeanInitializationFailure(exception) ||
				isShutdownInProgressError(exception) ||
				isInsufficientSystemMemoryInResourcePoolError(exception);
	}

	private boolean isLockFailure(QcException exception) {
		return ENTITY_LOCKED.equals(exception.getId());
	}

	private boolean isVersioningFailure(QcException exception) {
		return isVersionControlNotAllowedFailure(exception) ||
				CHECK_IN_FAILURE.equals(exception.getId()) ||
				CHECK_OUT_FAILURE.equals(exception.getId()) ||
				isVersionControlUnsupportedFailure(exception) ||
				isNotCheckedOutByFailure(exception);
	}

	private boolean isVersionControlUnsupportedFailure(QcException exception) {
		return exception.getTitle().contains(VERSION_CONTROL_UNSUPPORTED);
	}

	private boolean isVersionControlNotAllowedFailure(QcException exception) {
		return exception.getTitle().contains(VERSION_CONTROL_NOT_ALLOWED);
	}

	private boolean isNotCheckedOutByFailure(QcException exception) {
		return exception.getTitle().contains("is not checked out by");
	}

	/**
	 * The server cause's message is the server stack trace text, so this searches that text for
	 * the connection failure. With no stack trace the cause is null and the result is false.
	 */
	private boolean isDatabaseTimeout(QcException exception) {
		Throwable serverCause = getServerCause(exception);
		return serverCause != null && (serverCause.getMessage().contains("Failed to obtain a connection"));
	}

	private boolean isTestInstanceConfigurationFailure(QcException exception) {
		return GENERAL_ERROR.equals(exception.getId()) &&
				exception.getTitle().contains("Failed to create configuration Instance(s) in testSet");
	}

	private boolean isMissingSourceOrTarget(QcException exception) {
		return exception.getTitle().contains("Cannot add new link: target or source entity doesn't exist");
	}

	private boolean isTransientGetValuePostProcessError(QcException exception) {
		return exception.getTitle().contains("Unexpected failure in getValuePostProcess");
	}

	private boolean isInsufficientSystemMemoryInResourcePoolError(QcException exception) {
		return GENERAL_ERROR.equals(exception.getId()) &&
				findInTitleAndStackTrace(exception, "There is insufficient system memory in resource pool");
	}

	private boolean isLinkedTestCreationFailure(QcException exception) {
		return GENERAL_ERROR.equals(exception.getId()) &&
				exception.getTitle().contains("CTestLogic handleCreateAction");
	}

	private boolean isBeanInitializationFailure(QcException exception) {
		return GENERAL_ERROR.equals(exception.getId()) &&
				exception.getTitle().contains("Initialization of bean failed");
	}

	private boolean isShutdownInProgressError(QcException exception) {
		return GENERAL_ERROR.equals(exception.getId()) &&
				findInTitleAndStackTrace(exception, "SHUTDOWN is in progress");
	}

	private boolean isValueExceedingFieldSize(QcException exception) {
		return exception.getTitle().contains("field value length must not exceed");
	}

	private ConnectorException createGenericException(QcException exception) {
		Throwable serverCause = getServerCause(exception);
		return new ConnectorException(getGenericErrorMessage(exception), serverCause);
	}

	/**
	 * Example: title " Record locked " with id "qccore.lock-failure" gives "Record locked
	 * (qccore.lock-failure)".
	 */
	private String getGenericErrorMessage(QcException exception) {
		return MessageFormat.format("{0} ({1})", exception.getTitle().trim(), exception.getId().trim());
	}

	/**
	 * Wraps the server's stack trace text as the message of an ExecutionException and empties its
	 * local stack trace, so the cause carries only the server text. Returns null when the server
	 * sent no stack trace.
	 */
	@Nullable
	private Throwable getServerCause(QcException exception) {
		if (exception.getStackTrace() != null) {
			ExecutionException serverCause = new ExecutionException(exception.getStackTrace(), null);
			serverCause.setStackTrace(new StackTraceElement[0]);
			return serverCause;
		}
		return null;
	}

}
