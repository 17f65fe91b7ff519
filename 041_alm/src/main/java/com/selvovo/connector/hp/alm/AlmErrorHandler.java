/*
 * Turns an ALM error response into a thrown exception, chosen by status code and, for XML bodies,
 * by the QC error id and title. The body is read through the Reader given to handle. Non-HTML 500
 * and 400 bodies are deserialized into a QcException. HTML 500 bodies and all 404 bodies are
 * scanned for a "No entity of type" sentence. Codes 413, 414 and 415 become a plain
 * ConnectorException. Other codes, and HTML bodies without that sentence, return normally. The
 * ArtifactService is used only to look up the current schema when an invalid list value may name a
 * person field.
 */
package com.selvovo.connector.hp.alm;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.io.CharStreams;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.AttachmentNotFoundException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.PersonNotFoundException;
import com.selvovo.artifacts.exceptions.ValidationException;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.xml.XmlDeserializer;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.exceptions.RetryOperationException;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.connector.hp.alm.model.ExceptionProperty;
import com.selvovo.connector.hp.alm.model.QcException;

import java.io.IOException;
import java.io.Reader;
import java.text.MessageFormat;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Parses Error responses and converts them into {@link ConnectorException}s.
 */
public class AlmErrorHandler {

    public static final String VERSION_CONTROL_UNSUPPORTED = "unsupported by version control";

    private static final int UNSUPPORTED_MEDIA_TYPE_415 = 415;

    private static final int REQUEST_URI_TOO_LONG_414 = 414;

    private static final int REQUEST_ENTITY_TOO_LARGE_413 = 413;

    private static final String CHECK_IN_FAILURE = "qccore.check-in-failure";
    private static final String CHECK_OUT_FAILURE = "qccore.check-out-failure";
    private static final String ENTITY_NOT_FOUND = "qccore.entity-not-found";
    private static final String ENTITY_LOCKED = "qccore.lock-failure";
    private static final String INVALID_LIST_FIELD_VALUE = "qccore.invalid-list-field-value";
    private static final String GENERAL_ERROR = "qccore.general-error";

    private static final String EXCEPTION_PROPERTY_FIELD_NAME = "field-name";

    private static final Pattern ENTITY_NOT_FOUND_PATTERN = Pattern.compile(
            ".*(No entity of type (.+?) with id \\S+ exists.).*", Pattern.DOTALL);

    /**
     * Supplies the status code, headers and status phrase; the body arrives separately through
     * handle's Reader.
     */
    private final RestResponse<?> response;
    private final ArtifactService service;

    public AlmErrorHandler(RestResponse<?> response, ArtifactService service) {
        this.response = response;
        this.service = service;
    }

    public void handle(Reader reader) throws ConnectorException {
        // Branch order matters. 500 is tested first and split by content type, 404 always goes to
        // HTML parsing, and 400 is handled only when the body is not HTML. The 413–415 test runs
        // last. A 400 HTML response, or any other code, falls through with nothing thrown.
        if (response.getResponseCode() == 500) {
            if (isHtmlResponse()) {
                handleHtml(reader, response.getResponseCode());
            } else {
                handleQcException(getQcException(reader));
            }
        } else if (response.getResponseCode() == 404) { // catch parent not found here
            handleHtml(reader, response.getResponseCode());
        } else if (response.getResponseCode() == 400 && (!isHtmlResponse())) { // catch user not found and prime
                                                                               // illegal states
            handleBadUserRequest(getQcException(reader));
        } else if (checkForUrlTooLongResponse()) {
            throw new ConnectorException(response.getStatusPhrase());
        }
    }

    private QcException getQcException(Reader reader) {
        return new XmlDeserializer().deserialize(QcException.class, reader);
    }

    private boolean isHtmlResponse() {
        String contentType = "text/html";
        // A null-safe equality against the Content-Type header, so a response without that header
        // counts as not HTML.
        return Objects.equal(response.getHeader("Content-Type"), contentType);
    }

    private boolean checkForUrlTooLongResponse() {
        return response.getResponseCode() == REQUEST_ENTITY_TOO_LARGE_413
                || response.getResponseCode() == REQUEST_URI_TOO_LONG_414
                || response.getResponseCode() == UNSUPPORTED_MEDIA_TYPE_415;
    }

