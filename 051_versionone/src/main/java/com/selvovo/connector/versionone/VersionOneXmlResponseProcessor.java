/*
 * Turns failed VersionOne REST responses into specific connector exceptions.
 * createUnsuccessfulException first checks cases decided without the parsed body: authentication,
 * proxy authentication and a missing attachment. handleVersionOneError then deserializes the XML
 * body into a VersionOneError and runs a fixed sequence of predicates, ending in a generic
 * detailed message. If that step throws a ConnectorException, the superclass's default exception
 * is used instead. The predicates combine HTTP status codes, request method, URI path and query
 * patterns, and exact or substring matches on the error messages.
 */
package com.selvovo.connector.versionone;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.AttachmentNotFoundException;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.ContainerNotFoundException;
import com.selvovo.artifacts.exceptions.ProxyAuthenticationFailedException;
import com.selvovo.artifacts.rest.HttpMethod;
import com.selvovo.artifacts.rest.ResponseProcessor;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.xml.XmlDeserializer;
import com.selvovo.artifacts.spi.exceptions.RetryOperationException;
import com.selvovo.connector.versionone.model.error.VersionOneError;
import com.selvovo.connector.versionone.model.error.VersionOneErrorException;
import com.selvovo.connector.versionone.schema.VersionOneAttributeTypes;

