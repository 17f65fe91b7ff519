/*
 * Turns Jira REST responses into success decisions and typed connector exceptions, on top of the
 * base ResponseProcessor. A successful HTML download from an attachment path is read fully and
 * checked for a login page before its body goes to the base class. isSuccessful and
 * isAuthenticationError refine the base status checks using anonymous-user headers, the request
 * method and substrings of the request path. createUnsuccessfulException reads the error body
 * once, tries the compound checks (status plus path or body text), then the per-status chain, and
 * falls back to the base exception when neither matches. The only shared state is static
 * constants, so every decision comes from the response and body passed in.
 */
package com.selvovo.connector.atlassian.jira.rest;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.io.CharStreams;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.AttachmentNotFoundException;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.exceptions.AuthenticationStateExpiredException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.ConnectorTransportException;
import com.selvovo.artifacts.exceptions.LinkedArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.PermissionDeniedException;
import com.selvovo.artifacts.exceptions.PersonNotFoundException;
import com.selvovo.artifacts.exceptions.ValidationException;
import com.selvovo.artifacts.io.ContentSink;
import com.selvovo.artifacts.rest.HttpMethod;
import com.selvovo.artifacts.rest.ResponseProcessor;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.data.Deserializer;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.connector.atlassian.jira.JiraIssueLinkingDisabledException;
import com.selvovo.connector.atlassian.jira.JiraSprintsNotSupportedForBoardException;
import com.selvovo.connector.atlassian.jira.exception.JiraR4JIssueAlreadyInTreeException;
import com.selvovo.connector.atlassian.jira.model.JiraErrorResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JiraResponseProcessor extends ResponseProcessor {
	private static final String ANONYMOUS_VALUE = "anonymous";
	private static final Logger LOGGER = LoggerFactory.getLogger(JiraResponseProcessor.class);

	/**
	 * Each detailed message of a 401 is searched with find; a WebSudo requirement or a "User ...
	 * is not allowed" text turns the 401 into a PermissionDeniedException instead of an
	 * authentication failure.
	 */
	private static final Pattern PERMISSION_DENIED_MATCHER = Pattern
			.compile("requires WebSudo|User .* is not allowed");
	/**
	 * Captures the name parameter only when another parameter follows it; the greedy group runs to
	 * the last '&', so "?name=A&b=1&c=2" yields "A&b=1", and a trailing "?name=A" yields no match.
	 */
	private static final Pattern NAME_URL_PARAMETER_MATCHER = Pattern.compile("\\?name=(.*)&");

	public JiraResponseProcessor(Deserializer deserializer) {
		super(deserializer);
	}

	@Override
	public void process(RestResponse<?> response, InputStream inputStream, ContentSink contentSink) {
		// Only a successful HTML response to an attachment path is buffered and inspected; every
		// other response streams straight to the base class untouched.
		if (!super.isSuccessful(response) || !isHtmlResponse(response) || !isAttachmentRequest(response)) {
			super.process(response, inputStream, contentSink);
			return;
		}

		// The stream can be read only once, so the whole body is held as a string to test it and
		// then to pass it on.
		String fullResponse = readResponse(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
		// A login page served in place of the attachment content is reported as a missing
		// attachment rather than handed to the sink.
		if (isHtmlLoginPage(fullResponse)) {
			throw new AttachmentNotFoundException();
		}

		// A fresh stream over the buffered text replaces the consumed original, re-encoded as
		// UTF-8 to match how it was decoded.
		super.process(response, new ByteArrayInputStream(fullResponse.getBytes(StandardCharsets.UTF_8)), contentSink);
	}

	/**
	 * Unlike getReaderContent, a read failure here is raised as a ConnectorException rather than
	 * replaced by an empty string.
	 */
	private String readResponse(Reader reader) {
		try {
			return CharStreams.toString(reader);
		} catch (IOException e) {
			throw new ConnectorException(e.getMessage(), e);
		}
	}

	private boolean isHtmlLoginPage(String html) {
		return html.contains("page-type-login");
	}

	@Override
	protected boolean isSuccessful(RestResponse<?> response) {
		// Status code passes success but content is html
		if (super.isSuccessful(response) && isHtmlResponse(response) && !doesSuccessfulResponseContainHtmlBody(response)) {
			return false;
		}

		if (super.isSuccessful(response) && doesSuccessfulResponseContainHtmlBody(response)) {
			return true;
		}

		if (super.isSuccessful(response) && !isAuthStateExpiredState(response)) {
			return true;
		}

		/*
		 * A 400 response to a search by formatted ID is passed on so that a more
		 * appropriate error can be produced.
		 */
		return (isFormattedIdSearch(response) && isHttpResponseBadRequest(response));
	}

	/**
	 * Attachment downloads and requirements-tree folder deletions are the only requests whose
	 * successful responses may carry HTML.
	 */
	private boolean doesSuccessfulResponseContainHtmlBody(RestResponse<?> response) {
		return isAttachmentRequest(response) || isDeleteFolderRequest(response);
	}

	/*
	 * An anonymous user in the response means the authentication state has expired.
	 * Responses from the session status check are not included in this determination.
	 */
	private boolean isAuthStateExpiredState(RestResponse<?> response) {
		return isAnonymousResponse(response) && !isSessionUrl(response);
	}

	@VisibleForTesting
	boolean isAnonymousResponse(RestResponse<?> response) {
		String userNameValue = Strings.nullToEmpty(response.getHeader("X-AUSERNAME"));
		String accountIdValue = Strings.nullToEmpty(response.getHeader("X-AACCOUNTID"));

		return (userNameValue.isEmpty() || userNameValue.equalsIgnoreCase(ANONYMOUS_VALUE))
				&& (accountIdValue.isEmpty() || accountIdValue.equalsIgnoreCase(ANONYMOUS_VALUE))
				&& isNotSeraphAuthenticated(response);
	}

	/*
	 * Checks whether Seraph reports that the user is really logged in.
	 */
	private boolean isNotSeraphAuthenticated(RestResponse<?> response) {
		// With no login-reason headers the stream is empty and noneMatch returns true, so absent
		// headers do not prove a login.
		return response.getHeaders("X-Seraph-LoginReason")
				.stream().noneMatch(value -> value.equalsIgnoreCase("OK"));
	}

	private boolean isSessionUrl(RestResponse<?> response) {
		// The suffix test runs on the whole URI string, so a session URI with a query string
		// appended does not match.
		return response.getRequestURI().toASCIIString().endsWith("/rest/auth/1/session");
	}

	private boolean isFormattedIdSearch(RestResponse<?> response) {
		// getQuery decodes percent escapes but leaves '+' as is, so the prefix matches the
		// form-encoded text "jql=key =" only when it is sent with plus signs.
		URI requestUri = response.getRequestURI();
		return getRequestPath(response).endsWith("/search")
				&& requestUri.getQuery() != null
				&& requestUri.getQuery().startsWith("jql=key+=");
	}

	@Override
	protected boolean isAuthenticationError(RestResponse<?> response, Reader reader) {
		// Too many requests is not considered an authentication error.
		return !isHttpResponseTooManyRequestsError(response) && (super.isAuthenticationError(response, reader) ||
				((isHttpResponseOk(response) || isHttpResponseBadRequest(response)) &&
						isAnonymousResponse(response) && !isSessionUrl(response)));
	}

	@Override
	protected ConnectorException createUnsuccessfulException(RestResponse<?> response, Reader reader) {
		// Get this done once.
		String content = getReaderContent(reader);

		Optional<ConnectorException> exception = checkCompoundHttpResponseConditionsForException(response, content);

		if (!exception.isPresent()) {
			exception = checkSingleHttpResponseForException(response, content);
		}

		ConnectorException returnValue;
		if (exception.isPresent()) {
			returnValue = exception.get();
		} else {
			// With no specific match the base class builds the exception from a fresh reader over
			// the same captured text.
			returnValue = super.createUnsuccessfulException(response, new StringReader(content));
		}

		LOGGER.debug("Created unsuccessful exception.  Returning exception of type: {}",
				returnValue.getClass().getSimpleName());

		return returnValue;
	}

	@VisibleForTesting
	Optional<ConnectorException> checkSingleHttpResponseForException(RestResponse<?> response, String content) {
		Optional<ConnectorException> returnValue = Optional.empty();

		if (isHttpResponseTooManyRequestsError(response)) {
			returnValue = Optional.of(super.createUnsuccessfulException(response, new StringReader(content)));
		} else if (isTokenAuthForbiddenResponse(response, content)) {
			return Optional.of(new AuthenticationFailedException(content));
		} else if (isHttpResponseUnauthorized(response, content)) {
			returnValue = handleHttpResponseUnauthorized(response, content);
		} else if (isHttpResponseForbidden(response)) {
			returnValue = handleHttpResponseForbidden(response, content);
		} else if (isHttpResponseBadRequest(response)) {
			returnValue = handleHttpResponseBadRequest(response, content);
		} else if (isHttpResponseGatewayTimeout(response)) {
			returnValue = handleHttpResponseGatewayTimeout(response);
		} else if (isHttpResponseNotFound(response)) {
			returnValue = handleHttpResponseNotFound(response);
		} else if (isHttpResponseInternalError(response)) {
			returnValue = handleHttpResponseInternalError(response, content);
		} else if (isAuthenticationStateExpiry(response, content)) {
			returnValue = Optional.of(new AuthenticationStateExpiredException());
		}

		return returnValue;
	}

	/**
	 * Attachment-specific checks come first, then the board messages; any other 500 returns empty,
	 * so the base exception is used.
	 */
	private Optional<ConnectorException> handleHttpResponseInternalError(RestResponse<?> response, String content) {
		Optional<ConnectorException> returnValue = Optional.empty();
		boolean isAttachmentRequest = isAttachmentRequest(response);
		if (isAttachmentRequest && isIllegalArgumentError(content)) {
			// The message is cut from the HTML body, starting at the exception name and ending at
			// the closing pre tag.
			returnValue = Optional.of(new ConnectorException(extractIllegalArgumentErrorMessage(response, content)));
		} else if (isAttachmentRequest && content.contains("AttachmentNotFoundException")) {
			returnValue = Optional.of(new AttachmentNotFoundException());
		} else if (content.toLowerCase(Locale.ENGLISH).contains("this board has no columns with a mapped status")) {
			returnValue = Optional.of(new ConnectorException("Board has no columns with a mapped status"));
		} else if (isInvalidBoardError(response, content)) {
			String errorMessage = "Error retrieving data for board at " + response.getRequestURI();
			returnValue = Optional.of(new ConnectorException(errorMessage));
		}
		return returnValue;
	}

	/**
	 * Requires a GET, the "No signature of method" text, and either a path containing "/board/" or
	 * one ending "/board" with projectKeyOrId in the query, for example GET
	 * .../board?projectKeyOrId=P.
	 */
	private boolean isInvalidBoardError(RestResponse<?> response, String content) {
		return isMethodMatch(response, HttpMethod.GET) && content.contains("No signature of method") &&
				(response.getRequestURI().getPath().contains("/board/")
						|| (response.getRequestURI().getPath().endsWith("/board")
								&& Strings.nullToEmpty(response.getRequestURI().getQuery()).contains("projectKeyOrId")));
	}

	@VisibleForTesting
	Optional<ConnectorException> handleHttpResponseNotFound(RestResponse<?> response) {
		Optional<ConnectorException> returnValue = Optional.empty();
		URI requestUri = response.getRequestURI();

		if (isSprintLinkNotFound(response)) {
			// Thrown rather than returned, so it bypasses the caller's fallback and debug logging.
			throw new LinkedArtifactNotFoundException(response.getStatusPhrase(), null);
		}

		if (!isMethodMatch(response, HttpMethod.GET) && isIssue(response) && endsWithWatchers(response)) {
			returnValue = Optional.of(new ConnectorException("Could not update issue for watchers"));
		} else if (isArtifactNotFoundException(response)) {
			returnValue = Optional.of(new ArtifactNotFoundException());
		} else if (isIssueLinkType(response)) {
			JiraIssueLinkingDisabledException linkingDisabledException = new JiraIssueLinkingDisabledException();
			returnValue = Optional.of(
					new ConnectorException(linkingDisabledException.getMessage(), linkingDisabledException));
		} else {
			if (getRequestPath(response).contains("/user")) {
				// This logic will return a PersonNotFoundException if the request is for a user,
				// but it uses a "contains" query. The contains match will work whether it's a
				// name field or accountId field.
				String query = Strings.nullToEmpty(requestUri.getQuery());
				if (query.contains("username=") || query.contains("accountId=")) {
					returnValue = Optional.of(new PersonNotFoundException());
				}
			} else {
				if (isCreateArtifactMethod(response) && isVersion(response)) {
					returnValue = Optional.of(new PermissionDeniedException(
							"Administer Projects permission is required to create Versions."));
				}
			}
		}

		return returnValue;
	}

	private boolean isSprintLinkNotFound(RestResponse<?> response) {
		String requestUri = response.getRequestURI().toString();
		// The test uses the full URI string, so ".../sprint/12/issue" matches only for POST and
		// only when nothing follows "/issue".
		return isMethodMatch(response, HttpMethod.POST) && requestUri.contains("/sprint/")
				&& requestUri.endsWith("/issue");
	}

	private boolean isArtifactNotFoundException(RestResponse<?> response) {
		// Issues and versions count as not found only for non-POST methods, while sprint,
		// issue-link and issue-search requests count for any method.
		return (!isCreateArtifactMethod(response) && (isIssue(response) || isVersion(response)))
				|| isSprint(response) || isIssueLink(response) || isIssueSearch(response);
	}

	@VisibleForTesting
	boolean isCreateArtifactMethod(RestResponse<?> restResponse) {
		boolean returnValue;
		HttpMethod requestMethod = restResponse.getRequestMethod();
		switch (requestMethod) {
		case POST:
			returnValue = true;
			break;
		case DELETE:
		case GET:
		case HEAD:
		case PUT:
		case PATCH:
			returnValue = false;
			break;
		default:
			throw new ConnectorException("Unknown request method type: " + requestMethod);
		}

		return returnValue;
	}

	private boolean isMethodMatch(RestResponse<?> restResponse, HttpMethod expectedHttpMethod) {
		// Objects.equals keeps a null request method from throwing; it just never matches.
		return Objects.equals(restResponse.getRequestMethod(), expectedHttpMethod);
	}

	protected Optional<ConnectorException> handleHttpResponseGatewayTimeout(RestResponse<?> response) {
		Optional<ConnectorException> returnValue = Optional.empty();

		/*
		 * When a GET for an artifact returns a 504, throw a ConnectorTransportException
		 * with the following message.
		 */
		if (isMethodMatch(response, HttpMethod.GET)) {
			returnValue = Optional
					.of(new ConnectorTransportException(
							"The server has timed out while awaiting a response. This may occur when retrieving an item with many custom field options. Please try again later. (HTTP 504: Gateway Timeout"));
		}

		return returnValue;
	}

	protected Optional<ConnectorException> handleHttpResponseBadRequest(RestResponse<?> response, String content) {
		// The expiry check runs first so that a 400 carrying anonymous headers is reported as
		// expired authentication, not as a validation or project error. Every later branch depends
		// on body text; an empty return leaves the base exception to be used.
		if (isAuthStateExpiredState(response)) {
			return Optional.of(new AuthenticationStateExpiredException());
		} else if (isTextTooLong(response, content)) {
			// Every detailed message becomes a validation error, not just the too-long one.
			return Optional.of(createTextTooLongException(response, content));
		} else if (isBadReporterUpdate(response, content)) {
			return Optional.of(new ConnectorException("The reporter specified is not a valid user."));
		} else if (isInsufficientPriviledgesUpdate(response, content)) {
			return Optional.of(new PermissionDeniedException(
					"Administer Projects permission is required to update Versions."));
		} else {
			if (isAccessingUnauthorizedProject(response, content)) {
				return Optional
						.of(new PermissionDeniedException("User is not authorized to access the selected project."));
			} else if (content.contains("Issue key is in an invalid format.")
					|| content.contains("\"parent\":\"Could not find issue by id or key.\"")) {
				return Optional.of(new LinkedArtifactNotFoundException(content, null));
			} else {
				return Optional.empty();
			}
		}
	}

	@VisibleForTesting
	boolean isBadReporterUpdate(RestResponse<?> response, String content) {
		HttpMethod requestMethod = response.getRequestMethod();
		return Objects.equals(HttpMethod.PUT, requestMethod) &&
				isIssue(response) &&
				content.contains("The reporter specified is not a user");
	}

	private boolean isInsufficientPriviledgesUpdate(RestResponse<?> response, String content) {
		HttpMethod requestMethod = response.getRequestMethod();
		return Objects.equals(HttpMethod.PUT, requestMethod) &&
				isVersion(response)
				&& content.contains("You must have global or project administrator rights in order to modify versions");
	}

	/**
	 * Only queries recognised as project lookups are parsed. String.matches anchors the whole
	 * message, and "[\S\s]*" spans any characters, including newlines, inside the quotes.
	 */
	private boolean isAccessingUnauthorizedProject(RestResponse<?> response, String content) {
		if (!isAccessingProject(response)) {
			return false;
		}
		return extractDetailedUnsuccessfulMessages(response, new StringReader(content))
				.stream().anyMatch(message -> message.matches("The value '[\\S\\s]*' does not exist for the field 'project'."));
	}

	private boolean isAccessingProject(RestResponse<?> response) {
		// A probably over simplistic check to see if we are accessing a project via a query.
		if (response.getRequestURI().getQuery() != null) {
			// getQuery leaves '+' undecoded, so this matches a JQL "project = " clause sent
			// form-encoded with plus signs.
			return response.getRequestURI().getQuery().contains("project+=+");
		} else {
			return false;
		}
	}

	protected Optional<ConnectorException> handleHttpResponseForbidden(RestResponse<?> response, String content) {
		Optional<ConnectorException> returnValue;
		// The captcha header takes priority; otherwise the first detailed message is used, or
		// "HTTP 403: Forbidden" when none can be extracted.
		if (isCaptchaChallengeException(response)) {
			returnValue = Optional.of(new AuthenticationFailedException(
					"Account locked with a Captcha Challenge. Next authentication must come from a human."));
		} else {
			returnValue = Optional.of(new PermissionDeniedException(
					getForbiddenErrorMessage(response, content)));
		}
		return returnValue;
	}

	protected Optional<ConnectorException> handleHttpResponseUnauthorized(RestResponse<?> response, String content) {
		// A 401 whose messages match the permission pattern is a permission problem; every other
		// 401 reaching here is treated as bad credentials.
		Optional<String> unAuthorizedErrorMessage = isPermissionDeniedMessage(response, content);

		Optional<ConnectorException> returnValue;
		if (unAuthorizedErrorMessage.isPresent()) {
			returnValue = Optional.of(new PermissionDeniedException(unAuthorizedErrorMessage.get()));
		} else {
			String msg = "Please verify authentication method and credentials are valid for the location.";
			returnValue = Optional.of(new AuthenticationFailedException(msg));
		}

		return returnValue;
	}

	private boolean endsWithWatchers(RestResponse<?> response) {
		return getRequestPath(response).endsWith("/watchers");
	}

	protected Optional<ConnectorException> checkCompoundHttpResponseConditionsForException(RestResponse<?> response,
			String content) {
		Optional<ConnectorException> returnValue = Optional.empty();

		// Only 400 and 404 are examined. Every branch after the epic test also requires a 400, so
		// a 404 can only yield the attachment or epic results.
		if (isHttpResponseBadRequest(response) || isHttpResponseNotFound(response)) {
			if (isAttachmentRequest(response)) {
				returnValue = Optional.of(new AttachmentNotFoundException());
			} else if (isEpic(response) || isIssueSearch(response) ||
					isFolderWriteOrDeleteWithInvalidId(response, content)) {
				returnValue = Optional.of(new ArtifactNotFoundException());
			} else if (isFolderWriteOrDeleteWithNameError(response, content)) {
				Optional<String> folderName = extractFolderNameFromRequestUri(response);
				// MessageFormat turns the doubled quotes into single ones, giving for example
				// "Error writing folder with name 'Docs': <body>", or "Error writing folder:
				// <body>" when no name parameter is found.
				String folderNameSegment = folderName.isPresent()
						? MessageFormat.format(" with name ''{0}''", folderName.get())
						: "";
				returnValue = Optional.of(new ConnectorException(
						MessageFormat.format("Error writing folder{0}: {1}", folderNameSegment, content)));
			} else if (issueIsAlreadyInTree(response, content)) {
				returnValue = Optional.of(new JiraR4JIssueAlreadyInTreeException(content));
			} else if (isParentRequirementsUpdateWhenParentFoldersAreSet(response, content)) {
				returnValue = Optional
						.of(new ConnectorException("Could not set parent requirements since parent folders exist"));
			} else if (isSprintsForBoardNotSupportedError(response, content)) {
				returnValue = Optional.of(new JiraSprintsNotSupportedForBoardException(content));
			}
		}
		return returnValue;
	}

	private boolean isHttpResponseOk(RestResponse<?> response) {
		return response.getResponseCode() == 200;
	}

	private boolean isAuthenticationStateExpiry(RestResponse<?> response, String content) {
		// Expiry needs a 200 or a cookie-related 401, plus anonymous headers outside the session
		// URL.
		return (isHttpResponseOk(response) || isSessionCookieExpiredError(response, content)) &&
				isAuthStateExpiredState(response);
	}

	private boolean isSessionCookieExpiredError(RestResponse<?> response, String content) {
		return response.getResponseCode() == 401
				&& (content.contains("no valid cookie was sent") || content.contains("an invalid cookie was sent"));
	}

	private boolean isEpic(RestResponse<?> response) {
		return getRequestPath(response).contains("/epic/");
	}

	private boolean isIssueSearch(RestResponse<?> response) {
		URI requestUri = response.getRequestURI();
		// The id test needs a non-null query, and the whole check applies only to 400 responses.
		return getRequestPath(response).contains("/search")
				&& requestUri.getQuery() != null
				&& uriQueryContainsIdParameter(requestUri)
				&& isHttpResponseBadRequest(response);
	}

	private boolean uriQueryContainsIdParameter(URI requestUri) {
		// The lowercased decoded query is searched, so any parameter ending in "id=" matches. "id
		// in " needs real spaces, which getQuery produces from %20 but not from '+'.
		String query = requestUri.getQuery().toLowerCase(Locale.ROOT);
		return query.contains("id=")
				|| query.contains("id in ");
	}

	/**
	 * Both phrases are compared case-insensitively, and only for requirements-tree or folder paths
	 * that returned a 400.
	 */
	private boolean isFolderWriteOrDeleteWithInvalidId(RestResponse<?> response, String content) {
		return isFolderWriteOrDelete(response) &&
				(content.toLowerCase(Locale.ROOT).contains("invalid folder id") ||
						content.toLowerCase(Locale.ROOT)
								.contains("requested folder does not belong to the requested repository"));
	}

	private boolean isFolderWriteOrDeleteWithNameError(RestResponse<?> response, String content) {
		return isFolderWriteOrDelete(response) &&
				(content.toLowerCase(Locale.ROOT).contains("a folder with this name already exists")
						|| content.toLowerCase(Locale.ROOT)
								.contains("names cannot contain following characters"));
	}

	private Optional<String> extractFolderNameFromRequestUri(RestResponse<?> response) {
		try {
			// decode the Request URI
			String decodedUrl = URLDecoder.decode(response.getRequestURI().toString(),
					StandardCharsets.UTF_8.toString());
			Matcher matcher = NAME_URL_PARAMETER_MATCHER.matcher(decodedUrl);
			return matcher.find() ? Optional.of(matcher.group(1)) : Optional.empty();
		} catch (UnsupportedEncodingException e) {
			return Optional.empty();
		}
	}

	private boolean isFolderWriteOrDelete(RestResponse<?> response) {
		String requestPath = getRequestPath(response);

		// Matches the requirements-tree path or a raven folder path, and only when the status is
		// 400.
		return (requestPath.contains("/com.easesolutions.jira.plugins.requirements/1.0/tree") ||
				isXRayFolderPath(requestPath)) &&
				isHttpResponseBadRequest(response);
	}

	private boolean isXRayFolderPath(String requestPath) {
		// Either raven API version 1.0 or 2.0 qualifies, but only on paths that also contain
		// "/folders/".
		return (requestPath.contains("/rest/raven/1.0/api")
				|| requestPath.contains("/rest/raven/2.0/api")) &&
				requestPath.contains("/folders/");
	}

	private boolean issueIsAlreadyInTree(RestResponse<?> response, String content) {
		String requestPath = getRequestPath(response);

		// Needs a 400 for a PUT to a version 2.0 projects path containing "/add/folder", plus the
		// body text about a child issue already in the tree.
		return isHttpResponseBadRequest(response) &&
				HttpMethod.PUT.equals(response.getRequestMethod()) &&
				requestPath.contains("/com.easesolutions.jira.plugins.requirements/2.0/projects")
				&& requestPath.contains("/add/folder") &&
				content.contains("is already a child issue in the tree");
	}

	private boolean isParentRequirementsUpdateWhenParentFoldersAreSet(RestResponse<?> response, String content) {
		String requestPath = getRequestPath(response);

		// A circular-relation 400 from a POST to the child-req path is reported as parent folders
		// blocking parent requirements.
		return isHttpResponseBadRequest(response) &&
				HttpMethod.POST.equals(response.getRequestMethod()) &&
				requestPath.contains("/com.easesolutions.jira.plugins.requirements/1.0/child-req")
				&& content.toLowerCase(Locale.ROOT).contains("unable to create circular relation");
	}

	private boolean isSprintsForBoardNotSupportedError(RestResponse<?> response, String content) {
		// Any GET that returns a 400 with this phrase qualifies, whatever the path.
		return isHttpResponseBadRequest(response) &&
				HttpMethod.GET.equals(response.getRequestMethod()) &&
				content.toLowerCase(Locale.ROOT).contains("board does not support sprints");
	}

	private boolean isSprint(RestResponse<?> response) {
		return getRequestPath(response).contains("/sprint/");
	}

	private boolean isVersion(RestResponse<?> response) {
		return getRequestPath(response).contains("/version");
	}

	@VisibleForTesting
	boolean isIssue(RestResponse<?> response) {
		// "/issue" also matches link, link-type and assignee paths, so those are excluded; for
		// example ".../issueLinkType/10" and ".../issue/X-1/assignee" are not issues.
		String requestPath = getRequestPath(response);
		return requestPath.contains("/issue")
				&& !isIssueLink(response)
				&& !isIssueLinkType(response)
				&& !requestPath.endsWith("/assignee");
	}

	private boolean isIssueLink(RestResponse<?> response) {
		// "/issueLinkType" also contains "/issueLink", hence the exclusion.
		return getRequestPath(response).contains("/issueLink") && !isIssueLinkType(response);
	}

	private boolean isIssueLinkType(RestResponse<?> response) {
		return getRequestPath(response).contains("/issueLinkType");
	}

	private boolean isTextTooLong(RestResponse<?> response, String content) {
		return extractDetailedUnsuccessfulMessages(response, new StringReader(content))
				.stream()
				.anyMatch(message -> message.contains(
						"The entered text is too long. It exceeds the allowed limit"));
	}

	private boolean isCaptchaChallengeException(RestResponse<?> response) {
		String deniedReason = Strings.nullToEmpty(response.getHeader("X-Authentication-Denied-Reason"));
		return deniedReason.contains("CAPTCHA_CHALLENGE");
	}

	private boolean isHttpResponseTooManyRequestsError(RestResponse<?> response) {
		return 429 == response.getResponseCode();
	}

	private boolean isHttpResponseGatewayTimeout(RestResponse<?> response) {
		return 504 == response.getResponseCode();
	}

	private boolean isTokenAuthForbiddenResponse(RestResponse<?> response, String content) {
		// The body must equal the text exactly, including the trailing newline; any other
		// whitespace or wording falls through to the general 403 handling.
		return isHttpResponseForbidden(response) &&
				content.equals("Basic auth with password is not allowed on this instance\n");
	}

	private boolean isIllegalArgumentError(String content) {
		return content.contains("IllegalArgumentException");
	}

	private boolean isHttpResponseInternalError(RestResponse<?> response) {
		return response.getResponseCode() == 500;
	}

	private boolean isAttachmentRequest(RestResponse<?> response) {
		String path = getRequestPath(response);
		// Matches both REST attachment paths and the servlet path ending in "/viewAttachment".
		return path.contains("/attachment/") || path.endsWith("/viewAttachment");
	}

	private boolean isDeleteFolderRequest(RestResponse<?> response) {
		// Needs a DELETE and the tree path with a trailing slash, that is a specific folder under
		// the tree.
		return HttpMethod.DELETE.equals(response.getRequestMethod()) &&
				(getRequestPath(response).contains("/com.easesolutions.jira.plugins.requirements/1.0/tree/"));
	}

	protected String getRequestPath(RestResponse<?> response) {
		// A URI with no path yields an empty string, so every substring test on it simply fails.
		return Strings.nullToEmpty(response.getRequestURI().getPath());
	}

	private boolean isHttpResponseBadRequest(RestResponse<?> response) {
		return response.getResponseCode() == 400;
	}

	private boolean isHttpResponseUnauthorized(RestResponse<?> response, String content) {
		// Cookie-expired 401 bodies are excluded so they can reach the authentication-expiry check
		// instead.
		return response.getResponseCode() == 401 && !isSessionCookieExpiredError(response, content);
	}

	private boolean isHttpResponseForbidden(RestResponse<?> response) {
		return response.getResponseCode() == 403;
	}

	private boolean isHttpResponseNotFound(RestResponse<?> response) {
		return response.getResponseCode() == 404;
	}

	/**
	 * A read failure yields an empty string, which no body-text check matches, so classification
	 * relies on status, path and headers alone.
	 */
	protected String getReaderContent(Reader reader) {
		try {
			return CharStreams.toString(reader);
		} catch (IOException e) {
			return "";
		}
	}

	private ValidationException createTextTooLongException(RestResponse<?> response, String content) {
		// A new status collects every detailed message as an error, in the order the extractor
		// returns them.
		ValidationStatus status = new ValidationStatus();
		extractDetailedUnsuccessfulMessages(response, new StringReader(content))
				.forEach(message -> status.addError(message));
		return new ValidationException(status);
	}

	private String getForbiddenErrorMessage(RestResponse<?> response, String content) {
		return extractDetailedUnsuccessfulMessages(response, new StringReader(content)).stream()
				.findFirst().orElse("HTTP 403: Forbidden");
	}

	private Optional<String> isPermissionDeniedMessage(RestResponse<?> response, String content) {
		return extractDetailedUnsuccessfulMessages(response, new StringReader(content)).stream()
				.filter(message -> PERMISSION_DENIED_MATCHER.matcher(message).find())
				.findFirst();
	}

	protected List<String> extractDetailedUnsuccessfulMessages(RestResponse<?> response, Reader reader) {
		// HTML bodies are logged at debug level, which consumes the reader, and are summarised as
		// a single message carrying the status code. For anything else a failed or null parse
		// gives an empty list, so callers must pass a fresh reader each time.
		if (isHtmlResponse(response)) {
			LOGGER.debug("HTML response detected:\n {}", getReaderContent(reader));
			return ImmutableList.of("HTML error response. Response code " + response.getResponseCode());
		}

		try {
			JiraErrorResponse error = processResponse(JiraErrorResponse.class, response, reader);
			if (error != null) {
				return error.getMessages();
			}
		} catch (ConnectorException e) {
			// It wasn't a JiraErrorResponse, so just return a default
			return ImmutableList.of();
		}
		return ImmutableList.of();
	}

	private String extractIllegalArgumentErrorMessage(RestResponse<?> response, String html) {
		// Callers reach this only after confirming the marker is present, so start is never
		// negative. The search for the closing tag begins at that marker, so with a 500 "Server
		// Error" and "IllegalArgumentException: bad id</pre>" the result is "Error processing
		// response (HTTP 500: Server Error): IllegalArgumentException: bad id".
		int start = html.indexOf("IllegalArgumentException");
		int end = html.indexOf("</pre>", start);
		// Without a closing </pre> the rest of the content is used
		String message = end < 0 ? html.substring(start) : html.substring(start, end);
		return MessageFormat.format("Error processing response (HTTP {0}: {1}): {2}",
				response.getResponseCode(), response.getStatusPhrase(), message);
	}

}