    /**
     * Based on the given exception, try to more semantically handle exceptions.
     */
    private void handleQcException(QcException exception) {
        // The tests run in order and the first match throws. They are: the not-found or check-in
        // failure ids; a missing parent named in the title; a link to an absent entity, which is
        // retryable; then an invalid list value, reported as a validation error.
        if (ENTITY_NOT_FOUND.equals(exception.getId()) || CHECK_IN_FAILURE.equals(exception.getId())) {
            throw new ArtifactNotFoundException(exception.getTitle());
        } else if (exception.getTitle().contains("Parent with") && exception.getTitle().contains("does not exists")) {
        	throw new AlmParentNotFoundException(exception.getTitle());
        }else if (exception.getTitle().contains("Cannot add new link: target or source entity doesn't exist")) {
        	throw new RetryOperationException(new ConnectorException(exception.getTitle()));
        } else if (INVALID_LIST_FIELD_VALUE.equals(exception.getId())) {
            ValidationStatus status = new ValidationStatus();
            // An empty Field array attaches the error message to no particular field.
            status.addError(exception.getTitle(), new Field<?>[0]);
            throw new ValidationException(status);
        }

        // For example, title "Entity locked" with id "qccore.lock-failure" gives "Entity locked
        // (qccore.lock-failure)".
        String message = MessageFormat.format("{0} ({1})", exception.getTitle(), exception.getId());

        ConnectorException cause = new ConnectorException(message, getServerCause(exception));

        // Lock and check-out failures are wrapped in RetryOperationException. Every other id is
        // thrown as the ConnectorException itself.
        if (ENTITY_LOCKED.equals(exception.getId()) || checkoutFailed(exception)) {
            throw new RetryOperationException(cause);
        }

        throw cause;
    }

    @Nullable
    private Throwable getServerCause(QcException exception) {
        Throwable serverCause = null;
        if (exception.getStackTrace() != null) {
            // The server's stack trace text becomes the message of an ExecutionException with no
            // cause.
            serverCause = new ExecutionException(exception.getStackTrace(), null);
            // only the server-side stack trace text is kept
            serverCause.setStackTrace(new StackTraceElement[0]);
        }
        return serverCause;
    }

    private void handleHtml(Reader reader, int responseCode) {
        try {
            String html = CharStreams.toString(reader);
            // DOTALL lets the pattern span the lines of the HTML body. "No entity of type
            // attachment with id 17 exists." gives group 2 "attachment" and an
            // AttachmentNotFoundException. The same sentence for "defect" throws
            // ArtifactNotFoundException with the whole sentence as its message.
            Matcher matcher = ENTITY_NOT_FOUND_PATTERN.matcher(html);
            if (matcher.matches()) {
                String entityType = matcher.group(2);
                if (entityType.equals("attachment")) {
                    // specifically handle missing attachment
                    throw new AttachmentNotFoundException();
                } else {
                    throw new ArtifactNotFoundException(matcher.group(1));
                }
            }
        } catch (IOException e) {
            throw new ConnectorException(MessageFormat.format("Error reading HTML response ({0}).", responseCode), e);
        }
    }

    private boolean checkoutFailed(QcException exception) {
        // A general error counts as a check-out failure only when its title contains
        // VERSION_CONTROL_UNSUPPORTED.
        return CHECK_OUT_FAILURE.equals(exception.getId())
                || (GENERAL_ERROR.equals(exception.getId()) && exception.getTitle().contains(VERSION_CONTROL_UNSUPPORTED));
    }

    private void handleBadUserRequest(QcException exception) {
        // An invalid list value whose field-name property names a PersonHandle field becomes
        // PersonNotFoundException. Anything else goes through handleQcException, where an invalid
        // list value becomes a ValidationException.
        if (INVALID_LIST_FIELD_VALUE.equals(exception.getId())) {
            String fieldName = getExceptionFieldName(exception);
            // The isNullOrEmpty test has already excluded null, so checkNotNull here only
            // satisfies the null analysis.
            if (!Strings.isNullOrEmpty(fieldName) && isPersonField(Preconditions.checkNotNull(fieldName))) {
                throw new PersonNotFoundException(MessageFormat.format("{0} contains invalid user", fieldName));
            }
        }
        handleQcException(exception);
    }

    @Nullable
    private String getExceptionFieldName(QcException exception) {
        // Returns the value of the first "field-name" property, or null when there is none.
        for (ExceptionProperty exceptionProperty : exception.getExceptionProperties()) {
            if (EXCEPTION_PROPERTY_FIELD_NAME.equals(exceptionProperty.getName())) {
                return exceptionProperty.getValue();
            }
        }
        return null;
    }

    private boolean isPersonField(String fieldName) {
        // Fetches the schema for the service's current scope on each call and matches on the ALM
        // field name property.
        for (Field<?> field : service.getArtifactSchema(service.getArtifactSchemaScope()).getFields()) {
            if (PersonHandle.class.equals(field.getType())
                    && fieldName.equals(field.getProperty(AlmConstants.SCHEMA_PROPERTY_ALM_FIELD_NAME))) {
                return true;
            }
        }
        return false;
    }

}