import java.io.Reader;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VersionOneXmlResponseProcessor extends ResponseProcessor {
    private static final String DEADLOCK = "deadlock";
    private static final String SQL_EXCEPTION = "System.Data.SqlClient.SqlException";
    private static final String WAIT_OPERATION_TIMED_OUT = "The wait operation timed out";
    private static final String WIN32_EXCEPTION = "System.ComponentModel.Win32Exception";
    private static final String VIOLATION_INVALID = "Violation'Invalid'";
    private static final String EXPRESSION_AUTHOR = "Expression.Author";
    private static final String INVALID_OID_TOKEN = "Invalid OID token";
    private static final String SCOPE_URI_MATCHER = "/rest-1.v1/Data/Scope";
    /**
     * Captures the asset type and numeric id from a path ending in /rest-1.v1/Data/<type>/<id>.
     * For example, "/x/rest-1.v1/Data/Story/1234" gives group 1 "Story" and group 2 "1234".
     * Because group 1 is greedy it may contain slashes.
     */
    private static Pattern artifactUriMatcher = Pattern.compile(".*\\Q/rest-1.v1/Data/\\E(.+)/(\\d+)");
    /**
     * Used with matches(), so the whole path must end in /attachment.img/ followed by digits, for
     * example "/x/attachment.img/42".
     */
    private static Pattern attachmentUriMatcher = Pattern.compile(".+/attachment\\.img/\\d+");

    private static final Logger LOG = LoggerFactory.getLogger(VersionOneXmlResponseProcessor.class);

    public VersionOneXmlResponseProcessor() {
        super(new XmlDeserializer());
    }

    @Override
    protected ConnectorException createUnsuccessfulException(RestResponse<?> response, Reader reader) {
        if (isAuthenticationError(response, reader)) {
            return new AuthenticationFailedException();
        }
        if (isProxyAuthenticationError(response, reader)) {
            return new ProxyAuthenticationFailedException();
        }
        if (isAttachmentNotFound(response)) {
            return new AttachmentNotFoundException("Attachment does not exist.");
        }
        // Only a thrown ConnectorException lands here, for example from parsing the body. It is
        // logged at debug level and the superclass's generic exception is returned instead. An
        // exception returned by handleVersionOneError is passed on as is.
        try {
            return handleVersionOneError(response, reader);
        } catch (ConnectorException e) {
            LOG.debug("Failed to parse VersionOne error.", e);
        }
        return super.createUnsuccessfulException(response, reader);
    }

    @Override
    protected boolean isAuthenticationError(RestResponse<?> response, Reader reader) {
        return super.isAuthenticationError(response, reader)
                || (isAuthUri(response) && isMovedPermanentlyResponse(response));
    }

    /**
     * The 413 check runs before deserialization, so an oversized upload never reads the body. The
     * remaining checks run in order and the first match wins. For example, a 500 whose exceptions
     * include both a SqlException mentioning "deadlock" and an "Invalid OID token" on a Scope path
     * becomes a retry, not ContainerNotFoundException.
     */
    private ConnectorException handleVersionOneError(RestResponse<?> response, Reader reader) {
        if (isAttachmentTooLargeError(response)) {
            return new ConnectorException("Error creating attachment: Maximum Content Length Exceeded");
        }
        VersionOneError error = getDeserializer().deserialize(VersionOneError.class, reader);
        if (isRetryableError(response, error)) {
            // The detailed message is wrapped in RetryOperationException so that the caller can
            // treat deadlocks and timeouts as retryable.
            return new RetryOperationException(new ConnectorException(createErrorMessage(response, error)));
        }
        if (isArtifactNotFound(response, error)) {
            return new ArtifactNotFoundException(createArtifactNotFoundMessage(response));
        }
        if (isContainerNotFound(response, error)) {
            return new ContainerNotFoundException("Invalid Container ID provided. Container not found");
        }
        if (isCommentAuthorInvalid(response, error)) {
            return new ConnectorException("Invalid comment author. Please verify person mappings are set up correctly.");
        }
        if (isClosedIterationError(error)) {
            return new ConnectorException("The selected iteration is closed. Cannot assign an artiact to a closed iteration");
        }
        if (isEditingClosedAsset(error)) {
            return new ConnectorException("Unable to update artifact because it is closed.");
        }
        if (isInvalidParent(error)) {
            return new ConnectorException("Invalid Backlog Group (Parent). Use a backlog group accessible in project");
        }
        return new ConnectorException(createErrorMessage(response, error));
    }

    private boolean isAttachmentTooLargeError(final RestResponse<?> response) {
        // an attachment upload is recognized only by the request URI mentioning "attachment"
        return response.getResponseCode() == 413 && HttpMethod.POST.equals(response.getRequestMethod())
                && response.getRequestURI().toString().toLowerCase(Locale.ROOT).contains("attachment");
    }

    /**
     * Creates a detailed message to be handed back to the user.
     */
    private String createErrorMessage(RestResponse<?> response, VersionOneError error) {
        // Example output: "Error processing response (HTTP 500: Internal Server Error): Bad input
        // - first - second". A null or empty top-level message is left out, and each nested
        // exception message is appended after " - " in list order.
        StringBuilder sb = new StringBuilder(50);
        sb.append("Error processing response (HTTP ").append(response.getResponseCode()).append(": ").append(
                response.getStatusPhrase()).append(')');
        String errorMsg = error.getMessage();
        if (!Strings.isNullOrEmpty(errorMsg)) {
            sb.append(": ").append(errorMsg);
        }
        for (VersionOneErrorException e : error.getExceptions()) {
            sb.append(" - ").append(e.getMessage());
        }
        return sb.toString();
    }

    private boolean isRetryableError(RestResponse<?> response, VersionOneError error) {
        // True as soon as any nested exception matches; an empty exception list gives false.
        for (VersionOneErrorException exception : error.getExceptions()) {
            if (isDeadlockError(exception) || isWaitOperationError(exception)
                    || isHandshakeTimeout(response, exception) || isGenericTimeout(response, exception)) {
                return true;
            }
        }

        return false;
    }

    private boolean isGenericTimeout(RestResponse<?> response, VersionOneErrorException exception) {
        // Lowercases the message with a fixed locale, so the match ignores case, and it applies
        // only to HTTP 500. The deadlock and wait checks, by contrast, are case-sensitive and
        // ignore the status code.
        return exception.getMessage().toLowerCase(Locale.ENGLISH).contains("timeout expired")
                && isInternalServerError(response);
    }

    private boolean isHandshakeTimeout(RestResponse<?> response, VersionOneErrorException exception) {
        return exception.getMessage().toLowerCase(Locale.ENGLISH).contains("handshake")
                && isInternalServerError(response);
    }

    private boolean isInternalServerError(RestResponse<?> response) {
        return response.getResponseCode() == 500;
    }

    private boolean isDeadlockError(VersionOneErrorException exception) {
        // Requires the exact .NET exception type name plus a case-sensitive "deadlock" substring
        // in the message.
        return exception.getType().equals(SQL_EXCEPTION) && exception.getMessage().contains(DEADLOCK);
    }

    private boolean isWaitOperationError(VersionOneErrorException exception) {
        return exception.getType().equals(WIN32_EXCEPTION)
                && exception.getMessage().contains(WAIT_OPERATION_TIMED_OUT);
    }

    private boolean isContainerNotFound(RestResponse<?> response, VersionOneError error) {
        // The 500 status check is repeated for each exception. Any one exception with "Invalid OID
        // token" on a path containing /rest-1.v1/Data/Scope is enough.
        for (VersionOneErrorException exception : error.getExceptions()) {
            if (isInternalServerError(response) && isInvalidOidTokenInScope(response, exception)) {
                return true;
            }
        }

        return false;
    }

    private boolean isInvalidOidTokenInScope(RestResponse<?> response, VersionOneErrorException exception) {
        return exception.getMessage().contains(INVALID_OID_TOKEN)
                && response.getRequestURI().getPath().contains(SCOPE_URI_MATCHER);
    }

    private boolean isCommentAuthorInvalid(RestResponse<?> response, VersionOneError error) {
        // Applies only to HTTP 400 with a non-null top-level message. Either the message contains
        // both Violation'Invalid' and Expression.Author, or the path contains "Expression" and the
        // message names an invalid OID token for the Member attribute.
        if (isBadRequestResponse(response)) {
            String errorMsg = error.getMessage();
            return errorMsg != null && (errorIndicatesCommentAuthorInvalid(errorMsg)
                    || errorIndicatesCommentMemberOidInvalid(response, errorMsg));
        }
        return false;
    }

    private boolean isClosedIterationError(VersionOneError error) {
        return isErrorContaining(error, "Violation'WorkitemTimeboxStateMustBeOpen");
    }

    private boolean isEditingClosedAsset(VersionOneError error) {
        // These violation names must equal a nested exception's message exactly; a substring match
        // is not enough.
        return isErrorContaining(error, "Violation'AssetCannotEditClosed",
                "Violation'PrimaryWorkitemCannotEditClosed", "Violation'SecondaryWorkitemCannotEditClosed",
                "Violation'ClosedAssetCannotEditExistingValues");
    }

    private boolean isInvalidParent(VersionOneError error) {
        return isErrorContaining(error, "Violation'Incoherent'PrimaryWorkitem'Parent'Scope");
    }

    private boolean isErrorContaining(VersionOneError error, String... messages) {
        // True if any nested exception's message equals any of the given strings.
        return error.getExceptions().stream().anyMatch(e -> isErrorContaining(e, messages));
    }

    private boolean isErrorContaining(VersionOneErrorException exception, String[] messages) {
        for (String expectedMessage : messages) {
            if (exception.getMessage().equals(expectedMessage)) {
                return true;
            }
        }
        return false;
    }

    private boolean isAttachmentNotFound(RestResponse<?> response) {
        return isNotFoundResponse(response) && isAttachmentUri(response);
    }

    private boolean isArtifactNotFound(RestResponse<?> response, VersionOneError error) {
        // Nested messages are tried first, then the top-level one. The final call always runs, so
        // a 404 on an artifact path matches even with no nested exceptions, since that branch
        // ignores the message.
        for (VersionOneErrorException e : error.getExceptions()) {
            if (isArtifactNotFoundMessage(response, e.getMessage())) {
                return true;
            }
        }
        return isArtifactNotFoundMessage(response, error.getMessage());
    }

    private boolean isArtifactNotFoundMessage(RestResponse<?> response, String errorMsg) {
        return (isArtifactNotFoundResponse(response)
                || isArtifactNotFoundOnUpdate(response, errorMsg) || isArtifactNotFoundOnDelete(response, errorMsg));

    }

    private boolean isArtifactNotFoundResponse(RestResponse<?> response) {
        return isNotFoundResponse(response) && isArtifactUri(response);
    }

    private boolean isArtifactNotFoundOnUpdate(RestResponse<?> response, String errorMsg) {
        // An update here is any 400 whose request had a non-null payload and targeted an artifact
        // path.
        return isBadRequestResponse(response) && isUpdateRequest(response)
                && errorIndicatesArtifactNotFound(response.getRequestURI().getPath(), errorMsg);
    }

    private boolean isArtifactNotFoundOnDelete(RestResponse<?> response, String errorMsg) {
        return isBadRequestResponse(response) && isDeleteUri(response)
                && errorIndicatesArtifactNotFound(response.getRequestURI().getPath(), errorMsg);
    }

    private boolean errorIndicatesCommentAuthorInvalid(String errorMsg) {
        return errorMsg.contains(VIOLATION_INVALID) && errorMsg.contains(EXPRESSION_AUTHOR);
    }

    private boolean errorIndicatesCommentMemberOidInvalid(RestResponse<?> response, String errorMsg) {
        return pathBelongsToComment(response) && errorMsg.contains(INVALID_OID_TOKEN)
                && errorMsg.contains(VersionOneAttributeTypes.Member.name());
    }

    private boolean errorIndicatesArtifactNotFound(String requestPath, String errorMsg) {
        // A null message, possible for the top-level error message, gives false here.
        return errorMsg != null && errorMsg.contains(VIOLATION_INVALID)
                && requestContainsErrorArtifact(requestPath, errorMsg);
    }

    private boolean pathBelongsToComment(RestResponse<?> response) {
        return response.getRequestURI().getPath().contains("Expression");
    }

    private boolean requestContainsErrorArtifact(String requestPath, String errorMsg) {
        // Takes everything after the first Violation'Invalid' and requires the request path to
        // contain it. For example, "Violation'Invalid'Story/1234" leaves "Story/1234", which
        // matches ".../Data/Story/1234". Any trailing text after the artifact makes the match
        // fail.
        int artifactIndex = errorMsg.indexOf(VIOLATION_INVALID);
        if (artifactIndex != -1) {
            artifactIndex += VIOLATION_INVALID.length();
            String errorArtifact = errorMsg.substring(artifactIndex);
            return requestPath.contains(errorArtifact);
        }
        return false;
    }

    private boolean isBadRequestResponse(RestResponse<?> response) {
        return response.getResponseCode() == 400;
    }

    private boolean isNotFoundResponse(RestResponse<?> response) {
        return response.getResponseCode() == 404;
    }
    
    private boolean isMovedPermanentlyResponse(RestResponse<?> response) {
        return response.getResponseCode() == 301;
    }

    private boolean isUpdateRequest(RestResponse<?> response) {
        // Any request with a payload on an artifact path counts, whatever the HTTP method.
        return response.getRequestPayload() != null && isArtifactUri(response);
    }

    private boolean isArtifactUri(RestResponse<?> response) {
        return artifactUriMatcher.matcher(response.getRequestURI().getPath()).matches();
    }

    private boolean isAttachmentUri(RestResponse<?> response) {
        return attachmentUriMatcher.matcher(response.getRequestURI().getPath()).matches();
    }

    private boolean isDeleteUri(RestResponse<?> response) {
        // A delete is recognised only by "op=Delete" in the query string of an artifact path; a
        // null query gives false.
        String query = response.getRequestURI().getQuery();
        return isArtifactUri(response) && query != null && query.contains("op=Delete");
    }

    private boolean isAuthUri(RestResponse<?> response) {
        return response.getRequestURI().getPath().contains("BaseAsset");
    }

    private String createArtifactNotFoundMessage(RestResponse<?> response) {
        Matcher matcher = artifactUriMatcher.matcher(response.getRequestURI().getPath());
        // Every route into isArtifactNotFound requires isArtifactUri, so the match holds when this
        // is called from handleVersionOneError. Otherwise checkState throws IllegalStateException.
        Preconditions.checkState(matcher.matches());
        // Both groups are Strings, so no number formatting applies. For example, Story and 1234
        // give "Story 1234 could not be found".
        return MessageFormat.format("{0} {1} could not be found", matcher.group(1), matcher.group(2));
    }
}
