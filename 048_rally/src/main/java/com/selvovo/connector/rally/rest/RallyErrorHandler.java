/*
 * Turns the status object of a Rally response into log entries and exceptions. validate ignores
 * payloads that are not RallyResponse instances or that lack a status object, and it logs each
 * warning. On any error it throws what createException builds. That method first runs a predicate
 * over the errors, which throws a specific exception for the first recognised message. If no
 * message matches, it strips common prefixes and trailing periods and returns one
 * ConnectorException that joins all the messages.
 */
package com.selvovo.connector.rally.rest;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.AttachmentNotFoundException;
import com.selvovo.artifacts.exceptions.AuthenticationStateExpiredException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.ConnectorTransportException;
import com.selvovo.artifacts.exceptions.LinkedArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.PermissionDeniedException;
import com.selvovo.artifacts.exceptions.PersonNotFoundException;
import com.selvovo.artifacts.exceptions.StaleArtifactException;
import com.selvovo.artifacts.spi.exceptions.RetryOperationException;
import com.selvovo.connector.rally.crud.RallyConcurrentChangesetCreationException;
import com.selvovo.connector.rally.model.CreateArtifactResponse;
import com.selvovo.connector.rally.model.RallyResponse;
import com.selvovo.connector.rally.model.ResultStatus;
import com.selvovo.connector.rally.model.UserQueryResponse;
import com.selvovo.connector.rally.options.RallyType;

import java.util.List;
import java.util.Locale;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RallyErrorHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(RallyErrorHandler.class);

    public RallyErrorHandler() {
    }

    /**
     * Logs the warnings of the Rally status object of the payload and throws an exception if it contains errors.
     */
    public void validate(@Nullable Object payload, String path) {
        if (!(payload instanceof RallyResponse)) {
            return;
        }
        ResultStatus statusObject = ((RallyResponse) payload).getStatusObject();
        if (statusObject != null) {
            List<String> warnings = statusObject.getWarnings();
            for (String warning : warnings) {
                logWarning(warning);
            }
            List<String> errors = statusObject.getErrors();
            if (!errors.isEmpty()) {
                throw createException(errors, payload, path);
            }
        }
    }

    private ConnectorException createException(List<String> errors, Object payload, String path) {
    	// Scans the errors in list order, so the first recognised one decides the exception type.
    	// The predicate never returns true, so tryFind either throws or walks the whole list, and
    	// its result is not used.
    	Iterables.tryFind(errors, new RallyErrorHandlerPredicate(payload, path));
        // Remove any "common" Rally error prefixes
        Iterable<String> cleanedErrors = Iterables.transform(errors, new Function<String, String>() {
            @Override
            public String apply(@Nullable String input) {
                // Null entries become empty strings. For example, "Validation error: Name is
                // required." becomes "Name is required", and two such entries are joined as "A,
                // B".
                input = (input == null) ? "" : input;
                String prefix = "Validation error: ";
                if (input.startsWith(prefix)) {
                    input = input.substring(prefix.length());
                }
                if (input.endsWith(".")) {
                    input = input.substring(0, input.length() - 1);
                }
                return input;
            }
        });
        
        // The transformed view is lazy, so the cleaning runs here while the joiner walks it.
        return new ConnectorException(Joiner.on(", ").join(cleanedErrors));
    }

    /**
     * Logs a warning from the Rally status object
     *
     * @param message messages from Rally StatusObject
     */
    void logWarning(String message) {
        // Warnings go to the debug level, so they stay hidden unless debug logging is on for this
        // class.
        LOGGER.debug(message);
    }

    /**
     * Holds the payload and the request path because some messages map to different exceptions
     * depending on the response type or the URL.
     */
    private static class RallyErrorHandlerPredicate implements Predicate<String> {
        private final Object payload;
        private final String path;

        public RallyErrorHandlerPredicate(Object payload, String path) {
            this.payload = payload;
            this.path = path;
        }

        @Override
        public boolean apply(@Nullable String input) {
            if (input != null) {
                // The branches are tried in this order and the first match throws. A message
                // matching none of them falls through to return false.
                if (input.contains("Could not read referenced object") || input.contains("Invalid child collection provided")) {
                    throw new LinkedArtifactNotFoundException(input, new ConnectorException(input));

                } else if (input.contains("Not authorized to create:")) {
                    // User lacks permission to create the artifact type.
                    throw new PermissionDeniedException(input);

                } else if (input.startsWith("Could not read:") || "Object to delete cannot be null".equals(input)) {
                    throw new ArtifactNotFoundException();
                } else if (input.startsWith("Could not set value for Schedule State")) {
                    throw new ConnectorException("Cannot directly change Schedule State of an artifact when the artifact has children");
                } else if (input.startsWith("Cannot find object to read") && path.toLowerCase(Locale.US).contains("attachment")) {
                    throw new AttachmentNotFoundException();
                } else if (input.contains("ConcurrencyConflictException")) {
                    // The milestone check runs first and asks for a retry. Creation responses then
                    // throw their own exceptions, and only otherwise is the artifact reported
                    // stale.
                    handleMilestoneConcurrencyError(input);
                    handleCreateArtifactConcurrencyError();

                    // Some kind of generic concurrency error
                    throw new StaleArtifactException();
                } else if (input.contains("Invalid key")) {

                    // Bad security token, so retry with expired authentication state
                    throw new RetryOperationException(new AuthenticationStateExpiredException(input));
                } else if (input.contains("as a query") && payload instanceof UserQueryResponse) {
                    // A query message means a missing person only when the payload is a user query
                    // response; otherwise it falls through.
                    throw new PersonNotFoundException(input);
                }
            }
            return false;
        }

        private void handleCreateArtifactConcurrencyError() {
            if (payload instanceof CreateArtifactResponse) {
                // Changeset creation is recognised by the changeset type name appearing in the
                // request path. Other creations get a transport exception.
                if (path.contains(RallyType.CHANGESET.getTypeName())) {
                    throw new RallyConcurrentChangesetCreationException(
                            "Rally ConcurrencyConflictException occurred when creating changesets. Suggest retry.");
                } else {
                    throw new ConnectorTransportException("Rally ConcurrencyConflictException occurred. Suggest retry.");
                }
            }
        }

        /**
         * Retries the operation when the same Milestone was modified concurrently.
         */
        private void handleMilestoneConcurrencyError(String input) {
            // Matches only the full server text naming the milestone domain class. Other
            // concurrency conflicts fall through to the next handler.
            if (input.contains("Modified since read on update : Object Class : com.f4tech.slm.domain.Milestone")) {
                throw new RetryOperationException(new ConnectorException(
                        "Attempted assigning to same Milestone concurrently. Operation will be retried."));
            }
        }
    }
}
