/*
 * Turns unsuccessful GitHub REST responses into specific connector exceptions.
 * createUnsuccessfulException first builds the superclass's generic exception and then branches on
 * the status code. Not-found and gone responses are sorted by request path, forbidden responses by
 * message text, and a 422 is wrapped for retry. Detailed error texts come from the GitHub error
 * payload through extractDetailedUnsuccessfulMessages, and getErrorMessage renders each error
 * code.
 */
package com.selvovo.connector.github.issues;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Ascii;
import com.google.common.base.Predicate;
import com.google.common.primitives.Longs;
import com.selvovo.artifacts.exceptions.ApiLimitExceededException;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.PermissionDeniedException;
import com.selvovo.artifacts.exceptions.PersonNotFoundException;
import com.selvovo.artifacts.exceptions.ValidationException;
import com.selvovo.artifacts.rest.ResponseProcessor;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.data.Deserializer;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.exceptions.RetryOperationException;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.connector.github.issues.artifact.options.GithubListTypesOperation;
import com.selvovo.connector.github.issues.model.GithubError;
import com.selvovo.connector.github.issues.model.GithubResponse;

import java.io.Reader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GithubResponseProcessor extends ResponseProcessor {
    private static final Logger LOGGER = LoggerFactory.getLogger(GithubResponseProcessor.class);

    private static final String FAILED_LOGIN_LIMIT_MESSAGE = "Maximum number of login attempts exceeded. Please try again later.";

    private static final String RETRY_AFTER = "Retry-After";
    /**
     * Delay in seconds, used when Retry-After is absent or is not a whole number.
     */
    private static final long DEFAULT_API_RATE_LIMIT_RETRY_DELAY = 60;

    public GithubResponseProcessor(Deserializer deserializer) {
        super(deserializer);
    }

    @Override
    protected ConnectorException createUnsuccessfulException(RestResponse<?> response, Reader reader) {
        ConnectorException genericException = super.createUnsuccessfulException(response, reader);

        // Any status other than 404, 410, 403 and 422 returns the generic exception unchanged.
        if (response.getResponseCode() == 404 || response.getResponseCode() == 410) {
            return createSpecificExceptionForNotFoundResponse(response, genericException);
        } else if (response.getResponseCode() == 403) {
            return createSpecificExceptionForForbiddenResponse(response, genericException);
        } else if (response.getResponseCode() == 422) {
            return new RetryOperationException(genericException);
        }

        return genericException;
    }

    /**
     * The checks run in order and the first match wins: a /users path, then a repos path that
     * names no known type, then a path that names a type, then the rate limit endpoint.
     */
    private ConnectorException createSpecificExceptionForNotFoundResponse(RestResponse<?> response,
            ConnectorException genericException) {

        // Only the URI path is tested, so text in the query string cannot set off any of the
        // checks below.
        String requestUri = getRequestPath(response);
        if (isPersonNotFoundException(requestUri)) {
            return new PersonNotFoundException(genericException.getMessage());
        }

        // The types are listed afresh on each not-found response, and their restApiName properties
        // drive the two path checks.
        List<ValueWithLabel> types = new GithubListTypesOperation().listOptions();

        // With an empty type list, every path that reaches this point yields a
        // ValidationException, since anyMatch over no items is false.
        if (uriDoesNotPointToType(requestUri, types)) {
            return new ValidationException(createValidationStatusForRepos(requestUri));
        }

        // Paths that passed the previous check either lack /repos or contain some /name/ segment,
        // so any /repos path reaching here matches. The rate-limit check below therefore only sees
        // paths that have no /repos and no /name of any type.
        if (isArtifactNotFoundException(requestUri, types)) {
            return buildExceptionForArtifactNotFound(response, genericException);
        }

        if (isRateLimitRequest(requestUri)) {
            return new GithubRateLimitNotFoundException(genericException);
        }

        return genericException;
    }

    private ConnectorException buildExceptionForArtifactNotFound(RestResponse<?> response,
            ConnectorException genericException) {
        ArtifactNotFoundException artifactNotFoundException = new ArtifactNotFoundException(
                genericException.getMessage());
        // A 404 wraps the not-found exception in a RetryOperationException, while a 410 returns it
        // directly.
        if (response.getResponseCode() == 404) {
            return new RetryOperationException(artifactNotFoundException);
        }
        return artifactNotFoundException;
    }

    private boolean isPersonNotFoundException(String requestUri) {
        return requestUri.contains("/users");
    }

    private ValidationStatus createValidationStatusForRepos(String requestUri) {
        ValidationStatus status = new ValidationStatus();
        String projectId = "";
        // Lazily captures the text between repos/ and the first /issues after it, so
        // /repos/acme/widgets/issues/3 gives acme/widgets. With no match, the message carries no
        // project name.
        Pattern pattern = Pattern.compile("(?<=repos/).*?(?=/issues)");
        Matcher matcher = pattern.matcher(requestUri);
        if (matcher.find()) {
            projectId = matcher.group();
        }
        status.addError(
                MessageFormat.format(
                        "Error communicating with the repository. The project {0} is not available",
                        projectId), new Field[0]);
        return status;
    }

    /**
     * True only when the path contains /repos and no type appears as a whole /name/ segment. If
     * the only type were issues, this returns false for /repos/a/b/issues/7 and true for
     * /repos/a/b/labels.
     */
    private boolean uriDoesNotPointToType(String requestUri, List<ValueWithLabel> types) {
        return !requestUriMatchesTypePattern(types,
                restApiName -> !requestUri.contains("/repos") || requestUri.contains("/" + restApiName + "/"));
    }

    /**
     * Unlike the check above, no trailing slash is needed, so /repos/a/b/issues also counts as
     * naming the issues type.
     */
    private boolean isArtifactNotFoundException(String requestUri, List<ValueWithLabel> types) {
        return requestUriMatchesTypePattern(types,
                restApiName -> requestUri.contains("/" + restApiName));
    }

    private boolean requestUriMatchesTypePattern(List<ValueWithLabel> types, Predicate<String> matchesTypePattern) {
        return types.stream()
                .map(vwl -> vwl.getProperty("restApiName"))
                .anyMatch(matchesTypePattern);
    }

    private ConnectorException createSpecificExceptionForForbiddenResponse(RestResponse<?> response,
            ConnectorException genericException) {

        String message = genericException.getMessage();
        // The rate-limit test ignores case, but the failed-login test needs
        // FAILED_LOGIN_LIMIT_MESSAGE exactly. A failed-login message is thrown rather than
        // returned, so it leaves createUnsuccessfulException at once as an
        // AuthenticationFailedException.
        if (isApiLimitException(message)) {
            // "403: You have triggered an abuse detection mechanism. Please wait a few minutes before you try again."
            // "403: API rate limit exceeded"
            return createApiLimitException(response, message);
        } else if (message.contains(FAILED_LOGIN_LIMIT_MESSAGE)) {
            // fail immediately instead of retrying
            throw new AuthenticationFailedException(FAILED_LOGIN_LIMIT_MESSAGE);
        }
        return genericException;
    }

    private boolean isApiLimitException(String message) {
        // Lowercasing uses Locale.ENGLISH, so the comparison does not depend on the default
        // locale.
        String lowerCaseMessage = message.toLowerCase(Locale.ENGLISH);
        // "403: You have triggered an abuse detection mechanism "
        return lowerCaseMessage.contains("abuse detection")
                // "403: API rate limit exceeded"
                || lowerCaseMessage.contains("rate limit")
                // "403: Your access has been temporarily blocked"
                || lowerCaseMessage.contains("temporarily blocked")
                // "403: Retry your request again later."
                || lowerCaseMessage.contains("retry your request");
    }

    private ConnectorException createApiLimitException(RestResponse<?> response, String message) {
        Long retryDelayInSeconds = getApiLimitDelay(response);
        return new ApiLimitExceededException(message, retryDelayInSeconds);
    }

    /**
     * Retry-After must be a plain decimal number. Longs.tryParse returns null for anything else,
     * such as a date, and then the 60 second default stays; a header of 120 gives 120.
     */
    private Long getApiLimitDelay(RestResponse<?> response) {
        long delay = DEFAULT_API_RATE_LIMIT_RETRY_DELAY;
        if (response.getHeader(RETRY_AFTER) != null) {
            Long parsedDelay = Longs.tryParse(response.getHeader(RETRY_AFTER));
            if (parsedDelay != null) {
                delay = parsedDelay;
            }
        }
        return delay;
    }

    @Override
    protected void handleCommonUnsuccessfulResponses(RestResponse<?> response, Reader reader) {
        try {
            // Any other exception from the superclass still propagates.
            super.handleCommonUnsuccessfulResponses(response, reader);
        } catch (PermissionDeniedException e) {
            // Do nothing here, forbidden responses are handled in createUnsuccessfulException
        }
    }

    /**
     * Returns an empty list unless the expected payload type is GithubResponse or a subtype of it
     * and the body is not HTML. Otherwise the top-level message comes first, then one line for
     * each error in payload order.
     */
    protected List<String> extractDetailedUnsuccessfulMessages(RestResponse<?> response, Reader reader) {
        List<String> messages = new ArrayList<String>();
        if (GithubResponse.class.isAssignableFrom(response.getExpectedPayloadType()) && !isHtmlResponse(response)) {
            GithubResponse payload = processResponse(GithubResponse.class, response, reader);
            // A null payload adds nothing to the list.
            if (payload != null) {
                messages.add(payload.getMessage());

                List<GithubError> errors = payload.getErrors();
                for (GithubError error : errors) {
                    messages.add(getErrorMessage(error));
                }
            }
        }
        return messages;
    }

    @VisibleForTesting
    String getErrorMessage(GithubError error) {
        // The code is upper-cased with ASCII rules before lookup, so missing_field maps to
        // MISSING_FIELD and gives the required-field text. A code such as custom maps to UNKNOWN,
        // and its raw text is kept in the message.
        GithubErrorCode code = GithubErrorCode.fromString(error.getCode());
        switch (code) {
        case MISSING:
            return MessageFormat.format("Resource does not exist (Resource: \"{0}\")", error.getResource());
        case MISSING_FIELD:
            return MessageFormat.format("Required field \"{0}\" is not set (Resource: \"{1}\")", error.getField(),
                    error.getResource());
        case INVALID:
            return MessageFormat.format("Field \"{0}\" has invalid value (Resource: \"{1}\")", error.getField(),
                    error.getResource());
        case ALREADY_EXISTS:
            return MessageFormat.format("Value for field \"{0}\" must be unique (Resource: \"{1}\")",
                    error.getField(), error.getResource());
        case UNKNOWN:
        default:
            return MessageFormat.format("Unknown error (Resource: \"{0}\", Field: \"{1}\", Code: \"{2}\").",
                    error.getResource(), error.getField(), error.getCode());
        }
    }

    /**
     * Builds a message from the status code, status phrase and HTML body, but throws it only for a
     * 405, wrapped in a RetryOperationException. For any other status the method returns normally.
     */
    protected void handleHtmlErrorResponse(RestResponse<?> response, String html) {

        String message = MessageFormat.format("Error processing response (HTTP {0}: {1}): {2}",
                response.getResponseCode(), response.getStatusPhrase(), html);
        ConnectorException connectorException = new ConnectorException(message);

        // retry on 405 Method Not Allowed
        if (isMethodNotAllowed(response)) {
            throw new RetryOperationException(connectorException);
        }
    }

    private String getRequestPath(RestResponse<?> response) {
        return response.getRequestURI().getPath();
    }

    private boolean isMethodNotAllowed(RestResponse<?> response) {
        return response.getResponseCode() == 405;
    }

    private boolean isRateLimitRequest(String requestUri) {
        return requestUri.contains("/rate_limit");
    }

    /**
     * Constants are looked up by upper-cased code text. UNKNOWN also serves as the fallback for
     * null and unrecognized codes.
     */
    private static enum GithubErrorCode {
        MISSING, MISSING_FIELD, INVALID, ALREADY_EXISTS, UNKNOWN;

        public static GithubErrorCode fromString(@Nullable String code) {
            // A null code returns UNKNOWN without logging. An unrecognized code is logged as a
            // warning, together with the lookup exception, before falling back.
            if (code == null) {
                return UNKNOWN;
            } else {
                try {
                    return valueOf(Ascii.toUpperCase(code));
                } catch (IllegalArgumentException e) {
                    LOGGER.warn(MessageFormat.format("Unknown error code: {0}", code), e);
                    return UNKNOWN;
                }
            }
        }
    }

}
